/*
 * Enumerates five signing algorithm choices for JSON Web Tokens: none, two HMAC variants and two
 * RSA variants. Each constant pairs a string key, returned by toString, with an id from 0 to 4,
 * returned by id() for IdEnum. Both fromString overloads pass the input and every constant to
 * IdEnums and return an Optional result.
 */
package de.galberex.xzwo.http;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum HttpJsonWebTokenAlgFlag implements IdEnum {

    NONE("HTTP_JSON_WEB_TOKEN_ALG_FLAG_NONE", 0L),

    HS_256("HTTP_JSON_WEB_TOKEN_ALG_FLAG_HS_256", 1L),

    HS_512("HTTP_JSON_WEB_TOKEN_ALG_FLAG_HS_512", 2L),

    RS_256("HTTP_JSON_WEB_TOKEN_ALG_FLAG_RS_256", 3L),

    RS_512("HTTP_JSON_WEB_TOKEN_ALG_FLAG_RS_512", 4L);

    private final String name;
    private final long id;

    private HttpJsonWebTokenAlgFlag(final String name, final long id) {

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

    public static Optional<HttpJsonWebTokenAlgFlag> fromString(final String s) {

        return IdEnums.fromString(s, values());
    }

    public static Optional<HttpJsonWebTokenAlgFlag> fromString(final Optional<String> s) {

        return IdEnums.fromString(s, values());
    }
}
