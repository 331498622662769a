/*
 * Abstract base for the audio, comfort-noise and telephone-event RTP capabilities, which restore
 * tells apart by reading the "type" value from a Store. Each subclass supplies its format, from
 * which getType is taken, and its own store, hashCode and equals. Subclasses call storeType to
 * write the same "type" key that restoreType reads back, so a stored capability can be dispatched
 * again by restore. toString renders the store built with the TO_STRING_INSTANCE options.
 */
package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

public abstract class MnsPayloadRtpCapability {

    public static MnsPayloadRtpCapability restore (final Store store) throws PbRestorationException {
        final MnsPayloadRtpType type = restoreType (store);
        switch (type) {
            case AUDIO:
                return MnsPayloadRtpCapabilityAudio.restore (store);
            case COMFORT_NOISE:
                return MnsPayloadRtpCapabilityComfortNoise.restore (store);
            case TELEPHONE_EVENT:
                return MnsPayloadRtpCapabilityTelephoneEvent.restore (store);
        }
        // The switch has no default, so this is reached only for a type constant that none of the
        // cases above handles.
        throw new UnimplementedEnumError (type);
    }

    /*package*/ static final MnsPayloadRtpType restoreType (final Store store) throws PbRestorationException {
        Arguments.checkNotNull (store, "store");
        // Whenever fromString yields no type, the store is reported as lacking the type address
        // rather than holding a wrong value.
        final Optional<MnsPayloadRtpType> type = MnsPayloadRtpType.fromString (store.getValue (Values.TYPE.getAddress()));
        if (!type.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance (Values.TYPE.getAddress());
        }
        return type.get();
    }

    /*package*/ MnsPayloadRtpCapability() {
    }

    public final MnsPayloadRtpType getType() {
        // The type is held in no field; it comes from the subclass's format, so a capability and
        // its format always report the same type.
        return this.getFormat().getType();
    }

    public abstract Store store (StoreOptions storeOptions);

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals (Object object);

    @Override
    public final String toString() {
        return this.store (StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /*package*/ final void storeType (final Store.Builder storeBuilder) {
        Arguments.checkNotNull (storeBuilder, "storeBuilder");
        storeBuilder
            .setValue (Values.TYPE.getAddress(), this.getType())
        ;
    }

    /**
     * Subclasses narrow the return type to their own format class.
     */
    protected abstract MnsPayloadRtpFormat getFormat();

    private enum Values implements StoreField {

        TYPE ("type"),

        ;

        private final StoreAddress address;

        private Values (final String address) {
            Arguments.checkNotNull (address, "address");
            this.address = StoreAddress.newInstance (address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

}
