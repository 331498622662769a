/*
 * Wraps a host name that must be non-empty and either an IDNA domain name or an address accepted
 * by InAddress. newInstance throws on an invalid name, while both fromString overloads return an
 * empty Optional instead, so callers choose between failing and skipping. Equality, hashing,
 * ordering and toString all use the raw string unchanged.
 */
package de.galberex.xzwo.in.map.static_;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.in.InAddress;
import de.galberex.xzwo.in.dns.simplification.IdnaDomainName;

public final class InMapStaticOptionsHost implements Comparable<InMapStaticOptionsHost> {
	
	public static InMapStaticOptionsHost newInstance(final String name) {
		
		return new InMapStaticOptionsHost(name);
	}
	
	
	public static Optional<InMapStaticOptionsHost> fromString(final String name) {
		
		Arguments.checkNotNull(name, "name");
		
		if (isOk(name)) {
			return Optional.of(newInstance(name));
		}
		
		return Optional.empty();
	}
	
	
	public static Optional<InMapStaticOptionsHost> fromString(final Optional<String> name) {
		
		Arguments.checkNotNull(name, "name");
		
		if (name.isPresent()) {
			return fromString(name.get());
		}
		
		return Optional.empty();
	}
	
	
	/**
	 * The empty string is rejected before either check runs; after that, the domain name check is
	 * tried first and passing either check is enough.
	 */
	public static boolean isOk(final String name) {
		
		Arguments.checkNotNull(name, "name");
		
		if (name.isEmpty()) {
			return false;
		}
		
		if (IdnaDomainName.isOk(name)) {
			return true;
		}
		
		if (InAddress.isOk(name)) {
			return true;
		}
		
		return false;
	}
	
	
	private final String name;
	
	
	private InMapStaticOptionsHost(final String name) {
		
		if (!isOk(name)) {
			throw new IllegalArgumentException("Invalid name: " + name);
		}
		
		this.name = name;
	}
	
	
	@Override
	public int hashCode() {
		
		return name.hashCode();
	}
	
	
	@Override
	public boolean equals(final Object obj) {
		
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof InMapStaticOptionsHost)) {
			return false;
		}
		
		final InMapStaticOptionsHost other = (InMapStaticOptionsHost) obj;
		
		if (!name.equals(other.name)) {
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public String toString() {
		
		return name;
	}
	
	
	/**
	 * Plain String ordering, so comparison is case sensitive and follows UTF-16 code units.
	 */
	@Override
	public int compareTo(final InMapStaticOptionsHost other) {
		
		return name.compareTo(other.name);
	}
}
