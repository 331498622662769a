package de.galberex.xzwo.cdrhook;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbEnumSets;
import de.galberex.pb.PbIdEnum;
import de.galberex.pb.PbIdEnumSets;
import de.galberex.pb.PbIdEnums;
import de.galberex.pb.PbOptional;

import java.util.EnumSet;

/**
 * Each constant carries a bit-derived id for set encoding; ordinal-like bit numbers 0..2 must stay
 * unique and stable, since persisted ids depend on them.
 */
public enum CdrhookAddressMgmtType implements PbIdEnum {

	BEST_ADDRESS("CDRHOOK_ADDRESS_MGMT_TYPE_BEST_ADDRESS", 0),
	START_FIRST("CDRHOOK_ADDRESS_MGMT_TYPE_START_FIRST", 1),
	ROUND_ROBIN("CDRHOOK_ADDRESS_MGMT_TYPE_ROUND_ROBIN", 2);

	private final String name;
	private final long id;

	private CdrhookAddressMgmtType(String name, int bit) {
		this.name = name;
		this.id = PbIdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		// Returns the prefixed constant string, not the Java name, so fromString and stored values
		// use this form.
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	public static PbOptional<CdrhookAddressMgmtType> fromString(String value) {
		return PbIdEnums.fromString(value, values());
	}

	public static PbOptional<CdrhookAddressMgmtType> fromString(PbOptional<String> value) {
		return PbIdEnums.fromString(value, values());
	}

	/**
	 * Produces an immutable enum set, reusing the input when it already equals the copied set;
	 * duplicates collapse and iteration follows declaration order.
	 */
	public static ImmutableSet<CdrhookAddressMgmtType> normalize(Iterable<CdrhookAddressMgmtType> values) {
		PbArguments.checkNotNull(values, "values");
		EnumSet<CdrhookAddressMgmtType> newValues = PbEnumSets.copyOf(values, CdrhookAddressMgmtType.class);
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}

}
