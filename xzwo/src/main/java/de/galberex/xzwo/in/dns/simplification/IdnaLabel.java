package de.galberex.xzwo.in.dns.simplification;

import de.galberex.base.Arguments;

import java.net.IDN;

/**
 * Value type holding one label of a domain name, as given (no conversion to ASCII). A label is
 * valid if the IDNA ToASCII operation of RFC 3490 (java.net.IDN) accepts it with the given flags.
 * Equality, hashing and ordering use the raw string.
 */
public final class IdnaLabel implements Comparable<IdnaLabel> {
    
    /**
     * Validates the label with IDN.toASCII; ALLOW_UNASSIGNED and USE_STD3_ASCII_RULES are set
     * from the flags. The empty label passes, as it does for IDN.toASCII.
     *
     * @throws IllegalArgumentException if the label is invalid.
     */
    public static IdnaLabel newInstance(final String label,
                                        final boolean allowUnassigned,
                                        final boolean useStd3AsciiRules) {
        Arguments.checkNotNull(label, "label");
        
        // With both flags false, toASCII runs with flags 0, the default behaviour of IDN.
        int flags = 0;
        if (allowUnassigned) {
            flags |= IDN.ALLOW_UNASSIGNED;
        }
        if (useStd3AsciiRules) {
            flags |= IDN.USE_STD3_ASCII_RULES;
        }
        // Throws IllegalArgumentException, naming the reason, for a label that violates the
        // rules, e.g. one that is longer than 63 characters in ASCII form.
        IDN.toASCII(label, flags);
        
        // The raw label is kept, so "Example" and "example" are unequal even though both pass the
        // same check.
        return new IdnaLabel(label);
    }
    
    
    
    private final String label;
    
    private IdnaLabel(final String label) {
        this.label = label;
    }
    
    public boolean isEmpty() {
        return label.isEmpty();
    }
    
    @Override
    public int hashCode() {
        return label.hashCode();
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdnaLabel)) {
            return false;
        }
        final IdnaLabel other = (IdnaLabel) obj;
        if (!label.equals(other.label)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return label;
    }
    
    @Override
    public int compareTo(final IdnaLabel other) {
        // String order compares UTF-16 code units, so "B" sorts before "a".
        return label.compareTo(other.label);
    }
}
