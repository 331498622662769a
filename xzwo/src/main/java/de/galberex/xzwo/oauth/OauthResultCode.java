package de.galberex.xzwo.oauth;

import de.galberex.base.Enums;
import de.galberex.base.Optional;

/**
 * Outcome of an OAuth client. NULL means no outcome yet and AUTHORIZED a granted access token; the
 * remaining codes are the error responses of the authorization server (RFC 6749, 4.1.2.1 and 5.2).
 * toString and fromString both use the OAUTH_RESULT_CODE_ names, so those strings must stay stable
 * for stored data to parse.
 */
public enum OauthResultCode {
    /**
     * NULL is an ordinary constant meaning no outcome yet. It is distinct from a Java null
     * reference and is written and parsed like every other code.
     */
    NULL("OAUTH_RESULT_CODE_NULL"),
    AUTHORIZED("OAUTH_RESULT_CODE_AUTHORIZED"),
    INVALID_REQUEST("OAUTH_RESULT_CODE_INVALID_REQUEST"),
    INVALID_CLIENT("OAUTH_RESULT_CODE_INVALID_CLIENT"),
    INVALID_GRANT("OAUTH_RESULT_CODE_INVALID_GRANT"),
    UNAUTHORIZED_CLIENT("OAUTH_RESULT_CODE_UNAUTHORIZED_CLIENT"),
    UNSUPPORTED_GRANT_TYPE("OAUTH_RESULT_CODE_UNSUPPORTED_GRANT_TYPE"),
    UNSUPPORTED_RESPONSE_TYPE("OAUTH_RESULT_CODE_UNSUPPORTED_RESPONSE_TYPE"),
    INVALID_SCOPE("OAUTH_RESULT_CODE_INVALID_SCOPE"),
    ACCESS_DENIED("OAUTH_RESULT_CODE_ACCESS_DENIED"),
    SERVER_ERROR("OAUTH_RESULT_CODE_SERVER_ERROR"),
    TEMPORARILY_UNAVAILABLE("OAUTH_RESULT_CODE_TEMPORARILY_UNAVAILABLE");

    /**
     * toString, getName and stored data all use this prefixed text rather than the constant name,
     * so renaming a constant alone does not change what is persisted.
     */
    private final String name;

    private OauthResultCode(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public String getName() {
        return name;
    }

    /**
     * Lookup is done by Enums.fromString against all constants. The result is an empty Optional
     * when nothing matches.
     */
    public static Optional<OauthResultCode> fromString(final String value) {
        return Enums.fromString(value, values());
    }

    /**
     * This overload has the same lookup as the String overload, for a value that may be absent.
     */
    public static Optional<OauthResultCode> fromString(final Optional<String> value) {
        return Enums.fromString(value, values());
    }
}
