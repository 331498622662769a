/*
 * Generic parameter made of a name alone, as decode produces for input like "lr". It encodes as
 * the bare name, and its empty normalized value makes it sort before same-named parameters that
 * carry a value.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Optional;
import de.galberex.base.deprecated.BsNoValueException;

public final class SipsnGenericParamWithNoValue extends SipsnGenericParam {

    public static SipsnGenericParamWithNoValue newInstance(final SipsnToken name) {
        return new SipsnGenericParamWithNoValue(name);
    }

    private SipsnGenericParamWithNoValue(final SipsnToken name) {
        super(name);
    }

    @Override
    protected Optional<String> valueNonNormalizedAsString() {
        // There is no raw value, so this throws BsNoValueException instead of returning an empty
        // Optional.
        throw new BsNoValueException();
    }

    @Override
    protected Optional<String> valueNormalizedAsString() {
        return Optional.empty();
    }

    @Override
    public String encode() {
        return this.getName().toString();
    }
}
