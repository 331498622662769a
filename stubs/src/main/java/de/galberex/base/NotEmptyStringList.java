/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.ArrayList;
import java.util.Iterator;

import com.google.common.collect.ImmutableList;

/**
 * An immutable list of NotEmptyString.
 */
public final class NotEmptyStringList implements Iterable<NotEmptyString> {

	private static final NotEmptyStringList EMPTY_INSTANCE = new NotEmptyStringList(ImmutableList.<NotEmptyString>of());

	public static NotEmptyStringList getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	private final ImmutableList<NotEmptyString> list;

	private NotEmptyStringList(final ImmutableList<NotEmptyString> list) {
		this.list = list;
	}

	public int size() {
		return list.size();
	}

	@Override
	public Iterator<NotEmptyString> iterator() {
		return list.iterator();
	}

	@Override
	public int hashCode() {
		return list.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof NotEmptyStringList && list.equals(((NotEmptyStringList) obj).list));
	}

	@Override
	public String toString() {
		return list.toString();
	}

	public static final class Builder {

		public static Builder newInstance(final int capacity) {
			Arguments.checkGreaterOrEqual(capacity, "capacity", 0, "0");
			return new Builder(capacity);
		}

		private final ArrayList<NotEmptyString> list;

		private Builder(final int capacity) {
			this.list = new ArrayList<NotEmptyString>(capacity);
		}

		public Builder add(final NotEmptyString string) {
			list.add(Arguments.checkNotNull(string, "string"));
			return this;
		}

		public NotEmptyStringList build() {
			return list.isEmpty() ? EMPTY_INSTANCE : new NotEmptyStringList(ImmutableList.copyOf(list));
		}
	}
}
