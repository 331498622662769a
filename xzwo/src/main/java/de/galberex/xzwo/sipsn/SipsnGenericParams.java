/*
 * Immutable collection of generic parameters keyed by name, held in an ImmutableSortedMap, so
 * iteration, encode and toArray follow the sort order of the names. decode walks the
 * semicolon-prefixed segments with SipsnSkip, parses each one with SipsnGenericParam.decode and
 * builds the result through copyOf, which keeps one parameter per name. equals and hashCode use
 * the map. compareTo walks both collections in name order comparing parameters pairwise, and a
 * collection that is a proper prefix of the other sorts first. Empty input yields the shared
 * EMPTY_INSTANCE.
 */
package de.galberex.xzwo.sipsn;

import com.google.common.collect.ImmutableSortedMap;

import de.galberex.base.Arguments;
import de.galberex.base.ParsingException;
import de.galberex.base.Strings;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

public final class SipsnGenericParams implements Iterable<SipsnGenericParam>, Comparable<SipsnGenericParams> {
    /**
     * Shared for every empty collection: copyOf returns it for an empty input, which includes
     * decode of an empty string.
     */
    private static final SipsnGenericParams EMPTY_INSTANCE = new SipsnGenericParams(ImmutableSortedMap.<SipsnToken, SipsnGenericParam>of());

    public static SipsnGenericParams getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    public static SipsnGenericParams copyOf(final Collection<SipsnGenericParam> params) {
        Arguments.checkNotNull(params, "params");
        if (params.isEmpty()) {
            return getEmptyInstance();
        }
        // HashMap.put replaces entries, so for duplicate names the last parameter iterated wins.
        // When the input is a HashSet, as it is from decode, that iteration order is unspecified.
        final Map<SipsnToken, SipsnGenericParam> paramsMapBuilder = new HashMap<SipsnToken, SipsnGenericParam>(2 * params.size());
        for (final SipsnGenericParam param : params) {
            paramsMapBuilder.put(param.getName(), param);
        }
        // Sorts the entries by the natural order of SipsnToken.
        return new SipsnGenericParams(ImmutableSortedMap.copyOf(paramsMapBuilder));
    }

    public static final SipsnGenericParams decode(final String params) throws ParsingException {
        final int[] src = Strings.getCodePoints(params);
        // The set drops parameters that are equal by name and normalized value. For example,
        // ";transport=UDP;transport=udp" keeps one of the two if the token normalization treats
        // them alike.
        final Set<SipsnGenericParam> resultBuilder = new HashSet<SipsnGenericParam>();
        int pos = 0;
        while (pos != src.length) {
            // Each parameter must be preceded by a semicolon, so input without a leading ';' stops
            // the loop at position 0.
            final int start = SipsnSkip.skipSemi(src, pos);
            if (start == pos) {
                // Breaking leaves pos short of the end, so the check after the loop reports the
                // leftover characters.
                break;
            }
            final int i = SipsnSkip.skipGenericParam(src, start);
            if (i == start) {
                break;
            }
            // The substring excludes the semicolon; ";lr;ttl=5" yields "lr" and then "ttl=5".
            final SipsnGenericParam param = SipsnGenericParam.decode(new String(src, start, i - start));
            resultBuilder.add(param);
            pos = i;
        }
        // For example, "lr" without a leading semicolon fails here.
        if (pos != src.length) {
            throw ParsingException.newInstance("Invalid remaining chars.");
        }
        return SipsnGenericParams.copyOf(resultBuilder);
    }

    private final ImmutableSortedMap<SipsnToken, SipsnGenericParam> paramsMap;

    private SipsnGenericParams(final ImmutableSortedMap<SipsnToken, SipsnGenericParam> paramsMap) {
        Arguments.checkNotNull(paramsMap, "paramsMap");
        this.paramsMap = paramsMap;
    }

    @Override
    public Iterator<SipsnGenericParam> iterator() {
        // Iteration runs in sorted name order.
        return paramsMap.values().iterator();
    }

    public boolean isEmpty() {
        return paramsMap.isEmpty();
    }

    public int size() {
        return paramsMap.size();
    }

    public boolean containsName(final SipsnToken name) {
        return paramsMap.containsKey(name);
    }

    public boolean containsParam(final SipsnGenericParam param) {
        // Matching uses the parameter's equals, which follows compareTo on name and normalized
        // value.
        return paramsMap.containsValue(param);
    }

    public boolean containsAllNames(final Collection<SipsnToken> names) {
        Arguments.checkNotNull(names, "names");
        return paramsMap.keySet().containsAll(names);
    }

    public boolean containsAllParams(final Collection<SipsnGenericParam> params) {
        Arguments.checkNotNull(params, "params");
        return paramsMap.values().containsAll(params);
    }

    public SipsnGenericParam getParam(final SipsnToken name) {
        Arguments.checkNotNull(name, "name");
        // Returns null when no parameter has this name, as ImmutableSortedMap.get does.
        return paramsMap.get(name);
    }

    public SortedSet<SipsnToken> getNames() {
        // These views come from an ImmutableSortedMap, so callers cannot modify them.
        return paramsMap.keySet();
    }

    public Collection<SipsnGenericParam> getParams() {
        return paramsMap.values();
    }

    public String encode() {
        // Each parameter is written with a leading ';', in name order, so {ttl=5, lr} encodes as
        // ";lr;ttl=5" and an empty collection encodes as "".
        final StringBuilder builder = new StringBuilder();
        for (final SipsnGenericParam param : this) {
            builder.append(';');
            builder.append(param.encode());
        }
        return builder.toString();
    }

    public SipsnGenericParam[] toArray() {
        // The array is in name order.
        return paramsMap.values().toArray(new SipsnGenericParam[size()]);
    }

    // ==================== Object stuff:
    @Override
    public int hashCode() {
        // Consistent with equals: both use the map, whose values hash and compare by name and
        // normalized value.
        return paramsMap.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnGenericParams)) {
            return false;
        }
        final SipsnGenericParams other = (SipsnGenericParams) obj;
        if (!this.paramsMap.equals(other.paramsMap)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return encode();
    }

    @Override
    public int compareTo(final SipsnGenericParams other) {
        final Iterator<SipsnGenericParam> itA = iterator();
        final Iterator<SipsnGenericParam> itB = other.iterator();

        while (itA.hasNext() && itB.hasNext()) {
            // Parameters are compared pairwise in name order; for {a, c} against {a, b}, the
            // second pair decides.
            final int result = itA.next().compareTo(itB.next());
            if (result != 0) {
                return result;
            }
        }
        // more in this list?
        if (itA.hasNext()) {
            // more in other list?
            if (itB.hasNext()) {
                // the loop above only ends when one of the lists is exhausted.
                throw new AssertionError();
            } else {
                // this list is longer
                return 1;
            }

        }
        // not more in this list:
        // more in other list?
        if (itB.hasNext()) {
            // This collection is a proper prefix of the other, so {a} against {a, b} returns -1.
            return -1;
        }
        // nothing left to check - lists are the same.
        return 0;
    }
}
