/*
 * Holds one immutable SIP route entry: an IRI, an optional display name and a set of generic
 * parameters, and converts it to and from its header text. decode walks the input as code points
 * and uses SipsnSkip to find where each token ends, then hands only that slice to the matching
 * decoder, so each token is checked by a skip before it is decoded. The parsed parts go into a
 * Builder, which is the only way a route is constructed; newBuilder copies an existing route so
 * fields can be changed and a new route built. encode always writes the IRI inside angle brackets,
 * so a route parsed from a bare addr-spec comes back in name-addr form.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

import java.util.HashSet;
import java.util.Set;

/** SIP routing information, i.e. next SIP/SIPS IRI, optional display name, and optional generic parameters. */
public final class SipsnRoute implements Comparable<SipsnRoute> {

    // ----------------------------------------------------------------------------
    // Factory.
    
    public static SipsnRoute newInstance(final SipsnIri iri) {
        // The builder defaults give a route with no display name and the empty generic parameter
        // set.
        return Builder.newInstance(iri).build();
    }
    
    // ----------------------------------------------------------------------------
    // Conversion from String.

    /** Parse name-addr / addr-spec and return a present optional with the parameters if successful; otherwise return an absent optional. */
    public static final Optional<SipsnRoute> fromString(final String str) {
        // Only ParsingException becomes an absent optional; any other exception raised while
        // decoding still reaches the caller.
        try {
            return Optional.of(decode(str));
        } catch (final ParsingException e) {
            return Optional.empty();
        }
    }

    /** Parse name-addr / addr-spec and add sip-scheme if not present; return parameters. */
    @Deprecated
    public static final SipsnRoute decode(final String str, final boolean autoSchemeAdding) throws ParsingException {
        // The scheme is inserted only after a plain decode has failed, and only at the start or
        // right after the first '<': "bob@host" is retried as "sip:bob@host", and "Bob <bob@host>"
        // as "Bob <sip:bob@host>". If the retry also fails, its ParsingException propagates.
        if (autoSchemeAdding) {
            try {
                return decode(str);
            } catch (final ParsingException e) {
                // Try to work around problem.
                final int laquotIndex = str.indexOf('<');
                if (laquotIndex == -1) {
                    // No laquot found; add scheme to start.
                    return decode("sip:" + str);
                } else {
                    // laquot found; add scheme after laquot.
                    return decode(str.substring(0, laquotIndex + 1) + "sip:" + str.substring(laquotIndex + 1));
                }
            }
        } else {
            return decode(str);
        }
    }

    /** Parse name-addr / addr-spec. */
    public static final SipsnRoute decode(final String str) throws ParsingException {
        // All positions below count code points, not UTF-16 chars, and each slice is rebuilt with
        // new String(int[], offset, count).
        final int[] src = Strings.getCodePoints(str);
        SipsnDisplayName displayName = null; // Default: no display name.
        // Stays true until a display name is found, because a display name is only allowed in
        // front of an angle-bracketed URI.
        boolean laquotOptional = true; // Default: addr-spec.
        // Skip display name.
        int pos = 0;
        pos = SipsnSkip.skipDisplayName(src, pos);
        // A display name is taken only when the skip consumed something and a '<' follows
        // directly; otherwise the skip may have stopped partway into a bare addr-spec, so parsing
        // restarts from the beginning.
        if ((pos == 0) || (SipsnSkip.skipLaquot(src, pos) == pos)) {
            // Display-name not present.
            pos = 0;
        } else {
            // Try to extract display name.
            try {
                // If the decoder rejects what the skip accepted, the mismatch surfaces as an
                // AssertionError, which fromString does not absorb.
                displayName = SipsnDisplayName.decode(new String(src, 0, pos - 0));
                laquotOptional = false;
            } catch (final ParsingException e) {
                // Should not happen, because we already checked with skip(); but pass on just in case.
                throw new AssertionError(e);
            }
        }
        // Skip laquot.
        int i = SipsnSkip.skipLaquot(src, pos);
        // A missing '<' is fine for a bare addr-spec but is an error once a display name was read.
        if (i == pos) {
            // laquot not present.
            if (!laquotOptional) {
                throw ParsingException.newInstance("LAQUOT not found.");
            }
        }
        final boolean laquot = i != pos;
        pos = i;
        // Skip IRI.
        if (laquot) {
            // Inside brackets the full URI grammar applies; without them the narrower addr-spec
            // grammar decides where the IRI ends, leaving any ';' parameters for the loop below.
            i = SipsnSkip.skipUri(src, pos);
        } else {
            i = SipsnSkip.skipAddrSpec(src, pos);
        }
        final SipsnIri iri = SipsnIri.fromUri(new String(src, pos, i - pos));
        pos = i;
        if (laquot) {
            // Skip raquot.
            i = SipsnSkip.skipRaquot(src, pos);
            // A closing '>' is required only when an opening '<' was consumed.
            if (i == pos) {
                throw ParsingException.newInstance("RAQUOT not found.");
            }
            pos = i;
        }
        final Builder routeBuilder = Builder.newInstance(iri);
        if (displayName != null) {
            routeBuilder.setDisplayName(displayName);
        }
        // Collected in a HashSet, so equal parameters collapse into one and their input order is
        // not kept.
        final Set<SipsnGenericParam> genericParamsBuilder = new HashSet<>();
        // Skip generic params.
        while (pos != src.length) {
            // Skip semicolon.
            i = SipsnSkip.skipSemi(src, pos);
            // The loop ends only when the whole input is consumed, so any trailing text that does
            // not begin with ';' fails here.
            if (i == pos) {
                // Semicolon not present.
                throw ParsingException.newInstance("Semicolon not found.");
            }
            pos = i;
            // Skip generic param.
            i = decodeGeneric(genericParamsBuilder, src, pos);
            // A lone trailing ';' reaches this check, because decodeGeneric then returns the
            // position unchanged.
            if (i == pos) {
                // Generic param not present.
                throw ParsingException.newInstance("Invalid generic param.");
            }
            pos = i;
        }
        // Set even when no parameters were found, replacing the builder's default empty set.
        routeBuilder.setGenericParams(SipsnGenericParams.copyOf(genericParamsBuilder));
        return routeBuilder.build();
    }

    /**
     * Returns the position just after one generic parameter and adds that parameter to the set, or
     * returns pos unchanged and adds nothing when none starts there.
     */
    private static final int decodeGeneric(final Set<SipsnGenericParam> genericParamsBuilder, final int[] src, final int pos) {
        Arguments.checkNotNull(genericParamsBuilder, "genericParamsBuilder");
        // Give it a try.
        final int retPos = SipsnSkip.skipGenericParam(src, pos);
        if (retPos == pos) {
            return pos;
        }
        // Try to extract generic params.
        final SipsnGenericParam genericParam;
        try {
            genericParam = SipsnGenericParam.decode(new String(src, pos, retPos - pos));
        } catch (final ParsingException e) {
            // Should not happen, because we already checked with skip(); but pass on just in case.
            throw new AssertionError(e);
        }
        genericParamsBuilder.add(genericParam);
        return retPos;
    }

    // ----------------------------------------------------------------------------
    // Representation.

    private final SipsnIri iri;
    /**
     * Null means the route has no display name.
     */
    private final SipsnDisplayName displayName;
    private final SipsnGenericParams genericParams;

    // ----------------------------------------------------------------------------
    // Constructor.

    private SipsnRoute(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.iri = builder.iri;
        this.displayName = builder.displayName;
        // The builder's current values are copied into final fields, so later builder calls do not
        // change an already built route.
        this.genericParams = builder.genericParams;
    }

    // ----------------------------------------------------------------------------
    // Accessors.

    public SipsnIri getIri() {
        return iri;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    /**
     * Returns null when hasDisplayName is false.
     */
    public SipsnDisplayName getDisplayName() {
        return displayName;
    }

    public SipsnGenericParams getGenericParams() {
        return genericParams;
    }

    // ----------------------------------------------------------------------------
    // Conversion to String.
    
    /** Return SIP route header line string of these parameters (without "Route:"). */
    public String encode() {
        final StringBuilder sb = new StringBuilder();
        if (hasDisplayName()) {
            // The display name is followed by exactly one space before '<'.
            sb.append(getDisplayName().encode());
            sb.append(' ');
        }
        sb.append('<');
        sb.append(iri.toUri());
        sb.append('>');
        // Appended directly after '>', so any separators before the parameters come from
        // SipsnGenericParams.encode.
        sb.append(genericParams.encode());
        return sb.toString();
    }
    
    // ----------------------------------------------------------------------------
    // Builder.

    public Builder newBuilder() {
        // The builder starts with this route's values; changing it leaves this route untouched.
        return Builder.copyOf(this);
    }

    // ----------------------------------------------------------------------------
    // Builder.

    public static final class Builder {

        public static Builder newInstance(final SipsnIri iri) {
            return new Builder(iri);
        }

        public static Builder copyOf(final SipsnRoute source) {
            return new Builder(source);
        }

        private SipsnIri iri;
        private SipsnDisplayName displayName;
        /**
         * Default empty set, so build works without setGenericParams being called.
         */
        private SipsnGenericParams genericParams = SipsnGenericParams.getEmptyInstance();

        private Builder(final SipsnIri iri) {
            // Routed through setIri so the non-null check applies; hashCode, equals and compareTo
            // rely on iri never being null.
            setIri(iri);
        }
        
        private Builder(final SipsnRoute source) {
            Arguments.checkNotNull(source, "source");
            this.iri = source.iri;
            this.displayName = source.displayName;
            this.genericParams = source.genericParams;
        }
        
        public Builder setIri(final SipsnIri iri) {
            Arguments.checkNotNull(iri, "iri");
            this.iri = iri;
            return this;
        }

        /**
         * Accepts null, which removes the display name exactly like delDisplayName.
         */
        public Builder setDisplayName(final SipsnDisplayName displayName) {
            this.displayName = displayName;
            return this;
        }

        public Builder delDisplayName() {
            return setDisplayName(null);
        }

        public Builder setGenericParams(final SipsnGenericParams genericParams) {
            Arguments.checkNotNull(genericParams, "genericParams");
            this.genericParams = genericParams;
            return this;
        }
        
        public SipsnRoute build() {
            return new SipsnRoute(this);
        }

        @Override
        public String toString() {
            // Builds a fresh route from the current values and returns its encoded header text.
            return build().toString();
        }
    }
    
    // ----------------------------------------------------------------------------
    // Object implementation.

    @Override
    public int hashCode() {
        // An absent display name contributes 0, matching equals, which treats two absent names as
        // equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + iri.hashCode();
        result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
        result = prime * result + genericParams.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnRoute)) {
            return false;
        }
        final SipsnRoute other = (SipsnRoute) obj;
        if (!iri.equals(other.iri)) {
            return false;
        }
        if (displayName == null) {
            if (other.displayName != null) {
                return false;
            }
        } else if (!displayName.equals(other.displayName)) {
            return false;
        }
        if (!genericParams.equals(other.genericParams)) {
            return false;
        }
        // All fields already matched, so this also requires compareTo to report 0 for them,
        // keeping equals consistent with ordering.
        return compareTo(other) == 0;
    }

    @Override
    public String toString() {
        return encode();
    }

    // ----------------------------------------------------------------------------
    // Comparable implementation.

    @Override
    public int compareTo(final SipsnRoute other) {
        // Orders by IRI, then display name with an absent name before a present one, then generic
        // parameters; with equal IRIs, a route without a display name compares as -1 against one
        // with a name.
        int result = 0;
        result = iri.compareTo(other.iri);
        if (result != 0) {
            return result;
        }
        if (hasDisplayName()) {
            if (!other.hasDisplayName()) {
                return 1;
            }
            result = displayName.compareTo(other.displayName);
            if (result != 0) {
                return result;
            }
        } else {
            if (other.hasDisplayName()) {
                return -1;
            }
        }
        return genericParams.compareTo(other.genericParams);
    }
}
