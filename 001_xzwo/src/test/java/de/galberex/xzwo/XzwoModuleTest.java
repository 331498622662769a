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
import de.galberex.xzwo.pb.PbModuleNameInvalidException;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J1: start and stop XzwoModule; its dependencies and exception restore factories. */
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

		XzwoModule.INSTANCE.startup();
		try {
			for (final Store store : stored) {
				assertEquals(store, CryVaultItemTableOrError.restore(store, RestoreOptions.getDefaultInstance())
						.store(StoreOptions.TO_STRING_INSTANCE));
			}
		} finally {
			XzwoModule.INSTANCE.shutdown();
		}

		for (final Store store : stored) {
			assertThrows(PbRestorationException.class,
					() -> CryVaultItemTableOrError.restore(store, RestoreOptions.getDefaultInstance()));
		}
	}

	private static Store storeError(final UnexpectedException error) {
		return CryVaultItemTableOrError.ofError(error).store(StoreOptions.TO_STRING_INSTANCE);
	}
}
