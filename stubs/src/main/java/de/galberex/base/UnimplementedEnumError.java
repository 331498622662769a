/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

/**
 * Thrown where a switch over an enum meets a constant it has no case for.
 */
public class UnimplementedEnumError extends Error {

	private static final long serialVersionUID = 1L;

	public UnimplementedEnumError(final Enum<?> value) {
		super(Strings.format("The enum value is not implemented. Enum: %s, Value: %s",
				Arguments.checkNotNull(value, "value").getDeclaringClass().getName(), value.name()));
	}
}
