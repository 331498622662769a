/*
 * Dispatches a command line to a named tool function. Callers register functions under names, and
 * runTool picks one by the first argument, then runs it with the remaining arguments and the
 * optional abort signal. The name can be given in full or as any prefix that matches exactly one
 * registered tool. The table is a TreeMap, so error messages list the names in sorted order.
 */
package de.galberex.xzwo.pb;

import de.galberex.base.Arguments;
import de.galberex.base.Asserts;
import de.galberex.base.Optional;
import de.galberex.base.Signal;
import de.galberex.base.StringList;
import de.galberex.base.Strings;
import de.galberex.base.UnexpectedException;

import java.util.Map;
import java.util.TreeMap;

public final class PbToolSwitch {

	public static interface ToolFunction {

		void run(StringList argv, Optional<Signal> abortSignal) throws UnexpectedException;

	}

	public static PbToolSwitch newInstance() {
		return new PbToolSwitch();
	}

	private final TreeMap<String, ToolFunction> tools;

	private PbToolSwitch() {
		tools = new TreeMap<String, ToolFunction>();
	}

	public boolean contains(final String tool) {
		Arguments.checkNotNull(tool, "tool");
		return tools.containsKey(tool);
	}

	/**
	 * Registering a name that is already present replaces its function.
	 */
	public void putTool(final String tool, final ToolFunction toolFunction) {
		Arguments.checkNotNull(tool, "tool");
		Arguments.checkNotNull(toolFunction, "toolFunction");
		tools.put(tool, toolFunction);
	}

	public void removeTool(final String tool) {
		Arguments.checkNotNull(tool, "tool");
		tools.remove(tool);
	}

	public void runTool(final StringList argv, final Optional<Signal> abortSignal) throws UnexpectedException {
		Arguments.checkNotNull(argv, "argv");
		if (argv.isEmpty()) {
			throw UnexpectedException.newInstance(Strings.format("Missing argument. Tools available: %s", tools.keySet()));
		}

		final String toolToCall = argv.get(0);
		ToolFunction toolFunction = null;
		boolean ambiguous = false;
		{
			toolFunction = tools.get(toolToCall);
			if (toolFunction != null) {
				ambiguous = false;
			} else {
				// Fall back to prefix matching; more than one match is ambiguous
				int matchLength = -1;
				// toolToCall.length() is the same for every match, so the first prefix match takes
				// the function and each further match clears it and marks the call ambiguous. With
				// tools "build" and "bundle", "bu" is ambiguous, "bui" runs "build", and "x" is
				// invalid.
				for (final Map.Entry<String, ToolFunction> entry : tools.entrySet()) {
					final String toolName = entry.getKey();
					if (!toolName.startsWith(toolToCall)) {
						continue;
					}
					if (toolToCall.length() > matchLength) {
						toolFunction = entry.getValue();
						matchLength = toolToCall.length();
						ambiguous = false;
						continue;
					}
					if (toolToCall.length() == matchLength) {
						toolFunction = null;
						ambiguous = true;
						continue;
					}
				}
			}
		}

		if (toolFunction == null) {
			if (ambiguous) {
				throw UnexpectedException.newInstance(Strings.format("Ambiguous. Tool name: %s, Tools available: %s", toolToCall, tools.keySet()));
			} else {
				throw UnexpectedException.newInstance(Strings.format("Invalid argument. Tool name: %s, Tools available: %s", toolToCall,
						tools.keySet()));
			}
		}

		// argv was checked non-empty above, so the copy has an element 0 to drop, and the tool
		// receives only the arguments after its name.
		final StringList.Builder newArgv = argv.newBuilder();
		Asserts.assertFalse(newArgv.isEmpty(), "newArgv.isEmpty()");
		newArgv.remove(0);

		toolFunction.run(newArgv.build(), abortSignal);
	}

}
