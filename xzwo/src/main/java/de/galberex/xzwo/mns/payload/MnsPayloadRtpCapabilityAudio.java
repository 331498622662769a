/*
 * Wraps a media audio capability as an RTP audio capability, pairing it with the RTP audio format
 * derived from the capability's own format. newInstance returns empty when that format has no RTP
 * form, and restore reads the nested "audio" store, rebuilds the media capability and goes through
 * newInstance again, so restored objects obey the same rule. store writes the type plus that
 * nested store. Equality and the cached hash depend only on the media capability, since the format
 * is derived from it.
 */
package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.media.audio.MediaAudioCapability;

public final class MnsPayloadRtpCapabilityAudio extends MnsPayloadRtpCapability {

    public static Optional<MnsPayloadRtpCapabilityAudio> newInstance (final MediaAudioCapability<?> mediaAudioCapability) {
        Arguments.checkNotNull (mediaAudioCapability, "mediaAudioCapability");
        // A capability whose format uses the PCM codec gets no RTP audio format, so the whole
        // result is empty.
        final Optional<MnsPayloadRtpFormatAudio> format = MnsPayloadRtpFormatAudio.newInstance (mediaAudioCapability.getFormat());
        if (!format.isPresent()) {
            return Optional.empty();
        }
        return Optional.of (new MnsPayloadRtpCapabilityAudio (format.get(), mediaAudioCapability));
    }

    public static MnsPayloadRtpCapabilityAudio restore (final Store store) throws PbRestorationException {
        // restoreType already rejects a store without a type; this also rejects a store typed as
        // another kind, such as COMFORT_NOISE.
        final MnsPayloadRtpType type = restoreType (store);
        if (type != MnsPayloadRtpType.AUDIO) {
            throw PbRestorationException.newInstance ("Invalid type: " + type);
        }
        final Optional<Store> mediaAudioCapabilityStore = store.getStore (Stores.AUDIO.getAddress());
        if (!mediaAudioCapabilityStore.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance (Stores.AUDIO.getAddress());
        }
        final MediaAudioCapability<?> mediaAudioCapability = MediaAudioCapability.restore (mediaAudioCapabilityStore.get());
        // Going through newInstance applies the same codec check as fresh construction, and a
        // refusal becomes a restoration error instead of an empty result.
        final Optional<MnsPayloadRtpCapabilityAudio> result = MnsPayloadRtpCapabilityAudio.newInstance (mediaAudioCapability);
        if (!result.isPresent()) {
            throw PbRestorationException.newInstance ("Invalid media audio capability: " + mediaAudioCapability);
        }
        return result.get();
    }

    private final MnsPayloadRtpFormatAudio format;

    private final MediaAudioCapability<?> mediaAudioCapability;

    /**
     * Cached hash, where 0 means not yet computed; a computed value of 0 is recomputed on every
     * call.
     */
    private int hash;

    private MnsPayloadRtpCapabilityAudio (final MnsPayloadRtpFormatAudio format, final MediaAudioCapability<?> mediaAudioCapability) {
        super();
        Arguments.checkNotNull (format, "format");
        Arguments.checkNotNull (mediaAudioCapability, "mediaAudioCapability");
        this.format = format;
        this.mediaAudioCapability = mediaAudioCapability;
    }

    @Override
    protected MnsPayloadRtpFormatAudio getFormat() {
        return this.format;
    }

    public MediaAudioCapability<?> getMediaAudioCapability() {
        return this.mediaAudioCapability;
    }

    @Override
    public Store store (final StoreOptions storeOptions) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        super.storeType (storeBuilder);
        // The options are handed on to the nested media capability, so toString options reach it
        // as well.
        storeBuilder.setStore (MnsPayloadRtpCapabilityAudio.Stores.AUDIO.getAddress(), this.mediaAudioCapability.store (storeOptions));
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // Mixing in the class hash keeps this hash apart from other capability classes built
            // from an equal field.
            result = prime * result + MnsPayloadRtpCapabilityAudio.class.hashCode();
            result = prime * result + this.mediaAudioCapability.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals (final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MnsPayloadRtpCapabilityAudio)) {
            return false;
        }
        final MnsPayloadRtpCapabilityAudio other = (MnsPayloadRtpCapabilityAudio) object;
        // Two cached hashes that differ prove inequality without comparing capabilities; if either
        // is still 0, the full comparison below decides.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        // The format needs no comparison because both formats were derived from these
        // capabilities.
        if (!this.mediaAudioCapability.equals (other.mediaAudioCapability)) {
            return false;
        }
        return true;
    }

    private enum Stores implements StoreField {

        AUDIO ("audio"),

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
