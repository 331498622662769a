/*
 * Represents a named HTTP server configuration record that holds HttpServerOptions under the
 * HTTP_SERVER sort. Records are created only through the nested Builder, which starts from a name
 * and options, from a copy of an existing record, or from a Store being restored. Each table
 * operation checks its table argument and then hands the work to the httpServers() section of a
 * CsObjectTable or of its builder. That section therefore handles membership, replacement,
 * reference lookups and traversal for this sort. Storing writes only the options, with default
 * values included or left out as requested.
 */
package de.galberex.xzwo.http.server;

import de.galberex.base.Arguments;
import de.galberex.base.Optional;
import de.galberex.base.PbRestorationException;
import de.galberex.base.Store;
import de.galberex.xzwo.cs.CsConfigurationVariant;
import de.galberex.xzwo.cs.object.CsObjectRecord;
import de.galberex.xzwo.cs.object.CsObjectRecordName;
import de.galberex.xzwo.cs.object.CsObjectRecordVisitor;
import de.galberex.xzwo.cs.object.CsObjectTable;
import de.galberex.xzwo.pb.PbSort;

import java.util.HashSet;

public final class HttpServer extends CsObjectRecord<HttpServerOptions> {

	/**
	 * Shared sort tag. The record and its builder both return it, and the restoring builder
	 * constructor passes it to the base class.
	 */
	public static final PbSort SORT = PbSort.newInstance("HTTP_SERVER");

	public static HttpServer newInstance(CsObjectRecordName name, HttpServerOptions config) {
		return HttpServer.Builder.newInstance(name, config).build();
	}

	public static HttpServer restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
		return HttpServer.Builder.restore(name, enabled, disabledHere, fallback, store).build();
	}

	/**
	 * The generic base restore returns whatever kind of record the store describes. If that record
	 * is not an HttpServer, a PbRestorationException naming the sort it found is thrown rather
	 * than a ClassCastException.
	 */
	public static HttpServer restore(CsObjectRecordName name, Store store) throws PbRestorationException {
		CsObjectRecord<?> object = CsObjectRecord.restore(name, store);
		if (!(object instanceof HttpServer)) {
			throw PbRestorationException.newInstance("Invalid sort: " + object.getSort());
		}
		return (HttpServer) object;
	}

	private HttpServer(HttpServer.Builder builder) {
		super(builder);
	}

	@Override
	public PbSort getSort() {
		return SORT;
	}

	@Override
	public boolean containedIn(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.httpServers().contains(this);
	}

	@Override
	public boolean containedIn(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		return objectTableBuilder.httpServers().contains(this);
	}

	@Override
	public void addTo(CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		objectTableBuilder.httpServers().add(this);
	}

	@Override
	public Optional<? extends CsObjectRecord<?>> replaceIn(CsObjectRecordName oldName, CsObjectTable.Builder objectTableBuilder) {
		Arguments.checkNotNull(objectTableBuilder, "objectTableBuilder");
		// The entry is found by oldName rather than by this record's own name. The section's
		// result is returned unchanged.
		return objectTableBuilder.httpServers().replace(oldName, this);
	}

	@Override
	public CsObjectTable getReferencedObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.httpServers().getReferencedObjects(this);
	}

	@Override
	public void addReferencingObjects(CsObjectTable objectTable, CsObjectTable.Builder builder) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// This does not return a table. It adds the referencing records into the supplied builder,
		// so results for several records can build up in one table.
		objectTable.httpServers().addReferencingObjects(this, builder);
	}

	@Override
	public CsObjectTable getReferencingObjects(CsObjectTable objectTable) {
		Arguments.checkNotNull(objectTable, "objectTable");
		return objectTable.httpServers().getReferencingObjects(this);
	}

	@Override
	public void traverse(CsObjectTable objectTable, Optional<CsObjectRecord<?>> parent, HashSet<CsObjectRecordName> visitedObjects, CsObjectRecordVisitor visitor) {
		Arguments.checkNotNull(objectTable, "objectTable");
		// The parent, the set of visited names and the visitor are passed on unchanged. The
		// section's traversal does the actual walk.
		objectTable.httpServers().traverse(this, parent, visitedObjects, visitor);
	}

	@Override
	public HttpServer.Builder newBuilder() {
		// Returns a builder seeded from this record, so edits start from its current name, flags
		// and options.
		return HttpServer.Builder.copyOf(this);
	}

	@Override
	protected Store storeConfig(boolean includeDefaults, boolean includePrivateData, CsConfigurationVariant variant) {
		// Only includeDefaults reaches the options' store call. includePrivateData and variant do
		// not change what is written for an HTTP server.
		return getConfig().store(includeDefaults);
	}

	/**
	 * Builder for HttpServer. Each private constructor serves one factory method. Every setter
	 * override only narrows the return type to HttpServer.Builder, so chained calls keep the
	 * concrete builder type.
	 */
	public static final class Builder extends CsObjectRecord.Builder<HttpServerOptions> {

		public static HttpServer.Builder newInstance(CsObjectRecordName name, HttpServerOptions config) {
			return new HttpServer.Builder(name, config);
		}

		public static HttpServer.Builder copyOf(HttpServer source) {
			return new HttpServer.Builder(source);
		}

		public static HttpServer.Builder restore(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			return new HttpServer.Builder(name, enabled, disabledHere, fallback, store);
		}

		private Builder(CsObjectRecordName name, HttpServerOptions config) {
			super(name, config);
		}

		private Builder(HttpServer source) {
			super(source);
		}

		/**
		 * Passes SORT so the base class restores the record with this sort. A malformed store
		 * surfaces as a PbRestorationException.
		 */
		private Builder(CsObjectRecordName name, boolean enabled, boolean disabledHere, boolean fallback, Store store) throws PbRestorationException {
			super(name, SORT, enabled, disabledHere, fallback, store);
		}

		@Override
		public final PbSort getSort() {
			return SORT;
		}

		@Override
		public HttpServer.Builder setName(CsObjectRecordName name) {
			return (HttpServer.Builder) super.setName(name);
		}

		@Override
		public HttpServer.Builder setEnabled(boolean enabled) {
			return (HttpServer.Builder) super.setEnabled(enabled);
		}

		@Override
		public HttpServer.Builder setDisabledHere(boolean disabledHere) {
			return (HttpServer.Builder) super.setDisabledHere(disabledHere);
		}

		@Override
		public HttpServer.Builder setFallback(boolean fallback) {
			return (HttpServer.Builder) super.setFallback(fallback);
		}

		@Override
		public HttpServer.Builder setVisible(boolean visible) {
			return (HttpServer.Builder) super.setVisible(visible);
		}

		@Override
		public HttpServer.Builder setProtected(boolean value) {
			return (HttpServer.Builder) super.setProtected(value);
		}

		@Override
		public HttpServer.Builder setTrMark(boolean trMark) {
			return (HttpServer.Builder) super.setTrMark(trMark);
		}

		@Override
		public HttpServer.Builder setName(String name) {
			return (HttpServer.Builder) super.setName(name);
		}

		@Override
		public HttpServer.Builder setComment(Optional<String> comment) {
			return (HttpServer.Builder) super.setComment(comment);
		}

		@Override
		public HttpServer.Builder setComment(String comment) {
			return (HttpServer.Builder) super.setComment(comment);
		}

		@Override
		public HttpServer.Builder setMetaData(Store metaData) {
			return (HttpServer.Builder) super.setMetaData(metaData);
		}

		@Override
		public HttpServer.Builder setConfig(HttpServerOptions config) {
			return (HttpServer.Builder) super.setConfig(config);
		}

		@Override
		public HttpServer build() {
			// Hands this builder to the private record constructor, which passes it on to the base
			// class.
			return new HttpServer(this);
		}

		@Override
		protected HttpServerOptions restoreConfig(Optional<Store> store) {
			Arguments.checkNotNull(store, "store");
			// A missing config store yields the default HttpServerOptions, so a record saved
			// without options still restores.
			return store.isPresent() ? HttpServerOptions.restore(store.get()) : HttpServerOptions.getDefaultInstance();
		}
	}
}
