package de.galberex.xzwo.sipua.dialog;

import static com.google.common.collect.Sets.immutableEnumSet;
import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Enumeration of SIPUA_DIALOG_INHIBIT_FLAG_XXX values.
 */
public enum SipuaDialogInhibitFlag implements IdEnum {

    /**
     * Inhibits the start of incoming sessions.
     */
    INCOMING_SESSION_START("SIPUA_DIALOG_INHIBIT_FLAG_INCOMING_SESSION_START", 0),
    /**
     * Inhibits session updates.
     */
    SESSION_UPDATE("SIPUA_DIALOG_INHIBIT_FLAG_SESSION_UPDATE", 1),
    /**
     * Inhibits session termination.
     */
    SESSION_TERMINATION("SIPUA_DIALOG_INHIBIT_FLAG_SESSION_TERMINATION", 2),
    /**
     * Inhibits REFER.
     */
    REFER("SIPUA_DIALOG_INHIBIT_FLAG_REFER", 3);

    private final String name;
    private final long id;

    /**
     * Constructors take a bit position rather than a mask. The mask comes from IdEnumSets.id(bit),
     * so a new constant needs only the next unused position.
     */
    private SipuaDialogInhibitFlag(String name, int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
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
     * Looks a flag up by its SIPUA_DIALOG_INHIBIT_FLAG_ name string rather than the Java constant
     * name.
     */
    public static Optional<SipuaDialogInhibitFlag> fromString(String value) {
        return IdEnums.fromString(value, SipuaDialogInhibitFlag.values());
    }

    public static Optional<SipuaDialogInhibitFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, SipuaDialogInhibitFlag.values());
    }

    /**
     * Normalizes a set of {@link SipuaDialogInhibitFlag}s into an immutable set.
     *
     * @param values The set of {@link SipuaDialogInhibitFlag}s to be normalized; must not be {@code null}.
     *
     * @return The normalized set of {@link SipuaDialogInhibitFlag}s; never {@code null}.
     *
     * @throws NullPointerException If {@code values} equals to {@code null}.
     */
    public static ImmutableSet<SipuaDialogInhibitFlag> normalize(Iterable<SipuaDialogInhibitFlag> values) {
        checkNotNull(values, "values");
        // There are no implications between these flags, so normalizing only copies the values
        // into an immutable enum set.
        return immutableEnumSet(values);
    }
}
