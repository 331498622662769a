/*
 * Holds the immutable configuration of a Trio file: an optional filename, an optional resource
 * name, a flag set that may be left at its default, and any store entries not recognised here.
 * Builder.restore splits an incoming Store into the known values and a remainder of unknown
 * entries, and store() writes the known values back and merges the remainder in, so foreign
 * entries survive a restore-and-store round trip. Instances are created only through the Builder,
 * which shares field references with the options it copies from or builds. Equality and hashing
 * cover all four fields.
 */
package de.galberex.xzwo.trio.file;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.res.ResName;
import de.galberex.xzwo.trio.TrioFlag;

public final class TrioFileOptions {

    /**
     * Empty flag set that stands for unset flags; store(true) writes this empty set explicitly.
     */
    private static final PbFlagSet<TrioFlag> FLAGS_DEFAULT
            = PbFlagSet.getEmptyInstance();

    /**
     * Built from an empty builder: no filename, no resource name, default flags and an empty store
     * of unknown options.
     */
    private static final TrioFileOptions DEFAULT_INSTANCE
            = new TrioFileOptions(Builder.newInstance());

    public static TrioFileOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static TrioFileOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    public static PbFlagSet<TrioFlag> getFlagsDefault() {
        return FLAGS_DEFAULT;
    }


    /**
     * Builder.restore deletes each of these addresses from the copy that becomes the unknown
     * options, so adding a constant here also removes its entry from the round-tripped remainder.
     */
    public enum Values implements StoreField {

        FILENAME("filename"),
        RES_NAME("resName"),
        FLAGS("flags");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }

    /**
     * Nested-store counterpart of Values, used by the stripping loop in Builder.restore; with no
     * constants declared, that loop removes no nested store.
     */
    private enum Stores implements StoreField {

        ;

        private final StoreAddress address;

        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return this.address;
        }

    }


    private final Optional<String> filename;
    private final Optional<ResName> resName;
    /**
     * Defaultable tells an unset value apart from an explicitly set one; only the explicit case is
     * written by store(false).
     */
    private final Defaultable<PbFlagSet<TrioFlag>> flags;
    /**
     * Entries of a restored store that are not Values addresses, kept so store() can write them
     * back.
     */
    private final Store unknownOptions;

    /**
     * Lazily computed hash code where 0 means not yet computed, so an instance whose real hash is
     * 0 recomputes it on each call.
     */
    private int hash;

    private TrioFileOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.filename = builder.filename;
        this.resName = builder.resName;
        this.flags = builder.flags;
        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<String> getFilename() {
        return this.filename;
    }

    public Optional<ResName> getResName() {
        return this.resName;
    }

    public Defaultable<PbFlagSet<TrioFlag>> getFlags() {
        return this.flags;
    }

    public Store getUnknownOptions() {
        return this.unknownOptions;
    }

    /**
     * Builds a new Store: filename and resource name only when present, the resource name in its
     * encode() form, and flags when explicitly set or when includeDefaults asks for them. Example:
     * with unset flags, includeDefaults=false writes no flags entry, while true writes the empty
     * default set.
     */
    public Store store(boolean includeDefaults) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.filename.isPresent()) {
            storeBuilder.setValue(Values.FILENAME.getAddress(),
                    this.filename.get());
        }
        if (this.resName.isPresent()) {
            storeBuilder.setValue(Values.RES_NAME.getAddress(),
                    this.resName.get().encode());
        }
        if (!this.flags.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.FLAGS.getAddress(),
                    this.flags.orDefault(getFlagsDefault()));
        }
        // Builder.restore removes the known addresses from this store, so for restored options the
        // merge adds only foreign entries.
        storeBuilder.merge(this.unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Combines the four fields with the usual 31 multiplier starting from 1 and caches the result
     * in hash.
     */
    @Override
    public int hashCode() {
        int result = this.hash;
        if (result == 0) {
            int prime = 31;
            result = 1;
            result = prime * result + filename.hashCode();
            result = prime * result + resName.hashCode();
            result = prime * result + flags.hashCode();
            result = prime * result + unknownOptions.hashCode();
            this.hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TrioFileOptions)) {
            return false;
        }
        TrioFileOptions other = (TrioFileOptions) obj;
        // When both hashes are already cached and differ, the objects cannot be equal; if either
        // is still 0, the field comparisons decide.
        if ((this.hash != 0) && (other.hash != 0)
                && (this.hash != other.hash)) {
            return false;
        }
        if (!this.filename.equals(other.filename)) return false;
        if (!this.resName.equals(other.resName)) return false;
        if (!this.flags.equals(other.flags)) return false;
        if (!this.unknownOptions.equals(other.unknownOptions)) return false;
        return true;
    }

    /**
     * Shows only non-default content, since store(false) leaves out unset flags.
     */
    @Override
    public String toString() {
        return store(false).toString();
    }


    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(TrioFileOptions source) {
            return new Builder(source);
        }

        /**
         * Starts from a copy of the whole store, deletes each known address from that copy and
         * keeps the rest as unknown options, while the known values are read from the original
         * store. A value is set on the builder only when it yields something. Because deletion
         * happens regardless, a resource-name entry for which ResName.fromString returns empty is
         * neither set nor kept as unknown.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            Builder builder = newInstance();
            Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (StoreField f : Values.values()) {
                unknownOptionsBuilder.delValue(f.getAddress());
            }
            for (StoreField f : Stores.values()) {
                unknownOptionsBuilder.delStore(f.getAddress());
            }
            {
                Optional<String> filename = store.getValue(
                        Values.FILENAME.getAddress());
                if (filename.isPresent()) {
                    builder.setFilename(filename);
                }
            }
            {
                Optional<ResName> resName = ResName.fromString(
                        store.getValue(Values.RES_NAME.getAddress()));
                if (resName.isPresent()) {
                    builder.setResName(resName);
                }
            }
            {
                // The value is parsed against all TrioFlag constants; only a non-default result is
                // set, and a default result leaves the builder's initial default in place.
                Defaultable<PbFlagSet<TrioFlag>> flags
                        = PbFlagSet.parseDefaultable(
                        store.getValue(Values.FLAGS.getAddress()),
                        TrioFlag.values(),
                        TrioFlag.class);
                if (!flags.isDefault()) {
                    builder.setFlags(flags);
                }
            }
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }


        private Optional<String> filename;
        private Optional<ResName> resName;
        private Defaultable<PbFlagSet<TrioFlag>> flags;
        private Store unknownOptions;

        /**
         * The starting state matches the default instance: both optionals empty, flags at their
         * default, and unknown options the empty store.
         */
        private Builder() {
            this.filename = Optional.empty();
            this.resName = Optional.empty();
            this.flags = Defaultable.getDefault();
            this.unknownOptions = Store.getEmptyInstance();
        }

        /**
         * Copies the source's field references; setters later replace fields on the builder and
         * never reassign the source's fields.
         */
        private Builder(TrioFileOptions source) {
            Arguments.checkNotNull(source, "source");
            this.filename = source.filename;
            this.resName = source.resName;
            this.flags = source.flags;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<String> getFilename() {
            return this.filename;
        }

        public Builder setFilename(Optional<String> filename) {
            Arguments.checkNotNull(filename, "filename");
            this.filename = filename;
            return this;
        }

        /**
         * The plain-value overloads wrap their argument and delegate, so the null check sits in
         * the Optional-taking setter.
         */
        public Builder setFilename(String filename) {
            return setFilename(Optional.of(filename));
        }

        public Optional<ResName> getResName() {
            return this.resName;
        }

        public Builder setResName(Optional<ResName> resName) {
            Arguments.checkNotNull(resName, "resName");
            this.resName = resName;
            return this;
        }

        public Builder setResName(ResName resName) {
            return setResName(Optional.of(resName));
        }

        public Defaultable<PbFlagSet<TrioFlag>> getFlags() {
            return this.flags;
        }

        public Builder setFlags(
                Defaultable<PbFlagSet<TrioFlag>> flags) {
            Arguments.checkNotNull(flags, "flags");
            this.flags = flags;
            return this;
        }

        /**
         * Wraps the set with Defaultable.of, which marks the flags as explicitly set rather than
         * default.
         */
        public Builder setFlags(PbFlagSet<TrioFlag> flags) {
            return setFlags(Defaultable.of(flags));
        }

        /**
         * At least one flag is required and otherFlags may be empty; setFlags(MARKED) gives the
         * set {MARKED}.
         */
        public Builder setFlags(TrioFlag flag0, TrioFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setFlags(PbFlagSet.of(flag0, otherFlags));
        }

        public Store getUnknownOptions() {
            return this.unknownOptions;
        }

        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Each call makes a new options object from the builder's current fields; later setter
         * calls change only the builder.
         */
        public TrioFileOptions build() {
            return new TrioFileOptions(this);
        }

        public Store store(boolean includeDefaults) {
            return build().store(includeDefaults);
        }

        /**
         * Hashing and equality go through a freshly built snapshot, so two builders are equal
         * exactly when the options they would build are equal, and each call allocates a new
         * options object.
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
            return this.build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

}
