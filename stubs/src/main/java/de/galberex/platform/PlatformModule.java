/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.platform;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.galberex.base.BaseModule;
import de.galberex.base.refcount.RuntimeModule;

/**
 * The runtime module of the platform layer (operating system facts such as configuration directories). It depends on the base module and has no state of its own to set up.
 */
public final class PlatformModule extends RuntimeModule {

	public static final PlatformModule INSTANCE = new PlatformModule();

	private static final ImmutableSet<RuntimeModule> DEPENDENCIES = ImmutableSet.<RuntimeModule>of(BaseModule.INSTANCE);

	private PlatformModule() {
	}

	@Override
	protected void startupImpl() {
		// nothing to set up
	}

	@Override
	protected void shutdownImpl() {
		// nothing to tear down
	}

	@Override
	public ImmutableSet<RuntimeModule> getDependencies() {
		return DEPENDENCIES;
	}

	@Override
	protected ImmutableList<StartupFunction> getStartupFunctions() {
		return ImmutableList.of();
	}

	@Override
	protected ImmutableList<HaltFunction> getHaltFunctions() {
		return ImmutableList.of();
	}

	@Override
	protected ImmutableList<ShutdownFunction> getShutdownFunctions() {
		return ImmutableList.of();
	}

	@Override
	protected ImmutableList<ShutdownWaitFunction> getShutdownWaitFunctions() {
		return ImmutableList.of();
	}
}
