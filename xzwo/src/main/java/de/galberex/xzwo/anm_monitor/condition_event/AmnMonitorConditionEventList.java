/*
 * Immutable list of condition events built on BaseArrayList, with a mutable nested Builder and
 * conversion to and from a Store. store writes each element's Store as a sub-store addressed by
 * its position and the list size; restore walks the sub-stores of a Store, restoring each element
 * and dropping any that fail. An empty result from copyOf is one shared instance. The protected
 * copy hooks on the list and on the builder let the base classes create objects of this concrete
 * type.
 */
package de.galberex.xzwo.anm_monitor.condition_event;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@Immutable
public final class AmnMonitorConditionEventList extends BaseArrayList<AmnMonitorConditionEvent, AmnMonitorConditionEventList.Builder, AmnMonitorConditionEventList> {

// Static Factories

    @Nonnull
    private static final AmnMonitorConditionEventList EMPTY_INSTANCE = new AmnMonitorConditionEventList(ImmutableList.of());

    @Nonnull
    public static AmnMonitorConditionEventList getEmptyInstance() {
        // One shared instance serves empty results; sharing works because the backing
        // ImmutableList cannot change.
        return EMPTY_INSTANCE;
    }

    @Nonnull
    public static AmnMonitorConditionEventList copyOf(final Collection<AmnMonitorConditionEvent> collection) {
        Arguments.checkNotNull(collection, "collection");

        if (collection.isEmpty()) {
            return getEmptyInstance();
        }

        // ImmutableList.copyOf detaches the list from the caller's collection and rejects null
        // elements.
        return new AmnMonitorConditionEventList(ImmutableList.copyOf(collection));
    }

    @Nonnull
    public static AmnMonitorConditionEventList restore(final Store store) {
        // Unlike the element's restore, this never throws PbRestorationException, because the
        // builder drops entries that fail.
        return Builder.restore(store).build();
    }

// POJO

    private AmnMonitorConditionEventList(final ImmutableList<AmnMonitorConditionEvent> confirmEntries) {
        super(confirmEntries);
    }

    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The counter gives each element its position; for three elements the addresses come from
        // fromIndex(0, 3), fromIndex(1, 3) and fromIndex(2, 3).
        int idx = 0;
        for (final AmnMonitorConditionEvent confirmEntry : list) {
            storeBuilder.setStore(StoreAddress.fromIndex(idx++, size()), confirmEntry.store());
        }

        return storeBuilder.build();
    }

// List

    @Nonnull
    @Override
    public AmnMonitorConditionEvent[] toArray() {
        // A typed array sized to the list, so callers get AmnMonitorConditionEvent[] rather than
        // Object[].
        return list.toArray(new AmnMonitorConditionEvent[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected AmnMonitorConditionEventList copyOfImpl(final List<AmnMonitorConditionEvent> collection) {
        // Unlike copyOf, this hook does not map an empty list to the shared empty instance.
        return new AmnMonitorConditionEventList(ImmutableList.copyOf(collection));
    }

    @Override
    protected AmnMonitorConditionEventList.Builder copyToBuilderImpl(final ImmutableList<AmnMonitorConditionEvent> list) {
        return new AmnMonitorConditionEventList.Builder(list);
    }

// Builder

    @NotThreadSafe
    public static final class Builder extends BaseArrayList.Builder<AmnMonitorConditionEvent, AmnMonitorConditionEventList, AmnMonitorConditionEventList.Builder> {

        public static AmnMonitorConditionEventList.Builder newInstance() {
            return new AmnMonitorConditionEventList.Builder();
        }

        public static AmnMonitorConditionEventList.Builder newInstance(final int initialCapacity) {
            return new AmnMonitorConditionEventList.Builder(initialCapacity);
        }

        public static AmnMonitorConditionEventList.Builder copyOf(final Collection<AmnMonitorConditionEvent> collection) {
            return new AmnMonitorConditionEventList.Builder(collection);
        }

        public static AmnMonitorConditionEventList.Builder copyOf(final AmnMonitorConditionEventList source) {
            return new AmnMonitorConditionEventList.Builder(source);
        }

        public static AmnMonitorConditionEventList.Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            // Capacity is the number of sub-stores, an upper bound, since failing entries are
            // skipped.
            final Builder builder = AmnMonitorConditionEventList.Builder.newInstance(store.stores().size());

            for (final Store addressStore : store.stores()) {
                try {
                    // An entry whose object name does not restore throws, so it is left out, and
                    // the resulting list can be shorter than the number of sub-stores with no
                    // other sign of the loss.
                    builder.add(AmnMonitorConditionEvent.restore(addressStore));
                } catch (final PbRestorationException ex) {
                    // ignore
                }
            }

            return builder;
        }

// Builder

        private Builder() {
        }

        private Builder(final int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(final Collection<AmnMonitorConditionEvent> collection) {
            super(collection);
        }

        private Builder(final AmnMonitorConditionEventList source) {
            super(source);
        }

// BaseArrayList.Builder

        @Override
        public AmnMonitorConditionEvent[] toArray() {
            return list.toArray(new AmnMonitorConditionEvent[size()]);
        }

        public Store store() {
            return build().store();
        }

        @Override
        protected AmnMonitorConditionEventList.Builder copyOfImpl(final List<AmnMonitorConditionEvent> list) {
            return copyOf(list);
        }

        @Override
        protected AmnMonitorConditionEventList copyToListImpl(final ArrayList<AmnMonitorConditionEvent> list) {
            // Goes through the list's copyOf, so building from an empty builder returns the shared
            // empty instance.
            return AmnMonitorConditionEventList.copyOf(list);
        }
    }
}
