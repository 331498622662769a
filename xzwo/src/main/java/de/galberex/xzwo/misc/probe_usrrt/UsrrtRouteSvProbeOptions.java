package de.galberex.xzwo.misc.probe_usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.ldap.connection.LdapConnectionOptions;
import de.galberex.xzwo.msgraph.client.MsgraphClientOptions;
import de.galberex.xzwo.oauth.client.OauthClientOptions;
import de.galberex.xzwo.tel.TelAddress;
import de.galberex.xzwo.usr.UsrOptions;
import de.galberex.xzwo.usraad.UsraadOptions;
import de.galberex.xzwo.usrdb.UsrdbOptions;
import de.galberex.xzwo.usrldap.UsrldapOptions;
import de.galberex.xzwo.usrrt.UsrrtOptions;

/**
 * Application options for the usrrt Route SV probe.
 */
public class UsrrtRouteSvProbeOptions {
    // must be initialized before DEFAULT_INSTANCE, which takes it as the builder default
    private static final Count MAX_DURATION_SECONDS = Count.valueOf(30);
    /**
     * Building this instance runs the Builder field initializers, which read MAX_DURATION_SECONDS,
     * so the default instance carries 30 seconds only because that constant is already set at this
     * point.
     */
    private static final UsrrtRouteSvProbeOptions DEFAULT_INSTANCE = new UsrrtRouteSvProbeOptions(Builder.newInstance());

    /**
     * Returns default instance.
     *
     * @return default instance
     */
    public static UsrrtRouteSvProbeOptions getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the immutable default value for {@code maxDurationSeconds} (non-{@code null}).
     *
     * @return immutable default value for {@code maxDurationSeconds} (non-{@code null})
     */
    public static Count getMaxDurationSeconds() {
        // This is static and returns the class default, not an instance's value. An instance's own
        // duration is reachable only through newBuilder().getMaxDurationSeconds() or its store.
        return MAX_DURATION_SECONDS;
    }

    /**
     * Restores application options from {@code store}.
     *
     * @param store instance to restore from (non-{@code null})
     * @return restored application options (non-{@code null})
     */
    public static UsrrtRouteSvProbeOptions restore(Store store) {
        // Same as Builder.restore(store).build(). Absent keys keep their defaults, and tel
        // addresses that cannot be restored end up empty.
        return Builder.restore(store).build();
    }

    private final Optional<UsrrtOptions> usrrtOptions;
    private final Optional<UsrOptions> usrOptions;
    private final Optional<UsrdbOptions> usrdbOptions;
    private final Optional<UsrldapOptions> usrldapOptions;
    private final Optional<LdapConnectionOptions> ldapConnecitonOptions;
    private final Optional<UsraadOptions> usraadOptions;
    private final Optional<MsgraphClientOptions> msgraphClientOptions;
    private final Optional<OauthClientOptions> oauthClientOptions;
    private final Optional<HttpClientOptions> httpClientOptions;
    private final Optional<CryX509StackOptions> cryX509StackOptions;
    private final Optional<InsStackOptions> insStackOptions;
    private final Optional<InOptions> inOptions;
    private final Optional<TelAddress> sourceTelAddress;
    private final Optional<TelAddress> destinationTelAddress;
    private final Optional<TelAddress> assertedTelAddress;
    private final Optional<TelAddress> transferrerTelAddress;
    private final Optional<TelAddress> elinTelAddress;
    private final Count maxDurationSeconds;

    /**
     * Lazily cached result of hashCode(). Zero means "not computed yet". If the real hash happens
     * to be zero, it is recomputed on every call. Since all other fields are final, recomputing
     * always gives the same number.
     */
    private int hash;


    /**
     * Creates corresponding application options from {@code builder}.
     *
     * @param builder builder (non-{@code null})
     */
    private UsrrtRouteSvProbeOptions(Builder builder) {
        // All fields are taken as they are. The builder setters already reject null, so the fields
        // here are never null.
        Arguments.checkNotNull(builder, "builder");
        usrrtOptions = builder.usrrtOptions;
        usrOptions = builder.usrOptions;
        usrdbOptions = builder.usrdbOptions;
        usrldapOptions = builder.usrldapOptions;
        ldapConnecitonOptions = builder.ldapConnecitonOptions;
        usraadOptions = builder.usraadOptions;
        msgraphClientOptions = builder.msgraphClientOptions;
        oauthClientOptions = builder.oauthClientOptions;
        httpClientOptions = builder.httpClientOptions;
        cryX509StackOptions = builder.cryX509StackOptions;
        insStackOptions = builder.insStackOptions;
        inOptions = builder.inOptions;
        sourceTelAddress = builder.sourceTelAddress;
        destinationTelAddress = builder.destinationTelAddress;
        assertedTelAddress = builder.assertedTelAddress;
        transferrerTelAddress = builder.transferrerTelAddress;
        elinTelAddress = builder.elinTelAddress;
        maxDurationSeconds = builder.maxDurationSeconds;
    }

    /**
     * Returns optional {@code UsrrtOptions} (non-{@code null}).
     *
     * @return optional {@code UsrrtOptions} (non-{@code null})
     */
    public Optional<UsrrtOptions> getUsrrtOptions() {
        return usrrtOptions;
    }

    /**
     * Returns optional {@code UsrOptions} (non-{@code null}).
     *
     * @return optional {@code UsrOptions} (non-{@code null})
     */
    public Optional<UsrOptions> getUsrOptions() {
        return usrOptions;
    }

    /**
     * Returns optional {@code UsrdbOptions} (non-{@code null}).
     *
     * @return optional {@code UsrdbOptions} (non-{@code null})
     */
    public Optional<UsrdbOptions> getUsrdbOptions() {
        return usrdbOptions;
    }

    /**
     * Returns optional {@code UsrldapOptions} (non-{@code null}).
     *
     * @return optional {@code UsrldapOptions} (non-{@code null})
     */
    public Optional<UsrldapOptions> getUsrldapOptions() {
        return usrldapOptions;
    }

    /**
     * Returns optional {@code LdapConnectionOptions} (non-{@code null}).
     *
     * @return optional {@code LdapConnectionOptions} (non-{@code null})
     */
    public Optional<LdapConnectionOptions> getLdapConnecitonOptions() {
        return ldapConnecitonOptions;
    }

    /**
     * Returns optional {@code UsraadOptions} (non-{@code null}).
     *
     * @return optional {@code UsraadOptions} (non-{@code null})
     */
    public Optional<UsraadOptions> getUsraadOptions() {
        return usraadOptions;
    }

    /**
     * Returns optional {@code MsgraphClientOptions} (non-{@code null}).
     *
     * @return optional {@code MsgraphClientOptions} (non-{@code null})
     */
    public Optional<MsgraphClientOptions> getMsgraphClientOptions() {
        return msgraphClientOptions;
    }

    /**
     * Returns optional {@code OauthClientOptions} (non-{@code null}).
     *
     * @return optional {@code OauthClientOptions} (non-{@code null})
     */
    public Optional<OauthClientOptions> getOauthClientOptions() {
        return oauthClientOptions;
    }

    /**
     * Returns optional {@code HttpClientOptions} (non-{@code null}).
     *
     * @return optional {@code HttpClientOptions} (non-{@code null})
     */
    public Optional<HttpClientOptions> getHttpClientOptions() {
        return httpClientOptions;
    }

    /**
     * Returns optional {@code CryX509StackOptions} (non-{@code null}).
     *
     * @return optional {@code CryX509StackOptions} (non-{@code null})
     */
    public Optional<CryX509StackOptions> getCryX509StackOptions() {
        return cryX509StackOptions;
    }

    /**
     * Returns optional {@code InsStackOptions} (non-{@code null}).
     *
     * @return optional {@code InsStackOptions} (non-{@code null})
     */
    public Optional<InsStackOptions> getInsStackOptions() {
        return insStackOptions;
    }

    /**
     * Returns optional {@code InOptions} (non-{@code null}).
     *
     * @return optional {@code InOptions} (non-{@code null})
     */
    public Optional<InOptions> getInOptions() {
        return inOptions;
    }

    /**
     * Returns optional {@code sourceTelAddress} (non-{@code null}).
     *
     * @return optional {@code sourceTelAddress} (non-{@code null})
     */
    public Optional<TelAddress> getSourceTelAddress() {
        return sourceTelAddress;
    }

    /**
     * Returns optional {@code destinationTelAddress} (non-{@code null}).
     *
     * @return optional {@code destinationTelAddress} (non-{@code null})
     */
    public Optional<TelAddress> getDestinationTelAddress() {
        return destinationTelAddress;
    }

    /**
     * Returns optional {@code assertedTelAddress} (non-{@code null}).
     *
     * @return optional {@code assertedTelAddress} (non-{@code null})
     */
    public Optional<TelAddress> getAssertedTelAddress() {
        return assertedTelAddress;
    }

    /**
     * Returns optional {@code transferrerTelAddress} (non-{@code null}).
     *
     * @return optional {@code transferrerTelAddress} (non-{@code null})
     */
    public Optional<TelAddress> getTransferrerTelAddress() {
        return transferrerTelAddress;
    }


    /**
     * Returns optional {@code elinTelAddress} (non-{@code null}).
     *
     * @return optional {@code elinTelAddress} (non-{@code null})
     */
    public Optional<TelAddress> getElinTelAddress() {
        return elinTelAddress;
    }

    /**
     * Stores this instance in a corresponding store.
     *
     * @param includeDefaults  if default values are stored as well
     * @param includePrivateData if private data is stored as well
     * @param variant              configuration variant
     * @return corresponding store (non-{@code null})
     */
    public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (usrrtOptions.isPresent()) {
            // Each sub-store is written only when its option is present, so an empty Optional
            // leaves no key at all. restore() reads that missing key back as empty.
            storeBuilder.setStore(Stores.USRRT_OPTIONS.getAddress(), usrrtOptions.get().store(includeDefaults));
        }
        if (usrOptions.isPresent()) {
            // These nested stores take no flags, so includeDefaults and includePrivateData do not
            // affect their contents.
            storeBuilder.setStore(Stores.USR_OPTIONS.getAddress(), usrOptions.get().store());
        }
        if (usrdbOptions.isPresent()) {
            storeBuilder.setStore(Stores.USRDB_OPTIONS.getAddress(), usrdbOptions.get().store(includeDefaults, includePrivateData));
        }
        if (usrldapOptions.isPresent()) {
            storeBuilder.setStore(Stores.USR_LDAP_OPITONS.getAddress(), usrldapOptions.get().store(includeDefaults));
        }
        if (ldapConnecitonOptions.isPresent()) {
            storeBuilder.setStore(Stores.LDAP_CONNECTION_OPTIONS.getAddress(), ldapConnecitonOptions.get().store(includeDefaults, includePrivateData));
        }
        if (usraadOptions.isPresent()) {
            storeBuilder.setStore(Stores.USRAAD_OPTIONS.getAddress(), usraadOptions.get().store(includeDefaults));
        }
        if (msgraphClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.MSGRAPH_CLIENT_OPTIONS.getAddress(), msgraphClientOptions.get().store(includeDefaults));
        }
        if (oauthClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress(), oauthClientOptions.get().store(includeDefaults, includePrivateData));
        }
        if (httpClientOptions.isPresent()) {
            storeBuilder.setStore(Stores.HTTP_CLIENT_OPTIONS.getAddress(), httpClientOptions.get().store(includeDefaults));
        }
        if (cryX509StackOptions.isPresent()) {
            storeBuilder.setStore(Stores.CRY_X509_STACK_OPTIONS.getAddress(), cryX509StackOptions.get().store(includeDefaults, includePrivateData));
        }
        if (insStackOptions.isPresent()) {
            storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(), insStackOptions.get().store(includeDefaults));
        }
        if (inOptions.isPresent()) {
            storeBuilder.setStore(Stores.IN_OPTIONS.getAddress(), inOptions.get().store(includeDefaults));
        }
        if (sourceTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.SOURCE_TEL_ADDRESS.getAddress(), sourceTelAddress.get().store());
        }
        if (destinationTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.DESTINATION_TEL_ADDRESS.getAddress(), destinationTelAddress.get().store());
        }
        if (assertedTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.ASSERTED_TEL_ADDRESS.getAddress(), assertedTelAddress.get().store());
        }
        if (transferrerTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress(), transferrerTelAddress.get().store());
        }
        if (elinTelAddress.isPresent()) {
            storeBuilder.setStore(Stores.ELIN_TEL_ADDRESS.getAddress(), elinTelAddress.get().store());
        }
        // This is written on every call, whatever includeDefaults says. Even the default of 30
        // appears in the store, unlike nested options that may omit their defaults.
        storeBuilder.setValueInt(Values.MAX_DURATION_SECONDS.getAddress(), maxDurationSeconds.intValue());
        return storeBuilder.build();
    }

    /**
     * Returns new builder with one to one values from this instance.
     *
     * @return new builder with one to one values from this instance (non-{@code null})
     */
    public Builder newBuilder() {
        // Round trip: newBuilder().build() gives an instance equal to this one.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Copy the cache into a local so the zero check and the return both use a single read.
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + usrrtOptions.hashCode();
            result = prime * result + usrOptions.hashCode();
            result = prime * result + usrdbOptions.hashCode();
            result = prime * result + usrldapOptions.hashCode();
            result = prime * result + ldapConnecitonOptions.hashCode();
            result = prime * result + usraadOptions.hashCode();
            result = prime * result + msgraphClientOptions.hashCode();
            result = prime * result + oauthClientOptions.hashCode();
            result = prime * result + httpClientOptions.hashCode();
            result = prime * result + cryX509StackOptions.hashCode();
            result = prime * result + insStackOptions.hashCode();
            result = prime * result + inOptions.hashCode();
            result = prime * result + sourceTelAddress.hashCode();
            result = prime * result + destinationTelAddress.hashCode();
            result = prime * result + assertedTelAddress.hashCode();
            result = prime * result + transferrerTelAddress.hashCode();
            result = prime * result + elinTelAddress.hashCode();
            result = prime * result + maxDurationSeconds.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof UsrrtRouteSvProbeOptions)) {
            return false;
        } else {
            final UsrrtRouteSvProbeOptions other = (UsrrtRouteSvProbeOptions) obj;
            // The cached hashes are compared only when both are already computed (non-zero).
            // Unequal hashes then prove inequality without walking all fields. A zero cache on
            // either side falls through to the field checks.
            if (hash != 0 && other.hash != 0 && hash != other.hash) {
                return false;
            } else if (!usrrtOptions.equals(other.usrrtOptions)) {
                return false;
            } else if (!usrOptions.equals(other.usrOptions)) {
                return false;
            } else if (!usrdbOptions.equals(other.usrdbOptions)) {
                return false;
            } else if (!usrldapOptions.equals(other.usrldapOptions)) {
                return false;
            } else if (!ldapConnecitonOptions.equals(other.ldapConnecitonOptions)) {
                return false;
            } else if (!usraadOptions.equals(other.usraadOptions)) {
                return false;
            } else if (!msgraphClientOptions.equals(other.msgraphClientOptions)) {
                return false;
            } else if (!oauthClientOptions.equals(other.oauthClientOptions)) {
                return false;
            } else if (!httpClientOptions.equals(other.httpClientOptions)) {
                return false;
            } else if (!cryX509StackOptions.equals(other.cryX509StackOptions)) {
                return false;
            } else if (!insStackOptions.equals(other.insStackOptions)) {
                return false;
            } else if (!inOptions.equals(other.inOptions)) {
                return false;
            } else if (!sourceTelAddress.equals(other.sourceTelAddress)) {
                return false;
            } else if (!destinationTelAddress.equals(other.destinationTelAddress)) {
                return false;
            } else if (!assertedTelAddress.equals(other.assertedTelAddress)) {
                return false;
            } else if (!transferrerTelAddress.equals(other.transferrerTelAddress)) {
                return false;
            } else if (!elinTelAddress.equals(other.elinTelAddress)) {
                return false;
            } else if (!maxDurationSeconds.equals(other.maxDurationSeconds)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public String toString() {
        // Defaults and private data are excluded, so the text shows only explicitly set values and
        // none of the data that the nested options treat as private.
        return store(false, false, CsConfigurationVariant.XZWO).toString();
    }


    /**
     * Builder for {@code UsrrtRouteSvProbeOptions}.
     */
    public static final class Builder {

        /**
         * Returns a new instance with default values.
         *
         * @return new instance with default values
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Returns a new builder with one to one values from {@code source}.
         *
         * @param source source (non-{@code null})
         * @return new builder with one to one values from {@code source} (non-{@code null})
         */
        public static Builder copyOf(UsrrtRouteSvProbeOptions source) {
            return new Builder(source);
        }

        /**
         * Restores application options from {@code store}.<br>
         * The returned builder has the corresponding set application values.
         *
         * @param store instance to restore from (non-{@code null})
         * @return restored builder (non-{@code null})
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            // Starting from newInstance() means every key absent from the store keeps its builder
            // default.
            final Builder builder = newInstance();

            final Optional<Store> usrrtOptionsStore = store.getStore(Stores.USRRT_OPTIONS.getAddress());
            if (usrrtOptionsStore.isPresent()) {
                builder.setUsrrtOptions(UsrrtOptions.restore(usrrtOptionsStore.get()));
            }
            final Optional<Store> usrOptionsStore = store.getStore(Stores.USR_OPTIONS.getAddress());
            if (usrOptionsStore.isPresent()) {
                builder.setUsrOptions(UsrOptions.restore(usrOptionsStore.get()));
            }
            final Optional<Store> usrdbOptionsStore = store.getStore(Stores.USRDB_OPTIONS.getAddress());
            if (usrdbOptionsStore.isPresent()) {
                builder.setUsrdbOptions(UsrdbOptions.restore(usrdbOptionsStore.get()));
            }
            final Optional<Store> usrLdapOptions = store.getStore(Stores.USR_LDAP_OPITONS.getAddress());
            if (usrLdapOptions.isPresent()) {
                builder.setUsrldapOptions(UsrldapOptions.restore(usrLdapOptions.get()));
            }
            final Optional<Store> ldapConnectionOptions = store.getStore(Stores.LDAP_CONNECTION_OPTIONS.getAddress());
            if (ldapConnectionOptions.isPresent()) {
                builder.setLdapConnecitonOptions(LdapConnectionOptions.restore(ldapConnectionOptions.get()));
            }
            final Optional<Store> usraadOptionsStore = store.getStore(Stores.USRAAD_OPTIONS.getAddress());
            if (usraadOptionsStore.isPresent()) {
                builder.setUsraadOptions(UsraadOptions.restore(usraadOptionsStore.get()));
            }
            final Optional<Store> msgraphClientOptionsStore = store.getStore(Stores.MSGRAPH_CLIENT_OPTIONS.getAddress());
            if (msgraphClientOptionsStore.isPresent()) {
                builder.setMsgraphClientOptions(MsgraphClientOptions.restore(msgraphClientOptionsStore.get()));
            }
            final Optional<Store> oauthClientOptionsStore = store.getStore(Stores.OAUTH_CLIENT_OPTIONS.getAddress());
            if (oauthClientOptionsStore.isPresent()) {
                builder.setOauthClientOptions(OauthClientOptions.restore(oauthClientOptionsStore.get()));
            }
            final Optional<Store> httpClientOptionsStore = store.getStore(Stores.HTTP_CLIENT_OPTIONS.getAddress());
            if (httpClientOptionsStore.isPresent()) {
                builder.setHttpClientOptions(HttpClientOptions.restore(httpClientOptionsStore.get()));
            }
            final Optional<Store> cryX509StackOptions = store.getStore(Stores.CRY_X509_STACK_OPTIONS.getAddress());
            if (cryX509StackOptions.isPresent()) {
                builder.setCryX509StackOptions(CryX509StackOptions.restore(cryX509StackOptions.get()));
            }
            final Optional<Store> insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
            if (insStackOptionsStore.isPresent()) {
                builder.setInsStackOptions(InsStackOptions.restore(insStackOptionsStore.get()));
            }
            final Optional<Store> inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
            if (inOptionsStore.isPresent()) {
                builder.setInOptions(InOptions.restore(inOptionsStore.get()));
            }
            final Optional<Store> sourceTelAddressStore = store.getStore(Stores.SOURCE_TEL_ADDRESS.getAddress());
            if (sourceTelAddressStore.isPresent()) {
                // An unreadable tel address is dropped instead of failing the whole restore. The
                // field stays empty, so a later store() omits it. Failures from the nested options
                // restores above are not caught and propagate to the caller.
                try {
                    builder.setSourceTelAddress(TelAddress.restore(sourceTelAddressStore.get()));
                } catch (final PbRestorationException ex) {
                    //do nothing, value isn't restored
                }
            }
            final Optional<Store> destinationTelAddressStore = store.getStore(Stores.DESTINATION_TEL_ADDRESS.getAddress());
            if (destinationTelAddressStore.isPresent()) {
                try {
                    builder.setDestinationTelAddress(TelAddress.restore(destinationTelAddressStore.get()));
                } catch (final PbRestorationException ex) {
                    //do nothing, value isn't restored
                }
            }
            final Optional<Store> assertedTelAddressStore = store.getStore(Stores.ASSERTED_TEL_ADDRESS.getAddress());
            if (assertedTelAddressStore.isPresent()) {
                try {
                    builder.setAssertedTelAddress(TelAddress.restore(assertedTelAddressStore.get()));
                } catch (final PbRestorationException ex) {
                    //do nothing, value isn't restored
                }
            }
            final Optional<Store> transferrerTelAddressStore = store.getStore(Stores.TRANSFERRER_TEL_ADDRESS.getAddress());
            if (transferrerTelAddressStore.isPresent()) {
                try {
                    builder.setTransferrerTelAddress(TelAddress.restore(transferrerTelAddressStore.get()));
                } catch (final PbRestorationException ex) {
                    //do nothing, value isn't restored
                }
            }
            final Optional<Store> elinTelAddressStore = store.getStore(Stores.ELIN_TEL_ADDRESS.getAddress());
            if (elinTelAddressStore.isPresent()) {
                try {
                    builder.setElinTelAddress(TelAddress.restore(elinTelAddressStore.get()));
                } catch (final PbRestorationException ex) {
                    //do nothing, value isn't restored
                }
            }
            // A missing or unusable value leaves the builder default in place. For example, when
            // fromInt returns empty, the duration stays at 30 seconds.
            final Optional<Count> maxDurationSeconds = Count.fromInt(store.getValueInt(Values.MAX_DURATION_SECONDS.getAddress()));
            if (maxDurationSeconds.isPresent()) {
                builder.setMaxDurationSeconds(maxDurationSeconds.get());
            }

            return builder;
        }


        private Optional<UsrrtOptions> usrrtOptions = Optional.empty();
        private Optional<UsrOptions> usrOptions = Optional.empty();
        private Optional<UsrdbOptions> usrdbOptions = Optional.empty();
        private Optional<UsrldapOptions> usrldapOptions = Optional.empty();
        private Optional<LdapConnectionOptions> ldapConnecitonOptions = Optional.empty();
        private Optional<UsraadOptions> usraadOptions = Optional.empty();
        private Optional<MsgraphClientOptions> msgraphClientOptions = Optional.empty();
        private Optional<OauthClientOptions> oauthClientOptions = Optional.empty();
        private Optional<HttpClientOptions> httpClientOptions = Optional.empty();
        private Optional<CryX509StackOptions> cryX509StackOptions = Optional.empty();
        private Optional<InsStackOptions> insStackOptions = Optional.empty();
        private Optional<InOptions> inOptions = Optional.empty();
        private Optional<TelAddress> sourceTelAddress = Optional.empty();
        private Optional<TelAddress> destinationTelAddress = Optional.empty();
        private Optional<TelAddress> assertedTelAddress = Optional.empty();
        private Optional<TelAddress> transferrerTelAddress = Optional.empty();
        private Optional<TelAddress> elinTelAddress = Optional.empty();
        /**
         * A new builder starts with the 30-second default, while every optional part starts empty.
         */
        private Count maxDurationSeconds = MAX_DURATION_SECONDS;

        /**
         * Creates a new builder with default values.
         */
        private Builder() {
        }

        /**
         * Creates a new builder with one to one values from {@code source}.
         *
         * @param source source (non-{@code null})
         */
        private Builder(UsrrtRouteSvProbeOptions source) {
            Arguments.checkNotNull(source, "source");
            // Field values are shared by reference with the source. The builder then changes only
            // its own fields, so the source instance is not altered.
            this.usrrtOptions = source.usrrtOptions;
            this.usrOptions = source.usrOptions;
            this.usrdbOptions = source.usrdbOptions;
            this.usrldapOptions = source.usrldapOptions;
            this.ldapConnecitonOptions = source.ldapConnecitonOptions;
            this.usraadOptions = source.usraadOptions;
            this.msgraphClientOptions = source.msgraphClientOptions;
            this.oauthClientOptions = source.oauthClientOptions;
            this.httpClientOptions = source.httpClientOptions;
            this.cryX509StackOptions = source.cryX509StackOptions;
            this.insStackOptions = source.insStackOptions;
            this.inOptions = source.inOptions;
            this.sourceTelAddress = source.sourceTelAddress;
            this.destinationTelAddress = source.destinationTelAddress;
            this.assertedTelAddress = source.assertedTelAddress;
            this.transferrerTelAddress = source.transferrerTelAddress;
            this.elinTelAddress = source.elinTelAddress;
            this.maxDurationSeconds = source.maxDurationSeconds;
        }

        /**
         * Returns optional {@code UsrrtOptions} (non-{@code null}).
         *
         * @return optional {@code UsrrtOptions} (non-{@code null})
         */
        public Optional<UsrrtOptions> getUsrrtOptions() {
            return usrrtOptions;
        }

        /**
         * Sets optional {@code UsrrtOptions}.
         *
         * @param usrrtOptions {@code UsrrtOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setUsrrtOptions(Optional<UsrrtOptions> usrrtOptions) {
            // The setters reject null but accept an empty Optional, which is how a previously set
            // option is cleared.
            Arguments.checkNotNull(usrrtOptions, "usrrtOptions");
            this.usrrtOptions = usrrtOptions;
            return this;
        }

        /**
         * Sets {@code UsrrtOptions}.
         *
         * @param usrrtOptions {@code UsrrtOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setUsrrtOptions(UsrrtOptions usrrtOptions) {
            // Convenience overload that marks the option as present.
            return setUsrrtOptions(Optional.of(usrrtOptions));
        }

        /**
         * Returns optional {@code UsrOptions} (non-{@code null}).
         *
         * @return optional {@code UsrOptions} (non-{@code null})
         */
        public Optional<UsrOptions> getUsrOptions() {
            return usrOptions;
        }

        /**
         * Sets optional {@code UsrOptions}.
         *
         * @param usrOptions {@code UsrOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setUsrOptions(Optional<UsrOptions> usrOptions) {
            Arguments.checkNotNull(usrOptions, "usrOptions");
            this.usrOptions = usrOptions;
            return this;
        }

        /**
         * Sets {@code UsrOptions}.
         *
         * @param usrOptions {@code UsrOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setUsrOptions(UsrOptions usrOptions) {
            return setUsrOptions(Optional.of(usrOptions));
        }

        /**
         * Returns optional {@code UsrdbOptions} (non-{@code null}).
         *
         * @return optional {@code UsrdbOptions} (non-{@code null})
         */
        public Optional<UsrdbOptions> getUsrdbOptions() {
            return usrdbOptions;
        }

        /**
         * Sets optional {@code UsrdbOptions}.
         *
         * @param usrdbOptions {@code UsrdbOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setUsrdbOptions(Optional<UsrdbOptions> usrdbOptions) {
            Arguments.checkNotNull(usrdbOptions, "usrdbOptions");
            this.usrdbOptions = usrdbOptions;
            return this;
        }

        /**
         * Sets {@code UsrdbOptions}.
         *
         * @param usrdbOptions {@code UsrdbOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setUsrdbOptions(UsrdbOptions usrdbOptions) {
            return setUsrdbOptions(Optional.of(usrdbOptions));
        }

        /**
         * Returns optional {@code UsrldapOptions} (non-{@code null}).
         *
         * @return optional {@code UsrldapOptions} (non-{@code null})
         */
        public Optional<UsrldapOptions> getUsrldapOptions() {
            return usrldapOptions;
        }

        /**
         * Sets optional {@code UsrldapOptions}.
         *
         * @param usrldapOptions {@code UsrldapOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setUsrldapOptions(Optional<UsrldapOptions> usrldapOptions) {
            Arguments.checkNotNull(usrldapOptions, "usrldapOptions");
            this.usrldapOptions = usrldapOptions;
            return this;
        }

        /**
         * Sets {@code UsrldapOptions}.
         *
         * @param usrldapOptions {@code UsrldapOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setUsrldapOptions(UsrldapOptions usrldapOptions) {
            return setUsrldapOptions(Optional.of(usrldapOptions));
        }

        /**
         * Returns optional {@code LdapConnectionOptions} (non-{@code null}).
         *
         * @return optional {@code LdapConnectionOptions} (non-{@code null})
         */
        public Optional<LdapConnectionOptions> getLdapConnecitonOptions() {
            return ldapConnecitonOptions;
        }

        /**
         * Sets optional {@code LdapConnectionOptions}.
         *
         * @param ldapConnecitonOptions {@code LdapConnectionOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setLdapConnecitonOptions(Optional<LdapConnectionOptions> ldapConnecitonOptions) {
            Arguments.checkNotNull(ldapConnecitonOptions, "ldapConnecitonOptions");
            this.ldapConnecitonOptions = ldapConnecitonOptions;
            return this;
        }

        /**
         * Sets {@code LdapConnectionOptions}.
         *
         * @param ldapConnecitonOptions {@code LdapConnectionOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setLdapConnecitonOptions(LdapConnectionOptions ldapConnecitonOptions) {
            return setLdapConnecitonOptions(Optional.of(ldapConnecitonOptions));
        }

        /**
         * Returns optional {@code UsraadOptions} (non-{@code null}).
         *
         * @return optional {@code UsraadOptions} (non-{@code null})
         */
        public Optional<UsraadOptions> getUsraadOptions() {
            return usraadOptions;
        }

        /**
         * Sets optional {@code UsraadOptions}.
         *
         * @param usraadOptions {@code UsraadOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setUsraadOptions(Optional<UsraadOptions> usraadOptions) {
            Arguments.checkNotNull(usraadOptions, "usraadOptions");
            this.usraadOptions = usraadOptions;
            return this;
        }

        /**
         * Sets {@code UsraadOptions}.
         *
         * @param usraadOptions {@code UsraadOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setUsraadOptions(UsraadOptions usraadOptions) {
            return setUsraadOptions(Optional.of(usraadOptions));
        }

        /**
         * Returns optional {@code MsgraphClientOptions} (non-{@code null}).
         *
         * @return optional {@code MsgraphClientOptions} (non-{@code null})
         */
        public Optional<MsgraphClientOptions> getMsgraphClientOptions() {
            return msgraphClientOptions;
        }

        /**
         * Sets optional {@code MsgraphClientOptions}.
         *
         * @param msgraphClientOptions {@code MsgraphClientOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setMsgraphClientOptions(Optional<MsgraphClientOptions> msgraphClientOptions) {
            Arguments.checkNotNull(msgraphClientOptions, "msgraphClientOptions");
            this.msgraphClientOptions = msgraphClientOptions;
            return this;
        }

        /**
         * Sets {@code MsgraphClientOptions}.
         *
         * @param msgraphClientOptions {@code MsgraphClientOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setMsgraphClientOptions(MsgraphClientOptions msgraphClientOptions) {
            return setMsgraphClientOptions(Optional.of(msgraphClientOptions));
        }

        /**
         * Returns optional {@code OauthClientOptions} (non-{@code null}).
         *
         * @return optional {@code OauthClientOptions} (non-{@code null})
         */
        public Optional<OauthClientOptions> getOauthClientOptions() {
            return oauthClientOptions;
        }

        /**
         * Sets optional {@code OauthClientOptions}.
         *
         * @param oauthClientOptions {@code OauthClientOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setOauthClientOptions(Optional<OauthClientOptions> oauthClientOptions) {
            Arguments.checkNotNull(oauthClientOptions, "oauthClientOptions");
            this.oauthClientOptions = oauthClientOptions;
            return this;
        }

        /**
         * Sets {@code OauthClientOptions}.
         *
         * @param oauthClientOptions {@code OauthClientOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setOauthClientOptions(OauthClientOptions oauthClientOptions) {
            return setOauthClientOptions(Optional.of(oauthClientOptions));
        }

        /**
         * Returns optional {@code HttpClientOptions} (non-{@code null}).
         *
         * @return optional {@code HttpClientOptions} (non-{@code null})
         */
        public Optional<HttpClientOptions> getHttpClientOptions() {
            return httpClientOptions;
        }

        /**
         * Sets optional {@code HttpClientOptions}.
         *
         * @param httpClientOptions {@code HttpClientOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setHttpClientOptions(Optional<HttpClientOptions> httpClientOptions) {
            Arguments.checkNotNull(httpClientOptions, "httpClientOptions");
            this.httpClientOptions = httpClientOptions;
            return this;
        }

        /**
         * Sets {@code HttpClientOptions}.
         *
         * @param httpClientOptions {@code HttpClientOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setHttpClientOptions(HttpClientOptions httpClientOptions) {
            return setHttpClientOptions(Optional.of(httpClientOptions));
        }

        /**
         * Returns optional {@code CryX509StackOptions} (non-{@code null}).
         *
         * @return optional {@code CryX509StackOptions} (non-{@code null})
         */
        public Optional<CryX509StackOptions> getCryX509StackOptions() {
            return cryX509StackOptions;
        }

        /**
         * Sets optional {@code CryX509StackOptions}.
         *
         * @param cryX509StackOptions {@code CryX509StackOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setCryX509StackOptions(Optional<CryX509StackOptions> cryX509StackOptions) {
            Arguments.checkNotNull(cryX509StackOptions, "cryX509StackOptions");
            this.cryX509StackOptions = cryX509StackOptions;
            return this;
        }

        /**
         * Sets {@code CryX509StackOptions}.
         *
         * @param cryX509StackOptions {@code CryX509StackOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setCryX509StackOptions(CryX509StackOptions cryX509StackOptions) {
            return setCryX509StackOptions(Optional.of(cryX509StackOptions));
        }

        /**
         * Returns optional {@code InsStackOptions} (non-{@code null}).
         *
         * @return optional {@code InsStackOptions} (non-{@code null})
         */
        public Optional<InsStackOptions> getInsStackOptions() {
            return insStackOptions;
        }

        /**
         * Sets optional {@code InsStackOptions}.
         *
         * @param insStackOptions {@code InsStackOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setInsStackOptions(Optional<InsStackOptions> insStackOptions) {
            Arguments.checkNotNull(insStackOptions, "insStackOptions");
            this.insStackOptions = insStackOptions;
            return this;
        }

        /**
         * Sets {@code InsStackOptions}.
         *
         * @param insStackOptions {@code InsStackOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setInsStackOptions(InsStackOptions insStackOptions) {
            return setInsStackOptions(Optional.of(insStackOptions));
        }

        /**
         * Returns optional {@code InOptions} (non-{@code null}).
         *
         * @return optional {@code InOptions} (non-{@code null})
         */
        public Optional<InOptions> getInOptions() {
            return inOptions;
        }

        /**
         * Sets optional {@code InOptions}.
         *
         * @param inOptions {@code InOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setInOptions(Optional<InOptions> inOptions) {
            Arguments.checkNotNull(inOptions, "inOptions");
            this.inOptions = inOptions;
            return this;
        }

        /**
         * Sets {@code InOptions}.
         *
         * @param inOptions {@code InOptions} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setInOptions(InOptions inOptions) {
            return setInOptions(Optional.of(inOptions));
        }

        /**
         * Returns optional {@code sourceTelAddress} (non-{@code null}).
         *
         * @return optional {@code sourceTelAddress} (non-{@code null})
         */
        public Optional<TelAddress> getSourceTelAddress() {
            return sourceTelAddress;
        }

        /**
         * Sets optional {@code sourceTelAddress}.
         *
         * @param sourceTelAddress {@code sourceTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setSourceTelAddress(Optional<TelAddress> sourceTelAddress) {
            Arguments.checkNotNull(sourceTelAddress, "sourceTelAddress");
            this.sourceTelAddress = sourceTelAddress;
            return this;
        }

        /**
         * Sets {@code sourceTelAddress}.
         *
         * @param sourceTelAddress {@code sourceTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setSourceTelAddress(TelAddress sourceTelAddress) {
            return setSourceTelAddress(Optional.of(sourceTelAddress));
        }

        /**
         * Returns optional {@code destinationTelAddress} (non-{@code null}).
         *
         * @return optional {@code destinationTelAddress} (non-{@code null})
         */
        public Optional<TelAddress> getDestinationTelAddress() {
            return destinationTelAddress;
        }

        /**
         * Sets optional {@code destinationTelAddress}.
         *
         * @param destinationTelAddress {@code destinationTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setDestinationTelAddress(Optional<TelAddress> destinationTelAddress) {
            Arguments.checkNotNull(destinationTelAddress, "destinationTelAddress");
            this.destinationTelAddress = destinationTelAddress;
            return this;
        }

        /**
         * Sets {@code destinationTelAddress}.
         *
         * @param destinationTelAddress {@code destinationTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setDestinationTelAddress(TelAddress destinationTelAddress) {
            return setDestinationTelAddress(Optional.of(destinationTelAddress));
        }

        /**
         * Returns optional {@code assertedTelAddress} (non-{@code null}).
         *
         * @return optional {@code assertedTelAddress} (non-{@code null})
         */
        public Optional<TelAddress> getAssertedTelAddress() {
            return assertedTelAddress;
        }

        /**
         * Sets optional {@code assertedTelAddress}.
         *
         * @param assertedTelAddress {@code assertedTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setAssertedTelAddress(Optional<TelAddress> assertedTelAddress) {
            Arguments.checkNotNull(assertedTelAddress, "assertedTelAddress");
            this.assertedTelAddress = assertedTelAddress;
            return this;
        }

        /**
         * Sets {@code assertedTelAddress}.
         *
         * @param assertedTelAddress {@code assertedTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setAssertedTelAddress(TelAddress assertedTelAddress) {
            return setAssertedTelAddress(Optional.of(assertedTelAddress));
        }

        /**
         * Returns optional {@code transferrerTelAddress} (non-{@code null}).
         *
         * @return optional {@code transferrerTelAddress} (non-{@code null})
         */
        public Optional<TelAddress> getTransferrerTelAddress() {
            return transferrerTelAddress;
        }

        /**
         * Sets optional {@code transferrerTelAddress}.
         *
         * @param transferrerTelAddress {@code transferrerTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setTransferrerTelAddress(Optional<TelAddress> transferrerTelAddress) {
            Arguments.checkNotNull(transferrerTelAddress, "transferrerTelAddress");
            this.transferrerTelAddress = transferrerTelAddress;
            return this;
        }

        /**
         * Sets {@code transferrerTelAddress}.
         *
         * @param transferrerTelAddress {@code transferrerTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setTransferrerTelAddress(TelAddress transferrerTelAddress) {
            return setTransferrerTelAddress(Optional.of(transferrerTelAddress));
        }

        /**
         * Returns optional {@code elinTelAddress} (non-{@code null}).
         *
         * @return optional {@code elinTelAddress} (non-{@code null})
         */
        public Optional<TelAddress> getElinTelAddress() {
            return elinTelAddress;
        }

        /**
         * Sets optional {@code elinTelAddress}.
         *
         * @param elinTelAddress {@code elinTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setElinTelAddress(Optional<TelAddress> elinTelAddress) {
            Arguments.checkNotNull(elinTelAddress, "elinTelAddress");
            this.elinTelAddress = elinTelAddress;
            return this;
        }

        /**
         * Sets {@code elinTelAddress}.
         *
         * @param elinTelAddress {@code elinTelAddress} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        public Builder setElinTelAddress(TelAddress elinTelAddress) {
            return setElinTelAddress(Optional.of(elinTelAddress));
        }

        /**
         * Returns {@code maxDurationSeconds} (non-{@code null}).
         *
         * @return {@code maxDurationSeconds} (non-{@code null})
         */
        public Count getMaxDurationSeconds() {
            return maxDurationSeconds;
        }

        /**
         * Sets {@code maxDurationSeconds}.
         *
         * @param maxDurationSeconds {@code maxDurationSeconds} (non-{@code null})
         * @return corresponding builder (non-{@code null})
         */
        @SuppressWarnings("hiding")
        public Builder setMaxDurationSeconds(Count maxDurationSeconds) {
            // There is no empty state for the duration. Only a non-null Count can replace the
            // default.
            Arguments.checkNotNull(maxDurationSeconds, "maxDurationSeconds");
            this.maxDurationSeconds = maxDurationSeconds;
            return this;
        }

        /**
         * Builds and returns a new immutable instance of {@code UsrrtRouteSvProbeOptions}.
         *
         * @return new immutable instance of {@code UsrrtRouteSvProbeOptions} (non-{@code null})
         */
        public UsrrtRouteSvProbeOptions build() {
            return new UsrrtRouteSvProbeOptions(this);
        }

        /**
         * Stores set application values in a store.
         *
         * @param includeDefaults  if default values are stored as well
         * @param includePrivateData if private data is stored as well
         * @param variant              configuration variant
         * @return corresponding store (non-{@code null})
         */
        public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
            // The builder state is stored as it would be after build(), so it follows the same
            // rules as the instance store().
            return build().store(includeDefaults, includePrivateData, variant);
        }

        @Override
        public int hashCode() {
            // A fresh instance is built on every call, so nothing is cached here. The result
            // matches the hash of the options this builder would build.
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Builder)) {
                return false;
            } else {
                final Builder other = (Builder) obj;
                // Two builders are equal exactly when the options they would build are equal. Each
                // call builds both sides anew.
                return build().equals(other.build());
            }
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Enumeration of store / store values addresses.
     */
    private enum Stores implements StoreField {
        /**
         * The strings are the persisted store keys. Renaming one stops restore() from finding
         * values written under the old key. The enum constant names may change freely.
         */
        USRRT_OPTIONS("usrrtOptions"),
        USR_OPTIONS("usrOptions"),
        USRDB_OPTIONS("usrdbOptions"),
        /**
         * The constant name differs in spelling from its key. Only the key string "usrldapOptions"
         * matters for stored data.
         */
        USR_LDAP_OPITONS("usrldapOptions"),
        /**
         * The key is spelled "ldapConnectionOptions", while the Java field and accessors use
         * ldapConnecitonOptions. Stored data depends only on this key.
         */
        LDAP_CONNECTION_OPTIONS("ldapConnectionOptions"),
        USRAAD_OPTIONS("usraadOptions"),
        MSGRAPH_CLIENT_OPTIONS("msgraphClientOptions"),
        OAUTH_CLIENT_OPTIONS("oauthClientOptions"),
        HTTP_CLIENT_OPTIONS("httpClientOptions"),
        CRY_X509_STACK_OPTIONS("cryX509StackOptions"),
        INS_STACK_OPTIONS("insStackOptions"),
        IN_OPTIONS("inOptions"),
        SOURCE_TEL_ADDRESS("sourceTelAddress"),
        DESTINATION_TEL_ADDRESS("destinationTelAddress"),
        ASSERTED_TEL_ADDRESS("assertedTelAddress"),
        TRANSFERRER_TEL_ADDRESS("transferrerTelAddress"),
        ELIN_TEL_ADDRESS("elinTelAddress");

        private final StoreAddress address;

        /**
         * Creates a corresponding store / store value enumeration.
         *
         * @param address store address or store value address (non-{@code null})
         */
        private Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Enumeration of store / store values addresses.
     */
    private enum Values implements StoreField {
        /**
         * A plain int value address, kept apart from Stores because it is written with setValueInt
         * rather than as a nested store.
         */
        MAX_DURATION_SECONDS("maxDurationSeconds");

        private final StoreAddress address;

        /**
         * Creates a corresponding store / store value enumeration.
         *
         * @param address store address or store value address (non-{@code null})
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

}
