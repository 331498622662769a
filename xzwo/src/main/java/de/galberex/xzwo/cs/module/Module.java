/*
 * Holds one module's version plus an optional config and optional info as an immutable value, and
 * converts it to and from a Store. The static restore picks the concrete module type by comparing
 * the given name against each known module's NAME, and falls back to UnknownModule. store writes
 * the version, config and info under the addresses in Values and Stores, and Builder(Store) reads
 * those same addresses back. Equality and hashing cover name, version, config and info, and the
 * hash is cached after its first computation. Builders get their hashCode, equals, toString and
 * store by building a fresh Module on each call.
 */
package de.galberex.xzwo.cs.module;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.pb.PbModuleName;
import de.galberex.xzwo.pb.PbModuleVersion;

public abstract class Module<C, I> {
	
	/**
	 * Checks the branches in order and the first NAME match wins, so each module type needs its
	 * own branch here or it comes back as UnknownModule. Only the name is null-checked; the store
	 * is passed to the chosen restore unchanged. The fallback also receives the name, so a module
	 * unknown to this code keeps its name after restoring.
	 */
	public static Module<?, ?> restore(final PbModuleName name, final Store store) {
		Arguments.checkNotNull(name, "name");
		if (name.equals(AnDemoModule.NAME)) {
			return AnDemoModule.restore(store);
		}
		if (name.equals(AnmMonitorModule.NAME)) {
			return AnmMonitorModule.restore(store);
		}
		if (name.equals(AnSiplbModule.NAME)) {
			return AnSiplbModule.restore(store);
		}
		if (name.equals(AnSiprtModule.NAME)) {
			return AnSiprtModule.restore(store);
		}
		if (name.equals(AnStandbyModule.NAME)) {
			return AnStandbyModule.restore(store);
		}
		if (name.equals(BnModule.NAME)) {
			return BnModule.restore(store);
		}
		if (name.equals(CapiModule.NAME)) {
			return CapiModule.restore(store);
		}
		if (name.equals(CapicModule.NAME)) {
			return CapicModule.restore(store);
		}
		if (name.equals(CapilinModule.NAME)) {
			return CapilinModule.restore(store);
		}
		if (name.equals(CapimsgModule.NAME)) {
			return CapimsgModule.restore(store);
		}
		if (name.equals(CapisModule.NAME)) {
			return CapisModule.restore(store);
		}
		if (name.equals(CapiwdmModule.NAME)) {
			return CapiwdmModule.restore(store);
		}
		if (name.equals(CapiwinModule.NAME)) {
			return CapiwinModule.restore(store);
		}
		if (name.equals(CryModule.NAME)) {
			return CryModule.restore(store);
		}
		if (name.equals(CrytoolModule.NAME)) {
			return CrytoolModule.restore(store);
		}
		if (name.equals(CryipcModule.NAME)) {
			return CryipcModule.restore(store);
		}
		if (name.equals(CsModule.NAME)) {
			return CsModule.restore(store);
		}
		if (name.equals(CsipcModule.NAME)) {
			return CsipcModule.restore(store);
		}
		if (name.equals(DbgModule.NAME)) {
			return DbgModule.restore(store);
		}
		if (name.equals(DspModule.NAME)) {
			return DspModule.restore(store);
		}
		if (name.equals(G722Module.NAME)) {
			return G722Module.restore(store);
		}
		if (name.equals(HttpModule.NAME)) {
			return HttpModule.restore(store);
		}
		if (name.equals(IceModule.NAME)) {
			return IceModule.restore(store);
		}
		if (name.equals(ImModule.NAME)) {
			return ImModule.restore(store);
		}
		if (name.equals(ImnModule.NAME)) {
			return ImnModule.restore(store);
		}
		if (name.equals(InModule.NAME)) {
			return InModule.restore(store);
		}
		if (name.equals(InsModule.NAME)) {
			return InsModule.restore(store);
		}
		if (name.equals(IpcModule.NAME)) {
			return IpcModule.restore(store);
		}
		if (name.equals(IppCodecsModule.NAME)) {
			return IppCodecsModule.restore(store);
		}
		if (name.equals(IriModule.NAME)) {
			return IriModule.restore(store);
		}
		if (name.equals(IsdnModule.NAME)) {
			return IsdnModule.restore(store);
		}
		if (name.equals(JsonModule.NAME)) {
			return JsonModule.restore(store);
		}
		if (name.equals(LdapModule.NAME)) {
			return LdapModule.restore(store);
		}
		if (name.equals(LicModule.NAME)) {
			return LicModule.restore(store);
		}
		if (name.equals(MainModule.NAME)) {
			return MainModule.restore(store);
		}
		if (name.equals(MaintModule.NAME)) {
			return MaintModule.restore(store);
		}
		if (name.equals(MediaModule.NAME)) {
			return MediaModule.restore(store);
		}
		if (name.equals(MimeModule.NAME)) {
			return MimeModule.restore(store);
		}
		if (name.equals(MiscModule.NAME)) {
			return MiscModule.restore(store);
		}
		if (name.equals(MnsModule.NAME)) {
			return MnsModule.restore(store);
		}
		if (name.equals(MsModule.NAME)) {
			return MsModule.restore(store);
		}
		if (name.equals(MsauthModule.NAME)) {
			return MsauthModule.restore(store);
		}
		if (name.equals(MsfileModule.NAME)) {
			return MsfileModule.restore(store);
		}
		if (name.equals(MsgraphModule.NAME)) {
			return MsgraphModule.restore(store);
		}
		if (name.equals(MstelModule.NAME)) {
			return MstelModule.restore(store);
		}
		if (name.equals(OauthModule.NAME)) {
			return OauthModule.restore(store);
		}
		if (name.equals(OpensslModule.NAME)) {
			return OpensslModule.restore(store);
		}
		if (name.equals(OpusModule.NAME)) {
			return OpusModule.restore(store);
		}
		if (name.equals(PbModule.NAME)) {
			return PbModule.restore(store);
		}
		if (name.equals(PcmModule.NAME)) {
			return PcmModule.restore(store);
		}
		if (name.equals(PrModule.NAME)) {
			return PrModule.restore(store);
		}
		if (name.equals(RecFileModule.NAME)) {
			return RecFileModule.restore(store);
		}
		if (name.equals(RecModule.NAME)) {
			return RecModule.restore(store);
		}
		if (name.equals(RecmuxModule.NAME)) {
			return RecmuxModule.restore(store);
		}
		if (name.equals(RecsiprecModule.NAME)) {
			return RecsiprecModule.restore(store);
		}
		if (name.equals(RecTelModule.NAME)) {
			return RecTelModule.restore(store);
		}
		if (name.equals(ResModule.NAME)) {
			return ResModule.restore(store);
		}
		if (name.equals(ResmonModule.NAME)) {
			return ResmonModule.restore(store);
		}
		if (name.equals(RestrtModule.NAME)) {
			return RestrtModule.restore(store);
		}
		if (name.equals(RfcModule.NAME)) {
			return RfcModule.restore(store);
		}
		if (name.equals(RtpModule.NAME)) {
			return RtpModule.restore(store);
		}
		if (name.equals(ScratchpadModule.NAME)) {
			return ScratchpadModule.restore(store);
		}
		if (name.equals(SdpModule.NAME)) {
			return SdpModule.restore(store);
		}
		if (name.equals(SilkModule.NAME)) {
			return SilkModule.restore(store);
		}
		if (name.equals(SilkmediaModule.NAME)) {
			return SilkmediaModule.restore(store);
		}
		if (name.equals(SipauthModule.NAME)) {
			return SipauthModule.restore(store);
		}
		if (name.equals(SipbnModule.NAME)) {
			return SipbnModule.restore(store);
		}
		if (name.equals(SipdiModule.NAME)) {
			return SipdiModule.restore(store);
		}
		if (name.equals(SipgeoModule.NAME)) {
			return SipgeoModule.restore(store);
		}
		if (name.equals(SiplbModule.NAME)) {
			return SiplbModule.restore(store);
		}
		if (name.equals(SipregModule.NAME)) {
			return SipregModule.restore(store);
		}
		if (name.equals(SiprtModule.NAME)) {
			return SiprtModule.restore(store);
		}
		if (name.equals(SipsnModule.NAME)) {
			return SipsnModule.restore(store);
		}
		if (name.equals(SipsnxModule.NAME)) {
			return SipsnxModule.restore(store);
		}
		if (name.equals(SipstModule.NAME)) {
			return SipstModule.restore(store);
		}
		if (name.equals(SiptaModule.NAME)) {
			return SiptaModule.restore(store);
		}
		if (name.equals(SiptpModule.NAME)) {
			return SiptpModule.restore(store);
		}
		if (name.equals(SipuaModule.NAME)) {
			return SipuaModule.restore(store);
		}
		if (name.equals(SmtpModule.NAME)) {
			return SmtpModule.restore(store);
		}
		if (name.equals(SndfileModule.NAME)) {
			return SndfileModule.restore(store);
		}
		if (name.equals(SrvlbModule.NAME)) {
			return SrvlbModule.restore(store);
		}
		if (name.equals(StunModule.NAME)) {
			return StunModule.restore(store);
		}
		if (name.equals(T38Module.NAME)) {
			return T38Module.restore(store);
		}
		if (name.equals(TeamssnModule.NAME)) {
			return TeamssnModule.restore(store);
		}
		if (name.equals(TelModule.NAME)) {
			return TelModule.restore(store);
		}
		if (name.equals(TelbrModule.NAME)) {
			return TelbrModule.restore(store);
		}
		if (name.equals(TelbrcModule.NAME)) {
			return TelbrcModule.restore(store);
		}
		if (name.equals(TelbrsModule.NAME)) {
			return TelbrsModule.restore(store);
		}
		if (name.equals(TelcapicModule.NAME)) {
			return TelcapicModule.restore(store);
		}
		if (name.equals(TelcapisModule.NAME)) {
			return TelcapisModule.restore(store);
		}
		if (name.equals(TeldirModule.NAME)) {
			return TeldirModule.restore(store);
		}
		if (name.equals(TeldirldapModule.NAME)) {
			return TeldirldapModule.restore(store);
		}
		if (name.equals(TeldtmfModule.NAME)) {
			return TeldtmfModule.restore(store);
		}
		if (name.equals(TelelinModule.NAME)) {
			return TelelinModule.restore(store);
		}
		if (name.equals(TelfwModule.NAME)) {
			return TelfwModule.restore(store);
		}
		if (name.equals(TelflipModule.NAME)) {
			return TelflipModule.restore(store);
		}
		if (name.equals(TelmnsModule.NAME)) {
			return TelmnsModule.restore(store);
		}
		if (name.equals(TelmsModule.NAME)) {
			return TelmsModule.restore(store);
		}
		if (name.equals(TelpolModule.NAME)) {
			return TelpolModule.restore(store);
		}
		if (name.equals(TelrtModule.NAME)) {
			return TelrtModule.restore(store);
		}
		if (name.equals(TelsipModule.NAME)) {
			return TelsipModule.restore(store);
		}
		if (name.equals(TelsipregModule.NAME)) {
			return TelsipregModule.restore(store);
		}
		if (name.equals(TelteamsModule.NAME)) {
			return TelteamsModule.restore(store);
		}
		if (name.equals(TelucmaModule.NAME)) {
			return TelucmaModule.restore(store);
		}
		if (name.equals(TelwebrtcModule.NAME)) {
			return TelwebrtcModule.restore(store);
		}
		if (name.equals(TrModule.NAME)) {
			return TrModule.restore(store);
		}
		if (name.equals(TrioModule.NAME)) {
			return TrioModule.restore(store);
		}
		if (name.equals(TurnModule.NAME)) {
			return TurnModule.restore(store);
		}
		if (name.equals(UcdparseModule.NAME)) {
			return UcdparseModule.restore(store);
		}
		if (name.equals(UnixModule.NAME)) {
			return UnixModule.restore(store);
		}
		if (name.equals(UsrModule.NAME)) {
			return UsrModule.restore(store);
		}
		if (name.equals(UsraadModule.NAME)) {
			return UsraadModule.restore(store);
		}
		if (name.equals(UsraggModule.NAME)) {
			return UsraggModule.restore(store);
		}
		if (name.equals(UsrldapModule.NAME)) {
			return UsrldapModule.restore(store);
		}
		if (name.equals(UsrtModule.NAME)) {
			return UsrtModule.restore(store);
		}
		if (name.equals(UsrtelModule.NAME)) {
			return UsrtelModule.restore(store);
		}
		if (name.equals(UsrtelsipregModule.NAME)) {
			return UsrtelsipregModule.restore(store);
		}
		if (name.equals(UsrtprovisioningModule.NAME)) {
			return UsrtprovisioningModule.restore(store);
		}
		if (name.equals(UsrtsipModule.NAME)) {
			return UsrtsipModule.restore(store);
		}
		if (name.equals(UsrttelpolModule.NAME)) {
			return UsrttelpolModule.restore(store);
		}
		if (name.equals(UsrttelsipregModule.NAME)) {
			return UsrttelsipregModule.restore(store);
		}
		if (name.equals(WebrtcModule.NAME)) {
			return WebrtcModule.restore(store);
		}
		if (name.equals(WebsocketModule.NAME)) {
			return WebsocketModule.restore(store);
		}
		if (name.equals(XmlModule.NAME)) {
			return XmlModule.restore(store);
		}
		return UnknownModule.restore(name, store);
	}
	
	/**
	 * Assigned once in the constructor and never reassigned. config and info use Optional for
	 * absence, so the rest of the class never sees null for them.
	 */
	protected final PbModuleVersion version;
	protected final Optional<C> config;
	protected final Optional<I> info;
	
	/**
	 * Package-private, so only subclasses in this package can create modules. The three references
	 * are read from the builder at this moment. Builder setters replace whole references, so later
	 * changes to the builder do not reach a module that is already built.
	 */
	Module(final Builder<C, I> builder) {
		Arguments.checkNotNull(builder, "builder");
		this.version = builder.version;
		this.config = builder.config;
		this.info = builder.info;
	}
	
	public abstract PbModuleName getName();
	public final PbModuleVersion getVersion() {
		return version;
	}
	public abstract PbModuleVersion getExpectedVersion();
	/**
	 * Subclasses supply the expected version, and the version check is left to
	 * PbModuleVersion.isCompatibleTo. Not final, so a subclass may replace the rule.
	 */
	public boolean isCompatible() {
		return getVersion().isCompatibleTo(getExpectedVersion());
	}
	public final Optional<C> getConfig() {
		return config;
	}
	public final Optional<I> getInfo() {
		return info;
	}
	/**
	 * By default the module reports no status items. Modules that have status items override this
	 * method.
	 */
	public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
		return CsStatusItemNameAndTypeTable.getEmptyInstance();
	}
	
	/**
	 * The version is always written under "version", even when it is the default. Config goes
	 * under "config" only when present. Info goes under "info" only when includeInfo is true and
	 * info is present. The two include flags are passed unchanged to the subclass hooks. Example:
	 * a module with config but no info, stored with (false, false, true), gives a store holding
	 * only "version" and "config".
	 */
	public final Store store(final boolean includeDefaults, final boolean includePrivateData, final boolean includeInfo) {
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		storeBuilder.setValue(Values.VERSION.getAddress(), this.version);
		if (this.config.isPresent()) {
			storeBuilder.setStore(Stores.CONFIG.getAddress(), storeConfig(this.config.get(), includeDefaults, includePrivateData));
		}
		if (includeInfo && this.info.isPresent()) {
			storeBuilder.setStore(Stores.INFO.getAddress(), storeInfo(this.info.get(), includeDefaults, includePrivateData));
		}
		return storeBuilder.build();
	}
	/**
	 * The subclass turns its own config and info types into Stores here. The two flags decide
	 * whether default values and private data appear in the result.
	 */
	protected abstract Store storeConfig(final C config, final boolean includeDefaults, final boolean includePrivateData);
	protected abstract Store storeInfo(final I info, final boolean includeDefaults, final boolean includePrivateData);
	
	public abstract Builder<C, I> newBuilder();
	
	/**
	 * Caches the hash. 0 means it has not been computed yet. A hash that really works out to 0 is
	 * recomputed on each call, which costs time but gives the same result.
	 */
	private int hash;
	@Override
	public final int hashCode() {
		int result = this.hash;
		// Caching is possible because every field used here is final. getName comes from the
		// subclass, so it is part of the hash even though it is not a field.
		if (result == 0) {
			final int prime = 31;
			result = 1;
			result = (prime * result) + getName().hashCode();
			result = (prime * result) + this.version.hashCode();
			result = (prime * result) + this.config.hashCode();
			result = (prime * result) + this.info.hashCode();
			this.hash = result;
		}
		return result;
	}
	@SuppressWarnings("rawtypes")
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {return true;}
		if (!(obj instanceof Module)) {return false;}
		final Module other = (Module) obj;
		// Equal modules always compute the same hash. So when both hashes are already cached and
		// differ, the objects are unequal and the field comparisons can be skipped. A hash of 0
		// counts as unknown.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {return false;}
		// Matching uses instanceof Module, and identity is then decided by getName. So any two
		// Module instances with equal names and equal fields compare equal.
		if (!getName().equals(other.getName())) {return false;}
		if (!this.version.equals(other.version)) {return false;}
		if (!this.config.equals(other.config)) {return false;}
		if (!this.info.equals(other.info)) {return false;}
		return true;
	}
	
	@Override
	public final String toString() {
		// Nests the module's own store under a key built from the module name, so the text shows
		// which module it is. Defaults and private data are left out and info is included.
		final Store.Builder storeBuilder = Store.Builder.newInstance(1);
		storeBuilder.setStore(getName().asStoreAddress(), store(false, false, true));
		return storeBuilder.build().toString();
	}
	
	/**
	 * Holds the key for the scalar "version" value. The string is the key both store and
	 * Builder(Store) use, so renaming it would stop data already written from being read back.
	 */
	public static enum Values implements StoreField {
		VERSION("version"),
		;
		private final StoreAddress address;
		private Values(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
	
	/**
	 * Holds the keys for the nested "config" and "info" sub-stores. The same rule applies: the
	 * strings must stay unchanged for stored data to round-trip.
	 */
	public static enum Stores implements StoreField {
		CONFIG("config"),
		INFO("info"),
		;
		private final StoreAddress address;
		private Stores(final String address) {
			Arguments.checkNotNull(address, "address");
			this.address = StoreAddress.newInstance(address);
		}
		@Override
		public StoreAddress getAddress() {
			return this.address;
		}
	}
	
	/**
	 * Mutable counterpart of Module. It starts with the default version, no config and no info,
	 * and each subclass turns it into its own Module type in build.
	 */
	public static abstract class Builder<C, I> {
		
		protected PbModuleVersion version = PbModuleVersion.getDefaultInstance();
		protected Optional<C> config = Optional.empty();
		protected Optional<I> info = Optional.empty();
		
		Builder() {
		}
		/**
		 * Shares the source's version and Optional references rather than copying what they hold.
		 * Setters replace references, so editing this builder leaves the source module unchanged.
		 */
		Builder(final Module<C, I> source) {
			Arguments.checkNotNull(source, "source");
			this.version = source.version;
			this.config = source.config;
			this.info = source.info;
		}
		/**
		 * The default version is kept when the value is missing or PbModuleVersion.fromString
		 * returns empty. A config or info sub-store that throws PbRestorationException while
		 * restoring is dropped silently and stays empty. In that case a partly readable store
		 * still gives a builder, just without that part. restoreConfig and restoreInfo run inside
		 * this constructor, before a subclass's own field initializers have run. So their
		 * implementations must not depend on the subclass builder's instance fields.
		 */
		Builder(final Store store) {
			Arguments.checkNotNull(store, "store");
			final Optional<PbModuleVersion> version = PbModuleVersion.fromString(store.getValue(Values.VERSION.getAddress()));
			if (version.isPresent()) {
				this.version = version.get();
			}
			final Optional<Store> configStore = store.getStore(Stores.CONFIG.getAddress());
			if (configStore.isPresent()) {
				try {
					this.config = Optional.of(restoreConfig(configStore.get()));
				} catch (final PbRestorationException e) {}
			}
			final Optional<Store> infoStore = store.getStore(Stores.INFO.getAddress());
			if (infoStore.isPresent()) {
				try {
					this.info = Optional.of(restoreInfo(infoStore.get()));
				} catch (final PbRestorationException e) {}
			}
		}
		/**
		 * Subclasses parse their own config and info types from a sub-store. They throw
		 * PbRestorationException when the sub-store cannot be read, and the constructor above
		 * catches it.
		 */
		abstract C restoreConfig(Store store) throws PbRestorationException;
		abstract I restoreInfo(Store store) throws PbRestorationException;
		
		public PbModuleVersion getVersion() {return this.version;}
		public Builder<C, I> setVersion(final PbModuleVersion version) {
			this.version = version;
			return this;
		}
		public Optional<C> getConfig() {return this.config;}
		/**
		 * The Optional itself must not be null. To clear config, pass Optional.empty().
		 */
		public Builder<C, I> setConfig(final Optional<C> config) {
			Arguments.checkNotNull(config, "config");
			this.config = config;
			return this;
		}
		/**
		 * Wraps the value so callers need not build the Optional themselves.
		 */
		public Builder<C, I> setConfig(final C config) {
			return setConfig(Optional.of(config));
		}
		public Optional<I> getInfo() {return this.info;}
		public Builder<C, I> setInfo(final Optional<I> info) {
			Arguments.checkNotNull(info, "info");
			this.info = info;
			return this;
		}
		public Builder<C, I> setInfo(final I info) {
			return setInfo(Optional.of(info));
		}
		/**
		 * Clears info by setting an empty Optional. Afterwards store writes no "info" sub-store
		 * even when includeInfo is true.
		 */
		public Builder<C, I> delInfo() {
			return setInfo(Optional.empty());
		}
		
		public abstract Module<C, I> build();
		
		/**
		 * Builds a new Module on every call, so the result reflects the builder's state at the
		 * time of the call.
		 */
		public final Store store(final boolean includeDefaults, final boolean includePrivateData, final boolean includeInfo) {
			return build().store(includeDefaults, includePrivateData, includeInfo);
		}
		
		/**
		 * Rebuilds on each call, so the hash follows the current builder state. A builder changed
		 * after being put in a hash-based collection will have a different hash there.
		 */
		@Override
		public final int hashCode() {
			return build().hashCode();
		}
		@SuppressWarnings("rawtypes")
		@Override
		public final boolean equals(final Object obj) {
			// Two builders count as equal when the modules they build are equal. Which Builder
			// subclass each one is does not matter here, because Module equality compares by name
			// and fields.
			if (this == obj) {return true;}
			if (!(obj instanceof Builder)) {return false;}
			final Builder other = (Builder) obj;
			return build().equals(other.build());
		}
		
		@Override
		public final String toString() {
			return build().toString();
		}
		
	}
	
}
