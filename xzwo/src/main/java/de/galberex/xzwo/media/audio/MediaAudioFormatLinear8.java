/*
 * Describes uncompressed 8-bit linear audio with a caller-chosen frame rate and channel count,
 * both always present. Beyond the null checks, no test is applied to the channel count, so any
 * MediaAudioChannels value is accepted. store writes codec, frame rate and channels. restore reads
 * them back in that order after confirming the codec is LINEAR8.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Uncompressed 8-bit linear audio with a given frame rate and channel count.
 * 
 */
public final class MediaAudioFormatLinear8 extends MediaAudioFormat {

    public static MediaAudioFormatLinear8 newInstance(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
        return new MediaAudioFormatLinear8(frameRate, channels);
    }

    /**
     * Throws PbRestorationException when the stored codec is not LINEAR8. The frame rate and
     * channels come from the superclass helpers and are passed to newInstance unchanged.
     */
    public static MediaAudioFormatLinear8 restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid linear8 codec: " + codec);
        }

        // - framerate
        final MediaAudioFrameRate frameRate = restoreFrameRate(store);

        // - channels
        final MediaAudioChannels channels = restoreChannels(store);

        return newInstance(frameRate, channels);
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.LINEAR8;
    private final Optional<MediaAudioFrameRate> frameRate;
    private final Optional<MediaAudioChannels> channels;

    /**
     * Wrapping with Optional.of makes getFrameRate and getChannels return present values for every
     * instance.
     */
    private MediaAudioFormatLinear8(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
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

    /**
     * Because the codec is constant, two instances with equal frame rate and channels produce the
     * same hash: 31 * (31 * (31 + codecHash) + rateHash) + channelsHash.
     */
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
     * Frame rate is compared before channels, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatLinear8)) {
            return false;
        }
        final MediaAudioFormatLinear8 other = (MediaAudioFormatLinear8) obj;
        if (!frameRate.equals(other.getFrameRate())) {
            return false;
        }
        if (!channels.equals(other.getChannels())) {
            return false;
        }
        return true;
    }

}
