/*
 * Defines the module named "siplb", expecting version 3.0, as a concrete Module over
 * SiplbModuleConfig and SiplbModuleInfo, and declares three status items, siplbRedirectSecond,
 * siplbRedirectMinute and siplbRedirectHour, each of type INT. The status table is built once
 * during class initialization and returned to every caller of getCsStatusItemNameAndTypes. The
 * nested Builder extends the generic module builder, narrowing setter return types and restoring
 * config and info through those classes' own restore methods, while storeConfig and storeInfo
 * serialise them through their store() methods.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SiplbModule extends Module<SiplbModuleConfig, SiplbModuleInfo> {
    public static final PbModuleName NAME = PbModuleName.newInstance("siplb");
    public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(3, 0);
    /**
     * Public so code outside the module can address these items by name; the same objects are used
     * to build the table below.
     */
    public static final CsStatusItemName STATUS_ITEM_NAME_REDIRECT_SECOND = CsStatusItemName.newInstance("siplbRedirectSecond");
    public static final CsStatusItemName STATUS_ITEM_NAME_REDIRECT_MINUTE = CsStatusItemName.newInstance("siplbRedirectMinute");
    public static final CsStatusItemName STATUS_ITEM_NAME_REDIRECT_HOUR = CsStatusItemName.newInstance("siplbRedirectHour");

    /**
     * Assigned once in the static block and shared by all instances; items go in as second,
     * minute, hour, each with type INT.
     */
    private static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;
    static {
        CsStatusItemNameAndTypeTable.Builder builder = CsStatusItemNameAndTypeTable.Builder.newInstance();
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_REDIRECT_SECOND, CsStatusItemType.INT));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_REDIRECT_MINUTE, CsStatusItemType.INT));
        builder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_REDIRECT_HOUR, CsStatusItemType.INT));
        // The cast narrows the builder's result to the table type held in this field.
        STATUS_ITEM_NAME_AND_TYPE_TABLE = (CsStatusItemNameAndTypeTable) builder.build();
    }


    /**
     * Declared after the static block, so Java's textual initialization order guarantees the
     * status table is set before the default instance is constructed.
     */
    private static final SiplbModule DEFAULT_INSTANCE = SiplbModule.Builder.newInstance().build();
    public static SiplbModule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    public static SiplbModule restore(Store store) {
        return SiplbModule.Builder.restore(store).build();
    }

    private SiplbModule(SiplbModule.Builder builder) {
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
        // Returns the shared table itself, so every SiplbModule reports the same three items
        // whatever its config or info.
        return STATUS_ITEM_NAME_AND_TYPE_TABLE;
    }

    @Override
    public SiplbModule.Builder newBuilder() {
        return SiplbModule.Builder.copyOf(this);
    }

    @Override
    protected Store storeConfig(SiplbModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
        // includeDefaults and includePrivateData are not used; config.store() takes no parameters,
        // so the output does not vary with them.
        Arguments.checkNotNull(config, "config");
        return config.store();
    }
    @Override
    protected Store storeInfo(SiplbModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
        // As for config, the flags are ignored and the result is just info.store().
        Arguments.checkNotNull(info, "info");
        return info.store();
    }

    public static final class Builder extends Module.Builder<SiplbModuleConfig, SiplbModuleInfo> {
        public static SiplbModule.Builder newInstance() {
            return new SiplbModule.Builder();
        }
        public static SiplbModule.Builder copyOf(SiplbModule source) {
            return new SiplbModule.Builder(source);
        }
        public static SiplbModule.Builder restore(Store store) {
            // Routes the Store to the base builder's Store constructor, which decodes the common
            // module fields.
            return new SiplbModule.Builder(store);
        }

        private Builder() {
            super();
        }

        private Builder(SiplbModule source) {
            super(source);
        }

        private Builder(Store store) {
            super(store);
        }

        @Override
        SiplbModuleConfig restoreConfig(Store store) {
            return SiplbModuleConfig.restore(store);
        }
        @Override
        SiplbModuleInfo restoreInfo(Store store) {
            return SiplbModuleInfo.restore(store);
        }

        @Override
        public SiplbModule.Builder setVersion(PbModuleVersion version) {
            // Overrides narrow the return type so chains stay on SiplbModule.Builder; each cast
            // succeeds only if the base setter returns this same builder.
            return (SiplbModule.Builder) super.setVersion(version);
        }
        @Override
        public SiplbModule.Builder setConfig(Optional<SiplbModuleConfig> config) {
            return (SiplbModule.Builder) super.setConfig(config);
        }

        @Override
        public SiplbModule.Builder setConfig(SiplbModuleConfig config) {
            return (SiplbModule.Builder) super.setConfig(config);
        }

        @Override
        public SiplbModule.Builder setInfo(Optional<SiplbModuleInfo> info) {
            return (SiplbModule.Builder) super.setInfo(info);
        }

        @Override
        public SiplbModule.Builder setInfo(SiplbModuleInfo info) {
            return (SiplbModule.Builder) super.setInfo(info);
        }

        @Override
        public SiplbModule.Builder delInfo() {
            // Removes the info through the base builder and keeps the concrete builder type for
            // further chaining.
            return (SiplbModule.Builder) super.delInfo();
        }

        @Override
        public SiplbModule build() {
            // Hands this builder to the private constructor, which passes it unchanged to the base
            // Module constructor.
            return new SiplbModule(this);
        }
    }

}
