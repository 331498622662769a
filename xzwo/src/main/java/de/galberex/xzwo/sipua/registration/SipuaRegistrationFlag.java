package de.galberex.xzwo.sipua.registration;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Flag ids are derived from bit positions, so a set of flags can be persisted as one combined
 * value; bit numbers must stay unique and unchanged.
 */
public enum SipuaRegistrationFlag implements IdEnum {

    /** use 'From' in 'To' if binding Outbound-Proxy is configured. */
    BINDING_USER_FROM_AOR("SIPUA_REGISTRATION_FLAG_BINDING_USER_FROM_AOR", 0),

    /** insert binding Contact header into REGISTER. */
    CONTACT_FROM_BINDING("SIPUA_REGISTRATION_FLAG_CONTACT_FROM_BINDING", 1),

    /** client part authentication. */
    AUTH_CLIENT("SIPUA_REGISTRATION_FLAG_AUTH_CLIENT", 2),

    /** client part authentication for upstream proxy. */
    AUTH_CLIENT_PROXY("SIPUA_REGISTRATION_FLAG_AUTH_CLIENT_PROXY", 3),

    /** server part authentication for downstream ServerInitiatedRegistrationSession. */
    AUTH_SERVER("SIPUA_REGISTRATION_FLAG_AUTH_SERVER", 4),

    /** maintain registration (like 'AUTO_REGISTER', but with continuous repetition if an error occurred). */
    MAINTENANCE_REGISTERED("SIPUA_REGISTRATION_FLAG_MAINTENANCE_REGISTERED", 5),

    /** let registration lapse, requires 'MAINTENANCE_REGISTERED'. */
    MAINTENANCE_REGISTERED_LET_LAPSE("SIPUA_REGISTRATION_FLAG_MAINTENANCE_REGISTERED_LET_LAPSE", 6),

    /** terminate SIPUA map if currently no registration was obtained. */
    TERMINATE_WHEN_UNREGISTERED("SIPUA_REGISTRATION_FLAG_TERMINATE_WHEN_UNREGISTERED", 7);

    // IdEnum

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    // private

    private final String name;
    private final long id;

    /**
     * The bit argument is converted to the stored id by IdEnumSets.id.
     */
    private SipuaRegistrationFlag(final String name, final int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    // SipuaRegistrationFlag

    public static Optional<SipuaRegistrationFlag> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<SipuaRegistrationFlag> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /** Normalize values to an enum set, remove 'MAINTENANCE_REGISTERED_LET_LAPSE' if 'MAINTENANCE_REGISTERED' is not set. */
    public static ImmutableSet<SipuaRegistrationFlag> normalize(final Iterable<SipuaRegistrationFlag> values) {
        Arguments.checkNotNull(values, "values");
        // Works on a copy, so the caller's iterable is never changed.
        final EnumSet<SipuaRegistrationFlag> newValues = EnumSets.copyOf(values, SipuaRegistrationFlag.class);
        // LET_LAPSE has no meaning without MAINTENANCE_REGISTERED, so it is dropped; for example,
        // the set {LET_LAPSE, AUTH_CLIENT} becomes {AUTH_CLIENT}.
        if (!newValues.contains(MAINTENANCE_REGISTERED)) {
            newValues.remove(MAINTENANCE_REGISTERED_LET_LAPSE);
        }
        // When nothing was removed, the input values are used, but immutableEnumSet still returns
        // an immutable copy either way.
        return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
