/*
 * Holds one subject alternative name that is either a DNS name or an IP address. A type tag
 * selects which of two optional fields holds the value, and both public factories set exactly the
 * one that matches the tag. fromHostString tries an IP address first and then a domain name.
 * store() writes the tag plus any present value, and restore() reads the tag and then only the
 * value it selects. toString prints just that value.
 */
package de.galberex.xzwo.cry.x509;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;

import lombok.val;

// valid for ASN1-CHOICE types: Can only be valid for exactly one of its possibilities
public final class CryX509San {

	/**
	 * DNS factory. The type is DNS_NAME, and only dnsName is filled.
	 */
	public static CryX509San newInstance(IdnaDomainName dnsName) {
		return new CryX509San(CryX509SanType.DNS_NAME, Optional.of(dnsName), Optional.empty());
	}

	/**
	 * IP factory. The type is IP_ADDRESS, and only ipAddress is filled.
	 */
	public static CryX509San newInstance(InAddress ipAddress) {
		return new CryX509San(CryX509SanType.IP_ADDRESS, Optional.empty(), Optional.of(ipAddress));
	}

	/**
	 * Because the IP parse runs first, a string that both parsers accept becomes an IP_ADDRESS
	 * entry. A string that neither parser accepts gives an empty result.
	 */
	public static Optional<CryX509San> fromHostString(String host) {
		Arguments.checkNotNull(host, "host");
		// try with IP address first...
		val ipAddress = InAddress.fromString(host);
		if (ipAddress.isPresent()) {
			return Optional.of(newInstance(ipAddress.get()));
		}
		// ...okay, not an IP address
		val dnsName = IdnaDomainName.fromString(host);
		if (dnsName.isPresent()) {
			return Optional.of(newInstance(dnsName.get()));
		}
		return Optional.empty();
	}

	public static CryX509San restore(Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		// A missing type value and a type string that does not parse are both reported as a
		// missing TYPE address.
		val type = CryX509SanType.fromString(store.getValue(Values.TYPE.getAddress()));
		if (!type.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(Values.TYPE.getAddress());
		}
		// Only the value that matches the type is read. For a DNS_NAME entry, a stored ipAddress
		// value is ignored.
		switch (type.get()) {
			case DNS_NAME:
				val dnsName = IdnaDomainName.fromString(store.getValue(Values.DNS_NAME.getAddress()));
				if (!dnsName.isPresent()) {
					throw PbRestorationException
							.newMissingAddressInstance(Values.DNS_NAME.getAddress());
				}
				return newInstance(dnsName.get());
			case IP_ADDRESS:
				val ipAddress = InAddress.fromString(store.getValue(Values.IP_ADDRESS.getAddress()));
				if (!ipAddress.isPresent()) {
					throw PbRestorationException.newMissingAddressInstance(Values.IP_ADDRESS
							.getAddress());
				}
				return newInstance(ipAddress.get());
			// Reached only by CryX509SanType constants that this switch does not handle.
			default:
				throw new UnimplementedEnumError(type.get());
		}
	}

	/** Non-null. */
	private final CryX509SanType type;

	/**
	 * Present exactly when type is DNS_NAME, for instances made by the factories or by restore.
	 */
	private final Optional<IdnaDomainName> dnsName;

	/**
	 * Present exactly when type is IP_ADDRESS, for instances made by the factories or by restore.
	 */
	private final Optional<InAddress> ipAddress;

	// Constructor takes all possibilities (type-dependent instantiation)
	// But it can be built to be only ONE of these...
	private CryX509San(CryX509SanType type, Optional<IdnaDomainName> dnsName,
			Optional<InAddress> ipAddress) {
		Arguments.checkNotNull(type, "type");
		Arguments.checkNotNull(dnsName, "dnsName");
		Arguments.checkNotNull(ipAddress, "ipAddress");
		this.type = type;
		this.dnsName = dnsName;
		this.ipAddress = ipAddress;
	}

	public CryX509SanType getType() {
		return type;
	}

	public Optional<IdnaDomainName> getDnsName() {
		return dnsName;
	}

	public Optional<InAddress> getIpAddress() {
		return ipAddress;
	}

	public Store store() {
		val builder = Store.Builder.newInstance();
		// The tag is written every time, because restore() fails without it.
		builder.setValue(Values.TYPE.getAddress(), type);
		if (dnsName.isPresent()) {
			builder.setValue(Values.DNS_NAME.getAddress(), dnsName.get().toString());
		}
		if (ipAddress.isPresent()) {
			builder.setValue(Values.IP_ADDRESS.getAddress(), ipAddress.get().toString());
		}
		return builder.build();
	}

	/**
	 * Combines all three fields, matching the fields that equals compares.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + type.hashCode();
		result = prime * result + dnsName.hashCode();
		result = prime * result + ipAddress.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CryX509San)) {
			return false;
		}
		final CryX509San other = (CryX509San)obj;
		if (!type.equals(other.type)) {
			return false;
		}
		if (!dnsName.equals(other.dnsName)) {
			return false;
		}
		if (!ipAddress.equals(other.ipAddress)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// only the relevant value...
		switch (type) {
			case DNS_NAME:
				Asserts.assertPresent(dnsName, "dnsName");
				return dnsName.get().toString();
			case IP_ADDRESS:
				Asserts.assertPresent(ipAddress, "ipAddress");
				return ipAddress.get().toString();
			default:
				throw new UnimplementedEnumError(type);
		}
	}

	/**
	 * Keys of the stored form. store() and restore() both use these addresses, so renaming one
	 * breaks reading stores written before.
	 */
	private enum Values implements StoreField {
		// @formatter:off
		TYPE("type"),
		
		/** {@link CryX509San#type} == {@link CryX509SanType#DNS_NAME} */
		DNS_NAME("dnsName"),
		
		/** {@link CryX509San#type} == {@link CryX509SanType#IP_ADDRESS} */
		IP_ADDRESS("ipAddress");
		// @formatter:on

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
