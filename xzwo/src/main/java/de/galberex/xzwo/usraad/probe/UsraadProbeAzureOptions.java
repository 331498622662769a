/*
 * Holds an immutable set of probe settings: seven optional nested option objects, a defaultable
 * mode, an optional tel address, an optional username and device id, and a connect-second count.
 * Instances come only from the nested Builder. The Builder starts from empty optionals, the
 * default mode and a count of 15, and build() freezes its current values, while newBuilder()
 * copies an instance back into a Builder for changes. store() writes only present or non-default
 * values into a Store under the names in the Values and Stores enums, and Builder.restore reads
 * those same names back, so the two must agree on addresses. equals and hashCode cover all twelve
 * fields, and the hash is cached after its first computation.
 */
package de.galberex.xzwo.usraad.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.msgraph.client.MsgraphClientOptions;
import de.galberex.xzwo.oauth.client.OauthClientOptions;
import de.galberex.xzwo.tel.TelAddress;
import de.galberex.xzwo.usraad.UsraadOptions;

public final class UsraadProbeAzureOptions {

	/**
	 * store() leaves maxConnectSeconds out whenever it equals this value, and restore falls back
	 * to it when the entry is absent. Changing it therefore changes what every store written
	 * without the entry restores to: for example, a saved default instance would restore with the
	 * new value rather than 15.
	 */
	private static final Count MAX_CONNECT_SECONDS_INIT_VALUE = Count.valueOf(15);
	/**
	 * Used in place of an unset mode: store() substitutes it only when includeDefaults is true,
	 * and getModeDefault() hands it to callers who need a concrete mode.
	 */
	private static final UsraadProbeMode MODE_DEFAULT = UsraadProbeMode.TEL_ADDRESS;
	/**
	 * Must stay below MAX_CONNECT_SECONDS_INIT_VALUE, because statics run in textual order and the
	 * Builder's field initializer reads that constant. Declared earlier, the builder would still
	 * see null, and this instance would hold a null count.
	 */
	private static final UsraadProbeAzureOptions DEFAULT_INSTANCE = new UsraadProbeAzureOptions(Builder.newInstance());

	public static UsraadProbeAzureOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static UsraadProbeMode getModeDefault() {
		return MODE_DEFAULT;
	}

	/**
	 * Shortcut for Builder.restore followed by build(), so the same rules apply to absent,
	 * unparsable or failing entries.
	 */
	public static UsraadProbeAzureOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	public Optional<UsraadOptions> getUsraadOptions() {
		return this.usraadOptions;
	}

	public Optional<MsgraphClientOptions> getMsgraphClientOptions() {
		return this.msgraphClientOptions;
	}

	public Optional<OauthClientOptions> getOauthClientOptions() {
		return this.oauthClientOptions;
	}

	public Optional<HttpClientOptions> getHttpClientOptions() {
		return this.httpClientOptions;
	}

	public Optional<InsStackOptions> getInsStackOptions() {
		return this.insStackOptions;
	}

	public Optional<CryX509StackOptions> getCryX509StackOptions() {
		return this.cryX509StackOptions;
	}

	public Optional<InOptions> getInStackOptions() {
		return this.inStackOptions;
	}

	/**
	 * May be in its default state; combine with getModeDefault() to get the mode that is actually
	 * in effect.
	 */
	public Defaultable<UsraadProbeMode> getMode() {
		return this.mode;
	}

	public Optional<TelAddress> getTelAddress() {
		return this.telAddress;
	}

	public Optional<String> getUsername() {
		return this.username;
	}

	public Optional<String> getDeviceId() {
		return this.deviceId;
	}

	public Count getMaxConnectSeconds() {
		return this.maxConnectSeconds;
	}

	/**
	 * includeDefaults is passed down to every nested options object, but includePrivateData
	 * reaches only the oauth client and cry X509 stack options. Absent optionals write nothing at
	 * all. For the default instance, store(false, false) yields an empty store, and store(true,
	 * false) yields only the mode entry holding MODE_DEFAULT.
	 */
	public Store store(final boolean includeDefaults, final boolean includePrivateData) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (this.usraadOptions.isPresent()) {
			storeBuilder.setStore(Stores.USRAAD_OPTIONS.getAddress(),
					this.usraadOptions.get().store(includeDefaults));
		}
		if (this.msgraphClientOptions.isPresent()) {
			storeBuilder.setStore(Stores.MSGRAPH_CLIENT_OPTIONS.getAddress(),
					this.msgraphClientOptions.get().store(includeDefaults));
		}
		if (this.oauthClientOptions.isPresent()) {
			storeBuilder.setStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress(),
					this.oauthClientOptions.get().store(includeDefaults, includePrivateData));
		}
		if (this.httpClientOptions.isPresent()) {
			storeBuilder.setStore(Stores.HTTP_CLIENT_OPTIONS.getAddress(),
					this.httpClientOptions.get().store(includeDefaults));
		}
		if (this.insStackOptions.isPresent()) {
			storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(),
					this.insStackOptions.get().store(includeDefaults));
		}
		if (this.cryX509StackOptions.isPresent()) {
			storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(),
					this.cryX509StackOptions.get().store(includeDefaults, includePrivateData));
		}
		if (this.inStackOptions.isPresent()) {
			storeBuilder.setStore(Stores.IN_STACK_OPTIONS.getAddress(),
					this.inStackOptions.get().store(includeDefaults));
		}
		// An explicitly set mode is always written. An unset mode is written, as MODE_DEFAULT,
		// only when includeDefaults asks for it.
		if (!this.mode.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.MODE.getAddress(), this.mode.orDefault(getModeDefault()));
		}
		if (this.telAddress.isPresent()) {
			// TelAddress.store() takes no flags, so includeDefaults and includePrivateData have no
			// effect on this nested store.
			storeBuilder.setStore(Stores.TEL_ADDRESS.getAddress(), this.telAddress.get().store());
		}
		if (this.username.isPresent()) {
			storeBuilder.setValue(Values.USERNAME.getAddress(), this.username.get());
		}
		if (this.deviceId.isPresent()) {
			storeBuilder.setValue(Values.DEVICE_ID.getAddress(), this.deviceId.get());
		}
		// Unlike mode, this ignores includeDefaults: a count of 15 is never written, even when
		// includeDefaults is true, and restore supplies it again on the way back.
		if (!this.maxConnectSeconds.equals(MAX_CONNECT_SECONDS_INIT_VALUE)) {
			storeBuilder.setValueInt(Values.MAX_CONNECT_SECONDS.getAddress(), this.maxConnectSeconds.intValue());
		}
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// A zero hash means not yet computed. If the real hash happens to be 0, it is recomputed
		// on each call, which is harmless because every field is final and the result is the same
		// each time.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.usraadOptions.hashCode();
			result = prime * result + this.msgraphClientOptions.hashCode();
			result = prime * result + this.oauthClientOptions.hashCode();
			result = prime * result + this.httpClientOptions.hashCode();
			result = prime * result + this.insStackOptions.hashCode();
			result = prime * result + this.cryX509StackOptions.hashCode();
			result = prime * result + this.inStackOptions.hashCode();
			result = prime * result + this.mode.hashCode();
			result = prime * result + this.telAddress.hashCode();
			result = prime * result + this.username.hashCode();
			result = prime * result + this.deviceId.hashCode();
			result = prime * result + this.maxConnectSeconds.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof UsraadProbeAzureOptions)) {
			return false;
		}
		final UsraadProbeAzureOptions other = (UsraadProbeAzureOptions) obj;
		// Quick rejection when both hashes are already cached and differ. This holds only because
		// hashCode is built from exactly the fields compared below.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.usraadOptions.equals(other.usraadOptions)) {
			return false;
		}
		if (!this.msgraphClientOptions.equals(other.msgraphClientOptions)) {
			return false;
		}
		if (!this.oauthClientOptions.equals(other.oauthClientOptions)) {
			return false;
		}
		if (!this.httpClientOptions.equals(other.httpClientOptions)) {
			return false;
		}
		if (!this.insStackOptions.equals(other.insStackOptions)) {
			return false;
		}
		if (!this.cryX509StackOptions.equals(other.cryX509StackOptions)) {
			return false;
		}
		if (!this.inStackOptions.equals(other.inStackOptions)) {
			return false;
		}
		if (!this.mode.equals(other.mode)) {
			return false;
		}
		if (!this.telAddress.equals(other.telAddress)) {
			return false;
		}
		if (!this.username.equals(other.username)) {
			return false;
		}
		if (!this.deviceId.equals(other.deviceId)) {
			return false;
		}
		if (!this.maxConnectSeconds.equals(other.maxConnectSeconds)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Defaults are omitted and private data is excluded, so the text never carries what
		// includePrivateData would add, and the default instance prints as an empty store.
		return store(false, false).toString();
	}

	/**
	 * Copies the builder's references, so later setter calls on the builder do not affect this
	 * instance. Every field is non-null because the builder's initializers and setters never allow
	 * null, and equals and hashCode call methods on every field without checking.
	 */
	private UsraadProbeAzureOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.usraadOptions = builder.usraadOptions;
		this.msgraphClientOptions = builder.msgraphClientOptions;
		this.oauthClientOptions = builder.oauthClientOptions;
		this.httpClientOptions = builder.httpClientOptions;
		this.insStackOptions = builder.insStackOptions;
		this.cryX509StackOptions = builder.cryX509StackOptions;
		this.inStackOptions = builder.inStackOptions;
		this.mode = builder.mode;
		this.telAddress = builder.telAddress;
		this.username = builder.username;
		this.deviceId = builder.deviceId;
		this.maxConnectSeconds = builder.maxConnectSeconds;
	}

	private final Optional<UsraadOptions> usraadOptions;
	private final Optional<MsgraphClientOptions> msgraphClientOptions;
	private final Optional<OauthClientOptions> oauthClientOptions;
	private final Optional<HttpClientOptions> httpClientOptions;
	private final Optional<InsStackOptions> insStackOptions;
	private final Optional<CryX509StackOptions> cryX509StackOptions;
	private final Optional<InOptions> inStackOptions;
	private final Defaultable<UsraadProbeMode> mode;
	private final Optional<TelAddress> telAddress;
	private final Optional<String> username;
	private final Optional<String> deviceId;
	private final Count maxConnectSeconds;
	/**
	 * Lazily filled cache for hashCode; not final, and kept out of equals.
	 */
	private int hash;

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * The new builder starts with the same field references as the source, so changing the
		 * builder leaves the source unchanged.
		 */
		public static Builder copyOf(final UsraadProbeAzureOptions source) {
			return new Builder(source);
		}

		/**
		 * Each entry is read independently, and any entry that is absent keeps the builder's
		 * initial value. Only a failing TelAddress restore is caught; exceptions from the other
		 * restore calls reach the caller.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = Builder.newInstance();
			final Optional<Store> usraadOptionsStore = store.getStore(Stores.USRAAD_OPTIONS.getAddress());
			if (usraadOptionsStore.isPresent()) {
				builder.setUsraadOptions(UsraadOptions.restore(usraadOptionsStore.get()));
			}
			final Optional<Store> msgraphClientOptionsStore = store.getStore(Stores.MSGRAPH_CLIENT_OPTIONS.getAddress());
			if (msgraphClientOptionsStore.isPresent()) {
				builder.setMsgraphClientOptions(MsgraphClientOptions.restore(msgraphClientOptionsStore.get()));
			}
			final Optional<Store> oauthClientOptionsStore = store.getStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress());
			if (oauthClientOptionsStore.isPresent()) {
				builder.setOauthClientOptions(OauthClientOptions.restore(oauthClientOptionsStore.get()));
			}
			final Optional<Store> httpClientOptionsStore = store.getStore(Stores.HTTP_CLIENT_OPTIONS.getAddress());
			if (httpClientOptionsStore.isPresent()) {
				builder.setHttpClientOptions(HttpClientOptions.restore(httpClientOptionsStore.get()));
			}
			final Optional<Store> insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
			if (insStackOptionsStore.isPresent()) {
				builder.setInsStackOptions(InsStackOptions.restore(insStackOptionsStore.get()));
			}
			final Optional<Store> cryX509StackOptionsStore = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
			if (cryX509StackOptionsStore.isPresent()) {
				builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
			}
			final Optional<Store> inStackOptionsStore = store.getStore(Stores.IN_STACK_OPTIONS.getAddress());
			if (inStackOptionsStore.isPresent()) {
				builder.setInStackOptions(InOptions.restore(inStackOptionsStore.get()));
			}
			// fromString receives the possibly empty value from the store. When it yields no mode,
			// the builder's mode stays in its default state, so store() will again omit it unless
			// includeDefaults is set.
			final Optional<UsraadProbeMode> mode = UsraadProbeMode.fromString(store.getValue(Values.MODE.getAddress()));
			if (mode.isPresent()) {
				builder.setMode(mode.get());
			}
			final Optional<Store> telAddressStore = store.getStore(Stores.TEL_ADDRESS.getAddress());
			if (telAddressStore.isPresent()) {
				// A tel address that cannot be restored is dropped rather than failing the whole
				// restore, leaving telAddress empty as if the entry were missing.
				try {
					builder.setTelAddress(TelAddress.restore(telAddressStore.get()));
				} catch (final PbRestorationException e) {
					// ignore
				}
			}
			final Optional<String> username = store.getValue(Values.USERNAME.getAddress());
			if (username.isPresent()) {
				// Hands the Optional itself to the Optional overload, which stores it unchanged.
				builder.setUsername(username);
			}
			final Optional<String> deviceId = store.getValue(Values.DEVICE_ID.getAddress());
			if (deviceId.isPresent()) {
				builder.setDeviceId(deviceId);
			}
			// If getValueInt or Count.fromInt yields nothing, maxConnectSeconds keeps its initial
			// 15, which matches store() never writing that value.
			final Optional<Count> maxConnectSeconds = Count.fromInt(store.getValueInt(Values.MAX_CONNECT_SECONDS.getAddress()));
			if (maxConnectSeconds.isPresent()) {
				builder.setMaxConnectSeconds(maxConnectSeconds.get());
			}
			return builder;
		}

		public Optional<UsraadOptions> getUsraadOptions() {
			return this.usraadOptions;
		}

		/**
		 * Rejects a null wrapper but accepts Optional.empty(), which clears the setting so store()
		 * omits it. The same pattern holds for every Optional setter below.
		 */
		public Builder setUsraadOptions(final Optional<UsraadOptions> usraadOptions) {
			Arguments.checkNotNull(usraadOptions, "usraadOptions");
			this.usraadOptions = usraadOptions;
			return this;
		}

		/**
		 * Wraps the value with Optional.of; use the Optional overload to clear the setting
		 * instead.
		 */
		public Builder setUsraadOptions(final UsraadOptions usraadOptions) {
			return setUsraadOptions(Optional.of(usraadOptions));
		}

		public Optional<MsgraphClientOptions> getMsgraphClientOptions() {
			return this.msgraphClientOptions;
		}

		public Builder setMsgraphClientOptions(final Optional<MsgraphClientOptions> msgraphClientOptions) {
			Arguments.checkNotNull(msgraphClientOptions, "msgraphClientOptions");
			this.msgraphClientOptions = msgraphClientOptions;
			return this;
		}

		public Builder setMsgraphClientOptions(final MsgraphClientOptions msgraphClientOptions) {
			return setMsgraphClientOptions(Optional.of(msgraphClientOptions));
		}

		public Optional<OauthClientOptions> getOauthClientOptions() {
			return this.oauthClientOptions;
		}

		public Builder setOauthClientOptions(final Optional<OauthClientOptions> oauthClientOptions) {
			Arguments.checkNotNull(oauthClientOptions, "oauthClientOptions");
			this.oauthClientOptions = oauthClientOptions;
			return this;
		}

		public Builder setOauthClientOptions(final OauthClientOptions oauthClientOptions) {
			return setOauthClientOptions(Optional.of(oauthClientOptions));
		}

		public Optional<HttpClientOptions> getHttpClientOptions() {
			return this.httpClientOptions;
		}

		public Builder setHttpClientOptions(final Optional<HttpClientOptions> httpClientOptions) {
			Arguments.checkNotNull(httpClientOptions, "httpClientOptions");
			this.httpClientOptions = httpClientOptions;
			return this;
		}

		public Builder setHttpClientOptions(final HttpClientOptions httpClientOptions) {
			return setHttpClientOptions(Optional.of(httpClientOptions));
		}

		public Optional<InsStackOptions> getInsStackOptions() {
			return this.insStackOptions;
		}

		public Builder setInsStackOptions(final Optional<InsStackOptions> insStackOptions) {
			Arguments.checkNotNull(insStackOptions, "insStackOptions");
			this.insStackOptions = insStackOptions;
			return this;
		}

		public Builder setInsStackOptions(final InsStackOptions insStackOptions) {
			return setInsStackOptions(Optional.of(insStackOptions));
		}

		public Optional<CryX509StackOptions> getCryX509StackOptions() {
			return this.cryX509StackOptions;
		}

		public Builder setCryX509StackOptions(final Optional<CryX509StackOptions> cryX509StackOptions) {
			Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
			this.cryX509StackOptions = cryX509StackOptions;
			return this;
		}

		public Builder setCryX509StackOptions(final CryX509StackOptions cryX509StackOptions) {
			return setCryX509StackOptions(Optional.of(cryX509StackOptions));
		}

		public Optional<InOptions> getInStackOptions() {
			return this.inStackOptions;
		}

		public Builder setInStackOptions(final Optional<InOptions> inStackOptions) {
			Arguments.checkNotNull(inStackOptions, "inStackOptions");
			this.inStackOptions = inStackOptions;
			return this;
		}

		public Builder setInStackOptions(final InOptions inStackOptions) {
			return setInStackOptions(Optional.of(inStackOptions));
		}

		public Defaultable<UsraadProbeMode> getMode() {
			return this.mode;
		}

		/**
		 * Passing Defaultable.getDefault() returns the mode to its unset state, which is different
		 * from explicitly setting MODE_DEFAULT: only an explicitly set mode is written by
		 * store(false, ...).
		 */
		public Builder setMode(final Defaultable<UsraadProbeMode> mode) {
			Arguments.checkNotNull(mode, "mode");
			this.mode = mode;
			return this;
		}

		public Builder setMode(final UsraadProbeMode mode) {
			return setMode(Defaultable.of(mode));
		}

		public Optional<TelAddress> getTelAddress() {
			return this.telAddress;
		}

		public Builder setTelAddress(final Optional<TelAddress> telAddress) {
			Arguments.checkNotNull(telAddress, "telAddress");
			this.telAddress = telAddress;
			return this;
		}

		public Builder setTelAddress(final TelAddress telAddress) {
			return setTelAddress(Optional.of(telAddress));
		}

		public Optional<String> getUsername() {
			return this.username;
		}

		public Builder setUsername(final Optional<String> username) {
			Arguments.checkNotNull(username, "username");
			this.username = username;
			return this;
		}

		public Builder setUsername(final String username) {
			return setUsername(Optional.of(username));
		}

		public Optional<String> getDeviceId() {
			return this.deviceId;
		}

		public Builder setDeviceId(final Optional<String> deviceId) {
			Arguments.checkNotNull(deviceId, "deviceId");
			this.deviceId = deviceId;
			return this;
		}

		public Builder setDeviceId(final String deviceId) {
			return setDeviceId(Optional.of(deviceId));
		}

		public Count getMaxConnectSeconds() {
			return this.maxConnectSeconds;
		}

		public Builder setMaxConnectSeconds(final Count maxConnectSeconds) {
			Arguments.checkNotNull(maxConnectSeconds, "maxConnectSeconds");
			this.maxConnectSeconds = maxConnectSeconds;
			return this;
		}

		/**
		 * Converts through Count.valueOf, the same conversion that produces the initial value of
		 * 15.
		 */
		public Builder setMaxConnectSeconds(final int maxConnectSeconds) {
			return setMaxConnectSeconds(Count.valueOf(maxConnectSeconds));
		}

		/**
		 * Each call creates a new instance from the builder's current values. The builder stays
		 * usable, and later changes do not reach instances built earlier.
		 */
		public UsraadProbeAzureOptions build() {
			return new UsraadProbeAzureOptions(this);
		}

		public Store store(final boolean includeDefaults, final boolean includePrivateData) {
			// Builds a temporary instance on each call, so the output reflects the builder's state
			// at that moment.
			return build().store(includeDefaults, includePrivateData);
		}

		@Override
		public int hashCode() {
			// Builds a full instance on every call, so the result follows the builder's current
			// values. A builder changed after being put into a hash-based collection will no
			// longer be found there.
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
			// Two builders are equal when instances built from their current values are equal,
			// regardless of how those values were set.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

		/**
		 * Leaves every field at its initializer below, which gives the state that
		 * getDefaultInstance() reflects.
		 */
		private Builder() {
		}

		private Builder(final UsraadProbeAzureOptions source) {
			Arguments.checkNotNull(source, "source");
			this.usraadOptions = source.usraadOptions;
			this.msgraphClientOptions = source.msgraphClientOptions;
			this.oauthClientOptions = source.oauthClientOptions;
			this.httpClientOptions = source.httpClientOptions;
			this.insStackOptions = source.insStackOptions;
			this.cryX509StackOptions = source.cryX509StackOptions;
			this.inStackOptions = source.inStackOptions;
			this.mode = source.mode;
			this.telAddress = source.telAddress;
			this.username = source.username;
			this.deviceId = source.deviceId;
			this.maxConnectSeconds = source.maxConnectSeconds;
		}

		/**
		 * These initializers define the unset state that store() omits and restore falls back to.
		 * Each one is non-null, which the instance's equals and hashCode depend on.
		 */
		private Optional<UsraadOptions> usraadOptions = Optional.empty();
		private Optional<MsgraphClientOptions> msgraphClientOptions = Optional.empty();
		private Optional<OauthClientOptions> oauthClientOptions = Optional.empty();
		private Optional<HttpClientOptions> httpClientOptions = Optional.empty();
		private Optional<InsStackOptions> insStackOptions = Optional.empty();
		private Optional<CryX509StackOptions> cryX509StackOptions = Optional.empty();
		private Optional<InOptions> inStackOptions = Optional.empty();
		private Defaultable<UsraadProbeMode> mode = Defaultable.getDefault();
		private Optional<TelAddress> telAddress = Optional.empty();
		private Optional<String> username = Optional.empty();
		private Optional<String> deviceId = Optional.empty();
		/**
		 * Reads the outer class's static, so it relies on MAX_CONNECT_SECONDS_INIT_VALUE being
		 * initialized before DEFAULT_INSTANCE is built.
		 */
		private Count maxConnectSeconds = MAX_CONNECT_SECONDS_INIT_VALUE;

	}

	/**
	 * Key names for plain entries. store() and restore both use these addresses, so renaming a key
	 * makes restore miss entries written under the old name.
	 */
	private static enum Values implements StoreField {

		MODE("mode"),
		USERNAME("username"),
		DEVICE_ID("deviceId"),
		MAX_CONNECT_SECONDS("maxConnectSeconds");

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			// Each constant builds its StoreAddress once, when the enum initializes, and
			// getAddress() returns that same object on every call.
			this.address = StoreAddress.newInstance(address);
		}

		private final StoreAddress address;

	}

	/**
	 * Key names for nested stores. Each nested object is written and read as a whole sub-store
	 * under its key, by its own store and restore methods.
	 */
	private static enum Stores implements StoreField {

		USRAAD_OPTIONS("usraadOptions"),
		MSGRAPH_CLIENT_OPTIONS("msgraphClientOptions"),
		OAUTH_CLIENT_OPTIONS("oauthClientOptions"),
		HTTP_CLIENT_OPTIONS("httpClientOptions"),
		INS_STACK_OPTIONS("insStackOptions"),
		CRY_X509_STACK_OPTIONS("cryX509StackOptions"),
		IN_STACK_OPTIONS("inStackOptions"),
		TEL_ADDRESS("telAddress");

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		private final StoreAddress address;

	}

}
