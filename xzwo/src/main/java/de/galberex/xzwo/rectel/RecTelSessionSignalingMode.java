/*
 * Enumerates whether session signaling is DISABLED or ENABLED as an IdEnum; each constant keeps
 * its external name for toString and an id computed from its bit index by IdEnumSets.id, with
 * parsing delegated to IdEnums.fromString over values().
 */
package de.galberex.xzwo.rectel;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RecTelSessionSignalingMode implements IdEnum {
   
   DISABLED(
      "RECTEL_SESSION_SIGNALING_MODE_DISABLED",
      0),
   
   ENABLED(
      "RECTEL_SESSION_SIGNALING_MODE_ENABLED",
      1);
   
   private final String name;
   private final long id;
   private RecTelSessionSignalingMode(
      String name,
      int bit)
   {
      this.name = name;
      this.id = IdEnumSets.id(bit);
   }
   @Override
   public String toString() {
      return name;
   }
   @Override
   public long id() {
      return id;
   }
   
   public static Optional<RecTelSessionSignalingMode> fromString(String value) {
      return IdEnums.fromString(value, RecTelSessionSignalingMode.values());
   }
   
   public static Optional<RecTelSessionSignalingMode> fromString(
      Optional<String> value)
   {
      return IdEnums.fromString(value, RecTelSessionSignalingMode.values());
   }
   
   /**
    * Collapses any iterable into an immutable enum set: duplicates vanish and order follows
    * declaration, so [ENABLED, DISABLED, ENABLED] yields {DISABLED, ENABLED}; null elements throw.
    */
   public static ImmutableSet<RecTelSessionSignalingMode> normalize(
      Iterable<RecTelSessionSignalingMode> values)
   {
      Arguments.checkNotNull(values, "values");
      return Sets.immutableEnumSet(values);
   }
}
