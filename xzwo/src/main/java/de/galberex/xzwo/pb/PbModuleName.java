/*
 * Comparable module name wrapping a StoreAddress. A string is valid exactly when StoreAddress.isOk
 * accepts it. Equality, hashing, ordering and text form all delegate to that address. The string
 * factories differ only in how they treat an invalid name: newInstance throws
 * IllegalArgumentException, fromString returns an empty Optional, and fromStringOrFail throws
 * PbModuleNameInvalidException.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;

public final class PbModuleName implements Comparable<PbModuleName> {
  public static PbModuleName newInstance(String name) {
    if (isOk(name) == false) {
      throw new IllegalArgumentException("Invalid name: " + name);
    }
    
    return newInstance(StoreAddress.newInstance(name));
  }
  
  /**
   * Runs no isOk check, since the argument is already an address; only null is rejected, by the
   * constructor.
   */
  public static PbModuleName newInstance(StoreAddress name) {
    return new PbModuleName(name);
  }
  
  public static Optional<PbModuleName> fromString(String name) {
    Arguments.checkNotNull(name, "name");
    
    if (isOk(name)) {
      return Optional.of(newInstance(name));
    }
    
    return Optional.empty();
  }
  
  /**
   * An absent input gives an empty result, and a present one goes through the same validity check
   * as the String overload.
   */
  public static Optional<PbModuleName> fromString(Optional<String> name) {
    Arguments.checkNotNull(name, "name");
    
    if (name.isPresent()) {
      return fromString(name.get());
    }
    
    return Optional.empty();
  }
  
  /**
   * Use this overload when the caller must handle a bad name as a declared
   * PbModuleNameInvalidException rather than an unchecked argument error.
   */
  public static PbModuleName fromStringOrFail(String name) throws PbModuleNameInvalidException {
    Arguments.checkNotNull(name, "name");
    
    if (isOk(name) == false) {
      throw PbModuleNameInvalidException.newInstance(name);
    }
    
    return new PbModuleName(StoreAddress.newInstance(name));
  }
  
  public static boolean isOk(String name) {
    return StoreAddress.isOk(name);
  }
  
  // instance construction ----------------------------------------------------
  private PbModuleName(StoreAddress name) {
    Arguments.checkNotNull(name, "name");
    
    this.name = name;
  }
  // instance construction ----------------------------------------------------
  
  private final StoreAddress name;
  
  public StoreAddress asStoreAddress() {
    return name;
  }
  
  @Override
  public int hashCode() {
    return name.hashCode();
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    
    if ((obj instanceof PbModuleName) == false) {
      return false;
    }
    
    final PbModuleName other = (PbModuleName) obj;
    
    if (name.equals(other.name) == false) {
      return false;
    }
    
    return true;
  }
  
  @Override
  public String toString() {
    return name.toString();
  }
  
  @Override
  public int compareTo(PbModuleName other) {
    return name.compareTo(other.name);
  }
}
