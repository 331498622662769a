/*
 * Holds an immutable, name-keyed collection of AnmMonitorStatisticsNode values and converts it to
 * and from a Store. The Builder collects entries in a TreeMap, and build() passes that map to
 * copyOf, so a built map iterates in the TreeMap's key order because ImmutableMap.copyOf keeps its
 * source's iteration order. store() writes one entry per node: the name is the entry value and the
 * node's own store is nested under it. Builder.restore reads those entries back, so
 * restore(m.store()) rebuilds m's contents.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.NotEmptyString;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class AnmMonitorStatisticsNodeMap {
    /**
     * Shared result for every empty map that goes through copyOf, including empty Builder.build()
     * calls.
     */
    private static final AnmMonitorStatisticsNodeMap EMPTY_INSTANCE = new AnmMonitorStatisticsNodeMap(ImmutableMap
            .of());

    private final ImmutableMap<NotEmptyString, AnmMonitorStatisticsNode> map;
    /**
     * Lazily cached hash code; 0 means "not computed yet", so a map whose real hash is 0
     * recomputes it on every call.
     */
    private int hash;

    public static AnmMonitorStatisticsNodeMap getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static AnmMonitorStatisticsNodeMap copyOf(Map<NotEmptyString, AnmMonitorStatisticsNode> map) {
        checkNotNull(map, "map");

        // Returns the shared empty instance instead of allocating a new one.
        if (map.isEmpty())
            return getEmptyInstance();

        // ImmutableMap.copyOf rejects null keys and values and keeps the caller's iteration order,
        // which store() then uses for the index addresses.
        return new AnmMonitorStatisticsNodeMap(ImmutableMap.copyOf(map));
    }

    public static AnmMonitorStatisticsNodeMap restore(Store store) {
        return Builder.restore(store).build();
    }

    private AnmMonitorStatisticsNodeMap(ImmutableMap<NotEmptyString, AnmMonitorStatisticsNode> map) {
        checkNotNull(map, "map");
        this.map = map;
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public int size() {
        return map.size();
    }

    public boolean contains(NotEmptyString name) {
        checkNotNull(name, "name");
        return map.containsKey(name);
    }

    public boolean contains(AnmMonitorStatisticsNode statistics) {
        checkNotNull(statistics, "statistics");
        // containsValue compares with each node's equals, scanning all values.
        return map.containsValue(statistics);
    }

    public Set<Map.Entry<NotEmptyString, AnmMonitorStatisticsNode>> entrySet() {
        return map.entrySet();
    }

    public Optional<AnmMonitorStatisticsNode> get(NotEmptyString name) {
        checkNotNull(name, "name");
        // Absent when no entry has this name; values are never null because ImmutableMap forbids
        // them.
        return Optional.ofNullable(map.get(name));
    }

    public Set<NotEmptyString> names() {
        return map.keySet();
    }

    public Collection<AnmMonitorStatisticsNode> statisticsCollection() {
        return map.values();
    }

    /**
     * The builder takes its own TreeMap copy, so editing it never changes this map.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        int index = 0;

        for (Map.Entry<NotEmptyString, AnmMonitorStatisticsNode> entry : map.entrySet()) {
            // Each address is built from the entry's position and the total count; for three
            // entries the indexes are 0, 1 and 2, each paired with size 3.
            StoreAddress address = StoreAddress.fromIndex(index++, map.size());

            storeBuilder.set(new Store.Entry(address, entry.getKey().toString(), entry.getValue().store()));
        }

        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        // Racing threads may each compute the value, but they all store the same result.
        int result = hash;

        if (result == 0) {
            result = map.hashCode();
            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AnmMonitorStatisticsNodeMap)) return false;

        AnmMonitorStatisticsNodeMap other = (AnmMonitorStatisticsNodeMap) obj;

        // If both hashes are already cached and differ, the maps cannot be equal, so the full map
        // comparison is skipped.
        if (hash != 0 && other.hash != 0 && hash != other.hash) return false;

        // Map equality ignores iteration order, so two maps with the same entries in different
        // orders compare equal.
        if (!map.equals(other.map)) return false;

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Mutable builder; its TreeMap keeps entries sorted by the name's natural order, and putting a
     * name that already exists replaces its node.
     */
    public static final class Builder {
        private final Map<NotEmptyString, AnmMonitorStatisticsNode> map;

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(Map<NotEmptyString, AnmMonitorStatisticsNode> map) {
            return new Builder(map);
        }

        public static Builder copyOf(AnmMonitorStatisticsNodeMap source) {
            return new Builder(source);
        }

        /**
         * Skips entries that have no nested store or whose value is not a valid NotEmptyString; if
         * a name appears twice, the later entry replaces the earlier one.
         */
        public static Builder restore(Store store) {
            checkNotNull(store, "store");

            Builder builder = newInstance();

            for (Store.Entry entry : store.entries()) {
                Optional<Store> statisticsStore = entry.getOptionalStore();

                if (!statisticsStore.isPresent())
                    continue;

                Optional<NotEmptyString> name = NotEmptyString.fromString(entry.getOptionalValue());

                if (!name.isPresent())
                    continue;

                builder.put(name.get(), AnmMonitorStatisticsNode.restore(statisticsStore.get()));
            }

            return builder;
        }

        private Builder() {
            this.map = new TreeMap<>();
        }

        private Builder(Map<NotEmptyString, AnmMonitorStatisticsNode> map) {
            checkNotNull(map, "map");
            this.map = new TreeMap<>(map);
        }

        private Builder(AnmMonitorStatisticsNodeMap source) {
            checkNotNull(source, "source");
            this.map = new TreeMap<>(source.map);
        }

        public int size() {
            return map.size();
        }

        public boolean isEmpty() {
            return map.isEmpty();
        }

        public boolean contains(NotEmptyString name) {
            checkNotNull(name, "name");
            return map.containsKey(name);
        }

        public boolean contains(AnmMonitorStatisticsNode statistics) {
            checkNotNull(statistics, "statistics");
            return map.containsValue(statistics);
        }

        public Optional<AnmMonitorStatisticsNode> get(NotEmptyString name) {
            checkNotNull(name, "name");
            return Optional.ofNullable(map.get(name));
        }

        public Optional<AnmMonitorStatisticsNode> put(NotEmptyString name, AnmMonitorStatisticsNode statistics) {
            checkNotNull(name, "name");
            checkNotNull(statistics, "statistics");
            // Returns the node that was replaced, or absent when the name was new.
            return Optional.ofNullable(map.put(name, statistics));
        }

        public Optional<AnmMonitorStatisticsNode> remove(NotEmptyString name) {
            checkNotNull(name, "name");
            return Optional.ofNullable(map.remove(name));
        }

        public void putAll(AnmMonitorStatisticsNodeMap map) {
            checkNotNull(map, "map");
            // Reads the other map's entries directly; existing names are overwritten with the
            // incoming nodes.
            this.map.putAll(map.map);
        }

        public void putAll(Builder mapBuilder) {
            checkNotNull(mapBuilder, "mapBuilder");
            this.map.putAll(mapBuilder.map);
        }

        public void putAll(Map<NotEmptyString, AnmMonitorStatisticsNode> map) {
            checkNotNull(map, "map");
            this.map.putAll(map);
        }

        public void clear() {
            map.clear();
        }

        public Set<NotEmptyString> names() {
            // Returns the TreeMap's live views, so removing through them also changes the builder.
            return map.keySet();
        }

        public Collection<AnmMonitorStatisticsNode> statisticsCollection() {
            return map.values();
        }

        public Set<Map.Entry<NotEmptyString, AnmMonitorStatisticsNode>> entrySet() {
            return map.entrySet();
        }

        public AnmMonitorStatisticsNodeMap build() {
            // Copies the current entries, so the builder stays usable and later edits do not
            // affect maps already built.
            return AnmMonitorStatisticsNodeMap.copyOf(map);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a new map on each call, so the hash is consistent with equals but costs a
            // full copy every time.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;

            Builder other = (Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
