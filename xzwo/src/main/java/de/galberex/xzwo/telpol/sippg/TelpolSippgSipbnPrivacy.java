package de.galberex.xzwo.telpol.sippg;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnumSets;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

/**
 * TelpolSippgSipbnPrivacy
 *
 */
public enum TelpolSippgSipbnPrivacy implements IdEnum {

  /**
   * RFC 3323 privacy, user level.
   */
  RFC3323_USER("SIPBN_PRIVACY_RFC3323_USER", 0),

  /**
   * RFC 3323 privacy, session level.
   */
  RFC3323_SESSION("SIPBN_PRIVACY_RFC3323_SESSION", 1),

  /**
   * RFC 3325 privacy, identity.
   */
  RFC3325_ID("SIPBN_PRIVACY_RFC3325_ID", 2),

  /**
   * RFC 7044 privacy, history info.
   */
  RFC7044_HISTORY("SIPBN_PRIVACY_RFC7044_HISTORY", 3);

  /**
   * @see #toString
   */
  private final String name;

  /**
   * {@link IdEnumSets}
   */
  private final long id;

  /**
   * The bit index goes through IdEnumSets.id to give the id. Changing an index changes the id and
   * therefore the meaning of flag sets already stored.
   */
  private TelpolSippgSipbnPrivacy(final String name, final int idBit) {
    this.name = name;
    this.id = IdEnumSets.id(idBit);
  }

  @Override
  public String toString() {
    // The prefixed name is the text form used by fromString and, through the flag set, in stored
    // values, so renaming it breaks parsing of existing data.
    return this.name;
  }

  // id

  @Override
  public long id() {
    return this.id;
  }

  // from string

  /**
   *
   * @param value textual representation, e.g. from string
   * @return instance
   */
  public static Optional<TelpolSippgSipbnPrivacy> fromString(final String value) {
    return IdEnums.fromString(value, values());
  }

  /**
   *
   * @param value {@link #fromString(String)}
   * @return instance
   */
  public static Optional<TelpolSippgSipbnPrivacy> fromString(final Optional<String> value) {
    return IdEnums.fromString(value, values());
  }

  // normalize

  /**
   *
   * @param values values
   * @return normalized representation of values
   */
  public static ImmutableSet<TelpolSippgSipbnPrivacy> normalize(final Iterable<TelpolSippgSipbnPrivacy> values) {
    // Null is rejected. Duplicates collapse, and the result uses enum declaration order whatever
    // the input order was.
    Arguments.checkNotNull(values, "values");

    return Sets.immutableEnumSet(values);
  }
}
