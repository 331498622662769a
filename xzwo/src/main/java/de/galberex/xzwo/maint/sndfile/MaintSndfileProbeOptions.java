package de.galberex.xzwo.maint.sndfile;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.res.ResName;

/**
 * An immutable Value Object (VO) for the Sndfile options of Maint.
 */
public class MaintSndfileProbeOptions {
	
	/**
	 * The one and only default instance of this class, for minimal memory usage.
	 */
	private static final MaintSndfileProbeOptions DEFAULT_INSTANCE = new MaintSndfileProbeOptions(Builder.newInstance());
	
	/**
	 * Returns the one and only default instance of this class, for minimal memory usage.
	 * 
	 * @return the default instance of this class.
	 */
	public static MaintSndfileProbeOptions getDefaultInstance() { return DEFAULT_INSTANCE; }
	
	/**
	 * Restores an immutable instance of this class from a Store.
	 * 
	 * @param store the Store to restore from.
	 * @return the restored instance.
	 */
	public static MaintSndfileProbeOptions restore(final Store store) {
		// A Store without a readable resName entry restores to the default instance with an empty
		// resName.
		return Builder.restore(store).build();
	}
	
	/**
	 * Creates a new instance.
	 * To be used only by the Builder.
	 * 
	 * @param builder The Builder used to build this instance.
	 */
	private MaintSndfileProbeOptions(final Builder builder) {
		// The Builder setters reject null, so resName is never null here.
		Arguments.checkNotNull(builder, "builder");
		
		this.resName = builder.resName;
	}
	
	/**
	 * Returns the resource name.
	 * 
	 * <p>Defaults to {@code Optional.empty()}.
	 * Can be empty.</p>
	 * 
	 * @return the Optional with the ResName.
	 */
	public Optional<ResName> getResName() { return this.resName; }
	private final Optional<ResName> resName;
	
	/**
	 * Stores this instance in a Store.
	 * 
	 * @return the Store with this instance values.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// store the resName, if present.
		if (resName.isPresent()) {
			// Only a present resName is written, so the default instance stores as an empty Store.
			storeBuilder.setValue(Values.RES_NAME.getAddress(), resName.get());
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
		// A hash of 0 stands for "not computed"; a real result of 0 is recomputed on every call.
		if (this.hash == 0) {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.resName.hashCode();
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
		
		if (!(obj instanceof MaintSndfileProbeOptions)) {
			return false;
		}
		final MaintSndfileProbeOptions other = (MaintSndfileProbeOptions)obj;
		
		// Cached hashes are compared only when both exist; differing cached hashes prove
		// inequality without comparing the fields.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		
		if (!this.resName.equals(other.resName)) {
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
	 * @return store().toString()
	 */
	@Override
	public String toString() {
		return store().toString();
	}
	
	/**
	 * A Builder for Immutable instances of {@link MaintSndfileProbeOptions}.
	 *
	 */
	public final static class Builder {
		
		/**
		 * Creates a new, default Builder for {@link MaintSndfileProbeOptions}.
		 * 
		 * @return the new default Builder.
		 */
		public static Builder newInstance() {
			return new Builder();
		}
		
		/**
		 * Creates a new Builder for {@link MaintSndfileProbeOptions}, copying values from the given instance.
		 * 
		 * @param source the instance to copy data from.
		 * @return the new Builder with the copied data.
		 */
		public static Builder copyOf(final MaintSndfileProbeOptions source) {
			return new Builder(source);
		}
		
		/**
		 * Restores a Builder for {@link MaintSndfileProbeOptions} from a Store.
		 * 
		 * @param store the Store to restore a MaintSndfileProbeOptions instance from.
		 * @return the new Builder with the restored data.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			
			final Builder builder = newInstance();
			
			// restore resName if available.
			Optional<ResName> resName;
			// An unparsable or missing name gives an empty Optional and leaves the default
			// untouched.
			resName = ResName.fromString(store.getValue(Values.RES_NAME.getAddress()));
			if (resName.isPresent()) {
				// The Optional overload is used here, so the parsed value is stored as it is.
				builder.setResName(resName);
			}
			
			return builder;
		}
		
		/**
		 * Creates a new, default Builder for {@link MaintSndfileProbeOptions}.
		 */
		private Builder() {
			this.resName = Optional.<ResName>empty();
		}
		
		/**
		 * Creates a new Builder for {@link MaintSndfileProbeOptions}, copying values from the given instance.
		 * 
		 * @param source the instance to copy data from.
		 */
		private Builder(final MaintSndfileProbeOptions source) {
			Arguments.checkNotNull(source, "source");
			
			this.resName = source.resName;
		}
		
		/**
		 * Returns the resource name.
		 * 
		 * <p>Defaults to {@code Optional.empty()}.
		 * Can be empty.</p>
		 * 
		 * @return the Optional of the ResName.
		 */
		public Optional<ResName> getResName() { return this.resName; }
		private Optional<ResName> resName;
		
		/**
		 * Sets the resource name.
		 * 
		 * <p>Defaults to {@code Optional.empty()}.
		 * Can be empty.</p>
		 * 
		 * @param resName the Optional of the resource name, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setResName(final Optional<ResName> resName) {
			// Optional.empty() is the way to clear the name; null is rejected.
			Arguments.checkNotNull(resName, "resName");
			this.resName = resName;
			return this;
		}
		
		/**
		 * Sets the resource name.
		 * 
		 * @param resName the resource name, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setResName(final ResName resName) { return setResName(Optional.of(resName)); }
		
		/**
		 * Builds an immutable instance of {@link MaintSndfileProbeOptions}.
		 * 
		 * @return the built, immutable instance.
		 */
		public MaintSndfileProbeOptions build() {
			return new MaintSndfileProbeOptions(this);
		}
		
		/**
		 * Stores this instance in a Store.
		 * 
		 * @return the Store with this instance values.
		 */
		public Store store() {
			return build().store();
		}
		
		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Built afresh per call, since the Builder can still change and must not cache a hash.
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
	 * This enum has no constants; its constructor and getter are never used for this class.
	 */
	private static enum Stores implements StoreField {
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
	 * The key string is part of the stored format; renaming it makes older Stores restore with no
	 * resName.
	 */
	private static enum Values implements StoreField {
		RES_NAME("resName")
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
