/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The root of the storable checked exceptions. An instance is written to a store with its class
 * name, message, cause and stack trace; it is read back through the restore factory registered
 * under its class.
 */
public class UnexpectedException extends Exception {

	private static final long serialVersionUID = 1L;

	private static final StoreAddress CLASS_ADDRESS = StoreAddress.newInstance("class");
	private static final StoreAddress MESSAGE_ADDRESS = StoreAddress.newInstance("message");
	private static final StoreAddress CAUSE_ADDRESS = StoreAddress.newInstance("cause");
	private static final StoreAddress STACK_TRACE_ADDRESS = StoreAddress.newInstance("stackTrace");
	private static final StoreAddress CLASS_NAME_ADDRESS = StoreAddress.newInstance("className");
	private static final StoreAddress METHOD_NAME_ADDRESS = StoreAddress.newInstance("methodName");
	private static final StoreAddress FILE_NAME_ADDRESS = StoreAddress.newInstance("fileName");
	private static final StoreAddress LINE_NUMBER_ADDRESS = StoreAddress.newInstance("lineNumber");

	/**
	 * Restore factories by class name, as written under "class".
	 */
	private static final ConcurrentHashMap<String, RestoreThrowableFactory<? extends UnexpectedException>> RESTORE_FACTORIES = new ConcurrentHashMap<>();

	static final RestoreThrowableFactory<UnexpectedException> RESTORE_FACTORY = (store, options) -> new UnexpectedException(
			restoreMessageImpl(store, options), restoreCauseImpl(store, options), restoreStackTraceImpl(store, options));

	public static UnexpectedException newInstance(final String message) {
		return new UnexpectedException(message);
	}

	/**
	 * Registers the factory that restores stored instances of the class; a later registration for
	 * the same class replaces the earlier one.
	 */
	public static <T extends UnexpectedException> void registerRestoreFactory(final Class<T> c, final RestoreThrowableFactory<T> factory) {
		Arguments.checkNotNull(c, "c");
		Arguments.checkNotNull(factory, "factory");
		RESTORE_FACTORIES.put(c.getName(), factory);
	}

	/**
	 * After this, stored instances of the class can no longer be restored.
	 */
	public static void deregisterRestoreFactory(final Class<? extends UnexpectedException> c) {
		Arguments.checkNotNull(c, "c");
		RESTORE_FACTORIES.remove(c.getName());
	}

	/**
	 * Restores an exception stored by {@link #store(StoreOptions)} through the factory registered
	 * under its stored class name.
	 */
	static UnexpectedException restoreByClass(final Store store, final RestoreOptions options) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		Arguments.checkNotNull(options, "options");
		final Optional<String> className = store.getValue(CLASS_ADDRESS);
		if (!className.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(CLASS_ADDRESS);
		}
		final RestoreThrowableFactory<? extends UnexpectedException> factory = RESTORE_FACTORIES.get(className.get());
		if (factory == null) {
			throw PbRestorationException.newInstance(Strings.format("No restore factory is registered for the exception class. Class: %s",
					className.get()));
		}
		return factory.restore(store, options);
	}

	protected static String restoreMessageImpl(final Store store, final RestoreOptions options) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		Arguments.checkNotNull(options, "options");
		final Optional<String> message = store.getValue(MESSAGE_ADDRESS);
		if (!message.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(MESSAGE_ADDRESS);
		}
		return message.get();
	}

	/**
	 * An absent cause gives an empty result; a stored one is restored by its own class name.
	 */
	protected static Optional<UnexpectedException> restoreCauseImpl(final Store store, final RestoreOptions options) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		Arguments.checkNotNull(options, "options");
		final Optional<Store> cause = store.getStore(CAUSE_ADDRESS);
		if (!cause.isPresent()) {
			return Optional.empty();
		}
		try {
			return Optional.of(restoreByClass(cause.get(), options));
		} catch (final PbRestorationException e) {
			throw PbRestorationException.newRestorationFailedInstance(CAUSE_ADDRESS, e);
		}
	}

	/**
	 * An absent stack trace gives an empty one.
	 */
	protected static StackTraceElement[] restoreStackTraceImpl(final Store store, final RestoreOptions options) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		Arguments.checkNotNull(options, "options");
		final Optional<Store> stackTrace = store.getStore(STACK_TRACE_ADDRESS);
		if (!stackTrace.isPresent()) {
			return new StackTraceElement[0];
		}
		final List<Store> elements = stackTrace.get().stores();
		final StackTraceElement[] result = new StackTraceElement[elements.size()];
		for (int i = 0; i < result.length; i++) {
			final Store element = elements.get(i);
			final Optional<String> className = element.getValue(CLASS_NAME_ADDRESS);
			if (!className.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(CLASS_NAME_ADDRESS);
			}
			final Optional<String> methodName = element.getValue(METHOD_NAME_ADDRESS);
			if (!methodName.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(METHOD_NAME_ADDRESS);
			}
			final Optional<Integer> lineNumber = element.getValueInt(LINE_NUMBER_ADDRESS);
			result[i] = new StackTraceElement(className.get(), methodName.get(), element.getValue(FILE_NAME_ADDRESS).orElse(null),
					lineNumber.isPresent() ? lineNumber.get().intValue() : -1);
		}
		return result;
	}

	/**
	 * A cause that is no UnexpectedException is stored as a plain UnexpectedException carrying its
	 * text and stack trace.
	 */
	private static Store store(final Throwable throwable, final StoreOptions options) {
		final Store.Builder builder = Store.Builder.newInstance();
		final String className = throwable instanceof UnexpectedException ? throwable.getClass().getName() : UnexpectedException.class.getName();
		final String message = throwable instanceof UnexpectedException ? throwable.getMessage() : throwable.toString();
		builder.setValue(CLASS_ADDRESS, className);
		if (message != null) {
			builder.setValue(MESSAGE_ADDRESS, message);
		}
		final Throwable cause = throwable.getCause();
		if (cause != null && cause != throwable) {
			builder.setStore(CAUSE_ADDRESS, store(cause, options));
		}
		final StackTraceElement[] stackTrace = throwable.getStackTrace();
		final Store.Builder stackTraceBuilder = Store.Builder.newInstance(stackTrace.length);
		for (int i = 0; i < stackTrace.length; i++) {
			final Store.Builder element = Store.Builder.newInstance();
			element.setValue(CLASS_NAME_ADDRESS, stackTrace[i].getClassName());
			element.setValue(METHOD_NAME_ADDRESS, stackTrace[i].getMethodName());
			if (stackTrace[i].getFileName() != null) {
				element.setValue(FILE_NAME_ADDRESS, stackTrace[i].getFileName());
			}
			element.setValueInt(LINE_NUMBER_ADDRESS, stackTrace[i].getLineNumber());
			stackTraceBuilder.setStore(StoreAddress.fromIndex(i, stackTrace.length), element.build());
		}
		builder.setStore(STACK_TRACE_ADDRESS, stackTraceBuilder.build());
		return builder.build();
	}

	protected UnexpectedException(final String message) {
		super(Arguments.checkNotNull(message, "message"));
	}

	/**
	 * The restore constructor: message, cause and stack trace as read from a store.
	 */
	protected UnexpectedException(final String message, final Optional<UnexpectedException> cause, final StackTraceElement[] stackTrace) {
		super(Arguments.checkNotNull(message, "message"), Arguments.checkNotNull(cause, "cause").orElse(null));
		setStackTrace(Arguments.checkNotNull(stackTrace, "stackTrace"));
	}

	/**
	 * Used by the factories that wrap a foreign cause.
	 */
	UnexpectedException(final String message, final Throwable cause) {
		super(Arguments.checkNotNull(message, "message"), cause);
	}

	/**
	 * Writes the class name, the message, the cause and the stack trace; restoring reads them back
	 * through the factory registered under the class.
	 */
	public Store store(final StoreOptions options) {
		Arguments.checkNotNull(options, "options");
		return store(this, options);
	}
}
