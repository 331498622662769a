package de.galberex.xzwo.tr;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * Flags whose ids come from bit positions via IdEnumSets.id, so several can be combined in one
 * flag set. Keep each bit distinct and unchanged once values have been stored.
 */
public enum TrAnchorFlag implements IdEnum {

    /**
     * Use.
     */
    USE("TR_ANCHOR_FLAG_USE", 0),

    /**
     * Manage.
     */
    MANAGE("TR_ANCHOR_FLAG_MANAGE", 1),

    /**
     * Wrap.
     */
    WRAP("TR_ANCHOR_FLAG_WRAP", 2),

    /**
     * Parent.
     */
    PARENT("TR_ANCHOR_FLAG_PARENT", 3),

    /**
     * Child.
     */
    CHILD("TR_ANCHOR_FLAG_CHILD", 4);

    /**
     * Canonical normalized set of anchor flags with only "use".
     */
    public static final ImmutableSet<TrAnchorFlag> USES = Sets.immutableEnumSet(
            USE, PARENT);

    /**
     * Canonical normalized set of anchor flags with only "manage".
     */
    public static final ImmutableSet<TrAnchorFlag> MANAGES
            = Sets.immutableEnumSet(MANAGE, PARENT);

    /**
     * Canonical normalized set of anchor flags with only "wrap".
     */
    public static final ImmutableSet<TrAnchorFlag> WRAPS
            = Sets.immutableEnumSet(WRAP, PARENT);


    /**
     * Canonical normalized set of anchor flags with only "use".
     */
    public static final ImmutableSet<TrAnchorFlag> USED
            = Sets.immutableEnumSet(USE, CHILD);

    /**
     * Canonical normalized set of anchor flags with only "manage".
     */
    public static final ImmutableSet<TrAnchorFlag> MANAGED
            = Sets.immutableEnumSet(MANAGE, CHILD);

    /**
     * Canonical normalized set of anchor flags with only "wrap".
     */
    public static final ImmutableSet<TrAnchorFlag> WRAPPED
            = Sets.immutableEnumSet(WRAP, CHILD);


    /**
     * Ready-made flag sets built from the normalized sets above, so callers need not rebuild them
     * on each use.
     */
    public static final PbFlagSet<TrAnchorFlag> USES_FLAG_SET
            = PbFlagSet.of(USES);

    public static final PbFlagSet<TrAnchorFlag> MANAGES_FLAG_SET
            = PbFlagSet.of(MANAGES);

    public static final PbFlagSet<TrAnchorFlag> WRAPS_FLAG_SET
            = PbFlagSet.of(WRAPS);


    public static final PbFlagSet<TrAnchorFlag> USED_FLAG_SET
            = PbFlagSet.of(USED);

    public static final PbFlagSet<TrAnchorFlag> MANAGED_FLAG_SET
            = PbFlagSet.of(MANAGED);

    public static final PbFlagSet<TrAnchorFlag> WRAPPED_FLAG_SET
            = PbFlagSet.of(WRAPPED);


    private final String name;
    private final long id;

    /**
     * The bit is turned into the id here; the name is what toString returns and what fromString
     * matches.
     */
    private TrAnchorFlag(String name, int bit) {
        this.name = name;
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
     * Looks up a constant from a string through IdEnums over all values; the result is empty when
     * nothing matches.
     */
    public static Optional<TrAnchorFlag> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<TrAnchorFlag> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    /**
     * Returns an immutable enum set, so duplicates collapse and iteration follows declaration
     * order. A null iterable is rejected.
     */
    public static ImmutableSet<TrAnchorFlag> normalize(
            Iterable<TrAnchorFlag> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }

}
