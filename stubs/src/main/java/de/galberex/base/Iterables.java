/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.Iterator;

/**
 * Helpers on Iterables.
 */
public final class Iterables {

	/**
	 * Lexicographic: the first unequal element decides; a proper prefix sorts first.
	 */
	public static <T extends Comparable<? super T>> int compare(final Iterable<T> a, final Iterable<T> b) {
		Arguments.checkNotNull(a, "a");
		Arguments.checkNotNull(b, "b");
		final Iterator<T> ia = a.iterator();
		final Iterator<T> ib = b.iterator();
		while (ia.hasNext() && ib.hasNext()) {
			final int result = ia.next().compareTo(ib.next());
			if (result != 0) {
				return result;
			}
		}
		return ia.hasNext() ? 1 : (ib.hasNext() ? -1 : 0);
	}

	private Iterables() {
	}
}
