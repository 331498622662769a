/* Replacement of the maker's absent base library: written from this project's callers, only the members they call. */

package de.galberex.base;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.EnumSet;
import java.util.Set;

/**
 * Flag sets of IdEnum constants whose ids are bit masks. The text form joins the names with '|';
 * a part may also be a number whose bits are matched against the ids.
 */
public final class IdEnumSets {

	/**
	 * The id of the flag at the given bit position.
	 */
	public static long id(final int bit) {
		Arguments.checkGreaterOrEqual(bit, "bit", 0, "0");
		Arguments.checkLessOrEqual(bit, "bit", 63, "63");
		return 1L << bit;
	}

	/**
	 * Reads the '|'-separated parts of the string: each a name or a number whose bits select
	 * the flags with those ids. Blank and unknown parts are left out.
	 */
	public static <E extends Enum<E> & IdEnum> ImmutableSet<E> parseEnums(final String s, final E[] values, final Class<E> cls) {
		Arguments.checkNotNull(s, "s");
		Arguments.checkNotNull(values, "values");
		Arguments.checkNotNull(cls, "cls");
		final EnumSet<E> flags = EnumSet.noneOf(cls);
		for (String part : s.split("\\|")) {
			part = part.trim();
			if (part.isEmpty()) {
				continue;
			}
			final Optional<E> flag = IdEnums.fromString(part, values);
			if (flag.isPresent()) {
				flags.add(flag.get());
				continue;
			}
			final Optional<Longs.ParseResult> number = Longs.parse(part, -1);
			if (number.isPresent() && number.get().getCharsRead() == part.length()) {
				flags.addAll(parseBits(number.get().longValue(), values, cls));
			}
		}
		return Sets.immutableEnumSet(flags);
	}

	/**
	 * Empty input gives an empty set.
	 */
	public static <E extends Enum<E> & IdEnum> ImmutableSet<E> parseEnums(final Optional<String> s, final E[] values, final Class<E> cls) {
		Arguments.checkNotNull(s, "s");
		if (!s.isPresent()) {
			return ImmutableSet.of();
		}
		return parseEnums(s.get(), values, cls);
	}

	/**
	 * The names of the flags joined with '|'.
	 */
	public static <E extends Enum<E> & IdEnum> String toString(final Set<E> flags) {
		Arguments.checkNotNull(flags, "flags");
		final StringBuilder sb = new StringBuilder();
		for (final E flag : flags) {
			append(sb, flag.toString());
		}
		return sb.toString();
	}

	/**
	 * The names of the known flags, then the unknown strings, joined with '|'.
	 */
	public static <E extends Enum<E> & IdEnum> String toString(final Set<E> known, final Set<String> unknown) {
		Arguments.checkNotNull(known, "known");
		Arguments.checkNotNull(unknown, "unknown");
		final StringBuilder sb = new StringBuilder(toString(known));
		for (final String flag : unknown) {
			append(sb, flag);
		}
		return sb.toString();
	}

	/**
	 * The text that is stored for the flags, read back by parseEnums.
	 */
	public static <E extends Enum<E> & IdEnum> String generate(final Set<E> flags) {
		return toString(flags);
	}

	/**
	 * The ids of all flags or-ed together.
	 */
	public static <E extends Enum<E> & IdEnum> long generateBits(final Set<E> flags) {
		Arguments.checkNotNull(flags, "flags");
		long bits = 0L;
		for (final E flag : flags) {
			bits |= flag.id();
		}
		return bits;
	}

	/**
	 * The flags whose id bits are all set in bits.
	 */
	public static <E extends Enum<E> & IdEnum> Set<E> parseBits(final long bits, final E[] values, final Class<E> cls) {
		Arguments.checkNotNull(values, "values");
		Arguments.checkNotNull(cls, "cls");
		final EnumSet<E> flags = EnumSet.noneOf(cls);
		for (final E value : values) {
			final long id = value.id();
			if (id != 0L && (bits & id) == id) {
				flags.add(value);
			}
		}
		return flags;
	}

	private static void append(final StringBuilder sb, final String part) {
		if (sb.length() > 0) {
			sb.append('|');
		}
		sb.append(part);
	}

	private IdEnumSets() {}
}
