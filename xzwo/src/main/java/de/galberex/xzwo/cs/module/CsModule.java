/*
 * Describes the "cs" module: it fixes its name, an expected version of 4.1, and a status-item
 * table with one boolean maintenance-mode entry. It plugs CsModuleConfig and CsModuleInfo into the
 * generic Module and Module.Builder types. The nested Builder hands restoration of each part to
 * the static restore methods of those classes. It also redeclares the inherited setters with a
 * narrower return type, so call chains stay on this builder. preserveSystemIdentifierFrom is the
 * one cs-specific builder step, and storing a part simply delegates to that part's own store().
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbIdentifier;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class CsModule extends Module<CsModuleConfig, CsModuleInfo> {

    public static final class Builder extends Module.Builder<CsModuleConfig, CsModuleInfo> {

        public static Builder newInstance() {

            return new Builder();
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        public static Builder copyOf(final CsModule source) {

            return new Builder(source);
        }

        public static Builder restore(final Store store) {

            // Passes the whole Store to the Module.Builder constructor; the cs-specific parsing of
            // each part is supplied by restoreConfig and restoreInfo below.
            return new Builder(store);
        }

        private Builder() {

            super();
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        private Builder(final CsModule source) {

            super(source);
        }

        private Builder(final Store store) {

            super(store);
        }

        @Override
        CsModuleConfig restoreConfig(final Store store) throws PbRestorationException {

            // Can throw PbRestorationException, raised by CsModuleConfig.restore when the store
            // yields no system identifier.
            return CsModuleConfig.restore(store);
        }

        @Override
        CsModuleInfo restoreInfo(final Store store) {

            return CsModuleInfo.restore(store);
        }

        @Override
        public Builder setVersion(final PbModuleVersion version) {

            // Casts the inherited result to this Builder so chained calls can still reach
            // preserveSystemIdentifierFrom; the cast holds as long as the superclass returns the
            // same builder.
            return (Builder) super.setVersion(version);
        }

        @Override
        public Builder setConfig(final Optional<CsModuleConfig> config) {

            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setConfig(final CsModuleConfig config) {

            return (Builder) super.setConfig(config);
        }

        @Override
        public Builder setInfo(final Optional<CsModuleInfo> info) {

            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder setInfo(final CsModuleInfo info) {

            return (Builder) super.setInfo(info);
        }

        @Override
        public Builder delInfo() {

            return (Builder) super.delInfo();
        }

        /**
         * Makes the system identifier of this builder's config match the one
         * of {@code sourceModuleConfig}.
         * <p>
         * If no config is set yet, a new one with the source's system
         * identifier is created. If the source is absent but a config is set,
         * the config gets a new random system identifier.
         *
         * @param sourceModuleConfig
         *            must not be null
         */
        public Builder preserveSystemIdentifierFrom(final Optional<CsModuleConfig> sourceModuleConfig) {

            Arguments.checkNotNull(sourceModuleConfig, "sourceModuleConfig");

            // Beyond the cases in the Javadoc: equal identifiers leave the config object
            // untouched, and when neither the source nor a config is present, nothing changes.
            if (sourceModuleConfig.isPresent()) {

                if (config.isPresent()) {

                    if (sourceModuleConfig.get().getSystemIdentifier().equals(config.get().getSystemIdentifier()) == false) {

                        config = Optional.of(config.get().newBuilder().setSystemIdentifier(sourceModuleConfig.get().getSystemIdentifier()).build());
                    }
                }
                else {

                    // A config created here carries only the source's identifier; comment, flags
                    // and unknown options start at the CsModuleConfig builder defaults (empty,
                    // false, empty store).
                    config = Optional.of(CsModuleConfig.Builder.newInstance(sourceModuleConfig.get().getSystemIdentifier()).build());
                }
            }
            else {

                if (config.isPresent()) {

                    // Only the identifier is replaced; comment, flags and unknown options are
                    // carried over through newBuilder().
                    config = Optional.of(config.get().newBuilder().setSystemIdentifier(PbIdentifier.newRandomInstance()).build());
                }
            }

            return this;
        }

        @Override
        public CsModule build() {

            return new CsModule(this);
        }
    }

    @SuppressWarnings({ "PMD.SingularField", "PMD.ImmutableField" })
    public static final PbModuleName NAME = PbModuleName.newInstance("cs");

    @SuppressWarnings({ "PMD.SingularField", "PMD.ImmutableField" })
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(4, 1);

    public static final CsStatusItemName STATUS_ITEM_NAME_MAINTENANCE_MODE_ACTIVE = CsStatusItemName.newInstance("csMaintenanceModeActive");

    /**
     * Filled once by the static block below; it is declared before DEFAULT_INSTANCE so it is
     * already set when the default module is constructed.
     */
    private static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
    static {
        final CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_MAINTENANCE_MODE_ACTIVE, CsStatusItemType.BOOL));
        // The cast narrows the built value to the table type that getCsStatusItemNameAndTypes
        // returns.
        STATUS_ITEM_NAME_AND_TYPE_TABLE = (CsStatusItemNameAndTypeTable) builder.build();
    }

    private static final CsModule DEFAULT_INSTANCE = Builder.newInstance().build();

    public static CsModule getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    public static CsModule restore(final Store store) {

        return Builder.restore(store).build();
    }

    private CsModule(final Builder builder) {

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
    public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {

        return STATUS_ITEM_NAME_AND_TYPE_TABLE;
    }

    // Delta configs are supported from module version 1.5 on
    public boolean isSetDeltaConfigSupported() {

        // A fresh 1.5 version is created on each call, and the ">= 0" test counts 1.5 itself as
        // supported.
        return version.compareTo(PbModuleVersion.newInstance(1, 5)) >= 0;
    }

    @Override
    public Builder newBuilder() {

        return Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(final CsModuleConfig config, final boolean includeDefaults, final boolean includePrivateData) {

        // The includeDefaults and includePrivateData flags do not change the output:
        // config.store() always writes the identifier and both booleans, and the comment only when
        // present.
        Arguments.checkNotNull(config, "config");

        return config.store();
    }

    @Override
    protected Store storeInfo(final CsModuleInfo info, final boolean includeDefaults, final boolean includePrivateData) {

        // As with the config, the two flags are not consulted; the info's store() alone decides
        // the result.
        Arguments.checkNotNull(info, "info");

        return info.store();
    }
}
