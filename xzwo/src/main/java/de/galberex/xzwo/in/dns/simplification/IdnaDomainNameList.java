/*
 * An immutable, ordered list of IdnaDomainName values backed by a Guava ImmutableList, paired with
 * a mutable ArrayList-backed Builder. Builders come from newInstance, from a collection, from an
 * existing list via newBuilder, or from a Store via restore. build() snapshots the builder's
 * contents through copyOf, and an empty result always becomes the shared empty instance. store()
 * writes each name under an address derived from its position. restore() reads the values back in
 * the store's order and silently drops any value that fails IdnaDomainName.isOk. toString renders
 * through store().
 */
package de.galberex.xzwo.in.dns.simplification;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public final class IdnaDomainNameList implements Iterable<IdnaDomainName> {
    
    public static IdnaDomainNameList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    
    /**
     * The elements are copied into a new ImmutableList, so later changes to the argument do not
     * reach the result. Guava rejects null elements here with NullPointerException.
     */
    public static IdnaDomainNameList copyOf(final List<IdnaDomainName> domainNames) {
        Arguments.checkNotNull(domainNames, "domainNames");
        
        if (domainNames.isEmpty()) {
            return getEmptyInstance();
        }
        return new IdnaDomainNameList(ImmutableList.copyOf(domainNames));
    }
    
    /**
     * Values that fail IdnaDomainName.isOk are skipped without error, so the result can have fewer
     * entries than the store.
     */
    public static IdnaDomainNameList restore(final Store store) {
        return Builder.restore(store).build();
    }
    
    
    
    
    
    private static final IdnaDomainNameList EMPTY_INSTANCE = new IdnaDomainNameList(ImmutableList.of());
    
    
    
    private final ImmutableList<IdnaDomainName> domainNames;
    
    private IdnaDomainNameList(final ImmutableList<IdnaDomainName> domainNames) {
        Arguments.checkNotNull(domainNames, "domainNames");
        
        this.domainNames = domainNames;
    }
    
    public boolean isEmpty() {
        return domainNames.isEmpty();
    }
    
    public int size() {
        return domainNames.size();
    }
    
    /**
     * Matches with IdnaDomainName.equals, which is case-sensitive.
     */
    public boolean contains(final IdnaDomainName domainName) {
        return domainNames.contains(domainName);
    }
    
    /**
     * Linear scan over the list. A null argument gives false, because equalsIgnoreCase fails the
     * instanceof test.
     */
    public boolean containsIgnoreCase(final IdnaDomainName domainName) {
        for (final IdnaDomainName entry : domainNames) {
            if (entry.equalsIgnoreCase(domainName)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Ignores order and multiplicity: [a, a] counts as contained in [a].
     */
    public boolean containsAll(final IdnaDomainNameList list) {
        Arguments.checkNotNull(list, "list");
        return domainNames.containsAll(list.domainNames);
    }
    
    /**
     * Returns -1 when absent, and the first match when there are duplicates.
     */
    public int indexOf(final IdnaDomainName domainName) {
        Arguments.checkNotNull(domainName, "domainName");
        return domainNames.indexOf(domainName);
    }
    
    public int lastIndexOf(final IdnaDomainName domainName) {
        Arguments.checkNotNull(domainName, "domainName");
        return domainNames.lastIndexOf(domainName);
    }
    
    public IdnaDomainName get(final int index) {
        return domainNames.get(index);
    }
    
    @Override
    public Iterator<IdnaDomainName> iterator() {
        return domainNames.iterator();
    }
    
    public ListIterator<IdnaDomainName> listIterator() {
        return domainNames.listIterator();
    }
    
    public ListIterator<IdnaDomainName> listIterator(final int index) {
        return domainNames.listIterator(index);
    }
    
    /**
     * Both this method and subList copy into a new immutable list; an empty outcome gives the
     * shared empty instance. subList throws IndexOutOfBoundsException for a bad range.
     */
    public IdnaDomainNameList reverse() {
        return copyOf(domainNames.reverse());
    }
    
    public IdnaDomainNameList subList(final int fromIndex, final int toIndex) {
        return copyOf(domainNames.subList(fromIndex, toIndex));
    }
    
    /**
     * Holds each name's stored string in list order, in a new array on every call.
     */
    public String[] toArray() {
        final String[] array = new String[size()];
        int index = 0;
        for (final IdnaDomainName domainName : domainNames) {
            array[index++] = domainName.toString();
        }
        return array;
    }
    
    /**
     * Each name is stored under the address built from its zero-based position and the list size.
     * A list of three uses (0, 3), (1, 3) and (2, 3).
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        int index = 0;
        for (final IdnaDomainName domainName : domainNames) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), domainName);
        }
        return storeBuilder.build();
    }
    
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }
    
    /**
     * Order and case both matter: [a, b] does not equal [b, a].
     */
    @Override
    public int hashCode() {
        return domainNames.hashCode();
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdnaDomainNameList)) {
            return false;
        }
        final IdnaDomainNameList other = (IdnaDomainNameList) obj;
        if (!domainNames.equals(other.domainNames)) {
            return false;
        }
        return true;
    }
    
    /**
     * Builds a new Store on every call, so the cost grows with the list size.
     */
    @Override
    public String toString() {
        return store().toString();
    }
    
    
    
    
    
    /**
     * Mutable staging area. Each build() takes a snapshot, so the builder can be changed and built
     * again without affecting lists it already produced.
     */
    public static final class Builder {
        
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder newInstance(final int initialCapacity) {
            return new Builder(initialCapacity);
        }
        
        public static Builder copyOf(final Collection<? extends IdnaDomainName> domainNames) {
            return new Builder(domainNames);
        }
        
        public static Builder copyOf(final IdnaDomainNameList source) {
            return new Builder(source);
        }
        
        /**
         * The size of store.stores() only presizes the ArrayList and does not limit how many
         * values are added. Invalid values are skipped, while duplicates and the store's value
         * order are kept.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = Builder.newInstance(store.stores().size());
            for (final String value : store.values()) {
                if (IdnaDomainName.isOk(value)) {
                    builder.add(IdnaDomainName.newInstance(value));
                }
            }
            return builder;
        }
        
        
        
        
        
        private final List<IdnaDomainName> domainNames;
        
        private Builder() {
            this.domainNames = new ArrayList<IdnaDomainName>();
        }
        
        private Builder(final int initialCapacity) {
            this.domainNames = new ArrayList<IdnaDomainName>(initialCapacity);
        }
        
        /**
         * The ArrayList constructor copies the elements, so the builder shares no storage with the
         * caller's collection. Null elements are not checked here and surface only at build().
         */
        private Builder(final Collection<? extends IdnaDomainName> domainNames) {
            Arguments.checkNotNull(domainNames, "domainNames");
            
            this.domainNames = new ArrayList<IdnaDomainName>(domainNames);
        }
        
        private Builder(final IdnaDomainNameList source) {
            Arguments.checkNotNull(source, "source");
            
            this.domainNames = new ArrayList<IdnaDomainName>(source.domainNames);
        }
        
        public int size() {
            return domainNames.size();
        }
        
        public boolean isEmpty() {
            return domainNames.isEmpty();
        }
        
        public boolean contains(final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            return domainNames.contains(domainName);
        }
        
        public boolean containsIgnoreCase(final IdnaDomainName domainName) {
            for (final IdnaDomainName entry : domainNames) {
                if (entry.equalsIgnoreCase(domainName)) {
                    return true;
                }
            }
            return false;
        }
        
        public boolean containsAll(final IdnaDomainNameList list) {
            Arguments.checkNotNull(list, "list");
            
            return domainNames.containsAll(list.domainNames);
        }
        
        /**
         * Rejecting null here keeps null elements out of build() through this path.
         */
        public boolean add(final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            return domainNames.add(domainName);
        }
        
        /**
         * index may equal size() to append; any index outside 0 to size() throws
         * IndexOutOfBoundsException.
         */
        public void add(final int index, final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            domainNames.add(index, domainName);
        }
        
        public boolean addAll(final IdnaDomainNameList list) {
            Arguments.checkNotNull(list, "list");
            
            return domainNames.addAll(list.domainNames);
        }
        
        public boolean addAll(final int index, final IdnaDomainNameList list) {
            Arguments.checkNotNull(list, "list");
            
            return domainNames.addAll(index, list.domainNames);
        }
        
        /**
         * Removes only the first equal element; a later duplicate stays in the list.
         */
        public boolean remove(final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            return domainNames.remove(domainName);
        }
        
        /**
         * Removes by position. A primitive int argument selects this overload rather than
         * remove(IdnaDomainName).
         */
        public IdnaDomainName remove(final int index) {
            return domainNames.remove(index);
        }
        
        /**
         * Removes every occurrence of each listed name: removing [a] from [a, b, a] leaves [b].
         */
        public boolean removeAll(final IdnaDomainNameList list) {
            Arguments.checkNotNull(list, "list");
            
            return domainNames.removeAll(list.domainNames);
        }
        
        /**
         * Keeps all occurrences of the names present in list, including duplicates.
         */
        public boolean retainAll(final IdnaDomainNameList list) {
            Arguments.checkNotNull(list, "list");
            
            return domainNames.retainAll(list.domainNames);
        }
        
        public void clear() {
            domainNames.clear();
        }
        
        public IdnaDomainName get(final int index) {
            return domainNames.get(index);
        }
        
        public IdnaDomainName set(final int index, final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            return domainNames.set(index, domainName);
        }
        
        public int indexOf(final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            
            return domainNames.indexOf(domainName);
        }
        
        public int lastIndexOf(final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            
            return domainNames.lastIndexOf(domainName);
        }
        
        public Iterator<IdnaDomainName> iterator() {
            return domainNames.iterator();
        }
        
        public ListIterator<IdnaDomainName> listIterator() {
            return domainNames.listIterator();
        }
        
        public ListIterator<IdnaDomainName> listIterator(final int index) {
            return domainNames.listIterator(index);
        }
        
        /**
         * Copies the range into a separate builder, so edits to the new builder do not reach this
         * one.
         */
        public Builder subList(final int fromIndex, final int toIndex) {
            return new Builder(domainNames.subList(fromIndex, toIndex));
        }
        
        public String[] toArray() {
            final String[] array = new String[size()];
            int index = 0;
            for (final IdnaDomainName domainName : domainNames) {
                array[index++] = domainName.toString();
            }
            return array;
        }
        
        /**
         * An empty builder yields the shared empty instance, and the builder remains usable
         * afterwards.
         */
        public IdnaDomainNameList build() {
            return IdnaDomainNameList.copyOf(domainNames);
        }
        
        /**
         * Builds a new list on every call just to render it through store().
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
