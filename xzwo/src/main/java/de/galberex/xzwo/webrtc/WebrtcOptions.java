/*
 * Keeps three optional record names and three enum settings, each with a fixed fallback, as one
 * immutable value, and converts it to and from a Store. Every instance comes from Builder:
 * newInstance starts with nothing set, copyOf and newBuilder start from an existing value, and
 * restore reads a Store. Builder.restore takes the known keys out of its input to form the unknown
 * options. store writes the known fields and then merges those unknown options back, so foreign
 * entries survive a round trip. The private Values enum supplies every key used in both
 * directions.
 */
package de.galberex.xzwo.webrtc;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Configurable attributes of a {@link WebrtcStack}: the websocket stack it serves on, the user
 * directory and HTTP client it uses, and how it assigns, listens and notifies.
 * <p>
 * This object is immutable. To change values use {@link #newBuilder()}.
 */
public final class WebrtcOptions {

	/**
	 * Built from a fresh builder, so every Optional is empty and every Defaultable is unset.
	 */
	private static final WebrtcOptions DEFAULT_INSTANCE = new WebrtcOptions(Builder.newInstance());

	/**
	 * Returns one shared instance with nothing set; because the class is immutable, every caller
	 * can be handed the same object.
	 */
	public static WebrtcOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Entries that are missing or cannot be used leave their option unset; entries this class does
	 * not know are kept in the unknown options.
	 */
	public static WebrtcOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * This is the fallback that store writes for an unset assign mode when defaults are included;
	 * the field itself stays unset.
	 */
	public static WebrtcAssignMode getAssignModeDefault() {
		return WebrtcAssignMode.NUMBER;
	}

	/**
	 * Plays the same role for the listen strategy: store uses it only when the field is unset and
	 * includeDefaults is true.
	 */
	public static WebrtcListenStrategy getListenStrategyDefault() {
		return WebrtcListenStrategy.REPLACE_EXISTING;
	}

	/**
	 * Plays the same role for notification messaging; NONE is what an unset field is written as
	 * when defaults are included.
	 */
	public static WebrtcNotificationMessaging getNotificationMessagingDefault() {
		return WebrtcNotificationMessaging.NONE;
	}

	/**
	 * Name of the websocket stack the clients connect through.
	 */
	private final Optional<CsObjectRecordName> backendName;
	/**
	 * An empty name leaves its key out of store's output entirely, whatever includeDefaults is.
	 */
	private final Optional<CsObjectRecordName> usrDirectoryName;
	private final Optional<CsObjectRecordName> httpClientName;
	/**
	 * Unset means store takes getAssignModeDefault. An explicitly set NUMBER is still written with
	 * includeDefaults false, but an unset one is not.
	 */
	private final Defaultable<WebrtcAssignMode> assignMode;
	private final Defaultable<WebrtcListenStrategy> listenStrategy;
	private final Defaultable<WebrtcNotificationMessaging> notificationMessaging;
	/**
	 * Holds the entries of a restored Store that match no key in Values; a fresh builder leaves it
	 * as the empty Store.
	 */
	private final Store unknownOptions;

	/**
	 * Cached hash; 0 means not yet computed. Every field is final, so a racing recomputation gives
	 * the same value.
	 */
	private int hash;

	/**
	 * No field is ever null, because the builder constructors start from non-null values and every
	 * builder setter rejects null. Builder setters replace references, so builder changes after
	 * build() never reach this object.
	 */
	private WebrtcOptions(final Builder builder) {
		checkNotNull(builder, "builder");
		this.backendName = builder.backendName;
		this.usrDirectoryName = builder.usrDirectoryName;
		this.httpClientName = builder.httpClientName;
		this.assignMode = builder.assignMode;
		this.listenStrategy = builder.listenStrategy;
		this.notificationMessaging = builder.notificationMessaging;
		this.unknownOptions = builder.unknownOptions;
	}

	public Optional<CsObjectRecordName> getBackendName() {
		return this.backendName;
	}

	public Optional<CsObjectRecordName> getUsrDirectoryName() {
		return this.usrDirectoryName;
	}

	public Optional<CsObjectRecordName> getHttpClientName() {
		return this.httpClientName;
	}

	public Defaultable<WebrtcAssignMode> getAssignMode() {
		return this.assignMode;
	}

	public Defaultable<WebrtcListenStrategy> getListenStrategy() {
		return this.listenStrategy;
	}

	public Defaultable<WebrtcNotificationMessaging> getNotificationMessaging() {
		return this.notificationMessaging;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * With includeDefaults false only explicitly set options are written; names are written only
	 * when present.
	 */
	public Store store(final boolean includeDefaults) {
		// Example: with only backendName set and includeDefaults true, the result holds
		// backendName plus assignMode NUMBER, listenStrategy REPLACE_EXISTING and
		// notificationMessaging NONE. With includeDefaults false it holds backendName alone, plus
		// any unknown options.
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.backendName.isPresent()) {
			storeBuilder.setValue(Values.BACKEND_NAME.getAddress(), this.backendName.get());
		}

		if (this.usrDirectoryName.isPresent()) {
			storeBuilder.setValue(Values.USR_DIRECTORY_NAME.getAddress(), this.usrDirectoryName.get());
		}

		if (this.httpClientName.isPresent()) {
			storeBuilder.setValue(Values.HTTP_CLIENT_NAME.getAddress(), this.httpClientName.get());
		}

		// orDefault yields the set value, or the fallback when the field is unset; the fallback is
		// reached here only when includeDefaults is true.
		if (!this.assignMode.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.ASSIGN_MODE.getAddress(), this.assignMode.orDefault(getAssignModeDefault()));
		}

		if (!this.listenStrategy.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.LISTEN_STRATEGY.getAddress(), this.listenStrategy.orDefault(getListenStrategyDefault()));
		}

		if (!this.notificationMessaging.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.NOTIFICATION_MESSAGING.getAddress(), this.notificationMessaging.orDefault(getNotificationMessagingDefault()));
		}

		// Merged last, so entries this class does not know survive a restore/store round trip; the
		// known addresses were taken out of them on restore.
		storeBuilder.merge(this.unknownOptions, true);

		return storeBuilder.build();
	}

	/**
	 * Edits go to a new builder seeded with this object's fields; this object itself never
	 * changes.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Combines the seven fields with the usual 31-based polynomial, in the same order that
		// equals compares them. A result that happens to be 0 cannot be told apart from "not
		// computed", so it is recomputed on every call and gives the same outcome each time.
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.backendName.hashCode();
			result = prime * result + this.usrDirectoryName.hashCode();
			result = prime * result + this.httpClientName.hashCode();
			result = prime * result + this.assignMode.hashCode();
			result = prime * result + this.listenStrategy.hashCode();
			result = prime * result + this.notificationMessaging.hashCode();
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
		if (!(obj instanceof WebrtcOptions)) {
			return false;
		}
		final WebrtcOptions other = (WebrtcOptions) obj;
		// Only hashes cached on both sides are compared; 0 means not yet computed.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		// Each field is non-null, so it can be compared directly without null checks.
		if (!this.backendName.equals(other.backendName)) {
			return false;
		}
		if (!this.usrDirectoryName.equals(other.usrDirectoryName)) {
			return false;
		}
		if (!this.httpClientName.equals(other.httpClientName)) {
			return false;
		}
		if (!this.assignMode.equals(other.assignMode)) {
			return false;
		}
		if (!this.listenStrategy.equals(other.listenStrategy)) {
			return false;
		}
		if (!this.notificationMessaging.equals(other.notificationMessaging)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so the text shows only set options and unknown entries. An unset mode
		// and one explicitly set to its default therefore print differently.
		return store(false).toString();
	}

	/**
	 * A mutable holder of the same seven fields. Setters reject null and return the builder for
	 * chaining, and each build() call returns a new options object.
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final WebrtcOptions source) {
			return new Builder(source);
		}

		/**
		 * Example: for a store holding a readable assignMode and an extra key "foo", the builder
		 * gets that assign mode, and its unknown options hold only "foo".
		 */
		public static Builder restore(final Store store) {
			checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The unknown options start as the whole store; every known address is taken out, so only
			// entries this class does not handle remain.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			// Every known key is deleted whether or not its value parses later. A known key with
			// an unusable value is therefore neither set nor kept, and it is absent from the next
			// store output.
			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			// Stores declares no constants, so this loop deletes nothing.
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			{
				// fromString gets whatever getValue returns for the key, including when the key is
				// missing. Only a present result is set; otherwise the builder keeps its empty
				// name.
				final Optional<CsObjectRecordName> backendName$ = CsObjectRecordName.fromString(store.getValue(Values.BACKEND_NAME.getAddress()));
				if (backendName$.isPresent()) {
					builder.setBackendName(backendName$);
				}
			}

			{
				final Optional<CsObjectRecordName> usrDirectoryName$ = CsObjectRecordName.fromString(store.getValue(Values.USR_DIRECTORY_NAME.getAddress()));
				if (usrDirectoryName$.isPresent()) {
					builder.setUsrDirectoryName(usrDirectoryName$);
				}
			}

			{
				final Optional<CsObjectRecordName> httpClientName$ = CsObjectRecordName.fromString(store.getValue(Values.HTTP_CLIENT_NAME.getAddress()));
				if (httpClientName$.isPresent()) {
					builder.setHttpClientName(httpClientName$);
				}
			}

			{
				// The enum value is unwrapped and set through the plain setter, which wraps it in
				// Defaultable.of. A restored value therefore counts as explicitly set, and store
				// writes it back even with includeDefaults false.
				final Optional<WebrtcAssignMode> assignMode$ = WebrtcAssignMode.fromString(store.getValue(Values.ASSIGN_MODE.getAddress()));
				if (assignMode$.isPresent()) {
					builder.setAssignMode(assignMode$.get());
				}
			}

			{
				final Optional<WebrtcListenStrategy> listenStrategy$ = WebrtcListenStrategy.fromString(store.getValue(Values.LISTEN_STRATEGY.getAddress()));
				if (listenStrategy$.isPresent()) {
					builder.setListenStrategy(listenStrategy$.get());
				}
			}

			{
				final Optional<WebrtcNotificationMessaging> notificationMessaging$ = WebrtcNotificationMessaging.fromString(store.getValue(Values.NOTIFICATION_MESSAGING.getAddress()));
				if (notificationMessaging$.isPresent()) {
					builder.setNotificationMessaging(notificationMessaging$.get());
				}
			}

			// Holds only the foreign entries left after the deletions above.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Optional<CsObjectRecordName> backendName;
		private Optional<CsObjectRecordName> usrDirectoryName;
		private Optional<CsObjectRecordName> httpClientName;
		private Defaultable<WebrtcAssignMode> assignMode;
		private Defaultable<WebrtcListenStrategy> listenStrategy;
		private Defaultable<WebrtcNotificationMessaging> notificationMessaging;
		private Store unknownOptions;

		/**
		 * This is the starting state for newInstance and DEFAULT_INSTANCE: names empty, modes
		 * unset and unknown options the empty Store.
		 */
		private Builder() {
			this.backendName = Optional.empty();
			this.usrDirectoryName = Optional.empty();
			this.httpClientName = Optional.empty();
			this.assignMode = Defaultable.getDefault();
			this.listenStrategy = Defaultable.getDefault();
			this.notificationMessaging = Defaultable.getDefault();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Takes the source's references as they are; setters replace references rather than change
		 * them, so edits here never reach the source.
		 */
		private Builder(final WebrtcOptions source) {
			checkNotNull(source, "source");
			this.backendName = source.backendName;
			this.usrDirectoryName = source.usrDirectoryName;
			this.httpClientName = source.httpClientName;
			this.assignMode = source.assignMode;
			this.listenStrategy = source.listenStrategy;
			this.notificationMessaging = source.notificationMessaging;
			this.unknownOptions = source.unknownOptions;
		}

		public Optional<CsObjectRecordName> getBackendName() {
			return this.backendName;
		}

		public Builder setBackendName(final Optional<CsObjectRecordName> backendName) {
			checkNotNull(backendName, "backendName");
			this.backendName = backendName;
			return this;
		}

		/**
		 * Wraps the name with Optional.of; to clear the name, pass Optional.empty() to the
		 * Optional overload.
		 */
		public Builder setBackendName(final CsObjectRecordName backendName) {
			return setBackendName(Optional.of(backendName));
		}

		/**
		 * Turns the text into a record name with CsObjectRecordName.newInstance before setting it.
		 */
		public Builder setBackendName(final String backendName) {
			return setBackendName(CsObjectRecordName.newInstance(backendName));
		}

		public Optional<CsObjectRecordName> getUsrDirectoryName() {
			return this.usrDirectoryName;
		}

		public Builder setUsrDirectoryName(final Optional<CsObjectRecordName> usrDirectoryName) {
			checkNotNull(usrDirectoryName, "usrDirectoryName");
			this.usrDirectoryName = usrDirectoryName;
			return this;
		}

		public Builder setUsrDirectoryName(final CsObjectRecordName usrDirectoryName) {
			return setUsrDirectoryName(Optional.of(usrDirectoryName));
		}

		public Builder setUsrDirectoryName(final String usrDirectoryName) {
			return setUsrDirectoryName(CsObjectRecordName.newInstance(usrDirectoryName));
		}

		public Optional<CsObjectRecordName> getHttpClientName() {
			return this.httpClientName;
		}

		public Builder setHttpClientName(final Optional<CsObjectRecordName> httpClientName) {
			checkNotNull(httpClientName, "httpClientName");
			this.httpClientName = httpClientName;
			return this;
		}

		public Builder setHttpClientName(final CsObjectRecordName httpClientName) {
			return setHttpClientName(Optional.of(httpClientName));
		}

		public Builder setHttpClientName(final String httpClientName) {
			return setHttpClientName(CsObjectRecordName.newInstance(httpClientName));
		}

		public Defaultable<WebrtcAssignMode> getAssignMode() {
			return this.assignMode;
		}

		/**
		 * This overload is the only setter that can return the mode to unset, for example
		 * setAssignMode(Defaultable.getDefault()); the plain overload always marks it as set.
		 */
		public Builder setAssignMode(final Defaultable<WebrtcAssignMode> assignMode) {
			checkNotNull(assignMode, "assignMode");
			this.assignMode = assignMode;
			return this;
		}

		public Builder setAssignMode(final WebrtcAssignMode assignMode) {
			return setAssignMode(Defaultable.of(assignMode));
		}

		public Defaultable<WebrtcListenStrategy> getListenStrategy() {
			return this.listenStrategy;
		}

		public Builder setListenStrategy(final Defaultable<WebrtcListenStrategy> listenStrategy) {
			checkNotNull(listenStrategy, "listenStrategy");
			this.listenStrategy = listenStrategy;
			return this;
		}

		public Builder setListenStrategy(final WebrtcListenStrategy listenStrategy) {
			return setListenStrategy(Defaultable.of(listenStrategy));
		}

		public Defaultable<WebrtcNotificationMessaging> getNotificationMessaging() {
			return this.notificationMessaging;
		}

		public Builder setNotificationMessaging(final Defaultable<WebrtcNotificationMessaging> notificationMessaging) {
			checkNotNull(notificationMessaging, "notificationMessaging");
			this.notificationMessaging = notificationMessaging;
			return this;
		}

		public Builder setNotificationMessaging(final WebrtcNotificationMessaging notificationMessaging) {
			return setNotificationMessaging(Defaultable.of(notificationMessaging));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		/**
		 * Replaces the foreign entries instead of merging into them; restore uses it to hand over
		 * what remained after the known keys were removed.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call returns a fresh object with its own empty hash cache.
		 */
		public WebrtcOptions build() {
			return new WebrtcOptions(this);
		}

		/**
		 * Builds a throwaway options object just to serialise it.
		 */
		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Hash, equality and text go through build(), so two builders are equal when they would build
		 * equal options.
		 */
		@Override
		public int hashCode() {
			// Every call builds a new object, so the cached hash does not carry over and all
			// fields are hashed again each time.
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
		 * Each string is the Store key used by both store and restore. Renaming one leaves entries
		 * stored under the old key unread, and they then land in the unknown options.
		 */
		BACKEND_NAME("backendName"),
		USR_DIRECTORY_NAME("usrDirectoryName"),
		HTTP_CLIENT_NAME("httpClientName"),
		ASSIGN_MODE("assignMode"),
		LISTEN_STRATEGY("listenStrategy"),
		NOTIFICATION_MESSAGING("notificationMessaging")
		;

		/**
		 * Each constant's address is built once from its string key when the enum is initialised.
		 */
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
		 * Has no constants, so there are no nested sub-store options and restore's delStore loop
		 * does nothing.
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
