/*
 * Holds recording options as an immutable value and converts them to and from a Store: an optional
 * backend stack name plus a Store of every entry not named in Values. Builder.restore splits an
 * input store into the recognized field and the remainder; store writes the field back and then
 * merges the remainder in. This lets keys the class does not model survive a restore and store
 * round trip. The default flag set is exposed separately through getFlagsDefault and is not part
 * of the stored state.
 */
package de.galberex.xzwo.rec;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.pb.PbFlagSet;

public final class RecOptions
{
	/**
	 * Addresses of the fields this class reads; restore deletes each of them from the copy that
	 * becomes unknownOptions.
	 */
	public enum Values implements StoreField
	{
		BACKEND_STACK_NAME("backendStackName");
		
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
	
	public static RecOptions getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	private static final RecOptions DEFAULT_INSTANCE = new RecOptions(Builder.newInstance());
	
	public static RecOptions restore(Store store)
	{
		return Builder.restore(store).build();
	}
	
	/**
	 * Six of the nine RecFlag constants; IGNORE_ERRORS, XZREC and G711 are left out.
	 */
	private static final PbFlagSet<RecFlag> FLAGS_DEFAULT = PbFlagSet.of(RecFlag.SEND, RecFlag.RECEIVE, RecFlag.AUDIO, RecFlag.AUDIO_EVENT, RecFlag.FAX,
			RecFlag.WAV);
	
	public static PbFlagSet<RecFlag> getFlagsDefault()
	{
		return FLAGS_DEFAULT;
	}
	
	private RecOptions(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		backendStackName = builder.backendStackName;
		unknownOptions = builder.unknownOptions;
	}
	
	private final Optional<CsObjectRecordName> backendStackName;
	
	public Optional<CsObjectRecordName> getBackendStackName()
	{
		return backendStackName;
	}
	
	/**
	 * Entries from the restored Store other than the Values addresses, kept so that store can
	 * write them back. A fresh builder starts this as Store.getEmptyInstance.
	 */
	private final Store unknownOptions;
	
	public Store getUnknownOptions()
	{
		return unknownOptions;
	}
	
	public Store store(boolean includeDefaults)
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		if(backendStackName.isPresent())
			storeBuilder.setValue(Values.BACKEND_STACK_NAME.getAddress(), backendStackName.get());
		// Re-adds the entries that restore set aside, so unrecognized keys reappear in the output.
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}
	
	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}
	
	/**
	 * Cached hash, where 0 means not yet computed; a true hash of 0 is recomputed on each call.
	 */
	private int hash;
	
	@Override
	public int hashCode()
	{
		int result = hash;
		if(result == 0)
		{
			final int prime = 31;
			result = 1;
			result = prime * result + backendStackName.hashCode();
			result = prime * result + unknownOptions.hashCode();
			hash = result;
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		if(!(obj instanceof RecOptions))
			return false;
		
		final RecOptions other = (RecOptions)obj;
		
		// Differing cached hashes prove inequality; a 0 on either side means uncached and skips
		// the shortcut.
		if((hash != 0) && (other.hash != 0) && (hash != other.hash))
			return false;
		
		if(!backendStackName.equals(other.backendStackName))
			return false;
		if(!unknownOptions.equals(other.unknownOptions))
			return false;
		
		return true;
	}
	
	@Override
	public String toString()
	{
		return store(false).toString();
	}
	
	public static final class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}
		
		public static Builder copyOf(RecOptions source)
		{
			return new Builder(source);
		}
		
		/**
		 * Works on two views of the input: unknownOptionsBuilder is a copy with every Values
		 * address deleted, while backendStackName is parsed from the original. Example: a store
		 * holding backendStackName and extra yields a builder whose unknownOptions holds only
		 * extra.
		 */
		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for(final StoreField field : Values.values())
				unknownOptionsBuilder.delValue(field.getAddress());
			// CsObjectRecordName.fromString receives the Optional raw value; when it returns
			// empty, the builder keeps its empty default.
			final Optional<CsObjectRecordName> backendStackName = CsObjectRecordName.fromString(
					store.getValue(Values.BACKEND_STACK_NAME.getAddress()));
			if(backendStackName.isPresent())
				builder.setBackendStackName(backendStackName);
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			return builder;
		}
		
		private Builder()
		{
			backendStackName = Optional.empty();
			unknownOptions = Store.getEmptyInstance();
		}
		
		/**
		 * Shares the source's references; newBuilder goes through here.
		 */
		private Builder(RecOptions source)
		{
			Arguments.checkNotNull(source, "source");
			backendStackName = source.backendStackName;
			unknownOptions = source.unknownOptions;
		}
		
		private Optional<CsObjectRecordName> backendStackName;
		
		public Optional<CsObjectRecordName> getBackendStackName()
		{
			return backendStackName;
		}
		
		public Builder setBackendStackName(Optional<CsObjectRecordName> backendStackName)
		{
			Arguments.checkNotNull(backendStackName, "backendStackName");
			this.backendStackName = backendStackName;
			return this;
		}
		
		public Builder setBackendStackName(CsObjectRecordName backendStackName)
		{
			return setBackendStackName(Optional.of(backendStackName));
		}
		
		private Store unknownOptions;
		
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
		
		public RecOptions build()
		{
			return new RecOptions(this);
		}
		
		public Store store(boolean includeDefaults)
		{
			return build().store(includeDefaults);
		}
		
		/**
		 * Builds a new RecOptions on every call, so the result tracks the current fields and is
		 * not cached.
		 */
		@Override
		public int hashCode()
		{
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if(this == obj)
				return true;
			if(!(obj instanceof Builder))
				return false;
			final Builder other = (Builder)obj;
			// Builders compare equal when the options they would build are equal.
			return build().equals(other.build());
		}
		
		@Override
		public String toString()
		{
			return build().toString();
		}
	}
}
