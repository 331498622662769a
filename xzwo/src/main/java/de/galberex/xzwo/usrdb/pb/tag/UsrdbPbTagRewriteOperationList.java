/*
 * Immutable list of tag-rewrite operations with Store and JSON conversion and lookup by tag or
 * column. Instances come from copyOf, from the nested Builder, or from restore, which turns each
 * sub-store of the given Store into one operation and skips any that throw PbRestorationException.
 * Equality ignores order: two lists are equal when they have the same size and each operation of
 * one has an equal operation with the same tag in the other. hashCode sums the element hashes to
 * match. The Builder adds removeByTag for dropping an operation by its tag.
 */
package de.galberex.xzwo.usrdb.pb.tag;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.pb.tag.PbTag;
import de.galberex.xzwo.usrdb.UsrdbMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class UsrdbPbTagRewriteOperationList extends BaseArrayList<UsrdbPbTagRewriteOperation, UsrdbPbTagRewriteOperationList.Builder, UsrdbPbTagRewriteOperationList>
{
	/**
	 * Shared empty list; copyOf returns it for empty input instead of allocating.
	 */
	private static final UsrdbPbTagRewriteOperationList EMPTY_INSTANCE = new UsrdbPbTagRewriteOperationList(ImmutableList.<UsrdbPbTagRewriteOperation> of());

	public final static UsrdbPbTagRewriteOperationList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public final static UsrdbPbTagRewriteOperationList copyOf(final Collection<UsrdbPbTagRewriteOperation> collection)
	{
		Arguments.checkNotNull(collection, "collection");

		if (collection.isEmpty()) { return getEmptyInstance(); }
		else { return new UsrdbPbTagRewriteOperationList(ImmutableList.copyOf(collection)); }
	}

	public final static UsrdbPbTagRewriteOperationList restore(final Store store, final UsrdbMarker usrdbMarker) {
		return Builder.restore(store, usrdbMarker).build();
	}

	private UsrdbPbTagRewriteOperationList(final ImmutableList<UsrdbPbTagRewriteOperation> list) {
		super(list);
	}

	public Store store()
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		int idx = 0;
		for (final UsrdbPbTagRewriteOperation operation : list)
		{
			// Each operation goes into its own sub-store, whose address is built from its position
			// and the list size; restore turns each of these sub-stores back into an operation.
			storeBuilder.setStore(StoreAddress.fromIndex(idx++, size()), operation.store());
		}

		return storeBuilder.build();
	}

	public JsonArray toJson()
	{
		final JsonArray.Builder jsonBuilder = JsonArray.Builder.newInstance();

		int idx = 0;
		for (final UsrdbPbTagRewriteOperation operation : this)
		{
			// JSON keeps list order: operation i becomes array element i.
			jsonBuilder.setObject(idx++, operation.toJson());
		}

		return jsonBuilder.build();
	}

	/**
	 * Linear scan that returns the first operation whose tag or column equals the argument, or
	 * empty when none does.
	 */
	public Optional<UsrdbPbTagRewriteOperation> getByTag(final UsrdbPbTagOrColumn tag)
	{
		Arguments.checkNotNull(tag, "tag");

		for (final UsrdbPbTagRewriteOperation op : this)
		{
			if (op.getTagOrColumn().equals(tag)) { return Optional.of(op); }
		}

		return Optional.empty();
	}

	public boolean containsTag(final PbTag tag) {
		return containsTag(UsrdbPbTagOrColumn.newInstance(tag));
	}

	public boolean containsTag(final UsrdbPbTagOrColumn tag)
	{
		Arguments.checkNotNull(tag, "tag");

		for (final UsrdbPbTagRewriteOperation operation : list)
		{
			if (operation.getTagOrColumn().equals(tag)) { return true; }
		}

		return false;
	}

	/**
	 * Collects the tag or column of each operation into a UsrdbPbTagSet, in list order.
	 */
	public UsrdbPbTagSet getTeltTags()
	{
		final UsrdbPbTagSet.Builder setBuilder = UsrdbPbTagSet.Builder.newInstance();

		for (final UsrdbPbTagRewriteOperation operation : list)
		{
			setBuilder.add(operation.getTagOrColumn());
		}

		return setBuilder.build();
	}

	@Override
	public boolean equals(final Object otherObj)
	{
		// A null argument fails the instanceof test and returns false.
		if (!(otherObj instanceof UsrdbPbTagRewriteOperationList)) { return false; }
		final UsrdbPbTagRewriteOperationList other = (UsrdbPbTagRewriteOperationList) otherObj;

		// Sizes must match first; otherwise a shorter list whose tags all appear in a longer one
		// would pass the loop below.
		if (size() != other.size()) { return false; }

		for (final UsrdbPbTagRewriteOperation operation : this)
		{
			// Each operation is matched by tag, not by position, so [a, b] equals [b, a]; for a
			// tag that appears more than once, only its first match in the other list is compared.
			final Optional<UsrdbPbTagRewriteOperation> otherOperation = other.getByTag(operation.getTagOrColumn());

			if (!otherOperation.isPresent() || !otherOperation.get().equals(operation)) { return false; }
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Order-insensitive like equals, so lists equal by tag also hash alike.
		int result = 0;

		for (final UsrdbPbTagRewriteOperation operation : list)
		{
			result += operation.hashCode();
		}

		return result;
	}

	@Override
	public UsrdbPbTagRewriteOperation[] toArray() {
		return list.toArray(new UsrdbPbTagRewriteOperation[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected UsrdbPbTagRewriteOperationList copyOfImpl(final List<UsrdbPbTagRewriteOperation> list) {
		// Unlike copyOf, this always allocates a new list, even for empty input.
		return new UsrdbPbTagRewriteOperationList(ImmutableList.copyOf(list));
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableList<UsrdbPbTagRewriteOperation> list) {
		return new Builder(list);
	}

	//
	// builder
	//

	public final static class Builder extends BaseArrayList.Builder<UsrdbPbTagRewriteOperation, UsrdbPbTagRewriteOperationList, Builder>
	{
		public final static Builder newInstance() {
			return new Builder();
		}

		public final static Builder newInstance(final int initialCapacity) {
			return new Builder(initialCapacity);
		}

		public final static Builder copyOf(final Collection<UsrdbPbTagRewriteOperation> collection) {
			return new Builder(collection);
		}

		public final static Builder copyOf(final UsrdbPbTagRewriteOperationList source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store, final UsrdbMarker usrdbMarker)
		{
			Arguments.checkNotNull(store, "store");

			final Builder builder;
			// Capacity is the number of sub-stores, the most operations that can be restored.
			builder = newInstance(store.stores().size());

			for (final Store operationStore : store.stores())
			{
				try
				{
					// Each sub-store is restored on its own, so one bad entry does not affect the
					// others.
					builder.add(UsrdbPbTagRewriteOperation.restore(operationStore, usrdbMarker));
				}
				catch (final PbRestorationException e)
				{
					// operations that cannot be restored are skipped
				}
			}

			return builder;
		}


		private Builder() {}

		private Builder(final int initialCapacity) {
			super(initialCapacity);
		}

		private Builder(final Collection<UsrdbPbTagRewriteOperation> collection) {
			super(collection);
		}

		private Builder(final UsrdbPbTagRewriteOperationList source) {
			super(source);
		}

		@Override
		public UsrdbPbTagRewriteOperation[] toArray() {
			return list.toArray(new UsrdbPbTagRewriteOperation[size()]);
		}


		public Store store() {
			return build().store();
		}

		/**
		 * Removes only the first operation with the given tag; later ones with the same tag stay.
		 * Nothing happens when no operation matches.
		 */
		public void removeByTag(final UsrdbPbTagOrColumn tag)
		{
			Arguments.checkNotNull(tag, "tag");

			UsrdbPbTagRewriteOperation operationToRemove = null;

			for (final UsrdbPbTagRewriteOperation operation : list)
			{
				if (operation.getTagOrColumn().equals(tag))
				{
					operationToRemove = operation;
					break;
				}
			}

			if (operationToRemove != null)
			{
				// The match is found first and removed after the loop, so the list is not modified
				// while it is being iterated.
				remove(operationToRemove);
			}
		}

		@Override
		protected Builder copyOfImpl(final List<UsrdbPbTagRewriteOperation> list) {
			return Builder.copyOf(list);
		}

		@Override
		protected UsrdbPbTagRewriteOperationList copyToListImpl(final ArrayList<UsrdbPbTagRewriteOperation> list) {
			// Goes through the list's copyOf, so an empty builder yields the shared empty
			// instance.
			return UsrdbPbTagRewriteOperationList.copyOf(list);
		}
	}

}
