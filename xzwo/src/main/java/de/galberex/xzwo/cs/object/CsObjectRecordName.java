/*
 * Wraps a StoreAddress as a record name that orders, hashes and compares equal exactly like that
 * address, and offers several ways to create one. Strings are checked with StoreAddress.isOk:
 * newInstance throws when the check fails, while the fromString variants return empty. A name can
 * also be derived from a display name by replacing disallowed characters. Combined with a sort, a
 * display name yields a numeric suffix that is raised until an optional validator, such as a
 * blacklist of taken names, accepts the proposal.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.StoreAddress;
import de.galberex.xzwo.pb.PbSort;

import java.util.UUID;

public final class CsObjectRecordName implements
    Comparable<CsObjectRecordName> {

  public static CsObjectRecordName newInstance(String name) {
    if (!isOk(name)) {
      throw new IllegalArgumentException("Invalid name: " + name);
    }
    return newInstance(StoreAddress.newInstance(name));
  }

  /**
   * Wraps the address as is, without the isOk check that the String factories apply.
   */
  public static CsObjectRecordName newInstance(final StoreAddress name) {
    return new CsObjectRecordName(name);
  }

  /**
   * The random UUID string still passes through the isOk check in newInstance(String).
   */
  public static CsObjectRecordName newUuidInstance() {
    return newInstance(UUID.randomUUID().toString());
  }

  /**
   * Checks the address's string form, so an address that fails isOk yields empty rather than a
   * name.
   */
  public static Optional<CsObjectRecordName> fromString(
      final StoreAddress fullName) {
    Arguments.checkNotNull(fullName, "name");

    if (isOk(fullName.toString())) {
      return Optional.of(newInstance(fullName));
    }

    return Optional.empty();
  }

  public static Optional<CsObjectRecordName> fromString(final String name) {
    Arguments.checkNotNull(name, "name");

    if (isOk(name)) {
      return Optional.of(newInstance(name));
    }

    return Optional.empty();
  }

  public static Optional<CsObjectRecordName> fromString(
      final Optional<String> name) {
    Arguments.checkNotNull(name, "name");

    if (name.isPresent()) {
      return fromString(name.get());
    } else {
      return Optional.empty();
    }
  }

  /**
   * Example: "Big Box!" becomes "Big_Box_"; the cleaned string must still pass isOk, or
   * newInstance throws.
   */
  public static final CsObjectRecordName fromDisplayName(
      final String displayName) {
    return newInstance(generateNameFromDisplayName(displayName));
  }

  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final String sort) {
    return fromDisplayNameAndSort(displayName, PbSort.newInstance(sort));
  }

  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final PbSort sort) {
    return newInstance(generateNameFromDisplayNameAndSort(displayName, sort,
        Optional.<NameValidator>empty()));
  }

  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final String sort,
      final NameValidator nameValidator) {
    return fromDisplayNameAndSort(displayName, PbSort.newInstance(sort),
        nameValidator);
  }

  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final PbSort sort,
      final NameValidator nameValidator) {
    return newInstance(generateNameFromDisplayNameAndSort(displayName, sort,
        Optional.of(nameValidator)));
  }

  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final String sort,
      final CsObjectRecordNameSet blackList) {
    return fromDisplayNameAndSort(displayName, PbSort.newInstance(sort),
        blackList);
  }

  /**
   * Wraps the set as a validator that accepts only names not contained in it, so the suffix climbs
   * past every taken name.
   */
  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final PbSort sort,
      final CsObjectRecordNameSet blackList) {
    return fromDisplayNameAndSort(displayName, sort, new NameValidator() {
      @Override
      public boolean isValid(final CsObjectRecordName name) {
        return !blackList.contains(name);
      }
    });
  }

  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final String sort,
      final CsObjectRecordNameSet.Builder blackList) {
    return fromDisplayNameAndSort(displayName, PbSort.newInstance(sort),
        blackList);
  }

  /**
   * The builder is queried on each proposal, so it reflects the builder's contents at the time of
   * this call.
   */
  public static final CsObjectRecordName fromDisplayNameAndSort(
      final String displayName, final PbSort sort,
      final CsObjectRecordNameSet.Builder blackList) {
    return fromDisplayNameAndSort(displayName, sort, new NameValidator() {
      @Override
      public boolean isValid(final CsObjectRecordName name) {
        return !blackList.contains(name);
      }
    });
  }

  public static boolean isOk(String name) {
    return StoreAddress.isOk(name);
  }

  /**
   * Checked-exception counterpart of the isOk test, for callers that prefer an exception to a
   * boolean.
   */
  public static void check(String name) throws InvalidCsObjectRecordNameException {
    if (!isOk(name)) {
      throw new InvalidCsObjectRecordNameException(name);
    }
  }

  /**
   * Decides whether a generated proposal may be used; returning false moves generation on to the
   * next numeric suffix.
   */
  public static interface NameValidator {

    public boolean isValid(CsObjectRecordName name);

  }

/**
 * Proposes "<cleaned display name>-<sort>-<i>" starting at i = 1, or "<sort>-<i>" when the display
 * name is empty; without a validator, suffix 1 is returned. Example: display name "a b", a sort
 * printing as x, and a blacklist holding "a_b-x-1" give "a_b-x-2".
 */
private static String generateNameFromDisplayNameAndSort(final String displayName,
      final PbSort sort, final Optional<NameValidator> nameValidator) {
    Arguments.checkNotNull(displayName, "displayName");
    Arguments.checkNotNull(sort, "sort");
    Arguments.checkNotNull(nameValidator, "nameValidator");

    String namePrefix = "";
    if (!displayName.isEmpty()) {
      namePrefix = generateNameFromDisplayName(displayName) + "-";
    }

    for (int i = 1; i <= Integer.MAX_VALUE; ++i) {
      final String nameProposal = namePrefix + sort + "-" + i;

      // Each proposal is turned into a name through newInstance, which throws
      // IllegalArgumentException if the proposal fails isOk, before the validator ever sees it.
      if (!nameValidator.isPresent()
          || nameValidator.get().isValid(newInstance(nameProposal))) {
        return nameProposal;
      }
    }

    throw new AssertionError("Table contains more than Integer.MAX_VALUE objects.");
  }

  private static String generateNameFromDisplayName(final String displayName) {
    Arguments.checkNotNull(displayName, "displayName");

    final StringBuilder nameSb = new StringBuilder(displayName.length());
    for (int i = 0; i < displayName.length(); ++i) {
      final char c = displayName.charAt(i);
      // Only ASCII digits, letters, underscore and hyphen are kept; every other UTF-16 char,
      // including spaces and accented letters, becomes one underscore, so the length is unchanged.
      if (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
          || c == '_'
          || c == '-') {
        nameSb.append(c);
      } else {
        nameSb.append('_');
      }
    }

    return nameSb.toString();
  }

  private final StoreAddress name;

  private CsObjectRecordName(final StoreAddress name) {
    Arguments.checkNotNull(name, "name");

    this.name = name;
  }

  public StoreAddress asStoreAddress() {
    return name;
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CsObjectRecordName)) {
      return false;
    }
    final CsObjectRecordName other = (CsObjectRecordName) obj;
    if (!name.equals(other.name)) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return name.toString();
  }

  /**
   * Ordering, equality and hash all come from the StoreAddress, which the name-keyed sorted maps
   * and sets rely on.
   */
  @Override
  public int compareTo(final CsObjectRecordName o) {
    return name.compareTo(o.name);
  }

}
