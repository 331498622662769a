/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * The work was halted before it gave a result.
 */
public class HaltException extends UnexpectedException {

	private static final long serialVersionUID = 1L;

	static final RestoreThrowableFactory<HaltException> RESTORE_FACTORY = (store, options) -> new HaltException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	protected HaltException(final String message) {
		super(message);
	}

	protected HaltException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}
}
