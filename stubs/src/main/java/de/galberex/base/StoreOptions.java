/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * What store() writes: fields left at their default, and private data (passwords, keys).
 */
public final class StoreOptions {

	/**
	 * Neither defaults nor private data, so that toString() exposes no private data.
	 */
	public static final StoreOptions TO_STRING_INSTANCE = new StoreOptions(false, false);

	public static StoreOptions newInstance(final boolean includeDefaults, final boolean includePrivateData) {
		return new StoreOptions(includeDefaults, includePrivateData);
	}

	private final boolean includeDefaults;
	private final boolean includePrivateData;

	private StoreOptions(final boolean includeDefaults, final boolean includePrivateData) {
		this.includeDefaults = includeDefaults;
		this.includePrivateData = includePrivateData;
	}

	public boolean isIncludeDefaults() {
		return includeDefaults;
	}

	public boolean isIncludePrivateData() {
		return includePrivateData;
	}

	@Override
	public int hashCode() {
		return (includeDefaults ? 2 : 0) + (includePrivateData ? 1 : 0);
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof StoreOptions)) {
			return false;
		}
		final StoreOptions other = (StoreOptions) obj;
		return includeDefaults == other.includeDefaults && includePrivateData == other.includePrivateData;
	}

	@Override
	public String toString() {
		return "includeDefaults=" + includeDefaults + ", includePrivateData=" + includePrivateData;
	}
}
