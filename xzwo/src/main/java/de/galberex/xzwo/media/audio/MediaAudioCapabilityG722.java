/*
 * G.722 audio capability with no state beyond the base format and packet duration. Unlike the
 * G.711 variants its factories take only channels, because MediaAudioFormatG722 is created from
 * channels alone. restore is reached from the base restore for the G722 codec, and store, hashCode
 * and equals delegate to the base helpers.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;

public final class MediaAudioCapabilityG722 extends MediaAudioCapability<MediaAudioFormatG722> {
	public static MediaAudioCapabilityG722 newInstance(final MediaAudioChannels channels) {
		// Leaves the packet duration empty.
		return newInstance(channels, Optional.empty());
	}

	public static MediaAudioCapabilityG722 newInstance(final MediaAudioChannels channels,
		final Optional<Increment64> packetDuration) {
		return newInstance(MediaAudioFormatG722.newInstance(channels), packetDuration);
	}

	public static MediaAudioCapabilityG722 newInstance(final MediaAudioFormatG722 format,
		final Optional<Increment64> packetDuration) {
		return new MediaAudioCapabilityG722(format, packetDuration);
	}

	static MediaAudioCapabilityG722 restore(final Store store, final MediaAudioFormat format,
		final Optional<Increment64> packetDuration) throws PbRestorationException {
		// The base class chose this class by codec only; this check guards the cast below and
		// reports a format of another type as a restoration error.
		if (!(format instanceof MediaAudioFormatG722)) {
			throw PbRestorationException.newInstance("Invalid audio format: " + format);
		}

		return newInstance((MediaAudioFormatG722) format, packetDuration);
	}

	private MediaAudioCapabilityG722(final MediaAudioFormatG722 format, final Optional<Increment64> packetDuration) {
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
		// Only another G.722 capability can match; the shared fields are then compared by
		// equalsImpl.
		if (!(obj instanceof MediaAudioCapabilityG722)) {
			return false;
		}
		final MediaAudioCapabilityG722 other = (MediaAudioCapabilityG722) obj;
		if (!equalsImpl(other)) {
			return false;
		}
		return true;
	}
}
