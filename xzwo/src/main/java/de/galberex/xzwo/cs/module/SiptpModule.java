/*
 * Module subtype fixed to the name "siptp" and expected version 5.0, typed with SiptpModuleConfig
 * and SiptpModuleInfo. Its Builder extends Module.Builder, narrowing each setter's return type and
 * restoring config and info through those types' own restore methods. When serializing, config and
 * info are written with their own store() output.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class SiptpModule extends Module<SiptpModuleConfig, SiptpModuleInfo> {
   public static final PbModuleName NAME = PbModuleName.newInstance("siptp");
   /**
    * Version 5.0, returned by getExpectedVersion.
    */
   public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(5, 0);

   /**
    * Static fields initialize in textual order, so NAME and EXPECTED_VERSION are already assigned
    * when this default is built.
    */
   private static final SiptpModule DEFAULT_INSTANCE = Builder.newInstance().build();

   public static SiptpModule getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Builder.restore passes the store to the Module.Builder constructor that takes a Store.
    */
   public static SiptpModule restore(Store store) {
      return Builder.restore(store).build();
   }

   private SiptpModule(Builder builder) {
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
   protected Store storeConfig(final SiptpModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
      Arguments.checkNotNull(config, "config");

      return config.store();
   }

   @Override
   protected Store storeInfo(final SiptpModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
      Arguments.checkNotNull(info, "info");

      return info.store();
   }

   /**
    * Typed builder whose overrides cast the base results back to this class so chained calls keep
    * the subclass type.
    */
   public static final class Builder extends Module.Builder<SiptpModuleConfig, SiptpModuleInfo> {
      public static Builder newInstance() {
         return new Builder();
      }

      public static Builder copyOf(SiptpModule source) {
         return new Builder(source);
      }

      public static Builder restore(Store store) {
         return new Builder(store);
      }

      private Builder() {
         // Nothing to do
      }

      private Builder(SiptpModule source) {
         super(source);
      }

      private Builder(Store store) {
         super(store);
      }

      @Override
      SiptpModuleConfig restoreConfig(Store store) {
         return SiptpModuleConfig.restore(store);
      }

      @Override
      SiptpModuleInfo restoreInfo(Store store) {
         return SiptpModuleInfo.restore(store);
      }

      @Override
      public Builder setVersion(PbModuleVersion version) {
         // The cast succeeds only if the base method returns this builder; otherwise it throws
         // ClassCastException.
         return (Builder)super.setVersion(version);
      }

      @Override
      public Builder setConfig(Optional<SiptpModuleConfig> config) {
         return (Builder)super.setConfig(config);
      }

      @Override
      public Builder setConfig(SiptpModuleConfig config) {
         return (Builder)super.setConfig(config);
      }

      @Override
      public Builder setInfo(Optional<SiptpModuleInfo> info) {
         return (Builder)super.setInfo(info);
      }

      @Override
      public Builder setInfo(SiptpModuleInfo info) {
         return (Builder)super.setInfo(info);
      }

      @Override
      public Builder delInfo() {
         // Cast to keep the subclass builder type after removing the info.
         return (Builder)super.delInfo();
      }

      @Override
      public SiptpModule build() {
         return new SiptpModule(this);
      }
   }
}
