/*
 * Lists option flags, each with a display name and a numeric id, and turns strings or collections
 * of flags into enum constants or an immutable set.
 */
package de.galberex.xzwo.in;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InFlag implements IdEnum {
	/**
	 * The id is a single-bit value, unlike the sequential ids used by InAddressVersion.
	 */
	LOOPBACK_ONLY("IN_FLAG_LOOPBACK_ONLY", 0x1);
	
	private final String name;
	private final long id;
	
	private InFlag(String name, long id) {
		this.name = name;
		this.id = id;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	@Override
	public long id() {
		return id;
	}
	
	public static Optional<InFlag> fromString(String value) {
		return IdEnums.fromString(value, values());
	}
	
	public static Optional<InFlag> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
	
	/**
	 * Guava's immutableEnumSet drops duplicates, iterates in declaration order and throws on a
	 * null element.
	 */
	public static ImmutableSet<InFlag> normalize(Iterable<InFlag> values) {
		Arguments.checkNotNull(values, "values");
		return Sets.immutableEnumSet(values);
	}
}
