/*
 * Holds immutable load-balancer options: a defaultable flag set, two optional record names, a
 * target list, and a Store of unknown options that is carried along. Builder.restore splits an
 * incoming Store, parsing the known value and sub-store keys and keeping every other entry in
 * unknownOptions. store then writes the known fields and merges those unknown entries back, so a
 * restore followed by store keeps entries this class does not read. Flags left in the default
 * state are written only when the StoreOptions ask for defaults. As in the other option classes,
 * the hash is cached, and equals uses the cached hashes to reject unequal pairs early.
 */
package de.galberex.xzwo.siplb;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;

public final class SiplbOptions {

	private static final SiplbOptions DEFAULT_INSTANCE = new SiplbOptions(Builder.newInstance());

	public static SiplbOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static SiplbOptions restore(final Store store) {
		return Builder.restore(store)
				.build();
	}

	/**
	 * Contains the five REDIRECT_* flags but not FAILOVER or FAILOVER_SEQUENCE; store writes this
	 * set when the flags are in the default state and defaults are requested.
	 */
	private static final PbFlagSet<SiplbFlag> FLAGS_DEFAULT = PbFlagSet
			.of(SiplbFlag.REDIRECT_INVITE, SiplbFlag.REDIRECT_NOTIFY, SiplbFlag.REDIRECT_OPTIONS,
					SiplbFlag.REDIRECT_REFER, SiplbFlag.REDIRECT_REGISTER);

	public static PbFlagSet<SiplbFlag> getFlagsDefault() {
		return FLAGS_DEFAULT;
	}

	/**
	 * The default state means no explicit flag set was given, and it is resolved against
	 * FLAGS_DEFAULT only when storing.
	 */
	private final Defaultable<PbFlagSet<SiplbFlag>> flags;
	private final Optional<CsObjectRecordName> redirectSipstStackName;
	private final Optional<CsObjectRecordName> redirectCsConditionName;
	private final SiplbTargetList targets;

	/**
	 * Holds the entries of a restored store that none of the known keys matched; store merges them
	 * back into its output.
	 */
	private final Store unknownOptions;

	private SiplbOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.flags = builder.flags;
		this.redirectSipstStackName = builder.redirectSipstStackName;
		this.redirectCsConditionName = builder.redirectCsConditionName;
		this.targets = builder.targets;

		this.unknownOptions = builder.unknownOptions;
	}

	public Defaultable<PbFlagSet<SiplbFlag>> getFlags() {
		return this.flags;
	}

	public Optional<CsObjectRecordName> getRedirectSipstStackName() {
		return this.redirectSipstStackName;
	}

	public Optional<CsObjectRecordName> getRedirectCsConditionName() {
		return this.redirectCsConditionName;
	}

	public SiplbTargetList getTargets() {
		return this.targets;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * For the default instance with defaults excluded, no known key is written and the result
	 * holds only the unknown options, which are empty there; with defaults included, flags is
	 * written as FLAGS_DEFAULT. Targets go out as a nested store, using the same storeOptions, and
	 * only when the list is non-empty.
	 */
	public Store store(final StoreOptions storeOptions) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (!this.flags.isDefault() || storeOptions.isIncludeDefaults()) {
			storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags.orDefault(getFlagsDefault()));
		}

		if (this.redirectSipstStackName.isPresent()) {
			storeBuilder.setValue(Values.REDIRECT_SIPST_STACK_NAME.getAddress(), this.redirectSipstStackName.get());
		}

		if (this.redirectCsConditionName.isPresent()) {
			storeBuilder.setValue(Values.REDIRECT_CS_CONDITION_NAME.getAddress(), this.redirectCsConditionName.get());
		}

		if (!this.targets.isEmpty()) {
			storeBuilder.setStore(Stores.TARGETS.getAddress(), this.targets.store(storeOptions));
		}

		// Merged after the known keys are set; after restore these entries contain none of the
		// known keys, so they sit alongside the entries written above.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Lazily cached hash where 0 means not yet computed; a hash that really is 0 is recomputed on
	 * every call.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.flags.hashCode();
			result = prime * result + this.redirectSipstStackName.hashCode();
			result = prime * result + this.redirectCsConditionName.hashCode();
			result = prime * result + this.targets.hashCode();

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

		if (!(obj instanceof SiplbOptions)) {
			return false;
		}

		final SiplbOptions other = (SiplbOptions) obj;
		// Different cached hashes prove inequality; equal or uncomputed hashes fall through to the
		// field comparisons.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}

		if (!this.flags.equals(other.flags)) {
			return false;
		}

		if (!this.redirectSipstStackName.equals(other.redirectSipstStackName)) {
			return false;
		}

		if (!this.redirectCsConditionName.equals(other.redirectCsConditionName)) {
			return false;
		}

		if (!this.targets.equals(other.targets)) {
			return false;
		}

		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Uses the string-specific StoreOptions, so whether default flags show up in the text
		// depends on that instance.
		return this.store(StoreOptions.TO_STRING_INSTANCE)
				.toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SiplbOptions source) {
			return new Builder(source);
		}

		/**
		 * The unknown-options copy starts as the whole input, and the known scalar keys and
		 * nested-store keys are then deleted from it, so any key parsed below must also be listed
		 * in Values or Stores or it would be kept twice.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = Builder.newInstance();

			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// A missing flags value parses to the default state; the builder already starts in
			// that state, so only an explicit result is applied.
			final Defaultable<PbFlagSet<SiplbFlag>> flags = PbFlagSet
					.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), SiplbFlag.values(), SiplbFlag.class);
			if (!flags.isDefault()) {
				builder.setFlags(flags);
			}

			final Optional<CsObjectRecordName> redirectSipstStackName = CsObjectRecordName.fromString(
					store.getValue(Values.REDIRECT_SIPST_STACK_NAME.getAddress()));
			if (redirectSipstStackName.isPresent()) {
				builder.setRedirectSipstStackName(redirectSipstStackName);
			}

			final Optional<CsObjectRecordName> redirectCsConditionName = CsObjectRecordName.fromString(
					store.getValue(Values.REDIRECT_CS_CONDITION_NAME.getAddress()));
			if (redirectCsConditionName.isPresent()) {
				builder.setRedirectCsConditionName(redirectCsConditionName);
			}

			// The targets sub-store is restored by SiplbTargetList itself; when it is absent, the
			// builder keeps the empty list.
			final Optional<Store> targetsStore = store.getStore(Stores.TARGETS.getAddress());
			if (targetsStore.isPresent()) {
				builder.setTargets(SiplbTargetList.restore(targetsStore.get()));
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Defaultable<PbFlagSet<SiplbFlag>> flags;
		private Optional<CsObjectRecordName> redirectSipstStackName;
		private Optional<CsObjectRecordName> redirectCsConditionName;
		private SiplbTargetList targets;

		private Store unknownOptions;

		/**
		 * Every field starts at its empty or default value, which is exactly what DEFAULT_INSTANCE
		 * holds.
		 */
		private Builder() {
			this.flags = Defaultable.getDefault();
			this.redirectSipstStackName = Optional.empty();
			this.redirectCsConditionName = Optional.empty();
			this.targets = SiplbTargetList.getEmptyInstance();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Shares the source's field values; the values are replaced, not changed, by the setters.
		 */
		private Builder(final SiplbOptions source) {
			Arguments.checkNotNull(source, "source");

			this.flags = source.flags;
			this.redirectSipstStackName = source.redirectSipstStackName;
			this.redirectCsConditionName = source.redirectCsConditionName;
			this.targets = source.targets;

			this.unknownOptions = source.unknownOptions;
		}

		public Defaultable<PbFlagSet<SiplbFlag>> getFlags() {
			return this.flags;
		}

		/**
		 * Every other setFlags overload wraps its argument with Defaultable.of and ends here, so
		 * any of them marks the flags as explicit; pass Defaultable.getDefault() to return to the
		 * default state.
		 */
		public Builder setFlags(final Defaultable<PbFlagSet<SiplbFlag>> flags) {
			Arguments.checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}

		public Builder setFlags(final PbFlagSet<SiplbFlag> flags) {
			return this.setFlags(Defaultable.of(flags));
		}

		public Builder setFlags(final Iterable<SiplbFlag> flags) {
			return this.setFlags(PbFlagSet.of(flags));
		}

		/**
		 * Needs at least one flag; use the Iterable overload for an empty explicit set.
		 */
		public Builder setFlags(final SiplbFlag flag0, final SiplbFlag... otherFlags) {
			return this.setFlags(PbFlagSet.of(flag0, otherFlags));
		}

		public Optional<CsObjectRecordName> getRedirectSipstStackName() {
			return this.redirectSipstStackName;
		}

		/**
		 * Rejects a null Optional; pass Optional.empty() to clear. The CsObjectRecordName and
		 * String overloads wrap their argument and end here.
		 */
		public Builder setRedirectSipstStackName(final Optional<CsObjectRecordName> redirectSipstStackName) {
			Arguments.checkNotNull(redirectSipstStackName, "redirectSipstStackName");
			this.redirectSipstStackName = redirectSipstStackName;
			return this;
		}

		public Builder setRedirectSipstStackName(final CsObjectRecordName redirectSipstStackName) {
			return this.setRedirectSipstStackName(Optional.of(redirectSipstStackName));
		}

		public Builder setRedirectSipstStackName(final String redirectSipstStackName) {
			return this
					.setRedirectSipstStackName(CsObjectRecordName.newInstance(redirectSipstStackName));
		}

		public Optional<CsObjectRecordName> getRedirectCsConditionName() {
			return this.redirectCsConditionName;
		}

		/**
		 * Rejects a null Optional; pass Optional.empty() to clear. The other two overloads end
		 * here in the same way.
		 */
		public Builder setRedirectCsConditionName(final Optional<CsObjectRecordName> redirectCsConditionName) {
			Arguments.checkNotNull(redirectCsConditionName, "redirectCsConditionName");
			this.redirectCsConditionName = redirectCsConditionName;
			return this;
		}

		public Builder setRedirectCsConditionName(final CsObjectRecordName redirectCsConditionName) {
			return this.setRedirectCsConditionName(Optional.of(redirectCsConditionName));
		}

		public Builder setRedirectCsConditionName(final String redirectCsConditionName) {
			return this
					.setRedirectCsConditionName(CsObjectRecordName.newInstance(redirectCsConditionName));
		}

		public SiplbTargetList getTargets() {
			return this.targets;
		}

		public Builder setTargets(final SiplbTargetList targets) {
			Arguments.checkNotNull(targets, "targets");
			this.targets = targets;
			return this;
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		/**
		 * Whatever is set here is merged into the output of store, after the known keys.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public SiplbOptions build() {
			return new SiplbOptions(this);
		}

		public Store store(final StoreOptions storeOptions) {
			return this.build()
					.store(storeOptions);
		}

		/**
		 * Builds on each call, so the hash and equality follow the builder's current state, not a
		 * snapshot.
		 */
		@Override
		public int hashCode() {
			return this.build()
					.hashCode();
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

			return this.build()
					.equals(other.build());
		}

		@Override
		public String toString() {
			return this.build()
					.toString();
		}
	}

	/**
	 * These keys are read as scalar values, and restore removes them from the unknown options with
	 * delValue; a key read by restore but missing here would also stay in unknownOptions and be
	 * merged back by store.
	 */
	public enum Values implements StoreField {
		FLAGS("flags"), //
		REDIRECT_SIPST_STACK_NAME("redirectSipstStackName"), //
		REDIRECT_CS_CONDITION_NAME("redirectCsConditionName"), //
		;

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * These keys hold nested stores, so restore removes them with delStore instead of delValue.
	 */
	private enum Stores implements StoreField {
		TARGETS("targets"), //
		;

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
