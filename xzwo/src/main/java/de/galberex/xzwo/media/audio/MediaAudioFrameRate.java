/*
 * Wraps a positive frame rate as an immutable value, compared, hashed and ordered by its int.
 * valueOf hands out shared objects for 1 to 255 from a cache filled once at class load, and builds
 * a new object for any other value. Identity is therefore not a reliable test, and equals must be
 * used. The fromInt overloads return empty for an absent or non-positive input, while valueOf and
 * the constructor throw IllegalArgumentException for values below 1.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

/**
 * The frame rate of an audio format.
 * This is the number of frames propagated per second.
 */
public final class MediaAudioFrameRate
    implements Comparable<MediaAudioFrameRate> {

  private static final MediaAudioFrameRate[] CACHE =
      new MediaAudioFrameRate[255];

  static {
    // Slot i holds the rate i + 1, so CACHE[0] is 1 and CACHE[254] is 255.
    for (int i = 0; i < CACHE.length; i++)
      CACHE[i] = new MediaAudioFrameRate(i + 1);
  }

  public static MediaAudioFrameRate valueOf(int frameRate) {
    // For example, valueOf(255) returns CACHE[254], valueOf(256) builds a new object, and
    // valueOf(0) reaches the constructor, which throws.
    if ((0 < frameRate) && (frameRate <= CACHE.length))
      return CACHE[frameRate - 1];
    else
      return new MediaAudioFrameRate(frameRate);
  }

  public static Optional<MediaAudioFrameRate> fromInt(Optional<Integer> intValue) {
    Arguments.checkNotNull(intValue, "intValue");

    if (!intValue.isPresent())
      return Optional.empty();
    else
      return fromInt(intValue.get());
  }

  public static Optional<MediaAudioFrameRate> fromInt(Integer intValue) {
    Arguments.checkNotNull(intValue, "intValue");

    // Checking isOk first keeps a value such as 0 away from the constructor, so it becomes empty
    // instead of an exception.
    if (isOk(intValue)) {
      return Optional.of(MediaAudioFrameRate.valueOf(intValue.intValue()));
    } else {
      return Optional.empty();
    }
  }

  public static boolean isOk(int frameRate) {
    return (frameRate >= 1);
  }


  private final int value;

  private MediaAudioFrameRate(int frameRate) {
    if (!isOk(frameRate)) {
      throw new IllegalArgumentException("Invalid frameRate: " + frameRate);
    }

    this.value = frameRate;
  }

  public boolean isOne() {
    return (value == 1);
  }

  public int intValue() {
    return this.value;
  }

  @Override
  public int hashCode() {
    return value;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MediaAudioFrameRate)) {
      return false;
    }
    MediaAudioFrameRate other = (MediaAudioFrameRate) obj;
    if (value != other.value) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return Integer.toString(value);
  }

  @Override
  public int compareTo(MediaAudioFrameRate o) {
    return Integers.compare(this.value, o.value);
  }

}
