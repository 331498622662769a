/*
 * G.711 mu-law audio capability with no state beyond the base format and packet duration. Public
 * factories build a MediaAudioFormatG711Mulaw from frame rate and channels and wrap it, and
 * restore is reached from the base restore for the G711_MULAW codec. store, hashCode and equals
 * delegate to the base helpers.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

public final class MediaAudioCapabilityG711Mulaw extends MediaAudioCapability<MediaAudioFormatG711Mulaw> {
	public static MediaAudioCapabilityG711Mulaw newInstance(final MediaAudioFrameRate framerate,
		final MediaAudioChannels channels) {
		// Leaves the packet duration empty.
		return newInstance(framerate, channels, Optional.empty());
	}

	public static MediaAudioCapabilityG711Mulaw newInstance(final MediaAudioFrameRate framerate,
		final MediaAudioChannels channels, final Optional<Increment64> packetDuration) {
		return newInstance(MediaAudioFormatG711Mulaw.newInstance(framerate, channels), packetDuration);
	}

	public static MediaAudioCapabilityG711Mulaw newInstance(final MediaAudioFormatG711Mulaw format,
		final Optional<Increment64> packetDuration) {
		return new MediaAudioCapabilityG711Mulaw(format, packetDuration);
	}

	static MediaAudioCapabilityG711Mulaw restore(final Store store, final MediaAudioFormat format,
		final Optional<Increment64> packetDuration) throws PbRestorationException {
		// The base class chose this class by codec only; this check guards the cast below and
		// reports a format of another type as a restoration error.
		if (!(format instanceof MediaAudioFormatG711Mulaw)) {
			throw PbRestorationException.newInstance("Invalid audio format: " + format);
		}

		return newInstance((MediaAudioFormatG711Mulaw) format, packetDuration);
	}

	private MediaAudioCapabilityG711Mulaw(final MediaAudioFormatG711Mulaw format, final Optional<Increment64> packetDuration) {
		super(format, packetDuration);
	}

	@Override
	public Store store(final StoreOptions storeOptions) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// The options are not used; the resulting store holds only the format and, when present,
		// the packet duration.
		storeImpl(storeBuilder);
		return storeBuilder.build();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = hashCodeImpl(prime, result);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// Only another mu-law capability can match, so an A-law capability with the same frame
		// rate and channels is never equal to this one.
		if (!(obj instanceof MediaAudioCapabilityG711Mulaw)) {
			return false;
		}
		final MediaAudioCapabilityG711Mulaw other = (MediaAudioCapabilityG711Mulaw) obj;
		if (!equalsImpl(other)) {
			return false;
		}
		return true;
	}
}
