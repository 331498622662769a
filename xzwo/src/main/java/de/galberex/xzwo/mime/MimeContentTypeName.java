package de.galberex.xzwo.mime;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.util.Locale;

/**
 * A MIME content type name of the form "type/subtype" without parameters (RFC 2045, 5.1). Both
 * parts are tokens: printable ASCII without space and without the tspecials. The name is kept in
 * lower case, since type and subtype compare case-insensitively.
 */
public final class MimeContentTypeName implements Comparable<MimeContentTypeName> {

    /**
     * Includes "/", so a second slash lands in the subtype and fails the token check;
     * "text/plain/x" is refused.
     */
    private static final String TSPECIALS = "()<>@,;:\\\"/[]?=";

    /**
     * Throws IllegalArgumentException for a string that isOk rejects.
     */
    public static MimeContentTypeName newInstance(final String contentTypeName) {
        return new MimeContentTypeName(contentTypeName);
    }

    /**
     * Never throws for a malformed name; returns empty instead. Only a null argument is rejected.
     */
    public static Optional<MimeContentTypeName> fromString(final String contentTypeName) {
        Arguments.checkNotNull(contentTypeName, "contentTypeName");

        if (isOk(contentTypeName)) {
            return Optional.of(newInstance(contentTypeName));
        }

        return Optional.empty();
    }

    public static Optional<MimeContentTypeName> fromString(final Optional<String> contentTypeName) {
        Arguments.checkNotNull(contentTypeName, "contentTypeName");

        if (contentTypeName.isPresent()) {
            return fromString(contentTypeName.get());
        }

        return Optional.empty();
    }

    /**
     * True for exactly one slash with a non-empty token on each side.
     */
    public static boolean isOk(final String contentTypeName) {
        Arguments.checkNotNull(contentTypeName, "contentTypeName");

        // The split uses the first slash only; "/plain" and "text/" leave an empty token and are
        // refused.
        final int slash = contentTypeName.indexOf('/');
        if (slash < 0) {
            return false;
        }

        return isToken(contentTypeName.substring(0, slash))
            && isToken(contentTypeName.substring(slash + 1));
    }

    private static boolean isToken(final String str) {
        if (str.isEmpty()) {
            return false;
        }

        for (int i = 0; i < str.length(); i++) {
            // A char is one UTF-16 unit, so every non-ASCII character, including each half of a
            // surrogate pair, fails the 0x7F bound.
            final char c = str.charAt(i);
            // Printable US-ASCII only: controls, space, DEL and anything above are refused.
            if (c <= 0x20 || c >= 0x7F || TSPECIALS.indexOf(c) >= 0) {
                return false;
            }
        }

        return true;
    }

    private final String contentTypeName;

    private MimeContentTypeName(final String contentTypeName) {
        Arguments.checkNotNull(contentTypeName, "contentTypeName");

        // Checked here because newInstance passes its input straight through; a call through
        // fromString therefore validates twice.
        if (!isOk(contentTypeName)) {
            throw new IllegalArgumentException("Invalid content type name: " + contentTypeName);
        }

        // Locale.ROOT keeps the result independent of the default locale. The input is pure ASCII
        // by now, so only A to Z change: "Text/HTML" becomes "text/html".
        this.contentTypeName = contentTypeName.toLowerCase(Locale.ROOT);
    }

    @Override
    public int hashCode() {
        // Hash, equality and order all use the lower-cased text, so "TEXT/plain" and "text/PLAIN"
        // are equal.
        return contentTypeName.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MimeContentTypeName)) {
            return false;
        }

        final MimeContentTypeName other = (MimeContentTypeName) obj;
        return contentTypeName.equals(other.contentTypeName);
    }

    /**
     * The lower-case "type/subtype" text; fromString reads it back to an equal name.
     */
    @Override
    public String toString() {
        return contentTypeName;
    }

    @Override
    public int compareTo(final MimeContentTypeName other) {
        return contentTypeName.compareTo(other.contentTypeName);
    }

}
