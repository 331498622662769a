/*
 * Holds an immutable audio setup made of one capability list, built through its Builder and
 * written to or read back from a Store under the key "capabilities". A Builder starts from the
 * empty capability list, copies an existing setup, or is filled by restore, and build snapshots
 * its current list into a new instance. The single field never changes after construction, so a
 * hash computed once can be cached and reused by equals and hashCode.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

public final class MediaAudioSetup {

	/**
	 * Built from a fresh Builder, so its capabilities are the empty capability list.
	 */
	private static final MediaAudioSetup DEFAULT_INSTANCE = new MediaAudioSetup(Builder.newInstance());

	public static MediaAudioSetup getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MediaAudioSetup restore(Store store) {
		return Builder.restore(store).build();
	}

	private final MediaAudioCapabilityList capabilities;

	private MediaAudioSetup(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.capabilities = builder.capabilities;
	}

	public MediaAudioCapabilityList getCapabilities() {
		return capabilities;
	}

	/**
	 * Writes the capability list as a nested store and passes the options on unchanged to the
	 * list's own store method.
	 */
	public Store store(StoreOptions storeOptions) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.CAPABILITIES.getAddress(), capabilities.store(storeOptions));
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Zero marks a hash not yet computed. If the computed hash is itself zero, it is
		// recomputed on each call with the same result.
		int result = hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + capabilities.hashCode();
			hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MediaAudioSetup)) {
			return false;
		}

		MediaAudioSetup other = (MediaAudioSetup) obj;

		// Differing cached hashes prove inequality without comparing the lists. The check applies
		// only when both sides have already computed their hash.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!capabilities.equals(other.capabilities)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	private int hash;

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(MediaAudioSetup source) {
			return new Builder(source);
		}

		/**
		 * A store without the "capabilities" entry leaves the builder's default, the empty list,
		 * in place.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			Optional<Store> capabilities = store.getStore(Stores.CAPABILITIES.getAddress());

			if (capabilities.isPresent()) {
				builder.setCapabilities(MediaAudioCapabilityList.restore(capabilities.get()));
			}

			return builder;
		}

		private MediaAudioCapabilityList capabilities = MediaAudioCapabilityList.getEmptyInstance();

		private Builder() {
			// Intentionally left empty;
		}

		private Builder(MediaAudioSetup source) {
			Arguments.checkNotNull(source, "source");
			this.capabilities = source.capabilities;
		}

		public MediaAudioCapabilityList getCapabilities() {
			return capabilities;
		}

		public Builder setCapabilities(MediaAudioCapabilityList capabilities) {
			Arguments.checkNotNull(capabilities, "capabilities");
			this.capabilities = capabilities;
			return this;
		}

		public MediaAudioSetup build() {
			return new MediaAudioSetup(this);
		}

		public Store store(StoreOptions storeOptions) {
			return build().store(storeOptions);
		}

		@Override
		public int hashCode() {
			// Builds a fresh setup on each call, so a builder's hash follows its current contents
			// and changes when they change.
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof Builder)) {
				return false;
			}

			Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	private static enum Stores implements StoreField {
		CAPABILITIES("capabilities");

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
