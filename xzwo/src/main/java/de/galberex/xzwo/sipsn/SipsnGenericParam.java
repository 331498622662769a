/*
 * Base of a parameter made of a token name with an optional value. decode parses one parameter and
 * picks the subclass to build. After the name and an equal sign, it tries a token, then a host,
 * then a quoted string, and each candidate must run to the end of the input. Subclasses supply
 * encode plus a raw and a normalized value string. equals and compareTo order by name and then by
 * normalized value, and hashCode combines the same two parts.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

/**
 * The constructor is package-private, so only subclasses in this package can extend it.
 */
public abstract class SipsnGenericParam implements Comparable<SipsnGenericParam> {

    public static final SipsnGenericParam decode(final String param) throws ParsingException {
        final int[] src = Strings.getCodePoints(param);
        // The name must begin at index 0, so leading whitespace fails with "No name found."
        int pos = SipsnSkip.skipToken(src, 0);
        if (pos == 0) {
            throw ParsingException.newInstance("No name found.");
        }
        final SipsnToken name = SipsnToken.newInstance(new String(src, 0, pos - 0));
        // Input that is only a name, such as "lr", becomes a parameter without a value.
        if (pos == src.length) {
            // no value at all:
            return SipsnGenericParamWithNoValue.newInstance(name);
        }
        // Anything after the name must start with an equal sign as recognised by skipEqual.
        int i = SipsnSkip.skipEqual(src, pos);
        if (i == pos) {
            throw ParsingException.newInstance("Equal sign not found.");
        }
        pos = i;
        // The order of attempts matters: a value that skipToken accepts is stored as a token even
        // if it could also be read as a host.
        i = SipsnSkip.skipToken(src, pos);
        if (i != pos) {
            final SipsnToken value = SipsnToken.newInstance(new String(src, pos, i - pos));
            pos = i;
            // Leftover characters after a token fail the parse here instead of falling through to
            // the host attempt.
            if (pos != src.length) {
                throw ParsingException.newInstance("Remaining char(s) after token value.");
            }
            return SipsnGenericParamWithTokenValue.newInstance(name, value);
        }
        i = SipsnSkip.skipHost(src, pos);
        if (i != pos) {
            final SipsnHost value = SipsnHost.decode(new String(src, pos, i - pos));
            pos = i;
            if (pos != src.length) {
                throw ParsingException.newInstance("Remaining char(s) after host value.");
            }
            return SipsnGenericParamWithHostValue.newInstance(name, value);
        }
        i = SipsnSkip.skipQuotedString(src, pos);
        if (i != pos) {
            final SipsnQuotableString value = SipsnQuotableString.decode(new String(src, pos, i - pos));
            pos = i;
            if (pos != src.length) {
                throw ParsingException.newInstance("Remaining char(s) after quotable string value.");
            }
            return SipsnGenericParamWithQuotableStringValue.newInstance(name, value);
        }
        // Reached when the text after the equal sign matched none of the three value forms.
        throw ParsingException.newInstance("Invalid value type.");
    }

    private final SipsnToken name;

    SipsnGenericParam(final SipsnToken name) {
        Arguments.checkNotNull(name, "name");
        this.name = name;
    }

    public SipsnToken getName() {
        return this.name;
    }

    protected abstract Optional<String> valueNonNormalizedAsString();

    protected abstract Optional<String> valueNormalizedAsString();

    public abstract String encode();

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + name.hashCode();
        // Uses the normalized value, so parameters that compareTo treats as equal also hash alike.
        result = prime * result + valueNormalizedAsString().hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnGenericParam)) {
            return false;
        }
        final SipsnGenericParam other = (SipsnGenericParam) obj;
        // Equality delegates to compareTo. Two parameters of different subclasses are therefore
        // equal when their names and normalized value strings match.
        return this.compareTo(other) == 0;
    }

    @Override
    public int compareTo(final SipsnGenericParam other) {
        int result = this.getName().compareTo(other.getName());
        if (result != 0) {
            return result;
        }
        final Optional<String> normalizedA = valueNormalizedAsString();
        final Optional<String> normalizedB = other.valueNormalizedAsString();
        // A parameter without a value sorts before a same-named parameter that has one.
        if (normalizedA.isPresent()) {
            if (normalizedB.isPresent()) {
                result = normalizedA.get().compareTo(normalizedB.get());
            } else {
                result = 1;
            }
        } else {
            if (normalizedB.isPresent()) {
                result = -1;
            } else {
                result = 0;
            }
        }
        return result;
    }
}
