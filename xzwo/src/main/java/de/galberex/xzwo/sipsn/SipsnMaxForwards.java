/*
 * Represents a Max-Forwards count limited to the range 0 to 255. Instances for 0 through 99 are
 * built once in a static block and shared by valueOf. Values from 100 to 255 get a new object on
 * each call, so callers must compare with equals, not ==. The fromInt variants return empty for
 * out-of-range values, while valueOf with such a value throws IllegalArgumentException from the
 * constructor.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class SipsnMaxForwards implements Comparable<SipsnMaxForwards> {
    
    /**
     * Holds 100 entries, index equal to value. Every index lies inside the 0 to 255 range, so
     * building the cache cannot throw.
     */
    private static final SipsnMaxForwards[] CACHE = new SipsnMaxForwards[100];
    static {
        for (int i = 0; i < CACHE.length; i++) {
            CACHE[i] = new SipsnMaxForwards(i);
        }
    }
    
    private final int value;
    
    public static SipsnMaxForwards valueOf(int maxForwards) {
        // valueOf(70) returns the shared cached object, and valueOf(200) builds a new one.
        // valueOf(300) and valueOf(-1) fall through to the constructor, which throws.
        if (0 <= maxForwards && maxForwards < CACHE.length) {
            return CACHE[maxForwards];
        }
        
        return new SipsnMaxForwards(maxForwards);
    }
    
    public static Optional<SipsnMaxForwards> fromInt(Optional<Integer> intValue) {
        Arguments.checkNotNull(intValue, "intValue");
        
        if (!intValue.isPresent()) {
            return Optional.empty();
        }
        
        return fromInt(intValue.get().intValue());
    }
    
    public static Optional<SipsnMaxForwards> fromInt(int intValue) {
        // Checking the range first keeps valueOf from throwing, so invalid input gives empty.
        if (!isOk(intValue)) {
            return Optional.empty();
        }
        
        return Optional.of(valueOf(intValue));
    }
    
    public static boolean isOk(int maxForwards) {
        return maxForwards >= 0 && maxForwards <= 255;
    }
    
    private SipsnMaxForwards(int maxForwards) {
        checkOk(maxForwards);
        
        value = maxForwards;
    }
    
    public int intValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        // The count itself serves as the hash, which is consistent with equals.
        return value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnMaxForwards)) {
            return false;
        }
        
        final SipsnMaxForwards other = (SipsnMaxForwards) obj;
        
        if (value != other.value) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return Integer.toString(value);
    }
    
    @Override
    public int compareTo(SipsnMaxForwards o) {
        return Integers.compare(value, o.value);
    }
    
    private void checkOk(int maxForwards) {
        if (!isOk(maxForwards)) {
            throw new IllegalArgumentException("Invalid sipsn max forwards: " + maxForwards);
        }
    }
    
}
