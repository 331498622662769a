/*
 * Wraps a positive channel count as an immutable value, with ordering, equality and hashing all
 * based on the count. valueOf hands out shared instances from a cache for small counts and builds
 * new ones above that range. The fromInt overloads turn an optional or raw integer into an
 * Optional, returning empty for missing or non-positive input instead of throwing.
 */
package de.galberex.xzwo.media.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Integers;
import de.galberex.base.Optional;

public final class MediaAudioChannels
   implements
      Comparable<MediaAudioChannels> {
   private static final MediaAudioChannels[] CACHE;

   public static MediaAudioChannels valueOf(int channels) {
      // Example: valueOf(2) returns CACHE[1]. valueOf(300) is past the 255 cached entries, so it
      // builds a new instance that is still equal to any other 300. valueOf(0) reaches the
      // constructor, which throws IllegalArgumentException.
      if (0 < channels && channels <= CACHE.length)
         return CACHE[channels - 1];
      return new MediaAudioChannels(channels);
   }

   public static Optional<MediaAudioChannels> fromInt(Optional<Integer> intValue) {
      Arguments.checkNotNull(intValue, "intValue");
      if (!intValue.isPresent())
         return Optional.empty();
      return fromInt(intValue.get());
   }

   public static Optional<MediaAudioChannels> fromInt(Integer intValue) {
      Arguments.checkNotNull(intValue, "intValue");
      // Validating first turns bad input into an empty result rather than the constructor's
      // exception.
      if (isOk(intValue))
         return Optional.of(valueOf(intValue));
      return Optional.empty();
   }

   public static boolean isOk(int channels) {
      return channels >= 1;
   }

   private final int value;

   private MediaAudioChannels(int channels) {
      if (!isOk(channels))
         throw new IllegalArgumentException("Invalid channels: " + channels);
      this.value = channels;
   }

   public boolean isOne() {
      return value == 1;
   }

   public int intValue() {
      return value;
   }

   @Override
   public int hashCode() {
      return value;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!(obj instanceof MediaAudioChannels))
         return false;
      MediaAudioChannels other = (MediaAudioChannels) obj;
      if (value != other.value)
         return false;
      return true;
   }

   @Override
   public String toString() {
      return Integer.toString(value);
   }

   @Override
   public int compareTo(MediaAudioChannels o) {
      return Integers.compare(value, o.value);
   }

   static {
      // shared instances for 1..CACHE.length channels; index is channels - 1
      CACHE = new MediaAudioChannels[255];
      for (int i = 0; i < CACHE.length; ++i) CACHE[i] = new MediaAudioChannels(i + 1);
   }
}
