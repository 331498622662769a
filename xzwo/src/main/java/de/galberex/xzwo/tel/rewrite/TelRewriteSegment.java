/*
 * Models one piece of a telephone number rewrite as seven optional values: a prefix string, five
 * capture counts and a suffix string. Segments are immutable and are made through the nested
 * Builder, which starts with every value empty and hands its fields to the segment at build time.
 * The store method writes only the present values under fixed keys kept in the Values enum, and
 * Builder.restore reads the same keys back, so a store round trip keeps which values were set.
 * Equality and hashing cover all seven values; the hash is computed lazily and reused as a
 * shortcut in equals.
 */
package de.galberex.xzwo.tel.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

/**
 * An immutable segment of a telephone number rewrite, made of an optional prefix, capture settings and suffix.
 * 
 */
public final class TelRewriteSegment {

  /**
   * Maps each value to its fixed store key. Both store and Builder.restore look the addresses up
   * here, so changing a key string changes the stored format in both directions.
   */
  private enum Values implements StoreField {
    PREFIX("prefix"),
    CAPTURE("capture"),
    CAPTURE_DEL_LEADING("captureDelLeading"),
    CAPTURE_DEL_TRAILING("captureDelTrailing"),
    CAPTURE_KEEP_LEADING("captureKeepLeading"),
    CAPTURE_KEEP_TRAILING("captureKeepTrailing"),
    SUFFIX("suffix");
    private final StoreAddress address;

    private Values(String address) {
      Arguments.checkNotNull(address, "address");
      this.address = StoreAddress.newInstance(address);
    }

    @Override
    public StoreAddress getAddress() {
      return address;
    }
  }

  /**
   * Built from a fresh builder, so every value is empty and isValidSegment returns false for it.
   */
  private static final TelRewriteSegment DEFAULT_INSTANCE = new TelRewriteSegment(Builder.newInstance());

  public static TelRewriteSegment getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static TelRewriteSegment restore(Store store) {
    return TelRewriteSegment.Builder.restore(store).build();
  }

  private final Optional<String> prefix;
  private final Optional<Count> capture;
  private final Optional<Count> captureDelLeading;
  private final Optional<Count> captureDelTrailing;
  private final Optional<Count> captureKeepLeading;
  private final Optional<Count> captureKeepTrailing;
  private final Optional<String> suffix;
  /**
   * Lazily cached hash, where zero means not yet computed. It is not final because hashCode fills
   * it on first use.
   */
  private int hash;

  /**
   * Takes the builder's current Optional references. Later setter calls on the builder replace its
   * fields, so they leave this segment unchanged.
   */
  private TelRewriteSegment(Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    prefix = builder.prefix;
    capture = builder.capture;
    captureDelLeading = builder.captureDelLeading;
    captureDelTrailing = builder.captureDelTrailing;
    captureKeepLeading = builder.captureKeepLeading;
    captureKeepTrailing = builder.captureKeepTrailing;
    suffix = builder.suffix;
  }

  public Optional<String> getPrefix() {
    return prefix;
  }

  public Optional<Count> getCapture() {
    return capture;
  }

  public Optional<Count> getCaptureDelLeading() {
    return captureDelLeading;
  }

  public Optional<Count> getCaptureDelTrailing() {
    return captureDelTrailing;
  }

  public Optional<Count> getCaptureKeepLeading() {
    return captureKeepLeading;
  }

  public Optional<Count> getCaptureKeepTrailing() {
    return captureKeepTrailing;
  }

  public Optional<String> getSuffix() {
    return suffix;
  }

  /**
   * A segment is valid when it contributes something: a non-empty prefix or suffix, or any present
   * capture count whatever its value. For example, a prefix of "" with everything else empty
   * returns false, while a lone present capture returns true.
   */
  public boolean isValidSegment() {
    if (prefix.isPresent() && !prefix.get().isEmpty()) {
      return true;
    }
    if (capture.isPresent()) {
      return true;
    }
    if (captureDelLeading.isPresent()) {
      return true;
    }
    if (captureDelTrailing.isPresent()) {
      return true;
    }
    if (captureKeepLeading.isPresent()) {
      return true;
    }
    if (captureKeepTrailing.isPresent()) {
      return true;
    }
    if (suffix.isPresent() && !suffix.get().isEmpty()) {
      return true;
    }
    return false;
  }

  public Store store() {
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    // Only present values are written, so absent ones get no key at all. An empty prefix string is
    // still written here, even though isValidSegment ignores it.
    if (prefix.isPresent()) {
      storeBuilder.setValue(Values.PREFIX.getAddress(), prefix.get());
    }
    if (capture.isPresent()) {
      // Counts are stored as plain ints and turned back into Count by Count.fromInt during
      // restore.
      storeBuilder.setValueInt(Values.CAPTURE.getAddress(), capture.get().intValue());
    }
    if (captureDelLeading.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_DEL_LEADING.getAddress(), captureDelLeading.get().intValue());
    }
    if (captureDelTrailing.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_DEL_TRAILING.getAddress(), captureDelTrailing.get().intValue());
    }
    if (captureKeepLeading.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_KEEP_LEADING.getAddress(), captureKeepLeading.get().intValue());
    }
    if (captureKeepTrailing.isPresent()) {
      storeBuilder.setValueInt(Values.CAPTURE_KEEP_TRAILING.getAddress(), captureKeepTrailing.get().intValue());
    }
    if (suffix.isPresent()) {
      storeBuilder.setValue(Values.SUFFIX.getAddress(), suffix.get());
    }
    return storeBuilder.build();
  }

  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // A computed hash of zero cannot be told apart from the unset marker, so such a segment
    // recomputes it on every call. The result is the same each time because the values are final.
    int result = this.hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      // Combines the fields in order: starting from 1, each step multiplies by 31 and adds the
      // next field's hash. With seven fields, the prefix hash ends up scaled by 31 to the sixth
      // power.
      result = prime * result + prefix.hashCode();
      result = prime * result + capture.hashCode();
      result = prime * result + captureDelLeading.hashCode();
      result = prime * result + captureDelTrailing.hashCode();
      result = prime * result + captureKeepLeading.hashCode();
      result = prime * result + captureKeepTrailing.hashCode();
      result = prime * result + suffix.hashCode();
      this.hash = result;
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof TelRewriteSegment)) {
      return false;
    }
    // When both hashes are already cached and differ, the segments cannot be equal, so the field
    // comparisons are skipped. A zero on either side means not computed and gives no hint.
    final TelRewriteSegment other = (TelRewriteSegment) obj;

    // hints
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
      return false;
    }
    // values
    if (!this.prefix.equals(other.prefix)) {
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
    // Rebuilds the store on each call, so the text shows exactly the keys store would write.
    return store().toString();
  }

  public static final class Builder {

    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(TelRewriteSegment source) {
      return new Builder(source);
    }

    /**
     * Reads each key and applies it only when present, keeping the builder's empty default for any
     * key the store lacks. Count values pass through Count.fromInt, so an int it maps to empty is
     * dropped just like a missing key.
     */
    public static Builder restore(Store store) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = newInstance();
      final Optional<String> prefix = store.getValue(Values.PREFIX.getAddress());
      if (prefix.isPresent()) {
        builder.setPrefix(prefix);
      }
      final Optional<Count> capture = Count.fromInt(store.getValueInt(Values.CAPTURE.getAddress()));
      if (capture.isPresent()) {
        builder.setCapture(capture);
      }
      final Optional<Count> captureDelLeading =
        Count.fromInt(store.getValueInt(Values.CAPTURE_DEL_LEADING.getAddress()));
      if (captureDelLeading.isPresent()) {
        builder.setCaptureDelLeading(captureDelLeading);
      }
      final Optional<Count> captureDelTrailing =
        Count.fromInt(store.getValueInt(Values.CAPTURE_DEL_TRAILING.getAddress()));
      if (captureDelTrailing.isPresent()) {
        builder.setCaptureDelTrailing(captureDelTrailing);
      }
      final Optional<Count> captureKeepLeading =
        Count.fromInt(store.getValueInt(Values.CAPTURE_KEEP_LEADING.getAddress()));
      if (captureKeepLeading.isPresent()) {
        builder.setCaptureKeepLeading(captureKeepLeading);
      }
      final Optional<Count> captureKeepTrailing =
        Count.fromInt(store.getValueInt(Values.CAPTURE_KEEP_TRAILING.getAddress()));
      if (captureKeepTrailing.isPresent()) {
        builder.setCaptureKeepTrailing(captureKeepTrailing);
      }
      final Optional<String> suffix = store.getValue(Values.SUFFIX.getAddress());
      if (suffix.isPresent()) {
        builder.setSuffix(suffix);
      }
      return builder;
    }

    /**
     * Every value starts empty, so a fresh builder builds a segment equal to the default instance.
     */
    private Optional<String> prefix = Optional.empty();
    private Optional<Count> capture = Optional.empty();
    private Optional<Count> captureDelLeading = Optional.empty();
    private Optional<Count> captureDelTrailing = Optional.empty();
    private Optional<Count> captureKeepLeading = Optional.empty();
    private Optional<Count> captureKeepTrailing = Optional.empty();
    private Optional<String> suffix = Optional.empty();

    private Builder() {
      super();
    }

    /**
     * Takes over the source's Optional references directly. Setters later replace these fields, so
     * the source segment is never changed.
     */
    private Builder(TelRewriteSegment source) {
      Arguments.checkNotNull(source, "source");
      this.prefix = source.prefix;
      this.capture = source.capture;
      this.captureDelLeading = source.captureDelLeading;
      this.captureDelTrailing = source.captureDelTrailing;
      this.captureKeepLeading = source.captureKeepLeading;
      this.captureKeepTrailing = source.captureKeepTrailing;
      this.suffix = source.suffix;
    }

    public Optional<String> getPrefix() {
      return prefix;
    }

    public Builder setPrefix(Optional<String> prefix) {
      // Rejects a null Optional. To clear a value, pass an empty Optional.
      Arguments.checkNotNull(prefix, "prefix");
      this.prefix = prefix;
      return this;
    }

    public Builder setPrefix(String prefix) {
      // This form always leaves the prefix present; clearing needs the Optional overload.
      return setPrefix(Optional.of(prefix));
    }

    public Optional<Count> getCapture() {
      return capture;
    }

    public Builder setCapture(Optional<Count> capture) {
      Arguments.checkNotNull(capture, "capture");
      this.capture = capture;
      return this;
    }

    public Builder setCapture(Count capture) {
      return setCapture(Optional.of(capture));
    }

    public Builder setCapture(int capture) {
      // The int overloads chain to the Count overload and then to the Optional overload, so each
      // field is assigned in one place only.
      return setCapture(Count.valueOf(capture));
    }

    public Optional<Count> getCaptureDelLeading() {
      return captureDelLeading;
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
      return captureDelTrailing;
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
      return captureKeepLeading;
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
      return captureKeepTrailing;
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
      return suffix;
    }

    public Builder setSuffix(Optional<String> suffix) {
      Arguments.checkNotNull(suffix, "suffix");
      this.suffix = suffix;
      return this;
    }

    public Builder setSuffix(String suffix) {
      return setSuffix(Optional.of(suffix));
    }

    public TelRewriteSegment build() {
      // Each call makes a new segment from the current fields. The builder stays usable, and later
      // changes do not reach segments built earlier.
      return new TelRewriteSegment(this);
    }

    public Store store() {
      return build().store();
    }

    @Override
    public int hashCode() {
      // The hash follows the builder's current values and changes after any setter call, because
      // each call builds a segment.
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
      // Two builders are equal when their built segments are equal, so a builder never equals a
      // TelRewriteSegment.
      return build().equals(((Builder) obj).build());
    }

    @Override
    public String toString() {
      return build().toString();
    }
  }

}
