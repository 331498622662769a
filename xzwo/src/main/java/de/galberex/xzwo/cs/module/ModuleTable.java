/*
 * Holds an immutable table of modules sorted by name, kept in two maps. Known modules sit under
 * their type's fixed NAME as an Optional that may be empty, and unknown modules are keyed by their
 * own names. A table is made through the nested Builder, which seeds every known name with an
 * empty Optional; typed setters, setModule's dispatch on runtime type, or restore from a Store
 * then fill it, and build() copies its hash maps into sorted immutable maps. The private
 * ModuleIterator merges both maps into one ascending stream of present modules, which store() and
 * toString() walk. The table caches its hash code and its incompatible-module set on first use.
 */
package de.galberex.xzwo.cs.module;

import static de.galberex.base.Arguments.checkNotNull;

import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StringList;
import de.galberex.base.Strings;
import de.galberex.base.UnreachableCodeError;
import de.galberex.xzwo.pb.PbModuleName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedSet;

/**
 * Iteration yields only present modules. A known name mapped to an empty Optional is skipped, so a
 * table built from a fresh Builder yields nothing. Value equality covers both maps: two tables are
 * equal when each known name maps to an equal Optional and the unknown maps hold equal entries.
 */
public final class ModuleTable implements Iterable<Module<?, ?>> {

    /**
     * Built from a Builder whose known names all map to empty Optionals and whose unknown map is
     * empty. Builder.build() hands back this same object whenever a builder holds no present
     * module. Its static initialisation runs the Builder constructor, which reads the NAME
     * constant of every known module type.
     */
    private static final ModuleTable EMPTY_INSTANCE = new ModuleTable(Builder.newInstance());

    /**
     * Apart from this shared instance, build() is the only way a table comes into being, and it
     * returns this object whenever nothing is present. Every table without a present known module
     * and without unknown modules is therefore this very instance, so identity tells a caller
     * whether a table holds any module.
     */
    public static ModuleTable getEmptyInstance() {
        return EMPTY_INSTANCE;
    }

    /**
     * Rebuilds a table from a Store such as one written by store(). Builder.restore turns each
     * nested store into a module, and build() then yields either a new table or the shared empty
     * instance when no module came back.
     */
    public static ModuleTable restore(Store store) {
        return Builder.restore(store).build();
    }

    /**
     * One entry per known module type, keyed by that type's NAME; an empty Optional marks a type
     * that is absent. Because every Builder starts with all names seeded, lookups for a known name
     * find an entry, and the typed getters rely on the value under X.NAME being an Optional of X,
     * which the Builder's setX methods are the ones to write.
     */
    private final ImmutableSortedMap<PbModuleName, Optional<? extends Module<?, ?>>> knownModules;
    /**
     * Modules whose runtime type matched none of the known classes, keyed by their own getName().
     * Values are not wrapped in Optional here, so an absent unknown module simply has no entry.
     */
    private final ImmutableSortedMap<PbModuleName, UnknownModule> unknownModules;
    /**
     * Filled by getIncompatibleModules and null until then. Volatile so a set assigned by one
     * thread is seen whole by others. Two threads racing on the first call may each compute and
     * assign it, but both compute the same contents from the immutable knownModules. Transient
     * keeps it out of Java serialization.
     */
    private transient volatile ImmutableSortedSet<Module<?, ?>> incompatibleModules;
    /**
     * Cached result of hashCode(); zero means not yet computed, so a table whose real hash is zero
     * recomputes it on every call. equals() also reads it to reject unequal tables early.
     */
    private int hash;

    /**
     * Copies the builder's hash maps into sorted immutable maps, so later builder edits do not
     * reach this table and iteration follows the natural ordering of PbModuleName. Only the static
     * empty instance and Builder.build() call this.
     */
    private ModuleTable(Builder builder) {
        checkNotNull(builder, "builder");
        this.knownModules = ImmutableSortedMap.copyOf(builder.knownModules);
        this.unknownModules = ImmutableSortedMap.copyOf(builder.unknownModules);
    }

    /**
     * Looks in the known map first and falls back to the unknown map only when the known map has
     * no entry for the name. A known name mapped to an empty Optional therefore returns that empty
     * Optional without consulting unknown modules. For a name in neither map, ofNullable turns the
     * missing value into an empty Optional instead of null.
     */
    public Optional<? extends Module<?, ?>> getModule(PbModuleName name) {
        checkNotNull(name, "name");
        Optional<? extends Module<?, ?>> module = knownModules.get(name);
        if (module == null) {
            module = Optional.ofNullable(unknownModules.get(name));
        }
        return module;
    }

    /**
     * Each typed getter reads the entry under that type's NAME and casts it. Because of erasure
     * the cast is not checked at runtime; it matches because the Builder's setX methods put only
     * Optionals of X under X.NAME. An absent module comes back as an empty Optional, since the
     * Builder seeds every known name.
     */
    public Optional<AnDemoModule> getAnDemo() { return (Optional<AnDemoModule>) knownModules.get(AnDemoModule.NAME); }
    public Optional<AnmMonitorModule> getAnmMonitor() { return (Optional<AnmMonitorModule>) knownModules.get(AnmMonitorModule.NAME); }
    public Optional<AnSiplbModule> getAnSiplb() { return (Optional<AnSiplbModule>) knownModules.get(AnSiplbModule.NAME); }
    public Optional<AnSiprtModule> getAnSiprt() { return (Optional<AnSiprtModule>) knownModules.get(AnSiprtModule.NAME); }
    public Optional<AnStandbyModule> getAnStandby() { return (Optional<AnStandbyModule>) knownModules.get(AnStandbyModule.NAME); }
    public Optional<BnModule> getBn() { return (Optional<BnModule>) knownModules.get(BnModule.NAME); }
    public Optional<CapiModule> getCapi() { return (Optional<CapiModule>) knownModules.get(CapiModule.NAME); }
    /**
     * isCapiClientAvailable reads this slot three times: the module must be present, must carry
     * info, and that info must list at least one device.
     */
    public Optional<CapicModule> getCapic() { return (Optional<CapicModule>) knownModules.get(CapicModule.NAME); }
    public Optional<CapilinModule> getCapilin() { return (Optional<CapilinModule>) knownModules.get(CapilinModule.NAME); }
    public Optional<CapimsgModule> getCapimsg() { return (Optional<CapimsgModule>) knownModules.get(CapimsgModule.NAME); }
    /**
     * isXcapiControllerAvailable reads this slot together with getTelcapis; both must be present
     * and this module must carry info.
     */
    public Optional<CapisModule> getCapis() { return (Optional<CapisModule>) knownModules.get(CapisModule.NAME); }
    public Optional<CapiwdmModule> getCapiwdm() { return (Optional<CapiwdmModule>) knownModules.get(CapiwdmModule.NAME); }
    public Optional<CapiwinModule> getCapiwin() { return (Optional<CapiwinModule>) knownModules.get(CapiwinModule.NAME); }
    public Optional<CryModule> getCry() { return (Optional<CryModule>) knownModules.get(CryModule.NAME); }
    public Optional<CryipcModule> getCryipc() { return (Optional<CryipcModule>) knownModules.get(CryipcModule.NAME); }
    public Optional<CrytoolModule> getCrytool() { return (Optional<CrytoolModule>) knownModules.get(CrytoolModule.NAME); }
    /**
     * The Builder's preserveCsSystemIdentifierFrom reads this slot from a source table to carry a
     * system identifier into another table's Cs module.
     */
    public Optional<CsModule> getCs() { return (Optional<CsModule>) knownModules.get(CsModule.NAME); }
    public Optional<CsipcModule> getCsipc() { return (Optional<CsipcModule>) knownModules.get(CsipcModule.NAME); }
    public Optional<DbgModule> getDbg() { return (Optional<DbgModule>) knownModules.get(DbgModule.NAME); }
    public Optional<DspModule> getDsp() { return (Optional<DspModule>) knownModules.get(DspModule.NAME); }
    public Optional<G722Module> getG722() { return (Optional<G722Module>) knownModules.get(G722Module.NAME); }
    public Optional<HttpModule> getHttp() { return (Optional<HttpModule>) knownModules.get(HttpModule.NAME); }
    public Optional<IceModule> getIce() { return (Optional<IceModule>) knownModules.get(IceModule.NAME); }
    public Optional<ImModule> getIm() { return (Optional<ImModule>) knownModules.get(ImModule.NAME); }
    public Optional<ImnModule> getImn() { return (Optional<ImnModule>) knownModules.get(ImnModule.NAME); }
    public Optional<InModule> getIn() { return (Optional<InModule>) knownModules.get(InModule.NAME); }
    public Optional<InsModule> getIns() { return (Optional<InsModule>) knownModules.get(InsModule.NAME); }
    public Optional<IpcModule> getIpc() { return (Optional<IpcModule>) knownModules.get(IpcModule.NAME); }
    public Optional<IppCodecsModule> getIppCodecs() { return (Optional<IppCodecsModule>) knownModules.get(IppCodecsModule.NAME); }
    public Optional<IriModule> getIri() { return (Optional<IriModule>) knownModules.get(IriModule.NAME); }
    public Optional<IsdnModule> getIsdn() { return (Optional<IsdnModule>) knownModules.get(IsdnModule.NAME); }
    public Optional<JsonModule> getJson() { return (Optional<JsonModule>) knownModules.get(JsonModule.NAME); }
    public Optional<LdapModule> getLdap() { return (Optional<LdapModule>) knownModules.get(LdapModule.NAME); }
    public Optional<LicModule> getLic() { return (Optional<LicModule>) knownModules.get(LicModule.NAME); }
    public Optional<MainModule> getMain() { return (Optional<MainModule>) knownModules.get(MainModule.NAME); }
    public Optional<MaintModule> getMaint() { return (Optional<MaintModule>) knownModules.get(MaintModule.NAME); }
    public Optional<MediaModule> getMedia() { return (Optional<MediaModule>) knownModules.get(MediaModule.NAME); }
    public Optional<MimeModule> getMime() { return (Optional<MimeModule>) knownModules.get(MimeModule.NAME); }
    public Optional<MiscModule> getMisc() { return (Optional<MiscModule>) knownModules.get(MiscModule.NAME); }
    public Optional<MnsModule> getMns() { return (Optional<MnsModule>) knownModules.get(MnsModule.NAME); }
    public Optional<MsModule> getMs() { return (Optional<MsModule>) knownModules.get(MsModule.NAME); }
    public Optional<MsauthModule> getMsauth() { return (Optional<MsauthModule>) knownModules.get(MsauthModule.NAME); }
    public Optional<MsfileModule> getMsfile() { return (Optional<MsfileModule>) knownModules.get(MsfileModule.NAME); }
    public Optional<MsgraphModule> getMsgraph() { return (Optional<MsgraphModule>) knownModules.get(MsgraphModule.NAME); }
    public Optional<MstelModule> getMstel() { return (Optional<MstelModule>) knownModules.get(MstelModule.NAME); }
    public Optional<OauthModule> getOauth() { return (Optional<OauthModule>) knownModules.get(OauthModule.NAME); }
    public Optional<OpensslModule> getOpenssl() { return (Optional<OpensslModule>) knownModules.get(OpensslModule.NAME); }
    public Optional<OpusModule> getOpus() { return (Optional<OpusModule>) knownModules.get(OpusModule.NAME); }
    public Optional<PbModule> getPb() { return (Optional<PbModule>) knownModules.get(PbModule.NAME); }
    public Optional<PcmModule> getPcm() { return (Optional<PcmModule>) knownModules.get(PcmModule.NAME); }
    public Optional<PrModule> getPr() { return (Optional<PrModule>) knownModules.get(PrModule.NAME); }
    public Optional<RecFileModule> getRecFile() { return (Optional<RecFileModule>) knownModules.get(RecFileModule.NAME); }
    public Optional<RecModule> getRec() { return (Optional<RecModule>) knownModules.get(RecModule.NAME); }
    public Optional<RecmuxModule> getRecmux() { return (Optional<RecmuxModule>) knownModules.get(RecmuxModule.NAME); }
    public Optional<RecsiprecModule> getRecsiprec() { return (Optional<RecsiprecModule>) knownModules.get(RecsiprecModule.NAME); }
    public Optional<RecTelModule> getRecTel() { return (Optional<RecTelModule>) knownModules.get(RecTelModule.NAME); }
    public Optional<ResModule> getRes() { return (Optional<ResModule>) knownModules.get(ResModule.NAME); }
    public Optional<ResmonModule> getResmon() { return (Optional<ResmonModule>) knownModules.get(ResmonModule.NAME); }
    public Optional<RestrtModule> getRestrt() { return (Optional<RestrtModule>) knownModules.get(RestrtModule.NAME); }
    public Optional<RfcModule> getRfc() { return (Optional<RfcModule>) knownModules.get(RfcModule.NAME); }
    public Optional<RtpModule> getRtp() { return (Optional<RtpModule>) knownModules.get(RtpModule.NAME); }
    public Optional<ScratchpadModule> getScratchpad() { return (Optional<ScratchpadModule>) knownModules.get(ScratchpadModule.NAME); }
    public Optional<SdpModule> getSdp() { return (Optional<SdpModule>) knownModules.get(SdpModule.NAME); }
    public Optional<SilkModule> getSilk() { return (Optional<SilkModule>) knownModules.get(SilkModule.NAME); }
    public Optional<SilkmediaModule> getSilkmedia() { return (Optional<SilkmediaModule>) knownModules.get(SilkmediaModule.NAME); }
    public Optional<SipauthModule> getSipauth() { return (Optional<SipauthModule>) knownModules.get(SipauthModule.NAME); }
    public Optional<SipbnModule> getSipbn() { return (Optional<SipbnModule>) knownModules.get(SipbnModule.NAME); }
    public Optional<SipdiModule> getSipdi() { return (Optional<SipdiModule>) knownModules.get(SipdiModule.NAME); }
    public Optional<SipgeoModule> getSipgeo() { return (Optional<SipgeoModule>) knownModules.get(SipgeoModule.NAME); }
    public Optional<SiplbModule> getSiplb() { return (Optional<SiplbModule>) knownModules.get(SiplbModule.NAME); }
    public Optional<SipregModule> getSipreg() { return (Optional<SipregModule>) knownModules.get(SipregModule.NAME); }
    public Optional<SiprtModule> getSiprt() { return (Optional<SiprtModule>) knownModules.get(SiprtModule.NAME); }
    public Optional<SipsnModule> getSipsn() { return (Optional<SipsnModule>) knownModules.get(SipsnModule.NAME); }
    public Optional<SipsnxModule> getSipsnx() { return (Optional<SipsnxModule>) knownModules.get(SipsnxModule.NAME); }
    public Optional<SipstModule> getSipst() { return (Optional<SipstModule>) knownModules.get(SipstModule.NAME); }
    public Optional<SiptaModule> getSipta() { return (Optional<SiptaModule>) knownModules.get(SiptaModule.NAME); }
    public Optional<SiptpModule> getSiptp() { return (Optional<SiptpModule>) knownModules.get(SiptpModule.NAME); }
    public Optional<SipuaModule> getSipua() { return (Optional<SipuaModule>) knownModules.get(SipuaModule.NAME); }
    public Optional<SmtpModule> getSmtp() { return (Optional<SmtpModule>) knownModules.get(SmtpModule.NAME); }
    public Optional<SndfileModule> getSndfile() { return (Optional<SndfileModule>) knownModules.get(SndfileModule.NAME); }
    public Optional<SrvlbModule> getSrvlb() { return (Optional<SrvlbModule>) knownModules.get(SrvlbModule.NAME); }
    public Optional<StunModule> getStun() { return (Optional<StunModule>) knownModules.get(StunModule.NAME); }
    public Optional<T38Module> getT38() { return (Optional<T38Module>) knownModules.get(T38Module.NAME); }
    public Optional<TeamssnModule> getTeamssn() { return (Optional<TeamssnModule>) knownModules.get(TeamssnModule.NAME); }
    public Optional<TelModule> getTel() { return (Optional<TelModule>) knownModules.get(TelModule.NAME); }
    public Optional<TelbrModule> getTelbr() { return (Optional<TelbrModule>) knownModules.get(TelbrModule.NAME); }
    public Optional<TelbrcModule> getTelbrc() { return (Optional<TelbrcModule>) knownModules.get(TelbrcModule.NAME); }
    public Optional<TelbrsModule> getTelbrs() { return (Optional<TelbrsModule>) knownModules.get(TelbrsModule.NAME); }
    /**
     * isCapiClientAvailable checks only whether this slot is present; the module's content is not
     * inspected there.
     */
    public Optional<TelcapicModule> getTelcapic() { return (Optional<TelcapicModule>) knownModules.get(TelcapicModule.NAME); }
    /**
     * isXcapiControllerAvailable checks only this slot's presence, the same way the client check
     * uses Telcapic.
     */
    public Optional<TelcapisModule> getTelcapis() { return (Optional<TelcapisModule>) knownModules.get(TelcapisModule.NAME); }
    public Optional<TeldirModule> getTeldir() { return (Optional<TeldirModule>) knownModules.get(TeldirModule.NAME); }
    public Optional<TeldirldapModule> getTeldirldap() { return (Optional<TeldirldapModule>) knownModules.get(TeldirldapModule.NAME); }
    public Optional<TeldtmfModule> getTeldtmf() { return (Optional<TeldtmfModule>) knownModules.get(TeldtmfModule.NAME); }
    public Optional<TelflipModule> getTelflip() { return (Optional<TelflipModule>) knownModules.get(TelflipModule.NAME); }
    public Optional<TelelinModule> getTelelin() { return (Optional<TelelinModule>) knownModules.get(TelelinModule.NAME); }
    public Optional<TelfwModule> getTelfw() { return (Optional<TelfwModule>) knownModules.get(TelfwModule.NAME); }
    public Optional<TelmnsModule> getTelmns() { return (Optional<TelmnsModule>) knownModules.get(TelmnsModule.NAME); }
    public Optional<TelmsModule> getTelms() { return (Optional<TelmsModule>) knownModules.get(TelmsModule.NAME); }
    public Optional<TelpolModule> getTelpol() { return (Optional<TelpolModule>) knownModules.get(TelpolModule.NAME); }
    public Optional<TelrtModule> getTelrt() { return (Optional<TelrtModule>) knownModules.get(TelrtModule.NAME); }
    public Optional<TelsipModule> getTelsip() { return (Optional<TelsipModule>) knownModules.get(TelsipModule.NAME); }
    public Optional<TelsipregModule> getTelsipreg() { return (Optional<TelsipregModule>) knownModules.get(TelsipregModule.NAME); }
    public Optional<TelteamsModule> getTelteams() { return (Optional<TelteamsModule>) knownModules.get(TelteamsModule.NAME); }
    public Optional<TelucmaModule> getTelucma() { return (Optional<TelucmaModule>) knownModules.get(TelucmaModule.NAME); }
    public Optional<TelwebrtcModule> getTelwebrtc() { return (Optional<TelwebrtcModule>) knownModules.get(TelwebrtcModule.NAME); }
    public Optional<TrModule> getTr() { return (Optional<TrModule>) knownModules.get(TrModule.NAME); }
    public Optional<TrioModule> getTrio() { return (Optional<TrioModule>) knownModules.get(TrioModule.NAME); }
    public Optional<TurnModule> getTurn() { return (Optional<TurnModule>) knownModules.get(TurnModule.NAME); }
    public Optional<UcdparseModule> getUcdparse() { return (Optional<UcdparseModule>) knownModules.get(UcdparseModule.NAME); }
    public Optional<UnixModule> getUnix() { return (Optional<UnixModule>) knownModules.get(UnixModule.NAME); }
    public Optional<UsrModule> getUsr() { return (Optional<UsrModule>) knownModules.get(UsrModule.NAME); }
    public Optional<UsraadModule> getUsraad() { return (Optional<UsraadModule>) knownModules.get(UsraadModule.NAME); }
    public Optional<UsraggModule> getUsragg() { return (Optional<UsraggModule>) knownModules.get(UsraggModule.NAME); }
    public Optional<UsrldapModule> getUsrldap() { return (Optional<UsrldapModule>) knownModules.get(UsrldapModule.NAME); }
    public Optional<UsrtModule> getUsrt() { return (Optional<UsrtModule>) knownModules.get(UsrtModule.NAME); }
    public Optional<UsrtelModule> getUsrtel() { return (Optional<UsrtelModule>) knownModules.get(UsrtelModule.NAME); }
    public Optional<UsrtelsipregModule> getUsrtelsipreg() { return (Optional<UsrtelsipregModule>) knownModules.get(UsrtelsipregModule.NAME); }
    public Optional<UsrtprovisioningModule> getUsrtprovisioning() { return (Optional<UsrtprovisioningModule>) knownModules.get(UsrtprovisioningModule.NAME); }
    public Optional<UsrtsipModule> getUsrtsip() { return (Optional<UsrtsipModule>) knownModules.get(UsrtsipModule.NAME); }
    public Optional<UsrttelpolModule> getUsrttelpol() { return (Optional<UsrttelpolModule>) knownModules.get(UsrttelpolModule.NAME); }
    public Optional<UsrttelsipregModule> getUsrttelsipreg() { return (Optional<UsrttelsipregModule>) knownModules.get(UsrttelsipregModule.NAME); }
    public Optional<WebrtcModule> getWebrtc() { return (Optional<WebrtcModule>) knownModules.get(WebrtcModule.NAME); }
    public Optional<WebsocketModule> getWebsocket() { return (Optional<WebsocketModule>) knownModules.get(WebsocketModule.NAME); }
    public Optional<XmlModule> getXml() { return (Optional<XmlModule>) knownModules.get(XmlModule.NAME); }

    /**
     * Consults only the unknown map, so passing a known type's NAME yields empty even when that
     * module is present; getModule searches both maps.
     */
    public Optional<UnknownModule> getUnknownModule(PbModuleName name) {
        checkNotNull(name, "name");
        return Optional.ofNullable(unknownModules.get(name));
    }

    /**
     * Each call returns a fresh merging iterator that starts from the first name and walks present
     * modules in ascending name order; it refuses remove.
     */
    @Override
    public Iterator<Module<?, ?>> iterator() {
        return new ModuleIterator();
    }

    /**
     * Values in key order, including the empty Optionals for absent types. Its size therefore
     * counts known names rather than present modules, and isModuleVersionsEqual compares exactly
     * that size.
     */
    public ImmutableCollection<Optional<? extends Module<?, ?>>> getKnownModules() {
        return knownModules.values();
    }

    /**
     * Values of the unknown map in key order; each element is a module, with no Optional wrapper.
     */
    public ImmutableCollection<UnknownModule> getUnknownModules() {
        return unknownModules.values();
    }

    /**
     * Compares only known modules. The sizes of both known maps must match, and for every known
     * name here both sides must be absent, or both present with equal getVersion(). Unknown
     * modules are not compared. Example: this table has Sip at version v1 and the other has it at
     * v2, so the loop returns false at that name. If one side has Tel present and the other does
     * not, the presence checks return false.
     */
    public boolean isModuleVersionsEqual(ModuleTable moduleTable) {
        checkNotNull(moduleTable, "moduleTable");
        // Differing counts of known names mean the two maps cannot line up entry for entry, so the
        // tables are reported as different before any version is looked at.
        if (knownModules.size() != moduleTable.getKnownModules().size())
            return false;
        for (Map.Entry<PbModuleName, Optional<? extends Module<?, ?>>> moduleEntry : knownModules.entrySet()) {
            Optional<? extends Module<?, ?>> module = moduleEntry.getValue();
            // The other table is queried through getModule, so a name missing from its known map
            // falls back to its unknown map.
            Optional<? extends Module<?, ?>> otherModule = moduleTable.getModule(moduleEntry.getKey());
            // Present here: the other side must also be present and carry an equal version,
            // otherwise the tables differ.
            if (module.isPresent()) {
                if (otherModule.isPresent()) {
                    if (!module.get().getVersion().equals(otherModule.get().getVersion())) {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                // Absent here: a present module on the other side is a difference, while two
                // absent entries match and the loop goes on.
                if (otherModule.isPresent()) return false;
            }
        }
        return true;
    }

    /**
     * Uses the cached set when getIncompatibleModules has already built it. Otherwise it scans
     * present known modules and stops at the first whose isCompatible() is false, without filling
     * the cache. Unknown modules are not checked. A table without present modules gives false.
     */
    public boolean containsIncompatibleModules() {
        // A cached set answers without rescanning; an empty cached set means false.
        if (incompatibleModules != null) return !incompatibleModules.isEmpty();
        for (Optional<? extends Module<?, ?>> module : knownModules.values()) {
            if (module.isPresent()) {
                if (!module.get().isCompatible()) return true;
            }
        }
        return false;
    }

    /**
     * Builds the set once from present known modules whose isCompatible() is false. It gathers
     * them in a HashSet, copies them into an immutable set ordered by module name, and caches that
     * in the volatile field. Later calls return the cached set. Unknown modules are not
     * considered, and modules whose names compare equal collapse into one element of the sorted
     * set.
     */
    public SortedSet<Module<?, ?>> getIncompatibleModules() {
        if (incompatibleModules == null) {
            Set<Module<?, ?>> incompatibleModulesBuilder = new HashSet<>();
            for (Optional<? extends Module<?, ?>> module : knownModules.values()) {
                if (module.isPresent()) {
                    if (!module.get().isCompatible()) incompatibleModulesBuilder.add(module.get());
                }
            }
            // The comparator orders by getName(), so callers and the trace list see modules in
            // name order whatever order the HashSet produced.
            incompatibleModules = ImmutableSortedSet.copyOf(new Comparator<Module<?, ?>>() {
                @Override public int compare(Module<?, ?> o1, Module<?, ?> o2) { return o1.getName().compareTo(o2.getName()); }
            }, incompatibleModulesBuilder);
        }
        return incompatibleModules;
    }

    /**
     * Turns each incompatible module into one line giving its name, its current version and its
     * expected version, in name order. The result is an empty StringList when nothing is
     * incompatible. Example: one incompatible module yields a single line of the form Incompatible
     * Module: name (Version: x; Expected Version: y).
     */
    public StringList getIncompatibleModulesAsTracePayloadList() {
        StringList.Builder incompatibleModulesStrs = StringList.Builder.newInstance();
        SortedSet<Module<?, ?>> incompatibleModules = getIncompatibleModules();
        for (Module<?, ?> module : incompatibleModules) {
            incompatibleModulesStrs.add(Strings.format("Incompatible Module: %s (Version: %s; Expected Version: %s)",
                module.getName(), module.getVersion(), module.getExpectedVersion()));
        }
        return incompatibleModulesStrs.build();
    }

    /**
     * True only when Telcapic is present and Capic is present, has info, and that info lists at
     * least one device. The && chain short-circuits, so each get() runs only after its isPresent()
     * check has passed. Example: Capic present with info but an empty device list gives false;
     * Capic without Telcapic gives false at the first test.
     */
    public boolean isCapiClientAvailable() {
        return getTelcapic().isPresent() &&
               getCapic().isPresent() && getCapic().get().getInfo().isPresent() &&
               !getCapic().get().getInfo().get().getDevices().isEmpty();
    }

    /**
     * True when Telcapis is present and Capis is present with info. Unlike the client check, no
     * device list is examined.
     */
    public boolean isXcapiControllerAvailable() {
        return getTelcapis().isPresent() &&
               getCapis().isPresent() && getCapis().get().getInfo().isPresent();
    }

    /**
     * Writes each present module, known or unknown, into one Store under its name's store address.
     * The three flags go unchanged to every module's own store method. Absent known types write
     * nothing, so restoring the result yields only the modules that were present.
     */
    public Store store(boolean includeDefaults, boolean includePrivateData, boolean includeInfo) {
        Store.Builder storeBuilder = Store.Builder.newInstance();
        // Walks this table's own iterator, so absent known types are skipped and unknown modules
        // are interleaved by name.
        for (Module<?, ?> module : this) {
            storeBuilder.setStore(
                module.getName().asStoreAddress(),
                module.store(includeDefaults, includePrivateData, includeInfo));
        }
        return storeBuilder.build();
    }

    /**
     * Starts a Builder with copies of both maps, so edits to it leave this table unchanged. The
     * module objects themselves are shared, not rebuilt.
     */
    public Builder newBuilder() { return Builder.copyOf(this); }



    /**
     * Combines both maps' hashes with the 31-multiplier pattern and caches the result. Example:
     * with known-map hash K and unknown-map hash U the result is 31 * (31 * 1 + K) + U, computed
     * in int arithmetic that wraps on overflow. Concurrent callers may each compute and store it;
     * they compute the same value from the immutable maps.
     */
    @Override public int hashCode() {
        int result = hash;
        if (result == 0) {
            final int prime = 31;
            result = 1;
            result = prime * result + knownModules.hashCode();
            result = prime * result + unknownModules.hashCode();
            hash = result;
        }
        return result;
    }



    /**
     * Equality is by the contents of both maps; any object that is not a ModuleTable is unequal.
     */
    @Override public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof ModuleTable)) return false;
        ModuleTable other = (ModuleTable) obj;
        // Don't call equals() if both hash codes have already been calculated and are different.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            // Equal tables must have equal hash codes, so two cached hashes that differ already
            // prove inequality without comparing the maps.
            return false;
        }
        // Known maps compare name by name, so an empty Optional on one side and a present module
        // on the other under the same name make the tables unequal.
        if (!knownModules.equals(other.knownModules)) return false;
        if (!unknownModules.equals(other.unknownModules)) return false;
        return true;
    }



    /**
     * Renders the store built with info included but without defaults or private data, in the
     * iterator's name order.
     */
    @Override public String toString() {
        return store(false, false, true).toString();
    }



    /**
     * Two-way merge of the sorted known and unknown value streams. Each side keeps a one-element
     * lookahead: a flag saying whether the lookahead is current, and the lookahead module, null
     * once that side is exhausted. next() returns the smaller name and clears only that side's
     * flag, so the other lookahead is reused. Example: known a, an empty slot, c and unknown b
     * yield a, b, c.
     */
    private final class ModuleIterator implements Iterator<Module<?, ?>> {

        private final Iterator<Optional<? extends Module<?, ?>>> knownModulesIt;
        private final Iterator<UnknownModule> unknownModulesIt;
        /**
         * False means the lookahead must be refilled before use. Both start false, so the first
         * hasNext or next pulls one element from each side.
         */
        private boolean nextKnownModuleRetrieved;
        private boolean nextUnknownModuleRetrieved;
        /**
         * Null after a refill marks that side as exhausted.
         */
        private Module<?, ?> nextKnownModule;
        private Module<?, ?> nextUnknownModule;

        /**
         * Captures iterators over the enclosing table's immutable value views, whose values come
         * in key order.
         */
        ModuleIterator() {
            knownModulesIt = knownModules.values().iterator();
            unknownModulesIt = unknownModules.values().iterator();
        }

        /**
         * Refills both lookaheads if needed and reports whether either holds a module. Repeated
         * calls do not advance.
         */
        @Override public boolean hasNext() {
            assureNextKnownModuleRetrieved();
            assureNextUnknownModuleRetrieved();
            return nextKnownModule != null || nextUnknownModule != null;
        }

        /**
         * Works without a prior hasNext call because it refills the lookaheads itself.
         */
        @Override public Module<?, ?> next() {
            assureNextKnownModuleRetrieved();
            assureNextUnknownModuleRetrieved();
            if (nextKnownModule != null) {
                if (nextUnknownModule != null) {
                    // Ties go to the known module. An unknown module with the same name stays in
                    // its lookahead and comes out on a later call, so both are returned.
                    if (nextKnownModule.getName().compareTo(nextUnknownModule.getName()) <= 0) {
                        nextKnownModuleRetrieved = false;
                        return nextKnownModule;
                    } else {
                        nextUnknownModuleRetrieved = false;
                        return nextUnknownModule;
                    }
                } else {
                    nextKnownModuleRetrieved = false;
                    return nextKnownModule;
                }
            } else {
                if (nextUnknownModule != null) {
                    nextUnknownModuleRetrieved = false;
                    return nextUnknownModule;
                } else {
                    // Both sides are exhausted; the Iterator contract calls for
                    // NoSuchElementException here.
                    throw new NoSuchElementException();
                }
            }
        }

        /**
         * The backing maps are immutable, so removal through the iterator is refused.
         */
        @Override public void remove() { throw new UnsupportedOperationException(); }

        /**
         * Skips empty Optionals so absent known types do not surface. When the underlying iterator
         * runs out, nextKnownModule stays null to signal exhaustion.
         */
        private void assureNextKnownModuleRetrieved() {
            if (!nextKnownModuleRetrieved) {
                // Cleared first so that running out of elements leaves null rather than the module
                // just returned.
                nextKnownModule = null;
                while (knownModulesIt.hasNext()) {
                    Optional<? extends Module<?, ?>> next = knownModulesIt.next();
                    if (next.isPresent()) {
                        nextKnownModule = next.get();
                        break;
                    }
                }
                nextKnownModuleRetrieved = true;
            }
        }

        /**
         * Unknown values need no skipping; each is a module, so one element is taken if there is
         * one.
         */
        private void assureNextUnknownModuleRetrieved() {
            if (!nextUnknownModuleRetrieved) {
                if (unknownModulesIt.hasNext()) {
                    nextUnknownModule = unknownModulesIt.next();
                } else {
                    nextUnknownModule = null;
                }
                nextUnknownModuleRetrieved = true;
            }
        }
    }



    /**
     * Mutable counterpart of ModuleTable over two HashMaps with the same layout: every known name
     * seeded with an empty Optional, and unknown modules keyed by name. Setters return this for
     * chaining. build() snapshots the maps, so one builder can produce several tables and stays
     * usable after each.
     */
    public static final class Builder {

        /**
         * Every known name is present but empty and there are no unknown modules, so building
         * straight away gives the shared empty table.
         */
        public static Builder newInstance() { return new Builder(); }

        /**
         * Delegates to the copying constructor, which rejects a null source.
         */
        public static Builder copyOf(ModuleTable source) { return new Builder(source); }

        /**
         * Each Store entry holding a nested store becomes one module. The entry address is turned
         * into a PbModuleName, Module.restore builds a module from the nested store under that
         * name, and setModule files it by runtime type into a known slot or the unknown map. Known
         * names that do not appear keep their empty Optional. When two entries fill the same slot,
         * the later one wins.
         */
        public static Builder restore(Store store) {
            checkNotNull(store, "store");
            Builder builder = newInstance();
            for (Store.Entry entry : store.entries()) {
                // Entries that carry a plain value instead of a nested store hold no module and
                // are passed over rather than rejected.
                if (!entry.hasStore()) continue;
                Module<?, ?> module = Module.restore(PbModuleName.newInstance(entry.getAddress()), entry.getStore());
                builder.setModule(module);
            }
            return builder;
        }

        /**
         * Hash maps suffice here because build() re-sorts the contents into ImmutableSortedMap.
         */
        private final Map<PbModuleName, Optional<? extends Module<?, ?>>> knownModules;
        private final Map<PbModuleName, UnknownModule> unknownModules;

        /**
         * Seeds every known name with an empty Optional through the del methods, so the typed
         * getters on this builder and on a built table find an entry rather than null.
         */
        private Builder() {
            knownModules = new HashMap<>();
            unknownModules = new HashMap<>();

            delAnDemo();
            delAnmMonitor();
            delAnSiplb();
            delAnSiprt();
            delAnStandby();
            delBn();
            delCapi();
            delCapic();
            delCapilin();
            delCapimsg();
            delCapis();
            delCapiwdm();
            delCapiwin();
            delCry();
            delCryipc();
            delCrytool();
            delCs();
            delCsipc();
            delDbg();
            delDsp();
            delG722();
            delHttp();
            delIce();
            delIm();
            delImn();
            delIn();
            delIns();
            delIpc();
            delIppCodecs();
            delIri();
            delIsdn();
            delJson();
            delLdap();
            delLic();
            delMain();
            delMaint();
            delMedia();
            delMime();
            delMisc();
            delMns();
            delMs();
            delMsauth();
            delMsfile();
            delMsgraph();
            delMstel();
            delOauth();
            delOpenssl();
            delOpus();
            delPb();
            delPcm();
            delPr();
            delRecFile();
            delRec();
            delRecmux();
            delRecsiprec();
            delRecTel();
            delRes();
            delResmon();
            delRestrt();
            delRfc();
            delRtp();
            delScratchpad();
            delSdp();
            delSilk();
            delSilkmedia();
            delSipauth();
            delSipbn();
            delSipdi();
            delSipgeo();
            delSiplb();
            delSipreg();
            delSiprt();
            delSipsn();
            delSipsnx();
            delSipst();
            delSipta();
            delSiptp();
            delSipua();
            delSmtp();
            delSndfile();
            delSrvlb();
            delStun();
            delT38();
            delTeamssn();
            delTel();
            delTelbr();
            delTelbrc();
            delTelbrs();
            delTelcapic();
            delTelcapis();
            delTeldir();
            delTeldirldap();
            delTeldtmf();
            delTelflip();
            delTelelin();
            delTelfw();
            delTelmns();
            delTelms();
            delTelpol();
            delTelrt();
            delTelsip();
            delTelsipreg();
            delTelteams();
            delTelucma();
            delTelwebrtc();
            delTr();
            delTrio();
            delTurn();
            delUcdparse();
            delUnix();
            delUsr();
            delUsraad();
            delUsragg();
            delUsrldap();
            // The order of these calls has no effect: each writes a different key into the hash
            // map.
            delUsrtel();
            delUsrtelsipreg();
            delUsrt();
            delUsrtprovisioning();
            delUsrtsip();
            delUsrttelpol();
            delUsrttelsipreg();
            delWebrtc();
            delWebsocket();
            delXml();
        }

        /**
         * Copies the source maps, including the empty Optionals for absent known types, so the
         * layout matches a fresh builder's.
         */
        private Builder(ModuleTable source) {
            checkNotNull(source, "source");
            knownModules = new HashMap<>(source.knownModules);
            unknownModules = new HashMap<>(source.unknownModules);
        }

        /**
         * Same lookup as ModuleTable.getModule, but over the live maps, so it reflects edits made
         * so far.
         */
        public Optional<? extends Module<?, ?>> getModule(PbModuleName name) {
            checkNotNull(name, "name"); 
            Optional<? extends Module<?, ?>> module = knownModules.get(name);
            if (module == null) {
                module = Optional.ofNullable(unknownModules.get(name));
            }
            return module;
        }
        /**
         * These read the live map with the same unchecked cast as the table's getters.
         * replaceAllModuleInfos uses them to fetch the current value of each slot before writing
         * the merged value back.
         */
        public Optional<AnDemoModule> getAnDemo() { return (Optional<AnDemoModule>) knownModules.get(AnDemoModule.NAME); }
        public Optional<AnmMonitorModule> getAnmMonitor() { return (Optional<AnmMonitorModule>) knownModules.get(AnmMonitorModule.NAME); }
        public Optional<AnSiplbModule> getAnSiplb() { return (Optional<AnSiplbModule>) knownModules.get(AnSiplbModule.NAME); }
        public Optional<AnSiprtModule> getAnSiprt() { return (Optional<AnSiprtModule>) knownModules.get(AnSiprtModule.NAME); }
        public Optional<AnStandbyModule> getAnStandby() { return (Optional<AnStandbyModule>) knownModules.get(AnStandbyModule.NAME); }
        public Optional<BnModule> getBn() { return (Optional<BnModule>) knownModules.get(BnModule.NAME); }
        public Optional<CapiModule> getCapi() { return (Optional<CapiModule>) knownModules.get(CapiModule.NAME); }
        public Optional<CapicModule> getCapic() { return (Optional<CapicModule>) knownModules.get(CapicModule.NAME); }
        public Optional<CapilinModule> getCapilin() { return (Optional<CapilinModule>) knownModules.get(CapilinModule.NAME); }
        public Optional<CapimsgModule> getCapimsg() { return (Optional<CapimsgModule>) knownModules.get(CapimsgModule.NAME); }
        public Optional<CapisModule> getCapis() { return (Optional<CapisModule>) knownModules.get(CapisModule.NAME); }
        public Optional<CapiwdmModule> getCapiwdm() { return (Optional<CapiwdmModule>) knownModules.get(CapiwdmModule.NAME); }
        public Optional<CapiwinModule> getCapiwin() { return (Optional<CapiwinModule>) knownModules.get(CapiwinModule.NAME); }
        public Optional<CryModule> getCry() { return (Optional<CryModule>) knownModules.get(CryModule.NAME); }
        public Optional<CryipcModule> getCryipc() { return (Optional<CryipcModule>) knownModules.get(CryipcModule.NAME); }
        public Optional<CrytoolModule> getCrytool() { return (Optional<CrytoolModule>) knownModules.get(CrytoolModule.NAME); }
        /**
         * preserveCsSystemIdentifierFrom reads this to decide between updating the existing Cs
         * module and creating a new one.
         */
        public Optional<CsModule> getCs() { return (Optional<CsModule>) knownModules.get(CsModule.NAME); }
        public Optional<CsipcModule> getCsipc() { return (Optional<CsipcModule>) knownModules.get(CsipcModule.NAME); }
        public Optional<DbgModule> getDbg() { return (Optional<DbgModule>) knownModules.get(DbgModule.NAME); }
        public Optional<DspModule> getDsp() { return (Optional<DspModule>) knownModules.get(DspModule.NAME); }
        public Optional<G722Module> getG722() { return (Optional<G722Module>) knownModules.get(G722Module.NAME); }
        public Optional<HttpModule> getHttp() { return (Optional<HttpModule>) knownModules.get(HttpModule.NAME); }
        public Optional<IceModule> getIce() { return (Optional<IceModule>) knownModules.get(IceModule.NAME); }
        public Optional<ImModule> getIm() { return (Optional<ImModule>) knownModules.get(ImModule.NAME); }
        public Optional<ImnModule> getImn() { return (Optional<ImnModule>) knownModules.get(ImnModule.NAME); }
        public Optional<InModule> getIn() { return (Optional<InModule>) knownModules.get(InModule.NAME); }
        public Optional<InsModule> getIns() { return (Optional<InsModule>) knownModules.get(InsModule.NAME); }
        public Optional<IpcModule> getIpc() { return (Optional<IpcModule>) knownModules.get(IpcModule.NAME); }
        public Optional<IppCodecsModule> getIppCodecs() { return (Optional<IppCodecsModule>) knownModules.get(IppCodecsModule.NAME); }
        public Optional<IriModule> getIri() { return (Optional<IriModule>) knownModules.get(IriModule.NAME); }
        public Optional<IsdnModule> getIsdn() { return (Optional<IsdnModule>) knownModules.get(IsdnModule.NAME); }
        public Optional<JsonModule> getJson() { return (Optional<JsonModule>) knownModules.get(JsonModule.NAME); }
        public Optional<LdapModule> getLdap() { return (Optional<LdapModule>) knownModules.get(LdapModule.NAME); }
        public Optional<LicModule> getLic() { return (Optional<LicModule>) knownModules.get(LicModule.NAME); }
        public Optional<MainModule> getMain() { return (Optional<MainModule>) knownModules.get(MainModule.NAME); }
        public Optional<MaintModule> getMaint() { return (Optional<MaintModule>) knownModules.get(MaintModule.NAME); }
        public Optional<MediaModule> getMedia() { return (Optional<MediaModule>) knownModules.get(MediaModule.NAME); }
        public Optional<MimeModule> getMime() { return (Optional<MimeModule>) knownModules.get(MimeModule.NAME); }
        public Optional<MiscModule> getMisc() { return (Optional<MiscModule>) knownModules.get(MiscModule.NAME); }
        public Optional<MnsModule> getMns() { return (Optional<MnsModule>) knownModules.get(MnsModule.NAME); }
        public Optional<MsModule> getMs() { return (Optional<MsModule>) knownModules.get(MsModule.NAME); }
        public Optional<MsauthModule> getMsauth() { return (Optional<MsauthModule>) knownModules.get(MsauthModule.NAME); }
        public Optional<MsfileModule> getMsfile() { return (Optional<MsfileModule>) knownModules.get(MsfileModule.NAME); }
        public Optional<MsgraphModule> getMsgraph() { return (Optional<MsgraphModule>) knownModules.get(MsgraphModule.NAME); }
        public Optional<MstelModule> getMstel() { return (Optional<MstelModule>) knownModules.get(MstelModule.NAME); }
        public Optional<OauthModule> getOauth() { return (Optional<OauthModule>) knownModules.get(OauthModule.NAME); }
        public Optional<OpensslModule> getOpenssl() { return (Optional<OpensslModule>) knownModules.get(OpensslModule.NAME); }
        public Optional<OpusModule> getOpus() { return (Optional<OpusModule>) knownModules.get(OpusModule.NAME); }
        public Optional<PbModule> getPb() { return (Optional<PbModule>) knownModules.get(PbModule.NAME); }
        public Optional<PcmModule> getPcm() { return (Optional<PcmModule>) knownModules.get(PcmModule.NAME); }
        public Optional<PrModule> getPr() { return (Optional<PrModule>) knownModules.get(PrModule.NAME); }
        public Optional<RecFileModule> getRecFile() { return (Optional<RecFileModule>) knownModules.get(RecFileModule.NAME); }
        public Optional<RecModule> getRec() { return (Optional<RecModule>) knownModules.get(RecModule.NAME); }
        public Optional<RecmuxModule> getRecmux() { return (Optional<RecmuxModule>) knownModules.get(RecmuxModule.NAME); }
        public Optional<RecsiprecModule> getRecsiprec() { return (Optional<RecsiprecModule>) knownModules.get(RecsiprecModule.NAME); }
        public Optional<RecTelModule> getRecTel() { return (Optional<RecTelModule>) knownModules.get(RecTelModule.NAME); }
        public Optional<ResModule> getRes() { return (Optional<ResModule>) knownModules.get(ResModule.NAME); }
        public Optional<ResmonModule> getResmon() { return (Optional<ResmonModule>) knownModules.get(ResmonModule.NAME); }
        public Optional<RestrtModule> getRestrt() { return (Optional<RestrtModule>) knownModules.get(RestrtModule.NAME); }
        public Optional<RfcModule> getRfc() { return (Optional<RfcModule>) knownModules.get(RfcModule.NAME); }
        public Optional<RtpModule> getRtp() { return (Optional<RtpModule>) knownModules.get(RtpModule.NAME); }
        public Optional<ScratchpadModule> getScratchpad() { return (Optional<ScratchpadModule>) knownModules.get(ScratchpadModule.NAME); }
        public Optional<SdpModule> getSdp() { return (Optional<SdpModule>) knownModules.get(SdpModule.NAME); }
        public Optional<SilkModule> getSilk() { return (Optional<SilkModule>) knownModules.get(SilkModule.NAME); }
        public Optional<SilkmediaModule> getSilkmedia() { return (Optional<SilkmediaModule>) knownModules.get(SilkmediaModule.NAME); }
        public Optional<SipauthModule> getSipauth() { return (Optional<SipauthModule>) knownModules.get(SipauthModule.NAME); }
        public Optional<SipbnModule> getSipbn() { return (Optional<SipbnModule>) knownModules.get(SipbnModule.NAME); }
        public Optional<SipdiModule> getSipdi() { return (Optional<SipdiModule>) knownModules.get(SipdiModule.NAME); }
        public Optional<SipgeoModule> getSipgeo() { return (Optional<SipgeoModule>) knownModules.get(SipgeoModule.NAME); }
        public Optional<SiplbModule> getSiplb() { return (Optional<SiplbModule>) knownModules.get(SiplbModule.NAME); }
        public Optional<SipregModule> getSipreg() { return (Optional<SipregModule>) knownModules.get(SipregModule.NAME); }
        public Optional<SiprtModule> getSiprt() { return (Optional<SiprtModule>) knownModules.get(SiprtModule.NAME); }
        public Optional<SipsnModule> getSipsn() { return (Optional<SipsnModule>) knownModules.get(SipsnModule.NAME); }
        public Optional<SipsnxModule> getSipsnx() { return (Optional<SipsnxModule>) knownModules.get(SipsnxModule.NAME); }
        public Optional<SipstModule> getSipst() { return (Optional<SipstModule>) knownModules.get(SipstModule.NAME); }
        public Optional<SiptaModule> getSipta() { return (Optional<SiptaModule>) knownModules.get(SiptaModule.NAME); }
        public Optional<SiptpModule> getSiptp() { return (Optional<SiptpModule>) knownModules.get(SiptpModule.NAME); }
        public Optional<SipuaModule> getSipua() { return (Optional<SipuaModule>) knownModules.get(SipuaModule.NAME); }
        public Optional<SmtpModule> getSmtp() { return (Optional<SmtpModule>) knownModules.get(SmtpModule.NAME); }
        public Optional<SndfileModule> getSndfile() { return (Optional<SndfileModule>) knownModules.get(SndfileModule.NAME); }
        public Optional<SrvlbModule> getSrvlb() { return (Optional<SrvlbModule>) knownModules.get(SrvlbModule.NAME); }
        public Optional<StunModule> getStun() { return (Optional<StunModule>) knownModules.get(StunModule.NAME); }
        public Optional<T38Module> getT38() { return (Optional<T38Module>) knownModules.get(T38Module.NAME); }
        public Optional<TeamssnModule> getTeamssn() { return (Optional<TeamssnModule>) knownModules.get(TeamssnModule.NAME); }
        public Optional<TelModule> getTel() { return (Optional<TelModule>) knownModules.get(TelModule.NAME); }
        public Optional<TelbrModule> getTelbr() { return (Optional<TelbrModule>) knownModules.get(TelbrModule.NAME); }
        public Optional<TelbrcModule> getTelbrc() { return (Optional<TelbrcModule>) knownModules.get(TelbrcModule.NAME); }
        public Optional<TelbrsModule> getTelbrs() { return (Optional<TelbrsModule>) knownModules.get(TelbrsModule.NAME); }
        public Optional<TelcapicModule> getTelcapic() { return (Optional<TelcapicModule>) knownModules.get(TelcapicModule.NAME); }
        public Optional<TelcapisModule> getTelcapis() { return (Optional<TelcapisModule>) knownModules.get(TelcapisModule.NAME); }
        public Optional<TeldirModule> getTeldir() { return (Optional<TeldirModule>) knownModules.get(TeldirModule.NAME); }
        public Optional<TeldirldapModule> getTeldirldap() { return (Optional<TeldirldapModule>) knownModules.get(TeldirldapModule.NAME); }
        public Optional<TeldtmfModule> getTeldtmf() { return (Optional<TeldtmfModule>) knownModules.get(TeldtmfModule.NAME); }
        public Optional<TelflipModule> getTelflip() { return (Optional<TelflipModule>) knownModules.get(TelflipModule.NAME); }
        public Optional<TelelinModule> getTelelin() { return (Optional<TelelinModule>) knownModules.get(TelelinModule.NAME); }
        public Optional<TelfwModule> getTelfw() { return (Optional<TelfwModule>) knownModules.get(TelfwModule.NAME); }
        public Optional<TelmnsModule> getTelmns() { return (Optional<TelmnsModule>) knownModules.get(TelmnsModule.NAME); }
        public Optional<TelmsModule> getTelms() { return (Optional<TelmsModule>) knownModules.get(TelmsModule.NAME); }
        public Optional<TelpolModule> getTelpol() { return (Optional<TelpolModule>) knownModules.get(TelpolModule.NAME); }
        public Optional<TelrtModule> getTelrt() { return (Optional<TelrtModule>) knownModules.get(TelrtModule.NAME); }
        public Optional<TelsipModule> getTelsip() { return (Optional<TelsipModule>) knownModules.get(TelsipModule.NAME); }
        public Optional<TelsipregModule> getTelsipreg() { return (Optional<TelsipregModule>) knownModules.get(TelsipregModule.NAME); }
        public Optional<TelteamsModule> getTelteams() { return (Optional<TelteamsModule>) knownModules.get(TelteamsModule.NAME); }
        public Optional<TelucmaModule> getTelucma() { return (Optional<TelucmaModule>) knownModules.get(TelucmaModule.NAME); }
        public Optional<TelwebrtcModule> getTelwebrtc() { return (Optional<TelwebrtcModule>) knownModules.get(TelwebrtcModule.NAME); }
        public Optional<TrModule> getTr() { return (Optional<TrModule>) knownModules.get(TrModule.NAME); }
        public Optional<TrioModule> getTrio() { return (Optional<TrioModule>) knownModules.get(TrioModule.NAME); }
        public Optional<TurnModule> getTurn() { return (Optional<TurnModule>) knownModules.get(TurnModule.NAME); }
        public Optional<UcdparseModule> getUcdparse() { return (Optional<UcdparseModule>) knownModules.get(UcdparseModule.NAME); }
        public Optional<UnixModule> getUnix() { return (Optional<UnixModule>) knownModules.get(UnixModule.NAME); }
        public Optional<UsrModule> getUsr() { return (Optional<UsrModule>) knownModules.get(UsrModule.NAME); }
        public Optional<UsraadModule> getUsraad() { return (Optional<UsraadModule>) knownModules.get(UsraadModule.NAME); }
        public Optional<UsraggModule> getUsragg() { return (Optional<UsraggModule>) knownModules.get(UsraggModule.NAME); }
        public Optional<UsrldapModule> getUsrldap() { return (Optional<UsrldapModule>) knownModules.get(UsrldapModule.NAME); }
        public Optional<UsrtelModule> getUsrtel() { return (Optional<UsrtelModule>) knownModules.get(UsrtelModule.NAME); }
        public Optional<UsrtelsipregModule> getUsrtelsipreg() { return (Optional<UsrtelsipregModule>) knownModules.get(UsrtelsipregModule.NAME); }
        public Optional<UsrtModule> getUsrt() { return (Optional<UsrtModule>) knownModules.get(UsrtModule.NAME); }
        public Optional<UsrtprovisioningModule> getUsrtprovisioning() { return (Optional<UsrtprovisioningModule>) knownModules.get(UsrtprovisioningModule.NAME); }
        public Optional<UsrtsipModule> getUsrtsip() { return (Optional<UsrtsipModule>) knownModules.get(UsrtsipModule.NAME); }
        public Optional<UsrttelpolModule> getUsrttelpol() { return (Optional<UsrttelpolModule>) knownModules.get(UsrttelpolModule.NAME); }
        public Optional<UsrttelsipregModule> getUsrttelsipreg() { return (Optional<UsrttelsipregModule>) knownModules.get(UsrttelsipregModule.NAME); }
        public Optional<WebrtcModule> getWebrtc() { return (Optional<WebrtcModule>) knownModules.get(WebrtcModule.NAME); }
        public Optional<WebsocketModule> getWebsocket() { return (Optional<WebsocketModule>) knownModules.get(WebsocketModule.NAME); }
        public Optional<XmlModule> getXml() { return (Optional<XmlModule>) knownModules.get(XmlModule.NAME); }
        /**
         * Only the unknown map is consulted, as in the table's method of the same name.
         */
        public Optional<UnknownModule> getUnknownModule(PbModuleName name) {
            checkNotNull(name, "name");
            return Optional.ofNullable(unknownModules.get(name));
        }

        /**
         * Dispatches on runtime type to the matching typed setter, testing each known class in
         * turn; the first matching instanceof wins. A module that is none of the known types but
         * is an UnknownModule goes into the unknown map under its own name. Any other Module
         * subtype raises UnreachableCodeError, so a new module class needs a branch here as well
         * as its setters, or restore fails on it.
         */
        public Builder setModule(Module<?, ?> module) {
            checkNotNull(module, "module");
            if (module instanceof AnDemoModule) {
                setAnDemo((AnDemoModule) module);
            } else if (module instanceof AnmMonitorModule) {
                setAnmMonitor((AnmMonitorModule) module);
            } else if (module instanceof AnSiplbModule) {
                setAnSiplb((AnSiplbModule) module);
            } else if (module instanceof AnSiprtModule) {
                setAnSiprt((AnSiprtModule) module);
            } else if (module instanceof AnStandbyModule) {
                setAnStandby((AnStandbyModule) module);
            } else if (module instanceof BnModule) {
                setBn((BnModule) module);
            } else if (module instanceof CapiModule) {
                setCapi((CapiModule) module);
            } else if (module instanceof CapicModule) {
                setCapic((CapicModule) module);
            } else if (module instanceof CapilinModule) {
                setCapilin((CapilinModule) module);
            } else if (module instanceof CapimsgModule) {
                setCapimsg((CapimsgModule) module);
            } else if (module instanceof CapisModule) {
                setCapis((CapisModule) module);
            } else if (module instanceof CapiwdmModule) {
                setCapiwdm((CapiwdmModule) module);
            } else if (module instanceof CapiwinModule) {
                setCapiwin((CapiwinModule) module);
            } else if (module instanceof CryModule) {
                setCry((CryModule) module);
            } else if (module instanceof CryipcModule) {
                setCryipc((CryipcModule) module);
            } else if (module instanceof CrytoolModule) {
                setCrytool((CrytoolModule) module);
            } else if (module instanceof CsModule) {
                setCs((CsModule) module);
            } else if (module instanceof CsipcModule) {
                setCsipc((CsipcModule) module);
            } else if (module instanceof DbgModule) {
                setDbg((DbgModule) module);
            } else if (module instanceof DspModule) {
                setDsp((DspModule) module);
            } else if (module instanceof G722Module) {
                setG722((G722Module) module);
            } else if (module instanceof HttpModule) {
                setHttp((HttpModule) module);
            } else if (module instanceof IceModule) {
                setIce((IceModule) module);
            } else if (module instanceof ImModule) {
                setIm((ImModule) module);
            } else if (module instanceof ImnModule) {
                setImn((ImnModule) module);
            } else if (module instanceof InModule) {
                setIn((InModule) module);
            } else if (module instanceof InsModule) {
                setIns((InsModule) module);
            } else if (module instanceof IpcModule) {
                setIpc((IpcModule) module);
            } else if (module instanceof IppCodecsModule) {
                setIppCodecs((IppCodecsModule) module);
            } else if (module instanceof IriModule) {
                setIri((IriModule) module);
            } else if (module instanceof IsdnModule) {
                setIsdn((IsdnModule) module);
            } else if (module instanceof JsonModule) {
                setJson((JsonModule) module);
            } else if (module instanceof LdapModule) {
                setLdap((LdapModule) module);
            } else if (module instanceof LicModule) {
                setLic((LicModule) module);
            } else if (module instanceof MainModule) {
                setMain((MainModule) module);
            } else if (module instanceof MaintModule) {
                setMaint((MaintModule) module);
            } else if (module instanceof MediaModule) {
                setMedia((MediaModule) module);
            } else if (module instanceof MimeModule) {
                setMime((MimeModule) module);
            } else if (module instanceof MiscModule) {
                setMisc((MiscModule) module);
            } else if (module instanceof MnsModule) {
                setMns((MnsModule) module);
            } else if (module instanceof MsModule) {
                setMs((MsModule) module);
            } else if (module instanceof MsauthModule) {
                setMsauth((MsauthModule) module);
            } else if (module instanceof MsfileModule) {
                setMsfile((MsfileModule) module);
            } else if (module instanceof MsgraphModule) {
                setMsgraph((MsgraphModule) module);
            } else if (module instanceof MstelModule) {
                setMstel((MstelModule) module);
            } else if (module instanceof OauthModule) {
                setOauth((OauthModule) module);
            } else if (module instanceof OpensslModule) {
                setOpenssl((OpensslModule) module);
            } else if (module instanceof OpusModule) {
                setOpus((OpusModule) module);
            } else if (module instanceof PbModule) {
                setPb((PbModule) module);
            } else if (module instanceof PcmModule) {
                setPcm((PcmModule) module);
            } else if (module instanceof PrModule) {
                setPr((PrModule) module);
            } else if (module instanceof RecFileModule) {
                setRecFile((RecFileModule) module);
            } else if (module instanceof RecModule) {
                setRec((RecModule) module);
            } else if (module instanceof RecmuxModule) {
                setRecmux((RecmuxModule) module);
            } else if (module instanceof RecsiprecModule) {
                setRecsiprec((RecsiprecModule) module);
            } else if (module instanceof RecTelModule) {
                setRecTel((RecTelModule) module);
            } else if (module instanceof ResModule) {
                setRes((ResModule) module);
            } else if (module instanceof ResmonModule) {
                setResmon((ResmonModule) module);
            } else if (module instanceof RestrtModule) {
                setRestrt((RestrtModule) module);
            } else if (module instanceof RfcModule) {
                setRfc((RfcModule) module);
            } else if (module instanceof RtpModule) {
                setRtp((RtpModule) module);
            } else if (module instanceof ScratchpadModule) {
                setScratchpad((ScratchpadModule) module);
            } else if (module instanceof SdpModule) {
                setSdp((SdpModule) module);
            } else if (module instanceof SilkModule) {
                setSilk((SilkModule) module);
            } else if (module instanceof SilkmediaModule) {
                setSilkmedia((SilkmediaModule) module);
            } else if (module instanceof SipauthModule) {
                setSipauth((SipauthModule) module);
            } else if (module instanceof SipbnModule) {
                setSipbn((SipbnModule) module);
            } else if (module instanceof SipdiModule) {
                setSipdi((SipdiModule) module);
            } else if (module instanceof SipgeoModule) {
                setSipgeo((SipgeoModule) module);
            } else if (module instanceof SiplbModule) {
                setSiplb((SiplbModule) module);
            } else if (module instanceof SipregModule) {
                setSipreg((SipregModule) module);
            } else if (module instanceof SiprtModule) {
                setSiprt((SiprtModule) module);
            } else if (module instanceof SipsnModule) {
                setSipsn((SipsnModule) module);
            } else if (module instanceof SipsnxModule) {
                setSipsnx((SipsnxModule) module);
            } else if (module instanceof SipstModule) {
                setSipst((SipstModule) module);
            } else if (module instanceof SiptaModule) {
                setSipta((SiptaModule) module);
            } else if (module instanceof SiptpModule) {
                setSiptp((SiptpModule) module);
            } else if (module instanceof SipuaModule) {
                setSipua((SipuaModule) module);
            } else if (module instanceof SmtpModule) {
                setSmtp((SmtpModule) module);
            } else if (module instanceof SndfileModule) {
                setSndfile((SndfileModule) module);
            } else if (module instanceof SrvlbModule) {
                setSrvlb((SrvlbModule) module);
            } else if (module instanceof StunModule) {
                setStun((StunModule) module);
            } else if (module instanceof T38Module) {
                setT38((T38Module) module);
            } else if (module instanceof TeamssnModule) {
                setTeamssn((TeamssnModule) module);
            } else if (module instanceof TelModule) {
                setTel((TelModule) module);
            } else if (module instanceof TelbrModule) {
                setTelbr((TelbrModule) module);
            } else if (module instanceof TelbrcModule) {
                setTelbrc((TelbrcModule) module);
            } else if (module instanceof TelbrsModule) {
                setTelbrs((TelbrsModule) module);
            } else if (module instanceof TelcapicModule) {
                setTelcapic((TelcapicModule) module);
            } else if (module instanceof TelcapisModule) {
                setTelcapis((TelcapisModule) module);
            } else if (module instanceof TeldirModule) {
                setTeldir((TeldirModule) module);
            } else if (module instanceof TeldirldapModule) {
                setTeldirldap((TeldirldapModule) module);
            } else if (module instanceof TeldtmfModule) {
                setTeldtmf((TeldtmfModule) module);
            } else if (module instanceof TelflipModule) {
                setTelflip((TelflipModule) module);
            } else if (module instanceof TelelinModule) {
                setTelelin((TelelinModule) module);
            } else if (module instanceof TelfwModule) {
                setTelfw((TelfwModule) module);
            } else if (module instanceof TelmnsModule) {
                setTelmns((TelmnsModule) module);
            } else if (module instanceof TelmsModule) {
                setTelms((TelmsModule) module);
            } else if (module instanceof TelpolModule) {
                setTelpol((TelpolModule) module);
            } else if (module instanceof TelrtModule) {
                setTelrt((TelrtModule) module);
            } else if (module instanceof TelsipModule) {
                setTelsip((TelsipModule) module);
            } else if (module instanceof TelsipregModule) {
                setTelsipreg((TelsipregModule) module);
            } else if (module instanceof TelteamsModule) {
                setTelteams((TelteamsModule) module);
            } else if (module instanceof TelucmaModule) {
                setTelucma((TelucmaModule) module);
            } else if (module instanceof TelwebrtcModule) {
                setTelwebrtc((TelwebrtcModule) module);
            } else if (module instanceof TrModule) {
                setTr((TrModule) module);
            } else if (module instanceof TrioModule) {
                setTrio((TrioModule) module);
            } else if (module instanceof TurnModule) {
                setTurn((TurnModule) module);
            } else if (module instanceof UcdparseModule) {
                setUcdparse((UcdparseModule) module);
            } else if (module instanceof UnixModule) {
                setUnix((UnixModule) module);
            } else if (module instanceof UsrModule) {
                setUsr((UsrModule) module);
            } else if (module instanceof UsraadModule) {
                setUsraad((UsraadModule) module);
            } else if (module instanceof UsraggModule) {
                setUsragg((UsraggModule) module);
            } else if (module instanceof UsrldapModule) {
                setUsrldap((UsrldapModule) module);
            } else if (module instanceof UsrtelModule) {
                setUsrtel((UsrtelModule) module);
            } else if (module instanceof UsrtelsipregModule) {
                setUsrtelsipreg((UsrtelsipregModule) module);
            } else if (module instanceof UsrtModule) {
                setUsrt((UsrtModule) module);
            } else if (module instanceof UsrtprovisioningModule) {
                setUsrtprovisioning((UsrtprovisioningModule) module);
            } else if (module instanceof UsrtsipModule) {
                setUsrtsip((UsrtsipModule) module);
            } else if (module instanceof UsrttelpolModule) {
                setUsrttelpol((UsrttelpolModule) module);
            } else if (module instanceof UsrttelsipregModule) {
                setUsrttelsipreg((UsrttelsipregModule) module);
            } else if (module instanceof WebrtcModule) {
                setWebrtc((WebrtcModule) module);
            } else if (module instanceof WebsocketModule) {
                setWebsocket((WebsocketModule) module);
            } else if (module instanceof XmlModule) {
                setXml((XmlModule) module);
            } else if (module instanceof UnknownModule) {
                setUnknownModule((UnknownModule) module);
            } else {
                // Reached only for a Module subclass with no branch above.
                throw new UnreachableCodeError();
            }
            return this;
        }

        /**
         * Removes the known entry itself instead of storing an empty Optional as the typed del
         * methods do. The unknown map is tried only when the name had no known entry, so a known
         * name leaves any same-named unknown module in place.
         */
        public Builder delModule(PbModuleName name) {
            Optional<? extends Module<?, ?>> module = knownModules.remove(name);
            if (module == null) {
                unknownModules.remove(name);
            }
            return this;
        }

        /**
         * Pattern shared by every known type: the Optional itself must be non-null, and put
         * replaces whatever the slot held, so setting twice keeps the last value.
         */
        public Builder setAnDemo(Optional<AnDemoModule> module) {
            checkNotNull(module, "module");
            knownModules.put(AnDemoModule.NAME, module);
            return this;
        }
        /**
         * Wraps a module in a present Optional; the two overloads let callers pass either a module
         * or an Optional.
         */
        public Builder setAnDemo(AnDemoModule module) { return setAnDemo(Optional.of(module)); }
        /**
         * Marks the slot absent by storing an empty Optional, keeping the key so getters still
         * find an entry.
         */
        public Builder delAnDemo() { return setAnDemo(Optional.<AnDemoModule>empty()); }

        public Builder setAnmMonitor(Optional<AnmMonitorModule> module) {
            checkNotNull(module, "module");
            knownModules.put(AnmMonitorModule.NAME, module);
            return this;
        }
        public Builder setAnmMonitor(AnmMonitorModule module) { return setAnmMonitor(Optional.of(module)); }
        public Builder delAnmMonitor() { return setAnmMonitor(Optional.<AnmMonitorModule>empty()); }

        public Builder setAnSiplb(Optional<AnSiplbModule> module) {
            checkNotNull(module, "module");
            knownModules.put(AnSiplbModule.NAME, module);
            return this;
        }
        public Builder setAnSiplb(AnSiplbModule module) { return setAnSiplb(Optional.of(module)); }
        public Builder delAnSiplb() { return setAnSiplb(Optional.<AnSiplbModule>empty()); }

        public Builder setAnSiprt(Optional<AnSiprtModule> module) {
            checkNotNull(module, "module");
            knownModules.put(AnSiprtModule.NAME, module);
            return this;
        }
        public Builder setAnSiprt(AnSiprtModule module) { return setAnSiprt(Optional.of(module)); }
        public Builder delAnSiprt() { return setAnSiprt(Optional.<AnSiprtModule>empty()); }

        public Builder setAnStandby(Optional<AnStandbyModule> module) {
            checkNotNull(module, "module");
            knownModules.put(AnStandbyModule.NAME, module);
            return this;
        }
        public Builder setAnStandby(AnStandbyModule module) { return setAnStandby(Optional.of(module)); }
        public Builder delAnStandby() { return setAnStandby(Optional.<AnStandbyModule>empty()); }

        public Builder setBn(Optional<BnModule> module) {
            checkNotNull(module, "module");
            knownModules.put(BnModule.NAME, module);
            return this;
        }
        public Builder setBn(BnModule module) { return setBn(Optional.of(module)); }
        public Builder delBn() { return setBn(Optional.<BnModule>empty()); }

        public Builder setCapi(Optional<CapiModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CapiModule.NAME, module);
            return this;
        }
        public Builder setCapi(CapiModule module) { return setCapi(Optional.of(module)); }
        public Builder delCapi() { return setCapi(Optional.<CapiModule>empty()); }

        /**
         * For isCapiClientAvailable on a built table to report true, the module set here must
         * carry info listing at least one device, and Telcapic must be present too.
         */
        public Builder setCapic(Optional<CapicModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CapicModule.NAME, module);
            return this;
        }
        public Builder setCapic(CapicModule module) { return setCapic(Optional.of(module)); }
        public Builder delCapic() { return setCapic(Optional.<CapicModule>empty()); }

        public Builder setCapilin(Optional<CapilinModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CapilinModule.NAME, module);
            return this;
        }
        public Builder setCapilin(CapilinModule module) { return setCapilin(Optional.of(module)); }
        public Builder delCapilin() { return setCapilin(Optional.<CapilinModule>empty()); }

        public Builder setCapimsg(Optional<CapimsgModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CapimsgModule.NAME, module);
            return this;
        }
        public Builder setCapimsg(CapimsgModule module) { return setCapimsg(Optional.of(module)); }
        public Builder delCapimsg() { return setCapimsg(Optional.<CapimsgModule>empty()); }

        /**
         * isXcapiControllerAvailable on a built table looks at this slot, which needs info, and at
         * the Telcapis slot.
         */
        public Builder setCapis(Optional<CapisModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CapisModule.NAME, module);
            return this;
        }
        public Builder setCapis(CapisModule module) { return setCapis(Optional.of(module)); }
        public Builder delCapis() { return setCapis(Optional.<CapisModule>empty()); }

        public Builder setCapiwdm(Optional<CapiwdmModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CapiwdmModule.NAME, module);
            return this;
        }
        public Builder setCapiwdm(CapiwdmModule module) { return setCapiwdm(Optional.of(module)); }
        public Builder delCapiwdm() { return setCapiwdm(Optional.<CapiwdmModule>empty()); }

        public Builder setCapiwin(Optional<CapiwinModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CapiwinModule.NAME, module);
            return this;
        }
        public Builder setCapiwin(CapiwinModule module) { return setCapiwin(Optional.of(module)); }
        public Builder delCapiwin() { return setCapiwin(Optional.<CapiwinModule>empty()); }

        public Builder setCry(Optional<CryModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CryModule.NAME, module);
            return this;
        }
        public Builder setCry(CryModule module) { return setCry(Optional.of(module)); }
        public Builder delCry() { return setCry(Optional.<CryModule>empty()); }

        public Builder setCryipc(Optional<CryipcModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CryipcModule.NAME, module);
            return this;
        }
        public Builder setCryipc(CryipcModule module) { return setCryipc(Optional.of(module)); }
        public Builder delCryipc() { return setCryipc(Optional.<CryipcModule>empty()); }

        public Builder setCrytool(Optional<CrytoolModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CrytoolModule.NAME, module);
            return this;
        }
        public Builder setCrytool(CrytoolModule module) { return setCrytool(Optional.of(module)); }
        public Builder delCrytool() { return setCrytool(Optional.<CrytoolModule>empty()); }

        /**
         * preserveCsSystemIdentifierFrom writes its result back through this Optional overload,
         * which accepts an empty value when neither table has a Cs module.
         */
        public Builder setCs(Optional<CsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CsModule.NAME, module);
            return this;
        }
        public Builder setCs(CsModule module) { return setCs(Optional.of(module)); }
        public Builder delCs() { return setCs(Optional.<CsModule>empty()); }

        public Builder setCsipc(Optional<CsipcModule> module) {
            checkNotNull(module, "module");
            knownModules.put(CsipcModule.NAME, module);
            return this;
        }
        public Builder setCsipc(CsipcModule module) { return setCsipc(Optional.of(module)); }
        public Builder delCsipc() { return setCsipc(Optional.<CsipcModule>empty()); }

        public Builder setDbg(Optional<DbgModule> module) {
            checkNotNull(module, "module");
            knownModules.put(DbgModule.NAME, module);
            return this;
        }
        public Builder setDbg(DbgModule module) { return setDbg(Optional.of(module)); }
        public Builder delDbg() { return setDbg(Optional.<DbgModule>empty()); }

        public Builder setDsp(Optional<DspModule> module) {
            checkNotNull(module, "module");
            knownModules.put(DspModule.NAME, module);
            return this;
        }
        public Builder setDsp(DspModule module) { return setDsp(Optional.of(module)); }
        public Builder delDsp() { return setDsp(Optional.<DspModule>empty()); }

        public Builder setG722(Optional<G722Module> module) {
            checkNotNull(module, "module");
            knownModules.put(G722Module.NAME, module);
            return this;
        }
        public Builder setG722(G722Module module) { return setG722(Optional.of(module)); }
        public Builder delG722() { return setG722(Optional.<G722Module>empty()); }

        public Builder setHttp(Optional<HttpModule> module) {
            checkNotNull(module, "module");
            knownModules.put(HttpModule.NAME, module);
            return this;
        }
        public Builder setHttp(HttpModule module) { return setHttp(Optional.of(module)); }
        public Builder delHttp() { return setHttp(Optional.<HttpModule>empty()); }

        public Builder setIce(Optional<IceModule> module) {
            checkNotNull(module, "module");
            knownModules.put(IceModule.NAME, module);
            return this;
        }
        public Builder setIce(IceModule module) { return setIce(Optional.of(module)); }
        public Builder delIce() { return setIce(Optional.<IceModule>empty()); }

        public Builder setIm(Optional<ImModule> module) {
            checkNotNull(module, "module");
            knownModules.put(ImModule.NAME, module);
            return this;
        }
        public Builder setIm(ImModule module) { return setIm(Optional.of(module)); }
        public Builder delIm() { return setIm(Optional.<ImModule>empty()); }

        public Builder setImn(Optional<ImnModule> module) {
            checkNotNull(module, "module");
            knownModules.put(ImnModule.NAME, module);
            return this;
        }
        public Builder setImn(ImnModule module) { return setImn(Optional.of(module)); }
        public Builder delImn() { return setImn(Optional.<ImnModule>empty()); }

        public Builder setIn(Optional<InModule> module) {
            checkNotNull(module, "module");
            knownModules.put(InModule.NAME, module);
            return this;
        }
        public Builder setIn(InModule module) { return setIn(Optional.of(module)); }
        public Builder delIn() { return setIn(Optional.<InModule>empty()); }

        public Builder setIns(Optional<InsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(InsModule.NAME, module);
            return this;
        }
        public Builder setIns(InsModule module) { return setIns(Optional.of(module)); }
        public Builder delIns() { return setIns(Optional.<InsModule>empty()); }

        public Builder setIpc(Optional<IpcModule> module) {
            checkNotNull(module, "module");
            knownModules.put(IpcModule.NAME, module);
            return this;
        }
        public Builder setIpc(IpcModule module) { return setIpc(Optional.of(module)); }
        public Builder delIpc() { return setIpc(Optional.<IpcModule>empty()); }

        public Builder setIppCodecs(Optional<IppCodecsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(IppCodecsModule.NAME, module);
            return this;
        }
        public Builder setIppCodecs(IppCodecsModule module) { return setIppCodecs(Optional.of(module)); }
        public Builder delIppCodecs() { return setIppCodecs(Optional.<IppCodecsModule>empty()); }

        public Builder setIri(Optional<IriModule> module) {
            checkNotNull(module, "module");
            knownModules.put(IriModule.NAME, module);
            return this;
        }
        public Builder setIri(IriModule module) { return setIri(Optional.of(module)); }
        public Builder delIri() { return setIri(Optional.<IriModule>empty()); }

        public Builder setIsdn(Optional<IsdnModule> module) {
            checkNotNull(module, "module");
            knownModules.put(IsdnModule.NAME, module);
            return this;
        }
        public Builder setIsdn(IsdnModule module) { return setIsdn(Optional.of(module)); }
        public Builder delIsdn() { return setIsdn(Optional.<IsdnModule>empty()); }

        public Builder setJson(Optional<JsonModule> module) {
            checkNotNull(module, "module");
            knownModules.put(JsonModule.NAME, module);
            return this;
        }
        public Builder setJson(JsonModule module) { return setJson(Optional.of(module)); }
        public Builder delJson() { return setJson(Optional.<JsonModule>empty()); }

        public Builder setLdap(Optional<LdapModule> module) {
            checkNotNull(module, "module");
            knownModules.put(LdapModule.NAME, module);
            return this;
        }
        public Builder setLdap(LdapModule module) { return setLdap(Optional.of(module)); }
        public Builder delLdap() { return setLdap(Optional.<LdapModule>empty()); }

        public Builder setLic(Optional<LicModule> module) {
            checkNotNull(module, "module");
            knownModules.put(LicModule.NAME, module);
            return this;
        }
        public Builder setLic(LicModule module) { return setLic(Optional.of(module)); }
        public Builder delLic() { return setLic(Optional.<LicModule>empty()); }

        public Builder setMain(Optional<MainModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MainModule.NAME, module);
            return this;
        }
        public Builder setMain(MainModule module) { return setMain(Optional.of(module)); }
        public Builder delMain() { return setMain(Optional.<MainModule>empty()); }

        public Builder setMaint(Optional<MaintModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MaintModule.NAME, module);
            return this;
        }
        public Builder setMaint(MaintModule module) { return setMaint(Optional.of(module)); }
        public Builder delMaint() { return setMaint(Optional.<MaintModule>empty()); }

        public Builder setMedia(Optional<MediaModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MediaModule.NAME, module);
            return this;
        }
        public Builder setMedia(MediaModule module) { return setMedia(Optional.of(module)); }
        public Builder delMedia() { return setMedia(Optional.<MediaModule>empty()); }

        public Builder setMime(Optional<MimeModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MimeModule.NAME, module);
            return this;
        }
        public Builder setMime(MimeModule module) { return setMime(Optional.of(module)); }
        public Builder delMime() { return setMime(Optional.<MimeModule>empty()); }

        public Builder setMisc(Optional<MiscModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MiscModule.NAME, module);
            return this;
        }
        public Builder setMisc(MiscModule module) { return setMisc(Optional.of(module)); }
        public Builder delMisc() { return setMisc(Optional.<MiscModule>empty()); }

        public Builder setMns(Optional<MnsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MnsModule.NAME, module);
            return this;
        }
        public Builder setMns(MnsModule module) { return setMns(Optional.of(module)); }
        public Builder delMns() { return setMns(Optional.<MnsModule>empty()); }

        public Builder setMs(Optional<MsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MsModule.NAME, module);
            return this;
        }
        public Builder setMs(MsModule module) { return setMs(Optional.of(module)); }
        public Builder delMs() { return setMs(Optional.<MsModule>empty()); }

        public Builder setMsauth(Optional<MsauthModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MsauthModule.NAME, module);
            return this;
        }
        public Builder setMsauth(MsauthModule module) { return setMsauth(Optional.of(module)); }
        public Builder delMsauth() { return setMsauth(Optional.<MsauthModule>empty()); }

        public Builder setMsfile(Optional<MsfileModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MsfileModule.NAME, module);
            return this;
        }
        public Builder setMsfile(MsfileModule module) { return setMsfile(Optional.of(module)); }
        public Builder delMsfile() { return setMsfile(Optional.<MsfileModule>empty()); }

        public Builder setMsgraph(Optional<MsgraphModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MsgraphModule.NAME, module);
            return this;
        }
        public Builder setMsgraph(MsgraphModule module) { return setMsgraph(Optional.of(module)); }
        public Builder delMsgraph() { return setMsgraph(Optional.<MsgraphModule>empty()); }

        public Builder setMstel(Optional<MstelModule> module) {
            checkNotNull(module, "module");
            knownModules.put(MstelModule.NAME, module);
            return this;
        }
        public Builder setMstel(MstelModule module) { return setMstel(Optional.of(module)); }
        public Builder delMstel() { return setMstel(Optional.<MstelModule>empty()); }

        public Builder setOauth(Optional<OauthModule> module) {
            checkNotNull(module, "module");
            knownModules.put(OauthModule.NAME, module);
            return this;
        }
        public Builder setOauth(OauthModule module) { return setOauth(Optional.of(module)); }
        public Builder delOauth() { return setOauth(Optional.<OauthModule>empty()); }

        public Builder setOpenssl(Optional<OpensslModule> module) {
            checkNotNull(module, "module");
            knownModules.put(OpensslModule.NAME, module);
            return this;
        }
        public Builder setOpenssl(OpensslModule module) { return setOpenssl(Optional.of(module)); }
        public Builder delOpenssl() { return setOpenssl(Optional.<OpensslModule>empty()); }

        public Builder setOpus(Optional<OpusModule> module) {
            checkNotNull(module, "module");
            knownModules.put(OpusModule.NAME, module);
            return this;
        }
        public Builder setOpus(OpusModule module) { return setOpus(Optional.of(module)); }
        public Builder delOpus() { return setOpus(Optional.<OpusModule>empty()); }

        public Builder setPb(Optional<PbModule> module) {
            checkNotNull(module, "module");
            knownModules.put(PbModule.NAME, module);
            return this;
        }
        public Builder setPb(PbModule module) { return setPb(Optional.of(module)); }
        public Builder delPb() { return setPb(Optional.<PbModule>empty()); }

        public Builder setPcm(Optional<PcmModule> module) {
            checkNotNull(module, "module");
            knownModules.put(PcmModule.NAME, module);
            return this;
        }
        public Builder setPcm(PcmModule module) { return setPcm(Optional.of(module)); }
        public Builder delPcm() { return setPcm(Optional.<PcmModule>empty()); }

        public Builder setPr(Optional<PrModule> module) {
            checkNotNull(module, "module");
            knownModules.put(PrModule.NAME, module);
            return this;
        }
        public Builder setPr(PrModule module) { return setPr(Optional.of(module)); }
        public Builder delPr() { return setPr(Optional.<PrModule>empty()); }

        public Builder setRecFile(Optional<RecFileModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RecFileModule.NAME, module);
            return this;
        }
        public Builder setRecFile(RecFileModule module) { return setRecFile(Optional.of(module)); }
        public Builder delRecFile() { return setRecFile(Optional.<RecFileModule>empty()); }

        public Builder setRec(Optional<RecModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RecModule.NAME, module);
            return this;
        }
        public Builder setRec(RecModule module) { return setRec(Optional.of(module)); }
        public Builder delRec() { return setRec(Optional.<RecModule>empty()); }

        public Builder setRecmux(Optional<RecmuxModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RecmuxModule.NAME, module);
            return this;
        }
        public Builder setRecmux(RecmuxModule module) { return setRecmux(Optional.of(module)); }
        public Builder delRecmux() { return setRecmux(Optional.<RecmuxModule>empty()); }

        public Builder setRecsiprec(Optional<RecsiprecModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RecsiprecModule.NAME, module);
            return this;
        }
        public Builder setRecsiprec(RecsiprecModule module) { return setRecsiprec(Optional.of(module)); }
        public Builder delRecsiprec() { return setRecsiprec(Optional.<RecsiprecModule>empty()); }

        public Builder setRecTel(Optional<RecTelModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RecTelModule.NAME, module);
            return this;
        }
        public Builder setRecTel(RecTelModule module) { return setRecTel(Optional.of(module)); }
        public Builder delRecTel() { return setRecTel(Optional.<RecTelModule>empty()); }

        public Builder setRes(Optional<ResModule> module) {
            checkNotNull(module, "module");
            knownModules.put(ResModule.NAME, module);
            return this;
        }
        public Builder setRes(ResModule module) { return setRes(Optional.of(module)); }
        public Builder delRes() { return setRes(Optional.<ResModule>empty()); }

        public Builder setResmon(Optional<ResmonModule> module) {
            checkNotNull(module, "module");
            knownModules.put(ResmonModule.NAME, module);
            return this;
        }
        public Builder setResmon(ResmonModule module) { return setResmon(Optional.of(module)); }
        public Builder delResmon() { return setResmon(Optional.<ResmonModule>empty()); }

        public Builder setRestrt(Optional<RestrtModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RestrtModule.NAME, module);
            return this;
        }
        public Builder setRestrt(RestrtModule module) { return setRestrt(Optional.of(module)); }
        public Builder delRestrt() { return setRestrt(Optional.<RestrtModule>empty()); }

        public Builder setRfc(Optional<RfcModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RfcModule.NAME, module);
            return this;
        }
        public Builder setRfc(RfcModule module) { return setRfc(Optional.of(module)); }
        public Builder delRfc() { return setRfc(Optional.<RfcModule>empty()); }

        public Builder setRtp(Optional<RtpModule> module) {
            checkNotNull(module, "module");
            knownModules.put(RtpModule.NAME, module);
            return this;
        }
        public Builder setRtp(RtpModule module) { return setRtp(Optional.of(module)); }
        public Builder delRtp() { return setRtp(Optional.<RtpModule>empty()); }

        public Builder setScratchpad(Optional<ScratchpadModule> module) {
            checkNotNull(module, "module");
            knownModules.put(ScratchpadModule.NAME, module);
            return this;
        }
        public Builder setScratchpad(ScratchpadModule module) { return setScratchpad(Optional.of(module)); }
        public Builder delScratchpad() { return setScratchpad(Optional.<ScratchpadModule>empty()); }

        public Builder setSdp(Optional<SdpModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SdpModule.NAME, module);
            return this;
        }
        public Builder setSdp(SdpModule module) { return setSdp(Optional.of(module)); }
        public Builder delSdp() { return setSdp(Optional.<SdpModule>empty()); }

        public Builder setSilk(Optional<SilkModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SilkModule.NAME, module);
            return this;
        }
        public Builder setSilk(SilkModule module) { return setSilk(Optional.of(module)); }
        public Builder delSilk() { return setSilk(Optional.<SilkModule>empty()); }

        public Builder setSilkmedia(Optional<SilkmediaModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SilkmediaModule.NAME, module);
            return this;
        }
        public Builder setSilkmedia(SilkmediaModule module) { return setSilkmedia(Optional.of(module)); }
        public Builder delSilkmedia() { return setSilkmedia(Optional.<SilkmediaModule>empty()); }

        public Builder setSipauth(Optional<SipauthModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipauthModule.NAME, module);
            return this;
        }
        public Builder setSipauth(SipauthModule module) { return setSipauth(Optional.of(module)); }
        public Builder delSipauth() { return setSipauth(Optional.<SipauthModule>empty()); }

        public Builder setSipbn(Optional<SipbnModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipbnModule.NAME, module);
            return this;
        }
        public Builder setSipbn(SipbnModule module) { return setSipbn(Optional.of(module)); }
        public Builder delSipbn() { return setSipbn(Optional.<SipbnModule>empty()); }

        public Builder setSipdi(Optional<SipdiModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipdiModule.NAME, module);
            return this;
        }
        public Builder setSipdi(SipdiModule module) { return setSipdi(Optional.of(module)); }
        public Builder delSipdi() { return setSipdi(Optional.<SipdiModule>empty()); }

        public Builder setSipgeo(Optional<SipgeoModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipgeoModule.NAME, module);
            return this;
        }
        public Builder setSipgeo(SipgeoModule module) { return setSipgeo(Optional.of(module)); }
        public Builder delSipgeo() { return setSipgeo(Optional.<SipgeoModule>empty()); }

        public Builder setSiplb(Optional<SiplbModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SiplbModule.NAME, module);
            return this;
        }
        public Builder setSiplb(SiplbModule module) { return setSiplb(Optional.of(module)); }
        public Builder delSiplb() { return setSiplb(Optional.<SiplbModule>empty()); }

        public Builder setSipreg(Optional<SipregModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipregModule.NAME, module);
            return this;
        }
        public Builder setSipreg(SipregModule module) { return setSipreg(Optional.of(module)); }
        public Builder delSipreg() { return setSipreg(Optional.<SipregModule>empty()); }

        public Builder setSiprt(Optional<SiprtModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SiprtModule.NAME, module);
            return this;
        }
        public Builder setSiprt(SiprtModule module) { return setSiprt(Optional.of(module)); }
        public Builder delSiprt() { return setSiprt(Optional.<SiprtModule>empty()); }

        public Builder setSipsn(Optional<SipsnModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipsnModule.NAME, module);
            return this;
        }
        public Builder setSipsn(SipsnModule module) { return setSipsn(Optional.of(module)); }
        public Builder delSipsn() { return setSipsn(Optional.<SipsnModule>empty()); }

        public Builder setSipsnx(Optional<SipsnxModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipsnxModule.NAME, module);
            return this;
        }
        public Builder setSipsnx(SipsnxModule module) { return setSipsnx(Optional.of(module)); }
        public Builder delSipsnx() { return setSipsnx(Optional.<SipsnxModule>empty()); }

        public Builder setSipst(Optional<SipstModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipstModule.NAME, module);
            return this;
        }
        public Builder setSipst(SipstModule module) { return setSipst(Optional.of(module)); }
        public Builder delSipst() { return setSipst(Optional.<SipstModule>empty()); }

        public Builder setSipta(Optional<SiptaModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SiptaModule.NAME, module);
            return this;
        }
        public Builder setSipta(SiptaModule module) { return setSipta(Optional.of(module)); }
        public Builder delSipta() { return setSipta(Optional.<SiptaModule>empty()); }

        public Builder setSiptp(Optional<SiptpModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SiptpModule.NAME, module);
            return this;
        }
        public Builder setSiptp(SiptpModule module) { return setSiptp(Optional.of(module)); }
        public Builder delSiptp() { return setSiptp(Optional.<SiptpModule>empty()); }

        public Builder setSipua(Optional<SipuaModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SipuaModule.NAME, module);
            return this;
        }
        public Builder setSipua(SipuaModule module) { return setSipua(Optional.of(module)); }
        public Builder delSipua() { return setSipua(Optional.<SipuaModule>empty()); }

        public Builder setSmtp(Optional<SmtpModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SmtpModule.NAME, module);
            return this;
        }
        public Builder setSmtp(SmtpModule module) { return setSmtp(Optional.of(module)); }
        public Builder delSmtp() { return setSmtp(Optional.<SmtpModule>empty()); }

        public Builder setSndfile(Optional<SndfileModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SndfileModule.NAME, module);
            return this;
        }
        public Builder setSndfile(SndfileModule module) { return setSndfile(Optional.of(module)); }
        public Builder delSndfile() { return setSndfile(Optional.<SndfileModule>empty()); }

        public Builder setSrvlb(Optional<SrvlbModule> module) {
            checkNotNull(module, "module");
            knownModules.put(SrvlbModule.NAME, module);
            return this;
        }
        public Builder setSrvlb(SrvlbModule module) { return setSrvlb(Optional.of(module)); }
        public Builder delSrvlb() { return setSrvlb(Optional.<SrvlbModule>empty()); }

        public Builder setStun(Optional<StunModule> module) {
            checkNotNull(module, "module");
            knownModules.put(StunModule.NAME, module);
            return this;
        }
        public Builder setStun(StunModule module) { return setStun(Optional.of(module)); }
        public Builder delStun() { return setStun(Optional.<StunModule>empty()); }

        public Builder setT38(Optional<T38Module> module) {
            checkNotNull(module, "module");
            knownModules.put(T38Module.NAME, module);
            return this;
        }
        public Builder setT38(T38Module module) { return setT38(Optional.of(module)); }
        public Builder delT38() { return setT38(Optional.<T38Module>empty()); }

        public Builder setTeamssn(Optional<TeamssnModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TeamssnModule.NAME, module);
            return this;
        }
        public Builder setTeamssn(TeamssnModule module) { return setTeamssn(Optional.of(module)); }
        public Builder delTeamssn() { return setTeamssn(Optional.<TeamssnModule>empty()); }

        public Builder setTel(Optional<TelModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelModule.NAME, module);
            return this;
        }
        public Builder setTel(TelModule module) { return setTel(Optional.of(module)); }
        public Builder delTel() { return setTel(Optional.<TelModule>empty()); }

        public Builder setTelbr(Optional<TelbrModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelbrModule.NAME, module);
            return this;
        }
        public Builder setTelbr(TelbrModule module) { return setTelbr(Optional.of(module)); }
        public Builder delTelbr() { return setTelbr(Optional.<TelbrModule>empty()); }

        public Builder setTelbrc(Optional<TelbrcModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelbrcModule.NAME, module);
            return this;
        }
        public Builder setTelbrc(TelbrcModule module) { return setTelbrc(Optional.of(module)); }
        public Builder delTelbrc() { return setTelbrc(Optional.<TelbrcModule>empty()); }

        public Builder setTelbrs(Optional<TelbrsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelbrsModule.NAME, module);
            return this;
        }
        public Builder setTelbrs(TelbrsModule module) { return setTelbrs(Optional.of(module)); }
        public Builder delTelbrs() { return setTelbrs(Optional.<TelbrsModule>empty()); }

        /**
         * Only the presence of the module set here matters to isCapiClientAvailable.
         */
        public Builder setTelcapic(Optional<TelcapicModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelcapicModule.NAME, module);
            return this;
        }
        public Builder setTelcapic(TelcapicModule module) { return setTelcapic(Optional.of(module)); }
        public Builder delTelcapic() { return setTelcapic(Optional.<TelcapicModule>empty()); }

        /**
         * Only the presence of the module set here matters to isXcapiControllerAvailable.
         */
        public Builder setTelcapis(Optional<TelcapisModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelcapisModule.NAME, module);
            return this;
        }
        public Builder setTelcapis(TelcapisModule module) { return setTelcapis(Optional.of(module)); }
        public Builder delTelcapis() { return setTelcapis(Optional.<TelcapisModule>empty()); }

        public Builder setTeldir(Optional<TeldirModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TeldirModule.NAME, module);
            return this;
        }
        public Builder setTeldir(TeldirModule module) { return setTeldir(Optional.of(module)); }
        public Builder delTeldir() { return setTeldir(Optional.<TeldirModule>empty()); }

        public Builder setTeldirldap(Optional<TeldirldapModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TeldirldapModule.NAME, module);
            return this;
        }
        public Builder setTeldirldap(TeldirldapModule module) { return setTeldirldap(Optional.of(module)); }
        public Builder delTeldirldap() { return setTeldirldap(Optional.<TeldirldapModule>empty()); }

        public Builder setTeldtmf(Optional<TeldtmfModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TeldtmfModule.NAME, module);
            return this;
        }
        public Builder setTeldtmf(TeldtmfModule module) { return setTeldtmf(Optional.of(module)); }
        public Builder delTeldtmf() { return setTeldtmf(Optional.<TeldtmfModule>empty()); }

        public Builder setTelflip(Optional<TelflipModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelflipModule.NAME, module);
            return this;
        }
        public Builder setTelflip(TelflipModule module) { return setTelflip(Optional.of(module)); }
        public Builder delTelflip() { return setTelflip(Optional.<TelflipModule>empty()); }

        public Builder setTelelin(Optional<TelelinModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelelinModule.NAME, module);
            return this;
        }
        public Builder setTelelin(TelelinModule module) { return setTelelin(Optional.of(module)); }
        public Builder delTelelin() { return setTelelin(Optional.<TelelinModule>empty()); }

        public Builder setTelfw(Optional<TelfwModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelfwModule.NAME, module);
            return this;
        }
        public Builder setTelfw(TelfwModule module) { return setTelfw(Optional.of(module)); }
        public Builder delTelfw() { return setTelfw(Optional.<TelfwModule>empty()); }

        public Builder setTelmns(Optional<TelmnsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelmnsModule.NAME, module);
            return this;
        }
        public Builder setTelmns(TelmnsModule module) { return setTelmns(Optional.of(module)); }
        public Builder delTelmns() { return setTelmns(Optional.<TelmnsModule>empty()); }

        public Builder setTelms(Optional<TelmsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelmsModule.NAME, module);
            return this;
        }
        public Builder setTelms(TelmsModule module) { return setTelms(Optional.of(module)); }
        public Builder delTelms() { return setTelms(Optional.<TelmsModule>empty()); }

        public Builder setTelpol(Optional<TelpolModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelpolModule.NAME, module);
            return this;
        }
        public Builder setTelpol(TelpolModule module) { return setTelpol(Optional.of(module)); }
        public Builder delTelpol() { return setTelpol(Optional.<TelpolModule>empty()); }

        public Builder setTelrt(Optional<TelrtModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelrtModule.NAME, module);
            return this;
        }
        public Builder setTelrt(TelrtModule module) { return setTelrt(Optional.of(module)); }
        public Builder delTelrt() { return setTelrt(Optional.<TelrtModule>empty()); }

        public Builder setTelsip(Optional<TelsipModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelsipModule.NAME, module);
            return this;
        }
        public Builder setTelsip(TelsipModule module) { return setTelsip(Optional.of(module)); }
        public Builder delTelsip() { return setTelsip(Optional.<TelsipModule>empty()); }

        public Builder setTelsipreg(Optional<TelsipregModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelsipregModule.NAME, module);
            return this;
        }
        public Builder setTelsipreg(TelsipregModule module) { return setTelsipreg(Optional.of(module)); }
        public Builder delTelsipreg() { return setTelsipreg(Optional.<TelsipregModule>empty()); }

        public Builder setTelteams(Optional<TelteamsModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelteamsModule.NAME, module);
            return this;
        }
        public Builder setTelteams(TelteamsModule module) { return setTelteams(Optional.of(module)); }
        public Builder delTelteams() { return setTelteams(Optional.<TelteamsModule>empty()); }

        public Builder setTelucma(Optional<TelucmaModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelucmaModule.NAME, module);
            return this;
        }
        public Builder setTelucma(TelucmaModule module) { return setTelucma(Optional.of(module)); }
        public Builder delTelucma() { return setTelucma(Optional.<TelucmaModule>empty()); }

        public Builder setTelwebrtc(Optional<TelwebrtcModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TelwebrtcModule.NAME, module);
            return this;
        }
        public Builder setTelwebrtc(TelwebrtcModule module) { return setTelwebrtc(Optional.of(module)); }
        public Builder delTelwebrtc() { return setTelwebrtc(Optional.<TelwebrtcModule>empty()); }

        public Builder setTr(Optional<TrModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TrModule.NAME, module);
            return this;
        }
        public Builder setTr(TrModule module) { return setTr(Optional.of(module)); }
        public Builder delTr() { return setTr(Optional.<TrModule>empty()); }

        public Builder setTrio(Optional<TrioModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TrioModule.NAME, module);
            return this;
        }
        public Builder setTrio(TrioModule module) { return setTrio(Optional.of(module)); }
        public Builder delTrio() { return setTrio(Optional.<TrioModule>empty()); }

        public Builder setTurn(Optional<TurnModule> module) {
            checkNotNull(module, "module");
            knownModules.put(TurnModule.NAME, module);
            return this;
        }
        public Builder setTurn(TurnModule module) { return setTurn(Optional.of(module)); }
        public Builder delTurn() { return setTurn(Optional.<TurnModule>empty()); }

        public Builder setUcdparse(Optional<UcdparseModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UcdparseModule.NAME, module);
            return this;
        }
        public Builder setUcdparse(UcdparseModule module) { return setUcdparse(Optional.of(module)); }
        public Builder delUcdparse() { return setUcdparse(Optional.<UcdparseModule>empty()); }

        public Builder setUnix(Optional<UnixModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UnixModule.NAME, module);
            return this;
        }
        public Builder setUnix(UnixModule module) { return setUnix(Optional.of(module)); }
        public Builder delUnix() { return setUnix(Optional.<UnixModule>empty()); }

        public Builder setUsr(Optional<UsrModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrModule.NAME, module);
            return this;
        }
        public Builder setUsr(UsrModule module) { return setUsr(Optional.of(module)); }
        public Builder delUsr() { return setUsr(Optional.<UsrModule>empty()); }

        public Builder setUsraad(Optional<UsraadModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsraadModule.NAME, module);
            return this;
        }
        public Builder setUsraad(UsraadModule module) { return setUsraad(Optional.of(module)); }
        public Builder delUsraad() { return setUsraad(Optional.<UsraadModule>empty()); }

        public Builder setUsragg(Optional<UsraggModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsraggModule.NAME, module);
            return this;
        }
        public Builder setUsragg(UsraggModule module) { return setUsragg(Optional.of(module)); }
        public Builder delUsragg() { return setUsragg(Optional.<UsraggModule>empty()); }

        public Builder setUsrldap(Optional<UsrldapModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrldapModule.NAME, module);
            return this;
        }
        public Builder setUsrldap(UsrldapModule module) { return setUsrldap(Optional.of(module)); }
        public Builder delUsrldap() { return setUsrldap(Optional.<UsrldapModule>empty()); }

        public Builder setUsrt(Optional<UsrtModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrtModule.NAME, module);
            return this;
        }
        public Builder setUsrt(UsrtModule module) { return setUsrt(Optional.of(module)); }
        public Builder delUsrt() { return setUsrt(Optional.<UsrtModule>empty()); }

        public Builder setUsrtel(Optional<UsrtelModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrtelModule.NAME, module);
            return this;
        }
        public Builder setUsrtel(UsrtelModule module) { return setUsrtel(Optional.of(module)); }
        public Builder delUsrtel() { return setUsrtel(Optional.<UsrtelModule>empty()); }

        public Builder setUsrtelsipreg(Optional<UsrtelsipregModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrtelsipregModule.NAME, module);
            return this;
        }
        public Builder setUsrtelsipreg(UsrtelsipregModule module) { return setUsrtelsipreg(Optional.of(module)); }
        public Builder delUsrtelsipreg() { return setUsrtelsipreg(Optional.<UsrtelsipregModule>empty()); }

        public Builder setUsrtprovisioning(Optional<UsrtprovisioningModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrtprovisioningModule.NAME, module);
            return this;
        }
        public Builder setUsrtprovisioning(UsrtprovisioningModule module) { return setUsrtprovisioning(Optional.of(module)); }
        public Builder delUsrtprovisioning() { return setUsrtprovisioning(Optional.<UsrtprovisioningModule>empty()); }

        public Builder setUsrtsip(Optional<UsrtsipModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrtsipModule.NAME, module);
            return this;
        }
        public Builder setUsrtsip(UsrtsipModule module) { return setUsrtsip(Optional.of(module)); }
        public Builder delUsrtsip() { return setUsrtsip(Optional.<UsrtsipModule>empty()); }

        public Builder setUsrttelpol(Optional<UsrttelpolModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrttelpolModule.NAME, module);
            return this;
        }
        public Builder setUsrttelpol(UsrttelpolModule module) { return setUsrttelpol(Optional.of(module)); }
        public Builder delUsrttelpol() { return setUsrttelpol(Optional.<UsrttelpolModule>empty()); }

        public Builder setUsrttelsipreg(Optional<UsrttelsipregModule> module) {
            checkNotNull(module, "module");
            knownModules.put(UsrttelsipregModule.NAME, module);
            return this;
        }
        public Builder setUsrttelsipreg(UsrttelsipregModule module) { return setUsrttelsipreg(Optional.of(module)); }
        public Builder delUsrttelsipreg() { return setUsrttelsipreg(Optional.<UsrttelsipregModule>empty()); }

        public Builder setWebrtc(Optional<WebrtcModule> module) {
            checkNotNull(module, "module");
            knownModules.put(WebrtcModule.NAME, module);
            return this;
        }
        public Builder setWebrtc(WebrtcModule module) { return setWebrtc(Optional.of(module)); }
        public Builder delWebrtc() { return setWebrtc(Optional.<WebrtcModule>empty()); }

        public Builder setWebsocket(Optional<WebsocketModule> module) {
            checkNotNull(module, "module");
            knownModules.put(WebsocketModule.NAME, module);
            return this;
        }
        public Builder setWebsocket(WebsocketModule module) { return setWebsocket(Optional.of(module)); }
        public Builder delWebsocket() { return setWebsocket(Optional.<WebsocketModule>empty()); }

        public Builder setXml(Optional<XmlModule> module) {
            checkNotNull(module, "module");
            knownModules.put(XmlModule.NAME, module);
            return this;
        }
        public Builder setXml(XmlModule module) { return setXml(Optional.of(module)); }
        public Builder delXml() { return setXml(Optional.<XmlModule>empty()); }

        /**
         * Keyed by the module's own name, so a second unknown module with the same name replaces
         * the first. The known map is not touched, even when the name equals a known type's NAME,
         * and getModule would then still return the known entry.
         */
        public Builder setUnknownModule(UnknownModule module) {
            checkNotNull(module, "module");
            unknownModules.put(module.getName(), module);
            return this;
        }
        /**
         * Removing a name that is not present leaves the map unchanged.
         */
        public Builder delUnknownModule(PbModuleName moduleName) {
            checkNotNull(moduleName, "moduleName");
            unknownModules.remove(moduleName);
            return this;
        }

        /**
         * Strips info from every present module that has some, rebuilding each through its own
         * builder with delInfo. Modules without info and absent known types stay as they are. Both
         * loops put into the maps they are iterating. When the module's name equals the key it
         * came from, put only replaces an existing mapping, which is not a structural change, so
         * the iteration goes on.
         */
        public Builder delAllModuleInfos() {
            for (Optional<? extends Module<?, ?>> module : knownModules.values()) {
                if (module.isPresent() && module.get().getInfo().isPresent()) {
                    knownModules.put(module.get().getName(), Optional.of(module.get().newBuilder().delInfo().build()));
                }
            }
            for (UnknownModule module : unknownModules.values()) {
                if (module.getInfo().isPresent()) {
                    unknownModules.put(module.getName(), module.newBuilder().delInfo().build());
                }
            }
            return this;
        }

        /**
         * Aligns this builder's version and info with another table, module by module, while
         * keeping this builder's configuration. Each known type goes through assignModuleInfo,
         * unknown modules are matched by name, and unknown modules only the other table has are
         * added. Example: Tel present here with config and absent there keeps its config but loses
         * its info; Sip absent here and present there arrives with its version and info but no
         * config.
         */
        public Builder replaceAllModuleInfos(ModuleTable other) {
            checkNotNull(other, "other");
            // Each line reads this builder's slot and the other table's slot for one type, merges
            // them, and writes the result back into the same slot.
            setAnDemo((Optional<AnDemoModule>) assignModuleInfo(this.getAnDemo(), other.getAnDemo()));
            setAnmMonitor((Optional<AnmMonitorModule>) assignModuleInfo(this.getAnmMonitor(), other.getAnmMonitor()));
            setAnSiplb((Optional<AnSiplbModule>) assignModuleInfo(this.getAnSiplb(), other.getAnSiplb()));
            setAnSiprt((Optional<AnSiprtModule>) assignModuleInfo(this.getAnSiprt(), other.getAnSiprt()));
            setAnStandby((Optional<AnStandbyModule>) assignModuleInfo(this.getAnStandby(), other.getAnStandby()));
            setBn((Optional<BnModule>) assignModuleInfo(this.getBn(), other.getBn()));
            setCapi((Optional<CapiModule>) assignModuleInfo(this.getCapi(), other.getCapi()));
            setCapic((Optional<CapicModule>) assignModuleInfo(this.getCapic(), other.getCapic()));
            setCapilin((Optional<CapilinModule>) assignModuleInfo(this.getCapilin(), other.getCapilin()));
            setCapimsg((Optional<CapimsgModule>) assignModuleInfo(this.getCapimsg(), other.getCapimsg()));
            setCapis((Optional<CapisModule>) assignModuleInfo(this.getCapis(), other.getCapis()));
            setCapiwdm((Optional<CapiwdmModule>) assignModuleInfo(this.getCapiwdm(), other.getCapiwdm()));
            setCapiwin((Optional<CapiwinModule>) assignModuleInfo(this.getCapiwin(), other.getCapiwin()));
            setCry((Optional<CryModule>) assignModuleInfo(this.getCry(), other.getCry()));
            setCryipc((Optional<CryipcModule>) assignModuleInfo(this.getCryipc(), other.getCryipc()));
            setCrytool((Optional<CrytoolModule>) assignModuleInfo(this.getCrytool(), other.getCrytool()));
            setCs((Optional<CsModule>) assignModuleInfo(this.getCs(), other.getCs()));
            setCsipc((Optional<CsipcModule>) assignModuleInfo(this.getCsipc(), other.getCsipc()));
            setDbg((Optional<DbgModule>) assignModuleInfo(this.getDbg(), other.getDbg()));
            setDsp((Optional<DspModule>) assignModuleInfo(this.getDsp(), other.getDsp()));
            setG722((Optional<G722Module>) assignModuleInfo(this.getG722(), other.getG722()));
            setHttp((Optional<HttpModule>) assignModuleInfo(this.getHttp(), other.getHttp()));
            setIce((Optional<IceModule>) assignModuleInfo(this.getIce(), other.getIce()));
            setIm((Optional<ImModule>) assignModuleInfo(this.getIm(), other.getIm()));
            setImn((Optional<ImnModule>) assignModuleInfo(this.getImn(), other.getImn()));
            setIn((Optional<InModule>) assignModuleInfo(this.getIn(), other.getIn()));
            setIns((Optional<InsModule>) assignModuleInfo(this.getIns(), other.getIns()));
            setIpc((Optional<IpcModule>) assignModuleInfo(this.getIpc(), other.getIpc()));
            setIppCodecs((Optional<IppCodecsModule>) assignModuleInfo(this.getIppCodecs(), other.getIppCodecs()));
            setIri((Optional<IriModule>) assignModuleInfo(this.getIri(), other.getIri()));
            setIsdn((Optional<IsdnModule>) assignModuleInfo(this.getIsdn(), other.getIsdn()));
            setJson((Optional<JsonModule>) assignModuleInfo(this.getJson(), other.getJson()));
            setLdap((Optional<LdapModule>) assignModuleInfo(this.getLdap(), other.getLdap()));
            setLic((Optional<LicModule>) assignModuleInfo(this.getLic(), other.getLic()));
            setMain((Optional<MainModule>) assignModuleInfo(this.getMain(), other.getMain()));
            setMaint((Optional<MaintModule>) assignModuleInfo(this.getMaint(), other.getMaint()));
            setMedia((Optional<MediaModule>) assignModuleInfo(this.getMedia(), other.getMedia()));
            setMime((Optional<MimeModule>) assignModuleInfo(this.getMime(), other.getMime()));
            setMisc((Optional<MiscModule>) assignModuleInfo(this.getMisc(), other.getMisc()));
            setMns((Optional<MnsModule>) assignModuleInfo(this.getMns(), other.getMns()));
            setMs((Optional<MsModule>) assignModuleInfo(this.getMs(), other.getMs()));
            setMsauth((Optional<MsauthModule>) assignModuleInfo(this.getMsauth(), other.getMsauth()));
            setMsfile((Optional<MsfileModule>) assignModuleInfo(this.getMsfile(), other.getMsfile()));
            setMsgraph((Optional<MsgraphModule>) assignModuleInfo(this.getMsgraph(), other.getMsgraph()));
            setMstel((Optional<MstelModule>) assignModuleInfo(this.getMstel(), other.getMstel()));
            setOauth((Optional<OauthModule>) assignModuleInfo(this.getOauth(), other.getOauth()));
            setOpenssl((Optional<OpensslModule>) assignModuleInfo(this.getOpenssl(), other.getOpenssl()));
            setOpus((Optional<OpusModule>) assignModuleInfo(this.getOpus(), other.getOpus()));
            setPb((Optional<PbModule>) assignModuleInfo(this.getPb(), other.getPb()));
            setPcm((Optional<PcmModule>) assignModuleInfo(this.getPcm(), other.getPcm()));
            setPr((Optional<PrModule>) assignModuleInfo(this.getPr(), other.getPr()));
            setRecFile((Optional<RecFileModule>) assignModuleInfo(this.getRecFile(), other.getRecFile()));
            setRec((Optional<RecModule>) assignModuleInfo(this.getRec(), other.getRec()));
            setRecmux((Optional<RecmuxModule>) assignModuleInfo(this.getRecmux(), other.getRecmux()));
            setRecsiprec((Optional<RecsiprecModule>) assignModuleInfo(this.getRecsiprec(), other.getRecsiprec()));
            setRecTel((Optional<RecTelModule>) assignModuleInfo(this.getRecTel(), other.getRecTel()));
            setRes((Optional<ResModule>) assignModuleInfo(this.getRes(), other.getRes()));
            setResmon((Optional<ResmonModule>) assignModuleInfo(this.getResmon(), other.getResmon()));
            setRestrt((Optional<RestrtModule>) assignModuleInfo(this.getRestrt(), other.getRestrt()));
            setRfc((Optional<RfcModule>) assignModuleInfo(this.getRfc(), other.getRfc()));
            setRtp((Optional<RtpModule>) assignModuleInfo(this.getRtp(), other.getRtp()));
            setScratchpad((Optional<ScratchpadModule>) assignModuleInfo(this.getScratchpad(), other.getScratchpad()));
            setSdp((Optional<SdpModule>) assignModuleInfo(this.getSdp(), other.getSdp()));
            setSilk((Optional<SilkModule>) assignModuleInfo(this.getSilk(), other.getSilk()));
            setSilkmedia((Optional<SilkmediaModule>) assignModuleInfo(this.getSilkmedia(), other.getSilkmedia()));
            setSipauth((Optional<SipauthModule>) assignModuleInfo(this.getSipauth(), other.getSipauth()));
            setSipbn((Optional<SipbnModule>) assignModuleInfo(this.getSipbn(), other.getSipbn()));
            setSipdi((Optional<SipdiModule>) assignModuleInfo(this.getSipdi(), other.getSipdi()));
            setSipgeo((Optional<SipgeoModule>) assignModuleInfo(this.getSipgeo(), other.getSipgeo()));
            setSiplb((Optional<SiplbModule>) assignModuleInfo(this.getSiplb(), other.getSiplb()));
            setSipreg((Optional<SipregModule>) assignModuleInfo(this.getSipreg(), other.getSipreg()));
            setSiprt((Optional<SiprtModule>) assignModuleInfo(this.getSiprt(), other.getSiprt()));
            setSipsn((Optional<SipsnModule>) assignModuleInfo(this.getSipsn(), other.getSipsn()));
            setSipsnx((Optional<SipsnxModule>) assignModuleInfo(this.getSipsnx(), other.getSipsnx()));
            setSipst((Optional<SipstModule>) assignModuleInfo(this.getSipst(), other.getSipst()));
            setSipta((Optional<SiptaModule>) assignModuleInfo(this.getSipta(), other.getSipta()));
            setSiptp((Optional<SiptpModule>) assignModuleInfo(this.getSiptp(), other.getSiptp()));
            setSipua((Optional<SipuaModule>) assignModuleInfo(this.getSipua(), other.getSipua()));
            setSmtp((Optional<SmtpModule>) assignModuleInfo(this.getSmtp(), other.getSmtp()));
            setSndfile((Optional<SndfileModule>) assignModuleInfo(this.getSndfile(), other.getSndfile()));
            setSrvlb((Optional<SrvlbModule>) assignModuleInfo(this.getSrvlb(), other.getSrvlb()));
            setStun((Optional<StunModule>) assignModuleInfo(this.getStun(), other.getStun()));
            setT38((Optional<T38Module>) assignModuleInfo(this.getT38(), other.getT38()));
            setTeamssn((Optional<TeamssnModule>) assignModuleInfo(this.getTeamssn(), other.getTeamssn()));
            setTel((Optional<TelModule>) assignModuleInfo(this.getTel(), other.getTel()));
            setTelbr((Optional<TelbrModule>) assignModuleInfo(this.getTelbr(), other.getTelbr()));
            setTelbrc((Optional<TelbrcModule>) assignModuleInfo(this.getTelbrc(), other.getTelbrc()));
            setTelbrs((Optional<TelbrsModule>) assignModuleInfo(this.getTelbrs(), other.getTelbrs()));
            setTelcapic((Optional<TelcapicModule>) assignModuleInfo(this.getTelcapic(), other.getTelcapic()));
            setTelcapis((Optional<TelcapisModule>) assignModuleInfo(this.getTelcapis(), other.getTelcapis()));
            setTeldir((Optional<TeldirModule>) assignModuleInfo(this.getTeldir(), other.getTeldir()));
            setTeldirldap((Optional<TeldirldapModule>) assignModuleInfo(this.getTeldirldap(), other.getTeldirldap()));
            setTeldtmf((Optional<TeldtmfModule>) assignModuleInfo(this.getTeldtmf(), other.getTeldtmf()));
            setTelflip((Optional<TelflipModule>) assignModuleInfo(this.getTelflip(), other.getTelflip()));
            setTelelin((Optional<TelelinModule>) assignModuleInfo(this.getTelelin(), other.getTelelin()));
            setTelfw((Optional<TelfwModule>) assignModuleInfo(this.getTelfw(), other.getTelfw()));
            setTelmns((Optional<TelmnsModule>) assignModuleInfo(this.getTelmns(), other.getTelmns()));
            setTelms((Optional<TelmsModule>) assignModuleInfo(this.getTelms(), other.getTelms()));
            setTelpol((Optional<TelpolModule>) assignModuleInfo(this.getTelpol(), other.getTelpol()));
            setTelrt((Optional<TelrtModule>) assignModuleInfo(this.getTelrt(), other.getTelrt()));
            setTelsip((Optional<TelsipModule>) assignModuleInfo(this.getTelsip(), other.getTelsip()));
            setTelsipreg((Optional<TelsipregModule>) assignModuleInfo(this.getTelsipreg(), other.getTelsipreg()));
            setTelteams((Optional<TelteamsModule>) assignModuleInfo(this.getTelteams(), other.getTelteams()));
            setTelucma((Optional<TelucmaModule>) assignModuleInfo(this.getTelucma(), other.getTelucma()));
            setTelwebrtc((Optional<TelwebrtcModule>) assignModuleInfo(this.getTelwebrtc(), other.getTelwebrtc()));
            setTr((Optional<TrModule>) assignModuleInfo(this.getTr(), other.getTr()));
            setTrio((Optional<TrioModule>) assignModuleInfo(this.getTrio(), other.getTrio()));
            setTurn((Optional<TurnModule>) assignModuleInfo(this.getTurn(), other.getTurn()));
            setUcdparse((Optional<UcdparseModule>) assignModuleInfo(this.getUcdparse(), other.getUcdparse()));
            setUnix((Optional<UnixModule>) assignModuleInfo(this.getUnix(), other.getUnix()));
            setUsr((Optional<UsrModule>) assignModuleInfo(this.getUsr(), other.getUsr()));
            setUsraad((Optional<UsraadModule>) assignModuleInfo(this.getUsraad(), other.getUsraad()));
            setUsragg((Optional<UsraggModule>) assignModuleInfo(this.getUsragg(), other.getUsragg()));
            setUsrldap((Optional<UsrldapModule>) assignModuleInfo(this.getUsrldap(), other.getUsrldap()));
            setUsrt((Optional<UsrtModule>) assignModuleInfo(this.getUsrt(), other.getUsrt()));
            setUsrtel((Optional<UsrtelModule>) assignModuleInfo(this.getUsrtel(), other.getUsrtel()));
            setUsrtelsipreg((Optional<UsrtelsipregModule>) assignModuleInfo(this.getUsrtelsipreg(), other.getUsrtelsipreg()));
            setUsrtprovisioning((Optional<UsrtprovisioningModule>) assignModuleInfo(this.getUsrtprovisioning(), other.getUsrtprovisioning()));
            setUsrtsip((Optional<UsrtsipModule>) assignModuleInfo(this.getUsrtsip(), other.getUsrtsip()));
            setUsrttelpol((Optional<UsrttelpolModule>) assignModuleInfo(this.getUsrttelpol(), other.getUsrttelpol()));
            setUsrttelsipreg((Optional<UsrttelsipregModule>) assignModuleInfo(this.getUsrttelsipreg(), other.getUsrttelsipreg()));
            setWebrtc((Optional<WebrtcModule>) assignModuleInfo(this.getWebrtc(), other.getWebrtc()));
            setWebsocket((Optional<WebsocketModule>) assignModuleInfo(this.getWebsocket(), other.getWebsocket()));
            setXml((Optional<XmlModule>) assignModuleInfo(this.getXml(), other.getXml()));
            // Iterates a copy because the loop puts into and removes from unknownModules, which
            // would disturb iteration over the live values view.
            List<UnknownModule> unknownModulesSnapshot = new ArrayList<>(unknownModules.values());
            for (UnknownModule module : unknownModulesSnapshot) {
                // Same merge as for known types, using the other table's unknown module of the
                // same name as the source; an empty result removes the entry.
                Optional<UnknownModule> newModule = (Optional<UnknownModule>) assignModuleInfo(
                    Optional.of(module),
                    other.getUnknownModule(module.getName()));
                if (newModule.isPresent()) {
                    unknownModules.put(newModule.get().getName(), newModule.get());
                } else {
                    unknownModules.remove(module.getName());
                }
            }
            // Unknown modules present only in the other table are copied as they are; names
            // already handled by the previous loop are skipped by the containsKey check.
            for (UnknownModule module : other.unknownModules.values()) {
                if (!unknownModules.containsKey(module.getName())) {
                    unknownModules.put(module.getName(), module);
                }
            }
            return this;
        }

        /**
         * Carries the Cs system identifier from sourceModules into this builder's Cs module. If
         * the source has Cs, its config goes to preserveSystemIdentifierFrom on this builder's Cs
         * module, or on a new Cs module when there is none, so Cs ends up present. If the source
         * lacks Cs, an existing Cs module gets an empty Optional instead, and an absent one stays
         * absent. Each path ends in setCs.
         */
        public Builder preserveCsSystemIdentifierFrom(ModuleTable sourceModules) {
            checkNotNull(sourceModules, "sourceModules");
            Optional<CsModule> cs = getCs();
            Optional<CsModule> sourceCs = sourceModules.getCs();
            if (sourceCs.isPresent()) {
                if (cs.isPresent()) {
                    cs = Optional.of(cs.get().newBuilder().preserveSystemIdentifierFrom(sourceCs.get().getConfig())
                            .build());
                } else {
                    // Creating a Cs module here means a source with Cs yields a present Cs in this
                    // builder even when it had none before.
                    cs = Optional.of(CsModule.Builder.newInstance().preserveSystemIdentifierFrom(sourceCs.get().getConfig())
                            .build());
                }
            } else {
                if (cs.isPresent()) {
                    // An empty value is passed rather than leaving the module untouched, so what
                    // preserveSystemIdentifierFrom does with an absent source decides the outcome.
                    cs = Optional.of(cs.get().newBuilder().preserveSystemIdentifierFrom(Optional.empty()).build());
                }
            }
            return setCs(cs);
        }

        /**
         * Returns a new table as soon as one known slot holds a module or any unknown module
         * exists. Otherwise it returns the shared empty instance, so an all-empty builder does not
         * allocate a table. The builder stays usable afterwards because the table copies the maps.
         */
        public ModuleTable build() {
            for (Optional<? extends Module<?, ?>> module : knownModules.values()) {
                if (module.isPresent()) return new ModuleTable(this);
            }
            // Unknown modules alone are enough to make a real table.
            if (!unknownModules.isEmpty()) return new ModuleTable(this);
            return ModuleTable.getEmptyInstance();
        }

        /**
         * Builds a table first, so the output matches the built table's store, in ascending name
         * order.
         */
        public Store store(boolean includeDefaults, boolean includePrivateData, boolean includeInfo) {
            return build().store(includeDefaults, includePrivateData, includeInfo);
        }

        /**
         * Hash, equality and text all go through build(), so two builders with the same contents
         * are equal and hash alike, and each call pays for a fresh snapshot of both maps. The hash
         * changes whenever the builder is edited.
         */
        @Override public int hashCode() { return build().hashCode(); }

        /**
         * Builder equality is table equality of the current contents, not identity; it follows the
         * builders' later edits.
         */
        @Override public boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof Builder)) return false;
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override public String toString() { return build().toString(); }

        /**
         * Merges one slot. The result keeps the destination's config and takes version and info
         * from the source. Both present: the destination is kept when version and info already
         * match, else rebuilt with the source's. Destination only: dropped without config, else
         * kept with info removed. Source only: returned as is without config, else rebuilt with
         * config emptied. So the result is present when the source is present or the destination
         * has a config.
         */
        private <C, I> Optional<? extends Module<C, I>> assignModuleInfo(
                Optional<? extends Module<C, I>> destModule, Optional<? extends Module<C, I>> sourceModule
        ) {
            if (destModule.isPresent()) {
                if (sourceModule.isPresent()) {
                    // Returning the same Optional avoids a rebuild when nothing would change, so
                    // the destination object survives unchanged.
                    if (destModule.get().getVersion().equals(sourceModule.get().getVersion()) &&
                        destModule.get().getInfo().equals(sourceModule.get().getInfo())
                    ) {
                        return destModule;
                    } else {
                        // Config comes from the destination; only version and info are taken from
                        // the source.
                        Module<C, I> result = destModule.get().newBuilder()
                            .setVersion(sourceModule.get().getVersion())
                            .setInfo(sourceModule.get().getInfo())
                            .build();
                        return Optional.of(result);
                    }
                } else {
                    // A destination without config and without a source counterpart becomes
                    // absent.
                    if (!destModule.get().getConfig().isPresent()) return Optional.empty();
                    Module<C, I> result = destModule.get().newBuilder()
                        .delInfo()
                        .build();
                    return Optional.of(result);
                }
            } else {
                if (sourceModule.isPresent()) {
                    // A newcomer without config is taken as it is; one with config is stripped of
                    // it, so this method does not pass the source's config into the result.
                    if (!sourceModule.get().getConfig().isPresent()) return sourceModule;
                    Module<C, I> result = sourceModule.get().newBuilder()
                        .setConfig(Optional.<C>empty())
                        .build();
                    return Optional.of(result);
                } else {
                    return Optional.empty();
                }
            }
        }
    }
}
