/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.ListIterator;

import com.google.common.collect.ImmutableList;

/**
 * An immutable list of String. Stored as values under index addresses, in list order.
 */
public final class StringList implements Iterable<String> {

	private static final StringList EMPTY_INSTANCE = new StringList(ImmutableList.<String>of());

	/**
	 * @throws NullPointerException if an item is null.
	 */
	public static StringList newInstance(final String... items) {
		Arguments.checkNotNull(items, "items");
		return items.length == 0 ? EMPTY_INSTANCE : new StringList(ImmutableList.copyOf(items));
	}

	public static StringList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * The inverse of store(): the values of the store, in address order.
	 */
	public static StringList restore(final Store store) {
		Arguments.checkNotNull(store, "store");
		return Builder.copyOf(store.values()).build();
	}

	private final ImmutableList<String> list;

	private StringList(final ImmutableList<String> list) {
		this.list = list;
	}

	public String get(final int index) {
		return list.get(index);
	}

	public int size() {
		return list.size();
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public Builder newBuilder() {
		return Builder.copyOf(list);
	}

	@Override
	public Iterator<String> iterator() {
		return list.iterator();
	}

	/**
	 * Each string as a value under StoreAddress.fromIndex(i, size()).
	 */
	public Store store() {
		return Store.Builder.newInstance(list.size()).setValueList(this).build();
	}

	@Override
	public int hashCode() {
		return list.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof StringList && list.equals(((StringList) obj).list));
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * A mutable list of String.
	 */
	public static final class Builder implements Iterable<String> {

		public static Builder newInstance() {
			return new Builder(new ArrayList<String>());
		}

		public static Builder newInstance(final int capacity) {
			Arguments.checkGreaterOrEqual(capacity, "capacity", 0, "0");
			return new Builder(new ArrayList<String>(capacity));
		}

		/**
		 * @throws NullPointerException if an element is null.
		 */
		public static Builder copyOf(final Collection<String> strings) {
			Collections.checkContainsNoNull(strings, "strings");
			return new Builder(new ArrayList<String>(strings));
		}

		private final ArrayList<String> list;

		private Builder(final ArrayList<String> list) {
			this.list = list;
		}

		public Builder add(final String string) {
			list.add(Arguments.checkNotNull(string, "string"));
			return this;
		}

		public String get(final int index) {
			return list.get(index);
		}

		public Builder set(final int index, final String string) {
			list.set(index, Arguments.checkNotNull(string, "string"));
			return this;
		}

		/**
		 * Removes the string at {@code index}.
		 */
		public Builder remove(final int index) {
			list.remove(index);
			return this;
		}

		/**
		 * Removes the strings at [from, to).
		 */
		public Builder remove(final int from, final int to) {
			list.subList(from, to).clear();
			return this;
		}

		public int size() {
			return list.size();
		}

		public boolean isEmpty() {
			return list.isEmpty();
		}

		public Builder clear() {
			list.clear();
			return this;
		}

		/**
		 * A list iterator over the builder's strings; changes through it change the builder.
		 */
		public ListIterator<String> listIterator() {
			return new ListIterator<String>() {

				private final ListIterator<String> it = list.listIterator();

				@Override public boolean hasNext() { return it.hasNext(); }
				@Override public String next() { return it.next(); }
				@Override public boolean hasPrevious() { return it.hasPrevious(); }
				@Override public String previous() { return it.previous(); }
				@Override public int nextIndex() { return it.nextIndex(); }
				@Override public int previousIndex() { return it.previousIndex(); }
				@Override public void remove() { it.remove(); }
				@Override public void set(final String s) { it.set(Arguments.checkNotNull(s, "s")); }
				@Override public void add(final String s) { it.add(Arguments.checkNotNull(s, "s")); }
			};
		}

		@Override
		public Iterator<String> iterator() {
			return listIterator();
		}

		public StringList build() {
			return list.isEmpty() ? EMPTY_INSTANCE : new StringList(ImmutableList.copyOf(list));
		}
	}
}
