/*
 * Enumerates the stack flags, each pairing an external string name with an id built from a fixed
 * bit position from 0 to 8. fromString maps names back through IdEnums, and normalize turns any
 * iterable of flags into an immutable enum set.
 */
package de.galberex.xzwo.ins.stack;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum InsStackFlag implements IdEnum {
  DISABLE_TLS_V1("INS_STACK_FLAG_DISABLE_TLS_V1", 0),
  DISABLE_TLS_V1_1("INS_STACK_FLAG_DISABLE_TLS_V1_1", 1),
  DISABLE_TLS_V1_2("INS_STACK_FLAG_DISABLE_TLS_V1_2", 2),
  DISABLE_TLS_V1_3("INS_STACK_FLAG_DISABLE_TLS_V1_3", 3),
  DISABLE_DTLS_V1("INS_STACK_FLAG_DISABLE_DTLS_V1", 4),
  DISABLE_DTLS_V1_2("INS_STACK_FLAG_DISABLE_DTLS_V1_2", 5),
  DISABLE_DH_ECDH("INS_STACK_FLAG_DISABLE_DH_ECDH", 6),
  DISABLE_SESSION_REUSE("INS_STACK_FLAG_DISABLE_SESSION_REUSE", 7),
  INCLUDE_INSECURE_CIPHER_SUITES("INS_STACK_FLAG_INCLUDE_INSECURE_CIPHER_SUITES", 8);

  private final String name;
  private final long id;

  /**
   * The id comes from IdEnumSets.id applied to the bit position, not from the ordinal, so
   * reordering constants does not move a flag's bit.
   */
  InsStackFlag(String name, int bit) {
    this.name = name;
    this.id = IdEnumSets.id(bit);
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  public static Optional<InsStackFlag> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<InsStackFlag> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * Guava's immutableEnumSet drops duplicates and orders members by declaration, so
   * {INCLUDE_INSECURE_CIPHER_SUITES, DISABLE_TLS_V1, DISABLE_TLS_V1} becomes [DISABLE_TLS_V1,
   * INCLUDE_INSECURE_CIPHER_SUITES]; a null element throws.
   */
  public static ImmutableSet<InsStackFlag> normalize(
      Iterable<InsStackFlag> values) {
    Arguments.checkNotNull(values, "values");

    return Sets.immutableEnumSet(values);
  }
}
