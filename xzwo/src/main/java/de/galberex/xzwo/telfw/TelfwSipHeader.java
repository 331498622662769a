package de.galberex.xzwo.telfw;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.sipsn.SipsnMessageHeaderLine;
import de.galberex.xzwo.sipsn.SipsnMessageHeaderName;

/**
 * Immutable entry of a forwarder's SIP header list: a header name, the mode that says how the
 * header is treated (forwarded as is, forwarded for every header whose name starts with the given
 * name, or set) and the value a SET header is given. Name and mode are required; the value
 * defaults to the empty header line.
 */
public final class TelfwSipHeader {

    public static TelfwSipHeader newInstance(final SipsnMessageHeaderName name, final TelfwSipHeaderMode mode) {
        // The value starts as the empty header line, which store leaves out.
        return Builder.newInstance(name, mode).build();
    }

    /**
     * Fails when the name or the mode is missing or does not parse; TelfwSipHeaderList skips
     * such entries.
     */
    public static TelfwSipHeader restore(final Store store) throws PbRestorationException {
        return Builder.restore(store).build();
    }

    private final SipsnMessageHeaderName name;
    private final TelfwSipHeaderMode mode;
    private final SipsnMessageHeaderLine value;

    /**
     * Cached hash code; zero means not yet computed, so a true hash of zero is recomputed each
     * time.
     */
    private int hash;

    private TelfwSipHeader(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.name = builder.name;
        this.mode = builder.mode;
        this.value = builder.value;
    }

    public SipsnMessageHeaderName getName() {
        return name;
    }

    public TelfwSipHeaderMode getMode() {
        return mode;
    }

    public SipsnMessageHeaderLine getValue() {
        return value;
    }

    /**
     * Name and mode are always written; the value only when it is not empty, which restore reads
     * back as the empty header line.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // Name and mode have no default, so they are written even for a header with no value.
        storeBuilder.setValue(Values.NAME.getAddress(), name);
        storeBuilder.setValue(Values.MODE.getAddress(), mode);
        // Emptiness is judged by the text, so any value whose text is empty is left out and reads
        // back as the empty default.
        if (!value.toString().isEmpty()) {
            storeBuilder.setValue(Values.VALUE.getAddress(), value);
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
            // Unrolled this is 29791 + 961·n + 31·m + v for the name, mode and value hashes. The
            // mode hash is an enum identity hash, so the result can differ between JVM runs and
            // must not be persisted.
            result = prime * result + name.hashCode();
            result = prime * result + mode.hashCode();
            result = prime * result + value.hashCode();
            // Concurrent callers may each compute and store the same value; an int write is never
            // torn.
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelfwSipHeader)) {
            return false;
        }
        final TelfwSipHeader other = (TelfwSipHeader) obj;
        // Differing cached hashes already prove inequality.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        if (!name.equals(other.name)) {
            return false;
        }
        // Enum constants are singletons, so identity comparison suffices.
        if (mode != other.mode) {
            return false;
        }
        if (!value.equals(other.value)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * These strings are the persisted keys; stored headers restore only while they stay unchanged.
     */
    private static enum Values implements StoreField {

        NAME("name"),
        MODE("mode"),
        VALUE("value");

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

    public static final class Builder {

        public static Builder newInstance(final SipsnMessageHeaderName name, final TelfwSipHeaderMode mode) {
            return new Builder(name, mode);
        }

        public static Builder copyOf(final TelfwSipHeader source) {
            return new Builder(source);
        }

        /**
         * Name and mode must be present and valid, otherwise the address is reported as missing.
         * A value that is not a valid header line is left at the empty default.
         */
        public static Builder restore(final Store store) throws PbRestorationException {
            Arguments.checkNotNull(store, "store");
            final Optional<SipsnMessageHeaderName> name = SipsnMessageHeaderName.fromString(store.getValue(Values.NAME.getAddress()));
            if (!name.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.NAME.getAddress());
            }
            // The name is checked first, so a store lacking both reports the name address.
            final Optional<TelfwSipHeaderMode> mode = TelfwSipHeaderMode.fromString(store.getValue(Values.MODE.getAddress()));
            if (!mode.isPresent()) {
                throw PbRestorationException.newMissingAddressInstance(Values.MODE.getAddress());
            }
            final Builder builder = newInstance(name.get(), mode.get());
            final Optional<SipsnMessageHeaderLine> value = SipsnMessageHeaderLine.fromString(store.getValue(Values.VALUE.getAddress()));
            if (value.isPresent()) {
                // A value that is present but does not parse is dropped, so it is lost on the next
                // store.
                builder.setValue(value.get());
            }
            return builder;
        }

        private SipsnMessageHeaderName name;
        private TelfwSipHeaderMode mode;
        private SipsnMessageHeaderLine value = SipsnMessageHeaderLine.getEmptyInstance();

        /**
         * Goes through the setters, so a null name or mode fails here and a built header never
         * holds null.
         */
        private Builder(final SipsnMessageHeaderName name, final TelfwSipHeaderMode mode) {
            setName(name);
            setMode(mode);
        }

        /**
         * Skips the checks: the source was built through the checking setters, so none of its
         * fields is null.
         */
        private Builder(final TelfwSipHeader source) {
            Arguments.checkNotNull(source, "source");
            this.name = source.name;
            this.mode = source.mode;
            this.value = source.value;
        }

        public SipsnMessageHeaderName getName() {
            return name;
        }

        public Builder setName(final SipsnMessageHeaderName name) {
            Arguments.checkNotNull(name, "name");
            this.name = name;
            return this;
        }

        /**
         * The string is checked by SipsnMessageHeaderName.newInstance, which rejects a name that
         * is not a token.
         */
        public Builder setName(final String name) {
            return setName(SipsnMessageHeaderName.newInstance(name));
        }

        public TelfwSipHeaderMode getMode() {
            return mode;
        }

        public Builder setMode(final TelfwSipHeaderMode mode) {
            Arguments.checkNotNull(mode, "mode");
            this.mode = mode;
            return this;
        }

        public SipsnMessageHeaderLine getValue() {
            return value;
        }

        public Builder setValue(final SipsnMessageHeaderLine value) {
            Arguments.checkNotNull(value, "value");
            this.value = value;
            return this;
        }

        public Builder setValue(final String value) {
            return setValue(SipsnMessageHeaderLine.newInstance(value));
        }

        public TelfwSipHeader build() {
            return new TelfwSipHeader(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // A header is built on every call, so the result follows the current contents; a
            // builder that still changes must not serve as a hash key.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof TelfwSipHeader.Builder)) {
                return false;
            }
            final TelfwSipHeader.Builder other = (TelfwSipHeader.Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
