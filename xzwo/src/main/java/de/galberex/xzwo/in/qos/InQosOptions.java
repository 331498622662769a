package de.galberex.xzwo.in.qos;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Count8;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * The class is immutable. Each of the three QoS values is either explicit or "default", and a
 * default is resolved against the selected InQosDefaults only when it is stored, never when it is
 * set.
 */
public final class InQosOptions
{
    /**
     * The default instance.
     */
    private static final InQosOptions DEFAULT_INSTANCE =
        new InQosOptions(Builder.newInstance());
    /**
     * Layer-3 type of service default mappings.
     */
    private static final ImmutableMap<InQosDefaults, Count8> LAYER3_TOS_DEFAULT =
        EnumMaps.<InQosDefaults, Count8>immutableMapBuilder(InQosDefaults.class)
            .put(InQosDefaults.NONE, Count8.valueOf(0x00))
            .put(InQosDefaults.IPC, Count8.valueOf(0xa0))
            .put(InQosDefaults.SIGNALING, Count8.valueOf(0xa0))
            .put(InQosDefaults.VOICE, Count8.valueOf(0xb8))
            .build();
    /**
     * Layer-2 priority code point default mappings.
     */
    private static final ImmutableMap<InQosDefaults, InQosLayer2Pcp> LAYER2_PCP_DEFAULT =
        EnumMaps.<InQosDefaults, InQosLayer2Pcp>immutableMapBuilder(InQosDefaults.class)
            .put(InQosDefaults.NONE, InQosLayer2Pcp.BEST_EFFORT)
            .put(InQosDefaults.IPC, InQosLayer2Pcp.EXCELLENT_EFFORT)
            .put(InQosDefaults.SIGNALING, InQosLayer2Pcp.EXCELLENT_EFFORT)
            .put(InQosDefaults.VOICE, InQosLayer2Pcp.VOICE)
            .build();
    /**
     * Windows traffic type default mappings.
     */
    private static final ImmutableMap<InQosDefaults, InQosWindowsTrafficType> WINDOWS_TRAFFIC_TYPE_DEFAULT =
        EnumMaps.<InQosDefaults, InQosWindowsTrafficType>immutableMapBuilder(
                InQosDefaults.class)
            .put(InQosDefaults.NONE, InQosWindowsTrafficType.BEST_EFFORT)
            .put(InQosDefaults.IPC, InQosWindowsTrafficType.EXCELLENT_EFFORT)
            .put(InQosDefaults.SIGNALING, InQosWindowsTrafficType.EXCELLENT_EFFORT)
            .put(InQosDefaults.VOICE, InQosWindowsTrafficType.VOICE)
            .build();
    /**
     * Returns the default instance.
     * @return  The default instance, as an immutable instance.
     */
    public static InQosOptions getDefaultInstance()
    {
        // All callers share this one instance; it is built from a fresh builder, so defaults is
        // NONE and every value is default.
        return DEFAULT_INSTANCE;
    }
    /**
     * Restores this options from a {@link Store} object.
     * @param store  The {@link Store} object.
     * @return  A new instance of this record.
     */
    public static InQosOptions restore(Store store)
    {
        // Fields that are missing or unparsable keep their builder defaults instead of failing.
        return Builder.restore(store).build();
    }
    /**
     * Returns the layer-3 type of service default value for a
     * {@linkplain #getDefaults() defaults selection}.
     * @param defaults  The {@linkplain #getDefaults() defaults selection}.
     * @return   The layer-3 type of service default value.
     */
    public static Count8 getLayer3TosDefault(InQosDefaults defaults)
    {
        // Every InQosDefaults constant has an entry in each map, so the assert only fires if a
        // constant is added without a matching map entry.
        Arguments.checkNotNull(defaults, "defaults");
        final Count8 result = LAYER3_TOS_DEFAULT.get(defaults);
        Asserts.assertNotNull(result, "result");
        return result;
    }
    /**
     * Returns the layer-2 priority code point default value for a
     * {@linkplain #getDefaults() defaults selection}.
     * @param defaults  The {@linkplain #getDefaults() defaults selection}.
     * @return   The layer-2 priority code point default value.
     */
    public static InQosLayer2Pcp getLayer2PcpDefault(InQosDefaults defaults)
    {
        // Same rule as the layer-3 lookup: the map must cover every InQosDefaults constant.
        Arguments.checkNotNull(defaults, "defaults");
        final InQosLayer2Pcp result = LAYER2_PCP_DEFAULT.get(defaults);
        Asserts.assertNotNull(result, "result");
        return result;
    }
    /**
     * Returns the Windows traffic type default value for a
     * {@linkplain #getDefaults() defaults selection}.
     * @param defaults  The {@linkplain #getDefaults() defaults selection}.
     * @return   The Windows traffic type default value.
     */
    public static InQosWindowsTrafficType getWindowsTrafficTypeDefault(
            InQosDefaults defaults)
    {
        // Same rule as the other lookups: the map must cover every InQosDefaults constant.
        Arguments.checkNotNull(defaults, "defaults");
        final InQosWindowsTrafficType result = WINDOWS_TRAFFIC_TYPE_DEFAULT
            .get(defaults);
        Asserts.assertNotNull(result, "result");
        return result;
    }
    //
    /**
     * The defaults for this options.
     */
    private final InQosDefaults defaults;
    /**
     * The layer-3 type of service value, or {@linkplain Defaultable#getDefault()
     * the default} if the default value for {@linkplain #getDefaults() the
     * selected defaults} shall be used.
     */
    private final Defaultable<Count8> layer3Tos;
    /**
     * The layer-2 priority code point, or {@linkplain Defaultable#getDefault()
     * the default} if the default value for {@linkplain #getDefaults() the
     * selected defaults} shall be used.
     */
    private final Defaultable<InQosLayer2Pcp> layer2Pcp;
    /**
     * The Windows traffic type, or {@linkplain Defaultable#getDefault()
     * the default} if the default value for {@linkplain #getDefaults() the
     * selected defaults} shall be used.
     */
    private final Defaultable<InQosWindowsTrafficType> windowsTrafficType;
    /**
     * Unknown options.
     */
    private final Store unknownOptions;
    /**
     * Caches the hash code.
     */
    private int hash;
    //
    /**
     * Creates a new instance of this record.
     * @param builder  The builder with the values for
     *                 the new instance. The builder is not modified.
     * @throws NullPointerException  If the builder is {@code null}.
     */
    private InQosOptions(Builder builder)
    {
        // Only references are copied. This is safe because every field is immutable, so later
        // builder changes do not reach the built instance.
        Arguments.checkNotNull(builder, "builder");
        this.defaults = builder.defaults;
        this.layer3Tos = builder.layer3Tos;
        this.layer2Pcp = builder.layer2Pcp;
        this.windowsTrafficType = builder.windowsTrafficType;
        this.unknownOptions = builder.unknownOptions;
    }
    /**
     * Returns the {@linkplain InQosDefaults defaults selection} for this
     * options.
     * @return  The {@linkplain InQosDefaults defaults selection} for this
     *          options.
     */
    public InQosDefaults getDefaults()
    {
        return this.defaults;
    }
    /**
     * Returns the layer-3 type of service value, or
     * {@linkplain Defaultable#getDefault() the default} if the default value
     * for {@linkplain #getDefaults() the selected defaults} shall be used.
     * @return  The layer-3 type of service value, as an immutable value.
     */
    public Defaultable<Count8> getLayer3Tos()
    {
        return this.layer3Tos;
    }
    /**
     * Returns the layer-2 priority code point, or
     * {@linkplain Defaultable#getDefault() the default} if the default value
     * for {@linkplain #getDefaults() the selected defaults} shall be used.
     * @return  The layer-2 priority code point, as an immutable value.
     */
    public Defaultable<InQosLayer2Pcp> getLayer2Pcp()
    {
        return this.layer2Pcp;
    }
    /**
     * Returns the Windows traffic type, or {@linkplain Defaultable#getDefault()
     * the default} if the default value for {@linkplain #getDefaults()
     * the selected defaults} shall be used.
     * @return  The Windows traffic type, as an immutable value.
     */
    public Defaultable<InQosWindowsTrafficType> getWindowsTrafficType()
    {
        return this.windowsTrafficType;
    }
    /**
     * Returns unknown options.
     * @return  The unknown options.
     */
    public Store getUnknownOptions()
    {
        return this.unknownOptions;
    }
    /**
     * Stores this options in a {@link Store} object.
     * @param includeDefaults  {@code true} to include all values, or
     *                         {@code false} to skip the values that are the
     *                         same as the default.
     * @return  A new {@link Store} object with this record.
     */
    public Store store(boolean includeDefaults)
    {
        // DEFAULTS is always written. Without it, a value left out below could not be implied
        // again on restore.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Store the defaults.
        storeBuilder.setValue(Values.DEFAULTS.getAddress(), this.defaults);
        // Store the layer-3 type of service value.
        if(!this.layer3Tos.isDefault()||includeDefaults)
        {
            // A default value is resolved against the current defaults selection before storing,
            // so with includeDefaults and VOICE the stored value is 0xb8.
            storeBuilder.setValueInt(Values.LAYER3_TOS.getAddress(),
                                     this.layer3Tos.orDefault(
                                             getLayer3TosDefault(this.defaults))
                                         .intValue());
        }
        // Store the layer-2 priority code point.
        if(!this.layer2Pcp.isDefault()||includeDefaults)
        {
            // An explicit value is stored as it is, even when it equals the mapped default.
            // isDefault, not equality, decides whether the field is skipped.
            storeBuilder.setValue(Values.LAYER2_PCP.getAddress(),
                                  this.layer2Pcp.orDefault(
                                          getLayer2PcpDefault(this.defaults)));
        }
        // Store the Windows traffic type.
        if(!this.windowsTrafficType.isDefault()||includeDefaults)
        {
            // Same rule as above: skipping depends only on isDefault.
            storeBuilder.setValue(Values.WINDOWS_TRAFFIC_TYPE.getAddress(),
                                  this.windowsTrafficType.orDefault(
                                          getWindowsTrafficTypeDefault(this.defaults)));
        }
        // Merge in the unknown options.
        storeBuilder.merge(this.unknownOptions, true);
        // Build the store for this options.
        return storeBuilder.build();
    }
    /**
     * Returns a builder with the values of this instance.
     * @return  A new builder with the values of this instance.
     */
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }
    /**
     * Returns the hash code for this object. The hash code is computed from the
     * values of this instance.
     * @return  The hash code.
     */
    @Override
    public int hashCode()
    {
        // Zero marks "not yet computed". If the real hash is 0, it is recomputed on every call,
        // which gives the same result. The unsynchronised write is harmless because every thread
        // computes the same value.
        int result = this.hash;
        if(result==0)
        {
            final int prime = 31;
            result = 1;
            // The literal 31 is used here, and the local prime is not read.
            result = 31*result+this.defaults.hashCode();
            result = 31*result+this.layer3Tos.hashCode();
            result = 31*result+this.layer2Pcp.hashCode();
            result = 31*result+this.windowsTrafficType.hashCode();
            result = 31*result+this.unknownOptions.hashCode();
            this.hash = result;
        }
        return result;
    }
    /**
     * Returns whether this object equals another object.
     * This object equals {@code obj} if {@code obj} is a non-null instance
     * of the same class as this object and if {@code obj} has the same values
     * as this object.
     * @param obj  The reference object.
     * @return  {@code true} if this object equals {@code obj},
     *          or {@code false} otherwise.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(this==obj)
        {
            return true;
        }
        if(!(obj instanceof InQosOptions))
        {
            return false;
        }
        final InQosOptions other = (InQosOptions)obj;
        // A cached hash is used only as a shortcut for a mismatch. If either side is still 0, the
        // full comparison runs.
        if(this.hash!=0 && other.hash!=0 && this.hash!=other.hash)
        {
            return false;
        }
        if(!this.defaults.equals(other.defaults))
        {
            return false;
        }
        // Default and explicit are compared as Defaultable values, so an explicit value equal to
        // the mapped default is not equal to a default one.
        if(!this.layer3Tos.equals(other.layer3Tos))
        {
            return false;
        }
        if(!this.layer2Pcp.equals(other.layer2Pcp))
        {
            return false;
        }
        if(!this.windowsTrafficType.equals(other.windowsTrafficType))
        {
            return false;
        }
        if(!this.unknownOptions.equals(other.unknownOptions))
        {
            return false;
        }
        return true;
    }
    /**
     * Returns a string representation of the values of this object.
     * The returned string representation consists of the returned
     * string representation of the {@linkplain #store(boolean) store} object
     * which stores this object. It is equivalent to the value of the following
     * expression:
     * <blockquote><pre>
     * store(false).toString()
     * </pre></blockquote>
     * @return  A string representation of the values of this object.
     */
    @Override
    public String toString()
    {
        // store(false) leaves out values that are default, so two unequal instances can still
        // print alike only if their stores match.
        return store(false).toString();
    }
    //
    /**
     * A builder for the values of {@link InQosOptions
     * the quality-of-service options}.
     */
    public static final class Builder
    {
        /**
         * Creates a new builder with default values.
         * @return  A new builder with default values.
         */
        public static Builder newInstance()
        {
            return new Builder();
        }
        /**
         * Creates a new builder with the values of an instance.
         * @param source  The instance with the values to copy.
         * @return  A new builder with the values of the instance.
         * @throws NullPointerException  If {@code source} is {@code null}.
         */
        public static Builder copyOf(InQosOptions source)
        {
            return new Builder(source);
        }
        /**
         * Restores a {@link Builder} object from a {@link Store} object.
         * @param store  The {@link Store} object.
         * @return  A {@link Builder} object with the restored values from the
         *          store object.
         * @throws NullPointerException  If the {@code store} object is
         *                               {@code null}.
         */
        public static Builder restore(Store store)
        {
            // Restoring starts from newInstance, so anything absent falls back to NONE and default
            // values.
            Arguments.checkNotNull(store, "store");
            // Create the result object.
            final Builder builder = newInstance();
            // Copy unknown options.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            // Remove the options handled below.
            for(StoreField field : Values.values())
            {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            // Stores has no constants, so this loop currently does nothing.
            for(StoreField field : Stores.values())
            {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // Restore the defaults.
            final Optional<InQosDefaults> defaults
                = InQosDefaults.fromString(store
                    .getValue(Values.DEFAULTS.getAddress()));
            if(defaults.isPresent())
            {
                builder.setDefaults(defaults.get());
            }
            // Restore the layer-3 type of service value.
            final Optional<Count8> layer3Tos
                = Count8.fromInt(
                    store.getValueInt(Values.LAYER3_TOS.getAddress()));
            if(layer3Tos.isPresent())
            {
                // A stored value becomes explicit, so a store written with includeDefaults
                // restores every field as explicit, not as default.
                builder.setLayer3Tos(layer3Tos.get());
            }
            // Restore the layer-2 priority code point.
            final Optional<InQosLayer2Pcp> layer2Pcp
                = InQosLayer2Pcp.fromString(
                    store.getValue(Values.LAYER2_PCP.getAddress()));
            if(layer2Pcp.isPresent())
            {
                builder.setLayer2Pcp(layer2Pcp.get());
            }
            // Restore the Windows traffic type.
            final Optional<InQosWindowsTrafficType> windowsTrafficType
                = InQosWindowsTrafficType.fromString(
                    store.getValue(Values.WINDOWS_TRAFFIC_TYPE.getAddress()));
            if(windowsTrafficType.isPresent())
            {
                builder.setWindowsTrafficType(windowsTrafficType.get());
            }
            // Set the unknown options.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            // Return the result.
            return builder;
        }
        //
        /**
         * The defaults for this options.
         */
        private InQosDefaults defaults = InQosDefaults.NONE;
        /**
         * The layer-3 type of service value, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         */
        private Defaultable<Count8> layer3Tos = Defaultable.getDefault();
        /**
         * The layer-2 priority code point, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         */
        private Defaultable<InQosLayer2Pcp> layer2Pcp =
            Defaultable.getDefault();
        /**
         * The Windows traffic type, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         */
        private Defaultable<InQosWindowsTrafficType> windowsTrafficType = Defaultable
            .getDefault();
        /**
         * Unknown options.
         */
        private Store unknownOptions = Store.getEmptyInstance();
        //
        /**
         * Creates a new builder with default values.
         */
        private Builder()
        {
        }
        /**
         * Creates a new builder with the values of another instance.
         * @param source  The instance with the values to copy.
         *                The instance will not be modified.
         * @throws NullPointerException  If {@code source} is {@code null}.
         */
        private Builder(InQosOptions source)
        {
            // References are shared, not copied, which works only because the instance fields are
            // immutable.
            Arguments.checkNotNull(source, "source");
            this.defaults = source.defaults;
            this.layer3Tos = source.layer3Tos;
            this.layer2Pcp = source.layer2Pcp;
            this.windowsTrafficType = source.windowsTrafficType;
            this.unknownOptions = source.unknownOptions;
        }
        /**
         * Returns the {@linkplain InQosDefaults defaults selection} for this
         * options.
         * @return  The {@linkplain InQosDefaults defaults selection} for this
         *          options.
         */
        public InQosDefaults getDefaults()
        {
            return this.defaults;
        }
        /**
         * Sets the {@linkplain #getDefaults() defaults selection} for this
         * options.
         * @param defaults  The new {@linkplain #getDefaults() defaults
         *                  selection} for this options.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code defaults} is {@code null}.
         */
        public Builder setDefaults(InQosDefaults defaults)
        {
            Arguments.checkNotNull(defaults, "defaults");
            this.defaults = defaults;
            return this;
        }
        /**
         * Returns the layer-3 type of service value, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         * @return  The layer-3 type of service value, as an immutable value.
         */
        public Defaultable<Count8> getLayer3Tos()
        {
            return this.layer3Tos;
        }
        /**
         * Sets the layer-3 type of service value, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         * @param layer3Tos  The new layer-3 type of service value, as an
         *                   immutable value.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code layer3Tos} is {@code null}.
         */
        public Builder setLayer3Tos(Defaultable<Count8> layer3Tos)
        {
            Arguments.checkNotNull(layer3Tos, "layer3Tos");
            this.layer3Tos = layer3Tos;
            return this;
        }
        /**
         * Sets the layer-3 type of service value to a defined value.
         * @param layer3Tos  The new defined layer-3 type of service value.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code layer3Tos} is {@code null}.
         */
        public Builder setLayer3Tos(Count8 layer3Tos)
        {
            // The value is always wrapped as explicit; to go back to default, use the Defaultable
            // overload.
            return setLayer3Tos(Defaultable.<Count8>of(layer3Tos));
        }
        /**
         * Sets the layer-3 type of service value to a defined value.
         * @param layer3Tos  An integer with the new defined layer-3
         *                   type of service value.
         * @return  {@code this}.
         */
        public Builder setLayer3Tos(int layer3Tos)
        {
            // Range checking of the int is left to Count8.valueOf.
            return setLayer3Tos(Count8.valueOf(layer3Tos));
        }
        /**
         * Returns the layer-2 priority code point, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         * @return  The layer-2 priority code point, as an immutable value.
         */
        public Defaultable<InQosLayer2Pcp> getLayer2Pcp()
        {
            return this.layer2Pcp;
        }
        /**
         * Sets the layer-2 priority code point, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         * @param layer2Pcp  The new layer-2 priority code point, as an
         *                   immutable value.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code layer2Pcp} is {@code null}.
         */
        public Builder setLayer2Pcp(Defaultable<InQosLayer2Pcp> layer2Pcp)
        {
            Arguments.checkNotNull(layer2Pcp, "layer2Pcp");
            this.layer2Pcp = layer2Pcp;
            return this;
        }
        /**
         * Sets the layer-2 priority code point to a defined value.
         * @param layer2Pcp  The new defined layer-2 priority code point.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code layer2Pcp} is {@code null}.
         */
        public Builder setLayer2Pcp(InQosLayer2Pcp layer2Pcp)
        {
            return setLayer2Pcp(Defaultable.<InQosLayer2Pcp>of(layer2Pcp));
        }
        /**
         * Returns the Windows traffic type, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         * @return  The Windows traffic type, as an immutable value.
         */
        public Defaultable<InQosWindowsTrafficType> getWindowsTrafficType()
        {
            return this.windowsTrafficType;
        }
        /**
         * Sets the Windows traffic type, or
         * {@linkplain Defaultable#getDefault() the default} if the default value
         * for {@linkplain #getDefaults() the selected defaults} shall be used.
         * @param windowsTrafficType  The new Windows traffic type, as an
         *                            immutable value.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code windowsTrafficType} is
         *                               {@code null}.
         */
        public Builder setWindowsTrafficType(
                Defaultable<InQosWindowsTrafficType> windowsTrafficType)
        {
            Arguments.checkNotNull(windowsTrafficType, "windowsTrafficType");
            this.windowsTrafficType = windowsTrafficType;
            return this;
        }
        /**
         * Sets the Windows traffic type to a defined value.
         * @param windowsTrafficType  The new defined Windows traffic type.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code windowsTrafficType} is
         *                               {@code null}.
         */
        public Builder setWindowsTrafficType(
                InQosWindowsTrafficType windowsTrafficType)
        {
            return setWindowsTrafficType(
                Defaultable.<InQosWindowsTrafficType>of(
                    windowsTrafficType));
        }
        /**
         * Returns unknown options.
         * @return  The unknown options.
         */
        public Store getUnknownOptions()
        {
            return this.unknownOptions;
        }
        /**
         * Sets unknown options.
         * @param unknownOptions  The new unknown options.
         * @return  {@code this}.
         * @throws NullPointerException  If {@code unknownOptions} is
         *                               {@code null}.
         */
        public Builder setUnknownOptions(Store unknownOptions)
        {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }
        /**
         * Creates a new {@link InQosOptions
         * quality-of-service options} object with the values of this builder.
         * @return  A new {@link InQosOptions
         * quality-of-service options} object.
         */
        public InQosOptions build()
        {
            return new InQosOptions(this);
        }
        /**
         * Stores this builder in a {@link Store} object.
         * @param includeDefaults  {@code true} to include all values, or
         *                         {@code false} to skip the values that are the
         *                         same as the default.
         * @return  A new {@link Store} object with this record.
         */
        public Store store(boolean includeDefaults)
        {
            // Each of these methods builds a new instance per call, so calling them is not free.
            return build().store(includeDefaults);
        }
        /**
         * Returns the hash code for this builder.
         * The result is the hash code of the result of the {@link #build()}
         * method.
         * @return  The hash code.
         */
        @Override
        public int hashCode()
        {
            return build().hashCode();
        }
        /**
         * Returns whether this builder equals another object.
         * This builder equals {@code obj} if {@code obj} is a non-null instance
         * of the same class as this builder and if {@code obj} has the same
         * values as this builder. The values are compared as if both this
         * builder and {@code obj} had been {@linkplain #build() built}
         * and the resulting {@link InQosOptions objects} both
         * had been compared for equality using {@link Object#equals(Object)}.
         * @param obj  The reference object.
         * @return  {@code true} if this builder equals {@code obj},
         *          or {@code false} otherwise.
         */
        @Override
        public boolean equals(Object obj)
        {
            if(this==obj)
            {
                return true;
            }
            if(!(obj instanceof Builder))
            {
                return false;
            }
            final Builder other = (Builder)obj;
            // Builder equality is based on the built values, which matches hashCode building too.
            return build().equals(other.build());
        }
        /**
         * Returns a string representation of this object.
         * The returned string representation consists of the returned string
         * representation of the object which is built from the values of this
         * builder.
         * @return  A string representation of the values of this object.
         */
        @Override
        public String toString()
        {
            return build().toString();
        }
    }
    //
    /**
     * Store fields for the values of this class.
     */
    private static enum Values
        implements StoreField
    {
        /**
         * A {@linkplain InQosDefaults literal} field with the
         * {@linkplain InQosDefaults defaults selection}.
         * It is always stored.
         */
        DEFAULTS("defaults"),
        /**
         * An 8-bit integer field with the value of the <em>layer-3
         * type of service value</em>.
         *
         * If the default value for the {@link #DEFAULTS defaults selection}
         * shall be used, this field is <em>not</em> present, unless defaults
         * are included. The value is then implied according to the following
         * table:
         * <table summary="" border="1">
         * <tr><th>Defaults</th><th>Value</th></tr>
         * <tr><td><em>none</em></td><td>0x00</td></tr>
         * <tr><td><em>IPC</em></td><td>0xa0</td></tr>
         * <tr><td><em>signaling</em></td><td>0xa0</td></tr>
         * <tr><td><em>voice</em></td><td>0xb8</td></tr>
         * </table>
         */
        LAYER3_TOS("layer3Tos"),
        /**
         * A {@linkplain InQosLayer2Pcp literal} field with the
         * <em>layer-2 priority code point</em>.
         * It must be one of the following values:
         * <ol>
         * <li>{@link InQosLayer2Pcp#BEST_EFFORT}: Best effort (000).</li>
         * <li>{@link InQosLayer2Pcp#BACKGROUND}: Background (001).</li>
         * <li>{@link InQosLayer2Pcp#EXCELLENT_EFFORT}: Excellent effort (010).</li>
         * <li>{@link InQosLayer2Pcp#CRITICAL_APPLICATIONS}: Critical applications (011).</li>
         * <li>{@link InQosLayer2Pcp#VIDEO}: Video (100).</li>
         * <li>{@link InQosLayer2Pcp#VOICE}: Voice (101).</li>
         * <li>{@link InQosLayer2Pcp#INTERNETWORK_CONTROL}: Internetwork control (110).</li>
         * <li>{@link InQosLayer2Pcp#NETWORK_CONTROL}: Network control (111).</li>
         * </ol>
         * If the default value for the {@link #DEFAULTS defaults selection}
         * shall be used, this field is <em>not</em> present, unless defaults
         * are included.
         */
        LAYER2_PCP("layer2Pcp"),
        /**
         * A {@linkplain InQosWindowsTrafficType literal} field with the
         * <em>Windows traffic type</em>.
         * If the default value for the {@link #DEFAULTS defaults selection}
         * shall be used, this field is <em>not</em> present, unless defaults
         * are included.
         */
        WINDOWS_TRAFFIC_TYPE("windowsTrafficType");
        //
        /**
         * The address of this store field.
         */
        private final StoreAddress address;
        //
        /**
         * Creates a new store field with a specific address.
         * @param address  A string with the address of the option. The
         *                 string must be a {@linkplain StoreAddress
         *                 valid store address}.
         */
        private Values(String address)
        {
            // The address string is parsed once, when the enum is initialised; an invalid address
            // would fail class initialisation.
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        /**
         * Returns the address of this store field.
         * @return  The address of this store field.
         */
        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }
    }
    /**
     * Store fields for stores of this class.
     */
    private static enum Stores
        implements StoreField
    {
        /**
         * An empty enum, so restore removes no sub-stores.
         */
        ;
        /**
         * The address of this store field.
         */
        private final StoreAddress address;
        //
        /**
         * Creates a new store field with a specific address.
         * @param address  A string with the address of the option. The
         *                 string must be a {@linkplain StoreAddress
         *                 valid store address}.
         */
        private Stores(String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }
        /**
         * Returns the address of this store field.
         * @return  The address of this store field.
         */
        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }
    }
}
