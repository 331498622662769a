package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * A SIP tag, based on a {@link SipsnToken}.
 */
public final class SipsnTag implements Comparable<SipsnTag> {
	
	/**
	 * Constructs an instance.
	 *
	 * @param tag A tag.
	 *
	 * @return The new instance.
	 *
	 * @throws IllegalArgumentException If {@code !isOk(tag)}.
	 */
	public static SipsnTag newInstance(final String tag) {
		// Validation is delegated to SipsnToken, so a tag is accepted exactly when it is a valid
		// token.
		if (!isOk(tag)) {
			throw new IllegalArgumentException("Invalid tag: " + tag);
		}
		return newInstance(SipsnToken.newInstance(tag));
	}
	
	/**
	 * Constructs an instance.
	 *
	 * @param tag A tag.
	 *
	 * @return The new instance.
	 *
	 * @throws IllegalArgumentException If {@code tag == null}.
	 */
	public static SipsnTag newInstance(final SipsnToken tag) {
		return new SipsnTag(tag);
	}
	
	/**
	 * Constructs an instance.
	 *
	 * @param tag A tag.
	 *
	 * @return The new instance, or {@link Optional#empty()} if {@code tag} is invalid.
	 */
	public static Optional<SipsnTag> fromString(final String tag) {
		// Unlike newInstance, an invalid tag gives an empty result instead of an exception; only
		// null throws.
		Arguments.checkNotNull(tag, "tag");
		if (isOk(tag)) {
			return Optional.of(newInstance(tag));
		} else {
			return Optional.empty();
		}
	}
	
	/**
	 * Constructs an instance.
	 *
	 * @param tag A tag.
	 *
	 * @return The new instance, or {@link Optional#empty()} if {@code tag} is not present, or if
	 * {@code tag} is invalid.
	 */
	public static Optional<SipsnTag> fromString(final Optional<String> tag) {
		Arguments.checkNotNull(tag, "tag");
		if (tag.isPresent()) {
			return fromString(tag.get());
		} else {
			return Optional.empty();
		}
	}
	
	/**
	 * @param tag A tag.
	 *
	 * @return {@code true} if {@code tag} is valid.
	 *
	 * @see SipsnToken#isOk(String)
	 */
	public static final boolean isOk(final String tag) {
		return SipsnToken.isOk(tag);
	}
	
	private final SipsnToken tag;
	
	/**
	 * Constructs an instance.
	 *
	 * @param tag The parsed tag. Must not be null.
	 */
	private SipsnTag(final SipsnToken tag) {
		Arguments.checkNotNull(tag, "tag");
		this.tag = tag;
	}
	
	// Methods from Object:
	@Override
	public int hashCode() {
		return tag.hashCode();
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SipsnTag))
			return false;
		final SipsnTag other = (SipsnTag)obj;
		// Equality and ordering are those of the wrapped token, which are case sensitive;
		// compareToIgnoreCase is the case-insensitive alternative.
		if (!tag.equals(other.tag)) {
			return false;
		}
		return true;
	}
	
	/**
	 * @return The String representation of this tag.
	 */
	@Override
	public String toString() {
		return tag.toString();
	}
	
	@Override
	public int compareTo(final SipsnTag other) {
		return tag.compareTo(other.tag);
	}
	
	/**
	 * Compares this <i>tag</i> with the specified <i>tag</i> ignoring case differences.
	 *
	 * @param  other The <i>tag</i> to be compared.
	 * @return Same as {@link #compareTo(SipsnTag)}, except case differences are ignored.
	 */
	public int compareToIgnoreCase(final SipsnTag other) {
		return tag.compareToIgnoreCase(other.tag);
	}
	
}
