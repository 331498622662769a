package de.galberex.xzwo.usrdb.tel.match;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.tel.match.TelMatchExpressionOperator;
import de.galberex.xzwo.usrdb.UsrdbMarker;

/**
 * Immutable type for UsrdbTelMatchExpression objects.
 * @see Builder
 */
public final class UsrdbTelMatchExpression {

   /** default instance */
   private static final UsrdbTelMatchExpression DEFAULT_INSTANCE = new UsrdbTelMatchExpression(Builder.newInstance());

   /**
    * Gets the default instance.
    * @return the default instance (never null)
    */
   public static UsrdbTelMatchExpression getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Restores an UsrdbTelMatchExpression object from the specified store.
    * @param   store                   restore store (never null)
    * @param   usrdbMarker             usrdb marker (never null)
    * @return  restored UsrdbTelMatchExpression object (never null)
    * @see     UsrdbTelMatchExpression#store
    */
   public static UsrdbTelMatchExpression restore(Store store, UsrdbMarker usrdbMarker) {
      // The marker is passed through to every restored match. The store itself is checked for null
      // in the builder.
      return Builder.restore(store, usrdbMarker).build();
   }

   /** operator in <code>de.galberex.xzwo.tel.match.TelMatchExpressionOperator</code> values (never null) */
   private final TelMatchExpressionOperator    operator;

   /** match list (never null) */
   private final UsrdbTelMatchList             matches;

   /** cached hash code (0 when not calculated yet) */
   private int                                 hash;

   /**
    * Creates an UsrdbTelMatchExpression object according to the specified builder object.
    * This constructor reduces code duplication to builder's build method.
    * @param   builder   data source (never null)
    */
   private UsrdbTelMatchExpression(Builder builder) {
      // Fields are copied straight from the builder, whose setters reject null. Every instance
      // therefore keeps the non-null operator and matches that hashCode and equals rely on.
      Arguments.checkNotNull(builder, "builder");
      this.operator = builder.operator;
      this.matches = builder.matches;
   }

   /**
    * Getter method for operator attribute.
    * @return  operator attribute (never null)
    * @see     #operator
    */
   public TelMatchExpressionOperator getOperator() {
      return this.operator;
   }

   /**
    * Getter method for matches attribute.
    * @return  matches attribute (never null)
    * @see     #matches
    */
   public UsrdbTelMatchList getMatches() {
      return this.matches;
   }

   /**
    * Stores this object in a store object.
    * @return store object representing this object (never null)
    * @see Store
    */
   public Store store() {
      // The operator goes in as a plain value and the matches as a child store. Builder.restore
      // reads them back from these same two addresses.
      Store.Builder storeBuilder = Store.Builder.newInstance();
      storeBuilder.setValue(Values.OPERATOR.getAddress(), this.operator);
      storeBuilder.setStore(Stores.MATCHES.getAddress(), this.matches.store());
      return storeBuilder.build();
   }

   /**
    * Creates a new Builder instance initialized with this object.
    * @return newly created Builder instance (never null)
    */
   public Builder newBuilder() {
      return Builder.copyOf(this);
   }

   @Override
   public int hashCode() {

      // A cached value of 0 means not computed yet, so an expression whose real hash is 0
      // recomputes it on every call. The unsynchronized write is harmless because every thread
      // computes the same value.
      int result = this.hash;

      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = prime * result + this.operator.hashCode();
         result = prime * result + this.matches.hashCode();
         this.hash = result;
      }
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof UsrdbTelMatchExpression)) return false;
      UsrdbTelMatchExpression other = (UsrdbTelMatchExpression)obj;
      // Hashes are compared only when both sides already cached one, since an uncached hash of 0
      // says nothing. Two different cached values prove the objects unequal without comparing the
      // match lists.
      if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) return false;
      if (!this.operator.equals(other.operator)) return false;
      if (!this.matches.equals(other.matches)) return false;
      return true;
   }

   @Override
   public String toString() {
      // The text form is the stored form, so it changes whenever the store layout changes.
      return this.store().toString();
   }

   /**
    * Builder class for UsrdbTelMatchExpression objects.
    */
   public static final class Builder {

      /**
       * Creates an empty Builder object.
       * @return an empty Builder object (never null)
       */
      public static Builder newInstance() {
         return new Builder();
      }

      /**
       * Creates a Builder object initialized with the specified UsrdbTelMatchExpression object.
       * @param   source    source UsrdbTelMatchExpression object (never null)
       * @return  newly Builder object according to the specified UsrdbTelMatchExpression object (never null)
       * @throws  IllegalArgumentException when source is null
       */
      public static Builder copyOf(UsrdbTelMatchExpression source) {
         return new Builder(source);
      }

      /**
       * Restores a UsrdbTelMatchExpression object from a store object.
       * @param   store        restore source (never null)
       * @param   usrdbMarker  usrdb marker (never null)
       * @return  initialized builder object (never null)
       * @throws  IllegalArgumentException when store is null
       */
      public static Builder restore(Store store, UsrdbMarker usrdbMarker) {

         Arguments.checkNotNull(store, "store");
         Builder builder = newInstance();

         {
            // A missing or unparsable operator value leaves the builder's default OR in place.
            // Restoring never fails on a bad operator.
            Optional<TelMatchExpressionOperator> operator =
               TelMatchExpressionOperator.fromString(store.getValue(Values.OPERATOR.getAddress()));
            if (operator.isPresent()) {
               builder.setOperator(operator.get());
            }
         }

         {
            // An absent matches store leaves the empty list, so a store holding neither field
            // restores to the default instance's contents.
            Optional<Store> storeObj = store.getStore(Stores.MATCHES.getAddress());
            if (storeObj.isPresent()) {
               builder.setMatches(UsrdbTelMatchList.restore(storeObj.get(), usrdbMarker));
            }
         }

         return builder;
      }

      /** operator in <code>de.galberex.xzwo.tel.match.TelMatchExpressionOperator</code> values (default is OR) */
      private TelMatchExpressionOperator  operator;

      /** match list (default is an empty immutable UsrdbTelMatchList) */
      private UsrdbTelMatchList           matches;

      /**
       * Creates a Builder object with default initialization.
       */
      private Builder() {
         // These defaults are what getDefaultInstance and a fresh builder hold: OR with no
         // matches.
         this.operator = TelMatchExpressionOperator.OR;
         this.matches = UsrdbTelMatchList.getEmptyInstance();
      }

      /**
       * Creates a Builder object initialized with the specified UsrdbTelMatchExpression object.
       * @param    source    source UsrdbTelMatchExpression object (never null)
       */
      private Builder(UsrdbTelMatchExpression source) {
         Arguments.checkNotNull(source, "source");
         // Sharing the source's fields is enough because both are immutable.
         this.operator = source.operator;
         this.matches = source.matches;
      }

      /**
       * Gets operator attribute. 
       * @return operator attribute (never null)
       * @see #operator
       */
      public TelMatchExpressionOperator getOperator() {
         return this.operator;
      }

      /**
       * Sets operator attribute.
       * @param    operator   operator attribute (never null)
       * @return   this builder (never null)
       * @throws   IllegalArgumentException when operator is null
       * @see      #operator
       */
      public Builder setOperator(TelMatchExpressionOperator operator) {
         Arguments.checkNotNull(operator, "operator");
         this.operator = operator;
         return this;
      }

      /**
       * Gets matches attribute. 
       * @return matches attribute (never null)
       * @see #matches
       */
      public UsrdbTelMatchList getMatches() {
         return this.matches;
      }

      /**
       * Sets matches attribute.
       * @param    matches   matches attribute (never null)
       * @return   this builder (never null)
       * @throws   IllegalArgumentException when matches is null
       * @see      #matches
       */
      public Builder setMatches(UsrdbTelMatchList matches) {
         Arguments.checkNotNull(matches, "matches");
         this.matches = matches;
         return this;
      }

      /**
       * Creates a new UsrdbTelMatchExpression object initialized with this builder's data.
       * @return new UsrdbTelMatchExpression object (never null)
       */
      public UsrdbTelMatchExpression build() {
         return new UsrdbTelMatchExpression(this);
      }

      /**
       * Stores an internal built UsrdbTelMatchExpression object in a store object.
       * @return store object representing the internal built UsrdbTelMatchExpression object (never null)
       * @see UsrdbTelMatchExpression#store
       * @see UsrdbTelMatchExpression.Builder#build
       */
      public Store store() {
         return this.build().store();
      }

      @Override
      public int hashCode() {
         // Each call builds a new expression, so the hash is never cached on the builder and is
         // computed again every time. Builders compare equal exactly when the expressions they
         // build would.
         return this.build().hashCode();
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj) return true;
         if (!(obj instanceof Builder)) return false;
         Builder other = (Builder)obj;
         return this.build().equals(other.build());
      }

      @Override
      public String toString() {
         return this.build().toString();
      }
   }

   /**
    * Field enum for attributes which holds an immutable value.
    */
   private static enum Values implements StoreField {

      /** <code>operator</code> attribute  */
      OPERATOR("operator");

      /** store field address (never null) */
      private final StoreAddress address;

      /**
       * Creates a new constant with the specified store field address.
       * @param   address         store field address (never null)
       * @throws  IllegalArgumentException when address is null
       */
      private Values(String address) {
         Arguments.checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }

      @Override
      public StoreAddress getAddress() {
         return this.address;
      }
   }

   /**
    * Field enum for child store attributes.
    */
   private static enum Stores implements StoreField {

      /** <code>matches</code> attribute  */
      MATCHES("matches");

      /** store field address (never null) */
      private final StoreAddress address;

      /**
       * Creates a new constant with the specified store field address.
       * @param   address          store field address (never null)
       * @throws  IllegalArgumentException when address is null
       */
      private Stores(String address) {
         Arguments.checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }

      @Override
      public StoreAddress getAddress() {
         return this.address;
      }
   }
}
