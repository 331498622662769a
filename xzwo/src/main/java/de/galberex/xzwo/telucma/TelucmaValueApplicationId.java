package de.galberex.xzwo.telucma;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;

/**
 * Immutable UCMA application id as given to the UCMA server, e.g. "urn:application:example".
 * Every instance has passed isOk: it is not empty and consists of visible ASCII characters only,
 * so it holds no blanks, control characters or line breaks.
 */
public final class TelucmaValueApplicationId implements Comparable<TelucmaValueApplicationId> {

  /**
   * Throws on invalid input, while fromString returns empty, so choose by whether bad input is
   * expected.
   */
  public static TelucmaValueApplicationId newInstance(final String applicationId) {
    // A null argument never reaches this throw: isOk rejects it first through
    // Arguments.checkNotNull.
    if (!isOk(applicationId)) {
      throw new IllegalArgumentException("Invalid applicationId: " + applicationId);
    }
    return new TelucmaValueApplicationId(applicationId);
  }

  public static Optional<TelucmaValueApplicationId> fromString(final String applicationId) {
    Arguments.checkNotNull(applicationId, "applicationId");
    if (!isOk(applicationId)) {
      return Optional.empty();
    }
    return Optional.of(new TelucmaValueApplicationId(applicationId));
  }

  /**
   * An empty Optional gives an empty result rather than an error, while a null Optional is
   * rejected.
   */
  public static Optional<TelucmaValueApplicationId> fromString(final Optional<String> applicationId) {
    Arguments.checkNotNull(applicationId, "applicationId");
    if (applicationId.isPresent()) {
      return fromString(applicationId.get());
    }
    return Optional.empty();
  }

  /**
   * Null throws; the empty string and any character outside '!' to '~' are rejected.
   */
  public static boolean isOk(final String applicationId) {
    Arguments.checkNotNull(applicationId, "applicationId");
    if (applicationId.isEmpty()) {
      return false;
    }
    for (int i = 0; i < applicationId.length(); i++) {
      final char c = applicationId.charAt(i);
      // The range '!' (0x21) to '~' (0x7E) is printable ASCII without the space. "urn:a" passes,
      // "urn a" fails at the blank and "é" fails above '~'.
      if (c < '!' || c > '~') {
        return false;
      }
    }
    return true;
  }

  private final String applicationId;

  private TelucmaValueApplicationId(final String applicationId) {
    this.applicationId = applicationId;
  }

  @Override
  public int hashCode() {
    return applicationId.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof TelucmaValueApplicationId)) {
      return false;
    }
    final TelucmaValueApplicationId other = (TelucmaValueApplicationId) obj;
    return applicationId.equals(other.applicationId);
  }

  /**
   * Returns the id itself; this is also the stored form.
   */
  @Override
  public String toString() {
    return applicationId;
  }

  @Override
  public int compareTo(final TelucmaValueApplicationId other) {
    // Orders by UTF-16 code units, which for these ASCII-only ids is plain character order and
    // agrees with equals.
    return applicationId.compareTo(other.applicationId);
  }
}
