/*
 * Holds an immutable, sorted, duplicate-free set of dial strings and provides read-only set
 * queries, range views, and conversion to and from a Store. Instances come from copyOf, from a
 * Builder, or from restore, which reads a Store back through a Builder. The Builder keeps a
 * mutable TreeSet, and build hands that set to copyOf, which snapshots it into an
 * ImmutableSortedSet. Both types iterate in natural String order. The Builder's equals, hashCode
 * and toString all work through a freshly built directory.
 */
package de.galberex.xzwo.tel.match;

import static de.galberex.base.Arguments.checkNotNull;
import static de.galberex.base.Collections.checkContainsNoNull;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class TelMatchDirectory implements Iterable<String> {
	/**
	 * Shared by copyOf and Builder.build for every empty input, so every empty directory built
	 * that way is this same instance.
	 */
	private static final TelMatchDirectory EMPTY_INSTANCE = new TelMatchDirectory(ImmutableSortedSet.<String>of());

	public static TelMatchDirectory getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Copies the collection into natural String order and drops duplicates, so {"20","100","20"}
	 * becomes ["100","20"], because String order compares characters, not numeric values. An empty
	 * collection returns the shared empty instance instead of allocating a new one. Guava's copy
	 * rejects null elements.
	 */
	public static TelMatchDirectory copyOf(final Collection<String> dialStrings) {
		checkNotNull(dialStrings, "dialStrings");
		if (dialStrings.isEmpty()) {
			return getEmptyInstance();
		} else {
			return new TelMatchDirectory(ImmutableSortedSet.copyOf(dialStrings));
		}
	}

	/**
	 * A Store without the nested dialStrings store yields an empty directory.
	 */
	public static TelMatchDirectory restore(final Store store) {
		return Builder.restore(store).build();
	}

	private static enum Stores implements StoreField {
		DIAL_STRINGS("dialStrings");

		private final StoreAddress address;

		private Stores(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Sorted in natural String order and immutable, which keeps the hash cached in hash consistent
	 * for the life of the instance.
	 */
	private final ImmutableSortedSet<String> dialStrings;
	/**
	 * Lazily cached hash code. Zero means the hash is not yet computed, so a set whose real hash
	 * is zero is recomputed on each call.
	 */
	private int hash;

	private TelMatchDirectory(final ImmutableSortedSet<String> dialStrings) {
		checkNotNull(dialStrings, "dialStrings");
		this.dialStrings = dialStrings;
	}

	public boolean isEmpty() {
		return dialStrings.isEmpty();
	}

	public int size() {
		return dialStrings.size();
	}

	public boolean contains(final String dialString) {
		return dialStrings.contains(dialString);
	}

	public boolean containsAll(final TelMatchDirectory directory) {
		checkNotNull(directory, "directory");
		return dialStrings.containsAll(directory.dialStrings);
	}

	/**
	 * Throws NoSuchElementException on an empty directory, as SortedSet.first does. The same holds
	 * for last.
	 */
	public String first() {
		return dialStrings.first();
	}

	public String last() {
		return dialStrings.last();
	}

	/**
	 * fromElement is inclusive and toElement is exclusive, so on ["1","2","3"],
	 * subDirectory("1","3") holds ["1","2"]. A fromElement ordered after toElement is rejected by
	 * the underlying subSet with an exception.
	 */
	public TelMatchDirectory subDirectory(final String fromElement, final String toElement) {
		checkNotNull(fromElement, "fromElement");
		checkNotNull(toElement, "toElement");
		return new TelMatchDirectory(dialStrings.subSet(fromElement, toElement));
	}

	/**
	 * Holds only the elements strictly before toElement.
	 */
	public TelMatchDirectory headDirectory(final String toElement) {
		checkNotNull(toElement, "toElement");
		return new TelMatchDirectory(dialStrings.headSet(toElement));
	}

	/**
	 * Holds the elements from fromElement onward, with fromElement included.
	 */
	public TelMatchDirectory tailDirectory(final String fromElement) {
		checkNotNull(fromElement, "fromElement");
		return new TelMatchDirectory(dialStrings.tailSet(fromElement));
	}

	@Override
	public Iterator<String> iterator() {
		return dialStrings.iterator();
	}

	public String[] toArray() {
		return dialStrings.toArray(new String[size()]);
	}

	/**
	 * Writes each dial string, in sorted order, into a nested Store at the address that
	 * StoreAddress.fromIndex derives from the running index and the total size. That nested Store
	 * then goes under the dialStrings address, which is where Builder.restore looks for it.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		final Store.Builder dialStringsStoreBuilder = Store.Builder.newInstance();
		int index = 0;
		for (final String dialString : dialStrings) {
			dialStringsStoreBuilder.setValue(StoreAddress.fromIndex(index++, size()), dialString);
		}
		storeBuilder.setStore(Stores.DIAL_STRINGS.getAddress(), dialStringsStoreBuilder.build());
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Computes the set's hash once and keeps it in hash. Later calls return the cached value
	 * unless that value was zero.
	 */
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			result = dialStrings.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelMatchDirectory)) {
			return false;
		}
		final TelMatchDirectory other = (TelMatchDirectory)obj;
		// When both hashes are already cached and differ, the sets cannot be equal, so the full
		// set comparison is skipped. A side whose hash is still uncached (zero) never triggers
		// this shortcut.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!dialStrings.equals(other.dialStrings)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text form is the Store's text form, so it shows the same index-keyed layout that
		// store writes.
		return store().toString();
	}

	/**
	 * Mutable counterpart of the directory, backed by a TreeSet. Its hashCode and equals follow
	 * its current contents, so a Builder's hash changes whenever the Builder is modified.
	 */
	public static final class Builder implements Iterable<String> {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelMatchDirectory source) {
			return new Builder(source);
		}

		/**
		 * Reads every value of the nested dialStrings store and adds the values through addAll,
		 * which rejects nulls. The TreeSet re-sorts them, so the order of the stored values does
		 * not matter. A missing nested store leaves the builder empty.
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Optional<Store> dialStringStore = store.getStore(Stores.DIAL_STRINGS.getAddress());
			if (dialStringStore.isPresent()) {
				builder.addAll(dialStringStore.get().values());
			}
			return builder;
		}

		private final TreeSet<String> dialStrings;

		private Builder() {
			this.dialStrings = new TreeSet<>();
		}

		/**
		 * Copies the given set, so Builders returned by the range methods do not share storage
		 * with the Builder they came from.
		 */
		private Builder(final Set<String> source) {
			checkNotNull(source, "source");
			this.dialStrings = new TreeSet<>(source);
		}

		private Builder(final TelMatchDirectory source) {
			checkNotNull(source, "source");
			this.dialStrings = new TreeSet<>(source.dialStrings);
		}

		public boolean isEmpty() {
			return dialStrings.isEmpty();
		}

		public int size() {
			return dialStrings.size();
		}

		public boolean contains(final String dialString) {
			return dialStrings.contains(dialString);
		}

		public boolean containsAll(final TelMatchDirectory directory) {
			checkNotNull(directory, "directory");
			return dialStrings.containsAll(directory.dialStrings);
		}

		public String first() {
			return dialStrings.first();
		}

		public String last() {
			return dialStrings.last();
		}

		/**
		 * Returns false when the string is already present, because the TreeSet keeps a single
		 * copy.
		 */
		public boolean add(final String dialString) {
			checkNotNull(dialString, "dialString");
			return dialStrings.add(dialString);
		}

		public boolean addAll(final TelMatchDirectory directory) {
			checkNotNull(directory, "directory");
			return dialStrings.addAll(directory.dialStrings);
		}

		public boolean addAll(final Builder builder) {
			checkNotNull(builder, "builder");
			return dialStrings.addAll(builder.dialStrings);
		}

		/**
		 * A plain collection can hold nulls, unlike the directory and Builder overloads, so each
		 * element is checked before any element is added.
		 */
		public boolean addAll(final Collection<? extends String> dialStrings) {
			checkNotNull(dialStrings, "dialStrings");
			checkContainsNoNull(dialStrings, "dialStrings");
			return this.dialStrings.addAll(dialStrings);
		}

		public boolean remove(final String dialString) {
			checkNotNull(dialString, "dialString");
			return dialStrings.remove(dialString);
		}

		public boolean removeAll(final TelMatchDirectory directory) {
			checkNotNull(directory, "directory");
			return dialStrings.removeAll(directory.dialStrings);
		}

		public boolean removeAll(final Builder builder) {
			checkNotNull(builder, "builder");
			return dialStrings.removeAll(builder.dialStrings);
		}

		public boolean removeAll(final Collection<String> dialStrings) {
			checkNotNull(dialStrings, "dialStrings");
			return this.dialStrings.removeAll(dialStrings);
		}

		public boolean retainAll(final TelMatchDirectory directory) {
			checkNotNull(directory, "directory");
			return dialStrings.retainAll(directory.dialStrings);
		}

		public boolean retainAll(final Builder builder) {
			checkNotNull(builder, "builder");
			return dialStrings.retainAll(builder.dialStrings);
		}

		public boolean retainAll(final Collection<? extends String> dialStrings) {
			checkNotNull(dialStrings, "dialStrings");
			return this.dialStrings.retainAll(dialStrings);
		}

		public void clear() {
			dialStrings.clear();
		}

		/**
		 * Unlike TelMatchDirectory.subDirectory, returns a new, independent Builder holding a copy
		 * of the range. fromElement is inclusive and toElement is exclusive.
		 */
		public Builder subDirectory(final String fromElement, final String toElement) {
			checkNotNull(fromElement, "fromElement");
			checkNotNull(toElement, "toElement");
			return new Builder(dialStrings.subSet(fromElement, toElement));
		}

		public Builder headDirectory(final String toElement) {
			checkNotNull(toElement, "toElement");
			return new Builder(dialStrings.headSet(toElement));
		}

		public Builder tailDirectory(final String fromElement) {
			checkNotNull(fromElement, "fromElement");
			return new Builder(dialStrings.tailSet(fromElement));
		}

		@Override
		public Iterator<String> iterator() {
			return dialStrings.iterator();
		}

		public String[] toArray() {
			return dialStrings.toArray(new String[size()]);
		}

		/**
		 * Snapshots the current contents, so later changes to this Builder do not affect the
		 * returned directory. An empty Builder yields the shared empty instance.
		 */
		public TelMatchDirectory build() {
			return TelMatchDirectory.copyOf(dialStrings);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a full directory on each call, so the cost grows with the set size, and the value
		 * changes as the contents change.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder)obj;
			// Two Builders are equal when they hold the same dial strings, compared through their
			// built directories.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
