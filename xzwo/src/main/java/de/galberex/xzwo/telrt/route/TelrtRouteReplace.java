package de.galberex.xzwo.telrt.route;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * This is the immutable replace part of a route: the optional name of the forwarder domain a
 * replacing call is accepted on. Instances are made only through Builder and serialize to and
 * from a Store.
 */
public final class TelrtRouteReplace {

	/**
	 * Shared instance with no name; its store() is empty, and it equals every instance built with
	 * no name.
	 */
	public static TelrtRouteReplace getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * This is a shortcut for Builder.restore followed by build. Entries the class does not know
	 * are ignored; restoreUnknownOptions returns them.
	 */
	public static TelrtRouteReplace restore(Store store) {
		return Builder.restore(store).build();
	}

	// Returns a copy of the store with all known values removed.
	public static Store restoreUnknownOptions(Store store) {
		checkNotNull(store, "store");

		Store.Builder unknownOptionsBuilder = store.newBuilder();

		// Every constant of Values is deleted, so adding a name to Values keeps it out of the
		// unknown options. store and Builder.restore still need their own lines for that name.
		for (StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}

	private final Optional<CsObjectRecordName>     acceptForwarderDomainName;

	private int                                    hash;

	/**
	 * The fields are copied from the builder, so later changes to the builder do not reach this
	 * part. Builder setters reject null, so no field here is ever null.
	 */
	private TelrtRouteReplace(Builder builder) {
		checkNotNull(builder, "builder");
		acceptForwarderDomainName = builder.acceptForwarderDomainName;
	}

	public Optional<CsObjectRecordName> getAcceptForwarderDomainName() {
		return acceptForwarderDomainName;
	}

	/**
	 * Only present names are written; restore reads a missing name as absent.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		if (acceptForwarderDomainName.isPresent()) {
			storeBuilder.setValue(Values.ACCEPT_FORWARDER_DOMAIN_NAME.getAddress(), acceptForwarderDomainName.get());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Lazily computed and cached; zero marks "not computed".
		int result = hash;
		// A result of zero is recomputed on each call. The outcome stays the same, since the field
		// it reads is final. With no volatile, threads may each compute and write it.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// The result is 31 + h, where h is the Optional's hash, wrapping on int overflow. For
			// h = -31 it is 0, which is never cached.
			result = prime * result + acceptForwarderDomainName.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof TelrtRouteReplace)) {
			return false;
		}
		TelrtRouteReplace other = (TelrtRouteReplace) obj;
		// Differing cached hashes prove inequality only because hashCode reads the same field that
		// is compared below. Keep both methods over the same fields.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		} else if (!acceptForwarderDomainName.equals(other.acceptForwarderDomainName)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	private static enum Values implements StoreField {

		ACCEPT_FORWARDER_DOMAIN_NAME("acceptForwarderDomainName"),;

		private final StoreAddress address;

		private Values(String address) {
			checkNotNull(address, "address");
			// This string is the key in stored data; renaming it makes earlier stores restore the
			// name as absent.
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

		public static Builder copyOf(TelrtRouteReplace source) {
			return new Builder(source);
		}

		/**
		 * Every entry is optional; a missing or unparsable name leaves the name absent.
		 */
		public static Builder restore(Store store) {
			checkNotNull(store, "store");

			Builder builder = newInstance();
			Optional<CsObjectRecordName> acceptForwarderDomainName = CsObjectRecordName.fromString(store
					.getValue(Values.ACCEPT_FORWARDER_DOMAIN_NAME.getAddress()));
			// An absent result keeps the default Optional.empty(), so a missing entry and an
			// unparsable one restore alike.
			if (acceptForwarderDomainName.isPresent()) {
				builder.setAcceptForwarderDomainName(acceptForwarderDomainName);
			}
			return builder;
		}

		private Optional<CsObjectRecordName>    acceptForwarderDomainName    = Optional.empty();

		private Builder() {
		}

		private Builder(TelrtRouteReplace source) {
			checkNotNull(source, "source");
			acceptForwarderDomainName = source.acceptForwarderDomainName;
		}

		public Optional<CsObjectRecordName> getAcceptForwarderDomainName() {
			return acceptForwarderDomainName;
		}

		public Builder setAcceptForwarderDomainName(Optional<CsObjectRecordName> acceptForwarderDomainName) {
			checkNotNull(acceptForwarderDomainName, "acceptForwarderDomainName");
			this.acceptForwarderDomainName = acceptForwarderDomainName;
			return this;
		}

		public Builder setAcceptForwarderDomainName(CsObjectRecordName acceptForwarderDomainName) {
			return setAcceptForwarderDomainName(Optional.of(acceptForwarderDomainName));
		}

		public Builder setAcceptForwarderDomainName(String acceptForwarderDomainName) {
			return setAcceptForwarderDomainName(CsObjectRecordName.newInstance(acceptForwarderDomainName));
		}

		public TelrtRouteReplace build() {
			return new TelrtRouteReplace(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// The hash follows the builder's current name, so changing a builder held in a hash
			// set or map loses it there. Each call builds a new instance.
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
			// Builders are equal when their current content is, consistent with hashCode above.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * This is declared last, yet it is set during class initialization, before any static method
	 * can return it.
	 */
	private static final TelrtRouteReplace DEFAULT_INSTANCE = new TelrtRouteReplace(Builder.newInstance());
}
