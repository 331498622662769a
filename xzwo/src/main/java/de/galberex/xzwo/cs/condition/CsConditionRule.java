/*
 * Holds one immutable condition rule made of an operator and up to two optional operands, and
 * converts it to and from a Store tree. Instances come only from the nested Builder: newInstance
 * starts from BOOL_NEQ with no operands, copyOf seeds from an existing rule, and restore fills a
 * builder from a Store. store() writes the operator as a flat value and each present operand as a
 * nested store, and restore reads the same addresses back, so both sides must keep using the
 * Values and Stores enums.
 */
package de.galberex.xzwo.cs.condition;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class CsConditionRule {

	/**
	 * Address of the operator entry, kept apart from Stores because it is written with setValue
	 * and read with getValue rather than as a nested store.
	 */
	private static enum Values implements StoreField {

		OPERATOR("operator"),
		;

		Values(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;

	}

	/**
	 * Addresses of the nested operand stores, written with setStore and read back with getStore.
	 */
	private static enum Stores implements StoreField {

		OPERAND_A("operandA"),
		OPERAND_B("operandB"),
		;

		Stores(final String address) {
			checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}

		private final StoreAddress address;

	}

	public static CsConditionRule getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	/**
	 * Goes through Builder.restore, so entries missing from the store keep the builder defaults.
	 */
	public static CsConditionRule restore(final Store store) {
		return Builder.restore(store).build();
	}

	private CsConditionRule(final Builder builder) {
		super();
		checkNotNull(builder, "builder");
		operator = builder.operator;
		operandA = builder.operandA;
		operandB = builder.operandB;
	}

	public CsConditionRuleOperator getOperator() {
		return operator;
	}

	public Optional<CsConditionRuleOperand> getOperandA() {
		return operandA;
	}

	public Optional<CsConditionRuleOperand> getOperandB() {
		return operandB;
	}

	/**
	 * Absent operands are left out entirely rather than written empty, which is why restore turns
	 * a missing operand store into Optional.empty().
	 */
	public Store store() {
		final Store.Builder storeBuilder;
		storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.OPERATOR.getAddress(), operator);
		if (operandA.isPresent())
			storeBuilder.setStore(Stores.OPERAND_A.getAddress(), operandA.get().store());
		if (operandB.isPresent())
			storeBuilder.setStore(Stores.OPERAND_B.getAddress(), operandB.get().store());
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	/**
	 * Computed once and cached in the non-final hash field, with zero meaning not yet computed; a
	 * rule whose hash really is zero recomputes it on every call, always with the same result.
	 */
	@Override
	public int hashCode() {
		int result;
		result = hash;
		if (result == 0) {
			final int prime;
			prime = 31;
			result = 1;
			result = prime * result + operator.hashCode();
			result = prime * result + operandA.hashCode();
			result = prime * result + operandB.hashCode();
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CsConditionRule))
			return false;
		final CsConditionRule other;
		other = (CsConditionRule) obj;
		// Cheap early exit: differing hashes prove inequality only when both sides have already
		// cached one, since an uncomputed hash of zero must not be compared.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
			return false;
		if (!operator.equals(other.operator))
			return false;
		if (!operandA.equals(other.operandA))
			return false;
		if (!operandB.equals(other.operandB))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return store().toString();
	}

	/**
	 * Built from an untouched Builder, so it holds BOOL_NEQ and two empty operands.
	 */
	private static final CsConditionRule DEFAULT_INSTANCE;

	static {
		DEFAULT_INSTANCE = new CsConditionRule(
			Builder.newInstance()
		);
	}

	private final CsConditionRuleOperator operator;
	private final Optional<CsConditionRuleOperand> operandA;
	private final Optional<CsConditionRuleOperand> operandB;

	/**
	 * Not final because hashCode fills it on first use; it depends only on the three final fields,
	 * so a recomputed value always matches.
	 */
	private int hash;

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final CsConditionRule source) {
			return new Builder(source);
		}

		/**
		 * Each part is optional: if the operator entry is missing or fromString yields empty, the
		 * builder keeps BOOL_NEQ, and an operand whose store is absent stays empty. Present
		 * operands are restored recursively through CsConditionRuleOperand.restore.
		 */
		public static Builder restore(final Store store) {
			final Builder builder;
			final Optional<CsConditionRuleOperator> operator;
			final Optional<Store> operandAStore;
			final Optional<Store> operandBStore;
			checkNotNull(store, "store");
			builder = newInstance();
			operator = CsConditionRuleOperator.fromString(
				store.getValue(Values.OPERATOR.getAddress())
			);
			if (operator.isPresent())
				builder.setOperator(operator.get());
			operandAStore = store.getStore(Stores.OPERAND_A.getAddress());
			if (operandAStore.isPresent())
				builder.setOperandA(CsConditionRuleOperand.restore(operandAStore.get()));
			operandBStore = store.getStore(Stores.OPERAND_B.getAddress());
			if (operandBStore.isPresent())
				builder.setOperandB(CsConditionRuleOperand.restore(operandBStore.get()));
			return builder;
		}

		/**
		 * These defaults are what getDefaultInstance holds and what restore keeps for any entry it
		 * does not find.
		 */
		private Builder() {
			super();
			operator = CsConditionRuleOperator.BOOL_NEQ;
			operandA = Optional.empty();
			operandB = Optional.empty();
		}

		/**
		 * Copies the field references; later setter calls replace the builder's fields and leave
		 * the source rule unchanged.
		 */
		private Builder(final CsConditionRule source) {
			super();
			checkNotNull(source, "source");
			operator = source.operator;
			operandA = source.operandA;
			operandB = source.operandB;
		}

		public CsConditionRuleOperator getOperator() {
			return operator;
		}

		/**
		 * Null is rejected, so a rule's operator is never null, which hashCode and equals rely on.
		 */
		public Builder setOperator(final CsConditionRuleOperator operator) {
			checkNotNull(operator, "operator");
			this.operator = operator;
			return this;
		}

		public Optional<CsConditionRuleOperand> getOperandA() {
			return operandA;
		}

		public Builder setOperandA(final Optional<CsConditionRuleOperand> operandA) {
			checkNotNull(operandA, "operandA");
			this.operandA = operandA;
			return this;
		}

		/**
		 * Always makes the operand present; to clear it, pass Optional.empty() to the other
		 * overload.
		 */
		public Builder setOperandA(final CsConditionRuleOperand operandA) {
			return setOperandA(Optional.of(operandA));
		}

		public Optional<CsConditionRuleOperand> getOperandB() {
			return operandB;
		}

		public Builder setOperandB(final Optional<CsConditionRuleOperand> operandB) {
			checkNotNull(operandB, "operandB");
			this.operandB = operandB;
			return this;
		}

		public Builder setOperandB(final CsConditionRuleOperand operandB) {
			return setOperandB(Optional.of(operandB));
		}

		public CsConditionRule build() {
			return new CsConditionRule(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a fresh rule on every call, so the value follows the builder's current fields and
		 * changes after any setter call.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Builder))
				return false;
			final Builder other;
			other = (Builder) obj;
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}

		private CsConditionRuleOperator operator;
		private Optional<CsConditionRuleOperand> operandA;
		private Optional<CsConditionRuleOperand> operandB;

	}

}
