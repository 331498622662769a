/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.sets;

import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An immutable sorted set, the base of the project's typed sets. A subclass XSet extends
 * {@code BaseTreeSet<X, XSet.Builder, XSet>}; its Builder extends {@link Builder}.
 *
 * @param <E> the element type, sorted by its natural order unless a sorted source brings its own
 * @param <B> the builder type of the subclass
 * @param <S> the subclass itself
 */
public abstract class BaseTreeSet<E, B extends BaseTreeSet.Builder<E, S, B>, S extends BaseTreeSet<E, B, S>>
		implements Iterable<E> {

	protected final ImmutableSortedSet<E> set;

	protected BaseTreeSet(final ImmutableSortedSet<E> set) {
		this.set = Arguments.checkNotNull(set, "set");
	}

	public abstract E[] toArray();

	/**
	 * Wraps the set in the subclass.
	 */
	protected abstract S copyOfImpl(ImmutableSortedSet<E> set);

	/**
	 * A builder of the subclass that starts with the elements.
	 */
	protected abstract B copyToBuilderImpl(ImmutableSortedSet<E> set);

	public int size() {
		return this.set.size();
	}

	public boolean isEmpty() {
		return this.set.isEmpty();
	}

	public boolean contains(final Object element) {
		return this.set.contains(element);
	}

	@Override
	public Iterator<E> iterator() {
		return this.set.iterator();
	}

	/**
	 * A builder that starts with the elements of this set.
	 */
	public B newBuilder() {
		return copyToBuilderImpl(this.set);
	}

	/**
	 * Equal to a set of the same class with equal elements.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return this.set.equals(((BaseTreeSet<?, ?, ?>) obj).set);
	}

	@Override
	public int hashCode() {
		return this.set.hashCode();
	}

	@Override
	public String toString() {
		return this.set.toString();
	}

	/**
	 * The mutable counterpart; build() hands its elements to copyOfImpl.
	 *
	 * @param <E> the element type
	 * @param <S> the set type that is built
	 * @param <B> the subclass itself
	 */
	public abstract static class Builder<E, S extends BaseTreeSet<E, ?, S>, B extends Builder<E, S, B>>
			implements Iterable<E> {

		protected final TreeSet<E> set;

		protected Builder() {
			this.set = new TreeSet<E>();
		}

		/**
		 * Sorted by the natural order; duplicates collapse.
		 */
		protected Builder(final Collection<E> collection) {
			Arguments.checkNotNull(collection, "collection");
			this.set = new TreeSet<E>();
			for (final E element : collection) {
				this.set.add(Arguments.checkNotNull(element, "element"));
			}
		}

		/**
		 * Keeps the comparator of the sorted source.
		 */
		protected Builder(final SortedSet<E> sortedSet) {
			Arguments.checkNotNull(sortedSet, "sortedSet");
			this.set = new TreeSet<E>(sortedSet);
		}

		protected Builder(final S source) {
			Arguments.checkNotNull(source, "source");
			this.set = new TreeSet<E>(source.set);
		}

		public abstract E[] toArray();

		/**
		 * Wraps the elements in the set type; build() calls it.
		 */
		protected abstract S copyOfImpl(TreeSet<E> set);

		public boolean add(final E element) {
			return this.set.add(Arguments.checkNotNull(element, "element"));
		}

		public boolean remove(final E element) {
			return this.set.remove(element);
		}

		public boolean contains(final E element) {
			return this.set.contains(element);
		}

		public int size() {
			return this.set.size();
		}

		@Override
		public Iterator<E> iterator() {
			return this.set.iterator();
		}

		public S build() {
			return copyOfImpl(new TreeSet<E>(this.set));
		}

		@Override
		public String toString() {
			return this.set.toString();
		}
	}
}
