/*
 * Module binding the fixed name "unix" and expected version 0.0 to UnixModuleConfig and
 * UnixModuleInfo. The generic Module base holds the shared state; this class supplies the name and
 * version and turns config and info into Stores by calling their own store(). Its Builder restores
 * config and info sub-stores through UnixModuleConfig.restore and UnixModuleInfo.restore. Each
 * builder setter narrows its return type to this Builder, so chained calls still end in a build()
 * that returns UnixModule.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * The unix module.
 */
public final class UnixModule extends Module<UnixModuleConfig, UnixModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("unix");

    public static final PbModuleVersion EXPECTED_VERSION =
        PbModuleVersion.newInstance(0, 0);


    public static UnixModule getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    /**
     * Hands the whole store to the base builder constructor through Builder(Store) and builds at
     * once.
     */
    public static UnixModule restore(Store store) {

        return Builder.restore(store).build();
    }


    private UnixModule(Builder builder) {

        super(builder);
    }


    @Override
    public final PbModuleName getName() {

        return NAME;
    }


    @Override
    public PbModuleVersion getExpectedVersion() {

        return EXPECTED_VERSION;
    }


    @Override
    public Builder newBuilder() {

        return Builder.copyOf(this);
    }


    /**
     * Neither flag is consulted; every flag combination returns the config's own store() output.
     */
    @Override
    protected Store storeConfig(UnixModuleConfig config, boolean includeDefaults,
        boolean includePrivateData) {

        Arguments.checkNotNull(config, "config");

        return config.store();
    }


    /**
     * Like storeConfig, ignores both flags and returns info.store().
     */
    @Override
    protected Store storeInfo(UnixModuleInfo info, boolean includeDefaults,
        boolean includePrivateData) {

        Arguments.checkNotNull(info, "info");

        return info.store();
    }


    public static final class Builder
        extends de.galberex.xzwo.cs.module.Module.Builder<UnixModuleConfig, UnixModuleInfo> {

        public static Builder newInstance() {

            return new Builder();
        }


        public static Builder copyOf(UnixModule old) {

            return new Builder(old);
        }


        /**
         * Unlike newInstance, starts the builder from a stored module by way of the base Store
         * constructor.
         */
        public static Builder restore(Store store) {

            return new Builder(store);
        }


        private Builder() {

            // allow instantiation by factory only
        }


        private Builder(UnixModule old) {

            super(old);
        }


        private Builder(Store store) {

            super(store);
        }


        /**
         * Parses a config sub-store with UnixModuleConfig.restore, which keeps every entry as an
         * unknown option.
         */
        @Override
        UnixModuleConfig restoreConfig(Store store) {

            return UnixModuleConfig.restore(store);
        }


        @Override
        UnixModuleInfo restoreInfo(Store store) {

            return UnixModuleInfo.restore(store);
        }


        /**
         * The cast succeeds only while the base setter returns this same builder; it narrows the
         * type for chaining.
         */
        @Override
        public Builder setVersion(PbModuleVersion version) {

            return (Builder) super.setVersion(version);
        }


        @Override
        public Builder setConfig(Optional<UnixModuleConfig> config) {

            return (Builder) super.setConfig(config);
        }


        @Override
        public Builder setConfig(UnixModuleConfig config) {

            return (Builder) super.setConfig(config);
        }


        @Override
        public Builder setInfo(Optional<UnixModuleInfo> info) {

            return (Builder) super.setInfo(info);
        }


        @Override
        public Builder setInfo(UnixModuleInfo info) {

            return (Builder) super.setInfo(info);
        }


        @Override
        public Builder delInfo() {

            return (Builder) super.delInfo();
        }


        @Override
        public UnixModule build() {

            return new UnixModule(this);
        }
    }


    /**
     * Default module built from an empty builder and returned by every getDefaultInstance call.
     */
    private static final UnixModule DEFAULT_INSTANCE =
        Builder.newInstance().build();
}
