/*
 * Holds scheduler options: an event count, an interval, and any stored entries that are not one of
 * those two fields. A Builder collects the values, starting from defaults (a count of one and
 * EVENTS_PER_MILLISECOND), from an existing instance, or from a Store. restore reads the two known
 * addresses and keeps every other entry as unknown options, which store() merges back after
 * writing the known fields, so unrecognised settings survive a restore/store round trip. Equality
 * and hashing cover all three fields, and the hash is cached on first use.
 */
package de.galberex.xzwo.cs.scheduler;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class CsSchedulerOptions {
   /**
    * Built from a fresh Builder, so it has a count of one, EVENTS_PER_MILLISECOND and an empty
    * unknown-options store.
    */
   private static final CsSchedulerOptions DEFAULT_INSTANCE = new CsSchedulerOptions(Builder.newInstance());

   public static CsSchedulerOptions getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * A known value that is missing or unparsable leaves the builder default in place instead of
    * failing.
    */
   public static CsSchedulerOptions restore(Store store) {
      return Builder.restore(store)
                    .build();
   }

   private final Count events;
   private final CsSchedulerInterval interval;
   private final Store unknownOptions;
   /**
    * Lazily cached hash, where 0 means not yet computed; an object whose real hash is 0 recomputes
    * it on every call.
    */
   private int hash;

   /**
    * Takes the builder's current references, so later setter calls on the builder do not change
    * this instance.
    */
   private CsSchedulerOptions(Builder builder) {
      Arguments.checkNotNull(builder, "builder");
      this.events = builder.events;
      this.interval = builder.interval;
      this.unknownOptions = builder.unknownOptions;
   }

   public Count getEvents() {
      return events;
   }

   public CsSchedulerInterval getInterval() {
      return interval;
   }

   public Store getUnknownOptions() {
      return unknownOptions;
   }

   /**
    * Known fields are written before unknown options are merged. restore strips the known
    * addresses from unknown options, so on that path the merge adds only the other entries.
    */
   public Store store() {
      Store.Builder storeBuilder = Store.Builder.newInstance();
      storeBuilder.setValueInt(Values.EVENTS.getAddress(), events.intValue());
      storeBuilder.setValue(Values.INTERVAL.getAddress(), interval);
      storeBuilder.merge(unknownOptions, true);
      return storeBuilder.build();
   }

   public Builder newBuilder() {
      return Builder.copyOf(this);
   }

   /**
    * Standard 31-based combination of the three fields, stored in hash so it is computed only once
    * per instance.
    */
   @Override
   public int hashCode() {
      int result = hash;
      if (result == 0) {
         final int prime = 31;
         result = 1;
         result = prime * result + events.hashCode();
         result = prime * result + interval.hashCode();
         result = prime * result + unknownOptions.hashCode();

         hash = result;
      }
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof CsSchedulerOptions)) return false;
      final CsSchedulerOptions other = (CsSchedulerOptions) obj;

      // When both hashes are already cached and differ, the objects cannot be equal, so the field
      // comparisons are skipped.
      if (hash != 0 && other.hash != 0 && hash != other.hash) {
         return false;
      }

      if (!events.equals(other.events)) return false;
      if (!interval.equals(other.interval)) return false;
      if (!unknownOptions.equals(other.unknownOptions)) return false;

      return true;
   }

   @Override
   public String toString() {
      // The text form is that of the stored representation, so it includes the unknown options.
      return store().toString();
   }

   public static final class Builder {
      public static Builder newInstance() {
         return new Builder();
      }

      public static Builder copyOf(CsSchedulerOptions source) {
         return new Builder(source);
      }

      public static Builder restore(Store store) {
         Arguments.checkNotNull(store, "store");
         Builder builder = newInstance();

         Store.Builder unknownOptionsBuilder = store.newBuilder();
         for (StoreField field : Values.values()) {
            unknownOptionsBuilder.delValue(field.getAddress());
         }

         // When Count.fromInt yields nothing for the stored integer, the default count of one is
         // kept.
         Optional<Count> event = Count.fromInt(store.getValueInt(Values.EVENTS.getAddress()));
         if (event.isPresent()) {
            builder.setEvents(event.get());
         }

         Optional<CsSchedulerInterval> interval = CsSchedulerInterval.fromString(store.getValue(Values.INTERVAL.getAddress()));
         if (interval.isPresent()) {
            builder.setInterval(interval.get());
         }

         // The unknown options are set last, from the copy that has the known addresses removed.
         builder.setUnknownOptions(unknownOptionsBuilder.build());

         return builder;
      }

      private Count events;
      private CsSchedulerInterval interval;
      private Store unknownOptions;

      private Builder() {
         this.events = Count.valueOf(1);
         this.interval = CsSchedulerInterval.EVENTS_PER_MILLISECOND;
         this.unknownOptions = Store.getEmptyInstance();
      }

      /**
       * Shares the source's references; setters replace the references rather than changing them,
       * so the source is not affected.
       */
      private Builder(CsSchedulerOptions source) {
         Arguments.checkNotNull(source, "source");
         this.events = source.events;
         this.interval = source.interval;
         this.unknownOptions = source.unknownOptions;
      }

      public Count getEvents() {
         return events;
      }

      public Builder setEvents(Count events) {
         Arguments.checkNotNull(events, "events");
         this.events = events;
         return this;
      }

      public CsSchedulerInterval getInterval() {
         return interval;
      }

      public Builder setInterval(CsSchedulerInterval interval) {
         Arguments.checkNotNull(interval, "interval");
         this.interval = interval;
         return this;
      }

      public Store getUnknownOptions() {
         return unknownOptions;
      }

      public Builder setUnknownOptions(Store unknownOptions) {
         Arguments.checkNotNull(unknownOptions, "unknownOptions");
         this.unknownOptions = unknownOptions;
         return this;
      }

      public CsSchedulerOptions build() {
         return new CsSchedulerOptions(this);
      }

      public Store store() {
         return build().store();
      }

      /**
       * Equality, hash and text all go through a fresh build(), so the hash changes whenever a
       * setter changes the builder.
       */
      @Override
      public int hashCode() {
         return build().hashCode();
      }

      @Override
      public boolean equals(Object obj) {
         if (this == obj) return true;
         if (!(obj instanceof Builder)) return false;
         Builder other = (Builder) obj;
         return build().equals(other.build());
      }

      @Override
      public String toString() {
         return build().toString();
      }
   }

   /**
    * Lists the known addresses; restore deletes every constant from the unknown options, so a new
    * field needs a constant here or it is also kept as an unknown option.
    */
   private static enum Values implements StoreField {
      EVENTS("events"),
      INTERVAL("interval");

      private final StoreAddress address;

      private Values(String address) {
         Arguments.checkNotNull(address, "address");
         this.address = StoreAddress.newInstance(address);
      }

      @Override
      public StoreAddress getAddress() {
         return address;
      }
   }
}
