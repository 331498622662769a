/*
 * Lists SIP request methods by their wire names, with a case-sensitive lookup from text back to a
 * constant.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum SipbnMethod {

    ACK("ACK"),
    BYE("BYE"),
    CANCEL("CANCEL"),
    INFO("INFO"),
    INVITE("INVITE"),
    MESSAGE("MESSAGE"),
    NOTIFY("NOTIFY"),
    OPTIONS("OPTIONS"),
    PRACK("PRACK"),
    PUBLISH("PUBLISH"),
    REGISTER("REGISTER"),
    REFER("REFER"),
    SUBSCRIBE("SUBSCRIBE"),
    UPDATE("UPDATE");

    private final String name;

    private SipbnMethod(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public static Optional<SipbnMethod> fromString(String value) {
        Arguments.checkNotNull(value, "value");

        // Scans all fourteen constants with String.equals, so only an exact match counts: "INVITE"
        // gives INVITE while "invite" gives an empty Optional.
        for (SipbnMethod enumValue : SipbnMethod.values()) {
            if (enumValue.toString().equals(value)) {
                return Optional.of(enumValue);
            }
        }

        return Optional.empty();
    }

    public static Optional<SipbnMethod> fromString(Optional<String> value) {
        Arguments.checkNotNull(value, "value");

        // An empty input yields an empty result without searching.
        if (value.isPresent()) {
            return fromString(value.get());
        }

        return Optional.empty();
    }
}
