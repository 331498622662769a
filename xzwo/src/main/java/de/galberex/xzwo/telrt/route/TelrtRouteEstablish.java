/*
 * Holds three optional record names, each kept as a scalar value under its own address from
 * Values. store() writes only the present names, and Builder.restore reads each address back into
 * a fresh builder, so a part survives a round trip through a Store. The builder is the only way to
 * set the names: build() copies its three Optionals into a new part, and newBuilder/copyOf seed a
 * builder from a part. hashCode is cached in a mutable field, and equals uses that cache as an
 * early exit. TelrtRoute keeps this part as a nested store under its "establish" address.
 */
package de.galberex.xzwo.telrt.route;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * This is the immutable establish part of a route: the optional names of the forwarder domain and
 * the telephony stack a call is accepted on, and of the user directory a call is forked to.
 * Instances are made only through Builder and serialize to and from a Store.
 */
public final class TelrtRouteEstablish {

	/**
	 * Built from a fresh builder, so all three names are absent; restoring an empty store gives a
	 * part equal to this one.
	 */
	public static TelrtRouteEstablish getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Shorthand for Builder.restore(store).build(); a null store is rejected by the checkNotNull
	 * in Builder.restore.
	 */
	public static TelrtRouteEstablish restore(Store store) {
		return Builder.restore(store).build();
	}

	// Returns a copy of the store with all known values removed.
	public static Store restoreUnknownOptions(Store store) {
		checkNotNull(store, "store");

		// Only values are deleted because this part has no nested-store addresses; any nested
		// stores and values at other addresses in the input stay in the result.
		Store.Builder unknownOptionsBuilder = store.newBuilder();

		for (StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}

	/**
	 * An empty Optional means the name is not set; store() skips it and restore leaves it empty.
	 */
	private final Optional<CsObjectRecordName>     acceptForwarderDomainName;
	private final Optional<CsObjectRecordName>     acceptTelStackName;
	private final Optional<CsObjectRecordName>     forkUsrDirectoryName;

	/**
	 * Cache for hashCode, 0 meaning not yet computed. It is not final, but since every field it is
	 * derived from is final, any recomputation yields the same value.
	 */
	private int                                    hash;

	/**
	 * The fields are copied from the builder, so later changes to the builder do not reach this
	 * part. Builder setters reject null, so no field here is ever null.
	 */
	private TelrtRouteEstablish(Builder builder) {
		checkNotNull(builder, "builder");
		acceptForwarderDomainName = builder.acceptForwarderDomainName;
		acceptTelStackName = builder.acceptTelStackName;
		forkUsrDirectoryName = builder.forkUsrDirectoryName;
	}

	public Optional<CsObjectRecordName> getAcceptForwarderDomainName() {
		return acceptForwarderDomainName;
	}

	public Optional<CsObjectRecordName> getAcceptTelStackName() {
		return acceptTelStackName;
	}

	public Optional<CsObjectRecordName> getForkUsrDirectoryName() {
		return forkUsrDirectoryName;
	}

	/**
	 * Only present names are written; restore reads a missing name as absent.
	 */
	public Store store() {
		// Example: a part with only acceptTelStackName set yields a store with the single entry
		// "acceptTelStackName".
		Store.Builder storeBuilder = Store.Builder.newInstance();
		if (acceptForwarderDomainName.isPresent()) {
			storeBuilder.setValue(Values.ACCEPT_FORWARDER_DOMAIN_NAME.getAddress(), acceptForwarderDomainName.get());
		}
		if (acceptTelStackName.isPresent()) {
			storeBuilder.setValue(Values.ACCEPT_TEL_STACK_NAME.getAddress(), acceptTelStackName.get());
		}
		if (forkUsrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.FORK_USR_DIRECTORY_NAME.getAddress(), forkUsrDirectoryName.get());
		}
		return storeBuilder.build();
	}

	/**
	 * The builder starts with this part's three names; build() then makes a new instance, so edits
	 * to the builder never reach this part.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Lazily computed and cached; zero marks "not computed".
		int result = hash;
		// A part whose computed hash is exactly 0 cannot be told apart from "not computed" and is
		// recomputed on every call.
		if (result == 0) {
			final int prime = 31;
			// The 31-multiplier sum folds the fields in a fixed order, and it uses the same three
			// fields that equals compares, so equal parts always hash equally.
			result = 1;
			result = prime * result + acceptForwarderDomainName.hashCode();
			result = prime * result + acceptTelStackName.hashCode();
			result = prime * result + forkUsrDirectoryName.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof TelrtRouteEstablish)) {
			return false;
		}
		TelrtRouteEstablish other = (TelrtRouteEstablish) obj;
		// The shortcut applies only when both sides have cached a hash; if either is still 0 the
		// names are compared one by one.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		} else if (!acceptForwarderDomainName.equals(other.acceptForwarderDomainName)) {
			return false;
		} else if (!acceptTelStackName.equals(other.acceptTelStackName)) {
			return false;
		} else if (!forkUsrDirectoryName.equals(other.forkUsrDirectoryName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * The address strings are the stored keys, so renaming one stops existing stores from
	 * restoring that name.
	 */
	private static enum Values implements StoreField {

		ACCEPT_FORWARDER_DOMAIN_NAME("acceptForwarderDomainName"),
		ACCEPT_TEL_STACK_NAME("acceptTelStackName"),
		FORK_USR_DIRECTORY_NAME("forkUsrDirectoryName"),;

		private final StoreAddress address;

		private Values(String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(TelrtRouteEstablish source) {
			return new Builder(source);
		}

		/**
		 * Every entry is optional; a missing or unparsable name leaves the name absent.
		 */
		public static Builder restore(Store store) {
			checkNotNull(store, "store");

			// The builder starts from its defaults, and each name is set through the Optional
			// overload only when the parse yields a value.
			Builder builder = newInstance();
			Optional<CsObjectRecordName> acceptForwarderDomainName = CsObjectRecordName.fromString(store
					.getValue(Values.ACCEPT_FORWARDER_DOMAIN_NAME.getAddress()));
			if (acceptForwarderDomainName.isPresent()) {
				builder.setAcceptForwarderDomainName(acceptForwarderDomainName);
			}
			Optional<CsObjectRecordName> acceptTelStackName = CsObjectRecordName.fromString(store
					.getValue(Values.ACCEPT_TEL_STACK_NAME.getAddress()));
			if (acceptTelStackName.isPresent()) {
				builder.setAcceptTelStackName(acceptTelStackName);
			}
			Optional<CsObjectRecordName> forkUsrDirectoryName = CsObjectRecordName.fromString(store
					.getValue(Values.FORK_USR_DIRECTORY_NAME.getAddress()));
			if (forkUsrDirectoryName.isPresent()) {
				builder.setForkUsrDirectoryName(forkUsrDirectoryName);
			}
			return builder;
		}

		/**
		 * All three defaults are empty, matching what restore leaves for a store without entries.
		 */
		private Optional<CsObjectRecordName>    acceptForwarderDomainName    = Optional.empty();
		private Optional<CsObjectRecordName>    acceptTelStackName           = Optional.empty();
		private Optional<CsObjectRecordName>    forkUsrDirectoryName         = Optional.empty();

		private Builder() {
		}

		/**
		 * The builder takes over the source's Optionals as they are, so build() on an unchanged
		 * copy gives a part equal to the source.
		 */
		private Builder(TelrtRouteEstablish source) {
			checkNotNull(source, "source");
			acceptForwarderDomainName = source.acceptForwarderDomainName;
			acceptTelStackName = source.acceptTelStackName;
			forkUsrDirectoryName = source.forkUsrDirectoryName;
		}

		public Optional<CsObjectRecordName> getAcceptForwarderDomainName() {
			return acceptForwarderDomainName;
		}

		/**
		 * Only this overload can clear a name, by passing Optional.empty(). The CsObjectRecordName
		 * and String overloads both end here, so this null check covers them too.
		 */
		public Builder setAcceptForwarderDomainName(Optional<CsObjectRecordName> acceptForwarderDomainName) {
			checkNotNull(acceptForwarderDomainName, "acceptForwarderDomainName");
			this.acceptForwarderDomainName = acceptForwarderDomainName;
			return this;
		}

		public Builder setAcceptForwarderDomainName(CsObjectRecordName acceptForwarderDomainName) {
			return setAcceptForwarderDomainName(Optional.of(acceptForwarderDomainName));
		}

		/**
		 * The string is turned into a record name by CsObjectRecordName.newInstance before it is
		 * wrapped and stored.
		 */
		public Builder setAcceptForwarderDomainName(String acceptForwarderDomainName) {
			return setAcceptForwarderDomainName(CsObjectRecordName.newInstance(acceptForwarderDomainName));
		}

		public Optional<CsObjectRecordName> getAcceptTelStackName() {
			return acceptTelStackName;
		}

		public Builder setAcceptTelStackName(Optional<CsObjectRecordName> acceptTelStackName) {
			checkNotNull(acceptTelStackName, "acceptTelStackName");
			this.acceptTelStackName = acceptTelStackName;
			return this;
		}

		public Builder setAcceptTelStackName(CsObjectRecordName acceptTelStackName) {
			return setAcceptTelStackName(Optional.of(acceptTelStackName));
		}

		public Builder setAcceptTelStackName(String acceptTelStackName) {
			return setAcceptTelStackName(CsObjectRecordName.newInstance(acceptTelStackName));
		}

		public Optional<CsObjectRecordName> getForkUsrDirectoryName() {
			return forkUsrDirectoryName;
		}

		public Builder setForkUsrDirectoryName(Optional<CsObjectRecordName> forkUsrDirectoryName) {
			checkNotNull(forkUsrDirectoryName, "forkUsrDirectoryName");
			this.forkUsrDirectoryName = forkUsrDirectoryName;
			return this;
		}

		public Builder setForkUsrDirectoryName(CsObjectRecordName forkUsrDirectoryName) {
			return setForkUsrDirectoryName(Optional.of(forkUsrDirectoryName));
		}

		public Builder setForkUsrDirectoryName(String forkUsrDirectoryName) {
			return setForkUsrDirectoryName(CsObjectRecordName.newInstance(forkUsrDirectoryName));
		}

		/**
		 * Each call creates a new part with its own empty hash cache; the builder stays usable
		 * afterwards.
		 */
		public TelrtRouteEstablish build() {
			return new TelrtRouteEstablish(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * This builds a part on every call, so the value follows the builder's current names; a
		 * builder that changes while it sits in a hash set or map is no longer found there.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			} else if (!(obj instanceof Builder)) {
				return false;
			}
			Builder other = (Builder) obj;
			// Builders are equal when the parts they would build are equal, whether or not they
			// are the same object.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Comes from a fresh builder, so every name is empty, the same as an empty store restores to.
	 */
	private static final TelrtRouteEstablish DEFAULT_INSTANCE = new TelrtRouteEstablish(Builder.newInstance());
}
