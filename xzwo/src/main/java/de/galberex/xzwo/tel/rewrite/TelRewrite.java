/*
 * Defines an immutable value that holds a rewrite's settings: a type, two flag sets, a match,
 * optional branch tables, legacy parts, segments and a tag rewrite. It is created only through its
 * nested Builder. store() writes each field to a Store under a fixed address from the two private
 * enums, with scalar entries going through setValue and nested objects through setStore.
 * Builder.restore reads the same addresses back and keeps the builder default for any that are
 * absent. toJson() emits the same keys as a JsonObject, equality and hashing cover every field
 * with the hash cached after first use, and the Builder's equals, hashCode and toString act on a
 * freshly built instance.
 */
package de.galberex.xzwo.tel.rewrite;

import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.tag.PbTagRewrite;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.tel.match.TelMatchPlain;

/**
 * Final with a private constructor, so instances come only from Builder.build(),
 * getDefaultInstance() or restore(); apart from the hash cache, every field is final.
 */
public final class TelRewrite {

    /**
     * Built once at class initialisation by handing a configured Builder straight to the private
     * constructor. Every field takes the Builder's initial value except the match, which wraps the
     * default plain match instead of TelMatch.getMatchAlwaysInstance().
     */
    private static final TelRewrite DEFAULT_INSTANCE = new TelRewrite(
            Builder.newInstance().setMatch(
                    TelMatch.Builder.newInstance().setPlain(
                            TelMatchPlain.getDefaultInstance()
                    ).build()
            ));

    /**
     * Each call returns the one shared instance built at class initialisation.
     */
    public static TelRewrite getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shorthand for Builder.restore(store).build(), so missing entries fall back to the Builder
     * defaults and a null store is rejected by the check in Builder.restore.
     */
    public static TelRewrite restore(final Store store) {
        return Builder.restore(store).build();
    }

    /**
     * The Optional fields are left out of store() and toJson() when empty, while type, flags,
     * addressContexts, match and segments are always written.
     */
    private final Optional<String> comment;
    private final TelRewriteType type;
    private final PbFlagSet<TelRewriteFlag> flags;
    private final PbFlagSet<TelRewriteAddressContexts> addressContexts;
    private final TelMatch match;
    private final Optional<String> displayName;
    private final Optional<TelRewriteTable> branchRewriteTable;
    private final Optional<TelRewriteTable> branchElseRewriteTable;
    private final Optional<TelRewriteLegacyPrefixSuffix> legacyPrefixSuffix;
    private final Optional<TelRewriteLegacyWildcardPattern> legacyWildcardPattern;
    private final TelRewriteSegmentList segments;
    private final Optional<PbTagRewrite> tagRewrite;

    // lazily computed hash code, 0 until first computed
    private int hash;

    /**
     * Takes every field value from the builder by reference; nothing here checks them beyond the
     * builder itself, so non-null values depend on the builder's setter checks and initial values.
     */
    private TelRewrite(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        comment = builder.comment;
        type = builder.type;
        flags = builder.flags;
        addressContexts = builder.addressContexts;
        match = builder.match;
        displayName = builder.displayName;
        branchRewriteTable = builder.branchRewriteTable;
        branchElseRewriteTable = builder.branchElseRewriteTable;
        legacyPrefixSuffix = builder.legacyPrefixSuffix;
        legacyWildcardPattern = builder.legacyWildcardPattern;
        segments = builder.segments;
        tagRewrite = builder.tagRewrite;
    }

    public Optional<String> getComment() {
        return comment;
    }

    public TelRewriteType getType() {
        return type;
    }

    public PbFlagSet<TelRewriteFlag> getFlags() {
        return flags;
    }

    public PbFlagSet<TelRewriteAddressContexts> getAddressContexts() {
        return addressContexts;
    }

    public TelMatch getMatch() {
        return match;
    }

    public Optional<String> getDisplayName() {
        return displayName;
    }

    public TelRewriteSegmentList getSegments() {
        return segments;
    }

    public Optional<TelRewriteTable> getBranchRewriteTable() {
        return branchRewriteTable;
    }

    public Optional<TelRewriteTable> getBranchElseRewriteTable() {
        return branchElseRewriteTable;
    }

    public Optional<TelRewriteLegacyPrefixSuffix> getLegacyPrefixSuffix() {
        return legacyPrefixSuffix;
    }

    public Optional<TelRewriteLegacyWildcardPattern> getLegacyWildcardPattern() {
        return legacyWildcardPattern;
    }

    public Optional<PbTagRewrite> getTagRewrite() {
        return tagRewrite;
    }

    /**
     * Builds a new Store on each call, using the same addresses that Builder.restore reads, so
     * each entry written here is looked up again by restore.
     */
    public Store store() {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // An absent optional writes no entry, so on restore it stays at the builder's empty
        // default.
        if (comment.isPresent()) {
            storeBuilder.setValue(Values.COMMENT.getAddress(), comment.get());
        }
        // Type and flag sets are handed to setValue as objects, while Builder.restore reads them
        // back as strings, parsing type with TelRewriteType.fromString and the flag sets with
        // PbFlagSet.parse.
        storeBuilder.setValue(Values.TYPE.getAddress(), type);
        storeBuilder.setValue(Values.FLAGS.getAddress(), flags);
        storeBuilder.setValue(Values.ADDRESS_CONTEXTS.getAddress(), addressContexts);
        // Nested objects go through setStore with their own store() output, so each sub-object
        // decides the layout under its address.
        storeBuilder.setStore(Stores.MATCH.getAddress(), match.store());
        if (displayName.isPresent()) {
            storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(), displayName.get());
        }
        if (branchRewriteTable.isPresent()) {
            storeBuilder.setStore(Stores.BRANCH_REWRITE_TABLE.getAddress(), branchRewriteTable.get().store());
        }
        if (branchElseRewriteTable.isPresent()) {
            storeBuilder.setStore(Stores.BRANCH_ELSE_REWRITE_TABLE.getAddress(), branchElseRewriteTable.get().store());
        }
        if (legacyPrefixSuffix.isPresent()) {
            storeBuilder.setStore(Stores.LEGACY_PREFIX_SUFFIX.getAddress(), legacyPrefixSuffix.get().store());
        }
        if (legacyWildcardPattern.isPresent()) {
            storeBuilder.setStore(Stores.LEGACY_WILDCARD_PATTERN.getAddress(), legacyWildcardPattern.get().store());
        }
        // Segments are written even when the list is empty, unlike the optional nested parts.
        storeBuilder.setStore(Stores.SEGMENTS.getAddress(), segments.store());
        if (tagRewrite.isPresent()) {
            storeBuilder.setStore(Stores.TAG_REWRITE.getAddress(), tagRewrite.get().store());
        }
        return storeBuilder.build();
    }

    /**
     * Uses the same address strings as keys as store(), but is built directly rather than by
     * converting store(): scalars are written with toString(), and nested parts use either their
     * own toJson() or their store().toJsonObject().
     */
    public JsonObject toJson() {
        final JsonObject.Builder builder = JsonObject.Builder.newInstance();
        if (comment.isPresent()) {
            builder.putString(Values.COMMENT.getAddress().toString(), comment.get());
        }
        // The JSON form carries the type entry as store() does, so a rewrite rebuilt from this
        // JSON keeps its type.
        builder.putString(Values.TYPE.getAddress().toString(), type.toString());
        builder.putString(Values.FLAGS.getAddress().toString(), flags.toString());
        builder.putString(Values.ADDRESS_CONTEXTS.getAddress().toString(), addressContexts.toString());
        // Match and the two legacy parts are rendered through their Store form, while branch
        // tables, segments and the tag rewrite use their own toJson().
        builder.putObject(Stores.MATCH.getAddress().toString(), match.store().toJsonObject());
        if (displayName.isPresent()) {
            builder.putString(Values.DISPLAY_NAME.getAddress().toString(), displayName.get());
        }
        if (branchRewriteTable.isPresent()) {
            builder.putObject(Stores.BRANCH_REWRITE_TABLE.getAddress().toString(), branchRewriteTable.get().toJson());
        }
        if (branchElseRewriteTable.isPresent()) {
            builder.putObject(Stores.BRANCH_ELSE_REWRITE_TABLE.getAddress().toString(), branchElseRewriteTable.get().toJson());
        }
        if (legacyPrefixSuffix.isPresent()) {
            builder.putObject(Stores.LEGACY_PREFIX_SUFFIX.getAddress().toString(), legacyPrefixSuffix.get().store().toJsonObject());
        }
        if (legacyWildcardPattern.isPresent()) {
            builder.putObject(Stores.LEGACY_WILDCARD_PATTERN.getAddress().toString(), legacyWildcardPattern.get().store().toJsonObject());
        }
        // Segments become a JSON array rather than an object, and are written even when the list
        // is empty.
        builder.putArray(Stores.SEGMENTS.getAddress().toString(), segments.toJson());
        if (tagRewrite.isPresent()) {
            builder.putObject(Stores.TAG_REWRITE.getAddress().toString(), tagRewrite.get().toJson());
        }
        return builder.build();
    }

    /**
     * Starts a builder preloaded with this instance's field values; changing the builder leaves
     * this instance unchanged.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Uses the cached value when it is non-zero; otherwise starts from 1 and folds each field as h
     * = 31 * h + fieldHash in the same order as equals, letting int overflow wrap. If the first
     * two fields hash to 5 and 7, the steps give 31 * 1 + 5 = 36, then 31 * 36 + 7 = 1123.
     */
    @Override
    public int hashCode() {
        int h = hash;
        // A hash that truly computes to 0 is never cached and is recomputed on every call;
        // concurrent callers may each compute it, and they get the same value because the fields
        // read are final.
        if (h == 0) {
            final int prime = 31;
            h = 1;
            h = prime * h + comment.hashCode();
            h = prime * h + type.hashCode();
            h = prime * h + flags.hashCode();
            h = prime * h + addressContexts.hashCode();
            h = prime * h + match.hashCode();
            h = prime * h + displayName.hashCode();
            h = prime * h + branchRewriteTable.hashCode();
            h = prime * h + branchElseRewriteTable.hashCode();
            h = prime * h + legacyPrefixSuffix.hashCode();
            h = prime * h + legacyWildcardPattern.hashCode();
            h = prime * h + segments.hashCode();
            h = prime * h + tagRewrite.hashCode();
            // Writing an int field is atomic in Java, so another thread sees either 0 or the full
            // value, never part of it.
            hash = h;
        }
        return h;
    }

    /**
     * Compares every field that hashCode uses, so equal instances also have equal hashes.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TelRewrite)) {
            return false;
        }
        final TelRewrite other = (TelRewrite) obj;
        // Reads both caches once. When both hashes are already computed and differ, the objects
        // cannot be equal, so this returns early without comparing fields. A 0 on either side
        // means not yet computed and skips the shortcut.
        final int h = hash;
        final int otherH = other.hash;
        if (h != 0 && otherH != 0 && h != otherH) {
            return false;
        }
        // Fields are compared in declaration order, and the first mismatch returns false.
        if (!comment.equals(other.comment)) {
            return false;
        }
        if (!type.equals(other.type)) {
            return false;
        }
        if (!flags.equals(other.flags)) {
            return false;
        }
        if (!addressContexts.equals(other.addressContexts)) {
            return false;
        }
        if (!match.equals(other.match)) {
            return false;
        }
        if (!displayName.equals(other.displayName)) {
            return false;
        }
        if (!branchRewriteTable.equals(other.branchRewriteTable)) {
            return false;
        }
        if (!branchElseRewriteTable.equals(other.branchElseRewriteTable)) {
            return false;
        }
        if (!legacyPrefixSuffix.equals(other.legacyPrefixSuffix)) {
            return false;
        }
        if (!legacyWildcardPattern.equals(other.legacyWildcardPattern)) {
            return false;
        }
        if (!segments.equals(other.segments)) {
            return false;
        }
        if (!tagRewrite.equals(other.tagRewrite)) {
            return false;
        }
        return true;
    }

    /**
     * Builds a fresh Store on each call and prints it, so the text follows the store() layout
     * rather than toJson().
     */
    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Addresses of entries written with setValue: the plain strings, the type and the two flag
     * sets.
     */
    private enum Values implements StoreField {
        COMMENT("comment"),
        TYPE("type"),
        FLAGS("flags"),
        ADDRESS_CONTEXTS("addressContexts"),
        DISPLAY_NAME("displayName");

        private final StoreAddress address;

        /**
         * Each constant builds its StoreAddress once when the enum is initialised, so getAddress()
         * returns that same object every time.
         */
        Values(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of nested sub-stores, written with setStore and read back with getStore.
     */
    private enum Stores implements StoreField {
        MATCH("match"),
        SEGMENTS("segments"),
        BRANCH_REWRITE_TABLE("branchRewriteTable"),
        BRANCH_ELSE_REWRITE_TABLE("branchElseRewriteTable"),
        LEGACY_PREFIX_SUFFIX("legacyPrefixSuffix"),
        LEGACY_WILDCARD_PATTERN("legacyWildcardPattern"),
        TAG_REWRITE("tagRewrite");

        private final StoreAddress address;

        Stores(final String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Mutable, chainable builder in which each setter rejects null and returns this. Fields start
     * at the defaults below, which also apply to any entry missing from a restored Store.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Starts from an existing rewrite's field values; the copy constructor rejects a null
         * source.
         */
        public static Builder copyOf(final TelRewrite source) {
            return new Builder(source);
        }

        /**
         * Reads each known address and calls the matching setter only when the entry exists, so
         * other entries are ignored and missing ones keep the defaults. A Store with no entries
         * restores to type MATCH, no flags, address contexts {ANY},
         * TelMatch.getMatchAlwaysInstance() and an empty segment list.
         */
        public static Builder restore(final Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // The present Optional is passed on as it is to setComment(Optional).
            final Optional<String> comment = store.getValue(Values.COMMENT.getAddress());
            if (comment.isPresent()) {
                builder.setComment(comment);
            }
            // fromString receives the Optional itself, and when it gives an empty result the type
            // stays MATCH; a branch table entry read later overrides this type.
            final Optional<TelRewriteType> type = TelRewriteType.fromString(store.getValue(Values.TYPE.getAddress()));
            if (type.isPresent()) {
                builder.setType(type.get());
            }
            // Flags are stored as text and parsed against all TelRewriteFlag constants.
            final Optional<String> flagsStr = store.getValue(Values.FLAGS.getAddress());
            if (flagsStr.isPresent()) {
                builder.setFlags(PbFlagSet.parse(flagsStr.get(), TelRewriteFlag.values(), TelRewriteFlag.class));
            }
            final Optional<String> addressContextsStr = store.getValue(Values.ADDRESS_CONTEXTS.getAddress());
            if (addressContextsStr.isPresent()) {
                builder.setAddressContexts(PbFlagSet.parse(addressContextsStr.get(), TelRewriteAddressContexts.values(), TelRewriteAddressContexts.class));
            }
            final Optional<Store> matchStore = store.getStore(Stores.MATCH.getAddress());
            if (matchStore.isPresent()) {
                builder.setMatch(TelMatch.restore(matchStore.get()));
            }
            final Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());
            if (displayName.isPresent()) {
                builder.setDisplayName(displayName);
            }
            // Read after the type entry, and setBranchRewriteTable forces BRANCH, so a Store
            // holding a branch table restores as BRANCH whatever its type entry says.
            final Optional<Store> branchRewriteTableStore = store.getStore(Stores.BRANCH_REWRITE_TABLE.getAddress());
            if (branchRewriteTableStore.isPresent()) {
                builder.setBranchRewriteTable(TelRewriteTable.restore(branchRewriteTableStore.get()));
            }
            final Optional<Store> branchElseRewriteTableStore = store.getStore(Stores.BRANCH_ELSE_REWRITE_TABLE.getAddress());
            if (branchElseRewriteTableStore.isPresent()) {
                builder.setBranchElseRewriteTable(TelRewriteTable.restore(branchElseRewriteTableStore.get()));
            }
            final Optional<Store> legacyPrefixSuffixStore = store.getStore(Stores.LEGACY_PREFIX_SUFFIX.getAddress());
            if (legacyPrefixSuffixStore.isPresent()) {
                builder.setLegacyPrefixSuffix(TelRewriteLegacyPrefixSuffix.restore(legacyPrefixSuffixStore.get()));
            }
            final Optional<Store> legacyWildcardPatternStore = store.getStore(Stores.LEGACY_WILDCARD_PATTERN.getAddress());
            if (legacyWildcardPatternStore.isPresent()) {
                builder.setLegacyWildcardPattern(TelRewriteLegacyWildcardPattern.restore(legacyWildcardPatternStore.get()));
            }
            final Optional<Store> segmentsStore = store.getStore(Stores.SEGMENTS.getAddress());
            if (segmentsStore.isPresent()) {
                builder.setSegments(TelRewriteSegmentList.restore(segmentsStore.get()));
            }
            final Optional<Store> tagRewriteStore = store.getStore(Stores.TAG_REWRITE.getAddress());
            if (tagRewriteStore.isPresent()) {
                builder.setTagRewrite(PbTagRewrite.restore(tagRewriteStore.get()));
            }
            // Returned unbuilt so callers can adjust fields before build().
            return builder;
        }

        private Optional<String> comment = Optional.empty();
        /**
         * Default type, changed to BRANCH by any setBranchRewriteTable call.
         */
        private TelRewriteType type = TelRewriteType.MATCH;
        private PbFlagSet<TelRewriteFlag> flags = PbFlagSet.getEmptyInstance();
        /**
         * The default address context set holds only ANY.
         */
        private PbFlagSet<TelRewriteAddressContexts> addressContexts = PbFlagSet.of(TelRewriteAddressContexts.ANY);
        /**
         * Default match used when none is set or restored; it differs from the match inside
         * DEFAULT_INSTANCE.
         */
        private TelMatch match = TelMatch.getMatchAlwaysInstance();
        private Optional<String> displayName = Optional.empty();
        private Optional<TelRewriteTable> branchRewriteTable = Optional.empty();
        private Optional<TelRewriteTable> branchElseRewriteTable = Optional.empty();
        private Optional<TelRewriteLegacyPrefixSuffix> legacyPrefixSuffix = Optional.empty();
        private Optional<TelRewriteLegacyWildcardPattern> legacyWildcardPattern = Optional.empty();
        private TelRewriteSegmentList segments = TelRewriteSegmentList.getEmptyInstance();
        private Optional<PbTagRewrite> tagRewrite = Optional.empty();

        private Builder() {
        }

        /**
         * Assigns the source's field references directly, so builder and source share the same
         * field objects until a setter replaces one.
         */
        private Builder(final TelRewrite source) {
            Arguments.checkNotNull(source, "source");
            comment = source.comment;
            type = source.type;
            flags = source.flags;
            addressContexts = source.addressContexts;
            match = source.match;
            displayName = source.displayName;
            branchRewriteTable = source.branchRewriteTable;
            branchElseRewriteTable = source.branchElseRewriteTable;
            legacyPrefixSuffix = source.legacyPrefixSuffix;
            legacyWildcardPattern = source.legacyWildcardPattern;
            segments = source.segments;
            tagRewrite = source.tagRewrite;
        }

        public Optional<String> getComment() {
            return comment;
        }

        /**
         * Takes an Optional so callers can clear the comment by passing an empty one; only a null
         * Optional is rejected.
         */
        public Builder setComment(final Optional<String> comment) {
            Arguments.checkNotNull(comment, "comment");
            this.comment = comment;
            return this;
        }

        /**
         * Wraps the string with Optional.of and defers to the Optional overload.
         */
        public Builder setComment(final String comment) {
            return setComment(Optional.of(comment));
        }

        public TelRewriteType getType() {
            return type;
        }

        public Builder setType(final TelRewriteType type) {
            Arguments.checkNotNull(type, "type");
            this.type = type;
            return this;
        }

        public PbFlagSet<TelRewriteFlag> getFlags() {
            return flags;
        }

        public Builder setFlags(final PbFlagSet<TelRewriteFlag> flags) {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }

        /**
         * Converts any Iterable through PbFlagSet.of, then stores it via the PbFlagSet overload.
         */
        public Builder setFlags(final Iterable<TelRewriteFlag> flags) {
            Arguments.checkNotNull(flags, "flags");
            return setFlags(PbFlagSet.of(flags));
        }

        /**
         * Requires at least one flag; to clear the flags, pass an empty PbFlagSet or Iterable
         * instead.
         */
        public Builder setFlags(final TelRewriteFlag flag0, final TelRewriteFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public PbFlagSet<TelRewriteAddressContexts> getAddressContexts() {
            return addressContexts;
        }

        public Builder setAddressContexts(final PbFlagSet<TelRewriteAddressContexts> addressContexts) {
            Arguments.checkNotNull(addressContexts, "addressContexts");
            this.addressContexts = addressContexts;
            return this;
        }

        public Builder setAddressContexts(final Iterable<TelRewriteAddressContexts> addressContexts) {
            Arguments.checkNotNull(addressContexts, "addressContexts");
            return setAddressContexts(PbFlagSet.of(addressContexts));
        }

        public Builder setAddressContexts(final TelRewriteAddressContexts addressContext0, final TelRewriteAddressContexts... otherAddressContexts) {
            Arguments.checkNotNull(addressContext0, "addressContext0");
            Arguments.checkNotNull(otherAddressContexts, "otherAddressContexts");
            // Guava's immutableEnumSet collapses repeats, so (ANY, ANY) becomes the one-element
            // set {ANY}; the result is an Iterable and goes through the Iterable overload.
            return setAddressContexts(Sets.immutableEnumSet(addressContext0, otherAddressContexts));
        }

        public TelMatch getMatch() {
            return match;
        }

        public Builder setMatch(final TelMatch match) {
            Arguments.checkNotNull(match, "match");
            this.match = match;
            return this;
        }

        public Optional<String> getDisplayName() {
            return displayName;
        }

        public Builder setDisplayName(final Optional<String> displayName) {
            Arguments.checkNotNull(displayName, "displayName");
            this.displayName = displayName;
            return this;
        }

        public Builder setDisplayName(final String displayName) {
            return setDisplayName(Optional.of(displayName));
        }

        public Optional<TelRewriteTable> getBranchRewriteTable() {
            return branchRewriteTable;
        }

        /**
         * Any call, even with an empty Optional, sets type to BRANCH, and a later setType call
         * replaces it, so the order of these two calls decides the final type.
         */
        public Builder setBranchRewriteTable(final Optional<TelRewriteTable> branchRewriteTable) {
            Arguments.checkNotNull(branchRewriteTable, "branchRewriteTable");
            this.branchRewriteTable = branchRewriteTable;
            // setting a branch table turns this into a branch rewrite
            this.type = TelRewriteType.BRANCH;
            return this;
        }

        public Builder setBranchRewriteTable(final TelRewriteTable branchRewriteTable) {
            return setBranchRewriteTable(Optional.of(branchRewriteTable));
        }

        public Optional<TelRewriteTable> getBranchElseRewriteTable() {
            return branchElseRewriteTable;
        }

        /**
         * Unlike setBranchRewriteTable, this leaves the type unchanged.
         */
        public Builder setBranchElseRewriteTable(final Optional<TelRewriteTable> branchElseRewriteTable) {
            Arguments.checkNotNull(branchElseRewriteTable, "branchElseRewriteTable");
            this.branchElseRewriteTable = branchElseRewriteTable;
            return this;
        }

        public Builder setBranchElseRewriteTable(final TelRewriteTable branchElseRewriteTable) {
            return setBranchElseRewriteTable(Optional.of(branchElseRewriteTable));
        }

        public Optional<TelRewriteLegacyPrefixSuffix> getLegacyPrefixSuffix() {
            return legacyPrefixSuffix;
        }

        public Builder setLegacyPrefixSuffix(final Optional<TelRewriteLegacyPrefixSuffix> legacyPrefixSuffix) {
            Arguments.checkNotNull(legacyPrefixSuffix, "legacyPrefixSuffix");
            this.legacyPrefixSuffix = legacyPrefixSuffix;
            return this;
        }

        public Builder setLegacyPrefixSuffix(final TelRewriteLegacyPrefixSuffix legacyPrefixSuffix) {
            return setLegacyPrefixSuffix(Optional.of(legacyPrefixSuffix));
        }

        public Optional<TelRewriteLegacyWildcardPattern> getLegacyWildcardPattern() {
            return legacyWildcardPattern;
        }

        public Builder setLegacyWildcardPattern(final Optional<TelRewriteLegacyWildcardPattern> legacyWildcardPattern) {
            Arguments.checkNotNull(legacyWildcardPattern, "legacyWildcardPattern");
            this.legacyWildcardPattern = legacyWildcardPattern;
            return this;
        }

        public Builder setLegacyWildcardPattern(final TelRewriteLegacyWildcardPattern legacyWildcardPattern) {
            return setLegacyWildcardPattern(Optional.of(legacyWildcardPattern));
        }

        public TelRewriteSegmentList getSegments() {
            return segments;
        }

        /**
         * Takes the list directly with no Optional form; the default is the empty segment list.
         */
        public Builder setSegments(final TelRewriteSegmentList segments) {
            Arguments.checkNotNull(segments, "segments");
            this.segments = segments;
            return this;
        }

        public Optional<PbTagRewrite> getTagRewrite() {
            return tagRewrite;
        }

        public Builder setTagRewrite(final Optional<PbTagRewrite> tagRewrite) {
            Arguments.checkNotNull(tagRewrite, "tagRewrite");
            this.tagRewrite = tagRewrite;
            return this;
        }

        public Builder setTagRewrite(final PbTagRewrite tagRewrite) {
            return setTagRewrite(Optional.of(tagRewrite));
        }

        /**
         * Each call creates a new TelRewrite from the current fields, so later setter calls do not
         * change instances already built.
         */
        public TelRewrite build() {
            return new TelRewrite(this);
        }

        /**
         * Builds a throwaway instance only to produce its Store.
         */
        public Store store() {
            return build().store();
        }

        /**
         * Builds a new instance on each call, so the hash is never cached across calls and changes
         * whenever a setter changes a field.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two builders are equal when their built rewrites are equal, which compares current field
         * values rather than identity.
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        /**
         * Prints the same Store text as build().toString().
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }
}
