/*
 * Wraps a StoreAddress as the name of a provisioning static variable and accepts exactly the text
 * that StoreAddress.isOk accepts. newInstance(String) throws IllegalArgumentException for invalid
 * text, while fromString returns empty instead. Equality, hashing, text and ordering all delegate
 * to the wrapped address.
 */
package de.galberex.xzwo.provisioning;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;

/**
 * A name of a provisioning static variable.
 */
public final class ProvisioningStaticVariableName implements Comparable<ProvisioningStaticVariableName> {

	public static ProvisioningStaticVariableName newInstance(String name) {
		if (!ProvisioningStaticVariableName.isOk(name)) {
			throw new IllegalArgumentException("Invalid name: " + name);
		}

		return ProvisioningStaticVariableName.newInstance(StoreAddress.newInstance(name));
	}

	/**
	 * Performs no isOk check; only a null address is rejected.
	 */
	public static ProvisioningStaticVariableName newInstance(StoreAddress name) {
		return new ProvisioningStaticVariableName(name);
	}

	public static Optional<ProvisioningStaticVariableName> fromString(String name) {
		Arguments.checkNotNull(name, "name");

		// Checking isOk first means invalid text gives empty instead of the
		// IllegalArgumentException from newInstance, which checks again.
		if (ProvisioningStaticVariableName.isOk(name)) {
			return Optional.of(ProvisioningStaticVariableName.newInstance(name));
		}

		return Optional.empty();
	}

	/**
	 * Absent input and invalid text both give empty, so a caller cannot tell them apart.
	 */
	public static Optional<ProvisioningStaticVariableName> fromString(Optional<String> name) {
		Arguments.checkNotNull(name, "name");

		if (name.isPresent()) {
			return ProvisioningStaticVariableName.fromString(name.get());
		}

		return Optional.empty();
	}

	public static boolean isOk(String name) {
		return StoreAddress.isOk(name);
	}

	private ProvisioningStaticVariableName(StoreAddress name) {
		Arguments.checkNotNull(name, "name");

		this.name = name;
	}

	public StoreAddress asStoreAddress() {
		return this.name;
	}

	@Override
	public int hashCode() {
		return this.name.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProvisioningStaticVariableName)) {
			return false;
		}
		ProvisioningStaticVariableName other = (ProvisioningStaticVariableName) obj;
		if (!this.name.equals(other.name)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.name.toString();
	}

	@Override
	public int compareTo(ProvisioningStaticVariableName other) {
		return this.name.compareTo(other.name);
	}

	private final StoreAddress name;
}
