/*
 * A comparable value object that wraps a single StoreAddress naming an aspect. The string
 * factories first check the text with StoreAddress.isOk: newInstance throws on invalid text, while
 * fromString returns an empty Optional. Equality, hash code, ordering and the string form all
 * delegate to the wrapped address.
 */
package de.galberex.xzwo.telfw;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;

/**
 * Identifies an unknown aspect by its {@link StoreAddress}.
 * <p>
 * Instances of this class are immutable and comparable.
 */
public final class TelfwUnknownAspect implements Comparable<TelfwUnknownAspect> {

    private final StoreAddress aspect;

    /**
     * {@return a new TelfwUnknownAspect}
     */
    public static TelfwUnknownAspect newInstance(final String aspect) {
        // Invalid text is rejected here with an IllegalArgumentException that includes the text,
        // before a StoreAddress is built from it.
        if (!isOk(aspect)) {
            throw new IllegalArgumentException("Illegal unknown aspect: " + aspect);
        }

        return newInstance(StoreAddress.newInstance(aspect));
    }

    /**
     * {@return a new TelfwUnknownAspect}
     */
    public static TelfwUnknownAspect newInstance(final StoreAddress aspect) {
        return new TelfwUnknownAspect(aspect);
    }

    /**
     * {@return the TelfwUnknownAspect corresponding to the specified string}
     */
    public static Optional<TelfwUnknownAspect> fromString(final String aspect) {
        // A null string is rejected, but non-null text that fails isOk just gives an empty result.
        Arguments.checkNotNull(aspect, "aspect");

        if (isOk(aspect)) {
            return Optional.of(newInstance(aspect));
        } else {
            return Optional.empty();
        }
    }

    public static Optional<TelfwUnknownAspect> fromString(final Optional<String> aspectO) {
        Arguments.checkNotNull(aspectO, "aspect");

        // An absent input gives an empty result, and a present one is validated by the String
        // overload.
        if (aspectO.isPresent()) {
            final String aspect = aspectO.get();
            return fromString(aspect);
        } else {
            return Optional.empty();
        }
    }

    /**
     * {@return whether the specified string constitutes a valid aspect for this class; see {@link StoreAddress#isOk}}
     */
    public static final boolean isOk(final String aspect) {
        return StoreAddress.isOk(aspect);
    }

    // constructors

    private TelfwUnknownAspect(final StoreAddress aspect) {
        // The null check is done in the constructor, so neither factory can create an instance
        // without an address.
        Arguments.checkNotNull(aspect, "aspect");

        this.aspect = aspect;
    }

    // getters

    public StoreAddress asStoreAddress() {
        return aspect;
    }

    @Override
    public int hashCode() {
        return aspect.hashCode();
    }

    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof TelfwUnknownAspect)) {
            return false;
        }

        final TelfwUnknownAspect other = (TelfwUnknownAspect) object;

        // Two instances are equal exactly when their addresses are equal, which matches the hash
        // code taken from the address.
        if (!aspect.equals(other.aspect)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return aspect.toString();
    }

    @Override
    public int compareTo(final TelfwUnknownAspect arg) {
        // The natural order is the ordering of the wrapped StoreAddress values.
        return aspect.compareTo(arg.aspect);
    }

    public int compareToIgnoreCase(final TelfwUnknownAspect arg) {
        return aspect.compareToIgnoreCase(arg.aspect);
    }
}
