package de.galberex.xzwo.an_siprt;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.sipbn.SipbnAddress;
import de.galberex.xzwo.sipdi.SipdiClientAuthPolicy;
import de.galberex.xzwo.siprt.plain.SiprtPlainOptions;
import de.galberex.xzwo.sipsn.SipsnIri;
import de.galberex.xzwo.sipua.registration.SipuaRegistrationOptions;

/**
 * An implementation of the configuration options for the SIP server roles.
 */
public final class AnSiprtOptions {

    /**
     * The shared default holds all Optionals empty, all booleans false and an empty unknown
     * options store. The class is immutable, so one instance can be handed out.
     */
    private static final AnSiprtOptions DEFAULT_INSTANCE = new AnSiprtOptions(Builder.newInstance());

    public static AnSiprtOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * This is shorthand for Builder.restore(store).build(), and takes the same rules for unknown
     * and unreadable keys.
     */
    public static AnSiprtOptions restore(Store store) {
        return Builder.restore(store).build();
    }

    private final Optional<CsObjectRecordName> csConditionName;
    private final Optional<CsObjectRecordName> telsipStackName;
    private final Optional<SipdiClientAuthPolicy> authPolicy;
    private final Optional<SipbnAddress> assertedAddress;
    private final boolean proxy;
    private final Optional<SipsnIri> proxyIri;
    private final boolean proxyFlow;
    private final boolean proxyOmitInitialRouteSet;
    private final boolean proxyOptions;
    private final boolean proxyOptionsFlowAddress;
    private final boolean proxyOptionsNextHop;
    private final Optional<SiprtPlainOptions> proxyTemplateOptions;
    private final boolean registration;
    private final Optional<SipsnIri> registrationDomainIri;
    private final Optional<SipsnIri> registrationAorIri;
    private final Optional<SipuaRegistrationOptions> registrationTemplateOptions;
    private final Store unknownOptions;
    private int hash;

    /**
     * Fields are taken over by reference. Optionals and the Store are kept as handed in, and the
     * builder's setters already rejected null for them.
     */
    private AnSiprtOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");

        csConditionName = builder.csConditionName;
        telsipStackName = builder.telsipStackName;
        authPolicy = builder.authPolicy;
        assertedAddress = builder.assertedAddress;
        proxy = builder.proxy;
        proxyIri = builder.proxyIri;
        proxyFlow = builder.proxyFlow;
        proxyOmitInitialRouteSet = builder.proxyOmitInitialRouteSet;
        proxyOptions = builder.proxyOptions;
        proxyOptionsFlowAddress = builder.proxyOptionsFlowAddress;
        proxyOptionsNextHop = builder.proxyOptionsNextHop;
        proxyTemplateOptions = builder.proxyTemplateOptions;
        registration = builder.registration;
        registrationDomainIri = builder.registrationDomainIri;
        registrationAorIri = builder.registrationAorIri;
        registrationTemplateOptions = builder.registrationTemplateOptions;
        unknownOptions = builder.unknownOptions;
    }

    /**
     * Get the name of the {@link CsCondition} rule which the <i>SIP Server Roles</i> will be
     * associated with.
     */
    public Optional<CsObjectRecordName> getCsConditionName() {
        return csConditionName;
    }

    /**
     * Get the name of the <i>telsip</i> stack the <i>SIP Server Roles</i> will be associated with.
     *
     * @see #getAssertedAddress()
     */
    public Optional<CsObjectRecordName> getTelsipStackName() {
        return telsipStackName;
    }

    /**
     * Get the authentication policy attribute of the SIP-DI client module (SIP-DI Client Tasks) the
     * <i>SIP Server Roles</i> should use to configure their SIP-DI client module's authentication
     * policy.
     */
    public Optional<SipdiClientAuthPolicy> getAuthPolicy() {
        return authPolicy;
    }

    /**
     * Get the (sip) URI of the SIP address that the <i>SIP Server Roles</i> will assert.
     *
     * @see #getTelsipStackName()
     */
    public Optional<SipbnAddress> getAssertedAddress() {
        return assertedAddress;
    }

    /**
     * Get whether the <i>SIP Server Roles</i> should provide a <i>SIP Proxy</i>'s features.
     */
    public boolean isProxy() {
        return proxy;
    }

    /**
     * Get the SIPSN IRI of the <i>SIP Proxy</i> using the <i>SIP Server Roles</i>.
     */
    public Optional<SipsnIri> getProxyIri() {
        return proxyIri;
    }

    /**
     * Get whether the <i>SIP Server Roles</i> should use <i>Flow binding</i>.
     */
    public boolean isProxyFlow() {
        return proxyFlow;
    }

    /**
     * Get whether the <i>SIP Server Roles</i> should omit adding a <i>Route</i> header field
     * pointing to themselves to a received request (i.e. should not add a <i>SIP Proxy</i> ID to
     * the <i>Route</i> header field).
     */
    public boolean isProxyOmitInitialRouteSet() {
        return proxyOmitInitialRouteSet;
    }

    /**
     * Get whether the <i>SIP Server Roles</i> should answer a received OPTIONS request directly.
     */
    public boolean isProxyOptions() {
        return proxyOptions;
    }

    /**
     * Get whether the <i>SIP Server Roles</i> should omit adding their own address as a <i>Flow
     * binding</i> to a received OPTIONS request.
     */
    public boolean isProxyOptionsFlowAddress() {
        return proxyOptionsFlowAddress;
    }

    /**
     * Get whether the <i>SIP Server Roles</i> should answer a received OPTIONS request directly in
     * case the request would be routed to the same next hop as the OPTIONS itself.
     */
    public boolean isProxyOptionsNextHop() {
        return proxyOptionsNextHop;
    }

    /**
     * Get the <i>SIP Proxy</i> template options for this <i>SIP Server Roles</i> configuration.
     */
    public Optional<SiprtPlainOptions> getProxyTemplateOptions() {
        return proxyTemplateOptions;
    }

    /**
     * Get whether the <i>SIP Server Roles</i> should provide a <i>SIP Registrar</i>'s features.
     */
    public boolean isRegistration() {
        return registration;
    }

    /**
     * Get the SIPSN IRI of the domain using the <i>SIP Registrar</i> using the <i>SIP Server
     * Roles</i>.
     */
    public Optional<SipsnIri> getRegistrationDomainIri() {
        return registrationDomainIri;
    }

    /**
     * Get the SIPSN IRI of the address-of-record (AoR) using the <i>SIP Registrar</i> using the
     * <i>SIP Server Roles</i>.
     */
    public Optional<SipsnIri> getRegistrationAorIri() {
        return registrationAorIri;
    }

    /**
     * Get the <i>SIP Registrar</i> template options for this <i>SIP Server Roles</i> configuration.
     *
     * @see #getRegistrationDomainIri()
     * @see #getRegistrationAorIri()
     */
    public Optional<SipuaRegistrationOptions> getRegistrationTemplateOptions() {
        return registrationTemplateOptions;
    }

    public Store getUnknownOptions() {
        return unknownOptions;
    }

    /**
     * Writes every set field under its address from Values or Stores. Feeding the result to
     * restore gives back equal options, apart from nested content that its own restore drops.
     */
    public Store store(StoreOptions storeOptions) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        if (csConditionName.isPresent()) {
            storeBuilder.setValue(Values.CS_CONDITION_NAME.getAddress(),
                csConditionName.get());
        }

        if (telsipStackName.isPresent()) {
            storeBuilder.setValue(Values.TELSIP_STACK_NAME.getAddress(),
                telsipStackName.get());
        }

        if (authPolicy.isPresent()) {
            storeBuilder.setStore(Stores.AUTH_POLICY.getAddress(),
                authPolicy.get().store(storeOptions));
        }

        if (assertedAddress.isPresent()) {
            storeBuilder.setStore(Stores.ASSERTED_ADDRESS.getAddress(),
                assertedAddress.get().store());
        }

        // Booleans are always written, even when false. Optional fields are written only when
        // present, so an empty Optional leaves no key at all.
        storeBuilder.setValueBool(Values.PROXY.getAddress(),
            proxy);

        if (proxyIri.isPresent()) {
            storeBuilder.setValue(Values.PROXY_IRI.getAddress(),
                proxyIri.get());
        }

        storeBuilder.setValueBool(Values.PROXY_FLOW.getAddress(),
            proxyFlow);

        storeBuilder.setValueBool(Values.PROXY_OMIT_INITIAL_ROUTE_SET.getAddress(),
            proxyOmitInitialRouteSet);

        storeBuilder.setValueBool(Values.PROXY_OPTIONS.getAddress(),
            proxyOptions);

        storeBuilder.setValueBool(Values.PROXY_OPTIONS_FLOW_ADDRESS.getAddress(),
            proxyOptionsFlowAddress);

        storeBuilder.setValueBool(Values.PROXY_OPTIONS_NEXT_HOP.getAddress(),
            proxyOptionsNextHop);

        if (proxyTemplateOptions.isPresent()) {
            storeBuilder.setStore(Stores.PROXY_TEMPLATE_OPTIONS.getAddress(),
                proxyTemplateOptions.get().store(storeOptions));
        }

        storeBuilder.setValueBool(Values.REGISTRATION.getAddress(),
            registration);

        if (registrationDomainIri.isPresent()) {
            storeBuilder.setValue(Values.REGISTRATION_DOMAIN_IRI.getAddress(),
                registrationDomainIri.get());
        }

        if (registrationAorIri.isPresent()) {
            storeBuilder.setValue(Values.REGISTRATION_AOR_IRI.getAddress(),
                registrationAorIri.get());
        }

        if (registrationTemplateOptions.isPresent()) {
            storeBuilder.setStore(Stores.REGISTRATION_TEMPLATE_OPTIONS.getAddress(),
                registrationTemplateOptions.get().store(storeOptions));
        }

        // The unknown options are merged last, after all known fields have been written. Restore
        // removed every known address from them, so in the normal round trip they only add keys
        // that are not otherwise written.
        storeBuilder.merge(unknownOptions, true);

        return storeBuilder.build();
    }

    /**
     * The returned builder starts with every value of this object, including the unknown options.
     * Changing it does not affect this object.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * The hash is computed lazily and cached in a non-final field. The value 0 means "not computed
     * yet". An object whose real hash is 0 recomputes it on every call, which gives the same
     * result because all fields are final.
     */
    @Override
    public int hashCode() {
        // The field is read into a local once, so a concurrent write from another thread between
        // the check and the return cannot change the value returned. Every thread computes the
        // same number.
        int result = hash;

        if (result == 0) {
            final int prime = 31;

            result = 1;
            result = prime * result
                + csConditionName.hashCode();
            result = prime * result
                + telsipStackName.hashCode();
            result = prime * result
                + authPolicy.hashCode();
            result = prime * result
                + assertedAddress.hashCode();
            result = prime * result
                + Booleans.hashCode(proxy);
            result = prime * result
                + proxyIri.hashCode();
            result = prime * result
                + Booleans.hashCode(proxyFlow);
            result = prime * result
                + Booleans.hashCode(proxyOmitInitialRouteSet);
            result = prime * result
                + Booleans.hashCode(proxyOptions);
            result = prime * result
                + Booleans.hashCode(proxyOptionsFlowAddress);
            result = prime * result
                + Booleans.hashCode(proxyOptionsNextHop);
            result = prime * result
                + proxyTemplateOptions.hashCode();
            result = prime * result
                + Booleans.hashCode(registration);
            result = prime * result
                + registrationDomainIri.hashCode();
            result = prime * result
                + registrationAorIri.hashCode();
            result = prime * result
                + registrationTemplateOptions.hashCode();
            // Unknown options take part in the hash and in equality. Two options with the same
            // known fields but different leftover keys are therefore not equal.
            result = prime * result
                + unknownOptions.hashCode();

            hash = result;
        }

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof AnSiprtOptions)) {
            return false;
        }

        AnSiprtOptions other = (AnSiprtOptions) obj;

        // This shortcut applies only when both hashes are already cached and differ. Equal objects
        // always produce equal hashes, so a difference proves inequality. A hash that is not
        // computed yet (0) never short-circuits.
        if (hash != 0
            && other.hash != 0
            && hash != other.hash) {
            return false;
        }

        if (!csConditionName.equals(other.csConditionName)) {
            return false;
        }

        if (!telsipStackName.equals(other.telsipStackName)) {
            return false;
        }

        if (!authPolicy.equals(other.authPolicy)) {
            return false;
        }

        if (!assertedAddress.equals(other.assertedAddress)) {
            return false;
        }

        if (proxy != other.proxy) {
            return false;
        }

        if (!proxyIri.equals(other.proxyIri)) {
            return false;
        }

        if (proxyFlow != other.proxyFlow) {
            return false;
        }

        if (proxyOmitInitialRouteSet != other.proxyOmitInitialRouteSet) {
            return false;
        }

        if (proxyOptions != other.proxyOptions) {
            return false;
        }

        if (proxyOptionsFlowAddress != other.proxyOptionsFlowAddress) {
            return false;
        }

        if (proxyOptionsNextHop != other.proxyOptionsNextHop) {
            return false;
        }

        if (!proxyTemplateOptions.equals(other.proxyTemplateOptions)) {
            return false;
        }

        if (registration != other.registration) {
            return false;
        }

        if (!registrationDomainIri.equals(other.registrationDomainIri)) {
            return false;
        }

        if (!registrationAorIri.equals(other.registrationAorIri)) {
            return false;
        }

        if (!registrationTemplateOptions.equals(other.registrationTemplateOptions)) {
            return false;
        }

        // This must stay in step with hashCode. Every field compared here is also hashed there, in
        // the same set.
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The string form is the stored form with TO_STRING_INSTANCE options, so any key added to
        // store also appears here.
        return store(StoreOptions.TO_STRING_INSTANCE).toString();
    }

    /**
     * A builder for an {@link AnSiprtOptions}.
     */
    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(AnSiprtOptions source) {
            return new Builder(source);
        }

        /**
         * Restores a builder from a store that may hold keys this class does not know. Anything
         * not mapped to a field is carried in the unknown options, so storing the result again
         * keeps those keys instead of dropping them.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            Builder builder = newInstance();

            // The unknown options start as a full copy of the input, and every known address is
            // deleted from it below. Adding a constant to Values or Stores therefore also removes
            // that key from the unknown options, which keeps a known key from being written twice.
            Store.Builder unknownOptionsBuilder = store.newBuilder();

            for (Values field: Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (Stores field: Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }

            // Only a present parse result is applied, so a missing or unreadable name leaves the
            // builder value empty rather than raising an error.
            Optional<CsObjectRecordName> csConditionName =
                CsObjectRecordName.fromString(store.getValue(Values.CS_CONDITION_NAME.getAddress()));

            if (csConditionName.isPresent()) {
                builder.setCsConditionName(csConditionName);
            }

            Optional<CsObjectRecordName> telsipStackName =
                CsObjectRecordName.fromString(store.getValue(Values.TELSIP_STACK_NAME.getAddress()));

            if (telsipStackName.isPresent()) {
                builder.setTelsipStackName(telsipStackName);
            }

            Optional<Store> authPolicyStore = store.getStore(Stores.AUTH_POLICY.getAddress());

            if (authPolicyStore.isPresent()) {
                SipdiClientAuthPolicy authPolicy = SipdiClientAuthPolicy.restore(authPolicyStore.get());

                builder.setAuthPolicy(authPolicy);

                // The auth policy can carry sub-keys that its own restore does not take in. They
                // are put back under the same address in the unknown options, because the whole
                // AUTH_POLICY store was deleted from the copy above and would otherwise be lost.
                Store authPolicyUnknownOptionsStore = SipdiClientAuthPolicy.restoreUnknownOptions(authPolicyStore.get());

                // An empty leftover is not stored, so a fully known auth policy adds no empty
                // nested store to the unknown options.
                if (!authPolicyUnknownOptionsStore.isEmpty()) {
                    unknownOptionsBuilder.setStore(Stores.AUTH_POLICY.getAddress(), authPolicyUnknownOptionsStore);
                }
            }

            Optional<Store> assertedAddressStore = store.getStore(Stores.ASSERTED_ADDRESS.getAddress());

            // A nested store that fails to restore leaves the asserted address empty. Its raw
            // content is not kept either, because the ASSERTED_ADDRESS address was already deleted
            // from the unknown options.
            if (assertedAddressStore.isPresent()) {
                try {
                    builder.setAssertedAddress(SipbnAddress.restore(assertedAddressStore.get()));
                } catch (PbRestorationException e) { /* ignore */ }
            }

            // A boolean that is missing from the store leaves the builder default of false. Only a
            // value that is present overrides it.
            Optional<Boolean> proxy =
                store.getValueBool(Values.PROXY.getAddress());

            if (proxy.isPresent()) {
                builder.setProxy(proxy.get());
            }

            Optional<SipsnIri> proxyIri =
                SipsnIri.fromString(store.getValue(Values.PROXY_IRI.getAddress()));

            if (proxyIri.isPresent()) {
                builder.setProxyIri(proxyIri);
            }

            Optional<Boolean> proxyFlow =
                store.getValueBool(Values.PROXY_FLOW.getAddress());

            if (proxyFlow.isPresent()) {
                builder.setProxyFlow(proxyFlow.get());
            }

            Optional<Boolean> proxyOmitInitialRouteSet =
                store.getValueBool(Values.PROXY_OMIT_INITIAL_ROUTE_SET.getAddress());

            if (proxyOmitInitialRouteSet.isPresent()) {
                builder.setProxyOmitInitialRouteSet(proxyOmitInitialRouteSet.get());
            }

            Optional<Boolean> proxyOptions =
                store.getValueBool(Values.PROXY_OPTIONS.getAddress());

            if (proxyOptions.isPresent()) {
                builder.setProxyOptions(proxyOptions.get());
            }

            Optional<Boolean> proxyOptionsFlowAddress =
                store.getValueBool(Values.PROXY_OPTIONS_FLOW_ADDRESS.getAddress());

            if (proxyOptionsFlowAddress.isPresent()) {
                builder.setProxyOptionsFlowAddress(proxyOptionsFlowAddress.get());
            }

            Optional<Boolean> proxyOptionsNextHop =
                store.getValueBool(Values.PROXY_OPTIONS_NEXT_HOP.getAddress());

            if (proxyOptionsNextHop.isPresent()) {
                builder.setProxyOptionsNextHop(proxyOptionsNextHop.get());
            }

            Optional<Store> proxyTemplateOptionsStore = store.getStore(Stores.PROXY_TEMPLATE_OPTIONS.getAddress());

            if (proxyTemplateOptionsStore.isPresent()) {
                // Unlike the auth policy, any unknown sub-keys of this nested store are not copied
                // into the unknown options here. Only what SiprtPlainOptions.restore keeps is
                // retained.
                builder.setProxyTemplateOptions(SiprtPlainOptions.restore(proxyTemplateOptionsStore.get()));
            }

            Optional<Boolean> registration =
                store.getValueBool(Values.REGISTRATION.getAddress());

            if (registration.isPresent()) {
                builder.setRegistration(registration.get());
            }

            Optional<SipsnIri> registrationDomainIri =
                SipsnIri.fromString(store.getValue(Values.REGISTRATION_DOMAIN_IRI.getAddress()));

            if (registrationDomainIri.isPresent()) {
                builder.setRegistrationDomainIri(registrationDomainIri);
            }

            Optional<SipsnIri> registrationAorIri =
                SipsnIri.fromString(store.getValue(Values.REGISTRATION_AOR_IRI.getAddress()));

            if (registrationAorIri.isPresent()) {
                builder.setRegistrationAorIri(registrationAorIri);
            }

            Optional<Store> registrationTemplateOptionsStore = store.getStore(Stores.REGISTRATION_TEMPLATE_OPTIONS.getAddress());

            if (registrationTemplateOptionsStore.isPresent()) {
                builder.setRegistrationTemplateOptions(SipuaRegistrationOptions.restore(registrationTemplateOptionsStore.get()));
            }

            // This is set last so that it holds every deletion above and the auth policy
            // leftovers.
            builder.setUnknownOptions(unknownOptionsBuilder.build());

            return builder;
        }

        /**
         * Every Optional field starts empty and is never null, because each setter checks for
         * null. hashCode and equals rely on that to call methods on these fields directly.
         */
        private Optional<CsObjectRecordName> csConditionName
            = Optional.empty();
        private Optional<CsObjectRecordName> telsipStackName
            = Optional.empty();
        private Optional<SipdiClientAuthPolicy> authPolicy
            = Optional.empty();
        private Optional<SipbnAddress> assertedAddress
            = Optional.empty();
        private boolean proxy;
        private Optional<SipsnIri> proxyIri
            = Optional.empty();
        private boolean proxyFlow;
        private boolean proxyOmitInitialRouteSet;
        private boolean proxyOptions;
        private boolean proxyOptionsFlowAddress;
        private boolean proxyOptionsNextHop;
        private Optional<SiprtPlainOptions> proxyTemplateOptions
            = Optional.empty();
        private boolean registration;
        private Optional<SipsnIri> registrationDomainIri
            = Optional.empty();
        private Optional<SipsnIri> registrationAorIri
            = Optional.empty();
        private Optional<SipuaRegistrationOptions> registrationTemplateOptions
            = Optional.empty();
        /**
         * The empty store is the default, so a builder that is never restored writes no extra
         * keys.
         */
        private Store unknownOptions
            = Store.getEmptyInstance();

        /**
         * Create a new builder with all values at their defaults.
         */
        private Builder() {
            // intentionally left blank
        }

        /**
         * Create a new builder from an existing options object.
         */
        private Builder(AnSiprtOptions source) {
            Arguments.checkNotNull(source, "source");

            csConditionName =
                source.csConditionName;
            telsipStackName =
                source.telsipStackName;
            authPolicy =
                source.authPolicy;
            assertedAddress =
                source.assertedAddress;
            proxy =
                source.proxy;
            proxyIri =
                source.proxyIri;
            proxyFlow =
                source.proxyFlow;
            proxyOmitInitialRouteSet =
                source.proxyOmitInitialRouteSet;
            proxyOptions =
                source.proxyOptions;
            proxyOptionsFlowAddress =
                source.proxyOptionsFlowAddress;
            proxyOptionsNextHop =
                source.proxyOptionsNextHop;
            proxyTemplateOptions =
                source.proxyTemplateOptions;
            registration =
                source.registration;
            registrationDomainIri =
                source.registrationDomainIri;
            registrationAorIri =
                source.registrationAorIri;
            registrationTemplateOptions =
                source.registrationTemplateOptions;
            unknownOptions =
                source.unknownOptions;
        }

        /**
         * Get the name of the {@link CsCondition} rule which the <i>SIP Server Roles</i> will be
         * associated with.
         *
         * @see AnSiprtOptions#getCsConditionName()
         */
        public Optional<CsObjectRecordName> getCsConditionName() {
            return csConditionName;
        }

        /**
         * @see AnSiprtOptions#getCsConditionName()
         */
        public Builder setCsConditionName(Optional<CsObjectRecordName> csConditionName) {
            // Passing Optional.empty() clears the value. A null Optional is rejected.
            Arguments.checkNotNull(csConditionName, "csConditionName");

            this.csConditionName = csConditionName;

            return this;
        }

        /**
         * @see #setCsConditionName(Optional)
         */
        public Builder setCsConditionName(CsObjectRecordName csConditionName) {
            // A null name is handed to Optional.of, so it is not turned into an empty value.
            return setCsConditionName(Optional.of(csConditionName));
        }

        /**
         * @see #setCsConditionName(Optional)
         */
        public Builder setCsConditionName(String csConditionName) {
            // Parses the string through CsObjectRecordName.newInstance. Whatever that rejects
            // fails here, rather than leaving the name empty as restore does.
            return setCsConditionName(CsObjectRecordName.newInstance(csConditionName));
        }

        /**
         * Get the name of the <i>telsip</i> stack the <i>SIP Server Roles</i> will be associated with.
         *
         * @see AnSiprtOptions#getTelsipStackName()
         */
        public Optional<CsObjectRecordName> getTelsipStackName() {
            return telsipStackName;
        }

        /**
         * @see AnSiprtOptions#getTelsipStackName()
         */
        public Builder setTelsipStackName(Optional<CsObjectRecordName> telsipStackName) {
            Arguments.checkNotNull(telsipStackName, "telsipStackName");

            this.telsipStackName = telsipStackName;

            return this;
        }

        /**
         * @see #setTelsipStackName(Optional)
         */
        public Builder setTelsipStackName(CsObjectRecordName telsipStackName) {
            return setTelsipStackName(Optional.of(telsipStackName));
        }

        /**
         * @see #setTelsipStackName(Optional)
         */
        public Builder setTelsipStackName(String telsipStackName) {
            return setTelsipStackName(CsObjectRecordName.newInstance(telsipStackName));
        }

        /**
         * Get the authentication policy attribute of the SIP-DI client module (SIP-DI Client Tasks) the
         * <i>SIP Server Roles</i> should use to configure their SIP-DI client module's authentication
         * policy.
         *
         * @see AnSiprtOptions#getAuthPolicy()
         */
        public Optional<SipdiClientAuthPolicy> getAuthPolicy() {
            return authPolicy;
        }

        /**
         * @see AnSiprtOptions#getAuthPolicy()
         */
        public Builder setAuthPolicy(Optional<SipdiClientAuthPolicy> authPolicy) {
            Arguments.checkNotNull(authPolicy, "authPolicy");

            this.authPolicy = authPolicy;

            return this;
        }

        /**
         * @see #setAuthPolicy(Optional)
         */
        public Builder setAuthPolicy(SipdiClientAuthPolicy authPolicy) {
            return setAuthPolicy(Optional.of(authPolicy));
        }

        /**
         * Get the (sip) URI of the SIP address that the <i>SIP Server Roles</i> will assert.
         *
         * @see AnSiprtOptions#getAssertedAddress()
         */
        public Optional<SipbnAddress> getAssertedAddress() {
            return assertedAddress;
        }

        /**
         * @see AnSiprtOptions#getAssertedAddress()
         */
        public Builder setAssertedAddress(Optional<SipbnAddress> assertedAddress) {
            Arguments.checkNotNull(assertedAddress, "assertedAddress");

            this.assertedAddress = assertedAddress;

            return this;
        }

        /**
         * @see #setAssertedAddress(Optional)
         */
        public Builder setAssertedAddress(SipbnAddress assertedAddress) {
            return setAssertedAddress(Optional.of(assertedAddress));
        }

        /**
         * Get whether the <i>SIP Server Roles</i> should provide a <i>SIP Proxy</i>'s features.
         *
         * @see AnSiprtOptions#isProxy()
         */
        public boolean isProxy() {
            return proxy;
        }

        /**
         * @see AnSiprtOptions#isProxy()
         */
        public Builder setProxy(boolean proxy) {
            this.proxy = proxy;

            return this;
        }

        /**
         * Get the SIPSN IRI of the <i>SIP Proxy</i> using the <i>SIP Server Roles</i>.
         *
         * @see AnSiprtOptions#getProxyIri()
         */
        public Optional<SipsnIri> getProxyIri() {
            return proxyIri;
        }

        /**
         * @see AnSiprtOptions#getProxyIri()
         */
        public Builder setProxyIri(Optional<SipsnIri> proxyIri) {
            Arguments.checkNotNull(proxyIri, "proxyIri");

            this.proxyIri = proxyIri;

            return this;
        }

        /**
         * @see #setProxyIri(Optional)
         */
        public Builder setProxyIri(SipsnIri proxyIri) {
            return setProxyIri(Optional.of(proxyIri));
        }

        /**
         * @see #setProxyIri(Optional)
         */
        public Builder setProxyIri(String proxyIri) {
            // Parses the string through SipsnIri.newInstance. This differs from restore, which
            // uses fromString and ignores an unreadable IRI.
            return setProxyIri(SipsnIri.newInstance(proxyIri));
        }

        /**
         * Get whether the <i>SIP Server Roles</i> should use <i>Flow binding</i>.
         *
         * @see AnSiprtOptions#isProxyFlow()
         */
        public boolean isProxyFlow() {
            return proxyFlow;
        }

        /**
         * @see AnSiprtOptions#isProxyFlow()
         */
        public Builder setProxyFlow(boolean proxyFlow) {
            this.proxyFlow = proxyFlow;

            return this;
        }

        /**
         * Get whether the <i>SIP Server Roles</i> should omit adding a <i>Route</i> header field
         * pointing to themselves to a received request (i.e. should not add a <i>SIP Proxy</i> ID to
         * the <i>Route</i> header field).
         *
         * @see AnSiprtOptions#isProxyOmitInitialRouteSet()
         */
        public boolean isProxyOmitInitialRouteSet() {
            return proxyOmitInitialRouteSet;
        }

        /**
         * @see AnSiprtOptions#isProxyOmitInitialRouteSet()
         */
        public Builder setProxyOmitInitialRouteSet(boolean proxyOmitInitialRouteSet) {
            this.proxyOmitInitialRouteSet = proxyOmitInitialRouteSet;

            return this;
        }

        /**
         * Get whether the <i>SIP Server Roles</i> should answer a received OPTIONS request directly.
         *
         * @see AnSiprtOptions#isProxyOptions()
         */
        public boolean isProxyOptions() {
            return proxyOptions;
        }

        /**
         * @see AnSiprtOptions#isProxyOptions()
         */
        public Builder setProxyOptions(boolean proxyOptions) {
            this.proxyOptions = proxyOptions;

            return this;
        }

        /**
         * Get whether the <i>SIP Server Roles</i> should omit adding their own address as a <i>Flow
         * binding</i> to a received OPTIONS request.
         *
         * @see AnSiprtOptions#isProxyOptionsFlowAddress()
         */
        public boolean isProxyOptionsFlowAddress() {
            return proxyOptionsFlowAddress;
        }

        /**
         * @see AnSiprtOptions#isProxyOptionsFlowAddress()
         */
        public Builder setProxyOptionsFlowAddress(boolean proxyOptionsFlowAddress) {
            Arguments.checkNotNull(proxyOptionsFlowAddress, "proxyOptionsFlowAddress");

            this.proxyOptionsFlowAddress = proxyOptionsFlowAddress;

            return this;
        }

        /**
         * Get whether the <i>SIP Server Roles</i> should answer a received OPTIONS request directly in
         * case the request would be routed to the same next hop as the OPTIONS itself.
         *
         * @see AnSiprtOptions#isProxyOptionsNextHop()
         */
        public boolean isProxyOptionsNextHop() {
            return proxyOptionsNextHop;
        }

        /**
         * @see AnSiprtOptions#isProxyOptionsNextHop()
         */
        public Builder setProxyOptionsNextHop(boolean proxyOptionsNextHop) {
            this.proxyOptionsNextHop = proxyOptionsNextHop;

            return this;
        }

        /**
         * Get the <i>SIP Proxy</i> template options for this <i>SIP Server Roles</i> configuration.
         *
         * @see AnSiprtOptions#getProxyTemplateOptions()
         */
        public Optional<SiprtPlainOptions> getProxyTemplateOptions() {
            return proxyTemplateOptions;
        }

        /**
         * @see AnSiprtOptions#getProxyTemplateOptions()
         */
        public Builder setProxyTemplateOptions(Optional<SiprtPlainOptions> proxyTemplateOptions) {
            Arguments.checkNotNull(proxyTemplateOptions, "proxyTemplateOptions");

            this.proxyTemplateOptions = proxyTemplateOptions;

            return this;
        }

        /**
         * @see #setProxyTemplateOptions(Optional)
         */
        public Builder setProxyTemplateOptions(SiprtPlainOptions proxyTemplateOptions) {
            return setProxyTemplateOptions(Optional.of(proxyTemplateOptions));
        }

        /**
         * Get whether the <i>SIP Server Roles</i> should provide a <i>SIP Registrar</i>'s features.
         *
         * @see AnSiprtOptions#isRegistration()
         */
        public boolean isRegistration() {
            return registration;
        }

        /**
         * @see AnSiprtOptions#isRegistration()
         */
        public Builder setRegistration(boolean registration) {
            this.registration = registration;

            return this;
        }

        /**
         * Get the SIPSN IRI of the domain using the <i>SIP Registrar</i> using the <i>SIP Server
         * Roles</i>.
         *
         * @see AnSiprtOptions#getRegistrationDomainIri()
         */
        public Optional<SipsnIri> getRegistrationDomainIri() {
            return registrationDomainIri;
        }

        /**
         * @see AnSiprtOptions#getRegistrationDomainIri()
         */
        public Builder setRegistrationDomainIri(Optional<SipsnIri> registrationDomainIri) {
            Arguments.checkNotNull(registrationDomainIri, "registrationDomainIri");

            this.registrationDomainIri = registrationDomainIri;

            return this;
        }

        /**
         * @see #setRegistrationDomainIri(Optional)
         */
        public Builder setRegistrationDomainIri(SipsnIri registrationDomainIri) {
            return setRegistrationDomainIri(Optional.of(registrationDomainIri));
        }

        /**
         * @see #setRegistrationDomainIri(Optional)
         */
        public Builder setRegistrationDomainIri(String registrationDomainIri) {
            return setRegistrationDomainIri(SipsnIri.newInstance(registrationDomainIri));
        }

        /**
         * Get the SIPSN IRI of the address-of-record (AoR) using the <i>SIP Registrar</i> using the
         * <i>SIP Server Roles</i>.
         *
         * @see AnSiprtOptions#getRegistrationAorIri()
         */
        public Optional<SipsnIri> getRegistrationAorIri() {
            return registrationAorIri;
        }

        /**
         * @see AnSiprtOptions#getRegistrationAorIri()
         */
        public Builder setRegistrationAorIri(Optional<SipsnIri> registrationAorIri) {
            Arguments.checkNotNull(registrationAorIri, "registrationAorIri");

            this.registrationAorIri = registrationAorIri;

            return this;
        }

        /**
         * @see #setRegistrationAorIri(Optional)
         */
        public Builder setRegistrationAorIri(SipsnIri registrationAorIri) {
            return setRegistrationAorIri(Optional.of(registrationAorIri));
        }

        /**
         * @see #setRegistrationAorIri(Optional)
         */
        public Builder setRegistrationAorIri(String registrationAorIri) {
            return setRegistrationAorIri(SipsnIri.newInstance(registrationAorIri));
        }

        /**
         * Get the <i>SIP Registrar</i> template options for this <i>SIP Server Roles</i> configuration.
         *
         * @see AnSiprtOptions#getRegistrationTemplateOptions()
         */
        public Optional<SipuaRegistrationOptions> getRegistrationTemplateOptions() {
            return registrationTemplateOptions;
        }

        /**
         * @see AnSiprtOptions#getRegistrationTemplateOptions()
         */
        public Builder setRegistrationTemplateOptions(Optional<SipuaRegistrationOptions> registrationTemplateOptions) {
            Arguments.checkNotNull(registrationTemplateOptions, "registrationTemplateOptions");

            this.registrationTemplateOptions = registrationTemplateOptions;

            return this;
        }

        /**
         * @see #setRegistrationTemplateOptions(Optional)
         */
        public Builder setRegistrationTemplateOptions(SipuaRegistrationOptions registrationTemplateOptions) {
            return setRegistrationTemplateOptions(Optional.of(registrationTemplateOptions));
        }

        public Store getUnknownOptions() {
            return unknownOptions;
        }

        /**
         * The store given here replaces the whole set of leftover keys. Keys here that match a
         * known address could be written next to the known field by store, because the merge runs
         * after the known fields are written.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");

            this.unknownOptions = unknownOptions;

            return this;
        }

        /**
         * Build a new options object from the supplied values.
         */
        public AnSiprtOptions build() {
            return new AnSiprtOptions(this);
        }

        /**
         * Builds a fresh options object on every call, so the result reflects the builder as it is
         * now.
         */
        public Store store(StoreOptions storeOptions) {
            return build().store(storeOptions);
        }

        /**
         * Always produces the same value as {@link AnSiprtOptions#hashCode()}.
         */
        @Override
        public int hashCode() {
            // A new object is built on each call, so the hash is not cached for the builder. It
            // changes whenever a setter is called, which makes a builder unfit as a key in a
            // hash-based collection while it is still being changed.
            return build().hashCode();
        }

        /**
         * Equals another {@link Builder} if the {@link AnSiprtOptions} built from both would be
         * equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            if (!(obj instanceof Builder)) {
                return false;
            }

            Builder other = (Builder) obj;

            // Equality is decided on the built options. A builder never equals an AnSiprtOptions
            // object, even one with the same values.
            return build().equals(other.build());
        }

        /**
         * Has the same string representation as {@link AnSiprtOptions#toString()}.
         */
        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * These are the scalar fields stored as plain values. The address strings are the persisted
     * keys, so renaming one breaks reading stores that were already written.
     */
    private static enum Values implements StoreField {

        CS_CONDITION_NAME("csConditionName"),
        TELSIP_STACK_NAME("telsipStackName"),
        PROXY("proxy"),
        PROXY_IRI("proxyIri"),
        PROXY_FLOW("proxyFlow"),
        PROXY_OMIT_INITIAL_ROUTE_SET("proxyOmitInitialRouteSet"),
        PROXY_OPTIONS("proxyOptions"),
        PROXY_OPTIONS_FLOW_ADDRESS("proxyOptionsFlowAddress"),
        PROXY_OPTIONS_NEXT_HOP("proxyOptionsNextHop"),
        REGISTRATION("registration"),
        REGISTRATION_DOMAIN_IRI("registrationDomainIri"),
        REGISTRATION_AOR_IRI("registrationAorIri");

        private final StoreAddress address;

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
     * These are the fields stored as nested stores. Restore deletes these addresses with delStore,
     * not delValue, so a field must be listed in the matching enum.
     */
    private static enum Stores implements StoreField {

        AUTH_POLICY("authPolicy"),
        ASSERTED_ADDRESS("assertedAddress"),
        PROXY_TEMPLATE_OPTIONS("proxyTemplateOptions"),
        REGISTRATION_TEMPLATE_OPTIONS("registrationTemplateOptions");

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
