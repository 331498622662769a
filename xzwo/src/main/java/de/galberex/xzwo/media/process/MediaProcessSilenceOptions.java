package de.galberex.xzwo.media.process;

import de.galberex.base.Arguments;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.FiniteDouble;
import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;

/** Options for the silence media process. **/
public final class MediaProcessSilenceOptions {

	/** Flags: Generate­Noise. **/
	private static final PbFlagSet<MediaProcessSilenceFlag> FLAGS_DEFAULT = PbFlagSet.of(MediaProcessSilenceFlag.GENERATE_NOISE);
	/** Default discontinuity. **/
	private static final Count64 DISCONTINUITY_DEFAULT = Count64.valueOf(120000000L);
	/** Default noise level. **/
	private static final FiniteDouble NOISE_LEVEL_DEFAULT = FiniteDouble.valueOf(-80.0);
	/** Default event hold time. **/
	private static final Increment64 EVENT_HOLD_TIME_DEFAULT = Increment64.valueOf(100000000L);

	/**
	 * Every option is left at its default here, so store(false) on this instance yields an empty
	 * store. It must stay below the default constants, which are initialized in declaration order.
	 */
	private static final MediaProcessSilenceOptions DEFAULT_INSTANCE = new MediaProcessSilenceOptions(Builder.newInstance());

	/** Returns a default instance of {@link MediaProcessSilenceOptions}.
	 * 
	 * @return a default instance of {@link MediaProcessSilenceOptions} **/
	public static MediaProcessSilenceOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/** Creates an instance of {@link MediaProcessSilenceOptions} from a store.
	 * 
	 * @return an instance of {@link MediaProcessSilenceOptions} created from <code>store</code> **/
	public static MediaProcessSilenceOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	/** Creates an instance of {@link Store} containing unknown options.
	 * 
	 * @return an instance of {@link Store} with all options known to {@link MediaProcessSilenceOptions} removed **/
	public static Store restoreUnknownOptions(final Store store) {
		Arguments.checkNotNull(store, "store");

		// Starts from a builder of the given store, so keys this class does not know are kept and
		// only the known addresses are deleted.
		final Store.Builder unknownOptionsBuilder = store.newBuilder();

		// Iterates every known address; adding a constant to Values automatically excludes it from
		// the unknown options.
		for (final StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}

	/** Returns the default value for the flags.
	 * 
	 * @return the default value for the flags **/
	public static PbFlagSet<MediaProcessSilenceFlag> getFlagsDefault() {
		return FLAGS_DEFAULT;
	}

	/** Returns the default value for the discontinuity time.
	 * 
	 * @return the default value for the discontinuity time **/
	public static Count64 getDiscontinuityDefault() {
		return DISCONTINUITY_DEFAULT;
	}

	/** Returns the default value for the noise level.
	 * 
	 * @return the default value for the noise level **/
	public static FiniteDouble getNoiseLevelDefault() {
		return NOISE_LEVEL_DEFAULT;
	}

	/** Returns the default value for the event hold time.
	 * 
	 * @return the default value for the event hold time **/
	public static Increment64 getEventHoldTimeDefault() {
		return EVENT_HOLD_TIME_DEFAULT;
	}

	private final Defaultable<PbFlagSet<MediaProcessSilenceFlag>> flags;
	private final Defaultable<Count64> discontinuity;
	private final Defaultable<FiniteDouble> noiseLevel;
	private final Defaultable<Increment64> eventHoldTime;

	private MediaProcessSilenceOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		flags = builder.flags;
		discontinuity = builder.discontinuity;
		noiseLevel = builder.noiseLevel;
		eventHoldTime = builder.eventHoldTime;
	}

	/** Returns generation flags.
	 * 
	 * @return present non-default or absent default generation flags **/
	public Defaultable<PbFlagSet<MediaProcessSilenceFlag>> getFlags() {
		return flags;
	}

	/** Returns time after which a discontinuity event is generated.
	 * 
	 * @return time after which a discontinuity event is generated **/
	public Defaultable<Count64> getDiscontinuity() {
		return discontinuity;
	}

	/** Returns the constant low-level noise to insert.
	 * 
	 * @return the constant low-level noise to insert **/
	public Defaultable<FiniteDouble> getNoiseLevel() {
		return noiseLevel;
	}

	/** Returns the minimal length of time to hold the beginning of an event.
	 * 
	 * @return the minimal length of time to hold the beginning of an event **/
	public Defaultable<Increment64> getEventHoldTime() {
		return eventHoldTime;
	}

	/** Creates a store containing all options.
	 * 
	 * @param includeDefaults
	 *            indicates whether to include options assigned with their default value in the result
	 * @return a store containing all options that have a meaningful value; default value options are included if <code>includeDefaults</code> is <code>true</code> **/
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (!flags.isDefault() || includeDefaults) {
			// A default flags value is written as the FLAGS_DEFAULT constant, and only when
			// includeDefaults is true.
			storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault()));
		}

		if (!discontinuity.isDefault() || includeDefaults) {
			// With includeDefaults, an unset discontinuity is written as 120000000.
			storeBuilder.setValueLong(Values.DISCONTINUITY.getAddress(), discontinuity.orDefault(getDiscontinuityDefault()).longValue());
		}

		if (!noiseLevel.isDefault() || includeDefaults) {
			storeBuilder.setValueDouble(Values.NOISE_LEVEL.getAddress(), noiseLevel.orDefault(getNoiseLevelDefault()).doubleValue());
		}

		if (!eventHoldTime.isDefault() || includeDefaults) {
			storeBuilder.setValueLong(Values.EVENT_HOLD_TIME.getAddress(), eventHoldTime.orDefault(getEventHoldTimeDefault()).longValue());
		}

		return storeBuilder.build();
	}

	/** Creates a builder initialized with all options originally assigned to this object.
	 * 
	 * @return a Builder initialized with all options originally assigned to this object **/
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	private int hash;

	@Override
	public int hashCode() {
		// The hash is computed lazily and cached. Zero means "not yet computed", so an object
		// whose real hash is 0 recomputes it on every call. The cache stays valid because all
		// fields are final.
		int result = hash;
		if (result == 0) {
			final int prime = 31;

			result = 1;
			result = prime * result + flags.hashCode();
			result = prime * result + discontinuity.hashCode();
			result = prime * result + noiseLevel.hashCode();
			result = prime * result + eventHoldTime.hashCode();

			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof MediaProcessSilenceOptions)) {
			return false;
		}

		final MediaProcessSilenceOptions other = (MediaProcessSilenceOptions) obj;
		// Differing hashes are only compared when both sides have already cached one; otherwise
		// the comparison falls through to the field checks.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!flags.equals(other.flags)) {
			return false;
		}
		if (!discontinuity.equals(other.discontinuity)) {
			return false;
		}
		if (!noiseLevel.equals(other.noiseLevel)) {
			return false;
		}
		if (!eventHoldTime.equals(other.eventHoldTime)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Default-valued options are left out, so the default instance prints as an empty store.
		return store(false).toString();
	}

	/** Builder for {@link MediaProcessSilenceOptions}. **/
	public static final class Builder {

		/** Creates an empty {@link Builder}.
		 * 
		 * @return an empty {@link Builder} **/
		public static Builder newInstance() {
			return new Builder();
		}

		/** Creates a {@link Builder} initialized with all options originally assigned to <code>source</code>.
		 * 
		 * @return a {@link Builder} initialized with all options originally assigned to <code>source</code> **/
		public static Builder copyOf(final MediaProcessSilenceOptions source) {
			return new Builder(source);
		}

		/** Creates a {@link Builder} initialized with all options restored from a store.
		 * 
		 * @return a {@link Builder} initialized with all options restored from <code>store</code> **/
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// A missing or unparsable entry leaves the option at its default. Any value that is
			// present, including one equal to the default as written by store(true), comes back as
			// explicitly assigned.
			final Optional<PbFlagSet<MediaProcessSilenceFlag>> flags = PbFlagSet.parseOptional(
				store.getValue(Values.FLAGS.getAddress()),
				MediaProcessSilenceFlag.values(),
				MediaProcessSilenceFlag.class);
			if (flags.isPresent()) {
				builder.setFlags(flags.get());
			}

			// Count64.fromLong decides which stored longs are accepted; a rejected value silently
			// leaves the default in place.
			final Optional<Count64> discontinuity = Count64.fromLong(store.getValueLong(Values.DISCONTINUITY.getAddress()));
			if (discontinuity.isPresent()) {
				builder.setDiscontinuity(discontinuity.get());
			}

			final Optional<FiniteDouble> noiseLevel = FiniteDouble.fromDouble(store.getValueDouble(Values.NOISE_LEVEL.getAddress()));
			if (noiseLevel.isPresent()) {
				builder.setNoiseLevel(noiseLevel.get());
			}

			final Optional<Increment64> eventHoldTime = Increment64.fromLong(store.getValueLong(Values.EVENT_HOLD_TIME.getAddress()));
			if (eventHoldTime.isPresent()) {
				builder.setEventHoldTime(eventHoldTime.get());
			}

			return builder;
		}

		/**
		 * All options start absent, meaning "use the default"; build() does not substitute the
		 * default values.
		 */
		private Defaultable<PbFlagSet<MediaProcessSilenceFlag>> flags = Defaultable.getDefault();
		private Defaultable<Count64> discontinuity = Defaultable.getDefault();
		private Defaultable<FiniteDouble> noiseLevel = Defaultable.getDefault();
		private Defaultable<Increment64> eventHoldTime = Defaultable.getDefault();

		private Builder() {}

		/**
		 * Shares the source's Defaultable instances. Later setters replace the references and
		 * never modify them, so the source is unaffected.
		 */
		private Builder(final MediaProcessSilenceOptions source) {
			Arguments.checkNotNull(source, "source");
			flags = source.flags;
			discontinuity = source.discontinuity;
			noiseLevel = source.noiseLevel;
			eventHoldTime = source.eventHoldTime;
		}

		/** Returns generation flags.
		 * 
		 * @return present non-default or absent (default) generation flags **/
		public Defaultable<PbFlagSet<MediaProcessSilenceFlag>> getFlags() {
			return flags;
		}

		/** Assigns new generation flags.
		 * 
		 * @return this {@link Builder} **/
		public Builder setFlags(final Defaultable<PbFlagSet<MediaProcessSilenceFlag>> flags) {
			Arguments.checkNotNull(flags, "flags");

			this.flags = flags;
			return this;
		}

		/** Assigns new generation flags.
		 * 
		 * @return this {@link Builder} **/
		public Builder setFlags(final PbFlagSet<MediaProcessSilenceFlag> flags) {
			// Wraps the value as explicitly set, even when it equals the default value.
			return setFlags(Defaultable.of(flags));
		}

		/** Assigns new generation flags.
		 * 
		 * @param firstFlag
		 *            first generation flag
		 * @param flags
		 *            further generation flags
		 * @return this {@link Builder} **/
		public Builder setFlags(final MediaProcessSilenceFlag firstFlag, final MediaProcessSilenceFlag... flags) {
			return setFlags(PbFlagSet.of(firstFlag, flags));
		}

		/** Returns time after which a discontinuity event is generated.
		 * 
		 * @return present non-default or absent (default) time after which a discontinuity event is generated **/
		public Defaultable<Count64> getDiscontinuity() {
			return discontinuity;
		}

		/** Assigns new time after which a discontinuity event is generated.
		 * 
		 * @return this {@link Builder} **/
		public Builder setDiscontinuity(final Defaultable<Count64> discontinuity) {
			Arguments.checkNotNull(discontinuity, "discontinuity");

			this.discontinuity = discontinuity;
			return this;
		}

		/** Assigns new time after which a discontinuity event is generated.
		 * 
		 * @return this {@link Builder} **/
		public Builder setDiscontinuity(final Count64 discontinuity) {
			return setDiscontinuity(Defaultable.of(discontinuity));
		}

		/** Assigns new time after which a discontinuity event is generated.
		 * 
		 * @param discontinuity
		 *            the new time after which a discontinuity event is generated
		 * @return this {@link Builder} **/
		public Builder setDiscontinuity(final long discontinuity) {
			return setDiscontinuity(Count64.valueOf(discontinuity));
		}

		/** Returns constant low-level noise to insert.
		 * 
		 * @return present non-default or absent (default) noise level **/
		public Defaultable<FiniteDouble> getNoiseLevel() {
			return noiseLevel;
		}

		/** Assigns a new level of constant low level noise to insert.
		 * 
		 * @return this {@link Builder} **/
		public Builder setNoiseLevel(final Defaultable<FiniteDouble> noiseLevel) {
			Arguments.checkNotNull(noiseLevel, "noiseLevel");

			this.noiseLevel = noiseLevel;
			return this;
		}

		/** Assigns a new level of constant low level noise to insert.
		 * 
		 * @return this {@link Builder} **/
		public Builder setNoiseLevel(final FiniteDouble noiseLevel) {
			return setNoiseLevel(Defaultable.of(noiseLevel));
		}

		/** Assigns a new level of constant low level noise to insert.
		 * 
		 * @param noiseLevel
		 *            the new level of constant low level noise to insert
		 * @return this {@link Builder} **/
		public Builder setNoiseLevel(final double noiseLevel) {
			return setNoiseLevel(FiniteDouble.valueOf(noiseLevel));
		}

		/** Returns minimal length of time to hold the beginning of an event.
		 * 
		 * @return present non-default or absent (default) minimal length of time to hold the beginning of an event **/
		public Defaultable<Increment64> getEventHoldTime() {
			return eventHoldTime;
		}

		/** Assigns new minimal length of time to hold the beginning of an event.
		 * 
		 * @return this {@link Builder} **/
		public Builder setEventHoldTime(final Defaultable<Increment64> eventHoldTime) {
			Arguments.checkNotNull(eventHoldTime, "eventHoldTime");

			this.eventHoldTime = eventHoldTime;
			return this;
		}

		/** Assigns new minimal length of time to hold the beginning of an event.
		 * 
		 * @return this {@link Builder} **/
		public Builder setEventHoldTime(final Increment64 eventHoldTime) {
			return setEventHoldTime(Defaultable.of(eventHoldTime));
		}

		/** Assigns a new minimal length of time to hold the beginning of an event.
		 * 
		 * @param eventHoldTime
		 *            the new minimal length of time to hold the beginning of an event
		 * @return this {@link Builder} **/
		public Builder setEventHoldTime(final long eventHoldTime) {
			return setEventHoldTime(Increment64.valueOf(eventHoldTime));
		}

		/** Creates an instance of {@link MediaProcessSilenceOptions} from the options assigned to this object.
		 * 
		 * @return an instance of {@link MediaProcessSilenceOptions} from the options assigned to this object **/
		public MediaProcessSilenceOptions build() {
			return new MediaProcessSilenceOptions(this);
		}

		/** Creates a store containing all options.
		 * 
		 * @param includeDefaults
		 *            indicates whether to include options assigned with their default value in the result
		 * @return an instance of {@link Store} containing all options that have a meaningful value; default value options are included if <code>includeDefaults</code> is <code>true</code> **/
		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		@Override
		public int hashCode() {
			// Builds a new options object on every call, so no hash is cached. Because the builder
			// is mutable, the result changes with each setter; a builder should not be used as a
			// hash key while it is being modified.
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

			final Builder other = (Builder) obj;
			// Two builders are equal exactly when the options they would build are equal.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/** Storage addresses for the silence media process options. **/
	private enum Values implements StoreField {

		/** Flags. **/
		FLAGS("flags"),
		/** Time after which a discontinuity event is generated. **/
		DISCONTINUITY("discontinuity"),
		/** Level of constant low level noise to insert. **/
		NOISE_LEVEL("noiseLevel"),
		/** Minimal length of time to hold the beginning of an event. **/
		EVENT_HOLD_TIME("eventHoldTime");

		/** Store field address. **/
		private final StoreAddress address;

		/** Creates a store field.
		 * 
		 * @param address
		 *            field address as string **/
		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			// Each address is created once per constant, when the enum class is initialized.
			this.address = StoreAddress.newInstance(address);
		}

		/** Returns the store field address.
		 * 
		 * @return store field address **/
		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
