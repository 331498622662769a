/*
 * Models HTTP status codes as shared value objects for the numeric range 100 to 999. Named
 * constants carry a reason phrase. During class initialization the static block puts each constant
 * into a 900-slot array by its code and fills every other slot with a phrase-less instance, so
 * there is exactly one instance per code. newInstance and the two fromInt methods read from that
 * array: the first throws for a code out of range, the others return an empty Optional. Five
 * sorted sets group the named constants by class; the static block merges them into
 * KNOWN_STATUS_CODES and turns the whole array into ALL_STATUS_CODES.
 */
package de.galberex.xzwo.http;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

import java.util.HashSet;

/**
 * Instances are immutable and are only created inside this class, because every constructor is
 * private; callers get them through the constants, newInstance or fromInt.
 */
public final class HttpStatusCode implements Comparable<HttpStatusCode>
{

    /**
     * Inclusive lower bound for every accepted code; isOk, the constructor, the CACHE size and the
     * CACHE index offset all derive from this and MAX_STATUS_CODE_INT, so changing either resizes
     * the cache and shifts every index.
     */
    public static final int MIN_STATUS_CODE_INT = 100;

    /**
     * Inclusive upper bound. Every named constant below must lie within the two bounds, because
     * the constructor rejects out-of-range codes, and an exception thrown while building a static
     * field makes class initialization fail.
     */
    public static final int MAX_STATUS_CODE_INT = 999;

    // 1xx: INFORMATIONAL

    public static final HttpStatusCode CONTINUE = new HttpStatusCode(100, "Continue");
    /**
     * The named constants are built in textual order, before the sets and the static block that
     * use them; a new constant must be declared above those uses, or they would read it as null.
     */
    public static final HttpStatusCode SWITCHING_PROTOCOLS = new HttpStatusCode(101, "Switching Protocols");
    public static final HttpStatusCode PROCESSING = new HttpStatusCode(102, "Processing");

    // 2xx: SUCCESS

    public static final HttpStatusCode OK = new HttpStatusCode(200, "OK");
    public static final HttpStatusCode CREATED = new HttpStatusCode(201, "Created");
    public static final HttpStatusCode ACCEPTED = new HttpStatusCode(202, "Accepted");
    public static final HttpStatusCode NON_AUTHORITATIVE_INFORMATION = new HttpStatusCode(203, "Non-Authoritative Information");
    public static final HttpStatusCode NO_CONTENT = new HttpStatusCode(204, "No Content");
    public static final HttpStatusCode RESET_CONTENT = new HttpStatusCode(205, "Reset Content");
    public static final HttpStatusCode PARTIAL_CONTENT = new HttpStatusCode(206, "Partial Content");
    public static final HttpStatusCode MULTI_STATUS = new HttpStatusCode(207, "Multi-Status");
    public static final HttpStatusCode HTTP_STATUS_CODE_ALREADY_REPORTED = new HttpStatusCode(208, "Already Reported");
    public static final HttpStatusCode IM_USED = new HttpStatusCode(226, "IM Used");

    // 3xx: REDIRECTION

    public static final HttpStatusCode MULTIPLE_CHOICES = new HttpStatusCode(300, "Multiple choices");
    public static final HttpStatusCode MOVED_PERMANENTLY = new HttpStatusCode(301, "Moved permanently");
    public static final HttpStatusCode FOUND = new HttpStatusCode(302, "Found");
    public static final HttpStatusCode SEE_OTHER = new HttpStatusCode(303, "See Other");
    public static final HttpStatusCode NOT_MODIFIED = new HttpStatusCode(304, "Not Modified");
    public static final HttpStatusCode USE_PROXY = new HttpStatusCode(305, "Use Proxy");
    public static final HttpStatusCode SWITCH_PROXY = new HttpStatusCode(306, "Switch Proxy");
    public static final HttpStatusCode TEMPORARY_REDIRECT = new HttpStatusCode(307, "Temporary Redirect");
    public static final HttpStatusCode PERMANENT_REDIRECT = new HttpStatusCode(308, "Permanent Redirect");

    // 4xx: CLIENT ERROR

    public static final HttpStatusCode BAD_REQUEST = new HttpStatusCode(400, "Bad request");
    public static final HttpStatusCode UNAUTHORIZED = new HttpStatusCode(401, "Unauthorized");
    public static final HttpStatusCode PAYMENT_REQUIRED = new HttpStatusCode(402, "Payment required");
    public static final HttpStatusCode FORBIDDEN = new HttpStatusCode(403, "Forbidden");
    public static final HttpStatusCode NOT_FOUND = new HttpStatusCode(404, "Not found");
    public static final HttpStatusCode METHOD_NOT_ALLOWED = new HttpStatusCode(405, "Method not allowed");
    public static final HttpStatusCode NOT_ACCEPTABLE = new HttpStatusCode(406, "Not acceptable");
    public static final HttpStatusCode PROXY_AUTHENTICATION_REQUIRED = new HttpStatusCode(407, "Proxy authentication required");
    public static final HttpStatusCode REQUEST_TIMEOUT = new HttpStatusCode(408, "Request timeout");
    public static final HttpStatusCode CONFLICT = new HttpStatusCode(409, "Conflict");
    public static final HttpStatusCode GONE = new HttpStatusCode(410, "Gone");
    public static final HttpStatusCode LENGTH_REQUIRED = new HttpStatusCode(411, "Length required");
    public static final HttpStatusCode PRECONDITION_FAILED = new HttpStatusCode(412, "Precondition Failed");
    public static final HttpStatusCode REQUEST_ENTITY_TOO_LARGE = new HttpStatusCode(413, "Request Entity Too Large");
    public static final HttpStatusCode REQUEST_URL_TOO_LONG = new HttpStatusCode(414, "Request URL Too Long");
    public static final HttpStatusCode UNSUPPORTED_MEDIA_TYPE = new HttpStatusCode(415, "Unsupported media type");
    public static final HttpStatusCode REQUESTED_RANGE_NOT_SATISFIABLE = new HttpStatusCode(416, "Requested Range Not Satisfiable");
    public static final HttpStatusCode EXPECTATION_FAILED = new HttpStatusCode(417, "Expectation Failed");
    public static final HttpStatusCode I_AM_A_TEAPOT = new HttpStatusCode(418, "I'm a teapot");
    public static final HttpStatusCode AUTHENTICATION_TIMEOUT = new HttpStatusCode(419, "Authentication Timeout");
    public static final HttpStatusCode VARIOUS_DIFFERENT = new HttpStatusCode(420, "Method Failure / Enhance Your Calm / Policy Not Fulfilled");
    public static final HttpStatusCode THERE_ARE_TOO_MANY_CONNECTIONS_FROM_YOUR_INTERNET_ADDRESS = new HttpStatusCode(421, "There Are Too Many Connections From Your Internet Address");
    public static final HttpStatusCode UNPROCESSABLE_ENTITY = new HttpStatusCode(422, "Unprocessable Entity");
    public static final HttpStatusCode LOCKED = new HttpStatusCode(423, "Locked");
    public static final HttpStatusCode FAILED_DEPENDENCY = new HttpStatusCode(424, "Failed Dependency");
    public static final HttpStatusCode UNORDERED_COLLECTION = new HttpStatusCode(425, "Unordered Collection");
    public static final HttpStatusCode UPGRADE_REQUIRED = new HttpStatusCode(426, "Upgrade Required");
    public static final HttpStatusCode PRECONDITION_REQUIRED = new HttpStatusCode(428, "Precondition Required");
    public static final HttpStatusCode TOO_MANY_REQUESTS = new HttpStatusCode(429, "Too Many Requests");
    public static final HttpStatusCode REQUEST_HEADER_TOO_LARGE = new HttpStatusCode(431, "Request Header Fields Too Large");
    public static final HttpStatusCode LOGIN_TIMEOUT = new HttpStatusCode(440, "Login Timeout");
    public static final HttpStatusCode NO_RESPONSE = new HttpStatusCode(444, "No Response");
    public static final HttpStatusCode THE_REQUEST_SHOULD_BE_RETRIED_AFTER_DOING_THE_APPROPRIATE_ACTION = new HttpStatusCode(449, "The Request Should Be Retried After Doing The Appropriate Action");
    public static final HttpStatusCode BLOCKED_BY_PARENTAL_CONTROLS = new HttpStatusCode(450, "Blocked By Parental Controls");
    public static final HttpStatusCode UNAVAILABLE_FOR_LEGAL_REASONS = new HttpStatusCode(451, "Unavailable For Legal Reasons");
    public static final HttpStatusCode REQUEST_HEADER_TOO_LARGE_NGINX = new HttpStatusCode(494, "Request Header Too Large");
    public static final HttpStatusCode CERT_ERROR = new HttpStatusCode(495, "Cert Error");
    public static final HttpStatusCode NO_CERT = new HttpStatusCode(496, "No Cert");
    public static final HttpStatusCode HTTP_TO_HTTPS = new HttpStatusCode(497, "HTTP to HTTPS");
    public static final HttpStatusCode TOKEN_EXPIRED_OR_INVALID = new HttpStatusCode(498, "Token Expired/Invalid");
    public static final HttpStatusCode CLIENT_CLOSED_REQUEST = new HttpStatusCode(499, "Client Closed Request / Token Required");

    // 5xx: SERVER ERROR

    public static final HttpStatusCode INTERNAL_SERVER_ERROR = new HttpStatusCode(500, "Internal server error");
    public static final HttpStatusCode NOT_IMPLEMENTED = new HttpStatusCode(501, "Not implemented");
    public static final HttpStatusCode BAD_GATEWAY = new HttpStatusCode(502, "Bad gateway");
    public static final HttpStatusCode SERVICE_UNAVAILABLE = new HttpStatusCode(503, "Service unavailable");
    public static final HttpStatusCode GATEWAY_TIMEOUT = new HttpStatusCode(504, "Gateway Timeout");
    public static final HttpStatusCode HTTP_VERSION_NOT_SUPPORTED = new HttpStatusCode(505, "HTTP Version Not Supported");
    public static final HttpStatusCode VARIANT_ALSO_NEGOTIATES = new HttpStatusCode(506, "Variant Also Negotiates");
    public static final HttpStatusCode INSUFFICIENT_STORAGE = new HttpStatusCode(507, "Insufficient Storage");
    public static final HttpStatusCode LOOP_DETECTED = new HttpStatusCode(508, "Loop Detected");
    public static final HttpStatusCode BANDWIDTH_LIMIT_EXCEEDED = new HttpStatusCode(509, "Bandwidth Limit Exceeded");
    public static final HttpStatusCode NOT_EXTENDED = new HttpStatusCode(510, "Not Extended");
    public static final HttpStatusCode NETWORK_AUTHENTICATION_REQUIRED = new HttpStatusCode(511, "Network Authentication Required");
    public static final HttpStatusCode ORIGIN_ERROR = new HttpStatusCode(520, "Origin Error");
    public static final HttpStatusCode WEB_SERVER_IS_DOWN = new HttpStatusCode(521, "Web Server Is Down");
    public static final HttpStatusCode CONNECTION_TIMED_OUT = new HttpStatusCode(522, "Connection Timed out");
    public static final HttpStatusCode PROXY_DECLINED_REQUEST = new HttpStatusCode(523, "Proxy Declined Request");
    public static final HttpStatusCode A_TIMEOUT_OCCURRED = new HttpStatusCode(524, "A Timeout Occurred");
    public static final HttpStatusCode NETWORK_READ_TIMEOUT_ERROR = new HttpStatusCode(598, "Network Read Timeout Error");
    public static final HttpStatusCode NETWORK_CONNECT_TIMEOUT_ERROR = new HttpStatusCode(599, "Network Connect Timeout Error");

    /**
     * ImmutableSortedSet.of sorts the listed constants through compareTo, that is by code, so the
     * listing order here does not matter; if two entries share a code, only the first is kept.
     */
    public static final ImmutableSortedSet<HttpStatusCode> KNOWN_INFORMATIONAL_STATUS_CODES = ImmutableSortedSet.of(
            CONTINUE,
            SWITCHING_PROTOCOLS,
            PROCESSING
    );

    public static final ImmutableSortedSet<HttpStatusCode> KNOWN_SUCCESS_STATUS_CODES = ImmutableSortedSet.of(
            OK,
            CREATED,
            ACCEPTED,
            NON_AUTHORITATIVE_INFORMATION,
            NO_CONTENT,
            RESET_CONTENT,
            PARTIAL_CONTENT,
            MULTI_STATUS,
            HTTP_STATUS_CODE_ALREADY_REPORTED,
            IM_USED
    );

    public static final ImmutableSortedSet<HttpStatusCode> KNOWN_REDIRECTION_STATUS_CODES = ImmutableSortedSet.of(
            MULTIPLE_CHOICES,
            MOVED_PERMANENTLY,
            FOUND,
            SEE_OTHER,
            NOT_MODIFIED,
            USE_PROXY,
            SWITCH_PROXY,
            TEMPORARY_REDIRECT,
            PERMANENT_REDIRECT
    );

    /**
     * Adding a named constant takes three edits: the declaration, an entry in the matching set
     * here, and a CACHE assignment in the static block. Without the set entry the code is missing
     * from KNOWN_STATUS_CODES. Without the CACHE line the fill loop gives that slot a separate
     * phrase-less instance, and newInstance returns it instead of the constant: equal by code, but
     * with no reason phrase.
     */
    public static final ImmutableSortedSet<HttpStatusCode> KNOWN_CLIENT_ERROR_STATUS_CODES = ImmutableSortedSet.of(
            BAD_REQUEST,
            UNAUTHORIZED,
            PAYMENT_REQUIRED,
            FORBIDDEN,
            NOT_FOUND,
            METHOD_NOT_ALLOWED,
            NOT_ACCEPTABLE,
            PROXY_AUTHENTICATION_REQUIRED,
            REQUEST_TIMEOUT,
            CONFLICT,
            GONE,
            LENGTH_REQUIRED,
            PRECONDITION_FAILED,
            REQUEST_ENTITY_TOO_LARGE,
            REQUEST_URL_TOO_LONG,
            UNSUPPORTED_MEDIA_TYPE,
            REQUESTED_RANGE_NOT_SATISFIABLE,
            EXPECTATION_FAILED,
            I_AM_A_TEAPOT,
            // The authentication has timed out.
            AUTHENTICATION_TIMEOUT,
            VARIOUS_DIFFERENT,
            THERE_ARE_TOO_MANY_CONNECTIONS_FROM_YOUR_INTERNET_ADDRESS,
            UNPROCESSABLE_ENTITY,
            LOCKED,
            FAILED_DEPENDENCY,
            UNORDERED_COLLECTION,
            UPGRADE_REQUIRED,
            PRECONDITION_REQUIRED,
            TOO_MANY_REQUESTS,
            REQUEST_HEADER_TOO_LARGE,
            LOGIN_TIMEOUT,
            NO_RESPONSE,
            THE_REQUEST_SHOULD_BE_RETRIED_AFTER_DOING_THE_APPROPRIATE_ACTION,
            BLOCKED_BY_PARENTAL_CONTROLS,
            UNAVAILABLE_FOR_LEGAL_REASONS,
            REQUEST_HEADER_TOO_LARGE_NGINX,
            CERT_ERROR,
            NO_CERT,
            HTTP_TO_HTTPS,
            TOKEN_EXPIRED_OR_INVALID,
            CLIENT_CLOSED_REQUEST
    );

    /**
     * Holds only the codes from 500 to 599 that have a constant; codes from 600 to 999 have no
     * constant and belong to no KNOWN_ set, though they are still valid and present in
     * ALL_STATUS_CODES.
     */
    public static final ImmutableSortedSet<HttpStatusCode> KNOWN_SERVER_ERROR_STATUS_CODES = ImmutableSortedSet.of(
            INTERNAL_SERVER_ERROR,
            NOT_IMPLEMENTED,
            BAD_GATEWAY,
            SERVICE_UNAVAILABLE,
            GATEWAY_TIMEOUT,
            HTTP_VERSION_NOT_SUPPORTED,
            VARIANT_ALSO_NEGOTIATES,
            INSUFFICIENT_STORAGE,
            LOOP_DETECTED,
            BANDWIDTH_LIMIT_EXCEEDED,
            NOT_EXTENDED,
            NETWORK_AUTHENTICATION_REQUIRED,
            ORIGIN_ERROR,
            WEB_SERVER_IS_DOWN,
            CONNECTION_TIMED_OUT,
            PROXY_DECLINED_REQUEST,
            A_TIMEOUT_OCCURRED,
            NETWORK_READ_TIMEOUT_ERROR,
            NETWORK_CONNECT_TIMEOUT_ERROR
    );

    /**
     * Assigned in the static block as the union of the five KNOWN_ sets: 3 + 10 + 9 + 41 + 19 = 82
     * codes, sorted by code.
     */
    public static final ImmutableSortedSet<HttpStatusCode> KNOWN_STATUS_CODES;
    
    /**
     * Assigned in the static block from CACHE, so it holds all 900 codes from 100 to 999,
     * including the 818 that have no reason phrase.
     */
    public static final ImmutableSortedSet<HttpStatusCode> ALL_STATUS_CODES;

    /**
     * Holds one shared instance per code, indexed by code minus MIN_STATUS_CODE_INT: 999 - 100 + 1
     * = 900 slots, with 100 at index 0 and 999 at index 899.
     */
    private static final HttpStatusCode[] CACHE = new HttpStatusCode[MAX_STATUS_CODE_INT - MIN_STATUS_CODE_INT + 1];

    /**
     * Runs after every static field declared above it has been initialized, CACHE included,
     * because Java initializes static fields and blocks in textual order; the blank finals
     * KNOWN_STATUS_CODES and ALL_STATUS_CODES must each be assigned exactly once here.
     */
    static
    {
        // Each named constant goes into the slot given by its code minus the lower bound, e.g.
        // NOT_FOUND with 404 lands at index 304; these assignments must come before the fill loop,
        // which only fills empty slots.
        CACHE[(CONTINUE.intValue() - MIN_STATUS_CODE_INT)] = CONTINUE;
        CACHE[(SWITCHING_PROTOCOLS.intValue() - MIN_STATUS_CODE_INT)] = SWITCHING_PROTOCOLS;
        CACHE[(PROCESSING.intValue() - MIN_STATUS_CODE_INT)] = PROCESSING;

        CACHE[(OK.intValue() - MIN_STATUS_CODE_INT)] = OK;
        CACHE[(CREATED.intValue() - MIN_STATUS_CODE_INT)] = CREATED;
        CACHE[(ACCEPTED.intValue() - MIN_STATUS_CODE_INT)] = ACCEPTED;
        CACHE[(NON_AUTHORITATIVE_INFORMATION.intValue() - MIN_STATUS_CODE_INT)] = NON_AUTHORITATIVE_INFORMATION;
        CACHE[(NO_CONTENT.intValue() - MIN_STATUS_CODE_INT)] = NO_CONTENT;
        CACHE[(RESET_CONTENT.intValue() - MIN_STATUS_CODE_INT)] = RESET_CONTENT;
        CACHE[(PARTIAL_CONTENT.intValue() - MIN_STATUS_CODE_INT)] = PARTIAL_CONTENT;
        CACHE[(MULTI_STATUS.intValue() - MIN_STATUS_CODE_INT)] = MULTI_STATUS;
        CACHE[(HTTP_STATUS_CODE_ALREADY_REPORTED.intValue() - MIN_STATUS_CODE_INT)] = HTTP_STATUS_CODE_ALREADY_REPORTED;
        CACHE[(IM_USED.intValue() - MIN_STATUS_CODE_INT)] = IM_USED;

        CACHE[(MULTIPLE_CHOICES.intValue() - MIN_STATUS_CODE_INT)] = MULTIPLE_CHOICES;
        CACHE[(MOVED_PERMANENTLY.intValue() - MIN_STATUS_CODE_INT)] = MOVED_PERMANENTLY;
        CACHE[(FOUND.intValue() - MIN_STATUS_CODE_INT)] = FOUND;
        CACHE[(SEE_OTHER.intValue() - MIN_STATUS_CODE_INT)] = SEE_OTHER;
        CACHE[(NOT_MODIFIED.intValue() - MIN_STATUS_CODE_INT)] = NOT_MODIFIED;
        CACHE[(USE_PROXY.intValue() - MIN_STATUS_CODE_INT)] = USE_PROXY;
        CACHE[(SWITCH_PROXY.intValue() - MIN_STATUS_CODE_INT)] = SWITCH_PROXY;
        CACHE[(TEMPORARY_REDIRECT.intValue() - MIN_STATUS_CODE_INT)] = TEMPORARY_REDIRECT;
        CACHE[(PERMANENT_REDIRECT.intValue() - MIN_STATUS_CODE_INT)] = PERMANENT_REDIRECT;

        CACHE[(BAD_REQUEST.intValue() - MIN_STATUS_CODE_INT)] = BAD_REQUEST;
        CACHE[(UNAUTHORIZED.intValue() - MIN_STATUS_CODE_INT)] = UNAUTHORIZED;
        CACHE[(PAYMENT_REQUIRED.intValue() - MIN_STATUS_CODE_INT)] = PAYMENT_REQUIRED;
        CACHE[(FORBIDDEN.intValue() - MIN_STATUS_CODE_INT)] = FORBIDDEN;
        CACHE[(NOT_FOUND.intValue() - MIN_STATUS_CODE_INT)] = NOT_FOUND;
        CACHE[(METHOD_NOT_ALLOWED.intValue() - MIN_STATUS_CODE_INT)] = METHOD_NOT_ALLOWED;
        CACHE[(NOT_ACCEPTABLE.intValue() - MIN_STATUS_CODE_INT)] = NOT_ACCEPTABLE;
        CACHE[(PROXY_AUTHENTICATION_REQUIRED.intValue() - MIN_STATUS_CODE_INT)] = PROXY_AUTHENTICATION_REQUIRED;
        CACHE[(REQUEST_TIMEOUT.intValue() - MIN_STATUS_CODE_INT)] = REQUEST_TIMEOUT;
        CACHE[(CONFLICT.intValue() - MIN_STATUS_CODE_INT)] = CONFLICT;
        CACHE[(GONE.intValue() - MIN_STATUS_CODE_INT)] = GONE;
        CACHE[(LENGTH_REQUIRED.intValue() - MIN_STATUS_CODE_INT)] = LENGTH_REQUIRED;
        CACHE[(PRECONDITION_FAILED.intValue() - MIN_STATUS_CODE_INT)] = PRECONDITION_FAILED;
        CACHE[(REQUEST_ENTITY_TOO_LARGE.intValue() - MIN_STATUS_CODE_INT)] = REQUEST_ENTITY_TOO_LARGE;
        CACHE[(REQUEST_URL_TOO_LONG.intValue() - MIN_STATUS_CODE_INT)] = REQUEST_URL_TOO_LONG;
        CACHE[(UNSUPPORTED_MEDIA_TYPE.intValue() - MIN_STATUS_CODE_INT)] = UNSUPPORTED_MEDIA_TYPE;
        CACHE[(REQUESTED_RANGE_NOT_SATISFIABLE.intValue() - MIN_STATUS_CODE_INT)] = REQUESTED_RANGE_NOT_SATISFIABLE;
        CACHE[(EXPECTATION_FAILED.intValue() - MIN_STATUS_CODE_INT)] = EXPECTATION_FAILED;
        CACHE[(I_AM_A_TEAPOT.intValue() - MIN_STATUS_CODE_INT)] = I_AM_A_TEAPOT;
        CACHE[(AUTHENTICATION_TIMEOUT.intValue() - MIN_STATUS_CODE_INT)] = AUTHENTICATION_TIMEOUT;
        CACHE[(VARIOUS_DIFFERENT.intValue() - MIN_STATUS_CODE_INT)] = VARIOUS_DIFFERENT;
        CACHE[(THERE_ARE_TOO_MANY_CONNECTIONS_FROM_YOUR_INTERNET_ADDRESS.intValue() - MIN_STATUS_CODE_INT)] = THERE_ARE_TOO_MANY_CONNECTIONS_FROM_YOUR_INTERNET_ADDRESS;
        CACHE[(UNPROCESSABLE_ENTITY.intValue() - MIN_STATUS_CODE_INT)] = UNPROCESSABLE_ENTITY;
        CACHE[(LOCKED.intValue() - MIN_STATUS_CODE_INT)] = LOCKED;
        CACHE[(FAILED_DEPENDENCY.intValue() - MIN_STATUS_CODE_INT)] = FAILED_DEPENDENCY;
        CACHE[(UNORDERED_COLLECTION.intValue() - MIN_STATUS_CODE_INT)] = UNORDERED_COLLECTION;
        CACHE[(UPGRADE_REQUIRED.intValue() - MIN_STATUS_CODE_INT)] = UPGRADE_REQUIRED;
        CACHE[(PRECONDITION_REQUIRED.intValue() - MIN_STATUS_CODE_INT)] = PRECONDITION_REQUIRED;
        CACHE[(TOO_MANY_REQUESTS.intValue() - MIN_STATUS_CODE_INT)] = TOO_MANY_REQUESTS;
        CACHE[(REQUEST_HEADER_TOO_LARGE.intValue() - MIN_STATUS_CODE_INT)] = REQUEST_HEADER_TOO_LARGE;
        CACHE[(LOGIN_TIMEOUT.intValue() - MIN_STATUS_CODE_INT)] = LOGIN_TIMEOUT;
        CACHE[(NO_RESPONSE.intValue() - MIN_STATUS_CODE_INT)] = NO_RESPONSE;
        CACHE[(
            THE_REQUEST_SHOULD_BE_RETRIED_AFTER_DOING_THE_APPROPRIATE_ACTION.intValue() - MIN_STATUS_CODE_INT)] = THE_REQUEST_SHOULD_BE_RETRIED_AFTER_DOING_THE_APPROPRIATE_ACTION;
        CACHE[(BLOCKED_BY_PARENTAL_CONTROLS.intValue() - MIN_STATUS_CODE_INT)] = BLOCKED_BY_PARENTAL_CONTROLS;
        CACHE[(UNAVAILABLE_FOR_LEGAL_REASONS.intValue() - MIN_STATUS_CODE_INT)] = UNAVAILABLE_FOR_LEGAL_REASONS;
        CACHE[(REQUEST_HEADER_TOO_LARGE_NGINX.intValue() - MIN_STATUS_CODE_INT)] = REQUEST_HEADER_TOO_LARGE_NGINX;
        CACHE[(CERT_ERROR.intValue() - MIN_STATUS_CODE_INT)] = CERT_ERROR;
        CACHE[(NO_CERT.intValue() - MIN_STATUS_CODE_INT)] = NO_CERT;
        CACHE[(HTTP_TO_HTTPS.intValue() - MIN_STATUS_CODE_INT)] = HTTP_TO_HTTPS;
        CACHE[(TOKEN_EXPIRED_OR_INVALID.intValue() - MIN_STATUS_CODE_INT)] = TOKEN_EXPIRED_OR_INVALID;
        CACHE[(
            CLIENT_CLOSED_REQUEST.intValue() - MIN_STATUS_CODE_INT)] = CLIENT_CLOSED_REQUEST;

        CACHE[(INTERNAL_SERVER_ERROR.intValue() - MIN_STATUS_CODE_INT)] = INTERNAL_SERVER_ERROR;
        CACHE[(NOT_IMPLEMENTED.intValue() - MIN_STATUS_CODE_INT)] = NOT_IMPLEMENTED;
        CACHE[(BAD_GATEWAY.intValue() - MIN_STATUS_CODE_INT)] = BAD_GATEWAY;
        CACHE[(SERVICE_UNAVAILABLE.intValue() - MIN_STATUS_CODE_INT)] = SERVICE_UNAVAILABLE;
        CACHE[(GATEWAY_TIMEOUT.intValue() - MIN_STATUS_CODE_INT)] = GATEWAY_TIMEOUT;
        CACHE[(HTTP_VERSION_NOT_SUPPORTED.intValue() - MIN_STATUS_CODE_INT)] = HTTP_VERSION_NOT_SUPPORTED;
        CACHE[(VARIANT_ALSO_NEGOTIATES.intValue() - MIN_STATUS_CODE_INT)] = VARIANT_ALSO_NEGOTIATES;
        CACHE[(INSUFFICIENT_STORAGE.intValue() - MIN_STATUS_CODE_INT)] = INSUFFICIENT_STORAGE;
        CACHE[(LOOP_DETECTED.intValue() - MIN_STATUS_CODE_INT)] = LOOP_DETECTED;
        CACHE[(BANDWIDTH_LIMIT_EXCEEDED.intValue() - MIN_STATUS_CODE_INT)] = BANDWIDTH_LIMIT_EXCEEDED;
        CACHE[(NOT_EXTENDED.intValue() - MIN_STATUS_CODE_INT)] = NOT_EXTENDED;
        CACHE[(NETWORK_AUTHENTICATION_REQUIRED.intValue() - MIN_STATUS_CODE_INT)] = NETWORK_AUTHENTICATION_REQUIRED;
        CACHE[(ORIGIN_ERROR.intValue() - MIN_STATUS_CODE_INT)] = ORIGIN_ERROR;
        CACHE[(WEB_SERVER_IS_DOWN.intValue() - MIN_STATUS_CODE_INT)] = WEB_SERVER_IS_DOWN;
        CACHE[(CONNECTION_TIMED_OUT.intValue() - MIN_STATUS_CODE_INT)] = CONNECTION_TIMED_OUT;
        CACHE[(PROXY_DECLINED_REQUEST.intValue() - MIN_STATUS_CODE_INT)] = PROXY_DECLINED_REQUEST;
        CACHE[(A_TIMEOUT_OCCURRED.intValue() - MIN_STATUS_CODE_INT)] = A_TIMEOUT_OCCURRED;
        CACHE[(NETWORK_READ_TIMEOUT_ERROR.intValue() - MIN_STATUS_CODE_INT)] = NETWORK_READ_TIMEOUT_ERROR;
        CACHE[(NETWORK_CONNECT_TIMEOUT_ERROR.intValue() - MIN_STATUS_CODE_INT)] = NETWORK_CONNECT_TIMEOUT_ERROR;

        // Gives each slot not claimed by a named constant its own instance with an empty reason
        // phrase, e.g. index 199 becomes code 299; afterwards no slot is null, which newInstance
        // and the copy into ALL_STATUS_CODES both depend on.
        for (int i = 0; i < CACHE.length; i++)
        {
            // The null test keeps the named constants in place, so the constant and newInstance
            // return the same object for a known code.
            if (null == CACHE[i])
                CACHE[i] = new HttpStatusCode(i + MIN_STATUS_CODE_INT);
        }
        
        // Initialize KNOWN_STATUS_CODES and ALL_STATUS_CODES from
        // the above.
        HashSet<HttpStatusCode> knownStatusCodesBuilder = new HashSet<>();
        // A HashSet merges the five groups using equals and hashCode, which compare only the code,
        // so a code listed in two groups appears once.
        knownStatusCodesBuilder.addAll(KNOWN_INFORMATIONAL_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_SUCCESS_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_REDIRECTION_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_CLIENT_ERROR_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_SERVER_ERROR_STATUS_CODES);
        // copyOf sorts the merged set by compareTo, giving ascending code order whatever the
        // HashSet iteration order was.
        KNOWN_STATUS_CODES = ImmutableSortedSet.copyOf(knownStatusCodesBuilder);
        // Guava's immutable collections reject null elements, so this copy would fail if the fill
        // loop had left any slot empty; the array is indexed by code, so it is already in
        // ascending order.
        ALL_STATUS_CODES = ImmutableSortedSet.copyOf(CACHE);
    }

    /**
     * Returns the shared instance rather than creating one: 404 gives the NOT_FOUND constant and
     * 299 gives the phrase-less instance from the fill loop. Codes outside 100 to 999 throw
     * IllegalArgumentException before the array is indexed, so no ArrayIndexOutOfBoundsException
     * can occur.
     */
    public static final HttpStatusCode newInstance(int statusCode)
    {
        if (!isOk(statusCode))
            throw new IllegalArgumentException("Invalid status code: " + statusCode);
        return CACHE[statusCode - MIN_STATUS_CODE_INT];
    }

    /**
     * Passes a present value on to fromInt(int), so an out-of-range value such as 42 yields an
     * empty result instead of an exception; an empty argument also yields an empty result.
     */
    public static Optional<HttpStatusCode> fromInt(Optional<Integer> statusCode)
    {
        // The argument itself goes through Arguments.checkNotNull before isPresent is called on
        // it.
        Arguments.checkNotNull(statusCode, "statusCode");
        if (statusCode.isPresent())
        {
            // get() returns an Integer, which is not an Optional, so this call resolves to the int
            // overload by unboxing rather than recursing into this method.
            return fromInt(statusCode.get());
        }
        else
            return Optional.empty();
    }

    /**
     * Non-throwing form of newInstance: 503 gives SERVICE_UNAVAILABLE, while 99 or 1000 give an
     * empty Optional.
     */
    public static final Optional<HttpStatusCode> fromInt(int statusCode)
    {
        if (isOk(statusCode))
            return Optional.of(newInstance(statusCode));
        else
            return Optional.empty();
    }

    /**
     * Tests only that the code lies in the accepted range 100 to 999, not that it is a success
     * code: isOk(404) and isOk(700) are both true, and isOk(1000) is false.
     */
    public static final boolean isOk(int statusCode)
    {
        return MIN_STATUS_CODE_INT <= statusCode && statusCode <= MAX_STATUS_CODE_INT;
    }

    /**
     * Builds generic text from the code alone and ignores any reason phrase the instance holds, so
     * NOT_FOUND also yields "Unknown reason 404". The branches pad values below 10 with two zeros
     * and values below 100 with one, so the number always has at least three digits; a null
     * argument throws NullPointerException at the first intValue call.
     */
    public static String getReasonPhraseDefault(HttpStatusCode statusCode)
    {
        if (statusCode.intValue() < 10)
            return "Unknown reason 00" + statusCode.intValue();
        else if (statusCode.intValue() < 100)
            return "Unknown reason 0" + statusCode.intValue();
        else
            return "Unknown reason " + statusCode.intValue();
    }

    /**
     * The numeric code, always within 100 to 999 because the constructor checks it; equals,
     * hashCode, compareTo and toString use only this field.
     */
    private final int statusCode;
    /**
     * Present for the named constants and empty for the instances the fill loop in the static
     * block creates.
     */
    private final Optional<String> reasonPhrase;

    /**
     * Used only by the fill loop in the static block, for codes without a named constant.
     */
    private HttpStatusCode(int statusCode)
    {
        this(statusCode, Optional.empty());
    }

    /**
     * Used by every named constant declaration.
     */
    private HttpStatusCode(int statusCode, String reasonPhrase)
    {
        this(statusCode, Optional.of(reasonPhrase));
    }

    /**
     * Every construction passes through here, so the range check holds for every instance; the
     * check runs before any field is assigned.
     */
    private HttpStatusCode(int statusCode, Optional<String> reasonPhrase)
    {
        if (!isOk(statusCode))
            throw new IllegalArgumentException("Invalid status code: " + statusCode);
        Arguments.checkNotNull(reasonPhrase, "reasonPhrase");
        
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
    }

    /**
     * Returns the raw code; the static block uses this value minus MIN_STATUS_CODE_INT as the
     * CACHE index.
     */
    public int intValue()
    {
        return this.statusCode;
    }

    public boolean isInformational()
    {
        // The five class tests split the range by hundreds and never overlap; codes from 600 to
        // 999, which isOk accepts, make all five return false.
        return 100 <= this.statusCode && this.statusCode <= 199;
    }

    public boolean isSuccess()
    {
        return 200 <= this.statusCode && this.statusCode <= 299;
    }

    public boolean isRedirection()
    {
        return 300 <= this.statusCode && this.statusCode <= 399;
    }

    public boolean isClientError()
    {
        return 400 <= this.statusCode && this.statusCode <= 499;
    }

    public boolean isServerError()
    {
        // Example: 599 is a server error, while 600 is valid yet falls in no class.
        return 500 <= this.statusCode && this.statusCode <= 599;
    }

    /**
     * Empty for codes without a named constant; getReasonPhraseDefault can produce generic text
     * for those.
     */
    public Optional<String> getReasonPhrase()
    {
        return reasonPhrase;
    }

    @Override
    public int hashCode()
    {
        // Returns the code itself, which matches equals because both use only the code; distinct
        // codes never share a hash.
        return statusCode;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Each code has a single shared instance, so this identity check settles the common case.
        if (this == obj)
            return true;
        if (!(obj instanceof HttpStatusCode))
            return false;
        HttpStatusCode other = (HttpStatusCode) obj;
        // The reason phrase is not compared, so two objects with the same code are equal even if
        // only one has a phrase.
        if (this.statusCode != other.statusCode)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // Returns only the digits, e.g. "404" for NOT_FOUND, without the reason phrase.
        return Integer.toString(statusCode);
    }

    @Override
    public int compareTo(HttpStatusCode other)
    {
        // Delegates to Integers.compare on the two codes, and the ImmutableSortedSet fields take
        // their order from this; a null argument throws NullPointerException when its field is
        // read.
        return Integers.compare(statusCode, other.statusCode);
    }

}
