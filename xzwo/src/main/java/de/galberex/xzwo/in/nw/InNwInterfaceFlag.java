package de.galberex.xzwo.in.nw;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Implementation of an in-network interface flag.
 */
public enum InNwInterfaceFlag implements IdEnum {
	CANNOT_SET_STATUS("IN_NW_INTERFACE_FLAG_CANNOT_SET_STATUS", 0),

	HIDE("IN_NW_INTERFACE_FLAG_HIDE", 1);

	/** The {@link #toString()} name. */
	private final String name;

	/** The {@link #id()}. */
	private final long id;

	/**
	 * Constructs a new instance.
	 * 
	 * @param name
	 *            the {@link #toString()} name.
	 * @param bit
	 *            the bit position starting at {@code 0}.
	 */
	private InNwInterfaceFlag(String name, int bit) {
		this.name = name;
		// Ids are derived from bit positions, so each flag holds its own bit in a set id; a new
		// flag needs an unused bit.
		this.id = IdEnumSets.id(bit);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public long id() {
		return id;
	}

	/**
	 * Returns an {@code Optional<InNwInterfaceFlag>} if the specified
	 * {@code value} defines an {@code enum} constant.
	 * 
	 * @param value
	 *            the {@code String} rendering of the {@code enum} constant
	 *            name.
	 * @return the {@code Optional<InNwInterfaceFlag>} or {@code Optional.empty}
	 *         if the {@code value} does not define an {@code enum} constant.
	 */
	public static Optional<InNwInterfaceFlag> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Returns an {@code Optional<InNwInterfaceFlag>} if the specified
	 * {@code value} defines an {@code enum} constant.
	 * 
	 * @param value
	 *            an {@code Optional<String>} containing the {@code String}
	 *            rendering of the {@code enum} constant name.
	 * @return the {@code Optional<InNwInterfaceFlag>} or {@code Optional.empty}
	 *         if the {@code value} does not define an {@code enum} constant or
	 *         is {@code Optional.empty}.
	 */
	public static Optional<InNwInterfaceFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Normalizes an {@code Iterable} of {@code InNwInterfaceFlag}s.
	 * 
	 * @param values
	 *            the {@code Iterable} of {@code InNwInterfaceFlag}s.
	 * @return the normalized {@code Set} of {@code InNwInterfaceFlag}s.
	 * @throws NullPointerException
	 *             if any {@code value} is {@code null}.
	 */
	public static ImmutableSet<InNwInterfaceFlag> normalize(Iterable<InNwInterfaceFlag> values) {
		Arguments.checkNotNull(values, "values");

		// Drops duplicates and keeps enum declaration order.
		return Sets.immutableEnumSet(values);
	}
}
