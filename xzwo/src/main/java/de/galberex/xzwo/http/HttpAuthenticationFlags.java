/*
 * Enumerates two HTTP authentication schemes, basic and digest, each with a string key and a
 * numeric id as IdEnum requires. toString yields the key and id() yields the number. Both
 * fromString overloads resolve their input through IdEnums over all constants and return an
 * Optional.
 */
package de.galberex.xzwo.http;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum HttpAuthenticationFlags implements IdEnum {

    BASIC("HTTP_AUTHENTICATION_FLAG_BASIC", 0L),

    DIGEST("HTTP_AUTHENTICATION_FLAG_DIGEST", 1L);

    private final String name;
    private final long id;

    private HttpAuthenticationFlags(final String name, final long id) {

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

    public static Optional<HttpAuthenticationFlags> fromString(final String s) {

        return IdEnums.fromString(s, values());
    }

    public static Optional<HttpAuthenticationFlags> fromString(final Optional<String> s) {

        return IdEnums.fromString(s, values());
    }
}
