/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.util.ArrayList;

import com.google.common.collect.ImmutableList;

/**
 * An immutable JSON array. toString() gives its JSON text.
 */
public final class JsonArray {

	private final ImmutableList<Object> elements;
	private int hash;

	private JsonArray(final ImmutableList<Object> elements) {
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
		final Object value = elements.get(index);
		return value instanceof JsonObject ? Optional.of((JsonObject) value) : Optional.<JsonObject>empty();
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
		final Object value = elements.get(index);
		final String text = Json.scalarText(value);
		if (text == null) {
			throw ParsingException.newInstance("JSON array element " + index + " is not a string but " + Json.kind(value));
		}
		return text;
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

	void appendTo(final StringBuilder sb) {
		sb.append('[');
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0) {
				sb.append(',');
			}
			Json.appendValue(sb, elements.get(i));
		}
		sb.append(']');
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			hash = result = elements.hashCode();
		}
		return result;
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
		final StringBuilder sb = new StringBuilder();
		appendTo(sb);
		return sb.toString();
	}

	/**
	 * A mutable JSON array.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder(new ArrayList<Object>());
		}

		public static Builder newInstance(final int capacity) {
			Arguments.checkGreaterOrEqual(capacity, "capacity", 0, "0");
			return new Builder(new ArrayList<Object>(capacity));
		}

		private final ArrayList<Object> elements;

		private Builder(final ArrayList<Object> elements) {
			this.elements = elements;
		}

		/**
		 * Replaces the element at {@code index}, or appends if {@code index == size}.
		 *
		 * @throws IndexOutOfBoundsException unless 0 &lt;= index &lt;= size.
		 */
		private Builder set(final int index, final Object value) {
			Arguments.checkNotNull(value, "value");
			if (index == elements.size()) {
				elements.add(value);
			}
			else {
				elements.set(index, value);
			}
			return this;
		}

		public Builder setObject(final int index, final JsonObject value) {
			return set(index, value);
		}

		public Builder setString(final int index, final String value) {
			return set(index, value);
		}

		public Builder add(final String value) {
			return addValue(Arguments.checkNotNull(value, "value"));
		}

		public Builder add(final JsonObject value) {
			return addValue(Arguments.checkNotNull(value, "value"));
		}

		Builder addValue(final Object value) {
			elements.add(value);
			return this;
		}

		public JsonArray build() {
			return new JsonArray(ImmutableList.copyOf(elements));
		}
	}
}
