/*
 * Lists eight presence flags, from AVAILABLE to OFFLINE, on bit positions 0 through 7, each with a
 * prefixed name and an id from IdEnumSets. The static helpers parse names and turn iterables of
 * flags into immutable enum sets.
 */
package de.galberex.xzwo.usraad;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum UsraadUserPresenceFlag implements IdEnum
{
  AVAILABLE("USRAAD_USER_PRESENCE_FLAG_AVAILABLE", 0),

  AVAILABLE_IDLE("USRAAD_USER_PRESENCE_FLAG_AVAILABLE_IDLE", 1),

  AWAY("USRAAD_USER_PRESENCE_FLAG_AWAY", 2),

  BE_RIGHT_BACK("USRAAD_USER_PRESENCE_FLAG_BE_RIGHT_BACK", 3),

  BUSY("USRAAD_USER_PRESENCE_FLAG_BUSY", 4),

  BUSY_IDLE("USRAAD_USER_PRESENCE_FLAG_BUSY_IDLE", 5),

  DO_NOT_DISTURB("USRAAD_USER_PRESENCE_FLAG_DO_NOT_DISTURB", 6),

  OFFLINE("USRAAD_USER_PRESENCE_FLAG_OFFLINE", 7);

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

  public static Optional<UsraadUserPresenceFlag> fromString(
      final String value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static Optional<UsraadUserPresenceFlag> fromString(
      final Optional<String> value)
  {
    return IdEnums.fromString(
        value,
        values());
  }

  public static ImmutableSet<UsraadUserPresenceFlag> normalize(
      final Iterable<UsraadUserPresenceFlag> values)
  {
    checkNotNull(
        values,
        "values");

    // An input of [OFFLINE, BUSY, OFFLINE] normalizes to [BUSY, OFFLINE], since the enum set
    // removes repeats and follows declaration order.
    return Sets.immutableEnumSet(values);
  }

  private UsraadUserPresenceFlag(final String name, final int idBit)
  {
    this.name = name;
    // Each flag passes a distinct bit position from 0 to 7 to IdEnumSets.id.
    this.id = IdEnumSets.id(idBit);
  }

  private final String name;
  private final long id;
}
