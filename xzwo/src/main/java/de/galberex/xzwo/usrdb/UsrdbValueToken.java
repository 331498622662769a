package de.galberex.xzwo.usrdb;

import de.galberex.base.Arguments;

/**
 * A value that names where the real value comes from instead of holding it: a database column or a
 * JSON member. The text form is the marker character followed by the name, for example "$phone"
 * for a column and "@phone" for a JSON member with the default markers; which characters mark the
 * two kinds is set by the UsrdbMarker in use. The name is not empty and holds no whitespace or
 * control characters. When both markers are the same character, the token names a column.
 */
public final class UsrdbValueToken implements Comparable<UsrdbValueToken> {

  /**
   * Checks if the given text is a token under the given markers, so that newInstance accepts it.
   */
  public static boolean isOk(String str, UsrdbMarker usrdbMarker) {
    Arguments.checkNotNull(str, "str");
    Arguments.checkNotNull(usrdbMarker, "usrdbMarker");

    // A token needs the marker plus at least one name character, so the empty string and a bare
    // "$" are rejected before charAt(0) could run.
    if (str.length() < 2) {
      return false;
    }

    final char marker = str.charAt(0);
    if (marker != usrdbMarker.getMarkerColumnNameDefaultable() && marker != usrdbMarker.getMarkerJsonNameDefaultable()) {
      return false;
    }

    return isNameOk(str.substring(1));
  }

  /**
   * Parses the given text under the given markers; a text that isOk rejects throws
   * IllegalArgumentException.
   */
  public static UsrdbValueToken newInstance(String str, UsrdbMarker usrdbMarker) {
    Arguments.checkNotNull(str, "str");
    Arguments.checkNotNull(usrdbMarker, "usrdbMarker");

    if (!isOk(str, usrdbMarker)) {
      throw new IllegalArgumentException("Invalid value token: " + str);
    }

    final char marker = str.charAt(0);
    // The column marker is checked first, so equal markers make a column token.
    final boolean jsonName = marker != usrdbMarker.getMarkerColumnNameDefaultable();
    return new UsrdbValueToken(marker, jsonName, str.substring(1));
  }

  private static boolean isNameOk(String name) {
    if (name.isEmpty()) {
      return false;
    }

    for (int i = 0; i < name.length(); i++) {
      final char c = name.charAt(i);
      // One whitespace or control character anywhere rejects the whole name; for example "$first
      // name" and a name holding a tab are both refused.
      if (Character.isWhitespace(c) || Character.isISOControl(c)) {
        return false;
      }
    }

    return true;
  }

  /** The marker character the token was written with. */
  private final char marker;
  /** True if the token names a JSON member, false for a database column. */
  private final boolean jsonName;
  /** The column or JSON member name, without the marker. */
  private final String name;

  private UsrdbValueToken(char marker, boolean jsonName, String name) {
    this.marker = marker;
    this.jsonName = jsonName;
    this.name = name;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + this.marker;
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = prime * result + (this.jsonName ? 1231 : 1237);
    result = prime * result + this.name.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof UsrdbValueToken)) {
      return false;
    }
    final UsrdbValueToken other = (UsrdbValueToken) obj;
    // The kind is compared as well as the marker, because the same marker can name a column under
    // one UsrdbMarker and a JSON member under another.
    return this.marker == other.marker && this.jsonName == other.jsonName && this.name.equals(other.name);
  }

  /**
   * Returns the marker followed by the name; newInstance reads it back to an equal token under the
   * same markers.
   */
  @Override
  public String toString() {
    return this.marker + this.name;
  }

  /**
   * Orders by the text form, so tokens sort by marker, then by name (case sensitive); tokens with
   * the same text but a different kind sort columns first.
   */
  @Override
  public int compareTo(UsrdbValueToken other) {
    // String comparison uses UTF-16 code units, so '$' (36) sorts before '@' (64) and uppercase
    // names before lowercase ones.
    final int result = toString().compareTo(other.toString());
    if (result != 0) {
      return result;
    }
    // This keeps compareTo at zero only when equals is true.
    return Boolean.compare(this.jsonName, other.jsonName);
  }
}
