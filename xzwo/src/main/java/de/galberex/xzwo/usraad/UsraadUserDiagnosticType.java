/*
 * Enumerates the user diagnostic types NONE, ACTIVE and ALL, pairing each with a prefixed display
 * name and an id derived from its bit position. The static helpers look types up from plain or
 * optional strings and normalize any iterable into an immutable enum set.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum UsraadUserDiagnosticType implements IdEnum
{
  NONE("USRAAD_USER_DIAGNOSTIC_TYPE_NONE", 0),

  ACTIVE("USRAAD_USER_DIAGNOSTIC_TYPE_ACTIVE", 1),

  ALL("USRAAD_USER_DIAGNOSTIC_TYPE_ALL", 2);

  @Override
  public String toString()
  {
    return name;
  }

  @Override
  public long id()
  {
    return id;
  }

  public static Optional<UsraadUserDiagnosticType> fromString(String value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static Optional<UsraadUserDiagnosticType> fromString(
      Optional<String> value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static ImmutableSet<UsraadUserDiagnosticType> normalize(
      Iterable<UsraadUserDiagnosticType> values)
  {
    // Only the iterable itself is checked here; its elements are left to Guava's immutableEnumSet,
    // which turns [ALL, NONE, NONE] into [NONE, ALL].
    checkNotNull(
        values,
        "values");

    return Sets.immutableEnumSet(values);
  }

  private UsraadUserDiagnosticType(final String name, final int idBit)
  {
    this.name = name;
    this.id = IdEnumSets.id(idBit);
  }

  private final String name;
  private final long id;
}
