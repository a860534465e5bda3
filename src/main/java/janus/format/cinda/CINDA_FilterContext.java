/*
 * Per-parse state for the CINDA filter: the input stream, the block and sequence of the line being
 * read, and the dictionary provider. Line tracking expects beginLine, then parsingLine, then
 * endLine, which returns the span between the positions taken at beginLine and at endLine.
 */
package janus.format.cinda;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.cinda.filters.CINDA_InputStream;

public class CINDA_FilterContext extends FormatFilterContext {


    public CINDA_InputStream in;
    public CINDA_Refs currentCINDARefs = new CINDA_Refs();
    private Position lineBeginPosition;
    private ArcDicProvider dicProvider;

	public Position getCurrentFormatStreamPosition() {
		return in.getCurrentPosition();
	}

	public FormatRefs getCurrentFormatRefs() {
		return currentCINDARefs;
	}

    public void beginLine() {
        lineBeginPosition = in.getCurrentPosition();
    }

    /**
     * Also reports progress when a notification is set, so listeners see the byte offset each time
     * a line is identified.
     */
    public void parsingLine(String blockNumber, int sequenceNumber) {
        currentCINDARefs.setBlockNumber(blockNumber);
        currentCINDARefs.setSequenceNumber(sequenceNumber);
        if (notification != null)
            notification.bytesRead(in.getCurrentPosition().getOffset());
    }

    /**
     * Before any beginLine call, the start of the returned location is null.
     */
    public Location endLine() {
        Position lineEndPosition = in.getCurrentPosition();
        Location location = new Location(lineBeginPosition, lineEndPosition);
        return location;
    }

    public void setDicProvider(ArcDicProvider dicProvider) {
        this.dicProvider = dicProvider;
    }

    public ArcDicProvider getDicProvider() {
        return dicProvider;
    }

}
