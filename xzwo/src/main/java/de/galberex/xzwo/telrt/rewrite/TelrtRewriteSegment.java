/*
 * Holds one immutable rewrite segment: an optional prefix and suffix string, a capture source, and
 * five optional counts (capture, delete leading/trailing, keep leading/trailing). A segment is
 * made only through Builder, which starts from defaults (captureSource DESTINATION, every optional
 * empty), from an existing segment via newBuilder, or from a Store via restore. store() writes and
 * Builder.restore reads the same Values addresses, while toJson uses the address text as JSON
 * keys. equals and hashCode cover all eight fields, and the hash is computed lazily and cached in
 * the one mutable field.
 */
package de.galberex.xzwo.telrt.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * Immutable apart from the cached hash: every other field is final and set once from a Builder,
 * and setters on that builder only replace references, so they never change a segment already
 * built.
 */
public final class TelrtRewriteSegment {

  /**
   * Shared segment built from a fresh Builder, so its capture source is DESTINATION and all six
   * optionals are empty.
   */
  private static final TelrtRewriteSegment DEFAULT_INSTANCE = Builder.newInstance().build();

  public static TelrtRewriteSegment getDefaultInstance() {

    return DEFAULT_INSTANCE;
  }

  /**
   * Keys missing from the store keep the Builder defaults, so an empty store restores a segment
   * equal to getDefaultInstance().
   */
  public static TelrtRewriteSegment restore(Store store) {

    return Builder.restore(store).build();
  }

  private final Optional<String> prefix;
  /**
   * Never null: the Builder defaults it to DESTINATION, its setter rejects null, and restore only
   * overwrites it when a value was parsed.
   */
  private final TelrtRewriteCaptureSource captureSource;
  private final Optional<Count> capture;
  private final Optional<Count> captureDelLeading;
  private final Optional<Count> captureDelTrailing;
  private final Optional<Count> captureKeepLeading;
  private final Optional<Count> captureKeepTrailing;
  private final Optional<String> suffix;

  /**
   * Zero means not yet computed; written only by hashCode. A hash that really sums to 0 is
   * recomputed on every call, which gives the same result each time.
   */
  private int hash;

  /**
   * No field checks here; the Builder setters have already rejected null for every field.
   */
  private TelrtRewriteSegment(Builder builder) {

    Arguments.checkNotNull(builder, "builder");
    this.prefix = builder.prefix;
    this.captureSource = builder.captureSource;
    this.capture = builder.capture;
    this.captureDelLeading = builder.captureDelLeading;
    this.captureDelTrailing = builder.captureDelTrailing;
    this.captureKeepLeading = builder.captureKeepLeading;
    this.captureKeepTrailing = builder.captureKeepTrailing;
    this.suffix = builder.suffix;
  }

  public Optional<String> getPrefix() {

    return this.prefix;
  }

  public TelrtRewriteCaptureSource getCaptureSource() {

    return this.captureSource;
  }

  public Optional<Count> getCapture() {

    return this.capture;
  }

  public Optional<Count> getCaptureDelLeading() {

    return this.captureDelLeading;
  }

  public Optional<Count> getCaptureDelTrailing() {

    return this.captureDelTrailing;
  }

  public Optional<Count> getCaptureKeepLeading() {

    return this.captureKeepLeading;
  }

  public Optional<Count> getCaptureKeepTrailing() {

    return this.captureKeepTrailing;
  }

  public Optional<String> getSuffix() {

    return this.suffix;
  }

  /**
   * Writes each optional only when present, so an absent field leaves no key at all, which restore
   * turns back into an empty optional; captureSource has no optional and is always written.
   */
  public Store store() {

    Store.Builder storeBuilder = Store.Builder.newInstance();

    if (this.prefix.isPresent()) {
      storeBuilder.setValue(Values.PREFIX.getAddress(), this.prefix.get());
    }
    storeBuilder.setValue(Values.CAPTURE_SOURCE.getAddress(), this.captureSource);
    if (this.capture.isPresent()) {
      // Counts are stored as plain ints under their address; restore reads them back with
      // getValueInt and Count.fromInt.
      storeBuilder.setValueInt(Values.CAPTURE.getAddress(), this.capture.get().intValue());
    }
    if (this.captureDelLeading.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_DEL_LEADING.getAddress(), this.captureDelLeading.get().intValue());
    }
    if (this.captureDelTrailing.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_DEL_TRAILING.getAddress(), this.captureDelTrailing.get().intValue());
    }
    if (this.captureKeepLeading.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_KEEP_LEADING.getAddress(), this.captureKeepLeading.get().intValue());
    }
    if (this.captureKeepTrailing.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_KEEP_TRAILING.getAddress(), this.captureKeepTrailing.get().intValue());
    }
    if (this.suffix.isPresent()) {
      storeBuilder.setValue(Values.SUFFIX.getAddress(), this.suffix.get());
    }

    return storeBuilder.build();
  }

  /**
   * Emits one JSON member per present optional, keyed by Values.toString(), which returns the
   * address text; counts go out as ints and strings as strings.
   */
  public JsonObject toJson() {

    JsonObject.Builder jsonBuilder = JsonObject.Builder.newInstance();

    if (this.prefix.isPresent()) {
      jsonBuilder.putString(Values.PREFIX.toString(), this.prefix.get());
    }
    if (this.capture.isPresent()) {
      jsonBuilder.putInt(Values.CAPTURE.toString(), this.capture.get().intValue());
    }
    if (this.captureDelLeading.isPresent()) {
      jsonBuilder.putInt(Values.CAPTURE_DEL_LEADING.toString(), this.captureDelLeading.get().intValue());
    }
    if (this.captureDelTrailing.isPresent()) {
      jsonBuilder.putInt(Values.CAPTURE_DEL_TRAILING.toString(), this.captureDelTrailing.get().intValue());
    }
    if (this.captureKeepLeading.isPresent()) {
      jsonBuilder.putInt(Values.CAPTURE_KEEP_LEADING.toString(), this.captureKeepLeading.get().intValue());
    }
    if (this.captureKeepTrailing.isPresent()) {
      jsonBuilder.putInt(Values.CAPTURE_KEEP_TRAILING.toString(), this.captureKeepTrailing.get().intValue());
    }
    if (this.suffix.isPresent()) {
      jsonBuilder.putString(Values.SUFFIX.toString(), this.suffix.get());
    }

    return jsonBuilder.build();
  }

  /**
   * The returned builder starts with this segment's current values, so changing one setter and
   * building gives a modified copy while this segment stays as it is.
   */
  public Builder newBuilder() {

    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {

    // Reads the cached value once into a local so the check and the return use the same value.
    int result = this.hash;

    // Classic 31-multiplier fold over the same eight fields that equals compares, which keeps
    // equal segments at equal hashes.
    if (result == 0) {
      int prime = 31;
      result = 1;
      result = prime * result + this.prefix.hashCode();
      result = prime * result + this.captureSource.hashCode();
      result = prime * result + this.capture.hashCode();
      result = prime * result + this.captureDelLeading.hashCode();
      result = prime * result + this.captureDelTrailing.hashCode();
      result = prime * result + this.captureKeepLeading.hashCode();
      result = prime * result + this.captureKeepTrailing.hashCode();
      result = prime * result + this.suffix.hashCode();

      this.hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(Object obj) {

    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TelrtRewriteSegment)) {
      return false;
    }

    TelrtRewriteSegment other = (TelrtRewriteSegment) obj;

    // Quick reject only when both hashes are already cached; a zero on either side means not
    // computed, so the full field comparison decides.
    if ((this.hash != 0) && (other.hash != 0)) {
      if (this.hash != other.hash) {
        return false;
      }
    }

    if (!this.prefix.equals(other.prefix)) {
      return false;
    }
    if (!this.captureSource.equals(other.captureSource)) {
      return false;
    }
    if (!this.capture.equals(other.capture)) {
      return false;
    }
    if (!this.captureDelLeading.equals(other.captureDelLeading)) {
      return false;
    }
    if (!this.captureDelTrailing.equals(other.captureDelTrailing)) {
      return false;
    }
    if (!this.captureKeepLeading.equals(other.captureKeepLeading)) {
      return false;
    }
    if (!this.captureKeepTrailing.equals(other.captureKeepTrailing)) {
      return false;
    }
    if (!this.suffix.equals(other.suffix)) {
      return false;
    }

    return true;
  }

  @Override
  public String toString() {

    // Renders through the Store form, so the text shows the same keys and values that store()
    // would persist.
    return store().toString();
  }

  /**
   * Maps each field to its store address; the same constants give the keys for store(),
   * Builder.restore and toJson.
   */
  public enum Values implements StoreField {

    PREFIX("prefix"),
    CAPTURE_SOURCE("captureSource"),
    CAPTURE("capture"),
    CAPTURE_DEL_LEADING("captureDelLeading"),
    CAPTURE_DEL_TRAILING("captureDelTrailing"),
    CAPTURE_KEEP_LEADING("captureKeepLeading"),
    CAPTURE_KEEP_TRAILING("captureKeepTrailing"),
    SUFFIX("suffix");
    
    private final StoreAddress address;
  
    private Values(String address) {
  
      Arguments.checkNotNull(address, "address");
      // Each constant parses its address text once, when the enum is initialised.
      this.address = StoreAddress.newInstance(address);
    }
  
    @Override
    public StoreAddress getAddress() {
  
      return this.address;
    }
  
    @Override
    public String toString() {
  
      // Returns the address text, which toJson uses directly as a JSON member name.
      return this.address.toString();
    }
  }

  public static final class Builder {

    public static Builder newInstance() {

      return new Builder();
    }

    public static Builder copyOf(TelrtRewriteSegment source) {

      return new Builder(source);
    }

    /**
     * Reads each key and sets it only when present, so absent keys keep the defaults from
     * newInstance. Example: a store holding only capture = 3 gives captureSource DESTINATION,
     * capture 3, and every other optional empty.
     */
    public static Builder restore(Store store) {

      Arguments.checkNotNull(store, "store");

      Builder builder = newInstance();

      Optional<String> prefix = store.getValue(Values.PREFIX.getAddress());
      if (prefix.isPresent()) {
        builder.setPrefix(prefix);
      }
      // If the stored text yields no enum constant, the default DESTINATION is kept instead of
      // failing.
      Optional<TelrtRewriteCaptureSource> captureSource = TelrtRewriteCaptureSource.fromString(store.getValue(Values.CAPTURE_SOURCE.getAddress()));
      if (captureSource.isPresent()) {
        builder.setCaptureSource(captureSource.get());
      }
      // Each count goes through getValueInt and Count.fromInt; an empty result leaves the field
      // empty.
      Optional<Count> capture = Count.fromInt(store.getValueInt(Values.CAPTURE.getAddress()));
      if (capture.isPresent()) {
        builder.setCapture(capture);
      }
      Optional<Count> captureDelLeading = Count.fromInt(store.getValueInt(Values.CAPTURE_DEL_LEADING.getAddress()));
      if (captureDelLeading.isPresent()) {
        builder.setCaptureDelLeading(captureDelLeading);
      }
      Optional<Count> captureDelTrailing = Count.fromInt(store.getValueInt(Values.CAPTURE_DEL_TRAILING.getAddress()));
      if (captureDelTrailing.isPresent()) {
        builder.setCaptureDelTrailing(captureDelTrailing);
      }
      Optional<Count> captureKeepLeading = Count.fromInt(store.getValueInt(Values.CAPTURE_KEEP_LEADING.getAddress()));
      if (captureKeepLeading.isPresent()) {
        builder.setCaptureKeepLeading(captureKeepLeading);
      }
      Optional<Count> captureKeepTrailing = Count.fromInt(store.getValueInt(Values.CAPTURE_KEEP_TRAILING.getAddress()));
      if (captureKeepTrailing.isPresent()) {
        builder.setCaptureKeepTrailing(captureKeepTrailing);
      }
      Optional<String> suffix = store.getValue(Values.SUFFIX.getAddress());
      if (suffix.isPresent()) {
        builder.setSuffix(suffix);
      }

      return builder;
    }

    /**
     * Mutable working copy; every field starts non-null and each setter keeps it that way.
     */
    private Optional<String> prefix;
    private TelrtRewriteCaptureSource captureSource;
    private Optional<Count> capture;
    private Optional<Count> captureDelLeading;
    private Optional<Count> captureDelTrailing;
    private Optional<Count> captureKeepLeading;
    private Optional<Count> captureKeepTrailing;
    private Optional<String> suffix;

    /**
     * These defaults are what DEFAULT_INSTANCE and restore begin from.
     */
    private Builder() {

      this.prefix = Optional.empty();
      this.captureSource = TelrtRewriteCaptureSource.DESTINATION;
      this.capture = Optional.empty();
      this.captureDelLeading = Optional.empty();
      this.captureDelTrailing = Optional.empty();
      this.captureKeepLeading = Optional.empty();
      this.captureKeepTrailing = Optional.empty();
      this.suffix = Optional.empty();
    }

    /**
     * Copies references only; later setter calls on this builder replace them and leave the source
     * segment as it was.
     */
    private Builder(TelrtRewriteSegment source) {

      Arguments.checkNotNull(source, "source");

      this.prefix = source.prefix;
      this.captureSource = source.captureSource;
      this.capture = source.capture;
      this.captureDelLeading = source.captureDelLeading;
      this.captureDelTrailing = source.captureDelTrailing;
      this.captureKeepLeading = source.captureKeepLeading;
      this.captureKeepTrailing = source.captureKeepTrailing;
      this.suffix = source.suffix;
    }

    public Optional<String> getPrefix() {

      return this.prefix;
    }

    public Builder setPrefix(Optional<String> prefix) {

      Arguments.checkNotNull(prefix, "prefix");
      this.prefix = prefix;
      return this;
    }

    /**
     * Convenience form that wraps the value with Optional.of; to clear the prefix, call
     * setPrefix(Optional.empty()).
     */
    public Builder selPrefix(String prefix) {

      return setPrefix(Optional.of(prefix));
    }

    public TelrtRewriteCaptureSource getCaptureSource() {

      return this.captureSource;
    }

    public Builder setCaptureSource(TelrtRewriteCaptureSource captureSource) {

      Arguments.checkNotNull(captureSource, "captureSource");
      this.captureSource = captureSource;
      return this;
    }

    public Optional<Count> getCapture() {

      return this.capture;
    }

    public Builder setCapture(Optional<Count> capture) {

      Arguments.checkNotNull(capture, "capture");
      this.capture = capture;
      return this;
    }

    /**
     * Wraps a present Count; clearing needs the Optional overload with Optional.empty().
     */
    public Builder setCapture(Count capture) {

      return setCapture(Optional.of(capture));
    }

    /**
     * Converts through Count.valueOf, so any range rule for counts is enforced there, not here.
     */
    public Builder setCapture(int capture) {

      return setCapture(Count.valueOf(capture));
    }

    public Optional<Count> getCaptureDelLeading() {

      return this.captureDelLeading;
    }

    public Builder setCaptureDelLeading(Optional<Count> captureDelLeading) {

      Arguments.checkNotNull(captureDelLeading, "captureDelLeading");
      this.captureDelLeading = captureDelLeading;
      return this;
    }

    public Builder setCaptureDelLeading(Count captureDelLeading) {

      return setCaptureDelLeading(Optional.of(captureDelLeading));
    }

    public Builder setCaptureDelLeading(int captureDelLeading) {

      return setCaptureDelLeading(Count.valueOf(captureDelLeading));
    }

    public Optional<Count> getCaptureDelTrailing() {

      return this.captureDelTrailing;
    }

    public Builder setCaptureDelTrailing(Optional<Count> captureDelTrailing) {

      Arguments.checkNotNull(captureDelTrailing, "captureDelTrailing");
      this.captureDelTrailing = captureDelTrailing;
      return this;
    }

    public Builder setCaptureDelTrailing(Count captureDelTrailing) {

      return setCaptureDelTrailing(Optional.of(captureDelTrailing));
    }

    public Builder setCaptureDelTrailing(int captureDelTrailing) {

      return setCaptureDelTrailing(Count.valueOf(captureDelTrailing));
    }

    public Optional<Count> getCaptureKeepLeading() {

      return this.captureKeepLeading;
    }

    public Builder setCaptureKeepLeading(Optional<Count> captureKeepLeading) {

      Arguments.checkNotNull(captureKeepLeading, "captureKeepLeading");
      this.captureKeepLeading = captureKeepLeading;
      return this;
    }

    public Builder setCaptureKeepLeading(Count captureKeepLeading) {

      return setCaptureKeepLeading(Optional.of(captureKeepLeading));
    }

    public Builder setCaptureKeepLeading(int captureKeepLeading) {

      return setCaptureKeepLeading(Count.valueOf(captureKeepLeading));
    }

    public Optional<Count> getCaptureKeepTrailing() {

      return this.captureKeepTrailing;
    }

    public Builder setCaptureKeepTrailing(Optional<Count> captureKeepTrailing) {

      Arguments.checkNotNull(captureKeepTrailing, "captureKeepTrailing");
      this.captureKeepTrailing = captureKeepTrailing;
      return this;
    }

    public Builder setCaptureKeepTrailing(Count captureKeepTrailing) {

      return setCaptureKeepTrailing(Optional.of(captureKeepTrailing));
    }

    public Builder setCaptureKeepTrailing(int captureKeepTrailing) {

      return setCaptureKeepTrailing(Count.valueOf(captureKeepTrailing));
    }

    public Optional<String> getSuffix() {

      return this.suffix;
    }

    public Builder setSuffix(Optional<String> suffix) {

      Arguments.checkNotNull(suffix, "suffix");
      this.suffix = suffix;
      return this;
    }

    /**
     * Convenience form that wraps the value with Optional.of; to clear the suffix, call
     * setSuffix(Optional.empty()).
     */
    public Builder selSuffix(String suffix) {

      return setSuffix(Optional.of(suffix));
    }

    /**
     * Can be called repeatedly; each call makes a new segment from the builder's current values.
     */
    public TelrtRewriteSegment build() {

      return new TelrtRewriteSegment(this);
    }

    @Override
    public String toString() {

      // Builds a throwaway segment on every call, so the text matches what build().toString()
      // would print.
      return build().toString();
    }
  }
}
