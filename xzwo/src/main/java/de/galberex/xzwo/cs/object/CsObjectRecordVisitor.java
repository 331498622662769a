/*
 * Defines an abstract visitor with one boolean visit overload for each of 94 object classes, each
 * receiving the object together with its parent CsObjectRecord wrapped in Optional. Two
 * implementations come with it: VisitAll, which answers true for every class without reading its
 * arguments, and a factory that adapts a CsObjectRecordUniformVisitor by passing each overload's
 * parent and object unchanged to it and returning its answer. Java picks the overload at compile
 * time from the argument's static type, so a caller must hold its value typed as one of the listed
 * classes. Adding a class means adding an abstract overload here plus a matching override in both
 * implementations, or neither will compile.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.xzwo.an_siplb.AnSiplbStack;
import de.galberex.xzwo.an_siprt.route.AnSiprtRoute;
import de.galberex.xzwo.an_standby.master.AnStandbyMaster;
import de.galberex.xzwo.an_standby.slave.AnStandbySlave;
import de.galberex.xzwo.capic.CapicStack;
import de.galberex.xzwo.capis.CapisStack;
import de.galberex.xzwo.capis.domain.CapisDomain;
import de.galberex.xzwo.cdrhook.CdrhookClient;
import de.galberex.xzwo.cry.x509.CryX509Stack;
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

/**
 * Holds no fields and declares no constructor, so any state lives in subclasses. A concrete
 * subclass must supply every overload below, which is why the two nested implementations are
 * useful starting points. Nothing here fixes what true or false means; each implementation and its
 * caller agree on that.
 */
public abstract class CsObjectRecordVisitor {

    /**
     * Every overload takes the same pair: the parent record wrapped in Optional so it can be
     * absent, and the object typed as exactly one concrete class. The wildcard in
     * CsObjectRecord<?> means an implementation cannot assume what type the parent record holds.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, AnSiplbStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, AnSiprtRoute object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, AnStandbyMaster object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, AnStandbySlave object);

    /**
     * CapicStack, CapisDomain and CapisStack each get their own overload even though their names
     * share a prefix. An implementation that wants one behaviour for all three must write it in
     * each method or route them to a shared helper itself.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CapicStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CapisDomain object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CapisStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CdrhookClient object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CryX509Stack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CsCondition object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CsScheduler object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CsStub object);

    /**
     * CsUnknownObject is visited through its own overload like any named class. There is no
     * catch-all overload taking Object or a common supertype, so a class missing from this list
     * cannot be passed to visit at all.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CsUnknownObject object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, CsWrapped object);

    /**
     * Java chooses among these overloads from the argument's static type when the call is
     * compiled. If a value whose runtime class is EvHttp is held in a variable typed Ev, this Ev
     * overload runs, not the EvHttp one; holding it as EvHttp selects that overload instead.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, Ev object);

    /**
     * Declaration order plays no part in overload choice. EvSmtp is declared here between Ev and
     * EvHttp, while VisitAll lists the Ev family in another order, and both resolve the same way
     * because only parameter types count.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, EvSmtp object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, EvHttp object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, EvIpc object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, HttpClient object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, HttpServer object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, IceStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, InFilter object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, InMapStack object);

    /**
     * InMapStaticStack and InMapStack are distinct parameter types. If one extends the other, an
     * argument with the more specific static type binds to the more specific overload, because
     * Java prefers the most specific applicable method; behaviour meant for both has to be written
     * in both.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, InMapStaticStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, InNwStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, InStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, InQosStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, InsStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, IpcClient object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, IpcServer object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, LdapConnection object);
    
    /**
     * These methods are public, and Java forbids an override from narrowing that access, so every
     * implementation must keep them public as well.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, LicLicence object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MediaDomain object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MediaPumpDomain object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MiscTimeReporter object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MnsForwarderDomain object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MnsStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MnsTeamsDomain object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MsAudioProvider object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MsfileProvider object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MsgraphClient object);
    
    /**
     * MsProvider sits beside MsAudioProvider, MsfileProvider and MstelProvider as a separate
     * overload. Code that holds such a value under a type not listed here, such as Object, needs a
     * cast before calling visit, since no overload accepts that type.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MsProvider object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, MstelProvider object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, Numvalrt object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, OauthClient object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, ProvisioningServer object);
    
    /**
     * The primitive boolean return means each implementation must give a definite answer. There is
     * no null result an implementation could use to stay silent about an object.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, RecStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, RecFileStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, RecmuxStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, RecsiprecStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, RecTelStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, RestrtRouteSv object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SipauthStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SiplbStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SipregStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SiprtPlainRoute object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SiprtRoute object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SipstStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SipuaRegistration object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SipuaStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SmtpClient object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, SrvlbStack object);
    
    /**
     * Generics are invariant, so an Optional<CsObjectRecord<X>> for some concrete X is not
     * accepted where Optional<CsObjectRecord<?>> is expected. A caller holding the more specific
     * type must convert it before calling any overload.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelcapicStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelcapisStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TeldtmfStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelelinDomain object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelelinStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelfwStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelmsStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelpolStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelRewriteDomain object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelrtForwarderDomain object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelrtRouteSv object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelrtStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelsipregRegistrar object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelsipregStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelsipStack object);

    /**
     * Many Tel-prefixed classes follow, each with its own overload. An implementation that treats
     * them alike still writes one method per class, as VisitAll and the factory's adapter do.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelteamsStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelteamsTenant object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelucmaStack object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TelwebrtcStack object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TrioFile object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, TrioSplit object);
    
    /**
     * A subclass may declare further visit overloads of its own, but calls made through a
     * reference typed CsObjectRecordVisitor only see the overloads declared here, so those extra
     * methods are reached only through the subclass type.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsraadDirectory object);

    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsraggDirectory object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsrdbDirectory object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsrDirectory object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsrldapDirectory object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsrrtRouteSv object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsrtDirectory object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, UsrtelDirectory object);
    
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, WebrtcStack object);
    
    /**
     * Last abstract overload, bringing the total to 94. Adding a class to the visitable set means
     * declaring a new abstract visit here and overriding it in VisitAll and in the anonymous
     * adapter. Until then those two, and every other concrete subclass, fail to compile, which
     * keeps all implementations in step with this list.
     */
    public abstract boolean visit(Optional<CsObjectRecord<?>> parent, WebsocketStack object);

    /**
     * Concrete visitor that answers true for every class without reading parent or object. It is a
     * public static nested class and not final, so a subclass can override only the overloads it
     * needs and inherit true for all the others instead of writing all of them.
     */
    public static class VisitAll extends CsObjectRecordVisitor {

        /**
         * Returns true regardless of input. Because neither argument is touched, an empty parent
         * or even a null object still yields true rather than failing.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, AnSiplbStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, AnSiprtRoute object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, AnStandbyMaster object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, AnStandbySlave object) {
            return true;
        }

        /**
         * Gives the same constant answer as every other override here. No state is read, so
         * repeated calls, or calls on different VisitAll instances, return identical results.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CapicStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CapisDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CapisStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CdrhookClient object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CryX509Stack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CsCondition object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CsScheduler object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CsStub object) {
            return true;
        }

        /**
         * A CsUnknownObject gets true just like the named classes; VisitAll makes no exception for
         * it. A subclass that wants a different answer for such objects must override this method.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CsUnknownObject object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, CsWrapped object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, EvHttp object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, EvIpc object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, EvSmtp object) {
            return true;
        }

        /**
         * Overriding only this Ev method in a subclass does not change the answer for arguments
         * whose static type is EvHttp, EvIpc or EvSmtp. Each of those keeps returning true through
         * its own override, since Java never falls back from one overload to another at run time.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, Ev object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, HttpClient object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, HttpServer object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, IceStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, InFilter object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, InMapStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, InMapStaticStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, InNwStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, InStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, InQosStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, InsStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, IpcClient object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, IpcServer object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, LdapConnection object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, LicLicence object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MediaDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MediaPumpDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MiscTimeReporter object) {
            return true;
        }

        /**
         * VisitAll has the implicit no-argument constructor, so it also serves as a base for an
         * anonymous class: new VisitAll() followed by a body overriding a handful of methods gives
         * a full visitor.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MnsForwarderDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MnsStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MnsTeamsDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MsAudioProvider object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MsfileProvider object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MsgraphClient object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MsProvider object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, MstelProvider object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, Numvalrt object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, OauthClient object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, ProvisioningServer object) {
            return true;
        }

        /**
         * The answer is the constant true. A subclass that overrides this method and calls
         * super.visit(parent, object) therefore gets true back, so it can add work before or after
         * the call without changing the answer.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, RecStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, RecFileStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, RecmuxStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, RecsiprecStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, RecTelStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, RestrtRouteSv object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SipauthStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SiplbStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SipregStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SiprtPlainRoute object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SiprtRoute object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SipstStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SipuaRegistration object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SipuaStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SmtpClient object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, SrvlbStack object) {
            return true;
        }

        /**
         * No argument checking happens in VisitAll, unlike the factory below, which checks its
         * uniformVisitor. VisitAll has no constructor parameters to check, and its overrides
         * accept whatever the caller passes.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelcapicStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelcapisStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TeldtmfStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelelinDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelelinStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelfwStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelmsStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelpolStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelRewriteDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelrtForwarderDomain object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelrtRouteSv object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelrtStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelsipregRegistrar object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelsipregStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelsipStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelteamsStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelteamsTenant object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelucmaStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TelwebrtcStack object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TrioFile object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, TrioSplit object) {
            return true;
        }

        /**
         * The Usr-prefixed directory classes also return true here. VisitAll has no field
         * recording which objects it saw, so it cannot report afterwards what was visited; a
         * subclass that needs that must add its own state.
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsraadDirectory object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsraggDirectory object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsrdbDirectory object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsrDirectory object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsrldapDirectory object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsrrtRouteSv object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsrtDirectory object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, UsrtelDirectory object) {
            return true;
        }

        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, WebrtcStack object) {
            return true;
        }

        /**
         * Final override in VisitAll. Together with the others it covers every abstract overload,
         * which is what lets this class be instantiated directly with new VisitAll().
         */
        @Override
        public boolean visit(Optional<CsObjectRecord<?>> parent, WebsocketStack object) {
            return true;
        }
    }

    /**
     * Adapts a CsObjectRecordUniformVisitor to this class by returning a new anonymous subclass
     * whose every overload passes its parent and object to uniformVisitor and returns that result
     * unchanged. Each call creates a fresh adapter. Two adapters built around the same uniform
     * visitor share it, and share any state it keeps.
     */
    public static CsObjectRecordVisitor newInstanceFromUniformVisitor(final CsObjectRecordUniformVisitor uniformVisitor) {
        // Checking here, before the anonymous class captures the reference, ties any complaint
        // about the argument to this factory call rather than to some later visit call made deep
        // inside whatever is being visited.
        Arguments.checkNotNull(uniformVisitor, "uniformVisitor");

        // The anonymous class captures the final parameter uniformVisitor and adds no fields of
        // its own, so its behaviour is entirely that of the wrapped visitor. Any exception thrown
        // by the wrapped visitor propagates out of visit unchanged, since no call here is wrapped
        // in a try.
        return new CsObjectRecordVisitor() {

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, AnSiplbStack object) {
                // Each forwarding body passes its arguments exactly as received, with no
                // unwrapping of the Optional and no null test on object. Because object has the
                // static type AnSiplbStack here, Java binds this call at compile time to whichever
                // visit of CsObjectRecordUniformVisitor best accepts that type.
                return uniformVisitor.visit(parent, object);
            }
                    
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, AnSiprtRoute object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, AnStandbyMaster object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, AnStandbySlave object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CapicStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CapisDomain object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CapisStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CdrhookClient object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CryX509Stack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CsCondition object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CsScheduler object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CsStub object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CsUnknownObject object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, CsWrapped object) {
                return uniformVisitor.visit(parent, object);
            }

            // Here and in the Ev overload below, the forwarded object keeps its exact parameter
            // type. The uniform visitor therefore receives EvHttp and Ev calls through whichever
            // of its overloads fits each type; the adapter itself never merges them.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, EvHttp object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, EvIpc object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, EvSmtp object) {
                return uniformVisitor.visit(parent, object);
            }
            
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, Ev object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, HttpClient object) {
                return uniformVisitor.visit(parent, object);
            }
            
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, HttpServer object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, IceStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, InFilter object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, InMapStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, InMapStaticStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, InNwStack object) {
                return uniformVisitor.visit(parent, object);
            }

            // Returning the uniform visitor's boolean directly means the adapter never alters an
            // answer. If uniformVisitor returns false for an InStack, the caller of this adapter
            // gets false too.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, InStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, InQosStack object) {
                return uniformVisitor.visit(parent, object);
            }
            
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, InsStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, IpcClient object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, IpcServer object) {
                return uniformVisitor.visit(parent, object);
            }

            // These forwarding methods are public and not final, but an anonymous class has no
            // name and cannot be extended. Callers can only hold the adapter as a
            // CsObjectRecordVisitor.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, LdapConnection object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, LicLicence object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MediaDomain object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MediaPumpDomain object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MiscTimeReporter object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MnsForwarderDomain object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MnsStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MnsTeamsDomain object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MsAudioProvider object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MsfileProvider object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MsgraphClient object) {
                return uniformVisitor.visit(parent, object);
            }

            // The adapter holds no per-type logic, so any change in how a class is handled belongs
            // in the CsObjectRecordUniformVisitor implementation. This method exists only because
            // the abstract MsProvider overload must be implemented.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MsProvider object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, MstelProvider object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, Numvalrt object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, OauthClient object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, ProvisioningServer object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, RecStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, RecFileStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, RecmuxStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, RecsiprecStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, RecTelStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, RestrtRouteSv object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SipauthStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SiplbStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SipregStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SiprtPlainRoute object) {
                return uniformVisitor.visit(parent, object);
            }

            // The parent is forwarded as the same Optional reference the caller passed. A uniform
            // visitor that compares or stores it sees the caller's object itself, not a new
            // wrapper built by the adapter.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SiprtRoute object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SipstStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SipuaRegistration object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SipuaStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SmtpClient object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, SrvlbStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelcapicStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelcapisStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TeldtmfStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelelinDomain object) {
                return uniformVisitor.visit(parent, object);
            }
            
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelelinStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelfwStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelmsStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelpolStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelRewriteDomain object) {
                return uniformVisitor.visit(parent, object);
            }

            // Unlike VisitAll, this adapter has no built-in answer of its own. Wrapping a uniform
            // visitor that returns true for everything would reproduce VisitAll's behaviour
            // through this path.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelrtForwarderDomain object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelrtRouteSv object) {
                return uniformVisitor.visit(parent, object);
            }
            
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelrtStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelsipregRegistrar object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelsipregStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelsipStack object) {
                return uniformVisitor.visit(parent, object);
            }

            // Like every other method in this adapter, this one keeps no record of calls. The
            // order and number of visits the caller makes reach the uniform visitor one for one.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelteamsStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelteamsTenant object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelucmaStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TelwebrtcStack object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TrioFile object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, TrioSplit object) {
                return uniformVisitor.visit(parent, object);
            }

            // The Usr-prefixed directories forward like all the other classes. The adapter does
            // not group UsraadDirectory with its siblings; each call keeps its own static type
            // when it is forwarded.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsraadDirectory object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsraggDirectory object) {
                return uniformVisitor.visit(parent, object);
            }
            
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsrdbDirectory object) {
                return uniformVisitor.visit(parent, object);
            }
                    
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsrDirectory object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsrldapDirectory object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsrrtRouteSv object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsrtDirectory object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, UsrtelDirectory object) {
                return uniformVisitor.visit(parent, object);
            }

            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, WebrtcStack object) {
                return uniformVisitor.visit(parent, object);
            }

            // Last forwarding override. A newly declared abstract overload needs a matching
            // forwarding method here, and CsObjectRecordUniformVisitor must have a visit that
            // accepts the new class, or this forwarding call will not compile.
            @Override
            public boolean visit(Optional<CsObjectRecord<?>> parent, WebsocketStack object) {
                return uniformVisitor.visit(parent, object);
            }
        };
    }
}
