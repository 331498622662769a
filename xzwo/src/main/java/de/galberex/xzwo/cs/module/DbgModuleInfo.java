/*
 * Immutable holder for a single Store of options, created through the nested Builder and turned
 * back into a Store by store(). restore copies the input store, deletes every address named by the
 * Values and Stores enums, and keeps what remains as unknownOptions. Both enums declare no
 * constants, so every entry currently remains. The hash code is computed lazily and cached, and
 * equals uses that cache as a quick negative check.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class DbgModuleInfo
{
	/**
	 * Built once during class initialisation from a builder whose unknownOptions is
	 * Store.getEmptyInstance().
	 */
	private static final DbgModuleInfo DEFAULT_INSTANCE = Builder.newInstance().build();

	public static DbgModuleInfo getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static DbgModuleInfo restore(Store store)
	{
		return Builder.restore(store).build();
	}

	/**
	 * Holds each entry of a restored store that no Values or Stores constant claims, and is never
	 * reassigned after construction.
	 */
	private final Store unknownOptions;

	private DbgModuleInfo(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions()
	{
		return unknownOptions;
	}

	/**
	 * Merges unknownOptions into an empty builder, passing true as merge's second argument. With
	 * no known fields, the output carries only these entries, and toString prints it.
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
	 * Zero means the hash is not yet computed. A computed hash of exactly zero is therefore never
	 * cached and is recomputed on every call.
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
			// Example: if unknownOptions.hashCode() is 5, the result is 31 * 1 + 5 = 36. Larger
			// values wrap around in int arithmetic.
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
		else if (!(obj instanceof DbgModuleInfo))
		{
			return false;
		}

		final DbgModuleInfo other = (DbgModuleInfo)obj;
		// Cached hashes are compared only when both are nonzero, because zero marks a missing
		// cache. Unequal cached values prove inequality without comparing the stores.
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

		public static Builder copyOf(DbgModuleInfo source)
		{
			return new Builder(source);
		}

		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Both loops run zero times while the enums are empty, so the copy stays intact.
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

		private Builder(DbgModuleInfo source)
		{
			Arguments.checkNotNull(source, "source");
			// Shares the source's Store reference instead of copying its entries.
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

		public DbgModuleInfo build()
		{
			return new DbgModuleInfo(this);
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
		 * Two builders are equal exactly when the instances they build are equal. Each call builds
		 * fresh instances.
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
	 * Addresses of single values that restore removes from unknownOptions. It declares no
	 * constants; the constructor wraps each address string in a StoreAddress.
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
