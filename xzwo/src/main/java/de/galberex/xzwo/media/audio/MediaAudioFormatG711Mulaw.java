/*
 * Describes G.711 mu-law audio as a value with a fixed codec and a caller-chosen frame rate and
 * channel count, both always present. Instances come from newInstance, or from restore rebuilding
 * them from a Store. restore reads the codec, frame rate and channels in the same order that store
 * writes them. Equality and hashing depend on the frame rate and channel count, so two instances
 * built from equal arguments are interchangeable.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * G.711 mu-law audio with a given frame rate and channel count.
 * 
 */
public final class MediaAudioFormatG711Mulaw extends MediaAudioFormat {

    public static MediaAudioFormatG711Mulaw newInstance(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
        return new MediaAudioFormatG711Mulaw(frameRate, channels);
    }

    /**
     * Rebuilds an instance from a Store written by store. A Store whose codec entry names any
     * other codec is rejected with PbRestorationException before the frame rate or channels are
     * read.
     */
    public static MediaAudioFormatG711Mulaw restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid g711 mulaw codec: " + codec);
        }

        // - framerate
        final MediaAudioFrameRate frameRate = restoreFrameRate(store);

        // - channels
        final MediaAudioChannels channels = restoreChannels(store);

        return newInstance(frameRate, channels);
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.G711_MULAW;
    private final Optional<MediaAudioFrameRate> frameRate;
    private final Optional<MediaAudioChannels> channels;

    /**
     * Both arguments must be non-null. They are wrapped with Optional.of, so getFrameRate and
     * getChannels never return an empty Optional for this format.
     */
    private MediaAudioFormatG711Mulaw(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
        Arguments.checkNotNull(frameRate, "frameRate");
        Arguments.checkNotNull(channels, "channels");
        this.frameRate = Optional.of(frameRate);
        this.channels = Optional.of(channels);
    }

    @Override
    public MediaAudioCodec getCodec() {
        return CODEC;
    }

    @Override
    public Optional<MediaAudioFrameRate> getFrameRate() {
        return frameRate;
    }

    @Override
    public Optional<MediaAudioChannels> getChannels() {
        return channels;
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeCodec(storeBuilder, CODEC);
        storeFrameRate(storeBuilder, frameRate);
        storeChannels(storeBuilder, channels);
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + CODEC.hashCode();
        result = prime * result + frameRate.hashCode();
        result = prime * result + channels.hashCode();
        return result;
    }

    /**
     * The codec is not compared because every instance of this final class carries the same CODEC.
     * hashCode also mixes in that constant, so equal instances still hash alike.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatG711Mulaw)) {
            return false;
        }
        final MediaAudioFormatG711Mulaw other = (MediaAudioFormatG711Mulaw) obj;
        if (!frameRate.equals(other.getFrameRate())) {
            return false;
        }
        if (!channels.equals(other.getChannels())) {
            return false;
        }
        return true;
    }
}
