/*
 * Lists the user access modes NONE, PROPERTIES and OPEN_EXTENSIONS. Each carries a prefixed name
 * for its text form and an id derived from its bit position, and the static helpers parse text
 * into a mode and collapse iterables into immutable sets.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum UsraadUserAccessMode implements IdEnum
{
  NONE("USRAAD_USER_ACCESS_MODE_NONE", 0),

  PROPERTIES("USRAAD_USER_ACCESS_MODE_PROPERTIES", 1),

  OPEN_EXTENSIONS("USRAAD_USER_ACCESS_MODE_OPEN_EXTENSIONS", 2);

  @Override
  public String toString()
  {
    // Prints the prefixed name, for example USRAAD_USER_ACCESS_MODE_PROPERTIES for PROPERTIES.
    return name;
  }

  @Override
  public long id()
  {
    return id;
  }

  public static Optional<UsraadUserAccessMode> fromString(String value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static Optional<UsraadUserAccessMode> fromString(
      Optional<String> value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static ImmutableSet<UsraadUserAccessMode> normalize(
      Iterable<UsraadUserAccessMode> values)
  {
    checkNotNull(
        values,
        "values");

    // A null element in values fails inside Guava; duplicates collapse and the result follows
    // declaration order.
    return Sets.immutableEnumSet(values);
  }

  private UsraadUserAccessMode(final String name, final int idBit)
  {
    this.name = name;
    this.id = IdEnumSets.id(idBit);
  }

  private final String name;
  private final long id;
}
