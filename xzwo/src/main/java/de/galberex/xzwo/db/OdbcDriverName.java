package de.galberex.xzwo.db;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class OdbcDriverName {

	/**
	 * An absent or empty name yields an empty Optional rather than an object, so every built
	 * OdbcDriverName from this path has a non-empty name.
	 */
	public static Optional<OdbcDriverName> fromString(final Optional<String> name) {
		Arguments.checkNotNull(name, "name");
		if ((!name.isPresent()) || (name.get().isEmpty())) {
			return Optional.empty();
		}
		return Optional.of(Builder.newInstance(name.get()).build());
	}

	/**
	 * A null name fails in the Optional.of call instead of being treated as absent; an empty
	 * string still yields an empty result.
	 */
	public static Optional<OdbcDriverName> fromString(final String name) {
		return fromString(Optional.of(name));
	}

	/**
	 * Creates internal object from persistent storage.
	 * 
	 * @param store
	 *          Persistent storage as created by {@link store}()
	 * @throws PbRestorationException
	 *           Store did not contain valid object (required values missing)
	 * 
	 * @see store()
	 */
	public static OdbcDriverName restore(final Store store) throws PbRestorationException {
		// Throws when the name key is absent; an empty stored name is accepted here, unlike in
		// fromString.
		return OdbcDriverName.Builder.restore(store).build();
	}

	private final String name;

	/**
	 * Lazily cached hash code; zero means "not yet computed", so a real hash of zero is recomputed
	 * on every call.
	 */
	private int hash;

	private OdbcDriverName(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		name = builder.name;
	}

	/**
	 * 
	 * @return Never returns null.
	 */
	public String getName() {
		return name;
	}

	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.NAME.getAddress(), name);
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Example: name "x" gives 31 * 1 + "x".hashCode().
			result = (prime * result) + name.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof OdbcDriverName)) {
			return false;
		}
		final OdbcDriverName other = (OdbcDriverName) obj;

		// Evaluate the hash value, if both values are non-zero. When one value is
		// zero, then we can't tell if the hash value has been properly evaluated.
		// If the hash values do not match, then both objects are definitively
		// not equal.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}

		if (!name.equals(other.name)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * Internally used key names for storing contents into a persistent storage.
	 *
	 */
	private enum Values implements StoreField {

		NAME("name");

		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;
	}

	public static final class Builder {

		public static Builder newInstance(final String name) {
			return new Builder(name);
		}

		public static Builder copyOf(final OdbcDriverName source) {
			return new Builder(source);
		}

		/**
		 * Creates internal object from persistent storage.
		 * 
		 * @param store
		 *          Persistent storage as created by {@link store}()
		 * @throws PbRestorationException
		 *           Store did not contain valid object (required values missing)
		 * 
		 * @see store()
		 */
		public static Builder restore(final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");

			final Optional<String> name = store.getValue(Values.NAME.getAddress());
			if (!name.isPresent()) {
				// A missing name makes the whole entry unrestorable; callers restoring lists skip
				// such entries.
				throw PbRestorationException.newInstance("Name is missing");
			}

			final Builder builder = newInstance(name.get());
			return builder;
		}

		private String name;

		private Builder(final String name) {
			Arguments.checkNotNull(name, "name");
			this.name = name;
		}

		private Builder(final OdbcDriverName source) {
			Arguments.checkNotNull(source, "source");
			// Copies the current name so later setName calls on the builder never change the
			// source object.
			name = source.name;
		}

		public String getName() {
			return name;
		}

		public Builder setName(final String name) {
			Arguments.checkNotNull(name, "name");
			this.name = name;
			return this;
		}

		public OdbcDriverName build() {
			return new OdbcDriverName(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Builds a new object on every call, so builder hashing and equality follow the built
			// value, not builder identity.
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
}
