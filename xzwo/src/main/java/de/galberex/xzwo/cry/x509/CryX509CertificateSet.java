/*
 * Holds an immutable, sorted set of X.509 certificates and a mutable Builder that produces it.
 * Every way of creating a set from an empty source returns one shared empty instance. store()
 * writes each certificate as an indexed sub-store, in set order. restore() goes through
 * Builder.restore, which drops any entry whose certificate fails to restore, so reading a store
 * can return fewer certificates than were written.
 */
package de.galberex.xzwo.cry.x509;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.sets.BaseTreeSet;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import lombok.val;

public final class CryX509CertificateSet extends
		BaseTreeSet<CryX509Certificate, CryX509CertificateSet.Builder, CryX509CertificateSet> {

	/**
	 * Shared result for every empty input, so empty sets are not allocated again.
	 */
	private static final CryX509CertificateSet EMPTY_INSTANCE = new CryX509CertificateSet(
			ImmutableSortedSet.of());

	public static CryX509CertificateSet getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * ImmutableSortedSet.copyOf sorts by the certificates' natural ordering, so elements that
	 * compare equal collapse into one.
	 */
	public static CryX509CertificateSet copyOf(Collection<CryX509Certificate> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new CryX509CertificateSet(ImmutableSortedSet.copyOf(collection));
	}

	/**
	 * copyOfSorted keeps the source's comparator rather than the natural ordering.
	 */
	public static CryX509CertificateSet copyOf(SortedSet<CryX509Certificate> collection) {
		Arguments.checkNotNull(collection, "collection");
		if (collection.isEmpty()) {
			return getEmptyInstance();
		}
		return new CryX509CertificateSet(ImmutableSortedSet.copyOfSorted(collection));
	}

	public static CryX509CertificateSet restore(Store store) {
		return Builder.restore(store).build();
	}

	private CryX509CertificateSet(ImmutableSortedSet<CryX509Certificate> set) {
		super(set);
	}

	public Store store() {
		val builder = Store.Builder.newInstance();
		int index = 0;
		// Indices follow the iteration order of the sorted set. For three certificates, the
		// addresses are built from index 0, 1 and 2, each together with size 3.
		for (CryX509Certificate certificate : set) {
			builder.setStore(StoreAddress.fromIndex(index++, size()), certificate.store());
		}
		return builder.build();
	}

	@Override
	public CryX509Certificate[] toArray() {
		// The array is sized exactly, so toArray fills it and returns that typed array.
		return set.toArray(new CryX509Certificate[size()]);
	}

	@Override
	public String toString() {
		// Printing uses the store form, so it shows the same data that store() would write.
		return store().toString();
	}

	@Override
	protected CryX509CertificateSet copyOfImpl(ImmutableSortedSet<CryX509Certificate> set) {
		return new CryX509CertificateSet(set);
	}

	@Override
	protected Builder copyToBuilderImpl(ImmutableSortedSet<CryX509Certificate> set) {
		return new Builder(set);
	}

	public static final class Builder extends
			BaseTreeSet.Builder<CryX509Certificate, CryX509CertificateSet, Builder> {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(Collection<CryX509Certificate> collection) {
			return new Builder(collection);
		}

		public static Builder copyOf(SortedSet<CryX509Certificate> source) {
			return new Builder(source);
		}

		public static Builder copyOf(CryX509CertificateSet source) {
			return new Builder(source);
		}

		/**
		 * Each sub-store is read without regard to its address. Entries that throw
		 * PbRestorationException are left out, and the rest are still added.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			val builder = newInstance();
			for (Store subStore : store.stores()) {
				try {
					builder.add(CryX509Certificate.restore(subStore));
				} catch (PbRestorationException ignore) {
					// skip certificates that cannot be restored
				}
			}
			return builder;
		}

		private Builder() {}

		private Builder(Collection<CryX509Certificate> collection) {
			super(collection);
		}

		private Builder(SortedSet<CryX509Certificate> source) {
			super(source);
		}

		private Builder(CryX509CertificateSet source) {
			super(source);
		}

		/**
		 * Takes a snapshot through build(), so the result reflects the builder's contents at this
		 * moment.
		 */
		public Store store() {
			return build().store();
		}

		@Override
		public CryX509Certificate[] toArray() {
			return set.toArray(new CryX509Certificate[size()]);
		}

		@Override
		protected CryX509CertificateSet copyOfImpl(TreeSet<CryX509Certificate> set) {
			// A TreeSet picks the SortedSet overload, which keeps the builder's comparator and
			// maps an empty builder to the shared empty instance.
			return CryX509CertificateSet.copyOf(set);
		}
	}
}
