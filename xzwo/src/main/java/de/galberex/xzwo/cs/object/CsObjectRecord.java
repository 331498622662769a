/*
 * Restores configuration object records from a Store and writes them back, keeping the flags
 * enabled, disabledHere and fallback out of the stored keys by wrapping records in CsWrapped
 * layers. Reading starts in restore or restoreWithFallback. They read the sort key, pick the
 * matching concrete type's static restore from a long chain of sort checks, and hand CsWrapped
 * results to tryToMapCsWrapped, which turns one wrapper layer into the matching flag and restores
 * the inner sort. Writing runs the other way: store wraps the record once per set flag, then emits
 * sort, visible, protected, trMark, comment, metaData and config. The nested Builder holds the
 * mutable state and, through its restoring constructor, parses the common keys before a subclass
 * restores its own config.
 */
package de.galberex.xzwo.cs.object;

import de.galberex.base.Arguments;
import de.galberex.base.Booleans;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.base.deprecated.StoreField;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.CsUnknownObject;
import de.galberex.xzwo.cs.CsWrapped;
import de.galberex.xzwo.cs.CsWrappedMode;
import de.galberex.xzwo.cs.CsWrappedOptions;
import de.galberex.xzwo.cs.status.CsStatusItemNameAndTypeTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

/**
 * Base of every configuration object record, where C is the type of the record's own
 * configuration. All fields except the cached hash are final and are copied from a Builder, so a
 * record is changed by taking newBuilder, modifying it and building again. Subclasses supply the
 * sort, the config serialization and the table and reference operations declared abstract below.
 */
public abstract class CsObjectRecord<C> {
	/**
	 * Restores with the neutral flags enabled, not disabled here and not fallback; any flag set in
	 * the stored form reaches the result only through CsWrapped unwrapping. A missing sort or a
	 * failing restore of the concrete type propagates as PbRestorationException.
	 */
	public static CsObjectRecord<?> restore(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		final PbSort sort = Builder.restoreSort(store);

		return restore(name, sort, true, false, false, store);
	}

	/**
	 * Same as restore, but a PbRestorationException from the concrete type is turned into a
	 * CsWrapped in FALLBACK mode that keeps the raw config store. The record survives under its
	 * name even when its config cannot be parsed.
	 */
	public static CsObjectRecord<?> restoreWithFallback(final CsObjectRecordName name, final Store store) throws PbRestorationException {
		// Read outside the try, so a missing sort is still thrown to the caller and never reaches
		// the fallback path.
		final PbSort sort = Builder.restoreSort(store);

		try {
			return restore(name, sort, true, false, false, store);
		} catch (final PbRestorationException e) {
			// The common keys are read again directly because the failed restore produced no
			// builder to take them from; each absent value leaves the CsWrapped builder's default
			// in place.
			final Optional<Boolean> visible = store.getValueBool(Values.VISIBLE.getAddress());
			final Optional<Boolean> protectedObj = store.getValueBool(Values.PROTECTED.getAddress());
			final Optional<Boolean> trMark = store.getValueBool(Values.TR_MARK.getAddress());
			final Optional<String> comment = store.getValue(Values.COMMENT.getAddress());
			final Optional<Store> metaData = store.getStore(Stores.METADATA.getAddress());
			final Optional<Store> configStore = store.getStore(Stores.CONFIG.getAddress());

			// The options carry the original sort and the FALLBACK mode, so the wrapper still
			// tells which type the unparsed config belongs to.
			final CsWrappedOptions.Builder config = CsWrappedOptions.Builder.newInstance()
					.setSort(sort)
					.setMode(CsWrappedMode.FALLBACK);

			// The config is attached only when the config key exists; otherwise the options keep
			// whatever their builder holds by default.
			if (configStore.isPresent()) {
				config.setConfig(configStore.get());
			}

			// The record flags are set to the neutral values; the fallback state is carried by the
			// FALLBACK mode in the options, not by the fallback flag.
			final CsWrapped.Builder resultBuilder = CsWrapped.Builder.newInstance(name, config.build())
					.setEnabled(true)
					.setDisabledHere(false)
					.setFallback(false);

			if (visible.isPresent()) {
				resultBuilder.setVisible(visible.get());
			}

			if (protectedObj.isPresent()) {
				resultBuilder.setProtected(protectedObj.get());
			}

			if (trMark.isPresent()) {
				resultBuilder.setTrMark(trMark.get());
			}

			// Passed through as an Optional, so an absent comment stays empty instead of needing a
			// presence check.
			resultBuilder.setComment(comment);

			if (metaData.isPresent()) {

				resultBuilder.setMetaData(metaData.get());
			}

			return resultBuilder.build();
		}
	}

	/**
	 * Dispatches on the sort: each branch compares one type's SORT constant with equals, and the
	 * first match restores that type with the given flags. A sort matched by no branch falls
	 * through to CsUnknownObject, which also receives the sort so it can be kept. A new record
	 * type is restorable only after a branch for it is added above the final return.
	 */
	private static CsObjectRecord<?> restore(final CsObjectRecordName name,
	                                         final PbSort sort,
	                                         final boolean enabled,
	                                         final boolean disabledHere,
	                                         final boolean fallback,
	                                         final Store store) throws PbRestorationException {
		if (de.galberex.xzwo.an_siplb.AnSiplbStack.SORT.equals(sort)) {
			return de.galberex.xzwo.an_siplb.AnSiplbStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.an_siprt.route.AnSiprtRoute.SORT.equals(sort)) {
			return de.galberex.xzwo.an_siprt.route.AnSiprtRoute.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.an_standby.master.AnStandbyMaster.SORT.equals(sort)) {
			return de.galberex.xzwo.an_standby.master.AnStandbyMaster.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.an_standby.slave.AnStandbySlave.SORT.equals(sort)) {
			return de.galberex.xzwo.an_standby.slave.AnStandbySlave.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.capic.CapicStack.SORT.equals(sort)) {
			return de.galberex.xzwo.capic.CapicStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.capis.domain.CapisDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.capis.domain.CapisDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.capis.CapisStack.SORT.equals(sort)) {
			return de.galberex.xzwo.capis.CapisStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.cdrhook.CdrhookClient.SORT.equals(sort)) {
			return de.galberex.xzwo.cdrhook.CdrhookClient.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.cry.x509.CryX509Stack.SORT.equals(sort)) {
			return de.galberex.xzwo.cry.x509.CryX509Stack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.cs.condition.CsCondition.SORT.equals(sort)) {
			return de.galberex.xzwo.cs.condition.CsCondition.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.cs.scheduler.CsScheduler.SORT.equals(sort)) {
			return de.galberex.xzwo.cs.scheduler.CsScheduler.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.cs.CsStub.SORT.equals(sort)) {
			return de.galberex.xzwo.cs.CsStub.restore(name, enabled, disabledHere, fallback, store);
		}
		// A restored wrapper is passed through tryToMapCsWrapped so that a wrapper standing for a
		// flag is replaced by the concrete record it wraps.
		if (de.galberex.xzwo.cs.CsWrapped.SORT.equals(sort)) {
			return tryToMapCsWrapped(de.galberex.xzwo.cs.CsWrapped.restore(name, enabled, disabledHere, fallback, store));
		}
		if (de.galberex.xzwo.ev.smtp.EvSmtp.SORT.equals(sort)) {
			return de.galberex.xzwo.ev.smtp.EvSmtp.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ev.http.EvHttp.SORT.equals(sort)) {
			return de.galberex.xzwo.ev.http.EvHttp.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ev.ipc.EvIpc.SORT.equals(sort)) {
			return de.galberex.xzwo.ev.ipc.EvIpc.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ev.Ev.SORT.equals(sort)) {
			return de.galberex.xzwo.ev.Ev.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.http.client.HttpClient.SORT.equals(sort)) {
			return de.galberex.xzwo.http.client.HttpClient.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.http.server.HttpServer.SORT.equals(sort)) {
			return de.galberex.xzwo.http.server.HttpServer.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ice.IceStack.SORT.equals(sort)) {
			return de.galberex.xzwo.ice.IceStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.in.filter.InFilter.SORT.equals(sort)) {
			return de.galberex.xzwo.in.filter.InFilter.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.in.map.InMapStack.SORT.equals(sort)) {
			return de.galberex.xzwo.in.map.InMapStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.in.map.static_.InMapStaticStack.SORT.equals(sort)) {
			return de.galberex.xzwo.in.map.static_.InMapStaticStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.in.nw.InNwStack.SORT.equals(sort)) {
			return de.galberex.xzwo.in.nw.InNwStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.in.InStack.SORT.equals(sort)) {
			return de.galberex.xzwo.in.InStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.in.qos.InQosStack.SORT.equals(sort)) {
			return de.galberex.xzwo.in.qos.InQosStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ins.stack.InsStack.SORT.equals(sort)) {
			return de.galberex.xzwo.ins.stack.InsStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ipc.client.IpcClient.SORT.equals(sort)) {
			return de.galberex.xzwo.ipc.client.IpcClient.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ipc.server.IpcServer.SORT.equals(sort)) {
			return de.galberex.xzwo.ipc.server.IpcServer.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ldap.connection.LdapConnection.SORT.equals(sort)) {
			return de.galberex.xzwo.ldap.connection.LdapConnection.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.lic.licence.LicLicence.SORT.equals(sort)) {
			return de.galberex.xzwo.lic.licence.LicLicence.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.media.domain.MediaDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.media.domain.MediaDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.media.pump.MediaPumpDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.media.pump.MediaPumpDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.misc.time.MiscTimeReporter.SORT.equals(sort)) {
			return de.galberex.xzwo.misc.time.MiscTimeReporter.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.mns.forwarder.MnsForwarderDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.mns.forwarder.MnsForwarderDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.mns.MnsStack.SORT.equals(sort)) {
			return de.galberex.xzwo.mns.MnsStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.mns.teams.MnsTeamsDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.mns.teams.MnsTeamsDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ms.audio.MsAudioProvider.SORT.equals(sort)) {
			return de.galberex.xzwo.ms.audio.MsAudioProvider.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.msfile.MsfileProvider.SORT.equals(sort)) {
			return de.galberex.xzwo.msfile.MsfileProvider.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.msgraph.client.MsgraphClient.SORT.equals(sort)) {
			return de.galberex.xzwo.msgraph.client.MsgraphClient.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.ms.MsProvider.SORT.equals(sort)) {
			return de.galberex.xzwo.ms.MsProvider.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.mstel.MstelProvider.SORT.equals(sort)) {
			return de.galberex.xzwo.mstel.MstelProvider.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.numvalrt.Numvalrt.SORT.equals(sort)) {
			return de.galberex.xzwo.numvalrt.Numvalrt.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.oauth.client.OauthClient.SORT.equals(sort)) {
			return de.galberex.xzwo.oauth.client.OauthClient.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.provisioning.server.ProvisioningServer.SORT.equals(sort)) {
			return de.galberex.xzwo.provisioning.server.ProvisioningServer.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.recsiprec.RecsiprecStack.SORT.equals(sort)) {
			return de.galberex.xzwo.recsiprec.RecsiprecStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.rec.RecStack.SORT.equals(sort)) {
			return de.galberex.xzwo.rec.RecStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.recfile.RecFileStack.SORT.equals(sort)) {
			return de.galberex.xzwo.recfile.RecFileStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.recmux.RecmuxStack.SORT.equals(sort)) {
			return de.galberex.xzwo.recmux.RecmuxStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.rectel.RecTelStack.SORT.equals(sort)) {
			return de.galberex.xzwo.rectel.RecTelStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.restrt.route.RestrtRouteSv.SORT.equals(sort)) {
			return de.galberex.xzwo.restrt.route.RestrtRouteSv.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.sipauth.SipauthStack.SORT.equals(sort)) {
			return de.galberex.xzwo.sipauth.SipauthStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.siplb.SiplbStack.SORT.equals(sort)) {
			return de.galberex.xzwo.siplb.SiplbStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.sipreg.SipregStack.SORT.equals(sort)) {
			return de.galberex.xzwo.sipreg.SipregStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.siprt.plain.SiprtPlainRoute.SORT.equals(sort)) {
			return de.galberex.xzwo.siprt.plain.SiprtPlainRoute.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.siprt.SiprtRoute.SORT.equals(sort)) {
			return de.galberex.xzwo.siprt.SiprtRoute.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.sipst.SipstStack.SORT.equals(sort)) {
			return de.galberex.xzwo.sipst.SipstStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.sipua.registration.SipuaRegistration.SORT.equals(sort)) {
			return de.galberex.xzwo.sipua.registration.SipuaRegistration.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.sipua.SipuaStack.SORT.equals(sort)) {
			return de.galberex.xzwo.sipua.SipuaStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.smtp.client.SmtpClient.SORT.equals(sort)) {
			return de.galberex.xzwo.smtp.client.SmtpClient.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.srvlb.SrvlbStack.SORT.equals(sort)) {
			return de.galberex.xzwo.srvlb.SrvlbStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telcapic.TelcapicStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telcapic.TelcapicStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telcapis.TelcapisStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telcapis.TelcapisStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.teldtmf.TeldtmfStack.SORT.equals(sort)) {
			return de.galberex.xzwo.teldtmf.TeldtmfStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telelin.TelelinDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.telelin.TelelinDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telelin.TelelinStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telelin.TelelinStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telfw.TelfwStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telfw.TelfwStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telms.TelmsStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telms.TelmsStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telpol.TelpolStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telpol.TelpolStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.tel.rewrite.TelRewriteDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.tel.rewrite.TelRewriteDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain.SORT.equals(sort)) {
			return de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telrt.TelrtStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telrt.TelrtStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telrt.route.TelrtRouteSv.SORT.equals(sort)) {
			return de.galberex.xzwo.telrt.route.TelrtRouteSv.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar.SORT.equals(sort)) {
			return de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telsipreg.TelsipregStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telsipreg.TelsipregStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telsip.TelsipStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telsip.TelsipStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.tel.TelStack.SORT.equals(sort)) {
			return de.galberex.xzwo.tel.TelStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telteams.tenant.TelteamsTenant.SORT.equals(sort)) {
			return de.galberex.xzwo.telteams.tenant.TelteamsTenant.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telteams.stack.TelteamsStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telteams.stack.TelteamsStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telucma.TelucmaStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telucma.TelucmaStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.telwebrtc.TelwebrtcStack.SORT.equals(sort)) {
			return de.galberex.xzwo.telwebrtc.TelwebrtcStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.trio.file.TrioFile.SORT.equals(sort)) {
			return de.galberex.xzwo.trio.file.TrioFile.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.trio.split.TrioSplit.SORT.equals(sort)) {
			return de.galberex.xzwo.trio.split.TrioSplit.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usraad.UsraadDirectory.SORT.equals(sort)) {
			return de.galberex.xzwo.usraad.UsraadDirectory.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usragg.UsraggDirectory.SORT.equals(sort)) {
			return de.galberex.xzwo.usragg.UsraggDirectory.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usrdb.UsrdbDirectory.SORT.equals(sort)) {
			return de.galberex.xzwo.usrdb.UsrdbDirectory.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usr.UsrDirectory.SORT.equals(sort)) {
			return de.galberex.xzwo.usr.UsrDirectory.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usrldap.UsrldapDirectory.SORT.equals(sort)) {
			return de.galberex.xzwo.usrldap.UsrldapDirectory.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usrrt.route.UsrrtRouteSv.SORT.equals(sort)) {
			return de.galberex.xzwo.usrrt.route.UsrrtRouteSv.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usrt.UsrtDirectory.SORT.equals(sort)) {
			return de.galberex.xzwo.usrt.UsrtDirectory.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.usrtel.UsrtelDirectory.SORT.equals(sort)) {
			return de.galberex.xzwo.usrtel.UsrtelDirectory.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.webrtc.WebrtcStack.SORT.equals(sort)) {
			return de.galberex.xzwo.webrtc.WebrtcStack.restore(name, enabled, disabledHere, fallback, store);
		}
		if (de.galberex.xzwo.websocket.WebsocketStack.SORT.equals(sort)) {
			return de.galberex.xzwo.websocket.WebsocketStack.restore(name, enabled, disabledHere, fallback, store);
		}

		// Reached only when no SORT constant above equals the sort.
		return CsUnknownObject.restore(name, sort, enabled, disabledHere, fallback, store);
	}

	/**
	 * Turns a DISABLED, DISABLED_HERE or FALLBACK wrapper back into its inner record with the
	 * matching flag set, copying the wrapper's other two flags. A wrapper without an inner sort,
	 * or in any other mode, is returned unchanged. When the inner sort is again CsWrapped's sort,
	 * the recursive restore comes back here, so nested layers from store are removed one per call.
	 * For example, a DISABLED wrapper whose inner sort has its own branch yields that type
	 * restored with enabled false.
	 */
	private static CsObjectRecord<?> tryToMapCsWrapped(final CsWrapped csWrapped) {
		// Without an inner sort there is no type to restore into, so the wrapper itself is the
		// result.
		if (!csWrapped.getConfig().getSort().isPresent()) {
			return csWrapped;
		}
		
		final boolean enabled;
		final boolean disabledHere;
		final boolean fallback;
		
		switch (csWrapped.getConfig().getMode()) {
			case DISABLED: {
				enabled = false;
				disabledHere = csWrapped.isDisabledHere();
				fallback = csWrapped.isFallback();
				break;
			}
			case DISABLED_HERE: {
				enabled = csWrapped.isEnabled();
				disabledHere = true;
				fallback = csWrapped.isFallback();
				break;
			}
			case FALLBACK: {
				enabled = csWrapped.isEnabled();
				disabledHere = csWrapped.isDisabledHere();
				fallback = true;
				break;
			}
			default: {
				// any other mode keeps the wrapped object as it is
				return csWrapped;
			}
		}
		
		// Rebuilds a store in the same key layout that the Builder's restoring constructor reads.
		// The wrapper's config store becomes the inner record's config, and the wrapper's visible,
		// protected, trMark, comment and metaData carry over.
		final Store.Builder storeBuilder = Store.Builder.newInstance();
		
		storeBuilder.setValue(Values.SORT.getAddress(), csWrapped.getConfig().getSort().get());
		storeBuilder.setValueBool(Values.VISIBLE.getAddress(), csWrapped.isVisible());
		storeBuilder.setValueBool(Values.PROTECTED.getAddress(), csWrapped.isProtected());
		storeBuilder.setValueBool(Values.TR_MARK.getAddress(), csWrapped.isTrMark());
		// The comment key is written only when a comment exists, so restoring gives an empty
		// Optional again rather than some stored value.
		if (csWrapped.getComment().isPresent()) {
			storeBuilder.setValue(Values.COMMENT.getAddress(), csWrapped.getComment().get());
		}
		storeBuilder.setStore(Stores.METADATA.getAddress(), csWrapped.getMetaData());
		storeBuilder.setStore(Stores.CONFIG.getAddress(), csWrapped.getConfig().getConfig());
		
		// If the inner record cannot be restored, the wrapper is kept, so the object is not lost;
		// the flag it stood for then stays expressed by the wrapper's mode.
		try {
			return restore(csWrapped.getName(), csWrapped.getConfig().getSort().get(), enabled, disabledHere, fallback, storeBuilder.build());
		} catch (final PbRestorationException e) {
			return csWrapped;
		}
	}

	/**
	 * Unique name of the record; it also serves as the key under which toString nests the stored
	 * form.
	 */
	private final CsObjectRecordName name;
	/**
	 * When false, store writes the record inside a DISABLED wrapper.
	 */
	private final boolean enabled;
	/**
	 * When true, store writes the record inside a DISABLED_HERE wrapper, the outermost of the
	 * possible layers.
	 */
	private final boolean disabledHere;
	/**
	 * When true, store writes the record inside a FALLBACK wrapper, the innermost of the possible
	 * layers.
	 */
	private final boolean fallback;
	private final boolean visible;
	private final boolean protectedObj;
	private final boolean trMark;
	private final Optional<String> comment;
	/**
	 * Type-specific configuration, never null when built through Builder because every setter and
	 * constructor checks it or copies it from an existing record.
	 */
	private final C config;
	private final Store metaData;
	/**
	 * Lazily computed hashCode; zero means not yet computed. A record whose real hash is zero
	 * simply recomputes it on each call, with the same result.
	 */
	private transient int hash;

	/**
	 * Copies every value out of the builder, so later changes to the builder do not affect this
	 * record.
	 */
	protected CsObjectRecord(final Builder<C> builder) {
		Arguments.checkNotNull(builder, "builder");
		this.name = builder.name;
		this.enabled = builder.enabled;
		this.disabledHere = builder.disabledHere;
		this.fallback = builder.fallback;
		this.visible = builder.visible;
		this.protectedObj = builder.protectedObj;
		this.trMark = builder.trMark;
		this.comment = builder.comment;
		this.config = builder.config;
		this.metaData = builder.metaData;
	}

	/**
	 * Type tag of the record. It is written as the sort key and takes part in equals and hashCode,
	 * so two records of different types never compare equal.
	 */
	public abstract PbSort getSort();

	public final CsObjectRecordName getName() {
		return this.name;
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	public boolean isDisabledHere() {
		return this.disabledHere;
	}

	public boolean isFallback() {
		return this.fallback;
	}

	public final boolean isVisible() {
		return this.visible;
	}

	public boolean isProtected() {
		return this.protectedObj;
	}

	public boolean isTrMark() {
		return this.trMark;
	}

	public final Optional<String> getComment() {
		return this.comment;
	}

	public final C getConfig() {
		return this.config;
	}
	
	public final Store getMetaData() {
		return this.metaData;
	}

	/**
	 * Returns an empty table unless a subclass overrides it.
	 */
	public CsStatusItemNameAndTypeTable getCsStatusItemNameAndTypes() {
		return CsStatusItemNameAndTypeTable.getEmptyInstance();
	}

	public abstract boolean containedIn(final CsObjectTable table);

	public abstract boolean containedIn(final CsObjectTable.Builder builder);

	public abstract void addTo(final CsObjectTable.Builder builder);

	public abstract Optional<? extends CsObjectRecord<?>> replaceIn(final CsObjectRecordName name, final CsObjectTable.Builder builder);

	public abstract CsObjectTable getReferencedObjects(final CsObjectTable objects);

	public abstract void addReferencingObjects(final CsObjectTable objects, final CsObjectTable.Builder builder);

	public abstract CsObjectTable getReferencingObjects(final CsObjectTable objects);

	public abstract void traverse(final CsObjectTable objects, final Optional<CsObjectRecord<?>> parent, final HashSet<CsObjectRecordName> visited, final CsObjectRecordVisitor visitor);

	/**
	 * Serializes the record, turning each set flag into a CsWrapped layer: fallback wraps first,
	 * then disabled, then disabledHere outermost. Each layer stores the previous object's sort and
	 * serialized config in its options. The stored sort and config are then those of the outermost
	 * object. For example, enabled false alone gives one DISABLED wrapper whose options hold this
	 * record's sort and config. tryToMapCsWrapped reverses this, one layer per step.
	 */
	public final Store store(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
		CsObjectRecord<?> object = this;

		// The fallback layer must be applied first so that it ends up innermost and is unwrapped
		// last on restore.
		if (this.fallback) {
			final CsWrappedOptions options = CsWrappedOptions.Builder.newInstance()
					.setMode(CsWrappedMode.FALLBACK)
					.setSort(object.getSort())
					.setConfig(object.storeConfig(includeDefaults, includePrivateData, variant))
					.build();

			object = CsWrapped.Builder.newInstance(getName(), options)
					.setVisible(object.isVisible())
					.setProtected(object.isProtected())
					.setComment(object.getComment())
					.setMetaData(object.getMetaData())
					.build();
		}

		// Wraps whatever object is current, so with fallback also set this encloses the FALLBACK
		// wrapper rather than the record itself.
		if (!this.enabled) {
			final CsWrappedOptions options = CsWrappedOptions.Builder.newInstance()
					.setMode(CsWrappedMode.DISABLED)
					.setSort(object.getSort())
					.setConfig(object.storeConfig(includeDefaults, includePrivateData, variant))
					.build();

			object = CsWrapped.Builder.newInstance(getName(), options)
					.setVisible(object.isVisible())
					.setProtected(object.isProtected())
					.setComment(object.getComment())
					.setConfig(options)
					.setMetaData(object.getMetaData())
					.build();
		}

		// Applied last, so this wrapper is outermost and is the first one tryToMapCsWrapped
		// removes.
		if (this.disabledHere) {
			final CsWrappedOptions options = CsWrappedOptions.Builder.newInstance()
					.setMode(CsWrappedMode.DISABLED_HERE)
					.setSort(object.getSort())
					.setConfig(object.storeConfig(includeDefaults, includePrivateData, variant))
					.build();

			object = CsWrapped.Builder.newInstance(getName(), options)
					.setVisible(object.isVisible())
					.setProtected(object.isProtected())
					.setComment(object.getComment())
					.setConfig(options)
					.setMetaData(object.getMetaData())
					.build();
		}

		// Writes the common keys from the outermost object, so visible, protected, comment and
		// metaData read back from the stored form match what the wrapper carried.
		final Store.Builder storeBuilder = Store.Builder.newInstance();

		storeBuilder.setValue(Values.SORT.getAddress(), object.getSort());
		storeBuilder.setValueBool(Values.VISIBLE.getAddress(), object.isVisible());
		storeBuilder.setValueBool(Values.PROTECTED.getAddress(), object.isProtected());
		// Taken from this record rather than from object, because the wrappers built above are
		// given no trMark.
		storeBuilder.setValueBool(Values.TR_MARK.getAddress(), this.trMark);
		if (object.getComment().isPresent()) {
			storeBuilder.setValue(Values.COMMENT.getAddress(), object.getComment().get());
		}
		storeBuilder.setStore(Stores.METADATA.getAddress(), object.getMetaData());
		// For a wrapped record this is the wrapper's serialized options, which embed the inner
		// sort and config.
		storeBuilder.setStore(Stores.CONFIG.getAddress(), object.storeConfig(includeDefaults, includePrivateData, variant));
		
		return storeBuilder.build();
	}

	/**
	 * The identity carries only the name and the comment, so records that differ in flags or
	 * config can share an identity.
	 */
	public final CsObjectRecordIdentity toIdentity() {
		return CsObjectRecordIdentity.newInstance(this.name, this.comment);
	}

	public abstract Builder<C> newBuilder();

	/**
	 * Combines sort, name, the six flags, comment, metaData and config with the usual
	 * multiply-by-31 scheme. The result is stored in hash so later calls skip the work; two
	 * threads computing it at once both write the same value.
	 */
	@Override
	public final int hashCode() {
		int result = this.hash;

		if (result == 0) {
			final int prime = 31;

			result = 1;
			result = (prime * result) + getSort().hashCode();
			result = (prime * result) + this.name.hashCode();
			result = (prime * result) + Booleans.hashCode(this.enabled);
			result = (prime * result) + Booleans.hashCode(this.disabledHere);
			result = (prime * result) + Booleans.hashCode(this.fallback);
			result = (prime * result) + Booleans.hashCode(this.visible);
			result = (prime * result) + Booleans.hashCode(this.protectedObj);
			result = (prime * result) + Booleans.hashCode(this.trMark);
			result = (prime * result) + this.comment.hashCode();
			result = (prime * result) + this.metaData.hashCode();
			result = (prime * result) + this.config.hashCode();

			this.hash = result;
		}

		return result;
	}

	/**
	 * Accepts any CsObjectRecord subclass; the sort comparison separates types, and the same
	 * fields as in hashCode are compared, so equal records always have equal hashes.
	 */
	@Override
	public final boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}

		if (!(obj instanceof CsObjectRecord<?>)) {
			return false;
		}

		final CsObjectRecord<?> other = (CsObjectRecord<?>) obj;

		// A shortcut that applies only when both hashes are already cached: differing hashes mean
		// the records cannot be equal, while two uncached hashes (zero) skip the check.
		if ((this.hash != 0) && (other.hash != 0) && (this.hash != other.hash)) {
			return false;
		}

		// getSort is compared before the fields, so records of different types are rejected
		// without looking at their configs.
		if (!getSort().equals(other.getSort())) {
			return false;
		}

		if (!this.name.equals(other.name)) {
			return false;
		}

		if (this.enabled != other.enabled) {
			return false;
		}

		if (this.disabledHere != other.disabledHere) {
			return false;
		}

		if (this.fallback != other.fallback) {
			return false;
		}

		if (!this.comment.equals(other.comment)) {
			return false;
		}

		if (!this.config.equals(other.config)) {
			return false;
		}

		if (this.visible != other.visible) {
			return false;
		}

		if (this.protectedObj != other.protectedObj) {
			return false;
		}

		if ( this.trMark != other.trMark) {
			return false;
		}
		
		if (!this.metaData.equals(other.metaData)) {
			return false;
		}

		return true;
	}

	/**
	 * Renders the stored form nested under the record's name, written without defaults or private
	 * data and in the XZWO variant, so the text leaves out private data and matches what store
	 * produces for those arguments.
	 */
	@Override
	public final String toString() {
		final Store.Builder storeBuilder = Store.Builder.newInstance(1);

		storeBuilder.setStore(this.name.asStoreAddress(), store(false, false, CsConfigurationVariant.XZWO));

		return storeBuilder.build().toString();
	}

	/**
	 * Serializes the config C; the arguments decide whether default values and private data are
	 * written and which configuration variant is targeted.
	 */
	protected abstract Store storeConfig(final boolean includeDefaults, final boolean includePrivateData, CsConfigurationVariant configurationVariant);

	/**
	 * Keys of the scalar entries in a record's stored form. store, tryToMapCsWrapped,
	 * restoreWithFallback and the restoring Builder constructor all use these constants, so
	 * changing a string changes the stored format on both the writing and the reading side.
	 */
	public enum Values implements StoreField {
		SORT("sort"),
		VISIBLE("visible"),
		PROTECTED("protected"),
		TR_MARK("trMark"),
		COMMENT("comment");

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
	 * Keys of the nested stores in a record's stored form: free metaData and the type-specific
	 * config.
	 */
	public enum Stores implements StoreField {
		METADATA("metaData"),
		CONFIG("config");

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
	 * Mutable counterpart of CsObjectRecord with three ways in: a new record from name and config,
	 * a copy of an existing record, or parsing a Store. Defaults are enabled, not disabled here,
	 * not fallback, visible, not protected, no trMark, no comment and an empty metaData store.
	 */
	public abstract static class Builder<C> {
		/**
		 * Throws the missing-address exception whenever PbSort.fromString yields no sort for the
		 * sort key's value. It is shared by the static restore entry points and the restoring
		 * constructor.
		 */
		private static final PbSort restoreSort(final Store store) throws PbRestorationException {
			Arguments.checkNotNull(store, "store");

			final Optional<PbSort> sort = PbSort.fromString(store.getValue(Values.SORT.getAddress()));

			if (!sort.isPresent()) {
				throw PbRestorationException.newMissingAddressInstance(Values.SORT.getAddress());
			}

			return sort.get();
		}

		private CsObjectRecordName name;
		private boolean enabled = true;
		private boolean disabledHere = false;
		private boolean fallback = false;
		private boolean visible = true;
		/**
		 * Left at Java's default of false, so a record is unprotected unless set or restored
		 * otherwise.
		 */
		private boolean protectedObj;
		private boolean trMark = false;
		private Optional<String> comment = Optional.empty();
		private Store metaData = Store.getEmptyInstance();
		private C config;

		/**
		 * Name and config are the only required values; every other field keeps its default.
		 */
		protected Builder(final CsObjectRecordName name, final C config) {
			Arguments.checkNotNull(name, "name");
			Arguments.checkNotNull(config, "config");

			this.name = name;
			this.config = config;
		}

		/**
		 * Copies the record's values as they are, so the config and metaData objects are shared
		 * with the source record.
		 */
		protected Builder(final CsObjectRecord<C> source) {
			Arguments.checkNotNull(source, "source");

			this.name = source.name;
			this.enabled = source.enabled;
			this.disabledHere = source.disabledHere;
			this.fallback = source.fallback;
			this.visible = source.visible;
			this.protectedObj = source.protectedObj;
			this.trMark = source.trMark;
			this.comment = source.comment;
			this.config = source.config;
			this.metaData = source.metaData;
		}

		/**
		 * Flags come from the parameters, not from the store, because store writes no keys for
		 * them; they reach a record only through tryToMapCsWrapped. Absent visible, protected or
		 * trMark keys keep the field defaults. restoreConfig runs last, after the common fields
		 * are set.
		 */
		protected Builder(final CsObjectRecordName name,
		                  final PbSort expectedSort,
		                  final boolean enabled,
		                  final boolean disabledHere,
		                  final boolean fallback,
		                  final Store store) throws PbRestorationException {
			Arguments.checkNotNull(name, "name");
			Arguments.checkNotNull(expectedSort, "expectedSort");
			Arguments.checkNotNull(store, "store");

			this.name = name;
			this.enabled = enabled;
			this.disabledHere = disabledHere;
			this.fallback = fallback;

			// Checking the stored sort against the expected one rejects a store handed to the
			// wrong type's restore instead of parsing a foreign config.
			final PbSort sort = restoreSort(store);

			if (!sort.equals(expectedSort)) {
				throw PbRestorationException.newInstance("Unexpected sort: Sort = " + sort + ", Expected = " + expectedSort);
			}

			final Optional<Boolean> visible = store.getValueBool(Values.VISIBLE.getAddress());

			if (visible.isPresent()) {
				this.visible = visible.get();
			}

			final Optional<Boolean> protectedObj = store.getValueBool(Values.PROTECTED.getAddress());

			if (protectedObj.isPresent()) {
				this.protectedObj = protectedObj.get();
			}

			final Optional<Boolean> trMark = store.getValueBool(Values.TR_MARK.getAddress());

			if (trMark.isPresent()) {
				this.trMark = trMark.get();
			}
			
			// Assigned directly, so an absent key leaves the comment empty.
			this.comment = store.getValue(Values.COMMENT.getAddress());

			final Optional<Store> metaData = store.getStore(Stores.METADATA.getAddress());

			if (metaData.isPresent()) {
				this.metaData = metaData.get();
			}

			final Optional<Store> configStore = store.getStore(Stores.CONFIG.getAddress());

			// restoreConfig receives an empty Optional when there is no config key. Because it
			// runs inside this superclass constructor, a subclass implementation sees its own
			// fields before their initializers have run.
			this.config = restoreConfig(configStore);
		}

		public abstract PbSort getSort();

		public final CsObjectRecordName getName() {
			return this.name;
		}

		public Builder<C> setName(final CsObjectRecordName name) {
			Arguments.checkNotNull(name, "name");
			this.name = name;
			return this;
		}

		/**
		 * Converts the text through CsObjectRecordName.newInstance, then applies the same null
		 * check as the other setName.
		 */
		public Builder<C> setName(final String name) {
			return setName(CsObjectRecordName.newInstance(name));
		}

		public final boolean isEnabled() {
			return this.enabled;
		}

		public Builder<C> setEnabled(final boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		public boolean isDisabledHere() {
			return this.disabledHere;
		}

		public Builder<C> setDisabledHere(final boolean disabledHere) {
			this.disabledHere = disabledHere;
			return this;
		}

		public boolean isFallback() {
			return this.fallback;
		}

		public Builder<C> setFallback(final boolean fallback) {
			this.fallback = fallback;
			return this;
		}

		public final boolean isVisible() {
			return this.visible;
		}

		public Builder<C> setVisible(final boolean visible) {
			this.visible = visible;
			return this;
		}

		public boolean isProtected() {
			return this.protectedObj;
		}

		public Builder<C> setProtected(final boolean value) {
			this.protectedObj = value;
			return this;
		}

		public boolean isTrMark() {
			return this.trMark;
		}

		public Builder<C> setTrMark(final boolean trMark) {
			Arguments.checkNotNull(trMark, "trMark");
			this.trMark = trMark;
			return this;
		}

		public final Optional<String> getComment() {
			return this.comment;
		}

		public Builder<C> setComment(final Optional<String> comment) {
			Arguments.checkNotNull(comment, "comment");
			this.comment = comment;
			return this;
		}

		/**
		 * Wraps the text with Optional.of and delegates to the Optional overload.
		 */
		public Builder<C> setComment(final String comment) {
			return setComment(Optional.of(comment));
		}

		public final Store getMetaData() {
			return this.metaData;
		}

		public Builder<C> setMetaData(final Store metaData) {
			Arguments.checkNotNull(metaData, "metaData");
			this.metaData = metaData;
			return this;
		}
		
		public final C getConfig() {
			return this.config;
		}

		public Builder<C> setConfig(final C config) {
			Arguments.checkNotNull(config, "config");
			this.config = config;
			return this;
		}

		public abstract CsObjectRecord<C> build();

		/**
		 * Builds a new record on every call and stores that, so the result follows the builder's
		 * current state.
		 */
		public final Store store(final boolean includeDefaults, final boolean includePrivateData, final CsConfigurationVariant variant) {
			return build().store(includeDefaults, includePrivateData, variant);
		}

		/**
		 * Delegates to a freshly built record, so no hash is cached and the value changes whenever
		 * the builder's state changes.
		 */
		@Override
		public final int hashCode() {
			return build().hashCode();
		}

		/**
		 * Two builders are equal when the records they would build are equal, which includes
		 * comparing their sorts.
		 */
		@Override
		public final boolean equals(final Object obj) {
			if (this == obj) {
				return true;
			}

			if (!(obj instanceof Builder<?>)) {
				return false;
			}

			final Builder<?> other = (Builder<?>) obj;

			return build().equals(other.build());
		}

		/**
		 * Renders the record the builder would produce, using the record's toString format.
		 */
		@Override
		public final String toString() {
			return build().toString();
		}

		/**
		 * Parses the type-specific config from the config store, which may be empty; a failure is
		 * reported as PbRestorationException and aborts the restoring constructor.
		 */
		protected abstract C restoreConfig(Optional<Store> configStore) throws PbRestorationException;
	}
}
