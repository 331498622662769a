/*
 * Holds the settings an SMTP client needs and converts them to and from a key-value Store. A
 * Builder collects the values, and build hands its current field references to the private
 * constructor; the resulting object only reads them. restore reads each known key from a Store
 * into a Builder and keeps every other entry as unknown options. store writes the fields back
 * under the same keys and then merges those unknown entries in. Port and encryption type are
 * Defaultable, and the port default is derived from the encryption type only when storing.
 */
package de.galberex.xzwo.smtp.client;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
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

/**
 * Immutable options of an SMTP client: the server (host, port, encryption), the credentials and
 * the IP and TLS stacks it uses. The password is private data. Store entries without a known field
 * are carried along unchanged so a restore then store round trip keeps them.
 */
public final class SmtpClientOptions {

	/**
	 * One port per encryption type: 25 for plain SMTP, 465 for SMTP over TLS and 587 for
	 * submission with STARTTLS.
	 */
	private static final ImmutableMap<SmtpEncryptionType, TcpPort> PORT_DEFAULTS = EnumMaps
			.<SmtpEncryptionType, TcpPort>immutableMapBuilder(SmtpEncryptionType.class)
			.put(SmtpEncryptionType.NONE, TcpPort.newInstance(25))
			.put(SmtpEncryptionType.SSL, TcpPort.newInstance(465))
			.put(SmtpEncryptionType.START_TLS, TcpPort.newInstance(587)).build();

	/**
	 * Fallback used by getPortDefault when the map has no entry; it equals the START_TLS port, so
	 * it agrees with the default encryption type.
	 */
	private static final TcpPort PORT_DEFAULT = TcpPort.newInstance(587);

	/**
	 * Returns the well-known port for the given encryption type, e.g. SSL gives 465 and NONE gives
	 * 25.
	 */
	public static TcpPort getPortDefault(final SmtpEncryptionType encryptionType) {
		TcpPort result = PORT_DEFAULTS.get(encryptionType);
		// A null encryption type or one not in the map falls back to 587.
		if (result == null) {
			result = PORT_DEFAULT;
		}
		return result;
	}

	/**
	 * Applied only where a concrete value is needed; an unset type stays default inside the
	 * options rather than being replaced by START_TLS.
	 */
	private static final SmtpEncryptionType ENCRYPTION_TYPE_DEFAULT = SmtpEncryptionType.START_TLS;

	public static SmtpEncryptionType getEncryptionTypeDefault() {
		return ENCRYPTION_TYPE_DEFAULT;
	}

	/**
	 * Built from an empty builder, so every Optional is empty, port and encryption type are
	 * default and the unknown options are the empty store; store(false, ...) on it therefore
	 * writes none of the known keys.
	 */
	private static final SmtpClientOptions DEFAULT_INSTANCE = new SmtpClientOptions(Builder.newInstance());

	public static SmtpClientOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Shorthand for Builder.restore followed by build; see Builder.restore for how each key is
	 * read.
	 */
	public static SmtpClientOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	private final Optional<String> hostname;
	private final Defaultable<TcpPort> port;
	private final Defaultable<SmtpEncryptionType> encryptionType;
	private final Optional<String> userName;
	private final Optional<String> password;
	private final Optional<CsObjectRecordName> inStackName;
	private final Optional<CsObjectRecordName> insStackName;
	/**
	 * Store entries whose keys are not among Values, held as they came so store can write them
	 * back.
	 */
	private final Store unknownOptions;

	/**
	 * Lazily filled cache for hashCode; zero means not yet computed, which is why this field alone
	 * is not final.
	 */
	private int hash;

	/**
	 * Takes the builder's current references; because builder setters only replace their fields,
	 * later changes to the builder do not reach an instance already built.
	 */
	private SmtpClientOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.hostname = builder.hostname;
		this.port = builder.port;
		this.encryptionType = builder.encryptionType;
		this.userName = builder.userName;
		this.password = builder.password;
		this.inStackName = builder.inStackName;
		this.insStackName = builder.insStackName;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<String> getHostname() {
		return this.hostname;
	}

	public Defaultable<TcpPort> getPort() {
		return this.port;
	}

	public Defaultable<SmtpEncryptionType> getEncryptionType() {
		return this.encryptionType;
	}

	public Optional<String> getUserName() {
		return this.userName;
	}

	public Optional<String> getPassword() {
		return this.password;
	}

	public Optional<CsObjectRecordName> getInStackName() {
		return this.inStackName;
	}

	public Optional<CsObjectRecordName> getInsStackName() {
		return this.insStackName;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * Builds a fresh Store from the fields. includeDefaults adds port and encryption type even
	 * when they are default, resolved to concrete values; includePrivateData decides whether the
	 * password is written. With both false, options holding only a hostname, with port and
	 * encryption type default, yield just the hostName entry plus any unknown options.
	 */
	public Store store(final boolean includeDefaults, final boolean includePrivateData) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// Optional fields have no default, so they are written only when present.
		if (this.hostname.isPresent()) {
			storeBuilder.setValue(Values.HOSTNAME.getAddress(), this.hostname.get());
		}
		// The port default depends on the encryption type, so with includeDefaults and no explicit
		// port, START_TLS or no type gives 587, SSL 465 and NONE 25.
		if (!this.port.isDefault() || includeDefaults) {
			storeBuilder.setValueInt(Values.PORT.getAddress(),
					this.port.orDefault(getPortDefault(this.encryptionType.orDefault(getEncryptionTypeDefault()))).intValue());
		}
		if (!this.encryptionType.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.ENCRYPTION_TYPE.getAddress(),
					this.encryptionType.orDefault(getEncryptionTypeDefault()));
		}
		if (this.userName.isPresent()) {
			storeBuilder.setValue(Values.USER_NAME.getAddress(), this.userName.get());
		}
		// The password is written only in base64 form under passwordBase64, never under the plain
		// password key, which restore reads only as a fallback.
		if (this.password.isPresent() && includePrivateData) {
			final String passwordBase64 = RfcBaseEncode.encodeToString(
					Buffer.copyOf(PbChars.convertToUtf8(this.password.get())),
					RfcBaseEncoding.BASE64);
			storeBuilder.setValue(Values.PASSWORD_BASE_64.getAddress(), passwordBase64);
		}
		if (this.inStackName.isPresent()) {
			storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), this.inStackName.get());
		}
		if (this.insStackName.isPresent()) {
			storeBuilder.setValue(Values.INS_STACK_NAME.getAddress(), this.insStackName.get());
		}
		// Unknown options are merged last with overwrite set; restore strips every known address
		// from them.
		storeBuilder.merge(this.unknownOptions, true);
		return storeBuilder.build();
	}

	/**
	 * The builder starts with this object's values, so changing one field and building gives a
	 * modified copy while this instance stays as it is.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// The hash is cached lazily; a computed hash of 0 is simply recomputed on each call.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.hostname.hashCode();
			result = prime * result + this.port.hashCode();
			result = prime * result + this.encryptionType.hashCode();
			result = prime * result + this.userName.hashCode();
			result = prime * result + this.password.hashCode();
			result = prime * result + this.inStackName.hashCode();
			result = prime * result + this.insStackName.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		} else if (!(obj instanceof SmtpClientOptions)) {
			return false;
		}
		final SmtpClientOptions other = (SmtpClientOptions) obj;
		// The cached hashes are compared only when both sides have already computed theirs.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.hostname.equals(other.hostname)) {
			return false;
		}
		if (!this.port.equals(other.port)) {
			return false;
		}
		if (!this.encryptionType.equals(other.encryptionType)) {
			return false;
		}
		if (!this.userName.equals(other.userName)) {
			return false;
		}
		// The password takes part in equality even though toString leaves it out.
		if (!this.password.equals(other.password)) {
			return false;
		}
		if (!this.inStackName.equals(other.inStackName)) {
			return false;
		}
		if (!this.insStackName.equals(other.insStackName)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	/**
	 * Omits defaults and the password; unknown options still appear because store always merges
	 * them.
	 */
	@Override
	public String toString() {
		return store(false, false).toString();
	}

	/**
	 * Mutable collector for the option values; each setter returns this for chaining, the Optional
	 * and Defaultable overloads reject null through Arguments.checkNotNull, and the plain-value
	 * overloads wrap the value first.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final SmtpClientOptions source) {
			return new Builder(source);
		}

		/**
		 * Known keys are read into the builder one by one, and an absent value or one that yields
		 * no result leaves that field empty or default. Because every known key is deleted from
		 * the unknown options whether or not its value was used, such an entry is neither set nor
		 * kept, so a later store does not write it back.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			// Starts from the whole store, then the loop below removes the known keys, leaving
			// only the entries no field claims.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Every address in Values is removed, including the plain "password" key.
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			final Optional<String> hostname = store.getValue(Values.HOSTNAME.getAddress());
			if (hostname.isPresent()) {
				builder.setHostname(hostname);
			}
			// Only a port that TcpPort.fromInt returns as present is set; otherwise the port stays
			// default and store later derives it from the encryption type.
			final Optional<TcpPort> port = TcpPort.fromInt(store.getValueInt(Values.PORT.getAddress()));
			if (port.isPresent()) {
				builder.setPort(port.get());
			}
			final Optional<SmtpEncryptionType> encryptionType = SmtpEncryptionType
					.fromString(store.getValue(Values.ENCRYPTION_TYPE.getAddress()));
			if (encryptionType.isPresent()) {
				builder.setEncryptionType(encryptionType.get());
			}
			final Optional<String> userName = store.getValue(Values.USER_NAME.getAddress());
			if (userName.isPresent()) {
				builder.setUserName(userName);
			}
			// passwordBase64 takes precedence: when it is present the plain password key is not
			// consulted, even if the base64 text cannot be decoded and the password therefore
			// stays empty.
			final Optional<String> passwordBase64 = store.getValue(Values.PASSWORD_BASE_64.getAddress());
			if (passwordBase64.isPresent()) {
				try {
					// Reverses the encoding in store: base64 text to bytes, then
					// PbChars.convertFromUtf8 to a String.
					final Buffer buf = RfcBaseDecode.decodeString_(passwordBase64.get(), RfcBaseEncoding.BASE64);
					builder.setPassword(PbChars.convertFromUtf8(buf.toByteArray()));
				} catch (final ParsingException e) {
					// an undecodable password is ignored
				}
			} else {
				// Fallback for stores that carry the password as plain text under the password
				// key; the next store call with private data writes it back as passwordBase64.
				final Optional<String> password = store.getValue(Values.PASSWORD.getAddress());
				if (password.isPresent()) {
					builder.setPassword(password.get());
				}
			}
			// Both stack names go through CsObjectRecordName.fromString, and only a present result
			// is set.
			final Optional<CsObjectRecordName> inStackName = CsObjectRecordName
					.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
			if (inStackName.isPresent()) {
				builder.setInStackName(inStackName);
			}
			final Optional<CsObjectRecordName> insStackName = CsObjectRecordName
					.fromString(store.getValue(Values.INS_STACK_NAME.getAddress()));
			if (insStackName.isPresent()) {
				builder.setInsStackName(insStackName);
			}
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		private Optional<String> hostname;
		private Defaultable<TcpPort> port;
		private Defaultable<SmtpEncryptionType> encryptionType;
		private Optional<String> userName;
		private Optional<String> password;
		private Optional<CsObjectRecordName> inStackName;
		private Optional<CsObjectRecordName> insStackName;
		private Store unknownOptions;

		/**
		 * Initial state matches DEFAULT_INSTANCE: empty Optionals, default port and encryption
		 * type, and the empty store for unknown options.
		 */
		private Builder() {
			this.hostname = Optional.empty();
			this.port = Defaultable.getDefault();
			this.encryptionType = Defaultable.getDefault();
			this.userName = Optional.empty();
			this.password = Optional.empty();
			this.inStackName = Optional.empty();
			this.insStackName = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Shares the source's values; the instance's fields are final and the builder only
		 * reassigns its own fields, so edits here cannot change the source.
		 */
		private Builder(final SmtpClientOptions source) {
			Arguments.checkNotNull(source, "source");
			this.hostname = source.hostname;
			this.port = source.port;
			this.encryptionType = source.encryptionType;
			this.userName = source.userName;
			this.password = source.password;
			this.inStackName = source.inStackName;
			this.insStackName = source.insStackName;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<String> getHostname() {
			return this.hostname;
		}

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

		public Builder setPort(final Defaultable<TcpPort> port) {
			Arguments.checkNotNull(port, "port");
			this.port = port;
			return this;
		}

		public Builder setPort(final TcpPort port) {
			return setPort(Defaultable.of(port));
		}

		/**
		 * Wraps the number through TcpPort.newInstance and then Defaultable.of, so the port is no
		 * longer default and store writes it even without includeDefaults.
		 */
		public Builder setPort(final int port) {
			return setPort(TcpPort.newInstance(port));
		}

		public Defaultable<SmtpEncryptionType> getEncryptionType() {
			return this.encryptionType;
		}

		public Builder setEncryptionType(final Defaultable<SmtpEncryptionType> encryptionType) {
			Arguments.checkNotNull(encryptionType, "encryptionType");
			this.encryptionType = encryptionType;
			return this;
		}

		public Builder setEncryptionType(final SmtpEncryptionType encryptionType) {
			return setEncryptionType(Defaultable.of(encryptionType));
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

		public Optional<CsObjectRecordName> getInStackName() {
			return this.inStackName;
		}

		public Builder setInStackName(final Optional<CsObjectRecordName> inStackName) {
			Arguments.checkNotNull(inStackName, "inStackName");
			this.inStackName = inStackName;
			return this;
		}

		public Builder setInStackName(final CsObjectRecordName inStackName) {
			return setInStackName(Optional.of(inStackName));
		}

		/**
		 * Converts the text with CsObjectRecordName.newInstance, unlike restore, which uses
		 * fromString and skips an empty result.
		 */
		public Builder setInStackName(final String inStackName) {
			return setInStackName(CsObjectRecordName.newInstance(inStackName));
		}

		public Optional<CsObjectRecordName> getInsStackName() {
			return this.insStackName;
		}

		public Builder setInsStackName(final Optional<CsObjectRecordName> insStackName) {
			Arguments.checkNotNull(insStackName, "insStackName");
			this.insStackName = insStackName;
			return this;
		}

		public Builder setInsStackName(final CsObjectRecordName insStackName) {
			return setInsStackName(Optional.of(insStackName));
		}

		public Builder setInsStackName(final String insStackName) {
			return setInsStackName(CsObjectRecordName.newInstance(insStackName));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		/**
		 * Replaces the carried-over entries as a whole; restore fills it with the store minus
		 * every known key.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call creates a new instance from the current field values, so building twice gives
		 * two equal but distinct objects.
		 */
		public SmtpClientOptions build() {
			return new SmtpClientOptions(this);
		}

		/**
		 * Builds first, so the result matches store on the built instance with the same flags.
		 */
		public Store store(final boolean includeDefaults, final boolean includePrivateData) {
			return build().store(includeDefaults, includePrivateData);
		}

		/**
		 * Builder hashing and equality go through a freshly built instance.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		/**
		 * Because equality and hashCode follow the current field values, a builder changed after
		 * being put in a hash-based collection can no longer be found there.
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

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Store keys for each known field; the strings are the persisted names, and every address here
	 * is removed from the unknown options during restore.
	 */
	private static enum Values implements StoreField {

		HOSTNAME("hostName"),
		PORT("port"),
		ENCRYPTION_TYPE("encryptionType"),
		USER_NAME("userName"),
		/**
		 * Read by restore only as a fallback; store never writes this key, and restore still
		 * removes it from the unknown options.
		 */
		PASSWORD("password"),
		PASSWORD_BASE_64("passwordBase64"),
		IN_STACK_NAME("inStackName"),
		INS_STACK_NAME("insStackName");

		/**
		 * Created once when the enum is initialised, so each getAddress call returns the same
		 * StoreAddress.
		 */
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
