package de.galberex.xzwo.ms.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Increment;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable data model: dual tone parameter of an audio segment.
 */
public final class MsAudioSegmentDualTone
{
  /**
   * Create a new instance of {@link MsAudioSegmentDualTone}.
   * 
   * @param firstFrequency Frequency of the first given sine
   * @param secondFrequency  Frequency of the second given sine
   * @param modulate modulation flag
   * @return new instance
   */
  public static MsAudioSegmentDualTone newInstance(final Increment firstFrequency, final Increment secondFrequency, final boolean modulate)
  {
    // The builder's constructor runs the null checks on both frequencies.
    return Builder.newInstance(firstFrequency, secondFrequency, modulate).build();
  }

  /**
   * Create a new instance of {@link MsAudioSegmentDualTone}.
   * 
   * @param firstFrequency Frequency of the first given sine
   * @param secondFrequency  Frequency of the second given sine
   * @return new instance
   */
  public static MsAudioSegmentDualTone newInstance(final Increment firstFrequency, final Increment secondFrequency)
  {
    return Builder.newInstance(firstFrequency, secondFrequency).build();
  }

  /**
   * Create a new instance of {@link MsAudioSegmentDualTone}.
   * 
   * @param firstFrequency Valid frequency of the first given sine
   * @param secondFrequency Valid frequency of the second given sine
   * @param modulate modulation flag
   * @return new instance
   */
  public static MsAudioSegmentDualTone newInstance(final int firstFrequency, final int secondFrequency, final boolean modulate)
  {
    // Each int is wrapped with Increment.valueOf before it reaches the builder.
    return newInstance(Increment.valueOf(firstFrequency), Increment.valueOf(secondFrequency), modulate);
  }

  /**
   * Create a new instance of {@link MsAudioSegmentDualTone}.
   * 
   * @param firstFrequency Valid frequency of the first given sine
   * @param secondFrequency Valid frequency of the second given sine
   * @return new instance
   */
  public static MsAudioSegmentDualTone newInstance(final int firstFrequency, final int secondFrequency)
  {
    return newInstance(Increment.valueOf(firstFrequency), Increment.valueOf(secondFrequency));
  }

  /**
   * Restore an instance of {@link MsAudioSegmentDualTone} from its store representation.
   * 
   * @param store storing representation
   * @return restored instance
   * @throws PbRestorationException if the restoration fails
   */
  public static MsAudioSegmentDualTone restore(final Store store)
    throws PbRestorationException
  {
    return Builder.restore(store).build();
  }

  /**
   * The builder has already rejected null frequencies, so the fields here are non-null.
   */
  private MsAudioSegmentDualTone(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");

    this.firstFrequency = builder.firstFrequency;
    this.secondFrequency = builder.secondFrequency;
    this.modulate = builder.modulate;
  }

  /**
   * @return frequency of the first given sine
   */
  public Increment getFirstFrequency()
  {
    return firstFrequency;
  }

  /**
   * @return frequency of the second given sine
   */
  public Increment getSecondFrequency()
  {
    return secondFrequency;
  }

  /**
   * @return modulation flag
   */
  public boolean isModulate()
  {
    return modulate;
  }

  /**
   * @return store representation
   */
  public Store store()
  {
    Store.Builder builder = Store.Builder.newInstance();

    // All three values are always written. This is what lets restore() treat both frequencies as
    // mandatory.
    builder.setValueInt(Values.FIRST_FREQUENCY.getAddress(), firstFrequency.intValue());

    builder.setValueInt(Values.SECOND_FREQUENCY.getAddress(), secondFrequency.intValue());

    builder.setValueBool(Values.MODULATE.getAddress(), modulate);

    return builder.build();
  }

  /**
   * @return builder to create a modified copy of this instance.
   */
  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  private final Increment firstFrequency;
  private final Increment secondFrequency;
  private final boolean modulate;

  /**
   * Lazily cached hash code, where 0 means "not computed". Recomputation is harmless because every
   * field is final.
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
      result = prime * result + firstFrequency.hashCode();
      result = prime * result + secondFrequency.hashCode();
      result = prime * result + Booleans.hashCode(modulate);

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
    if (!(obj instanceof MsAudioSegmentDualTone))
    {
      return false;
    }
    final MsAudioSegmentDualTone other = (MsAudioSegmentDualTone) obj;
    // Unequal cached hashes prove the objects are unequal. The shortcut is used only when both
    // hashes have been computed.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
    {
      return false;
    }
    if (!firstFrequency.equals(other.firstFrequency))
    {
      return false;
    }
    if (!secondFrequency.equals(other.secondFrequency))
    {
      return false;
    }
    if (modulate != other.modulate)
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
   * Builder for {@link MsAudioSegmentDualTone}.
   */
  public static final class Builder
  {
    /**
     * Create a new instance of {@link MsAudioSegmentDualTone.Builder}.
     * 
     * @param firstFrequency Frequency of the first given sine
     * @param secondFrequency  Frequency of the second given sine
     * @return new instance of the {@link Builder}
     */
    public static Builder newInstance(final Increment firstFrequency, final Increment secondFrequency)
    {
      return new MsAudioSegmentDualTone.Builder(firstFrequency, secondFrequency);
    }

    /**
     * Create a new instance of {@link MsAudioSegmentDualTone.Builder}.
     * 
     * @param firstFrequency Frequency of the first given sine
     * @param secondFrequency  Frequency of the second given sine
     * @param modulate modulation flag
     * @return new instance of the {@link Builder}
     */
    public static Builder newInstance(final Increment firstFrequency, final Increment secondFrequency, final boolean modulate)
    {
      return newInstance(firstFrequency, secondFrequency).setModulate(modulate);
    }

    /**
     * @param source used source
     * @return new instance of the {@link Builder} with an initial copy of the values from a given source
     */
    public static Builder copyOf(final MsAudioSegmentDualTone source)
    {
      return new MsAudioSegmentDualTone.Builder(source);
    }

    /**
     * Restore an instance of {@link MsAudioSegmentDualTone.Builder} from its store representation.
     * 
     * @param store store representation of the {@link MsAudioSegmentDualTone.Builder}
     * @return restored builder
     * @throws PbRestorationException if the restoration fails
     */
    public static Builder restore(final Store store)
      throws PbRestorationException
    {
      Arguments.checkNotNull(store, "store");

      // Unlike MsAudioSegment, a missing first frequency is a hard failure. The caller in
      // MsAudioSegment catches it and falls back to silence.
      Optional<Increment> firstFrequency = Increment.fromInt(store.getValueInt(Values.FIRST_FREQUENCY.getAddress()));
      if (!firstFrequency.isPresent())
      {
        // mandatory
        throw PbRestorationException.newMissingAddressInstance(Values.FIRST_FREQUENCY.getAddress());
      }

      // The second frequency is mandatory for the same reason as the first.
      Optional<Increment> secondFrequency = Increment.fromInt(store.getValueInt(Values.SECOND_FREQUENCY.getAddress()));
      if (!secondFrequency.isPresent())
      {
        // mandatory
        throw PbRestorationException.newMissingAddressInstance(Values.SECOND_FREQUENCY.getAddress());
      }

      Builder builder = newInstance(firstFrequency.get(), secondFrequency.get());

      // An absent modulate flag keeps the default false.
      Optional<Boolean> modulate = store.getValueBool(Values.MODULATE.getAddress());
      if (modulate.isPresent())
      {
        builder.setModulate(modulate.get());
      }

      return builder;
    }

    /**
     * Goes through the setters so that their null checks apply to the initial values.
     */
    private Builder(final Increment firstFrequency, final Increment secondFrequency)
    {
      setFirstFrequency(firstFrequency);
      setSecondFrequency(secondFrequency);
    }

    /**
     * Copies without checks because the source was already validated when it was built.
     */
    private Builder(final MsAudioSegmentDualTone source)
    {
      Arguments.checkNotNull(source, "source");

      this.firstFrequency = source.firstFrequency;
      this.secondFrequency = source.secondFrequency;
      this.modulate = source.modulate;
    }

    /**
     * {@link MsAudioSegmentDualTone#firstFrequency}
     * 
     * @return the current {@link MsAudioSegmentDualTone#firstFrequency} field value
     */
    public Increment getFirstFrequency()
    {
      return firstFrequency;
    }

    /**
     * {@link MsAudioSegmentDualTone#firstFrequency}
     */
    public Builder setFirstFrequency(final Increment firstFrequency)
    {
      Arguments.checkNotNull(firstFrequency, "firstFrequency");

      this.firstFrequency = firstFrequency;

      return this;
    }

    /**
     * {@link MsAudioSegmentDualTone#firstFrequency}
     * Value is interpreted as frequency.
     */
    public Builder setFirstFrequency(final int firstFrequency)
    {
      return setFirstFrequency(Increment.valueOf(firstFrequency));
    }

    /**
     * {@link MsAudioSegmentDualTone#secondFrequency}
     * 
     * @return the current {@link MsAudioSegmentDualTone#secondFrequency} field value
     */
    public Increment getSecondFrequency()
    {
      return secondFrequency;
    }

    /**
     * {@link MsAudioSegmentDualTone#secondFrequency}
     */
    public Builder setSecondFrequency(final Increment secondFrequency)
    {
      Arguments.checkNotNull(secondFrequency, "secondFrequency");

      this.secondFrequency = secondFrequency;

      return this;
    }

    /**
     * {@link MsAudioSegmentDualTone#secondFrequency}
     * Value is interpreted as frequency.
     */
    public Builder setSecondFrequency(final int secondFrequency)
    {
      return setSecondFrequency(Increment.valueOf(secondFrequency));
    }

    /**
     * {@link MsAudioSegmentDualTone#modulate}
     * 
     * @return the current {@link MsAudioSegmentDualTone#modulate} field value
     */
    public boolean isModulate()
    {
      return modulate;
    }

    /**
     * {@link MsAudioSegmentDualTone#modulate}
     */
    public Builder setModulate(final boolean modulate)
    {
      this.modulate = modulate;

      return this;
    }

    /**
     * @return new instance of the {@link MsAudioSegmentDualTone}
     */
    public MsAudioSegmentDualTone build()
    {
      return new MsAudioSegmentDualTone(this);
    }

    /**
     * @return store representation of this instance
     */
    public Store store()
    {
      return build().store();
    }

    /**
     * Non-null after any constructor, since each path either checks the value or copies it from a
     * built instance.
     */
    private Increment firstFrequency;
    private Increment secondFrequency;
    private boolean modulate = false;

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
      return build().hashCode();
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
      if (!(obj instanceof MsAudioSegmentDualTone.Builder))
      {
        return false;
      }
      final MsAudioSegmentDualTone.Builder other = (MsAudioSegmentDualTone.Builder) obj;
      return build().equals(other.build());
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
      return build().toString();
    }
  }

  /**
   * These names are the stored keys. Changing one makes previously stored tones fail restoration.
   */
  private enum Values
    implements StoreField
  {
    FIRST_FREQUENCY("firstFrequency"),
    SECOND_FREQUENCY("secondFrequency"),
    MODULATE("modulate");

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
