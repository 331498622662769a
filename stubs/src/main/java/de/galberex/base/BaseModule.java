/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.galberex.base.refcount.RuntimeModule;

/**
 * The runtime module of the base library. Its startup registers the restore factories of the
 * base exceptions, so that stored exceptions and their causes can be restored.
 */
public final class BaseModule extends RuntimeModule {

	public static final BaseModule INSTANCE = new BaseModule();

	private BaseModule() {
	}

	@Override
	protected void startupImpl() {
		UnexpectedException.registerRestoreFactory(UnexpectedException.class, UnexpectedException.RESTORE_FACTORY);
		UnexpectedException.registerRestoreFactory(ConversionException.class, ConversionException.RESTORE_FACTORY);
		UnexpectedException.registerRestoreFactory(ParsingException.class, ParsingException.RESTORE_FACTORY);
		UnexpectedException.registerRestoreFactory(DecodingException.class, DecodingException.RESTORE_FACTORY);
		UnexpectedException.registerRestoreFactory(EncodingException.class, EncodingException.RESTORE_FACTORY);
		UnexpectedException.registerRestoreFactory(HaltException.class, HaltException.RESTORE_FACTORY);
		UnexpectedException.registerRestoreFactory(ValueMissingException.class, ValueMissingException.RESTORE_FACTORY);
		UnexpectedException.registerRestoreFactory(PbRestorationException.class, PbRestorationException.RESTORE_FACTORY);
	}

	@Override
	protected void shutdownImpl() {
		UnexpectedException.deregisterRestoreFactory(UnexpectedException.class);
		UnexpectedException.deregisterRestoreFactory(ConversionException.class);
		UnexpectedException.deregisterRestoreFactory(ParsingException.class);
		UnexpectedException.deregisterRestoreFactory(DecodingException.class);
		UnexpectedException.deregisterRestoreFactory(EncodingException.class);
		UnexpectedException.deregisterRestoreFactory(HaltException.class);
		UnexpectedException.deregisterRestoreFactory(ValueMissingException.class);
		UnexpectedException.deregisterRestoreFactory(PbRestorationException.class);
	}

	@Override
	public ImmutableSet<RuntimeModule> getDependencies() {
		return ImmutableSet.of();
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
