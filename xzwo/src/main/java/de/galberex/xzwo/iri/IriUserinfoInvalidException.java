/*
 * Builds the exception for an invalid IRI userinfo value, with a message that embeds the value,
 * and rebuilds one from a Store through restore. The nested Friend passes this class and
 * RESTORE_FACTORY to UnexpectedException in startup and withdraws them by class in shutdown. Calls
 * to restore that go through that registry therefore fall between those two calls.
 */
package de.galberex.xzwo.iri;

import de.galberex.base.Arguments;
import de.galberex.base.ConversionException;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.RestoreOptions;
import de.galberex.base.RestoreThrowableFactory;
import de.galberex.base.Store;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

public final class IriUserinfoInvalidException extends ConversionException {
	public static final RestoreThrowableFactory<IriUserinfoInvalidException> RESTORE_FACTORY = IriUserinfoInvalidException::restore;

	public static IriUserinfoInvalidException newInstance(final String value) {
		return new IriUserinfoInvalidException(value);
	}

	public static IriUserinfoInvalidException restore(final Store store, final RestoreOptions options)
			throws PbRestorationException {
		// Both arguments are checked before any of the inherited restore helpers reads from the
		// store.
		Arguments.checkNotNull(store, "store");
		Arguments.checkNotNull(options, "options");
		return new IriUserinfoInvalidException(
				restoreMessageImpl(store, options),
				restoreCauseImpl(store, options),
				restoreStackTraceImpl(store, options)
				);
	}

	private static String generateMessage(final String value) {
		// A null value fails this check, so newInstance(null) throws before the superclass
		// constructor is reached.
		Arguments.checkNotNull(value, "value");
		return Strings.format("The userinfo part of the IRI is invalid. Value: %s", value);
	}

	protected IriUserinfoInvalidException(final String value) {
		super(generateMessage(value));
	}

	protected IriUserinfoInvalidException(
			final String message,
			final Optional<UnexpectedException> cause,
			final StackTraceElement[] stackTrace) {
		super(message, cause, stackTrace);
	}

	public interface Friend {
		public static void startup() {
			UnexpectedException.registerRestoreFactory(IriUserinfoInvalidException.class, RESTORE_FACTORY);
		}

		public static void shutdown() {
			UnexpectedException.deregisterRestoreFactory(IriUserinfoInvalidException.class);
		}
	}
}
