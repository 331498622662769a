/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.NoSuchElementException;

/**
 * Either a value or the error state.
 */
public final class Errorable<T> {

	private static final Errorable<?> ERROR = new Errorable<Object>(null);

	public static <T> Errorable<T> of(final T value) {
		return new Errorable<T>(Arguments.checkNotNull(value, "value"));
	}

	@SuppressWarnings("unchecked")
	public static <T> Errorable<T> error() {
		return (Errorable<T>) ERROR;
	}

	private final T value;

	private Errorable(final T value) {
		this.value = value;
	}

	public boolean isError() {
		return value == null;
	}

	/**
	 * @throws NoSuchElementException in the error state.
	 */
	public T get() {
		if (value == null) {
			throw new NoSuchElementException("Errorable is in the error state.");
		}
		return value;
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Errorable)) {
			return false;
		}
		final Errorable<?> other = (Errorable<?>) obj;
		return value == null ? other.value == null : value.equals(other.value);
	}

	@Override
	public String toString() {
		return value == null ? "error" : String.valueOf(value);
	}
}
