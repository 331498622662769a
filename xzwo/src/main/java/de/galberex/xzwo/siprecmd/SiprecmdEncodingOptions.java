/*
 * Holds the options for a siprecmd encoder: three boolean flags, two XML namespace maps and a
 * nested XmlOptions, each wrapped in a Defaultable so that an unset value can be told apart from
 * one set explicitly, plus a Store of entries this class does not recognise. Values are collected
 * in the nested Builder, and build() copies them into a new instance whose fields are all final
 * apart from the cached hash. Builder.restore reads a Store into a builder, and
 * store(includeDefaults) writes one back under the fixed addresses declared by the Values and
 * Stores enums. Any unknown entries are merged back in, so a restore-then-store round trip keeps
 * keys this class does not recognise.
 */
package de.galberex.xzwo.siprecmd;

import de.galberex.base.Arguments;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.xml.XmlOptions;
import de.galberex.xzwo.xml.ns.XmlNsNamespaceMap;
import de.galberex.xzwo.xml.ns.XmlNsNamespaceMapping;
import de.galberex.xzwo.xml.ns.XmlNsNamespaceMappingList;

public class SiprecmdEncodingOptions {

	/**
	 * Built from a fresh builder, so every option is the default marker and unknownOptions is
	 * empty; it can be created before the default constants below are assigned because the
	 * constructor reads only builder fields, never those statics.
	 */
	private static final SiprecmdEncodingOptions DEFAULT_INSTANCE = new SiprecmdEncodingOptions(Builder.newInstance());
	
	private static final boolean ID_URN_UUID_DEFAULT = false;
	private static final boolean XML_NS_RECORDING_1_ATTRIBUTES_QUALIFIED_DEFAULT = false;
	private static final boolean XML_NS_CONEX_1_ATTRIBUTES_QUALIFIED_DEFAULT = false;
	
	private static final XmlNsNamespaceMap IMPLICIT_XML_NS_NAMESPACE_MAP_DEFAULT = XmlNsNamespaceMap.getDefaultInstance();
	/**
	 * Assigned in the static block below, because the map has to be put together through two
	 * builders.
	 */
	private static final XmlNsNamespaceMap EXPLICIT_XML_NS_NAMESPACE_MAP_DEFAULT;
	static {
		XmlNsNamespaceMap.Builder explicitXmlNsNamespaceMapBuilder = XmlNsNamespaceMap.Builder.newInstance();
		XmlNsNamespaceMappingList.Builder mappingListBuilder = XmlNsNamespaceMappingList.Builder.newInstance();
		// The list holds a single mapping: its first part is empty and its second is the
		// recording:1 namespace URN.
		mappingListBuilder.add(XmlNsNamespaceMapping.newInstance(Optional.empty(), Optional.of("urn:ietf:params:xml:ns:recording:1")));
		explicitXmlNsNamespaceMapBuilder.setMappings(mappingListBuilder.build());
		EXPLICIT_XML_NS_NAMESPACE_MAP_DEFAULT = explicitXmlNsNamespaceMapBuilder.build();
	}
	
	private static final XmlOptions XML_OPTIONS_DEFUALT = XmlOptions.getDefaultInstance();
	
	public static SiprecmdEncodingOptions getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}
	
	public static boolean getIdUrnUuidDefault() {
		return ID_URN_UUID_DEFAULT;
	}
	
	public static boolean getXmlNsRecording1AttributesQualifiedDefault() {
		return XML_NS_RECORDING_1_ATTRIBUTES_QUALIFIED_DEFAULT;
	}
	
	public static boolean getXmlNsConex1AttributesQualifiedDefault() {
		return XML_NS_CONEX_1_ATTRIBUTES_QUALIFIED_DEFAULT;
	}
	
	public static XmlNsNamespaceMap getImplicitXmlNsNamespaceMapDefault() {
		return IMPLICIT_XML_NS_NAMESPACE_MAP_DEFAULT;
	}
	
	public static XmlNsNamespaceMap getExplicitXmlNsNamespaceMapDefault() {
		return EXPLICIT_XML_NS_NAMESPACE_MAP_DEFAULT;
	}
	
	public static XmlOptions getXmlOptionsDefualt() {
		return XML_OPTIONS_DEFUALT;
	}
	
	/**
	 * Keys missing from the store leave the matching option at its default marker; keys that are
	 * not recognised end up in getUnknownOptions().
	 */
	public static SiprecmdEncodingOptions restore(Store store) {
		return Builder.restore(store).build();
	}
	
	private final Defaultable<Boolean> idUrnUuid;
	private final Defaultable<Boolean> xmlNsRecording1AttributesQualified;
	private final Defaultable<Boolean> xmlNsConex1AttributesQualified;
	
	private final Defaultable<XmlNsNamespaceMap> implicitXmlNsNamespaceMap;
	private final Defaultable<XmlNsNamespaceMap> explicitXmlNsNamespaceMap;
	
	private final Defaultable<XmlOptions> xmlOptions;
	
	/**
	 * Entries from a restored store that match no address in Values or Stores, kept so that
	 * store() can write them out again.
	 */
	private final Store unknownOptions;
	
	/**
	 * Lazily filled by hashCode(); 0 means not yet computed, so an object whose real hash is 0
	 * simply recomputes it on each call.
	 */
	private int hash;
	
	private SiprecmdEncodingOptions(Builder builder) {
		Arguments.checkNotNull(builder, "builder");
		
		idUrnUuid = builder.idUrnUuid;
		
		xmlNsRecording1AttributesQualified = builder.xmlNsRecording1AttributesQualified;
		xmlNsConex1AttributesQualified = builder.xmlNsConex1AttributesQualified;
		
		implicitXmlNsNamespaceMap = builder.implicitXmlNsNamespaceMap;
		explicitXmlNsNamespaceMap = builder.explicitXmlNsNamespaceMap;
		
		xmlOptions = builder.xmlOptions;
		
		unknownOptions = builder.unknownOptions;
	}
	
	public Defaultable<Boolean> getIdUrnUuid() {
		return idUrnUuid;
	}
	
	public Defaultable<Boolean> getXmlNsRecording1AttributesQualified() {
		return xmlNsRecording1AttributesQualified;
	}
	
	public Defaultable<Boolean> getXmlNsConex1AttributesQualified() {
		return xmlNsConex1AttributesQualified;
	}
	
	public Defaultable<XmlNsNamespaceMap> getImplicitXmlNsNamespaceMap() {
		return implicitXmlNsNamespaceMap;
	}
	
	public Defaultable<XmlNsNamespaceMap> getExplicitXmlNsNamespaceMap() {
		return explicitXmlNsNamespaceMap;
	}
	
	public Defaultable<XmlOptions> getXmlOptions() {
		return xmlOptions;
	}

	public Store getUnknownOptions() {
		return unknownOptions;
	}
	
	/**
	 * Builds a fresh Store; with includeDefaults false only explicitly set options and unknown
	 * entries are written, with true every known option is written, taking its class default where
	 * it is unset.
	 */
	public Store store(boolean includeDefaults) {
		Store.Builder storeBuilder = Store.Builder.newInstance();
		
		// Example: with idUrnUuid at its default marker and includeDefaults false nothing is
		// written; with includeDefaults true, orDefault yields ID_URN_UUID_DEFAULT, so false is
		// stored under idUrnUuid.
		if (!idUrnUuid.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.ID_URN_UUID.getAddress(), idUrnUuid.orDefault(getIdUrnUuidDefault()));
		}
		
		if (!xmlNsRecording1AttributesQualified.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.XML_NS_RECORDING_1_ATTRIBUTES_QUALIFIED.getAddress(), xmlNsRecording1AttributesQualified.orDefault(getXmlNsRecording1AttributesQualifiedDefault()));
		}
		if (!xmlNsConex1AttributesQualified.isDefault() || includeDefaults) {
			storeBuilder.setValueBool(Values.XML_NS_CONEX_1_ATTRIBUTES_QUALIFIED.getAddress(), xmlNsConex1AttributesQualified.orDefault(getXmlNsConex1AttributesQualifiedDefault()));
		}
		
		if (!implicitXmlNsNamespaceMap.isDefault() || includeDefaults) {
			// Namespace maps are turned into nested stores through their own store(), which takes
			// no includeDefaults flag.
			storeBuilder.setStore(Stores.IMPLICIT_XML_NS_NAMESPACE_MAP.getAddress(), implicitXmlNsNamespaceMap.orDefault(getImplicitXmlNsNamespaceMapDefault()).store());
		}
		if (!explicitXmlNsNamespaceMap.isDefault() || includeDefaults) {
			storeBuilder.setStore(Stores.EXPLICIT_XML_NS_NAMESPACE_MAP.getAddress(), explicitXmlNsNamespaceMap.orDefault(getExplicitXmlNsNamespaceMapDefault()).store());
		}
		
		if (!xmlOptions.isDefault() || includeDefaults) {
			// Unlike the namespace maps, the nested XmlOptions receives the same includeDefaults
			// flag, so its own defaults are expanded or left out along with this object's.
			storeBuilder.setStore(Stores.XML_OPTIONS.getAddress(), xmlOptions.orDefault(getXmlOptionsDefualt()).store(includeDefaults));
		}
		
		// Unknown entries are added after the known ones; for a restored instance they share no
		// address with the known fields, because restore deleted those from the unknown store.
		storeBuilder.merge(unknownOptions, true);
		
		return storeBuilder.build();
	}

	public Builder newBuilder() {
		return Builder.copyOf(this);
	}
	
	@Override
	public int hashCode() {
		int result = hash;
		
		// Only computed while the cache is 0; every field that takes part in equals also feeds the
		// 31-based sum, which keeps the two methods consistent.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = prime * result + idUrnUuid.hashCode();
			result = prime * result + xmlNsRecording1AttributesQualified.hashCode();
			result = prime * result + xmlNsConex1AttributesQualified.hashCode();
			result = prime * result + implicitXmlNsNamespaceMap.hashCode();
			result = prime * result + explicitXmlNsNamespaceMap.hashCode();
			result = prime * result + xmlOptions.hashCode();
			result = prime * result + unknownOptions.hashCode();
			
			hash = result;
		}
			
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (!(obj instanceof SiprecmdEncodingOptions)) {
			return false;
		}
		SiprecmdEncodingOptions other = (SiprecmdEncodingOptions) obj;
		
		// Shortcut: when both hashes are already cached and differ, the objects cannot be equal,
		// so the field comparisons are skipped; if either is 0 the full comparison runs.
		if (hash != 0 && other.hash != 0 && hash != other.hash) {
			return false;
		}
		
		if (!idUrnUuid.equals(other.idUrnUuid)) {
			return false;
		}
		
		if (!xmlNsRecording1AttributesQualified.equals(other.xmlNsRecording1AttributesQualified)) {
			return false;
		}
		if (!xmlNsConex1AttributesQualified.equals(other.xmlNsConex1AttributesQualified)) {
			return false;
		}
		
		if (!implicitXmlNsNamespaceMap.equals(other.implicitXmlNsNamespaceMap)) {
			return false;
		}
		if (!explicitXmlNsNamespaceMap.equals(other.explicitXmlNsNamespaceMap)) {
			return false;
		}
		
		if (!xmlOptions.equals(other.xmlOptions)) {
			return false;
		}
		
		if (!unknownOptions.equals(other.unknownOptions)) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String toString() {
		// Uses store(false), so the text shows only explicitly set options and unknown entries,
		// not the filled-in defaults.
		return store(false).toString();
	}
	
	/**
	 * Mutable collector for the same seven fields; setters check for null and return this so calls
	 * can be chained, and each build() yields a separate instance.
	 */
	public static final class Builder {
		
		public static Builder newInstance() {
			return new Builder();
		}
		
		public static Builder copyOf(SiprecmdEncodingOptions source) {
			return new Builder(source);
		}
		
		/**
		 * Starts from a default builder, copies each known entry found in the store, and stores
		 * everything else as unknown options.
		 */
		public static Builder restore(Store store) {
			Arguments.checkNotNull(store, "store");
			
			Builder builder = newInstance();
			
			// Begins with a builder over the whole input store and then deletes every known
			// address from it, leaving only the unrecognised entries.
			Store.Builder unknownOptionsBuilder = store.newBuilder();
			
			// Iterating over values() means that a constant added to either enum is excluded from
			// the unknown options without further changes here.
			for (StoreField field: Values.values()) {
				unknownOptionsBuilder.delValue(field.getAddress());
			}
			for (StoreField field: Stores.values()) {
				unknownOptionsBuilder.delStore(field.getAddress());
			}
			
			{
				// An absent entry leaves the builder field at its default marker rather than
				// setting it to the default value, so store(false) will not write it back.
				Optional<Boolean> idUrnUuid = store.getValueBool(Values.ID_URN_UUID.getAddress());
				if (idUrnUuid.isPresent()) {
					builder.setIdUrnUuid(idUrnUuid.get());
				}
			}
			
			{
				Optional<Boolean> xmlNsRecording1AttributesQualified = store.getValueBool(Values.XML_NS_RECORDING_1_ATTRIBUTES_QUALIFIED.getAddress());
				if (xmlNsRecording1AttributesQualified.isPresent()) {
					builder.setXmlNsRecording1AttributesQualified(xmlNsRecording1AttributesQualified.get());
				}
			}
			{
				Optional<Boolean> xmlNsConex1AttributesQualified = store.getValueBool(Values.XML_NS_CONEX_1_ATTRIBUTES_QUALIFIED.getAddress());
				if (xmlNsConex1AttributesQualified.isPresent()) {
					builder.setXmlNsConex1AttributesQualified(xmlNsConex1AttributesQualified.get());
				}
			}
			
			{
				Optional<Store> implicitXmlNsNamespaceMapStore = store.getStore(Stores.IMPLICIT_XML_NS_NAMESPACE_MAP.getAddress());
				if (implicitXmlNsNamespaceMapStore.isPresent()) {
					// The nested store is decoded by XmlNsNamespaceMap.restore and then set as an
					// explicit value.
					builder.setImplicitXmlNsNamespaceMap(XmlNsNamespaceMap.restore(implicitXmlNsNamespaceMapStore.get()));
				}
			}
			
			{
				Optional<Store> explicitXmlNsNamespaceMapStore = store.getStore(Stores.EXPLICIT_XML_NS_NAMESPACE_MAP.getAddress());
				if (explicitXmlNsNamespaceMapStore.isPresent()) {
					builder.setExplicitXmlNsNamespaceMap(XmlNsNamespaceMap.restore(explicitXmlNsNamespaceMapStore.get()));
				}
			}
			
			{
				Optional<Store> xmlOptionsStore = store.getStore(Stores.XML_OPTIONS.getAddress());
				if (xmlOptionsStore.isPresent()) {
					// The nested XmlOptions is restored by its own restore, which handles its own
					// unknown keys.
					builder.setXmlOptions(XmlOptions.restore(xmlOptionsStore.get()));
				}
			}

			// Set last, after all known addresses have been removed from the unknown store.
			builder.setUnknownOptions(unknownOptionsBuilder.build());
			
			return builder;
		}
		
		private Defaultable<Boolean> idUrnUuid;
		
		private Defaultable<Boolean> xmlNsRecording1AttributesQualified;
		private Defaultable<Boolean> xmlNsConex1AttributesQualified;
		
		private Defaultable<XmlNsNamespaceMap> implicitXmlNsNamespaceMap;
		private Defaultable<XmlNsNamespaceMap> explicitXmlNsNamespaceMap;
		
		private Defaultable<XmlOptions> xmlOptions;
		
		private Store unknownOptions;
		
		/**
		 * Every option starts as the default marker and the unknown options as the empty store,
		 * which is the state DEFAULT_INSTANCE is built from.
		 */
		private Builder() {
			idUrnUuid = Defaultable.getDefault();
			xmlNsRecording1AttributesQualified = Defaultable.getDefault();
			xmlNsConex1AttributesQualified = Defaultable.getDefault();
			implicitXmlNsNamespaceMap = Defaultable.getDefault();
			explicitXmlNsNamespaceMap = Defaultable.getDefault();
			xmlOptions = Defaultable.getDefault();
			unknownOptions = Store.getEmptyInstance();
		}
		
		/**
		 * Copies the field references as they are; newBuilder() uses this, so a changed builder
		 * never affects the source instance, since each setter replaces a field rather than
		 * mutating it.
		 */
		private Builder(SiprecmdEncodingOptions source) {
			Arguments.checkNotNull(source, "source");
			
			idUrnUuid = source.idUrnUuid;
			xmlNsRecording1AttributesQualified = source.xmlNsRecording1AttributesQualified;
			xmlNsConex1AttributesQualified = source.xmlNsConex1AttributesQualified;
			implicitXmlNsNamespaceMap = source.implicitXmlNsNamespaceMap;
			explicitXmlNsNamespaceMap = source.explicitXmlNsNamespaceMap;
			xmlOptions = source.xmlOptions;
			unknownOptions = source.unknownOptions;
		}
		
		public Defaultable<Boolean> getIdUrnUuid() {
			return idUrnUuid;
		}
		
		public Builder setIdUrnUuid(Defaultable<Boolean> idUrnUuid) {
			Arguments.checkNotNull(idUrnUuid, "idUrnUuid");
			
			this.idUrnUuid = idUrnUuid;
			
			return this;
		}
		
		/**
		 * Convenience overload that wraps the plain value with Defaultable.of and passes it to the
		 * Defaultable setter, so the same null check applies.
		 */
		public Builder setIdUrnUuid(Boolean idUrnUuid) {
			return setIdUrnUuid(Defaultable.of(idUrnUuid));
		}
		
		
		public Defaultable<Boolean> getXmlNsRecording1AttributesQualified() {
			return xmlNsRecording1AttributesQualified;
		}
		
		public Builder setXmlNsRecording1AttributesQualified(Defaultable<Boolean> xmlNsRecording1AttributesQualified) {
			Arguments.checkNotNull(xmlNsRecording1AttributesQualified, "xmlNsRecording1AttributesQualified");
			
			this.xmlNsRecording1AttributesQualified = xmlNsRecording1AttributesQualified;
			
			return this;
		}
		
		public Builder setXmlNsRecording1AttributesQualified(Boolean xmlNsRecording1AttributesQualified) {
			return setXmlNsRecording1AttributesQualified(Defaultable.of(xmlNsRecording1AttributesQualified));
		}
		
		
		public Defaultable<Boolean> getXmlNsConex1AttributesQualified() {
			return xmlNsConex1AttributesQualified;
		}
		
		public Builder setXmlNsConex1AttributesQualified(Defaultable<Boolean> xmlNsConex1AttributesQualified) {
			Arguments.checkNotNull(xmlNsConex1AttributesQualified, "xmlNsConex1AttributesQualified");
			
			this.xmlNsConex1AttributesQualified = xmlNsConex1AttributesQualified;
			
			return this;
		}
		
		public Builder setXmlNsConex1AttributesQualified(Boolean xmlNsConex1AttributesQualified) {
			return setXmlNsConex1AttributesQualified(Defaultable.of(xmlNsConex1AttributesQualified));
		}
		
		
		public Defaultable<XmlNsNamespaceMap> getImplicitXmlNsNamespaceMap() {
			return implicitXmlNsNamespaceMap;
		}
		
		public Builder setImplicitXmlNsNamespaceMap(Defaultable<XmlNsNamespaceMap> implicitXmlNsNamespaceMap) {
			Arguments.checkNotNull(implicitXmlNsNamespaceMap, "implicitXmlNsNamespaceMap");
			
			this.implicitXmlNsNamespaceMap = implicitXmlNsNamespaceMap;
			
			return this;
		}
		
		public Builder setImplicitXmlNsNamespaceMap(XmlNsNamespaceMap implicitXmlNsNamespaceMap) {
			return setImplicitXmlNsNamespaceMap(Defaultable.of(implicitXmlNsNamespaceMap));
		}
			
		
		public Defaultable<XmlNsNamespaceMap> getExplicitXmlNsNamespaceMap() {
			return explicitXmlNsNamespaceMap;
		}
		
		public Builder setExplicitXmlNsNamespaceMap(Defaultable<XmlNsNamespaceMap> explicitXmlNsNamespaceMap) {
			Arguments.checkNotNull(explicitXmlNsNamespaceMap, "explicitXmlNsNamespaceMap");
			
			this.explicitXmlNsNamespaceMap = explicitXmlNsNamespaceMap;
			
			return this;
		}
		
		public Builder setExplicitXmlNsNamespaceMap(XmlNsNamespaceMap explicitXmlNsNamespaceMap) {
			return setExplicitXmlNsNamespaceMap(Defaultable.of(explicitXmlNsNamespaceMap));
		}
		
		
		public Defaultable<XmlOptions> getXmlOptions() {
			return xmlOptions;
		}
		
		public Builder setXmlOptions(Defaultable<XmlOptions> xmlOptions) {
			Arguments.checkNotNull(xmlOptions, "xmlOptions");
			
			this.xmlOptions = xmlOptions;
			
			return this;
		}
		
		public Builder setXmlOptions(XmlOptions xmlOptions) {
			return setXmlOptions(Defaultable.of(xmlOptions));
		}
		
		
		public Store getUnknownOptions() {
			return unknownOptions;
		}
		
		/**
		 * Replaces the whole unknown store; store() merges it into its output, so entries placed
		 * here under a known address can collide with the known fields.
		 */
		public Builder setUnknownOptions(Store unknownOptions) {
			Arguments.checkNotNull(unknownOptions, "unknownOptions");
			
			this.unknownOptions = unknownOptions;
			
			return this;
		}

		public SiprecmdEncodingOptions build() {
			return new SiprecmdEncodingOptions(this);
		}
		
		/**
		 * Builds a temporary instance only to serialise it, so the result matches what
		 * build().store would give.
		 */
		public Store store(boolean includeDefaults) {
			return build().store(includeDefaults);
		}
		
		@Override
		public int hashCode() {
			// Hashes a newly built instance each time, so nothing is cached for the builder, but
			// the value stays consistent with equals below.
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
			
			// Two builders are equal exactly when the instances they would build are equal, field
			// by field.
			return build().equals(other.build());
		}
		
		@Override
		public String toString() {
			return build().toString();
		}
	}
	
	/**
	 * Addresses of the boolean options; restore removes these from the unknown entries with
	 * delValue.
	 */
	private enum Values implements StoreField {
		
		ID_URN_UUID("idUrnUuid"),
		
		XML_NS_RECORDING_1_ATTRIBUTES_QUALIFIED("xmlNsRecording1AttributesQualified"),
		XML_NS_CONEX_1_ATTRIBUTES_QUALIFIED("xmlNsConex1AttributesQualified"),
		;
		
		private final StoreAddress address;
		
		private Values(String address) {
			Arguments.checkNotNull(address, "address");
			
			// The string is turned into a StoreAddress once, when the enum is initialised, and
			// reused by every store and restore.
			this.address = StoreAddress.newInstance(address);
		}
		
		@Override
		public StoreAddress getAddress() {
			return address;
		}
	}
	
	/**
	 * Addresses of the options stored as nested stores; restore removes these from the unknown
	 * entries with delStore, not delValue.
	 */
	private enum Stores implements StoreField {
		
		IMPLICIT_XML_NS_NAMESPACE_MAP("implicitXmlNsNamespaceMap"),
		EXPLICIT_XML_NS_NAMESPACE_MAP("explicitXmlNsNamespaceMap"),
		
		XML_OPTIONS("xmlOptions"),;
		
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
