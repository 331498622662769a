/*
 * Enumerates the option flags, each pairing a textual name with a single-bit id (1, 2, 4 and 8),
 * so any combination packs into one bit mask without overlap. Lookup by text goes through the
 * shared IdEnums helper over values().
 */
package de.galberex.xzwo.telms;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * Flag bits of {@link TelmsOptions#getFlags()}.
 */
public enum TelmsFlag implements IdEnum {
//@formatter:off
  START_BEFORE_PROCEED("TELMS_FLAG_START_BEFORE_PROCEED", 1),
  START_BEFORE_RING("TELMS_FLAG_START_BEFORE_RING", 1 << 1),
  START_BEFORE_DISCONNECT("TELMS_FLAG_START_BEFORE_DISCONNECT", 1 << 2),
  EARLY_MEDIA("TELMS_FLAG_EARLY_MEDIA", 1 << 3);

  //@formatter:on

  private final String name;
  private final long id;

  private TelmsFlag(final String name, final long id) {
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

  public static Optional<TelmsFlag> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  public static Optional<TelmsFlag> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * Duplicates collapse into an immutable enum set that iterates in declaration order, so
   * [EARLY_MEDIA, START_BEFORE_RING, EARLY_MEDIA] becomes {START_BEFORE_RING, EARLY_MEDIA}.
   */
  public static ImmutableSet<TelmsFlag> normalize(final Iterable<TelmsFlag> values) {
    Arguments.checkNotNull(values, "values");
    return Sets.immutableEnumSet(values);
  }
}
