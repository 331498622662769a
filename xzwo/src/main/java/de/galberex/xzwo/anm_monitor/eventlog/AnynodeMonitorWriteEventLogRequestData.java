/*
 * Describes a request to write one event-log entry: a required event identifier plus three text
 * parameters, kept immutable and made through its nested Builder. The identifier has no default,
 * so the Builder's only plain factory takes it as an argument and there is no default instance.
 * store() writes all four values under fixed addresses. Builder.restore reads them back, throwing
 * when no identifier can be obtained and leaving absent parameters at their empty-string default.
 * A builder's equality, hash and text come from a freshly built instance.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnynodeMonitorWriteEventLogRequestData {

	/**
	 * Throws PbRestorationException when the store yields no event identifier; absent parameters
	 * come back as empty strings.
	 */
	public static AnynodeMonitorWriteEventLogRequestData restore(final Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}

	private final AnmMonitorEventlogEventIdentifier eventIdentifier;
	private final String eventParam1;
	private final String eventParam2;
	private final String eventParam3;

	/**
	 * The fields are assigned once here, so later setter calls on the builder do not change this
	 * instance.
	 */
	private AnynodeMonitorWriteEventLogRequestData(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.eventIdentifier = builder.eventIdentifier;
		this.eventParam1 = builder.eventParam1;
		this.eventParam2 = builder.eventParam2;
		this.eventParam3 = builder.eventParam3;
	}

	public AnmMonitorEventlogEventIdentifier getEventIdentifier() {
		return this.eventIdentifier;
	}

	public String getEventParam1() {
		return this.eventParam1;
	}

	public String getEventParam2() {
		return this.eventParam2;
	}

	public String getEventParam3() {
		return this.eventParam3;
	}

	/**
	 * All four addresses are written on every call, including parameters that are still empty
	 * strings.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.EVENT_IDENTIFIER.getAddress(), this.eventIdentifier);
		storeBuilder.setValue(Values.EVENT_PARAM_1.getAddress(), this.eventParam1);
		storeBuilder.setValue(Values.EVENT_PARAM_2.getAddress(), this.eventParam2);
		storeBuilder.setValue(Values.EVENT_PARAM_3.getAddress(), this.eventParam3);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Cached hash; 0 means not yet computed.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Each field is folded into the running value in turn, so in general the position of a
			// parameter matters and not just its text.
			result = prime * result + this.eventIdentifier.hashCode();
			result = prime * result + this.eventParam1.hashCode();
			result = prime * result + this.eventParam2.hashCode();
			result = prime * result + this.eventParam3.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AnynodeMonitorWriteEventLogRequestData)) {
			return false;
		}
		final AnynodeMonitorWriteEventLogRequestData other = (AnynodeMonitorWriteEventLogRequestData) obj;
		// Differing cached hashes rule out equality early; otherwise all four fields are compared,
		// identifier first.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.eventIdentifier.equals(other.eventIdentifier)) {
			return false;
		}
		if (!this.eventParam1.equals(other.eventParam1)) {
			return false;
		}
		if (!this.eventParam2.equals(other.eventParam2)) {
			return false;
		}
		if (!this.eventParam3.equals(other.eventParam3)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return this.store().toString();
	}

	public static final class Builder {

		public static Builder newInstance(final AnmMonitorEventlogEventIdentifier eventIdentifier) {
			return new Builder(eventIdentifier);
		}

		public static Builder copyOf(final AnynodeMonitorWriteEventLogRequestData source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");

			// Whenever fromString yields no identifier, restore stops with a missing-address
			// exception before any builder is made.
			final Optional<AnmMonitorEventlogEventIdentifier> eventIdentifier
				= AnmMonitorEventlogEventIdentifier.fromString(store.getValue(Values.EVENT_IDENTIFIER.getAddress()));
			if (!eventIdentifier.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.EVENT_IDENTIFIER.getAddress());
			}

			final Builder builder = Builder.newInstance(eventIdentifier.get());

			// Each parameter is optional; when its address yields no value, the builder keeps the
			// empty string.
			final Optional<String> eventParam1 = store.getValue(Values.EVENT_PARAM_1.getAddress());
			if (eventParam1.isPresent()) {
				builder.setEventParam1(eventParam1.get());
			}
			final Optional<String> eventParam2 = store.getValue(Values.EVENT_PARAM_2.getAddress());
			if (eventParam2.isPresent()) {
				builder.setEventParam2(eventParam2.get());
			}
			final Optional<String> eventParam3 = store.getValue(Values.EVENT_PARAM_3.getAddress());
			if (eventParam3.isPresent()) {
				builder.setEventParam3(eventParam3.get());
			}

			return builder;
		}

		/**
		 * Non-null after construction: the plain constructor goes through the checking setter, and
		 * the copy constructor takes it from a built instance.
		 */
		private AnmMonitorEventlogEventIdentifier eventIdentifier;
		/**
		 * Empty strings rather than null, so hashCode and equals can call methods on every
		 * parameter without null checks.
		 */
		private String eventParam1 = "";
		private String eventParam2 = "";
		private String eventParam3 = "";

		/**
		 * Goes through setEventIdentifier so that a null identifier is rejected at construction.
		 */
		private Builder(final AnmMonitorEventlogEventIdentifier eventIdentifier) {
			this.setEventIdentifier(eventIdentifier);
		}

		/**
		 * No checks are repeated here, because the source's fields were already checked when it
		 * was built.
		 */
		private Builder(final AnynodeMonitorWriteEventLogRequestData source) {
			Arguments.checkNotNull(source, "source");

			this.eventIdentifier = source.eventIdentifier;
			this.eventParam1 = source.eventParam1;
			this.eventParam2 = source.eventParam2;
			this.eventParam3 = source.eventParam3;
		}

		public AnmMonitorEventlogEventIdentifier getEventIdentifier() {
			return this.eventIdentifier;
		}

		public Builder setEventIdentifier(final AnmMonitorEventlogEventIdentifier eventIdentifier) {
			Arguments.checkNotNull(eventIdentifier, "eventIdentifier");
			this.eventIdentifier = eventIdentifier;
			return this;
		}

		public String getEventParam1() {
			return this.eventParam1;
		}

		public Builder setEventParam1(final String eventParam1) {
			Arguments.checkNotNull(eventParam1, "eventParam1");
			this.eventParam1 = eventParam1;
			return this;
		}

		public String getEventParam2() {
			return this.eventParam2;
		}

		public Builder setEventParam2(final String eventParam2) {
			Arguments.checkNotNull(eventParam2, "eventParam2");
			this.eventParam2 = eventParam2;
			return this;
		}

		public String getEventParam3() {
			return this.eventParam3;
		}

		public Builder setEventParam3(final String eventParam3) {
			Arguments.checkNotNull(eventParam3, "eventParam3");
			this.eventParam3 = eventParam3;
			return this;
		}

		public AnynodeMonitorWriteEventLogRequestData build() {
			return new AnynodeMonitorWriteEventLogRequestData(this);
		}

		public Store store() {
			return this.build().store();
		}

		/**
		 * Builds a new instance on each call, so the result follows the builder's current fields.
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

		EVENT_IDENTIFIER("eventIdentifier"),
		EVENT_PARAM_1("eventParam1"),
		EVENT_PARAM_2("eventParam2"),
		EVENT_PARAM_3("eventParam3");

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
