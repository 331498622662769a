/*
 * Holds the two optional stack-name references of a TELWEBRTC configuration, plus every
 * unrecognised entry, as a value with final fields, and converts it to and from a Store.
 * Builder.restore reads the two known addresses into typed fields and keeps all other entries in
 * unknownOptions. store() writes the present names back and merges those entries in, so unknown
 * keys survive a restore/store round trip. A mutable Builder collects fields, and build() copies
 * them into a new instance. Equality covers all three fields, and hashCode caches its result in
 * hash.
 */
package de.galberex.xzwo.telwebrtc;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

public class TelwebrtcOptions {
	/**
	 * Built from an empty builder, so both names are empty and unknownOptions is the empty store.
	 */
	private static final TelwebrtcOptions DEFAULT_INSTANCE = new TelwebrtcOptions(Builder.newInstance());

	public static TelwebrtcOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelwebrtcOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<CsObjectRecordName> webrtcStackName;
	private final Optional<CsObjectRecordName> mnsStackName;
	private final Store unknownOptions;

	/**
	 * Lazily cached hash where 0 means not yet computed; an instance whose real hash is 0
	 * recomputes it on every call.
	 */
	private int hash;

	private TelwebrtcOptions(final Builder builder) {
		checkNotNull(builder, "builder");

		this.webrtcStackName = builder.webrtcStackName;
		this.mnsStackName = builder.mnsStackName;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getWebrtcStackName() {
		return this.webrtcStackName;
	}

	public Optional<CsObjectRecordName> getMnsStackName() {
		return this.mnsStackName;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// An absent name writes no key at all, so restoring this store leaves that name empty
		// again.
		if (this.webrtcStackName.isPresent()) {
			storeBuilder.setValue(Values.WEBRTC_STACK_NAME.getAddress(), this.webrtcStackName.get());
		}

		if (this.mnsStackName.isPresent()) {
			storeBuilder.setValue(Values.MNS_STACK_NAME.getAddress(), this.mnsStackName.get());
		}

		// Restore stripped the known addresses from unknownOptions, so the two sources normally do
		// not overlap; the flag's effect is decided by Store.Builder.merge.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;

		if (result == 0) {
			final int prime = 31;

			result = 1;
			result = prime * result + this.webrtcStackName.hashCode();
			result = prime * result + this.mnsStackName.hashCode();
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

		if (!(obj instanceof TelwebrtcOptions)) {
			return false;
		}

		final TelwebrtcOptions other = (TelwebrtcOptions)obj;

		// Shortcut: when both hashes are already cached and differ, the objects cannot be equal,
		// while an uncomputed hash of 0 skips this test and falls through to the field
		// comparisons.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}

		if (!this.webrtcStackName.equals(other.webrtcStackName)) {
			return false;
		}

		if (!this.mnsStackName.equals(other.mnsStackName)) {
			return false;
		}

		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelwebrtcOptions source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = newInstance();
			// Copies the whole input store, then strips the known addresses from the copy so only
			// unrecognised entries remain in unknownOptions.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			// Stores declares no constants, so this loop removes nothing.
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// The name is set only when fromString yields a present value; otherwise the builder
			// keeps its empty default.
			final Optional<CsObjectRecordName> webrtcStackName$ = CsObjectRecordName.fromString(store.getValue(Values.WEBRTC_STACK_NAME.getAddress()));
			if (webrtcStackName$.isPresent()) {
				builder.setWebrtcStackName(webrtcStackName$);
			}

			final Optional<CsObjectRecordName> mnsStackName$ = CsObjectRecordName.fromString(store.getValue(Values.MNS_STACK_NAME.getAddress()));
			if (mnsStackName$.isPresent()) {
				builder.setMnsStackName(mnsStackName$);
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * Setters reject null, so these fields are never null; "absent" is expressed by
		 * Optional.empty().
		 */
		private Optional<CsObjectRecordName> webrtcStackName;
		private Optional<CsObjectRecordName> mnsStackName;
		private Store unknownOptions;

		private Builder() {
			this.webrtcStackName = Optional.empty();
			this.mnsStackName = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final TelwebrtcOptions source) {
			checkNotNull(source, "source");

			this.webrtcStackName = source.webrtcStackName;
			this.mnsStackName = source.mnsStackName;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getWebrtcStackName() {
			return this.webrtcStackName;
		}

	/**
	 *  head reference to a WEBRTCSTACK-object
	 */
		public Builder setWebrtcStackName(final Optional<CsObjectRecordName> webrtcStackName) {
			checkNotNull(webrtcStackName, "webrtcStackName");

			this.webrtcStackName = webrtcStackName;
			return this;
		}

		/**
		 * Convenience overload that wraps the name in Optional.of and delegates to the Optional
		 * setter.
		 */
		public Builder setWebrtcStackName(final CsObjectRecordName webrtcStackName) {
			return setWebrtcStackName(Optional.of(webrtcStackName));
		}

		public Optional<CsObjectRecordName> getMnsStackName() {
			return this.mnsStackName;
		}

	/**
	 * defines the MNS-stack to be used for the given TELWEBRTC instance
	 */
		public Builder setMnsStackName(final Optional<CsObjectRecordName> mnsStackName) {
			checkNotNull(mnsStackName, "mnsStackName");

			this.mnsStackName = mnsStackName;
			return this;
		}

		public Builder setMnsStackName(final CsObjectRecordName mnsStackName) {
			return setMnsStackName(Optional.of(mnsStackName));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		public TelwebrtcOptions build() {
			return new TelwebrtcOptions(this);
		}

		/**
		 * Builds a fresh snapshot on each call, so the result reflects the builder's current
		 * fields.
		 */
		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Hash and equality come from a built snapshot, so they change whenever the builder is
			// mutated and are unsafe as keys in hashed collections while it is still being
			// changed.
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

			final Builder other = (Builder)obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * <code>Values</code> defines plain values.
	 */
	private enum Values implements StoreField {
		/**
		 * Each address is used both by store() to write a value and by restore to read it and
		 * strip it from the unknown entries.
		 */
		WEBRTC_STACK_NAME("webrtcStackName"),
		MNS_STACK_NAME("mnsStackName")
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
	 * <code>Stores</code> defines substores.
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
