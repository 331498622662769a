/*
 * Holds the stack's configuration as an immutable value and converts it to and from a Store of
 * named entries. Builder.restore starts with every entry of the store as unknown and deletes all
 * known addresses from that set. It then parses each known entry and sets only the ones that
 * parse, restores the nested transport, transaction and dialog sub-stores through their own
 * classes, and sets the unknown options last. store writes explicitly set values (or every value
 * when includeDefaults is true), then merges the unknown options back in, so a restore/store round
 * trip keeps entries this class does not know. equals and hashCode cover every field, including
 * the unknown options, and the hash is cached lazily.
 */
package de.galberex.xzwo.sipst;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.sipdi.SipdiOptions;
import de.galberex.xzwo.sipta.SiptaOptions;
import de.galberex.xzwo.siptp.SiptpOptions;

/**
 * Configurable attributes of a {@link SipstStack}: stack flags, the up and load conditions and the
 * nested transport, transaction and dialog options.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class SipstOptions {
	/**
	 * Value that stands in for unset flags: the empty set, so no flag is on unless one is set
	 * explicitly.
	 */
	private static final PbFlagSet<SipstFlag> FLAGS_DEFAULT = PbFlagSet.getEmptyInstance();

	/**
	 * Without an explicit mode the up condition changes nothing in the transports.
	 */
	private static final SipstUpConditionMode UP_CONDITION_MODE_DEFAULT = SipstUpConditionMode.NONE;

	/**
	 * Built from a fresh builder, so every Optional is empty and every Defaultable is unset. It is
	 * declared after the default constants above, which static initialisation needs first.
	 */
	private static final SipstOptions DEFAULT_INSTANCE = new SipstOptions(Builder.newInstance());

	/**
	 * A fresh builder holds the nested default instances and an empty unknown store, so
	 * store(false) on this instance writes none of its own entries and leaves only whatever
	 * merging the empty unknown store adds.
	 */
	public static SipstOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Entries that are missing or cannot be used leave their option unset; entries this class does
	 * not know are kept in the unknown options.
	 */
	public static SipstOptions restore(final Store store) {
		// All parsing and the collection of unknown entries happen in Builder.restore; build only
		// copies the builder's fields.
		return Builder.restore(store).build();
	}

	/**
	 * Value that store(true) writes while flags are unset; store substitutes it through orDefault.
	 */
	public static PbFlagSet<SipstFlag> getFlagsDefault() {
		return FLAGS_DEFAULT;
	}

	/**
	 * Value that store(true) writes while the mode is unset.
	 */
	public static SipstUpConditionMode getUpConditionModeDefault() {
		return UP_CONDITION_MODE_DEFAULT;
	}

	/**
	 * The default state means unset. The Defaultable itself is exposed, so callers pick the
	 * fallback, e.g. getFlags().orDefault(getFlagsDefault()).
	 */
	private final Defaultable<PbFlagSet<SipstFlag>> flags;
	/**
	 * Name of the condition that decides whether the stack is up.
	 */
	private final Optional<CsObjectRecordName> upConditionName;
	/**
	 * Unset and explicitly NONE are different states: only the explicit one is written by
	 * store(false).
	 */
	private final Defaultable<SipstUpConditionMode> upConditionMode;
	/**
	 * These names have no default value, so they are written only when present and includeDefaults
	 * has no effect on them.
	 */
	private final Optional<CsObjectRecordName> loadMediumConditionName;
	private final Optional<CsObjectRecordName> loadHighConditionName;
	/**
	 * Never null: the builder starts from the nested default instance and its setter rejects null.
	 */
	private final SiptpOptions transportOptions;
	private final SiptaOptions transactionOptions;
	private final SipdiOptions dialogOptions;
	/**
	 * Holds entries at addresses that no Values or Stores constant names, plus the unknown entries
	 * of nested sub-stores, kept under that sub-store's address.
	 */
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed. Every field is final, so a racing recomputation gives
	 * the same value.
	 */
	private int hash;

	/**
	 * The builder's setters have already rejected null, so every field here is non-null. Later
	 * builder calls only reassign the builder's own fields, so they never reach this object.
	 */
	private SipstOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.flags = builder.flags;
		this.upConditionName = builder.upConditionName;
		this.upConditionMode = builder.upConditionMode;
		this.loadMediumConditionName = builder.loadMediumConditionName;
		this.loadHighConditionName = builder.loadHighConditionName;
		this.transportOptions = builder.transportOptions;
		this.transactionOptions = builder.transactionOptions;
		this.dialogOptions = builder.dialogOptions;
		this.unknownOptions = builder.unknownOptions;
	}

	public Defaultable<PbFlagSet<SipstFlag>> getFlags() {
		return this.flags;
	}

	public Optional<CsObjectRecordName> getUpConditionName() {
		return this.upConditionName;
	}

	public Defaultable<SipstUpConditionMode> getUpConditionMode() {
		return this.upConditionMode;
	}

	public Optional<CsObjectRecordName> getLoadMediumConditionName() {
		return this.loadMediumConditionName;
	}

	public Optional<CsObjectRecordName> getLoadHighConditionName() {
		return this.loadHighConditionName;
	}

	public SiptpOptions getTransportOptions() {
		return this.transportOptions;
	}

	public SiptaOptions getTransactionOptions() {
		return this.transactionOptions;
	}

	public SipdiOptions getDialogOptions() {
		return this.dialogOptions;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * With includeDefaults false only explicitly set options are written, and a nested options
	 * object only when it differs from its default instance. The nested options are stored with
	 * the same includeDefaults.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Example: unset flags with includeDefaults false write nothing; with true they write
		// getFlagsDefault(), the empty set. Explicitly set flags are written either way.
		if (!this.flags.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags.orDefault(getFlagsDefault()));
		}

		// Written whenever present, whatever includeDefaults is, since there is no default to fall
		// back on.
		if (this.upConditionName.isPresent()) {
			storeBuilder.setValue(Values.UP_CONDITION_NAME.getAddress(), this.upConditionName.get());
		}

		// Same rule as flags: an explicit NONE is written even when includeDefaults is false.
		if (!this.upConditionMode.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.UP_CONDITION_MODE.getAddress(), this.upConditionMode.orDefault(getUpConditionModeDefault()));
		}

		if (this.loadMediumConditionName.isPresent()) {
			storeBuilder.setValue(Values.LOAD_MEDIUM_CONDITION_NAME.getAddress(), this.loadMediumConditionName.get());
		}

		if (this.loadHighConditionName.isPresent()) {
			storeBuilder.setValue(Values.LOAD_HIGH_CONDITION_NAME.getAddress(), this.loadHighConditionName.get());
		}

		if (!this.transportOptions.equals(SiptpOptions.getDefaultInstance()) || includeDefaults) {
			storeBuilder.setStore(Stores.TRANSPORT_OPTIONS.getAddress(), this.transportOptions.store(includeDefaults));
		}

		if (!this.transactionOptions.equals(SiptaOptions.getDefaultInstance()) || includeDefaults) {
			storeBuilder.setStore(Stores.TRANSACTION_OPTIONS.getAddress(), this.transactionOptions.store(includeDefaults));
		}

		if (!this.dialogOptions.equals(SipdiOptions.getDefaultInstance()) || includeDefaults) {
			storeBuilder.setStore(Stores.DIALOG_OPTIONS.getAddress(), this.dialogOptions.store(includeDefaults));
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
		// The field is read once into a local so the check and the return use the same value. A
		// hash that really is 0 is recomputed on every call but stays correct.
		int result = this.hash;
		if (result == 0) {
			// Combines the same fields that equals compares, in the same order, so equal objects
			// hash equally.
			final int prime = 31;
			result = 1;
			result = prime * result + this.flags.hashCode();
			result = prime * result + this.upConditionName.hashCode();
			result = prime * result + this.upConditionMode.hashCode();
			result = prime * result + this.loadMediumConditionName.hashCode();
			result = prime * result + this.loadHighConditionName.hashCode();
			result = prime * result + this.transportOptions.hashCode();
			result = prime * result + this.transactionOptions.hashCode();
			result = prime * result + this.dialogOptions.hashCode();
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
		if (!(obj instanceof SipstOptions)) {
			return false;
		}
		final SipstOptions other = (SipstOptions) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		// The fields are compared in the order hashCode combines them; any mismatch ends the
		// check.
		if (!this.flags.equals(other.flags)) {
			return false;
		}
		if (!this.upConditionName.equals(other.upConditionName)) {
			return false;
		}
		if (!this.upConditionMode.equals(other.upConditionMode)) {
			return false;
		}
		if (!this.loadMediumConditionName.equals(other.loadMediumConditionName)) {
			return false;
		}
		if (!this.loadHighConditionName.equals(other.loadHighConditionName)) {
			return false;
		}
		if (!this.transportOptions.equals(other.transportOptions)) {
			return false;
		}
		if (!this.transactionOptions.equals(other.transactionOptions)) {
			return false;
		}
		if (!this.dialogOptions.equals(other.dialogOptions)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// The text is the store without defaults, so the default instance prints its output and
		// unset options do not appear.
		return store(false).toString();
	}

	/**
	 * Mutable counterpart of the options. Each setter rejects null and returns this for chaining.
	 * build can be called any number of times and each call makes a new object from the current
	 * values.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Takes over the source's fields, so build() without changes gives an object equal to the
		 * source.
		 */
		public static Builder copyOf(final SipstOptions source) {
			return new Builder(source);
		}

		/**
		 * The unknown options are set last because the nested sub-store blocks below add entries
		 * to unknownOptionsBuilder before it is built.
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The unknown options start as the whole store; every known address is taken out, so only
			// entries this class does not handle remain.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Every known address is deleted whether or not its value parses, so an unusable known
			// value is dropped instead of being kept as unknown.
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			{
				// The raw value may be absent; the flag constants and class let the parser map the
				// stored text to SipstFlag members.
				final Defaultable<PbFlagSet<SipstFlag>> flags$ = PbFlagSet.parseDefaultable(
						store.getValue(Values.FLAGS.getAddress()), SipstFlag.values(), SipstFlag.class);
				// A missing or unusable value keeps the option unset, so its default still applies.
				if (!flags$.isDefault()) {
					builder.setFlags(flags$);
				}
			}

			{
				// An empty result leaves the builder's initial empty Optional in place, which is
				// the same state setting it would give.
				final Optional<CsObjectRecordName> upConditionName$ = CsObjectRecordName.fromString(store.getValue(Values.UP_CONDITION_NAME.getAddress()));
				if (upConditionName$.isPresent()) {
					builder.setUpConditionName(upConditionName$);
				}
			}

			{
				// The mode is unwrapped and passed to the overload that wraps it with
				// Defaultable.of, so a restored mode counts as explicit: a stored NONE is written
				// again by store(false).
				final Optional<SipstUpConditionMode> upConditionMode$ = SipstUpConditionMode.fromString(store.getValue(Values.UP_CONDITION_MODE.getAddress()));
				if (upConditionMode$.isPresent()) {
					builder.setUpConditionMode(upConditionMode$.get());
				}
			}

			{
				final Optional<CsObjectRecordName> loadMediumConditionName$ = CsObjectRecordName.fromString(store.getValue(Values.LOAD_MEDIUM_CONDITION_NAME.getAddress()));
				if (loadMediumConditionName$.isPresent()) {
					builder.setLoadMediumConditionName(loadMediumConditionName$);
				}
			}

			{
				final Optional<CsObjectRecordName> loadHighConditionName$ = CsObjectRecordName.fromString(store.getValue(Values.LOAD_HIGH_CONDITION_NAME.getAddress()));
				if (loadHighConditionName$.isPresent()) {
					builder.setLoadHighConditionName(loadHighConditionName$);
				}
			}

			{
				// Without a sub-store the nested options stay at their default instance, which
				// store(false) then omits.
				final Optional<Store> transportOptions$ = store.getStore(Stores.TRANSPORT_OPTIONS.getAddress());
				if (transportOptions$.isPresent()) {
					builder.setTransportOptions(SiptpOptions.restore(transportOptions$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store transportOptionsUnknownOptions = SiptpOptions.restoreUnknownOptions(transportOptions$.get());
					if (!transportOptionsUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.TRANSPORT_OPTIONS.getAddress(), transportOptionsUnknownOptions);
					}
				}
			}

			{
				final Optional<Store> transactionOptions$ = store.getStore(Stores.TRANSACTION_OPTIONS.getAddress());
				if (transactionOptions$.isPresent()) {
					builder.setTransactionOptions(SiptaOptions.restore(transactionOptions$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store transactionOptionsUnknownOptions = SiptaOptions.restoreUnknownOptions(transactionOptions$.get());
					if (!transactionOptionsUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.TRANSACTION_OPTIONS.getAddress(), transactionOptionsUnknownOptions);
					}
				}
			}

			{
				final Optional<Store> dialogOptions$ = store.getStore(Stores.DIALOG_OPTIONS.getAddress());
				if (dialogOptions$.isPresent()) {
					builder.setDialogOptions(SipdiOptions.restore(dialogOptions$.get()));
					// The sub-store's own unknown entries are put back under its address, so they are
					// written again by store().
					final Store dialogOptionsUnknownOptions = SipdiOptions.restoreUnknownOptions(dialogOptions$.get());
					if (!dialogOptionsUnknownOptions.isEmpty()) {
						unknownOptionsBuilder.setStore(Stores.DIALOG_OPTIONS.getAddress(), dialogOptionsUnknownOptions);
					}
				}
			}

			// The set of unknown entries is final only now, after the nested blocks have added
			// their unknown entries.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * These fields mirror the options fields one to one; the constructors set their starting
		 * values.
		 */
		private Defaultable<PbFlagSet<SipstFlag>> flags;
		private Optional<CsObjectRecordName> upConditionName;
		private Defaultable<SipstUpConditionMode> upConditionMode;
		private Optional<CsObjectRecordName> loadMediumConditionName;
		private Optional<CsObjectRecordName> loadHighConditionName;
		private SiptpOptions transportOptions;
		private SiptaOptions transactionOptions;
		private SipdiOptions dialogOptions;
		private Store unknownOptions;

		private Builder() {
			// Unset rather than Defaultable.of with the default, so store(false) of a fresh
			// builder writes nothing for them.
			this.flags = Defaultable.getDefault();
			this.upConditionName = Optional.empty();
			this.upConditionMode = Defaultable.getDefault();
			this.loadMediumConditionName = Optional.empty();
			this.loadHighConditionName = Optional.empty();
			this.transportOptions = SiptpOptions.getDefaultInstance();
			this.transactionOptions = SiptaOptions.getDefaultInstance();
			this.dialogOptions = SipdiOptions.getDefaultInstance();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * The source's references are taken as they are; the options object keeps its own fields,
		 * so later setters do not reach it.
		 */
		private Builder(final SipstOptions source) {
			checkNotNull(source, "source");
			this.flags = source.flags;
			this.upConditionName = source.upConditionName;
			this.upConditionMode = source.upConditionMode;
			this.loadMediumConditionName = source.loadMediumConditionName;
			this.loadHighConditionName = source.loadHighConditionName;
			this.transportOptions = source.transportOptions;
			this.transactionOptions = source.transactionOptions;
			this.dialogOptions = source.dialogOptions;
			this.unknownOptions = source.unknownOptions;
		}

		public Defaultable<PbFlagSet<SipstFlag>> getFlags() {
			return this.flags;
		}

		public Builder setFlags(final Defaultable<PbFlagSet<SipstFlag>> flags) {
			checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}

		/**
		 * Wrapping with Defaultable.of marks the flags explicit, so even the empty set is written
		 * by store(false).
		 */
		public Builder setFlags(final PbFlagSet<SipstFlag> flags) {
			return setFlags(Defaultable.of(flags));
		}

		/**
		 * At least one flag is required by the signature; pass an empty PbFlagSet to set none.
		 */
		public Builder setFlags(final SipstFlag first, final SipstFlag... rest) {
			// PbFlagSet.of builds the set from first and rest, so this call always sets at least
			// one flag.
			return setFlags(PbFlagSet.of(first, rest));
		}

		public Optional<CsObjectRecordName> getUpConditionName() {
			return this.upConditionName;
		}

		public Builder setUpConditionName(final Optional<CsObjectRecordName> upConditionName) {
			checkNotNull(upConditionName, "upConditionName");
			this.upConditionName = upConditionName;
			return this;
		}

		public Builder setUpConditionName(final CsObjectRecordName upConditionName) {
			return setUpConditionName(Optional.of(upConditionName));
		}

		/**
		 * The text goes through CsObjectRecordName.newInstance; what happens with text it cannot
		 * use is decided there.
		 */
		public Builder setUpConditionName(final String upConditionName) {
			return setUpConditionName(CsObjectRecordName.newInstance(upConditionName));
		}

		public Defaultable<SipstUpConditionMode> getUpConditionMode() {
			return this.upConditionMode;
		}

		public Builder setUpConditionMode(final Defaultable<SipstUpConditionMode> upConditionMode) {
			checkNotNull(upConditionMode, "upConditionMode");
			this.upConditionMode = upConditionMode;
			return this;
		}

		public Builder setUpConditionMode(final SipstUpConditionMode upConditionMode) {
			return setUpConditionMode(Defaultable.of(upConditionMode));
		}

		public Optional<CsObjectRecordName> getLoadMediumConditionName() {
			return this.loadMediumConditionName;
		}

		public Builder setLoadMediumConditionName(final Optional<CsObjectRecordName> loadMediumConditionName) {
			checkNotNull(loadMediumConditionName, "loadMediumConditionName");
			this.loadMediumConditionName = loadMediumConditionName;
			return this;
		}

		public Builder setLoadMediumConditionName(final CsObjectRecordName loadMediumConditionName) {
			return setLoadMediumConditionName(Optional.of(loadMediumConditionName));
		}

		public Builder setLoadMediumConditionName(final String loadMediumConditionName) {
			return setLoadMediumConditionName(CsObjectRecordName.newInstance(loadMediumConditionName));
		}

		public Optional<CsObjectRecordName> getLoadHighConditionName() {
			return this.loadHighConditionName;
		}

		public Builder setLoadHighConditionName(final Optional<CsObjectRecordName> loadHighConditionName) {
			checkNotNull(loadHighConditionName, "loadHighConditionName");
			this.loadHighConditionName = loadHighConditionName;
			return this;
		}

		public Builder setLoadHighConditionName(final CsObjectRecordName loadHighConditionName) {
			return setLoadHighConditionName(Optional.of(loadHighConditionName));
		}

		public Builder setLoadHighConditionName(final String loadHighConditionName) {
			return setLoadHighConditionName(CsObjectRecordName.newInstance(loadHighConditionName));
		}

		public SiptpOptions getTransportOptions() {
			return this.transportOptions;
		}

		public Builder setTransportOptions(final SiptpOptions transportOptions) {
			checkNotNull(transportOptions, "transportOptions");
			this.transportOptions = transportOptions;
			return this;
		}

		public SiptaOptions getTransactionOptions() {
			return this.transactionOptions;
		}

		public Builder setTransactionOptions(final SiptaOptions transactionOptions) {
			checkNotNull(transactionOptions, "transactionOptions");
			this.transactionOptions = transactionOptions;
			return this;
		}

		public SipdiOptions getDialogOptions() {
			return this.dialogOptions;
		}

		public Builder setDialogOptions(final SipdiOptions dialogOptions) {
			checkNotNull(dialogOptions, "dialogOptions");
			this.dialogOptions = dialogOptions;
			return this;
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public SipstOptions build() {
			return new SipstOptions(this);
		}

		/**
		 * Builds a new options object on each call; the builder itself is not changed.
		 */
		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hash, equality and text go through build(), so two builders are equal when they would build
		 * equal options.
		 */
		@Override
		public int hashCode() {
			// Each call builds a new object, so no hash is cached here, and the result changes
			// when setters change the builder; a builder used as a hash key must not be changed.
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
		 * The strings are the stored addresses. Changing one changes the stored format: an
		 * existing store's entry at the old address would then be kept only as an unknown option.
		 */
		FLAGS("flags"),
		UP_CONDITION_NAME("upConditionName"),
		UP_CONDITION_MODE("upConditionMode"),
		LOAD_MEDIUM_CONDITION_NAME("loadMediumConditionName"),
		LOAD_HIGH_CONDITION_NAME("loadHighConditionName")
		;

		private final StoreAddress address;

		/**
		 * Each constant creates its address once, during enum initialisation, and getAddress
		 * returns that same object.
		 */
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
		 * Sub-store addresses; restore removes them from the unknown options with delStore rather
		 * than delValue.
		 */
		TRANSPORT_OPTIONS("transportOptions"),
		TRANSACTION_OPTIONS("transactionOptions"),
		DIALOG_OPTIONS("dialogOptions")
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
