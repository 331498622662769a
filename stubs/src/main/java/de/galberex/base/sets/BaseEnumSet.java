/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base.sets;

import com.google.common.collect.ImmutableSet;

import de.galberex.base.Arguments;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * An immutable set of enum constants, in declaration order. A subclass XSet extends
 * {@code BaseEnumSet<X, XSet.Builder, XSet>}; its Builder extends {@link Builder}.
 *
 * @param <E> the enum type
 * @param <B> the builder type of the subclass
 * @param <S> the subclass itself
 */
public abstract class BaseEnumSet<E extends Enum<E>, B extends BaseEnumSet.Builder<E, S, B>, S extends BaseEnumSet<E, B, S>>
		implements Iterable<E> {

	protected final ImmutableSet<E> set;

	protected BaseEnumSet(final ImmutableSet<E> set) {
		this.set = Arguments.checkNotNull(set, "set");
	}

	public abstract E[] toArray();

	/**
	 * Wraps the set in the subclass.
	 */
	protected abstract S copyOfImpl(ImmutableSet<E> set);

	/**
	 * A builder of the subclass that starts with the elements.
	 */
	protected abstract B copyToBuilderImpl(ImmutableSet<E> set);

	public int size() {
		return this.set.size();
	}

	public boolean isEmpty() {
		return this.set.isEmpty();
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
	 * Equal to a set of the same class with the same constants.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		return this.set.equals(((BaseEnumSet<?, ?, ?>) obj).set);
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
	 * The mutable counterpart; build() hands its constants to copyOfImpl.
	 *
	 * @param <E> the enum type
	 * @param <S> the set type that is built
	 * @param <B> the subclass itself
	 */
	public abstract static class Builder<E extends Enum<E>, S extends BaseEnumSet<E, ?, S>, B extends Builder<E, S, B>> {

		protected final EnumSet<E> set;

		protected Builder(final Class<E> elementClass) {
			Arguments.checkNotNull(elementClass, "elementClass");
			this.set = EnumSet.noneOf(elementClass);
		}

		protected Builder(final Collection<E> collection, final Class<E> elementClass) {
			this(elementClass);
			Arguments.checkNotNull(collection, "collection");
			for (final E element : collection) {
				this.set.add(Arguments.checkNotNull(element, "element"));
			}
		}

		protected Builder(final S source, final Class<E> elementClass) {
			this(elementClass);
			Arguments.checkNotNull(source, "source");
			this.set.addAll(source.set);
		}

		@SafeVarargs
		protected Builder(final E first, final E... rest) {
			Arguments.checkNotNull(first, "first");
			Arguments.checkNotNull(rest, "rest");
			this.set = EnumSet.of(first);
			for (final E element : rest) {
				this.set.add(Arguments.checkNotNull(element, "element"));
			}
		}

		public abstract E[] toArray();

		/**
		 * Wraps the constants in the set type; build() calls it.
		 */
		protected abstract S copyOfImpl(EnumSet<E> set);

		public boolean add(final E element) {
			return this.set.add(Arguments.checkNotNull(element, "element"));
		}

		public int size() {
			return this.set.size();
		}

		public S build() {
			return copyOfImpl(EnumSet.copyOf(this.set));
		}

		@Override
		public String toString() {
			return this.set.toString();
		}
	}
}
