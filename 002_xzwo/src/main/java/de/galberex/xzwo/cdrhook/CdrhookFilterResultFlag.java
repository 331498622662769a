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
 * Flag constants map to distinct bits 0..2 via their ids, so several results can be combined in
 * one id set; the bit numbers must stay stable.
 */
public enum CdrhookFilterResultFlag implements PbIdEnum {

	SUCCESS("CDRHOOK_FILTER_RESULT_FLAG_SUCCESS", 0),
	FAILED("CDRHOOK_FILTER_RESULT_FLAG_FAILED", 1),
	NOT_CONNECTED("CDRHOOK_FILTER_RESULT_FLAG_NOT_CONNECTED", 2);

	private final String name;
	private final long id;

	private CdrhookFilterResultFlag(String name, int bit) {
		this.name = name;
		this.id = PbIdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	public static PbOptional<CdrhookFilterResultFlag> fromString(String value) {
		return PbIdEnums.fromString(value, values());
	}

	public static PbOptional<CdrhookFilterResultFlag> fromString(PbOptional<String> value) {
		return PbIdEnums.fromString(value, values());
	}

	/**
	 * Copies into an enum set, dropping duplicates and ordering by declaration; the input itself
	 * is reused when already equal.
	 */
	public static ImmutableSet<CdrhookFilterResultFlag> normalize(Iterable<CdrhookFilterResultFlag> values) {
		PbArguments.checkNotNull(values, "values");
		EnumSet<CdrhookFilterResultFlag> newValues = PbEnumSets.copyOf(values, CdrhookFilterResultFlag.class);
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}

}
