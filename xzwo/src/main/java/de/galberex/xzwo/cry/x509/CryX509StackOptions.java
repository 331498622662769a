/*
 * Holds the options of an X.509 stack as an immutable value that is created through the nested
 * Builder and converted to and from a Store. Builder.restore reads each known address, sets only
 * the fields that parsed to a value, and keeps every other entry of the input as unknown options.
 * store writes the known fields back, then merges those unknown options, so unrecognised entries
 * survive a round trip. The two Defaultable fields tell "unset" apart from an explicit value, and
 * that decides whether store(false, ...) writes them. The Builder's equals, hashCode and toString
 * each build an options object first, so builders compare by value.
 */
package de.galberex.xzwo.cry.x509;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cert.CertKeyInfo;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * Options of a {@code CRY_X509_STACK}: where the own identity comes from (a fixed identity, a
 * generated key pair of the given key info, or the vault), the trusted certificates and the
 * validation policy flags. The private key of the identity is private data and is stored only on
 * request.
 */
public final class CryX509StackOptions {

	/**
	 * The identity is fixed unless a mode is set explicitly.
	 */
	private static final CryX509StackIdentityMode IDENTITY_MODE_DEFAULT = CryX509StackIdentityMode.FIXED;

	/**
	 * Full validation: no policy flag relaxes it unless set explicitly.
	 */
	private static final PbFlagSet<CryX509PolicyFlag> POLICY_FLAGS_DEFAULT = PbFlagSet.getEmptyInstance();

	/**
	 * Built from a fresh builder: every Defaultable unset, empty identity, no trusted
	 * certificates, empty key info and no unknown options.
	 */
	private static final CryX509StackOptions DEFAULT_INSTANCE = new CryX509StackOptions(Builder.newInstance());

	public static CryX509StackOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Never fails: unknown or unparsable entries leave the field at its default, and entries this
	 * class does not know are kept as unknown options.
	 */
	public static CryX509StackOptions restore(Store store) {
		// Builder.restore does all the parsing; build only copies the builder's field references.
		return Builder.restore(store).build();
	}

	public static CryX509StackIdentityMode getIdentityModeDefault() {
		return IDENTITY_MODE_DEFAULT;
	}

	public static PbFlagSet<CryX509PolicyFlag> getPolicyFlagsDefault() {
		return POLICY_FLAGS_DEFAULT;
	}

	/**
	 * Unset means FIXED through getIdentityModeDefault; store writes this field only when it was
	 * set explicitly or includeDefaults is true.
	 */
	private final Defaultable<CryX509StackIdentityMode> identityMode;

	private final CryX509Identity identity;

	private final CertKeyInfo keyInfo;

	private final CryX509CertificateSet trustedCertificates;

	/**
	 * Unset means the empty flag set, i.e. full validation; an explicitly set empty set is still
	 * written by store(false, ...).
	 */
	private final Defaultable<PbFlagSet<CryX509PolicyFlag>> policyFlags;

	/**
	 * Entries of the restored store at any address other than the five in Values and Stores,
	 * written back as they are by store.
	 */
	private final Store unknownOptions;

	/** Lazily computed and cached hash code; 0 means not yet computed. */
	private int hash;

	/**
	 * Only references are copied; the builder starts every field non-null and its setters reject
	 * null, so no field here is ever null.
	 */
	private CryX509StackOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.identityMode = builder.identityMode;
		this.identity = builder.identity;
		this.keyInfo = builder.keyInfo;
		this.trustedCertificates = builder.trustedCertificates;
		this.policyFlags = builder.policyFlags;
		this.unknownOptions = builder.unknownOptions;
	}

	public Defaultable<CryX509StackIdentityMode> getIdentityMode() {
		return identityMode;
	}

	/**
	 * The identity used with mode FIXED.
	 */
	public CryX509Identity getIdentity() {
		return identity;
	}

	/**
	 * The kind of key pair made with mode GENERATE.
	 */
	public CertKeyInfo getKeyInfo() {
		return keyInfo;
	}

	public CryX509CertificateSet getTrustedCertificates() {
		return trustedCertificates;
	}

	public Defaultable<PbFlagSet<CryX509PolicyFlag>> getPolicyFlags() {
		return policyFlags;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * With includeDefaults false, only explicitly set or non-empty fields are written. The private
	 * key of the identity is written only with includePrivateData.
	 */
	public Store store(boolean includeDefaults, boolean includePrivateData) {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		if (!identityMode.isDefault() || includeDefaults) {
			// Writes the explicit mode, or FIXED when the mode is unset and includeDefaults is
			// true.
			storeBuilder.setValue(Values.IDENTITY_MODE.getAddress(), identityMode.orDefault(getIdentityModeDefault()));
		}
		// Identity, key info and trusted certificates have no Defaultable wrapper, so "default"
		// here means equal to the default instance or empty; an explicitly set value equal to the
		// default is left out as well.
		if (!identity.equals(CryX509Identity.getDefaultInstance()) || includeDefaults) {
			// includePrivateData is passed on only here, since the identity is the only field that
			// can hold a private key.
			storeBuilder.setStore(Stores.IDENTITY.getAddress(), identity.store(includePrivateData));
		}
		if (!keyInfo.equals(CertKeyInfo.getDefaultInstance()) || includeDefaults) {
			storeBuilder.setStore(Stores.KEY_INFO.getAddress(), keyInfo.store());
		}
		if (!trustedCertificates.isEmpty() || includeDefaults) {
			storeBuilder.setStore(Stores.TRUSTED_CERTIFICATES.getAddress(), trustedCertificates.store());
		}
		if (!policyFlags.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.POLICY_FLAGS.getAddress(), policyFlags.orDefault(getPolicyFlagsDefault()));
		}

		// Unknown options go last, so that they round-trip unchanged.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// The cached field is read once into a local and written back after computing; a hash that
		// really comes out as 0 is simply recomputed on each call, never wrong.
		int h = hash;
		if (h == 0) {
			final int prime = 31;
			h = 1;
			h = prime * h + identityMode.hashCode();
			h = prime * h + identity.hashCode();
			h = prime * h + keyInfo.hashCode();
			h = prime * h + trustedCertificates.hashCode();
			h = prime * h + policyFlags.hashCode();
			h = prime * h + unknownOptions.hashCode();
			hash = h;
		}
		return h;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CryX509StackOptions)) {
			return false;
		}
		CryX509StackOptions other = (CryX509StackOptions) obj;
		// Compare the cached hashes if both are known.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		// The fields are compared in the same order in which hashCode combines them; every field
		// must be equal.
		if (!identityMode.equals(other.identityMode)) {
			return false;
		}
		if (!identity.equals(other.identity)) {
			return false;
		}
		if (!keyInfo.equals(other.keyInfo)) {
			return false;
		}
		if (!trustedCertificates.equals(other.trustedCertificates)) {
			return false;
		}
		if (!policyFlags.equals(other.policyFlags)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		/* Do not dump private / secret material by default! */
		return store(false, false).toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(CryX509StackOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from a fresh builder, so every address that is missing or does not parse keeps
		 * the builder's default.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();

			// Starts from the whole store; the known addresses are removed, leaving the entries
			// this class does not recognise.
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Value addresses and sub-store addresses are deleted with their matching calls, so a
			// sub-store that happens to sit at a value address, or the reverse, is not removed.
			for (Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			Optional<CryX509StackIdentityMode> identityMode = CryX509StackIdentityMode.fromString(store.getValue(Values.IDENTITY_MODE
					.getAddress()));
			// Only a parsed mode is set, through the plain setter, so a restored mode is always
			// explicit and store(false, ...) writes it back.
			if (identityMode.isPresent()) {
				builder.setIdentityMode(identityMode.get());
			}

			Optional<Store> identityStore = store.getStore(Stores.IDENTITY.getAddress());
			if (identityStore.isPresent()) {
				// Each sub-store is parsed by its own type's restore, so the nested layout is
				// defined by that type and not by this class.
				builder.setIdentity(CryX509Identity.restore(identityStore.get()));
			}

			Optional<Store> keyInfoStore = store.getStore(Stores.KEY_INFO.getAddress());
			if (keyInfoStore.isPresent()) {
				builder.setKeyInfo(CertKeyInfo.restore(keyInfoStore.get()));
			}

			Optional<Store> trustedCertificatesStore = store.getStore(Stores.TRUSTED_CERTIFICATES.getAddress());
			if (trustedCertificatesStore.isPresent()) {
				builder.setTrustedCertificates(CryX509CertificateSet.restore(trustedCertificatesStore.get()));
			}

			// parseDefaultable already returns a Defaultable; only a non-default result is set, so
			// a missing value leaves the policy flags unset.
			Defaultable<PbFlagSet<CryX509PolicyFlag>> policyFlags = PbFlagSet.<CryX509PolicyFlag> parseDefaultable(store
					.getValue(Values.POLICY_FLAGS.getAddress()), CryX509PolicyFlag.values(), CryX509PolicyFlag.class);
			if (!policyFlags.isDefault()) {
				builder.setPolicyFlags(policyFlags);
			}

			// Set last, from the copy of the input from which the known addresses were deleted at
			// the start.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * These starting values match DEFAULT_INSTANCE, which is built from a fresh builder.
		 */
		private Defaultable<CryX509StackIdentityMode> identityMode = Defaultable.getDefault();

		private CryX509Identity identity = CryX509Identity.getDefaultInstance();

		private CertKeyInfo keyInfo = CertKeyInfo.getDefaultInstance();

		private CryX509CertificateSet trustedCertificates = CryX509CertificateSet.getEmptyInstance();

		private Defaultable<PbFlagSet<CryX509PolicyFlag>> policyFlags = Defaultable.getDefault();

		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {}

		/**
		 * Shares the source's field values, which are all immutable.
		 */
		private Builder(CryX509StackOptions source) {
			Arguments.checkNotNull(source, "source");
			this.identityMode = source.identityMode;
			this.identity = source.identity;
			this.keyInfo = source.keyInfo;
			this.trustedCertificates = source.trustedCertificates;
			this.policyFlags = source.policyFlags;
			this.unknownOptions = source.unknownOptions;
		}

		public Defaultable<CryX509StackIdentityMode> getIdentityMode() {
			return identityMode;
		}

		public Builder setIdentityMode(Defaultable<CryX509StackIdentityMode> identityMode) {
			Arguments.checkNotNull(identityMode, "identityMode");
			this.identityMode = identityMode;
			return this;
		}

		/**
		 * Wraps the plain value as explicitly set; to go back to unset, pass
		 * Defaultable.getDefault() to the other overload.
		 */
		public Builder setIdentityMode(CryX509StackIdentityMode identityMode) {
			return setIdentityMode(Defaultable.of(identityMode));
		}

		public CryX509Identity getIdentity() {
			return identity;
		}

		public Builder setIdentity(CryX509Identity identity) {
			Arguments.checkNotNull(identity, "identity");
			this.identity = identity;
			return this;
		}

		public CertKeyInfo getKeyInfo() {
			return keyInfo;
		}

		public Builder setKeyInfo(CertKeyInfo keyInfo) {
			Arguments.checkNotNull(keyInfo, "keyInfo");
			this.keyInfo = keyInfo;
			return this;
		}

		public CryX509CertificateSet getTrustedCertificates() {
			return trustedCertificates;
		}

		public Builder setTrustedCertificates(CryX509CertificateSet trustedCertificates) {
			Arguments.checkNotNull(trustedCertificates, "trustedCertificates");
			this.trustedCertificates = trustedCertificates;
			return this;
		}

		public Defaultable<PbFlagSet<CryX509PolicyFlag>> getPolicyFlags() {
			return policyFlags;
		}

		public Builder setPolicyFlags(Defaultable<PbFlagSet<CryX509PolicyFlag>> policyFlags) {
			Arguments.checkNotNull(policyFlags, "policyFlags");
			this.policyFlags = policyFlags;
			return this;
		}

		public Builder setPolicyFlags(PbFlagSet<CryX509PolicyFlag> policyFlags) {
			return setPolicyFlags(Defaultable.of(policyFlags));
		}

		/**
		 * The signature needs at least one flag; an explicit empty set must go through the
		 * PbFlagSet overload.
		 */
		public Builder setPolicyFlags(CryX509PolicyFlag policyFlag0, CryX509PolicyFlag... policyFlags) {
			return setPolicyFlags(PbFlagSet.of(policyFlag0, policyFlags));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public CryX509StackOptions build() {
			return new CryX509StackOptions(this);
		}

		public Store store(boolean includeDefaults, boolean includePrivateData) {
			return build().store(includeDefaults, includePrivateData);
		}

		/**
		 * Builds a new options object on each call, so the hash follows the current field values;
		 * a builder used as a map key and then changed will no longer be found.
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
			Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Addresses of single values; restore deletes them from the unknown options and store writes
	 * to them.
	 */
	private enum Values implements StoreField {
		IDENTITY_MODE("identityMode"), POLICY_FLAGS("policyFlags");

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
	 * Addresses of nested stores, handled like Values but with setStore and delStore.
	 */
	private enum Stores implements StoreField {
		IDENTITY("identity"), KEY_INFO("keyInfo"), TRUSTED_CERTIFICATES("trustedCertificates");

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
