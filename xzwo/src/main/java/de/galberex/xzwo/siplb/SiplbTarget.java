/*
 * Holds one SIPLB target: its IRI flags, an optional route name, a priority, a weight and a load.
 * The four Defaultable fields are each either set explicitly or left at their default. The Builder
 * collects values, and build copies them into the final fields. restore reads each key from a
 * Store and sets only the keys it finds. store writes a key back only when it was set or when the
 * options ask for defaults, using the class defaults for unset values. The Builder's equals,
 * hashCode and toString each build a fresh target and delegate to it.
 */
package de.galberex.xzwo.siplb;

import de.galberex.base.Arguments;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.IdEnumSets;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipst.SipstLoad;

public final class SiplbTarget {
    /**
     * Store keys, one per target attribute; each key string is turned into a StoreAddress once,
     * when the constant is created.
     */
    public enum Values implements StoreField {
        IRI_FLAGS("iriFlags"), ROUTE_NAME("routeName"), PRIORITY(
                "priority"), WEIGHT("weight"), LOAD("load");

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
     * Used for unset IRI flags when defaults are written: both USER_INFO and USER_PARAMETER.
     */
    private static final PbFlagSet<SiplbTargetIriFlag> IRI_FLAGS_DEFAULT = PbFlagSet
            .of(SiplbTargetIriFlag.USER_INFO,
                    SiplbTargetIriFlag.USER_PARAMETER);

    private static final Count64 PRIORITY_DEFAULT = Count64.valueOf(0);

    private static final Count64 WEIGHT_DEFAULT = Count64.valueOf(0);

    /**
     * Built from an empty Builder, so every Defaultable is at its default and the route name is
     * empty.
     */
    private static final SiplbTarget DEFAULT_INSTANCE = new SiplbTarget(
            Builder.newInstance());

    public static SiplbTarget getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static SiplbTarget restore(Store store) {
        return Builder.restore(store).build();
    }

    public static PbFlagSet<SiplbTargetIriFlag> getIriFlagsDefault() {
        return IRI_FLAGS_DEFAULT;
    }

    public static Count64 getPriorityDefault() {
        return PRIORITY_DEFAULT;
    }

    public static Count64 getWeightDefault() {
        return WEIGHT_DEFAULT;
    }

    /**
     * The load default is the SipstLoad.MEDIUM constant and is returned directly rather than kept
     * in a field.
     */
    public static SipstLoad getLoadDefault() {
        return SipstLoad.MEDIUM;
    }

    private final Defaultable<PbFlagSet<SiplbTargetIriFlag>> iriFlags;

    private final Optional<CsObjectRecordName> routeName;

    private final Defaultable<Count64> priority;

    private final Defaultable<Count64> weight;

    private final Defaultable<SipstLoad> load;

    /**
     * Lazily cached hash, where 0 means not yet computed. A target whose real hash is 0 therefore
     * recomputes it on every call.
     */
    private int hash;

    private SiplbTarget(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        iriFlags = builder.iriFlags;
        routeName = builder.routeName;
        priority = builder.priority;
        weight = builder.weight;
        load = builder.load;
    }

    public Defaultable<PbFlagSet<SiplbTargetIriFlag>> getIriFlags() {
        return iriFlags;
    }

    public Optional<CsObjectRecordName> getRouteName() {
        return routeName;
    }

    public Defaultable<Count64> getPriority() {
        return priority;
    }

    public Defaultable<Count64> getWeight() {
        return weight;
    }

    public Defaultable<SipstLoad> getLoad() {
        return load;
    }

    public Store store(StoreOptions storeOptions) {
        Arguments.checkNotNull(storeOptions, "storeOptions");
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Example: if priority was never set and includeDefaults is false, no priority key is
        // written. With includeDefaults true, the key is written with 0 from getPriorityDefault.
        if (!iriFlags.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.IRI_FLAGS.getAddress(),
                    iriFlags.orDefault(getIriFlagsDefault()));
        }
        // The route name has no default, so it is written whenever present and skipped otherwise,
        // whatever the options say.
        if (routeName.isPresent()) {
            storeBuilder.setValue(Values.ROUTE_NAME.getAddress(),
                    routeName.get());
        }
        if (!priority.isDefault() || storeOptions.isIncludeDefaults()) {
            // Priority and weight are written as longs, which is the form restore reads back
            // through getValueLong.
            storeBuilder.setValueLong(Values.PRIORITY.getAddress(),
                    priority.orDefault(getPriorityDefault()).longValue());
        }
        if (!weight.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValueLong(Values.WEIGHT.getAddress(),
                    weight.orDefault(getWeightDefault()).longValue());
        }
        if (!load.isDefault() || storeOptions.isIncludeDefaults()) {
            storeBuilder.setValue(Values.LOAD.getAddress(),
                    load.orDefault(getLoadDefault()));
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Combines the five fields with the usual multiplier of 31, in the same field order
            // that equals compares them.
            result = prime * result + iriFlags.hashCode();
            result = prime * result + routeName.hashCode();
            result = prime * result + priority.hashCode();
            result = prime * result + weight.hashCode();
            result = prime * result + load.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SiplbTarget)) {
            return false;
        }
        SiplbTarget other = (SiplbTarget) obj;
        // Shortcut: if both hashes are already cached and differ, the objects cannot be equal. A
        // zero cache on either side skips this shortcut and falls through to the field
        // comparisons.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!iriFlags.equals(other.iriFlags)) {
            return false;
        }
        if (!routeName.equals(other.routeName)) {
            return false;
        }
        if (!priority.equals(other.priority)) {
            return false;
        }
        if (!weight.equals(other.weight)) {
            return false;
        }
        if (!load.equals(other.load)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Renders the target in its Store form, using the options meant for string output.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(SiplbTarget source) {
            return new Builder(source);
        }

        /**
         * Starts from an empty builder and applies only the keys that are present. For example, a
         * store with only a priority key yields a builder with that priority and every other field
         * at its default or empty.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            Optional<String> iriFlagsStr = store
                    .getValue(Values.IRI_FLAGS.getAddress());
            if (iriFlagsStr.isPresent()) {
                // The stored flag text is parsed against every SiplbTargetIriFlag value, and the
                // result replaces the default flags.
                builder.setIriFlags(
                        IdEnumSets.parseEnums(iriFlagsStr, SiplbTargetIriFlag
                                .values(), SiplbTargetIriFlag.class));
            }
            // A missing route-name key gives an empty Optional, so the builder keeps its empty
            // route name.
            Optional<CsObjectRecordName> routeName = CsObjectRecordName
                    .fromString(store.getValue(Values.ROUTE_NAME.getAddress()));
            if (routeName.isPresent()) {
                builder.setRouteName(routeName);
            }
            // Count64.fromLong takes the optional stored long, and only a present result is
            // applied to the builder.
            Optional<Count64> priority = Count64.fromLong(
                    store.getValueLong(Values.PRIORITY.getAddress()));
            if (priority.isPresent()) {
                builder.setPriority(priority.get());
            }
            Optional<Count64> weight = Count64
                    .fromLong(store.getValueLong(Values.WEIGHT.getAddress()));
            if (weight.isPresent()) {
                builder.setWeight(weight.get());
            }
            Optional<SipstLoad> load = SipstLoad
                    .fromString(store.getValue(Values.LOAD.getAddress()));
            if (load.isPresent()) {
                builder.setLoad(load.get());
            }
            return builder;
        }

        /**
         * Builder fields start at default or empty, which is the state DEFAULT_INSTANCE is built
         * from.
         */
        private Defaultable<PbFlagSet<SiplbTargetIriFlag>> iriFlags = Defaultable
                .getDefault();

        private Optional<CsObjectRecordName> routeName = Optional.empty();

        private Defaultable<Count64> priority = Defaultable.getDefault();

        private Defaultable<Count64> weight = Defaultable.getDefault();

        private Defaultable<SipstLoad> load = Defaultable.getDefault();

        private Builder() {
        }

        /**
         * Takes over the source's field values as they are, so the new builder starts equal to the
         * source.
         */
        private Builder(SiplbTarget source) {
            Arguments.checkNotNull(source, "source");
            iriFlags = source.iriFlags;
            routeName = source.routeName;
            priority = source.priority;
            weight = source.weight;
            load = source.load;
        }

        public Defaultable<PbFlagSet<SiplbTargetIriFlag>> getIriFlags() {
            return iriFlags;
        }

        public Builder setIriFlags(
                Defaultable<PbFlagSet<SiplbTargetIriFlag>> iriFlags) {
            Arguments.checkNotNull(iriFlags, "iriFlags");
            this.iriFlags = iriFlags;
            return this;
        }

        public Builder setIriFlags(PbFlagSet<SiplbTargetIriFlag> iriFlags) {
            // A concrete flag set is wrapped as an explicit value. Even a set equal to the default
            // is then treated as set, and store writes it.
            return setIriFlags(Defaultable.of(iriFlags));
        }

        public Builder setIriFlags(Iterable<SiplbTargetIriFlag> iriFlags) {
            Arguments.checkNotNull(iriFlags, "iriFlags");
            // Any Iterable of flags is first turned into a PbFlagSet and then stored as an
            // explicit value.
            return setIriFlags(PbFlagSet.of(iriFlags));
        }

        public Builder setIriFlags(SiplbTargetIriFlag flag0,
                SiplbTargetIriFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setIriFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public Optional<CsObjectRecordName> getRouteName() {
            return routeName;
        }

        public Builder setRouteName(Optional<CsObjectRecordName> routeName) {
            Arguments.checkNotNull(routeName, "routeName");
            this.routeName = routeName;
            return this;
        }

        public Builder setRouteName(CsObjectRecordName routeName) {
            // Wraps the name in Optional.of; the String overload first converts the text with
            // CsObjectRecordName.newInstance.
            return setRouteName(Optional.of(routeName));
        }

        public Builder setRouteName(String routeName) {
            return setRouteName(CsObjectRecordName.newInstance(routeName));
        }

        public Defaultable<Count64> getPriority() {
            return priority;
        }

        public Builder setPriority(Defaultable<Count64> priority) {
            Arguments.checkNotNull(priority, "priority");
            this.priority = priority;
            return this;
        }

        public Builder setPriority(Count64 priority) {
            return setPriority(Defaultable.of(priority));
        }

        public Builder setPriority(long priority) {
            // Example: setPriority(5) becomes Count64.valueOf(5), which is wrapped by
            // Defaultable.of and stored as an explicit priority.
            return setPriority(Count64.valueOf(priority));
        }

        public Defaultable<Count64> getWeight() {
            return weight;
        }

        public Builder setWeight(Defaultable<Count64> weight) {
            Arguments.checkNotNull(weight, "weight");
            this.weight = weight;
            return this;
        }

        public Builder setWeight(Count64 weight) {
            return setWeight(Defaultable.of(weight));
        }

        public Builder setWeight(long weight) {
            // Same chain as priority: long, then Count64, then an explicit Defaultable.
            return setWeight(Count64.valueOf(weight));
        }

        public Defaultable<SipstLoad> getLoad() {
            return load;
        }

        public Builder setLoad(Defaultable<SipstLoad> load) {
            Arguments.checkNotNull(load, "load");
            this.load = load;
            return this;
        }

        public Builder setLoad(SipstLoad load) {
            return setLoad(Defaultable.of(load));
        }

        public SiplbTarget build() {
            return new SiplbTarget(this);
        }

        public Store store(StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        @Override
        public int hashCode() {
            // Builds a new target on every call, so builder hashing and equality follow the target
            // rules for the builder's current values.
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
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
