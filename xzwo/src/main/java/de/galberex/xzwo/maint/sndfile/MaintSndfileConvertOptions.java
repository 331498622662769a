package de.galberex.xzwo.maint.sndfile;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.dsp.DspSourceQuality;
import de.galberex.xzwo.sndfile.SndfileOptions;

/**
 * An immutable Value Object (VO) for the Sndfile options of Maint.
 */
public class MaintSndfileConvertOptions {
	
	/**
	 * The one and only default instance of this class, for minimal memory usage.
	 */
	private static final MaintSndfileConvertOptions DEFAULT_INSTANCE = new MaintSndfileConvertOptions(Builder.newInstance());
	
	/**
	 * The default value for {@link #quality}.
	 */
	private static final DspSourceQuality QUALITY_DEFAULT = DspSourceQuality.HIGHEST;
	
	/**
	 * Returns the one and only default instance of this class, for minimal memory usage.
	 * 
	 * @return the default instance of this class.
	 */
	public static MaintSndfileConvertOptions getDefaultInstance() { return DEFAULT_INSTANCE; }
	
	/**
	 * Returns the default value for {@link #quality}.
	 * 
	 * @return the default value for {@code quality}.
	 */
	public static DspSourceQuality getQualityDefault() { return QUALITY_DEFAULT; }
	
	/**
	 * Restores an immutable instance of this class from a Store.
	 * 
	 * @param store the Store to restore from.
	 * @return the restored instance.
	 */
	public static MaintSndfileConvertOptions restore(final Store store) {
		// Missing or unparsable entries in the Store fall back to the Builder defaults, so an
		// empty Store yields a value equal to the default instance.
		return Builder.restore(store).build();
	}
	
	/**
	 * Creates a new instance.
	 * To be used only by the Builder.
	 * 
	 * @param builder The Builder used to build this instance.
	 */
	private MaintSndfileConvertOptions(final Builder builder) {
		// Every field is copied from the Builder, so later changes to that Builder never reach
		// this instance.
		Arguments.checkNotNull(builder, "builder");
		
		// The Builder setters reject null, so these fields are never null and hashCode and equals
		// need no null checks.
		this.source = builder.source;
		this.destination = builder.destination;
		this.quality = builder.quality;
	}
	
	/**
	 * Returns the source Sndfile options.
	 * 
	 * <p>Defaults to {@code Optional.empty()}.
	 * Can be empty.</p>
	 * 
	 * @return the Optional with the source Sndfile options.
	 */
	public Optional<SndfileOptions> getSource() { return this.source; }
	private final Optional<SndfileOptions> source;
	
	/**
	 * Returns the destination Sndfile options.
	 * 
	 * <p>Defaults to {@code Optional.empty()}.
	 * Can be empty.</p>
	 * 
	 * @return the Optional with the destination Sndfile options.
	 */
	public Optional<SndfileOptions> getDestination() { return this.destination; }
	private final Optional<SndfileOptions> destination;
	
	/**
	 * Returns the quality of the resampling algorithm.
	 * Defaults to DspSourceQuality.HIGHEST.
	 * 
	 * @return the value of quality.
	 */
	public Defaultable<DspSourceQuality> getQuality() { return this.quality; }
	private final Defaultable<DspSourceQuality> quality;
	
	/**
	 * Stores this instance in a Store.
	 * 
	 * @param includeDefaults whether to include default values.
	 * @return the Store with this instance values.
	 */
	public Store store(final boolean includeDefaults) {
		// Absent options and a defaulted quality are left out, so store(false) on the default
		// instance gives an empty Store.
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// store the source Store, if present.
		if (source.isPresent()) {
			// The nested options are written as a sub-Store under their own address, and the
			// includeDefaults flag is passed down to them.
			storeBuilder.setStore(Stores.SOURCE.getAddress(), source.get().store(includeDefaults));
		}
		// store the destination Store, if present.
		if (destination.isPresent()) {
			storeBuilder.setStore(Stores.DESTINATION.getAddress(), destination.get().store(includeDefaults));
		}
		// store the quality.
		if (!quality.isDefault() || includeDefaults) {
			// When includeDefaults is true and no quality was set, HIGHEST is written, so the
			// Store carries the value actually used.
			storeBuilder.setValue(Values.SRC_QUALITY.getAddress(), quality.orDefault(getQualityDefault()));
		}
		
		// store the instance data.
		return storeBuilder.build();
	}
	
	/**
	 * Creates a Builder from this instance.
	 * 
	 * @return the Builder to be used to modify this instance.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// A hash of 0 is read as "not yet computed"; a result that really is 0 is computed again
		// on every call, with the same outcome.
		if (this.hash == 0) {
			final int prime = 31;
			int result = 1;
			// The Optional and Defaultable wrappers are hashed, so an unset quality and an
			// explicit HIGHEST can hash differently.
			result = prime * result + this.source.hashCode();
			result = prime * result + this.destination.hashCode();
			result = prime * result + this.quality.hashCode();
			this.hash = result;
		}
		return this.hash;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (!(obj instanceof MaintSndfileConvertOptions)) {
			return false;
		}
		final MaintSndfileConvertOptions other = (MaintSndfileConvertOptions)obj;
		
		// Both hashes are compared only when both are already cached; differing cached hashes
		// prove the instances unequal without comparing the fields.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		
		if (!this.source.equals(other.source)) {
			return false;
		}
		if (!this.destination.equals(other.destination)) {
			return false;
		}
		// Defaultable equality separates "default" from "explicitly set", so an instance restored
		// with srcQuality present does not equal the default instance.
		if (!this.quality.equals(other.quality)) {
			return false;
		}
		return true;
	}
	
	/**
	 * The hashcode of this instance, cached after the first call to {@link #hashCode()}.
	 */
	private int hash;
	
	/**
	 * Returns the String representation of this instance.
	 * 
	 * @return store(false).toString()
	 */
	@Override
	public String toString() {
		// The text form leaves out defaults, so two instances can be unequal yet print the same.
		return store(false).toString();
	}
	
	/**
	 * A Builder for Immutable instances of {@link MaintSndfileConvertOptions}.
	 *
	 */
	public final static class Builder {
		
		/**
		 * Creates a new, default Builder for {@link MaintSndfileConvertOptions}.
		 * 
		 * @return the new default Builder.
		 */
		public static Builder newInstance() {
			return new Builder();
		}
		
		/**
		 * Creates a new Builder for {@link MaintSndfileConvertOptions}, copying values from the given instance.
		 * 
		 * @param source the instance to copy data from.
		 * @return the new Builder with the copied data.
		 */
		public static Builder copyOf(final MaintSndfileConvertOptions source) {
			return new Builder(source);
		}
		
		/**
		 * Restores a Builder for {@link MaintSndfileConvertOptions} from a Store.
		 * 
		 * @param store the Store to restore a MaintSndfileConvertOptions instance from.
		 * @return the new Builder with the restored data.
		 */
		public static Builder restore(final Store store) {
			// The same variable is used for both the source and destination sub-Stores; each
			// lookup replaces the value before it is checked.
			Arguments.checkNotNull(store, "store");
			
			final Builder builder = newInstance();
			
			Optional<Store> sourceStore;
			// restore source if available.
			sourceStore = store.getStore(Stores.SOURCE.getAddress());
			if (sourceStore.isPresent()) {
				builder.setSource(SndfileOptions.restore(sourceStore.get()));
			}
			// restore destination if available.
			sourceStore = store.getStore(Stores.DESTINATION.getAddress());
			if (sourceStore.isPresent()) {
				builder.setDestination(SndfileOptions.restore(sourceStore.get()));
			}
			// restore quality if available.
			Optional<DspSourceQuality> quality;
			// An unknown or missing quality string leaves the quality at its default rather than
			// failing the restore.
			quality = DspSourceQuality.fromString(store.getValue(Values.SRC_QUALITY.getAddress()));
			if (quality.isPresent()) {
				builder.setQuality(quality.get());
			}
			
			return builder;
		}
		
		/**
		 * Creates a new, default Builder for {@link MaintSndfileConvertOptions}.
		 */
		private Builder() {
			this.source = Optional.<SndfileOptions>empty();
			this.destination = Optional.<SndfileOptions>empty();
			// Quality starts as "default" rather than as HIGHEST, so store(false) can leave it
			// out.
			this.quality = Defaultable.<DspSourceQuality>getDefault();
		}
		
		/**
		 * Creates a new Builder for {@link MaintSndfileConvertOptions}, copying values from the given instance.
		 * 
		 * @param source the instance to copy data from.
		 */
		private Builder(final MaintSndfileConvertOptions source) {
			Arguments.checkNotNull(source, "source");
			
			// Copying the references is enough because the source instance holds only immutable
			// wrappers.
			this.source = source.source;
			this.destination = source.destination;
			this.quality = source.quality;
		}
		
		/**
		 * Returns the source Sndfile options.
		 * 
		 * <p>Defaults to {@code Optional.empty()}.
		 * Can be empty.</p>
		 * 
		 * @return the Optional of the source Sndfile options.
		 */
		public Optional<SndfileOptions> getSource() { return this.source; }
		private Optional<SndfileOptions> source;
		
		/**
		 * Sets the source Sndfile options.
		 * 
		 * <p>Defaults to {@code Optional.empty()}.
		 * Can be empty.</p>
		 * 
		 * @param source the Optional of the source Sndfile options, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setSource(final Optional<SndfileOptions> source) {
			Arguments.checkNotNull(source, "source");
			this.source = source;
			return this;
		}
		
		/**
		 * Sets the source Sndfile options.
		 * 
		 * @param source the source Sndfile options, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setSource(final SndfileOptions source) { return setSource(Optional.of(source)); }
		
		/**
		 * Returns the destination Sndfile options.
		 * 
		 * <p>Defaults to {@code Optional.empty()}.
		 * Can be empty.</p>
		 * 
		 * @return the Optional of the destination Sndfile options.
		 */
		public Optional<SndfileOptions> getDestination() { return this.destination; }
		private Optional<SndfileOptions> destination;
		
		/**
		 * Sets the destination Sndfile options.
		 * 
		 * <p>Defaults to {@code Optional.empty()}.
		 * Can be empty.</p>
		 * 
		 * @param destination the Optional of the destination Sndfile options, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setDestination(final Optional<SndfileOptions> destination) {
			Arguments.checkNotNull(destination, "destination");
			this.destination = destination;
			return this;
		}
		
		/**
		 * Sets the destination Sndfile options.
		 * 
		 * @param destination the destination Sndfile options, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setDestination(final SndfileOptions destination) { return setDestination(Optional.of(destination)); }
		
		/**
		 * Returns the quality of the resampling algorithm.
		 * Defaults to DspSourceQuality.HIGHEST.
		 * 
		 * @return the value of quality.
		 */
		public Defaultable<DspSourceQuality> getQuality() { return this.quality; }
		private Defaultable<DspSourceQuality> quality;
		
		/**
		 * Sets the quality of the resampling algorithm.
		 * Defaults to DspSourceQuality.HIGHEST.
		 * 
		 * @param quality the quality of the resampling algorithm, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setQuality(final Defaultable<DspSourceQuality> quality) {
			Arguments.checkNotNull(quality, "quality");
			this.quality = quality;
			return this;
		}
		
		/**
		 * Sets the quality of the resampling algorithm.
		 * 
		 * @param quality the quality of the resampling algorithm, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setQuality(final DspSourceQuality quality) { return setQuality(Defaultable.of(quality)); }
		
		/**
		 * Builds an immutable instance of {@link MaintSndfileConvertOptions}.
		 * 
		 * @return the built, immutable instance.
		 */
		public MaintSndfileConvertOptions build() {
			return new MaintSndfileConvertOptions(this);
		}
		
		/**
		 * Stores this instance in a Store.
		 * 
		 * @param includeDefaults whether to include default values.
		 * @return the Store with this instance values.
		 */
		public Store store(final boolean includeDefaults) {
			return build().store(includeDefaults);
		}
		
		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// A new instance is built on every call, so the hash is never cached for a Builder
			// that may still change.
			return build().hashCode();
		}
		
		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			
			// Builders compare by the instances they would build, so two Builders with the same
			// values are equal.
			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder)obj;
			
			return this.build().equals(other.build());
		}
		
		/**
		 * Returns the String representation of this instance.
		 * 
		 * @return build().toString()
		 */
		@Override
		public String toString() {
			return build().toString();
		}
		
	}
	
	/**
	 * These addresses name nested sub-Stores; the key strings are part of the stored format and
	 * must match between store and restore.
	 */
	private static enum Stores implements StoreField {
		SOURCE("source"),
		DESTINATION("destination")
		;
		
		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() { return this.address; }
		private final StoreAddress address;
		
	}
	
	/**
	 * This address names a plain value entry; changing the key string makes older Stores restore
	 * to the default quality.
	 */
	private static enum Values implements StoreField {
		SRC_QUALITY("srcQuality")
		;
		
		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() { return this.address; }
		private final StoreAddress address;
		
	}
	
}
