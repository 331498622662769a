/*
 * Maps each failure-route outcome to a fixed string name and back: toString returns the name
 * passed to the constructor, and fromString returns the constant whose name matches, or empty.
 */
package de.galberex.xzwo.usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum UsrrtFailureRouteResult {
  ABORT ("USRRT_FAILURE_ROUTE_RESULT_ABORT"),
  IGNORE ("USRRT_FAILURE_ROUTE_RESULT_IGNORE"),
  CONTINUE ("USRRT_FAILURE_ROUTE_RESULT_CONTINUE");

  private final String name;

  private UsrrtFailureRouteResult (
      final String name) {
    this.name = name;
  }

  @Override
  public String toString () {
    return this.name;
  }

  public static Optional<UsrrtFailureRouteResult> fromString (
      final String value) {
    Arguments.checkNotNull (value, "value");
    // The match is exact and case-sensitive over all constants, so an unknown string gives empty
    // rather than an exception.
    for (UsrrtFailureRouteResult enumValue : values ()) {
      if (enumValue.toString ()
          .equals (value)) {
        return Optional.of (enumValue);
      }
    }
    return Optional.empty ();
  }

  public static Optional<UsrrtFailureRouteResult> fromString (
      final Optional<String> value) {
    Arguments.checkNotNull (value, "value");
    // An absent input stays empty; a present value goes through the String overload.
    if (value.isPresent ()) {
      return fromString (value.get ());
    }
    return Optional.empty ();
  }
}
