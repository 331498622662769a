package de.galberex.xzwo.sipreg;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.EnumSets;
import de.galberex.base.IdEnum;
import de.galberex.base.IdEnums;
import de.galberex.base.Optional;

import java.util.EnumSet;

/**
 * Determines behavior of the registration regarding to the User-Agent header.
 */
public enum SipregUserAgentFlag implements IdEnum {
  /**
   * Suppresses the User-Agent header in REGISTER requests.
   */
  SUPPRESS("SIPREG_USER_AGENT_FLAG_SUPPRESS", 1L),

  /**
   * Suppresses the system User-Agent header in REGISTER requests.
   */
  SUPPRESS_SYSTEM("SIPREG_USER_AGENT_FLAG_SUPPRESS_SYSTEM", 2L);
  /**
   * Name returned by toString and matched by fromString, so it must not change for stored values.
   */
  private final String name;
  /**
   * Numeric id reported by id(); SUPPRESS is 1 and SUPPRESS_SYSTEM is 2.
   */
  private final long id;

  private SipregUserAgentFlag(final String name, final long id) {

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

  /**
   * Returns {@link SipregUserAgentFlag} value with <i>name</i> as a result of {@link #toString()} or absent.
   *
   * @param name the <code>String</code> to test
   * @return the {@link Optional}
   */
  public static Optional<SipregUserAgentFlag> fromString(final String name) {

    return IdEnums.fromString(name, values());
  }

  /**
   * Returns {@link SipregUserAgentFlag} value with <i>name</i> as a result of {@link #toString()} or absent.
   *
   * @param name an {@link Optional} containing a <code>String</code> to test
   * @return the {@link Optional}
   */
  public static Optional<SipregUserAgentFlag> fromString(final Optional<String> name) {

    return IdEnums.fromString(name, values());
  }

  /**
   * Normalizes <i>values</i> to a set consistent with the configuration semantics.
   * The following rules are applied:
   *
   * <ul>
   * <li>If <i>values</i> contains <code>{@link #SUPPRESS}</code>, <code>{@link #SUPPRESS_SYSTEM}</code> is removed.
   * <li>Otherwise <i>values</i> are kept as they are.
   * </ul>
   *
   * @param values the values to normalize
   * @return the normalized values
   */
  public static ImmutableSet<SipregUserAgentFlag> normalize(final Iterable<SipregUserAgentFlag> values) {

    Arguments.checkNotNull(values, "values");

    // Works on a mutable copy so the caller's iterable is never changed.
    final EnumSet<SipregUserAgentFlag> newValues = EnumSets.copyOf(values, SipregUserAgentFlag.class);

    // SUPPRESS already drops the whole header, which makes SUPPRESS_SYSTEM redundant; removing it
    // gives one canonical set per behavior, for example {SUPPRESS, SUPPRESS_SYSTEM} becomes
    // {SUPPRESS}.
    if (newValues.contains(SUPPRESS)) {
      newValues.remove(SUPPRESS_SYSTEM);
    }

    // When nothing was removed the original values are used; an empty input yields an empty set.
    return Sets.immutableEnumSet(newValues.equals(values) ? values : newValues);
  }
}
