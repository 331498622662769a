/*
 * Immutable condition rule that pairs an operator with two string operands, made through the
 * nested Builder and persisted under three Store keys from the private Values enum. A new Builder
 * starts at CONTAINS with two empty operands. restore overrides only the entries it finds, and
 * every setter rejects null, so a built rule always has three non-null fields, which hashCode and
 * equals depend on. Unlike an optional field, all three values are written on every store, so a
 * stored rule restores to equal fields. The hash is computed lazily and cached, and Builder
 * equality, hashing and text all delegate to a freshly built rule.
 */
package de.galberex.xzwo.ev;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * A condition rule of an operator and two operands.
 *
 * @immutable
 */
public class EvConditionRule {

    /**
     * Built from a fresh Builder: operator CONTAINS and both operands empty.
     */
    private static final EvConditionRule DEFAULT_INSTANCE = EvConditionRule.Builder.newInstance().build();

    private final EvConditionRuleOperator operator;
    private final String operandA;
    private final String operandB;
    /**
     * Cache for hashCode; 0 means not yet computed.
     */
    private int hash;

    public static EvConditionRule getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static EvConditionRule restore(Store store) {
        return EvConditionRule.Builder.restore(store).build();
    }

    private EvConditionRule(Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        operator = builder.operator;
        operandA = builder.operandA;
        operandB = builder.operandB;
    }

    public EvConditionRuleOperator getOperator() {
        return operator;
    }

    public String getOperandA() {
        return operandA;
    }

    public String getOperandB() {
        return operandB;
    }

    @SuppressWarnings("deprecation")
    public Store store() {

        de.galberex.base.Store.Builder storeBuilder = Store.Builder.newInstance();

        // All three keys are always written; the operator is stored as the enum value and read
        // back through EvConditionRuleOperator.fromString.
        storeBuilder.setValue(Values.OPERATOR.getAddress(), operator);
        storeBuilder.setValue(Values.OPERAND_A.getAddress(), operandA);
        storeBuilder.setValue(Values.OPERAND_B.getAddress(), operandB);

        return storeBuilder.build();
    }

    public EvConditionRule.Builder newBuilder() {
        return EvConditionRule.Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        int result = hash;

        if (result == 0) {

            final int prime = 31;

            // Standard 31-based combination; because an empty string hashes to 0, the default
            // operands give 961 * (31 + operator hash), with int overflow wrapping.
            result = 1;
            result = prime * result + operator.hashCode();
            result = prime * result + operandA.hashCode();
            result = prime * result + operandB.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EvConditionRule)) {
            return false;
        }

        EvConditionRule other = (EvConditionRule) obj;

        // If both hashes are cached and differ, the rules cannot be equal; this skips the string
        // comparisons, which can be long.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }

        if (!operator.equals(other.operator)) {
            return false;
        }

        if (!operandA.equals(other.operandA)) {
            return false;
        }

        if (!operandB.equals(other.operandB)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // Shows the Store form, so the printed keys match the persisted ones.
        return store().toString();
    }

    public static final class Builder {

        public static EvConditionRule.Builder newInstance() {
            return new EvConditionRule.Builder();
        }

        public static EvConditionRule.Builder copyOf(EvConditionRule source) {
            return new EvConditionRule.Builder(source);
        }

        public static EvConditionRule.Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");

            EvConditionRule.Builder builder = newInstance();

            // A missing or unmatched operator entry leaves the default CONTAINS rather than
            // failing.
            Optional<EvConditionRuleOperator> operator =
                    EvConditionRuleOperator.fromString(store.getValue(Values.OPERATOR.getAddress()));
            if (operator.isPresent()) {
                builder.setOperator(operator.get());
            }

            // Absent operands stay empty strings, so a partial Store still builds a complete rule.
            Optional<String> operandA = store.getValue(Values.OPERAND_A.getAddress());
            if (operandA.isPresent()) {
                builder.setOperandA(operandA.get());
            }

            Optional<String> operandB = store.getValue(Values.OPERAND_B.getAddress());
            if (operandB.isPresent()) {
                builder.setOperandB(operandB.get());
            }

            return builder;
        }

        private EvConditionRuleOperator operator;
        private String operandA;
        private String operandB;

        private Builder() {

            operator = EvConditionRuleOperator.CONTAINS;
            operandA = "";
            operandB = "";
        }

        private Builder(EvConditionRule source) {

            // Copies the source's fields, which are already non-null because every path into the
            // rule guarantees it.
            Arguments.checkNotNull(source, "source");

            operator = source.operator;
            operandA = source.operandA;
            operandB = source.operandB;
        }

        public EvConditionRuleOperator getOperator() {
            return operator;
        }

        public EvConditionRule.Builder setOperator(EvConditionRuleOperator operator) {

            // The null check here keeps the non-null invariant that hashCode and equals rely on;
            // the operand setters do the same.
            Arguments.checkNotNull(operator, "operator");

            this.operator = operator;

            return this;
        }

        public String getOperandA() {
            return operandA;
        }

        public EvConditionRule.Builder setOperandA(String operandA) {

            Arguments.checkNotNull(operandA, "operandA");

            this.operandA = operandA;

            return this;
        }

        public String getOperandB() {
            return operandB;
        }

        public EvConditionRule.Builder setOperandB(String operandB) {

            Arguments.checkNotNull(operandB, "operandB");

            this.operandB = operandB;

            return this;
        }

        public EvConditionRule build() {
            return new EvConditionRule(this);
        }

        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Builds a rule per call, so the value tracks the builder's current fields and changes
            // after any setter call.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {

            if (this == obj) {
                return true;
            }
            if (!(obj instanceof EvConditionRule.Builder)) {
                return false;
            }

            EvConditionRule.Builder other = (EvConditionRule.Builder) obj;

            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Store keys for the three fields, shared by store() and Builder.restore so both sides use the
     * same names.
     */
    private enum Values implements StoreField {

        OPERATOR("operator"),
        OPERAND_A("operandA"),
        OPERAND_B("operandB");

        private final StoreAddress address;

        Values(String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
