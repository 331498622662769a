/*
 * Holds an immutable identity made of an optional private key, an optional certificate and a list
 * of extra certificates, created through its Builder. store(includePrivateData) writes only the
 * parts that are present, each under a fixed sub-store address, and writes the key only when the
 * flag is true. Builder.restore reads those addresses back. A key or certificate that fails to
 * restore is dropped and the rest is kept. toString prints store(false), and the hash code is
 * computed once and cached.
 */
package de.galberex.xzwo.cry.x509;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.pkey.CryPkeyPrivate;

import lombok.val;

/**
 * Identity container of the following types:<br>
 * <ul>
 * <li>Private / secret key,
 * <li>X.509 Certificate,
 * <li>Extra certificates (usually used for the complete CA hierarchy).
 * </ul>
 * <br>
 * Any element is optional.
 * <br>
 * <br>
 * Mutable / builder type: {@link Builder}.
 */
public final class CryX509Identity {

	/**
	 * Built from a fresh builder, so it has no key, no certificate and an empty extra-certificate
	 * list.
	 */
	private static final CryX509Identity DEFAULT_INSTANCE = new CryX509Identity(Builder
			.newInstance());

	public static CryX509Identity getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static CryX509Identity restore(Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<CryPkeyPrivate> privateKey;

	private final Optional<CryX509Certificate> certificate;

	private final CryX509CertificateList extraCertificates;

	/** Lazily computed and cached hash code; 0 means not yet computed. */
	private int hash;

	/**
	 * Copies the builder's references. Builder setters replace fields rather than change them, so
	 * later builder calls do not affect this instance.
	 */
	private CryX509Identity(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.privateKey = builder.privateKey;
		this.certificate = builder.certificate;
		this.extraCertificates = builder.extraCertificates;
	}

	public Optional<CryPkeyPrivate> getPrivateKey() {
		return privateKey;
	}

	public Optional<CryX509Certificate> getCertificate() {
		return certificate;
	}

	public CryX509CertificateList getExtraCertificates() {
		return extraCertificates;
	}

	/**
	 * With a certificate only and no extras, the result holds a single "certificate" sub-store.
	 * With includePrivateData false, a present key is left out as well.
	 */
	public Store store(boolean includePrivateData) {
		val builder = Store.Builder.newInstance();
		if (privateKey.isPresent() && includePrivateData) {
			builder.setStore(Stores.PRIVATE_KEY.getAddress(), privateKey.get().store());
		}
		if (certificate.isPresent()) {
			builder.setStore(Stores.CERTIFICATE.getAddress(), certificate.get().store());
		}
		// An empty list is not written. Restoring then leaves the builder's empty default, so the
		// round trip gives an equal identity.
		if (!extraCertificates.isEmpty()) {
			builder.setStore(Stores.EXTRA_CERTIFICATES.getAddress(), extraCertificates.store());
		}
		return builder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * If the combined value happens to be 0, it is recomputed on every call, because 0 marks "not
	 * yet computed".
	 */
	@Override
	public int hashCode() {
		int h = hash;
		if (h == 0) {
			val prime = 31;
			h = 1;
			h = prime * h + privateKey.hashCode();
			h = prime * h + certificate.hashCode();
			h = prime * h + extraCertificates.hashCode();
			hash = h;
		}
		return h;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CryX509Identity)) {
			return false;
		}
		CryX509Identity other = (CryX509Identity)obj;
		// Compare the cached hashes if both are known.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		// Reached when either hash is still unknown or both hashes match, so each part is compared
		// in turn.
		if (!privateKey.equals(other.privateKey)) {
			return false;
		}
		if (!certificate.equals(other.certificate)) {
			return false;
		}
		if (!extraCertificates.equals(other.extraCertificates)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		/* Do not dump private / secret material by default! */
		return store(false).toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(CryX509Identity source) {
			return new Builder(source);
		}

		/**
		 * Each known sub-store is read on its own. A part that is missing, or that fails to
		 * restore, keeps the builder's empty default.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			val builder = newInstance();
			// take stuff which we don't understand
			val unknownOptionsBuilder = store.newBuilder();
			// ...but which isn't in here
			for (Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			val privateKeyStore = store.getStore(Stores.PRIVATE_KEY.getAddress());
			if (privateKeyStore.isPresent()) {
				try {
					builder.setPrivateKey(CryPkeyPrivate.restore(privateKeyStore.get()));
				} catch (PbRestorationException ignore) {
					// okay; just don't use it
				}
			}
			val certificateStore = store.getStore(Stores.CERTIFICATE.getAddress());
			if (certificateStore.isPresent()) {
				try {
					builder.setCertificate(CryX509Certificate.restore(certificateStore.get()));
				} catch (PbRestorationException ignore) {
					// okay; just don't use it
				}
			}
			// Absent extras keep the empty list that the builder starts with.
			val extraCertificatesStore = store.getStore(Stores.EXTRA_CERTIFICATES.getAddress());
			if (extraCertificatesStore.isPresent()) {
				builder.setExtraCertificates(CryX509CertificateList.restore(extraCertificatesStore
						.get()));
			}
			return builder;
		}

		/**
		 * Defaults describe an empty identity. The setters accept only non-null values, and
		 * Optional.empty() means the part is absent.
		 */
		private Optional<CryPkeyPrivate> privateKey = Optional.empty();

		private Optional<CryX509Certificate> certificate = Optional.empty();

		private CryX509CertificateList extraCertificates = CryX509CertificateList
				.getEmptyInstance();

		private Builder() {}

		private Builder(CryX509Identity source) {
			Arguments.checkNotNull(source, "source");
			this.privateKey = source.privateKey;
			this.certificate = source.certificate;
			this.extraCertificates = source.extraCertificates;
		}

		public Optional<CryPkeyPrivate> getPrivateKey() {
			return privateKey;
		}

		public Builder setPrivateKey(Optional<CryPkeyPrivate> privateKey) {
			Arguments.checkNotNull(privateKey, "privateKey");
			this.privateKey = privateKey;
			return this;
		}

		/**
		 * Convenience overload that wraps the key in Optional.of.
		 */
		public Builder setPrivateKey(CryPkeyPrivate privateKey) {
			return setPrivateKey(Optional.of(privateKey));
		}

		public Optional<CryX509Certificate> getCertificate() {
			return certificate;
		}

		public Builder setCertificate(Optional<CryX509Certificate> certificate) {
			Arguments.checkNotNull(certificate, "certificate");
			this.certificate = certificate;
			return this;
		}

		public Builder setCertificate(CryX509Certificate certificate) {
			return setCertificate(Optional.of(certificate));
		}

		public CryX509CertificateList getExtraCertificates() {
			return extraCertificates;
		}

		public Builder setExtraCertificates(CryX509CertificateList extraCertificates) {
			Arguments.checkNotNull(extraCertificates, "extraCertificates");
			this.extraCertificates = extraCertificates;
			return this;
		}

		/**
		 * Each call creates a new immutable identity from the current fields, and the builder
		 * stays usable afterwards.
		 */
		public CryX509Identity build() {
			return new CryX509Identity(this);
		}

		public Store store(boolean includePrivateData) {
			return build().store(includePrivateData);
		}

		/**
		 * Derived from a built snapshot, so it equals the hash of the identity built now and
		 * changes whenever a setter changes a part.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			Builder other = (Builder)obj;
			// Builders are equal exactly when the identities they would build now are equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	private enum Values implements StoreField {
		;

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

	/**
	 * The address strings are the keys used in the stored form. store() and Builder.restore both
	 * read them from here, so changing one changes the format and breaks reading stores written
	 * before.
	 */
	private enum Stores implements StoreField {
		PRIVATE_KEY("privateKey"), CERTIFICATE("certificate"), EXTRA_CERTIFICATES(
				"extraCertificates");

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
