/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Thrown where a feature is not implemented.
 */
public class UnimplementedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UnimplementedException() {
		super("Not implemented.");
	}

	public UnimplementedException(final String message) {
		super(message);
	}
}
