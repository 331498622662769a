/*
 * Wraps an optional InAddressVersion as a filter value, where a missing version means any version
 * is accepted. Instances come only from the static factories: one shared any-version filter and
 * one cached filter per version. Equality, hashing and ordering use the wrapped version alone.
 */
package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.UnimplementedEnumError;

import java.util.EnumMap;
import java.util.NoSuchElementException;

public final class InAddressVersionFilter implements Comparable<InAddressVersionFilter> {
	private static final InAddressVersionFilter ANY_VERSION_INSTANCE = new InAddressVersionFilter(null);
	/**
	 * Filled once in the static block, so newInstance hands out the same object for a given
	 * version on every call.
	 */
	private static final EnumMap<InAddressVersion, InAddressVersionFilter> INSTANCES = new EnumMap<>(InAddressVersion.class);
	
	static {
		INSTANCES.put(InAddressVersion.V4, new InAddressVersionFilter(InAddressVersion.V4));
		INSTANCES.put(InAddressVersion.V6, new InAddressVersionFilter(InAddressVersion.V6));
	}
	
	public static InAddressVersionFilter getAnyVersionInstance() {
		return ANY_VERSION_INSTANCE;
	}
	
	public static InAddressVersionFilter newInstance(InAddressVersion version) {
		Arguments.checkNotNull(version, "version");
		final InAddressVersionFilter result = INSTANCES.get(version);
		// Reached only when a version constant exists without a matching entry in the static block
		// above.
		if (result == null) {
			throw new UnimplementedEnumError(version);
		}
		return result;
	}
	
	/**
	 * Any outcome that yields no version becomes the any-version filter, so callers get a filter
	 * rather than an error.
	 */
	public static InAddressVersionFilter fromString(Optional<String> str) {
		final Optional<InAddressVersion> addressVersion = InAddressVersion.fromString(str);
		if (addressVersion.isPresent()) {
			return newInstance(addressVersion.get());
		} else {
			return getAnyVersionInstance();
		}
	}
	
	
	private final InAddressVersion version;
	
	
	private InAddressVersionFilter(InAddressVersion version) {
		this.version = version;
	}
	
	public boolean isAnyAddressVersion() {
		return version == null;
	}
	
	/**
	 * Callers must check isAnyAddressVersion first, because the any-version filter holds no
	 * version.
	 */
	public InAddressVersion get() {
		if (version == null) {
			throw new NoSuchElementException();
		}
		return version;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((version == null) ? 0 : version.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof InAddressVersionFilter))
			return false;
		InAddressVersionFilter other = (InAddressVersionFilter)obj;
		if (version == null) {
			if (other.version != null)
				return false;
		} else
		if (!version.equals(other.version))
			return false;
		return true;
	}
	
	@Override
	public int compareTo(InAddressVersionFilter other) {
		// The any-version filter sorts before every specific one, and specific filters follow enum
		// declaration order, so V4 comes before V6.
		if (version != null) {
			if (other.version != null) {
				return version.compareTo(other.version);
			} else {
				return 1;
			}
		} else {
			if (other.version != null) {
				return -1;
			} else {
				return 0;
			}
		}
	}
	
	@Override
	public String toString() {
		return (version != null) ? version.toString() : "[Any Address Version]";
	}
}
