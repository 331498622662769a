/*
 * Holds an immutable recmux configuration: a defaults profile, an optional mode and error mode, a
 * target list, and any store entries it did not recognize. Instances come only from the nested
 * Builder, either fresh, copied from an instance, or restored from a Store. store writes the
 * configuration back to a Store and restore reads it again. On restore, every address listed in
 * Values and Stores is stripped from a copy of the input, and the rest is kept as unknown options.
 * Those unknown options are merged into every later store result, so keys this class does not
 * handle survive a round trip.
 */
package de.galberex.xzwo.recmux;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class RecmuxOptions
{
    /**
     * Built from a fresh builder: STANDARD defaults, mode and error mode unset, empty targets,
     * empty unknown options. The constructor reads only builder fields, so assigning MODE_DEFAULT
     * later in class initialization does not affect this instance.
     */
    private static final RecmuxOptions DEFAULT_INSTANCE =
                                                new RecmuxOptions(Builder
                                                        .newInstance());
    
    /**
     * This is substituted when the mode is unset but store is asked to include defaults.
     */
    private static final RecmuxMode MODE_DEFAULT = RecmuxMode.ALL;
    
    private static final RecmuxErrorMode ERROR_MODE_DEFAULT =
                                                    RecmuxErrorMode.ALL;
    
    private final RecmuxDefaults defaults;
    
    /**
     * Defaultable keeps an unset mode apart from an explicit ALL, even though store(true) writes
     * the same text for both.
     */
    private final Defaultable<RecmuxMode> mode;
    
    private final Defaultable<RecmuxErrorMode> errorMode;
    
    private final RecmuxTargetList targets;
    
    /**
     * These are the entries of a restored store whose addresses match none in Values or Stores;
     * store merges them back in.
     */
    private final Store unknownOptions;
    
    /**
     * A cached hash code where 0 means not yet computed, so a configuration whose real hash is 0
     * recomputes it on every call.
     */
    private int hash;
    
    public static RecmuxOptions getDefaultInstance()
    {
        return DEFAULT_INSTANCE;
    }
    
    public static RecmuxMode getModeDefault()
    {
        return MODE_DEFAULT;
    }
    
    public static RecmuxErrorMode getErrorModeDefault()
    {
        return ERROR_MODE_DEFAULT;
    }
    
    public static RecmuxOptions restore(final Store store)
    {
        return Builder.restore(store).build();
    }
    
    private RecmuxOptions(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        
        defaults = builder.defaults;
        mode = builder.mode;
        errorMode = builder.errorMode;
        targets = builder.targets;
        unknownOptions = builder.unknownOptions;
    }
    
    public RecmuxDefaults getDefaults()
    {
        return defaults;
    }
    
    public Defaultable<RecmuxMode> getMode()
    {
        return mode;
    }
    
    public Defaultable<RecmuxErrorMode> getErrorMode()
    {
        return errorMode;
    }
    
    public RecmuxTargetList getTargets()
    {
        return targets;
    }
    
    public Store getUnknownOptions()
    {
        return unknownOptions;
    }
    
    public Store store(final boolean includeDefaults)
    {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        
        storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults);
        
        // The mode is written only when it was set explicitly or defaults are requested. For
        // example, a fresh instance stored with false has no mode entry, while one built with
        // setMode(ALL) has one.
        if (!mode.isDefault() || includeDefaults)
        {
            storeBuilder.setValue(Values.MODE.getAddress(),
                    mode.orDefault(getModeDefault()));
        }
        
        if (!errorMode.isDefault() || includeDefaults)
        {
            storeBuilder.setValue(Values.ERROR_MODE.getAddress(),
                    errorMode.orDefault(getErrorModeDefault()));
        }
        
        // An empty target list writes no targets store at all. restore then keeps the builder's
        // empty list.
        if (!targets.isEmpty())
        {
            storeBuilder.setStore(Stores.TARGETS.getAddress(), targets.store());
        }
        
        // Unknown options are merged after the known fields, so unrecognized keys from the
        // original store reappear in the output.
        storeBuilder.merge(unknownOptions, true);
        
        return storeBuilder.build();
    }
    
    public Builder newBuilder()
    {
        return Builder.copyOf(this);
    }
    
    @Override
    public int hashCode()
    {
        int result = hash;
        
        // The hash is computed on first use and then reused. Reuse relies on the final fields not
        // changing after construction.
        if (result == 0)
        {
            final int prime = 31;
            
            result = 1;
            result = prime * result + defaults.hashCode();
            result = prime * result + mode.hashCode();
            result = prime * result + errorMode.hashCode();
            result = prime * result + targets.hashCode();
            result = prime * result + unknownOptions.hashCode();
            
            hash = result;
        }
        
        return result;
    }
    
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        
        if (!(obj instanceof RecmuxOptions))
        {
            return false;
        }
        
        final RecmuxOptions other = (RecmuxOptions) obj;
        
        // This is a shortcut only: if both hashes are already cached and differ, the objects
        // cannot be equal. Otherwise the fields are compared one by one.
        if (hash != 0 && other.hash != 0 && hash != other.hash)
        {
            return false;
        }
        
        if (!defaults.equals(other.defaults))
        {
            return false;
        }
        
        if (!mode.equals(other.mode))
        {
            return false;
        }
        
        if (!errorMode.equals(other.errorMode))
        {
            return false;
        }
        
        if (!targets.equals(other.targets))
        {
            return false;
        }
        
        if (!unknownOptions.equals(other.unknownOptions))
        {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString()
    {
        // store(false) is used here, so unset mode and error mode are left out of the text.
        return store(false).toString();
    }
    
    public static final class Builder
    {
        public static Builder newInstance()
        {
            return new Builder();
        }
        
        public static Builder copyOf(final RecmuxOptions source)
        {
            return new Builder(source);
        }
        
        /**
         * Each known field is read separately. A value that is absent or names no constant leaves
         * the builder default in place, for example STANDARD for defaults.
         */
        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            
            final Builder builder = newInstance();
            
            // The builder works on a copy of the whole input. Deleting every Values and Stores
            // address from it leaves exactly the unrecognized entries. A new constant in either
            // enum is therefore excluded from unknown options automatically.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            
            for (final StoreField field : Values.values())
            {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            
            for (final StoreField field : Stores.values())
            {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            
            final Optional<RecmuxDefaults> defaults =
                    RecmuxDefaults.fromString(
                            store.getValue(Values.DEFAULTS.getAddress()));
            
            if (defaults.isPresent())
            {
                builder.setDefaults(defaults.get());
            }
            
            final Optional<RecmuxMode> mode =
                    RecmuxMode
                            .fromString(store.getValue(Values.MODE.getAddress()));
            
            if (mode.isPresent())
            {
                // The setter wraps the value as explicit. A mode that was written only because
                // store(true) substituted the default therefore comes back as set, not as default.
                builder.setMode(mode.get());
            }
            
            final Optional<RecmuxErrorMode> errorMode =
                    RecmuxErrorMode.fromString(
                            store.getValue(Values.ERROR_MODE.getAddress()));
            
            if (errorMode.isPresent())
            {
                builder.setErrorMode(errorMode.get());
            }
            
            final Optional<Store> targetsStore =
                    store.getStore(Stores.TARGETS.getAddress());
            
            if (targetsStore.isPresent())
            {
                // The nested targets store is handed to RecmuxTargetList.restore as a whole.
                builder.setTargets(
                        RecmuxTargetList.restore(targetsStore.get()));
            }
            
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            
            return builder;
        }
        
        /**
         * These initial values make a fresh builder equal to the default instance.
         */
        private RecmuxDefaults defaults = RecmuxDefaults.STANDARD;
        
        private Defaultable<RecmuxMode> mode = Defaultable.getDefault();
        
        private Defaultable<RecmuxErrorMode> errorMode =
                Defaultable.getDefault();
        
        private RecmuxTargetList targets = RecmuxTargetList.getEmptyInstance();
        
        private Store unknownOptions = Store.getEmptyInstance();
        
        private Builder()
        {
            /*
             * Intentionally empty.
             */
        }
        
        /**
         * Copies the source's references field by field, so the copy starts equal to the source.
         */
        private Builder(final RecmuxOptions source)
        {
            Arguments.checkNotNull(source, "source");
            
            defaults = source.defaults;
            mode = source.mode;
            errorMode = source.errorMode;
            targets = source.targets;
            unknownOptions = source.unknownOptions;
        }
        
        public RecmuxDefaults getDefaults()
        {
            return defaults;
        }
        
        public Builder setDefaults(final RecmuxDefaults defaults)
        {
            Arguments.checkNotNull(defaults, "defaults");
            
            this.defaults = defaults;
            return this;
        }
        
        public Defaultable<RecmuxMode> getMode()
        {
            return mode;
        }
        
        public Builder setMode(final Defaultable<RecmuxMode> mode)
        {
            Arguments.checkNotNull(mode, "mode");
            
            this.mode = mode;
            return this;
        }
        
        public Builder setMode(final RecmuxMode mode)
        {
            // Defaultable.of marks the mode as explicitly set even when it equals MODE_DEFAULT, so
            // store(false) still writes it.
            return setMode(Defaultable.of(mode));
        }
        
        public Defaultable<RecmuxErrorMode> getErrorMode()
        {
            return errorMode;
        }
        
        public Builder setErrorMode(final Defaultable<RecmuxErrorMode> errorMode)
        {
            Arguments.checkNotNull(errorMode, "errorMode");
            
            this.errorMode = errorMode;
            return this;
        }
        
        public Builder setErrorMode(final RecmuxErrorMode errorMode)
        {
            // The value is marked as explicit in the same way as setMode.
            return setErrorMode(Defaultable.of(errorMode));
        }
        
        public RecmuxTargetList getTargets()
        {
            return targets;
        }
        
        public Builder setTargets(final RecmuxTargetList targets)
        {
            Arguments.checkNotNull(targets, "targets");
            
            this.targets = targets;
            return this;
        }
        
        public Builder setUnknownOptions(final Store unknownOptions)
        {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            
            this.unknownOptions = unknownOptions;
            return this;
        }
        
        public RecmuxOptions build()
        {
            return new RecmuxOptions(this);
        }
        
        public Store store(final boolean includeDefaults)
        {
            // Each call builds a new instance, so the result reflects the builder's current
            // fields.
            return build().store(includeDefaults);
        }
        
        @Override
        public int hashCode()
        {
            // Hash and equality are computed from a freshly built instance on every call. They
            // change whenever the builder is changed.
            return build().hashCode();
        }
        
        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            
            if (!(obj instanceof Builder))
            {
                return false;
            }
            
            final Builder other = (Builder) obj;
            
            return build().equals(other.build());
        }
        
        @Override
        public String toString()
        {
            return build().toString();
        }
    }
    
    /**
     * These are the scalar store keys for the three enum-valued fields. restore iterates them to
     * strip known values from the unknown options.
     */
    private enum Values implements StoreField
    {
        DEFAULTS("defaults"),
        
        MODE("mode"),
        
        ERROR_MODE("errorMode");
        
        private final StoreAddress address;
        
        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }
    
    /**
     * These are the nested store keys. restore iterates them to strip known sub-stores from the
     * unknown options.
     */
    private enum Stores implements StoreField
    {
        TARGETS("targets");
        
        private final StoreAddress address;
        
        private Stores(final String address)
        {
            Arguments.checkNotNull(address, "address");
            
            this.address = StoreAddress.newInstance(address);
        }
        
        @Override
        public StoreAddress getAddress()
        {
            return address;
        }
    }
}
