/*
 * Describes G.726 audio whose codec, 8000 frame rate and single channel are fixed, leaving the
 * G.726 encoding as the one value the caller supplies. store writes the codec, rate and channels
 * through the superclass helpers, then writes the encoding under the "g726Encoding" address.
 * restore checks the codec and reads back only that encoding. The nested Values enum holds the
 * address, so both directions use the same key. Equality and hashing come down to the encoding.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * G.726 audio, mono at a fixed frame rate of 8 kHz, with a given G.726
 * encoding.
 * 
 */
public final class MediaAudioFormatG726 extends MediaAudioFormat {

    public static MediaAudioFormatG726 newInstance(MediaAudioG726Encoding g726Encoding) {
        return new MediaAudioFormatG726(g726Encoding);
    }

    /**
     * The frame rate and channel entries that store writes are not read back. Only the codec check
     * and the encoding decide the result.
     */
    public static MediaAudioFormatG726 restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid G726 codec: " + codec);
        }

        // - encoding
        final Optional<MediaAudioG726Encoding> g726Encoding = MediaAudioG726Encoding.fromString(store
                .getValue(Values.G726_ENCODING.getAddress()));
        // An empty result from fromString is reported as a missing g726Encoding address, not as an
        // invalid value.
        if (!g726Encoding.isPresent()) {
            throw PbRestorationException.newMissingAddressInstance(Values.G726_ENCODING.getAddress());
        }

        return newInstance(g726Encoding.get());
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.G726;
    private static final Optional<MediaAudioFrameRate> FRAME_RATE = Optional
            .of(MediaAudioFrameRate.valueOf(8000));
    private static final Optional<MediaAudioChannels> CHANNELS = Optional.of(MediaAudioChannels.valueOf(1));
    /**
     * The only per-instance state. It is non-null after construction, so equals and hashCode use
     * it without further checks.
     */
    private final MediaAudioG726Encoding g726Encoding;

    private MediaAudioFormatG726(MediaAudioG726Encoding g726Encoding) {
        Arguments.checkNotNull(g726Encoding, "g726Encoding");
        this.g726Encoding = g726Encoding;
    }

    @Override
    public MediaAudioCodec getCodec() {
        return CODEC;
    }

    @Override
    public Optional<MediaAudioFrameRate> getFrameRate() {
        return FRAME_RATE;
    }

    @Override
    public Optional<MediaAudioChannels> getChannels() {
        return CHANNELS;
    }

    public MediaAudioG726Encoding getG726Encoding() {
        return g726Encoding;
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeCodec(storeBuilder, CODEC);
        storeFrameRate(storeBuilder, FRAME_RATE);
        storeChannels(storeBuilder, CHANNELS);
        // Written after the shared entries, under the same address that restore reads.
        storeBuilder.setValue(Values.G726_ENCODING.getAddress(), g726Encoding);
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + CODEC.hashCode();
        result = prime * result + FRAME_RATE.hashCode();
        result = prime * result + CHANNELS.hashCode();
        result = prime * result + g726Encoding.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatG726)) {
            return false;
        }
        final MediaAudioFormatG726 other = (MediaAudioFormatG726) obj;
        // Codec, frame rate and channels are class-wide constants, so the encoding is the only
        // thing that can differ between two instances.
        if (!g726Encoding.equals(other.getG726Encoding())) {
            return false;
        }
        return true;
    }

    /**
     * Names the store keys this format adds beyond those the superclass helpers write. Each
     * constant wraps its key string in a StoreAddress once, when the enum is initialised.
     */
    private enum Values implements StoreField {
        G726_ENCODING("g726Encoding");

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

}
