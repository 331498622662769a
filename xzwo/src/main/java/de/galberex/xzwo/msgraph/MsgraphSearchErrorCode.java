/*
 * Lists seven search failure codes: DNS and channel failures, HTTP, tenant and privilege problems,
 * and a catch-all. Each code has a prefixed text name and an id from IdEnumSets. Parsing goes
 * through IdEnums against values(), and normalize builds an immutable enum set from any iterable.
 */
package de.galberex.xzwo.msgraph;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum MsgraphSearchErrorCode
    implements IdEnum {

    DNS_FAILED(
            "MSGRAPH_SEARCH_ERROR_CODE_DNS_FAILED",
            0),

    TCP_CHANNEL_FAILED(
            "MSGRAPH_SEARCH_ERROR_CODE_TCP_CHANNEL_FAILED",
            1),

    TLS_CHANNEL_FAILED(
            "MSGRAPH_SEARCH_ERROR_CODE_TLS_CHANNEL_FAILED",
            2),

    HTTP_FAILED(
            "MSGRAPH_SEARCH_ERROR_CODE_HTTP_FAILED",
            3),

    INVALID_TENANT_ID(
            "MSGRAPH_SEARCH_ERROR_CODE_INVALID_TENANT_ID",
            4),

    MISSING_PRIVILEGES(
            "MSGRAPH_SEARCH_ERROR_CODE_MISSING_PRIVILEGES",
            5),

    UNSPECIFIED_ERROR(
            "MSGRAPH_SEARCH_ERROR_CODE_UNSPECIFIED_ERROR",
            6);

    private final String name;

    private final long id;

    /**
     * Bit indices run from 0 to 6 with no gaps, one per constant.
     */
    private MsgraphSearchErrorCode(String name, int idBit) {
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

    public static Optional<MsgraphSearchErrorCode> fromString(String value) {
        return IdEnums.fromString(value, values());
    }

    public static Optional<MsgraphSearchErrorCode> fromString(
            Optional<String> value) {
        return IdEnums.fromString(value, values());
    }

    public static ImmutableSet<MsgraphSearchErrorCode> normalize(
            Iterable<MsgraphSearchErrorCode> values) {

        // A null iterable is rejected here. Guava's immutableEnumSet then drops duplicates and
        // orders members by declaration, so [HTTP_FAILED, DNS_FAILED, HTTP_FAILED] becomes
        // {DNS_FAILED, HTTP_FAILED}.
        Arguments.checkNotNull(values, "values");

        return Sets.immutableEnumSet(values);
    }
}
