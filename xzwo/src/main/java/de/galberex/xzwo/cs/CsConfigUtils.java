/*
 * Resolves where configuration files live: the domain chooses between the system and user
 * configuration directories supplied by Os, and getConfigFileName places a cs-prefixed .xzconfig
 * file inside that directory. getCurrentConfigDomain derives the domain from a JVM system
 * property, so its result can be passed straight to the other methods.
 */
package de.galberex.xzwo.cs;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.platform.Os;

import java.io.File;

/**
 * An utility class for xzwo configurations.
 *
 */
public final class CsConfigUtils {
	/**
	 * Gets the xzwo configuration file.
	 */
	public static File getConfigFileName(CsConfigDomain domain, Optional<CsConfigName> name, String productName, String productFriendlyName, boolean windowsOs) {
		checkNotNull(name, "name");
		String fileName;
		// With a present name, the string form of the name argument goes between cs- and
		// .xzconfig; with an empty Optional the file is plain cs.xzconfig.
		if (name.isPresent()) {
			fileName = "cs-" + name + ".xzconfig";
		} else {
			fileName = "cs.xzconfig";
		}
		return new File(getConfigDirectory(domain, productName, productFriendlyName, windowsOs), fileName);
	}

	public static File getConfigDirectory(CsConfigDomain domain, String productName, String productFriendlyName, boolean windowsOs) {
		checkNotNull(domain, "domain");
		// The default branch is not reached for the two current constants and only fires if a
		// domain is added without a case here.
		switch (domain) {
		case SYSTEM:
			return new File(Os.getSystemConfigurationDirectory(productName, productFriendlyName, windowsOs));
		case USER:
			return new File(Os.getUserConfigurationDirectory(productName, productFriendlyName, windowsOs));
		default:
			throw new UnimplementedEnumError(domain);
		}
	}

	/**
	 * Same domain-to-directory mapping as above, but calls the Os overloads that take no Windows
	 * flag.
	 */
	public static File getConfigDirectory(CsConfigDomain domain, String productName, String productFriendlyName) {
		checkNotNull(domain, "domain");
		switch (domain) {
		case SYSTEM:
			return new File(Os.getSystemConfigurationDirectory(productName, productFriendlyName));
		case USER:
			return new File(Os.getUserConfigurationDirectory(productName, productFriendlyName));
		default:
			throw new UnimplementedEnumError(domain);
		}
	}

	/**
	 * Gets current xzwo configuration domain.
	 */
	public static CsConfigDomain getCurrentConfigDomain() {
		String executionType = System.getProperty("de.galberex.commons.EXECUTION_TYPE");
		// Trimming and case-insensitive matching mean a value of " User " selects USER; an unset
		// property or any other value falls back to SYSTEM.
		if (executionType != null && executionType.trim().equalsIgnoreCase("user")) {
			return CsConfigDomain.USER;
		}
		return CsConfigDomain.SYSTEM;
	}

	private CsConfigUtils() {
		// utility class should not be instantiated
	}
}
