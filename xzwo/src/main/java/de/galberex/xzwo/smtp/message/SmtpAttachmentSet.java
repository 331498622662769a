/*
 * An immutable set of attachment options built on BaseTreeSet over a Guava ImmutableSortedSet,
 * with a nested Builder for changes. Empty inputs map to one shared empty instance. The copyOfImpl
 * and copyToBuilderImpl overrides let the base class create sets and builders of this type. store
 * writes each element under an index address, and Builder.restore rebuilds a set from the
 * sub-stores of a Store.
 */
package de.galberex.xzwo.smtp.message;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

public final class SmtpAttachmentSet
		extends
		BaseTreeSet<SmtpAttachmentOptions, SmtpAttachmentSet.Builder, SmtpAttachmentSet> {
	private static final SmtpAttachmentSet EMPTY_INSTANCE = new SmtpAttachmentSet(
			ImmutableSortedSet.of());

	public static SmtpAttachmentSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * An empty collection returns the shared empty instance rather than a new object.
	 */
	public static SmtpAttachmentSet copyOf(
			final Collection<SmtpAttachmentOptions> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty())
			return getEmptyInstance();
		return new SmtpAttachmentSet(ImmutableSortedSet.copyOf(collection));
	}

	public static SmtpAttachmentSet copyOf(
			final SortedSet<SmtpAttachmentOptions> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty())
			return getEmptyInstance();
		// copyOfSorted keeps the source set's comparator instead of sorting again.
		return new SmtpAttachmentSet(ImmutableSortedSet.copyOfSorted(collection));
	}

	public static SmtpAttachmentSet restore(final Store store) {
		return Builder.restore(store).build();
	}

	private SmtpAttachmentSet(final ImmutableSortedSet<SmtpAttachmentOptions> set) {
		super(set);
	}

	/**
	 * Each key comes from StoreAddress.fromIndex with the running index and the total size, so
	 * elements get position-based addresses in iteration order, from 0 to size minus one.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		int index = 0;
		for (SmtpAttachmentOptions attachement : set) {
			storeBuilder.setValue(
					StoreAddress.fromIndex(index++, size()),
					attachement);
		}
		return storeBuilder.build();
	}

	@Override
	public SmtpAttachmentOptions[] toArray() {
		// An array of exactly size() lets the set fill it in place rather than allocate another.
		return this.set.toArray(new SmtpAttachmentOptions[size()]);
	}

	@Override
	public String toString() {
		return store().toString();
	}

	@Override
	protected SmtpAttachmentSet copyOfImpl(
			final ImmutableSortedSet<SmtpAttachmentOptions> set) {
		return new SmtpAttachmentSet(set);
	}

	@Override
	protected Builder copyToBuilderImpl(
			ImmutableSortedSet<SmtpAttachmentOptions> set) {
		return new Builder(set);
	}

	public static final class Builder
			extends
			BaseTreeSet.Builder<SmtpAttachmentOptions, SmtpAttachmentSet, Builder> {
		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(
				final Collection<SmtpAttachmentOptions> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(
				final SortedSet<SmtpAttachmentOptions> source) {
			return new Builder(source);
		}

		public static Builder copyOf(final SmtpAttachmentSet source) {
			return new Builder(source);
		}

		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			// Each sub-store is restored on its own; one whose restoration throws
			// PbRestorationException is left out and the loop goes on, so the result can hold
			// fewer entries than the store.
			for (final Store subStore : store.stores()) {
				try {
					builder.add(SmtpAttachmentOptions.restore(subStore));
				} catch (PbRestorationException e) {
				}
			}
			return builder;
		}

		private Builder() {
		}

		private Builder(final Collection<SmtpAttachmentOptions> collection) {
			super(collection);
		}

		private Builder(final SortedSet<SmtpAttachmentOptions> source) {
			super(source);
		}

		private Builder(SmtpAttachmentSet source) {
			super(source);
		}

		public Store store()
		{
			// Builds an immutable snapshot first, so the output matches what build() would return
			// at this moment.
			return build().store();
		}
		
		@Override
		public SmtpAttachmentOptions[] toArray() {
			return this.set.toArray(new SmtpAttachmentOptions[size()]);
		}

		@Override
		protected SmtpAttachmentSet copyOfImpl(
				final TreeSet<SmtpAttachmentOptions> set) {
			// Goes through copyOf(SortedSet), so an empty builder builds the shared empty
			// instance.
			return SmtpAttachmentSet.copyOf(set);
		}
	}
}
