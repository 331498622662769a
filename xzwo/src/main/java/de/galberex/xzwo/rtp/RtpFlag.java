/*
 * Defines RTP behaviour flags, each holding an id that IdEnumSets.id derives from a distinct bit
 * position. Text lookup is delegated to IdEnums. normalize turns any iterable of flags into an
 * immutable enum set.
 */
package de.galberex.xzwo.rtp;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RtpFlag implements IdEnum {

    AMBIGUOUS_SETUP("RTP_FLAG_AMBIGUOUS_SETUP", 0),

    MASTER_SSRC("RTP_FLAG_MASTER_SSRC", 1),

    RESET_SEC_ROC_RECEIVE_RECEIVE_KEYS("RTP_FLAG_RESET_SEC_ROC_RECEIVE_RECEIVE_KEYS", 2),

    RESET_SEC_ROC_RECEIVE_SEND_KEYS("RTP_FLAG_RESET_SEC_ROC_RECEIVE_SEND_KEYS", 3),

    RESET_SEC_ROC_SEND_RECEIVE_KEYS("RTP_FLAG_RESET_SEC_ROC_SEND_RECEIVE_KEYS", 4),

    RESET_SEC_ROC_SEND_SEND_KEYS("RTP_FLAG_RESET_SEC_ROC_SEND_SEND_KEYS", 5),

    DONT_SEND_RTCP("RTP_FLAG_DONT_SEND_RTCP", 6),

    ;

    private final String name;
    private final long id;

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    /**
     * The second argument is a bit position (0 to 6), not an id. Giving two constants the same
     * position would give them the same stored id.
     */
    private RtpFlag(final String name, final int bit) {
        this.name = name;
        this.id = IdEnumSets.id(bit);
    }

    public static Optional<RtpFlag> fromString(final String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<RtpFlag> fromString(final Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Arguments.checkNotNull rejects a null iterable first. Guava then collapses duplicates, and
     * the returned set iterates in declaration order, so two iterables holding the same flags in
     * any order give equal sets.
     */
    public static ImmutableSet<RtpFlag> normalize(final Iterable<RtpFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }
}
