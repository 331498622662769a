/*
 * Holds an immutable set of SILK encoder settings, each of which may be absent: PCM frame rate,
 * packet size, target bit rate, complexity, and the in-band FEC and DTX flags. Instances come only
 * from the Builder, which starts with every setting empty, copies an existing instance, or is
 * filled from a Store by restore. store writes just the settings that are present, under the keys
 * in Values, and restore looks them up under the same keys. equals, hashCode and toString on the
 * Builder each go through a freshly built instance.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MediaAudioSilk {

	/**
	 * Every setting is empty, so its store holds no entries.
	 */
	private static final MediaAudioSilk DEFAULT_INSTANCE = new MediaAudioSilk(Builder.newInstance());

	public static MediaAudioSilk getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MediaAudioSilk restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * An empty Optional means the setting was never set or could not be restored. The field itself
	 * is never null, since the builder starts with empties and its Optional setters reject null.
	 */
	private final Optional<MediaAudioSilkPcmFrameRate> pcmFrameRate;
	private final Optional<MediaAudioSilkPacketSize> packetSize;
	private final Optional<MediaAudioSilkTargetBitRate> targetBitRate;
	private final Optional<MediaAudioSilkComplexity> complexity;
	private final Optional<Boolean> useInBandFec;
	private final Optional<Boolean> useDtx;

	private MediaAudioSilk(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.pcmFrameRate = builder.pcmFrameRate;
		this.packetSize = builder.packetSize;
		this.targetBitRate = builder.targetBitRate;
		this.complexity = builder.complexity;
		this.useInBandFec = builder.useInBandFec;
		this.useDtx = builder.useDtx;
	}

	public Optional<MediaAudioSilkPcmFrameRate> getPcmFrameRate() {
		return pcmFrameRate;
	}

	public Optional<MediaAudioSilkPacketSize> getPacketSize() {
		return packetSize;
	}

	public Optional<MediaAudioSilkTargetBitRate> getTargetBitRate() {
		return targetBitRate;
	}

	public Optional<MediaAudioSilkComplexity> getComplexity() {
		return complexity;
	}

	public Optional<Boolean> getUseInBandFec() {
		return useInBandFec;
	}

	public Optional<Boolean> getUseDtx() {
		return useDtx;
	}

	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		// Absent settings are skipped rather than written as defaults, so restore sees them as
		// missing and leaves them empty.
		if (pcmFrameRate.isPresent()) {
			storeBuilder.setValueInt(Values.PCM_FRAME_RATE.getAddress(), pcmFrameRate.get().intValue());
		}

		if (packetSize.isPresent()) {
			storeBuilder.setValueInt(Values.PACKET_SIZE.getAddress(), packetSize.get().intValue());
		}

		if (targetBitRate.isPresent()) {
			storeBuilder.setValueInt(Values.TARGET_BIT_RATE.getAddress(), targetBitRate.get().intValue());
		}

		if (complexity.isPresent()) {
			// Unlike the numeric settings, complexity is passed as the enum itself. restore reads
			// it back as a string through MediaAudioSilkComplexity.fromString.
			storeBuilder.setValue(Values.COMPLEXITY.getAddress(), complexity.get());
		}

		if (useInBandFec.isPresent()) {
			storeBuilder.setValueBool(Values.USE_IN_BAND_FEC.getAddress(), useInBandFec.get());
		}

		if (useDtx.isPresent()) {
			storeBuilder.setValueBool(Values.USE_DTX.getAddress(), useDtx.get());
		}

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Caches the hash in the field below, where zero means not yet computed. A hash that
		// happens to be zero is recomputed each time with the same result, which stays valid
		// because every field is final.
		int result = this.hash;

		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + pcmFrameRate.hashCode();
			result = prime * result + packetSize.hashCode();
			result = prime * result + targetBitRate.hashCode();
			result = prime * result + complexity.hashCode();
			result = prime * result + useInBandFec.hashCode();
			result = prime * result + useDtx.hashCode();
			this.hash = result;
		}

		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MediaAudioSilk)) {
			return false;
		}

		MediaAudioSilk other = (MediaAudioSilk) obj;

		// Two differing cached hashes prove the instances differ and skip the field comparisons.
		// The shortcut applies only when both hashes are already computed.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}

		if (!this.pcmFrameRate.equals(other.pcmFrameRate)) {
			return false;
		}

		if (!this.packetSize.equals(other.packetSize)) {
			return false;
		}

		if (!this.targetBitRate.equals(other.targetBitRate)) {
			return false;
		}

		if (!this.complexity.equals(other.complexity)) {
			return false;
		}

		if (!this.useInBandFec.equals(other.useInBandFec)) {
			return false;
		}

		if (!this.useDtx.equals(other.useDtx)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Shows the store form, so unset settings do not appear at all.
		return store().toString();
	}

	private int hash;

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(MediaAudioSilk source) {
			return new Builder(source);
		}

		/**
		 * Each setting is looked up by its key and converted. A missing key, or a value the
		 * converter rejects, leaves that setting empty instead of failing.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			// Example: a stored frame rate of 22050 matches no MediaAudioSilkPcmFrameRate
			// constant, so fromInt yields empty and the setting stays unset, while 16000 gives
			// HZ_16000.
			Optional<MediaAudioSilkPcmFrameRate> pcmFrameRate = MediaAudioSilkPcmFrameRate
					.fromInt(store.getValueInt(Values.PCM_FRAME_RATE.getAddress()));

			if (pcmFrameRate.isPresent()) {
				builder.setPcmFrameRate(pcmFrameRate);
			}

			Optional<MediaAudioSilkPacketSize> packetSize = MediaAudioSilkPacketSize
					.fromInt(store.getValueInt(Values.PACKET_SIZE.getAddress()));

			if (packetSize.isPresent()) {
				builder.setPacketSize(packetSize);
			}

			// Bit rates outside 5000 to 100000 are dropped here because fromInt checks the range
			// before creating a value, so restoring never throws for this field.
			Optional<MediaAudioSilkTargetBitRate> targetBitRate = MediaAudioSilkTargetBitRate
					.fromInt(store.getValueInt(Values.TARGET_BIT_RATE.getAddress()));

			if (targetBitRate.isPresent()) {
				builder.setTargetBitRate(targetBitRate);
			}

			Optional<MediaAudioSilkComplexity> complexity = MediaAudioSilkComplexity
					.fromString(store.getValue(Values.COMPLEXITY.getAddress()));

			if (complexity.isPresent()) {
				builder.setComplexity(complexity);
			}

			Optional<Boolean> useInBandFec = store.getValueBool(Values.USE_IN_BAND_FEC.getAddress());

			if (useInBandFec.isPresent()) {
				builder.setUseInBandFec(useInBandFec);
			}

			Optional<Boolean> useDtx = store.getValueBool(Values.USE_DTX.getAddress());

			if (useDtx.isPresent()) {
				builder.setUseDtx(useDtx);
			}

			return builder;
		}

		/**
		 * Every setting starts empty, so a build with no setter called gives an instance equal to
		 * the default one.
		 */
		private Optional<MediaAudioSilkPcmFrameRate> pcmFrameRate = Optional.empty();
		private Optional<MediaAudioSilkPacketSize> packetSize = Optional.empty();
		private Optional<MediaAudioSilkTargetBitRate> targetBitRate = Optional.empty();
		private Optional<MediaAudioSilkComplexity> complexity = Optional.empty();
		private Optional<Boolean> useInBandFec = Optional.empty();
		private Optional<Boolean> useDtx = Optional.empty();

		private Builder() {
			// Intentionally left empty;
		}

		/**
		 * Takes over the source's Optionals as they are. The setters replace these fields rather
		 * than changing them, so the source is unaffected.
		 */
		private Builder(MediaAudioSilk source) {
			Arguments.checkNotNull(source, "source");
			this.pcmFrameRate = source.pcmFrameRate;
			this.packetSize = source.packetSize;
			this.targetBitRate = source.targetBitRate;
			this.complexity = source.complexity;
			this.useInBandFec = source.useInBandFec;
			this.useDtx = source.useDtx;
		}

		public Optional<MediaAudioSilkPcmFrameRate> getPcmFrameRate() {
			return pcmFrameRate;
		}

		/**
		 * Passing Optional.empty() clears the setting. The overload taking a plain value wraps it
		 * with Optional.of.
		 */
		public Builder setPcmFrameRate(Optional<MediaAudioSilkPcmFrameRate> pcmFrameRate) {
			Arguments.checkNotNull(pcmFrameRate, "pcmFrameRate");
			this.pcmFrameRate = pcmFrameRate;
			return this;
		}

		public Builder setPcmFrameRate(MediaAudioSilkPcmFrameRate pcmFrameRate) {
			return setPcmFrameRate(Optional.of(pcmFrameRate));
		}

		public Optional<MediaAudioSilkPacketSize> getPacketSize() {
			return packetSize;
		}

		public Builder setPacketSize(Optional<MediaAudioSilkPacketSize> packetSize) {
			Arguments.checkNotNull(packetSize, "packetSize");
			this.packetSize = packetSize;
			return this;
		}

		public Builder setPacketSize(MediaAudioSilkPacketSize packetSize) {
			return setPacketSize(Optional.of(packetSize));
		}

		public Optional<MediaAudioSilkTargetBitRate> getTargetBitRate() {
			return targetBitRate;
		}

		public Builder setTargetBitRate(Optional<MediaAudioSilkTargetBitRate> targetBitRate) {
			Arguments.checkNotNull(targetBitRate, "targetBitRate");
			this.targetBitRate = targetBitRate;
			return this;
		}

		public Builder setTargetBitRate(MediaAudioSilkTargetBitRate targetBitRate) {
			return setTargetBitRate(Optional.of(targetBitRate));
		}

		public Optional<MediaAudioSilkComplexity> getComplexity() {
			return complexity;
		}

		public Builder setComplexity(Optional<MediaAudioSilkComplexity> complexity) {
			Arguments.checkNotNull(complexity, "complexity");
			this.complexity = complexity;
			return this;
		}

		public Builder setComplexity(MediaAudioSilkComplexity complexity) {
			return setComplexity(Optional.of(complexity));
		}

		public Optional<Boolean> getUseInBandFec() {
			return useInBandFec;
		}

		public Builder setUseInBandFec(Optional<Boolean> useInBandFec) {
			Arguments.checkNotNull(useInBandFec, "useInBandFec");
			this.useInBandFec = useInBandFec;
			return this;
		}

		/**
		 * Both overloads, boxed and primitive, wrap the flag. Setting false stores a present
		 * false, which differs from an unset flag in both equals and store.
		 */
		public Builder setUseInBandFec(Boolean useInBandFec) {
			return setUseInBandFec(Optional.of(useInBandFec));
		}

		public Builder setUseInBandFec(boolean useInBandFec) {
			return setUseInBandFec(Optional.of(useInBandFec));
		}

		public Optional<Boolean> getUseDtx() {
			return useDtx;
		}

		public Builder setUseDtx(Optional<Boolean> useDtx) {
			Arguments.checkNotNull(useDtx, "useDtx");
			this.useDtx = useDtx;
			return this;
		}

		public Builder setUseDtx(Boolean useDtx) {
			return setUseDtx(Optional.of(useDtx));
		}

		public Builder setUseDtx(boolean useDtx) {
			return setUseDtx(Optional.of(useDtx));
		}

		/**
		 * Each call makes a new immutable instance from the current settings, so later changes to
		 * the builder do not affect instances already built.
		 */
		public MediaAudioSilk build() {
			return new MediaAudioSilk(this);
		}

		public Store store() {
			return build().store();
		}

		@Override
		public int hashCode() {
			// Builds an instance on every call, so the result follows the builder's current
			// settings and changes whenever a setter changes them. A builder used as a hash key
			// must not be modified.
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof Builder)) {
				return false;
			}

			Builder other = (Builder) obj;

			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Keys under which store writes and restore reads each setting. Renaming one leaves data
	 * stored under the old key unread for that setting.
	 */
	private static enum Values implements StoreField {
		PCM_FRAME_RATE("pcmFrameRate"),
		PACKET_SIZE("packetSize"),
		TARGET_BIT_RATE("targetBitRate"),
		COMPLEXITY("complexity"),
		USE_IN_BAND_FEC("useInBandFec"),
		USE_DTX("useDtx");

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
