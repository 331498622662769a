/*
 * Exercises the object table's reference bookkeeping: which records a record names (referenced)
 * and which records name it (referencing), found from config fields, nested options, list entries
 * and condition rule operands. Tests then check that builder rename and remove rewrite or clear
 * those names in every referencing record, and that traverse walks from a root through referenced
 * records, consulting a visitor that decides whether to descend. Tables come either from
 * CsObjectTable.Builder calls or from restoreText, which writes a textual Store to a temp file and
 * restores a table from it. The referencing and referenced helpers turn name sets into lists, so
 * assertions also fix the order.
 */
package de.galberex.xzwo.cs.object;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cry.x509.CryX509Stack;
import de.galberex.xzwo.cry.x509.CryX509StackOptions;
import de.galberex.xzwo.cs.condition.CsCondition;
import de.galberex.xzwo.cs.condition.CsConditionOptions;
import de.galberex.xzwo.cs.condition.CsConditionRule;
import de.galberex.xzwo.cs.condition.CsConditionRuleList;
import de.galberex.xzwo.cs.condition.CsConditionRuleOperand;
import de.galberex.xzwo.cs.condition.CsConditionRuleOperator;
import de.galberex.xzwo.cs.condition.CsConditionRuleset;
import de.galberex.xzwo.in.InOptions;
import de.galberex.xzwo.in.InStack;
import de.galberex.xzwo.in.map.InMapOptions;
import de.galberex.xzwo.in.map.InMapStack;
import de.galberex.xzwo.ins.stack.InsStack;
import de.galberex.xzwo.ins.stack.InsStackOptions;
import de.galberex.xzwo.ipc.client.IpcClient;
import de.galberex.xzwo.ipc.client.IpcClientOptions;
import de.galberex.xzwo.mns.MnsNetworkOptions;
import de.galberex.xzwo.mns.MnsOptions;
import de.galberex.xzwo.mns.MnsStack;
import de.galberex.xzwo.http.client.HttpClient;
import de.galberex.xzwo.http.client.HttpClientOptions;
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.numvalrt.NumvalrtOptions;
import de.galberex.xzwo.telrt.TelrtOptions;
import de.galberex.xzwo.telrt.TelrtStack;
import de.galberex.xzwo.telrt.route.TelrtRoute;
import de.galberex.xzwo.telrt.route.TelrtRouteEstablish;
import de.galberex.xzwo.telrt.route.TelrtRouteList;
import de.galberex.xzwo.telsip.TelsipOptions;
import de.galberex.xzwo.telsip.TelsipStack;
import de.galberex.xzwo.telteams.stack.TelteamsStack;
import de.galberex.xzwo.telteams.stack.TelteamsStackOptions;
import de.galberex.xzwo.telteams.tenant.TelteamsTenant;
import de.galberex.xzwo.telteams.tenant.TelteamsTenantOptions;
import de.galberex.xzwo.usr.UsrDirectory;
import de.galberex.xzwo.usr.UsrOptions;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** References: referenced and referencing objects, traverse, rename/remove cascades, naming collisions. */
class CsObjectReferencesTest {

	/**
	 * Short factory used throughout so names read as plain strings in the tests.
	 */
	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/** ipc1 names in1 and ins1; ins1 names x1; cond1 names in1 in a rule operand. */
	private static CsObjectTable.Builder example() {
		// Each call to example returns a fresh builder, so one test can mutate its copy and still
		// compare against example().build() as an untouched baseline.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.inStacks().add(InStack.newInstance(name("in1"), InOptions.getDefaultInstance()));
		builder.cryX509Stacks().add(CryX509Stack.newInstance(name("x1"), CryX509StackOptions.getDefaultInstance()));
		// ins1 names x1 through its options, so from ipc1 the stack x1 is reachable only
		// indirectly, through ins1.
		builder.insStacks().add(InsStack.newInstance(name("ins1"),
				InsStackOptions.Builder.newInstance().setCryX509StackName(name("x1")).build()));
		// These two setters take plain strings while the INS options above take a record name;
		// both end up as names the table can follow.
		builder.ipcClients().add(IpcClient.newInstance(name("ipc1"),
				IpcClientOptions.Builder.newInstance().setInStackName("in1").setInsStackName("ins1").build()));
		// Only operand A is set; the rule has no operand B, so the condition's one reference is
		// in1.
		final CsConditionRule rule = CsConditionRule.Builder.newInstance().setOperator(CsConditionRuleOperator.BOOL_EQ)
				.setOperandA(CsConditionRuleOperand.Builder.newInstance().setObjectName("in1").setStatusItemName("inStackUp").build())
				.build();
		builder.csConditions().add(CsCondition.newInstance(name("cond1"), CsConditionOptions.Builder.newInstance()
				.setRuleset(CsConditionRuleset.Builder.newInstance().setRules(CsConditionRuleList.copyOf(List.of(rule))).build())
				.build()));
		// The builder, not a built table, is returned so tests can rename, remove or add and build
		// again.
		return builder;
	}

	/**
	 * The chain assumes cond1 exists with at least one rule and an operand A; after in1 is removed
	 * the operand stays but its object name becomes empty, which is what callers check.
	 */
	private static Optional<CsObjectRecordName> operandA(final CsObjectTable table) {
		return table.csConditions().get(name("cond1")).get().getConfig().getRuleset().getRules().get(0).getOperandA().get()
				.getObjectName();
	}

	@Test
	void referencesFollowTheConfigAndRenameAndRemoveRewriteThem() {
		final CsObjectTable.Builder builder = example();
		final CsObjectTable table = builder.build();
		final IpcClient ipc1 = table.ipcClients().get(name("ipc1")).get();
		final InStack in1 = table.inStacks().get(name("in1")).get();

		// Expected order is by name (in1 before ins1); List.copyOf keeps whatever order names()
		// iterates in, so this assertion pins that order too.
		assertEquals(List.of(name("in1"), name("ins1")), List.copyOf(table.ipcClients().getReferencedObjects(ipc1).names()));
		// The referencing list mixes sorts (a condition and an IPC client) and is again expected
		// in name order: cond1 before ipc1.
		assertEquals(List.of(name("cond1"), name("ipc1")), List.copyOf(table.inStacks().getReferencingObjects(in1).names()));
		// The table-side lookup and the record-side lookup must give equal results.
		assertEquals(table.ipcClients().getReferencedObjects(ipc1), ipc1.getReferencedObjects(table));

		// One rename rewrites two kinds of reference at once: ipc1's inStackName and cond1's rule
		// operand.
		builder.rename(name("in1"), name("in2"));
		CsObjectTable renamed = builder.build();
		assertEquals(name("in2"), renamed.ipcClients().get(name("ipc1")).get().getConfig().getInStackName().get());
		assertEquals(name("in2"), operandA(renamed).get());
		// contains looks across all sorts, so the old name must be gone everywhere, not just from
		// the IN stack sort.
		assertFalse(renamed.contains(name("in1")));

		// Removing a referenced record does not remove records that name it; they keep existing
		// with that one name cleared.
		builder.remove(name("in2"));
		final CsObjectTable removed = builder.build();
		assertFalse(removed.ipcClients().get(name("ipc1")).get().getConfig().getInStackName().isPresent());
		assertFalse(operandA(removed).isPresent());
		// Only the removed name is cleared; ipc1's other reference, to ins1, survives.
		assertEquals(name("ins1"), removed.ipcClients().get(name("ipc1")).get().getConfig().getInsStackName().get());
	}

	@Test
	void traverseWalksDepthFirstOnceAndStopsWhereTheVisitorSaysSo(@TempDir final File dir) throws Exception {
		// Same layout as example: ipc1 names in1 and ins1, ins1 names x1.
		final CsObjectTable table = example().build();
		final IpcClient ipc1 = table.ipcClients().get(name("ipc1")).get();
		final List<String> visits = new ArrayList<>();
		// The visitor gets the parent (empty for the root) and the visited record, and its boolean
		// result decides whether traverse descends into that record's references. Returning false
		// for ins1 means x1 is never reached.
		table.ipcClients().traverse(ipc1, CsObjectRecordVisitor.newInstanceFromUniformVisitor((parent, object) -> {
			visits.add((parent.isPresent() ? parent.get().getName() + ">" : "") + object.getName());
			return !object.getName().equals(name("ins1"));
		}));
		// ipc1 is the root and has no parent prefix; in1 and ins1 each appear once under ipc1, and
		// x1 is missing because the visitor returned false at ins1.
		assertEquals(List.of("ipc1", "ipc1>in1", "ipc1>ins1"), visits);

		visits.clear();
		// the condition reaches ipc1's target in1 through its operand, in any sort
		final CsCondition cond1 = table.csConditions().get(name("cond1")).get();
		// This visitor always returns true, so every reachable record is visited; in1 names
		// nothing, so the walk ends there.
		table.csConditions().traverse(cond1, CsObjectRecordVisitor.newInstanceFromUniformVisitor((parent, object) -> {
			visits.add(object.getName().toString());
			return true;
		}));
		assertEquals(List.of("cond1", "in1"), visits);
		// Confirms ins1 really references x1, so x1's absence from the first walk comes from the
		// visitor's false answer, not from a missing reference.
		assertEquals(List.of(name("x1")), List.copyOf(table.insStacks().getReferencedObjects(table.insStacks().get(name("ins1")).get()).names()));

		// the condition of a rejected registrar or network stack is not walked either
		final CsObjectTable rejected = restoreText(dir, """
				cond2 { sort = "CS_CONDITION" config {} }
				regr1 { sort = "TELSIPREG_REGISTRAR" config { upCsConditionName = "cond2" } }
				nw1 { sort = "IN_NW_STACK" config { csConditionName = "cond2" } }
				""");
		// A visitor that always says false: each root is still recorded because the visitor is
		// called on it, but nothing below it is entered.
		visits.clear();
		final CsObjectRecordVisitor rejecting = CsObjectRecordVisitor.newInstanceFromUniformVisitor((parent, object) -> {
			visits.add(object.getName().toString());
			return false;
		});
		// regr1 names cond2 as its up condition, yet only regr1 itself is recorded.
		rejected.telsipregRegistrars().traverse(rejected.telsipregRegistrars().get(name("regr1")).get(), rejecting);
		rejected.inNwStacks().traverse(rejected.inNwStacks().get(name("nw1")).get(), rejecting);
		// Visits accumulate across both traversals; cond2 appears in neither.
		assertEquals(List.of("regr1", "nw1"), visits);
	}

	@Test
	void namesAreUniqueAcrossAllSorts() {
		// Each collision attempt below is made on this one builder, so the later comparison with a
		// fresh example table shows none of them changed anything.
		final CsObjectTable.Builder builder = example();
		// adding, renaming onto or replacing with a name any sort holds is refused, and nothing changes
		assertThrows(CsObjectNamingCollisionException.class,
				() -> builder.cryX509Stacks().add(CryX509Stack.newInstance(name("in1"), CryX509StackOptions.getDefaultInstance())));
		// x1 and ipc1 belong to different sorts; the collision check is still triggered because
		// names share one space.
		assertThrows(CsObjectNamingCollisionException.class, () -> builder.rename(name("x1"), name("ipc1")));
		// Replacing in1 with a record named ins1 collides with the existing INS stack, even though
		// the replaced record's own sort is different.
		assertThrows(CsObjectNamingCollisionException.class,
				() -> builder.replace(name("in1"), InStack.newInstance(name("ins1"), InOptions.getDefaultInstance())));
		assertEquals(example().build(), builder.build());
		// renaming to its own name or removing an unknown name changes nothing
		assertTrue(builder.rename(name("x1"), name("x1")).isPresent());
		assertFalse(builder.remove(name("nothing")).isPresent());
		assertFalse(builder.rename(name("nothing"), name("other")).isPresent());
		assertEquals(example().build(), builder.build());
		// replacing under a new name moves the record and the references to it
		builder.replace(name("x1"), CryX509Stack.newInstance(name("x2"), CryX509StackOptions.getDefaultInstance()));
		// The record moved from x1 to x2, and ins1's certificate stack name followed it.
		assertEquals(name("x2"), builder.build().insStacks().get(name("ins1")).get().getConfig().getCryX509StackName().get());
	}

	@Test
	void anMnsStackReferencesTheInMapStackItsNetworkOptionsName() {
		// A fresh builder holding just two records: an IN map stack and an MNS stack that names
		// it.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.inMapStacks().add(InMapStack.newInstance(name("map1"), InMapOptions.getDefaultInstance()));
		builder.mnsStacks().add(MnsStack.newInstance(name("mns1"), MnsOptions.Builder.newInstance()
				.setNetworkOptions(MnsNetworkOptions.Builder.newInstance().setInMapStackName("map1").build()).build()));
		final CsObjectTable table = builder.build();
		final InMapStack map1 = table.inMapStacks().get(name("map1")).get();
		assertEquals(List.of(name("map1")), List.copyOf(table.mnsStacks().getReferencedObjects(table.mnsStacks().get(name("mns1")).get()).names()));
		// The reverse direction finds the MNS stack through the same nested field.
		assertEquals(List.of(name("mns1")), List.copyOf(table.inMapStacks().getReferencingObjects(map1).names()));
		builder.rename(name("map1"), name("map2"));
		// Rename reaches the nested field as well.
		assertEquals(name("map2"), builder.build().mnsStacks().get(name("mns1")).get().getConfig().getNetworkOptions().getInMapStackName().get());
	}

	/** Less common references are followed and rewritten: a tenant's stack, a route's fork directory, a Teams stack's SBA stack, a validator's HTTP client. */
	@Test
	void lessCommonReferencesAreFollowedAndRewritten() {
		// The generic add takes records of any sort here, instead of going through a per-sort
		// accessor as example does.
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(TelsipStack.newInstance(name("telsip1"), TelsipOptions.getDefaultInstance()));
		builder.add(TelteamsStack.newInstance(name("teams1"), TelteamsStackOptions.Builder.newInstance().setSbaTelsipStackName("telsip1").build()));
		builder.add(TelteamsTenant.newInstance(name("tenant1"), TelteamsTenantOptions.Builder.newInstance().setStackName("teams1").build()));
		builder.add(UsrDirectory.newInstance(name("dir1"), UsrOptions.getDefaultInstance()));
		// The route list is built separately; the directory name lives in a route's establish
		// options, one level inside a list entry.
		final TelrtRouteList.Builder routes = TelrtRouteList.Builder.newInstance();
		routes.add(TelrtRoute.Builder.newInstance().setEstablish(TelrtRouteEstablish.Builder.newInstance().setForkUsrDirectoryName("dir1").build()).build());
		builder.add(TelrtStack.newInstance(name("rt1"), TelrtOptions.Builder.newInstance().setRoutes(routes.build()).build()));
		builder.add(HttpClient.newInstance(name("http1"), HttpClientOptions.getDefaultInstance()));
		builder.add(Numvalrt.newInstance(name("nv1"), NumvalrtOptions.Builder.newInstance().setHttpClientName("http1").build()));
		CsObjectTable table = builder.build();

		// getObject looks a record up by name in any sort; contains is used because only the
		// presence of one reference is under test.
		assertTrue(table.getObject(name("tenant1")).get().getReferencedObjects(table).contains(name("teams1")));
		assertTrue(table.getObject(name("teams1")).get().getReferencingObjects(table).contains(name("tenant1")));
		assertTrue(table.getObject(name("rt1")).get().getReferencedObjects(table).contains(name("dir1")));
		assertTrue(table.getObject(name("http1")).get().getReferencingObjects(table).contains(name("nv1")));

		// Both renames are applied before the next build, and table is reassigned to the new
		// result.
		builder.rename(name("telsip1"), name("telsip2"));
		builder.rename(name("http1"), name("http2"));
		table = builder.build();
		// The Teams stack's SBA name and the validator's HTTP client name both follow their
		// targets.
		assertEquals(Optional.of(name("telsip2")), table.telteamsStacks().get(name("teams1")).get().getConfig().getSbaTelsipStackName());
		assertEquals(Optional.of(name("http2")), table.numvalrts().get(name("nv1")).get().getConfig().getHttpClientName());

		// Removing the renamed targets clears the same two fields rather than deleting teams1 or
		// nv1.
		builder.remove(name("telsip2"));
		builder.remove(name("http2"));
		table = builder.build();
		assertFalse(table.telteamsStacks().get(name("teams1")).get().getConfig().getSbaTelsipStackName().isPresent());
		assertFalse(table.numvalrts().get(name("nv1")).get().getConfig().getHttpClientName().isPresent());
	}

	/** Restores an object table from its Store's textual encoding, as a configuration file holds it. */
	private static CsObjectTable restoreText(final File dir, final String text) throws Exception {
		// Every call writes the same file name in the given directory, replacing any earlier
		// content.
		final File file = new File(dir, "objects.txt");
		Files.writeString(file.toPath(), text);
		// Decodes the text into a Store, then restores the table, so references are resolved from
		// config as a configuration file would hold it.
		return CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build());
	}

	/**
	 * get() on the lookup throws if no record has the name, so callers must pass an existing one.
	 */
	private static List<CsObjectRecordName> referencing(final CsObjectTable table, final String name) {
		return List.copyOf(table.getObject(name(name)).get().getReferencingObjects(table).names());
	}

	/**
	 * Same shape as referencing, in the other direction.
	 */
	private static List<CsObjectRecordName> referenced(final CsObjectTable table, final String name) {
		return List.copyOf(table.getObject(name(name)).get().getReferencedObjects(table).names());
	}

	/** A record that names the target in two fields or two rules is listed once among its referencing objects. */
	@Test
	void aRecordNamingTheTargetTwiceIsListedOnce(@TempDir final File dir) throws Exception {
		// Four targets are each named twice by one record: rw1 by two address fields, telPstn by a
		// ruleset and a hysteresis ruleset, fwd1 by a route's establish and replace options, auth1
		// by a client and a server policy.
		final CsObjectTable table = restoreText(dir, """
				telPstn { sort = "TELSIP_STACK"
					config { map { address { incomingRewriteDomainName = "rw1" outgoingRewriteDomainName = "rw1" } } } }
				rw1 { sort = "TEL_REWRITE_DOMAIN" config {} }
				cond1 { sort = "CS_CONDITION"
					config {
						ruleset { rules { 0 { operator = "CS_CONDITION_RULE_OPERATOR_INT_GTEQ"
							operandA { objectName = "telPstn" statusItemName = "telSessions" } operandB { defaultValue = "240" } } } }
						hysteresisRuleset { rules { 0 { operator = "CS_CONDITION_RULE_OPERATOR_INT_LT"
							operandA { objectName = "telPstn" statusItemName = "telSessions" } operandB { defaultValue = "200" } } } } } }
				fwd1 { sort = "TELRT_FORWARDER_DOMAIN" config {} }
				rt1 { sort = "TELRT_STACK"
					config { routes { 0 { establish { acceptForwarderDomainName = "fwd1" } replace { acceptForwarderDomainName = "fwd1" } } } } }
				auth1 { sort = "SIPAUTH_STACK" config {} }
				ua1 { sort = "SIPUA_STACK"
					config { rfc3261ClientAuthPolicy { sipauthStackName = "auth1" } rfc3261ServerAuthPolicy { sipauthStackName = "auth1" } } }
				""");
		// cond1 names telPstn in two rulesets but appears once.
		assertEquals(List.of(name("cond1")), referencing(table, "telPstn"));
		assertEquals(List.of(name("telPstn")), referencing(table, "rw1"));
		assertEquals(List.of(name("rt1")), referencing(table, "fwd1"));
		assertEquals(List.of(name("ua1")), referencing(table, "auth1"));
		// the same record again is taken without change; another record under a taken name is refused
		final CsObjectTable.Builder builder = table.newBuilder();
		// Adding the identical record under its own name is accepted, and the built table equals
		// the original.
		builder.telsipStacks().add(table.telsipStacks().get(name("telPstn")).get());
		assertEquals(table, builder.build());
		assertThrows(CsObjectNamingCollisionException.class,
				() -> builder.telsipStacks().add(TelsipStack.newInstance(name("telPstn"), TelsipOptions.getDefaultInstance())));
	}

	/** Auth, ICE and ELIN stacks are visited once, their branches followed under that one visit. */
	@Test
	void traverseVisitsEachRecordOnce(@TempDir final File dir) throws Exception {
		// ice1 has no config block at all and still restores as a referenced target.
		final CsObjectTable table = restoreText(dir, """
				auth1 { sort = "SIPAUTH_STACK" config {} }
				reg1 { sort = "SIPREG_STACK" config { serverAuthPolicy { sipauthStackName = "auth1" } } }
				ice1 { sort = "ICE_STACK" }
				mns1 { sort = "MNS_STACK" config { networkOptions { iceStackName = "ice1" } } }
				elin1 { sort = "TELELIN_STACK" config {} }
				tel1 { sort = "TEL_STACK" config { backendStackName = "elin1" } }
				""");
		assertEquals(List.of(name("auth1")), referenced(table, "reg1"));
		assertEquals(List.of(name("ice1")), referenced(table, "mns1"));
		assertEquals(List.of(name("elin1")), referenced(table, "tel1"));
		final List<String> visits = new ArrayList<>();
		// One visitor collects visits across all three traversals below.
		final CsObjectRecordVisitor visitor = CsObjectRecordVisitor.newInstanceFromUniformVisitor((parent, object) -> {
			visits.add((parent.isPresent() ? parent.get().getName() + ">" : "") + object.getName());
			return true;
		});
		table.sipregStacks().traverse(table.sipregStacks().get(name("reg1")).get(), visitor);
		table.mnsStacks().traverse(table.mnsStacks().get(name("mns1")).get(), visitor);
		table.telStacks().traverse(table.telStacks().get(name("tel1")).get(), visitor);
		// Each root is followed by its one child under that root; no record appears twice within a
		// walk.
		assertEquals(List.of("reg1", "reg1>auth1", "mns1", "mns1>ice1", "tel1", "tel1>elin1"), visits);
	}

	/** WebSocket stacks reach their IN and INS stacks, SIP and MNS stacks their IN QoS stack, mstel providers and telsipreg paths their tel stack, ELIN stacks their domain. */
	@Test
	void traverseFollowsEveryNameTheRecordHolds(@TempDir final File dir) throws Exception {
		// Targets are defined first with empty configs; the referencing records name them in
		// top-level fields, transport or network options, and list entries.
		final CsObjectTable table = restoreText(dir, """
				in1 { sort = "IN_STACK" config {} }
				ins1 { sort = "INS_STACK" config {} }
				qos1 { sort = "IN_QOS_STACK" config {} }
				tel1 { sort = "TEL_STACK" config {} }
				ws1 { sort = "WEBSOCKET_STACK" config { inStackName = "in1" insStackName = "ins1" } }
				sip1 { sort = "SIPST_STACK" config { transportOptions { inQosStackName = "qos1" } } }
				mns1 { sort = "MNS_STACK" config { networkOptions { inQosStackName = "qos1" } } }
				ms1 { sort = "MSTEL_PROVIDER" config { telStackName = "tel1" } }
				reg1 { sort = "TELSIPREG_STACK" config { paths { 0 { telStackName = "tel1" } } } }
				dom1 { sort = "TELELIN_DOMAIN" config {} }
				elin1 { sort = "TELELIN_STACK" config { domainName = "dom1" } }
				""");
		// ws1 names two stacks; the expected order is by name, in1 then ins1.
		assertEquals(List.of(name("in1"), name("ins1")), referenced(table, "ws1"));
		assertEquals(List.of(name("qos1")), referenced(table, "sip1"));
		assertEquals(List.of(name("qos1")), referenced(table, "mns1"));
		assertEquals(List.of(name("tel1")), referenced(table, "ms1"));
		// The tel stack name sits in the first entry of the registrar stack's path list.
		assertEquals(List.of(name("tel1")), referenced(table, "reg1"));
		assertEquals(List.of(name("dom1")), referenced(table, "elin1"));
	}

	/** ICE stacks, pump domains, user directories, telsipreg registrars and SIP UA, auth and transport stacks list every record that names them. */
	@Test
	void referencingListsHoldEveryRecordThatNamesTheTarget(@TempDir final File dir) throws Exception {
		// Several targets have many referencing records, of mixed sorts and reached through varied
		// nesting.
		final CsObjectTable table = restoreText(dir, """
				ice1 { sort = "ICE_STACK" config {} }
				mns1 { sort = "MNS_STACK" config { networkOptions { iceStackName = "ice1" } } }
				teams1 { sort = "MNS_TEAMS_DOMAIN" config { internalNetworkOptions { iceStackName = "ice1" } } }
				pump1 { sort = "MEDIA_PUMP_DOMAIN" config {} }
				fw1 { sort = "MNS_FORWARDER_DOMAIN" config { mediaPumpDomainName = "pump1" } }
				fw2 { sort = "MNS_FORWARDER_DOMAIN" config { mediaPumpDomainName = "pump1" } }
				rf1 { sort = "RECFILE_STACK" config { mediaPumpDomainName = "pump1" } }
				rf2 { sort = "RECFILE_STACK" config { mediaPumpDomainName = "pump1" } }
				telms1 { sort = "TELMS_STACK" config { mediaPumpDomainName = "pump1" } }
				siprec1 { sort = "RECSIPREC_STACK" config { mediaPumpDomainName = "pump1" } }
				dir1 { sort = "USR_DIRECTORY" config {} }
				ws1 { sort = "WEBSOCKET_STACK" config { authenticationDirectoryName = "dir1" } }
				lb1 { sort = "SRVLB_STACK" config { targetTemplateOptions { clientProxyAuthPolicy { usrReference { directoryName = "dir1" } } } } }
				ua1 { sort = "SIPUA_STACK" config {} }
				an1 { sort = "AN_SIPRT_ROUTE" config { registrationTemplateOptions { sipuaStackName = "ua1" } } }
				auth1 { sort = "SIPAUTH_STACK" config {} }
				sip1 { sort = "SIPST_STACK" config {} }
				regr1 { sort = "TELSIPREG_REGISTRAR" config {} }
				dir2 { sort = "USR_DIRECTORY" config { backendDirectoryName = "regr1" } }
				an2 { sort = "AN_SIPRT_ROUTE"
					config { proxyTemplateOptions { sipstStackName = "sip1" clientAuthPolicy { sipauthStackName = "auth1" } } } }
				an3 { sort = "AN_SIPRT_ROUTE" config { registrationTemplateOptions { clientProxyAuthPolicy { sipauthStackName = "auth1" } } } }
				""");
		assertEquals(List.of(name("mns1"), name("teams1")), referencing(table, "ice1"));
		// The list comes in name order, not text order: telms1 is defined before siprec1 but is
		// expected after it.
		assertEquals(List.of(name("fw1"), name("fw2"), name("rf1"), name("rf2"), name("siprec1"), name("telms1")),
				referencing(table, "pump1"));
		// ws1 is defined before lb1 but comes second; lb1 reaches dir1 four levels deep in its
		// target template.
		assertEquals(List.of(name("lb1"), name("ws1")), referencing(table, "dir1"));
		assertEquals(List.of(name("an1")), referencing(table, "ua1"));
		// auth1 is named by an2's proxy template and by an3's registration template; both are
		// listed.
		assertEquals(List.of(name("an2"), name("an3")), referencing(table, "auth1"));
		assertEquals(List.of(name("an2")), referencing(table, "sip1"));
		// A user directory's backend name can point at a telsipreg registrar.
		assertEquals(List.of(name("dir2")), referencing(table, "regr1"));
	}

	/** A rename or removal reaches every record the referencing list shows. */
	@Test
	void renamesAndRemovalsReachEveryReferencingRecord(@TempDir final File dir) throws Exception {
		// Several targets (sch1, rt1, lb1, rw1, smtp1, http1) have no config block; lb1 is named
		// both by a list entry of another SIP LB stack and by a registration.
		final CsObjectTable table = restoreText(dir, """
				sch1 {
					sort = "CS_SCHEDULER"
				}
				reg1 {
					sort = "SIPUA_REGISTRATION"
					config {
						csSchedulerName = "sch1"
					}
				}
				rt1 {
					sort = "SIPRT_ROUTE"
				}
				lb1 {
					sort = "SIPLB_STACK"
				}
				lbfront { sort = "SIPLB_STACK" config { targets { 0 { routeName = "lb1" } } } }
				reglb { sort = "SIPUA_REGISTRATION" config { siprtRouteName = "lb1" } }
				telsip1 {
					sort = "TELSIP_STACK"
					config {
						baseRoutes {
							0 {
								siprtRouteName = "rt1"
							}
							1 {
								siprtRouteName = "lb1"
							}
						}
					}
				}
				rw1 {
					sort = "TEL_REWRITE_DOMAIN"
				}
				nv1 {
					sort = "NUMVALRT_ROUTE_SV"
					config {
						rewriteDomainQueryName = "rw1"
					}
				}
				smtp1 {
					sort = "SMTP_CLIENT"
				}
				evsmtp1 {
					sort = "EV_SMTP_TRANSPORT"
					config {
						smtpClientName = "smtp1"
					}
				}
				http1 {
					sort = "HTTP_CLIENT"
				}
				evhttp1 {
					sort = "EV_HTTP_TRANSPORT"
					config {
						httpClientName = "http1"
					}
				}
				webrtc1 {
					sort = "WEBRTC_STACK"
					config {
						httpClientName = "http1"
					}
				}
				pump1 { sort = "MEDIA_PUMP_DOMAIN" config {} }
				siprec1 { sort = "RECSIPREC_STACK" config { mediaPumpDomainName = "pump1" } }
				ua1 { sort = "SIPUA_STACK" config {} }
				an1 { sort = "AN_SIPRT_ROUTE" config { registrationTemplateOptions { sipuaStackName = "ua1" } } }
				in1 { sort = "IN_STACK" config {} }
				smtpin { sort = "SMTP_CLIENT" config { inStackName = "in1" } }
				""");
		assertTrue(referencing(table, "rw1").contains(name("nv1")));
		// lb1 is referenced by records of two different sorts.
		assertTrue(referencing(table, "lb1").containsAll(List.of(name("lbfront"), name("reglb"))));

		final CsObjectTable.Builder builder = table.newBuilder();
		// replace('1', '2') turns each target into its renamed form, for example "sch1" into
		// "sch2" and "lb1" into "lb2"; no target holds another '1'.
		for (final String target : List.of("sch1", "rt1", "lb1", "rw1", "smtp1", "http1", "pump1", "ua1", "in1")) {
			builder.rename(name(target), name(target.replace('1', '2')));
		}
		// All nine renames are built at once, and each referencing field is checked below.
		CsObjectTable changed = builder.build();
		assertEquals(Optional.of(name("sch2")), changed.sipuaRegistrations().get(name("reg1")).get().getConfig().getCsSchedulerName());
		// Both base route entries are rewritten, each in its own list entry.
		assertEquals(Optional.of(name("rt2")), changed.telsipStacks().get(name("telsip1")).get().getConfig().getBaseRoutes().get(0).getSiprtRouteName());
		assertEquals(Optional.of(name("lb2")), changed.telsipStacks().get(name("telsip1")).get().getConfig().getBaseRoutes().get(1).getSiprtRouteName());
		assertEquals(Optional.of(name("lb2")), changed.siplbStacks().get(name("lbfront")).get().getConfig().getTargets().get(0).getRouteName());
		assertEquals(Optional.of(name("lb2")), changed.sipuaRegistrations().get(name("reglb")).get().getConfig().getSiprtRouteName());
		assertEquals(Optional.of(name("rw2")), changed.numvalrts().get(name("nv1")).get().getConfig().getRewriteDomainQueryName());
		assertEquals(Optional.of(name("smtp2")), changed.evSmtpTransports().get(name("evsmtp1")).get().getConfig().getSmtpClientName());
		assertEquals(Optional.of(name("http2")), changed.evHttpTransports().get(name("evhttp1")).get().getConfig().getHttpClientName());
		assertEquals(Optional.of(name("http2")), changed.webrtcStacks().get(name("webrtc1")).get().getConfig().getHttpClientName());
		assertEquals(Optional.of(name("pump2")), changed.recsiprecStacks().get(name("siprec1")).get().getConfig().getMediaPumpDomainName());
		assertEquals(Optional.of(name("ua2")), changed.anSiprtRoutes().get(name("an1")).get().getConfig().getRegistrationTemplateOptions().get().getSipuaStackName());
		assertEquals(Optional.of(name("in2")), changed.smtpClients().get(name("smtpin")).get().getConfig().getInStackName());

		// Removals use the new names, since the renames above are already applied to this builder.
		for (final String target : List.of("sch2", "rt2", "lb2", "rw2", "smtp2", "http2", "pump2", "ua2", "in2")) {
			builder.remove(name(target));
		}
		changed = builder.build();
		assertFalse(changed.sipuaRegistrations().get(name("reg1")).get().getConfig().getCsSchedulerName().isPresent());
		// The base route entries stay in the list; only their route names are cleared.
		assertFalse(changed.telsipStacks().get(name("telsip1")).get().getConfig().getBaseRoutes().get(0).getSiprtRouteName().isPresent());
		assertFalse(changed.telsipStacks().get(name("telsip1")).get().getConfig().getBaseRoutes().get(1).getSiprtRouteName().isPresent());
		assertFalse(changed.siplbStacks().get(name("lbfront")).get().getConfig().getTargets().get(0).getRouteName().isPresent());
		assertFalse(changed.sipuaRegistrations().get(name("reglb")).get().getConfig().getSiprtRouteName().isPresent());
		assertFalse(changed.numvalrts().get(name("nv1")).get().getConfig().getRewriteDomainQueryName().isPresent());
		assertFalse(changed.evSmtpTransports().get(name("evsmtp1")).get().getConfig().getSmtpClientName().isPresent());
		assertFalse(changed.evHttpTransports().get(name("evhttp1")).get().getConfig().getHttpClientName().isPresent());
		assertFalse(changed.webrtcStacks().get(name("webrtc1")).get().getConfig().getHttpClientName().isPresent());
		assertFalse(changed.recsiprecStacks().get(name("siprec1")).get().getConfig().getMediaPumpDomainName().isPresent());
		// The registration template options remain present; only the UA stack name inside them is
		// cleared.
		assertFalse(changed.anSiprtRoutes().get(name("an1")).get().getConfig().getRegistrationTemplateOptions().get().getSipuaStackName().isPresent());
		assertFalse(changed.smtpClients().get(name("smtpin")).get().getConfig().getInStackName().isPresent());
	}
}
