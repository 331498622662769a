/*
 * Immutable pair of a string key and a nested Store, with a mutable Builder and conversion to and
 * from a Store. The key is written as a value at the "key" address and the sub-store as a store at
 * the "store" address; the Values and Stores enums fix both addresses. The default instance and a
 * fresh Builder hold an empty key and the empty store. restore leaves either field at that default
 * when its address is absent, so a partial store still restores.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class PbUserInformation {

	private static enum Values implements StoreField {
		KEY("key");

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

	private static enum Stores implements StoreField {
		STORE("store");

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

	private static final PbUserInformation DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new PbUserInformation(Builder.newInstance());
	}

	public static PbUserInformation getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static PbUserInformation restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final String key;
	private final Store subStore;

	/**
	 * Hash cached on first use; 0 means it has not been computed yet.
	 */
	private int hash;

	private PbUserInformation(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		key = builder.key;
		subStore = builder.subStore;
	}

	public String getKey() {
		return key;
	}

	public Store getSubStore() {
		return subStore;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.KEY.getAddress(), key);
		storeBuilder.setStore(Stores.STORE.getAddress(), subStore);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// If the computed hash is itself 0, it is not cached, and the sum is redone on each call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + key.hashCode();
			result = prime * result + subStore.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PbUserInformation)) {
			return false;
		}
		final PbUserInformation other = (PbUserInformation) obj;
		// If both hashes are already cached and they differ, the objects cannot be equal, so the
		// field comparisons are skipped; a hash of 0 never decides the result.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!key.equals(other.key)) {
			return false;
		}
		if (!subStore.equals(other.subStore)) {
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

		public static Builder copyOf(final PbUserInformation source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			final Optional<String> key = store.getValue(Values.KEY.getAddress());
			if (key.isPresent()) {
				builder.setKey(key.get());
			}

			final Optional<Store> subStore = store.getStore(Stores.STORE.getAddress());
			if (subStore.isPresent()) {
				builder.setSubStore(subStore.get());
			}

			return builder;
		}

		private String key;
		private Store subStore;

		private Builder() {
			// Both fields start non-null and the setters reject null, so build always receives
			// non-null fields.
			key = "";
			subStore = Store.getEmptyInstance();

		}

		private Builder(final PbUserInformation source) {
			Arguments.checkNotNull(source, "source");
			key = source.key;
			subStore = source.subStore;
		}

		public String getKey() {
			return key;
		}

		public Builder setKey(final String key) {
			Arguments.checkNotNull(key, "key");
			this.key = key;
			return this;
		}

		public Store getSubStore() {
			return subStore;
		}

		public Builder setSubStore(final Store subStore) {
			Arguments.checkNotNull(subStore, "subStore");
			this.subStore = subStore;
			return this;
		}

		public PbUserInformation build() {
			return new PbUserInformation(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Builds a new snapshot on each call, so the hash follows the current fields and
			// changes after a setter runs.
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
			// Two builders are equal when the instances they build are equal; a builder is never
			// equal to a PbUserInformation.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
