/*
 * Lists three result flags, SUCCESS, FAILED and NOT_CONNECTED. Each carries an external name, used
 * as its text form, and an id derived from its bit index through IdEnumSets. Lookup by name goes
 * through IdEnums.fromString, and normalize produces an immutable enum set from any collection of
 * flags.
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

public enum CdrhookFilterResultFlag implements IdEnum {

	SUCCESS("CDRHOOK_FILTER_RESULT_FLAG_SUCCESS", 0),
	FAILED("CDRHOOK_FILTER_RESULT_FLAG_FAILED", 1),
	NOT_CONNECTED("CDRHOOK_FILTER_RESULT_FLAG_NOT_CONNECTED", 2);

	private final String name;
	private final long id;

	private CdrhookFilterResultFlag(String name, int bit) {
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

	public static Optional<CdrhookFilterResultFlag> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<CdrhookFilterResultFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Example: the list [FAILED, SUCCESS, FAILED] copies to the EnumSet {SUCCESS, FAILED}. A list
	 * never equals a set, so the copy is used, and the result iterates SUCCESS then FAILED.
	 * Passing a set that already holds the same constants hands the input itself to
	 * immutableEnumSet instead.
	 */
	public static ImmutableSet<CdrhookFilterResultFlag> normalize(Iterable<CdrhookFilterResultFlag> values) {
		Arguments.checkNotNull(values, "values");
		EnumSet<CdrhookFilterResultFlag> newValues = EnumSets.copyOf(values, CdrhookFilterResultFlag.class);
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}

}
