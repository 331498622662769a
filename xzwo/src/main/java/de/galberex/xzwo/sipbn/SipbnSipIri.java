/*
 * Parses and prints SIP and SIPS IRIs as a value object built through a nested builder. Decoding
 * reads the scheme and opaque part through IriGens, then walks the opaque part once as code
 * points. It reads an optional userinfo, kept only when an '@' follows, then a required host and
 * an optional port. Each ';' parameter is tried against the named decoders in a fixed order, and
 * unrecognised ones are appended to one raw string. Any unconsumed text raises ParsingException,
 * which the from* helpers turn into an empty Optional or an Errorable error. encode writes the
 * fields back in a fixed order, escaping user and password with the character classes the scanner
 * used; equals, hashCode and compareTo all cover the same fourteen fields.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Booleans;
import de.galberex.base.Errorable;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;
import de.galberex.xzwo.iri.IriChar;
import de.galberex.xzwo.iri.IriGens;
import de.galberex.xzwo.iri.IriGensPart;
import de.galberex.xzwo.iri.IriPct;
import de.galberex.xzwo.iri.IriSkip;
import de.galberex.xzwo.sipsn.SipsnChar;
import de.galberex.xzwo.sipsn.SipsnHost;
import de.galberex.xzwo.sipsn.SipsnIri;
import de.galberex.xzwo.sipsn.SipsnPort;
import de.galberex.xzwo.sipsn.SipsnSkip;
import de.galberex.xzwo.sipsn.SipsnTtl;

/**
 * Value class whose fields are all final and set once from a Builder. To change one part, call
 * newBuilder, change the builder, then build a new instance. Scheme and host are always set; every
 * other part is an empty Optional or a false flag when absent.
 */
public final class SipbnSipIri implements Comparable<SipbnSipIri> {

    /**
     * Returns UDP. Neither decode nor the builder applies it: an IRI without a transport parameter
     * keeps getTransportParameter empty, and encode writes no transport for it.
     */
    public static final SipbnTransport getTransportParameterDefault() {
        return SipbnTransport.UDP;
    }

    /**
     * Lenient entry point: a ParsingException from decode becomes an empty Optional, so the reason
     * for the failure is lost. Other exceptions are not caught, and a null str is rejected by the
     * argument check before any parsing.
     */
    public static Optional<SipbnSipIri> fromString(String str) {
        Arguments.checkNotNull(str, "str");

        try {
            return Optional.of(decode(str));
        } catch (ParsingException ex) {
            return Optional.empty();
        }
    }

    /**
     * Lifts the String overload over an Optional: empty in gives empty out without parsing
     * anything.
     */
    public static Optional<SipbnSipIri> fromString(Optional<String> str) {
        Arguments.checkNotNull(str, "str");

        if (!str.isPresent()) {
            return Optional.empty();
        }

        return fromString(str.get());
    }

    /**
     * Same as fromString, but parses the SipsnIri through its toString text, see
     * Builder.decode(SipsnIri).
     */
    public static Optional<SipbnSipIri> fromSipsnIri(SipsnIri iri) {
        Arguments.checkNotNull(iri, "iri");

        try {
            return Optional.of(decode(iri));
        } catch (ParsingException ex) {
            return Optional.empty();
        }
    }

    /**
     * Like fromSipsnIri, but a parse failure becomes Errorable.error(); the exception and its
     * message are dropped.
     */
    public static Errorable<SipbnSipIri> fromSipsnIriAsErrorable(SipsnIri iri) {
        Arguments.checkNotNull(iri, "iri");

        try {
            return Errorable.of(decode(iri));
        } catch (ParsingException ex) {
            return Errorable.error();
        }
    }

    /**
     * An empty Optional short-circuits to empty; a present value is parsed.
     */
    public static Optional<SipbnSipIri> fromSipsnIri(Optional<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");

        if (!iri.isPresent()) {
            return Optional.empty();
        }

        return fromSipsnIri(iri.get());
    }

    /**
     * Bridges from Errorable to Optional: an error input yields empty, and so does a failed parse
     * of the contained value, so the caller sees both causes the same way.
     */
    public static Optional<SipbnSipIri> fromSipsnIri(Errorable<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");

        if (iri.isError()) {
            return Optional.empty();
        }

        return fromSipsnIri(iri.get());
    }

    /**
     * Bridges from Optional to Errorable: a missing input is reported as an error, just like a
     * failed parse.
     */
    public static Errorable<SipbnSipIri> fromSipsnIriAsErrorable(Optional<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");

        if (!iri.isPresent()) {
            return Errorable.error();
        }

        return fromSipsnIriAsErrorable(iri.get());
    }

    /**
     * An error input passes through as a fresh error without parsing.
     */
    public static Errorable<SipbnSipIri> fromSipsnIriAsErrorable(Errorable<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");

        if (iri.isError()) {
            return Errorable.error();
        }

        return fromSipsnIriAsErrorable(iri.get());
    }

    /**
     * Throwing form: the ParsingException from Builder.decode reaches the caller, whereas the
     * from* methods convert it.
     */
    public static SipbnSipIri decode(String iri) throws ParsingException {
        return Builder.decode(iri).build();
    }

    public static SipbnSipIri decode(SipsnIri iri) throws ParsingException {
        return Builder.decode(iri).build();
    }

    /**
     *
     * <pre>
     * password   =  *( unreserved / escaped /
     *                  "&" / "=" / "+" / "$" / "," )
     * </pre>
     */
    private static int skipPassword(int[] src, int pos) {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

        // Greedy scan that returns the index of the first code point that is neither allowed raw
        // nor the start of a complete escape, or src.length. It never fails; when nothing matches
        // it returns pos, which is an empty password.
        int retPos = pos;

        while (retPos < src.length) {
            if (charIsUnencodedInPassword(src[retPos])) {
                ++retPos;
            } else if ((src[retPos] == '%')
                    && (retPos < src.length - 2)
                    && SipsnChar.isHexdig(src[retPos + 1])
                    && SipsnChar.isHexdig(src[retPos + 2])) {
                // The bound test retPos < src.length - 2 makes sure both hex digits exist before
                // they are read. With length 5, a '%' at index 2 is checked against indices 3 and
                // 4, while a '%' at index 3 stops the scan.
                retPos += 3;
            } else {
                // A lone '%' or a bad escape ends the scan here. The caller then finds no '@' at
                // this index and drops the whole userinfo.
                break;
            }
        }

        return retPos;
    }

    /**
     *
     * <pre>
     * user          =  1*( unreserved / escaped / user-unreserved )
     * user-unreserved  =  "&" / "=" / "+" / "$" / "," / ";" / "?" / "/"
     * </pre>
     */
    private static int skipUser(int[] src, int pos) {
        Arguments.checkNotNull(src, "src");
        Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
        Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

        // Same scan as skipPassword, but with the user classifier. The grammar's minimum of one
        // character is enforced by the caller, which treats a return equal to pos as no user.
        int retPos = pos;

        while (retPos < src.length) {
            if (charIsUnencodedInUser(src[retPos])) {
                ++retPos;
            } else if ((src[retPos] == '%')
                    && (retPos < src.length - 2)
                    && SipsnChar.isHexdig(src[retPos + 1])
                    && SipsnChar.isHexdig(src[retPos + 2])) {
                retPos += 3;
            } else {
                break;
            }
        }

        return retPos;
    }

    /**
     * These classifiers are shared by parsing and printing: the skip methods use them to decide
     * what may appear raw, and encode passes them to IriPct to decide what to leave unescaped.
     * Changing one of them changes both what decode accepts raw and what encode escapes.
     */
    private static boolean charIsUnencodedInUser(int codePoint) {
        return SipsnChar.isUnreserved(codePoint)
                || SipsnChar.isUserUnreserved(codePoint)
                || IriChar.isUcschar(codePoint);
    }

    /**
     * Accepts the same classes as the user classifier plus the five characters listed explicitly.
     * ucschar code points also count as raw, so non-ASCII characters are neither required to be
     * escaped by the scanner nor escaped by encode.
     */
    private static boolean charIsUnencodedInPassword(int codePoint) {
        return SipsnChar.isUnreserved(codePoint)
                || SipsnChar.isUserUnreserved(codePoint)
                || (codePoint == '&')
                || (codePoint == '=')
                || (codePoint == '+')
                || (codePoint == '$')
                || (codePoint == ',')
                || IriChar.isUcschar(codePoint);
    }

    private final SipbnScheme scheme;
    /**
     * When filled by decode, this holds the percent-decoded user; encode escapes it again.
     */
    private final Optional<SipbnSipIriUser> user;
    /**
     * encode writes the password only when a user is also present; decode only fills it after a
     * user and a non-empty password.
     */
    private final Optional<SipbnSipIriPassword> password;
    /**
     * Always set; the Builder rejects a null host.
     */
    private final SipsnHost host;
    private final Optional<SipsnPort> port;
    /**
     * Empty when the parameter was absent or when SipbnTransport.tryDecode did not recognise its
     * value.
     */
    private final Optional<SipbnTransport> transportParameter;
    private final Optional<SipbnUser> userParameter;
    private final Optional<SipbnMethod> methodParameter;
    private final Optional<SipsnTtl> ttlParameter;
    private final Optional<SipsnHost> maddrParameter;
    /**
     * Flags for the bare ";lr", ";bnc" and ";sg" parameters, which carry no value.
     */
    private final boolean lrParameter;
    private final boolean bncParameter;
    private final boolean sgParameter;
    /**
     * Unrecognised parameters, raw and not percent-decoded, joined by ';' without a leading ';',
     * as in "foo;bar=1". encode adds the single leading ';'.
     */
    private final Optional<String> otherParameters;

    /**
     * Copies the builder's current field references. Later setter calls on the builder assign new
     * references, so they don't reach this instance.
     */
    private SipbnSipIri(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        scheme = builder.scheme;
        user = builder.user;
        password = builder.password;
        host = builder.host;
        port = builder.port;
        transportParameter = builder.transportParameter;
        userParameter = builder.userParameter;
        methodParameter = builder.methodParameter;
        ttlParameter = builder.ttlParameter;
        maddrParameter = builder.maddrParameter;
        lrParameter = builder.lrParameter;
        bncParameter = builder.bncParameter;
        sgParameter = builder.sgParameter;
        otherParameters = builder.otherParameters;
    }

    public SipbnScheme getScheme() {
        return scheme;
    }

    public Optional<SipbnSipIriUser> getUser() {
        return user;
    }

    public Optional<SipbnSipIriPassword> getPassword() {
        return password;
    }

    public SipsnHost getHost() {
        return host;
    }

    public Optional<SipsnPort> getPort() {
        return port;
    }

    public Optional<SipbnTransport> getTransportParameter() {
        return transportParameter;
    }

    public Optional<SipbnUser> getUserParameter() {
        return userParameter;
    }

    public Optional<SipbnMethod> getMethodParameter() {
        return methodParameter;
    }

    public Optional<SipsnTtl> getTtlParameter() {
        return ttlParameter;
    }

    public Optional<SipsnHost> getMaddrParameter() {
        return maddrParameter;
    }

    public boolean isLrParameter() {
        return lrParameter;
    }

    public boolean isBncParameter() {
        return bncParameter;
    }

    public boolean isSgParameter() {
        return sgParameter;
    }

    /**
     * Writes the scheme and ':', then userinfo, host, port and parameters. Parameters always come
     * out in this fixed order rather than their input order, so decoding ";lr;transport=..." and
     * encoding again puts the transport first. Unrecognised parameters always come last.
     */
    public String encode() {
        StringBuilder result = new StringBuilder();
        result.append(scheme.toString());
        result.append(':');

        if (user.isPresent()) {
            // The user is held decoded, so it is escaped here with the same classifier the scanner
            // used to accept it.
            result.append(IriPct.encodeWithClassifier(
                    user.get().toString(),
                    codePoint -> charIsUnencodedInUser(codePoint)));

            if (password.isPresent()) {
                result.append(':');
                result.append(IriPct.encodeWithClassifier(
                        password.get().toString(),
                        codePoint -> charIsUnencodedInPassword(codePoint)));
            }

            result.append('@');
        }

        // The host must pass the generic IRI host rule before it is written. If it fails, an
        // AssertionError is thrown, so encode, toString and the builder's encode methods throw
        // rather than return text.
        if (!IriGens.validatePart(IriGensPart.HOST, host.encode())) {
            throw new AssertionError("Invalid host.");
        }

        result.append(host);

        if (port.isPresent()) {
            result.append(":");
            result.append(port.get().intValue());
        }

        if (transportParameter.isPresent()) {
            result.append(";transport=");
            // Only the transport and maddr are written through encode(); user, method and ttl are
            // appended through their toString by StringBuilder.append(Object).
            result.append(transportParameter.get().encode());
        }

        if (userParameter.isPresent()) {
            result.append(";user=");
            result.append(userParameter.get());
        }

        if (methodParameter.isPresent()) {
            result.append(";method=");
            result.append(methodParameter.get());
        }

        if (ttlParameter.isPresent()) {
            result.append(";ttl=");
            result.append(ttlParameter.get());
        }

        if (maddrParameter.isPresent()) {
            result.append(";maddr=");
            result.append(maddrParameter.get().encode());
        }

        if (lrParameter) {
            result.append(";lr");
        }

        if (bncParameter) {
            result.append(";bnc");
        }

        if (sgParameter) {
            result.append(";sg");
        }

        if (otherParameters.isPresent()) {
            // otherParameters already contains its own inner ';' separators, so one leading ';'
            // serves all of them.
            result.append(';');
            result.append(otherParameters.get());
        }

        return result.toString();
    }

    public SipsnIri encodeToSipsnIri() {
        // Wraps the encoded text, so it shares encode's AssertionError for a host that fails
        // validation.
        return SipsnIri.newInstance(this.encode());
    }

    /**
     * Starts a builder preloaded with every field of this instance, including the raw other
     * parameters.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Uses exactly the fields that equals compares. Each is folded in as result = 31 * result +
     * fieldHash, starting from 1, with Booleans.hashCode supplying the flag terms.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;

        result = prime * result + scheme.hashCode();
        result = prime * result + user.hashCode();
        result = prime * result + password.hashCode();
        result = prime * result + host.hashCode();
        result = prime * result + port.hashCode();
        result = prime * result + transportParameter.hashCode();
        result = prime * result + userParameter.hashCode();
        result = prime * result + methodParameter.hashCode();
        result = prime * result + ttlParameter.hashCode();
        result = prime * result + maddrParameter.hashCode();
        result = prime * result + Booleans.hashCode(lrParameter);
        result = prime * result + Booleans.hashCode(bncParameter);
        result = prime * result + Booleans.hashCode(sgParameter);
        result = prime * result + otherParameters.hashCode();

        return result;
    }

    /**
     * Compares field by field in declaration order, with the flags compared by != and all other
     * fields by equals. The getClass test rejects any other type.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (getClass() != obj.getClass()) {
            return false;
        }

        SipbnSipIri other = (SipbnSipIri) obj;

        if (!scheme.equals(other.scheme)) {
            return false;
        }

        if (!user.equals(other.user)) {
            return false;
        }

        if (!password.equals(other.password)) {
            return false;
        }

        if (!host.equals(other.host)) {
            return false;
        }

        if (!port.equals(other.port)) {
            return false;
        }

        if (!transportParameter.equals(other.transportParameter)) {
            return false;
        }

        if (!userParameter.equals(other.userParameter)) {
            return false;
        }

        if (!methodParameter.equals(other.methodParameter)) {
            return false;
        }

        if (!ttlParameter.equals(other.ttlParameter)) {
            return false;
        }

        if (!maddrParameter.equals(other.maddrParameter)) {
            return false;
        }

        if (lrParameter != other.lrParameter) {
            return false;
        }

        if (bncParameter != other.bncParameter) {
            return false;
        }

        if (sgParameter != other.sgParameter) {
            return false;
        }

        if (!otherParameters.equals(other.otherParameters)) {
            return false;
        }

        return true;
    }

    /**
     * A null other throws NullPointerException at the first field access. The fields consulted are
     * the same ones equals uses.
     */
    @Override
    public int compareTo(SipbnSipIri other) {
        int result;

        // Orders by scheme, then userinfo, host and port, then each parameter, then the three
        // flags, then the other parameter. An absent optional is ordered through Optional.compare.
        result = scheme.compareTo(other.scheme);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(user, other.user);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(password, other.password);
        if (result != 0) {
            return result;
        }

        result = host.compareTo(other.host);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(port, other.port);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(transportParameter, other.transportParameter);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(userParameter, other.userParameter);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(methodParameter, other.methodParameter);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(ttlParameter, other.ttlParameter);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(maddrParameter, other.maddrParameter);
        if (result != 0) {
            return result;
        }

        result = Booleans.compare(lrParameter, other.lrParameter);
        if (result != 0) {
            return result;
        }

        result = Booleans.compare(bncParameter, other.bncParameter);
        if (result != 0) {
            return result;
        }

        result = Booleans.compare(sgParameter, other.sgParameter);
        if (result != 0) {
            return result;
        }

        result = Optional.compare(otherParameters, other.otherParameters);
        if (result != 0) {
            return result;
        }

        return 0;
    }

    /**
     * Same text as encode, so printing an instance whose host fails validation throws
     * AssertionError.
     */
    @Override
    public String toString() {
        return encode();
    }

    /**
     * Mutable holder for the fields, plus the parser that fills it. Scheme and host are supplied
     * at creation and can never be set to null; every other field defaults to empty or false.
     * build may be called any number of times, and each call returns a new instance.
     */
    public static final class Builder {

        /**
         * Both arguments pass through the null-checking setters.
         */
        public static Builder newInstance(SipbnScheme scheme, SipsnHost host) {
            return new Builder(scheme, host);
        }

        /**
         * Starts from every field of source, including the raw other parameters.
         */
        public static Builder copyOf(SipbnSipIri source) {
            return new Builder(source);
        }

        /**
         *
         * <pre>
         * request-uri    =  SIP-URI / SIPS-URI / absoluteURI
         * SIP-URI          =  "sip:" [ userinfo ] hostport
         *                     uri-parameters [ headers ]
         * SIPS-URI         =  "sips:" [ userinfo ] hostport
         *                     uri-parameters [ headers ]
         *
         * userinfo         =  ( user / telephone-subscriber ) [ ":" password ] "@"
         * user             =  1*( unreserved / escaped / user-unreserved )
         * user-unreserved  =  "&" / "=" / "+" / "$" / "," / ";" / "?" / "/"
         * password         =  *( unreserved / escaped /
         *                        "&" / "=" / "+" / "$" / "," )
         * hostport         =  host [ ":" port ]
         * host             =  hostname / IPv4address / IPv6reference
         * hostname         =  *( domainlabel "." ) toplabel [ "." ]
         * domainlabel      =  alphanum
         *                     / alphanum *( alphanum / "-" ) alphanum
         * toplabel         =  ALPHA / ALPHA *( alphanum / "-" ) alphanum
         * IPv4address      =  1*3DIGIT "." 1*3DIGIT "." 1*3DIGIT "." 1*3DIGIT
         * IPv6reference    =  "[" IPv6address "]"
         * IPv6address      =  hexpart [ ":" IPv4address ]
         * hexpart          =  hexseq / hexseq "::" [ hexseq ] / "::" [ hexseq ]
         * hexseq           =  hex4 *( ":" hex4)
         * hex4             =  1*4HEXDIG
         * port           =  1*DIGIT
         *
         * uri-parameters    =  *( ";" uri-parameter)
         * uri-parameter     =  transport-param / user-param / method-param
         *                      / ttl-param / maddr-param / lr-param / other-param
         * transport-param   =  "transport="
         *                      ( "udp" / "tcp" / "sctp" / "tls"
         *                      / other-transport)
         * other-transport   =  token
         * user-param        =  "user=" ( "phone" / "ip" / other-user)
         * other-user        =  token
         * method-param      =  "method=" Method
         * Method            =  INVITEm / ACKm / OPTIONSm / BYEm
         *                      / CANCELm / REGISTERm
         *                      / extension-method
         * extension-method  =  token
         * ttl-param         =  "ttl=" ttl
         * maddr-param       =  "maddr=" host
         * lr-param          =  "lr"
         * other-param       =  pname [ "=" pvalue ]
         * pname             =  1*paramchar
         * pvalue            =  1*paramchar
         * paramchar         =  param-unreserved / unreserved / escaped
         * param-unreserved  =  "[" / "]" / "/" / ":" / "&" / "+" / "$"
         * </pre>
         */
        public static Builder decode(String iri) throws ParsingException {
            /*
             * scheme
             */
            Optional<String> schemeStr = IriGens.getScheme(iri);
            // Parsing is one pass over the opaque part as an array of code points, with pos always
            // at the first unconsumed code point. Each skip helper returns its start index when it
            // matches nothing, which is how every step below tests for absence. A missing scheme
            // fails before any other check.
            if (!schemeStr.isPresent()) {
                throw ParsingException.newInstance("No scheme.");
            }

            Optional<SipbnScheme> scheme = SipbnScheme.fromString(schemeStr.get());
            // A scheme that SipbnScheme recognises but that is neither SIP nor SIPS fails the same
            // way as an unknown one.
            if (!scheme.isPresent() || ((scheme.get() != SipbnScheme.SIP) && (scheme.get() != SipbnScheme.SIPS))) {
                throw ParsingException.newInstance("Invalid scheme.");
            }

            /*
             * opaque
             */
            Optional<String> opaqueStr = IriGens.getOpaque(iri);
            if (!opaqueStr.isPresent()) {
                throw ParsingException.newInstance("No opaque.");
            }

            // The input is held as code points rather than chars, so a character outside the BMP
            // is one position and the new String(int[], offset, count) slices below never split a
            // surrogate pair.
            final int[] src = Strings.getCodePoints(opaqueStr.get());
            int pos = 0;

            /*
             * user
             */
            String user = null;
            // null means no userinfo. Both stay null unless the '@' test below succeeds.
            String password = null;

            // Userinfo is parsed speculatively as user, optional ':' and password, then '@'.
            // Without the '@' nothing is kept and pos stays at 0. Text such as "host:5060", which
            // the user and password scans may run over, is then parsed again from the start as
            // host and port.
            int i = skipUser(src, pos);
            if (i != pos) {
                int j = SipsnSkip.skipCodePoint(src, i, ':');
                int k;
                if (j != i) {
                    k = skipPassword(src, j);
                } else {
                    // With no ':', k equals i, so the '@' must directly follow the user.
                    k = i;
                }

                int l = SipsnSkip.skipCodePoint(src, k, '@');
                if (l != k) {
                    // The slices are percent-decoded before they reach the builder, and encode
                    // escapes them again.
                    user = new String(src, pos, i - pos);
                    user = IriPct.decode(user);

                    // A password is kept only when a ":" and at least one character followed the
                    // user. "user:@host" gives no password, as a password is never empty.
                    if (j != i && k != j) {
                        password = new String(src, j, k - j);
                        password = IriPct.decode(password);
                    }

                    // Take "alice:pw@h": if the user scan stops at ':' (i = 5), then j = 6, k = 8
                    // after "pw", l = 9, and host parsing starts at index 9.
                    pos = l;
                }
            }

            /*
             * host
             */
            i = SipsnSkip.skipHost(src, pos);
            // A host is required. SipsnHost.decode below may also throw ParsingException for text
            // that skipHost accepted, and that exception propagates.
            if (i == pos) {
                throw ParsingException.newInstance("No host.");
            }

            SipsnHost host = SipsnHost.decode(new String(src, pos, i - pos));

            pos = i;

            /*
             * assemble
             */
            Builder iriBuilder = Builder.newInstance(scheme.get(), host);

            // The decoded user and password are checked with isOk before the String setters wrap
            // them.
            if (user != null) {
                Asserts.assertTrue(SipbnSipIriUser.isOk(user), "SipbnSipIriUser.isOk(user)");
                iriBuilder.setUser(user);
            }
            if (password != null) {
                Asserts.assertTrue(SipbnSipIriPassword.isOk(password), "SipbnSipIriPassword.isOk(password)");
                iriBuilder.setPassword(password);
            }

            /*
             * port
             */
            i = SipsnSkip.skipCodePoint(src, pos, ':');
            if (i != pos) {
                pos = i;

                i = IriSkip.skipPort(src, pos);
                if (i == pos) {
                    throw ParsingException.newInstance("\":\" but no port.");
                }

                // SipsnPort.decode can throw ParsingException, which propagates out of decode.
                iriBuilder.setPort(SipsnPort.decode(new String(src, pos, i - pos)));
                pos = i;
            }

            /*
             * parameters
             */
            while (pos < src.length) {
                // Each round needs a leading ';'. Without one the loop stops, and the leftover
                // check below decides whether the parse fails.
                i = SipsnSkip.skipCodePoint(src, pos, ';');
                if (i == pos) {
                    break;
                }
                pos = i;

                int j;

                /*
                 * transport-parameter
                 */
                j = pos;
                // j starts at pos, and each decoder below runs only while no earlier one has moved
                // past pos, so the first match wins. The order matters: the named parameters are
                // tried before decodeOther, which would accept the same text as a generic
                // name=value pair.
                if (j == pos) {
                    j = decodeTransportParameter(iriBuilder, src, pos);
                }

                /*
                 * user-parameter
                 */
                if (j == pos) {
                    j = decodeUserParameter(iriBuilder, src, pos);
                }

                /*
                 * method-parameter
                 */
                if (j == pos) {
                    j = decodeMethodParameter(iriBuilder, src, pos);
                }

                /*
                 * ttl-parameter
                 */
                if (j == pos) {
                    j = decodeTtlParameter(iriBuilder, src, pos);
                }

                /*
                 * maddr-parameter
                 */
                if (j == pos) {
                    j = decodeMaddrParameter(iriBuilder, src, pos);
                }

                /*
                 * lr-parameter
                 */
                if (j == pos) {
                    // lr, bnc and sg match only as whole names, so ";lrx" is not taken as lr and
                    // falls through to decodeOther.
                    j = decodeLrParameter(iriBuilder, src, pos);
                }

                /*
                 * bnc-parameter
                 */
                if (j == pos) {
                    j = decodeBncParameter(iriBuilder, src, pos);
                }

                /*
                 * sg-parameter
                 */
                if (j == pos) {
                    j = decodeSgParameter(iriBuilder, src, pos);
                }

                /*
                 * other-parameter
                 */
                if (j == pos) {
                    // The catch-all keeps anything made of param characters, so unrecognised names
                    // don't fail the parse.
                    j = decodeOther(iriBuilder, src, pos);
                }

                /*
                 * no parameter
                 */
                if (j == pos) {
                    // For input ending in ';', pos equals src.length and every decoder returns it
                    // unchanged, so the parse fails here. Text that no decoder accepts fails the
                    // same way.
                    throw ParsingException.newInstance("\";\" but no parameter.");
                }

                // A repeated named parameter overwrites the earlier value through its setter;
                // repeated unrecognised ones accumulate in otherParameters.
                pos = j;
            }

            /*
             * everything must be consumed.
             */
            if (pos != src.length) {
                throw ParsingException.newInstance("Invalid remaining chars: \"" + new String(src, pos, src.length - pos) + "\".");
            }

            return iriBuilder;
        }

        public static Builder decode(SipsnIri iri) throws ParsingException {
            Arguments.checkNotNull(iri, "iri");

            // Goes through the text form, so a SipsnIri and a string with the same text decode to
            // the same result.
            return decode(iri.toString());
        }

        /**
         * transport-parameter = "transport=" ( "udp" / "tcp" / "sctp" / "tls" / other-transport) other-transport = token
         * token = 1*(alphanum / "-" / "." / "!" / "%" / "*" / "_" / "+" / "`" / "'" / "~" )
         * alphanum = ALPHA / DIGIT
         */
        private static int decodeTransportParameter(Builder iriBuilder, int[] src, int pos) {
            // Every parameter decoder follows one contract. If the text doesn't match, it returns
            // pos unchanged so the next decoder gets a turn; once name, '=' and value match, it
            // returns the index after the value and stores what it recognised. The name is matched
            // through skipStringAsciiCaseFold, and the value must satisfy skipTransport.
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "transport");
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipTransport(src, retPos);
            if (i == retPos) {
                return pos;
            }

            Optional<SipbnTransport> transportParameter;
            transportParameter = SipbnTransport.tryDecode(new String(src, retPos, i - retPos));
            // A value that skipTransport accepts but tryDecode doesn't recognise is still
            // consumed. It is therefore dropped rather than kept among the other parameters, and
            // any earlier transport value stays in the builder.
            if (transportParameter.isPresent()) {
                iriBuilder.setTransportParameter(transportParameter.get());
            }
            retPos = i;

            return retPos;
        }

        /**
         * Same steps as decodeTransportParameter with a token value. A token that
         * SipbnUser.fromString rejects is consumed and not stored.
         */
        private static int decodeUserParameter(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "user");
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipToken(src, retPos);
            if (i == retPos) {
                return pos;
            }

            Optional<SipbnUser> userParameter;
            userParameter = SipbnUser.fromString(new String(src, retPos, i - retPos));
            if (userParameter.isPresent()) {
                iriBuilder.setUserParameter(userParameter.get());
            }
            retPos = i;

            return retPos;
        }

        /**
         * The value is bounded by skipMethod and mapped through SipbnMethod.fromString; an
         * unmapped value is consumed without being stored.
         */
        private static int decodeMethodParameter(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "method");
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipMethod(src, retPos);
            if (i == retPos) {
                return pos;
            }

            Optional<SipbnMethod> methodParameter;
            methodParameter = SipbnMethod.fromString(new String(src, retPos, i - retPos));
            if (methodParameter.isPresent()) {
                iriBuilder.setMethodParameter(methodParameter.get());
            }
            retPos = i;

            return retPos;
        }

        /**
         * The value is bounded by skipTtl. If SipsnTtl.fromString gives empty, the text is still
         * consumed and nothing is stored.
         */
        private static int decodeTtlParameter(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "ttl");
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipTtl(src, retPos);
            if (i == retPos) {
                return pos;
            }

            Optional<SipsnTtl> ttlParameter;
            ttlParameter = SipsnTtl.fromString(new String(src, retPos, i - retPos));
            if (ttlParameter.isPresent()) {
                // Passes the Optional itself, which is known to be present here.
                iriBuilder.setTtlParameter(ttlParameter);
            }
            retPos = i;

            return retPos;
        }

        /**
         * The value is read with the same skipHost rules as the IRI's own host.
         */
        private static int decodeMaddrParameter(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "maddr");
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            i = SipsnSkip.skipHost(src, retPos);
            if (i == retPos) {
                return pos;
            }

            try {
                // Host text that skipHost accepts but SipsnHost.decode rejects is swallowed: the
                // text is consumed, and maddrParameter keeps its earlier value.
                iriBuilder.setMaddrParameter(SipsnHost.decode(new String(src, retPos, i - retPos)));
            } catch (ParsingException ex) {
                /* ok */
            }
            retPos = i;

            return retPos;
        }

        private static int decodeLrParameter(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            // Only the name is matched; no "=value" is read. Whatever follows must be ";" or the
            // end of the input, or the text is left to other-param.
            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "lr");
            if (i == retPos || (i < src.length && src[i] != ';')) {
                return pos;
            }
            retPos = i;

            // Setting true again has no further effect, so ";lr;lr" decodes like ";lr".
            iriBuilder.setLrParameter(true);

            return retPos;
        }

        /**
         * Same whole-name check as decodeLrParameter, for "bnc".
         */
        private static int decodeBncParameter(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "bnc");
            if (i == retPos || (i < src.length && src[i] != ';')) {
                return pos;
            }
            retPos = i;

            iriBuilder.setBncParameter(true);

            return retPos;
        }

        /**
         * Same whole-name check as decodeLrParameter, for "sg".
         */
        private static int decodeSgParameter(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "sg");
            if (i == retPos || (i < src.length && src[i] != ';')) {
                return pos;
            }
            retPos = i;

            iriBuilder.setSgParameter(true);

            return retPos;
        }

        /**
         * Reads pname, then optionally '=' and pvalue, each as a run of param characters. As the
         * last decoder tried, it also receives a known name whose value the named decoder refused.
         */
        private static int decodeOther(Builder iriBuilder, int[] src, int pos) {
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int retPos = pos;
            int i;

            i = retPos;
            while ((i < src.length) && SipsnChar.isParamChar(src[i])) {
                ++i;
            }
            // With no param character at pos there is no parameter at all, and the loop fails with
            // its "no parameter" message.
            if (i == retPos) {
                return pos;
            }
            retPos = i;

            // A bare name without "=" is accepted. The name is consumed and stored as it is.
            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                appendOtherParameter(iriBuilder, new String(src, pos, retPos - pos));
                return retPos;
            }
            retPos = i;

            i = retPos;
            while ((i < src.length) && SipsnChar.isParamChar(src[i])) {
                ++i;
            }
            if (i == retPos) {
                // A '=' followed by an empty value undoes the whole parameter: pos is returned
                // rather than the bare name being kept, so ";foo=" fails the parse.
                return pos;
            }
            retPos = i;

            // The stored text is the raw "name=value" slice. It is not percent-decoded, and each
            // new other-param is appended after the ones before, separated by ";".
            appendOtherParameter(iriBuilder, new String(src, pos, retPos - pos));

            return retPos;
        }

        /**
         * Joins with ';' so the stored string can be written back behind one ';'. For
         * ";foo;bar=1", the first call stores "foo" and the second makes it "foo;bar=1".
         */
        private static void appendOtherParameter(Builder iriBuilder, String parameter) {
            if (iriBuilder.getOtherParameters().isPresent()) {
                iriBuilder.setOtherParameters(iriBuilder.getOtherParameters().get() + ";" + parameter);
            } else {
                iriBuilder.setOtherParameters(parameter);
            }
        }

        /**
         * Set by the constructor from a non-null argument, and the setter keeps it non-null
         * afterwards.
         */
        private SipbnScheme scheme;
        private Optional<SipbnSipIriUser> user = Optional.empty();
        private Optional<SipbnSipIriPassword> password = Optional.empty();
        private SipsnHost host;
        private Optional<SipsnPort> port = Optional.empty();
        private Optional<SipbnTransport> transportParameter = Optional.empty();
        private Optional<SipbnUser> userParameter = Optional.empty();
        private Optional<SipbnMethod> methodParameter = Optional.empty();
        private Optional<SipsnTtl> ttlParameter = Optional.empty();
        private Optional<SipsnHost> maddrParameter = Optional.empty();
        /**
         * The flags default to false, which encode treats as absent.
         */
        private boolean lrParameter;
        private boolean bncParameter;
        private boolean sgParameter;
        private Optional<String> otherParameters = Optional.empty();

        /**
         * Goes through the setters, so a null scheme or host is rejected at creation.
         */
        private Builder(SipbnScheme scheme, SipsnHost host) {
            super();

            this.setScheme(scheme);
            this.setHost(host);
        }

        /**
         * Copies references only; the setters later replace them on this builder and never touch
         * source.
         */
        private Builder(SipbnSipIri source) {
            super();
            Arguments.checkNotNull(source, "source");

            scheme = source.scheme;
            user = source.user;
            password = source.password;
            host = source.host;
            port = source.port;
            transportParameter = source.transportParameter;
            userParameter = source.userParameter;
            methodParameter = source.methodParameter;
            ttlParameter = source.ttlParameter;
            maddrParameter = source.maddrParameter;
            lrParameter = source.lrParameter;
            bncParameter = source.bncParameter;
            sgParameter = source.sgParameter;
            otherParameters = source.otherParameters;
        }

        public SipbnScheme getScheme() {
            return scheme;
        }

        public Builder setScheme(SipbnScheme scheme) {
            Arguments.checkNotNull(scheme, "scheme");

            this.scheme = scheme;
            return this;
        }

        public Optional<SipbnSipIriUser> getUser() {
            return user;
        }

        public Builder setUser(Optional<SipbnSipIriUser> user) {
            Arguments.checkNotNull(user, "user");

            this.user = user;
            return this;
        }

        public Builder setUser(SipbnSipIriUser user) {
            return setUser(Optional.of(user));
        }

        /**
         * Wraps the text as given. decode passes percent-decoded text here, and encode escapes it
         * again.
         */
        public Builder setUser(String user) {
            return setUser(SipbnSipIriUser.newInstance(user));
        }

        public Optional<SipbnSipIriPassword> getPassword() {
            return password;
        }

        public Builder setPassword(Optional<SipbnSipIriPassword> password) {
            Arguments.checkNotNull(password, "password");

            this.password = password;
            return this;
        }

        public Builder setPassword(SipbnSipIriPassword password) {
            return setPassword(Optional.of(password));
        }

        /**
         * Wraps the text as given, in decoded form like setUser(String).
         */
        public Builder setPassword(String password) {
            return setPassword(SipbnSipIriPassword.newInstance(password));
        }

        public SipsnHost getHost() {
            return host;
        }

        public Builder setHost(SipsnHost host) {
            Arguments.checkNotNull(host, "host");

            this.host = host;
            return this;
        }

        public Builder setHost(String host) {
            // Goes through SipsnHost.newInstance rather than decode, so no ParsingException is
            // declared here.
            return setHost(SipsnHost.newInstance(host));
        }

        public Optional<SipsnPort> getPort() {
            return port;
        }

        public Builder setPort(Optional<SipsnPort> port) {
            Arguments.checkNotNull(port, "port");

            this.port = port;
            return this;
        }

        public Builder setPort(SipsnPort port) {
            return setPort(Optional.of(port));
        }

        public Builder setPort(int port) {
            return setPort(SipsnPort.newInstance(port));
        }

        public Optional<SipbnTransport> getTransportParameter() {
            return transportParameter;
        }

        public Builder setTransportParameter(Optional<SipbnTransport> transportParameter) {
            Arguments.checkNotNull(transportParameter, "transportParameter");

            this.transportParameter = transportParameter;
            return this;
        }

        public Builder setTransportParameter(SipbnTransport transportParameter) {
            return setTransportParameter(Optional.of(transportParameter));
        }

        public Optional<SipbnUser> getUserParameter() {
            return userParameter;
        }

        public Builder setUserParameter(Optional<SipbnUser> userParameter) {
            Arguments.checkNotNull(userParameter, "userParameter");

            this.userParameter = userParameter;
            return this;
        }

        public Builder setUserParameter(SipbnUser userParameter) {
            return setUserParameter(Optional.of(userParameter));
        }

        public Optional<SipbnMethod> getMethodParameter() {
            return methodParameter;
        }

        public Builder setMethodParameter(Optional<SipbnMethod> methodParameter) {
            Arguments.checkNotNull(methodParameter, "methodParameter");

            this.methodParameter = methodParameter;
            return this;
        }

        public Builder setMethodParameter(SipbnMethod methodParameter) {
            return setMethodParameter(Optional.of(methodParameter));
        }

        public Optional<SipsnTtl> getTtlParameter() {
            return ttlParameter;
        }

        public Builder setTtlParameter(Optional<SipsnTtl> ttlParameter) {
            Arguments.checkNotNull(ttlParameter, "ttlParameter");

            this.ttlParameter = ttlParameter;
            return this;
        }

        public Builder setTtlParameter(SipsnTtl ttlParameter) {
            return setTtlParameter(Optional.of(ttlParameter));
        }

        public Builder setTtlParameter(int ttlParameter) {
            return setTtlParameter(SipsnTtl.newInstance(ttlParameter));
        }

        public Optional<SipsnHost> getMaddrParameter() {
            return maddrParameter;
        }

        public Builder setMaddrParameter(Optional<SipsnHost> maddrParameter) {
            Arguments.checkNotNull(maddrParameter, "maddrParameter");

            this.maddrParameter = maddrParameter;
            return this;
        }

        public Builder setMaddrParameter(SipsnHost maddrParameter) {
            return setMaddrParameter(Optional.of(maddrParameter));
        }

        public Builder setMaddrParameter(String maddrParameter) {
            return setMaddrParameter(SipsnHost.newInstance(maddrParameter));
        }

        public boolean isLrParameter() {
            return lrParameter;
        }

        public Builder setLrParameter(boolean lrParameter) {
            this.lrParameter = lrParameter;
            return this;
        }

        public boolean isBncParameter() {
            return bncParameter;
        }

        /**
         * Returns void, unlike most setters, so it can't be used in a chain; setSgParameter is the
         * same.
         */
        public void setBncParameter(boolean bncParameter) {
            this.bncParameter = bncParameter;
        }

        public boolean isSgParameter() {
            return sgParameter;
        }

        public void setSgParameter(boolean sgParameter) {
            this.sgParameter = sgParameter;
        }

        public Optional<String> getOtherParameters() {
            return otherParameters;
        }

        /**
         * encode writes this string after a single ';', so it is expected to hold parameters
         * joined by ';' with no leading ';'.
         */
        public Builder setOtherParameters(Optional<String> otherParameters) {
            Arguments.checkNotNull(otherParameters, "otherParameters");

            this.otherParameters = otherParameters;
            return this;
        }

        public Builder setOtherParameters(String otherParameters) {
            return setOtherParameters(Optional.of(otherParameters));
        }

        /**
         * Each call builds a new instance, so encode, encodeToIri and toString reflect the
         * builder's current state and share encode's host check.
         */
        public String encode() {
            return build().encode();
        }

        public SipsnIri encodeToIri() {
            return build().encodeToSipsnIri();
        }

        /**
         * Can be called repeatedly. Each result keeps the field values set at the time of the
         * call, independent of later setter calls on this builder.
         */
        public SipbnSipIri build() {
            return new SipbnSipIri(this);
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
