/*
 * Checks the store format of the Teams tenant options and how a tenant's proxy-site list reacts
 * when the stacks it names are renamed or removed in an object table. The first case covers the
 * default options, value parsing on restore and the keeping of unknown keys. The second builds a
 * table of two stacks and one tenant whose sites name them. It then edits the table through the
 * same builder and rebuilds it to read the rewritten names.
 */
package de.galberex.xzwo.telteams.tenant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.tel.TelOptions;
import de.galberex.xzwo.tel.TelStack;

/** Teams tenant options: the empty proxy-site list a fresh builder holds, and the sites' stack names. */
class TelteamsTenantOptionsTest {

	/**
	 * Wraps a string as a record name so the table calls below stay short.
	 */
	private static CsObjectRecordName name(final String name) {
		return CsObjectRecordName.newInstance(name);
	}

	@Test
	void aFreshTenantHasAnEmptyProxySiteListThatItStores() {
		final TelteamsTenantOptions options = TelteamsTenantOptions.getDefaultInstance();
		assertTrue(options.getProxySites().isEmpty());
		// Even the default options write proxySites, as an empty nested store, so store(false) is
		// not empty. Restoring that store, or a wholly empty one, gives back the default options,
		// and a freshly built instance hashes the same.
		final Store store = options.store(false);
		assertEquals(Optional.of(Store.getEmptyInstance()), store.getStore("proxySites"));
		assertEquals(options, TelteamsTenantOptions.restore(store));
		assertEquals(options.hashCode(), TelteamsTenantOptions.Builder.newInstance().build().hashCode());
		assertEquals(options, TelteamsTenantOptions.restore(Store.getEmptyInstance()));

		// Unparsable values are dropped, unknown entries kept.
		final TelteamsTenantOptions restored = TelteamsTenantOptions.restore(Store.Builder.newInstance()
				.setValue("fqdn", "a b").setValue("mpo", "true").setValue("later", "x").build());
		// The fqdn value contains a space and so is dropped to empty, mpo parses as a boolean, and
		// later is an unknown key kept for the next store call. A well-formed host name, as the
		// last check shows, is stored back unchanged.
		assertEquals(Optional.empty(), restored.getFqdn());
		assertTrue(restored.isMpo());
		assertEquals(Optional.of("x"), restored.store(false).getValue("later"));
		assertEquals(Optional.of("sbc.example.com"), TelteamsTenantOptions.restore(Store.Builder.newInstance()
				.setValue("fqdn", "sbc.example.com").build()).store(false).getValue("fqdn"));
	}

	@Test
	void proxySitesFollowTheRenameAndRemoveOfTheirStack() {
		final CsObjectTable.Builder builder = CsObjectTable.Builder.newInstance();
		builder.add(TelStack.newInstance(name("site1"), TelOptions.getDefaultInstance()));
		builder.add(TelStack.newInstance(name("site2"), TelOptions.getDefaultInstance()));
		builder.add(TelteamsTenant.newInstance(name("tenant"), TelteamsTenantOptions.Builder.newInstance()
				.setProxy(true).setProxySites(TelteamsTenantSiteList.copyOf(List.of(
						TelteamsTenantSite.Builder.newInstance().setTelStackName("site1").build(),
						TelteamsTenantSite.Builder.newInstance().setTelStackName("site2").build())))
				.build()));
		final CsObjectTable table = builder.build();
		// A tenant's site entries count as references to the stacks they name, so each stack
		// reports the tenant among the objects referencing it.
		assertTrue(table.getObject(name("site2")).get().getReferencingObjects(table).contains(name("tenant")));

		// Renaming through the builder rewrites the matching site entry in place. The second site,
		// which names another stack, is untouched and keeps its index.
		builder.rename(name("site1"), name("siteA"));
		TelteamsTenantSiteList sites = builder.build().telteamsTenants().get(Optional.of(name("tenant"))).get().getConfig().getProxySites();
		assertEquals(Optional.of(name("siteA")), sites.get(0).getTelStackName());
		assertEquals(Optional.of(name("site2")), sites.get(1).getTelStackName());
		// Removing a stack clears the stack name on the site that named it instead of deleting the
		// site, so the list keeps its length and order.
		builder.remove(name("site2"));
		sites = builder.build().telteamsTenants().get(Optional.of(name("tenant"))).get().getConfig().getProxySites();
		assertEquals(2, sites.size(), "the site stays");
		assertEquals(Optional.<CsObjectRecordName>empty(), sites.get(1).getTelStackName());
		assertEquals(Optional.of(name("siteA")), sites.get(0).getTelStackName());
	}
}
