/*
 * Holds three optional license strings (product name, SKU part number and SKU id) in an immutable
 * value that is assembled through a mutable Builder. store() writes each present field under a
 * fixed address taken from the private Values enum, and restore reads those same addresses back
 * through Builder.restore. Equality and hashing compare the three fields, and the hash is cached
 * lazily. The Builder hands store, equals, hashCode and toString to a freshly built instance.
 */
package de.galberex.xzwo.usraad;

import static de.galberex.base.Arguments.checkNotNull;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class UsraadLicenseInfo
{
  /**
   * Maps each field to the store address it is written to and read from, so changing an address
   * string leaves stores written under the old string unreadable for that field.
   */
  private enum Values implements StoreField
  {
    PRODUCT_NAME("productName"),
    SKU_PART_NUMBER("skuPartNumber"),
    SKU_ID("skuId");

    @Override
    public StoreAddress getAddress()
    {
      return address;
    }

    private Values(final String address)
    {
      checkNotNull(
          address,
          "address");

      this.address = StoreAddress.newInstance(address);
    }

    private final StoreAddress address;
  }

  /**
   * Shared instance with all three fields empty, so its store() sets no values.
   */
  private static final UsraadLicenseInfo DEFAULT_INSTANCE = new UsraadLicenseInfo(
      Builder.newInstance());

  public static UsraadLicenseInfo getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  public static UsraadLicenseInfo restore(Store store)
  {
    return Builder.restore(store).build();
  }

  private UsraadLicenseInfo(final Builder builder)
  {
    checkNotNull(
        builder,
        "builder");

    productName = builder.productName;
    skuPartNumber = builder.skuPartNumber;
    skuId = builder.skuId;
  }

  public Optional<String> getProductName()
  {
    return productName;
  }

  public Optional<String> getSkuPartNumber()
  {
    return skuPartNumber;
  }

  public Optional<String> getSkuId()
  {
    return skuId;
  }

  public Store store()
  {
    Store.Builder storeBuilder = Store.Builder.newInstance();

    // An absent field writes no entry. Builder.restore sets a field only when its address yields a
    // present value, so absent fields stay absent across a store and restore.
    if (productName.isPresent())
    {
      storeBuilder.setValue(
          Values.PRODUCT_NAME.getAddress(),
          productName.get());
    }

    if (skuPartNumber.isPresent())
    {
      storeBuilder.setValue(
          Values.SKU_PART_NUMBER.getAddress(),
          skuPartNumber.get());
    }

    if (skuId.isPresent())
    {
      storeBuilder.setValue(
          Values.SKU_ID.getAddress(),
          skuId.get());
    }

    return storeBuilder.build();
  }

  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    // Zero marks the hash as not yet computed, so a hash that really is zero is recomputed on
    // every call but is still correct.
    int result = hash;

    if (result == 0)
    {
      final int prime = 31;

      result = 1;

      result = prime * result + productName.hashCode();
      result = prime * result + skuPartNumber.hashCode();
      result = prime * result + skuId.hashCode();

      hash = result;
    }

    return result;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj)
    {
      return true;
    }

    if (!(obj instanceof UsraadLicenseInfo))
    {
      return false;
    }

    final UsraadLicenseInfo other = (UsraadLicenseInfo) obj;

    // The cached hashes give a quick rejection only when both sides have already computed theirs;
    // otherwise the field comparisons below decide.
    if ((hash != 0) && (other.hash != 0))
    {
      if (hash != other.hash)
      {
        return false;
      }
    }

    if (!productName.equals(other.productName))
    {
      return false;
    }

    if (!skuPartNumber.equals(other.skuPartNumber))
    {
      return false;
    }

    if (!skuId.equals(other.skuId))
    {
      return false;
    }

    return true;
  }

  @Override
  public String toString()
  {
    // Reuses the Store form, so the text follows the same field selection as store().
    return store().toString();
  }

  public static final class Builder
  {
    public static Builder newInstance()
    {
      return new Builder();
    }

    public static Builder copyOf(UsraadLicenseInfo source)
    {
      return new Builder(source);
    }

    public static Builder restore(Store store)
    {
      checkNotNull(
          store,
          "store");

      // Starts from an all-empty builder, so any field whose address is missing from the store
      // stays empty.
      Builder builder = newInstance();

      final Optional<String> productName = store.getValue(Values.PRODUCT_NAME
          .getAddress());

      if (productName.isPresent())
      {
        builder.setProductName(productName);
      }

      final Optional<String> skuPartNumber = store
          .getValue(Values.SKU_PART_NUMBER.getAddress());

      if (skuPartNumber.isPresent())
      {
        builder.setSkuPartNumber(skuPartNumber);
      }

      final Optional<String> skuId = store.getValue(Values.SKU_ID.getAddress());

      if (skuId.isPresent())
      {
        builder.setSkuId(skuId);
      }

      return builder;
    }

    /**
     * The defaults are empty, never null, and the Optional setters reject null through
     * checkNotNull, which keeps the built value's hashCode and equals free of null fields.
     */
    private Optional<String> productName = Optional.empty();
    private Optional<String> skuPartNumber = Optional.empty();
    private Optional<String> skuId = Optional.empty();

    private Builder()
    {
    }

    private Builder(final UsraadLicenseInfo source)
    {
      checkNotNull(
          source,
          "source");

      // A builder copied from a value starts with that value's fields, so build() on an unchanged
      // copy equals the source.
      productName = source.productName;
      skuPartNumber = source.skuPartNumber;
      skuId = source.skuId;
    }

    public UsraadLicenseInfo build()
    {
      return new UsraadLicenseInfo(this);
    }

    public Optional<String> getProductName()
    {
      return productName;
    }

    public Builder setProductName(final Optional<String> productName)
    {
      checkNotNull(
          productName,
          "productName");

      this.productName = productName;

      return this;
    }

    /**
     * Wraps the plain string with Optional.of; to clear the field, pass Optional.empty() to the
     * other overload.
     */
    public Builder setProductName(final String productName)
    {
      return setProductName(
          Optional.of(productName));
    }

    public Optional<String> getSkuPartNumber()
    {
      return skuPartNumber;
    }

    public Builder setSkuPartNumber(final Optional<String> skuPartNumber)
    {
      checkNotNull(
          skuPartNumber,
          "skuPartNumber");

      this.skuPartNumber = skuPartNumber;

      return this;
    }

    public Builder setSkuPartNumber(final String skuPartNumber)
    {
      return setSkuPartNumber(
          Optional.of(skuPartNumber));
    }

    public Optional<String> getSkuId()
    {
      return skuId;
    }

    public Builder setSkuId(final Optional<String> skuId)
    {
      checkNotNull(
          skuId,
          "skuId");

      this.skuId = skuId;

      return this;
    }

    public Builder setSkuId(final String skuId)
    {
      return setSkuId(
          Optional.of(skuId));
    }

    public Store store()
    {
      return build().store();
    }

    @Override
    public int hashCode()
    {
      // Builds a new value on each call, so the hash follows the current fields and changes after
      // any setter. A builder that is changed while it sits in a hash-based collection can no
      // longer be found there.
      return build().hashCode();
    }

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

      // Two builders are equal when the values they would build are equal field by field.
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }

  }

  private int hash;

  private final Optional<String> productName;
  private final Optional<String> skuPartNumber;
  private final Optional<String> skuId;
}
