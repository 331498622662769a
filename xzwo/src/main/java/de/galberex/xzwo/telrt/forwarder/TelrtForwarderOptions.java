/*
 * Holds the three optional forwarder domain record names and the unrecognised store entries as an
 * immutable value, created through the nested Builder. Builder.restore splits an incoming Store
 * into the three known keys and the remainder; store writes the present names back and then merges
 * that remainder, so parsable names and unknown entries survive a restore and store pair. A
 * builder starts empty, from an instance through newBuilder, or from a store, and each build
 * creates a new instance from the builder's current fields. Equality and hashing cover all four
 * fields.
 */
package de.galberex.xzwo.telrt.forwarder;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * The settings of a TELRT forwarder domain: the optional names of the telfw stack, the rec stack
 * and the ms provider it uses. Stored entries this class does not know are kept in unknownOptions
 * and written back, so they survive a restore and store round trip.
 */
public final class TelrtForwarderOptions {

	/**
	 * Every name is empty and there are no unknown options.
	 */
	private static final TelrtForwarderOptions DEFAULT_INSTANCE = new TelrtForwarderOptions(Builder.newInstance());

	/**
	 * Every call returns the same shared instance.
	 */
	public static TelrtForwarderOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Bad content never fails here: a missing or unparsable name just stays empty, and only a null
	 * store is rejected, by Builder.restore.
	 */
	public static TelrtForwarderOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<CsObjectRecordName> telfwStackName;
	private final Optional<CsObjectRecordName> recStackName;
	private final Optional<CsObjectRecordName> msProviderName;

	/** Options from the store that are not known here */
	private final Store unknownOptions;

	/**
	 * Lazily cached hash where 0 means not yet computed; the other fields are final, so
	 * recomputing always gives the same value, and a real hash of 0 is simply recomputed on each
	 * call.
	 */
	private int hash;

	private TelrtForwarderOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		telfwStackName = builder.telfwStackName;
		recStackName = builder.recStackName;
		msProviderName = builder.msProviderName;
		unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getTelfwStackName() {
		return telfwStackName;
	}

	public Optional<CsObjectRecordName> getRecStackName() {
		return recStackName;
	}

	public Optional<CsObjectRecordName> getMsProviderName() {
		return msProviderName;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * The names are written only when present; there are no defaults, so includeDefaults changes
	 * nothing. Unknown options are merged last.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// Each name goes under its own address from Values; an absent name leaves its key out,
		// which restore reads back as empty.
		if (telfwStackName.isPresent()) {
			storeBuilder.setValue(Values.TELFW_STACK_NAME.getAddress(), telfwStackName.get());
		}
		if (recStackName.isPresent()) {
			storeBuilder.setValue(Values.REC_STACK_NAME.getAddress(), recStackName.get());
		}
		if (msProviderName.isPresent()) {
			storeBuilder.setValue(Values.MS_PROVIDER_NAME.getAddress(), msProviderName.get());
		}
		// Builder.restore deletes the known addresses from the unknown options, so for a restored
		// instance they don't overlap the names written above.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + telfwStackName.hashCode();
			result = prime * result + recStackName.hashCode();
			result = prime * result + msProviderName.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelrtForwarderOptions)) {
			return false;
		}
		final TelrtForwarderOptions other = (TelrtForwarderOptions) obj;
		// Two cached hashes that differ prove inequality without comparing fields; the shortcut is
		// skipped while either hash is still 0, that is not yet computed.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!telfwStackName.equals(other.telfwStackName)) {
			return false;
		}
		if (!recStackName.equals(other.recStackName)) {
			return false;
		}
		if (!msProviderName.equals(other.msProviderName)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Because store has no defaults to add, this text is the same whether or not defaults are
		// included.
		return store(false).toString();
	}

	/**
	 * These strings are the persisted keys; renaming one makes restore miss existing entries under
	 * the old key, which then land in unknownOptions instead.
	 */
	private enum Values implements StoreField {
		TELFW_STACK_NAME("telfwStackName"),
		REC_STACK_NAME("recStackName"),
		MS_PROVIDER_NAME("msProviderName");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelrtForwarderOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from a copy of the whole store and removes every known key, so only the
		 * unrecognised keys remain as unknown options. A missing or unparsable name leaves the
		 * field empty.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();

			// Example: a store holding telfwStackName and an extra key foo gives unknown options
			// holding only foo, while telfwStackName is parsed below from the original store.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values()) {
				// A known key whose value fails to parse is deleted here as well, so it ends up in
				// neither a name field nor the unknown options and is not written by a later
				// store.
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			// Reads from the original store, not from the trimmed copy above.
			final Optional<CsObjectRecordName> telfwStackName = CsObjectRecordName.fromString(store.getValue(Values.TELFW_STACK_NAME.getAddress()));
			if (telfwStackName.isPresent()) {
				// The parsed Optional is passed on as is; when it is absent the call is skipped
				// and the empty builder default stays.
				builder.setTelfwStackName(telfwStackName);
			}
			final Optional<CsObjectRecordName> recStackName = CsObjectRecordName.fromString(store.getValue(Values.REC_STACK_NAME.getAddress()));
			if (recStackName.isPresent()) {
				builder.setRecStackName(recStackName);
			}
			final Optional<CsObjectRecordName> msProviderName = CsObjectRecordName.fromString(store.getValue(Values.MS_PROVIDER_NAME.getAddress()));
			if (msProviderName.isPresent()) {
				builder.setMsProviderName(msProviderName);
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		/**
		 * These defaults match DEFAULT_INSTANCE, which is built from a fresh builder.
		 */
		private Optional<CsObjectRecordName> telfwStackName = Optional.empty();
		private Optional<CsObjectRecordName> recStackName = Optional.empty();
		private Optional<CsObjectRecordName> msProviderName = Optional.empty();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		private Builder(final TelrtForwarderOptions source) {
			Arguments.checkNotNull(source, "source");
			telfwStackName = source.telfwStackName;
			recStackName = source.recStackName;
			msProviderName = source.msProviderName;
			unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getTelfwStackName() {
			return telfwStackName;
		}

		/**
		 * An empty Optional clears the name; a null Optional is rejected.
		 */
		public Builder setTelfwStackName(final Optional<CsObjectRecordName> telfwStackName) {
			Arguments.checkNotNull(telfwStackName, "telfwStackName");
			this.telfwStackName = telfwStackName;
			return this;
		}

		/**
		 * Wraps a concrete name with Optional.of so the field becomes present.
		 */
		public Builder setTelfwStackName(final CsObjectRecordName telfwStackName) {
			return setTelfwStackName(Optional.of(telfwStackName));
		}

		/**
		 * The string is converted by CsObjectRecordName.newInstance before the name is set.
		 */
		public Builder setTelfwStackName(final String telfwStackName) {
			return setTelfwStackName(CsObjectRecordName.newInstance(telfwStackName));
		}

		public Optional<CsObjectRecordName> getRecStackName() {
			return recStackName;
		}

		public Builder setRecStackName(final Optional<CsObjectRecordName> recStackName) {
			Arguments.checkNotNull(recStackName, "recStackName");
			this.recStackName = recStackName;
			return this;
		}

		public Builder setRecStackName(final CsObjectRecordName recStackName) {
			return setRecStackName(Optional.of(recStackName));
		}

		public Builder setRecStackName(final String recStackName) {
			return setRecStackName(CsObjectRecordName.newInstance(recStackName));
		}

		public Optional<CsObjectRecordName> getMsProviderName() {
			return msProviderName;
		}

		public Builder setMsProviderName(final Optional<CsObjectRecordName> msProviderName) {
			Arguments.checkNotNull(msProviderName, "msProviderName");
			this.msProviderName = msProviderName;
			return this;
		}

		public Builder setMsProviderName(final CsObjectRecordName msProviderName) {
			return setMsProviderName(Optional.of(msProviderName));
		}

		public Builder setMsProviderName(final String msProviderName) {
			return setMsProviderName(CsObjectRecordName.newInstance(msProviderName));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * The constructor copies the field references and setters only reassign fields, so
		 * instances built earlier keep the values they had when built.
		 */
		public TelrtForwarderOptions build() {
			return new TelrtForwarderOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		@Override
		public int hashCode() {
			// Builds a new instance on every call, so nothing is cached and the result follows
			// every setter call.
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
			// Two builders with the same field values are equal, because their built instances are
			// compared field by field.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
