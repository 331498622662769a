/*
 * Describes one LDAP search: a base, a filter and a scope, which are always non-null, plus an
 * optional attribute list and an attributes-only flag that defaults to false. The Builder sets the
 * three required values through its checking setters, so a built tuple never holds null there.
 * store writes base, filter, scope and the flag as values and the attributes as a sub-store.
 * Builder.restore demands base, filter and scope and throws PbRestorationException when one is
 * missing. equals and the lazily cached hash cover all five fields.
 */
package de.galberex.xzwo.ldap.search;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.base.deprecated.StoreField;

final public class LdapSearchTuple {

	/**
	 * Never null: the first Builder constructor routes base, filter and scope through the
	 * null-checking setters, and copyOf only copies from a built tuple. hashCode and equals depend
	 * on this.
	 */
	private final String base;
	private final String filter;
	private final LdapSearchScope scope;
	private final Optional<StringList> attributes;
	private final boolean attributesOnly;

	private int hash;

	/**
	 * Shortcut for the common case; the tuple has no attribute list and attributesOnly is false.
	 */
	public static LdapSearchTuple newInstance(final String base, final String filter, final LdapSearchScope scope) {
		LdapSearchTuple inst = Builder.newInstance(base, filter, scope).build();
		return inst;
	}

	/**
	 * Throws PbRestorationException when base, filter or scope cannot be read from the store.
	 */
	public static LdapSearchTuple restore(final Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// BUILDING
	// ---------------------------------------------------------------------------------------------------------------------

	private LdapSearchTuple(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.base = builder.base;
		this.filter = builder.filter;
		this.scope = builder.scope;
		this.attributes = builder.attributes;
		this.attributesOnly = builder.attributesOnly;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC - GETTER
	// ---------------------------------------------------------------------------------------------------------------------

	public String getBase() {
		return this.base;
	}

	public String getFilter() {
		return this.filter;
	}

	public LdapSearchScope getScope() {
		return this.scope;
	}

	public Optional<StringList> getAttributes() {
		return this.attributes;
	}

	public boolean isAttributesOnly() {
		return this.attributesOnly;
	}

	// ---------------------------------------------------------------------------------------------------------------------
	// PUBLIC - INTERFACES
	// ---------------------------------------------------------------------------------------------------------------------

	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.BASE.getAddress(), this.base);
		storeBuilder.setValue(Values.FILTER.getAddress(), this.filter);
		// The scope is read back through LdapSearchScope.fromString, so the stored form must be
		// one that method accepts.
		storeBuilder.setValue(Values.SCOPE.getAddress(), this.scope);
		if (this.attributes.isPresent()) {
			storeBuilder.setStore(Stores.ATTRIBUTES.getAddress(),
					this.attributes.get().store());
		}
		// The flag is written even when it is false, so a stored tuple always carries it.
		storeBuilder.setValueBool(Values.ATTRIBUTES_ONLY.getAddress(), this.attributesOnly);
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
			hashVal = prime * hashVal + this.base.hashCode();
			hashVal = prime * hashVal + this.filter.hashCode();
			hashVal = prime * hashVal + this.scope.hashCode();
			hashVal = prime * hashVal + this.attributes.hashCode();
			hashVal = prime * hashVal + Booleans.hashCode(this.attributesOnly);
			this.hash = hashVal;
		}
		return hashVal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof LdapSearchTuple)) return false;
		LdapSearchTuple other = (LdapSearchTuple) obj;
		// Differing cached hashes prove inequality early; otherwise all five fields are compared
		// in turn.
		if ((this.hash!=0) && (other.hash!=0) && (this.hash!=other.hash))
			return false;
		if (!this.base.equals(other.base))
			return false;
		if (!this.filter.equals(other.filter))
			return false;
		if (!this.scope.equals(other.scope))
			return false;
		if (!this.attributes.equals(other.attributes))
			return false;
		if (this.attributesOnly != other.attributesOnly)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return this.store().toString();
	}


	// =====================================================================================================================
	// CLASSES
	// =====================================================================================================================

	public final static class Builder {

		public static Builder newInstance(final String base, final String filter, final LdapSearchScope scope) {
			return new Builder(base, filter, scope);
		}

		public static Builder copyOf(final LdapSearchTuple source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			// Each required value is checked before the builder is created, so a failure throws
			// without leaving a partly filled builder.
			Optional<String> baseOpt = store.getValue(Values.BASE.getAddress());
			if (!baseOpt.isPresent())
				throw PbRestorationException.newMissingAddressInstance(Values.BASE.getAddress());
			Optional<String> filterOpt = store.getValue(Values.FILTER.getAddress());
			if (!filterOpt.isPresent())
				throw PbRestorationException.newMissingAddressInstance(Values.FILTER.getAddress());
			// Whenever fromString yields empty, the error reported is the missing-address one for
			// scope.
			Optional<LdapSearchScope> scopeOpt = LdapSearchScope.fromString(store.getValue(Values.SCOPE.getAddress()));
			if (!scopeOpt.isPresent())
				throw PbRestorationException.newMissingAddressInstance(Values.SCOPE.getAddress());
			Builder builder = newInstance(baseOpt.get(), filterOpt.get(), scopeOpt.get());
			Optional<Store> subStoreOptional = store.getStore(Stores.ATTRIBUTES.getAddress());
			if (subStoreOptional.isPresent()) {
				StringList attribs = StringList.restore(subStoreOptional.get());
				// A restored empty list is treated like a missing one, so the tuple restores with
				// no attributes in both cases.
				if (!attribs.isEmpty()) {
					builder.setAttributes(attribs);
				}
			}
			// A missing flag leaves the builder's default of false.
			Optional<Boolean> attribsOnlyOpt = store.getValueBool(Values.ATTRIBUTES_ONLY.getAddress());
			if (attribsOnlyOpt.isPresent()) {
				builder.setAttributesOnly(attribsOnlyOpt.get());
			}
			return builder;
		}

		private String base;
		private String filter;
		private LdapSearchScope scope;
		private Optional<StringList> attributes = Optional.empty();
		/**
		 * Primitive flag, false unless set, which matches the value newInstance produces.
		 */
		private boolean attributesOnly;

		/**
		 * Uses the setters rather than plain assignment so that the null checks apply to the
		 * required values.
		 */
		private Builder(final String base, final String filter, final LdapSearchScope scope) {
			setBase(base);
			setFilter(filter);
			setScope(scope);
		}

		/**
		 * No per-field checks are needed here because the source was built from a builder that
		 * already applied them.
		 */
		private Builder(final LdapSearchTuple source) {
			Arguments.checkNotNull(source, "source");
			this.base = source.base;
			this.filter = source.filter;
			this.scope = source.scope;
			this.attributes = source.attributes;
			this.attributesOnly = source.attributesOnly;
		}

		public String getBase() {
			return this.base;
		}

		public Builder setBase(final String base) {
			Arguments.checkNotNull(base, "base");
			this.base = base;
			return this;
		}

		public String getFilter() {
			return this.filter;
		}

		public Builder setFilter(final String filter) {
			Arguments.checkNotNull(filter, "filter");
			this.filter = filter;
			return this;
		}

		public LdapSearchScope getScope() {
			return this.scope;
		}

		public Builder setScope(final LdapSearchScope scope) {
			Arguments.checkNotNull(scope, "scope");
			this.scope = scope;
			return this;
		}

		public Optional<StringList> getAttributes() {
			return this.attributes;
		}

		public Builder setAttributes(final Optional<StringList> attributes) {
			Arguments.checkNotNull(attributes, "attributes");
			this.attributes = attributes;
			return this;
		}

		public Builder setAttributes(final StringList attributes) {
			return setAttributes(Optional.of(attributes));
		}

		public boolean isAttributesOnly() {
			return this.attributesOnly;
		}

		public Builder setAttributesOnly(final boolean attributesOnly) {
			this.attributesOnly = attributesOnly;
			return this;
		}

		/**
		 * Checks nothing itself; the required values were checked when they were set.
		 */
		public LdapSearchTuple build() {
			return new LdapSearchTuple(this);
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

	private enum Values implements StoreField {

		/**
		 * Values holds scalar entries read with getValue or getValueBool, while Stores below holds
		 * nested stores, and each key is used with the matching kind of accessor.
		 */
		BASE("base"),
		FILTER("filter"),
		ATTRIBUTES_ONLY("attributesOnly"),
		SCOPE("scope");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	private enum Stores implements StoreField {

		/**
		 * The attribute list is kept as a nested store because StringList has its own store and
		 * restore methods.
		 */
		ATTRIBUTES("attributes");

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
