package de.galberex.xzwo.siprt.plain;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Route behaviour flags; some are only meaningful when a parent flag is set, which normalize
 * enforces.
 */
public enum SiprtPlainFlag implements IdEnum {
    
    /**
     * Priority over OPTIONS.
     */
    FLOW("SIPRT_PLAIN_FLAG_FLOW", 1),
    
    /**
     * Instance-specific flow by using a public address saved in the Contact
     * header of a REGISTER.
     */
    FLOW_PRIVATE("SIPRT_PLAIN_FLAG_FLOW_PRIVATE", 1 << 1),
    
    OPTIONS("SIPRT_PLAIN_FLAG_OPTIONS", 1 << 2),
    
    /**
     * Priority over the other OPTIONS criteria.
     */
    OPTIONS_LOAD("SIPRT_PLAIN_FLAG_OPTIONS_LOAD", 1 << 3),
    
    /**
     * Does not update metrics.
     */
    OPTIONS_DOWN_ONLY("SIPRT_PLAIN_FLAG_OPTIONS_DOWN_ONLY", 1 << 4),
    
    /**
     * Uses SIP address from the contact header field as a destination address.
     */
    OPTIONS_FLOW_ADDRESS("SIPRT_PLAIN_FLAG_OPTIONS_FLOW_ADDRESS", 1 << 5),
    
    LYNC_MASTER_DOMAIN_NAME("SIPRT_PLAIN_FLAG_LYNC_MASTER_DOMAIN_NAME", 1 << 6),
    
    LYNC_INCOMING("SIPRT_PLAIN_FLAG_LYNC_INCOMING", 1 << 7);
    
    private final String name;
    private final long id;
    
    private SiprtPlainFlag(final String name, final long id) {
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
    public static Optional<SiprtPlainFlag> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }
    
    public static Optional<SiprtPlainFlag> fromString(
            final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }
    
    /**
     * Removes all dependent flags if a parent is unset.
     */
    public static ImmutableSet<SiprtPlainFlag> normalize(
            final Iterable<SiprtPlainFlag> values) {
        
        Arguments.checkNotNull(values, "values");
        // The input is copied into an EnumSet so that duplicates vanish and each membership test
        // is cheap.
        final EnumSet<SiprtPlainFlag> oldValues = EnumSets.copyOf(values,
                SiprtPlainFlag.class);
        final ImmutableSet.Builder<SiprtPlainFlag> newValuesBuilder =
                ImmutableSet.builder();
        
        if (oldValues.contains(FLOW)) {
            newValuesBuilder.add(FLOW);
            // FLOW_PRIVATE is kept only while FLOW is present; without FLOW it is dropped.
            if (oldValues.contains(FLOW_PRIVATE)) {
                newValuesBuilder.add(FLOW_PRIVATE);
            }
        }
        
        if (oldValues.contains(OPTIONS)) {
            newValuesBuilder.add(OPTIONS);
            // At most one OPTIONS sub-flag survives, chosen in the order LOAD, DOWN_ONLY,
            // FLOW_ADDRESS. For example, {OPTIONS, OPTIONS_DOWN_ONLY, OPTIONS_FLOW_ADDRESS}
            // becomes {OPTIONS, OPTIONS_DOWN_ONLY}, and all of them are dropped if OPTIONS is
            // absent.
            if (oldValues.contains(OPTIONS_LOAD)) {
                newValuesBuilder.add(OPTIONS_LOAD);
            } else if (oldValues.contains(OPTIONS_DOWN_ONLY)) {
                newValuesBuilder.add(OPTIONS_DOWN_ONLY);
            } else if (oldValues.contains(OPTIONS_FLOW_ADDRESS)) {
                newValuesBuilder.add(OPTIONS_FLOW_ADDRESS);
            }
        }
        
        // The LYNC flags have no parent and pass through unchanged.
        if (oldValues.contains(LYNC_MASTER_DOMAIN_NAME)) {
            newValuesBuilder.add(LYNC_MASTER_DOMAIN_NAME);
        }
        
        if (oldValues.contains(LYNC_INCOMING)) {
            newValuesBuilder.add(LYNC_INCOMING);
        }
        
        // The builder adds in a fixed order, so the result's iteration order is FLOW,
        // FLOW_PRIVATE, OPTIONS, and so on, whatever the input order was.
        return newValuesBuilder.build();
    }
    
}
