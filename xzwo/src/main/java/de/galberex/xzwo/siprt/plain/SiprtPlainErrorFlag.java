package de.galberex.xzwo.siprt.plain;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Flags controlling what happens to a destination when a SIP request through it fails; each
 * literal maps to one bit of an id-based set.
 */
public enum SiprtPlainErrorFlag implements IdEnum {
    /**
     * Destination goes down on error.
     */
    DOWN("SIPRT_PLAIN_ERROR_FLAG_DOWN", 0),
    
    /**
     * Destination goes down on error with a timeout defined by the Retry-After
     * header field.
     */
    DOWN_RETRY_AFTER("SIPRT_PLAIN_ERROR_FLAG_DOWN_RETRY_AFTER", 1),
    
    /**
     * Use next route in the list of routes on error.
     */
    FAILOVER("SIPRT_PLAIN_ERROR_FLAG_FAILOVER", 2),
    
    /**
     * Ignore further routes for incoming calls on error.
     */
    TERMINATE_INCOMING("SIPRT_PLAIN_ERROR_FLAG_TERMINATE_INCOMING", 3),
    
    /**
     * Ignore further routes for outgoing calls on error.
     */
    TERMINATE_OUTGOING("SIPRT_PLAIN_ERROR_FLAG_TERMINATE_OUTGOING", 4);
    
    private final String name;
    private final long id;
    
    private SiprtPlainErrorFlag(final String name, final int bit) {
        this.name = name;
        // The constructor takes a bit position, not a mask, and IdEnumSets derives the id from it;
        // SiprtPlainFlag instead passes ready-made masks.
        this.id = IdEnumSets.id(bit);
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
     * Converts the given value to the corresponding enum literal according to the
     * naming convention of this class.
     *
     * @param value
     *            the (case-sensitive) value to convert.
     * @return the corresponding enum literal or {@code Optional.absent()} if the
     *         conversion fails.
     *
     * @see #toString()
     */
    public static Optional<SiprtPlainErrorFlag> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }
    
    public static Optional<SiprtPlainErrorFlag> fromString(
            final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
    
    /**
     * Unlike SiprtPlainFlag.normalize, no dependency rules apply here; duplicates collapse and the
     * result is an immutable set in declaration order.
     */
    public static ImmutableSet<SiprtPlainErrorFlag> normalize(
            final Iterable<SiprtPlainErrorFlag> values) {
        // A null iterable is rejected up front rather than failing inside the set copy.
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
    
}
