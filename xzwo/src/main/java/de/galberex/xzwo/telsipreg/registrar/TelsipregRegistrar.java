/*
 * Defines a registrar object record whose config is a TelsipregRegistrarOptions and whose kind is
 * marked by a fixed sort tag. Records come only from the nested Builder, which starts from a name
 * and options, from a copy of an existing record, or from a Store plus the enabled, disabled-here
 * and fallback flags. The table operations (membership, insertion, replacement, reference lookups
 * and traversal) each hand this record to the object table's registrar collection and return its
 * answer. A one-entry status table declares a single boolean status item named
 * telsipregAllowRegister.
 */
package de.galberex.xzwo.telsipreg.registrar;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndType;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.cs.status.CsStatusItemType;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class TelsipregRegistrar
    extends
    CsObjectRecord<TelsipregRegistrarOptions>
{
    /**
     * Both getSort methods return this tag, and the restoring Builder constructor passes it to the
     * base, so records and builders of this kind report the same sort.
     */
    public static final PbSort SORT;

    public static final CsStatusItemName STATUS_ITEM_NAME_REGISTRAR_ALLOW_REGISTER;

    public static final CsStatusItemNameAndTypeTable STATUS_ITEM_NAME_AND_TYPE_TABLE;

    static
    {
	// The status item name must be assigned before the table is built, because the table entry
	// below refers to it.
	SORT = PbSort.newInstance("TELSIPREG_REGISTRAR");

	STATUS_ITEM_NAME_REGISTRAR_ALLOW_REGISTER = CsStatusItemName.newInstance("telsipregAllowRegister");

	final CsStatusItemNameAndTypeTable.Builder statusItemNameAndTypeTableBuilder;

	statusItemNameAndTypeTableBuilder = CsStatusItemNameAndTypeTable.Builder.newInstance();
	// Only this one entry is added, so the built table lists exactly one item, of type BOOL.
	statusItemNameAndTypeTableBuilder.add(CsStatusItemNameAndType.newInstance(STATUS_ITEM_NAME_REGISTRAR_ALLOW_REGISTER, CsStatusItemType.BOOL));
	STATUS_ITEM_NAME_AND_TYPE_TABLE = statusItemNameAndTypeTableBuilder.build();
    }

    /**
     * Shorthand for building straight from a fresh Builder with no setters applied.
     */
    public static TelsipregRegistrar newInstance
	(final CsObjectRecordName name,
	 final TelsipregRegistrarOptions config)
    {
	return Builder.newInstance(name, config).build();
    }

    /**
     * Any PbRestorationException comes from the Builder's restoring constructor and propagates to
     * the caller.
     */
    public static TelsipregRegistrar restore
	(final CsObjectRecordName name,
	 final boolean enabled,
	 final boolean disabledHere,
	 final boolean fallback,
	 final Store store)
	throws PbRestorationException
    {
	return Builder.restore(name, enabled, disabledHere, fallback, store).build();
    }

    public static TelsipregRegistrar restore
	(final CsObjectRecordName name,
	 final Store store)
	throws PbRestorationException
    {
	final CsObjectRecord<?> object;

	object = CsObjectRecord.restore(name, store);

	// The generic restore may return a record of any sort, and anything that is not a
	// TelsipregRegistrar is rejected. For a record of another sort, the message is "Invalid sort:
	// " followed by that record's sort.
	if (!(object instanceof TelsipregRegistrar))
	    throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());

	return (TelsipregRegistrar) object;
    }

    /**
     * Private, so instances can only be made through Builder.build.
     */
    private TelsipregRegistrar(final TelsipregRegistrar.Builder builder)
    {
	super(builder);
    }

    @Override
    public PbSort getSort()
    {
	return SORT;
    }

    /**
     * Membership is decided by the table's registrar collection alone, not by any other collection
     * in the table.
     */
    @Override
    public boolean containedIn
	(final CsObjectTable objectTable)
    {
	Arguments.checkNotNull(objectTable, "objectTable");

	return objectTable.telsipregRegistrars().contains(this);
    }

    @Override
    public boolean containedIn
	(final CsObjectTable.Builder objectTableBuilder)
    {
	Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

	return objectTableBuilder.telsipregRegistrars().contains(this);
    }

    @Override
    public void addTo
	(final CsObjectTable.Builder objectTableBuilder)
    {
	Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

	// Only the builder argument is null-checked, and this record goes into that builder's
	// registrar collection.
	objectTableBuilder.telsipregRegistrars().add(this);
    }

    @Override
    public Optional<? extends CsObjectRecord<?>> replaceIn
	(final CsObjectRecordName oldName,
	 final CsObjectTable.Builder objectTableBuilder)
    {
	Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");

	// oldName is forwarded without a null check here, and the Optional comes straight from the
	// collection's replace.
	return objectTableBuilder.telsipregRegistrars().replace(oldName, this);
    }

    @Override
    public CsObjectTable getReferencedObjects
	(final CsObjectTable objectTable)
    {
	Arguments.checkNotNull(objectTable, "objectTable");

	// Referenced and referencing lookups are all answered by the registrar collection, with this
	// record as the subject.
	return objectTable.telsipregRegistrars().getReferencedObjects(this);
    }

    @Override
    public void addReferencingObjects
	(final CsObjectTable objectTable,
	 final CsObjectTable.Builder builder)
    {
	Arguments.checkNotNull(objectTable, "objectTable");

	// Only objectTable is checked, and the builder goes to the collection unchecked.
	objectTable.telsipregRegistrars().addReferencingObjects(this, builder);
    }

    @Override
    public CsObjectTable getReferencingObjects
	(final CsObjectTable objectTable)
    {
	Arguments.checkNotNull(objectTable, "objectTable");

	return objectTable.telsipregRegistrars().getReferencingObjects(this);
    }

    @Override
    public void traverse
	(final CsObjectTable objectTable,
	 final Optional<CsObjectRecord<?>> parent,
	 final HashSet<CsObjectRecordName> visitedObjects,
	 final CsObjectRecordVisitor visitor)
    {
	Arguments.checkNotNull(objectTable, "objectTable");

	// The caller's parent and visited-name set are forwarded unchanged, so the collection works on
	// the same set the caller holds.
	objectTable.telsipregRegistrars().traverse
	    (this,
	     parent,
	     visitedObjects,
	     visitor);
    }

    @Override
    public TelsipregRegistrar.Builder newBuilder()
    {
	// Returns a builder seeded from this record. Change it through the setters and build it to get
	// a modified record.
	return Builder.copyOf(this);
    }

    /**
     * Serializes only the options object, passing the two flags into StoreOptions in the order
     * includeDefaults, then includePrivateData.
     */
    @Override
    protected Store storeConfig
	(final boolean includeDefaults,
	 final boolean includePrivateData,
	 final CsConfigurationVariant variant)
    {
	// TODO respect variant
	return getConfig().store(StoreOptions.newInstance(includeDefaults, includePrivateData));
    }

    /**
     * Apart from the factories, the constructors, build and restoreConfig, each override here only
     * narrows a base method's return type to this Builder.
     */
    public static final class Builder
	extends
	CsObjectRecord.Builder<TelsipregRegistrarOptions>
    {
	public static TelsipregRegistrar.Builder newInstance
	    (final CsObjectRecordName name,
	     final TelsipregRegistrarOptions config)
	{
	    return new TelsipregRegistrar.Builder(name, config);
	}

	public static TelsipregRegistrar.Builder copyOf
	    (final TelsipregRegistrar source)
	{
	    return new TelsipregRegistrar.Builder(source);
	}

	public static TelsipregRegistrar.Builder restore
	    (final CsObjectRecordName name,
	     final boolean enabled,
	     final boolean disabledHere,
	     final boolean fallback,
	     final Store store)
	    throws PbRestorationException
	{
	    return new TelsipregRegistrar.Builder(name,
						  enabled,
						  disabledHere,
						  fallback,
						  store);
	}

	private Builder
	    (final CsObjectRecordName name,
	     final TelsipregRegistrarOptions config)
	{
	    super(name, config);
	}

	private Builder
	    (final TelsipregRegistrar source)
	{
	    super(source);
	}

	/**
	 * Of the three constructors, only this restoring one passes SORT to the base, along with the
	 * flags and the raw store.
	 */
	private Builder
	    (final CsObjectRecordName name,
	     final boolean enabled,
	     final boolean disabledHere,
	     final boolean fallback,
	     final Store store)
	    throws PbRestorationException
	{
	    super(name, SORT, enabled, disabledHere, fallback, store);
	}

	@Override
	public final PbSort getSort()
	{
	    return SORT;
	}

	@Override
	public TelsipregRegistrar.Builder setName
	    (final CsObjectRecordName name)
	{
	    // Narrowing the return type lets chained calls keep this Builder's setters. The cast
	    // succeeds only if the base setter returns this same builder, and the same holds for every
	    // setter below.
	    return (TelsipregRegistrar.Builder) super.setName(name);
	}

	@Override
	public TelsipregRegistrar.Builder setEnabled
	    (final boolean enabled)
	{
	    return (TelsipregRegistrar.Builder) super.setEnabled(enabled);
	}

	@Override
	public TelsipregRegistrar.Builder setDisabledHere
	    (final boolean disabledHere)
	{
	    return (TelsipregRegistrar.Builder) super.setDisabledHere(disabledHere);
	}

	@Override
	public TelsipregRegistrar.Builder setFallback
	    (final boolean fallback)
	{
	    return (TelsipregRegistrar.Builder) super.setFallback(fallback);
	}

	@Override
	public TelsipregRegistrar.Builder setVisible
	    (final boolean visible)
	{
	    return (TelsipregRegistrar.Builder) super.setVisible(visible);
	}

	@Override
	public TelsipregRegistrar.Builder setProtected
	    (final boolean value)
	{
	    return (TelsipregRegistrar.Builder) super.setProtected(value);
	}

	@Override
	public TelsipregRegistrar.Builder setTrMark
	    (final boolean trMark)
	{
	    return (TelsipregRegistrar.Builder) super.setTrMark(trMark);
	}

	@Override
	public TelsipregRegistrar.Builder setName
	    (final String name)
	{
	    // String overload of setName, alongside the CsObjectRecordName overload above. Both
	    // forward to the matching base setter.
	    return (TelsipregRegistrar.Builder) super.setName(name);
	}

	@Override
	public TelsipregRegistrar.Builder setComment
	    (final Optional<String> comment)
	{
	    return (TelsipregRegistrar.Builder) super.setComment(comment);
	}

	@Override
	public TelsipregRegistrar.Builder setComment
	    (final String comment)
	{
	    return (TelsipregRegistrar.Builder) super.setComment(comment);
	}

	@Override
	public TelsipregRegistrar.Builder setMetaData
	    (final Store metaData)
	{
	    return (TelsipregRegistrar.Builder) super.setMetaData(metaData);
	}

	@Override
	public TelsipregRegistrar.Builder setConfig
	    (final TelsipregRegistrarOptions config)
	{
	    return (TelsipregRegistrar.Builder) super.setConfig(config);
	}

	@Override
	public TelsipregRegistrar build()
	{
	    // Constructs a new record from this builder through the private record constructor.
	    return new TelsipregRegistrar(this);
	}

	@Override
	protected TelsipregRegistrarOptions restoreConfig
	    (final Optional<Store> store)
	{
	    // The check covers the Optional itself, not whether a store is inside it.
	    Arguments.checkNotNull(store, "store");

	    // An empty Optional gives getDefaultInstance() instead of failing, so a record with no
	    // stored config restores with default options. A present store is parsed by
	    // TelsipregRegistrarOptions.restore.
	    return
		store.isPresent() ?
		TelsipregRegistrarOptions.restore(store.get()) :
		TelsipregRegistrarOptions.getDefaultInstance();
	}

    }
}
