/*
 * Holds an immutable pair of licensing values, the licencing info and the list of system ID infos,
 * and converts it to and from a CsStatus. In that CsStatus each value sits as a nested store under
 * a fixed item name. Instances come only from the nested Builder, which starts from defaults and
 * is filled either by setters or by reading the two named items back from a status or a raw Store.
 * The Store form is always derived from the CsStatus form, so both directions use the same item
 * names.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.status.CsStatus;
import de.galberex.xzwo.cs.status.CsStatusItem;
import de.galberex.xzwo.cs.status.CsStatusItemName;
import de.galberex.xzwo.cs.status.CsStatusItemStore;
import de.galberex.xzwo.lic.system.LicSystemIdInfoList;
import de.galberex.xzwo.lic.system.LicSystemLicencingInfo;

public final class LicModuleStatus implements ModuleStatus
{
  /**
   * Fixed item names under which each value is written to and read from a CsStatus; changing a
   * string stops statuses written under the old name from being read back into that field.
   */
  public static enum Items
  {
    LIC_SYSTEM_LICENCING_INFO("licSystemLicencingInfo"),
    LIC_SYSTEM_SYSTEM_ID_INFOS("licSystemSystemIdInfos");

    public CsStatusItemName getName()
    {
      return name;
    }

    private Items(final String name)
    {
      Arguments.checkNotNull(name, "name");
      this.name = CsStatusItemName.newInstance(name);
    }

    private final CsStatusItemName name;
  }

  /**
   * Shared instance holding the builder defaults: the default licencing info and the empty system
   * ID list.
   */
  private static final LicModuleStatus DEFAULT_INSTANCE =
      LicModuleStatus.Builder.newInstance().build();
  private final LicSystemLicencingInfo licencingInfo;
  private final LicSystemIdInfoList systemIdInfos;

  public static LicModuleStatus getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Parses the Store as a CsStatus first and then extracts the two items, so missing items are
   * handled as in Builder.restoreFromCsStatus.
   */
  public static LicModuleStatus restore(final Store store)
  {
    return LicModuleStatus.Builder.restore(store).build();
  }

  public static LicModuleStatus restoreFromCsStatus(final CsStatus status)
  {
    return LicModuleStatus.Builder.restoreFromCsStatus(status).build();
  }

  /**
   * Copies both references from the builder; the builder setters reject null and both builder
   * constructors assign both fields before this runs.
   */
  private LicModuleStatus(final Builder builder)
  {
    Arguments.checkNotNull(builder, "builder");
    this.licencingInfo = builder.licencingInfo;
    this.systemIdInfos = builder.systemIdInfos;
  }

  public LicSystemLicencingInfo getLicencingInfo()
  {
    return this.licencingInfo;
  }

  public LicSystemIdInfoList getSystemIdInfos()
  {
    return this.systemIdInfos;
  }

  /**
   * Goes through the CsStatus form and serializes that, so the Store layout is exactly what
   * restore parses back.
   */
  @Override
  public Store store()
  {
    return storeToCsStatus().store();
  }

  /**
   * Each value is wrapped as a CsStatusItemStore under its Items name; restoreFromCsStatus only
   * accepts items of that store kind, so the two methods must agree on both name and kind.
   */
  public CsStatus storeToCsStatus()
  {
    final CsStatus.Builder statusBuilder = CsStatus.Builder.newInstance();
    statusBuilder.put(
        Items.LIC_SYSTEM_LICENCING_INFO.getName(),
        CsStatusItemStore.newInstance(this.licencingInfo.store()));
    statusBuilder.put(
        Items.LIC_SYSTEM_SYSTEM_ID_INFOS.getName(),
        CsStatusItemStore.newInstance(this.systemIdInfos.store()));
    return statusBuilder.build();
  }

  public Builder newBuilder()
  {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode()
  {
    // Lazy cache where zero means not yet computed, so a real result of zero is recomputed on
    // every call. The result is 31 * (31 + licencingInfo hash) + systemIdInfos hash; for field
    // hashes 2 and 3 that is 31 * 33 + 3 = 1026.
    int hash = this.hash;
    if (hash == 0)
    {
      final int prime = 31;
      hash = 1;

      hash = prime * hash + this.licencingInfo.hashCode();
      hash = prime * hash + this.systemIdInfos.hashCode();

      this.hash = hash;
    }
    return hash;
  }

  @Override
  public boolean equals(final Object obj)
  {
    if (this == obj) return true;
    if (!(obj instanceof LicModuleStatus)) return false;
    final LicModuleStatus other = (LicModuleStatus) obj;
    // Fast reject only when both hashes are already cached and differ; if either side is uncached
    // the fields are compared directly.
    if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) return false;

    if (!this.licencingInfo.equals(other.licencingInfo)) return false;
    if (!this.systemIdInfos.equals(other.systemIdInfos)) return false;

    return true;
  }

  @Override
  public String toString()
  {
    return store().toString();
  }

  private int hash;

  public static final class Builder
  {
    public static Builder newInstance()
    {
      return new Builder();
    }

    public static Builder copyOf(final LicModuleStatus source)
    {
      return new Builder(source);
    }

    public static Builder restore(final Store store)
    {
      return restoreFromCsStatus(CsStatus.restore(store));
    }

    /**
     * Starts from the defaults and overwrites a field only when its item is present and is a store
     * item. An absent item, or one of another item type, leaves the default in place, so an empty
     * status yields the default instance's values.
     */
    public static Builder restoreFromCsStatus(final CsStatus status)
    {
      Arguments.checkNotNull(status, "status");
      final Builder builder = newInstance();
      {
        Optional<CsStatusItem> item =
            status.get(LicModuleStatus.Items.LIC_SYSTEM_LICENCING_INFO.getName());

        if (item.isPresent() && item.get().isItemStore())
        {
          final LicSystemLicencingInfo value =
              LicSystemLicencingInfo.restore(item.get().asItemStore().getValue());
          builder.setLicencingInfo(value);
        }
      }
      {
        Optional<CsStatusItem> item = status.get(LicModuleStatus.Items.LIC_SYSTEM_SYSTEM_ID_INFOS.getName());

        if (item.isPresent() && item.get().isItemStore())
        {
          final LicSystemIdInfoList value = LicSystemIdInfoList.restore(item.get().asItemStore().getValue());
          builder.setSystemIdInfos(value);
        }
      }

      return builder;
    }

    public LicSystemLicencingInfo getLicencingInfo()
    {
      return this.licencingInfo;
    }

    public Builder setLicencingInfo(final LicSystemLicencingInfo value)
    {
      Arguments.checkNotNull(value, "licencingInfo");
      this.licencingInfo = value;
      return this;
    }

    public LicSystemIdInfoList getSystemIdInfos()
    {
      return this.systemIdInfos;
    }

    public Builder setSystemIdInfos(final LicSystemIdInfoList value)
    {
      Arguments.checkNotNull(value, "systemIdInfos");
      this.systemIdInfos = value;
      return this;
    }

    public LicModuleStatus build()
    {
      return new LicModuleStatus(this);
    }

    public Store store()
    {
      return build().store();
    }

    /**
     * Builds a fresh instance on each call, so builder hash, equality and text follow the current
     * field values and change after any setter call.
     */
    @Override
    public int hashCode()
    {
      return build().hashCode();
    }

    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj) return true;
      if (!(obj instanceof Builder)) return false;
      final Builder other = (Builder) obj;
      return build().equals(other.build());
    }

    @Override
    public String toString()
    {
      return build().toString();
    }

    /**
     * These defaults are what restoreFromCsStatus leaves in place for any item it cannot read.
     */
    private Builder()
    {
      this.licencingInfo = LicSystemLicencingInfo.getDefaultInstance();
      this.systemIdInfos = LicSystemIdInfoList.getEmptyInstance();
    }

    private Builder(final LicModuleStatus source)
    {
      Arguments.checkNotNull(source, "source");
      this.licencingInfo = source.licencingInfo;
      this.systemIdInfos = source.systemIdInfos;
    }

    private LicSystemLicencingInfo licencingInfo;

    private LicSystemIdInfoList systemIdInfos;
  }
}
