package de.galberex.xzwo.ipc.control;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.pb.PbNames;

/**
 * IPC control protocol name.
 */
public final class IpcControlProtocolName implements Comparable<IpcControlProtocolName> {

	/**
	 * Returns a IPC control protocol name for the specified argument.
	 * 
	 * @param name This value must validate by {@link PbNames#isNameOk(String, boolean)} to be used 
	 * as an IPC control protocol name.
	 * @return new instance
	 */
	public static IpcControlProtocolName newInstance(String name) {
		// No validation here: any non-null name is accepted; only fromString filters through isOk.
		return new IpcControlProtocolName(name);
	}

	/**
	 * Returns a IPC control protocol name for the specified argument.
	 * 
	 * @param name The parameter must validate by {@link #isOk(String)} to be used 
	 * as an IPC control protocol name.
	 * @return optional instance
	 * @throws NullPointerException is thrown if the parameter is not {@code null} 
	 * and the value is {@code null}.
	 */
	public static Optional<IpcControlProtocolName> fromString(Optional<String> name) {
		Arguments.checkNotNull(name, "name");
		// A present but invalid name yields an empty optional rather than an exception.
		if (name.isPresent() && isOk(name.get())) {
			return Optional.of(newInstance(name.get()));
		}

		return Optional.empty();
	}

	/**
	 * Returns if the argument could be used for a IPC control protocol name.
	 * 
	 * @param name The parameter must validate by {@link PbNames#isNameOk(String, boolean)} to
	 * validated as IPC control protocol name.
	 * @return {@code true} if the argument could be used for a IPC control protocol name, 
	 * else {@code false}.
	 */
	public static boolean isOk(String name) {
		return PbNames.isNameOk(name, true);
	}

	/**
	 * The IPC control protocol name.
	 * 
	 *  This value must validate by {@link PbNames#isNameOk(String, boolean)} to be identified as 
	 * an IPC control protocol name.
	 */
	private final String name;

	/**
	 * Constructor.
	 * 
	 * @param name The parameter must validate by {@link PbNames#isNameOk(String, boolean)} to
	 * validated as IPC control protocol name.
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	private IpcControlProtocolName(String name) {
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

		if (!(obj instanceof IpcControlProtocolName)) return false;

		IpcControlProtocolName other = (IpcControlProtocolName) obj;

		// Equality is case sensitive; equalsIgnoreCase is the separate relaxed check and is not
		// used by hashCode.
		if (!name.equals(other.name)) return false;

		return true;
	}

	/**
	 * Compares two IPC control protocol names ignoring case considerations.
	 * 
	 * @param nodeName IPC control protocol name to compare case insensitive.
	 * @return {@code true} if the names are equal.
	 * @throws NullPointerException is thrown if the parameter is {@code null}.
	 */
	public boolean equalsIgnoreCase(IpcControlProtocolName nodeName) {
		Arguments.checkNotNull(nodeName, "nodeName");
		return name.equalsIgnoreCase(nodeName.name);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public int compareTo(IpcControlProtocolName other) {
		return name.compareTo(other.name);
	}

	/**
	 * Compares two IPC control protocol names ignoring case considerations.
	 * 
	 * @param other IPC control protocol name to compare case insensitive.
	 * @return the compare result.
	 */
	public int compareToIgnoreCase(IpcControlProtocolName other) {
		return name.compareToIgnoreCase(other.name);
	}
}
