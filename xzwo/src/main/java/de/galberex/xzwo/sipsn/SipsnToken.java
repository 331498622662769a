/*
 * Wraps a non-empty string that the token grammar accepts in full, so every instance holds text
 * that has already been checked. To check the text, it is turned into code points and skipToken
 * reports how far a token runs from index 0. Instances compare, hash and print by the exact text,
 * and normalize returns a lower-cased copy.
 */
package de.galberex.xzwo.sipsn;

import static de.galberex.base.Arguments.checkNotNull;
import static de.galberex.base.Strings.getCodePoints;
import static de.galberex.xzwo.sipsn.SipsnSkip.skipToken;

import de.galberex.base.ParsingException;

import java.util.Locale;

public final class SipsnToken implements Comparable<SipsnToken> {
  public static SipsnToken newInstance(String token) {
    return new SipsnToken(token);
  }

  /**
   * Checked counterpart of newInstance: invalid text becomes a ParsingException instead of the
   * constructor's IllegalArgumentException.
   */
  public static SipsnToken valueOf(String token) throws ParsingException {
    if (isOk(token)) {
      return newInstance(token);
    }

    throw ParsingException.newInstance("Invalid token: " + token);
  }

  public static boolean isOk(String token) {
    checkNotNull(token, "token");

    // Empty text is never a token and is rejected before any scanning.
    if (token.length() == 0) {
      return false;
    }

    final int[] src = getCodePoints(token);

    // skipToken returns the index where the token stops, so the text passes only if that index
    // equals the code-point count; a trailing character outside the grammar leaves it short.
    return skipToken(src, 0) == src.length;
  }

  private final String token;

  /**
   * Repeats the check so that newInstance, which bypasses valueOf, still rejects bad text.
   */
  private SipsnToken(String token) {
    if (!isOk(token))
      throw new IllegalArgumentException("Invalid token: " + token);

    this.token = token;
  }

  /**
   * Lower-cases the text in the root locale, so the result is still a token, and re-validates it
   * in the constructor.
   */
  public SipsnToken normalize() {
    return newInstance(token.toLowerCase(Locale.ROOT));
  }

  @Override
  public int hashCode() {
    return token.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof SipsnToken)) {
      return false;
    }

    final SipsnToken other = (SipsnToken) obj;

    if (!this.token.equals(other.token)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return token;
  }

  @Override
  public int compareTo(SipsnToken other) {
    return this.token.compareTo(other.token);
  }

  /**
   * Ignores case, while equals does not, so two tokens that differ only in case compare as 0 here
   * yet are unequal.
   */
  public int compareToIgnoreCase(SipsnToken other) {
    return this.token.compareToIgnoreCase(other.token);
  }
}
