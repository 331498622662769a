package de.galberex.xzwo.im;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StoreOptions;
import de.galberex.base.deprecated.StoreField;

/** Object holding instant messenger options. */
public final class ImOptions {

   //
   // Default values for absent optional parameters
   // including specifying state for "not set" (Optional.empty())
   //

   private static final Optional<Count> TCP_SESSION_MAX_CHANNELS_DEFAULT =
      Optional.empty();

   private static final Optional<Count> MAX_PACKET_SIZE_DEFAULT =
      Optional.empty();

   private static final Optional<Count> MAX_SEND_BUFFER_SIZE_DEFAULT =
      Optional.of(Count.valueOf(1024 * 1024));

   private static final Optional<Count> MAX_RECEIVE_QUEUE_LENGTH_DEFAULT =
      Optional.of(Count.valueOf(100));

   //
   // Cached default instance
   //

   private static final ImOptions DEFAULT_INSTANCE =
      new ImOptions(Builder.newInstance());

   //
   // Static interface
   //

   /** Returns instance with all values set to default. */
   public static ImOptions getDefaultInstance() {
      // Every call returns the same shared instance.
      return DEFAULT_INSTANCE;
   }

   /** Reconstructs options from store. */
   public static ImOptions restore(Store store) {
      // Unknown or unusable entries in the store are ignored; see Builder.restore.
      return Builder.restore(store).build();
   }

   /**
    * Extracts parameters in store addressed to other types of options,
    * for further processing of the store by other types of options.
    * All known values and stores of these options are removed.
    */
   public static Store restoreUnknownOptions(Store store) {
      Arguments.checkNotNull(store, "store");

      // Starts from a copy of the given store and strips every address this class owns, so
      // whatever is left belongs to other option types.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (StoreField field: Values.values()) {
         unknownOptionsBuilder.delValue(field.getAddress());
      }
      // Stores has no constants, so this loop removes nothing; it keeps the pattern in place for
      // nested stores added later.
      for (StoreField field: Stores.values()) {
         unknownOptionsBuilder.delStore(field.getAddress());
      }

      return unknownOptionsBuilder.build();
   }

   /** Getter for absent optional parameter default value. */
   public static Optional<Count> getTcpSessionMaxChannelsDefault() {
      return TCP_SESSION_MAX_CHANNELS_DEFAULT;
   }

   /** Getter for absent optional parameter default value. */
   public static Optional<Count> getMaxPacketSizeDefault() {
      return MAX_PACKET_SIZE_DEFAULT;
   }

   /** Getter for absent optional parameter default value. */
   public static Optional<Count> getMaxSendBufferSizeDefault() {
      return MAX_SEND_BUFFER_SIZE_DEFAULT;
   }

   /** Getter for absent optional parameter default value. */
   public static Optional<Count> getMaxReceiveQueueLengthDefault() {
      return MAX_RECEIVE_QUEUE_LENGTH_DEFAULT;
   }

   //
   // Data
   //

   /** Parameter: Optional maximum number of channels per duplex TCP connection. */
   private final Defaultable<Optional<Count>> tcpSessionMaxChannels;

   /** Parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
   private final Defaultable<Optional<Count>> maxPacketSize;

   /** Parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
   private final Defaultable<Optional<Count>> maxSendBufferSize;

   /** Parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
   private final Defaultable<Optional<Count>> maxReceiveQueueLength;

   /** Memoized object hash code (0 if not yet computed). */
   private int hash;

   //
   // Construction, storing and rebuilding
   //

   /** Construction from builder. */
   private ImOptions(Builder builder) {
      Arguments.checkNotNull(builder, "builder");

      // The Defaultable values are shared, not copied, and no further checks are made because the
      // builder setters already reject null.
      this.tcpSessionMaxChannels = builder.tcpSessionMaxChannels;
      this.maxPacketSize = builder.maxPacketSize;
      this.maxSendBufferSize = builder.maxSendBufferSize;
      this.maxReceiveQueueLength = builder.maxReceiveQueueLength;
   }

   //
   // Access
   //

   /** Parameter: Optional maximum number of channels per duplex TCP connection. */
   public Defaultable<Optional<Count>> getTcpSessionMaxChannels() {
      return tcpSessionMaxChannels;
   }

   /** Parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
   public Defaultable<Optional<Count>> getMaxPacketSize() {
      return maxPacketSize;
   }

   /** Parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
   public Defaultable<Optional<Count>> getMaxSendBufferSize() {
      return maxSendBufferSize;
   }

   /** Parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
   public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
      return maxReceiveQueueLength;
   }

   //
   // Conversion
   //

   /** Creates store based on the configured parameters and specified store options. */
   public Store store(StoreOptions storeOptions) {
      Arguments.checkNotNull(storeOptions, "storeOptions");

      Store.Builder storeBuilder = Store.Builder.newInstance();

      // A field is written only when it was set explicitly, or when the options ask for defaults
      // too; a default field is otherwise omitted, so restore() leaves it at its default as well.
      if (!tcpSessionMaxChannels.isDefault() || storeOptions.isIncludeDefaults()) {
         // orDefault resolves a default field to the class constant; for this field the constant
         // is empty, so with defaults included it is written as -1.
         final Optional<Count> value = tcpSessionMaxChannels.orDefault(getTcpSessionMaxChannelsDefault());
         if (value.isPresent()) {
            storeBuilder.setValueInt(Values.TCP_SESSION_MAX_CHANNELS.getAddress(),
               value.get().intValue());
         } else {
            // An empty resolved value is written as -1 so that restore() can tell "explicitly
            // empty" apart from "not stored at all". A real count of -1 would therefore read back
            // as empty.
            storeBuilder.setValueInt(Values.TCP_SESSION_MAX_CHANNELS.getAddress(),
               -1);
         }
      }

      if (!maxPacketSize.isDefault() || storeOptions.isIncludeDefaults()) {
         final Optional<Count> value = maxPacketSize.orDefault(getMaxPacketSizeDefault());
         if (value.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_PACKET_SIZE.getAddress(),
               value.get().intValue());
         } else {
            storeBuilder.setValueInt(Values.MAX_PACKET_SIZE.getAddress(),
               -1);
         }
      }

      if (!maxSendBufferSize.isDefault() || storeOptions.isIncludeDefaults()) {
         // With defaults included, an unset send buffer size is written as 1048576 (1024 * 1024).
         final Optional<Count> value = maxSendBufferSize.orDefault(getMaxSendBufferSizeDefault());
         if (value.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_SEND_BUFFER_SIZE.getAddress(),
               value.get().intValue());
         } else {
            storeBuilder.setValueInt(Values.MAX_SEND_BUFFER_SIZE.getAddress(),
               -1);
         }
      }

      if (!maxReceiveQueueLength.isDefault() || storeOptions.isIncludeDefaults()) {
         // With defaults included, an unset receive queue length is written as 100.
         final Optional<Count> value = maxReceiveQueueLength.orDefault(getMaxReceiveQueueLengthDefault());
         if (value.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(),
               value.get().intValue());
         } else {
            storeBuilder.setValueInt(Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress(),
               -1);
         }
      }

      return storeBuilder.build();
   }

   /** Creates builder with the same parameter settings as this instance. */
   public Builder newBuilder() {
      return Builder.copyOf(this);
   }

   //
   // Object methods
   //

   @Override
   public int hashCode() {

      // Memoize hash code, if necessary
      // (works also in case the actual hash code is 0)

      int result = hash;
      // A hash of 0 means "not yet computed". If the real hash is 0 it is simply recomputed on
      // each call, which gives the same result; the unsynchronized write is harmless because every
      // thread computes the same value from final fields.
      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = prime * result + tcpSessionMaxChannels.hashCode();
         result = prime * result + maxPacketSize.hashCode();
         result = prime * result + maxSendBufferSize.hashCode();
         result = prime * result + maxReceiveQueueLength.hashCode();
         hash = result;
      }

      return result;
   }

   @Override
   public boolean equals(Object obj) {

      //
      // Default comparisons
      //

      if (this == obj) {
         return true;
      }
      if (!(obj instanceof ImOptions)) {
         return false;
      }
      final ImOptions other = (ImOptions) obj;

      //
      // Use memoized hash codes for rough comparison,
      // if both are already computed
      //

      // NOTE: hash code 0 is actually mathematically possible,
      // so a precheck is necessary to omit problems in all cases
      if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
         return false;
      }

      //
      // Identity comparison
      //

      if (!tcpSessionMaxChannels.equals(other.tcpSessionMaxChannels)) {
         return false;
      }
      if (!maxPacketSize.equals(other.maxPacketSize)) {
         return false;
      }
      if (!maxSendBufferSize.equals(other.maxSendBufferSize)) {
         return false;
      }
      if (!maxReceiveQueueLength.equals(other.maxReceiveQueueLength)) {
         return false;
      }

      return true;
   }

   @Override
   public String toString() {
      // The text form comes from a store built with the to-string options, so which fields appear
      // depends on whether those options include defaults.
      return store(StoreOptions.TO_STRING_INSTANCE).toString();
   }

   //
   // Builder
   //

   /** Builder of instant messenger options. */
   public static final class Builder {

      //
      // Static interface
      //

      /** Creates an empty instance with default settings. */
      public static Builder newInstance() {
         return new Builder();
      }

      /** Creates an instance with the same parameter settings as the specified object. */
      public static Builder copyOf(ImOptions source) {
         // A null source is rejected by the private constructor.
         return new Builder(source);
      }

      /** Reconstructs builder from store. */
      public static Builder restore(Store store) {
         Arguments.checkNotNull(store, "store");

         // Starts with all fields at their default; only addresses present in the store override
         // them.
         Builder builder = newInstance();

         final Optional<Integer> tcpSessionMaxChannelsInt = store.getValueInt(
            Values.TCP_SESSION_MAX_CHANNELS.getAddress());
         if (tcpSessionMaxChannelsInt.isPresent()) {
            // -1 is the stored marker for an explicitly empty setting, written by store() when the
            // resolved value is absent; it becomes Optional.empty() as an explicit, non-default
            // choice, not a return to the default.
            if (tcpSessionMaxChannelsInt.get().intValue() == -1) {
               builder.setTcpSessionMaxChannels(Optional.empty());
            } else {
               // Any other integer goes through Count.fromInt; if that yields no Count the field
               // is left at its default, so an unusable stored number is dropped without an error.
               final Optional<Count> tcpSessionMaxChannels = Count.fromInt(
                  tcpSessionMaxChannelsInt);
               if (tcpSessionMaxChannels.isPresent()) {
                  builder.setTcpSessionMaxChannels(tcpSessionMaxChannels);
               }
            }
         }

         final Optional<Integer> maxPacketSizeInt = store.getValueInt(
            Values.MAX_PACKET_SIZE.getAddress());
         if (maxPacketSizeInt.isPresent()) {
            if (maxPacketSizeInt.get().intValue() == -1) {
               builder.setMaxPacketSize(Optional.empty());
            } else {
               final Optional<Count> maxPacketSize = Count.fromInt(
                  maxPacketSizeInt);
               if (maxPacketSize.isPresent()) {
                  builder.setMaxPacketSize(maxPacketSize);
               }
            }
         }

         final Optional<Integer> maxSendBufferSizeInt = store.getValueInt(
            Values.MAX_SEND_BUFFER_SIZE.getAddress());
         if (maxSendBufferSizeInt.isPresent()) {
            if (maxSendBufferSizeInt.get().intValue() == -1) {
               builder.setMaxSendBufferSize(Optional.empty());
            } else {
               final Optional<Count> maxSendBufferSize = Count.fromInt(
                  maxSendBufferSizeInt);
               if (maxSendBufferSize.isPresent()) {
                  builder.setMaxSendBufferSize(maxSendBufferSize);
               }
            }
         }

         final Optional<Integer> maxReceiveQueueLengthInt = store.getValueInt(
            Values.MAX_RECEIVE_QUEUE_LENGTH.getAddress());
         if (maxReceiveQueueLengthInt.isPresent()) {
            if (maxReceiveQueueLengthInt.get().intValue() == -1) {
               builder.setMaxReceiveQueueLength(Optional.empty());
            } else {
               final Optional<Count> maxReceiveQueueLength = Count.fromInt(
                  maxReceiveQueueLengthInt);
               if (maxReceiveQueueLength.isPresent()) {
                  builder.setMaxReceiveQueueLength(maxReceiveQueueLength);
               }
            }
         }

         return builder;
      }

      //
      // Data
      //

      /** Parameter: Optional maximum number of channels per duplex TCP connection. */
      private Defaultable<Optional<Count>> tcpSessionMaxChannels = Defaultable.getDefault();

      /** Parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
      private Defaultable<Optional<Count>> maxPacketSize = Defaultable.getDefault();

      /** Parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
      private Defaultable<Optional<Count>> maxSendBufferSize = Defaultable.getDefault();

      /** Parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
      private Defaultable<Optional<Count>> maxReceiveQueueLength = Defaultable.getDefault();

      //
      // Construction
      //

      /** Construction of empty instance with default settings. */
      private Builder() {
         // Nothing to do
      }

      /** Construction of an instance with the same parameters as the specified object. */
      private Builder(ImOptions source) {
         Arguments.checkNotNull(source, "source");

         // The Defaultable values are shared, not copied, and each field keeps its default or
         // explicit state.
         this.tcpSessionMaxChannels = source.tcpSessionMaxChannels;
         this.maxPacketSize = source.maxPacketSize;
         this.maxSendBufferSize = source.maxSendBufferSize;
         this.maxReceiveQueueLength = source.maxReceiveQueueLength;
      }

      //
      // Access
      //

      /** Parameter: Optional maximum number of channels per duplex TCP connection. */
      public Defaultable<Optional<Count>> getTcpSessionMaxChannels() {
         return tcpSessionMaxChannels;
      }

      /** Sets parameter: Optional maximum number of channels per duplex TCP connection. */
      public Builder setTcpSessionMaxChannels(Defaultable<Optional<Count>> tcpSessionMaxChannels) {
         Arguments.checkNotNull(tcpSessionMaxChannels, "tcpSessionMaxChannels");

         this.tcpSessionMaxChannels = tcpSessionMaxChannels;
         return this;
      }

      /** Sets parameter: Optional maximum number of channels per duplex TCP connection. */
      public Builder setTcpSessionMaxChannels(Optional<Count> tcpSessionMaxChannels) {
         // Wraps the value as an explicit setting, even if it is empty or equals the default. Use
         // the Defaultable overload with Defaultable.getDefault() to reset the field.
         return setTcpSessionMaxChannels(Defaultable.of(tcpSessionMaxChannels));
      }

      /** Sets parameter: Optional maximum number of channels per duplex TCP connection. */
      public Builder setTcpSessionMaxChannels(Count tcpSessionMaxChannels) {
         return setTcpSessionMaxChannels(Optional.of(tcpSessionMaxChannels));
      }

      /** Sets parameter: Optional maximum number of channels per duplex TCP connection. */
      public Builder setTcpSessionMaxChannels(int tcpSessionMaxChannels) {
         // Any range check on the int, such as for negative values, is left to Count.valueOf.
         return setTcpSessionMaxChannels(Count.valueOf(tcpSessionMaxChannels));
      }

      /** Parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
      public Defaultable<Optional<Count>> getMaxPacketSize() {
         return maxPacketSize;
      }

      /** Sets parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
      public Builder setMaxPacketSize(Defaultable<Optional<Count>> maxPacketSize) {
         Arguments.checkNotNull(maxPacketSize, "maxPacketSize");

         this.maxPacketSize = maxPacketSize;
         return this;
      }

      /** Sets parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
      public Builder setMaxPacketSize(Optional<Count> maxPacketSize) {
         return setMaxPacketSize(Defaultable.of(maxPacketSize));
      }

      /** Sets parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
      public Builder setMaxPacketSize(Count maxPacketSize) {
         return setMaxPacketSize(Optional.of(maxPacketSize));
      }

      /** Sets parameter: Optional maximum length of an IM packet size (controls maximum IM payload length). */
      public Builder setMaxPacketSize(int maxPacketSize) {
         return setMaxPacketSize(Count.valueOf(maxPacketSize));
      }

      /** Parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
      public Defaultable<Optional<Count>> getMaxSendBufferSize() {
         return maxSendBufferSize;
      }

      /** Sets parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
      public Builder setMaxSendBufferSize(Defaultable<Optional<Count>> maxSendBufferSize) {
         Arguments.checkNotNull(maxSendBufferSize, "maxSendBufferSize");

         this.maxSendBufferSize = maxSendBufferSize;
         return this;
      }

      /** Sets parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
      public Builder setMaxSendBufferSize(Optional<Count> maxSendBufferSize) {
         return setMaxSendBufferSize(Defaultable.of(maxSendBufferSize));
      }

      /** Sets parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
      public Builder setMaxSendBufferSize(Count maxSendBufferSize) {
         return setMaxSendBufferSize(Optional.of(maxSendBufferSize));
      }

      /** Sets parameter: Optional maximum number of buffered packet bytes to be send (socket streams). */
      public Builder setMaxSendBufferSize(int maxSendBufferSize) {
         return setMaxSendBufferSize(Count.valueOf(maxSendBufferSize));
      }

      /** Parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
      public Defaultable<Optional<Count>> getMaxReceiveQueueLength() {
         return maxReceiveQueueLength;
      }

      /** Sets parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
      public Builder setMaxReceiveQueueLength(Defaultable<Optional<Count>> maxReceiveQueueLength) {
         Arguments.checkNotNull(maxReceiveQueueLength, "maxReceiveQueueLength");

         this.maxReceiveQueueLength = maxReceiveQueueLength;
         return this;
      }

      /** Sets parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
      public Builder setMaxReceiveQueueLength(Optional<Count> maxReceiveQueueLength) {
         return setMaxReceiveQueueLength(Defaultable.of(maxReceiveQueueLength));
      }

      /** Sets parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
      public Builder setMaxReceiveQueueLength(Count maxReceiveQueueLength) {
         return setMaxReceiveQueueLength(Optional.of(maxReceiveQueueLength));
      }

      /** Sets parameter: Optional maximum length of a buffered packet receive queue (sockets and pseudo-session). */
      public Builder setMaxReceiveQueueLength(int maxReceiveQueueLength) {
         return setMaxReceiveQueueLength(Count.valueOf(maxReceiveQueueLength));
      }

      //
      // Conversion
      //

      /** Creates instant messenger options object with all configured parameters. */
      public ImOptions build() {
         return new ImOptions(this);
      }

      /** Creates store based on the configured parameters and specified store options. */
      public Store store(StoreOptions storeOptions) {
         return build().store(storeOptions);
      }

      //
      // Object methods
      //

      @Override
      public int hashCode() {
         // Builds a temporary ImOptions on each call, so the hash follows the current builder
         // state and is not memoized; a builder used as a map key must not be modified.
         return build().hashCode();
      }

      @Override
      public boolean equals(Object obj) {

         //
         // Default comparisons
         //

         if (this == obj) {
            return true;
         }
         if (!(obj instanceof Builder)) {
            return false;
         }
         final Builder other = (Builder) obj;

         //
         // Value comparison
         //

         return build().equals(other.build());
      }

      @Override
      public String toString() {
         return build().toString();
      }

   }

   //
   // Internal sub components
   //

   /** Value names of options store. */
   private enum Values implements StoreField {

      //
      // Field values
      //

      /** Field @c tcpSessionMaxChannels: Maximum number of channels per duplex TCP connection. */
      TCP_SESSION_MAX_CHANNELS("tcpSessionMaxChannels"),

      /** Field @c maxPacketSize: Maximum length of an IM packet size (controls maximum IM payload length). */
      MAX_PACKET_SIZE("maxPacketSize"),

      /** Field @c maxSendBufferSize: Maximum number of buffered packet bytes to be send (socket streams). */
      MAX_SEND_BUFFER_SIZE("maxSendBufferSize"),

      /** Field @c maxReceiveQueueLength: Maximum length of a buffered packet receive queue (sockets and pseudo-session). */
      MAX_RECEIVE_QUEUE_LENGTH("maxReceiveQueueLength");

      //
      // Data
      //

      private final StoreAddress address;

      //
      // Construction
      //

      /** Constructs store value field with specified address. */
      private Values(String address) {
         Arguments.checkNotNull(address, "address");

         // The address names are the keys written by store() and read by restore(); renaming one
         // makes older stores lose that setting when read.
         this.address = StoreAddress.newInstance(address);
      }

      //
      // Access
      //

      @Override
      public StoreAddress getAddress() {
         return address;
      }

   }

   /** Store names of options store. */
   private enum Stores implements StoreField {

      //
      // Field values
      //
      // no stores
      //
      ;

      //
      // Data
      //

      private final StoreAddress address;

      //
      // Construction
      //

      /** Constructs store store field with specified address. */
      private Stores(String address) {
         Arguments.checkNotNull(address, "address");

         // Never runs while the enum has no constants.
         this.address = StoreAddress.newInstance(address);
      }

      //
      // Access
      //

      @Override
      public StoreAddress getAddress() {
         return address;
      }

   }

}
