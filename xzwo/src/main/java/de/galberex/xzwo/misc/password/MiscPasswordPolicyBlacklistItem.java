/*
 * Describes one immutable password blacklist entry: a required match text plus two optional flags,
 * substring and ignoreCase. Each flag is held as a Defaultable, so a flag that was never set is
 * kept apart from one given a value. Instances come from the Builder, which starts fresh from a
 * match, copies an existing item, or restores from a Store. On restore, a missing match makes the
 * call throw, while missing flags stay at their default. store always writes the match and writes
 * a flag only if it was set or defaults are requested, using the static default values for unset
 * flags. Equality and hashing compare the Defaultable wrappers, not the resolved booleans.
 */
package de.galberex.xzwo.misc.password;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;

public final class MiscPasswordPolicyBlacklistItem {
	
	/**
	 * Has an empty match and both flags left at Defaultable.getDefault().
	 */
	public static final MiscPasswordPolicyBlacklistItem EMPTY_MATCH_INSTANCE
		= new MiscPasswordPolicyBlacklistItem(Builder.newInstance(""));
	
	
	public static MiscPasswordPolicyBlacklistItem getEmptyMatchInstance() {
		return EMPTY_MATCH_INSTANCE;
	}
	
	public static MiscPasswordPolicyBlacklistItem restore(Store store) throws PbRestorationException {
		return Builder.restore(store).build();
	}
	
	
	/**
	 * Value that store writes for an unset substring flag when includeDefaults is true; restore
	 * does not apply it and leaves a missing flag unset.
	 */
	public static boolean getSubstringDefault() {
		return false;
	}
	
	/**
	 * Value that store writes for an unset ignoreCase flag when includeDefaults is true.
	 */
	public static boolean getIgnoreCaseDefault() {
		return true;
	}
	
	
	private final String match;
	
	private final Defaultable<Boolean> substring;
	private final Defaultable<Boolean> ignoreCase;
	
	/**
	 * Caches hashCode, with zero meaning not yet computed; an item whose computed hash is zero is
	 * recomputed on every call.
	 */
	private int hash;
	
	
	private MiscPasswordPolicyBlacklistItem(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		
		match = builder.match;
		
		substring = builder.substring;
		ignoreCase = builder.ignoreCase;
	}
	
	
	public String getMatch() {
		return match;
	}
	
	
	public Defaultable<Boolean> getSubstring() {
		return substring;
	}
	
	
	public Defaultable<Boolean> getIgnoreCase() {
		return ignoreCase;
	}
	
	
	/**
	 * Example: an item from newInstance("x").setIgnoreCase(false) stores match and
	 * ignoreCase=false when includeDefaults is false. With true it also stores substring=false,
	 * taken from getSubstringDefault. Restoring that second store sets both flags through the
	 * setters, so neither stays at Defaultable.getDefault().
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		storeBuilder.setValue(Values.MATCH.getAddress(), match);
		
		if (!substring.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.SUBSTRING.getAddress(), substring.orDefault(getSubstringDefault()));
		}
		
		if (!ignoreCase.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.IGNORE_CASE.getAddress(), ignoreCase.orDefault(getIgnoreCaseDefault()));
		}
		
		return storeBuilder.build();
	}
	
	
	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	
	@Override
	public int hashCode() {
		int result = hash;
		
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + match.hashCode();
			result = prime * result + substring.hashCode();
			result = prime * result + ignoreCase.hashCode();
			hash = result;
		}
		
		return result;
	}
	
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		
		if (!(obj instanceof MiscPasswordPolicyBlacklistItem))
			return false;
		
		MiscPasswordPolicyBlacklistItem other = (MiscPasswordPolicyBlacklistItem)obj;
		
		// Cached hashes are compared only when both have been computed; a mismatch proves
		// inequality, while a match still needs the field comparisons below.
		if (hash != 0 && other.hash != 0) {
			if (hash != other.hash) {
				return false;
			}
		}
		
		if (!match.equals(other.match)) {
			return false;
		}
		if (!substring.equals(other.substring)) {
			return false;
		}
		if (!ignoreCase.equals(other.ignoreCase)) {
			return false;
		}
		
		return true;
	}
	
	
	@Override
	public java.lang.String toString() {
		// Uses store(false), so flags left at their default do not appear in the text.
		return store(false).toString();
	}
	
	
	/**
	 * Creates builder to build {@link MiscPasswordPolicyBlacklistItem} objects.
	 * 
	 * @see #newBuilder()
	 */
	public static final class Builder {
		
		public static Builder newInstance(String match) {
			return new Builder(match);
		}
		
		public static Builder copyOf(MiscPasswordPolicyBlacklistItem source) {
			return new Builder(source);
		}

		public static Builder restore(Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");
			
			// The match is the only required field; without it restore fails with a
			// missing-address exception naming the match address.
			Optional<String> match = store.getValue(Values.MATCH.getAddress());
			if (!match.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.MATCH.getAddress());
			}
			Builder builder = newInstance(match.get());
			
			// An absent flag leaves the builder's Defaultable.getDefault() value in place rather
			// than writing the default boolean.
			Optional<Boolean> substring = store.getValueBool(Values.SUBSTRING.getAddress());
			if (substring.isPresent()) {
				builder.setSubstring(substring.get());
			}
			
			Optional<Boolean> ignoreCase = store.getValueBool(Values.IGNORE_CASE.getAddress());
			if (ignoreCase.isPresent()) {
				builder.setIgnoreCase(ignoreCase.get());
			}
			
			return builder;
		}
		
		
		private String match;
		
		/**
		 * Both flags start as Defaultable.getDefault(), so a fresh builder yields an item whose
		 * flags are stored only when defaults are included.
		 */
		private Defaultable<Boolean> substring = Defaultable.getDefault();
		private Defaultable<Boolean> ignoreCase = Defaultable.getDefault();
		
		
		/**
		 * Goes through setMatch so a null match is rejected here just as in the setter.
		 */
		private Builder(String match) {
			setMatch(match);
		}
		
		
		private Builder(MiscPasswordPolicyBlacklistItem source) {
			Arguments.checkNotNull(source, "source");
			
			match = source.match;
			
			substring = source.substring;
			ignoreCase = source.ignoreCase;
		}
		
		
		/**
		 * @return the current match
		 */
		public String getMatch() {
			return match;
		}
		
		/**
		 * Sets new match.
		 * 
		 * @param match New match. Must not be {@code null}.
		 * 
		 * @return this builder
		 */
		public Builder setMatch(String match) {
			Arguments.checkNotNull(match, "match");
			this.match = match;
			
			return this;
		}
		
		
		public Defaultable<Boolean> getSubstring() {
			return substring;
		}
		
		public Builder setSubstring(Defaultable<Boolean> substring) {
			Arguments.checkNotNull(substring, "substring");
			this.substring = substring;
			
			return this;
		}
		
		/**
		 * The boxed and primitive overloads wrap the value with Defaultable.of, replacing the
		 * Defaultable.getDefault() value the builder starts with, even when the value equals the
		 * default.
		 */
		public Builder setSubstring(Boolean substring) {
			return setSubstring(Defaultable.of(substring));
		}
		
		public Builder setSubstring(boolean substring) {
			return setSubstring(Defaultable.of(substring));
		}
		
		
		public Defaultable<Boolean> getIgnoreCase() {
			return ignoreCase;
		}
		
		public Builder setIgnoreCase(Defaultable<Boolean> ignoreCase) {
			Arguments.checkNotNull(ignoreCase, "ignoreCase");
			this.ignoreCase = ignoreCase;
			
			return this;
		}
		
		public Builder setIgnoreCase(Boolean ignoreCase) {
			return setIgnoreCase(Defaultable.of(ignoreCase));
		}
		
		public Builder setIgnoreCase(boolean ignoreCase) {
			return setIgnoreCase(Defaultable.of(ignoreCase));
		}
		
		
		/**
		 * Creates an immutable object of type {@link MiscPasswordPolicyBlacklistItem} from this builder.
		 * 
		 * @return {@link MiscPasswordPolicyBlacklistItem}
		 */
		public MiscPasswordPolicyBlacklistItem build() {
			return new MiscPasswordPolicyBlacklistItem(this);
		}
		
		/**
		 * Builds a temporary item and stores it, so the output matches what build().store would
		 * give.
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}
		
		
		@Override
		public int hashCode() {
			// Each call builds a new item whose hash cache starts at zero, so nothing is cached
			// across calls on a builder.
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			
			if (!(obj instanceof Builder))
				return false;
			
			Builder other = (Builder)obj;
			
			return build().equals(other.build());
		}
		
		@Override
		public java.lang.String toString() {
			return build().toString();
		}
	}
	
	/**
	 * Maps each stored field to a StoreAddress created once from the name given here; changing a
	 * name changes where store writes and where restore reads.
	 */
	private static enum Values implements StoreField {
		MATCH        ("match"),
		SUBSTRING    ("substring"),
		IGNORE_CASE  ("ignoreCase");
		
		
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
}
