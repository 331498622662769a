/*
 * Holds an immutable set of template settings and converts it to and from a key/value Store: a
 * StringList of lines, four optional text fields, a charset and a newline flag set. Instances come
 * only from the nested Builder, which starts from defaults (newInstance), from an existing
 * template (copyOf) or from a Store (restore); build then freezes the current field values. store
 * writes each field under the address given by the private Values and Stores enums, and restore
 * reads the same addresses, so those two enums are the shared key schema. restoreUnknownOptions
 * uses that schema to return whatever a Store holds beyond these keys.
 */
package de.galberex.xzwo.provisioning.template;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.StringList;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.pb.PbCharset;
import de.galberex.xzwo.pb.PbFlagSet;
import de.galberex.xzwo.pb.PbNlfFlag;

public final class ProvisioningTemplate
{
	/**
	 * Built from an untouched Builder, so it carries the Builder defaults: no lines, no optional
	 * fields, UTF_8 and a newline set holding only CRLF.
	 */
	private static final ProvisioningTemplate DEFAULT_INSTANCE = new ProvisioningTemplate(Builder.newInstance());
	
	public static ProvisioningTemplate getDefaultInstance()
	{
		return DEFAULT_INSTANCE;
	}
	
	public static ProvisioningTemplate restore(Store store)
	{
		return Builder.restore(store).build();
	}
	
	/**
	 * Copies the store, then deletes every Values address as a value and every Stores address as a
	 * nested store, leaving only entries this class does not read. Example: a store holding
	 * contentType, nlf and an extra key foo yields a store holding just foo.
	 */
	public static Store restoreUnknownOptions(Store store)
	{
		Arguments.checkNotNull(store, "store");
		final Store.Builder storeBuilder = store.newBuilder();
		for(final StoreField field : Values.values())
			storeBuilder.delValue(field.getAddress());
		for(final StoreField field : Stores.values())
			storeBuilder.delStore(field.getAddress());
		return storeBuilder.build();
	}
	
	/**
	 * Takes the builder's field references as they are at this moment, so later setter calls on
	 * the same builder do not reach this instance.
	 */
	private ProvisioningTemplate(Builder builder)
	{
		Arguments.checkNotNull(builder, "builder");
		lines = builder.lines;
		contentType = builder.contentType;
		manufacturer = builder.manufacturer;
		device = builder.device;
		version = builder.version;
		charset = builder.charset;
		newline = builder.newline;
	}
	
	private final StringList lines;
	
	public StringList getLines()
	{
		return lines;
	}
	
	private final Optional<String> contentType;
	
	public Optional<String> getContentType()
	{
		return contentType;
	}
	
	private final Optional<String> manufacturer;
	
	public Optional<String> getManufacturer()
	{
		return manufacturer;
	}
	
	private final Optional<String> device;
	
	public Optional<String> getDevice()
	{
		return device;
	}
	
	private final Optional<String> version;
	
	public Optional<String> getVersion()
	{
		return version;
	}
	
	private final PbCharset charset;
	
	public PbCharset getCharset()
	{
		return charset;
	}
	
	private final PbFlagSet<PbNlfFlag> newline;
	
	public PbFlagSet<PbNlfFlag> getNewline()
	{
		return newline;
	}
	
	/**
	 * Builds a fresh Store on each call. lines, charset and newline are written unconditionally,
	 * while the four Optional fields are written only when present, so an empty field leaves no
	 * key and restore then keeps its empty default.
	 */
	public Store store(boolean includeDefaults)
	{
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setStore(Stores.LINES.getAddress(), lines.store());
		if(contentType.isPresent())
			storeBuilder.setValue(Values.CONTENT_TYPE.getAddress(), contentType.get());
		if(manufacturer.isPresent())
			storeBuilder.setValue(Values.MANUFACTURER.getAddress(), manufacturer.get());
		if(device.isPresent())
			storeBuilder.setValue(Values.DEVICE.getAddress(), device.get());
		if(version.isPresent())
			storeBuilder.setValue(Values.VERSION.getAddress(), version.get());
		storeBuilder.setValue(Values.CHARSET.getAddress(), charset);
		storeBuilder.setValue(Values.NEWLINE.getAddress(), newline);
		return storeBuilder.build();
	}
	
	public Builder newBuilder()
	{
		return Builder.copyOf(this);
	}
	
	/**
	 * Cached hash code, where 0 means not yet computed; all fields are final, so a cached value
	 * stays valid once set.
	 */
	private int hash;
	
	@Override
	public int hashCode()
	{
		// A computed result of exactly 0 cannot be told apart from the uncached state, so such an
		// instance recomputes on every call.
		int result = hash;
		if(result == 0)
		{
			final int prime = 31;
			result = 1;
			result = prime * result + lines.hashCode();
			result = prime * result + contentType.hashCode();
			result = prime * result + manufacturer.hashCode();
			result = prime * result + device.hashCode();
			result = prime * result + version.hashCode();
			result = prime * result + charset.hashCode();
			result = prime * result + newline.hashCode();
			hash = result;
		}
		return result;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		
		if(!(obj instanceof ProvisioningTemplate))
			return false;
		
		final ProvisioningTemplate other = (ProvisioningTemplate)obj;
		
		// Equal templates have equal hash codes, so two cached hashes that differ prove inequality
		// without comparing fields. A 0 on either side means uncached and skips this shortcut.
		if((hash != 0) && (other.hash != 0) && (hash != other.hash))
			return false;
		
		if(!lines.equals(other.lines))
			return false;
		if(!contentType.equals(other.contentType))
			return false;
		if(!manufacturer.equals(other.manufacturer))
			return false;
		if(!device.equals(other.device))
			return false;
		if(!version.equals(other.version))
			return false;
		if(!charset.equals(other.charset))
			return false;
		if(!newline.equals(other.newline))
			return false;
		
		return true;
	}
	
	@Override
	public String toString()
	{
		// Shows the same keys that store writes, so absent optional fields do not appear in the
		// text.
		return store(false).toString();
	}
	
	/**
	 * Mutable companion used to create and edit templates. Each setter checks its argument with
	 * Arguments.checkNotNull and returns this for chaining.
	 */
	public static final class Builder
	{
		public static Builder newInstance()
		{
			return new Builder();
		}
		
		public static Builder copyOf(ProvisioningTemplate source)
		{
			return new Builder(source);
		}
		
		/**
		 * Starts from the newInstance defaults and overwrites only fields whose key is present
		 * and, for charset and newline, whose value parses. Example: a store holding only nlf
		 * keeps empty lines, empty optional fields and UTF_8, and takes newline from the parsed
		 * nlf value.
		 */
		public static Builder restore(Store store)
		{
			Arguments.checkNotNull(store, "store");
			final Builder builder = newInstance();
			final Optional<Store> linesStore = store.getStore(Stores.LINES.getAddress());
			if(linesStore.isPresent())
				builder.setLines(StringList.restore(linesStore.get()));
			final Optional<String> contentType = store.getValue(Values.CONTENT_TYPE.getAddress());
			if(contentType.isPresent())
				builder.setContentType(contentType);
			final Optional<String> manufacturer = store.getValue(Values.MANUFACTURER.getAddress());
			if(manufacturer.isPresent())
				builder.setManufacturer(manufacturer);
			final Optional<String> device = store.getValue(Values.DEVICE.getAddress());
			if(device.isPresent())
				builder.setDevice(device);
			final Optional<String> version = store.getValue(Values.VERSION.getAddress());
			if(version.isPresent())
				builder.setVersion(version);
			// fromString receives the Optional raw value directly; an empty result leaves the
			// UTF_8 default in place.
			final Optional<PbCharset> charset = PbCharset.fromString(store.getValue(Values.CHARSET.getAddress()));
			if(charset.isPresent())
				builder.setCharset(charset.get());
			// Parses the nlf value against all PbNlfFlag constants; an empty result keeps the CRLF
			// default.
			final Optional<PbFlagSet<PbNlfFlag>> newline = PbFlagSet.parseOptional(store.getValue(Values.NEWLINE.getAddress()), PbNlfFlag.values(), PbNlfFlag.class);
			if(newline.isPresent())
				builder.setNewline(newline.get());
			return builder;
		}
		
		private Builder()
		{
			lines = StringList.getEmptyInstance();
			contentType = Optional.empty();
			manufacturer = Optional.empty();
			device = Optional.empty();
			version = Optional.empty();
			charset = PbCharset.UTF_8;
			newline = PbFlagSet.of(PbNlfFlag.CRLF);
		}
		
		/**
		 * Shares the source's field references instead of copying their contents; newBuilder on a
		 * template goes through here.
		 */
		private Builder(ProvisioningTemplate source)
		{
			Arguments.checkNotNull(source, "source");
			lines = source.lines;
			contentType = source.contentType;
			manufacturer = source.manufacturer;
			device = source.device;
			version = source.version;
			charset = source.charset;
			newline = source.newline;
		}
		
		private StringList lines;
		
		public StringList getLines()
		{
			return lines;
		}
		
		public Builder setLines(StringList lines)
		{
			Arguments.checkNotNull(lines, "lines");
			this.lines = lines;
			return this;
		}
		
		private Optional<String> contentType;
		
		public Optional<String> getContentType()
		{
			return contentType;
		}
		
		public Builder setContentType(Optional<String> contentType)
		{
			Arguments.checkNotNull(contentType, "contentType");
			this.contentType = contentType;
			return this;
		}
		
		public Builder setContentType(String contentType)
		{
			return setContentType(Optional.of(contentType));
		}
		
		private Optional<String> manufacturer;
		
		public Optional<String> getManufacturer()
		{
			return manufacturer;
		}
		
		public Builder setManufacturer(Optional<String> manufacturer)
		{
			Arguments.checkNotNull(manufacturer, "manufacturer");
			this.manufacturer = manufacturer;
			return this;
		}
		
		public Builder setManufacturer(String manufacturer)
		{
			return setManufacturer(Optional.of(manufacturer));
		}
		
		private Optional<String> device;
		
		public Optional<String> getDevice()
		{
			return device;
		}
		
		public Builder setDevice(Optional<String> device)
		{
			Arguments.checkNotNull(device, "device");
			this.device = device;
			return this;
		}
		
		public Builder setDevice(String device)
		{
			return setDevice(Optional.of(device));
		}
		
		private Optional<String> version;
		
		public Optional<String> getVersion()
		{
			return version;
		}
		
		public Builder setVersion(Optional<String> version)
		{
			Arguments.checkNotNull(version, "version");
			this.version = version;
			return this;
		}
		
		public Builder setVersion(String version)
		{
			return setVersion(Optional.of(version));
		}
		
		private PbCharset charset;
		
		public PbCharset getCharset()
		{
			return charset;
		}
		
		public Builder setCharset(PbCharset charset)
		{
			Arguments.checkNotNull(charset, "charset");
			this.charset = charset;
			return this;
		}
		
		private PbFlagSet<PbNlfFlag> newline;
		
		public PbFlagSet<PbNlfFlag> getNewline()
		{
			return newline;
		}
		
		public Builder setNewline(PbFlagSet<PbNlfFlag> newline)
		{
			Arguments.checkNotNull(newline, "newline");
			this.newline = newline;
			return this;
		}
		
		public ProvisioningTemplate build()
		{
			return new ProvisioningTemplate(this);
		}
		
		public Store store(boolean includeDefaults)
		{
			return build().store(includeDefaults);
		}
		
		/**
		 * Builds a new template on every call and uses its hash, so the result follows the
		 * builder's current fields and is not cached. A builder that is changed while held in a
		 * hash-based collection will no longer be found there.
		 */
		@Override
		public int hashCode()
		{
			return build().hashCode();
		}
		
		@Override
		public boolean equals(Object obj)
		{
			if(this == obj)
				return true;
			if(!(obj instanceof Builder))
				return false;
			final Builder other = (Builder)obj;
			// Two builders are equal exactly when the templates they would build are equal; each
			// comparison builds two new templates.
			return build().equals(other.build());
		}
		
		@Override
		public String toString()
		{
			return build().toString();
		}
	}
	
	/**
	 * Addresses of the scalar entries. store writes these, restore reads them and
	 * restoreUnknownOptions deletes them, so a new value field needs a constant here to be handled
	 * consistently by all three.
	 */
	private static enum Values implements StoreField
	{
		CONTENT_TYPE("contentType"),
		MANUFACTURER("manufacturer"),
		DEVICE("device"),
		VERSION("version"),
		CHARSET("charset"),
		/**
		 * The newline setting is kept under the short key nlf.
		 */
		NEWLINE("nlf");
		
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
	 * Addresses of nested Store entries, here only the lines list. restoreUnknownOptions removes
	 * these with delStore rather than delValue.
	 */
	private static enum Stores implements StoreField
	{
		LINES("lines");
		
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
}
