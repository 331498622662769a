/*
 * A name that wraps a string which must pass StoreAddress.isOk, so every name can also serve as a
 * store address. Names are compared and ordered by that string. newInstance returns the shared
 * SIPLP_REDIRECT constant for its name and throws for invalid input, while fromString returns
 * empty instead of throwing.
 */
package de.galberex.xzwo.lic.licence;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;

public final class LicLicenceRateName implements Comparable<LicLicenceRateName> {

  public static final String NAME_SIPLP_REDIRECT = "siplbRedirect";
  public static final LicLicenceRateName SIPLP_REDIRECT = new LicLicenceRateName(NAME_SIPLP_REDIRECT);

  /**
   * Invalid names throw IllegalArgumentException from the constructor; use fromString to get an
   * empty Optional instead.
   */
  public static LicLicenceRateName newInstance(final String name) {
    // Reusing the constant is only for sharing, because equals compares the strings, not identity.
    if (NAME_SIPLP_REDIRECT.equals(name)) {
      return SIPLP_REDIRECT;
    }
    return new LicLicenceRateName(name);
  }

  public static Optional<LicLicenceRateName> fromString(final String name) {
    checkNotNull(name, "name");
    if (isOk(name)) {
      return Optional.of(newInstance(name));
    }
    return Optional.empty();
  }

  public static Optional<LicLicenceRateName> fromString(final Optional<String> name) {
    checkNotNull(name, "name");
    if (name.isPresent()) {
      return fromString(name.get());
    }
    return Optional.empty();
  }

  public static boolean isOk(final String name) {
    return StoreAddress.isOk(name);
  }

  private final String name;

  private LicLicenceRateName(final String name) {
    if (!isOk(name)) {
      throw new IllegalArgumentException("Invalid name: " + name);
    }
    this.name = name;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof LicLicenceRateName)) {
      return false;
    }
    final LicLicenceRateName other = (LicLicenceRateName) obj;
    if (!name.equals(other.name)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public int compareTo(final LicLicenceRateName other) {
    // Plain String ordering is case-sensitive and uses UTF-16 code units, so "B" sorts before "a".
    // This ordering fixes the key order of LicLicenceRateMap.
    return name.compareTo(other.name);
  }

}
