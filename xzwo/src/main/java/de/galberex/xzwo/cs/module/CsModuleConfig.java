/*
 * Models the cs module configuration: a required system identifier, an optional comment, the
 * includePrivateData and maintenanceMode flags, and a Store of options the class does not
 * recognise. restore reads the four named addresses from a Store, fails when no system identifier
 * can be obtained, and keeps every remaining entry as unknown options. store writes the named
 * fields back and merges the unknown options, so the two methods mirror each other. Builder is the
 * only way to create instances, and newBuilder/copyOf start from an existing one. Instances are
 * immutable apart from a lazily cached hash that equals also uses.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbIdentifier;

@SuppressWarnings({ "ClassWithoutLogger", "ClassWithTooManyFields", "ClassWithTooManyMethods" })
public final class CsModuleConfig {

    public static final class Builder {

        /**
         * There is no no-argument factory: the system identifier is required from the start and
         * passes the null check in setSystemIdentifier.
         */
        public static Builder newInstance(final PbIdentifier systemIdentifier) {

            return new Builder(systemIdentifier);
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        public static Builder copyOf(final CsModuleConfig source) {

            return new Builder(source);
        }

        /**
         * @param store
         *            must not be null
         */
        public static Builder restore(final Store store) throws PbRestorationException {

            Arguments.checkNotNull(store, "store");

            // getValue yields an Optional string and fromString turns it into an Optional
            // identifier; an empty result leads to the exception below, which names the
            // systemIdentifier address.
            final Optional<PbIdentifier> systemIdentifier = PbIdentifier.fromString(store.getValue(Values.SYSTEM_IDENTIFIER.getAddress()));
            if (systemIdentifier.isPresent() == false) {

                throw PbRestorationException.newMissingAddressInstance(Values.SYSTEM_IDENTIFIER.getAddress());
            }

            final Builder builder = newInstance(systemIdentifier.get());

            // Works on a builder of the full store and deletes the addresses of all four Values
            // constants, so unknownOptions keeps only entries this class does not read; the Stores
            // loop runs zero times because that enum is empty.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (final Values field : Values.values()) {

                unknownOptionsBuilder.delValue(field.getAddress());
            }

            for (final Stores field : Stores.values()) {

                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // Named values are read from the original store, not from the pruned builder, which no
            // longer contains them.
            final Optional<String> comment = store.getValue(Values.COMMENT.getAddress());
            if (comment.isPresent()) {

                // When the address is absent, the builder keeps its initial Optional.empty(), so a
                // store without a comment restores to an unset comment.
                builder.setComment(comment);
            }

            final Optional<Boolean> includePrivateData = store.getValueBool(Values.INCLUDE_PRIVATE_DATA.getAddress());
            // When getValueBool finds nothing, the field stays at its default of false; the same
            // holds for maintenanceMode below.
            if (includePrivateData.isPresent()) {

                builder.setIncludePrivateData(includePrivateData.get().booleanValue());
            }

            final Optional<Boolean> maintenanceMode = store.getValueBool(Values.MAINTENANCE_MODE.getAddress());
            if (maintenanceMode.isPresent()) {

                builder.setMaintenanceMode(maintenanceMode.get().booleanValue());
            }

            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        private PbIdentifier systemIdentifier;
        /**
         * Starts empty, the two booleans start false, and the constructor sets systemIdentifier,
         * so a new builder can be built at once.
         */
        private Optional<String> comment = Optional.empty();
        private boolean includePrivateData;
        private boolean maintenanceMode;
        private Store unknownOptions;

        private Builder(final PbIdentifier systemIdentifier) {

            // Routed through the setter so the constructor argument gets the same null check.
            setSystemIdentifier(systemIdentifier);

            unknownOptions = Store.getEmptyInstance();
        }

        @SuppressWarnings("PMD.AvoidAccessibilityAlteration")
        private Builder(final CsModuleConfig source) {

            Arguments.checkNotNull(source, "source");

            // Copies field values only; the Store and Optional objects are the same ones the
            // source instance holds.
            systemIdentifier = source.systemIdentifier;
            comment = source.comment;
            includePrivateData = source.includePrivateData;
            maintenanceMode = source.maintenanceMode;
            unknownOptions = source.unknownOptions;
        }

        /**
         * @return never null
         */
        public PbIdentifier getSystemIdentifier() {

            return systemIdentifier;
        }

        /**
         * @param systemIdentifier
         *            must not be null
         */
        public Builder setSystemIdentifier(final PbIdentifier systemIdentifier) {

            Arguments.checkNotNull(systemIdentifier, "systemIdentifier");

            this.systemIdentifier = systemIdentifier;
            return this;
        }

        /**
         * @return never null
         */
        public Optional<String> getComment() {

            return comment;
        }

        /**
         * @param comment
         *            must not be null
         */
        public Builder setComment(final Optional<String> comment) {

            Arguments.checkNotNull(comment, "comment");

            this.comment = comment;
            return this;
        }

        /**
         * @param comment
         *            must not be null
         */
        public Builder setComment(final String comment) {

            // Wraps the string with Optional.of and goes through the Optional overload, so that
            // overload's null check applies as well.
            return setComment(Optional.of(comment));
        }

        public boolean isIncludePrivateData() {

            return includePrivateData;
        }

        public Builder setIncludePrivateData(final boolean includePrivateData) {

            this.includePrivateData = includePrivateData;
            return this;
        }

        public boolean isMaintenanceMode() {

            return maintenanceMode;
        }

        public Builder setMaintenanceMode(final boolean maintenanceMode) {

            this.maintenanceMode = maintenanceMode;
            return this;
        }

        /**
         * @return never null
         */
        public Store getUnknownOptions() {

            return unknownOptions;
        }

        /**
         * @param unknownOptions
         *            must not be null
         */
        public Builder setUnknownOptions(final Store unknownOptions) {

            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;
            return this;
        }

        public CsModuleConfig build() {

            return new CsModuleConfig(this);
        }

        public Store store() {

            return build().store();
        }

        @Override
        public int hashCode() {

            // Builds a new instance on every call, so builder hashes are never cached and always
            // reflect the current fields.
            return build().hashCode();
        }

        @SuppressWarnings({ "PMD.LawOfDemeter", "OverlyCoupledMethod" })
        @Override
        public boolean equals(final Object obj) {

            if (this == obj) {

                return true;
            }

            if ((obj instanceof Builder) == false) {

                return false;
            }

            final Builder other = (Builder) obj;

            // Builders compare by the instances they would build, so equality covers all five
            // fields and can change after a setter call.
            return build().equals(other.build());
        }

        @Override
        public String toString() {

            return build().toString();
        }
    }

    public static CsModuleConfig restore(final Store store) throws PbRestorationException {

        return Builder.restore(store).build();
    }

    private final PbIdentifier systemIdentifier;
    private final Optional<String> comment;
    private final boolean includePrivateData;
    private final boolean maintenanceMode;
    private final Store unknownOptions;

    // 0 means the hash has not been computed yet; hashCode fills it in on first use.
    private int hash;

    private CsModuleConfig(final Builder builder) {

        Arguments.checkNotNull(builder, "builder");

        systemIdentifier = builder.systemIdentifier;
        comment = builder.comment;
        includePrivateData = builder.includePrivateData;
        maintenanceMode = builder.maintenanceMode;
        unknownOptions = builder.unknownOptions;
    }

    public PbIdentifier getSystemIdentifier() {

        return systemIdentifier;
    }

    public Optional<String> getComment() {

        return comment;
    }

    public boolean isIncludePrivateData() {

        return includePrivateData;
    }

    public boolean isMaintenanceMode() {

        return maintenanceMode;
    }

    public Store getUnknownOptions() {

        return unknownOptions;
    }

    public Store store() {

        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // The identifier is always written, which is what lets restore succeed on the result.
        storeBuilder.setValue(Values.SYSTEM_IDENTIFIER.getAddress(), systemIdentifier);
        // The comment is written only when present, so restore then finds the address absent and
        // leaves the comment empty again.
        if (comment.isPresent()) {

            storeBuilder.setValue(Values.COMMENT.getAddress(), comment.get());
        }
        // Both flags are always written, even when false, so the stored form lists them
        // explicitly.
        storeBuilder.setValueBool(Values.INCLUDE_PRIVATE_DATA.getAddress(), includePrivateData);
        storeBuilder.setValueBool(Values.MAINTENANCE_MODE.getAddress(), maintenanceMode);
        // Merged after the named fields; because restore strips the named addresses, unknown
        // options obtained from restore add only other entries.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    public Builder newBuilder() {

        return Builder.copyOf(this);
    }

    // This class is immutable and hash is a cache
    @Override
    public int hashCode() {

        int result = hash;
        if (result == 0) {

            final int prime = 31;
            result = 1;
            // Starting from 1, each step computes 31 * previous + field hash, so for field hashes
            // a, b, c, d, e the result is 28629151 + 923521a + 29791b + 961c + 31d + e, wrapping
            // on int overflow.
            result = prime * result + systemIdentifier.hashCode();
            result = prime * result + comment.hashCode();
            result = prime * result + Booleans.hashCode(includePrivateData);
            result = prime * result + Booleans.hashCode(maintenanceMode);
            result = prime * result + unknownOptions.hashCode();

            hash = result;
        }
        return result;
    }

    // This class is immutable and hash is a cache
    @Override
    public boolean equals(final Object obj) {

        if (this == obj) {

            return true;
        }
        if ((obj instanceof CsModuleConfig) == false) {

            return false;
        }

        @SuppressWarnings({ "PMD.LawOfDemeter", "PMD.AvoidAccessibilityAlteration" })
        final CsModuleConfig other = (CsModuleConfig) obj;

        // Two already-computed hashes that differ prove inequality at once; if either is 0, the
        // fields are compared directly.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {

            return false;
        }

        // Fields are compared in declaration order, stopping at the first difference, and the
        // booleans compare by value.
        if (systemIdentifier.equals(other.systemIdentifier) == false) {

            return false;
        }

        if (comment.equals(other.comment) == false) {

            return false;
        }

        if (includePrivateData != other.includePrivateData) {

            return false;
        }

        if (maintenanceMode != other.maintenanceMode) {

            return false;
        }

        if (unknownOptions.equals(other.unknownOptions) == false) {

            return false;
        }

        return true;
    }

    @Override
    public String toString() {

        return store().toString();
    }

    // Addresses of the named fields: restore reads and then strips exactly these from the unknown
    // options, and store writes them back.
    @SuppressWarnings("checkstyle:JavadocVariable")
    public enum Values implements StoreField {

        SYSTEM_IDENTIFIER("systemIdentifier"),
        COMMENT("comment"),
        INCLUDE_PRIVATE_DATA("includePrivateData"),
        MAINTENANCE_MODE("maintenanceMode");

        private final StoreAddress address;

        Values(final String address) {

            Arguments.checkNotNull(address, "address");

            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {

            return address;
        }
    }

    // Empty, because the config keeps no named nested stores, so the delStore loop in restore does
    // nothing.
    @SuppressWarnings("checkstyle:JavadocVariable")
    public enum Stores implements StoreField {

        ;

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
}
