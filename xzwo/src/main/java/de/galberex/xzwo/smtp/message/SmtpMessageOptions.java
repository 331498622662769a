/*
 * Holds the settings of one outgoing mail message in an immutable value: sender, recipient tables,
 * extra headers, subject, body, character sets, transfer encoding, priority and attachments.
 * Instances are made only through the nested Builder, which starts from empty or default parts,
 * from an existing instance via copyOf, or from a Store via restore. store turns an instance back
 * into a Store, keyed by the Stores and Values enums, so store and restore must use the same
 * addresses. Equality and hashing cover all fourteen fields, and toString prints the Store form
 * without private data or defaults.
 */
package de.galberex.xzwo.smtp.message;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbCharset;
import de.galberex.xzwo.smtp.SmtpAddressOptions;
import de.galberex.xzwo.smtp.SmtpAddressTable;
import de.galberex.xzwo.smtp.SmtpPriorityType;

public class SmtpMessageOptions {

    /**
     * Fallbacks used by store when a Defaultable field carries no value of its own and defaults
     * are requested.
     */
    private static final PbCharset DEFAULT_HEADER_ENCODING = PbCharset.ISO_8859_1;
    private static final PbCharset DEFAULT_SUBJECT_ENCODING = PbCharset.ISO_8859_1;
    private static final PbCharset DEFAULT_BODY_ENCODING = PbCharset.ISO_8859_1;
    private static final SmtpTransferEncodingType DEFAULT_BODY_TRANSFER_ENCODING = SmtpTransferEncodingType.QUOTED_PRINTABLE;
    private static final SmtpPriorityType DEFAULT_PRIORITY = SmtpPriorityType.NORMAL;

    /**
     * Shared instance that sets header, subject and body charsets and priority as explicit values
     * via Defaultable.of, rather than leaving them in their default state; every other field keeps
     * the Builder's initial value.
     */
    private static final SmtpMessageOptions DEFAULT_INSTANCE = 
            new SmtpMessageOptions(Builder
                .newInstance()
                .setHeaderEncoding(DEFAULT_HEADER_ENCODING)
                .setSubjectEncoding(DEFAULT_SUBJECT_ENCODING)
                .setBodyEncoding(DEFAULT_BODY_ENCODING)
                .setPriority(DEFAULT_PRIORITY));

    // *** Fields ***
    private final SmtpAddressOptions fromAddress;
    /**
     * The three recipient tables, like the sender, are written by store only when private data is
     * included.
     */
    private final SmtpAddressTable toAddressTable;
    private final SmtpAddressTable ccAddressTable;
    private final SmtpAddressTable bccAddressTable;
    private final SmtpHeaderTable headers;
    /**
     * Defaultable fields distinguish an unset value from a chosen one, so store can skip values
     * that merely stand for the class defaults; Optional fields are written only when present.
     */
    private final Defaultable<PbCharset> headerEncoding;
    private final Optional<String> subject;
    private final Defaultable<PbCharset> subjectEncoding;
    private final String body;
    private final Defaultable<PbCharset> bodyEncoding;
    private final Optional<Boolean> bodyIsHtml;
    private final Defaultable<SmtpTransferEncodingType> bodyTransferEncoding;
    private final Defaultable<SmtpPriorityType> priority;
    private final SmtpAttachmentSet attachments;

    // *** Cache ***
    private int hash;

    public static PbCharset getDefaultHeaderEncoding() {
        return DEFAULT_HEADER_ENCODING;
    }

    public static PbCharset getDefaultSubjectEncoding() {
        return DEFAULT_SUBJECT_ENCODING;
    }

    public static PbCharset getDefaultBodyEncoding() {
        return DEFAULT_BODY_ENCODING;
    }

    public static SmtpTransferEncodingType getDefaultBodyTransferEncoding() {
        return DEFAULT_BODY_TRANSFER_ENCODING;
    }

    public static SmtpPriorityType getDefaultPriority() {
        return DEFAULT_PRIORITY;
    }

    public static SmtpMessageOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shorthand for Builder.restore followed by build; keys missing from the store leave the
     * Builder's initial values in place.
     */
    public static SmtpMessageOptions restore(Store store) {

        return Builder.restore(store).build();
    }

    /**
     * Takes the builder's references as they are; the builder's setters reject null for every
     * field and its initial values are non-null, which the null-free access in store, hashCode and
     * equals relies on.
     */
    private SmtpMessageOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.fromAddress = builder.fromAddress;
        this.toAddressTable = builder.toAddressTable;
        this.ccAddressTable = builder.ccAddressTable;
        this.bccAddressTable = builder.bccAddressTable;
        this.headers = builder.headers;
        this.headerEncoding = builder.headerEncoding;
        this.subject = builder.subject;
        this.subjectEncoding = builder.subjectEncoding;
        this.body = builder.body;
        this.bodyEncoding = builder.bodyEncoding;
        this.bodyIsHtml = builder.bodyIsHtml;
        this.bodyTransferEncoding = builder.bodyTransferEncoding;
        this.priority = builder.priority;
        this.attachments = builder.attachments;
    }

    /**
     * Builds a Store from the current fields; includeDefaults controls whether default-state
     * Defaultable fields are written, and includePrivateData controls whether sender and
     * recipients are written.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        // Without private data the from, to, cc and bcc entries are left out entirely, so a later
        // restore of that Store falls back to the default sender and empty recipient tables.
        if (includePrivateData)
            storeBuilder.setStore(Stores.FROM.getAddress(), this.fromAddress.store());

        if (includePrivateData)
            storeBuilder.setStore(Stores.TO.getAddress(), this.toAddressTable.store());

        if (includePrivateData)
            storeBuilder.setStore(Stores.CC.getAddress(), this.ccAddressTable.store());

        if (includePrivateData)
            storeBuilder.setStore(Stores.BCC.getAddress(), this.bccAddressTable.store());

        // Headers and attachments are always written as nested stores, even when empty.
        storeBuilder.setStore(Stores.HEADERS.getAddress(), this.headers.store());

        // Written when a value was set or defaults are requested; for example, a default-state
        // header encoding with includeDefaults true is written as the default charset, while with
        // includeDefaults false the key is omitted.
        if (!this.headerEncoding.isDefault() || includeDefaults)
            storeBuilder.setValue(Values.HEADER_ENCODING.getAddress(), this.headerEncoding.orDefault(SmtpMessageOptions.getDefaultHeaderEncoding()));

        // An absent subject produces no key, so restore leaves the subject empty rather than
        // setting an empty string.
        if (this.subject.isPresent())
            storeBuilder.setValue(Values.SUBJECT.getAddress(), this.subject.get());

        if (!this.subjectEncoding.isDefault() || includeDefaults)
            storeBuilder.setValue(Values.SUBJECT_ENCODING.getAddress(), this.subjectEncoding.orDefault(SmtpMessageOptions.getDefaultSubjectEncoding()));

        // The body is always written, so an empty body is stored as an empty value rather than
        // omitted.
        storeBuilder.setValue(Values.BODY.getAddress(), this.body.toString());

        if (!this.bodyEncoding.isDefault() || includeDefaults)
            storeBuilder.setValue(Values.BODY_ENCODING.getAddress(), this.bodyEncoding.orDefault(SmtpMessageOptions.getDefaultBodyEncoding()));

        // Written only when the HTML flag has been set, as a boolean value rather than a string.
        if (this.bodyIsHtml.isPresent())
            storeBuilder.setValueBool(Values.BODY_IS_HTML.getAddress(), this.bodyIsHtml.get());

        if (!this.bodyTransferEncoding.isDefault() || includeDefaults)
            storeBuilder.setValue(Values.BODY_TRANSFER_ENCODING.getAddress(), this.bodyTransferEncoding.orDefault(SmtpMessageOptions.getDefaultBodyTransferEncoding()));

        if (!this.priority.isDefault() || includeDefaults)
            storeBuilder.setValue(Values.PRIORITY.getAddress(), this.priority.orDefault(SmtpMessageOptions.getDefaultPriority()));

        storeBuilder.setStore(Stores.ATTACHMENTS.getAddress(), this.attachments.store());

        return storeBuilder.build();
    }

    /**
     * Returns a builder pre-filled with this instance's field references, so changes to the
     * builder do not alter this instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    public SmtpAddressOptions getFromAddress() {
        return this.fromAddress;
    }

    public SmtpAddressTable getToAddressTable() {
        return this.toAddressTable;
    }

    public SmtpAddressTable getCcAddressTable() {
        return this.ccAddressTable;
    }

    public SmtpAddressTable getBccAddressTable() {
        return this.bccAddressTable;
    }

    public SmtpHeaderTable getHeaders() {
        return this.headers;
    }

    public Defaultable<PbCharset> getHeaderEncoding() {
        return this.headerEncoding;
    }

    public Optional<String> getSubject() {
        return this.subject;
    }

    public Defaultable<PbCharset> getSubjectEncoding() {
        return this.subjectEncoding;
    }

    public String getBody() {
        return this.body;
    }

    public Defaultable<PbCharset> getBodyEncoding() {
        return this.bodyEncoding;
    }

    public Optional<Boolean> getBodyIsHtml() {
        return this.bodyIsHtml;
    }

    public Defaultable<SmtpTransferEncodingType> getBodyTransferEncoding() {
        return this.bodyTransferEncoding;
    }

    public Defaultable<SmtpPriorityType> getPriority() {
        return this.priority;
    }

    public SmtpAttachmentSet getAttachments() {
        return this.attachments;
    }

    @Override
    public int hashCode() {
        // The result is cached in hash; zero means not yet computed, so a message whose combined
        // hash happens to be zero is recomputed on every call.
        int result = this.hash;

        if (result == 0) {
            final int prime = 31;
            result = 1;

            // Combines each field with the usual multiply-by-31 scheme in a fixed order; for two
            // fields a and b the result is 31 * (31 * 1 + a) + b, so field order matters.
            result = prime * result + this.fromAddress.hashCode();
            result = prime * result + this.toAddressTable.hashCode();
            result = prime * result + this.ccAddressTable.hashCode();
            result = prime * result + this.bccAddressTable.hashCode();
            result = prime * result + this.headers.hashCode();
            result = prime * result + this.headerEncoding.hashCode();
            result = prime * result + this.subject.hashCode();
            result = prime * result + this.subjectEncoding.hashCode();
            result = prime * result + this.body.hashCode();
            result = prime * result + this.bodyEncoding.hashCode();
            result = prime * result + this.bodyIsHtml.hashCode();
            result = prime * result + this.bodyTransferEncoding.hashCode();
            result = prime * result + this.priority.hashCode();
            result = prime * result + this.attachments.hashCode();

            this.hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof SmtpMessageOptions)) {
            return false;
        }

        SmtpMessageOptions other = (SmtpMessageOptions) obj;

        // Shortcut only when both hashes have already been cached: differing cached hashes prove
        // inequality, but equal or uncomputed hashes still fall through to the field comparisons.
        if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
            return false;
        }

        // Compares every field with equals, including the Defaultable wrappers, so whether two
        // messages are equal also depends on how those wrappers compare a default state with an
        // explicit value.
        if (!this.fromAddress.equals(other.fromAddress))
            return false;

        if (!this.toAddressTable.equals(other.toAddressTable))
            return false;

        if (!this.ccAddressTable.equals(other.ccAddressTable))
            return false;

        if (!this.bccAddressTable.equals(other.bccAddressTable))
            return false;

        if (!this.headers.equals(other.headers))
            return false;

        if (!this.headerEncoding.equals(other.headerEncoding))
            return false;

        if (!this.subject.equals(other.subject))
            return false;

        if (!this.subjectEncoding.equals(other.subjectEncoding))
            return false;

        if (!this.body.equals(other.body))
            return false;

        if (!this.bodyEncoding.equals(other.bodyEncoding))
            return false;

        if (!this.bodyIsHtml.equals(other.bodyIsHtml))
            return false;

        if (!this.bodyTransferEncoding.equals(other.bodyTransferEncoding))
            return false;

        if (!this.priority.equals(other.priority))
            return false;

        if (!this.attachments.equals(other.attachments))
            return false;

        return true;
    }

    @Override
    public String toString() {
        // Uses store(false, false), so the text never contains sender or recipients and omits
        // Defaultable fields left in their default state.
        return this.store(false, false).toString();
    }

    /**
     * Mutable builder whose fields start at empty or default-state values; setters check for null
     * and return the builder for chaining.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(SmtpMessageOptions source) {
            return new Builder(source);
        }

        /**
         * Reads each key from the store independently and sets it only when present, so a partial
         * store yields a builder with the remaining fields at their initial values.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = Builder.newInstance();

            // Nested stores are restored through the corresponding type's restore method before
            // being set.
            Optional<Store> fromAddress = store.getStore(SmtpMessageOptions.Stores.FROM.getAddress());
            if (fromAddress.isPresent()) builder.setFromAddress(SmtpAddressOptions.restore(fromAddress.get()));

            Optional<Store> toAddresses = store.getStore(SmtpMessageOptions.Stores.TO.getAddress());
            if (toAddresses.isPresent()) builder.setToAddressTable(SmtpAddressTable.restore(toAddresses.get()));

            Optional<Store> ccAddresses = store.getStore(SmtpMessageOptions.Stores.CC.getAddress());
            if (ccAddresses.isPresent()) builder.setCcAddressTable(SmtpAddressTable.restore(ccAddresses.get()));

            Optional<Store> bccAddresses = store.getStore(SmtpMessageOptions.Stores.BCC.getAddress());
            if (bccAddresses.isPresent()) builder.setBccAddressTable(SmtpAddressTable.restore(bccAddresses.get()));

            Optional<Store> headers = store.getStore(SmtpMessageOptions.Stores.HEADERS.getAddress());
            if (headers.isPresent()) builder.setHeaders(SmtpHeaderTable.restore(headers.get()));

            // Charset, transfer encoding and priority strings are parsed with their own fromString
            // and set only when the parse yields a value; they go through the plain-value
            // overloads, so a value read back is set via Defaultable.of even if it was written
            // only because includeDefaults was true.
            Optional<PbCharset> headerEncoding =
                    PbCharset.fromString(store.getValue(SmtpMessageOptions.Values.HEADER_ENCODING.getAddress()));
            if (headerEncoding.isPresent()) builder.setHeaderEncoding(headerEncoding.get());

            Optional<String> subject = store.getValue(SmtpMessageOptions.Values.SUBJECT.getAddress());
            if (subject.isPresent()) builder.setSubject(subject.get());

            Optional<PbCharset> subjectEncoding =
                    PbCharset.fromString(store.getValue(SmtpMessageOptions.Values.SUBJECT_ENCODING.getAddress()));
            if (subjectEncoding.isPresent()) builder.setSubjectEncoding(subjectEncoding.get());

            Optional<String> body = store.getValue(SmtpMessageOptions.Values.BODY.getAddress());
            if (body.isPresent()) builder.setBody(body.get());

            Optional<PbCharset> bodyEncoding =
                    PbCharset.fromString(store.getValue(SmtpMessageOptions.Values.BODY_ENCODING.getAddress()));
            if (bodyEncoding.isPresent()) builder.setBodyEncoding(bodyEncoding.get());

            Optional<Boolean> bodyIsHtml =
                    store.getValueBool(SmtpMessageOptions.Values.BODY_IS_HTML.getAddress());
            // The Optional itself is passed, picking the Optional overload of setBodyIsHtml.
            if (bodyIsHtml.isPresent()) builder.setBodyIsHtml(bodyIsHtml);

            Optional<SmtpTransferEncodingType> bodyTransferEncoding =
                    SmtpTransferEncodingType.fromString(store.getValue(SmtpMessageOptions.Values.BODY_TRANSFER_ENCODING.getAddress()));
            if (bodyTransferEncoding.isPresent()) builder.setBodyTransferEncoding(bodyTransferEncoding.get());

            Optional<SmtpPriorityType> priority =
                    SmtpPriorityType.fromString(store.getValue(SmtpMessageOptions.Values.PRIORITY.getAddress()));
            if (priority.isPresent()) builder.setPriority(priority.get());

            Optional<Store> attachments = store.getStore(SmtpMessageOptions.Stores.ATTACHMENTS.getAddress());
            if (attachments.isPresent()) builder.setAttachments(SmtpAttachmentSet.restore(attachments.get()));

            return builder;
        }


        /**
         * Initial state of a fresh builder: default sender, empty recipient, header and attachment
         * collections, empty body string, absent subject and HTML flag, and default-state
         * Defaultable fields.
         */
        private SmtpAddressOptions fromAddress = SmtpAddressOptions.getDefaultInstance();
        private SmtpAddressTable toAddressTable = SmtpAddressTable.getEmptyInstance();
        private SmtpAddressTable ccAddressTable = SmtpAddressTable.getEmptyInstance();
        private SmtpAddressTable bccAddressTable = SmtpAddressTable.getEmptyInstance();
        private SmtpHeaderTable headers = SmtpHeaderTable.getEmptyInstance();
        private Defaultable<PbCharset> headerEncoding = Defaultable.getDefault();
        private Optional<String> subject = Optional.empty();
        private Defaultable<PbCharset> subjectEncoding = Defaultable.getDefault();
        private String body = "";
        private Defaultable<PbCharset> bodyEncoding = Defaultable.getDefault();
        private Optional<Boolean> bodyIsHtml = Optional.empty();
        private Defaultable<SmtpTransferEncodingType> bodyTransferEncoding = Defaultable.getDefault();
        private Defaultable<SmtpPriorityType> priority = Defaultable.getDefault();
        private SmtpAttachmentSet attachments = SmtpAttachmentSet.getEmptyInstance();

        private Builder() {
        }

        /**
         * Copies field references from an existing message; the message's parts are shared, not
         * duplicated.
         */
        private Builder(SmtpMessageOptions source) {
            Arguments.checkNotNull(source, "source");

            this.fromAddress = source.fromAddress;
            this.toAddressTable = source.toAddressTable;
            this.ccAddressTable = source.ccAddressTable;
            this.bccAddressTable = source.bccAddressTable;
            this.headers = source.headers;
            this.headerEncoding = source.headerEncoding;
            this.subject = source.subject;
            this.subjectEncoding = source.subjectEncoding;
            this.body = source.body;
            this.bodyEncoding = source.bodyEncoding;
            this.bodyIsHtml = source.bodyIsHtml;
            this.bodyTransferEncoding = source.bodyTransferEncoding;
            this.priority = source.priority;
            this.attachments = source.attachments;
        }

        /**
         * Each call creates a new message from the current field references, so later setter calls
         * do not affect messages already built.
         */
        public SmtpMessageOptions build() {
            return new SmtpMessageOptions(this);
        }

        /**
         * Builds a temporary message and stores it with the same flags as the message's own store
         * method.
         */
        public Store store(boolean includeDefaults, boolean includePrivateData) {
            return this.build().store(includeDefaults, includePrivateData);
        }

        public SmtpAddressOptions getFromAddress() {
            return this.fromAddress;
        }

        public Builder setFromAddress(SmtpAddressOptions fromAddress) {
            Arguments.checkNotNull(fromAddress, "fromAddress");

            this.fromAddress = fromAddress;

            return this;
        }

        public SmtpAddressTable getToAddressTable() {
            return this.toAddressTable;
        }

        public Builder setToAddressTable(SmtpAddressTable toAddressTable) {
            Arguments.checkNotNull(toAddressTable, "toAddressTable");

            this.toAddressTable = toAddressTable;

            return this;
        }

        public SmtpAddressTable getCcAddressTable() {
            return this.ccAddressTable;
        }

        public Builder setCcAddressTable(SmtpAddressTable ccAddressTable) {
            Arguments.checkNotNull(ccAddressTable, "ccAddressTable");

            this.ccAddressTable = ccAddressTable;

            return this;
        }

        public SmtpAddressTable getBccAddressTable() {
            return this.bccAddressTable;
        }

        public Builder setBccAddressTable(SmtpAddressTable bccAddressTable) {
            Arguments.checkNotNull(bccAddressTable, "bccAddressTable");

            this.bccAddressTable = bccAddressTable;

            return this;
        }

        public SmtpHeaderTable getHeaders() {
            return this.headers;
        }

        public Builder setHeaders(SmtpHeaderTable headers) {
            Arguments.checkNotNull(headers, "headers");

            this.headers = headers;

            return this;
        }

        public Defaultable<PbCharset> getHeaderEncoding() {
            return this.headerEncoding;
        }

        /**
         * Accepts a Defaultable so a caller can reset the field to its default state, which the
         * plain-charset overload below cannot do.
         */
        public Builder setHeaderEncoding(Defaultable<PbCharset> headerEncoding) {
            Arguments.checkNotNull(headerEncoding, "headerEncoding");

            this.headerEncoding = headerEncoding;

            return this;
        }

        /**
         * Wraps the charset with Defaultable.of, marking it as an explicit choice that store
         * writes even when includeDefaults is false.
         */
        public Builder setHeaderEncoding(PbCharset headerEncoding) {
            return this.setHeaderEncoding(Defaultable.of(headerEncoding));
        }

        public Optional<String> getSubject() {
            return this.subject;
        }

        /**
         * The Optional form allows clearing the subject with an empty Optional; the String
         * overload always marks it present.
         */
        public Builder setSubject(Optional<String> subject) {
            Arguments.checkNotNull(subject, "subject");

            this.subject = subject;

            return this;
        }

        public Builder setSubject(String subject) {
            return this.setSubject(Optional.of(subject));
        }

        public Defaultable<PbCharset> getSubjectEncoding() {
            return this.subjectEncoding;
        }

        public Builder setSubjectEncoding(Defaultable<PbCharset> subjectEncoding) {
            Arguments.checkNotNull(subjectEncoding, "subjectEncoding");

            this.subjectEncoding = subjectEncoding;

            return this;
        }

        public Builder setSubjectEncoding(PbCharset subjectEncoding) {
            return this.setSubjectEncoding(Defaultable.of(subjectEncoding));
        }

        public String getBody() {
            return this.body;
        }

        public Builder setBody(String body) {
            Arguments.checkNotNull(body, "body");

            this.body = body;

            return this;
        }

        public Defaultable<PbCharset> getBodyEncoding() {
            return this.bodyEncoding;
        }

        public Builder setBodyEncoding(Defaultable<PbCharset> bodyEncoding) {
            Arguments.checkNotNull(bodyEncoding, "bodyEncoding");

            this.bodyEncoding = bodyEncoding;

            return this;
        }

        public Builder setBodyEncoding(PbCharset bodyEncoding) {
            return this.setBodyEncoding(Defaultable.of(bodyEncoding));
        }

        public Optional<Boolean> getBodyIsHtml() {
            return this.bodyIsHtml;
        }

        public Builder setBodyIsHtml(Optional<Boolean> bodyIsHtml) {
            Arguments.checkNotNull(bodyIsHtml, "bodyIsHtml");

            this.bodyIsHtml = bodyIsHtml;

            return this;
        }

        /**
         * Wraps the flag with Optional.of, so the flag is then present and store writes it.
         */
        public Builder setBodyIsHtml(Boolean bodyIsHtml) {
            return this.setBodyIsHtml(Optional.of(bodyIsHtml));
        }

        public Defaultable<SmtpTransferEncodingType> getBodyTransferEncoding() {
            return this.bodyTransferEncoding;
        }

        public Builder setBodyTransferEncoding(Defaultable<SmtpTransferEncodingType> bodyTransferEncoding) {
            Arguments.checkNotNull(bodyTransferEncoding, "bodyTransferEncoding");

            this.bodyTransferEncoding = bodyTransferEncoding;

            return this;
        }

        public Builder setBodyTransferEncoding(SmtpTransferEncodingType bodyTransferEncoding) {
            return this.setBodyTransferEncoding(Defaultable.of(bodyTransferEncoding));
        }

        public Defaultable<SmtpPriorityType> getPriority() {
            return this.priority;
        }

        public Builder setPriority(Defaultable<SmtpPriorityType> priority) {
            Arguments.checkNotNull(priority, "priority");

            this.priority = priority;

            return this;
        }

        public Builder setPriority(SmtpPriorityType priority) {
            return this.setPriority(Defaultable.of(priority));
        }

        public SmtpAttachmentSet getAttachments() {
            return this.attachments;
        }

        public Builder setAttachments(SmtpAttachmentSet attachments) {
            Arguments.checkNotNull(attachments, "attachments");

            this.attachments = attachments;

            return this;
        }

        /**
         * Builds a new message on each call and hashes that, so the builder's hash follows its
         * current fields and is never cached.
         */
        @Override
        public int hashCode() {
            return this.build().hashCode();
        }

        /**
         * Two builders are equal when the messages they would currently build are equal, which
         * builds one message per builder on every call.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof Builder)) {
                return false;
            }

            Builder otherBuilder = (Builder) other;

            return this.build().equals(otherBuilder.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }

    }

    /**
     * Keys of nested stores used by store and restore; changing an address string makes previously
     * written stores unreadable for that field.
     */
    private enum Stores implements StoreField {

        FROM("from"),
        TO("to"),
        CC("cc"),
        BCC("bcc"),
        HEADERS("headers"),
        ATTACHMENTS("attachments");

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

    /**
     * Keys of plain values used by store and restore; the string given to each constant becomes
     * its StoreAddress.
     */
    private enum Values implements StoreField {

        HEADER_ENCODING("headerEncoding"),
        SUBJECT("subject"),
        SUBJECT_ENCODING("subjectEncoding"),
        BODY("body"),
        BODY_IS_HTML("bodyIsHtml"),
        BODY_ENCODING("bodyEncoding"),
        BODY_TRANSFER_ENCODING("bodyTransferEncoding"),
        PRIORITY("priority");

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

}
