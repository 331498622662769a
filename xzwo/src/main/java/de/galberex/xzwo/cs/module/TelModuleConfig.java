/*
 * Holds the configuration of a module as three optional tag-definition sets for addresses, reasons
 * and sessions, plus a Store of options not recognised here. Each set is either an explicit
 * PbTagDefinitionSet or the default marker, and store() writes only the explicit ones as
 * sub-stores under the addresses in the Stores enum, then merges the unknown options.
 * Builder.restore does the reverse: it reads each tag sub-store that is present and keeps
 * everything except those three sub-stores as unknown options. Instances do not change after
 * building except for the lazily cached hash.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTagDefinitionSet;

@SuppressWarnings({"unused", "ConstantConditions", "RedundantSuppression", "SameNameButDifferent"})
public final class TelModuleConfig {

	private static final TelModuleConfig	DEFAULT_INSTANCE = Builder.newInstance().build();

	public static TelModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelModuleConfig restore(final Store store) {
		return Builder.restore(store).build();
	}

	// Each tag set is either an explicit PbTagDefinitionSet or the default marker; store() leaves
	// out any set that is still at default.
	private final Defaultable<PbTagDefinitionSet>	addressTags;
	private final Defaultable<PbTagDefinitionSet>	reasonTags;
	private final Defaultable<PbTagDefinitionSet>	sessionTags;

	private final Store	unknownOptions;

	// Cached hashCode, with 0 meaning not computed; a real hash of 0 is recomputed on each call.
	private int	hash;

	private TelModuleConfig(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		addressTags = builder.addressTags;
		reasonTags = builder.reasonTags;
		sessionTags = builder.sessionTags;
		unknownOptions = builder.unknownOptions;
	}

	public Defaultable<PbTagDefinitionSet> getAddressTags() {
		return addressTags;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	public Defaultable<PbTagDefinitionSet> getReasonTags() {
		return reasonTags;
	}

	public Defaultable<PbTagDefinitionSet> getSessionTags() {
		return sessionTags;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Only explicitly set tag sets are written, so a config from a fresh builder stores just
		// its unknown options, and restoring that output leaves all three sets at default again.
		if (!addressTags.isDefault())
			storeBuilder.setStore(Stores.ADDRESS_TAGS.getAddress(), addressTags.get().store());

		if (!reasonTags.isDefault())
			storeBuilder.setStore(Stores.REASON_TAGS.getAddress(), reasonTags.get().store());

		if (!sessionTags.isDefault())
			storeBuilder.setStore(Stores.SESSION_TAGS.getAddress(), sessionTags.get().store());

		// restore deletes the sub-stores at the three tag addresses from the unknown options, so
		// for a restored config this merge adds no sub-store at those addresses.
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
			// Fields are mixed in the order address, session, reason, unknown; if all four hashes
			// were 1, the result would go 32, 993, 30784, 954305.
			result = prime * result + addressTags.hashCode();
			result = prime * result + sessionTags.hashCode();
			result = prime * result + reasonTags.hashCode();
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

		if (!(obj instanceof TelModuleConfig)) {
			return false;
		}

		final TelModuleConfig other = (TelModuleConfig) obj;

		// Rejects early only when both hashes are cached and differ; otherwise every field is
		// compared.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!addressTags.equals(other.addressTags))
			return false;

		if (!reasonTags.equals(other.reasonTags))
			return false;

		if (!sessionTags.equals(other.sessionTags))
			return false;

		if (!unknownOptions.equals(other.unknownOptions))
			return false;

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public enum Values implements StoreField {
		;

		private final StoreAddress	address;

		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public enum Stores implements StoreField {
		ADDRESS_TAGS("addressTags"),
		REASON_TAGS("reasonTags"),
		SESSION_TAGS("sessionTags"),;

		private final StoreAddress	address;

		Stores(final String address) {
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

		public static Builder copyOf(final TelModuleConfig source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Values is empty, so this loop removes nothing; the Stores loop drops the three tag
			// sub-stores so they are not also kept as unknown options.
			for (final Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			for (final Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// Read from the original store rather than the stripped copy, because the tag
			// sub-stores have just been deleted from the copy. A missing sub-store leaves the
			// field at its default.
			final Optional<Store> addressTagsStore = store.getStore(Stores.ADDRESS_TAGS.getAddress());
			if (addressTagsStore.isPresent())
				builder.setAddressTags(PbTagDefinitionSet.restore(addressTagsStore.get()));

			final Optional<Store> reasonTagsStore = store.getStore(Stores.REASON_TAGS.getAddress());
			if (reasonTagsStore.isPresent())
				builder.setReasonTags(PbTagDefinitionSet.restore(reasonTagsStore.get()));

			final Optional<Store> sessionTagsStore = store.getStore(Stores.SESSION_TAGS.getAddress());
			if (sessionTagsStore.isPresent())
				builder.setSessionTags(PbTagDefinitionSet.restore(sessionTagsStore.get()));

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * All three sets start as the default marker, which store() omits.
		 */
		private Defaultable<PbTagDefinitionSet>	addressTags	= Defaultable.getDefault();
		private Defaultable<PbTagDefinitionSet>	reasonTags	= Defaultable.getDefault();
		private Defaultable<PbTagDefinitionSet>	sessionTags	= Defaultable.getDefault();

		private Store	unknownOptions	= Store.getEmptyInstance();

		private Builder() {
			//empty
		}

		/**
		 * Copies the four references from the source as they are; no deep copy is made.
		 */
		private Builder(final TelModuleConfig source) {
			Arguments.checkNotNull(source, "source");
			addressTags = source.addressTags;
			reasonTags = source.reasonTags;
			sessionTags = source.sessionTags;
			unknownOptions = source.unknownOptions;
		}

		public Defaultable<PbTagDefinitionSet> getAddressTags() {
			return addressTags;
		}

		/**
		 * Taking a Defaultable lets a caller put a set back to default by passing
		 * Defaultable.getDefault().
		 */
		public Builder setAddressTags(final Defaultable<PbTagDefinitionSet> tagDefinitionSet) {
			Arguments.checkNotNull(tagDefinitionSet, "tagDefinitionSet");

			addressTags = tagDefinitionSet;
			return this;
		}

		public Builder setAddressTags(final PbTagDefinitionSet tagDefinitionSet) {
			// Wraps the explicit set with Defaultable.of and passes it to the Defaultable
			// overload, which applies the null check.
			return setAddressTags(Defaultable.of(tagDefinitionSet));
		}

		public Defaultable<PbTagDefinitionSet> getReasonTags() {
			return reasonTags;
		}

		public Builder setReasonTags(final Defaultable<PbTagDefinitionSet> reasonTags) {
			Arguments.checkNotNull(reasonTags, "reasonTags");
			this.reasonTags = reasonTags;
			return this;
		}

		public Builder setReasonTags(final PbTagDefinitionSet reasonTags) {
			return setReasonTags(Defaultable.of(reasonTags));
		}

		public Defaultable<PbTagDefinitionSet> getSessionTags() {
			return sessionTags;
		}

		public Builder setSessionTags(final Defaultable<PbTagDefinitionSet> sessionTags) {
			Arguments.checkNotNull(sessionTags, "sessionTags");
			this.sessionTags = sessionTags;
			return this;
		}

		public Builder setSessionTags(final PbTagDefinitionSet sessionTags) {
			return setSessionTags(Defaultable.of(sessionTags));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public TelModuleConfig build() {
			return new TelModuleConfig(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// A temporary config is built on each call, so the builder never benefits from the
			// instance's hash cache.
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
}
