/*
 * Signals that a status item with a given name is absent; the name is null-checked inline while it
 * is passed to String.format, so the message always carries it, e.g. "CsStatusItem is missing.
 * Name: csUp".
 */
package de.galberex.xzwo.cs.status;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;

public class CsStatusItemMissingException extends ConversionException {

    public static CsStatusItemMissingException newInstance(
            final CsStatusItemName name
            ) {
        return new CsStatusItemMissingException(name);
    }

    protected CsStatusItemMissingException(
            final CsStatusItemName name
            ) {
        super(
                String.format(
                        "CsStatusItem is missing. Name: %s",
                        Arguments.checkNotNull(name, "name")
                        )
                );
    }
}
