/*
 * Holds routing options (a flag set, an optional identifier, a set of source stack names, a route
 * list and a proceeding switch) plus store entries it does not recognise, and converts them to and
 * from a Store. The nested Builder is the only way to create instances. Builder.restore reads each
 * known address into a fresh builder and keeps the remaining entries as unknown options. store
 * writes only the fields that differ from the builder defaults and nests the name set and route
 * list as sub-stores. A field left out of the store therefore reads back as its default.
 */
package de.galberex.xzwo.telrt;

import com.google.common.primitives.Booleans;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.PbIdentifier;
import de.galberex.xzwo.telrt.route.TelrtRouteList;

/**
 * TelrtOptions
 *
 */
public final class TelrtOptions {
  /**
   * Built from a fresh builder: no flags, no identifier, an empty name set and route list,
   * proceeding false and no unknown options. Its store output therefore has no known keys.
   */
  private static final TelrtOptions DEFAULT_INSTANCE = new TelrtOptions(Builder.newInstance());

  public static TelrtOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Addresses missing from the store leave the builder defaults, so restoring an empty store gives
   * every known field its default value.
   */
  public static TelrtOptions restore(final Store store) {
    return Builder.restore(store).build();
  }

  private final PbFlagSet<TelrtFlag> flags;
  private final Optional<PbIdentifier> identifier;
  private final CsObjectRecordNameSet sourceTelStackNames;
  private final TelrtRouteList routes;
  private final boolean proceeding;

  private final Store unknownOptions;

  /**
   * Lazily cached hashCode result, where 0 means not yet computed; an actual hash of 0 is
   * recomputed on each call.
   */
  private int hash;

  private TelrtOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.flags = builder.flags;
    this.identifier = builder.identifier;
    this.sourceTelStackNames = builder.sourceTelStackNames;
    this.routes = builder.routes;
    this.proceeding = builder.proceeding;

    this.unknownOptions = builder.unknownOptions;
  }

  /**
   *
   * @return flags
   */
  public PbFlagSet<TelrtFlag> getFlags() {
    return this.flags;
  }

  /**
   *
   * @return identifier
   */
  public Optional<PbIdentifier> getIdentifier() {
    return this.identifier;
  }

  /**
   *
   * @return source tel stack names
   */
  public CsObjectRecordNameSet getSourceTelStackNames() {
    return this.sourceTelStackNames;
  }

  /**
   *
   * @return routes
   */
  public TelrtRouteList getRoutes() {
    return this.routes;
  }

  /**
   *
   * @return proceeding, default is false.
   */
  public boolean isProceeding() {
    return this.proceeding;
  }

  /**
   *
   * @return unknown options
   */
  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  /**
   * Each known field is written only when it differs from its default. For example, proceeding
   * true with everything else default gives a store whose only known key is proceeding. Flags and
   * identifier are stored as values, names and routes as nested stores under their own addresses,
   * and the unknown options are merged last.
   */
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    if (!this.flags.isEmpty()) {
      storeBuilder.setValue(Values.FLAGS.getAddress(), this.flags);
    }

    if (this.identifier.isPresent()) {
      storeBuilder.setValue(Values.IDENTIFIER.getAddress(), this.identifier.get());
    }

    if (!this.sourceTelStackNames.isEmpty()) {
      storeBuilder.setStore(Stores.SOURCE_TEL_STACK_NAMES.getAddress(), this.sourceTelStackNames.store());
    }

    if (!this.routes.isEmpty()) {
      storeBuilder.setStore(Stores.ROUTES.getAddress(), this.routes.store());
    }

    // Only true is written; false is the default that restore falls back to when the key is
    // absent.
    if (this.proceeding) {
      storeBuilder.setValueBool(Values.PROCEEDING.getAddress(), this.proceeding);
    }

    storeBuilder.merge(this.unknownOptions, true);

    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    int result = this.hash;
    if (0 == result) {
      final int prime = 31;
      result = 1;

      // Starts from 1 and multiplies by 31 per field, in declaration order. The boolean
      // contributes through Guava's Booleans.hashCode, 1231 for true and 1237 for false. The
      // difference of 6 is multiplied by 31 once more, to 186, so two instances that differ only
      // in proceeding always hash differently.
      result = prime * result + this.flags.hashCode();
      result = prime * result + this.identifier.hashCode();
      result = prime * result + this.sourceTelStackNames.hashCode();
      result = prime * result + this.routes.hashCode();
      result = prime * result + Booleans.hashCode(this.proceeding);

      result = prime * result + this.unknownOptions.hashCode();

      this.hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof TelrtOptions)) {
      return false;
    }

    final TelrtOptions other = (TelrtOptions) obj;
    // Different cached hashes prove inequality, but only when both sides have already computed
    // theirs; otherwise the field comparisons decide.
    if (0 != this.hash && 0 != other.hash && this.hash != other.hash) {
      return false;
    }

    if (!this.flags.equals(other.flags)) {
      return false;
    }

    if (!this.identifier.equals(other.identifier)) {
      return false;
    }

    if (!this.sourceTelStackNames.equals(other.sourceTelStackNames)) {
      return false;
    }

    if (!this.routes.equals(other.routes)) {
      return false;
    }

    if (this.proceeding != other.proceeding) {
      return false;
    }

    if (!this.unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    // Built from store, so fields at their defaults do not appear in the text.
    return this.store().toString();
  }

  /**
   * Addresses of the plain values, read with getValue or getValueBool and removed from the unknown
   * options with delValue in restore.
   */
  private enum Values implements StoreField {
    /*
     * de.galberex.xzwo.telrt.TelrtFlag
     */
    FLAGS("flags"),

    /*
     * pb identifier
     */
    IDENTIFIER("identifier"),

    /*
     * boolean
     */
    PROCEEDING("proceeding");

    private final StoreAddress address;

    private Values(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  /**
   * Addresses of the nested sub-stores, read with getStore and removed from the unknown options
   * with delStore in restore.
   */
  private enum Stores implements StoreField {
    /*
     * de.galberex.xzwo.cs.object.CsObjectRecordNameSet
     */
    SOURCE_TEL_STACK_NAMES("sourceTelStackNames"),

    /*
     * de.galberex.xzwo.telrt.route.TelrtRouteList
     */
    ROUTES("routes");

    private final StoreAddress address;

    private Stores(final String address) {
      Arguments.checkNotNull(address, "address");

      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  public static final class Builder {
    /**
     *
     * @return builder
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     *
     * @param source {@link TelrtOptions}
     * @return instance
     */
    public static Builder copyOf(final TelrtOptions source) {
      return new Builder(source);
    }

    /**
     *
     * @param store store
     * @return builder
     * @see #store
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");

      final Builder builder = newInstance();

      // everything not handled by the known fields is kept as unknown options
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      // Values are removed with delValue and nested stores with delStore, matching how store
      // writes them. What remains in the copy becomes the unknown options, whether or not the
      // known entries parse.
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      Optional<PbFlagSet<TelrtFlag>> flags;
      // Parses against every TelrtFlag constant; when the key is absent the flags keep their empty
      // default.
      flags = PbFlagSet.parseOptional(
        store.getValue(Values.FLAGS.getAddress()),
        TelrtFlag.values(),
        TelrtFlag.class
        );
      if (flags.isPresent()) {
        builder.setFlags(flags.get());
      }

      Optional<PbIdentifier> identifier;
      // setIdentifier runs only when the parse yields a value, so a missing entry leaves
      // Optional.empty. The Optional itself is passed on rather than unwrapped.
      identifier = PbIdentifier.fromString(store.getValue(Values.IDENTIFIER.getAddress()));
      if (identifier.isPresent()) {
        builder.setIdentifier(identifier);
      }

      Optional<Store> sourceTelStackNamesStore;
      sourceTelStackNamesStore = store.getStore(Stores.SOURCE_TEL_STACK_NAMES.getAddress());
      if (sourceTelStackNamesStore.isPresent()) {
        // The nested store goes to CsObjectRecordNameSet.restore. A missing sub-store keeps the
        // empty-set default instead of restoring from nothing.
        builder.setSourceTelStackNames(CsObjectRecordNameSet.restore(sourceTelStackNamesStore.get()));
      }

      Optional<Store> routesStore;
      routesStore = store.getStore(Stores.ROUTES.getAddress());
      if (routesStore.isPresent()) {
        builder.setRoutes(TelrtRouteList.restore(routesStore.get()));
      }

      Optional<Boolean> proceeding;
      // Read as a boolean value; when it is absent, proceeding stays false.
      proceeding = store.getValueBool(Values.PROCEEDING.getAddress());
      if (proceeding.isPresent()) {
        builder.setProceeding(proceeding.get());
      }

      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /**
     * These defaults are exactly the values that store leaves out, so an omitted key restores to
     * the same field value.
     */
    private PbFlagSet<TelrtFlag> flags = PbFlagSet.getEmptyInstance();
    private Optional<PbIdentifier> identifier = Optional.empty();
    private CsObjectRecordNameSet sourceTelStackNames = CsObjectRecordNameSet.getEmptyInstance();
    private TelrtRouteList routes = TelrtRouteList.getEmptyInstance();
    private boolean proceeding = false;

    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    /**
     * Copies references only, so the flag set, name set, route list and store are shared with the
     * source instance.
     */
    private Builder(final TelrtOptions source) {
      Arguments.checkNotNull(source, "source");

      this.flags = source.flags;
      this.identifier = source.identifier;
      this.sourceTelStackNames = source.sourceTelStackNames;
      this.routes = source.routes;
      this.proceeding = source.proceeding;

      this.unknownOptions = source.unknownOptions;
    }

    /**
     *
     * @return flags
     */
    public PbFlagSet<TelrtFlag> getFlags() {
      return this.flags;
    }

    /**
     *
     * @param flags flags
     * @return builder
     */
    public Builder setFlags(final PbFlagSet<TelrtFlag> flags) {
      Arguments.checkNotNull(flags, "flags");

      this.flags = flags;

      return this;
    }

    /**
     *
     * @param flags flags
     * @return builder
     */
    public Builder setFlags(final Iterable<TelrtFlag> flags) {
      // Unlike the varargs overload, which needs at least one flag, this form accepts an empty
      // iterable.
      return this.setFlags(PbFlagSet.of(flags));
    }

    /**
     *
     * @param firstFlag first flag
     * @param otherFlags other flags
     * @return builder
     */
    public Builder setFlags(
      final TelrtFlag firstFlag,
      final TelrtFlag... otherFlags
    ) {
      return this.setFlags(PbFlagSet.of(firstFlag, otherFlags));
    }

    /**
     *
     * @return identifier
     */
    public Optional<PbIdentifier> getIdentifier() {
      return this.identifier;
    }

    /**
     *
     * @param identifier identifier
     * @return builder
     */
    public Builder setIdentifier(final Optional<PbIdentifier> identifier) {
      Arguments.checkNotNull(identifier, "identifier");

      this.identifier = identifier;

      return this;
    }

    /**
     *
     * @param identifier identifier
     * @return builder
     */
    public Builder setIdentifier(final PbIdentifier identifier) {
      // Wraps the identifier as present. To clear it, pass Optional.empty to the Optional
      // overload.
      return this.setIdentifier(Optional.of(identifier));
    }

    /**
     *
     * @param identifier {@link PbIdentifier#newInstance}
     * @return builder
     */
    public Builder setIdentifier(final String identifier) {
      // Goes through PbIdentifier.newInstance, so whatever that method accepts or rejects applies
      // here as well.
      return this.setIdentifier(PbIdentifier.newInstance(identifier));
    }

    /**
     *
     * @return source tel stack names
     */
    public CsObjectRecordNameSet getSourceTelStackNames() {
      return this.sourceTelStackNames;
    }

    /**
     *
     * @param sourceTelStackNames source tel stack names
     *        {@link #getSourceTelStackNames}
     * @return builder
     */
    public Builder setSourceTelStackNames(final CsObjectRecordNameSet sourceTelStackNames) {
      Arguments.checkNotNull(sourceTelStackNames, "sourceTelStackNames");

      this.sourceTelStackNames = sourceTelStackNames;

      return this;
    }

    /**
     *
     * @return routes
     */
    public TelrtRouteList getRoutes() {
      return this.routes;
    }

    /**
     *
     * @param routes routes
     * @return builder
     */
    public Builder setRoutes(final TelrtRouteList routes) {
      Arguments.checkNotNull(routes, "routes");

      this.routes = routes;

      return this;
    }

    /**
     *
     * @return proceeding, default is false.
     */
    public boolean isProceeding() {
      return this.proceeding;
    }

    /**
     *
     * @param proceeding {@link #isProceeding}
     * @return builder
     */
    public Builder setProceeding(final boolean proceeding) {
      // The parameter is a primitive, so unlike the other setters this one needs no null check.
      this.proceeding = proceeding;

      return this;
    }

    /**
     *
     * @return unknown options
     */
    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    /**
     *
     * @param unknownOptions unknown options
     * @return builder
     */
    public Builder setUnknownOptions(final Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");

      this.unknownOptions = unknownOptions;

      return this;
    }

    /**
     *
     * @return instance.
     */
    public TelrtOptions build() {
      // Each call makes a new instance with its own empty hash cache. Later setter calls do not
      // affect instances that were already built.
      return new TelrtOptions(this);
    }

    /**
     *
     * @return store
     */
    public Store store() {
      return this.build().store();
    }

    @Override
    public int hashCode() {
      // Builds a new instance each time, so the hash is never cached across calls and follows the
      // builder's current state.
      return this.build().hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }

      if (!(obj instanceof Builder)) {
        return false;
      }

      final Builder other = (Builder) obj;
      // Two builders are equal when the instances they would build now are equal; a later setter
      // call can change the result.
      return this.build().equals(other.build());
    }

    @Override
    public String toString() {
      return this.build().toString();
    }
  }
}
