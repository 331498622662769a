/*
 * Describes Opus audio, for which the format fixes neither frame rate nor channel count, so both
 * getters return empty Optionals and one shared instance serves every use. restore only confirms
 * that the stored codec is OPUS and then returns that instance. store still passes the empty frame
 * rate and channels to the superclass helpers alongside the codec.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * Opus audio; frame rate and channel count are not fixed by the format.
 * 
 */
public final class MediaAudioFormatOpus extends MediaAudioFormat {

    public static MediaAudioFormatOpus getInstance() {
        return INSTANCE;
    }

    public static MediaAudioFormatOpus restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid opus codec: " + codec);
        }

        return getInstance();
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.OPUS;
    private static final Optional<MediaAudioFrameRate> FRAME_RATE = Optional.empty();
    private static final Optional<MediaAudioChannels> CHANNELS = Optional.empty();
    /**
     * Built once when the class is initialised. The private constructor is not called anywhere
     * else in this class.
     */
    private static final MediaAudioFormatOpus INSTANCE = new MediaAudioFormatOpus();

    private MediaAudioFormatOpus() {
    }

    @Override
    public MediaAudioCodec getCodec() {
        return CODEC;
    }

    @Override
    public Optional<MediaAudioFrameRate> getFrameRate() {
        return FRAME_RATE;
    }

    /**
     * Returns Optional.empty() directly instead of CHANNELS; either way, callers get an empty
     * Optional.
     */
    @Override
    public Optional<MediaAudioChannels> getChannels() {
        return Optional.empty();
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeCodec(storeBuilder, CODEC);
        storeFrameRate(storeBuilder, FRAME_RATE);
        storeChannels(storeBuilder, CHANNELS);
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + CODEC.hashCode();
        result = prime * result + FRAME_RATE.hashCode();
        result = prime * result + CHANNELS.hashCode();
        return result;
    }

    /**
     * Every Opus format equals every other, as no per-instance state exists. hashCode uses only
     * the class constants, so it agrees.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatOpus)) {
            return false;
        }
        @SuppressWarnings("unused")
        final MediaAudioFormatOpus other = (MediaAudioFormatOpus) obj;
        return true;
    }
}
