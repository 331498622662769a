/*
 * Turns address text into an address object, with every factory delegating to
 * InNwMacAddress.valueOf, so MAC is the only form parsed here. The factories differ only in how a
 * failed parse surfaces: newInstance throws IllegalArgumentException, valueOf throws a new
 * ParsingException, and both fromString overloads return an empty Optional for absent or
 * unparseable text.
 */
package de.galberex.xzwo.in.nw;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;

public abstract class GenericInNwAddress implements Comparable<GenericInNwAddress> {
    public static GenericInNwAddress newInstance(String inNwAddress) {
        Arguments.checkNotNull(inNwAddress, "inNwAddress");

        try {
            return InNwMacAddress.valueOf(inNwAddress);
        } catch (ParsingException e) {
            throw new IllegalArgumentException("Invalid address: " + inNwAddress);
        }
    }

    public static GenericInNwAddress valueOf(String source) throws ParsingException {
        Arguments.checkNotNull(source, "source");

        try {
            return InNwMacAddress.valueOf(source);
        } catch (ParsingException e) {
            throw ParsingException.newInstance("Invalid address: " + source);
        }
    }

    public static Optional<GenericInNwAddress> fromString(Optional<String> inNwAddress) {
        Arguments.checkNotNull(inNwAddress, "inNwAddress");

        if (inNwAddress.isPresent()) {
            return fromString(inNwAddress.get());
        } else {
            return Optional.empty();
        }
    }

    public static Optional<GenericInNwAddress> fromString(String inNwAddress) {
        try {
            // Catching the IllegalArgumentException from newInstance is what turns unparseable
            // text into an empty result instead of an exception.
            return Optional.of(newInstance(inNwAddress));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }

    /**
     * Package-private, so only classes in this package can extend this type.
     */
    GenericInNwAddress() {
    }

    public abstract InNwAddressType getType();
}
