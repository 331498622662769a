/*
 * Maps integer keys to values through a list of disjoint, inclusive key ranges sorted by key, each
 * holding a non-null value. The map itself is a snapshot; all edits go through the builder. The
 * builder's setValue overwrites a span by splitting and trimming the ranges it overlaps, and its
 * delValue cuts a span out the same way. Both classes share the static binary searches, which rely
 * on the list being sorted with no overlap. With auto-collapse on, the builder merges touching
 * ranges that hold equal values after each insertion.
 */
package de.galberex.xzwo.pb;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Indices;
import de.galberex.base.Optional;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PbRangeMap<T> implements Iterable<PbRangeMap.Range<T>> {

    /**
     * Carried into a builder made by copyOf, so later edits there keep collapsing.
     */
    private final boolean autoCollapse;
    /**
     * Sorted by starting key and non-overlapping; copied from the builder, so later builder edits
     * do not change this map.
     */
    private final ImmutableList<Range<T>> items;

// static

    private static <T> int findKey(final List<Range<T>> items, final int key) {
        if (items.isEmpty()) {
            return -1;
        }
        int begin = 0;
        int end = items.size() - 1;
        Range<T> range = items.get(begin);
        if ((key >= range.getStartingKey()) && (key <= range.getEndingKey())) {
            return begin;
        }
        if (key < range.getStartingKey()) {
            return -1;
        }
        range = items.get(end);
        if ((key >= range.getStartingKey()) && (key <= range.getEndingKey())) {
            return end;
        }
        if (key > range.getEndingKey()) {
            return -1;
        }
        // begin and end are already known not to contain key, so the search narrows until they are
        // adjacent.
        while ((begin != end) && (begin + 1 != end)) {
            int half = begin + ((end - begin) / 2);
            range = items.get(half);
            if ((key >= range.getStartingKey()) && (key <= range.getEndingKey())) {
                return half;
            }
            if (key < range.getStartingKey()) {
                end = half;
            }
            else {
                begin = half;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first range whose ending key is at least key: the range containing
     * key or the one after the gap holding it. Returns -1 only when key exceeds the last ending
     * key. With [0,4], [10,14], [20,24], key 7 gives 1 and key 17 gives 2.
     */
    private static <T> int findAfterKey(final List<Range<T>> items, final int key) {
        if (items.isEmpty()) {
            return -1;
        }
        int begin = 0;
        int end = items.size() - 1;
        Range<T> range = items.get(begin);
        // A key below the first range also yields index 0.
        if (key <= range.getEndingKey()) {
            return begin;
        }
        range = items.get(end);
        if ((key <= range.getEndingKey()) && (key >= range.getStartingKey())) {
            return end;
        }
        if (key > range.getEndingKey()) {
            return -1;
        }
        while ((begin != end) && (begin + 1 != end)) {
            int half = begin + ((end - begin) / 2);
            range = items.get(half);
            if ((key <= range.getEndingKey()) && (key >= range.getStartingKey())) {
                return half;
            }
            if (key < range.getStartingKey()) {
                end = half;
            }
            else {
                begin = half;
            }
        }
        // The loop stops with begin before the gap and end just after it, so end is the next
        // range.
        return end;
    }

    private PbRangeMap(final Builder<T> builder) {
        Arguments.checkNotNull(builder, "builder");
        this.autoCollapse = builder.autoCollapse;
        this.items = ImmutableList.copyOf(builder.items);
    }

// methods

    @Override
    public final Iterator<Range<T>> iterator() {
        return this.items.iterator();
    }

    public final int getLength() {
        return this.items.size();
    }

    public final Range<T> getRange(final int idx) {
        Indices.checkIndexOutOfBounds(idx, "idx", this.items.size(), "items.size()");
        return this.items.get(idx);
    }

    public final boolean containsValue(final int key) {
        return findKey(key) != -1;
    }

    public final Optional<T> getValue(final int key) {
        int idx = findKey(key);
        if (idx == -1) {
            return Optional.empty();
        }
        return Optional.of(this.items.get(idx).getValue());
    }

    private int findKey(final int key) {
        return findKey(this.items, key);
    }

    private int findAfterKey(final int key) {
        return findAfterKey(this.items, key);
    }

// nested classes

    public final static class Range<T> {

        private final int startingKey;
        private final int endingKey;
        private final T value;

        /**
         * Bounds are inclusive; startingKey not exceeding endingKey is checked by the builder's
         * setValue, not here.
         */
        private Range(final int startingKey, final int endingKey, final T value) {
            Arguments.checkNotNull(value, "value");
            this.startingKey = startingKey;
            this.endingKey = endingKey;
            this.value = value;
        }

        public final int getStartingKey() {
            return this.startingKey;
        }

        public final int getEndingKey() {
            return this.endingKey;
        }

        public final T getValue() {
            return this.value;
        }
    }

    public final static class Builder<T> implements Iterable<Range<T>> {

        private boolean autoCollapse;
        /**
         * Keeps the same sorted, disjoint order as the map; setValue and delValue restore it after
         * each edit.
         */
        private ArrayList<Range<T>> items;

// static

        public static <T> Builder<T> newInstance() {
            return new Builder();
        }

        public static <T> Builder<T> newInstanceAutoCollapsing() {
            return Builder.<T> newInstance().setAutoCollapse(true);
        }


        public static <T> Builder<T> copyOf(final PbRangeMap<T> source) {
            return new Builder(source);
        }

        private Builder() {
            this.items = new ArrayList();
        }

        private Builder(final PbRangeMap<T> source) {
            Arguments.checkNotNull(source, "source");
            this.autoCollapse = source.autoCollapse;
            // Copies the source list, so edits here leave the source map untouched.
            this.items = new ArrayList(source.items);
        }

// methods

        public final boolean isAutoCollapse() {
            return this.autoCollapse;
        }

        public final Builder<T> setAutoCollapse(final boolean autoCollapse) {
            this.autoCollapse = autoCollapse;
            // Turning auto-collapse on merges the whole existing list at once; turning it off
            // leaves the ranges as they are.
            if (this.autoCollapse) {
                if (! this.items.isEmpty()) {
                    collapseWithHint(0);
                }
            }
            return this;
        }

        @Override
        public final Iterator<Range<T>> iterator() {
            return this.items.iterator();
        }

        public final int getLength() {
            return this.items.size();
        }

        public final Range<T> getRange(final int idx) {
            Indices.checkIndexOutOfBounds(idx, "idx", this.items.size(), "items.size()");
            return this.items.get(idx);
        }

        public final boolean containsValue(final int key) {
            return findKey(key) != -1;
        }

        public final Optional<T> getValue(final int key) {
            int idx = findKey(key);
            if (idx == -1) {
                return Optional.empty();
            }
            return Optional.of(this.items.get(idx).getValue());
        }

        public final void setValue(final int key, final T value) {
            setValue(key, key, value);
        }

        /**
         * Overwrites every key in [startingKey, endingKey] with value, cutting the overlapped
         * parts out of existing ranges. Example: [0,9]=A, [20,29]=B with setValue(5,24,C) splits
         * to [0,4]=A, [5,9]=A, trims B to [25,29], then replaces [5,9] to give [0,4]=A, [5,24]=C,
         * [25,29]=B.
         */
        public final void setValue(final int startingKey, final int endingKey, final T value) {
            Arguments.checkGreaterOrEqual(endingKey, "endingKey", startingKey, "startingKey");
            Arguments.checkNotNull(value, "value");

            // Fast path: the list is empty or the span starts after the last range, so the new
            // range is appended.
            if (this.items.isEmpty() || (startingKey > this.items.get(this.items.size() - 1).getEndingKey())) {
                this.items.add(new Range(startingKey, endingKey, value));
                if (this.autoCollapse) {
                    collapseWithHint(this.items.size() - 1);
                }
                return;
            }

            // The span reaches the first range; otherwise it lies wholly before it and is
            // prepended below.
            if (endingKey >= this.items.get(0).getStartingKey()) {

                int startingIndex = findAfterKey(startingKey);
                // Cannot be -1 here, because startingKey does not exceed the last ending key.
                Asserts.assertUnequal(startingIndex, "startingIndex", -1, "-1");

                // Splits a range that starts before the span into a left part ending at
                // startingKey-1, inserted in front, and a right part from startingKey;
                // startingKey-1 cannot underflow since a range begins below it.
                if (this.items.get(startingIndex).getStartingKey() < startingKey) {
                    int insertIndex = startingIndex;
                    this.items.add(insertIndex, null);
                    startingIndex++;
                    Range<T> range = new Range(this.items.get(startingIndex).getStartingKey(), startingKey - 1, this.items.get(startingIndex).getValue());
                    this.items.set(insertIndex, range);
                    range = this.items.get(startingIndex);
                    range = new Range(startingKey, range.getEndingKey(), range.getValue());
                    this.items.set(startingIndex, range);
                }
                int i;
                // Walks ranges that start inside the span. A range reaching past endingKey is
                // trimmed to begin at endingKey+1 and stops the walk, so i-startingIndex counts
                // only fully covered ranges.
                for (i = startingIndex; (i < this.items.size()) && (endingKey >= this.items.get(i).getStartingKey()); i++) {
                    if (endingKey < this.items.get(i).getEndingKey()) {
                        Range<T> range = this.items.get(i);
                        this.items.set(i, new Range(endingKey + 1, range.getEndingKey(), range.getValue()));
                        break;
                    }
                }
                int index;
                // Fully covered ranges are replaced: the first slot takes the new range and the
                // rest are deleted. If none was covered, the new range is inserted in front of the
                // range at startingIndex.
                if (i - startingIndex >= 1) {
                    index = startingIndex;
                    delete(startingIndex + 1, i - startingIndex - 1);
                }
                else {
                    index = startingIndex;
                    this.items.add(startingIndex, null);
                }
                this.items.set(index, new Range(startingKey, endingKey, value));
                if (this.autoCollapse) {
                    // Collapsing also steps back over touching ranges, so the left part of a split
                    // can merge too.
                    collapseWithHint(startingIndex);
                }
            }
            else {
                this.items.add(0, new Range(startingKey, endingKey, value));
                if (this.autoCollapse) {
                    collapseWithHint(0);
                }
                return;
            }
        }

        public final void delValue(final int key, final T value) {
            delValue(key, key, value);
        }

        /**
         * Removes every key in [startingKey, endingKey] from the ranges; value must be non-null
         * but is not compared with stored values.
         */
        public final void delValue(final int startingKey, final int endingKey, final T value) {
            Arguments.checkGreaterOrEqual(endingKey, "endingKey", startingKey, "startingKey");
            Arguments.checkNotNull(value, "value");

            // A span wholly before the first range or after the last changes nothing.
            if (this.items.isEmpty() || (this.items.get(0).getStartingKey() > endingKey) || (this.items.get(this.items.size() - 1).getEndingKey() < startingKey)) {
                return;
            }

            int startingIndex = findAfterKey(startingKey);

            if (-1 == startingIndex) {
                return;
            }

            // Same split and trim as in setValue, after which only the fully covered ranges are
            // deleted. Example: [0,9]=A with delValue(3,5) becomes [0,2]=A, [3,9]=A, then [6,9]=A
            // after the trim, and nothing is deleted.
            if (this.items.get(startingIndex).getStartingKey() < startingKey) {
                int insertIndex = startingIndex;
                this.items.add(insertIndex, null);
                startingIndex++;
                Range<T> range = new Range(this.items.get(startingIndex).getStartingKey(), startingKey - 1, this.items.get(startingIndex).getValue());
                this.items.set(insertIndex, range);
                range = this.items.get(startingIndex);
                range = new Range(startingKey, range.getEndingKey(), range.getValue());
                this.items.set(startingIndex, range);
            }
            int i;
            for (i = startingIndex; (i < this.items.size()) && (endingKey >= this.items.get(i).getStartingKey()); i++) {
                if (endingKey < this.items.get(i).getEndingKey()) {
                    Range<T> range = this.items.get(i);
                    this.items.set(i, new Range(endingKey + 1, range.getEndingKey(), range.getValue()));
                    break;
                }
            }

            delete(startingIndex, i - startingIndex);
        }

        public final void clear() {
            this.items.clear();
        }

        private int findKey(final int key) {
            return PbRangeMap.findKey(this.items, key);
        }

        private int findAfterKey(final int key) {
            return PbRangeMap.findAfterKey(this.items, key);
        }

        /**
         * Merges touching ranges with equal values from the hint to the end of the list. It
         * compacts in place, with a write index wr behind the read index rd, and truncates the
         * tail.
         */
        private void collapseWithHint(int idx) {
            // Steps back over touching ranges of any value, so a merge with a predecessor of the
            // hint is not missed.
            while ((idx > 0) && (this.items.get(idx).startingKey == (this.items.get(idx - 1).endingKey + 1))) {
                idx--;
            }
            int wr = idx;
            for (int rd = idx; rd < this.items.size(); rd++) {
                Range<T> rdRange = this.items.get(rd);
                Range<T> wrPrevRange = (wr > 0) ? this.items.get(wr - 1) : null;
                // Example: [0,4]=A, [5,9]=A, [10,12]=B with hint 2 steps back to 0, merges to
                // [0,9]=A, keeps [10,12]=B because B differs, and truncates from index 2.
                if ((wr > 0) && (rdRange.getStartingKey() == wrPrevRange.getEndingKey() + 1) && (rdRange.getValue().equals(wrPrevRange.getValue()))) {
                    this.items.set(wr - 1, new Range(wrPrevRange.getStartingKey(), rdRange.getEndingKey(), wrPrevRange.getValue()));
                }
                else {
                    if (wr != rd) {
                        this.items.set(wr, rdRange);
                    }
                    wr++;
                }
            }
            for (int i = this.items.size() - 1; i >= wr; i--) {
                this.items.remove(i);
            }
        }

        private void delete(final int idx, final int count) {
            // The deleted span [idx, idx + count) must lie within the ranges.
            Indices.checkIndexOutOfBounds(idx + count, "idx + count", this.items.size(), "items.size()", true);
            this.items.subList(idx, idx + count).clear();
        }
    }
}
