/*
 * Describes a filter tied to one event id, with an optional condition ruleset, that converts to
 * and from a Store. The event id has no default: Builder.newInstance takes it as an argument, and
 * restore throws PbRestorationException when the store lacks it, while a missing ruleset simply
 * stays empty. store writes the id as an int under "eventId" and, when present, the ruleset's own
 * store under "ruleset", which restore hands back to EvConditionRuleset.restore. Equality and
 * hashing cover both fields, with a lazily cached hash.
 */
package de.galberex.xzwo.ev;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class EvMessageFilter {



	public static EvMessageFilter restore(final Store store) throws PbRestorationException {

		return Builder.restore(store).build();

	}



	/**
	 * A plain int, unlike the Increment that EvMessage uses for its event id, so it is stored and
	 * compared as a raw number.
	 */
	private final int eventId;

	private final Optional<EvConditionRuleset> ruleSet;



	private EvMessageFilter(final Builder builder) {

		Arguments.checkNotNull(builder, "builder");

		this.eventId = builder.eventId;

		this.ruleSet = builder.ruleSet;

	}



	public int getEventId() {

		return eventId;

	}



	public Optional<EvConditionRuleset> getRuleSet() {

		return ruleSet;

	}



	public Store store() {

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValueInt(Values.EVENT_ID.getAddress(), eventId);

		if (ruleSet.isPresent()) {

			storeBuilder.setStore(Stores.RULESET.getAddress(), ruleSet.get().store());

		}

		return storeBuilder.build();

	}



	public Builder newBuilder() {

		return Builder.copyOf(this);

	}



	/**
	 * Hash cache where 0 means not yet computed; it is filled on the first hashCode call.
	 */
	private int hash;



	@Override

	public int hashCode() {

		int result = hash;

		if (result == 0) {

			final int prime = 31;

			result = 1;

			result = prime * result + (eventId ^ eventId >>> 32);

			result = prime * result + ruleSet.hashCode();

			hash = result;

		}

		return result;

	}



	@Override

	public boolean equals(final Object obj) {

		if (this == obj) {

			return true;

		}

		if (!(obj instanceof EvMessageFilter)) {

			return false;

		}

		final EvMessageFilter other = (EvMessageFilter) obj;

		// Early exit only when both hashes are cached and differ; otherwise the fields decide.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {

			return false;

		}

		if (eventId != other.eventId) {

			return false;

		}

		if (!ruleSet.equals(other.ruleSet)) {

			return false;

		}

		return true;

	}



	@Override

	public String toString() {

		return store().toString();

	}



	public static final class Builder {



		public static Builder newInstance(final int eventId) {

			return new Builder(eventId);

		}



		public static Builder copyOf(final EvMessageFilter source) {

			return new Builder(source);

		}



		/**
		 * The event id is read first because the builder cannot be constructed without it; only
		 * then is the optional ruleset applied.
		 */
		public static Builder restore(final Store store) throws PbRestorationException {

			Arguments.checkNotNull(store, "store");

			final Optional<Integer> eventId = store.getValueInt(Values.EVENT_ID.getAddress());

			if (!eventId.isPresent()) {

				// This is the only failure path in restore: without an event id there is nothing
				// to build from, so restoration stops rather than inventing a value.
				throw PbRestorationException.newInstance("Event ID is missing.");

			}

			final Builder builder = newInstance(eventId.get());

			final Optional<Store> ruleSetStore = store.getStore(Stores.RULESET.getAddress());

			if (ruleSetStore.isPresent()) {

				// A ruleset store with missing entries still restores, falling back to OR and the
				// empty rule list.
				builder.setRuleSet(EvConditionRuleset.restore(ruleSetStore.get()));

			}

			return builder;

		}



		private int eventId;

		private Optional<EvConditionRuleset> ruleSet;



		/**
		 * The event id is the only required input; the ruleset starts empty.
		 */
		private Builder(final int eventId) {

			this.eventId = eventId;

			this.ruleSet = Optional.empty();

		}



		private Builder(final EvMessageFilter source) {

			Arguments.checkNotNull(source, "source");

			this.eventId = source.eventId;

			this.ruleSet = source.ruleSet;

		}



		public int getEventId() {

			return eventId;

		}



		public Builder setEventId(final int eventId) {

			Arguments.checkNotNull(eventId, "eventId");

			this.eventId = eventId;

			return this;

		}



		public Optional<EvConditionRuleset> getRuleSet() {

			return ruleSet;

		}



		public Builder setRuleSet(final Optional<EvConditionRuleset> ruleSet) {

			Arguments.checkNotNull(ruleSet, "ruleSet");

			this.ruleSet = ruleSet;

			return this;

		}



		public Builder setRuleSet(final EvConditionRuleset ruleSet) {

			return setRuleSet(Optional.of(ruleSet));

		}



		/**
		 * Builds a new filter from the current fields; the builder stays usable and can go on
		 * producing further filters.
		 */
		public EvMessageFilter build() {

			return new EvMessageFilter(this);

		}



		public Store store() {

			return build().store();

		}



		/**
		 * Hashes by building, so a builder's hash and equality match those of the filter it would
		 * produce.
		 */
		@Override

		public int hashCode() {

			return build().hashCode();

		}



		@Override

		public boolean equals(final Object obj) {

			if (this == obj) {

				return true;

			}

			if (!(obj instanceof Builder)) {

				return false;

			}

			final Builder other = (Builder) obj;

			return build().equals(other.build());

		}



		@Override

		public String toString() {

			return build().toString();

		}



	}



	private static enum Values implements StoreField {



		EVENT_ID("eventId");



		private final StoreAddress address;



		private Values(final String address) {

			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);

		}



		@Override

		public StoreAddress getAddress() {

			return address;

		}



	}



	/**
	 * restore looks up the same lowercase "ruleset" key that store writes, which differs in case
	 * from the ruleSet field name.
	 */
	private static enum Stores implements StoreField {



		RULESET("ruleset");



		private final StoreAddress address;



		private Stores(final String address) {

			Arguments.checkNotNull(address, "address");

			this.address = StoreAddress.newInstance(address);

		}



		@Override

		public StoreAddress getAddress() {

			return address;

		}



	}



}
