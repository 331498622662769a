/*
 * Enumerates transport option flags, each with a prefixed text name and an id derived from a bit
 * position. normalize turns any collection of flags into an immutable set with contradictory
 * combinations removed. Parsing from text goes through IdEnums, as in the other enums of this
 * package.
 */
package de.galberex.xzwo.siptp;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum SiptpFlag implements IdEnum {

	/**
	 * Bit positions run from 0 to 15, one per flag, so a new flag needs an unused position.
	 */
	DISABLE_UDP                                 ("SIPTP_FLAG_DISABLE_UDP",                                   0),
	DISABLE_TCP                                 ("SIPTP_FLAG_DISABLE_TCP",                                   1),
	DISABLE_TLS                                 ("SIPTP_FLAG_DISABLE_TLS",                                   2),
	DISABLE_SRV                                 ("SIPTP_FLAG_DISABLE_SRV",                                   3),
	FORCE_SRV                                   ("SIPTP_FLAG_FORCE_SRV",                                     4),
	IRI_SIPS                                    ("SIPTP_FLAG_IRI_SIPS",                                      5),
	IRI_ADDRESS                                 ("SIPTP_FLAG_IRI_ADDRESS",                                   6),
	IRI_PORT                                    ("SIPTP_FLAG_IRI_PORT",                                      7),
	IRI_OMIT_MADDR                              ("SIPTP_FLAG_IRI_OMIT_MADDR",                                8),
	VIA_ADDRESS                                 ("SIPTP_FLAG_VIA_ADDRESS",                                   9),
	DISABLE_UDP_TO_TCP_REQUEST                  ("SIPTP_FLAG_DISABLE_UDP_TO_TCP_REQUEST",                    10),
	DISABLE_UDP_TO_TCP_RESPONSE                 ("SIPTP_FLAG_DISABLE_UDP_TO_TCP_RESPONSE",                   11),
	NO_FLOWS                                    ("SIPTP_FLAG_NO_FLOWS",                                      12),
	NO_FLOWS_TERMINATE                          ("SIPTP_FLAG_NO_FLOWS_TERMINATE",                            13),
	EXPLICIT_FLOWS_ONLY                         ("SIPTP_FLAG_EXPLICIT_FLOWS_ONLY",                           14),
	INCOMING_FLOW_ACQUIRABLE                    ("SIPTP_FLAG_INCOMING_FLOW_ACQUIRABLE",                      15),

	;

	private SiptpFlag(String name, int bit) {
		this.name = name;
		// Unlike the sibling enums, the id is not the given number itself but the value
		// IdEnumSets.id computes from the bit position.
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

	public static Optional<SiptpFlag> fromString(String value) {
		return IdEnums.fromString(value, SiptpFlag.values());
	}

	public static Optional<SiptpFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, SiptpFlag.values());
	}

	public static ImmutableSet<SiptpFlag> normalize(Iterable<SiptpFlag> values) {
		Arguments.checkNotNull(values, "values");
		// Copying into an EnumSet drops duplicates and leaves the caller's collection untouched
		// while flags are removed below.
		final EnumSet<SiptpFlag> newValues = EnumSets.copyOf(values, SiptpFlag.class);
		// DISABLE_SRV wins over FORCE_SRV. NO_FLOWS removes EXPLICIT_FLOWS_ONLY and
		// INCOMING_FLOW_ACQUIRABLE, and NO_FLOWS_TERMINATE is kept only alongside NO_FLOWS. For
		// example, {FORCE_SRV, DISABLE_SRV, NO_FLOWS_TERMINATE} normalizes to {DISABLE_SRV}.
		if (newValues.contains(DISABLE_SRV)) {
			newValues.remove(FORCE_SRV);
		}
		if (newValues.contains(NO_FLOWS)) {
			newValues.remove(EXPLICIT_FLOWS_ONLY);
			newValues.remove(INCOMING_FLOW_ACQUIRABLE);
		} else {
			newValues.remove(NO_FLOWS_TERMINATE);
		}
		// When nothing was removed and the input is a Set equal to the copy, the original input is
		// passed on. A non-Set input such as a List never equals the EnumSet, so the copy is used
		// instead.
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}

	private final String name;
	private final long id;
}
