/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Rebuilds an object (an exception, or any storable value) from a store.
 */
@FunctionalInterface
public interface RestoreThrowableFactory<T> {

	T restore(Store store, RestoreOptions options) throws PbRestorationException;
}
