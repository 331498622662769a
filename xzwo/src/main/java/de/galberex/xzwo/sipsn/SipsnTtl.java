/*
 * Holds an integer in the inclusive range 0 to 255, built from an int, an Optional int or a string
 * that must be a number in full. The from-factories return an empty Optional for unparsable or
 * out-of-range input, while newInstance and the constructor throw IllegalArgumentException.
 * Equality, hashing and ordering all use the int value.
 */
package de.galberex.xzwo.sipsn;

import static de.galberex.base.Arguments.checkNotNull;

import de.galberex.base.Integers;
import de.galberex.base.Integers.ParseResult;
import de.galberex.base.Optional;

public final class SipsnTtl implements Comparable<SipsnTtl> {
  public static final SipsnTtl newInstance(int ttl) {
    return new SipsnTtl(ttl);
  }

  public static final Optional<SipsnTtl> fromString(String ttl) {
    final Optional<ParseResult> parseResult = Integers.parse(ttl);

    // Requiring the characters read to equal the string length rejects input with anything after
    // the number, such as "64x"; "300" is read fully but fails the range check, so both give an
    // empty result.
    if (parseResult.isPresent() && parseResult.get().getCharsRead() == ttl.length()
        && isOk(parseResult.get().intValue())) {
      return Optional.of(newInstance(parseResult.get().intValue()));
    } else {
      return Optional.empty();
    }
  }

  public static Optional<SipsnTtl> fromInt(int ttl) {
    checkNotNull(ttl, "ttl");

    if (isOk(ttl)) {
      return Optional.of(newInstance(ttl));
    } else {
      return Optional.empty();
    }
  }

  /**
   * An empty Optional maps straight to empty; a present value goes through the same range check as
   * the int overload.
   */
  public static Optional<SipsnTtl> fromInt(Optional<Integer> ttl) {
    checkNotNull(ttl, "ttl");

    if (ttl.isPresent()) {
      return fromInt(ttl.get());
    } else {
      return Optional.empty();
    }
  }

  public static boolean isOk(int ttl) {
    // Both bounds are inclusive: 0 and 255 pass, -1 and 256 fail.
    if (ttl >= 0 && ttl <= 255) {
      return true;
    }

    return false;
  }

  private final int ttl;

  private SipsnTtl(int ttl) {
    if (!isOk(ttl)) {
      throw new IllegalArgumentException("Invalid ttl: " + ttl);
    }

    this.ttl = ttl;
  }

  public int intValue() {
    return ttl;
  }

  @Override
  public int hashCode() {
    // The value itself is the hash, so equal values always hash alike.
    return ttl;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof SipsnTtl)) {
      return false;
    }

    final SipsnTtl other = (SipsnTtl) obj;

    if (this.intValue() != other.intValue()) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    return Integer.toString(ttl);
  }

  @Override
  public int compareTo(SipsnTtl other) {
    // Compares explicitly and returns exactly -1, 0 or 1 rather than a difference.
    final int iA = this.intValue();
    final int iB = other.intValue();

    if (iA > iB) {
      return 1;
    } else if (iA < iB) {
      return -1;
    } else {
      return 0;
    }
  }
}
