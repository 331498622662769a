/*
 * Holds boolean aspect flags where each flag may also stay at default, split into a map keyed by
 * the TelfwAspect enum and a sorted map keyed by TelfwUnknownAspect for names outside the enum.
 * Instances are immutable and come from the nested Builder, which starts empty, copies an
 * instance, or is filled from a Store whose boolean entries are sorted into the two maps by name.
 * Builder setters remove a key when given a default value, so both maps only ever hold explicit
 * values and an empty builder builds the shared default instance. store writes the explicit values
 * back as boolean entries, and storeAndIncludeDefaults fills unset known aspects and missing
 * unknown ones from a TelfwAspectSet.
 */
package de.galberex.xzwo.telfw;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Maps;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Booleans;
import de.galberex.base.Defaultable;
import de.galberex.base.EnumMaps;
import de.galberex.base.IdEnums;
import de.galberex.base.Integers;
import de.galberex.base.Optional;
import de.galberex.base.Store;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class DefaultableTelfwAspectSet {

    /**
     * Returned by Builder.build whenever both maps are empty, so every all-default set built that
     * way is this same object.
     */
    private static final DefaultableTelfwAspectSet DEFAULT_INSTANCE =
            new DefaultableTelfwAspectSet(ImmutableMap.of(), ImmutableSortedMap.of());


    public static DefaultableTelfwAspectSet getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }


    public static DefaultableTelfwAspectSet restore(Store store) {
        return Builder.restore(store).build();
    }


    /**
     * Shared by the instance and the Builder; a missing key means the aspect was never set
     * explicitly and is reported as the default value instead of null.
     */
    public static Defaultable<Boolean> getKnownAspect(Map<TelfwAspect, Defaultable<Boolean>> knownAspects,
            TelfwAspect aspect) {

        Arguments.checkNotNull(knownAspects, "knownAspects");
        Arguments.checkNotNull(aspect, "aspect");

        final Defaultable<Boolean> value = knownAspects.get(aspect);
        if (value != null) {
            return value;
        }

        return Defaultable.getDefault();
    }


    /**
     * Looks in the unknown map first, then matches the name against the enum with
     * IdEnums.fromString and reads the known map. Example: if the name matches constant A and
     * knownAspects maps A to true while unknownAspects lacks the name, the result is true; with no
     * match in either map the default is returned.
     */
    private static Defaultable<Boolean> getUnknownAspect(Map<TelfwAspect, Defaultable<Boolean>> knownAspects,
            Map<TelfwUnknownAspect, Defaultable<Boolean>> unknownAspects, TelfwUnknownAspect aspect) {

        Arguments.checkNotNull(knownAspects, "knownAspects");
        Arguments.checkNotNull(unknownAspects, "unknownAspects");
        Arguments.checkNotNull(aspect, "aspect");

        Defaultable<Boolean> value = unknownAspects.get(aspect);
        if (value != null) {
            return value;
        }

        {
            final Optional<TelfwAspect> aspectEnum =
                    IdEnums.fromString(aspect.toString(), TelfwAspect.values());
            if (aspectEnum.isPresent()) {
                value = knownAspects.get(aspectEnum.get());
                if (value != null) {
                    return value;
                }
            }
        }

        return Defaultable.getDefault();
    }


    private final ImmutableMap<TelfwAspect, Defaultable<Boolean>> knownAspects;
    private final ImmutableSortedMap<TelfwUnknownAspect, Defaultable<Boolean>> unknownAspects;

    /**
     * Cached hash where 0 means not yet computed, so a set whose real hash is 0 recomputes on each
     * call; it is written without synchronization, and any thread recomputing gets the same value
     * from the immutable maps.
     */
    private int hash;


    private DefaultableTelfwAspectSet(
            ImmutableMap<TelfwAspect, Defaultable<Boolean>> knownAspects,
            ImmutableSortedMap<TelfwUnknownAspect, Defaultable<Boolean>> unknownAspects) {
        Arguments.checkNotNull(knownAspects, "knownAspects");
        Arguments.checkNotNull(unknownAspects, "unknownAspects");

        this.knownAspects = knownAspects;
        this.unknownAspects = unknownAspects;
    }


    public ImmutableMap<TelfwAspect, Defaultable<Boolean>> getKnownAspects() {
        return knownAspects;
    }


    public ImmutableSortedMap<TelfwUnknownAspect, Defaultable<Boolean>> getUnknownAspects() {
        return unknownAspects;
    }


    public Defaultable<Boolean> getKnownAspect(TelfwAspect aspect) {
        return getKnownAspect(this.knownAspects, aspect);
    }


    public Defaultable<Boolean> getUnknownAspect(TelfwUnknownAspect aspect) {
        return getUnknownAspect(this.knownAspects, this.unknownAspects, aspect);
    }


    public Defaultable<Boolean> getUnknownAspect(String aspect) {
        return getUnknownAspect(TelfwUnknownAspect.newInstance(aspect));
    }


    /**
     * @return a store that contains one child for every aspect in this aspect set
     */
    public Store store() {
        // Checks that the two sizes can be added without int overflow before their sum is used as
        // the store builder's capacity.
        Integers.assertAddOk(
                knownAspects.size(), "knownAspects.size()",
                unknownAspects.size(), "unknownAspects.size()");
        final Store.Builder storeBuilder = Store.Builder.newInstance(
                knownAspects.size() + unknownAspects.size());

        for (Iterator<Map.Entry<TelfwAspect, Defaultable<Boolean>>> iterator = this.knownAspects
                .entrySet().iterator(); iterator.hasNext();) {

            final Map.Entry<TelfwAspect, Defaultable<Boolean>> entry = iterator.next();
            // The maps hold no default values, so get() on the value must succeed; the assertion
            // enforces that rule here.
            Asserts.assertNotDefault(entry.getValue(), "entry.getValue()");
            storeBuilder.setValueBool(entry.getKey().toString(), entry.getValue().get()
                    .booleanValue());
        }

        for (Iterator<Map.Entry<TelfwUnknownAspect, Defaultable<Boolean>>> iterator = this.unknownAspects
                .entrySet().iterator(); iterator.hasNext();) {

            final Map.Entry<TelfwUnknownAspect, Defaultable<Boolean>> entry = iterator.next();
            Asserts.assertNotDefault(entry.getValue(), "entry.getValue()");
            // Unknown aspects are written under their store address, whereas known ones use the
            // enum's toString; known entries come first, then unknown ones in sorted key order.
            storeBuilder.setValueBool(entry.getKey().asStoreAddress(), entry.getValue().get()
                    .booleanValue());
        }

        return storeBuilder.build();
    }


    /**
     * @return a store that contains one child for every known and unknown aspect (default values are
     *         filled in from defaults)
     */
    public Store storeAndIncludeDefaults(TelfwAspectSet defaults) {
        // Unlike store, every TelfwAspect constant is written and an unset one takes its value
        // from defaults. Example: if this set leaves aspect A at default and defaults has A false,
        // the entry for A is false; if this set has A true, it stays true.
        final Store.Builder storeBuilder = Store.Builder.newInstance();

        for (final TelfwAspect type : TelfwAspect.values()) {
            storeBuilder.setValueBool(type.toString(),
                    getKnownAspect(type).orDefault(defaults.getKnownAspect(type)).booleanValue());
        }

        for (Iterator<Map.Entry<TelfwUnknownAspect, Defaultable<Boolean>>> iterator = this.unknownAspects
                .entrySet().iterator(); iterator.hasNext();) {

            final Map.Entry<TelfwUnknownAspect, Defaultable<Boolean>> entry = iterator.next();
            Asserts.assertNotDefault(entry.getValue(), "entry.getValue()");
            storeBuilder.setValueBool(entry.getKey().asStoreAddress(), entry.getValue().get()
                    .booleanValue());
        }

        // Unknown aspects from defaults are added only where this set has no explicit value under
        // the same key, so explicit values win; defaults holds plain Booleans, so no default check
        // is needed.
        for (Iterator<Map.Entry<TelfwUnknownAspect, Boolean>> iterator = defaults.getUnknownAspects()
                .entrySet().iterator(); iterator.hasNext();) {

            final Map.Entry<TelfwUnknownAspect, Boolean> entry = iterator.next();
            if (unknownAspects.containsKey(entry.getKey())) {
                // value exists in unknownAspects
                continue;
            }
            storeBuilder.setValueBool(entry.getKey().asStoreAddress(), entry.getValue()
                    .booleanValue());
        }

        return storeBuilder.build();
    }


    public Builder newBuilder() {
        return Builder.copyOf(this);
    }


    @Override
    public int hashCode() {
        // Combines the two map hashes as 31 * (31 * 1 + known) + unknown and caches the result in
        // hash.
        int result = this.hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + knownAspects.hashCode();
            result = prime * result + unknownAspects.hashCode();
            this.hash = result;
        }
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DefaultableTelfwAspectSet)) {
            return false;
        }
        final DefaultableTelfwAspectSet other = (DefaultableTelfwAspectSet) obj;

        // shortcut
        if (this.hash != 0 && other.hash != 0) {
            // Only when both hashes are already cached can differing values prove inequality
            // without comparing the maps; equal or uncached hashes fall through to the map
            // comparison.
            if (this.hash != other.hash) {
                return false;
            }
        }

        if (!knownAspects.equals(other.knownAspects)) {
            return false;
        }
        if (!unknownAspects.equals(other.unknownAspects)) {
            return false;
        }

        return true;
    }


    @Override
    public String toString() {
        // Goes through store, so the text shows the explicit entries only, in the same order store
        // writes them.
        return store().toString();
    }


    public static final class Builder {

        public static Builder newInstance() {
            return new Builder();
        }


        public static Builder copyOf(DefaultableTelfwAspectSet source) {
            return new Builder(source);
        }


        /**
         * Entries whose value cannot be read as a boolean are skipped. Addresses matching a
         * TelfwAspect constant go to the known map and all others become TelfwUnknownAspect keys,
         * so a later duplicate address overwrites the earlier value.
         */
        public static Builder restore(Store store) {
            Arguments.checkNotNull(store, "store");

            final Builder builder = newInstance();
            for (final Store.Entry entry : store.entries()) {
                final Optional<Boolean> value = entry.getValueAsBool();
                if (!value.isPresent()) {
                    continue;
                }

                final Optional<TelfwAspect> aspect = TelfwAspect.fromString(entry.getAddress()
                        .toString());
                if (aspect.isPresent()) {
                    builder.setKnownAspect(aspect.get(), value.get());
                } else {
                    builder.setUnknownAspect(TelfwUnknownAspect.newInstance(entry.getAddress()), value.get());
                }
            }
            return builder;
        }


        /**
         * Mutable counterparts of the instance maps; the TreeMap keeps unknown aspects sorted so
         * build can copy it with copyOfSorted.
         */
        private final EnumMap<TelfwAspect, Defaultable<Boolean>> knownAspects;
        private final TreeMap<TelfwUnknownAspect, Defaultable<Boolean>> unknownAspects;


        private Builder() {
            this.knownAspects = new EnumMap<TelfwAspect, Defaultable<Boolean>>(
                    TelfwAspect.class);
            this.unknownAspects = new TreeMap<TelfwUnknownAspect, Defaultable<Boolean>>();
        }


        private Builder(DefaultableTelfwAspectSet source) {
            Arguments.checkNotNull(source, "source");

            // Copies both maps so that changes to the builder never reach the immutable source.
            this.knownAspects = EnumMaps.copyOf(source.knownAspects, TelfwAspect.class);
            this.unknownAspects = new TreeMap<TelfwUnknownAspect, Defaultable<Boolean>>(source.unknownAspects);
        }


        public Defaultable<Boolean> getKnownAspect(TelfwAspect aspect) {
            return DefaultableTelfwAspectSet.getKnownAspect(this.knownAspects, aspect);
        }


        public Builder setKnownAspect(TelfwAspect aspect, Defaultable<Boolean> value) {
            Arguments.checkNotNull(aspect, "aspect");
            Arguments.checkNotNull(value, "value");

            // Storing a default would break the no-default-values rule that store asserts, so the
            // entry is removed instead.
            if (value.isDefault()) {
                this.knownAspects.remove(aspect);
            } else {
                this.knownAspects.put(aspect, value);
            }

            return this;
        }


        public Builder setKnownAspect(TelfwAspect aspect, Boolean value) {
            return setKnownAspect(aspect, Booleans.defaultableOf(value));
        }


        public Builder setKnownAspect(TelfwAspect aspect, boolean value) {
            return setKnownAspect(aspect, Booleans.defaultableOf(value));
        }


        /**
         * A default value clears all known aspects; any other value is put for each enum constant.
         * Unknown aspects are left unchanged either way.
         */
        public Builder setAllKnownAspects(Defaultable<Boolean> value) {
            Arguments.checkNotNull(value, "value");

            if (value.isDefault()) {
                this.knownAspects.clear();
            } else {
                for (final TelfwAspect aspect : TelfwAspect.values()) {
                    this.knownAspects.put(aspect, value);
                }
            }

            return this;
        }


        public Builder setAllKnownAspects(Boolean value) {
            return setAllKnownAspects(Booleans.defaultableOf(value));
        }


        public Builder setAllKnownAspects(boolean value) {
            return setAllKnownAspects(Booleans.defaultableOf(value));
        }


        public Defaultable<Boolean> getUnknownAspect(TelfwUnknownAspect aspect) {
            return DefaultableTelfwAspectSet.getUnknownAspect(this.knownAspects, this.unknownAspects, aspect);
        }


        public Defaultable<Boolean> getUnknownAspect(String aspect) {
            return getUnknownAspect(TelfwUnknownAspect.newInstance(aspect));
        }


        public Builder setUnknownAspect(TelfwUnknownAspect aspect, Defaultable<Boolean> value) {
            Arguments.checkNotNull(aspect, "aspect");
            Arguments.checkNotNull(value, "value");

            {
                // A name matching a TelfwAspect constant is routed to setKnownAspect, so this
                // method never puts a known name into the unknown map.
                final Optional<TelfwAspect> aspectEnum =
                        IdEnums.fromString(aspect.toString(), TelfwAspect.values());
                if (aspectEnum.isPresent()) {
                    // known aspects are kept in the known aspects map
                    setKnownAspect(aspectEnum.get(), value);
                    return this;
                }
            }

            if (value.isDefault()) {
                unknownAspects.remove(aspect);
            } else {
                unknownAspects.put(aspect, value);
            }

            return this;
        }


        public Builder setUnknownAspect(TelfwUnknownAspect aspect, Boolean value) {
            return setUnknownAspect(aspect, Booleans.defaultableOf(value));
        }


        public Builder setUnknownAspect(TelfwUnknownAspect aspect, boolean value) {
            return setUnknownAspect(aspect, Booleans.defaultableOf(value));
        }


        public Builder setUnknownAspect(String aspect, Defaultable<Boolean> value) {
            return setUnknownAspect(TelfwUnknownAspect.newInstance(aspect), value);
        }


        public Builder setUnknownAspect(String aspect, Boolean value) {
            return setUnknownAspect(aspect, Booleans.defaultableOf(value));
        }


        public Builder setUnknownAspect(String aspect, boolean value) {
            return setUnknownAspect(aspect, Booleans.defaultableOf(value));
        }


        /**
         * Both maps empty means every aspect is at default, so the shared default instance is
         * returned instead of a new object.
         */
        public DefaultableTelfwAspectSet build() {
            if (this.knownAspects.isEmpty() && unknownAspects.isEmpty()) {
                return DefaultableTelfwAspectSet.getDefaultInstance();
            }

            return new DefaultableTelfwAspectSet(Maps.immutableEnumMap(this.knownAspects),
                    ImmutableSortedMap.copyOfSorted(unknownAspects));
        }


        public Store store() {
            return build().store();
        }


        /**
         * Builds a fresh instance on each call, so hashing and equality copy both maps every time
         * but always agree with the built set.
         */
        @Override
        public int hashCode() {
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
            final Builder other = (Builder) obj;

            // Two builders are equal exactly when they would build equal aspect sets.
            return build().equals(other.build());
        }


        @Override
        public String toString() {
            return build().toString();
        }

    }

}
