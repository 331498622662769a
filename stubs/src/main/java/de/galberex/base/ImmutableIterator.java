/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.Iterator;

/**
 * An iterator that passes another one through and refuses remove().
 */
public final class ImmutableIterator<T> implements Iterator<T> {

	public static <T> Iterator<T> newInstance(final Iterator<? extends T> iterator) {
		return new ImmutableIterator<T>(Arguments.checkNotNull(iterator, "iterator"));
	}

	private final Iterator<? extends T> iterator;

	private ImmutableIterator(final Iterator<? extends T> iterator) {
		this.iterator = iterator;
	}

	@Override
	public boolean hasNext() {
		return iterator.hasNext();
	}

	@Override
	public T next() {
		return iterator.next();
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("remove");
	}
}
