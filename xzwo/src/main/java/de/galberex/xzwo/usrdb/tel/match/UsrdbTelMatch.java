/*
 * Holds an immutable telephone-number match rule: a flag set, an optional tag match, a type, and a
 * type-specific payload whose Optional is present only for the matching type. Instances come only
 * from the nested Builder, whose payload setters also set the type and empty every other payload,
 * so no two payloads are ever present together. store() writes the rule into a Store under keys
 * named by the Values and Stores enums, and restore and fromJson rebuild it through
 * Builder.restore. Equality and hashing look only at the payload that the type selects, and the
 * hash is computed lazily and cached per instance.
 */
package de.galberex.xzwo.usrdb.tel.match;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnumSets;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.match.TelMatchCucmPattern;
import de.galberex.xzwo.tel.match.TelMatchDirectory;
import de.galberex.xzwo.tel.match.TelMatchExtensionRange;
import de.galberex.xzwo.tel.match.TelMatchFlag;
import de.galberex.xzwo.tel.match.TelMatchPattern;
import de.galberex.xzwo.tel.match.TelMatchPlain;
import de.galberex.xzwo.tel.match.TelMatchType;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.pb.tag.UsrdbPbTagMatch;

public final class UsrdbTelMatch {

    /**
     * The default builder yields type ALWAYS with no flags, no tag match and no payload; the NEVER
     * constant differs only in its type.
     */
    private static final UsrdbTelMatch MATCH_ALWAYS_INSTANCE = new UsrdbTelMatch(Builder.newInstance());
    private static final UsrdbTelMatch MATCH_NEVER_INSTANCE = new UsrdbTelMatch(Builder.newInstance().setNever());

    public static UsrdbTelMatch getMatchAlwaysInstance() {
        return MATCH_ALWAYS_INSTANCE;
    }

    public static UsrdbTelMatch getMatchNeverInstance() {
        return MATCH_NEVER_INSTANCE;
    }

    /**
     * Entries missing from the store fall back to the Builder defaults, as described in
     * Builder.restore.
     */
    public static UsrdbTelMatch restore(Store store, UsrdbMarker usrdbMarker) {
        return Builder.restore(store, usrdbMarker).build();
    }

    /**
     * Converts the JSON object to a Store first, so JSON and Store input share one parsing path.
     */
    public static UsrdbTelMatch fromJson(JsonObject jsonObject, UsrdbMarker usrdbMarker) {
        return Builder.restore(jsonObject.toStoreDeprecated(), usrdbMarker).build();
    }

    private final ImmutableSet<TelMatchFlag> flags;
    private final Optional<UsrdbPbTagMatch> tagMatch;
    private final TelMatchType type;
    /**
     * Present only when type is LIST.
     */
    private final Optional<UsrdbTelMatchExpression> list;
    private final Optional<TelMatchPlain> plain;
    private final Optional<TelMatchDirectory> directory;
    private final Optional<TelMatchPattern> pattern;
    private final Optional<TelMatchCucmPattern> cucmPattern;
    private final Optional<TelMatchExtensionRange> extensionRange;
    /**
     * Cached result of hashCode; 0 means not yet computed, so a rule whose hash really is 0 is
     * recomputed on every call.
     */
    private int hash;

    /**
     * Builder setters replace their fields with new values rather than changing the old ones, so
     * reusing a builder after build() leaves this instance as it was.
     */
    private UsrdbTelMatch(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.flags = builder.flags;
        this.tagMatch = builder.tagMatch;
        this.type = builder.type;
        this.list = builder.list;
        this.plain = builder.plain;
        this.directory = builder.directory;
        this.pattern = builder.pattern;
        this.cucmPattern = builder.cucmPattern;
        this.extensionRange = builder.extensionRange;
    }

    public ImmutableSet<TelMatchFlag> getFlags() {
        return flags;
    }

    public TelMatchType getType() {
        return type;
    }

    public Optional<UsrdbPbTagMatch> getTagMatch() {
        return tagMatch;
    }

    public Optional<UsrdbTelMatchExpression> getList() {
        return list;
    }

    public Optional<TelMatchPlain> getPlain() {
        return plain;
    }

    public Optional<TelMatchDirectory> getDirectory() {
        return directory;
    }

    public Optional<TelMatchPattern> getPattern() {
        return pattern;
    }

    public Optional<TelMatchCucmPattern> getCucmPattern() {
        return cucmPattern;
    }

    public Optional<TelMatchExtensionRange> getExtensionRange() {
        return extensionRange;
    }

    /**
     * The flags entry is always written, even for an empty set, while the tag match sub-store is
     * written only when present. For a PLAIN rule without a tag match the result holds the keys
     * flags, type and plain.
     */
    public Store store() {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        storeBuilder.setValue(Values.FLAGS.getAddress(), IdEnumSets.toString(flags));
        if (tagMatch.isPresent()) {
            storeBuilder.setStore(Stores.TAG_MATCH.getAddress(), tagMatch.get().store());
        }
        storeBuilder.setValue(Values.TYPE.getAddress(), type);
        // Each get() relies on the Builder rule that the payload for the current type is present;
        // ALWAYS and NEVER carry no payload, so nothing more is written.
        switch (type) {
            case EXTENSION_RANGE:
                storeBuilder.setStore(Stores.EXTENSION_RANGE.getAddress(), extensionRange.get().store());
                break;
            case ALWAYS:
            case NEVER:
                break;
            case CUCM_PATTERN:
                storeBuilder.setStore(Stores.CUCM_PATTERN.getAddress(), cucmPattern.get().store());
                break;
            case DIRECTORY:
                storeBuilder.setStore(Stores.DIRECTORY.getAddress(), directory.get().store());
                break;
            case LIST:
                storeBuilder.setStore(Stores.LIST.getAddress(), list.get().store());
                break;
            case PATTERN:
                storeBuilder.setStore(Stores.PATTERN.getAddress(), pattern.get().store());
                break;
            case PLAIN:
                storeBuilder.setStore(Stores.PLAIN.getAddress(), plain.get().store());
                break;
            default:
                // Thrown for a TelMatchType constant that has no case here, so a new constant
                // fails loudly instead of being stored without its payload.
                throw new UnimplementedEnumError(type);
        }
        return storeBuilder.build();
    }

    /**
     * Returns a builder preloaded with this rule's values, the way to derive a changed copy of an
     * immutable instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // A local copy of the cached field is used, so a second read of the field cannot return a
        // different value.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            // For ALWAYS and NEVER the result is ((31 + f) * 31 + t) * 31 + y, with f, t and y the
            // hashes of flags, tagMatch and type; other types multiply by 31 once more and add the
            // payload's hash.
            result = prime * result + flags.hashCode();
            result = prime * result + tagMatch.hashCode();
            result = prime * result + type.hashCode();
            // Only the payload chosen by the type is mixed in; the empty Optionals of the other
            // types add nothing.
            switch (type) {
                case ALWAYS:
                case NEVER:
                    break;
                case PLAIN:
                    result = prime * result + plain.get().hashCode();
                    break;
                case LIST:
                    result = prime * result + list.get().hashCode();
                    break;
                case DIRECTORY:
                    result = prime * result + directory.get().hashCode();
                    break;
                case PATTERN:
                    result = prime * result + pattern.get().hashCode();
                    break;
                case CUCM_PATTERN:
                    result = prime * result + cucmPattern.get().hashCode();
                    break;
                case EXTENSION_RANGE:
                    result = prime * result + extensionRange.get().hashCode();
                    break;
                default:
                    throw new UnimplementedEnumError(type);
            }
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrdbTelMatch)) {
            return false;
        }
        UsrdbTelMatch other = (UsrdbTelMatch)obj;
        // The quick reject applies only when both hashes are already cached and differ; equal
        // rules always compute equal hashes, so this never rejects an equal pair.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // Comparing types first guarantees that, in the switch below, the other rule also holds a
        // payload for this type, so both get() calls succeed.
        if (!type.equals(other.type)) {
            return false;
        }
        if (!tagMatch.equals(other.tagMatch)) {
            return false;
        }
        if (!flags.equals(other.flags)) {
            return false;
        }
        switch (type) {
            case EXTENSION_RANGE:
                if (!extensionRange.get().equals(other.extensionRange.get())) {
                    return false;
                }
                break;
            case ALWAYS:
            case NEVER:
                break;
            case CUCM_PATTERN:
                if (!cucmPattern.get().equals(other.cucmPattern.get())) {
                    return false;
                }
                break;
            case DIRECTORY:
                if (!directory.get().equals(other.directory.get())) {
                    return false;
                }
                break;
            case LIST:
                if (!list.get().equals(other.list.get())) {
                    return false;
                }
                break;
            case PATTERN:
                if (!pattern.get().equals(other.pattern.get())) {
                    return false;
                }
                break;
            case PLAIN:
                if (!plain.get().equals(other.plain.get())) {
                    return false;
                }
                break;
            default:
                throw new UnimplementedEnumError(type);
        }
        return true;
    }

    @Override
    public String toString() {
        // Renders the same layout that store() produces, so the text shows every persisted field.
        return store().toString();
    }

    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Copies field references only; the immutable source is unaffected by later setter calls
         * on the builder.
         */
        public static Builder copyOf(UsrdbTelMatch source) {
            return new Builder(source);
        }

        /**
         * Every entry is optional. Missing flags leave the set empty, a missing tag match leaves
         * it empty, and when TelMatchType.fromString yields nothing the type falls back to ALWAYS.
         */
        public static Builder restore(Store store, UsrdbMarker usrdbMarker) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            Optional<String> flagsStr = store.getValue(Values.FLAGS.getAddress());
            if (flagsStr.isPresent()) {
                builder.setFlags(IdEnumSets.parseEnums(flagsStr.get(), TelMatchFlag.values(), TelMatchFlag.class));
            }
            // The tag match is restored independently of the type, because no type setter touches
            // tagMatch.
            Optional<Store> tagMatchStore = store.getStore(Stores.TAG_MATCH.getAddress());
            if (tagMatchStore.isPresent()) {
                builder.setTagMatch(UsrdbPbTagMatch.restore(tagMatchStore.get(), usrdbMarker));
            }
            TelMatchType type = TelMatchType.fromString(store.getValue(Values.TYPE.getAddress())).orElse(TelMatchType.ALWAYS);
            // A payload type whose sub-store is missing calls no setter, so the builder keeps the
            // ALWAYS type set in newInstance. For example, a store holding only type PLAIN
            // restores as an ALWAYS rule.
            switch (type) {
                case ALWAYS:
                    builder.setAlways();
                    break;
                case CUCM_PATTERN:
                    Optional<Store> subStore = store.getStore(Stores.CUCM_PATTERN.getAddress());
                    if (subStore.isPresent()) {
                        builder.setCucmPattern(TelMatchCucmPattern.restore(subStore.get()));
                    }
                    break;
                case DIRECTORY:
                    subStore = store.getStore(Stores.DIRECTORY.getAddress());
                    if (subStore.isPresent()) {
                        builder.setDirectory(TelMatchDirectory.restore(subStore.get()));
                    }
                    break;
                case LIST:
                    subStore = store.getStore(Stores.LIST.getAddress());
                    if (subStore.isPresent()) {
                        builder.setList(UsrdbTelMatchExpression.restore(subStore.get(), usrdbMarker));
                    }
                    break;
                case NEVER:
                    builder.setNever();
                    break;
                case PATTERN:
                    subStore = store.getStore(Stores.PATTERN.getAddress());
                    if (subStore.isPresent()) {
                        builder.setPattern(TelMatchPattern.restore(subStore.get()));
                    }
                    break;
                case PLAIN:
                    subStore = store.getStore(Stores.PLAIN.getAddress());
                    if (subStore.isPresent()) {
                        builder.setPlain(TelMatchPlain.restore(subStore.get()));
                    }
                    break;
                case EXTENSION_RANGE:
                    subStore = store.getStore(Stores.EXTENSION_RANGE.getAddress());
                    if (subStore.isPresent()) {
                        builder.setExtensionRange(TelMatchExtensionRange.restore(subStore.get()));
                    }
                    break;
                default:
                    throw new UnimplementedEnumError(type);
            }
            return builder;
        }

        private ImmutableSet<TelMatchFlag> flags;
        private Optional<UsrdbPbTagMatch> tagMatch;
        private TelMatchType type;
        private Optional<UsrdbTelMatchExpression> list;
        private Optional<TelMatchPlain> plain;
        private Optional<TelMatchDirectory> directory;
        private Optional<TelMatchPattern> pattern;
        private Optional<TelMatchCucmPattern> cucmPattern;
        private Optional<TelMatchExtensionRange> extensionRange;

        /**
         * Defaults: no flags, no tag match, type ALWAYS and no payload, the same state setAlways
         * produces.
         */
        private Builder() {
            this.flags = ImmutableSet.of();
            this.tagMatch = Optional.empty();
            this.type = TelMatchType.ALWAYS;
            this.list = Optional.empty();
            this.plain = Optional.empty();
            this.directory = Optional.empty();
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.empty();
        }

        private Builder(UsrdbTelMatch source) {
            Arguments.checkNotNull(source, "source");
            this.flags = source.flags;
            this.tagMatch = source.tagMatch;
            this.type = source.type;
            this.list = source.list;
            this.plain = source.plain;
            this.directory = source.directory;
            this.pattern = source.pattern;
            this.cucmPattern = source.cucmPattern;
            this.extensionRange = source.extensionRange;
        }

        public ImmutableSet<TelMatchFlag> getFlags() {
            return flags;
        }

        public Builder setFlags(ImmutableSet<TelMatchFlag> flags) {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }

        /**
         * Sets.immutableEnumSet drops duplicates, so passing the same flag twice stores it once.
         */
        public Builder setFlags(Iterable<TelMatchFlag> flags) {
            Arguments.checkNotNull(flags, "flags");
            return setFlags(Sets.immutableEnumSet(flags));
        }

        /**
         * Requires at least one flag; an empty set is passed through the ImmutableSet or Iterable
         * overloads.
         */
        public Builder setFlags(TelMatchFlag flag0, TelMatchFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setFlags(Sets.immutableEnumSet(flag0, otherFlags));
        }

        public Optional<UsrdbPbTagMatch> getTagMatch() {
            return tagMatch;
        }

        public Builder setTagMatch(Optional<UsrdbPbTagMatch> tagMatch) {
            Arguments.checkNotNull(tagMatch, "tagMatch");
            this.tagMatch = tagMatch;
            return this;
        }

        public Builder setTagMatch(UsrdbPbTagMatch tagMatch) {
            // Wraps a single tag match; removing it means passing an empty Optional to the
            // overload above.
            return setTagMatch(Optional.of(tagMatch));
        }

        public TelMatchType getType() {
            return type;
        }

        /**
         * Installs a default payload for the chosen type through the matching setter, which sets
         * the type again and empties the other payloads. Calling it with the current type replaces
         * the existing payload with the default, e.g. setType(DIRECTORY) always ends with
         * TelMatchDirectory.getEmptyInstance().
         */
        public Builder setType(TelMatchType type) {
            Arguments.checkNotNull(type, "type");
            this.type = type;
            switch (type) {
                case ALWAYS:
                    return setAlways();
                case CUCM_PATTERN:
                    return setCucmPattern(TelMatchCucmPattern.Builder.newInstance("").build());
                case DIRECTORY:
                    return setDirectory(TelMatchDirectory.getEmptyInstance());
                case LIST:
                    return setList(UsrdbTelMatchExpression.getDefaultInstance());
                case NEVER:
                    return setNever();
                case PATTERN:
                    return setPattern(TelMatchPattern.getDefaultInstance());
                case PLAIN:
                    return setPlain(TelMatchPlain.getDefaultInstance());
                case EXTENSION_RANGE:
                    return setExtensionRange(TelMatchExtensionRange.getDefaultInstance());
                default:
                    // Thrown for a type with no case here, before any payload is assigned, but
                    // after the type field has already been overwritten.
                    throw new UnimplementedEnumError(type);
            }
        }

        /**
         * Clears every payload but keeps flags and tag match, which are independent of the type.
         */
        public Builder setAlways() {
            this.type = TelMatchType.ALWAYS;
            this.list = Optional.empty();
            this.plain = Optional.empty();
            this.directory = Optional.empty();
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.empty();
            return this;
        }

        /**
         * Same as setAlways except for the type, so flags and tag match survive switching between
         * the two.
         */
        public Builder setNever() {
            this.type = TelMatchType.NEVER;
            this.list = Optional.empty();
            this.plain = Optional.empty();
            this.directory = Optional.empty();
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.empty();
            return this;
        }

        public Optional<UsrdbTelMatchExpression> getList() {
            return list;
        }

        /**
         * Like each payload setter, switching to LIST empties all other payloads, keeping exactly
         * one payload present.
         */
        public Builder setList(UsrdbTelMatchExpression list) {
            Arguments.checkNotNull(list, "list");
            this.type = TelMatchType.LIST;
            this.list = Optional.of(list);
            this.plain = Optional.empty();
            this.directory = Optional.empty();
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.empty();
            return this;
        }

        public Optional<TelMatchPlain> getPlain() {
            return plain;
        }

        /**
         * Ends with type PLAIN and only the plain payload present, the same state the other
         * payload setters leave for their types.
         */
        public Builder setPlain(TelMatchPlain plain) {
            Arguments.checkNotNull(plain, "plain");
            setNever();
            this.type = TelMatchType.PLAIN;
            this.list = Optional.empty();
            this.plain = Optional.of(plain);
            this.directory = Optional.empty();
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.empty();
            return this;
        }

        public Optional<TelMatchDirectory> getDirectory() {
            return directory;
        }

        public Builder setDirectory(TelMatchDirectory directory) {
            Arguments.checkNotNull(directory, "directory");
            this.type = TelMatchType.DIRECTORY;
            this.list = Optional.empty();
            this.plain = Optional.empty();
            this.directory = Optional.of(directory);
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.empty();
            return this;
        }

        public Optional<TelMatchPattern> getPattern() {
            return pattern;
        }

        public Builder setPattern(TelMatchPattern pattern) {
            Arguments.checkNotNull(pattern, "pattern");
            this.type = TelMatchType.PATTERN;
            this.list = Optional.empty();
            this.plain = Optional.empty();
            this.directory = Optional.empty();
            this.pattern = Optional.of(pattern);
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.empty();
            return this;
        }

        public Optional<TelMatchCucmPattern> getCucmPattern() {
            return cucmPattern;
        }

        public Builder setCucmPattern(TelMatchCucmPattern cucmPattern) {
            Arguments.checkNotNull(cucmPattern, "cucmPattern");
            this.type = TelMatchType.CUCM_PATTERN;
            this.list = Optional.empty();
            this.plain = Optional.empty();
            this.directory = Optional.empty();
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.of(cucmPattern);
            this.extensionRange = Optional.empty();
            return this;
        }

        public Optional<TelMatchExtensionRange> getExtensionRange() {
            return extensionRange;
        }

        /**
         * Switching to EXTENSION_RANGE empties every other payload, so store() and equals find
         * only this one.
         */
        public Builder setExtensionRange(TelMatchExtensionRange extensionRange) {
            Arguments.checkNotNull(extensionRange, "extensionRange");
            this.type = TelMatchType.EXTENSION_RANGE;
            this.list = Optional.empty();
            this.plain = Optional.empty();
            this.directory = Optional.empty();
            this.pattern = Optional.empty();
            this.cucmPattern = Optional.empty();
            this.extensionRange = Optional.of(extensionRange);
            return this;

        }

        /**
         * Each call creates a new instance with its own empty hash cache; the builder stays usable
         * afterwards.
         */
        public UsrdbTelMatch build() {
            return new UsrdbTelMatch(this);
        }

        /**
         * Builds a temporary instance so the builder is persisted in exactly the layout of
         * UsrdbTelMatch.store().
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // Hashing and equality build a fresh instance on each call, so two builders are equal
            // exactly when the rules they would build are equal.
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
            Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Keys for plain value entries of the store layout, as opposed to the nested sub-stores in
     * Stores.
     */
    private enum Values implements StoreField {

        FLAGS("flags"),
        TYPE("type");

        private final StoreAddress address;

        /**
         * The address is parsed once per constant when the enum is initialised and shared by every
         * store and restore call.
         */
        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Keys for nested sub-stores: the tag match and one per payload type, each written and read
     * only for its matching type.
     */
    private enum Stores implements StoreField {

        TAG_MATCH("tagMatch"),
        LIST("list"),
        PLAIN("plain"),
        DIRECTORY("directory"),
        PATTERN("pattern"),
        CUCM_PATTERN("cucmPattern"),
        EXTENSION_RANGE("extensionRange");

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

}
