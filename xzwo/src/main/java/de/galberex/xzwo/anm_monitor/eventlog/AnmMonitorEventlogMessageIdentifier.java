/*
 * Wraps an int as an immutable event log message identifier whose equality, hash and ordering all
 * come from that int alone. Both newInstance and fromInt pass the value through isOk before
 * constructing, and fromInt maps an Optional integer to an Optional identifier.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

/**
 * Identifier of an event log message.
 */
public final class AnmMonitorEventlogMessageIdentifier
        implements Comparable<AnmMonitorEventlogMessageIdentifier> {

    public static AnmMonitorEventlogMessageIdentifier newInstance(int identifier) {
        return new AnmMonitorEventlogMessageIdentifier(identifier);
    }

    /**
     * Returns empty when the input is empty or isOk rejects the value; an Optional holding 7 gives
     * an identifier whose intValue is 7.
     */
    public static Optional<AnmMonitorEventlogMessageIdentifier> fromInt(
            Optional<Integer> intValue
    ) {
        Arguments.checkNotNull(intValue, "intValue");

        if (intValue.isPresent() && isOk(intValue.get())) {
            return Optional.of(newInstance(intValue.get()));
        }

        return Optional.empty();
    }

    /**
     * Accepts every int, so the constructor check never throws and fromInt returns empty only for
     * an empty input.
     */
    public static boolean isOk(int identifier) {
        return true;
    }

    private final int identifier;

    private AnmMonitorEventlogMessageIdentifier(int identifier) {
        if (!isOk(identifier)) {
            throw new IllegalArgumentException("Invalid identifier: " + identifier);
        }

        this.identifier = identifier;
    }

    public int intValue() {
        return identifier;
    }

    @Override
    public int hashCode() {
        // Returning the raw int keeps hashCode consistent with equals, which compares only this
        // field.
        return identifier;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AnmMonitorEventlogMessageIdentifier)) {
            return false;
        }

        final AnmMonitorEventlogMessageIdentifier other = (AnmMonitorEventlogMessageIdentifier)obj;

        if (identifier != other.identifier) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return Integer.toString(identifier);
    }

    @Override
    public int compareTo(AnmMonitorEventlogMessageIdentifier o) {
        // Delegates ordering to Integers.compare on the raw ints, which fixes the iteration order
        // of sorted identifier sets.
        return Integers.compare(identifier, o.identifier);
    }
}
