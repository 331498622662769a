/*
 * Wraps a domain-name string that has passed label validation. Validation cuts the string at every
 * full-stop character, turns each piece into an IdnaLabel, and treats any IllegalArgumentException
 * raised along the way as an invalid name. fromString and fromAscii return an empty Optional for
 * invalid input, while newInstance lets the constructor's IllegalArgumentException escape. The
 * empty string maps to one shared instance. Equality, hashing and ordering all use the stored
 * string case-sensitively, and separate ignore-case variants exist for comparison.
 */
package de.galberex.xzwo.in.dns.simplification;

import de.galberex.base.Arguments;
import de.galberex.base.EncodingException;
import de.galberex.base.Optional;

public final class IdnaDomainName implements Comparable<IdnaDomainName> {
    
    /**
     * Runs the same check as fromString and does no conversion to or from ASCII form, so any name
     * that passes isOk is kept unchanged.
     */
    public static Optional<IdnaDomainName> fromAscii(final String asciiDomainName) {
        return fromString(asciiDomainName);
    }
    
    /**
     * Splits with allowUnassigned true and useStd3AsciiRules false. Only an
     * IllegalArgumentException counts as invalid; any other exception propagates to the caller.
     */
    public static boolean isOk(final String domainName) {
        try {
            split(domainName, true, false);
            return true;
        } catch (final IllegalArgumentException e) {
            return false;
        }
    }
    
    /**
     * Returns the one shared empty instance, which newInstance and fromString also give for an
     * empty string.
     */
    public static IdnaDomainName getEmptyInstance() {
        if (!EMPTY_INSTANCE.domainName.isEmpty()) {
            EMPTY_INSTANCE.domainName = "";
        }
        return EMPTY_INSTANCE;
    }
    
    /**
     * Invalid non-empty input is not filtered here: the constructor's check throws
     * IllegalArgumentException.
     */
    public static IdnaDomainName newInstance(final String domainName) {
        Arguments.checkNotNull(domainName, "domainName");
        
        if (domainName.isEmpty()) {
            return getEmptyInstance();
        }
        
        return new IdnaDomainName(domainName);
    }
    
    /**
     * Checking isOk first turns invalid input into Optional.empty() instead of an exception; the
     * constructor then repeats the same check.
     */
    public static Optional<IdnaDomainName> fromString(final String domainName) {
        Arguments.checkNotNull(domainName, "domainName");
        if (isOk(domainName)) {
            return Optional.of(newInstance(domainName));
        }
        return Optional.empty();
    }
    
    public static Optional<IdnaDomainName> fromString(final Optional<String> domainName) {
        Arguments.checkNotNull(domainName, "domainName");
        
        if (domainName.isPresent()) {
            return fromString(domainName.get());
        }
        return Optional.empty();
    }
    
    /**
     * Splits the domain name into labels at every full stop, including the
     * ideographic and fullwidth/halfwidth variants.
     */
    private static IdnaLabelList split(final String domainName,
                                       final boolean allowUnassigned,
                                       final boolean useStd3AsciiRules) {
        // Example: "a.b" yields labels "a" and "b". "a." yields "a" plus an empty label, and ".."
        // yields three empty labels; IdnaLabel.newInstance decides whether empty labels are
        // accepted.
        Arguments.checkNotNull(domainName, "domainName");
        
        // Returning before any label is built is why the empty string always passes isOk.
        if (domainName.isEmpty()) {
            return IdnaLabelList.getEmptyInstance();
        }
        
        final IdnaLabelList.Builder builder = IdnaLabelList.Builder.newInstance();
        int offset = 0;
        for (int i = 0; i < domainName.length(); i++) {
            final char c = domainName.charAt(i);
            if ((c == '.')
                || (c == '\u3002')
                || (c == '\uFF0E')
                || (c == '\uFF61')) {
                
                final String labelStr = domainName.substring(offset, i);
                builder.add(IdnaLabel.newInstance(labelStr, allowUnassigned, useStd3AsciiRules));
                offset = i + 1;
            }
        }
        // Whatever follows the last separator, or the whole name if there is none, becomes the
        // final label.
        final String labelStr = domainName.substring(offset, domainName.length());
        builder.add(IdnaLabel.newInstance(labelStr, allowUnassigned, useStd3AsciiRules));
        return builder.build();
    }
    
    
    
    
    
    private static final IdnaDomainName EMPTY_INSTANCE = new IdnaDomainName("");
    
    
    
    private String domainName;
    
    private IdnaDomainName(final String domainName) {
        if (!isOk(domainName)) {
            throw new IllegalArgumentException("Illegal domain name: " + domainName);
        }
        
        this.domainName = domainName;
    }
    
    public boolean isEmpty() {
        return domainName.isEmpty();
    }
    
    /**
     * Returns the stored string as is; this body performs no encoding, so it never throws
     * EncodingException itself.
     */
    public String toAscii() throws EncodingException {
        return domainName;
    }
    
    public IdnaLabelList split() {
        return split(domainName, true, false);
    }
    
    public IdnaLabelList split(final boolean allowUnassigned, final boolean useStd3AsciiRules) {
        return split(domainName, allowUnassigned, useStd3AsciiRules);
    }
    
    @Override
    public int hashCode() {
        return domainName.hashCode();
    }
    
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdnaDomainName)) {
            return false;
        }
        final IdnaDomainName other = (IdnaDomainName) obj;
        // Case-sensitive, so names that differ only in letter case are unequal; hashCode hashes
        // the same string, which keeps the two consistent.
        if (!domainName.equals(other.domainName)) {
            return false;
        }
        return true;
    }
    
    public boolean equalsIgnoreCase(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IdnaDomainName)) {
            return false;
        }
        final IdnaDomainName other = (IdnaDomainName) obj;
        // hashCode does not follow this case-insensitive match, so hash-based lookups cannot rely
        // on it.
        if (!domainName.equalsIgnoreCase(other.domainName)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return domainName;
    }
    
    @Override
    public int compareTo(final IdnaDomainName other) {
        // Orders by UTF-16 code units, so "Zeta.org" sorts before "alpha.org". The order agrees
        // with equals, and IdnaDomainNameSet depends on that.
        return domainName.compareTo(other.domainName);
    }
    
    public int compareToIgnoreCase(final IdnaDomainName other) {
        return domainName.compareToIgnoreCase(other.domainName);
    }
}
