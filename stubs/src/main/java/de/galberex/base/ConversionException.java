/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A value could not be converted from or to another form.
 */
public class ConversionException extends UnexpectedException {

	private static final long serialVersionUID = 1L;

	static final RestoreThrowableFactory<ConversionException> RESTORE_FACTORY = (store, options) -> new ConversionException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	public static ConversionException newInstance(final String message, final Throwable cause) {
		return new ConversionException(message, Arguments.checkNotNull(cause, "cause"));
	}

	protected ConversionException(final String message) {
		super(message);
	}

	protected ConversionException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}

	ConversionException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
