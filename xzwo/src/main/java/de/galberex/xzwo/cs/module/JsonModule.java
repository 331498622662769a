package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module holding the JSON related options and information.
 */
public final class JsonModule extends Module<JsonModuleConfig, JsonModuleInfo> {

	/**
	 * The name and the expected version are constants returned by getName() and
	 * getExpectedVersion() for every instance.
	 */
	public final static PbModuleName NAME = PbModuleName.newInstance("json");
	public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(0, 0);

	/**
	 * This static field is declared after NAME and EXPECTED_VERSION so that both are already set
	 * when the default instance is built during class initialisation.
	 */
	private final static JsonModule DEFAULT_INSTANCE = Builder.newInstance().build();
	
	/**
	 * @return a default instance of {@link JsonModule}.
	 */
	public static JsonModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Restores a {@link JsonModule} object from the given {@link Store}.
	 * 
	 * @param store the {@link Store} containing an exported {@link JsonModule} object.
	 * @return a {@link JsonModule} object with the parameters defined by the given store.
	 */
	public static JsonModule restore(Store store) {
		return Builder.restore(store).build();
	}
	
	/**
	 * Builder pattern implementation for creating {@link JsonModule} objects.
	 */
	public final static class Builder extends Module.Builder<JsonModuleConfig, JsonModuleInfo> {
	
		public static Builder newInstance() {
			return new Builder();
		}
	
		public static Builder copyOf(JsonModule source) {
			return new Builder(source);
		}
		
		public static Builder restore(Store store) {
			return new Builder(store);
		}
		
		private Builder() {
		}
		
		private Builder(JsonModule source) {
			super(source);
		}	
		
		/**
		 * Restoring is left to Module.Builder, which calls back into restoreConfig and restoreInfo
		 * to rebuild the typed parts.
		 */
		private Builder(Store store) {
			super(store);
		}
		
		@Override
		JsonModuleConfig restoreConfig(Store store) {
			return JsonModuleConfig.restore(store);
		}
		
		@Override
		JsonModuleInfo restoreInfo(Store store) {
			return JsonModuleInfo.restore(store);
		}
		
		/**
		 * These overrides only narrow the return type so that chained calls keep the
		 * JsonModule.Builder type; the casts hold because super returns this builder.
		 */
		@Override
		public Builder setVersion(PbModuleVersion version) {
			return (Builder) super.setVersion(version);
		}
		
		@Override
		public Builder setConfig(Optional<JsonModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}
		
		@Override
		public Builder setConfig(JsonModuleConfig config) {
			return (Builder) super.setConfig(config);
		}
		
		@Override
		public Builder setInfo(Optional<JsonModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}
		
		@Override
		public Builder setInfo(JsonModuleInfo info) {
			return (Builder) super.setInfo(info);
		}
		
		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}
		
		@Override
		public JsonModule build() {
			return new JsonModule(this);
		}
		
	}
	
	private JsonModule(Builder builder) {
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
	
	/**
	 * @return a new builder instance containing all data of this {@link JsonModule} object.
	 */
	@Override
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	/**
	 * Both flags are ignored here: the config object always writes its full content, including the
	 * unknown options it carries.
	 */
	@Override
	protected Store storeConfig(JsonModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
		
		Arguments.checkNotNull(config, "config");
		
		return config.store();
	}
	
	/**
	 * Both flags are ignored here as well; the info object always writes its full content.
	 */
	@Override
	protected Store storeInfo(JsonModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
		
		Arguments.checkNotNull(info, "info");
		
		return info.store();
	}
	
}
