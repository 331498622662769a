/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON text (RFC 8259) for JsonObject and JsonArray: printing and parsing. A member or element is
 * held as a String, a JsonObject, a JsonArray or a Literal (number, true, false, null).
 */
final class Json {

	/**
	 * A number, true, false or null, kept as its JSON text.
	 */
	static final class Literal {

		static final Literal TRUE = new Literal("true");
		static final Literal FALSE = new Literal("false");
		static final Literal NULL = new Literal("null");

		final String text;

		Literal(final String text) {
			this.text = text;
		}

		@Override
		public int hashCode() {
			return text.hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			return obj instanceof Literal && text.equals(((Literal) obj).text);
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * The text of a string, number or boolean; null for an object, an array or JSON null.
	 */
	static String scalarText(final Object value) {
		if (value instanceof String) {
			return (String) value;
		}
		if (value instanceof Literal && value != Literal.NULL) {
			return ((Literal) value).text;
		}
		return null;
	}

	/**
	 * The JSON type of a member or element, for messages.
	 */
	static String kind(final Object value) {
		if (value instanceof String) {
			return "string";
		}
		if (value instanceof JsonObject) {
			return "object";
		}
		if (value instanceof JsonArray) {
			return "array";
		}
		return value == Literal.NULL ? "null" : "literal " + value;
	}

	static void appendValue(final StringBuilder sb, final Object value) {
		if (value instanceof String) {
			appendString(sb, (String) value);
		}
		else if (value instanceof JsonObject) {
			((JsonObject) value).appendTo(sb);
		}
		else if (value instanceof JsonArray) {
			((JsonArray) value).appendTo(sb);
		}
		else {
			sb.append(((Literal) value).text);
		}
	}

	static void appendString(final StringBuilder sb, final String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\b': sb.append("\\b"); break;
				case '\f': sb.append("\\f"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || Store.isLoneSurrogate(s, i)) {
						Store.appendUnicodeEscape(sb, c);
					}
					else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}

	/**
	 * Parses a JSON text whose top-level value is an object.
	 *
	 * @throws IllegalArgumentException if the text is no JSON object.
	 */
	static JsonObject parseObject(final String text) {
		final Parser parser = new Parser(text);
		parser.skipWhiteSpace();
		final JsonObject result = parser.readObject(0);
		parser.skipWhiteSpace();
		if (parser.pos != text.length()) {
			throw parser.error("text after the end of the object");
		}
		return result;
	}

	private static final class Parser {

		/** Deeper nesting is rejected rather than risking the thread's stack. */
		private static final int MAX_DEPTH = 512;

		private final String text;
		private int pos;

		Parser(final String text) {
			this.text = text;
		}

		void skipWhiteSpace() {
			while (pos < text.length()) {
				final char c = text.charAt(pos);
				if (c != ' ' && c != '\t' && c != '\n' && c != '\r') {
					return;
				}
				pos++;
			}
		}

		private char peek() {
			if (pos >= text.length()) {
				throw error("unexpected end");
			}
			return text.charAt(pos);
		}

		private void expect(final char c) {
			if (peek() != c) {
				throw error("'" + c + "' expected");
			}
			pos++;
		}

		JsonObject readObject(final int depth) {
			if (depth > MAX_DEPTH) {
				throw error("nested too deeply");
			}
			expect('{');
			final LinkedHashMap<String, Object> members = new LinkedHashMap<String, Object>();
			skipWhiteSpace();
			if (peek() == '}') {
				pos++;
				return JsonObject.of(members);
			}
			while (true) {
				skipWhiteSpace();
				final String key = readString();
				skipWhiteSpace();
				expect(':');
				skipWhiteSpace();
				members.put(key, readValue(depth));
				skipWhiteSpace();
				if (peek() == ',') {
					pos++;
					continue;
				}
				expect('}');
				return JsonObject.of(members);
			}
		}

		private JsonArray readArray(final int depth) {
			if (depth > MAX_DEPTH) {
				throw error("nested too deeply");
			}
			expect('[');
			final JsonArray.Builder builder = JsonArray.Builder.newInstance();
			skipWhiteSpace();
			if (peek() == ']') {
				pos++;
				return builder.build();
			}
			while (true) {
				skipWhiteSpace();
				builder.addValue(readValue(depth));
				skipWhiteSpace();
				if (peek() == ',') {
					pos++;
					continue;
				}
				expect(']');
				return builder.build();
			}
		}

		private Object readValue(final int depth) {
			final char c = peek();
			switch (c) {
				case '{': return readObject(depth + 1);
				case '[': return readArray(depth + 1);
				case '"': return readString();
				case 't': readWord("true"); return Literal.TRUE;
				case 'f': readWord("false"); return Literal.FALSE;
				case 'n': readWord("null"); return Literal.NULL;
				default: return readNumber();
			}
		}

		private void readWord(final String word) {
			if (!text.startsWith(word, pos)) {
				throw error("\"" + word + "\" expected");
			}
			pos += word.length();
		}

		private Literal readNumber() {
			final int start = pos;
			if (pos < text.length() && text.charAt(pos) == '-') {
				pos++;
			}
			if (pos < text.length() && text.charAt(pos) == '0') {
				pos++;
			}
			else if (!skipDigits()) {
				throw error("value expected");
			}
			if (pos < text.length() && text.charAt(pos) == '.') {
				pos++;
				if (!skipDigits()) {
					throw error("digit expected");
				}
			}
			if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
				pos++;
				if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
					pos++;
				}
				if (!skipDigits()) {
					throw error("digit expected");
				}
			}
			return new Literal(text.substring(start, pos));
		}

		private boolean skipDigits() {
			final int start = pos;
			while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
				pos++;
			}
			return pos > start;
		}

		private String readString() {
			expect('"');
			final StringBuilder sb = new StringBuilder();
			while (true) {
				final char c = peek();
				pos++;
				if (c == '"') {
					return sb.toString();
				}
				if (c < 0x20) {
					throw error("control character in a string");
				}
				if (c != '\\') {
					sb.append(c);
					continue;
				}
				final char e = peek();
				pos++;
				switch (e) {
					case '"': sb.append('"'); break;
					case '\\': sb.append('\\'); break;
					case '/': sb.append('/'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'u':
						int code = 0;
						for (int i = 0; i < 4; i++) {
							final int digit = Character.digit(peek(), 16);
							if (digit < 0) {
								throw error("four hex digits expected after \\u");
							}
							pos++;
							code = code * 16 + digit;
						}
						sb.append((char) code);
						break;
					default:
						throw error("unknown escape \\" + e);
				}
			}
		}

		IllegalArgumentException error(final String message) {
			return new IllegalArgumentException("Invalid JSON at offset " + pos + ": " + message);
		}
	}

	/**
	 * The members of a store built from a JSON member map: see JsonObject.toStoreDeprecated().
	 */
	static void putMember(final Store.Builder builder, final StoreAddress address, final Object value) {
		if (value instanceof JsonObject) {
			builder.setStore(address, ((JsonObject) value).toStoreDeprecated());
		}
		else if (value instanceof JsonArray) {
			builder.setStore(address, ((JsonArray) value).toStoreDeprecated());
		}
		else {
			final String text = scalarText(value);
			if (text != null) {
				builder.setValue(address, text);
			}
		}
	}

	static void putMembers(final Store.Builder builder, final Map<String, Object> members) {
		for (final Map.Entry<String, Object> member : members.entrySet()) {
			if (StoreAddress.isOk(member.getKey())) {
				putMember(builder, StoreAddress.newInstance(member.getKey()), member.getValue());
			}
		}
	}

	private Json() {
	}
}
