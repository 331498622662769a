/*
 * Describes uncompressed PCM audio with 4-byte samples and a caller-chosen frame rate and channel
 * count, both always present. The channel count must pass isChannelsOk. The constructor enforces
 * this with IllegalArgumentException and restore with PbRestorationException, so every instance
 * holds an accepted count. store and restore agree on the order: codec, frame rate, channels.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Uncompressed PCM audio with 4-byte samples and a given frame rate and
 * channel count.
 * 
 */
public final class MediaAudioFormatPcm extends MediaAudioFormat {

    /**
     * Passes the channel count and PCM_SAMPLE_SIZE to Integers.isMulOk; for 6 channels the call is
     * isMulOk(6, 4). A null argument is refused by Arguments.checkNotNull first. Being public, it
     * lets callers test a count before calling newInstance.
     */
    public static boolean isChannelsOk(final MediaAudioChannels channels) {
        Arguments.checkNotNull(channels, "channels");
        return Integers.isMulOk(channels.intValue(), PCM_SAMPLE_SIZE);
    }

    public static MediaAudioFormatPcm newInstance(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
        return new MediaAudioFormatPcm(frameRate, channels);
    }

    public static MediaAudioFormatPcm restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid PCM codec: " + codec);
        }

        // - framerate
        final MediaAudioFrameRate frameRate = restoreFrameRate(store);

        // - channels
        final MediaAudioChannels channels = restoreChannels(store);

        // Repeats the constructor's check so that a stored count that fails surfaces as
        // PbRestorationException, the exception restore declares.
        if (!isChannelsOk(channels)) {
            throw PbRestorationException.newInstance("Invalid PCM channels: " + channels);
        }

        return newInstance(frameRate, channels);
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.PCM;
    /**
     * Byte size of one sample, matching the 4-byte samples in the class comment. It is the second
     * argument isChannelsOk passes.
     */
    private static final int PCM_SAMPLE_SIZE = 4;
    private final Optional<MediaAudioFrameRate> frameRate;
    private final Optional<MediaAudioChannels> channels;

    /**
     * frameRate is null-checked first. The null check for channels happens inside isChannelsOk.
     */
    private MediaAudioFormatPcm(MediaAudioFrameRate frameRate, MediaAudioChannels channels) {
        Arguments.checkNotNull(frameRate, "frameRate");
        if (!isChannelsOk(channels)) {
            throw new IllegalArgumentException("Invalid aud channels: " + channels);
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
     * CODEC is the same for every instance of this final class, so only frame rate and channels
     * are compared. hashCode uses the same two fields plus that constant.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatPcm)) {
            return false;
        }
        final MediaAudioFormatPcm other = (MediaAudioFormatPcm) obj;
        if (!frameRate.equals(other.getFrameRate())) {
            return false;
        }
        if (!channels.equals(other.getChannels())) {
            return false;
        }
        return true;
    }
}
