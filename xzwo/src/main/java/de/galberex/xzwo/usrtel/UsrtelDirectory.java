/*
 * Defines a kind of configuration object record whose settings are a UsrtelOptions value,
 * identified by the sort "USRTEL_DIRECTORY". The record itself only routes work: membership
 * checks, adding, replacing, reference lookups and traversal all go to the usrtelDirectories()
 * section of the given CsObjectTable or its builder. New records come from the nested Builder,
 * either from a name plus options, from stored flags plus a config Store, or as a copy of an
 * existing record, and build() is the only path to a new instance. When saved, the config part is
 * written through UsrtelOptions.store, and only the includeDefaults flag changes its output.
 */
package de.galberex.xzwo.usrtel;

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

public final class UsrtelDirectory
    extends CsObjectRecord<UsrtelOptions>
{
  /**
   * Marks this record kind; the record and its builder both return it from getSort, and the
   * restoring builder hands it to the base builder.
   */
  public static final PbSort SORT = PbSort.newInstance("USRTEL_DIRECTORY");

  public static UsrtelDirectory newInstance(final CsObjectRecordName name,
                                            final UsrtelOptions config)
  {
    return Builder.newInstance(name, config).build();
  }

  /**
   * Forwards the name, the three flags and the config store to the restoring builder and builds at
   * once; any PbRestorationException from that builder propagates.
   */
  public static UsrtelDirectory restore(final CsObjectRecordName name,
                                        final boolean enabled,
                                        final boolean disabledHere,
                                        final boolean fallback,
                                        final Store configStore)
      throws PbRestorationException
  {
    return Builder.restore(name,
                           enabled,
                           disabledHere,
                           fallback,
                           configStore).build();
  }

  /**
   * The generic restore picks the record kind from the stored data; if it yields some other kind,
   * the call fails with a message naming that record's sort rather than returning a wrongly typed
   * object.
   */
  public static UsrtelDirectory restore(final CsObjectRecordName name,
                                        final Store store)
      throws PbRestorationException
  {
    final CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
    if (object instanceof UsrtelDirectory) {
      return (UsrtelDirectory) object;
    } else {
      throw PbRestorationException.newInstance(
                                               "Invalid sort: " + object.getSort());
    }
  }


  /**
   * Private, so Builder.build is the only way to obtain an instance.
   */
  private UsrtelDirectory(final UsrtelDirectory.Builder builder)
  {
    super(builder);
  }

  @Override
  public PbSort getSort()
  {
    return SORT;
  }

  @Override
  public boolean containedIn(final CsObjectTable objectTable)
  {
    Arguments.checkNotNull(objectTable, "objectTable");
    // Looks only in the directory section of the table, so a record of the same name filed under
    // another kind does not count.
    return objectTable.usrtelDirectories().contains(this);
  }

  @Override
  public boolean containedIn(final CsObjectTable.Builder objectTableBuilder)
  {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    return objectTableBuilder.usrtelDirectories().contains(this);
  }

  @Override
  public void addTo(final CsObjectTable.Builder objectTableBuilder)
  {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // Adds to the directory section of the builder; what happens with a record already present
    // there is decided by that section.
    objectTableBuilder.usrtelDirectories()
      .add(this);
  }

  @Override
  public Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName oldName,
                                                         final CsObjectTable.Builder objectTableBuilder)
  {
    Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
    // The section swaps the entry filed under oldName for this record, and its result is returned
    // unchanged.
    return objectTableBuilder.usrtelDirectories().replace(oldName, this);
  }

  @Override
  public CsObjectTable getReferencedObjects(final CsObjectTable objectTable)
  {
    Arguments.checkNotNull(objectTable, "objectTable");
    // This lookup, and the two referencing lookups below, are answered by the directory section of
    // the given table with this record as the subject.
    return objectTable.usrtelDirectories().getReferencedObjects(this);
  }

  @Override
  public void addReferencingObjects(final CsObjectTable objectTable,
                                    final CsObjectTable.Builder builder)
  {
    Arguments.checkNotNull(objectTable, "objectTable");
    // Referencing records are added to the builder passed in rather than collected into a new
    // table.
    objectTable.usrtelDirectories().addReferencingObjects(this, builder);
  }

  @Override
  public CsObjectTable getReferencingObjects(final CsObjectTable objectTable)
  {
    Arguments.checkNotNull(objectTable, "objectTable");
    return objectTable.usrtelDirectories().getReferencingObjects(this);
  }

  @Override
  public void traverse(final CsObjectTable objectTable,
                       final Optional<CsObjectRecord<?>> parent,
                       final HashSet<CsObjectRecordName> visitedObjects,
                       final CsObjectRecordVisitor visitor)
  {
    Arguments.checkNotNull(objectTable, "objectTable");
    // The visited set is handed on as is, so it is shared across the whole walk and is how the
    // section can tell which names it has already seen.
    objectTable.usrtelDirectories().traverse(this, parent, visitedObjects, visitor);
  }

  @Override
  public UsrtelDirectory.Builder newBuilder()
  {
    // Copies every property of this record into a new builder, so changes there leave this record
    // untouched.
    return Builder.copyOf(this);
  }

  @Override
  protected Store storeConfig(final boolean includeDefaults,
                              @SuppressWarnings("unused") final boolean includePrivateData,
                              @SuppressWarnings("unused") final CsConfigurationVariant variant)
  {
    // Only includeDefaults matters: it becomes UsrtelOptions' detailed flag, so with false an
    // unset prefixLookup is left out, and private data and the variant do not alter the output.
    return getConfig().store(includeDefaults);
  }


  /**
   * Each setter below narrows the base builder's return to this builder type, so a chain of
   * setters can still end in build() and yield a UsrtelDirectory.
   */
  public static final class Builder
      extends CsObjectRecord.Builder<UsrtelOptions>
  {
    public static UsrtelDirectory.Builder newInstance(final CsObjectRecordName name,
                                                      final UsrtelOptions config)
    {
      return new Builder(name, config);
    }

    public static UsrtelDirectory.Builder copyOf(final UsrtelDirectory source)
    {
      return new Builder(source);
    }

    public static UsrtelDirectory.Builder restore(final CsObjectRecordName name,
                                                  final boolean enabled,
                                                  final boolean disabledHere,
                                                  final boolean fallback,
                                                  final Store store)
        throws PbRestorationException
    {
      return new Builder(name,
                         enabled,
                         disabledHere,
                         fallback,
                         store);
    }


    private Builder(final CsObjectRecordName name,
                    final UsrtelOptions config)
    {
      super(name, config);
    }

    private Builder(final UsrtelDirectory source)
    {
      super(source);
    }

    private Builder(final CsObjectRecordName name,
                    final boolean enabled,
                    final boolean disabledHere,
                    final boolean fallback,
                    final Store store)
        throws PbRestorationException
    {
      // The fixed SORT goes to the base builder together with the stored flags and store, so a
      // restored builder is always of this kind.
      super(name,
            UsrtelDirectory.SORT,
            enabled,
            disabledHere,
            fallback,
            store);
    }

    @Override
    public final PbSort getSort()
    {
      return SORT;
    }

    @Override
    public UsrtelDirectory.Builder setName(final CsObjectRecordName name)
    {
      return (UsrtelDirectory.Builder) super.setName(name);
    }

    @Override
    public UsrtelDirectory.Builder setEnabled(final boolean value)
    {
      return (UsrtelDirectory.Builder) super.setEnabled(value);
    }

    @Override
    public UsrtelDirectory.Builder setDisabledHere(final boolean disabledHere)
    {
      return (UsrtelDirectory.Builder) super.setDisabledHere(disabledHere);
    }

    @Override
    public UsrtelDirectory.Builder setFallback(final boolean fallback)
    {
      return (UsrtelDirectory.Builder) super.setFallback(fallback);
    }

    @Override
    public UsrtelDirectory.Builder setVisible(final boolean visible)
    {
      return (UsrtelDirectory.Builder) super.setVisible(visible);
    }

    @Override
    public UsrtelDirectory.Builder setProtected(final boolean protected_)
    {
      return (UsrtelDirectory.Builder) super.setProtected(protected_);
    }

    @Override
    public UsrtelDirectory.Builder setTrMark(final boolean trMark)
    {
      return (UsrtelDirectory.Builder) super.setTrMark(trMark);
    }

    @Override
    public UsrtelDirectory.Builder setName(final String name)
    {
      return (UsrtelDirectory.Builder) super.setName(name);
    }

    @Override
    public UsrtelDirectory.Builder setComment(final Optional<String> comment)
    {
      return (UsrtelDirectory.Builder) super.setComment(comment);
    }

    @Override
    public UsrtelDirectory.Builder setComment(final String comment)
    {
      return (UsrtelDirectory.Builder) super.setComment(comment);
    }

    @Override
    public UsrtelDirectory.Builder setMetaData(final Store metaData)
    {
      return (UsrtelDirectory.Builder) super.setMetaData(metaData);
    }

    @Override
    public UsrtelDirectory.Builder setConfig(final UsrtelOptions config)
    {
      return (UsrtelDirectory.Builder) super.setConfig(config);
    }

    @Override
    public UsrtelDirectory build()
    {
      // Passes this builder to the record's constructor, which reads the base builder's current
      // state.
      return new UsrtelDirectory(Builder.this);
    }

    @Override
    protected UsrtelOptions restoreConfig(final Optional<Store> store)
    {
      Arguments.checkNotNull(store, "store");
      // With no config store the default options are used; otherwise the store is parsed by
      // UsrtelOptions.restore, which keeps keys it does not recognise instead of rejecting them.
      return store.isPresent() ? UsrtelOptions.restore(store.get()) :
                                 UsrtelOptions.getDefaultInstance();
    }

  }

}
