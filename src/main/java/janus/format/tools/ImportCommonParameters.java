/*
 * A mutable holder for the base id, format, verbose flag, commit setting and evaluation name.
 * Defaults are verbose on, commitEvery -1 and the other fields null. toString lists only the base,
 * format and evaluation name, one per line under "Common :".
 */
package janus.format.tools;

import janus.database.BaseId;
import janus.format.FormatId;

/**
 * Parametres partages par tous les fichiers.
 */
public class ImportCommonParameters {
	private BaseId baseId;
	private FormatId format = null;
	private boolean verbose;
	private int commitEvery;
	private String evaluationLongName = null;
	
	public ImportCommonParameters() {
		baseId = null;
		verbose = true;
		// -1 means no value was given; Import's commit check treats any value of zero or less as
		// no per-block commit.
		commitEvery = -1;
	}
	
	public BaseId getBaseId() {
		return baseId;
	}
	
	public int getCommitEvery() {
		return commitEvery;
	}
	
	public String getEvaluationLongName() {
		return evaluationLongName;
	}
	
	public FormatId getFormat() {
		return format;
	}
	
	
	public boolean isVerbose() {
		return verbose;
	}
	
	public void setBaseId(BaseId baseId) {
		this.baseId = baseId;
	}
	
	public void setCommitEvery(int commitEvery) {
		this.commitEvery = commitEvery;
	}
	
	public void setEvaluationLongName(String string) {
		evaluationLongName = string;
	}
	
	public void setFormat(FormatId format) {
		this.format = format;
	}
	
	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Common :\n");
		buffer.append(new StringBuffer().append("  baseId=").append(baseId).append("\n").toString());
		buffer.append(new StringBuffer().append("  format=").append(format).append("\n").toString());
		buffer.append(new StringBuffer().append("  evaluationLongName=").append(evaluationLongName).append("\n").toString());
		return buffer.toString();
	}
	
}
