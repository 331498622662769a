package de.galberex.xzwo.example;

import de.galberex.base.ParsingException;
import de.galberex.base.Store;
import de.galberex.xzwo.XzwoModule;
import de.galberex.xzwo.cs.CsConfiguration;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordNameSet;
import de.galberex.xzwo.cs.object.CsObjectTable;

import java.io.File;
import java.io.IOException;

/**
 * Does the host's part: starts the library, reads a configuration file in the Store's textual
 * encoding, prints each object record with the records it references, stores the configuration
 * again and prints that text, then stops the library.
 */
public final class XzwoExample {

	public static void main(final String[] args) {
		if (args.length != 1) {
			System.err.println("usage: XzwoExample CONFIGURATION_FILE");
			// Exit status 2 marks a usage error, kept apart from status 1 for a file that cannot
			// be read. This happens before startup, so there is nothing to shut down yet.
			System.exit(2);
		}

		// The exit status is held here and applied only after the finally block, because
		// System.exit never returns and would skip shutdown.
		int status = 0;
		// Startup runs outside the try, so shutdown runs only after a startup that returned.
		XzwoModule.INSTANCE.startup();
		try {
			final Store store = Store.Builder.decodeFrom(new File(args[0]), Store.EncodingType.TEXTUAL_ENCODING).build();
			final CsConfiguration configuration = CsConfiguration.restore(store);
			final CsObjectTable objects = configuration.getObjects();

			for (final CsObjectRecord<?> object : objects) {
				final StringBuilder references = new StringBuilder();
				for (final CsObjectRecord<?> referenced : object.getReferencedObjects(objects)) {
					// A comma goes before every name but the first, so references to a and b give
					// "a, b".
					references.append(references.length() == 0 ? "" : ", ").append(referenced.getName());
				}
				System.out.println(object.getName() + " (" + object.getSort() + ") -> ["
						+ references + "]");
			}

			System.out.println(configuration.store(false, false, false,
					CsObjectRecordNameSet.getEmptyInstance(), CsConfigurationVariant.XZWO));
		} catch (final IOException | ParsingException e) {
			System.err.println("cannot read " + args[0] + ": " + e);
			status = 1;
		} finally {
			XzwoModule.INSTANCE.shutdown();
		}
		if (status != 0) {
			System.exit(status);
		}
	}

	private XzwoExample() {
	}
}
