package de.galberex.xzwo.ms.audio;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.FiniteDouble;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;

/**
 * A segment of an audio segment list.
 * 
 * Immutable data model: audio segment of an audio segment list.
 */
public final class MsAudioSegment
{
  /**
   * @return default instance of {@link MsAudioSegment}.
   */
  public static MsAudioSegment getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Restore an instance of {@link MsAudioSegment} from its store representation.
   * 
   * @param store storing representation
   * @return restored instance
   */
  public static MsAudioSegment restore(final Store store)
  {
    return Builder.restore(store).build();
  }

  /**
   * Copies the builder's fields as they are. The builder's tone setters already keep the type and
   * the two tone optionals consistent, so nothing is checked again here.
   */
  private MsAudioSegment(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");

    this.maxDuration = builder.maxDuration;
    this.level = builder.level;
    this.type = builder.type;
    this.singleTone = builder.singleTone;
    this.dualTone = builder.dualTone;
  }

  /**
   * @return maximum duration of the audio segment
   */
  public Optional<Count> getMaxDuration()
  {
    return maxDuration;
  }

  /**
   * @return level of the audio segment
   */
  public FiniteDouble getLevel()
  {
    return level;
  }

  /**
   * @return type of the audio segment.
   */
  public MsAudioSegmentType getType()
  {
    return type;
  }

  /**
   * @return single tone, if type == MsAudioSegmentType.SINGLE_TONE
   */
  public Optional<MsAudioSegmentSingleTone> getSingleTone()
  {
    return singleTone;
  }

  /**
   * @return dual tone, if type == MsAudioSegmentType.DUAL_TONE
   */
  public Optional<MsAudioSegmentDualTone> getDualTone()
  {
    return dualTone;
  }

  /**
   * @return store representation
   */
  public Store store()
  {
    // Writes only the fields that are set. An empty maxDuration and absent tones are left out, so
    // restore() falls back to the builder defaults for them. The type is always written.
    Store.Builder storeBuilder = Store.Builder.newInstance();

    if (maxDuration.isPresent())
    {
      storeBuilder.setValueInt(MsAudioSegment.Values.MAX_DURATION.getAddress(), maxDuration.get().intValue());
    }

    storeBuilder.setValueDouble(MsAudioSegment.Values.LEVEL.getAddress(), level.doubleValue());

    storeBuilder.setValue(MsAudioSegment.Values.TYPE.getAddress(), type);

    if (singleTone.isPresent())
    {
      storeBuilder.setStore(MsAudioSegment.Stores.SINGLE_TONE.getAddress(), singleTone.get().store());
    }

    if (dualTone.isPresent())
    {
      storeBuilder.setStore(MsAudioSegment.Stores.DUAL_TONE.getAddress(), dualTone.get().store());
    }

    return storeBuilder.build();
  }

  /**
   * @return builder to create a modified copy of this instance.
   */
  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  private final Optional<Count> maxDuration;
  private final FiniteDouble level;
  private final MsAudioSegmentType type;
  private final Optional<MsAudioSegmentSingleTone> singleTone;
  private final Optional<MsAudioSegmentDualTone> dualTone;

  /**
   * Lazily cached hash code, where 0 means "not computed yet". If the real hash is 0, it is
   * recomputed on every call. All inputs are final, so a recomputation under concurrent access
   * produces the same value.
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
      result = prime * result + maxDuration.hashCode();
      result = prime * result + level.hashCode();
      result = prime * result + type.hashCode();
      result = prime * result + singleTone.hashCode();
      result = prime * result + dualTone.hashCode();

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
    if (!(obj instanceof MsAudioSegment))
    {
      return false;
    }
    final MsAudioSegment other = (MsAudioSegment) obj;
    // A shortcut that applies only when both hashes are already cached. Equal objects have equal
    // hashes, so different cached values prove the objects are unequal. Do not apply it while
    // either hash is still 0.
    if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
    {
      return false;
    }
    if (!maxDuration.equals(other.maxDuration))
    {
      return false;
    }
    if (!level.equals(other.level))
    {
      return false;
    }
    if (!type.equals(other.type))
    {
      return false;
    }
    if (!singleTone.equals(other.singleTone))
    {
      return false;
    }
    if (!dualTone.equals(other.dualTone))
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
   * A silence segment with level 0.0 and no maxDuration, as built from the Builder field
   * initialisers.
   */
  private static final MsAudioSegment DEFAULT_INSTANCE = Builder.newInstance().build();

  /**
   * Builder for {@link MsAudioSegment}.
   */
  public static final class Builder
  {
    /**
     * @return new instance of the {@link Builder}
     */
    public static Builder newInstance()
    {
      return new MsAudioSegment.Builder();
    }

    /**
     * @param source used source
     * @return new instance of the {@link Builder} with an initial copy of the values from a given source
     */
    public static Builder copyOf(final MsAudioSegment source)
    {
      return new MsAudioSegment.Builder(source);
    }

    /**
     * Restore an instance of {@link MsAudioSegment.Builder} from its store representation.
     * 
     * @param store store representation of the {@link MsAudioSegment.Builder}
     * @return restored builder
     */
    public static Builder restore(final Store store)
    {
      Arguments.checkNotNull(store, "store");

      Builder builder = newInstance();

      // Restoration never fails for a missing or unreadable value. Each absent field keeps its
      // Builder default instead.
      Optional<Count> maxDuration = Count.fromInt(store.getValueInt(MsAudioSegment.Values.MAX_DURATION.getAddress()));
      if (maxDuration.isPresent())
      {
        builder.setMaxDuration(maxDuration);
      }

      Optional<FiniteDouble> level = FiniteDouble.fromDouble(store.getValueDouble(MsAudioSegment.Values.LEVEL.getAddress()));
      if (level.isPresent())
      {
        builder.setLevel(level.get());
      }

      Optional<MsAudioSegmentType> type = MsAudioSegmentType.fromString(store.getValue(MsAudioSegment.Values.TYPE.getAddress()));
      if (type.isPresent())
      {
        // The type is applied through the tone setters, so the restored segment only carries the
        // tone that matches its type. A tone store that belongs to another type is ignored.
        switch (type.get())
        {
          case SILENCE:
          {
            builder.setSilence();
            break;
          }
          case NOISE:
          {
            builder.setNoise();
            break;
          }
          case SINGLE_TONE:
          {
            // If the type is SINGLE_TONE but the tone store is absent or cannot be restored, the
            // fresh builder stays at SILENCE without a tone.
            Optional<Store> singleToneStore = store.getStore(MsAudioSegment.Stores.SINGLE_TONE.getAddress());
            if (singleToneStore.isPresent())
            {
              try
              {
                builder.setSingleTone(MsAudioSegmentSingleTone.restore(singleToneStore.get()));
              }
              catch (PbRestorationException e)
              {
                // ignored: the builder keeps its previous tone model
              }
            }
            break;
          }
          case DUAL_TONE:
          {
            // If the type is DUAL_TONE but the tone store is absent or cannot be restored, the
            // fresh builder stays at SILENCE without a tone.
            Optional<Store> dualToneStore = store.getStore(MsAudioSegment.Stores.DUAL_TONE.getAddress());
            if (dualToneStore.isPresent())
            {
              try
              {
                builder.setDualTone(MsAudioSegmentDualTone.restore(dualToneStore.get()));
              }
              catch (PbRestorationException e)
              {
                // ignored: the builder keeps its previous tone model
              }
            }
            break;
          }
          default:
          {
            // Any newly added MsAudioSegmentType constant must get its own case here, or restore()
            // throws for it.
            throw new UnimplementedEnumError(type.get());
          }
        }
      }

      return builder;
    }

    private Builder()
    {
      // nothing to do
    }

    private Builder(final MsAudioSegment source)
    {
      Arguments.checkNotNull(source, "source");

      this.maxDuration = source.maxDuration;
      this.level = source.level;
      this.type = source.type;
      this.singleTone = source.singleTone;
      this.dualTone = source.dualTone;
    }

    /**
     * {@link #maxDuration}
     * 
     * @return the current {@link #maxDuration} field value
     */
    public Optional<Count> getMaxDuration()
    {
      return maxDuration;
    }

    /**
     * {@link #maxDuration}
     */
    public Builder setMaxDuration(final Optional<Count> maxDuration)
    {
      Arguments.checkNotNull(maxDuration, "maxDuration");

      this.maxDuration = maxDuration;

      return this;
    }

    /**
     * {@link #maxDuration}
     */
    public Builder setMaxDuration(final Count maxDuration)
    {
      return setMaxDuration(Optional.of(maxDuration));
    }

    /**
     * {@link #maxDuration}
     */
    public Builder setMaxDuration(final int maxDuration)
    {
      return setMaxDuration(Count.valueOf(maxDuration));
    }

    /**
     * {@link #level}
     * 
     * @return the current {@link #level} field value
     */
    public FiniteDouble getLevel()
    {
      return level;
    }

    /**
     * {@link #level}
     */
    public Builder setLevel(final FiniteDouble level)
    {
      Arguments.checkNotNull(level, "level");

      this.level = level;

      return this;
    }

    /**
     * {@link #level}
     */
    public Builder setLevel(final double level)
    {
      return setLevel(FiniteDouble.valueOf(level));
    }

    /**
     * {@link #type}
     * 
     * @return the current {@link #type} field value
     */
    public MsAudioSegmentType getType()
    {
      return type;
    }

    /**
     * Set silence model.
     */
    public Builder setSilence()
    {
      // Both tones are cleared so that no tone value can outlive a type change.
      this.type = MsAudioSegmentType.SILENCE;
      this.singleTone = Optional.empty();
      this.dualTone = Optional.empty();
      return this;
    }

    /**
     * Set noise model.
     */
    public Builder setNoise()
    {
      this.type = MsAudioSegmentType.NOISE;
      this.singleTone = Optional.empty();
      this.dualTone = Optional.empty();
      return this;
    }

    /**
     * {@link #singleTone}
     * 
     * @return the current {@link #singleTone} field value
     */
    public Optional<MsAudioSegmentSingleTone> getSingleTone()
    {
      return singleTone;
    }

    /**
     * Set a single tone model.
     */
    public Builder setSingleTone(final MsAudioSegmentSingleTone singleTone)
    {
      Arguments.checkNotNull(singleTone, "singleTone");

      // Setting a tone also switches the type and clears the other tone. This keeps the rule that
      // at most one tone is present, and only the one named by type.
      this.type = MsAudioSegmentType.SINGLE_TONE;
      this.singleTone = Optional.of(singleTone);
      this.dualTone = Optional.empty();
      return this;
    }

    /**
     * {@link #dualTone}
     * 
     * @return the current {@link #dualTone} field value
     */
    public Optional<MsAudioSegmentDualTone> getDualTone()
    {
      return dualTone;
    }

    /**
     * Set a dual tone model.
     */
    public Builder setDualTone(final MsAudioSegmentDualTone dualTone)
    {
      Arguments.checkNotNull(dualTone, "dualTone");

      this.type = MsAudioSegmentType.DUAL_TONE;
      this.singleTone = Optional.empty();
      this.dualTone = Optional.of(dualTone);
      return this;
    }

    /**
     * @return new instance of the {@link MsAudioSegment}
     */
    public MsAudioSegment build()
    {
      return new MsAudioSegment(this);
    }

    /**
     * @return store representation of this instance
     */
    public Store store()
    {
      return build().store();
    }

    /**
     * Defaults used by newInstance() and by restore() for any value the store lacks.
     */
    private Optional<Count> maxDuration = Optional.empty();
    private FiniteDouble level = FiniteDouble.valueOf(0.0);
    private MsAudioSegmentType type = MsAudioSegmentType.SILENCE;
    private Optional<MsAudioSegmentSingleTone> singleTone = Optional.empty();
    private Optional<MsAudioSegmentDualTone> dualTone = Optional.empty();

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
      // Builds a snapshot on every call, so the result changes after any setter. Do not keep a
      // builder as a hash key while modifying it.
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
      if (!(obj instanceof Builder))
      {
        return false;
      }
      final Builder other = (Builder) obj;
      // Two builders are equal when the segments they would build are equal.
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
   * These names are the keys in the store representation. Renaming one breaks restoration of data
   * that was stored earlier.
   */
  private enum Values
    implements StoreField
  {
    MAX_DURATION("maxDuration"),
    LEVEL("level"),
    TYPE("type");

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

  /**
   * Keys of the nested tone stores. They must stay in step with the keys read in restore().
   */
  private enum Stores
    implements StoreField
  {
    SINGLE_TONE("singleTone"),
    DUAL_TONE("dualTone");

    private final StoreAddress address;

    private Stores(final String address)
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
