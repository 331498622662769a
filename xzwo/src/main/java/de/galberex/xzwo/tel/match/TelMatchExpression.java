/*
 * Pairs a TelMatchExpressionOperator with a TelMatchList and converts the pair to and from a
 * Store. The Builder starts from the OR operator and TelMatchList's empty instance. build copies
 * the Builder's two references into an immutable expression. restore fills a fresh Builder from
 * whichever fields the Store holds, so any missing field keeps its default. Builder equality,
 * hashing and text all work through a freshly built expression.
 */
package de.galberex.xzwo.tel.match;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class TelMatchExpression {
	/**
	 * Built from a fresh Builder, so it holds OR and TelMatchList's empty instance.
	 */
	private static final TelMatchExpression DEFAULT_INSTANCE = new TelMatchExpression(Builder.newInstance());

	public static TelMatchExpression getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static TelMatchExpression restore(final Store store) {
		return Builder.restore(store).build();
	}

	private static enum Values implements StoreField {
		OPERATOR("operator");

		private final StoreAddress address;

		private Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private static enum Stores implements StoreField {
		MATCHES("matches");

		private final StoreAddress address;

		private Stores(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	private final TelMatchExpressionOperator operator;
	private final TelMatchList matches;
	/**
	 * Lazily cached hash code. Zero means the hash is not yet computed.
	 */
	private int hash;

	/**
	 * Takes the Builder's current references as they are. The Builder's setters reject null.
	 */
	private TelMatchExpression(final Builder builder) {
		checkNotNull(builder, "builder");
		this.operator = builder.operator;
		this.matches = builder.matches;
	}

	public TelMatchExpressionOperator getOperator() {
		return operator;
	}

	public TelMatchList getMatches() {
		return matches;
	}

	/**
	 * Writes the operator as a value and the list as a nested Store, under the operator and
	 * matches addresses that Builder.restore reads.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.OPERATOR.getAddress(), operator);
		storeBuilder.setStore(Stores.MATCHES.getAddress(), matches.store());
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			// Combines the two fields as 31 * (31 + operator hash) + matches hash, then caches the
			// result in hash.
			result = prime * result + operator.hashCode();
			result = prime * result + matches.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelMatchExpression)) {
			return false;
		}
		final TelMatchExpression other = (TelMatchExpression)obj;
		// When both sides have cached hashes that differ, the expressions cannot be equal, so the
		// field comparisons are skipped.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		if (!operator.equals(other.operator)) {
			return false;
		}
		if (!matches.equals(other.matches)) {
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

		public static Builder copyOf(final TelMatchExpression source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			checkNotNull(store, "store");
			final Builder builder = newInstance();
			// Only a present result is applied, so a missing operator string, or one that
			// fromString does not resolve, leaves the default OR in place.
			final Optional<TelMatchExpressionOperator> operator = TelMatchExpressionOperator.fromString(store.getValue(Values.OPERATOR.getAddress()));
			if (operator.isPresent()) {
				builder.setOperator(operator.get());
			}
			final Optional<Store> matchesStore = store.getStore(Stores.MATCHES.getAddress());
			if (matchesStore.isPresent()) {
				// A missing matches store keeps the empty list.
				builder.setMatches(TelMatchList.restore(matchesStore.get()));
			}
			return builder;
		}

		private TelMatchExpressionOperator operator;
		private TelMatchList matches;

		private Builder() {
			this.operator = TelMatchExpressionOperator.OR;
			this.matches = TelMatchList.getEmptyInstance();
		}

		/**
		 * Shares the source's list instance rather than copying it.
		 */
		private Builder(final TelMatchExpression source) {
			checkNotNull(source, "source");
			this.operator = source.operator;
			this.matches = source.matches;
		}

		public TelMatchExpressionOperator getOperator() {
			return operator;
		}

		public Builder setOperator(final TelMatchExpressionOperator operator) {
			checkNotNull(operator, "operator");
			this.operator = operator;
			return this;
		}

		public TelMatchList getMatches() {
			return matches;
		}

		public Builder setMatches(final TelMatchList matches) {
			checkNotNull(matches, "matches");
			this.matches = matches;
			return this;
		}

		public TelMatchExpression build() {
			return new TelMatchExpression(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds an expression on each call, so the value follows the Builder's current fields.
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
			final Builder other = (Builder)obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
