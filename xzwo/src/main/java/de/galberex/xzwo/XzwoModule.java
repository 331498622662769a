/*
 * Provides the single runtime module object, which reports three other modules as its dependencies
 * and runs the startup and shutdown hooks of a fixed set of exception types. Its startup, halt,
 * shutdown and shutdown-wait function lists are all empty. The lifecycle work of this module
 * therefore lies only in startupImpl and shutdownImpl. Every collection is built once in the
 * static initializer. The getters return those same immutable objects on each call.
 */
package de.galberex.xzwo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import de.galberex.base.BaseModule;
import de.galberex.base.refcount.RuntimeModule;
import de.galberex.coding.CodingModule;
import de.galberex.platform.PlatformModule;
import de.galberex.xzwo.cry.pkey.CryInvalidPkeyPrivateException;
import de.galberex.xzwo.cry.pkey.CryInvalidPkeyPublicException;
import de.galberex.xzwo.in.tcp.InTcpPortInvalidException;
import de.galberex.xzwo.iri.IriAuthorityInvalidException;
import de.galberex.xzwo.iri.IriFragmentInvalidException;
import de.galberex.xzwo.iri.IriHierInvalidException;
import de.galberex.xzwo.iri.IriHostInvalidException;
import de.galberex.xzwo.iri.IriInvalidException;
import de.galberex.xzwo.iri.IriOpaqueInvalidException;
import de.galberex.xzwo.iri.IriPathInvalidException;
import de.galberex.xzwo.iri.IriPathSegmentInvalidException;
import de.galberex.xzwo.iri.IriPortInvalidException;
import de.galberex.xzwo.iri.IriQueryInvalidException;
import de.galberex.xzwo.iri.IriSchemeInvalidException;
import de.galberex.xzwo.iri.IriUserinfoInvalidException;
import de.galberex.xzwo.pb.PbModuleNameInvalidException;
import de.galberex.xzwo.pb.runtime.PbRuntimeProductFriendlyNameInvalidException;
import de.galberex.xzwo.pb.runtime.PbRuntimeProductNameInvalidException;

public final class XzwoModule
    extends
    RuntimeModule
{

    /**
     * Only instance; the constructor is private. The static initializer runs in textual order, so
     * INSTANCE is built before the block below fills the lists. The constructor is empty and reads
     * none of them, which keeps this order harmless. A constructor that called a getter would see
     * null.
     */
    public static final XzwoModule INSTANCE = new XzwoModule();

    // -----------------------------------------------------------------------------------------------------------------

    private static final ImmutableSet<RuntimeModule> DEPENDENCIES;

    private static final ImmutableList<StartupFunction> STARTUP_FUNCTIONS;

    private static final ImmutableList<HaltFunction> HALT_FUNCTIONS;

    private static final ImmutableList<ShutdownFunction> SHUTDOWN_FUNCTIONS;

    private static final ImmutableList<ShutdownWaitFunction> SHUTDOWN_WAIT_FUNCTIONS;

    static {

        // Guava's ImmutableSet keeps the order given here when iterated. A module listed twice
        // would appear only once.
        DEPENDENCIES = ImmutableSet.<RuntimeModule> of(BaseModule.INSTANCE, CodingModule.INSTANCE,
            PlatformModule.INSTANCE);

        // Each empty list is built once and shared, so the getters allocate nothing and callers
        // cannot add entries.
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
        // Each imported exception type gets its startup hook, grouped by package. The Cry and Iri
        // types expose the hook through a nested Friend class. The InTcp and Pb types expose it as
        // a static _startup method. A new exception type needs a call here and a matching call in
        // shutdownImpl.
        CryInvalidPkeyPrivateException.Friend.startup();
        CryInvalidPkeyPublicException.Friend.startup();

        InTcpPortInvalidException._startup();

        IriAuthorityInvalidException.Friend.startup();
        IriFragmentInvalidException.Friend.startup();
        IriHierInvalidException.Friend.startup();
        IriHostInvalidException.Friend.startup();
        IriInvalidException.Friend.startup();
        IriOpaqueInvalidException.Friend.startup();
        IriPathInvalidException.Friend.startup();
        IriPathSegmentInvalidException.Friend.startup();
        IriPortInvalidException.Friend.startup();
        IriQueryInvalidException.Friend.startup();
        IriSchemeInvalidException.Friend.startup();
        IriUserinfoInvalidException.Friend.startup();

        PbModuleNameInvalidException._startup();
        PbRuntimeProductNameInvalidException._startup();
        PbRuntimeProductFriendlyNameInvalidException._startup();
    }

    @Override
    protected void shutdownImpl()
    {
        // Shutdown calls run in the same order as in startupImpl, not in reverse. Keep both lists
        // in step when adding or removing a type.
        CryInvalidPkeyPrivateException.Friend.shutdown();
        CryInvalidPkeyPublicException.Friend.shutdown();

        InTcpPortInvalidException._shutdown();

        IriAuthorityInvalidException.Friend.shutdown();
        IriFragmentInvalidException.Friend.shutdown();
        IriHierInvalidException.Friend.shutdown();
        IriHostInvalidException.Friend.shutdown();
        IriInvalidException.Friend.shutdown();
        IriOpaqueInvalidException.Friend.shutdown();
        IriPathInvalidException.Friend.shutdown();
        IriPathSegmentInvalidException.Friend.shutdown();
        IriPortInvalidException.Friend.shutdown();
        IriQueryInvalidException.Friend.shutdown();
        IriSchemeInvalidException.Friend.shutdown();
        IriUserinfoInvalidException.Friend.shutdown();

        PbModuleNameInvalidException._shutdown();
        PbRuntimeProductNameInvalidException._shutdown();
        PbRuntimeProductFriendlyNameInvalidException._shutdown();
    }

    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public ImmutableSet<RuntimeModule> getDependencies()
    {
        // Returns the shared set built in the static initializer; callers cannot modify it.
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
