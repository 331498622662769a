/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.deprecated;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An immutable map from int keys to values, held as sorted ranges of keys that do not overlap;
 * each range maps all its keys to one value. Values are told apart by compareTo.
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

		private Range(final int startingKey, final int endingKey, final T value) {
			this.startingKey = startingKey;
			this.endingKey = endingKey;
			this.value = value;
		}

		public int getStartingKey() {
			return this.startingKey;
		}

		public int getEndingKey() {
			return this.endingKey;
		}

		private int compareTo(final Range<T> other) {
			int result = Integer.compare(this.startingKey, other.startingKey);
			if (result == 0) {
				result = Integer.compare(this.endingKey, other.endingKey);
			}
			if (result == 0) {
				result = this.value.compareTo(other.value);
			}
			return result;
		}

		@Override
		public String toString() {
			return this.startingKey + "-" + this.endingKey + "=" + this.value;
		}
	}

	private final ImmutableList<Range<T>> ranges;

	private PbRangeMap(final List<Range<T>> ranges) {
		this.ranges = ImmutableList.copyOf(ranges);
	}

	public boolean isEmpty() {
		return this.ranges.isEmpty();
	}

	/**
	 * The number of ranges.
	 */
	public int size() {
		return this.ranges.size();
	}

	public boolean contains(final int key) {
		return find(this.ranges, key) >= 0;
	}

	/**
	 * The ranges in key order.
	 */
	@Override
	public Iterator<Range<T>> iterator() {
		return this.ranges.iterator();
	}

	/**
	 * Compares range by range (starting key, ending key, value); a map that is a prefix of the
	 * other comes first.
	 */
	@Override
	public int compareTo(final PbRangeMap<T> other) {
		final int common = Math.min(this.ranges.size(), other.ranges.size());
		for (int i = 0; i < common; i++) {
			final int result = this.ranges.get(i).compareTo(other.ranges.get(i));
			if (result != 0) {
				return result;
			}
		}
		return Integer.compare(this.ranges.size(), other.ranges.size());
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PbRangeMap)) {
			return false;
		}
		final PbRangeMap<?> other = (PbRangeMap<?>) obj;
		if (this.ranges.size() != other.ranges.size()) {
			return false;
		}
		for (int i = 0; i < this.ranges.size(); i++) {
			final Range<T> range = this.ranges.get(i);
			final Range<?> otherRange = other.ranges.get(i);
			if (range.startingKey != otherRange.startingKey || range.endingKey != otherRange.endingKey
					|| !sameValue(range.value, otherRange.value)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Over the keys only, since equal values need not have equal hash codes.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		for (final Range<T> range : this.ranges) {
			result = 31 * result + range.startingKey;
			result = 31 * result + range.endingKey;
		}
		return result;
	}

	@Override
	public String toString() {
		return this.ranges.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<? super T>> boolean sameValue(final T value, final Object other) {
		if (value.getClass() != other.getClass()) {
			return false;
		}
		return value.compareTo((T) other) == 0;
	}

	/**
	 * The index of the range that holds the key, or -(insertion point) - 1.
	 */
	private static <T extends Comparable<? super T>> int find(final List<Range<T>> ranges, final int key) {
		int low = 0;
		int high = ranges.size() - 1;
		while (low <= high) {
			final int mid = (low + high) >>> 1;
			final Range<T> range = ranges.get(mid);
			if (key < range.startingKey) {
				high = mid - 1;
			}
			else if (key > range.endingKey) {
				low = mid + 1;
			}
			else {
				return mid;
			}
		}
		return -(low + 1);
	}

	/**
	 * The mutable counterpart. With autoCollapse, neighbouring ranges whose keys touch and whose
	 * values compare equal are joined into one.
	 */
	public static final class Builder<T extends Comparable<? super T>> {

		public static <T extends Comparable<? super T>> Builder<T> newInstance(final boolean autoCollapse) {
			return new Builder<T>(new ArrayList<Range<T>>(), autoCollapse);
		}

		public static <T extends Comparable<? super T>> Builder<T> copyOf(final PbRangeMap<T> source, final boolean autoCollapse) {
			Arguments.checkNotNull(source, "source");
			final Builder<T> builder = new Builder<T>(new ArrayList<Range<T>>(source.ranges), autoCollapse);
			if (autoCollapse) {
				builder.collapse();
			}
			return builder;
		}

		private final ArrayList<Range<T>> ranges;
		private final boolean autoCollapse;

		private Builder(final ArrayList<Range<T>> ranges, final boolean autoCollapse) {
			this.ranges = ranges;
			this.autoCollapse = autoCollapse;
		}

		public void put(final int key, final T value) {
			putRange(key, key, value);
		}

		/**
		 * Maps the keys from..toInclusive to the value, replacing what they were mapped to.
		 */
		public void putRange(final int from, final int toInclusive, final T value) {
			Arguments.checkNotNull(value, "value");
			Arguments.checkGreaterOrEqual(toInclusive, "toInclusive", from, "from");
			final int index = cut(from, toInclusive);
			this.ranges.add(index, new Range<T>(from, toInclusive, value));
			if (this.autoCollapse) {
				collapse();
			}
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
			Arguments.checkGreaterOrEqual(toInclusive, "toInclusive", from, "from");
			long covered = 0;
			for (final Range<T> range : this.ranges) {
				covered += overlap(range, from, toInclusive);
			}
			if (covered == 0) {
				return false;
			}
			cut(from, toInclusive);
			return true;
		}

		public void clear() {
			this.ranges.clear();
		}

		public PbRangeMap<T> build() {
			return new PbRangeMap<T>(this.ranges);
		}

		@Override
		public String toString() {
			return this.ranges.toString();
		}

		private static long overlap(final Range<?> range, final int from, final int toInclusive) {
			final long start = Math.max(range.startingKey, from);
			final long end = Math.min(range.endingKey, toInclusive);
			return end >= start ? end - start + 1 : 0;
		}

		/**
		 * Takes the keys from..toInclusive out of all ranges, splitting the ranges at the borders,
		 * and returns the index where a range for these keys belongs.
		 */
		private int cut(final int from, final int toInclusive) {
			final ArrayList<Range<T>> result = new ArrayList<Range<T>>(this.ranges.size() + 1);
			int index = -1;
			for (final Range<T> range : this.ranges) {
				if (range.endingKey < from) {
					result.add(range);
					continue;
				}
				if (range.startingKey < from) {
					result.add(new Range<T>(range.startingKey, from - 1, range.value));
				}
				if (index < 0) {
					index = result.size();
				}
				if (range.endingKey > toInclusive) {
					result.add(new Range<T>(Math.max(range.startingKey, toInclusive + 1), range.endingKey, range.value));
				}
			}
			if (index < 0) {
				index = result.size();
			}
			this.ranges.clear();
			this.ranges.addAll(result);
			return index;
		}

		/**
		 * Joins neighbours whose keys touch and whose values compare equal.
		 */
		private void collapse() {
			int write = 0;
			for (int read = 0; read < this.ranges.size(); read++) {
				final Range<T> range = this.ranges.get(read);
				if (write > 0) {
					final Range<T> previous = this.ranges.get(write - 1);
					if ((long) previous.endingKey + 1 == range.startingKey && previous.value.compareTo(range.value) == 0) {
						this.ranges.set(write - 1, new Range<T>(previous.startingKey, range.endingKey, previous.value));
						continue;
					}
				}
				this.ranges.set(write++, range);
			}
			while (this.ranges.size() > write) {
				this.ranges.remove(this.ranges.size() - 1);
			}
		}
	}
}
