/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.math.BigDecimal;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * An immutable JSON object, held as a Gson tree that is never changed: members in insertion
 * order, equality independent of that order. toString() gives its JSON text (printed by Gson),
 * which fromString parses back.
 */
public final class JsonObject {

	/**
	 * Parses JSON text as written by toString(). Empty if the text is absent, empty or not a JSON
	 * object.
	 */
	public static Optional<JsonObject> fromString(final Optional<String> json) {
		Arguments.checkNotNull(json, "json");
		return json.isPresent() ? Json.parseObject(json.get()) : Optional.<JsonObject>empty();
	}

	final com.google.gson.JsonObject members;

	JsonObject(final com.google.gson.JsonObject members) {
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
		final JsonElement value = members.get(key);
		return value != null && value.isJsonObject() ? Optional.of(new JsonObject(value.getAsJsonObject())) : Optional.<JsonObject>empty();
	}

	/**
	 * Empty if the member is absent or not an array.
	 */
	public Optional<JsonArray> getArray(final String key) {
		Arguments.checkNotNull(key, "key");
		final JsonElement value = members.get(key);
		return value != null && value.isJsonArray() ? Optional.of(new JsonArray(value.getAsJsonArray())) : Optional.<JsonArray>empty();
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
		for (final Map.Entry<String, JsonElement> member : members.entrySet()) {
			if (StoreAddress.isOk(member.getKey())) {
				Json.putMember(builder, StoreAddress.newInstance(member.getKey()), member.getValue());
			}
		}
		return builder.build();
	}

	@Override
	public int hashCode() {
		return members.hashCode();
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
		return members.toString();
	}

	/**
	 * A mutable JSON object. Putting a key again replaces its member.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		private final com.google.gson.JsonObject members = new com.google.gson.JsonObject();

		private Builder() {
		}

		private Builder put(final String key, final JsonElement value) {
			members.add(Arguments.checkNotNull(key, "key"), value);
			return this;
		}

		public Builder putString(final String key, final String value) {
			return put(key, new JsonPrimitive(Arguments.checkNotNull(value, "value")));
		}

		public Builder putObject(final String key, final JsonObject value) {
			return put(key, Arguments.checkNotNull(value, "value").members);
		}

		public Builder putArray(final String key, final JsonArray value) {
			return put(key, Arguments.checkNotNull(value, "value").elements);
		}

		/**
		 * Held as a BigDecimal: Gson compares and hashes it like a parsed number (by its double
		 * value), so a built object equals its parsed text.
		 */
		public Builder putInt(final String key, final int value) {
			return put(key, new JsonPrimitive(BigDecimal.valueOf(value)));
		}

		public Builder putBool(final String key, final boolean value) {
			return put(key, new JsonPrimitive(value));
		}

		/**
		 * Marks the object with the version of its JSON layout: the number member "version".
		 */
		public Builder setVersion(final int version) {
			return putInt("version", version);
		}

		/**
		 * A copy of the members: the builder may go on changing.
		 */
		public JsonObject build() {
			final com.google.gson.JsonObject copy = new com.google.gson.JsonObject();
			copy.asMap().putAll(members.asMap());
			return new JsonObject(copy);
		}
	}
}
