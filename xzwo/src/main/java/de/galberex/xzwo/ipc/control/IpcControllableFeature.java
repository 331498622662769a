package de.galberex.xzwo.ipc.control;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * IPC controllable feature.
 */
public enum IpcControllableFeature implements IdEnum {

	/**
	 * The second argument is a bit index turned into the id; indexes must stay distinct.
	 */
	STATE("IPC_CONTROLLABLE_FEATURE_STATE", 0),

	UPDATE("IPC_CONTROLLABLE_FEATURE_UPDATE", 1),

	TERMINATE("IPC_CONTROLLABLE_FEATURE_TERMINATE", 2),

	REQUEST("IPC_CONTROLLABLE_FEATURE_REQUEST", 3),
	;

	private final String name;
	private final long id;

	private IpcControllableFeature(String name, int bit) {
		this.name = name;

		id = IdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	/**
	 * Returns IPC controllable features for the string argument.
	 * 
	 * @param value The return value is valid only if the value is not {@code null}
	 * and {@link #toString()} returns an equal string with case insensitive comparison.
	 * @return optional instance
	 */
	public static Optional<IpcControllableFeature> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Returns IPC controllable features for the optional string argument.
	 * 
	 * @param value The return value is valid only if the value is not {@code null}
	 * and the optional is present plus the value and {@link #toString()} returns an equal 
	 * string with case insensitive comparison.
	 * @return optional instance
	 */
	public static Optional<IpcControllableFeature> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Returns a normalized set of IPC controllable features. This method
	 * ensures that only a natural order with immutable values is used.
	 * 
	 * @param values features
	 * @return set of features
	 * @throws NullPointerException is throw if the parameter or a set element is {@code null}. 
	 */
	public static ImmutableSet<IpcControllableFeature> normalize(Iterable<IpcControllableFeature> values) {
		Arguments.checkNotNull(values, "values");

		// Unlike the notify flags, no feature depends on another, so normalizing only removes
		// duplicates and sorts into declaration order.
		return Sets.immutableEnumSet(values);
	}
}
