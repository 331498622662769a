package de.galberex.xzwo.maint.sndfile;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * An immutable Value Object (VO) for the Sndfile result of Maint.
 */
public class MaintSndfileConvertResult {
	
	/**
	 * The one and only default instance of this class, for minimal memory usage.
	 */
	private static final MaintSndfileConvertResult DEFAULT_INSTANCE = new MaintSndfileConvertResult(Builder.newInstance());
	
	/**
	 * Returns the one and only default instance of this class, for minimal memory usage.
	 * 
	 * @return the default instance of this class.
	 */
	public static MaintSndfileConvertResult getDefaultInstance() { return DEFAULT_INSTANCE; }
	
	/**
	 * Restores an immutable instance of this class from a Store.
	 * 
	 * @param store the Store to restore from.
	 * @return the restored instance.
	 */
	public static MaintSndfileConvertResult restore(final Store store) {
		// A Store without a readable error entry restores to NO_ERROR.
		return Builder.restore(store).build();
	}
	
	/**
	 * Creates a new instance.
	 * To be used only by the Builder.
	 * 
	 * @param builder The Builder used to build this instance.
	 */
	private MaintSndfileConvertResult(final Builder builder) {
		// The error comes from a Builder whose setter rejects null, so it is never null here.
		Arguments.checkNotNull(builder, "builder");
		
		this.error = builder.error;
	}
	
	/**
	 * Returns the error, result code.
	 * Defaults to MaintSndfileError.NO_ERROR.
	 * 
	 * @return the value of error.
	 */
	public MaintSndfileError getError() { return this.error; }
	private final MaintSndfileError error;
	
	/**
	 * Stores this instance in a Store.
	 * 
	 * @return the Store with this instance values.
	 */
	public Store store() {
		// The error is always written, even when it is NO_ERROR, so a stored result states its
		// outcome explicitly.
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// store the mandatory error object.
		storeBuilder.setValue(Values.ERROR.getAddress(), error);
		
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
		// A hash of 0 means "not computed"; a real result of 0 is just computed again on each
		// call.
		if (this.hash == 0) {
			final int prime = 31;
			int result = 1;
			result = prime * result + this.error.hashCode();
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
		
		if (!(obj instanceof MaintSndfileConvertResult)) {
			return false;
		}
		final MaintSndfileConvertResult other = (MaintSndfileConvertResult)obj;
		
		// Differing cached hashes are compared only when both are already cached, which is enough
		// to prove inequality early.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}
		
		if (!this.error.equals(other.error)) {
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
		// Because store() always includes the error, the text always shows the result code.
		return store().toString();
	}
	
	/**
	 * A Builder for Immutable instances of {@link MaintSndfileConvertResult}.
	 *
	 */
	public final static class Builder {
		
		/**
		 * Creates a new, default Builder for {@link MaintSndfileConvertResult}.
		 * 
		 * @return the new default Builder.
		 */
		public static Builder newInstance() {
			return new Builder();
		}
		
		/**
		 * Creates a new Builder for {@link MaintSndfileConvertResult}, copying values from the given instance.
		 * 
		 * @param source the instance to copy data from.
		 * @return the new Builder with the copied data.
		 */
		public static Builder copyOf(final MaintSndfileConvertResult source) {
			return new Builder(source);
		}
		
		/**
		 * Restores a Builder for {@link MaintSndfileConvertResult} from a Store.
		 * 
		 * @param store the Store to restore a MaintSndfileConvertResult instance from.
		 * @return the new Builder with the restored data.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			
			final Builder builder = newInstance();
			
			// restore error, result code if available.
			Optional<MaintSndfileError> error;
			// An unknown or missing error string leaves the Builder at NO_ERROR, so a corrupt
			// entry reads as success.
			error = MaintSndfileError.fromString(store.getValue(Values.ERROR.getAddress()));
			if (error.isPresent()) {
				builder.setError(error.get());
			}
			
			return builder;
		}
		
		/**
		 * Creates a new, default Builder for {@link MaintSndfileConvertResult}.
		 */
		private Builder() {
			// NO_ERROR is the starting value, so a Builder that is never set reports success.
			this.error = MaintSndfileError.NO_ERROR;
		}
		
		/**
		 * Creates a new Builder for {@link MaintSndfileConvertResult}, copying values from the given instance.
		 * 
		 * @param source the instance to copy data from.
		 */
		private Builder(final MaintSndfileConvertResult source) {
			Arguments.checkNotNull(source, "source");
			
			this.error = source.error;
		}
		
		/**
		 * Returns the error, result code.
		 * Defaults to MaintSndfileError.NO_ERROR.
		 * 
		 * @return the value of error.
		 */
		public MaintSndfileError getError() { return this.error; }
		private MaintSndfileError error;
		
		/**
		 * Sets the error, result code.
		 * Defaults to MaintSndfileError.NO_ERROR.
		 * 
		 * @param error the error, result code, must not be {@code null}.
		 * @return self, the Builder, to allow method chaining.
		 */
		public Builder setError(final MaintSndfileError error) {
			Arguments.checkNotNull(error, "error");
			this.error = error;
			return this;
		}
		
		/**
		 * Builds an immutable instance of {@link MaintSndfileConvertResult}.
		 * 
		 * @return the built, immutable instance.
		 */
		public MaintSndfileConvertResult build() {
			return new MaintSndfileConvertResult(this);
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
			// A new instance is built per call, so nothing is cached while the Builder can still
			// change.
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
	 * The key string is part of the stored format and must stay the same across store and restore.
	 */
	private static enum Values implements StoreField {
		ERROR("error")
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
