/*
 * Maps the two ways of handling a missing address to fixed string names and back: toString returns
 * the constructor's name, and fromString returns the constant with that exact name, or empty.
 */
package de.galberex.xzwo.usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum UsrrtNoAddressProcessing {
  USE_EXISTING ("USRRT_NO_ADDRESS_PROCESSING_USE_EXISTING"),
  REMOVE_EXISTING ("USRRT_NO_ADDRESS_PROCESSING_REMOVE_EXISTING");

  private final String name;

  private UsrrtNoAddressProcessing (
      final String name) {
    this.name = name;
  }

  @Override
  public String toString () {
    return this.name;
  }

  public static Optional<UsrrtNoAddressProcessing> fromString (
      final String value) {
    Arguments.checkNotNull (value, "value");
    // The search is case-sensitive; a null argument fails the check above, while an unmatched
    // string yields empty.
    for (UsrrtNoAddressProcessing enumValue : values ()) {
      if (enumValue.toString ()
          .equals (value)) {
        return Optional.of (enumValue);
      }
    }
    return Optional.empty ();
  }

  public static Optional<UsrrtNoAddressProcessing> fromString (
      final Optional<String> value) {
    Arguments.checkNotNull (value, "value");
    // A present value is unwrapped into the String overload; absent input returns empty.
    if (value.isPresent ()) {
      return fromString (value.get ());
    }
    return Optional.empty ();
  }
}
