/*
 * Holds a string that IriGens accepts as a complete IRI. Every creation path ends in the private
 * constructor, which validates again and throws IllegalArgumentException. newInstance throws that
 * unchecked exception, fromUri throws a checked ParsingException, and fromString returns empty.
 * toUri and toString return the stored text unchanged, and equality, hashing and ordering compare
 * it exactly.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.xzwo.iri.IriGens;
import de.galberex.xzwo.iri.IriGensPart;

public final class SipsnIri implements Comparable<SipsnIri> {
    
    /**
     * Assigned only in the constructor, after validation has passed.
     */
    private String iri;
    
    public static SipsnIri newInstance(String iri) {
        Arguments.checkNotNull(iri, "iri");
        return new SipsnIri(iri);
    }
    
    public static Optional<SipsnIri> fromString(String iri) {
        Arguments.checkNotNull(iri, "iri");
        
        if (isOk(iri)) {
            return Optional.of(newInstance(iri));
        }
        return Optional.empty();
    }
    
    public static Optional<SipsnIri> fromString(Optional<String> iri) {
        Arguments.checkNotNull(iri, "iri");
        
        if (iri.isPresent()) {
            return fromString(iri.get());
        }
        return Optional.empty();
    }
    
    /**
     * The check runs before newInstance, so a rejected string reaches the caller as a checked
     * ParsingException rather than the constructor's IllegalArgumentException.
     */
    public static SipsnIri fromUri(String uri) throws ParsingException {
        if (!isOk(uri)) {
            throw ParsingException.newInstance("Invalid uri: " + uri);
        }
        
        return newInstance(uri);
    }
    
    public static boolean isOk(String iri) {
        // The validation relies entirely on IriGens, using the IRI part rule.
        return IriGens.validatePart(IriGensPart.IRI, iri);
    }
    
    private SipsnIri(String iri) {
        if (!isOk(iri)) {
            throw new IllegalArgumentException("Illegal iri: " + iri);
        }
        
        this.iri = iri;
    }
    
    public String toUri() {
        return iri;
    }
    
    @Override
    public int hashCode() {
        return iri.hashCode();
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnIri)) {
            return false;
        }
        
        final SipsnIri other = (SipsnIri) obj;
        
        if (!iri.equals(other.iri)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return iri;
    }
    
    @Override
    public int compareTo(SipsnIri other) {
        return iri.compareTo(other.iri);
    }
    
    /**
     * This can return 0 for two instances that equals treats as different, for example ones that
     * differ only in case.
     */
    public int compareToIgnoreCase(SipsnIri other) {
        return iri.compareToIgnoreCase(other.iri);
    }
    
}
