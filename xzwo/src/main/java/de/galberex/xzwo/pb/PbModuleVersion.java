/*
 * Represents a module version of four parts (major, major insert, minor and minor insert) and
 * converts it to and from text of the form major[#insert].minor[#insert]. fromString returns an
 * empty Optional for any malformed or out-of-range part instead of throwing. The constructor
 * throws on null parts or when the compatibility value cannot be computed within int range. The
 * compatibility value merges major and major insert into one number, and isCompatibleTo compares
 * only that value. equals, hashCode and compareTo use all four parts in the order major, major
 * insert, minor, minor insert.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

/**
 * The version of a module. <tt>major#majorInsert.minor#minorInsert</tt>. Where:<br>
 * <ul>
 * <li>major is a valid {@link Count}
 * <li>majorInsert is an int within the range [0, 999]
 * <li>minor is a valid {@link Count}
 * <li>minorInsert is an int within the range [0, 999]
 * </ul>
 * 
 * The minorInsert will be ignored for the compatibility comparison. Two versions are compatible if their compatibility is the
 * same.<br>
 * 
 * Examples:<br>
 * 
 * <tt>
 * 
 * 1.0<br>
 * 45.5<br>
 * 45.5#5<br>
 * 45#4.5<br>
 * 45#4.5#5<br>
 * 
 * </tt>
 * 
 * @see PbModuleVersionInsert
 */
public final class PbModuleVersion implements Comparable<PbModuleVersion> {

    /**
     * Version 0.0 with both inserts zero.
     */
    private static final PbModuleVersion DEFAULT_INSTANCE = new PbModuleVersion(Count.valueOf(0), PbModuleVersionInsert
        .valueOf(0), Count.valueOf(0), PbModuleVersionInsert.valueOf(0));

    public static PbModuleVersion getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PbModuleVersion newInstance(int major, int minor) {
        // Inserts default to zero, e.g. (3, 1) gives 3.1.
        return newInstance(major, 0, minor, 0);
    }

    public static PbModuleVersion newInstance(int major, int majorInsert, int minor, int minorInsert) {
        return newInstance(Count.valueOf(major), PbModuleVersionInsert.valueOf(majorInsert), Count.valueOf(minor), PbModuleVersionInsert
            .valueOf(minorInsert));
    }

    public static PbModuleVersion newInstance(Count major, PbModuleVersionInsert majorInsert, Count minor,
        PbModuleVersionInsert minorInsert) {
        return new PbModuleVersion(major, majorInsert, minor, minorInsert);
    }

    public static Optional<PbModuleVersion> fromString(Optional<String> str) {
        Arguments.checkNotNull(str, "str");
        // An absent string maps to an absent version, so optional inputs can be passed through
        // without a separate check.
        if (!str.isPresent()) {
            return Optional.empty();
        }
        return fromString(str.get());
    }

    public static Optional<PbModuleVersion> fromString(String str) {
        Arguments.checkNotNull(str, "str");
        // <major>[#<major-insert>].<minor>[#<minor-insert>]
        final String[] parts = str.split("\\.");
        // String.split drops trailing empty strings, so "1." gives one part and "1.2.3" gives
        // three; the length check rejects both.
        if (parts.length != 2) {
            return Optional.empty();
        }
        // <major>#<major-insert>
        final String[] majorParts = parts[0].split("#");
        // A part made only of separators, such as "#", splits into zero strings; two or more '#'
        // give more than two strings.
        if ((majorParts.length == 0) || (majorParts.length > 2)) {
            return Optional.empty();
        }
        // <major>
        final Optional<Integers.ParseResult> majorParseResult = Integers.parse(majorParts[0]);
        // Comparing the chars read with the part length means the whole part must be the number,
        // not just a prefix of it.
        if (!majorParseResult.isPresent() || (majorParseResult.get().getCharsRead() != majorParts[0].length())
            || !Count.isOk(majorParseResult.get().intValue())) {
            return Optional.empty();
        }
        final Count major = Count.valueOf(majorParseResult.get().intValue());
        // <major-insert>
        PbModuleVersionInsert majorInsert = PbModuleVersionInsert.valueOf(0);
        if (majorParts.length == 2) {
            final Optional<Integers.ParseResult> majorInsertParseResult = Integers.parse(majorParts[1]);
            // The range check keeps "45#1000.5" an empty result instead of letting
            // PbModuleVersionInsert.valueOf throw for 1000.
            if (!majorInsertParseResult.isPresent()
                || (majorInsertParseResult.get().getCharsRead() != majorParts[1].length())
                || !PbModuleVersionInsert.isOk(majorInsertParseResult.get().intValue())) {
                return Optional.empty();
            }
            majorInsert = PbModuleVersionInsert.valueOf(majorInsertParseResult.get().intValue());
        }
        // <minor>#<minor-insert>
        final String[] minorParts = parts[1].split("#");
        if ((minorParts.length == 0) || (minorParts.length > 2)) {
            return Optional.empty();
        }
        // <minor>
        final Optional<Integers.ParseResult> minorParseResult = Integers.parse(minorParts[0]);
        if (!minorParseResult.isPresent() || (minorParseResult.get().getCharsRead() != minorParts[0].length())
            || !Count.isOk(minorParseResult.get().intValue())) {
            return Optional.empty();
        }
        final Count minor = Count.valueOf(minorParseResult.get().intValue());
        // <minor-insert>
        PbModuleVersionInsert minorInsert = PbModuleVersionInsert.valueOf(0);
        if (minorParts.length == 2) {
            final Optional<Integers.ParseResult> minorInsertParseResult = Integers.parse(minorParts[1]);
            if (!minorInsertParseResult.isPresent()
                || (minorInsertParseResult.get().getCharsRead() != minorParts[1].length())
                || !PbModuleVersionInsert.isOk(minorInsertParseResult.get().intValue())) {
                return Optional.empty();
            }
            minorInsert = PbModuleVersionInsert.valueOf(minorInsertParseResult.get().intValue());
        }
        // For "45#4.5#5" this yields major 45, major insert 4, minor 5, minor insert 5 and
        // compatibility 45004.
        return Optional.of(newInstance(major, majorInsert, minor, minorInsert));
    }

    /**
     * Factor of the major within the compatibility value; above the largest insert.
     */
    private static final int MAJOR_MINOR_DELTA = 1000;

    private final Count major;

    private final PbModuleVersionInsert majorInsert;

    private final Count minor;

    private final PbModuleVersionInsert minorInsert;

    /**
     * This includes the major and the major insert:<br>
     * 
     * <tt>major * 1000 + majorInsert</tt>
     */
    private final Count compatibility;

    private PbModuleVersion(Count major, PbModuleVersionInsert majorInsert, Count minor,
        PbModuleVersionInsert minorInsert) {
        Arguments.checkNotNull(major, "major");
        Arguments.checkNotNull(majorInsert, "majorInsert");
        Arguments.checkNotNull(minor, "minor");
        Arguments.checkNotNull(minorInsert, "minorInsert");
        // check values
        Integers.checkMulOk(major.intValue(), "major.intValue()", MAJOR_MINOR_DELTA, "1000");
        Integers.checkAddOk(major.intValue() * MAJOR_MINOR_DELTA, "major.intValue() * 1000", majorInsert.intValue(), "majorInsert.intValue()");
        this.major = major;
        this.majorInsert = majorInsert;
        this.minor = minor;
        this.minorInsert = minorInsert;
        // Inserts stay below 1000, so different (major, majorInsert) pairs give different values:
        // 45#999 gives 45999, still below 46#0 at 46000.
        this.compatibility = Count.valueOf(major.intValue() * MAJOR_MINOR_DELTA + majorInsert.intValue());
    }

    public Count getMajor() {
        return major;
    }

    public PbModuleVersionInsert getMajorInsert() {
        return majorInsert;
    }

    public Count getMinor() {
        return minor;
    }

    public PbModuleVersionInsert getMinorInsert() {
        return minorInsert;
    }

    public Count getCompatibility() {
        return compatibility;
    }

    public boolean isCompatibleTo(PbModuleVersion other) {
        // Minor and minor insert are ignored: 45#4.5 and 45#4.9#3 both have compatibility 45004
        // and are compatible, while 45.5 (45000) is compatible with neither.
        return compatibility.equals(other.compatibility);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same four parts that equals compares; compatibility is derived from them and
        // left out.
        result = (prime * result) + major.hashCode();
        result = (prime * result) + majorInsert.hashCode();
        result = (prime * result) + minor.hashCode();
        result = (prime * result) + minorInsert.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbModuleVersion)) {
            return false;
        }
        PbModuleVersion other = (PbModuleVersion)obj;
        if (!major.equals(other.major)) {
            return false;
        }
        if (!majorInsert.equals(other.majorInsert)) {
            return false;
        }
        if (!minor.equals(other.minor)) {
            return false;
        }
        if (!minorInsert.equals(other.minorInsert)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(major.intValue());
        // Zero inserts are omitted, so "45#0.5" prints as "45.5", which parses back to an equal
        // version.
        if (majorInsert.intValue() != 0) {
            sb.append('#');
            sb.append(majorInsert.intValue());
        }
        sb.append('.');
        sb.append(minor.intValue());
        if (minorInsert.intValue() != 0) {
            sb.append('#');
            sb.append(minorInsert.intValue());
        }
        return sb.toString();
    }

    @Override
    public int compareTo(PbModuleVersion o) {
        int result;
        // Returns the first nonzero part comparison, so with equal majors 45#4.5 sorts after 45.9:
        // insert 4 exceeds 0 before the minors are looked at.
        result = major.compareTo(o.major);
        if (result != 0) {
            return result;
        }
        result = majorInsert.compareTo(o.majorInsert);
        if (result != 0) {
            return result;
        }
        result = minor.compareTo(o.minor);
        if (result != 0) {
            return result;
        }
        result = minorInsert.compareTo(o.minorInsert);
        if (result != 0) {
            return result;
        }
        return result;
    }
}
