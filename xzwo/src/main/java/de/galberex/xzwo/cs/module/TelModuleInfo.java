/*
 * Holds three builtin tag-definition sets and every unrecognised store entry as one immutable
 * value, which can be turned into a Store and parsed back from one. Builder.restore reads each
 * known sub-store by its Stores address and puts whatever is left of the input into
 * unknownOptions. store() writes the three sets under those same addresses and then merges the
 * leftovers, so a round trip keeps entries this class does not understand. The Builder is the only
 * way to create instances, and its defaults and null checks guarantee that no field is null.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTagDefinitionSet;

public final class TelModuleInfo {

	/**
	 * Built from the builder defaults: three empty tag sets and an empty store. getDefaultInstance
	 * hands out this one shared object on every call.
	 */
	private static final TelModuleInfo DEFAULT_INSTANCE = TelModuleInfo.Builder.newInstance().build();

	public static TelModuleInfo getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Absent sub-stores fall back to the builder defaults, so an empty store yields a value equal
	 * to the default instance.
	 */
	public static TelModuleInfo restore(final Store store) {
		return TelModuleInfo.Builder.restore(store).build();
	}

	/**
	 * Addresses of plain-value fields, which restore deletes from the unknown-option copy. No
	 * constants are declared, so that deletion loop removes nothing.
	 */
	public static enum Values implements StoreField {

		;

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public final StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Each address is used three ways: store() writes under it, restore reads from it, and restore
	 * deletes it from the unknown options. Changing an address string therefore changes the stored
	 * format.
	 */
	public static enum Stores implements StoreField {

		BUILTIN_ADDRESS_TAGS("builtinAddressTags"),
		BUILTIN_REASON_TAGS("builtinReasonTags"),
		BUILTIN_SESSION_TAGS("builtinSessionTags");

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public final StoreAddress getAddress() {
			return address;
		}
	}

	private final PbTagDefinitionSet builtinAddressTags;
	private final PbTagDefinitionSet builtinReasonTags;
	private final PbTagDefinitionSet builtinSessionTags;
	/**
	 * Keeps the input entries that restore did not match to a known address, so that store() can
	 * write them back.
	 */
	private final Store unknownOptions;
	/* cached for value objects */
	private int hash;

	/**
	 * Fields are copied as they are. Builder defaults are non-null and every builder setter
	 * rejects null, so hashCode, equals and store can dereference all four fields without checks.
	 */
	private TelModuleInfo(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		// do not check restrictions-based preconditions for it is the task of the builder
		builtinAddressTags = builder.builtinAddressTags;
		builtinReasonTags = builder.builtinReasonTags;
		builtinSessionTags = builder.builtinSessionTags;
		unknownOptions = builder.unknownOptions;
	}

	public final PbTagDefinitionSet getBuiltinAddressTags() {
		return builtinAddressTags;
	}

	public final PbTagDefinitionSet getBuiltinReasonTags() {
		return builtinReasonTags;
	}

	public final PbTagDefinitionSet getBuiltinSessionTags() {
		return builtinSessionTags;
	}

	public final Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Each tag set is serialised by its own store() and placed under its Stores address. The
	 * unknown options are then merged into the same builder. Unknown options produced by restore
	 * never contain the three known addresses, because restore deleted them.
	 */
	public final Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.BUILTIN_ADDRESS_TAGS.getAddress(), builtinAddressTags.store());
		storeBuilder.setStore(Stores.BUILTIN_REASON_TAGS.getAddress(), builtinReasonTags.store());
		storeBuilder.setStore(Stores.BUILTIN_SESSION_TAGS.getAddress(), builtinSessionTags.store());
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	/**
	 * The new builder starts from this object's field references, so fields left unchanged are
	 * shared with the copy.
	 */
	public final Builder newBuilder() {
		return TelModuleInfo.Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		// Zero means "not yet computed". The fold gives 923521 + 29791·a + 961·r + 31·s + u, where
		// a, r, s and u are the field hashes, wrapping on int overflow. A result that is itself 0
		// is recomputed on every call.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + builtinAddressTags.hashCode();
			result = prime * result + builtinReasonTags.hashCode();
			result = prime * result + builtinSessionTags.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result; // perfect if hash code is zero, not so perfect if two threads
			               // recompute hash value but this deficiency is negligible
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelModuleInfo)) {
			return false;
		}
		// Cached hashes are compared only when both sides have already computed one. Equal hashes
		// still fall through to the field comparison, because different values can share a hash.
		final TelModuleInfo other = (TelModuleInfo) obj;
		if (hash != 0 && other.hash != 0) { /* caches valid */
			if (hash != other.hash) { /* therefore, objects are different */
				return false;
			}
		}

		// Fields are compared in the same order in which hashCode folds them.
		if (!builtinAddressTags.equals(other.builtinAddressTags)) {
			return false;
		}
		if (!builtinReasonTags.equals(other.builtinReasonTags)) {
			return false;
		}
		if (!builtinSessionTags.equals(other.builtinSessionTags)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Renders the store form, so unknown options appear too, and a whole Store is rebuilt on
		// each call.
		return store().toString();
	}

	/**
	 * Mutable and separate from built values: build() can be called repeatedly, and later setter
	 * calls do not affect objects that were already built.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			/* Creates a builder with the default values. */
			return new Builder();
		}

		public static Builder copyOf(final TelModuleInfo source) {
			/* Creates a builder with the values of the specified source. */
			return new Builder(source);
		}

		/**
		 * Example: an input holding builtinReasonTags and an extra entry "x" yields restored
		 * reason tags, empty address and session sets, and unknownOptions containing only "x".
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance(); // apply defaults
			// Working copy of the whole input. Once the known addresses are removed, only
			// unrecognised entries remain, and these become unknownOptions at the end.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (final Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			// restore all fields given in the given store (do not merge all fields)
			final Optional<Store> builtinAddressTagsStore = store.getStore(Stores.BUILTIN_ADDRESS_TAGS.getAddress());
			// Only a present sub-store replaces its default. A missing one keeps the empty set set
			// up by newInstance.
			if (builtinAddressTagsStore.isPresent()) {
				builder.setBuiltinAddressTags(PbTagDefinitionSet.restore(builtinAddressTagsStore.get()));
			}
			final Optional<Store> builtinReasonTagsStore = store.getStore(Stores.BUILTIN_REASON_TAGS.getAddress());
			if (builtinReasonTagsStore.isPresent()) {
				builder.setBuiltinReasonTags(PbTagDefinitionSet.restore(builtinReasonTagsStore.get()));
			}
			final Optional<Store> builtinSessionTagsStore = store.getStore(Stores.BUILTIN_SESSION_TAGS.getAddress());
			if (builtinSessionTagsStore.isPresent()) {
				builder.setBuiltinSessionTags(PbTagDefinitionSet.restore(builtinSessionTagsStore.get()));
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private PbTagDefinitionSet builtinAddressTags;
		private PbTagDefinitionSet builtinReasonTags;
		private PbTagDefinitionSet builtinSessionTags;
		private Store unknownOptions;

		private Builder() {
			builtinAddressTags = PbTagDefinitionSet.getEmptyInstance();
			builtinReasonTags = PbTagDefinitionSet.getEmptyInstance();
			builtinSessionTags = PbTagDefinitionSet.getEmptyInstance();
			unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final TelModuleInfo source) {
			Arguments.checkNotNull(source, "source");
			builtinAddressTags = source.builtinAddressTags;
			builtinReasonTags = source.builtinReasonTags;
			builtinSessionTags = source.builtinSessionTags;
			unknownOptions = source.unknownOptions;
		}

		public final PbTagDefinitionSet getBuiltinAddressTags() {
			return builtinAddressTags;
		}

		/**
		 * Rejecting null here is what keeps the built object's fields non-null.
		 */
		public final Builder setBuiltinAddressTags(final PbTagDefinitionSet builtinAddressTags) {
			Arguments.checkNotNull(builtinAddressTags, "builtinAddressTags");
			this.builtinAddressTags = builtinAddressTags;
			return this;
		}

		public final PbTagDefinitionSet getBuiltinReasonTags() {
			return builtinReasonTags;
		}

		public final Builder setBuiltinReasonTags(final PbTagDefinitionSet builtinReasonTags) {
			Arguments.checkNotNull(builtinReasonTags, "builtinReasonTags");
			this.builtinReasonTags = builtinReasonTags;
			return this;
		}

		public final PbTagDefinitionSet getBuiltinSessionTags() {
			return builtinSessionTags;
		}

		public final Builder setBuiltinSessionTags(final PbTagDefinitionSet builtinSessionTags) {
			Arguments.checkNotNull(builtinSessionTags, "builtinSessionTags");
			this.builtinSessionTags = builtinSessionTags;
			return this;
		}

		public final Store getUnknownOptions() {
			return unknownOptions;
		}

		public final Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * The new value receives the builder's current references, without further validation.
		 */
		public final TelModuleInfo build() {
			return new TelModuleInfo(this);
		}

		public final Store store() {
			return build().store();
		}

		/**
		 * A fresh instance is built on every call, so no cached hash survives between calls.
		 * Builders are equal exactly when their built values are equal.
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
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
