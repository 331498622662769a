package de.galberex.xzwo.mns.forwarder;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Configurable attributes of a {@link MnsForwarderDomain}: how media is forwarded and the media
 * pump domain that forwards it.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class MnsForwarderOptions {

	/**
	 * Built from a fresh builder, so every Optional is empty and every Defaultable is unset.
	 */
	private static final MnsForwarderOptions DEFAULT_INSTANCE = new MnsForwarderOptions(Builder.newInstance());

	/**
	 * The one shared instance; since it is immutable it can be handed to every caller.
	 */
	public static MnsForwarderOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Entries that are missing or cannot be used leave their option unset; entries this class does
	 * not know are kept in the unknown options.
	 */
	public static MnsForwarderOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Applied only when store() writes an unset mode with includeDefaults. The mode field keeps
	 * its unset state and is never filled with this value.
	 */
	public static MnsForwarderMode getModeDefault() {
		return MnsForwarderMode.PASSTHROUGH;
	}

	private final Defaultable<MnsForwarderMode> mode;
	private final Optional<CsObjectRecordName> mediaPumpDomainName;
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed. Every field is final, so a racing recomputation gives
	 * the same value.
	 */
	private int hash;

	/**
	 * Shares the builder's references. Builder setters only replace references, so later changes
	 * to a reused builder leave this object as built.
	 */
	private MnsForwarderOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.mode = builder.mode;
		this.mediaPumpDomainName = builder.mediaPumpDomainName;
		this.unknownOptions = builder.unknownOptions;
	}

	public Defaultable<MnsForwarderMode> getMode() {
		return this.mode;
	}

	public Optional<CsObjectRecordName> getMediaPumpDomainName() {
		return this.mediaPumpDomainName;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * With includeDefaults false only explicitly set options are written.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// With includeDefaults an unset mode is written as PASSTHROUGH. Restoring that store
		// passes it to setMode, so it comes back as a set mode, not an unset one.
		if (!this.mode.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.MODE.getAddress(), this.mode.orDefault(getModeDefault()));
		}

		// An absent name writes nothing, and restore then leaves it empty, so absence survives a
		// round trip.
		if (this.mediaPumpDomainName.isPresent()) {
			storeBuilder.setValue(Values.MEDIA_PUMP_DOMAIN_NAME.getAddress(), this.mediaPumpDomainName.get());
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
		int result = this.hash;
		// Each step is result * 31 plus one field's hash in int arithmetic. Overflow wraps, which
		// a hash tolerates.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.mode.hashCode();
			result = prime * result + this.mediaPumpDomainName.hashCode();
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
		if (!(obj instanceof MnsForwarderOptions)) {
			return false;
		}
		final MnsForwarderOptions other = (MnsForwarderOptions) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		if (!this.mode.equals(other.mode)) {
			return false;
		}
		if (!this.mediaPumpDomainName.equals(other.mediaPumpDomainName)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so an unset mode is left out of the text while unknown options still
		// appear.
		return store(false).toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final MnsForwarderOptions source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The unknown options start as the whole store; every known address is taken out, so only
			// entries this class does not handle remain.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Known addresses are removed before any parsing. A known entry that fails to parse is
			// therefore dropped rather than kept among the unknown options.
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			{
				// An unparsable mode is skipped and the mode stays unset; it is not set to
				// PASSTHROUGH.
				final Optional<MnsForwarderMode> mode$ = MnsForwarderMode.fromString(store.getValue(Values.MODE.getAddress()));
				if (mode$.isPresent()) {
					builder.setMode(mode$.get());
				}
			}

			{
				final Optional<CsObjectRecordName> mediaPumpDomainName$ = CsObjectRecordName.fromString(store.getValue(Values.MEDIA_PUMP_DOMAIN_NAME.getAddress()));
				if (mediaPumpDomainName$.isPresent()) {
					builder.setMediaPumpDomainName(mediaPumpDomainName$);
				}
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Defaultable<MnsForwarderMode> mode;
		private Optional<CsObjectRecordName> mediaPumpDomainName;
		private Store unknownOptions;

		private Builder() {
			// A fresh builder has an unset mode, no media pump domain and no unknown options.
			this.mode = Defaultable.getDefault();
			this.mediaPumpDomainName = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final MnsForwarderOptions source) {
			checkNotNull(source, "source");
			this.mode = source.mode;
			this.mediaPumpDomainName = source.mediaPumpDomainName;
			this.unknownOptions = source.unknownOptions;
		}

		public Defaultable<MnsForwarderMode> getMode() {
			return this.mode;
		}

		public Builder setMode(final Defaultable<MnsForwarderMode> mode) {
			checkNotNull(mode, "mode");
			this.mode = mode;
			return this;
		}

		public Builder setMode(final MnsForwarderMode mode) {
			// Always marks the mode as set, even for PASSTHROUGH. Only the Defaultable overload
			// can make it unset again.
			return setMode(Defaultable.of(mode));
		}

		public Optional<CsObjectRecordName> getMediaPumpDomainName() {
			return this.mediaPumpDomainName;
		}

		public Builder setMediaPumpDomainName(final Optional<CsObjectRecordName> mediaPumpDomainName) {
			checkNotNull(mediaPumpDomainName, "mediaPumpDomainName");
			this.mediaPumpDomainName = mediaPumpDomainName;
			return this;
		}

		public Builder setMediaPumpDomainName(final CsObjectRecordName mediaPumpDomainName) {
			return setMediaPumpDomainName(Optional.of(mediaPumpDomainName));
		}

		public Builder setMediaPumpDomainName(final String mediaPumpDomainName) {
			return setMediaPumpDomainName(CsObjectRecordName.newInstance(mediaPumpDomainName));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public MnsForwarderOptions build() {
			return new MnsForwarderOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hash, equality and text go through build(), so two builders are equal when they would build
		 * equal options.
		 */
		@Override
		public int hashCode() {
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
			// Builds two new instances on every call. Their hashes are not cached between calls.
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
		MODE("mode"),
		MEDIA_PUMP_DOMAIN_NAME("mediaPumpDomainName")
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
