/*
 * Wraps an optional network interface identifier string as a filter, where a missing identifier
 * means any interface matches. The any-interface filter is one shared instance, while newInstance
 * builds a new object on each call. Equality, hashing and ordering use the identifier alone.
 */
package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

import java.util.NoSuchElementException;

public final class InInterfaceIdentifierFilter implements Comparable<InInterfaceIdentifierFilter> {
	private static final InInterfaceIdentifierFilter ANY_INTERFACE_INSTANCE = new InInterfaceIdentifierFilter(null);
	
	public static InInterfaceIdentifierFilter getAnyInterfaceInstance() {
		return ANY_INTERFACE_INSTANCE;
	}
	
	public static InInterfaceIdentifierFilter newInstance(String identifier) {
		Arguments.checkNotNull(identifier, "identifier");
		// No caching here, so two filters for the same name are equal but not identical.
		return new InInterfaceIdentifierFilter(identifier);
	}
	
	/**
	 * Only an absent Optional gives the any-interface filter, while an empty string is kept as a
	 * specific identifier.
	 */
	public static InInterfaceIdentifierFilter fromString(Optional<String> str) {
		Arguments.checkNotNull(str, "str");
		if (str.isPresent()) {
			return newInstance(str.get());
		} else {
			return getAnyInterfaceInstance();
		}
	}
	
	
	private final String identifier;
	
	
	private InInterfaceIdentifierFilter(String identifier) {
		this.identifier = identifier;
	}
	
	public boolean isAnyInterface() {
		return identifier == null;
	}
	
	/**
	 * Callers must check isAnyInterface first, because the any-interface filter holds no
	 * identifier.
	 */
	public String get() {
		if (identifier == null) {
			throw new NoSuchElementException();
		}
		return identifier;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof InInterfaceIdentifierFilter))
			return false;
		InInterfaceIdentifierFilter other = (InInterfaceIdentifierFilter)obj;
		if (identifier == null) {
			if (other.identifier != null)
				return false;
		} else
		if (!identifier.equals(other.identifier))
			return false;
		return true;
	}
	
	@Override
	public int compareTo(InInterfaceIdentifierFilter other) {
		// The any-interface filter sorts first, and specific identifiers follow String.compareTo
		// order, which compares case-sensitively.
		if (identifier != null) {
			if (other.identifier != null) {
				return identifier.compareTo(other.identifier);
			} else {
				return 1;
			}
		} else {
			if (other.identifier != null) {
				return -1;
			} else {
				return 0;
			}
		}
	}
	
	@Override
	public String toString() {
		// An identifier spelled "[any interface]" prints like the any filter, though equals still
		// tells the two apart.
		return (identifier != null) ? identifier : "[any interface]";
	}
}
