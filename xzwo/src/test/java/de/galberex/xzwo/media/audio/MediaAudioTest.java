/*
 * Covers audio formats and capabilities using shared constants. Capability lists are stored
 * through a text file and must stay free of duplicate formats. MediaAudioFormat.restore chooses
 * the subclass from the codec and refuses bad fields. The tests also check the valid Opus and SILK
 * bitrate ranges, and that silence flags survive conversion to bits.
 */
package de.galberex.xzwo.media.audio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Increment64;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StoreOptions;
import de.galberex.xzwo.media.process.MediaProcessSilenceFlag;
import de.galberex.xzwo.pb.PbFlagSet;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Media audio formats, capability lists and codec settings. */
class MediaAudioTest {

	/**
	 * 8000 Hz and mono are shared by every capability constant below.
	 */
	private static final MediaAudioFrameRate HZ_8000 = MediaAudioFrameRate.valueOf(8000);
	private static final MediaAudioChannels MONO = MediaAudioChannels.valueOf(1);
	private static final MediaAudioCapability<?> A = MediaAudioCapabilityPcm.newInstance(HZ_8000, MONO);
	private static final MediaAudioCapability<?> B = MediaAudioCapabilityG711Alaw.newInstance(HZ_8000, MONO);
	/**
	 * B2 has the same G.711 A-law format as B plus an increment of 20, so list operations treat it
	 * as the same format as B.
	 */
	private static final MediaAudioCapability<?> B2 = MediaAudioCapabilityG711Alaw.newInstance(HZ_8000, MONO, Optional.of(Increment64.valueOf(20)));
	private static final MediaAudioCapability<?> C = MediaAudioCapabilityG722.newInstance(MONO);

	/**
	 * Returns a fresh builder holding A, B and C at indexes 0, 1 and 2, so no test changes
	 * another's list.
	 */
	private static MediaAudioCapabilityList.Builder abc() {
		return MediaAudioCapabilityList.Builder.copyOf(List.of(A, B, C));
	}

	@Test
	void capabilityListThroughTextFile(@TempDir final File dir) throws Exception {
		final MediaAudioCapabilityList list = abc().build();
		final File file = new File(dir, "capabilities.txt");
		list.store(StoreOptions.newInstance(true, false)).encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final MediaAudioCapabilityList restored = MediaAudioCapabilityList.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(list, restored);
		// Index 1 holds B, the A-law capability.
		assertEquals(MediaAudioCodec.G711_ALAW, restored.get(1).getFormat().getCodec());
	}

	/** Formats are unique: adding or setting one with a format already present moves it and returns its final index. */
	@Test
	void capabilityListKeepsFormatsUnique() {
		final MediaAudioCapabilityList.Builder added = abc();
		// Adding B2 at index 3, the end of the list, removes B from index 1. The list becomes A,
		// C, B2, and add returns 2, where B2 ended up.
		assertEquals(2, added.add(3, B2));
		assertEquals(List.of(A, C, B2), List.of(added.build().get(0), added.build().get(1), added.build().get(2)));

		final MediaAudioCapabilityList.Builder set = abc();
		// Setting B2 at index 2 replaces C and also removes B, which held the same format. B2 ends
		// at index 1 in a list of size 2.
		assertEquals(1, set.set(2, B2));
		final MediaAudioCapabilityList result = set.build();
		assertEquals(2, result.size());
		assertEquals(B2, result.get(1));
		assertFalse(result.containsFormat(C.getFormat()));

		// Index 4 is past the end of a three-entry list, so add throws.
		assertThrows(IndexOutOfBoundsException.class, () -> abc().add(4, B2));
	}

	/** restore dispatches on the codec; each format checks its codec, frame rate and channels. */
	@Test
	void formatRestoreDispatchAndChecks() throws Exception {
		final Store alaw = MediaAudioFormatG711Alaw.newInstance(HZ_8000, MONO).store();
		assertInstanceOf(MediaAudioFormatG711Alaw.class, MediaAudioFormat.restore(alaw));
		assertInstanceOf(MediaAudioFormatOpus.class, MediaAudioFormat.restore(MediaAudioFormatOpus.getInstance().store()));
		// A PCM restore refuses an A-law store, because the codec is checked.
		assertThrows(PbRestorationException.class, () -> MediaAudioFormatPcm.restore(alaw));
		assertThrows(PbRestorationException.class, () -> MediaAudioFormat.restore(Store.getEmptyInstance()));
		// An unknown codec, a missing frameRate and zero channels are each refused.
		assertThrows(PbRestorationException.class, () -> MediaAudioFormat.restore(alaw.newBuilder().setValue("codec", "MEDIA_AUDIO_CODEC_MP3").build()));
		assertThrows(PbRestorationException.class, () -> MediaAudioFormat.restore(alaw.newBuilder()
			.delValue(de.galberex.base.StoreAddress.newInstance("frameRate")).build()));
		assertThrows(PbRestorationException.class, () -> MediaAudioFormat.restore(alaw.newBuilder().setValue("channels", "0").build()));
	}

	/** Opus bitrate 500..512000 and SILK target bitrate 5000..100000; -1 stores an explicitly empty Opus bitrate. */
	@Test
	void codecRanges() {
		assertTrue(MediaAudioOpusBitrate.isOk(500) && MediaAudioOpusBitrate.isOk(512000));
		assertFalse(MediaAudioOpusBitrate.isOk(499) || MediaAudioOpusBitrate.isOk(512001));
		assertTrue(MediaAudioSilkTargetBitRate.isOk(5000) && MediaAudioSilkTargetBitRate.isOk(100000));
		assertFalse(MediaAudioSilkTargetBitRate.isOk(4999) || MediaAudioSilkTargetBitRate.isOk(100001));

		final MediaAudioOpus noBitrate = MediaAudioOpus.Builder.newInstance().setBitrate(Optional.<MediaAudioOpusBitrate>empty()).build();
		final Store store = noBitrate.store(StoreOptions.newInstance(false, false));
		// An explicitly empty bitrate is written as "-1" and restores as empty, not as the
		// default.
		assertEquals("-1", store.getValue("bitrate").get());
		assertEquals(noBitrate, MediaAudioOpus.restore(store));
		// 100 is below the Opus minimum of 500, so the bitrate falls back to its default instead
		// of throwing.
		assertTrue(MediaAudioOpus.restore(Store.Builder.newInstance().setValue("bitrate", "100").build()).getBitrate().isDefault());
		// An empty store restores to the default standard instance.
		assertEquals(MediaAudioOpus.getDefaultStandardInstance(), MediaAudioOpus.restore(Store.getEmptyInstance()));
	}

	/** Each silence flag has its own bit, so the event flag reads back alone from its bit mask. */
	@Test
	void silenceFlagBitsReadBack() {
		final PbFlagSet<MediaProcessSilenceFlag> event = PbFlagSet.of(MediaProcessSilenceFlag.GENERATE_EVENT);
		// Converting the set to bits and parsing them back over all flag values gives an equal
		// set.
		assertEquals(event, PbFlagSet.parseBits(event.toBits(), MediaProcessSilenceFlag.values(), MediaProcessSilenceFlag.class));
	}
}
