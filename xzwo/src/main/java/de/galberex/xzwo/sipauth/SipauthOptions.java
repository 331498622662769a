package de.galberex.xzwo.sipauth;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipauth.digest.SipauthDigestAlgorithm;
import de.galberex.xzwo.sipauth.digest.SipauthDigestQop;
import de.galberex.xzwo.usr.UsrReference;

/**
 * Configurable attributes of a {@link SipauthStack}: the schemes, digest algorithms and qops it
 * offers and accepts, whose defaults depend on the {@link SipauthDefaults} preset, the user the
 * client side authenticates as and the user directory the server side checks against.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class SipauthOptions {

	/**
	 * Built from a fresh builder, so every Optional is empty and every Defaultable is unset.
	 */
	private static final SipauthOptions DEFAULT_INSTANCE = new SipauthOptions(Builder.newInstance());

	/**
	 * Shared instance: STANDARD preset, every flag set unset, no client user, no directory name
	 * and no unknown options.
	 */
	public static SipauthOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Entries that are missing or cannot be used leave their option unset; entries this class does
	 * not know are kept in the unknown options.
	 */
	public static SipauthOptions restore(final Store store) {
		// Every entry left out or unparsable falls back to the builder's starting value.
		return Builder.restore(store).build();
	}

	/**
	 * Used when schemes are unset. Every preset other than COMPATIBLE offers DIGEST alone.
	 */
	public static PbFlagSet<SipauthScheme> getSchemesDefault(final SipauthDefaults defaults) {
		checkNotNull(defaults, "defaults");
		switch (defaults) {
			// The compatible preset also accepts peers that know only the basic scheme.
			case COMPATIBLE:
				return PbFlagSet.of(SipauthScheme.BASIC, SipauthScheme.DIGEST);
			default:
				return PbFlagSet.of(SipauthScheme.DIGEST);
		}
	}

	/**
	 * Used when digest algorithms are unset. Presets without a case of their own get the MD5,
	 * SHA256 and SHA512 families, each with its session variant.
	 */
	public static PbFlagSet<SipauthDigestAlgorithm> getDigestAlgorithmsDefault(final SipauthDefaults defaults) {
		checkNotNull(defaults, "defaults");
		switch (defaults) {
			// Every known algorithm, for peers of any kind.
			case COMPATIBLE:
				return PbFlagSet.allOf(SipauthDigestAlgorithm.class);
			// Only the algorithm of RFC 3261 itself.
			case MINIMAL:
				return PbFlagSet.of(SipauthDigestAlgorithm.MD5);
			case SWYX:
				return PbFlagSet.of(SipauthDigestAlgorithm.MD5);
			default:
				return PbFlagSet.of(SipauthDigestAlgorithm.MD5, SipauthDigestAlgorithm.MD5_SESS, SipauthDigestAlgorithm.SHA256,
					SipauthDigestAlgorithm.SHA256_SESS, SipauthDigestAlgorithm.SHA512, SipauthDigestAlgorithm.SHA512_SESS);
		}
	}

	/**
	 * Used when qops are unset. Presets without a case of their own offer AUTH alone.
	 */
	public static PbFlagSet<SipauthDigestQop> getDigestQopsDefault(final SipauthDefaults defaults) {
		checkNotNull(defaults, "defaults");
		switch (defaults) {
			case COMPATIBLE:
				return PbFlagSet.allOf(SipauthDigestQop.class);
			// Without a qop, as in RFC 2069.
			case MINIMAL:
				return PbFlagSet.of(SipauthDigestQop.NONE);
			case SWYX:
				return PbFlagSet.of(SipauthDigestQop.NONE);
			default:
				return PbFlagSet.of(SipauthDigestQop.AUTH);
		}
	}

	/**
	 * Preset the unset flag sets resolve against; changing it moves their defaults, while set
	 * values stay.
	 */
	private final SipauthDefaults defaults;
	/**
	 * An unset Defaultable stays unset here and is resolved only through orDefault when read or
	 * stored.
	 */
	private final Defaultable<PbFlagSet<SipauthScheme>> schemes;
	private final Defaultable<PbFlagSet<SipauthDigestAlgorithm>> digestAlgorithms;
	private final Defaultable<PbFlagSet<SipauthDigestQop>> digestQops;
	private final Optional<UsrReference> clientUsrReference;
	private final Optional<CsObjectRecordName> serverUsrDirectoryName;
	/**
	 * Entries of a restored store under addresses not in Values or Stores, written back by store.
	 */
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed. Every field is final, so a racing recomputation gives
	 * the same value.
	 */
	private int hash;

	/**
	 * Later setter calls on the builder only reassign its own fields, so they do not reach this
	 * instance.
	 */
	private SipauthOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.defaults = builder.defaults;
		this.schemes = builder.schemes;
		this.digestAlgorithms = builder.digestAlgorithms;
		this.digestQops = builder.digestQops;
		this.clientUsrReference = builder.clientUsrReference;
		this.serverUsrDirectoryName = builder.serverUsrDirectoryName;
		this.unknownOptions = builder.unknownOptions;
	}

	public SipauthDefaults getDefaults() {
		return this.defaults;
	}

	public Defaultable<PbFlagSet<SipauthScheme>> getSchemes() {
		return this.schemes;
	}

	public Defaultable<PbFlagSet<SipauthDigestAlgorithm>> getDigestAlgorithms() {
		return this.digestAlgorithms;
	}

	public Defaultable<PbFlagSet<SipauthDigestQop>> getDigestQops() {
		return this.digestQops;
	}

	public Optional<UsrReference> getClientUsrReference() {
		return this.clientUsrReference;
	}

	public Optional<CsObjectRecordName> getServerUsrDirectoryName() {
		return this.serverUsrDirectoryName;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * Defaultable options are written when set or when the store options ask for defaults, then
	 * resolved against the current preset. No option here is private data.
	 */
	public Store store(final StoreOptions storeOptions) {
		checkNotNull(storeOptions, "storeOptions");

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// STANDARD is the builder's starting preset, so it is written only when defaults are asked
		// for; restore yields it anyway.
		if ((this.defaults != SipauthDefaults.STANDARD) || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.DEFAULTS.getAddress(), this.defaults);
		}

		if (!this.schemes.isDefault() || storeOptions.isIncludeDefaults()) {
			// With defaults included, an unset option is written as the preset's resolved set, so
			// restoring that store gives a set option that no longer follows the preset.
			storeBuilder.setValue(Values.SCHEMES.getAddress(), this.schemes.orDefault(getSchemesDefault(this.defaults)));
		}

		if (!this.digestAlgorithms.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.DIGEST_ALGORITHMS.getAddress(), this.digestAlgorithms.orDefault(getDigestAlgorithmsDefault(this.defaults)));
		}

		if (!this.digestQops.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.DIGEST_QOPS.getAddress(), this.digestQops.orDefault(getDigestQopsDefault(this.defaults)));
		}

		// Nested as a sub-store, read back with UsrReference.restore.
		if (this.clientUsrReference.isPresent()) {
			storeBuilder.setStore(Stores.CLIENT_USR_REFERENCE.getAddress(), this.clientUsrReference.get().store());
		}

		if (this.serverUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.SERVER_USR_DIRECTORY_NAME.getAddress(), this.serverUsrDirectoryName.get());
		}

		// Merged last, so entries this class does not know survive a restore/store round trip; the
		// known addresses were taken out of them on restore.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Fields are folded as 31 * result + hash in declaration order, starting at 1. A hash that
		// comes out as 0 is never cached and is recomputed on each call.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.defaults.hashCode();
			result = prime * result + this.schemes.hashCode();
			result = prime * result + this.digestAlgorithms.hashCode();
			result = prime * result + this.digestQops.hashCode();
			result = prime * result + this.clientUsrReference.hashCode();
			result = prime * result + this.serverUsrDirectoryName.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SipauthOptions)) {
			return false;
		}
		final SipauthOptions other = (SipauthOptions) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		if (!this.defaults.equals(other.defaults)) {
			return false;
		}
		if (!this.schemes.equals(other.schemes)) {
			return false;
		}
		if (!this.digestAlgorithms.equals(other.digestAlgorithms)) {
			return false;
		}
		if (!this.digestQops.equals(other.digestQops)) {
			return false;
		}
		if (!this.clientUsrReference.equals(other.clientUsrReference)) {
			return false;
		}
		if (!this.serverUsrDirectoryName.equals(other.serverUsrDirectoryName)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text is the store written with StoreOptions.TO_STRING_INSTANCE, so it follows that
		// instance's choice about defaults.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Starts from every value of the source, including its unknown options.
		 */
		public static Builder copyOf(final SipauthOptions source) {
			return new Builder(source);
		}

		/**
		 * Entries under known addresses that cannot be parsed are dropped: they are taken out of
		 * the unknown options but set no option.
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The unknown options start as the whole store; every known address is taken out, so only
			// entries this class does not handle remain.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Values and Stores must list every address read below; an address left out would be
			// kept both as an option and in the unknown options.
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			{
				// Only a present, parsable preset replaces STANDARD.
				final Optional<SipauthDefaults> defaults$ = SipauthDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
				if (defaults$.isPresent()) {
					builder.setDefaults(defaults$.get());
				}
			}

			{
				final Defaultable<PbFlagSet<SipauthScheme>> schemes$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.SCHEMES.getAddress()), SipauthScheme.values(), SipauthScheme.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!schemes$.isDefault()) {
					builder.setSchemes(schemes$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipauthDigestAlgorithm>> digestAlgorithms$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.DIGEST_ALGORITHMS.getAddress()), SipauthDigestAlgorithm.values(), SipauthDigestAlgorithm.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!digestAlgorithms$.isDefault()) {
					builder.setDigestAlgorithms(digestAlgorithms$);
				}
			}

			{
				final Defaultable<PbFlagSet<SipauthDigestQop>> digestQops$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.DIGEST_QOPS.getAddress()), SipauthDigestQop.values(), SipauthDigestQop.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!digestQops$.isDefault()) {
					builder.setDigestQops(digestQops$);
				}
			}

			{
				final Optional<Store> clientUsrReference$ = store.getStore(Stores.CLIENT_USR_REFERENCE.getAddress());
				if (clientUsrReference$.isPresent()) {
					builder.setClientUsrReference(UsrReference.restore(clientUsrReference$.get()));
				}
			}

			{
				final Optional<CsObjectRecordName> serverUsrDirectoryName$ = CsObjectRecordName.fromString(store.getValue(Values.SERVER_USR_DIRECTORY_NAME.getAddress()));
				if (serverUsrDirectoryName$.isPresent()) {
					builder.setServerUsrDirectoryName(serverUsrDirectoryName$);
				}
			}

			// Built from the builder of the input with every known address deleted.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private SipauthDefaults defaults;
		private Defaultable<PbFlagSet<SipauthScheme>> schemes;
		private Defaultable<PbFlagSet<SipauthDigestAlgorithm>> digestAlgorithms;
		private Defaultable<PbFlagSet<SipauthDigestQop>> digestQops;
		private Optional<UsrReference> clientUsrReference;
		private Optional<CsObjectRecordName> serverUsrDirectoryName;
		private Store unknownOptions;

		/**
		 * Starting values match DEFAULT_INSTANCE: STANDARD preset, unset flag sets, empty
		 * optionals and no unknown options.
		 */
		private Builder() {
			this.defaults = SipauthDefaults.STANDARD;
			this.schemes = Defaultable.getDefault();
			this.digestAlgorithms = Defaultable.getDefault();
			this.digestQops = Defaultable.getDefault();
			this.clientUsrReference = Optional.empty();
			this.serverUsrDirectoryName = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final SipauthOptions source) {
			checkNotNull(source, "source");
			this.defaults = source.defaults;
			this.schemes = source.schemes;
			this.digestAlgorithms = source.digestAlgorithms;
			this.digestQops = source.digestQops;
			this.clientUsrReference = source.clientUsrReference;
			this.serverUsrDirectoryName = source.serverUsrDirectoryName;
			this.unknownOptions = source.unknownOptions;
		}

		public SipauthDefaults getDefaults() {
			return this.defaults;
		}

		/**
		 * Flag sets already set keep their values; only unset ones follow the new preset.
		 */
		public Builder setDefaults(final SipauthDefaults defaults) {
			checkNotNull(defaults, "defaults");
			this.defaults = defaults;
			return this;
		}

		public Defaultable<PbFlagSet<SipauthScheme>> getSchemes() {
			return this.schemes;
		}

		public Builder setSchemes(final Defaultable<PbFlagSet<SipauthScheme>> schemes) {
			checkNotNull(schemes, "schemes");
			this.schemes = schemes;
			return this;
		}

		/**
		 * Marks the option as set even for an empty set, so the preset's default is then not used.
		 */
		public Builder setSchemes(final PbFlagSet<SipauthScheme> schemes) {
			return setSchemes(Defaultable.of(schemes));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setSchemes(final SipauthScheme first, final SipauthScheme... rest) {
			return setSchemes(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipauthDigestAlgorithm>> getDigestAlgorithms() {
			return this.digestAlgorithms;
		}

		public Builder setDigestAlgorithms(final Defaultable<PbFlagSet<SipauthDigestAlgorithm>> digestAlgorithms) {
			checkNotNull(digestAlgorithms, "digestAlgorithms");
			this.digestAlgorithms = digestAlgorithms;
			return this;
		}

		public Builder setDigestAlgorithms(final PbFlagSet<SipauthDigestAlgorithm> digestAlgorithms) {
			return setDigestAlgorithms(Defaultable.of(digestAlgorithms));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setDigestAlgorithms(final SipauthDigestAlgorithm first, final SipauthDigestAlgorithm... rest) {
			return setDigestAlgorithms(PbFlagSet.of(first, rest));
		}

		public Defaultable<PbFlagSet<SipauthDigestQop>> getDigestQops() {
			return this.digestQops;
		}

		public Builder setDigestQops(final Defaultable<PbFlagSet<SipauthDigestQop>> digestQops) {
			checkNotNull(digestQops, "digestQops");
			this.digestQops = digestQops;
			return this;
		}

		public Builder setDigestQops(final PbFlagSet<SipauthDigestQop> digestQops) {
			return setDigestQops(Defaultable.of(digestQops));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setDigestQops(final SipauthDigestQop first, final SipauthDigestQop... rest) {
			return setDigestQops(PbFlagSet.of(first, rest));
		}

		public Optional<UsrReference> getClientUsrReference() {
			return this.clientUsrReference;
		}

		public Builder setClientUsrReference(final Optional<UsrReference> clientUsrReference) {
			checkNotNull(clientUsrReference, "clientUsrReference");
			this.clientUsrReference = clientUsrReference;
			return this;
		}

		public Builder setClientUsrReference(final UsrReference clientUsrReference) {
			return setClientUsrReference(Optional.of(clientUsrReference));
		}

		public Optional<CsObjectRecordName> getServerUsrDirectoryName() {
			return this.serverUsrDirectoryName;
		}

		public Builder setServerUsrDirectoryName(final Optional<CsObjectRecordName> serverUsrDirectoryName) {
			checkNotNull(serverUsrDirectoryName, "serverUsrDirectoryName");
			this.serverUsrDirectoryName = serverUsrDirectoryName;
			return this;
		}

		public Builder setServerUsrDirectoryName(final CsObjectRecordName serverUsrDirectoryName) {
			return setServerUsrDirectoryName(Optional.of(serverUsrDirectoryName));
		}

		/**
		 * Unlike restore, which uses fromString, this goes through CsObjectRecordName.newInstance.
		 */
		public Builder setServerUsrDirectoryName(final String serverUsrDirectoryName) {
			return setServerUsrDirectoryName(CsObjectRecordName.newInstance(serverUsrDirectoryName));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call makes a new instance; the builder stays usable and unchanged.
		 */
		public SipauthOptions build() {
			return new SipauthOptions(this);
		}

		public Store store(final StoreOptions storeOptions) {
			return build().store(storeOptions);
		}

		/**
		 * Hash, equality and text go through build(), so two builders are equal when they would build
		 * equal options.
		 */
		@Override
		public int hashCode() {
			// Rebuilds on every call and changes with each setter call, so a builder kept in a
			// hash set or as a map key must not be changed afterwards.
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Store keys of plain values.
	 */
	private enum Values implements StoreField {
		/**
		 * These strings are the keys in stored data; after a rename, the entry under the old key
		 * lands in the unknown options instead of setting the option.
		 */
		DEFAULTS("defaults"),
		SCHEMES("schemes"),
		DIGEST_ALGORITHMS("digestAlgorithms"),
		DIGEST_QOPS("digestQops"),
		SERVER_USR_DIRECTORY_NAME("serverUsrDirectoryName")
		;

		private final StoreAddress address;

		private Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Store keys of nested sub-stores.
	 */
	private enum Stores implements StoreField {
		/**
		 * Sub-store addresses are removed with delStore, plain values with delValue, so each entry
		 * must sit in the enum that matches how it is read.
		 */
		CLIENT_USR_REFERENCE("clientUsrReference")
		;

		private final StoreAddress address;

		private Stores(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
