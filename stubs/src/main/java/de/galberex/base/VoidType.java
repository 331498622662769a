/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * The type argument of a result that carries no value. It has no instances.
 */
public final class VoidType {

	private VoidType() {
	}
}
