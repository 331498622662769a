/*
 * Defines four status flags that combine into sets, with each id derived from a bit position
 * through IdEnumSets.id instead of being given directly. normalize() turns a collection of flags
 * into an immutable enum set that obeys the rule between END and PARALLEL_CALLS.
 */
package de.galberex.xzwo.restrt;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

public enum RestrtNotifyStatusFlag implements IdEnum {
  ACTIVE("RESTRT_NOTIFY_STATUS_FLAG_ACTIVE", 0),
  END("RESTRT_NOTIFY_STATUS_FLAG_END", 1),
  IDENT("RESTRT_NOTIFY_STATUS_FLAG_IDENT", 2),
  PARALLEL_CALLS("RESTRT_NOTIFY_STATUS_FLAG_PARALLEL_CALLS", 3);

  private final String name;
  private final long id;

  /**
   * The second argument is a bit position from 0 to 3, not the id itself.
   */
  RestrtNotifyStatusFlag(String name, int bit) {
    this.name = name;
    id = IdEnumSets.id(bit);
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  public static Optional<RestrtNotifyStatusFlag> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<RestrtNotifyStatusFlag> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  public static ImmutableSet<RestrtNotifyStatusFlag> normalize(Iterable<RestrtNotifyStatusFlag> values) {
    Arguments.checkNotNull(values, "values");
    EnumSet<RestrtNotifyStatusFlag> newValues = EnumSets.copyOf(values, RestrtNotifyStatusFlag.class);
    // PARALLEL_CALLS is only kept together with END
    if (!newValues.contains(END)) {
      // For example, {ACTIVE, PARALLEL_CALLS} becomes {ACTIVE}, while {END, PARALLEL_CALLS} is
      // kept whole.
      newValues.remove(PARALLEL_CALLS);
    }

    // Guava's immutable enum set iterates in declaration order, whatever the order of the input.
    return Sets.immutableEnumSet(newValues);
  }
}
