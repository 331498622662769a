/*
 * Maps the two internet address versions to fixed numeric ids and display names, and converts ids
 * or strings back to a constant through the shared IdEnums helpers.
 */
package de.galberex.xzwo.in;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InAddressVersion implements IdEnum {
	/**
	 * The numeric id, not the ordinal, is what fromId and fromIdOrThrow look up, so changing these
	 * numbers changes how stored ids resolve.
	 */
	V4("IN_ADDRESS_VERSION_4", 0),
	V6("IN_ADDRESS_VERSION_6", 1);
	
	private final String name;
	private final long id;
	
	private InAddressVersion(String name, long id) {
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
	
	public static Optional<InAddressVersion> fromId(long id) {
		return IdEnums.fromId(id, values());
	}
	
	public static InAddressVersion fromIdOrThrow(long id) {
		return IdEnums.fromIdOrThrow(id, values());
	}
	
	@Deprecated
	public static InAddressVersion fromNullableString(String value) {
		return IdEnums.parse(value, values());
	}
	
	public static Optional<InAddressVersion> fromString(String value) {
		return IdEnums.fromString(value, values());
	}
	
	public static Optional<InAddressVersion> fromString(Optional<String> value) {
		return IdEnums.fromString(value, values());
	}
}
