/*
 * Maps the five telephone-address match types to fixed string names and back: toString returns the
 * stored name, and fromString resolves a name to its constant or to empty.
 */
package de.galberex.xzwo.usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum UsrrtTelAddressMatchType {
  DESTINATION ("USRRT_TEL_ADDRESS_MATCH_TYPE_DESTINATION"),
  SOURCE ("USRRT_TEL_ADDRESS_MATCH_TYPE_SOURCE"),
  ASSERTED ("USRRT_TEL_ADDRESS_MATCH_TYPE_ASSERTED"),
  TRANSFERRER ("USRRT_TEL_ADDRESS_MATCH_TYPE_TRANSFERRER"),
  ELIN ("USRRT_TEL_ADDRESS_MATCH_TYPE_ELIN");

  private final String name;

  private UsrrtTelAddressMatchType (
      final String name) {
    this.name = name;
  }

  @Override
  public String toString () {
    return this.name;
  }

  public static Optional<UsrrtTelAddressMatchType> fromString (
      final String value) {
    Arguments.checkNotNull (value, "value");
    // The comparison is exact and case-sensitive; for example "USRRT_TEL_ADDRESS_MATCH_TYPE_ELIN"
    // returns ELIN, while any other spelling returns empty.
    for (UsrrtTelAddressMatchType enumValue : values ()) {
      if (enumValue.toString ()
          .equals (value)) {
        return Optional.of (enumValue);
      }
    }
    return Optional.empty ();
  }

  public static Optional<UsrrtTelAddressMatchType> fromString (
      final Optional<String> value) {
    Arguments.checkNotNull (value, "value");
    // Absent input yields empty without a lookup; a present value is passed to the String
    // overload.
    if (value.isPresent ()) {
      return fromString (value.get ());
    }
    return Optional.empty ();
  }
}
