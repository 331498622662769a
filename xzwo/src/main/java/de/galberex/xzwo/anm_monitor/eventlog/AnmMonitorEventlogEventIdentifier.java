package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Identifier of an event that a client asks the monitor to write to the event log. It is a single
 * token: not empty, without white space and without control characters.
 */
public final class AnmMonitorEventlogEventIdentifier
        implements Comparable<AnmMonitorEventlogEventIdentifier> {

    /**
     * @throws IllegalArgumentException if the identifier fails isOk.
     */
    public static AnmMonitorEventlogEventIdentifier newInstance(String identifier) {
        return new AnmMonitorEventlogEventIdentifier(identifier);
    }

    /**
     * Returns empty when the input is empty or the value fails isOk.
     */
    public static Optional<AnmMonitorEventlogEventIdentifier> fromString(String identifier) {
        Arguments.checkNotNull(identifier, "identifier");

        // An invalid value gives empty rather than an exception, so newInstance below never throws
        // here.
        if (isOk(identifier)) {
            return Optional.of(newInstance(identifier));
        }

        return Optional.empty();
    }

    public static Optional<AnmMonitorEventlogEventIdentifier> fromString(
            Optional<String> identifier
    ) {
        Arguments.checkNotNull(identifier, "identifier");

        if (identifier.isPresent()) {
            return fromString(identifier.get());
        }

        return Optional.empty();
    }

    public static boolean isOk(String identifier) {
        Arguments.checkNotNull(identifier, "identifier");

        if (identifier.isEmpty()) {
            return false;
        }

        // Steps by code point, not by char, so a supplementary character is tested as one unit; i
        // advances by 2 for a surrogate pair and by 1 otherwise.
        for (int i = 0; i < identifier.length(); ) {
            final int codePoint = identifier.codePointAt(i);
            // The three tests overlap but none covers the others: isSpaceChar catches no-break
            // spaces that isWhitespace skips, and isISOControl catches controls such as U+0000
            // that are not white space.
            if (Character.isWhitespace(codePoint) || Character.isSpaceChar(codePoint) || Character.isISOControl(codePoint)) {
                return false;
            }
            i += Character.charCount(codePoint);
        }

        return true;
    }

    private final String identifier;

    private AnmMonitorEventlogEventIdentifier(String identifier) {
        Arguments.checkNotNull(identifier, "identifier");

        if (!isOk(identifier)) {
            throw new IllegalArgumentException("Invalid identifier: " + identifier);
        }

        this.identifier = identifier;
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AnmMonitorEventlogEventIdentifier)) {
            return false;
        }

        final AnmMonitorEventlogEventIdentifier other = (AnmMonitorEventlogEventIdentifier)obj;

        if (!identifier.equals(other.identifier)) {
            return false;
        }

        return true;
    }

    /**
     * The identifier as written to the store; fromString reads it back.
     */
    @Override
    public String toString() {
        return identifier;
    }

    @Override
    public int compareTo(AnmMonitorEventlogEventIdentifier o) {
        // Orders by UTF-16 code units and uses the same field as equals, so sorted and hash-based
        // collections agree.
        return identifier.compareTo(o.identifier);
    }
}
