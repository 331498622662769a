/*
 * Holds one immutable telephone-number rewrite rule from the user database and converts it to a
 * Store, from a Store, and to JSON. A rule is made through the nested Builder: newInstance or
 * copyOf starts a builder, setters change its fields, and build() hands the builder to the private
 * constructor, which copies each field. Builder.restore reads each key of a Store into a builder
 * and keeps the builder default for any key that is absent. store() writes the same keys back and
 * leaves out empty optional parts. Scalar keys come from Values and nested-store keys from Stores,
 * so reading and writing share one set of key names.
 */
package de.galberex.xzwo.usrdb.tel.rewrite;

import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.tel.match.TelMatchPlain;
import de.galberex.xzwo.tel.rewrite.TelRewriteAddressContexts;
import de.galberex.xzwo.tel.rewrite.TelRewriteFlag;
import de.galberex.xzwo.tel.rewrite.TelRewriteSegmentList;
import de.galberex.xzwo.tel.rewrite.TelRewriteTable;
import de.galberex.xzwo.tel.rewrite.TelRewriteType;
import de.galberex.xzwo.usrdb.UsrdbMarker;
import de.galberex.xzwo.usrdb.pb.tag.UsrdbPbTagRewrite;

public final class UsrdbTelRewrite
{
	/**
	 * Keys of the scalar entries, written with setValue and read with getValue; each constant
	 * turns its key string into a StoreAddress once, when the enum is loaded.
	 */
	private enum Values implements StoreField
	{
		COMMENT("comment"),
		TYPE("type"),
		FLAGS("flags"),
		ADDRESS_CONTEXTS("addressContexts"),
		DISPLAY_NAME("displayName");
		
		private final StoreAddress address;
		
		private Values(String address)
		{
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}
	
	/**
	 * Keys of the nested entries; each part is written with setStore from its own store() and read
	 * back with getStore and that part's restore method.
	 */
	private enum Stores implements StoreField
	{
		MATCH("match"),
		SEGMENTS("segments"),
		BRANCH_REWRITE_TABLE("branchRewriteTable"),
		BRANCH_ELSE_REWRITE_TABLE("branchElseRewriteTable"),
		LEGACY_PREFIX_SUFFIX("legacyPrefixSuffix"),
		LEGACY_WILDCARD_PATTERN("legacyWildcardPattern"),
		TAG_REWRITE("tagRewrite");
		
		private final StoreAddress address;
		
		private Stores(String address)
		{
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress()
		{
			return address;
		}
	}
	
	/**
	 * Shared rule that keeps the builder defaults (type MATCH, no flags, address context ANY,
	 * empty segments) except the match, which holds the default plain match instead of the
	 * builder's match-always instance.
	 */
	private static final UsrdbTelRewrite DEFAULT_INSTANCE =
		new UsrdbTelRewrite(Builder.newInstance()
			.setMatch(TelMatch.Builder.newInstance()
				.setPlain(TelMatchPlain.getDefaultInstance())
				.build())
		);
	
	public static UsrdbTelRewrite getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	/**
	 * Shorthand for Builder.restore followed by build(); usrdbMarker is only passed on to the
	 * restore methods of the legacy parts and the tag rewrite.
	 */
	public static UsrdbTelRewrite restore(Store store, UsrdbMarker usrdbMarker)
	{
		return Builder.restore(store, usrdbMarker).build();
	}
	
	/**
	 * Every field is final and set once from the builder, which is what lets hashCode cache its
	 * result in hash.
	 */
	private final Optional<String> comment;
	private final TelRewriteType type;
	private final PbFlagSet<TelRewriteFlag> flags;
	private final PbFlagSet<TelRewriteAddressContexts> addressContexts;
	
	private final TelMatch match;
	private final Optional<String> displayName;
	/**
	 * Set through Builder.setBranchRewriteTable, which also switches the builder's type to BRANCH.
	 */
	private final Optional<TelRewriteTable> branchRewriteTable;
	private final Optional<TelRewriteTable> branchElseRewriteTable;
	private final Optional<UsrdbTelRewriteLegacyPrefixSuffix> legacyPrefixSuffix;
	private final Optional<UsrdbTelRewriteLegacyWildcardPattern> legacyWildcardPattern;
	private final TelRewriteSegmentList segments;
	private final Optional<UsrdbPbTagRewrite> tagRewrite;
	
	private UsrdbTelRewrite(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		
		comment = builder.comment;
		type = builder.type;
		flags = builder.flags;
		addressContexts = builder.addressContexts;
		
		match = builder.match;
		displayName = builder.displayName;
		branchRewriteTable = builder.branchRewriteTable;
		branchElseRewriteTable = builder.branchElseRewriteTable;
		legacyPrefixSuffix = builder.legacyPrefixSuffix;
		legacyWildcardPattern = builder.legacyWildcardPattern;
		segments = builder.segments;
		tagRewrite = builder.tagRewrite;
	}
	
	public Optional<String> getComment()
	{
		return comment;
	}
	
	public TelRewriteType getType()
	{
		return type;
	}
	
	public PbFlagSet<TelRewriteFlag> getFlags()
	{
		return flags;
	}
	
	public PbFlagSet<TelRewriteAddressContexts> getAddressContexts()
	{
		return addressContexts;
	}
	
	public TelMatch getMatch()
	{
		return match;
	}
	
	public Optional<String> getDisplayName()
	{
		return displayName;
	}
	
	public TelRewriteSegmentList getSegments()
	{
		return segments;
	}
	
	public Optional<TelRewriteTable> getBranchRewriteTable()
	{
		return branchRewriteTable;
	}
	
	public Optional<TelRewriteTable> getBranchElseRewriteTable()
	{
		return branchElseRewriteTable;
	}
	
	public Optional<UsrdbTelRewriteLegacyPrefixSuffix> getLegacyPrefixSuffix()
	{
		return legacyPrefixSuffix;
	}
	
	public Optional<UsrdbTelRewriteLegacyWildcardPattern> getLegacyWildcardPattern()
	{
		return legacyWildcardPattern;
	}
	
	public Optional<UsrdbPbTagRewrite> getTagRewrite()
	{
		return tagRewrite;
	}
	
	/**
	 * Writes type, flags, address contexts, match and segments on every call; each optional part
	 * is written only when present, so restoring the result leaves those absent parts at the
	 * builder defaults.
	 */
	public Store store()
	{
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		if (comment.isPresent())
		{
			storeBuilder.setValue(Values.COMMENT.getAddress(), comment.get());
		}
		// Type, flags and address contexts are handed over as objects; Builder.restore reads them
		// back as strings and parses them with TelRewriteType.fromString and PbFlagSet.parse.
		storeBuilder.setValue(Values.TYPE.getAddress(), type);
		storeBuilder.setValue(Values.FLAGS.getAddress(), flags);
		storeBuilder.setValue(Values.ADDRESS_CONTEXTS.getAddress(), addressContexts);
		
		storeBuilder.setStore(Stores.MATCH.getAddress(), match.store());
		if (displayName.isPresent())
		{
			storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(), displayName.get());
		}
		if (branchRewriteTable.isPresent())
		{
			storeBuilder.setStore(Stores.BRANCH_REWRITE_TABLE.getAddress(), branchRewriteTable.get().store());
		}
		if (branchElseRewriteTable.isPresent())
		{
			storeBuilder.setStore(Stores.BRANCH_ELSE_REWRITE_TABLE.getAddress(), branchElseRewriteTable.get().store());
		}
		if (legacyPrefixSuffix.isPresent())
		{
			storeBuilder.setStore(Stores.LEGACY_PREFIX_SUFFIX.getAddress(), legacyPrefixSuffix.get().store());
		}
		if (legacyWildcardPattern.isPresent())
		{
			storeBuilder.setStore(Stores.LEGACY_WILDCARD_PATTERN.getAddress(), legacyWildcardPattern.get().store());
		}
		storeBuilder.setStore(Stores.SEGMENTS.getAddress(), segments.store());
		if (tagRewrite.isPresent())
		{
			storeBuilder.setStore(Stores.TAG_REWRITE.getAddress(), tagRewrite.get().store());
		}
		
		return storeBuilder.build();
	}
	
	/**
	 * Uses the same key names as store(); match and both legacy parts go through their store() to
	 * a JSON object, while the branch tables, segments and tag rewrite use their own toJson.
	 */
	public JsonObject toJson()
	{
		JsonObject.Builder builder = JsonObject.Builder.newInstance();
		
		if (comment.isPresent())
		{
			builder.putString(Values.COMMENT.getAddress().toString(), comment.get());
		}
		// The JSON carries the type as store() does.
		builder.putString(Values.TYPE.getAddress().toString(), type.toString());
		// Flag sets are put in as their toString text, not as JSON arrays.
		builder.putString(Values.FLAGS.getAddress().toString(), flags.toString());
		builder.putString(Values.ADDRESS_CONTEXTS.getAddress().toString(), addressContexts.toString());
		
		builder.putObject(Stores.MATCH.getAddress().toString(), match.store().toJsonObject());
		if (displayName.isPresent())
		{
			builder.putString(Values.DISPLAY_NAME.getAddress().toString(), displayName.get());
		}
		if (branchRewriteTable.isPresent())
		{
			builder.putObject(Stores.BRANCH_REWRITE_TABLE.getAddress().toString(), branchRewriteTable.get().toJson());
		}
		if (branchElseRewriteTable.isPresent())
		{
			builder.putObject(Stores.BRANCH_ELSE_REWRITE_TABLE.getAddress().toString(), branchElseRewriteTable.get().toJson());
		}
		if (legacyPrefixSuffix.isPresent())
		{
			builder.putObject(Stores.LEGACY_PREFIX_SUFFIX.getAddress().toString(), legacyPrefixSuffix.get().store().toJsonObject());
		}
		if (legacyWildcardPattern.isPresent())
		{
			builder.putObject(Stores.LEGACY_WILDCARD_PATTERN.getAddress().toString(), legacyWildcardPattern.get().store().toJsonObject());
		}
		// Segments are always written, as an array, even for the empty default list.
		builder.putArray(Stores.SEGMENTS.getAddress().toString(), segments.toJson());
		if (tagRewrite.isPresent())
		{
			builder.putObject(Stores.TAG_REWRITE.getAddress().toString(), tagRewrite.get().toJson());
		}
		
		return builder.build();
	}
	
	/**
	 * The returned builder starts with this rule's values; changing it leaves this rule untouched
	 * because the rule's fields are final.
	 */
	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}
	
	/**
	 * Cached hash code, where 0 means not yet computed; it takes no part in equality except for
	 * the shortcut in equals.
	 */
	private int hash;
	
	@Override
	public int hashCode()
	{
		int result = hash;
		
		// The cached value stays valid because every field is final; a computed hash that is
		// itself 0 is computed again on each call.
		if (result == 0)
		{
			// Folds each field hash in field order with the multiplier 31; for two fields with
			// hashes a and b the result would be 31*(31*1+a)+b = 961+31a+b.
			final int prime = 31;
			result = 1;
			result = prime * result + comment.hashCode();
			result = prime * result + type.hashCode();
			result = prime * result + flags.hashCode();
			result = prime * result + addressContexts.hashCode();
			result = prime * result + match.hashCode();
			result = prime * result + displayName.hashCode();
			result = prime * result + branchRewriteTable.hashCode();
			result = prime * result + branchElseRewriteTable.hashCode();
			result = prime * result + legacyPrefixSuffix.hashCode();
			result = prime * result + legacyWildcardPattern.hashCode();
			result = prime * result + segments.hashCode();
			result = prime * result + tagRewrite.hashCode();
			hash = result;
		}
		
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (!(obj instanceof UsrdbTelRewrite))
			return false;
		UsrdbTelRewrite other = (UsrdbTelRewrite)obj;
		
		// Equal rules have equal hash codes, so if both sides have cached a hash and the two
		// differ, the rules cannot be equal; if either hash is still 0 the shortcut is skipped and
		// every field is compared.
		if (hash != 0
			&& other.hash != 0
			&& hash != other.hash)
		{
			return false;
		}
		
		if (!comment.equals(other.comment))
			return false;
		if (!type.equals(other.type))
			return false;
		if (!flags.equals(other.flags))
			return false;
		if (!addressContexts.equals(other.addressContexts))
			return false;
		if (!match.equals(other.match))
			return false;
		if (!displayName.equals(other.displayName))
			return false;
		if (!branchRewriteTable.equals(other.branchRewriteTable))
			return false;
		if (!branchElseRewriteTable.equals(other.branchElseRewriteTable))
			return false;
		if (!legacyPrefixSuffix.equals(other.legacyPrefixSuffix))
			return false;
		if (!legacyWildcardPattern.equals(other.legacyWildcardPattern))
			return false;
		if (!segments.equals(other.segments))
			return false;
		if (!tagRewrite.equals(other.tagRewrite))
			return false;
		
		return true;
	}
	
	@Override
	public String toString()
	{
		// The text form is the Store form, so it shows the same keys and omits absent optional
		// parts.
		return store().toString();
	}
	
	public static final class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}
		
		public static Builder copyOf(UsrdbTelRewrite source)
		{
			return new Builder(source);
		}
		
		/**
		 * Each key is optional: an absent key leaves the builder default in place. For example, a
		 * store with no type key, or a type text for which fromString yields no value, keeps
		 * MATCH.
		 */
		public static Builder restore(Store store, UsrdbMarker usrdbMarker)
		{
			Arguments.checkNotNull(store, "store");
			
			Builder builder = newInstance();
			
			Optional<String> comment = store.getValue(Values.COMMENT.getAddress());
			if (comment.isPresent())
			{
				// The present Optional is passed on as it is, through the Optional overload of
				// setComment.
				builder.setComment(comment);
			}
			
			Optional<TelRewriteType> type = TelRewriteType.fromString(store.getValue(Values.TYPE.getAddress()));
			if (type.isPresent())
			{
				builder.setType(type.get());
			}
			// Unlike type, the flags are parsed only when the key exists; otherwise the empty flag
			// set stays.
			Optional<String> flagsStr = store.getValue(Values.FLAGS.getAddress());
			if (flagsStr.isPresent())
			{
				builder.setFlags(PbFlagSet.parse(flagsStr.get(), TelRewriteFlag.values(), TelRewriteFlag.class));
			}
			// Without this key the builder keeps the one-element set holding ANY, not an empty
			// set.
			Optional<String> addressContextsStr = store.getValue(Values.ADDRESS_CONTEXTS.getAddress());
			if (addressContextsStr.isPresent())
			{
				builder.setAddressContexts(PbFlagSet.parse(addressContextsStr.get(), TelRewriteAddressContexts.values(), TelRewriteAddressContexts.class));
			}
			
			Optional<Store> matchStore = store.getStore(Stores.MATCH.getAddress());
			if (matchStore.isPresent())
			{
				builder.setMatch(TelMatch.restore(matchStore.get()));
			}
			Optional<String> displayName = store.getValue(Values.DISPLAY_NAME.getAddress());
			if (displayName.isPresent())
			{
				builder.setDisplayName(displayName);
			}
			// This runs after setType above, and setBranchRewriteTable sets the type to BRANCH, so
			// a stored branch table always yields a BRANCH rule whatever the type key held.
			Optional<Store> branchRewriteTableStore = store.getStore(Stores.BRANCH_REWRITE_TABLE.getAddress());
			if (branchRewriteTableStore.isPresent())
			{
				builder.setBranchRewriteTable(TelRewriteTable.restore(branchRewriteTableStore.get()));
			}
			Optional<Store> branchElseRewriteTableStore = store.getStore(Stores.BRANCH_ELSE_REWRITE_TABLE.getAddress());
			if (branchElseRewriteTableStore.isPresent())
			{
				builder.setBranchElseRewriteTable(TelRewriteTable.restore(branchElseRewriteTableStore.get()));
			}
			Optional<Store> legacyPrefixSuffixStore = store.getStore(Stores.LEGACY_PREFIX_SUFFIX.getAddress());
			if (legacyPrefixSuffixStore.isPresent())
			{
				// usrdbMarker is not checked here; it goes only to the restore methods of these
				// parts.
				builder.setLegacyPrefixSuffix(UsrdbTelRewriteLegacyPrefixSuffix.restore(legacyPrefixSuffixStore.get(), usrdbMarker));
			}
			Optional<Store> legacyWildcardPatternStore = store.getStore(Stores.LEGACY_WILDCARD_PATTERN.getAddress());
			if (legacyWildcardPatternStore.isPresent())
			{
				builder.setLegacyWildcardPattern(UsrdbTelRewriteLegacyWildcardPattern.restore(legacyWildcardPatternStore.get(), usrdbMarker));
			}
			Optional<Store> segmentsStore = store.getStore(Stores.SEGMENTS.getAddress());
			if (segmentsStore.isPresent())
			{
				builder.setSegments(TelRewriteSegmentList.restore(segmentsStore.get()));
			}
			Optional<Store> tagRewriteStore = store.getStore(Stores.TAG_REWRITE.getAddress());
			if (tagRewriteStore.isPresent())
			{
				builder.setTagRewrite(UsrdbPbTagRewrite.restore(tagRewriteStore.get(), usrdbMarker));
			}
			
			return builder;
		}
		
		/**
		 * Defaults used by newInstance and kept by restore for absent keys; every setter rejects
		 * null, so no field is ever null.
		 */
		private Optional<String> comment = Optional.empty();
		private TelRewriteType type = TelRewriteType.MATCH;
		private PbFlagSet<TelRewriteFlag> flags = PbFlagSet.getEmptyInstance();
		private PbFlagSet<TelRewriteAddressContexts> addressContexts = PbFlagSet.of(TelRewriteAddressContexts.ANY);
		
		/**
		 * The builder's default match is the match-always instance, while DEFAULT_INSTANCE
		 * replaces it with a plain match.
		 */
		private TelMatch match = TelMatch.getMatchAlwaysInstance();
		private Optional<String> displayName = Optional.empty();
		private Optional<TelRewriteTable> branchRewriteTable = Optional.empty();
		private Optional<TelRewriteTable> branchElseRewriteTable = Optional.empty();
		private Optional<UsrdbTelRewriteLegacyPrefixSuffix> legacyPrefixSuffix = Optional.empty();
		private Optional<UsrdbTelRewriteLegacyWildcardPattern> legacyWildcardPattern = Optional.empty();
		private TelRewriteSegmentList segments = TelRewriteSegmentList.getEmptyInstance();
		private Optional<UsrdbPbTagRewrite> tagRewrite = Optional.empty();
		
		private Builder()
		{
		}
		
		/**
		 * Takes over the source's values field by field, so build() on an unchanged copy gives a
		 * rule equal to the source.
		 */
		private Builder(UsrdbTelRewrite source)
		{
			Arguments.checkNotNull(source, "source");
			
			comment = source.comment;
			type = source.type;
			flags = source.flags;
			addressContexts = source.addressContexts;
			
			match = source.match;
			displayName = source.displayName;
			branchRewriteTable = source.branchRewriteTable;
			branchElseRewriteTable = source.branchElseRewriteTable;
			legacyPrefixSuffix = source.legacyPrefixSuffix;
			legacyWildcardPattern = source.legacyWildcardPattern;
			segments = source.segments;
			tagRewrite = source.tagRewrite;
		}
		
		public Optional<String> getComment()
		{
			return comment;
		}
		
		public Builder setComment(Optional<String> comment)
		{
			Arguments.checkNotNull(comment, "comment");
			this.comment = comment;
			return this;
		}
		
		/**
		 * Wraps the text with Optional.of; to clear the comment, pass Optional.empty() to the
		 * other overload instead.
		 */
		public Builder setComment(String comment)
		{
			return setComment(Optional.of(comment));
		}
		
		public TelRewriteType getType()
		{
			return type;
		}
		
		public Builder setType(TelRewriteType type)
		{
			Arguments.checkNotNull(type, "type");
			this.type = type;
			return this;
		}
		
		public PbFlagSet<TelRewriteFlag> getFlags()
		{
			return flags;
		}
		
		public Builder setFlags(PbFlagSet<TelRewriteFlag> flags)
		{
			Arguments.checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}
		
		/**
		 * Converts the iterable with PbFlagSet.of and delegates, so the null check of the set
		 * overload applies as well.
		 */
		public Builder setFlags(Iterable<TelRewriteFlag> flags)
		{
			Arguments.checkNotNull(flags, "flags");
			return setFlags(PbFlagSet.of(flags));
		}
		
		public Builder setFlags(TelRewriteFlag flag0, TelRewriteFlag... otherFlags)
		{
			Arguments.checkNotNull(flag0, "flag0");
			Arguments.checkNotNull(otherFlags, "otherFlags");
			return setFlags(PbFlagSet.of(flag0, otherFlags));
		}
		
		public PbFlagSet<TelRewriteAddressContexts> getAddressContexts()
		{
			return addressContexts;
		}
		
		public Builder setAddressContexts(PbFlagSet<TelRewriteAddressContexts> addressContexts)
		{
			Arguments.checkNotNull(addressContexts, "addressContexts");
			this.addressContexts = addressContexts;
			return this;
		}
		
		public Builder setAddressContexts(Iterable<TelRewriteAddressContexts> addressContexts)
		{
			Arguments.checkNotNull(addressContexts, "addressContexts");
			return setAddressContexts(PbFlagSet.of(addressContexts));
		}
	
		/**
		 * Collects the arguments into a Guava immutable enum set, which drops duplicates (ANY, ANY
		 * gives a one-element set), and hands that set to the Iterable overload.
		 */
		public Builder setAddressContexts(TelRewriteAddressContexts addressContext0, TelRewriteAddressContexts... otherAddressContexts)
		{
			Arguments.checkNotNull(addressContext0, "addressContext0");
			Arguments.checkNotNull(otherAddressContexts, "otherAddressContexts");
			return setAddressContexts(Sets.immutableEnumSet(addressContext0, otherAddressContexts));
		}

		
		public TelMatch getMatch()
		{
			return match;
		}
		
		public Builder setMatch(TelMatch match)
		{
			Arguments.checkNotNull(match, "match");
			this.match = match;
			return this;
		}
		
		public Optional<String> getDisplayName()
		{
			return displayName;
		}
		
		public Builder setDisplayName(Optional<String> displayName)
		{
			Arguments.checkNotNull(displayName, "displayName");
			this.displayName = displayName;
			return this;
		}
		
		public Builder setDisplayName(String displayName)
		{
			return setDisplayName(Optional.of(displayName));
		}
		
		public Optional<TelRewriteTable> getBranchRewriteTable()
		{
			return branchRewriteTable;
		}
		
		/**
		 * Switches the type to BRANCH on every call, even when given Optional.empty(). A later
		 * setType can change the type again, so order matters when another type is wanted.
		 */
		public Builder setBranchRewriteTable(Optional<TelRewriteTable> branchRewriteTable)
		{
			Arguments.checkNotNull(branchRewriteTable, "branchRewriteTable");
			this.branchRewriteTable = branchRewriteTable;
			
			type = TelRewriteType.BRANCH;
			
			return this;
		}
		
		public Builder setBranchRewriteTable(TelRewriteTable branchRewriteTable)
		{
			return setBranchRewriteTable(Optional.of(branchRewriteTable));
		}
		
		public Optional<TelRewriteTable> getBranchElseRewriteTable()
		{
			return branchElseRewriteTable;
		}
		
		/**
		 * Unlike setBranchRewriteTable, this leaves the type unchanged.
		 */
		public Builder setBranchElseRewriteTable(Optional<TelRewriteTable> branchElseRewriteTable)
		{
			Arguments.checkNotNull(branchElseRewriteTable, "branchElseRewriteTable");
			this.branchElseRewriteTable = branchElseRewriteTable;
			return this;
		}
		
		public Builder setBranchElseRewriteTable(TelRewriteTable branchElseRewriteTable)
		{
			return setBranchElseRewriteTable(Optional.of(branchElseRewriteTable));
		}
		
		public Optional<UsrdbTelRewriteLegacyPrefixSuffix> getLegacyPrefixSuffix()
		{
			return legacyPrefixSuffix;
		}
		
		public Builder setLegacyPrefixSuffix(Optional<UsrdbTelRewriteLegacyPrefixSuffix> legacyPrefixSuffix)
		{
			Arguments.checkNotNull(legacyPrefixSuffix, "legacyPrefixSuffix");
			this.legacyPrefixSuffix = legacyPrefixSuffix;
			return this;
		}
		
		public Builder setLegacyPrefixSuffix(UsrdbTelRewriteLegacyPrefixSuffix legacyPrefixSuffix)
		{
			return setLegacyPrefixSuffix(Optional.of(legacyPrefixSuffix));
		}
		
		public Optional<UsrdbTelRewriteLegacyWildcardPattern> getLegacyWildcardPattern()
		{
			return legacyWildcardPattern;
		}
		
		public Builder setLegacyWildcardPattern(Optional<UsrdbTelRewriteLegacyWildcardPattern> legacyWildcardPattern)
		{
			Arguments.checkNotNull(legacyWildcardPattern, "legacyWildcardPattern");
			this.legacyWildcardPattern = legacyWildcardPattern;
			return this;
		}
		
		public Builder setLegacyWildcardPattern(UsrdbTelRewriteLegacyWildcardPattern legacyWildcardPattern)
		{
			return setLegacyWildcardPattern(Optional.of(legacyWildcardPattern));
		}
		
		public TelRewriteSegmentList getSegments()
		{
			return segments;
		}
		
		/**
		 * Not optional; an empty list is given by TelRewriteSegmentList.getEmptyInstance(), which
		 * is the default.
		 */
		public Builder setSegments(TelRewriteSegmentList segments)
		{
			Arguments.checkNotNull(segments, "segments");
			this.segments = segments;
			return this;
		}
		
		public Optional<UsrdbPbTagRewrite> getTagRewrite()
		{
			return tagRewrite;
		}
		
		public Builder setTagRewrite(Optional<UsrdbPbTagRewrite> tagRewrite)
		{
			Arguments.checkNotNull(tagRewrite, "tagRewrite");
			this.tagRewrite = tagRewrite;
			return this;
		}
		
		public Builder setTagRewrite(UsrdbPbTagRewrite tagRewrite)
		{
			return setTagRewrite(Optional.of(tagRewrite));
		}
		
		/**
		 * Each call makes a new rule from the current values; the builder stays usable, and later
		 * changes do not affect rules already built.
		 */
		public UsrdbTelRewrite build()
		{
			return new UsrdbTelRewrite(this);
		}
		
		public Store store()
		{
			return build().store();
		}
		
		/**
		 * Builds a fresh rule on each call because the builder can still change, so nothing is
		 * cached here; two builders holding equal values give equal hashes.
		 */
		@Override
		public int hashCode()
		{
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if (this == obj)
				return true;
			
			if (!(obj instanceof Builder))
				return false;
			Builder other = (Builder)obj;
			
			// Builders are equal when the rules they would build are equal, which keeps this
			// consistent with hashCode above.
			return build().equals(other.build());
		}
		
		@Override
		public String toString()
		{
			// Gives the same text as the built rule, which is the Store form of its current
			// values.
			return build().toString();
		}
	}
}
