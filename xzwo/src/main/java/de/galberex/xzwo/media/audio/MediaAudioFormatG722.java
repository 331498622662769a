/*
 * Describes G.722 audio whose codec and 16000 frame rate are fixed by the class, leaving the
 * channel count as the caller's only choice. store writes all three values. restore reads back
 * only the codec and channels and pairs them with the fixed rate again, so a stored frame rate
 * never changes the result. Equality rests on the channel count alone.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;

/**
 * G.722 audio at a fixed frame rate of 16 kHz with a given channel count.
 * 
 */
public final class MediaAudioFormatG722 extends MediaAudioFormat {

    public static MediaAudioFormatG722 newInstance(MediaAudioChannels channels) {
        return new MediaAudioFormatG722(channels);
    }

    /**
     * Throws PbRestorationException when the stored codec is not G722. Any frame rate entry that
     * store wrote is skipped here, because the class supplies its own.
     */
    public static MediaAudioFormatG722 restore(final Store store) throws PbRestorationException {
        Arguments.checkNotNull(store, "store");

        // - codec
        final MediaAudioCodec codec = restoreCodec(store);
        if (codec != CODEC) {
            throw PbRestorationException.newInstance("Invalid G722 codec: " + codec);
        }

        // - channels
        final MediaAudioChannels channels = restoreChannels(store);

        return newInstance(channels);
    }

    private static final MediaAudioCodec CODEC = MediaAudioCodec.G722;
    /**
     * Shared by all instances and returned unchanged by getFrameRate, so every G.722 format
     * reports 16000, whatever the Store held.
     */
    private static final Optional<MediaAudioFrameRate> FRAME_RATE = Optional
            .of(MediaAudioFrameRate.valueOf(16000));
    private final Optional<MediaAudioChannels> channels;

    /**
     * The only per-instance value; it must be non-null and is wrapped so getChannels always
     * returns a present Optional.
     */
    private MediaAudioFormatG722(MediaAudioChannels channels) {
        Arguments.checkNotNull(channels, "channels");
        this.channels = Optional.of(channels);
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
        return channels;
    }

    @Override
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeCodec(storeBuilder, CODEC);
        storeFrameRate(storeBuilder, FRAME_RATE);
        storeChannels(storeBuilder, channels);
        return storeBuilder.build();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + CODEC.hashCode();
        result = prime * result + FRAME_RATE.hashCode();
        result = prime * result + channels.hashCode();
        return result;
    }

    /**
     * Comparing channels is enough, because codec and frame rate are the same constants in every
     * instance of this final class.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MediaAudioFormatG722)) {
            return false;
        }
        final MediaAudioFormatG722 other = (MediaAudioFormatG722) obj;
        if (!channels.equals(other.getChannels())) {
            return false;
        }
        return true;
    }
}
