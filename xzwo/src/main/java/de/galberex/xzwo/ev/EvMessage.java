/*
 * Carries one immutable event message: an optional timestamp, a timezone offset in seconds, a
 * severity, an event id and optional text, parameter store, version, system name and system id.
 * Instances come from the nested Builder, whether fresh, copied from a message via newBuilder, or
 * read from a Store by restore, and store writes them back under the addresses in Values and
 * Stores. Timezone, severity and event id are always written, the optional fields only when
 * present, and restore leaves any field it cannot find at its Builder default. equals compares
 * every field with the lazily cached hash as an early exit, and toString shows the store form.
 */
package de.galberex.xzwo.ev;

import de.galberex.base.Arguments;
import de.galberex.base.DateTime;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class EvMessage {



	public static EvMessage getDefaultInstance() {

		return DEFAULT_INSTANCE;

	}



	public static EvMessage restore(final Store store) {

		return Builder.restore(store).build();

	}



	/**
	 * Equal to a message built with no setters called: no timestamp, timezone 0, severity ERROR,
	 * event id Increment.MAX_VALUE and every optional field empty.
	 */
	private static final EvMessage DEFAULT_INSTANCE = new EvMessage(Builder.newInstance());



	/**
	 * The Optional fields are never null, because the Builder starts them as Optional.empty() and
	 * every setter rejects null.
	 */
	private final Optional<DateTime> dateTime;

	private final int timezoneSeconds;

	private final EvSeverityType severity;

	private final Increment eventId;

	private final Optional<String> text;

	private final Optional<Store> params;

	private final Optional<String> version;

	private final Optional<String> systemName;

	private final Optional<String> systemId;



	private EvMessage(final Builder builder) {

		Arguments.checkNotNull(builder, "builder");

		this.dateTime = builder.dateTime;

		this.timezoneSeconds = builder.timezoneSeconds;

		this.severity = builder.severity;

		this.eventId = builder.eventId;

		this.text = builder.text;

		this.params = builder.params;

		this.version = builder.version;

		this.systemName = builder.systemName;

		this.systemId = builder.systemId;

	}



	/**
	 * The three non-optional fields are written unconditionally and each optional field only when
	 * present, so restore can tell an absent field from a set one; params goes in as a nested
	 * store, the rest as values.
	 */
	public Store store() {

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (dateTime.isPresent()) {

			storeBuilder.setValue(Values.DATE_TIME.getAddress(), dateTime.get());

		}

		storeBuilder.setValueInt(Values.TIMEZONE_SECONDS.getAddress(), timezoneSeconds);

		storeBuilder.setValue(Values.SEVERITY.getAddress(), severity);

		// Written as a plain int; restore turns it back into an Increment through
		// Increment.fromInt.
		storeBuilder.setValueInt(Values.EVENT_ID.getAddress(), eventId.intValue());

		if (text.isPresent()) {

			storeBuilder.setValue(Values.TEXT.getAddress(), text.get());

		}

		if (params.isPresent()) {

			storeBuilder.setStore(Stores.PARAMS.getAddress(), params.get());

		}

		if (version.isPresent()) {

			storeBuilder.setValue(Values.VERSION.getAddress(), version.get());

		}

		if (systemName.isPresent()) {

			storeBuilder.setValue(Values.SYSTEM_NAME.getAddress(), systemName.get());

		}

		if (systemId.isPresent()) {

			storeBuilder.setValue(Values.SYSTEM_ID.getAddress(), systemId.get());

		}

		return storeBuilder.build();

	}



	public Builder newBuilder() {

		return Builder.copyOf(this);

	}



	public Optional<DateTime> getDateTime() {

		return dateTime;

	}



	public int getTimezoneSeconds() {

		return timezoneSeconds;

	}



	public EvSeverityType getSeverity() {

		return severity;

	}



	public Increment getEventId() {

		return eventId;

	}



	public Optional<String> getText() {

		return text;

	}



	public Optional<Store> getParams() {

		return params;

	}



	public Optional<String> getVersion() {

		return version;

	}



	public Optional<String> getSystemName() {

		return systemName;

	}



	public Optional<String> getSystemId() {

		return systemId;

	}



	/**
	 * Lazy hash cache where 0 marks "not computed yet", so a message whose hash works out to 0
	 * recomputes it on every call.
	 */
	private int hash;



	@Override

	public int hashCode() {

		int result = hash;

		if (result == 0) {

			final int prime = 31;

			result = 1;

			// Each step multiplies the running result by 31 before adding the next field, so
			// starting from 1 a dateTime hashing to h gives 31 + h, and field order changes the
			// outcome.
			result = prime * result + dateTime.hashCode();

			result = prime * result + (timezoneSeconds ^ timezoneSeconds >>> 32);

			result = prime * result + severity.hashCode();

			result = prime * result + eventId.hashCode();

			result = prime * result + text.hashCode();

			result = prime * result + params.hashCode();

			result = prime * result + version.hashCode();

			result = prime * result + systemName.hashCode();

			result = prime * result + systemId.hashCode();

			hash = result;

		}

		return result;

	}



	@Override

	public boolean equals(final Object obj) {

		if (this == obj) {

			return true;

		}

		if (!(obj instanceof EvMessage)) {

			return false;

		}

		final EvMessage other = (EvMessage) obj;

		// Cheap rejection used only when both hashes are already cached; if either is 0 the full
		// field comparison below decides.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {

			return false;

		}

		if (!dateTime.equals(other.dateTime)) {

			return false;

		}

		if (timezoneSeconds != other.timezoneSeconds) {

			return false;

		}

		if (!severity.equals(other.severity)) {

			return false;

		}

		if (!eventId.equals(other.eventId)) {

			return false;

		}

		if (!text.equals(other.text)) {

			return false;

		}

		if (!params.equals(other.params)) {

			return false;

		}

		if (!version.equals(other.version)) {

			return false;

		}

		if (!systemName.equals(other.systemName)) {

			return false;

		}

		if (!systemId.equals(other.systemId)) {

			return false;

		}

		return true;

	}



	@Override

	public String toString() {

		return store().toString();

	}



	public static final class Builder {



		public static Builder newInstance() {

			return new Builder();

		}



		public static Builder copyOf(final EvMessage source) {

			return new Builder(source);

		}



		/**
		 * Starts from the newInstance defaults and overrides a field only when its address is
		 * present and parses, so a store written by store() round-trips, while an empty store
		 * yields a message equal to the default instance; unlike EvMessageFilter, no field is
		 * required here.
		 */
		public static Builder restore(final Store store) {

			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// DateTime.fromString parses the stored text; when it yields nothing, dateTime stays
			// empty.
			final Optional<DateTime> dateTime = DateTime.fromString(store.getValue(Values.DATE_TIME.getAddress()));

			if (dateTime.isPresent()) {

				builder.setDateTime(dateTime.get());

			}

			// Read with getValueInt to match the setValueInt used by store(); when absent the
			// offset stays 0.
			final Optional<Integer> timezoneSeconds = store.getValueInt(Values.TIMEZONE_SECONDS.getAddress());

			if (timezoneSeconds.isPresent()) {

				builder.setTimezoneSeconds(timezoneSeconds.get());

			}

			// An absent or unmatched severity leaves the default ERROR in place.
			final Optional<EvSeverityType> severity = EvSeverityType.fromString(store.getValue(Values.SEVERITY.getAddress()));

			if (severity.isPresent()) {

				builder.setSeverity(severity.get());

			}

			// The raw int is wrapped by Increment.fromInt; when that yields nothing the event id
			// stays Increment.MAX_VALUE.
			final Optional<Increment> eventId = Increment.fromInt(store.getValueInt(Values.EVENT_ID.getAddress()));

			if (eventId.isPresent()) {

				builder.setEventId(eventId.get());

			}

			final Optional<String> text = store.getValue(Values.TEXT.getAddress());

			if (text.isPresent()) {

				// The Optional overload receives a value already known to be present, which gives
				// the same result as the String overload.
				builder.setText(text);

			}

			final Optional<Store> params = store.getStore(Stores.PARAMS.getAddress());

			if (params.isPresent()) {

				builder.setParams(params);

			}

			final Optional<String> version = store.getValue(Values.VERSION.getAddress());

			if (version.isPresent()) {

				builder.setVersion(version);

			}

			final Optional<String> systemName = store.getValue(Values.SYSTEM_NAME.getAddress());

			if (systemName.isPresent()) {

				builder.setSystemName(systemName);

			}

			final Optional<String> systemId = store.getValue(Values.SYSTEM_ID.getAddress());

			if (systemId.isPresent()) {

				builder.setSystemId(systemId);

			}

			return builder;

		}



		private Optional<DateTime> dateTime;

		private int timezoneSeconds;

		private EvSeverityType severity;

		private Increment eventId;

		private Optional<String> text;

		private Optional<Store> params;

		private Optional<String> version;

		private Optional<String> systemName;

		private Optional<String> systemId;



		/**
		 * Defaults for a message with nothing set; DEFAULT_INSTANCE and restore both depend on
		 * these values.
		 */
		private Builder() {

			dateTime = Optional.empty();

			timezoneSeconds = 0;

			severity = EvSeverityType.ERROR;

			eventId = Increment.MAX_VALUE;

			text = Optional.empty();

			params = Optional.empty();

			version = Optional.empty();

			systemName = Optional.empty();

			systemId = Optional.empty();

		}



		/**
		 * Takes over every field of the source, so newBuilder followed by build yields a message
		 * equal to the source.
		 */
		private Builder(final EvMessage source) {

			Arguments.checkNotNull(source, "source");

			this.dateTime = source.dateTime;

			this.timezoneSeconds = source.timezoneSeconds;

			this.severity = source.severity;

			this.eventId = source.eventId;

			this.text = source.text;

			this.params = source.params;

			this.version = source.version;

			this.systemName = source.systemName;

			this.systemId = source.systemId;

		}



		/**
		 * Each call creates a new message from the current field values; later setter calls
		 * reassign builder fields only and leave messages already built unchanged.
		 */
		public EvMessage build() {

			return new EvMessage(this);

		}



		/**
		 * Shortcut for build().store(); the intermediate message is discarded.
		 */
		public Store store() {

			return build().store();

		}



		public Optional<DateTime> getDateTime() {

			return dateTime;

		}



		public Builder setDateTime(final Optional<DateTime> dateTime) {

			Arguments.checkNotNull(dateTime, "dateTime");

			this.dateTime = dateTime;

			return this;

		}



		/**
		 * Wraps the value so it goes through the same null check and assignment as the Optional
		 * overload.
		 */
		public Builder setDateTime(final DateTime dateTime) {

			return setDateTime(Optional.of(dateTime));

		}



		public int getTimezoneSeconds() {

			return timezoneSeconds;

		}



		/**
		 * Any int is accepted, including negative offsets; there is no range check.
		 */
		public Builder setTimezoneSeconds(final int timezoneSeconds) {

			this.timezoneSeconds = timezoneSeconds;

			return this;

		}



		public EvSeverityType getSeverity() {

			return severity;

		}



		public Builder setSeverity(final EvSeverityType severity) {

			Arguments.checkNotNull(severity, "severity");

			this.severity = severity;

			return this;

		}



		public Increment getEventId() {

			return eventId;

		}



		public Builder setEventId(final Increment eventId) {

			Arguments.checkNotNull(eventId, "eventId");

			this.eventId = eventId;

			return this;

		}



		public Optional<String> getText() {

			return text;

		}



		public Builder setText(final Optional<String> text) {

			Arguments.checkNotNull(text, "text");

			this.text = text;

			return this;

		}



		public Builder setText(final String text) {

			return setText(Optional.of(text));

		}



		public Optional<Store> getParams() {

			return params;

		}



		public Builder setParams(final Optional<Store> params) {

			Arguments.checkNotNull(params, "params");

			this.params = params;

			return this;

		}



		public Builder setParams(final Store params) {

			return setParams(Optional.of(params));

		}



		public Optional<String> getVersion() {

			return version;

		}



		public Builder setVersion(final Optional<String> version) {

			Arguments.checkNotNull(version, "version");

			this.version = version;

			return this;

		}



		public Builder setVersion(final String version) {

			return setVersion(Optional.of(version));

		}



		public Optional<String> getSystemName() {

			return systemName;

		}



		public Builder setSystemName(final Optional<String> systemName) {

			Arguments.checkNotNull(systemName, "systemName");

			this.systemName = systemName;

			return this;

		}



		public Builder setSystemName(final String systemName) {

			return setSystemName(Optional.of(systemName));

		}



		public Optional<String> getSystemId() {

			return systemId;

		}



		public Builder setSystemId(final Optional<String> systemId) {

			Arguments.checkNotNull(systemId, "systemId");

			this.systemId = systemId;

			return this;

		}



		public Builder setSystemId(final String systemId) {

			return setSystemId(Optional.of(systemId));

		}



		/**
		 * Builder hashing and equality go through a freshly built message on each call, so two
		 * builders are equal exactly when they would build equal messages.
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
	 * Keys for scalar entries; params is not here because it is written as a nested store under
	 * Stores.PARAMS.
	 */
	private static enum Values implements StoreField {



		DATE_TIME("dateTime"),

		TIMEZONE_SECONDS("timezoneSeconds"),

		SEVERITY("severity"),

		EVENT_ID("eventId"),

		TEXT("text"),

		VERSION("version"),

		SYSTEM_NAME("systemName"),

		SYSTEM_ID("systemId");



		private final StoreAddress address;



		/**
		 * Each constant turns its key text into a StoreAddress once, when the enum is initialized.
		 */
		private Values(final String address) {

			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);

		}



		@Override

		public StoreAddress getAddress() {

			return address;

		}



	}



	private static enum Stores implements StoreField {



		PARAMS("params");



		private final StoreAddress address;



		private Stores(final String address) {

			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);

		}



		@Override

		public StoreAddress getAddress() {

			return address;

		}



	}



}
