package de.galberex.xzwo.anm_monitor.statistics;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.NotEmptyString;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Object representing a map of name-statistics-tuples.
 * <p>
 * The order (iteration order) of the map does not change.
 * The order is defined by the natural order of the {@link NotEmptyString names}.
 * </p>
 * <p>
 * Use the {@link Builder} to create this object in a builder pattern.
 * </p>
 *
 * @see Builder
 * @see AnmMonitorStatisticsRoute
 * @see NotEmptyString
 */
public final class AnmMonitorStatisticsRouteMap {

    /**
     * The empty immutable {@code AnmMonitorStatisticsRouteMap} singleton.
     */
    private static final AnmMonitorStatisticsRouteMap EMPTY_INSTANCE =
            new AnmMonitorStatisticsRouteMap(ImmutableMap.of());


    /**
     * Returns the empty immutable {@code AnmMonitorStatisticsRouteMap} singleton.
     *
     * @return the empty immutable {@code AnmMonitorStatisticsRouteMap} singleton.
     */
    public static AnmMonitorStatisticsRouteMap getEmptyInstance() {
        // Shared by every empty result of copyOf, so empty maps are not allocated repeatedly;
        // callers may get this same instance back from build() on an empty builder.
        return EMPTY_INSTANCE;
    }

    /**
     * Create an immutable {@code AnmMonitorStatisticsRouteMap} from the specified {@code Map}
     * of {@link NotEmptyString} to {@link AnmMonitorStatisticsRoute}.
     *
     * @param map the map, must not be null
     * @return an immutable {@code AnmMonitorStatisticsRouteMap}
     */
    public static AnmMonitorStatisticsRouteMap copyOf(final Map<NotEmptyString, AnmMonitorStatisticsRoute> map) {

        // Checked before isEmpty so a null map fails with the argument name rather than a bare
        // NullPointerException from the call.
        Arguments.checkNotNull(map, "map");

        // An empty input always returns the singleton, so two empty maps are the same object as
        // well as equal.
        if (map.isEmpty()) {
            return getEmptyInstance();
        }

        // ImmutableMap.copyOf keeps the iteration order of the given map; sorted order holds only
        // when the caller passes a sorted map, as Builder.build does with its TreeMap.
        return new AnmMonitorStatisticsRouteMap(ImmutableMap.copyOf(map));
    }

    /**
     * Reconstructs an object of {@code AnmMonitorStatisticsRouteMap} from a {@link Store}.
     * The reconstructed object will be mapped as good as possible, but may have fewer entries compared to a previous object.
     * <p>
     * A call of {@code o.equals(AnmMonitorStatisticsRouteMap.restore(o.store()))} does not necessarily return {@code true}.
     * </p>
     *
     * @param store a {@code Store} with the referenced entry, must not be null
     * @return a new {@code AnmMonitorStatisticsRouteMap} object with the reconstructed information from the {@link Store}
     * @throws NullPointerException if {@code store} is null
     * @see #store
     */
    public static AnmMonitorStatisticsRouteMap restore(final Store store) {
        // Entries the builder cannot read are skipped there, so the result may have fewer entries
        // than the map that was stored.
        return Builder.restore(store).build();
    }


    /**
     * Immutable map of the route statistics.
     */
    private final ImmutableMap<NotEmptyString, AnmMonitorStatisticsRoute> map;

    /**
     * The hash code for this object.
     */
    private int hash;


    /**
     * Constructs an {@code AnmMonitorStatisticsRouteMap} object from an immutable map.
     *
     * @param map The map with the route statistics, must not be null
     */
    private AnmMonitorStatisticsRouteMap(final ImmutableMap<NotEmptyString, AnmMonitorStatisticsRoute> map) {

        Arguments.checkNotNull(map, "map");

        // The map is an ImmutableMap, so the views returned by entrySet, names and
        // statisticsCollection cannot be used to change this object.
        this.map = map;
    }


    /**
     * Checks whether this objects has entries in the map.
     *
     * @return {@code true}, if this map is empty, {@code false} otherwise
     */
    public boolean isEmpty() {

        return map.isEmpty();
    }

    /**
     * Returns the size of the map.
     *
     * @return the size of the map
     */
    public int size() {

        return map.size();
    }

    /**
     * Checks the existence of an entry for the specified {@link NotEmptyString name}.
     *
     * @param name the name, must not be null
     * @return {@code true} if an entry with the specified name exists in the map, {@code false} otherwise
     * @throws NullPointerException if {@code name} is null
     */
    public boolean contains(final NotEmptyString name) {

        Arguments.checkNotNull(name, "name");

        // Lookup uses equals and hashCode of NotEmptyString, not the natural order.
        return this.map.containsKey(name);
    }

    /**
     * Checks whether the specified {@link AnmMonitorStatisticsRoute statistics} are contained in the map.
     *
     * @param statistics the statistics to check, must not be null
     * @return {@code true} if the specified {@code statistics} are contained in the map, {@code false} otherwise
     * @throws NullPointerException if {@code statistics} are null
     */
    public boolean contains(final AnmMonitorStatisticsRoute statistics) {

        Arguments.checkNotNull(statistics, "statistics");

        // This is a linear scan over all values, so the cost grows with the size of the map.
        return this.map.containsValue(statistics);
    }

    /**
     * Gets the entry set of the map.
     *
     * @return the set of map entries, maping {@link NotEmptyString names} to {@link AnmMonitorStatisticsRoute}
     */
    public Set<Map.Entry<NotEmptyString, AnmMonitorStatisticsRoute>> entrySet() {

        return this.map.entrySet();
    }

    /**
     * Gets the {@link AnmMonitorStatisticsRoute statistics} for the specified {@link NotEmptyString name} from the map.
     * <p>
     * This method delivers an {@link Optional} object, because the statistics may be stored in the map or not.
     * </p>
     *
     * @param name the name to retrieve the {@link AnmMonitorStatisticsRoute statistics} for, must not be null
     * @return the {@link AnmMonitorStatisticsRoute statistics} from the map for the received {@link NotEmptyString name}
     */
    public Optional<AnmMonitorStatisticsRoute> get(final NotEmptyString name) {

        Arguments.checkNotNull(name, "name");

        // The map never holds null values, so an empty Optional means only that the name is
        // absent.
        return Optional.ofNullable(map.get(name));
    }

    /**
     * Gets a Set of the {@link NotEmptyString names} in this map.
     *
     * @return a Set of the {@link NotEmptyString names} in this map
     */
    public Set<NotEmptyString> names() {

        return map.keySet();
    }

    /**
     * Gets a collection of the {@link AnmMonitorStatisticsRoute} in this map.
     *
     * @return a collection of the {@link AnmMonitorStatisticsRoute} in this map
     */
    public Collection<AnmMonitorStatisticsRoute> statisticsCollection() {

        return map.values();
    }

    /**
     * Returns a new {@link Builder} object for a new {@code AnmMonitorStatisticsRouteMap} object,
     * pre-filled with the values of this object.
     *
     * @return an {@code Builder.} pre-filled with this object
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Returns a {@link Store} representation of this map.
     * <p>
     * Each entry is stored with its name as value and its statistics as sub-store.
     * The write order is given by the ascending order of the {@link NotEmptyString names}.
     * </p>
     *
     * @return a {@link Store} representation of this map
     */
    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // Addresses are zero-based here, while CapiControllerList.store starts its indices at 1.
        int index = 0;
        for (final Map.Entry<NotEmptyString, AnmMonitorStatisticsRoute> entry : this.map.entrySet()) {

            // The total size is passed with each index, presumably so StoreAddress can size the
            // address consistently for all entries, e.g. index 3 of 12 entries.
            final StoreAddress address = StoreAddress.fromIndex(index++, map.size());

            // The name goes into the entry value and the statistics into the sub-store;
            // Builder.restore reads both back from these same places.
            storeBuilder.set(new Store.Entry(address, entry.getKey().toString(), entry.getValue().store()));
        }

        return storeBuilder.build();
    }

    /**
     * Returns a hash code for this {@code AnmMonitorStatisticsRouteMap}.
     *
     * @return a hash code for this {@code AnmMonitorStatisticsRouteMap}
     */
    @Override
    public int hashCode() {

        int result = this.hash;

        // Zero marks "not yet computed", so a map whose real hash is 0 recomputes on every call;
        // that is harmless because the map is immutable. The unsynchronised write is benign since
        // every thread computes the same value.
        if (result == 0) {

            result = this.map.hashCode();

            this.hash = result;
        }

        return result;
    }

    /**
     * Compares this {@code AnmMonitorStatisticsRouteMap} to the specified {@code Object}.
     *
     * @param obj the object to compare this {@code AnmMonitorStatisticsRouteMap} against, maybe null
     * @return {@code true} if the given {@code Object} is an {@code AnmMonitorStatisticsRouteMap}
     * and its field values are equal to the ones in this {@code AnmMonitorStatisticsRouteMap},
     * {@code false} otherwise
     */
    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnmMonitorStatisticsRouteMap)) {
            return false;
        }

        final AnmMonitorStatisticsRouteMap other = (AnmMonitorStatisticsRouteMap) obj;

        // This is a shortcut only when both hashes are already cached; unequal cached hashes prove
        // the maps differ without comparing entries.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        // Map equality ignores iteration order, so two maps with the same entries in a different
        // order are equal.
        if (!this.map.equals(other.map)) {
            return false;
        }

        return true;
    }

    /**
     * Returns a printable, final {@link String} for this {@code AnmMonitorStatisticsRouteMap}.
     * <p>
     * The format is not guaranteed and may change in future.
     * </p>
     *
     * @return a printable representation
     */
    @Override
    public String toString() {

        // This builds a full Store on every call, so it costs as much as store().
        return store().toString();
    }


    /**
     * Class to create an {@code AnmMonitorStatisticsRouteMap} object.
     */
    public static final class Builder {

        /**
         * Returns a new empty {@code AnmMonitorStatisticsRouteMap} builder object.
         *
         * @return a new {@link Builder}
         */
        public static Builder newInstance() {

            return new Builder();
        }

        /**
         * Returns a new {@code AnmMonitorStatisticsRouteMap} builder object
         * with the {@link AnmMonitorStatisticsRoute} values and {@link NotEmptyString names}
         * from the given map.
         *
         * @param map {@link Map} with {@link NotEmptyString names} as keys and {@link AnmMonitorStatisticsRoute} as values,
         *            must not be null
         * @return a new {@code AnmMonitorStatisticsRouteMap} builder object with the elements
         * (mapping the {@link NotEmptyString names} from the keys to {@link AnmMonitorStatisticsRoute}
         * from the values) from the given map
         */
        public static Builder copyOf(final Map<NotEmptyString, AnmMonitorStatisticsRoute> map) {

            return new Builder(map);
        }

        /**
         * Returns a new {@code AnmMonitorStatisticsRouteMap} builder object
         * with mappings from the given {@code AnmMonitorStatisticsRouteMap} object.
         *
         * @param source a {@link AnmMonitorStatisticsRouteMap} with the route statistics, must not be null
         * @return a new {@code AnmMonitorStatisticsRouteMap} builder object with the mappings from the given {@code source}
         * @throws NullPointerException if {@code source} is null
         */
        public static Builder copyOf(final AnmMonitorStatisticsRouteMap source) {

            return new Builder(source);
        }

        /**
         * Returns a new {@link Builder} object reconstructed from a {@link Store}.
         * The reconstructed map object of the map will be mapped as good as possible,
         * but may have fewer entries compared to a previous object.
         * <p>
         * The order of entries in the map will be always sorted ascending by the natural order
         * of the {@link NotEmptyString names}.
         * </p>
         *
         * @param store the {@link Store} with the mapping, must not be null
         * @return a new {@link Builder} object with the reconstructed mappings from the {@link Store}
         * @throws NullPointerException if {@code store} is null
         * @see #store
         */
        public static Builder restore(final Store store) {

            Arguments.checkNotNull(store, "store");

            final Builder builder = Builder.newInstance();

            for (final Store.Entry entry : store.entries()) {

                final Optional<Store> statisticsStore = entry.getOptionalStore();

                // An entry without a sub-store carries no statistics and is dropped, which is why
                // restore may return fewer entries.
                if (!statisticsStore.isPresent()) {
                    continue;
                }

                // A missing or empty name cannot form a NotEmptyString, so that entry is dropped
                // too.
                final Optional<NotEmptyString> name = NotEmptyString.fromString(entry.getOptionalValue());

                if (!name.isPresent()) {
                    continue;
                }

                // A duplicate name in the store overwrites the earlier entry, so the last one
                // wins.
                builder.put(name.get(), AnmMonitorStatisticsRoute.restore(statisticsStore.get()));
            }

            return builder;
        }


        /**
         * The map with name-to-route-statistics mappings.
         */
        private final Map<NotEmptyString, AnmMonitorStatisticsRoute> map;


        /**
         * Constructs an empty {@code AnmMonitorStatisticsRouteMap} builder object.
         */
        private Builder() {

            // The TreeMap keeps the keys in the natural order of NotEmptyString; that order
            // becomes the iteration and store order of the built map.
            this.map = new TreeMap<>();
        }

        /**
         * Constructs an {@code AnmMonitorStatisticsRouteMap} builder object
         * with {@link NotEmptyString names} from the example {@code map}.
         *
         * @param map the example {@link Map} with the {@link NotEmptyString names}
         *            and {@link AnmMonitorStatisticsRoute statistics},
         *            must not be null
         */
        private Builder(final Map<NotEmptyString, AnmMonitorStatisticsRoute> map) {

            Arguments.checkNotNull(map, "map");

            // The entries are copied into a new TreeMap, so the builder is independent of the
            // caller's map and re-sorted by name. A null key fails here.
            this.map = new TreeMap<>(map);
        }

        /**
         * Constructs an {@code AnmMonitorStatisticsRouteMap} builder object with the mappings
         * from the {@link AnmMonitorStatisticsRouteMap source object}.
         *
         * @param source the source object with the mappings, must not be null
         */
        private Builder(final AnmMonitorStatisticsRouteMap source) {

            Arguments.checkNotNull(source, "source");

            this.map = new TreeMap<>(source.map);
        }


        /**
         * Returns the size of the map.
         *
         * @return the size of the map
         */
        public int size() {

            return map.size();
        }

        /**
         * Checks whether this objects has entries in the map.
         *
         * @return {@code true}, if this map is empty, {@code false} otherwise
         */
        public boolean isEmpty() {

            return map.isEmpty();
        }

        /**
         * Checks the existence of an entry for the specified {@link NotEmptyString name}.
         *
         * @param name the name, must not be null
         * @return {@code true} if an entry with the specified name exists in the map, {@code false} otherwise
         */
        public boolean contains(final NotEmptyString name) {

            Arguments.checkNotNull(name, "name");

            return this.map.containsKey(name);
        }

        /**
         * Checks whether the specified {@link AnmMonitorStatisticsRoute statistics} are contained in the map.
         *
         * @param statistics the statistics to check, must not be null
         * @return {@code true} if the specified {@code statistics} are contained in the map, {@code false} otherwise
         */
        public boolean contains(final AnmMonitorStatisticsRoute statistics) {

            Arguments.checkNotNull(statistics, "statistics");

            return this.map.containsValue(statistics);
        }

        /**
         * Gets the {@link AnmMonitorStatisticsRoute} from the map for the specified {@link NotEmptyString name}.
         * <p>
         * This method delivers an {@link Optional} object, because the statistics may be stored in the map or not.
         * </p>
         *
         * @param name the {@link NotEmptyString name} to retrieve the {@link AnmMonitorStatisticsRoute statistics} for, must not be null
         * @return the {@link AnmMonitorStatisticsRoute statistics} from the map for the received {@link NotEmptyString name}
         * @throws NullPointerException if {@code name} is null
         */
        public Optional<AnmMonitorStatisticsRoute> get(final NotEmptyString name) {

            Arguments.checkNotNull(name, "name");

            return Optional.ofNullable(this.map.get(name));
        }

        /**
         * Puts an arbitrary route {@link AnmMonitorStatisticsRoute statistics} object
         * into the map with the specified {@link NotEmptyString name}.
         *
         * @param name       the {@link NotEmptyString name} for the {@link AnmMonitorStatisticsRoute statistics} to put, must not be null
         * @param statistics the {@link AnmMonitorStatisticsRoute statistics} to put into the map, must not be null
         * @return an {@link Optional} object with an replaced {@link AnmMonitorStatisticsRoute statistics} value,
         * or an empty {@link Optional} object, if this is the first time, this key is put in this map
         * @throws NullPointerException if {@code name} is null, or if {@code statistics} is null
         */
        public Optional<AnmMonitorStatisticsRoute> put(final NotEmptyString name,
                                                       final AnmMonitorStatisticsRoute statistics) {

            Arguments.checkNotNull(name, "name");
            Arguments.checkNotNull(statistics, "statistics");

            // Calling put again with the same name replaces the value and returns the old one.
            return Optional.ofNullable(this.map.put(name, statistics));
        }

        /**
         * Removes the {@link AnmMonitorStatisticsRoute statistics} entry from the map
         * for the specified {@link NotEmptyString name}.
         *
         * @param name the name, for which the {@link AnmMonitorStatisticsRoute statistics} to be removed, must not be null
         * @return the previously mapped {@link AnmMonitorStatisticsRoute statistics}
         * @throws NullPointerException if {@code name} is null
         */
        public Optional<AnmMonitorStatisticsRoute> remove(final NotEmptyString name) {

            Arguments.checkNotNull(name, "name");

            return Optional.ofNullable(this.map.remove(name));
        }

        /**
         * Copies all mappings from the specified {@link AnmMonitorStatisticsRouteMap map} to this {@link Map map}.
         * The effect of this call is equivalent to that of calling  put(k, v) on
         * this map once for each mapping from key k to value v in the specified map.
         * The behavior of this operation is undefined if the specified
         * map is modified while the operation is in progress.
         *
         * @param map the mapping to be stored in this map, must not be null
         * @throws NullPointerException if {@code map} is null
         */
        public void putAll(final AnmMonitorStatisticsRouteMap map) {

            Arguments.checkNotNull(map, "map");

            // Entries that already exist in this builder are overwritten by those of the given
            // map.
            this.map.putAll(map.map);
        }

        /**
         * Copies all mappings from the specified {@link Builder map builder} to this {@link Map map}.
         * The effect of this call is equivalent to that of calling  put(k, v) on
         * this map once for each mapping from key k to value v in the specified map.
         * The behavior of this operation is undefined if the specified
         * map is modified while the operation is in progress.
         *
         * @param mapBuilder the mapping to be stored in this map, must not be null
         * @throws NullPointerException if {@code mapBuilder} is null
         */
        public void putAll(final Builder mapBuilder) {

            Arguments.checkNotNull(mapBuilder, "mapBuilder");

            this.map.putAll(mapBuilder.map);
        }

        /**
         * Copies all mappings from the specified {@link Map map} to this {@link Map map}.
         * The effect of this call is equivalent to that of calling  put(k, v) on
         * this map once for each mapping from key k to value v in the specified map.
         * The behavior of this operation is undefined if the specified
         * map is modified while the operation is in progress.
         *
         * @param map the mapping to be stored in this map, must not be null
         * @throws NullPointerException if {@code map} is null
         */
        public void putAll(final Map<NotEmptyString, AnmMonitorStatisticsRoute> map) {

            Arguments.checkNotNull(map, "map");

            this.map.putAll(map);
        }

        /**
         * Clears the map from all entries.
         */
        public void clear() {

            this.map.clear();
        }

        /**
         * Gets a Set of the {@link NotEmptyString names} in this map.
         *
         * @return a Set of the {@link NotEmptyString names} in this map
         */
        public Set<NotEmptyString> names() {

            // This is a live view of the builder's TreeMap, so removing through it changes the
            // builder.
            return map.keySet();
        }

        /**
         * Gets a collection of the {@link AnmMonitorStatisticsRoute} in this map.
         *
         * @return a collection of the {@link AnmMonitorStatisticsRoute} in this map
         */
        public Collection<AnmMonitorStatisticsRoute> statisticsCollection() {

            return map.values();
        }

        /**
         * Returns the entry set of the map, which maps the {@link NotEmptyString names}
         * to the {@link AnmMonitorStatisticsRoute route statistics objects}.
         *
         * @return The set of map entries
         */
        public Set<Map.Entry<NotEmptyString, AnmMonitorStatisticsRoute>> entrySet() {

            return this.map.entrySet();
        }

        /**
         * Builds an {@code AnmMonitorStatisticsRouteMap} object.
         *
         * @return a {@link AnmMonitorStatisticsRouteMap} object with the {@code map} of this builder object
         */
        public AnmMonitorStatisticsRouteMap build() {

            // A snapshot is taken here; later changes to the builder do not affect maps already
            // built.
            return AnmMonitorStatisticsRouteMap.copyOf(this.map);
        }

        /**
         * Returns a {@link Store} representation of this {@code AnmMonitorStatisticsRouteMap} builder object.
         *
         * @return a {@link Store} representation of this {@code AnmMonitorStatisticsRouteMap} builder object
         */
        public Store store() {

            return build().store();
        }

        /**
         * Returns a hash code for this {@code AnmMonitorStatisticsRouteMap} builder object.
         *
         * @return a hash code for this {@code AnmMonitorStatisticsRouteMap} builder object
         */
        @Override
        public int hashCode() {

            // A new map is built on every call, so the hash follows the builder's current content.
            // Because a builder is mutable, it is unstable as a key in hash-based collections.
            return build().hashCode();
        }

        /**
         * Compares this {@code AnmMonitorStatisticsRouteMap} builder object to the specified {@code Object}.
         *
         * @param obj the object to compare this {@code AnmMonitorStatisticsRouteMap} builder object against, maybe null
         * @return {@code true} if the given {@code Object} is an {@code AnmMonitorStatisticsRouteMap} builder object
         * and its field values are equal to the ones in this {@code AnmMonitorStatisticsRouteMap} builder object,
         * {@code false} otherwise
         */
        @Override
        public boolean equals(final Object obj) {

            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) obj;

            // Builders compare by their content, the same way the built maps do.
            return build().equals(other.build());
        }

        /**
         * Returns a printable, final {@link String} for this {@code AnmMonitorStatisticsRouteMap} builder object.
         * <p>
         * The format is not guaranteed and may change in future.
         * </p>
         *
         * @return a printable representation
         */
        @Override
        public String toString() {

            return build().toString();
        }

    }

}
