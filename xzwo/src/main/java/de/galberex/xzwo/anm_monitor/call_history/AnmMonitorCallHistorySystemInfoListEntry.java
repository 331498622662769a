/*
 * Holds what is known about one system in the call history: a required identifier, an optional
 * name, a local flag, and node and route name lists. The Builder holds the values, and build()
 * copies them into an entry that cannot change. store() writes the scalar values as flat keys and
 * each name list as a nested store of indexed sub-stores. Builder.restore reads that layout back.
 * Only the identifier is required there; unreadable node or route names are dropped. The hash is
 * cached on first use, and equals compares all five fields.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import com.google.common.primitives.Booleans;

import de.galberex.base.Arguments;
import de.galberex.base.NotEmptyString;
import de.galberex.base.NotEmptyStringList;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

public final class AnmMonitorCallHistorySystemInfoListEntry {
    public static AnmMonitorCallHistorySystemInfoListEntry newInstance(PbIdentifier systemIdentifier) {

        return Builder.newInstance(systemIdentifier).build();
    }

    public static AnmMonitorCallHistorySystemInfoListEntry restore(Store store)
    throws PbRestorationException {

        return Builder.restore(store).build();
    }

    /**
     * Required; restore throws if it is missing or unparsable.
     */
    private final PbIdentifier systemIdentifier;

    /**
     * Empty when the system has no name; it is then left out of the store.
     */
    private final Optional<String> systemName;

    /**
     * Defaults to false when not set or not stored.
     */
    private final boolean local;

    private final NotEmptyStringList nodes;

    private final NotEmptyStringList routes;

    /**
     * Cached hash code; zero means not yet computed. An entry whose real hash is zero is
     * recomputed on every call.
     */
    private int hash;

    /**
     * Copies the builder's current references, so later setter calls on the builder do not change
     * this entry.
     */
    private AnmMonitorCallHistorySystemInfoListEntry(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        this.systemIdentifier = builder.systemIdentifier;
        this.systemName = builder.systemName;
        this.local = builder.local;
        this.nodes = builder.nodes;
        this.routes = builder.routes;
    }

    /**
     * The builder starts with this entry's values, so it can be used to make a changed copy.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public PbIdentifier getSystemIdentifier() {
        return this.systemIdentifier;
    }

    public Optional<String> getSystemName() {
        return this.systemName;
    }

    public boolean isLocal() {
        return local;
    }

    public NotEmptyStringList getNodeNames() {
        return nodes;
    }

    public NotEmptyStringList getRouteNames() {
        return routes;
    }

    /**
     * Layout: systemIdentifier, an optional systemName and local as values, then nodes and routes
     * as stores. These two are always written, even when the list is empty.
     */
    public Store store() {

        Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);

        if (systemName.isPresent()) {

            storeBuilder.setValue(Values.SYSTEM_NAME.getAddress(), systemName.get());
        }

        storeBuilder.setValueBool(Values.LOCAL.getAddress(), local);

        Store.Builder nodesStore = Store.Builder.newInstance();

        int index = 0;

        // Each name gets its own sub-store with a single nodeName value, placed at an index
        // address. Builder.restore reads it the same way.
        for (NotEmptyString nodeName : nodes) {

            Store.Builder nodeNameStore = Store.Builder.newInstance();

            nodeNameStore.setValue(NodesStoreValues.NODE_NAME.getAddress(), nodeName);

            nodesStore.setStore(StoreAddress.fromIndex(index++, nodes.size()), nodeNameStore.build());
        }

        storeBuilder.setStore(Stores.NODES.getAddress(), nodesStore.build());

        Store.Builder routesStore = Store.Builder.newInstance();

        // Resets the index so routes are numbered from 0, separately from nodes.
        index = 0;

        for (NotEmptyString routeName : routes) {

            Store.Builder routeNameStore = Store.Builder.newInstance();

            routeNameStore.setValue(RoutesStoreValues.ROUTE_NAME.getAddress(), routeName);

            routesStore.setStore(StoreAddress.fromIndex(index++, routes.size()), routeNameStore.build());
        }

        storeBuilder.setStore(Stores.ROUTES.getAddress(), routesStore.build());

        return storeBuilder.build();
    }

    @Override
    public int hashCode() {

        int result = hash;

        // Computed once and stored in hash, which is safe because every field is final.
        if (result == 0) {

            final int prime = 31;

            result = 1;

            // Uses the usual prime-31 fold over the same five fields that equals compares, so
            // equal entries give equal hashes.
            result = prime * result + systemIdentifier.hashCode();
            result = prime * result + systemName.hashCode();
            result = prime * result + Booleans.hashCode(local);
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

        if ( ! (obj instanceof AnmMonitorCallHistorySystemInfoListEntry)) {

            return false;
        }

        AnmMonitorCallHistorySystemInfoListEntry other = (AnmMonitorCallHistorySystemInfoListEntry) obj;

        // A quick reject when both hashes are already cached and differ. If either is not yet
        // computed, the full field comparison below decides.
        if ((hash != 0) && (other.hash != 0)) {

            if (hash != other.hash) {

                return false;
            }
        }

        if ( ! systemIdentifier.equals(other.systemIdentifier)) {

            return false;
        }

        if ( ! systemName.equals(other.systemName)) {

            return false;
        }

        if (local != other.local) {

            return false;
        }

        if ( ! nodes.equals(other.nodes)) {

            return false;
        }

        if ( ! routes.equals(other.routes)) {

            return false;
        }

        return true;
    }

    @Override
    public String toString() {

        return store().toString();
    }

    public static final class Builder {
        public static Builder newInstance(PbIdentifier systemIdentifier) {

            return new Builder(systemIdentifier);
        }

        public static Builder copyOf(AnmMonitorCallHistorySystemInfoListEntry source) {

            return new Builder(source);
        }

        /**
         * Only the identifier is required. Missing optional parts keep the builder's defaults: no
         * name, local false, and empty node and route lists.
         */
        public static Builder restore(Store store)
        throws PbRestorationException {

            Arguments.checkNotNull(store, "store");

            // An absent value or one that fromString rejects both end in the same missing-address
            // exception.
            Optional<PbIdentifier> systemIdentifier = PbIdentifier
                .fromString(store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));

            if ( ! systemIdentifier.isPresent()) {

                throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
            }

            Builder builder = newInstance(systemIdentifier.get());

            Optional<String> systemName = store.getValue(Values.SYSTEM_NAME.getAddress());

            if (systemName.isPresent()) {

                builder.setSystemName(systemName);
            }

            Optional<Boolean> local = store.getValueBool(Values.LOCAL.getAddress());

            if (local.isPresent()) {

                builder.setLocal(local.get());
            }

            Optional<Store> nodesStore = store.getStore(Stores.NODES.getAddress());

            if (nodesStore.isPresent()) {

                NotEmptyStringList.Builder nodeNames = NotEmptyStringList.Builder
                    .newInstance(nodesStore.get().stores().size());

                // A sub-store whose nodeName is missing, or is rejected by
                // NotEmptyString.fromString, is skipped. For example, three sub-stores with one
                // empty name give two node names.
                for (Store nodeNameStore : nodesStore.get().stores()) {

                    Optional<NotEmptyString> nodeName = NotEmptyString
                        .fromString(nodeNameStore.getValue(NodesStoreValues.NODE_NAME.getAddress()));

                    if (nodeName.isPresent()) {

                        nodeNames.add(nodeName.get());
                    }
                }

                builder.setNodeNames(nodeNames.build());
            }

            Optional<Store> routesStore = store.getStore(Stores.ROUTES.getAddress());

            if (routesStore.isPresent()) {

                NotEmptyStringList.Builder routeNames = NotEmptyStringList.Builder
                    .newInstance(routesStore.get().stores().size());

                // Same skipping rule as for node names, applied to routeName.
                for (Store routeNameStore : routesStore.get().stores()) {

                    Optional<NotEmptyString> routeName = NotEmptyString
                        .fromString(routeNameStore.getValue(RoutesStoreValues.ROUTE_NAME.getAddress()));

                    if (routeName.isPresent()) {

                        routeNames.add(routeName.get());
                    }
                }

                builder.setRouteNames(routeNames.build());
            }

            return builder;
        }

        private PbIdentifier systemIdentifier;

        private Optional<String> systemName;

        private boolean local;

        private NotEmptyStringList nodes;

        private NotEmptyStringList routes;

        /**
         * Defaults are set first. A null identifier then fails in setSystemIdentifier's check.
         */
        private Builder(PbIdentifier systemIdentifier) {

            this.systemName = Optional.empty();
            this.nodes = NotEmptyStringList.getEmptyInstance();
            this.routes = NotEmptyStringList.getEmptyInstance();

            setSystemIdentifier(systemIdentifier);
        }

        /**
         * Copies the references as they are, without rechecking them; the source already holds
         * non-null values.
         */
        private Builder(AnmMonitorCallHistorySystemInfoListEntry source) {

            Arguments.checkNotNull(source, "source");

            this.systemIdentifier = source.systemIdentifier;
            this.systemName = source.systemName;
            this.local = source.local;
            this.nodes = source.nodes;
            this.routes = source.routes;
        }

        public PbIdentifier getSystemIdentifier() {
            return systemIdentifier;
        }

        public Builder setSystemIdentifier(PbIdentifier systemIdentifier) {

            Arguments.checkNotNull(systemIdentifier, "systemIdentifier");

            this.systemIdentifier = systemIdentifier;

            return this;
        }

        public Optional<String> getSystemName() {
            return systemName;
        }

        public Builder setSystemName(Optional<String> systemName) {

            Arguments.checkNotNull(systemName, "systemName");

            this.systemName = systemName;

            return this;
        }

        /**
         * Wraps the name as a present Optional and uses the Optional setter.
         */
        public Builder setSystemName(String systemName) {

            return setSystemName(Optional.of(systemName));
        }

        public boolean isLocal() {
            return local;
        }

        public Builder setLocal(boolean local) {

            this.local = local;

            return this;
        }

        public NotEmptyStringList getNodeNames() {
            return this.nodes;
        }

        public Builder setNodeNames(NotEmptyStringList nodes) {

            Arguments.checkNotNull(nodes, "nodes");

            this.nodes = nodes;

            return this;
        }

        public NotEmptyStringList getRouteNames() {
            return this.routes;
        }

        public Builder setRouteNames(NotEmptyStringList routes) {

            Arguments.checkNotNull(routes, "routes");

            this.routes = routes;

            return this;
        }

        public AnmMonitorCallHistorySystemInfoListEntry build() {

            return new AnmMonitorCallHistorySystemInfoListEntry(this);
        }

        /**
         * Builds a new entry on every call.
         */
        public Store store() {

            return build().store();
        }

        /**
         * The hash is computed from a new build, so it changes whenever a setter changes a field.
         * A builder kept in a hash-based collection must not be changed.
         */
        @Override
        public int hashCode() {

            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {

                return true;
            }

            if ( ! (obj instanceof Builder)) {

                return false;
            }

            Builder other = (Builder) obj;

            // Two builders are equal when the entries they would build are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {

            return build().toString();
        }
    }

    /**
     * Keys for the scalar values at the entry's top level.
     */
    private enum Values implements StoreField {
        SYSTEM_IDENTIFIER("systemIdentifier"),

        SYSTEM_NAME("systemName"),

        LOCAL("local");

        private final StoreAddress address;

        Values(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {

            return this.address;
        }
    }

    /**
     * Keys for the nested stores that hold the two name lists.
     */
    private enum Stores implements StoreField {
        NODES("nodes"),

        ROUTES("routes");

        private final StoreAddress address;

        Stores(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {

            return this.address;
        }
    }

    /**
     * Key of the single value inside each node sub-store.
     */
    private enum NodesStoreValues implements StoreField {
        NODE_NAME("nodeName");

        private final StoreAddress address;

        NodesStoreValues(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {

            return this.address;
        }
    }

    /**
     * Key of the single value inside each route sub-store.
     */
    private enum RoutesStoreValues implements StoreField {
        ROUTE_NAME("routeName");

        private final StoreAddress address;

        RoutesStoreValues(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        public StoreAddress getAddress() {

            return this.address;
        }
    }
}
