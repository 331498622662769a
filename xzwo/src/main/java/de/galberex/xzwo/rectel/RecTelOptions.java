/*
 * Holds three optional settings plus a Store of entries it does not recognise, and converts them
 * to and from a Store. Builder.restore reads each known key through the matching fromString and
 * keeps everything else as unknown options; build copies the builder's fields into an immutable
 * instance. store writes the present fields back and merges the unknown options, so a restore
 * followed by store keeps unrecognised entries. The Builder's hashCode, equals and toString build
 * an instance each time and delegate to it.
 */
package de.galberex.xzwo.rectel;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;

/**
 * The settings of a telephony recording stack: the telephony forwarder stack it records from,
 * the session mode and whether session signaling is recorded. Stored entries this class does not
 * know are kept in unknownOptions and written back.
 */
public final class RecTelOptions {

   /**
    * Built from a fresh builder, so it carries every builder default.
    */
   private static final RecTelOptions DEFAULT_INSTANCE = new RecTelOptions(Builder.newInstance());

   public static RecTelOptions getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * A shortcut for Builder.restore followed by build; missing entries keep the builder defaults.
    */
   public static RecTelOptions restore(final Store store) {
      return Builder.restore(store).build();
   }

   /**
    * Each field is empty until set, and an empty field is left out of the stored form.
    */
   private final Optional<CsObjectRecordName> telfwStackName;
   private final Optional<RecTelSessionMode> sessionMode;
   private final Optional<RecTelSessionSignalingMode> sessionSignalingMode;

   /** Options from the store that are not known here */
   private final Store unknownOptions;

   /**
    * Cached hash code; 0 means not computed yet, so a hash that really comes out as 0 is
    * recomputed on each call.
    */
   private int hash;

   private RecTelOptions(final Builder builder) {
      Arguments.checkNotNull(builder, "builder");
      telfwStackName = builder.telfwStackName;
      sessionMode = builder.sessionMode;
      sessionSignalingMode = builder.sessionSignalingMode;
      unknownOptions = builder.unknownOptions;
   }

   public Optional<CsObjectRecordName> getTelfwStackName() {
      return telfwStackName;
   }

   public Optional<RecTelSessionMode> getSessionMode() {
      return sessionMode;
   }

   public Optional<RecTelSessionSignalingMode> getSessionSignalingMode() {
      return sessionSignalingMode;
   }

   public Store getUnknownOptions() {
      return unknownOptions;
   }

   /**
    * Optional fields are written only when present, sets and lists only when not empty,
    * and fields with a default only when they differ from it or defaults are asked for.
    * Restore reads an omitted entry as the builder default.
    */
   public Store store(final boolean includeDefaults) {
      final Store.Builder storeBuilder = Store.Builder.newInstance();
      // E.g. with only sessionMode set, the result holds the sessionMode entry plus whatever
      // unknown options were kept.
      if (telfwStackName.isPresent()) {
         storeBuilder.setValue(Values.TELFW_STACK_NAME.getAddress(), telfwStackName.get());
      }
      if (sessionMode.isPresent()) {
         storeBuilder.setValue(Values.SESSION_MODE.getAddress(), sessionMode.get());
      }
      if (sessionSignalingMode.isPresent()) {
         storeBuilder.setValue(Values.SESSION_SIGNALING_MODE.getAddress(), sessionSignalingMode.get());
      }
      // Unknown options are merged last, after every known field has been written.
      storeBuilder.merge(unknownOptions, true);
      return storeBuilder.build();
   }

   public Builder newBuilder() {
      return Builder.copyOf(this);
   }

   @Override
   public int hashCode() {
      int result = hash;
      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = prime * result + telfwStackName.hashCode();
         result = prime * result + sessionMode.hashCode();
         result = prime * result + sessionSignalingMode.hashCode();
         // Combines the fields in declaration order with 31 as multiplier, the same fields that
         // equals compares.
         result = prime * result + unknownOptions.hashCode();
         hash = result;
      }
      return result;
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof RecTelOptions)) {
         return false;
      }
      final RecTelOptions other = (RecTelOptions) obj;
      // Cached hashes are compared only when both were computed; since equal objects hash alike,
      // two different nonzero hashes settle inequality without comparing fields.
      if (hash != 0 && other.hash != 0 && hash != other.hash) {
         return false;
      }
      if (!telfwStackName.equals(other.telfwStackName)) {
         return false;
      }
      if (!sessionMode.equals(other.sessionMode)) {
         return false;
      }
      if (!sessionSignalingMode.equals(other.sessionSignalingMode)) {
         return false;
      }
      if (!unknownOptions.equals(other.unknownOptions)) {
         return false;
      }
      return true;
   }

   @Override
   public String toString() {
      // Uses store(false), so the text is the stored form including the unknown options.
      return store(false).toString();
   }

   /**
    * Maps each known field to its store key; restore iterates all constants to strip these keys
    * from the unknown options, so a new field needs a constant here or its key would also be kept
    * as an unknown option.
    */
   private enum Values implements StoreField {
      TELFW_STACK_NAME("telfwStackName"),
      SESSION_MODE("sessionMode"),
      SESSION_SIGNALING_MODE("sessionSignalingMode");

      private final StoreAddress address;

      private Values(final String address) {
         Arguments.checkNotNull(address, "address");
         // Each address is made once per constant and shared by store and restore.
         this.address = StoreAddress.newInstance(address);
      }

      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }

   public static final class Builder {

      public static Builder newInstance() {
         return new Builder();
      }

      public static Builder copyOf(final RecTelOptions source) {
         return new Builder(source);
      }

      /**
       * Starts from a copy of the whole store and removes every known key, so only the
       * unrecognised entries remain as unknown options. A missing or unparsable entry leaves
       * the builder default in place.
       */
      public static Builder restore(final Store store) {
         Arguments.checkNotNull(store, "store");
         final Builder builder = newInstance();

         final Store.Builder unknownOptionsBuilder = store.newBuilder();
         for (final StoreField field : Values.values()) {
            // E.g. a store with sessionMode and one extra key keeps only the extra key here. A
            // known key whose value does not parse is removed too and not set below, so store does
            // not write it back.
            unknownOptionsBuilder.delValue(field.getAddress());
         }

         final Optional<CsObjectRecordName> telfwStackName = CsObjectRecordName.fromString(store.getValue(Values.TELFW_STACK_NAME.getAddress()));
         if (telfwStackName.isPresent()) {
            // Hands over the Optional itself, whereas the two enum fields below pass the unwrapped
            // value; either way the field becomes present.
            builder.setTelfwStackName(telfwStackName);
         }
         final Optional<RecTelSessionMode> sessionMode = RecTelSessionMode.fromString(store.getValue(Values.SESSION_MODE.getAddress()));
         if (sessionMode.isPresent()) {
            builder.setSessionMode(sessionMode.get());
         }
         final Optional<RecTelSessionSignalingMode> sessionSignalingMode = RecTelSessionSignalingMode.fromString(store.getValue(Values.SESSION_SIGNALING_MODE.getAddress()));
         if (sessionSignalingMode.isPresent()) {
            builder.setSessionSignalingMode(sessionSignalingMode.get());
         }

         builder.setUnknownOptions(unknownOptionsBuilder.build());
         return builder;
      }

      /**
       * Defaults of a fresh builder, and so of DEFAULT_INSTANCE: all three fields empty and no
       * unknown options.
       */
      private Optional<CsObjectRecordName> telfwStackName = Optional.empty();
      private Optional<RecTelSessionMode> sessionMode = Optional.empty();
      private Optional<RecTelSessionSignalingMode> sessionSignalingMode = Optional.empty();
      private Store unknownOptions = Store.getEmptyInstance();

      private Builder() {
      }

      /**
       * Copies every field, so building from an unchanged copy gives an instance equal to the
       * source.
       */
      private Builder(final RecTelOptions source) {
         Arguments.checkNotNull(source, "source");
         telfwStackName = source.telfwStackName;
         sessionMode = source.sessionMode;
         sessionSignalingMode = source.sessionSignalingMode;
         unknownOptions = source.unknownOptions;
      }

      public Optional<CsObjectRecordName> getTelfwStackName() {
         return telfwStackName;
      }

      public Builder setTelfwStackName(final Optional<CsObjectRecordName> telfwStackName) {
         // Null is rejected; pass Optional.empty() to clear the name.
         Arguments.checkNotNull(telfwStackName, "telfwStackName");
         this.telfwStackName = telfwStackName;
         return this;
      }

      /**
       * Wraps a present name; only the Optional overload can clear it.
       */
      public Builder setTelfwStackName(final CsObjectRecordName telfwStackName) {
         return setTelfwStackName(Optional.of(telfwStackName));
      }

      public Builder setTelfwStackName(final String telfwStackName) {
         // The text becomes a CsObjectRecordName through newInstance and is then stored as
         // present.
         return setTelfwStackName(CsObjectRecordName.newInstance(telfwStackName));
      }

      public Optional<RecTelSessionMode> getSessionMode() {
         return sessionMode;
      }

      public Builder setSessionMode(final Optional<RecTelSessionMode> sessionMode) {
         Arguments.checkNotNull(sessionMode, "sessionMode");
         this.sessionMode = sessionMode;
         return this;
      }

      public Builder setSessionMode(final RecTelSessionMode sessionMode) {
         // Wraps the mode as present; the Optional overload clears it.
         return setSessionMode(Optional.of(sessionMode));
      }

      public Optional<RecTelSessionSignalingMode> getSessionSignalingMode() {
         return sessionSignalingMode;
      }

      public Builder setSessionSignalingMode(final Optional<RecTelSessionSignalingMode> sessionSignalingMode) {
         Arguments.checkNotNull(sessionSignalingMode, "sessionSignalingMode");
         this.sessionSignalingMode = sessionSignalingMode;
         return this;
      }

      public Builder setSessionSignalingMode(final RecTelSessionSignalingMode sessionSignalingMode) {
         return setSessionSignalingMode(Optional.of(sessionSignalingMode));
      }

      public Store getUnknownOptions() {
         return unknownOptions;
      }

      /**
       * Replaces the kept entries; restore fills this with the entries left after the known keys
       * were deleted.
       */
      public Builder setUnknownOptions(final Store unknownOptions) {
         Arguments.checkNotNull(unknownOptions, "unknownOptions");
         this.unknownOptions = unknownOptions;
         return this;
      }

      public RecTelOptions build() {
         return new RecTelOptions(this);
      }

      public Store store(final boolean includeDefaults) {
         // Builds a throwaway instance and stores that, so the builder itself is not changed.
         return build().store(includeDefaults);
      }

      /**
       * Hash and equality are those of a freshly built instance, so they change whenever the
       * builder is changed.
       */
      @Override
      public int hashCode() {
         return build().hashCode();
      }

      @Override
      public boolean equals(final Object obj) {
         if (this == obj) {
            return true;
         }
         if (!(obj instanceof Builder)) {
            return false;
         }
         final Builder other = (Builder) obj;
         // Compares two freshly built instances, so builders with the same field values are equal
         // however they were filled.
         return build().equals(other.build());
      }

      @Override
      public String toString() {
         // The text of a freshly built instance, its store(false) form.
         return build().toString();
      }
   }
}
