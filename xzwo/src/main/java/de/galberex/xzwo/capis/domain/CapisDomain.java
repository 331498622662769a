package de.galberex.xzwo.capis.domain;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Die Konfigurationsobjektklasse {@link CapisDomain} repräsentiert eine CAPIS{@literal -}Domäne.
 */
public final class CapisDomain extends CsObjectRecord<CapisDomainOptions> {

    /**
     * Der Sort, der dieses Objekt repräsentiert.
     */
    public static final PbSort SORT = PbSort.newInstance("CAPIS_DOMAIN");

    /**
     * Liefert ein neu erzeugtes Objekt der Klasse {@link CapisDomain} mit den angegebenen Attributen zurück.
     *
     * @param name
     *         der Name des Objekts der Klasse {@link CapisDomain}.
     * @param config
     *         die Konfigurationsdaten des Objekts der Klasse {@link CapisDomain}.
     *
     * @return ein neu erzeugtes Objekt der Klasse {@link CapisDomain} mit den angegebenen Attributen.
     */
    public static CapisDomain newInstance(CsObjectRecordName name, CapisDomainOptions config) {

        // Goes through the builder so that creation by name and config and creation by restore
        // share one construction path.
        return Builder.newInstance(name, config).build();
    }

    /**
     * Liefert das Objekt der Klasse {@link CapisDomain} mit den angegebenen Attributen zurück, das aus dem angegebenen
     * {@link Store} wiederhergestellt wird.
     *
     * @param name
     *         der Name des Objekts der Klasse {@link CsObjectRecord}.
     * @param enabled
     *         {@code true}, falls das wiederhergestellte Objekt aktiviert ist, {@code false} sonst.
     * @param disabledHere
     *         {@code true}, falls das wiederhergestellte Objekt hier deaktiviert ist, {@code false} sonst.
     * @param fallback
     *         {@code true}, falls es sich bei dem wiederhergestellten Objekt um ein Fallback handelt, {@code false} sonst.
     * @param store
     *         der persistente Speicher des wiederherzustellenden Objekts der Klasse {@link CapisDomain}.
     *
     * @return das Objekt aus dem Speicher der Klasse {@link CapisDomain} mit den angegebenen Attributen.
     *
     * @throws PbRestorationException
     *         im Fehlerfall.
     */
    public static CapisDomain restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
            throws PbRestorationException {

        // The common flags are passed through unchanged, and the builder decodes the options part
        // of the store via restoreConfig.
        return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Stellt das Objekt mit dem angegebenen Namen aus dem angegebenen {@link Store} wieder her und liefert es als Objekt der Klasse
     * {@link CapisDomain} zurück.
     *
     * @param name
     *         der Name des Objekts der Klasse {@link CsObjectRecord}.
     * @param store
     *         der persistente Speicher des Objekts der Klasse {@link CsObjectRecord}.
     *
     * @return das wiederhergestellte Objekt aus dem Speicher.
     *
     * @throws PbRestorationException
     *         im Fehlerfall oder falls das wiederhergestellte Objekt keine {@link CapisDomain} ist.
     */
    public static CapisDomain restore(CsObjectRecordName name, Store store) throws PbRestorationException {

        // Delegates to the generic restore, which chooses the concrete class from the stored data,
        // so the result may be any record subclass.
        CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        // A record stored under this name with another sort is rejected here rather than returned,
        // so callers always get a CapisDomain or an exception.
        if (object instanceof CapisDomain) {
            return (CapisDomain) object;
        }

        // The message carries the sort actually found, which helps when a name was reused for a
        // different object kind.
        throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
    }

    /**
     * Erzeugt ein Konfigurationsobjekt der Klasse {@link CapisDomain} entsprechend den in dem angegebenen Builder gesetzten Attributwer{@literal
     * -}ten.
     *
     * @param builder
     *         der {@link Builder} des zu erzeugenden Konfigurationsobjekts.
     */
    private CapisDomain(Builder builder) {
        // All state lives in the base record, and this class adds no fields of its own.
        super(builder);
    }

    /**
     * Ermittelt den Sort dieses Objekts der Klasse {@link CapisDomain}.
     *
     * @return der Sort dieses Objekts der Klasse {@link CapisDomain}.
     */
    @Override
    public PbSort getSort() {

        // Returns the shared constant, so every instance reports the same sort as the builder and
        // as the one used for restoration.
        return SORT;
    }

    /**
     * Liefert einen Wahrheitswert zurück, der angibt, ob dieses Objekt der Klasse {@link CapisDomain} in dem angege{@literal -}benen, ein
     * Dump der Konfigurationsobjekttabelle repräsentierenden Objekt der Klasse {@link CsObjectTable} enthalten ist.
     *
     * @param objectTable
     *         ein Dump der Konfigurationsobjekttabelle.
     *
     * @return {@code true}, falls dieses Objekt der Klasse {@link CapisDomain} in dem angegebenen, ein Dump der Kon{@literal -}figura{@literal
     *         -}tionsobjekttabelle repräsentierenden Objekt der Klasse {@link CsObjectTable} enthalten ist, {@code false} sonst.
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable) {
        // The null check comes before the table lookup, so a missing table fails with the argument
        // name instead of a plain NullPointerException.
        Arguments.checkNotNull(objectTable, "objectTable");
        // Only the CAPIS domain section of the table is consulted, so a record of another sort
        // with the same name does not count.
        return (objectTable.capisDomains().contains(this));
    }

    /**
     * Liefert einen Wahrheitswert zurück, der angibt, ob dieses Objekt der Klasse {@link CapisDomain} in dem angege{@literal -}benen, die
     * Konfigurationsobjekttabelle repräsentierenden Objekt der Klasse {@link CsObjectTable}{@literal .}{@link Builder} enthalten ist.
     *
     * @param objectTableBuilder
     *         die Konfigurationsobjekttabelle im {@link Builder}.
     *
     * @return {@code true}, falls dieses Objekt der Klasse {@link CapisDomain} in dem a{@literal -}ngegebenen, die Konfigurationsob{@literal
     *         -}jekttabelle re{@literal -}prä{@literal -}sen{@literal -}tierenden Objekt der Klasse {@link CsObjectTable}{@literal -}{@link
     *         Builder} enthalten ist, {@code false} sonst.
     */
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Checks the builder's CAPIS domain section, not the finished table, so objects added but
        // not yet built are seen.
        return (objectTableBuilder.capisDomains().contains(this));
    }

    /**
     * Fügt dieses Objekt der Klasse {@link CapisDomain} in den angegebenen, die Konfigurationsobjekttabelle repräsen{@literal -}tierenden
     * {@link CsObjectTable}{@literal .}{@link Builder} ein.
     *
     * @param objectTableBuilder
     *         die Konfigurationsobjekttabelle im {@link Builder}.
     */
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder) {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // Adds to the CAPIS domain section only, and how an existing entry with the same name is
        // treated depends on that section's add.
        objectTableBuilder.capisDomains().add(this);
    }

    /**
     * Tauscht dieses Objekt der Klasse {@link CapisDomain} in den angegebenen, die Konfigurationsobjekttabelle re{@literal
     * -}präsentierenden {@link CsObjectTable}{@literal .}{@link Builder} ein und ersetzt dabei das Konfigurationsobjekt mit dem angegebenen
     * Namen durch dieses Objekt der Klasse {@link CapisDomain}.
     *
     * @param oldName
     *         der Name des Konfigurationsobjekts, das ersetzt werden soll.
     * @param objectTableBuilder
     *         die Konfigurationsobjekttabelle im {@link Builder}.
     *
     * @return einen {@link Optional} mit dem ersetzten, in der Konfigurationsobjekttabelle befindlichen Konfigurationsobjekt, falls ein
     *         Konfigurationsobjekt mit dem angegebenen Namen ersetzt wurde, ein leeres {@link Optional} sonst.
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
        // Only the builder is checked, and oldName is passed through to the section's replace
        // unchecked.
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
        // The Optional holds the entry that was replaced, and it is empty when no entry with
        // oldName was present.
        return objectTableBuilder.capisDomains().replace(oldName, this);
    }

    /**
     * Ermittelt die Menge der von diesem Objekt der Klasse {@link CapisDomain} in dem angegebenen Dump der Konfigura{@literal -}tionsobjekt{@literal
     * -}tabelle re{@literal -}ferenzierten Konfigurationsobjekte.
     *
     * @param objectTable
     *         ein Dump der Konfigurationsobjekttabelle.
     *
     * @return die Menge der von diesem Objekt der Klasse {@link CapisDomain} in dem angegebenen Dump der Konfigura{@literal -}tionsobjekttabelle
     *         re{@literal -}ferenzierten Konfigurationsobjekte.
     */
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // Reference resolution is left to the CAPIS domain section of the table, which knows what
        // this kind of record refers to.
        return objectTable.capisDomains().getReferencedObjects(this);
    }

    /**
     * Fügt die dieses Objekt der Klasse {@link CapisDomain} in dem angegebenen Dump der Konfigurationsobjekttabelle re{@literal -}ferenzierenden
     * Konfigurationsobjekte der angegebenen Konfigurationsobjektmenge hinzu.
     *
     * @param objectTable
     *         ein Dump der Konfigurationsobjekttabelle.
     * @param objectTableBuilder
     *         die Konfigurationsobjektmenge im {@link Builder}.
     */
    @Override
    public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder objectTableBuilder) {
        // Only the table is checked here, and objectTableBuilder goes unchecked to the section,
        // which adds the referencing objects to it.
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.capisDomains().addReferencingObjects(this, objectTableBuilder);
    }

    /**
     * Ermittelt die Menge der in dem angegebenen Dump der Konfigurationsobjekttabelle dieses Objekt der Klasse {@link CapisDomain} re{@literal
     * -}ferenzierenden Konfigurationsobjekte.
     *
     * @param objectTable
     *         ein Dump der Konfigurationsobjekttabelle.
     *
     * @return die Menge der dieses Objekt der Klasse {@link CapisDomain} in dem angegebenen Dump der Konfigurationsobjekttabelle re{@literal
     *         -}ferenzierenden Konfigurationsobjekte.
     */
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
        Arguments.checkNotNull(objectTable, "objectTable");
        // The result is a new table holding the objects that refer to this domain, as found in the
        // given dump.
        return objectTable.capisDomains().getReferencingObjects(this);
    }

    /**
     * Traversiert das Objekt der Klasse {@link CapisDomain} in der angegebenen Konfigurationsobjekttabelle.
     *
     * @param objectTable
     *         ein Dump der Konfigurationsobjekttabelle.
     * @param parent
     *         Referenz auf das Objekt in der Objekthierarchie, das das Objekt referenziert.
     * @param visitedObjects
     *         Menge bereits besuchter Objekte.
     * @param visitor
     *         ein {@link CsObjectRecordVisitor}, der sich um die Bearbeitung des Objekts kümmert.
     */
    @Override
    public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects,
            CsObjectRecordVisitor visitor) {
        // The parent and visitedObjects arguments are handed on to the section, which uses
        // visitedObjects to track records already visited.
        Arguments.checkNotNull(objectTable, "objectTable");
        objectTable.capisDomains().traverse(this, parent, visitedObjects, visitor);
    }

    /**
     * Erzeugt einen neuen, mit diesem Objekt initialisierten {@link Builder} für die Konfigurationsobjektklasse {@link CapisDomain} und
     * liefert diesen als Résultat zurück.
     *
     * @return ein neu erzeugter {@link Builder} für die Konfigurationsobjektklasse {@link CapisDomain}.
     */
    @Override
    public Builder newBuilder() {

        // The copy starts from this instance's attributes, so changes made through the builder
        // leave this object unchanged.
        return Builder.copyOf(this);
    }

    /**
     * Sichert die Konfigurationsdaten des Objekts der Klasse {@link CapisDomain} in einem {@link Store}.
     *
     * @param includeDefaults
     *         {@code true}, falls auch Default-Einstellungen gesichert werden sollen, {@code false} sonst.
     * @param includePrivateData
     *         {@code true}, falls private Daten gesichert werden sollen, {@code false} sonst.
     * @param variant
     *         Variante der Konfiguration.
     *
     * @return ein {@link Store} mit den Konfigurationsdaten des Objekts der Klasse {@link CapisDomain}.
     */
    @Override
    protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {

        // The three flags are ignored, so every variant and every setting of includeDefaults or
        // includePrivateData stores the same data.
        return getConfig().store();
    }

    /**
     * Der Builder für {@link CapisDomain}.
     */
    public static final class Builder extends CsObjectRecord.Builder<CapisDomainOptions> {

        /**
         * Erzeugt einen neuen Builder {@link Builder} für die Konfigurationsobjektklasse {@link CapisDomain}.
         *
         * @param name
         *         der Name des zu erzeugenden Objekts der Klasse {@link CapisDomain}.
         * @param config
         *         die Konfigurationsdaten des zu erzeugenden Objekts der Klasse {@link CapisDomain}.
         *
         * @return ein neuer Builder für die Konfigurationsobjektklasse {@link CapisDomain} mit den angegebenen Attributwert{@literal
         *         -}en.
         */
        public static Builder newInstance(CsObjectRecordName name, CapisDomainOptions config) {

            // The name and config are handed on unchanged, and any checks on them are left to the
            // base builder.
            return new Builder(name, config);
        }

        /**
         * Erzeugt einen neuen Builder {@link Builder} für die Konfigurationsobjektklasse {@link CapisDomain}, der mit den Attributwert{@literal
         * -}en des angegebenen Objekts der Konfigurationsobjektklasse {@link CapisDomain} initialisiert wird.
         *
         * @param source
         *         das Objekt der Konfigurationsobjektklasse {@link CapisDomain}, deren Attributwerte in den zu erzeugenden {@link Builder} über{@literal
         *         -}nommen werden sollen.
         *
         * @return der initialisierte Builder für das {@link CapisDomain}.
         */
        public static Builder copyOf(CapisDomain source) {

            return new Builder(source);
        }

        /**
         * Erzeugt einen neuen Builder {@link Builder} für die Konfigurationsobjektklasse {@link CapisDomain}, der mit den Attributwert{@literal
         * -}en des wiederhergestellten Objekts der Konfigurationsobjektklasse {@link CapisDomain} initialisiert wird.
         *
         * @param name
         *         der Name des Objekts der Klasse {@link CsObjectRecord}.
         * @param enabled
         *         {@code true}, falls das wiederhergestellte Objekt aktiviert ist, {@code false} sonst.
         * @param disabledHere
         *         {@code true}, falls das wiederhergestellte Objekt hier deaktiviert ist, {@code false} sonst.
         * @param fallback
         *         {@code true}, falls es sich bei dem wiederhergestellten Objekt um ein Fallback handelt, {@code false} sonst.
         * @param store
         *         der persistente Speicher des wiederherzustellenden Objekts der Klasse {@link CapisDomain}.
         *
         * @return der initialisierte Builder für das {@link CapisDomain}.
         *
         * @throws PbRestorationException
         *         im Fehlerfall.
         */
        public static Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
                throws PbRestorationException {

            return new Builder(name, enabled, disabledHere, fallback, store);
        }

        /**
         * Erzeugt einen neuen Builder für die Konfigurationsobjektklasse {@link CapisDomain} mit dem angegebenen Namen und der angegebenen
         * Konfiguration.
         *
         * @param name
         *         der Name des Objekts der Klasse {@link CapisDomain}.
         * @param config
         *         die Konfiguration des {@link CapisDomain} im Record.
         */
        private Builder(CsObjectRecordName name, CapisDomainOptions config) {

            super(name, config);
        }

        /**
         * Erzeugt einen neuen Builder für die Konfigurationsobjektklasse {@link CapisDomain}, der mit den Attributwer{@literal
         * -}ten des angegebenen Objekts der Konfigurationsobjektklasse {@link CapisDomain} initialisiert wird.
         *
         * @param source
         *         das Objekt der Konfigurationsobjektklasse {@link CapisDomain}, deren Attributwerte in den zu erzeugenden Builder über{@literal
         *         -}nommen werden sollen.
         */
        private Builder(CapisDomain source) {

            super(source);
        }

        /**
         * Erzeugt einen neuen Builder für die Konfigurationsobjektklasse {@link CapisDomain}, der mit den Attributwert{@literal
         * -}en des wiederhergestellten Objekts der Konfigurationsobjektklasse {@link CapisDomain} initialisiert wird.
         *
         * @param name
         *         der Name des Objekts der Klasse {@link CsObjectRecord}.
         * @param enabled
         *         {@code true}, falls das wiederhergestellte Objekt aktiviert ist, {@code false} sonst.
         * @param disabledHere
         *         {@code true}, falls das wiederhergestellte Objekt hier deaktiviert ist, {@code false} sonst.
         * @param fallback
         *         {@code true}, falls es sich bei dem wiederhergestellten Objekt um ein Fallback handelt, {@code false} sonst.
         * @param store
         *         der persistente Speicher des wiederherzustellenden Objekts der Klasse {@link CapisDomain}.
         *
         * @throws PbRestorationException
         *         im Fehlerfall.
         */
        private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store)
                throws PbRestorationException {

            // The own SORT is passed so that the base builder can tie the restored data to this
            // object kind.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        /**
         * Ermittelt den Sort des {@link CapisDomain}.
         *
         * @return der Sort des {@link CapisDomain}.
         */
        @Override
        public final PbSort getSort() {

            // Declared final so that the builder's sort cannot differ from the sort of the object
            // it builds.
            return SORT;
        }

        /**
         * Setzt den Namen des {@link CapisDomain} auf den angegebenen Namen.
         *
         * @param name
         *         der neue Name des {@link CapisDomain}.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setName(CsObjectRecordName name) {

            // The cast is safe because the base setter returns this builder, and the override only
            // narrows the return type for chaining.
            return (Builder) super.setName(name);
        }

        /**
         * Schaltet das Objekt in der Konfigurationsdatenbasis ein bzw. aus, indem der Wert des Attributs {@code enabled} entsprechend der
         * Angabe in diesem Parameter gesetzt wird.
         *
         * @param enabled
         *         {@code true}, falls das Objekt eingeschaltet werden soll, {@code false} sonst.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setEnabled(boolean enabled) {

            return (Builder) super.setEnabled(enabled);
        }

        /**
         * Setzt den Wert des Attributs {@code disabledHere} entsprechend der Angabe in diesem Parameter.
         *
         * @param disabledHere
         *         {@code true}, falls das Objekt hier deaktiviert werden soll, {@code false} sonst.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setDisabledHere(boolean disabledHere) {

            return (Builder) super.setDisabledHere(disabledHere);
        }

        /**
         * Setzt den Wert des Attributs {@code fallback} entsprechend der Angabe in diesem Parameter.
         *
         * @param fallback
         *         {@code true}, falls diese Instanz als Fallback abgespeichert werden soll, {@code false} sonst.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setFallback(boolean fallback) {

            return (Builder) super.setFallback(fallback);
        }

        /**
         * Der Setter für das Attribut {@code visible}.
         *
         * @param visible
         *         {@code true}, falls das Objekt sichtbar sein soll, {@code false} sonst.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setVisible(boolean visible) {

            return (Builder) super.setVisible(visible);
        }

        /**
         * Setzt den Wert des Attributs {@code protected} entsprechend der Angabe in diesem Parameter.
         *
         * @param value
         *         {@code true}, falls das Objekt geschützt werden soll, {@code false} sonst.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setProtected(boolean value) {

            return (Builder) super.setProtected(value);
        }

        /**
         * Setzt den Wert des Attributs {@code trMark} entsprechend der Angabe in diesem Parameter.
         *
         * @param trMark
         *         der neue Wert des Attributs {@code trMark}.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setTrMark(boolean trMark) {

            return (Builder) super.setTrMark(trMark);
        }

        /**
         * Der Setter für das Attribut {@code name}.
         *
         * @param name
         *         der neue Name des {@link CapisDomain}.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setName(String name) {

            return (Builder) super.setName(name);
        }

        /**
         * Der Setter für das Attribut {@code comment}.
         *
         * @param comment
         *         der neue Kommentar der Instanz im {@link CsObjectRecord}.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setComment(Optional<String> comment) {

            return (Builder) super.setComment(comment);
        }

        /**
         * Der Setter für den Kommentar.
         *
         * @param comment
         *         der Kommentar.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setComment(String comment) {

            return (Builder) super.setComment(comment);
        }

        /**
         * Der Setter für die Metadaten.
         *
         * @param metaData
         *         der neue {@link Store} mit den Metadaten für die Instanz im {@link CsObjectRecord}.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setMetaData(Store metaData) {

            return (Builder) super.setMetaData(metaData);
        }

        /**
         * Der Setter für die Konfiguration.
         *
         * @param config
         *         die Konfigurationsdaten der Instanz der Klasse {@link CapisDomain}.
         *
         * @return der {@link Builder}.
         */
        @Override
        public Builder setConfig(CapisDomainOptions config) {

            return (Builder) super.setConfig(config);
        }

        /**
         * Liefert das {@link CapisDomain} in dem im {@link CapisDomain}.{@link Builder} gespeicherten Zustand als Résultat zurück.
         *
         * @return das {@link CapisDomain} in dem im {@link CapisDomain}.{@link Builder} gespeicherten Zustand.
         */
        @Override
        public CapisDomain build() {

            // Every call creates a new instance, so the builder can be reused after build.
            return new CapisDomain(this);
        }

        /**
         * Erzeugt die {@link CapisDomainOptions} der zu erzeugenden {@link CapisDomain} anhand der entsprechenden persistenten Form und gibt dieselbe
         * als Résultat zurück.
         *
         * @param store
         *         die persistente Form der zu erzeugenden {@link CapisDomainOptions} oder ein leeres {@link
         *         Optional}, falls die Standardoptionen verwendet werden sollen.
         *
         * @return die entsprechend der angegebenen persistenten Form erzeugten {@link CapisDomainOptions}.
         *
         * @throws PbRestorationException
         *         im Fehlerfall.
         */
        @Override
        protected CapisDomainOptions restoreConfig(Optional<Store> store) throws PbRestorationException {

            // An absent store is allowed and leads to the default options, but a null Optional is
            // rejected.
            Arguments.checkNotNull(store, "store");
            // With no stored options the shared default instance is used, which has no stack
            // names, no IPC server and no unknown options.
            return (store.isPresent()) ? CapisDomainOptions.restore(store.get()) : CapisDomainOptions.getDefaultInstance();
        }
    }
}
