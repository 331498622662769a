/*
 * Module named "in" that plugs InModuleConfig and InModuleInfo into the generic Module base and
 * fixes its name and expected version. Building goes through the nested Builder: restore passes a
 * whole Store to the base builder constructor, restoreConfig and restoreInfo give that base the
 * parsers for the config and info types, and storeConfig and storeInfo turn them back into Stores.
 * The Builder setters only narrow the return type so chained calls stay on InModule.Builder.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public final class InModule extends Module<InModuleConfig, InModuleInfo> {
	
	// ========================
	// == Naming and versioning
	// ========================
	
	public static final PbModuleName NAME = PbModuleName.newInstance("in");
	
	/**
	 * Returned by getExpectedVersion; the two numbers go to PbModuleVersion.newInstance as given.
	 */
	public static final PbModuleVersion EXPECTED_VERSION = PbModuleVersion.newInstance(17, 0);
	
	// ========================
	// == Defaults
	// ========================
	
	private static final InModule DEFAULT_INSTANCE = Builder.newInstance().build();
	
	/**
	 * DEFAULT_INSTANCE is declared after NAME and EXPECTED_VERSION, so both are already set when
	 * it is built during class initialization.
	 */
	public static InModule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	// ========================
	// == Backwards compatibility (restore)
	// ========================
	
	public static InModule restore(final Store store) {
		// create a new builder-instance and fill() everything
		// (might implement checks here as well)
		
		return Builder.restore(store)
				.build();
	}
	
	// ========================
	// == Implementation base
	// ========================
	
	private InModule(final Builder builder) {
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
	public InModule.Builder newBuilder() {
		// Typed as InModule.Builder, so callers can chain the narrowed setters without a cast.
		return InModule.Builder.copyOf(this);
	}
	
	// ========================
	// == Forward compatibility (store)
	// ========================
	
	@Override
	protected Store storeConfig(final InModuleConfig config, final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(config, "config");
		
		// includePrivateData is not passed on, because InModuleConfig.store takes only
		// includeDefaults; with includeDefaults false a default update interval is left out.
		return config.store(includeDefaults);
	}
	
	@Override
	protected Store storeInfo(final InModuleInfo info, final boolean includeDefaults,
			final boolean includePrivateData) {
		Arguments.checkNotNull(info, "info");
		
		// Both flags are unused here: InModuleInfo.store takes no parameters and writes the
		// interfaces sub-store on every call.
		return info.store();
	}
	
	// --------------------------------------
	// -- B U I L D E R ---------------------
	// --------------------------------------
	
	public final static class Builder extends Module.Builder<InModuleConfig, InModuleInfo> {
		
		// ========================
		// == Builder-instance creation
		// ========================
		
		public static InModule.Builder newInstance() {
			return new InModule.Builder();
		}
		
		public static InModule.Builder copyOf(final InModule source) {
			return new InModule.Builder(source);
		}
		
		public static InModule.Builder restore(final Store store) {
			// Parsing the module Store is left to the base builder constructor.
			return new InModule.Builder(store);
		}
		
		// ========================
		// == Builder settings
		// ========================
		
		private Builder() {
			super();
		}
		
		private Builder(final InModule source) {
			super(source);
		}
		
		private Builder(final Store store) {
			super(store);
		}
		
		// ========================
		// == In-/Out-handling
		// ========================
		
		@Override
		InModuleConfig restoreConfig(final Store store) {
			// Unrecognized keys of the config Store end up in the resulting config's
			// unknownOptions.
			return InModuleConfig.restore(store);
		}
		
		@Override
		InModuleInfo restoreInfo(final Store store) {
			// A missing "interfaces" sub-store yields an info with an empty interface table.
			return InModuleInfo.restore(store);
		}
		
		// ========================
		// == Module-base content definition
		// ========================
		
		// includes versioning, config and info
		
		@Override
		public InModule.Builder setVersion(final PbModuleVersion version) {
			// The cast succeeds only if the base setter returns this same builder; it keeps chains
			// such as setVersion(v).setConfig(c) on InModule.Builder.
			return (InModule.Builder) super.setVersion(version);
		}
		
		@Override
		public InModule.Builder setConfig(final Optional<InModuleConfig> config) {
			return (InModule.Builder) super.setConfig(config);
		}
		
		@Override
		public InModule.Builder setConfig(final InModuleConfig config) {
			return (InModule.Builder) super.setConfig(config);
		}
		
		@Override
		public InModule.Builder setInfo(final Optional<InModuleInfo> info) {
			return (InModule.Builder) super.setInfo(info);
		}
		
		@Override
		public InModule.Builder setInfo(final InModuleInfo info) {
			return (InModule.Builder) super.setInfo(info);
		}
		
		@Override
		public InModule.Builder delInfo() {
			// Same narrowing as the setters above.
			return (InModule.Builder) super.delInfo();
		}
		
		// ========================
		// == Finalization routines
		// ========================
		
		@Override
		public InModule build() {
			// The private constructor hands this builder on to the base class.
			return new InModule(this);
		}
		
	}
}
