/*
 * Groups module status reports into one immutable value, and at present that is only the lic
 * status. A null lic means absent: store writes a "lic" sub-store only when lic is present, and
 * Builder.restore sets lic only when that sub-store exists. The value is built through Builder,
 * and newBuilder goes back through Builder.copyOf for edits.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class ModulesStatus {
	
	/**
	 * Built with nothing set, so it has no lic and its store() is empty.
	 */
	private static final ModulesStatus DEFAULT_INSTANCE = Builder.newInstance().build();
	public static ModulesStatus getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Goes through Builder.restore, which does the reading, then builds the result.
	 */
	public static ModulesStatus restore(final Store store) {
		return Builder.restore(store).build();
	}
	
	private final LicModuleStatus lic;
	
	private ModulesStatus(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.lic = builder.lic;
	}
	
	public boolean hasLic() {
		return (this.lic != null);
	}
	public LicModuleStatus getLic() {
		return this.lic;
	}
	
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if (hasLic()) {
			storeBuilder.setStore(SubStoreField.LIC.getAddress(), getLic().store());
		}
		return storeBuilder.build();
	}
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A missing lic adds 0, so every instance without lic gets the same hash.
		result = prime * result + ((this.lic == null) ? 0 : this.lic.hashCode());
		return result;
	}
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {return true;}
		if (!(obj instanceof ModulesStatus)) {return false;}
		final ModulesStatus other = (ModulesStatus) obj;
		if (this.lic == null) {
			if (other.lic != null) {return false;}
		} else if (!this.lic.equals(other.lic)) {return false;}
		return true;
	}
	
	@Override
	public String toString() {
		return store().toString();
	}
	
	public static enum SubStoreField implements StoreField {
		LIC("lic"),
		;
		private final StoreAddress address;
		private SubStoreField(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
	
	public static final class Builder {
		
		public static Builder newInstance() {
			return new Builder();
		}
		public static Builder copyOf(final ModulesStatus source) {
			return new Builder(source);
		}
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			// A null result means the store has no "lic" sub-store, and in that case lic is left
			// unset.
			final Store licStore = store.store(SubStoreField.LIC.getAddress());
			if (licStore != null) {
				builder.setLic(LicModuleStatus.restore(licStore));
			}
			return builder;
		}
		
		private LicModuleStatus lic;
		
		private Builder() {
		}
		private Builder(final ModulesStatus source) {
			Arguments.checkNotNull(source, "source");
			this.lic = source.lic;
		}
		
		/**
		 * Accepts null, which works the same as delLic and marks the lic status as absent.
		 */
		public Builder setLic(final LicModuleStatus lic) {
			this.lic = lic;
			return this;
		}
		public Builder delLic() {
			return setLic(null);
		}
		
		public ModulesStatus build() {
			return new ModulesStatus(this);
		}
		@Override
		public String toString() {
			return build().toString();
		}
	}
}
