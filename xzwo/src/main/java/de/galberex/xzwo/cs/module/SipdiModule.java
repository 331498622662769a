/*
 * Defines the module type named "sipdi" on the generic Module base, with SipdiModuleConfig and
 * SipdiModuleInfo as its typed parts. The class contributes the fixed name, the expected version
 * and the mapping of config and info into Stores. The nested Builder supplies the mapping back
 * from Stores and re-declares the base setters with its own return type. Every instance is created
 * through Builder.build(), reached via newInstance, copyOf or restore.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SipdiModule extends Module<SipdiModuleConfig, SipdiModuleInfo> {

    public static final PbModuleName NAME = PbModuleName.newInstance("sipdi");

    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(4, 0);

    private static final SipdiModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static SipdiModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Delegates to Builder.restore, which hands the Store to the base builder's constructor.
     */
    public static SipdiModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    private SipdiModule(final Builder builder) {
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
     * includeDefaults and includePrivateData are not consulted. SipdiModuleConfig.store has no
     * options and writes only its unknown options.
     */
    @Override
    protected Store storeConfig(final SipdiModuleConfig config,
                                final boolean includeDefaults,
                                final boolean includePrivateData) {
        checkNotNull(config, "config");
        return config.store();
    }

    /**
     * Like storeConfig, this ignores both flags and rejects a null info before calling
     * info.store().
     */
    @Override
    protected Store storeInfo(final SipdiModuleInfo info,
                              final boolean includeDefaults,
                              final boolean includePrivateData) {
        checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<SipdiModuleConfig, SipdiModuleInfo> {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final SipdiModule source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            return new Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(final SipdiModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        /**
         * Delegates to SipdiModuleConfig.restore, which keeps every entry not claimed by that
         * class's field enums as unknown options.
         */
        @Override
        SipdiModuleConfig restoreConfig(final Store store) {
            return SipdiModuleConfig.restore(store);
        }

        @Override
        SipdiModuleInfo restoreInfo(final Store store) {
            return SipdiModuleInfo.restore(store);
        }

        /**
         * This override and those below narrow the return type for chaining. The cast holds only
         * when the base method returns an object of this Builder class, such as this builder.
         */
        @Override
        public Builder setVersion(final PbModuleVersion version) {
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<SipdiModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final SipdiModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<SipdiModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final SipdiModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public SipdiModule build() {
            return new SipdiModule(this);
        }

    }

}
