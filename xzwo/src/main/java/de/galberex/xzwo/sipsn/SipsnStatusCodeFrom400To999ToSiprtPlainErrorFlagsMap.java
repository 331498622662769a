package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.siprt.plain.SiprtPlainErrorFlag;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This is a map that maps some {@link SipsnStatusCodeFrom400To999}s to a set of siprt-plain-error-flags.
 */
public final class SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap {
	
	/**
	 * Built from a fresh builder, so every slot is null; shared by all callers of
	 * getEmptyInstance.
	 */
	private static final SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap EMPTY_INSTANCE = new SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap(Builder.newInstance());
	
	/**
	 * @return An empty (immutable) instance.
	 */
	public static SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap getEmptyInstance() {
		return EMPTY_INSTANCE;
	}
	
	/**
	 * Restores an instance from a {@link Store}.
	 *
	 * @param fromStore The {@link Store}.
	 *
	 * @return An instance that has been restored from the specified {@link Store}.
	 */
	public static SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap restore(final Store fromStore) {
		return Builder.restore(fromStore).build();
	}
	
	private final PbFlagSet<SiprtPlainErrorFlag>[] mask;
	/**
	 * Lazily cached hash; 0 means not yet computed, so a map whose real hash is 0 recomputes it on
	 * every call.
	 */
	private int hash;
	
	/**
	 * Constructs an instance.
	 *
	 * @param builder A builder.
	 */
	private SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		@SuppressWarnings({"unchecked", "rawtypes"})
		final PbFlagSet<SiprtPlainErrorFlag>[] mask = (PbFlagSet<SiprtPlainErrorFlag>[])new PbFlagSet[600];
		// Copying into a fresh array keeps this instance unaffected by later changes to the
		// builder it was built from.
		System.arraycopy(builder.mask, 0, mask, 0, builder.mask.length);
		this.mask = mask;
	}
	
	/**
	 * @return {@code true} if this map is empty.
	 */
	public boolean isEmpty() {
		for (int i = 0; i < mask.length; ++i) {
			if (mask[i] != null) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * @param statusCode A status code.
	 *
	 * @return {@code true} if this map contains an flag-set for the specified {@code statusCode}.
	 *
	 * @throws IllegalArgumentException If {@code statusCode == null}.
	 */
	public boolean contains(final SipsnStatusCodeFrom400To999 statusCode) {
		Arguments.checkNotNull(statusCode, "statusCode");
		// Offsets by 400 to reach the slot, e.g. code 404 reads mask[4].
		return mask[statusCode.intValue() - 400] != null;
	}
	
	/**
	 * @param statusCodes A status code set.
	 *
	 * @return {@code true} if this map contains an flag-set for any of the specified {@code statusCodes}.
	 *
	 * @throws IllegalArgumentException If {@code statusCodes == null}.
	 */
	public boolean containsAny(final SipsnStatusCodeFrom400To999Set statusCodes) {
		Arguments.checkNotNull(statusCodes, "statusCodes");
		for (final SipsnStatusCodeFrom400To999 statusCode: statusCodes) {
			if (mask[statusCode.intValue() - 400] != null) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Stores this map in a {@link Store}.
	 *
	 * @return The {@link Store}.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		// Stores one value per range key as produced by toRangesMap, which restore reads back
		// through putRangeStr.
		final HashMap<String, PbFlagSet<SiprtPlainErrorFlag>> rangesMap = toRangesMap();
		for (final Map.Entry<String, PbFlagSet<SiprtPlainErrorFlag>> entry: rangesMap.entrySet()) {
			storeBuilder.setValue(StoreAddress.newInstance(entry.getKey()), entry.getValue());
		}
		return storeBuilder.build();
	}
	
	/**
	 * @return A set of all entries in this map as strings -> flag-sets.
	 */
	public Set<Map.Entry<String, PbFlagSet<SiprtPlainErrorFlag>>> entrySet() {
		return toRangesMap().entrySet();
	}
	
	/**
	 * @return A new builder with a copy of this map.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	// Methods from Object:
	@Override
	public int hashCode() {
		int result = hash;
		if (result == 0) {
			result = Arrays.hashCode(mask);
			hash = result;
		}
		return result;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap))
			return false;
		final SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap other = (SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap)obj;
		// A cheap early exit: only when both hashes are already cached and differ can the maps not
		// be equal; otherwise the full array comparison decides.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}
		// Slots are compared with the flag sets' own equals, so two maps holding equal but
		// distinct flag-set objects are equal.
		if (!Arrays.equals(mask, other.mask)) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		final HashMap<String, PbFlagSet<SiprtPlainErrorFlag>> rangesMap = toRangesMap();
		boolean first = true;
		for (final Map.Entry<String, PbFlagSet<SiprtPlainErrorFlag>> entry: rangesMap.entrySet()) {
			if (first) {
				first = false;
			} else {
				sb.append(",");
			}
			sb.append(entry.getKey());
			sb.append("=");
			sb.append(entry.getValue());
		}
		return sb.toString();
	}
	
	/**
	 * Collapses runs of consecutive codes that map to equal flag sets into one key. For example,
	 * 404..406 sharing one set and 480 alone give the keys "404-406" and "480". A run breaks at
	 * the first null or differing slot, and iteration order of the returned HashMap is
	 * unspecified.
	 */
	private HashMap<String, PbFlagSet<SiprtPlainErrorFlag>> toRangesMap() {
		final HashMap<String, PbFlagSet<SiprtPlainErrorFlag>> result = new HashMap<>();
		for (int statusCodeA = 400; statusCodeA <= 999; ) {
			if (mask[statusCodeA - 400] == null) {
				++statusCodeA;
			} else {
				int statusCodeB = statusCodeA + 1;
				while (statusCodeB <= 999) {
					// The run's first slot is non-null here, so equals is called on it; a null
					// successor simply ends the run.
					if (!mask[statusCodeA - 400].equals(mask[statusCodeB - 400])) {
						break;
					}
					++statusCodeB;
				}
				// A run of length one is written as the bare code instead of "a-a".
				if (statusCodeB == statusCodeA + 1) {
					result.put(Integer.toString(statusCodeA), mask[statusCodeA - 400]);
				} else {
					result.put(Integer.toString(statusCodeA) + "-" + Integer.toString(statusCodeB - 1),
							mask[statusCodeA - 400]);
				}
				// Jumps past the whole run, so each code is covered by exactly one key.
				statusCodeA = statusCodeB;
			}
		}
		return result;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	// Builder:
	//
	///////////////////////////////////////////////////////////////////////////
	/**
	 * This is a builder for {@link SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap}s.
	 */
	public static final class Builder {
		
		/**
		 * Constructs an instance.
		 *
		 * @return The new instance.
		 */
		public static Builder newInstance() {
			return new Builder();
		}
		
		/**
		 * Constructs an instance.
		 *
		 * @param source The source.
		 *
		 * @return The new instance.
		 */
		public static Builder copyOf(final SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap source) {
			return new Builder(source);
		}
		
		/**
		 * Restores a builder from a {@link Store}.
		 *
		 * @param fromStore The {@link Store}.
		 *
		 * @return The new builder.
		 */
		public static Builder restore(final Store fromStore) {
			// Entries without a value are skipped, and each address string becomes a range key for
			// fromRangesMap.
			Arguments.checkNotNull(fromStore, "store");
			@SuppressWarnings({"unchecked", "rawtypes"})
			final HashMap<String, PbFlagSet<SiprtPlainErrorFlag>> map = new HashMap();
			for (final Store.Entry entry: fromStore.entries()) {
				if (!entry.hasValue()) {
					continue;
				}
				map.put(entry.getAddress().toString(),
						PbFlagSet.parse(entry.getValue(), SiprtPlainErrorFlag.values(), SiprtPlainErrorFlag.class));
			}
			return fromRangesMap(map);
		}
		
		/**
		 * Keys that fail to parse as a code or range are dropped without error, so a partly
		 * malformed store still restores the valid entries.
		 */
		private static Builder fromRangesMap(final Map<String, PbFlagSet<SiprtPlainErrorFlag>> rangesMap) {
			Arguments.checkNotNull(rangesMap, "rangesMap");
			final Builder builder = newInstance();
			for (final Map.Entry<String, PbFlagSet<SiprtPlainErrorFlag>> entry: rangesMap.entrySet()) {
				try {
					builder.putRangeStr(entry.getKey(), entry.getValue());
				} catch (final ParsingException ex) {
					//Ignore.
				}
			}
			return builder;
		}
		
		private final PbFlagSet<SiprtPlainErrorFlag>[] mask;
		
		/**
		 * Constructs an instance.
		 */
		private Builder() {
			@SuppressWarnings({"unchecked", "rawtypes"})
			final PbFlagSet<SiprtPlainErrorFlag>[] mask = (PbFlagSet<SiprtPlainErrorFlag>[])new PbFlagSet[600];
			this.mask = mask;
		}
		
		/**
		 * Constructs an instance.
		 *
		 * @param source The source.
		 */
		private Builder(final SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap source) {
			Arguments.checkNotNull(source, "source");
			@SuppressWarnings({"unchecked", "rawtypes"})
			final PbFlagSet<SiprtPlainErrorFlag>[] mask = (PbFlagSet<SiprtPlainErrorFlag>[])new PbFlagSet[600];
			// Gives the builder its own array so edits never reach the source map.
			System.arraycopy(source.mask, 0, mask, 0, source.mask.length);
			this.mask = mask;
		}
		
		/**
		 * @return {@code true} if the map is empty.
		 */
		public boolean isEmpty() {
			for (int i = 0; i < mask.length; ++i) {
				if (mask[i] != null) {
					return false;
				}
			}
			return true;
		}
		
		/**
		 * @param statusCode A status code.
		 *
		 * @return {@code true} if this map contains an flag-set for the specified {@code statusCode}.
		 *
		 * @throws IllegalArgumentException If {@code statusCode == null}.
		 */
		public boolean contains(final SipsnStatusCodeFrom400To999 statusCode) {
			Arguments.checkNotNull(statusCode, "statusCode");
			return mask[statusCode.intValue() - 400] != null;
		}
		
		/**
		 * @param statusCode A status code.
		 * @param flags      A flag set.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If any parameter is {@code null}.
		 */
		public Builder put(final SipsnStatusCodeFrom400To999 statusCode,
				final PbFlagSet<SiprtPlainErrorFlag> flags) {
			Arguments.checkNotNull(statusCode, "statusCode");
			Arguments.checkNotNull(flags, "flags");
			mask[statusCode.intValue() - 400] = flags;
			return this;
		}
		
		/**
		 * @param statusCodeA A status code.
		 * @param statusCodeB A status code.
		 * @param flags       A flag set.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If any parameter is {@code null}.
		 */
		public Builder putRange(final SipsnStatusCodeFrom400To999 statusCodeA,
				final SipsnStatusCodeFrom400To999 statusCodeB,
				final PbFlagSet<SiprtPlainErrorFlag> flags) {
			Arguments.checkNotNull(statusCodeA, "statusCodeA");
			Arguments.checkNotNull(statusCodeB, "statusCodeB");
			Arguments.checkNotNull(flags, "flags");
			// Accepts the bounds in either order; both ends are inclusive, so putRange(410, 405)
			// fills 405..410.
			if (statusCodeA.compareTo(statusCodeB) <= 0) {
				for (int i = statusCodeA.intValue(); i <= statusCodeB.intValue(); ++i) {
					mask[i - 400] = flags;
				}
			} else {
				for (int i = statusCodeB.intValue(); i <= statusCodeA.intValue(); ++i) {
					mask[i - 400] = flags;
				}
			}
			return this;
		}
		
		/**
		 * Adds a range specified as a string to this map.
		 *
		 * @param rangeStr A single status code or a range of the form {@code a-b}.
		 * @param flags    A flag set.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If any parameter is {@code null}.
		 * @throws ParsingException         If the parsing of the {@code rangeStr} failed.
		 */
		public Builder putRangeStr(final String rangeStr,
				final PbFlagSet<SiprtPlainErrorFlag> flags) throws ParsingException {
			Arguments.checkNotNull(rangeStr, "rangeStr");
			Arguments.checkNotNull(flags, "flags");
			// Splits only at the first '-', so "405-410-420" yields a second part "410-420" that
			// then fails to parse.
			final String[] parts = rangeStr.split("-", 2);
			String part = parts[0].trim();
			Optional<Integers.ParseResult> parseResult = Integers.parse(part);
			// The whole trimmed part must be consumed by the parser and be a valid 400..999 code,
			// else the string is rejected.
			if (!parseResult.isPresent()
					|| (parseResult.get().getCharsRead() != part.length())
					|| !SipsnStatusCodeFrom400To999.isOk(parseResult.get().intValue())) {
				throw ParsingException.newInstance("Invalid first part: " + part);
			}
			final int statusCodeA = parseResult.get().intValue();
			final int statusCodeB;
			// Without a '-' the string names a single code.
			if (parts.length == 1) {
				statusCodeB = statusCodeA;
			} else {
				part = parts[1].trim();
				parseResult = Integers.parse(part);
				if (!parseResult.isPresent()
						|| (parseResult.get().getCharsRead() != part.length())
						|| !SipsnStatusCodeFrom400To999.isOk(parseResult.get().intValue())) {
					throw ParsingException.newInstance("Invalid second part: " + part);
				}
				statusCodeB = parseResult.get().intValue();
			}
			putRange(SipsnStatusCodeFrom400To999.newInstance(statusCodeA),
					SipsnStatusCodeFrom400To999.newInstance(statusCodeB), flags);
			return this;
		}
		
		/**
		 * @param statusCodes A status code set.
		 * @param flags       A flag set.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If any parameter is {@code null}.
		 */
		public Builder putAll(final SipsnStatusCodeFrom400To999Set statusCodes,
				final PbFlagSet<SiprtPlainErrorFlag> flags) {
			Arguments.checkNotNull(statusCodes, "statusCodes");
			Arguments.checkNotNull(flags, "flags");
			for (final SipsnStatusCodeFrom400To999 statusCode: statusCodes) {
				put(statusCode, flags);
			}
			return this;
		}
		
		/**
		 * @param statusCode A status code.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If {@code statusCode == null}.
		 */
		public Builder remove(final SipsnStatusCodeFrom400To999 statusCode) {
			Arguments.checkNotNull(statusCode, "statusCode");
			mask[statusCode.intValue() - 400] = null;
			return this;
		}
		
		/**
		 * @param statusCodeA A status code.
		 * @param statusCodeB A status code.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If any parameter is {@code null}.
		 */
		public Builder removeRange(final SipsnStatusCodeFrom400To999 statusCodeA,
				final SipsnStatusCodeFrom400To999 statusCodeB) {
			Arguments.checkNotNull(statusCodeA, "statusCodeA");
			Arguments.checkNotNull(statusCodeB, "statusCodeB");
			// Like putRange, the bounds may come in either order and both are inclusive.
			if (statusCodeA.compareTo(statusCodeB) <= 0) {
				for (int i = statusCodeA.intValue(); i <= statusCodeB.intValue(); ++i) {
					mask[i - 400] = null;
				}
			} else {
				for (int i = statusCodeB.intValue(); i <= statusCodeA.intValue(); ++i) {
					mask[i - 400] = null;
				}
			}
			return this;
		}
		
		/**
		 * Removes a range specified as a string from this map.
		 *
		 * @param rangeStr A single status code or a range of the form {@code a-b}.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If {@code rangeStr == null}.
		 * @throws ParsingException         If the parsing of the {@code rangeStr} failed.
		 */
		public Builder removeRangeStr(final String rangeStr) throws ParsingException {
			Arguments.checkNotNull(rangeStr, "rangeStr");
			// Parsed with the same rules as putRangeStr.
			final String[] parts = rangeStr.split("-", 2);
			String part = parts[0].trim();
			Optional<Integers.ParseResult> parseResult = Integers.parse(part);
			if (!parseResult.isPresent()
					|| (parseResult.get().getCharsRead() != part.length())
					|| !SipsnStatusCodeFrom400To999.isOk(parseResult.get().intValue())) {
				throw ParsingException.newInstance("Invalid first part: " + part);
			}
			final int statusCodeA = parseResult.get().intValue();
			final int statusCodeB;
			if (parts.length == 1) {
				statusCodeB = statusCodeA;
			} else {
				part = parts[1].trim();
				parseResult = Integers.parse(part);
				if (!parseResult.isPresent()
						|| (parseResult.get().getCharsRead() != part.length())
						|| !SipsnStatusCodeFrom400To999.isOk(parseResult.get().intValue())) {
					throw ParsingException.newInstance("Invalid second part: " + part);
				}
				statusCodeB = parseResult.get().intValue();
			}
			removeRange(SipsnStatusCodeFrom400To999.newInstance(statusCodeA),
					SipsnStatusCodeFrom400To999.newInstance(statusCodeB));
			return this;
		}
		
		/**
		 * @param statusCodes A status code set.
		 *
		 * @return This instance.
		 *
		 * @throws IllegalArgumentException If {@code statusCodes == null}.
		 */
		public Builder removeAll(final SipsnStatusCodeFrom400To999Set statusCodes) {
			Arguments.checkNotNull(statusCodes, "statusCodes");
			for (final SipsnStatusCodeFrom400To999 statusCode: statusCodes) {
				mask[statusCode.intValue() - 400] = null;
			}
			return this;
		}
		
		/**
		 * @return The map as an instance of {@link SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap}.
		 */
		public SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap build() {
			return new SipsnStatusCodeFrom400To999ToSiprtPlainErrorFlagsMap(this);
		}
		
		/**
		 * Stores this builder's map in a {@link Store}.
		 *
		 * @return The {@link Store}.
		 */
		public Store store() {
			return build().store();
		}
		
		// Methods from Object:
		@Override
		public int hashCode() {
			// Builds a snapshot so a builder hashes and compares like the map it would produce;
			// the result changes as the builder is modified.
			return build().hashCode();
		}
		
		@Override
		public boolean equals(final Object obj) {
			if (this == obj)
				return true;
			if (!(obj instanceof Builder))
				return false;
			final Builder other = (Builder)obj;
			return this.build().equals(other.build());
		}
		
		@Override
		public String toString() {
			return build().toString();
		}
		
	}
	
}
