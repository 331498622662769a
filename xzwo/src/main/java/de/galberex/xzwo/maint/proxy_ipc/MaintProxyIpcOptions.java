/*
 * Holds the options for a proxied IPC call as an immutable value: three optional record names,
 * three optional nested option sets, an optional IpcFunction and an optional binary payload. Every
 * field is an Optional that starts empty; the Builder fills them, build copies them into final
 * fields, and newBuilder copies them back for editing. store writes only the present fields, with
 * names and function as values, option sets as nested stores and the payload as Base64 text.
 * restore reverses this through Builder.restore and leaves a field empty when its key is missing
 * or its content cannot be read. Equality and hashing cover all eight fields, and toString prints
 * the Store form.
 */
package de.galberex.xzwo.maint.proxy_ipc;

import de.galberex.base.Arguments;
import de.galberex.base.Buffer;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.ipc.function.IpcFunction;
import de.galberex.xzwo.rfc.RfcBaseDecode;
import de.galberex.xzwo.rfc.RfcBaseEncode;
import de.galberex.xzwo.rfc.RfcBaseEncoding;

public final class MaintProxyIpcOptions {

   /**
    * Shared instance with every field empty.
    */
   private static final MaintProxyIpcOptions DEFAULT_INSTANCE = new MaintProxyIpcOptions(Builder.newInstance());

   public static MaintProxyIpcOptions getDefaultInstance()
   {
      return DEFAULT_INSTANCE;
   }

   public static final class Builder
   {
      public static Builder newInstance()
      {
         return new Builder();
      }

      public static Builder copyOf(MaintProxyIpcOptions source)
      {
         return new Builder(source);
      }

      /**
       * Reads each key on its own. A name or function whose fromString result is empty leaves that
       * field empty, and so does a payload that fails to decode. Nested option stores go to each
       * nested type's own restore.
       */
      public static Builder restore(Store store)
      {
         Arguments.checkNotNull(store, "store");

         Builder builder = newInstance();

         // The Optional from getValue goes straight into fromString, and the field is set only if
         // the parsed result is present; the Optional overload stores that result as it is.
         Optional<CsObjectRecordName> inStackName = CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
         if(inStackName.isPresent())
            builder.setInStackName(inStackName);

         Optional<Store> inOptionsStore = store.getStore(Stores.IN_OPTIONS.getAddress());
         if(inOptionsStore.isPresent())
            builder.setInOptions(InOptions.restore(inOptionsStore.get()));

         Optional<CsObjectRecordName> insStackName = CsObjectRecordName.fromString(store.getValue(Values.INS_STACK_NAME.getAddress()));
         if(insStackName.isPresent())
            builder.setInsStackName(insStackName);

         Optional<Store> insStackOptionsStore = store.getStore(Stores.INS_STACK_OPTIONS.getAddress());
         if(insStackOptionsStore.isPresent())
            builder.setInsStackOptions(InsStackOptions.restore(insStackOptionsStore.get()));

         Optional<CsObjectRecordName> ipcClientName = CsObjectRecordName.fromString(store.getValue(Values.IPC_CLIENT_NAME.getAddress()));
         if(ipcClientName.isPresent())
            builder.setIpcClientName(ipcClientName);

         Optional<Store> ipcClientOptionsStore = store.getStore(Stores.IPC_CLIENT_OPTIONS.getAddress());
         if(ipcClientOptionsStore.isPresent())
            builder.setIpcClientOptions(IpcClientOptions.restore(ipcClientOptionsStore.get()));

         Optional<IpcFunction> function = IpcFunction.fromString(store.getValue(Values.FUNCTION.getAddress()));
         if(function.isPresent())
            builder.setFunction(function);

         // The payload is kept in the Store as Base64 text, so it has to be decoded back to bytes
         // here.
         Optional<String> payloadStr = store.getValue(Values.PAYLOAD.getAddress());
         if(payloadStr.isPresent()){
            Buffer payload;
            try
            {
               payload = RfcBaseDecode.decodeString_(payloadStr.get(), RfcBaseEncoding.BASE64);
            }
            catch(ParsingException e)
            {
               payload = null;
            }
            if(payload != null)
               builder.setPayload(payload);
         }

         return builder;
      }

      private Builder() {
      }

      /**
       * Copies the eight field references one for one, so the new builder starts equal to source
       * and shares its Optional objects.
       */
      private Builder(MaintProxyIpcOptions source)
      {
         Arguments.checkNotNull(source, "source");

         this.inStackName = source.inStackName;
         this.inOptions = source.inOptions;
         this.insStackName = source.insStackName;
         this.insStackOptions = source.insStackOptions;
         this.ipcClientName = source.ipcClientName;
         this.ipcClientOptions = source.ipcClientOptions;
         this.function = source.function;
         this.payload = source.payload;
      }

      /**
       * Every builder field starts as Optional.empty(), so newInstance gives the same values as
       * the default instance.
       */
      private Optional<CsObjectRecordName> inStackName = Optional.empty();

      public Optional<CsObjectRecordName> getInStackName()
      {
         return inStackName;
      }

      /**
       * Takes the Optional itself so a caller can clear the field with Optional.empty(); a null
       * Optional is rejected by the check.
       */
      public Builder setInStackName(Optional<CsObjectRecordName> inStackName)
      {
         Arguments.checkNotNull(inStackName, "inStackName");

         this.inStackName = inStackName;

         return this;
      }

      /**
       * Overload that wraps a plain value with Optional.of; each of the eight fields has the same
       * pair of setters.
       */
      public Builder setInStackName(CsObjectRecordName inStackName)
      {
         return setInStackName(Optional.of(inStackName));
      }

      private Optional<InOptions> inOptions = Optional.empty();

      public Optional<InOptions> getInOptions()
      {
         return inOptions;
      }

      public Builder setInOptions(Optional<InOptions> inOptions)
      {
         Arguments.checkNotNull(inOptions, "inOptions");

         this.inOptions = inOptions;

         return this;
      }

      public Builder setInOptions(InOptions inOptions)
      {
         return setInOptions(Optional.of(inOptions));
      }

      private Optional<CsObjectRecordName> insStackName = Optional.empty();

      public Optional<CsObjectRecordName> getInsStackName()
      {
         return insStackName;
      }

      public Builder setInsStackName(Optional<CsObjectRecordName> insStackName)
      {
         Arguments.checkNotNull(insStackName, "insStackName");

         this.insStackName = insStackName;

         return this;
      }

      public Builder setInsStackName(CsObjectRecordName insStackName)
      {
         return setInsStackName(Optional.of(insStackName));
      }

      private Optional<InsStackOptions> insStackOptions = Optional.empty();

      public Optional<InsStackOptions> getInsStackOptions()
      {
         return insStackOptions;
      }

      public Builder setInsStackOptions(Optional<InsStackOptions> insStackOptions)
      {
         Arguments.checkNotNull(insStackOptions, "insStackOptions");

         this.insStackOptions = insStackOptions;

         return this;
      }

      public Builder setInsStackOptions(InsStackOptions insStackOptions)
      {
         return setInsStackOptions(Optional.of(insStackOptions));
      }

      private Optional<CsObjectRecordName> ipcClientName = Optional.empty();

      public Optional<CsObjectRecordName> getIpcClientName()
      {
         return ipcClientName;
      }

      public Builder setIpcClientName(Optional<CsObjectRecordName> ipcClientName)
      {
         Arguments.checkNotNull(ipcClientName, "ipcClientName");

         this.ipcClientName = ipcClientName;

         return this;
      }

      public Builder setIpcClientName(CsObjectRecordName ipcClientName)
      {
         return setIpcClientName(Optional.of(ipcClientName));
      }

      private Optional<IpcClientOptions> ipcClientOptions = Optional.empty();

      public Optional<IpcClientOptions> getIpcClientOptions()
      {
         return ipcClientOptions;
      }

      public Builder setIpcClientOptions(Optional<IpcClientOptions> ipcClientOptions)
      {
         Arguments.checkNotNull(ipcClientOptions, "ipcClientOptions");

         this.ipcClientOptions = ipcClientOptions;

         return this;
      }

      public Builder setIpcClientOptions(IpcClientOptions ipcClientOptions)
      {
         return setIpcClientOptions(Optional.of(ipcClientOptions));
      }

      private Optional<IpcFunction> function = Optional.empty();

      public Optional<IpcFunction> getFunction()
      {
         return function;
      }

      public Builder setFunction(Optional<IpcFunction> function)
      {
         Arguments.checkNotNull(function, "function");

         this.function = function;

         return this;
      }

      public Builder setFunction(IpcFunction function)
      {
         return setFunction(Optional.of(function));
      }

      /**
       * Raw bytes in memory; only the Store form turns them into Base64 text.
       */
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

      public MaintProxyIpcOptions build() {
         return new MaintProxyIpcOptions(this);
      }

      /**
       * Builds a throwaway instance and stores that, so the result matches build().store with the
       * same arguments.
       */
      public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
         return build().store(includeDefaults, includePrivateData, variant);
      }

      /**
       * Like store, these build a fresh instance on every call, so builders hash and compare by
       * their current field values and pay for a full build each time.
       */
      @Override
      public int hashCode()
      {
         return build().hashCode();
      }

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

   /**
    * Each field holds an Optional rather than null; an empty one means the option was not set and
    * is left out of the Store.
    */
   private final Optional<CsObjectRecordName> inStackName;
   private final Optional<InOptions> inOptions;
   private final Optional<CsObjectRecordName> insStackName;
   private final Optional<InsStackOptions> insStackOptions;
   private final Optional<CsObjectRecordName> ipcClientName;
   private final Optional<IpcClientOptions> ipcClientOptions;
   private final Optional<IpcFunction> function;
   private final Optional<Buffer> payload;

   /**
    * Takes the builder's Optionals by reference; later setter calls assign new Optionals to the
    * builder's own fields and do not reach this instance.
    */
   private MaintProxyIpcOptions(Builder builder) {
      Arguments.checkNotNull(builder, "builder");

      this.inStackName = builder.inStackName;
      this.inOptions = builder.inOptions;
      this.insStackName = builder.insStackName;
      this.insStackOptions = builder.insStackOptions;
      this.ipcClientName = builder.ipcClientName;
      this.ipcClientOptions = builder.ipcClientOptions;
      this.function = builder.function;
      this.payload = builder.payload;
   }

   public Optional<CsObjectRecordName> getInStackName() {
      return inStackName;
   }

   public Optional<InOptions> getInOptions() {
      return inOptions;
   }

   public Optional<CsObjectRecordName> getInsStackName() {
      return insStackName;
   }

   public Optional<InsStackOptions> getInsStackOptions() {
      return insStackOptions;
   }

   public Optional<CsObjectRecordName> getIpcClientName() {
      return ipcClientName;
   }

   public Optional<IpcClientOptions> getIpcClientOptions() {
      return ipcClientOptions;
   }

   public Optional<IpcFunction> getFunction() {
      return function;
   }

   public Optional<Buffer> getPayload() {
      return payload;
   }

   /**
    * Writes only the present fields, in a fixed order. includeDefaults is passed on to the three
    * nested option sets. A missing top-level field produces no key, which restore reads back as
    * empty.
    */
   public Store store(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
      Store.Builder storeBuilder = Store.Builder.newInstance();

      if(inStackName.isPresent())
         storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(), inStackName.get());
      if(inOptions.isPresent())
         storeBuilder.setStore(Stores.IN_OPTIONS.getAddress(), inOptions.get().store(includeDefaults));
      if(insStackName.isPresent())
         storeBuilder.setValue(Values.INS_STACK_NAME.getAddress(), insStackName.get());
      if(insStackOptions.isPresent())
         storeBuilder.setStore(Stores.INS_STACK_OPTIONS.getAddress(), insStackOptions.get().store(includeDefaults));
      if(ipcClientName.isPresent())
         storeBuilder.setValue(Values.IPC_CLIENT_NAME.getAddress(), ipcClientName.get());
      if(ipcClientOptions.isPresent())
         storeBuilder.setStore(Stores.IPC_CLIENT_OPTIONS.getAddress(), ipcClientOptions.get().store(includeDefaults));
      if(function.isPresent())
         storeBuilder.setValue(Values.FUNCTION.getAddress(), function.get());
      // Encoded with the same RfcBaseEncoding.BASE64 that restore decodes with, so the two must
      // change together.
      if(payload.isPresent())
         storeBuilder.setValue(Values.PAYLOAD.getAddress(), RfcBaseEncode.encodeToString(payload.get(), RfcBaseEncoding.BASE64));

      return storeBuilder.build();
   }

   public static MaintProxyIpcOptions restore(Store store) {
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

         // Folds all eight field hashes in declaration order with the 31 multiplier; for example,
         // first two fields hashing to 0 and 2 take result from 1 to 31 and then to 31 * 31 + 2 =
         // 963.
         result = 1;
         result = prime * result + inStackName.hashCode();
         result = prime * result + inOptions.hashCode();
         result = prime * result + insStackName.hashCode();
         result = prime * result + insStackOptions.hashCode();
         result = prime * result + ipcClientName.hashCode();
         result = prime * result + ipcClientOptions.hashCode();
         result = prime * result + function.hashCode();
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

      if(!(obj instanceof MaintProxyIpcOptions))
         return false;

      MaintProxyIpcOptions other = (MaintProxyIpcOptions) obj;

      // Cached hashes are compared only when both are filled, and differing ones prove inequality;
      // otherwise every field is compared below.
      if(hash != 0 && other.hash != 0 && hash != other.hash)
         return false;

      if(!inStackName.equals(other.inStackName))
         return false;

      if(!inOptions.equals(other.inOptions))
         return false;

      if(!insStackName.equals(other.insStackName))
         return false;

      if(!insStackOptions.equals(other.insStackOptions))
         return false;

      if(!ipcClientName.equals(other.ipcClientName))
         return false;

      if(!ipcClientOptions.equals(other.ipcClientOptions))
         return false;

      if(!function.equals(other.function))
         return false;

      if(!payload.equals(other.payload))
         return false;

      return true;
   }

   @Override
   public String toString()
   {
      // Prints the Store form with defaults and private data excluded and the XZWO variant.
      return store(false, false, CsConfigurationVariant.XZWO).toString();
   }

   @SuppressWarnings("unused")
   private enum Values implements StoreField
   {
      /**
       * These strings are the Store keys for plain values; store writes and restore reads under
       * them, so a rename makes Stores saved earlier lose that field on restore.
       */
      IN_STACK_NAME("inStackName"),
      INS_STACK_NAME("insStackName"),
      IPC_CLIENT_NAME("ipcClientName"),
      FUNCTION("function"),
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

   @SuppressWarnings("unused")
   private enum Stores implements StoreField
   {
      /**
       * Keys for the three nested option stores, written and read the same way as the value keys.
       */
      IN_OPTIONS("inOptions"),
      INS_STACK_OPTIONS("insStackOptions"),
      IPC_CLIENT_OPTIONS("ipcClientOptions");

      private Stores(String address)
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
