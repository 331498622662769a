package de.galberex.xzwo.mns.payload;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.xzwo.rtp.RtpPayloadType;

import java.util.Arrays;

/**
 * Represents a set of RTP payload types.
 * <p>
 * This class is immutable.
 *
 */
public final class MnsPayloadRtpMask {

	/**
	 * Returns an empty instance.
	 *
	 * @return an empty instance (never <code>null</code>)
	 */
	public static MnsPayloadRtpMask getEmptyInstance() {
		return EMPTY_INSTANCE;
	}

	/**
	 * Creates an instance containing the payload types specified by the provided ranges
	 * in single string representation.
	 * <p>
	 * Example: "0, 2-3, 5-6, 42"
	 *
	 * @param rangesStr
	 *            a string containing ranges as parseable by {@link Builder#fromString(String)}
	 *            (never <code>null</code>)
	 * @return a mask instance (never <code>null</code>)
	 *
	 * @throws IllegalArgumentException
	 *             if <code>rangesStr</code> contains invalid data
	 */
	public static MnsPayloadRtpMask newInstance(final String rangesStr) {
		return Builder.newInstance(rangesStr).build();
	}

	/**
	 * Creates an instance containing the payload types specified by the provided ranges
	 * in single string representation.
	 * <p>
	 * Example: "0, 2-3, 5-6, 42"
	 *
	 * @param rangesStr
	 *            a string containing ranges as parseable by {@link Builder#fromString(String)} (or not present)
	 *            (never <code>null</code>)
	 * @return an instance (never <code>null</code>), or not present, if the provided string could not be parsed
	 */
	public static Optional<MnsPayloadRtpMask> fromString(final Optional<String> rangesStr) {
		Arguments.checkNotNull(rangesStr, "rangesStr");

		if (!rangesStr.isPresent()) {
			return Optional.empty();
		}

		return fromString(rangesStr.get());
	}

	/**
	 * Creates an instance containing the payload types specified by the provided ranges
	 * in single string representation.
	 * <p>
	 * Example: "0, 2-3, 5-6, 42"
	 *
	 * @param rangesStr
	 *            a string containing ranges as parseable by {@link Builder#fromString(String)}
	 * @return an instance (never <code>null</code>), or not present, if the provided string could not be parsed
	 */
	public static Optional<MnsPayloadRtpMask> fromString(final String rangesStr) {
		final Optional<Builder> builder = Builder.fromString(rangesStr);
		if (!builder.isPresent()) {
			return Optional.empty();
		}

		return Optional.of(builder.get().build());
	}

	/**
	 * Restores an instance from the store.
	 *
	 * @param store
	 *            a store (never <code>null</code>)
	 * @return an instance (never <code>null</code>)
	 */
	public static MnsPayloadRtpMask restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Built from a fresh builder, so every payload type is absent. It is shared by all callers,
	 * which works only because instances are never modified.
	 */
	private static final MnsPayloadRtpMask EMPTY_INSTANCE = new MnsPayloadRtpMask( Builder.newInstance() );

	/**
	 * Indexed directly by the payload type's int value, so only values 0..127 fit. A larger value
	 * from RtpPayloadType would throw ArrayIndexOutOfBoundsException in contains, add and the
	 * range methods.
	 */
	private final boolean[] mask;

	/**
	 * Lazily computed hash. 0 means "not yet computed", so a mask whose real hash is 0 is
	 * recomputed on every call. Concurrent first calls only repeat the same deterministic work.
	 */
	private int hash;

	private MnsPayloadRtpMask(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");

		// Copies the builder's array so that later changes to the builder never affect this
		// instance.
		this.mask = new boolean[128];
		System.arraycopy(builder.mask, 0, this.mask, 0, builder.mask.length);
	}

	/**
	 * Returns <code>true</code> if the provided payload type is included in this mask.
	 *
	 * @param payloadType
	 *            the payload type to be checked (never <code>null</code>)
	 * @return whether the provided payload type is included in this mask
	 */
	public boolean contains(final RtpPayloadType payloadType) {
		Arguments.checkNotNull(payloadType, "payloadType");
		// Same index rule as the mask field: values outside 0..127 throw instead of returning
		// false.
		return this.mask[payloadType.intValue()];
	}

	/**
	 * Returns a corresponding store representation.
	 *
	 * @return a store (never <code>null</code>)
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		// Each range string is stored under its own index, and the total count is passed too.
		// Builder.restore reads the values back in the same "X" / "X-Y" syntax.
		final StringList.Builder rangesList = toRangesList();
		int index = 0;
		for (final String range : rangesList) {
			storeBuilder.setValue(StoreAddress.fromIndex(index++, rangesList.size()), range);
		}

		return storeBuilder.build();
	}

	/**
	 * Creates a builder that is initialized with the data of this instance.
	 *
	 * @return a builder (never <code>null</code>)
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	// --- Object

	@Override
	public int hashCode() {
		// A local copy is used so the field is read once per call and written at most once.
		int result = this.hash;
		if (result == 0) {
			result = Arrays.hashCode(this.mask);
			this.hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof MnsPayloadRtpMask)) {
			return false;
		}
		final MnsPayloadRtpMask other = (MnsPayloadRtpMask) obj;

		// Hashes evtl. schon vorausberechnet und ungleich?
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}

		return Arrays.equals(this.mask, other.mask);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();

		final StringList.Builder rangesList = toRangesList();
		for (int i = 0; i < rangesList.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(rangesList.get(i));
		}

		return sb.toString();
	}

	// --- Internal

	private StringList.Builder toRangesList() {
		// Turns runs of set entries into compact text. For example, entries {0, 2, 3, 5, 6, 42}
		// give "0", "2-3", "5-6", "42". An empty mask gives an empty list.
		final StringList.Builder result = StringList.Builder.newInstance();

		int payloadTypeA = 0;
		while (payloadTypeA <= 127) {

			// Skip for first payload in range.
			if (!this.mask[payloadTypeA]) {
				payloadTypeA++;
				continue;
			}

			// Find last payload in range.
			int payloadTypeB = payloadTypeA + 1;
			// Stops at the first unset entry or at 127, so a run reaching the top ends as
			// "...-127".
			while ((payloadTypeB <= 127) && this.mask[payloadTypeB]) {
				payloadTypeB++;
			}

			// When B is only one past A, the run has a single element and is written without a
			// dash.
			if (payloadTypeB == (payloadTypeA + 1)) {

				// Range with only one element.
				result.add(Integer.toString(payloadTypeA));

			} else {

				// Range.
				result.add(Integer.toString(payloadTypeA) + "-" + Integer.toString(payloadTypeB - 1));

			}

			// Next after range (or last one).
			payloadTypeA = payloadTypeB;
		}

		return result;
	}

	// --- Builder

	/**
	 * Builder for {@link MnsPayloadRtpMask} instances.
	 *
	 */
	public static final class Builder {

		/**
		 * Creates a new instance.
		 *
		 * @return a builder instance (never <code>null</code>)
		 */
		public static Builder newInstance() {
			return new Builder();
		}

		/**
		 * Creates a new instance, initialized with the provided range (string).
		 *
		 * @param rangesStr
		 *            a string containing ranges as parseable by {@link #fromString(String)} (never <code>null</code>)
		 * @return a builder instance (never <code>null</code>)
		 *
		 * @throws IllegalArgumentException
		 *             if <code>rangesStr</code> contains invalid data
		 */
		public static Builder newInstance(final String rangesStr) {
			Arguments.checkNotNull(rangesStr, "rangesStr");

			final Optional<Builder> builder = Builder.fromString(rangesStr);
			if (!builder.isPresent()) {
				throw new IllegalArgumentException("Invalid ranges string: " + rangesStr);
			}
			return builder.get();
		}

		/**
		 * Creates a new instance, copying all data from the provided instance.
		 *
		 * @param source
		 *            the instance to be copied from (never <code>null</code>)
		 * @return a builder instance (never <code>null</code>)
		 */
		public static Builder copyOf(final MnsPayloadRtpMask source) {
			return new Builder(source);
		}

		/**
		 * Creates an instance initialized with the provided range (string).
		 *
		 * @param rangesStr
		 *            a string containing ranges as parseable by {@link #fromString(String)} (or not present)
		 *            (never <code>null</code>)
		 * @return an instance (never <code>null</code>), or not present, if the provided string could not be parsed
		 */
		public static Optional<Builder> fromString(final Optional<String> rangesStr) {
			Arguments.checkNotNull(rangesStr, "rangesStr");

			if (!rangesStr.isPresent()) {
				return Optional.empty();
			}

			return fromString(rangesStr.get());
		}

		/**
		 * Creates an instance initialized with the provided range (string).
		 *
		 * @param rangesStr
		 *            a string containing a comma-separated list of ranges where a range
		 *            can be either a single payload type or a range of payload types like "X-Y",
		 *            each an integer accepted by {@link RtpPayloadType#isOk(int)} (never <code>null</code>)
		 *            <br />Leading and trailing white space in ranges is ignored.
		 * @return an instance (never <code>null</code>), or not present, if the provided string could not be parsed
		 */
		public static Optional<Builder> fromString(final String rangesStr) {
			Arguments.checkNotNull(rangesStr, "rangesStr");

			final Builder builder = newInstance();

			// Empty segments are skipped, so "" yields an empty mask and "1,,2" is accepted. A
			// single invalid segment rejects the whole string.
			final String[] ranges = rangesStr.split(",");
			for (String range : ranges) {
				range = range.trim();
				if (range.isEmpty()) {
					continue;
				}

				try {
					builder.addRangeStr(range);
				} catch (final ParsingException e) {
					return Optional.empty();
				}
			}

			return Optional.of(builder);
		}

		/**
		 * Restores an instance from the store.
		 *
		 * @param store
		 *            a store (never <code>null</code>)
		 * @return an instance (never <code>null</code>)
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			// Unlike fromString, entries that cannot be parsed are dropped silently, so a partly
			// corrupt store still restores whatever it can.
			return fromRangesList(StringList.Builder.copyOf(store.values()));
		}

		private static Builder fromRangesList(final StringList.Builder rangesList) {
			Arguments.checkNotNull(rangesList, "rangesList");

			final Builder builder = newInstance();

			for (final String range : rangesList) {
				try {
					builder.addRangeStr(range);
				} catch (final ParsingException e) {
					// Ignore.
				}
			}

			return builder;
		}

		/**
		 * Holds 128 entries, the same size as the built mask, so copying between the two always
		 * transfers the full set.
		 */
		private final boolean[] mask = new boolean[128];

		private Builder() {
			// Nothing to do.
		}

		private Builder(final MnsPayloadRtpMask source) {
			Arguments.checkNotNull(source, "source");
			System.arraycopy(source.mask, 0, this.mask, 0, source.mask.length);
		}

		/**
		 * Returns <code>true</code> if the provided payload type is included in the mask
		 * currently built.
		 *
		 * @param payloadType
		 *            the payload type to be checked (never <code>null</code>)
		 * @return whether the provided payload type is included in the mask currently built
		 */
		public boolean contains(final RtpPayloadType payloadType) {
			Arguments.checkNotNull(payloadType, "payloadType");
			return this.mask[payloadType.intValue()];
		}

		public Builder add(final RtpPayloadType payloadType) {
			Arguments.checkNotNull(payloadType, "payloadType");
			this.mask[payloadType.intValue()] = true;
			return this;
		}

		public Builder addRange(final RtpPayloadType payloadTypeA, final RtpPayloadType payloadTypeB) {
			Arguments.checkNotNull(payloadTypeA, "payloadTypeA");
			Arguments.checkNotNull(payloadTypeB, "payloadTypeB");

			// The arguments may come in either order. For example, (5, 2) sets 2..5, the same as
			// (2, 5).
			if (payloadTypeA.compareTo(payloadTypeB) <= 0) {
				for (int i = payloadTypeA.intValue(); i <= payloadTypeB.intValue(); i++) {
					this.mask[i] = true;
				}
			} else {
				for (int i = payloadTypeB.intValue(); i <= payloadTypeA.intValue(); i++) {
					this.mask[i] = true;
				}
			}

			return this;
		}

		public Builder addRangeStr(final String rangeStr) throws ParsingException {

			// The limit of 2 puts everything after the first dash into the second part. So "1-2-3"
			// gives a second part of "2-3", which then fails the full-length check.
			final String[] parts = rangeStr.split("-", 2);

			// First part.
			String part = parts[0].trim();

			Optional<Integers.ParseResult> parseResult = Integers.parse(part);
			// Also requiring that every character was consumed rejects trailing text such as
			// "12x". Values that RtpPayloadType does not accept are rejected as well.
			if (!parseResult.isPresent()
					|| (parseResult.get().getCharsRead() != part.length())
					|| !RtpPayloadType.isOk(parseResult.get().intValue())) {
				throw ParsingException.newInstance("Invalid first part: " + part);
			}
			final int payloadTypeA = parseResult.get().intValue();

			// Second part (if present).
			final int payloadTypeB;
			if (parts.length == 1) {
				// No second part.
				payloadTypeB = payloadTypeA;
			} else {
				// Second part.
				part = parts[1].trim();
				parseResult = Integers.parse(part);
				if (!parseResult.isPresent()
						|| (parseResult.get().getCharsRead() != part.length())
						|| !RtpPayloadType.isOk(parseResult.get().intValue())) {
					throw ParsingException.newInstance("Invalid second part: " + part);
				}
				payloadTypeB = parseResult.get().intValue();
			}

			// The two bounds go through addRange, so a reversed range such as "9-4" is accepted
			// and stored as 4..9.
			addRange(RtpPayloadType.newInstance(payloadTypeA),
					RtpPayloadType.newInstance(payloadTypeB));

			return this;
		}

		public Builder remove(final RtpPayloadType payloadType) {
			Arguments.checkNotNull(payloadType, "payloadType");
			this.mask[payloadType.intValue()] = false;
			return this;
		}

		public Builder removeRange(final RtpPayloadType payloadTypeA, final RtpPayloadType payloadTypeB) {
			Arguments.checkNotNull(payloadTypeA, "payloadTypeA");
			Arguments.checkNotNull(payloadTypeB, "payloadTypeB");

			// Order-insensitive in the same way as addRange.
			if (payloadTypeA.compareTo(payloadTypeB) <= 0) {
				for (int i = payloadTypeA.intValue(); i <= payloadTypeB.intValue(); i++) {
					this.mask[i] = false;
				}
			} else {
				for (int i = payloadTypeB.intValue(); i <= payloadTypeA.intValue(); i++) {
					this.mask[i] = false;
				}
			}

			return this;
		}

		public MnsPayloadRtpMask build() {
			// The new instance copies the array, so this builder can be reused and changed
			// afterwards.
			return new MnsPayloadRtpMask(this);
		}

		/**
		 * Returns the current collection of payload types in a corresponding store representation.
		 * <p>Equivalent to <code>build().store()</code>.
		 *
		 * @return a store (never <code>null</code>)
		 */
		public Store store() {
			return build().store();
		}

		// --- Object

		@Override
		public int hashCode() {
			// Builds a temporary mask on each call. The result therefore follows the current
			// content and changes whenever the builder is modified.
			return build().hashCode();
		}

		@Override
		public boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof Builder)) {
				return false;
			}
			final Builder other = (Builder) obj;

			// Two builders are equal exactly when their current masks are equal. This equality
			// changes with later modifications, so builders are unsuitable as hash keys.
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}

}
