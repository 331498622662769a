/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A text could not be parsed.
 */
public class ParsingException extends ConversionException {

	private static final long serialVersionUID = 1L;

	static final RestoreThrowableFactory<ParsingException> RESTORE_FACTORY = (store, options) -> new ParsingException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	public static ParsingException newInstance(final String message) {
		return new ParsingException(message);
	}

	public static ParsingException newInstance(final String message, final Throwable cause) {
		return new ParsingException(message, Arguments.checkNotNull(cause, "cause"));
	}

	/**
	 * The message is the cause's text.
	 */
	public static ParsingException newInstance(final Throwable cause) {
		Arguments.checkNotNull(cause, "cause");
		return new ParsingException(cause.toString(), cause);
	}

	protected ParsingException(final String message) {
		super(message);
	}

	protected ParsingException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}

	private ParsingException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
