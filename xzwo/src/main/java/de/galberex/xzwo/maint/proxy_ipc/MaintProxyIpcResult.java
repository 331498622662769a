/*
 * Holds the result of a proxied IPC call as an immutable value: an error flag and an optional
 * binary payload, with a Builder to make and copy it and a Store form to save it and read it back.
 * build copies the builder's two fields into final ones, and newBuilder copies them back. store
 * always writes the flag and writes the payload as Base64 only when present. restore reads both
 * back through Builder.restore. Equality, hashing and toString cover both fields, and toString
 * prints the Store form.
 */
package de.galberex.xzwo.maint.proxy_ipc;

import com.google.common.primitives.Booleans;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

public final class MaintProxyIpcResult {

   /**
    * Shared instance with error false and no payload.
    */
   private static final MaintProxyIpcResult DEFAULT_INSTANCE = new MaintProxyIpcResult(Builder.newInstance());

   public static MaintProxyIpcResult getDefaultInstance()
   {
      return DEFAULT_INSTANCE;
   }

   public static final class Builder
   {
      public static Builder newInstance()
      {
         return new Builder();
      }

      public static Builder copyOf(MaintProxyIpcResult source)
      {
         return new Builder(source);
      }

      public static Builder restore(Store store)
      {
         Arguments.checkNotNull(store, "store");

         Builder builder = newInstance();

         // A missing error key leaves the flag at the builder's default of false.
         Optional<Boolean> error = store.getValueBool(Values.ERROR.getAddress());
         if(error.isPresent())
            builder.setError(error.get());

         Optional<String> payloadStr = store.getValue(Values.PAYLOAD.getAddress());
         if(payloadStr.isPresent()){
            Buffer payload;
            try
            {
               payload = RfcBaseDecode.decodeString_(payloadStr.get(), RfcBaseEncoding.BASE64);
            }
            catch(ParsingException e)
            {
               // A payload that fails Base64 decoding is dropped rather than failing the restore;
               // the payload stays empty while the error flag read above is kept.
               payload = null;
            }
            if(payload != null)
               builder.setPayload(payload);
         }

         return builder;
      }

      private Builder() {
      }

      private Builder(MaintProxyIpcResult source)
      {
         Arguments.checkNotNull(source, "source");

         this.error = source.error;
         this.payload = source.payload;
      }

      /**
       * Plain boolean defaulting to false; unlike payload it has no unset state.
       */
      private boolean error;

      public boolean isError()
      {
         return error;
      }

      public Builder setError(boolean error)
      {
         this.error = error;

         return this;
      }

      private Optional<Buffer> payload = Optional.empty();

      public Optional<Buffer> getPayload()
      {
         return payload;
      }

      public Builder setPayload(Optional<Buffer> payload)
      {
         Arguments.checkNotNull(payload, "payload");

         this.payload = payload;

         return this;
      }

      public Builder setPayload(Buffer payload)
      {
         return setPayload(Optional.of(payload));
      }

      public MaintProxyIpcResult build() {
         return new MaintProxyIpcResult(this);
      }

      public Store store(boolean includeDefaults, boolean includePrivateData) {
         return build().store(includeDefaults, includePrivateData);
      }

      @Override
      public int hashCode()
      {
         return build().hashCode();
      }

      /**
       * Builds both sides fresh on each call, so builders are equal exactly when the results they
       * would build are equal.
       */
      @Override
      public boolean equals(Object obj)
      {
         if(this == obj)
            return true;

         if(!(obj instanceof Builder))
            return false;

         Builder other = (Builder) obj;

         return build().equals(other.build());
      }

      @Override
      public String toString()
      {
         return build().toString();
      }

   }

   private final boolean error;
   private final Optional<Buffer> payload;

   private MaintProxyIpcResult(Builder builder) {
      Arguments.checkNotNull(builder, "builder");

      this.error = builder.error;
      this.payload = builder.payload;
   }

   public boolean isError() {
      return error;
   }

   public Optional<Buffer> getPayload() {
      return payload;
   }

   public Store store(boolean includeDefaults, boolean includePrivateData) {
      Store.Builder storeBuilder = Store.Builder.newInstance();

      {
         // The flag is written even when false, so every stored result carries an explicit error
         // key.
         storeBuilder.setValueBool(Values.ERROR.getAddress(), error);
      }
      if(payload.isPresent())
         storeBuilder.setValue(Values.PAYLOAD.getAddress(), RfcBaseEncode.encodeToString(payload.get(), RfcBaseEncoding.BASE64));

      return storeBuilder.build();
   }

   public static MaintProxyIpcResult restore(Store store) {
      return Builder.restore(store).build();
   }

   public Builder newBuilder() {
      return Builder.copyOf(this);
   }

   /**
    * Lazily filled hash cache where 0 means not yet computed, so a real hash of 0 is recomputed on
    * each call.
    */
   private int hash;

   @Override
   public int hashCode()
   {
      int result = hash;

      if(result == 0)
      {
         final int prime = 31;

         result = 1;
         // Guava's Booleans.hashCode gives 1231 for true and 1237 for false; with error false this
         // step yields 31 * 1 + 1237 = 1268, and the next adds the payload hash to 1268 * 31 =
         // 39308.
         result = prime * result + Booleans.hashCode(error);
         result = prime * result + payload.hashCode();

         hash = result;
      }

      return result;
   }

   @Override
   public boolean equals(Object obj)
   {
      if(this == obj)
         return true;

      if(!(obj instanceof MaintProxyIpcResult))
         return false;

      MaintProxyIpcResult other = (MaintProxyIpcResult) obj;

      // Cached hashes are compared only when both are filled, and differing ones prove inequality;
      // otherwise both fields are compared below.
      if(hash != 0 && other.hash != 0 && hash != other.hash)
         return false;

      if(error != other.error)
         return false;

      if(!payload.equals(other.payload))
         return false;

      return true;
   }

   @Override
   public String toString()
   {
      return store(false, false).toString();
   }

   @SuppressWarnings("unused")
   private enum Values implements StoreField
   {
      /**
       * Store keys that store writes and restore reads; a rename makes Stores saved earlier
       * restore that field at its default.
       */
      ERROR("error"),
      PAYLOAD("payload");

      private Values(String address)
      {
         Arguments.checkNotNull(address, "address");

         this.address = StoreAddress.newInstance(address);
      }

      private final StoreAddress address;

      @Override
      public StoreAddress getAddress()
      {
         return address;
      }
   }

}
