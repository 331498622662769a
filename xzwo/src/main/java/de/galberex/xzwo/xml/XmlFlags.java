/*
 * Defines the top-level XML flags, each pairing a string name, returned by toString, with a
 * numeric id exposed through IdEnum. Static helpers look up a flag from a plain or optional string
 * via Enums.fromString over all values.
 */
package de.galberex.xzwo.xml;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.Enums;
import de.galberex.base.IdEnum;
import de.galberex.base.Optional;

/**
 * Top level XML flags.
 */
public enum XmlFlags implements IdEnum {

	/**
	 * Omits the XML declaration when encoding.
	 */
	ENCODE_OMIT_XML_DECLARATION("XML_FLAG_ENCODE_OMIT_XML_DECLARATION", 0L);

	private final String name;
	private final long id;

	private XmlFlags(String name, long id) {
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

	public static Optional<XmlFlags> fromString(String value) {
		return Enums.fromString(value, values());
	}

	public static Optional<XmlFlags> fromString(Optional<String> value) {
		return Enums.fromString(value, values());
	}

	/**
	 * Duplicates collapse and iteration follows declaration order, because Guava's
	 * immutableEnumSet builds an EnumSet-backed set.
	 */
	public static ImmutableSet<XmlFlags> normalize(Iterable<XmlFlags> values) {
		Arguments.checkNotNull(values, "values");
		return Sets.immutableEnumSet(values);
	}
}
