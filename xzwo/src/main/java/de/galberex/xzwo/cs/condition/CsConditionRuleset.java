/*
 * Holds an immutable pair of a logic operator and a rule list, created only through the nested
 * Builder and converted to and from a Store under the keys "operator" and "rules". restore runs
 * Store to Builder.restore to build, store runs the other way, and newBuilder copies both fields
 * into a builder for edits. Missing entries fall back to the builder defaults, AND and the empty
 * rule list. The hash code is computed lazily and cached in a non-final field, which equals also
 * reads to reject mismatches early.
 */
package de.galberex.xzwo.cs.condition;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Defines a ruleset with multiple rules and logic operator for a conditional script
 */
public final class CsConditionRuleset {

    /**
     * Built from an untouched builder, so it carries AND and the empty rule list;
     * getDefaultInstance hands out this same object on every call.
     */
    private static final CsConditionRuleset DEFAULT_INSTANCE = new CsConditionRuleset(Builder.newInstance());

    public static CsConditionRuleset getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * A null store fails in Builder.restore; absent keys leave the builder defaults in place.
     */
    public static CsConditionRuleset restore(final Store store) {
        return Builder.restore(store).build();
    }

    private final CsConditionRulesetOperator operator;
    private final CsConditionRuleList rules;
    private int hash;

    /**
     * Copies the builder's references, so later builder changes do not reach an instance already
     * built. Neither field can be null, because the builder starts with non-null defaults and its
     * setters reject null.
     */
    private CsConditionRuleset(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.operator = builder.operator;
        this.rules = builder.rules;
    }

    /**
     * Operator to connect rules. Is {@code AND} by default.
     */
    public CsConditionRulesetOperator getOperator() {
        return this.operator;
    }

    /**
     * The rules that are connected with the operator.
     */
    public CsConditionRuleList getRules() {
        return this.rules;
    }

    /**
     * Writes both fields every time, defaults included, so the output always has an operator value
     * and a rules sub-store; the rule list produces its own nested store.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.OPERATOR.getAddress(), this.operator);
        storeBuilder.setStore(Stores.RULES.getAddress(), this.rules.store());
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a result that happens to be 0 is recomputed on each call
        // instead of being cached. Each thread that computes it gets the same value from the final
        // fields.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + this.operator.hashCode();
            result = prime * result + this.rules.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CsConditionRuleset)) {
            return false;
        }
        final CsConditionRuleset other = (CsConditionRuleset) obj;
        // Differing hashes prove inequality only when both sides have already cached one; an
        // uncached side (0) skips this shortcut and falls through to field comparison.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        if (!this.operator.equals(other.operator)) {
            return false;
        }
        if (!this.rules.equals(other.rules)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.store().toString();
    }

    /**
     * Builder to create instances of {@link CsConditionRuleset}
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final CsConditionRuleset source) {
            return new Builder(source);
        }

        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = Builder.newInstance();
            // When fromString yields an empty Optional, the builder keeps its default AND.
            final Optional<CsConditionRulesetOperator> operator = CsConditionRulesetOperator.fromString(store.getValue(Values.OPERATOR.getAddress()));
            if (operator.isPresent()) {
                builder.setOperator(operator.get());
            }
            // A store without the rules sub-store keeps the empty rule list instead of failing.
            final Optional<Store> rulesStore = store.getStore(Stores.RULES.getAddress());
            if (rulesStore.isPresent()) {
                builder.setRules(CsConditionRuleList.restore(rulesStore.get()));
            }
            return builder;
        }

        /**
         * Defaults used by newInstance, and through it by DEFAULT_INSTANCE and by restore for
         * missing keys.
         */
        private CsConditionRulesetOperator operator = CsConditionRulesetOperator.AND;
        private CsConditionRuleList rules = CsConditionRuleList.getEmptyInstance();

        private Builder() {
        }

        /**
         * Takes the source's operator and rule list references; the setters replace them and leave
         * the source unchanged.
         */
        private Builder(final CsConditionRuleset source) {
            Arguments.checkNotNull(source, "source");
            this.operator = source.operator;
            this.rules = source.rules;
        }

        /**
         * Operator to connect rules. Is {@code AND} by default.
         */
        public CsConditionRulesetOperator getOperator() {
            return this.operator;
        }

        /**
         * Operator to connect rules. Is {@code AND} by default.
         * <p>
         * May not be {@code null}.
         */
        public Builder setOperator(final CsConditionRulesetOperator operator) {
            Arguments.checkNotNull(operator, "operator");
            this.operator = operator;
            return this;
        }

        /**
         * The rules that are connected with the operator.
         */
        public CsConditionRuleList getRules() {
            return this.rules;
        }

        /**
         * The rules that are connected with the operator.
         * <p>
         * May not be {@code null}.
         */
        public Builder setRules(final CsConditionRuleList rules) {
            Arguments.checkNotNull(rules, "rules");
            this.rules = rules;
            return this;
        }

        public CsConditionRuleset build() {
            return new CsConditionRuleset(this);
        }

        /**
         * store, hashCode, equals and toString on the builder each build a fresh instance first,
         * so they reflect the current builder state and no hash is cached here.
         */
        public Store store() {
            return this.build().store();
        }

        @Override
        public int hashCode() {
            return this.build().hashCode();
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
            // Two builders are equal when the rulesets they build have the same operator and equal
            // rule lists.
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Address for the flat operator value; store and Builder.restore use the same constant, which
     * keeps the written and read keys in step.
     */
    private enum Values implements StoreField {
        OPERATOR("operator");

        private final StoreAddress address;

        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }

    /**
     * Address for the nested rules store, read with getStore and written with setStore.
     */
    private enum Stores implements StoreField {
        RULES("rules");

        private final StoreAddress address;

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }
    }
}
