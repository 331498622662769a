package de.galberex.xzwo.sipbn;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * <p>
 * The privacy values represent the values specified as "Privacy" tag values of the "Privacy" header.</p>
 * 
 * <p>
 * <strong>Remarks:</strong>
 * <ul>
 * <li>The names of privacy values correspond to the names specified in RFC 3323 where possible:</li>
 * <ul>
 * <li>The prefix SIPBN_PRIVACY_RFC3323_ refers to RFC 3323.</li>
 * <li>The prefix SIPBN_PRIVACY_RFC3325_ refers to RFC 3325.</li>
 * <li>The prefix SIPBN_PRIVACY_RFC7044_ refers to RFC 7044.</li>
 * </ul>
 * <li>The privacy values of RFC 3323 and RFC 3325 describe the privacy requirements of a <i>pre-existing</i> trust relationship.
 * Requesting privacy via those values only works properly if a trust relationship has already been established.</li>
 * </ul>
 * </p>
 * 
 * <p>
 * Privacy values are encoded as follows:
 * <ul>
 * <li>"user" is SIPBN_PRIVACY_RFC3323_USER</li>
 * <li>"header" is SIPBN_PRIVACY_RFC3323_HEADER</li>
 * <li>"session" is SIPBN_PRIVACY_RFC3323_SESSION</li>
 * <li>"none" is SIPBN_PRIVACY_RFC3323_NONE</li>
 * <li>"critical" is SIPBN_PRIVACY_RFC3323_CRITICAL</li>
 * <li>"id" is SIPBN_PRIVACY_RFC3325_ID</li>
 * <li>"history" is SIPBN_PRIVACY_RFC7044_HISTORY</li>
 * </ul>
 * </p>
 */
public enum SipbnPrivacy implements IdEnum {

    /**
     * Declaration order is the iteration order of every set that normalize returns.
     */
    RFC3323_USER("SIPBN_PRIVACY_RFC3323_USER", 0),
    RFC3323_HEADER("SIPBN_PRIVACY_RFC3323_HEADER", 1),
    RFC3323_SESSION("SIPBN_PRIVACY_RFC3323_SESSION", 2),
    RFC3323_NONE("SIPBN_PRIVACY_RFC3323_NONE", 3),
    RFC3323_CRITICAL("SIPBN_PRIVACY_RFC3323_CRITICAL", 4),
    RFC3325_ID("SIPBN_PRIVACY_RFC3325_ID", 5),
    RFC7044_HISTORY("SIPBN_PRIVACY_RFC7044_HISTORY", 6);

    private final String name;
    private final long id;

    /**
     * The listed number is passed through IdEnumSets.id, so id() returns that result rather than
     * the number itself.
     */
    private SipbnPrivacy(String name, int idBit) {
        this.name = name;
        this.id = IdEnumSets.id(idBit);
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public long id() {
        return this.id;
    }

    public static Optional<SipbnPrivacy> fromString(String value) {
        return IdEnums.fromString(value, SipbnPrivacy.values());
    }

    public static Optional<SipbnPrivacy> fromString(Optional<String> value) {
        return IdEnums.fromString(value, SipbnPrivacy.values());
    }

    /**
     * Copies the input, then drops NONE only if it appears alongside another value. {NONE} stays
     * {NONE}, {NONE, USER} becomes {USER}, and an empty input stays empty.
     */
    public static ImmutableSet<SipbnPrivacy> normalize(Iterable<SipbnPrivacy> values) {
        Arguments.checkNotNull(values, "values");

        EnumSet<SipbnPrivacy> newValues = EnumSets.copyOf(values, SipbnPrivacy.class);

        // "none" is dropped when combined with any other privacy value
        if ((newValues.size() > 1) && newValues.contains(RFC3323_NONE)) {
            newValues.remove(RFC3323_NONE);
        }

        // Both branches yield the same elements. The input itself is passed on only when it is a
        // Set equal to the copy, for example when nothing was removed.
        return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
    }
}
