/*
 * Checks MainControlFlag.normalize, which reduces a collection of flags to a set, and the string
 * ids of flags and states. In the cases shown, normalize drops every modifier when WRITE is
 * absent, and keeps OVERRIDE but not PREFERRED when both are given. Both List and EnumSet inputs
 * are accepted.
 */
package de.galberex.xzwo.main.control;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.galberex.base.Optional;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Main control flags: a write request with its modifiers, normalized; ids parsed. */
class MainControlFlagTest {

	@Test
	void normalizeKeepsModifiersOnlyWithWriteAndOverrideBeatsPreferred() {
		// PREFERRED is dropped in favour of OVERRIDE, and WRITE stays.
		assertEquals(Set.of(MainControlFlag.WRITE, MainControlFlag.OVERRIDE),
				MainControlFlag.normalize(List.of(MainControlFlag.WRITE, MainControlFlag.PREFERRED, MainControlFlag.OVERRIDE)));
		assertEquals(Set.of(), MainControlFlag.normalize(List.of(MainControlFlag.PREFERRED)));
		// Two modifiers without WRITE still give the empty set.
		assertEquals(Set.of(), MainControlFlag.normalize(List.of(MainControlFlag.OVERRIDE, MainControlFlag.TAKE_CONTROL)));
		// TAKE_CONTROL is kept alongside PREFERRED, since OVERRIDE is absent.
		assertEquals(Set.of(MainControlFlag.WRITE, MainControlFlag.PREFERRED, MainControlFlag.TAKE_CONTROL),
				MainControlFlag.normalize(EnumSet.of(MainControlFlag.TAKE_CONTROL, MainControlFlag.PREFERRED, MainControlFlag.WRITE)));
		assertEquals(Set.of(), MainControlFlag.normalize(List.of()));
	}

	@Test
	void flagsAndStatesParseFromTheirIds() {
		// Each flag parses back from its own toString.
		for (final MainControlFlag flag : MainControlFlag.values()) {
			assertEquals(Optional.of(flag), MainControlFlag.fromString(flag.toString()));
		}
		// PREFERRED's id is MAIN_CONTROL_FLAG_WRITE_PREFERRED, and the bare constant name is
		// refused.
		assertEquals(Optional.of(MainControlFlag.PREFERRED), MainControlFlag.fromString("MAIN_CONTROL_FLAG_WRITE_PREFERRED"));
		assertFalse(MainControlFlag.fromString("PREFERRED").isPresent());
		assertFalse(MainControlFlag.fromString(Optional.<String>empty()).isPresent());
		assertEquals(Optional.of(MainControlState.WRITE_OTHER_PRIORITY), MainControlState.fromString("MAIN_CONTROL_STATE_WRITE_OTHER_PRIORITY"));
	}
}
