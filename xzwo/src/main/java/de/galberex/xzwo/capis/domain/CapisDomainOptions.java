package de.galberex.xzwo.capis.domain;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;

/**
 * Die Klasse CapisDomainOptions realisiert das Objekt zur Abbildung der Konfiguration einer
 * CAPIS{@literal -}Domäne.
 */
public final class CapisDomainOptions {

    /**
     * Die Standardinstanz der {@link CapisDomainOptions}.
     */
    private static final CapisDomainOptions DEFAULT_INSTANCE = new CapisDomainOptions(Builder.newInstance());

    /**
     * Liste mit referenzierten CapisStack-Namen.
     */
    private final CsObjectRecordNameSet capisStackNames;

    /**
     * Der Name des IPC-Servers.
     */
    private final Optional<CsObjectRecordName> ipcServerName;

    /**
     * Die vom Programm unbekannten Einstellungen.
     */
    private final Store unknownOptions;

    /**
     * Der HashCode dieses Objekts (nur beim ersten Aufruf der {@link #hashCode()}{@literal -}Methode initialisiert).
     */
    private int hash;

    /**
     * Gibt die Standardinstanz der Klasse {@link CapisDomainOptions} zurück.
     *
     * @return Die Standardinstanz der Klasse {@link CapisDomainOptions}.
     */
    public static CapisDomainOptions getDefaultInstance() {

        return DEFAULT_INSTANCE;
    }

    /**
     * Erzeugt {@link CapisDomainOptions} aus einem {@link Store} (persistente Form).
     *
     * @param store
     *         der Store.
     *
     * @return die aus dem Store mit dem Inhalt des {@link Builder} erzeugten {@link CapisDomainOptions}.
     */
    public static CapisDomainOptions restore(Store store) {

        return Builder.restore(store).build();
    }

    /**
     * Erzeugt die {@link CapisDomainOptions} für {@link CapisDomain} aus dem übergebenen {@link Builder}.
     *
     * @param builder
     *         der {@link Builder} für die {@link CapisDomainOptions}.
     */
    private CapisDomainOptions(Builder builder) {
        Arguments.checkNotNull(builder, "builder");
        this.capisStackNames = builder.capisStackNames;
        this.ipcServerName = builder.ipcServerName;
        this.unknownOptions = builder.unknownOptions;
    }

    /**
     * Liefert einen Wert des Attributs {@code capisStackNames} zurück.
     *
     * @return Der Wert für das Attribut {@code capisStackNames}.
     */
    public CsObjectRecordNameSet getCapisStackNames() {

        return capisStackNames;
    }

    /**
     * Liefert einen Wert des Attributs {@code ipcServerName} zurück.
     *
     * @return Der Wert für das Attribut {@code ipcServerName}.
     */
    public Optional<CsObjectRecordName> getIpcServerName() {

        return ipcServerName;
    }

    /**
     * Liefert einen Wert des Attributs {@code unknownOptions} zurück.
     *
     * @return {@link #unknownOptions} the value of unknownOptions.
     */
    public Store getUnknownOptions() {

        return unknownOptions;
    }

    /**
     * Erzeugt eine persistente Form der {@link CapisDomainOptions}.
     *
     * @return Eine persistente Form der {@link CapisDomainOptions}.
     */
    public Store store() {

        // Empty or absent fields are left out, so the default options store as an empty Store that
        // restore turns back into equal defaults.
        Store.Builder storeBuilder = Store.Builder.newInstance();
        if (!capisStackNames.isEmpty()) {
            storeBuilder.setStore(Stores.CAPIS_STACK_NAMES.getAddress(), capisStackNames.store());
        }
        if (ipcServerName.isPresent()) {
            storeBuilder.setValue(Values.IPC_SERVER_NAME.getAddress(), ipcServerName.get());
        }
        // Unknown entries are merged back in so that settings this class does not read survive a
        // restore and store round trip.
        storeBuilder.merge(unknownOptions, true);
        return storeBuilder.build();
    }

    /**
     * Erzeugt einen neuen {@link Builder} auf den {@link CapisDomainOptions}.
     *
     * @return Ein neuer {@link Builder} auf den {@link CapisDomainOptions}.
     */
    public Builder newBuilder() {

        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {

        int result = hash;
        // Zero marks a hash that has not been computed yet, and a hash that really is 0 is simply
        // recomputed on each call.
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + capisStackNames.hashCode();
            result = prime * result + ipcServerName.hashCode();
            result = prime * result + unknownOptions.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CapisDomainOptions)) {
            return false;
        }
        CapisDomainOptions other = (CapisDomainOptions) obj;
        // A quick exit is taken only when both hashes are already cached and differ, and otherwise
        // the fields decide.
        if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
            return false;
        }
        if (!capisStackNames.equals(other.capisStackNames)) {
            return false;
        }
        if (!ipcServerName.equals(other.ipcServerName)) {
            return false;
        }
        if (!unknownOptions.equals(other.unknownOptions)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return store().toString();
    }

    /**
     * Die Klasse Builder für {@link CapisDomainOptions}.
     */
    public static final class Builder {

        /**
         * Erzeugt einen neuen {@link Builder} für {@link CapisDomainOptions}.
         *
         * @return Der neue {@link Builder}.
         */
        public static Builder newInstance() {

            return new Builder();
        }

        /**
         * Erzeugt einen {@link Builder} auf den als Parameter übergebenen {@link CapisDomainOptions}.
         *
         * @param source
         *         die {@link CapisDomainOptions} mit den im {@link Builder} zu speichernden Inhalten.
         *
         * @return Der neue {@link Builder}.
         */
        public static Builder copyOf(CapisDomainOptions source) {

            return new Builder(source);
        }

        /**
         * Erzeugt einen {@link Builder} für {@link CapisDomainOptions} auf der Basis von {@link Store} (persistente
         * Form). Nicht ausgewertete Einträge werden als unbekannte Einstellungen übernommen.
         *
         * @param store
         *         der persistente {@link Store}.
         *
         * @return Der {@link Builder} auf der Basis des {@link Store}.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");
            final Builder builder = newInstance();
            // The unknown options start as a full copy of the store, and the known addresses are
            // removed next so only unread entries are left.
            final Store.Builder unknownOptionsBuilder = store.newBuilder();
            for (StoreField field : Values.values()) {
                unknownOptionsBuilder.delValue(field.getAddress());
            }
            for (StoreField field : Stores.values()) {
                unknownOptionsBuilder.delStore(field.getAddress());
            }
            // A missing subtree leaves the builder's empty name set in place.
            Optional<Store> capisStackNamesStore = store.getStore(Stores.CAPIS_STACK_NAMES.getAddress());
            if (capisStackNamesStore.isPresent()) {
                builder.setCapisStackNames(CsObjectRecordNameSet.restore(capisStackNamesStore.get()));
            }
            // An absent or unparsable value gives an empty Optional, and the builder then keeps
            // its empty default.
            Optional<CsObjectRecordName> ipcServerName = CsObjectRecordName.fromString(store.getValue(Values.IPC_SERVER_NAME.getAddress()));
            if (ipcServerName.isPresent()) {
                builder.setIpcServerName(ipcServerName);
            }
            // This runs after the known fields are removed, so no entry is kept both as a typed
            // field and as an unknown option.
            builder.setUnknownOptions(unknownOptionsBuilder.build());
            return builder;
        }

        /**
         * Liste mit referenzierten CapisStack-Namen.
         */
        private CsObjectRecordNameSet capisStackNames = CsObjectRecordNameSet.getEmptyInstance();

        /**
         * Der Name des IPC-Servers.
         */
        private Optional<CsObjectRecordName> ipcServerName = Optional.empty();

        /**
         * Die vom Programm unbekannten Einstellungen.
         */
        private Store unknownOptions = Store.getEmptyInstance();

        /**
         * Erzeugt einen neuen {@link Builder} für {@link CapisDomainOptions}.
         */
        private Builder() {
        }

        /**
         * Erzeugt einen {@link Builder} auf den als Parame{@literal -}ter übergebenen {@link CapisDomainOptions}.
         *
         * @param source
         *         die {@link CapisDomainOptions} mit den im {@link Builder} zu spei{@literal -}chernd{@literal -}en Inhalten.
         */
        private Builder(CapisDomainOptions source) {
            Arguments.checkNotNull(source, "source");
            capisStackNames = source.capisStackNames;
            ipcServerName = source.ipcServerName;
            unknownOptions = source.unknownOptions;
        }

        /**
         * Liefert einen Wert des Attributs {@link #capisStackNames} zurück.
         *
         * @return {@link #capisStackNames} the value of capisStackNames.
         */
        public CsObjectRecordNameSet getCapisStackNames() {

            return capisStackNames;
        }

        /**
         * Setzt {@link #capisStackNames} auf den übergebenen Wert.
         *
         * @param capisStackNames
         *         Der Wert für das Attribut capisStackNames.
         *
         * @return dieser {@link Builder}.
         */
        public Builder setCapisStackNames(CsObjectRecordNameSet capisStackNames) {
            Arguments.checkNotNull(capisStackNames, "capisStackNames");
            this.capisStackNames = capisStackNames;
            return this;
        }

        /**
         * Liefert einen Wert des Attributs {@link #ipcServerName} zurück.
         *
         * @return {@link #ipcServerName} the value of ipcServerName.
         */
        public Optional<CsObjectRecordName> getIpcServerName() {

            return ipcServerName;
        }

        /**
         * Setzt {@link #ipcServerName} anhand des übergebenen Werts (Optional).
         *
         * @param ipcServerName
         *         Der Wert für das Attribut ipcServerName.
         *
         * @return dieser {@link Builder}.
         */
        public Builder setIpcServerName(Optional<CsObjectRecordName> ipcServerName) {
            Arguments.checkNotNull(ipcServerName, "ipcServerName");
            this.ipcServerName = ipcServerName;
            return this;
        }

        /**
         * Setzt {@link #ipcServerName} anhand des übergebenen Werts.
         *
         * @param ipcServerName
         *         Der Wert für das Attribut ipcServerName.
         *
         * @return dieser {@link Builder}.
         */
        public Builder setIpcServerName(CsObjectRecordName ipcServerName) {

            // A null name is not caught here, and whether Optional.of rejects it depends on that
            // class.
            return setIpcServerName(Optional.of(ipcServerName));
        }

        /**
         * Setzt {@link #ipcServerName} anhand des übergebenen Namens.
         *
         * @param ipcServerName
         *         Der Wert für das Attribut ipcServerName.
         *
         * @return dieser {@link Builder}.
         */
        public Builder setIpcServerName(String ipcServerName) {

            return setIpcServerName(CsObjectRecordName.newInstance(ipcServerName));
        }

        /**
         * Liefert einen Wert des Attributs {@link #unknownOptions} zurück.
         *
         * @return {@link #unknownOptions} the value of unknownOptions.
         */
        public Store getUnknownOptions() {

            return unknownOptions;
        }

        /**
         * Setzt {@link #unknownOptions} auf den übergebenen Wert.
         *
         * @param unknownOptions
         *         Der Wert für das Attribut unknownOptions.
         *
         * @return dieser {@link Builder}.
         */
        public Builder setUnknownOptions(Store unknownOptions) {
            Arguments.checkNotNull(unknownOptions, "unknownOptions");
            this.unknownOptions = unknownOptions;
            return this;
        }

        /**
         * Erzeugt die {@link CapisDomainOptions} mit den dem {@link Builder} übergebenen Werten.
         *
         * @return Die erzeugten {@link CapisDomainOptions}.
         */
        public CapisDomainOptions build() {
            return new CapisDomainOptions(this);
        }

        /**
         * Erzeugt eine persistente Form der {@link CapisDomainOptions}, die mit diesem {@link Builder} erstellt
         * werden.
         *
         * @return Eine persistente Form der {@link CapisDomainOptions}, die mit diesem {@link Builder} erstellt wer{@literal -}den.
         */
        public Store store() {
            return build().store();
        }

        @Override
        public int hashCode() {
            // The options are built on every call, so the hash follows the builder's current
            // values and changes as they are changed.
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
            // Two builders are equal exactly when the options they would build now are equal.
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }
    }

    /**
     * Fields stored as a nested Store, and restore removes each listed address from the unknown
     * options, so new subtree fields belong here.
     */
    private enum Stores implements StoreField {
        /**
         * Liste mit referenzierten CapisStack-Namen.
         */
        CAPIS_STACK_NAMES("capisStackNames");

        /**
         * Die Adresse des Eintrags im {@link Store}.
         */
        private final StoreAddress address;

        /**
         * Erzeugt aus {@code address} die Adresse des jeweiligen Eintrags.
         *
         * @param address
         *         der Name des Eintrags.
         */
        Stores(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Fields stored as single values, and restore removes each listed address from the unknown
     * options, so new scalar fields belong here.
     */
    private enum Values implements StoreField {
        /**
         * Der Name des IPC-Servers.
         */
        IPC_SERVER_NAME("ipcServerName");

        /**
         * Die Adresse des Eintrags im {@link Store}.
         */
        private final StoreAddress address;

        /**
         * Erzeugt aus {@code address} die Adresse des jeweiligen Eintrags.
         *
         * @param address
         *         der Name des Eintrags.
         */
        Values(String address) {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress() {
            return address;
        }
    }
}
