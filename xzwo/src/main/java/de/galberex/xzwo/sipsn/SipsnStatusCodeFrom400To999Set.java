/*
 * Holds an immutable set of status codes from 400 to 999 as a 600-slot boolean mask, where slot i
 * stands for code 400 + i, and pairs it with a mutable Builder that keeps its own mask. Sets come
 * from the Builder's add and remove calls, from comma-separated range text such as "404,500-503",
 * from a JSON array of range strings, or from a Store whose values are range strings; all three
 * textual routes parse each piece with addRangeStr. Output to text, JSON and Store goes the other
 * way through toRangesList, which collapses consecutive codes into "a-b" runs. The set caches its
 * hash lazily, and the Builder's hashCode, equals and toString each build a snapshot set per call.
 */
package de.galberex.xzwo.sipsn;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.JsonArray;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Each instance copies the builder's mask and exposes no mutator, so changing a builder after
 * build() never alters sets already built from it.
 */
public final class SipsnStatusCodeFrom400To999Set implements Iterable<SipsnStatusCodeFrom400To999> {
    public static final class Builder {
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * JSON entries that are not strings are skipped. String entries that fail to parse are
         * dropped silently by fromRangesList, unlike fromString, which rejects the whole input.
         */
        public static Builder fromJson(JsonArray jsonArray) {
            Arguments.checkNotNull(jsonArray, "jsonArray");
            StringList.Builder rangesList = StringList.Builder.newInstance();
            for (int i = 0; i < jsonArray.size(); i++) {
                Optional<String> range = jsonArray.getString(i);
                if (range.isPresent()) {
                    rangesList.add(range.get());
                }
            }
            return fromRangesList(rangesList);
        }

        /**
         * Strict variant: a single malformed piece such as "404,abc" makes this throw
         * IllegalArgumentException instead of returning an empty Optional.
         */
        public static Builder newInstance(String rangesStr) {
            Arguments.checkNotNull(rangesStr, "rangesStr");
            Optional<Builder> builder = fromString(rangesStr);
            if (!builder.isPresent()) {
                throw new IllegalArgumentException("Invalid ranges string: " + rangesStr);
            }
            return builder.get();
        }

        public static Builder copyOf(SipsnStatusCodeFrom400To999Set source) {
            return new Builder(source);
        }

        public static Optional<Builder> fromString(Optional<String> rangesStr) {
            Arguments.checkNotNull(rangesStr, "rangesStr");
            if (!rangesStr.isPresent()) {
                return Optional.empty();
            }
            return fromString(rangesStr.get());
        }

        /**
         * Empty pieces left after trimming are skipped, so "404,,500" and "" are both accepted,
         * the latter giving an empty builder. The first piece that fails addRangeStr turns the
         * whole result into an empty Optional; ranges added before it are discarded along with the
         * builder.
         */
        public static Optional<Builder> fromString(String rangesStr) {
            Arguments.checkNotNull(rangesStr, "rangesStr");
            Builder builder = newInstance();
            String[] ranges = rangesStr.split(",");
            for (String range : ranges) {
                range = range.trim();
                if (!range.isEmpty()) {
                    try {
                        builder.addRangeStr(range);
                    } catch (ParsingException e) {
                        return Optional.empty();
                    }
                }
            }
            return Optional.of(builder);
        }

        /**
         * The order of store values does not matter, because every range only sets bits and the
         * result is their union.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            return fromRangesList(StringList.Builder.copyOf(store.values()));
        }

        /**
         * Lenient parse shared by fromJson and restore: bad ranges are ignored and the valid ones
         * still count.
         */
        private static Builder fromRangesList(StringList.Builder rangesList) {
            Arguments.checkNotNull(rangesList, "rangesList");
            Builder builder = newInstance();
            for (String range : rangesList) {
                try {
                    builder.addRangeStr(range);
                } catch (ParsingException e) {
                    // invalid ranges are skipped
                }
            }
            return builder;
        }

        /**
         * 600 slots cover codes 400 through 999 inclusive, and every access indexes with code -
         * 400.
         */
        private final boolean[] mask = new boolean[600];

        private Builder() {
        }

        private Builder(SipsnStatusCodeFrom400To999Set source) {
            Arguments.checkNotNull(source, "source");
            System.arraycopy(source.mask, 0, this.mask, 0, source.mask.length);
        }

        public boolean isEmpty() {
            for (int i = 0; i < this.mask.length; i++) {
                if (this.mask[i]) {
                    return false;
                }
            }
            return true;
        }

        public boolean contains(SipsnStatusCodeFrom400To999 statusCode) {
            Arguments.checkNotNull(statusCode, "statusCode");
            // Example: code 404 reads slot 4.
            return this.mask[statusCode.intValue() - 400];
        }

        public Builder add(SipsnStatusCodeFrom400To999 statusCode) {
            Arguments.checkNotNull(statusCode, "statusCode");
            this.mask[statusCode.intValue() - 400] = true;
            return this;
        }

        /**
         * Endpoints are inclusive and may come in either order, so addRange(503, 500) marks the
         * same four codes 500, 501, 502 and 503 as addRange(500, 503).
         */
        public Builder addRange(SipsnStatusCodeFrom400To999 statusCodeA, SipsnStatusCodeFrom400To999 statusCodeB) {
            Arguments.checkNotNull(statusCodeA, "statusCodeA");
            Arguments.checkNotNull(statusCodeB, "statusCodeB");
            if (statusCodeA.compareTo(statusCodeB) <= 0) {
                for (int i = statusCodeA.intValue(); i <= statusCodeB.intValue(); i++) {
                    this.mask[i - 400] = true;
                }
            } else {
                for (int i = statusCodeB.intValue(); i <= statusCodeA.intValue(); i++) {
                    this.mask[i - 400] = true;
                }
            }
            return this;
        }

        /**
         * Splits at the first hyphen only, so "500-503" yields the parts "500" and "503". Each
         * part is trimmed and is rejected unless Integers.parse reports reading every character
         * and isOk accepts the value, so trailing text such as "404x" fails the check.
         */
        public Builder addRangeStr(String rangeStr) throws ParsingException {
            String[] parts = rangeStr.split("-", 2);
            String str = parts[0].trim();
            Optional<Integers.ParseResult> parseResult = Integers.parse(str);
            if (!parseResult.isPresent() || parseResult.get().getCharsRead() != str.length()
                    || !SipsnStatusCodeFrom400To999.isOk(parseResult.get().intValue())) {
                throw ParsingException.newInstance("Invalid first part: " + str);
            }
            int statusCodeA = parseResult.get().intValue();
            int statusCodeB;
            // A lone number like "404" is treated as the one-code range 404-404.
            if (parts.length == 1) {
                statusCodeB = statusCodeA;
            } else {
                str = parts[1].trim();
                parseResult = Integers.parse(str);
                if (!parseResult.isPresent() || parseResult.get().getCharsRead() != str.length()
                        || !SipsnStatusCodeFrom400To999.isOk(parseResult.get().intValue())) {
                    throw ParsingException.newInstance("Invalid second part: " + str);
                }
                statusCodeB = parseResult.get().intValue();
            }
            // Both values have already passed isOk, so newInstance receives only values this
            // method has validated.
            addRange(SipsnStatusCodeFrom400To999.newInstance(statusCodeA),
                    SipsnStatusCodeFrom400To999.newInstance(statusCodeB));
            return this;
        }

        public Builder remove(SipsnStatusCodeFrom400To999 statusCode) {
            Arguments.checkNotNull(statusCode, "statusCode");
            this.mask[statusCode.intValue() - 400] = false;
            return this;
        }

        /**
         * Mirror of addRange: inclusive endpoints in either order, clearing bits instead of
         * setting them.
         */
        public Builder removeRange(SipsnStatusCodeFrom400To999 statusCodeA, SipsnStatusCodeFrom400To999 statusCodeB) {
            Arguments.checkNotNull(statusCodeA, "statusCodeA");
            Arguments.checkNotNull(statusCodeB, "statusCodeB");
            if (statusCodeA.compareTo(statusCodeB) <= 0) {
                for (int i = statusCodeA.intValue(); i <= statusCodeB.intValue(); i++) {
                    this.mask[i - 400] = false;
                }
            } else {
                for (int i = statusCodeB.intValue(); i <= statusCodeA.intValue(); i++) {
                    this.mask[i - 400] = false;
                }
            }
            return this;
        }

        /**
         * Clears each code that the given set contains; codes absent from this builder stay unset.
         */
        public Builder removeAll(SipsnStatusCodeFrom400To999Set statusCodes) {
            Arguments.checkNotNull(statusCodes, "statusCodes");
            for (SipsnStatusCodeFrom400To999 statusCode : statusCodes) {
                this.mask[statusCode.intValue() - 400] = false;
            }
            return this;
        }

        /**
         * The constructor copies the mask, so this builder can keep being changed and built again.
         */
        public SipsnStatusCodeFrom400To999Set build() {
            return new SipsnStatusCodeFrom400To999Set(this);
        }

        public Store store() {
            return build().store();
        }

        /**
         * Builds a full set on every call so that the hash agrees with equals, which compares
         * built sets.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Shared empty set; sharing is possible because sets cannot be changed.
     */
    private static final SipsnStatusCodeFrom400To999Set EMPTY_INSTANCE = new SipsnStatusCodeFrom400To999Set(
            Builder.newInstance());

    public static SipsnStatusCodeFrom400To999Set getEmptyInstance() {
        return SipsnStatusCodeFrom400To999Set.EMPTY_INSTANCE;
    }

    public static SipsnStatusCodeFrom400To999Set newInstance(String rangesStr) {
        return Builder.newInstance(rangesStr).build();
    }

    public static Optional<SipsnStatusCodeFrom400To999Set> fromString(Optional<String> rangesStr) {
        Arguments.checkNotNull(rangesStr, "rangesStr");
        if (!rangesStr.isPresent()) {
            return Optional.empty();
        }
        return fromString(rangesStr.get());
    }

    public static Optional<SipsnStatusCodeFrom400To999Set> fromString(String rangesStr) {
        Optional<Builder> builder = Builder.fromString(rangesStr);
        if (!builder.isPresent()) {
            return Optional.empty();
        }
        return Optional.of(builder.get().build());
    }

    public static SipsnStatusCodeFrom400To999Set fromJson(JsonArray jsonArray) {
        return Builder.fromJson(jsonArray).build();
    }

    public static SipsnStatusCodeFrom400To999Set restore(Store store) {
        return Builder.restore(store).build();
    }

    private final boolean[] mask;
    /**
     * Zero means not yet computed. A mask whose array hash is actually 0 is recomputed on each
     * call but still gives the right value.
     */
    private int hash;

    private SipsnStatusCodeFrom400To999Set(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.mask = new boolean[600];
        System.arraycopy(builder.mask, 0, this.mask, 0, builder.mask.length);
    }

    public boolean isEmpty() {
        for (int i = 0; i < this.mask.length; i++) {
            if (this.mask[i]) {
                return false;
            }
        }
        return true;
    }

    public boolean contains(SipsnStatusCodeFrom400To999 statusCode) {
        Arguments.checkNotNull(statusCode, "statusCode");
        return this.mask[statusCode.intValue() - 400];
    }

    /**
     * Each range string is stored under an index address that is created with the total number of
     * ranges.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        StringList.Builder rangesList = toRangesList();
        int index = 0;
        for (String range : rangesList) {
            storeBuilder.setValue(StoreAddress.fromIndex(index++, rangesList.size()), range);
        }
        return storeBuilder.build();
    }

    /**
     * Produces the array that fromJson reads back, one range string per element, in ascending
     * order.
     */
    public JsonArray toJson() {
        JsonArray.Builder builder = JsonArray.Builder.newInstance();
        StringList.Builder rangesList = toRangesList();
        int index = 0;
        for (String range : rangesList) {
            builder.setString(index++, range);
        }
        return builder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Concurrent callers may each compute the hash, but they all store the same value.
        int result = this.hash;
        if (result == 0) {
            result = Arrays.hashCode(this.mask);
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SipsnStatusCodeFrom400To999Set)) {
            return false;
        }
        SipsnStatusCodeFrom400To999Set other = (SipsnStatusCodeFrom400To999Set) obj;
        // Shortcut that applies only when both hashes are cached and they differ. Equal or
        // uncached hashes fall through to the full comparison.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        }
        return Arrays.equals(this.mask, other.mask);
    }

    @Override
    public String toString() {
        // Joins the ranges with commas and no spaces, e.g. "404,500-503". fromString parses this
        // form back into an equal set.
        StringBuilder sb = new StringBuilder();
        StringList.Builder rangesList = toRangesList();
        for (int i = 0; i < rangesList.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(rangesList.get(i));
        }
        return sb.toString();
    }

    /**
     * Scans upward for the start A of each run of set bits and advances B past the run. Example
     * with 404 and 500 to 503 set: at A=404, B stops at 405, so B == A + 1 and "404" is added; at
     * A=500, B stops at 504, so "500-503" is added. A run that reaches 999 ends when B reaches
     * 1000.
     */
    private StringList.Builder toRangesList() {
        StringList.Builder result = StringList.Builder.newInstance();
        int statusCodeA = 400;
        STATUS_CODE_A_LOOP: while (statusCodeA <= 999) {
            if (!this.mask[statusCodeA - 400]) {
                statusCodeA++;
                continue STATUS_CODE_A_LOOP;
            }
            int statusCodeB = statusCodeA + 1;
            while (statusCodeB <= 999
                    && this.mask[statusCodeB - 400]) {
                statusCodeB++;
            }
            if (statusCodeB == statusCodeA + 1) {
                result.add(Integer.toString(statusCodeA));
            } else {
                result.add(Integer.toString(statusCodeA) + "-" + Integer.toString(statusCodeB - 1));
            }
            // Slot B is either unset or past 999, so the scan can safely resume there.
            statusCodeA = statusCodeB;
        }
        return result;
    }

    @Override
    public Iterator<SipsnStatusCodeFrom400To999> iterator() {
        // Iterates over a freshly built ascending list, so removing through this iterator changes
        // only that list and never the set.
        ArrayList<SipsnStatusCodeFrom400To999> delegate = new ArrayList<>();
        for (int i = 0; i < this.mask.length; i++) {
            if (this.mask[i]) {
                delegate.add(SipsnStatusCodeFrom400To999.newInstance(i + 400));
            }
        }
        return delegate.iterator();
    }
}
