package de.galberex.xzwo.ipc.client;

import com.google.common.collect.ImmutableMap;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.in.tcp.TcpPort;
import de.galberex.xzwo.ipc.transport.IpcTransport;

/**
 * Options for an {@link IpcClient}.
 */
@SuppressWarnings("HashCodeAndToString")
public final class IpcClientOptions {
  // ======================================================================
  // Static methods
  // ======================================================================

  /**
   * Returns IPC client options using the default configuration.
   * @return IPC client options.
   */
  public static IpcClientOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Restores IPC client options from the given store.
   * @param store Store.
   * @return Configuration.
   */
  public static IpcClientOptions restore(Store store) {
    // Unknown keys in the store are kept as unknown options instead of being dropped. Unparsable
    // known values fall back to their defaults.
    return Builder.restore(store).build();
  }


  /**
   * Default IPC transport mode.
   * @return IPC transport mode.
   */
  public static IpcTransport getTransportDefault() {
    return IpcTransport.TLS;
  }

  /**
   * Default port.
   * @param transport IPC transport.
   * @return Port.
   */
  public static TcpPort getPortDefault(IpcTransport transport) {
    // Only TLS and TCP have an entry, so any other transport fails the assertion below instead of
    // returning a null port.
    TcpPort result = PORT_DEFAULTS.get(transport);
    Asserts.assertNotNull(result, "result");
    return result;
  }

  /**
   * Default maximum frame size.
   * @return Maximum frame size.
   */
  public static Optional<Count> getMaxFrameSizeDefault() {
    return MAX_FRAME_SIZE_DEFAULT;
  }

  // ======================================================================
  // Constants
  // ======================================================================

  /**
   * Default ports per transport.
   */
  private static final ImmutableMap<IpcTransport, TcpPort> PORT_DEFAULTS =
      EnumMaps.<IpcTransport, TcpPort>immutableMapBuilder(IpcTransport.class)
          .put(IpcTransport.TLS, TcpPort.newInstance(12100))
          .put(IpcTransport.TCP, TcpPort.newInstance(12101))
          .build();

  /**
   * Default max frame size.
   */
  // 10 MB
  private static final Optional<Count> MAX_FRAME_SIZE_DEFAULT =
      Optional.of(Count.valueOf(10_000_000));

  /**
   * Default instance.
   */
  private static final IpcClientOptions DEFAULT_INSTANCE =
      new IpcClientOptions(Builder.newInstance());

  // ======================================================================
  // Fields
  // ======================================================================

  /**
   * Transport.
   */
  private final Defaultable<IpcTransport> transport;

  /**
   * In stack reference.
   */
  private final Optional<CsObjectRecordName> inStackName;

  /**
   * Domain name (for INS).
   */
  private final Optional<CsObjectRecordName> insStackName;

  /**
   * In QoS stack name.
   */
  private final Optional<CsObjectRecordName> inQosStackName;

  /**
   * In filter name.
   */
  private final Optional<CsObjectRecordName> inFilterName;

  /**
   * Host.
   */
  private final Optional<IpcClientOptionsHost> host;

  /**
   * Port.
   */
  private final Defaultable<TcpPort> port;

  /**
   * Maximum frame size (empty for unlimited).
   */
  private final Defaultable<Optional<Count>> maxFrameSize;

  /**
   * Unknown options.
   */
  private final Store unknownOptions;

  /**
   * Hash code.
   */
  private int hash;

  // ======================================================================
  // Constructor
  // ======================================================================

  /**
   * Constructor.
   * @param builder Builder.
   */
  private IpcClientOptions(Builder builder) {
    // Fields are copied by reference from the builder. Later builder changes do not reach this
    // instance, because the builder setters replace fields rather than mutate them.
    Arguments.checkNotNull(builder, "builder");
    transport = builder.transport;
    inStackName = builder.inStackName;
    insStackName = builder.insStackName;
    inQosStackName = builder.inQosStackName;
    inFilterName = builder.inFilterName;
    host = builder.host;
    port = builder.port;
    maxFrameSize = builder.maxFrameSize;
    unknownOptions = builder.unknownOptions;
  }

  // ======================================================================
  // Variable access
  // ======================================================================

  /**
   * Returns the transport mode.
   * @return Transport mode.
   */
  public Defaultable<IpcTransport> getTransport() {
    return transport;
  }

  /**
   * Returns the in stack name.
   * @return In stack name.
   */
  public Optional<CsObjectRecordName> getInStackName() {
    return inStackName;
  }

  /**
   * Returns the domain name.
   * @return Domain name.
   */
  public Optional<CsObjectRecordName> getInsStackName() {
    return insStackName;
  }

  /**
   * Returns the in QoS stack name.
   * @return In QoS stack name.
   */
  public Optional<CsObjectRecordName> getInQosStackName() {
    return inQosStackName;
  }

  /**
   * Returns the in filter name.
   * @return In filter name.
   */
  public Optional<CsObjectRecordName> getInFilterName() {
    return inFilterName;
  }

  /**
   * Returns the host.
   * @return Host.
   */
  public Optional<IpcClientOptionsHost> getHost() {
    return host;
  }

  /**
   * Returns the port.
   * @return Port.
   */
  public Defaultable<TcpPort> getPort() {
    return port;
  }

  /**
   * Returns the maximum frame size.
   * @return Maximum frame size.
   */
  public Defaultable<Optional<Count>> getMaxFrameSize() {
    return maxFrameSize;
  }

  /**
   * Gets unknown options.
   * @return Unknown options.
   */
  public Store getUnknownOptions() {
    return unknownOptions;
  }

  // ======================================================================
  // Methods
  // ======================================================================

  /**
   * Stores IPC client options in a store.
   * @param includeDefaults Include default values?
   * @return store.
   */
  public Store store(boolean includeDefaults) {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    // Defaults are written only on request. With includeDefaults false, an unset transport leaves
    // no key, so restore() reads it back as default again.
    if (!transport.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.TRANSPORT.getAddress(),
                            transport.orDefault(getTransportDefault()));
    }

    if (inStackName.isPresent()) {
      storeBuilder.setValue(Values.IN_STACK_NAME.getAddress(),
                            inStackName.get());
    }

    if (insStackName.isPresent()) {
      storeBuilder.setValue(Values.INS_STACK_NAME.getAddress(),
                            insStackName.get());
    }

    if (inQosStackName.isPresent()) {
      storeBuilder.setValue(Values.IN_QOS_STACK_NAME.getAddress(),
                            inQosStackName.get());
    }

    if (inFilterName.isPresent()) {
      storeBuilder.setValue(Values.IN_FILTER_NAME.getAddress(),
                            inFilterName.get());
    }

    if (host.isPresent()) {
      storeBuilder.setValue(Values.HOST.getAddress(),
                            host.get());
    }

    // The port default follows the effective transport. For example, an unset port with transport
    // TCP is written as 12101, and with transport unset (TLS) as 12100.
    if (!port.isDefault() || includeDefaults) {
      storeBuilder.setValueInt(Values.PORT.getAddress(),
                               port.orDefault(
              getPortDefault(transport.orDefault(getTransportDefault())))
                  .intValue());
    }

    // Unlimited cannot be stored as an absent key, because absence already means "default"
    // (10_000_000). So -1 encodes unlimited, and restore() maps it back to Optional.empty().
    if (!maxFrameSize.isDefault() || includeDefaults) {
      Optional<Count> maxFrameSize =
          this.maxFrameSize.orDefault(getMaxFrameSizeDefault());
        if (maxFrameSize.isPresent()) {
            storeBuilder.setValueInt(Values.MAX_FRAME_SIZE.getAddress(),
                maxFrameSize.get().intValue());
        } else {
            // Add -1 as value if maxFrameSize is not present.
            // When parsing Store, -1 means unlimited!
          storeBuilder.setValueInt(Values.MAX_FRAME_SIZE.getAddress(), -1);
        }
    }

    // Keys kept from restore() are merged in last, so values this class does not know survive a
    // restore/store round trip.
    storeBuilder.merge(unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   * Returns a new builder being a copy of this instance.
   * @return Builder.
   */
    public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // A computed hash of 0 is indistinguishable from "not cached". It is simply recomputed on each
    // call.
    int result = hash;
    if (result == 0) {
        final int prime = 31;
      result = 1;
        result = prime * result + transport.hashCode();
        result = prime * result + inStackName.hashCode();
        result = prime * result + insStackName.hashCode();
        result = prime * result + inQosStackName.hashCode();
        result = prime * result + inFilterName.hashCode();
        result = prime * result + host.hashCode();
        result = prime * result + port.hashCode();
        result = prime * result + maxFrameSize.hashCode();
        result = prime * result + unknownOptions.hashCode();
        hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof IpcClientOptions)) {
      return false;
    }

      IpcClientOptions other = (IpcClientOptions) obj;

    // The cached hashes are compared only when both are already computed. Different hashes prove
    // inequality; equal hashes still need the field checks below.
    if (hash != 0 && other.hash != 0 && hash != other.hash) {
      return false;
    }

    // Default and explicit values differ here even when they resolve to the same value. For
    // example, an unset port does not equal an explicit 12100.
    if (!transport.equals(other.transport)) {
      return false;
    }

      if (!inStackName.equals(other.inStackName)) {
          return false;
      }

      if (!insStackName.equals(other.insStackName)) {
          return false;
      }

      if (!inQosStackName.equals(other.inQosStackName)) {
          return false;
      }

      if (!inFilterName.equals(other.inFilterName)) {
      return false;
    }

      if (!host.equals(other.host)) {
          return false;
      }

      if (!port.equals(other.port)) {
      return false;
    }

      if (!maxFrameSize.equals(other.maxFrameSize)) {
          return false;
      }

      if (!unknownOptions.equals(other.unknownOptions)) {
          return false;
      }

      return true;
  }

  @Override
  public String toString() {
    // Uses the non-default form, so toString() shows only explicitly set values plus unknown
    // options.
    return store(false).toString();
  }

  // ======================================================================
  // Nested types
  // ======================================================================

  /**
   * Builder for {@link IpcClientOptions}.
   */
  public static final class Builder {

    // ====================================================================
    // Static methods
    // ====================================================================

    /**
     * Returns a new instance.
     * @return Builder.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Returns a new builder being a copy of the given source.
     * @param source Source.
     * @return Builder.
     */
      @SuppressWarnings("CopyConstructorMissesField")
      public static Builder copyOf(IpcClientOptions source) {
      return new Builder(source);
    }


    /**
     * Restores a builder from a store.
     * @param store Store.
     * @return Builder.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");

      Builder r = newInstance();
      // Starts from a full copy of the store. Every known key is then removed, and whatever
      // remains becomes the unknown options.
      Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (StoreField value : Values.values()) {
        unknownOptionsBuilder.delValue(value.getAddress());
      }

      // transport
      Optional<IpcTransport> transport =
          IpcTransport.fromString(store.getValue(Values.TRANSPORT.getAddress()));
      // Absent or unrecognised transport strings leave the transport at its default, so the port
      // default will also follow TLS.
      if (transport.isPresent()) {
        r.setTransport(transport.get());
      } else {
        /* default is not required to be stored - do nothing if value is not present */
      }

      // inStackName
      Optional<CsObjectRecordName> inStackName =
        CsObjectRecordName.fromString(store.getValue(Values.IN_STACK_NAME.getAddress()));
      if (inStackName.isPresent()) {
          r.setInStackName(inStackName);
      } else {
          /* if not present -> do nothing */
      }

      // insStackName
      Optional<CsObjectRecordName> insStackName =
        CsObjectRecordName.fromString(store.getValue(Values.INS_STACK_NAME.getAddress()));
      if (insStackName.isPresent()) {
          r.setInsStackName(insStackName);
      } else {
          /* if not present -> do nothing */
      }

        // inQosStackName
        Optional<CsObjectRecordName> inQosStackName =
            CsObjectRecordName.fromString(
                    store.getValue(Values.IN_QOS_STACK_NAME.getAddress()));
        if (inQosStackName.isPresent()) {
            r.setInQosStackName(inQosStackName);
        } else {
            /* if not present -> do nothing */
        }

        // inFilterName
        Optional<CsObjectRecordName> inFilterName =
            CsObjectRecordName.fromString(store.getValue(Values.IN_FILTER_NAME.getAddress()));
        if (inFilterName.isPresent()) {
            r.setInFilterName(inFilterName);
        } else {
            /* if not present -> do nothing */
        }

        // host
        Optional<IpcClientOptionsHost> host =
            IpcClientOptionsHost.fromString(store.getValue(Values.HOST.getAddress()));
        if (host.isPresent()) {
            r.setHost(host);
        } else {
            /* if not present -> do nothing */
        }

      // port
      Optional<TcpPort> port =
          TcpPort.fromInt(store.getValueInt(Values.PORT.getAddress()));
      if (port.isPresent()) {
          r.setPort(port.get());
      } else {
          /* default is not required to be stored - do nothing if value is not present */
      }

      // maxFrameSize
      Optional<Integer> maxFrameSizeInt =
          store.getValueInt(Values.MAX_FRAME_SIZE.getAddress());
      // -1 is the stored marker for unlimited. Values rejected by Count.isOk are silently ignored
      // and leave the default in place.
      if (maxFrameSizeInt.isPresent()) {
        if (maxFrameSizeInt.get() == -1) {
          r.setMaxFrameSize(Optional.empty());
        } else if (Count.isOk(maxFrameSizeInt.get())) {
          r.setMaxFrameSize(maxFrameSizeInt.get());
        }
      }

      // Set last so it does not depend on the typed setters above. It holds only the keys not
      // listed in Values.
      r.setUnknownOptions(unknownOptionsBuilder.build());
      return r;
    }

      // ====================================================================
    // Fields
    // ====================================================================

    /**
     * Transport.
     */
    private Defaultable<IpcTransport> transport = Defaultable.getDefault();

    /**
     * In stack reference.
     */
    private Optional<CsObjectRecordName> inStackName =
        Optional.empty();

      /**
       * Domain reference.
       */
      private Optional<CsObjectRecordName> insStackName =
              Optional.empty();

    /**
       * In QoS stack reference.
       */
      private Optional<CsObjectRecordName> inQosStackName =
                Optional.empty();

      /**
       * In filter reference.
       */
      private Optional<CsObjectRecordName> inFilterName =
                Optional.empty();

    /**
     * Host.
     */
    private Optional<IpcClientOptionsHost> host = Optional.empty();

    /**
     * Port.
     */
    private Defaultable<TcpPort> port = Defaultable.getDefault();

    /**
     * Maximum frame size (empty for unlimited).
     */
    private Defaultable<Optional<Count>> maxFrameSize =
        Defaultable.getDefault();

    /**
     * Unknown options.
     */
    private Store unknownOptions = Store.getEmptyInstance();

      // ====================================================================
    // Constructors
    // ====================================================================

    /**
     * Constructor for a new instance.
     */
    private Builder() {
    }

    /**
     * Constructor for a copy of the given source.
     * @param source Source.
     */
    private Builder(IpcClientOptions source) {
      Arguments.checkNotNull(source, "source");
      transport = source.transport;
      inStackName = source.inStackName;
      insStackName = source.insStackName;
      inQosStackName = source.inQosStackName;
      inFilterName = source.inFilterName;
      host = source.host;
      port = source.port;
      maxFrameSize = source.maxFrameSize;
      unknownOptions = source.unknownOptions;
    }

    // ====================================================================
    // Variable access
    // ====================================================================

    /**
     * Returns the transport mode.
     * @return Transport mode.
     */
    public Defaultable<IpcTransport> getTransport() {
      return transport;
    }

    /**
     * Sets the transport mode.
     * @param transport Transport mode.
     * @return This instance.
     */
    public Builder setTransport(Defaultable<IpcTransport> transport) {
      Arguments.checkNotNull(transport, "transport");
      this.transport = transport;
      return this;
    }

    /**
     * Sets the transport mode.
     * @param transport Transport mode.
     * @return This instance.
     */
    public Builder setTransport(IpcTransport transport) {
      return setTransport(Defaultable.of(transport));
    }

    /**
     * Returns the in stack named.
     * @return In stack name.
     */
    public Optional<CsObjectRecordName> getInStackName() {
      return inStackName;
    }

    /**
     * Sets the in stack name.
     * @param inStackName In stack name.
     * @return This instance.
     */
    public Builder setInStackName(Optional<CsObjectRecordName> inStackName) {
      Arguments.checkNotNull(inStackName, "inStackName");
      this.inStackName = inStackName;
      return this;
    }

    /**
     * Sets the in stack name.
     * @param inStackName In stack name.
     * @return This instance.
     */
    public Builder setInStackName(CsObjectRecordName inStackName) {
      return setInStackName(Optional.of(inStackName));
    }

    /**
     * Sets the in stack name.
     * @param inStackName In stack name.
     * @return This instance.
     */
    public Builder setInStackName(String inStackName) {
      return setInStackName(CsObjectRecordName.newInstance(inStackName));
    }

      /**
       * Returns the domain name.
       * @return Domain name.
       */
      public Optional<CsObjectRecordName> getInsStackName() {
          return insStackName;
      }

      /**
       * Sets the domain name.
       * @param insStackName Domain name.
       * @return This instance.
       */
      public Builder setInsStackName(Optional<CsObjectRecordName> insStackName) {
          Arguments.checkNotNull(insStackName, "insStackName");
          this.insStackName = insStackName;
          return this;
      }

      /**
       * Sets the domain name.
       * @param insStackName Domain name.
       * @return This instance.
       */
      public Builder setInsStackName(CsObjectRecordName insStackName) {
          return setInsStackName(Optional.of(insStackName));
      }

      /**
       * Sets the domain name.
       * @param insStackName Domain name.
       * @return This instance.
       */
      public Builder setInsStackName(String insStackName) {
          return setInsStackName(CsObjectRecordName.newInstance(insStackName));
      }

      /**
     * Returns the in QoS stack named.
     * @return In QoS stack name.
     */
    public Optional<CsObjectRecordName> getInQosStackName() {
      return inQosStackName;
    }

    /**
     * Sets the in QoS stack name.
     * @param inQosStackName In QoS stack name.
     * @return This instance.
     */
      public Builder setInQosStackName(Optional<CsObjectRecordName> inQosStackName) {
          Arguments.checkNotNull(inQosStackName, "inQosStackName");
          this.inQosStackName = inQosStackName;
          return this;
      }

    /**
     * Sets the in QoS stack name.
     * @param inQosStackName In QoS stack name.
     * @return This instance.
     */
      public Builder setInQosStackName(CsObjectRecordName inQosStackName) {
          return setInQosStackName(Optional.of(inQosStackName));
      }

      /**
       * Sets the in QoS stack name.
       * @param inQosStackName In QoS stack name.
       * @return This instance.
       */
      public Builder setInQosStackName(String inQosStackName) {
          return setInQosStackName(CsObjectRecordName.newInstance(inQosStackName));
      }

      // inFilterName
      /**
       * Returns the in filter name.
       * @return In filter name.
       */
      public Optional<CsObjectRecordName> getInFilterName() {
          return inFilterName;
      }

      /**
       * Sets the in filter name.
       * @param inFilterName In filter name.
       * @return This instance.
       */
    public Builder setInFilterName(Optional<CsObjectRecordName> inFilterName) {
      Arguments.checkNotNull(inFilterName, "inFilterName");
      this.inFilterName = inFilterName;
      return this;
    }

      /**
       * Sets the in filter name.
       * @param inFilterName In filter name.
       * @return This instance.
       */
      public Builder setInFilterName(CsObjectRecordName inFilterName) {
          return setInFilterName(Optional.of(inFilterName));
      }

      /**
       * Sets the in filter name.
       * @param inFilterName In filter name.
       * @return This instance.
       */
      public Builder setInFilterName(String inFilterName) {
          return setInFilterName(CsObjectRecordName.newInstance(inFilterName));
      }

      /**
     * Returns the host.
     * @return Host.
     */
    public Optional<IpcClientOptionsHost> getHost() {
      return host;
    }

    /**
     * Sets the host.
     * @param host Host.
     * @return This instance.
     */
      public Builder setHost(Optional<IpcClientOptionsHost> host) {
          Arguments.checkNotNull(host, "host");
          this.host = host;
          return this;
      }

    /**
     * Sets the host.
     * @param host Host.
     * @return This instance.
     */
      public Builder setHost(IpcClientOptionsHost host) {
          return setHost(Optional.of(host));
      }

      /**
       * Sets the host.
       * @param host Host.
       * @return This instance.
       */
      public Builder setHost(String host) {
          return setHost(IpcClientOptionsHost.newInstance(host));
      }

      /**
     * Returns the port number.
     * @return Port number.
     */
    public Defaultable<TcpPort> getPort() {
      return port;
    }

    /**
     * Sets the port number.
     * @param port Port number.
     * @return This instance.
     */
      public Builder setPort(Defaultable<TcpPort> port) {
          Arguments.checkNotNull(port, "port");
          this.port = port;
          return this;
      }

    /**
     * Sets the port number.
     * @param port Port number.
     * @return This instance.
     */
      public Builder setPort(TcpPort port) {
          return setPort(Defaultable.of(port));
      }

      /**
       * Sets the port number.
       * @param port Port number.
       * @return This instance.
       */
      public Builder setPort(int port) {
          // The int goes through TcpPort.newInstance, so its range check applies here, unlike
          // restore(), which uses fromInt and skips bad values.
          return setPort(TcpPort.newInstance(port));
      }

      /**
     * Returns the maximum frame size.
     * @return Maximum frame size.
     */
    public Defaultable<Optional<Count>> getMaxFrameSize() {
      return maxFrameSize;
    }

    /**
     * Sets the maximum frame size.
     * @param maxFrameSize Maximum frame size.
     * @return This instance.
     */
    public Builder setMaxFrameSize(Defaultable<Optional<Count>> maxFrameSize) {
      Arguments.checkNotNull(maxFrameSize, "maxFrameSize");
      this.maxFrameSize = maxFrameSize;
      return this;
    }

    /**
     * Sets the maximum frame size.
     * @param maxFrameSize Maximum frame size.
     * @return This instance.
     */
    public Builder setMaxFrameSize(Optional<Count> maxFrameSize) {
      // Passing Optional.empty() here sets an explicit unlimited frame size, which is different
      // from leaving the default.
      return setMaxFrameSize(Defaultable.of(maxFrameSize));
    }

    /**
     * Sets the maximum frame size.
     * @param maxFrameSize Maximum frame size.
     * @return This instance.
     */
      public Builder setMaxFrameSize(Count maxFrameSize) {
          return setMaxFrameSize(Optional.of(maxFrameSize));
      }

      /**
       * Sets the maximum frame size.
       * @param maxFrameSize Maximum frame size.
       * @return This instance.
       */
      public Builder setMaxFrameSize(int maxFrameSize) {
          // Goes through Count.valueOf, so values Count rejects fail here. restore() instead
          // checks them with Count.isOk first.
          return setMaxFrameSize(Count.valueOf(maxFrameSize));
      }

      /**
     * Gets unknown options.
     * @return Unknown options.
     */
    public Store getUnknownOptions() {
      return unknownOptions;
    }

    /**
     * Sets unknown options.
     * @param unknownOptions Unknown options.
     * @return This instance.
     */
      public Builder setUnknownOptions(Store unknownOptions) {
          Arguments.checkNotNull(unknownOptions, "unknownOptions");
          this.unknownOptions = unknownOptions;
          return this;
      }

    // ====================================================================
    // Methods
    // ====================================================================

    /**
     * Builds the client options from this builder.
     * @return Client options.
     */
    public IpcClientOptions build() {
      return new IpcClientOptions(this);
    }

    /**
     * Stores the builders content as a store.
     * @param includeDefaults Include default values?
     * @return Store.
     */
    public Store store(boolean includeDefaults) {
        return build().store(includeDefaults);
    }

    @Override
    public int hashCode() {
      // Builds a snapshot on every call, so hash and equality follow the current builder content.
      // A builder used as a hash key must not be changed afterwards.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      }

      if (!(obj instanceof Builder)) {
        return false;
      }

      Builder other = (Builder) obj;
        // Two builders are equal exactly when the options they would build are equal.
        return build().equals(other.build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Values.
   */
  private enum Values implements StoreField {
    /**
     * Transport.
     */
    TRANSPORT("transport"),

    /**
     * In stack name.
     */
    IN_STACK_NAME("inStackName"),

    /**
     * Domain name
     */
    INS_STACK_NAME("insStackName"),

    /**
     * In QoS stack name.
     */
    IN_QOS_STACK_NAME("inQosStackName"),

      /**
       * In filter name.
       */
    IN_FILTER_NAME("inFilterName"),

    /**
     * Host.
     */
    HOST("host"),

    /**
     * Port.
     */
    PORT("port"),

    /**
     * Maximum frame size.
     */
    MAX_FRAME_SIZE("maxFrameSize");

    // ======================================================================
    // Fields
    // ======================================================================

    /**
     * Address.
     */
    private final StoreAddress address;

    // ======================================================================
    // Constructor
    // ======================================================================

    /**
     * Constructor.
     * @param address Address.
     */
    Values(String address) {
      Arguments.checkNotNull(address, "address");
      // The enum constant names are not stored; these address strings are the persisted keys.
      // Renaming one orphans existing stored values, which then end up as unknown options.
      this.address = StoreAddress.newInstance(address);
    }

    // ======================================================================
    // StoreField methods
    // ======================================================================

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }
}
