/*
 * Wraps a SipsnStatusCode whose numeric value lies from 400 to 999 and hands out one shared
 * instance per such code. The static block fills CACHE from every SipsnStatusCode in range. It
 * then builds the client error, server error and global failure sets, their union and the full set
 * by looking instances up in CACHE. The constructor is private and only reached from that block,
 * so factories and fromInt return cached wrappers. Both isOk overloads test the same numeric
 * range.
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
 * A SIPSN status code from 400 to 999.
 */
public final class SipsnStatusCodeFrom400To999 implements Comparable<SipsnStatusCodeFrom400To999> {

    /**
     * Inclusive bounds read by both isOk overloads.
     */
    public static final int MIN_STATUS_CODE_INT = 400;
    public static final int MAX_STATUS_CODE_INT = 999;

    /**
     * Each set holds CACHE instances, sorted by the wrapped SipsnStatusCode order through
     * compareTo.
     */
    public static final ImmutableSortedSet<SipsnStatusCodeFrom400To999> KNOWN_CLIENT_ERROR_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom400To999> KNOWN_SERVER_ERROR_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom400To999> KNOWN_GLOBAL_FAILURE_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom400To999> KNOWN_STATUS_CODES;
    public static final ImmutableSortedSet<SipsnStatusCodeFrom400To999> ALL_STATUS_CODES;

    /**
     * Sorted by the wrapped code. Holds one wrapper for each SipsnStatusCode.ALL_STATUS_CODES
     * entry whose value is in range.
     */
    private static final ImmutableSortedMap<SipsnStatusCode, SipsnStatusCodeFrom400To999> CACHE;

    static {
        // initialize CACHE first!
        final Map<SipsnStatusCode, SipsnStatusCodeFrom400To999> cacheBuilder = new HashMap<SipsnStatusCode, SipsnStatusCodeFrom400To999>();
        // Codes outside 400..999 are skipped, so the constructor's check never fails here.
        for (final SipsnStatusCode statusCode : SipsnStatusCode.ALL_STATUS_CODES) {
            if (isOk(statusCode)) {
                cacheBuilder.put(statusCode, new SipsnStatusCodeFrom400To999(statusCode));
            }
        }
        CACHE = ImmutableSortedMap.copyOf(cacheBuilder);

        // Each category loop reuses CACHE instances instead of building new wrappers, so equal
        // codes are the same object across all the sets.
        final Set<SipsnStatusCodeFrom400To999> knownClientErrorStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom400To999>();
        for (final SipsnStatusCode statusCode : SipsnStatusCode.KNOWN_CLIENT_ERROR_STATUS_CODES) {
            knownClientErrorStatusCodesBuilder.add(CACHE.get(statusCode));
        }
        KNOWN_CLIENT_ERROR_STATUS_CODES = ImmutableSortedSet.copyOf(knownClientErrorStatusCodesBuilder);

        final Set<SipsnStatusCodeFrom400To999> knownServerErrorStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom400To999>();
        for (final SipsnStatusCode statusCode : SipsnStatusCode.KNOWN_SERVER_ERROR_STATUS_CODES) {
            knownServerErrorStatusCodesBuilder.add(CACHE.get(statusCode));
        }
        KNOWN_SERVER_ERROR_STATUS_CODES = ImmutableSortedSet.copyOf(knownServerErrorStatusCodesBuilder);

        final Set<SipsnStatusCodeFrom400To999> knownGlobalFailureStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom400To999>();
        for (final SipsnStatusCode statusCode : SipsnStatusCode.KNOWN_GLOBAL_FAILURE_STATUS_CODES) {
            knownGlobalFailureStatusCodesBuilder.add(CACHE.get(statusCode));
        }
        KNOWN_GLOBAL_FAILURE_STATUS_CODES = ImmutableSortedSet.copyOf(knownGlobalFailureStatusCodesBuilder);

        // The HashSet removes codes shared between categories, using the delegated equals and
        // hashCode.
        final Set<SipsnStatusCodeFrom400To999> knownStatusCodesBuilder = new HashSet<SipsnStatusCodeFrom400To999>();
        knownStatusCodesBuilder.addAll(KNOWN_CLIENT_ERROR_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_SERVER_ERROR_STATUS_CODES);
        knownStatusCodesBuilder.addAll(KNOWN_GLOBAL_FAILURE_STATUS_CODES);
        KNOWN_STATUS_CODES = ImmutableSortedSet.copyOf(knownStatusCodesBuilder);

        // Every cached wrapper, including in-range codes outside the known category sets.
        ALL_STATUS_CODES = ImmutableSortedSet.copyOf(CACHE.values());
    }

    /**
     * Codes outside the range throw. Accepted ones get their shared wrapper from CACHE, not a new
     * object.
     */
    public static SipsnStatusCodeFrom400To999 newInstance(final SipsnStatusCode statusCode) {
        if (!isOk(statusCode)) {
            throw new IllegalArgumentException("Invalid status code from 400 to 999: " + statusCode);
        }
        return CACHE.get(statusCode);
    }

    /**
     * Both overloads use the same numeric test: 404 passes, while 399 and 1000 throw. The int is
     * converted through SipsnStatusCode.newInstance before the CACHE lookup.
     */
    public static final SipsnStatusCodeFrom400To999 newInstance(final int statusCode) {
        if (!isOk(statusCode)) {
            throw new IllegalArgumentException("Invalid status code from 400 to 999: " + statusCode);
        }
        return CACHE.get(SipsnStatusCode.newInstance(statusCode));
    }

    /**
     * An empty argument gives empty. A present value is unboxed and passed to fromInt(int).
     */
    public static Optional<SipsnStatusCodeFrom400To999> fromInt(final Optional<Integer> statusCode) {
        Arguments.checkNotNull(statusCode, "statusCode");
        if (statusCode.isPresent()) {
            return fromInt(statusCode.get().intValue());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Gives empty instead of throwing when SipsnStatusCode.fromInt finds nothing or the value is
     * out of range. In-range codes reach newInstance, whose identical check then passes.
     */
    public static Optional<SipsnStatusCodeFrom400To999> fromInt(final int statusCode) {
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
     * Decides by the code's numeric value through isOk(int), so 404 is accepted whatever its
     * category.
     */
    public static boolean isOk(final SipsnStatusCode statusCode) {
        Arguments.checkNotNull(statusCode, "statusCode");
        return isOk(statusCode.intValue());
    }

    /**
     * Both ends are inclusive: 400 and 999 give true, 399 and 1000 give false.
     */
    public static final boolean isOk(final int statusCode) {
        return (MIN_STATUS_CODE_INT <= statusCode) && (statusCode <= MAX_STATUS_CODE_INT);
    }

    private final SipsnStatusCode statusCode;

    /**
     * Reached only from the static block with codes already in range.
     */
    private SipsnStatusCodeFrom400To999(final SipsnStatusCode statusCode) {
        if (!isOk(statusCode)) {
            throw new IllegalArgumentException("Invalid status code from 400 to 999: " + statusCode);
        }
        this.statusCode = statusCode;
    }

    public SipsnStatusCode asSipsnStatusCode() {
        return statusCode;
    }

    public int intValue() {
        return statusCode.intValue();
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
     * hashCode, equals and compareTo all delegate to the wrapped code, keeping them consistent for
     * the HashSet builders and sorted sets.
     */
    @Override
    public int hashCode() {
        return statusCode.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnStatusCodeFrom400To999)) {
            return false;
        }
        final SipsnStatusCodeFrom400To999 other = (SipsnStatusCodeFrom400To999) obj;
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
     * Ordering follows SipsnStatusCode, the same order CACHE uses for its keys.
     */
    @Override
    public int compareTo(final SipsnStatusCodeFrom400To999 o) {
        return statusCode.compareTo(o.statusCode);
    }
}
