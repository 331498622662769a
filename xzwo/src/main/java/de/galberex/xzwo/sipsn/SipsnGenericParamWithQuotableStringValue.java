/*
 * Generic parameter whose value is a SipsnQuotableString. The raw and normalized forms are both
 * the value's toString, so equality and ordering are case-sensitive on that text. encode writes
 * the name, an equal sign and the value's own encode output.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public final class SipsnGenericParamWithQuotableStringValue extends SipsnGenericParam {

    public static SipsnGenericParamWithQuotableStringValue newInstance(final SipsnToken name, final SipsnQuotableString value) {
        return new SipsnGenericParamWithQuotableStringValue(name, value);
    }

    private final SipsnQuotableString value;

    private SipsnGenericParamWithQuotableStringValue(final SipsnToken name, final SipsnQuotableString value) {
        super(name);
        Arguments.checkNotNull(value, "value");
        // The name is checked by the superclass constructor; this line checks the value.
        this.value = value;
    }

    public SipsnQuotableString value() {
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
        return this.getName().toString() + "=" + this.value().encode();
    }
}
