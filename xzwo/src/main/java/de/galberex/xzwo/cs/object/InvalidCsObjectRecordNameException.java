/*
 * Conversion failure raised for a string that is not accepted as a cs object record name; the
 * message quotes the string, and getName returns it unchanged.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Strings;

/**
 * InvalidCsObjectRecordName exception.
 */
final public class InvalidCsObjectRecordNameException extends ConversionException {

    private final String name;

    public InvalidCsObjectRecordNameException(final String name) {
        // A null name fails here, before the message is built.
        super(Strings.format(
                "Invalid cs object record name \"%s\".", Arguments.checkNotNull(name, "name")));
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
