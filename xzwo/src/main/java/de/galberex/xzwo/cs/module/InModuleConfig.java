/*
 * Immutable configuration with one known option, the update interval, plus a Store of every option
 * it does not recognize. Builder.restore reads updateInterval from the input and removes its
 * address from the copy kept as unknownOptions. store(includeDefaults) writes updateInterval
 * unless it is still default and includeDefaults is false, then merges the unknown options. An
 * unset interval stays a default Defaultable rather than a number, so the default of 5000 is
 * substituted only when writing. equals, hashCode and toString follow both fields, and the
 * Builder's versions build an instance first.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InModuleConfig {

	// ========================
	// == Values specific routines
	// ========================

	public enum Values implements StoreField {
		/**
		 * One address serves reading, writing and removal from unknownOptions, so the interval is
		 * never kept twice after restore.
		 */
		UPDATE_INTERVAL("updateInterval");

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

	// ========================
	// == Stores specific routines
	// ========================

	public enum Stores implements StoreField {
		/**
		 * Empty, so the delStore loop in Builder.restore removes nothing.
		 */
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

	// ========================
	// == Defaults
	// ========================

	private final static InModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	public static InModuleConfig getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Substituted only inside store; builders hold Defaultable.getDefault() for an unset interval,
	 * not this value.
	 */
	private final static Increment UPDATE_INTERVAL_DEFAULT = Increment.valueOf(5000);

	public static Increment getUpdateIntervalDefault() {
		return UPDATE_INTERVAL_DEFAULT;
	}

	// ========================
	// == Backwards compatibility (restore)
	// ========================

	public static InModuleConfig restore(final Store store) {
		// create a new builder-instance and fill() everything
		// (might implement checks here as well)

		return Builder.restore(store)
				.build();
	}

	// ========================
	// == InModuleConfig-instance field declaration
	// ========================

	private final Defaultable<Increment> updateInterval;

	/**
	 * After restore it holds the input's keys minus updateInterval; a new builder gives an empty
	 * Store.
	 */
	private final Store unknownOptions;

	// ========================
	// == Implementation base
	// ========================

	private InModuleConfig(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		// Both references come straight from the builder, whose setters reject null, so neither
		// field is null.
		this.updateInterval = builder.updateInterval;
		this.unknownOptions = builder.unknownOptions;
	}

	// ========================
	// == InModuleConfig-instance field get-metods
	// ========================

	public Defaultable<Increment> getUpdateInterval() {
		return updateInterval;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}

	// ========================
	// == Forward compatibility (store)
	// ========================

	public Store store(final boolean includeDefaults) {
		// create a new store-instance and fill() everything
		// (might implement checks here as well)

		final Store.Builder storeBuilder = Store.Builder.newInstance();


		// option field: updateInterval
		if ( ! updateInterval.isDefault() || includeDefaults) {
			// When the interval is default, orDefault yields 5000 and only store(true) gets here.
			// Example: a fresh instance gives no updateInterval key from store(false) and
			// updateInterval 5000 from store(true).
			storeBuilder.setValueInt(Values.UPDATE_INTERVAL.getAddress(), updateInterval.orDefault(getUpdateIntervalDefault()).intValue());
		}

		// fill in unknown options
		storeBuilder.merge(unknownOptions, true);


		// Unknown options are merged after the known field; for restored data they cannot clash,
		// since restore removed the updateInterval address from them.
		return storeBuilder.build();
	}

	// ========================
	// == Conversion routines
	// ========================

	public Builder newBuilder() {
		// The copy starts with both fields of this instance; this instance itself is never
		// changed.
		return Builder.copyOf(this);
	}

	// ========================
	// == Basic Object-method implementation
	// ========================

	private int hash;

	@Override
	public int hashCode() {
		// A hash that computes to 0 is recomputed on each call, since 0 also means "not computed".
		if (hash == 0) { // lazy evaluation
			final int prime = 31;
			int result = 1;

			result = prime * result + updateInterval.hashCode();
			// Example: with updateInterval.hashCode() = 2 and unknownOptions.hashCode() = 3, the
			// result is 31 * (31 + 2) + 3 = 1026.
			result = prime * result + unknownOptions.hashCode();

			hash = result;
		}
		return hash;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if ( ! (obj instanceof InModuleConfig)) return false;
		final InModuleConfig other = (InModuleConfig) obj;

		// Differing hashes can only rule out equality when both are already cached; otherwise the
		// fields are compared.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) return false;

		if ( ! updateInterval.equals(other.updateInterval)) return false;
		if ( ! unknownOptions.equals(other.unknownOptions)) return false;

		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so a default interval does not appear in the text.
		return store(false).toString();
	}

	// --------------------------------------
	// -- B U I L D E R ---------------------
	// --------------------------------------

	public final static class Builder {

		// ========================
		// == Builder-instance creation
		// ========================

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final InModuleConfig source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// assemble data based upon specified keys (must be consistent with THE RULE (which is not yet defined)):

			// initialize store-builder and clear recognized keys (meta-data):
			final Store.Builder unknownOptionsBuilder = store.newBuilder();

			// The reads below use the store argument itself, not this builder from which the known
			// address is removed.
			for (final Values field : Values.values()) unknownOptionsBuilder.delValue(field.getAddress());
			for (final Stores field : Stores.values()) unknownOptionsBuilder.delStore(field.getAddress());


			// option field: updateInterval
			final Optional<Increment> updateInterval = Increment.fromInt(store.getValueInt(Values.UPDATE_INTERVAL.getAddress()));
			// If the value is absent or Increment.fromInt yields an empty Optional, the builder
			// keeps Defaultable.getDefault(), and store(false) will omit the interval.
			if (updateInterval.isPresent()) builder.setUpdateInterval(updateInterval.get());

			// The remaining Store no longer contains updateInterval.
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		// ========================
		// == Builder settings
		// ========================

		private Builder() {
			// A new builder marks the interval as default rather than holding 5000.
			this.updateInterval = Defaultable.getDefault();
			this.unknownOptions = Store.getEmptyInstance();
		}

		private Builder(final InModuleConfig source) {
			Arguments.checkNotNull(source, "source");
			this.updateInterval = source.updateInterval;
			this.unknownOptions = source.unknownOptions;
		}

		// ========================
		// == InModuleConfig meta-content definition
		// ========================

		private Defaultable<Increment> updateInterval;

		public Defaultable<Increment> getUpdateInterval() {
			return updateInterval;
		}

		/**
		 * Taking a Defaultable directly is the way to reset the interval to default; null is
		 * rejected.
		 */
		public Builder setUpdateInterval(final Defaultable<Increment> updateInterval) {
			Arguments.checkNotNull(updateInterval, "updateInterval");
			this.updateInterval = updateInterval;
			return this;
		}

		public Builder setUpdateInterval(final Increment updateInterval) {
			// Wraps an explicit value with Defaultable.of; the int overload below also ends up
			// here.
			return setUpdateInterval(Defaultable.of(updateInterval));
		}

		public Builder setUpdateInterval(final int updateInterval) {
			// Example: setUpdateInterval(1000) stores Defaultable.of(Increment.valueOf(1000)).
			return setUpdateInterval(Increment.valueOf(updateInterval));
		}

		private Store unknownOptions;

		public Store getUnknownOptions() {
			return unknownOptions;
		}

		public Builder setUnknownOptions(final Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		// ========================
		// == Finalization routines
		// ========================

		public InModuleConfig build() {
			return new InModuleConfig(this);
		}

		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		// ========================
		// == Basic Object-method implementation
		// ========================

		@Override
		public int hashCode() {
			// Built anew on every call, so the hash follows the builder's current fields.
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) return true;
			if ( ! (obj instanceof Builder)) return false;
			// Two builders are equal when the configs they would build are equal.
			final Builder other = (Builder) obj;

			// both basically are "same type" => no type-check is needed:
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

	}
}
