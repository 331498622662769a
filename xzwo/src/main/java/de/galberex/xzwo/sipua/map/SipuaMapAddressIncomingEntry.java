/*
 * Wraps a single SipuaMapAddressIncomingSource as an immutable entry that is written to and read
 * from a Store under the "source" address. The source is mandatory: the Builder rejects null, and
 * restoring fails with PbRestorationException when no source can be read. Entries are compared by
 * source with a lazily cached hash, and the Builder's hashCode, equals and toString build an entry
 * and use its versions.
 */
package de.galberex.xzwo.sipua.map;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class SipuaMapAddressIncomingEntry {

    public static SipuaMapAddressIncomingEntry newInstance(SipuaMapAddressIncomingSource source) {
        return Builder.newInstance(source).build();
    }

    public static SipuaMapAddressIncomingEntry restore(Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    private enum Values implements StoreField {
        SOURCE("source");

        private final StoreAddress address;

        private Values(String address) {
            checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Non-null: every builder path either sets it through setSource or copies it from an existing
     * entry.
     */
    private final SipuaMapAddressIncomingSource source;
    private int hash;

    private SipuaMapAddressIncomingEntry(Builder builder) {
        checkNotNull(builder, "builder");
        this.source = builder.source;
    }

    public SipuaMapAddressIncomingSource getSource() {
        return this.source;
    }

    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Writes the source under the "source" address; restore reads it back through
        // SipuaMapAddressIncomingSource.fromString.
        storeBuilder.setValue(Values.SOURCE.getAddress(), this.source);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Lazily cached as 31 * 1 + source.hashCode(), with 0 meaning not cached, so a source
        // hashing to 4 yields 35.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.source.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipuaMapAddressIncomingEntry)) {
            return false;
        }
        SipuaMapAddressIncomingEntry other = (SipuaMapAddressIncomingEntry)obj;
        // Differing cached hashes prove inequality before the sources are compared; an uncached
        // side (0) forces the direct comparison.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.source.equals(other.source)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance(SipuaMapAddressIncomingSource source) {
            return new Builder(source);
        }

        public static Builder copyOf(SipuaMapAddressIncomingEntry source) {
            return new Builder(source);
        }

        public static Builder restore(Store store) throws PbRestorationException {
            checkNotNull(store, "store");

            Optional<SipuaMapAddressIncomingSource> source = SipuaMapAddressIncomingSource
                    .fromString(store.getValue(Values.SOURCE.getAddress()));
            // If parsing the value under "source" gives no source, restoring fails with a
            // missing-address error naming that address instead of building an entry without one.
            if (!source.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.SOURCE.getAddress());
            }
            Builder builder = newInstance(source.get());
            return builder;
        }

        private SipuaMapAddressIncomingSource source;

        private Builder(SipuaMapAddressIncomingSource source) {
            // Routed through setSource so a null source is already rejected at construction.
            setSource(source);
        }

        private Builder(SipuaMapAddressIncomingEntry source) {
            checkNotNull(source, "source");
            // Copied directly, because the existing entry's source is already non-null.
            this.source = source.source;
        }

        public SipuaMapAddressIncomingSource getSource() {
            return this.source;
        }

        public Builder setSource(SipuaMapAddressIncomingSource source) {
            checkNotNull(source, "source");
            this.source = source;
            return this;
        }

        public SipuaMapAddressIncomingEntry build() {
            // Each call returns a new entry, so the builder may be reused.
            return new SipuaMapAddressIncomingEntry(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Delegates to a freshly built entry, as equals and toString do, so builders compare
            // by their current source.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }
}
