/*
 * Holds the options of an Inet network stack record: an interface identifier, a CS condition name,
 * a status flag, a layer-3 unicast address, a layer-3 network, and a Store of entries that no
 * known field claims. Instances are immutable and come from the nested Builder, which can start
 * empty, copy an instance, or be restored from a Store. store() writes the known fields back under
 * the Values addresses and then merges the unknown entries, so keys this class does not interpret
 * still come back out. The hash is computed on first use and cached, and equals uses cached hashes
 * to reject mismatches early.
 */
package de.galberex.xzwo.in.nw;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.InNetwork;

/**
 * Defines the options of Inet network stack records.
 */
public final class InNwOptions {

	/**
	 * Built from an empty Builder, so every Optional is empty, status is false and the unknown
	 * options are the empty Store; InNwStack falls back to this instance when a record has no
	 * config store.
	 */
	private static final InNwOptions DEFAULT_INSTANCE = new InNwOptions(Builder.newInstance());

	public static InNwOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * The null check on the store happens in Builder.restore.
	 */
	public static InNwOptions restore(final Store store) {

		return Builder.restore(store).build();
	}

	private final Optional<String> interfaceIdentifier;

	private final Optional<CsObjectRecordName> csConditionName;

	private final boolean status;

	private final Optional<InAddress> layer3UnicastAddress;

	private final Optional<InNetwork> layer3Network;

	/**
	 * For a restored instance, these are the input entries left after every Values and Stores
	 * address has been deleted; store() merges them back in.
	 */
	private final Store unknownOptions;

	/**
	 * Cached result of hashCode; 0 means not yet computed, so an instance whose real hash is 0
	 * recomputes it on every call and still returns the same value.
	 */
	private int hash;

	private InNwOptions(final Builder builder) {

		Arguments.checkNotNull(builder, "builder");

		this.interfaceIdentifier = builder.interfaceIdentifier;
		this.csConditionName = builder.csConditionName;
		this.status = builder.status;
		this.layer3UnicastAddress = builder.layer3UnicastAddress;
		this.layer3Network = builder.layer3Network;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<String> getInterfaceIdentifier() {

		return this.interfaceIdentifier;
	}

	public Optional<CsObjectRecordName> getCsConditionName() {

		return this.csConditionName;
	}

	public boolean isStatus() {

		return this.status;
	}

	public Optional<InAddress> getLayer3UnicastAddress() {

		return this.layer3UnicastAddress;
	}

	public Optional<InNetwork> getLayer3Network() {

		return this.layer3Network;
	}

	public Store getUnknownOptions() {

		return this.unknownOptions;
	}

	/**
	 * An absent Optional writes no key at all, while status is always written, even when false.
	 */
	public Store store() {

		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (this.interfaceIdentifier.isPresent()) {
			storeBuilder.setValue(Values.INTERFACE_IDENTIFIER.getAddress(), this.interfaceIdentifier.get());
		}
		if (this.csConditionName.isPresent()) {
			storeBuilder.setValue(Values.CS_CONDITION_NAME.getAddress(), this.csConditionName.get());
		}
		storeBuilder.setValueBool(Values.STATUS.getAddress(), this.status);
		if (this.layer3UnicastAddress.isPresent()) {
			storeBuilder.setValue(Values.LAYER3_UNICAST_ADDRESS.getAddress(), this.layer3UnicastAddress.get());
		}
		if (this.layer3Network.isPresent()) {
			storeBuilder.setValue(Values.LAYER3_NETWORK.getAddress(), this.layer3Network.get());
		}
		// The merge runs after the known fields are set; for a restored instance the known
		// addresses were already removed from the unknown options, so the two do not overlap.
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder() {

		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {

		// Each field is folded in with the factor 31, so changing any one of them, including the
		// unknown options, normally changes the result.
		int hash = this.hash;
		if (hash == 0) {
			final int prime = 31;
			hash = 1;
			hash = (prime * hash) + this.interfaceIdentifier.hashCode();
			hash = (prime * hash) + this.csConditionName.hashCode();
			hash = (prime * hash) + Booleans.hashCode(this.status);
			hash = (prime * hash) + this.layer3UnicastAddress.hashCode();
			hash = (prime * hash) + this.layer3Network.hashCode();
			hash = (prime * hash) + this.unknownOptions.hashCode();
			this.hash = hash;
		}
		return hash;
	}

	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InNwOptions)) {
			return false;
		}
		final InNwOptions other = (InNwOptions) obj;
		// The shortcut only applies when both sides have already cached a hash; if either is still
		// 0, the fields are compared in full.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		if (!this.interfaceIdentifier.equals(other.interfaceIdentifier)) {
			return false;
		}
		if (!this.csConditionName.equals(other.csConditionName)) {
			return false;
		}
		if (this.status != other.status) {
			return false;
		}
		if (!this.layer3UnicastAddress.equals(other.layer3UnicastAddress)) {
			return false;
		}
		if (!this.layer3Network.equals(other.layer3Network)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {

		// Uses the same key-value form as persistence, so the text also shows the unknown options.
		return store().toString();
	}

	public static final class Builder {

		public static Builder newInstance() {

			return new Builder();
		}

		public static Builder copyOf(final InNwOptions source) {

			return new Builder(source);
		}

		/**
		 * Works in two passes over the same input. First it copies the whole store and deletes
		 * each known address, so only unrecognized entries remain. Then it parses each known field
		 * on its own. For example, input {status=true, foo=x} gives status true, empty optionals,
		 * and unknown options {foo=x}. A missing status key leaves the default false.
		 */
		public static Builder restore(final Store store) {

			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Every Values address is removed, even one whose value fails to parse below, so such
			// an entry is neither applied nor kept as an unknown option.
			for (final StoreField storeField : Values.values()) {
				unknownOptionsBuilder.delValue(storeField.getAddress());
			}
			// Stores declares no constants, so this loop currently removes nothing.
			for (final StoreField storeField : Stores.values()) {
				unknownOptionsBuilder.delStore(storeField.getAddress());
			}

			// Interface Identifier
			final Optional<String> interfaceIdentifier = store.getValue(Values.INTERFACE_IDENTIFIER.getAddress());
			if (interfaceIdentifier.isPresent()) {
				builder.setInterfaceIdentifier(interfaceIdentifier);
			}

			// CS Condition Name
			final Optional<CsObjectRecordName> csConditionName =
				CsObjectRecordName.fromString(store.getValue(Values.CS_CONDITION_NAME.getAddress()));
			if (csConditionName.isPresent()) {
				builder.setCsConditionName(csConditionName);
			}

			// Status
			final Optional<Boolean> status = store.getValueBool(Values.STATUS.getAddress());
			if (status.isPresent()) {
				builder.setStatus(status.get());
			}

			// Layer-3 Unicast Address
			final Optional<InAddress> layer3UnicastAddress =
				InAddress.fromString(store.getValue(Values.LAYER3_UNICAST_ADDRESS.getAddress()));
			if (layer3UnicastAddress.isPresent()) {
				builder.setLayer3UnicastAddress(layer3UnicastAddress);
			}

			// Layer-3 Network
			final Optional<InNetwork> layer3Network =
				InNetwork.fromString(store.getValue(Values.LAYER3_NETWORK.getAddress()));
			if (layer3Network.isPresent()) {
				builder.setLayer3Network(layer3Network);
			}

			// Set last, from the copy pruned above, not from the original store.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private Optional<String> interfaceIdentifier;

		private Optional<CsObjectRecordName> csConditionName;

		private boolean status;

		private Optional<InAddress> layer3UnicastAddress;

		private Optional<InNetwork> layer3Network;

		private Store unknownOptions;

		/**
		 * These defaults are exactly the state of DEFAULT_INSTANCE.
		 */
		private Builder() {

			this.interfaceIdentifier = Optional.empty();
			this.csConditionName = Optional.empty();
			this.status = false;
			this.layer3UnicastAddress = Optional.empty();
			this.layer3Network = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Takes over the source's references directly; no field is rebuilt.
		 */
		private Builder(final InNwOptions source) {

			Arguments.checkNotNull(source, "source");

			this.interfaceIdentifier = source.interfaceIdentifier;
			this.csConditionName = source.csConditionName;
			this.status = source.status;
			this.layer3UnicastAddress = source.layer3UnicastAddress;
			this.layer3Network = source.layer3Network;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<String> getInterfaceIdentifier() {

			return this.interfaceIdentifier;
		}

		public Builder setInterfaceIdentifier(final Optional<String> interfaceIdentifier) {

			Arguments.checkNotNull(interfaceIdentifier, "interfaceIdentifier");
			this.interfaceIdentifier = interfaceIdentifier;
			return this;
		}

		public Builder setInterfaceIdentifier(final String interfaceIdentifier) {

			return setInterfaceIdentifier(Optional.of(interfaceIdentifier));
		}

		public Optional<CsObjectRecordName> getCsConditionName() {

			return this.csConditionName;
		}

		public Builder setCsConditionName(final Optional<CsObjectRecordName> csConditionName) {

			Arguments.checkNotNull(csConditionName, "csConditionName");
			this.csConditionName = csConditionName;
			return this;
		}

		public Builder setCsConditionName(final CsObjectRecordName csConditionName) {

			return setCsConditionName(Optional.of(csConditionName));
		}

		/**
		 * The string is turned into a name through CsObjectRecordName.newInstance before it is
		 * wrapped.
		 */
		public Builder setCsConditionName(final String csConditionName) {

			return setCsConditionName(CsObjectRecordName.newInstance(csConditionName));
		}

		public boolean isStatus() {

			return this.status;
		}

		public Builder setStatus(final boolean status) {

			this.status = status;
			return this;
		}

		public Optional<InAddress> getLayer3UnicastAddress() {

			return this.layer3UnicastAddress;
		}

		public Builder setLayer3UnicastAddress(final Optional<InAddress> layer3UnicastAddress) {

			Arguments.checkNotNull(layer3UnicastAddress, "layer3UnicastAddress");
			this.layer3UnicastAddress = layer3UnicastAddress;
			return this;
		}

		public Builder setLayer3UnicastAddress(final InAddress layer3UnicastAddress) {

			return setLayer3UnicastAddress(Optional.of(layer3UnicastAddress));
		}

		public Optional<InNetwork> getLayer3Network() {

			return this.layer3Network;
		}

		public Builder setLayer3Network(final Optional<InNetwork> layer3Network) {

			Arguments.checkNotNull(layer3Network, "layer3Network");
			this.layer3Network = layer3Network;
			return this;
		}

		public Builder setLayer3Network(final InNetwork layer3Network) {

			return setLayer3Network(Optional.of(layer3Network));
		}

		public Store getUnknownOptions() {

			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {

			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * The new instance takes the builder's current references, so later setter calls on this
		 * builder do not affect instances that were already built.
		 */
		public InNwOptions build() {

			return new InNwOptions(this);
		}

		public Store store() {

			return build().store();
		}

		/**
		 * Builds a fresh instance on each call, so the value follows the builder's current state
		 * and changes as setters are called.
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

	/**
	 * Maps each known field to its Store key. Both store() and restore() use these keys, so
	 * renaming a string changes the persisted format in both directions.
	 */
	private static enum Values implements StoreField {

		INTERFACE_IDENTIFIER("interfaceIdentifier"),
		CS_CONDITION_NAME("csConditionName"),
		STATUS("status"),
		LAYER3_UNICAST_ADDRESS("layer3UnicastAddress"),
		LAYER3_NETWORK("layer3Network");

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

	/**
	 * Addresses of nested stores that restore() strips from the unknown options; it currently has
	 * no constants.
	 */
	private static enum Stores implements StoreField {

		;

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
