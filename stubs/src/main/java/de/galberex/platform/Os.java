/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.platform;

import java.util.Locale;

import de.galberex.base.Arguments;

/**
 * Facts of the operating system: where configuration lives.
 * <ul>
 * <li>Windows: system %ProgramData%\&lt;friendly name&gt;, user %APPDATA%\&lt;friendly name&gt; (where these
 * variables are unset, their Windows defaults C:\ProgramData and C:\Users\&lt;user&gt;\AppData\Roaming)</li>
 * <li>otherwise: system /etc/&lt;product name&gt;, user $XDG_CONFIG_HOME/&lt;product name&gt;
 * (by default ~/.config/&lt;product name&gt;)</li>
 * </ul>
 * The forms with a windowsOs flag use the layout the flag names instead of that of the running
 * system.
 */
public final class Os {

	public static String getSystemConfigurationDirectory(final String productName, final String productFriendlyName) {
		return getSystemConfigurationDirectory(productName, productFriendlyName, isWindows());
	}

	public static String getSystemConfigurationDirectory(final String productName, final String productFriendlyName, final boolean windowsOs) {
		Arguments.checkNotNull(productName, "productName");
		Arguments.checkNotNull(productFriendlyName, "productFriendlyName");
		if (windowsOs) {
			return windowsPath(getEnv("ProgramData", "C:\\ProgramData"), productFriendlyName);
		}
		return "/etc/" + productName;
	}

	public static String getUserConfigurationDirectory(final String productName, final String productFriendlyName) {
		return getUserConfigurationDirectory(productName, productFriendlyName, isWindows());
	}

	public static String getUserConfigurationDirectory(final String productName, final String productFriendlyName, final boolean windowsOs) {
		Arguments.checkNotNull(productName, "productName");
		Arguments.checkNotNull(productFriendlyName, "productFriendlyName");
		if (windowsOs) {
			return windowsPath(getEnv("APPDATA", "C:\\Users\\" + System.getProperty("user.name", "Default") + "\\AppData\\Roaming"),
					productFriendlyName);
		}
		final String xdgConfigHome = System.getenv("XDG_CONFIG_HOME");
		if (xdgConfigHome != null && xdgConfigHome.startsWith("/")) {
			return unixPath(xdgConfigHome, productName);
		}
		return unixPath(unixPath(System.getProperty("user.home", ""), ".config"), productName);
	}

	private static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("windows");
	}

	private static String getEnv(final String name, final String defaultValue) {
		final String value = System.getenv(name);
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	private static String windowsPath(final String directory, final String name) {
		return directory.endsWith("\\") ? directory + name : directory + "\\" + name;
	}

	private static String unixPath(final String directory, final String name) {
		return directory.endsWith("/") ? directory + name : directory + "/" + name;
	}

	private Os() {
	}
}
