/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A value that writes itself to a Store.
 */
public interface Storable {

	Store store(StoreOptions options);
}
