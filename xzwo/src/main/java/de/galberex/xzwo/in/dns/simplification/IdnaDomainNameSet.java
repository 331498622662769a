/*
 * An immutable, sorted, duplicate-free set of IdnaDomainName values backed by a Guava
 * ImmutableSortedSet, paired with a TreeSet-backed Builder. Both use the names' natural order,
 * which is case-sensitive String order. Two names are the same element only when compareTo returns
 * zero, so "A.org" and "a.org" are both kept. build() snapshots through copyOf, and empty input
 * becomes the shared empty instance. store() and restore() mirror the list class, except that
 * restored values are re-sorted and deduplicated.
 */
package de.galberex.xzwo.in.dns.simplification;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

public final class IdnaDomainNameSet implements Iterable<IdnaDomainName> {
    
    public static IdnaDomainNameSet getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    
    /**
     * Sorts and deduplicates the input: [b.org, a.org, b.org] becomes {a.org, b.org}. Empty input
     * gives the shared empty instance.
     */
    public static IdnaDomainNameSet copyOf(final Collection<IdnaDomainName> domainNames) {
        Arguments.checkNotNull(domainNames, "domainNames");
        
        if (domainNames.isEmpty()) {
            return getEmptyInstance();
        }
        return new IdnaDomainNameSet(ImmutableSortedSet.copyOf(domainNames));
    }
    
    /**
     * Values that fail IdnaDomainName.isOk are dropped, and repeated values collapse to one
     * element.
     */
    public static IdnaDomainNameSet restore(final Store store) {
        return Builder.restore(store).build();
    }
    
    
    
    
    
    private static final IdnaDomainNameSet EMPTY_INSTANCE = new IdnaDomainNameSet(ImmutableSortedSet.of());
    
    
    
    private final ImmutableSortedSet<IdnaDomainName> domainNames;
    
    private IdnaDomainNameSet(final ImmutableSortedSet<IdnaDomainName> domainNames) {
        Arguments.checkNotNull(domainNames, "domainNames");
        
        this.domainNames = domainNames;
    }
    
    public boolean isEmpty() {
        return domainNames.isEmpty();
    }
    
    public int size() {
        return domainNames.size();
    }
    
    public boolean contains(final IdnaDomainName domainName) {
        return domainNames.contains(domainName);
    }
    
    public boolean containsAll(final IdnaDomainNameSet set) {
        Arguments.checkNotNull(set, "set");
        
        return domainNames.containsAll(set.domainNames);
    }
    
    /**
     * The emptiness check is needed because SortedSet.first() throws NoSuchElementException on an
     * empty set; the same applies to last().
     */
    public Optional<IdnaDomainName> first() {
        if (domainNames.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(domainNames.first());
    }
    
    public Optional<IdnaDomainName> last() {
        if (domainNames.isEmpty()) {
            return Optional.empty();
        }
        return Optional.ofNullable(domainNames.last());
    }
    
    @Override
    public Iterator<IdnaDomainName> iterator() {
        return domainNames.iterator();
    }
    
    /**
     * The range is half-open: {a.org, b.org, c.org} from a.org to c.org gives {a.org, b.org}.
     * Guava throws IllegalArgumentException when fromElement sorts after toElement.
     */
    public IdnaDomainNameSet subSet(final IdnaDomainName fromElement, final IdnaDomainName toElement) {
        return copyOf(domainNames.subSet(fromElement, toElement));
    }
    
    /**
     * The array holds the names in ascending order.
     */
    public IdnaDomainName[] toArray() {
        return domainNames.toArray(new IdnaDomainName[size()]);
    }
    
    /**
     * Positions follow the sorted order, so index 0 always holds first().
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
    
    @Override
    public int hashCode() {
        return domainNames.hashCode();
    }
    
    /**
     * True when both sets hold the same names, compared case-sensitively.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdnaDomainNameSet)) {
            return false;
        }
        final IdnaDomainNameSet other = (IdnaDomainNameSet) obj;
        if (!domainNames.equals(other.domainNames)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return store().toString();
    }
    
    
    
    
    
    /**
     * Mutable staging area kept sorted by a TreeSet. Adding a name equal to one already present
     * changes nothing.
     */
    public static final class Builder {
        
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder copyOf(final Collection<? extends IdnaDomainName> domainNames) {
            return new Builder(domainNames);
        }
        
        public static Builder copyOf(final IdnaDomainNameSet source) {
            return new Builder(source);
        }
        
        /**
         * Unlike the list builder, it takes no capacity hint, and values are sorted and
         * deduplicated as they are added.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = Builder.newInstance();
            for (final String value : store.values()) {
                if (IdnaDomainName.isOk(value)) {
                    builder.add(IdnaDomainName.newInstance(value));
                }
            }
            return builder;
        }
        
        
        
        
        
        private final SortedSet<IdnaDomainName> domainNames;
        
        private Builder() {
            this.domainNames = new TreeSet<IdnaDomainName>();
        }
        
        private Builder(final Collection<? extends IdnaDomainName> domainNames) {
            Arguments.checkNotNull(domainNames, "domainNames");
            
            this.domainNames = new TreeSet<IdnaDomainName>(domainNames);
        }
        
        /**
         * Copies into a new TreeSet, so edits made through the builder never reach the immutable
         * source.
         */
        private Builder(final IdnaDomainNameSet source) {
            Arguments.checkNotNull(source, "source");
            
            this.domainNames = new TreeSet<IdnaDomainName>(source.domainNames);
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
        
        public boolean containsAll(final IdnaDomainNameSet set) {
            Arguments.checkNotNull(set, "set");
            
            return domainNames.containsAll(set.domainNames);
        }
        
        /**
         * Returns false and leaves the set unchanged when an equal name is already present.
         */
        public boolean add(final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            return domainNames.add(domainName);
        }
        
        public boolean addAll(final IdnaDomainNameSet set) {
            Arguments.checkNotNull(set, "set");
            
            return domainNames.addAll(set.domainNames);
        }
        
        public boolean remove(final IdnaDomainName domainName) {
            Arguments.checkNotNull(domainName, "domainName");
            return domainNames.remove(domainName);
        }
        
        public boolean removeAll(final IdnaDomainNameSet set) {
            Arguments.checkNotNull(set, "set");
            
            return domainNames.removeAll(set.domainNames);
        }
        
        /**
         * Keeps only the names that also appear in set, compared case-sensitively.
         */
        public boolean retainAll(final IdnaDomainNameSet set) {
            Arguments.checkNotNull(set, "set");
            
            return domainNames.retainAll(set.domainNames);
        }
        
        public void clear() {
            domainNames.clear();
        }
        
        public Optional<IdnaDomainName> first() {
            if (domainNames.isEmpty()) {
                return Optional.empty();
            }
            return Optional.ofNullable(domainNames.first());
        }
        
        public Optional<IdnaDomainName> last() {
            if (domainNames.isEmpty()) {
                return Optional.empty();
            }
            return Optional.ofNullable(domainNames.last());
        }
        
        public Iterator<IdnaDomainName> iterator() {
            return domainNames.iterator();
        }
        
        public IdnaDomainName[] toArray() {
            return domainNames.toArray(new IdnaDomainName[size()]);
        }
        
        /**
         * Snapshots the sorted contents into a new immutable set, and an empty builder gives the
         * shared empty instance.
         */
        public IdnaDomainNameSet build() {
            return IdnaDomainNameSet.copyOf(domainNames);
        }
        
        /**
         * Builds a new set on every call just to render it through store().
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
