/*
 * Checks routing stacks inside a configuration object table. It covers a text round trip of the
 * whole table and how renaming or removing a stack, forwarder domain, supervision or backend
 * rewrites each name a route holds. routingTable builds the shared fixture, and rt reads the rt
 * stack's options from a freshly built table. That way each assertion sees the builder after the
 * rename or remove calls before it. Other tests check references in both directions, plus how
 * routes, filters and supervision options leave out absent parts, restore defaults and keep
 * unknown keys.
 */
package de.galberex.xzwo.telrt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import de.galberex.xzwo.numvalrt.Numvalrt;
import de.galberex.xzwo.numvalrt.NumvalrtOptions;
import de.galberex.xzwo.restrt.RestrtOptions;
import de.galberex.xzwo.restrt.route.RestrtRouteSv;
import de.galberex.xzwo.tel.TelOptions;
import de.galberex.xzwo.tel.TelStack;
import de.galberex.xzwo.tel.match.TelMatch;
import de.galberex.xzwo.tel.match.TelMatchPlain;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderDomain;
import de.galberex.xzwo.telrt.forwarder.TelrtForwarderOptions;
import de.galberex.xzwo.telrt.route.TelrtRoute;
import de.galberex.xzwo.telrt.route.TelrtRouteEstablish;
import de.galberex.xzwo.telrt.route.TelrtRouteFilter;
import de.galberex.xzwo.telrt.route.TelrtRouteFilterList;
import de.galberex.xzwo.telrt.route.TelrtRouteList;
import de.galberex.xzwo.telrt.route.TelrtRouteReplace;
import de.galberex.xzwo.telrt.route.TelrtRouteSv;
import de.galberex.xzwo.telrt.route.TelrtRouteSvOptions;

/** Routing stacks: routes, filters, establish/replace, forwarder domains, route supervision. */
class TelrtRoutingTest {

	/**
	 * JUnit injects a fresh directory for each test; the round trip writes the table file there.
	 */
	@TempDir
	Path dir;

	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	/**
	 * Converts each string, in order, to a record name and builds one set from them.
	 */
	private static CsObjectRecordNameSet names(final String... names) {
		final CsObjectRecordName[] result = new CsObjectRecordName[names.length];
		for (int i = 0; i < names.length; i++) {
			result[i] = name(names[i]);
		}
		return CsObjectRecordNameSet.newInstance(result);
	}

	/**
	 * A filter that sets only its source stacks and leaves every other field at the builder's
	 * default.
	 */
	private static TelrtRouteFilter filter(final CsObjectRecordNameSet sources) {
		return TelrtRouteFilter.Builder.newInstance().setSourceTelStackNames(sources).build();
	}

	/** Stacks a, c, x; forwarder fwd; supervision sv; rt routes through them, other does not. */
	private static CsObjectTable.Builder routingTable() {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		for (final String stack : new String[] { "a", "c", "x" }) {
			builder.add(TelStack.newInstance(name(stack), TelOptions.getDefaultInstance()));
		}
		builder.add(TelrtForwarderDomain.newInstance(name("fwd"), TelrtForwarderOptions.getDefaultInstance()));
		builder.add(TelrtRouteSv.newInstance(name("sv"), TelrtRouteSvOptions.getDefaultInstance()));
		// route0 is supervised by sv and has two filters: sources a and c with destination prefix
		// 0049, and c alone. It establishes by accepting on stack a or forwarder fwd, so it names
		// every kind of reference that rename and remove must reach.
		final TelrtRoute route0 = TelrtRoute.Builder.newInstance().setSvName("sv")
				.setFilters(TelrtRouteFilterList.copyOf(List.of(
						TelrtRouteFilter.Builder.newInstance().setSourceTelStackNames(names("a", "c"))
								.setDestinationMatch(TelMatch.Builder.newInstance()
										.setPlain(TelMatchPlain.Builder.newInstance().setPrefix("0049").build()).build())
								.build(),
						filter(names("c")))))
				.setEstablish(TelrtRouteEstablish.Builder.newInstance().setAcceptTelStackName("a").setAcceptForwarderDomainName("fwd").build())
				.build();
		// route1 has no supervision, filters on source x and replaces through fwd.
		final TelrtRoute route1 = TelrtRoute.Builder.newInstance()
				.setFilters(TelrtRouteFilterList.copyOf(List.of(filter(names("x")))))
				.setReplace(TelrtRouteReplace.Builder.newInstance().setAcceptForwarderDomainName("fwd").build())
				.build();
		// rt has a as its own source stack and both routes. other holds only route1, so it names x
		// and fwd but never a.
		builder.add(TelrtStack.newInstance(name("rt"), TelrtOptions.Builder.newInstance()
				.setSourceTelStackNames(names("a")).setRoutes(TelrtRouteList.copyOf(List.of(route0, route1))).build()));
		builder.add(TelrtStack.newInstance(name("other"), TelrtOptions.Builder.newInstance()
				.setRoutes(TelrtRouteList.copyOf(List.of(route1))).build()));
		return builder;
	}

	/**
	 * Builds a new table from the builder's current state each time, so renames and removes made
	 * since are visible.
	 */
	private static TelrtOptions rt(final CsObjectTable.Builder builder) {
		return builder.build().telrtStacks().get(Optional.of(name("rt"))).get().getConfig();
	}

	@Test
	void routingStackRoundTripsThroughTextAndRenameAndRemoveRewriteItsReferences() throws Exception {
		final CsObjectTable.Builder builder = routingTable();
		final CsObjectTable table = builder.build();
		final File file = dir.resolve("table.txt").toFile();
		// The whole table is stored, written to a file as text and decoded back, and the result
		// must equal the original table.
		table.store(false, false, CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO)
				.encodeToFile(file, Store.EncodingType.TEXTUAL_ENCODING);
		assertEquals(table, CsObjectTable.restore(Store.Builder.decodeFrom(file, Store.EncodingType.TEXTUAL_ENCODING).build()));

		// Kept so the test can later check that renaming a leaves this stack as the identical
		// instance.
		final TelrtStack other = table.telrtStacks().get(Optional.of(name("other"))).get();
		// Renaming a to b must reach rt's source stacks, the first filter's set and establish's
		// accepting stack.
		builder.rename(name("a"), name("b"));
		TelrtOptions options = rt(builder);
		assertEquals(names("b"), options.getSourceTelStackNames());
		// route0.filter0 {a,c} -> {b,c}; filter and route order kept.
		assertEquals(names("b", "c"), options.getRoutes().get(0).getFilters().get(0).getSourceTelStackNames());
		assertEquals(names("c"), options.getRoutes().get(0).getFilters().get(1).getSourceTelStackNames());
		assertEquals(names("x"), options.getRoutes().get(1).getFilters().get(0).getSourceTelStackNames());
		assertEquals(Optional.of(name("b")), options.getRoutes().get(0).getEstablish().get().getAcceptTelStackName());
		// A stack that does not name a is left as it was.
		assertSame(other, builder.build().telrtStacks().get(Optional.of(name("other"))).get());

		// Removing b drops only the name. The filter keeps c, rt's source set becomes empty, and
		// establish loses its stack but keeps fwd.
		builder.remove(name("b"));
		options = rt(builder);
		assertEquals(names("c"), options.getRoutes().get(0).getFilters().get(0).getSourceTelStackNames());
		assertTrue(options.getSourceTelStackNames().isEmpty());
		assertEquals(Optional.<CsObjectRecordName>empty(), options.getRoutes().get(0).getEstablish().get().getAcceptTelStackName());
		assertEquals(Optional.of(name("fwd")), options.getRoutes().get(0).getEstablish().get().getAcceptForwarderDomainName());
	}

	@Test
	void supervisionAndForwarderRenameAndRemoveReachEveryRoutePart() {
		final CsObjectTable.Builder builder = routingTable();
		// Both renames apply to every route of every routing stack, including route1 inside other.
		builder.rename(name("sv"), name("sv2"));
		builder.rename(name("fwd"), name("fwd2"));
		TelrtOptions options = rt(builder);
		assertEquals(Optional.of(name("sv2")), options.getRoutes().get(0).getSvName());
		assertEquals(Optional.<CsObjectRecordName>empty(), options.getRoutes().get(1).getSvName(), "a route without supervision gets none");
		assertEquals(Optional.of(name("fwd2")), options.getRoutes().get(0).getEstablish().get().getAcceptForwarderDomainName());
		assertEquals(Optional.of(name("fwd2")), options.getRoutes().get(1).getReplace().get().getAcceptForwarderDomainName());
		assertEquals(Optional.of(name("fwd2")), builder.build().telrtStacks().get(Optional.of(name("other"))).get()
				.getConfig().getRoutes().get(0).getReplace().get().getAcceptForwarderDomainName());

		// Removing a supervision or forwarder empties the names that point to it, while the
		// establish and replace parts remain.
		builder.remove(name("sv2"));
		builder.remove(name("fwd2"));
		options = rt(builder);
		assertEquals(Optional.<CsObjectRecordName>empty(), options.getRoutes().get(0).getSvName());
		assertEquals(Optional.<CsObjectRecordName>empty(), options.getRoutes().get(0).getEstablish().get().getAcceptForwarderDomainName());
		assertEquals(Optional.<CsObjectRecordName>empty(), options.getRoutes().get(1).getReplace().get().getAcceptForwarderDomainName());
		// The parts themselves stay; only the names go.
		assertTrue(options.getRoutes().get(1).getReplace().isPresent());
	}

	@Test
	void routingStackReferencesEveryObjectItsRoutesName() {
		// Referenced objects include the filter-only stacks c and x as well as the forwarder and
		// the supervision.
		final CsObjectTable table = routingTable().build();
		final TelrtStack rt = table.telrtStacks().get(Optional.of(name("rt"))).get();
		final CsObjectTable referenced = rt.getReferencedObjects(table);
		for (final String referencedName : new String[] { "a", "c", "x", "fwd", "sv" }) {
			assertTrue(referenced.contains(name(referencedName)), referencedName);
		}
		// other shares route1 with rt but is a peer stack, not something rt's routes name.
		assertFalse(referenced.contains(name("other")));
		// Stack x is named only by a filter, and both routing stacks name it.
		final CsObjectTable referencing = table.getObject(name("x")).get().getReferencingObjects(table);
		assertTrue(referencing.contains(name("rt")) && referencing.contains(name("other")));
		assertTrue(table.getObject(name("sv")).get().getReferencingObjects(table).contains(name("rt")));
	}

	@Test
	void routeSupervisionPassesItsBackendOnAndFollowsItsRenameAndRemove() {
		final CsObjectTable.Builder builder = routingTable();
		// Adds backend nv, a REST route supervision named rest, and sv2 pointing at rest, then
		// replaces sv's options so it points at nv.
		builder.add(Numvalrt.newInstance(name("nv"), NumvalrtOptions.getDefaultInstance()));
		builder.add(RestrtRouteSv.newInstance(name("rest"), RestrtOptions.getDefaultInstance()));
		builder.add(TelrtRouteSv.newInstance(name("sv2"), TelrtRouteSvOptions.Builder.newInstance().setBackendName("rest").build()));
		builder.replace(TelrtRouteSv.newInstance(name("sv"), TelrtRouteSvOptions.Builder.newInstance().setBackendName("nv").build()));
		CsObjectTable table = builder.build();
		// sv names nv; only direct references count.
		assertTrue(table.getObject(name("sv")).get().getReferencedObjects(table).contains(name("nv")));
		// rt names sv but not nv, so nv reached through sv does not count as referenced by rt.
		assertFalse(table.getObject(name("rt")).get().getReferencedObjects(table).contains(name("nv")));
		assertTrue(table.getObject(name("nv")).get().getReferencingObjects(table).contains(name("sv")));
		assertFalse(table.getObject(name("nv")).get().getReferencingObjects(table).contains(name("sv2")));

		// Renames follow supervision backends of both kinds, nv through sv and rest through sv2.
		builder.rename(name("nv"), name("nv2"));
		builder.rename(name("rest"), name("rest2"));
		table = builder.build();
		assertEquals(Optional.of(name("nv2")), table.telrtRouteSvs().get(Optional.of(name("sv"))).get().getConfig().getBackendName());
		assertEquals(Optional.of(name("rest2")), table.telrtRouteSvs().get(Optional.of(name("sv2"))).get().getConfig().getBackendName());
		// Removing the backends empties the backend names, while both supervisions stay in the
		// table.
		builder.remove(name("nv2"));
		builder.remove(name("rest2"));
		table = builder.build();
		assertEquals(Optional.<CsObjectRecordName>empty(), table.telrtRouteSvs().get(Optional.of(name("sv"))).get().getConfig().getBackendName());
		assertEquals(Optional.<CsObjectRecordName>empty(), table.telrtRouteSvs().get(Optional.of(name("sv2"))).get().getConfig().getBackendName());
	}

	@Test
	void routeLeavesOutWhatItDoesNotHoldAndRestoresDefaults() {
		// A route with nothing set stores an empty store, and an empty store restores to an equal
		// route.
		final TelrtRoute empty = TelrtRoute.Builder.newInstance().build();
		assertTrue(empty.store().isEmpty());
		assertEquals(empty, TelrtRoute.restore(Store.getEmptyInstance()));
		// An empty filter store restores to a filter that matches any source and has no source
		// stacks.
		final TelrtRouteFilter filter = TelrtRouteFilter.restore(Store.getEmptyInstance());
		assertEquals(TelMatch.getMatchAlwaysInstance(), filter.getSourceMatch());
		assertTrue(filter.getSourceTelStackNames().isEmpty());
		assertEquals(filter, TelrtRouteFilter.restore(filter.store()));

		// The route holds a supervision name and a replace part in its default form, but no
		// filters or establish.
		final TelrtRoute route = TelrtRoute.Builder.newInstance().setSvName("sv")
				.setReplace(TelrtRouteReplace.getDefaultInstance()).build();
		final Store store = route.store();
		// Filters and establish are left out of the store, not written as empty entries.
		assertFalse(store.getStore("filters").isPresent());
		assertFalse(store.getStore("establish").isPresent());
		assertEquals(Optional.of("sv"), store.getValue("svName"));
		assertEquals(route, TelrtRoute.restore(store));
		// A replace part in its default form is still stored, so restore gives it back as present.
		assertEquals(Optional.of(TelrtRouteReplace.getDefaultInstance()), TelrtRoute.restore(store).getReplace());
	}

	@Test
	void unknownRouteOptionsSurviveARoundTrip() {
		// backendName parses to a record name, while future is a key the options do not model.
		final Store store = Store.Builder.newInstance().setValue("backendName", "numval").setValue("future", "1").build();
		final TelrtRouteSvOptions sv = TelrtRouteSvOptions.restore(store);
		assertEquals(Optional.of(name("numval")), sv.getBackendName());
		// Storing writes backendName back as the same string and keeps future, so the store equals
		// the input.
		assertEquals(store, sv.store());
		// Besides the unknown future key, the input holds a routes list with one default route.
		final Store telrt = Store.Builder.newInstance().setValue("future", "2")
				.setStore("routes", TelrtRouteList.copyOf(List.of(TelrtRoute.getDefaultInstance())).store()).build();
		final TelrtOptions options = TelrtOptions.restore(telrt);
		assertEquals(1, options.getRoutes().size());
		// The unknown key survives restore and store alongside the parsed routes.
		assertEquals(Optional.of("2"), options.store().getValue("future"));
		assertEquals(options, TelrtOptions.restore(options.store()));
	}
}
