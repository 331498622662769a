/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * An immutable value that is either the default (not set explicitly) or an explicit value.
 */
public final class Defaultable<T> {

	private static final Defaultable<?> DEFAULT = new Defaultable<Object>(null);

	/**
	 * @throws NullPointerException if the value is null.
	 */
	public static <T> Defaultable<T> of(final T value) {
		return new Defaultable<T>(Arguments.checkNotNull(value, "value"));
	}

	@SuppressWarnings("unchecked")
	public static <T> Defaultable<T> getDefault() {
		return (Defaultable<T>) DEFAULT;
	}

	/**
	 * An empty Optional gives the default.
	 */
	public static <T> Defaultable<T> ofOptional(final Optional<T> value) {
		Arguments.checkNotNull(value, "value");
		return value.isPresent() ? of(value.get()) : Defaultable.<T>getDefault();
	}

	/**
	 * The default sorts before an explicit value; two explicit values compare by compareTo.
	 */
	public static <T extends Comparable<? super T>> int compare(final Defaultable<T> a, final Defaultable<T> b) {
		Arguments.checkNotNull(a, "a");
		Arguments.checkNotNull(b, "b");
		if (a.isDefault()) {
			return b.isDefault() ? 0 : -1;
		}
		return b.isDefault() ? 1 : a.value.compareTo(b.value);
	}

	private final T value;

	private Defaultable(final T value) {
		this.value = value;
	}

	public boolean isDefault() {
		return value == null;
	}

	/**
	 * The explicit value, or {@code defaultValue} if this is the default.
	 */
	public T orDefault(final T defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * @throws IllegalStateException if this is the default.
	 */
	public T get() {
		if (value == null) {
			throw new IllegalStateException("No explicit value: default");
		}
		return value;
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
		if (!(obj instanceof Defaultable)) {
			return false;
		}
		final Defaultable<?> other = (Defaultable<?>) obj;
		return value == null ? other.value == null : value.equals(other.value);
	}

	/**
	 * The explicit value, or "(default)".
	 */
	@Override
	public String toString() {
		return value != null ? String.valueOf(value) : "(default)";
	}
}
