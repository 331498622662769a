/*
 * Maps a config domain, an optional name and a product to an access file, and saves or loads a
 * Store there in textual encoding. Saving runs saveIpcAccess, then the probe result's store, then
 * saveIpcAccessStore, then saveIpcAccessToFile. Loading mirrors that path and ends in
 * IpcAccessProbeResult.restore.
 */
package de.galberex.xzwo.ipc.access;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigDomain;
import de.galberex.xzwo.cs.CsConfigName;
import de.galberex.xzwo.cs.CsConfigUtils;
import de.galberex.xzwo.cs.CsConfigurationVariant;

import java.io.File;
import java.io.IOException;

public final class IpcAccessUtils {

	public static File getIpcAccessFileName(CsConfigDomain domain, Optional<CsConfigName> name, String productName, String productFriendlyName) {

		Arguments.checkNotNull(name, "name");

		// An absent name selects the fixed file name, so every unnamed configuration for the same
		// domain and product shares a single file.
		final String fileName;
		if (name.isPresent()) {
			fileName = "ipc-" + name + ".xzaccess";
		} else {
			fileName = "ipc.xzaccess";
		}

		return new File(CsConfigUtils.getConfigDirectory(domain, productName, productFriendlyName), fileName);
	}

	public static void saveIpcAccessToFile(File fileName, Store ipcAccessData) throws IOException {
		Arguments.checkNotNull(ipcAccessData, "ipcAccessData");
		ipcAccessData.encodeToFile(fileName, Store.EncodingType.TEXTUAL_ENCODING);
	}

	/**
	 * A ParsingException is wrapped in IOException, so callers handle a malformed file the same
	 * way as a failed read.
	 */
	public static Store loadIpcAccessFromFile(File fileName) throws IOException {
		try {
			var result = Store.Builder.decodeFrom(fileName, Store.EncodingType.TEXTUAL_ENCODING).build();
			return result;
		}
		catch(ParsingException e) {
			throw new IOException(e);
		}
	}

	public static void saveIpcAccessStore(CsConfigDomain domain, Optional<CsConfigName> name, String productName, String productFriendlyName, Store ipcAccessData) throws IOException {

		File fileName = getIpcAccessFileName(domain, name, productName, productFriendlyName);
		saveIpcAccessToFile(fileName, ipcAccessData);
	}

	public static void saveIpcAccess(CsConfigDomain domain, Optional<CsConfigName> name, String productName, String productFriendlyName, IpcAccessProbeResult ipcAccessData) throws IOException {
		Arguments.checkNotNull(ipcAccessData, "ipcAccessData");

		// Saved without defaults but with private data, unlike toString, so the file keeps the cry
		// X509 stack options' private data.
		saveIpcAccessStore(domain, name, productName, productFriendlyName, ipcAccessData.store(false, true, CsConfigurationVariant.XZWO));
	}

	public static Store loadIpcAccessStore(CsConfigDomain domain, Optional<CsConfigName> name, String productName, String productFriendlyName) throws IOException {

		File fileName = getIpcAccessFileName(domain, name, productName, productFriendlyName);
		return loadIpcAccessFromFile(fileName);
	}

	/**
	 * Reads the same file that saveIpcAccess writes for an identical domain, name and product,
	 * then restores it through IpcAccessProbeResult.
	 */
	public static IpcAccessProbeResult loadIpcAccess(CsConfigDomain domain, Optional<CsConfigName> name, String productName, String productFriendlyName) throws IOException {

		return IpcAccessProbeResult.restore(loadIpcAccessStore(domain, name, productName, productFriendlyName));
	}

	private IpcAccessUtils() {
	}
}
