/*
 * Holds the settings of a trio split as an immutable value: an optional directory name and
 * resource name, flags, a count and a size, plus any store entries it does not recognise. Values
 * are made through the nested Builder, which can start blank, copy an existing value, or be filled
 * from a Store by Builder.restore. store turns a value back into a Store, writing the known fields
 * under the addresses in Values and merging the unrecognised entries back in, so a restore
 * followed by store keeps foreign keys. Flags, count and size are Defaultable, which lets store
 * tell an unset field from one set explicitly.
 */
package de.galberex.xzwo.trio.split;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.res.ResName;
import de.galberex.xzwo.trio.TrioFlag;

public final class TrioSplitOptions {
	
	public static TrioSplitOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static TrioSplitOptions restore(Store store) {
		return Builder.restore(store).build();
	}

    public static PbFlagSet<TrioFlag> getFlagsDefault() {
    	return FLAGS_DEFAULT;
    }

    public static TrioSplitOptionsCount getCountDefault() {
    	return COUNT_DEFAULT;
    }

    public static TrioSplitOptionsSize getSizeDefault() {
    	return SIZE_DEFAULT;
    }

	/**
	 * These are the defaults that store writes when a field is unset and includeDefaults is true.
	 * COUNT_DEFAULT and SIZE_DEFAULT must pass the range checks of their types, or class
	 * initialisation throws. 100 * 1048576 is 104857600, above the size minimum of 10485760.
	 */
	private static final PbFlagSet<TrioFlag> FLAGS_DEFAULT      = PbFlagSet.getEmptyInstance();
	private static final TrioSplitOptionsCount COUNT_DEFAULT    = TrioSplitOptionsCount.valueOf(10);
	private static final TrioSplitOptionsSize SIZE_DEFAULT      = TrioSplitOptionsSize.valueOf(100 * 1048576);
	/**
	 * Built from a blank builder, so every field is unset or empty and store(false) on it writes
	 * none of the known fields.
	 */
	private static final TrioSplitOptions DEFAULT_INSTANCE      = new TrioSplitOptions(Builder.newInstance());
	
	private final Optional<String> directoryName;
	private final Optional<ResName> directoryResName;
	private final Defaultable<PbFlagSet<TrioFlag>> flags;
	private final Defaultable<TrioSplitOptionsCount> count;
	private final Defaultable<TrioSplitOptionsSize> size;
	private final Store unknownOptions;
	
	/**
	 * Cached hash code, where 0 means not yet computed. It is not final because hashCode fills it
	 * lazily.
	 */
	private int hash;

	private TrioSplitOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		this.directoryName     = builder.directoryName;
		this.directoryResName  = builder.directoryResName;
		this.flags             = builder.flags;
		this.count             = builder.count;
		this.size              = builder.size;
		this.unknownOptions    = builder.unknownOptions;
	}

	// =========================================================================================
	// Object
	// =========================================================================================
	
	public Optional<String> getDirectoryName() {
		return directoryName;
	}
	
	public Optional<ResName> getDirectoryResName() {
		return directoryResName;
	}
	
	public Defaultable<PbFlagSet<TrioFlag>> getFlags() {
		return flags;
	}
	
	public Defaultable<TrioSplitOptionsCount> getCount() {
		return count;
	}
	
	public Defaultable<TrioSplitOptionsSize> getSize() {
		return size;
	}
	
	public Store getUnknownOptions() {
		return unknownOptions;
	}

	/**
	 * Directory name and resource name are written only when present and have no default. Flags,
	 * count and size are written when explicitly set, or always when includeDefaults is true, in
	 * which case an unset field is written as its default. For example, an unset count with
	 * includeDefaults true is stored as 10.
	 */
	public Store store(boolean includeDefaults) {
        Store.Builder storeBuilder = Store.Builder.newInstance();

        if (directoryName.isPresent()) {
        	storeBuilder.setValue(Values.DIRECTORY_NAME.getAddress(), directoryName.get());
        }
        
        if (directoryResName.isPresent()) {
        	// The resource name is stored in its encoded string form, which restore reads back
        	// through ResName.fromString.
        	storeBuilder.setValue(Values.DIRECTORY_RES_NAME.getAddress(), directoryResName.get().encode());
        }
        
        if (!flags.isDefault() || includeDefaults) {
         	storeBuilder.setValue(Values.FLAGS.getAddress(), flags.orDefault(FLAGS_DEFAULT));
        }
        
        if (!count.isDefault() || includeDefaults) {
         	storeBuilder.setValueInt(Values.COUNT.getAddress(), count.orDefault(COUNT_DEFAULT).intValue());
        }
        
        if (!size.isDefault() || includeDefaults) {
         	storeBuilder.setValueLong(Values.SIZE.getAddress(), size.orDefault(SIZE_DEFAULT).longValue());
        }
                
        // Unrecognised entries are merged after the known ones. For a value made by restore they
        // hold none of the Values addresses, since restore deleted them.
        storeBuilder.merge(unknownOptions, true);
        
        return storeBuilder.build();
	}
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		// The fields are final, so the hash is computed once and reused. If the mixed result is
		// itself 0, it is recomputed on each call.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + directoryName.hashCode();
			result = prime * result + directoryResName.hashCode();
			result = prime * result + flags.hashCode();
	        result = prime * result + count.hashCode();
	        result = prime * result + size.hashCode();
	        result = prime * result + unknownOptions.hashCode();
	        hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof TrioSplitOptions))
			return false;
		TrioSplitOptions other = (TrioSplitOptions) obj;
		// Quick rejection: differing cached hashes prove inequality, but only when both hashes
		// have been computed.
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash))
			return false;
		if (!directoryName.equals(other.directoryName)) {
			return false;
		}
		if (!directoryResName.equals(other.directoryResName)) {
			return false;
		}
		if (!flags.equals(other.flags)) {
			return false;
		}
		if (!count.equals(other.count)) {
		    return false;
		}
		if (!size.equals(other.size)) {
			return false;
		}
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses store(false), so unset fields are left out of the text.
		return store(false).toString();
	}
	
	// =========================================================================================
	// Builder
	// =========================================================================================
	
	public static final class Builder {
		
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder copyOf(TrioSplitOptions source) {
			return new Builder(source);
		}
		
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			Builder builder = newInstance();
			// Starts from a full copy of the input and deletes every known address, so what
			// remains is exactly the set of entries this class does not read.
			final Store.Builder unknownOptionsBuilder = store.newBuilder();
			for (de.galberex.base.deprecated.StoreField field: Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (de.galberex.base.deprecated.StoreField field: Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			// directoryName
			Optional<String> directoryName = store.getValue(Values.DIRECTORY_NAME.getAddress());
			// Only a present value is set, so an absent key leaves the builder's empty directory
			// name in place.
			if (directoryName.isPresent()) {
				builder.setDirectoryName(directoryName);
			}
			// directoryResName
			Optional<ResName> directoryResName = ResName.fromString(store.getValue(Values.DIRECTORY_RES_NAME.getAddress()));
			if (directoryResName.isPresent()) {
				builder.setDirectoryResName(directoryResName);
			}
			// Flags
			final Defaultable<PbFlagSet<TrioFlag>> flags = PbFlagSet.parseDefaultable(store.getValue(Values.FLAGS.getAddress()), TrioFlag.values(), TrioFlag.class);
			// Only a non-default parse result is applied; otherwise the flags stay unset.
			if (!flags.isDefault()) {
				builder.setFlags(flags);
			}
			// Count
            Optional<TrioSplitOptionsCount> count = TrioSplitOptionsCount.fromInt(store.getValueInt(Values.COUNT.getAddress()));
            if (count.isPresent()) {
                builder.setCount(count.get());
            }
            // The same holds for size: a stored value below 10485760 is ignored and the field
            // stays unset.
            Optional<TrioSplitOptionsSize> size = TrioSplitOptionsSize.fromLong(store.getValueLong(Values.SIZE.getAddress()));
            if (size.isPresent()) {
                builder.setSize(size.get());
            }
			// UnknownOptions
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			
			return builder;
		}

		private Optional<String> directoryName;
		private Optional<ResName> directoryResName;
		private Defaultable<PbFlagSet<TrioFlag>> flags;
		private Defaultable<TrioSplitOptionsCount> count;
		private Defaultable<TrioSplitOptionsSize> size;
		private Store unknownOptions;

		/**
		 * Blank state with empty names, unset Defaultables and no unknown options;
		 * DEFAULT_INSTANCE is built from this state.
		 */
		private Builder() {
			this.directoryName = Optional.empty();
			this.directoryResName = Optional.empty();
			this.flags = Defaultable.getDefault();
			this.count = Defaultable.getDefault();
            this.size = Defaultable.getDefault();
			this.unknownOptions = Store.getEmptyInstance();
		}
		
		/**
		 * Copies the source's field references, so a later setter replaces a field without
		 * touching the source.
		 */
		private Builder(TrioSplitOptions source) {
			Arguments.checkNotNull(source, "source");
			this.directoryName = source.directoryName;
			this.directoryResName = source.directoryResName;
			this.flags = source.flags;
			this.count = source.count;
            this.size = source.size;
			this.unknownOptions = source.unknownOptions;
		}
		
		public Optional<String> getDirectoryName() {
			return directoryName;
		}
		
		public Builder setDirectoryName(Optional<String> directoryName) {
			Arguments.checkNotNull(directoryName, "directoryName");
			this.directoryName = directoryName;
			return this;
		}
		
		public Builder setDirectoryName(String directoryName) {
			return setDirectoryName(Optional.of(directoryName));
		}
		
		public Optional<ResName> getDirectoryResName() {
			return directoryResName;
		}
		
		public Builder setDirectoryResName(Optional<ResName> directoryResName) {
			Arguments.checkNotNull(directoryResName, "directoryResName");
			this.directoryResName = directoryResName;
			return this;
		}
		
		public Builder setDirectoryResName(ResName directoryResName) {
			return setDirectoryResName(Optional.of(directoryResName));
		}
		
		public Defaultable<PbFlagSet<TrioFlag>> getFlags() {
			return flags;
		}
		
		public Builder setFlags(Defaultable<PbFlagSet<TrioFlag>> flags) {
			Arguments.checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}
		
		public Builder setFlags(PbFlagSet<TrioFlag> flags) {
			return setFlags(Defaultable.of(flags));
		}
		
        /**
         * At least one flag is required. flag0 and otherFlags are combined into one set, which is
         * then marked as explicitly set.
         */
        public Builder setFlags(TrioFlag flag0, TrioFlag... otherFlags) {
            Arguments.checkNotNull(flag0, "flag0");
            Arguments.checkNotNull(otherFlags, "otherFlags");
            return setFlags(PbFlagSet.of(flag0, otherFlags));
        }

		public Defaultable<TrioSplitOptionsCount> getCount() {
			return count;
		}
		
		public Builder setCount(Defaultable<TrioSplitOptionsCount> count) {
			Arguments.checkNotNull(count, "count");
			this.count = count;
			return this;
		}
		
		public Builder setCount(TrioSplitOptionsCount count) {
			return setCount(Defaultable.of(count));
		}

		/**
		 * Goes through TrioSplitOptionsCount.valueOf, so a value outside 2..100 throws
		 * IllegalArgumentException here rather than being ignored as it is in restore.
		 */
		public Builder setCount(int count) {
			return setCount(TrioSplitOptionsCount.valueOf(count));
		}
		
		public Defaultable<TrioSplitOptionsSize> getSize() {
			return size;
		}
		
		public Builder setSize(Defaultable<TrioSplitOptionsSize> size) {
			Arguments.checkNotNull(size, "size");
			this.size = size;
			return this;
		}
		
		public Builder setSize(TrioSplitOptionsSize size) {
			return setSize(Defaultable.of(size));
		}

		/**
		 * A size below 10485760 throws IllegalArgumentException through
		 * TrioSplitOptionsSize.valueOf.
		 */
		public Builder setSize(long size) {
			return setSize(TrioSplitOptionsSize.valueOf(size));
		}
		
		public Store getUnknownOptions() {
			return unknownOptions;
		}
		
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			this.unknownOptions = unknownOptions;
			return this;
		}
		
		public TrioSplitOptions build() {
			return new TrioSplitOptions(this);
		}
		
		/**
		 * Builds a temporary value first, so the output matches store on the built options.
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}

		@Override
		public int hashCode() {
			// Hash and equality are those of the options the builder would build now, so they
			// change as setters are called.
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
			Builder other = (Builder) obj;
			return build().equals(other.build());
		}
		
		@Override
		public String toString() {
			return build().toString();
		}

	}
	
	// =========================================================================================
	// Values
	// =========================================================================================

	public static enum Values implements de.galberex.base.deprecated.StoreField {
		
		/**
		 * Store keys for the known fields. Both restore and store use these addresses, so renaming
		 * one makes previously stored values land in the unknown options instead.
		 */
		DIRECTORY_NAME     ("directoryName"),
        DIRECTORY_RES_NAME ("directoryResName"),
        FLAGS              ("flags"),
        COUNT              ("count"),
        SIZE               ("size");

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
	
	// =========================================================================================
	// Stores
	// =========================================================================================

	private static enum Stores implements de.galberex.base.deprecated.StoreField {
		
		/**
		 * No constants are declared, so restore's loop over this enum removes no sub-stores.
		 */
		;

		private final StoreAddress address;
		
		private Stores(String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
		
	}
	
}
