/*
 * Immutable wrapper around one Store of options, made through the nested Builder and serialised
 * again by store(). restore starts from a copy of the input, deletes every address named by the
 * Values and Stores enums, and keeps the remainder as unknownOptions. No constants exist in either
 * enum, so all entries currently remain. The hash code is cached after first use, and equals
 * relies on it for a fast mismatch check.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class DspModuleInfo
{
	/**
	 * Built once at class initialisation from a builder holding Store.getEmptyInstance().
	 */
	private static final DspModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	public static DspModuleInfo getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static DspModuleInfo restore(Store store)
	{
		return Builder.restore(store).build();
	}

	/**
	 * Whatever part of a restored store no Values or Stores constant claims. It is fixed at
	 * construction.
	 */
	private final Store unknownOptions;

	private DspModuleInfo(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions()
	{
		return unknownOptions;
	}

	/**
	 * Copies unknownOptions into a new Store by merging into an empty builder, passing true as
	 * merge's second argument. toString relies on this output.
	 */
	public Store store()
	{
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}

	/**
	 * Cache for hashCode, where zero marks "not yet computed". A genuine hash of zero is never
	 * cached and is rebuilt each time.
	 */
	private int hash;

	@Override
	public int hashCode()
	{
		int result = hash;
		if (result == 0)
		{
			final int prime = 31;
			result = 1;
			// Example: if unknownOptions.hashCode() returns 3, the hash is 31 * 1 + 3 = 34. Big
			// values wrap in int arithmetic.
			result = prime * result + unknownOptions.hashCode();

			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		else if (!(obj instanceof DspModuleInfo))
		{
			return false;
		}

		final DspModuleInfo other = (DspModuleInfo)obj;
		// Compares cached hashes only when both are nonzero. A difference there rules out equality
		// without comparing stores.
		if (hash != 0 && other.hash != 0 && hash != other.hash)
		{
			return false;
		}

		if (!unknownOptions.equals(other.unknownOptions))
		{
			return false;
		}

		return true;
	}

	@Override
	public String toString()
	{
		return store().toString();
	}

	public static final class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}

		public static Builder copyOf(DspModuleInfo source)
		{
			return new Builder(source);
		}

		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Both loops do nothing while the enums have no constants, so the copy is kept whole.
			for (Values field : Values.values())
			{
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			for (Stores field : Stores.values())
			{
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Store unknownOptions = Store.getEmptyInstance();

		private Builder()
		{
		}

		private Builder(DspModuleInfo source)
		{
			Arguments.checkNotNull(source, "source");
			// Reuses the source's Store reference and does not copy it.
			unknownOptions = source.unknownOptions;
		}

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

		public DspModuleInfo build()
		{
			return new DspModuleInfo(this);
		}

		public Store store()
		{
			return build().store();
		}

		@Override
		public int hashCode()
		{
			return build().hashCode();
		}

		/**
		 * Builders compare equal exactly when the instances they build compare equal. Each call
		 * builds fresh objects.
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			else if (!(obj instanceof Builder))
			{
				return false;
			}
			final Builder other = (Builder)obj;
			return build().equals(other.build());
		}

		@Override
		public String toString()
		{
			return build().toString();
		}
	}

	/**
	 * Single-value addresses that restore deletes from unknownOptions. It has no constants; the
	 * constructor turns an address string into a StoreAddress.
	 */
	public static enum Values implements StoreField
	{

		;
		private final StoreAddress address;

		Values(String address)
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

	public static enum Stores implements StoreField
	{

		;
		private final StoreAddress address;

		Stores(String address)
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
}
