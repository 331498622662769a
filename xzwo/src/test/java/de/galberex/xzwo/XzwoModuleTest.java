/*
 * Checks that starting XzwoModule makes stored exceptions restorable by class and that shutting it
 * down makes them unrestorable again. Each test stores its errors before startup, so storing works
 * without the module running. Between startup and shutdown, each Store is restored and stored
 * again and must come out equal. After shutdown, the same restores must throw
 * PbRestorationException. Shutdown runs in a finally block, so a failed assertion still leaves the
 * module stopped for the checks that follow and for other tests.
 */
package de.galberex.xzwo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.base.UnexpectedException;
import de.galberex.xzwo.cry.pkey.CryInvalidPkeyPrivateException;
import de.galberex.xzwo.cry.pkey.CryInvalidPkeyPublicException;
import de.galberex.xzwo.cry.vault.CryVaultItemTableOrError;
import de.galberex.xzwo.in.tcp.InTcpPortInvalidException;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.iri.Iri;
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

import java.util.List;

import org.junit.jupiter.api.Test;

/** Start and stop XzwoModule; its dependencies and exception restore factories. */
class XzwoModuleTest {

	@Test
	void startupRegistersRestoreFactoriesAndShutdownRemovesThem() throws Exception {
		// A stored error is restored through UnexpectedException's registry, by its class name.
		final List<Store> stored = List.of(
				storeError(PbModuleNameInvalidException.newInstance("not a module")),
				storeError(CryInvalidPkeyPrivateException.newInstance("bad")),
				storeError(CryInvalidPkeyPublicException.newInstance("bad")),
				// registered by BaseModule, which XzwoModule starts first
				storeError(UnexpectedException.newInstance("plain")));

		// Registration happens here, after the stored list exists, so the list stays the same for
		// the success pass and the failure pass.
		XzwoModule.INSTANCE.startup();
		try {
			for (final Store store : stored) {
				// The comparison is between Stores rather than exceptions, using the same string
				// options as storeError. The round trip is equal only if restoration picks the
				// class named in the stored form and keeps the message.
				assertEquals(store, CryVaultItemTableOrError.restore(store, RestoreOptions.getDefaultInstance())
						.store(StoreOptions.TO_STRING_INSTANCE));
			}
		} finally {
			// Without this shutdown the registrations would outlive the test, and the restores
			// below would succeed instead of throwing.
			XzwoModule.INSTANCE.shutdown();
		}

		// Every entry must fail now, including the plain UnexpectedException. So shutdown also
		// removes the factory that BaseModule registered.
		for (final Store store : stored) {
			assertThrows(PbRestorationException.class,
					() -> CryVaultItemTableOrError.restore(store, RestoreOptions.getDefaultInstance()));
		}
	}

	private static Store storeError(final UnexpectedException error) {
		return CryVaultItemTableOrError.ofError(error).store(StoreOptions.TO_STRING_INSTANCE);
	}

	/** The IRI, runtime product name and TCP port exceptions restore to their class. */
	@Test
	void startupRegistersTheIriProductNameAndTcpPortExceptions() throws Exception {
		// The first two errors come from real failing calls rather than newInstance, so they check
		// whatever class the parser and the port check throw. The IRI has a space and angle
		// brackets, and 70000 is above the 16-bit TCP maximum of 65535.
		final List<Store> stored = List.of(
				storeError(assertThrows(IriInvalidException.class, () -> Iri.fromStringOrFail("http://exa mple.com/<x>"))),
				storeError(assertThrows(InTcpPortInvalidException.class, () -> TcpPort.fromIntOrFail(70000))),
				storeError(IriAuthorityInvalidException.newInstance("a b")),
				storeError(IriFragmentInvalidException.newInstance("a b")),
				storeError(IriHierInvalidException.newInstance("a b")),
				storeError(IriHostInvalidException.newInstance("a b")),
				storeError(IriOpaqueInvalidException.newInstance("a b")),
				storeError(IriPathInvalidException.newInstance("a b")),
				storeError(IriPathSegmentInvalidException.newInstance("a b")),
				storeError(IriPortInvalidException.newInstance(-1)),
				storeError(IriQueryInvalidException.newInstance("a b")),
				storeError(IriSchemeInvalidException.newInstance("a b")),
				storeError(IriUserinfoInvalidException.newInstance("a b")),
				storeError(PbRuntimeProductNameInvalidException.newInstance("a b")),
				storeError(PbRuntimeProductFriendlyNameInvalidException.newInstance("a b")));

		XzwoModule.INSTANCE.startup();
		try {
			for (final Store store : stored) {
				assertEquals(store, CryVaultItemTableOrError.restore(store, RestoreOptions.getDefaultInstance())
						.store(StoreOptions.TO_STRING_INSTANCE));
			}
		} finally {
			XzwoModule.INSTANCE.shutdown();
		}

		// As in the first test, each of these registrations must be gone once the module has shut
		// down.
		for (final Store store : stored) {
			assertThrows(PbRestorationException.class,
					() -> CryVaultItemTableOrError.restore(store, RestoreOptions.getDefaultInstance()));
		}
	}
}
