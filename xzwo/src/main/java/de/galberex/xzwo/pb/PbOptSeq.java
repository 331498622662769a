/*
 * Parses command-line arguments one option at a time against an option definition that supplies
 * long-name, short-character and flag maps. The constructor copies argv into a builder. Each
 * next() call consumes from the first remaining element and records the option, its display string
 * and any argument; the getters and the typed getArg variants read these until the next call.
 * hasNext() applies the same ignore and ONCE rules to a copy of the seen-set without consuming
 * anything, so callers loop hasNext()/next() and read the getters between calls. Once a "--"
 * element has been consumed, every later element is treated as a non-option argument.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Doubles;
import de.galberex.base.Integers;
import de.galberex.base.Longs;
import de.galberex.base.Optional;
import de.galberex.base.StringList;
import de.galberex.base.UnexpectedException;

import java.util.EnumSet;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * Walks a mutable copy of argv and yields one option per call to next(); consumed elements are
 * removed from the copy, so hasNext() is true exactly while unconsumed arguments remain that
 * are not ignored options alone.
 */
public abstract class PbOptSeq<OPT extends Enum<OPT>, OPT_DEF extends PbOptDef<OPT,?,?,?>> {

    /**
     * Supplies the long, short, flag and argument-only mappings consulted on every next() call.
     */
    private final OPT_DEF def;
    /**
     * Remaining unconsumed arguments; next() removes elements or, for short-option bundles,
     * rewrites them in place.
     */
    private final StringList.Builder       argv;
    private Optional<OPT>                  opt           = Optional.empty();
    private Optional<String>               optStr        = Optional.empty();
    private Optional<String>               arg           = Optional.empty();
    /**
     * Options flagged ONCE that next() has already returned or silently skipped; a second
     * occurrence throws.
     */
    private EnumSet<OPT>                   once;
    /**
     * Cleared for good by a "--" element; afterwards even dash-led elements reach the non-option
     * branch.
     */
    private boolean                        optionsPossible = true;

    protected PbOptSeq(final OPT_DEF def, StringList argv, final Class<OPT> optClass) {
        Arguments.checkNotNull(def,"def");
        Arguments.checkNotNull(optClass,"optClass");
        this.once = EnumSet.noneOf(optClass);
        this.def = def;
        this.argv = argv.newBuilder();
        // Drops a lone "--" at once, so an argv of just "--" starts out empty.
        checkArgv();
     }

    public final boolean hasNext() {
        // Ignored options are consumed silently, so a rest of ignored options alone (and a last
        // "--") yields nothing; the ONCE check still counts them, as next() would.
        EnumSet<OPT> seen = EnumSet.copyOf(this.once);
        // The scan goes past ignored elements because next() would consume them on the way to a
        // real one.
        for (int i = 0; i < this.argv.size(); i++) {
            String pbs = this.argv.get(i).toString();
            // Example: with -q flagged IGNORE, the rest ["-q", "--"] gives false, while ["-q",
            // "--", "x"] gives true at the "--".
            if (! (isIgnored(pbs, seen) || (pbs.equals("--") && (i == this.argv.size() - 1)))) {
                return true;
            }
        }
        return false;
    }

    public final OPT next() throws UnexpectedException {
        // Reset first so the getters never report values left from a previous call, even when this
        // call throws.
        this.opt = Optional.empty();
        this.optStr = Optional.empty();
        this.arg = Optional.empty();

        try {
        ListIterator<String> it = this.argv.listIterator();
        // Calling next() with nothing left throws; a trailing run of ignored options ends the same
        // way through the recursion, which is why hasNext() skips them.
        if (! it.hasNext()) {
            throw UnexpectedException.newInstance("A further argument was expected but not found.");
        }
        while (it.hasNext()) {
            String pbs = it.next().toString();

            // A lone "-" fails the length test and is taken as a non-option argument.
            if ((pbs.length() > 1) && pbs.startsWith("-") && optionsPossible) {
                Optional<OPT> opt;
                PbFlagSet<PbOptFlag> flags;
                if (pbs.charAt(1) == '-') {
                    // Long option

                    if (2 == pbs.length()) {
                        // Option string is  "--" only
                        optionsPossible = false;
                        it.remove();
                        // The recursive call starts over at the element after the "--", which is
                        // now a non-option.
                        return next();
                    }

                    this.optStr = Optional.of(pbs.toString());
                    pbs = pbs.substring(2);

                    int equalsSignIndex = pbs.indexOf('=');

                    if (-1 != equalsSignIndex) {
                        // Example: "--out=x.txt" gives argument "x.txt", name "out" and option
                        // string "--out", since the index counts from after the stripped "--".
                        this.arg = Optional.of(pbs.substring(equalsSignIndex + 1));
                        pbs = pbs.substring(0, equalsSignIndex);
                        // the option string still carries the leading "--"
                        this.optStr =  Optional.of(this.optStr.get().substring(0, equalsSignIndex + 2));
                    }

                    // The element is consumed before matching, so it is gone even when an
                    // exception follows.
                    it.remove();



                    Optional<PbOptLongMap.MatchResult<OPT>> matchResult = def.getOptLongMap().match(pbs, true);

                    if (! matchResult.isPresent()) {
                        throw PbOptUndefinedOptionException.newInstance(this.optStr.get());
                    }

                    opt = Optional.of(matchResult.get().getOpt());

                    // An option with no entry in the flag map behaves as if no flag were set.
                    flags = def.getOptFlagsMap().get(opt.get()).orElse(PbFlagSet.getEmptyInstance());

                    if (flags.getKnownFlags().contains(PbOptFlag.ARGUMENT) && ! this.arg.isPresent()) {
                        if (! it.hasNext()) {
                            throw PbOptMissingArgumentException.newInstance(this.optStr.get());
                        }
                        // A value-taking option written without "=" takes the following element
                        // whatever it looks like, even one starting with "-".
                        this.arg = Optional.of(it.next().toString());
                        it.remove();
                    }
                    if (flags.getKnownFlags().contains(PbOptFlag.NO_ABBREV) && matchResult.get().isAbbreviated()) {
                        throw PbOptDisallowedAbbreviatedOptionException.newInstance(this.optStr.get());
                    }
                    // A "=value" on an option that takes no argument is rejected after the element
                    // was already removed.
                    if (! flags.getKnownFlags().contains(PbOptFlag.ARGUMENT) && this.arg.isPresent()) {
                        throw PbOptDisallowedArgumentException.newInstance(this.optStr.get());
                    }
                } else {
                    // Short option

                    boolean hyphenPresent;
                    // The first character after the dash names the option; any further characters
                    // form a bundle.
                    char ch = pbs.charAt(1);

                    opt = def.getOptShortMap().match(ch);
                    // Example: "-abc" is rewritten to "-bc" so the next call yields b; a plain
                    // "-a" is removed.
                    if (pbs.length() > 2) {
                        pbs =
                            new StringBuilder().append(pbs.substring(0, 1)).append(pbs.substring(2)).toString();
                        it.set(pbs);
                        hyphenPresent = true;
                    }
                    else {
                        it.remove();
                        hyphenPresent = false;
                    }

                    // The option string names only this one character, not the whole bundle.
                    this.optStr = Optional.of(new StringBuilder().append("-").append(ch).toString());
                    if (! opt.isPresent()) {
                        throw PbOptUndefinedOptionException.newInstance(this.optStr.get());
                    }
                    flags = def.getOptFlagsMap().get(opt.get()).orElse(PbFlagSet.getEmptyInstance());
                    if (flags.getKnownFlags().contains(PbOptFlag.ARGUMENT)) {
                        if (! hyphenPresent && ! it.hasNext()) {
                            throw PbOptMissingArgumentException.newInstance(this.optStr.get());
                        }
                        if (hyphenPresent) {
                            // The rest of the bundle is the value: "-ofile" was rewritten to
                            // "-file", so this yields "file".
                            this.arg = Optional.of(pbs.substring(1));
                        }
                        else {
                            this.arg = Optional.of(it.next().toString());
                        }
                        // Removes whichever element the iterator returned last: the rewritten
                        // bundle or the separate value element.
                        it.remove();
                    }
                }
                // The ONCE check runs before the IGNORE check, so a repeated ignored option still
                // throws.
                if (flags.getKnownFlags().contains(PbOptFlag.ONCE)) {
                    if (this.once.contains(opt.get())) {
                        throw PbOptDisallowedMultipleOptionsException.newInstance(this.optStr.get());
                    }
                    this.once.add(opt.get());
                }
                if (flags.getKnownFlags().contains(PbOptFlag.IGNORE)) {
                    this.optStr = Optional.empty();
                    this.arg = Optional.empty();
                    // Ignored options are consumed silently; parsing restarts at the first
                    // remaining element, which may be the rest of a short-option bundle.
                    return next();
                }
                // Only a returned option sets opt, so getOpt() throws after a failed call or
                // before any call.
                this.opt = opt;
                return this.opt.get();
            }
            // Reached for a non-dash element, a lone "-", or any element after "--".
            it.remove();

            if (def.getOptArgumentOnly().isPresent()) {
                this.opt = def.getOptArgumentOnly();
                // optStr stays empty here, so getOptStr() throws for an argument-only result.
                this.arg = Optional.of(pbs);
                return def.getOptArgumentOnly().get();
            }
            throw PbOptDisallowedNonOptionArgumentException.newInstance(pbs);
        }
        // Not reached: every element above returns, recurses or throws.
        optionsPossible = false;
        return next();
        }
        finally {
            // Runs after every call, including nested and throwing ones, so a lone "--" left at
            // the end is discarded.
            checkArgv();
        }
    }

    public final OPT getOpt() {
        if (! this.opt.isPresent()) {
            throw new NoSuchElementException("Option is not present.");
        }
        return this.opt.get();
    }

    public final String getOptStr() {
        if (! this.optStr.isPresent()) {
            throw new NoSuchElementException("Option string is not present.");
        }
        return this.optStr.get();
    }

    public final Optional<String> getArg() {
        return this.arg;
    }

    public final Optional<Double> getArgDouble() {
        if (! this.arg.isPresent()) {
            return Optional.empty();
        }
        Optional<Doubles.ParseResult> pr = Doubles.parse(this.arg.get());
        // The value counts only if the parser read the whole argument; a numeric prefix followed
        // by other characters gives empty.
        return (pr.isPresent() && (pr.get().getCharsRead() == this.arg.get().length())) ? Optional.of(pr.get().doubleValue()) : Optional.empty();
    }

    public final Optional<Long> getArgLong() {
        if (! this.arg.isPresent()) {
            return Optional.empty();
        }
        Optional<Longs.ParseResult> pr = Longs.parse(this.arg.get());
        return (pr.isPresent() && (pr.get().getCharsRead() == this.arg.get().length())) ? Optional.of(pr.get().longValue()) : Optional.empty();
    }

    public final Optional<Integer> getArgInt() {
        if (! this.arg.isPresent()) {
            return Optional.empty();
        }
        Optional<Integers.ParseResult> pr = Integers.parse(this.arg.get());
        return (pr.isPresent() && (pr.get().getCharsRead() == this.arg.get().length())) ? Optional.of(pr.get().intValue()) : Optional.empty();
    }

    public final Optional<Boolean> getArgBool(final boolean acceptNumbers) {
        if (! this.arg.isPresent()) {
            return Optional.empty();
        }
        // acceptNumbers is passed to Booleans.parse; the same whole-string rule applies.
        Optional<Booleans.ParseResult> pr = Booleans.parse(this.arg.get(), acceptNumbers);
        return (pr.isPresent() && (pr.get().getCharsRead() == this.arg.get().length())) ? Optional.of(pr.get().boolValue()) : Optional.empty();
    }

    // internal methods

    /**
     * True if every option the string names (a long one without "=value", or each of a bundle of
     * short ones) is flagged IGNORE and takes no argument; anything else is left to next().
     */
    private boolean isIgnored(final String pbs, final EnumSet<OPT> seen) {
        // Any "=" disqualifies the element, even inside a short bundle, so hasNext() always counts
        // such an element.
        if (! optionsPossible || (pbs.length() < 2) || ! pbs.startsWith("-") || pbs.equals("--") || (pbs.indexOf('=') != -1)) {
            return false;
        }
        if (pbs.charAt(1) == '-') {
            try {
                Optional<PbOptLongMap.MatchResult<OPT>> matchResult = def.getOptLongMap().match(pbs.substring(2), true);
                return matchResult.isPresent() && isIgnored(matchResult.get().getOpt(), matchResult.get().isAbbreviated(), seen);
            } catch (PbOptAmbiguousException e) {
                // An ambiguous long name counts as a real element, leaving it to next().
                return false;
            }
        }
        // Every character of a bundle must be an ignored, argument-free option; "-qv" with only q
        // ignored counts as real.
        for (int i = 1; i < pbs.length(); i++) {
            Optional<OPT> opt = def.getOptShortMap().match(pbs.charAt(i));
            if (! opt.isPresent() || ! isIgnored(opt.get(), false, seen)) {
                return false;
            }
        }
        return true;
    }

    private boolean isIgnored(final OPT opt, final boolean abbreviated, final EnumSet<OPT> seen) {
        PbFlagSet<PbOptFlag> flags = def.getOptFlagsMap().get(opt).orElse(PbFlagSet.getEmptyInstance());
        // seen.add both tests and records, so within one hasNext() scan a ONCE-flagged ignored
        // option counts as ignored only the first time; a repeat makes hasNext() true so that
        // next() can throw.
        return flags.getKnownFlags().contains(PbOptFlag.IGNORE) && ! flags.getKnownFlags().contains(PbOptFlag.ARGUMENT)
            && ! (abbreviated && flags.getKnownFlags().contains(PbOptFlag.NO_ABBREV))
            && ! (flags.getKnownFlags().contains(PbOptFlag.ONCE) && ! seen.add(opt));
    }

    private void checkArgv() {
        // Only an argv of exactly one "--" is cleared; a "--" followed by anything stays for
        // next().
        if (1 != this.argv.size()) {
            return;
        }
        String pbs = this.argv.get(0).toString();
        if (pbs.equals("--")) {
            this.argv.clear();
        }
    }
    
    
    // nested classes
    
    public final static class Record {

    }
}
