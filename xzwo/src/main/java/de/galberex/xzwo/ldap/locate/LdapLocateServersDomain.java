/*
 * Pairs a domain string with a list of LdapLocateServerInfo entries, and creates instances only
 * through a mutable Builder that holds the same two fields. In Store form the domain is a value
 * under "domain" and the server list is a nested store under "srvs". Unlike a single server entry,
 * restore never fails on a missing part: an absent domain keeps the empty string, an absent list
 * keeps the empty list, and bad server entries are dropped by the list's own restore. The
 * Builder's equals, hashCode and toString each build a fresh instance and delegate to it.
 */
package de.galberex.xzwo.ldap.locate;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class LdapLocateServersDomain {

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final LdapLocateServersDomain srvs) {
			return new Builder(srvs);
		}

		/**
		 * Each part is applied only if present, so an empty store yields a builder equal to a new
		 * one: empty domain and the empty server list.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			final Optional<String> domain = store.getValue(Values.DOMAIN
					.getAddress());
			if (domain.isPresent()) {
				builder.setDomain(domain.get());
			}
			final Optional<Store> infosStore = store.getStore(Stores.SRVS
					.getAddress());
			if (infosStore.isPresent()) {
				builder.setSrvs(LdapLocateServerInfoList.restore(infosStore
						.get()));
			}
			return builder;
		}

		private String domain;
		private LdapLocateServerInfoList infos;

		/**
		 * These defaults are also what the default instance holds.
		 */
		private Builder() {
			this.domain = "";
			this.infos = LdapLocateServerInfoList.getEmptyInstance();
		}

		/**
		 * The source's list reference is shared, not copied.
		 */
		private Builder(final LdapLocateServersDomain source) {
			Arguments.checkNotNull(source, "source");
			this.domain = source.domain;
			this.infos = source.infos;
		}

		public String getDomain() {
			return this.domain;
		}

		public Builder setDomain(final String domain) {
			Arguments.checkNotNull(domain, "domain");
			this.domain = domain;
			return this;
		}

		public LdapLocateServerInfoList getSrvs() {
			return this.infos;
		}

		public Builder setSrvs(final LdapLocateServerInfoList infos) {
			Arguments.checkNotNull(infos, "infos");
			this.infos = infos;
			return this;
		}

		public LdapLocateServersDomain build() {
			return new LdapLocateServersDomain(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Delegating to a built instance keeps hashCode consistent with equals, which also
			// compares built instances; every call allocates a new instance.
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

	private enum Values implements StoreField {

		DOMAIN("domain");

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

	private enum Stores implements StoreField {

		SRVS("srvs");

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

	/**
	 * Built from a fresh builder, so it has an empty domain and the empty server list.
	 */
	private static final LdapLocateServersDomain DEFAULT_INSTANCE = new LdapLocateServersDomain(
			Builder.newInstance());

	public static LdapLocateServersDomain getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static LdapLocateServersDomain restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final String domain;
	private final LdapLocateServerInfoList infos;
	/**
	 * Zero marks the hash as not yet computed, as in LdapLocateServerInfo.
	 */
	private int hash;

	private LdapLocateServersDomain(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.domain = builder.domain;
		this.infos = builder.infos;
	}

	public String getDomain() {
		return this.domain;
	}

	public LdapLocateServerInfoList getSrvs() {
		return this.infos;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.DOMAIN.getAddress(), this.domain);
		// The server list is nested as a whole store, so each server's hostname and port end up
		// one level below the "srvs" address.
		storeBuilder.setStore(Stores.SRVS.getAddress(), this.infos.store());
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// For a domain hash of 7 and a list hash of 3, the result is 31 * (31 * 1 + 7) + 3 = 1181.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.domain.hashCode();
			result = prime * result + this.infos.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof LdapLocateServersDomain)) {
			return false;
		}
		final LdapLocateServersDomain other = (LdapLocateServersDomain) obj;
		// Differing cached hashes prove the objects differ, because both hashes are built from the
		// same two fields.
		if ((this.hash != 0) && (other.hash != 0)) {
			if (this.hash != other.hash) {
				return false;
			}
		}
		if (!this.domain.equals(other.domain)) {
			return false;
		}
		if (!this.infos.equals(other.infos)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

}
