/*
 * Checks how each XzwoProduct maps to its names, its configuration variant and its configuration
 * directories. It also checks how the execution-type system property picks the configuration
 * domain, and that IPC access data is written to and read back from per-product files. Two tests
 * change JVM-wide system properties, the execution type and user.home, and put the previous values
 * back in finally blocks. The IPC test points user.home at a JUnit temporary directory, so the
 * files land in a fresh, empty home.
 */
package de.galberex.xzwo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.xzwo.cry.pkey.CryPkeyPrivate;
import de.galberex.xzwo.cry.x509.CryX509Identity;
import de.galberex.xzwo.cry.x509.CryX509StackIdentityMode;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.CsConfigDomain;
import de.galberex.xzwo.cs.CsConfigName;
import de.galberex.xzwo.cs.CsConfigUtils;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.in.InFlag;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.ipc.access.IpcAccessProbeResult;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.ipc.transport.IpcTransport;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Product configuration paths; IPC access data saved to and loaded from its file. */
class XzwoProductTest {

	/**
	 * JUnit creates a new empty directory here for each test. Only the IPC test uses it, as the
	 * home directory.
	 */
	@TempDir
	Path home;

	@Test
	void productsGiveTheirNamesVariantsAndConfigurationPaths() {
		for (final XzwoProduct product : XzwoProduct.values()) {
			assertEquals(Optional.of(product), XzwoProduct.fromString(product.toString()));
			assertEquals(product.name(), CsConfigurationVariant.fromProduct(product).toString());
			// the short name names the directory on Unix, the friendly name on Windows
			assertEquals(new File("/etc/" + product.getName()), product.getConfigurationDirectory(CsConfigDomain.SYSTEM, false));
			// The boolean selects the Windows layout. With true the path ends in a backslash and
			// the friendly name; with false it is /etc/<name>.
			assertTrue(product.getConfigurationDirectory(CsConfigDomain.SYSTEM, true).getPath().endsWith("\\" + product.getFriendlyName()));
		}
		assertFalse(XzwoProduct.fromString("nothing").isPresent());
		assertFalse(XzwoProduct.fromString(XzwoProduct.values()[0].name()).isPresent());

		final XzwoProduct product = XzwoProduct.values()[0];
		// Without a config name the file is cs.xzconfig; the name "main" turns it into
		// cs-main.xzconfig in the same directory.
		assertEquals(new File("/etc/" + product.getName() + "/cs.xzconfig"), CsConfigUtils.getConfigFileName(CsConfigDomain.SYSTEM,
				Optional.<CsConfigName>empty(), product.getName(), product.getFriendlyName(), false));
		assertEquals(new File("/etc/" + product.getName() + "/cs-main.xzconfig"), CsConfigUtils.getConfigFileName(CsConfigDomain.SYSTEM,
				CsConfigName.fromString("main"), product.getName(), product.getFriendlyName(), false));
	}

	@Test
	void theExecutionTypePropertySelectsTheUserDomain() {
		final String key = "de.galberex.commons.EXECUTION_TYPE";
		// Kept so the property can be put back after the test.
		final String saved = System.getProperty(key);
		try {
			// Both the surrounding spaces and the capital letter are accepted here, so the value
			// is matched after trimming and without regard to case.
			System.setProperty(key, " User ");
			assertEquals(CsConfigDomain.USER, CsConfigUtils.getCurrentConfigDomain());
			System.setProperty(key, "service");
			assertEquals(CsConfigDomain.SYSTEM, CsConfigUtils.getCurrentConfigDomain());
			System.clearProperty(key);
			assertEquals(CsConfigDomain.SYSTEM, CsConfigUtils.getCurrentConfigDomain());
		} finally {
			// System.setProperty throws on a null value, so the property is written back only if
			// it existed before.
			if (saved != null) {
				System.setProperty(key, saved);
			}
		}
	}

	@Test
	void ipcAccessDataIsSavedToAndLoadedFromItsFile() throws Exception {
		// Every section differs from the defaults: TCP to localhost:9000, loopback-only flags and
		// a fixed identity with a freshly generated EC private key. A save and load that dropped
		// any field would therefore fail the equality check.
		final IpcAccessProbeResult data = IpcAccessProbeResult.Builder.newInstance()
				.setClientOptions(IpcClientOptions.Builder.newInstance().setTransport(IpcTransport.TCP).setHost("localhost").setPort(9000).build())
				.setInOptions(InOptions.Builder.newInstance().setFlags(InFlag.LOOPBACK_ONLY).build())
				.setInsStackOptions(InsStackOptions.getDefaultInstance())
				.setCryX509StackOptions(CryX509StackOptions.Builder.newInstance().setIdentityMode(CryX509StackIdentityMode.FIXED)
						// the access file keeps the private key a tool connects with
						.setIdentity(CryX509Identity.Builder.newInstance().setPrivateKey(CryPkeyPrivate.newInstance(
								KeyPairGenerator.getInstance("EC").generateKeyPair().getPrivate())).build()).build())
				.build();
		final String saved = System.getProperty("user.home");
		try {
			// the user domain's directory lies under the home directory (no XDG_CONFIG_HOME here)
			System.setProperty("user.home", home.toString());
			for (final XzwoProduct product : XzwoProduct.values()) {
				final File dir = product.getConfigurationDirectory(CsConfigDomain.USER, false);
				// With the Unix layout (false), the USER domain resolves to <home>/.config/<name>.
				assertEquals(home.resolve(".config").resolve(product.getName()).toFile(), dir);
				Files.createDirectories(dir.toPath());

				// With no config name the data goes to ipc.xzaccess.
				product.saveIpcAccess(CsConfigDomain.USER, Optional.<CsConfigName>empty(), data);
				assertTrue(new File(dir, "ipc.xzaccess").isFile());
				assertEquals(data, product.loadIpcAccess(CsConfigDomain.USER, Optional.<CsConfigName>empty()));

				// A config name adds a suffix, so "second" gives ipc-second.xzaccess next to the
				// unnamed file.
				final Optional<CsConfigName> name = CsConfigName.fromString("second");
				product.saveIpcAccess(CsConfigDomain.USER, name, IpcAccessProbeResult.getDefaultInstance());
				assertTrue(new File(dir, "ipc-second.xzaccess").isFile());
				assertEquals(IpcAccessProbeResult.getDefaultInstance(), product.loadIpcAccess(CsConfigDomain.USER, name));
				// Reloading the unnamed file after writing the named one shows the two files are
				// kept apart.
				assertEquals(data, product.loadIpcAccess(CsConfigDomain.USER, Optional.<CsConfigName>empty()));

				// a malformed or missing file is an IOException
				Files.write(new File(dir, "ipc.xzaccess").toPath(), "clientOptions {\n".getBytes(StandardCharsets.UTF_8));
				// The text ends inside an unclosed brace, so parsing fails as an IOException
				// rather than returning partial data.
				assertThrows(IOException.class, () -> product.loadIpcAccess(CsConfigDomain.USER, Optional.<CsConfigName>empty()));
				// No file was ever written for "none", and a missing file is also an IOException.
				assertThrows(IOException.class, () -> product.loadIpcAccess(CsConfigDomain.USER, CsConfigName.fromString("none")));
			}
		} finally {
			System.setProperty("user.home", saved);
		}
	}
}
