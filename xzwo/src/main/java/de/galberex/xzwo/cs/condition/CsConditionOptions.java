/*
 * Immutable settings of a condition: a main ruleset, an optional hysteresis ruleset, on and off
 * hold times that may stay at default, and a Store of unrecognised entries. Builder.restore reads
 * the known fields from a Store and keeps every remaining entry as unknownOptions. store writes
 * the known fields back and merges unknownOptions, so entries this class does not understand
 * survive a restore and store round trip. hashCode is cached lazily, and equals uses the cached
 * values to reject early. The Builder's equals, hashCode and toString each build a fresh instance
 * per call.
 */
package de.galberex.xzwo.cs.condition;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CsConditionOptions {

    /**
     * Written in place of a hold time that was left at default, but only when store is called with
     * defaultValues true.
     */
    private static final Count ON_HOLD_TIME_DEFAULT = Count.valueOf(100);
    private static final Count OFF_HOLD_TIME_DEFAULT = Count.valueOf(100);
    /**
     * Built from an untouched builder, so it has the default ruleset, no hysteresis ruleset, both
     * hold times at default and empty unknown options. It does not read the Count constants above.
     */
    private static final CsConditionOptions DEFAULT_INSTANCE = new CsConditionOptions(Builder.newInstance());

    public static CsConditionOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CsConditionOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    public static Count getOnHoldTimeDefault() {
        return ON_HOLD_TIME_DEFAULT;
    }

    public static Count getOffHoldTimeDefault() {
        return OFF_HOLD_TIME_DEFAULT;
    }

    /**
     * Addresses of nested stores. Builder.restore deletes every constant of this enum and of
     * Values before the rest becomes unknownOptions, so a known field missing from these enums
     * would also stay among the unknown options.
     */
    private static enum Stores implements StoreField {

        RULESET("ruleset"),
        HYSTERESIS_RULESET("hysteresisRuleset");

        private final StoreAddress address;

        Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private static enum Values implements StoreField {

        ON_HOLD_TIME("onHoldTime"),
        OFF_HOLD_TIME("offHoldTime");

        private final StoreAddress address;

        Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    private final CsConditionRuleset ruleset;
    private final Optional<CsConditionRuleset> hysteresisRuleset;
    /**
     * Defaultable separates an unset value from an explicit one. An explicitly set 100 is still
     * written by store(false), while a default one is not.
     */
    private final Defaultable<Count> onHoldTime;
    private final Defaultable<Count> offHoldTime;
    private final Store unknownOptions;
    // Cached hash code; 0 means not yet computed
    private int hash;

    private CsConditionOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.ruleset = builder.ruleset;
        this.hysteresisRuleset = builder.hysteresisRuleset;
        this.onHoldTime = builder.onHoldTime;
        this.offHoldTime = builder.offHoldTime;
        this.unknownOptions = builder.unknownOptions;
    }

    public CsConditionRuleset getRuleset() {
        return this.ruleset;
    }

    public Optional<CsConditionRuleset> getHysteresisRuleset() {
        return this.hysteresisRuleset;
    }

    public Defaultable<Count> getOnHoldTime() {
        return this.onHoldTime;
    }

    public Defaultable<Count> getOffHoldTime() {
        return this.offHoldTime;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Example: onHoldTime at default, offHoldTime set to 50, defaultValues false gives ruleset and
     * offHoldTime=50. With defaultValues true, onHoldTime=100 is written as well. The hysteresis
     * entry appears only when that Optional is present.
     */
    public Store store(boolean defaultValues) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setStore(Stores.RULESET.getAddress(), this.ruleset.store());
        if (this.hysteresisRuleset.isPresent()) {
            storeBuilder.setStore(Stores.HYSTERESIS_RULESET.getAddress(), this.hysteresisRuleset.get().store());
        }
        if (!this.onHoldTime.isDefault() || defaultValues) {
            storeBuilder.setValue(Values.ON_HOLD_TIME.getAddress(), this.onHoldTime.orDefault(getOnHoldTimeDefault()));
        }
        if (!this.offHoldTime.isDefault() || defaultValues) {
            storeBuilder.setValue(Values.OFF_HOLD_TIME.getAddress(), this.offHoldTime.orDefault(getOffHoldTimeDefault()));
        }
        // Unknown options are merged after the known fields, so unrecognised entries read by
        // Builder.restore are written back out.
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Unsynchronised lazy caching; every field is final, so concurrent callers compute the
        // same value. If the computed hash is 0, it is recomputed on each call.
        int hc = this.hash;
        if (hc == 0) {
            final int prime = 31;
            hc = 1;
            hc = prime * hc + this.ruleset.hashCode();
            hc = prime * hc + this.hysteresisRuleset.hashCode();
            hc = prime * hc + this.onHoldTime.hashCode();
            hc = prime * hc + this.offHoldTime.hashCode();
            hc = prime * hc + this.unknownOptions.hashCode();
            this.hash = hc;
        }
        return hc;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CsConditionOptions)) {
            return false;
        }
        CsConditionOptions other = (CsConditionOptions) obj;
        // This shortcut applies only when both hashes are already cached and differ. An uncomputed
        // hash of 0 skips it and falls through to the field comparisons.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.ruleset.equals(other.ruleset)) {
            return false;
        }
        if (!this.hysteresisRuleset.equals(other.hysteresisRuleset)) {
            return false;
        }
        if (!this.onHoldTime.equals(other.onHoldTime)) {
            return false;
        }
        if (!this.offHoldTime.equals(other.offHoldTime)) {
            return false;
        }
        if (!this.unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Uses store(false), so hold times left at default do not appear in the text.
        return store(false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(CsConditionOptions source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            // Whatever remains after removing the known fields is kept as unknown options
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (StoreField field: Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (StoreField field: Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // When no ruleset entry exists, the default ruleset set by newInstance is kept.
            Optional<Store> rulesetStore = store.getStore(Stores.RULESET.getAddress());
            if (rulesetStore.isPresent()) {
                builder.setRuleset(CsConditionRuleset.restore(rulesetStore.get()));
            }
            Optional<Store> hysteresisRulesetStore = store.getStore(Stores.HYSTERESIS_RULESET.getAddress());
            if (hysteresisRulesetStore.isPresent()) {
                builder.setHysteresisRuleset(CsConditionRuleset.restore(hysteresisRulesetStore.get()));
            }
            // When Count.fromInt gives an empty Optional, the hold time stays at default and is
            // not stored unless defaults are requested.
            Optional<Count> onHoldTime = Count.fromInt(store.getValueInt(Values.ON_HOLD_TIME.getAddress()));
            if (onHoldTime.isPresent()) {
                builder.setOnHoldTime(onHoldTime.get());
            }
            Optional<Count> offHoldTime = Count.fromInt(store.getValueInt(Values.OFF_HOLD_TIME.getAddress()));
            if (offHoldTime.isPresent()) {
                builder.setOffHoldTime(offHoldTime.get());
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private CsConditionRuleset ruleset;
        private Optional<CsConditionRuleset> hysteresisRuleset;
        private Defaultable<Count> onHoldTime;
        private Defaultable<Count> offHoldTime;
        private Store unknownOptions;

        private Builder() {
            this.ruleset = CsConditionRuleset.getDefaultInstance();
            this.hysteresisRuleset = Optional.empty();
            this.onHoldTime = Defaultable.getDefault();
            this.offHoldTime = Defaultable.getDefault();
            this.unknownOptions = Store.getEmptyInstance();
        }

        private Builder(CsConditionOptions source) {
            Arguments.checkNotNull(source, "source");
            this.ruleset = source.ruleset;
            this.hysteresisRuleset = source.hysteresisRuleset;
            this.onHoldTime = source.onHoldTime;
            this.offHoldTime = source.offHoldTime;
            this.unknownOptions = source.unknownOptions;
        }

        public CsConditionRuleset getRuleset() {
            return this.ruleset;
        }

        public Builder setRuleset(CsConditionRuleset ruleset) {
            Arguments.checkNotNull(ruleset, "ruleset");
            this.ruleset = ruleset;
            return this;
        }

        public Optional<CsConditionRuleset> getHysteresisRuleset() {
            return this.hysteresisRuleset;
        }

        public Builder setHysteresisRuleset(Optional<CsConditionRuleset> hysteresisRuleset) {
            Arguments.checkNotNull(hysteresisRuleset, "hysteresisRuleset");
            this.hysteresisRuleset = hysteresisRuleset;
            return this;
        }

        public Builder setHysteresisRuleset(CsConditionRuleset hysteresisRuleset) {
            return setHysteresisRuleset(Optional.of(hysteresisRuleset));
        }

        public Defaultable<Count> getOnHoldTime() {
            return this.onHoldTime;
        }

        public Builder setOnHoldTime(Defaultable<Count> onHoldTime) {
            Arguments.checkNotNull(onHoldTime, "onHoldTime");
            this.onHoldTime = onHoldTime;
            return this;
        }

        public Builder setOnHoldTime(Count onHoldTime) {
            // Defaultable.of marks the value as explicit, so even passing 100 makes it non-default
            // for store.
            return setOnHoldTime(Defaultable.of(onHoldTime));
        }

        public Builder setOnHoldTime(int onHoldTime) {
            return setOnHoldTime(Count.valueOf(onHoldTime));
        }

        public Defaultable<Count> getOffHoldTime() {
            return this.offHoldTime;
        }

        public Builder setOffHoldTime(Defaultable<Count> offHoldTime) {
            Arguments.checkNotNull(offHoldTime, "offHoldTime");
            this.offHoldTime = offHoldTime;
            return this;
        }

        public Builder setOffHoldTime(Count offHoldTime) {
            return setOffHoldTime(Defaultable.of(offHoldTime));
        }

        public Builder setOffHoldTime(int offHoldTime) {
            return setOffHoldTime(Count.valueOf(offHoldTime));
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        public CsConditionOptions build() {
            return new CsConditionOptions(this);
        }

        /**
         * Builds a snapshot first, so the output matches what build followed by store would give
         * at this moment.
         */
        public Store store(boolean defaultValues) {
            return build().store(defaultValues);
        }

        /**
         * Builds a new instance on each call with no caching, so the value changes whenever a
         * setter changes a field. It matches equals, which compares built snapshots.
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
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
