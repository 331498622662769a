/*
 * Holds six optional settings (two strings, two counts and two more strings) as an immutable value
 * assembled through the nested Builder. Data enters through the Builder's setters or through
 * Builder.restore, which reads each setting from a Store at the address of its Values constant.
 * build() then copies the builder's current field references into a new instance. store() writes
 * the present settings back to a Store at the same addresses and skips empty ones. The only
 * mutable state is the lazily computed hash, which equals also consults as a shortcut.
 */
package de.galberex.xzwo.tel.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.Count;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public class TelRewriteLegacyPrefixSuffix
{

    // static members

    private static final TelRewriteLegacyPrefixSuffix DEFAULT_INSTANCE = new TelRewriteLegacyPrefixSuffix(Builder.newInstance());

    // static methods

    public static TelRewriteLegacyPrefixSuffix getDefaultInstance()
    {
        // Returns the shared instance built from a fresh Builder, so all six fields are empty.
        return DEFAULT_INSTANCE;
    }

    public static TelRewriteLegacyPrefixSuffix restore(final Store store)
    {
        // Goes through Builder.restore, so any setting missing from the store stays empty in the
        // result.
        return TelRewriteLegacyPrefixSuffix.Builder.restore(store).build();
    }

    // enumerations

    private static enum Values implements StoreField
    {

        /**
         * Each constant's string is the store address under which store() writes and
         * Builder.restore reads its field; changing one means entries written under the old name
         * are no longer read back into that field.
         */
        PREFIX("prefix"),
        SUFFIX("suffix"),
        DEL_LEADING("delLeading"),
        DEL_TRAILING("delTrailing"),
        ADD_PREFIX("addPrefix"),
        ADD_SUFFIX("addSuffix"),

        ;

        private final StoreAddress address;

        private Values(final String address)
        {
            Arguments.checkNotNull(address, "address");
            this.address = StoreAddress.newInstance(address);
        }

        @Override
        public StoreAddress getAddress()
        {
            return this.address;
        }

    }

    // members

    private final Optional<String> prefix;
    private final Optional<String> suffix;
    /**
     * Unlike the string fields, the two counts pass through an int conversion when stored and when
     * restored.
     */
    private final Optional<Count> delLeading;
    private final Optional<Count> delTrailing;
    private final Optional<String> addPrefix;
    private final Optional<String> addSuffix;

    /**
     * Cached hashCode result; 0 means not yet computed, so a value whose combined hash is exactly
     * 0 is recomputed on every call.
     */
    private int hash;

    // constructors

    private TelRewriteLegacyPrefixSuffix(final Builder builder)
    {
        Arguments.checkNotNull(builder, "builder");
        // Copies the builder's Optional references; builder setters replace a reference rather
        // than changing it, so later setter calls leave this instance as built.
        this.prefix = builder.prefix;
        this.suffix = builder.suffix;
        this.delLeading = builder.delLeading;
        this.delTrailing = builder.delTrailing;
        this.addPrefix = builder.addPrefix;
        this.addSuffix = builder.addSuffix;
    }

    // methods

    public Optional<String> getPrefix()
    {
        return this.prefix;
    }

    public Optional<String> getSuffix()
    {
        return this.suffix;
    }

    public Optional<Count> getDelLeading()
    {
        return this.delLeading;
    }

    public Optional<Count> getDelTrailing()
    {
        return this.delTrailing;
    }

    public Optional<String> getAddPrefix()
    {
        return this.addPrefix;
    }

    public Optional<String> getAddSuffix()
    {
        return this.addSuffix;
    }

    public Store store()
    {
        // Each field is written only when present, so an empty field produces no entry in the
        // store at all.
        final Store.Builder storeBuilder = Store.Builder.newInstance();
        if (this.prefix.isPresent())
        {
            storeBuilder.setValue(Values.PREFIX.getAddress(), this.prefix.get());
        }
        if (this.suffix.isPresent())
        {
            storeBuilder.setValue(Values.SUFFIX.getAddress(), this.suffix.get());
        }
        if (this.delLeading.isPresent())
        {
            // Counts are stored as plain ints via intValue; Builder.restore turns them back
            // through Count.fromInt.
            storeBuilder.setValueInt(Values.DEL_LEADING.getAddress(), this.delLeading.get().intValue());
        }
        if (this.delTrailing.isPresent())
        {
            storeBuilder.setValueInt(Values.DEL_TRAILING.getAddress(), this.delTrailing.get().intValue());
        }
        if (this.addPrefix.isPresent())
        {
            storeBuilder.setValue(Values.ADD_PREFIX.getAddress(), this.addPrefix.get());
        }
        if (this.addSuffix.isPresent())
        {
            storeBuilder.setValue(Values.ADD_SUFFIX.getAddress(), this.addSuffix.get());
        }
        return storeBuilder.build();
    }

    public Builder newBuilder()
    {
        // Returns a builder preloaded with this instance's fields, the route for deriving a
        // changed copy since the instance itself has no setters.
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode()
    {
        // Starting from the seed 1, each field is folded in as 31 * result + field hash in
        // declaration order, so after prefix and suffix the value is 961 + 31 * prefix hash +
        // suffix hash; int overflow simply wraps.
        int result = this.hash;
        if (result == 0)
        {
            final int prime = 31;
            result = 1;
            result = prime * result + this.prefix.hashCode();
            result = prime * result + this.suffix.hashCode();
            result = prime * result + this.delLeading.hashCode();
            result = prime * result + this.delTrailing.hashCode();
            result = prime * result + this.addPrefix.hashCode();
            result = prime * result + this.addSuffix.hashCode();
            this.hash = result;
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
        if (!(obj instanceof TelRewriteLegacyPrefixSuffix))
        {
            return false;
        }
        final TelRewriteLegacyPrefixSuffix other = (TelRewriteLegacyPrefixSuffix) obj;
        // Uses the cached hashes only when both sides have computed theirs: differing hashes prove
        // inequality, while equal hashes still fall through to the field comparisons.
        if (this.hash != 0 && other.hash != 0)
        {
            if (this.hash != other.hash)
            {
                return false;
            }
        }
        // Fields are compared one by one through Optional.equals, and the first mismatch ends the
        // check with false.
        if (!this.prefix.equals(other.prefix))
        {
            return false;
        }
        if (!this.suffix.equals(other.suffix))
        {
            return false;
        }
        if (!this.delLeading.equals(other.delLeading))
        {
            return false;
        }
        if (!this.delTrailing.equals(other.delTrailing))
        {
            return false;
        }
        if (!this.addPrefix.equals(other.addPrefix))
        {
            return false;
        }
        if (!this.addSuffix.equals(other.addSuffix))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Delegates to the Store built by store(), so the text covers only present fields,
        // formatted however Store renders itself.
        return store().toString();
    }

    // builder

    public static final class Builder
    {

        // members

        private Optional<String> prefix;
        private Optional<String> suffix;
        private Optional<Count> delLeading;
        private Optional<Count> delTrailing;
        private Optional<String> addPrefix;
        private Optional<String> addSuffix;

        // constructors

        private Builder()
        {
            // Every field starts empty, which is the state DEFAULT_INSTANCE is built from.
            this.prefix = Optional.empty();
            this.suffix = Optional.empty();
            this.delLeading = Optional.empty();
            this.delTrailing = Optional.empty();
            this.addPrefix = Optional.empty();
            this.addSuffix = Optional.empty();
        }

        private Builder(final TelRewriteLegacyPrefixSuffix source)
        {
            // A null source is rejected before any field is read.
            Arguments.checkNotNull(source, "source");
            this.prefix = source.prefix;
            this.suffix = source.suffix;
            this.delLeading = source.delLeading;
            this.delTrailing = source.delTrailing;
            this.addPrefix = source.addPrefix;
            this.addSuffix = source.addSuffix;
        }

        // static methods

        public static Builder newInstance()
        {
            return new Builder();
        }

        public static Builder copyOf(final TelRewriteLegacyPrefixSuffix source)
        {
            return new Builder(source);
        }

        public static Builder restore(final Store store)
        {
            Arguments.checkNotNull(store, "store");
            // Starts from an all-empty builder and overrides only the settings found in the store,
            // so missing entries keep their empty defaults.
            final Builder builder = newInstance();
            final Optional<String> prefix = store.getValue(Values.PREFIX.getAddress());
            if (prefix.isPresent())
            {
                builder.setPrefix(prefix);
            }
            final Optional<String> suffix = store.getValue(Values.SUFFIX.getAddress());
            if (suffix.isPresent())
            {
                builder.setSuffix(suffix);
            }
            // The int read from the store is passed through Count.fromInt, and the count is set
            // only when that yields a present Count.
            final Optional<Count> delLeading = Count.fromInt(store.getValueInt(Values.DEL_LEADING.getAddress()));
            if (delLeading.isPresent())
            {
                builder.setDelLeading(delLeading);
            }
            final Optional<Count> delTrailing = Count.fromInt(store.getValueInt(Values.DEL_TRAILING.getAddress()));
            if (delTrailing.isPresent())
            {
                builder.setDelTrailing(delTrailing);
            }
            final Optional<String> addPrefix = store.getValue(Values.ADD_PREFIX.getAddress());
            if (addPrefix.isPresent())
            {
                builder.setAddPrefix(addPrefix);
            }
            final Optional<String> addSuffix = store.getValue(Values.ADD_SUFFIX.getAddress());
            if (addSuffix.isPresent())
            {
                builder.setAddSuffix(addSuffix);
            }
            return builder;
        }

        // methods

        public Optional<String> getPrefix()
        {
            return this.prefix;
        }

        /**
         * Accepts an Optional so a caller can clear a setting by passing an empty one; a null
         * Optional itself is rejected.
         */
        public Builder setPrefix(final Optional<String> prefix)
        {
            Arguments.checkNotNull(prefix, "prefix");
            this.prefix = prefix;
            return this;
        }

        public Builder setPrefix(final String prefix)
        {
            return setPrefix(Optional.of(prefix));
        }

        public Optional<String> getSuffix()
        {
            return this.suffix;
        }

        public Builder setSuffix(final Optional<String> suffix)
        {
            Arguments.checkNotNull(suffix, "suffix");
            this.suffix = suffix;
            return this;
        }

        public Builder setSuffix(final String suffix)
        {
            return setSuffix(Optional.of(suffix));
        }

        public Optional<Count> getDelLeading()
        {
            return this.delLeading;
        }

        public Builder setDelLeading(final Optional<Count> delLeading)
        {
            Arguments.checkNotNull(delLeading, "delLeading");
            this.delLeading = delLeading;
            return this;
        }

        public Builder setDelLeading(final Count delLeading)
        {
            return setDelLeading(Optional.of(delLeading));
        }

        /**
         * The int overload converts through Count.valueOf and then wraps the result, so any check
         * on the number is left to Count.valueOf.
         */
        public Builder setDelLeading(final int delLeading)
        {
            return setDelLeading(Count.valueOf(delLeading));
        }

        public Optional<Count> getDelTrailing()
        {
            return this.delTrailing;
        }

        public Builder setDelTrailing(final Optional<Count> delTrailing)
        {
            Arguments.checkNotNull(delTrailing, "delTrailing");
            this.delTrailing = delTrailing;
            return this;
        }

        public Builder setDelTrailing(final Count delTrailing)
        {
            return setDelTrailing(Optional.of(delTrailing));
        }

        public Builder setDelTrailing(final int delTrailing)
        {
            return setDelTrailing(Count.valueOf(delTrailing));
        }

        public Optional<String> getAddPrefix()
        {
            return this.addPrefix;
        }

        public Builder setAddPrefix(final Optional<String> addPrefix)
        {
            Arguments.checkNotNull(addPrefix, "addPrefix");
            this.addPrefix = addPrefix;
            return this;
        }

        public Builder setAddPrefix(final String addPrefix)
        {
            return setAddPrefix(Optional.of(addPrefix));
        }

        public Optional<String> getAddSuffix()
        {
            return this.addSuffix;
        }

        public Builder setAddSuffix(final Optional<String> addSuffix)
        {
            Arguments.checkNotNull(addSuffix, "addSuffix");
            this.addSuffix = addSuffix;
            return this;
        }

        public Builder setAddSuffix(final String addSuffix)
        {
            return setAddSuffix(Optional.of(addSuffix));
        }

        public TelRewriteLegacyPrefixSuffix build()
        {
            // Each call creates a new instance from the builder's current fields; the builder
            // stays usable, and later changes to it do not alter instances already built.
            final TelRewriteLegacyPrefixSuffix instance = new TelRewriteLegacyPrefixSuffix(this);
            return instance;
        }

        public Store store()
        {
            // Builds a throwaway instance and serializes it, so the Store reflects the builder's
            // current settings.
            return build().store();
        }

        @Override
        public int hashCode()
        {
            // Builds a fresh instance on every call, so the hash follows the builder's current
            // settings and nothing is cached here; builders with equal settings hash alike.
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
            // Two builders are equal when the instances they would build are equal, regardless of
            // how each got its settings.
            return build().equals(other.build());
        }

        @Override
        public String toString()
        {
            return build().toString();
        }

    }

}
