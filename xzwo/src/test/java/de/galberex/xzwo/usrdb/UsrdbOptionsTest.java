/*
 * Checks the user database mapping options. Marker characters flag a value as a column name or a
 * JSON name, value tokens are built from a marker and a name, and many fields accept either a
 * column token or a literal. Values are read from hand-written text, JSON or builders, then
 * compared, stored and restored. A marker is passed into each parser, so the same text can be a
 * token under one marker and a literal under another. The last case shows a directory record
 * following its rewrite domain through rename and remove.
 */
package de.galberex.xzwo.usrdb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.galberex.base.Count;
import de.galberex.base.Defaultable;
import de.galberex.base.JsonObject;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomain;
import de.galberex.xzwo.tel.rewrite.TelRewriteDomainOptions;
import de.galberex.xzwo.tel.rewrite.TelRewriteType;
import de.galberex.xzwo.pb.tag.PbTagSet;
import de.galberex.xzwo.usrdb.pb.tag.UsrdbPbTagRewrite;
import de.galberex.xzwo.usrdb.provisioning.UsrdbProvisioningStaticVariableNameOrColumn;
import de.galberex.xzwo.usrdb.tel.UsrdbTelAddress;
import de.galberex.xzwo.usrdb.tel.UsrdbTelAddressList;
import de.galberex.xzwo.usrdb.tel.match.UsrdbPbTagSetOrColumn;
import de.galberex.xzwo.usrdb.tel.rewrite.UsrdbTelRewrite;
import de.galberex.xzwo.usrdb.telsipreg.UsrdbTelsipregFailover;
import de.galberex.xzwo.usrdb.telsipreg.UsrdbTelsipregFailoverStatusCodes;
import de.galberex.xzwo.usrdb.telsipreg.UsrdbValueTokenOrCount;

/** User database mapping: markers, value tokens, column-or-literal values, store and JSON. */
class UsrdbOptionsTest {

	/**
	 * Both marker characters are absent, so each falls back to its default. Tests pass this
	 * wherever a parser needs a marker.
	 */
	private static final UsrdbMarker DEFAULT_MARKER = UsrdbMarker.newInstance(Optional.<String>empty(), Optional.<String>empty());

	@TempDir
	Path dir;

	/**
	 * Writes text to a temporary file and decodes it with the textual encoding.
	 */
	private Store decode(final String text) throws Exception {
		final File file = dir.resolve("in.txt").toFile();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build();
	}

	/**
	 * Parses JSON text for the JSON input tests and unwraps the result directly.
	 */
	private static JsonObject json(final String text) {
		return JsonObject.fromString(Optional.of(text)).get();
	}

	@Test
	void mappingWithOwnMarkersRoundTripsThroughText() throws Exception {
		// The text sets # as the column marker and % as the JSON marker. So #varname, #tz, #phone,
		// #tags and #strip are column tokens and %codes is a JSON-name token, while v, timezone,
		// 200, a,b and 2 stay literals. foo is an unknown key.
		final UsrdbOptions options = UsrdbOptions.restore(decode(String.join("\n",
				"markerColumnName = \"#\"",
				"markerJsonName = \"%x\"",
				"telRewriteDomainName = \"rw\"",
				"foo = \"kept\"",
				"provisioning {",
				"\tcolumnNameDeviceId = \"mac\"",
				"\tcolumnNamesStaticVariable {",
				"\t\t0 {\n\t\t\tname = \"#varname\"\n\t\t\tvalue = \"v\"\n\t\t}",
				"\t\t1 {\n\t\t\tname = \"timezone\"\n\t\t\tvalue = \"#tz\"\n\t\t}",
				"\t}",
				"}",
				"telsipreg {",
				"\trecords {\n\t\t0 {\n\t\t\taddresses {",
				"\t\t\t\t0 {\n\t\t\t\t\tdialString = \"#phone\"\n\t\t\t\t\ttagSet = \"#tags\"\n\t\t\t\t}",
				"\t\t\t\t1 {\n\t\t\t\t\tdialString = \"200\"\n\t\t\t\t\ttagSet = \"a,b\"\n\t\t\t\t}",
				"\t\t\t}\n\t\t}\n\t}",
				"\tfailover {\n\t\tgroupIdentifier = \"g\"\n\t\tstatusCodes = \"%codes\"\n\t}",
				"}",
				"telpol {\n\trewriteTableIncoming {\n\t\trewrites {\n\t\t\t0 {",
				"\t\t\t\ttype = \"TEL_REWRITE_TYPE_LEGACY_WILDCARD_PATTERN\"",
				"\t\t\t\tlegacyWildcardPattern {\n\t\t\t\t\tpattern = \"1*\"\n\t\t\t\t\tdelLeading = \"#strip\"\n\t\t\t\t\tdelTrailing = \"2\"\n\t\t\t\t}",
				"\t\t\t}\n\t\t}\n\t}\n}\n")));

		assertEquals(Defaultable.of('#'), options.getMarkerColumnName());
		assertEquals(Defaultable.of('%'), options.getMarkerJsonName());
		assertEquals(Optional.of(CsObjectRecordName.newInstance("rw")), options.getTelRewriteDomainName());
		final UsrdbTelAddress phone = options.getTelsipreg().getRecords().get(0).getAddresses().get(0);
		assertEquals("#phone", phone.getDialString());
		// Under the # marker the tag set field holds a column token, not a parsed tag set.
		assertEquals("#tags", phone.getTagSet().get().getColumn().get().toString());
		final UsrdbTelsipregFailoverStatusCodes codes = options.getTelsipreg().getFailover().get().getStatusCodes().get();
		assertEquals("%codes", codes.toString());

		final File file = dir.resolve("usrdb.txt").toFile();
		// Written with the second flag true, then restored from the text. Equal options, and equal
		// stores without that flag, show no field was lost or rewritten, and the unknown foo key
		// is carried through.
		options.store(false, true).encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		final UsrdbOptions restored = UsrdbOptions.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
		assertEquals(options, restored);
		assertEquals(options.store(false, false), restored.store(false, false));
		assertEquals(Optional.of("kept"), restored.store(false, false).getValue("foo"));
	}

	@Test
	void markerTakesFirstCharAndCollapsesDefaults() {
		// Of the two-character string only the first character, a, is used. The empty Optional
		// leaves the JSON marker at its default.
		final UsrdbMarker marker = UsrdbMarker.newInstance(Optional.of("ab"), Optional.<String>empty());
		assertEquals('a', marker.getMarkerColumnNameDefaultable());
		assertTrue(marker.isMarkerJsonNameDefault());
		assertEquals(UsrdbOptions.getMarkerJsonNameDefault(), marker.getMarkerJsonNameDefaultable());

		// "" is the default; an explicit default character collapses to default too.
		assertTrue(UsrdbMarker.newInstance(Optional.of(""), Optional.of(String.valueOf(UsrdbOptions.getMarkerJsonNameDefault()))).isMarkerJsonNameDefault());
		assertTrue(UsrdbMarker.newInstance(Optional.of(""), Optional.<String>empty()).isMarkerColumnNameDefault());

		// The result reports default both for the default options and for options that set the
		// default characters explicitly. Only a differing character, such as #, gives a marker
		// value.
		assertTrue(UsrdbMarker.fromUsrdbOptions(UsrdbOptions.getDefaultInstance()).isDefault());
		final UsrdbOptions explicitDefaults = UsrdbOptions.Builder.newInstance()
				.setMarkerColumnName(UsrdbOptions.getMarkerColumnNameDefault())
				.setMarkerJsonName(UsrdbOptions.getMarkerJsonNameDefault()).build();
		assertTrue(UsrdbMarker.fromUsrdbOptions(explicitDefaults).isDefault());
		final UsrdbOptions own = UsrdbOptions.Builder.newInstance().setMarkerColumnName('#').build();
		assertEquals('#', UsrdbMarker.fromUsrdbOptions(own).get().getMarkerColumnNameDefaultable());

		// A default marker is written only with includeDefaults.
		assertFalse(UsrdbOptions.getDefaultInstance().store(false, false).getValue("markerColumnName").isPresent());
		assertEquals(Optional.of(String.valueOf(UsrdbOptions.getMarkerColumnNameDefault())),
				UsrdbOptions.getDefaultInstance().store(true, false).getValue("markerColumnName"));
	}

	@Test
	void valueTokenNeedsAMarkerAndAName() {
		final char column = UsrdbOptions.getMarkerColumnNameDefault();
		final char jsonName = UsrdbOptions.getMarkerJsonNameDefault();
		// A token is a marker character followed by a name, and its toString gives the input back.
		// A column token and a JSON-name token with the same name are not equal.
		final UsrdbValueToken columnToken = UsrdbValueToken.newInstance(column + "phone", DEFAULT_MARKER);
		assertEquals(column + "phone", columnToken.toString());
		assertEquals(jsonName + "phone", UsrdbValueToken.newInstance(jsonName + "phone", DEFAULT_MARKER).toString());
		assertFalse(columnToken.equals(UsrdbValueToken.newInstance(jsonName + "phone", DEFAULT_MARKER)));
		assertEquals(columnToken, UsrdbValueToken.newInstance(columnToken.toString(), DEFAULT_MARKER));

		// Rejected inputs: no marker, a marker alone, a name containing a space, and the empty
		// string. newInstance throws IllegalArgumentException where isOk is false.
		assertFalse(UsrdbValueToken.isOk("phone", DEFAULT_MARKER));
		assertFalse(UsrdbValueToken.isOk(String.valueOf(column), DEFAULT_MARKER));
		assertFalse(UsrdbValueToken.isOk(column + "a b", DEFAULT_MARKER));
		assertFalse(UsrdbValueToken.isOk("", DEFAULT_MARKER));
		assertThrows(IllegalArgumentException.class, () -> UsrdbValueToken.newInstance("phone", DEFAULT_MARKER));
		// Under other markers the default marker is plain text.
		assertFalse(UsrdbValueToken.isOk(column + "phone", UsrdbMarker.newInstance('#', '%')));
	}

	@Test
	void tokenIsTriedBeforeTheLiteral() {
		final char column = UsrdbOptions.getMarkerColumnNameDefault();
		// fromString tries a token first and a count second. 5 has no marker, so it becomes count
		// 5, and a marker-prefixed string becomes a column name. x and -1 are neither, so the
		// result is empty.
		final UsrdbValueTokenOrCount five = UsrdbValueTokenOrCount.fromString("5", DEFAULT_MARKER).get();
		assertEquals(Optional.of(Count.valueOf(5)), five.getCount());
		assertFalse(five.getColumnName().isPresent());
		assertEquals(column + "strip", UsrdbValueTokenOrCount.fromString(column + "strip", DEFAULT_MARKER).get().getColumnName().get().toString());
		assertFalse(UsrdbValueTokenOrCount.fromString("x", DEFAULT_MARKER).isPresent());
		assertFalse(UsrdbValueTokenOrCount.fromString("-1", DEFAULT_MARKER).isPresent());
		// A marker that is a digit makes "5" a token, not a count.
		assertTrue(UsrdbValueTokenOrCount.fromString("55", UsrdbMarker.newInstance('5', '%')).get().getColumnName().isPresent());

		// Literal tag text is parsed as a tag set, with the space after the comma ignored, so it
		// equals the decoded a,b. A marker-prefixed value is kept as a column instead.
		final UsrdbPbTagSetOrColumn tags = UsrdbPbTagSetOrColumn.newInstance("a, b", DEFAULT_MARKER);
		assertEquals(PbTagSet.decode("a,b"), tags.getTagSet().get());
		assertTrue(UsrdbPbTagSetOrColumn.newInstance(column + "tags", DEFAULT_MARKER).getColumn().isPresent());

		// Surrounding spaces are trimmed before the token is recognised. For literal codes, 486 is
		// accepted while 200 is not, and an absent value yields empty.
		assertEquals(column + "codes", UsrdbTelsipregFailoverStatusCodes.newInstance(" " + column + "codes ", DEFAULT_MARKER).toString());
		assertTrue(UsrdbTelsipregFailoverStatusCodes.fromString(Optional.of("486"), DEFAULT_MARKER).isPresent());
		assertFalse(UsrdbTelsipregFailoverStatusCodes.fromString(Optional.of("200"), DEFAULT_MARKER).isPresent());
		assertFalse(UsrdbTelsipregFailoverStatusCodes.fromString(Optional.<String>empty(), DEFAULT_MARKER).isPresent());

		// A marker-prefixed value is a column, a plain word is a static variable name, and a word
		// with a space is neither, so newInstance throws.
		assertTrue(UsrdbProvisioningStaticVariableNameOrColumn.newInstance(column + "v", DEFAULT_MARKER).getColumnName().isPresent());
		assertTrue(UsrdbProvisioningStaticVariableNameOrColumn.newInstance("v", DEFAULT_MARKER).getStaticVariableName().isPresent());
		assertThrows(IllegalArgumentException.class, () -> UsrdbProvisioningStaticVariableNameOrColumn.newInstance("a b", DEFAULT_MARKER));
	}

	@Test
	void tagRewriteComparesOperationsByTagAndWritesJson() throws Exception {
		final char column = UsrdbOptions.getMarkerColumnNameDefault();
		// Three operations are listed, but the last has no tag, so restore keeps two: a DEL on the
		// column token and an entry for vip with no type given.
		final UsrdbPbTagRewrite ab = UsrdbPbTagRewrite.restore(decode("clear = \"true\"\noperations {\n\t0 {\n\t\ttag = \"" + column
				+ "col\"\n\t\ttype = \"PB_TAG_REWRITE_OPERATION_TYPE_DEL\"\n\t}\n\t1 {\n\t\ttag = \"vip\"\n\t}\n\t2 {\n\t\ttype = \"PB_TAG_REWRITE_OPERATION_TYPE_DEL\"\n\t}\n}\n"), DEFAULT_MARKER);
		assertEquals(2, ab.getOperations().size());
		// The same two operations in reverse order.
		final UsrdbPbTagRewrite ba = UsrdbPbTagRewrite.restore(decode("clear = \"true\"\noperations {\n\t0 {\n\t\ttag = \"vip\"\n\t}\n\t1 {\n\t\ttag = \"" + column
				+ "col\"\n\t\ttype = \"PB_TAG_REWRITE_OPERATION_TYPE_DEL\"\n\t}\n}\n"), DEFAULT_MARKER);
		// Operations match by tag, not by position; equal rewrites hash alike and stay equal once hashed.
		assertEquals(ab, ba);
		assertEquals(ab.hashCode(), ba.hashCode());
		assertEquals(ab, ba);
		// Storing and restoring under the same marker gives an equal rewrite.
		assertEquals(ab, UsrdbPbTagRewrite.restore(ab.store(), DEFAULT_MARKER));

		// toJson writes clear as the string true and operations as an array in list order, so the
		// first element is the DEL on the column token.
		final JsonObject json = ab.toJson();
		assertEquals(Optional.of("true"), json.getString("clear"));
		final JsonObject first = json.getArray("operations").get().getObject(0).get();
		assertEquals(Optional.of(column + "col"), first.getString("tag"));
		assertEquals(Optional.of("PB_TAG_REWRITE_OPERATION_TYPE_DEL"), first.getString("type"));
		// A rewrite's JSON carries its type as its store does.
		final UsrdbTelRewrite segments = UsrdbTelRewrite.Builder.newInstance().setType(TelRewriteType.SEGMENTS).build();
		// The JSON is converted to a store and restored, so type must appear in the JSON for
		// SEGMENTS to come back.
		assertEquals(segments, UsrdbTelRewrite.restore(segments.toJson().toStoreDeprecated(), DEFAULT_MARKER));
	}

	@Test
	void jsonInSkipsBadEntries() throws Exception {
		// Of the three array elements only the first has a dial string. The second lacks one and
		// the third is a plain string, so both are skipped and the list has one entry.
		final UsrdbTelAddressList list = UsrdbTelAddressList.fromJson(
				json("{\"a\":[{\"dialString\":\"100\",\"displayName\":\"A\"},{\"displayName\":\"x\"},\"text\"]}").getArray("a").get(), DEFAULT_MARKER);
		assertEquals(1, list.size());
		assertEquals("100", list.get(0).getDialString());
		assertEquals(Optional.of("A"), list.get(0).getDisplayName());

		// statusCodes 486 is read under the default marker, and a store and restore give back an
		// equal failover.
		final UsrdbTelsipregFailover failover = UsrdbTelsipregFailover.fromJson(json("{\"groupIdentifier\":\"g\",\"statusCodes\":\"486\"}"), DEFAULT_MARKER);
		assertEquals(Optional.of("g"), failover.getGroupIdentifier());
		assertEquals(failover, UsrdbTelsipregFailover.restore(failover.store(), DEFAULT_MARKER));
	}

	@Test
	void directoryRecordFollowsItsRewriteDomain() {
		final CsObjectRecordName rw = CsObjectRecordName.newInstance("rw");
		final CsObjectRecordName db = CsObjectRecordName.newInstance("db");
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(TelRewriteDomain.newInstance(rw, TelRewriteDomainOptions.getDefaultInstance()));
		// The directory names rw as its rewrite domain and uses # as its column marker, so the
		// table store also covers a non-default marker.
		builder.add(UsrdbDirectory.newInstance(db, UsrdbOptions.Builder.newInstance().setTelRewriteDomainName(Optional.of(rw))
				.setMarkerColumnName('#').build()));
		final CsObjectTable table = builder.build();
		// Restoring straight from the store, without a text file, gives an equal table.
		assertEquals(table, CsObjectTable.restore(table.store(false, true, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)));
		assertTrue(table.getObject(db).get().getReferencedObjects(table).contains(rw));
		assertTrue(table.getObject(rw).get().getReferencingObjects(table).contains(db));

		final CsObjectRecordName rw2 = CsObjectRecordName.newInstance("rw2");
		// Rename and remove go through the same builder. The domain name in the directory follows
		// the rename, and when the domain is removed the name is cleared while the directory
		// stays.
		builder.rename(rw, rw2);
		assertEquals(Optional.of(rw2), builder.build().usrdbDirectories().get(Optional.of(db)).get().getConfig().getTelRewriteDomainName());
		builder.remove(rw2);
		assertFalse(builder.build().usrdbDirectories().get(Optional.of(db)).get().getConfig().getTelRewriteDomainName().isPresent());
	}
}
