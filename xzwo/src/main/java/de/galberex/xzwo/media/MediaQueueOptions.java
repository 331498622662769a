/*
 * Holds three optional limits for a media queue, maximum length, duration and latency, each as an
 * Optional Count that is empty when no limit is set. Instances have only final fields and come
 * from the nested Builder, which starts with all limits empty, copies an existing instance, or
 * restores from a Store. store writes each present limit as an int under its Values address, and
 * restore reads the same addresses back through Count.fromInt. restoreUnknownOptions returns what
 * remains of a Store once those addresses are removed, so settings this class does not read can be
 * carried separately.
 */
package de.galberex.xzwo.media;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MediaQueueOptions {

	/**
	 * Store keys for the three limits; restoreUnknownOptions removes exactly these, so adding a
	 * constant here also drops that key from the unknown-options result.
	 */
	private enum Values implements StoreField {
		// @formatter:off
		MAX_LENGTH  ("maxLength"),
		MAX_DURATION("maxDuration"),
		MAX_LATENCY ("maxLatency");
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

	public static MediaQueueOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static MediaQueueOptions restore(Store store) {
		return MediaQueueOptions.Builder.restore(store).build();
	}

	/**
	 * Creates a new Store instance from the unprocessed store contents.
	 *
	 * @param store
	 *            source store
	 * @return new store containing unknown options
	 */
	public static Store restoreUnknownOptions(Store store) {
		Arguments.checkNotNull(store, "store");

		// Example: a Store holding maxLength=10 and an unrelated key volume=3 yields a Store
		// holding only volume=3.
		Store.Builder unknownOptionsBuilder = store.newBuilder();

		for (StoreField field : Values.values()) {
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}

	/**
	 * Shared instance with no limits set, built from a fresh Builder.
	 */
	private static final MediaQueueOptions DEFAULT_INSTANCE = new MediaQueueOptions(Builder.newInstance());

	private final Optional<Count> maxLength;
	private final Optional<Count> maxDuration;
	private final Optional<Count> maxLatency;

	/**
	 * Copies the builder's current Optionals, so later setter calls on that Builder do not affect
	 * this instance.
	 */
	private MediaQueueOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		this.maxLength = builder.maxLength;
		this.maxDuration = builder.maxDuration;
		this.maxLatency = builder.maxLatency;
	}

	public Optional<Count> getMaxLength() {
		return this.maxLength;
	}

	public Optional<Count> getMaxDuration() {
		return this.maxDuration;
	}

	public Optional<Count> getMaxLatency() {
		return this.maxLatency;
	}

	/**
	 * Absent limits are left out of the Store, so restoring the result gives back empty Optionals
	 * for them; present ones are written through intValue.
	 */
	public Store store() {
		Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.maxLength.isPresent()) {
			storeBuilder.setValueInt(Values.MAX_LENGTH.getAddress(), this.maxLength.get().intValue());
		}
		if (this.maxDuration.isPresent()) {
			storeBuilder.setValueInt(Values.MAX_DURATION.getAddress(), this.maxDuration.get().intValue());
		}
		if (this.maxLatency.isPresent()) {
			storeBuilder.setValueInt(Values.MAX_LATENCY.getAddress(), this.maxLatency.get().intValue());
		}

		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Cached hashCode where 0 means not yet computed, as in the equals shortcut below.
	 */
	private int hash;

	@Override
	public int hashCode() {
		int result = this.hash;

		if (result == 0) {
			final int prime = 31;

			result = 1;
			result = prime * result + this.maxLength.hashCode();
			result = prime * result + this.maxDuration.hashCode();
			result = prime * result + this.maxLatency.hashCode();

			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MediaQueueOptions))
			return false;

		MediaQueueOptions other = (MediaQueueOptions) obj;
		// Cached hashes that differ prove inequality without comparing fields; if either is still
		// 0 the fields are compared.
		if (this.hash != 0 && other.hash != 0 && this.hash != other.hash)
			return false;

		if (!this.maxLength.equals(other.maxLength))
			return false;
		if (!this.maxDuration.equals(other.maxDuration))
			return false;
		if (!this.maxLatency.equals(other.maxLatency))
			return false;

		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(MediaQueueOptions source) {
			return new Builder(source);
		}

		/**
		 * Each limit is read as an int and turned into a Count by Count.fromInt; the setter runs
		 * only when that yields a value, otherwise the field stays empty from newInstance.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			Builder builder = Builder.newInstance();

			Optional<Count> optionalMaxLength = Count.fromInt(store.getValueInt(Values.MAX_LENGTH.getAddress()));
			if (optionalMaxLength.isPresent()) {
				builder.setMaxLength(optionalMaxLength);
			}
			Optional<Count> optionalMaxDuration = Count.fromInt(store.getValueInt(Values.MAX_DURATION.getAddress()));
			if (optionalMaxDuration.isPresent()) {
				builder.setMaxDuration(optionalMaxDuration);
			}
			Optional<Count> optionalMaxLatency = Count.fromInt(store.getValueInt(Values.MAX_LATENCY.getAddress()));
			if (optionalMaxLatency.isPresent()) {
				builder.setMaxLatency(optionalMaxLatency);
			}

			return builder;
		}

		private Optional<Count> maxLength;
		private Optional<Count> maxDuration;
		private Optional<Count> maxLatency;

		private Builder() {
			this.maxLength = Optional.empty();
			this.maxDuration = Optional.empty();
			this.maxLatency = Optional.empty();
		}

		private Builder(MediaQueueOptions source) {
			Arguments.checkNotNull(source, "source");

			this.maxLength = source.maxLength;
			this.maxDuration = source.maxDuration;
			this.maxLatency = source.maxLatency;
		}

		public Optional<Count> getMaxLength() {
			return this.maxLength;
		}

		public Builder setMaxLength(Optional<Count> maxLength) {
			Arguments.checkNotNull(maxLength, "maxLength");

			this.maxLength = maxLength;

			return this;
		}

		public Builder setMaxLength(Count maxLength) {
			return setMaxLength(Optional.of(maxLength));
		}

		/**
		 * Converts through Count.valueOf before wrapping, so setMaxLength(5) and
		 * setMaxLength(Count.valueOf(5)) leave the same state.
		 */
		public Builder setMaxLength(int maxLength) {
			return setMaxLength(Count.valueOf(maxLength));
		}

		public Optional<Count> getMaxDuration() {
			return this.maxDuration;
		}

		public Builder setMaxDuration(Optional<Count> maxDuration) {
			Arguments.checkNotNull(maxDuration, "maxDuration");

			this.maxDuration = maxDuration;

			return this;
		}

		public Builder setMaxDuration(Count maxDuration) {
			return setMaxDuration(Optional.of(maxDuration));
		}

		public Builder setMaxDuration(int maxDuration) {
			return setMaxDuration(Count.valueOf(maxDuration));
		}

		public Optional<Count> getMaxLatency() {
			return this.maxLatency;
		}

		public Builder setMaxLatency(Optional<Count> maxLatency) {
			Arguments.checkNotNull(maxLatency, "maxLatency");

			this.maxLatency = maxLatency;

			return this;
		}

		public Builder setMaxLatency(Count maxLatency) {
			return setMaxLatency(Optional.of(maxLatency));
		}

		public Builder setMaxLatency(int maxLatency) {
			return setMaxLatency(Count.valueOf(maxLatency));
		}

		/**
		 * Each call snapshots the current limits into a separate instance, so the Builder can keep
		 * being changed and built again.
		 */
		public MediaQueueOptions build() {
			return new MediaQueueOptions(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a fresh instance on every call, so a Builder's hash follows its current settings
		 * rather than being cached.
		 */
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
