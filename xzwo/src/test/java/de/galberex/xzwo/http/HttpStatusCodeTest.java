/*
 * Checks HttpStatusCode lookups over the range 100 to 999, where fromInt and newInstance hand out
 * the same cached object per value and named constants carry reason phrases. Only codes in the
 * five classic classes get a category. It also checks that HttpServerOptions stores an explicit
 * no-limit apart from an unset default.
 */
package de.galberex.xzwo.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import de.galberex.base.Count;
import de.galberex.base.Count64;
import de.galberex.base.Defaultable;
import de.galberex.base.Optional;
import de.galberex.base.Store;
import de.galberex.base.StoreAddress;
import de.galberex.xzwo.http.server.HttpServerOptions;

/** HTTP status codes (one cached instance per code, ranges, categories) and HTTP server limits. */
class HttpStatusCodeTest {

	@Test
	void codesAreCachedPerValueWithinTheRange() {
		assertSame(HttpStatusCode.NOT_FOUND, HttpStatusCode.fromInt(404).get());
		assertTrue(HttpStatusCode.NOT_FOUND.getReasonPhrase().isPresent());
		assertTrue(HttpStatusCode.NOT_FOUND.isClientError());

		// 777 lies inside the range but has no name, so it is cached like the rest but has no
		// reason phrase and falls in none of the categories. For that reason
		// getReasonPhraseDefault builds the text from the number.
		final HttpStatusCode unnamed = HttpStatusCode.fromInt(777).get();
		assertSame(unnamed, HttpStatusCode.newInstance(777));
		assertFalse(unnamed.getReasonPhrase().isPresent());
		assertFalse(unnamed.isInformational() || unnamed.isSuccess() || unnamed.isRedirection() || unnamed.isClientError() || unnamed.isServerError());
		assertEquals("Unknown reason 777", HttpStatusCode.getReasonPhraseDefault(unnamed));
		assertTrue(HttpStatusCode.fromInt(150).get().isInformational());
		assertTrue(HttpStatusCode.fromInt(599).get().isServerError());

		// Values out of range on either side and an empty input give empty, while newInstance
		// throws instead. The range 100 to 999 inclusive holds 999 − 100 + 1 = 900 codes.
		assertFalse(HttpStatusCode.fromInt(1000).isPresent());
		assertFalse(HttpStatusCode.fromInt(99).isPresent());
		assertFalse(HttpStatusCode.fromInt(Optional.<Integer>empty()).isPresent());
		assertThrows(IllegalArgumentException.class, () -> HttpStatusCode.newInstance(99));
		assertEquals(900, HttpStatusCode.ALL_STATUS_CODES.size());
		assertEquals(100, HttpStatusCode.ALL_STATUS_CODES.first().intValue());
		assertEquals(999, HttpStatusCode.ALL_STATUS_CODES.last().intValue());
		assertTrue(HttpStatusCode.KNOWN_STATUS_CODES.contains(HttpStatusCode.OK));
		assertFalse(HttpStatusCode.KNOWN_STATUS_CODES.contains(unnamed));
	}

	@Test
	void serverLimitsKeepAnExplicitNoneApartFromUnset() {
		// Passing empty Optionals sets each limit to an explicit none, which is a different state
		// from leaving it unset.
		final HttpServerOptions none = HttpServerOptions.Builder.newInstance()
				.setConnectionMaxIdleTime(Optional.<Count64>empty()).setMaxConnections(Optional.<Count>empty()).build();
		final Store store = none.store(false);
		// Explicit none is written as -1 even without defaults, and restore turns -1 back into
		// Defaultable.of(empty), not into the default.
		assertEquals(Optional.of(-1), store.getValueInt(StoreAddress.newInstance("connectionMaxIdleTime")));
		assertEquals(Optional.of(-1), store.getValueInt(StoreAddress.newInstance("maxConnections")));
		final HttpServerOptions restored = HttpServerOptions.restore(store);
		assertEquals(Defaultable.of(Optional.<Count>empty()), restored.getMaxConnections());
		assertEquals(Defaultable.of(Optional.<Count64>empty()), restored.getConnectionMaxIdleTime());
		assertEquals(none, restored);

		final HttpServerOptions limited = HttpServerOptions.Builder.newInstance().setMaxConnections(10).setConnectionMaxIdleTime(30).build();
		assertEquals(limited, HttpServerOptions.restore(limited.store(false)));
		// An unset limit is left out of the store, so after restore it is still the default.
		assertTrue(HttpServerOptions.restore(HttpServerOptions.getDefaultInstance().store(false)).getMaxConnections().isDefault());
	}
}
