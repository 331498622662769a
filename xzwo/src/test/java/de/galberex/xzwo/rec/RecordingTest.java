/*
 * Builds an object table with a rec stack, a recmux stack with two targets, file, tel and siprec
 * recording stacks, a trace file and a trace split, and checks it through the text file form. The
 * rec stack names MUX as its backend and the mux names FILE and TEL as targets, so renames and
 * removals must rewrite those references. Further tests check the defaults that store(true)
 * writes, the accepted split count and size, and that edited siprec and mixer options store only
 * the new values.
 */
package de.galberex.xzwo.rec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.rec.mixer.RecMixerOptions;
import de.galberex.xzwo.recfile.RecFileOptions;
import de.galberex.xzwo.recfile.RecFileStack;
import de.galberex.xzwo.recmux.RecmuxErrorMode;
import de.galberex.xzwo.recmux.RecmuxOptions;
import de.galberex.xzwo.recmux.RecmuxStack;
import de.galberex.xzwo.recmux.RecmuxTarget;
import de.galberex.xzwo.recmux.RecmuxTargetList;
import de.galberex.xzwo.recsiprec.RecsiprecOptions;
import de.galberex.xzwo.recsiprec.RecsiprecSessionMode;
import de.galberex.xzwo.recsiprec.RecsiprecStack;
import de.galberex.xzwo.rectel.RecTelOptions;
import de.galberex.xzwo.rectel.RecTelSessionMode;
import de.galberex.xzwo.rectel.RecTelStack;
import de.galberex.xzwo.res.ResName;
import de.galberex.xzwo.tel.TelAddress;
import de.galberex.xzwo.trio.TrioFlag;
import de.galberex.xzwo.trio.file.TrioFile;
import de.galberex.xzwo.trio.file.TrioFileOptions;
import de.galberex.xzwo.trio.split.TrioSplit;
import de.galberex.xzwo.trio.split.TrioSplitOptions;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Recording stacks (rec, recfile, recmux, recsiprec, rectel), their references, and trace files and splits (trio). */
class RecordingTest {

	/**
	 * Record names shared by table() and the lookups in the tests.
	 */
	private static final CsObjectRecordName REC = CsObjectRecordName.newInstance("rec");
	private static final CsObjectRecordName MUX = CsObjectRecordName.newInstance("mux");
	private static final CsObjectRecordName FILE = CsObjectRecordName.newInstance("file");
	private static final CsObjectRecordName TEL = CsObjectRecordName.newInstance("tel");
	private static final CsObjectRecordName SIPREC = CsObjectRecordName.newInstance("siprec");

	private static RecmuxTarget target(final CsObjectRecordName name) {
		return RecmuxTarget.Builder.newInstance().setRecStackName(name).build();
	}

	/**
	 * Builds a fresh table on each call, so each test edits its own copy. REC's backend is MUX,
	 * and MUX's targets are FILE then TEL; targetNames and the rename test rely on that order.
	 */
	private static CsObjectTable table() throws Exception {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(RecStack.newInstance(REC, RecOptions.Builder.newInstance().setBackendStackName(MUX).build()));
		builder.add(RecmuxStack.newInstance(MUX, RecmuxOptions.Builder.newInstance().setErrorMode(RecmuxErrorMode.ANY)
			.setTargets(RecmuxTargetList.copyOf(List.of(target(FILE), target(TEL)))).build()));
		builder.add(RecFileStack.newInstance(FILE, RecFileOptions.getDefaultInstance()));
		builder.add(RecTelStack.newInstance(TEL, RecTelOptions.Builder.newInstance().setSessionMode(RecTelSessionMode.SEND).build()));
		builder.add(RecsiprecStack.newInstance(SIPREC, RecsiprecOptions.Builder.newInstance().setSessionMode(RecsiprecSessionMode.RECEIVE).build()));
		builder.add(TrioFile.newInstance(CsObjectRecordName.newInstance("trace"), TrioFileOptions.Builder.newInstance()
			.setResName(ResName.decode("RES_ROOT_TRACE/main.trace")).setFlags(TrioFlag.MARKED).build()));
		builder.add(TrioSplit.newInstance(CsObjectRecordName.newInstance("split"), TrioSplitOptions.Builder.newInstance().setCount(20).build()));
		return builder.build();
	}

	/**
	 * Lists the mux's target names in list order; it looks the mux up as MUX, so the table must
	 * still hold that name.
	 */
	private static List<Optional<CsObjectRecordName>> targetNames(final CsObjectTable table) {
		final java.util.ArrayList<Optional<CsObjectRecordName>> names = new java.util.ArrayList<>();
		for (final RecmuxTarget target : table.recmuxStacks().get(MUX).get().getConfig().getTargets()) {
			names.add(target.getRecStackName());
		}
		return names;
	}

	@Test
	void recordingStacksThroughTextFile(@TempDir final File dir) throws Exception {
		final CsObjectTable table = table();
		final File file = new File(dir, "objects.txt");
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
			.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		assertEquals(List.of(Optional.of(FILE), Optional.of(TEL)), targetNames(restored));
		// The referenced objects come back as a table, which holds MUX through the rec stack's
		// backend name.
		final CsObjectTable referenced = restored.recStacks().get(REC).get().getReferencedObjects(restored);
		assertTrue(referenced.contains(MUX));
		assertEquals(1, restored.trioFiles().size());
		// The count of 20 set in table() survives the text form.
		assertEquals(20, restored.trioSplits().get(CsObjectRecordName.newInstance("split")).get().getConfig().getCount().get().intValue());
	}

	/** Renaming a target or backend stack rewrites the reference; removing a target stack leaves an empty target. */
	@Test
	void renameAndRemoveRewriteReferences() throws Exception {
		final CsObjectTable.Builder builder = table().newBuilder();
		builder.rename(FILE, CsObjectRecordName.newInstance("file2"));
		builder.rename(MUX, CsObjectRecordName.newInstance("mux2"));
		// Removing TEL keeps its slot in the target list, so targets still has two entries and the
		// second has no name.
		builder.remove(TEL);
		final CsObjectTable table = builder.build();
		// The backend name follows the MUX rename, and the mux itself must now be looked up as
		// mux2.
		assertEquals(Optional.of(CsObjectRecordName.newInstance("mux2")), table.recStacks().get(REC).get().getConfig().getBackendStackName());
		final List<RecmuxTarget> targets = new java.util.ArrayList<>();
		table.recmuxStacks().get(CsObjectRecordName.newInstance("mux2")).get().getConfig().getTargets().forEach(targets::add);
		assertEquals(2, targets.size());
		assertEquals(Optional.of(CsObjectRecordName.newInstance("file2")), targets.get(0).getRecStackName());
		assertFalse(targets.get(1).getRecStackName().isPresent());
	}

	/** Stored defaults: the SIPREC profile, the mixer queue and the trace split count and size. */
	@Test
	void storedDefaults() {
		// store(true) writes every default, so each expected text can be read even though nothing
		// was set. Enum values appear under their prefixed names, and empty flags appear as an
		// empty string.
		final Store siprec = RecsiprecOptions.getDefaultInstance().store(true);
		assertEquals("RECSIPREC_DESTINATION_TELSIP", siprec.getValue("destination").get());
		assertEquals("RECSIPREC_SESSION_MODE_MIX", siprec.getValue("sessionMode").get());
		assertEquals("RECSIPREC_FORWARD_MODE_MIX_SEND", siprec.getValue("forwardMode").get());
		assertEquals("", siprec.getValue("flags").get());
		// A sparse store restores and stores again to the same sparse store, so defaults do not
		// turn into explicit values.
		assertEquals(RecsiprecOptions.getDefaultInstance().store(false), RecsiprecOptions.restore(RecsiprecOptions.getDefaultInstance().store(false)).store(false));

		// Defaults are written inside nested stores too: the media queue store sits under the
		// mixer store.
		final Store queue = RecMixerOptions.getDefaultInstance().store(true).getStore("mediaQueueOptions").get();
		assertEquals("1000", queue.getValue("maxDuration").get());
		assertEquals("200", queue.getValue("maxLength").get());

		final Store split = TrioSplitOptions.getDefaultInstance().store(true);
		assertEquals("10", split.getValue("count").get());
		// The default split size is 100 MiB, 100 × 1024 × 1024 = 104857600 bytes, written as
		// decimal text.
		assertEquals(Long.toString(100L * 1024 * 1024), split.getValue("size").get());
	}

	/** Trace split count is 2..100 and size at least 10 MiB; a stored value out of range is dropped. */
	@Test
	void traceSplitRanges() {
		// Out-of-range counts are not clamped: 101 and 1 are dropped and read as default, while
		// 100 is kept.
		assertEquals(100, TrioSplitOptions.restore(Store.Builder.newInstance().setValue("count", "100").build()).getCount().get().intValue());
		assertTrue(TrioSplitOptions.restore(Store.Builder.newInstance().setValue("count", "101").build()).getCount().isDefault());
		assertTrue(TrioSplitOptions.restore(Store.Builder.newInstance().setValue("count", "1").build()).getCount().isDefault());
		// Exactly 10 MiB, 10485760 bytes, is kept; one byte less is dropped to the default.
		assertEquals(10L * 1024 * 1024, TrioSplitOptions.restore(Store.Builder.newInstance()
			.setValueLong(de.galberex.base.StoreAddress.newInstance("size"), 10L * 1024 * 1024).build()).getSize().get().longValue());
		assertTrue(TrioSplitOptions.restore(Store.Builder.newInstance()
			.setValueLong(de.galberex.base.StoreAddress.newInstance("size"), 10L * 1024 * 1024 - 1).build()).getSize().isDefault());
	}

	/** Siprec destination and mixer queue restored from text, edited and stored again: only the new values are written. */
	@Test
	void editedSiprecAndMixerValuesAreStored(@TempDir final File dir) throws Exception {
		final File file = new File(dir, "siprec.txt");
		// The text form nests stores in braces with key = "value" lines. The file sets only the
		// dial string and the queue's maxDuration, leaving everything else at its default.
		java.nio.file.Files.writeString(file.toPath(), "destinationTelAddress {\n\tdialString = \"+498912345\"\n}\n"
			+ "sessionMixerOptions {\n\tmediaQueueOptions {\n\t\tmaxDuration = \"400\"\n\t}\n}\n");
		final RecsiprecOptions options = RecsiprecOptions.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		// The get() calls here and below rely on the file having given both nested stores.
		final RecMixerOptions mixer = options.getSessionMixerOptions().get();
		final Store stored = options.newBuilder().setDestinationTelAddress(TelAddress.newInstance("+4940999"))
			.setSessionMixerOptions(mixer.newBuilder().setMediaQueueOptions(mixer.getMediaQueueOptions().get().newBuilder().setMaxDuration(800).build()).build())
			.build().store(false);
		// Setting the destination replaces the old dial string rather than adding one, and 800
		// replaces the 400 read from the file.
		assertTrue(stored.toString().contains("+4940999"));
		assertFalse(stored.toString().contains("+498912345"));
		assertEquals("800", stored.getStore("sessionMixerOptions").get().getStore("mediaQueueOptions").get().getValue("maxDuration").get());
	}
}
