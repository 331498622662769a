/*
 * Enumerates four client states. Each state carries a prefixed text name and an id that IdEnumSets
 * computes from a bit index between 0 and 3. String lookups and set normalization are delegated to
 * the shared IdEnums and Guava helpers, so this enum itself only supplies its constants.
 */
package de.galberex.xzwo.msgraph;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MsgraphClientState
    implements IdEnum {

    IDLE(
            "MSGRAPH_CLIENT_STATE_IDLE",
            0),

    AUTHENTICATING(
            "MSGRAPH_CLIENT_STATE_AUTHENTICATING",
            1),

    AUTHENTICATED(
            "MSGRAPH_CLIENT_STATE_AUTHENTICATED",
            2),

    ERROR(
            "MSGRAPH_CLIENT_STATE_ERROR",
            3);

    private final String name;

    private final long id;

    /**
     * Each constant passes a distinct bit index, so ids are computed from indices 0, 1, 2 and 3 in
     * declaration order.
     */
    private MsgraphClientState(String name, int idBit) {
        this.name = name;
        this.id = IdEnumSets.id(idBit);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<MsgraphClientState> fromString(String value) {
        // Passing values() lets IdEnums search all four constants.
        return IdEnums.fromString(value, values());
    }

    public static Optional<MsgraphClientState> fromString(Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<MsgraphClientState> normalize(
            Iterable<MsgraphClientState> values) {

        Arguments.checkNotNull(values, "values");

        return Sets.immutableEnumSet(values);
    }
}
