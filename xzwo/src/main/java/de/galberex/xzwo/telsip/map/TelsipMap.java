package de.galberex.xzwo.telsip.map;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap;

/**
 * How a SIP telephony stack maps between SIP and telephony: the address mapping (rewrite
 * domains) and the mapping of SIP response codes to telephony statuses.
 */
public final class TelsipMap {

	/**
	 * Built from a fresh builder, so it carries every builder default.
	 */
	private static final TelsipMap DEFAULT_INSTANCE = new TelsipMap(Builder.newInstance());

	public static TelsipMap getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
	 */
	public static TelsipMap restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Returns a copy of the store with every known value and nested store removed. Unknown
	 * entries inside a known nested store are kept under that store's address.
	 */
	public static Store restoreUnknownOptions(final Store store) {
		Arguments.checkNotNull(store, "store");
		final Store.Builder unknownOptionsBuilder = store.newBuilder();
		// TelsipMap has no plain values, only the address and statusCodes sub-stores, so every
		// top-level value is kept as unknown. Both known sub-stores are removed whole here.
		for (final StoreField field : Stores.values()) {
			unknownOptionsBuilder.delStore(field.getAddress());
		}
		// Unknown entries nested inside address are kept under the same key, so they are
		// written back in place; an empty remainder adds no key.
		final Optional<Store> addressUnknownStore = store.getStore(Stores.ADDRESS.getAddress());
		if (addressUnknownStore.isPresent()) {
			final Store addressUnknownOptions = TelsipMapAddress.restoreUnknownOptions(addressUnknownStore.get());
			if (!addressUnknownOptions.isEmpty()) {
				unknownOptionsBuilder.setStore(Stores.ADDRESS.getAddress(), addressUnknownOptions);
			}
		}
		return unknownOptionsBuilder.build();
	}

	private final TelsipMapAddress address;
	private final SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap statusCodes;

	/**
	 * Cached hash; 0 means not yet computed, so a real hash of 0 is recomputed on every call.
	 */
	private int hash;

	/**
	 * Copies the builder's references once, so later setter calls on the builder leave this
	 * instance unchanged.
	 */
	private TelsipMap(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		address = builder.address;
		statusCodes = builder.statusCodes;
	}

	public TelsipMapAddress getAddress() {
		return address;
	}

	/**
	 * Maps SIP final response codes 300 to 699 to the telephony status reported for them.
	 */
	public SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap getStatusCodes() {
		return statusCodes;
	}

	/**
	 * Optional fields are written only when present, sets and lists only when not empty,
	 * and fields with a default only when they differ from it or defaults are asked for.
	 * Restore reads an omitted entry as the builder default.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// includeDefaults is passed on so the address decides what to omit. An empty result adds
		// no address key, and restore then keeps TelsipMapAddress.getDefaultInstance.
		final Store addressStore = address.store(includeDefaults);
		if (!addressStore.isEmpty()) {
			storeBuilder.setStore(Stores.ADDRESS.getAddress(), addressStore);
		}
		// An empty map is omitted, and restore falls back to the empty instance, so the round trip
		// keeps it empty.
		if (!statusCodes.isEmpty()) {
			storeBuilder.setStore(Stores.STATUS_CODES.getAddress(), statusCodes.store());
		}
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
			result = prime * result + address.hashCode();
			result = prime * result + statusCodes.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelsipMap)) {
			return false;
		}
		final TelsipMap other = (TelsipMap) obj;
		// Two different cached hashes already prove inequality.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!address.equals(other.address)) {
			return false;
		}
		if (!statusCodes.equals(other.statusCodes)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Prints without defaults, so a default map prints as an empty store.
		return store(false).toString();
	}

	private enum Stores implements StoreField {
		ADDRESS("address"),
		STATUS_CODES("statusCodes");

		private final StoreAddress address;

		private Stores(final String address) {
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

		public static Builder copyOf(final TelsipMap source) {
			return new Builder(source);
		}

		/**
		 * A missing or unparsable entry leaves the builder default in place.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();

			final Optional<Store> addressStore = store.getStore(Stores.ADDRESS.getAddress());
			if (addressStore.isPresent()) {
				builder.setAddress(TelsipMapAddress.restore(addressStore.get()));
			}
			final Optional<Store> statusCodesStore = store.getStore(Stores.STATUS_CODES.getAddress());
			if (statusCodesStore.isPresent()) {
				// A present sub-store replaces the empty default in full.
				builder.setStatusCodes(SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap.restore(statusCodesStore.get()));
			}
			return builder;
		}

		/**
		 * These defaults are the same values store omits, so restoring an empty store gives an
		 * instance equal to getDefaultInstance.
		 */
		private TelsipMapAddress address = TelsipMapAddress.getDefaultInstance();
		private SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap statusCodes = SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap.getEmptyInstance();

		private Builder() {
		}

		private Builder(final TelsipMap source) {
			Arguments.checkNotNull(source, "source");
			address = source.address;
			statusCodes = source.statusCodes;
		}

		public TelsipMapAddress getAddress() {
			return address;
		}

		public Builder setAddress(final TelsipMapAddress address) {
			Arguments.checkNotNull(address, "address");
			this.address = address;
			return this;
		}

		public SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap getStatusCodes() {
			return statusCodes;
		}

		public Builder setStatusCodes(final SipsnStatusCodeFrom300To699ToTelStatusNoSuccessMap statusCodes) {
			Arguments.checkNotNull(statusCodes, "statusCodes");
			this.statusCodes = statusCodes;
			return this;
		}

		public TelsipMap build() {
			return new TelsipMap(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hash and equality are those of a freshly built instance, so they change whenever the
		 * builder is changed.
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
