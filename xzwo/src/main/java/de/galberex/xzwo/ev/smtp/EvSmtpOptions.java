/*
 * Holds one immutable set of mail notification settings: an optional client name, a message
 * profile and body template, a subject template, a priority per severity level, sender, reply-to
 * and recipient addresses, a maximum duration and the keyword names used for template values.
 * Instances come only from the nested Builder, which is created empty, copied from an existing
 * instance or filled from a Store by Builder.restore. build() hands the builder to the private
 * constructor, which copies each setting. store() writes the settings into a Store under the keys
 * named by the Values and Stores enums. It leaves out defaulted values unless they are requested,
 * and leaves out reply-to and recipient addresses unless private data is requested. hashCode
 * caches its result in a field that equals also consults.
 */
package de.galberex.xzwo.ev.smtp;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.smtp.SmtpAddressList;
import de.galberex.xzwo.smtp.SmtpAddressOptions;
import de.galberex.xzwo.smtp.SmtpPriorityType;

public class EvSmtpOptions {

    /**
     * Profile a fresh Builder starts with. It is a plain value rather than a Defaultable, so
     * store() writes it every time. It also picks which of the three default templates below
     * stands in for an unset messageTemplate.
     */
    private static final SmtpMessageProfile DEFAULT_MESSAGE_PROFILE = SmtpMessageProfile.HTML;
    /**
     * Used by store() in place of an unset messageTemplateType when defaults are included; the
     * Builder itself starts from Defaultable.getDefault(), not from this value.
     */
    private static final SmtpMessageTemplateType DEFAULT_MESSAGE_TEMPLATE_TYPE = SmtpMessageTemplateType.AUTO;

    /**
     * The three severity levels share the same default priority. store() substitutes these through
     * orDefault only when the matching field is still default and includeDefaults is true;
     * otherwise a default field writes nothing.
     */
    private static final SmtpPriorityType DEFAULT_MESSAGE_PRIORITY_INFORMATIONAL = SmtpPriorityType.NORMAL;
    private static final SmtpPriorityType DEFAULT_MESSAGE_PRIORITY_WARNING = SmtpPriorityType.NORMAL;
    private static final SmtpPriorityType DEFAULT_MESSAGE_PRIORITY_ERROR = SmtpPriorityType.NORMAL;

    /**
     * Written by store() as the int 10 through intValue() when maxDurationSeconds is unset and
     * includeDefaults is true.
     */
    private static final Increment DEFAULT_MAX_DURATION_SECONDS = Increment.valueOf(10);

    /**
     * Default keyword names, one per Defaultable<String> keyword field. The default templates use
     * several of them as placeholders in the form {% $name %}: {% $severity %} carries
     * DEFAULT_KEYWORD_SEVERITY and {% $systemName %} carries DEFAULT_KEYWORD_SYSTEM_NAME. Changing
     * one of these strings without the templates leaves placeholders and keyword names out of
     * step.
     */
    private static final String DEFAULT_KEYWORD_DATETIME = "dateTime";
    private static final String DEFAULT_KEYWORD_SEVERITY = "severity";
    private static final String DEFAULT_KEYWORD_SEVERITY_INFO = "informational";
    private static final String DEFAULT_KEYWORD_SEVERITY_WARNING = "warning";
    private static final String DEFAULT_KEYWORD_SEVERITY_ERROR = "error";
    private static final String DEFAULT_KEYWORD_EVENT_ID = "id";
    private static final String DEFAULT_KEYWORD_MESSAGE_TEXT = "message";
    private static final String DEFAULT_KEYWORD_EVENT_PARAM_1 = "param1";
    private static final String DEFAULT_KEYWORD_EVENT_PARAM_2 = "param2";
    private static final String DEFAULT_KEYWORD_EVENT_PARAM_3 = "param3";
    private static final String DEFAULT_KEYWORD_EVENT_PARAM_4 = "param4";
    private static final String DEFAULT_KEYWORD_VERSION = "version";
    private static final String DEFAULT_KEYWORD_SYSTEM_ID = "systemId";
    private static final String DEFAULT_KEYWORD_SYSTEM_NAME = "systemName";
    private static final String DEFAULT_KEYWORD_FRONTEND_LINK = "frontendLink";

    /**
     * Default body for the TEXT profile: five label lines aligned with tabs, each ending in one
     * placeholder. store() writes it under the messageTemplate key when the template is unset, the
     * profile is TEXT and includeDefaults is true.
     */
    private static final StringList DEFAULT_MESSAGE_TEMPLATE_TEXT = StringList.newInstance(new String[]{
            "System Name:\t\t{% $systemName %}",
            "anynode Version:\t{% $version %}",
            "Severity:\t\t\t{% $severity %}",
            "Event Id:\t\t\t{% $id %}",
            "Message:\t\t\t{% $message %}"});

    /**
     * Shared static list, returned as is; store() calls it for the TEXT case of the profile
     * switch.
     */
    public static StringList getDefaultMessageTemplateText(){
        return DEFAULT_MESSAGE_TEMPLATE_TEXT;
    }

    /**
     * The NONE profile has an empty default body, so store() writes the stored form of an empty
     * list for it rather than leaving the key out.
     */
    private static final StringList DEFAULT_MESSAGE_TEMPLATE_NONE = StringList.getEmptyInstance();

    public static StringList getDefaultMessageTemplateNone() {
        return DEFAULT_MESSAGE_TEMPLATE_NONE;
    }

    /**
     * Default body for the HTML profile, a complete UTF-8 page with two tables. The first pairs
     * labels with the system name, version and frontend link placeholders. The second has a header
     * row and one row for severity, id and message. Each string is one line of the page, with
     * leading tabs kept as indentation.
     */
    private static final StringList DEFAULT_MESSAGE_TEMPLATE_HTML = StringList.newInstance(new String[]{
            "<!DOCTYPE html>",
            "<html lang=\"en\" xmlns=\"http://www.w3.org/1999/xhtml\">",
            "\t<head>",
            "\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">",
            "\t</head>",
            "\t<body>",
            "\t\t<table width=\"60%\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">",
            "\t\t\t<tr>",
            "\t\t\t\t<td td width=\"25%\"><p>System Name:</p></td>",
            "\t\t\t\t<td><p>{% $systemName %}</p></td>",
            "\t\t\t</tr>",
            "\t\t\t<tr>",
            "\t\t\t\t<td><p>anynode Version:</p></td>",
            "\t\t\t\t<td><p>{% $version %}</p></td>",
            "\t\t\t</tr>",
            "\t\t\t<tr>",
            "\t\t\t\t<td><p>anynode Frontend:</p></td>",
            "\t\t\t\t<td><p>{% $frontendLink %}</p></td>",
            "\t\t\t</tr>",
            "\t\t</table>",
            "\t\t<table width=\"60%\" border=\"1\" cellspacing=\"0\" cellpadding=\"2\">",
            "\t\t\t<tr bgcolor=\"#ADD8E6\">",
            "\t\t\t\t<td width=\"15%\"><p>severity</p></td>",
            "\t\t\t\t<td width=\"10%\"><p>event Id</p></td>",
            "\t\t\t\t<td width=\"75%\"><p>message</p></td>",
            "\t\t\t</tr>",
            "\t\t\t<tr>",
            "\t\t\t\t<td><p>{% $severity %}</p></td>",
            "\t\t\t\t<td><p>{% $id %}</p></td>",
            "\t\t\t\t<td><p>{% $message %}</p></td>",
            "\t\t\t</tr>",
            "\t\t</table>",
            "\t</body>",
            "</html>"});

    /**
     * Returned for the HTML case in store(). A fresh Builder lands in this case because
     * DEFAULT_MESSAGE_PROFILE is HTML.
     */
    public static StringList getDefaultMessageTemplateHtml() {
        return DEFAULT_MESSAGE_TEMPLATE_HTML;
    }

    /**
     * Default subject with two placeholders, severity and system name. store() writes it when
     * subjectTemplate is unset and includeDefaults is true. Unlike the body, the subject default
     * does not depend on the profile.
     */
    private static final String DEFAULT_SUBJECT_TEMPLATE = "anynode {% $severity %} message on {% $systemName %}";

    public static String getDefaultSubjectTemplate() {
        return DEFAULT_SUBJECT_TEMPLATE;
    }

    /**
     * Built during class initialisation from an empty Builder, whose field initialisers read
     * DEFAULT_MESSAGE_PROFILE. Static fields initialise in textual order, so this line has to stay
     * below that constant. Placed above it, the builder would copy null into messageProfile, and
     * hashCode() or store() on the default instance would then fail on that null.
     */
    private static final EvSmtpOptions DEFAULT_INSTANCE = new EvSmtpOptions(Builder.newInstance());

    /**
     * Keys for the single values written with setValue or setValueInt. The address strings are the
     * persisted names: after renaming one, restore no longer finds data stored under the old name.
     * The constant name itself, KEYWORD_FRONTENT_LINK included, only matters inside this file.
     */
    private enum Values implements StoreField {
        SMTP_CLIENT_NAME("smtpClientName"),
        MESSAGE_PROFILE("messageProfile"),
        MESSAGE_TEMPLATE_TYPE("messageTemplateType"),
        SUBJECT_TEMPLATE("subjectTemplate"),
        MESSAGE_PRIORITY_INFORMATIONAL("messagePriorityInformational"),
        MESSAGE_PRIORITY_WARNING("messagePriorityWarning"),
        MESSAGE_PRIORITY_ERROR("messagePriorityError"),
        MAX_DURATION_SECONDS("maxDurationSeconds"),
        KEYWORD_DATETIME("keywordDateTime"),
        KEYWORD_SEVERITY("keywordSeverity"),
        KEYWORD_SEVERITY_INFO("keywordSeverityInfo"),
        KEYWORD_SEVERITY_WARNING("keywordSeverityWarning"),
        KEYWORD_SEVERITY_ERROR("keywordSeverityError"),
        KEYWORD_EVENT_ID("keywordEventId"),
        KEYWORD_MESSAGE_TEXT("keywordMessageText"),
        KEYWORD_EVENT_PARAM_1("keywordEventParam1"),
        KEYWORD_EVENT_PARAM_2("keywordEventParam2"),
        KEYWORD_EVENT_PARAM_3("keywordEventParam3"),
        KEYWORD_EVENT_PARAM_4("keywordEventParam4"),
        KEYWORD_VERSION("keywordVersion"),
        KEYWORD_SYSTEM_ID("keywordSystemId"),
        KEYWORD_SYSTEM_NAME("keywordSystemName"),
        KEYWORD_FRONTENT_LINK("keywordFrontendLink");

        private final StoreAddress address;

        /**
         * Each key string is checked and turned into a StoreAddress once, when the enum
         * initialises, so getAddress() hands back the same instance on every call.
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
     * Keys for entries stored as nested Stores with setStore: the two address objects, the
     * recipient list and the body template, each serialised through its own store() method.
     */
    private enum Stores implements StoreField {
        FROM_ADDRESS("fromAddress"),
        REPLY_TO_ADDRESS("replyToAddress"),
        TO_ADDRESS_COLLECTION("toAddressCollection"),
        MESSAGE_TEMPLATE("messageTemplate");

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
     * Shared instance holding every builder default: HTML profile, no client name, default sender
     * options, no reply-to, an empty recipient list and all Defaultable fields unset.
     */
    public static EvSmtpOptions getDefaultInstance(){
        return DEFAULT_INSTANCE;
    }

    /**
     * Reads a Store through Builder.restore and builds at once. A setting is applied only when its
     * lookup or parse yields a present value; every other setting keeps the builder default.
     */
    public static EvSmtpOptions restore(final Store store){
        return EvSmtpOptions.Builder.restore(store).build();
    }

    /**
     * Optional rather than Defaultable, since there is no default name to fall back on. store()
     * writes the name whenever it is present, regardless of includePrivateData.
     */
    private final Optional<CsObjectRecordName> smtpClientName;
    /**
     * Never default or absent; selects the default body that stands in for an unset
     * messageTemplate.
     */
    private final SmtpMessageProfile messageProfile;
    /**
     * While default, the body is whichever default template matches messageProfile; store() spells
     * that template out only when includeDefaults is true.
     */
    private final Defaultable<StringList> messageTemplate;
    private final Defaultable<SmtpMessageTemplateType> messageTemplateType;
    private final Defaultable<String> subjectTemplate;

    /**
     * One priority per severity level; each stays independently default until set.
     */
    private final Defaultable<SmtpPriorityType> messagePriorityInformational;
    private final Defaultable<SmtpPriorityType> messagePriorityWarning;
    private final Defaultable<SmtpPriorityType> messagePriorityError;

    /**
     * Always present, starting from SmtpAddressOptions.getDefaultInstance() in the builder, and
     * always written by store().
     */
    private final SmtpAddressOptions fromAddress;
    /**
     * Treated as private data: store() writes it only when it is present and includePrivateData is
     * true.
     */
    private final Optional<SmtpAddressOptions> replyToAddress;
    /**
     * Recipient list; the builder rejects null for it and starts from an empty list. store()
     * writes it only with includePrivateData.
     */
    private final SmtpAddressList toAddressCollection;

    /**
     * Persisted as a plain int, so store() converts it with intValue() and restore rebuilds it
     * through Increment.fromInt.
     */
    private final Defaultable<Increment> maxDurationSeconds;

    /**
     * Keyword names, each falling back to the matching DEFAULT_KEYWORD_* constant through
     * orDefault in store().
     */
    private final Defaultable<String> keywordDateTime;
    private final Defaultable<String> keywordSeverity;
    private final Defaultable<String> keywordSeverityInfo;
    private final Defaultable<String> keywordSeverityWarning;
    private final Defaultable<String> keywordSeverityError;
    private final Defaultable<String> keywordEventId;
    private final Defaultable<String> keywordMessageText;
    private final Defaultable<String> keywordEventParam1;
    private final Defaultable<String> keywordEventParam2;
    private final Defaultable<String> keywordEventParam3;
    private final Defaultable<String> keywordEventParam4;
    private final Defaultable<String> keywordVersion;
    private final Defaultable<String> keywordSystemId;
    private final Defaultable<String> keywordSystemName;
    private final Defaultable<String> keywordFrontendLink;

    /**
     * Copies references only and keeps no link to the builder. Builder setters replace fields
     * instead of changing the held objects, so later builder calls leave this instance as it is.
     * Non-null fields come from the builder's initialisers and setter checks, not from checks
     * here.
     */
    private EvSmtpOptions(final Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        this.smtpClientName = builder.smtpClientName;
        this.messageProfile = builder.messageProfile;
        this.messageTemplate = builder.messageTemplate;
        this.messageTemplateType = builder.messageTemplateType;
        this.subjectTemplate = builder.subjectTemplate;

        this.messagePriorityInformational = builder.messagePriorityInformational;
        this.messagePriorityWarning = builder.messagePriorityWarning;
        this.messagePriorityError = builder.messagePriorityError;

        this.fromAddress = builder.fromAddress;
        this.replyToAddress = builder.replyToAddress;
        this.toAddressCollection = builder.toAddressCollection;

        this.maxDurationSeconds = builder.maxDurationSeconds;

        this.keywordDateTime = builder.keywordDateTime;
        this.keywordSeverity = builder.keywordSeverity;
        this.keywordSeverityInfo = builder.keywordSeverityInfo;
        this.keywordSeverityWarning = builder.keywordSeverityWarning;
        this.keywordSeverityError = builder.keywordSeverityError;
        this.keywordEventId = builder.keywordEventId;
        this.keywordMessageText = builder.keywordMessageText;
        this.keywordEventParam1 = builder.keywordEventParam1;
        this.keywordEventParam2 = builder.keywordEventParam2;
        this.keywordEventParam3 = builder.keywordEventParam3;
        this.keywordEventParam4 = builder.keywordEventParam4;
        this.keywordVersion = builder.keywordVersion;
        this.keywordSystemId = builder.keywordSystemId;
        this.keywordSystemName = builder.keywordSystemName;
        this.keywordFrontendLink = builder.keywordFrontendLink;
    }

    /**
     * Serialises into a new Store. includeDefaults decides whether unset Defaultable fields are
     * written with their defaults or left out. includePrivateData decides whether reply-to and
     * recipient addresses appear. For example, store(false, false) on the default instance holds
     * only the profile and the sender entry.
     */
    public Store store(final boolean includeDefaults, final boolean includePrivateData){

        // A new builder per call, so separate calls never share output.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        // The client name is written whenever it is present, with no private-data check.
        if(smtpClientName.isPresent()) {
            storeBuilder.setValue(Values.SMTP_CLIENT_NAME.getAddress(), smtpClientName.get());
        }

        // No condition, because the profile has no default state of its own.
        storeBuilder.setValue(Values.MESSAGE_PROFILE.getAddress(), messageProfile);

        // Written when the template was set explicitly, or when defaults are requested. In the
        // second case the stored body is the profile's default. For example, profile TEXT with an
        // unset template and includeDefaults true stores the five-line text template, while
        // includeDefaults false leaves the key out altogether.
        if(!messageTemplate.isDefault() || includeDefaults){
            if(!messageTemplate.isDefault()){
                storeBuilder.setStore(Stores.MESSAGE_TEMPLATE.getAddress(), messageTemplate.get().store());
            }else{
                // Every SmtpMessageProfile constant needs a case here. Any other constant reaches
                // default and throws UnimplementedEnumError, so adding a profile without a default
                // template makes store(true, ...) fail whenever that profile's template is unset.
                switch (messageProfile) {
                    case HTML:
                    storeBuilder.setStore(Stores.MESSAGE_TEMPLATE.getAddress(), getDefaultMessageTemplateHtml().store());
                    break;
                    case NONE:
                    storeBuilder.setStore(Stores.MESSAGE_TEMPLATE.getAddress(), getDefaultMessageTemplateNone().store());
                    break;
                    case TEXT:
                    storeBuilder.setStore(Stores.MESSAGE_TEMPLATE.getAddress(), getDefaultMessageTemplateText().store());
                    break;
                    default:
                    throw new UnimplementedEnumError(messageProfile);
                }
            }
        }

        // Same pattern for every Defaultable below: skip when default unless includeDefaults is
        // true, and when writing, let orDefault swap in the static default. An unset template type
        // therefore writes AUTO with includeDefaults and nothing without it, while an explicit
        // AUTO is written either way.
        if(!messageTemplateType.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.MESSAGE_TEMPLATE_TYPE.getAddress(), messageTemplateType.orDefault(getDefaultMessageTemplateType()));
        }

        if(!subjectTemplate.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.SUBJECT_TEMPLATE.getAddress(), subjectTemplate.orDefault(getDefaultSubjectTemplate()));
        }

        if(!messagePriorityInformational.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.MESSAGE_PRIORITY_INFORMATIONAL.getAddress(), messagePriorityInformational.orDefault(getDefaultMessagePriorityInformational()));
        }

        if(!messagePriorityWarning.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.MESSAGE_PRIORITY_WARNING.getAddress(), messagePriorityWarning.orDefault(getDefaultMessagePriorityWarning()));
        }

        if(!messagePriorityError.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.MESSAGE_PRIORITY_ERROR.getAddress(), messagePriorityError.orDefault(getDefaultMessagePriorityError()));
        }

        // No condition: the sender address is not treated as private data.
        storeBuilder.setStore(Stores.FROM_ADDRESS.getAddress(), fromAddress.store());

        // Needs both a present value and includePrivateData; with private data excluded, even an
        // explicitly set reply-to address is left out.
        if(replyToAddress.isPresent() && includePrivateData) {
            storeBuilder.setStore(Stores.REPLY_TO_ADDRESS.getAddress(), replyToAddress.get().store());
        }

        // Written whenever private data is included, even when the list is empty.
        if(includePrivateData){
            storeBuilder.setStore(Stores.TO_ADDRESS_COLLECTION.getAddress(), toAddressCollection.store());
        }

        // Only this value goes through setValueInt, and restore reads it with getValueInt, so both
        // sides must keep the numeric form. With includeDefaults and no explicit value, the stored
        // int is 10.
        if(!maxDurationSeconds.isDefault() || includeDefaults){
            storeBuilder.setValueInt(Values.MAX_DURATION_SECONDS.getAddress(),maxDurationSeconds.orDefault(getDefaultMaxDurationSeconds()).intValue());
        }

        // Keyword names follow the Defaultable pattern; for instance, an unset keywordDateTime
        // stores "dateTime" only when includeDefaults is true.
        if(!keywordDateTime.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_DATETIME.getAddress(), keywordDateTime.orDefault(getDefaultKeywordDatetime()));
        }

        if(!keywordSeverity.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_SEVERITY.getAddress(), keywordSeverity.orDefault(getDefaultKeywordSeverity()));
        }

        if(!keywordSeverityInfo.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_SEVERITY_INFO.getAddress(), keywordSeverityInfo.orDefault(getDefaultKeywordSeverityInfo()));
        }

        if(!keywordSeverityWarning.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_SEVERITY_WARNING.getAddress(), keywordSeverityWarning.orDefault(getDefaultKeywordSeverityWarning()));
        }

        if(!keywordSeverityError.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_SEVERITY_ERROR.getAddress(), keywordSeverityError.orDefault(getDefaultKeywordSeverityError()));
        }

        if(!keywordEventId.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_EVENT_ID.getAddress(), keywordEventId.orDefault(getDefaultKeywordEventId()));
        }

        if(!keywordMessageText.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_MESSAGE_TEXT.getAddress(), keywordMessageText.orDefault(getDefaultKeywordMessageText()));
        }

        if(!keywordEventParam1.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_EVENT_PARAM_1.getAddress(), keywordEventParam1.orDefault(getDefaultKeywordEventParam1()));
        }

        if(!keywordEventParam2.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_EVENT_PARAM_2.getAddress(), keywordEventParam2.orDefault(getDefaultKeywordEventParam2()));
        }

        if(!keywordEventParam3.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_EVENT_PARAM_3.getAddress(), keywordEventParam3.orDefault(getDefaultKeywordEventParam3()));
        }

        if(!keywordEventParam4.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_EVENT_PARAM_4.getAddress(), keywordEventParam4.orDefault(getDefaultKeywordEventParam4()));
        }

        if(!keywordVersion.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_VERSION.getAddress(), keywordVersion.orDefault(getDefaultKeywordVersion()));
        }

        if(!keywordSystemId.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_SYSTEM_ID.getAddress(), keywordSystemId.orDefault(getDefaultKeywordSystemId()));
        }

        if(!keywordSystemName.isDefault() || includeDefaults){
            storeBuilder.setValue(Values.KEYWORD_SYSTEM_NAME.getAddress(), keywordSystemName.orDefault(getDefaultKeywordSystemName()));
        }

        if(!keywordFrontendLink.isDefault() || includeDefaults){
            // Written under KEYWORD_FRONTENT_LINK, the same constant restore reads, so the
            // persisted name is keywordFrontendLink on both sides.
            storeBuilder.setValue(Values.KEYWORD_FRONTENT_LINK.getAddress(), keywordFrontendLink.orDefault(getDefaultKeywordFrontendLink()));
        }

        return storeBuilder.build();
    }


    /**
     * Starts a builder holding this instance's values, for changing a few settings and building a
     * new instance while this one stays as it is.
     */
    public Builder newBuilder(){
        return Builder.copyOf(this);
    }

    /**
     * Same value a new Builder starts from.
     */
    public static SmtpMessageProfile getDefaultMessageProfile(){
        return DEFAULT_MESSAGE_PROFILE;
    }

    public Optional<CsObjectRecordName> getSmtpClientName() {
        return smtpClientName;
    }

    public SmtpMessageProfile getMessageProfile() {
        return messageProfile;
    }

    /**
     * Still default until a template is set or restored; the effective body then depends on
     * getMessageProfile(), as store() shows.
     */
    public Defaultable<StringList> getMessageTemplate(){
        return messageTemplate;
    }

    public static SmtpMessageTemplateType getDefaultMessageTemplateType(){
        return DEFAULT_MESSAGE_TEMPLATE_TYPE;
    }

    public Defaultable<SmtpMessageTemplateType> getMessageTemplateType() {
        return messageTemplateType;
    }

    public Defaultable<String> getSubjectTemplate() {
        return subjectTemplate;
    }

    /**
     * The static defaults pair with the Defaultable getters. The effective priority is
     * getMessagePriorityInformational().orDefault(getDefaultMessagePriorityInformational()), which
     * is exactly what store() writes.
     */
    public static SmtpPriorityType getDefaultMessagePriorityInformational() {
        return DEFAULT_MESSAGE_PRIORITY_INFORMATIONAL;
    }

    public Defaultable<SmtpPriorityType> getMessagePriorityInformational() {
        return messagePriorityInformational;
    }

    public static SmtpPriorityType getDefaultMessagePriorityWarning() {
        return DEFAULT_MESSAGE_PRIORITY_WARNING;
    }

    public Defaultable<SmtpPriorityType> getMessagePriorityWarning() {
        return messagePriorityWarning;
    }

    public static SmtpPriorityType getDefaultMessagePriorityError() {
        return DEFAULT_MESSAGE_PRIORITY_ERROR;
    }

    public Defaultable<SmtpPriorityType> getMessagePriorityError() {
        return messagePriorityError;
    }

    public SmtpAddressOptions getFromAddress() {
        return fromAddress;
    }

    /**
     * Empty unless a reply-to address was set or restored.
     */
    public Optional<SmtpAddressOptions> getReplyToAddress() {
        return replyToAddress;
    }

    /**
     * Empty when no recipients were set.
     */
    public SmtpAddressList getToAddressCollection() {
        return toAddressCollection;
    }

    /**
     * Default applied by store() through orDefault; the instance field itself stays default.
     */
    public static Increment getDefaultMaxDurationSeconds(){
        return DEFAULT_MAX_DURATION_SECONDS;
    }

    public Defaultable<Increment> getMaxDurationSeconds() {
        return maxDurationSeconds;
    }

    /**
     * The keyword default getters expose the DEFAULT_KEYWORD_* constants that store() falls back
     * to. The instance getters beside them return the Defaultable as set, which stays default
     * until a keyword is set or restored.
     */
    public static String getDefaultKeywordDatetime() {
        return DEFAULT_KEYWORD_DATETIME;
    }

    public Defaultable<String> getKeywordDateTime() {
        return keywordDateTime;
    }

    public static String getDefaultKeywordSeverity() {
        return DEFAULT_KEYWORD_SEVERITY;
    }

    public Defaultable<String> getKeywordSeverity() {
        return keywordSeverity;
    }

    public static String getDefaultKeywordSeverityInfo() {
        return DEFAULT_KEYWORD_SEVERITY_INFO;
    }

    public Defaultable<String> getKeywordSeverityInfo() {
        return keywordSeverityInfo;
    }

    public static String getDefaultKeywordSeverityWarning() {
        return DEFAULT_KEYWORD_SEVERITY_WARNING;
    }

    public Defaultable<String> getKeywordSeverityWarning() {
        return keywordSeverityWarning;
    }

    public static String getDefaultKeywordSeverityError() {
        return DEFAULT_KEYWORD_SEVERITY_ERROR;
    }

    public Defaultable<String> getKeywordSeverityError() {
        return keywordSeverityError;
    }

    public static String getDefaultKeywordEventId() {
        return DEFAULT_KEYWORD_EVENT_ID;
    }

    public Defaultable<String> getKeywordEventId() {
        return keywordEventId;
    }

    public static String getDefaultKeywordMessageText() {
        return DEFAULT_KEYWORD_MESSAGE_TEXT;
    }

    public Defaultable<String> getKeywordMessageText() {
        return keywordMessageText;
    }

    public static String getDefaultKeywordEventParam1() {
        return DEFAULT_KEYWORD_EVENT_PARAM_1;
    }

    public Defaultable<String> getKeywordEventParam1() {
        return keywordEventParam1;
    }

    public static String getDefaultKeywordEventParam2() {
        return DEFAULT_KEYWORD_EVENT_PARAM_2;
    }

    public Defaultable<String> getKeywordEventParam2() {
        return keywordEventParam2;
    }

    public static String getDefaultKeywordEventParam3() {
        return DEFAULT_KEYWORD_EVENT_PARAM_3;
    }

    public Defaultable<String> getKeywordEventParam3() {
        return keywordEventParam3;
    }

    public static String getDefaultKeywordEventParam4() {
        return DEFAULT_KEYWORD_EVENT_PARAM_4;
    }

    public Defaultable<String> getKeywordEventParam4() {
        return keywordEventParam4;
    }

    public static String getDefaultKeywordVersion() {
        return DEFAULT_KEYWORD_VERSION;
    }

    public Defaultable<String> getKeywordVersion() {
        return keywordVersion;
    }

    public static String getDefaultKeywordSystemId() {
        return DEFAULT_KEYWORD_SYSTEM_ID;
    }

    public Defaultable<String> getKeywordSystemId() {
        return keywordSystemId;
    }

    public static String getDefaultKeywordSystemName() {
        return DEFAULT_KEYWORD_SYSTEM_NAME;
    }

    public Defaultable<String> getKeywordSystemName() {
        return keywordSystemName;
    }

    public static String getDefaultKeywordFrontendLink() {
        return DEFAULT_KEYWORD_FRONTEND_LINK;
    }

    public Defaultable<String> getKeywordFrontendLink() {
        return keywordFrontendLink;
    }

    /**
     * Cached hash code, where 0 means not yet computed. It takes no part in equality, and the
     * Builder copy constructor does not copy it.
     */
    private int hash;

    @Override
    public int hashCode() {
        // Reads the cache once into a local. If the computed value happens to be 0, it is
        // recomputed on every call. Threads racing here each compute the same value from final
        // fields, and int writes are atomic, so a reader sees either 0 or the finished result.
        int result = hash;
        if(result == 0){
            // 31-based accumulation: starting from 1, each step multiplies by 31 and adds a field
            // hash. With field hashes 2 and 3, the first two steps give 31*1+2 = 33 and 31*33+3 =
            // 1026; int overflow simply wraps.
            final int prime = 31;
            result = 1;
            result = prime * result + smtpClientName.hashCode();
            result = prime * result + messageProfile.hashCode();
            result = prime * result + messageTemplate.hashCode();
            result = prime * result + messageTemplateType.hashCode();
            result = prime * result + subjectTemplate.hashCode();
            result = prime * result + messagePriorityInformational.hashCode();
            result = prime * result + messagePriorityWarning.hashCode();
            result = prime * result + messagePriorityError.hashCode();
            result = prime * result + fromAddress.hashCode();
            result = prime * result + replyToAddress.hashCode();
            result = prime * result + toAddressCollection.hashCode();
            result = prime * result + maxDurationSeconds.hashCode();
            result = prime * result + keywordDateTime.hashCode();
            result = prime * result + keywordSeverity.hashCode();
            result = prime * result + keywordSeverityInfo.hashCode();
            result = prime * result + keywordSeverityError.hashCode();
            result = prime * result + keywordEventId.hashCode();
            result = prime * result + keywordMessageText.hashCode();
            result = prime * result + keywordEventParam1.hashCode();
            result = prime * result + keywordEventParam2.hashCode();
            result = prime * result + keywordEventParam3.hashCode();
            result = prime * result + keywordEventParam4.hashCode();
            result = prime * result + keywordVersion.hashCode();
            result = prime * result + keywordSystemId.hashCode();
            result = prime * result + keywordSystemName.hashCode();
            result = prime * result + keywordSeverityError.hashCode();
            result = prime * result + keywordFrontendLink.hashCode();
            // Stored only after the full sum, so the cache never holds a partial value.
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof EvSmtpOptions)) {
            return false;
        }
        final EvSmtpOptions other = (EvSmtpOptions) obj;
        // If both objects have already cached a hash and the hashes differ, the field-by-field
        // comparison is skipped. A zero on either side means the hash is not yet computed and
        // forces the full comparison.
        if(hash != 0 && other.hash != 0 && hash != other.hash){
            return false;
        }

        if (!smtpClientName.equals(other.smtpClientName)) {
            return false;
        }
        if (!messageProfile.equals(other.messageProfile)) {
            return false;
        }
        if (!messageTemplate.equals(other.messageTemplate)) {
            return false;
        }
        if (!messageTemplateType.equals(other.messageTemplateType)) {
            return false;
        }
        if (!subjectTemplate.equals(other.subjectTemplate)) {
            return false;
        }
        if (!messagePriorityInformational.equals(other.messagePriorityInformational)) {
            return false;
        }
        if (!messagePriorityWarning.equals(other.messagePriorityWarning)) {
            return false;
        }
        if (!messagePriorityError.equals(other.messagePriorityError)) {
            return false;
        }
        if (!fromAddress.equals(other.fromAddress)) {
            return false;
        }
        if (!replyToAddress.equals(other.replyToAddress)) {
            return false;
        }
        if (!toAddressCollection.equals(other.toAddressCollection)) {
            return false;
        }
        if (!maxDurationSeconds.equals(other.maxDurationSeconds)) {
            return false;
        }
        if (!keywordDateTime.equals(other.keywordDateTime)) {
            return false;
        }
        if (!keywordSeverity.equals(other.keywordSeverity)) {
            return false;
        }
        if (!keywordSeverityInfo.equals(other.keywordSeverityInfo)) {
            return false;
        }
        if (!keywordSeverityWarning.equals(other.keywordSeverityWarning)) {
            return false;
        }
        if (!keywordSeverityError.equals(other.keywordSeverityError)) {
            return false;
        }
        if (!keywordEventId.equals(other.keywordEventId)) {
            return false;
        }
        if (!keywordMessageText.equals(other.keywordMessageText)) {
            return false;
        }
        if (!keywordEventParam1.equals(other.keywordEventParam1)) {
            return false;
        }
        if (!keywordEventParam2.equals(other.keywordEventParam2)) {
            return false;
        }
        if (!keywordEventParam3.equals(other.keywordEventParam3)) {
            return false;
        }
        if (!keywordEventParam4.equals(other.keywordEventParam4)) {
            return false;
        }
        if (!keywordVersion.equals(other.keywordVersion)) {
            return false;
        }
        if (!keywordSystemId.equals(other.keywordSystemId)) {
            return false;
        }
        if (!keywordSystemName.equals(other.keywordSystemName)) {
            return false;
        }
        if (!keywordFrontendLink.equals(other.keywordFrontendLink)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text is the Store written with neither defaults nor private data, so reply-to and
        // recipient addresses never appear in it.
        return store(false, false).toString();
    }

    /**
     * Mutable, unsynchronised collector for the settings. Setters that take a wrapper or a
     * required object check it for null, and every setter returns this for chaining.
     */
    public static final class Builder {

        public static Builder newInstance(){
            return new Builder();
        }

        /**
         * Builder starting from the source's values; a null source is rejected by the private
         * constructor.
         */
        public static Builder copyOf(final EvSmtpOptions source) {
            return new Builder(source);
        }

        /**
         * Fills a new builder from a Store using the same keys store() writes. Each setting is
         * read on its own: when the lookup or its parse returns an empty Optional, the builder
         * keeps its default for that setting. A store written with includeDefaults false therefore
         * restores its unset fields to the same defaults. Values found go through the plain
         * setters, which wrap them in Optional.of or Defaultable.of.
         */
        public static Builder restore(final Store store){
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();

            final Optional<CsObjectRecordName> smtpClientName = CsObjectRecordName.fromString(store.getValue(Values.SMTP_CLIENT_NAME.getAddress()));
            if(smtpClientName.isPresent()){
                builder.setSmtpClientName(smtpClientName.get());
            }

            // When no profile is parsed the builder keeps HTML. Because the profile selects the
            // default body, an unset template then resolves to the HTML body.
            final Optional<SmtpMessageProfile> messageProfile = SmtpMessageProfile.fromString(store.getValue(Values.MESSAGE_PROFILE.getAddress()));
            if(messageProfile.isPresent()) {
                builder.setMessageProfile(messageProfile.get());
            }

            // Nested stores are read with getStore and rebuilt by each type's restore. A present
            // template becomes an explicit value even when it equals a profile default, as happens
            // after store(true, ...).
            final Optional<Store> messageTemplate = store.getStore(Stores.MESSAGE_TEMPLATE.getAddress());
            if(messageTemplate.isPresent()) {
                builder.setMessageTemplate(StringList.restore(messageTemplate.get()));
            }

            final Optional<SmtpMessageTemplateType> templateType = SmtpMessageTemplateType.fromString(store.getValue(Values.MESSAGE_TEMPLATE_TYPE.getAddress()));
            if(templateType.isPresent()) {
                builder.setMessageTemplateType(templateType.get());
            }

            final Optional<String> subject = store.getValue(Values.SUBJECT_TEMPLATE.getAddress());
            if(subject.isPresent()){
                builder.setSubjectTemplate(subject.get());
            }

            final Optional<SmtpPriorityType> prioInformational = SmtpPriorityType.fromString(store.getValue(Values.MESSAGE_PRIORITY_INFORMATIONAL.getAddress()));
            if(prioInformational.isPresent()) {
                builder.setMessagePriorityInformational(prioInformational.get());
            }

            final Optional<SmtpPriorityType> prioWarning = SmtpPriorityType.fromString(store.getValue(Values.MESSAGE_PRIORITY_WARNING.getAddress()));
            if(prioWarning.isPresent()) {
                builder.setMessagePriorityWarning(prioWarning.get());
            }

            final Optional<SmtpPriorityType> prioError = SmtpPriorityType.fromString(store.getValue(Values.MESSAGE_PRIORITY_ERROR.getAddress()));
            if(prioError.isPresent()) {
                builder.setMessagePriorityError(prioError.get());
            }

            // Without a stored sender entry the builder keeps
            // SmtpAddressOptions.getDefaultInstance().
            final Optional<Store> fromAddress = store.getStore(Stores.FROM_ADDRESS.getAddress());
            if(fromAddress.isPresent()) {
                builder.setFromAddress(SmtpAddressOptions.restore(fromAddress.get()));
            }

            // Reply-to and recipients exist only in stores written with includePrivateData;
            // otherwise they keep their empty builder values.
            final Optional<Store> replyToAddress = store.getStore(Stores.REPLY_TO_ADDRESS.getAddress());
            if(replyToAddress.isPresent()) {
                builder.setReplyToAddress(SmtpAddressOptions.restore(replyToAddress.get()));
            }

            final Optional<Store> toAddressCollection = store.getStore(Stores.TO_ADDRESS_COLLECTION.getAddress());
            if(toAddressCollection.isPresent()) {
                builder.setToAddressCollection(SmtpAddressList.restore(toAddressCollection.get()));
            }

            // Read as an int to match setValueInt in store(); only a present result of
            // Increment.fromInt replaces the default.
            final Optional<Increment> maxDuration = Increment.fromInt(store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress()));
            if(maxDuration.isPresent()) {
                builder.setMaxDurationSeconds(maxDuration.get());
            }

            // Keyword strings are taken as stored, with no parsing.
            final Optional<String> keywordDateTime = store.getValue(Values.KEYWORD_DATETIME.getAddress());
            if(keywordDateTime.isPresent()) {
                builder.setKeywordDateTime(keywordDateTime.get());
            }

            final Optional<String> keywordSeverity = store.getValue(Values.KEYWORD_SEVERITY.getAddress());
            if(keywordSeverity.isPresent()) {
                builder.setKeywordSeverity(keywordSeverity.get());
            }

            final Optional<String> keywordSeverityInfo = store.getValue(Values.KEYWORD_SEVERITY_INFO.getAddress());
            if(keywordSeverityInfo.isPresent()) {
                builder.setKeywordSeverityInfo(keywordSeverityInfo.get());
            }

            final Optional<String> keywordSeverityWarning = store.getValue(Values.KEYWORD_SEVERITY_WARNING.getAddress());
            if(keywordSeverityWarning.isPresent()) {
                builder.setKeywordSeverityWarning(keywordSeverityWarning.get());
            }

            final Optional<String> keywordSeverityError = store.getValue(Values.KEYWORD_SEVERITY_ERROR.getAddress());
            if(keywordSeverityError.isPresent()) {
                builder.setKeywordSeverityError(keywordSeverityError.get());
            }

            final Optional<String> keywordEventId = store.getValue(Values.KEYWORD_EVENT_ID.getAddress());
            if(keywordEventId.isPresent()) {
                builder.setKeywordEventId(keywordEventId.get());
            }

            final Optional<String> keywordMessageText = store.getValue(Values.KEYWORD_MESSAGE_TEXT.getAddress());
            if(keywordMessageText.isPresent()) {
                builder.setKeywordMessageText(keywordMessageText.get());
            }

            final Optional<String> keywordEventParam1 = store.getValue(Values.KEYWORD_EVENT_PARAM_1.getAddress());
            if(keywordEventParam1.isPresent()) {
                builder.setKeywordEventParam1(keywordEventParam1.get());
            }

            final Optional<String> keywordEventParam2 = store.getValue(Values.KEYWORD_EVENT_PARAM_2.getAddress());
            if(keywordEventParam2.isPresent()) {
                builder.setKeywordEventParam2(keywordEventParam2.get());
            }

            final Optional<String> keywordEventParam3 = store.getValue(Values.KEYWORD_EVENT_PARAM_3.getAddress());
            if(keywordEventParam3.isPresent()) {
                builder.setKeywordEventParam3(keywordEventParam3.get());
            }

            final Optional<String> keywordEventParam4 = store.getValue(Values.KEYWORD_EVENT_PARAM_4.getAddress());
            if(keywordEventParam4.isPresent()) {
                builder.setKeywordEventParam4(keywordEventParam4.get());
            }

            final Optional<String> keywordVersion = store.getValue(Values.KEYWORD_VERSION.getAddress());
            if(keywordVersion.isPresent()) {
                builder.setKeywordVersion(keywordVersion.get());
            }

            final Optional<String> keywordSystemId = store.getValue(Values.KEYWORD_SYSTEM_ID.getAddress());
            if(keywordSystemId.isPresent()) {
                builder.setKeywordSystemId(keywordSystemId.get());
            }

            final Optional<String> keywordSystemName = store.getValue(Values.KEYWORD_SYSTEM_NAME.getAddress());
            if(keywordSystemName.isPresent()) {
                builder.setKeywordSystemName(keywordSystemName.get());
            }

            // Read under KEYWORD_FRONTENT_LINK, matching the key store() uses.
            final Optional<String> keywordFrontendLink = store.getValue(Values.KEYWORD_FRONTENT_LINK.getAddress());
            if(keywordFrontendLink.isPresent()) {
                builder.setKeywordFrontendLink(keywordFrontendLink.get());
            }

            // Returned unbuilt so callers can adjust values before build().
            return builder;
        }

        /**
         * These starting values define the defaults: HTML profile, no client name or reply-to,
         * default sender options, empty recipients and every Defaultable unset.
         */
        private Optional<CsObjectRecordName> smtpClientName = Optional.empty();
        private SmtpMessageProfile messageProfile = DEFAULT_MESSAGE_PROFILE;
        private Defaultable<StringList> messageTemplate = Defaultable.getDefault();
        private Defaultable<SmtpMessageTemplateType> messageTemplateType = Defaultable.getDefault();
        private Defaultable<String> subjectTemplate = Defaultable.getDefault();

        private Defaultable<SmtpPriorityType> messagePriorityInformational = Defaultable.getDefault();
        private Defaultable<SmtpPriorityType> messagePriorityWarning = Defaultable.getDefault();
        private Defaultable<SmtpPriorityType> messagePriorityError = Defaultable.getDefault();

        private SmtpAddressOptions fromAddress = SmtpAddressOptions.getDefaultInstance();
        private Optional<SmtpAddressOptions> replyToAddress = Optional.empty();
        private SmtpAddressList toAddressCollection = SmtpAddressList.getEmptyInstance();

        private Defaultable<Increment> maxDurationSeconds = Defaultable.getDefault();

        private Defaultable<String> keywordDateTime = Defaultable.getDefault();
        private Defaultable<String> keywordSeverity = Defaultable.getDefault();
        private Defaultable<String> keywordSeverityInfo = Defaultable.getDefault();
        private Defaultable<String> keywordSeverityWarning = Defaultable.getDefault();
        private Defaultable<String> keywordSeverityError = Defaultable.getDefault();
        private Defaultable<String> keywordEventId = Defaultable.getDefault();
        private Defaultable<String> keywordMessageText = Defaultable.getDefault();
        private Defaultable<String> keywordEventParam1 = Defaultable.getDefault();
        private Defaultable<String> keywordEventParam2 = Defaultable.getDefault();
        private Defaultable<String> keywordEventParam3 = Defaultable.getDefault();
        private Defaultable<String> keywordEventParam4 = Defaultable.getDefault();
        private Defaultable<String> keywordVersion = Defaultable.getDefault();
        private Defaultable<String> keywordSystemId = Defaultable.getDefault();
        private Defaultable<String> keywordSystemName = Defaultable.getDefault();
        private Defaultable<String> keywordFrontendLink = Defaultable.getDefault();

        /**
         * Reached only through newInstance() and restore().
         */
        private Builder(){
        }

        /**
         * Shares the source's references. Sharing is enough because the source's fields are final
         * and this builder's setters replace references rather than changing the objects held.
         */
        private Builder(final EvSmtpOptions source) {
            Arguments.checkNotNull(source, "source");

            this.smtpClientName = source.smtpClientName;
            this.messageProfile = source.messageProfile;
            this.messageTemplate = source.messageTemplate;
            this.messageTemplateType = source.messageTemplateType;
            this.subjectTemplate = source.subjectTemplate;

            this.messagePriorityInformational = source.messagePriorityInformational;
            this.messagePriorityWarning = source.messagePriorityWarning;
            this.messagePriorityError = source.messagePriorityError;

            this.fromAddress = source.fromAddress;
            this.replyToAddress = source.replyToAddress;
            this.toAddressCollection = source.toAddressCollection;

            this.maxDurationSeconds = source.maxDurationSeconds;

            this.keywordDateTime = source.keywordDateTime;
            this.keywordSeverity = source.keywordSeverity;
            this.keywordSeverityInfo = source.keywordSeverityInfo;
            this.keywordSeverityWarning = source.keywordSeverityWarning;
            this.keywordSeverityError = source.keywordSeverityError;
            this.keywordEventId = source.keywordEventId;
            this.keywordMessageText = source.keywordMessageText;
            this.keywordEventParam1 = source.keywordEventParam1;
            this.keywordEventParam2 = source.keywordEventParam2;
            this.keywordEventParam3 = source.keywordEventParam3;
            this.keywordEventParam4 = source.keywordEventParam4;
            this.keywordVersion = source.keywordVersion;
            this.keywordSystemId = source.keywordSystemId;
            this.keywordSystemName = source.keywordSystemName;
            this.keywordFrontendLink = source.keywordFrontendLink;
        }

        /**
         * Each call creates a new instance from the current values, so the builder can keep being
         * changed and built again.
         */
        public EvSmtpOptions build() {
            return new EvSmtpOptions(this);
        }

        /**
         * Builds a temporary instance just to serialise it, with the same flags as the instance
         * method.
         */
        public Store store(final boolean includeDefaults, final boolean includePrivateData){
            return build().store(includeDefaults, includePrivateData);
        }

        public Optional<CsObjectRecordName> getSmtpClientName(){
            return smtpClientName;
        }

        /**
         * Accepts Optional.empty() to clear the name; a null Optional is rejected.
         */
        public Builder setSmtpClientName(final Optional<CsObjectRecordName> smtpClientName){
            Arguments.checkNotNull(smtpClientName, "smtpClientName");

            this.smtpClientName = smtpClientName;
            return this;
        }

        /**
         * Wraps with Optional.of, so this overload always sets a name.
         */
        public Builder setSmtpClientName(final CsObjectRecordName smtpClientName){
            return setSmtpClientName(Optional.of(smtpClientName));
        }

        public SmtpMessageProfile getMessageProfile(){
            return messageProfile;
        }

        /**
         * Rejects null. Changing the profile also changes which default body store() writes while
         * messageTemplate is unset.
         */
        public Builder setMessageProfile(final SmtpMessageProfile messageProfile){
            Arguments.checkNotNull(messageProfile, "messageProfile");

            this.messageProfile = messageProfile;
            return this;
        }

        public Defaultable<StringList> getMessageTemplate(){
            return messageTemplate;
        }

        /**
         * Passing Defaultable.getDefault() returns the template to the profile-dependent default.
         */
        public Builder setMessageTemplate(final Defaultable<StringList> messageTemplate){
            Arguments.checkNotNull(messageTemplate, "messageTemplate");

            this.messageTemplate = messageTemplate;
            return this;
        }

        /**
         * Wraps with Defaultable.of, making the template explicit, so store() writes it even with
         * includeDefaults false.
         */
        public Builder setMessageTemplate(final StringList messageTemplate){
            return setMessageTemplate(Defaultable.of(messageTemplate));
        }

        public Defaultable<SmtpMessageTemplateType> getMessageTemplateType(){
            return messageTemplateType;
        }

        /**
         * Same pair of overloads as for the template, repeated for the subject, the priorities,
         * the duration and every keyword. The Defaultable form checks for null and can reset to
         * default; the plain form sets an explicit value.
         */
        public Builder setMessageTemplateType(final Defaultable<SmtpMessageTemplateType> messageTemplateType){
            Arguments.checkNotNull(messageTemplateType, "messageTemplateType");

            this.messageTemplateType = messageTemplateType;
            return this;
        }

        public Builder setMessageTemplateType(final SmtpMessageTemplateType messageTemplateType){
            return setMessageTemplateType(Defaultable.of(messageTemplateType));
        }

        public Defaultable<String> getSubjectTemplate() {
            return subjectTemplate;
        }

        public Builder setSubjectTemplate(final Defaultable<String> subjectTemplate){
            Arguments.checkNotNull(subjectTemplate, "subjectTemplate");

            this.subjectTemplate = subjectTemplate;
            return this;
        }

        public Builder setSubjectTemplate(final String subjectTemplate){
            return setSubjectTemplate(Defaultable.of(subjectTemplate));
        }

        public Defaultable<SmtpPriorityType> getMessagePriorityInformational() {
            return messagePriorityInformational;
        }

        /**
         * Each severity has its own priority setter; setting one leaves the other two as they
         * were.
         */
        public Builder setMessagePriorityInformational(final Defaultable<SmtpPriorityType> messagePriorityInformational){
            Arguments.checkNotNull(messagePriorityInformational, "messagePriorityInformational");

            this.messagePriorityInformational = messagePriorityInformational;
            return this;
        }

        public Builder setMessagePriorityInformational(final SmtpPriorityType messagePriorityInformational){
            return setMessagePriorityInformational(Defaultable.of(messagePriorityInformational));
        }

        public Defaultable<SmtpPriorityType> getMessagePriorityWarning() { return messagePriorityWarning; }

        public Builder setMessagePriorityWarning(final Defaultable<SmtpPriorityType> messagePriorityWarning) {
            Arguments.checkNotNull(messagePriorityWarning, "messagePriorityWarning");

            this.messagePriorityWarning = messagePriorityWarning;
            return this;
        }

        public Builder setMessagePriorityWarning(final SmtpPriorityType messagePriorityWarning){
            return setMessagePriorityWarning(Defaultable.of(messagePriorityWarning));
        }

        public Defaultable<SmtpPriorityType> getMessagePriorityError() { return messagePriorityError; }

        public Builder setMessagePriorityError(final Defaultable<SmtpPriorityType> messagePriorityError) {
            Arguments.checkNotNull(messagePriorityError, "messagePriorityError");

            this.messagePriorityError = messagePriorityError;
            return this;
        }

        public Builder setMessagePriorityError(final SmtpPriorityType messagePriorityError){
            return setMessagePriorityError(Defaultable.of(messagePriorityError));
        }

        public SmtpAddressOptions getFromAddress() {
            return fromAddress;
        }

        /**
         * The sender has no default-or-explicit distinction; whatever is set here is always
         * written by store().
         */
        public Builder setFromAddress(final SmtpAddressOptions fromAddress) {
            Arguments.checkNotNull(fromAddress, "fromAddress");

            this.fromAddress = fromAddress;
            return this;
        }

        public Optional<SmtpAddressOptions> getReplyToAddress(){
            return replyToAddress;
        }

        /**
         * Optional.empty() removes a reply-to address.
         */
        public Builder setReplyToAddress(final Optional<SmtpAddressOptions> replyToAddress){
            Arguments.checkNotNull(replyToAddress, "replyToAddress");

            this.replyToAddress = replyToAddress;
            return this;
        }

        public Builder setReplyToAddress(final SmtpAddressOptions replyToAddress){
            return setReplyToAddress(Optional.of(replyToAddress));
        }

        public SmtpAddressList getToAddressCollection(){
            return toAddressCollection;
        }

        /**
         * Replaces the whole recipient list; passing SmtpAddressList.getEmptyInstance() clears it.
         */
        public Builder setToAddressCollection(final SmtpAddressList toAddressCollection){
            Arguments.checkNotNull(toAddressCollection, "toAddressCollection");

            this.toAddressCollection = toAddressCollection;
            return this;
        }

        public Defaultable<Increment> getMaxDurationSeconds() { return maxDurationSeconds; }

        /**
         * Resetting to Defaultable.getDefault() means store() writes 10 only when includeDefaults
         * is true.
         */
        public Builder setMaxDurationSeconds(final Defaultable<Increment> maxDurationSeconds){
            Arguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");

            this.maxDurationSeconds = maxDurationSeconds;
            return this;
        }

        public Builder setMaxDurationSeconds(final Increment maxDurationSeconds){
            return setMaxDurationSeconds(Defaultable.of(maxDurationSeconds));
        }

        public Defaultable<String> getKeywordDateTime() {
            return keywordDateTime;
        }

        public Builder setKeywordDateTime(final Defaultable<String> keywordDateTime){
            Arguments.checkNotNull(keywordDateTime, "keywordDateTime");

            this.keywordDateTime = keywordDateTime;
            return this;
        }

        public Builder setKeywordDateTime(final String keywordDateTime) {
            return setKeywordDateTime(Defaultable.of(keywordDateTime));
        }

        public Defaultable<String> getKeywordSeverity() { return keywordSeverity; }

        public Builder setKeywordSeverity(final Defaultable<String> keywordSeverity){
            Arguments.checkNotNull(keywordSeverity, "keywordSeverity");

            this.keywordSeverity = keywordSeverity;
            return this;
        }

        public Builder setKeywordSeverity(final String keywordSeverity){
            return setKeywordSeverity(Defaultable.of(keywordSeverity));
        }

        public Defaultable<String> getKeywordSeverityInfo() { return keywordSeverityInfo; }

        public Builder setKeywordSeverityInfo(final Defaultable<String> keywordSeverityInfo){
            Arguments.checkNotNull(keywordSeverityInfo, "keywordSeverityInfo");

            this.keywordSeverityInfo = keywordSeverityInfo;
            return this;
        }

        public Builder setKeywordSeverityInfo(final String keywordSeverityInfo){
            return setKeywordSeverityInfo(Defaultable.of(keywordSeverityInfo));
        }

        public Defaultable<String> getKeywordSeverityWarning() {
            return keywordSeverityWarning;
        }

        public Builder setKeywordSeverityWarning(final Defaultable<String> keywordSeverityWarning){
            Arguments.checkNotNull(keywordSeverityWarning, "keywordSeverityWarning");

            this.keywordSeverityWarning = keywordSeverityWarning;
            return this;
        }

        public Builder setKeywordSeverityWarning(final String keywordSeverityWarning){
            return setKeywordSeverityWarning(Defaultable.of(keywordSeverityWarning));
        }

        public Defaultable<String> getKeywordSeverityError() { return keywordSeverityError; }

        public Builder setKeywordSeverityError(final Defaultable<String> keywordSeverityError){
            Arguments.checkNotNull(keywordSeverityError, "keywordSeverityError");

            this.keywordSeverityError = keywordSeverityError;
            return this;
        }

        public Builder setKeywordSeverityError(final String keywordSeverityError){
            return setKeywordSeverityError(Defaultable.of(keywordSeverityError));
        }

        public Defaultable<String> getKeywordEventId() {
            return keywordEventId;
        }

        public Builder setKeywordEventId(final Defaultable<String> keywordEventId){
            Arguments.checkNotNull(keywordEventId, "keywordEventId");

            this.keywordEventId = keywordEventId;
            return this;
        }

        public Builder setKeywordEventId(final String keywordEventId){
            return setKeywordEventId(Defaultable.of(keywordEventId));
        }

        public Defaultable<String> getKeywordMessageText() { return keywordMessageText; }

        public Builder setKeywordMessageText(final Defaultable<String> keywordMessageText){
            Arguments.checkNotNull(keywordMessageText, "keywordMessageText");

            this.keywordMessageText = keywordMessageText;
            return this;
        }

        public Builder setKeywordMessageText(final String keywordMessageText){
            return setKeywordMessageText(Defaultable.of(keywordMessageText));
        }

        public Defaultable<String> getKeywordEventParam1() {
            return keywordEventParam1;
        }

        public Builder setKeywordEventParam1(final Defaultable<String> keywordEventParam1){
            Arguments.checkNotNull(keywordEventParam1, "keywordEventParam1");

            this.keywordEventParam1 = keywordEventParam1;
            return this;
        }

        public Builder setKeywordEventParam1(final String keywordEventParam1){
            return setKeywordEventParam1(Defaultable.of(keywordEventParam1));
        }

        public Defaultable<String> getKeywordEventParam2() {  return keywordEventParam2; }

        public Builder setKeywordEventParam2(final Defaultable<String> keywordEventParam2){
            Arguments.checkNotNull(keywordEventParam2, "keywordEventParam2");

            this.keywordEventParam2 = keywordEventParam2;
            return this;
        }

        public Builder setKeywordEventParam2(final String keywordEventParam2){
            return setKeywordEventParam2(Defaultable.of(keywordEventParam2));
        }

        public Defaultable<String> getKeywordEventParam3() {
            return keywordEventParam3;
        }

        public Builder setKeywordEventParam3(final Defaultable<String> keywordEventParam3){
            Arguments.checkNotNull(keywordEventParam3, "keywordEventParam3");

            this.keywordEventParam3 = keywordEventParam3;
            return this;
        }

        public Builder setKeywordEventParam3(final String keywordEventParam3){
            return setKeywordEventParam3(Defaultable.of(keywordEventParam3));
        }

        public Defaultable<String> getKeywordEventParam4() {
            return keywordEventParam4;
        }

        public Builder setKeywordEventParam4(final Defaultable<String> keywordEventParam4){
            Arguments.checkNotNull(keywordEventParam4, "keywordEventParam4");

            this.keywordEventParam4 = keywordEventParam4;
            return this;
        }

        public Builder setKeywordEventParam4(final String keywordEventParam4){
            return setKeywordEventParam4(Defaultable.of(keywordEventParam4));
        }

        public Defaultable<String> getKeywordVersion() {
            return keywordVersion;
        }

        public Builder setKeywordVersion(final Defaultable<String> keywordVersion){
            Arguments.checkNotNull(keywordVersion, "keywordVersion");

            this.keywordVersion = keywordVersion;
            return this;
        }

        public Builder setKeywordVersion(final String keywordVersion){
            return setKeywordVersion(Defaultable.of(keywordVersion));
        }

        public Defaultable<String> getKeywordSystemId() { return keywordSystemId; }

        public Builder setKeywordSystemId(final Defaultable<String> keywordSystemId){
            Arguments.checkNotNull(keywordSystemId, "keywordSystemId");

            this.keywordSystemId = keywordSystemId;
            return this;
        }

        public Builder setKeywordSystemId(final String keywordSystemId){
            return setKeywordSystemId(Defaultable.of(keywordSystemId));
        }

        public Defaultable<String> getKeywordSystemName() {
            return keywordSystemName;
        }

        public Builder setKeywordSystemName(final Defaultable<String> keywordSystemName){
            Arguments.checkNotNull(keywordSystemName, "keywordSystemName");

            this.keywordSystemName = keywordSystemName;
            return this;
        }

        public Builder setKeywordSystemName(final String keywordSystemName){
            return setKeywordSystemName(Defaultable.of(keywordSystemName));
        }

        public Defaultable<String> getKeywordFrontendLink() { return keywordFrontendLink; }

        public Builder setKeywordFrontendLink(final Defaultable<String> keywordFrontendLink){
            Arguments.checkNotNull(keywordFrontendLink, "keywordFrontendLink");

            this.keywordFrontendLink = keywordFrontendLink;
            return this;
        }

        /**
         * Frontend link keyword, persisted under the KEYWORD_FRONTENT_LINK key.
         */
        public Builder setKeywordFrontendLink(final String keywordFrontendLink){
            return setKeywordFrontendLink(Defaultable.of(keywordFrontendLink));
        }

        /**
         * Delegates to a freshly built instance, so each call computes the full hash again,
         * consistent with equals, which also compares built instances.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        /**
         * Two builders are equal when the options they currently build are equal. A builder is
         * never equal to an EvSmtpOptions instance, because of the instanceof check.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Builder)) {
                return false;
            }

            final Builder other = (Builder)obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            // Same text as the built instance, with defaults and private data left out.
            return build().toString();
        }
    }
}
