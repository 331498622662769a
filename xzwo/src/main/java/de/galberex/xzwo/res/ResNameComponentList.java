/*
 * Holds an immutable, ordered list of ResNameComponent values on top of BaseArrayList, with a
 * mutable Builder for growing or restoring a list. The list and its builder convert into each
 * other through the copyOfImpl, copyToBuilderImpl and copyToListImpl hooks. Empty results from of,
 * copyOf and the builder's copyToListImpl reuse one shared empty instance. A list is written to a
 * Store as one indexed value per component and read back by Builder.restore, which keeps only the
 * strings that pass ResNameComponent.isOk.
 */
package de.galberex.xzwo.res;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of resource name components.
 */
public final class ResNameComponentList extends BaseArrayList<ResNameComponent, ResNameComponentList.Builder, ResNameComponentList> {
    
    /**
     * The empty instance.
     */
    private static final ResNameComponentList EMPTY_INSTANCE = new ResNameComponentList(ImmutableList.of());
    
    /**
     * Returns the empty instance.
     */
    public static ResNameComponentList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    
    /**
     * Creates an instance from a variable amount of elements.
     */
    public static ResNameComponentList of(ResNameComponent... elements) {
        // ImmutableList.copyOf rejects null elements with a NullPointerException, so a list built
        // here never holds null.
        Arguments.checkNotNull(elements, "elements");
        // Zero elements return the shared empty instance, so every empty list made here is the
        // same object.
        if (elements.length == 0) {
            return getEmptyInstance();
        } else {
            return new ResNameComponentList(ImmutableList.copyOf(elements));
        }
    }
    
    /**
     * Creates an instance from a collection.
     */
    public static ResNameComponentList copyOf(Collection<ResNameComponent> collection) {
        Arguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        } else {
            return new ResNameComponentList(ImmutableList.copyOf(collection));
        }
    }
    
    /**
     * Restores an instance from a Store representation.
     */
    public static ResNameComponentList restore(Store store) {
        return ResNameComponentList.Builder.restore(store).build();
    }
    
    private ResNameComponentList(ImmutableList<ResNameComponent> list) {
        super(list);
    }
    
    /**
     * Returns this instance as a Store representation.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        int index = 0;
        // Element i of n becomes StoreAddress.fromIndex(i, n); for example three components get
        // fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3).
        for (ResNameComponent component : list) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, size()), component);
        }
        return storeBuilder.build();
    }
    
    @Override
    public ResNameComponent[] toArray() {
        // Returns a typed array sized to the list rather than Object[].
        return list.toArray(new ResNameComponent[size()]);
    }
    
    @Override
    public String toString() {
        return store().toString();
    }
    
    @Override
    protected ResNameComponentList copyOfImpl(List<ResNameComponent> list) {
        // Unlike of and copyOf, this always makes a new instance, even for an empty list.
        return new ResNameComponentList(ImmutableList.copyOf(list));
    }
    
    @Override
    protected Builder copyToBuilderImpl(ImmutableList<ResNameComponent> list) {
        return new Builder(list);
    }
    
    // @formatter:off
    // @editor-fold defaultstate="collapsed" desc="Builder">
    // @formatter:on
    public static final class Builder extends BaseArrayList.Builder<ResNameComponent, ResNameComponentList, Builder> {
        public static Builder newInstance() {
            return new Builder();
        }
        
        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }
        
        public static Builder copyOf(Collection<ResNameComponent> collection) {
            return new Builder(collection);
        }
        
        public static Builder copyOf(ResNameComponentList source) {
            return new Builder(source);
        }
        
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            // The capacity is the number of stored values, an upper bound because rejected strings
            // are skipped.
            Builder builder = newInstance(store.values().size());
            for (String componentString : store.values()) {
                // A string that fails isOk is dropped without an error, so the restored list can
                // hold fewer components than were stored.
                if (ResNameComponent.isOk(componentString)) {
                    builder.add(ResNameComponent.newInstance(componentString));
                }
            }
            return builder;
        }
        
        private Builder() {
        }
        
        private Builder(int initialCapacity) {
            super(initialCapacity);
        }
        
        private Builder(Collection<ResNameComponent> collection) {
            super(collection);
        }
        
        private Builder(ResNameComponentList source) {
            super(source);
        }
        
        @Override
        public ResNameComponent[] toArray() {
            // The cast relies on the base builder keeping its elements in an ArrayList.
            return ((ArrayList<ResNameComponent>)list).toArray(new ResNameComponent[size()]);
        }
        
        public Store store() {
            return build().store();
        }
        
        @Override
        protected Builder copyOfImpl(List<ResNameComponent> list) {
            return copyOf(list);
        }
        
        @Override
        protected ResNameComponentList copyToListImpl(ArrayList<ResNameComponent> list) {
            // Goes through copyOf, so an empty builder yields the shared empty instance and a null
            // element is rejected.
            return ResNameComponentList.copyOf(list);
        }
        
    }
}
