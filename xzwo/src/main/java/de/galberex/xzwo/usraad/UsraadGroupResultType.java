/*
 * Defines three group result types. Each one pairs a prefixed string name with a numeric id
 * derived from a bit position, and the static helpers look types up from text and turn any
 * iterable into an immutable enum set.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum UsraadGroupResultType implements IdEnum
{
  NONE("USRAAD_GROUP_RESULT_TYPE_NONE", 0),

  ALL("USRAAD_GROUP_RESULT_TYPE_ALL", 1),

  TEAMS_ONLY("USRAAD_GROUP_RESULT_TYPE_TEAMS_ONLY", 2);

  @Override
  public String toString()
  {
    // Returns the prefixed name passed to the constructor, not the constant name, so NONE prints
    // as USRAAD_GROUP_RESULT_TYPE_NONE.
    return name;
  }

  @Override
  public long id()
  {
    return id;
  }

  public static Optional<UsraadGroupResultType> fromString(final String value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static Optional<UsraadGroupResultType> fromString(
      final Optional<String> value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static ImmutableSet<UsraadGroupResultType> normalize(
      final Iterable<UsraadGroupResultType> values)
  {
    checkNotNull(
        values,
        "values");

    // Guava's immutable enum set drops duplicates and iterates in declaration order, so [ALL,
    // NONE, ALL] becomes [NONE, ALL].
    return Sets.immutableEnumSet(values);
  }

  private UsraadGroupResultType(final String name, final int idBit)
  {
    this.name = name;
    this.id = IdEnumSets.id(idBit);
  }

  private final String name;
  private final long id;
}
