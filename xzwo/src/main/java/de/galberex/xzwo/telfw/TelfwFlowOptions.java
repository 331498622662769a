/*
 * Immutable options for a flow: a defaults choice, a defaultable aspect set and a list of notify
 * SIP info filters. Instances come from Builder, either fresh, copied through newBuilder, or
 * rebuilt by restore from a Store, and store turns them back into a Store. When writing, store can
 * leave out values that match the STANDARD starting point. The static ASPECTS_DEFAULTS table gives
 * the aspect set that each TelfwFlowDefaults choice stands for, and store uses it to fill in
 * aspects when includeDefaults is set. Equality and hashing cover all three fields, and the hash
 * is cached after first use.
 */
package de.galberex.xzwo.telfw;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Contains options for a flow.
 */
public final class TelfwFlowOptions {

    /**
     * Aspect set for each TelfwFlowDefaults value, filled once in the static block below and not
     * changed afterwards; getAspectsDefault fails its assertion for any constant left out of it.
     */
    private static final ImmutableMap<TelfwFlowDefaults, TelfwAspectSet> ASPECTS_DEFAULTS;

    static {

        // STANDARD switches on a fixed list of session, MWI and SIP REFER notify aspects; FULL
        // switches on every known aspect.
        ASPECTS_DEFAULTS = EnumMaps.<TelfwFlowDefaults, TelfwAspectSet>immutableMapBuilder(TelfwFlowDefaults.class)
                .put(TelfwFlowDefaults.STANDARD, TelfwAspectSet.Builder
                        .newInstance()
                        .setKnownAspect(TelfwAspect.SESSION_STATE_PROCEEDING, true)
                        .setKnownAspect(TelfwAspect.SESSION_STATE_RINGING, true)
                        .setKnownAspect(TelfwAspect.SESSION_STATE_END_REASON, true)
                        .setKnownAspect(TelfwAspect.SESSION_SIDE_ADDRESS, true)
                        .setKnownAspect(TelfwAspect.SESSION_SIDE_REDIRECT_HISTORY, true)
                        .setKnownAspect(TelfwAspect.MWI_RESPONSE_REASON, true)
                        .setKnownAspect(TelfwAspect.SESSION_STATE_HOLD, true)
                        .setKnownAspect(TelfwAspect.SESSION_SIDE_ASSERTED_ADDRESS, true)
                        .setKnownAspect(TelfwAspect.SESSION_SIDE_ACTIVE_APPARENT_STATE, true)
                        .setKnownAspect(TelfwAspect.NOTIFY_SIP_REFER_SIP_DESTINATION_ADDRESS, true)
                        .setKnownAspect(TelfwAspect.NOTIFY_SIP_REFER_SIP_HEADER_REPLACES, true)
                        .setKnownAspect(TelfwAspect.NOTIFY_SIP_REFER_SIP_HEADER_REFERRED_BY, true)
                        .setKnownAspect(TelfwAspect.NOTIFY_SIP_REFER_SIP_HEADER_USER_TO_USER, true)
                        .build())
                .put(TelfwFlowDefaults.FULL, TelfwAspectSet.Builder
                        .newInstance()
                        .setAllKnownAspects(true)
                        .build())
                .build();

    }

    /**
     * Built from a fresh Builder, so it holds STANDARD defaults, the default aspect set and the
     * empty filter list.
     */
    private static final TelfwFlowOptions DEFAULT_INSTANCE = new TelfwFlowOptions(Builder.newInstance());

    public static TelfwFlowOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TelfwFlowOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Looks up the aspect set that a defaults choice expands to; for example, FULL gives the set
     * with all known aspects on. A null argument is rejected before the lookup.
     */
    public static TelfwAspectSet getAspectsDefault(TelfwFlowDefaults defaults) {
        Arguments.checkNotNull(defaults, "defaults");
        final TelfwAspectSet result = ASPECTS_DEFAULTS.get(defaults);
        // Holds only while every TelfwFlowDefaults constant has an entry in ASPECTS_DEFAULTS;
        // adding a constant without a map entry makes this fail.
        Asserts.assertNotNull(result, "result");
        return result;
    }

    private final TelfwFlowDefaults defaults;
    private final DefaultableTelfwAspectSet aspects;
    private final TelfwNotifySipInfoFilterList notifySipInfoFilters;

    /**
     * Cached hash code; zero means not computed yet, so a hash that really comes out as zero is
     * recomputed on each call.
     */
    private int hash;

    /**
     * Copies the builder's current references into final fields, so later setter calls on that
     * builder do not change this instance.
     */
    private TelfwFlowOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.defaults = builder.defaults;
        this.aspects = builder.aspects;
        this.notifySipInfoFilters = builder.notifySipInfoFilters;
    }

    public TelfwFlowDefaults getDefaults() {
        return defaults;
    }

    public DefaultableTelfwAspectSet getAspects() {
        return aspects;
    }

    public TelfwNotifySipInfoFilterList getNotifySipInfoFilters() {
        return notifySipInfoFilters;
    }

    /**
     * With includeDefaults false, the defaults value is written only when it is not STANDARD, and
     * aspects are written only when their own store is not empty. With includeDefaults true, the
     * defaults value is always written, and aspects are stored together with the set that
     * getAspectsDefault gives for the current defaults.
     */
    public Store store(boolean includeDefaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (defaults != TelfwFlowDefaults.STANDARD || includeDefaults) {
            storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
        }
        final Store aspectsStore = includeDefaults ? aspects.storeAndIncludeDefaults(getAspectsDefault(defaults)) : aspects.store();
        if (!aspectsStore.isEmpty()) {
            storeBuilder.setStore(Stores.ASPECTS.getAddress(), aspectsStore);
        }
        // The filter list is written even when empty, unlike the two entries above.
        storeBuilder.setStore(Stores.NOTIFY_SIP_INFO_FILTERS.getAddress(), notifySipInfoFilters.store());
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Combines the three field hashes with the multiplier 31: for field hashes d, a and f the
        // result is 31*(31*(31*1 + d) + a) + f.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + defaults.hashCode();
            result = prime * result + aspects.hashCode();
            result = prime * result + notifySipInfoFilters.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelfwFlowOptions)) {
            return false;
        }
        final TelfwFlowOptions other = (TelfwFlowOptions)obj;
        // When both objects already cached their hash and the values differ, they cannot be equal,
        // so the field comparisons are skipped.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!defaults.equals(other.defaults)) {
            return false;
        }
        if (!aspects.equals(other.aspects)) {
            return false;
        }
        if (!notifySipInfoFilters.equals(other.notifySipInfoFilters)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses store(false), so STANDARD defaults and an empty aspects store do not appear in the
        // text.
        return store(false).toString();
    }

    /**
     * Key for the scalar entry in the stored form; restore reads the same key, so changing the
     * string stops it from reading stores written with the old one.
     */
    private static enum Values implements StoreField {

        DEFAULTS("defaults");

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
     * Keys for the nested stores in the stored form; the same rule about changing a key string
     * applies as for Values.
     */
    private static enum Stores implements StoreField {

        ASPECTS("aspects"),
        NOTIFY_SIP_INFO_FILTERS("notifySipInfoFilters");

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

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(TelfwFlowOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from a fresh builder and overwrites only the entries it finds. A missing defaults
         * entry therefore leaves STANDARD, a missing aspects entry leaves the default aspect set,
         * and a missing filter entry leaves the empty list. This fits store, which omits STANDARD
         * defaults and empty aspect stores.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Optional<TelfwFlowDefaults> defaults = TelfwFlowDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
            if (defaults.isPresent()) {
                builder.setDefaults(defaults.get());
            }
            final Optional<Store> aspectsStore = store.getStore(Stores.ASPECTS.getAddress());
            if (aspectsStore.isPresent()) {
                builder.setAspects(DefaultableTelfwAspectSet.restore(aspectsStore.get()));
            }
            final Optional<Store> notifySipInfoFiltersStore = store.getStore(Stores.NOTIFY_SIP_INFO_FILTERS.getAddress());
            if (notifySipInfoFiltersStore.isPresent()) {
                builder.setNotifySipInfoFiltersList(TelfwNotifySipInfoFilterList.restore(notifySipInfoFiltersStore.get()));
            }
            return builder;

        }

        private TelfwFlowDefaults defaults;
        private DefaultableTelfwAspectSet aspects;
        private TelfwNotifySipInfoFilterList notifySipInfoFilters;

        /**
         * These starting values are what restore keeps when an entry is absent.
         */
        private Builder() {
            this.defaults = TelfwFlowDefaults.STANDARD;
            this.aspects = DefaultableTelfwAspectSet.getDefaultInstance();
            this.notifySipInfoFilters = TelfwNotifySipInfoFilterList.getEmptyInstance();
        }

        /**
         * Shares the source's field references, so calling build() without any changes gives an
         * equal instance.
         */
        private Builder(TelfwFlowOptions source) {
            Arguments.checkNotNull(source, "source");
            this.defaults = source.defaults;
            this.aspects = source.aspects;
            this.notifySipInfoFilters = source.notifySipInfoFilters;
        }

        public TelfwFlowDefaults getDefaults() {
            return defaults;
        }

        public Builder setDefaults(TelfwFlowDefaults defaults) {
            Arguments.checkNotNull(defaults, "defaults");
            this.defaults = defaults;
            return this;
        }

        public DefaultableTelfwAspectSet getAspects() {
            return aspects;
        }

        public Builder setAspects(DefaultableTelfwAspectSet aspects) {
            Arguments.checkNotNull(aspects, "aspects");
            this.aspects = aspects;
            return this;
        }

        public TelfwNotifySipInfoFilterList getNotifySipInfoFiltersList() {
            return notifySipInfoFilters;
        }

        public Builder setNotifySipInfoFiltersList(TelfwNotifySipInfoFilterList notifySipInfoFiltersList) {
            Arguments.checkNotNull(notifySipInfoFiltersList, "notifySipInfoFiltersList");
            notifySipInfoFilters = notifySipInfoFiltersList;
            return this;
        }

        public TelfwFlowOptions build() {
            return new TelfwFlowOptions(this);
        }

        public Store store(boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        /**
         * Builds a new instance on each call, so no hash is cached, and the result changes
         * whenever a setter changes a field.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two builders are equal when the options they would build right now are equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TelfwFlowOptions.Builder)) {
                return false;
            }
            final TelfwFlowOptions.Builder other = (TelfwFlowOptions.Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
