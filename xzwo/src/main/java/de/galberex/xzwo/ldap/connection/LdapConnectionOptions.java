/*
 * Holds the settings of an LDAP connection as an immutable value: host, port, credentials, paging
 * and result limits, encryption type, certificate stack name, timing values, plus any extra keys
 * it does not recognize. Most numeric and enum settings are Defaultable, so an unset value stays
 * distinct from an explicit one, and the static defaults below are applied only when a value is
 * read out or written with includeDefaults. The nested Builder collects settings and build()
 * copies them into a new instance, while newBuilder() goes the other way for edits. store()
 * flattens the options into a Store under the addresses of the Values enum, and Builder.restore
 * reads such a Store back, keeping every key it does not know as unknownOptions so those keys
 * survive a round trip.
 */
package de.galberex.xzwo.ldap.connection;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.PbChars;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

public final class LdapConnectionOptions {

	/**
	 * Default port per encryption type: 389 for NONE and START_TLS, 636 for SSL. It is read
	 * through getPortDefault, which store() uses when the port itself was never set.
	 */
	private static final ImmutableMap<LdapEncryptionType, TcpPort> PORT_DEFAULTS = EnumMaps
			.<LdapEncryptionType, TcpPort>immutableMapBuilder(
					LdapEncryptionType.class)
			.put(
					LdapEncryptionType.NONE,
					TcpPort.newInstance(389))
			.put(
					LdapEncryptionType.SSL,
					TcpPort.newInstance(636))
			.put(
					LdapEncryptionType.START_TLS,
					TcpPort.newInstance(389)).build();

	/**
	 * Fallback for getPortDefault when the map has no entry for the requested type.
	 */
	private static final TcpPort PORT_DEFAULT = TcpPort
			.newInstance(389);

	/**
	 * Looks up the port for the given encryption type, so SSL gives 636 and START_TLS gives 389. A
	 * type without a map entry yields PORT_DEFAULT, so the result is never null.
	 */
	public static TcpPort getPortDefault(
			final LdapEncryptionType encryptionType) {
		TcpPort result = PORT_DEFAULTS.get(encryptionType);
		if (result == null) {
			result = PORT_DEFAULT;
		}
		return result;
	}

	/**
	 * Applied to maxCacheDuration when it is unset, so store(true, ...) writes 300 in that case.
	 */
	private static final Count MAX_CACHE_DURATION_DEFAULT = Count.valueOf(300);

	public static Count getMaxCacheDurationDefault() {
		return MAX_CACHE_DURATION_DEFAULT;
	}

	/**
	 * Default page size of 256, applied to pageSize when it is unset.
	 */
	private static final Increment PAGE_SIZE_DEFAULT = Increment.valueOf(256);

	public static Increment getPageSizeDefault() {
		return PAGE_SIZE_DEFAULT;
	}

	/**
	 * Integer.MAX_VALUE here means store(true, ...) writes 2147483647 for an unset maxEntries.
	 * MAX_ATTRIBUTES_DEFAULT below uses the same value.
	 */
	private static final Count MAX_ENTRIES_DEFAULT = Count
			.valueOf(Integer.MAX_VALUE);

	public static Count getMaxEntriesDefault() {
		return MAX_ENTRIES_DEFAULT;
	}

	private static final Increment MAX_ATTRIBUTES_DEFAULT = Increment
			.valueOf(Integer.MAX_VALUE);

	public static Increment getMaxAttributesDefault() {
		return MAX_ATTRIBUTES_DEFAULT;
	}

	/**
	 * START_TLS is the effective encryption when none is set. Through PORT_DEFAULTS it also
	 * decides the default port, which is then 389.
	 */
	private static final LdapEncryptionType ENCRYPTION_TYPE_DEFAULT = LdapEncryptionType.START_TLS;

	public static LdapEncryptionType getEncryptionTypeDefault() {
		return ENCRYPTION_TYPE_DEFAULT;
	}

	/**
	 * Default heartBeatInterval of 30 and, below, maxReconnectInterval of 60. store() writes both
	 * as ints.
	 */
	private static final Increment HEART_BEAT_INTERVAL_DEFAULT = Increment
			.valueOf(30);

	public static Increment getHeartBeatIntervalDefault() {
		return HEART_BEAT_INTERVAL_DEFAULT;
	}

	private static final Increment MAX_RECONNECT_INTERVAL_DEFAULT = Increment
			.valueOf(60);

	public static Increment getMaxReconnectIntervalDefault() {
		return MAX_RECONNECT_INTERVAL_DEFAULT;
	}

	/**
	 * Default operationTimeout of 15, exposed through getOperationTimeoutDefault.
	 */
	private static final Count OPERATION_TIMEOUT_DEFAULT = Count.valueOf(15);

	public static Count getOperationTimeoutDefault() {
		return OPERATION_TIMEOUT_DEFAULT;
	}

	/**
	 * Built from a fresh Builder, so every Optional is empty, every Defaultable is in its default
	 * state and unknownOptions is the empty Store. The Builder constructor reads none of the
	 * static defaults above, so their initialization order does not matter here.
	 */
	private static final LdapConnectionOptions DEFAULT_INSTANCE = new LdapConnectionOptions(
			Builder.newInstance());

	public static LdapConnectionOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Shortcut for Builder.restore(store).build(). See Builder.restore for how missing, unparsable
	 * and unknown keys are treated.
	 */
	public static LdapConnectionOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Optional fields have no default and are simply absent when empty. Defaultable fields fall
	 * back to the matching static default only where they are used, as in store().
	 */
	private final Optional<String> hostname;
	private final Defaultable<TcpPort> port;
	private final Defaultable<Count> maxCacheDuration;
	private final Optional<String> userName;
	private final Optional<String> password;
	private final Defaultable<Increment> pageSize;
	private final Defaultable<Count> maxEntries;
	private final Defaultable<Increment> maxAttributes;
	private final Defaultable<LdapEncryptionType> encryptionType;
	private final Optional<CsObjectRecordName> cryX509StackName;
	private final Defaultable<Increment> heartBeatInterval;
	private final Defaultable<Increment> maxReconnectInterval;
	private final Defaultable<Count> operationTimeout;
	/**
	 * Keys of a restored Store that match none of the Values addresses. store() writes them back
	 * so that settings this class does not know are not lost.
	 */
	private final Store unknownOptions;

	/**
	 * Lazily computed hashCode, where 0 means not yet computed. Every field it is derived from is
	 * final, so a cached value stays valid.
	 */
	private int hash;

	/**
	 * Takes over the builder's references one to one. Apart from the builder itself, nothing is
	 * checked here, because each Builder setter runs Arguments.checkNotNull on its argument.
	 */
	private LdapConnectionOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.hostname = builder.hostname;
		this.port = builder.port;
		this.maxCacheDuration = builder.maxCacheDuration;
		this.userName = builder.userName;
		this.password = builder.password;
		this.pageSize = builder.pageSize;
		this.maxEntries = builder.maxEntries;
		this.maxAttributes = builder.maxAttributes;
		this.encryptionType = builder.encryptionType;
		this.cryX509StackName = builder.cryX509StackName;
		this.heartBeatInterval = builder.heartBeatInterval;
		this.maxReconnectInterval = builder.maxReconnectInterval;
		this.operationTimeout = builder.operationTimeout;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<String> getHostname() {
		return this.hostname;
	}

	/**
	 * Returns the port as set. When it is unset, the caller must apply getPortDefault with the
	 * effective encryption type, as store() does.
	 */
	public Defaultable<TcpPort> getPort() {
		return this.port;
	}

	public Defaultable<Count> getMaxCacheDuration() {
		return this.maxCacheDuration;
	}

	public Optional<String> getUserName() {
		return this.userName;
	}

	public Optional<String> getPassword() {
		return this.password;
	}

	public Defaultable<Increment> getPageSize() {
		return this.pageSize;
	}

	public Defaultable<Count> getMaxEntries() {
		return this.maxEntries;
	}

	public Defaultable<Increment> getMaxAttributes() {
		return this.maxAttributes;
	}

	public Defaultable<LdapEncryptionType> getEncryptionType() {
		return this.encryptionType;
	}

	public Optional<CsObjectRecordName> getCryX509StackName() {
		return this.cryX509StackName;
	}

	public Defaultable<Increment> getHeartBeatInterval() {
		return this.heartBeatInterval;
	}

	public Defaultable<Increment> getMaxReconnectInterval() {
		return this.maxReconnectInterval;
	}

	public Defaultable<Count> getOpterationTimeout() {
		return this.operationTimeout;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * Writes each setting under its Values address. Optional fields are written only when present.
	 * Defaultable fields are written when set, or with their static default filled in when
	 * includeDefaults is true. The password is written only when includePrivateData is true, and
	 * only in Base64 form. Unknown options are merged in last.
	 */
	public Store store(final boolean includeDefaults,
			final boolean includePrivateData) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (this.hostname.isPresent()) {
			storeBuilder.setValue(Values.HOSTNAME.getAddress(),
					this.hostname.get());
		}
		// The port default follows the effective encryption type. With neither port nor type set
		// this writes 389, and with only SSL set it writes 636.
		if (!this.port.isDefault() || includeDefaults) {
			storeBuilder
					.setValueInt(
							Values.PORT.getAddress(),
							this.port
									.orDefault(
											LdapConnectionOptions
													.getPortDefault(this.encryptionType
															.orDefault(LdapConnectionOptions
																	.getEncryptionTypeDefault())))
									.intValue());
		}
		if (!this.maxCacheDuration.isDefault() || includeDefaults) {
			storeBuilder
					.setValueInt(
							Values.MAX_CACHE_DURATION.getAddress(),
							this.maxCacheDuration
									.orDefault(
											LdapConnectionOptions
													.getMaxCacheDurationDefault())
									.intValue());
		}
		if (this.userName.isPresent()) {
			storeBuilder.setValue(Values.USER_NAME.getAddress(),
					this.userName.get());
		}
		// The password is turned into UTF-8 bytes and Base64-encoded under passwordBase64, never
		// under the plain password address. Builder.restore reverses both steps.
		if (this.password.isPresent() && includePrivateData) {
			final String passwordBase64 = RfcBaseEncode
					.encodeToString(
							Buffer
									.copyOf(PbChars.convertToUtf8(this.password
											.get())),
							RfcBaseEncoding.BASE64);
			storeBuilder.setValue(Values.PASSWORD_BASE_64.getAddress(),
					passwordBase64);
		}
		// The remaining Defaultable settings follow the same rule as the port. They are omitted
		// while unset unless includeDefaults asks for the static default.
		if (!this.pageSize.isDefault() || includeDefaults) {
			storeBuilder.setValueInt(Values.PAGE_SIZE.getAddress(),
					this.pageSize
							.orDefault(LdapConnectionOptions.getPageSizeDefault())
							.intValue());
		}
		if (!this.maxEntries.isDefault() || includeDefaults) {
			storeBuilder.setValueInt(Values.MAX_ENTRIES.getAddress(),
					this.maxEntries
							.orDefault(
									LdapConnectionOptions.getMaxEntriesDefault())
							.intValue());
		}
		if (!this.maxAttributes.isDefault() || includeDefaults) {
			storeBuilder.setValueInt(Values.MAX_ATTRIBUTES.getAddress(),
					this.maxAttributes
							.orDefault(
									LdapConnectionOptions
											.getMaxAttributesDefault())
							.intValue());
		}
		// Written as the enum value itself. Builder.restore reads it back through
		// LdapEncryptionType.fromString.
		if (!this.encryptionType.isDefault() || includeDefaults) {
			storeBuilder
					.setValue(
							Values.ENCRYPTION_TYPE.getAddress(),
							this.encryptionType
									.orDefault(LdapConnectionOptions
											.getEncryptionTypeDefault()));
		}
		// Written as the CsObjectRecordName value and read back by CsObjectRecordName.fromString
		// in restore.
		if (this.cryX509StackName.isPresent()) {
			storeBuilder.setValue(Values.CRY_X509_STACK_NAME.getAddress(),
					this.cryX509StackName.get());
		}
		if (!this.heartBeatInterval.isDefault() || includeDefaults) {
			storeBuilder
					.setValueInt(
							Values.HEART_BEAT_INTERVAL.getAddress(),
							this.heartBeatInterval
									.orDefault(
											LdapConnectionOptions
													.getHeartBeatIntervalDefault())
									.intValue());
		}
		if (!this.maxReconnectInterval.isDefault() || includeDefaults) {
			storeBuilder
					.setValueInt(
							Values.MAX_RECONNECT_INTERVAL.getAddress(),
							this.maxReconnectInterval
									.orDefault(
											LdapConnectionOptions
													.getMaxReconnectIntervalDefault())
									.intValue());
		}
		if (!this.operationTimeout.isDefault() || includeDefaults) {
			storeBuilder
					.setValueInt(
							Values.OPERATION_TIMEOUT.getAddress(),
							this.operationTimeout
									.orDefault(
											LdapConnectionOptions
													.getOperationTimeoutDefault())
									.intValue());
		}
		// Added after all known fields, with true passed as merge's flag. restore strips every
		// Values address from this store, so after a restore it holds only keys this class does
		// not interpret.
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();
	}

	/**
	 * Starts a Builder holding the same field references, so a changed copy can be built while
	 * this instance stays unchanged.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Combines all fourteen fields, password included, with the usual multiplier 31, and caches
	 * the result in hash. If the combined value happens to be 0, it is recomputed on every call,
	 * because 0 marks the cache as empty.
	 */
	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.hostname.hashCode();
			result = prime * result + this.port.hashCode();
			result = prime * result + this.maxCacheDuration.hashCode();
			result = prime * result + this.userName.hashCode();
			result = prime * result + this.password.hashCode();
			result = prime * result + this.pageSize.hashCode();
			result = prime * result + this.maxEntries.hashCode();
			result = prime * result + this.maxAttributes.hashCode();
			result = prime * result + this.encryptionType.hashCode();
			result = prime * result + this.cryX509StackName.hashCode();
			result = prime * result + this.heartBeatInterval.hashCode();
			result = prime * result + this.maxReconnectInterval.hashCode();
			result = prime * result + this.operationTimeout.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	/**
	 * Compares the same fourteen fields as hashCode, so the two stay consistent. Defaultable
	 * fields are compared through their own equals, not after the static defaults are applied.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof LdapConnectionOptions)) {
			return false;
		}
		final LdapConnectionOptions other = (LdapConnectionOptions) obj;
		// Shortcut: when both instances have already cached a hash and the hashes differ, they
		// cannot be equal. A cached 0 counts as unknown and skips this check.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.hostname.equals(other.hostname)) {
			return false;
		}
		if (!this.port.equals(other.port)) {
			return false;
		}
		if (!this.maxCacheDuration.equals(other.maxCacheDuration)) {
			return false;
		}
		if (!this.userName.equals(other.userName)) {
			return false;
		}
		if (!this.password.equals(other.password)) {
			return false;
		}
		if (!this.pageSize.equals(other.pageSize)) {
			return false;
		}
		if (!this.maxEntries.equals(other.maxEntries)) {
			return false;
		}
		if (!this.maxAttributes.equals(other.maxAttributes)) {
			return false;
		}
		if (!this.encryptionType.equals(other.encryptionType)) {
			return false;
		}
		if (!this.cryX509StackName.equals(other.cryX509StackName)) {
			return false;
		}
		if (!this.heartBeatInterval.equals(other.heartBeatInterval)) {
			return false;
		}
		if (!this.maxReconnectInterval.equals(other.maxReconnectInterval)) {
			return false;
		}
		if (!this.operationTimeout.equals(other.operationTimeout)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses store(false, false), so only explicitly set values appear and the password is never
	 * part of the text.
	 */
	@Override
	public String toString() {
		return store(false, false).toString();
	}

	/**
	 * Mutable collector for the options, in which each field is an Optional or Defaultable wrapper
	 * so that set and unset stay distinct. Setters come in layers: the wrapper form does the null
	 * check and assignment, the plain value form wraps with Optional.of or Defaultable.of, and the
	 * int form converts through valueOf or newInstance first.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final LdapConnectionOptions source) {
			return new Builder(source);
		}

		/**
		 * Reads a Store in the layout that store() writes. Each known key is set on the builder
		 * only when its lookup and conversion yield a value, so a missing or unparsable value
		 * leaves the field unset. Everything else in the store becomes unknownOptions.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			// Starts from a full copy of the store and deletes every Values address, PASSWORD
			// included. What remains are only the keys this class does not interpret.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			final Optional<String> hostname = store
					.getValue(Values.HOSTNAME.getAddress());
			if (hostname.isPresent()) {
				builder.setHostname(hostname);
			}
			// The port is set only when TcpPort.fromInt yields a value. Otherwise it stays in its
			// default state, so a later store(false, ...) leaves it out again.
			final Optional<TcpPort> port = TcpPort
					.fromInt(store.getValueInt(Values.PORT.getAddress()));
			if (port.isPresent()) {
				builder.setPort(port.get());
			}
			final Optional<Count> maxCacheDuration = Count
					.fromInt(store.getValueInt(Values.MAX_CACHE_DURATION.getAddress()));
			if (maxCacheDuration.isPresent()) {
				builder.setMaxCacheDuration(maxCacheDuration.get());
			}
			final Optional<String> userName = store
					.getValue(Values.USER_NAME.getAddress());
			if (userName.isPresent()) {
				builder.setUserName(userName);
			}
			// The Base64 key wins over the plain password key. If passwordBase64 is present, the
			// plain key is not read at all, even when decoding fails and the password stays unset.
			final Optional<String> passwordBase64 = store
					.getValue(Values.PASSWORD_BASE_64.getAddress());
			if (passwordBase64.isPresent()) {
				try {
					final Buffer buf = RfcBaseDecode
							.decodeString_(passwordBase64.get(),
									RfcBaseEncoding.BASE64);
					builder.setPassword(PbChars.convertFromUtf8(buf
							.toByteArray()));
				} catch (final ParsingException e) {
					// an undecodable password is ignored
				}
			} else {
				// Plain password key, read only as a fallback. store() never writes it, only
				// passwordBase64.
				final Optional<String> password = store
						.getValue(Values.PASSWORD.getAddress());
				if (password.isPresent()) {
					builder.setPassword(password.get());
				}
			}
			// The remaining numeric settings follow the port pattern: fromInt yields an Optional,
			// and only a present value is set.
			final Optional<Increment> pageSize = Increment
					.fromInt(store.getValueInt(Values.PAGE_SIZE.getAddress()));
			if (pageSize.isPresent()) {
				builder.setPageSize(pageSize.get());
			}
			final Optional<Count> maxEntries = Count
					.fromInt(store.getValueInt(Values.MAX_ENTRIES.getAddress()));
			if (maxEntries.isPresent()) {
				builder.setMaxEntries(maxEntries.get());
			}
			final Optional<Increment> maxAttributes = Increment
					.fromInt(store.getValueInt(Values.MAX_ATTRIBUTES.getAddress()));
			if (maxAttributes.isPresent()) {
				builder.setMaxAttributes(maxAttributes.get());
			}
			// When LdapEncryptionType.fromString yields no value, the type stays unset, so
			// START_TLS applies later wherever the default is used.
			final Optional<LdapEncryptionType> encryptionType = LdapEncryptionType
					.fromString(store
							.getValue(Values.ENCRYPTION_TYPE.getAddress()));
			if (encryptionType.isPresent()) {
				builder.setEncryptionType(encryptionType.get());
			}
			final Optional<CsObjectRecordName> cryX509StackName = CsObjectRecordName
					.fromString(store
							.getValue(Values.CRY_X509_STACK_NAME.getAddress()));
			if (cryX509StackName.isPresent()) {
				builder.setCryX509StackName(cryX509StackName);
			}
			final Optional<Increment> heartBeatInterval = Increment
					.fromInt(store.getValueInt(Values.HEART_BEAT_INTERVAL.getAddress()));
			if (heartBeatInterval.isPresent()) {
				builder.setHeartBeatInterval(heartBeatInterval.get());
			}
			final Optional<Increment> maxReconnectInterval = Increment
					.fromInt(store.getValueInt(Values.MAX_RECONNECT_INTERVAL.getAddress()));
			if (maxReconnectInterval.isPresent()) {
				builder.setMaxReconnectInterval(maxReconnectInterval.get());
			}
			final Optional<Count> operationTimeout = Count
					.fromInt(store.getValueInt(Values.OPERATION_TIMEOUT.getAddress()));
			if (operationTimeout.isPresent()) {
				builder.setOperationTimeout(operationTimeout.get());
			}
			// Set last from the stripped copy, replacing the empty Store the new builder started
			// with.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private Optional<String> hostname;
		private Defaultable<TcpPort> port;
		private Defaultable<Count> maxCacheDuration;
		private Optional<String> userName;
		private Optional<String> password;
		private Defaultable<Increment> pageSize;
		private Defaultable<Count> maxEntries;
		private Defaultable<Increment> maxAttributes;
		private Defaultable<LdapEncryptionType> encryptionType;
		private Optional<CsObjectRecordName> cryX509StackName;
		private Defaultable<Increment> heartBeatInterval;
		private Defaultable<Increment> maxReconnectInterval;
		private Defaultable<Count> operationTimeout;
		private Store unknownOptions;

		/**
		 * Starts with every setting unset: Optional.empty(), Defaultable.getDefault() and the
		 * empty Store.
		 */
		private Builder() {
			this.hostname = Optional.empty();
			this.port = Defaultable.getDefault();
			this.maxCacheDuration = Defaultable.getDefault();
			this.userName = Optional.empty();
			this.password = Optional.empty();
			this.pageSize = Defaultable.getDefault();
			this.maxEntries = Defaultable.getDefault();
			this.maxAttributes = Defaultable.getDefault();
			this.encryptionType = Defaultable.getDefault();
			this.cryX509StackName = Optional.empty();
			this.heartBeatInterval = Defaultable.getDefault();
			this.maxReconnectInterval = Defaultable.getDefault();
			this.operationTimeout = Defaultable.getDefault();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Takes over the source's field references directly rather than copying them. The builder
		 * and the source therefore share the same wrapper objects and the same unknownOptions
		 * Store.
		 */
		private Builder(final LdapConnectionOptions source) {
			Arguments.checkNotNull(source, "source");
			this.hostname = source.hostname;
			this.port = source.port;
			this.maxCacheDuration = source.maxCacheDuration;
			this.userName = source.userName;
			this.password = source.password;
			this.pageSize = source.pageSize;
			this.maxEntries = source.maxEntries;
			this.maxAttributes = source.maxAttributes;
			this.encryptionType = source.encryptionType;
			this.cryX509StackName = source.cryX509StackName;
			this.heartBeatInterval = source.heartBeatInterval;
			this.maxReconnectInterval = source.maxReconnectInterval;
			this.operationTimeout = source.operationTimeout;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<String> getHostname() {
			return this.hostname;
		}

		/**
		 * Each setter returns this for chaining. The Optional form also allows clearing the
		 * hostname by passing Optional.empty().
		 */
		public Builder setHostname(final Optional<String> hostname) {
			Arguments.checkNotNull(hostname, "hostname");
			this.hostname = hostname;
			return this;
		}

		public Builder setHostname(final String hostname) {
			return setHostname(Optional.of(hostname));
		}

		public Defaultable<TcpPort> getPort() {
			return this.port;
		}

		/**
		 * Passing Defaultable.getDefault() returns the port to the unset state, after which
		 * store() derives it from the encryption type again.
		 */
		public Builder setPort(final Defaultable<TcpPort> port) {
			Arguments.checkNotNull(port, "port");
			this.port = port;
			return this;
		}

		public Builder setPort(final TcpPort port) {
			return setPort(Defaultable.of(port));
		}

		/**
		 * Converts the int through TcpPort.newInstance, the same factory used for the default
		 * ports.
		 */
		public Builder setPort(final int port) {
			return setPort(TcpPort.newInstance(port));
		}

		public Defaultable<Count> getMaxCacheDuration() {
			return this.maxCacheDuration;
		}

		public Builder setMaxCacheDuration(final Defaultable<Count> maxCacheDuration) {
			Arguments.checkNotNull(maxCacheDuration, "maxCacheDuration");
			this.maxCacheDuration = maxCacheDuration;
			return this;
		}

		public Builder setMaxCacheDuration(final Count maxCacheDuration) {
			return setMaxCacheDuration(Defaultable.of(maxCacheDuration));
		}

		public Builder setMaxCacheDuration(final int maxCacheDuration) {
			return setMaxCacheDuration(Count.valueOf(maxCacheDuration));
		}

		public Optional<String> getUserName() {
			return this.userName;
		}

		public Builder setUserName(final Optional<String> userName) {
			Arguments.checkNotNull(userName, "userName");
			this.userName = userName;
			return this;
		}

		public Builder setUserName(final String userName) {
			return setUserName(Optional.of(userName));
		}

		public Optional<String> getPassword() {
			return this.password;
		}

		public Builder setPassword(final Optional<String> password) {
			Arguments.checkNotNull(password, "password");
			this.password = password;
			return this;
		}

		public Builder setPassword(final String password) {
			return setPassword(Optional.of(password));
		}

		public Defaultable<Increment> getPageSize() {
			return this.pageSize;
		}

		public Builder setPageSize(final Defaultable<Increment> pageSize) {
			Arguments.checkNotNull(pageSize, "pageSize");
			this.pageSize = pageSize;
			return this;
		}

		public Builder setPageSize(final Increment pageSize) {
			return setPageSize(Defaultable.of(pageSize));
		}

		public Builder setPageSize(final int pageSize) {
			return setPageSize(Increment.valueOf(pageSize));
		}

		public Defaultable<Count> getMaxEntries() {
			return this.maxEntries;
		}

		public Builder setMaxEntries(final Defaultable<Count> maxEntries) {
			Arguments.checkNotNull(maxEntries, "maxEntries");
			this.maxEntries = maxEntries;
			return this;
		}

		public Builder setMaxEntries(final Count maxEntries) {
			return setMaxEntries(Defaultable.of(maxEntries));
		}

		public Builder setMaxEntries(final int maxEntries) {
			return setMaxEntries(Count.valueOf(maxEntries));
		}

		public Defaultable<Increment> getMaxAttributes() {
			return this.maxAttributes;
		}

		public Builder setMaxAttributes(final Defaultable<Increment> maxAttributes) {
			Arguments.checkNotNull(maxAttributes, "maxAttributes");
			this.maxAttributes = maxAttributes;
			return this;
		}

		public Builder setMaxAttributes(final Increment maxAttributes) {
			return setMaxAttributes(Defaultable.of(maxAttributes));
		}

		public Builder setMaxAttributes(final int maxAttributes) {
			return setMaxAttributes(Increment.valueOf(maxAttributes));
		}

		public Defaultable<LdapEncryptionType> getEncryptionType() {
			return this.encryptionType;
		}

		public Builder setEncryptionType(
				final Defaultable<LdapEncryptionType> encryptionType) {
			Arguments.checkNotNull(encryptionType, "encryptionType");
			this.encryptionType = encryptionType;
			return this;
		}

		public Builder setEncryptionType(final LdapEncryptionType encryptionType) {
			return setEncryptionType(Defaultable.of(encryptionType));
		}

		public Optional<CsObjectRecordName> getCryX509StackName() {
			return this.cryX509StackName;
		}

		public Builder setCryX509StackName(
				final Optional<CsObjectRecordName> cryX509StackName) {
			Arguments.checkNotNull(cryX509StackName, "cryX509StackName");
			this.cryX509StackName = cryX509StackName;
			return this;
		}

		public Builder setCryX509StackName(final CsObjectRecordName cryX509StackName) {
			return setCryX509StackName(Optional.of(cryX509StackName));
		}

		public Defaultable<Increment> getHeartBeatInterval() {
			return this.heartBeatInterval;
		}

		public Builder setHeartBeatInterval(
				final Defaultable<Increment> heartBeatInterval) {
			Arguments.checkNotNull(heartBeatInterval, "heartBeatInterval");
			this.heartBeatInterval = heartBeatInterval;
			return this;
		}

		public Builder setHeartBeatInterval(final Increment heartBeatInterval) {
			return setHeartBeatInterval(Defaultable.of(heartBeatInterval));
		}

		public Builder setHeartBeatInterval(final int heartBeatInterval) {
			return setHeartBeatInterval(Increment.valueOf(heartBeatInterval));
		}

		public Defaultable<Increment> getMaxReconnectInterval() {
			return this.maxReconnectInterval;
		}

		public Builder setMaxReconnectInterval(
				final Defaultable<Increment> maxReconnectInterval) {
			Arguments.checkNotNull(maxReconnectInterval, "maxReconnectInterval");
			this.maxReconnectInterval = maxReconnectInterval;
			return this;
		}

		public Builder setMaxReconnectInterval(final Increment maxReconnectInterval) {
			return setMaxReconnectInterval(Defaultable.of(maxReconnectInterval));
		}

		public Builder setMaxReconnectInterval(final int maxReconnectInterval) {
			return setMaxReconnectInterval(Increment.valueOf(maxReconnectInterval));
		}

		public Defaultable<Count> getOperationTimeout() {
			return this.operationTimeout;
		}

		public Builder setOperationTimeout(
				final Defaultable<Count> operationTimeout) {
			Arguments.checkNotNull(operationTimeout, "operationTimeout");
			this.operationTimeout = operationTimeout;
			return this;
		}

		public Builder setOperationTimeout(final Count operationTimeout) {
			return setOperationTimeout(Defaultable.of(operationTimeout));
		}

		public Builder setOperationTimeout(final int operationTimeout) {
			return setOperationTimeout(Count.valueOf(operationTimeout));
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
		 * Creates a new snapshot on each call. Later setter calls only reassign this builder's
		 * fields, so options already built keep their values.
		 */
		public LdapConnectionOptions build() {
			return new LdapConnectionOptions(this);
		}

		/**
		 * Convenience method that builds a snapshot first. See LdapConnectionOptions.store for the
		 * meaning of both flags.
		 */
		public Store store(final boolean includeDefaults,
				final boolean includePrivateData) {
			return build().store(includeDefaults, includePrivateData);
		}

		/**
		 * Builds a temporary snapshot on every call, so the hash is not cached and changes as the
		 * builder is modified.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		/**
		 * Two builders are equal when the options they would build are equal. A Builder never
		 * equals an LdapConnectionOptions.
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			} else if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		/**
		 * Gives the same text as the built options, so the password is left out here as well.
		 */
		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Maps each setting to its fixed Store address. restore iterates over all of these to strip
	 * known keys, so a new setting needs a constant here as well as handling in store() and
	 * restore.
	 */
	private static enum Values implements StoreField {

		HOSTNAME("hostName"),
		PORT("port"),
		MAX_CACHE_DURATION("maxCacheDuration"),
		USER_NAME("userName"),
		PASSWORD("password"),
		PASSWORD_BASE_64("passwordBase64"),
		PAGE_SIZE("pageSize"),
		MAX_ENTRIES("maxEntries"),
		MAX_ATTRIBUTES("maxAttributes"),
		ENCRYPTION_TYPE("encryptionType"),
		CRY_X509_STACK_NAME("cryX509StackName"),
		HEART_BEAT_INTERVAL("heartBeatInterval"),
		MAX_RECONNECT_INTERVAL("maxReconnectInterval"),
		OPERATION_TIMEOUT("operationTimeout");

		private final StoreAddress address;

		/**
		 * Each name is wrapped once into a StoreAddress when the enum is initialized, and that
		 * address is reused by every store and restore call.
		 */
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
