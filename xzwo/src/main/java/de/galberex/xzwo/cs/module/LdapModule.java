package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

/**
 * Module holding the LDAP related options and information.
 */
public final class LdapModule extends Module<LdapModuleConfig, LdapModuleInfo> {

	/**
	 * The name and the expected version (1, 0) are constants returned by getName() and
	 * getExpectedVersion() for every instance.
	 */
	public final static PbModuleName NAME = PbModuleName.newInstance("ldap");
	public final static PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 0);

	/**
	 * This static field is declared after NAME and EXPECTED_VERSION so that both are already set
	 * when the default instance is built during class initialisation.
	 */
	private final static LdapModule DEFAULT_INSTANCE = Builder.newInstance().build();
	
	/**
	 * @return a default instance of {@link LdapModule}.
	 */
	public static LdapModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Restores a {@link LdapModule} object from the given {@link Store}.
	 * 
	 * @param store the {@link Store} containing an exported {@link LdapModule} object.
	 * @return a {@link LdapModule} object with the parameters defined by the given store.
	 */
	public static LdapModule restore(Store store) {
		return Builder.restore(store).build();
	}
	
	/**
	 * Builder pattern implementation for creating {@link LdapModule} objects.
	 */
	public final static class Builder extends Module.Builder<LdapModuleConfig, LdapModuleInfo> {
	
		public static Builder newInstance() {
			return new Builder();
		}
	
		public static Builder copyOf(LdapModule source) {
			return new Builder(source);
		}
		
		public static Builder restore(Store store) {
			return new Builder(store);
		}
		
		private Builder() {
		}
		
		private Builder(LdapModule source) {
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
		LdapModuleConfig restoreConfig(Store store) {
			return LdapModuleConfig.restore(store);
		}
		
		@Override
		LdapModuleInfo restoreInfo(Store store) {
			return LdapModuleInfo.restore(store);
		}
		
		/**
		 * These overrides only narrow the return type so that chained calls keep the
		 * LdapModule.Builder type; the casts hold because super returns this builder.
		 */
		@Override
		public Builder setVersion(PbModuleVersion version) {
			return (Builder) super.setVersion(version);
		}
		
		@Override
		public Builder setConfig(Optional<LdapModuleConfig> config) {
			return (Builder) super.setConfig(config);
		}
		
		@Override
		public Builder setConfig(LdapModuleConfig config) {
			return (Builder) super.setConfig(config);
		}
		
		@Override
		public Builder setInfo(Optional<LdapModuleInfo> info) {
			return (Builder) super.setInfo(info);
		}
		
		@Override
		public Builder setInfo(LdapModuleInfo info) {
			return (Builder) super.setInfo(info);
		}
		
		@Override
		public Builder delInfo() {
			return (Builder) super.delInfo();
		}
		
		@Override
		public LdapModule build() {
			return new LdapModule(this);
		}
		
	}
	
	private LdapModule(Builder builder) {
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
	 * @return a new builder instance containing all data of this {@link LdapModule} object.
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
	protected Store storeConfig(LdapModuleConfig config, boolean includeDefaults, boolean includePrivateData) {
		
		Arguments.checkNotNull(config, "config");
		
		return config.store();
	}
	
	/**
	 * Both flags are ignored here as well; the info object always writes its full content.
	 */
	@Override
	protected Store storeInfo(LdapModuleInfo info, boolean includeDefaults, boolean includePrivateData) {
		
		Arguments.checkNotNull(info, "info");
		
		return info.store();
	}
	
}
