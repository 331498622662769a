/*
 * Lists the policy flags that relax or turn off X.509 validation. Each constant carries an
 * external name string and a long id made from its bit position by IdEnumSets.id. toString returns
 * that external name, and fromString looks constants up through IdEnums. normalize collapses any
 * iterable of flags into an immutable enum set.
 */
package de.galberex.xzwo.cry.x509;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CryX509PolicyFlag implements IdEnum {
	// @formatter:off
	/** Perform no validation. */
	DISABLE_VALIDATION("CRY_X509_POLICY_FLAG_DISABLE_VALIDATION", 0),
	
	/** Don't verify the subject CN (Common Name) / SAN (Subject Alternative Name). */
	DISABLE_SUBJECT_CHECKS("CRY_X509_POLICY_FLAG_DISABLE_SUBJECT_CHECKS", 1),
	
	/** Disable wildcard processing when validating the subject. */
	DISABLE_WILDCARD_PROCESSING("CRY_X509_POLICY_FLAG_DISABLE_WILDCARD_PROCESSING", 2),
	
	/** Check IP address subject names leniently. */
	LENIENT_IP_ADDRESS_SUBJECT_CHECKS("CRY_X509_POLICY_FLAG_LENIENT_IP_ADDRESS_SUBJECT_CHECKS", 3);
	// @formatter:on
	
	private final String name;
	
	private final long id;
	
	/**
	 * The bit positions 0 to 3 differ for each constant declared here, and the id is derived from
	 * the bit, not from ordinal().
	 */
	private CryX509PolicyFlag(String name, int bit) {
		this.name = name;
		this.id = IdEnumSets.id(bit);
	}
	
	@Override
	public String toString() {
		// Returns the prefixed external name, for example
		// "CRY_X509_POLICY_FLAG_DISABLE_VALIDATION", not the constant's own name.
		return name;
	}
	
	@Override
	public long id() {
		return id;
	}
	
	public static Optional<CryX509PolicyFlag> fromString(String value) {
		return IdEnums.fromString(value, values());
	}
	
	public static Optional<CryX509PolicyFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
	
	public static ImmutableSet<CryX509PolicyFlag> normalize(Iterable<CryX509PolicyFlag> values) {
		Arguments.checkNotNull(values, "values");
		// Removes duplicates and orders flags by declaration. For example,
		// [LENIENT_IP_ADDRESS_SUBJECT_CHECKS, DISABLE_VALIDATION, DISABLE_VALIDATION] becomes
		// {DISABLE_VALIDATION, LENIENT_IP_ADDRESS_SUBJECT_CHECKS}.
		return Sets.immutableEnumSet(values);
	}
}
