/*
 * Records a facility name with its licensed count and an in-use count, immutable once built.
 * Unlike LicFacility, a count of zero is accepted, and there is no ordering. Equality and hash
 * cover all three fields. LicFacilityInfoTable keys these by name and writes each as a nested
 * store with "value" and "inUse" entries.
 */
package de.galberex.xzwo.lic;

import de.galberex.base.StoreAddress;

/**
 * Representation of an LIC-Facility.
 */

public final class LicFacilityInfo {

	public static LicFacilityInfo newInstance(String name, int value, int inUse) {
		return new LicFacilityInfo(name, value, inUse);
	}

	public static boolean isNameOk(String name) {
		return StoreAddress.isOk(name);
	}

	public static boolean isValueOk(int value) {
		// LicFacilityInfoTable.Builder.restore applies this check to both the stored value and the
		// stored inUse before building an instance.
		return value >= 0;
	}

	private final String name;
	private final int value;
	private final int inUse;

	private LicFacilityInfo(String name, int value, int inUse) {
		if (!isNameOk(name)) {
			throw new IllegalArgumentException("Invalid name: " + name);
		}
		if (!isValueOk(value)) {
			throw new IllegalArgumentException("Invalid value: " + value);
		}
		if (!isValueOk(value)) {
			throw new IllegalArgumentException("Invalid isUse: " + inUse);
		}
		this.name = name;
		this.value = value;
		this.inUse = inUse;
	}

	public String getName() {
		return name;
	}

	public int getValue() {
		return value;
	}

	public int getInUse() {
		return inUse;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + name.hashCode();
		result = prime * result + value;
		// Adds inUse as a third factor, so objects that differ only in it usually hash apart.
		result = prime * result + inUse;
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof LicFacilityInfo))
			return false;
		LicFacilityInfo other = (LicFacilityInfo) obj;
		if (!name.equals(other.name))
			return false;
		if (value != other.value)
			return false;
		if (inUse != other.inUse)
			return false;
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// For example, name "tapiUser", value 10 and inUse 3 give "tapiUser = 10 (3)".
		return name + " = " + Integer.toString(value) + " (" + Integer.toString(inUse) + ")";
	}

}
