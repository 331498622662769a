/*
 * Describes G.729 audio, whose codec, 8000 frame rate and single channel are all fixed, so one
 * shared instance stands for the whole format. getInstance and restore both hand back that
 * instance. restore only checks that the stored codec is G729 and reads nothing else from the
 * Store.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * G.729 audio, mono at a fixed frame rate of 8 kHz.
 * 
 */
public final class MediaAudioFormatG729 extends MediaAudioFormat {

    public static MediaAudioFormatG729 getInstance() {
        return INSTANCE;
    }

    public static MediaAudioFormatG729 restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid G729 codec: " + codec);
        }

        // No further entries are read, since the returned instance already carries every value
        // store would have written.
        return getInstance();
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.G729;
    private static final Optional<MediaAudioFrameRate> FRAME_RATE = Optional
            .of(MediaAudioFrameRate.valueOf(8000));
    private static final Optional<MediaAudioChannels> CHANNELS = Optional.of(MediaAudioChannels.valueOf(1));
    /**
     * Created once when the class is initialised. The private constructor is called nowhere else
     * in this class, so callers obtain this object through getInstance or restore.
     */
    private static final MediaAudioFormatG729 INSTANCE = new MediaAudioFormatG729();

    private MediaAudioFormatG729() {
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
     * Any two G729 formats are equal because they hold no per-instance state. hashCode is built
     * only from class-wide constants, so the two methods agree.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatG729)) {
            return false;
        }
        @SuppressWarnings("unused")
        final MediaAudioFormatG729 other = (MediaAudioFormatG729) obj;
        return true;
    }
}
