/*
 * Holds an immutable set of audio options. Each option is either set explicitly or left to a
 * default that depends on the chosen MsAudioDefaults preset. Instances come from Builder, which
 * starts fresh, copies an instance or restores from a Store. store writes them back, skips
 * defaulted options unless asked, and writes an absent max duration or loop index as -1. Keys that
 * restore does not recognise are kept in unknownOptions and merged back by store, so they survive
 * a round trip. hashCode caches its result, and equals uses that cache to reject unequal pairs
 * early.
 */
package de.galberex.xzwo.ms.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.FiniteDouble;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MsAudioOptions {

	private static final Optional<Count> MAX_DURATION_DEFAULT = Optional.empty();

	public static Optional<Count> getMaxDurationDefault() {
		return MAX_DURATION_DEFAULT;
	}

	/**
	 * Gives the level used when none is set explicitly. Any preset other than DEFAULT and
	 * COMFORT_NOISE must carry a spec, which is asserted before -20.0 is returned.
	 */
	public static FiniteDouble getLevelDefault(final MsAudioDefaults defaults) {
		Arguments.checkNotNull(defaults, "defaults");
		switch (defaults) {
			case DEFAULT: return FiniteDouble.valueOf(0.0);
			case COMFORT_NOISE: return FiniteDouble.valueOf(-70.0);
			default: Asserts.assertPresent(defaults.getSpec(), "defaults.getSpec()"); return FiniteDouble.valueOf(-20.0);
		}
	}

	/**
	 * Shared default segment list for COMFORT_NOISE, built once in the static block below as a
	 * list holding a single noise segment.
	 */
	private static final MsAudioSegmentList COMFORT_NOISE_MS_AUDIO_SEGMENT_LIST_DEFAULT;

	static {
		final MsAudioSegmentList.Builder segmentListBuilder = MsAudioSegmentList.Builder.newInstance(1);
		{
			final MsAudioSegment segment = MsAudioSegment.Builder.newInstance().setNoise().build();
			segmentListBuilder.add(segment);
		}
		COMFORT_NOISE_MS_AUDIO_SEGMENT_LIST_DEFAULT = segmentListBuilder.build();
	}

	/**
	 * DEFAULT resolves to an empty list and COMFORT_NOISE to the shared noise list. Any other
	 * preset supplies its own segments.
	 */
	public static MsAudioSegmentList getSegmentsDefault(final MsAudioDefaults defaults) {
		Arguments.checkNotNull(defaults, "defaults");
		switch (defaults) {
			case DEFAULT: return MsAudioSegmentList.getEmptyInstance();
			case COMFORT_NOISE: return COMFORT_NOISE_MS_AUDIO_SEGMENT_LIST_DEFAULT;
			default: return defaults.getSegments();
		}
	}

	private static final Optional<Count> LOOP_SEGMENT_INDEX_PRESENT_SPEC_DEFAULT = Optional.of(Count.valueOf(0));

	private static final Optional<Count> LOOP_SEGMENT_INDEX_EMPTY_SPEC_DEFAULT = Optional.empty();

	/**
	 * Unlike the level and segment defaults, this one ignores which preset it is and only asks
	 * whether the preset has a spec. With a spec it starts at segment 0; without one it is empty.
	 */
	public static Optional<Count> getLoopSegmentIndexDefault(final MsAudioDefaults defaults) {
		Arguments.checkNotNull(defaults, "defaults");
		if (defaults.getSpec().isPresent()) {
			return LOOP_SEGMENT_INDEX_PRESENT_SPEC_DEFAULT;
		} else {
			return LOOP_SEGMENT_INDEX_EMPTY_SPEC_DEFAULT;
		}
	}

	/**
	 * Built from a fresh Builder, so it has preset DEFAULT, every option left to default and an
	 * empty unknown store.
	 */
	private static final MsAudioOptions DEFAULT_INSTANCE = new MsAudioOptions(Builder.newInstance());

	public static MsAudioOptions getDefaultInstance() {
		return MsAudioOptions.DEFAULT_INSTANCE;
	}

	public static MsAudioOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Preset that decides what each defaulted option below resolves to. It is always written by
	 * store.
	 */
	private final MsAudioDefaults defaults;

	private final Defaultable<Optional<Count>> maxDuration;

	private final Defaultable<FiniteDouble> level;

	private final Defaultable<MsAudioSegmentList> segments;

	private final Defaultable<Optional<Count>> loopSegmentIndex;

	/**
	 * Store entries that restore did not map to a known field, kept so that store can write them
	 * back unchanged.
	 */
	private final Store unknownOptions;

	private MsAudioOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.defaults = builder.defaults;
		this.maxDuration = builder.maxDuration;
		this.level = builder.level;
		this.segments = builder.segments;
		this.loopSegmentIndex = builder.loopSegmentIndex;
		this.unknownOptions = builder.unknownOptions;
	}

	public MsAudioDefaults getDefaults() {
		return this.defaults;
	}

	public Defaultable<Optional<Count>> getMaxDuration() {
		return this.maxDuration;
	}

	public Defaultable<FiniteDouble> getLevel() {
		return this.level;
	}

	public Defaultable<MsAudioSegmentList> getSegments() {
		return this.segments;
	}

	public Defaultable<Optional<Count>> getLoopSegmentIndex() {
		return this.loopSegmentIndex;
	}

	public Store getUnknownOptions() {
		return this.unknownOptions;
	}

	/**
	 * Writes the preset, then each option that is explicit or, when includeDefaults is true,
	 * resolved against the preset. For example, with every option defaulted and includeDefaults
	 * false, the result holds only the preset plus the unknown options. An empty max duration or
	 * loop index is written as -1, which restore maps back to an explicit empty value.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		{
			storeBuilder.setValue(Values.DEFAULTS.getAddress(), this.defaults);
		}
		if (!this.maxDuration.isDefault() || includeDefaults) {
			final Optional<Count> maxDuration = this.maxDuration.orDefault(MsAudioOptions.getMaxDurationDefault());
			if (maxDuration.isPresent()) {
				storeBuilder.setValueInt(Values.MAX_DURATION.getAddress(), maxDuration.get().intValue());
			} else {
				// -1 stands for an empty Optional because a Count is never written for it.
				// Builder.restore reverses this.
				storeBuilder.setValueInt(Values.MAX_DURATION.getAddress(), -1);
			}
		}
		if (!this.level.isDefault() || includeDefaults) {
			storeBuilder.setValueDouble(Values.LEVEL.getAddress(), this.level.orDefault(
					MsAudioOptions.getLevelDefault(this.defaults)).doubleValue());
		}
		if (!this.segments.isDefault() || includeDefaults) {
			storeBuilder.setStore(Stores.SEGMENTS.getAddress(),
					this.segments.orDefault(MsAudioOptions.getSegmentsDefault(this.defaults)).store());
		}
		if (!this.loopSegmentIndex.isDefault() || includeDefaults) {
			final Optional<Count> loopSegmentIndex = this.loopSegmentIndex.orDefault(MsAudioOptions
					.getLoopSegmentIndexDefault( this.defaults));
			if (loopSegmentIndex.isPresent()) {
				storeBuilder.setValueInt(Values.LOOP_SEGMENT_INDEX.getAddress(), loopSegmentIndex.get().intValue());
			} else {
				storeBuilder.setValueInt(Values.LOOP_SEGMENT_INDEX.getAddress(), -1);
			}
		}
		{
			// Merged after the known keys, so entries that restore did not recognise reach the
			// output again.
			storeBuilder.merge(this.unknownOptions, true);
		}
		final Store store = storeBuilder.build();
		return store;
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Lazily computed hash, where 0 means not yet computed. A real hash of 0 is simply recomputed
	 * on each call.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + this.defaults.hashCode();
			result = prime * result + this.maxDuration.hashCode();
			result = prime * result + this.level.hashCode();
			result = prime * result + this.segments.hashCode();
			result = prime * result + this.loopSegmentIndex.hashCode();
			result = prime * result + this.unknownOptions.hashCode();
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MsAudioOptions)) {
			return false;
		}
		final MsAudioOptions other = (MsAudioOptions) obj;
		// Equal objects have equal hashes, so two cached and differing hashes prove the objects
		// differ without comparing their fields.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
			return false;
		}
		if (!this.defaults.equals(other.defaults)) {
			return false;
		}
		if (!this.maxDuration.equals(other.maxDuration)) {
			return false;
		}
		if (!this.level.equals(other.level)) {
			return false;
		}
		if (!this.segments.equals(other.segments)) {
			return false;
		}
		if (!this.loopSegmentIndex.equals(other.loopSegmentIndex)) {
			return false;
		}
		if (!this.unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so the text shows the preset, the explicit options and the unknown
		// options, but not resolved defaults.
		return store(false).toString();
	}

	/**
	 * Mutable builder. Its getters return the Defaultable wrappers, so callers can tell explicit
	 * values from defaults.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final MsAudioOptions source) {
			return new Builder(source);
		}

		/**
		 * Copies the whole store, deletes every known address from the copy, and uses the
		 * remainder as unknownOptions. Each known key is then read; if it is missing or its value
		 * is rejected, the builder keeps its default.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			{
				for (final StoreField element : Values.values()) {
					unknownOptionsBuilder.delValue(element.getAddress());
				}
				for (final StoreField element : Stores.values()) {
					unknownOptionsBuilder.delStore(element.getAddress());
				}
			}

			// When fromString yields no preset, the builder keeps DEFAULT.
			final Optional<MsAudioDefaults> defaults = MsAudioDefaults.fromString(
					store.getValue(Values.DEFAULTS.getAddress()));
			if (defaults.isPresent()) {
				builder.setDefaults(defaults.get());
			}

			// -1 becomes an explicit empty value, which differs from a missing key that stays
			// default. A stored 30 that passes Count.isOk becomes an explicit 30. Any other value
			// that fails Count.isOk is dropped.
			final Optional<Integer> maxDurationInt = store.getValueInt(Values.MAX_DURATION.getAddress());
			if (maxDurationInt.isPresent()) {
				if (maxDurationInt.get().intValue() == -1) {
					builder.setMaxDuration(Optional.empty());
				} else if (Count.isOk(maxDurationInt.get().intValue())) {
					builder.setMaxDuration(maxDurationInt.get().intValue());
				}
			}

			// The level is set only when fromDouble yields a value; otherwise it stays default.
			final Optional<FiniteDouble> level = FiniteDouble.fromDouble(store.getValueDouble(Values.LEVEL.getAddress()));
			if (level.isPresent()) {
				builder.setLevel(level.get());
			}

			final Optional<Store> segmentsStore = store.getStore(Stores.SEGMENTS.getAddress());
			if (segmentsStore.isPresent()) {
				builder.setSegments(MsAudioSegmentList.restore(segmentsStore.get()));
			}

			// Decoded by the same rules as max duration: -1 means explicit empty, a valid Count is
			// set, and anything else is ignored.
			final Optional<Integer> loopSegmentIndexInt = store.getValueInt(Values.LOOP_SEGMENT_INDEX.getAddress());
			if (loopSegmentIndexInt.isPresent()) {
				if (loopSegmentIndexInt.get().intValue() == -1) {
					builder.setLoopSegmentIndex(Optional.empty());
				} else if (Count.isOk(loopSegmentIndexInt.get().intValue())) {
					builder.setLoopSegmentIndex(loopSegmentIndexInt.get().intValue());
				}
			}

			{
				builder.setUnknownOptions(unknownOptionsBuilder.build());
			}
			return builder;
		}

		private MsAudioDefaults defaults;

		private Defaultable<Optional<Count>> maxDuration;

		private Defaultable<FiniteDouble> level;

		private Defaultable<MsAudioSegmentList> segments;

		private Defaultable<Optional<Count>> loopSegmentIndex;

		private Store unknownOptions;

		/**
		 * Starting state of a fresh builder: preset DEFAULT, every option default, and no unknown
		 * options.
		 */
		private Builder() {
			this.defaults = MsAudioDefaults.DEFAULT;
			this.maxDuration = Defaultable.<Optional<Count>>getDefault();
			this.level = Defaultable.<FiniteDouble>getDefault();
			this.segments = Defaultable.<MsAudioSegmentList>getDefault();
			this.loopSegmentIndex = Defaultable.<Optional<Count>>getDefault();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Shares the source's field values, so the new builder starts equal to the source.
		 */
		private Builder(final MsAudioOptions source) {
			Arguments.checkNotNull(source, "source");
			this.defaults = source.defaults;
			this.maxDuration = source.maxDuration;
			this.level = source.level;
			this.segments = source.segments;
			this.loopSegmentIndex = source.loopSegmentIndex;
			this.unknownOptions = source.unknownOptions;
		}

		public MsAudioDefaults getDefaults() {
			return this.defaults;
		}

		public Builder setDefaults(final MsAudioDefaults defaults) {
			Arguments.checkNotNull(defaults, "defaults");
			this.defaults = defaults;
			return this;
		}

		public Defaultable<Optional<Count>> getMaxDuration() {
			return this.maxDuration;
		}

		public Builder setMaxDuration(final Defaultable<Optional<Count>> maxDuration) {
			Arguments.checkNotNull(maxDuration, "maxDuration");
			this.maxDuration = maxDuration;
			return this;
		}

		/**
		 * The overloads chain int to Count to Optional to Defaultable. Each of them therefore
		 * marks the option as explicitly set, even when the value matches the default.
		 */
		public Builder setMaxDuration(final Optional<Count> maxDuration) {
			return setMaxDuration(Defaultable.of(maxDuration));
		}

		public Builder setMaxDuration(final Count maxDuration) {
			return setMaxDuration(Optional.of(maxDuration));
		}

		public Builder setMaxDuration(final int maxDuration) {
			return setMaxDuration(Count.valueOf(maxDuration));
		}

		public Defaultable<FiniteDouble> getLevel() {
			return this.level;
		}

		public Builder setLevel(final Defaultable<FiniteDouble> level) {
			Arguments.checkNotNull(level, "level");
			this.level = level;
			return this;
		}

		public Builder setLevel(final FiniteDouble level) {
			return setLevel(Defaultable.of(level));
		}

		public Builder setLevel(final double level) {
			return setLevel(FiniteDouble.valueOf(level));
		}

		public Defaultable<MsAudioSegmentList> getSegments() {
			return this.segments;
		}

		/**
		 * A Defaultable passed here can also put an option back to default.
		 */
		public Builder setSegments(final Defaultable<MsAudioSegmentList> segments) {
			Arguments.checkNotNull(segments, "segments");
			this.segments = segments;
			return this;
		}

		public Builder setSegments(final MsAudioSegmentList segments) {
			return setSegments(Defaultable.of(segments));
		}

		public Defaultable<Optional<Count>> getLoopSegmentIndex() {
			return this.loopSegmentIndex;
		}

		public Builder setLoopSegmentIndex(final Defaultable<Optional<Count>> loopSegmentIndex) {
			Arguments.checkNotNull(loopSegmentIndex, "loopSegmentIndex");
			this.loopSegmentIndex = loopSegmentIndex;
			return this;
		}

		public Builder setLoopSegmentIndex(final Optional<Count> loopSegmentIndex) {
			return setLoopSegmentIndex(Defaultable.of(loopSegmentIndex));
		}

		public Builder setLoopSegmentIndex(final Count loopSegmentIndex) {
			return setLoopSegmentIndex(Optional.of(loopSegmentIndex));
		}

		public Builder setLoopSegmentIndex(final int loopSegmentIndex) {
			return setLoopSegmentIndex(Count.valueOf(loopSegmentIndex));
		}

		public Store getUnknownOptions() {
			return this.unknownOptions;
		}

		/**
		 * Replaces the whole unknown store. Entries here are merged into the output of store after
		 * the known keys.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public MsAudioOptions build() {
			return new MsAudioOptions(this);
		}

		/**
		 * Like hashCode, equals and toString below, this builds a new instance on every call.
		 * Builder equality therefore follows the current state, and the hash changes whenever the
		 * builder is mutated.
		 */
		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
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
	 * Addresses of scalar keys. Restore deletes every address in this enum and in Stores from the
	 * unknown copy. A new option must be added here, or its key would also be kept as an unknown
	 * option.
	 */
	private enum Values implements StoreField {
		DEFAULTS("defaults"),
		MAX_DURATION("maxDuration"),
		LEVEL("level"),
		LOOP_SEGMENT_INDEX("loopSegmentIndex"),
		;
		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		public StoreAddress getAddress() {
			return this.address;
		}
	}

	/**
	 * Addresses of nested stores, which restore removes from the unknown copy in the same way as
	 * Values.
	 */
	private enum Stores implements StoreField {
		SEGMENTS("segments"),
		;
		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		public StoreAddress getAddress() {
			return this.address;
		}
	}
}
