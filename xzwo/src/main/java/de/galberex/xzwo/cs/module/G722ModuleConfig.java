/*
 * Immutable holder for one Store of options, built through the nested Builder and converted back
 * to a Store with store(). restore makes a copy of the given store, deletes every address listed
 * by the Values and Stores enums, and stores what is left as unknownOptions. Neither enum declares
 * constants, so every entry currently remains. hashCode is computed lazily and cached, and equals
 * uses the cache as an early mismatch test.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class G722ModuleConfig
{
	/**
	 * Built once during class initialisation from a builder whose store is
	 * Store.getEmptyInstance().
	 */
	private static final G722ModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	public static G722ModuleConfig getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static G722ModuleConfig restore(Store store)
	{
		return Builder.restore(store).build();
	}

	/**
	 * Entries of a restored store that are not claimed by any Values or Stores constant. It never
	 * changes after construction.
	 */
	private final Store unknownOptions;

	private G722ModuleConfig(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions()
	{
		return unknownOptions;
	}

	/**
	 * Merges unknownOptions into an empty Store builder, passing true as merge's second argument.
	 * toString prints the result.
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
	 * Zero means not computed yet. A hash that evaluates to zero is recomputed on every call.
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
			// Example: with unknownOptions.hashCode() equal to 9, the result is 31 * 1 + 9 = 40.
			// Int overflow wraps around.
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
		else if (!(obj instanceof G722ModuleConfig))
		{
			return false;
		}

		final G722ModuleConfig other = (G722ModuleConfig)obj;
		// Only when both cached hashes are filled in (nonzero) can a difference between them prove
		// inequality early.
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

		public static Builder copyOf(G722ModuleConfig source)
		{
			return new Builder(source);
		}

		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			Store.Builder unknownOptionsBuilder = store.newBuilder();

			// Both loops are no-ops while the enums declare no constants, so the copied store is
			// kept unchanged.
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

		private Builder(G722ModuleConfig source)
		{
			Arguments.checkNotNull(source, "source");
			// Shares the source's Store reference and copies no entries.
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

		public G722ModuleConfig build()
		{
			return new G722ModuleConfig(this);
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
		 * Equality is the equality of the instances both builders build. Each call creates new
		 * instances.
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
	 * Single-value addresses that restore strips from unknownOptions. There are no constants yet;
	 * the constructor stores each address as a StoreAddress.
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
