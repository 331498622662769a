/*
 * Holds a complete set of named configuration records in two forms: once in a name-sorted map, and
 * again split into one table per record sort. Records of sorts that no typed table covers go into
 * unknown-sort tables. All changes go through the mutable Builder, which creates a per-sort
 * builder for each known sort and routes add, replace, rename and remove to the builder for the
 * record's sort. Those per-sort builders are handed the Builder itself, whose name map and
 * checkForNamingCollision are package-visible. build hands each per-sort builder the new immutable
 * table, and newBuilder goes the other way, while restore, store and findUnmodifiedObjects handle
 * the store round trip.
 */
package de.galberex.xzwo.cs.object;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.ImmutableSortedSet;

import de.galberex.base.Arguments;
import de.galberex.base.ImmutableIterator;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.an_siplb.AnSiplbStack;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.an_standby.master.AnStandbyMaster;
import de.galberex.xzwo.an_standby.slave.AnStandbySlave;
import de.galberex.xzwo.capic.CapicStack;
import de.galberex.xzwo.capis.CapisStack;
import de.galberex.xzwo.capis.domain.CapisDomain;
import de.galberex.xzwo.cdrhook.CdrhookClient;
import de.galberex.xzwo.cry.x509.CryX509Stack;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.CsStub;
import de.galberex.xzwo.cs.CsUnknownObject;
import de.galberex.xzwo.cs.CsWrapped;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.cs.scheduler.CsScheduler;
import de.galberex.xzwo.ev.Ev;
import de.galberex.xzwo.ev.http.EvHttp;
import de.galberex.xzwo.ev.ipc.EvIpc;
import de.galberex.xzwo.ev.smtp.EvSmtp;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.server.HttpServer;
import de.galberex.xzwo.ice.IceStack;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.filter.InFilter;
import de.galberex.xzwo.in.map.InMapStack;
import de.galberex.xzwo.in.map.static_.InMapStaticStack;
import de.galberex.xzwo.in.nw.InNwStack;
import de.galberex.xzwo.in.qos.InQosStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.ipc.access.IpcAccessToolInitialize;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.server.IpcServer;
import de.galberex.xzwo.ldap.connection.LdapConnection;
import de.galberex.xzwo.lic.licence.LicLicence;
import de.galberex.xzwo.media.domain.MediaDomain;
import de.galberex.xzwo.media.pump.MediaPumpDomain;
import de.galberex.xzwo.misc.time.MiscTimeReporter;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.mns.forwarder.MnsForwarderDomain;
import de.galberex.xzwo.mns.teams.MnsTeamsDomain;
import de.galberex.xzwo.ms.MsProvider;
import de.galberex.xzwo.ms.audio.MsAudioProvider;
import de.galberex.xzwo.msfile.MsfileProvider;
import de.galberex.xzwo.msgraph.client.MsgraphClient;
import de.galberex.xzwo.mstel.MstelProvider;
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.oauth.client.OauthClient;
import de.galberex.xzwo.pb.PbSort;
import de.galberex.xzwo.provisioning.server.ProvisioningServer;
import de.galberex.xzwo.rec.RecStack;
import de.galberex.xzwo.recfile.RecFileStack;
import de.galberex.xzwo.recmux.RecmuxStack;
import de.galberex.xzwo.recsiprec.RecsiprecStack;
import de.galberex.xzwo.rectel.RecTelStack;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;
import de.galberex.xzwo.sipauth.SipauthStack;
import de.galberex.xzwo.siplb.SiplbStack;
import de.galberex.xzwo.sipreg.SipregStack;
import de.galberex.xzwo.siprt.SiprtRoute;
import de.galberex.xzwo.siprt.plain.SiprtPlainRoute;
import de.galberex.xzwo.sipst.SipstStack;
import de.galberex.xzwo.sipua.SipuaStack;
import de.galberex.xzwo.sipua.registration.SipuaRegistration;
import de.galberex.xzwo.smtp.client.SmtpClient;
import de.galberex.xzwo.srvlb.SrvlbStack;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.telcapic.TelcapicStack;
import de.galberex.xzwo.telcapis.TelcapisStack;
import de.galberex.xzwo.teldtmf.TeldtmfStack;
import de.galberex.xzwo.telelin.TelelinDomain;
import de.galberex.xzwo.telelin.TelelinStack;
import de.galberex.xzwo.telfw.TelfwStack;
import de.galberex.xzwo.telms.TelmsStack;
import de.galberex.xzwo.telpol.TelpolStack;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain;
import de.galberex.xzwo.telrt.route.TelrtRouteSv;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telsipreg.TelsipregStack;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;
import de.galberex.xzwo.telteams.stack.TelteamsStack;
import de.galberex.xzwo.telteams.tenant.TelteamsTenant;
import de.galberex.xzwo.telucma.TelucmaStack;
import de.galberex.xzwo.telwebrtc.TelwebrtcStack;
import de.galberex.xzwo.trio.file.TrioFile;
import de.galberex.xzwo.trio.split.TrioSplit;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usraad.UsraadDirectory;
import de.galberex.xzwo.usragg.UsraggDirectory;
import de.galberex.xzwo.usrdb.UsrdbDirectory;
import de.galberex.xzwo.usrldap.UsrldapDirectory;
import de.galberex.xzwo.usrrt.route.UsrrtRouteSv;
import de.galberex.xzwo.usrt.UsrtDirectory;
import de.galberex.xzwo.usrtel.UsrtelDirectory;
import de.galberex.xzwo.webrtc.WebrtcStack;
import de.galberex.xzwo.websocket.WebsocketStack;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeMap;

/**
 * Immutable once constructed, because all three maps are Guava immutable maps and only the cached
 * hash ever changes. Iteration yields records in ascending name order because objects is a sorted
 * map keyed by record name.
 */
public final class CsObjectTable implements Iterable<CsObjectRecord<?>> {
  /**
   * Built from a fresh Builder, so it has no records but still carries a table for each sort the
   * Builder registers. Its unknown-sort map is empty because a fresh Builder has no unknown-sort
   * builders.
   */
  private static final CsObjectTable EMPTY_INSTANCE = new CsObjectTable(Builder.newInstance());

  public static CsObjectTable getEmptyInstance() {
    return EMPTY_INSTANCE;
  }

  /**
   * Entries without a nested store, and entries whose record fails to restore, are skipped by
   * Builder.restore rather than failing the whole call. The result can therefore hold fewer
   * records than the store has entries.
   */
  public static CsObjectTable restore(final Store store) {
    return Builder.restore(store).build();
  }

  /**
   * Shared by the table and its Builder, this is a linear scan over every record, matching only a
   * comment that is present and exactly equal, case included. A record without a comment never
   * matches, and the cost grows with the record count because comments are not indexed.
   */
  private static boolean containsComment(
      final Map<CsObjectRecordName, CsObjectRecord<?>> objects,
      final String comment) {
    Arguments.checkNotNull(comment, "comment");
    for (final CsObjectRecord<?> object : objects.values()) {
      if (object.getComment().isPresent()
          && object.getComment().get().equals(comment)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same scan as containsComment but compares with String.equalsIgnoreCase, so "Trunk" and "TRUNK"
   * match. That comparison goes character by character and applies no locale rules.
   */
  private static boolean containsCommentIgnoreCase(
      final Map<CsObjectRecordName, CsObjectRecord<?>> objects,
      final String comment) {
    Arguments.checkNotNull(comment, "comment");
    for (final CsObjectRecord<?> object : objects.values()) {
      if (object.getComment().isPresent()
          && object.getComment().get().equalsIgnoreCase(comment)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Record name to record, in name order. This is the one map used for size, lookup, iteration,
   * equals and hashCode, while sortTables and unknownSortTables group records by sort and take no
   * part in equality or hashing.
   */
  private final ImmutableSortedMap<CsObjectRecordName, CsObjectRecord<?>> objects;
  /**
   * Holds the built table of every sort the Builder registered, so a known sort with no records
   * still has an entry here.
   */
  private final ImmutableMap<PbSort, CsSortObjectTable<?>> sortTables;
  /**
   * Holds only unknown sorts whose builder was non-empty at build time. Empty unknown-sort
   * builders, which sortTable and unknownObjects lookups on the Builder can leave behind, are
   * dropped by the constructor.
   */
  private final ImmutableMap<PbSort, CsUnknownObjectTable> unknownSortTables;
  /**
   * Cached hashCode, where 0 means not yet computed; it is transient, so a deserialized copy
   * recomputes it. A race between threads only repeats the computation, since every thread derives
   * the same value from the immutable map.
   */
  private transient int hash;

  /**
   * Each per-sort builder is built with this table as owner before any field below is assigned, so
   * during those build calls this table's sortTables, unknownSortTables and objects are still
   * null. Anything a sort table does with its owner at build time must not read them. The name map
   * is copied last with copyOfSorted, which keeps the TreeMap's ordering.
   */
  private CsObjectTable(final Builder builder) {
    Arguments.checkNotNull(builder, "builder");
    final ImmutableMap.Builder<PbSort, CsSortObjectTable<?>> sortTablesBuilder = ImmutableMap.builder();
    // Every registered known sort gets a table, even when its builder holds no records.
    for (final Map.Entry<PbSort, CsSortObjectTable.Builder<?>> builderEntry : builder.sortTableBuilders.entrySet()) {
      sortTablesBuilder.put(builderEntry.getKey(), builderEntry.getValue().build(this));
    }
    final ImmutableMap.Builder<PbSort, CsUnknownObjectTable> unknownSortTablesBuilder = ImmutableMap.builder();
    for (final Map.Entry<PbSort, CsUnknownObjectTable.Builder> builderEntry : builder.unknownSortTableBuilders.entrySet()) {
      // An empty unknown-sort builder produces no table, so unknownObjects(sort) on the built
      // table returns empty for that sort rather than an empty table.
      if (!builderEntry.getValue().isEmpty()) {
        unknownSortTablesBuilder.put(builderEntry.getKey(), builderEntry.getValue().build(this));
      }
    }
    sortTables = sortTablesBuilder.build();
    unknownSortTables = unknownSortTablesBuilder.build();
    objects = ImmutableSortedMap.copyOfSorted(builder.objects);
  }

  public boolean isEmpty() {
    return objects.isEmpty();
  }

  public int size() {
    return objects.size();
  }

  /**
   * Returns an iterator from Guava's immutable values view, so it rejects remove and yields
   * records in ascending name order.
   */
  @Override
  public Iterator<CsObjectRecord<?>> iterator() {
    return objects.values().iterator();
  }

  public boolean contains(final CsObjectRecordName name) {
    Arguments.checkNotNull(name, "name");
    return objects.containsKey(name);
  }

  /**
   * Looks the record up by value, which scans every entry and relies on the record's equals.
   * contains(name) is the cheaper keyed lookup.
   */
  public boolean contains(final CsObjectRecord<?> object) {
    Arguments.checkNotNull(object, "object");
    return objects.containsValue(object);
  }

  public boolean containsComment(final String comment) {
    return containsComment(objects, comment);
  }

  public boolean containsCommentIgnoreCase(final String comment) {
    return containsCommentIgnoreCase(objects, comment);
  }

  /**
   * An absent name gives an empty Optional instead of null. The lookup goes through the sorted
   * map's comparator, so it depends on CsObjectRecordName ordering agreeing with equals.
   */
  public Optional<CsObjectRecord<?>> getObject(final CsObjectRecordName name) {
    Arguments.checkNotNull(name, "name");
    return Optional.ofNullable(objects.get(name));
  }

  /**
   * Convenience for callers holding an optional reference. An absent name yields empty without any
   * lookup, and a present one is looked up as in getObject(name).
   */
  public Optional<CsObjectRecord<?>> getObject(final Optional<CsObjectRecordName> name) {
    Arguments.checkNotNull(name, "name");
    if (!name.isPresent()) {
      return Optional.empty();
    }
    return getObject(name.get());
  }

  /**
   * Returns the key set of the immutable map itself, already sorted, so callers cannot change the
   * table through it.
   */
  public ImmutableSortedSet<CsObjectRecordName> names() {
    return objects.keySet();
  }

  public CsObjectRecordNameSet namesSet() {
    return CsObjectRecordNameSet.copyOf(objects.keySet());
  }

  /**
   * The source key set is immutable, so adding or removing names in the returned builder cannot
   * affect this table.
   */
  public CsObjectRecordNameSet.Builder namesSetBuilder() {
    return CsObjectRecordNameSet.Builder.copyOf(objects.keySet());
  }

  /**
   * Checks known sorts first and falls back to unknown sorts. CsUnknownObjectTable is itself a
   * CsSortObjectTable, so both fit the same result. Empty means neither a registered known sort
   * nor an unknown sort with records exists for this key.
   */
  public Optional<CsSortObjectTable<?>> sortTable(PbSort sort) {
    Arguments.checkNotNull(sort, "sort");
    CsSortObjectTable<?> result = sortTables.get(sort);
    if (result == null) {
      result = unknownSortTables.get(sort);
    }
    return Optional.ofNullable(result);
  }

  /**
   * Wraps the text with PbSort.newInstance, so the lookup matches whatever PbSort.equals treats as
   * the same sort.
   */
  public Optional<CsSortObjectTable<?>> sortTable(final String sort) {
    return sortTable(PbSort.newInstance(sort));
  }

  /**
   * Looks only at unknown-sort tables. A known sort returns empty here even if it has records, and
   * so does an unknown sort whose builder was empty at build time.
   */
  public Optional<CsUnknownObjectTable> unknownObjects(final PbSort sort) {
    Arguments.checkNotNull(sort, "sort");
    return Optional.ofNullable(unknownSortTables.get(sort));
  }

  public Optional<CsUnknownObjectTable> unknownObjects(final String sort) {
    return unknownObjects(PbSort.newInstance(sort));
  }

  /**
   * Each call to iterator() starts a fresh, read-only walk over all unknown-sort tables, one sort
   * after another, in the iteration order of unknownSortTables.
   */
  public Iterable<CsUnknownObject> unknownObjects() {
    return new Iterable<CsUnknownObject>() {
      @Override
      public Iterator<CsUnknownObject> iterator() {
        return new UnknownObjectsIterator();
      }
    };
  }

  /**
   * All typed accessors follow one pattern: fetch by the sort constant and cast to the concrete
   * table class. The entry must have been registered by the Builder under an equal constant. A
   * missing entry makes the accessor return null rather than an empty table, and a table of
   * another class fails the cast with ClassCastException.
   */
  public AnSiplbStackTable anSiplbStacks() {
    return (AnSiplbStackTable) sortTables.get(AnSiplbStackTable.SORT);
  }

  public AnSiprtRouteTable anSiprtRoutes() {
    return (AnSiprtRouteTable) sortTables.get(AnSiprtRouteTable.SORT);
  }

  public AnStandbyMasterTable anStandbyMasters() {
    return (AnStandbyMasterTable) sortTables.get(AnStandbyMasterTable.SORT);
  }

  public AnStandbySlaveTable anStandbySlaves() {
    return (AnStandbySlaveTable) sortTables.get(AnStandbySlaveTable.SORT);
  }

  public CapicStackTable capicStacks() {
    return (CapicStackTable) sortTables.get(CapicStackTable.SORT);
  }

  public CapisDomainTable capisDomains() {
    return (CapisDomainTable) sortTables.get(CapisDomainTable.SORT);
  }

  public CapisStackTable capisStacks() {
    return (CapisStackTable) sortTables.get(CapisStackTable.SORT);
  }

  public CdrhookClientTable cdrhookClients() {
    return (CdrhookClientTable) sortTables.get(CdrhookClientTable.SORT);
  }

  public CryX509StackTable cryX509Stacks() {
    return (CryX509StackTable) sortTables.get(CryX509StackTable.SORT);
  }

  public CsConditionTable csConditions() {
    return (CsConditionTable) sortTables.get(CsConditionTable.SORT);
  }

  public CsSchedulerTable csSchedulers() {
    return (CsSchedulerTable) sortTables.get(CsSchedulerTable.SORT);
  }

  public CsStubTable csStubs() {
    return (CsStubTable) sortTables.get(CsStubTable.SORT);
  }

  public CsWrappedTable csWrappeds() {
    return (CsWrappedTable) sortTables.get(CsWrappedTable.SORT);
  }

  public EvSmtpTable evSmtpTransports() {
    return (EvSmtpTable) sortTables.get(EvSmtp.SORT);
  }

  public EvHttpTable evHttpTransports() {
    return (EvHttpTable) sortTables.get(EvHttp.SORT);
  }

  public EvIpcTable evIpcTransports() {
    return (EvIpcTable) sortTables.get(EvIpc.SORT);
  }

  public EvTable evTransports() {
    return (EvTable) sortTables.get(EvTable.SORT);
  }

  public HttpClientTable httpClients() {
    return (HttpClientTable) sortTables.get(HttpClientTable.SORT);
  }

  public HttpServerTable httpServers() {
    return (HttpServerTable) sortTables.get(HttpServerTable.SORT);
  }

  public IceStackTable iceStacks() {
    return (IceStackTable) sortTables.get(IceStackTable.SORT);
  }

  public InFilterTable inFilters() {
    return (InFilterTable) sortTables.get(InFilterTable.SORT);
  }

  public InMapStackTable inMapStacks() {
    return (InMapStackTable) sortTables.get(InMapStackTable.SORT);
  }

  public InMapStaticStackTable inMapStaticStacks() {
    return (InMapStaticStackTable) sortTables.get(InMapStaticStackTable.SORT);
  }

  public InNwStackTable inNwStacks() {
    return (InNwStackTable) sortTables.get(InNwStackTable.SORT);
  }

  public InStackTable inStacks() {
    return (InStackTable) sortTables.get(InStackTable.SORT);
  }

  public InQosStackTable inQosStacks() {
    return (InQosStackTable) sortTables.get(InQosStackTable.SORT);
  }

  public InsStackTable insStacks() {
    return (InsStackTable) sortTables.get(InsStackTable.SORT);
  }

  public IpcClientTable ipcClients() {
    return (IpcClientTable) sortTables.get(IpcClientTable.SORT);
  }

  public IpcServerTable ipcServers() {
    return (IpcServerTable) sortTables.get(IpcServerTable.SORT);
  }

  public LdapConnectionTable ldapConnections() {
    return (LdapConnectionTable) sortTables.get(LdapConnectionTable.SORT);
  }

  public LicLicenceTable licLicences() {
    return (LicLicenceTable) sortTables.get(LicLicenceTable.SORT);
  }

  public MediaDomainTable mediaDomains() {
    return (MediaDomainTable) sortTables.get(MediaDomainTable.SORT);
  }

  public MediaPumpDomainTable mediaPumpDomains() {
    return (MediaPumpDomainTable) sortTables.get(MediaPumpDomainTable.SORT);
  }

  public MiscTimeReporterTable miscTimeReporters() {
    return (MiscTimeReporterTable) sortTables.get(MiscTimeReporterTable.SORT);
  }

  public MnsForwarderDomainTable mnsForwarderDomains() {
    return (MnsForwarderDomainTable) sortTables.get(MnsForwarderDomainTable.SORT);
  }

  public MnsStackTable mnsStacks() {
    return (MnsStackTable) sortTables.get(MnsStackTable.SORT);
  }

  public MnsTeamsDomainTable mnsTeamsDomains() {
    return (MnsTeamsDomainTable) sortTables.get(MnsTeamsDomainTable.SORT);
  }

  public MsAudioProviderTable msAudioProviders() {
    return (MsAudioProviderTable) sortTables.get(MsAudioProviderTable.SORT);
  }

  public MsfileProviderTable msfileProviders() {
    return (MsfileProviderTable) sortTables.get(MsfileProviderTable.SORT);
  }

  public MsgraphClientTable msgraphClients() {
    return (MsgraphClientTable) sortTables.get(MsgraphClientTable.SORT);
  }

  public MsProviderTable msProviders() {
    return (MsProviderTable) sortTables.get(MsProviderTable.SORT);
  }

  public MstelProviderTable mstelProviders() {
    return (MstelProviderTable) sortTables.get(MstelProviderTable.SORT);
  }

  public NumvalrtTable numvalrts() {
    return (NumvalrtTable) sortTables.get(NumvalrtTable.SORT);
  }

  public OauthClientTable oauthClients() {
    return (OauthClientTable) sortTables.get(OauthClientTable.SORT);
  }

  public ProvisioningServerTable provisioningServers() {
    return (ProvisioningServerTable) sortTables.get(ProvisioningServerTable.SORT);
  }

  public RecsiprecStackTable recsiprecStacks() {
    return (RecsiprecStackTable) sortTables.get(RecsiprecStackTable.SORT);
  }

  public RecStackTable recStacks() {
    return (RecStackTable) sortTables.get(RecStackTable.SORT);
  }

  public RecFileStackTable recFileStacks() {
    return (RecFileStackTable) sortTables.get(RecFileStackTable.SORT);
  }

  public RecmuxStackTable recmuxStacks() {
    return (RecmuxStackTable) sortTables.get(RecmuxStackTable.SORT);
  }

  public RecTelStackTable recTelStacks() {
    return (RecTelStackTable) sortTables.get(RecTelStackTable.SORT);
  }

  public RestrtRouteSvTable restrtRouteSvs() {
    return (RestrtRouteSvTable) sortTables.get(RestrtRouteSvTable.SORT);
  }

  public SipauthStackTable sipauthStacks() {
    return (SipauthStackTable) sortTables.get(SipauthStackTable.SORT);
  }

  public SiplbStackTable siplbStacks() {
    return (SiplbStackTable) sortTables.get(SiplbStackTable.SORT);
  }

  public SipregStackTable sipregStacks() {
    return (SipregStackTable) sortTables.get(SipregStackTable.SORT);
  }

  public SiprtPlainRouteTable siprtPlainRoutes() {
    return (SiprtPlainRouteTable) sortTables.get(SiprtPlainRouteTable.SORT);
  }

  public SiprtRouteTable siprtRoutes() {
    return (SiprtRouteTable) sortTables.get(SiprtRouteTable.SORT);
  }

  public SipstStackTable sipstStacks() {
    return (SipstStackTable) sortTables.get(SipstStackTable.SORT);
  }

  public SipuaRegistrationTable sipuaRegistrations() {
    return (SipuaRegistrationTable) sortTables.get(SipuaRegistrationTable.SORT);
  }

  public SipuaStackTable sipuaStacks() {
    return (SipuaStackTable) sortTables.get(SipuaStackTable.SORT);
  }

  public SmtpClientTable smtpClients() {
    return (SmtpClientTable) sortTables.get(SmtpClient.SORT);
  }

  public SrvlbStackTable srvlbStacks() {
    return (SrvlbStackTable) sortTables.get(SrvlbStack.SORT);
  }

  public TelcapicStackTable telcapicStacks() {
    return (TelcapicStackTable) sortTables.get(TelcapicStackTable.SORT);
  }

  public TelcapisStackTable telcapisStacks() {
    return (TelcapisStackTable) sortTables.get(TelcapisStackTable.SORT);
  }

  public TeldtmfStackTable teldtmfStacks() {
    return (TeldtmfStackTable) sortTables.get(TeldtmfStackTable.SORT);
  }

  public TelelinDomainTable telelinDomains() {
    return (TelelinDomainTable) sortTables.get(TelelinDomainTable.SORT);
  }

  public TelelinStackTable telelinStacks() {
    return (TelelinStackTable) sortTables.get(TelelinStackTable.SORT);
  }

  public TelfwStackTable telfwStacks() {
    return (TelfwStackTable) sortTables.get(TelfwStackTable.SORT);
  }

  public TelmsStackTable telmsStacks() {
    return (TelmsStackTable) sortTables.get(TelmsStackTable.SORT);
  }

  public TelpolStackTable telpolStacks() {
    return (TelpolStackTable) sortTables.get(TelpolStackTable.SORT);
  }

  public TelRewriteDomainTable telRewriteDomains() {
    return (TelRewriteDomainTable) sortTables.get(TelRewriteDomainTable.SORT);
  }

  public TelrtForwarderDomainTable telrtForwarderDomains() {
    return (TelrtForwarderDomainTable) sortTables.get(TelrtForwarderDomainTable.SORT);
  }

  public TelrtStackTable telrtStacks() {
    return (TelrtStackTable) sortTables.get(TelrtStackTable.SORT);
  }

  public TelrtRouteSvTable telrtRouteSvs() {
    return (TelrtRouteSvTable) sortTables.get(TelrtRouteSvTable.SORT);
  }

  public TelsipregRegistrarTable telsipregRegistrars() {
    return (TelsipregRegistrarTable) sortTables.get(TelsipregRegistrarTable.SORT);
  }

  public TelsipregStackTable telsipregStacks() {
    return (TelsipregStackTable) sortTables.get(TelsipregStackTable.SORT);
  }

  public TelsipStackTable telsipStacks() {
    return (TelsipStackTable) sortTables.get(TelsipStackTable.SORT);
  }

  public TelStackTable telStacks() {
    return (TelStackTable) sortTables.get(TelStackTable.SORT);
  }

  public TelteamsStackTable telteamsStacks() {
    return (TelteamsStackTable) sortTables.get(TelteamsStackTable.SORT);
  }

  public TelteamsTenantTable telteamsTenants() {
    return (TelteamsTenantTable) sortTables.get(TelteamsTenantTable.SORT);
  }

  public TelucmaStackTable telucmaStacks() {
    return (TelucmaStackTable) sortTables.get(TelucmaStackTable.SORT);
  }

  public TelwebrtcStackTable telwebrtcStacks() {
    return (TelwebrtcStackTable) sortTables.get(TelwebrtcStackTable.SORT);
  }

  public TrioFileTable trioFiles() {
    return (TrioFileTable) sortTables.get(TrioFileTable.SORT);
  }

  public TrioSplitTable trioSplits() {
    return (TrioSplitTable) sortTables.get(TrioSplitTable.SORT);
  }

  public UsraadDirectoryTable usraadDirectories() {
    return (UsraadDirectoryTable) sortTables.get(UsraadDirectoryTable.SORT);
  }

  public UsraggDirectoryTable usraggDirectories() {
    return (UsraggDirectoryTable) sortTables.get(UsraggDirectoryTable.SORT);
  }

  public UsrdbDirectoryTable usrdbDirectories() {
    return (UsrdbDirectoryTable) sortTables.get(UsrdbDirectoryTable.SORT);
  }

  public UsrDirectoryTable usrDirectories() {
    return (UsrDirectoryTable) sortTables.get(UsrDirectoryTable.SORT);
  }

  public UsrldapDirectoryTable usrldapDirectories() {
    return (UsrldapDirectoryTable) sortTables.get(UsrldapDirectoryTable.SORT);
  }

  public UsrrtRouteSvTable usrrtRouteSvs() {
    return (UsrrtRouteSvTable) sortTables.get(UsrrtRouteSvTable.SORT);
  }

  public UsrtDirectoryTable usrtDirectories() {
    return (UsrtDirectoryTable) sortTables.get(UsrtDirectoryTable.SORT);
  }

  public UsrtelDirectoryTable usrtelDirectories() {
    return (UsrtelDirectoryTable) sortTables.get(UsrtelDirectoryTable.SORT);
  }

  public WebrtcStackTable webrtcStacks() {
    return (WebrtcStackTable) sortTables.get(WebrtcStackTable.SORT);
  }

  public WebsocketStackTable websocketStacks() {
    return (WebsocketStackTable) sortTables.get(WebsocketStackTable.SORT);
  }

  /**
   * Collects the names whose record exists in both tables and is equal by equals. Names only in
   * this table, names only in other, and names with differing records are left out. Example: this
   * holds A=x and B=y, other holds A=x, B=z and C=w, so the result is {A}.
   */
  public CsObjectRecordNameSet findUnmodifiedObjects(final CsObjectTable other) {
    Arguments.checkNotNull(other, "other");
    // The name-set builder is created only on the first match, so a call with no match returns the
    // shared empty instance and allocates nothing.
    CsObjectRecordNameSet.Builder builder = null;
    for (final Iterator<Map.Entry<CsObjectRecordName, CsObjectRecord<?>>> iterator = objects.entrySet().iterator(); iterator
        .hasNext();) {
      final Map.Entry<CsObjectRecordName, CsObjectRecord<?>> entry = iterator.next();
      // Matching is by name through other's sorted map, so record order plays no part.
      final Optional<CsObjectRecord<?>> otherObject = other.getObject(entry.getKey());
      if (otherObject.isPresent()) {
        if (entry.getValue().equals(otherObject.get())) {
          if (builder == null) {
            builder = CsObjectRecordNameSet.Builder.newInstance();
          }
          builder.add(entry.getKey());
        }
      }
    }
    if (builder == null) {
      return CsObjectRecordNameSet.getEmptyInstance();
    } else {
      return builder.build();
    }
  }

  /**
   * Writes each record under its name's store address, except names listed in unmodifiedObjects,
   * which get an empty store instead of the record's content. includeDefaults, includePrivateData
   * and variant are passed unchanged to every record's own store method.
   */
  public Store store(
      final boolean includeDefaults,
      final boolean includePrivateData,
      final CsObjectRecordNameSet unmodifiedObjects,
      final CsConfigurationVariant variant) {
    Arguments.checkNotNull(unmodifiedObjects, "unmodifiedObjects");
    final Store.Builder storeBuilder = Store.Builder.newInstance();
    for (final CsObjectRecord<?> object : objects.values()) {
      // A listed name is skipped here so that the only entry written for it is the empty store
      // from the loop below.
      if (!unmodifiedObjects.contains(object.getName())) {
        storeBuilder.setStore(object.getName().asStoreAddress(), object.store(includeDefaults, includePrivateData, variant));
      }
    }
    // Unmodified objects are written as empty store entries.
    for (final CsObjectRecordName unmodifiedObject : unmodifiedObjects) {
      // A name in unmodifiedObjects that this table does not contain is still written as an empty
      // entry, because this loop walks the given set, not the table.
      storeBuilder.setStore(unmodifiedObject.asStoreAddress(), Store.getEmptyInstance());
    }
    return storeBuilder.build();
  }

  /**
   * Starts a Builder holding this table's records, with a per-sort builder made from each sort
   * table. Later changes to that builder leave this table as it is because all of its maps are
   * immutable.
   */
  public Builder newBuilder() {
    return Builder.copyOf(this);
  }

  @Override
  public int hashCode() {
    // Combines record hashes in name order with multiplier 31, starting at 1, so an empty table
    // hashes to 1. Example with two records hashing to 5 and 7: 31*1+5 = 36, then 31*36+7 = 1123.
    // A table whose combined value happens to be 0 is never cached, since 0 is the not-computed
    // marker, and it recomputes on each call.
    int result = hash;
    if (result == 0) {
      final int prime = 31;
      result = 1;
      for (final CsObjectRecord<?> object : objects.values()) {
        result = prime * result + object.hashCode();
      }
      hash = result;
    }
    return result;
  }

  /**
   * Two tables are equal when their name-to-record maps are equal. The per-sort tables are not
   * compared.
   */
  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CsObjectTable)) {
      return false;
    }
    final CsObjectTable other = (CsObjectTable) obj;
    // Cached hashes can only prove inequality, and only when both sides have already computed
    // theirs. A table whose hash is still 0 goes straight to the map comparison without forcing
    // its hash.
    if (hash != 0) {
      if (other.hash != 0) {
        if (hash != other.hash) {
          return false;
        }
      }
    }
    if (!objects.equals(other.objects)) {
      return false;
    }
    return true;
  }

  /**
   * Renders the table through its store form, leaving out defaults and private data, treating no
   * names as unmodified and using the XZWO configuration variant. The text is whatever that
   * store's toString produces.
   */
  @Override
  public String toString() {
    return store(
        false,
        false,
        CsObjectRecordNameSet.getEmptyInstance(),
        CsConfigurationVariant.XZWO)
        .toString();
  }

  /**
   * Mutable counterpart of the table, with no synchronization. It owns the shared name map and the
   * per-sort builders, and each mutation method here either forwards to the per-sort builder for
   * the record's sort or edits the maps directly.
   */
  public static final class Builder implements Iterable<CsObjectRecord<?>> {
    public static Builder newInstance() {
      return new Builder();
    }

    public static Builder copyOf(CsObjectTable source) {
      return new Builder(source);
    }

    /**
     * Walks every store entry and skips any entry without a nested store. The entry address
     * becomes the record name, and CsObjectRecord.restoreWithFallback turns the nested store into
     * a record. A PbRestorationException drops just that entry and the loop carries on, so one bad
     * record does not stop the rest from loading.
     */
    public static Builder restore(final Store store) {
      Arguments.checkNotNull(store, "store");
      final Builder builder = newInstance();
      for (final Store.Entry entry : store.entries()) {
        if (!entry.hasStore()) {
          continue;
        }
        final CsObjectRecord<?> object;
        try {
          object = CsObjectRecord.restoreWithFallback(
              CsObjectRecordName.newInstance(entry.getAddress()),
              entry.getStore());
        } catch (final PbRestorationException e) {
          continue;
        }
        // Restored records are routed like any other through add. Exceptions from add are not
        // caught here, unlike restoration failures, so they end the whole restore.
        builder.add(object);
      }
      return builder;
    }

    /**
     * Name-ordered map that is package-visible to the per-sort builders. add in this class never
     * writes to it, so new entries appear only through those builders. clear, clearUnknownObjects
     * and the unknown-objects iterator remove from it directly.
     */
    final TreeMap<CsObjectRecordName, CsObjectRecord<?>> objects;
    /**
     * One builder per known sort, filled by both constructors and never removed. clear only
     * empties these builders.
     */
    final HashMap<PbSort, CsSortObjectTable.Builder<?>> sortTableBuilders = new HashMap<>();
    /**
     * Builders for sorts no typed table covers. They are created on demand by unknownObjects and
     * dropped by clear, clearUnknownObjects and packUnknownObjects.
     */
    final HashMap<PbSort, CsUnknownObjectTable.Builder> unknownSortTableBuilders = new HashMap<>();

    /**
     * objects is assigned before any per-sort builder is created, so a per-sort builder that reads
     * its owner's name map during creation sees an empty map instead of null. Each known sort is
     * registered with this Builder as owner.
     */
    private Builder() {
      objects = new TreeMap<>();

      sortTableBuilders.put(AnSiplbStackTable.SORT, AnSiplbStackTable.Builder.newInstance(this));
      sortTableBuilders.put(AnSiprtRouteTable.SORT, AnSiprtRouteTable.Builder.newInstance(this));
      sortTableBuilders.put(AnStandbyMasterTable.SORT, AnStandbyMasterTable.Builder.newInstance(this));
      sortTableBuilders.put(AnStandbySlaveTable.SORT, AnStandbySlaveTable.Builder.newInstance(this));
      sortTableBuilders.put(CapicStackTable.SORT, CapicStackTable.Builder.newInstance(this));
      sortTableBuilders.put(CapisDomainTable.SORT, CapisDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(CapisStackTable.SORT, CapisStackTable.Builder.newInstance(this));
      sortTableBuilders.put(CdrhookClientTable.SORT, CdrhookClientTable.Builder.newInstance(this));
      sortTableBuilders.put(CryX509StackTable.SORT, CryX509StackTable.Builder.newInstance(this));
      sortTableBuilders.put(CsConditionTable.SORT, CsConditionTable.Builder.newInstance(this));
      sortTableBuilders.put(CsSchedulerTable.SORT, CsSchedulerTable.Builder.newInstance(this));
      sortTableBuilders.put(CsStubTable.SORT, CsStubTable.Builder.newInstance(this));
      sortTableBuilders.put(CsWrappedTable.SORT, CsWrappedTable.Builder.newInstance(this));
      sortTableBuilders.put(EvSmtpTable.SORT, EvSmtpTable.Builder.newInstance(this));
      sortTableBuilders.put(EvHttpTable.SORT, EvHttpTable.Builder.newInstance(this));
      sortTableBuilders.put(EvIpcTable.SORT, EvIpcTable.Builder.newInstance(this));
      sortTableBuilders.put(EvTable.SORT, EvTable.Builder.newInstance(this));
      sortTableBuilders.put(HttpClientTable.SORT, HttpClientTable.Builder.newInstance(this));
      sortTableBuilders.put(HttpServerTable.SORT, HttpServerTable.Builder.newInstance(this));
      sortTableBuilders.put(IceStackTable.SORT, IceStackTable.Builder.newInstance(this));
      sortTableBuilders.put(InFilterTable.SORT, InFilterTable.Builder.newInstance(this));
      sortTableBuilders.put(InMapStackTable.SORT, InMapStackTable.Builder.newInstance(this));
      sortTableBuilders.put(InMapStaticStackTable.SORT, InMapStaticStackTable.Builder.newInstance(this));
      sortTableBuilders.put(InNwStackTable.SORT, InNwStackTable.Builder.newInstance(this));
      sortTableBuilders.put(InStackTable.SORT, InStackTable.Builder.newInstance(this));
      sortTableBuilders.put(InQosStackTable.SORT, InQosStackTable.Builder.newInstance(this));
      sortTableBuilders.put(InsStackTable.SORT, InsStackTable.Builder.newInstance(this));
      sortTableBuilders.put(IpcClientTable.SORT, IpcClientTable.Builder.newInstance(this));
      sortTableBuilders.put(IpcServerTable.SORT, IpcServerTable.Builder.newInstance(this));
      sortTableBuilders.put(LdapConnectionTable.SORT, LdapConnectionTable.Builder.newInstance(this));
      sortTableBuilders.put(LicLicenceTable.SORT, LicLicenceTable.Builder.newInstance(this));
      sortTableBuilders.put(MediaDomainTable.SORT, MediaDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(MediaPumpDomainTable.SORT, MediaPumpDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(MiscTimeReporterTable.SORT, MiscTimeReporterTable.Builder.newInstance(this));
      sortTableBuilders.put(MnsForwarderDomainTable.SORT, MnsForwarderDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(MnsStackTable.SORT, MnsStackTable.Builder.newInstance(this));
      sortTableBuilders.put(MnsTeamsDomainTable.SORT, MnsTeamsDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(MsAudioProviderTable.SORT, MsAudioProviderTable.Builder.newInstance(this));
      sortTableBuilders.put(MsfileProviderTable.SORT, MsfileProviderTable.Builder.newInstance(this));
      sortTableBuilders.put(MsgraphClientTable.SORT, MsgraphClientTable.Builder.newInstance(this));
      sortTableBuilders.put(MsProviderTable.SORT, MsProviderTable.Builder.newInstance(this));
      sortTableBuilders.put(MstelProviderTable.SORT, MstelProviderTable.Builder.newInstance(this));
      sortTableBuilders.put(NumvalrtTable.SORT, NumvalrtTable.Builder.newInstance(this));
      sortTableBuilders.put(OauthClientTable.SORT, OauthClientTable.Builder.newInstance(this));
      sortTableBuilders.put(ProvisioningServerTable.SORT, ProvisioningServerTable.Builder.newInstance(this));
      sortTableBuilders.put(RecsiprecStackTable.SORT, RecsiprecStackTable.Builder.newInstance(this));
      sortTableBuilders.put(RecStackTable.SORT, RecStackTable.Builder.newInstance(this));
      sortTableBuilders.put(RecFileStackTable.SORT, RecFileStackTable.Builder.newInstance(this));
      sortTableBuilders.put(RecmuxStackTable.SORT, RecmuxStackTable.Builder.newInstance(this));
      sortTableBuilders.put(RecTelStackTable.SORT, RecTelStackTable.Builder.newInstance(this));
      sortTableBuilders.put(RestrtRouteSvTable.SORT, RestrtRouteSvTable.Builder.newInstance(this));
      sortTableBuilders.put(SipauthStackTable.SORT, SipauthStackTable.Builder.newInstance(this));
      sortTableBuilders.put(SiplbStackTable.SORT, SiplbStackTable.Builder.newInstance(this));
      sortTableBuilders.put(SipregStackTable.SORT, SipregStackTable.Builder.newInstance(this));
      sortTableBuilders.put(SiprtPlainRouteTable.SORT, SiprtPlainRouteTable.Builder.newInstance(this));
      sortTableBuilders.put(SiprtRouteTable.SORT, SiprtRouteTable.Builder.newInstance(this));
      sortTableBuilders.put(SipstStackTable.SORT, SipstStackTable.Builder.newInstance(this));
      sortTableBuilders.put(SipuaRegistrationTable.SORT, SipuaRegistrationTable.Builder.newInstance(this));
      sortTableBuilders.put(SipuaStackTable.SORT, SipuaStackTable.Builder.newInstance(this));
      sortTableBuilders.put(SmtpClientTable.SORT, SmtpClientTable.Builder.newInstance(this));
      sortTableBuilders.put(SrvlbStackTable.SORT, SrvlbStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelcapicStackTable.SORT, TelcapicStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelcapisStackTable.SORT, TelcapisStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TeldtmfStackTable.SORT, TeldtmfStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelelinDomainTable.SORT, TelelinDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(TelelinStackTable.SORT, TelelinStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelfwStackTable.SORT, TelfwStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelmsStackTable.SORT, TelmsStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelpolStackTable.SORT, TelpolStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelRewriteDomainTable.SORT, TelRewriteDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(TelrtForwarderDomainTable.SORT, TelrtForwarderDomainTable.Builder.newInstance(this));
      sortTableBuilders.put(TelrtStackTable.SORT, TelrtStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelrtRouteSvTable.SORT, TelrtRouteSvTable.Builder.newInstance(this));
      sortTableBuilders.put(TelsipregRegistrarTable.SORT, TelsipregRegistrarTable.Builder.newInstance(this));
      sortTableBuilders.put(TelsipregStackTable.SORT, TelsipregStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelsipStackTable.SORT, TelsipStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelStackTable.SORT, TelStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelteamsStackTable.SORT, TelteamsStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelteamsTenantTable.SORT, TelteamsTenantTable.Builder.newInstance(this));
      sortTableBuilders.put(TelucmaStackTable.SORT, TelucmaStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TelwebrtcStackTable.SORT, TelwebrtcStackTable.Builder.newInstance(this));
      sortTableBuilders.put(TrioFileTable.SORT, TrioFileTable.Builder.newInstance(this));
      sortTableBuilders.put(TrioSplitTable.SORT, TrioSplitTable.Builder.newInstance(this));
      sortTableBuilders.put(UsraadDirectoryTable.SORT, UsraadDirectoryTable.Builder.newInstance(this));
      sortTableBuilders.put(UsraggDirectoryTable.SORT, UsraggDirectoryTable.Builder.newInstance(this));
      sortTableBuilders.put(UsrdbDirectoryTable.SORT, UsrdbDirectoryTable.Builder.newInstance(this));
      sortTableBuilders.put(UsrDirectoryTable.SORT, UsrDirectoryTable.Builder.newInstance(this));
      sortTableBuilders.put(UsrldapDirectoryTable.SORT, UsrldapDirectoryTable.Builder.newInstance(this));
      sortTableBuilders.put(UsrrtRouteSvTable.SORT, UsrrtRouteSvTable.Builder.newInstance(this));
      sortTableBuilders.put(UsrtDirectoryTable.SORT, UsrtDirectoryTable.Builder.newInstance(this));
      sortTableBuilders.put(UsrtelDirectoryTable.SORT, UsrtelDirectoryTable.Builder.newInstance(this));
      sortTableBuilders.put(WebrtcStackTable.SORT, WebrtcStackTable.Builder.newInstance(this));
      sortTableBuilders.put(WebsocketStackTable.SORT, WebsocketStackTable.Builder.newInstance(this));
    }

    /**
     * The source's name map is copied into a new TreeMap before any per-sort builder is made, so
     * builders created from the source tables see the full name map on their owner. Each line
     * calls newBuilder on a typed accessor's result, so every one of those accessors must return a
     * table, since a null would fail on the call.
     */
    private Builder(CsObjectTable source) {
      Arguments.checkNotNull(source, "source");

      objects = new TreeMap<>(source.objects);

      sortTableBuilders.put(AnSiplbStackTable.SORT, source.anSiplbStacks().newBuilder(this));
      sortTableBuilders.put(AnSiprtRouteTable.SORT, source.anSiprtRoutes().newBuilder(this));
      sortTableBuilders.put(AnStandbyMasterTable.SORT, source.anStandbyMasters().newBuilder(this));
      sortTableBuilders.put(AnStandbySlaveTable.SORT, source.anStandbySlaves().newBuilder(this));
      sortTableBuilders.put(CapicStackTable.SORT, source.capicStacks().newBuilder(this));
      sortTableBuilders.put(CapisDomainTable.SORT, source.capisDomains().newBuilder(this));
      sortTableBuilders.put(CapisStackTable.SORT, source.capisStacks().newBuilder(this));
      sortTableBuilders.put(CdrhookClientTable.SORT, source.cdrhookClients().newBuilder(this));
      sortTableBuilders.put(CryX509StackTable.SORT, source.cryX509Stacks().newBuilder(this));
      sortTableBuilders.put(CsConditionTable.SORT, source.csConditions().newBuilder(this));
      sortTableBuilders.put(CsSchedulerTable.SORT, source.csSchedulers().newBuilder(this));
      sortTableBuilders.put(CsStubTable.SORT, source.csStubs().newBuilder(this));
      sortTableBuilders.put(CsWrappedTable.SORT, source.csWrappeds().newBuilder(this));
      sortTableBuilders.put(EvSmtpTable.SORT, source.evSmtpTransports().newBuilder(this));
      sortTableBuilders.put(EvHttpTable.SORT, source.evHttpTransports().newBuilder(this));
      sortTableBuilders.put(EvIpcTable.SORT, source.evIpcTransports().newBuilder(this));
      sortTableBuilders.put(EvTable.SORT, source.evTransports().newBuilder(this));
      sortTableBuilders.put(HttpClientTable.SORT, source.httpClients().newBuilder(this));
      sortTableBuilders.put(HttpServerTable.SORT, source.httpServers().newBuilder(this));
      sortTableBuilders.put(IceStackTable.SORT, source.iceStacks().newBuilder(this));
      sortTableBuilders.put(InFilterTable.SORT, source.inFilters().newBuilder(this));
      sortTableBuilders.put(InMapStackTable.SORT, source.inMapStacks().newBuilder(this));
      sortTableBuilders.put(InMapStaticStackTable.SORT, source.inMapStaticStacks().newBuilder(this));
      sortTableBuilders.put(InNwStackTable.SORT, source.inNwStacks().newBuilder(this));
      sortTableBuilders.put(InStackTable.SORT, source.inStacks().newBuilder(this));
      sortTableBuilders.put(InQosStackTable.SORT, source.inQosStacks().newBuilder(this));
      sortTableBuilders.put(InsStackTable.SORT, source.insStacks().newBuilder(this));
      sortTableBuilders.put(IpcClientTable.SORT, source.ipcClients().newBuilder(this));
      sortTableBuilders.put(IpcServerTable.SORT, source.ipcServers().newBuilder(this));
      sortTableBuilders.put(LdapConnectionTable.SORT, source.ldapConnections().newBuilder(this));
      sortTableBuilders.put(LicLicenceTable.SORT, source.licLicences().newBuilder(this));
      sortTableBuilders.put(MediaDomainTable.SORT, source.mediaDomains().newBuilder(this));
      sortTableBuilders.put(MediaPumpDomainTable.SORT, source.mediaPumpDomains().newBuilder(this));
      sortTableBuilders.put(MiscTimeReporterTable.SORT, source.miscTimeReporters().newBuilder(this));
      sortTableBuilders.put(MnsForwarderDomainTable.SORT, source.mnsForwarderDomains().newBuilder(this));
      sortTableBuilders.put(MnsStackTable.SORT, source.mnsStacks().newBuilder(this));
      sortTableBuilders.put(MnsTeamsDomainTable.SORT, source.mnsTeamsDomains().newBuilder(this));
      sortTableBuilders.put(MsAudioProviderTable.SORT, source.msAudioProviders().newBuilder(this));
      sortTableBuilders.put(MsfileProviderTable.SORT, source.msfileProviders().newBuilder(this));
      sortTableBuilders.put(MsgraphClientTable.SORT, source.msgraphClients().newBuilder(this));
      sortTableBuilders.put(MsProviderTable.SORT, source.msProviders().newBuilder(this));
      sortTableBuilders.put(MstelProviderTable.SORT, source.mstelProviders().newBuilder(this));
      sortTableBuilders.put(NumvalrtTable.SORT, source.numvalrts().newBuilder(this));
      sortTableBuilders.put(OauthClientTable.SORT, source.oauthClients().newBuilder(this));
      sortTableBuilders.put(ProvisioningServerTable.SORT, source.provisioningServers().newBuilder(this));
      sortTableBuilders.put(RecsiprecStackTable.SORT, source.recsiprecStacks().newBuilder(this));
      sortTableBuilders.put(RecStackTable.SORT, source.recStacks().newBuilder(this));
      sortTableBuilders.put(RecFileStackTable.SORT, source.recFileStacks().newBuilder(this));
      sortTableBuilders.put(RecmuxStackTable.SORT, source.recmuxStacks().newBuilder(this));
      sortTableBuilders.put(RecTelStackTable.SORT, source.recTelStacks().newBuilder(this));
      sortTableBuilders.put(RestrtRouteSvTable.SORT, source.restrtRouteSvs().newBuilder(this));
      sortTableBuilders.put(SipauthStackTable.SORT, source.sipauthStacks().newBuilder(this));
      sortTableBuilders.put(SiplbStackTable.SORT, source.siplbStacks().newBuilder(this));
      sortTableBuilders.put(SipregStackTable.SORT, source.sipregStacks().newBuilder(this));
      sortTableBuilders.put(SiprtPlainRouteTable.SORT, source.siprtPlainRoutes().newBuilder(this));
      sortTableBuilders.put(SiprtRouteTable.SORT, source.siprtRoutes().newBuilder(this));
      sortTableBuilders.put(SipstStackTable.SORT, source.sipstStacks().newBuilder(this));
      sortTableBuilders.put(SipuaRegistrationTable.SORT, source.sipuaRegistrations().newBuilder(this));
      sortTableBuilders.put(SipuaStackTable.SORT, source.sipuaStacks().newBuilder(this));
      sortTableBuilders.put(SmtpClientTable.SORT, source.smtpClients().newBuilder(this));
      sortTableBuilders.put(SrvlbStackTable.SORT, source.srvlbStacks().newBuilder(this));
      sortTableBuilders.put(TelcapicStackTable.SORT, source.telcapicStacks().newBuilder(this));
      sortTableBuilders.put(TelcapisStackTable.SORT, source.telcapisStacks().newBuilder(this));
      sortTableBuilders.put(TeldtmfStackTable.SORT, source.teldtmfStacks().newBuilder(this));
      sortTableBuilders.put(TelelinDomainTable.SORT, source.telelinDomains().newBuilder(this));
      sortTableBuilders.put(TelelinStackTable.SORT, source.telelinStacks().newBuilder(this));
      sortTableBuilders.put(TelfwStackTable.SORT, source.telfwStacks().newBuilder(this));
      sortTableBuilders.put(TelmsStackTable.SORT, source.telmsStacks().newBuilder(this));
      sortTableBuilders.put(TelpolStackTable.SORT, source.telpolStacks().newBuilder(this));
      sortTableBuilders.put(TelRewriteDomainTable.SORT, source.telRewriteDomains().newBuilder(this));
      sortTableBuilders.put(TelrtForwarderDomainTable.SORT, source.telrtForwarderDomains().newBuilder(this));
      sortTableBuilders.put(TelrtStackTable.SORT, source.telrtStacks().newBuilder(this));
      sortTableBuilders.put(TelrtRouteSvTable.SORT, source.telrtRouteSvs().newBuilder(this));
      sortTableBuilders.put(TelsipregRegistrarTable.SORT, source.telsipregRegistrars().newBuilder(this));
      sortTableBuilders.put(TelsipregStackTable.SORT, source.telsipregStacks().newBuilder(this));
      sortTableBuilders.put(TelsipStackTable.SORT, source.telsipStacks().newBuilder(this));
      sortTableBuilders.put(TelStackTable.SORT, source.telStacks().newBuilder(this));
      sortTableBuilders.put(TelteamsStackTable.SORT, source.telteamsStacks().newBuilder(this));
      sortTableBuilders.put(TelteamsTenantTable.SORT, source.telteamsTenants().newBuilder(this));
      sortTableBuilders.put(TelucmaStackTable.SORT, source.telucmaStacks().newBuilder(this));
      sortTableBuilders.put(TelwebrtcStackTable.SORT, source.telwebrtcStacks().newBuilder(this));
      sortTableBuilders.put(TrioFileTable.SORT, source.trioFiles().newBuilder(this));
      sortTableBuilders.put(TrioSplitTable.SORT, source.trioSplits().newBuilder(this));
      sortTableBuilders.put(UsraadDirectoryTable.SORT, source.usraadDirectories().newBuilder(this));
      sortTableBuilders.put(UsraggDirectoryTable.SORT, source.usraggDirectories().newBuilder(this));
      sortTableBuilders.put(UsrdbDirectoryTable.SORT, source.usrdbDirectories().newBuilder(this));
      sortTableBuilders.put(UsrDirectoryTable.SORT, source.usrDirectories().newBuilder(this));
      sortTableBuilders.put(UsrldapDirectoryTable.SORT, source.usrldapDirectories().newBuilder(this));
      sortTableBuilders.put(UsrrtRouteSvTable.SORT, source.usrrtRouteSvs().newBuilder(this));
      sortTableBuilders.put(UsrtDirectoryTable.SORT, source.usrtDirectories().newBuilder(this));
      sortTableBuilders.put(UsrtelDirectoryTable.SORT, source.usrtelDirectories().newBuilder(this));
      sortTableBuilders.put(WebrtcStackTable.SORT, source.webrtcStacks().newBuilder(this));
      sortTableBuilders.put(WebsocketStackTable.SORT, source.websocketStacks().newBuilder(this));

      // Only unknown sorts that had records when the source was built exist here. Empty
      // unknown-sort builders from before that build are therefore not carried over.
      for (final Iterator<Map.Entry<PbSort, CsUnknownObjectTable>> iterator = source.unknownSortTables.entrySet().iterator(); iterator.hasNext();) {
        final Map.Entry<PbSort, CsUnknownObjectTable> entry = iterator.next();
        unknownSortTableBuilders.put(entry.getKey(), entry.getValue().newBuilder(this));
      }
    }

    /**
     * Derives a name from the display text and sort through
     * CsObjectRecordName.fromDisplayNameAndSort, using a validator that rejects any name already
     * in this Builder's name map. The name returned is not reserved, so the check covers only
     * records already added when the call runs.
     */
    public final CsObjectRecordName newUniqueName(String comment, PbSort sort) {
      return CsObjectRecordName.fromDisplayNameAndSort(
          comment,
          sort,
          new CsObjectRecordName.NameValidator() {
            @Override
            public boolean isValid(CsObjectRecordName name) {
              return !Builder.this.contains(name);
            }
          });
    }

    /**
     * Falls back to unknownObjects(sort), which registers a new empty unknown-sort builder when
     * none exists, so a lookup for a sort nothing holds leaves an empty entry behind.
     * hasUnknownObjects then reports true for that sort. build ignores such empty entries, and
     * packUnknownObjects removes them.
     */
    public CsSortObjectTable.Builder<?> sortTable(PbSort sort) {
      Arguments.checkNotNull(sort, "sort");
      CsSortObjectTable.Builder<?> result = sortTableBuilders.get(sort);
      if (result == null) {
        result = unknownObjects(sort);
      }
      return result;
    }

    public CsSortObjectTable.Builder<?> sortTable(final String sort) {
      return sortTable(PbSort.newInstance(sort));
    }

    /**
     * Answers whether a builder is registered for the sort, not whether it holds records. A sort
     * touched by sortTable or unknownObjects reports true while still empty.
     */
    public boolean hasUnknownObjects(PbSort sort) {
      Arguments.checkNotNull(sort, "sort");
      return unknownSortTableBuilders.containsKey(sort);
    }

    /**
     * Creates and registers the builder on first use with this Builder and the sort, so later
     * calls for an equal PbSort get the same builder. No known-sort check is made, so calling it
     * with a known sort creates an unknown-sort builder separate from the typed one in
     * sortTableBuilders.
     */
    public CsUnknownObjectTable.Builder unknownObjects(final PbSort sort) {
      Arguments.checkNotNull(sort, "sort");
      CsUnknownObjectTable.Builder result = unknownSortTableBuilders.get(sort);
      if (result == null) {
        result = CsUnknownObjectTable.Builder.newInstance(this, sort);
        unknownSortTableBuilders.put(sort, result);
      }
      return result;
    }

    public CsUnknownObjectTable.Builder unknownObjects(final String sort) {
      return unknownObjects(PbSort.newInstance(sort));
    }

    /**
     * Walks the live unknown-sort builders. Unlike the table's iterator, the one returned here
     * supports remove, which deletes the record from the name map and from its sort builder.
     */
    public Iterable<CsUnknownObject> unknownObjects() {
      return new Iterable<CsUnknownObject>() {
        @Override
        public Iterator<CsUnknownObject> iterator() {
          return new UnknownObjectsIterator();
        }
      };
    }

    /**
     * Typed builder accessors return the per-sort builder registered by the constructors, cast to
     * its concrete class. They never create one, so a constant absent from sortTableBuilders
     * yields null. add below relies on these accessors to find the builders the constructors
     * registered.
     */
    public AnSiplbStackTable.Builder anSiplbStacks() {
      return (AnSiplbStackTable.Builder) sortTableBuilders.get(AnSiplbStackTable.SORT);
    }

    public AnSiprtRouteTable.Builder anSiprtRoutes() {
      return (AnSiprtRouteTable.Builder) sortTableBuilders.get(AnSiprtRouteTable.SORT);
    }

    public AnStandbyMasterTable.Builder anStandbyMasters() {
      return (AnStandbyMasterTable.Builder) sortTableBuilders.get(AnStandbyMasterTable.SORT);
    }

    public AnStandbySlaveTable.Builder anStandbySlaves() {
      return (AnStandbySlaveTable.Builder) sortTableBuilders.get(AnStandbySlaveTable.SORT);
    }

    public CapicStackTable.Builder capicStacks() {
      return (CapicStackTable.Builder) sortTableBuilders.get(CapicStackTable.SORT);
    }

    public CapisDomainTable.Builder capisDomains() {
      return (CapisDomainTable.Builder) sortTableBuilders.get(CapisDomainTable.SORT);
    }

    public CapisStackTable.Builder capisStacks() {
      return (CapisStackTable.Builder) sortTableBuilders.get(CapisStackTable.SORT);
    }

    public CdrhookClientTable.Builder cdrhookClients() {
      return (CdrhookClientTable.Builder) sortTableBuilders.get(CdrhookClientTable.SORT);
    }

    public CryX509StackTable.Builder cryX509Stacks() {
      return (CryX509StackTable.Builder) sortTableBuilders.get(CryX509StackTable.SORT);
    }

    public CsConditionTable.Builder csConditions() {
      return (CsConditionTable.Builder) sortTableBuilders.get(CsConditionTable.SORT);
    }

    public CsSchedulerTable.Builder csSchedulers() {
      return (CsSchedulerTable.Builder) sortTableBuilders.get(CsSchedulerTable.SORT);
    }

    public CsStubTable.Builder csStubs() {
      return (CsStubTable.Builder) sortTableBuilders.get(CsStubTable.SORT);
    }

    public CsWrappedTable.Builder csWrappeds() {
      return (CsWrappedTable.Builder) sortTableBuilders.get(CsWrappedTable.SORT);
    }

    public EvSmtpTable.Builder evSmtpTransports() {
      return (EvSmtpTable.Builder) sortTableBuilders.get(EvSmtpTable.SORT);
    }

    public EvHttpTable.Builder evHttpTransports() {
      return (EvHttpTable.Builder) sortTableBuilders.get(EvHttpTable.SORT);
    }

    public EvIpcTable.Builder evIpcTransports() {
      return (EvIpcTable.Builder) sortTableBuilders.get(EvIpcTable.SORT);
    }

    public EvTable.Builder evTransports() {
      return (EvTable.Builder) sortTableBuilders.get(EvTable.SORT);
    }

    public HttpClientTable.Builder httpClients() {
      return (HttpClientTable.Builder) sortTableBuilders.get(HttpClientTable.SORT);
    }

    public HttpServerTable.Builder httpServers() {
      return (HttpServerTable.Builder) sortTableBuilders.get(HttpServerTable.SORT);
    }

    public IceStackTable.Builder iceStacks() {
      return (IceStackTable.Builder) sortTableBuilders.get(IceStackTable.SORT);
    }

    public InFilterTable.Builder inFilters() {
      return (InFilterTable.Builder) sortTableBuilders.get(InFilterTable.SORT);
    }

    public InMapStackTable.Builder inMapStacks() {
      return (InMapStackTable.Builder) sortTableBuilders.get(InMapStackTable.SORT);
    }

    public InMapStaticStackTable.Builder inMapStaticStacks() {
      return (InMapStaticStackTable.Builder) sortTableBuilders.get(InMapStaticStackTable.SORT);
    }

    public InNwStackTable.Builder inNwStacks() {
      return (InNwStackTable.Builder) sortTableBuilders.get(InNwStackTable.SORT);
    }

    public InStackTable.Builder inStacks() {
      return (InStackTable.Builder) sortTableBuilders.get(InStackTable.SORT);
    }

    public InQosStackTable.Builder inQosStacks() {
      return (InQosStackTable.Builder) sortTableBuilders.get(InQosStackTable.SORT);
    }

    public InsStackTable.Builder insStacks() {
      return (InsStackTable.Builder) sortTableBuilders.get(InsStackTable.SORT);
    }

    public IpcClientTable.Builder ipcClients() {
      return (IpcClientTable.Builder) sortTableBuilders.get(IpcClientTable.SORT);
    }

    public IpcServerTable.Builder ipcServers() {
      return (IpcServerTable.Builder) sortTableBuilders.get(IpcServerTable.SORT);
    }

    public LdapConnectionTable.Builder ldapConnections() {
      return (LdapConnectionTable.Builder) sortTableBuilders.get(LdapConnectionTable.SORT);
    }

    public LicLicenceTable.Builder licLicences() {
      return (LicLicenceTable.Builder) sortTableBuilders.get(LicLicenceTable.SORT);
    }

    public MediaDomainTable.Builder mediaDomains() {
      return (MediaDomainTable.Builder) sortTableBuilders.get(MediaDomainTable.SORT);
    }

    public MediaPumpDomainTable.Builder mediaPumpDomains() {
      return (MediaPumpDomainTable.Builder) sortTableBuilders.get(MediaPumpDomainTable.SORT);
    }

    public MiscTimeReporterTable.Builder miscTimeReporters() {
      return (MiscTimeReporterTable.Builder) sortTableBuilders.get(MiscTimeReporterTable.SORT);
    }

    public MnsForwarderDomainTable.Builder mnsForwarderDomains() {
      return (MnsForwarderDomainTable.Builder) sortTableBuilders.get(MnsForwarderDomainTable.SORT);
    }

    public MnsStackTable.Builder mnsStacks() {
      return (MnsStackTable.Builder) sortTableBuilders.get(MnsStackTable.SORT);
    }

    public MnsTeamsDomainTable.Builder mnsTeamsDomains() {
      return (MnsTeamsDomainTable.Builder) sortTableBuilders.get(MnsTeamsDomainTable.SORT);
    }

    public MsAudioProviderTable.Builder msAudioProviders() {
      return (MsAudioProviderTable.Builder) sortTableBuilders.get(MsAudioProviderTable.SORT);
    }

    public MsfileProviderTable.Builder msfileProviders() {
      return (MsfileProviderTable.Builder) sortTableBuilders.get(MsfileProviderTable.SORT);
    }

    public MsgraphClientTable.Builder msgraphClients() {
      return (MsgraphClientTable.Builder) sortTableBuilders.get(MsgraphClientTable.SORT);
    }

    public MsProviderTable.Builder msProviders() {
      return (MsProviderTable.Builder) sortTableBuilders.get(MsProviderTable.SORT);
    }

    public MstelProviderTable.Builder mstelProviders() {
      return (MstelProviderTable.Builder) sortTableBuilders.get(MstelProviderTable.SORT);
    }

    public NumvalrtTable.Builder numvalrts() {
      return (NumvalrtTable.Builder) sortTableBuilders.get(NumvalrtTable.SORT);
    }

    public OauthClientTable.Builder oauthClients() {
      return (OauthClientTable.Builder) sortTableBuilders.get(OauthClientTable.SORT);
    }

    public ProvisioningServerTable.Builder provisioningServers() {
      return (ProvisioningServerTable.Builder) sortTableBuilders.get(ProvisioningServerTable.SORT);
    }

    public RecsiprecStackTable.Builder recsiprecStacks() {
      return (RecsiprecStackTable.Builder) sortTableBuilders.get(RecsiprecStackTable.SORT);
    }

    public RecStackTable.Builder recStacks() {
      return (RecStackTable.Builder) sortTableBuilders.get(RecStackTable.SORT);
    }

    public RecFileStackTable.Builder recFileStacks() {
      return (RecFileStackTable.Builder) sortTableBuilders.get(RecFileStackTable.SORT);
    }

    public RecmuxStackTable.Builder recmuxStacks() {
      return (RecmuxStackTable.Builder) sortTableBuilders.get(RecmuxStackTable.SORT);
    }

    public RecTelStackTable.Builder recTelStacks() {
      return (RecTelStackTable.Builder) sortTableBuilders.get(RecTelStackTable.SORT);
    }

    public RestrtRouteSvTable.Builder restrtRouteSvs() {
      return (RestrtRouteSvTable.Builder) sortTableBuilders.get(RestrtRouteSvTable.SORT);
    }

    public SipauthStackTable.Builder sipauthStacks() {
      return (SipauthStackTable.Builder) sortTableBuilders.get(SipauthStackTable.SORT);
    }

    public SiplbStackTable.Builder siplbStacks() {
      return (SiplbStackTable.Builder) sortTableBuilders.get(SiplbStackTable.SORT);
    }

    public SipregStackTable.Builder sipregStacks() {
      return (SipregStackTable.Builder) sortTableBuilders.get(SipregStackTable.SORT);
    }

    public SiprtPlainRouteTable.Builder siprtPlainRoutes() {
      return (SiprtPlainRouteTable.Builder) sortTableBuilders.get(SiprtPlainRouteTable.SORT);
    }

    public SiprtRouteTable.Builder siprtRoutes() {
      return (SiprtRouteTable.Builder) sortTableBuilders.get(SiprtRouteTable.SORT);
    }

    public SipstStackTable.Builder sipstStacks() {
      return (SipstStackTable.Builder) sortTableBuilders.get(SipstStackTable.SORT);
    }

    public SipuaRegistrationTable.Builder sipuaRegistrations() {
      return (SipuaRegistrationTable.Builder) sortTableBuilders.get(SipuaRegistrationTable.SORT);
    }

    public SipuaStackTable.Builder sipuaStacks() {
      return (SipuaStackTable.Builder) sortTableBuilders.get(SipuaStackTable.SORT);
    }

    public SmtpClientTable.Builder smtpClients() {
      return (SmtpClientTable.Builder) sortTableBuilders.get(SmtpClientTable.SORT);
    }

    public SrvlbStackTable.Builder srvlbStacks() {
      return (SrvlbStackTable.Builder) sortTableBuilders.get(SrvlbStackTable.SORT);
    }

    public TelcapicStackTable.Builder telcapicStacks() {
      return (TelcapicStackTable.Builder) sortTableBuilders.get(TelcapicStackTable.SORT);
    }

    public TelcapisStackTable.Builder telcapisStacks() {
      return (TelcapisStackTable.Builder) sortTableBuilders.get(TelcapisStackTable.SORT);
    }

    public TeldtmfStackTable.Builder teldtmfStacks() {
      return (TeldtmfStackTable.Builder) sortTableBuilders.get(TeldtmfStackTable.SORT);
    }

    public TelelinDomainTable.Builder telelinDomains() {
      return (TelelinDomainTable.Builder) sortTableBuilders.get(TelelinDomainTable.SORT);
    }

    public TelelinStackTable.Builder telelinStacks() {
      return (TelelinStackTable.Builder) sortTableBuilders.get(TelelinStackTable.SORT);
    }

    public TelfwStackTable.Builder telfwStacks() {
      return (TelfwStackTable.Builder) sortTableBuilders.get(TelfwStackTable.SORT);
    }

    public TelmsStackTable.Builder telmsStacks() {
      return (TelmsStackTable.Builder) sortTableBuilders.get(TelmsStackTable.SORT);
    }

    public TelpolStackTable.Builder telpolStacks() {
      return (TelpolStackTable.Builder) sortTableBuilders.get(TelpolStackTable.SORT);
    }

    public TelRewriteDomainTable.Builder telRewriteDomains() {
      return (TelRewriteDomainTable.Builder) sortTableBuilders.get(TelRewriteDomainTable.SORT);
    }

    public TelrtForwarderDomainTable.Builder telrtForwarderDomains() {
      return (TelrtForwarderDomainTable.Builder) sortTableBuilders.get(TelrtForwarderDomainTable.SORT);
    }

    public TelrtStackTable.Builder telrtStacks() {
      return (TelrtStackTable.Builder) sortTableBuilders.get(TelrtStackTable.SORT);
    }

    public TelrtRouteSvTable.Builder telrtRouteSvs() {
      return (TelrtRouteSvTable.Builder) sortTableBuilders.get(TelrtRouteSvTable.SORT);
    }

    public TelsipregRegistrarTable.Builder telsipregRegistrars() {
      return (TelsipregRegistrarTable.Builder) sortTableBuilders.get(TelsipregRegistrarTable.SORT);
    }

    public TelsipregStackTable.Builder telsipregStacks() {
      return (TelsipregStackTable.Builder) sortTableBuilders.get(TelsipregStackTable.SORT);
    }

    public TelsipStackTable.Builder telsipStacks() {
      return (TelsipStackTable.Builder) sortTableBuilders.get(TelsipStackTable.SORT);
    }

    public TelStackTable.Builder telStacks() {
      return (TelStackTable.Builder) sortTableBuilders.get(TelStackTable.SORT);
    }

    public TelteamsStackTable.Builder telteamsStacks() {
      return (TelteamsStackTable.Builder) sortTableBuilders.get(TelteamsStackTable.SORT);
    }

    public TelteamsTenantTable.Builder telteamsTenants() {
      return (TelteamsTenantTable.Builder) sortTableBuilders.get(TelteamsTenantTable.SORT);
    }

    public TelucmaStackTable.Builder telucmaStacks() {
      return (TelucmaStackTable.Builder) sortTableBuilders.get(TelucmaStackTable.SORT);
    }

    public TelwebrtcStackTable.Builder telwebrtcStacks() {
      return (TelwebrtcStackTable.Builder) sortTableBuilders.get(TelwebrtcStackTable.SORT);
    }

    public TrioFileTable.Builder trioFiles() {
      return (TrioFileTable.Builder) sortTableBuilders.get(TrioFileTable.SORT);
    }

    public TrioSplitTable.Builder trioSplits() {
      return (TrioSplitTable.Builder) sortTableBuilders.get(TrioSplitTable.SORT);
    }

    public UsraadDirectoryTable.Builder usraadDirectories() {
      return (UsraadDirectoryTable.Builder) sortTableBuilders.get(UsraadDirectoryTable.SORT);
    }

    public UsraggDirectoryTable.Builder usraggDirectories() {
      return (UsraggDirectoryTable.Builder) sortTableBuilders.get(UsraggDirectoryTable.SORT);
    }

    public UsrdbDirectoryTable.Builder usrdbDirectories() {
      return (UsrdbDirectoryTable.Builder) sortTableBuilders.get(UsrdbDirectoryTable.SORT);
    }

    public UsrDirectoryTable.Builder usrDirectories() {
      return (UsrDirectoryTable.Builder) sortTableBuilders.get(UsrDirectoryTable.SORT);
    }

    public UsrldapDirectoryTable.Builder usrldapDirectories() {
      return (UsrldapDirectoryTable.Builder) sortTableBuilders.get(UsrldapDirectoryTable.SORT);
    }

    public UsrrtRouteSvTable.Builder usrrtRouteSvs() {
      return (UsrrtRouteSvTable.Builder) sortTableBuilders.get(UsrrtRouteSvTable.SORT);
    }

    public UsrtDirectoryTable.Builder usrtDirectories() {
      return (UsrtDirectoryTable.Builder) sortTableBuilders.get(UsrtDirectoryTable.SORT);
    }

    public UsrtelDirectoryTable.Builder usrtelDirectories() {
      return (UsrtelDirectoryTable.Builder) sortTableBuilders.get(UsrtelDirectoryTable.SORT);
    }

    public WebrtcStackTable.Builder webrtcStacks() {
      return (WebrtcStackTable.Builder) sortTableBuilders.get(WebrtcStackTable.SORT);
    }

    public WebsocketStackTable.Builder websocketStacks() {
      return (WebsocketStackTable.Builder) sortTableBuilders.get(WebsocketStackTable.SORT);
    }

    public boolean isEmpty() {
      return objects.isEmpty();
    }

    public int size() {
      return objects.size();
    }

    /**
     * Wraps the live TreeMap values view, so records come in name order. Changing the Builder
     * during iteration makes the TreeMap iterator fail fast with ConcurrentModificationException
     * on a later step.
     */
    @Override
    public Iterator<CsObjectRecord<?>> iterator() {
      return ImmutableIterator.newInstance(objects.values().iterator());
    }

    public boolean contains(final CsObjectRecordName name) {
      Arguments.checkNotNull(name, "name");
      return objects.containsKey(name);
    }

    /**
     * Scans every record and compares with equals. Prefer contains(name) when the name is known.
     */
    public boolean contains(final CsObjectRecord<?> object) {
      Arguments.checkNotNull(object, "object");
      return objects.containsValue(object);
    }

    /**
     * An absent name counts as not contained, and no lookup is made.
     */
    public boolean contains(final Optional<CsObjectRecordName> name) {
      Arguments.checkNotNull(name, "name");
      if (name.isPresent()) {
        return contains(name.get());
      }
      return false;
    }

    public boolean containsComment(final String comment) {
      return CsObjectTable.containsComment(objects, comment);
    }

    public boolean containsCommentIgnoreCase(final String comment) {
      return CsObjectTable.containsCommentIgnoreCase(objects, comment);
    }

    public Optional<CsObjectRecord<?>> get(final CsObjectRecordName name) {
      Arguments.checkNotNull(name, "name");
      return Optional.ofNullable(objects.get(name));
    }

    /**
     * An absent name yields empty without a lookup, and a present one is looked up as in
     * get(name).
     */
    public final Optional<CsObjectRecord<?>> get(final Optional<CsObjectRecordName> name) {
      Arguments.checkNotNull(name, "name");
      if (name.isPresent()) {
        return get(name.get());
      }
      return Optional.empty();
    }

    /**
     * Each iterator() call wraps a fresh iterator over the TreeMap key set view, so the names
     * reflect the Builder as it stands when iteration starts, in name order.
     */
    public Iterable<CsObjectRecordName> names() {
      return new Iterable<CsObjectRecordName>() {
        @Override
        public Iterator<CsObjectRecordName> iterator() {
          return ImmutableIterator.newInstance(objects.keySet().iterator());
        }
      };
    }

    public CsObjectRecordNameSet namesSet() {
      return CsObjectRecordNameSet.copyOf(objects.keySet());
    }

    public CsObjectRecordNameSet.Builder namesSetBuilder() {
      return CsObjectRecordNameSet.Builder.copyOf(objects.keySet());
    }

    /**
     * Routes the record to its sort's builder by comparing its sort with each known SORT constant
     * in turn and casting to the matching record class; the first match wins. The name map is
     * never written here, so adding the name-map entry and handling a duplicate name are left to
     * the per-sort builder. A sort matching no known constant goes to an unknown-sort builder,
     * which is created if missing.
     */
    public void add(CsObjectRecord<?> object) {
      Arguments.checkNotNull(object, "object");
      if (AnSiplbStackTable.SORT.equals(object.getSort())) {
        anSiplbStacks().add((AnSiplbStack) object);
      } else if (AnSiprtRouteTable.SORT.equals(object.getSort())) {
        anSiprtRoutes().add((AnSiprtRoute) object);
      } else if (AnStandbyMasterTable.SORT.equals(object.getSort())) {
        anStandbyMasters().add((AnStandbyMaster) object);
      } else if (AnStandbySlaveTable.SORT.equals(object.getSort())) {
        anStandbySlaves().add((AnStandbySlave) object);
      } else if (CapicStackTable.SORT.equals(object.getSort())) {
        capicStacks().add((CapicStack) object);
      } else if (CapisDomainTable.SORT.equals(object.getSort())) {
        capisDomains().add((CapisDomain) object);
      } else if (CapisStackTable.SORT.equals(object.getSort())) {
        capisStacks().add((CapisStack) object);
      } else if (CdrhookClientTable.SORT.equals(object.getSort())) {
        cdrhookClients().add((CdrhookClient) object);
      } else if (CryX509StackTable.SORT.equals(object.getSort())) {
        cryX509Stacks().add((CryX509Stack) object);
      } else if (CsConditionTable.SORT.equals(object.getSort())) {
        csConditions().add((CsCondition) object);
      } else if (CsSchedulerTable.SORT.equals(object.getSort())) {
        csSchedulers().add((CsScheduler) object);
      } else if (CsStubTable.SORT.equals(object.getSort())) {
        csStubs().add((CsStub) object);
      } else if (CsWrappedTable.SORT.equals(object.getSort())) {
        csWrappeds().add((CsWrapped) object);
      } else if (EvSmtpTable.SORT.equals(object.getSort())) {
        evSmtpTransports().add((EvSmtp) object);
      } else if (EvHttpTable.SORT.equals(object.getSort())) {
        evHttpTransports().add((EvHttp) object);
      } else if (EvIpcTable.SORT.equals(object.getSort())) {
        evIpcTransports().add((EvIpc) object);
      } else if (EvTable.SORT.equals(object.getSort())) {
        evTransports().add((Ev) object);
      } else if (HttpClientTable.SORT.equals(object.getSort())) {
        httpClients().add((HttpClient) object);
      } else if (HttpServerTable.SORT.equals(object.getSort())) {
        httpServers().add((HttpServer) object);
      } else if (IceStackTable.SORT.equals(object.getSort())) {
        iceStacks().add((IceStack) object);
      } else if (InFilterTable.SORT.equals(object.getSort())) {
        inFilters().add((InFilter) object);
      } else if (InMapStackTable.SORT.equals(object.getSort())) {
        inMapStacks().add((InMapStack) object);
      } else if (InMapStaticStackTable.SORT.equals(object.getSort())) {
        inMapStaticStacks().add((InMapStaticStack) object);
      } else if (InNwStackTable.SORT.equals(object.getSort())) {
        inNwStacks().add((InNwStack) object);
      } else if (InStackTable.SORT.equals(object.getSort())) {
        inStacks().add((InStack) object);
      } else if (InQosStackTable.SORT.equals(object.getSort())) {
        inQosStacks().add((InQosStack) object);
      } else if (InsStackTable.SORT.equals(object.getSort())) {
        insStacks().add((InsStack) object);
      } else if (IpcClientTable.SORT.equals(object.getSort())) {
        ipcClients().add((IpcClient) object);
      } else if (IpcServerTable.SORT.equals(object.getSort())) {
        ipcServers().add((IpcServer) object);
      } else if (LdapConnectionTable.SORT.equals(object.getSort())) {
        ldapConnections().add((LdapConnection) object);
      } else if (LicLicenceTable.SORT.equals(object.getSort())) {
        licLicences().add((LicLicence) object);
      } else if (MediaDomainTable.SORT.equals(object.getSort())) {
        mediaDomains().add((MediaDomain) object);
      } else if (MediaPumpDomainTable.SORT.equals(object.getSort())) {
        mediaPumpDomains().add((MediaPumpDomain) object);
      } else if (MiscTimeReporterTable.SORT.equals(object.getSort())) {
        miscTimeReporters().add((MiscTimeReporter) object);
      } else if (MnsForwarderDomainTable.SORT.equals(object.getSort())) {
        mnsForwarderDomains().add((MnsForwarderDomain) object);
      } else if (MnsStackTable.SORT.equals(object.getSort())) {
        mnsStacks().add((MnsStack) object);
      } else if (MnsTeamsDomainTable.SORT.equals(object.getSort())) {
        mnsTeamsDomains().add((MnsTeamsDomain) object);
      } else if (MsAudioProviderTable.SORT.equals(object.getSort())) {
        msAudioProviders().add((MsAudioProvider) object);
      } else if (MsfileProviderTable.SORT.equals(object.getSort())) {
        msfileProviders().add((MsfileProvider) object);
      } else if (MsgraphClientTable.SORT.equals(object.getSort())) {
        msgraphClients().add((MsgraphClient) object);
      } else if (MsProviderTable.SORT.equals(object.getSort())) {
        msProviders().add((MsProvider) object);
      } else if (MstelProviderTable.SORT.equals(object.getSort())) {
        mstelProviders().add((MstelProvider) object);
      } else if (NumvalrtTable.SORT.equals(object.getSort())) {
        numvalrts().add((Numvalrt) object);
      } else if (OauthClientTable.SORT.equals(object.getSort())) {
        oauthClients().add((OauthClient) object);
      } else if (ProvisioningServerTable.SORT.equals(object.getSort())) {
        provisioningServers().add((ProvisioningServer) object);
      } else if (RecsiprecStackTable.SORT.equals(object.getSort())) {
        recsiprecStacks().add((RecsiprecStack) object);
      } else if (RecStackTable.SORT.equals(object.getSort())) {
        recStacks().add((RecStack) object);
      } else if (RecTelStackTable.SORT.equals(object.getSort())) {
        recTelStacks().add((RecTelStack) object);
      } else if (RecFileStackTable.SORT.equals(object.getSort())) {
        recFileStacks().add((RecFileStack) object);
      } else if (RecmuxStackTable.SORT.equals(object.getSort())) {
        recmuxStacks().add((RecmuxStack) object);
      } else if (RestrtRouteSvTable.SORT.equals(object.getSort())) {
        restrtRouteSvs().add((RestrtRouteSv) object);
      } else if (SipauthStackTable.SORT.equals(object.getSort())) {
        sipauthStacks().add((SipauthStack) object);
      } else if (SiplbStackTable.SORT.equals(object.getSort())) {
        siplbStacks().add((SiplbStack) object);
      } else if (SipregStackTable.SORT.equals(object.getSort())) {
        sipregStacks().add((SipregStack) object);
      } else if (SiprtPlainRouteTable.SORT.equals(object.getSort())) {
        siprtPlainRoutes().add((SiprtPlainRoute) object);
      } else if (SiprtRouteTable.SORT.equals(object.getSort())) {
        siprtRoutes().add((SiprtRoute) object);
      } else if (SipstStackTable.SORT.equals(object.getSort())) {
        sipstStacks().add((SipstStack) object);
      } else if (SipuaRegistrationTable.SORT.equals(object.getSort())) {
        sipuaRegistrations().add((SipuaRegistration) object);
      } else if (SipuaStackTable.SORT.equals(object.getSort())) {
        sipuaStacks().add((SipuaStack) object);
      } else if (SmtpClientTable.SORT.equals(object.getSort())) {
        smtpClients().add((SmtpClient) object);
      } else if (SrvlbStackTable.SORT.equals(object.getSort())) {
        srvlbStacks().add((SrvlbStack) object);
      } else if (TelcapisStackTable.SORT.equals(object.getSort())) {
        telcapisStacks().add((TelcapisStack) object);
      } else if (TelcapicStackTable.SORT.equals(object.getSort())) {
        telcapicStacks().add((TelcapicStack) object);
      } else if (TeldtmfStackTable.SORT.equals(object.getSort())) {
        teldtmfStacks().add((TeldtmfStack) object);
      } else if (TelelinDomainTable.SORT.equals(object.getSort())) {
        telelinDomains().add((TelelinDomain) object);
      } else if (TelelinStackTable.SORT.equals(object.getSort())) {
        telelinStacks().add((TelelinStack) object);
      } else if (TelfwStackTable.SORT.equals(object.getSort())) {
        telfwStacks().add((TelfwStack) object);
      } else if (TelmsStackTable.SORT.equals(object.getSort())) {
        telmsStacks().add((TelmsStack) object);
      } else if (TelpolStackTable.SORT.equals(object.getSort())) {
        telpolStacks().add((TelpolStack) object);
      } else if (TelRewriteDomainTable.SORT.equals(object.getSort())) {
        telRewriteDomains().add((TelRewriteDomain) object);
      } else if (TelrtForwarderDomainTable.SORT.equals(object.getSort())) {
        telrtForwarderDomains().add((TelrtForwarderDomain) object);
      } else if (TelrtStackTable.SORT.equals(object.getSort())) {
        telrtStacks().add((TelrtStack) object);
      } else if (TelrtRouteSvTable.SORT.equals(object.getSort())) {
        telrtRouteSvs().add((TelrtRouteSv) object);
      } else if (TelsipregRegistrarTable.SORT.equals(object.getSort())) {
        telsipregRegistrars().add((TelsipregRegistrar) object);
      } else if (TelsipregStackTable.SORT.equals(object.getSort())) {
        telsipregStacks().add((TelsipregStack) object);
      } else if (TelsipStackTable.SORT.equals(object.getSort())) {
        telsipStacks().add((TelsipStack) object);
      } else if (TelStackTable.SORT.equals(object.getSort())) {
        telStacks().add((TelStack) object);
      } else if (TelteamsStackTable.SORT.equals(object.getSort())) {
        telteamsStacks().add((TelteamsStack) object);
      } else if (TelteamsTenantTable.SORT.equals(object.getSort())) {
        telteamsTenants().add((TelteamsTenant) object);
      } else if (TelucmaStackTable.SORT.equals(object.getSort())) {
        telucmaStacks().add((TelucmaStack) object);
      } else if (TelwebrtcStackTable.SORT.equals(object.getSort())) {
        telwebrtcStacks().add((TelwebrtcStack) object);
      } else if (TrioFileTable.SORT.equals(object.getSort())) {
        trioFiles().add((TrioFile) object);
      } else if (TrioSplitTable.SORT.equals(object.getSort())) {
        trioSplits().add((TrioSplit) object);
      } else if (UsraadDirectoryTable.SORT.equals(object.getSort())) {
        usraadDirectories().add((UsraadDirectory) object);
      } else if (UsraggDirectoryTable.SORT.equals(object.getSort())) {
        usraggDirectories().add((UsraggDirectory) object);
      } else if (UsrdbDirectoryTable.SORT.equals(object.getSort())) {
        usrdbDirectories().add((UsrdbDirectory) object);
      } else if (UsrDirectoryTable.SORT.equals(object.getSort())) {
        usrDirectories().add((UsrDirectory) object);
      } else if (UsrldapDirectoryTable.SORT.equals(object.getSort())) {
        usrldapDirectories().add((UsrldapDirectory) object);
      } else if (UsrrtRouteSvTable.SORT.equals(object.getSort())) {
        usrrtRouteSvs().add((UsrrtRouteSv) object);
      } else if (UsrtDirectoryTable.SORT.equals(object.getSort())) {
        usrtDirectories().add((UsrtDirectory) object);
      } else if (UsrtelDirectoryTable.SORT.equals(object.getSort())) {
        usrtelDirectories().add((UsrtelDirectory) object);
      } else if (WebrtcStackTable.SORT.equals(object.getSort())) {
        webrtcStacks().add((WebrtcStack) object);
      } else if (WebsocketStackTable.SORT.equals(object.getSort())) {
        websocketStacks().add((WebsocketStack) object);
      } else {
        // Records of unrecognized sorts must be CsUnknownObject instances. A record of any other
        // class with an unregistered sort fails this cast with ClassCastException.
        unknownObjects(object.getSort()).add((CsUnknownObject) object);
      }
    }

    /**
     * Adds in the iterable's order and stops at the first exception, leaving the records added
     * before it in place.
     */
    public void addAll(final Iterable<CsObjectRecord<?>> objects) {
      Arguments.checkNotNull(objects, "objects");
      for (final CsObjectRecord<?> object : objects) {
        add(object);
      }
    }

    /**
     * Defaults to replacing references as well.
     */
    public <O extends CsObjectRecord<?>> Optional<? extends CsObjectRecord<?>> replace(
        final CsObjectRecordName oldName,
        final O newObject) {
      return replace(oldName, newObject, true);
    }

    /**
     * The per-sort builder is chosen by the new record's sort, not by the sort of whatever oldName
     * currently names. sortTable creates an unknown-sort builder when needed. The unchecked cast
     * to Builder<O> holds only if that builder accepts O, and both the returned value and the
     * handling of replaceReferences are decided by that builder.
     */
    public <O extends CsObjectRecord<?>> Optional<? extends CsObjectRecord<?>> replace(
        final CsObjectRecordName oldName,
        final O newObject,
        final boolean replaceReferences) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newObject, "newObject");
      @SuppressWarnings("unchecked")
      CsSortObjectTable.Builder<O> sortObjectTableBuilder = (CsSortObjectTable.Builder<O>) sortTable(newObject.getSort());
      return sortObjectTableBuilder.replace(oldName, newObject, replaceReferences);
    }

    public final <O extends CsObjectRecord<?>> Optional<? extends CsObjectRecord<?>> replace(
        final O newObject) {
      return replace(newObject, true);
    }

    /**
     * Passes the new record's own name as oldName, so the record replaced is the one already
     * stored under that name.
     */
    public final <O extends CsObjectRecord<?>> Optional<? extends CsObjectRecord<?>> replace(
        final O newObject,
        final boolean replaceReferences) {
      Arguments.checkNotNull(newObject, "newObject");
      return replace(newObject.getName(), newObject, replaceReferences);
    }

    public final boolean replaceAll(final Iterable<? extends CsObjectRecord<?>> newObjects) {
      return replaceAll(newObjects, true);
    }

    /**
     * Reports true when at least one replace returned a present value; an empty iterable returns
     * false. Records processed before an exception stay replaced.
     */
    public final boolean replaceAll(
        final Iterable<? extends CsObjectRecord<?>> newObjects,
        final boolean replaceReferences) {
      Arguments.checkNotNull(newObjects, "newObjects");
      boolean anyObjectReplaced = false;
      for (final CsObjectRecord<?> newObject : newObjects) {
        if (replace(newObject, replaceReferences).isPresent()) {
          anyObjectReplaced = true;
        }
      }
      return anyObjectReplaced;
    }

    /**
     * Defaults to renaming references as well.
     */
    public Optional<? extends CsObjectRecord<?>> rename(
        final CsObjectRecordName oldName,
        final CsObjectRecordName newName) {
      return rename(oldName, newName, true);
    }

    /**
     * Renaming to the same name returns the record currently under that name, or empty if none,
     * and changes nothing. An unknown oldName returns empty without touching any sort builder.
     * Otherwise the builder for the old record's sort performs the rename and receives
     * renameReferences.
     */
    public Optional<? extends CsObjectRecord<?>> rename(
        final CsObjectRecordName oldName,
        final CsObjectRecordName newName,
        final boolean renameReferences) {
      Arguments.checkNotNull(oldName, "oldName");
      Arguments.checkNotNull(newName, "newName");
      if (oldName.equals(newName)) {
        return Optional.ofNullable(objects.get(oldName));
      }
      CsObjectRecord<?> oldObject = objects.get(oldName);
      if (oldObject == null) {
        return Optional.empty();
      }
      CsSortObjectTable.Builder<?> sortObjectTableBuilder = sortTable(oldObject.getSort());
      return sortObjectTableBuilder.rename(oldName, newName, renameReferences);
    }

    /**
     * Defaults to removing references as well.
     */
    public Optional<? extends CsObjectRecord<?>> remove(final CsObjectRecordName name) {
      return remove(name, true);
    }

    /**
     * Looks the record up first so that its sort picks the right per-sort builder. An absent name
     * returns empty and changes nothing. The name map is not edited here; the removal is done by
     * that builder.
     */
    public Optional<? extends CsObjectRecord<?>> remove(
        final CsObjectRecordName name,
        final boolean removeReferences) {
      Arguments.checkNotNull(name, "name");
      final CsObjectRecord<?> object = objects.get(name);
      if (object == null) {
        return Optional.empty();
      }
      CsSortObjectTable.Builder<?> sortObjectTableBuilder = sortTable(object.getSort());
      return sortObjectTableBuilder.remove(name, removeReferences);
    }

    public boolean removeAll(final Iterable<CsObjectRecordName> names) {
      return removeAll(names, true);
    }

    /**
     * Reports true if at least one name was removed. Unknown names are skipped without error, and
     * an empty iterable returns false.
     */
    public boolean removeAll(
        final Iterable<CsObjectRecordName> names,
        final boolean removeReferences) {
      Arguments.checkNotNull(names, "names");
      boolean modified = false;
      for (final CsObjectRecordName name : names) {
        if (remove(name, removeReferences).isPresent()) {
          modified = true;
        }
      }
      return modified;
    }

    /**
     * Known-sort builders are kept and only emptied, so the typed accessors still return builders
     * after clear. Unknown-sort builders are dropped altogether and are recreated on demand by
     * unknownObjects.
     */
    public void clear() {
      objects.clear();
      for (CsSortObjectTable.Builder<?> sortTableBuilder : sortTableBuilders.values()) {
        sortTableBuilder.clear();
      }
      unknownSortTableBuilders.clear();
    }

    /**
     * The unknown-sort builders are discarded here, and their records are taken out of the objects
     * map as well.
     */
    public void clearUnknownObjects() {
      // Only the name map is edited while each builder is walked; the builders themselves are
      // discarded right after the loop.
      for (final CsUnknownObjectTable.Builder unknownSortTableBuilder : unknownSortTableBuilders.values()) {
        for (final CsUnknownObject unknownObject : unknownSortTableBuilder) {
          objects.remove(unknownObject.getName());
        }
      }
      unknownSortTableBuilders.clear();
    }

    /**
     * Drops unknown-sort builders left empty, such as ones created by a sortTable lookup for a
     * sort nothing holds. Removal goes through the entry-set iterator, because removing through
     * the HashMap while walking it would make the iteration fail with
     * ConcurrentModificationException.
     */
    public void packUnknownObjects() {
      for (final Iterator<Map.Entry<PbSort, CsUnknownObjectTable.Builder>> builderIterator = unknownSortTableBuilders.entrySet().iterator(); builderIterator.hasNext();) {
        if (builderIterator.next().getValue().isEmpty()) {
          builderIterator.remove();
        }
      }
    }

    /**
     * Uses an empty blacklist, so only the names IpcAccessToolInitialize.isObject accepts keep
     * their current name.
     */
    public void renameAllToUuids() {
      renameAllToUuids(CsObjectRecordNameSet.getEmptyInstance());
    }

    /**
     * Gives every record a fresh UUID name, except names IpcAccessToolInitialize.isObject accepts
     * and names in the blacklist. The records are copied into a list first because each rename
     * changes the name map, and walking its live values view during those changes would fail. The
     * two-argument rename is used, so reference handling follows that builder's default.
     */
    public void renameAllToUuids(final CsObjectRecordNameSet blacklist) {
      Arguments.checkNotNull(blacklist, "blacklist");
      final Collection<CsObjectRecord<?>> copiedObjects = new ArrayList<>(objects.values());
      for (final CsObjectRecord<?> object : copiedObjects) {
        if (IpcAccessToolInitialize.isObject(object.getName()) || blacklist.contains(object.getName())) {
          continue;
        }
        final CsSortObjectTable.Builder<?> sortObjectTableBuilder = sortTable(object.getSort());
        sortObjectTableBuilder.rename(object.getName(), CsObjectRecordName.newUuidInstance());
      }
    }

    /**
     * Uses an empty blacklist, so only the names IpcAccessToolInitialize.isObject accepts are kept
     * as they are.
     */
    public void renameAllToFriendlyNames() {
      renameAllToFriendlyNames(CsObjectRecordNameSet.getEmptyInstance());
    }

    /**
     * Renames in two passes: first every eligible record to a UUID, then each one to a name
     * derived from its comment and sort. The UUID pass frees every name an eligible record held.
     * So if record X's comment yields the name record Y held before, X can take it, whereas
     * without that pass the validator would reject the name because Y still held it. A record
     * without a comment passes an empty display name.
     */
    public void renameAllToFriendlyNames(final CsObjectRecordNameSet blacklist) {
      Arguments.checkNotNull(blacklist, "blacklist");
      renameAllToUuids(blacklist);
      // This snapshot is taken after the UUID pass, so each object.getName() here is the record's
      // UUID name.
      final Collection<CsObjectRecord<?>> copiedObjects = new ArrayList<CsObjectRecord<?>>(objects.values());
      for (final CsObjectRecord<?> object : copiedObjects) {
        if (IpcAccessToolInitialize.isObject(object.getName()) || blacklist.contains(object.getName())) {
          continue;
        }
        final CsSortObjectTable.Builder<?> sortObjectTableBuilder = sortTable(object.getSort());
        final CsObjectRecordName newName = CsObjectRecordName.fromDisplayNameAndSort(
            object.getComment().orElse(""),
            object.getSort(),
            new CsObjectRecordName.NameValidator() {
              // Checks the live name map, so names assigned earlier in this same loop already
              // count as taken.
              @Override
              public boolean isValid(CsObjectRecordName name) {
                return !Builder.this.contains(name);
              }
            });
        sortObjectTableBuilder.rename(object.getName(), newName);
      }
    }

    /**
     * Each call produces a new table and the Builder stays usable afterwards. Later changes to the
     * Builder do not reach the built table's name map, because the constructor copies it into an
     * immutable map.
     */
    public CsObjectTable build() {
      return new CsObjectTable(this);
    }

    /**
     * Builds a whole table on every call, so it costs as much as build followed by store.
     */
    @Override
    public String toString() {
      return build().toString();
    }

    /**
     * Package-visible check for the per-sort builders. It throws CsObjectNamingCollisionException
     * when the name is already in the shared name map, whichever sort holds it, so names must be
     * unique across all sorts.
     */
    void checkForNamingCollision(final CsObjectRecordName name) {
      if (contains(name)) {
        throw CsObjectNamingCollisionException.newInstance(name);
      }
    }

    /**
     * Walks all unknown-sort builders one sort at a time and copies each builder's records into an
     * ImmutableList when it is reached. It keeps the next record fetched ahead, so hasNext is a
     * null check. The outer iterator runs over the live HashMap values, so registering or dropping
     * unknown-sort builders during the walk makes it fail with ConcurrentModificationException.
     */
    private final class UnknownObjectsIterator implements Iterator<CsUnknownObject> {

      private final Iterator<CsUnknownObjectTable.Builder> unknownSortTableIterator;
      private Iterator<CsUnknownObject> tableIterator;
      /**
       * current is the record last returned by next and is cleared by remove, so a second remove
       * without a new next throws. next is the prefetched record and is null at the end.
       */
      private CsUnknownObject current, next;

      public UnknownObjectsIterator() {
        this.unknownSortTableIterator = unknownSortTableBuilders.values().iterator();
        // Because of this prefetch, constructing the iterator already reads up to the first
        // builder that holds records.
        this.next = findNext();
      }

      @Override
      public boolean hasNext() {
        return next != null;
      }

      @Override
      public CsUnknownObject next() {
        // Throws NoSuchElementException at the end, as the Iterator contract requires.
        if (next == null) {
          throw new NoSuchElementException();
        }
        current = next;
        next = findNext();
        return current;
      }

      @Override
      public void remove() {
        if (current == null) {
          throw new IllegalStateException();
        }
        // Removes from the shared name map and from current's own sort table. tableIterator runs
        // over a copy of that table, read one object ahead, so it is not used for this.
        objects.remove(current.getName());
        // Looks the builder up by current's sort, which still has a registered builder because
        // dropping builders mid-walk would already have failed the outer iterator.
        unknownSortTableBuilders.get(current.getSort()).remove(current.getName());
        current = null;
      }

      /**
       * Moves to the next builder whenever the current copy is used up, skipping empty builders in
       * the same loop, and returns null once all builders are done. The copy is taken when a
       * builder is reached. Records added to a builder not yet reached are therefore seen, while
       * records added to one already copied are not.
       */
      private CsUnknownObject findNext() {
        while ((tableIterator == null) || !tableIterator.hasNext()) {
          if (unknownSortTableIterator.hasNext()) {
            tableIterator = ImmutableList.copyOf(unknownSortTableIterator.next()).iterator();
          } else {
            return null;
          }
        }
        return tableIterator.next();
      }
    }
  }

  /**
   * Read-only counterpart over the built table's immutable map of unknown-sort tables. It
   * prefetches in the same way but iterates each table directly without copying, and remove always
   * throws UnsupportedOperationException.
   */
  private final class UnknownObjectsIterator implements Iterator<CsUnknownObject> {

    private final Iterator<CsUnknownObjectTable> unknownSortTableIterator;
    private Iterator<CsUnknownObject> tableIterator;
    private CsUnknownObject next;

    public UnknownObjectsIterator() {
      this.unknownSortTableIterator = unknownSortTables.values().iterator();
      this.next = findNext();
    }

    @Override
    public boolean hasNext() {
      return next != null;
    }

    @Override
    public CsUnknownObject next() {
      if (next == null) {
        throw new NoSuchElementException();
      }
      final CsUnknownObject current = next;
      next = findNext();
      return current;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }

    /**
     * Skips any table whose iterator has nothing and returns null when the tables run out, which
     * hasNext reads as the end.
     */
    private CsUnknownObject findNext() {
      while ((tableIterator == null) || !tableIterator.hasNext()) {
        if (unknownSortTableIterator.hasNext()) {
          tableIterator = unknownSortTableIterator.next().iterator();
        } else {
          return null;
        }
      }
      return tableIterator.next();
    }
  }
}
