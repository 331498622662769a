/*
 * Enumerates three digest algorithms for HTTP digest authentication, each with a string key and a
 * numeric id as IdEnum requires. toString gives the key and id() the number. Both fromString
 * overloads pass the input and all constants to IdEnums and return an Optional.
 */
package de.galberex.xzwo.http;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum HttpDigestAlgorithmFlags implements IdEnum {

    SHA_512_256("HTTP_DIGEST_ALGORITHM_FLAG_SHA_512_256", 0L),

    /**
     * The ids step by two (0, 2, 4) rather than by one, so anything keyed on id() sees exactly
     * these values.
     */
    SHA_256("HTTP_DIGEST_ALGORITHM_FLAG_SHA_256", 2L),

    MD5("HTTP_DIGEST_ALGORITHM_FLAG_MD5", 4L);

    private final String name;
    private final long id;

    private HttpDigestAlgorithmFlags(final String name, final long id) {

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

    public static Optional<HttpDigestAlgorithmFlags> fromString(final String s) {

        return IdEnums.fromString(s, values());
    }

    public static Optional<HttpDigestAlgorithmFlags> fromString(final Optional<String> s) {

        return IdEnums.fromString(s, values());
    }
}
