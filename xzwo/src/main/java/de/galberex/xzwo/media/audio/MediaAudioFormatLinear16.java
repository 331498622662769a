/*
 * Describes uncompressed 16-bit linear audio with a caller-chosen frame rate and channel count,
 * both always present. The channel count must pass isChannelsOk. The constructor enforces this
 * with IllegalArgumentException and restore with PbRestorationException, so no instance holds a
 * rejected count however it is made. store and restore use the same order: codec, frame rate,
 * channels.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Uncompressed 16-bit linear audio with a given frame rate and channel count.
 * 
 */
public final class MediaAudioFormatLinear16 extends MediaAudioFormat {

    /**
     * Passes the channel count and 2, the byte width of a 16-bit sample, to Integers.isMulOk; for
     * 2 channels the call is isMulOk(2, 2). A null argument is refused by Arguments.checkNotNull
     * first. Being public, it lets callers test a count before calling newInstance.
     */
    public static boolean isChannelsOk(final MediaAudioChannels channels) {
        Arguments.checkNotNull(channels, "channels");
        return Integers.isMulOk(channels.intValue(), 2);
    }

    public static MediaAudioFormatLinear16 newInstance(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
        return new MediaAudioFormatLinear16(frameRate, channels);
    }

    public static MediaAudioFormatLinear16 restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid linear16 codec: " + codec);
        }

        // - framerate
        final MediaAudioFrameRate frameRate = restoreFrameRate(store);

        // - channels
        final MediaAudioChannels channels = restoreChannels(store);

        // Checked here so that a stored count that fails surfaces as PbRestorationException, the
        // exception restore declares, rather than the constructor's IllegalArgumentException.
        if (!isChannelsOk(channels)) {
            throw PbRestorationException.newInstance("Invalid linear16 channels: " + channels);
        }

        return newInstance(frameRate, channels);
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.LINEAR16;
    private final Optional<MediaAudioFrameRate> frameRate;
    private final Optional<MediaAudioChannels> channels;

    /**
     * frameRate is null-checked first. The null check for channels happens inside isChannelsOk, so
     * a call with both arguments null reports frameRate.
     */
    private MediaAudioFormatLinear16(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
        Arguments.checkNotNull(frameRate, "frameRate");
        if (!isChannelsOk(channels)) {
            throw new IllegalArgumentException("Invalid linear16 channels: " + channels);
        }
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
     * The codec needs no comparison because the class is final and CODEC is shared by all
     * instances.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatLinear16)) {
            return false;
        }
        final MediaAudioFormatLinear16 other = (MediaAudioFormatLinear16) obj;
        if (!frameRate.equals(other.getFrameRate())) {
            return false;
        }
        if (!channels.equals(other.getChannels())) {
            return false;
        }
        return true;
    }
}
