package de.galberex.xzwo.http.client;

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
 * An immutable object that represents and provides access to all attributes
 * of an <span class="product">Xzwo</span> <span class="name">HTTP Client</span>.
 */
public final class HttpClient
    extends CsObjectRecord<HttpClientOptions>
{
    //~ Statische Variablen/Initialisierungen ---------------------------------------------------------------------------------------------- 

    /**
     * The sort of all http clients.
     */
    public static final PbSort SORT = PbSort.newInstance("HTTP_CLIENT");

    //~ Statische Methoden ----------------------------------------------------------------------------------------------------------------- 

    /**
     * Initializes and returns a new, unchecked, http client.<br>
     * This method is equivalent to {@code HttpClient.Builder.newInstance(name, config).build()}.
     *
     * @param name the http client name
     * @param config the http client configuration data
     *
     * @return a new, unchecked, http client
     *
     * @see HttpClient.Builder#build()
     */
    public static HttpClient newInstance(CsObjectRecordName name,
                                         HttpClientOptions config)
    {
        // The client is built without validation of its name or configuration against any object
        // table.
        return HttpClient.Builder.newInstance(name, config).build();
    }

    /**
     * Decodes and returns the http client specification encoded in {@code store}.<br>
     * This method is equivalent to {@code HttpClient.Builder.restore(name, enabled, disabledHere, fallback, store).build()}.
     *
     * @param name the object record name of the http client
     * @param enabled {@code true} if the object record is enabled
     * @param disabledHere {@code true} if the object record is disabled here
     * @param fallback {@code true} if the object record is a fallback
     * @param store the http client specification
     *
     * @return the http client
     *
     * @throws PbRestorationException if {@code store} is not a http client specification
     */
    public static HttpClient restore(CsObjectRecordName name,
                                     boolean enabled,
                                     boolean disabledHere,
                                     boolean fallback,
                                     Store store)
        throws PbRestorationException
    {
        // Flags and name come from the caller; only the configuration is decoded from the store.
        return HttpClient.Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    /**
     * Decodes and returns the client specification of type {@code HttpClient}
     * encoded in {@code store}.
     *
     * @param name the object record name of the http client
     * @param store an instance of {@code HttpClient}
     *
     * @return the http client
     *
     * @throws PbRestorationException if {@code store} is not a http client
     *         specification
     */
    public static HttpClient restore(CsObjectRecordName name,
                                     Store store)
        throws PbRestorationException
    {
        // The general record decoder chooses the concrete type from the stored sort, so any record
        // type may come back.
        final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);

        // A store holding a different sort is rejected instead of being cast, which would
        // otherwise throw ClassCastException.
        if (!(object instanceof HttpClient)) {
            throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
        }

        // The cast is safe by the check above.
        return (HttpClient) object;
    }

    //~ Konstruktoren ---------------------------------------------------------------------------------------------------------------------- 

    /**
     * Initializes this http client from the given builder.
     *
     * @param builder the http client builder
     */
    private HttpClient(HttpClient.Builder builder)
    {
        super(builder);
    }

    //~ Methoden --------------------------------------------------------------------------------------------------------------------------- 

    /**
     * Returns the configuration-object sort of all http clients.
     */
    @Override
    public PbSort getSort()
    {
        // Every instance reports the same constant sort, which is also passed on restore to select
        // this type.
        return SORT;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containedIn(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Only the http client part of the table is searched, since records of other sorts never
        // hold this type.
        return objectTable.httpClients().contains(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containedIn(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        return objectTableBuilder.httpClients().contains(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addTo(CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The record is added to the http client part of the builder; duplicate handling is left
        // to that part.
        objectTableBuilder.httpClients().add(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName,
                                                           CsObjectTable.Builder objectTableBuilder)
    {
        Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

        // The result is whatever that part returns for the old name, passed through to the caller.
        return objectTableBuilder.httpClients().replace(oldName, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CsObjectTable getReferencedObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Reference lookups are delegated to the http client part, which knows the links of this
        // type.
        return objectTable.httpClients().getReferencedObjects(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addReferencingObjects(CsObjectTable objectTable,
                                      CsObjectTable.Builder referencingObjectTableBuilder)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // Referencing records are collected into the given builder instead of a new table.
        objectTable.httpClients().addReferencingObjects(this, referencingObjectTableBuilder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CsObjectTable getReferencingObjects(CsObjectTable objectTable)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        return objectTable.httpClients().getReferencingObjects(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void traverse(CsObjectTable objectTable,
                         Optional<CsObjectRecord<?>> parent,
                         HashSet<CsObjectRecordName> visitedObjects,
                         CsObjectRecordVisitor visitor)
    {
        Arguments.checkNotNull(objectTable, "objectTable");

        // visitedObjects is shared with the traversal so records reached twice are visited once.
        objectTable.httpClients().traverse(this, parent, visitedObjects, visitor);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpClient.Builder newBuilder()
    {
        // The builder starts with this record's name, flags and configuration.
        return HttpClient.Builder.copyOf(this);
    }

    /**
     * Returns a store containing the configuration of this http client.
     */
    @Override
    protected Store storeConfig(boolean includeDefaults,
                                boolean includePrivateData,
                                CsConfigurationVariant variant)
    {
        // includePrivateData and variant do not affect the output; only includeDefaults is passed
        // on, and the options ignore it as well.
        return getConfig().store(includeDefaults);
    }

    //~ Innere Klassen --------------------------------------------------------------------------------------------------------------------- 

    /**
     * A builder for immutable http clients.
     */
    public static final class Builder
        extends CsObjectRecord.Builder<HttpClientOptions>
    {
        //~ Statische Methoden ------------------------------------------------------------------------------------------------------------- 

        /**
         * Initializes and returns a new http client builder.
         *
         * @param name the name of the http client.
         * @param config the http client configuration data.
         *
         * @return a new http client builder.
         */
        public static HttpClient.Builder newInstance(CsObjectRecordName name,
                                                     HttpClientOptions config)
        {
            return new HttpClient.Builder(name, config);
        }

        /**
         * Initializes and returns a new http client builder from an existing http client.
         *
         * @param source the source.
         *
         * @return a new http client builder.
         */
        public static HttpClient.Builder copyOf(HttpClient source)
        {
            return new HttpClient.Builder(source);
        }

        /**
         * Initializes and returns a new http client builder for the given
         * encoded representation.
         *
         * @param name the object record name of the http client
         * @param enabled {@code true} if the object record is enabled
         * @param disabledHere {@code true} if the object record is disabled here
         * @param fallback {@code true} if the object record is a fallback
         * @param store the encoded representation of the http client
         *
         * @return a new http client builder
         *
         * @throws PbRestorationException if {@code store} does not contain a http client
         */
        public static HttpClient.Builder restore(CsObjectRecordName name,
                                                 boolean enabled,
                                                 boolean disabledHere,
                                                 boolean fallback,
                                                 Store store)
            throws PbRestorationException
        {
            return new HttpClient.Builder(name, enabled, disabledHere, fallback, store);
        }

        //~ Konstruktoren ------------------------------------------------------------------------------------------------------------------ 

        /**
         * Initializes a new http client builder.
         *
         * @param name the name of the http client.
         * @param config the http client configuration data.
         */
        private Builder(CsObjectRecordName name,
                        HttpClientOptions config)
        {
            super(name, config);
        }

        /**
         * Initializes a new http client builder from an existing http client.
         *
         * @param source the source.
         */
        private Builder(HttpClient source)
        {
            super(source);
        }

        /**
         * Initializes a new http client builder with the given encoded
         * representation.
         *
         * @param name the object record name of the http client
         * @param enabled {@code true} if the object record is enabled
         * @param disabledHere {@code true} if the object record is disabled here
         * @param fallback {@code true} if the object record is a fallback
         * @param store the encoded representation of the http client
         *
         * @throws PbRestorationException if {@code store} does not contain a http client
         */
        private Builder(CsObjectRecordName name,
                        boolean enabled,
                        boolean disabledHere,
                        boolean fallback,
                        Store store)
            throws PbRestorationException
        {
            // SORT is passed so the base class restores this record as an http client.
            super(name, SORT, enabled, disabledHere, fallback, store);
        }

        //~ Methoden ----------------------------------------------------------------------------------------------------------------------- 

        /**
         * Returns the configuration-object sort of all '{@code HTTP_CLIENT}' objects.
         */
        @Override
        public final PbSort getSort()
        {
            return SORT;
        }
        //~ Overriding Methoden -------------------------------------------------------------

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setName(CsObjectRecordName name)
        {
            // The override narrows the return type so chained calls stay on HttpClient.Builder;
            // the same holds for the setters below.
            return (Builder) super.setName(name);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setEnabled(boolean enabled)
        {
            return (Builder) super.setEnabled(enabled);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setDisabledHere(boolean disabledHere)
        {
            return (Builder) super.setDisabledHere(disabledHere);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setFallback(boolean fallback)
        {
            return (Builder) super.setFallback(fallback);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setVisible(boolean visible)
        {
            return (Builder) super.setVisible(visible);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setProtected(boolean _protected)
        {
            return (Builder) super.setProtected(_protected);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setTrMark(boolean trMark)
        {
            return (Builder) super.setTrMark(trMark);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setName(String name)
        {
            return (Builder) super.setName(name);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setComment(Optional<String> comment)
        {
            return (Builder) super.setComment(comment);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setComment(String comment)
        {
            return (Builder) super.setComment(comment);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setMetaData(Store metaData)
        {
            return (Builder) super.setMetaData(metaData);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public HttpClient.Builder setConfig(HttpClientOptions config)
        {
            return (Builder) super.setConfig(config);
        }

        /**
         * Initializes and returns a new {@code immutable} {@link HttpClient}.
         *
         * @return an unchecked http client
         */
        @Override
        public HttpClient build()
        {
            // No checks run here; the result is unchecked, as the factory methods state.
            return new HttpClient(this);
        }

        //~ Overriding Methoden -----------------------------------------------------------------------------------------------------------

        /**
         * {@inheritDoc}
         */
        @Override
        protected HttpClientOptions restoreConfig(Optional<Store> store)
        {
            // The Optional itself must not be null, even when no configuration is stored.
            Arguments.checkNotNull(store, "store");

            // A record without a stored configuration gets the shared default options rather than
            // an error.
            return store.isPresent()
                   ? HttpClientOptions.restore(store.get())
                   : HttpClientOptions.getDefaultInstance();
        }
    }
}
