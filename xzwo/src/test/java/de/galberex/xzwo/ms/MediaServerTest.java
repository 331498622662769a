/*
 * Builds an object table with three providers, where the ms provider names the audio provider as
 * its backend, and checks that the table survives a text file round trip. Renaming or removing the
 * backend record is checked to update the reference held by the ms provider. Audio options are
 * checked to take their level, segments and loop index from the chosen profile. An empty maximum
 * duration or loop index is checked to be written as -1.
 */
package de.galberex.xzwo.ms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.ms.audio.MsAudioDefaults;
import de.galberex.xzwo.ms.audio.MsAudioOptions;
import de.galberex.xzwo.ms.audio.MsAudioProvider;
import de.galberex.xzwo.ms.audio.MsAudioSegmentList;
import de.galberex.xzwo.ms.audio.MsAudioSegmentType;
import de.galberex.xzwo.msfile.MsfileOptions;
import de.galberex.xzwo.msfile.MsfileProvider;
import de.galberex.xzwo.res.ResName;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Media server providers (ms, ms audio, msfile) and audio profiles. */
class MediaServerTest {

	/**
	 * Record names shared by table() and the tests. MS refers to AUDIO by this name.
	 */
	private static final CsObjectRecordName MS = CsObjectRecordName.newInstance("ms");
	private static final CsObjectRecordName AUDIO = CsObjectRecordName.newInstance("audio");
	private static final CsObjectRecordName FILE = CsObjectRecordName.newInstance("file");

	/**
	 * Builds a new table on each call, so a test can change its builder without affecting other
	 * tests.
	 */
	private static CsObjectTable table() throws Exception {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		// The backend is referenced by record name, which lets the table builder follow a rename
		// or remove of AUDIO.
		builder.add(MsProvider.newInstance(MS, MsOptions.Builder.newInstance().setBackendProviderName(AUDIO).build()));
		builder.add(MsAudioProvider.newInstance(AUDIO, MsAudioOptions.Builder.newInstance().setDefaults(MsAudioDefaults.BUSY_TONE)
			.setMaxDuration(30000).build()));
		// The resource name is decoded from a root token plus a path. After the file round trip,
		// encode() gives back the same text.
		builder.add(MsfileProvider.newInstance(FILE, MsfileOptions.Builder.newInstance()
			.setResName(ResName.decode("RES_ROOT_STORAGE/prompts/welcome.wav")).setLoop(true).build()));
		return builder.build();
	}

	@Test
	void providersThroughTextFile(@TempDir final File dir) throws Exception {
		final CsObjectTable table = table();
		final File file = new File(dir, "objects.txt");
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
			.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		assertEquals("RES_ROOT_STORAGE/prompts/welcome.wav", restored.msfileProviders().get(FILE).get().getConfig().getResName().get().encode());
	}

	/** Renaming the backend provider rewrites the reference; removing it clears the reference. */
	@Test
	void backendRenameAndRemove() throws Exception {
		// newBuilder turns the table back into a builder. Renaming AUDIO also rewrites the backend
		// name held in MS's config.
		final CsObjectTable.Builder builder = table().newBuilder();
		builder.rename(AUDIO, CsObjectRecordName.newInstance("audio2"));
		assertEquals(Optional.of(CsObjectRecordName.newInstance("audio2")),
			builder.build().msProviders().get(MS).get().getConfig().getBackendProviderName());
		// Removing the renamed record leaves MS with no backend name rather than failing.
		builder.remove(CsObjectRecordName.newInstance("audio2"));
		assertFalse(builder.build().msProviders().get(MS).get().getConfig().getBackendProviderName().isPresent());
	}

	/** Level, segments and loop index follow the profile; an empty maximum duration or loop index is stored as -1. */
	@Test
	void audioProfileDefaults() {
		// Written with defaults, the default instance stores level 0 and -1 for both the empty
		// loop index and the empty maximum duration.
		final Store plain = MsAudioOptions.getDefaultInstance().store(true);
		// The level is stored as text, so it is parsed as a double before comparing.
		assertEquals(0.0, Double.parseDouble(plain.getValue("level").get()));
		assertEquals(-1, plain.getValueInt(de.galberex.base.StoreAddress.newInstance("loopSegmentIndex")).get());
		assertEquals(-1, plain.getValueInt(de.galberex.base.StoreAddress.newInstance("maxDuration")).get());
		assertEquals(MsAudioSegmentList.getEmptyInstance(), MsAudioOptions.getSegmentsDefault(MsAudioDefaults.DEFAULT));

		assertEquals(-70.0, MsAudioOptions.getLevelDefault(MsAudioDefaults.COMFORT_NOISE).doubleValue());
		// COMFORT_NOISE has a single NOISE segment at level -70.
		final MsAudioSegmentList noise = MsAudioOptions.getSegmentsDefault(MsAudioDefaults.COMFORT_NOISE);
		assertEquals(1, noise.size());
		assertEquals(MsAudioSegmentType.NOISE, noise.get(0).getType());

		assertEquals(-20.0, MsAudioOptions.getLevelDefault(MsAudioDefaults.BUSY_TONE).doubleValue());
		// BUSY_TONE is a tone followed by a silence with maximum duration 500, at level -20. It
		// loops from segment 0, the tone.
		final MsAudioSegmentList busy = MsAudioOptions.getSegmentsDefault(MsAudioDefaults.BUSY_TONE);
		assertEquals(2, busy.size());
		assertEquals(MsAudioSegmentType.SINGLE_TONE, busy.get(0).getType());
		assertEquals(MsAudioSegmentType.SILENCE, busy.get(1).getType());
		assertEquals(500, busy.get(1).getMaxDuration().get().intValue());
		assertEquals(0, MsAudioOptions.getLoopSegmentIndexDefault(MsAudioDefaults.BUSY_TONE).get().intValue());

		// Storing with defaults and then restoring makes every default explicit. The restored
		// object's store without defaults therefore equals the original's full store.
		final MsAudioOptions explicit = MsAudioOptions.restore(MsAudioOptions.Builder.newInstance().setDefaults(MsAudioDefaults.RINGING_TONE)
			.build().store(true));
		assertEquals(MsAudioOptions.Builder.newInstance().setDefaults(MsAudioDefaults.RINGING_TONE).build().store(true), explicit.store(false));
	}
}
