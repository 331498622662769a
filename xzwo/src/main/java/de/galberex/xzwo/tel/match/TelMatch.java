/*
 * Models a telephone-number match rule as an immutable value made of a set of flags, an optional
 * tag match and one variant chosen by its type. For every type except ALWAYS and NEVER, the
 * payload sits in the Optional field of the same name and every other payload field stays empty.
 * Instances come only from the nested Builder, whose variant setters set the type and its payload
 * together, so the two stay in step. store() writes the value into a Store under the keys in the
 * Values and Stores enums, and restore and fromJson read such a Store back through
 * Builder.restore. Equality, hashing and toString look only at the payload selected by the type.
 */
package de.galberex.xzwo.tel.match;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import de.galberex.base.Arguments;
import de.galberex.base.IdEnumSets;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.UnimplementedEnumError;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTagMatch;

public final class TelMatch {

	/**
	 * Shared instance with empty flags, no tag match and type ALWAYS, which is what a fresh
	 * Builder produces.
	 */
	public static TelMatch getMatchAlwaysInstance() {
		return MATCH_ALWAYS_INSTANCE;
	}

	/**
	 * Shared instance like the always instance but with type NEVER and no payload.
	 */
	public static TelMatch getMatchNeverInstance() {
		return MATCH_NEVER_INSTANCE;
	}

	/**
	 * Rebuilds a match from a Store written by store(); Builder.restore decides how absent keys
	 * are defaulted.
	 */
	public static TelMatch restore(final Store store) {
		return Builder.restore(store).build();
	}

	/**
	 * Converts the JSON into a Store first, so JSON input gets the same defaults as
	 * restore(Store).
	 */
	public static TelMatch fromJson(final JsonObject jsonObject) {
		return Builder.restore(jsonObject.toStoreDeprecated()).build();
	}

	private static final TelMatch MATCH_ALWAYS_INSTANCE = new TelMatch(Builder.newInstance());
	private static final TelMatch MATCH_NEVER_INSTANCE = new TelMatch(Builder.newInstance().setNever());

	/**
	 * Flags are independent of the type and payload; they are empty unless set on the Builder or
	 * restored.
	 */
	private final ImmutableSet<TelMatchFlag> flags;
	/**
	 * Independent of the type; present only when set on the Builder or restored from a tagMatch
	 * sub-store.
	 */
	private final Optional<PbTagMatch> tagMatch;
	/**
	 * Selects which payload field below is present: none for ALWAYS and NEVER, otherwise exactly
	 * the field named after the type.
	 */
	private final TelMatchType type;
	private final Optional<TelMatchExpression> list;
	private final Optional<TelMatchPlain> plain;
	private final Optional<TelMatchDirectory> directory;
	private final Optional<TelMatchPattern> pattern;
	private final Optional<TelMatchCucmPattern> cucmPattern;
	private final Optional<TelMatchExtensionRange> extensionRange;

	/**
	 * Lazily cached hash code where 0 means not computed yet, so a hash that really comes out as 0
	 * is recomputed on each call.
	 */
	private int hash;

	private TelMatch(final Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		flags = builder.flags;
		tagMatch = builder.tagMatch;
		type = builder.type;
		list = builder.list;
		plain = builder.plain;
		directory = builder.directory;
		pattern = builder.pattern;
		cucmPattern = builder.cucmPattern;
		extensionRange = builder.extensionRange;
	}

	public ImmutableSet<TelMatchFlag> getFlags() {
		return flags;
	}

	public TelMatchType getType() {
		return type;
	}

	public Optional<PbTagMatch> getTagMatch() {
		return tagMatch;
	}

	public Optional<TelMatchExpression> getList() {
		return list;
	}

	public Optional<TelMatchPlain> getPlain() {
		return plain;
	}

	public Optional<TelMatchDirectory> getDirectory() {
		return directory;
	}

	public Optional<TelMatchPattern> getPattern() {
		return pattern;
	}

	public Optional<TelMatchCucmPattern> getCucmPattern() {
		return cucmPattern;
	}

	public Optional<TelMatchExtensionRange> getExtensionRange() {
		return extensionRange;
	}

	/**
	 * Writes the flags as a string through IdEnumSets and the type as a value, then adds
	 * sub-stores for the tag match if present and for the payload the type selects. The get()
	 * calls rely on the Builder keeping the payload of the current type present.
	 */
	public Store store() {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.FLAGS.getAddress(), IdEnumSets.toString(flags));
		if (tagMatch.isPresent()) {
			storeBuilder.setStore(Stores.TAG_MATCH.getAddress(), tagMatch.get().store());
		}
		storeBuilder.setValue(Values.TYPE.getAddress(), type);
		switch (type) {
		case ALWAYS:
			break;
		case CUCM_PATTERN:
			storeBuilder.setStore(Stores.CUCM_PATTERN.getAddress(), cucmPattern.get().store());
			break;
		case DIRECTORY:
			storeBuilder.setStore(Stores.DIRECTORY.getAddress(), directory.get().store());
			break;
		case LIST:
			storeBuilder.setStore(Stores.LIST.getAddress(), list.get().store());
			break;
		case NEVER:
			break;
		case PATTERN:
			storeBuilder.setStore(Stores.PATTERN.getAddress(), pattern.get().store());
			break;
		case PLAIN:
			storeBuilder.setStore(Stores.PLAIN.getAddress(), plain.get().store());
			break;
		case EXTENSION_RANGE:
			storeBuilder.setStore(Stores.EXTENSION_RANGE.getAddress(), extensionRange.get().store());
			break;
		default:
			throw new UnimplementedEnumError(type);
		}
		return storeBuilder.build();
	}

	/**
	 * Starts a Builder holding this value's fields; later setter calls only reassign the builder's
	 * fields and leave this instance unchanged.
	 */
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Combines flags, tag match, type and only the selected payload with the 31-multiplier
		// scheme, wrapping on int overflow; for ALWAYS, with f, t and y the three hashes, the
		// result is ((31 + f) * 31 + t) * 31 + y.
		int result = hash;
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = (prime * result) + flags.hashCode();
			result = (prime * result) + tagMatch.hashCode();
			// Enum hashCode is identity based, so this hash can differ between JVM runs and is not
			// fit for persisting.
			result = (prime * result) + type.hashCode();
			switch (type) {
			case ALWAYS:
				break;
			case CUCM_PATTERN:
				result = (prime * result) + cucmPattern.get().hashCode();
				break;
			case DIRECTORY:
				result = (prime * result) + directory.get().hashCode();
				break;
			case LIST:
				result = (prime * result) + list.get().hashCode();
				break;
			case NEVER:
				break;
			case PATTERN:
				result = (prime * result) + pattern.get().hashCode();
				break;
			case PLAIN:
				result = (prime * result) + plain.get().hashCode();
				break;
			case EXTENSION_RANGE:
				result = (prime * result) + extensionRange.get().hashCode();
				break;
			default:
				throw new UnimplementedEnumError(type);
			}
			hash = result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TelMatch)) {
			return false;
		}
		final TelMatch other = (TelMatch) obj;
		// Shortcut: differing cached hashes imply inequality
		if ((hash != 0) && (other.hash != 0) && (hash != other.hash)) {
			return false;
		}
		// Type is compared first, so the get() calls in the switch below only run when both sides
		// hold the same variant and therefore both payloads are present.
		if (!type.equals(other.type)) {
			return false;
		}
		if (!tagMatch.equals(other.tagMatch)) {
			return false;
		}
		if (!flags.equals(other.flags)) {
			return false;
		}
		switch (type) {
		case ALWAYS:
			break;
		case CUCM_PATTERN:
			if (!cucmPattern.get().equals(other.cucmPattern.get())) {
				return false;
			}
			break;
		case DIRECTORY:
			if (!directory.get().equals(other.directory.get())) {
				return false;
			}
			break;
		case LIST:
			if (!list.get().equals(other.list.get())) {
				return false;
			}
			break;
		case NEVER:
			break;
		case PATTERN:
			if (!pattern.get().equals(other.pattern.get())) {
				return false;
			}
			break;
		case PLAIN:
			if (!plain.get().equals(other.plain.get())) {
				return false;
			}
			break;
		case EXTENSION_RANGE:
			if (!extensionRange.get().equals(other.extensionRange.get())) {
				return false;
			}
			break;
		default:
			throw new UnimplementedEnumError(type);
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses the Store form, so the text shows the same keys and values that store() writes.
		return store().toString();
	}

	/**
	 * Keys for plain values in the Store; changing a key string makes previously stored data
	 * restore with the Builder defaults instead.
	 */
	private enum Values implements StoreField {

		FLAGS("flags"),

		TYPE("type"),

		;

		private final StoreAddress address;

		Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	/**
	 * Keys for nested sub-stores: one for the tag match and one for each payload-carrying type.
	 */
	private enum Stores implements StoreField {

		TAG_MATCH("tagMatch"),

		LIST("list"),

		PLAIN("plain"),

		DIRECTORY("directory"),

		PATTERN("pattern"),

		CUCM_PATTERN("cucmPattern"),

		EXTENSION_RANGE("extensionRange"),

		;

		private final StoreAddress address;

		Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}

		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}

	public static final class Builder {

		public static Builder newInstance() {
			return new Builder();
		}

		public static Builder copyOf(final TelMatch source) {
			return new Builder(source);
		}

		/**
		 * Reads flags, tag match and type, then only the sub-store keyed for that type; sub-stores
		 * under other payload keys are ignored. Absent flags or tag match keep the Builder
		 * defaults, and when fromString yields nothing the type is ALWAYS.
		 */
		public static Builder restore(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Optional<String> flagsStr = store.getValue(Values.FLAGS.getAddress());
			if (flagsStr.isPresent()) {
				// Parsed against TelMatchFlag.values(); the result replaces the default empty set.
				builder.setFlags(IdEnumSets.parseEnums(flagsStr.get(), TelMatchFlag.values(), TelMatchFlag.class));
			}
			Optional<Store> subStore;
			subStore = store.getStore(Stores.TAG_MATCH.getAddress());
			if (subStore.isPresent()) {
				builder.setTagMatch(PbTagMatch.restore(subStore.get()));
			}
			// A missing sub-store leaves the builder's default type (ALWAYS)
			final TelMatchType type = TelMatchType.fromString(store.getValue(Values.TYPE.getAddress()))
					.orElse(TelMatchType.ALWAYS);
			switch (type) {
			case ALWAYS:
				builder.setAlways();
				break;
			case CUCM_PATTERN:
				subStore = store.getStore(Stores.CUCM_PATTERN.getAddress());
				if (subStore.isPresent()) {
					builder.setCucmPattern(TelMatchCucmPattern.restore(subStore.get()));
				}
				break;
			case DIRECTORY:
				subStore = store.getStore(Stores.DIRECTORY.getAddress());
				if (subStore.isPresent()) {
					builder.setDirectory(TelMatchDirectory.restore(subStore.get()));
				}
				break;
			case LIST:
				subStore = store.getStore(Stores.LIST.getAddress());
				if (subStore.isPresent()) {
					builder.setList(TelMatchExpression.restore(subStore.get()));
				}
				break;
			case NEVER:
				// NEVER needs no sub-store; setNever sets the type and clears every payload.
				builder.setNever();
				break;
			case PATTERN:
				subStore = store.getStore(Stores.PATTERN.getAddress());
				if (subStore.isPresent()) {
					builder.setPattern(TelMatchPattern.restore(subStore.get()));
				}
				break;
			case PLAIN:
				subStore = store.getStore(Stores.PLAIN.getAddress());
				if (subStore.isPresent()) {
					builder.setPlain(TelMatchPlain.restore(subStore.get()));
				}
				break;
			case EXTENSION_RANGE:
				subStore = store.getStore(Stores.EXTENSION_RANGE.getAddress());
				if (subStore.isPresent()) {
					builder.setExtensionRange(TelMatchExtensionRange.restore(subStore.get()));
				}
				break;
			default:
				throw new UnimplementedEnumError(type);
			}
			return builder;
		}

		/**
		 * Builder defaults equal the always instance: empty flags, no tag match, type ALWAYS and
		 * no payload.
		 */
		private ImmutableSet<TelMatchFlag> flags = ImmutableSet.of();

		private Optional<PbTagMatch> tagMatch = Optional.empty();

		private TelMatchType type = TelMatchType.ALWAYS;

		private Optional<TelMatchExpression> list = Optional.empty();

		private Optional<TelMatchPlain> plain = Optional.empty();

		private Optional<TelMatchDirectory> directory = Optional.empty();

		private Optional<TelMatchPattern> pattern = Optional.empty();

		private Optional<TelMatchCucmPattern> cucmPattern = Optional.empty();

		private Optional<TelMatchExtensionRange> extensionRange = Optional.empty();

		private Builder() {
		}

		/**
		 * Copies references only; later setter calls reassign these fields, so the source TelMatch
		 * is unaffected.
		 */
		private Builder(final TelMatch source) {
			Arguments.checkNotNull(source, "source");
			flags = source.flags;
			tagMatch = source.tagMatch;
			type = source.type;
			list = source.list;
			plain = source.plain;
			directory = source.directory;
			pattern = source.pattern;
			cucmPattern = source.cucmPattern;
			extensionRange = source.extensionRange;
		}

		public ImmutableSet<TelMatchFlag> getFlags() {
			return flags;
		}

		public Builder setFlags(final ImmutableSet<TelMatchFlag> flags) {
			Arguments.checkNotNull(flags, "flags");
			this.flags = flags;
			return this;
		}

		/**
		 * Guava's immutableEnumSet collapses duplicates, iterates in enum declaration order and
		 * throws on null elements.
		 */
		public Builder setFlags(final Iterable<TelMatchFlag> flags) {
			Arguments.checkNotNull(flags, "flags");
			return setFlags(Sets.immutableEnumSet(flags));
		}

		/**
		 * Needs at least one flag; to set an empty set, use the ImmutableSet or Iterable overload.
		 */
		public Builder setFlags(final TelMatchFlag flag0, final TelMatchFlag... otherFlags) {
			Arguments.checkNotNull(flag0, "flag0");
			Arguments.checkNotNull(otherFlags, "otherFlags");
			return setFlags(Sets.immutableEnumSet(flag0, otherFlags));
		}

		public Optional<PbTagMatch> getTagMatch() {
			return tagMatch;
		}

		/**
		 * Passing an empty Optional removes the tag match; type and payloads are left as they are.
		 */
		public Builder setTagMatch(final Optional<PbTagMatch> tagMatch) {
			Arguments.checkNotNull(tagMatch, "tagMatch");
			this.tagMatch = tagMatch;
			return this;
		}

		public Builder setTagMatch(final PbTagMatch tagMatch) {
			return setTagMatch(Optional.of(tagMatch));
		}

		public TelMatchType getType() {
			return type;
		}

		/**
		 * Installs a default payload for the chosen type through the matching setter, which also
		 * clears the other payloads; for example setType(PATTERN) leaves pattern holding
		 * TelMatchPattern.getDefaultInstance() and the rest empty. Calling it with the type
		 * already set still replaces the payload with the default.
		 */
		public Builder setType(final TelMatchType type) {
			Arguments.checkNotNull(type, "type");
			this.type = type;
			switch (type) {
			case ALWAYS:
				return setAlways();
			case CUCM_PATTERN:
				return setCucmPattern(TelMatchCucmPattern.Builder.newInstance("").build());
			case DIRECTORY:
				return setDirectory(TelMatchDirectory.getEmptyInstance());
			case LIST:
				return setList(TelMatchExpression.getDefaultInstance());
			case NEVER:
				return setNever();
			case PATTERN:
				return setPattern(TelMatchPattern.getDefaultInstance());
			case PLAIN:
				return setPlain(TelMatchPlain.getDefaultInstance());
			case EXTENSION_RANGE:
				return setExtensionRange(TelMatchExtensionRange.getDefaultInstance());
			default:
				throw new UnimplementedEnumError(type);
			}
		}

		/**
		 * Clears every payload so that build() carries no data left over from another variant.
		 */
		public Builder setAlways() {
			type = TelMatchType.ALWAYS;
			list = Optional.empty();
			plain = Optional.empty();
			directory = Optional.empty();
			pattern = Optional.empty();
			cucmPattern = Optional.empty();
			extensionRange = Optional.empty();
			return this;
		}

		public Builder setNever() {
			type = TelMatchType.NEVER;
			list = Optional.empty();
			plain = Optional.empty();
			directory = Optional.empty();
			pattern = Optional.empty();
			cucmPattern = Optional.empty();
			extensionRange = Optional.empty();
			return this;
		}

		public Optional<TelMatchExpression> getList() {
			return list;
		}

		/**
		 * Each variant setter sets the type and its own payload together and empties the other
		 * five, which lets store(), equals and hashCode call get() on the selected payload.
		 */
		public Builder setList(final TelMatchExpression list) {
			Arguments.checkNotNull(list, "list");
			type = TelMatchType.LIST;
			this.list = Optional.of(list);
			plain = Optional.empty();
			directory = Optional.empty();
			pattern = Optional.empty();
			cucmPattern = Optional.empty();
			extensionRange = Optional.empty();
			return this;
		}

		public Optional<TelMatchPlain> getPlain() {
			return plain;
		}

		public Builder setPlain(final TelMatchPlain plain) {
			Arguments.checkNotNull(plain, "plain");
			setNever();
			type = TelMatchType.PLAIN;
			list = Optional.empty();
			this.plain = Optional.of(plain);
			directory = Optional.empty();
			pattern = Optional.empty();
			cucmPattern = Optional.empty();
			extensionRange = Optional.empty();
			return this;
		}

		public Optional<TelMatchDirectory> getDirectory() {
			return directory;
		}

		public Builder setDirectory(final TelMatchDirectory directory) {
			Arguments.checkNotNull(directory, "directory");
			type = TelMatchType.DIRECTORY;
			list = Optional.empty();
			plain = Optional.empty();
			this.directory = Optional.of(directory);
			pattern = Optional.empty();
			cucmPattern = Optional.empty();
			extensionRange = Optional.empty();
			return this;
		}

		public Optional<TelMatchPattern> getPattern() {
			return pattern;
		}

		public Builder setPattern(final TelMatchPattern pattern) {
			Arguments.checkNotNull(pattern, "pattern");
			type = TelMatchType.PATTERN;
			list = Optional.empty();
			plain = Optional.empty();
			directory = Optional.empty();
			this.pattern = Optional.of(pattern);
			cucmPattern = Optional.empty();
			extensionRange = Optional.empty();
			return this;
		}

		public Optional<TelMatchCucmPattern> getCucmPattern() {
			return cucmPattern;
		}

		public Builder setCucmPattern(final TelMatchCucmPattern cucmPattern) {
			Arguments.checkNotNull(cucmPattern, "cucmPattern");
			type = TelMatchType.CUCM_PATTERN;
			list = Optional.empty();
			plain = Optional.empty();
			directory = Optional.empty();
			pattern = Optional.empty();
			this.cucmPattern = Optional.of(cucmPattern);
			extensionRange = Optional.empty();
			return this;
		}

		public Optional<TelMatchExtensionRange> getExtensionRange() {
			return extensionRange;
		}

		public Builder setExtensionRange(final TelMatchExtensionRange extensionRange) {
			Arguments.checkNotNull(extensionRange, "extensionRange");
			type = TelMatchType.EXTENSION_RANGE;
			list = Optional.empty();
			plain = Optional.empty();
			directory = Optional.empty();
			pattern = Optional.empty();
			cucmPattern = Optional.empty();
			this.extensionRange = Optional.of(extensionRange);
			return this;
		}

		/**
		 * Takes a snapshot of the current fields; the builder can be changed and built again
		 * without affecting earlier results.
		 */
		public TelMatch build() {
			return new TelMatch(this);
		}

		public Store store() {
			return build().store();
		}

		/**
		 * Builds a fresh TelMatch on each call, so the value follows later setter calls and is
		 * never cached; a Builder used as a hash key must not be changed afterwards.
		 */
		@Override
		public int hashCode() {
			return build().hashCode();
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
			return build().equals(other.build());
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
