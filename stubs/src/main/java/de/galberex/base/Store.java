/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */
package de.galberex.base;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.TreeSet;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedMap;

/**
 * An immutable tree of entries keyed by StoreAddress. Each entry holds a String value, a
 * sub-Store, or both. Entries iterate in address order, so equality does not depend on the order
 * in which they were set, and index addresses (StoreAddress.fromIndex) keep list order.
 *
 * <p>The textual encoding (also the form of toString()) has one entry per line, nested stores
 * indented by a tab:
 * <pre>
 * address = "value"
 * address {
 * 	child = "line\nnext \"quoted\" text"
 * }
 * address = "value" {
 * }
 * address {}
 * </pre>
 * Values are quoted; backslash, double quote and control characters are escaped as \\, \", \n, \r,
 * \t or a backslash, "u" and four hex digits. Other characters, non-ASCII included, are written as they are (the file is UTF-8).
 */
public final class Store {

	/**
	 * The encodings of encodeToFile and Builder.decodeFrom.
	 */
	public enum EncodingType {
		/** The readable UTF-8 text of toString(). */
		TEXTUAL_ENCODING
	}

	private static final Store EMPTY_INSTANCE = new Store(ImmutableSortedMap.<StoreAddress, Entry>of());

	public static Store getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	private final ImmutableSortedMap<StoreAddress, Entry> entries;
	private volatile ImmutableList<String> values;
	private volatile ImmutableList<Store> stores;
	private int hash;

	private Store(final ImmutableSortedMap<StoreAddress, Entry> entries) {
		this.entries = entries;
	}

	// Reading entries.

	/**
	 * The value at the address; empty if there is no entry or it has no value.
	 */
	public Optional<String> getValue(final StoreAddress address) {
		Arguments.checkNotNull(address, "address");
		final Entry entry = entries.get(address);
		return entry != null ? Optional.ofNullable(entry.value) : Optional.<String>empty();
	}

	/**
	 * Like getValue(StoreAddress); a string that is no valid address has no entry.
	 */
	public Optional<String> getValue(final String address) {
		final Entry entry = entry(address);
		return entry != null ? Optional.ofNullable(entry.value) : Optional.<String>empty();
	}

	/**
	 * The sub-store at the address; empty if there is no entry or it has no sub-store.
	 */
	public Optional<Store> getStore(final StoreAddress address) {
		Arguments.checkNotNull(address, "address");
		final Entry entry = entries.get(address);
		return entry != null ? Optional.ofNullable(entry.store) : Optional.<Store>empty();
	}

	public Optional<Store> getStore(final String address) {
		final Entry entry = entry(address);
		return entry != null ? Optional.ofNullable(entry.store) : Optional.<Store>empty();
	}

	/**
	 * The value as a decimal int; empty if absent or not an int.
	 */
	public Optional<Integer> getValueInt(final StoreAddress address) {
		return parseInt(getValue(address));
	}

	public Optional<Integer> getValueInt(final String address) {
		return parseInt(getValue(address));
	}

	/**
	 * The value as a decimal long; empty if absent or not a long.
	 */
	public Optional<Long> getValueLong(final StoreAddress address) {
		return parseLong(getValue(address));
	}

	/**
	 * The value "true" or "false" as written by setValueBool; empty if absent or anything else.
	 */
	public Optional<Boolean> getValueBool(final StoreAddress address) {
		return parseBool(getValue(address));
	}

	/**
	 * The value as a double as written by setValueDouble; empty if absent or not a number.
	 */
	public Optional<Double> getValueDouble(final StoreAddress address) {
		final Optional<String> value = getValue(address);
		if (!value.isPresent()) {
			return Optional.empty();
		}
		try {
			return Optional.of(Double.valueOf(value.get().trim()));
		}
		catch (final NumberFormatException e) {
			return Optional.empty();
		}
	}

	/**
	 * Like getStore, but null when there is no sub-store at the address.
	 */
	public Store store(final StoreAddress address) {
		return getStore(address).orElse(null);
	}

	/**
	 * Like getValueInt, but null when absent or not an int.
	 */
	public Integer valueInt(final StoreAddress address) {
		return getValueInt(address).orElse(null);
	}

	public boolean hasValue(final StoreAddress address) {
		Arguments.checkNotNull(address, "address");
		final Entry entry = entries.get(address);
		return entry != null && entry.value != null;
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	/**
	 * The number of entries.
	 */
	public int length() {
		return entries.size();
	}

	/**
	 * The sub-store of the entry at {@code position} (0-based, in address order); empty if that
	 * entry has none.
	 *
	 * @throws IndexOutOfBoundsException unless 0 &lt;= position &lt; length().
	 */
	public Optional<Store> getStoreAt(final int position) {
		return Optional.ofNullable(entries.values().asList().get(position).store);
	}

	/**
	 * The values of all entries that have one, in address order.
	 */
	public List<String> values() {
		ImmutableList<String> result = values;
		if (result == null) {
			final ImmutableList.Builder<String> builder = ImmutableList.builder();
			for (final Entry entry : entries.values()) {
				if (entry.value != null) {
					builder.add(entry.value);
				}
			}
			values = result = builder.build();
		}
		return result;
	}

	/**
	 * The sub-stores of all entries that have one, in address order.
	 */
	public List<Store> stores() {
		ImmutableList<Store> result = stores;
		if (result == null) {
			final ImmutableList.Builder<Store> builder = ImmutableList.builder();
			for (final Entry entry : entries.values()) {
				if (entry.store != null) {
					builder.add(entry.store);
				}
			}
			stores = result = builder.build();
		}
		return result;
	}

	/**
	 * All entries, in address order.
	 */
	public List<Entry> entries() {
		return entries.values().asList();
	}

	/**
	 * All addresses, in order.
	 */
	public List<StoreAddress> addresses() {
		return entries.keySet().asList();
	}

	/**
	 * A mutable copy.
	 */
	public Builder newBuilder() {
		final Builder builder = Builder.newInstance();
		for (final Entry entry : entries.values()) {
			builder.set(entry);
		}
		return builder;
	}

	/**
	 * A JSON object with a member per entry: a value becomes a string, a sub-store an object.
	 * JSON has one member per key, so of an entry that has both only the sub-store is written.
	 * JsonObject.toStoreDeprecated() is the inverse.
	 */
	public JsonObject toJsonObject() {
		final JsonObject.Builder builder = JsonObject.Builder.newInstance();
		for (final Entry entry : entries.values()) {
			if (entry.store != null) {
				builder.putObject(entry.address.toString(), entry.store.toJsonObject());
			}
			else {
				builder.putString(entry.address.toString(), entry.value);
			}
		}
		return builder.build();
	}

	/**
	 * Writes this store to the file (created or replaced) in the given encoding.
	 */
	public void encodeToFile(final File file, final EncodingType encodingType) throws IOException {
		Arguments.checkNotNull(file, "file");
		Arguments.checkNotNull(encodingType, "encodingType");
		switch (encodingType) {
			case TEXTUAL_ENCODING:
				final StringBuilder sb = new StringBuilder();
				appendText(sb, 0);
				Files.write(file.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
				return;
			default:
				throw new UnimplementedEnumError(encodingType);
		}
	}

	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			hash = result = entries.hashCode();
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Store)) {
			return false;
		}
		final Store other = (Store) obj;
		return hashCode() == other.hashCode() && entries.equals(other.entries);
	}

	/**
	 * The textual encoding, without the newline after the last line.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		appendText(sb, 0);
		if (sb.length() > 0) {
			sb.setLength(sb.length() - 1);
		}
		return sb.toString();
	}

	// Implementation.

	private Entry entry(final String address) {
		Arguments.checkNotNull(address, "address");
		return StoreAddress.isOk(address) ? entries.get(StoreAddress.newInstance(address)) : null;
	}

	static Optional<Integer> parseInt(final Optional<String> value) {
		if (value.isPresent()) {
			try {
				return Optional.of(Integer.valueOf(value.get().trim()));
			}
			catch (final NumberFormatException e) {
				// Not an int: empty.
			}
		}
		return Optional.empty();
	}

	static Optional<Long> parseLong(final Optional<String> value) {
		if (value.isPresent()) {
			try {
				return Optional.of(Long.valueOf(value.get().trim()));
			}
			catch (final NumberFormatException e) {
				// Not a long: empty.
			}
		}
		return Optional.empty();
	}

	static Optional<Boolean> parseBool(final Optional<String> value) {
		if (value.isPresent()) {
			if ("true".equals(value.get())) {
				return Optional.of(Boolean.TRUE);
			}
			if ("false".equals(value.get())) {
				return Optional.of(Boolean.FALSE);
			}
		}
		return Optional.empty();
	}

	/**
	 * Appends one line per entry (each ending with a newline), nested stores one tab deeper.
	 */
	private void appendText(final StringBuilder sb, final int depth) {
		for (final Entry entry : entries.values()) {
			indent(sb, depth);
			sb.append(entry.address.toString());
			if (entry.value != null) {
				sb.append(" = ");
				appendQuoted(sb, entry.value);
			}
			if (entry.store != null) {
				if (entry.store.isEmpty()) {
					sb.append(" {}");
				}
				else {
					sb.append(" {\n");
					entry.store.appendText(sb, depth + 1);
					indent(sb, depth);
					sb.append('}');
				}
			}
			sb.append('\n');
		}
	}

	private static void indent(final StringBuilder sb, final int depth) {
		for (int i = 0; i < depth; i++) {
			sb.append('\t');
		}
	}

	private static void appendQuoted(final StringBuilder sb, final String value) {
		sb.append('"');
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			switch (c) {
				case '"': sb.append("\\\""); break;
				case '\\': sb.append("\\\\"); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '\t': sb.append("\\t"); break;
				default:
					if (c < 0x20 || c == 0x7F || isLoneSurrogate(value, i)) {
						appendUnicodeEscape(sb, c);
					}
					else {
						sb.append(c);
					}
			}
		}
		sb.append('"');
	}

	/**
	 * True if the char at i is a surrogate that is not part of a valid pair. Such chars have no
	 * UTF-8 form, so they are escaped to keep the encoding lossless.
	 */
	static boolean isLoneSurrogate(final CharSequence s, final int i) {
		final char c = s.charAt(i);
		if (Character.isHighSurrogate(c)) {
			return i + 1 >= s.length() || !Character.isLowSurrogate(s.charAt(i + 1));
		}
		if (Character.isLowSurrogate(c)) {
			return i == 0 || !Character.isHighSurrogate(s.charAt(i - 1));
		}
		return false;
	}

	static void appendUnicodeEscape(final StringBuilder sb, final char c) {
		sb.append("\\u");
		final String hex = Integer.toHexString(c).toUpperCase();
		for (int j = hex.length(); j < 4; j++) {
			sb.append('0');
		}
		sb.append(hex);
	}

	/**
	 * Parses the textual encoding.
	 */
	static Store decodeText(final String text) throws ParsingException {
		return new TextParser(text).parse();
	}

	/**
	 * The parser of the textual encoding. It keeps its own stack of open stores, so nesting depth
	 * is not bounded by the thread's stack.
	 */
	private static final class TextParser {

		/** An entry whose sub-store is still open. */
		private static final class Frame {
			final Builder builder = Builder.newInstance();
			final StoreAddress address;
			final String value;
			final int line;

			Frame(final StoreAddress address, final String value, final int line) {
				this.address = address;
				this.value = value;
				this.line = line;
			}
		}

		private final String text;
		private int pos;
		private int line = 1;

		TextParser(final String text) {
			this.text = text;
		}

		Store parse() throws ParsingException {
			final Deque<Frame> open = new ArrayDeque<Frame>();
			open.push(new Frame(null, null, 0));
			while (true) {
				skipWhiteSpace();
				if (pos >= text.length()) {
					if (open.size() > 1) {
						throw error("'}' missing for \"" + open.peek().address + "\" opened in line " + open.peek().line);
					}
					return open.pop().builder.build();
				}
				final char c = text.charAt(pos);
				if (c == '}') {
					if (open.size() == 1) {
						throw error("'}' without an open '{'");
					}
					pos++;
					final Frame closed = open.pop();
					put(open.peek().builder, closed.address, closed.value, closed.builder.build(), closed.line);
					continue;
				}
				final int entryLine = line;
				final StoreAddress address = readAddress();
				skipWhiteSpace();
				String value = null;
				if (pos < text.length() && text.charAt(pos) == '=') {
					pos++;
					skipWhiteSpace();
					value = readQuoted();
					skipWhiteSpace();
				}
				if (pos < text.length() && text.charAt(pos) == '{') {
					pos++;
					open.push(new Frame(address, value, entryLine));
				}
				else if (value != null) {
					put(open.peek().builder, address, value, null, entryLine);
				}
				else {
					throw error("'=' or '{' expected after \"" + address + "\"");
				}
			}
		}

		private void put(final Builder builder, final StoreAddress address, final String value, final Store store,
			final int entryLine) throws ParsingException {
			if (builder.values.containsKey(address) || builder.stores.containsKey(address)) {
				throw ParsingException.newInstance("Line " + entryLine + ": address \"" + address + "\" appears twice");
			}
			if (value != null) {
				builder.setValue(address, value);
			}
			if (store != null) {
				builder.setStore(address, store);
			}
		}

		private void skipWhiteSpace() {
			while (pos < text.length()) {
				final char c = text.charAt(pos);
				if (c == '\n') {
					line++;
				}
				else if (c != ' ' && c != '\t' && c != '\r') {
					return;
				}
				pos++;
			}
		}

		private StoreAddress readAddress() throws ParsingException {
			final int start = pos;
			while (pos < text.length() && StoreAddress.isAddressChar(text.charAt(pos))) {
				pos++;
			}
			if (pos == start) {
				throw error("address expected");
			}
			return StoreAddress.newInstance(text.substring(start, pos));
		}

		private String readQuoted() throws ParsingException {
			if (pos >= text.length() || text.charAt(pos) != '"') {
				throw error("'\"' expected");
			}
			pos++;
			final StringBuilder sb = new StringBuilder();
			while (true) {
				if (pos >= text.length()) {
					throw error("unterminated value");
				}
				final char c = text.charAt(pos++);
				if (c == '"') {
					return sb.toString();
				}
				if (c == '\\') {
					if (pos >= text.length()) {
						throw error("unterminated value");
					}
					final char e = text.charAt(pos++);
					switch (e) {
						case '"': sb.append('"'); break;
						case '\\': sb.append('\\'); break;
						case 'n': sb.append('\n'); break;
						case 'r': sb.append('\r'); break;
						case 't': sb.append('\t'); break;
						case 'u':
							if (pos + 4 > text.length()) {
								throw error("four hex digits expected after \\u");
							}
							int code = 0;
							for (int i = 0; i < 4; i++) {
								final int digit = Character.digit(text.charAt(pos++), 16);
								if (digit < 0) {
									throw error("four hex digits expected after \\u");
								}
								code = code * 16 + digit;
							}
							sb.append((char) code);
							break;
						default:
							throw error("unknown escape \\" + e);
					}
				}
				else if (c < 0x20) {
					throw error("control character in a value (unterminated value?)");
				}
				else {
					sb.append(c);
				}
			}
		}

		private ParsingException error(final String message) {
			return ParsingException.newInstance("Line " + line + ": " + message);
		}
	}

	/**
	 * An entry: an address with a value, a sub-store, or both.
	 */
	public static final class Entry {

		private final StoreAddress address;
		private final String value;
		private final Store store;

		/**
		 * @param value null for none.
		 * @param store null for none.
		 * @throws IllegalArgumentException if both value and store are null.
		 */
		public Entry(final StoreAddress address, final String value, final Store store) {
			this.address = Arguments.checkNotNull(address, "address");
			if (value == null && store == null) {
				throw new IllegalArgumentException("An entry needs a value or a store: " + address);
			}
			this.value = value;
			this.store = store;
		}

		public StoreAddress getAddress() {
			return address;
		}

		public boolean hasValue() {
			return value != null;
		}

		public boolean hasStore() {
			return store != null;
		}

		/**
		 * @throws NoSuchElementException if the entry has no value.
		 */
		public String getValue() {
			if (value == null) {
				throw new NoSuchElementException("No value at " + address);
			}
			return value;
		}

		/**
		 * @throws NoSuchElementException if the entry has no sub-store.
		 */
		public Store getStore() {
			if (store == null) {
				throw new NoSuchElementException("No store at " + address);
			}
			return store;
		}

		public Optional<String> getOptionalValue() {
			return Optional.ofNullable(value);
		}

		public Optional<Store> getOptionalStore() {
			return Optional.ofNullable(store);
		}

		public Optional<Boolean> getValueAsBool() {
			return parseBool(getOptionalValue());
		}

		public Optional<Integer> getValueAsInt() {
			return parseInt(getOptionalValue());
		}

		@Override
		public int hashCode() {
			int result = address.hashCode();
			result = 31 * result + (value != null ? value.hashCode() : 0);
			result = 31 * result + (store != null ? store.hashCode() : 0);
			return result;
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}
			if (!(obj instanceof Entry)) {
				return false;
			}
			final Entry other = (Entry) obj;
			return address.equals(other.address)
				&& (value == null ? other.value == null : value.equals(other.value))
				&& (store == null ? other.store == null : store.equals(other.store));
		}

		@Override
		public String toString() {
			final ImmutableSortedMap<StoreAddress, Entry> one = ImmutableSortedMap.of(address, this);
			return new Store(one).toString();
		}
	}

	/**
	 * A mutable Store. Setting at an address replaces only the part set (value or sub-store); an
	 * address left with neither disappears.
	 */
	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * @param capacity the expected number of entries (a hint).
		 */
		public static Builder newInstance(final int capacity) {
			Arguments.checkGreaterOrEqual(capacity, "capacity", 0, "0");
			return new Builder();
		}

		/**
		 * A builder for an array store: appendStore puts each sub-store under the next index
		 * address.
		 */
		public static Builder newArrayInstance() {
			return new Builder();
		}

		/**
		 * Reads a store from the file.
		 *
		 * @throws IOException if the file can't be read.
		 * @throws ParsingException if the content is not a store in the given encoding.
		 */
		public static Builder decodeFrom(final File file, final EncodingType encodingType) throws IOException, ParsingException {
			Arguments.checkNotNull(file, "file");
			Arguments.checkNotNull(encodingType, "encodingType");
			switch (encodingType) {
				case TEXTUAL_ENCODING:
					final byte[] bytes = Files.readAllBytes(file.toPath());
					String text;
					try {
						text = StandardCharsets.UTF_8.newDecoder()
							.onMalformedInput(CodingErrorAction.REPORT)
							.onUnmappableCharacter(CodingErrorAction.REPORT)
							.decode(ByteBuffer.wrap(bytes)).toString();
					}
					catch (final CharacterCodingException e) {
						throw ParsingException.newInstance("Not UTF-8 text: " + file, e);
					}
					// A byte order mark some editors put first is not part of the text.
					if (text.startsWith("\uFEFF")) {
						text = text.substring(1);
					}
					return decodeText(text).newBuilder();
				default:
					throw new UnimplementedEnumError(encodingType);
			}
		}

		private final TreeMap<StoreAddress, String> values = new TreeMap<StoreAddress, String>();
		private final TreeMap<StoreAddress, Store> stores = new TreeMap<StoreAddress, Store>();
		private final ArrayList<Store> appendedStores = new ArrayList<Store>();

		private Builder() {
		}

		/**
		 * Sets the value to {@code String.valueOf(value)}.
		 */
		public Builder setValue(final StoreAddress address, final Object value) {
			Arguments.checkNotNull(address, "address");
			Arguments.checkNotNull(value, "value");
			values.put(address, String.valueOf(value));
			return this;
		}

		public Builder setValue(final String address, final Object value) {
			return setValue(StoreAddress.newInstance(address), value);
		}

		public Builder setValueInt(final StoreAddress address, final int value) {
			return setValue(address, Integer.toString(value));
		}

		public Builder setValueInt(final String address, final int value) {
			return setValue(StoreAddress.newInstance(address), Integer.toString(value));
		}

		public Builder setValueLong(final StoreAddress address, final long value) {
			return setValue(address, Long.toString(value));
		}

		/**
		 * Writes "true" or "false".
		 */
		public Builder setValueBool(final StoreAddress address, final boolean value) {
			return setValue(address, Boolean.toString(value));
		}

		public Builder setValueBool(final String address, final boolean value) {
			return setValue(StoreAddress.newInstance(address), Boolean.toString(value));
		}

		public Builder setValueDouble(final StoreAddress address, final double value) {
			return setValue(address, Double.toString(value));
		}

		/**
		 * Sets the sub-store; a value at the same address stays.
		 */
		public Builder setStore(final StoreAddress address, final Store store) {
			Arguments.checkNotNull(address, "address");
			Arguments.checkNotNull(store, "store");
			stores.put(address, store);
			return this;
		}

		public Builder setStore(final String address, final Store store) {
			return setStore(StoreAddress.newInstance(address), store);
		}

		/**
		 * Removes the value at the address, if any.
		 */
		public Builder delValue(final StoreAddress address) {
			Arguments.checkNotNull(address, "address");
			values.remove(address);
			return this;
		}

		/**
		 * Removes the sub-store at the address, if any.
		 */
		public Builder delStore(final StoreAddress address) {
			Arguments.checkNotNull(address, "address");
			stores.remove(address);
			return this;
		}

		/**
		 * Adds every entry of {@code other}. At an address where this builder already has a value,
		 * other's value replaces it if {@code overwrite}, else the existing one stays; a sub-store
		 * present on both sides is merged the same way, entry by entry.
		 */
		public Builder merge(final Store other, final boolean overwrite) {
			Arguments.checkNotNull(other, "other");
			for (final Entry entry : other.entries.values()) {
				if (entry.value != null && (overwrite || !values.containsKey(entry.address))) {
					values.put(entry.address, entry.value);
				}
				if (entry.store != null) {
					// A sub-store present on both sides is merged into, not replaced: options
					// classes keep the unknown entries of a nested store under its address and
					// merge them back beside the known ones.
					final Store existing = stores.get(entry.address);
					stores.put(entry.address, existing == null ? entry.store
							: existing.newBuilder().merge(entry.store, overwrite).build());
				}
			}
			return this;
		}

		/**
		 * Puts the entry's value and sub-store at its address.
		 */
		public Builder set(final Entry entry) {
			Arguments.checkNotNull(entry, "entry");
			if (entry.value != null) {
				values.put(entry.address, entry.value);
			}
			if (entry.store != null) {
				stores.put(entry.address, entry.store);
			}
			return this;
		}

		/**
		 * Sets each string as a value under StoreAddress.fromIndex(i, list.size()).
		 */
		public Builder setValueList(final StringList list) {
			Arguments.checkNotNull(list, "list");
			for (int i = 0; i < list.size(); i++) {
				values.put(StoreAddress.fromIndex(i, list.size()), list.get(i));
			}
			return this;
		}

		/**
		 * Appends a sub-store. build() puts the appended stores, in order, under
		 * StoreAddress.fromIndex(i, number of appended stores).
		 */
		public Builder appendStore(final Store store) {
			appendedStores.add(Arguments.checkNotNull(store, "store"));
			return this;
		}

		public Store build() {
			final TreeMap<StoreAddress, Store> allStores;
			if (appendedStores.isEmpty()) {
				allStores = stores;
			}
			else {
				allStores = new TreeMap<StoreAddress, Store>(stores);
				for (int i = 0; i < appendedStores.size(); i++) {
					allStores.put(StoreAddress.fromIndex(i, appendedStores.size()), appendedStores.get(i));
				}
			}
			if (values.isEmpty() && allStores.isEmpty()) {
				return EMPTY_INSTANCE;
			}
			final TreeSet<StoreAddress> addresses = new TreeSet<StoreAddress>(values.keySet());
			addresses.addAll(allStores.keySet());
			final ImmutableSortedMap.Builder<StoreAddress, Entry> builder = ImmutableSortedMap.naturalOrder();
			for (final StoreAddress address : addresses) {
				builder.put(address, new Entry(address, values.get(address), allStores.get(address)));
			}
			return new Store(builder.build());
		}
	}
}
