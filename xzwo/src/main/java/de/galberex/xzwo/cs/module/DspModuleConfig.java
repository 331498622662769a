/*
 * Immutable value that keeps one Store of options, built through the nested Builder and converted
 * back with store(). restore copies the given store, deletes each address listed in the Values and
 * Stores enums, and saves the rest as unknownOptions. Both enums are empty, so every entry
 * currently remains. hashCode is computed once and cached, and equals uses that cached value to
 * reject mismatches early.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class DspModuleConfig
{
	/**
	 * Created during class initialisation from a builder that starts with
	 * Store.getEmptyInstance().
	 */
	private static final DspModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	public static DspModuleConfig getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static DspModuleConfig restore(Store store)
	{
		return Builder.restore(store).build();
	}

	/**
	 * Entries of a restored store that no Values or Stores constant claims. The field is final, so
	 * it cannot change after construction.
	 */
	private final Store unknownOptions;

	private DspModuleConfig(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		unknownOptions = builder.unknownOptions;
	}

	public Store getUnknownOptions()
	{
		return unknownOptions;
	}

	/**
	 * Builds a new Store by merging unknownOptions into an empty builder, with true as merge's
	 * second argument. toString prints this result.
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
	 * Lazy cache where zero means "not computed". A hash that really is zero is recomputed on each
	 * call.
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
			// Example: an unknownOptions hash of 7 gives 31 * 1 + 7 = 38. Overflow wraps in int
			// arithmetic.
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
		else if (!(obj instanceof DspModuleConfig))
		{
			return false;
		}

		final DspModuleConfig other = (DspModuleConfig)obj;
		// The shortcut applies only when both caches are filled (nonzero). Differing cached hashes
		// mean the stores must differ.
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

		public static Builder copyOf(DspModuleConfig source)
		{
			return new Builder(source);
		}

		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");

			Builder builder = newInstance();

			Store.Builder unknownOptionsBuilder = store.newBuilder();

			// While Values and Stores declare no constants, neither loop deletes anything.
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

		private Builder(DspModuleConfig source)
		{
			Arguments.checkNotNull(source, "source");
			// Takes the source's Store reference as is, without copying entries.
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

		public DspModuleConfig build()
		{
			return new DspModuleConfig(this);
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
		 * Equality is decided by building both builders and comparing the results. Every call
		 * builds new instances.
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
	 * Single-value addresses that restore strips from unknownOptions. It currently has no
	 * constants; each address string would be wrapped in a StoreAddress when its constant is
	 * created.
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
