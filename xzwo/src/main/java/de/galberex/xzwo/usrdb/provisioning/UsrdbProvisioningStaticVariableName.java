/*
 * Wraps a StoreAddress as the name of a provisioning static variable, accepting exactly the
 * strings StoreAddress.isOk accepts. newInstance(String) throws IllegalArgumentException on an
 * invalid name, while the fromString overloads return an empty Optional, so callers choose between
 * failing and skipping. Equality, hashing, ordering and toString all delegate to the wrapped
 * address.
 */
package de.galberex.xzwo.usrdb.provisioning;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;

public final class UsrdbProvisioningStaticVariableName
    implements Comparable<UsrdbProvisioningStaticVariableName> {

  public static UsrdbProvisioningStaticVariableName newInstance(final String name) {
    if (!isOk(name)) {
      throw new IllegalArgumentException("Invalid name: " + name);
    }

    return newInstance(StoreAddress.newInstance(name));
  }

  public static UsrdbProvisioningStaticVariableName newInstance(final StoreAddress name) {

    return new UsrdbProvisioningStaticVariableName(name);
  }

  /**
   * A null string is rejected by checkNotNull rather than treated as absent; only a non-null
   * invalid string yields empty.
   */
  public static Optional<UsrdbProvisioningStaticVariableName> fromString(final String name) {

    Arguments.checkNotNull(name, "name");

    if (isOk(name)) {
      return Optional.of(newInstance(name));
    }

    return Optional.empty();
  }

  /**
   * An empty Optional passes straight through as empty, and a present one is validated by the
   * String overload.
   */
  public static Optional<UsrdbProvisioningStaticVariableName> fromString(
      final Optional<String> name) {

    Arguments.checkNotNull(name, "name");

    if (name.isPresent()) {
      return fromString(name.get());
    }

    return Optional.empty();
  }

  public static boolean isOk(final String name) {

    return StoreAddress.isOk(name);
  }

  private final StoreAddress name;

  private UsrdbProvisioningStaticVariableName(final StoreAddress name) {

    Arguments.checkNotNull(name, "name");

    this.name = name;
  }

  public StoreAddress asStoreAddress() {

    return this.name;
  }

  @Override
  public int hashCode() {

    return this.name.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {

    if (this == obj)
      return true;
    if (!(obj instanceof UsrdbProvisioningStaticVariableName))
      return false;

    final UsrdbProvisioningStaticVariableName other = (UsrdbProvisioningStaticVariableName) obj;

    if (!this.name.equals(other.name))
      return false;

    return true;
  }

  @Override
  public String toString() {

    return this.name.toString();
  }

  /**
   * Ordering follows the wrapped address, which is what sorts variable names against each other
   * inside the name-or-column key.
   */
  @Override
  public int compareTo(final UsrdbProvisioningStaticVariableName other) {

    return this.name.compareTo(other.name);
  }

}
