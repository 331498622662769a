package de.galberex.xzwo.telms;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.maps.BaseEnumMap;

import java.util.EnumMap;
import java.util.Map;

/**
 * Map of signal types to TeLMs signals.
 *
 */
public final class TelmsSignalTypeToTelmsSignalMap
    extends BaseEnumMap<TelmsSignalType, TelmsSignal, TelmsSignalTypeToTelmsSignalMap.Builder,
            TelmsSignalTypeToTelmsSignalMap> {
    /**
     * A single shared empty map, so copyOf() of an empty map does not allocate.
     */
    private static final TelmsSignalTypeToTelmsSignalMap EMPTY_INSTANCE =
            new TelmsSignalTypeToTelmsSignalMap(ImmutableMap.of());

    /**
     * Gets an empty TelmsSignalTypeToTelmsSignalMap instance.
     *
     * @return the empty TelmsSignalTypeToTelmsSignalMap instance
     */
    public static TelmsSignalTypeToTelmsSignalMap getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Copies a Java Map<TelmsSignalType,TelmsSignal>.
     *
     * @param map the map to copy
     *
     * @return the copied TelmsSignalTypeToTelmsSignalMap
     */
    public static TelmsSignalTypeToTelmsSignalMap copyOf(Map<TelmsSignalType, TelmsSignal> map) {
        // A null map is rejected here, before the emptiness check.
        Arguments.checkNotNull(map, "map");

        // Every empty input returns the same shared instance.
        if (map.isEmpty()) {
            return getEmptyInstance();
        }

        // The immutable enum map holds its own snapshot of the entries, so later changes to the
        // caller's map do not show through.
        return new TelmsSignalTypeToTelmsSignalMap(Maps.immutableEnumMap(map));
    }

    /**
     * Extracts the TelmsSignalTypeToTelmsSignalMap from the given Store.
     *
     * <p>The given Store is expected to have been created via {@link TelmsSignalTypeToTelmsSignalMap#store()}.
     *
     * @param store the Store
     *
     * @return the TelmsSignalTypeToTelmsSignalMap
     */
    public static TelmsSignalTypeToTelmsSignalMap restore(Store store) {
        // Delegates to the builder, so the same skipping rules apply: entries that are not nested
        // stores, or whose key is not a known type name, are dropped without an error.
        return Builder.restore(store).build();
    }

    private TelmsSignalTypeToTelmsSignalMap(ImmutableMap<TelmsSignalType, TelmsSignal> map) {
        super(map);
    }

    /**
     * Stores this TelmsSignalTypeToTelmsSignalMap into a Store.
     *
     * @return the store
     */
    public Store store() {
        // Each entry is written under an address equal to the key's name string, with the signal's
        // own store as the value. restore() reads it back by parsing that address.
        Store.Builder storeBuilder = Store.Builder.newInstance();

        for (Map.Entry<TelmsSignalType, TelmsSignal> entry : entrySet()) {
            storeBuilder.setStore(StoreAddress.newInstance(entry.getKey().toString()), entry.getValue().store());
        }

        return storeBuilder.build();
    }

    @Override
    public String toString() {
        // The string form is the store form, so two maps with equal entries print the same.
        return store().toString();
    }

    @Override
    protected TelmsSignalTypeToTelmsSignalMap copyOfImpl(ImmutableMap<TelmsSignalType, TelmsSignal> map) {
        return new TelmsSignalTypeToTelmsSignalMap(map);
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableMap<TelmsSignalType, TelmsSignal> map) {
        return new Builder(map);
    }

    /**
     * Builder for {@link TelmsSignalTypeToTelmsSignalMap}.
     *
     * @see TelmsSignalTypeToTelmsSignalMap
     */
    @SuppressWarnings("checkstyle:MissingJavadocMethod")
    public static final class Builder
        extends BaseEnumMap.Builder<TelmsSignalType, TelmsSignal, TelmsSignalTypeToTelmsSignalMap,
                Builder> {
        /**
         * Creates a new Builder.
         *
         * @return the Builder
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a new Builder using a Java Map<TelmsSignalType,TelmsSignal> as initial state.
         *
         * @param map the map
         *
         * @return the Builder
         */
        public static Builder copyOf(Map<TelmsSignalType, TelmsSignal> map) {
            return new Builder(map);
        }

        /**
         * Creates a new Builder copying the state of a TelmsSignalTypeToTelmsSignalMap.
         *
         * @param map the TelmsSignalTypeToTelmsSignalMap to copy
         *
         * @return the Builder
         */
        public static Builder copyOf(TelmsSignalTypeToTelmsSignalMap map) {
            return new Builder(map);
        }

        /**
         * Extracts the TelmsSignalTypeToTelmsSignalMap from the given Store.
         *
         * <p>The given Store is expected to have been created via {@link TelmsSignalTypeToTelmsSignalMap#store()}.
         * Entries without a nested store or with an unknown signal type are skipped.
         *
         * @param store the Store
         *
         * @return the Builder
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            // Unreadable entries are skipped, not reported, so a store written by code with more
            // signal types still restores the known ones.
            for (Store.Entry entry : store.entries()) {
                if (!entry.hasStore()) {
                    continue;
                }

                // The address is parsed back through fromString(). It must match the name string
                // that store() wrote.
                Optional<TelmsSignalType> signalType = TelmsSignalType.fromString(entry.getAddress().toString());
                if (!signalType.isPresent()) {
                    continue;
                }

                // Only TelmsSignal.restore() deals with the nested store's contents.
                TelmsSignal signal = TelmsSignal.restore(entry.getStore());
                // If two entries resolve to the same type, the one put later takes its place.
                builder.put(signalType.get(), signal);
            }

            return builder;
        }

        private Builder() {
            super(TelmsSignalType.class);
        }

        private Builder(Map<TelmsSignalType, TelmsSignal> map) {
            super(map, TelmsSignalType.class);
        }

        private Builder(TelmsSignalTypeToTelmsSignalMap map) {
            super(map, TelmsSignalType.class);
        }

        /**
         * Stores this TelmsSignalTypeToTelmsSignalMap into a Store.
         *
         * @return the store
         */
        public Store store() {
            // Builds an immutable map first, so the output is the same as calling store() on the
            // built map.
            return build().store();
        }

        @Override
        protected TelmsSignalTypeToTelmsSignalMap copyOfImpl(EnumMap<TelmsSignalType, TelmsSignal> map) {
            // Goes through copyOf() so that an empty builder yields the shared empty instance.
            return TelmsSignalTypeToTelmsSignalMap.copyOf(map);
        }
    }
}
