/*
 * Immutable value that holds a list of namespace mappings together with a Store of entries it does
 * not recognize, and converts both to and from a Store. Builder.restore turns the sub-store at the
 * "mappings" address into an XmlNsNamespaceMappingList and keeps every other top-level entry as
 * unknown options. store() writes the mappings back and merges the unknown options in, so
 * unrecognized data survives a restore-then-store round trip. The private constructor means
 * instances come only from a Builder, which copies both field references. Equality and hashing
 * cover both fields, and the Builder's equality, hashing and text delegate to a freshly built
 * instance.
 */
package de.galberex.xzwo.xml.ns;

import static de.galberex.base.Arguments.checkNotNull;

import javax.annotation.Nonnull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Represents a map of mapped XMLNS namespaces.
 * 
 */
public class XmlNsNamespaceMap {

	/**
	 * Built from a fresh builder, so it holds the shared empty mapping list and the empty Store.
	 */
	private final static XmlNsNamespaceMap DEFAULT_INSTANCE = new XmlNsNamespaceMap(
			Builder.newInstance());

	public static XmlNsNamespaceMap getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static XmlNsNamespaceMap restore(Store store) {
		return Builder.restore(store).build();
	}

	private enum Stores implements StoreField {

		MAPPINGS("mappings");

		private final StoreAddress address;

		private Stores(@Nonnull String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		public StoreAddress getAddress() {
			return address;
		}
	}

	private final XmlNsNamespaceMappingList mappings;

	/**
	 * For a restored map this is the input Store minus every Stores address, kept so that store()
	 * can write it back unchanged.
	 */
	private final Store unknownOptions;

	private XmlNsNamespaceMap(@Nonnull Builder builder) {
		checkNotNull(builder, "builder");
		this.mappings = builder.mappings;
		this.unknownOptions = builder.unknownOptions;
	}

	public XmlNsNamespaceMappingList getMappings() {
		return mappings;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.MAPPINGS.getAddress(), mappings.store());
		// Merged after the mappings entry is set; for a restored map the unknown options never
		// hold the mappings address, because Builder.restore deleted it from them.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// The hash is computed lazily and cached in the field; 0 means "not yet computed", so a
		// map whose real hash is 0 recomputes it on every call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + mappings.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	private int hash;

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof XmlNsNamespaceMap)) {
			return false;
		}
		final XmlNsNamespaceMap other = (XmlNsNamespaceMap) obj;
		// Both hashes are cached and differ, so the fields cannot be equal and the deeper
		// comparison is skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!mappings.equals(other.mappings)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public final static class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(XmlNsNamespaceMap source) {
			return new Builder(source);
		}

		/**
		 * Works on a copy of the input, from which every known field address is removed to form
		 * the unknown options; a store without a mappings entry keeps the builder's empty mapping
		 * list.
		 */
		public static Builder restore(Store store) {
			checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Iterating all Stores constants means a newly added field is kept out of the unknown
			// options without further changes here.
			for (StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			final Optional<Store> mappingsStore = store
					.getStore(Stores.MAPPINGS.getAddress());
			if (mappingsStore.isPresent()) {
				builder.setMappings(XmlNsNamespaceMappingList.restore(mappingsStore
						.get()));
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private XmlNsNamespaceMappingList mappings = XmlNsNamespaceMappingList
				.getEmptyInstance();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		private Builder(XmlNsNamespaceMap source) {
			checkNotNull(source, "source");
			mappings = source.mappings;
			unknownOptions = source.unknownOptions;
		}

		public XmlNsNamespaceMappingList getMappings() {
			return mappings;
		}

		public Builder setMappings(@Nonnull XmlNsNamespaceMappingList mappings) {
			checkNotNull(mappings, "mappings");
			this.mappings = mappings;
			return this;
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(@Nonnull Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public XmlNsNamespaceMap build() {
			return new XmlNsNamespaceMap(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a new map on each call, so the result follows the builder's current state; a
		 * builder changed after being put into a hash set will no longer be found there.
		 */
		@Override
		public int hashCode() {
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
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

}
