package de.galberex.xzwo.msfile;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.res.ResName;

/**
 * An immutable set of voice announcement player options.
 */
public final class MsfileOptions
{
	/**
	 * Configuration options.
	 */
	public static enum Values implements StoreField
	{
		/**
		 * Specifies the voice file to play.
		 */
		FILENAME ("filename"),

		/**
		 * Name of the message block containing the voice announcement to play.
		 */
		RES_NAME ("resName"),

		/**
		 * Whether to play the announcement in loop mode.
		 */
		LOOP ("loop");

		/**
		 * Each option is stored under a fixed address; renaming one breaks restoring stores
		 * written with the old address.
		 */
		private final StoreAddress address;
		private Values(String address)
		{
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		/**
		 * @see StoreField#getAddress()
		 */
		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}

	/**
	 * Built from an empty builder: no filename, no message block, loop off and no unknown options.
	 */
	private static final MsfileOptions DEFAULT_INSTANCE = new MsfileOptions(Builder.newInstance());
	private final Optional<String> filename;
	private final Optional<ResName> resName;
	private final boolean loop;
	private final Store unknownOptions;
	/**
	 * Cached hash code; zero means not yet computed, so an instance whose real hash is zero
	 * recomputes it on every call.
	 */
	private int hash;

	/**
	 * @return the default instance of options.
	 */
	public static MsfileOptions getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}

	/**
	 * Restores options from the specified store.
	 *
	 * @param store
	 *            the store to restore the options from
	 * @return the restored options
	 */
	public static MsfileOptions restore(Store store)
	{
		return Builder.restore(store).build();
	}

	private MsfileOptions(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");

		this.filename = builder.filename;
		this.resName = builder.resName;
		this.loop = builder.loop;
		this.unknownOptions = builder.unknownOptions;
	}

	/**
	 * @return the name of the file to play.
	 */
	public Optional<String> getFilename()
	{
		return filename;
	}

	/**
	 * @return the name of the message block to play.
	 */
	public Optional<ResName> getResName()
	{
		return resName;
	}

	/**
	 * @return whether to play the file in loop mode.
	 */
	public boolean isLoop()
	{
		return loop;
	}

	/**
	 * @return the options that did not fit into the defined options.
	 */
	public Store getUnknownOptions()
	{
		return unknownOptions;
	}

	/**
	 * @param includeDefaults
	 *            not used; all set options are always included
	 * @return the options as a store.
	 */
	public Store store(boolean includeDefaults)
	{
		// Only present optional values are written, while loop is always written, so a stored
		// default still carries loop=false.
		Store.Builder storeBuilder = Store.Builder.newInstance();

		if (filename.isPresent())
		{
			storeBuilder.setValue(Values.FILENAME.getAddress(), filename.get());
		}

		if (resName.isPresent())
		{
			storeBuilder.setValue(Values.RES_NAME.getAddress(), resName.get().encode());
		}

		storeBuilder.setValueBool(Values.LOOP.getAddress(), loop);

		// Unknown options are merged last with overwrite enabled, so a leftover entry at a known
		// address would replace the value written above.
		storeBuilder.merge(unknownOptions, true);

		return storeBuilder.build();
	}

	/**
	 * @return a builder initialized with all options from this instance.
	 */
	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		int h = hash;
		if (h == 0)
		{
			final int prime = 31;
			h = 1;
			// The order and factors must match equals: every field compared there is mixed in
			// here.
			h = prime * h + filename.hashCode();
			h = prime * h + resName.hashCode();
			h = prime * h + Booleans.hashCode(loop);
			h = prime * h + unknownOptions.hashCode();

			hash = h;
		}

		return h;

	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (!(obj instanceof MsfileOptions)) return false;
		MsfileOptions other = (MsfileOptions) obj;

		// Cached hashes are compared only when both are already computed, as a quick reject before
		// comparing fields.
		if (hash != 0 && other.hash != 0)
		{
			if (hash != other.hash) return false;
		}

		if (!filename.equals(other.filename)) return false;
		if (!resName.equals(other.resName)) return false;
		if (loop != other.loop) return false;
		if (!unknownOptions.equals(other.unknownOptions)) return false;

		return true;
	}

	/**
	 * @see Object#toString()
	 */
	@Override
	public String toString()
	{
		// Prints the stored form, so two instances with the same stored values print the same.
		return store(false).toString();
	}

	/**
	 * Builder for immutable instances of MsfileOptions.
	 */
	public final static class Builder
	{
		/**
		 * @return a new builder with default values.
		 */
		public static Builder newInstance()
		{
			return new Builder();
		}

		/**
		 * @param source
		 *            the instance to copy
		 * @return a new builder initialized with properties of the specified instance
		 */
		public static Builder copyOf(MsfileOptions source)
		{
			return new Builder(source);
		}

		/**
		 * Restores a new instance from the specified store.
		 *
		 * @param store
		 *            the store containing the options
		 * @return a new builder initialized with options from the specified store
		 */
		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");

			Builder builder = Builder.newInstance();

			// unknown options
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (StoreField field : Values.values())
			{
				unknownOptionsBuilder.delValue(field.getAddress());
			}

			// FILE NAME
			Optional<String> filename = store.getValue(Values.FILENAME.getAddress());
			if (filename.isPresent())
			{
				builder.setFilename(filename);
			}

			// NAME OF MS FILE
			Optional<ResName> resName = ResName.fromString(store.getValue(Values.RES_NAME.getAddress()));
			if (resName.isPresent())
			{
				builder.setResName(resName);
			}

			// LOOP
			Optional<Boolean> loop = store.getValueBool(Values.LOOP.getAddress());
			// An absent or unreadable loop value keeps the builder's default of false.
			if (loop.isPresent())
			{
				builder.setLoop(loop.get());
			}

			// unknown options
			builder.setUnknownOptions(unknownOptionsBuilder.build());

			return builder;
		}

		private Optional<String> filename = Optional.empty();
		private Optional<ResName> resName = Optional.empty();
		/**
		 * Defaults to false, matching the default instance.
		 */
		private boolean loop;
		private Store unknownOptions = Store.getEmptyInstance();

		private Builder()
		{
		}

		private Builder(MsfileOptions source)
		{
			Arguments.checkNotNull(source, "source");

			this.filename = source.filename;
			this.resName = source.resName;
			this.loop = source.loop;
			this.unknownOptions = source.unknownOptions;
		}

		/**
		 * @see MsfileOptions#getFilename()
		 */
		public Optional<String> getFilename()
		{
			return filename;
		}

		/**
		 * @param filename
		 *            the name of the file to play
		 * @return this builder
		 * @see MsfileOptions#getFilename()
		 */
		public Builder setFilename(Optional<String> filename)
		{
			Arguments.checkNotNull(filename, "filename");
			this.filename = filename;
			return this;
		}

		/**
		 * @param filename
		 *            the name of the file to play
		 * @return this builder
		 * @see MsfileOptions#getFilename()
		 */
		public Builder setFilename(String filename)
		{
			// Wraps the value in Optional.of, so passing null is handled by that call, not by the
			// null check in the overload.
			return setFilename(Optional.of(filename));
		}

		/**
		 * @see MsfileOptions#getResName()
		 */
		public Optional<ResName> getResName()
		{
			return resName;
		}

		/**
		 * @param resName
		 *            the name of the message block to play
		 * @return this builder
		 * @see MsfileOptions#getResName()
		 */
		public Builder setResName(Optional<ResName> resName)
		{
			Arguments.checkNotNull(resName, "resName");
			this.resName = resName;
			return this;
		}

		/**
		 * @param resName
		 *            the name of the message block to play
		 * @return this builder
		 * @see MsfileOptions#getResName()
		 */
		public Builder setResName(ResName resName)
		{
			return setResName(Optional.of(resName));
		}

		/**
		 * @see MsfileOptions#isLoop()
		 */
		public boolean isLoop()
		{
			return loop;
		}

		/**
		 * @param loop
		 *            the new loop mode
		 * @return this builder
		 * @see MsfileOptions#isLoop()
		 */
		public Builder setLoop(boolean loop)
		{
			this.loop = loop;
			return this;
		}

		/**
		 * @see MsfileOptions#getUnknownOptions()
		 */
		public Store getUnknownOptions()
		{
			return unknownOptions;
		}

		/**
		 * @param unknownOptions
		 *            a store containing the unknown options
		 * @return this builder
		 * @see MsfileOptions#getUnknownOptions()
		 */
		public Builder setUnknownOptions(Store unknownOptions)
		{
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}

		/**
		 * @return a new and immutable instance of MsfileOptions initialized with the properties of this builder.
		 */
		public MsfileOptions build()
		{
			return new MsfileOptions(this);
		}

		/**
		 * @see MsfileOptions#store(boolean)
		 */
		public Store store(boolean includeDefaults)
		{
			return build().store(includeDefaults);
		}

		/**
		 * @see Object#hashCode()
		 */
		@Override
		public int hashCode()
		{
			// Builds a temporary instance each call, so the hash and equality of a builder follow
			// its current settings and change as it is modified.
			return build().hashCode();
		}

		/**
		 * @see Object#equals(Object)
		 */
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj) return true;
			if (!(obj instanceof de.galberex.xzwo.msfile.MsfileOptions.Builder)) return false;
			de.galberex.xzwo.msfile.MsfileOptions.Builder other = (de.galberex.xzwo.msfile.MsfileOptions.Builder) obj;
			return build().equals(other.build());
		}

		/**
		 * @see Object#toString()
		 */
		@Override
		public String toString()
		{
			return build().toString();
		}
	}
}
