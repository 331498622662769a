package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Strings;

/**
 * Thrown when a record is added under, or renamed to, a name that the object table already holds.
 * Names are unique across all sorts. Unchecked, because add, replace and rename declare no
 * exceptions.
 */
public final class CsObjectNamingCollisionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * The only way to create this exception. The private constructor rejects a null name.
     */
    public static CsObjectNamingCollisionException newInstance(final CsObjectRecordName name) {
        return new CsObjectNamingCollisionException(name);
    }

    /**
     * Kept alongside the message, so a handler can read the colliding name without parsing the
     * text.
     */
    private final CsObjectRecordName name;

    /**
     * The name is checked before the message is formatted, so a null name fails the argument check
     * rather than producing a message with "null" in it.
     */
    private CsObjectNamingCollisionException(final CsObjectRecordName name) {
        super(Strings.format(
                "Cs object record name \"%s\" is already in use.", Arguments.checkNotNull(name, "name")));
        this.name = name;
    }

    public CsObjectRecordName getName() {
        return name;
    }
}
