/*
 * Lists three ways HTTP parameters can be passed, each carrying a fixed external name. toString
 * and getName return that name, and both fromString overloads hand the lookup to Enums.fromString
 * over all the constants.
 */
package de.galberex.xzwo.ev.http;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

public enum EvHttpParameterMode {

    BODY("EV_HTTP_PARAMETER_MODE_BODY"),
    QUERY("EV_HTTP_PARAMETER_MODE_QUERY"),
    REST("EV_HTTP_PARAMETER_MODE_REST");

    private final String name;

    private EvHttpParameterMode(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    /**
     * The result is an Optional, so callers must handle the case where no constant matches.
     */
    public static Optional<EvHttpParameterMode> fromString(final String string) {
        return Enums.fromString(string, values());
    }

    public static Optional<EvHttpParameterMode> fromString(final Optional<String> optional) {
        return Enums.fromString(optional, values());
    }

}
