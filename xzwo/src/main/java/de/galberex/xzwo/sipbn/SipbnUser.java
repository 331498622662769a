/*
 * Enumerates the accepted user parameter values, each held as a lowercase string that toString
 * returns. fromString scans the constants and matches that string ignoring case, so "PHONE" yields
 * PHONE and anything unknown yields empty rather than an exception; the Optional overload passes
 * an empty input straight through.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum SipbnUser
{
    PHONE("phone"),
    IP("ip"),
    GSMR("gsmr");

    private final String name;

    private SipbnUser(String name)
    {
        this.name = name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public static Optional<SipbnUser> fromString(String value)
    {
        Arguments.checkNotNull(value, "value");
        final SipbnUser[] values = values();
        for (SipbnUser v : values) {
            if (v.toString().equalsIgnoreCase(value)) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }

    public static Optional<SipbnUser> fromString(Optional<String> value)
    {
        Arguments.checkNotNull(value, "value");
        if (value.isPresent()) {
            return SipbnUser.fromString(value.get());
        }
        else {
            return Optional.empty();
        }
    }
}
