/*
 * Names two API versions as IdEnum constants, with prefixed text names and ids from bit indices 0
 * and 1. Parsing and set normalization follow the same delegating pattern as the other enums.
 */
package de.galberex.xzwo.msgraph;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Represents Microsoft Graph API versions.
 */
public enum MsgraphVersion
    implements IdEnum {

    /**
     * Version 1.0.
     */
    V_1_0(
            "MSGRAPH_VERSION_V_1_0",
            0),

    /**
     * Beta version.
     */
    BETA(
            "MSGRAPH_VERSION_BETA",
            1);

    private final String name;

    private final long id;

    private MsgraphVersion(String name, int idBit) {
        this.name = name;
        this.id = IdEnumSets.id(idBit);
    }

    @Override
    public String toString() {
        // Yields the prefixed name, such as MSGRAPH_VERSION_BETA, rather than the Java constant
        // name BETA.
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<MsgraphVersion> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<MsgraphVersion> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<MsgraphVersion> normalize(
            Iterable<MsgraphVersion> values) {

        Arguments.checkNotNull(values, "values");

        // An empty iterable yields an empty set, and a null element makes Guava throw.
        return Sets.immutableEnumSet(values);
    }
}
