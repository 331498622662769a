/*
 * Holds one device's provisioning settings: a required user agent prefix, an optional URI
 * template, an optional nested provisioning template and a connection type. Instances are
 * immutable and are made only through Builder, which starts from defaults (no URI template, no
 * template, HTTPS), from an existing config, or from a Store. store writes the fields under the
 * addresses in Values and Stores, and restore reads them back from those addresses, so both must
 * use the same names. Equality and hashing cover all four fields, and the hash is cached after its
 * first computation.
 */
package de.galberex.xzwo.provisioning;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.provisioning.template.ProvisioningTemplate;

public final class ProvisioningDeviceConfig {
	/**
	 * Returns one shared instance built from the Builder defaults with an empty user agent prefix.
	 */
	public static ProvisioningDeviceConfig getEmptyUserAgentPrefixInstance() {
		return ProvisioningDeviceConfig.EMPTY_USER_AGENT_PREFIX_INSTANCE;
	}

	public static ProvisioningDeviceConfig restore(Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	private ProvisioningDeviceConfig(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.userAgentPrefix = builder.userAgentPrefix;
		this.uriTemplate = builder.uriTemplate;
		this.template = builder.template;
		this.connectionType = builder.connectionType;
	}

	public String getUserAgentPrefix() {
		return this.userAgentPrefix;
	}

	public Optional<String> getUriTemplate() {
		return this.uriTemplate;
	}

	public Optional<ProvisioningTemplate> getTemplate() {
		return this.template;
	}

	public ProvisioningConnectionType getConnectionType() {
		return this.connectionType;
	}

	/**
	 * Absent optionals are left out of the Store rather than written as empty, and the connection
	 * type is passed as the enum itself. includeDefaults is only handed on to the nested template.
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.USER_AGENT_PREFIX.getAddress(), this.userAgentPrefix);
		if (this.uriTemplate.isPresent()) {
			storeBuilder.setValue(Values.URI_TEMPLATE.getAddress(), this.uriTemplate.get());
		}
		if (this.template.isPresent()) {
			storeBuilder.setStore(Stores.TEMPLATE.getAddress(), this.template.get().store(includeDefaults));
		}
		storeBuilder.setValue(Values.CONNECTION_TYPE.getAddress(), this.connectionType);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return ProvisioningDeviceConfig.Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// A hash of 0 means not yet computed, so a config whose real hash is 0 is recomputed on
		// each call; the result stays the same because the fields are final.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.userAgentPrefix.hashCode();
			result = prime * result + this.uriTemplate.hashCode();
			result = prime * result + this.template.hashCode();
			result = prime * result + this.connectionType.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ProvisioningDeviceConfig)) {
			return false;
		}
		ProvisioningDeviceConfig other = (ProvisioningDeviceConfig) obj;
		// Early exit: when both hashes are already cached and they differ, the configs cannot be
		// equal. If either hash is still 0, the field comparison below decides.
		if (this.hash != 0 &&
		    other.hash != 0 &&
		    this.hash != other.hash) {
			return false;
		}
		if (!this.userAgentPrefix.equals(other.userAgentPrefix)) {
			return false;
		}
		if (!this.uriTemplate.equals(other.uriTemplate)) {
			return false;
		}
		if (!this.template.equals(other.template)) {
			return false;
		}
		if (!this.connectionType.equals(other.connectionType)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.store(false).toString();
	}

	public static final class Builder {
		public static Builder newInstance(String userAgentPrefix) {
			return new Builder(userAgentPrefix);
		}

		public static Builder copyOf(ProvisioningDeviceConfig source) {
			return new Builder(source);
		}

		/**
		 * Only the user agent prefix is required, and a missing prefix throws a missing-address
		 * exception naming its address. Each other field keeps its Builder default when it is
		 * absent.
		 */
		public static Builder restore(Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			Optional<String> userAgentPrefix = store.getValue(Values.USER_AGENT_PREFIX.getAddress());
			if (!userAgentPrefix.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.USER_AGENT_PREFIX.getAddress());
			}
			Builder builder = Builder.newInstance(userAgentPrefix.get());
			Optional<String> uriPath = store.getValue(Values.URI_TEMPLATE.getAddress());
			if (uriPath.isPresent()) {
				builder.setUriTemplate(uriPath);
			}
			// A nested template is rebuilt by ProvisioningTemplate.restore; if that throws
			// PbRestorationException, the exception propagates and this restore fails too.
			Optional<Store> template = store.getStore(Stores.TEMPLATE.getAddress());
			if (template.isPresent()) {
				builder.setTemplate(ProvisioningTemplate.restore(template.get()));
			}
			// When the connection type is absent or does not resolve to a constant, the builder
			// keeps the HTTPS default set in its constructor.
			Optional<ProvisioningConnectionType> connectionType = ProvisioningConnectionType.fromString(store.getValue(Values.CONNECTION_TYPE.getAddress()));
			if (connectionType.isPresent()) {
				builder.setConnectionType(connectionType.get());
			}
			return builder;
		}

		private String userAgentPrefix;
		private Optional<String> uriTemplate;
		private Optional<ProvisioningTemplate> template;
		private ProvisioningConnectionType connectionType;

		/**
		 * The prefix goes through setUserAgentPrefix so that it gets the same null check as a
		 * later change.
		 */
		private Builder(String userAgentPrefix) {
			this.uriTemplate = Optional.empty();
			this.template = Optional.empty();
			this.connectionType = ProvisioningConnectionType.HTTPS;
			this.setUserAgentPrefix(userAgentPrefix);
		}

		/**
		 * Copies the fields without checks; a built config got them from a Builder, whose
		 * constructor and setters reject null.
		 */
		private Builder(ProvisioningDeviceConfig source) {
			Arguments.checkNotNull(source, "source");
			this.userAgentPrefix = source.userAgentPrefix;
			this.uriTemplate = source.uriTemplate;
			this.template = source.template;
			this.connectionType = source.connectionType;
		}

		public String getUserAgentPrefix() {
			return this.userAgentPrefix;
		}

		public Builder setUserAgentPrefix(String userAgentPrefix) {
			Arguments.checkNotNull(userAgentPrefix, "userAgentPrefix");
			this.userAgentPrefix = userAgentPrefix;
			return this;
		}

		public Optional<String> getUriTemplate() {
			return this.uriTemplate;
		}

		public Builder setUriTemplate(Optional<String> uriPath) {
			Arguments.checkNotNull(uriPath, "uriPath");
			this.uriTemplate = uriPath;
			return this;
		}

		/**
		 * Marks the URI template present. To clear it, pass an empty Optional to the other
		 * overload.
		 */
		public Builder setUriTemplate(String uriPath) {
			return this.setUriTemplate(Optional.of(uriPath));
		}

		public Optional<ProvisioningTemplate> getTemplate() {
			return this.template;
		}

		public Builder setTemplate(Optional<ProvisioningTemplate> template) {
			Arguments.checkNotNull(template, "template");
			this.template = template;
			return this;
		}

		/**
		 * Marks the template present. To remove it, use the Optional overload with an empty value.
		 */
		public Builder setTemplate(ProvisioningTemplate template) {
			return this.setTemplate(Optional.of(template));
		}

		public ProvisioningConnectionType getConnectionType() {
			return this.connectionType;
		}

		public Builder setConnectionType(ProvisioningConnectionType connectionType) {
			Arguments.checkNotNull(connectionType, "connectionType");
			this.connectionType = connectionType;
			return this;
		}

		/**
		 * Each call makes a new config from the current fields. Later setter calls replace the
		 * builder's references and do not change configs already built.
		 */
		public ProvisioningDeviceConfig build() {
			return new ProvisioningDeviceConfig(this);
		}

		public Store store(boolean includeDefaults) {
			return this.build().store(includeDefaults);
		}

		/**
		 * Builder hashing and equality build a fresh config on every call and compare field
		 * values, so two builders with the same settings are equal. No cached hash carries over
		 * between calls.
		 */
		@Override
		public int hashCode() {
			return this.build().hashCode();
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
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return this.build().toString();
		}
	}

	/**
	 * Addresses of the scalar fields, written with setValue and read with getValue.
	 */
	private static enum Values implements StoreField {
		USER_AGENT_PREFIX("userAgentPrefix"),
		URI_TEMPLATE("uriTemplate"),
		CONNECTION_TYPE("connectionType");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Addresses of nested stores, kept apart from Values because they are written with setStore
	 * and read with getStore.
	 */
	private static enum Stores implements StoreField {
		TEMPLATE("template");

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	private static final ProvisioningDeviceConfig EMPTY_USER_AGENT_PREFIX_INSTANCE = new ProvisioningDeviceConfig(Builder.newInstance(""));

	private final String userAgentPrefix;
	private final Optional<String> uriTemplate;
	private final Optional<ProvisioningTemplate> template;
	private final ProvisioningConnectionType connectionType;
	/**
	 * Lazily filled hash cache and the only non-final field; 0 means not yet computed.
	 */
	private int hash;
}
