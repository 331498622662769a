/*
 * Enumerates the session modes MIX, SEND and RECEIVE as an IdEnum; each constant keeps its
 * external name for toString and an id computed from its bit index by IdEnumSets.id, and parsing
 * delegates to IdEnums.fromString over values().
 */
package de.galberex.xzwo.rectel;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum RecTelSessionMode implements IdEnum {
   
   MIX(
      "RECTEL_SESSION_MODE_MIX",
      0),
   
   SEND(
      "RECTEL_SESSION_MODE_SEND",
      1),
   
   RECEIVE(
      "RECTEL_SESSION_MODE_RECEIVE",
      2);
   
   private final String name;
   private final long id;
   private RecTelSessionMode(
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
   
   public static Optional<RecTelSessionMode> fromString(String value) {
      return IdEnums.fromString(value, RecTelSessionMode.values());
   }
   
   public static Optional<RecTelSessionMode> fromString(Optional<String> value)
   {
      return IdEnums.fromString(value, RecTelSessionMode.values());
   }
   
   /**
    * Sets.immutableEnumSet drops duplicates and iterates in declaration order, so [RECEIVE, MIX,
    * RECEIVE] yields {MIX, RECEIVE}; a null element throws.
    */
   public static ImmutableSet<RecTelSessionMode> normalize(
      Iterable<RecTelSessionMode> values)
   {
      Arguments.checkNotNull(values, "values");
      return Sets.immutableEnumSet(values);
   }
}
