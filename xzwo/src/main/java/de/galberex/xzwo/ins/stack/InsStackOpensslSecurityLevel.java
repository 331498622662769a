/*
 * Enumerates the selectable security levels, each with an external string name, a fixed id and an
 * integer returned by toInt; string lookup goes through IdEnums.
 */
package de.galberex.xzwo.ins.stack;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InsStackOpensslSecurityLevel implements IdEnum {
  /**
   * SYSTEM is the only level whose integer is -1. The others map _0 through _256 to 0 through 5,
   * and each id is one above its integer.
   */
  SYSTEM("INS_STACK_OPENSSL_SECURITY_LEVEL_SYSTEM", 0, -1),
  _0("INS_STACK_OPENSSL_SECURITY_LEVEL_0", 1, 0),
  _80("INS_STACK_OPENSSL_SECURITY_LEVEL_80", 2, 1),
  _112("INS_STACK_OPENSSL_SECURITY_LEVEL_112", 3, 2),
  _128("INS_STACK_OPENSSL_SECURITY_LEVEL_128", 4, 3),
  _192("INS_STACK_OPENSSL_SECURITY_LEVEL_192", 5, 4),
  _256("INS_STACK_OPENSSL_SECURITY_LEVEL_256", 6, 5);

  private final String name;
  private final long id;
  private final int intValue;

  InsStackOpensslSecurityLevel(String name, long id, int intValue) {
    this.name = name;
    this.id = id;
    this.intValue = intValue;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  public int toInt() {
    return intValue;
  }

  public static Optional<InsStackOpensslSecurityLevel> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<InsStackOpensslSecurityLevel> fromString(
      Optional<String> value) {
    return IdEnums.fromString(value, values());
  }
}
