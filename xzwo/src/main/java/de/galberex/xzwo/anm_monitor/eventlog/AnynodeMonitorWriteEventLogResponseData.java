/*
 * Holds the success flag returned after an event-log write, kept immutable and made through its
 * nested Builder. store() writes the flag as a boolean under "result". Builder.restore accepts
 * that boolean or an integer status at the same address. The builder starts with the flag false,
 * so the default instance and any store with no readable result both stand for failure. A
 * builder's equality, hash and text come from the instance it would build.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnynodeMonitorWriteEventLogResponseData {

	/**
	 * Built from a fresh Builder, so isSucceeded() is false.
	 */
	private static final AnynodeMonitorWriteEventLogResponseData DEFAULT_INSTANCE
		= new AnynodeMonitorWriteEventLogResponseData(Builder.newInstance());

	public static AnynodeMonitorWriteEventLogResponseData getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static AnynodeMonitorWriteEventLogResponseData restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final boolean succeeded;

	private AnynodeMonitorWriteEventLogResponseData(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.succeeded = builder.succeeded;
	}

	public boolean isSucceeded() {
		return this.succeeded;
	}

	/**
	 * Only the boolean form is written; the integer form is accepted on restore alone.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValueBool(Values.RESULT.getAddress(), this.succeeded);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Cached hash, 0 until first computed.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Booleans.hashCode turns the flag into an int so the usual 31-based mix can fold it
			// in.
			result = prime * result + Booleans.hashCode(this.succeeded);
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AnynodeMonitorWriteEventLogResponseData)) {
			return false;
		}
		final AnynodeMonitorWriteEventLogResponseData other = (AnynodeMonitorWriteEventLogResponseData) obj;
		// Two cached hashes that differ prove inequality before the flag is compared.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (this.succeeded != other.succeeded) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.store().toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final AnynodeMonitorWriteEventLogResponseData source) {
			return new Builder(source);
		}

		/**
		 * The result is read as the boolean store() writes, or as an integer status (0 is success).
		 * When the address is absent, the default is left as it is.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The integer status is checked first: 0 gives true, and any other value, say 3, gives
			// false.
			final Optional<Integer> succeeded = store.getValueInt(Values.RESULT.getAddress());
			if (succeeded.isPresent()) {
				builder.setSucceeded(succeeded.get() == 0);
			}
			// The boolean that store() writes.
			final Optional<Boolean> succeededBool = store.getValueBool(Values.RESULT.getAddress());
			// This is set after the integer check, so when both readings succeed the boolean
			// decides.
			if (succeededBool.isPresent()) {
				builder.setSucceeded(succeededBool.get());
			}

			return builder;
		}

		/**
		 * Starting value, so a store without a result restores as not succeeded.
		 */
		private boolean succeeded = false;

		private Builder() {
		}

		private Builder(final AnynodeMonitorWriteEventLogResponseData source) {
			Arguments.checkNotNull(source, "source");

			this.succeeded = source.succeeded;
		}

		public boolean isSucceeded() {
			return this.succeeded;
		}

		public Builder setSucceeded(final boolean succeeded) {
			Arguments.checkNotNull(succeeded, "succeeded");
			this.succeeded = succeeded;
			return this;
		}

		public AnynodeMonitorWriteEventLogResponseData build() {
			return new AnynodeMonitorWriteEventLogResponseData(this);
		}

		public Store store() {
			return this.build().store();
		}

		/**
		 * Builds a new instance on each call, so the hash follows the builder's current flag.
		 */
		@Override
		public int hashCode() {
			return this.build().hashCode();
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
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return this.build().toString();
		}

	}

	private enum Values implements StoreField {

		RESULT("result");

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

}
