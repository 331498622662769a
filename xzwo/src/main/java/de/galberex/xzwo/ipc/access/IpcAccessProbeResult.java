/*
 * Holds up to four optional option sets (client, in, ins stack and cry X509 stack options) as an
 * immutable value and converts it to and from a Store. Instances are made through the nested
 * Builder, whose build copies its four Optional references into a new object; newBuilder goes the
 * other way, so a result is changed by copying. store writes one sub-store per present option set
 * under the address from Stores, and restore reads those same addresses back. Equality and hashing
 * cover the four Optionals and nothing else.
 */
package de.galberex.xzwo.ipc.access;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.ipc.client.IpcClientOptions;

public final class IpcAccessProbeResult {

	/**
	 * Built from a fresh Builder, so all four option sets are empty and store on it yields a Store
	 * with no entries set.
	 */
	private final static IpcAccessProbeResult DEFAULT_INSTANCE = new IpcAccessProbeResult(Builder.newInstance());

	public static IpcAccessProbeResult getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static IpcAccessProbeResult restore(Store store) {
		return Builder.restore(store).build();
	}
	

	/**
	 * Keys that both store and restore use. Changing an address means stores written earlier no
	 * longer match, and restore leaves that field empty.
	 */
	private enum Stores implements StoreField {
		CLIENT_OPTIONS("clientOptions"),
		IN_OPTIONS("inOptions"),
		INS_STACK_OPTIONS("insStackOptions"),
		CRY_X509_STACK_OPTIONS("cryX509StackOptions");

		private final StoreAddress address;

		Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}


	private final Optional<IpcClientOptions> clientOptions;
	private final Optional< InOptions> inOptions;
	private final Optional<InsStackOptions> insStackOptions;
	private final Optional< CryX509StackOptions> cryX509StackOptions;

	/**
	 * Cached hashCode, where 0 means not yet computed. If the real hash happens to be 0 it is
	 * recomputed on every call, which costs only time because the value never changes.
	 */
	private int hash;

	private IpcAccessProbeResult(Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		clientOptions = builder.clientOptions;
		inOptions = builder.inOptions;
		insStackOptions = builder.insStackOptions;
		cryX509StackOptions = builder.cryX509StackOptions;
	}

	public Optional<IpcClientOptions> getClientOptions() {
		return clientOptions;
	}

	public Optional<InOptions> getInOptions() {
		return inOptions;
	}

	public Optional<InsStackOptions> getInsStackOptions() {
		return insStackOptions;
	}

	public Optional<CryX509StackOptions> getCryX509StackOptions() {
		return cryX509StackOptions;
	}

	/**
	 * Absent option sets are left out rather than written as empty sub-stores. includeDefaults
	 * goes to all four, but includePrivateData goes only to the cry X509 stack options, so that is
	 * the one field the flag affects.
	 */
	public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		var storeBuilder = Store.Builder.newInstance();

		if (clientOptions.isPresent()) {
			storeBuilder.setStore(Stores.CLIENT_OPTIONS.getAddress(), clientOptions.get().store(includeDefaults));
		}

		if (inOptions.isPresent()) {
			storeBuilder.setStore(Stores.IN_OPTIONS.getAddress(), inOptions.get().store(includeDefaults));
		}
		if (insStackOptions.isPresent()) {
			storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(), insStackOptions.get().store(includeDefaults));
		}
		if (cryX509StackOptions.isPresent()) {
			storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(), cryX509StackOptions.get().store(includeDefaults, includePrivateData));
		}
		

		return storeBuilder.build();
	}


	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// The fold gives ((((31 + h1)·31 + h2)·31 + h3)·31 + h4), wrapping silently on int
		// overflow, so field order changes the result.
		var result = hash;
		if(result == 0) {
			final int prime = 31;
			result = 1;
			result = (prime*result) + clientOptions.hashCode();
			result = (prime*result) + inOptions.hashCode();
			result = (prime*result) + insStackOptions.hashCode();
			result = (prime*result) + cryX509StackOptions.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof IpcAccessProbeResult)) {
			return false;
		}

		var other = (IpcAccessProbeResult) obj;

		// Only when both hashes are already cached can a difference prove inequality. Equal or
		// uncached hashes fall through to the field-by-field comparison.
		if((hash != 0) && (other.hash != 0)) {
			if(hash != other.hash) {
				return false;
			}
		}

		if(!clientOptions.equals(other.clientOptions)) {
			return false;
		}
		if(!inOptions.equals(other.inOptions)) {
			return false;
		}
		if(!insStackOptions.equals(other.insStackOptions)) {
			return false;
		}
		if(!cryX509StackOptions.equals(other.cryX509StackOptions)) {
			return false;
		}	

		return true;
	}

	@Override
	public String toString() {
		// Uses includePrivateData false and no defaults, so the text leaves out private data of
		// the cry X509 stack options as well as default values.
		return store(false, false, CsConfigurationVariant.XZWO).toString();
	}

	public final static class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(IpcAccessProbeResult source) {
			return new Builder(source);
		}

		/**
		 * A sub-store missing from the given store leaves that field empty. Present ones go to the
		 * matching type's restore, and since nothing is caught here, any exception it throws
		 * passes straight to the caller.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");

			var builder = newInstance();

		
			var clientOptionsStore = store.getStore(Stores.CLIENT_OPTIONS.getAddress());
			if(clientOptionsStore.isPresent()) {
				builder.setClientOptions(IpcClientOptions.restore(clientOptionsStore.get()));
			}

			var inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
			if(inOptionsStore.isPresent()) {
				builder.setInOptions(InOptions.restore(inOptionsStore.get()));
			}
			var insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
			if(insStackOptionsStore.isPresent()) {
				builder.setInsStackOptions(InsStackOptions.restore(insStackOptionsStore.get()));
			}
			var cryX509StackOptionsStore = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
			if(cryX509StackOptionsStore.isPresent()) {
				builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptionsStore.get()));
			}

			

			return builder;
		}


		private Optional<IpcClientOptions> clientOptions;
		private Optional< InOptions> inOptions;
		private Optional<InsStackOptions> insStackOptions;
		private Optional< CryX509StackOptions> cryX509StackOptions;


		private Builder() {
			clientOptions = Optional.empty();
			inOptions = Optional.empty();
			insStackOptions = Optional.empty();
			cryX509StackOptions = Optional.empty();
		}

		/**
		 * Shares the source's Optional references. Setters later replace fields on the builder
		 * only and never change the immutable source.
		 */
		private Builder(IpcAccessProbeResult source) {
			Arguments.checkNotNull(source, "source");

			this.clientOptions = source.clientOptions;
			this.inOptions = source.inOptions;
			this.insStackOptions = source.insStackOptions;
			this.cryX509StackOptions = source.cryX509StackOptions;
		}

		public Optional<IpcClientOptions> getClientOptions() {
			return clientOptions;
		}

		/**
		 * The Optional overloads take an empty value to clear a field. The plain overloads wrap
		 * their argument with Optional.of and delegate here.
		 */
		public Builder setClientOptions(Optional<IpcClientOptions> clientOptions) {
			Arguments.checkNotNull(clientOptions, "clientOptions");
			this.clientOptions = clientOptions;
			return this;
		}

		public Builder setClientOptions(IpcClientOptions clientOptions) {
			return setClientOptions(Optional.of(clientOptions));
		}

		public Optional<InOptions> getInOptions() {
			return inOptions;
		}

		public Builder setInOptions(Optional<InOptions> inOptions) {
			Arguments.checkNotNull(inOptions, "inOptions");
			this.inOptions = inOptions;
			return this;
		}

		public Builder setInOptions( InOptions inOptions) {
			return setInOptions(Optional.of(inOptions));
		}

		public Optional<InsStackOptions> getInsStackOptions() {
			return insStackOptions;
		}

		public Builder setInsStackOptions(Optional<InsStackOptions> insStackOptions) {
			Arguments.checkNotNull(insStackOptions, "insStackOptions");
			this.insStackOptions = insStackOptions;
			return this;
		}

		public Builder setInsStackOptions(InsStackOptions insStackOptions) {
			return setInsStackOptions(Optional.of(insStackOptions));
		}

		public Optional< CryX509StackOptions> getCryX509StackOptions() {
			return cryX509StackOptions;
		}

		public Builder setCryX509StackOptions(Optional< CryX509StackOptions> cryX509StackOptions) {
			Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
			this.cryX509StackOptions = cryX509StackOptions;
			return this;
		}

		public Builder setCryX509StackOptions( CryX509StackOptions cryX509StackOptions) {
			return setCryX509StackOptions(Optional.of(cryX509StackOptions));
		}

	
		public IpcAccessProbeResult build() {
			return new IpcAccessProbeResult(this);
		}

		/**
		 * This method builds a new instance on each call, as do hashCode, equals and toString
		 * below, so none of them benefit from a cached hash.
		 */
		public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
			return build().store(includeDefaults, includePrivateData, variant);
		}

		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if(this == obj) {
				return true;
			}
			if(!(obj instanceof Builder)) {
				return false;
			}

			var other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
