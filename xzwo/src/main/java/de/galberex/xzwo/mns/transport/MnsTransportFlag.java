package de.galberex.xzwo.mns.transport;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/** {@code MNS_TRANSPORT_FLAG_} "transport" flags. */
public enum MnsTransportFlag implements IdEnum {

    /**
     * Each constant's second argument is a bit position turned into its id, so positions must stay
     * unique; reordering constants does not change ids, but changing a position does.
     */
    REJECT_ON_SECURITY_NEGOTIATION_FAILURE("MNS_TRANSPORT_FLAG_REJECT_ON_SECURITY_NEGOTIATION_FAILURE", 0),
    REJECT_ON_EMPTY_RTP_FORMATS("MNS_TRANSPORT_FLAG_REJECT_ON_EMPTY_RTP_FORMATS", 1),
    NULL_ON_SDP_PROTOCOL_MISMATCH("MNS_TRANSPORT_FLAG_NULL_ON_SDP_PROTOCOL_MISMATCH", 2),
    NULL_ON_REMOTE_CONNECTION_ZERO("MNS_TRANSPORT_FLAG_NULL_ON_REMOTE_CONNECTION_ZERO", 3),
    NULL_ON_REMOTE_PORT_ZERO("MNS_TRANSPORT_FLAG_NULL_ON_REMOTE_PORT_ZERO", 4),
    NULL_ON_SECURITY_NEGOTIATION_FAILURE("MNS_TRANSPORT_FLAG_NULL_ON_SECURITY_NEGOTIATION_FAILURE", 5),
    NULL_ON_SECURITY_AMBIGUITY("MNS_TRANSPORT_FLAG_NULL_ON_SECURITY_AMBIGUITY", 6),
    SDES_FORCE_REKEY("MNS_TRANSPORT_FLAG_SDES_FORCE_REKEY", 7),
    SDES_FLIP_SETUPS("MNS_TRANSPORT_FLAG_SDES_FLIP_SETUPS", 8),
    M_LINE_REORDERING("MNS_TRANSPORT_FLAG_M_LINE_REORDERING", 9),
    C_LINE_SESSION_LEVEL("MNS_TRANSPORT_FLAG_C_LINE_SESSION_LEVEL", 10),
    REUSE_TRANSPORT_CHANNELS("MNS_TRANSPORT_FLAG_REUSE_TRANSPORT_CHANNELS", 11),;

    private final String name;
    private final long id;

    /**
     * The bit is not kept; only the id derived from it is stored, so id() is the only way back to
     * the flag's position.
     */
    private MnsTransportFlag(final String name, final int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    /**
     * Returns the name of this object. The name is a string of the format
     * "MNS_TRANSPORT_FLAG_..."
     *
     * @return the name of this object, i.e. "MNS_TRANSPORT_FLAG_..."
     */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * Returns the {@code MnsTransportFlag} for the specified string.
     *
     * @param value the {@code MnsTransportFlag} name.
     *
     * @return the {@code MnsTransportFlag} for the specified name, or {@code Optional.empty()} if {@code value} is not
     * the name of an {@code MnsTransportFlag}.
     */
    public static Optional<MnsTransportFlag> fromString(final String value) {
        // Lookup matches the "MNS_TRANSPORT_FLAG_..." string returned by toString(), not the Java
        // constant name.
        return IdEnums.fromString(value, values());
    }

    /**
     * Returns the {@code MnsTransportFlag} for the specified string.
     *
     * @param value the {@code MnsTransportFlag} name.
     *
     * @return the {@code MnsTransportFlag} for the specified name, or {@link Optional#empty()} if {@code value} is not
     * the name of an {@code MnsTransportFlag}.
     */
    public static Optional<MnsTransportFlag> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Collapses duplicates into an immutable enum set iterated in declaration order, so two inputs
     * with the same flags normalize to equal sets.
     */
    public static ImmutableSet<MnsTransportFlag> normalize(final Iterable<MnsTransportFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
}
