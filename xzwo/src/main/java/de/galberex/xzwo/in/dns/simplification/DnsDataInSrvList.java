/*
 * Keeps SRV record data as an immutable ordered list that allows duplicates, backed by a Guava
 * ImmutableList, plus a mutable Builder over an ArrayList for making changed copies. Every way of
 * creating a list (copyOf, reverse, subList, Builder.build, restore) goes through copyOf, which
 * hands out one shared empty instance for empty input. store writes each record as a nested store
 * keyed by its index and the list size. restore runs the other way through Builder.restore and
 * drops records that fail to restore. Equality and hash follow the underlying list, so order
 * counts.
 */
package de.galberex.xzwo.in.dns.simplification;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class DnsDataInSrvList implements Iterable<DnsDataInSrv> {

    /**
     * Shared empty result; copyOf returns this for any empty input, so all empty lists made
     * through it are the same object.
     */
    private static final DnsDataInSrvList EMPTY_INSTANCE = new DnsDataInSrvList(ImmutableList.of());

    public static DnsDataInSrvList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * ImmutableList.copyOf throws NullPointerException if srvs holds a null, so a list never
     * contains null.
     */
    static public DnsDataInSrvList copyOf(final List<DnsDataInSrv> srvs) {
        Arguments.checkNotNull(srvs, "srvs");
        if (srvs.isEmpty())
            return getEmptyInstance();
        return new DnsDataInSrvList(ImmutableList.copyOf(srvs));
    }

    /**
     * Records that cannot be restored are left out without notice, so the result can be shorter
     * than the number of nested stores, and later records move up in index.
     */
    public static DnsDataInSrvList restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final ImmutableList<DnsDataInSrv> srvs;

    private DnsDataInSrvList(final ImmutableList<DnsDataInSrv> srvs) {
        Arguments.checkNotNull(srvs, "srvs");
        this.srvs = srvs;
    }

    public boolean isEmpty() {
        return this.srvs.isEmpty();
    }

    public int size() {
        return this.srvs.size();
    }

    public boolean contains(final DnsDataInSrv srv) {
        return this.srvs.contains(srv);
    }

    public boolean containsAll(final DnsDataInSrvList list) {
        Arguments.checkNotNull(list, "list");
        return this.srvs.containsAll(list.srvs);
    }

    public int indexOf(final DnsDataInSrv srv) {
        Arguments.checkNotNull(srv, "srv");
        return this.srvs.indexOf(srv);
    }

    public int lastIndexOf(final DnsDataInSrv srv) {
        Arguments.checkNotNull(srv, "srv");
        return this.srvs.lastIndexOf(srv);
    }

    public DnsDataInSrv get(final int index) {
        return this.srvs.get(index);
    }

    @Override
    public Iterator<DnsDataInSrv> iterator() {
        return this.srvs.iterator();
    }

    public ListIterator<DnsDataInSrv> listIterator() {
        return this.srvs.listIterator();
    }

    public ListIterator<DnsDataInSrv> listIterator(final int index) {
        return this.srvs.listIterator(index);
    }

    /**
     * Both reverse and subList copy through copyOf. subList follows List index rules, fromIndex
     * inclusive and toIndex exclusive, so subList(1, 3) of five records holds the second and
     * third.
     */
    public DnsDataInSrvList reverse() {
        return copyOf(this.srvs.reverse());
    }

    public DnsDataInSrvList subList(final int fromIndex, final int toIndex) {
        return copyOf(this.srvs.subList(fromIndex, toIndex));
    }

    /**
     * Gives each record's toString text (priority, weight, port and target joined by spaces), not
     * DnsDataInSrv objects.
     */
    public String[] toArray() {
        return this.srvs.stream().map(String::valueOf).toArray(String[]::new);
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        for (DnsDataInSrv srv : this.srvs) {
            // Each entry's address comes from its index and the total size, so storing three
            // records uses fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3); restore then
            // walks the nested stores in the order store.stores() yields them.
            storeBuilder.setStore(StoreAddress.fromIndex(index++, size()), srv.store());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        return this.srvs.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DnsDataInSrvList)) {
            return false;
        }
        final DnsDataInSrvList other = (DnsDataInSrvList) obj;
        if (!this.srvs.equals(other.srvs)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Delegates to the store built by store(), so every call builds the whole store first.
        return store().toString();
    }

    /**
     * Mutable working copy; build makes an immutable snapshot, so later changes to the builder do
     * not reach lists already built.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        public static Builder copyOf(final Collection<? extends DnsDataInSrv> srvs) {
            return new Builder(srvs);
        }

        public static Builder copyOf(final DnsDataInSrvList source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            // Sizes the ArrayList for every nested store, although failed entries are skipped and
            // may leave it smaller.
            final Builder builder = newInstance(store.stores().size());
            for (Store subStore : store.stores()) {
                try {
                    builder.add(DnsDataInSrv.restore(subStore));
                } catch (PbRestorationException e) {
                    // entries that cannot be restored are skipped
                }
            }
            return builder;
        }

        private final List<DnsDataInSrv> srvs;

        private Builder() {
            this.srvs = new ArrayList<>();
        }

        private Builder(final int initialCapacity) {
            this.srvs = new ArrayList<>(initialCapacity);
        }

        /**
         * Copies the collection into a new ArrayList without checking each element for null; a
         * null element first shows up when build hands it to ImmutableList.copyOf, which throws.
         */
        private Builder(final Collection<? extends DnsDataInSrv> srvs) {
            Arguments.checkNotNull(srvs, "srvs");
            this.srvs = new ArrayList<>(srvs);
        }

        private Builder(final DnsDataInSrvList source) {
            Arguments.checkNotNull(source, "source");
            this.srvs = new ArrayList<>(source.srvs);
        }

        public int size() {
            return this.srvs.size();
        }

        public boolean isEmpty() {
            return this.srvs.isEmpty();
        }

        public boolean contains(final DnsDataInSrv srv) {
            Arguments.checkNotNull(srv, "srv");
            return this.srvs.contains(srv);
        }

        public boolean containsAll(final DnsDataInSrvList list) {
            Arguments.checkNotNull(list, "list");
            return this.srvs.containsAll(list.srvs);
        }

        /**
         * Unlike copying a collection, each single add and set rejects null through
         * Arguments.checkNotNull.
         */
        public boolean add(final DnsDataInSrv srv) {
            Arguments.checkNotNull(srv, "srv");
            return this.srvs.add(srv);
        }

        public void add(final int index, final DnsDataInSrv srv) {
            Arguments.checkNotNull(srv, "srv");
            this.srvs.add(index, srv);
        }

        public boolean addAll(final DnsDataInSrvList list) {
            Arguments.checkNotNull(list, "list");
            return this.srvs.addAll(list.srvs);
        }

        public boolean addAll(final int index, final DnsDataInSrvList list) {
            Arguments.checkNotNull(list, "list");
            return this.srvs.addAll(index, list.srvs);
        }

        /**
         * Removes only the first equal record; any duplicates after it stay.
         */
        public boolean remove(final DnsDataInSrv srv) {
            Arguments.checkNotNull(srv, "srv");
            return this.srvs.remove(srv);
        }

        /**
         * Removes by position and returns the removed record; an int argument picks this overload
         * over remove(DnsDataInSrv).
         */
        public DnsDataInSrv remove(final int index) {
            return this.srvs.remove(index);
        }

        public boolean removeAll(final DnsDataInSrvList list) {
            Arguments.checkNotNull(list, "list");
            return this.srvs.removeAll(list.srvs);
        }

        public boolean retainAll(final DnsDataInSrvList list) {
            Arguments.checkNotNull(list, "list");
            return this.srvs.retainAll(list.srvs);
        }

        public void clear() {
            this.srvs.clear();
        }

        public DnsDataInSrv get(final int index) {
            return this.srvs.get(index);
        }

        public DnsDataInSrv set(final int index, final DnsDataInSrv srv) {
            Arguments.checkNotNull(srv, "srv");
            return this.srvs.set(index, srv);
        }

        public int indexOf(final DnsDataInSrv srv) {
            Arguments.checkNotNull(srv, "srv");
            return this.srvs.indexOf(srv);
        }

        public int lastIndexOf(final DnsDataInSrv srv) {
            Arguments.checkNotNull(srv, "srv");
            return this.srvs.lastIndexOf(srv);
        }

        public Iterator<DnsDataInSrv> iterator() {
            return this.srvs.iterator();
        }

        public ListIterator<DnsDataInSrv> listIterator() {
            return this.srvs.listIterator();
        }

        public ListIterator<DnsDataInSrv> listIterator(final int index) {
            return this.srvs.listIterator(index);
        }

        /**
         * Returns an independent Builder that holds a copy of the range, not a view, so changes to
         * it leave this builder unchanged.
         */
        public Builder subList(final int fromIndex, final int toIndex) {
            return new Builder(this.srvs.subList(fromIndex, toIndex));
        }

        public String[] toArray() {
            return this.srvs.stream().map(String::valueOf).toArray(String[]::new);
        }

        public DnsDataInSrvList build() {
            return DnsDataInSrvList.copyOf(this.srvs);
        }

        /**
         * Builds a full immutable list and its store on every call.
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
