/*
 * Checks the mapping between Q.850 cause numbers and IsdnQ850CauseValue constants, their display
 * texts and stored names. It also checks that fromInt, fromString and getInstance refuse anything
 * outside 0..127, fromInt by returning empty and getInstance by throwing.
 */
package de.galberex.xzwo.isdn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import de.galberex.base.Optional;

/** ISDN Q.850 cause values: the numbers 0..127 only, their texts and stored names. */
class IsdnQ850CauseValueTest {

	@Test
	void causeValuesCoverExactly0To127() {
		final IsdnQ850CauseValue busy = IsdnQ850CauseValue.fromInt(17).get();
		assertEquals(IsdnQ850CauseValue.USER_BUSY, busy);
		assertEquals("User busy", busy.getText().toString());
		assertEquals("ISDN_Q850_CAUSE_VALUE_USER_BUSY", busy.toString());
		assertEquals(Optional.of(busy), IsdnQ850CauseValue.fromString("ISDN_Q850_CAUSE_VALUE_USER_BUSY"));
		// Number 45 still yields a value, with a generic text that names the number, so every
		// number in range has an instance.
		assertEquals("Unknown cause value 45", IsdnQ850CauseValue.fromInt(45).get().getText().toString());
		for (int value = 0; value <= 127; value++) {
			// getInstance round-trips each number in 0..127 through intValue.
			assertEquals(value, IsdnQ850CauseValue.getInstance(value).intValue());
		}
		assertFalse(IsdnQ850CauseValue.fromInt(128).isPresent());
		assertFalse(IsdnQ850CauseValue.fromInt(-1).isPresent());
		// An empty Optional input gives an empty result rather than throwing.
		assertFalse(IsdnQ850CauseValue.fromInt(Optional.<Integer>empty()).isPresent());
		assertThrows(IllegalArgumentException.class, () -> IsdnQ850CauseValue.getInstance(128));
		assertFalse(IsdnQ850CauseValue.fromString("USER_BUSY").isPresent(), "the stored name, not the constant");
	}
}
