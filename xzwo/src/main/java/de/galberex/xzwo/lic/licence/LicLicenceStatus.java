package de.galberex.xzwo.lic.licence;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Licence states, each with a string name and a numeric id; both come from IdEnum and are looked
 * up through IdEnums.
 */
public enum LicLicenceStatus implements IdEnum {

  /**
   * Licence not active on this server.
   */
  CONFIGURED("LIC_LICENCE_STATUS_CONFIGURED", 0),

  /**
   * Licence is active on this server.
   */
  ACTIVE("LIC_LICENCE_STATUS_ACTIVE", 1),

  /**
   * Invalid signature.
   */
  SIGNATURE("LIC_LICENCE_STATUS_SIGNATURE", 2),

  /**
   * Licence product is undefined.
   */
  PRODUCT("LIC_LICENCE_STATUS_PRODUCT", 3),

  APPLICATION("LIC_LICENCE_STATUS_APPLICATION", 4),

  /**
   * System id not valid.
   */
  SYSTEM_ID("LIC_LICENCE_STATUS_SYSTEM_ID", 5),

  /**
   * Licence is not yet valid.
   */
  VALID_FROM("LIC_LICENCE_STATUS_VALID_FROM", 6),

  /**
   * Licence is no longer valid.
   */
  VALID_UNTIL("LIC_LICENCE_STATUS_VALID_UNTIL", 7),

  /**
   * Licence is suspended.
   */
  SUS_UNTIL("LIC_LICENCE_STATUS_SUS_UNTIL", 8),

  /**
   * Licence is no longer valid.
   */
  INVALIDATED("LIC_LICENCE_STATUS_INVALIDATED", 9),

  /**
   * Identifier already used in file.
   */
  IDENTIFIER("LIC_LICENCE_STATUS_IDENTIFIER", 10),

  /**
   * Mutually exclusive licences occurred.
   */
  MUTEX("LIC_LICENCE_STATUS_MUTEX", 11);

  /**
   * toString returns this prefixed name rather than the constant name, so a string lookup may
   * depend on this form.
   */
  private final String name;
  /**
   * Ids run from 0 to 11 in declaration order; changing one changes the numeric value exposed
   * through id().
   */
  private final long id;

  private LicLicenceStatus(final String name, final long id) {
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

  public static Optional<LicLicenceStatus> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<LicLicenceStatus> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

}
