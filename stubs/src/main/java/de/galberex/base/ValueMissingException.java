/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A value that was asked for is not there.
 */
public class ValueMissingException extends UnexpectedException {

	private static final long serialVersionUID = 1L;

	static final RestoreThrowableFactory<ValueMissingException> RESTORE_FACTORY = (store, options) -> new ValueMissingException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	public static ValueMissingException newInstance(final String message) {
		return new ValueMissingException(message);
	}

	protected ValueMissingException(final String message) {
		super(message);
	}

	protected ValueMissingException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}
}
