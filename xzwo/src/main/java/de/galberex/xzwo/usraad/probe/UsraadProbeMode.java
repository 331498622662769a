package de.galberex.xzwo.usraad.probe;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * NOTE: Keep the enum instance field <code>name</code> in sync with its enum constant name, as
 * <code>toString()</code> returns the value specified here and not the value of
 * <code>super.name()</code>.
 * 
 */
public enum UsraadProbeMode implements IdEnum {
    /**
     * Each constant passes a distinct id bit; two constants sharing a bit would share an id and
     * become indistinguishable in id-based sets.
     */
    TEL_ADDRESS("USRAAD_PROBE_AZURE_MODE_TEL_ADDRESS", 0), WEBRTC_TEL_ADDRESS(
            "USRAAD_PROBE_AZURE_MODE_WEBRTC_TEL_ADDRESS", 1), SIPAUTH_CREDENTIALS(
            "USRAAD_PROBE_AZURE_MODE_SIPAUTH_CREDENTIALS", 2), WEBRTCAUTH_CREDENTIALS(
            "USRAAD_PROBE_AZURE_MODE_WEBRTCAUTH_CREDENTIALS", 3), TELSIPREG("USRAAD_PROBE_AZURE_MODE_TELSIPREG", 4), ASSOCIATED_DEVICES(
            "USRAAD_PROBE_AZURE_MODE_ASSOCIATED_DEVICES", 5);
    private final String name;

    private final long id;

    private UsraadProbeMode(final String name, final int idBit) {
        this.name = name;
        // The stored id is derived from the bit position rather than being the position itself, so
        // callers must use id() and never the constructor argument.
        id = IdEnumSets.id(idBit);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<UsraadProbeMode> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Parses the given string, if present.
     * 
     * @param value the value to parse
     * @return the parsed value or an empty optional.
     */
    public static Optional<UsraadProbeMode> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Goes through an immutable enum set, so duplicates collapse and the result follows
     * declaration order, not input order.
     */
    public static ImmutableSet<UsraadProbeMode> normalize(Iterable<UsraadProbeMode> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
}
