/*
 * Declares four flags, each with a printed name and an id that IdEnumSets derives from its bit
 * position 0 to 3. fromString resolves text, or an Optional of text, through IdEnums over every
 * constant. normalize turns any iterable of flags into an immutable enum set.
 */
package de.galberex.xzwo.sipst;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum SipstFlag implements IdEnum {
  OPTIONS_IGNORE("SIPST_FLAG_OPTIONS_IGNORE", 0),
  MAINTENANCE_OPTIONS_OK("SIPST_FLAG_MAINTENANCE_OPTIONS_OK", 1),
  NO_LICENCE_OPTIONS_OK("SIPST_FLAG_NO_LICENCE_OPTIONS_OK", 2),
  REQUEST_CHECK_DOMAIN("SIPST_FLAG_REQUEST_CHECK_DOMAIN", 3);

  private final String name;
  private final long id;

  SipstFlag(String name, int bit) {
    this.name = name;
    this.id = IdEnumSets.id(bit);
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return this.id;
  }

  public static Optional<SipstFlag> fromString(String value) {
    return IdEnums.fromString(value, SipstFlag.values());
  }

  public static Optional<SipstFlag> fromString(Optional<String> value) {
    return IdEnums.fromString(value, SipstFlag.values());
  }

  /**
   * Sets.immutableEnumSet drops duplicates and iterates in declaration order, so flag collections
   * with the same members normalize to equal sets.
   */
  public static ImmutableSet<SipstFlag> normalize(Iterable<SipstFlag> values) {
    checkNotNull(values, "values");
    return Sets.immutableEnumSet(values);
  }
}
