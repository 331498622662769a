/*
 * Enumerates the eight HTTP request methods, with ids running from 0 for DELETE to 7 for TRACE.
 * The ids follow declaration order rather than alphabetical order. Each constant pairs a string
 * key, returned by toString, with a numeric id returned by id() for IdEnum. Both fromString
 * overloads look up a constant through IdEnums over all values and return an Optional.
 */
package de.galberex.xzwo.http;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum HttpRequestType implements IdEnum {

    DELETE("HTTP_REQUEST_TYPE_DELETE", 0L),

    GET("HTTP_REQUEST_TYPE_GET", 1L),

    HEAD("HTTP_REQUEST_TYPE_HEAD", 2L),

    POST("HTTP_REQUEST_TYPE_POST", 3L),

    PUT("HTTP_REQUEST_TYPE_PUT", 4L),

    CONNECT("HTTP_REQUEST_TYPE_CONNECT", 5L),

    OPTIONS("HTTP_REQUEST_TYPE_OPTIONS", 6L),

    TRACE("HTTP_REQUEST_TYPE_TRACE", 7L);

    private final String name;
    private final long id;

    private HttpRequestType(final String name, final long id) {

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

    public static Optional<HttpRequestType> fromString(final String s) {

        return IdEnums.fromString(s, values());
    }

    public static Optional<HttpRequestType> fromString(final Optional<String> s) {

        return IdEnums.fromString(s, values());
    }
}
