/*
 * Abstract base for system identifiers, with two concrete forms: opaque ids and MAC addresses.
 * Every parsing entry point tries the opaque form first and the MAC address form second. The entry
 * points differ only in how they fail: newInstance throws IllegalArgumentException, valueOf throws
 * ParsingException, and fromString returns an empty Optional.
 */
package de.galberex.xzwo.lic.system;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.ParsingException;

public abstract class LicSystemId implements Comparable<LicSystemId> {
   public static LicSystemId newInstance(final String systemId) {
      checkNotNull(systemId, "systemId");
      // The opaque form is tried first, so any string that both parsers accept becomes an opaque
      // id, never a MAC address.
      try {
         return LicSystemIdOpaque.valueOf(systemId);
      } catch (final ParsingException e1) {
         try {
            return LicSystemIdMacAddress.valueOf(systemId);
         } catch (final ParsingException e2) {
            // The message names the input but not which parser rejected it; both parse failures
            // are dropped.
            throw new IllegalArgumentException("Invalid system id: " + systemId);
         }
      }
   }
   
   public static LicSystemId valueOf(final String source) throws ParsingException {
      checkNotNull(source, "source");
      try {
         return LicSystemIdOpaque.valueOf(source);
      } catch (final ParsingException e1) {
         try {
            return LicSystemIdMacAddress.valueOf(source);
         } catch (final ParsingException e2) {
            throw ParsingException.newInstance("Invalid system id: " + source);
         }
      }
   }
   
   public static Optional<LicSystemId> fromString(final Optional<String> systemId) {
      checkNotNull(systemId, "systemId");
      // An absent input maps to an absent result without any parsing.
      if (systemId.isPresent())
         return fromString(systemId.get());
      else
         return Optional.empty();
   }
   
   public static Optional<LicSystemId> fromString(final String systemId) {
      try {
         // Any string that newInstance rejects becomes Optional.empty(), so callers cannot tell an
         // invalid id from a missing one.
         return Optional.of(LicSystemId.newInstance(systemId));
      } catch (final IllegalArgumentException e) {
         return Optional.empty();
      }
   }
   
   /**
    * The package-private constructor keeps every subclass inside this package.
    */
   LicSystemId() {
   }
   
   public abstract LicSystemIdType getType();
   
}
