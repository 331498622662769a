package de.galberex.xzwo.ms.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/** Immutable data model: sine (single tone) parameter of an audio segment. */
public final class MsAudioSegmentSingleTone
{
  /**
   * Create a new instance of {@link MsAudioSegmentSingleTone}.
   * 
   * @param frequency Valid frequency of a sine
   * @return new instance
   */
  public static MsAudioSegmentSingleTone newInstance(final int frequency)
  {
    // The int is wrapped with Increment.valueOf before the constructor applies its null check.
    return new MsAudioSegmentSingleTone(Increment.valueOf(frequency));
  }

  /**
   * Create a new instance of {@link MsAudioSegmentSingleTone}.
   * 
   * @param frequency Valid frequency of a sine
   * @return new instance
   */
  public static MsAudioSegmentSingleTone newInstance(final Increment frequency)
  {
    return new MsAudioSegmentSingleTone(frequency);
  }

  /**
   * Restore an instance of {@link MsAudioSegmentSingleTone} from its store representation.
   * 
   * @param store storing representation
   * @return restored instance
   * @throws PbRestorationException if the restoration fails
   */
  public static MsAudioSegmentSingleTone restore(final Store store)
    throws PbRestorationException
  {
    Arguments.checkNotNull(store, "store");

    // A missing frequency makes restoration throw. MsAudioSegment catches this and leaves the
    // segment as silence.
    Optional<Increment> frequency = Increment.fromInt(store.getValueInt(Values.FREQUENCY.getAddress()));
    if (!frequency.isPresent())
    {
      // mandatory
      throw PbRestorationException.newMissingAddressInstance(Values.FREQUENCY.getAddress());
    }

    return new MsAudioSegmentSingleTone(frequency.get());
  }

  /**
   * The only constructor, so every instance holds a non-null frequency.
   */
  private MsAudioSegmentSingleTone(final Increment frequency)
  {
    Arguments.checkNotNull(frequency, "frequency");

    this.frequency = frequency;
  }

  /**
   * @return Frequency of this sine
   */
  public Increment getFrequency()
  {
    return frequency;
  }

  /**
   * @return store representation
   */
  public Store store()
  {
    Store.Builder builder = Store.Builder.newInstance();

    // The frequency is always written, matching the mandatory read in restore().
    builder.setValueInt(Values.FREQUENCY.getAddress(), frequency.intValue());

    return builder.build();
  }

  private final Increment frequency;

  /**
   * Lazily cached hash code, where 0 means "not computed". The value depends only on the final
   * frequency, so recomputing it is harmless.
   */
  private int hash;

  /* (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode()
  {
    int result = hash;
    if (result == 0)
    {
      final int prime = 31;
      result = 1;
      result = prime * result + frequency.hashCode();

      hash = result;
    }
    return result;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof MsAudioSegmentSingleTone))
    {
      return false;
    }
    final MsAudioSegmentSingleTone other = (MsAudioSegmentSingleTone) obj;
    // Compares cached hashes only when both are known. Unequal values prove the frequencies
    // differ.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
    {
      return false;
    }
    if (!frequency.equals(other.frequency))
    {
      return false;
    }
    return true;
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return store().toString();
  }

  /**
   * "frequency" is the stored key. Renaming it breaks restoration of existing stores.
   */
  private enum Values
    implements StoreField
  {
    FREQUENCY("frequency");

    private final StoreAddress address;

    private Values(final String address)
    {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress()
    {
      return address;
    }
  }
}
