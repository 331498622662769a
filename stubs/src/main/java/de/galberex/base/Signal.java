/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * A signal handed to running work, such as a request to abort. Callers pass it through only.
 */
public interface Signal {
}
