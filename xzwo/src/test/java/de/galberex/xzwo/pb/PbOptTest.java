/*
 * Checks command-line parsing. An option definition is built from three maps: flags, long names
 * and short names. PbOptSeq then walks an argument array, and each next() returns one option with
 * the text it was written as and its argument. The tests cover short-option bundles, abbreviated
 * long names, and values given in the same or the next element. They also cover the "--" end
 * marker, non-option arguments reported as an argument-only option, the exception each flag
 * raises, and typed argument access. PbToolSwitch is checked to choose a tool by a unique name
 * prefix and pass it the remaining arguments.
 */
package de.galberex.xzwo.pb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.NotEmptyString;
import de.galberex.base.Optional;
import de.galberex.base.StringList;
import de.galberex.base.UnexpectedException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;

/** Command-line options (PbOptDef, PbOptSeq, long/short maps, flags) and PbToolSwitch. */
class PbOptTest {

	/**
	 * FILE has no long or short name. It is used only as the argument-only option.
	 */
	enum Opt { VERBOSE, VERSION, OUTPUT, FILE, QUIET, LEVEL }

	/**
	 * Flags, Longs and Shorts only supply the copy hooks that the generic maps call to create
	 * instances and builders of these concrete types.
	 */
	static final class Flags extends PbOptFlagsMap<Opt, Flags.B, Flags> {
		Flags(final ImmutableMap<Opt, PbFlagSet<PbOptFlag>> map) { super(map); }
		@Override protected Flags copyOfImpl(final ImmutableMap<Opt, PbFlagSet<PbOptFlag>> map) { return new Flags(map); }
		@Override protected B copyToBuilderImpl(final ImmutableMap<Opt, PbFlagSet<PbOptFlag>> map) { return new B(map); }

		/**
		 * The builder needs Opt.class so that it can create its EnumMap.
		 */
		static final class B extends PbOptFlagsMap.Builder<Opt, Flags, B> {
			B() { super(Opt.class); }
			B(final Map<Opt, PbFlagSet<PbOptFlag>> map) { super(map, Opt.class); }
			@Override protected Flags copyOfImpl(final EnumMap<Opt, PbFlagSet<PbOptFlag>> map) { return new Flags(ImmutableMap.copyOf(map)); }
		}
	}

	static final class Longs extends PbOptLongMap<Opt, Longs.B, Longs> {
		Longs(final ImmutableSortedMap<NotEmptyString, Opt> map) { super(map); }
		@Override protected Longs copyOfImpl(final ImmutableSortedMap<NotEmptyString, Opt> map) { return new Longs(map); }
		@Override protected B copyToBuilderImpl(final ImmutableSortedMap<NotEmptyString, Opt> map) { return new B(map); }

		static final class B extends PbOptLongMap.Builder<Opt, Longs, B> {
			B() { super(); }
			B(final SortedMap<NotEmptyString, Opt> map) { super(map); }
			/**
			 * copyOfSorted keeps the TreeMap's name order.
			 */
			@Override protected Longs copyOfImpl(final TreeMap<NotEmptyString, Opt> map) { return new Longs(ImmutableSortedMap.copyOfSorted(map)); }
		}
	}

	static final class Shorts extends PbOptShortMap<Opt, Shorts.B, Shorts> {
		Shorts(final ImmutableSortedMap<Character, Opt> map) { super(map); }
		@Override protected Shorts copyOfImpl(final ImmutableSortedMap<Character, Opt> map) { return new Shorts(map); }
		@Override protected B copyToBuilderImpl(final ImmutableSortedMap<Character, Opt> map) { return new B(map); }

		static final class B extends PbOptShortMap.Builder<Opt, Shorts, B> {
			B() { super(); }
			B(final SortedMap<Character, Opt> map) { super(map); }
			@Override protected Shorts copyOfImpl(final TreeMap<Character, Opt> map) { return new Shorts(ImmutableSortedMap.copyOfSorted(map)); }
		}
	}

	static final class Def extends PbOptDef<Opt, Flags, Longs, Shorts> {
		Def(final Flags flags, final Longs longs, final Shorts shorts, final Optional<Opt> argumentOnly) {
			// The final constructor argument is false for every test here.
			super(flags, longs, shorts, argumentOnly, false);
		}
	}

	static final class Seq extends PbOptSeq<Opt, Def> {
		Seq(final Def def, final String... argv) { super(def, StringList.newInstance(argv), Opt.class); }
	}

	/**
	 * long {verbose, version, ver (= VERSION, ONCE), output, quiet, level}, short {v, o, q},
	 * OUTPUT takes an argument, QUIET is ignored, LEVEL takes an argument and allows no
	 * abbreviation.
	 */
	private static Def def(final boolean withArgumentOnly) {
		final Flags.B flags = new Flags.B();
		flags.put(Opt.OUTPUT, PbOptFlag.ARGUMENT);
		flags.put(Opt.VERSION, PbOptFlag.ONCE);
		flags.put(Opt.QUIET, PbOptFlag.IGNORE);
		flags.put(Opt.LEVEL, PbOptFlag.ARGUMENT, PbOptFlag.NO_ABBREV);
		final Longs.B longs = new Longs.B();
		longs.put("verbose", Opt.VERBOSE);
		longs.put("version", Opt.VERSION);
		// "ver" also maps to VERSION. It is an exact name and, at the same time, a prefix of
		// "verbose" and "version".
		longs.put("ver", Opt.VERSION);
		longs.put("output", Opt.OUTPUT);
		longs.put("quiet", Opt.QUIET);
		longs.put("level", Opt.LEVEL);
		final Shorts.B shorts = new Shorts.B();
		shorts.put('v', Opt.VERBOSE);
		shorts.put('o', Opt.OUTPUT);
		shorts.put('q', Opt.QUIET);
		// With withArgumentOnly, non-option arguments come back as FILE. Without it, they raise
		// PbOptDisallowedNonOptionArgumentException.
		return new Def(flags.build(), longs.build(), shorts.build(),
				withArgumentOnly ? Optional.of(Opt.FILE) : Optional.<Opt>empty());
	}

	/** Each result as "OPT" or "OPT=arg", until hasNext() is false. */
	private static List<String> run(final Def def, final String... argv) throws UnexpectedException {
		final Seq seq = new Seq(def, argv);
		final List<String> result = new ArrayList<>();
		// getOpt must repeat what next() returned, and getArg is read once per step.
		while (seq.hasNext()) {
			final Opt opt = seq.next();
			assertEquals(opt, seq.getOpt());
			result.add(opt + (seq.getArg().isPresent() ? "=" + seq.getArg().get() : ""));
		}
		return result;
	}

	@Test
	void parsesBundlesAbbreviationsValuesAndTheEndMarker() throws UnexpectedException {
		// "-vofile.txt" is a bundle: v, then o, which takes the rest of the element as its
		// argument. "--verb" is a prefix of "verbose" only. After "--", even "-z" is an argument.
		final Seq seq = new Seq(def(true), "-vofile.txt", "--verb", "--output=x", "--", "-z");
		assertEquals(Opt.VERBOSE, seq.next());
		// getOptStr returns the option as written: one dash and the letter for a short option, or
		// the full typed text for a long one.
		assertEquals("-v", seq.getOptStr());
		assertEquals(Opt.OUTPUT, seq.next());
		assertEquals("file.txt", seq.getArg().get());
		assertEquals(Opt.VERBOSE, seq.next());
		assertEquals("--verb", seq.getOptStr());
		assertEquals(Opt.OUTPUT, seq.next());
		assertEquals("--output", seq.getOptStr());
		assertEquals("x", seq.getArg().get());
		assertEquals(Opt.FILE, seq.next());
		assertEquals("-z", seq.getArg().get());
		assertFalse(seq.hasNext());
	}

	@Test
	void longNamesExactNameWinsAndAmbiguousPrefixThrows() throws UnexpectedException {
		// "--ver" matches a name exactly, which beats the longer names it is a prefix of. "--ve"
		// is a prefix of names for both VERBOSE and VERSION, so it is ambiguous.
		assertEquals(List.of("VERSION"), run(def(true), "--ver"));
		final PbOptAmbiguousException e = assertThrows(PbOptAmbiguousException.class, () -> run(def(true), "--ve"));
		assertEquals("--ve", e.getOptStr());
		assertThrows(PbOptUndefinedOptionException.class, () -> run(def(true), "--nothing"));
		// No short name 'x' is defined.
		assertThrows(PbOptUndefinedOptionException.class, () -> run(def(true), "-x"));
	}

	@Test
	void flagsArgumentOnceNoAbbrevAndIgnore() throws UnexpectedException {
		// ARGUMENT: a separate element is taken even if it starts with '-'; none left throws
		assertEquals(List.of("OUTPUT=-v", "OUTPUT=y"), run(def(true), "--output", "-v", "-o", "y"));
		// No element follows the option, so its argument is missing, whether the long or the short
		// form is used.
		assertThrows(PbOptMissingArgumentException.class, () -> run(def(true), "--output"));
		assertThrows(PbOptMissingArgumentException.class, () -> run(def(true), "-o"));
		// a value given to an option without ARGUMENT
		assertThrows(PbOptDisallowedArgumentException.class, () -> run(def(true), "--verbose=1"));
		// ONCE: the second occurrence, under any of its names
		assertThrows(PbOptDisallowedMultipleOptionsException.class, () -> run(def(true), "--version", "--ver"));
		// NO_ABBREV: only the full name
		assertEquals(List.of("LEVEL=3"), run(def(true), "--level=3"));
		// "lev" would be an unambiguous prefix of "level", but NO_ABBREV refuses it.
		assertThrows(PbOptDisallowedAbbreviatedOptionException.class, () -> run(def(true), "--lev=3"));
		// IGNORE: dropped, also inside a bundle of short options
		assertEquals(List.of("VERBOSE", "FILE=a"), run(def(true), "--quiet", "-v", "a"));
		// The q inside the bundle is skipped, and v is still reported.
		assertEquals(List.of("VERBOSE"), run(def(true), "-qv"));
		assertEquals(List.of("VERBOSE", "FILE=a"), run(def(true), "-qv", "a"));
	}

	@Test
	void nonOptionArguments() throws UnexpectedException {
		// a lone "-" is an argument, a trailing "--" yields nothing
		assertEquals(List.of("FILE=-", "VERBOSE"), run(def(true), "-", "-v", "--"));
		// With no argument-only option defined, "a" has nowhere to go and raises an exception.
		assertThrows(PbOptDisallowedNonOptionArgumentException.class, () -> run(def(false), "-v", "a"));
	}

	@Test
	void typedArgumentsNeedTheWholeText() throws UnexpectedException {
		// The typed getters need the whole argument to parse: "12" reads as both int and long,
		// "12x" gives empty, and "true" reads as a boolean.
		final Seq seq = new Seq(def(true), "--output=12", "--output=12x", "--output=true");
		seq.next();
		assertEquals(12, seq.getArgInt().get());
		assertEquals(12L, seq.getArgLong().get());
		seq.next();
		assertFalse(seq.getArgInt().isPresent());
		seq.next();
		assertTrue(seq.getArgBool(false).get());
	}

	@Test
	void toolSwitchDispatchesOnAUniquePrefix() throws UnexpectedException {
		final List<String> calls = new ArrayList<>();
		// Each tool is registered by name with a handler that gets the arguments after the tool
		// name and a signal.
		final PbToolSwitch tools = PbToolSwitch.newInstance();
		tools.putTool("check", (argv, signal) -> calls.add("check " + argv.size() + " " + argv.get(0)));
		tools.putTool("clean", (argv, signal) -> calls.add("clean " + argv.size()));
		// "ch" is a prefix of "check" only, so check runs with argv ["a"], the tool name already
		// removed. "clean" matches exactly and gets an empty argv.
		tools.runTool(StringList.newInstance("ch", "a"), Optional.empty());
		tools.runTool(StringList.newInstance("clean"), Optional.empty());
		assertEquals(List.of("check 1 a", "clean 0"), calls);
		// "c" matches both tools, "x" matches none, and an empty list names no tool. Each case
		// throws without calling a handler, as the unchanged count below shows.
		assertThrows(UnexpectedException.class, () -> tools.runTool(StringList.newInstance("c"), Optional.empty()));
		assertThrows(UnexpectedException.class, () -> tools.runTool(StringList.newInstance("x"), Optional.empty()));
		assertThrows(UnexpectedException.class, () -> tools.runTool(StringList.getEmptyInstance(), Optional.empty()));
		assertEquals(2, calls.size());
	}

	/** Ignored options at the end are consumed silently and the sequence ends. */
	@Test
	void trailingIgnoredOptionsEndTheSequence() throws UnexpectedException {
		// A trailing ignored option is consumed and hasNext becomes false, instead of a value
		// being returned.
		assertEquals(List.of("VERBOSE"), run(def(true), "-v", "--quiet"));
		// "-qq" and the abbreviation "--qui" are ignored as well, and the trailing "--" adds
		// nothing.
		assertEquals(List.of("VERBOSE"), run(def(true), "-v", "-qq", "--qui", "--"));
		assertEquals(List.of(), run(def(true), "--quiet"));
		// After "--", "--quiet" is an ordinary argument and is no longer ignored.
		assertEquals(List.of("VERBOSE", "FILE=--quiet"), run(def(true), "-v", "--quiet", "--", "--quiet"));
	}
}
