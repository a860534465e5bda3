/*
 * Parses one ENTRY block from the context's input: it checks the opening ENTRY line, reads each
 * SUBENT or NOSUBENT block in turn through the subentry filter, and pairs every later subentry
 * with the first one to build data sets that go to the context output. The first block parsed is
 * kept as the common part for the whole entry. At ENDENTRY the declared subentry count is compared
 * with the count parsed, and a mismatch only warns. Any failure other than IOException is reported
 * to the context, and input is skipped past the next ENDENTRY so the caller can go on with the
 * next entry.
 */
package janus.format.exfor.filters;

import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.exfor.EXFOR_DatabaseIdConverter;
import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.EXFOR_FilterContext;
import janus.format.exfor.data.EXFOR_Data;
import janus.format.exfor.data.EXFOR_DataId;
import janus.format.exfor.data.EXFOR_DataVariables;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reaction.EXFOR_ReactionImpl;
import janus.format.exfor.records.EXFOR_ENDENTRY;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class EXFOR_EntryFilter {
	/**
	 * One subentry filter, reused for every block of every entry.
	 */
	private EXFOR_SubentryFilter subentryFilter = new EXFOR_SubentryFilter();
	
	
	public void parseEntry(EXFOR_FilterContext ctx) 
			throws IOException, EXFOR_Exception, FormatFilterOutputException{
		try{
			// Counts SUBENT and NOSUBENT blocks alike, to match against N1 of ENDENTRY.
			int nbSubentriesParsed = 0;
			// system identifier codes: 3 = ENTRY, 4 = ENDENTRY, 5 = SUBENT, 7 = NOSUBENT
			if (!ctx.in.nextLineIs(3)) 
				throw new EXFOR_Exception("Entry must start with ENTRY system identifier");
			ctx.in.parseENTRY();
			EXFOR_Subentry	subentry001 = null,
			                       		subentry = null;
			// True only on the first pass; it is passed to parseSubentry and decides whether the
			// result becomes subentry001.
			boolean firstSubentry = true;
			while (ctx.in.nextLineIs(5) || ctx.in.nextLineIs(7)){
				EXFOR_Subentry parsedSubentry = null;
				if (ctx.in.nextLineIs(5)){
					parsedSubentry = subentryFilter.parseSubentry(ctx, firstSubentry);
					nbSubentriesParsed++;
				} else if (ctx.in.nextLineIs(7)){
					subentryFilter.parseNoSubentry(ctx);
					nbSubentriesParsed++;
					// A NOSUBENT gives a null subentry, so pushCompleteData skips it; if the first
					// block is a NOSUBENT, subentry001 stays null and no data is output for the
					// whole entry.
					parsedSubentry = null;
				} else {
					throw new RuntimeException("Unexpected case");
				}
				if (firstSubentry){
					subentry001 = parsedSubentry;
				} else {
					subentry = parsedSubentry;
					pushCompleteData(ctx, subentry001, subentry);
				}
				firstSubentry = false;
			}
			if (ctx.in.nextLineIs(4)){
				EXFOR_ENDENTRY endEntry = ctx.in.parseENDENTRY();
				if (endEntry.getNbSubentries() != nbSubentriesParsed)
					ctx.warning("ENDENTRY : bad N1 (number of subentries in the work)", 
							"N1="+endEntry.getNbSubentries()+", found "+nbSubentriesParsed);
				return;
			}
			else{
				throw new EXFOR_Exception("Entry must end with ENDENTRY system identifier");
			}
		} catch (IOException e){
			// IOException passes to the caller unchanged, without the skip below.
			throw e;
		} catch (Throwable e){
			ctx.exception(e);
			// skip to the end of the entry
			while (!ctx.in.isEOF() && !ctx.in.nextLineIs(4))
				ctx.in.readNextLine();
			// Consumes the ENDENTRY line so the next read starts after it; at EOF nothing is left
			// to consume.
			if (ctx.in.nextLineIs(4))
				ctx.in.readNextLine();
		}
	}
	/**
	 * Builds one data set per reaction pointer of the common and current subentries, and puts one
	 * output record per reaction component. It returns at once if either subentry is null.
	 */
	private void pushCompleteData(EXFOR_FilterContext ctx, EXFOR_Subentry subentry001, EXFOR_Subentry subentry) throws FormatFilterOutputException{
		if (subentry001 == null || subentry == null)
			return;
		ctx.checkSubentry(subentry001, subentry);
		// for each reaction pointer
		List pointersList = EXFOR_Subentry.getReactionPointers(subentry001, subentry);
		for (Iterator it = pointersList.iterator(); it.hasNext(); ){
			Character pointer = (Character)it.next();
			// The id joins the accession and subaccession numbers held in the context with the
			// pointer, which may be null.
			EXFOR_DataId dataId = new EXFOR_DataId(
					ctx.currentEXFORRefs.getAccessionNumber(), 
					ctx.currentEXFORRefs.getSubaccessionNumber(),
					pointer);
			EXFOR_Data data = new EXFOR_Data(dataId, subentry001, subentry);
			// Statistics and the dependent-heading warning are gathered only for data with at
			// least one point; reaction output below happens either way.
			if (data.getNbPoints() > 0){
				EXFOR_DataVariables vars = data.getVariables();
				List groupsIndependant = vars.getGroupsIndependant();
				List groupsDependant = vars.getGroupsDependant();
				List groupsOther = vars.getGroupsOther();
				ctx.statistic("Groups Indep/Dep/Other", 
						groupsIndependant.size()+"/"+groupsDependant.size()+"/"+groupsOther.size());
				// With no independent group, a statistic is recorded for the physical dimension of
				// each dependent group's reaction.
				if (groupsIndependant.isEmpty()){
					for (Iterator itDep = groupsDependant.iterator(); itDep.hasNext();){
						EXFOR_DataVariables.HeadingsGroup g = (EXFOR_DataVariables.HeadingsGroup)itDep.next();
						EXFOR_Reaction r = data.getDescribedReaction(g);
						if (r != null)
							ctx.statistic("No Indep group", r.getPhysDimensionName());
					}
				}
				if (groupsDependant.isEmpty())
					ctx.warning("No Dependent heading", 
							(pointer != null ? "ptr="+pointer:"")
							+" "+vars.toString());
			}
			EXFOR_Reaction reaction = EXFOR_Subentry.getReaction("REACTION", null, pointer, subentry001, subentry);
			if (reaction != null){
				for (Iterator itReac = reaction.getComponents().iterator(); itReac.hasNext();){
					EXFOR_ReactionImpl reactionComponent = (EXFOR_ReactionImpl)itReac.next();
					
					AbsoluteRefs dataRefs = null;
					// If conversion fails, the error is reported and an empty AbsoluteRefs is
					// used, so the data is still put to output.
					try {
						dataRefs = EXFOR_DatabaseIdConverter.reactionToDatablockRefs(
								ctx.getDicProvider(), reactionComponent);
						dataRefs.setDataId(0, dataId);
					} catch (EXFOR_Exception e) {
						ctx.exception(e);
						dataRefs = new AbsoluteRefs();
					}
					// One put per component: a reaction with three components puts the same data
					// three times under different refs.
					ctx.output.put(dataRefs, data, ctx.currentEXFORRefs, null);
				}
			}
		}
	}
}
