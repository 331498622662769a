/*
 * Immutable rewrite settings made of a segment list, a display-name handling mode, an optional
 * display name, a tag source and an optional tag rewrite, created only through the nested Builder.
 * Builder.restore reads each field from a Store and keeps the Builder default for any key that is
 * absent or, for the two enum fields, whose value fromString does not resolve. store() and
 * toJson() write the fields back and skip the two optional ones when they are empty. Instances
 * cache their hash code lazily, and equals compares the same five fields that hashCode mixes.
 */
package de.galberex.xzwo.telrt.rewrite;

import de.galberex.base.Arguments;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.tag.PbTagRewrite;

@SuppressWarnings("boxing")
public final class TelrtRewrite {

	/**
	 * Store keys for the three plain-value fields; each constant wraps its key string in a
	 * StoreAddress once, at class initialisation, and toString returns that address text, which
	 * toJson reuses as the JSON member name.
	 */
	public enum Values implements StoreField {
		DISPLAY_NAME_HANDLING("displayNameHandling"),
		DISPLAY_NAME("displayName"),
		TAG_SOURCE("tagSource")
		;
		private final StoreAddress address;
		private Values(final String address){
			Arguments.checkNotNull(address,"address");
			this.address=StoreAddress.newInstance(address);
		}
		@Override
		public StoreAddress getAddress() {
			return address;
		}
		@Override
		public String toString() {
			return address.toString();
		}
	}

	/**
	 * Keys for the two fields saved as nested stores rather than plain values; the layout matches
	 * Values.
	 */
	public enum Stores implements StoreField {
		SEGMENTS("segments"),
		TAG_REWRITE("tagRewrite")
		;
		private final StoreAddress address;
		private Stores(final String address){
			Arguments.checkNotNull(address,"address");
			this.address=StoreAddress.newInstance(address);
		}
		@Override
		public StoreAddress getAddress() {
			return address;
		}
		@Override
		public String toString() {
			return address.toString();
		}
	}

	/**
	 * Built from a fresh Builder, so it holds the Builder defaults: an empty segment list, both
	 * enums at DEFAULT, and no display name or tag rewrite.
	 */
	private static final TelrtRewrite DEFAULT_INSTANCE=Builder.newInstance().build();

	public static TelrtRewrite getDefaultInstance(){
		return DEFAULT_INSTANCE;
	}

	/**
	 * Shorthand for Builder.restore followed by build; a missing key yields that field's default
	 * rather than an error.
	 */
	public static TelrtRewrite restore(final Store store){
		return Builder.restore(store).build();
	}

	private final TelrtRewriteSegmentList segments;
	private final TelrtRewriteDisplayNameHandling displayNameHandling;
	private final Optional<String> displayName;
	private final TelrtRewriteTagSource tagSource;
	private final Optional<PbTagRewrite> tagRewrite;

	/**
	 * Lazily computed hash code, where zero means not yet computed, so an instance whose real hash
	 * is zero recomputes it on every call.
	 */
	private int hash;

	/**
	 * Fields are taken as they are: the Builder setters reject null, and both Builder constructors
	 * start from non-null values, so no field here is null.
	 */
	private TelrtRewrite(final Builder builder){
		Arguments.checkNotNull(builder,"builder");
		segments=builder.segments;
		displayNameHandling=builder.displayNameHandling;
		displayName=builder.displayName;
		tagSource=builder.tagSource;
			tagRewrite=builder.tagRewrite;
		}

	public TelrtRewriteSegmentList getSegments() {
		return segments;
	}

	public TelrtRewriteDisplayNameHandling getDisplayNameHandling() {
		return displayNameHandling;
	}

	public Optional<String> getDisplayName() {
		return displayName;
	}

	public TelrtRewriteTagSource getTagSource() {
		return tagSource;
	}

	public Optional<PbTagRewrite> getTagRewrite() {
		return tagRewrite;
	}

	/**
	 * Writes the segment list and both enum fields every time, but the two optional fields only
	 * when present, so a restore of the result finds no key for them and falls back to empty.
	 */
	public Store store() {
		final Store.Builder storeBuilder=Store.Builder.newInstance();
		storeBuilder.setStore(Stores.SEGMENTS.getAddress(),segments.store());
		storeBuilder.setValue(Values.DISPLAY_NAME_HANDLING.getAddress(),displayNameHandling);
		if (displayName.isPresent()) {
			storeBuilder.setValue(Values.DISPLAY_NAME.getAddress(),displayName);
		}
		storeBuilder.setValue(Values.TAG_SOURCE.getAddress(),tagSource);
		if (tagRewrite.isPresent()) {
			storeBuilder.setStore(Stores.TAG_REWRITE.getAddress(),tagRewrite.get().store());
		}
		return storeBuilder.build();
	}

	/**
	 * Follows store() with the same key names, but the enums are written through toString, which
	 * gives their prefixed name strings.
	 */
	public JsonObject toJson() {
		final JsonObject.Builder jsonBuilder=JsonObject.Builder.newInstance();
		jsonBuilder.putArray(Stores.SEGMENTS.toString(),segments.toJson());
		jsonBuilder.putString(Values.DISPLAY_NAME_HANDLING.toString(),displayNameHandling.toString());
		if (displayName.isPresent()) {
			jsonBuilder.putString(Values.DISPLAY_NAME.toString(),displayName.get());
		}
		jsonBuilder.putString(Values.TAG_SOURCE.toString(),tagSource.toString());
		if (tagRewrite.isPresent()) {
			jsonBuilder.putObject(Stores.TAG_REWRITE.toString(),tagRewrite.get().toJson());
		}
		return jsonBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}

	@Override
	public int hashCode() {
		// Reads the field once into a local so that the zero check and the return use the same
		// value.
		int result=hash;
		if (result==0) {
			// A 31-based fold: starting from 1, the running total is multiplied by 31 before each
			// field's hash is added, in declaration order, so reordering these lines changes every
			// result.
			final int prime=31;
			result=1;
			result=prime*result + segments.hashCode();
			result=prime*result + displayNameHandling.hashCode();
			result=prime*result + displayName.hashCode();
			result=prime*result + tagSource.hashCode();
			result=prime*result + tagRewrite.hashCode();
			hash=result;
		}
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this==obj) return true;
		if (!(obj instanceof TelrtRewrite)) return false;
		final TelrtRewrite other=(TelrtRewrite)obj;
		// Shortcut: when both hashes are already cached and differ, the objects cannot be equal; a
		// zero on either side means not yet computed, so the field comparison runs.
		if (hash!=0 && other.hash!=0 && hash!=other.hash) return false;
		if (!segments.equals(other.segments)) return false;
		if (!displayNameHandling.equals(other.displayNameHandling)) return false;
		if (!displayName.equals(other.displayName)) return false;
		if (!tagSource.equals(other.tagSource)) return false;
		if (!tagRewrite.equals(other.tagRewrite)) return false;
		return true;
	}

	@Override
	public String toString() {
		// Uses the text form of the Store that store() produces, so empty optional fields do not
		// appear.
		return store().toString();
	}

	public static final class Builder {

		public static Builder newInstance(){
			return new Builder();
		}

		public static Builder copyOf(final TelrtRewrite source){
			return new Builder(source);
		}

		/**
		 * Starts from the newInstance defaults and overwrites only the fields whose key is
		 * present; for the two enums, a value that fromString cannot resolve also leaves DEFAULT
		 * in place.
		 */
		public static Builder restore(final Store store){
			Arguments.checkNotNull(store,"store");
			final Builder builder=newInstance();
			Optional<Store> segmentsStore=store.getStore(Stores.SEGMENTS.getAddress());
			if(segmentsStore.isPresent()){
				builder.setSegments(TelrtRewriteSegmentList.restore(segmentsStore.get()));
			}
			Optional<TelrtRewriteDisplayNameHandling> displayNameHandling = TelrtRewriteDisplayNameHandling.fromString(store.getValue(Values.DISPLAY_NAME_HANDLING.getAddress()));
			if(displayNameHandling.isPresent()){
				builder.setDisplayNameHandling(displayNameHandling.get());
			}
			final Optional<String> displayName=store.getValue(Values.DISPLAY_NAME.getAddress());
			if (displayName.isPresent()) {
				builder.setDisplayName(displayName);
			}
			Optional<TelrtRewriteTagSource> tagSource = TelrtRewriteTagSource.fromString(store.getValue(Values.TAG_SOURCE.getAddress()));
			if(tagSource.isPresent()){
				builder.setTagSource(tagSource.get());
			}
			Optional<Store> tagRewriteStore=store.getStore(Stores.TAG_REWRITE.getAddress());
			if(tagRewriteStore.isPresent()){
				// The tag rewrite is restored from its own nested store.
				builder.setTagRewrite(PbTagRewrite.restore(tagRewriteStore.get()));
			}
			return builder;
		}

		private TelrtRewriteSegmentList segments;
		private TelrtRewriteDisplayNameHandling displayNameHandling;
		private Optional<String> displayName;
		private TelrtRewriteTagSource tagSource;
		private Optional<PbTagRewrite> tagRewrite;

		private Builder(){
			segments=TelrtRewriteSegmentList.getEmptyInstance();
			displayNameHandling=TelrtRewriteDisplayNameHandling.DEFAULT;
			displayName=Optional.empty();
			tagSource=TelrtRewriteTagSource.DEFAULT;
			tagRewrite=Optional.empty();
		}

		/**
		 * Copies the field references from source; the setters later reassign only this Builder's
		 * fields, so source is left unchanged.
		 */
		private Builder(final TelrtRewrite source){
			Arguments.checkNotNull(source,"source");
			segments=source.segments;
			displayNameHandling=source.displayNameHandling;
			displayName=source.displayName;
			tagSource=source.tagSource;
			tagRewrite=source.tagRewrite;
		}

		public TelrtRewriteSegmentList getSegments() {
			return segments;
		}

		public Builder setSegments(final TelrtRewriteSegmentList segments) {
			Arguments.checkNotNull(segments,"segments");
			this.segments=segments;
			return this;
		}

		public TelrtRewriteDisplayNameHandling getDisplayNameHandling() {
			return displayNameHandling;
		}

		public Builder setDisplayNameHandling(final TelrtRewriteDisplayNameHandling displayNameHandling) {
			Arguments.checkNotNull(displayNameHandling,"displayNameHandling");
			this.displayNameHandling=displayNameHandling;
			return this;
		}

		public Optional<String> getDisplayName() {
			return displayName;
		}

		public Builder setDisplayName(final Optional<String> displayName) {
			Arguments.checkNotNull(displayName,"displayName");
			this.displayName=displayName;
			return this;
		}

		/**
		 * Wraps a plain string; to clear the name, use the Optional overload with an empty value.
		 */
		public Builder setDisplayName(final String displayName){
			return setDisplayName(Optional.of(displayName));
		}

		public TelrtRewriteTagSource getTagSource() {
			return tagSource;
		}

		public Builder setTagSource(final TelrtRewriteTagSource tagSource) {
			Arguments.checkNotNull(tagSource,"tagSource");
			this.tagSource=tagSource;
			return this;
		}

		public Optional<PbTagRewrite> getTagRewrite() {
			return tagRewrite;
		}

		public Builder setTagRewrite(final Optional<PbTagRewrite> tagRewrite) {
			Arguments.checkNotNull(tagRewrite,"tagRewrite");
			this.tagRewrite=tagRewrite;
			return this;
		}

		/**
		 * Convenience form of the Optional setter; to remove a tag rewrite, pass an empty Optional
		 * to that overload instead.
		 */
		public Builder setTagRewrite(final PbTagRewrite tagRewrite) {
			return setTagRewrite(Optional.of(tagRewrite));
		}

		public TelrtRewrite build(){
			return new TelrtRewrite(this);
		}

		@Override
		public String toString() {
			return build().toString();
		}
	}
}
