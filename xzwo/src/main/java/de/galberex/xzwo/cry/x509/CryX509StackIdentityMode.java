package de.galberex.xzwo.cry.x509;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * A {@code CRY_X509_STACK_IDENTITY_MODE}.
 * 
 */
public enum CryX509StackIdentityMode
implements IdEnum {
  /**
   * {@code CRY_X509_STACK_IDENTITY_MODE_FIXED}
   */
  FIXED("CRY_X509_STACK_IDENTITY_MODE_FIXED", 0),
  /**
   * {@code CRY_X509_STACK_IDENTITY_MODE_GENERATE}
   */
  GENERATE("CRY_X509_STACK_IDENTITY_MODE_GENERATE", 1),
  /**
   * {@code CRY_X509_STACK_IDENTITY_MODE_VAULT}
   */
  VAULT("CRY_X509_STACK_IDENTITY_MODE_VAULT", 2);

  //------------------------------------------------------------------------------

  private final String name;
  private final long id;

  private CryX509StackIdentityMode(
    final String name,
    final long id) {
    // The name is the external string for toString and fromString; the id is the numeric form from
    // id().
    this.name = name;
    this.id = id;
  }

  /**
   * Returns the external name, not the constant name, so fromString accepts this value back.
   */
  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  //------------------------------------------------------------------------------

  /**
   * Returns the enum value with the given {@linkplain #toString() string value}
   * if it is one of the allowed values.
   * Otherwise an {@linkplain Optional#absent() absent} optional is returned.
   * 
   * @param value a string value
   * @return the corresponding enum value  if there is any
   */
  public static Optional<CryX509StackIdentityMode> fromString(final String value) {
    // Matches against the external names of all three modes; any other string gives an absent
    // result.
    return IdEnums.fromString(value, values());
  }

  /**
   * Returns the enum value with the given {@linkplain #toString() string value}
   * if it present and is one of the allowed values.
   * Otherwise an {@linkplain Optional#absent() absent} optional is returned.
   * 
   * @param value an optional string value
   * @return the corresponding enum value  if there is any
   */
  public static Optional<CryX509StackIdentityMode> fromString(final Optional<String> value) {
    // An absent input gives an absent result, as does a present string matching no mode.
    return IdEnums.fromString(value, values());
  }
}
