/*
 * Holds four STUN session settings: the retransmit timeout, the retransmit count, the response
 * timeout and an optional cap on incoming messages. Each is wrapped in Defaultable, so an unset
 * value stays distinguishable from one explicitly set to equal the default. Instances have final
 * fields and are made only through Builder, which starts with every field at default, can copy an
 * existing instance and can rebuild one from a Store. store writes the settings to a Store keyed
 * by the Values addresses and Builder.restore reads them back, so the two must agree on keys and
 * on the -1 encoding for an absent cap.
 */
package de.galberex.xzwo.stun.session;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

public final class StunSessionOptions
{
	/**
	 * These defaults are used when a field is still default at store time, and the static getters
	 * expose them so callers can resolve a Defaultable themselves.
	 */
	private static final Increment RETRANSMIT_TIMEOUT_DEFAULT = Increment.valueOf(100);
	private static final Count RETRANSMIT_COUNT_DEFAULT = Count.valueOf(30);
	private static final Increment RESPONSE_TIMEOUT_DEFAULT = Increment.valueOf(100);
	private static final Optional<Count> MAX_INCOMING_MESSAGES_DEFAULT = Optional.empty();
	
	/**
	 * These are the keys of each setting in a Store; renaming an address string stops restore from
	 * finding values that were stored under the old one.
	 */
	private static enum Values implements StoreField
	{
		RETRANSMIT_TIMEOUT("retransmitTimeout"),
		RETRANSMIT_COUNT("retransmitCount"),
		RESPONSE_TIMEOUT("responseTimeout"),
		MAX_INCOMING_MESSAGES("maxIncomingMessages");
		
		private final StoreAddress address;
		
		private Values(String address)
		{
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress()
		{
			return this.address;
		}
	}
	
	/**
	 * Built from a fresh Builder, so all four fields are default, and storing it with defaults
	 * excluded yields an empty Store.
	 */
	private static final StunSessionOptions DEFAULT_INSTANCE =
			new StunSessionOptions(Builder.newInstance());
	
	public static StunSessionOptions getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Fields that are missing from the store or rejected by the Increment or Count conversion stay
	 * default; see Builder.restore.
	 */
	public static StunSessionOptions restore(Store store)
	{
		return Builder.restore(store).build();
	}
	
	public static Increment getRetransmitTimeoutDefault()
	{
		return RETRANSMIT_TIMEOUT_DEFAULT;
	}
	
	public static Count getRetransmitCountDefault()
	{
		return RETRANSMIT_COUNT_DEFAULT;
	}
	
	public static Increment getResponseTimeoutDefault()
	{
		return RESPONSE_TIMEOUT_DEFAULT;
	}
	
	public static Optional<Count> getMaxIncomingMessagesDefault()
	{
		return MAX_INCOMING_MESSAGES_DEFAULT;
	}
	
	private final Defaultable<Increment> retransmitTimeout;
	private final Defaultable<Count> retransmitCount;
	private final Defaultable<Increment> responseTimeout;
	private final Defaultable<Optional<Count>> maxIncomingMessages;
	
	private StunSessionOptions(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		
		this.retransmitTimeout = builder.retransmitTimeout;
		this.retransmitCount = builder.retransmitCount;
		this.responseTimeout = builder.responseTimeout;
		this.maxIncomingMessages = builder.maxIncomingMessages;
	}
	
	public Defaultable<Increment> getRetransmitTimeout()
	{
		return retransmitTimeout;
	}
	
	public Defaultable<Count> getRetransmitCount()
	{
		return retransmitCount;
	}
	
	public Defaultable<Increment> getResponseTimeout()
	{
		return responseTimeout;
	}
	
	public Defaultable<Optional<Count>> getMaxIncomingMessages()
	{
		return maxIncomingMessages;
	}
	
	/**
	 * Writes a field only when it was explicitly set or when storeOptions asks for defaults, and
	 * in that case a default field is written as its resolved default value. For the default
	 * instance with defaults included this writes 100, 30, 100 and -1; with a retransmit count of
	 * 5 set and defaults excluded it writes only retransmitCount=5.
	 */
	public Store store(StoreOptions storeOptions)
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		if (!retransmitTimeout.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setValueInt(Values.RETRANSMIT_TIMEOUT.getAddress(),
					retransmitTimeout.orDefault(getRetransmitTimeoutDefault()).intValue());
		
		if (!retransmitCount.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setValueInt(Values.RETRANSMIT_COUNT.getAddress(),
					retransmitCount.orDefault(getRetransmitCountDefault()).intValue());
		
		if (!responseTimeout.isDefault() || storeOptions.isIncludeDefaults())
			storeBuilder.setValueInt(Values.RESPONSE_TIMEOUT.getAddress(),
					responseTimeout.orDefault(getResponseTimeoutDefault()).intValue());
		
		// The cap is an Optional, so an empty value is written as -1, which Builder.restore turns
		// back into an explicit empty value rather than a default.
		if (!maxIncomingMessages.isDefault() || storeOptions.isIncludeDefaults())
		{
			final Optional<Count> value =
					maxIncomingMessages.orDefault(getMaxIncomingMessagesDefault());
			if (value.isPresent())
				storeBuilder.setValueInt(Values.MAX_INCOMING_MESSAGES.getAddress(),
						value.get().intValue());
			else
				storeBuilder.setValueInt(Values.MAX_INCOMING_MESSAGES.getAddress(), -1);
		}
		
		return storeBuilder.build();
	}
	
	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}
	
	/**
	 * Cached hash code, filled lazily by hashCode; 0 means not yet computed, so a state whose real
	 * hash is 0 is recomputed on every call.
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
			
			result = prime * result + retransmitTimeout.hashCode();
			result = prime * result + retransmitCount.hashCode();
			result = prime * result + responseTimeout.hashCode();
			result = prime * result + maxIncomingMessages.hashCode();
			
			hash = result;
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (!(obj instanceof StunSessionOptions))
			return false;
		final StunSessionOptions other = (StunSessionOptions)obj;
		
		// Two cached hashes that differ prove inequality without comparing fields; a zero cache
		// means not computed and skips this shortcut.
		if (hash != 0 && other.hash != 0 && hash != other.hash)
			return false;
		
		if (!this.retransmitTimeout.equals(other.retransmitTimeout))
			return false;
		
		if (!this.retransmitCount.equals(other.retransmitCount))
			return false;
		
		if (!this.responseTimeout.equals(other.responseTimeout))
			return false;
		
		if (!this.maxIncomingMessages.equals(other.maxIncomingMessages))
			return false;
		
		return true;
	}
	
	@Override
	public String toString()
	{
		// Renders the settings through store, so the text follows whatever
		// StoreOptions.TO_STRING_INSTANCE selects.
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
	
	/**
	 * Mutable, chainable counterpart of StunSessionOptions: build copies the current four
	 * Defaultable references into a new instance, and the builder can still be changed afterwards.
	 */
	public static final class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}
		
		public static Builder copyOf(StunSessionOptions source)
		{
			return new Builder(source);
		}
		
		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");
			
			final Builder builder = Builder.newInstance();
			
			{
				final Optional<Increment> retransmitTimeout = Increment
						.fromInt(store.getValueInt(Values.RETRANSMIT_TIMEOUT.getAddress()));
				if (retransmitTimeout.isPresent())
					builder.setRetransmitTimeout(retransmitTimeout.get());
			}
			
			{
				final Optional<Count> retransmitCount =
						Count.fromInt(store.getValueInt(Values.RETRANSMIT_COUNT.getAddress()));
				if (retransmitCount.isPresent())
					builder.setRetransmitCount(retransmitCount.get());
			}
			
			{
				final Optional<Increment> responseTimeout = Increment
						.fromInt(store.getValueInt(Values.RESPONSE_TIMEOUT.getAddress()));
				if (responseTimeout.isPresent())
					builder.setResponseTimeout(responseTimeout.get());
			}
			
			{
				// The cap is read as a raw int first. A value that Count.fromInt accepts sets the
				// cap, and otherwise -1 sets an explicit empty cap. Any other rejected value, or a
				// missing key, leaves the field default.
				final Optional<Integer> maxIncomingMessagesInt =
						store.getValueInt(Values.MAX_INCOMING_MESSAGES.getAddress());
				if (maxIncomingMessagesInt.isPresent())
				{
					final Optional<Count> maxIncomingMessages =
							Count.fromInt(maxIncomingMessagesInt);
					if (maxIncomingMessages.isPresent())
						builder.setMaxIncomingMessages(maxIncomingMessages);
					else if (maxIncomingMessagesInt.get() == -1)
						builder.setMaxIncomingMessages(Optional.empty());
				}
			}
			
			return builder;
		}
		
		/**
		 * Every field starts as default, meaning not set, until a setter replaces it.
		 */
		private Defaultable<Increment> retransmitTimeout = Defaultable.<Increment>getDefault();
		private Defaultable<Count> retransmitCount = Defaultable.<Count>getDefault();
		private Defaultable<Increment> responseTimeout = Defaultable.<Increment>getDefault();
		private Defaultable<Optional<Count>> maxIncomingMessages =
				Defaultable.<Optional<Count>>getDefault();
		
		private Builder()
		{
		}
		
		private Builder(StunSessionOptions source)
		{
			Arguments.checkNotNull(source, "source");
			
			this.retransmitTimeout = source.retransmitTimeout;
			this.retransmitCount = source.retransmitCount;
			this.responseTimeout = source.responseTimeout;
			this.maxIncomingMessages = source.maxIncomingMessages;
		}
		
		public Defaultable<Increment> getRetransmitTimeout()
		{
			return retransmitTimeout;
		}
		
		/**
		 * The int and Increment overloads funnel into this one by wrapping with Defaultable.of,
		 * which marks the value as set even when it equals the default. Passing
		 * Defaultable.getDefault() here is the way to unset it.
		 */
		public Builder setRetransmitTimeout(Defaultable<Increment> retransmitTimeout)
		{
			Arguments.checkNotNull(retransmitTimeout, "retransmitTimeout");
			this.retransmitTimeout = retransmitTimeout;
			return this;
		}
		
		public Builder setRetransmitTimeout(Increment retransmitTimeout)
		{
			return setRetransmitTimeout(Defaultable.of(retransmitTimeout));
		}
		
		public Builder setRetransmitTimeout(int retransmitTimeout)
		{
			return setRetransmitTimeout(Increment.valueOf(retransmitTimeout));
		}
		
		public Defaultable<Count> getRetransmitCount()
		{
			return retransmitCount;
		}
		
		public Builder setRetransmitCount(Defaultable<Count> retransmitCount)
		{
			Arguments.checkNotNull(retransmitCount, "retransmitCount");
			this.retransmitCount = retransmitCount;
			return this;
		}
		
		public Builder setRetransmitCount(Count retransmitCount)
		{
			return setRetransmitCount(Defaultable.of(retransmitCount));
		}
		
		public Builder setRetransmitCount(int retransmitCount)
		{
			return setRetransmitCount(Count.valueOf(retransmitCount));
		}
		
		public Defaultable<Increment> getResponseTimeout()
		{
			return responseTimeout;
		}
		
		public Builder setResponseTimeout(Defaultable<Increment> responseTimeout)
		{
			Arguments.checkNotNull(responseTimeout, "responseTimeout");
			this.responseTimeout = responseTimeout;
			return this;
		}
		
		public Builder setResponseTimeout(Increment responseTimeout)
		{
			return setResponseTimeout(Defaultable.of(responseTimeout));
		}
		
		public Builder setResponseTimeout(int responseTimeout)
		{
			return setResponseTimeout(Increment.valueOf(responseTimeout));
		}
		
		public Defaultable<Optional<Count>> getMaxIncomingMessages()
		{
			return maxIncomingMessages;
		}
		
		public Builder setMaxIncomingMessages(
				Defaultable<Optional<Count>> maxIncomingMessages)
		{
			Arguments.checkNotNull(maxIncomingMessages, "maxIncomingMessages");
			this.maxIncomingMessages = maxIncomingMessages;
			return this;
		}
		
		public Builder setMaxIncomingMessages(Optional<Count> maxIncomingMessages)
		{
			return setMaxIncomingMessages(Defaultable.of(maxIncomingMessages));
		}
		
		public Builder setMaxIncomingMessages(Count maxIncomingMessages)
		{
			return setMaxIncomingMessages(Optional.of(maxIncomingMessages));
		}
		
		/**
		 * Count.fromInt returns an Optional, so an int it rejects sets an explicit empty cap, not
		 * the default.
		 */
		public Builder setMaxIncomingMessages(int maxIncomingMessages)
		{
			return setMaxIncomingMessages(Count.fromInt(maxIncomingMessages));
		}
		
		public StunSessionOptions build()
		{
			return new StunSessionOptions(this);
		}
		
		public Store store(StoreOptions storeOptions)
		{
			return build().store(storeOptions);
		}
		
		/**
		 * hashCode, equals and toString each build a fresh StunSessionOptions, so builders compare
		 * by their current settings and the result changes if a setter is called later.
		 */
		@Override
		public int hashCode()
		{
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			
			if (!(obj instanceof Builder))
				return false;
			final Builder other = (Builder)obj;
			
			return this.build().equals(other.build());
		}
		
		@Override
		public String toString()
		{
			return build().toString();
		}
	}
}
