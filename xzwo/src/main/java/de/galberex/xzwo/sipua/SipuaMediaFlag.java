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
 * Media flags to be set for a configuration or one of its elements.
 * <p>
 * Instances of this class are immutable.
 * 
 */
public enum SipuaMediaFlag implements IdEnum {

    /**
     * Ids are single bits, 1 << n, so a set can be stored as an OR mask; for example, every-INVITE
     * plus UPDATE gives 1 | 4 = 5.
     */
    OUTGOING_OFFER_IN_EVERY_INVITE(
            "SIPUA_MEDIA_FLAG_OUTGOING_OFFER_IN_EVERY_INVITE", 1),

    OUTGOING_OFFER_IN_INITIAL_INVITE(
            "SIPUA_MEDIA_FLAG_OUTGOING_OFFER_IN_INITIAL_INVITE", 1 << 1),

    OUTGOING_OFFER_IN_UPDATE(
            "SIPUA_MEDIA_FLAG_OUTGOING_OFFER_IN_UPDATE", 1 << 2),

    OUTGOING_OFFER_IN_PRACK(
            "SIPUA_MEDIA_FLAG_OUTGOING_OFFER_IN_PRACK", 1 << 3),

    INCOMING_OFFER_IN_UPDATE(
            "SIPUA_MEDIA_FLAG_INCOMING_OFFER_IN_UPDATE", 1 << 4),

    INCOMING_OFFER_IN_RELIABLE_RESPONSE(
            "SIPUA_MEDIA_FLAG_INCOMING_OFFER_IN_RELIABLE_RESPONSE", 1 << 5),

    INCOMING_NO_SDP_IN_UNRELIABLE_RESPONSES(
            "SIPUA_MEDIA_FLAG_INCOMING_NO_SDP_IN_UNRELIABLE_RESPONSES", 1 << 6),

    INCOMING_NO_SDP_IN_RELIABLE_RESPONSES(
            "SIPUA_MEDIA_FLAG_INCOMING_NO_SDP_IN_RELIABLE_RESPONSES", 1 << 7),

    ACTIVE_OFFER_IN_UPDATE("SIPUA_MEDIA_FLAG_ACTIVE_OFFER_IN_UPDATE", 1 << 8),

    MINIMIZE_OFFERS("SIPUA_MEDIA_FLAG_MINIMIZE_OFFERS", 1 << 9),

    MINIMIZE_OFFERS_ANSWER("SIPUA_MEDIA_FLAG_MINIMIZE_OFFERS_ANSWER", 1 << 10);

    /**
     * Backend name used by toString and fromString.
     */
    private final String name;
    /**
     * Each id is a distinct power of two from 1 to 1024; a new constant must take the next free
     * bit.
     */
    private final long id;

    private SipuaMediaFlag(String name, long id) {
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
     * Attempts to convert the string given from the backend to a SipuaMediaFlag.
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
    public static Optional<SipuaMediaFlag> fromString(String value) {
        // Lookup is by backend name; unknown names give absent.
        return IdEnums.fromString(value, values());
    }

    /**
     * Attempts to convert the string given from the backend to a SipuaMediaFlag.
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
    public static Optional<SipuaMediaFlag> fromString(Optional<String> value) {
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
    public static ImmutableSet<SipuaMediaFlag> normalize(
            Iterable<SipuaMediaFlag> values) {
        // Fails fast on a null iterable.
        Arguments.checkNotNull(values, "values");

        // Mutable copy so that implied or orphaned flags can be removed without touching the
        // caller's iterable.
        EnumSet<SipuaMediaFlag> newValues =
                EnumSets.copyOf(values, SipuaMediaFlag.class);

        // Offering in every INVITE already covers the initial one, so the narrower flag is dropped
        // as redundant.
        if (newValues.contains(OUTGOING_OFFER_IN_EVERY_INVITE)) {
            newValues.remove(OUTGOING_OFFER_IN_INITIAL_INVITE);
        }

        if (!newValues.contains(MINIMIZE_OFFERS)) {
            // The answer variant only has meaning together with MINIMIZE_OFFERS, so it is removed
            // when that flag is absent.
            newValues.remove(MINIMIZE_OFFERS_ANSWER);
        }

        // When nothing was pruned, the caller's values are used; either way the result holds the
        // same elements in an immutable enum set.
        return Sets.immutableEnumSet(newValues.equals(values)
                ? values
                : newValues);
    }

}
