/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A value could not be encoded.
 */
public class EncodingException extends ConversionException {

	private static final long serialVersionUID = 1L;

	static final RestoreThrowableFactory<EncodingException> RESTORE_FACTORY = (store, options) -> new EncodingException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	protected EncodingException(final String message) {
		super(message);
	}

	protected EncodingException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}
}
