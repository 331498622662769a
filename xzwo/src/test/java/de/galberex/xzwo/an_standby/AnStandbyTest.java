/*
 * Exercises standby master and slave objects inside a CsObjectTable. It covers storing and
 * restoring the table through a text file, option defaults and unknown keys, rewriting of name
 * references when referenced records are renamed or removed, and status conversion to and from
 * CsStatus. The shared table() builds an IPC client, a condition, a master that references both,
 * and a slave that references the condition. Each test calls table() to get its own copy. The
 * reference checks rely on the master and slave pointing at exactly LINK and COND.
 */
package de.galberex.xzwo.an_standby;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.an_standby.master.AnStandbyMaster;
import de.galberex.xzwo.an_standby.master.AnStandbyMasterLinkStatus;
import de.galberex.xzwo.an_standby.master.AnStandbyMasterOptions;
import de.galberex.xzwo.an_standby.master.AnStandbyMasterRecoveryMode;
import de.galberex.xzwo.an_standby.master.AnStandbyMasterStatusReporterStatus;
import de.galberex.xzwo.an_standby.master.AnStandbyMasterUpStatus;
import de.galberex.xzwo.an_standby.slave.AnStandbySlave;
import de.galberex.xzwo.an_standby.slave.AnStandbySlaveLinkStatus;
import de.galberex.xzwo.an_standby.slave.AnStandbySlaveOptions;
import de.galberex.xzwo.an_standby.slave.AnStandbySlaveStatusReporterStatus;
import de.galberex.xzwo.an_standby.slave.AnStandbySlaveUpStatusFlag;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.cs.condition.CsConditionOptions;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.cs.status.CsStatus;
import de.galberex.xzwo.cs.status.CsStatusItemString;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.pb.PbFlagSet;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Standby master and slave records, options, references and status. */
class AnStandbyTest {

	/**
	 * MASTER and SLAVE are the standby records; LINK and COND are the records they reference.
	 */
	private static final CsObjectRecordName MASTER = CsObjectRecordName.newInstance("master");
	private static final CsObjectRecordName SLAVE = CsObjectRecordName.newInstance("slave");
	private static final CsObjectRecordName LINK = CsObjectRecordName.newInstance("link");
	private static final CsObjectRecordName COND = CsObjectRecordName.newInstance("cond");

	private static CsObjectTable table() {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(IpcClient.newInstance(LINK, IpcClientOptions.getDefaultInstance()));
		builder.add(CsCondition.newInstance(COND, CsConditionOptions.getDefaultInstance()));
		// COND fills all three condition roles (condition, handover and recovery), so the rename
		// and remove test can check that every role follows together. The handover hold of 5000 is
		// not a default, so it must survive the file round trip.
		builder.add(AnStandbyMaster.newInstance(MASTER, AnStandbyMasterOptions.Builder.newInstance().setLinkIpcClientName(LINK)
			.setCsConditionName(COND).setHandoverCsConditionName(COND).setRecoveryMode(AnStandbyMasterRecoveryMode.CONDITION)
			.setRecoveryCsConditionName(COND).setHandoverHold(5000).build()));
		// The slave references only COND, as its recovery condition.
		builder.add(AnStandbySlave.newInstance(SLAVE, AnStandbySlaveOptions.Builder.newInstance().setRecoveryCsConditionName(COND)
			.setLinkInitialStandbyTimeout(30000).build()));
		return builder.build();
	}

	private static Store store(final CsObjectTable table) {
		return table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO);
	}

	@Test
	void masterAndSlaveThroughTextFile(@TempDir final File dir) throws Exception {
		final CsObjectTable table = table();
		final File file = new File(dir, "objects.txt");
		// The table is written as text and read back from the same file, so the encoder and
		// decoder are tested together.
		store(table).encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		assertEquals(1, restored.anStandbyMasters().size());
		// The non-default handover hold reads back as 5000 after the text round trip.
		assertEquals(5000, restored.anStandbyMasters().get(MASTER).get().getConfig().getHandoverHold().get().intValue());
		// The restored master still reports the IPC client as an object it references, checked
		// against the restored table itself.
		assertTrue(restored.anStandbyMasters().get(MASTER).get().getReferencedObjects(restored).contains(LINK));
	}

	/** Defaults are written only with includeDefaults; unknown keys are kept. */
	@Test
	void optionDefaults() {
		// store(true) writes defaults too, which lets the default values be read off. recoveryMode
		// defaults to NEVER, while table() sets CONDITION.
		final Store defaults = AnStandbyMasterOptions.getDefaultInstance().store(true);
		assertEquals("2500", defaults.getValue("linkActivityTimeout").get());
		assertEquals("1000", defaults.getValue("linkMinRetryTimeout").get());
		assertEquals("13000", defaults.getValue("linkMaxRetryTimeout").get());
		assertEquals("15000", defaults.getValue("recoveryTimeout").get());
		assertEquals("AN_STANDBY_MASTER_RECOVERY_MODE_NEVER", defaults.getValue("recoveryMode").get());
		assertEquals("true", defaults.getValue("enabled").get());
		// store(false) of default options is empty, so only values that differ from the defaults
		// are written.
		assertTrue(AnStandbyMasterOptions.getDefaultInstance().store(false).isEmpty());
		assertTrue(AnStandbySlaveOptions.getDefaultInstance().store(false).isEmpty());

		// Restore followed by store(false) must give back exactly this Store. Any key the options
		// do not understand therefore has to be carried through restore.
		final Store future = Store.Builder.newInstance().setValue("linkPingInterval", "500").setValue("linkMode", "fast").build();
		assertEquals(future, AnStandbyMasterOptions.restore(future).store(false));
		// This mixes a known non-default value with an unknown key "x", and both must come back.
		final Store slaveFuture = Store.Builder.newInstance().setValue("linkInitialStandbyTimeout", "9000").setValue("x", "y").build();
		assertEquals(slaveFuture, AnStandbySlaveOptions.restore(slaveFuture).store(false));
	}

	/** Renaming the link client or a condition rewrites the references; removing them clears the references. */
	@Test
	void renameAndRemoveRewriteReferences() {
		final CsObjectTable.Builder builder = table().newBuilder();
		final CsObjectRecordName newLink = CsObjectRecordName.newInstance("link2");
		final CsObjectRecordName newCond = CsObjectRecordName.newInstance("cond2");
		// Renaming goes through the table builder, which also rewrites every record that refers to
		// the old name.
		builder.rename(LINK, newLink);
		builder.rename(COND, newCond);
		CsObjectTable table = builder.build();
		final AnStandbyMasterOptions master = table.anStandbyMasters().get(MASTER).get().getConfig();
		assertEquals(Optional.of(newLink), master.getLinkIpcClientName());
		assertEquals(Optional.of(newCond), master.getCsConditionName());
		assertEquals(Optional.of(newCond), master.getHandoverCsConditionName());
		assertEquals(Optional.of(newCond), master.getRecoveryCsConditionName());
		assertEquals(Optional.of(newCond), table.anStandbySlaves().get(SLAVE).get().getConfig().getRecoveryCsConditionName());

		final CsObjectTable.Builder removing = table.newBuilder();
		// Removing the referenced records leaves the master and slave in place. The get() calls
		// below would fail otherwise, but their references become empty rather than pointing at
		// missing names.
		removing.remove(newLink);
		removing.remove(newCond);
		table = removing.build();
		final AnStandbyMasterOptions cleared = table.anStandbyMasters().get(MASTER).get().getConfig();
		assertFalse(cleared.getLinkIpcClientName().isPresent());
		assertFalse(cleared.getCsConditionName().isPresent());
		assertFalse(cleared.getHandoverCsConditionName().isPresent());
		assertFalse(cleared.getRecoveryCsConditionName().isPresent());
		assertFalse(table.anStandbySlaves().get(SLAVE).get().getConfig().getRecoveryCsConditionName().isPresent());
	}

	/** Status goes to and from CsStatus as string items; unknown values keep the builder defaults. */
	@Test
	void statusToAndFromCsStatus() {
		// Link ACTIVE, up RECOVERING and two slave flags, all set explicitly so that the round
		// trip checks each field.
		final AnStandbyMasterStatusReporterStatus master = AnStandbyMasterStatusReporterStatus.Builder.newInstance()
			.setLinkStatus(AnStandbyMasterLinkStatus.ACTIVE).setUpStatus(AnStandbyMasterUpStatus.RECOVERING)
			.setSlaveUpStatusFlags(PbFlagSet.of(AnStandbySlaveUpStatusFlag.MAINTENANCE, AnStandbySlaveUpStatusFlag.INACTIVE)).build();
		assertEquals(master, AnStandbyMasterStatusReporterStatus.restoreFromCsStatus(master.storeToCsStatus()));
		// Besides the CsStatus form there is a plain Store form, and both must round-trip.
		assertEquals(master, AnStandbyMasterStatusReporterStatus.restore(master.store()));
		final AnStandbyMasterStatusReporterStatus defaults = AnStandbyMasterStatusReporterStatus.getDefaultInstance();
		assertEquals(defaults, AnStandbyMasterStatusReporterStatus.restoreFromCsStatus(defaults.storeToCsStatus()));

		final CsStatus.Builder unknown = master.storeToCsStatus().newBuilder();
		// This replaces the up status with a string that is not a known value. The master's
		// RECOVERING does not survive; the result is ACTIVE, the builder default, rather than a
		// failure.
		unknown.put(AnStandbyMasterStatusReporterStatus.Items.UP_STATUS.getName(), CsStatusItemString.newInstance("AN_STANDBY_MASTER_UP_STATUS_SLEEPING"));
		assertEquals(AnStandbyMasterUpStatus.ACTIVE, AnStandbyMasterStatusReporterStatus.restoreFromCsStatus(unknown.build()).getUpStatus());

		final AnStandbySlaveStatusReporterStatus slave = AnStandbySlaveStatusReporterStatus.Builder.newInstance()
			.setLinkStatus(AnStandbySlaveLinkStatus.ACTIVE)
			.setUpStatusFlags(PbFlagSet.of(AnStandbySlaveUpStatusFlag.INITIAL_STANDBY)).build();
		assertEquals(slave, AnStandbySlaveStatusReporterStatus.restoreFromCsStatus(slave.storeToCsStatus()));
		final AnStandbySlaveStatusReporterStatus slaveDefaults = AnStandbySlaveStatusReporterStatus.getDefaultInstance();
		// Slave defaults are checked through the Store form; the non-default slave above is
		// checked through CsStatus.
		assertEquals(slaveDefaults, AnStandbySlaveStatusReporterStatus.restore(slaveDefaults.store()));
	}
}
