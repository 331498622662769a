/*
 * Represents the result of a reset as a single succeeded flag that defaults to false, with a
 * shared default instance built from a fresh builder. Instances come only from the mutable
 * Builder; build() copies its flag into a new immutable value, and the builder's own store,
 * hashCode, equals and toString build a fresh value each time and delegate to it. store() writes
 * the flag under the result key, while restore accepts either an int status at that key, where 0
 * means success, or a boolean, and keeps false when neither is present.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class AnmMonitorResetCallHistoryResponseData
    {
    /**
     * succeeded is false here because a new builder starts with that value.
     */
    private static final AnmMonitorResetCallHistoryResponseData DEFAULT_INSTANCE =
        new AnmMonitorResetCallHistoryResponseData(Builder.newInstance());

    public static AnmMonitorResetCallHistoryResponseData getDefaultInstance()
        { return DEFAULT_INSTANCE; }

    /**
     * Declares no PbRestorationException; a store without a result entry restores as succeeded =
     * false.
     */
    public static AnmMonitorResetCallHistoryResponseData restore(final Store store)
        { return Builder.restore(store).build(); }

    private final boolean succeeded;
    /**
     * 0 means the hash has not been computed yet.
     */
    private       int     hash;

    private AnmMonitorResetCallHistoryResponseData(final Builder builder)
        {
        Arguments.checkNotNull(builder, "builder");

        succeeded = builder.succeeded;
        }

    public boolean isSucceeded()
        { return succeeded; }

    /**
     * Written as a boolean; restore reads it back, and also takes an int status code there.
     */
    public Store store()
        {
        final de.galberex.base.Store.Builder storeBuilder = de.galberex.base.Store.Builder.newInstance();

        storeBuilder.setValueBool(Values.RESULT.getAddress(), succeeded);

        return storeBuilder.build();
        }

    public Builder newBuilder()
        { return Builder.copyOf(this); }

    @Override
    public int hashCode()
        {
        int result = hash;

        if (0 == result)
            {
            final int prime = 31;

            result = 1;

            // Example: 31 * 1 + Booleans.hashCode(succeeded), so the two possible values give two
            // fixed hashes.
            result = (prime * result) + Booleans.hashCode(succeeded);

            hash = result;
            }

        return result;
        }

    @Override
    public boolean equals(final Object obj)
        {
        if (this == obj)
            { return true; }

        if (!(obj instanceof AnmMonitorResetCallHistoryResponseData))
            { return false; }

        final AnmMonitorResetCallHistoryResponseData other = (AnmMonitorResetCallHistoryResponseData)obj;

        // Differing hashes can reject early only when both sides have cached one.
        if (0 != hash && 0 != other.hash)
            {
            if (hash != other.hash)
                { return false; }
            }

        if (succeeded != other.succeeded)
            { return false; }

        return true;
        }

    @Override
    public String toString()
        { return store().toString(); }

    public static final class Builder
        {
        public static Builder newInstance()
            { return new Builder(); }

        public static Builder copyOf(final AnmMonitorResetCallHistoryResponseData source)
            { return new Builder(source); }

        public static Builder restore(final Store store)
            {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            // The int status is read first: 0 gives true, and any other code, such as 3 or -1,
            // gives false.
            final Optional<Integer> succeeded = store.getValueInt(Values.RESULT.getAddress());

            if (succeeded.isPresent())
                { builder.setSucceeded(succeeded.get() == 0); }
            // The boolean that store() writes.
            final Optional<Boolean> succeededBool = store.getValueBool(Values.RESULT.getAddress());
            // This runs after the int lookup, so when both forms are present the boolean wins.
            if (succeededBool.isPresent())
                { builder.setSucceeded(succeededBool.get()); }

            // When neither form is present, the builder keeps its default of false.
            return builder;
            }

        /**
         * This default is what fresh builders, and so DEFAULT_INSTANCE, start from.
         */
        private boolean succeeded = false;

        private Builder()
            { }

        private Builder(final AnmMonitorResetCallHistoryResponseData source)
            {
            Arguments.checkNotNull(source, "source");

            succeeded = source.succeeded;
            }

        public boolean isSucceeded()
            { return succeeded; }

        public Builder setSucceeded(final boolean value)
            {
            Arguments.checkNotNull(value, "succeeded");

            succeeded = value;

            return this;
            }

        public AnmMonitorResetCallHistoryResponseData build()
            { return new AnmMonitorResetCallHistoryResponseData(this); }

        public Store store()
            { return build().store(); }

        /**
         * A new value is built on every call, so nothing is cached and the result changes whenever
         * setSucceeded changes the flag; a builder kept in a hash-based collection must not be
         * modified.
         */
        @Override
        public int hashCode()
            { return build().hashCode(); }

        @Override
        public boolean equals(final Object obj)
            {
            if (this == obj)
                { return true; }

            if (!(obj instanceof Builder))
                { return false; }

            final Builder other = (Builder)obj;

            // Two builders are equal when the values they would build are equal, which means when
            // their flags match.
            return build().equals(other.build());
            }

        @Override
        public String toString()
            { return build().toString(); }

        }

    private enum Values
        implements StoreField
        {
        /**
         * This single key is shared by store() and both branches of restore.
         */
        RESULT("result");

        private final StoreAddress address;

        private Values(final String address)
            {
            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
            }

        @Override
        public StoreAddress getAddress()
            { return address; }
        }

    }
