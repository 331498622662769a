/*
 * Start variant of the call-history request: an immutable value holding one call-history filter.
 * The builder begins from the filter's default instance, setFilter replaces it and rejects null,
 * and build copies it into a new request. store merges the filter's own store into an empty one,
 * and restore hands the whole store back to the filter's restore. hashCode and equals depend only
 * on the filter, and the hash is cached after first use.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Store;

public final class AnmMonitorQueryCallHistoryRequestStart extends AnmMonitorQueryCallHistoryRequestData {

    public static AnmMonitorQueryCallHistoryRequestStart getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Built from a fresh builder, so it holds the filter's default instance.
     */
    private static final AnmMonitorQueryCallHistoryRequestStart DEFAULT_INSTANCE =
            new AnmMonitorQueryCallHistoryRequestStart(Builder.newInstance());

    public static AnmMonitorQueryCallHistoryRequestStart restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final AnmMonitorCallHistoryFilter filter;

    /**
     * Cached hash; 0 means not computed yet, so a value whose hash really is 0 is recomputed on
     * each call.
     */
    private int hash;

    private AnmMonitorQueryCallHistoryRequestStart(final Builder builder) {
        super(builder);
        this.filter = builder.filter;
    }

    public AnmMonitorCallHistoryFilter getFilter() {
        return filter;
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeImpl(storeBuilder);
        return storeBuilder.build();
    }

    @Override
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Folds one field onto seed 1. With a filter hash of 5 this gives 31 * 1 + 5 = 36.
            result = hashCodeImpl(prime, result);

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnmMonitorQueryCallHistoryRequestStart)) {
            return false;
        }

        final AnmMonitorQueryCallHistoryRequestStart other =
                (AnmMonitorQueryCallHistoryRequestStart)obj;

        // The hash codes are not compared if one of them is undefined (0). This should be good
        // enough as a fast path check.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        return equalsImpl(other);
    }

    @Override
    public String toString() {
        // The text is the stored form, so each call builds a new Store.
        return store().toString();
    }

    @Override
    protected void storeImpl(final Store.Builder storeBuilder) {
        super.storeImpl(storeBuilder);
        // The filter's values are merged directly into this store, and restoreImpl likewise passes
        // the whole store to the filter's restore.
        storeBuilder.merge(filter.store(), true);
    }

    @Override
    protected int hashCodeImpl(final int prime, int result) {
        result = super.hashCodeImpl(prime, result);
        result = prime * result + filter.hashCode();
        return result;
    }

    /**
     * Overloads rather than overrides the base equalsImpl. equals reaches it because its argument
     * has already been cast to this type.
     */
    protected boolean equalsImpl(final AnmMonitorQueryCallHistoryRequestStart other) {
        if (!super.equalsImpl(other)) {
            return false;
        }

        if (!filter.equals(other.filter)) {
            return false;
        }

        return true;
    }

    public static final class Builder extends AnmMonitorQueryCallHistoryRequestData.Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnmMonitorQueryCallHistoryRequestStart source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            restoreImpl(builder, store);
            return builder;
        }

        protected static void restoreImpl(final Builder builder, final Store store) {
            AnmMonitorQueryCallHistoryRequestData.Builder.restoreImpl(builder, store);
            // Replaces the default filter. setFilter rejects null, so the filter's restore must
            // return an instance.
            builder.setFilter(AnmMonitorCallHistoryFilter.restore(store));
        }

        /**
         * Starts at the filter's default, so a builder built without setFilter still has a
         * non-null filter for store, hashCode and equals.
         */
        private AnmMonitorCallHistoryFilter filter = AnmMonitorCallHistoryFilter.getDefaultInstance();

        private Builder() {
        }

        private Builder(final AnmMonitorQueryCallHistoryRequestStart source) {
            super(source);
            filter = source.filter;
        }

        public AnmMonitorCallHistoryFilter getFilter() {
            return filter;
        }

        public Builder setFilter(final AnmMonitorCallHistoryFilter filter) {
            Arguments.checkNotNull(filter, "filter");

            this.filter = filter;
            return this;
        }

        @Override
        public AnmMonitorQueryCallHistoryRequestStart build() {
            return new AnmMonitorQueryCallHistoryRequestStart(this);
        }

    }

}
