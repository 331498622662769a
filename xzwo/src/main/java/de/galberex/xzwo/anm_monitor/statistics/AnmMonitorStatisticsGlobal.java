/*
 * Holds an immutable set of eleven session counters, assembled through the nested Builder and
 * turned into or read back from a Store of int values. A Builder starts with every counter at
 * zero, setters replace single counters, and build() copies the current references into a new
 * instance through the private constructor. store() writes each counter under the address of its
 * Values constant, and restore() reads those same addresses back into a fresh Builder.
 * newBuilder() copies an instance so it can be modified. Equality covers all eleven counters, and
 * the hash is computed lazily and cached.
 */
package de.galberex.xzwo.anm_monitor.statistics;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Global statistics for Anm Monitor.
 */
public final class AnmMonitorStatisticsGlobal
{
  /**
   * Built from a fresh Builder, so all eleven counters are Count.valueOf(0); the same instance is
   * returned on every call.
   */
  private static final AnmMonitorStatisticsGlobal DEFAULT_INSTANCE = new AnmMonitorStatisticsGlobal(Builder
    .newInstance());

  public static AnmMonitorStatisticsGlobal getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Builds directly from a Store; counters the Store yields no usable value for stay at zero, as
   * described in Builder.restore.
   */
  public static AnmMonitorStatisticsGlobal restore(Store store)
  {
    return Builder.restore(store).build();
  }

  /**
   * Each counter is non-null: Builder defaults are Count.valueOf(0) and every Builder setter
   * rejects null, so equals and hashCode can dereference them without checks.
   */
  private final Count successfulSessions;
  private final Count failedSessions;
  private final Count notConnectedSessions;
  private final Count failedSessionsNoLicense;
  private final Count failedSessionsNoRoute;
  private final Count failedSessionsNoAnswer;
  private final Count failedSessionsBusy;
  private final Count failedSessionsMedia;
  private final Count cancelledSessions;
  private final Count failedSessionsUnspecified;
  private final Count peakInUseSessions;

  /**
   * Zero means the hash has not been computed yet; a state whose real hash is zero is recomputed
   * on every hashCode call.
   */
  private int hash;

  /**
   * Copies references only and checks no relation between counters, for example that the failure
   * subtypes add up to failedSessions.
   */
  private AnmMonitorStatisticsGlobal(Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");
    this.successfulSessions = builder.successfulSessions;
    this.failedSessions = builder.failedSessions;
    this.notConnectedSessions = builder.notConnectedSessions;
    this.failedSessionsNoLicense = builder.failedSessionsNoLicense;
    this.failedSessionsNoRoute = builder.failedSessionsNoRoute;
    this.failedSessionsNoAnswer = builder.failedSessionsNoAnswer;
    this.failedSessionsBusy = builder.failedSessionsBusy;
    this.failedSessionsMedia = builder.failedSessionsMedia;
    this.cancelledSessions = builder.cancelledSessions;
    this.failedSessionsUnspecified = builder.failedSessionsUnspecified;
    this.peakInUseSessions = builder.peakInUseSessions;
  }

  /**
   * Computes the total number of sessions.
   *
   * @return Total session count.
   */
  public Count getTotalSessions()
  {
    // The total is successful plus not-connected plus failed; cancelled, the failure subtypes and
    // the peak are not added. For example, 5 successful, 2 not connected and 3 failed give 10.
    // Each addition is checked with Integers.assertAddOk before it is made.
    Integers.assertAddOk(successfulSessions.intValue(), "successfulSessions.intValue()", notConnectedSessions
      .intValue(), "notConnectedSessions.intValue()");
    // The first check ensures the partial sum on the left does not overflow, so it can be passed
    // here and tested against the third term.
    Integers.assertAddOk(successfulSessions.intValue() + notConnectedSessions.intValue(),
      "successfulSessions.intValue()+ notConnectedSessions.intValue()", failedSessions.intValue(),
      "failedSessions.intValue()");
    return Count.valueOf(successfulSessions.intValue() + notConnectedSessions.intValue() + failedSessions
      .intValue());
  }

  public Count getSuccessfulSessions()
  {
    return successfulSessions;
  }

  public Count getNotConnectedSessions()
  {
    return notConnectedSessions;
  }

  public Count getFailedSessions()
  {
    return failedSessions;
  }

  public Count getFailedSessionsNoLicense()
  {
    return failedSessionsNoLicense;
  }

  public Count getFailedSessionsNoRoute()
  {
    return failedSessionsNoRoute;
  }

  public Count getFailedSessionsNoAnswer()
  {
    return failedSessionsNoAnswer;
  }

  public Count getFailedSessionsBusy()
  {
    return failedSessionsBusy;
  }

  public Count getFailedSessionsMedia()
  {
    return failedSessionsMedia;
  }

  public Count getCancelledSessions()
  {
    return cancelledSessions;
  }

  public Count getFailedSessionsUnspecified()
  {
    return failedSessionsUnspecified;
  }

  public Count getPeakInUseSessions()
  {
    return peakInUseSessions;
  }

  /**
   * Writes every counter as an int under its Values address; Builder.restore reads exactly these
   * addresses, so a field added here must also be added there and to Values.
   */
  public Store store()
  {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    storeBuilder.setValueInt(Values.SUCCESSFUL_SESSIONS.getAddress(), successfulSessions.intValue());
    storeBuilder.setValueInt(Values.FAILED_SESSIONS.getAddress(), failedSessions.intValue());
    storeBuilder.setValueInt(Values.NOT_CONNECTED_SESSIONS.getAddress(), notConnectedSessions.intValue());
    storeBuilder.setValueInt(Values.FAILED_SESSIONS_NO_LICENSE.getAddress(), failedSessionsNoLicense.intValue());
    storeBuilder.setValueInt(Values.FAILED_SESSIONS_NO_ROUTE.getAddress(), failedSessionsNoRoute.intValue());
    storeBuilder.setValueInt(Values.FAILED_SESSIONS_NO_ANSWER.getAddress(), failedSessionsNoAnswer.intValue());
    storeBuilder.setValueInt(Values.FAILED_SESSIONS_BUSY.getAddress(), failedSessionsBusy.intValue());
    storeBuilder.setValueInt(Values.FAILED_SESSIONS_MEDIA.getAddress(), failedSessionsMedia.intValue());
    storeBuilder.setValueInt(Values.CANCELLED_SESSIONS.getAddress(), cancelledSessions.intValue());
    storeBuilder.setValueInt(Values.FAILED_SESSIONS_UNSPECIFIED.getAddress(), failedSessionsUnspecified.intValue());
    storeBuilder.setValueInt(Values.PEAK_IN_USE_SESSIONS.getAddress(), peakInUseSessions.intValue());

    return storeBuilder.build();
  }

  /**
   * The Builder starts with this instance's counters, so changing one setter and calling build()
   * yields a copy that differs in that counter only.
   */
  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    // Reads the cached value once into a local so the check and the return use the same value.
    int result = this.hash;
    if (result == 0)
    {
      final int prime = 31;
      result = 1;
      // Classic 31-multiplier hash over the counters in a fixed order; every field compared in
      // equals is included, so equal objects give equal hashes.
      result = prime * result + this.successfulSessions.hashCode();
      result = prime * result + this.failedSessions.hashCode();
      result = prime * result + this.notConnectedSessions.hashCode();
      result = prime * result + this.failedSessionsNoLicense.hashCode();
      result = prime * result + this.failedSessionsNoRoute.hashCode();
      result = prime * result + this.failedSessionsNoAnswer.hashCode();
      result = prime * result + this.failedSessionsBusy.hashCode();
      result = prime * result + this.failedSessionsMedia.hashCode();
      result = prime * result + this.cancelledSessions.hashCode();
      result = prime * result + this.failedSessionsUnspecified.hashCode();
      result = prime * result + this.peakInUseSessions.hashCode();
      // Caches the result; later calls skip the loop unless the result was zero.
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (!(obj instanceof AnmMonitorStatisticsGlobal))
    {
      return false;
    }
    final AnmMonitorStatisticsGlobal other = (AnmMonitorStatisticsGlobal)obj;
    // Only when both hashes are already cached and differ; because equal objects give equal
    // hashes, differing hashes already prove inequality without comparing fields.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash)
    {
      return false;
    }
    // Field-by-field comparison in the same order as hashCode; the first difference returns false.
    if (!this.successfulSessions.equals(other.successfulSessions))
    {
      return false;
    }
    if (!this.failedSessions.equals(other.failedSessions))
    {
      return false;
    }
    if (!this.notConnectedSessions.equals(other.notConnectedSessions))
    {
      return false;
    }
    if (!this.failedSessionsNoLicense.equals(other.failedSessionsNoLicense))
    {
      return false;
    }
    if (!this.failedSessionsNoRoute.equals(other.failedSessionsNoRoute))
    {
      return false;
    }
    if (!this.failedSessionsNoAnswer.equals(other.failedSessionsNoAnswer))
    {
      return false;
    }
    if (!this.failedSessionsBusy.equals(other.failedSessionsBusy))
    {
      return false;
    }
    if (!this.failedSessionsMedia.equals(other.failedSessionsMedia))
    {
      return false;
    }
    if (!this.cancelledSessions.equals(other.cancelledSessions))
    {
      return false;
    }
    if (!this.failedSessionsUnspecified.equals(other.failedSessionsUnspecified))
    {
      return false;
    }
    if (!this.peakInUseSessions.equals(other.peakInUseSessions))
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    // Uses the Store's text form, so the output lists the counters under their store addresses.
    return store().toString();
  }

  /**
   * Mutable staging object for the counters; it stays usable after build(), and later changes do
   * not affect instances already built because build() copies its field references.
   */
  public static final class Builder
  {
    /**
     * Creates a new builder instance with default values.
     *
     * @return Builder
     */
    public static Builder newInstance()
    {
      return new Builder();
    }

    /**
     * Creates a new builder with the attribute values of a source object.
     *
     * @param source
     *          Source object.
     * @return Builder
     */
    public static Builder copyOf(AnmMonitorStatisticsGlobal source)
    {
      return new Builder(source);
    }

    /**
     * Restores builder values from given store.
     *
     * @param store
     *          Store to restore values from.
     * @return Fresh {@link Builder} instance initialized from given {@link Store} instance.
     */
    public static Builder restore(Store store)
    {
      Builder builder;
      Optional<Count> v;
      // A null store fails here, before the Builder is created.
      Arguments.checkNotNull(store, "store");

      // Starts from all zeros, so any counter skipped below keeps Count.valueOf(0).
      builder = newInstance();

      // Each address is read as an int and passed through Count.fromInt; only when that yields a
      // present Count does it replace the default, otherwise the counter stays zero.
      v = Count.fromInt(store.getValueInt(Values.SUCCESSFUL_SESSIONS.getAddress()));
      if (v.isPresent())
      {
        builder.setSuccessfulSessions(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS.getAddress()));
      if (v.isPresent())
      {
        builder.setFailedSessions(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.NOT_CONNECTED_SESSIONS.getAddress()));
      if (v.isPresent())
      {
        builder.setNotConnectedSessions(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_NO_LICENSE.getAddress()));
      if (v.isPresent())
      {
        builder.setFailedSessionsNoLicense(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_NO_ROUTE.getAddress()));
      if (v.isPresent())
      {
        builder.setFailedSessionsNoRoute(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_NO_ANSWER.getAddress()));
      if (v.isPresent())
      {
        builder.setFailedSessionsNoAnswer(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_BUSY.getAddress()));
      if (v.isPresent())
      {
        builder.setFailedSessionsBusy(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_MEDIA.getAddress()));
      if (v.isPresent())
      {
        builder.setFailedSessionsMedia(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.CANCELLED_SESSIONS.getAddress()));
      if (v.isPresent())
      {
        builder.setCancelledSessions(v.get());
      }
      v = Count.fromInt(store.getValueInt(Values.FAILED_SESSIONS_UNSPECIFIED.getAddress()));
      if (v.isPresent())
      {
        builder.setFailedSessionsUnspecified(v.get());
      }
      // The peak is restored like the other counters and, as elsewhere in this class, is not
      // compared with the session totals.
      v = Count.fromInt(store.getValueInt(Values.PEAK_IN_USE_SESSIONS.getAddress()));
      if (v.isPresent())
      {
        builder.setPeakInUseSessions(v.get());
      }

      return builder;
    }

    /**
     * Every counter defaults to zero, which newInstance and restore rely on for counters never
     * set.
     */
    private Count successfulSessions = Count.valueOf(0);
    private Count failedSessions = Count.valueOf(0);
    private Count notConnectedSessions = Count.valueOf(0);
    private Count failedSessionsNoLicense = Count.valueOf(0);
    private Count failedSessionsNoRoute = Count.valueOf(0);
    private Count failedSessionsNoAnswer = Count.valueOf(0);
    private Count failedSessionsBusy = Count.valueOf(0);
    private Count failedSessionsMedia = Count.valueOf(0);
    private Count cancelledSessions = Count.valueOf(0);
    private Count failedSessionsUnspecified = Count.valueOf(0);
    private Count peakInUseSessions = Count.valueOf(0);

    /**
     * Empty because the field initializers above already set every counter to zero.
     */
    private Builder()
    {
    }

    /**
     * Shares the source's Count references rather than creating new ones; a null source fails
     * before any field is read.
     */
    private Builder(AnmMonitorStatisticsGlobal source)
    {
      Arguments.checkNotNull(source, "source");
      this.successfulSessions = source.successfulSessions;
      this.failedSessions = source.failedSessions;
      this.notConnectedSessions = source.notConnectedSessions;
      this.failedSessionsNoLicense = source.failedSessionsNoLicense;
      this.failedSessionsNoRoute = source.failedSessionsNoRoute;
      this.failedSessionsNoAnswer = source.failedSessionsNoAnswer;
      this.failedSessionsBusy = source.failedSessionsBusy;
      this.failedSessionsMedia = source.failedSessionsMedia;
      this.cancelledSessions = source.cancelledSessions;
      this.failedSessionsUnspecified = source.failedSessionsUnspecified;
      this.peakInUseSessions = source.peakInUseSessions;
    }

    public Count getSuccessfulSessions()
    {
      return successfulSessions;
    }

    /**
     * Rejects null so the built instance keeps its non-null counters, and returns this so setters
     * can be chained.
     */
    public Builder setSuccessfulSessions(Count successfulSessions)
    {
      Arguments.checkNotNull(successfulSessions, "successfulSessions");
      this.successfulSessions = successfulSessions;
      return this;
    }

    public Count getFailedSessions()
    {
      return failedSessions;
    }

    public Builder setFailedSessions(Count failedSessions)
    {
      Arguments.checkNotNull(failedSessions, "failedSessions");
      this.failedSessions = failedSessions;
      return this;
    }

    public Count getNotConnectedSessions()
    {
      return notConnectedSessions;
    }

    public Builder setNotConnectedSessions(Count notConnectedSessions)
    {
      Arguments.checkNotNull(notConnectedSessions, "notConnectedSessions");
      this.notConnectedSessions = notConnectedSessions;
      return this;
    }

    public Count getFailedSessionsNoLicense()
    {
      return failedSessionsNoLicense;
    }

    public Builder setFailedSessionsNoLicense(Count failedSessionsNoLicense)
    {
      Arguments.checkNotNull(failedSessionsNoLicense, "failedSessionsNoLicense");
      this.failedSessionsNoLicense = failedSessionsNoLicense;
      return this;
    }

    public Count getFailedSessionsNoRoute()
    {
      return failedSessionsNoRoute;
    }

    public Builder setFailedSessionsNoRoute(Count failedSessionsNoRoute)
    {
      Arguments.checkNotNull(failedSessionsNoRoute, "failedSessionsNoRoute");
      this.failedSessionsNoRoute = failedSessionsNoRoute;
      return this;
    }

    public Count getFailedSessionsNoAnswer()
    {
      return failedSessionsNoAnswer;
    }

    public Builder setFailedSessionsNoAnswer(Count failedSessionsNoAnswer)
    {
      Arguments.checkNotNull(failedSessionsNoAnswer, "failedSessionsNoAnswer");
      this.failedSessionsNoAnswer = failedSessionsNoAnswer;
      return this;
    }

    public Count getFailedSessionsBusy()
    {
      return failedSessionsBusy;
    }

    public Builder setFailedSessionsBusy(Count failedSessionsBusy)
    {
      Arguments.checkNotNull(failedSessionsBusy, "failedSessionsBusy");
      this.failedSessionsBusy = failedSessionsBusy;
      return this;
    }

    public Count getFailedSessionsMedia()
    {
      return failedSessionsMedia;
    }

    public Builder setFailedSessionsMedia(Count failedSessionsMedia)
    {
      Arguments.checkNotNull(failedSessionsMedia, "failedSessionsMedia");
      this.failedSessionsMedia = failedSessionsMedia;
      return this;
    }

    public Count getCancelledSessions()
    {
      return cancelledSessions;
    }

    public Builder setCancelledSessions(Count cancelledSessions)
    {
      Arguments.checkNotNull(cancelledSessions, "cancelledSessions");
      this.cancelledSessions = cancelledSessions;
      return this;
    }

    public Count getFailedSessionsUnspecified()
    {
      return failedSessionsUnspecified;
    }

    public Builder setFailedSessionsUnspecified(Count failedSessionsUnspecified)
    {
      Arguments.checkNotNull(failedSessionsUnspecified, "failedSessionsUnspecified");
      this.failedSessionsUnspecified = failedSessionsUnspecified;
      return this;
    }

    public Count getPeakInUseSessions()
    {
      return peakInUseSessions;
    }

    public Builder setPeakInUseSessions(Count peakInUseSessions)
    {
      Arguments.checkNotNull(peakInUseSessions, "peakInUseSessions");
      this.peakInUseSessions = peakInUseSessions;
      return this;
    }

    /**
     * Each call creates a new instance from the current values; repeated calls without changes
     * give equal but distinct objects.
     */
    public AnmMonitorStatisticsGlobal build()
    {
      return new AnmMonitorStatisticsGlobal(this);
    }

    /**
     * Builds a temporary instance only to use its store() serialization.
     */
    public Store store()
    {
      return build().store();
    }

    @Override
    public int hashCode()
    {
      // Builds a new instance on every call, so the result follows the Builder's current counters
      // and changes after any setter changes a value.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }
      if (!(obj instanceof Builder))
      {
        return false;
      }
      final Builder other = (Builder)obj;
      // Two Builders are equal when the instances they would build are equal, that is, when all
      // eleven counters match.
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      // Same text as the built instance, so a Builder and the instance it builds print
      // identically.
      return build().toString();
    }
  }

  /**
   * Maps each counter to the key it uses in a Store; store() and restore() both go through these
   * constants, so a Store written under one key string is only read back while the constant keeps
   * that string.
   */
  private enum Values implements StoreField
  {
    SUCCESSFUL_SESSIONS("successfulSessions"),
    FAILED_SESSIONS("failedSessions"),
    NOT_CONNECTED_SESSIONS("notConnectedSessions"),
    FAILED_SESSIONS_NO_LICENSE("failedSessionsNoLicense"),
    FAILED_SESSIONS_NO_ROUTE("failedSessionsNoRoute"),
    FAILED_SESSIONS_NO_ANSWER("failedSessionsNoAnswer"),
    FAILED_SESSIONS_BUSY("failedSessionsBusy"),
    FAILED_SESSIONS_MEDIA("failedSessionsMedia"),
    CANCELLED_SESSIONS("cancelledSessions"),
    FAILED_SESSIONS_UNSPECIFIED("failedSessionsUnspecified"),
    PEAK_IN_USE_SESSIONS("peakInUseSessions");

    private final StoreAddress address;

    /**
     * Turns the key string into a StoreAddress once per constant, so getAddress returns the same
     * object every time.
     */
    Values(String address)
    {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress()
    {
      return this.address;
    }
  }
}
