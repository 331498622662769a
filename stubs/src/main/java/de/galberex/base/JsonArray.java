/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * An immutable JSON array, held as a Gson tree that is never changed. toString() gives its JSON
 * text (printed by Gson).
 */
public final class JsonArray {

	final com.google.gson.JsonArray elements;

	JsonArray(final com.google.gson.JsonArray elements) {
		this.elements = elements;
	}

	public int size() {
		return elements.size();
	}

	/**
	 * Empty if the element is not an object.
	 *
	 * @throws IndexOutOfBoundsException unless 0 &lt;= index &lt; size().
	 */
	public Optional<JsonObject> getObject(final int index) {
		final JsonElement value = elements.get(index);
		return value.isJsonObject() ? Optional.of(new JsonObject(value.getAsJsonObject())) : Optional.<JsonObject>empty();
	}

	/**
	 * The element as text: a string, or the JSON text of a number or boolean. Empty if null, an
	 * object or an array.
	 *
	 * @throws IndexOutOfBoundsException unless 0 &lt;= index &lt; size().
	 */
	public Optional<String> getString(final int index) {
		return Optional.ofNullable(Json.scalarText(elements.get(index)));
	}

	/**
	 * Like getString, but throws if the element has no text.
	 *
	 * @throws ConversionException (a ParsingException) if the element is null, an object or an array.
	 * @throws IndexOutOfBoundsException unless 0 &lt;= index &lt; size().
	 */
	public String getString2(final int index) throws ConversionException {
		final JsonElement value = elements.get(index);
		if (!value.isJsonPrimitive()) {
			throw ParsingException.newInstance("JSON array element " + index + " is not a string but "
					+ (value.isJsonNull() ? "null" : value.isJsonObject() ? "object" : "array"));
		}
		return value.getAsString();
	}

	/**
	 * A store with the elements under StoreAddress.fromIndex(i, size()): see
	 * JsonObject.toStoreDeprecated().
	 */
	Store toStoreDeprecated() {
		final Store.Builder builder = Store.Builder.newInstance(elements.size());
		for (int i = 0; i < elements.size(); i++) {
			Json.putMember(builder, StoreAddress.fromIndex(i, elements.size()), elements.get(i));
		}
		return builder.build();
	}

	@Override
	public int hashCode() {
		return elements.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return this == obj || (obj instanceof JsonArray && elements.equals(((JsonArray) obj).elements));
	}

	/**
	 * The JSON text.
	 */
	@Override
	public String toString() {
		return elements.toString();
	}

	/**
	 * A mutable JSON array.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder(new com.google.gson.JsonArray());
		}

		public static Builder newInstance(final int capacity) {
			Arguments.checkGreaterOrEqual(capacity, "capacity", 0, "0");
			return new Builder(new com.google.gson.JsonArray(capacity));
		}

		private final com.google.gson.JsonArray elements;

		private Builder(final com.google.gson.JsonArray elements) {
			this.elements = elements;
		}

		/**
		 * Replaces the element at {@code index}, or appends if {@code index == size}.
		 *
		 * @throws IndexOutOfBoundsException unless 0 &lt;= index &lt;= size.
		 */
		private Builder set(final int index, final JsonElement value) {
			if (index == elements.size()) {
				elements.add(value);
			}
			else {
				elements.set(index, value);
			}
			return this;
		}

		public Builder setObject(final int index, final JsonObject value) {
			return set(index, Arguments.checkNotNull(value, "value").members);
		}

		public Builder setString(final int index, final String value) {
			return set(index, new JsonPrimitive(Arguments.checkNotNull(value, "value")));
		}

		public Builder add(final String value) {
			return set(elements.size(), new JsonPrimitive(Arguments.checkNotNull(value, "value")));
		}

		public Builder add(final JsonObject value) {
			return set(elements.size(), Arguments.checkNotNull(value, "value").members);
		}

		/**
		 * A copy of the elements: the builder may go on changing.
		 */
		public JsonArray build() {
			final com.google.gson.JsonArray copy = new com.google.gson.JsonArray(elements.size());
			copy.addAll(elements);
			return new JsonArray(copy);
		}
	}
}
