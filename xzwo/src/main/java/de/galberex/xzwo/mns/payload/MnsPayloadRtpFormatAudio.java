/*
 * Wraps a media audio format as an RTP audio format, accepting it only when its codec has an RTP
 * form. newInstance sorts codecs into the refused PCM and the accepted rest, and restore reads the
 * nested "audio" store, rebuilds the media format and goes through newInstance again, so stored
 * and fresh objects obey the same rule. store writes the type plus that nested store, and equality
 * and the cached hash rest on the media format alone.
 */
package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.media.audio.MediaAudioFormat;

public final class MnsPayloadRtpFormatAudio extends MnsPayloadRtpFormat {

    public static Optional<MnsPayloadRtpFormatAudio> newInstance (final MediaAudioFormat mediaAudioFormat) {
        Arguments.checkNotNull (mediaAudioFormat, "mediaAudioFormat");
        // Every codec has to be listed in one of the two groups; with no default, an unlisted
        // codec falls through to the UnimplementedEnumError below.
        switch (mediaAudioFormat.getCodec()) {
            case PCM:
                // PCM has no RTP form here, so the audio capability built on such a format is
                // refused as well.
                return Optional.empty();
            case G711_ALAW:
            case G711_MULAW:
            case LINEAR8:
            case LINEAR16:
            case G722:
            case G726:
            case G729:
            case OPUS:
            case SILK:
            case RFC4040:
                return Optional.of (new MnsPayloadRtpFormatAudio (mediaAudioFormat));
        }
        throw new UnimplementedEnumError (mediaAudioFormat.getCodec());
    }

    public static MnsPayloadRtpFormatAudio restore (final Store store) throws PbRestorationException {
        final MnsPayloadRtpType type = restoreType (store);
        // Rejects a store that holds a type of another kind, such as TELEPHONE_EVENT.
        if (type != MnsPayloadRtpType.AUDIO) {
            throw PbRestorationException.newInstance ("Invalid type: " + type);
        }
        final Optional<Store> mediaAudioFormatStore = store.getStore (Stores.AUDIO.getAddress());
        if (!mediaAudioFormatStore.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance (Stores.AUDIO.getAddress());
        }
        final MediaAudioFormat mediaAudioFormat = MediaAudioFormat.restore (mediaAudioFormatStore.get());
        // Reusing newInstance means a stored PCM format is refused on restore with an error rather
        // than an empty result.
        final Optional<MnsPayloadRtpFormatAudio> result = MnsPayloadRtpFormatAudio.newInstance (mediaAudioFormat);
        if (!result.isPresent()) {
            throw PbRestorationException.newInstance ("Invalid media audio format: " + mediaAudioFormat);
        }
        return result.get();
    }

    private final MediaAudioFormat mediaAudioFormat;

    /**
     * Cached hash, where 0 means not yet computed; a computed value of 0 is recomputed on every
     * call.
     */
    private int hash;

    private MnsPayloadRtpFormatAudio (final MediaAudioFormat mediaAudioFormat) {
        super();
        Arguments.checkNotNull (mediaAudioFormat, "mediaAudioFormat");
        this.mediaAudioFormat = mediaAudioFormat;
    }

    @Override
    public MnsPayloadRtpType getType() {
        return MnsPayloadRtpType.AUDIO;
    }

    public MediaAudioFormat getMediaAudioFormat() {
        return this.mediaAudioFormat;
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        super.storeType (storeBuilder);
        // The nested media format goes under the "audio" key that restore reads back.
        storeBuilder.setStore (Stores.AUDIO.getAddress(), this.mediaAudioFormat.store());
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // The class hash keeps this hash apart from other format classes built from an equal
            // field.
            result = prime * result + MnsPayloadRtpFormatAudio.class.hashCode();
            result = prime * result + this.mediaAudioFormat.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals (final Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof MnsPayloadRtpFormatAudio)) {
            return false;
        }
        final MnsPayloadRtpFormatAudio other = (MnsPayloadRtpFormatAudio) object;
        // Differing cached hashes prove inequality early; if either is 0, the media formats are
        // compared below.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.mediaAudioFormat.equals (other.mediaAudioFormat)) {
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
