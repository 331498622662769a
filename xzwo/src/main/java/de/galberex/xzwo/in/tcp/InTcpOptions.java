/*
 * Holds the settings for an incoming TCP endpoint: an optional port range plus four settings
 * (blacklist on/off, blacklist timeout, keep-alive on/off, keep-alive time). Each setting either
 * carries an explicit value or stays at its default. The fields are final and are filled by the
 * nested Builder, which starts empty, copies existing options, or reads a Store. store() writes
 * the settings back to a Store under the addresses of the Values and Stores enums, and
 * restoreUnknownOptions uses the same enums to keep only the entries this class does not read.
 * Equality, hashing and ordering cover all five fields.
 */
package de.galberex.xzwo.in.tcp;

import java.util.concurrent.TimeUnit;

import de.galberex.base.Arguments;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class InTcpOptions implements Comparable<InTcpOptions>
{
	/**
	 * Built from a fresh Builder, so the port range is empty and all four settings are left at
	 * their default.
	 */
	private static final InTcpOptions DEFAULT_INSTANCE = new InTcpOptions(Builder.newInstance());


	private static final boolean BLACKLIST_ENABLED_DEFAULT = true;


	/**
	 * Two minutes in milliseconds, that is 120000.
	 */
	private static final Increment64 BLACKLIST_TIMEOUT_DEFAULT = Increment64.valueOf(TimeUnit.MINUTES.toMillis(2));


	private static final boolean KEEP_ALIVE_ENABLED_DEFAULT = false;


	/**
	 * Thirty seconds in milliseconds, that is 30000.
	 */
	private static final Count64 KEEP_ALIVE_TIME_DEFAULT = Count64.valueOf(TimeUnit.SECONDS.toMillis(30));


	public static InTcpOptions getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}


	public static boolean getBlacklistEnabledDefault()
	{
		return BLACKLIST_ENABLED_DEFAULT;
	}


	public static Increment64 getBlacklistTimeoutDefault()
	{
		return BLACKLIST_TIMEOUT_DEFAULT;
	}


	public static Boolean getKeepAliveEnabledDefault()
	{
		return KEEP_ALIVE_ENABLED_DEFAULT;
	}


	public static Count64 getKeepAliveTimeDefault()
	{
		return KEEP_ALIVE_TIME_DEFAULT;
	}


	/**
	 * Shortcut for Builder.restore followed by build; entries that are missing or can't be
	 * converted leave the matching field at its default instead of failing.
	 */
	public static InTcpOptions restore(final Store store)
	{
		return Builder.restore(store)
				.build();
	}


	/**
	 * Starts from a builder obtained from the given store and deletes every address listed in
	 * Values and Stores, so the result holds only the entries restore would not read. A constant
	 * added to either enum is excluded here as well without further changes.
	 */
	public static Store restoreUnknownOptions(final Store store)
	{
		Arguments.checkNotNull(store, "store");

		final Store.Builder unknownOptionsBuilder = store.newBuilder();

		for (final StoreField field : Values.values())
		{
			unknownOptionsBuilder.delValue(field.getAddress());
		}

		for (final StoreField field : Stores.values())
		{
			unknownOptionsBuilder.delStore(field.getAddress());
		}

		return unknownOptionsBuilder.build();
	}


	/**
	 * Empty when no port range was set or when the stored one could not be restored.
	 */
	private final Optional<InTcpPortRange> portRange;


	private final Defaultable<Boolean> blacklistEnabled;


	private final Defaultable<Increment64> blacklistTimeout;


	private final Defaultable<Boolean> keepAliveEnabled;


	private final Defaultable<Count64> keepAliveTime;


	/**
	 * Cached result of hashCode; 0 means not yet computed, so a computed result of 0 is simply
	 * recomputed on each call.
	 */
	private int hash;


	private InTcpOptions(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");

		this.portRange = builder.portRange;
		this.blacklistEnabled = builder.blacklistEnabled;
		this.blacklistTimeout = builder.blacklistTimeout;
		this.keepAliveEnabled = builder.keepAliveEnabled;
		this.keepAliveTime = builder.keepAliveTime;
	}


	public Optional<InTcpPortRange> getPortRange()
	{
		return this.portRange;
	}


	public Defaultable<Boolean> getBlacklistEnabled()
	{
		return this.blacklistEnabled;
	}


	public Defaultable<Increment64> getBlacklistTimeout()
	{
		return this.blacklistTimeout;
	}


	public Defaultable<Boolean> getKeepAliveEnabled()
	{
		return this.keepAliveEnabled;
	}


	public Defaultable<Count64> getKeepAliveTime()
	{
		return this.keepAliveTime;
	}


	/**
	 * With includeDefaults false, only settings that were set explicitly are written; with true,
	 * defaulted settings are written too, taking the class constants through orDefault. The port
	 * range is written whenever it is present, regardless of the flag. For example, default
	 * options give an empty store for false, and for true a store with blacklistEnabled true,
	 * blacklistTimeout 120000, keepAliveEnabled false and keepAliveTime 30000.
	 */
	public Store store(boolean includeDefaults)
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		if (this.portRange.isPresent())
		{
			storeBuilder.setStore(Stores.PORT_RANGE.getAddress(), this.portRange.get().store());
		}

		if (!this.blacklistEnabled.isDefault() || includeDefaults)
		{
			storeBuilder.setValueBool(Values.BLACKLIST_ENABLED.getAddress(), this.blacklistEnabled.orDefault(getBlacklistEnabledDefault()));
		}

		if (!this.blacklistTimeout.isDefault() || includeDefaults)
		{
			storeBuilder.setValueLong(Values.BLACKLIST_TIMEOUT.getAddress(), this.blacklistTimeout.orDefault(getBlacklistTimeoutDefault()).longValue());
		}

		if (!this.keepAliveEnabled.isDefault() || includeDefaults)
		{
			storeBuilder.setValueBool(Values.KEEP_ALIVE_ENABLED.getAddress(), this.keepAliveEnabled.orDefault(getKeepAliveEnabledDefault()));
		}

		if (!this.keepAliveTime.isDefault() || includeDefaults)
		{
			storeBuilder.setValueLong(Values.KEEP_ALIVE_TIME.getAddress(), this.keepAliveTime.orDefault(getKeepAliveTimeDefault()).longValue());
		}

		return storeBuilder.build();
	}


	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}


	@Override
	public final int hashCode()
	{
		int result = this.hash;

		if (result == 0)
		{
			final int prime = 31;

			result = 1;
			result = prime * result + this.portRange.hashCode();
			result = prime * result + this.blacklistEnabled.hashCode();
			result = prime * result + this.blacklistTimeout.hashCode();
			result = prime * result + this.keepAliveEnabled.hashCode();
			result = prime * result + this.keepAliveTime.hashCode();

			this.hash = result;
		}

		return result;
	}


	@Override
	public final boolean equals(final Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if ((obj instanceof InTcpOptions) == false)
		{
			return false;
		}
		final InTcpOptions other = (InTcpOptions) obj;
		// When both hashes are already computed and differ, the objects can't be equal, so the
		// field comparisons are skipped.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash))
		{
			return false;
		}

		if (this.portRange.equals(other.portRange) == false)
		{
			return false;
		}
		if (this.blacklistEnabled.equals(other.blacklistEnabled) == false)
		{
			return false;
		}
		if (this.blacklistTimeout.equals(other.blacklistTimeout) == false)
		{
			return false;
		}
		if (this.keepAliveEnabled.equals(other.keepAliveEnabled) == false)
		{
			return false;
		}
		if (this.keepAliveTime.equals(other.keepAliveTime) == false)
		{
			return false;
		}
		return true;
	}


	/**
	 * Orders by port range first, then by each setting in declaration order; how an empty or
	 * defaulted field ranks against a present one is left to Optional.compare and
	 * Defaultable.compare.
	 */
	@Override
	public final int compareTo(final InTcpOptions other)
	{
		int result = Optional.compare(this.portRange, other.portRange);
		if (result != 0)
		{
			return result;
		}

		result = Defaultable.compare(this.blacklistEnabled, other.blacklistEnabled);
		if (result != 0)
		{
			return result;
		}

		result = Defaultable.compare(this.blacklistTimeout, other.blacklistTimeout);
		if (result != 0)
		{
			return result;
		}

		result = Defaultable.compare(this.keepAliveEnabled, other.keepAliveEnabled);
		if (result != 0)
		{
			return result;
		}

		result = Defaultable.compare(this.keepAliveTime, other.keepAliveTime);
		if (result != 0)
		{
			return result;
		}

		return 0;
	}


	/**
	 * Uses store(false), so only explicit settings and a present port range show up.
	 */
	@Override
	public String toString()
	{
		return store(false).toString();
	}


	/**
	 * Mutable collector for the five fields; setters return the builder for chaining, and the
	 * setters that take an Optional or a Defaultable reject null.
	 */
	public final static class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}


		public static Builder copyOf(InTcpOptions source)
		{
			return new Builder(source);
		}


		/**
		 * Reads each entry independently into a fresh builder. A port range whose restoration
		 * throws PbRestorationException is dropped, leaving the field empty. Absent booleans, and
		 * timeouts that are absent or not accepted by fromLong, keep their default.
		 */
		public static Builder restore(final Store store)
		{
			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			final Optional<Store> portRangeStore = store.getStore(Stores.PORT_RANGE.getAddress());
			if (portRangeStore.isPresent())
			{
				try
				{
					builder.setPortRange(InTcpPortRange.restore(portRangeStore.get()));
				}
				catch (PbRestorationException ignored)
				{
				}
			}

			final Optional<Boolean> blacklistEnabled = store.getValueBool(Values.BLACKLIST_ENABLED.getAddress());
			if (blacklistEnabled.isPresent())
			{
				builder.setBlacklistEnabled(blacklistEnabled.get());
			}

			final Optional<Increment64> blacklistTimeout = Increment64.fromLong(store.getValueLong(Values.BLACKLIST_TIMEOUT.getAddress()));
			if (blacklistTimeout.isPresent())
			{
				builder.setBlacklistTimeout(blacklistTimeout.get());
			}

			final Optional<Boolean> keepAliveEnabled = store.getValueBool(Values.KEEP_ALIVE_ENABLED.getAddress());
			if (keepAliveEnabled.isPresent())
			{
				builder.setKeepAliveEnabled(keepAliveEnabled.get());
			}

			final Optional<Count64> keepAliveTime = Count64.fromLong(store.getValueLong(Values.KEEP_ALIVE_TIME.getAddress()));
			if (keepAliveTime.isPresent())
			{
				builder.setKeepAliveTime(keepAliveTime.get());
			}

			return builder;
		}


		private Optional<InTcpPortRange> portRange;


		private Defaultable<Boolean> blacklistEnabled;


		private Defaultable<Increment64> blacklistTimeout;


		private Defaultable<Boolean> keepAliveEnabled;


		private Defaultable<Count64> keepAliveTime;


		/**
		 * Default state: no port range and every setting at its default, the same as
		 * DEFAULT_INSTANCE.
		 */
		private Builder()
		{
			this.portRange = Optional.empty();
			this.blacklistEnabled = Defaultable.getDefault();
			this.blacklistTimeout = Defaultable.getDefault();
			this.keepAliveEnabled = Defaultable.getDefault();
			this.keepAliveTime = Defaultable.getDefault();
		}


		/**
		 * Takes over the source's field references, so calling build() on an unchanged copy gives
		 * options equal to the source.
		 */
		private Builder(InTcpOptions source)
		{
			Arguments.checkNotNull(source, "source");

			this.portRange = source.portRange;
			this.blacklistEnabled = source.blacklistEnabled;
			this.blacklistTimeout = source.blacklistTimeout;
			this.keepAliveEnabled = source.keepAliveEnabled;
			this.keepAliveTime = source.keepAliveTime;
		}


		public Optional<InTcpPortRange> getPortRange()
		{
			return this.portRange;
		}


		public Builder setPortRange(Optional<InTcpPortRange> portRange)
		{
			Arguments.checkNotNull(portRange, "portRange");

			this.portRange = portRange;
			return this;
		}


		public Builder setPortRange(InTcpPortRange portRange)
		{
			return setPortRange(Optional.of(portRange));
		}


		public Defaultable<Boolean> getBlacklistEnabled()
		{
			return this.blacklistEnabled;
		}


		public Builder setBlacklistEnabled(Defaultable<Boolean> blacklistEnabled)
		{
			Arguments.checkNotNull(blacklistEnabled, "blacklistEnabled");

			this.blacklistEnabled = blacklistEnabled;
			return this;
		}


		public Builder setBlacklistEnabled(Boolean blacklistEnabled)
		{
			return setBlacklistEnabled(Defaultable.of(blacklistEnabled));
		}


		public Builder setBlacklistEnabled(boolean blacklistEnabled)
		{
			return setBlacklistEnabled(Defaultable.of(blacklistEnabled));
		}


		public Defaultable<Increment64> getBlacklistTimeout()
		{
			return this.blacklistTimeout;
		}


		public Builder setBlacklistTimeout(Defaultable<Increment64> blacklistTimeout)
		{
			Arguments.checkNotNull(blacklistTimeout, "blacklistTimeout");

			this.blacklistTimeout = blacklistTimeout;
			return this;
		}


		public Builder setBlacklistTimeout(Increment64 blacklistTimeout)
		{
			return setBlacklistTimeout(Defaultable.of(blacklistTimeout));
		}


		/**
		 * Wraps the raw long with Increment64.valueOf, so the timeout counts as explicitly set
		 * even when the number equals the default 120000, and store(false) will then write it.
		 */
		public Builder setBlacklistTimeout(long blacklistTimeout)
		{
			return setBlacklistTimeout(Increment64.valueOf(blacklistTimeout));
		}


		public Defaultable<Boolean> getKeepAliveEnabled()
		{
			return this.keepAliveEnabled;
		}


		public Builder setKeepAliveEnabled(Defaultable<Boolean> keepAliveEnabled)
		{
			Arguments.checkNotNull(keepAliveEnabled, "keepAliveEnabled");

			this.keepAliveEnabled = keepAliveEnabled;
			return this;
		}


		public Builder setKeepAliveEnabled(Boolean keepAliveEnabled)
		{
			return setKeepAliveEnabled(Defaultable.of(keepAliveEnabled));
		}


		public Defaultable<Count64> getKeepAliveTime()
		{
			return this.keepAliveTime;
		}


		public Builder setKeepAliveTime(Defaultable<Count64> keepAliveTime)
		{
			Arguments.checkNotNull(keepAliveTime, "keepAliveTime");

			this.keepAliveTime = keepAliveTime;
			return this;
		}


		public Builder setKeepAliveTime(Count64 keepAliveTime)
		{
			return setKeepAliveTime(Defaultable.of(keepAliveTime));
		}


		public InTcpOptions build()
		{
			return new InTcpOptions(this);
		}


		/**
		 * Builds a fresh InTcpOptions on each call, so the result reflects the builder's current
		 * state; hashCode and toString below work the same way.
		 */
		public Store store(boolean includeDefaults)
		{
			return build().store(includeDefaults);
		}


		@Override
		public int hashCode()
		{
			return build().hashCode();
		}


		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if ((obj instanceof Builder) == false)
			{
				return false;
			}
			final Builder other = (Builder) obj;

			// Two distinct builders are equal exactly when the options they would build are equal.
			return build().equals(other.build());
		}


		@Override
		public String toString()
		{
			return build().toString();
		}
	}


	/**
	 * Store addresses of the four scalar settings; the string given to each constant is the key
	 * used both when writing and when reading.
	 */
	private static enum Values implements StoreField
	{

		BLACKLIST_ENABLED("blacklistEnabled"),

		BLACKLIST_TIMEOUT("blacklistTimeout"),

		KEEP_ALIVE_ENABLED("keepAliveEnabled"),

		KEEP_ALIVE_TIME("keepAliveTime");


		private final StoreAddress address;


		private Values(final String address)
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


	/**
	 * Addresses of nested stores; the port range is kept as a sub-store produced by
	 * InTcpPortRange.store.
	 */
	private static enum Stores implements StoreField
	{

		PORT_RANGE("portRange");


		private final StoreAddress address;


		private Stores(final String address)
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
