/*
 * Generic parameter whose value is a SipsnHost. Both the raw and the normalized strings are the
 * host's toString, so comparison is exact on that text. encode writes the name, an equal sign and
 * the host's own encode output.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public final class SipsnGenericParamWithHostValue extends SipsnGenericParam {

    public static SipsnGenericParamWithHostValue newInstance(final SipsnToken name, final SipsnHost value) {
        return new SipsnGenericParamWithHostValue(name, value);
    }

    private final SipsnHost value;

    private SipsnGenericParamWithHostValue(final SipsnToken name, final SipsnHost value) {
        super(name);
        // The name is checked by the superclass constructor; this line checks the value.
        Arguments.checkNotNull(value, "value");
        this.value = value;
    }

    public SipsnHost getValue() {
        return this.value;
    }

    @Override
    protected Optional<String> valueNonNormalizedAsString() {
        return Optional.of(this.value.toString());
    }

    @Override
    protected Optional<String> valueNormalizedAsString() {
        return Optional.of(this.value.toString());
    }

    @Override
    public String encode() {
        return this.getName().toString() + "=" + this.getValue().encode();
    }
}
