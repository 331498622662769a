/*
 * Holds the recording mixer's options as an immutable value: a flag set and media queue options,
 * each wrapped in Defaultable so that an unset value can be told apart from an explicit one, plus
 * a Store of unrecognised entries. Builder.restore reads a Store into a Builder, and build freezes
 * that Builder. store(boolean) writes the value back with the unrecognised entries merged in, so
 * unknown keys survive a read-write round trip. The hash is computed lazily and reused by equals
 * as a quick inequality check.
 */
package de.galberex.xzwo.rec.mixer;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.media.MediaQueueOptions;
import de.galberex.xzwo.pb.PbFlagSet;

public class RecMixerOptions
{
	/**
	 * Substituted by store(true) when flags are unset; by default all four mixer flags are on.
	 */
	private static final PbFlagSet<RecMixerFlag> FLAGS_DEFAULT = PbFlagSet.of(
		RecMixerFlag.PRIMARY_AUDIO,
		RecMixerFlag.PRIMARY_AUDIO_EVENT,
		RecMixerFlag.SECONDARY_AUDIO,
		RecMixerFlag.SECONDARY_AUDIO_EVENT);

	private static final MediaQueueOptions MEDIA_QUEUE_OPTIONS_DEFAULT = MediaQueueOptions.Builder.newInstance()
		.setMaxDuration(1_000)
		.setMaxLength(200)
		.build();

	/**
	 * Built from a fresh Builder, so both options are in the default state and unknown options are
	 * empty; the default values are applied only when storing.
	 */
	private static final RecMixerOptions DEFAULT_INSTANCE = new RecMixerOptions(Builder.newInstance());

	public static RecMixerOptions getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static PbFlagSet<RecMixerFlag> getFlagsDefault()
	{
		return FLAGS_DEFAULT;
	}

	public static MediaQueueOptions getMediaQueueOptionsDefault()
	{
		return MEDIA_QUEUE_OPTIONS_DEFAULT;
	}

	public static RecMixerOptions restore(Store store)
	{
		return Builder.restore(store).build();
	}

	/**
	 * Scalar addresses, which restore deletes from its copy of the input with delValue. A new
	 * scalar option must be listed here, or its entry would also land in unknown options.
	 */
	private enum Values implements StoreField
	{
		FLAGS("flags");

		private final StoreAddress address;

		private Values(String address)
		{
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}

	/**
	 * Nested-store addresses, removed with delStore in restore for the same reason.
	 */
	private enum Stores implements StoreField
	{
		MEDIA_QUEUE_OPTIONS("mediaQueueOptions");

		private final StoreAddress address;

		private Stores(String address)
		{
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}

	private final Defaultable<PbFlagSet<RecMixerFlag>> flags;
	private final Defaultable<MediaQueueOptions> mediaQueueOptions;

	private final Store unknownOptions;

	/**
	 * Cached hash. A value of 0 means it is not yet computed, so a hash that really is 0 is
	 * recomputed on each call. Caching holds because every other field is final.
	 */
	private int hash;

	private RecMixerOptions(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");

		flags = builder.flags;
		mediaQueueOptions = builder.mediaQueueOptions;

		unknownOptions = builder.unknownOptions;
	}

	public Defaultable<PbFlagSet<RecMixerFlag>> getFlags()
	{
		return flags;
	}

	public Defaultable<MediaQueueOptions> getMediaQueueOptions()
	{
		return mediaQueueOptions;
	}

	public Store getUnknownOptions()
	{
		return unknownOptions;
	}

	public Store store(boolean includeDefaults)
	{
		// @off
		Store.Builder storeBuilder = Store.Builder.newInstance();

		// An explicitly set value is written even when it equals the default. A default-state
		// value is written only when includeDefaults is true, and then the class default is used.
		if (!flags.isDefault() || includeDefaults)
			storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(getFlagsDefault()));

		if (!mediaQueueOptions.isDefault() || includeDefaults)
			storeBuilder.setStore(Stores.MEDIA_QUEUE_OPTIONS.getAddress(), mediaQueueOptions.orDefault(getMediaQueueOptionsDefault()).store());

		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
		// @on
	}

	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode()
	{
		int result = hash;

		if (0 == result)
		{
			// @off
			int prime = 31;
			result = 1;
			result = prime * result + flags.hashCode();
			result = prime * result + mediaQueueOptions.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
			// @on
		}

		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;

		if (!(obj instanceof RecMixerOptions))
			return false;

		RecMixerOptions other = (RecMixerOptions) obj;

		// Two computed hashes that differ prove inequality without comparing fields. If either
		// hash is still 0, the field comparisons decide.
		if (0 != hash && 0 != other.hash)
			if (hash != other.hash)
				return false;

		// @off
		if (!flags.equals(other.flags))          return false;
		if (!mediaQueueOptions.equals(other.mediaQueueOptions)) return false;
		if (!unknownOptions.equals(other.unknownOptions)) return false;
		// @on

		return true;
	}

	@Override
	public String toString()
	{
		// Uses store(false), so only explicitly set entries and unknown entries appear.
		return store(false).toString();
	}

	public static final class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}

		public static Builder copyOf(RecMixerOptions source)
		{
			return new Builder(source);
		}

		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			// Starts from a copy of the whole input and deletes the known addresses; what remains
			// becomes unknownOptions. A known entry is deleted even if parsing it yields nothing,
			// so such a value then stays in the default state.
			Store.Builder unknownOptionsBuilder = store.newBuilder();

			// @off

			// Properties
			for (StoreField field : Values.values())
				unknownOptionsBuilder.delValue(field.getAddress());

			// Store objects
			for (StoreField field : Stores.values())
				unknownOptionsBuilder.delStore(field.getAddress());

			// Flags
			Optional<PbFlagSet<RecMixerFlag>> flags = PbFlagSet.parseOptional(store.getValue(Values.FLAGS.getAddress()),
					RecMixerFlag.values(),
					RecMixerFlag.class);
			if (flags.isPresent())
				builder.setFlags(flags.get());

			// Store
			Optional<Store> mediaQueueOptions = store.getStore(Stores.MEDIA_QUEUE_OPTIONS.getAddress());
			if (mediaQueueOptions.isPresent())
				builder.setMediaQueueOptions(MediaQueueOptions.restore(mediaQueueOptions.get()));
			// @on

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Defaultable<PbFlagSet<RecMixerFlag>> flags = Defaultable.getDefault();
		private Defaultable<MediaQueueOptions> mediaQueueOptions = Defaultable.getDefault();

		private Store unknownOptions = Store.getEmptyInstance();

		private Builder()
		{
		}

		/**
		 * Shares the source's Defaultable and Store references. The setters replace these
		 * references rather than modify the shared objects.
		 */
		private Builder(RecMixerOptions source)
		{
			Arguments.checkNotNull(source, "source");

			// @off
			flags = source.flags;
			mediaQueueOptions = source.mediaQueueOptions;
			unknownOptions = source.unknownOptions;
			// @on
		}

		public RecMixerOptions build()
		{
			return new RecMixerOptions(this);
		}

		public Store store(boolean includeDefaults)
		{
			return build().store(includeDefaults);
		}

		public Defaultable<PbFlagSet<RecMixerFlag>> getFlags()
		{
			return flags;
		}

		public Builder setFlags(Defaultable<PbFlagSet<RecMixerFlag>> flags)
		{
			Arguments.checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}

		/**
		 * Wrapping with Defaultable.of marks the flags as set, so store(false) writes them even
		 * when they equal FLAGS_DEFAULT.
		 */
		public Builder setFlags(PbFlagSet<RecMixerFlag> flags)
		{
			return setFlags(Defaultable.of(flags));
		}

		public Defaultable<MediaQueueOptions> getMediaQueueOptions()
		{
			return mediaQueueOptions;
		}

		public Builder setMediaQueueOptions(Defaultable<MediaQueueOptions> mediaQueueOptions)
		{
			Arguments.checkNotNull(mediaQueueOptions, "mediaQueueOptions");
			this.mediaQueueOptions = mediaQueueOptions;
			return this;
		}

		public Builder setMediaQueueOptions(MediaQueueOptions mediaQueueOptions)
		{
			return setMediaQueueOptions(Defaultable.of(mediaQueueOptions));
		}

		public Store getUnknownOptions()
		{
			return unknownOptions;
		}

		public Builder setUnknownOptions(Store unknownOptions)
		{
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * Builds a new RecMixerOptions on every call, so the hash follows the current fields and
		 * changes after any setter.
		 */
		@Override
		public int hashCode()
		{
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;

			if (!(obj instanceof Builder))
				return false;

			Builder other = (Builder) obj;

			return build().equals(other.build());
		}

		@Override
		public String toString()
		{
			return build().toString();
		}
	}
}
