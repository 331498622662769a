/*
 * Wraps a non-empty string that the user-agent grammar accepts in full; the text is turned into
 * code points and skipUserAgent must reach the end from index 0. fromString returns an empty
 * Optional for text that fails this check, while newInstance and the constructor throw. Instances
 * compare, hash and print by the exact text.
 */
package de.galberex.xzwo.sipsn;

import static de.galberex.base.Arguments.checkNotNull;
import static de.galberex.base.Strings.getCodePoints;
import static de.galberex.xzwo.sipsn.SipsnSkip.skipUserAgent;

import de.galberex.base.Optional;

public final class SipsnUserAgent implements Comparable<SipsnUserAgent> {
  public static SipsnUserAgent newInstance(String userAgent) {
    return new SipsnUserAgent(userAgent);
  }

  /**
   * Unlike newInstance, invalid text gives an empty result rather than an exception; a null
   * argument is still refused by checkNotNull.
   */
  public static Optional<SipsnUserAgent> fromString(String userAgent) {
    checkNotNull(userAgent, "userAgent");

    if (isOk(userAgent)) {
      return Optional.of(newInstance(userAgent));
    } else {
      return Optional.empty();
    }
  }

  /**
   * An empty Optional yields empty; a present string goes through the same validation as the
   * String overload.
   */
  public static Optional<SipsnUserAgent> fromString(Optional<String> userAgent) {
    checkNotNull(userAgent, "userAgent");

    if (userAgent.isPresent()) {
      return fromString(userAgent.get());
    } else {
      return Optional.empty();
    }
  }

  public static final boolean isOk(String userAgent) {
    checkNotNull(userAgent, "userAgent");

    // Empty text is never valid and is rejected before scanning.
    if (userAgent.length() == 0) {
      return false;
    }

    final int[] src = getCodePoints(userAgent);

    // skipUserAgent returns where the user agent stops, so only text it consumes completely
    // passes; anything left over makes the index smaller than the length.
    return skipUserAgent(src, 0) == src.length;
  }

  private final String userAgent;

  /**
   * Validates again so that newInstance cannot create an instance holding invalid text.
   */
  private SipsnUserAgent(String userAgent) {
    if (!isOk(userAgent))
      throw new IllegalArgumentException("Invalid userAgent: " + userAgent);

    this.userAgent = userAgent;
  }

  @Override
  public int hashCode() {
    return userAgent.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof SipsnUserAgent)) {
      return false;
    }

    final SipsnUserAgent other = (SipsnUserAgent) obj;

    if (!this.userAgent.equals(other.userAgent)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return userAgent;
  }

  @Override
  public int compareTo(SipsnUserAgent other) {
    return this.userAgent.compareTo(other.userAgent);
  }

  /**
   * Ignores case, while equals does not, so values that differ only in case compare as 0 here yet
   * are unequal.
   */
  public int compareToIgnoreCase(SipsnUserAgent other) {
    return this.userAgent.compareToIgnoreCase(other.userAgent);
  }
}
