/*
 * Module named "ins" that binds InsModuleConfig and InsModuleInfo to the generic Module base and
 * fixes its name and expected version. Its nested Builder supplies the restoreConfig and
 * restoreInfo parsers to the base builder, while storeConfig and storeInfo write config and info
 * back into Stores. Builder.restore passes the whole Store to the base builder constructor. The
 * Builder setters only narrow their return type so chained calls stay on InsModule.Builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class InsModule extends Module<InsModuleConfig, InsModuleInfo> {
	
	// ========================
	// == Naming and versioning
	// ========================
	
	public static final PbModuleName NAME = PbModuleName.newInstance("ins");
	
	/**
	 * Returned by getExpectedVersion; the two numbers go to PbModuleVersion.newInstance unchanged.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(1, 1);
	
	// ========================
	// == Defaults
	// ========================
	
	private static final InsModule DEFAULT_INSTANCE = Builder.newInstance().build();
	
	/**
	 * DEFAULT_INSTANCE is declared after NAME and EXPECTED_VERSION, so both are set before it is
	 * built during class initialization.
	 */
	public static InsModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	// ========================
	// == Backwards compatibility (restore)
	// ========================
	
	public static InsModule restore(final Store store) {
		// create a new builder-instance and fill() everything
		// (might implement checks here as well)
		
		return Builder.restore(store)
				.build();
	}
	
	// ========================
	// == Implementation base
	// ========================
	
	private InsModule(final Builder builder) {
		// All state lives in the base class; this constructor only forwards the builder.
		super(builder);
	}
	
	// ========================
	// == Module-fixed methods
	// ========================
	
	@Override
	public final PbModuleName getName() {
		return NAME;
	}
	
	@Override
	public PbModuleVersion getExpectedVersion() {
		return EXPECTED_VERSION;
	}
	
	// ========================
	// == Common Data-holder methods
	// ========================
	
	@Override
	public InsModule.Builder newBuilder() {
		// Typed as InsModule.Builder so the narrowed setters chain without a cast.
		return InsModule.Builder.copyOf(this);
	}
	
	// ========================
	// == Forward compatibility (store)
	// ========================
	
	@Override
	protected Store storeConfig(final InsModuleConfig config, final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		
		// Only includeDefaults reaches InsModuleConfig.store; includePrivateData is not passed on.
		return config.store(includeDefaults);
	}
	
	@Override
	protected Store storeInfo(final InsModuleInfo info, final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		
		// InsModuleInfo.store takes no arguments, so both flags go unused here.
		return info.store();
	}
	
	// --------------------------------------
	// -- B U I L D E R ---------------------
	// --------------------------------------
	
	public final static class Builder extends Module.Builder<InsModuleConfig, InsModuleInfo> {
		
		// ========================
		// == Builder-instance creation
		// ========================
		
		public static InsModule.Builder newInstance() {
			return new InsModule.Builder();
		}
		
		public static InsModule.Builder copyOf(final InsModule source) {
			return new InsModule.Builder(source);
		}
		
		public static InsModule.Builder restore(final Store store) {
			// Parsing the module Store is left to the base builder constructor.
			return new InsModule.Builder(store);
		}
		
		// ========================
		// == Builder settings
		// ========================
		
		private Builder() {
			super();
		}
		
		private Builder(final InsModule source) {
			super(source);
		}
		
		private Builder(final Store store) {
			super(store);
		}
		
		// ========================
		// == In-/Out-handling
		// ========================
		
		@Override
		InsModuleConfig restoreConfig(final Store store) {
			// Turns a config Store into an InsModuleConfig through that class's own restore.
			return InsModuleConfig.restore(store);
		}
		
		@Override
		InsModuleInfo restoreInfo(final Store store) {
			// Turns an info Store into an InsModuleInfo through that class's own restore.
			return InsModuleInfo.restore(store);
		}
		
		// ========================
		// == Module-base content definition
		// ========================
		
		// includes versioning, config and info
		
		@Override
		public InsModule.Builder setVersion(final PbModuleVersion version) {
			// The cast succeeds only if the base setter returns this same builder; it keeps
			// chained calls typed as InsModule.Builder.
			return (InsModule.Builder) super.setVersion(version);
		}
		
		@Override
		public InsModule.Builder setConfig(final Optional<InsModuleConfig> config) {
			// The Optional form sits beside the plain one and is narrowed the same way.
			return (InsModule.Builder) super.setConfig(config);
		}
		
		@Override
		public InsModule.Builder setConfig(final InsModuleConfig config) {
			return (InsModule.Builder) super.setConfig(config);
		}
		
		@Override
		public InsModule.Builder setInfo(final Optional<InsModuleInfo> info) {
			return (InsModule.Builder) super.setInfo(info);
		}
		
		@Override
		public InsModule.Builder setInfo(final InsModuleInfo info) {
			return (InsModule.Builder) super.setInfo(info);
		}
		
		@Override
		public InsModule.Builder delInfo() {
			// Narrowed like the setters, so chaining can continue after removing the info.
			return (InsModule.Builder) super.delInfo();
		}
		
		// ========================
		// == Finalization routines
		// ========================
		
		@Override
		public InsModule build() {
			// The private constructor hands this builder on to the base class.
			return new InsModule(this);
		}
		
	}
}
