/*
 * Holds the immutable settings of an IPC transport: a client type and a maximum duration that may
 * be left at its default. The Builder starts from SNMP with the duration marked as default.
 * restore reads the two store fields and keeps the Builder's starting values for any field it
 * cannot read. store always writes the type, but writes the duration only when it was set
 * explicitly or when defaults are asked for, using 3 in the latter case. The Builder's equals,
 * hashCode and toString build a fresh snapshot each time and compare or print that.
 */
package de.galberex.xzwo.ev.ipc;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class EvIpcOptions {

    /**
     * Built from an untouched Builder, so it holds SNMP and a duration marked as default.
     */
    private static final EvIpcOptions DEFAULT_INSTANCE = new EvIpcOptions(Builder.newInstance());
    /**
     * Written out as the duration only when the duration is still at its default and the caller
     * asks for defaults.
     */
    private static final Increment DEFAULT_MAX_DURATION_SECONDS = Increment.valueOf(3);

    public static EvIpcOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Increment getMaxDurationSecondsDefault() {
        return DEFAULT_MAX_DURATION_SECONDS;
    }

    public static EvIpcOptions restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final EvIpcClientType type;
    private final Defaultable<Increment> maxDurationSeconds;

    /**
     * Caches the hash code; zero means it has not been computed yet. A value that happens to
     * compute to zero is simply computed again on each call.
     */
    private int hash;

    private EvIpcOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        type = builder.type;
        maxDurationSeconds = builder.maxDurationSeconds;
    }

    public EvIpcClientType getType() {
        return type;
    }

    public Defaultable<Increment> getMaxDurationSeconds() {
        return maxDurationSeconds;
    }

    /**
     * For example, with WMI and a default duration, store(false) writes only clientType, while
     * store(true) also writes maxDurationSeconds as 3. An explicitly set 3 is written in both
     * cases.
     */
    public Store store(final boolean defaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.TYPE.getAddress(), type);
        if (!maxDurationSeconds.isDefault() || defaults) {
            storeBuilder.setValue(Values.MAX_DURATION_SECONDS.getAddress(), maxDurationSeconds.orDefault(getMaxDurationSecondsDefault()));
        }
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + type.hashCode();
            result = prime * result + maxDurationSeconds.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EvIpcOptions)) {
            return false;
        }
        final EvIpcOptions other = (EvIpcOptions) obj;
        // If both hashes are already cached and they differ, the objects cannot be equal, so the
        // field comparison is skipped. A zero hash means not yet computed and does not
        // short-circuit.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!type.equals(other.type)) {
            return false;
        }
        if (!maxDurationSeconds.equals(other.maxDurationSeconds)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Passes false, so a duration left at its default is not shown.
        return store(false).toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final EvIpcOptions source) {
            return new Builder(source);
        }

        /**
         * A missing or unrecognised clientType leaves SNMP in place, and a missing duration stays
         * default-marked. A duration that is present is stored as an explicit value, even when it
         * is 3, so writing it back always includes it.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            Optional<EvIpcClientType> type = EvIpcClientType.fromString(store.getValue(Values.TYPE.getAddress()));
            if (type.isPresent()) {
                builder.setType(type.get());
            }

            Optional<Integer> maxDurationSeconds = store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress());
            if (maxDurationSeconds.isPresent()) {
                builder.setMaxDurationSeconds(maxDurationSeconds.get().intValue());
            }

            return builder;
        }

        private EvIpcClientType type;
        private Defaultable<Increment> maxDurationSeconds;

        /**
         * These starting values are what restore keeps for any field the store does not supply.
         */
        private Builder() {
            type = EvIpcClientType.SNMP;
            maxDurationSeconds = Defaultable.getDefault();
        }

        /**
         * Takes over the source's field values, so a copy built without changes is equal to the
         * source.
         */
        private Builder(final EvIpcOptions source) {
            Arguments.checkNotNull(source, "source");

            type = source.type;
            maxDurationSeconds = source.maxDurationSeconds;
        }

        public EvIpcClientType getType() {
            return type;
        }

        public Builder setType(final EvIpcClientType type) {
            Arguments.checkNotNull(type, "type");

            this.type = type;
            return this;
        }

        public Defaultable<Increment> getMaxDurationSeconds() {
            return maxDurationSeconds;
        }

        public Builder setMaxDurationSeconds(final Defaultable<Increment> maxDurationSeconds) {
            Arguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");

            this.maxDurationSeconds = maxDurationSeconds;
            return this;
        }

        public Builder setMaxDurationSeconds(final Increment maxDurationSeconds) {
            return setMaxDurationSeconds(Defaultable.of(maxDurationSeconds));
        }

        /**
         * Goes from int to Increment to an explicit Defaultable, so the value is no longer marked
         * as default and store writes it whatever the defaults flag says.
         */
        public Builder setMaxDurationSeconds(final int maxDurationSeconds) {
            return setMaxDurationSeconds(Increment.valueOf(maxDurationSeconds));
        }

        public EvIpcOptions build() {
            return new EvIpcOptions(this);
        }

        public Store store(final boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        /**
         * Builds a new options object on every call, so the hash follows the Builder's current
         * fields. A Builder used as a hash key and then modified will no longer be found under its
         * old hash.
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
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Holds the store keys for the two fields. Renaming one changes the stored format, and restore
     * then no longer finds values written under the old key.
     */
    private static enum Values implements StoreField {

        TYPE("clientType"),
        MAX_DURATION_SECONDS("maxDurationSeconds");

        private final StoreAddress address;

        private Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

}
