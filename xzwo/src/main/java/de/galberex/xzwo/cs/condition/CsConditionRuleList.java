/*
 * Keeps an immutable, ordered list of condition rules on top of BaseArrayList and writes it to and
 * reads it from a Store whose nested stores are the rules in order. The list and its Builder
 * convert into each other through the copyOfImpl, copyToBuilderImpl and copyToListImpl hooks, and
 * every shown path to an empty list ends at the shared EMPTY_INSTANCE.
 */
package de.galberex.xzwo.cs.condition;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class CsConditionRuleList extends BaseArrayList<
	CsConditionRule,
	CsConditionRuleList.Builder,
	CsConditionRuleList
> {

	public static CsConditionRuleList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * An empty collection returns the shared empty instance instead of a new object; a non-empty
	 * one is copied with ImmutableList.copyOf, which throws NullPointerException on a null
	 * element.
	 */
	public static CsConditionRuleList copyOf(final Collection<CsConditionRule> collection) {
		checkNotNull(collection, "collection");
		if (collection.isEmpty())
			return getEmptyInstance();
		return new CsConditionRuleList(
			ImmutableList.copyOf(collection)
		);
	}

	public static CsConditionRuleList restore(final Store store) {
		return Builder.restore(store).build();
	}

	private CsConditionRuleList(final ImmutableList<CsConditionRule> list) {
		super(list);
	}

	/**
	 * Each rule goes under an address made from its position and the list size, so a list of three
	 * rules uses indexes 0, 1 and 2 in iteration order.
	 */
	public Store store() {
		final Store.Builder storeBuilder;
		int index;
		index = 0;
		storeBuilder = Store.Builder.newInstance();
		for (final CsConditionRule csConditionRule: list)
			storeBuilder.setStore(
				StoreAddress.fromIndex(index++, size()),
				csConditionRule.store()
			);
		return storeBuilder.build();
	}

	@Override
	public CsConditionRule[] toArray() {
		return list.toArray(new CsConditionRule[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected CsConditionRuleList copyOfImpl(final List<CsConditionRule> list) {
		return new CsConditionRuleList(
			ImmutableList.copyOf(list)
		);
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableList<CsConditionRule> list) {
		return new Builder(list);
	}

	private static final CsConditionRuleList EMPTY_INSTANCE;

	static {
		EMPTY_INSTANCE = new CsConditionRuleList(
			ImmutableList.<CsConditionRule>of()
		);
	}

	public static final class Builder extends BaseArrayList.Builder<
		CsConditionRule,
		CsConditionRuleList,
		Builder
	> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public static Builder copyOf(final Collection<CsConditionRule> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(final CsConditionRuleList source) {
			return new Builder(source);
		}

		/**
		 * Capacity comes from the number of nested stores; the addresses they were saved under are
		 * never read, so the restored order is simply the iteration order of store.stores().
		 */
		public static Builder restore(final Store store) {
			final Builder builder;
			Iterator<Store> iterator;
			checkNotNull(store, "store");
			builder = newInstance(store.stores().size());
			for (iterator = store.stores().iterator(); iterator.hasNext(); builder.add(
				CsConditionRule.restore(iterator.next())
			));
			return builder;
		}

		private Builder() {
			super();
		}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<CsConditionRule> collection) {
			super(collection);
		}

		private Builder(final CsConditionRuleList source) {
			super(source);
		}

		@Override
		public CsConditionRule[] toArray() {
			return list.toArray(new CsConditionRule[size()]);
		}

		public Store store() {
			// Builds the immutable list first and writes that, so the store always matches what
			// build() returns.
			return ((CsConditionRuleList)build()).store();
		}

		@Override
		protected Builder copyOfImpl(final List<CsConditionRule> list) {
			return copyOf(list);
		}

		@Override
		protected CsConditionRuleList copyToListImpl(final ArrayList<CsConditionRule> list) {
			return CsConditionRuleList.copyOf(list);
		}

	}

}
