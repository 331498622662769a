/*
 * Holds the options of an LDAP directory as an immutable value made by its nested Builder and
 * converted to and from a Store. Builder.restore parses each known key with the matching type's
 * fromString and keeps a copy of the store, minus those keys, as unknownOptions; store writes the
 * known fields first and merges unknownOptions back in. The three record names and the attribute
 * description are Optional and absent when unset. Defaults and attributeFormat are Defaultable, so
 * an unset value stays apart from a set one, and the default constants below are used only by
 * store. The hash is computed on first use and kept in a non-final field.
 */
package de.galberex.xzwo.usrldap;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/** The options of an LDAP directory: the connection and rewrite domains it uses, the defaults
 * profile, the attribute format and the value attribute description. Store entries this class does
 * not know are kept so they survive a restore and store cycle. */
public final class UsrldapOptions {

    /** The default profile. */
    private static final UsrldapDefaults DEFAULTS_DEFAULT = UsrldapDefaults.STANDARD;
    /** The default attribute format. */
    private static final UsrldapAttributeFormat ATTRIBUTE_FORMAT_DEFAULT = UsrldapAttributeFormat.NONE;

    /** The default instance: every field unset, no unknown options. */
    private static final UsrldapOptions DEFAULT_INSTANCE = new UsrldapOptions(Builder.newInstance());

    /** Returns the default instance. */
    public static UsrldapOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /** Returns the profile used when none is set. */
    public static UsrldapDefaults getDefaultsDefault() {
        return DEFAULTS_DEFAULT;
    }

    /** Returns the attribute format used when none is set. */
    public static UsrldapAttributeFormat getAttributeFormatDefault() {
        return ATTRIBUTE_FORMAT_DEFAULT;
    }

    /** Restores a new instance from the given store. */
    public static UsrldapOptions restore(Store store) {
        // Same as Builder.restore followed by build; use the builder form to adjust fields before
        // building.
        return Builder.restore(store).build();
    }

    /** The LDAP connection to query. */
    private final Optional<CsObjectRecordName> ldapConnectionName;
    /** The rewrite domain applied to addresses before a query. */
    private final Optional<CsObjectRecordName> ldapRewriteDomainQueryName;
    /** The rewrite domain applied to addresses found in a result. */
    private final Optional<CsObjectRecordName> ldapRewriteDomainResultName;
    /** The defaults profile of the directory server. */
    private final Defaultable<UsrldapDefaults> defaults;
    /** The format of the attribute values. */
    private final Defaultable<UsrldapAttributeFormat> attributeFormat;
    /** The attribute holding the values. */
    private final Optional<UsrldapValueAttributeDescription> valueAttributeDescription;
    /** Store entries without a known field. */
    private final Store unknownOptions;
    /**
     * Cached hash, where 0 means not yet computed. It is written by hashCode after construction,
     * which is why it is not final; an instance whose hash really is 0 recomputes it on each call.
     */
    private int hash;

    /** Constructs a new instance. */
    private UsrldapOptions(Builder builder) {
        // The fields take the builder's references as they are. Builder setters replace references
        // rather than change the objects, so setting values on the builder afterwards does not
        // reach an instance already built.
        Arguments.checkNotNull(builder, "builder");
        this.ldapConnectionName = builder.ldapConnectionName;
        this.ldapRewriteDomainQueryName = builder.ldapRewriteDomainQueryName;
        this.ldapRewriteDomainResultName = builder.ldapRewriteDomainResultName;
        this.defaults = builder.defaults;
        this.attributeFormat = builder.attributeFormat;
        this.valueAttributeDescription = builder.valueAttributeDescription;
        this.unknownOptions = builder.unknownOptions;
    }

    public Optional<CsObjectRecordName> getLdapConnectionName() {
        return ldapConnectionName;
    }

    public Optional<CsObjectRecordName> getLdapRewriteDomainQueryName() {
        return ldapRewriteDomainQueryName;
    }

    public Optional<CsObjectRecordName> getLdapRewriteDomainResultName() {
        return ldapRewriteDomainResultName;
    }

    public Defaultable<UsrldapDefaults> getDefaults() {
        return defaults;
    }

    public Defaultable<UsrldapAttributeFormat> getAttributeFormat() {
        return attributeFormat;
    }

    public Optional<UsrldapValueAttributeDescription> getValueAttributeDescription() {
        return valueAttributeDescription;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /** Returns the store of this instance. Present names and the attribute description are always
     * written; Defaultable fields only when set, or with their default when includeDefaults is
     * given. */
    public Store store(boolean includeDefaults) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        // An absent Optional writes no entry at all, so restore later finds nothing at that
        // address and leaves the field empty.
        if (ldapConnectionName.isPresent()) {
            storeBuilder.setValue(Values.LDAP_CONNECTION_NAME.getAddress(), ldapConnectionName.get());
        }
        if (ldapRewriteDomainQueryName.isPresent()) {
            storeBuilder.setValue(Values.LDAP_REWRITE_DOMAIN_QUERY_NAME.getAddress(), ldapRewriteDomainQueryName.get());
        }
        if (ldapRewriteDomainResultName.isPresent()) {
            storeBuilder.setValue(Values.LDAP_REWRITE_DOMAIN_RESULT_NAME.getAddress(), ldapRewriteDomainResultName.get());
        }
        // Example: if defaults was never set, store(false) writes no entry, while store(true)
        // writes STANDARD, because orDefault supplies getDefaultsDefault() for an unset field. Any
        // value for which isDefault is false is written in both cases.
        if (!defaults.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.DEFAULTS.getAddress(), defaults.orDefault(getDefaultsDefault()));
        }
        // Same rule as for defaults: store(true) always writes an attribute format, NONE when the
        // field is unset.
        if (!attributeFormat.isDefault() || includeDefaults) {
            storeBuilder.setValue(Values.ATTRIBUTE_FORMAT.getAddress(), attributeFormat.orDefault(getAttributeFormatDefault()));
        }
        if (valueAttributeDescription.isPresent()) {
            storeBuilder.setValue(Values.VALUE_ATTRIBUTE_DESCRIPTION.getAddress(), valueAttributeDescription.get());
        }
        // Unknown options go last; restore keeps known keys out of them.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /** Returns a builder that starts as a copy of this instance. */
    public Builder newBuilder() {
        // The builder starts with this instance's references; changing it never alters this
        // instance.
        return Builder.copyOf(this);
    }

    /** Return a hash code for this object. */
    @Override
    public int hashCode() {
        // Reading hash once into result means the value returned is the one this call read or
        // computed.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            // Starts at 1 and folds each of the seven fields in with the multiplier 31,
            // unknownOptions included, so instances that differ only in an unrecognised key
            // usually hash differently.
            result = 1;
            result = prime * result + ldapConnectionName.hashCode();
            result = prime * result + ldapRewriteDomainQueryName.hashCode();
            result = prime * result + ldapRewriteDomainResultName.hashCode();
            result = prime * result + defaults.hashCode();
            result = prime * result + attributeFormat.hashCode();
            result = prime * result + valueAttributeDescription.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    /** Return true if this object is equal to obj. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UsrldapOptions)) {
            return false;
        }
        final UsrldapOptions other = (UsrldapOptions) obj;
        // Differing cached hashes prove inequality; skipped while either is not computed.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // Fields are compared in declaration order, stopping at the first difference.
        // unknownOptions takes part, so two instances that differ only in an entry no field claims
        // are not equal.
        if (!ldapConnectionName.equals(other.ldapConnectionName)) {
            return false;
        }
        if (!ldapRewriteDomainQueryName.equals(other.ldapRewriteDomainQueryName)) {
            return false;
        }
        if (!ldapRewriteDomainResultName.equals(other.ldapRewriteDomainResultName)) {
            return false;
        }
        if (!defaults.equals(other.defaults)) {
            return false;
        }
        if (!attributeFormat.equals(other.attributeFormat)) {
            return false;
        }
        if (!valueAttributeDescription.equals(other.valueAttributeDescription)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    /** Returns a String representation of this object. */
    @Override
    public String toString() {
        // Because store(false) is used, unset Defaultable fields do not show up in the text, while
        // unknown options do.
        return store(false).toString();
    }

    /** The corresponding builder class. */
    public static final class Builder {

        /** Returns a new instance with every field unset. */
        public static Builder newInstance() {
            // The new builder has every Optional field empty, both Defaultable fields unset and an
            // empty unknown options store, the same state DEFAULT_INSTANCE is built from.
            return new Builder();
        }

        /** Returns a new instance that starts as a copy of source. */
        public static Builder copyOf(UsrldapOptions source) {
            return new Builder(source);
        }

        /** Restores a builder from the given store. Missing or unparsable entries leave the field
         * unset; every remaining address becomes the unknown options. */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();

            // The unknown options start as a full copy of the store with every known address
            // deleted. A known entry that fails to parse is therefore dropped: it is neither set
            // on a field nor kept as an unknown option.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (final StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }

            // Only a present result is passed on; the field already starts empty, so skipping the
            // setter for an empty result changes nothing.
            final Optional<CsObjectRecordName> ldapConnectionName =
                CsObjectRecordName.fromString(store.getValue(Values.LDAP_CONNECTION_NAME.getAddress()));
            if (ldapConnectionName.isPresent()) {
                builder.setLdapConnectionName(ldapConnectionName);
            }
            final Optional<CsObjectRecordName> ldapRewriteDomainQueryName =
                CsObjectRecordName.fromString(store.getValue(Values.LDAP_REWRITE_DOMAIN_QUERY_NAME.getAddress()));
            if (ldapRewriteDomainQueryName.isPresent()) {
                builder.setLdapRewriteDomainQueryName(ldapRewriteDomainQueryName);
            }
            final Optional<CsObjectRecordName> ldapRewriteDomainResultName =
                CsObjectRecordName.fromString(store.getValue(Values.LDAP_REWRITE_DOMAIN_RESULT_NAME.getAddress()));
            if (ldapRewriteDomainResultName.isPresent()) {
                builder.setLdapRewriteDomainResultName(ldapRewriteDomainResultName);
            }
            final Optional<UsrldapDefaults> defaults =
                UsrldapDefaults.fromString(store.getValue(Values.DEFAULTS.getAddress()));
            // Only a parsed value replaces the field, through setDefaults(UsrldapDefaults), which
            // wraps it with Defaultable.of; without one the field keeps Defaultable.getDefault()
            // from newInstance.
            if (defaults.isPresent()) {
                builder.setDefaults(defaults.get());
            }
            final Optional<UsrldapAttributeFormat> attributeFormat =
                UsrldapAttributeFormat.fromString(store.getValue(Values.ATTRIBUTE_FORMAT.getAddress()));
            if (attributeFormat.isPresent()) {
                builder.setAttributeFormat(attributeFormat.get());
            }
            final Optional<UsrldapValueAttributeDescription> valueAttributeDescription =
                UsrldapValueAttributeDescription.fromString(store.getValue(Values.VALUE_ATTRIBUTE_DESCRIPTION.getAddress()));
            if (valueAttributeDescription.isPresent()) {
                builder.setValueAttributeDescription(valueAttributeDescription);
            }

            // The unknown options are set after the known fields but do not depend on them: their
            // content was fixed by the deletions above, before any parsing.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        private Optional<CsObjectRecordName> ldapConnectionName = Optional.empty();
        private Optional<CsObjectRecordName> ldapRewriteDomainQueryName = Optional.empty();
        private Optional<CsObjectRecordName> ldapRewriteDomainResultName = Optional.empty();
        /**
         * Defaultable.getDefault() marks the field as unset: store leaves it out unless
         * includeDefaults is given, and orDefault then supplies the class constant.
         */
        private Defaultable<UsrldapDefaults> defaults = Defaultable.getDefault();
        private Defaultable<UsrldapAttributeFormat> attributeFormat = Defaultable.getDefault();
        private Optional<UsrldapValueAttributeDescription> valueAttributeDescription = Optional.empty();
        /**
         * Starts empty, so a builder made by newInstance adds nothing extra when store merges it
         * in.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        /** Constructs a new instance. */
        private Builder() {
        }

        /** Constructs a new instance from the given source. */
        private Builder(UsrldapOptions source) {
            // Copies references only; the builder and source share the same field objects until a
            // setter replaces one.
            Arguments.checkNotNull(source, "source");
            this.ldapConnectionName = source.ldapConnectionName;
            this.ldapRewriteDomainQueryName = source.ldapRewriteDomainQueryName;
            this.ldapRewriteDomainResultName = source.ldapRewriteDomainResultName;
            this.defaults = source.defaults;
            this.attributeFormat = source.attributeFormat;
            this.valueAttributeDescription = source.valueAttributeDescription;
            this.unknownOptions = source.unknownOptions;
        }

        public Optional<CsObjectRecordName> getLdapConnectionName() {
            return ldapConnectionName;
        }

        /**
         * Each record name has three setters. This one takes an Optional and is the only one that
         * can clear the field, by passing Optional.empty(); the other two wrap a value and end up
         * here.
         */
        public Builder setLdapConnectionName(Optional<CsObjectRecordName> ldapConnectionName) {
            Arguments.checkNotNull(ldapConnectionName, "ldapConnectionName");
            this.ldapConnectionName = ldapConnectionName;
            return this;
        }

        public Builder setLdapConnectionName(CsObjectRecordName ldapConnectionName) {
            return setLdapConnectionName(Optional.of(ldapConnectionName));
        }

        public Builder setLdapConnectionName(String ldapConnectionName) {
            // The text is turned into a record name by CsObjectRecordName.newInstance before it is
            // kept, so this form and the CsObjectRecordName form hold the same kind of value.
            return setLdapConnectionName(CsObjectRecordName.newInstance(ldapConnectionName));
        }

        public Optional<CsObjectRecordName> getLdapRewriteDomainQueryName() {
            return ldapRewriteDomainQueryName;
        }

        public Builder setLdapRewriteDomainQueryName(Optional<CsObjectRecordName> ldapRewriteDomainQueryName) {
            Arguments.checkNotNull(ldapRewriteDomainQueryName, "ldapRewriteDomainQueryName");
            this.ldapRewriteDomainQueryName = ldapRewriteDomainQueryName;
            return this;
        }

        public Builder setLdapRewriteDomainQueryName(CsObjectRecordName ldapRewriteDomainQueryName) {
            return setLdapRewriteDomainQueryName(Optional.of(ldapRewriteDomainQueryName));
        }

        public Builder setLdapRewriteDomainQueryName(String ldapRewriteDomainQueryName) {
            return setLdapRewriteDomainQueryName(CsObjectRecordName.newInstance(ldapRewriteDomainQueryName));
        }

        public Optional<CsObjectRecordName> getLdapRewriteDomainResultName() {
            return ldapRewriteDomainResultName;
        }

        public Builder setLdapRewriteDomainResultName(Optional<CsObjectRecordName> ldapRewriteDomainResultName) {
            Arguments.checkNotNull(ldapRewriteDomainResultName, "ldapRewriteDomainResultName");
            this.ldapRewriteDomainResultName = ldapRewriteDomainResultName;
            return this;
        }

        public Builder setLdapRewriteDomainResultName(CsObjectRecordName ldapRewriteDomainResultName) {
            return setLdapRewriteDomainResultName(Optional.of(ldapRewriteDomainResultName));
        }

        public Builder setLdapRewriteDomainResultName(String ldapRewriteDomainResultName) {
            return setLdapRewriteDomainResultName(CsObjectRecordName.newInstance(ldapRewriteDomainResultName));
        }

        public Defaultable<UsrldapDefaults> getDefaults() {
            return defaults;
        }

        /**
         * Passing Defaultable.getDefault() returns the field to unset, which makes store omit it
         * unless includeDefaults is given.
         */
        public Builder setDefaults(Defaultable<UsrldapDefaults> defaults) {
            Arguments.checkNotNull(defaults, "defaults");
            this.defaults = defaults;
            return this;
        }

        /**
         * Wraps the value with Defaultable.of; restore uses this form for each parsed value.
         */
        public Builder setDefaults(UsrldapDefaults defaults) {
            return setDefaults(Defaultable.of(defaults));
        }

        public Defaultable<UsrldapAttributeFormat> getAttributeFormat() {
            return attributeFormat;
        }

        public Builder setAttributeFormat(Defaultable<UsrldapAttributeFormat> attributeFormat) {
            Arguments.checkNotNull(attributeFormat, "attributeFormat");
            this.attributeFormat = attributeFormat;
            return this;
        }

        public Builder setAttributeFormat(UsrldapAttributeFormat attributeFormat) {
            return setAttributeFormat(Defaultable.of(attributeFormat));
        }

        public Optional<UsrldapValueAttributeDescription> getValueAttributeDescription() {
            return valueAttributeDescription;
        }

        public Builder setValueAttributeDescription(Optional<UsrldapValueAttributeDescription> valueAttributeDescription) {
            Arguments.checkNotNull(valueAttributeDescription, "valueAttributeDescription");
            this.valueAttributeDescription = valueAttributeDescription;
            return this;
        }

        public Builder setValueAttributeDescription(UsrldapValueAttributeDescription valueAttributeDescription) {
            return setValueAttributeDescription(Optional.of(valueAttributeDescription));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * Replaces the whole unknown options store. store merges it in after the known fields, so
         * entries here are written back even though no field reads them.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /** Builds a new instance from the current values. */
        public UsrldapOptions build() {
            // Each call makes a new instance from the current fields, so the builder can keep
            // being changed and built again.
            return new UsrldapOptions(this);
        }

        public Store store(boolean includeDefaults) {
            // Builds first, so the output matches the builder's contents at the moment of the
            // call.
            return build().store(includeDefaults);
        }

        /** Hash and equality go through a freshly built instance. */
        @Override
        public int hashCode() {
            // Nothing is cached between calls, and the result changes whenever a setter changes a
            // field, so a builder should not be changed while it is a key in a hash-based
            // collection.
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
            final Builder other = (Builder) obj;
            // Two builders are equal exactly when the options they would build are equal, field by
            // field including unknown options.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /** The store keys; renaming one breaks reading stored configurations. */
    private static enum Values implements StoreField {
        /**
         * Each constant's string becomes the StoreAddress used by both store and restore. Restore
         * iterates values() to strip every constant's address from the unknown options, so a new
         * field needs a constant here or its entry would also stay behind as an unknown option.
         */
        LDAP_CONNECTION_NAME("ldapConnectionName"),
        LDAP_REWRITE_DOMAIN_QUERY_NAME("ldapRewriteDomainQueryName"),
        LDAP_REWRITE_DOMAIN_RESULT_NAME("ldapRewriteDomainResultName"),
        DEFAULTS("defaults"),
        ATTRIBUTE_FORMAT("attributeFormat"),
        VALUE_ATTRIBUTE_DESCRIPTION("valueAttributeDescription");

        private final StoreAddress address;

        private Values(String address) {
            Arguments.checkNotNull(address, "address");
            // The address is made once per constant when the enum is initialised, and getAddress
            // hands out that same object.
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
