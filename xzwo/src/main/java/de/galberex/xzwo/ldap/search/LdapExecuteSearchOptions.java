/*
 * Holds the optional parts of one LDAP search request: connection options, a search tuple and
 * X.509 stack options. Each part starts out empty. Instances are made only through the nested
 * Builder, which can start empty, copy an instance, or restore one from a Store by reading a
 * sub-store at each part's address. store does the reverse and writes a sub-store only for the
 * parts that are present. equals compares all three Optionals, with a lazily cached hash used to
 * reject unequal pairs early.
 */
package de.galberex.xzwo.ldap.search;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.ldap.connection.LdapConnectionOptions;

final public class LdapExecuteSearchOptions {

	/**
	 * Built from an empty builder, so all three parts are absent; every call to getDefaultInstance
	 * returns this one shared object.
	 */
	private static final LdapExecuteSearchOptions DEFAULT_INSTANCE = new LdapExecuteSearchOptions(
			Builder.newInstance());
	
	private final Optional<LdapConnectionOptions> ldapConnectionOptions;
	private final Optional<LdapSearchTuple> searchTuple;
	private final Optional<CryX509StackOptions> cryX509StackOptions;
	
	/**
	 * Lazily computed hash, where 0 means not yet computed, so an object whose real hash is 0
	 * recomputes it on every call.
	 */
	private int hash;
	
	public static LdapExecuteSearchOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * A malformed search-tuple sub-store does not make this fail: Builder.restore catches that
	 * error and leaves the tuple empty.
	 */
	public static LdapExecuteSearchOptions restore(final Store store) {
		LdapExecuteSearchOptions inst = Builder.restore(store).build();
		return inst;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	// BUILDING
	// ---------------------------------------------------------------------------------------------------------------------
	
	private LdapExecuteSearchOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.ldapConnectionOptions = builder.ldapConnectionOptions;
		this.searchTuple = builder.searchTuple;
		this.cryX509StackOptions = builder.cryX509StackOptions;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC - GETTER
	// ---------------------------------------------------------------------------------------------------------------------
	
	public Optional<LdapConnectionOptions> getLdapConnectionOptions() {
		return this.ldapConnectionOptions;
	}
	
	public Optional<LdapSearchTuple> getSearchTuple() {
		return this.searchTuple;
	}
	
	public Optional<CryX509StackOptions> getCryX509StackOptions() {
		return this.cryX509StackOptions;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC - INTERFACES
	// ---------------------------------------------------------------------------------------------------------------------
	
	public Store store(final boolean includeDefaults, final boolean includePrivateData) {
		// Absent parts leave no entry at all, and restore reads a missing entry back as empty, so
		// presence survives a store/restore round trip. The two flags are passed on to the
		// connection and X.509 options only, because the search tuple's store takes no flags and
		// is always written in full.
		Store.Builder storeBuilder = Store.Builder.newInstance();
		if (this.ldapConnectionOptions.isPresent()) {
			storeBuilder.setStore(Stores.LDAP_CONNECTION_OPTIONS.getAddress(),
					this.ldapConnectionOptions.get().store(includeDefaults, includePrivateData));
		}
		if (this.searchTuple.isPresent()) {
			storeBuilder.setStore(Stores.SEARCH_TUPLE.getAddress(),
					this.searchTuple.get().store());
		}
		if (this.cryX509StackOptions.isPresent()) {
			storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(),
					this.cryX509StackOptions.get().store(includeDefaults, includePrivateData));
		}
		return storeBuilder.build();
	}
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		int hashVal = this.hash;
		// Concurrent callers may each compute the hash, but they all write the same value, so the
		// unsynchronised cache only costs repeated work.
		if (hashVal==0) {
			int prime = 31;
			hashVal = 1;
			hashVal = prime * hashVal + this.ldapConnectionOptions.hashCode();
			hashVal = prime * hashVal + this.searchTuple.hashCode();
			hashVal = prime * hashVal + this.cryX509StackOptions.hashCode();
			this.hash = hashVal;
		}
		return hashVal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof LdapExecuteSearchOptions)) return false;
		LdapExecuteSearchOptions other = (LdapExecuteSearchOptions) obj;
		// This shortcut is used only when both hashes are already cached; differing hashes prove
		// the objects unequal, while equal hashes still fall through to the field comparisons.
		if ((this.hash!=0) && (other.hash!=0) && (this.hash!=other.hash))
			return false;
		if (!this.ldapConnectionOptions.equals(other.ldapConnectionOptions))
			return false;
		if (!this.searchTuple.equals(other.searchTuple))
			return false;
		if (!this.cryX509StackOptions.equals(other.cryX509StackOptions))
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		// Passes false for both flags, so the text leaves out defaults and private data.
		return this.store(false, false).toString();
	}


	// =====================================================================================================================
	// CLASSES
	// =====================================================================================================================
	
	public final static class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * The new builder starts with the same Optional references as the source, so building it
		 * unchanged gives an object equal to the source.
		 */
		public static Builder copyOf(final LdapExecuteSearchOptions source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();
			// Each part is read independently; a part whose sub-store is missing stays at the
			// builder's empty default.
			Optional<Store> subStoreOptional = store.getStore(Stores.LDAP_CONNECTION_OPTIONS.getAddress());
			if (subStoreOptional.isPresent())
				builder.setLdapConnectionOptions(LdapConnectionOptions.restore(subStoreOptional.get()));
			subStoreOptional = store.getStore(Stores.SEARCH_TUPLE.getAddress());
			if (subStoreOptional.isPresent()) {
				// LdapSearchTuple.restore throws when base, filter or scope is missing. Here that
				// error only drops the tuple, and the X.509 options below are still restored. The
				// connection and X.509 restores are not wrapped this way.
				try {
					builder.setSearchTuple(LdapSearchTuple.restore(subStoreOptional.get()));
				} catch (@SuppressWarnings("unused") final PbRestorationException e) {
					builder.setSearchTuple(Optional.empty());
				}
			}
			subStoreOptional = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
			if (subStoreOptional.isPresent())
				builder.setCryX509StackOptions(CryX509StackOptions.restore(subStoreOptional.get()));
			return builder;
		}

		private Optional<LdapConnectionOptions> ldapConnectionOptions = Optional.empty();
		private Optional<LdapSearchTuple> searchTuple = Optional.empty();
		private Optional<CryX509StackOptions> cryX509StackOptions = Optional.empty();

		private Builder() {
			// nothing to do
		}

		private Builder(final LdapExecuteSearchOptions source) {
			Arguments.checkNotNull(source, "source");
			this.ldapConnectionOptions = source.ldapConnectionOptions;
			this.searchTuple = source.searchTuple;
			this.cryX509StackOptions = source.cryX509StackOptions;
		}

		public Optional<LdapConnectionOptions> getLdapConnectionOptions() {
			return this.ldapConnectionOptions;
		}

		public Builder setLdapConnectionOptions(final Optional<LdapConnectionOptions> ldapConnectionOptions) {
			Arguments.checkNotNull(ldapConnectionOptions, "ldapConnectionOptions");
			this.ldapConnectionOptions = ldapConnectionOptions;
			return this;
		}

		public Builder setLdapConnectionOptions(final LdapConnectionOptions ldapConnectionOptions) {
			return setLdapConnectionOptions(Optional.of(ldapConnectionOptions));
		}
		
		public Optional<LdapSearchTuple> getSearchTuple() {
			return this.searchTuple;
		}

		public Builder setSearchTuple(final Optional<LdapSearchTuple> searchTuple) {
			Arguments.checkNotNull(searchTuple, "searchTuple");
			this.searchTuple = searchTuple;
			return this;
		}

		public Builder setSearchTuple(final LdapSearchTuple searchTuple) {
			return setSearchTuple(Optional.of(searchTuple));
		}
		
		public Optional<CryX509StackOptions> getCryX509StackOptions() {
			return this.cryX509StackOptions;
		}

		public Builder setCryX509StackOptions(final Optional<CryX509StackOptions> cryX509StackOptions) {
			Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
			this.cryX509StackOptions = cryX509StackOptions;
			return this;
		}

		public Builder setCryX509StackOptions(final CryX509StackOptions cryX509StackOptions) {
			return setCryX509StackOptions(Optional.of(cryX509StackOptions));
		}
		
		/**
		 * Each call creates a new object, so the builder's store, hashCode, equals and toString
		 * below work on a fresh snapshot of its current state, and none of their results is
		 * cached.
		 */
		public LdapExecuteSearchOptions build() {
			return new LdapExecuteSearchOptions(this);
		}

		public Store store(final boolean includeDefaults, final boolean includePrivateData) {
			return build().store(includeDefaults, includePrivateData);
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Builder))
				return false;
			Builder other = (Builder) obj;
			// Two builders are equal exactly when the objects they would build are equal, and that
			// comparison ignores builder identity.
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	// =====================================================================================================================
	// PRIVATE INTERFACES AND ENUMS
	// =====================================================================================================================
	
	private enum Stores implements StoreField {

		/**
		 * These strings are the keys in the Store. Renaming one means stores written under the old
		 * key restore that part as absent.
		 */
		LDAP_CONNECTION_OPTIONS("ldapConnectionOptions"),
		SEARCH_TUPLE("searchTuple"),
		CRY_X509_STACK_OPTIONS("cryX509StackOptions");

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

}
