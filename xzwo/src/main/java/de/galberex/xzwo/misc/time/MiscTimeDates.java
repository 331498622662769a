/*
 * Holds an immutable, ascending set of Date values and a mutable Builder for editing them, and
 * converts both to and from a Store whose values are the dates' date-time strings. Instances come
 * only from copyOf, restore or a Builder. Each of those paths ends in copyOf, which returns the
 * shared empty instance for empty input. The Builder keeps its own TreeSet, and its build, store,
 * hashCode, equals and toString each work on a fresh immutable snapshot of that set. The hash code
 * is computed on first use and cached in the instance.
 */
package de.galberex.xzwo.misc.time;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Date;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Immutable sorted set of {@code Date} objects.
 */
public final class MiscTimeDates implements Iterable<Date> {
    
    /**
     * Shared result for every empty input to copyOf; equals still compares contents, so an empty
     * set made another way would also be equal to it.
     */
    private static final MiscTimeDates EMPTY_INSTANCE = new MiscTimeDates(ImmutableSortedSet.<Date>of());
    
    /**
     * Returns the empty instance.
     **/
    public static MiscTimeDates getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    
    /**
     * Returns a MiscTimeDates instance with the given Date objects.
     **/
    public static MiscTimeDates copyOf(Iterable<Date> dates) {
        Arguments.checkNotNull(dates, "dates");
        // Empty collections return early without building a set; other empty Iterables are caught
        // by the check after the copy.
        if ((dates instanceof Collection) && ((Collection<?>) dates).isEmpty())
            return getEmptyInstance();
        // Sorts by the natural ordering of Date and collapses elements that compare equal; Guava
        // rejects null elements with NullPointerException.
        ImmutableSortedSet<Date> datesSet = ImmutableSortedSet.copyOf(dates);
        if (datesSet.isEmpty())
            return getEmptyInstance();
        return new MiscTimeDates(datesSet);
    }
    
    /**
     * Returns a MiscTimeDates instance that contains the Date objects that are
     * defined by the given store.
     **/
    public static MiscTimeDates restore(Store store) {
        // Store values that do not parse as a DateTime are skipped by Builder.restore rather than
        // failing.
        return Builder.restore(store).build();
    }
    
    private final ImmutableSortedSet<Date> dates;
    /**
     * Zero means not yet computed; a set whose real hash is zero is recomputed on each call, and
     * concurrent callers may each compute it but always store the same value.
     */
    private int hash;
    
    private MiscTimeDates(ImmutableSortedSet<Date> dates) {
        Arguments.checkNotNull(dates, "dates");
        this.dates = dates;
    }
    
    public boolean isEmpty() {
        return dates.isEmpty();
    }
    
    public int size() {
        return dates.size();
    }
    
    public boolean contains(Date date) {
        return dates.contains(date);
    }
    
    public boolean containsAll(MiscTimeDates set) {
        Arguments.checkNotNull(set, "set");
        return dates.containsAll(set.dates);
    }
    
    public Optional<Date> first() {
        // The isEmpty check is needed because first() on an empty ImmutableSortedSet throws
        // NoSuchElementException instead of returning null.
        return Optional.ofNullable(dates.isEmpty() ? null : dates.first());
    }
    
    public Optional<Date> last() {
        return Optional.ofNullable(dates.isEmpty() ? null : dates.last());
    }
    
    @Override
    public Iterator<Date> iterator() {
        return dates.iterator();
    }
    
    public MiscTimeDates subSet(Date fromElement, Date toElement) {
        // Range is half-open, from inclusive and to exclusive, and Guava throws
        // IllegalArgumentException if from is after to; for dates {d1, d2, d3}, subSet(d1, d3)
        // gives {d1, d2}, and an empty range gives the shared empty instance.
        return copyOf(dates.subSet(fromElement, toElement));
    }
    
    /**
     * Returns an array containing all of the Date objects in this set in the
     * same order.
     **/
    public Date[] toArray() {
        // The array is sized exactly, so it is filled in ascending date order with no trailing
        // null.
        return dates.toArray(new Date[size()]);
    }
    
    /**
     * Returns a store representation of this object.
     **/
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        // Each address is derived from the position and the total count, so three dates are stored
        // at indices 0, 1 and 2 with size 3; the value is the DateTime string that Builder.restore
        // parses back.
        for (Date date : dates)
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), date.getDateTime().toString());
        return storeBuilder.build();
    }
    
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }
    
    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            result = dates.hashCode();
            hash = result;
        }
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MiscTimeDates))
            return false;
        MiscTimeDates other = (MiscTimeDates) obj;
        // Both hashes cached and different means the sets cannot be equal, because the hash comes
        // only from dates; equal hashes still need the full comparison below.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
            return false;
        if (!dates.equals(other.dates))
            return false;
        return true;
    }
    
    @Override
    public String toString() {
        // The text is the Store form, so it lists the dates as date-time strings in ascending
        // order.
        return store().toString();
    }
    
    /**
     * Mutable counterpart used to add and remove dates before freezing them with build; every
     * mutator rejects null arguments.
     */
    public static final class Builder implements Iterable<Date> {
        
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(Collection<Date> dates) {
            return new Builder(dates);
        }
        
        public static Builder copyOf(MiscTimeDates source) {
            return new Builder(source);
        }
        
        /**
         * Returns a new builder that defines a set of Date objects from the
         * given store.
         **/
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            // Store order does not matter, because the TreeSet sorts the dates; repeated values
            // collapse to one date, and unparseable ones are dropped.
            for (String value : store.values()) {
                Optional<DateTime> dateTime = DateTime.fromString(value);
                if (dateTime.isPresent())
                    builder.add(Date.newInstance(dateTime.get()));
            }
            return builder;
        }
        
        /**
         * Natural-order TreeSet; nulls never enter through add, because it checks its argument
         * first.
         */
        private final SortedSet<Date> dates;
        
        private Builder() {
            dates = new TreeSet<>();
        }
        
        private Builder(Collection<Date> dates) {
            Arguments.checkNotNull(dates, "dates");
            this.dates = new TreeSet<>(dates);
        }
        
        private Builder(MiscTimeDates source) {
            Arguments.checkNotNull(source, "source");
            // Copies the source's immutable set into a new TreeSet, so later edits leave the
            // source untouched.
            this.dates = new TreeSet<>(source.dates);
        }
        
        public int size() {
            return dates.size();
        }
        
        public boolean isEmpty() {
            return dates.isEmpty();
        }
        
        public boolean contains(Date date) {
            Arguments.checkNotNull(date, "date");
            return dates.contains(date);
        }
        
        public boolean containsAll(MiscTimeDates set) {
            Arguments.checkNotNull(set, "set");
            return dates.containsAll(set.dates);
        }
        
        public boolean add(Date date) {
            Arguments.checkNotNull(date, "date");
            return dates.add(date);
        }
        
        public boolean addAll(MiscTimeDates set) {
            Arguments.checkNotNull(set, "set");
            return dates.addAll(set.dates);
        }
        
        public boolean remove(Date date) {
            Arguments.checkNotNull(date, "date");
            return dates.remove(date);
        }
        
        public boolean removeAll(MiscTimeDates set) {
            Arguments.checkNotNull(set, "set");
            return dates.removeAll(set.dates);
        }
        
        public boolean retainAll(MiscTimeDates set) {
            Arguments.checkNotNull(set, "set");
            return dates.retainAll(set.dates);
        }
        
        public void clear() {
            dates.clear();
        }
        
        public Optional<Date> first() {
            return Optional.ofNullable(dates.isEmpty() ? null : dates.first());
        }
        
        public Optional<Date> last() {
            return Optional.ofNullable(dates.isEmpty() ? null : dates.last());
        }
        
        @Override
        public Iterator<Date> iterator() {
            return dates.iterator();
        }
        
        /**
         * Returns an array containing all of the Date objects in this set in
         * the same order.
         **/
        public Date[] toArray() {
            return dates.toArray(new Date[size()]);
        }
        
        public MiscTimeDates build() {
            // Copies the current TreeSet into an immutable set, so later edits to this builder do
            // not change the built instance.
            return MiscTimeDates.copyOf(dates);
        }
        
        /**
         * Returns a store representation of this object.
         **/
        public Store store() {
            return build().store();
        }
        
        @Override
        public int hashCode() {
            // Recomputed from a new snapshot on every call, so the value changes whenever the
            // contents change, and a builder used as a hash key is lost after it is modified.
            return build().hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            Builder other = (Builder) obj;
            // Two builders are equal when their current contents are equal, regardless of how they
            // were created.
            return build().equals(other.build());
        }
        
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
