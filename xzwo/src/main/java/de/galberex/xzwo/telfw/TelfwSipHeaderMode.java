package de.galberex.xzwo.telfw;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Mode that specifies how a SIP header is treated.
 */
public enum TelfwSipHeaderMode implements IdEnum {

    /** TELFW_SIP_HEADER_MODE_FORWARD. */
    FORWARD("TELFW_SIP_HEADER_MODE_FORWARD", 0L),

    /** TELFW_SIP_HEADER_MODE_FORWARD_PREFIX_MATCH. */
    FORWARD_PREFIX_MATCH("TELFW_SIP_HEADER_MODE_FORWARD_PREFIX_MATCH", 1L),

    /** TELFW_SIP_HEADER_MODE_SET. */
    SET("TELFW_SIP_HEADER_MODE_SET", 2L);

    private final String name;

    /**
     * The numeric id is fixed per constant and independent of declaration order; keep existing ids
     * unchanged when adding modes.
     */
    private final long id;

    private TelfwSipHeaderMode(final String name, final long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        // Returns the external name, not the constant name; fromString matches against this form.
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * Returns the enum representation for the given string.
     */
    public static Optional<TelfwSipHeaderMode> fromString(final String name) {
        // Returns an empty Optional when no constant matches, instead of throwing.
        return IdEnums.fromString(name, values());
    }

    /**
     * Returns the enum representation for the given string.
     */
    public static Optional<TelfwSipHeaderMode> fromString(final Optional<String> nameO) {
        return IdEnums.fromString(nameO, values());
    }

}
