package de.galberex.xzwo.sipua.registration;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Ids are derived from bit positions, so the values can be combined as an id set; bit numbers must
 * stay unique and unchanged once persisted.
 */
public enum SipuaRegistrationDialogMode implements IdEnum {

    /** Create new, early dialog per try. */
    NEW("SIPUA_REGISTRATION_DIALOG_MODE_NEW", 0),

    /** Create new, early dialog on change of authentication / CSeq reset. */
    REUSE("SIPUA_REGISTRATION_DIALOG_MODE_REUSE", 1),

    /** Create new, early dialog on change of authentication / CSeq reset, set early route set before and reset CSeq to startCseq. */
    REUSE_EARLY("SIPUA_REGISTRATION_DIALOG_MODE_REUSE_EARLY", 2);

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
     * The constructor argument is a bit position, not the id itself; the id comes from
     * IdEnumSets.id.
     */
    private SipuaRegistrationDialogMode(final String name, final int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    // SipuaRegistrationDialogMode

    public static Optional<SipuaRegistrationDialogMode> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<SipuaRegistrationDialogMode> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
}
