/*
 * Parses, holds and re-encodes tel IRIs of the form scheme, colon, a global or local number, and
 * then ';'-separated parameters. The static decode methods run the nested Builder's parser: it
 * reads the scheme and opaque part, splits off the number, then dispatches each parameter to the
 * isub, ext, phone-context and catch-all decoders, which fill the builder. build() copies the
 * builder's five Optional fields into an immutable instance. encode() writes those fields back in
 * a fixed order, and equals, hashCode and compareTo all use the same five fields. The static
 * telIriSkip helpers scan code point arrays and return the index where a grammar element ends, or
 * the start index when nothing matched.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.EncodingException;
import de.galberex.base.Errorable;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;
import de.galberex.xzwo.iri.IriGens;
import de.galberex.xzwo.iri.IriPct;
import de.galberex.xzwo.sipsn.SipsnChar;
import de.galberex.xzwo.sipsn.SipsnIri;
import de.galberex.xzwo.sipsn.SipsnSkip;

/**
 * Simplified implementation of rfc3966.
 * 
 * @see Builder
 * @see #getDefaultInstance()
 * @see #newBuilder()
 */
public class SipbnTelIri implements Comparable<SipbnTelIri> {

    /**
     * Get SipbnTelIri from an optional string.
     * 
     * @param str
     *            String
     * @return SipbnTelIri, not Present if absent or invalid.
     * @throws NullPointerException
     *             str absent.
     */
    public static Optional<SipbnTelIri> fromString(Optional<String> str) {
        Arguments.checkNotNull(str, "str");
        if (str.isPresent()) {
            // A present string is handed to the String overload, so an invalid value also ends up
            // as empty rather than an exception.
            return fromString(str.get());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Get SipbnTelIri from arbitrary string.
     * 
     * @param str
     *            String
     * @return SipbnTelIri, not Present if invalid.
     * @throws NullPointerException
     *             str absent.
     */
    public static Optional<SipbnTelIri> fromString(String str) {
        Arguments.checkNotNull(str, "str");
        try {
            // Parsing goes through the Builder; any ParsingException is turned into an empty
            // result so callers never see it.
            SipbnTelIri telIri = SipbnTelIri.decode(str);
            return Optional.of(telIri);
        } catch (ParsingException e) {
            // ignore and return absent instead.
            return Optional.empty();
        }
    }

    /**
     * 
     * @throws NullPointerException
     */
    public static Optional<SipbnTelIri> fromSipsnIri(SipsnIri iri) {
        Arguments.checkNotNull(iri, "iri");
        try {
            // This gives the same result as decode(String) on iri.toString(), because
            // Builder.decode(SipsnIri) delegates to it.
            return Optional.of(SipbnTelIri.decode(iri));
        } catch (ParsingException e) {
            return Optional.empty();
        }
    }

    /**
     * 
     * @param iri
     * @return Errorable, maybe error state.
     * @throws NullPointerException
     */
    public static Errorable<SipbnTelIri> fromSipsnIriAsErrorable(SipsnIri iri) {
        Arguments.checkNotNull(iri, "iri");
        try {
            // A parse failure becomes the error state of Errorable, and the exception itself is
            // dropped.
            return Errorable.of(SipbnTelIri.decode(iri));
        } catch (ParsingException e) {
            return Errorable.error();
        }
    }

    /**
     * 
     * @throws NullPointerException
     */
    public static Optional<SipbnTelIri> fromSipsnIri(
            Optional<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");
        if (!iri.isPresent()) {
            return Optional.empty();
        } else {
            // An empty Optional short-circuits to empty without parsing anything.
            return fromSipsnIri(iri.get());
        }
    }

    /**
     * 
     * @throws NullPointerException
     */
    public static Optional<SipbnTelIri> fromSipsnIri(
            Errorable<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");
        // An upstream error becomes an empty Optional, so it cannot be told apart from an
        // unparsable IRI.
        if (iri.isError()) {
            return Optional.empty();
        } else {
            return fromSipsnIri(iri.get());
        }
    }

    /**
     * 
     * @throws NullPointerException
     */
    public static Errorable<SipbnTelIri> fromSipsnIriAsErrorable(
            Optional<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");
        if (!iri.isPresent()) {
            return Errorable.error();
        } else {
            // An absent input is reported the same way as a parse failure, as the error state.
            return fromSipsnIriAsErrorable(iri.get());
        }
    }

    /**
     * 
     * @throws NullPointerException
     */
    public static Errorable<SipbnTelIri> fromSipsnIriAsErrorable(
            Errorable<SipsnIri> iri) {
        Arguments.checkNotNull(iri, "iri");
        if (iri.isError()) {
            return Errorable.error();
        } else {
            return fromSipsnIriAsErrorable(iri.get());
        }
    }

    /**
     * Parser.
     * 
     * @param str
     * @throws ParsingException
     */
    public static SipbnTelIri decode(String str) throws ParsingException {
        // Parses into a fresh builder and freezes it at once, so the result holds only the fields
        // the parser set.
        return Builder.decode(str).build();
    }

    /**
     * 
     * @param iri
     *            valid Sipbn TEL IRI string.
     * @throws ParsingException
     */
    public static SipbnTelIri decode(SipsnIri iri) throws ParsingException {
        return Builder.decode(iri).build();
    }

    /**
     * Get default instance with no fields set.
     * 
     * @see #newBuilder()
     * @return default instance.
     */
    public static SipbnTelIri getDefaultInstance() {
        // The shared instance is built from an empty builder, so all five fields are empty and
        // encode() gives only the scheme and ':'.
        return DEFAULT_INSTANCE;
    }

    /** @see #getDefaultInstance() */
    private static final SipbnTelIri DEFAULT_INSTANCE = new SipbnTelIri(
            SipbnTelIri.Builder.newInstance());

    /**
     * Always present on parsed instances, because the parser rejects IRIs without a number; it is
     * empty only when set so through the builder.
     */
    private final Optional<SipbnTelIriNumber> number;

    /**
     * Holds the isub value after percent-decoding, not the raw text from the IRI.
     */
    private final Optional<String> isub;

    private final Optional<SipbnTelIriExtension> ext;

    /**
     * Holds either global number digits starting with '+' or a domain name in IdnaDomainName's
     * string form.
     */
    private final Optional<String> phoneContext;

    /**
     * Holds one raw "name=value" text; it is not split into individual parameters.
     */
    private final Optional<String> otherParameters;

    /**
     * Lazy hashCode, calculated on first call to hashCode(); 0 means not yet
     * calculated.
     */
    private int hash;

    /**
     * Copies references only, so later changes to the builder do not affect this instance.
     */
    private SipbnTelIri(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.number = builder.number;
        this.isub = builder.isub;
        this.ext = builder.ext;
        this.phoneContext = builder.phoneContext;
        this.otherParameters = builder.otherParameters;
    }

    public Optional<SipbnTelIriNumber> getNumber() {
        return number;
    }

    public Optional<String> getIsub() {
        return isub;
    }

    public Optional<SipbnTelIriExtension> getExt() {
        return ext;
    }

    public Optional<String> getPhoneContext() {
        return phoneContext;
    }

    public Optional<String> getOtherParameters() {
        return otherParameters;
    }

    /**
     * Writes the fields in a fixed order: scheme, number, isub, ext, phone-context, then other
     * parameters. Absent fields are left out.
     */
    public String encode() {
        StringBuilder result = new StringBuilder();
        // tel:
        result.append(SipbnScheme.TEL);
        result.append(':');

        // number
        if (number.isPresent()) {
            // The number is appended through its toString form.
            result.append(number.get());
        }

        // isdn subaddress
        // "isub" EQUALS paramchars
        if (isub.isPresent()) {
            result.append(";isub=");
            String isubStr = isub.get();
            // The isub is written as stored, in its decoded form; it is not percent-encoded again
            // here.
            result.append(isubStr);
        }

        // ;ext=2
        if (ext.isPresent()) {
            // An extension whose text is empty is left out completely; SipbnTelIriExtension
            // accepts the empty string as a valid value.
            if (!ext.get().toString().isEmpty()) {
                result.append(Strings.format(";ext=%s", ext.get()));
            }
        }

        // context
        // "phone-context" "=" ( global-number-digits / domainname
        // ) ; Global country code digits or domainname allowed
        if (phoneContext.isPresent()) {
            result.append(";phone-context=");
            String phoneContextStr = phoneContext.get();
            int length = phoneContextStr.length();
            int[] src = Strings.getCodePoints(phoneContextStr);

            // The whole string must be global number digits, e.g. "+49" (length 3, skip returns
            // 3). "+49x" returns 3, which is not 4, so it goes to the domain branch.
            if (length > 0
                    && length == telIriSkipGlobalNumberDigits(src, 0)) {
                result.append(phoneContextStr);
            } else {
                // Any other value is re-parsed as a domain name and written in its ASCII form. If
                // parsing fails, nothing is appended after "phone-context=".
                Optional<IdnaDomainName> domainName = IdnaDomainName
                        .fromString(phoneContextStr);
                if (domainName.isPresent()) {
                    try {
                        result.append(domainName.get().toAscii());
                    } catch (EncodingException e) {
                        // Domain already validated, not expected.
                    }
                }
            }
        }

        if (otherParameters.isPresent()) {
            // The stored text gets a single leading ';'; it is not split or escaped.
            result.append(Strings.format(";%s", otherParameters.get()));
        }

        return result.toString();
    }

    /** Unreserved characters allowed in the "paramchars" */
    public boolean telIriCharIsParamUnreserved(int c) {
        // Same character set as the static telIriCharsIsParamUnreserved, but this version needs an
        // instance to call it.
        return c == '[' || c == ']'
                || c == '/' || c == ':'
                || c == '&' || c == '+' || c == '$';
    }

    /**
     * Visual separators allowed in phone numbers.
     */
    public static boolean telIriCharIsVisualSeparator(int c) {
        // Returns true only for '-', '.', '(' and ')', the separators the tel grammar allows
        // between digits.
        return c == '-' || c == '.'
                || c == '('
                || c == ')';
    }

    /**
     * Unreserved characters allowed in the "paramchars".
     */
    public static boolean telIriCharsIsParamUnreserved(int c) {
        // Used by telIriSkipParamchars together with SipsnChar.isUnreserved to decide which
        // characters can stay unescaped in a parameter value.
        return c == '[' || c == ']'
                || c == '/' || c == ':'
                || c == '&' || c == '+' || c == '$';
    }

    /**
     * Returns the index after a global number starting at pos, or pos itself if there is none.
     * Example: "+1-2" from 0 returns 4. "+--" contains no digit, so it returns 0.
     */
    public static int telIriSkipGlobalNumberDigits(int[] str, int pos) {
        Arguments.checkNotNull(str, "str");
        // global-number-digits = "+" *phonedigit DIGIT *phonedigit
        // phonedigit = DIGIT / visual-separator
        // visual-separator = "-" / "." / "(" / ")"
        boolean haveDigit = false;
        // The leading '+' is required; without it the input cannot be a global number, and the
        // method stops here.
        int i = SipsnSkip.skipCodePoint(str, pos, '+');
        if (i == pos) {
            // no "+" sign.
            return pos;
        }

        // Digits and separators can be mixed in any order; haveDigit records whether at least one
        // real digit was seen.
        while (i < str.length && (SipsnChar.isDigit(str[i])
                || telIriCharIsVisualSeparator(str[i]))) {
            if (SipsnChar.isDigit(str[i])) {
                haveDigit = true;
            }
            ++i;
        }

        // A lone '+' or '+' followed only by separators is rejected, because the grammar needs at
        // least one DIGIT.
        if (!haveDigit) {
            return pos;
        }
        return i;
    }

    /**
     * Unlike the other skip helpers, this one has no start position: it always scans from index 0
     * up to length and returns a count. Hex digits, '*' and '#' count as digits. Example: "12*#;x"
     * with length 6 returns 4. A run made only of separators returns 0.
     */
    public static int telIriSkipLocalNumberDigits(int[] src, int length) {
        Arguments.checkNotNull(src, "src");
        int result = 0;
        boolean haveDigit = false;
        Asserts.assertGreaterOrEqual(length, "length", 0, "0");
        int i = 0;

        // The loop ends at the first character that is neither digit-like nor a separator, or at
        // length, whichever comes first.
        while (i < length && (SipsnChar.isHexdig(src[i]) || src[i] == '*'
                || src[i] == '#'
                || telIriCharIsVisualSeparator(src[i]))) {
            if (SipsnChar.isHexdig(src[i]) || src[i] == '*'
                    || src[i] == '#') {
                haveDigit = true;
            }
            ++i;
        }
        length = length - i;
        result = result + i;

        // A run made only of separators, such as "--", is reported as no match.
        if (!haveDigit) {
            return 0;
        }
        return result;
    }

    /** Skips paramchars: param-unreserved, unreserved or pct-encoded. */
    public static int telIriSkipParamchars(int[] src, int pos) {
        Arguments.checkNotNull(src, "src");
        int i = pos;

        // A '%' is consumed only together with two hex digits after it. Example: "a%41b" from 0
        // returns 5, while "a%4" stops at index 1 because the escape is cut short.
        while (i < src.length) {
            if (telIriCharsIsParamUnreserved(src[i])
                    || SipsnChar.isUnreserved(src[i])) {
                ++i;
            } else if (src[i] == '%' && i < src.length - 2
                    && SipsnChar.isHexdig(src[i + 1])
                    && SipsnChar.isHexdig(src[i + 2])) {
                // Skips the whole three-character escape at once, so its hex digits are never
                // checked on their own.
                i += 3;
            } else {
                break;
            }
        }
        return i;
    }

    /**
     * Does not require a digit, so "--" from 0 returns 2. Returns pos when the first character is
     * neither a digit nor a separator.
     */
    public static int telIriSkipPhoneDigits(int[] src, int pos) {
        Arguments.checkNotNull(src, "src");
        int i = pos;
        while (i < src.length && (SipsnChar.isDigit(src[i])
                || telIriCharIsVisualSeparator(src[i]))) {
            i++;
        }
        return i;
    }

    /**
     * New builder, initialized with values of this object.
     * 
     * @return builder.
     */
    public Builder newBuilder() {
        // The copy starts with this instance's current values; setters on it leave this instance
        // untouched.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Lazy cache: the fields never change, so a second thread that recomputes the value gets
        // the same number. A sum that comes out as 0 is simply recomputed on each call.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + number.hashCode();
            result = prime * result + isub.hashCode();
            result = prime * result + ext.hashCode();
            result = prime * result + phoneContext.hashCode();
            result = prime * result + otherParameters.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof SipbnTelIri))
            return false;
        SipbnTelIri other = (SipbnTelIri) obj;
        // Equal objects always have equal hash codes, so two cached hashes that differ prove the
        // objects are unequal without comparing fields.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
            return false;
        if (!number.equals(other.number))
            return false;
        if (!isub.equals(other.isub))
            return false;
        if (!ext.equals(other.ext))
            return false;
        if (!phoneContext.equals(other.phoneContext))
            return false;
        if (!otherParameters.equals(other.otherParameters))
            return false;
        return true;
    }

    @Override
    public int compareTo(SipbnTelIri other) {
        // Compares fields in the same order as encode(). In each field an absent value sorts
        // before a present one, and the first difference decides. Example: with equal numbers, an
        // instance without isub sorts before one with isub "1".
        int result = 0;
        // number
        if (this.number.isPresent()) {
            if (other.number.isPresent() == false) {
                return 1;
            }
            SipbnTelIriNumber number1 = this.number.get();
            SipbnTelIriNumber number2 = other.number.get();
            result = number1.compareTo(number2);
            if (result != 0) {
                return result;
            }
        } else if (other.number.isPresent()) {
            return -1;
        }
        // isub
        if (this.isub.isPresent()) {
            if (other.isub.isPresent() == false) {
                return 1;
            }
            String isub1 = this.isub.get();
            String isub2 = other.isub.get();
            result = isub1.compareTo(isub2);
            if (result != 0) {
                return result;
            }
        } else if (other.isub.isPresent()) {
            return -1;
        }
        // ext
        if (this.ext.isPresent()) {
            if (other.ext.isPresent() == false) {
                return 1;
            }
            SipbnTelIriExtension ext1 = this.ext.get();
            SipbnTelIriExtension ext2 = other.ext.get();
            result = ext1.compareTo(ext2);
            if (result != 0) {
                return result;
            }
        } else if (other.ext.isPresent()) {
            return -1;
        }
        // phoneContext
        if (this.phoneContext.isPresent()) {
            if (other.phoneContext.isPresent() == false) {
                return 1;
            }
            String phoneContext1 = this.phoneContext.get();
            String phoneContext2 = other.phoneContext.get();
            result = phoneContext1.compareTo(phoneContext2);
            if (result != 0) {
                return result;
            }
        } else if (other.phoneContext.isPresent()) {
            return -1;
        }
        // otherParameters
        if (this.otherParameters.isPresent()) {
            if (other.otherParameters.isPresent() == false) {
                return 1;
            }
            String otherParameters1 = this.otherParameters.get();
            String otherParameters2 = other.otherParameters.get();
            result = otherParameters1.compareTo(otherParameters2);
            if (result != 0) {
                return result;
            }
        } else if (other.otherParameters.isPresent()) {
            return -1;
        }

        return 0;
    }

    /**
     * Encode to SipsnIri.
     * 
     * @return SipsnIri.
     * @see #encode()
     */
    public SipsnIri encodeToSipsnIri() {
        // Wraps the text from encode(), so decoding the result parses that same text again.
        return SipsnIri.newInstance(encode());
    }

    @Override
    public String toString() {
        return encode();
    }

    /**
     * Builder for SipbnTelIri.
     * 
     * @see SipbnTelIri
     */
    public static final class Builder {

        /**
         * 
         * @see #build()
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * New builder, initialized with values of source.
         * 
         * @param source
         */
        public static Builder copyOf(SipbnTelIri source) {
            // Takes over the source's Optional references directly, just as the private copy
            // constructor does.
            return new Builder(source);
        }

        /**
         * Parser.
         * 
         * @param iri
         *            valid Sipbn TEL IRI string.
         * @return builder.
         * @throws NullPointerException
         *             iri absent.
         * @throws ParsingException
         */
        public static Builder decode(SipsnIri iri) throws ParsingException {
            Arguments.checkNotNull(iri, "iri");
            // Works on the IRI's string form, so it accepts the same input as decode(String).
            return decode(iri.toString());
        }

        /**
         * 
         * @param iri
         *            valid Sipbn TEL IRI string.
         * @throws ParsingException
         */
        public static Builder decode(String iri) throws ParsingException {
            // Scheme
            Optional<String> schemeStr = IriGens.getScheme(iri);
            // Parsing stops at the first failure; only the scheme TEL gets past this point.
            if (!schemeStr.isPresent()) {
                throw ParsingException.newInstance("No scheme.");
            }
            Optional<SipbnScheme> scheme = SipbnScheme
                    .fromString(schemeStr.get());
            if (!scheme.isPresent() || scheme.get() != SipbnScheme.TEL) {
                throw ParsingException.newInstance("Invalid scheme.");
            }

            Optional<String> opaqueStr = IriGens.getOpaque(iri);
            if (!opaqueStr.isPresent()) {
                throw ParsingException.newInstance("No opaque.");
            }

            // Code points are used so that characters outside the BMP each count as one position
            // for all skip helpers.
            int[] src = Strings.getCodePoints(opaqueStr.get());
            int pos = 0;
            int i = 0;

            // pos and i are always the same here; both start at 0.
            String number = "";

            // global-number-digits / local-number-digits
            if ((pos == (i = SipbnTelIri.telIriSkipGlobalNumberDigits(src, pos)))
                    && (pos == (i = SipbnTelIri.telIriSkipLocalNumberDigits(src,
                            src.length)))) {
                throw ParsingException.newInstance("No Number.");
            }
            // Tries a global number first, then a local one. Only if both return pos is the IRI
            // rejected. Example: "+49-89;ext=1" gives i=6 and number "+49-89". "089" fails the
            // global check, and the local scan returns 3.
            number = new String(src, pos, i - pos);
            pos = i;

            Builder builder = Builder.newInstance();

            // The number is decoded before any parameter is looked at, so an invalid number fails
            // the whole parse.
            builder.setNumber(SipbnTelIriNumber.decode(number));

            // parameters
            while (pos < src.length) {
                // ";"
                i = SipsnSkip.skipCodePoint(src, pos, ';');
                // A character other than ';' after the number or a parameter rejects the IRI.
                if (i == pos) {
                    throw ParsingException.newInstance("Invalid remaining chars.");
                }
                // The ';' is consumed here; each parameter decoder starts right after it.
                pos = i;

                // Each decoder in the chain runs only while i is still pos. The first one that
                // advances wins, and the ones after it are skipped. The order matters because
                // decodeOther would also accept the names of the known parameters.
                i = pos;
                // isdn-subaddress
                i = (i != pos) ? i : decodeIsub(builder, src, i);
                // extension
                i = (i != pos) ? i : decodeExt(builder, src, i);
                // context
                i = (i != pos) ? i : decodePhoneContext(builder, src, i);
                // other stuff
                i = (i != pos) ? i : decodeOther(builder, src, i);

                // A ';' followed by nothing the decoders recognise, for example a trailing ';' or
                // ";;", is rejected.
                if (i == pos) {
                    throw ParsingException.newInstance("\";\" but no parameter.");
                }
                pos = i;
            }

            return builder;
        }

        /**
         * Returns pos when the text does not start with "isub" (case-insensitive). Once the name
         * matches, a missing '=' or an empty value is an error; the parse does not fall through to
         * another decoder.
         */
        public static int decodeIsub(Builder builder, int[] str, int pos)
                throws ParsingException {
            Arguments.checkNotNull(builder, "builder");
            Arguments.checkNotNull(str, "src");
            Asserts.assertGreaterOrEqual(str.length, "src.length", 0, "0");
            int i = pos;
            int retPos = pos;

            // This matches a prefix only, so the check does not look at what comes after the four
            // letters.
            i = SipsnSkip.skipStringAsciiCaseFold(str, retPos, "isub");
            if (i == retPos) {
                return pos;
            } else {
                retPos = i;
            }

            // '='
            i = SipsnSkip.skipCodePoint(str, retPos, '=');
            if (i == retPos) {
                throw ParsingException.newInstance("No Equals Sign.");
            } else {
                retPos = i;
            }

            // paramchars
            i = SipbnTelIri.telIriSkipParamchars(str, retPos);
            if (i == retPos) {
                throw ParsingException.newInstance("No ISub");
            }

            String isubStr = new String(str, retPos, i - retPos);

            // Stored percent-decoded, e.g. "%41" becomes "A"; encode() writes this decoded form
            // back.
            String isub = IriPct.decode(isubStr);

            builder.setIsub(isub);
            retPos = i;

            return retPos;
        }

        /**
         * Works like decodeIsub: "ext" is matched case-insensitively, then '=' is required, then
         * at least one digit or separator.
         */
        public static int decodeExt(Builder builder, int[] src, int pos)
                throws ParsingException {
            Arguments.checkNotNull(builder, "builder");
            Arguments.checkNotNull(src, "src");
            int i = pos;
            int retPos = pos;

            // ext-param = "ext=" phonedigit

            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, "ext");
            if (i == retPos) {
                return pos;
            } else {
                retPos = i;
            }
            // equals
            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                throw ParsingException.newInstance("No Equals Sign.");
            } else {
                retPos = i;
            }

            // phonedigits
            i = SipbnTelIri.telIriSkipPhoneDigits(src, retPos);
            if (retPos == i) {
                throw ParsingException.newInstance("No Ext Parameter.");
            }

            // fromString returns empty for text that isOk rejects. That cannot happen here,
            // because the run just skipped is non-empty and starts with a digit or separator.
            builder.setExt(SipbnTelIriExtension.fromString(new String(src,
                    retPos, i - retPos)));
            retPos = i;

            return retPos;
        }

        // phone-context-param = "phone-context=" (
        // global-number-digits/
        // domainname ) )
        public static int decodePhoneContext(Builder builder, int[] src, int pos)
                throws ParsingException {
            Arguments.checkNotNull(builder, "builder");
            Arguments.checkNotNull(src, "src");
            int i = pos;
            int retPos = pos;
            String phoneContextStr = "phone-context";

            // Returns pos at once when the name does not match, so decodeOther gets the chance to
            // handle the parameter.
            i = SipsnSkip.skipStringAsciiCaseFold(src, retPos, phoneContextStr);
            if (i == retPos) {
                return pos;
            } else {
                retPos = i;
            }

            // equals
            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            if (i == retPos) {
                throw ParsingException.newInstance("No Equals Sign.");
            } else {
                retPos = i;
            }

            String phoneContext = "";
            // global-number-digits: Global country code digits
            if (retPos != (i = SipbnTelIri.telIriSkipGlobalNumberDigits(src,
                    retPos))) {
                // A global number like "+49" is kept exactly as written.
                phoneContext = new String(src, retPos, i - retPos);
            }
            // domain name, parsed as host
            else if (retPos != (i = SipsnSkip.skipHost(src, retPos))) {
                // Otherwise the text is scanned as a host, and only a value that IdnaDomainName
                // accepts is kept, in its toString form.
                Optional<IdnaDomainName> domainName = IdnaDomainName
                        .fromString(new String(src, retPos, i - retPos));
                if (domainName.isPresent()) {
                    phoneContext = domainName.get().toString();
                }
            }
            // Catches both the case where nothing matched and the case where a host was scanned
            // but was not a valid domain name.
            if (phoneContext.isEmpty()) {
                throw ParsingException.newInstance("No Phone Context.");
            }
            builder.setPhoneContext(phoneContext);
            retPos = i;
            return retPos;
        }

        /**
         * Parses a further parameter of the form name=value, e.g. "olt=20".
         * 
         * @return position after the parameter, pos if none was found.
         */
        private static int decodeOther(Builder iriBuilder, int[] src, int pos) {
            // Handles any parameter that the named decoders did not take. Each call replaces the
            // stored value, so after ";a=1;b=2" only "b=2" remains.
            Arguments.checkNotNull(iriBuilder, "iriBuilder");
            Arguments.checkNotNull(src, "src");
            Arguments.checkGreaterOrEqual(pos, "pos", 0, "0");
            Arguments.checkLessOrEqual(pos, "pos", src.length, "src.length");

            int i = pos;
            int retPos = pos;

            // first part
            for (i = retPos; i < src.length
                    && SipsnChar.isParamChar(src[i]); i++) {
                // do nothing
            }
            // An empty name means no parameter here; returning pos lets the caller report the ';'
            // as having no parameter.
            if (i == retPos) {
                return pos;
            } else {
                retPos = i;
            }

            // equals
            i = SipsnSkip.skipCodePoint(src, retPos, '=');
            // A name without '=' is consumed and nothing is stored, so the caller moves past it.
            if (i == retPos) {
                return retPos;
            } else {
                retPos = i;
            }

            // second part
            for (i = retPos; i < src.length
                    && SipsnChar.isParamChar(src[i]); i++) {
                // do nothing
            }
            if (i == retPos) {
                return pos;
            } else {
                retPos = i;
            }

            // Stores the raw text from the name to the end of the value, e.g. "olt=20", which
            // encode() writes back after a ';'.
            iriBuilder.setOtherParameters(new String(src, pos, i - pos));
            retPos = i;

            return retPos;
        }

        /**
         * Number-Parameter.
         */
        private Optional<SipbnTelIriNumber> number = Optional.empty();

        /**
         * isub-Parameter.
         */
        private Optional<String> isub = Optional.empty();

        /**
         * ext-Parameter.
         */
        private Optional<SipbnTelIriExtension> ext = Optional.empty();

        /**
         * PhoneContext-Parameter.
         */
        private Optional<String> phoneContext = Optional.empty();

        /**
         * Further parameters.
         */
        private Optional<String> otherParameters = Optional.empty();

        private Builder() {
        }

        /**
         * Takes over the instance's Optional references; the instance itself stays unchanged
         * because its fields are final.
         */
        private Builder(SipbnTelIri source) {
            Arguments.checkNotNull(source, "source");
            this.number = source.number;
            this.isub = source.isub;
            this.ext = source.ext;
            this.phoneContext = source.phoneContext;
            this.otherParameters = source.otherParameters;
        }

        public Optional<SipbnTelIriNumber> getNumber() {
            return number;
        }

        /**
         * Replaces any earlier value; Optional.empty() clears the field.
         */
        public Builder setNumber(Optional<SipbnTelIriNumber> number) {
            Arguments.checkNotNull(number, "number");
            this.number = number;
            return this;
        }

        public Builder setNumber(SipbnTelIriNumber number) {
            return setNumber(Optional.of(number));
        }

        public Optional<String> getIsub() {
            return isub;
        }

        public Builder setIsub(Optional<String> isub) {
            Arguments.checkNotNull(isub, "isub");
            this.isub = isub;
            return this;
        }

        public Builder setIsub(String isub) {
            return setIsub(Optional.of(isub));
        }

        public Optional<SipbnTelIriExtension> getExt() {
            return ext;
        }

        public Builder setExt(Optional<SipbnTelIriExtension> ext) {
            Arguments.checkNotNull(ext, "ext");
            this.ext = ext;
            return this;
        }

        public Builder setExt(SipbnTelIriExtension ext) {
            return setExt(Optional.of(ext));
        }

        public Optional<String> getPhoneContext() {
            return phoneContext;
        }

        public Builder setPhoneContext(Optional<String> phoneContext) {
            Arguments.checkNotNull(phoneContext, "phoneContext");
            this.phoneContext = phoneContext;
            return this;
        }

        public Builder setPhoneContext(String phoneContext) {
            return setPhoneContext(Optional.of(phoneContext));
        }

        public Optional<String> getOtherParameters() {
            return otherParameters;
        }

        public Builder setOtherParameters(Optional<String> otherParameters) {
            Arguments.checkNotNull(otherParameters, "otherParameters");
            this.otherParameters = otherParameters;
            return this;
        }

        public Builder setOtherParameters(String otherParameters) {
            return setOtherParameters(Optional.of(otherParameters));
        }

        /**
         * Each call creates a new instance, so the builder can keep being changed and built again.
         */
        public SipbnTelIri build() {
            return new SipbnTelIri(this);
        }

        @Override
        public int hashCode() {
            // Hashing and equality are delegated to a freshly built instance, so two builders
            // compare like the IRIs they would produce at this moment.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (!(obj instanceof Builder))
                return false;
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

}
