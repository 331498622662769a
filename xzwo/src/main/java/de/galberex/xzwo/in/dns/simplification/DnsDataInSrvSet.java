/*
 * Keeps SRV record data as an immutable sorted set in the order of DnsDataInSrv.compareTo, with a
 * mutable Builder over a TreeSet for changes. Records that compare equal are kept once, so adding
 * the same priority, weight, target and port twice leaves one entry. copyOf, subSet, Builder.build
 * and restore all end in copyOf, which returns a shared empty instance for empty input. store
 * writes the records in sorted order as nested stores keyed by index and set size. restore reads
 * them back through Builder.restore and skips records that fail.
 */
package de.galberex.xzwo.in.dns.simplification;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public final class DnsDataInSrvSet implements Iterable<DnsDataInSrv> {

    /**
     * Shared empty result for copyOf; empty sets made through it are this same object.
     */
    private static final DnsDataInSrvSet EMPTY_INSTANCE = new DnsDataInSrvSet(ImmutableSortedSet.of());

    public static DnsDataInSrvSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    static public DnsDataInSrvSet copyOf(final Collection<DnsDataInSrv> dataInSrvs) {
        Arguments.checkNotNull(dataInSrvs, "dataInSrvs");
        if (dataInSrvs.isEmpty())
            return getEmptyInstance();
        // ImmutableSortedSet.copyOf sorts by natural order, that is DnsDataInSrv.compareTo, and
        // drops duplicates, so input order is lost; a null element makes it throw
        // NullPointerException.
        return new DnsDataInSrvSet(ImmutableSortedSet.copyOf(dataInSrvs));
    }

    public static DnsDataInSrvSet restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final ImmutableSortedSet<DnsDataInSrv> dataInSrvs;

    private DnsDataInSrvSet(final ImmutableSortedSet<DnsDataInSrv> dataInSrvs) {
        Arguments.checkNotNull(dataInSrvs, "dataInSrvs");
        this.dataInSrvs = dataInSrvs;
    }

    public boolean isEmpty() {
        return this.dataInSrvs.isEmpty();
    }

    public int size() {
        return this.dataInSrvs.size();
    }

    public boolean contains(final DnsDataInSrv dataInSrv) {
        return this.dataInSrvs.contains(dataInSrv);
    }

    public boolean containsAll(final DnsDataInSrvSet set) {
        Arguments.checkNotNull(set, "set");
        return this.dataInSrvs.containsAll(set.dataInSrvs);
    }

    /**
     * SortedSet.first and last throw NoSuchElementException on an empty set, so emptiness is
     * checked first and reported as an empty Optional.
     */
    public Optional<DnsDataInSrv> first() {
        return Optional.ofNullable(this.dataInSrvs.isEmpty() ? null : this.dataInSrvs.first());
    }

    public Optional<DnsDataInSrv> last() {
        return Optional.ofNullable(this.dataInSrvs.isEmpty() ? null : this.dataInSrvs.last());
    }

    @Override
    public Iterator<DnsDataInSrv> iterator() {
        return this.dataInSrvs.iterator();
    }

    /**
     * fromElement is included and toElement excluded, following SortedSet.subSet; the range is
     * measured with compareTo, so the bounds need not be members.
     */
    public DnsDataInSrvSet subSet(final DnsDataInSrv fromElement, final DnsDataInSrv toElement) {
        return copyOf(this.dataInSrvs.subSet(fromElement, toElement));
    }

    public DnsDataInSrv[] toArray() {
        return this.dataInSrvs.toArray(new DnsDataInSrv[size()]);
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (DnsDataInSrv dataInSrv : this.dataInSrvs) {
            // Indexes follow sorted order; restore does not rely on them for order, since its
            // TreeSet builder sorts the records again.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), dataInSrv.store());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        return this.dataInSrvs.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DnsDataInSrvSet)) {
            return false;
        }
        final DnsDataInSrvSet other = (DnsDataInSrvSet) obj;
        if (!this.dataInSrvs.equals(other.dataInSrvs)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final Collection<? extends DnsDataInSrv> dataInSrvs) {
            return new Builder(dataInSrvs);
        }

        public static Builder copyOf(final DnsDataInSrvSet source) {
            return new Builder(source);
        }

        /**
         * A TreeSet builder sorts restored records and removes duplicates, so two stored entries
         * that compare equal restore as one.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            for (Store subStore : store.stores()) {
                try {
                    builder.add(DnsDataInSrv.restore(subStore));
                } catch (PbRestorationException e) {
                    // entries that cannot be restored are skipped
                }
            }
            return builder;
        }

        /**
         * TreeSet with natural ordering, matching the ordering of the immutable set that build
         * produces.
         */
        private final SortedSet<DnsDataInSrv> dataInSrvs;

        private Builder() {
            this.dataInSrvs = new TreeSet<>();
        }

        /**
         * A TreeSet with natural ordering refuses null elements, so a null in the collection fails
         * here with NullPointerException.
         */
        private Builder(final Collection<? extends DnsDataInSrv> dataInSrvs) {
            Arguments.checkNotNull(dataInSrvs, "dataInSrvs");
            this.dataInSrvs = new TreeSet<>(dataInSrvs);
        }

        private Builder(final DnsDataInSrvSet source) {
            Arguments.checkNotNull(source, "source");
            this.dataInSrvs = new TreeSet<>(source.dataInSrvs);
        }

        public int size() {
            return this.dataInSrvs.size();
        }

        public boolean isEmpty() {
            return this.dataInSrvs.isEmpty();
        }

        public boolean contains(final DnsDataInSrv dataInSrv) {
            Arguments.checkNotNull(dataInSrv, "dataInSrv");
            return this.dataInSrvs.contains(dataInSrv);
        }

        public boolean containsAll(final DnsDataInSrvSet set) {
            Arguments.checkNotNull(set, "set");
            return this.dataInSrvs.containsAll(set.dataInSrvs);
        }

        /**
         * Returns false and leaves the set unchanged when an equal record, by compareTo, is
         * already present.
         */
        public boolean add(final DnsDataInSrv dataInSrv) {
            Arguments.checkNotNull(dataInSrv, "dataInSrv");
            return this.dataInSrvs.add(dataInSrv);
        }

        /**
         * Merges another set's records; those already present by compareTo are not added again.
         */
        public boolean addAll(final DnsDataInSrvSet set) {
            Arguments.checkNotNull(set, "set");
            return this.dataInSrvs.addAll(set.dataInSrvs);
        }

        public boolean remove(final DnsDataInSrv dataInSrv) {
            Arguments.checkNotNull(dataInSrv, "dataInSrv");
            return this.dataInSrvs.remove(dataInSrv);
        }

        public boolean removeAll(final DnsDataInSrvSet set) {
            Arguments.checkNotNull(set, "set");
            return this.dataInSrvs.removeAll(set.dataInSrvs);
        }

        public boolean retainAll(final DnsDataInSrvSet set) {
            Arguments.checkNotNull(set, "set");
            return this.dataInSrvs.retainAll(set.dataInSrvs);
        }

        public void clear() {
            this.dataInSrvs.clear();
        }

        public Optional<DnsDataInSrv> first() {
            return Optional.ofNullable(this.dataInSrvs.isEmpty() ? null : this.dataInSrvs.first());
        }

        public Optional<DnsDataInSrv> last() {
            return Optional.ofNullable(this.dataInSrvs.isEmpty() ? null : this.dataInSrvs.last());
        }

        public Iterator<DnsDataInSrv> iterator() {
            return this.dataInSrvs.iterator();
        }

        public DnsDataInSrv[] toArray() {
            return this.dataInSrvs.toArray(new DnsDataInSrv[size()]);
        }

        /**
         * Copies the TreeSet into a new immutable set, so later builder changes do not reach it.
         */
        public DnsDataInSrvSet build() {
            return DnsDataInSrvSet.copyOf(this.dataInSrvs);
        }

        /**
         * Builds a full immutable set and its store on every call.
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
