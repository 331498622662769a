/*
 * Builds a configuration object table in which a rewrite domain is named by a SIP stack and a
 * registrar, and checks that the table survives a text file. It also checks that those name
 * references follow a rename or remove on the table builder. The references sit in
 * TelsipMapAddress fields, so one domain can be named from several objects and several fields at
 * once. A second test checks that an address table is keyed by dial string and written as CSV.
 */
package de.galberex.xzwo.tel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.tel.match.TelMatchPlain;
import de.galberex.xzwo.tel.rewrite.TelRewrite;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomainOptions;
import de.galberex.xzwo.tel.rewrite.TelRewriteList;
import de.galberex.xzwo.tel.rewrite.TelRewriteSegment;
import de.galberex.xzwo.tel.rewrite.TelRewriteSegmentList;
import de.galberex.xzwo.tel.rewrite.TelRewriteTable;
import de.galberex.xzwo.telsip.TelsipOptions;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telsip.map.TelsipMap;
import de.galberex.xzwo.telsip.map.TelsipMapAddress;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrar;
import de.galberex.xzwo.telsipreg.registrar.TelsipregRegistrarOptions;

/** Telephone number match and rewrite rules in a rewrite domain, and addresses. */
class TelNumberRulesTest {

	@TempDir
	Path dir;

	/**
	 * Shorthand for a record name, used both to name objects and to look them up.
	 */
	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	@Test
	void rewriteDomainRoundTripsThroughTextAndItsNameFollowsRenameAndRemove() throws Exception {
		// "0049..." -> "0" + the digits after the prefix.
		final TelMatch match = TelMatch.Builder.newInstance()
				.setPlain(TelMatchPlain.Builder.newInstance().setPrefix("0049").build()).build();
		// The second segment takes capture 0 with its first four characters removed, the length of
		// the prefix "0049". By the comment above, "0049301" would become "0" followed by "301".
		final TelRewrite rewrite = TelRewrite.Builder.newInstance().setMatch(match)
				.setSegments(TelRewriteSegmentList.copyOf(List.of(
						TelRewriteSegment.Builder.newInstance().setPrefix("0").build(),
						TelRewriteSegment.Builder.newInstance().setCapture(0).setCaptureDelLeading(4).build())))
				.build();
		// The builder is kept after the first build because the rename and remove below act on it,
		// and each later build reflects the changed references.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(TelRewriteDomain.newInstance(name("rw"), TelRewriteDomainOptions.Builder.newInstance()
				.setRewriteTable(TelRewriteTable.newInstance(TelRewriteList.copyOf(List.of(rewrite)))).build()));
		builder.add(TelsipStack.newInstance(name("sip"), TelsipOptions.Builder.newInstance()
				.setMap(TelsipMap.Builder.newInstance().setAddress(TelsipMapAddress.Builder.newInstance()
						.setIncomingRewriteDomainName("rw").setOutgoingRewriteDomainName("rw").build()).build())
				.build()));
		builder.add(TelsipregRegistrar.newInstance(name("reg"), TelsipregRegistrarOptions.Builder.newInstance()
				.setTelsipMapAddress(TelsipMapAddress.Builder.newInstance().setElinSipgeoIncomingRewriteDomainName("rw").build()).build()));
		final CsObjectTable table = builder.build();

		final File file = dir.resolve("table.txt").toFile();
		// Neither defaults nor private data are written and no record names are excluded, so the
		// text holds only what was set; restoring it must still give an equal table.
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
				.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final CsObjectTable restored = CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		// Beyond table equality, the rewrite itself, with its segment list, must come back
		// unchanged from the text form.
		assertEquals(rewrite, restored.telRewriteDomains().get(Optional.of(name("rw"))).get().getConfig().getRewriteTable().getRewrites().get(0));
		assertEquals(Optional.of("0049"), restored.telRewriteDomains().get(Optional.of(name("rw"))).get().getConfig()
				.getRewriteTable().getRewrites().get(0).getMatch().getPlain().get().getPrefix());

		// Renaming the domain updates every field that named it: the registrar field and both the
		// incoming and outgoing fields of the SIP stack map.
		builder.rename(name("rw"), name("rw2"));
		assertEquals(Optional.of(name("rw2")), builder.build().telsipregRegistrars().get(Optional.of(name("reg"))).get().getConfig()
				.getTelsipMapAddress().getElinSipgeoIncomingRewriteDomainName());
		TelsipMapAddress address = builder.build().telsipStacks().get(Optional.of(name("sip"))).get().getConfig().getMap().getAddress();
		assertEquals(Optional.of(name("rw2")), address.getIncomingRewriteDomainName());
		assertEquals(Optional.of(name("rw2")), address.getOutgoingRewriteDomainName());
		// Removing the domain clears those fields to empty, so no field keeps a name with no
		// record behind it.
		builder.remove(name("rw2"));
		address = builder.build().telsipStacks().get(Optional.of(name("sip"))).get().getConfig().getMap().getAddress();
		assertEquals(Optional.<CsObjectRecordName>empty(), address.getIncomingRewriteDomainName());
		assertEquals(Optional.<CsObjectRecordName>empty(), address.getOutgoingRewriteDomainName());
		assertEquals(Optional.<CsObjectRecordName>empty(), builder.build().telsipregRegistrars().get(Optional.of(name("reg"))).get().getConfig()
				.getTelsipMapAddress().getElinSipgeoIncomingRewriteDomainName());
	}

	@Test
	void addressBookIsKeyedByDialStringAndWrittenAsCsv() throws Exception {
		final TelAddress alice = TelAddress.newInstance("100", "Alice");
		assertEquals("100 (Alice)", alice.toString());
		final TelAddressTable table = TelAddressTable.copyOf(List.of(TelAddress.newInstance("200"), alice));
		// The CSV has a quoted header row, then one quoted row per address in dial-string order.
		// An absent display name and an empty tag set become empty quoted fields, and rows are
		// joined by newlines with none after the last.
		assertEquals("\"dial string\",\"display name\",\"tags\"\n\"100\",\"Alice\",\"\"\n\"200\",\"\",\"\"", table.toCsv());

		final File file = dir.resolve("book.txt").toFile();
		table.store().encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final TelAddressTable restored = TelAddressTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(table, restored);
		// Lookup is by dial string, so "100" finds the entry that carries Alice's display name.
		assertEquals(alice, restored.get("100").get());
	}
}
