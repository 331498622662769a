/*
 * Plugs a fixed name and expected version into the generic Module base and supplies how its config
 * and info are restored from and written to a Store. The static restore and getDefaultInstance
 * both go through the nested Builder. That Builder's constructors hand all state to the parent
 * builder, and its overridden setters only cast the parent's result back to this Builder type. The
 * two restore hooks leave all decoding to the config and info types.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module named "telcapic"; its config and info carry only unknown options, so storing ignores the
 * defaults and private-data flags.
 */
public final class TelcapicModule extends Module<TelcapicModuleConfig, TelcapicModuleInfo> {

    public final static PbModuleName NAME = PbModuleName.newInstance("telcapic");
    public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

    /**
     * Reads a field declared further down; static initialization finishes before any outside call
     * reaches this method, so the instance is already set.
     */
    public static final TelcapicModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final TelcapicModule restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Static fields initialize in textual order, so NAME and EXPECTED_VERSION above are already
     * set when this instance is built.
     */
    private final static TelcapicModule DEFAULT_INSTANCE = Builder.newInstance().build();

    private TelcapicModule(final Builder builder) {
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

    @Override
    protected Store storeConfig(final TelcapicModuleConfig config, final boolean includeDefaults,
            final boolean includePrivateData) {
        // A null config is rejected before its store is read; the two flags play no part.
        Arguments.checkNotNull(config, "config");
        return config.store();
    }

    @Override
    protected Store storeInfo(final TelcapicModuleInfo info, final boolean includeDefaults,
            final boolean includePrivateData) {
        // Same as storeConfig, for the info.
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<TelcapicModuleConfig, TelcapicModuleInfo> {

        public static final Builder newInstance() {
            return new Builder();
        }

        public static final Builder copyOf(final TelcapicModule source) {
            return new Builder(source);
        }

        public static final Builder restore(final Store store) {
            return new Builder(store);
        }

        /**
         * The empty body still runs the parent's no-argument constructor implicitly.
         */
        private Builder() {
        }

        private Builder(final TelcapicModule source) {
            super(source);
        }

        private Builder(final Store store) {
            super(store);
        }

        @Override
        TelcapicModuleConfig restoreConfig(final Store store) {
            return TelcapicModuleConfig.restore(store);
        }

        @Override
        TelcapicModuleInfo restoreInfo(final Store store) {
            return TelcapicModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {
            // This cast throws ClassCastException if the parent setter returns another builder
            // type; each setter below relies on the same cast.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<TelcapicModuleConfig> config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final TelcapicModuleConfig config) {
            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<TelcapicModuleInfo> info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final TelcapicModuleInfo info) {
            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {
            return (Builder) super.delInfo();
        }

        @Override
        public TelcapicModule build() {
            // Hands this builder to the private constructor, which passes it to the parent to take
            // over the version, config and info.
            return new TelcapicModule(this);
        }
    }
}
