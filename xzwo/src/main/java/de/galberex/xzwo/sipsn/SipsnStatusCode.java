/*
 * Models SIP status codes as immutable values, with one shared instance per integer code from 100
 * to 999. Named constants carry a reason phrase and are grouped into sorted category sets. The
 * static block at the end puts each constant into CACHE at index code minus 100, then fills every
 * empty slot with an instance that has no phrase. newInstance and fromInt hand out these cached
 * objects, so the same code always yields the same object. Equality, hashing and ordering all use
 * only the numeric code, so the reason phrase never affects set membership or sort order.
 */
package de.galberex.xzwo.sipsn;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

import java.util.HashSet;

/**
 * Immutable representation of a SIP status code.
 */
public final class SipsnStatusCode implements Comparable<SipsnStatusCode> {
	
	/**
	 * Inclusive bounds used by isOk, the CACHE size and every index calculation. With 100 and 999
	 * the cache holds 999 - 100 + 1 = 900 slots.
	 */
	public static final int MIN_STATUS_CODE_INT = 100;
	public static final int MAX_STATUS_CODE_INT = 999;
	
	/////////////////////////
	// Constants
	//
	
	// Informational
	public static final SipsnStatusCode TRYING = new SipsnStatusCode(100, "Trying");
	/**
	 * These constants are built before CACHE exists, which works because the constructors never
	 * touch CACHE. The static block later places each one into the cache.
	 */
	public static final SipsnStatusCode RINGING = new SipsnStatusCode(180, "Ringing");
	public static final SipsnStatusCode CALL_IS_BEING_FORWARDED = new SipsnStatusCode(181, "Call is being forwarded");
	public static final SipsnStatusCode QUEUED = new SipsnStatusCode(182, "Queued");
	public static final SipsnStatusCode SESSION_PROGRESS = new SipsnStatusCode(183, "Session progress");
	
	// Success
	public static final SipsnStatusCode SUCCESS = new SipsnStatusCode(200, "OK");
	public static final SipsnStatusCode ACCEPTED = new SipsnStatusCode(202, "Accepted");
	
	// Redirection
	public static final SipsnStatusCode MULTIPLE_CHOICES = new SipsnStatusCode(300, "Multiple choices");
	public static final SipsnStatusCode MOVED_PERMANENTLY = new SipsnStatusCode(301, "Moved permanently");
	public static final SipsnStatusCode MOVED_TEMPORARILY = new SipsnStatusCode(302, "Moved temporarily");
	public static final SipsnStatusCode USE_PROXY = new SipsnStatusCode(305, "Use proxy");
	public static final SipsnStatusCode ALTERNATIVE_SERVICE = new SipsnStatusCode(380, "Alternative service");
	
	// Client error
	public static final SipsnStatusCode BAD_REQUEST = new SipsnStatusCode(400, "Bad request");
	public static final SipsnStatusCode UNAUTHORIZED = new SipsnStatusCode(401, "Unauthorized");
	public static final SipsnStatusCode PAYMENT_REQUIRED = new SipsnStatusCode(402, "Payment required");
	public static final SipsnStatusCode FORBIDDEN = new SipsnStatusCode(403, "Forbidden");
	public static final SipsnStatusCode NOT_FOUND = new SipsnStatusCode(404, "Not found");
	public static final SipsnStatusCode METHOD_NOT_ALLOWED = new SipsnStatusCode(405, "Method not allowed");
	public static final SipsnStatusCode NOT_ACCEPTABLE = new SipsnStatusCode(406, "Not acceptable");
	public static final SipsnStatusCode PROXY_AUTHENTICATION_REQUIRED = new SipsnStatusCode(407, "Proxy authentication required");
	public static final SipsnStatusCode REQUEST_TIMEOUT = new SipsnStatusCode(408, "Request timeout");
	public static final SipsnStatusCode CONFLICT = new SipsnStatusCode(409, "Conflict");
	public static final SipsnStatusCode GONE = new SipsnStatusCode(410, "Gone");
	public static final SipsnStatusCode LENGTH_REQUIRED = new SipsnStatusCode(411, "Length required");
	public static final SipsnStatusCode REQUEST_ENTITY_TOO_LONG = new SipsnStatusCode(413, "Request entity too long");
	public static final SipsnStatusCode REQUEST_IRI_TOO_LONG = new SipsnStatusCode(414, "Request-URI too large");
	public static final SipsnStatusCode UNSUPPORTED_MEDIA_TYPE = new SipsnStatusCode(415, "Unsupported media type");
	public static final SipsnStatusCode UNSUPPORTED_IRI_SCHEME = new SipsnStatusCode(416, "Unsupported URI scheme");
	public static final SipsnStatusCode BAD_EXTENSION = new SipsnStatusCode(420, "Bad extension");
	public static final SipsnStatusCode EXTENSION_REQUIRED = new SipsnStatusCode(421, "Extension required");
	public static final SipsnStatusCode SESSION_INTERVAL_TOO_SMALL = new SipsnStatusCode(422, "Session interval too small");
	public static final SipsnStatusCode INTERVAL_TOO_BRIEF = new SipsnStatusCode(423, "Interval too brief");
	public static final SipsnStatusCode BAD_LOCATION_INFORMATION = new SipsnStatusCode(424, "Bad Location Information");
	public static final SipsnStatusCode PROVIDE_REFERRER_IDENTITY = new SipsnStatusCode(429, "Provide referrer identity");
	public static final SipsnStatusCode TEMPORARILY_NOT_AVAILABLE = new SipsnStatusCode(480, "Temporarily not available");
	public static final SipsnStatusCode CALL_LEG_OR_TRANSACTION_DOES_NOT_EXIST = new SipsnStatusCode(481, "Call leg/transaction does not exist");
	public static final SipsnStatusCode LOOP_DETECTED = new SipsnStatusCode(482, "Loop detected");
	public static final SipsnStatusCode TOO_MANY_HOPS = new SipsnStatusCode(483, "Too many hops");
	public static final SipsnStatusCode ADDRESS_INCOMPLETE = new SipsnStatusCode(484, "Address incomplete");
	public static final SipsnStatusCode AMBIGUOUS = new SipsnStatusCode(485, "Ambiguous");
	public static final SipsnStatusCode BUSY_HERE = new SipsnStatusCode(486, "Busy here");
	public static final SipsnStatusCode REQUEST_TERMINATED = new SipsnStatusCode(487, "Request terminated");
	public static final SipsnStatusCode NOT_ACCEPTABLE_HERE = new SipsnStatusCode(488, "Not acceptable here");
	public static final SipsnStatusCode BAD_EVENT = new SipsnStatusCode(489, "Bad event");
	public static final SipsnStatusCode REQUEST_PENDING = new SipsnStatusCode(491, "Request pending");
	public static final SipsnStatusCode UNDECIPHERABLE = new SipsnStatusCode(493, "Undecipherable");
	
	// Server error
	public static final SipsnStatusCode INTERNAL_SERVER_ERROR = new SipsnStatusCode(500, "Internal server error");
	public static final SipsnStatusCode NOT_IMPLEMENTED = new SipsnStatusCode(501, "Not implemented");
	public static final SipsnStatusCode BAD_GATEWAY = new SipsnStatusCode(502, "Bad gateway");
	public static final SipsnStatusCode SERVICE_UNAVAILABLE = new SipsnStatusCode(503, "Service unavailable");
	public static final SipsnStatusCode SERVER_TIMEOUT = new SipsnStatusCode(504, "Server timeout");
	public static final SipsnStatusCode SIP_VERSION_NOT_SUPPORTED = new SipsnStatusCode(505, "SIP version not supported");
	public static final SipsnStatusCode MESSAGE_TOO_LARGE = new SipsnStatusCode(513, "Message too large");
	public static final SipsnStatusCode PRECONDITION_FAILED = new SipsnStatusCode(580, "Precondition failed");
	
	// Global failure
	public static final SipsnStatusCode BUSY_EVERYWHERE = new SipsnStatusCode(600, "Busy everywhere");
	public static final SipsnStatusCode DECLINE = new SipsnStatusCode(603, "Decline");
	public static final SipsnStatusCode DOES_NOT_EXIST_ANYWHERE = new SipsnStatusCode(604, "Does not exist anywhere");
	/**
	 * Shares its phrase with NOT_ACCEPTABLE, but the two are distinct and unequal because equality
	 * compares only the codes, 606 and 406.
	 */
	public static final SipsnStatusCode GLOBALLY_NOT_ACCEPTABLE = new SipsnStatusCode(606, "Not acceptable");
	
	// Collections
	/** The immutable sorted set of all known informational status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  KNOWN_INFORMATIONAL_STATUS_CODES = ImmutableSortedSet.of(
	      TRYING,
	      RINGING,
	      CALL_IS_BEING_FORWARDED,
	      QUEUED,
	      SESSION_PROGRESS
	  );
	
	/** The immutable sorted set of all known success status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  KNOWN_SUCCESS_STATUS_CODES = ImmutableSortedSet.of(
	      SUCCESS,
	      ACCEPTED
	  );
	
	/** The immutable sorted set of all known redirection status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  KNOWN_REDIRECTION_STATUS_CODES = ImmutableSortedSet.of(
	      MULTIPLE_CHOICES,
	      MOVED_PERMANENTLY,
	      MOVED_TEMPORARILY,
	      USE_PROXY,
	      ALTERNATIVE_SERVICE
	  );
	
	/** The immutable sorted set of all known client error status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  KNOWN_CLIENT_ERROR_STATUS_CODES = ImmutableSortedSet.of(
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
	      REQUEST_ENTITY_TOO_LONG,
	      REQUEST_IRI_TOO_LONG,
	      UNSUPPORTED_MEDIA_TYPE,
	      UNSUPPORTED_IRI_SCHEME,
	      BAD_EXTENSION,
	      EXTENSION_REQUIRED,
	      SESSION_INTERVAL_TOO_SMALL,
	      INTERVAL_TOO_BRIEF,
	      BAD_LOCATION_INFORMATION,
	      PROVIDE_REFERRER_IDENTITY,
	      TEMPORARILY_NOT_AVAILABLE,
	      CALL_LEG_OR_TRANSACTION_DOES_NOT_EXIST,
	      LOOP_DETECTED,
	      TOO_MANY_HOPS,
	      ADDRESS_INCOMPLETE,
	      AMBIGUOUS,
	      BUSY_HERE,
	      REQUEST_TERMINATED,
	      NOT_ACCEPTABLE_HERE,
	      BAD_EVENT,
	      REQUEST_PENDING,
	      UNDECIPHERABLE
	  );
	
	/** The immutable sorted set of all known server error status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  KNOWN_SERVER_ERROR_STATUS_CODES = ImmutableSortedSet.of(
	      INTERNAL_SERVER_ERROR,
	      NOT_IMPLEMENTED,
	      BAD_GATEWAY,
	      SERVICE_UNAVAILABLE,
	      SERVER_TIMEOUT,
	      SIP_VERSION_NOT_SUPPORTED,
	      MESSAGE_TOO_LARGE,
	      PRECONDITION_FAILED
	  );
	
	/** The immutable sorted set of all known global failure status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  KNOWN_GLOBAL_FAILURE_STATUS_CODES = ImmutableSortedSet.of(
	      BUSY_EVERYWHERE,
	      DECLINE,
	      DOES_NOT_EXIST_ANYWHERE,
	      GLOBALLY_NOT_ACCEPTABLE
	  );
	
	/** The immutable sorted set of all known status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  KNOWN_STATUS_CODES;
	
	/** The immutable sorted set of all status codes. */
	public static final ImmutableSortedSet<SipsnStatusCode>
	  ALL_STATUS_CODES;
	
	/**
	 * Slot i holds the instance for code i + MIN_STATUS_CODE_INT, so 486 lives at index 386. This
	 * field is declared after the constants, so it is allocated after them. It is filled only by
	 * the static block, which runs last because it comes last in the class.
	 */
	private static final SipsnStatusCode[] CACHE = new SipsnStatusCode[MAX_STATUS_CODE_INT - MIN_STATUS_CODE_INT + 1];
	
	/**
	 * Always between MIN_STATUS_CODE_INT and MAX_STATUS_CODE_INT, because the constructor rejects
	 * anything else.
	 */
	private final int statusCode;
	
	/**
	 * Present for the named constants and empty for the filler instances the static block creates
	 * for unnamed codes. It is never null, because the constructor checks it.
	 */
	private final Optional<String> reasonPhrase;
	
	/////////////////////////
	// Static Methods
	//
	
	public static final SipsnStatusCode newInstance(int statusCode) {
		// Out-of-range input throws here rather than returning empty, which is how this differs
		// from fromInt(int). For example, 1000 or 99 throws, while 101 returns the phrase-less
		// cached instance.
		if (!isOk(statusCode)) {
			throw new IllegalArgumentException("Invalid status code: " + statusCode);
		}
		// No object is created here; the lookup returns the shared cached instance. For example,
		// 180 gives index 80, which returns RINGING.
		return CACHE[statusCode - MIN_STATUS_CODE_INT];
	}
	
	/**
	 * Lifts the int overload to an optional input: an empty optional gives an empty result, and a
	 * present value goes through range checking.
	 */
	public static Optional<SipsnStatusCode> fromInt(Optional<Integer> statusCode) {
	  // The optional itself is checked before isPresent is called on it, so only its contents may
	  // be absent.
	  Arguments.checkNotNull(statusCode, "statusCode");
    if (statusCode.isPresent()) {
      return fromInt(statusCode.get());
    }
    return Optional.empty();
  }
	
	/**
	 * Never throws for a bad number: 99 or 1000 gives an empty result, and 183 gives
	 * SESSION_PROGRESS.
	 */
	public static final Optional<SipsnStatusCode> fromInt(int statusCode) {
		if (isOk(statusCode)) {
			// isOk has already passed, so newInstance cannot throw here; the explicit class
			// qualifier changes nothing.
			return Optional.of(SipsnStatusCode.newInstance(statusCode));
		}
		return Optional.empty();
	}
	
	/**
	 * Both ends are inclusive: 100 and 999 pass, 99 and 1000 fail. This only checks the range, so
	 * an unnamed code such as 799 is accepted.
	 */
	public static final boolean isOk(int statusCode) {
		return MIN_STATUS_CODE_INT <= statusCode && statusCode <= MAX_STATUS_CODE_INT;
	}
	
	/**
	 * Builds a fallback phrase from the number alone for callers whose instance has no phrase. A
	 * null argument fails with a NullPointerException on the intValue call.
	 */
	public static String getReasonPhraseDefault(SipsnStatusCode statusCode) {
	  if (statusCode.intValue() < 10) {
  	  return "Unknown reason 00" + statusCode.intValue();
	  }
	  else if (statusCode.intValue() < 100) {
      return "Unknown reason 0" + statusCode.intValue();
    }
	  else {
      // Every instance holds a code of at least 100, so this is the branch taken for all of them.
      // For example, 799 yields "Unknown reason 799".
      return "Unknown reason " + statusCode.intValue();
    }
	}
	
	/////////////////////////
	// Constructor
	//
	
	private SipsnStatusCode(int statusCode) {
		// Used only by the static block to fill unnamed cache slots, so those instances have an
		// empty phrase.
		this(statusCode, Optional.empty());
	}
	
	private SipsnStatusCode(int statusCode, String reasonPhrase) {
	  // Used by the named constants; the phrase is wrapped in a present optional.
	  this(statusCode, Optional.of(reasonPhrase));
	}
	
	/**
	 * Every constructor path ends here, so the range and non-null rules for the fields are
	 * enforced in one place.
	 */
	private SipsnStatusCode(int statusCode, Optional<String> reasonPhrase) {
		if (!isOk(statusCode)) {
			throw new IllegalArgumentException("Invalid status code: " + statusCode);
		}
		Arguments.checkNotNull(reasonPhrase, "reasonPhrase");
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}
	
	/////////////////////////
	// Methods
	//
	
	/**
	 * @see java.lang.Number#intValue()
	 */
	public int intValue() {
		// Returns the raw code, which the cache index, hashing, ordering and toString all build
		// on.
		return statusCode;
	}
	
	/**
	 * The category checks each test a fixed hundred-block on the raw number, independent of the
	 * KNOWN_* sets. So 199 is informational even though no constant has that code.
	 */
	public boolean isInformational() {
	  return statusCode >= 100 && statusCode <= 199;
	}

	/**
	 * A code from 200 to 299, such as 200 or an unnamed 250, counts as success.
	 */
	public boolean isSuccess() {
    return statusCode >= 200 && statusCode <= 299;
  }
	
	/**
	 * A code from 300 to 399, such as 302 or an unnamed 399, counts as redirection.
	 */
	public boolean isRedirection() {
    return statusCode >= 300 && statusCode <= 399;
  }
	
	/**
	 * A code from 400 to 499 counts as a client error; 486 is one.
	 */
	public boolean isClientError() {
    return statusCode >= 400 && statusCode <= 499;
  }
	
	/**
	 * A code from 500 to 599 counts as a server error; 503 is one.
	 */
	public boolean isServerError() {
    return statusCode >= 500 && statusCode <= 599;
  }
	
	/**
	 * Stops at 699, so codes from 700 to 999 are valid but return false from all six category
	 * checks.
	 */
	public boolean isGlobalFailure() {
    return statusCode >= 600 && statusCode <= 699;
  }
	
	public Optional<String> getReasonPhrase() {
    // Empty for cached filler instances; getReasonPhraseDefault can supply text in that case.
    return reasonPhrase;
  }

	/////////////////////////
	// java.lang.Object
	//

	@Override
	public int hashCode() {
		// The code itself is the hash, which matches equals because both ignore the reason phrase.
		return statusCode;
	}

	@Override
	public boolean equals(Object obj) {
		// The identity check is the common case, since the cache gives every code exactly one
		// instance.
		if (this == obj)
			return true;
		// A null argument fails the instanceof test and returns false.
		if (!(obj instanceof SipsnStatusCode))
			return false;
		SipsnStatusCode other = (SipsnStatusCode) obj;
		// Only the numeric code is compared, so two instances with different phrases but the same
		// code would be equal.
		if (statusCode != other.statusCode)
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// Produces only the digits, such as "486", with no phrase; callers that want the phrase
		// must use getReasonPhrase.
		return Integer.toString(statusCode);
	}
	
	/////////////////////////
	// java.lang.Comparable
	//
	
	@Override
	public int compareTo(SipsnStatusCode other) {
		// Orders instances by their numeric codes, and every ImmutableSortedSet here is sorted by
		// this method. Passing null throws a NullPointerException when other.statusCode is read.
		return Integers.compare(statusCode, other.statusCode);
	}
	
	/////////////////////////
	// Static Initialization
	//
	
	static {
	  // Each named constant goes to the slot for its code, so newInstance returns the instance
	  // that carries a phrase. Without these lines the loop below would fill these slots with
	  // phrase-less duplicates.
	  CACHE[TRYING.intValue() - MIN_STATUS_CODE_INT] = TRYING;
	  CACHE[RINGING.intValue() - MIN_STATUS_CODE_INT] = RINGING;
	  CACHE[CALL_IS_BEING_FORWARDED.intValue() - MIN_STATUS_CODE_INT] = CALL_IS_BEING_FORWARDED;
	  CACHE[QUEUED.intValue() - MIN_STATUS_CODE_INT] = QUEUED;
	  CACHE[SESSION_PROGRESS.intValue() - MIN_STATUS_CODE_INT] = SESSION_PROGRESS;
	  CACHE[SUCCESS.intValue() - MIN_STATUS_CODE_INT] = SUCCESS;
	  CACHE[ACCEPTED.intValue() - MIN_STATUS_CODE_INT] = ACCEPTED;
	  CACHE[MULTIPLE_CHOICES.intValue() - MIN_STATUS_CODE_INT] = MULTIPLE_CHOICES;
	  CACHE[MOVED_PERMANENTLY.intValue() - MIN_STATUS_CODE_INT] = MOVED_PERMANENTLY;
	  CACHE[MOVED_TEMPORARILY.intValue() - MIN_STATUS_CODE_INT] = MOVED_TEMPORARILY;
	  CACHE[USE_PROXY.intValue() - MIN_STATUS_CODE_INT] = USE_PROXY;
	  CACHE[ALTERNATIVE_SERVICE.intValue() - MIN_STATUS_CODE_INT] = ALTERNATIVE_SERVICE;
	  CACHE[BAD_REQUEST.intValue() - MIN_STATUS_CODE_INT] = BAD_REQUEST;
	  CACHE[UNAUTHORIZED.intValue() - MIN_STATUS_CODE_INT] = UNAUTHORIZED;
	  CACHE[PAYMENT_REQUIRED.intValue() - MIN_STATUS_CODE_INT] = PAYMENT_REQUIRED;
	  CACHE[FORBIDDEN.intValue() - MIN_STATUS_CODE_INT] = FORBIDDEN;
	  CACHE[NOT_FOUND.intValue() - MIN_STATUS_CODE_INT] = NOT_FOUND;
	  CACHE[METHOD_NOT_ALLOWED.intValue() - MIN_STATUS_CODE_INT] = METHOD_NOT_ALLOWED;
	  CACHE[NOT_ACCEPTABLE.intValue() - MIN_STATUS_CODE_INT] = NOT_ACCEPTABLE;
	  CACHE[PROXY_AUTHENTICATION_REQUIRED.intValue() - MIN_STATUS_CODE_INT] = PROXY_AUTHENTICATION_REQUIRED;
	  CACHE[REQUEST_TIMEOUT.intValue() - MIN_STATUS_CODE_INT] = REQUEST_TIMEOUT;
	  CACHE[CONFLICT.intValue() - MIN_STATUS_CODE_INT] = CONFLICT;
	  CACHE[GONE.intValue() - MIN_STATUS_CODE_INT] = GONE;
	  CACHE[LENGTH_REQUIRED.intValue() - MIN_STATUS_CODE_INT] = LENGTH_REQUIRED;
	  CACHE[REQUEST_ENTITY_TOO_LONG.intValue() - MIN_STATUS_CODE_INT] = REQUEST_ENTITY_TOO_LONG;
	  CACHE[REQUEST_IRI_TOO_LONG.intValue() - MIN_STATUS_CODE_INT] = REQUEST_IRI_TOO_LONG;
	  CACHE[UNSUPPORTED_MEDIA_TYPE.intValue() - MIN_STATUS_CODE_INT] = UNSUPPORTED_MEDIA_TYPE;
	  CACHE[UNSUPPORTED_IRI_SCHEME.intValue() - MIN_STATUS_CODE_INT] = UNSUPPORTED_IRI_SCHEME;
	  CACHE[BAD_EXTENSION.intValue() - MIN_STATUS_CODE_INT] = BAD_EXTENSION;
	  CACHE[EXTENSION_REQUIRED.intValue() - MIN_STATUS_CODE_INT] = EXTENSION_REQUIRED;
	  CACHE[SESSION_INTERVAL_TOO_SMALL.intValue() - MIN_STATUS_CODE_INT] = SESSION_INTERVAL_TOO_SMALL;
	  CACHE[INTERVAL_TOO_BRIEF.intValue() - MIN_STATUS_CODE_INT] = INTERVAL_TOO_BRIEF;
	  CACHE[BAD_LOCATION_INFORMATION.intValue() - MIN_STATUS_CODE_INT] = BAD_LOCATION_INFORMATION;
	  CACHE[PROVIDE_REFERRER_IDENTITY.intValue() - MIN_STATUS_CODE_INT] = PROVIDE_REFERRER_IDENTITY;
	  CACHE[TEMPORARILY_NOT_AVAILABLE.intValue() - MIN_STATUS_CODE_INT] = TEMPORARILY_NOT_AVAILABLE;
	  CACHE[CALL_LEG_OR_TRANSACTION_DOES_NOT_EXIST.intValue() - MIN_STATUS_CODE_INT] = CALL_LEG_OR_TRANSACTION_DOES_NOT_EXIST;
	  CACHE[LOOP_DETECTED.intValue() - MIN_STATUS_CODE_INT] = LOOP_DETECTED;
	  CACHE[TOO_MANY_HOPS.intValue() - MIN_STATUS_CODE_INT] = TOO_MANY_HOPS;
	  CACHE[ADDRESS_INCOMPLETE.intValue() - MIN_STATUS_CODE_INT] = ADDRESS_INCOMPLETE;
	  CACHE[AMBIGUOUS.intValue() - MIN_STATUS_CODE_INT] = AMBIGUOUS;
	  CACHE[BUSY_HERE.intValue() - MIN_STATUS_CODE_INT] = BUSY_HERE;
	  CACHE[REQUEST_TERMINATED.intValue() - MIN_STATUS_CODE_INT] = REQUEST_TERMINATED;
	  CACHE[NOT_ACCEPTABLE_HERE.intValue() - MIN_STATUS_CODE_INT] = NOT_ACCEPTABLE_HERE;
	  CACHE[BAD_EVENT.intValue() - MIN_STATUS_CODE_INT] = BAD_EVENT;
	  CACHE[REQUEST_PENDING.intValue() - MIN_STATUS_CODE_INT] = REQUEST_PENDING;
	  CACHE[UNDECIPHERABLE.intValue() - MIN_STATUS_CODE_INT] = UNDECIPHERABLE;
	  CACHE[INTERNAL_SERVER_ERROR.intValue() - MIN_STATUS_CODE_INT] = INTERNAL_SERVER_ERROR;
	  CACHE[NOT_IMPLEMENTED.intValue() - MIN_STATUS_CODE_INT] = NOT_IMPLEMENTED;
	  CACHE[BAD_GATEWAY.intValue() - MIN_STATUS_CODE_INT] = BAD_GATEWAY;
	  CACHE[SERVICE_UNAVAILABLE.intValue() - MIN_STATUS_CODE_INT] = SERVICE_UNAVAILABLE;
	  CACHE[SERVER_TIMEOUT.intValue() - MIN_STATUS_CODE_INT] = SERVER_TIMEOUT;
	  CACHE[SIP_VERSION_NOT_SUPPORTED.intValue() - MIN_STATUS_CODE_INT] = SIP_VERSION_NOT_SUPPORTED;
	  CACHE[MESSAGE_TOO_LARGE.intValue() - MIN_STATUS_CODE_INT] = MESSAGE_TOO_LARGE;
	  CACHE[PRECONDITION_FAILED.intValue() - MIN_STATUS_CODE_INT] = PRECONDITION_FAILED;
	  CACHE[BUSY_EVERYWHERE.intValue() - MIN_STATUS_CODE_INT] = BUSY_EVERYWHERE;
	  CACHE[DECLINE.intValue() - MIN_STATUS_CODE_INT] = DECLINE;
	  CACHE[DOES_NOT_EXIST_ANYWHERE.intValue() - MIN_STATUS_CODE_INT] = DOES_NOT_EXIST_ANYWHERE;
	  CACHE[GLOBALLY_NOT_ACCEPTABLE.intValue() - MIN_STATUS_CODE_INT] = GLOBALLY_NOT_ACCEPTABLE;
    
    // Fills every slot not claimed by a named constant, so afterwards no slot is null. For
    // example, index 1 becomes code 101 with an empty phrase.
    for (int i = 0; i < CACHE.length; ++i) {
      if (CACHE[i] == null) {
        CACHE[i] = new SipsnStatusCode(i + MIN_STATUS_CODE_INT);
      }
    }
    
    // Combines the six category sets into one; HashSet removes duplicates using the code-based
    // equals and hashCode.
    final HashSet<SipsnStatusCode> knownStatusCodesBuilder = new HashSet<>();
    knownStatusCodesBuilder.addAll(KNOWN_INFORMATIONAL_STATUS_CODES);
    knownStatusCodesBuilder.addAll(KNOWN_SUCCESS_STATUS_CODES);
    knownStatusCodesBuilder.addAll(KNOWN_REDIRECTION_STATUS_CODES);
    knownStatusCodesBuilder.addAll(KNOWN_CLIENT_ERROR_STATUS_CODES);
    knownStatusCodesBuilder.addAll(KNOWN_SERVER_ERROR_STATUS_CODES);
    knownStatusCodesBuilder.addAll(KNOWN_GLOBAL_FAILURE_STATUS_CODES);
    // copyOf sorts the merged set by compareTo, so iterating KNOWN_STATUS_CODES goes in ascending
    // code order from 100 to 606.
    KNOWN_STATUS_CODES = ImmutableSortedSet.copyOf(knownStatusCodesBuilder);
    
    // Must come after the fill loop, because that loop guarantees no null slots for copyOf. The
    // result has all 900 codes, with the named constants in place of fillers.
    ALL_STATUS_CODES = ImmutableSortedSet.copyOf(CACHE);
	}
}
