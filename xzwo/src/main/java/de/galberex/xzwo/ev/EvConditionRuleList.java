/*
 * Immutable ordered list of condition rules on top of BaseArrayList, backed by a Guava
 * ImmutableList and paired with a mutable Builder. store() writes each rule's own Store as a
 * nested store at an index address, and Builder.restore rebuilds one rule per nested store, in the
 * order store.stores() yields them. Empty inputs to copyOf share one empty instance. The protected
 * copyOfImpl, copyToBuilderImpl and copyToListImpl overrides let the generic base create the
 * concrete list and builder types during conversions.
 */
package de.galberex.xzwo.ev;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of condition rules.
 *
 * @immutable
 */
public final class EvConditionRuleList
        extends BaseArrayList<EvConditionRule, EvConditionRuleList.Builder, EvConditionRuleList> {

    /**
     * Shared empty list, returned for empty input by copyOf and, through it, by Builder.build
     * paths that reach copyToListImpl.
     */
    private static final EvConditionRuleList EMPTY_INSTANCE = new EvConditionRuleList(ImmutableList.of());

    public static EvConditionRuleList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static EvConditionRuleList copyOf(Collection<EvConditionRule> collection) {

        Arguments.checkNotNull(collection, "collection");

        // Empty input reuses the shared instance instead of allocating; ImmutableList.copyOf
        // throws on null elements, so the list never holds null.
        return collection.isEmpty() ? getEmptyInstance() : new EvConditionRuleList(ImmutableList.copyOf(collection));
    }

    public static EvConditionRuleList restore(Store store) {
        return EvConditionRuleList.Builder.restore(store).build();
    }

    private EvConditionRuleList(ImmutableList<EvConditionRule> list) {
        super(list);
    }

    @SuppressWarnings("deprecation")
    public Store store() {

        de.galberex.base.Store.Builder storeBuilder = Store.Builder.newInstance();

        int index = 0;

        for (EvConditionRule item : list) {

            // The post-increment starts addresses at 0, and the list size is passed with each
            // index; three rules go to indices 0, 1 and 2, each paired with size 3.
            storeBuilder.setStore(
                    StoreAddress.fromIndex(
                            index++, size()), item.store());
        }

        return storeBuilder.build();
    }

    @Override
    public EvConditionRule[] toArray() {

        // Passes a presized array so toArray fills it directly instead of allocating a second one.
        return list.toArray(new EvConditionRule[size()]);
    }

    @Override
    public String toString() {
        return store().toString();
    }

    @Override
    protected EvConditionRuleList copyOfImpl(List<EvConditionRule> list) {
        // Unlike copyOf, this always makes a new list even for empty input.
        return new EvConditionRuleList(ImmutableList.copyOf(list));
    }

    @Override
    protected EvConditionRuleList.Builder copyToBuilderImpl(ImmutableList<EvConditionRule> list) {
        return new EvConditionRuleList.Builder(list);
    }

    public static final class Builder
            extends BaseArrayList.Builder<EvConditionRule, EvConditionRuleList, EvConditionRuleList.Builder> {

        public static EvConditionRuleList.Builder newInstance() {
            return new EvConditionRuleList.Builder();
        }

        public static EvConditionRuleList.Builder newInstance(int initialCapacity) {
            return new EvConditionRuleList.Builder(initialCapacity);
        }

        public static EvConditionRuleList.Builder copyOf(Collection<EvConditionRule> collection) {
            return new EvConditionRuleList.Builder(collection);
        }

        public static EvConditionRuleList.Builder copyOf(EvConditionRuleList source) {
            return new EvConditionRuleList.Builder(source);
        }

        public static EvConditionRuleList.Builder restore(Store store) {

            Arguments.checkNotNull(store, "store");

            // Presizes the builder to the number of nested stores; each nested store becomes one
            // rule through EvConditionRule.restore, which fills in defaults for missing keys.
            EvConditionRuleList.Builder builder = newInstance(store.stores().size());

            for (Store itemStore : store.stores()) {
                builder.add(EvConditionRule.restore(itemStore));
            }

            return builder;
        }

        private Builder() {
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<EvConditionRule> collection) {
            super(collection);
        }

        private Builder(EvConditionRuleList source) {
            super(source);
        }

        @Override
        public EvConditionRule[] toArray() {
            return list.toArray(new EvConditionRule[size()]);
        }

        public Store store() {
            return build().store();
        }

        @Override
        protected EvConditionRuleList.Builder copyOfImpl(List<EvConditionRule> list) {
            return EvConditionRuleList.Builder.copyOf(list);
        }

        @Override
        protected EvConditionRuleList copyToListImpl(ArrayList<EvConditionRule> list) {
            // Goes through copyOf, so an empty builder turns into the shared empty instance.
            return EvConditionRuleList.copyOf(list);
        }
    }
}
