package de.galberex.xzwo.sipua;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Hold-related flags for a configuration; the ids 0 to 2 are ordinals, not bit masks.
 */
public enum SipuaHoldFlag implements IdEnum {

    /**
     * Allows the use of the Null (zero) Connection Address (null) to place a
     * media stream on hold.
     * <p>
     * <ul>
     * <li>outgoing: Uses the null zero address to create a temporary offer to
     * activate a "hold" status in its peer. In this case it will appear as an
     * "a=inactive" SDP. However, if the peer does not return the "a=inactive"
     * value then, xxx will return a <code>500 Internal Server Error</code> for
     * signaling. The <code>180 Ringing</code> state will already be entered,
     * but not the <code>200 Success</code> state.</li>
     * <li>incoming: If the peer sends a media offer with the null zero address
     * to place the media stream on hold, then xxx will respond with a media
     * offer to remove the media hold. However, if this hold is an invalid
     * action for the signaled state, xxx will return a <code>500 Internal
     * Server Error</code>. If xxx's action is valid, the call signaling state
     * will remain in the hold situation.</li>
     * </ul>
     */
    OUTGOING_MNS("SIPUA_HOLD_FLAG_OUTGOING_MNS", 0),

    /**
     * <ul>
     * <li>incoming: Accept the MNS hold (the above one).</li>
     * </ul>
     */
    INCOMING_MNS("SIPUA_HOLD_FLAG_INCOMING_MNS", 1),

    /**
     * <ul>
     * <li>outgoing: In a B2BUA configuration of this TE-SYSTEMS xCapi adapter
     * in conjunction with Broadsoft, outgoing re-INVITE messages (hold request)
     * of both sides may be rejected with "500 Internal server error - ccStart
     * failed". Therefore, an additional flag together with other means has to
     * be set.</li>
     * <li>incoming: In a B2BUA configuration of this TE-SYSTEMS xCapi adapter
     * in conjunction with Broadsoft, re-INVITE messages with IP address 0.0.0.0
     * is sent. (option: GALBEREX_XCAPI)</li>
     * </ul>
     */
    BROADSOFT_NHT("SIPUA_HOLD_FLAG_BROADSOFT_NHT", 2);

    /**
     * Backend name used by toString and fromString.
     */
    private final String name;
    /**
     * Sequential id; unlike SipuaMediaFlag these ids are not powers of two.
     */
    private final long id;

    private SipuaHoldFlag(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    /**
     * Attempts to convert the string given from the backend to a
     * SipuaHoldFlag.
     * <p>
     * The return value is absent if not matching value can be found.
     * 
     * @param value
     *            the value to be converted.
     * @return the converted value or absent.
     * @throws NullPointerException
     *             if <code>value</code> is <code>null</code>.
     * @see IdEnums#fromString(String, IdEnum[])
     */
    public static Optional<SipuaHoldFlag> fromString(String value) {
        // Lookup is by the backend name shown in toString.
        return IdEnums.fromString(value, values());
    }

    /**
     * Attempts to convert the string given from the backend to a
     * SipuaHoldFlag.
     * <p>
     * The return value is absent if not matching value can be found.
     * 
     * @param value
     *            the value to be converted.
     * @return the converted value or absent.
     * @throws NullPointerException
     *             if <code>value</code> is <code>null</code>.
     * @see IdEnums#fromString(Optional, IdEnum[])
     */
    public static Optional<SipuaHoldFlag> fromString(Optional<String> value) {
        // Delegates for the optional form; an absent input gives an absent result.
        return IdEnums.fromString(value, values());
    }

    /**
     * Normalizes the given values for easier lookup.
     * 
     * @param values
     *            the values to be normalized.
     * @return the normalized values.
     * @throws NullPointerException
     *             if <code>values</code> or one of its elements is
     *             <code>null</code>.
     */
    public static ImmutableSet<SipuaHoldFlag> normalize(
            Iterable<SipuaHoldFlag> values) {
        // Fails fast on a null iterable before any copying.
        Arguments.checkNotNull(values, "values");

        // Copies into a mutable EnumSet, even though no rule is applied yet; this keeps the same
        // shape as the normalizers that do prune.
        EnumSet<SipuaHoldFlag> newValues =
                EnumSets.copyOf(values, SipuaHoldFlag.class);

        // The result is immutable and in declaration order, so equal flag sets compare equal
        // whatever their input order.
        return Sets.immutableEnumSet(newValues);
    }

}
