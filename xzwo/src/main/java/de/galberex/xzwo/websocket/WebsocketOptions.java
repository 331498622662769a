/*
 * Keeps two optional stack names, an optional directory name and two port numbers with fallbacks
 * as one immutable value, and converts it to and from a Store. Builder creates every instance:
 * empty from newInstance, seeded from copyOf or newBuilder, or read from a Store by restore.
 * restore removes the known keys from its input to leave the unknown options. store writes the
 * known fields before merging those unknown options back, so foreign entries pass through a round
 * trip. Ports travel as plain ints in the Store and as Increment inside this class.
 */
package de.galberex.xzwo.websocket;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.Increment;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Configurable attributes of a {@link WebsocketStack}: the IN and INS stacks and ports it listens
 * on and the directory that authenticates its clients.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class WebsocketOptions {
	/**
	 * The fallbacks 80 and 443 are the standard HTTP and HTTPS ports. store writes them only when
	 * the matching port is unset and includeDefaults is true.
	 */
	private static final Increment PORT_DEFAULT = Increment.valueOf(80);
	private static final Increment TLS_PORT_DEFAULT = Increment.valueOf(443);

	/**
	 * Built from a fresh builder, so every Optional is empty and every Defaultable is unset. It is
	 * declared after the default constants above, which static initialisation needs first.
	 */
	private static final WebsocketOptions DEFAULT_INSTANCE = new WebsocketOptions(Builder.newInstance());

	/**
	 * Returns one shared instance with nothing set; because it is immutable, every caller gets the
	 * same object.
	 */
	public static WebsocketOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Entries that are missing or cannot be used leave their option unset; entries this class does
	 * not know are kept in the unknown options.
	 */
	public static WebsocketOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * This is the fallback store uses for an unset port.
	 */
	public static Increment getPortDefault() {
		return PORT_DEFAULT;
	}

	public static Increment getTlsPortDefault() {
		return TLS_PORT_DEFAULT;
	}

	/**
	 * Each stack name is written to the Store only when present, whatever includeDefaults is.
	 */
	private final Optional<CsObjectRecordName> inStackName;
	private final Optional<CsObjectRecordName> insStackName;
	/**
	 * Unset means the fallback applies. An explicit 80 still counts as set, and store writes it
	 * even with includeDefaults false.
	 */
	private final Defaultable<Increment> port;
	private final Defaultable<Increment> tlsPort;
	private final Optional<CsObjectRecordName> authenticationDirectoryName;
	/**
	 * Holds the entries of a restored Store that match no key in Values.
	 */
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed. Every field is final, so a racing recomputation gives
	 * the same value.
	 */
	private int hash;

	/**
	 * No field is ever null, because builder setters reject null and the builder constructors
	 * start from non-null values.
	 */
	private WebsocketOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.inStackName = builder.inStackName;
		this.insStackName = builder.insStackName;
		this.port = builder.port;
		this.tlsPort = builder.tlsPort;
		this.authenticationDirectoryName = builder.authenticationDirectoryName;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getInStackName() {
		return this.inStackName;
	}

	public Optional<CsObjectRecordName> getInsStackName() {
		return this.insStackName;
	}

	public Defaultable<Increment> getPort() {
		return this.port;
	}

	public Defaultable<Increment> getTlsPort() {
		return this.tlsPort;
	}

	public Optional<CsObjectRecordName> getAuthenticationDirectoryName() {
		return this.authenticationDirectoryName;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * With includeDefaults false only explicitly set options are written. No option here is private
	 * data, so includePrivateData changes nothing.
	 */
	public Store store(final boolean includeDefaults, final boolean includePrivateData) {
		// Example: with only port set to 8080, store(false, any) gives port 8080 alone.
		// store(true, any) also writes tlsPort 443, and unknown options are added in both cases.
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.inStackName.isPresent()) {
			storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), this.inStackName.get());
		}

		if (this.insStackName.isPresent()) {
			storeBuilder.setValue(Values.INS_STACK_NAME.getAddress(), this.insStackName.get());
		}

		if (!this.port.isDefault() || includeDefaults) {
			// intValue turns the Increment into the int that restore later reads back with
			// getValueInt and Increment.fromInt.
			storeBuilder.setValueInt(Values.PORT.getAddress(), this.port.orDefault(getPortDefault()).intValue());
		}

		if (!this.tlsPort.isDefault() || includeDefaults) {
			storeBuilder.setValueInt(Values.TLS_PORT.getAddress(), this.tlsPort.orDefault(getTlsPortDefault()).intValue());
		}

		if (this.authenticationDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.AUTHENTICATION_DIRECTORY_NAME.getAddress(), this.authenticationDirectoryName.get());
		}

		// Merged last, so entries this class does not know survive a restore/store round trip; the
		// known addresses were taken out of them on restore.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Hashes the six fields with a 31-based polynomial in equals' order. A result of 0 is
		// recomputed on every call, with the same outcome.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.inStackName.hashCode();
			result = prime * result + this.insStackName.hashCode();
			result = prime * result + this.port.hashCode();
			result = prime * result + this.tlsPort.hashCode();
			result = prime * result + this.authenticationDirectoryName.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof WebsocketOptions)) {
			return false;
		}
		final WebsocketOptions other = (WebsocketOptions) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		// Fields are non-null and are compared in hashCode's order.
		if (!this.inStackName.equals(other.inStackName)) {
			return false;
		}
		if (!this.insStackName.equals(other.insStackName)) {
			return false;
		}
		if (!this.port.equals(other.port)) {
			return false;
		}
		if (!this.tlsPort.equals(other.tlsPort)) {
			return false;
		}
		if (!this.authenticationDirectoryName.equals(other.authenticationDirectoryName)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Passes false for includeDefaults, so the text leaves out fallback ports that were never
		// set.
		return store(false, false).toString();
	}

	/**
	 * A mutable holder of the same six fields. Setters reject null and return the builder, and
	 * each build() call returns a new object.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final WebsocketOptions source) {
			return new Builder(source);
		}

		/**
		 * Example: a store holding port 8443 and an extra key "extra" yields a builder with port
		 * 8443 set and unknown options holding only "extra".
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The unknown options start as the whole store; every known address is taken out, so only
			// entries this class does not handle remain.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Known keys are deleted even when their value later fails to parse, so such a value
			// is neither set nor kept.
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			// Stores declares no constants, so this loop deletes nothing.
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			{
				final Optional<CsObjectRecordName> inStackName$ = CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
				if (inStackName$.isPresent()) {
					builder.setInStackName(inStackName$);
				}
			}

			{
				final Optional<CsObjectRecordName> insStackName$ = CsObjectRecordName.fromString(store.getValue(Values.INS_STACK_NAME.getAddress()));
				if (insStackName$.isPresent()) {
					builder.setInsStackName(insStackName$);
				}
			}

			{
				// getValueInt's result goes to Increment.fromInt, and only a present Increment is
				// set. A missing or unusable port leaves the field unset, and store then falls
				// back to 80.
				final Optional<Increment> port$ = Increment.fromInt(store.getValueInt(Values.PORT.getAddress()));
				if (port$.isPresent()) {
					builder.setPort(port$.get());
				}
			}

			{
				final Optional<Increment> tlsPort$ = Increment.fromInt(store.getValueInt(Values.TLS_PORT.getAddress()));
				if (tlsPort$.isPresent()) {
					builder.setTlsPort(tlsPort$.get());
				}
			}

			{
				final Optional<CsObjectRecordName> authenticationDirectoryName$ = CsObjectRecordName.fromString(store.getValue(Values.AUTHENTICATION_DIRECTORY_NAME.getAddress()));
				if (authenticationDirectoryName$.isPresent()) {
					builder.setAuthenticationDirectoryName(authenticationDirectoryName$);
				}
			}

			// Holds only the foreign entries left after the deletions above.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Optional<CsObjectRecordName> inStackName;
		private Optional<CsObjectRecordName> insStackName;
		private Defaultable<Increment> port;
		private Defaultable<Increment> tlsPort;
		private Optional<CsObjectRecordName> authenticationDirectoryName;
		private Store unknownOptions;

		/**
		 * This is the starting state for newInstance and DEFAULT_INSTANCE: names empty, ports
		 * unset and unknown options the empty Store.
		 */
		private Builder() {
			this.inStackName = Optional.empty();
			this.insStackName = Optional.empty();
			this.port = Defaultable.getDefault();
			this.tlsPort = Defaultable.getDefault();
			this.authenticationDirectoryName = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Takes the source's references; setters replace rather than change them, so edits here
		 * never reach the source.
		 */
		private Builder(final WebsocketOptions source) {
			checkNotNull(source, "source");
			this.inStackName = source.inStackName;
			this.insStackName = source.insStackName;
			this.port = source.port;
			this.tlsPort = source.tlsPort;
			this.authenticationDirectoryName = source.authenticationDirectoryName;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getInStackName() {
			return this.inStackName;
		}

		public Builder setInStackName(final Optional<CsObjectRecordName> inStackName) {
			checkNotNull(inStackName, "inStackName");
			this.inStackName = inStackName;
			return this;
		}

		public Builder setInStackName(final CsObjectRecordName inStackName) {
			return setInStackName(Optional.of(inStackName));
		}

		public Builder setInStackName(final String inStackName) {
			return setInStackName(CsObjectRecordName.newInstance(inStackName));
		}

		public Optional<CsObjectRecordName> getInsStackName() {
			return this.insStackName;
		}

		public Builder setInsStackName(final Optional<CsObjectRecordName> insStackName) {
			checkNotNull(insStackName, "insStackName");
			this.insStackName = insStackName;
			return this;
		}

		public Builder setInsStackName(final CsObjectRecordName insStackName) {
			return setInsStackName(Optional.of(insStackName));
		}

		public Builder setInsStackName(final String insStackName) {
			return setInsStackName(CsObjectRecordName.newInstance(insStackName));
		}

		public Defaultable<Increment> getPort() {
			return this.port;
		}

		/**
		 * Only this overload can return the port to unset, by passing Defaultable.getDefault().
		 */
		public Builder setPort(final Defaultable<Increment> port) {
			checkNotNull(port, "port");
			this.port = port;
			return this;
		}

		/**
		 * Wraps the port in Defaultable.of, so it counts as set even when it equals 80.
		 */
		public Builder setPort(final Increment port) {
			return setPort(Defaultable.of(port));
		}

		/**
		 * Converts the int with Increment.valueOf, then goes through the Increment overload.
		 */
		public Builder setPort(final int port) {
			return setPort(Increment.valueOf(port));
		}

		public Defaultable<Increment> getTlsPort() {
			return this.tlsPort;
		}

		public Builder setTlsPort(final Defaultable<Increment> tlsPort) {
			checkNotNull(tlsPort, "tlsPort");
			this.tlsPort = tlsPort;
			return this;
		}

		public Builder setTlsPort(final Increment tlsPort) {
			return setTlsPort(Defaultable.of(tlsPort));
		}

		public Builder setTlsPort(final int tlsPort) {
			return setTlsPort(Increment.valueOf(tlsPort));
		}

		public Optional<CsObjectRecordName> getAuthenticationDirectoryName() {
			return this.authenticationDirectoryName;
		}

		/**
		 * Passing Optional.empty() here is how the directory name is cleared.
		 */
		public Builder setAuthenticationDirectoryName(final Optional<CsObjectRecordName> authenticationDirectoryName) {
			checkNotNull(authenticationDirectoryName, "authenticationDirectoryName");
			this.authenticationDirectoryName = authenticationDirectoryName;
			return this;
		}

		public Builder setAuthenticationDirectoryName(final CsObjectRecordName authenticationDirectoryName) {
			return setAuthenticationDirectoryName(Optional.of(authenticationDirectoryName));
		}

		public Builder setAuthenticationDirectoryName(final String authenticationDirectoryName) {
			return setAuthenticationDirectoryName(CsObjectRecordName.newInstance(authenticationDirectoryName));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call returns a fresh object with its own empty hash cache.
		 */
		public WebsocketOptions build() {
			return new WebsocketOptions(this);
		}

		/**
		 * Builds a throwaway options object just to serialise it.
		 */
		public Store store(final boolean includeDefaults, final boolean includePrivateData) {
			return build().store(includeDefaults, includePrivateData);
		}

		/**
		 * Hash, equality and text go through build(), so two builders are equal when they would build
		 * equal options.
		 */
		@Override
		public int hashCode() {
			// Every call builds a new object, so all fields are hashed again each time.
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
	 * Store keys of plain values.
	 */
	private enum Values implements StoreField {
		/**
		 * These strings are the Store keys for both directions. Renaming one leaves entries stored
		 * under the old key unread, and they then land in the unknown options.
		 */
		IN_STACK_NAME("inStackName"),
		INS_STACK_NAME("insStackName"),
		PORT("port"),
		TLS_PORT("tlsPort"),
		AUTHENTICATION_DIRECTORY_NAME("authenticationDirectoryName")
		;

		private final StoreAddress address;

		private Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Store keys of nested sub-stores.
	 */
	private enum Stores implements StoreField {
		/**
		 * Has no constants, so there are no nested sub-store options.
		 */
		;

		private final StoreAddress address;

		private Stores(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
