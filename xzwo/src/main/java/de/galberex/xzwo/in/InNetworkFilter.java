package de.galberex.xzwo.in;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.in.nw.InNwInterface;
import de.galberex.xzwo.in.nw.InNwInterfaceTable;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * An instance of this class contains flags, an interface identifier filter, an optional network,
 * an address version filter and an address filter to be used for finding a matching network
 * interface and address.
 */
public final class InNetworkFilter {

  /**
   * Built from a default builder, so every field holds its "any" or empty value; store() of this
   * instance therefore writes only the flags entry.
   */
  private static final InNetworkFilter DEFAULT_INSTANCE = new InNetworkFilter(
      InNetworkFilter.Builder.newInstance());

  /**
   * Returns the default instance.
   *
   * @return the default instance.
   */
  public static InNetworkFilter getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Extracts an instance from the given options.
   *
   * @param options the options from which to extract an instance, not {@code null}.
   * @return the extracted instance.
   */
  public static InNetworkFilter extractFrom(final InOptions options) {
    return InNetworkFilter.Builder.extractFrom(options).build();
  }

  /**
   * Restores an instance from the given store.
   *
   * @param store the store from which to restore the instance, not {@code null}.
   * @return the restored instance.
   */
  public static InNetworkFilter restore(final Store store) {
    return InNetworkFilter.Builder.restore(store).build();
  }

  private final PbFlagSet<InFlag> flags;
  private final InInterfaceIdentifierFilter intf;
  private final Optional<InNetwork> network;
  private final InAddressVersionFilter addressVersion;
  private final InAddressFilter address;

  /**
   * Lazily cached hash; zero means "not yet computed". The field is not volatile, but racing
   * threads each compute the same value from immutable fields, so a lost write only costs a
   * recomputation.
   */
  private int hash;

  /**
   * Initializes this instance.
   *
   * @param builder the builder from which to initialize this instance, not {@code null}.
   */
  private InNetworkFilter(final InNetworkFilter.Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.flags = builder.flags;
    this.intf = builder.intf;
    this.network = builder.network;
    this.addressVersion = builder.addressVersion;
    this.address = builder.address;
  }

  /**
   * Returns the flags of this.
   *
   * @return the flags of this.
   */
  public PbFlagSet<InFlag> getFlags() {
    return flags;
  }

  /**
   * Returns the interface identifier filter of this.
   *
   * @return the interface identifier filter of this.
   */
  public InInterfaceIdentifierFilter getInterface() {
    return intf;
  }

  /**
   * Returns the network of this.
   *
   * @return the network of this.
   */
  public Optional<InNetwork> getNetwork() {
    return network;
  }

  /**
   * Returns the address version of this.
   *
   * @return the address version of this.
   */
  public InAddressVersionFilter getAddressVersion() {
    return addressVersion;
  }

  /**
   * Returns the address of this.
   *
   * @return the address of this.
   */
  public InAddressFilter getAddress() {
    return address;
  }

  /**
   * Finds a matching interface and address in the given interface table using the criteria of
   * this instance.
   *
   * @param currentAddress the optional current address, should not be {@code null}.
   * @param currentPrimaryInterface the optional currently selected interface, should not be
   *        {@code null}.
   * @param interfaces the network interfaces to search, not {@code null}.
   * @return the result of the search in the given interface table.
   */
  public InNwInterfaceTable.FindResult findAddressAndInterface(
      final Optional<InAddress> currentAddress,
      final Optional<InNwInterface> currentPrimaryInterface,
      final InNwInterfaceTable interfaces) {
    // Only the table is checked here; the two optionals and the filter's own fields go to the
    // table's search unchecked.
    Arguments.checkNotNull(interfaces, "interfaces");

    return interfaces.findAddressAndInterface(flags, intf, network, addressVersion, address,
        currentAddress, currentPrimaryInterface);
  }

  /**
   * Stores the values of this instance.
   *
   * @return a store with the values of this instance.
   */
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    // Flags are always written, even when empty, while every other field is written only when it
    // differs from the builder default.
    storeBuilder.setValue(Values.FLAGS.getAddress(), flags);
    // Do not store interface identifier if it is the default (any interface)
    if (!intf.isAnyInterface()) {
      // Skipping the "any interface" value keeps the store minimal; restore() treats an absent
      // entry as the same default, so both forms round-trip to equal instances.
      storeBuilder.setValue(Values.INTERFACE.getAddress(), intf.get());
    }
    // Do not store network since default value is empty
    if (network.isPresent()) {
      storeBuilder.setValue(Values.NETWORK.getAddress(), network.get());
    }
    // Do not store address version if it is the default (any version)
    if (!addressVersion.isAnyAddressVersion()) {
      storeBuilder.setValue(Values.ADDRESS_VERSION.getAddress(), addressVersion.get());
    }
    // Do not store address if it is the default (any address)
    if (!address.isAnyAddress()) {
      storeBuilder.setValue(Values.ADDRESS.getAddress(), address.get());
    }

    return storeBuilder.build();
  }

  /**
   * Returns a builder, where this is passed to its {@code copyOf} method.
   *
   * @return a builder, where this is passed to its {@code copyOf} method.
   * @see Builder#copyOf(InNetworkFilter)
   */
  public InNetworkFilter.Builder newBuilder() {
    return InNetworkFilter.Builder.copyOf(this);
  }

  /**
   * {@inheritDoc} In this case the result is the hash of the contained values, cached after the
   * first computation.
   */
  @Override
  public int hashCode() {
    // Reads the field once into a local so the check and the return see the same value even if
    // another thread writes the cache in between.
    int result = hash;

    // A filter whose real hash is zero is recomputed on every call, because zero cannot be told
    // apart from "not cached".
    if (result == 0) {
      final int prime = 31;
      result = 1;
      // Field order matters: changing it changes every hash value, though equals stays consistent
      // as long as all five fields are used. For example, with all field hashes 0 the result is
      // 31^5 = 28629151.
      result = prime * result + this.flags.hashCode();
      result = prime * result + this.intf.hashCode();
      result = prime * result + this.network.hashCode();
      result = prime * result + this.addressVersion.hashCode();
      result = prime * result + this.address.hashCode();

      hash = result;
    }

    return result;
  }

  /**
   * {@inheritDoc} This implementation checks whether the given object has the same type and
   * compares all of the contained values.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof InNetworkFilter)) {
      return false;
    }

    final InNetworkFilter other = (InNetworkFilter) obj;

    // The cached hashes are compared only when both sides have computed theirs, so equals never
    // forces a hash computation; differing hashes prove inequality, equal hashes prove nothing and
    // fall through to the field comparison.
    if (hash != 0 && other.hash != 0) {
      if (hash != other.hash) {
        return false;
      }
    }

    if (!this.flags.equals(other.flags)) {
      return false;
    }
    if (!this.intf.equals(other.intf)) {
      return false;
    }
    if (!this.network.equals(other.network)) {
      return false;
    }
    if (!this.addressVersion.equals(other.addressVersion)) {
      return false;
    }
    if (!this.address.equals(other.address)) {
      return false;
    }

    return true;
  }

  /**
   * {@inheritDoc} For this implementation it is the string representation of the store.
   */
  @Override
  public String toString() {
    // Because store() omits default fields, two filters differing only in defaulted fields cannot
    // occur; equal filters always print the same text.
    return this.store().toString();
  }

  /**
   * A builder for {@link InNetworkFilter}.
   */
  public static final class Builder {

    /**
     * Returns a default builder.
     *
     * @return a default builder.
     */
    public static InNetworkFilter.Builder newInstance() {
      return new InNetworkFilter.Builder();
    }

    /**
     * Returns a newly created builder initialized with the values of the given instance.
     *
     * @param source the instance from which to initialize the returned builder, not {@code null}.
     * @return a newly created builder initialized with the values of the given instance.
     */
    public static InNetworkFilter.Builder copyOf(final InNetworkFilter source) {
      return new InNetworkFilter.Builder(source);
    }

    /**
     * Returns a newly created builder initialized with the values of the given options.
     *
     * @param options the options from which to initialize the returned builder, not {@code null}.
     * @return a newly created builder initialized with the values of the given options.
     */
    public static InNetworkFilter.Builder extractFrom(final InOptions options) {
      Arguments.checkNotNull(options, "options");

      // The options' values are copied field by field with no skipping of defaults, so each getter
      // of the options must return a non-null value or the matching setter throws.
      return newInstance()
          .setFlags(options.getFlags())
          .setInterface(options.getInterface())
          .setNetwork(options.getNetwork())
          .setAddressVersion(options.getAddressVersion())
          .setAddress(options.getAddress());
    }

    /**
     * Restores a builder from the given store.
     *
     * @param store the store from which to restore the builder, not {@code null}.
     * @return the restored builder.
     */
    public static InNetworkFilter.Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final InNetworkFilter.Builder builder = newInstance();

      // A missing or unparsable flags entry leaves the builder's empty flag set in place instead
      // of failing.
      final Optional<PbFlagSet<InFlag>> flags = PbFlagSet.parseOptional(
          store.getValue(Values.FLAGS.getAddress()), InFlag.values(), InFlag.class);
      if (flags.isPresent()) {
        builder.setFlags(flags.get());
      }
      // The lookup result is passed to fromString even when the entry is absent; whatever "any
      // interface" it yields is skipped so the builder default stays in place.
      final InInterfaceIdentifierFilter intf =
          InInterfaceIdentifierFilter.fromString(store.getValue(Values.INTERFACE.getAddress()));
      if (!intf.isAnyInterface()) {
        builder.setInterface(intf);
      }
      final Optional<InNetwork> network = InNetwork.fromString(store.getValue(
          Values.NETWORK.getAddress()));
      // An empty result, whether from a missing entry or an unparsable one, keeps the builder
      // default of no network.
      if (network.isPresent()) {
        builder.setNetwork(network);
      }
      final InAddressVersionFilter addressVersion = InAddressVersionFilter.fromString(store.getValue(
          Values.ADDRESS_VERSION.getAddress()));
      if (!addressVersion.isAnyAddressVersion()) {
        builder.setAddressVersion(addressVersion);
      }
      final InAddressFilter address = InAddressFilter.fromString(store.getValue(
          Values.ADDRESS.getAddress()));
      if (!address.isAnyAddress()) {
        builder.setAddress(address);
      }

      return builder;
    }

    private PbFlagSet<InFlag> flags;
    private InInterfaceIdentifierFilter intf;
    private Optional<InNetwork> network;
    private InAddressVersionFilter addressVersion;
    private InAddressFilter address;

    /**
     * Initializes this builder with defaults.
     */
    private Builder() {
      // These defaults are the values store() leaves out and restore() falls back to; changing one
      // here without changing the other breaks the round trip.
      this.flags = PbFlagSet.getEmptyInstance();
      this.intf = InInterfaceIdentifierFilter.getAnyInterfaceInstance();
      this.network = Optional.empty();
      this.addressVersion = InAddressVersionFilter.getAnyVersionInstance();
      this.address = InAddressFilter.getAnyAddressInstance();
    }

    /**
     * Initializes this builder from the given instance.
     *
     * @param source the instance from which to initialize this builder, not {@code null}.
     */
    private Builder(final InNetworkFilter source) {
      Arguments.checkNotNull(source, "source");

      // The fields are immutable values shared by reference, so copying the references is enough
      // for the builder and the source to stay independent.
      this.flags = source.flags;
      this.intf = source.intf;
      this.network = source.network;
      this.addressVersion = source.addressVersion;
      this.address = source.address;
    }

    /**
     * Returns the flags.
     *
     * @return the flags.
     */
    public PbFlagSet<InFlag> getFlags() {
      return flags;
    }

    /**
     * Sets the flags.
     *
     * @param flags the flags to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setFlags(final PbFlagSet<InFlag> flags) {
      Arguments.checkNotNull(flags, "flags");
      this.flags = flags;
      return this;
    }

    /**
     * Sets the flags to the set containing the given flags.
     *
     * @param flag0 a flag to set, not {@code null}.
     * @param otherFlags other flags to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setFlags(final InFlag flag0, final InFlag... otherFlags) {
      Arguments.checkNotNull(flag0, "flag0");
      Arguments.checkNotNull(otherFlags, "otherFlags");
      return setFlags(PbFlagSet.of(flag0, otherFlags));
    }

    /**
     * Returns the interface identifier filter.
     *
     * @return the interface identifier filter.
     */
    public InInterfaceIdentifierFilter getInterface() {
      return intf;
    }

    /**
     * Sets the interface identifier filter.
     *
     * @param intf the interface identifier filter to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setInterface(final InInterfaceIdentifierFilter intf) {
      Arguments.checkNotNull(intf, "intf");
      this.intf = intf;
      return this;
    }

    /**
     * Sets the interface identifier filter via the given string.
     *
     * @param intf the interface identifier filter string to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setInterface(final String intf) {
      return setInterface(InInterfaceIdentifierFilter.newInstance(intf));
    }

    /**
     * Returns the network.
     *
     * @return the network.
     */
    public Optional<InNetwork> getNetwork() {
      return network;
    }

    /**
     * Sets the network.
     *
     * @param network the network to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setNetwork(final Optional<InNetwork> network) {
      Arguments.checkNotNull(network, "network");
      this.network = network;
      return this;
    }

    /**
     * Sets the network.
     *
     * @param network the network to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setNetwork(final InNetwork network) {
      // Goes through the Optional overload so the null check there applies; passing null may fail
      // earlier, inside Optional.of.
      return setNetwork(Optional.of(network));
    }

    /**
     * Returns the address version.
     *
     * @return the address version.
     */
    public InAddressVersionFilter getAddressVersion() {
      return addressVersion;
    }

    /**
     * Sets the address version.
     *
     * @param addressVersion the address version to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setAddressVersion(final InAddressVersionFilter addressVersion) {
      Arguments.checkNotNull(addressVersion, "addressVersion");
      this.addressVersion = addressVersion;
      return this;
    }

    /**
     * Sets the address version.
     *
     * @param addressVersion the address version to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setAddressVersion(final InAddressVersion addressVersion) {
      return setAddressVersion(InAddressVersionFilter.newInstance(addressVersion));
    }

    /**
     * Returns the address.
     *
     * @return the address.
     */
    public InAddressFilter getAddress() {
      return address;
    }

    /**
     * Sets the address.
     *
     * @param address the address to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setAddress(final InAddressFilter address) {
      Arguments.checkNotNull(address, "address");
      this.address = address;
      return this;
    }

    /**
     * Sets the address.
     *
     * @param address the address to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setAddress(final InAddress address) {
      return setAddress(InAddressFilter.newInstance(address));
    }

    /**
     * Sets the address.
     *
     * @param address the address to set, not {@code null}.
     * @return this reference.
     */
    public InNetworkFilter.Builder setAddress(final String address) {
      return setAddress(InAddress.newInstance(address));
    }

    /**
     * Returns a new instance with the values of this builder.
     *
     * @return a new instance with the values of this builder.
     */
    public InNetworkFilter build() {
      return new InNetworkFilter(this);
    }

    /**
     * Returns a store with the values of this builder. This is equivalent to calling
     * {@link #build()} and then {@link InNetworkFilter#store()} on the result.
     *
     * @return a store with the values of this builder.
     */
    public Store store() {
      return build().store();
    }

    /**
     * {@inheritDoc} In this case the result is the hash of the instance to be built.
     */
    @Override
    public int hashCode() {
      // Builds a throwaway instance on every call, so the hash follows the builder's current
      // values and changes whenever a setter is called.
      return build().hashCode();
    }

    /**
     * {@inheritDoc} This implementation checks whether the given object has the same type and calls
     * the {@code equals} method of the {@linkplain #build() instance to be built} with the instance
     * generated by calling {@link #build()} on the other builder.
     */
    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (!(obj instanceof InNetworkFilter.Builder)) {
        return false;
      }
      final InNetworkFilter.Builder other = (InNetworkFilter.Builder) obj;
      return build().equals(other.build());
    }

    /**
     * {@inheritDoc} For this implementation it is the string representation of the instance to be
     * built.
     */
    @Override
    public String toString() {
      return build().toString();
    }

  }

  private enum Values implements StoreField {
    FLAGS("flags"),
    INTERFACE("interface"),
    NETWORK("network"),
    ADDRESS_VERSION("addressVersion"),
    ADDRESS("address");

    private final StoreAddress address;

    /**
     * Each constant's store key is fixed here; renaming a key makes stores written before the
     * rename unreadable for that field, which restore() then silently treats as default.
     */
    private Values(final String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

}
