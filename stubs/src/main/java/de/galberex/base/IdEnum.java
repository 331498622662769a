/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

/**
 * An enum constant with a numeric id beside its persisted name. The name is what toString()
 * returns; the id is either a sequential number or a bit mask made by IdEnumSets.id(bit).
 */
public interface IdEnum {

	long id();
}
