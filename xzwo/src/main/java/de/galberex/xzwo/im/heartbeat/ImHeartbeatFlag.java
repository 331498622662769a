/*
 * Defines two heartbeat flags. Each flag has a string name, which toString returns, and a long id
 * derived from its bit position. Static helpers look flags up by name and turn any iterable of
 * flags into an immutable set.
 */
package de.galberex.xzwo.im.heartbeat;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum ImHeartbeatFlag implements IdEnum {

  REPEAT("IM_HEARTBEAT_FLAG_REPEAT", 0),
  STUN("IM_HEARTBEAT_FLAG_STUN", 1),
  ;

  private final String name;
  private final long id;

  private ImHeartbeatFlag(String name, int bit) {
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

  public static Optional<ImHeartbeatFlag> fromString(String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<ImHeartbeatFlag> fromString(Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * Guava's enum set removes duplicates and iterates in declaration order, so REPEAT comes before
   * STUN.
   */
  public static ImmutableSet<ImHeartbeatFlag> normalize(Iterable<ImHeartbeatFlag> values) {
    return Sets.immutableEnumSet(values);
  }
}
