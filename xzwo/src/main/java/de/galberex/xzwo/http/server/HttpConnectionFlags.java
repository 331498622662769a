/*
 * Defines the connection flags TCP and TLS, each with a printable name and a numeric id computed
 * once from its bit position by IdEnumSets.id. Static helpers resolve a flag from its name through
 * IdEnums and turn any collection of flags into an immutable set.
 */
package de.galberex.xzwo.http.server;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum HttpConnectionFlags implements IdEnum {
	TCP("HTTP_CONNECTION_FLAG_TCP", 1),
	TLS("HTTP_CONNECTION_FLAG_TLS", 2);

	private final String name;
	private final long id;

	private HttpConnectionFlags(String name, int bit) {
		this.name = name;
		// The id is computed once here from the bit position, so id() simply returns the stored
		// value.
		this.id = IdEnumSets.id(bit);
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public long id() {
		return id;
	}

	public static Optional<HttpConnectionFlags> fromString(String value) {
		return IdEnums.fromString(value, HttpConnectionFlags.values());
	}

	public static Optional<HttpConnectionFlags> fromString(Optional<String> value) {
		return IdEnums.fromString(value, HttpConnectionFlags.values());
	}

	public static ImmutableSet<HttpConnectionFlags> normalize(Iterable<HttpConnectionFlags> values) {
		Arguments.checkNotNull(values, "values");
		// Guava builds an immutable enum set that drops duplicates and orders by declaration, so
		// [TLS, TCP, TLS] becomes [TCP, TLS].
		return Sets.immutableEnumSet(values);
	}
}
