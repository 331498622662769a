/*
 * Holds a set of options as an immutable value: a channel count, a codec type and a CIP value.
 * Each of these is Defaultable, so an unset field is told apart from one set explicitly. It also
 * keeps a Store of keys it does not recognise. Builder.restore reads the known keys from a Store
 * and keeps everything else as unknown options, and store writes both back, so extra keys survive
 * a restore-then-store round trip. Equality and the lazily cached hash cover all four fields, and
 * the builder's equals, hashCode and toString work on what build would produce.
 */
package de.galberex.xzwo.capis;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.capi.CapiCipValue;
import de.galberex.xzwo.capi.CapiCodecType;

/**
 * <pre>
 * capisOptions : options{
 * 	channels : defaultable(int)
 * 	codec : defaultable(capiCodecType)
 * 	cipValue : defaultable(capiCipValue)
 * 	unknownOptions : store
 * }
 * 
 * Immutable
 * </pre>
 */
public final class CapisOptions {
	/**
	 * Fallback channel count used when channels is left at its default; for example, store(true)
	 * then writes 2.
	 */
	private static final Count CHANNELS_DEFAULT = Count.valueOf(2);
	/**
	 * Shared instance with every field default and no unknown options; the stack builders use it
	 * when no config sub-store exists.
	 */
	private static final CapisOptions DEFAULT_INSTANCE = new CapisOptions(Builder.newInstance());

	public static CapisOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static CapisOptions restore(final Store store) {
		return Builder.restore(store).build();
	}

	public static Count getChannelsDefault() {
		return CHANNELS_DEFAULT;
	}

	public static CapiCodecType getCodecDefault() {
		return CapiCodecType.G711_A;
	}

	public static CapiCipValue getCipValueDefault() {
		return CapiCipValue.SPEECH;
	}

	private final Defaultable<Count> channels;
	private final Defaultable<CapiCodecType> codec;
	private final Defaultable<CapiCipValue> cipValue;
	private final Store unknownOptions;
	/**
	 * Lazily filled hashCode cache; 0 means not yet computed.
	 */
	private int hash;

	private CapisOptions(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.channels = builder.channels;
		this.codec = builder.codec;
		this.cipValue = builder.cipValue;
		this.unknownOptions = builder.unknownOptions;
	}

	public Defaultable<Count> getChannels() {
		return channels;
	}

	public Defaultable<CapiCodecType> getCodec() {
		return codec;
	}

	public Defaultable<CapiCipValue> getCipValue() {
		return cipValue;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * A field is written only when it was set explicitly or when includeDefaults is true, with
	 * orDefault supplying the class default for an unset field. Example: with only codec set,
	 * store(false) holds just the codec key, while store(true) also writes channels as 2 and
	 * cipValue as SPEECH.
	 */
	public Store store(final boolean includeDefaults) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (!channels.isDefault() || includeDefaults) {
			storeBuilder.setValueInt(Values.CHANNELS.getAddress(), channels.orDefault(getChannelsDefault()).intValue());
		}
		if (!codec.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.CODEC.getAddress(), codec.orDefault(getCodecDefault()));
		}
		if (!cipValue.isDefault() || includeDefaults) {
			storeBuilder.setValue(Values.CIP_VALUE.getAddress(), cipValue.orDefault(getCipValueDefault()));
		}
		// Unknown options are merged after the known fields, so keys not handled here are written
		// back as they were read.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// All fields are final, so racing threads at worst compute the same value twice. A hash
		// that works out to 0 is recomputed on every call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + channels.hashCode();
			result = prime * result + codec.hashCode();
			result = prime * result + cipValue.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CapisOptions)) {
			return false;
		}
		final CapisOptions other = (CapisOptions)obj;

		// If both hashes are already cached and they differ, the objects cannot be equal, so the
		// field comparisons are skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}

		if (!channels.equals(other.channels)) {
			return false;
		}
		if (!codec.equals(other.codec)) {
			return false;
		}
		if (!cipValue.equals(other.cipValue)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Shows only the non-default fields plus the unknown options.
		return store(false).toString();
	}

	/**
	 * <pre>
	 * Mutable
	 * </pre>
	 */
	public static final class Builder {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final CapisOptions source) {
			return new Builder(source);
		}

		/**
		 * Starts from a copy of the whole input store and deletes each known address, so whatever
		 * remains becomes the unknown options.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();

			// Collect unknown options
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			for (final StoreField field : Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			// Nested stores listed in Stores are removed the same way, so they are not kept as
			// unknown options.
			for (final StoreField field : Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			// Values

			Optional<Count> channels = Count.fromInt(store.getValueInt(Values.CHANNELS.getAddress()));
			// Each known field is set explicitly only when its parse yields a value. Otherwise it
			// stays default, so a later store(false) does not write it.
			if (channels.isPresent()) {
				builder.setChannels(channels.get());
			}

			Optional<CapiCodecType> codec = CapiCodecType.fromString(store.getValue(Values.CODEC.getAddress()));
			if (codec.isPresent()) {
				builder.setCodec(codec.get());
			}

			Optional<CapiCipValue> cipValue = CapiCipValue.fromString(store.getValue(Values.CIP_VALUE.getAddress()));
			if (cipValue.isPresent()) {
				builder.setCipValue(cipValue.get());
			}

			// Apply unknown options
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Defaultable<Count> channels;
		private Defaultable<CapiCodecType> codec;
		private Defaultable<CapiCipValue> cipValue;
		private Store unknownOptions;

		/**
		 * A new builder starts with every field default and an empty unknown-options store, so
		 * building it at once equals DEFAULT_INSTANCE.
		 */
		private Builder() {
			this.channels = Defaultable.getDefault();
			this.codec = Defaultable.getDefault();
			this.cipValue = Defaultable.getDefault();
			this.unknownOptions = Store.getEmptyInstance();
		}

		/**
		 * Takes the source's field values as they are, so a builder from newBuilder starts equal
		 * to its source.
		 */
		private Builder(final CapisOptions source) {
			Arguments.checkNotNull(source, "source");
			this.channels = source.channels;
			this.codec = source.codec;
			this.cipValue = source.cipValue;
			this.unknownOptions = source.unknownOptions;
		}

		public Defaultable<Count> getChannels() {
			return channels;
		}

		public Builder setChannels(final Defaultable<Count> channels) {
			Arguments.checkNotNull(channels, "channels");
			this.channels = channels;
			return this;
		}

		/**
		 * Wraps the value as explicitly set, so even a value equal to the default counts as
		 * non-default and is written by store(false).
		 */
		public Builder setChannels(final Count channels) {
			return setChannels(Defaultable.of(channels));
		}

		/**
		 * The int goes through Count.valueOf; which values are accepted is decided there.
		 */
		public Builder setChannels(final int channels) {
			return setChannels(Count.valueOf(channels));
		}

		public Defaultable<CapiCodecType> getCodec() {
			return codec;
		}

		public Builder setCodec(final Defaultable<CapiCodecType> codec) {
			Arguments.checkNotNull(codec, "codec");
			this.codec = codec;
			return this;
		}

		public Builder setCodec(final CapiCodecType codec) {
			return setCodec(Defaultable.of(codec));
		}

		public Defaultable<CapiCipValue> getCipValue() {
			return cipValue;
		}

		public Builder setCipValue(final Defaultable<CapiCipValue> cipValue) {
			Arguments.checkNotNull(cipValue, "cipValue");
			this.cipValue = cipValue;
			return this;
		}

		public Builder setCipValue(final CapiCipValue cipValue) {
			return setCipValue(Defaultable.of(cipValue));
		}

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		/**
		 * Replaces any unknown options already held instead of merging with them.
		 */
		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		public CapisOptions build() {
			return new CapisOptions(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		/**
		 * Builder hash and equality follow the options that build would produce, so two builders
		 * with the same field values compare equal.
		 */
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
			final Builder other = (Builder)obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

	/**
	 * Store addresses of the known fields; restore reads and strips these keys, and store writes
	 * them.
	 */
	private enum Values implements StoreField {
		CHANNELS("channels"),
		CODEC("codec"),
		CIP_VALUE("cipValue");

		private final StoreAddress address;

		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private enum Stores implements StoreField {
		;

		private final StoreAddress address;

		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
}
