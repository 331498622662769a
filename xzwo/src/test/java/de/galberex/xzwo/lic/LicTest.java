/*
 * Builds licence objects with their builders, writes them with store, and passes the result
 * through a text file via viaFile before comparing it with what restore returns. Bad input is met
 * in two ways: restore throws PbRestorationException, or the bad entries are dropped and the rest
 * restores. System id parsing and ordering, and the PEM labels accepted for signatures, are
 * checked as well.
 */
package de.galberex.xzwo.lic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Buffer;
import de.galberex.base.Count;
import de.galberex.base.DateTime;
import de.galberex.base.Optional;
import de.galberex.base.ParsingException;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.base.StringSet;
import de.galberex.xzwo.cry.CryPem;
import de.galberex.xzwo.cry.CryPemLabel;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.lic.licence.LicLicence;
import de.galberex.xzwo.lic.licence.LicLicenceOptions;
import de.galberex.xzwo.lic.licence.LicLicenceRate;
import de.galberex.xzwo.lic.licence.LicLicenceRateMap;
import de.galberex.xzwo.lic.licence.LicLicenceRateName;
import de.galberex.xzwo.lic.licence.LicSignature;
import de.galberex.xzwo.lic.system.LicSystemId;
import de.galberex.xzwo.lic.system.LicSystemIdMacAddress;
import de.galberex.xzwo.lic.system.LicSystemIdOpaque;
import de.galberex.xzwo.lic.system.LicSystemIdSet;
import de.galberex.xzwo.lic.system.LicSystemIdType;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Licence model: facilities, licence records and their options, system ids, signature PEM
 * labels. The library only models licences; these tests store, restore and refuse, and verify
 * nothing.
 */
class LicTest {

	/**
	 * Gives each test a fresh directory; viaFile overwrites store.txt there on every call.
	 */
	@TempDir
	Path dir;

	/**
	 * Encodes to a file and decodes back in the textual encoding, so every round trip also covers
	 * the text format.
	 */
	private Store viaFile(final Store store) throws Exception {
		final File file = dir.resolve("store.txt").toFile();
		store.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	@Test
	void licenceRecordRoundTrip() throws Exception {
		// Two facilities with counts 4 and 10, plus one rate with setMaxSecond 5, fill the table
		// and map fields of the options.
		final LicFacilityTable.Builder facilities = LicFacilityTable.Builder.newInstance();
		facilities.add(LicFacility.newInstance(LicFacility.NAME_G729_ENCODER, 4));
		facilities.add(LicFacility.newInstance(LicFacility.NAME_REC_SESSION, 10));
		final LicLicenceRateMap.Builder rates = LicLicenceRateMap.Builder.newInstance();
		rates.put(LicLicenceRateName.SIPLP_REDIRECT, LicLicenceRate.Builder.newInstance().setMaxSecond(Optional.of(Count.valueOf(5))).build());
		// The identifier "licence-1" is required by the builder. The system ids give one of each
		// type: an opaque id of five hex groups and a colon-separated MAC address.
		final LicLicenceOptions options = LicLicenceOptions.Builder.newInstance("licence-1")
				.setComment("test")
				.setSystemIds(LicSystemIdSet.copyOf(List.of(
						LicSystemId.newInstance("0A1B2C-3D4E5F-001122-334455-667788"), LicSystemId.newInstance("0a:1b:2c:3d:4e:5f"))))
				.setProducts(StringSet.Builder.newInstance().add("xzwo").build())
				.setFacilities(facilities.build())
				.setConstraints(LicConstraintSet.copyOf(List.of(LicConstraint.TELRT_DEMO)))
				.setRates(rates.build())
				.setValidFrom(DateTime.fromString("2024-01-01T00:00:00Z").get())
				.setValidUntil(DateTime.fromString("2025-01-01T00:00:00Z").get())
				.build();
		final LicLicence licence = LicLicence.newInstance(CsObjectRecordName.newInstance("licence1"), options);
		// restore takes the record name separately from the store.
		final LicLicence restored = LicLicence.restore(CsObjectRecordName.newInstance("licence1"),
				viaFile(licence.store(false, false, CsConfigurationVariant.XZWO)));
		assertEquals(licence, restored);
		// The facility count 4 comes back through the text file.
		assertEquals(4, restored.getConfig().getFacilities().get(LicFacility.NAME_G729_ENCODER).get().getValue());
		assertEquals(2, restored.getConfig().getSystemIds().size());
		// No signature was set, so none is restored.
		assertFalse(restored.getConfig().getSignature().isPresent());
	}

	@Test
	void licenceOptionsNeedAnIdentifierAndKeepUnknownKeys() throws Exception {
		// A store without "identifier" is refused.
		assertThrows(PbRestorationException.class, () -> LicLicenceOptions.restore(Store.Builder.newInstance().setValue("comment", "x").build()));
		final LicLicenceOptions options = LicLicenceOptions.restore(viaFile(Store.Builder.newInstance()
				.setValue("identifier", "licence-2").setValue("futureField", "y").build()));
		// Only the identifier is given; the other fields restore as empty, and the unknown
		// "futureField" is written out again by store.
		assertEquals("licence-2", options.getIdentifier());
		assertTrue(options.getFacilities().isEmpty());
		assertFalse(options.getValidUntil().isPresent());
		assertEquals("y", options.store().getValue("futureField").get());
	}

	@Test
	void facilitiesNeedAPositiveCountAndAStoreAddressName() throws Exception {
		// newInstance refuses a count of 0 and an empty name.
		assertThrows(IllegalArgumentException.class, () -> LicFacility.newInstance(LicFacility.NAME_G729_ENCODER, 0));
		assertThrows(IllegalArgumentException.class, () -> LicFacility.newInstance("", 1));
		final Store stored = Store.Builder.newInstance()
				.setValueInt("g729Encoder", 4).setValueInt("opusEncoder", 0).setValueInt("tapiUser", -1).setValue("recSession", "many").build();
		final LicFacilityTable table = LicFacilityTable.restore(viaFile(stored));
		assertEquals(1, table.values().size());
		assertEquals(4, table.get("g729Encoder").get().getValue());
		// The table also round-trips without a file.
		assertEquals(table, LicFacilityTable.restore(table.store()));
	}

	@Test
	void systemIdsParseOpaqueFirstThenMacAndSortOpaqueFirst() throws Exception {
		// The lowercase opaque form is accepted and printed in upper case.
		final LicSystemId opaque = LicSystemId.valueOf("0a1b2c-3d4e5f-001122-334455-667788");
		assertEquals(LicSystemIdType.OPAQUE, opaque.getType());
		assertEquals("0A1B2C-3D4E5F-001122-334455-667788", opaque.toString());
		final LicSystemId mac = LicSystemId.valueOf("0a:1b:2c:3d:4e:5f");
		assertEquals(LicSystemIdType.MAC_ADDRESS, mac.getType());
		assertEquals("0A:1B:2C:3D:4E:5F", mac.toString());
		// Hyphens are accepted as MAC separators, and the result equals the colon form.
		assertEquals(mac, LicSystemId.valueOf("0A-1B-2C-3D-4E-5F"));
		// Refused inputs: empty, four groups, a short last group, a non-hex 'G', five MAC bytes, a
		// three-digit byte, and mixed separators.
		for (final String bad : new String[] { "", "0A1B2C-3D4E5F-001122-334455", "0A1B2C-3D4E5F-001122-334455-66778",
				"0A1B2C-3D4E5F-001122-334455-66778G", "0A:1B:2C:3D:4E", "0A:1B:2C:3D:4E:100", "0A-1B:2C-3D:4E-5F" }) {
			// valueOf throws ParsingException where fromString returns empty.
			assertThrows(ParsingException.class, () -> LicSystemId.valueOf(bad), bad);
			assertFalse(LicSystemId.fromString(bad).isPresent(), bad);
		}
		// The TreeSet uses the natural order of LicSystemId. Every opaque id sorts before every
		// MAC address, and within a type the order is by value, so ...000001 comes before
		// FF0000... and 00:...:01 comes before 80:...
		final TreeSet<LicSystemId> sorted = new TreeSet<>(List.of(
				LicSystemIdMacAddress.newInstance("00:00:00:00:00:01"), LicSystemIdOpaque.newInstance("FF0000-000000-000000-000000-000000"),
				LicSystemIdMacAddress.newInstance("80:00:00:00:00:00"), LicSystemIdOpaque.newInstance("000000-000000-000000-000000-000001")));
		final List<String> order = new ArrayList<>();
		for (final LicSystemId id : sorted) {
			order.add(id.toString());
		}
		assertEquals(List.of("000000-000000-000000-000000-000001", "FF0000-000000-000000-000000-000000",
				"00:00:00:00:00:01", "80:00:00:00:00:00"), order);
		// The sorted ids, stored as a set, come back equal through the text file.
		final LicSystemIdSet set = LicSystemIdSet.copyOf(sorted);
		assertEquals(set, LicSystemIdSet.restore(viaFile(set.store())));
	}

	@Test
	void signaturesAreReadOnlyUnderTheirPemLabels() throws Exception {
		final LicSignature signature = LicSignature.newInstance(Buffer.copyOf(new byte[] { 1, 2, 3 }));
		// A new signature is written under the label "LICENCE SIGNATURE".
		assertEquals("LICENCE SIGNATURE", CryPem.restore(signature.store()).getLabel().toString());
		assertEquals(signature, LicSignature.restore(viaFile(signature.store())));
		final Buffer data = Buffer.copyOf(new byte[] { 4, 5 });
		// The spelling "LICENSE SIGNATURE" is also read. A bare "SIGNATURE" label is refused, and
		// so is an empty store.
		assertEquals(data, LicSignature.restore(CryPem.newInstance(CryPemLabel.newInstance("LICENSE SIGNATURE"), data).store()).getData());
		assertThrows(PbRestorationException.class, () -> LicSignature.restore(CryPem.newInstance(CryPemLabel.newInstance("SIGNATURE"), data).store()));
		assertThrows(PbRestorationException.class, () -> LicSignature.restore(Store.getEmptyInstance()));
	}
}
