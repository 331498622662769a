package de.galberex.xzwo.telrt.route;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Flags of a route filter, kept in a PbFlagSet under the filter's "flags" entry.
 * <p>
 * No flag constant is known yet: neither a caller nor a stored value names one. Flags found in a
 * stored filter are therefore kept by PbFlagSet as unknown flags and written back unchanged. A
 * constant added later takes a string "TELRT_ROUTE_FILTER_FLAG_..." and a bit index, as TelrtFlag
 * does.
 */
public enum TelrtRouteFilterFlag implements IdEnum {
	/**
	 * With no constants, values() is empty, so neither fromString method has anything to match.
	 */
	;

	/**
	 * @see #toString
	 */
	private final String name;

	/**
	 * {@link IdEnumSets}
	 */
	private final long id;

	private TelrtRouteFilterFlag(final String name, final int bit) {
		this.name = name;
		// A later constant must use a bit no other constant uses, or two flags get the same id in
		// a flag set.
		this.id = IdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<TelrtRouteFilterFlag> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<TelrtRouteFilterFlag> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Duplicates collapse into one enum set in declaration order; null is rejected.
	 */
	public static ImmutableSet<TelrtRouteFilterFlag> normalize(final Iterable<TelrtRouteFilterFlag> values) {
		Arguments.checkNotNull(values, "values");
		return Sets.immutableEnumSet(values);
	}
}
