/*
 * G.711 A-law audio capability with no state beyond the base format and packet duration. The
 * public factories go from frame rate and channels to a MediaAudioFormatG711Alaw and then to an
 * instance, while restore is reached from the base restore for the G711_ALAW codec. store,
 * hashCode and equals delegate to the base helpers.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

public final class MediaAudioCapabilityG711Alaw extends MediaAudioCapability<MediaAudioFormatG711Alaw> {
	public static MediaAudioCapabilityG711Alaw newInstance(final MediaAudioFrameRate framerate,
		final MediaAudioChannels channels) {
		// Leaves the packet duration empty.
		return newInstance(framerate, channels, Optional.empty());
	}

	public static MediaAudioCapabilityG711Alaw newInstance(final MediaAudioFrameRate framerate,
		final MediaAudioChannels channels, final Optional<Increment64> packetDuration) {
		return newInstance(MediaAudioFormatG711Alaw.newInstance(framerate, channels), packetDuration);
	}

	public static MediaAudioCapabilityG711Alaw newInstance(final MediaAudioFormatG711Alaw format,
		final Optional<Increment64> packetDuration) {
		return new MediaAudioCapabilityG711Alaw(format, packetDuration);
	}

	static MediaAudioCapabilityG711Alaw restore(final Store store, final MediaAudioFormat format,
		final Optional<Increment64> packetDuration) throws PbRestorationException {
		// The base class chose this class by codec only; this check guards the cast below and
		// turns a mismatched format into a restoration error.
		if (!(format instanceof MediaAudioFormatG711Alaw)) {
			throw PbRestorationException.newInstance("Invalid audio format: " + format);
		}

		return newInstance((MediaAudioFormatG711Alaw) format, packetDuration);
	}

	private MediaAudioCapabilityG711Alaw(final MediaAudioFormatG711Alaw format, final Optional<Increment64> packetDuration) {
		super(format, packetDuration);
	}

	@Override
	public Store store(final StoreOptions storeOptions) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// The options are not used; the store holds only the format and the optional duration.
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
		// Only another A-law capability can match, so a mu-law capability with equal-looking
		// fields is never equal to this one.
		if (!(obj instanceof MediaAudioCapabilityG711Alaw)) {
			return false;
		}
		final MediaAudioCapabilityG711Alaw other = (MediaAudioCapabilityG711Alaw) obj;
		if (!equalsImpl(other)) {
			return false;
		}
		return true;
	}
}
