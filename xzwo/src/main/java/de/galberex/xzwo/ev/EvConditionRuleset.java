/*
 * Holds an immutable pair of a ruleset operator and a rule list, built through the nested Builder
 * and converted to and from a Store. A fresh Builder starts with OR and the empty rule list.
 * restore begins from such a builder and overrides only what it finds under the "operator" and
 * "rules" addresses, so a missing or unparsable entry keeps its default without any error. store
 * writes both entries, nesting the rule list's own store, and toString prints that store. The hash
 * is cached lazily and reused by equals as a quick rejection.
 */
package de.galberex.xzwo.ev;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class EvConditionRuleset {



	public static EvConditionRuleset getDefaultInstance() {

		return DEFAULT_INSTANCE;

	}



	public static EvConditionRuleset restore(final Store store) {

		return Builder.restore(store).build();

	}



	/**
	 * Built from an untouched Builder, so it holds OR and the empty rule list; a ruleset restored
	 * from an empty store is equal to it.
	 */
	private static final EvConditionRuleset DEFAULT_INSTANCE = new EvConditionRuleset(Builder.newInstance());



	private final EvConditionRulesetOperator operator;

	private final EvConditionRuleList rules;



	private EvConditionRuleset(final Builder builder) {

		Arguments.checkNotNull(builder, "builder");

		this.operator = builder.operator;

		this.rules = builder.rules;

	}



	public EvConditionRulesetOperator getOperator() {

		return operator;

	}



	public EvConditionRuleList getRules() {

		return rules;

	}



	public Store store() {

		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.OPERATOR.getAddress(), operator);

		storeBuilder.setStore(Stores.RULES.getAddress(), rules.store());

		return storeBuilder.build();

	}



	public Builder newBuilder() {

		return Builder.copyOf(this);

	}



	/**
	 * Cached hashCode, where 0 means not yet computed, so a ruleset whose hash really is 0
	 * recomputes it on every call; concurrent callers may each compute it, always getting the same
	 * value from the final fields.
	 */
	private int hash;



	@Override

	public int hashCode() {

		int result = hash;

		if (result == 0) {

			final int prime = 31;

			result = 1;

			result = prime * result + operator.hashCode();

			result = prime * result + rules.hashCode();

			hash = result;

		}

		return result;

	}



	@Override

	public boolean equals(final Object obj) {

		if (this == obj) {

			return true;

		}

		if (!(obj instanceof EvConditionRuleset)) {

			return false;

		}

		final EvConditionRuleset other = (EvConditionRuleset) obj;

		// Objects can be told apart here only when both hashes are already cached and differ; if
		// either side is still 0 the field comparisons below decide.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {

			return false;

		}

		if (!operator.equals(other.operator)) {

			return false;

		}

		if (!rules.equals(other.rules)) {

			return false;

		}

		return true;

	}



	@Override

	public String toString() {

		return store().toString();

	}



	public static final class Builder {



		public static Builder newInstance() {

			return new Builder();

		}



		public static Builder copyOf(final EvConditionRuleset source) {

			return new Builder(source);

		}



		public static Builder restore(final Store store) {

			Arguments.checkNotNull(store, "store");

			final Builder builder = newInstance();

			// The operator is read back as a string through fromString, so what store() writes for
			// it must be accepted by EvConditionRulesetOperator.fromString to survive a round
			// trip; otherwise the builder keeps OR.
			final Optional<EvConditionRulesetOperator> operator = EvConditionRulesetOperator.fromString(store.getValue(Values.OPERATOR.getAddress()));

			if (operator.isPresent()) {

				builder.setOperator(operator.get());

			}

			final Optional<Store> rulesStore = store.getStore(Stores.RULES.getAddress());

			if (rulesStore.isPresent()) {

				// Mirrors store(), which nests rules.store() under the same address, by handing
				// the nested store to EvConditionRuleList.restore.
				builder.setRules(EvConditionRuleList.restore(rulesStore.get()));

			}

			return builder;

		}



		private EvConditionRulesetOperator operator;

		private EvConditionRuleList rules;



		private Builder() {

			operator = EvConditionRulesetOperator.OR;

			rules = EvConditionRuleList.getEmptyInstance();

		}



		/**
		 * Starts from the source's field values so a caller can change one field and rebuild
		 * without touching the source ruleset.
		 */
		private Builder(final EvConditionRuleset source) {

			Arguments.checkNotNull(source, "source");

			this.operator = source.operator;

			this.rules = source.rules;

		}



		public EvConditionRulesetOperator getOperator() {

			return operator;

		}



		public Builder setOperator(final EvConditionRulesetOperator operator) {

			Arguments.checkNotNull(operator, "operator");

			this.operator = operator;

			return this;

		}



		public EvConditionRuleList getRules() {

			return rules;

		}



		public Builder setRules(final EvConditionRuleList rules) {

			Arguments.checkNotNull(rules, "rules");

			this.rules = rules;

			return this;

		}



		public EvConditionRuleset build() {

			return new EvConditionRuleset(this);

		}



		public Store store() {

			return build().store();

		}



		/**
		 * Builds a throwaway ruleset on each call, so builder hashing and equality follow field
		 * values; nothing is cached, so every call pays for a full build.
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



	/**
	 * Addresses of plain values in the store, kept apart from Stores, which names nested stores.
	 */
	private static enum Values implements StoreField {



		OPERATOR("operator");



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



	private static enum Stores implements StoreField {



		RULES("rules");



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
