/*
 * Holds a set of optional nested option objects plus a maximum duration in final fields, and turns
 * it into a Store and back, keyed by the addresses in the two private enums. A Builder collects
 * the values. It can start empty with the default duration, from an existing instance, or from a
 * Store through restore. build hands the builder to the private constructor, which copies every
 * field. store writes each present nested object as a sub-store and always writes the duration as
 * an int. Builder.restore reads the same addresses back, so the two must stay in step for a round
 * trip to work. Equality and hashing cover all eleven fields, and the hash is cached after it is
 * first computed.
 */
package de.galberex.xzwo.ev.probe;

import de.galberex.base.Arguments;
import de.galberex.base.Duration;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.ev.EvMessage;
import de.galberex.xzwo.ev.EvOptions;
import de.galberex.xzwo.ev.http.EvHttpOptions;
import de.galberex.xzwo.ev.smtp.EvSmtpOptions;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.oauth.client.OauthClientOptions;
import de.galberex.xzwo.smtp.client.SmtpClientOptions;

public class EvProbeOptions {

    /**
     * Declared before DEFAULT_INSTANCE because static fields initialize in textual order. The
     * Builder constructor reads this field through getMaxDurationSecondsDefault, so moving it
     * below would build the default instance with a null duration.
     */
    private static final Duration DEFAULT_MAX_DURATION_SECONDS = Duration.valueOf(30);

    /**
     * Built from an empty Builder, so every nested option is absent and the duration is 30.
     * getDefaultInstance returns this same object to every caller.
     */
    private static final EvProbeOptions DEFAULT_INSTANCE = new EvProbeOptions(Builder.newInstance());

    public static Duration getMaxDurationSecondsDefault() {
        return DEFAULT_MAX_DURATION_SECONDS;
    }

    public static EvProbeOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore followed by build. Entries missing from the store keep the
     * Builder's empty or default values.
     */
    public static EvProbeOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Each nested option is wrapped in Optional, and an empty one is simply left out of store().
     * The Builder setters pass each Optional through Arguments.checkNotNull before keeping it.
     */
    private final Optional<EvMessage> message;
    private final Optional<EvOptions> evOptions;
    private final Optional<EvHttpOptions> evHttpOptions;
    private final Optional<EvSmtpOptions> evSmtpOptions;
    private final Optional<HttpClientOptions> httpClientOptions;
    private final Optional<SmtpClientOptions> smtpClientOptions;
    private final Optional<OauthClientOptions> oauthClientOptions;
    private final Optional<InOptions> inOptions;
    private final Optional<InsStackOptions> insStackOptions;
    private final Optional<CryX509StackOptions> cryX509StackOptions;
    /**
     * Not optional, unlike the nested parts. A Builder starts it at the default and its setter
     * checks it for null, so store() writes it on every call.
     */
    private final Duration maxDurationSeconds;

    /**
     * Lazy hash cache where 0 means not yet computed. An instance whose fold really comes out as 0
     * therefore recomputes on each hashCode call.
     */
    private int hash;

    /**
     * Takes the builder's current references into final fields. Setting builder fields afterwards
     * does not change this instance.
     */
    private EvProbeOptions(final Builder builder) {
        super();
        Arguments.checkNotNull(builder, "builder");
        this.message = builder.message;
        this.evOptions = builder.evOptions;
        this.evHttpOptions = builder.evHttpOptions;
        this.evSmtpOptions = builder.evSmtpOptions;
        this.httpClientOptions = builder.httpClientOptions;
        this.smtpClientOptions = builder.smtpClientOptions;
        this.oauthClientOptions = builder.oauthClientOptions;
        this.inOptions = builder.inOptions;
        this.insStackOptions = builder.insStackOptions;
        this.cryX509StackOptions = builder.cryX509StackOptions;
        this.maxDurationSeconds = builder.maxDurationSeconds;
    }

    /**
     * Adds one sub-store for each present nested option at its Stores address, then the duration
     * as an int. The flags go to each nested store call that accepts them. message takes neither
     * flag. evOptions, httpClientOptions, inOptions and insStackOptions take only includeDefaults.
     * The other five take both flags.
     */
    public Store store(final boolean includeDefaults, final boolean includePrivateData) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.message.isPresent()) {
            storeBuilder.setStore(Stores.MESSAGE.getAddress(), this.message.get().store());
        }
        if (this.evOptions.isPresent()) {
            storeBuilder.setStore(Stores.EV_OPTIONS.getAddress(), this.evOptions.get().store(includeDefaults));
        }
        if (this.evHttpOptions.isPresent()) {
            storeBuilder.setStore(Stores.EV_HTTP_OPTIONS.getAddress(), this.evHttpOptions.get().store(includeDefaults, includePrivateData));
        }
        if (this.evSmtpOptions.isPresent()) {
            storeBuilder.setStore(Stores.EV_SMTP_OPTIONS.getAddress(), this.evSmtpOptions.get().store(includeDefaults, includePrivateData));
        }
        if (this.httpClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.HTTP_CLIENT_OPITONS.getAddress(), this.httpClientOptions.get().store(includeDefaults));
        }
        if (this.smtpClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.SMTP_CLIENT_OPTIONS.getAddress(), this.smtpClientOptions.get().store(includeDefaults, includePrivateData));
        }
        if (this.oauthClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress(), this.oauthClientOptions.get().store(includeDefaults, includePrivateData));
        }
        if (this.inOptions.isPresent()) {
            storeBuilder.setStore(Stores.IN_OPITONS.getAddress(), this.inOptions.get().store(includeDefaults));
        }
        if (this.insStackOptions.isPresent()) {
            storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(), this.insStackOptions.get().store(includeDefaults));
        }
        if (this.cryX509StackOptions.isPresent()) {
            storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(), this.cryX509StackOptions.get().store(includeDefaults, includePrivateData));
        }
        // Written regardless of includeDefaults, so even the default of 30 appears in the output.
        // Builder.restore reads this int back through Duration.fromInt.
        storeBuilder.setValueInt(Values.MAX_DURATION_SECONDS.getAddress(), this.maxDurationSeconds.intValue());
        return storeBuilder.build();
    }

    /**
     * Gives a Builder holding this instance's values, for making a changed copy while this
     * instance stays as it is.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public Optional<EvMessage> getMessage() {
        return this.message;
    }

    public Optional<EvOptions> getEvOptions() {
        return this.evOptions;
    }

    public Optional<EvHttpOptions> getEvHttpOptions() {
        return this.evHttpOptions;
    }

    public Optional<EvSmtpOptions> getEvSmtpOptions() {
        return this.evSmtpOptions;
    }

    public Optional<HttpClientOptions> getHttpClientOptions() {
        return this.httpClientOptions;
    }

    public Optional<SmtpClientOptions> getSmtpClientOptions() {
        return this.smtpClientOptions;
    }

    public Optional<OauthClientOptions> getOauthClientOptions() {
        return this.oauthClientOptions;
    }

    public Optional<InOptions> getInOptions() {
        return this.inOptions;
    }

    public Optional<InsStackOptions> getInsStackOptions() {
        return this.insStackOptions;
    }

    public Optional<CryX509StackOptions> getCryX509StackOptions() {
        return this.cryX509StackOptions;
    }

    public Duration getMaxDurationSeconds() {
        return this.maxDurationSeconds;
    }

    @Override
    public int hashCode() {
        // Reads the cache once into a local, so the zero check and the return use the same value.
        int result = this.hash;
        if (result == 0) {
            // Folds the fields in declaration order with multiplier 31. With two fields hashing to
            // a and b this gives (31 * 1 + a) * 31 + b. Over eleven fields the int arithmetic
            // wraps on overflow, and reordering the lines changes every resulting value.
            final int prime = 31;
            result = 1;
            // Calls hashCode on each field directly, which relies on the builder having kept every
            // field non-null.
            result = prime * result + this.message.hashCode();
            result = prime * result + this.evOptions.hashCode();
            result = prime * result + this.evHttpOptions.hashCode();
            result = prime * result + this.evSmtpOptions.hashCode();
            result = prime * result + this.httpClientOptions.hashCode();
            result = prime * result + this.smtpClientOptions.hashCode();
            result = prime * result + this.oauthClientOptions.hashCode();
            result = prime * result + this.inOptions.hashCode();
            result = prime * result + this.insStackOptions.hashCode();
            result = prime * result + this.cryX509StackOptions.hashCode();
            result = prime * result + this.maxDurationSeconds.hashCode();
            // Cached only after the full fold. A result of 0 is indistinguishable from "not
            // cached", so it gets computed again next time.
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EvProbeOptions)) {
            return false;
        }
        final EvProbeOptions other = (EvProbeOptions) obj;
        // If both hashes are cached and they differ, some field must differ, because equal
        // instances produce equal hashes. A zero on either side skips this shortcut and the field
        // comparison decides.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        // Fields are compared in declaration order, stopping at the first difference. Each
        // Optional's equals decides both presence and content.
        if (!this.message.equals(other.message)) {
            return false;
        }
        if (!this.evOptions.equals(other.evOptions)) {
            return false;
        }
        if (!this.evHttpOptions.equals(other.evHttpOptions)) {
            return false;
        }
        if (!this.evSmtpOptions.equals(other.evSmtpOptions)) {
            return false;
        }
        if (!this.httpClientOptions.equals(other.httpClientOptions)) {
            return false;
        }
        if (!this.smtpClientOptions.equals(other.smtpClientOptions)) {
            return false;
        }
        if (!this.oauthClientOptions.equals(other.oauthClientOptions)) {
            return false;
        }
        if (!this.inOptions.equals(other.inOptions)) {
            return false;
        }
        if (!this.insStackOptions.equals(other.insStackOptions)) {
            return false;
        }
        if (!this.cryX509StackOptions.equals(other.cryX509StackOptions)) {
            return false;
        }
        if (!this.maxDurationSeconds.equals(other.maxDurationSeconds)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Text of the Store built with both flags false, so it follows store's layout. The
        // duration is always included.
        return store(false, false).toString();
    }

    /**
     * <p>
     * Not thread-safe.
     * </p>
     */
    public static final class Builder {

        /**
         * Starts with every nested option absent and the duration at the default.
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Starts from source's values; the private constructor rejects a null source through
         * Arguments.checkNotNull.
         */
        public static Builder copyOf(final EvProbeOptions source) {
            return new Builder(source);
        }

        /**
         * Looks up each nested option at its Stores address and sets it only when the sub-store is
         * present. A Store holding only some entries therefore gives a builder with the rest still
         * empty. Each nested type's own restore parses its sub-store.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            final Optional<Store> messageStore = store.getStore(Stores.MESSAGE.getAddress());
            if (messageStore.isPresent()) {
                builder.setMessage(EvMessage.restore(messageStore.get()));
            }
            final Optional<Store> evOptionsStore = store.getStore(Stores.EV_OPTIONS.getAddress());
            if (evOptionsStore.isPresent()) {
                builder.setEvOptions(EvOptions.restore(evOptionsStore.get()));
            }
            final Optional<Store> evHttpOptionsStore = store.getStore(Stores.EV_HTTP_OPTIONS.getAddress());
            if (evHttpOptionsStore.isPresent()) {
                builder.setEvHttpOptions(EvHttpOptions.restore(evHttpOptionsStore.get()));
            }
            final Optional<Store> evSmtpOptionsStore = store.getStore(Stores.EV_SMTP_OPTIONS.getAddress());
            if (evSmtpOptionsStore.isPresent()) {
                builder.setEvSmtpOptions(EvSmtpOptions.restore(evSmtpOptionsStore.get()));
            }
            final Optional<Store> httpClientOptionsStore = store.getStore(Stores.HTTP_CLIENT_OPITONS.getAddress());
            if (httpClientOptionsStore.isPresent()) {
                builder.setHttpClientOptions(HttpClientOptions.restore(httpClientOptionsStore.get()));
            }
            final Optional<Store> smtpClientOptionsStore = store.getStore(Stores.SMTP_CLIENT_OPTIONS.getAddress());
            if (smtpClientOptionsStore.isPresent()) {
                builder.setSmtpClientOptions(SmtpClientOptions.restore(smtpClientOptionsStore.get()));
            }
            final Optional<Store> oauthClientOptionsStore = store.getStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress());
            if (oauthClientOptionsStore.isPresent()) {
                builder.setOauthClientOptions(OauthClientOptions.restore(oauthClientOptionsStore.get()));
            }
            final Optional<Store> inOptionsStore = store.getStore(Stores.IN_OPITONS.getAddress());
            if (inOptionsStore.isPresent()) {
                builder.setInOptions(InOptions.restore(inOptionsStore.get()));
            }
            final Optional<Store> insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
            if (insStackOptionsStore.isPresent()) {
                builder.setInsStackOptions(InsStackOptions.restore(insStackOptionsStore.get()));
            }
            final Optional<Store> cryX509StackOptionsStore = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
            if (cryX509StackOptionsStore.isPresent()) {
                builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
            }
            // The int read at the Values address goes through Duration.fromInt. When that returns
            // empty, the builder keeps the default. A store written with a duration of 45 restores
            // 45; one where fromInt yields nothing restores 30.
            final Optional<Duration> maxDurationSeconds = Duration.fromInt(store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress()));
            if (maxDurationSeconds.isPresent()) {
                builder.setMaxDurationSeconds(maxDurationSeconds.get());
            }
            return builder;
        }

        /**
         * Mirrors the instance fields one for one; the private constructor copies them in the same
         * order.
         */
        private Optional<EvMessage> message;
        private Optional<EvOptions> evOptions;
        private Optional<EvHttpOptions> evHttpOptions;
        private Optional<EvSmtpOptions> evSmtpOptions;
        private Optional<HttpClientOptions> httpClientOptions;
        private Optional<SmtpClientOptions> smtpClientOptions;
        private Optional<OauthClientOptions> oauthClientOptions;
        private Optional<InOptions> inOptions;
        private Optional<InsStackOptions> insStackOptions;
        private Optional<CryX509StackOptions> cryX509StackOptions;
        private Duration maxDurationSeconds;

        /**
         * Every Optional starts empty rather than null, because store, hashCode and equals on the
         * built instance call methods on each field.
         */
        private Builder() {
            super();
            this.message = Optional.empty();
            this.evOptions = Optional.empty();
            this.evHttpOptions = Optional.empty();
            this.evSmtpOptions = Optional.empty();
            this.httpClientOptions = Optional.empty();
            this.smtpClientOptions = Optional.empty();
            this.oauthClientOptions = Optional.empty();
            this.inOptions = Optional.empty();
            this.insStackOptions = Optional.empty();
            this.cryX509StackOptions = Optional.empty();
            this.maxDurationSeconds = getMaxDurationSecondsDefault();
        }

        /**
         * Takes the source's field references as they are; no nested object is copied here.
         */
        private Builder(final EvProbeOptions source) {
            super();
            Arguments.checkNotNull(source, "source");
            this.message = source.message;
            this.evOptions = source.evOptions;
            this.evHttpOptions = source.evHttpOptions;
            this.evSmtpOptions = source.evSmtpOptions;
            this.httpClientOptions = source.httpClientOptions;
            this.smtpClientOptions = source.smtpClientOptions;
            this.oauthClientOptions = source.oauthClientOptions;
            this.inOptions = source.inOptions;
            this.insStackOptions = source.insStackOptions;
            this.cryX509StackOptions = source.cryX509StackOptions;
            this.maxDurationSeconds = source.maxDurationSeconds;
        }

        /**
         * Each call makes a new instance from the current state. The builder can keep being
         * changed and built again without affecting instances already built.
         */
        public EvProbeOptions build() {
            return new EvProbeOptions(this);
        }

        /**
         * Shortcut for store(false, false) on a freshly built instance. Defaults are left to the
         * nested stores' own handling, but the duration is still written.
         */
        public Store store() {
            return build().store(false, false);
        }

        public Optional<EvMessage> getMessage() {
            return this.message;
        }

        /**
         * Takes an Optional so a caller can clear the part by passing Optional.empty(). The
         * Optional itself is checked for null.
         */
        public Builder setMessage(final Optional<EvMessage> message) {
            Arguments.checkNotNull(message, "message");
            this.message = message;
            return this;
        }

        /**
         * Wraps the value with Optional.of and delegates to the Optional overload, which does the
         * null check on the wrapper.
         */
        public Builder setMessage(final EvMessage message) {
            return setMessage(Optional.of(message));
        }

        public Optional<EvOptions> getEvOptions() {
            return this.evOptions;
        }

        /**
         * Same pattern as setMessage: the Optional overload stores and returns this for chaining,
         * and the plain overload wraps and delegates.
         */
        public Builder setEvOptions(final Optional<EvOptions> evOptions) {
            Arguments.checkNotNull(evOptions, "evOptions");
            this.evOptions = evOptions;
            return this;
        }

        public Builder setEvOptions(final EvOptions evOptions) {
            return setEvOptions(Optional.of(evOptions));
        }

        public Optional<EvHttpOptions> getEvHttpOptions() {
            return this.evHttpOptions;
        }

        public Builder setEvHttpOptions(final Optional<EvHttpOptions> evHttpOptions) {
            Arguments.checkNotNull(evHttpOptions, "evHttpOptions");
            this.evHttpOptions = evHttpOptions;
            return this;
        }

        public Builder setEvHttpOptions(final EvHttpOptions evHttpOptions) {
            return setEvHttpOptions(Optional.of(evHttpOptions));
        }

        public Optional<EvSmtpOptions> getEvSmtpOptions() {
            return this.evSmtpOptions;
        }

        public Builder setEvSmtpOptions(final Optional<EvSmtpOptions> evSmtpOptions) {
            Arguments.checkNotNull(evSmtpOptions, "evSmtpOptions");
            this.evSmtpOptions = evSmtpOptions;
            return this;
        }

        public Builder setEvSmtpOptions(final EvSmtpOptions evSmtpOptions) {
            return setEvSmtpOptions(Optional.of(evSmtpOptions));
        }

        public Optional<HttpClientOptions> getHttpClientOptions() {
            return this.httpClientOptions;
        }

        /**
         * Whatever is set here is written under the httpClientOptions address by store and read
         * back from it by restore.
         */
        public Builder setHttpClientOptions(final Optional<HttpClientOptions> httpClientOptions) {
            Arguments.checkNotNull(httpClientOptions, "httpClientOptions");
            this.httpClientOptions = httpClientOptions;
            return this;
        }

        public Builder setHttpClientOptions(final HttpClientOptions httpClientOptions) {
            return setHttpClientOptions(Optional.of(httpClientOptions));
        }

        public Optional<SmtpClientOptions> getSmtpClientOptions() {
            return this.smtpClientOptions;
        }

        /**
         * Replaces any earlier value outright. There is no merging with a previous
         * SmtpClientOptions.
         */
        public Builder setSmtpClientOptions(final Optional<SmtpClientOptions> smtpClientOptions) {
            Arguments.checkNotNull(smtpClientOptions, "smtpClientOptions");
            this.smtpClientOptions = smtpClientOptions;
            return this;
        }

        public Builder setSmtpClientOptions(final SmtpClientOptions smtpClientOptions) {
            return setSmtpClientOptions(Optional.of(smtpClientOptions));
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

        public Optional<InOptions> getInOptions() {
            return this.inOptions;
        }

        public Builder setInOptions(final Optional<InOptions> inOptions) {
            Arguments.checkNotNull(inOptions, "inOptions");
            this.inOptions = inOptions;
            return this;
        }

        public Builder setInOptions(final InOptions inOptions) {
            return setInOptions(Optional.of(inOptions));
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

        /**
         * Passing Optional.empty() leaves the cryX509StackOptions entry out of the next store()
         * entirely.
         */
        public Builder setCryX509StackOptions(final Optional<CryX509StackOptions> cryX509StackOptions) {
            Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
            this.cryX509StackOptions = cryX509StackOptions;
            return this;
        }

        public Builder setCryX509StackOptions(final CryX509StackOptions cryX509StackOptions) {
            return setCryX509StackOptions(Optional.of(cryX509StackOptions));
        }

        public Duration getMaxDurationSeconds() {
            return this.maxDurationSeconds;
        }

        /**
         * Null is checked here because store, hashCode and equals on the built instance call
         * methods on the duration without checking.
         */
        public Builder setMaxDurationSeconds(final Duration maxDurationSeconds) {
            Arguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");
            this.maxDurationSeconds = maxDurationSeconds;
            return this;
        }

        /**
         * Convenience for a plain int; Duration.valueOf builds the value the same way the default
         * of 30 is built.
         */
        public Builder setMaxDurationSeconds(final int maxDurationSeconds) {
            return setMaxDurationSeconds(Duration.valueOf(maxDurationSeconds));
        }

        /**
         * Builds a new instance on each call, so the hash follows the builder's current state. A
         * builder changed while held in a hash-based collection can no longer be found there.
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
            // Two builders are equal when the instances built from them are equal, meaning all
            // eleven current values match.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            // Same text as the built instance, so a builder and the instance it builds print
            // alike.
            return build().toString();
        }

    }

    /**
     * Address of the only scalar value in the Store. It is kept apart from Stores because it holds
     * an int rather than a sub-store.
     */
    private enum Values implements StoreField {

        /**
         * The string is the key the int is kept under. Changing it would stop earlier stores from
         * restoring their duration.
         */
        MAX_DURATION_SECONDS("maxDurationSeconds");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            // Each address is made once per constant when the enum loads, and is reused by every
            // store and restore call.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

    /**
     * One address per nested option. store and Builder.restore must use the same constant for a
     * field, or a stored part would not be found when read back.
     */
    private enum Stores implements StoreField {

        MESSAGE("message"),
        EV_OPTIONS("evOptions"),
        EV_HTTP_OPTIONS("evHttpOptions"),
        EV_SMTP_OPTIONS("evSmtpOptions"),
        HTTP_CLIENT_OPITONS("httpClientOptions"),
        SMTP_CLIENT_OPTIONS("smtpClientOptions"),
        OAUTH_CLIENT_OPTIONS("oauthClientOptions"),
        IN_OPITONS("inOptions"),
        INS_STACK_OPTIONS("insStackOptions"),
        CRY_X509_STACK_OPTIONS("cryX509StackOptions");

        private final StoreAddress address;

        private Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            // Built from the given string once per constant, so both directions of the round trip
            // share one StoreAddress object.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

}
