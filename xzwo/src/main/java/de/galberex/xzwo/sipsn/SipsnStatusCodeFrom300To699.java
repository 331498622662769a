/*
 * Wraps a SipsnStatusCode whose category is redirection, client error, server error or global
 * failure, and hands out one shared instance per such code. The static block builds CACHE from
 * every SipsnStatusCode that passes the category check. It then derives the per-category sets,
 * their union and the full set, all from CACHE lookups. The private constructor is only called
 * from that block, so every instance callers get comes from CACHE. The factories and fromInt look
 * codes up there, and the instance methods just delegate to the wrapped code.
 */
package de.galberex.xzwo.sipsn;

import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A SIPSN status code from 300 to 699.
 */
public final class SipsnStatusCodeFrom300To699
        implements Comparable<SipsnStatusCodeFrom300To699> {

    /**
     * Inclusive bounds used only by isOk(int); isOk(SipsnStatusCode) decides by category and does
     * not read them.
     */
    public static final int MIN_STATUS_CODE_INT = 300;
    public static final int MAX_STATUS_CODE_INT = 699;

    /**
     * Each set holds CACHE instances and is sorted by compareTo, which means by the wrapped
     * SipsnStatusCode's order.
     */
    public static final ImmutableSortedSet<SipsnStatusCodeFrom300To699> KNOWN_REDIRECTION_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom300To699> KNOWN_CLIENT_ERROR_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom300To699> KNOWN_SERVER_ERROR_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom300To699> KNOWN_GLOBAL_FAILURE_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom300To699> KNOWN_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom300To699> ALL_STATUS_CODES;

    /**
     * Keyed by the wrapped code and sorted by its natural order; holds exactly one wrapper for
     * each code in SipsnStatusCode.ALL_STATUS_CODES that passes the category check.
     */
    private static final ImmutableSortedMap<SipsnStatusCode, SipsnStatusCodeFrom300To699> CACHE;

    static {
        // initialize CACHE first!
        final Map<SipsnStatusCode, SipsnStatusCodeFrom300To699> cacheBuilder = new HashMap<SipsnStatusCode, SipsnStatusCodeFrom300To699>();
        // Only codes accepted by isOk(SipsnStatusCode) get an entry, so the constructor's own
        // check cannot throw here.
        for (final SipsnStatusCode statusCode : SipsnStatusCode.ALL_STATUS_CODES) {
            if (isOk(statusCode)) {
                cacheBuilder.put(statusCode, new SipsnStatusCodeFrom300To699(statusCode));
            }
        }
        CACHE = ImmutableSortedMap.copyOf(cacheBuilder);

        // The category loops add CACHE.get results rather than new wrappers, so these sets share
        // the same instances as ALL_STATUS_CODES.
        final Set<SipsnStatusCodeFrom300To699> knownRedirectionStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom300To699>();
        for (final SipsnStatusCode statusCode : SipsnStatusCode.KNOWN_REDIRECTION_STATUS_CODES) {
            knownRedirectionStatusCodesBuilder.add(CACHE.get(statusCode));
        }
        KNOWN_REDIRECTION_STATUS_CODES = ImmutableSortedSet.copyOf(knownRedirectionStatusCodesBuilder);

        final Set<SipsnStatusCodeFrom300To699> knownClientErrorStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom300To699>();
        for (final SipsnStatusCode statusCode : SipsnStatusCode.KNOWN_CLIENT_ERROR_STATUS_CODES) {
            knownClientErrorStatusCodesBuilder.add(CACHE.get(statusCode));
        }
        KNOWN_CLIENT_ERROR_STATUS_CODES = ImmutableSortedSet.copyOf(knownClientErrorStatusCodesBuilder);

        final Set<SipsnStatusCodeFrom300To699> knownServerErrorStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom300To699>();
        for (final SipsnStatusCode statusCode : SipsnStatusCode.KNOWN_SERVER_ERROR_STATUS_CODES) {
            knownServerErrorStatusCodesBuilder.add(CACHE.get(statusCode));
        }
        KNOWN_SERVER_ERROR_STATUS_CODES = ImmutableSortedSet.copyOf(knownServerErrorStatusCodesBuilder);

        final Set<SipsnStatusCodeFrom300To699> knownGlobalFailureStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom300To699>();
        for (final SipsnStatusCode statusCode : SipsnStatusCode.KNOWN_GLOBAL_FAILURE_STATUS_CODES) {
            knownGlobalFailureStatusCodesBuilder.add(CACHE.get(statusCode));
        }
        KNOWN_GLOBAL_FAILURE_STATUS_CODES = ImmutableSortedSet.copyOf(knownGlobalFailureStatusCodesBuilder);

        // The HashSet merges any code that appears in more than one category set, relying on
        // equals and hashCode delegating to the wrapped code.
        final Set<SipsnStatusCodeFrom300To699> knownStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom300To699>();
        knownStatusCodesBuilder.addAll(KNOWN_REDIRECTION_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_CLIENT_ERROR_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_SERVER_ERROR_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_GLOBAL_FAILURE_STATUS_CODES);
        KNOWN_STATUS_CODES = ImmutableSortedSet.copyOf(knownStatusCodesBuilder);

        // Every cached wrapper, including accepted codes that sit in none of the known category
        // sets.
        ALL_STATUS_CODES = ImmutableSortedSet.copyOf(CACHE.values());
    }

    /**
     * Rejects codes failing the category check. No new object is made: accepted codes get their
     * shared wrapper from CACHE.
     */
    public static SipsnStatusCodeFrom300To699 newInstance(final SipsnStatusCode statusCode) {
        if (!isOk(statusCode)) {
            throw new IllegalArgumentException("Invalid status code from 300 to 699: " + statusCode);
        }
        return CACHE.get(statusCode);
    }

    /**
     * Validates by numeric range, so 299 or 700 throws. It then converts through
     * SipsnStatusCode.newInstance and returns the cached wrapper for that code.
     */
    public static final SipsnStatusCodeFrom300To699 newInstance(final int statusCode) {
        if (!isOk(statusCode)) {
            throw new IllegalArgumentException("Invalid status code from 300 to 699: " + statusCode);
        }
        return CACHE.get(SipsnStatusCode.newInstance(statusCode));
    }

    /**
     * An empty argument gives empty. A present value is unboxed and handled by fromInt(int).
     */
    public static Optional<SipsnStatusCodeFrom300To699> fromInt(final Optional<Integer> statusCode) {
        Arguments.checkNotNull(statusCode, "statusCode");
        if (statusCode.isPresent()) {
            return fromInt(statusCode.get().intValue());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns empty instead of throwing when SipsnStatusCode.fromInt finds nothing or the code
     * fails the category check. An accepted code then passes newInstance's identical check, so
     * that call does not throw.
     */
    public static Optional<SipsnStatusCodeFrom300To699> fromInt(final int statusCode) {
        final Optional<SipsnStatusCode> statusCodeObj = SipsnStatusCode.fromInt(statusCode);
        if (!statusCodeObj.isPresent()) {
            return Optional.empty();
        }
        if (!isOk(statusCodeObj.get())) {
            return Optional.empty();
        }
        return Optional.of(newInstance(statusCodeObj.get()));
    }

    /**
     * True if any of the four category predicates holds; the MIN and MAX constants play no part
     * here.
     */
    public static boolean isOk(final SipsnStatusCode statusCode) {
        Arguments.checkNotNull(statusCode, "statusCode");
        return statusCode.isRedirection()
                || statusCode.isClientError()
                || statusCode.isServerError()
                || statusCode.isGlobalFailure();
    }

    /**
     * Both ends are inclusive: 300 and 699 give true, 299 and 700 give false.
     */
    public static final boolean isOk(final int statusCode) {
        return (MIN_STATUS_CODE_INT <= statusCode) && (statusCode <= MAX_STATUS_CODE_INT);
    }

    private final SipsnStatusCode statusCode;

    /**
     * Repeats the category check. The only caller is the static block, which passes codes that
     * already satisfied it.
     */
    private SipsnStatusCodeFrom300To699(final SipsnStatusCode statusCode) {
        if (!isOk(statusCode)) {
            throw new IllegalArgumentException("Invalid status code from 300 to 699: " + statusCode);
        }
        this.statusCode = statusCode;
    }

    public SipsnStatusCode asSipsnStatusCode() {
        return statusCode;
    }

    public int intValue() {
        return statusCode.intValue();
    }

    public boolean isRedirection() {
        return statusCode.isRedirection();
    }

    public boolean isClientError() {
        return statusCode.isClientError();
    }

    public boolean isServerError() {
        return statusCode.isServerError();
    }

    public boolean isGlobalFailure() {
        return statusCode.isGlobalFailure();
    }

    public Optional<String> getReasonPhrase() {
        return statusCode.getReasonPhrase();
    }

    /**
     * hashCode, equals and compareTo all go by the wrapped code, so they agree with each other as
     * the HashSet builders and sorted sets require.
     */
    @Override
    public int hashCode() {
        return statusCode.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        // Instances are shared through CACHE, so this identity check usually settles equal values.
        // The field comparison below covers the rest.
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnStatusCodeFrom300To699)) {
            return false;
        }
        final SipsnStatusCodeFrom300To699 other = (SipsnStatusCodeFrom300To699) obj;
        if (!statusCode.equals(other.statusCode)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return statusCode.toString();
    }

    /**
     * Delegating keeps this class's order the same as SipsnStatusCode's, matching the key order of
     * CACHE.
     */
    @Override
    public int compareTo(final SipsnStatusCodeFrom300To699 o) {
        return statusCode.compareTo(o.statusCode);
    }
}
