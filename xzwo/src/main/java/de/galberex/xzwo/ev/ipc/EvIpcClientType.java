/*
 * Lists the client kinds an IPC transport can serve. Each constant carries an external name, which
 * toString returns and the IdEnums lookups match, and a long id derived from a bit position.
 * normalize turns any iterable of these constants into an immutable enum set.
 */
package de.galberex.xzwo.ev.ipc;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum EvIpcClientType implements IdEnum {

    /** Simple Network Management Protocol. */
    SNMP("EV_IPC_CLIENT_TYPE_SNMP", 0),

    /** Windows Management Instrumentation. */
    WMI("EV_IPC_CLIENT_TYPE_WMI", 1);

    private final String name;
    private final long id;

    /**
     * The bit passed in (0 for SNMP, 1 for WMI) is turned into the id by IdEnumSets.id. Two
     * constants given the same bit would get the same id, so each new constant needs a bit of its
     * own.
     */
    private EvIpcClientType(final String name, final int bit) {
        this.name = name;
        id = IdEnumSets.id(bit);
    }

    @Override
    public String toString() {
        return name;
    }

    @Override
    public long id() {
        return id;
    }

    public static Optional<EvIpcClientType> fromString(final String string) {
        return IdEnums.fromString(string, values());
    }

    public static Optional<EvIpcClientType> fromString(final Optional<String> optional) {
        return IdEnums.fromString(optional, values());
    }

    /**
     * Guava's immutableEnumSet drops duplicates and iterates in declaration order, so SNMP, WMI,
     * SNMP comes back as the set {SNMP, WMI}.
     */
    public static ImmutableSet<EvIpcClientType> normalize(final Iterable<EvIpcClientType> values) {
        Arguments.checkNotNull(values, "values");
        return Sets.immutableEnumSet(values);
    }

}
