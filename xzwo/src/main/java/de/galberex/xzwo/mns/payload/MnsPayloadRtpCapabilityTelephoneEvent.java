/*
 * Represents the telephone-event RTP capability, pairing the telephone-event format with a media
 * audio event setup naming the offered events. newInstance accepts a setup only if it has at least
 * one known event, no unknown events, and only known events that the all-DTMFs setup also
 * contains; a prebuilt instance for all DTMFs is kept as well. restore reads the nested
 * "telephoneEvent" store and sends the rebuilt setup through newInstance so the same rule applies.
 * Equality and the cached hash depend on the setup alone.
 */
package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.media.audio_event.MediaAudioEventSetup;

public final class MnsPayloadRtpCapabilityTelephoneEvent extends MnsPayloadRtpCapability {

    /**
     * Built at class initialization directly through the constructor, so it bypasses the
     * newInstance checks.
     */
    private static final MnsPayloadRtpCapabilityTelephoneEvent ALL_DTMFS_INSTANCE = new MnsPayloadRtpCapabilityTelephoneEvent (MnsPayloadRtpFormatTelephoneEvent.getInstance(), MediaAudioEventSetup.getAllDtmfsInstance());

    public static MnsPayloadRtpCapabilityTelephoneEvent getAllDtmfsInstance() {
        return MnsPayloadRtpCapabilityTelephoneEvent.ALL_DTMFS_INSTANCE;
    }

    public static Optional<MnsPayloadRtpCapabilityTelephoneEvent> newInstance (final MediaAudioEventSetup mediaAudioEventSetup) {
        Arguments.checkNotNull (mediaAudioEventSetup, "mediaAudioEventSetup");
        // Three rejections: an empty known set, any unknown flag, or a known event missing from
        // the all-DTMFs setup; a setup whose known events are a non-empty subset of the all-DTMFs
        // events and that has no unknown flags passes.
        if (mediaAudioEventSetup.getEvents().getKnownFlags().isEmpty()
            || !mediaAudioEventSetup.getEvents().getUnknownFlags().isEmpty()
            || !MediaAudioEventSetup.getAllDtmfsInstance().getEvents().getKnownFlags().containsAll (mediaAudioEventSetup.getEvents().getKnownFlags())
           ) {
            return Optional.empty();
        }
        return Optional.of (new MnsPayloadRtpCapabilityTelephoneEvent (MnsPayloadRtpFormatTelephoneEvent.getInstance(), mediaAudioEventSetup));
    }

    public static MnsPayloadRtpCapabilityTelephoneEvent restore (final Store store) throws PbRestorationException {
        final MnsPayloadRtpType type = restoreType (store);
        // Rejects a store holding a type of another kind even though restoreType found a type.
        if (type != MnsPayloadRtpType.TELEPHONE_EVENT) {
            throw PbRestorationException.newInstance ("Invalid type: " + type);
        }
        final Optional<Store> mediaAudioEventSetupStore = store.getStore (Stores.TELEPHONE_EVENT.getAddress());
        if (!mediaAudioEventSetupStore.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance (Stores.TELEPHONE_EVENT.getAddress());
        }
        final MediaAudioEventSetup mediaAudioEventSetup = MediaAudioEventSetup.restore (mediaAudioEventSetupStore.get());
        // Reusing newInstance makes restored setups meet the same event rules, and a refusal
        // becomes a restoration error.
        final Optional<MnsPayloadRtpCapabilityTelephoneEvent> result = MnsPayloadRtpCapabilityTelephoneEvent.newInstance (mediaAudioEventSetup);
        if (!result.isPresent()) {
            throw PbRestorationException.newInstance ("Invalid media audio event setup: " + mediaAudioEventSetup);
        }
        return result.get();
    }

    private final MnsPayloadRtpFormatTelephoneEvent format;

    private final MediaAudioEventSetup mediaAudioEventSetup;

    private int hash;

    /**
     * No explicit super() here; the implicit call reaches the same package-private base
     * constructor.
     */
    private MnsPayloadRtpCapabilityTelephoneEvent (final MnsPayloadRtpFormatTelephoneEvent format, final MediaAudioEventSetup mediaAudioEventSetup) {
        Arguments.checkNotNull (format, "format");
        Arguments.checkNotNull (mediaAudioEventSetup, "mediaAudioEventSetup");
        this.format = format;
        this.mediaAudioEventSetup = mediaAudioEventSetup;
    }

    @Override
    protected MnsPayloadRtpFormatTelephoneEvent getFormat() {
        return this.format;
    }

    public MediaAudioEventSetup getMediaAudioEventSetup() {
        return this.mediaAudioEventSetup;
    }

    @Override
    public Store store (final StoreOptions storeOptions) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        super.storeType (storeBuilder);
        // The setup's store takes no options, so the storeOptions, including the toString ones, do
        // not reach the nested store.
        storeBuilder.setStore (Stores.TELEPHONE_EVENT.getAddress(), this.mediaAudioEventSetup.store());
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        int hash = this.hash;
        if (hash == 0) {
            final int prime = 31;
            hash = 1;
            // The class hash keeps this hash apart from other capability classes built from an
            // equal field.
            hash = prime * hash + MnsPayloadRtpCapabilityTelephoneEvent.class.hashCode();
            hash = prime * hash + this.mediaAudioEventSetup.hashCode();
            this.hash = hash;
        }
        return hash;
    }

    @Override
    public boolean equals (final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MnsPayloadRtpCapabilityTelephoneEvent)) {
            return false;
        }
        final MnsPayloadRtpCapabilityTelephoneEvent other = (MnsPayloadRtpCapabilityTelephoneEvent) object;
        // Differing cached hashes prove inequality early; a 0 on either side leaves the decision
        // to the setup comparison below.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        // The format needs no comparison, since every instance holds the same telephone-event
        // format.
        if (!this.mediaAudioEventSetup.equals (other.mediaAudioEventSetup)) {
            return false;
        }
        return true;
    }

    private enum Stores implements StoreField {

        TELEPHONE_EVENT ("telephoneEvent"),

        ;

        private final StoreAddress address;

        private Stores (final String address) {
            Arguments.checkNotNull (address, "address");
            this.address = StoreAddress.newInstance (address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

}
