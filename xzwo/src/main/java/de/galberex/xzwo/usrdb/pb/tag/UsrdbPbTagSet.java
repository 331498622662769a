/*
 * Wraps an immutable sorted set of UsrdbPbTagOrColumn elements, ordered by that class's compareTo,
 * and pairs it with a Builder backed by a TreeSet. The two protected hooks give the base class a
 * new set or a new builder over the given elements. The builder turns its contents back into a set
 * through copyOf, so an empty build yields the shared empty instance.
 */
package de.galberex.xzwo.usrdb.pb.tag;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A sorted and immutable set of tags and column tokens; tags sort before columns.
 */
public final class UsrdbPbTagSet extends BaseTreeSet<UsrdbPbTagOrColumn, UsrdbPbTagSet.Builder, UsrdbPbTagSet>
{
	private final static UsrdbPbTagSet EMPTY_INSTANCE = new UsrdbPbTagSet(ImmutableSortedSet.<UsrdbPbTagOrColumn> of());

	public final static UsrdbPbTagSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	public final static UsrdbPbTagSet copyOf(final Collection<UsrdbPbTagOrColumn> collection)
	{
		Arguments.checkNotNull(collection, "collection");

		// An empty input returns the shared instance instead of a new one; otherwise
		// ImmutableSortedSet.copyOf sorts the elements and keeps only one of any that compare as
		// 0.
		if (collection.isEmpty()) { return getEmptyInstance(); }
		else { return new UsrdbPbTagSet(ImmutableSortedSet.copyOf(collection)); }
	}

	private UsrdbPbTagSet(final ImmutableSortedSet<UsrdbPbTagOrColumn> set) {
		super(set);
	}

	@Override
	public UsrdbPbTagOrColumn[] toArray() {
		return set.toArray(new UsrdbPbTagOrColumn[size()]);
	}

	/**
	 * The elements' text forms in sorted order, separated by commas.
	 */
	@Override
	public String toString()
	{
		final StringBuilder result = new StringBuilder();

		for (final UsrdbPbTagOrColumn element : set)
		{
			// A comma goes only between elements: a tag followed by a column gives "tag,column",
			// and an empty set gives the empty string.
			if (result.length() > 0) { result.append(','); }
			result.append(element.toString());
		}

		return result.toString();
	}

	@Override
	protected UsrdbPbTagSet copyOfImpl(final ImmutableSortedSet<UsrdbPbTagOrColumn> set) {
		return new UsrdbPbTagSet(set);
	}

	@Override
	protected Builder copyToBuilderImpl(final ImmutableSortedSet<UsrdbPbTagOrColumn> set) {
		return new Builder(set);
	}

	//
	// builder
	//

	public final static class Builder extends BaseTreeSet.Builder<UsrdbPbTagOrColumn, UsrdbPbTagSet, Builder>
	{
		public final static Builder newInstance() {
			return new Builder();
		}

		private Builder() {}

		private Builder(final SortedSet<UsrdbPbTagOrColumn> source) {
			super(source);
		}

		@Override
		public UsrdbPbTagOrColumn[] toArray() {
			return set.toArray(new UsrdbPbTagOrColumn[size()]);
		}

		@Override
		protected UsrdbPbTagSet copyOfImpl(final TreeSet<UsrdbPbTagOrColumn> set) {
			return UsrdbPbTagSet.copyOf(set);
		}
	}
}
