/*
 * Holds an immutable response wrapping a list of call-history system-info entries. store merges
 * the list's own Store into this one instead of placing it under an address, and restore rebuilds
 * the list from that same whole Store. The builder starts with the empty list, so the shared
 * default instance holds no entries. hashCode and equals delegate to the list, with the same
 * cached-hash shortcut as the other data classes here.
 */
package de.galberex.xzwo.anm_monitor.call_history;

import de.galberex.base.Arguments;
import de.galberex.base.Store;

public final class AnmMonitorQueryCallHistorySystemInfoResponseCompleted extends AnmMonitorQueryCallHistorySystemInfoResponseData {

    private static final AnmMonitorQueryCallHistorySystemInfoResponseCompleted DEFAULT_INSTANCE = new AnmMonitorQueryCallHistorySystemInfoResponseCompleted(Builder.newInstance());

    public static AnmMonitorQueryCallHistorySystemInfoResponseCompleted getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Declares no checked exception; how an unreadable list is handled depends on the list's
     * restore.
     */
    public static AnmMonitorQueryCallHistorySystemInfoResponseCompleted restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * Never null: the builder starts with the empty list and setEntries rejects null.
     */
    private final AnmMonitorCallHistorySystemInfoList entries;

    private int hash;

    private AnmMonitorQueryCallHistorySystemInfoResponseCompleted(final Builder builder) {
        super(builder);

        entries = builder.entries;
    }

    public AnmMonitorCallHistorySystemInfoList getEntries() {
        return entries;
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

        // Trace: result starts at 1, the superclass leaves it unchanged, then 31*1 +
        // entries.hashCode(). A computed 0 is recomputed on every call.
        if (result == 0) {
            final int prime = 31;

            result = 1;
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
        if (!(obj instanceof AnmMonitorQueryCallHistorySystemInfoResponseCompleted)) {
            return false;
        }
        final AnmMonitorQueryCallHistorySystemInfoResponseCompleted other = (AnmMonitorQueryCallHistorySystemInfoResponseCompleted)obj;
        // Differing hashes settle inequality only when both have been computed (nonzero).
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }

        if (!equalsImpl(other)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected void storeImpl(final Store.Builder storeBuilder) {
        super.storeImpl(storeBuilder);

        // The entries' addresses go straight into this builder, which is why restore reads the
        // list from the whole store.
        storeBuilder.merge(entries.store(), true);
    }

    @Override
    protected int hashCodeImpl(final int prime, int result) {
        result = super.hashCodeImpl(prime, result);

        result = prime * result + entries.hashCode();

        return result;
    }

    protected boolean equalsImpl(final AnmMonitorQueryCallHistorySystemInfoResponseCompleted other) {
        if (!super.equalsImpl(other)) {
            return false;
        }

        if (!entries.equals(other.entries)) {
            return false;
        }

        return true;
    }

    public static final class Builder extends AnmMonitorQueryCallHistorySystemInfoResponseData.Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final AnmMonitorQueryCallHistorySystemInfoResponseCompleted source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            restoreImpl(builder, store);

            return builder;
        }

        protected static void restoreImpl(final Builder builder, final Store store) {
            AnmMonitorQueryCallHistorySystemInfoResponseData.Builder.restoreImpl(builder, store);

            // Reads the list from the full store. The base dispatcher sends a store here only when
            // the Pending identifier address is absent.
            builder.setEntries(AnmMonitorCallHistorySystemInfoList.restore(store));
        }

        private AnmMonitorCallHistorySystemInfoList entries = AnmMonitorCallHistorySystemInfoList.getEmptyInstance();

        private Builder() {
            // nothing to do
        }

        /**
         * Checks source itself and calls the no-argument base constructor, then shares the
         * source's list.
         */
        private Builder(final AnmMonitorQueryCallHistorySystemInfoResponseCompleted source) {
            Arguments.checkNotNull(source, "source");

            entries = source.entries;
        }

        public AnmMonitorCallHistorySystemInfoList getEntries() {
            return entries;
        }

        public Builder setEntries(final AnmMonitorCallHistorySystemInfoList entries) {
            Arguments.checkNotNull(entries, "entries");

            this.entries = entries;

            return this;
        }

        @Override
        public AnmMonitorQueryCallHistorySystemInfoResponseCompleted build() {
            // A new instance is made per call, so later setEntries calls do not change it.
            return new AnmMonitorQueryCallHistorySystemInfoResponseCompleted(this);
        }
    }
}
