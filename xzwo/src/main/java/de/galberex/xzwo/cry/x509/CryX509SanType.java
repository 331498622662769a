package de.galberex.xzwo.cry.x509;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * A {@code CRY_X509_SAN_TYPE}.
 * 
 */
public enum CryX509SanType
implements IdEnum {
  /**
   * {@code CRY_X509_SAN_TYPE_DNS_NAME}
   */
  DNS_NAME("CRY_X509_SAN_TYPE_DNS_NAME", 0),
  /**
   * {@code CRY_X509_SAN_TYPE_IP_ADDRESS}
   */
  IP_ADDRESS("CRY_X509_SAN_TYPE_IP_ADDRESS", 1);

  //------------------------------------------------------------------------------

  private final String name;
  private final long id;

  private CryX509SanType(
    final String name,
    final long id) {
    // The name is the external string used by toString and fromString; the id is the numeric form
    // from id().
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
  public static Optional<CryX509SanType> fromString(final String value) {
    // Matches against the external names of all constants; any other string gives an absent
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
  public static Optional<CryX509SanType> fromString(final Optional<String> value) {
    // An absent input gives an absent result, as does a present string matching no constant.
    return IdEnums.fromString(value, values());
  }
}
