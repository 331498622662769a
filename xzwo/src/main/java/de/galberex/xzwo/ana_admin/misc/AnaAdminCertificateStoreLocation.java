/*
 * Lists the two certificate store locations. Each one pairs a long constant name, returned by
 * toString, with a numeric id, returned by id(). The two fromString overloads hand the lookup to
 * IdEnums over values(), so a newly added constant is found without further changes.
 */
package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum AnaAdminCertificateStoreLocation implements IdEnum {

	PERSONAL("ANA_ADMIN_CERTIFICATE_STORE_LOCATION_PERSONAL", 0L),
	TRUSTED("ANA_ADMIN_CERTIFICATE_STORE_LOCATION_TRUSTED", 1L),
	;

	private final String name;
	private final long id;

	private AnaAdminCertificateStoreLocation(final String name, final long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<AnaAdminCertificateStoreLocation> fromString(
			final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<AnaAdminCertificateStoreLocation> fromString(
			final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

}
