/*
 * Defines eight profiles as IdEnum constants. Each one pairs a string key with a distinct bit
 * index from 0 to 7, which IdEnumSets.id turns into its id. The two fromString overloads and
 * normalize follow the same pattern as the other enums in this package.
 */
package de.galberex.xzwo.numvalrt;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

public enum NumvalrtProfile implements IdEnum {
  NUM_VERIFY("NUMVALRT_PROFILE_NUM_VERIFY", 0), //$NON-NLS-1$
  RPV_TURBO("NUMVALRT_PROFILE_RPV_TURBO", 1), //$NON-NLS-1$
  RPV_SCRUB("NUMVALRT_PROFILE_RPV_SCRUB", 2), //$NON-NLS-1$
  RPV_PREMIUM("NUMVALRT_PROFILE_RPV_PREMIUM", 3), //$NON-NLS-1$
  RPV_ACTIVE("NUMVALRT_PROFILE_RPV_ACTIVE", 4), //$NON-NLS-1$
  RPV_WIRELESS_ID("NUMVALRT_PROFILE_RPV_WIRELESS_ID", 5), //$NON-NLS-1$
  RPV_DNC_LOOKUP("NUMVALRT_PROFILE_RPV_DNC_LOOKUP", 6), //$NON-NLS-1$
  RPV_DNC_PLUS("NUMVALRT_PROFILE_RPV_DNC_PLUS", 7); //$NON-NLS-1$

  private final String name;
  private final long id;

  private NumvalrtProfile(final String name, final int idBit) {
    this.name = name;
    id = IdEnumSets.id(idBit);
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public long id() {
    return id;
  }

  public static Optional<NumvalrtProfile> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * Lets a possibly absent string go straight to IdEnums without being unwrapped first.
   */
  public static Optional<NumvalrtProfile> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  /**
   * Duplicates collapse and order follows declaration, so [RPV_DNC_PLUS, NUM_VERIFY, RPV_DNC_PLUS]
   * becomes {NUM_VERIFY, RPV_DNC_PLUS}.
   */
  public static ImmutableSet<NumvalrtProfile> normalize(final Iterable<NumvalrtProfile> values) {
    checkNotNull(values, "values"); //$NON-NLS-1$
    return Sets.immutableEnumSet(values);
  }
}
