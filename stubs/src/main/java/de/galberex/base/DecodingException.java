/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Encoded data could not be decoded.
 */
public class DecodingException extends ConversionException {

	private static final long serialVersionUID = 1L;

	static final RestoreThrowableFactory<DecodingException> RESTORE_FACTORY = (store, options) -> new DecodingException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	public static DecodingException newInstance(final String message) {
		return new DecodingException(message);
	}

	protected DecodingException(final String message) {
		super(message);
	}

	protected DecodingException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}
}
