/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.deprecated;

import com.google.common.collect.ImmutableRangeMap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Iterators;
import com.google.common.collect.Ordering;
import com.google.common.collect.TreeRangeMap;

import de.galberex.base.Arguments;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * An immutable map from int keys to values, held as sorted ranges of keys that do not overlap;
 * each range maps all its keys to one value. Values are told apart by compareTo. Handed on to
 * Guava's range maps, over long keys with the ends {@code [from, toInclusive + 1)}, so that ranges
 * whose keys touch are connected.
 *
 * @param <T> the value type
 */
public final class PbRangeMap<T extends Comparable<? super T>> implements Iterable<PbRangeMap.Range<T>>, Comparable<PbRangeMap<T>> {

	/**
	 * The keys startingKey..endingKey (both included) and their value.
	 */
	public static final class Range<T extends Comparable<? super T>> {

		private final int startingKey;
		private final int endingKey;
		private final T value;

		private Range(final Map.Entry<com.google.common.collect.Range<Long>, Value<T>> entry) {
			this.startingKey = entry.getKey().lowerEndpoint().intValue();
			this.endingKey = (int) (entry.getKey().upperEndpoint() - 1);
			this.value = entry.getValue().value;
		}

		public int getStartingKey() {
			return this.startingKey;
		}

		public int getEndingKey() {
			return this.endingKey;
		}

		@Override
		public String toString() {
			return this.startingKey + "-" + this.endingKey + "=" + this.value;
		}
	}

	/**
	 * A value as Guava's range maps see it: equal to another if both are of one class and compare
	 * equal.
	 */
	private static final class Value<T extends Comparable<? super T>> {

		private final T value;

		private Value(final T value) {
			this.value = Arguments.checkNotNull(value, "value");
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean equals(final Object obj) {
			return obj instanceof Value && this.value.getClass() == ((Value<?>) obj).value.getClass()
					&& this.value.compareTo(((Value<T>) obj).value) == 0;
		}

		/**
		 * Constant, since values that compare equal need not have equal hash codes.
		 */
		@Override
		public int hashCode() {
			return 0;
		}
	}

	private static com.google.common.collect.Range<Long> keys(final int from, final int toInclusive) {
		Arguments.checkGreaterOrEqual(toInclusive, "toInclusive", from, "from");
		return com.google.common.collect.Range.closedOpen((long) from, toInclusive + 1L);
	}

	private final ImmutableRangeMap<Long, Value<T>> map;

	private PbRangeMap(final ImmutableRangeMap<Long, Value<T>> map) {
		this.map = map;
	}

	public boolean isEmpty() {
		return this.map.asMapOfRanges().isEmpty();
	}

	/**
	 * The number of ranges.
	 */
	public int size() {
		return this.map.asMapOfRanges().size();
	}

	public boolean contains(final int key) {
		return this.map.get((long) key) != null;
	}

	/**
	 * The ranges in key order.
	 */
	@Override
	public Iterator<Range<T>> iterator() {
		return Iterators.transform(this.map.asMapOfRanges().entrySet().iterator(), Range<T>::new);
	}

	/**
	 * Compares range by range (starting key, ending key, value); a map that is a prefix of the
	 * other comes first.
	 */
	@Override
	public int compareTo(final PbRangeMap<T> other) {
		return Ordering.from(Comparator.<Range<T>>comparingInt(range -> range.startingKey)
				.thenComparingInt(range -> range.endingKey).thenComparing(range -> range.value))
				.lexicographical().compare(this, other);
	}

	/**
	 * Equal if the ranges are and their values are of one class and compare equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof PbRangeMap && this.map.equals(((PbRangeMap<?>) obj).map));
	}

	/**
	 * Over the keys only, since equal values need not have equal hash codes.
	 */
	@Override
	public int hashCode() {
		return this.map.hashCode();
	}

	@Override
	public String toString() {
		return Iterables.toString(this);
	}

	/**
	 * The mutable counterpart. With autoCollapse, neighbouring ranges whose keys touch and whose
	 * values compare equal are joined into one.
	 */
	public static final class Builder<T extends Comparable<? super T>> {

		public static <T extends Comparable<? super T>> Builder<T> newInstance(final boolean autoCollapse) {
			return new Builder<T>(autoCollapse);
		}

		public static <T extends Comparable<? super T>> Builder<T> copyOf(final PbRangeMap<T> source, final boolean autoCollapse) {
			Arguments.checkNotNull(source, "source");
			final Builder<T> builder = new Builder<T>(autoCollapse);
			for (final Map.Entry<com.google.common.collect.Range<Long>, Value<T>> entry : source.map.asMapOfRanges().entrySet()) {
				builder.put(entry.getKey(), entry.getValue());
			}
			return builder;
		}

		private final TreeRangeMap<Long, Value<T>> map = TreeRangeMap.create();
		private final boolean autoCollapse;

		private Builder(final boolean autoCollapse) {
			this.autoCollapse = autoCollapse;
		}

		private void put(final com.google.common.collect.Range<Long> keys, final Value<T> value) {
			if (this.autoCollapse) {
				this.map.putCoalescing(keys, value);
			}
			else {
				this.map.put(keys, value);
			}
		}

		public void put(final int key, final T value) {
			putRange(key, key, value);
		}

		/**
		 * Maps the keys from..toInclusive to the value, replacing what they were mapped to.
		 */
		public void putRange(final int from, final int toInclusive, final T value) {
			put(keys(from, toInclusive), new Value<T>(value));
		}

		/**
		 * True if the key was mapped.
		 */
		public boolean remove(final int key) {
			return removeRange(key, key);
		}

		/**
		 * Unmaps the keys from..toInclusive; true if any of them was mapped.
		 */
		public boolean removeRange(final int from, final int toInclusive) {
			final com.google.common.collect.Range<Long> keys = keys(from, toInclusive);
			if (this.map.subRangeMap(keys).asMapOfRanges().isEmpty()) {
				return false;
			}
			this.map.remove(keys);
			return true;
		}

		public void clear() {
			this.map.clear();
		}

		public PbRangeMap<T> build() {
			return new PbRangeMap<T>(ImmutableRangeMap.copyOf(this.map));
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
