/*
 * Wraps a validated tag string. Every way of getting an instance goes through the private
 * constructor, which accepts the string only when isOk passes it through
 * PbNames.isCamelCaseNameOk, so a held tag always passed that check. The factories differ only in
 * how they report a rejected string: newInstance throws IllegalArgumentException, fromString
 * returns an empty Optional, and valueOf and decode pass on the ParsingException. Equality,
 * hashing, ordering and the encoded form all come straight from the wrapped string.
 */
package de.galberex.xzwo.pb.tag;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.deprecated.BsExceptionStrings;
import de.galberex.xzwo.pb.PbNames;

/**
 * A tag is a label that can be applied to an object in order to find objects
 * easily.
 *
 */
public final class PbTag implements Comparable<PbTag> {

    /* static access */

    public static PbTag newInstance(final String tag) {
        try {
            return new PbTag(tag);
        } catch (final ParsingException localException) {
            // Turns the checked parse failure into an unchecked one and keeps only its message;
            // the ParsingException is not attached as the cause.
            throw new IllegalArgumentException(localException.getMessage());
        }
    }

    public static Optional<PbTag> fromString(
            final String tag) {
        Arguments.checkNotNull(tag, "tag");

        // Validating first means the newInstance call below cannot throw, so invalid text becomes
        // an empty result instead of an exception.
        if (isOk(tag)) {
            return Optional.of(PbTag.newInstance(tag));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<PbTag> fromString(
            final Optional<String> tag) {
        Arguments.checkNotNull(tag, "tag");

        if (tag.isPresent()) {
            return fromString(tag.get());
        } else {
            return Optional.empty();
        }
    }

    public static PbTag valueOf(final String tag) throws ParsingException {
        return new PbTag(tag);
    }

    public static final boolean isOk(final String tag) {
        Arguments.checkNotNull(tag, "tag");
        return PbNames.isCamelCaseNameOk(tag, true);
    }

    public static final PbTag decode(final String value) throws ParsingException {
        return new PbTag(value);
    }

    /* public */

    public String encode() {
        // The encoded form is the raw tag text, so decode(encode()) yields an equal tag.
        return tag;
    }

    /* non-public */

    private PbTag(final String tag) throws ParsingException {
        if (isOk(tag)) {
            this.tag = tag;
        } else {
            throw ParsingException.newInstance(
                    "Illegal " + BsExceptionStrings.value("tag", tag) + ".");
        }
    }

    /* implementations */

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PbTag)) {
            return false;
        }

        final var other = (PbTag) obj;
        if (!tag.equals(other.tag)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return tag;
    }

    @Override
    public int compareTo(final PbTag other) {
        // Case-sensitive String order, which PbTagDefinition.compareTo also relies on;
        // compareToIgnoreCase offers the case-insensitive alternative.
        return tag.compareTo(other.tag);
    }

    public int compareToIgnoreCase(final PbTag other) {
        return tag.compareToIgnoreCase(other.tag);
    }

    /* private */

    private final String tag;

}
