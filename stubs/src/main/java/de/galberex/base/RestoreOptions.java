/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Options of a restore. Callers only pass it through; it has no settings.
 */
public final class RestoreOptions {

	private static final RestoreOptions DEFAULT_INSTANCE = new RestoreOptions();

	public static RestoreOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	private RestoreOptions() {
	}

	@Override
	public int hashCode() {
		return 0;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof RestoreOptions;
	}

	@Override
	public String toString() {
		return "";
	}
}
