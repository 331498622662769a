/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.Iterator;
import java.util.TreeSet;

import com.google.common.collect.ImmutableSortedSet;

/**
 * An immutable sorted set of String. Stored as values under index addresses, in sort order.
 */
public final class StringSet implements Iterable<String> {

	private static final StringSet EMPTY_INSTANCE = new StringSet(ImmutableSortedSet.<String>of());

	public static StringSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * The inverse of store(): the values of the store.
	 */
	public static StringSet restore(final Store store) {
		Arguments.checkNotNull(store, "store");
		final Builder builder = Builder.newInstance();
		for (final String value : store.values()) {
			builder.add(value);
		}
		return builder.build();
	}

	private final ImmutableSortedSet<String> set;

	private StringSet(final ImmutableSortedSet<String> set) {
		this.set = set;
	}

	public boolean isEmpty() {
		return set.isEmpty();
	}

	public int size() {
		return set.size();
	}

	@Override
	public Iterator<String> iterator() {
		return set.iterator();
	}

	/**
	 * Each string as a value under StoreAddress.fromIndex(i, size()), in sort order.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance(set.size());
		int index = 0;
		for (final String string : set) {
			storeBuilder.setValue(StoreAddress.fromIndex(index++, set.size()), string);
		}
		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		return set.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof StringSet && set.equals(((StringSet) obj).set));
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * A mutable sorted set of String.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		private final TreeSet<String> set = new TreeSet<String>();

		private Builder() {
		}

		public Builder add(final String string) {
			set.add(Arguments.checkNotNull(string, "string"));
			return this;
		}

		public StringSet build() {
			return set.isEmpty() ? EMPTY_INSTANCE : new StringSet(ImmutableSortedSet.copyOfSorted(set));
		}
	}
}
