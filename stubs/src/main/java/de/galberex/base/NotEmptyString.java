/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A String that is not empty. It orders like its text.
 */
public final class NotEmptyString implements Comparable<NotEmptyString> {

	/**
	 * Empty for an absent or empty string.
	 */
	public static Optional<NotEmptyString> fromString(final Optional<String> string) {
		Arguments.checkNotNull(string, "string");
		if (!string.isPresent() || string.get().isEmpty()) {
			return Optional.empty();
		}
		return Optional.of(new NotEmptyString(string.get()));
	}

	/**
	 * @throws IllegalArgumentException if the string is empty.
	 */
	public static NotEmptyString newInstance(final String string) {
		Arguments.checkNotNull(string, "string");
		if (string.isEmpty()) {
			throw new IllegalArgumentException("string must not be empty");
		}
		return new NotEmptyString(string);
	}

	private final String string;

	private NotEmptyString(final String string) {
		this.string = string;
	}

	/**
	 * True if this text begins with the text of {@code prefix}.
	 */
	public boolean startsWith(final NotEmptyString prefix) {
		Arguments.checkNotNull(prefix, "prefix");
		return string.startsWith(prefix.string);
	}

	@Override
	public int compareTo(final NotEmptyString other) {
		return string.compareTo(other.string);
	}

	@Override
	public int hashCode() {
		return string.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof NotEmptyString && string.equals(((NotEmptyString) obj).string));
	}

	/**
	 * The text.
	 */
	@Override
	public String toString() {
		return string;
	}
}
