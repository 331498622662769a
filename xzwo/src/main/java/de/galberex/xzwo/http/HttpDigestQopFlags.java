/*
 * Enumerates the quality-of-protection choices for HTTP digest authentication, none and auth, with
 * ids 0 and 1. Each constant pairs a string key, returned by toString, with a numeric id returned
 * by id() for IdEnum. Lookup from a string goes through IdEnums and yields an Optional.
 */
package de.galberex.xzwo.http;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum HttpDigestQopFlags implements IdEnum {

    NONE("HTTP_DIGEST_QOP_FLAG_NONE", 0L),

    AUTH("HTTP_DIGEST_QOP_FLAG_AUTH", 1L);

    private final String name;
    private final long id;

    private HttpDigestQopFlags(final String name, final long id) {

        this.name = name;
        this.id = id;
    }

    @Override
    public String toString() {

        return this.name;
    }

    @Override
    public long id() {

        return this.id;
    }

    public static Optional<HttpDigestQopFlags> fromString(final String s) {

        return IdEnums.fromString(s, values());
    }

    public static Optional<HttpDigestQopFlags> fromString(final Optional<String> s) {

        return IdEnums.fromString(s, values());
    }
}
