/*
 * Lists three HTTP profile types, each with a fixed external name that toString and getName return
 * and that fromString looks up through Enums.fromString. REST's name is
 * EV_HTTP_PROFILE_REST_STANDARD, which breaks the pattern of the other two, so that exact string
 * is what a lookup has to match.
 */
package de.galberex.xzwo.ev.http;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * A type of a profile of an HTTP event/alarm transport.
 */
public enum EvHttpProfileType {

    BODY("EV_HTTP_PROFILE_BODY"),
    QUERY("EV_HTTP_PROFILE_QUERY"),
    REST("EV_HTTP_PROFILE_REST_STANDARD");

    private final String name;

    private EvHttpProfileType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    public static Optional<EvHttpProfileType> fromString(String string) {
        return Enums.fromString(string, values());
    }

    public static Optional<EvHttpProfileType> fromString(Optional<String> optional) {
        return Enums.fromString(optional, values());
    }

}
