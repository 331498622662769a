/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base.deprecated;

/**
 * Thrown when a value is asked of something that has none.
 */
public class BsNoValueException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BsNoValueException() {
		super("There is no value.");
	}
}
