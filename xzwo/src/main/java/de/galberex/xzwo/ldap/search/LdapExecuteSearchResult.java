/*
 * Holds the outcome of an LDAP search as two optional parts: a connection status and an answer. It
 * follows the same pattern as the search options. A nested Builder creates, copies or restores
 * instances. store writes each present part as a sub-store under its address, and restore reads
 * back whichever sub-stores exist. Unlike the options class, restore does not catch errors, so any
 * exception from the parts' restore methods reaches the caller.
 */
package de.galberex.xzwo.ldap.search;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.ldap.connection.LdapConnectionStatus;

final public class LdapExecuteSearchResult {

	/**
	 * Both parts are absent in this shared default, and store on it yields a Store with no
	 * entries.
	 */
	private static final LdapExecuteSearchResult DEFAULT_INSTANCE = new LdapExecuteSearchResult(
			Builder.newInstance());
	
	private final Optional<LdapConnectionStatus> connectionStatus;
	private final Optional<LdapAnswer> answer;

	/**
	 * A cache value of 0 means not yet computed; equals only uses it when both objects have
	 * already cached a hash.
	 */
	private int hash;
	
	public static LdapExecuteSearchResult getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * A store with neither sub-store present restores to an object equal to the default instance.
	 */
	public static LdapExecuteSearchResult restore(final Store store) {
		LdapExecuteSearchResult inst = Builder.restore(store).build();
		return inst;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	// BUILDING
	// ---------------------------------------------------------------------------------------------------------------------
	
	private LdapExecuteSearchResult(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.connectionStatus = builder.connectionStatus;
		this.answer = builder.answer;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC - GETTER
	// ---------------------------------------------------------------------------------------------------------------------
	
	public Optional<LdapConnectionStatus> getConnectionStatus() {
		return this.connectionStatus;
	}
	
	public Optional<LdapAnswer> getAnswer() {
		return this.answer;
	}
	
	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC - INTERFACES
	// ---------------------------------------------------------------------------------------------------------------------
	
	public Store store() {
		// Both parts are written without options, and absent parts produce no entry.
		Store.Builder storeBuilder = Store.Builder.newInstance();
		if (this.connectionStatus.isPresent()) {
			storeBuilder.setStore(Stores.LDAP_CONNECTION_STATUS.getAddress(),
					this.connectionStatus.get().store());
		}
		if (this.answer.isPresent()) {
			storeBuilder.setStore(Stores.LDAP_ANSWER.getAddress(),
					this.answer.get().store());
		}
		return storeBuilder.build();
	}
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		int hashVal = this.hash;
		if (hashVal==0) {
			int prime = 31;
			hashVal = 1;
			// The result follows the 31-based fold: starting from 1, the status hash is added
			// after multiplying by 31, then the whole is multiplied by 31 again before the answer
			// hash is added.
			hashVal = prime * hashVal + this.connectionStatus.hashCode();
			hashVal = prime * hashVal + this.answer.hashCode();
			this.hash = hashVal;
		}
		return hashVal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof LdapExecuteSearchResult)) return false;
		LdapExecuteSearchResult other = (LdapExecuteSearchResult) obj;
		// Differing cached hashes prove inequality early; in every other case both Optionals are
		// compared.
		if ((this.hash!=0) && (other.hash!=0) && (this.hash!=other.hash))
			return false;
		if (!this.connectionStatus.equals(other.connectionStatus))
			return false;
		if (!this.answer.equals(other.answer))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// The text form is the Store form, so two results print alike whenever they store alike.
		return this.store().toString();
	}

	
	// =====================================================================================================================
	// CLASSES
	// =====================================================================================================================
	
	public final static class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * The copy shares the source's Optional references, and later setter calls on it do not
		 * change the source.
		 */
		public static Builder copyOf(final LdapExecuteSearchResult source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();
			// The status and answer are restored independently; a missing sub-store leaves that
			// part empty.
			Optional<Store> subStoreOptional = store.getStore(Stores.LDAP_CONNECTION_STATUS.getAddress());
			if (subStoreOptional.isPresent())
				builder.setConnectionStatus(LdapConnectionStatus.restore(subStoreOptional.get()));
			subStoreOptional = store.getStore(Stores.LDAP_ANSWER.getAddress());
			if (subStoreOptional.isPresent())
				builder.setAnswer(LdapAnswer.restore(subStoreOptional.get()));
			return builder;
		}

		private Optional<LdapConnectionStatus> connectionStatus = Optional.empty();
		private Optional<LdapAnswer> answer = Optional.empty();

		private Builder() {
			// nothing to do
		}

		private Builder(final LdapExecuteSearchResult source) {
			Arguments.checkNotNull(source, "source");
			this.connectionStatus = source.connectionStatus;
			this.answer = source.answer;
		}

		public Optional<LdapConnectionStatus> getConnectionStatus() {
			return this.connectionStatus;
		}

		public Builder setConnectionStatus(final Optional<LdapConnectionStatus> connectionStatus) {
			Arguments.checkNotNull(connectionStatus, "connectionStatus");
			this.connectionStatus = connectionStatus;
			return this;
		}

		public Builder setConnectionStatus(final LdapConnectionStatus connectionStatus) {
			return setConnectionStatus(Optional.of(connectionStatus));
		}
		
		public Optional<LdapAnswer> getAnswer() {
			return this.answer;
		}

		public Builder setAnswer(final Optional<LdapAnswer> answer) {
			Arguments.checkNotNull(answer, "answer");
			this.answer = answer;
			return this;
		}

		public Builder setAnswer(final LdapAnswer answer) {
			return setAnswer(Optional.of(answer));
		}
		
		/**
		 * A new result is built on every call, so builder hashCode, equals and toString reflect
		 * later setter calls.
		 */
		public LdapExecuteSearchResult build() {
			return new LdapExecuteSearchResult(this);
		}

		public Store store() {
			return build().store();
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
		 * These names are the Store keys read by Builder.restore, so changing one stops older
		 * stores from restoring that part.
		 */
		LDAP_CONNECTION_STATUS("ldapConnectionStatus"),
		LDAP_ANSWER("ldapAnswer");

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
