/*
 * Holds per-parse state for the EXFOR filter: the input stream, the refs of the subentry being
 * parsed, the dictionary provider and where the current subentry began. beginSubentry must run
 * before endSubentry so the returned Location spans from the recorded start to the current stream
 * position. parsingSubentry updates the refs and reports progress. checkSubentry runs an
 * EXFOR_Checker only when a dictionary provider is set.
 */
package janus.format.exfor;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.filters.EXFOR_Checker;
import janus.format.exfor.filters.EXFOR_InputStream;

public class EXFOR_FilterContext extends FormatFilterContext {

public EXFOR_InputStream in;

/**
 * One refs object is changed in place for every subentry, so a holder sees later changes unless it
 * clones the object.
 */
public EXFOR_Refs currentEXFORRefs = new EXFOR_Refs();

public FormatRefs getCurrentFormatRefs() {
	return currentEXFORRefs;
}

public Position getCurrentFormatStreamPosition() {
	return in.getCurrentPosition();
}

public void beginSubentry() {
	subentryBeginPosition = in.getCurrentPosition();
}

/**
 * With a notification target, reports the part name, e.g. "subentry=12345.002", and the current
 * byte offset.
 */
public void parsingSubentry(String accessionNumber, int subaccessionNumber) {
	currentEXFORRefs.setAccessionNumber(accessionNumber);
	currentEXFORRefs.setSubaccessionNumber(subaccessionNumber);
	if (notification != null) {
		notification.newPart(currentEXFORRefs.toString());
		notification.bytesRead(in.getCurrentPosition().getOffset());
	}
}

public Location endSubentry() {
	Position subentryEndPosition = in.getCurrentPosition();
	// If beginSubentry was never called, the start of this Location is null.
	Location location = new Location(subentryBeginPosition, subentryEndPosition);
	return location;
}

private Position subentryBeginPosition;

public void setDicProvider(ArcDicProvider dicProvider) {
	this.dicProvider = dicProvider;
}
public ArcDicProvider getDicProvider() {
	return dicProvider;
}
private ArcDicProvider dicProvider;

public void checkSubentry(EXFOR_Subentry subentry001, EXFOR_Subentry subentry) {
	// Without a dictionary provider, checking is skipped with no message.
	if (dicProvider != null) {
		EXFOR_Checker checker = new EXFOR_Checker(this, subentry001, subentry);
		checker.checkSubentry();
	}
}

}
