/*
 * Holds one immutable set of audio-flow options for a media pump, paired with a mutable Builder
 * and converted to and from a key/value Store whose keys are the addresses in the Values enum.
 * Builder.restore reads each known address into the builder, and the rest of the store, with every
 * known address deleted, is kept as unknownOptions. store then writes the known fields back and
 * merges those leftovers in, so keys this class does not understand survive a restore/store round
 * trip. Boolean options are Defaultable, so an unset value resolves to a static default. Name
 * options are Optional, and an empty one is simply not written.
 */
package de.galberex.xzwo.media.pump;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * Instances are never mutated after construction apart from the lazily cached hash, so a change
 * always goes through newBuilder(), the setters and build().
 */
public final class MediaPumpFlowAudioOptions {

	/**
	 * Built from a fresh Builder, so every boolean is unset, every name is empty and
	 * unknownOptions is the empty Store; store(false) on it yields only that empty store's
	 * contents.
	 */
	private static final MediaPumpFlowAudioOptions DEFAULT_INSTANCE = new MediaPumpFlowAudioOptions(Builder.newInstance());

	private final Defaultable<Boolean> capabilityPreferPassthrough;
	private final Defaultable<Boolean> capabilityPreferFrameRate;
	private final Optional<CsObjectRecordName> decoderMediaDomainName;
	private final Optional<CsObjectRecordName> encoderMediaDomainName;
	private final Optional<CsObjectRecordName> pcmRecoderMediaDomainName;
	private final Defaultable<Boolean> passthrough;
	private final Defaultable<Boolean> processSilence;
	private final Optional<CsObjectRecordName> processSilenceMediaDomainName;
	private final Defaultable<Boolean> processPacketDuration;
	private final Optional<CsObjectRecordName> processPacketDurationMediaDomainName;

	/**
	 * Whatever restore found at addresses not listed in Values; store merges it back after the
	 * known fields.
	 */
	private final Store unknownOptions;

	/**
	 * Zero means "not yet computed"; hashCode fills it on first use and equals reads it as a quick
	 * rejection.
	 */
	private int hash;

	public static MediaPumpFlowAudioOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Same as Builder.restore followed by build; a missing key leaves that field unset or empty
	 * rather than failing.
	 */
	public static MediaPumpFlowAudioOptions restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * These five static defaults are the fallback that store writes for an unset boolean when
	 * includeDefaults is true; for example, the default instance stores passthrough=true and
	 * processSilence=false.
	 */
	public static boolean getCapabilityPreferPassthroughDefault() {
		return true;
	}

	public static boolean getCapabilityPreferFrameRateDefault() {
		return true;
	}

	public static boolean getPassthroughDefault() {
		return true;
	}

	public static boolean getProcessSilenceDefault() {
		return false;
	}

	public static boolean getProcessPacketDurationDefault() {
		return false;
	}

	/**
	 * Produces the same leftover store that Builder.restore places in unknownOptions: the input
	 * copied into a builder with every known value address and store address deleted.
	 */
	public static Store restoreUnknownOptions(Store store) {
		Arguments.checkNotNull(store, "store");
		Store.Builder unknownOptionsBuilder = store.newBuilder();
		for (StoreField field: Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}
		// Stores declares no constants, so this loop deletes nothing; a constant added there would
		// have its whole sub-store stripped from the unknown options.
		for (StoreField field: Stores.values()) {
			unknownOptionsBuilder.delStore(field.getAddress());
		}
		return unknownOptionsBuilder.build();
	}

	/**
	 * Only reachable through Builder.build, which passes itself, so each field here is whatever
	 * the builder held at that moment, and the builder's setters have already rejected null.
	 */
	private MediaPumpFlowAudioOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.capabilityPreferPassthrough = builder.capabilityPreferPassthrough;
		this.capabilityPreferFrameRate = builder.capabilityPreferFrameRate;
		this.decoderMediaDomainName = builder.decoderMediaDomainName;
		this.encoderMediaDomainName = builder.encoderMediaDomainName;
		this.pcmRecoderMediaDomainName = builder.pcmRecoderMediaDomainName;
		this.passthrough = builder.passthrough;
		this.processSilence = builder.processSilence;
		this.processSilenceMediaDomainName = builder.processSilenceMediaDomainName;
		this.processPacketDuration = builder.processPacketDuration;
		this.processPacketDurationMediaDomainName = builder.processPacketDurationMediaDomainName;
		this.unknownOptions = builder.unknownOptions;
	}

	public Defaultable<Boolean> getCapabilityPreferPassthrough() {
		return capabilityPreferPassthrough;
	}

	public Defaultable<Boolean> getCapabilityPreferFrameRate() {
		return capabilityPreferFrameRate;
	}

	public Optional<CsObjectRecordName> getDecoderMediaDomainName() {
		return decoderMediaDomainName;
	}

	public Optional<CsObjectRecordName> getEncoderMediaDomainName() {
		return encoderMediaDomainName;
	}

	public Optional<CsObjectRecordName> getPcmRecoderMediaDomainName() {
		return pcmRecoderMediaDomainName;
	}

	public Defaultable<Boolean> getPassthrough() {
		return passthrough;
	}

	public Defaultable<Boolean> getProcessSilence() {
		return processSilence;
	}

	public Optional<CsObjectRecordName> getProcessSilenceMediaDomainName() {
		return processSilenceMediaDomainName;
	}

	public Defaultable<Boolean> getProcessPacketDuration() {
		return processPacketDuration;
	}

	public Optional<CsObjectRecordName> getProcessPacketDurationMediaDomainName() {
		return processPacketDurationMediaDomainName;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Writes the known fields first and the unknown options last. For example, with only
	 * passthrough set to false, store(false) writes just passthrough=false, while store(true) also
	 * writes capabilityPreferPassthrough=true, capabilityPreferFrameRate=true,
	 * processSilence=false and processPacketDuration=false; empty names are never written.
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		// An explicitly set value is always written, even if it equals the default; an unset one
		// is written only when includeDefaults asks for it, and then orDefault supplies the static
		// default.
		if (!capabilityPreferPassthrough.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(MediaPumpFlowAudioOptions.Values.CAPABILITY_PREFER_PASSTHROUGH.getAddress(), capabilityPreferPassthrough.orDefault(MediaPumpFlowAudioOptions.getCapabilityPreferPassthroughDefault()));
		}
		if (!capabilityPreferFrameRate.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(MediaPumpFlowAudioOptions.Values.CAPABILITY_PREFER_FRAME_RATE.getAddress(), capabilityPreferFrameRate.orDefault(MediaPumpFlowAudioOptions.getCapabilityPreferFrameRateDefault()));
		}
		// Optional names have no default to fall back on, so includeDefaults has no effect on
		// them.
		if (decoderMediaDomainName.isPresent()) {
			storeBuilder.setValue(MediaPumpFlowAudioOptions.Values.DECODER_MEDIA_DOMAIN_NAME.getAddress(), decoderMediaDomainName.get());
		}
		if (encoderMediaDomainName.isPresent()) {
			storeBuilder.setValue(MediaPumpFlowAudioOptions.Values.ENCODER_MEDIA_DOMAIN_NAME.getAddress(), encoderMediaDomainName.get());
		}
		if (pcmRecoderMediaDomainName.isPresent()) {
			storeBuilder.setValue(MediaPumpFlowAudioOptions.Values.PCM_RECODER_MEDIA_DOMAIN_NAME.getAddress(), pcmRecoderMediaDomainName.get());
		}
		if (!passthrough.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(MediaPumpFlowAudioOptions.Values.PASSTHROUGH.getAddress(), passthrough.orDefault(MediaPumpFlowAudioOptions.getPassthroughDefault()));
		}
		if (!processSilence.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(MediaPumpFlowAudioOptions.Values.PROCESS_SILENCE.getAddress(), processSilence.orDefault(MediaPumpFlowAudioOptions.getProcessSilenceDefault()));
		}
		if (processSilenceMediaDomainName.isPresent()) {
			storeBuilder.setValue(MediaPumpFlowAudioOptions.Values.PROCESS_SILENCE_MEDIA_DOMAIN_NAME.getAddress(), processSilenceMediaDomainName.get());
		}
		if (!processPacketDuration.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(MediaPumpFlowAudioOptions.Values.PROCESS_PACKET_DURATION.getAddress(), processPacketDuration.orDefault(MediaPumpFlowAudioOptions.getProcessPacketDurationDefault()));
		}
		if (processPacketDurationMediaDomainName.isPresent()) {
			storeBuilder.setValue(MediaPumpFlowAudioOptions.Values.PROCESS_PACKET_DURATION_MEDIA_DOMAIN_NAME.getAddress(), processPacketDurationMediaDomainName.get());
		}
		// For a restored instance the unknown store has had every known address removed, so the
		// merge only adds foreign keys. How a clash is resolved when unknown options were set by
		// hand depends on Store.merge and its flag.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	/**
	 * The builder starts with this instance's field references, so editing it and building again
	 * leaves this instance unchanged.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Follows the usual cache-on-first-call pattern: concurrent callers may each compute the
		// value, but all of them store the same result. A fields combination that hashes to
		// exactly 0 is recomputed on every call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + capabilityPreferPassthrough.hashCode();
			result = prime * result + capabilityPreferFrameRate.hashCode();
			result = prime * result + decoderMediaDomainName.hashCode();
			result = prime * result + encoderMediaDomainName.hashCode();
			result = prime * result + pcmRecoderMediaDomainName.hashCode();
			result = prime * result + passthrough.hashCode();
			result = prime * result + processSilence.hashCode();
			result = prime * result + processSilenceMediaDomainName.hashCode();
			result = prime * result + processPacketDuration.hashCode();
			result = prime * result + processPacketDurationMediaDomainName.hashCode();
			// Covers every field that equals compares, including unknownOptions, so two instances
			// differing only in foreign keys hash apart.
			result = prime * result + MediaPumpFlowAudioOptions.this.unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MediaPumpFlowAudioOptions)) {
			return false;
		}
		MediaPumpFlowAudioOptions other = (MediaPumpFlowAudioOptions) obj;
		// Rejects early only when both hashes are already cached and differ; equal hashes still
		// fall through to the full field-by-field comparison.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}
		// Compares the Defaultable wrappers themselves, not their resolved values, so whether an
		// explicit value matches an unset field with the same default is decided by
		// Defaultable.equals.
		if (!capabilityPreferPassthrough.equals(other.capabilityPreferPassthrough)) {
			return false;
		}
		if (!capabilityPreferFrameRate.equals(other.capabilityPreferFrameRate)) {
			return false;
		}
		if (!decoderMediaDomainName.equals(other.decoderMediaDomainName)) {
			return false;
		}
		if (!encoderMediaDomainName.equals(other.encoderMediaDomainName)) {
			return false;
		}
		if (!pcmRecoderMediaDomainName.equals(other.pcmRecoderMediaDomainName)) {
			return false;
		}
		if (!passthrough.equals(other.passthrough)) {
			return false;
		}
		if (!processSilence.equals(other.processSilence)) {
			return false;
		}
		if (!processSilenceMediaDomainName.equals(other.processSilenceMediaDomainName)) {
			return false;
		}
		if (!processPacketDuration.equals(other.processPacketDuration)) {
			return false;
		}
		if (!processPacketDurationMediaDomainName.equals(other.processPacketDurationMediaDomainName)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	/**
	 * Uses store(false), so the text shows only explicitly set booleans, present names and unknown
	 * options, never the filled-in defaults.
	 */
	@Override
	public String toString() {
		return store(false).toString();
	}

	/**
	 * Mutable and without synchronization; every setter returns this so calls can be chained, and
	 * build may be called any number of times to take independent snapshots.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Copies the source's field references, not deep copies, into a new builder.
		 */
		public static Builder copyOf(MediaPumpFlowAudioOptions source) {
			return new Builder(source);
		}

		/**
		 * A value read from the store is applied through the setter, which wraps it with
		 * Defaultable.of even when it equals the static default. As a result store(false) on the
		 * result writes it back, and the key is preserved. For example, a store holding
		 * passthrough=false and an extra key foo restores to passthrough explicitly false plus
		 * unknownOptions holding only foo.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();
			// The unknown options are derived from the original input, not from what was parsed,
			// so a known key is dropped from them even if its value could not be read as a boolean
			// or name.
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (StoreField field: MediaPumpFlowAudioOptions.Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (StoreField field: MediaPumpFlowAudioOptions.Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			// Keeps the builder's unset default when the store has no usable boolean at this
			// address.
			Optional<Boolean> capabilityPreferPassthrough = store.getValueBool(MediaPumpFlowAudioOptions.Values.CAPABILITY_PREFER_PASSTHROUGH.getAddress());
			if (capabilityPreferPassthrough.isPresent()) {
				builder.setCapabilityPreferPassthrough(capabilityPreferPassthrough.get());
			}
			Optional<Boolean> capabilityPreferFrameRate = store.getValueBool(MediaPumpFlowAudioOptions.Values.CAPABILITY_PREFER_FRAME_RATE.getAddress());
			if (capabilityPreferFrameRate.isPresent()) {
				builder.setCapabilityPreferFrameRate(capabilityPreferFrameRate.get());
			}
			// The raw value goes through CsObjectRecordName.fromString; when that yields empty,
			// the field keeps its empty Optional.
			Optional<CsObjectRecordName> decoderMediaDomainName = CsObjectRecordName.fromString(store.getValue(MediaPumpFlowAudioOptions.Values.DECODER_MEDIA_DOMAIN_NAME.getAddress()));
			if (decoderMediaDomainName.isPresent()) {
				builder.setDecoderMediaDomainName(decoderMediaDomainName);
			}
			Optional<CsObjectRecordName> encoderMediaDomainName = CsObjectRecordName.fromString(store.getValue(MediaPumpFlowAudioOptions.Values.ENCODER_MEDIA_DOMAIN_NAME.getAddress()));
			if (encoderMediaDomainName.isPresent()) {
				builder.setEncoderMediaDomainName(encoderMediaDomainName);
			}
			Optional<CsObjectRecordName> pcmRecoderMediaDomainName = CsObjectRecordName.fromString(store.getValue(MediaPumpFlowAudioOptions.Values.PCM_RECODER_MEDIA_DOMAIN_NAME.getAddress()));
			if (pcmRecoderMediaDomainName.isPresent()) {
				builder.setPcmRecoderMediaDomainName(pcmRecoderMediaDomainName);
			}
			Optional<Boolean> passthrough = store.getValueBool(MediaPumpFlowAudioOptions.Values.PASSTHROUGH.getAddress());
			if (passthrough.isPresent()) {
				builder.setPassthrough(passthrough.get());
			}
			Optional<Boolean> processSilence = store.getValueBool(MediaPumpFlowAudioOptions.Values.PROCESS_SILENCE.getAddress());
			if (processSilence.isPresent()) {
				builder.setProcessSilence(processSilence.get());
			}
			Optional<CsObjectRecordName> processSilenceMediaDomainName = CsObjectRecordName.fromString(store.getValue(MediaPumpFlowAudioOptions.Values.PROCESS_SILENCE_MEDIA_DOMAIN_NAME.getAddress()));
			if (processSilenceMediaDomainName.isPresent()) {
				builder.setProcessSilenceMediaDomainName(processSilenceMediaDomainName);
			}
			Optional<Boolean> processPacketDuration = store.getValueBool(MediaPumpFlowAudioOptions.Values.PROCESS_PACKET_DURATION.getAddress());
			if (processPacketDuration.isPresent()) {
				builder.setProcessPacketDuration(processPacketDuration.get());
			}
			Optional<CsObjectRecordName> processPacketDurationMediaDomainName = CsObjectRecordName.fromString(store.getValue(MediaPumpFlowAudioOptions.Values.PROCESS_PACKET_DURATION_MEDIA_DOMAIN_NAME.getAddress()));
			if (processPacketDurationMediaDomainName.isPresent()) {
				builder.setProcessPacketDurationMediaDomainName(processPacketDurationMediaDomainName);
			}
			// Set last, after every known field, so the returned builder holds both the parsed
			// options and the leftovers.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}

		/**
		 * These mirror the outer class's fields one to one; the constructors and build copy them
		 * in the same order, so a new option needs adding in each place.
		 */
		private Defaultable<Boolean> capabilityPreferPassthrough;
		private Defaultable<Boolean> capabilityPreferFrameRate;
		private Optional<CsObjectRecordName> decoderMediaDomainName;
		private Optional<CsObjectRecordName> encoderMediaDomainName;
		private Optional<CsObjectRecordName> pcmRecoderMediaDomainName;
		private Defaultable<Boolean> passthrough;
		private Defaultable<Boolean> processSilence;
		private Optional<CsObjectRecordName> processSilenceMediaDomainName;
		private Defaultable<Boolean> processPacketDuration;
		private Optional<CsObjectRecordName> processPacketDurationMediaDomainName;
		private Store unknownOptions;

		/**
		 * Starting state for newInstance and for DEFAULT_INSTANCE: every boolean is
		 * Defaultable.getDefault(), every name is Optional.empty() and unknownOptions is the empty
		 * Store.
		 */
		private Builder() {
			this.capabilityPreferPassthrough = Defaultable.getDefault();
			this.capabilityPreferFrameRate = Defaultable.getDefault();
			this.decoderMediaDomainName = Optional.empty();
			this.encoderMediaDomainName = Optional.empty();
			this.pcmRecoderMediaDomainName = Optional.empty();
			this.passthrough = Defaultable.getDefault();
			this.processSilence = Defaultable.getDefault();
			this.processSilenceMediaDomainName = Optional.empty();
			this.processPacketDuration = Defaultable.getDefault();
			this.processPacketDurationMediaDomainName = Optional.empty();
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(MediaPumpFlowAudioOptions source) {
			Arguments.checkNotNull(source, "source");
			this.capabilityPreferPassthrough = source.capabilityPreferPassthrough;
			this.capabilityPreferFrameRate = source.capabilityPreferFrameRate;
			this.decoderMediaDomainName = source.decoderMediaDomainName;
			this.encoderMediaDomainName = source.encoderMediaDomainName;
			this.pcmRecoderMediaDomainName = source.pcmRecoderMediaDomainName;
			this.passthrough = source.passthrough;
			this.processSilence = source.processSilence;
			this.processSilenceMediaDomainName = source.processSilenceMediaDomainName;
			this.processPacketDuration = source.processPacketDuration;
			this.processPacketDurationMediaDomainName = source.processPacketDurationMediaDomainName;
			this.unknownOptions = source.unknownOptions;
		}

		public Defaultable<Boolean> getCapabilityPreferPassthrough() {
			return capabilityPreferPassthrough;
		}

		/**
		 * Each option's overloads all funnel into this Defaultable form, which holds the only null
		 * check. Passing Defaultable.getDefault() here is how an explicitly set option is returned
		 * to its unset state.
		 */
		public Builder setCapabilityPreferPassthrough(Defaultable<Boolean> capabilityPreferPassthrough) {
			Arguments.checkNotNull(capabilityPreferPassthrough, "capabilityPreferPassthrough");
			this.capabilityPreferPassthrough = capabilityPreferPassthrough;
			return this;
		}

		/**
		 * With a literal true or false Java picks the primitive overload below; this boxed form is
		 * chosen for Boolean references.
		 */
		public Builder setCapabilityPreferPassthrough(Boolean capabilityPreferPassthrough) {
			return setCapabilityPreferPassthrough(Defaultable.of(capabilityPreferPassthrough));
		}

		public Builder setCapabilityPreferPassthrough(boolean capabilityPreferPassthrough) {
			return setCapabilityPreferPassthrough(Defaultable.of(capabilityPreferPassthrough));
		}

		public Defaultable<Boolean> getCapabilityPreferFrameRate() {
			return capabilityPreferFrameRate;
		}

		public Builder setCapabilityPreferFrameRate(Defaultable<Boolean> capabilityPreferFrameRate) {
			Arguments.checkNotNull(capabilityPreferFrameRate, "capabilityPreferFrameRate");
			this.capabilityPreferFrameRate = capabilityPreferFrameRate;
			return this;
		}

		public Builder setCapabilityPreferFrameRate(Boolean capabilityPreferFrameRate) {
			return setCapabilityPreferFrameRate(Defaultable.of(capabilityPreferFrameRate));
		}

		public Builder setCapabilityPreferFrameRate(boolean capabilityPreferFrameRate) {
			return setCapabilityPreferFrameRate(Defaultable.of(capabilityPreferFrameRate));
		}

		public Optional<CsObjectRecordName> getDecoderMediaDomainName() {
			return decoderMediaDomainName;
		}

		public Builder setDecoderMediaDomainName(Optional<CsObjectRecordName> decoderMediaDomainName) {
			Arguments.checkNotNull(decoderMediaDomainName, "decoderMediaDomainName");
			this.decoderMediaDomainName = decoderMediaDomainName;
			return this;
		}

		/**
		 * Wraps with Optional.of; clearing a name is done by passing Optional.empty() to the
		 * Optional overload instead.
		 */
		public Builder setDecoderMediaDomainName(CsObjectRecordName decoderMediaDomainName) {
			return setDecoderMediaDomainName(Optional.of(decoderMediaDomainName));
		}

		/**
		 * Turns the text into a record name with CsObjectRecordName.newInstance before storing it
		 * as present; the other String name setters follow the same path.
		 */
		public Builder setDecoderMediaDomainName(String decoderMediaDomainName) {
			return setDecoderMediaDomainName(CsObjectRecordName.newInstance(decoderMediaDomainName));
		}

		public Optional<CsObjectRecordName> getEncoderMediaDomainName() {
			return encoderMediaDomainName;
		}

		public Builder setEncoderMediaDomainName(Optional<CsObjectRecordName> encoderMediaDomainName) {
			Arguments.checkNotNull(encoderMediaDomainName, "encoderMediaDomainName");
			this.encoderMediaDomainName = encoderMediaDomainName;
			return this;
		}

		public Builder setEncoderMediaDomainName(CsObjectRecordName encoderMediaDomainName) {
			return setEncoderMediaDomainName(Optional.of(encoderMediaDomainName));
		}

		public Builder setEncoderMediaDomainName(String encoderMediaDomainName) {
			return setEncoderMediaDomainName(CsObjectRecordName.newInstance(encoderMediaDomainName));
		}

		public Optional<CsObjectRecordName> getPcmRecoderMediaDomainName() {
			return pcmRecoderMediaDomainName;
		}

		public Builder setPcmRecoderMediaDomainName(Optional<CsObjectRecordName> pcmRecoderMediaDomainName) {
			Arguments.checkNotNull(pcmRecoderMediaDomainName, "pcmRecoderMediaDomainName");
			this.pcmRecoderMediaDomainName = pcmRecoderMediaDomainName;
			return this;
		}

		public Builder setPcmRecoderMediaDomainName(CsObjectRecordName pcmRecoderMediaDomainName) {
			return setPcmRecoderMediaDomainName(Optional.of(pcmRecoderMediaDomainName));
		}

		public Builder setPcmRecoderMediaDomainName(String pcmRecoderMediaDomainName) {
			return setPcmRecoderMediaDomainName(CsObjectRecordName.newInstance(pcmRecoderMediaDomainName));
		}

		public Defaultable<Boolean> getPassthrough() {
			return passthrough;
		}

		public Builder setPassthrough(Defaultable<Boolean> passthrough) {
			Arguments.checkNotNull(passthrough, "passthrough");
			this.passthrough = passthrough;
			return this;
		}

		public Builder setPassthrough(Boolean passthrough) {
			return setPassthrough(Defaultable.of(passthrough));
		}

		public Builder setPassthrough(boolean passthrough) {
			return setPassthrough(Defaultable.of(passthrough));
		}

		public Defaultable<Boolean> getProcessSilence() {
			return processSilence;
		}

		public Builder setProcessSilence(Defaultable<Boolean> processSilence) {
			Arguments.checkNotNull(processSilence, "processSilence");
			this.processSilence = processSilence;
			return this;
		}

		public Builder setProcessSilence(Boolean processSilence) {
			return setProcessSilence(Defaultable.of(processSilence));
		}

		public Builder setProcessSilence(boolean processSilence) {
			return setProcessSilence(Defaultable.of(processSilence));
		}

		public Optional<CsObjectRecordName> getProcessSilenceMediaDomainName() {
			return processSilenceMediaDomainName;
		}

		public Builder setProcessSilenceMediaDomainName(Optional<CsObjectRecordName> processSilenceMediaDomainName) {
			Arguments.checkNotNull(processSilenceMediaDomainName, "processSilenceMediaDomainName");
			this.processSilenceMediaDomainName = processSilenceMediaDomainName;
			return this;
		}

		public Builder setProcessSilenceMediaDomainName(CsObjectRecordName processSilenceMediaDomainName) {
			return setProcessSilenceMediaDomainName(Optional.of(processSilenceMediaDomainName));
		}

		public Builder setProcessSilenceMediaDomainName(String processSilenceMediaDomainName) {
			return setProcessSilenceMediaDomainName(CsObjectRecordName.newInstance(processSilenceMediaDomainName));
		}

		public Defaultable<Boolean> getProcessPacketDuration() {
			return processPacketDuration;
		}

		public Builder setProcessPacketDuration(Defaultable<Boolean> processPacketDuration) {
			Arguments.checkNotNull(processPacketDuration, "processPacketDuration");
			this.processPacketDuration = processPacketDuration;
			return this;
		}

		public Builder setProcessPacketDuration(Boolean processPacketDuration) {
			return setProcessPacketDuration(Defaultable.of(processPacketDuration));
		}

		public Builder setProcessPacketDuration(boolean processPacketDuration) {
			return setProcessPacketDuration(Defaultable.of(processPacketDuration));
		}

		public Optional<CsObjectRecordName> getProcessPacketDurationMediaDomainName() {
			return processPacketDurationMediaDomainName;
		}

		public Builder setProcessPacketDurationMediaDomainName(Optional<CsObjectRecordName> processPacketDurationMediaDomainName) {
			Arguments.checkNotNull(processPacketDurationMediaDomainName, "processPacketDurationMediaDomainName");
			this.processPacketDurationMediaDomainName = processPacketDurationMediaDomainName;
			return this;
		}

		public Builder setProcessPacketDurationMediaDomainName(CsObjectRecordName processPacketDurationMediaDomainName) {
			return setProcessPacketDurationMediaDomainName(Optional.of(processPacketDurationMediaDomainName));
		}

		public Builder setProcessPacketDurationMediaDomainName(String processPacketDurationMediaDomainName) {
			return setProcessPacketDurationMediaDomainName(CsObjectRecordName.newInstance(processPacketDurationMediaDomainName));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces the whole leftover store rather than merging into it; the value is written
		 * after the known fields when store runs.
		 */
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Each call creates a new immutable instance from the builder's current fields; later
		 * setter calls do not affect instances already built.
		 */
		public MediaPumpFlowAudioOptions build() {
			return new MediaPumpFlowAudioOptions(this);
		}

		/**
		 * Builds a throwaway instance so the builder and the built object serialize identically.
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Builds a new instance on every call. The value follows the builder's current fields, so
		 * a builder mutated while it sits in a hash-based collection can no longer be found there.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		/**
		 * Two builders are equal when instances built from them would be equal; like hashCode, it
		 * builds on every call.
		 */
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
	 * Each constant's string is the key used in the Store, so renaming one changes the stored
	 * format and makes old stores restore that option as unknown.
	 */
	public enum Values implements StoreField {
		CAPABILITY_PREFER_PASSTHROUGH("capabilityPreferPassthrough"),
		CAPABILITY_PREFER_FRAME_RATE("capabilityPreferFrameRate"),
		DECODER_MEDIA_DOMAIN_NAME("decoderMediaDomainName"),
		ENCODER_MEDIA_DOMAIN_NAME("encoderMediaDomainName"),
		PCM_RECODER_MEDIA_DOMAIN_NAME("pcmRecoderMediaDomainName"),
		PASSTHROUGH("passthrough"),
		PROCESS_SILENCE("processSilence"),
		PROCESS_SILENCE_MEDIA_DOMAIN_NAME("processSilenceMediaDomainName"),
		PROCESS_PACKET_DURATION("processPacketDuration"),
		PROCESS_PACKET_DURATION_MEDIA_DOMAIN_NAME("processPacketDurationMediaDomainName");

		private final StoreAddress address;

		/**
		 * The address is parsed into a StoreAddress once, when the enum is initialised, and shared
		 * by store, restore and restoreUnknownOptions.
		 */
		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Lists the sub-store addresses this class treats as known. It is empty, so both restore paths
	 * treat every nested store as unknown and keep it.
	 */
	public enum Stores implements StoreField {
		;
		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
