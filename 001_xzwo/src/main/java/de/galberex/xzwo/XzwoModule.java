package de.galberex.xzwo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.galberex.base.BaseModule;
import de.galberex.base.refcount.RuntimeModule;
import de.galberex.coding.CodingModule;
import de.galberex.platform.PlatformModule;
import de.galberex.xzwo.cry.pkey.CryInvalidPkeyPrivateException;
import de.galberex.xzwo.cry.pkey.CryInvalidPkeyPublicException;
import de.galberex.xzwo.pb.PbModuleNameInvalidException;

/**
 * Runtime module for this package; registers its dependencies and brings up the static state of a
 * few exception classes on startup, tearing it down again on shutdown.
 */
public final class XzwoModule
    extends
    RuntimeModule
{

    public static final XzwoModule INSTANCE = new XzwoModule();

    // -----------------------------------------------------------------------------------------------------------------

    private static final ImmutableSet<RuntimeModule> DEPENDENCIES;

    private static final ImmutableList<StartupFunction> STARTUP_FUNCTIONS;

    private static final ImmutableList<HaltFunction> HALT_FUNCTIONS;

    private static final ImmutableList<ShutdownFunction> SHUTDOWN_FUNCTIONS;

    private static final ImmutableList<ShutdownWaitFunction> SHUTDOWN_WAIT_FUNCTIONS;

    static {

        // The modules this one depends on; the runtime is expected to start these before this
        // module and stop them after it.
        DEPENDENCIES = ImmutableSet.<RuntimeModule> of(BaseModule.INSTANCE, CodingModule.INSTANCE,
            PlatformModule.INSTANCE);

        // This module contributes no startup, halt, shutdown or shutdown-wait functions; all four
        // lists stay empty and immutable.
        STARTUP_FUNCTIONS = ImmutableList.<StartupFunction> of();

        HALT_FUNCTIONS = ImmutableList.<HaltFunction> of();

        SHUTDOWN_FUNCTIONS = ImmutableList.<ShutdownFunction> of();

        SHUTDOWN_WAIT_FUNCTIONS = ImmutableList.<ShutdownWaitFunction> of();

    }

    // -----------------------------------------------------------------------------------------------------------------

    private XzwoModule()
    {

    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    protected void startupImpl()
    {
        // The exception classes are started in a fixed order here and shut down in the same order
        // below; keep both lists in step when adding a class.
        CryInvalidPkeyPrivateException.Friend.startup();
        CryInvalidPkeyPublicException.Friend.startup();

        PbModuleNameInvalidException._startup();
    }

    /**
     * Mirrors startupImpl, so every class started there must also be shut down here.
     */
    @Override
    protected void shutdownImpl()
    {
        CryInvalidPkeyPrivateException.Friend.shutdown();
        CryInvalidPkeyPublicException.Friend.shutdown();

        PbModuleNameInvalidException._shutdown();
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public ImmutableSet<RuntimeModule> getDependencies()
    {
        return DEPENDENCIES;
    }

    @Override
    protected ImmutableList<StartupFunction> getStartupFunctions()
    {
        return STARTUP_FUNCTIONS;
    }

    @Override
    protected ImmutableList<HaltFunction> getHaltFunctions()
    {
        return HALT_FUNCTIONS;
    }

    @Override
    protected ImmutableList<ShutdownFunction> getShutdownFunctions()
    {
        return SHUTDOWN_FUNCTIONS;
    }

    @Override
    protected ImmutableList<ShutdownWaitFunction> getShutdownWaitFunctions()
    {
        return SHUTDOWN_WAIT_FUNCTIONS;
    }

}
