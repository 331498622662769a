/*
 * Defines three match kinds, each pairing a fixed string returned by toString with a long id that
 * the constructor derives from a bit index through IdEnumSets. fromString hands the lookup to
 * IdEnums along with every constant, and normalize turns any iterable into an immutable enum set.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum UsraadAddressMatchType implements IdEnum {
	
	COMPLETE("USRAAD_ADDRESS_MATCH_TYPE_COMPLETE", 0),
	
	PREFIX("USRAAD_ADDRESS_MATCH_TYPE_PREFIX", 1),
	
	EXTENSION("USRAAD_ADDRESS_MATCH_TYPE_EXTENSION", 2);
	

	
	private final String name;
	private final long id;
	

	
	private UsraadAddressMatchType(String name, int idBit) {
		this.name = name;
		this.id = IdEnumSets.id(idBit);
	}
	

	
	@Override
	public String toString() {
		return name;
	}
	
	
	@Override
	public long id() {
		return id;
	}
	

	
	public static Optional<UsraadAddressMatchType> fromString(String value) {
		return IdEnums.fromString(value, values());
	}
	
	public static Optional<UsraadAddressMatchType> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
	

	public static ImmutableSet<UsraadAddressMatchType> normalize(Iterable<UsraadAddressMatchType> values) {
		Arguments.checkNotNull(values, "values");
		
		// Guava drops duplicates and orders the result by declaration, so [EXTENSION, COMPLETE,
		// EXTENSION] becomes [COMPLETE, EXTENSION].
		return Sets.immutableEnumSet(values);
	}
}
