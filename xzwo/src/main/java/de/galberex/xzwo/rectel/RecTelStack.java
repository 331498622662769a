/*
 * Models a named configuration record of sort RECTEL_STACK that carries RecTelOptions and plugs
 * into the generic CsObjectRecord framework. Instances come only from the nested Builder, which
 * can start from a name and options, copy an existing stack or restore from a Store. Membership,
 * insertion, replacement, reference lookups and traversal are each forwarded to the recTelStacks
 * section of a CsObjectTable or its builder, so this class keeps no indexing logic of its own. The
 * options are written through storeConfig and read back through Builder.restoreConfig.
 */
package de.galberex.xzwo.rectel;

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

public final class RecTelStack extends CsObjectRecord<RecTelOptions> {
   
   /**
    * Sort tag returned by getSort on both the record and its builder and handed to the base
    * builder when restoring, so stored stacks are tagged the same way on both paths.
    */
   public static final PbSort SORT = PbSort.newInstance("RECTEL_STACK");
   
   public static RecTelStack newInstance(
      CsObjectRecordName name,
      RecTelOptions config)
   {
      return RecTelStack.Builder.newInstance(name, config).build();
   }
   
   /**
    * Restores a stack whose name and enabled, disabledHere and fallback flags are already known,
    * leaving the rest of the store to the base builder.
    */
   public static RecTelStack restore(
      CsObjectRecordName name,
      boolean enabled,
      boolean disabledHere,
      boolean fallback,
      Store store) throws PbRestorationException
   {
      return RecTelStack.Builder.restore(name, enabled, disabledHere,
         fallback, store).build();
   }
   
   /**
    * Restores any record through the generic path and accepts it only if it is a RecTelStack; any
    * other record type raises PbRestorationException whose message is "Invalid sort: " followed by
    * that record's sort.
    */
   public static RecTelStack restore(
      CsObjectRecordName name,
      Store store)
      throws PbRestorationException
   {
      CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
      if (!(object instanceof RecTelStack)) {
         throw PbRestorationException.newInstance(
            "Invalid sort: " + object.getSort());
      }
      return (RecTelStack)object;
   }
   
   private RecTelStack(
      RecTelStack.Builder builder)
   {
      super(builder);
   }
   @Override
   public PbSort getSort() {
      return SORT;
   }
   @Override
   public boolean containedIn(
      CsObjectTable objectTable)
   {
      Arguments.checkNotNull(objectTable, "objectTable");
      return objectTable.recTelStacks().contains(this);
   }
   @Override
   public boolean containedIn(
      CsObjectTable.Builder objectTableBuilder)
   {
      Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
      return objectTableBuilder.recTelStacks().contains(this);
   }
   @Override
   public void addTo(
      CsObjectTable.Builder objectTableBuilder)
   {
      Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
      objectTableBuilder.recTelStacks().add(this);
   }
   /**
    * Delegates to the recTelStacks section to put this record in place of the one stored under
    * oldName, returning whatever that section reports for the replaced entry.
    */
   @Override
   public Optional<? extends CsObjectRecord<?>> replaceIn(
      CsObjectRecordName oldName,
      CsObjectTable.Builder objectTableBuilder)
   {
      Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
      return objectTableBuilder.recTelStacks().replace(oldName, this);
   }
   /**
    * Both reference lookups are answered by the recTelStacks section of the given table rather
    * than by fields of this record.
    */
   @Override
   public CsObjectTable getReferencedObjects(
	  CsObjectTable objectTable)
   {
      Arguments.checkNotNull(objectTable, "objectTable");
      return objectTable.recTelStacks().getReferencedObjects(this);
   }
   @Override
   public void addReferencingObjects(
	  CsObjectTable objectTable,
      CsObjectTable.Builder builder)
   {
      Arguments.checkNotNull(objectTable, "objectTable");
      objectTable.recTelStacks().addReferencingObjects(this, builder);
   }
   @Override
   public CsObjectTable getReferencingObjects(
      CsObjectTable objectTable)
   {
      Arguments.checkNotNull(objectTable, "objectTable");
      return objectTable.recTelStacks().getReferencingObjects(this);
   }
   /**
    * Traversal is handed to the recTelStacks section together with the caller's parent and
    * visitedObjects set, which is passed through as-is so one set can span the whole walk.
    */
   @Override
   public void traverse(
      CsObjectTable objectTable,
      Optional<CsObjectRecord<?>> parent,
      HashSet<CsObjectRecordName> visitedObjects,
      CsObjectRecordVisitor visitor)
   {
      Arguments.checkNotNull(objectTable, "objectTable");
      objectTable.recTelStacks().traverse(this, parent, visitedObjects,
         visitor);
   }
   /**
    * Returns a builder preloaded with this stack's state, from which a modified copy can be built.
    */
   @Override
   public RecTelStack.Builder newBuilder() {
      return RecTelStack.Builder.copyOf(this);
   }
   /**
    * Only includeDefaults reaches RecTelOptions.store; the private-data flag and the variant do
    * not change the output for this sort.
    */
   @Override
   protected Store storeConfig(
      boolean includeDefaults,
      boolean includePrivateData,
      CsConfigurationVariant variant)
   {
      return getConfig().store(includeDefaults);
   }
   
   /**
    * Builder for RecTelStack; the overriding setters only narrow the base builder's return type so
    * chained calls keep RecTelStack.Builder and can end in build().
    */
   public static final class Builder
      extends CsObjectRecord.Builder<RecTelOptions>
   {
      public static RecTelStack.Builder newInstance(
         CsObjectRecordName name,
         RecTelOptions config)
      {
         return new RecTelStack.Builder(name, config);
      }
      
      public static RecTelStack.Builder copyOf(
         RecTelStack source)
      {
         return new RecTelStack.Builder(source);
      }
      
      public static RecTelStack.Builder restore(
         CsObjectRecordName name,
         boolean enabled,
         boolean disabledHere,
         boolean fallback,
         Store store) throws PbRestorationException
      {
         return new RecTelStack.Builder(name, enabled,
            disabledHere, fallback, store);
      }
      
      private Builder(
         CsObjectRecordName name,
         RecTelOptions config)
      {
         super(name, config);
      }
      private Builder(RecTelStack source) {
         super(source);
      }
      /**
       * Restore constructor: hands SORT, the flags and the store to the base builder constructor,
       * which may throw PbRestorationException.
       */
      private Builder(
         CsObjectRecordName name,
         boolean enabled,
         boolean disabledHere,
         boolean fallback,
         Store store) throws PbRestorationException
      {
         
         super(name, RecTelStack.SORT, enabled, disabledHere, fallback, store);
      }
      @Override
      public final PbSort getSort() {
         return RecTelStack.SORT;
      }
      @Override
      public RecTelStack.Builder setName(
         CsObjectRecordName name)
      {
         return (RecTelStack.Builder)super.setName(
            name);
      }
      @Override
      public RecTelStack.Builder setEnabled(
         boolean enabled)
      {
         return (RecTelStack.Builder)super
            .setEnabled(enabled);
      }
      @Override
      public RecTelStack.Builder setDisabledHere(
         boolean disabledHere)
      {
         return (Builder)super.setDisabledHere(disabledHere);
      }
      @Override
      public RecTelStack.Builder setFallback(
         boolean fallback)
      {
         return (RecTelStack.Builder)super
            .setFallback(fallback);
      }
      @Override
      public RecTelStack.Builder setVisible(
         boolean visible)
      {
         return (Builder)super.setVisible(visible);
      }
      @Override
      public RecTelStack.Builder setProtected(
         boolean value)
      {
         return (RecTelStack.Builder)super
            .setProtected(value);
      }
      @Override
      public RecTelStack.Builder setTrMark(
         boolean trMark)
      {
         return (RecTelStack.Builder)super.setTrMark(
            trMark);
      }
      @Override
      public RecTelStack.Builder setName(String name) {
         return (RecTelStack.Builder)super.setName(
            name);
      }
      @Override
      public RecTelStack.Builder setComment(
         Optional<String> comment)
      {
         return (RecTelStack.Builder)super.setComment(
            comment);
      }
      @Override
      public RecTelStack.Builder setComment(
         String comment)
      {
         return (RecTelStack.Builder)super.setComment(
            comment);
      }
      @Override
      public RecTelStack.Builder setMetaData(
         Store metaData)
      {
         return (RecTelStack.Builder)super
            .setMetaData(metaData);
      }
      @Override
      public RecTelStack.Builder setConfig(
         RecTelOptions config)
      {
         return (RecTelStack.Builder)super.setConfig(
            config);
      }
      @Override
      public RecTelStack build() {
         return new RecTelStack(this);
      }
      /**
       * Reads the options from the given store when present; an absent store yields
       * RecTelOptions.getDefaultInstance(), so a stack saved without options restores with
       * defaults. The Optional itself must not be null.
       */
      @Override
      protected RecTelOptions restoreConfig(
         Optional<Store> store)
         throws PbRestorationException
      {
         Arguments.checkNotNull(store, "store");
         
         return store.isPresent() ? RecTelOptions.restore(store.get())
            : RecTelOptions.getDefaultInstance();
      }
   }
}
