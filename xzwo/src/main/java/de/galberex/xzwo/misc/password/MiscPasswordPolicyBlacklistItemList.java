/*
 * Wraps a Guava ImmutableList of password blacklist items as an immutable, iterable value with
 * list-style read access, plus a mutable Builder backed by an ArrayList for editing. Every list is
 * made through copyOf, which returns one shared empty instance for empty input, so build, reverse
 * and subList all give that instance when empty. store writes each item as a nested Store at an
 * address computed from its position and the item count. restore rebuilds the list from the nested
 * stores and drops any item whose own restoration fails. Equality and hashing follow element order
 * and each item's equality.
 */
package de.galberex.xzwo.misc.password;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class MiscPasswordPolicyBlacklistItemList
	implements Iterable<MiscPasswordPolicyBlacklistItem>
{
	
	/**
	 * The single empty list; copyOf returns it for every empty input, so empty lists share one
	 * instance.
	 */
	private static final MiscPasswordPolicyBlacklistItemList EMPTY_INSTANCE
		= new MiscPasswordPolicyBlacklistItemList(ImmutableList.of());
	
	public static MiscPasswordPolicyBlacklistItemList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}
	
	/**
	 * ImmutableList.copyOf copies the caller's list, so later changes to that list do not reach
	 * this instance; it also throws NullPointerException for a null element.
	 */
	public static MiscPasswordPolicyBlacklistItemList copyOf(List<MiscPasswordPolicyBlacklistItem> items) {
		Arguments.checkNotNull(items, "items");
		
		if (items.isEmpty()) {return getEmptyInstance();}
		
		return new MiscPasswordPolicyBlacklistItemList(ImmutableList.copyOf(items));
	}
	
	public static MiscPasswordPolicyBlacklistItemList restore(Store store) {
		return Builder.restore(store).build();
	}
	
	
	private final ImmutableList<MiscPasswordPolicyBlacklistItem> items;
	
	/**
	 * Caches hashCode, with zero meaning not yet computed; a list whose computed hash is zero is
	 * recomputed on every call.
	 */
	private int hash;
	
	
	private MiscPasswordPolicyBlacklistItemList(ImmutableList<MiscPasswordPolicyBlacklistItem> items) {
		Arguments.checkNotNull(items, "items");
		
		this.items = items;
	}
	
	
	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	public int size() {
		return items.size();
	}
	
	
	public boolean contains(MiscPasswordPolicyBlacklistItem item) {
		return items.contains(item);
	}
	
	public boolean containsAll(MiscPasswordPolicyBlacklistItemList list) {
		Arguments.checkNotNull(list, "list");
		return items.containsAll(list.items);
	}
	
	
	/**
	 * Returns -1 when absent; matching uses item value equality, so a different instance with
	 * equal fields is found.
	 */
	public int indexOf(MiscPasswordPolicyBlacklistItem item) {
		Arguments.checkNotNull(item, "item");
		return items.indexOf(item);
	}
	
	public int lastIndexOf(MiscPasswordPolicyBlacklistItem item) {
		Arguments.checkNotNull(item, "item");
		return items.lastIndexOf(item);
	}
	
	
	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size()-1.
	 */
	public MiscPasswordPolicyBlacklistItem get(int index) {
		return items.get(index);
	}
	
	
	/**
	 * The iterator comes from the immutable list, so calling its remove throws
	 * UnsupportedOperationException.
	 */
	@Override
	public Iterator<MiscPasswordPolicyBlacklistItem> iterator() {
		return items.iterator();
	}
	
	public ListIterator<MiscPasswordPolicyBlacklistItem> listIterator() {
		return items.listIterator();
	}
	
	public ListIterator<MiscPasswordPolicyBlacklistItem> listIterator(int index) {
		return items.listIterator(index);
	}
	
	
	/**
	 * ImmutableList.reverse gives a reversed list that copyOf wraps as a new instance; an empty
	 * list maps to the shared empty instance.
	 */
	public MiscPasswordPolicyBlacklistItemList reverse() {
		return copyOf(items.reverse());
	}
	
	/**
	 * fromIndex is inclusive and toIndex exclusive; for a list of 3, subList(1, 3) holds the last
	 * two items, while subList(2, 1) or subList(0, 4) throws IndexOutOfBoundsException.
	 */
	public MiscPasswordPolicyBlacklistItemList subList(int fromIndex, int toIndex) {
		return copyOf(items.subList(fromIndex, toIndex));
	}
	
	
	/**
	 * The array passed in has exactly size() slots, so toArray fills and returns that array
	 * instead of allocating another.
	 */
	public MiscPasswordPolicyBlacklistItem[] toArray() {
		return items.toArray(new MiscPasswordPolicyBlacklistItem[size()]);
	}
	
	
	/**
	 * Every item is stored with the same includeDefaults flag; for three items the addresses come
	 * from fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3), in list order.
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		int index = 0;
		for (MiscPasswordPolicyBlacklistItem item : items) {
			storeBuilder.setStore(
				StoreAddress.fromIndex(index++, size()),
				item.store(includeDefaults)
			);
		}
		
		return storeBuilder.build();
	}
	
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	
	@Override
	public int hashCode() {
		int result = hash;
		
		if (result == 0) {
			// ImmutableList's hash depends on element order, so the same items in another order
			// usually hash differently.
			result = items.hashCode();
			hash = result;
		}
		
		return result;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof MiscPasswordPolicyBlacklistItemList))
			return false;
		
		MiscPasswordPolicyBlacklistItemList other = (MiscPasswordPolicyBlacklistItemList)obj;
		
		// Cached hashes are compared only when both have been computed; a mismatch proves
		// inequality, while a match still needs the element comparison below.
		if (hash != 0 && other.hash != 0) {
			if (hash != other.hash) {
				return false;
			}
		}
		
		if (!items.equals(other.items)) {
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public java.lang.String toString() {
		return store(false).toString();
	}
	
	
	/**
	 * Creates builder to build {@link MiscPasswordPolicyBlacklistItemList} objects.
	 * 
	 * @see #newBuilder()
	 */
	public static final class Builder {
		
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder newInstance(int initialCapacity) {
			return new Builder(initialCapacity);
		}
		
		public static Builder copyOf(
			Collection<? extends MiscPasswordPolicyBlacklistItem> items
		)
		{
			return new Builder(items);
		}
		
		public static Builder copyOf(MiscPasswordPolicyBlacklistItemList source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			
			// Capacity is set to the number of nested stores. If an item store lacks its match,
			// item restore throws PbRestorationException and the item is skipped, so the result
			// can hold fewer items than the store. Kept items follow the order of store.stores().
			Builder builder = newInstance(store.stores().size());
			
			for (Store itemStore : store.stores()) {
				try {
					builder.add(MiscPasswordPolicyBlacklistItem.restore(itemStore));
				} catch (PbRestorationException e) {}
			}
			
			return builder;
		}
		
		
		private final List<MiscPasswordPolicyBlacklistItem> items;
		
		
		private Builder() {
			items = new ArrayList<>();
		}
		
		
		private Builder(int initialCapacity) {
			items = new ArrayList<>(initialCapacity);
		}
		
		
		private Builder(
			Collection<? extends MiscPasswordPolicyBlacklistItem> items
		)
		{
			Arguments.checkNotNull(items, "items");
			// Copies the collection into a new ArrayList, so later changes to the caller's
			// collection do not show in this builder.
			this.items = new ArrayList<>(items);
		}
		
		
		private Builder(MiscPasswordPolicyBlacklistItemList source) {
			Arguments.checkNotNull(source, "source");
			
			// Copies the immutable items into a new ArrayList, giving an editable list independent
			// of the source.
			items = new ArrayList<>(source.items);
		}
		
		
		public int size() {
			return items.size();
		}
		
		public boolean isEmpty() {
			return items.isEmpty();
		}
		
		
		public boolean contains(MiscPasswordPolicyBlacklistItem item) {
			Arguments.checkNotNull(item, "item");
			return items.contains(item);
		}
		
		public boolean containsAll(MiscPasswordPolicyBlacklistItemList list) {
			Arguments.checkNotNull(list, "list");
			return items.containsAll(list.items);
		}
		
		
		public boolean add(MiscPasswordPolicyBlacklistItem item) {
			Arguments.checkNotNull(item, "item");
			// Returns true on every call, as ArrayList.add does.
			return items.add(item);
		}
		
		/**
		 * index may range from 0 to size() inclusive, where size() appends; anything else throws
		 * IndexOutOfBoundsException.
		 */
		public void add(int index, MiscPasswordPolicyBlacklistItem item) {
			Arguments.checkNotNull(item, "item");
			items.add(index, item);
		}
		
		
		/**
		 * Appends the other list's items in their order at the end of this builder.
		 */
		public boolean addAll(MiscPasswordPolicyBlacklistItemList list) {
			Arguments.checkNotNull(list, "list");
			return items.addAll(list.items);
		}
		
		public boolean addAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return items.addAll(builder.items);
		}
		
		public boolean addAll(Collection<MiscPasswordPolicyBlacklistItem> items) {
			Arguments.checkNotNull(items, "items");
			return this.items.addAll(items);
		}
		
		
		public boolean addAll(
			int index,
			MiscPasswordPolicyBlacklistItemList list
		)
		{
			Arguments.checkNotNull(list, "list");
			return items.addAll(index, list.items);
		}
		
		public boolean addAll(
			int index,
			Builder builder
		)
		{
			Arguments.checkNotNull(builder, "builder");
			return items.addAll(index, builder.items);
		}
		
		public boolean addAll(
			int index,
			Collection<MiscPasswordPolicyBlacklistItem> items
		)
		{
			Arguments.checkNotNull(items, "items");
			return this.items.addAll(index, items);
		}
		
		
		/**
		 * Removes only the first equal item and returns false when none matches.
		 */
		public boolean remove(MiscPasswordPolicyBlacklistItem item) {
			Arguments.checkNotNull(item, "item");
			return items.remove(item);
		}
		
		/**
		 * Removes by position and returns the removed item; an index outside 0 to size()-1 throws
		 * IndexOutOfBoundsException rather than giving an empty Optional.
		 */
		public Optional<MiscPasswordPolicyBlacklistItem> remove(int index) {
			return Optional.ofNullable(items.remove(index));
		}
		
		
		/**
		 * Removes every occurrence of each item found in the list, not only the first.
		 */
		public boolean removeAll(MiscPasswordPolicyBlacklistItemList list) {
			Arguments.checkNotNull(list, "list");
			return items.removeAll(list.items);
		}
		
		public boolean removeAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return items.removeAll(builder.items);
		}
		
		public boolean removeAll(Collection<MiscPasswordPolicyBlacklistItem> items) {
			Arguments.checkNotNull(items, "items");
			return this.items.removeAll(items);
		}
		
		
		/**
		 * Keeps only items equal to one in the given list, dropping all others while keeping the
		 * remaining order.
		 */
		public boolean retainAll(MiscPasswordPolicyBlacklistItemList list) {
			Arguments.checkNotNull(list, "list");
			return items.retainAll(list.items);
		}
		
		public boolean retainAll(Builder builder) {
			Arguments.checkNotNull(builder, "builder");
			return items.retainAll(builder.items);
		}
		
		public boolean retainAll(Collection<MiscPasswordPolicyBlacklistItem> items) {
			Arguments.checkNotNull(items, "items");
			return this.items.retainAll(items);
		}
		
		
		/**
		 * Empties this builder; lists already built keep their items because build copies.
		 */
		public void clear() {
			items.clear();
		}
		
		
		public MiscPasswordPolicyBlacklistItem get(int index) {
			return items.get(index);
		}
		
		
		public MiscPasswordPolicyBlacklistItem set(
			int index,
			MiscPasswordPolicyBlacklistItem item
		)
		{
			Arguments.checkNotNull(item, "item");
			// Replaces the item at index and returns the one it replaced; the index must lie in 0
			// to size()-1.
			return items.set(index, item);
		}
		
		
		public int indexOf(MiscPasswordPolicyBlacklistItem item) {
			Arguments.checkNotNull(item, "item");
			return items.indexOf(item);
		}
		
		public int lastIndexOf(MiscPasswordPolicyBlacklistItem item) {
			Arguments.checkNotNull(item, "item");
			return items.lastIndexOf(item);
		}
		
		
		public Iterator<MiscPasswordPolicyBlacklistItem> iterator() {
			return items.iterator();
		}
		
		public ListIterator<MiscPasswordPolicyBlacklistItem> listIterator() {
			return items.listIterator();
		}
		
		public ListIterator<MiscPasswordPolicyBlacklistItem> listIterator(int index) {
			return items.listIterator(index);
		}
		
		
		/**
		 * The range is copied into a new ArrayList, so edits to the returned builder leave this
		 * one unchanged, unlike a List.subList view.
		 */
		public Builder subList(int fromIndex, int toIndex) {
			return new Builder(items.subList(fromIndex, toIndex));
		}
		
		
		public MiscPasswordPolicyBlacklistItem[] toArray() {
			return items.toArray(new MiscPasswordPolicyBlacklistItem[size()]);
		}
		
		
		/**
		 * Creates an immutable object of type {@link MiscPasswordPolicyBlacklistItemList} from this builder.
		 * 
		 * @return {@link MiscPasswordPolicyBlacklistItemList}
		 */
		public MiscPasswordPolicyBlacklistItemList build() {
			// copyOf copies the current items, so later edits to the builder do not change lists
			// already built; an empty builder yields the shared empty instance.
			return MiscPasswordPolicyBlacklistItemList.copyOf(items);
		}
		
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}
		
		
		@Override
		public int hashCode() {
			// Each call builds a new list whose hash cache starts at zero, so nothing is cached
			// across calls on a builder.
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			
			if (!(obj instanceof Builder))
				return false;
			
			Builder other = (Builder)obj;
			
			// Two builders are equal when they hold equal items in the same order, whatever their
			// capacities.
			return build().equals(other.build());
		}
		
		@Override
		public java.lang.String toString() {
			return build().toString();
		}
	}
	
}
