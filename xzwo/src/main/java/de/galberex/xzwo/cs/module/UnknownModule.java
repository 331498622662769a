/*
 * Module for a name not known in advance: the name lives in an instance field rather than a
 * constant, and config and info stay raw Stores passed through unchanged when restored and when
 * stored. isCompatible is fixed to true and the expected version to 0.0. Because every instance
 * needs a name, there is no default instance; builders start from newInstance(name), copyOf or
 * restore(name, store).
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Unknown module.
 * <ul>
 * <li>Used for unknown client modules.
 * <li>Always claims to be compatible.
 * </ul>
 */
public final class UnknownModule extends Module<Store, Store> {

    public static final PbModuleVersion EXPECTED_VERSION =
        PbModuleVersion.newInstance(0, 0);


    /**
     * Builds at once from Builder.restore, which parses the store in the base builder before
     * checking the name.
     */
    public static UnknownModule restore(PbModuleName name, Store store) {

        return Builder.restore(name, store).build();
    }


    /**
     * Copied from the builder at construction; Builder.restore and setName reject a null name.
     */
    private final PbModuleName name;


    private UnknownModule(Builder builder) {

        super(builder);

        this.name = builder.name;
    }


    @Override
    public final PbModuleName getName() {

        return name;
    }


    @Override
    public PbModuleVersion getExpectedVersion() {

        return EXPECTED_VERSION;
    }


    /**
     * Overrides the base result with a constant true, so no version comparison decides
     * compatibility here.
     */
    @Override
    public boolean isCompatible() {

        return true;
    }


    @Override
    public Builder newBuilder() {

        return Builder.copyOf(this);
    }


    /**
     * Returns the config Store itself, ignoring both flags, so what was restored is written back
     * unchanged.
     */
    @Override
    protected Store storeConfig(Store config, boolean includeDefaults,
        boolean includePrivateData) {

        Arguments.checkNotNull(config, "config");

        return config;
    }


    /**
     * Likewise returns the info Store unchanged for every flag combination.
     */
    @Override
    protected Store storeInfo(Store info, boolean includeDefaults,
        boolean includePrivateData) {

        Arguments.checkNotNull(info, "info");

        return info;
    }


    public static final class Builder
        extends de.galberex.xzwo.cs.module.Module.Builder<Store, Store> {

        public static Builder newInstance(PbModuleName name) {

            return new Builder(name);
        }


        public static Builder copyOf(UnknownModule old) {

            return new Builder(old);
        }


        public static Builder restore(PbModuleName name, Store store) {

            return new Builder(name, store);
        }


        private PbModuleName name;


        /**
         * Unlike setName, this constructor stores the name without a null check.
         */
        private Builder(PbModuleName name) {

            this.name = name;
        }


        private Builder(UnknownModule old) {

            super(old);

            name = old.name;
        }


        /**
         * The base constructor reads the store first; the name is checked only afterwards, in
         * setName.
         */
        private Builder(PbModuleName name, Store store) {

            super(store);

            setName(name);
        }


        /**
         * Identity conversion: the config sub-store is used as the config.
         */
        @Override
        Store restoreConfig(Store store) {

            return store;
        }


        @Override
        Store restoreInfo(Store store) {

            return store;
        }


        public Builder setName(PbModuleName name) {

            Arguments.checkNotNull(name, "name");

            this.name = name;

            return this;
        }


        @Override
        public Builder setVersion(PbModuleVersion version) {

            // The cast holds only while the base setter returns this same builder; it keeps the
            // chain typed as this Builder.
            return (Builder) super.setVersion(version);
        }


        @Override
        public Builder setConfig(Optional<Store> config) {

            return (Builder) super.setConfig(config);
        }


        @Override
        public Builder setConfig(Store config) {

            return (Builder) super.setConfig(config);
        }


        @Override
        public Builder setInfo(Optional<Store> info) {

            return (Builder) super.setInfo(info);
        }


        @Override
        public Builder setInfo(Store info) {

            return (Builder) super.setInfo(info);
        }


        @Override
        public Builder delInfo() {

            return (Builder) super.delInfo();
        }


        @Override
        public UnknownModule build() {

            return new UnknownModule(this);
        }
    }
}
