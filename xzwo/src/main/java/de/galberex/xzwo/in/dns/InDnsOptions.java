/*
 * Holds six DNS resolution settings (a block duration, three query-disable flags and two cache
 * timeouts) as immutable Defaultable values, so a value left at its default can be told apart from
 * one set explicitly. The mutable Builder collects values through its setters, and build() copies
 * its six references into a new instance. store writes the fields into a Store under the keys of
 * the private Values enum, and Builder.restore reads the same keys back. restoreUnknownOptions
 * removes those keys to leave whatever else a store carries. Equality, hashing and ordering all
 * walk the six fields in the same order.
 */
package de.galberex.xzwo.in.dns;

import de.galberex.base.Arguments;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/** Options for DNS name resolution: which kinds of queries are
 * disabled, how long a query may block and how long positive and
 * negative results are cached.
 *
 * Every option may be left at its default.
 */
public final class InDnsOptions implements Comparable<InDnsOptions> {

    /**
     * Built from an untouched Builder, so every field is whatever Defaultable.getDefault()
     * returns. It is initialised before the Count64 constants below. This works only because the
     * constructor reads none of those constants; a constructor that read them here would see null.
     */
    private static final InDnsOptions DEFAULT_INSTANCE = new InDnsOptions(InDnsOptions.Builder.newInstance());

    /**
     * Used by store only as the fallback passed to orDefault, so it decides the number written
     * when the field is default and storeDefaults is true. The same holds for the two timeout
     * constants below.
     */
    private static final Count64 MAX_BLOCK_DURATION_DEFAULT = Count64.valueOf(60000L);

    private static final Count64 CACHE_TIMEOUT_DEFAULT = Count64.valueOf(60000L);

    private static final Count64 NEGATIVE_CACHE_TIMEOUT_DEFAULT = Count64.valueOf(60000L);

    public static InDnsOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shortcut for Builder.restore(store).build(). Keys missing from the store leave their fields
     * at the default.
     */
    public static InDnsOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Returns all data from the given {@code store} which has not been restored by {@link #restore(Store)}.
     *
     * @param store
     *            The storage to be checked for additional data.
     *
     * @return A {@link Store} containing all additional data from store.
     */
    public static Store restoreUnknownOptions(final Store store) {
        // Fails fast on null before store.newBuilder() is called.
        Arguments.checkNotNull(store, "store");

        // The builder is obtained from the given store itself, so anything not deleted below is
        // carried into the result.
        final Store.Builder unknownOptionsBuilder = store.newBuilder();

        // Deletes the address of every Values constant. Adding an option to Values therefore also
        // removes its key here without further changes.
        for (final Values value : Values.values()) {
            unknownOptionsBuilder.delValue(value.getAddress());
        }

        return unknownOptionsBuilder.build();
    }

    /** Default for the maximum block duration (60000).
     *
     */
    public static Count64 getMaxBlockDurationDefault() {
        return MAX_BLOCK_DURATION_DEFAULT;
    }

    /** Address queries are enabled by default.
     *
     */
    public static boolean getDisableQueryAddressesDefault() {
        // When storeDefaults is true and this field is default, store writes false for it. The
        // other two flag defaults work the same way.
        return false;
    }

    /** Domain name queries are enabled by default.
     * 
     */
    public static boolean getDisableQueryDomainNamesDefault() {
        return false;
    }

    /** SRV queries are enabled by default.
     *
     */
    public static boolean getDisableQuerySrvDefault() {
        return false;
    }

    /** Default for the cache timeout (60000).
     *
     */
    public static Count64 getCacheTimeoutDefault() {
        return CACHE_TIMEOUT_DEFAULT;
    }

    /** Default for the negative cache timeout (60000).
     *
     */
    public static Count64 getNegativeCacheTimeoutDefault() {
        return NEGATIVE_CACHE_TIMEOUT_DEFAULT;
    }

    // Instance

    private final Defaultable<Count64> maxBlockDuration;

    /**
     * All six fields are final and only the Defaultable references are held. The getters hand out
     * those same references.
     */
    private final Defaultable<Boolean> disableQueryAddresses;

    private final Defaultable<Boolean> disableQueryDomainNames;

    private final Defaultable<Boolean> disableQuerySrv;

    private final Defaultable<Count64> cacheTimeout;

    private final Defaultable<Count64> negativeCacheTimeout;

    /**
     * Copies the builder's current references. Later setter calls on that builder replace its
     * references rather than altering these, so the built instance does not change.
     */
    private InDnsOptions(final InDnsOptions.Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.maxBlockDuration = builder.maxBlockDuration;
        this.disableQueryAddresses = builder.disableQueryAddresses;
        this.disableQueryDomainNames = builder.disableQueryDomainNames;
        this.disableQuerySrv = builder.disableQuerySrv;
        this.cacheTimeout = builder.cacheTimeout;
        this.negativeCacheTimeout = builder.negativeCacheTimeout;
    }

    public Defaultable<Count64> getMaxBlockDuration() {
        return maxBlockDuration;
    }

    public Defaultable<Boolean> getDisableQueryAddresses() {
        return disableQueryAddresses;
    }

    public Defaultable<Boolean> getDisableQueryDomainNames() {
        return disableQueryDomainNames;
    }

    public Defaultable<Boolean> getDisableQuerySrv() {
        return disableQuerySrv;
    }

    public Defaultable<Count64> getCacheTimeout() {
        return cacheTimeout;
    }

    public Defaultable<Count64> getNegativeCacheTimeout() {
        return negativeCacheTimeout;
    }

    /**
     * Writes a field only when it is not default or when storeDefaults is true; the value is the
     * field's own value or the matching static default. Example: for options whose fields all
     * report isDefault(), store(false) yields an empty Store, while store(true) yields six
     * entries, such as maxBlockDuration=60000 and disableQuerySrv=false.
     */
    public Store store(final boolean storeDefaults) {
        // Starts from an empty Store builder, so the result contains only the keys written below.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        if (!maxBlockDuration.isDefault() || storeDefaults) {
            // longValue() unwraps the Count64 because the store holds plain longs, which
            // Builder.restore turns back through Count64.fromLong.
            storeBuilder.setValueLong(Values.MAX_BLOCK_DURATION.getAddress(),
                    maxBlockDuration.orDefault(getMaxBlockDurationDefault()).longValue());
        }

        if (!disableQueryAddresses.isDefault() || storeDefaults) {
            storeBuilder.setValueBool(Values.DISABLE_QUERY_ADDRESSES.getAddress(),
                    disableQueryAddresses.orDefault(getDisableQueryAddressesDefault()).booleanValue());
        }

        if (!disableQueryDomainNames.isDefault() || storeDefaults) {
            storeBuilder.setValueBool(Values.DISABLE_QUERY_DOMAIN_NAMES.getAddress(),
                    disableQueryDomainNames.orDefault(getDisableQueryDomainNamesDefault()).booleanValue());
        }

        if (!disableQuerySrv.isDefault() || storeDefaults) {
            storeBuilder.setValueBool(Values.DISABLE_QUERY_SRV.getAddress(),
                    disableQuerySrv.orDefault(getDisableQuerySrvDefault()).booleanValue());
        }

        if (!cacheTimeout.isDefault() || storeDefaults) {
            storeBuilder.setValueLong(Values.CACHE_TIMEOUT.getAddress(),
                    cacheTimeout.orDefault(getCacheTimeoutDefault()).longValue());
        }

        if (!negativeCacheTimeout.isDefault() || storeDefaults) {
            storeBuilder.setValueLong(Values.NEGATIVE_CACHE_TIMEOUT.getAddress(),
                    negativeCacheTimeout.orDefault(getNegativeCacheTimeoutDefault()).longValue());
        }

        // Each call builds a new Store. toString relies on this via store(false).
        return storeBuilder.build();
    }

    /**
     * Returns a Builder holding this instance's six references. Changing it does not affect this
     * instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Caches the hash code. Zero means "not yet computed", so an instance whose real hash is 0
     * recomputes it on every call. Because the fields are final, a cached value never goes stale.
     */
    private int hash;

    @Override
    public int hashCode() {
        int hashCode = hash;
        // Standard 31-multiplier fold over the six fields, in declaration order. equals and
        // compareTo use the same field order.
        if (hashCode == 0) {
            final int prime = 31;
            hashCode = 1;
            hashCode = prime * hashCode + maxBlockDuration.hashCode();
            hashCode = prime * hashCode + disableQueryAddresses.hashCode();
            hashCode = prime * hashCode + disableQueryDomainNames.hashCode();
            hashCode = prime * hashCode + disableQuerySrv.hashCode();
            hashCode = prime * hashCode + cacheTimeout.hashCode();
            hashCode = prime * hashCode + negativeCacheTimeout.hashCode();
            // The cache is written only after the full value is computed, so a reader that sees a
            // non-zero hash sees the finished value.
            hash = hashCode;
        }
        return hashCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof InDnsOptions)) {
            return false;
        }

        final InDnsOptions other = (InDnsOptions) o;

        // Equal objects always have equal hash codes. So when both hashes are already cached and
        // differ, the objects cannot be equal and the field comparisons are skipped. If either
        // cache is still 0, the fields decide.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        // Compares the Defaultable wrappers, not unwrapped values. Whether a default field equals
        // an explicit field holding the default number is therefore up to Defaultable.equals.
        if (!maxBlockDuration.equals(other.maxBlockDuration)) {
            return false;
        }

        if (!disableQueryAddresses.equals(other.disableQueryAddresses)) {
            return false;
        }

        if (!disableQueryDomainNames.equals(other.disableQueryDomainNames)) {
            return false;
        }

        if (!disableQuerySrv.equals(other.disableQuerySrv)) {
            return false;
        }

        if (!cacheTimeout.equals(other.cacheTimeout)) {
            return false;
        }

        if (!negativeCacheTimeout.equals(other.negativeCacheTimeout)) {
            return false;
        }

        return true;
    }

    /**
     * Orders lexicographically by field: the first field where Defaultable.compare is non-zero
     * decides. For example, if maxBlockDuration ties, disableQueryAddresses decides next.
     */
    @Override
    public int compareTo(final InDnsOptions o) {
        int result;

        result = Defaultable.compare(maxBlockDuration, o.maxBlockDuration);
        if (result != 0) {
            return result;
        }

        result = Defaultable.compare(disableQueryAddresses, o.disableQueryAddresses);
        if (result != 0) {
            return result;
        }

        result = Defaultable.compare(disableQueryDomainNames, o.disableQueryDomainNames);
        if (result != 0) {
            return result;
        }

        result = Defaultable.compare(disableQuerySrv, o.disableQuerySrv);
        if (result != 0) {
            return result;
        }

        result = Defaultable.compare(cacheTimeout, o.cacheTimeout);
        if (result != 0) {
            return result;
        }

        result = Defaultable.compare(negativeCacheTimeout, o.negativeCacheTimeout);
        if (result != 0) {
            return result;
        }

        // Reached only when all six comparisons returned 0, so this always returns 0.
        return result;
    }

    @Override
    public String toString() {
        // Uses store(false), so only fields that are not default appear in the text. For options
        // left entirely at their defaults, this is the text of an empty Store.
        return store(false).toString();
    }

    /**
     * Mutable and not thread-safe: the setters reassign fields and return this for chaining. Each
     * setter family has three overloads. The long or boolean form boxes its value, the Count64 or
     * Boolean form wraps it with Defaultable.of, and the Defaultable form checks for null and
     * stores it.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Creates and returns a new {@link Builder} copied from the given {@code source}.
         *
         * @param source
         *            The options to copy.
         *
         * @return A new {@link Builder} copied from the given {@code source}.
         */
        public static Builder copyOf(final InDnsOptions source) {
            return new Builder(source);
        }

        /**
         * Reads each key and sets the field only when a value is present, so absent keys keep the
         * fresh builder's default. Values are set through the Count64 and Boolean overloads, which
         * wrap them with Defaultable.of.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            // The long read from the store passes through Count64.fromLong. The field is set only
            // if that conversion yields a present value, so a stored long that fromLong does not
            // accept leaves the field default.
            final Optional<Count64> maxBlockDuration = Count64
                    .fromLong(store.getValueLong(Values.MAX_BLOCK_DURATION.getAddress()));
            if (maxBlockDuration.isPresent()) {
                builder.setMaxBlockDuration(maxBlockDuration.get());
            }

            // Boolean keys are read directly as Optional<Boolean>, with no conversion step.
            final Optional<Boolean> disableQueryAddresses = store
                    .getValueBool(Values.DISABLE_QUERY_ADDRESSES.getAddress());
            if (disableQueryAddresses.isPresent()) {
                builder.setDisableQueryAddresses(disableQueryAddresses.get());
            }

            final Optional<Boolean> disableQueryDomainNames = store
                    .getValueBool(Values.DISABLE_QUERY_DOMAIN_NAMES.getAddress());
            if (disableQueryDomainNames.isPresent()) {
                builder.setDisableQueryDomainNames(disableQueryDomainNames.get());
            }

            final Optional<Boolean> disableQuerySrv = store.getValueBool(Values.DISABLE_QUERY_SRV.getAddress());
            if (disableQuerySrv.isPresent()) {
                builder.setDisableQuerySrv(disableQuerySrv.get());
            }

            final Optional<Count64> cacheTimeout = Count64.fromLong(store.getValueLong(Values.CACHE_TIMEOUT.getAddress()));
            if (cacheTimeout.isPresent()) {
                builder.setCacheTimeout(cacheTimeout.get());
            }

            final Optional<Count64> negativeCacheTimeout = Count64
                    .fromLong(store.getValueLong(Values.NEGATIVE_CACHE_TIMEOUT.getAddress()));
            if (negativeCacheTimeout.isPresent()) {
                builder.setNegativeCacheTimeout(negativeCacheTimeout.get());
            }

            return builder;
        }

        // Instance

        private Defaultable<Count64> maxBlockDuration;

        private Defaultable<Boolean> disableQueryAddresses;

        private Defaultable<Boolean> disableQueryDomainNames;

        private Defaultable<Boolean> disableQuerySrv;
        
        private Defaultable<Count64> cacheTimeout;

        private Defaultable<Count64> negativeCacheTimeout;

        /**
         * Every field starts from Defaultable.getDefault(), so a field no setter touches stays in
         * that state through build().
         */
        private Builder() {
            this.maxBlockDuration = Defaultable.getDefault();
            this.disableQueryAddresses = Defaultable.getDefault();
            this.disableQueryDomainNames = Defaultable.getDefault();
            this.disableQuerySrv = Defaultable.getDefault();
            this.cacheTimeout = Defaultable.getDefault();
            this.negativeCacheTimeout = Defaultable.getDefault();
        }

        /**
         * Shares the source's Defaultable references. This is fine because neither class mutates a
         * Defaultable; the setters only replace references.
         */
        private Builder(final InDnsOptions source) {
            Arguments.checkNotNull(source, "source");

            this.maxBlockDuration = source.maxBlockDuration;
            this.disableQueryAddresses = source.disableQueryAddresses;
            this.disableQueryDomainNames = source.disableQueryDomainNames;
            this.disableQuerySrv = source.disableQuerySrv;
            this.cacheTimeout = source.cacheTimeout;
            this.negativeCacheTimeout = source.negativeCacheTimeout;
        }

        public Defaultable<Count64> getMaxBlockDuration() {
            return maxBlockDuration;
        }

        /**
         * The only setter that writes this field. The Count64 and long overloads below both funnel
         * here, so the null check covers them too.
         */
        public Builder setMaxBlockDuration(final Defaultable<Count64> maxBlockDuration) {
            Arguments.checkNotNull(maxBlockDuration, "maxBlockDuration");

            this.maxBlockDuration = maxBlockDuration;
            return this;
        }

        public Builder setMaxBlockDuration(final Count64 maxBlockDuration) {
            return setMaxBlockDuration(Defaultable.of(maxBlockDuration));
        }

        /**
         * Example: setMaxBlockDuration(5000L) becomes Count64.valueOf(5000), then
         * Defaultable.of(...), then this field.
         */
        public Builder setMaxBlockDuration(final long maxBlockDuration) {
            return setMaxBlockDuration(Count64.valueOf(maxBlockDuration));
        }

        public Defaultable<Boolean> getDisableQueryAddresses() {
            return disableQueryAddresses;
        }

        /**
         * Same funnel as the block duration, for a flag. The primitive overload boxes via
         * Boolean.valueOf before wrapping.
         */
        public Builder setDisableQueryAddresses(final Defaultable<Boolean> disableQueryAddresses) {
            Arguments.checkNotNull(disableQueryAddresses, "disableQueryAddresses");

            this.disableQueryAddresses = disableQueryAddresses;
            return this;
        }

        public Builder setDisableQueryAddresses(final Boolean disableQueryAddresses) {
            return setDisableQueryAddresses(Defaultable.of(disableQueryAddresses));
        }

        public Builder setDisableQueryAddresses(final boolean disableQueryAddresses) {
            return setDisableQueryAddresses(Boolean.valueOf(disableQueryAddresses));
        }

        public Defaultable<Boolean> getDisableQueryDomainNames() {
            return disableQueryDomainNames;
        }

        public Builder setDisableQueryDomainNames(final Defaultable<Boolean> disableQueryDomainNames) {
            Arguments.checkNotNull(disableQueryDomainNames, "disableQueryDomainNames");

            this.disableQueryDomainNames = disableQueryDomainNames;
            return this;
        }

        public Builder setDisableQueryDomainNames(final Boolean disableQueryDomainNames) {
            return setDisableQueryDomainNames(Defaultable.of(disableQueryDomainNames));
        }

        public Builder setDisableQueryDomainNames(final boolean disableQueryDomainNames) {
            return setDisableQueryDomainNames(Boolean.valueOf(disableQueryDomainNames));
        }

        public Defaultable<Boolean> getDisableQuerySrv() {
            return disableQuerySrv;
        }

        public Builder setDisableQuerySrv(final Defaultable<Boolean> disableQuerySrv) {
            Arguments.checkNotNull(disableQuerySrv, "disableQuerySrv");

            this.disableQuerySrv = disableQuerySrv;
            return this;
        }

        public Builder setDisableQuerySrv(final Boolean disableQuerySrv) {
            return setDisableQuerySrv(Defaultable.of(disableQuerySrv));
        }

        public Builder setDisableQuerySrv(final boolean disableQuerySrv) {
            return setDisableQuerySrv(Boolean.valueOf(disableQuerySrv));
        }

        public Defaultable<Count64> getCacheTimeout() {
            return cacheTimeout;
        }

        /**
         * Like the other Count64 options, store writes this field as a long and restore reads it
         * back through Count64.fromLong.
         */
        public Builder setCacheTimeout(final Defaultable<Count64> cacheTimeout) {
            Arguments.checkNotNull(cacheTimeout, "cacheTimeout");

            this.cacheTimeout = cacheTimeout;
            return this;
        }

        public Builder setCacheTimeout(final Count64 cacheTimeout) {
            return setCacheTimeout(Defaultable.of(cacheTimeout));
        }

        public Builder setCacheTimeout(final long cacheTimeout) {
            return setCacheTimeout(Count64.valueOf(cacheTimeout));
        }

        public Defaultable<Count64> getNegativeCacheTimeout() {
            return negativeCacheTimeout;
        }

        /**
         * Unlike cacheTimeout, this timeout is stored and restored under its own Values key, so
         * the two can be set independently.
         */
        public Builder setNegativeCacheTimeout(final Defaultable<Count64> negativeCacheTimeout) {
            Arguments.checkNotNull(negativeCacheTimeout, "negativeCacheTimeout");

            this.negativeCacheTimeout = negativeCacheTimeout;
            return this;
        }

        public Builder setNegativeCacheTimeout(final Count64 negativeCacheTimeout) {
            return setNegativeCacheTimeout(Defaultable.of(negativeCacheTimeout));

        }

        public Builder setNegativeCacheTimeout(final long negativeCacheTimeout) {
            return setNegativeCacheTimeout(Count64.valueOf(negativeCacheTimeout));

        }

        /**
         * Each call returns a new instance. Later setter calls on this builder do not affect
         * instances already built.
         */
        public InDnsOptions build() {
            return new InDnsOptions(this);
        }

        /**
         * Convenience that builds a temporary instance and serialises it with the same rules as
         * InDnsOptions.store.
         */
        public Store store(final boolean storeDefaults) {
            return build().store(storeDefaults);
        }

        @Override
        public int hashCode() {
            // Builds a fresh instance on every call, so the result follows the builder's current
            // fields and changes after any setter. It equals the hash of the options this builder
            // would build now.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }

            if (!(o instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder) o;

            // Two builders are equal when the options they would build now are equal. Like
            // hashCode, the result can change after any setter.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Each constant's string is the key used in the Store. Renaming one changes the stored format,
     * and restore will no longer find older data under the old key.
     */
    private static enum Values implements StoreField {

        MAX_BLOCK_DURATION("maxBlockDuration"),

        DISABLE_QUERY_ADDRESSES("disableQueryAddresses"),

        DISABLE_QUERY_DOMAIN_NAMES("disableQueryDomainNames"),

        DISABLE_QUERY_SRV("disableQuerySrv"),

        CACHE_TIMEOUT("cacheTimeout"),

        NEGATIVE_CACHE_TIMEOUT("negativeCacheTimeout");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");

            // Each address is created once, when the enum constants are initialised, and shared by
            // store, restore and restoreUnknownOptions.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
