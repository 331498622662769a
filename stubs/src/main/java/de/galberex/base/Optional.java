/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.NoSuchElementException;

/**
 * An immutable value that is either present or empty. A present value prints as the bare value.
 */
public final class Optional<T> {

	private static final Optional<?> EMPTY = new Optional<Object>(null);

	/**
	 * @throws NullPointerException if the value is null.
	 */
	public static <T> Optional<T> of(final T value) {
		return new Optional<T>(Arguments.checkNotNull(value, "value"));
	}

	@SuppressWarnings("unchecked")
	public static <T> Optional<T> empty() {
		return (Optional<T>) EMPTY;
	}

	/**
	 * Null gives an empty Optional.
	 */
	public static <T> Optional<T> ofNullable(final T value) {
		return value == null ? Optional.<T>empty() : new Optional<T>(value);
	}

	/**
	 * An empty value sorts before a present one; two present values compare by compareTo.
	 */
	public static <T extends Comparable<? super T>> int compare(final Optional<T> a, final Optional<T> b) {
		Arguments.checkNotNull(a, "a");
		Arguments.checkNotNull(b, "b");
		if (a.isPresent()) {
			return b.isPresent() ? a.value.compareTo(b.value) : 1;
		}
		return b.isPresent() ? -1 : 0;
	}

	private final T value;

	private Optional(final T value) {
		this.value = value;
	}

	public boolean isPresent() {
		return value != null;
	}

	/**
	 * @throws NoSuchElementException if empty.
	 */
	public T get() {
		if (value == null) {
			throw new NoSuchElementException("No value present");
		}
		return value;
	}

	/**
	 * The value, or {@code other} (which may be null) if empty.
	 */
	public T orElse(final T other) {
		return value != null ? value : other;
	}

	@Override
	public int hashCode() {
		return value != null ? value.hashCode() : 0;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Optional)) {
			return false;
		}
		final Optional<?> other = (Optional<?>) obj;
		return value == null ? other.value == null : value.equals(other.value);
	}

	/**
	 * The bare value when present ({@code String.valueOf(get())}), "" when empty.
	 */
	@Override
	public String toString() {
		return value != null ? String.valueOf(value) : "";
	}
}
