/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.lists;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * An immutable list, the base of the project's typed lists. A subclass XList extends
 * {@code BaseArrayList<X, XList.Builder, XList>} and supplies the hooks that wrap a list in its
 * own type; its Builder extends {@link Builder}.
 *
 * @param <E> the element type
 * @param <B> the builder type of the subclass
 * @param <L> the subclass itself
 */
public abstract class BaseArrayList<E, B extends BaseArrayList.Builder<E, L, B>, L extends BaseArrayList<E, B, L>>
		implements Iterable<E> {

	protected final ImmutableList<E> list;

	protected BaseArrayList(final ImmutableList<E> list) {
		this.list = Arguments.checkNotNull(list, "list");
	}

	public abstract E[] toArray();

	/**
	 * Wraps the list in the subclass.
	 */
	protected abstract L copyOfImpl(List<E> list);

	/**
	 * A builder of the subclass that starts with the elements.
	 */
	protected abstract B copyToBuilderImpl(ImmutableList<E> list);

	public int size() {
		return this.list.size();
	}

	public boolean isEmpty() {
		return this.list.isEmpty();
	}

	public E get(final int index) {
		return this.list.get(index);
	}

	public boolean contains(final Object element) {
		return this.list.contains(element);
	}

	/**
	 * The elements fromIndex (included) to toIndex (excluded) as a list of the subclass.
	 */
	public L subList(final int fromIndex, final int toIndex) {
		return copyOfImpl(this.list.subList(fromIndex, toIndex));
	}

	public ImmutableList<E> asList() {
		return this.list;
	}

	@Override
	public Iterator<E> iterator() {
		return this.list.iterator();
	}

	/**
	 * A builder that starts with the elements of this list.
	 */
	public B newBuilder() {
		return copyToBuilderImpl(this.list);
	}

	/**
	 * Equal to a list of the same class with equal elements in the same order.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return this.list.equals(((BaseArrayList<?, ?, ?>) obj).list);
	}

	@Override
	public int hashCode() {
		return this.list.hashCode();
	}

	@Override
	public String toString() {
		return this.list.toString();
	}

	/**
	 * The mutable counterpart; build() hands its elements to copyToListImpl.
	 *
	 * @param <E> the element type
	 * @param <L> the list type that is built
	 * @param <B> the subclass itself
	 */
	public abstract static class Builder<E, L extends BaseArrayList<E, B, L>, B extends Builder<E, L, B>>
			implements Iterable<E> {

		protected final ArrayList<E> list;

		protected Builder() {
			this.list = new ArrayList<E>();
		}

		protected Builder(final int initialCapacity) {
			Arguments.checkGreaterOrEqual(initialCapacity, "initialCapacity", 0, "0");
			this.list = new ArrayList<E>(initialCapacity);
		}

		protected Builder(final Collection<E> collection) {
			Arguments.checkNotNull(collection, "collection");
			this.list = new ArrayList<E>(collection.size());
			for (final E element : collection) {
				this.list.add(Arguments.checkNotNull(element, "element"));
			}
		}

		protected Builder(final L source) {
			Arguments.checkNotNull(source, "source");
			this.list = new ArrayList<E>(source.list);
		}

		public abstract E[] toArray();

		/**
		 * A builder of the subclass that starts with the elements.
		 */
		protected abstract B copyOfImpl(List<E> list);

		/**
		 * Wraps the elements in the list type; build() calls it.
		 */
		protected abstract L copyToListImpl(ArrayList<E> list);

		public boolean add(final E element) {
			return this.list.add(Arguments.checkNotNull(element, "element"));
		}

		public boolean addAll(final Iterable<? extends E> elements) {
			Arguments.checkNotNull(elements, "elements");
			boolean changed = false;
			for (final E element : elements) {
				changed |= add(element);
			}
			return changed;
		}

		public void set(final int index, final E element) {
			this.list.set(index, Arguments.checkNotNull(element, "element"));
		}

		public boolean remove(final Object element) {
			return this.list.remove(element);
		}

		public int size() {
			return this.list.size();
		}

		public boolean isEmpty() {
			return this.list.isEmpty();
		}

		/**
		 * Iterates over the builder's own elements; remove() takes an element out of the builder.
		 */
		@Override
		public Iterator<E> iterator() {
			return this.list.iterator();
		}

		public L build() {
			return copyToListImpl(new ArrayList<E>(this.list));
		}

		@Override
		public String toString() {
			return this.list.toString();
		}
	}
}
