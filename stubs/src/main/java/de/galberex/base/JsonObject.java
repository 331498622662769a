/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

/**
 * An immutable JSON object: members in insertion order, equality independent of that order.
 * toString() gives its JSON text, which fromString parses back.
 */
public final class JsonObject {

	/**
	 * Parses JSON text as written by toString(). Empty if the text is absent, empty or not a JSON
	 * object.
	 */
	public static Optional<JsonObject> fromString(final Optional<String> json) {
		Arguments.checkNotNull(json, "json");
		if (!json.isPresent() || json.get().trim().isEmpty()) {
			return Optional.empty();
		}
		try {
			return Optional.of(Json.parseObject(json.get()));
		}
		catch (final IllegalArgumentException e) {
			return Optional.empty();
		}
	}

	static JsonObject of(final Map<String, Object> members) {
		return new JsonObject(ImmutableMap.copyOf(members));
	}

	private final ImmutableMap<String, Object> members;
	private int hash;

	private JsonObject(final ImmutableMap<String, Object> members) {
		this.members = members;
	}

	/**
	 * The member as text: a string, or the JSON text of a number or boolean. Empty if absent,
	 * null, an object or an array.
	 */
	public Optional<String> getString(final String key) {
		Arguments.checkNotNull(key, "key");
		return Optional.ofNullable(Json.scalarText(members.get(key)));
	}

	/**
	 * Empty if the member is absent or not an object.
	 */
	public Optional<JsonObject> getObject(final String key) {
		Arguments.checkNotNull(key, "key");
		final Object value = members.get(key);
		return value instanceof JsonObject ? Optional.of((JsonObject) value) : Optional.<JsonObject>empty();
	}

	/**
	 * Empty if the member is absent or not an array.
	 */
	public Optional<JsonArray> getArray(final String key) {
		Arguments.checkNotNull(key, "key");
		final Object value = members.get(key);
		return value instanceof JsonArray ? Optional.of((JsonArray) value) : Optional.<JsonArray>empty();
	}

	/**
	 * Like getArray: empty if the member is absent or not an array.
	 */
	public Optional<JsonArray> tryGetArray(final String key) {
		return getArray(key);
	}

	/**
	 * The inverse of Store.toJsonObject(): a string, number or boolean member becomes a value, an
	 * object member a sub-store, an array member a sub-store with its elements under
	 * StoreAddress.fromIndex(i, size). Null members and members whose key is no StoreAddress are
	 * left out.
	 */
	public Store toStoreDeprecated() {
		final Store.Builder builder = Store.Builder.newInstance(members.size());
		Json.putMembers(builder, members);
		return builder.build();
	}

	void appendTo(final StringBuilder sb) {
		sb.append('{');
		boolean first = true;
		for (final Map.Entry<String, Object> member : members.entrySet()) {
			if (!first) {
				sb.append(',');
			}
			first = false;
			Json.appendString(sb, member.getKey());
			sb.append(':');
			Json.appendValue(sb, member.getValue());
		}
		sb.append('}');
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			hash = result = members.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof JsonObject && members.equals(((JsonObject) obj).members));
	}

	/**
	 * The JSON text.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		appendTo(sb);
		return sb.toString();
	}

	/**
	 * A mutable JSON object. Putting a key again replaces its member.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		private final LinkedHashMap<String, Object> members = new LinkedHashMap<String, Object>();

		private Builder() {
		}

		private Builder put(final String key, final Object value) {
			Arguments.checkNotNull(key, "key");
			members.put(key, Arguments.checkNotNull(value, "value"));
			return this;
		}

		public Builder putString(final String key, final String value) {
			return put(key, value);
		}

		public Builder putObject(final String key, final JsonObject value) {
			return put(key, value);
		}

		public Builder putArray(final String key, final JsonArray value) {
			return put(key, value);
		}

		public Builder putInt(final String key, final int value) {
			return put(key, new Json.Literal(Integer.toString(value)));
		}

		public Builder putBool(final String key, final boolean value) {
			return put(key, value ? Json.Literal.TRUE : Json.Literal.FALSE);
		}

		/**
		 * Marks the object with the version of its JSON layout: the number member "version".
		 */
		public Builder setVersion(final int version) {
			return putInt("version", version);
		}

		public JsonObject build() {
			return of(members);
		}
	}
}
