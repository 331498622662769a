/*
 * Describes one system in the event log's system list: a required system identifier, an optional
 * system name and a local flag that defaults to false. Instances are immutable and are made only
 * through Builder, which is created from an identifier, from an existing entry, or by restoring
 * from a Store. store and restore use the three keys defined in Values, so a stored entry can be
 * restored with the same fields. The hash code is cached on first use, and equals uses the cached
 * values to reject quickly.
 */
package de.galberex.xzwo.anm_monitor.eventlog;

import com.google.common.primitives.Booleans;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

public final class AnmMonitorEventlogSystemIdentifierListEntry {

    /**
     * Each constant turns its key text into a StoreAddress once, and store and restore both read
     * addresses from here so the two stay in step.
     */
    private enum Values implements StoreField {

        SYSTEM_IDENTIFIER("systemIdentifier"),
        SYSTEM_NAME("systemName"),
        LOCAL("local");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    public static AnmMonitorEventlogSystemIdentifierListEntry newInstance(
            PbIdentifier systemIdentifier
    ) {
        return Builder.newInstance(systemIdentifier).build();
    }

    public static AnmMonitorEventlogSystemIdentifierListEntry restore(
            Store store
    ) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    private final PbIdentifier systemIdentifier;
    private final Optional<String> systemName;
    private final boolean local;

    private AnmMonitorEventlogSystemIdentifierListEntry(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        systemIdentifier = builder.systemIdentifier;
        systemName = builder.systemName;
        local = builder.local;
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public PbIdentifier getSystemIdentifier() {
        return systemIdentifier;
    }

    public Optional<String> getSystemName() {
        return systemName;
    }

    public boolean isLocal() {
        return local;
    }

    /**
     * The name is written only when present and the local flag always, so restore treats a missing
     * name as empty and a missing flag as false.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);

        if (systemName.isPresent()) {
            storeBuilder.setValue(Values.SYSTEM_NAME.getAddress(), systemName.get());
        }

        storeBuilder.setValueBool(Values.LOCAL.getAddress(), local);

        return storeBuilder.build();
    }

    // Cached hash code, 0 until first computed
    private int hash;

    @Override
    public int hashCode() {
        // Reads the field once so the method works on a single value; an entry whose formula gives
        // 0 is recomputed on every call.
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            // Combines the three fields with the usual multiply-by-31 scheme, covering the same
            // fields that equals compares.
            result = prime * result + systemIdentifier.hashCode();
            result = prime * result + systemName.hashCode();
            result = prime * result + Booleans.hashCode(local);

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof AnmMonitorEventlogSystemIdentifierListEntry)) {
            return false;
        }

        final AnmMonitorEventlogSystemIdentifierListEntry other = (AnmMonitorEventlogSystemIdentifierListEntry)obj;

        // Equal entries always have equal hashes, so two computed hashes that differ prove
        // inequality without comparing the fields; a hash of 0 means not yet computed and skips
        // this shortcut.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!systemIdentifier.equals(other.systemIdentifier)) {
            return false;
        }

        if (!systemName.equals(other.systemName)) {
            return false;
        }

        if (local != other.local) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance(PbIdentifier systemIdentifier) {
            return new Builder(systemIdentifier);
        }

        public static Builder copyOf(AnmMonitorEventlogSystemIdentifierListEntry source) {
            return new Builder(source);
        }

        /**
         * Throws PbRestorationException when the identifier is absent or PbIdentifier.fromString
         * yields empty; name and flag are optional and keep their defaults when missing.
         */
        public static Builder restore(Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");

            final Optional<PbIdentifier> systemIdentifier = PbIdentifier.fromString(
                    store.getValue(Values.SYSTEM_IDENTIFIER.getAddress())
            );

            if (!systemIdentifier.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(
                        Values.SYSTEM_IDENTIFIER.getAddress()
                );
            }

            final Builder builder = newInstance(systemIdentifier.get());

            final Optional<String> systemName = store.getValue(Values.SYSTEM_NAME.getAddress());
            if (systemName.isPresent()) {
                builder.setSystemName(systemName);
            }

            final Optional<Boolean> local = store.getValueBool(Values.LOCAL.getAddress());
            if (local.isPresent()) {
                builder.setLocal(local.get());
            }

            return builder;
        }

        private PbIdentifier systemIdentifier;
        private Optional<String> systemName = Optional.empty();
        /**
         * Defaults to false, the value kept when restore finds no local flag.
         */
        private boolean local;

        /**
         * Goes through the setter so a null identifier is rejected here, leaving build with a
         * non-null identifier.
         */
        private Builder(PbIdentifier systemIdentifier) {
            setSystemIdentifier(systemIdentifier);
        }

        private Builder(AnmMonitorEventlogSystemIdentifierListEntry source) {
            Arguments.checkNotNull(source, "source");

            // Copies the fields directly without the setter checks, since the source entry already
            // passed them.
            systemIdentifier = source.systemIdentifier;
            systemName = source.systemName;
            local = source.local;
        }

        public PbIdentifier getSystemIdentifier() {
            return systemIdentifier;
        }

        public Builder setSystemIdentifier(PbIdentifier systemIdentifier) {
            Arguments.checkNotNull(systemIdentifier, "systemIdentifier");

            this.systemIdentifier = systemIdentifier;

            return this;
        }

        public Optional<String> getSystemName() {
            return systemName;
        }

        public Builder setSystemName(Optional<String> systemName) {
            Arguments.checkNotNull(systemName, "systemName");

            this.systemName = systemName;

            return this;
        }

        public Builder setSystemName(String systemName) {
            return setSystemName(Optional.of(systemName));
        }

        public boolean isLocal() {
            return local;
        }

        public Builder setLocal(boolean local) {
            this.local = local;

            return this;
        }

        /**
         * Each call creates a new entry, so later builder changes do not affect entries already
         * built.
         */
        public AnmMonitorEventlogSystemIdentifierListEntry build() {
            return new AnmMonitorEventlogSystemIdentifierListEntry(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds an entry on every call, so the hash follows the builder's current state;
            // changing a builder while it sits in a hash set changes its hash.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;

            // Two builders are equal when the entries they would build are equal at this moment.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
