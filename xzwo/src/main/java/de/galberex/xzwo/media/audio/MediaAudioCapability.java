/*
 * Base type for an audio capability: a codec-specific format plus an optional packet duration.
 * restore reads the required format sub-store and the optional packet duration, then picks the
 * subclass by the format's codec and calls that subclass's restore, which checks the format type.
 * Subclasses implement store, hashCode and equals by calling the protected helpers that handle
 * these two shared fields, and toString is fixed to the store form.
 */
package de.galberex.xzwo.media.audio;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

/**
 * <p>
 * Audio transmission capability (codec/framerate/channels/..).
 * </p>
 * <p>
 * Implementations are final classes within this package.
 * </p>
 */
public abstract class MediaAudioCapability<T extends MediaAudioFormat> {
	public static MediaAudioCapability<?> restore(final Store store) throws PbRestorationException {
		final Optional<Store> audioFormatStore = store.getStore(Stores.FORMAT.getAddress());
		if (!audioFormatStore.isPresent()) {
			// Without a format no subclass can be chosen, so a missing format is a restoration
			// error, unlike the optional packet duration.
			throw PbRestorationException.newMissingAddressInstance(Stores.FORMAT.getAddress());
		}

		final MediaAudioFormat format = MediaAudioFormat.restore(audioFormatStore.get());
		// Turns the stored packet-duration number, which may be absent, into the optional value
		// handed to every subclass restore.
		final Optional<Increment64> packetDuration = Increment64.fromLong(
			store.getValueLong(Values.PACKET_DURATION.getAddress()));
		
		final MediaAudioCodec codec = format.getCodec();
		// Every case returns; a codec without a case reaches the UnimplementedEnumError below, so
		// a new codec constant needs a case here.
		switch (codec) {
			case PCM:
				return MediaAudioCapabilityPcm.restore(store, format, packetDuration);
			case G711_ALAW:
				return MediaAudioCapabilityG711Alaw.restore(store, format, packetDuration);
			case G711_MULAW:
				return MediaAudioCapabilityG711Mulaw.restore(store, format, packetDuration);
			case LINEAR8:
				return MediaAudioCapabilityLinear8.restore(store, format, packetDuration);
			case LINEAR16:
				return MediaAudioCapabilityLinear16.restore(store, format, packetDuration);
			case G722:
				return MediaAudioCapabilityG722.restore(store, format, packetDuration);
			case G726:
				return MediaAudioCapabilityG726.restore(store, format, packetDuration);
			case G729:
				return MediaAudioCapabilityG729.restore(store, format, packetDuration);
			case OPUS:
				return MediaAudioCapabilityOpus.restore(store, format, packetDuration);
			case SILK:
				return MediaAudioCapabilitySilk.restore(store, format, packetDuration);
			case RFC4040:
				return MediaAudioCapabilityRfc4040.restore(store, format, packetDuration);
		}
		
		throw new UnimplementedEnumError(codec);
	}
	
	protected final T format;
	protected final Optional<Increment64> packetDuration;
	
	/**
	 * Package-private, so only classes in this package can extend it; both arguments must be
	 * non-null, with an absent duration given as an empty Optional.
	 */
	MediaAudioCapability(final T format, final Optional<Increment64> packetDuration) {
		checkNotNull(format, "format");
		checkNotNull(packetDuration, "packetDuration");
		
		this.format = format;
		this.packetDuration = packetDuration;
	}
	
	public final T getFormat() {
		return this.format;
	}
	
	public final Optional<Increment64> getPacketDuration() {
		return this.packetDuration;
	}
	
	public abstract Store store(final StoreOptions storeOptions);

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);
	
	@Override
	public final String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}

	protected void storeImpl(final Store.Builder storeBuilder) {
		checkNotNull(storeBuilder, "storeBuilder");

		// The format is always written and the duration only when present, matching what restore
		// expects to read.
		storeBuilder.setStore(Stores.FORMAT.getAddress(), this.format.store());
		
		if (this.packetDuration.isPresent()) {
			storeBuilder.setValueLong(Values.PACKET_DURATION.getAddress(), this.packetDuration.get().longValue());
		}
	}
	
	/**
	 * Continues a 31-based chain; starting from result 1 it gives 31 * (31 + format hash) +
	 * packet-duration hash.
	 */
	protected int hashCodeImpl(int prime, int result) {
		result = prime * result + this.format.hashCode();
		result = prime * result + this.packetDuration.hashCode();
		
		return result;
	}

	/**
	 * Compares only the shared fields; the class check is left to each subclass's equals.
	 */
	protected boolean equalsImpl(final MediaAudioCapability<?> other) {
		checkNotNull(other, "other");
		
		if (!this.format.equals(other.format)) {
			return false;
		}
		
		if (!this.packetDuration.equals(other.packetDuration)) {
			return false;
		}
		
		return true;
	}
	
	private enum Stores implements StoreField {
		FORMAT("format");
		
		private final StoreAddress address;
		
		private Stores(final String address) {
			checkNotNull(address, "address");
			
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
	
	private enum Values implements StoreField {
		PACKET_DURATION("packetDuration");

		private final StoreAddress address;

		private Values(final String address) {
			checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
