/*
 * Round-trips two maintenance option types through Store: MaintProxyIpcOptions with its result,
 * and MaintSndfileConvertOptions with the SndfileOptions nested in it. The proxy options also go
 * through a text file in a temporary directory, and a broken payload is shown to be dropped
 * without failing the rest. The sound file test shows which defaults are written depending on the
 * boolean given to store.
 */
package de.galberex.xzwo.maint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Buffer;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.dsp.DspSourceQuality;
import de.galberex.xzwo.ipc.function.IpcFunction;
import de.galberex.xzwo.maint.proxy_ipc.MaintProxyIpcOptions;
import de.galberex.xzwo.maint.proxy_ipc.MaintProxyIpcResult;
import de.galberex.xzwo.maint.sndfile.MaintSndfileConvertOptions;
import de.galberex.xzwo.sndfile.SndfileEndian;
import de.galberex.xzwo.sndfile.SndfileFormat;
import de.galberex.xzwo.sndfile.SndfileOptions;
import de.galberex.xzwo.sndfile.SndfileSubFormat;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Maintenance tools: IPC proxy and sound file conversion. */
class MaintTest {

	@Test
	void proxyIpcOptionsThroughTextFile(@TempDir final File dir) throws Exception {
		// The payload bytes 0, 1, 2 and 0xFF are written as Base64 "AAEC/w==". The bytes 00 01 02
		// map to AAEC, and the single FF maps to /w with two padding characters.
		final MaintProxyIpcOptions options = MaintProxyIpcOptions.Builder.newInstance()
			.setIpcClientName(CsObjectRecordName.newInstance("client")).setFunction(IpcFunction.newInstance("status"))
			.setPayload(Buffer.copyOf(new byte[] { 0, 1, 2, (byte) 0xff })).build();
		final Store store = options.store(false, false, CsConfigurationVariant.XZWO);
		assertEquals("AAEC/w==", store.getValue("payload").get());
		final File file = new File(dir, "proxy.txt");
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(options, MaintProxyIpcOptions.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));

		// a payload that is not base64 is dropped, the rest restores
		final MaintProxyIpcOptions bad = MaintProxyIpcOptions.restore(store.newBuilder().setValue("payload", "not base64!").build());
		// Only the payload is lost; the client name still restores.
		assertFalse(bad.getPayload().isPresent());
		assertTrue(bad.getIpcClientName().isPresent());
		final MaintProxyIpcResult result = MaintProxyIpcResult.Builder.newInstance().setPayload(Buffer.copyOf(new byte[] { 42 })).build();
		// The result round-trips directly, without a file.
		assertEquals(result, MaintProxyIpcResult.restore(result.store(false, false)));
	}

	/** Sound file options nest in the convert options; the quality and endian defaults are written only with includeDefaults. */
	@Test
	void soundFileConvertOptions() {
		// The source sets every field, while the destination sets only file name, format and
		// endian.
		final SndfileOptions source = SndfileOptions.Builder.newInstance().setFilename("in.wav").setFormat(SndfileFormat.WAV)
			.setSubFormat(SndfileSubFormat.PCM_16).setSamplerate(8000).setChannels(1).build();
		final MaintSndfileConvertOptions convert = MaintSndfileConvertOptions.Builder.newInstance().setSource(source)
			.setDestination(SndfileOptions.Builder.newInstance().setFilename("out.raw").setFormat(SndfileFormat.RAW)
				.setEndian(SndfileEndian.FILE).build())
			.setQuality(DspSourceQuality.LOW).build();
		assertEquals(convert, MaintSndfileConvertOptions.restore(convert.store(false)));
		// The source options nest under "source", and the sample rate is written as the text
		// "8000".
		assertEquals("8000", convert.store(false).getStore("source").get().getValue("samplerate").get());

		final MaintSndfileConvertOptions defaults = MaintSndfileConvertOptions.getDefaultInstance();
		// The default quality HIGHEST is left out without the defaults flag and written with it.
		assertFalse(defaults.store(false).getValue("srcQuality").isPresent());
		assertEquals("DSP_SRC_QUALITY_HIGHEST", defaults.store(true).getValue("srcQuality").get());
		// The source set no endian, so it restores as default without the defaults flag; with the
		// flag, FILE is written and read back.
		assertTrue(SndfileOptions.restore(source.store(false)).getEndian().isDefault());
		assertEquals(SndfileEndian.FILE, SndfileOptions.restore(source.store(true)).getEndian().get());
	}
}
