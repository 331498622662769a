/*
 * Maps the three no-user-route outcomes to fixed string names and back, with toString giving the
 * name stored at construction and fromString looking a name up among the constants.
 */
package de.galberex.xzwo.usrrt;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

public enum UsrrtNoUserRouteResult {
  ABORT ("USRRT_NO_USER_ROUTE_RESULT_ABORT"),
  IGNORE ("USRRT_NO_USER_ROUTE_RESULT_IGNORE"),
  CONTINUE ("USRRT_NO_USER_ROUTE_RESULT_CONTINUE");

  private final String name;

  private UsrrtNoUserRouteResult (
      final String name) {
    this.name = name;
  }

  @Override
  public String toString () {
    return this.name;
  }

  public static Optional<UsrrtNoUserRouteResult> fromString (
      final String value) {
    Arguments.checkNotNull (value, "value");
    // Every constant is scanned and names are compared exactly, so differently cased or unknown
    // text returns empty.
    for (UsrrtNoUserRouteResult enumValue : values ()) {
      if (enumValue.toString ()
          .equals (value)) {
        return Optional.of (enumValue);
      }
    }
    return Optional.empty ();
  }

  public static Optional<UsrrtNoUserRouteResult> fromString (
      final Optional<String> value) {
    Arguments.checkNotNull (value, "value");
    // Empty input gives empty; otherwise the lookup is handed to the String overload.
    if (value.isPresent ()) {
      return fromString (value.get ());
    }
    return Optional.empty ();
  }
}
