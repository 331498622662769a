/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A store could not be restored into an object.
 */
public class PbRestorationException extends UnexpectedException {

	private static final long serialVersionUID = 1L;

	static final RestoreThrowableFactory<PbRestorationException> RESTORE_FACTORY = (store, options) -> new PbRestorationException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	/**
	 * A required entry is missing or holds no usable value.
	 */
	public static PbRestorationException newMissingAddressInstance(final StoreAddress address) {
		Arguments.checkNotNull(address, "address");
		return new PbRestorationException(Strings.format("The store address is missing or invalid. Address: %s", address));
	}

	public static PbRestorationException newInstance(final String message) {
		return new PbRestorationException(message);
	}

	/**
	 * The message is the cause's text.
	 */
	public static PbRestorationException newInstance(final Throwable cause) {
		Arguments.checkNotNull(cause, "cause");
		return new PbRestorationException(cause.toString(), cause);
	}

	/**
	 * Restoring the entry at the address failed with the cause.
	 */
	public static PbRestorationException newRestorationFailedInstance(final StoreAddress address, final Throwable cause) {
		Arguments.checkNotNull(address, "address");
		Arguments.checkNotNull(cause, "cause");
		return new PbRestorationException(Strings.format("The restoration failed. Address: %s, Cause: %s", address, cause), cause);
	}

	protected PbRestorationException(final String message) {
		super(message);
	}

	protected PbRestorationException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}

	private PbRestorationException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
