/*
 * Lists the supported hash algorithms, each pairing a string name, returned by toString, with a
 * numeric id, returned by id(). The two fromString overloads look a value up among all constants
 * through IdEnums and return an Optional.
 */
package de.galberex.xzwo.cry.hash;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum CryHashAlgorithm implements IdEnum {

   MD5("CRY_HASH_ALGORITHM_MD5", 0),
   SHA1("CRY_HASH_ALGORITHM_SHA1", 1),
   SHA2_224("CRY_HASH_ALGORITHM_SHA2_224", 2),
   SHA2_256("CRY_HASH_ALGORITHM_SHA2_256", 3),
   SHA2_384("CRY_HASH_ALGORITHM_SHA2_384", 4),
   SHA2_512("CRY_HASH_ALGORITHM_SHA2_512", 5),
   SHA3_224("CRY_HASH_ALGORITHM_SHA3_224", 6),
   SHA3_256("CRY_HASH_ALGORITHM_SHA3_256", 7),
   SHA3_384("CRY_HASH_ALGORITHM_SHA3_384", 8),
   SHA3_512("CRY_HASH_ALGORITHM_SHA3_512", 9);

   // ===============================================================

   private final String name;
   /**
    * The ids run from 0 to 9 in declaration order, each one distinct.
    */
   private final long id;

   // ===============================================================

   private CryHashAlgorithm(
         final String name,
         final long id) {
      this.name = name;
      this.id = id;
   }

   // ===============================================================

   @Override
   public String toString() {
      return name;
   }

   @Override
   public long id() {
      return id;
   }

   // ===============================================================

   static public Optional<CryHashAlgorithm> fromString(
         final String value) {
      return IdEnums.fromString(value, values());
   }

   static public Optional<CryHashAlgorithm> fromString(
         final Optional<String> value) {
      // Overload for an Optional input, handed to IdEnums together with every constant.
      return IdEnums.fromString(value, values());
   }

}
