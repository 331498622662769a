package de.galberex.xzwo.sipua;

import static com.google.common.collect.Sets.immutableEnumSet;
import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Each id is a distinct single bit, SUPPRESS 1 and SUPPRESS_SYSTEM 2, so a set of flags can be
 * packed as their OR; both together give 3.
 */
public enum SipuaUserAgentFlag implements IdEnum {
    /**
     * Suppress the whole User Agent.
     */
    SUPPRESS("SIPUA_USER_AGENT_FLAG_SUPPRESS", 1L << 0),
    /**
     * Suppress the system related part of the User Agent.
     */
    SUPPRESS_SYSTEM("SIPUA_USER_AGENT_FLAG_SUPPRESS_SYSTEM", 1L << 1);

    private final String name;
    private final long id;

    private SipuaUserAgentFlag(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * Looks a flag up by its SIPUA_USER_AGENT_FLAG_ name string rather than the Java constant
     * name.
     */
    public static Optional<SipuaUserAgentFlag> fromString(String value) {
        return IdEnums.fromString(value, SipuaUserAgentFlag.values());
    }

    public static Optional<SipuaUserAgentFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, SipuaUserAgentFlag.values());
    }

    /**
     * Removes {@link #SUPPRESS_SYSTEM} if {@link #SUPPRESS} given.
     *
     * @param values The set of {@link SipuaUserAgentFlag}s to be normalized; must not be {@code
     *               null}.
     *
     * @return The normalized set of {@link SipuaUserAgentFlag}s; never {@code null}.
     *
     * @throws NullPointerException If {@code values} equals to {@code null}.
     */
    public static ImmutableSet<SipuaUserAgentFlag> normalize(Iterable<SipuaUserAgentFlag> values) {
        checkNotNull(values, "values");
        EnumSet<SipuaUserAgentFlag> newValues = EnumSets.copyOf(values, SipuaUserAgentFlag.class);
        if (newValues.contains(SUPPRESS)) {
            newValues.remove(SUPPRESS_SYSTEM);
        }
        // If the input already equals the normalized copy, the input itself is wrapped. Example:
        // {SUPPRESS, SUPPRESS_SYSTEM} becomes {SUPPRESS}, while {SUPPRESS_SYSTEM} stays unchanged.
        return immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
