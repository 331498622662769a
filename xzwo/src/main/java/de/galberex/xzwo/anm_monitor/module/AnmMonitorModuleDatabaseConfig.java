/*
 * Holds the database connection settings of the monitor module as an immutable value and converts
 * them to and from a key-value Store. Builder.restore reads each known key, parses it into its
 * typed field and skips any value that is missing or cannot be parsed. It then keeps every
 * remaining key as unknownOptions, so that store() can write them back. store() writes only fields
 * that are present or non-default, and writes the password, base64-encoded from UTF-8, only when
 * private data is asked for. hashCode is computed once and cached.
 */
package de.galberex.xzwo.anm_monitor.module;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Duration;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.PbChars;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

public final class AnmMonitorModuleDatabaseConfig {

	/**
	 * Binds each field to its store key. restore deletes every key listed here from the unknown
	 * options, so a field added without a constant here would also be kept in unknownOptions and
	 * written back by store().
	 */
	public static enum Values implements StoreField {
		DATABASE_TYPE("type"),
		FILE_LOCATION("fileLocation"),
		DATABASE_NAME("databaseName"),
		DRIVER_PATH("driver"),
		SERVER("server"),
		PORT("port"),
		USERNAME("username"),
		PASSWORD_BASE_64("passwordBase64"),
		/**
		 * Read only by restore, and only when no base64 form is found. store() never writes this
		 * key, so a restored plain password is saved back in base64 form when private data is
		 * included.
		 */
		PASSWORD("password"),
		RECONNECT_INTERVAL("reconnectInterval"),
		OPTIMIZE_MODE("optimizeMode"),
		;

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
	 * Holds no constants, so the delStore loop in restore currently removes nothing. A constant
	 * here names a nested store to strip from the unknown options.
	 */
	public static enum Stores implements StoreField {
		;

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

	/**
	 * store() writes this when reconnectInterval is still default and includeDefaults is true.
	 * restore never sets it; it only leaves the field default.
	 */
	private static final Duration DEFAULT_RECONNECT_INTERVAL = Duration.valueOf(30);
	/**
	 * These name defaults are only exposed through the getters below. Nothing in this class fills
	 * them into databaseName, which stays default when unset.
	 */
	private static final String DEFAULT_DATABASE_NAME_EVENTLOG = "anynodeEvents";
	private static final String DEFAULT_DATABASE_NAME_CALLHISTORY = "anynodeCallHistory";
	private static final String DEFAULT_DATABASE_NAME_EVENTLOG_PSSQL = "anynodeevents";
	private static final String DEFAULT_DATABASE_NAME_CALLHISTORY_PSSQL = "anynodecallhistory";

	public static Duration getReconnectIntervaleDefault() {
		return DEFAULT_RECONNECT_INTERVAL;
	}

	public static AnmMonitorModuleDatabaseConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static String getDatabaseNameEventlogDefault() {
		return DEFAULT_DATABASE_NAME_EVENTLOG;
	}

	public static String getDatabaseNameCallhistoryDefault() {
		return DEFAULT_DATABASE_NAME_CALLHISTORY;
	}

	public static String getDatabaseNameEventlogPssqlDefault() {
		return DEFAULT_DATABASE_NAME_EVENTLOG_PSSQL;
	}

	public static String getDatabaseNameCallhistoryPssqlDefault() {
		return DEFAULT_DATABASE_NAME_CALLHISTORY_PSSQL;
	}

	/**
	 * Built from a builder with no setters, so every Optional is empty, both Defaultable fields
	 * are default and unknownOptions is the empty store.
	 */
	private static final AnmMonitorModuleDatabaseConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	/**
	 * Goes through Builder.restore, so missing or unparsable keys leave their field empty or
	 * default instead of failing.
	 */
	public static AnmMonitorModuleDatabaseConfig restore(Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<AnmMonitorModuleDatabaseType> databaseType;
	private final Optional<String> fileLocation;
	private final Defaultable<String> databaseName;
	private final Optional<String> driverPath;
	private final Optional<String> server;
	private final Optional<Count> port;
	private final Optional<String> username;
	private final Optional<String> password;
	private final Defaultable<Duration> reconnectInterval;
	private final Optional<AnmMonitorModuleDatabaseOptimizeMode> optimizeMode;
	/**
	 * Keys of the restored store that no Values or Stores constant names; store() merges them back
	 * last.
	 */
	private final Store unknownOptions;
	/**
	 * Filled lazily by hashCode. 0 means not yet computed, so a config whose computed hash is 0 is
	 * rehashed on every call.
	 */
	private int hash;

	private AnmMonitorModuleDatabaseConfig(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.databaseType = builder.databaseType;
		this.fileLocation = builder.fileLocation;
		this.databaseName = builder.databaseName;
		this.driverPath = builder.driverPath;
		this.server = builder.server;
		this.port = builder.port;
		this.username = builder.username;
		this.password = builder.password;
		this.reconnectInterval = builder.reconnectInterval;
		this.optimizeMode = builder.optimizeMode;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<AnmMonitorModuleDatabaseType> getDatabaseType() {
		return databaseType;
	}

	public Optional<String> getFileLocation() {
		return fileLocation;
	}

	public Defaultable<String> getDatabaseName() {
		return databaseName;
	}

	public Optional<String> getDriverPath() {
		return driverPath;
	}

	public Optional<String> getServer() {
		return server;
	}

	public Optional<Count> getPort() {
		return port;
	}

	public Optional<String> getUsername() {
		return username;
	}

	public Optional<String> getPassword() {
		return password;
	}

	public Defaultable<Duration> getReconnectInterval() {
		return reconnectInterval;
	}

	public Optional<AnmMonitorModuleDatabaseOptimizeMode> getOptimizeMode() {
		return optimizeMode;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * includeDefaults only affects the reconnect interval, and includePrivateData only the
	 * password; a default databaseName is left out either way. For example, with a default
	 * interval, store(true, false) writes the reconnect key with the 30 default and no password,
	 * while store(false, false) writes neither.
	 */
	public Store store(boolean includeDefaults, boolean includePrivateData) {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.databaseType.isPresent()) {
			storeBuilder.setValue(Values.DATABASE_TYPE.getAddress(), this.databaseType.get());
		}

		if (this.fileLocation.isPresent()) {
			storeBuilder.setValue(Values.FILE_LOCATION.getAddress(), this.fileLocation.get());
		}

		// Only a name that was set explicitly is written, even if it equals one of the default
		// names above.
		if (!databaseName.isDefault()) {
			storeBuilder.setValue(Values.DATABASE_NAME.getAddress(),
					databaseName.get());
		}

		if (this.driverPath.isPresent()) {
			storeBuilder.setValue(Values.DRIVER_PATH.getAddress(), this.driverPath.get());
		}

		if (this.server.isPresent()) {
			storeBuilder.setValue(Values.SERVER.getAddress(), this.server.get());
		}

		if (this.port.isPresent()) {
			// The Count is written as its int value, which restore reads back through
			// Count.fromInt.
			storeBuilder.setValueInt(Values.PORT.getAddress(), this.port.get().intValue());
		}

		if (this.username.isPresent()) {
			storeBuilder.setValue(Values.USERNAME.getAddress(), this.username.get());
		}

		// The password goes out as base64 of its UTF-8 bytes under the base64 key, never under the
		// plain key, which matches the decode path in restore.
		if (this.password.isPresent() && includePrivateData) {
			String passwordBase64 = RfcBaseEncode.encodeToString(
					Buffer.copyOf(PbChars.convertToUtf8(password.get())),
					RfcBaseEncoding.BASE64);
			storeBuilder.setValue(Values.PASSWORD_BASE_64.getAddress(), passwordBase64);
		}

		// orDefault supplies the 30 default only when the field is default, and that case reaches
		// this line only when includeDefaults is true.
		if (!this.reconnectInterval.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.RECONNECT_INTERVAL.getAddress(),
					this.reconnectInterval.orDefault(getReconnectIntervaleDefault()));
		}

		if (this.optimizeMode.isPresent()) {
			storeBuilder.setValue(Values.OPTIMIZE_MODE.getAddress(), this.optimizeMode.get());
		}

		// Merged last, after all known keys. For a restored config the unknown options hold none
		// of the known keys, since restore deleted them.
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();

	}

	/**
	 * Carries over every field, unknownOptions included, so building the builder unchanged yields
	 * a config equal to this one.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Copies all eleven fields by reference into a fresh builder; newBuilder goes through
		 * here.
		 */
		public static Builder copyOf(AnmMonitorModuleDatabaseConfig source) {
			Builder builder = newInstance();
			builder.databaseType = source.databaseType;
			builder.fileLocation = source.fileLocation;
			builder.databaseName = source.databaseName;
			builder.driverPath = source.driverPath;
			builder.server = source.server;
			builder.port = source.port;
			builder.username = source.username;
			builder.password = source.password;
			builder.reconnectInterval = source.reconnectInterval;
			builder.optimizeMode = source.optimizeMode;
			builder.unknownOptions = source.unknownOptions;
			return builder;
		}

		/**
		 * Each block reads one key and sets the field only when parsing gives a value, so the
		 * builder defaults stand for anything absent or invalid. Afterwards every known key is
		 * deleted from a copy of the store, and the rest becomes unknownOptions.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();

			{
				// A type string that fromString does not recognise yields empty, so the field
				// stays empty rather than failing.
				Optional<AnmMonitorModuleDatabaseType> databaseType = AnmMonitorModuleDatabaseType
						.fromString(
								store.getValue(Values.DATABASE_TYPE.getAddress()));
				if (databaseType.isPresent()) {
					builder.setDatabaseType(databaseType);
				}
			}

			{
				Optional<String> fileLocation = store.getValue(Values.FILE_LOCATION.getAddress());
				if (fileLocation.isPresent()) {
					builder.setFileLocation(fileLocation);
				}
			}

			{
				Optional<String> databaseName = store
						.getValue(Values.DATABASE_NAME.getAddress());
				if (databaseName.isPresent()) {
					// The String overload wraps the name with Defaultable.of, so a restored name
					// counts as explicitly set. store() then writes it back even if it matches a
					// default name.
					builder.setDatabaseName(databaseName.get());
				}
			}

			{
				Optional<String> driverPath = store.getValue(Values.DRIVER_PATH.getAddress());
				if (driverPath.isPresent()) {
					builder.setDriverPath(driverPath);
				}
			}

			{
				Optional<String> server = store.getValue(Values.SERVER.getAddress());
				if (server.isPresent()) {
					builder.setServer(server);
				}
			}

			{
				// Count.fromInt turns a missing or rejected int into empty, which leaves the port
				// unset.
				Optional<Count> port = Count
						.fromInt(store.getValueInt(Values.PORT.getAddress()));
				if (port.isPresent()) {
					builder.setPort(port);
				}
			}

			{
				Optional<String> username = store.getValue(Values.USERNAME.getAddress());
				if (username.isPresent()) {
					builder.setUsername(username);
				}
			}

			// password stored in BASE64 encoded form, plain value as fallback.
			{
				Optional<String> passwordBase64 = store
						.getValue(Values.PASSWORD_BASE_64.getAddress());

				// If the base64 key exists but fails to decode, the password stays empty and the
				// plain key is not consulted at all.
				if (passwordBase64.isPresent()) {
					try {
						Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(),
								RfcBaseEncoding.BASE64);
						// The decoded bytes are read as UTF-8, the inverse of the encoding in
						// store().
						builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
					} catch (ParsingException e) {
						// this value is only set after successful conversion
					}
				} else {
					Optional<String> password = store
							.getValue(Values.PASSWORD.getAddress());
					if (password.isPresent()) {
						builder.setPassword(password.get());
					}
				}
			}

			{
				Optional<Integer> reconnectInterval = store
						.getValueInt(Values.RECONNECT_INTERVAL.getAddress());
				// A present value that Duration.fromInt rejects is dropped, keeping the default
				// interval. fromInt runs twice, once to test and once to take the value.
				if (reconnectInterval.isPresent() && Duration.fromInt(reconnectInterval).isPresent()) {
					builder.setReconnectInterval(Duration.fromInt(reconnectInterval).get());
				}
			}

			{
				Optional<AnmMonitorModuleDatabaseOptimizeMode> optimizeMode = AnmMonitorModuleDatabaseOptimizeMode
						.fromString(
								store.getValue(Values.OPTIMIZE_MODE.getAddress()));
				if (optimizeMode.isPresent()) {
					builder.setOptimizeMode(optimizeMode);
				}
			}

			// Starts from a copy of the whole input store, so every key not deleted below,
			// including ones this class does not know, survives as an unknown option.
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (Values field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (Stores field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		/**
		 * Every field starts empty or default, so build() on a fresh builder equals
		 * DEFAULT_INSTANCE.
		 */
		private Optional<AnmMonitorModuleDatabaseType> databaseType = Optional.empty();
		private Optional<String> fileLocation = Optional.empty();
		private Defaultable<String> databaseName = Defaultable.getDefault();
		private Optional<String> driverPath = Optional.empty();
		private Optional<String> server = Optional.empty();
		private Optional<Count> port = Optional.empty();
		private Optional<String> username = Optional.empty();
		private Optional<String> password = Optional.empty();
		private Defaultable<Duration> reconnectInterval = Defaultable.getDefault();
		private Optional<AnmMonitorModuleDatabaseOptimizeMode> optimizeMode = Optional.empty();
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder() {
		}

		private Builder(AnmMonitorModuleDatabaseConfig source) {
			Arguments.checkNotNull(source, "source");
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<AnmMonitorModuleDatabaseType> getDatabaseType() {
			return databaseType;
		}

		public Builder setDatabaseType(Optional<AnmMonitorModuleDatabaseType> databaseType) {
			Arguments.checkNotNull(databaseType, "databaseType");

			this.databaseType = databaseType;

			return this;
		}

		public Builder setDatabaseType(AnmMonitorModuleDatabaseType databaseType) {
			return this.setDatabaseType(Optional.of(databaseType));
		}

		public Optional<String> getFileLocation() {
			return fileLocation;
		}

		public Builder setFileLocation(Optional<String> fileLocation) {
			Arguments.checkNotNull(fileLocation, "fileLocation");

			this.fileLocation = fileLocation;

			return this;
		}

		public Builder setFileLocation(String fileLocation) {
			return this.setFileLocation(Optional.of(fileLocation));
		}

		public Defaultable<String> getDatabaseName() {
			return databaseName;
		}

		public Builder setDatabaseName(Defaultable<String> databaseName) {
			Arguments.checkNotNull(databaseName, "databaseName");

			this.databaseName = databaseName;

			return this;
		}

		/**
		 * Wraps with Defaultable.of, so the name becomes non-default and store() writes it. Pass
		 * Defaultable.getDefault() to the other overload to reset it.
		 */
		public Builder setDatabaseName(String databaseName) {

			return this.setDatabaseName(Defaultable.of(databaseName));
		}

		public Optional<String> getDriverPath() {
			return driverPath;
		}

		public Builder setDriverPath(Optional<String> driverPath) {
			Arguments.checkNotNull(driverPath, "driverPath");

			this.driverPath = driverPath;

			return this;
		}

		public Builder setDriverPath(String driverPath) {
			return this.setDriverPath(Optional.of(driverPath));
		}

		public Optional<String> getServer() {
			return server;
		}

		public Builder setServer(Optional<String> server) {
			Arguments.checkNotNull(server, "server");

			this.server = server;

			return this;
		}

		public Builder setServer(String server) {
			return this.setServer(Optional.of(server));
		}

		public Optional<Count> getPort() {
			return port;
		}

		public Builder setPort(Optional<Count> port) {
			Arguments.checkNotNull(port, "port");

			this.port = port;

			return this;
		}

		public Builder setPort(Count port) {
			return this.setPort(Optional.of(port));
		}

		public Builder setPort(int port) {
			return this.setPort(Count.fromInt(port));
		}

		public Optional<String> getUsername() {
			return username;
		}

		public Builder setUsername(Optional<String> username) {
			Arguments.checkNotNull(username, "username");

			this.username = username;

			return this;
		}

		public Builder setUsername(String username) {
			return this.setUsername(Optional.of(username));
		}

		public Optional<String> getPassword() {
			return password;
		}

		public Builder setPassword(Optional<String> password) {
			Arguments.checkNotNull(password, "password");

			this.password = password;

			return this;
		}

		public Builder setPassword(String password) {
			return this.setPassword(Optional.of(password));
		}

		public Defaultable<Duration> getReconnectInterval() {
			return reconnectInterval;
		}

		public Builder setReconnectInterval(Defaultable<Duration> reconnectInterval) {
			Arguments.checkNotNull(reconnectInterval, "reconnectInterval");

			this.reconnectInterval = reconnectInterval;

			return this;
		}

		/**
		 * As with setDatabaseName, the wrapped interval counts as explicitly set and is always
		 * written by store().
		 */
		public Builder setReconnectInterval(Duration reconnectInterval) {
			return this.setReconnectInterval(Defaultable.of(reconnectInterval));
		}

		public Optional<AnmMonitorModuleDatabaseOptimizeMode> getOptimizeMode() {
			return optimizeMode;
		}

		public Builder setOptimizeMode(Optional<AnmMonitorModuleDatabaseOptimizeMode> optimizeMode) {
			Arguments.checkNotNull(optimizeMode, "optimizeMode");

			this.optimizeMode = optimizeMode;

			return this;
		}

		public Builder setOptimizeMode(AnmMonitorModuleDatabaseOptimizeMode optimizeMode) {
			return this.setOptimizeMode(Optional.of(optimizeMode));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * This store is merged into the output of store() after the known keys; restore sets it to
		 * the keys it did not recognise.
		 */
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;

			return this;
		}

		public AnmMonitorModuleDatabaseConfig build() {
			return new AnmMonitorModuleDatabaseConfig(this);
		}

		/**
		 * Builds a config first, so the result matches building and then calling store on it.
		 */
		public Store store(boolean includeDefaults, boolean includePrivateData) {
			return this.build().store(includeDefaults, includePrivateData);
		}

		/**
		 * Each call builds a new config, so nothing is cached here and the hash follows the
		 * builder's current fields.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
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
			// Two builders are equal when the configs they build are equal field by field.
			return this.build().equals(other.build());
		}

		@Override
		public String toString() {
			return this.build().toString();
		}

	}

	/**
	 * Combines the hash codes of all eleven fields using a multiplier of 31 and keeps the result
	 * in the hash field for later calls.
	 */
	@Override
	public int hashCode() {
		int hash = this.hash;

		if (hash == 0) {
			final int prime = 31;
			hash = 1;
			hash = prime * hash + this.databaseType.hashCode();
			hash = prime * hash + this.fileLocation.hashCode();
			hash = prime * hash + this.databaseName.hashCode();
			hash = prime * hash + this.driverPath.hashCode();
			hash = prime * hash + this.server.hashCode();
			hash = prime * hash + this.port.hashCode();
			hash = prime * hash + this.username.hashCode();
			hash = prime * hash + this.password.hashCode();
			hash = prime * hash + this.reconnectInterval.hashCode();
			hash = prime * hash + this.optimizeMode.hashCode();
			hash = prime * hash + this.unknownOptions.hashCode();
			this.hash = hash;
		}

		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AnmMonitorModuleDatabaseConfig)) {
			return false;
		}
		AnmMonitorModuleDatabaseConfig other = (AnmMonitorModuleDatabaseConfig) obj;
		// When both hashes are already cached and differ, the fields cannot all match, so the
		// field comparisons are skipped.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.databaseType.equals(other.databaseType)) {
			return false;
		}
		if (!this.fileLocation.equals(other.fileLocation)) {
			return false;
		}
		if (!this.databaseName.equals(other.databaseName)) {
			return false;
		}
		if (!this.driverPath.equals(other.driverPath)) {
			return false;
		}
		if (!this.server.equals(other.server)) {
			return false;
		}
		if (!this.port.equals(other.port)) {
			return false;
		}
		if (!this.username.equals(other.username)) {
			return false;
		}
		if (!this.password.equals(other.password)) {
			return false;
		}
		if (!this.reconnectInterval.equals(other.reconnectInterval)) {
			return false;
		}
		if (!this.optimizeMode.equals(other.optimizeMode)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false, false), so the password and a default reconnect interval never appear
		// in the text.
		return this.store(false, false).toString();
	}

}
