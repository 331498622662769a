/*
 * Holds the outcome of probing a sound file: an error code plus an optional container format,
 * sub-format, sample rate and channel count. Instances have only final fields and are made through
 * the nested Builder in one of three ways: fresh (error NO_ERROR, everything else empty), copied
 * from an existing result, or restored from a Store. store writes the error unconditionally and
 * each other field only when present, under the addresses held by Values, and restore reads those
 * same addresses back. equals and hashCode cover all five fields, and the hash is cached after its
 * first computation.
 */
package de.galberex.xzwo.maint.sndfile;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.sndfile.SndfileEndian;
import de.galberex.xzwo.sndfile.SndfileFormat;
import de.galberex.xzwo.sndfile.SndfileSubFormat;

public class MaintSndfileProbeResult {
	
	/**
	 * Shared result built from an untouched Builder: error NO_ERROR and all four optional fields
	 * empty.
	 */
	private static final MaintSndfileProbeResult DEFAULT_INSTANCE;
	static {
		DEFAULT_INSTANCE = new MaintSndfileProbeResult(Builder.newInstance());
	}

	public static MaintSndfileProbeResult getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	// @formatter:off
	private enum Stores implements StoreField {
		;

		private final StoreAddress address;

		private Stores(String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}

	}
	// @formatter:on

	// @formatter:off
	private enum Values implements StoreField {
		/**
		 * Keys under which store writes and restore reads each field; renaming a string here means
		 * Stores written under the old key no longer restore that field.
		 */
		ERROR       ("error"),
		SAMPLERATE  ("samplerate"),
		CHANNELS    ("channels"),
		FORMAT      ("format"),
		SUB_FORMAT  ("subFormat");
		// @formatter:on

		private final StoreAddress address;

		private Values(String address) {
			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}

	public static SndfileEndian getEndianDefault() {
		return ENDIAN_DEFAULT;
	}

	/**
	 * Delegates to Builder.restore, so any field whose address is missing or does not parse keeps
	 * the Builder default.
	 */
	public static MaintSndfileProbeResult restore(Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Never null: the Builder starts it at NO_ERROR and setError rejects null.
	 */
	private final MaintSndfileError error;
	private final Optional<SndfileFormat> format;
	private final Optional<SndfileSubFormat> subFormat;
	private final Optional<Integer> samplerate;
	private final Optional<Integer> channels;

	/**
	 * Byte-order default returned by getEndianDefault; none of the stored fields records
	 * endianness.
	 */
	public static final SndfileEndian ENDIAN_DEFAULT = SndfileEndian.FILE;

	/**
	 * Takes the builder's current field values, so later setter calls on that Builder reassign its
	 * own fields and leave this instance unchanged.
	 */
	private MaintSndfileProbeResult(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.error = builder.error;
		this.format = builder.format;
		this.subFormat = builder.subFormat;
		this.samplerate = builder.samplerate;
		this.channels = builder.channels;
	}

	public MaintSndfileError getError() {
		return this.error;
	}

	public Optional<SndfileFormat> getFormat() {
		return this.format;
	}

	public Optional<SndfileSubFormat> getSubFormat() {
		return this.subFormat;
	}

	public Optional<Integer> getSamplerate() {
		return this.samplerate;
	}

	public Optional<Integer> getChannels() {
		return this.channels;
	}

	/**
	 * An empty optional field leaves its address out of the Store entirely rather than storing a
	 * placeholder, which restore then reads back as empty.
	 */
	public Store store(boolean includeDefaults) {

		Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.ERROR.getAddress(), this.error);
		if (this.format.isPresent())
			storeBuilder.setValue(Values.FORMAT.getAddress(), this.format.get());
		if (this.subFormat.isPresent())
			storeBuilder.setValue(Values.SUB_FORMAT.getAddress(), this.subFormat.get());
		if (this.samplerate.isPresent())
			storeBuilder.setValue(Values.SAMPLERATE.getAddress(), this.samplerate.get());
		if (this.channels.isPresent())
			storeBuilder.setValue(Values.CHANNELS.getAddress(), this.channels.get());

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Cached hashCode where 0 means not yet computed; a result whose real hash is 0 is simply
	 * recomputed on each call.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			// Combines fields in declaration order as 31*(31*(31*(31*(31+e)+f)+s)+r)+c, where each
			// letter is that field's hashCode.
			final int prime = 31;
			result = 1;
			result = prime * result + this.error.hashCode();
			result = prime * result + this.format.hashCode();
			result = prime * result + this.subFormat.hashCode();
			result = prime * result + this.samplerate.hashCode();
			result = prime * result + this.channels.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MaintSndfileProbeResult))
			return false;
		MaintSndfileProbeResult other = (MaintSndfileProbeResult) obj;
		// When both hashes are cached and differ the objects cannot be equal; a zero on either
		// side means not cached, so the full field comparison runs.
		if (hash != 0 && other.hash != 0 && hash != other.hash)
			return false;
		if (!this.error.equals(other.error))
			return false;
		if (!this.format.equals(other.format))
			return false;
		if (!this.subFormat.equals(other.subFormat))
			return false;
		if (!this.samplerate.equals(other.samplerate))
			return false;
		if (!this.channels.equals(other.channels))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return store(false).toString();
	}

	/**
	 * Mutable counterpart: each setter rejects null, replaces one field and returns this for
	 * chaining, and build may be called repeatedly, each call producing a separate result.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(MaintSndfileProbeResult source) {
			return new Builder(source);
		}

		/**
		 * Starts from newInstance defaults and overwrites only the fields the Store yields; an
		 * error string that MaintSndfileError.fromString does not map leaves NO_ERROR in place.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			Optional<MaintSndfileError> error = MaintSndfileError.fromString(store.getValue(Values.ERROR.getAddress()));
			if (error.isPresent())
				builder.setError(error.get());

			Optional<SndfileFormat> format = SndfileFormat.fromString(store.getValue(Values.FORMAT.getAddress()));
			if (format.isPresent())
				builder.setFormat(format);

			Optional<SndfileSubFormat> subFormat = SndfileSubFormat.fromString(store.getValue(Values.SUB_FORMAT.getAddress()));
			if (subFormat.isPresent())
				builder.setSubFormat(subFormat);

			Optional<Integer> samplerate = store.getValueInt(Values.SAMPLERATE.getAddress());
			if (samplerate.isPresent())
				builder.setSamplerate(samplerate);

			Optional<Integer> channels = store.getValueInt(Values.CHANNELS.getAddress());
			if (channels.isPresent())
				builder.setChannels(channels);

			return builder;
		}

		private MaintSndfileError error;
		private Optional<SndfileFormat> format;
		private Optional<SndfileSubFormat> subFormat;
		private Optional<Integer> samplerate;
		private Optional<Integer> channels;

		private Builder() {
			this.error = MaintSndfileError.NO_ERROR;
			this.format = Optional.empty();
			this.subFormat = Optional.empty();
			this.samplerate = Optional.empty();
			this.channels = Optional.empty();
		}

		private Builder(MaintSndfileProbeResult source) {

			Arguments.checkNotNull(source, "source");

			this.error = source.error;
			this.format = source.format;
			this.subFormat = source.subFormat;
			this.samplerate = source.samplerate;
			this.channels = source.channels;
		}

		public MaintSndfileError getError() {
			return this.error;
		}

		public Builder setError(MaintSndfileError se) {
			Arguments.checkNotNull(se, "se");

			this.error = se;
			return this;
		}

		public Optional<SndfileFormat> getFormat() {
			return this.format;
		}

		public Builder setFormat(Optional<SndfileFormat> format) {
			Arguments.checkNotNull(format, "format");

			this.format = format;
			return this;
		}

		/**
		 * Wraps the plain value with Optional.of; to clear the field, pass Optional.empty() to the
		 * Optional overload.
		 */
		public Builder setFormat(SndfileFormat format) {
			return setFormat(Optional.of(format));
		}

		public Optional<SndfileSubFormat> getSubFormat() {
			return this.subFormat;
		}

		public Builder setSubFormat(Optional<SndfileSubFormat> subFormat) {
			Arguments.checkNotNull(subFormat, "subFormat");

			this.subFormat = subFormat;
			return this;
		}

		public Builder setSubFormat(SndfileSubFormat subFormat) {
			return setSubFormat(Optional.of(subFormat));
		}

		public Optional<Integer> getSamplerate() {
			return this.samplerate;
		}

		public Builder setSamplerate(Optional<Integer> samplerate) {
			Arguments.checkNotNull(samplerate, "samplerate");

			this.samplerate = samplerate;
			return this;
		}

		public Builder setSamplerate(Integer samplerate) {
			return setSamplerate(Optional.of(samplerate));
		}

		public Optional<Integer> getChannels() {
			return this.channels;
		}

		public Builder setChannels(Optional<Integer> channels) {
			Arguments.checkNotNull(channels, "channels");

			this.channels = channels;
			return this;
		}

		public Builder setChannels(Integer channels) {
			return setChannels(Optional.of(channels));
		}

		public MaintSndfileProbeResult build() {
			return new MaintSndfileProbeResult(this);
		}

		/**
		 * This and the following overrides build a fresh result and delegate to it, so two
		 * Builders are equal exactly when the results they would build are equal, and nothing is
		 * cached.
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Builder))
				return false;
			Builder other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

}
