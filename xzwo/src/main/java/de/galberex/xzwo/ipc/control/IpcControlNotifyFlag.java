package de.galberex.xzwo.ipc.control;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Ipc control notify flags.
 */
public enum IpcControlNotifyFlag implements IdEnum {

	/** No notification. */
	END("IPC_CONTROL_NOTIFY_FLAG_END", 0),

	/** State and update events. */
	UPDATE("IPC_CONTROL_NOTIFY_FLAG_UPDATE", 1),

	/** Notify if the state changes */
	STATE("IPC_CONTROL_NOTIFY_FLAG_STATE", 2),

	/** Notify if the state changes ({@link #STATE}) and notify first 
	 * function all states (id 0...n). */
	STATE_FULL("IPC_CONTROL_NOTIFY_FLAG_STATE_FULL", 3),

	/** Notify that the IPC connection was terminated. */
	TERMINATE("IPC_CONTROL_NOTIFY_FLAG_TERMINATE", 4),
	/**
	 * Each constant's second argument is a bit index, so ids stay distinct only while these
	 * indexes stay distinct.
	 */
	;

	/**
	 * The name of the flag.
	 */
	private final String name;

	/**
	 * The id of the flag.
	 */
	private final long id;

	/**
	 * Constructor.
	 * 
	 * @param name name of the flag.
	 * @param bit bit index.
	 */
	private IpcControlNotifyFlag(String name, int bit) {
		this.name = name;

		// The bit index is turned into this flag's id by IdEnumSets, so each flag can be combined
		// in an id-based set.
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
	 * Returns IPC control notify flag for the string argument.
	 * 
	 * @param value The return value is valid only if the value is not {@code null}
	 * and {@link #toString()} returns an equal string with case insensitive comparison.
	 * @return optional instance
	 */
	public static Optional<IpcControlNotifyFlag> fromString(String value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Returns IPC control notify flag for the optional string argument.
	 * 
	 * @param value The return value is valid only if the value is not {@code null}
	 * and the optional is present plus the value and {@link #toString()} returns an equal 
	 * string with case insensitive comparison.
	 * @return optional instance
	 */
	public static Optional<IpcControlNotifyFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

	/**
	 * Returns a normalized set of IPC control notify flag. {@link #STATE_FULL} is 
	 * only kept if the source contains {@link #STATE}. This method ensures that only 
	 * a natural order with immutable values is used.
	 * 
	 * @param values notify flag values.
	 * @return set of notify flag values.
	 * @throws NullPointerException is throw if the parameter or a set element is {@code null}. 
	 */
	public static ImmutableSet<IpcControlNotifyFlag> normalize(Iterable<IpcControlNotifyFlag> values) {
		Arguments.checkNotNull(values, "values");

		// Works on a private mutable copy so the caller's iterable is never changed by the removal
		// below.
		EnumSet<IpcControlNotifyFlag> newValues = EnumSets.copyOf(values, IpcControlNotifyFlag.class);

		// full state requires state
		if (!newValues.contains(IpcControlNotifyFlag.STATE)) {
			// STATE_FULL without STATE is dropped silently instead of rejected.
			newValues.remove(IpcControlNotifyFlag.STATE_FULL);
		}

		// When nothing was removed the original values are used, otherwise the trimmed copy; both
		// become an immutable set in enum declaration order.
		return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
	}
}
