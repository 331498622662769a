/*
 * Values enter through decode, which parses text with Double.parseDouble and truncates it to
 * thousandths, or through newInstance from an int. fromString wraps decode and turns its
 * IllegalArgumentException into empty. encode writes the value with exactly three decimals, while
 * toString gives the raw int. Equality, hashing and ordering compare the int, so the invalid
 * instance sorts below every valid one.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * A qvalue, held as an integer in thousandths (0 to 1000); -1 denotes the invalid instance.
 *
 * <pre>
 * qvalue         =  ( "0" [ "." 0*3DIGIT ] )
 *                   / ( "1" [ "." 0*3("0") ] )
 * </pre>
 */
public final class SipsnQvalue implements Comparable<SipsnQvalue> {
    
    /**
     * This is both the text that decode maps to the invalid instance and the text that encode
     * writes for it.
     */
    private static final String INVALID_INSTANCE_STR = "-1";
    
    private final int qvalue;
    
    public static final SipsnQvalue newInstance(int qvalue) {
        // -1 is routed here because the range check in the other constructor would reject it.
        if (qvalue == -1) {
            return newInvalidInstance();
        }
        
        return new SipsnQvalue(qvalue);
    }
    
    public static final SipsnQvalue newInvalidInstance() {
        return new SipsnQvalue();
    }
    
    public static final Optional<SipsnQvalue> fromString(Optional<String> qvalue) {
        Arguments.checkNotNull(qvalue, "qvalue");
        
        if (!qvalue.isPresent()) {
            return Optional.empty();
        }
        
        return fromString(qvalue.get());
    }
    
    public static final Optional<SipsnQvalue> fromString(String qvalue) {
        Arguments.checkNotNull(qvalue, "qvalue");
        
        try {
            return Optional.of(decode(qvalue));
        } catch (IllegalArgumentException e) {
            return Optional.empty();
        }
    }
    
    public static SipsnQvalue decode(String qValueStr) {
        Arguments.checkNotNull(qValueStr, "qValueStr");
        
        if (qValueStr.equals(INVALID_INSTANCE_STR)) {
            return newInvalidInstance();
        }
        
        // Longer strings are refused before parsing. For example, "0.0005" has six characters and
        // is rejected rather than truncated to 0.
        if (qValueStr.length() > 5) {
            throw new IllegalArgumentException("Invalid value for the \"q\" parameter: " + qValueStr);
        }
        
        double d;
        try {
            // parseDouble accepts more than the qvalue grammar. For example, "1e-1" has length 4
            // and parses to 0.1, which gives 100.
            d = Double.parseDouble(qValueStr);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid value for the \"q\" parameter: " + qValueStr);
        }
        
        // The cast truncates toward zero: "0.5" gives 500 and "1" gives 1000. "1.5" gives 1500,
        // which newInstance then rejects with IllegalArgumentException.
        final int intValue = (int) (d * 1000d);
        
        return newInstance(intValue);
    }
    
    public static boolean isOk(int qvalue) {
        return qvalue >= 0 && qvalue <= 1000;
    }
    
    /**
     * This constructor skips the range check; it exists only to build the -1 invalid instance.
     */
    private SipsnQvalue() {
        qvalue = -1;
    }
    
    private SipsnQvalue(int qvalue) {
        if (!isOk(qvalue)) {
            throw new IllegalArgumentException("Invalid value for the \"q\" parameter: " + qvalue);
        }
        
        this.qvalue = qvalue;
    }
    
    public int intValue() {
        return qvalue;
    }
    
    public boolean isInvalidInstance() {
        // -1 invalid instance
        return qvalue == -1;
    }
    
    public String encode() {
        if (isInvalidInstance()) {
            return INVALID_INSTANCE_STR;
        }
        
        final StringBuilder sb = new StringBuilder();
        
        int tempValue = this.qvalue;
        
        // normalize all to 3.decimal places
        for (int i = 0; i < 4; i++) {
            if (i == 3) {
                sb.insert(0, '.');
            }
            
            sb.insert(0, tempValue % 10);
            tempValue /= 10;
        }
        
        return sb.toString();
    }
    
    @Override
    public int hashCode() {
        return qvalue;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!(obj instanceof SipsnQvalue)) {
            return false;
        }
        
        final SipsnQvalue other = (SipsnQvalue) obj;
        
        if (intValue() != other.intValue()) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        // This returns the thousandths count (for example "500"), not the decimal form that encode
        // produces.
        return Integer.toString(qvalue);
    }
    
    @Override
    public int compareTo(SipsnQvalue other) {
        final int iA = intValue();
        final int iB = other.intValue();
        if (iA > iB) {
            return 1;
        } else if (iA < iB) {
            return -1;
        }
        return 0;
    }
}
