/*
 * Abstract base for the audio, comfort-noise and telephone-event RTP payload formats, restored by
 * reading the "type" value from a Store and dispatching to the matching subclass. Subclasses
 * report their type directly and call storeType when building their store, so the "type" key that
 * restoreType reads is written back; toString shows that store. The capability base mirrors this
 * layout and takes its type from one of these formats.
 */
package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

public abstract class MnsPayloadRtpFormat {

    public static MnsPayloadRtpFormat restore (final Store store) throws PbRestorationException {
        final MnsPayloadRtpType type = restoreType (store);
        switch (type) {
            case AUDIO:
                return MnsPayloadRtpFormatAudio.restore (store);
            case COMFORT_NOISE:
                return MnsPayloadRtpFormatComfortNoise.restore (store);
            case TELEPHONE_EVENT:
                return MnsPayloadRtpFormatTelephoneEvent.restore (store);
        }
        // Without a default in the switch, only a type constant left out of the cases above ends
        // here.
        throw new UnimplementedEnumError (type);
    }

    /*package*/ static final MnsPayloadRtpType restoreType (final Store store) throws PbRestorationException {
        Arguments.checkNotNull (store, "store");
        // Whenever fromString yields no type, the store is reported as lacking the type address.
        final Optional<MnsPayloadRtpType> type = MnsPayloadRtpType.fromString (store.getValue (Values.TYPE.getAddress()));
        if (!type.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance (Values.TYPE.getAddress());
        }
        return type.get();
    }

    /*package*/ MnsPayloadRtpFormat() {
    }

    public abstract MnsPayloadRtpType getType();

    /**
     * Unlike the capability base, this store takes no options, so toString uses the same output as
     * storing.
     */
    public abstract Store store();

    @Override
    public abstract int hashCode();

    @Override
    public abstract boolean equals (Object object);

    @Override
    public final String toString() {
        return this.store().toString();
    }

    /*package*/ final void storeType (final Store.Builder storeBuilder) {
        Arguments.checkNotNull (storeBuilder, "storeBuilder");
        storeBuilder
            .setValue (Values.TYPE.getAddress(), this.getType())
        ;
    }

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
