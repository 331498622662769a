/*
 * Holds an immutable config whose only state is a Store of options that no known field claims,
 * created and restored through the nested Builder. restore starts from the incoming Store, deletes
 * every address named by the Values and Stores enums, and keeps the rest as unknownOptions.
 * store() merges those options into a fresh Store, so restoring and then storing carries
 * unrecognised entries through. Instances cache their hash code, and the Builder's equality,
 * hashing and text all work on a freshly built config.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

import static de.galberex.base.Arguments.checkNotNull;

public final class TelpolModuleConfig
{
	//
	// STORE FIELD NAMES
	//

	public enum Values implements StoreField
	{
		/**
		 * No constants are declared, so Values.values() is empty and the delete loop in restore
		 * removes nothing.
		 */
		;

		private final StoreAddress address;

		/**
		 * A constant would turn its address string into a StoreAddress once, when the enum
		 * initialises; a null string fails checkNotNull.
		 */
		Values(String address)
		{
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}

	public enum Stores implements StoreField
	{
		/**
		 * No constants here either, so the delStore loop in restore does nothing and every
		 * sub-store stays an unknown option.
		 */
		;

		private final StoreAddress address;

		Stores(String address)
		{
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}

	//
	// DEFAULTS
	//

	private static final TelpolModuleConfig DEFAULT_INSTANCE = Builder.newInstance().build();

	/**
	 * Shared instance built from an empty builder, so its unknownOptions is
	 * Store.getEmptyInstance().
	 */
	public static TelpolModuleConfig getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	public static TelpolModuleConfig restore(Store store)
	{
		return Builder.restore(store).build();
	}

	//
	// FIELDS
	//

	private final Store unknownOptions;
	/**
	 * Lazily cached hash where 0 means not yet computed, so a computed value of 0 is worked out
	 * again on every call.
	 */
	private int hash;

	//
	// CONSTRUCTORS
	//

	private TelpolModuleConfig(Builder builder)
	{
		checkNotNull(builder, "builder");

		// Takes the builder's Store reference as it is; a later setUnknownOptions on that builder
		// does not reach this instance.
		unknownOptions = builder.unknownOptions;
	}

	//
	// GETTERS
	//

	public Store getUnknownOptions()
	{
		return unknownOptions;
	}

	//
	// STORE
	//

	public Store store()
	{
		// Each call builds a new Store from unknownOptions alone, since there are no known fields
		// to add.
		Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.merge(unknownOptions, true);
		return storeBuilder.build();
	}

	//
	// BUILDER
	//

	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}

	public static final class Builder
	{
		//
		// SHORTCUTS
		//

		public static Builder newInstance()
		{
			return new Builder();
		}

		public static Builder copyOf(TelpolModuleConfig source)
		{
			return new Builder(source);
		}

		public static Builder restore(Store store)
		{
			checkNotNull(store, "store");

			Builder builder = Builder.newInstance();

			// Starts from a builder over the whole input, so anything not deleted below survives
			// as an unknown option.
			Store.Builder unknownOptionsBuilder = store.newBuilder();

			//
			// Clear known values; Store only unknown options in unknownOptions.
			//

			for (TelpolModuleConfig.Values field : TelpolModuleConfig.Values.values ())
			{
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (TelpolModuleConfig.Stores field : TelpolModuleConfig.Stores.values ())
			{
				unknownOptionsBuilder.delStore(field.getAddress());
			}

			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		//
		// Set defaults.
		//

		private Store unknownOptions = Store.getEmptyInstance ();

		//
		// CONSTRUCTORS
		//

		private Builder()
		{
		}

		private Builder(TelpolModuleConfig source)
		{
			checkNotNull(source, "source");

			// The copy holds the same Store reference as the source rather than a duplicate.
			unknownOptions = source.unknownOptions;
		}

		//
		// GETTERS
		//

		public Store getUnknownOptions()
		{
			return unknownOptions;
		}

		//
		// SETTERS
		//

		public Builder setUnknownOptions(Store unknownOptions)
		{
			checkNotNull(unknownOptions, "unknownOptions");

			this.unknownOptions = unknownOptions;
			return this;
		}

		//
		// SHORTCUT
		//

		public TelpolModuleConfig build()
		{
			// Each call returns a new instance, and the builder can keep being changed and built
			// again.
			return new TelpolModuleConfig(this);
		}

		public Store store()
		{
			return build().store();
		}

		//
		// EQUALITY AND DEBUGGING
		//

		public int hashCode()
		{
			// Builds a new config on every call, so nothing is cached; builders with equal options
			// hash alike.
			return build().hashCode();
		}

		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}

			if (!(obj instanceof Builder))
			{
				return false;
			}

			final Builder other = (Builder) obj;

			return build().equals(other.build());
		}

		public String toString()
		{
			return build().toString();
		}
	}

	//
	// EQUALITY AND DEBUGGING
	//

	public int hashCode()
	{
		if (hash == 0)
		{
			final int prime = 31;
			int result = 1;
			// Example: if unknownOptions.hashCode() is 5, result is 31 * 1 + 5 = 36, and that
			// value is cached.
			result = prime * result + unknownOptions.hashCode();

			hash = result;
		}

		return hash;
	}

	@SuppressWarnings("RedundantIfStatement")
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (!(obj instanceof TelpolModuleConfig))
		{
			return false;
		}

		final TelpolModuleConfig other = (TelpolModuleConfig) obj;

		// Only when both hashes are already cached can differing values prove inequality early;
		// otherwise the options are compared in full.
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

	public String toString()
	{
		// Text comes from store(), so it shows the option entries rather than the object identity.
		return store().toString();
	}
}
