/*
 * Lists the SIP transports, each with three spellings: a constant-style name from toString, a
 * lowercase token from encode, and a numeric id from 0 to 4. Reliability, security and default
 * port are switch statements whose default branch throws UnimplementedEnumError, so a constant
 * added without matching cases fails when those methods are called. fromString matches the
 * toString name, while tryDecode and decode match the encoded token; all of them ignore case.
 */
package de.galberex.xzwo.sipbn;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.xzwo.sipsn.SipsnPort;

public enum SipbnTransport implements IdEnum
{
    UDP("SIPBN_TRANSPORT_UDP", "udp", 0),
    TCP("SIPBN_TRANSPORT_TCP", "tcp", 1),
    TLS("SIPBN_TRANSPORT_TLS", "tls", 2),
    SCTP("SIPBN_TRANSPORT_SCTP", "sctp", 3),
    /**
     * The name of SCTP_TLS puts TLS before SCTP, and its token is "tls-sctp"; lookups go by these
     * strings, not by the constant name.
     */
    SCTP_TLS("SIPBN_TRANSPORT_TLS_SCTP", "tls-sctp", 4);

    /**
     * Shared port objects returned by getPortDefault; the secure transports TLS and SCTP_TLS get
     * 5061 and the rest get 5060, which matches isSecure.
     */
    private static final SipsnPort PORT_5060 = SipsnPort.newInstance(5060);
    private static final SipsnPort PORT_5061 = SipsnPort.newInstance(5061);

    private final String name;
    private final String encodedName;
    private final long id;

    private SipbnTransport(String name, String encodedName, long id)
    {
        this.name = name;
        this.encodedName = encodedName;
        this.id = id;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public String encode()
    {
        return encodedName;
    }

    @Override
    public long id()
    {
        return id;
    }

    /**
     * Only UDP is unreliable; every other transport returns true.
     */
    public boolean isReliable()
    {
        switch (this) {
        case UDP:
            return false;
        case TCP:
        case TLS:
        case SCTP:
        case SCTP_TLS:
            return true;
        default:
            throw new UnimplementedEnumError(this);
        }
    }

    public boolean isSecure()
    {
        switch (this) {
        case UDP:
        case TCP:
        case SCTP:
            return false;
        case TLS:
        case SCTP_TLS:
            return true;
        default:
            throw new UnimplementedEnumError(this);
        }
    }

    public SipsnPort getPortDefault()
    {
        switch (this) {
        case UDP:
            return PORT_5060;
        case TCP:
            return PORT_5060;
        case TLS:
            return PORT_5061;
        case SCTP:
            return PORT_5060;
        case SCTP_TLS:
            return PORT_5061;
        default:
            throw new UnimplementedEnumError(this);
        }
    }

    /**
     * Matches the toString name, so fromString("sipbn_transport_tcp") gives TCP while
     * fromString("tcp") gives empty; use tryDecode for the token.
     */
    public static Optional<SipbnTransport> fromString(String value)
    {
        Arguments.checkNotNull(value, "value");
        final SipbnTransport[] values = values();
        for (SipbnTransport v : values) {
            if (v.toString().equalsIgnoreCase(value)) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }

    public static Optional<SipbnTransport> fromString(Optional<String> value)
    {
        Arguments.checkNotNull(value, "value");
        if (value.isPresent()) {
            return SipbnTransport.fromString(value.get());
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * Linear scan over the five tokens; tryDecode("TLS") gives TLS, and an unknown token gives
     * empty.
     */
    public static Optional<SipbnTransport> tryDecode(String value)
    {
        Arguments.checkNotNull(value, "value");
        for (SipbnTransport v : values()) {
            if (v.encode().equalsIgnoreCase(value)) {
                return Optional.of(v);
            }
        }
        return Optional.empty();
    }

    public static Optional<SipbnTransport> tryDecode(Optional<String> value)
    {
        Arguments.checkNotNull(value, "value");
        if (value.isPresent()) {
            return tryDecode(value.get());
        }
        else {
            return Optional.empty();
        }
    }

    /**
     * Same match as tryDecode, but an unknown token throws a ParsingException that names the
     * value.
     */
    public static SipbnTransport decode(String value) throws ParsingException
    {
        Arguments.checkNotNull(value, "value");
        for (SipbnTransport v : values()) {
            if (v.encode().equalsIgnoreCase(value)) {
                return v;
            }
        }
        throw ParsingException.newInstance("Invalid value: " + value);
    }
}
