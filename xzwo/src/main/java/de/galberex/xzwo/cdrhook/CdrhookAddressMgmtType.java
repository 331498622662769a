/*
 * Lists three address management types, BEST_ADDRESS, START_FIRST and ROUND_ROBIN. Each constant
 * carries an external name, used as its text form, and an id derived from its bit index through
 * IdEnumSets. Lookup by name goes through IdEnums.fromString, and normalize turns any collection
 * of constants into an immutable enum set.
 */
package de.galberex.xzwo.cdrhook;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum CdrhookAddressMgmtType implements IdEnum {

	BEST_ADDRESS("CDRHOOK_ADDRESS_MGMT_TYPE_BEST_ADDRESS", 0),
	START_FIRST("CDRHOOK_ADDRESS_MGMT_TYPE_START_FIRST", 1),
	ROUND_ROBIN("CDRHOOK_ADDRESS_MGMT_TYPE_ROUND_ROBIN", 2);

	private final String name;
	private final long id;

	private CdrhookAddressMgmtType(String name, int bit) {
		this.name = name;
		this.id = IdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	public static Optional<CdrhookAddressMgmtType> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<CdrhookAddressMgmtType> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Copies the input into an EnumSet, so duplicates collapse. If that copy equals the input, the
	 * input itself is passed to Guava's immutableEnumSet; otherwise the copy is passed. Either way
	 * the result is immutable and iterates in declaration order.
	 */
	public static ImmutableSet<CdrhookAddressMgmtType> normalize(Iterable<CdrhookAddressMgmtType> values) {
		Arguments.checkNotNull(values, "values");
		EnumSet<CdrhookAddressMgmtType> newValues = EnumSets.copyOf(values, CdrhookAddressMgmtType.class);
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}

}
