package de.galberex.xzwo.ipc.function;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.deprecated.PbName;

/**
 * Ipc function.
 * 
 * Names could be "getName", "getProperties" etc.
 */
public final class IpcFunction implements Comparable<IpcFunction> {

	/**
	 * Returns a IPC function for the specified argument.
	 * 
	 * @param name The parameter must validate by {@link PbName#camelCaseOk(String, boolean)} to be used 
	 * as an IPC function.
	 * @return new instance
	 */
	public static IpcFunction newInstance(String name) {
		// No validation here: any non-null name is accepted; only fromString and store restore
		// filter through isOk.
		return new IpcFunction(name);
	}

	/**
	 * Returns a IPC function for the specified argument.
	 * 
	 * @param name The parameter must validate by {@link #isOk(String)} to be used 
	 * as an IPC function.
	 * @return optional instance
	 * @throws NullPointerException is thrown if the parameter is not {@code null} 
	 * and the value is {@code null}.
	 */
	public static Optional<IpcFunction> fromString(Optional<String> name) {
		Arguments.checkNotNull(name, "name");
		// A present but invalid name yields an empty optional rather than an exception.
		if (name.isPresent() && isOk(name.get())) {
			return Optional.of(newInstance(name.get()));
		}

		return Optional.empty();
	}

	/**
	 * Returns if the argument could be used for an IPC function.
	 * 
	 * @param name The parameter must validate by {@link PbName#camelCaseOk(String, boolean)} to
	 * validated as IPC function.
	 * @return {@code true} if the argument could be used for an IPC function, 
	 * else {@code false}.
	 */
	public static boolean isOk(String name) {
		// Validation goes through PbName.camelCaseOk, not the PbNames check used by the control
		// name types.
		return PbName.camelCaseOk(name, true);
	}

	/**
	 * The name of the IPC function. Names could be "getName", "getProperties" etc.
	 * This value must validate by {@link PbName#camelCaseOk(String, boolean)} to be identified as 
	 * an IPC function.
	 */
	private final String name;

	/**
	 * Constructor.
	 * 
	 * @param name The parameter must validate by {@link PbName#camelCaseOk(String, boolean)} to
	 * validated as IPC function.
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	private IpcFunction(String name) {
		// Null is the only value rejected at construction, so instances made by newInstance may
		// hold names that fail isOk.
		Arguments.checkNotNull(name, "name");
		this.name = name;
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;

		if (!(obj instanceof IpcFunction)) return false;

		IpcFunction other = (IpcFunction) obj;

		if (!name.equals(other.name)) return false;

		return true;
	}

	/**
	 * Compares two IPC functions ignoring case considerations.
	 * 
	 * @param nodeName IPC functions to compare case insensitive.
	 * @return {@code true} if the names are equal.
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	public boolean equalsIgnoreCase(IpcFunction nodeName) {
		Arguments.checkNotNull(nodeName, "nodeName");
		return name.equalsIgnoreCase(nodeName.name);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(IpcFunction other) {
		// Case-sensitive ordering decides the sort order and duplicate detection of
		// IpcFunctionTable.
		return name.compareTo(other.name);
	}

	/**
	 * Compares two IPC functions ignoring case considerations.
	 * 
	 * @param other IPC function to compare case insensitive.
	 * @return the compare result.
	 */
	public int compareToIgnoreCase(IpcFunction other) {
		return name.compareToIgnoreCase(other.name);
	}
}
