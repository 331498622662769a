/*
 * Wraps one license constraint name, checked against StoreAddress.isOk, as an immutable value
 * whose equality, hash and ordering all come from that string. Creating one from an invalid name
 * through newInstance throws, while fromString gives an empty Optional instead.
 */
package de.galberex.xzwo.lic;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;

/**
 * Representation of an LIC-Constraint.
 */

public final class LicConstraint implements Comparable<LicConstraint> {

	public static final String NAME_TELRT_DEMO = "telrtDemo";

	public static final LicConstraint TELRT_DEMO = new LicConstraint(NAME_TELRT_DEMO);

	/**
	 * The name "telrtDemo" gives the shared TELRT_DEMO object; any other name builds a new one.
	 */
	public static LicConstraint newInstance(String name) {
		if (NAME_TELRT_DEMO.equals(name))
			return TELRT_DEMO;
		return new LicConstraint(name);
	}

	/**
	 * A null name is rejected by checkNotNull.
	 */
	public static Optional<LicConstraint> fromString(String name) {
		Arguments.checkNotNull(name, "name");
		if (isOk(name))
			return Optional.of(newInstance(name));
		else
			return Optional.empty();
	}

	public static Optional<LicConstraint> fromString(Optional<String> name) {
		Arguments.checkNotNull(name, "name");
		if (name.isPresent())
			return fromString(name.get());
		else
			return Optional.empty();
	}

	public static boolean isOk(String constraint) {
		return StoreAddress.isOk(constraint);
	}

	private final String constraint;

	private LicConstraint(String constraint) {
		// Every instance holds a name that passes StoreAddress.isOk, so LicConstraintSet.store can
		// turn toString() straight back into an address.
		if (!isOk(constraint)) {
			throw new IllegalArgumentException("Invalid constraint: " + constraint);
		}
		this.constraint = constraint;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return constraint.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof LicConstraint))
			return false;
		LicConstraint other = (LicConstraint) obj;
		if (!constraint.equals(other.constraint))
			return false;
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return constraint;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compareTo(LicConstraint o) {
		// String order by UTF-16 code units, so "Zeta" sorts before "alpha".
		return constraint.compareTo(o.constraint);
	}

}
