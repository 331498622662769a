/*
 * Holds four privacy flag sets (permit, enforce, passthrough, include) plus any store entries it
 * does not recognise, and converts them to and from a Store. Instances come only from the nested
 * Builder. Builder.restore reads each known address into a fresh builder and keeps the remaining
 * entries as unknown options. store writes the four sets back under the same addresses and then
 * merges the unknown entries. newBuilder copies an instance into a builder for editing, and
 * equals, hashCode and toString on both classes compare or show all five fields.
 */
package de.galberex.xzwo.telpol.sippg;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;

/**
 * TelpolSippgOptions
 *
 */
public final class TelpolSippgOptions {
  /**
   * Built from a fresh builder, so permit holds every privacy value and enforce, passthrough and
   * include are empty; restore and newInstance start from these same defaults.
   */
  private static final TelpolSippgOptions DEFAULT_INSTANCE = new TelpolSippgOptions(Builder.newInstance());

  public static TelpolSippgOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   *
   * @param store store
   * @return instance
   * @see #store
   */
  public static TelpolSippgOptions restore(final Store store) {
    // A key missing from the store leaves the builder default in place, so an empty store gives
    // permit with every privacy value and the other three sets empty.
    return Builder.restore(store).build();
  }

  private final PbFlagSet<TelpolSippgSipbnPrivacy> permit;
  private final PbFlagSet<TelpolSippgSipbnPrivacy> enforce;
  private final PbFlagSet<TelpolSippgSipbnPrivacy> passthrough;
  private final PbFlagSet<TelpolSippgSipbnPrivacy> include;
  private final Store unknownOptions;
  /**
   * Lazily cached hashCode result, where 0 means not yet computed; it is not final because
   * hashCode fills it in after construction.
   */
  private int hash;

  /**
   * Private, so Builder.build is the only way to create instances. Every builder setter rejects
   * null and the builder's initial values are non-null, so none of these fields is null here; the
   * values are taken by reference from the builder.
   */
  private TelpolSippgOptions(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");

    this.permit = builder.permit;
    this.enforce = builder.enforce;
    this.passthrough = builder.passthrough;
    this.include = builder.include;

    this.unknownOptions = builder.unknownOptions;
  }

  /**
   *
   * @return privacy settings
   */
  public PbFlagSet<TelpolSippgSipbnPrivacy> getPermit() {
    return this.permit;
  }

  /**
   *
   * @return privacy settings
   */
  public PbFlagSet<TelpolSippgSipbnPrivacy> getEnforce() {
    return this.enforce;
  }

  /**
   *
   * @return privacy settings
   */
  public PbFlagSet<TelpolSippgSipbnPrivacy> getPassthrough() {
    return this.passthrough;
  }

  /**
   *
   * @return privacy settings
   */
  public PbFlagSet<TelpolSippgSipbnPrivacy> getInclude() {
    return this.include;
  }

  /**
   *
   * @return unknown options
   */
  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  /**
   * Writes all four sets even when they are empty, so the output always has permit, enforce,
   * passthrough and include keys. The unknown options are merged only after the known values are
   * in place.
   */
  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();

    storeBuilder.setValue(Values.PERMIT.getAddress(), this.permit);
    storeBuilder.setValue(Values.ENFORCE.getAddress(), this.enforce);
    storeBuilder.setValue(Values.PASSTHROUGH.getAddress(), this.passthrough);
    storeBuilder.setValue(Values.INCLUDE.getAddress(), this.include);

    storeBuilder.merge(this.unknownOptions, true);

    return storeBuilder.build();
  }

  /**
   *
   * @return builder
   */
  public Builder newBuilder() {
    // The builder starts with this instance's field values, so calling build on it unchanged gives
    // an instance equal to this one.
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // A computed hash of exactly 0 cannot be told apart from "not computed", so such an instance
    // recomputes on every call; the result is still correct.
    int result = this.hash;
    if (0 == result) {
      final int prime = 31;
      result = 1;

      // Fields are combined in a fixed order, starting from 1 with multiplier 31. For field hashes
      // a, b, c, d, e the result is ((((31 + a)·31 + b)·31 + c)·31 + d)·31 + e, with int overflow
      // wrapping.
      result = prime * result + this.permit.hashCode();
      result = prime * result + this.enforce.hashCode();
      result = prime * result + this.passthrough.hashCode();
      result = prime * result + this.include.hashCode();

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

    if (!(obj instanceof TelpolSippgOptions)) {
      return false;
    }

    final TelpolSippgOptions other = (TelpolSippgOptions) obj;
    // This shortcut applies only when both sides have already cached a hash. Different cached
    // hashes prove inequality; equal or uncached hashes fall through to the field comparisons.
    if (0 != this.hash && 0 != other.hash && this.hash != other.hash) {
      return false;
    }

    if (!this.permit.equals(other.permit)) {
      return false;
    }

    if (!this.enforce.equals(other.enforce)) {
      return false;
    }

    if (!this.passthrough.equals(other.passthrough)) {
      return false;
    }

    if (!this.include.equals(other.include)) {
      return false;
    }

    if (!this.unknownOptions.equals(other.unknownOptions)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {
    // The text form is the stored form, so it shows the unknown options and uses the same key
    // names that restore reads.
    return this.store().toString();
  }

  /**
   * Addresses of the plain values. restore deletes each of these from the unknown options, so
   * store does not write them twice when it merges the unknown entries back.
   */
  private enum Values implements StoreField {
    PERMIT("permit"),

    ENFORCE("enforce"),

    PASSTHROUGH("passthrough"),

    INCLUDE("include");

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
   * Has no constants, so the delStore loop in restore iterates zero times and no nested store is
   * removed from the unknown options.
   */
  private enum Stores implements StoreField {
    ;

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
     * @param source {@link TelpolSippgOptions}
     * @return builder
     */
    public static Builder copyOf(final TelpolSippgOptions source) {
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
      // Known addresses are removed from a copy of the whole input whether or not their values
      // parse; everything left in the copy becomes the unknown options.
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      Optional<PbFlagSet<TelpolSippgSipbnPrivacy>> permit;
      // Parses the raw value against every privacy constant. When the key is absent the builder
      // keeps its default of all privacy values, so a store without permit does not mean that
      // nothing is permitted.
      permit = PbFlagSet.parseOptional(
        store.getValue(Values.PERMIT.getAddress()),
        TelpolSippgSipbnPrivacy.values(),
        TelpolSippgSipbnPrivacy.class
      );
      if (permit.isPresent()) {
        builder.setPermit(permit.get());
      }

      Optional<PbFlagSet<TelpolSippgSipbnPrivacy>> enforce;
      // When absent, enforce keeps its empty default; passthrough and include below follow the
      // same rule.
      enforce = PbFlagSet.parseOptional(
        store.getValue(Values.ENFORCE.getAddress()),
        TelpolSippgSipbnPrivacy.values(),
        TelpolSippgSipbnPrivacy.class
      );
      if (enforce.isPresent()) {
        builder.setEnforce(enforce.get());
      }

      Optional<PbFlagSet<TelpolSippgSipbnPrivacy>> passthrough;
      passthrough = PbFlagSet.parseOptional(
        store.getValue(Values.PASSTHROUGH.getAddress()),
        TelpolSippgSipbnPrivacy.values(),
        TelpolSippgSipbnPrivacy.class
      );
      if (passthrough.isPresent()) {
        builder.setPassthrough(passthrough.get());
      }

      Optional<PbFlagSet<TelpolSippgSipbnPrivacy>> include;
      include = PbFlagSet.parseOptional(
        store.getValue(Values.INCLUDE.getAddress()),
        TelpolSippgSipbnPrivacy.values(),
        TelpolSippgSipbnPrivacy.class
      );
      if (include.isPresent()) {
        builder.setInclude(include.get());
      }

      // Set after the known fields and built from the pruned copy, not from the original store.
      builder.setUnknownOptions(unknownOptionsBuilder.build());

      return builder;
    }

    /**
     * By default permit holds every privacy value while enforce, passthrough and include are
     * empty. newInstance, restore and the default instance all rely on these initial values.
     */
    private PbFlagSet<TelpolSippgSipbnPrivacy> permit = PbFlagSet.allOf(TelpolSippgSipbnPrivacy.class);
    private PbFlagSet<TelpolSippgSipbnPrivacy> enforce = PbFlagSet.getEmptyInstance();
    private PbFlagSet<TelpolSippgSipbnPrivacy> passthrough = PbFlagSet.getEmptyInstance();
    private PbFlagSet<TelpolSippgSipbnPrivacy> include = PbFlagSet.getEmptyInstance();
    private Store unknownOptions = Store.getEmptyInstance();

    private Builder() {
    }

    /**
     * Copies references only, so the sets and the store are shared with the source instance.
     */
    private Builder(final TelpolSippgOptions source) {
      Arguments.checkNotNull(source, "source");

      this.permit = source.permit;
      this.enforce = source.enforce;
      this.passthrough = source.passthrough;
      this.include = source.include;

      this.unknownOptions = source.unknownOptions;
    }

    /**
     *
     * @return permit
     */
    public PbFlagSet<TelpolSippgSipbnPrivacy> getPermit() {
      return this.permit;
    }

    /**
     *
     * @param permit permit
     * @return builder
     */
    public Builder setPermit(final PbFlagSet<TelpolSippgSipbnPrivacy> permit) {
      Arguments.checkNotNull(permit, "permit");

      this.permit = permit;

      return this;
    }

    /**
     *
     * @param firstPermit first permit
     * @param otherPermits other permits
     * @return builder
     */
    public Builder setPermit(
      final TelpolSippgSipbnPrivacy firstPermit,
      final TelpolSippgSipbnPrivacy... otherPermits
    ) {
      // The varargs form needs at least one value; to set an empty permit, pass an empty PbFlagSet
      // to the other overload.
      return this.setPermit(PbFlagSet.of(firstPermit, otherPermits));
    }

    /**
     *
     * @return enforce
     */
    public PbFlagSet<TelpolSippgSipbnPrivacy> getEnforce() {
      return this.enforce;
    }

    /**
     *
     * @param enforce enforce
     * @return builder
     */
    public Builder setEnforce(final PbFlagSet<TelpolSippgSipbnPrivacy> enforce) {
      Arguments.checkNotNull(enforce, "enforce");

      this.enforce = enforce;

      return this;
    }

    /**
     *
     * @param firstEnforce first enforcement
     * @param otherEnforces other enforcements
     * @return builder
     */
    public Builder setEnforce(
      final TelpolSippgSipbnPrivacy firstEnforce,
      final TelpolSippgSipbnPrivacy... otherEnforces
    ) {
      return this.setEnforce(PbFlagSet.of(firstEnforce, otherEnforces));
    }

    /**
     *
     * @return passthrough
     */
    public PbFlagSet<TelpolSippgSipbnPrivacy> getPassthrough() {
      return this.passthrough;
    }

    /**
     *
     * @param passthrough passthrough
     * @return builder
     */
    public Builder setPassthrough(final PbFlagSet<TelpolSippgSipbnPrivacy> passthrough) {
      Arguments.checkNotNull(passthrough, "passthrough");

      this.passthrough = passthrough;

      return this;
    }

    /**
     *
     * @param firstPassthrough first passthrough
     * @param otherPassthroughs other passthroughs
     * @return builder
     */
    public Builder setPassthrough(
      final TelpolSippgSipbnPrivacy firstPassthrough,
      final TelpolSippgSipbnPrivacy... otherPassthroughs
    ) {
      return this.setPassthrough(PbFlagSet.of(firstPassthrough, otherPassthroughs));
    }

    /**
     *
     * @return include
     */
    public PbFlagSet<TelpolSippgSipbnPrivacy> getInclude() {
      return this.include;
    }

    /**
     *
     * @param include include
     * @return builder
     */
    public Builder setInclude(final PbFlagSet<TelpolSippgSipbnPrivacy> include) {
      Arguments.checkNotNull(include, "include");

      this.include = include;

      return this;
    }

    /**
     *
     * @param firstInclude first include
     * @param otherIncludes other includes
     * @return builder
     */
    public Builder setInclude(
      final TelpolSippgSipbnPrivacy firstInclude,
      final TelpolSippgSipbnPrivacy... otherIncludes
    ) {
      return this.setInclude(PbFlagSet.of(firstInclude, otherIncludes));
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
    public TelpolSippgOptions build() {
      // Each call makes a new instance with its own empty hash cache. Later setter calls do not
      // affect instances that were already built.
      return new TelpolSippgOptions(this);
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
      // Delegates to a freshly built instance, so the value is recomputed on every call and
      // changes whenever a setter changes the builder's state.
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
      // Two builders are equal when the instances they would build right now are equal; a later
      // setter call can change the answer.
      return this.build().equals(other.build());
    }

    @Override
    public String toString() {
      return this.build().toString();
    }
  }
}
