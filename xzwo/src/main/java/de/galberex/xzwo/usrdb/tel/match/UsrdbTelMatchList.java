package de.galberex.xzwo.usrdb.tel.match;

import com.google.common.collect.ImmutableList;

import de.galberex.base.Arguments;
import de.galberex.base.JsonArray;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.lists.BaseArrayList;
import de.galberex.xzwo.usrdb.UsrdbMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Immutable type for list including UsrdbTelMatch objects.
 * @see Builder   
 */
public final class UsrdbTelMatchList 
   extends BaseArrayList<UsrdbTelMatch, UsrdbTelMatchList.Builder, UsrdbTelMatchList>
{
   /** empty instance */
   private static final UsrdbTelMatchList EMPTY_INSTANCE =
      new UsrdbTelMatchList(ImmutableList.of());

   /**
    * Gets the empty instance.
    * @return empty instance (never null)
    */
   public static UsrdbTelMatchList getEmptyInstance() {
      return EMPTY_INSTANCE;
   }

   /**
    * Creates a new immutable list containing the elements of the specified collection.
    * @param    collection collection (never null; elements are never null, too)
    * @return   new object (never null)
    */
   public static UsrdbTelMatchList copyOf(Collection<UsrdbTelMatch> collection) {
      Arguments.checkNotNull(collection, "collection");
      // An empty collection returns the shared empty instance instead of a new empty list.
      if (collection.isEmpty()) return getEmptyInstance();
      return new UsrdbTelMatchList(ImmutableList.copyOf(collection));
   }

   /**
    * Restores an UsrdbTelMatchList object from the specified store.
    * @param   store                   restore store (never null)
    * @param   usrdbMarker             usrdb marker (never null)
    * @return  restored UsrdbTelMatchList object (never null)
    * @see     UsrdbTelMatchList#store
    */
   public static UsrdbTelMatchList restore(Store store, UsrdbMarker usrdbMarker) {
      return UsrdbTelMatchList.Builder.restore(store, usrdbMarker).build();
   }

   /**
    * Restores an UsrdbTelMatchList object from a json array object.
    * @param jsonArray    restore source (never null)
    * @param usrdbMarker  usrdbMarker (never null)
    * @return restored UsrdbTelMatchList object (never null)
    * @see UsrdbTelMatchList#toJson
    */
   public static UsrdbTelMatchList fromJson(JsonArray jsonArray, UsrdbMarker usrdbMarker) {
      return Builder.fromJson(jsonArray, usrdbMarker).build();
   }

   /**
    * Creates a list object according to the specified immutable list.
    * This constructor reduces code duplication.
    * @param   list  wrapped immutable list (never null; elements are never null, too)
    */
   private UsrdbTelMatchList(ImmutableList<UsrdbTelMatch> list) {
      super(list);
   }

   /**
    * Stores this object in a store object.
    * @return store object representing this object (never null)
    * @see Store
    */
   public Store store() {

      Store.Builder storeBuilder = Store.Builder.newInstance();

      int index = 0;
      for (UsrdbTelMatch match : this.list) {
         // Each child address is made from the index together with the list size. Restore walks
         // the child stores in order, so the element order is preserved.
         storeBuilder.setStore(StoreAddress.fromIndex(index++, this.size()), match.store());
      }
      return storeBuilder.build();
   }

   /**
    * Stores this object in a json array object.
    * @return json array object representing this object (never null)
    */
   public JsonArray toJson() {

      JsonArray.Builder builder = JsonArray.Builder.newInstance();

      int index = 0;
      for (UsrdbTelMatch match : this.list) {
         // Each element is written as the JSON form of its store, which is what fromJson converts
         // back with toStoreDeprecated.
         builder.setObject(index++, match.store().toJsonObject());
      }
      return builder.build();
   }

   @Override
   public UsrdbTelMatch[] toArray() {
      return this.list.toArray(new UsrdbTelMatch[this.size()]);
   }

   @Override
   public String toString() {
      return this.store().toString();
   }
      
   /**
    * {@inheritDoc}
    * @return new list with the snapshot state of the specified list (never null)
    * @see de.galberex.base.lists.BaseArrayList#copyOfImpl
    */
   @Override
   protected UsrdbTelMatchList copyOfImpl(List<UsrdbTelMatch> list) {
      // The list is snapshotted, so later changes to the argument do not affect the returned
      // immutable list.
      return new UsrdbTelMatchList(ImmutableList.copyOf(list));
   }

   /**
    * {@inheritDoc}
    * @return newly builder (never null)
    * @see de.galberex.base.lists.BaseArrayList#copyToBuilderImpl
    */
  @Override
   protected UsrdbTelMatchList.Builder copyToBuilderImpl(ImmutableList<UsrdbTelMatch> list) {
      return new UsrdbTelMatchList.Builder(list);
   }

   /**
    * Builder object for UsrdbTelMatchList objects.
    */
   public static final class Builder 
      extends BaseArrayList.Builder<UsrdbTelMatch, UsrdbTelMatchList, UsrdbTelMatchList.Builder>
   {
      /**
       * Creates an empty builder object.
       * @return  newly builder (never null)
       */
      public static UsrdbTelMatchList.Builder newInstance() {
         return new UsrdbTelMatchList.Builder();
      }
   
      /**
       * Creates an empty builder object with an initial capacity.
       * @param   initialCapacity   initial capacity
       * @return  newly builder (never null)
       */
      public static UsrdbTelMatchList.Builder newInstance(int initialCapacity) {
         return new UsrdbTelMatchList.Builder(initialCapacity);
      }
   
      /**
       * Creates an initialized builder object.
       * @param   collection  source collection (never null; elements are never null, too)
       * @return  newly builder (never null)
       */
      public static UsrdbTelMatchList.Builder copyOf(Collection<UsrdbTelMatch> collection) {
         return new UsrdbTelMatchList.Builder(collection);
      }
   
      /**
       * Creates an initialized builder object.
       * @param   source   source UsrdbTelMatchList object (never null)
       * @return  newly builder (never null)
       */
      public static UsrdbTelMatchList.Builder copyOf(UsrdbTelMatchList source) {
         return new UsrdbTelMatchList.Builder(source);
      }

      /**
       * Restores an UsrdbTelMatchList object from a store object.
       * @param   store        restore source (never null)
       * @param   usrdbMarker  usrdb marker (never null)
       * @return  initialized builder object (never null)
       * @throws  IllegalArgumentException when store is null
       */
      public static UsrdbTelMatchList.Builder restore(Store store, UsrdbMarker usrdbMarker) {
   
         Arguments.checkNotNull(store, "store");
         // Sizing the builder to the number of child stores avoids regrowing it while restoring.
         UsrdbTelMatchList.Builder builder = UsrdbTelMatchList.Builder.newInstance(store.stores().size());

         for (Store matchStore : store.stores()) {
            builder.add(UsrdbTelMatch.restore(matchStore, usrdbMarker));
         }
         return builder;
      }

      /**
       * Restores an UsrdbTelMatchList object from a json array object.
       * @param jsonArray    restore source (never null)
       * @param usrdbMarker  usrdbMarker (never null)
       * @return initialized builder object (never null)
       * @see UsrdbTelMatchList#toJson
       */
      public static UsrdbTelMatchList.Builder fromJson(JsonArray jsonArray, UsrdbMarker usrdbMarker) {

         Arguments.checkNotNull(jsonArray, "jsonArray");
         UsrdbTelMatchList.Builder builder = 
            UsrdbTelMatchList.Builder.newInstance(jsonArray.size());

         for (int i = 0 ; i < jsonArray.size() ; ++i) {
            Optional<JsonObject> jsonObjectWrapper = jsonArray.getObject(i);
            // Array slots that do not hold a JSON object are skipped silently. The restored list
            // can therefore be shorter than the array, and later elements shift down.
            if (jsonObjectWrapper.isPresent()) {
               builder.add(UsrdbTelMatch.restore(jsonObjectWrapper.get().toStoreDeprecated(), usrdbMarker));
            }
         }
         return builder;
      }
   
      /**
       * Creates an empty Builder object.
       */
      private Builder() {
      }
   
      /**
       * Creates a builder object with an initial capacity.
       * @param initialCapacity initial capacity
       */
      private Builder(int initialCapacity) {
         super(initialCapacity);
      }
   
      /**
       * Create an initialized builder object.
       * @param    collection initial element collection (never null; elements are never null, too)
       */
      private Builder(Collection<UsrdbTelMatch> collection) {
         super(collection);
      }
   
      /**
       * Creates an initialized builder object.
       * @param    source    source UsrdbTelMatchList object (never null)
       */
      private Builder(UsrdbTelMatchList source) {
         super(source);
      }
   
      /**
       * {@inheritDoc}
       */
      @Override
      public UsrdbTelMatch[] toArray() {
         // The array is sized to the current element count, so toArray fills it in place and
         // returns a new array on every call.
         return this.list.toArray(new UsrdbTelMatch[this.size()]);
      }

      /**
       * Stores an internal built UsrdbTelMatchList object in a store object.
       * @return store object representing the internal built UsrdbTelMatchList object (never null)
       * @see UsrdbTelMatchList#store
       * @see UsrdbTelMatchList.Builder#build
       */
      public Store store() {
         return this.build().store();
      }

      /**
       * {@inheritDoc}
       */
      @Override
      protected UsrdbTelMatchList.Builder copyOfImpl(List<UsrdbTelMatch> list) {
         return UsrdbTelMatchList.Builder.copyOf(list);
      }
   
      /**
       * {@inheritDoc}
       */
      @Override
      protected UsrdbTelMatchList copyToListImpl(ArrayList<UsrdbTelMatch> list) {
         // Building goes through copyOf, so an empty builder yields the shared empty instance.
         return UsrdbTelMatchList.copyOf(list);
      }
   }
}
