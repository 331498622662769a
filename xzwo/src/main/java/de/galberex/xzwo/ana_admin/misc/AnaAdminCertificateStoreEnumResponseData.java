/*
 * Holds an immutable response carrying one certificate list, and converts it to and from a Store.
 * Values are made through the nested Builder: from a list with newInstance, from an existing value
 * with copyOf, or from a Store with restore. build passes the builder to the private constructor,
 * which copies its single field. store writes the list as a nested store under the certificates
 * address from Stores, and Builder.restore reads it back from that same address.
 */
package de.galberex.xzwo.ana_admin.misc;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509CertificateList;

public final class AnaAdminCertificateStoreEnumResponseData {

	/**
	 * Maps each field to its Store address; store and Builder.restore both take the address from
	 * here, so changing the string changes the stored format on both sides.
	 */
	private static enum Stores implements StoreField {
		CERTIFICATES("certificates");

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		public StoreAddress getAddress() {
			return address;
		}

	}

	public static AnaAdminCertificateStoreEnumResponseData restore(
			final Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	private final CryX509CertificateList certificates;

	/**
	 * Cached hash, where zero means not yet computed; a hash that really comes out as zero is
	 * recomputed on every call.
	 */
	private int hash;

	private AnaAdminCertificateStoreEnumResponseData(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.certificates = builder.certificates;
	}

	public CryX509CertificateList getCertificates() {
		return certificates;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.CERTIFICATES.getAddress(),
				certificates.store());
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 0x1f;
			result = 0x01;
			// With one field the result is 31 * 1 plus the list's hash, so a list hash of 5 gives
			// 36.
			result = prime * result + certificates.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof AnaAdminCertificateStoreEnumResponseData))
			return false;
		final AnaAdminCertificateStoreEnumResponseData other = (AnaAdminCertificateStoreEnumResponseData) obj;
		// Cached hashes are compared only when both have been computed; differing hashes prove
		// inequality without comparing the lists.
		if (hash != 0 && other.hash != 0 && hash != other.hash)
			return false;
		if (!certificates.equals(other.certificates))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder {

		public static Builder newInstance(final CryX509CertificateList certificates) {
			return new Builder(certificates);
		}

		public static Builder copyOf(
				final AnaAdminCertificateStoreEnumResponseData source) {
			return new Builder(source);
		}

		/**
		 * A store without the certificates entry fails with PbRestorationException instead of
		 * falling back to a default, because this class has no default list.
		 */
		public static Builder restore(final Store store)
				throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			final Optional<Store> certificatesStore = store
					.getStore(Stores.CERTIFICATES.getAddress());
			if (!certificatesStore.isPresent()) {
				throw PbRestorationException
						.newMissingAddressInstance(Stores.CERTIFICATES
								.getAddress());
			}
			final CryX509CertificateList certificates = CryX509CertificateList
					.restore(certificatesStore.get());
			final Builder builder = Builder.newInstance(certificates);
			return builder;
		}

		private CryX509CertificateList certificates;

		/**
		 * Routed through setCertificates so that its null check also covers newInstance and
		 * restore.
		 */
		private Builder(final CryX509CertificateList certificates) {
			setCertificates(certificates);
		}

		/**
		 * Copies the field directly, since the source was already built from a checked builder.
		 */
		private Builder(final AnaAdminCertificateStoreEnumResponseData source) {
			Arguments.checkNotNull(source, "source");
			this.certificates = source.certificates;
		}

		public CryX509CertificateList getCertificates() {
			return certificates;
		}

		public Builder setCertificates(final CryX509CertificateList certificates) {
			Arguments.checkNotNull(certificates, "certificates");
			this.certificates = certificates;
			return this;
		}

		public AnaAdminCertificateStoreEnumResponseData build() {
			return new AnaAdminCertificateStoreEnumResponseData(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a fresh value on every call, so the hash follows the builder's current contents
		 * and changes after any setter; a builder that is still being changed should not be kept
		 * as a hash key.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof AnaAdminCertificateStoreEnumResponseData.Builder))
				return false;
			final AnaAdminCertificateStoreEnumResponseData.Builder other = (AnaAdminCertificateStoreEnumResponseData.Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
