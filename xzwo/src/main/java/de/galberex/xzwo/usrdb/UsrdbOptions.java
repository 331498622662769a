/*
 * Holds the options of a user database directory as one immutable value that is made through its
 * nested Builder and converted to and from a Store. Builder.restore reads the two marker
 * characters first and turns them into a UsrdbMarker. It hands that marker to the provisioning,
 * telpol and telsipreg restores, so their value tokens parse under the same markers. store writes
 * the same addresses back and merges the unrecognised entries last. Builders hash, compare and
 * print by building a fresh snapshot each time.
 */
package de.galberex.xzwo.usrdb;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.anm_monitor.module.AnmMonitorModuleDatabaseConfig;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.usrdb.telpol.UsrdbTelpolOptions;
import de.galberex.xzwo.usrdb.telsipreg.UsrdbTelsipregOptions;

/**
 * Immutable options of a database directory: the database to open, the rewrite domain, the two
 * marker characters of value tokens, the diagnostic level and the column mappings for
 * provisioning, telpol and telsipreg. Store entries this class does not know are kept so they
 * survive a restore and store cycle.
 */
public final class UsrdbOptions {
  /**
   * Written by store in place of an unset column marker when defaults are included, and exposed to
   * other classes through getMarkerColumnNameDefault.
   */
  private static final char MARKER_COLUMN_NAME_DEFAULT = '$';
  private static final char MARKER_JSON_NAME_DEFAULT = '@';
  /**
   * Written in place of an unset diagnostic level only when store is asked to include defaults.
   */
  private static final UsrdbDatabaseDiagnostic DATABASE_DIAGNOSTIC_DEFAULT = UsrdbDatabaseDiagnostic.NONE;

  /**
   * Must stay below the defaults above: building here runs the Builder field initializers during
   * class initialization.
   */
  private static final UsrdbOptions DEFAULT_INSTANCE = new UsrdbOptions(Builder.newInstance());

  /**
   * Returns the same shared object on each call; it equals Builder.newInstance().build().
   */
  public static UsrdbOptions getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * The character that marks a value token naming a database column when none is set.
   */
  public static char getMarkerColumnNameDefault() {
    return MARKER_COLUMN_NAME_DEFAULT;
  }

  /**
   * The character that marks a value token naming a JSON member when none is set.
   */
  public static char getMarkerJsonNameDefault() {
    return MARKER_JSON_NAME_DEFAULT;
  }

  public static UsrdbDatabaseDiagnostic getDatabaseDiagnosticDefault() {
    return DATABASE_DIAGNOSTIC_DEFAULT;
  }

  /**
   * Shortcut for Builder.restore followed by build; a null store fails the argument check there.
   */
  public static UsrdbOptions restore(Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Never null, because the builder starts with the default config and setDbOptions rejects null.
   */
  private final AnmMonitorModuleDatabaseConfig dbOptions;
  /**
   * An empty Optional means there is no rewrite domain, and then store writes no key for it.
   */
  private final Optional<CsObjectRecordName> telRewriteDomainName;
  /**
   * A Defaultable keeps an unset marker apart from one explicitly set to the default character, so
   * store can leave out only the unset case.
   */
  private final Defaultable<Character> markerColumnName;
  private final Defaultable<Character> markerJsonName;
  private final Defaultable<UsrdbDatabaseDiagnostic> databaseDiagnostic;
  private final UsrdbProvisioningOptions provisioning;
  private final UsrdbTelpolOptions telpol;
  private final UsrdbTelsipregOptions telsipreg;
  /**
   * Entries of the restored store that match no known address; store merges them back so they are
   * not lost.
   */
  private final Store unknownOptions;
  /**
   * Lazily cached hash; zero means not yet computed, so a real hash of zero is recomputed on each
   * call, which is harmless.
   */
  private int hash;

  /**
   * Copies the builder's references; the builder's setters have already rejected nulls, so every
   * field here is non-null, and later setter calls on the builder do not change this object.
   */
  private UsrdbOptions(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    this.dbOptions = builder.dbOptions;
    this.telRewriteDomainName = builder.telRewriteDomainName;
    this.markerColumnName = builder.markerColumnName;
    this.markerJsonName = builder.markerJsonName;
    this.databaseDiagnostic = builder.databaseDiagnostic;
    this.provisioning = builder.provisioning;
    this.telpol = builder.telpol;
    this.telsipreg = builder.telsipreg;
    this.unknownOptions = builder.unknownOptions;
  }

  public AnmMonitorModuleDatabaseConfig getDbOptions() {
    return this.dbOptions;
  }

  public Optional<CsObjectRecordName> getTelRewriteDomainName() {
    return this.telRewriteDomainName;
  }

  public Defaultable<Character> getMarkerColumnName() {
    return this.markerColumnName;
  }

  public Defaultable<Character> getMarkerJsonName() {
    return this.markerJsonName;
  }

  public Defaultable<UsrdbDatabaseDiagnostic> getDatabaseDiagnostic() {
    return this.databaseDiagnostic;
  }

  public UsrdbProvisioningOptions getProvisioning() {
    return this.provisioning;
  }

  public UsrdbTelpolOptions getTelpol() {
    return this.telpol;
  }

  public UsrdbTelsipregOptions getTelsipreg() {
    return this.telsipreg;
  }

  public Store getUnknownOptions() {
    return this.unknownOptions;
  }

  /**
   * The database options always go out as a sub-store and decide themselves what private data
   * (the password) they write. Defaultable fields are written when set, or with their default
   * value when includeDefaults is given. The column mappings are always written, the rewrite
   * domain name only when present.
   */
  public Store store(boolean includeDefaults, boolean includePrivateData) {
    // Keys are written in a fixed order: database options, rewrite domain, the two markers,
    // diagnostic, the three mapping sub-stores, and finally the unknown options.
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    storeBuilder.setStore(Stores.DB_OPTIONS.getAddress(), this.dbOptions.store(includeDefaults, includePrivateData));
    if (this.telRewriteDomainName.isPresent()) {
      storeBuilder.setValue(Values.TEL_REWRITE_DOMAIN_NAME.getAddress(), this.telRewriteDomainName.get());
    }
    // Example: with markerColumnName unset, store(false, x) writes no marker key and store(true,
    // x) writes '$'; a marker set to '#' is written in both cases.
    if (!this.markerColumnName.isDefault() || includeDefaults) {
      storeBuilder.setValue(UsrdbMarker.Values.MARKER_COLUMN_NAME.getAddress(),
        this.markerColumnName.orDefault(getMarkerColumnNameDefault()));
    }
    if (!this.markerJsonName.isDefault() || includeDefaults) {
      storeBuilder.setValue(UsrdbMarker.Values.MARKER_JSON_NAME.getAddress(),
        this.markerJsonName.orDefault(getMarkerJsonNameDefault()));
    }
    // An unset diagnostic becomes NONE only when defaults are included; restore then reads NONE
    // back as an explicitly set value.
    if (!this.databaseDiagnostic.isDefault() || includeDefaults) {
      storeBuilder.setValue(Values.DATABASE_DIAGNOSTIC.getAddress(),
        this.databaseDiagnostic.orDefault(getDatabaseDiagnosticDefault()));
    }
    // The mapping stores take no arguments, so neither includeDefaults nor includePrivateData
    // reaches them.
    storeBuilder.setStore(Stores.PROVISIONING.getAddress(), this.provisioning.store());
    storeBuilder.setStore(Stores.TELPOL.getAddress(), this.telpol.store());
    storeBuilder.setStore(Stores.TELSIPREG.getAddress(), this.telsipreg.store());
    // Unknown options are merged last with overwrite enabled. Restore strips the known addresses
    // from them, so normally nothing collides here.
    storeBuilder.merge(this.unknownOptions, true);
    return storeBuilder.build();
  }

  /**
   * The copy holds the same field references; changing it and building leaves this instance as it
   * is.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // Combines all nine fields with the multiplier 31 in the same order that equals compares them,
    // so equal objects give equal hashes.
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      result = prime * result + this.dbOptions.hashCode();
      result = prime * result + this.telRewriteDomainName.hashCode();
      result = prime * result + this.markerColumnName.hashCode();
      result = prime * result + this.markerJsonName.hashCode();
      result = prime * result + this.databaseDiagnostic.hashCode();
      result = prime * result + this.provisioning.hashCode();
      result = prime * result + this.telpol.hashCode();
      result = prime * result + this.telsipreg.hashCode();
      result = prime * result + this.unknownOptions.hashCode();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof UsrdbOptions)) {
      return false;
    }
    final UsrdbOptions other = (UsrdbOptions) obj;
    // Differing cached hashes prove the objects are unequal; the check is skipped while either
    // hash is still zero.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
      return false;
    }
    // Compares the same nine fields that hashCode uses, in the same order.
    if (!this.dbOptions.equals(other.dbOptions)) {
      return false;
    }
    if (!this.telRewriteDomainName.equals(other.telRewriteDomainName)) {
      return false;
    }
    if (!this.markerColumnName.equals(other.markerColumnName)) {
      return false;
    }
    if (!this.markerJsonName.equals(other.markerJsonName)) {
      return false;
    }
    if (!this.databaseDiagnostic.equals(other.databaseDiagnostic)) {
      return false;
    }
    if (!this.provisioning.equals(other.provisioning)) {
      return false;
    }
    if (!this.telpol.equals(other.telpol)) {
      return false;
    }
    if (!this.telsipreg.equals(other.telsipreg)) {
      return false;
    }
    if (!this.unknownOptions.equals(other.unknownOptions)) {
      return false;
    }
    return true;
  }

  /**
   * Leaves out defaults and private data, so the database password never appears in the text.
   */
  @Override
  public String toString() {
    return store(false, false).toString();
  }

  public static final class Builder {
    /**
     * Starts a builder in the default state, with every field holding a default value.
     */
    public static Builder newInstance() {
      return new Builder();
    }

    /**
     * Starts a builder from an existing instance's values; a null source fails the argument check.
     */
    public static Builder copyOf(UsrdbOptions source) {
      return new Builder(source);
    }

    /**
     * Reads the two markers first and builds the UsrdbMarker from them, since the column mappings
     * parse their value tokens with it. Missing or unparsable entries leave the builder defaults;
     * every remaining address becomes the unknown options.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = Builder.newInstance();

      // Starts from a copy of the whole input store and deletes every known address from it. For
      // example, keys dbOptions, telpol and foo leave only foo as the unknown options.
      final Store.Builder unknownOptionsBuilder = store.newBuilder();
      for (final StoreField field : Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : UsrdbMarker.Values.values()) {
        unknownOptionsBuilder.delValue(field.getAddress());
      }
      for (final StoreField field : Stores.values()) {
        unknownOptionsBuilder.delStore(field.getAddress());
      }

      // Only the first character counts; an empty value leaves the marker at its default.
      final Optional<String> markerColumnName = store.getValue(UsrdbMarker.Values.MARKER_COLUMN_NAME.getAddress());
      if (markerColumnName.isPresent() && !markerColumnName.get().isEmpty()) {
        builder.setMarkerColumnName(markerColumnName.get().charAt(0));
      }
      final Optional<String> markerJsonName = store.getValue(UsrdbMarker.Values.MARKER_JSON_NAME.getAddress());
      if (markerJsonName.isPresent() && !markerJsonName.get().isEmpty()) {
        builder.setMarkerJsonName(markerJsonName.get().charAt(0));
      }
      // Built from the raw values as read, so a missing or empty entry reaches
      // UsrdbMarker.newInstance as it is, not as the builder's default.
      final UsrdbMarker usrdbMarker = UsrdbMarker.newInstance(markerColumnName, markerJsonName);

      // Without a dbOptions sub-store the builder keeps AnmMonitorModuleDatabaseConfig's default
      // instance.
      final Optional<Store> dbOptionsStore = store.getStore(Stores.DB_OPTIONS.getAddress());
      if (dbOptionsStore.isPresent()) {
        builder.setDbOptions(AnmMonitorModuleDatabaseConfig.restore(dbOptionsStore.get()));
      }

      // fromString takes the Optional directly; when it yields empty, the builder keeps its empty
      // rewrite domain.
      final Optional<CsObjectRecordName> telRewriteDomainName = CsObjectRecordName
        .fromString(store.getValue(Values.TEL_REWRITE_DOMAIN_NAME.getAddress()));
      if (telRewriteDomainName.isPresent()) {
        builder.setTelRewriteDomainName(telRewriteDomainName);
      }

      // A diagnostic text that fromString does not recognise leaves the field unset, so a later
      // store without defaults writes no diagnostic key.
      final Optional<UsrdbDatabaseDiagnostic> databaseDiagnostic = UsrdbDatabaseDiagnostic
        .fromString(store.getValue(Values.DATABASE_DIAGNOSTIC.getAddress()));
      if (databaseDiagnostic.isPresent()) {
        builder.setDatabaseDiagnostic(databaseDiagnostic.get());
      }

      // Each mapping restore gets the same usrdbMarker, so a token like "$phone" is read with the
      // markers of this same store.
      final Optional<Store> provisioningStore = store.getStore(Stores.PROVISIONING.getAddress());
      if (provisioningStore.isPresent()) {
        builder.setProvisioning(UsrdbProvisioningOptions.restore(provisioningStore.get(), usrdbMarker));
      }
      final Optional<Store> telpolStore = store.getStore(Stores.TELPOL.getAddress());
      if (telpolStore.isPresent()) {
        builder.setTelpol(UsrdbTelpolOptions.restore(telpolStore.get(), usrdbMarker));
      }
      final Optional<Store> telsipregStore = store.getStore(Stores.TELSIPREG.getAddress());
      if (telsipregStore.isPresent()) {
        builder.setTelsipreg(UsrdbTelsipregOptions.restore(telsipregStore.get(), usrdbMarker));
      }

      // Set after all known fields have been read; the deletions above already ran on the copy.
      builder.setUnknownOptions(unknownOptionsBuilder.build());
      return builder;
    }

    /**
     * Mirrors the option fields; each is non-null from construction on, because every setter
     * checks its argument.
     */
    private AnmMonitorModuleDatabaseConfig dbOptions;
    private Optional<CsObjectRecordName> telRewriteDomainName;
    private Defaultable<Character> markerColumnName;
    private Defaultable<Character> markerJsonName;
    private Defaultable<UsrdbDatabaseDiagnostic> databaseDiagnostic;
    private UsrdbProvisioningOptions provisioning;
    private UsrdbTelpolOptions telpol;
    private UsrdbTelsipregOptions telsipreg;
    private Store unknownOptions;

    /**
     * Starts in the same state as the default instance.
     */
    private Builder() {
      // These values must match what DEFAULT_INSTANCE holds, since DEFAULT_INSTANCE is built from
      // a fresh builder.
      this.dbOptions = AnmMonitorModuleDatabaseConfig.getDefaultInstance();
      this.telRewriteDomainName = Optional.empty();
      this.markerColumnName = Defaultable.getDefault();
      this.markerJsonName = Defaultable.getDefault();
      this.databaseDiagnostic = Defaultable.getDefault();
      this.provisioning = UsrdbProvisioningOptions.getDefaultInstance();
      this.telpol = UsrdbTelpolOptions.getDefaultInstance();
      this.telsipreg = UsrdbTelsipregOptions.getDefaultInstance();
      this.unknownOptions = Store.getEmptyInstance();
    }

    /**
     * Copies the references only; the options objects are not duplicated.
     */
    private Builder(UsrdbOptions source) {
      Arguments.checkNotNull(source, "source");
      this.dbOptions = source.dbOptions;
      this.telRewriteDomainName = source.telRewriteDomainName;
      this.markerColumnName = source.markerColumnName;
      this.markerJsonName = source.markerJsonName;
      this.databaseDiagnostic = source.databaseDiagnostic;
      this.provisioning = source.provisioning;
      this.telpol = source.telpol;
      this.telsipreg = source.telsipreg;
      this.unknownOptions = source.unknownOptions;
    }

    public AnmMonitorModuleDatabaseConfig getDbOptions() {
      return this.dbOptions;
    }

    /**
     * Setters return this, so calls can be chained before build.
     */
    public Builder setDbOptions(AnmMonitorModuleDatabaseConfig dbOptions) {
      Arguments.checkNotNull(dbOptions, "dbOptions");
      this.dbOptions = dbOptions;
      return this;
    }

    public Optional<CsObjectRecordName> getTelRewriteDomainName() {
      return this.telRewriteDomainName;
    }

    /**
     * Passing Optional.empty() clears the rewrite domain, and store then writes no key for it.
     */
    public Builder setTelRewriteDomainName(Optional<CsObjectRecordName> telRewriteDomainName) {
      Arguments.checkNotNull(telRewriteDomainName, "telRewriteDomainName");
      this.telRewriteDomainName = telRewriteDomainName;
      return this;
    }

    public Builder setTelRewriteDomainName(CsObjectRecordName telRewriteDomainName) {
      return setTelRewriteDomainName(Optional.of(telRewriteDomainName));
    }

    /**
     * The text is parsed by CsObjectRecordName.newInstance, and any rejection of bad input comes
     * from there.
     */
    public Builder setTelRewriteDomainName(String telRewriteDomainName) {
      return setTelRewriteDomainName(CsObjectRecordName.newInstance(telRewriteDomainName));
    }

    public Defaultable<Character> getMarkerColumnName() {
      return this.markerColumnName;
    }

    /**
     * Passing Defaultable.getDefault() resets the marker to unset, so store without defaults omits
     * it again.
     */
    public Builder setMarkerColumnName(Defaultable<Character> markerColumnName) {
      Arguments.checkNotNull(markerColumnName, "markerColumnName");
      this.markerColumnName = markerColumnName;
      return this;
    }

    /**
     * Always makes the marker set, even to '$', so store writes it whether or not defaults are
     * requested.
     */
    public Builder setMarkerColumnName(char markerColumnName) {
      return setMarkerColumnName(Defaultable.of(Character.valueOf(markerColumnName)));
    }

    public Defaultable<Character> getMarkerJsonName() {
      return this.markerJsonName;
    }

    public Builder setMarkerJsonName(Defaultable<Character> markerJsonName) {
      Arguments.checkNotNull(markerJsonName, "markerJsonName");
      this.markerJsonName = markerJsonName;
      return this;
    }

    public Builder setMarkerJsonName(char markerJsonName) {
      return setMarkerJsonName(Defaultable.of(Character.valueOf(markerJsonName)));
    }

    public Defaultable<UsrdbDatabaseDiagnostic> getDatabaseDiagnostic() {
      return this.databaseDiagnostic;
    }

    /**
     * Passing Defaultable.getDefault() returns the diagnostic to unset, falling back to NONE only
     * when written with defaults.
     */
    public Builder setDatabaseDiagnostic(Defaultable<UsrdbDatabaseDiagnostic> databaseDiagnostic) {
      Arguments.checkNotNull(databaseDiagnostic, "databaseDiagnostic");
      this.databaseDiagnostic = databaseDiagnostic;
      return this;
    }

    /**
     * Wraps the level as an explicitly set value, so it is written even when it equals NONE.
     */
    public Builder setDatabaseDiagnostic(UsrdbDatabaseDiagnostic databaseDiagnostic) {
      return setDatabaseDiagnostic(Defaultable.of(databaseDiagnostic));
    }

    public UsrdbProvisioningOptions getProvisioning() {
      return this.provisioning;
    }

    public Builder setProvisioning(UsrdbProvisioningOptions provisioning) {
      Arguments.checkNotNull(provisioning, "provisioning");
      this.provisioning = provisioning;
      return this;
    }

    public UsrdbTelpolOptions getTelpol() {
      return this.telpol;
    }

    public Builder setTelpol(UsrdbTelpolOptions telpol) {
      Arguments.checkNotNull(telpol, "telpol");
      this.telpol = telpol;
      return this;
    }

    public UsrdbTelsipregOptions getTelsipreg() {
      return this.telsipreg;
    }

    /**
     * Replaces the whole telsipreg mapping; individual entries are changed through that options
     * object, not here.
     */
    public Builder setTelsipreg(UsrdbTelsipregOptions telsipreg) {
      Arguments.checkNotNull(telsipreg, "telsipreg");
      this.telsipreg = telsipreg;
      return this;
    }

    public Store getUnknownOptions() {
      return this.unknownOptions;
    }

    /**
     * store merges these entries last with overwrite on, so a known address placed here, such as
     * telpol, replaces the value written from the field.
     */
    public Builder setUnknownOptions(Store unknownOptions) {
      Arguments.checkNotNull(unknownOptions, "unknownOptions");
      this.unknownOptions = unknownOptions;
      return this;
    }

    /**
     * Each call makes a new object, and the builder stays usable afterwards.
     */
    public UsrdbOptions build() {
      return new UsrdbOptions(this);
    }

    /**
     * Builds a snapshot first, so the output always matches what build would return at this
     * moment.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData) {
      return build().store(includeDefaults, includePrivateData);
    }

    /**
     * Hash and equality build a snapshot, so builders compare by the options they would produce.
     */
    @Override
    public int hashCode() {
      // Each call builds a new instance, so the cached hash of the options is not reused between
      // calls.
      return build().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj) {
        return true;
      } else if (!(obj instanceof Builder)) {
        return false;
      } else {
        Builder other = (Builder) obj;
        // Two builders are equal when the options they would build are equal, even if they are
        // separate objects.
        return build().equals(other.build());
      }
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

  /**
   * Store keys of the scalar values; the marker keys are those of UsrdbMarker.Values. Restore
   * deletes all of them from the unknown options.
   */
  private static enum Values implements StoreField {
    /**
     * Addresses of the scalar entries; the marker entries have their own addresses in
     * UsrdbMarker.Values.
     */
    TEL_REWRITE_DOMAIN_NAME("telRewriteDomainName"),
    DATABASE_DIAGNOSTIC("databaseDiagnostic");

    private final StoreAddress address;

    /**
     * Turns the key text into a StoreAddress once, when the constant is created.
     */
    private Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }

  /**
   * Store keys of the sub-stores; restore deletes them from the unknown options.
   */
  private static enum Stores implements StoreField {
    /**
     * Addresses of the four nested stores that restore reads with getStore and deletes with
     * delStore.
     */
    DB_OPTIONS("dbOptions"),
    PROVISIONING("provisioning"),
    TELPOL("telpol"),
    TELSIPREG("telsipreg");

    private final StoreAddress address;

    /**
     * Turns the key text into a StoreAddress once, when the constant is created.
     */
    private Stores(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return this.address;
    }
  }
}
