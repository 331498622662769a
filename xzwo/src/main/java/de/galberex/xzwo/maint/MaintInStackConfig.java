/*
 * Holds an immutable pair of settings, an optional address and a set of domain names, built
 * through the nested Builder and persisted as a Store. restore reads a Store into a Builder and
 * builds it, store writes only the non-empty settings back, and newBuilder copies the current
 * values for edits. Equality and the lazily cached hash both cover exactly these two fields.
 */
package de.galberex.xzwo.maint;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainNameSet;

public final class MaintInStackConfig {

	/**
	 * Built from a fresh Builder, so it has no address and the empty domain-name set, and store()
	 * on it writes nothing.
	 */
	private static final MaintInStackConfig DEFAULT_INSTANCE = new MaintInStackConfig(Builder.newInstance());


	public static MaintInStackConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MaintInStackConfig restore(final Store store) {
		return Builder.restore(store).build();
	}


	private final Optional<InAddress> address;
	private final IdnaDomainNameSet domainNames;

	/**
	 * Cached hash code; 0 means not yet computed, so a combination that really hashes to 0 is
	 * recomputed on each call. Since both fields are final, recomputation always gives the same
	 * value.
	 */
	private int hash;


	private MaintInStackConfig(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.address = builder.address;
		this.domainNames = builder.domainNames;
	}


	public Optional<InAddress> getAddress() {
		return this.address;
	}

	public IdnaDomainNameSet getDomainNames() {
		return this.domainNames;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Empty settings are left out of the Store. Builder.restore keeps the same defaults when
		// an entry yields nothing, so a store/restore round trip preserves the value.
		if(this.address.isPresent()) {
			storeBuilder.setValue(Values.ADDRESS.getAddress(), this.address.get());
		}

		if(!this.domainNames.isEmpty()) {
			storeBuilder.setStore(Stores.DOMAIN_NAMES.getAddress(), this.domainNames.store());
		}

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = this.hash;
		if(result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.address.hashCode();
			result = prime * result + this.domainNames.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	@SuppressWarnings("CompareToUsesNonFinalVariable")
	public boolean equals(final Object obj) {
		if(this == obj) { return true; }
		if(!(obj instanceof MaintInStackConfig)) { return false; }

		final MaintInStackConfig other = (MaintInStackConfig) obj;
		// Differing cached hashes mean the objects differ
		if(this.hash != 0 && other.hash != 0 && this.hash != other.hash) { return false; }

		if(!this.address.equals(other.address)) { return false; }
		if(!this.domainNames.equals(other.domainNames)) { return false; }

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}


	/**
	 * Names the key under which a scalar value is written; nested Stores use the separate Stores
	 * enum with setStore and getStore.
	 */
	private enum Values implements StoreField {

		ADDRESS("address");


		private final StoreAddress address;


		Values(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}


		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}


	private enum Stores implements StoreField {

		DOMAIN_NAMES("domainNames");


		private final StoreAddress address;


		Stores(final String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}


		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}


	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final MaintInStackConfig source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The builder's default is replaced only when parsing yields an address; otherwise it
			// stays empty.
			final Optional<InAddress> address = InAddress.fromString(store.getValue(Values.ADDRESS.getAddress()));
			if(address.isPresent()) {
				builder.setAddress(address);
			}

			final Optional<Store> domainNamesStore = store.getStore(Stores.DOMAIN_NAMES.getAddress());
			if(domainNamesStore.isPresent()) {
				builder.setDomainNames(IdnaDomainNameSet.restore(domainNamesStore.get()));
			}

			return builder;
		}


		private Optional<InAddress> address;
		private IdnaDomainNameSet domainNames;


		private Builder() {
			this.address = Optional.empty();
			this.domainNames = IdnaDomainNameSet.getEmptyInstance();
		}

		/**
		 * Takes over the source's field references as they are; later setters replace the
		 * builder's references and leave the source unchanged.
		 */
		private Builder(final MaintInStackConfig source) {
			Arguments.checkNotNull(source, "source");

			this.address = source.address;
			this.domainNames = source.domainNames;
		}


		public Optional<InAddress> getAddress() {
			return this.address;
		}

		public Builder setAddress(final Optional<InAddress> address) {
			Arguments.checkNotNull(address, "address");

			this.address = address;
			return this;
		}

		public Builder setAddress(final InAddress address) {
			return setAddress(Optional.of(address));
		}

		/**
		 * Goes through InAddress.newInstance and Optional.of, so every overload ends in the
		 * Optional setter and its null check.
		 */
		public Builder setAddress(final String address) {
			return setAddress(InAddress.newInstance(address));
		}

		public IdnaDomainNameSet getDomainNames() {
			return this.domainNames;
		}

		public Builder setDomainNames(final IdnaDomainNameSet domainNames) {
			Arguments.checkNotNull(domainNames, "domainNames");

			this.domainNames = domainNames;
			return this;
		}

		public MaintInStackConfig build() {
			return new MaintInStackConfig(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Builds a fresh snapshot on each call, so the result follows the builder's current
			// fields and changes after any setter; a builder used as a hash key must not be
			// modified.
			return build().hashCode();
		}

		@Override
		@SuppressWarnings("CompareToUsesNonFinalVariable")
		public boolean equals(final Object obj) {
			if(this == obj) { return true; }
			if(!(obj instanceof Builder)) { return false; }

			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}

}
