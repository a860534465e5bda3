/*
 * Parses one material from the tape. It reads the MF=1 beginning and its directory, sets the
 * context's current refs from MF=1, then walks the directory and hands each MF to the filter for
 * that file number. MF numbers without a dedicated filter go to the zap filter. MEND is read at
 * the end. parseMFMT dispatches a single MT section the same way; if that section throws
 * ENDF_Exception, it records the exception, skips lines until the section ends and stores an empty
 * output for it. stopImport clears a volatile flag that the MF loop checks between files.
 */
package janus.format.endf.files;

import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_Directory;

import java.io.IOException;

/** Parse an ENDF material, and determines how to forward MF and MT to specific filters. */
public class ENDF_MaterialFilter {

	/**
	 * One filter per file number, created once with this object and reused for every material it
	 * parses.
	 */
	private ENDF_MF1Filter		mf1Filter = new ENDF_MF1Filter();		// Dataset / general information
	private ENDF_MF2Filter		mf2Filter = new ENDF_MF2Filter();		// Resonances
	private ENDF_MF3Filter		mf3Filter = new ENDF_MF3Filter();		// Cross section
	private ENDF_MF4Filter		mf4Filter = new ENDF_MF4Filter();		// Angular distributions
	private ENDF_MF5Filter		mf5Filter = new ENDF_MF5Filter();		// Energy spectra
	private ENDF_MF6Filter		mf6Filter = new ENDF_MF6Filter();		// Energy-angle spectra
	private ENDF_MF8Filter		mf8Filter = new ENDF_MF8Filter();		// Radioactive decay
	private ENDF_MF9Filter		mf9Filter = new ENDF_MF9Filter();
	private ENDF_MF10Filter		mf10Filter = new ENDF_MF10Filter();
	private ENDF_MF12Filter		mf12Filter = new ENDF_MF12Filter();
	private ENDF_MF13Filter		mf13Filter = new ENDF_MF13Filter();		// Gamma + x-ray production cross sections
	private ENDF_MF14Filter		mf14Filter = new ENDF_MF14Filter();		// Photon distributions
	private ENDF_MF15Filter		mf15Filter = new ENDF_MF15Filter();		// Continuous photon distributions
	private ENDF_MF33Filter		mf33Filter = new ENDF_MF33Filter();		// Covariances
	private ENDF_ZapFilter		zapFilter = new ENDF_ZapFilter();	// MF where nothing happens
	/**
	 * Written by stopImport and read by the MF loop. parseMaterial sets it to true on entry, so it
	 * can only stop a material already being parsed.
	 */
	private volatile boolean proceed;

	/**
	 * Forwards the stop to each MF filter except the zap filter, so filters busy in a file can
	 * also react.
	 */
	public void stopImport() {
		proceed = false;
		mf1Filter.stopImport();
		mf2Filter.stopImport();
		mf3Filter.stopImport();
		mf4Filter.stopImport();
		mf5Filter.stopImport();
		mf6Filter.stopImport();
		mf8Filter.stopImport();
		mf9Filter.stopImport();
		mf10Filter.stopImport();
		mf12Filter.stopImport();
		mf13Filter.stopImport();
		mf14Filter.stopImport();
		mf15Filter.stopImport();
		mf33Filter.stopImport();
	}

    /** The reader of ctx must be well positionned */
    public void parseMaterial(ENDF_FilterContext ctx) throws FormatFilterOutputException, IOException, ENDF_Exception {
    	proceed = true;
    	
    	// start
    	ctx.newMaterialZAUnknown();
    	// The reader is reset before MF=1 is read, so each material starts from a fresh reader
    	// state.
    	ctx.in.resetENDF();
    	
    	// beginning of the file (directory is MF=1, MT=451)
    	mf1Filter.parseMaterialBegin(ctx, 
    			ctx.request.isMFMTPresent(1, 451));
    	// The directory is only available after parseMaterialBegin, so this call must come after
    	// it.
    	ENDF_Directory directory = mf1Filter.getDirectory();
    	
    	// Update request and output, with respect to datatype/id/material. 
    	// Do it only now, when informations about directory become available.
    	ctx.currentRefs = new AbsoluteRefs();
    	ctx.currentRefs.setDatatypeId(mf1Filter.getDatatypeId());
    	ctx.currentRefs.setDatasetId(mf1Filter.getDatasetId());
    	ctx.currentRefs.setMaterialId(mf1Filter.getMaterialId());
    	ctx.newMaterial(ctx.currentRefs.getMaterialId());

    	// MF loop
    	while(directory.hasMoreEntries() && proceed) {
    		// Each pass hands the MF of the directory's current entry to parseMF. The loop ends
    		// when the directory has no entries left or a stop was requested.
    		parseMF(directory.getCurrentEntryMF(), ctx, directory);
    	}
    	
    	// After a stop, MEND is not read, so the reader is left somewhere inside the material.
    	if(proceed) {
        	// end of the material
        	ctx.in.parseMEND();
    	}
    }
    
    private void parseMF(int mf, ENDF_FilterContext ctx, ENDF_Directory directory) throws IOException, 
            ENDF_Exception, FormatFilterOutputException {
        switch(mf) {
        case 1:
            mf1Filter.parse(ctx, directory);
            break;
        case 2:
            mf2Filter.parse(ctx, directory);
            break;
        case 3:
            mf3Filter.parse(ctx, directory);
            break;
        case 4:
            mf4Filter.parse(ctx, directory);
            break;
        case 5:
            mf5Filter.parse(ctx, directory);
            break;
        case 6:
            mf6Filter.parse(ctx, directory);
            break;
        case 8:
            mf8Filter.parse(ctx, directory);
            break;
        case 9:
            mf9Filter.parse(ctx, directory);
            break;
        case 10:
            mf10Filter.parse(ctx, directory);
            break;
        case 12:
            mf12Filter.parse(ctx, directory);
            break;
        case 13:
            mf13Filter.parse(ctx, directory);
            break;
        case 14:
            mf14Filter.parse(ctx, directory);
            break;
        case 15:
            mf15Filter.parse(ctx, directory);
            break;
        case 33:
            mf33Filter.parse(ctx, directory);
            break;
        default:
            zapFilter.parse(ctx, directory);
        }
    }

	public void parseMFMT(int mf, int mt, ENDF_FilterContext ctx) throws IOException, ENDF_Exception, FormatFilterOutputException {
		// The MF is set in the ENDF refs before dispatch, so anything reported or stored for this
		// section carries it.
		ctx.currentENDFRefs.setMF(mf);
		
		try {
			switch(mf) {
			case 1:
				mf1Filter.parseMT(ctx, mt);
				break;
			case 2:
				mf2Filter.parseMT(ctx, mt);
				break;
			case 3:
				mf3Filter.parseMT(ctx, mt);
				break;
			case 4:
				mf4Filter.parseMT(ctx, mt);
				break;
			case 5:
				mf5Filter.parseMT(ctx, mt);
				break;
			case 6:
				mf6Filter.parseMT(ctx, mt);
				break;
			case 8:
				mf8Filter.parseMT(ctx, mt);
				break;
			case 9:
				mf9Filter.parseMT(ctx, mt);
				break;
			case 10:
				mf10Filter.parseMT(ctx, mt);
				break;
			case 12:
				mf12Filter.parseMT(ctx, mt);
				break;
			case 13:
				mf13Filter.parseMT(ctx, mt);
				break;
			case 14:
				mf14Filter.parseMT(ctx, mt);
				break;
			case 15:
				mf15Filter.parseMT(ctx, mt);
				break;
			case 33:
				mf33Filter.parseMT(ctx, mt);
				break;
			default:
				zapFilter.parseMT(ctx, mt);
			}
		}
		catch(ENDF_Exception e) {
			// One part of the file in undecodable. Skip to the
			// next section.
			ctx.exception(e);
			
			// Reset reader
			ctx.in.resetENDF();
			
			// Ignore everything until next section
			boolean sendMet = false;
			// Lines are skipped until skipLine returns true, which this loop treats as having
			// reached the end of the section.
			while(! sendMet) {
				sendMet = ctx.in.skipLine();
			}
			
			// Create an empty output
			Location location = ctx.endMT();
			// A null data entry is still stored with the section's location, so the failed section
			// keeps an entry in the output.
			ctx.output.put(ctx.currentRefs, null, ctx.currentENDFRefs, location);
		}
	}
}
