package de.galberex.xzwo.ipc.control;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbNames;

/**
 * Ipc control function.
 * 
 * Names could be "getName", "getProperties" etc.
 */
public final class IpcControlFunction implements Comparable<IpcControlFunction> {

	/**
	 * Returns a IPC control function for the specified argument.
	 * 
	 * @param name This value must validate by {@link PbNames#isNameOk(String, boolean)} to be used 
	 * as an IPC control function.
	 * @return new instance
	 */
	public static IpcControlFunction newInstance(String name) {
		// No validation here: any non-null name is accepted; only fromString filters through isOk.
		return new IpcControlFunction(name);
	}

	/**
	 * Returns a IPC control function for the specified argument.
	 * 
	 * @param name The parameter must validate by {@link #isOk(String)} to be used 
	 * as an IPC control function.
	 * @return optional instance
	 * @throws NullPointerException is thrown if the parameter is not {@code null} 
	 * and the value is {@code null}.
	 */
	public static Optional<IpcControlFunction> fromString(Optional<String> name) {
		Arguments.checkNotNull(name, "name");
		// A present but invalid name yields an empty optional rather than an exception.
		if (name.isPresent() && isOk(name.get())) {
			return Optional.of(newInstance(name.get()));
		}

		return Optional.empty();
	}

	/**
	 * Returns if the argument could be used for a IPC control function.
	 * 
	 * @param name The parameter must validate by {@link PbNames#isNameOk(String, boolean)} to
	 * validated as IPC control function.
	 * @return {@code true} if the argument could be used for a IPC control function, 
	 * else {@code false}.
	 */
	public static boolean isOk(String name) {
		// The true flag is passed on to PbNames as is; names accepted here are what fromString
		// will wrap.
		return PbNames.isNameOk(name, true);
	}

	/**
	 * The name of the IPC control function. Names could be "getName", "getProperties" etc.
	 * This value must validate by {@link PbNames#isNameOk(String, boolean)} to be identified as 
	 * an IPC control function.
	 */
	private final String name;

	/**
	 * Constructor.
	 * 
	 * @param name The parameter must validate by {@link PbNames#isNameOk(String, boolean)} to
	 * validated as IPC control function.
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	private IpcControlFunction(String name) {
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

		if (!(obj instanceof IpcControlFunction)) return false;

		IpcControlFunction other = (IpcControlFunction) obj;

		// Equality is case sensitive; equalsIgnoreCase is the separate relaxed check and is not
		// used by hashCode.
		if (!name.equals(other.name)) return false;

		return true;
	}

	/**
	 * Compares two IPC control functions ignoring case considerations.
	 * 
	 * @param nodeName IPC control function to compare case insensitive.
	 * @return {@code true} if the names are equal.
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	public boolean equalsIgnoreCase(IpcControlFunction nodeName) {
		Arguments.checkNotNull(nodeName, "nodeName");
		return name.equalsIgnoreCase(nodeName.name);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(IpcControlFunction other) {
		// Ordering agrees with equals, so sorted sets keep names differing only in case as
		// separate entries.
		return name.compareTo(other.name);
	}

	/**
	 * Compares two IPC control functions ignoring case considerations.
	 * 
	 * @param other IPC control function to compare case insensitive.
	 * @return the compare result.
	 */
	public int compareToIgnoreCase(IpcControlFunction other) {
		return name.compareToIgnoreCase(other.name);
	}
}
