/*
 * Lists the two certificate store users. Each one pairs a long constant name, returned by
 * toString, with a numeric id, returned by id(). The two fromString overloads hand the lookup to
 * IdEnums over values(), so a newly added constant is found without further changes.
 */
package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum AnaAdminCertificateStoreUser implements IdEnum {

	CURRENT_USER("ANA_ADMIN_CERTIFICATE_STORE_USER_CURRENT_USER", 0L),
	LOCAL_MACHINE("ANA_ADMIN_CERTIFICATE_STORE_USER_LOCAL_MACHINE", 1L),
	;

	private final String name;
	private final long id;

	private AnaAdminCertificateStoreUser(final String name, final long id) {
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

	public static Optional<AnaAdminCertificateStoreUser> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<AnaAdminCertificateStoreUser> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

}
