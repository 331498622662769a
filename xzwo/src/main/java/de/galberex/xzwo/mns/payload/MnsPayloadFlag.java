/*
 * Defines the flags that adjust how a payload is set up, each with a prefixed display name and an
 * id computed by IdEnumSets.id from a distinct bit position. Lookups by name go through IdEnums,
 * and normalize turns any collection of flags into an immutable enum set in which
 * MEDIA_SETUP_OVERRIDE takes precedence over MEDIA_SETUP_CONSTRAIN.
 */
package de.galberex.xzwo.mns.payload;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum MnsPayloadFlag implements IdEnum {

    MEDIA_SETUP_OVERRIDE ("MNS_PAYLOAD_FLAG_MEDIA_SETUP_OVERRIDE", 0),

    MEDIA_SETUP_CONSTRAIN ("MNS_PAYLOAD_FLAG_MEDIA_SETUP_CONSTRAIN", 1),

    RTP_MIRROR_PAYLOAD_TYPES ("MNS_PAYLOAD_FLAG_RTP_MIRROR_PAYLOAD_TYPES", 2),

    RTP_ALWAYS_INCLUDE_TELEPHONE_EVENT ("MNS_PAYLOAD_FLAG_RTP_ALWAYS_INCLUDE_TELEPHONE_EVENT", 3),

    RTP_FLIP_MAPS ("MNS_PAYLOAD_FLAG_RTP_FLIP_MAPS", 4),

    HOLD_RECEIVE ("MNS_PAYLOAD_FLAG_HOLD_RECEIVE", 5),

    HOLD_NO_SEND ("MNS_PAYLOAD_FLAG_HOLD_NO_SEND", 6),

    CHECK_AUDIO ("MNS_PAYLOAD_FLAG_CHECK_AUDIO", 7),

    CHECK_COMFORT_NOISE ("MNS_PAYLOAD_FLAG_CHECK_COMFORT_NOISE", 8),

    CHECK_TELEPHONE_EVENT ("MNS_PAYLOAD_FLAG_CHECK_TELEPHONE_EVENT", 9),

    TWEAK_OPUS_OMIT_CHANNELS ("MNS_PAYLOAD_FLAG_TWEAK_OPUS_OMIT_CHANNELS", 10),

    /**
     * The lone semicolon ends the constant list; bits 0 to 10 are taken, so a new flag would use
     * the next free bit, 11.
     */
    ;

    private final String name;

    private final long id;

    private MnsPayloadFlag (final String name, final int bit) {
        this.name = name;
        // The id depends only on the bit argument and is computed once here, so id() is a plain
        // field read.
        this.id = IdEnumSets.id (bit);
    }

    @Override
    public String toString() {
        // Yields the prefixed name, not the constant name: HOLD_RECEIVE prints as
        // MNS_PAYLOAD_FLAG_HOLD_RECEIVE.
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    public static Optional<MnsPayloadFlag> fromString (final String value) {
        return IdEnums.fromString (value, MnsPayloadFlag.values());
    }

    public static Optional<MnsPayloadFlag> fromString (final Optional<String> value) {
        return IdEnums.fromString (value, MnsPayloadFlag.values());
    }

    public static ImmutableSet<MnsPayloadFlag> normalize (final Iterable<MnsPayloadFlag> values) {
        Arguments.checkNotNull (values, "values");
        // Works on a mutable EnumSet copy, so the removal below never touches the caller's
        // iterable, and duplicates collapse here.
        final EnumSet<MnsPayloadFlag> newValues = EnumSets.copyOf (values, MnsPayloadFlag.class);
        if (newValues.contains (MnsPayloadFlag.MEDIA_SETUP_OVERRIDE)) {
            /* MEDIA_SETUP_CONSTRAIN is dropped when MEDIA_SETUP_OVERRIDE is set,
             * so both combinations normalize to the same set.
             */
            newValues.remove (MnsPayloadFlag.MEDIA_SETUP_CONSTRAIN);
        }
        // EnumSet.equals is true only for a Set with the same elements, so a caller's matching set
        // is passed on and anything else becomes the cleaned copy; {OVERRIDE, CONSTRAIN} yields
        // {OVERRIDE}.
        return Sets.immutableEnumSet (newValues.equals (values) ? values : newValues);
    }

}
