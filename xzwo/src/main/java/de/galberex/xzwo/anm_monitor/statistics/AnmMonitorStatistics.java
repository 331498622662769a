package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.AnmMonitorDateTimeUtils;

/**
 * Represents statistics.
 */
public final class AnmMonitorStatistics {

    /**
     * The default instance.
     */
    private static final AnmMonitorStatistics DEFAULT_INSTANCE = new AnmMonitorStatistics(Builder.newInstance());

    /**
     * The date and time from.
     */
    private final Optional<DateTime> from;

    /**
     * The date and time until.
     */
    private final Optional<DateTime> until;

    /**
     * The sessions removed.
     */
    private final Optional<Count> sessionsRemoved;

    /**
     * The global statistics.
     */
    private final AnmMonitorStatisticsGlobal global;

    /**
     * The statistics for nodes.
     */
    private final AnmMonitorStatisticsNodeMap nodes;

    /**
     * The statistics for routes.
     */
    private final AnmMonitorStatisticsRouteMap routes;

    /**
     * The hash code.
     */
    private int hash;

    /**
     * Enumerates the values inside a store.
     */
    private enum Values implements StoreField {
        /**
         * Every value key is optional. It is written only when present and skipped on restore when
         * absent.
         */
        DATE_TIME_FROM("dateTimeFrom"),

        DATE_TIME_UNTIL("dateTimeUntil"),

        SESSIONS_REMOVED("sessionsRemoved");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Enumerates the storages inside a store.
     */
    private enum Stores implements StoreField {
        /**
         * Nested sub-stores are always written by store(). On restore, each one is optional and
         * keeps its default when missing.
         */
        GLOBAL("global"),

        NODE("node"),

        ROUTE("route");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Gets the default instance.
     *
     * @return  The default instance.
     */
    public static AnmMonitorStatistics getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Restores data.
     *
     * @param store
     *     The store.
     * @return  The statistics.
     */
    public static AnmMonitorStatistics restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * All fields come straight from the builder. Its constructors and setters keep them non-null:
     * empty Optionals, default global, empty maps.
     */
    private AnmMonitorStatistics(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        from = builder.from;
        until = builder.until;
        sessionsRemoved = builder.sessionsRemoved;
        global = builder.global;
        nodes = builder.nodes;
        routes = builder.routes;
    }

    /**
     * Gets the date and time from.
     *
     * @return  The date and time from.
     */
    public Optional<DateTime> getFrom() {
        return from;
    }

    /**
     * Gets the date and time until.
     *
     * @return  The date and time until.
     */
    public Optional<DateTime> getUntil() {
        return until;
    }

    /**
     * Gets the sessions removed.
     *
     * @return  The sessions removed.
     */
    public Optional<Count> getSessionsRemoved() {
        return sessionsRemoved;
    }

    /**
     * Gets the global statistics.
     *
     * @return  The global statistics.
     */
    public AnmMonitorStatisticsGlobal getGlobal() {
        return global;
    }

    /**
     * Gets the statistics for nodes.
     *
     * @return  The statistics for nodes.
     */
    public AnmMonitorStatisticsNodeMap getNodes() {
        return nodes;
    }

    /**
     * Gets the statistics for routes.
     *
     * @return  The statistics for routes.
     */
    public AnmMonitorStatisticsRouteMap getRoutes() {
        return routes;
    }

    /**
     * Converts the instance into a corresponding store format.
     *
     * @return  The store instance.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (from.isPresent()) {
            // Dates are written as strings through AnmMonitorDateTimeUtils, and restore parses
            // them with its fromString counterpart. Both must use the same format.
            storeBuilder.setValue(Values.DATE_TIME_FROM.getAddress(), AnmMonitorDateTimeUtils.toString(from.get()));
        }

        if (until.isPresent()) {
            storeBuilder.setValue(Values.DATE_TIME_UNTIL.getAddress(), AnmMonitorDateTimeUtils.toString(until.get()));
        }

        if (sessionsRemoved.isPresent()) {
            // Only the count's int value is stored. Restore goes back through Count.fromInt, so a
            // value that Count.fromInt rejects would not come back.
            storeBuilder.setValueInt(Values.SESSIONS_REMOVED.getAddress(), sessionsRemoved.get().intValue());
        }

        // These sub-stores are written unconditionally, even when they hold defaults or empty
        // maps.
        storeBuilder.setStore(Stores.GLOBAL.getAddress(), global.store());
        storeBuilder.setStore(Stores.NODE.getAddress(), nodes.store());
        storeBuilder.setStore(Stores.ROUTE.getAddress(), routes.store());

        return storeBuilder.build();
    }

    /**
     * Creates a builder from a copy of this instance.
     *
     * @return  The builder.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // The hash is cached lazily, with zero meaning not computed. All fields are final, so the
        // cached value stays valid.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + from.hashCode();
            result = prime * result + until.hashCode();
            result = prime * result + sessionsRemoved.hashCode();
            result = prime * result + global.hashCode();
            result = prime * result + nodes.hashCode();
            result = prime * result + routes.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AnmMonitorStatistics)) {
            return false;
        }

        final AnmMonitorStatistics other = (AnmMonitorStatistics)obj;
        // Two differing cached hashes prove inequality without any field comparisons. The shortcut
        // is only used when both hashes were already computed.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!from.equals(other.from)) {
            return false;
        }

        if (!until.equals(other.until)) {
            return false;
        }

        if (!sessionsRemoved.equals(other.sessionsRemoved)) {
            return false;
        }

        if (!global.equals(other.global)) {
            return false;
        }

        if (!nodes.equals(other.nodes)) {
            return false;
        }

        if (!routes.equals(other.routes)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Creates new instances.
     */
    public static final class Builder {

        /**
         * Creates a new instance.
         *
         * @return  The instance.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates a copy from an original instance.
         *
         * @param source
         *     The original instance.
         * @return  The copy of original instance.
         */
        public static Builder copyOf(AnmMonitorStatistics source) {
            return new Builder(source);
        }

        /**
         * Restores data.
         *
         * @param store
         *     The store.
         * @return  The builder.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // An absent or unparsable value yields empty, so the builder keeps its empty default
            // and restore never fails for this key.
            final Optional<DateTime> from = AnmMonitorDateTimeUtils.fromString(store.getValue(Values.DATE_TIME_FROM
                .getAddress()));
            if (from.isPresent()) {
                builder.setFrom(from);
            }

            final Optional<DateTime> until = AnmMonitorDateTimeUtils.fromString(store.getValue(Values.DATE_TIME_UNTIL
                .getAddress()));
            if (until.isPresent()) {
                builder.setUntil(until);
            }

            // A missing integer, or one Count.fromInt does not accept, leaves sessionsRemoved
            // empty.
            final Optional<Count> sessionsRemoved = Count.fromInt(store.getValueInt(Values.SESSIONS_REMOVED
                .getAddress()));
            if (sessionsRemoved.isPresent()) {
                builder.setSessionsRemoved(sessionsRemoved);
            }

            // A missing global store leaves the default global statistics in place rather than
            // failing.
            final Optional<Store> globalStore = store.getStore(Stores.GLOBAL.getAddress());
            if (globalStore.isPresent()) {
                builder.setGlobal(AnmMonitorStatisticsGlobal.restore(globalStore.get()));
            }

            // Missing node or route stores leave the empty maps in place.
            final Optional<Store> nodesStore = store.getStore(Stores.NODE.getAddress());
            if (nodesStore.isPresent()) {
                builder.setNodes(AnmMonitorStatisticsNodeMap.restore(nodesStore.get()));
            }

            final Optional<Store> routesStore = store.getStore(Stores.ROUTE.getAddress());
            if (routesStore.isPresent()) {
                builder.setRoutes(AnmMonitorStatisticsRouteMap.restore(routesStore.get()));
            }

            return builder;
        }

        /**
         * The date and time from.
         */
        private Optional<DateTime> from;

        /**
         * The date and time until.
         */
        private Optional<DateTime> until;

        /**
         * The sessions removed.
         */
        private Optional<Count> sessionsRemoved;

        /**
         * The global statistics.
         */
        private AnmMonitorStatisticsGlobal global;

        /**
         * The statistics for nodes.
         */
        private AnmMonitorStatisticsNodeMap nodes;

        /**
         * The statistics for routes.
         */
        private AnmMonitorStatisticsRouteMap routes;

        /**
         * These defaults guarantee non-null fields, so store(), hashCode and equals never need
         * null checks.
         */
        private Builder() {
            from = Optional.empty();
            until = Optional.empty();
            sessionsRemoved = Optional.empty();
            global = AnmMonitorStatisticsGlobal.getDefaultInstance();
            nodes = AnmMonitorStatisticsNodeMap.getEmptyInstance();
            routes = AnmMonitorStatisticsRouteMap.getEmptyInstance();
        }

        /**
         * Fields are shared with the source rather than rebuilt. This relies on the referenced
         * values not changing after construction.
         */
        private Builder(AnmMonitorStatistics source) {
            Arguments.checkNotNull(source, "source");

            from = source.from;
            until = source.until;
            sessionsRemoved = source.sessionsRemoved;
            global = source.global;
            nodes = source.nodes;
            routes = source.routes;
        }

        /**
         * Gets the date and time from.
         *
         * @return  The date and time from.
         */
        public Optional<DateTime> getFrom() {
            return from;
        }

        /**
         * Sets the date and time from.
         *
         * @param from
         *     The date and time from.
         * @return  The builder.
         */
        public Builder setFrom(Optional<DateTime> from) {
            Arguments.checkNotNull(from, "from");
            this.from = from;
            return this;
        }

        /**
         * Sets the date and time from.
         *
         * @param from
         *     The date and time from.
         * @return  The builder.
         */
        public Builder setFrom(DateTime from) {
            // Wraps the value with Optional.of. Passing an empty Optional to the other overload is
            // the way to clear it.
            return setFrom(Optional.of(from));
        }

        /**
         * Gets the date and time until.
         *
         * @return  The date and time until.
         */
        public Optional<DateTime> getUntil() {
            return until;
        }

        /**
         * Sets the date and time until.
         *
         * @param until
         *     The date and time until.
         * @return  The builder.
         */
        public Builder setUntil(Optional<DateTime> until) {
            Arguments.checkNotNull(until, "until");
            this.until = until;
            return this;
        }

        /**
         * Sets the date and time until.
         *
         * @param until
         *     The date and time until.
         * @return  The builder.
         */
        public Builder setUntil(DateTime until) {
            return setUntil(Optional.of(until));
        }

        /**
         * Gets the sessions removed.
         *
         * @return  The sessions removed.
         */
        public Optional<Count> getSessionsRemoved() {
            return sessionsRemoved;
        }

        /**
         * Sets the sessions removed.
         *
         * @param sessionsRemoved
         *     The sessions removed.
         * @return  The builder.
         */
        public Builder setSessionsRemoved(Optional<Count> sessionsRemoved) {
            Arguments.checkNotNull(sessionsRemoved, "sessionsRemoved");
            this.sessionsRemoved = sessionsRemoved;
            return this;
        }

        /**
         * Sets the sessions removed.
         *
         * @param sessionsRemoved
         *     The sessions removed.
         * @return  The builder.
         */
        public Builder setSessionsRemoved(Count sessionsRemoved) {
            return setSessionsRemoved(Optional.of(sessionsRemoved));
        }

        /**
         * Sets the sessions removed.
         *
         * @param sessionsRemoved
         *     The sessions removed.
         * @return  The builder.
         */
        public Builder setSessionsRemoved(int sessionsRemoved) {
            // The conversion goes through Count.valueOf, so any range rule on the int is enforced
            // there.
            return setSessionsRemoved(Count.valueOf(sessionsRemoved));
        }

        /**
         * Gets the global statistics.
         *
         * @return  The global statistics.
         */
        public AnmMonitorStatisticsGlobal getGlobal() {
            return global;
        }

        /**
         * Sets the global statistics.
         *
         * @param global
         *     The global statistics.
         * @return  The builder.
         */
        public Builder setGlobal(AnmMonitorStatisticsGlobal global) {
            Arguments.checkNotNull(global, "global");
            this.global = global;
            return this;
        }

        /**
         * Gets the statistics for nodes.
         *
         * @return  The statistics for nodes.
         */
        public AnmMonitorStatisticsNodeMap getNode() {
            return nodes;
        }

        /**
         * Sets the statistics for nodes.
         *
         * @param nodes
         *     The statistics for nodes.
         * @return  The builder.
         */
        public Builder setNodes(AnmMonitorStatisticsNodeMap nodes) {
            Arguments.checkNotNull(nodes, "nodes");
            this.nodes = nodes;
            return this;
        }

        /**
         * Gets the statistics for routes.
         *
         * @return  The statistics for routes.
         */
        public AnmMonitorStatisticsRouteMap getRoutes() {
            return routes;
        }

        /**
         * Sets the statistics for routes.
         *
         * @param routes
         *     The statistics for routes.
         * @return  The builder.
         */
        public Builder setRoutes(AnmMonitorStatisticsRouteMap routes) {
            Arguments.checkNotNull(routes, "routes");
            this.routes = routes;
            return this;
        }

        /**
         * Builds a new instance.
         *
         * @return  The statistics.
         */
        public AnmMonitorStatistics build() {
            return new AnmMonitorStatistics(this);
        }

        /**
         * Converts the builder into a corresponding store format.
         *
         * @return  The store instance.
         */
        public Store store() {
            // This builds a fresh instance on every call. It reflects the builder's current state
            // but costs one construction each time.
            return build().store();
        }

        @Override
        public int hashCode() {
            // The builder's hash and equality follow the built value, so two builders with the
            // same contents compare equal. Because a builder is mutable, using one as a map key
            // and then changing it loses that entry.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;
            // Equality is decided only by the built values, so builders with different histories
            // but the same state compare equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
