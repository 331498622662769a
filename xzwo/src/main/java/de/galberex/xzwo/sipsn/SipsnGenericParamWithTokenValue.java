/*
 * Generic parameter whose value is a SipsnToken. It keeps the token as given for output but
 * compares and hashes on the normalized token. As a result, parameters whose values differ only in
 * the way normalize handles them compare equal.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public final class SipsnGenericParamWithTokenValue extends SipsnGenericParam {

    public static SipsnGenericParamWithTokenValue newInstance(final SipsnToken name, final SipsnToken value) {
        return new SipsnGenericParamWithTokenValue(name, value);
    }

    private final SipsnToken value;

    private SipsnGenericParamWithTokenValue(final SipsnToken name, final SipsnToken value) {
        super(name);
        Arguments.checkNotNull(value, "value");
        this.value = value;
    }

    public SipsnToken value() {
        return this.value;
    }

    @Override
    protected Optional<String> valueNonNormalizedAsString() {
        // The raw form is the token unchanged.
        return Optional.of(this.value.toString());
    }

    @Override
    protected Optional<String> valueNormalizedAsString() {
        // Comparison works on the lower-cased token, so "UDP" and "udp" are equal.
        return Optional.of(this.value.normalize().toString());
    }

    @Override
    public String encode() {
        // Writes the token as given, not normalized, so "UDP" stays "UDP" on output.
        return this.getName().toString() + "=" + this.value().toString();
    }
}
