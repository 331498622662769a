/*
 * Defines two license result types, NONE and USAGE, each with a prefixed string name and an id
 * computed from a bit position, along with string lookup and normalization into an immutable enum
 * set.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum UsraadLicenseResultType implements IdEnum
{
  NONE("USRAAD_LICENSE_RESULT_TYPE_NONE", 0),

  USAGE("USRAAD_LICENSE_RESULT_TYPE_USAGE", 1);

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

  public static Optional<UsraadLicenseResultType> fromString(String value)
  {
    // Looks the text up among all constants through IdEnums; the overload below takes input that
    // is already optional.
    return IdEnums.fromString(
        value,
        values());
  }

  public static Optional<UsraadLicenseResultType> fromString(
      Optional<String> value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static ImmutableSet<UsraadLicenseResultType> normalize(
      Iterable<UsraadLicenseResultType> values)
  {
    checkNotNull(
        values,
        "values");

    return Sets.immutableEnumSet(values);
  }

  private UsraadLicenseResultType(final String name, final int idBit)
  {
    this.name = name;
    // The id is whatever IdEnumSets.id derives from the bit position, which is 0 for NONE and 1
    // for USAGE.
    this.id = IdEnumSets.id(idBit);
  }

  private final String name;
  private final long id;
}
