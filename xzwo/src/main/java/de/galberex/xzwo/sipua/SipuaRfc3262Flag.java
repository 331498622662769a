package de.galberex.xzwo.sipua;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Flags to control RFC3262 behavior for a configuration or one of its elements.
 * <p>
 * Instances of this class are immutable.
 * 
 */
public enum SipuaRfc3262Flag implements IdEnum {

    /**
     * The client adds <code>Require: 100rel</code> and <code>Rseq</code> header
     * to each provisional response.
     */
    OUTGOING_REQUIRE("SIPUA_RFC3262_FLAG_OUTGOING_REQUIRE", 0),

    /**
     * The client refuses incoming calls if the peer does not add
     * <code>Require: 100rel</code>.
     */
    INCOMING_REQUIRE("SIPUA_RFC3262_FLAG_INCOMING_REQUIRE", 1),

    /**
     * The client accepts incoming calls even if the peer does not support
     * reliable responses.
     */
    INCOMING_REQUIRED_ALLOW_UNRELIABLE(
            "SIPUA_RFC3262_FLAG_INCOMING_REQUIRED_ALLOW_UNRELIABLE", 2),

    /**
     * The client uses <code>RSeq</code> headers starting from one and for each
     * call. This is mostly useful when the client generates calls via SIPUA
     * upon client requests saving resources (e.g., in terms of encoding or
     * decoding PRACK requests) for <i>crank-back</i> (i.e., sending a PRACK for
     * a provisional response which is mostly for beeping ring, generating new
     * calls to an appropriate SW resource for huge ringing and then starting to
     * answer and PRACKing future provisional responses). This features shortens
     * the PRACK and 200 OK encodings.
     */
    INCOMING_RSEQ_NON_RANDOM("SIPUA_RFC3262_FLAG_INCOMING_RSEQ_NON_RANDOM", 3),

    /**
     * This client flag omits RFC 3262 support from the <code>Supported</code>
     * header of all sent SIP messages. This is necessary for some VoLTE peers.
     */
    OMIT_FROM_SUPPORTED_HEADER(
            "SIPUA_RFC3262_FLAG_OMIT_FROM_SUPPORTED_HEADER", 4);

    /**
     * Backend name used by toString and fromString.
     */
    private final String name;
    /**
     * Ids 0 to 4 are ordinals, not bit masks.
     */
    private final long id;

    private SipuaRfc3262Flag(String name, long id) {
        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    /**
     * Attempts to convert the string given from the backend to a
     * SipuaRfc3262Flag.
     * <p>
     * The return value is absent if not matching value can be found.
     * 
     * @param value
     *            the value to be converted.
     * @return the converted value or absent.
     * @throws NullPointerException
     *             if <code>value</code> is <code>null</code>.
     * @see IdEnums#fromString(String, IdEnum[])
     */
    public static Optional<SipuaRfc3262Flag> fromString(String value) {
        // Lookup is by the backend name, not by the Java constant name.
        return IdEnums.fromString(value, values());
    }

    /**
     * Attempts to convert the string given from the backend to a
     * SipuaRfc3262Flag.
     * <p>
     * The return value is absent if not matching value can be found.
     * 
     * @param value
     *            the value to be converted.
     * @return the converted value or absent.
     * @throws NullPointerException
     *             if <code>value</code> is <code>null</code>.
     * @see IdEnums#fromString(Optional, IdEnum[])
     */
    public static Optional<SipuaRfc3262Flag> fromString(
            Optional<String> value) {
        // Delegates for the optional form; absent input gives absent.
        return IdEnums.fromString(value, values());
    }

    /**
     * Normalizes the given values for easier lookup.
     * 
     * @param values
     *            the values to be normalized.
     * @return the normalized values.
     * @throws NullPointerException
     *             if <code>values</code> or one of its elements is
     *             <code>null</code>.
     */
    public static ImmutableSet<SipuaRfc3262Flag> normalize(
            Iterable<SipuaRfc3262Flag> values) {
        // Fails fast on a null iterable.
        Arguments.checkNotNull(values, "values");

        // No rule links these flags, so INCOMING_REQUIRE and INCOMING_REQUIRED_ALLOW_UNRELIABLE
        // can both survive normalization.
        return Sets.immutableEnumSet(values);
    }

}
