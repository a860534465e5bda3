/*
 * Lazily builds a decay path and its table rows for one parent material from the connection and
 * category the leaf came from, then serves them as a decay path, a table and a title. One build
 * fills both cached fields. Each getter triggers the build while its own field is still null, so a
 * failed build is tried again on the next call.
 */
package janus.format.endf.data.decay;

import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.database.BaseException;
import janus.database.IsotopeMaterialId;
import janus.db.AbsoluteRefs;
import janus.view.decaypath.DecayPath;
import janus.view.decaypath.DecayPathProducer;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleProducer;

import java.util.List;

import org.apache.log4j.Logger;

public class RuntimeDecayPathData extends DataLeaf implements TableSimpleProducer, DecayPathProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger.getLogger(RuntimeDecayPathData.class);

	public static final Id ID = new Id();

	private IsotopeMaterialId parentMaterialId;

	/**
	 * Transient, so after deserialization this field and the rows are null and get rebuilt on
	 * first use.
	 */
	private transient DecayPath decayPath;

	private transient List rows;

	public RuntimeDecayPathData(IsotopeMaterialId parentMaterialId) {
		super(new Id());
		this.parentMaterialId = parentMaterialId;
		this.decayPath = null;
		this.rows = null;
	}

	private void build() {
		AbsoluteRefs refs = getOriginRefs();
		try {
			// Only the connection, datatype, dataset and category ids are copied from the origin
			// refs into fresh refs for the builder.
			AbsoluteRefs categoryRefs = new AbsoluteRefs();
			categoryRefs.setConnectionId(refs.getConnectionId());
			categoryRefs.setDatatypeId(refs.getDatatypeId());
			categoryRefs.setDatasetId(refs.getDatasetId());
			categoryRefs.setCategoryId(refs.getCategoryId());
			DecayPathBuilder builder = new DecayPathBuilder(getOriginConnection(), categoryRefs);
			DecayPathBuilder.Result result = builder.builtDecayPathData(this.parentMaterialId);
			this.decayPath = result.getDecayPath();
			this.rows = result.getRows();
		} catch (BaseException e) {
			// A failure is only logged, and the cached fields keep their earlier values, which are
			// null on a first build.
			logger.error(e);
		}
	}

	public DecayPath getDecayPath() {
		if (this.decayPath == null) {
			build();
		}
		return this.decayPath;
	}

	public Table getTable() {
		if (this.rows == null) {
			build();
		}
		// With no rows, the result is a table with one blank header and no data.
		if (this.rows == null || this.rows.size() <= 0) {
			return new Table(new String[]{""}, new Object[][]{});
		}
		DecayPathTableRow r = (DecayPathTableRow) this.rows.get(0);
		// Headers come from the first row alone, and each row then supplies one line of objects.
		String[] headers = r.getHeaders();
		Object[][] columns = new Object[this.rows.size()][];
		for (int i = 0; i < this.rows.size(); i++) {
			r = (DecayPathTableRow) this.rows.get(i);
			columns[i] = r.getObjects();
		}
		Table result = new Table(headers, columns);
		return result;
	}

	public String getTitle() {
		if (this.decayPath == null) {
			build();
		}
		if (this.decayPath == null) {
			// If the build failed, the title falls back to the material id, and String.valueOf
			// prints "null" when that id is null.
			return "Decay path for " + String.valueOf(this.parentMaterialId);
		}
		return "Decay path for " + this.decayPath.getInitialMaterialId().toString();
	}

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;
		public boolean isProducer(Class producerInterface) {
			return producerInterface.isAssignableFrom(RuntimeDecayPathData.class);
		}

		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if (!(o instanceof Id)) {
				return false;
			}
			Id oId = (Id) o;
			return true;
		}

		public String toString() {
			return "Decay path";
		}
	}

}
