/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Holds either a value or an error, never both. It is stored as a presence flag under "present"
 * and then either the value (written by the subclass) or the error under "error".
 */
public abstract class ValueOrErrorTemplate<T> {

	private static final StoreAddress PRESENT_ADDRESS = StoreAddress.newInstance("present");
	private static final StoreAddress ERROR_ADDRESS = StoreAddress.newInstance("error");

	/**
	 * Reads the stored presence flag.
	 */
	protected static boolean restorePresentImpl(final Store store) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		final Optional<Boolean> present = store.getValueBool(PRESENT_ADDRESS);
		if (!present.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(PRESENT_ADDRESS);
		}
		return present.get().booleanValue();
	}

	/**
	 * Restores the stored error through the factory registered under its class.
	 */
	protected static UnexpectedException restoreErrorImpl(final Store store, final RestoreOptions options) throws PbRestorationException {
		Arguments.checkNotNull(store, "store");
		Arguments.checkNotNull(options, "options");
		final Optional<Store> error = store.getStore(ERROR_ADDRESS);
		if (!error.isPresent()) {
			throw PbRestorationException.newMissingAddressInstance(ERROR_ADDRESS);
		}
		try {
			return UnexpectedException.restoreByClass(error.get(), options);
		} catch (final PbRestorationException e) {
			throw PbRestorationException.newRestorationFailedInstance(ERROR_ADDRESS, e);
		}
	}

	private final T value;

	private final UnexpectedException error;

	protected ValueOrErrorTemplate(final T value) {
		this.value = Arguments.checkNotNull(value, "value");
		this.error = null;
	}

	protected ValueOrErrorTemplate(final UnexpectedException error) {
		this.value = null;
		this.error = Arguments.checkNotNull(error, "error");
	}

	/**
	 * Writes the value into the builder.
	 */
	protected abstract void storeValueImpl(Store.Builder builder, StoreOptions options, T value);

	public Store store(final StoreOptions options) {
		Arguments.checkNotNull(options, "options");
		final Store.Builder builder = Store.Builder.newInstance();
		builder.setValueBool(PRESENT_ADDRESS, value != null);
		if (value != null) {
			storeValueImpl(builder, options, value);
		} else {
			builder.setStore(ERROR_ADDRESS, error.store(options));
		}
		return builder.build();
	}

	@Override
	public String toString() {
		return store(StoreOptions.TO_STRING_INSTANCE).toString();
	}
}
