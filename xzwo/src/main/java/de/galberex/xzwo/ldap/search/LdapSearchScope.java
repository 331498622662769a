package de.galberex.xzwo.ldap.search;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Search scope with a persisted string name and a numeric id; lookups by string go through IdEnums
 * against these names.
 */
public enum LdapSearchScope implements IdEnum {

	/** limits the search for entries to the level of the base DN specified in the search request */
	BASE("LDAP_SEARCH_SCOPE_BASE", 0),
	/** limits the search to the level directly beneath the base DN specified in the search request */
	ONELEVEL("LDAP_SEARCH_SCOPE_ONELEVEL", 1),
	/** indicates that the search applies to the entry specified by the base DN and its whole subordinate tree */
	SUBTREE("LDAP_SEARCH_SCOPE_SUBTREE", 2);

	/**
	 * The persisted name, also returned by toString; it is distinct from the constant name, so
	 * renaming a constant alone does not change stored data.
	 */
	private final String name;
	private final long id;

	private LdapSearchScope(final String name, final long id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String toString() {
		return this.name;
	}

	@Override
	public long id() {
		return this.id;
	}

	/**
	 * Yields an empty Optional for a string matching no scope, which restore treats as a missing
	 * scope.
	 */
	public static Optional<LdapSearchScope> fromString(final String value) {
		return IdEnums.fromString(value, values());
	}

	public static Optional<LdapSearchScope> fromString(final Optional<String> value) {
		return IdEnums.fromString(value, values());
	}

}
