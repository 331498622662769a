/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.io.IOException;
import java.io.StringReader;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.Strictness;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

/**
 * JSON text (RFC 8259) for JsonObject and JsonArray, handed on to Gson: both hold a Gson tree,
 * which Gson parses and prints. A parsed number keeps its JSON text.
 */
final class Json {

	/** Deeper nesting is rejected rather than risking the thread's stack. */
	private static final int MAX_DEPTH = 512;

	/**
	 * Parses a JSON text whose top-level value is an object; empty if the text is no such JSON
	 * text (Gson in strict mode: no comments, no unquoted or single-quoted strings).
	 */
	static Optional<JsonObject> parseObject(final String text) {
		final JsonReader reader = new JsonReader(new StringReader(text));
		reader.setStrictness(Strictness.STRICT);
		try {
			final JsonElement tree = JsonParser.parseReader(reader);
			if (tree.isJsonObject() && reader.peek() == JsonToken.END_DOCUMENT && !nestedTooDeeply(tree, 0)) {
				return Optional.of(new JsonObject(tree.getAsJsonObject()));
			}
		}
		catch (final IOException | JsonParseException e) {
			// no JSON text: empty
		}
		return Optional.empty();
	}

	private static boolean nestedTooDeeply(final JsonElement value, final int depth) {
		if (!value.isJsonObject() && !value.isJsonArray()) {
			return false;
		}
		if (depth > MAX_DEPTH) {
			return true;
		}
		for (final JsonElement child : value.isJsonObject() ? value.getAsJsonObject().asMap().values() : value.getAsJsonArray()) {
			if (nestedTooDeeply(child, depth + 1)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The text of a string, number or boolean; null for an object, an array, JSON null or an
	 * absent member.
	 */
	static String scalarText(final JsonElement value) {
		return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
	}

	/**
	 * A member of a store built from JSON: see JsonObject.toStoreDeprecated().
	 */
	static void putMember(final Store.Builder builder, final StoreAddress address, final JsonElement value) {
		if (value.isJsonObject()) {
			builder.setStore(address, new JsonObject(value.getAsJsonObject()).toStoreDeprecated());
		}
		else if (value.isJsonArray()) {
			builder.setStore(address, new JsonArray(value.getAsJsonArray()).toStoreDeprecated());
		}
		else if (value.isJsonPrimitive()) {
			builder.setValue(address, value.getAsString());
		}
	}

	private Json() {
	}
}
