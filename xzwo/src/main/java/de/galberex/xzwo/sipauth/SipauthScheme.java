package de.galberex.xzwo.sipauth;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Authentication schemes.
 */
public enum SipauthScheme implements IdEnum {

  /**
   * The name strings and ids are this enum's external representation. Keep them stable.
   */
  BASIC("SIPAUTH_SCHEME_BASIC", 0),

  DIGEST("SIPAUTH_SCHEME_DIGEST", 1),

  ;

  private final String name;
  private final long id;

  private SipauthScheme(String name, long id) {
    this.name = name;
    this.id = id;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  /**
   * @param value
   *          a string representation
   * @return the value corresponding to the given string representation
   */
  public static Optional<SipauthScheme> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * @param value
   *          a string representation
   * @return the value corresponding to the given string representation
   */
  public static Optional<SipauthScheme> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * @param values
   *          initial values
   * @return a normalized set (immutable)
   */
  public static ImmutableSet<SipauthScheme> normalize(Iterable<SipauthScheme> values) {
    Arguments.checkNotNull(values, "values");
    // Guava's immutableEnumSet rejects null elements.
    return Sets.immutableEnumSet(values);
  }

}
