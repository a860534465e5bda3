/*
 * Reads one MT section of the cross-section file (MF=3): a HEAD, one TAB1 holding the tabulated
 * data, then SEND. It stores an ENDF_CrossSection under the CROSS category and ReactionId(MT). The
 * TAB1 L2 value (LR) is turned into a label reported as a statistic. MT 301 and 443 use the
 * heating id and 444 the damage id, both in eV·barn; every other MT uses ENDF_CrossSection.ID in
 * barns.
 */
package janus.format.endf.files;

import janus.database.CategoryId;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterOutputException;
import janus.format.Location;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.data.cross.ENDF_CrossSection;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.units.NuclearUnit;

import java.io.IOException;

public class ENDF_MF3Filter extends ENDF_FileFilter
{
	/*
	 * (non-Javadoc)
	 * @see janus.format.endf.files.ENDF_FileFilter#parseMT(janus.format.endf.ENDF_FilterContext, int)
	 */
	@Override
	public void parseMT(ENDF_FilterContext ctx, int MT) throws FormatFilterOutputException, ENDF_Exception, IOException
	{
		ctx.beginMT(MT);
		// The HEAD content is discarded, but reading it advances the stream to the TAB1.
		ctx.in.parseHEAD(ctx);
		ENDF_TAB1 data = ctx.in.parseTAB1();
		int nb = data.getINT().length;
		// LR values not listed below are labelled "(??)" and are only reported, never rejected.
		int LR = data.getL2();
		String LRStr = "LR=" + LR;
		switch (LR)
		{
			case 0:
				LRStr += " (Simple reaction)";
				break;
			case 1:
				LRStr += " (Complex or breakup reaction)";
				break;
			case 22:
				LRStr += " (a emitted)";
				break;
			case 23:
				LRStr += " (3a emitted)";
				break;
			case 24:
				LRStr += " (na emitted)";
				break;
			case 25:
				LRStr += " (2na emitted)";
				break;
			case 28:
				LRStr += " (p emitted)";
				break;
			case 29:
				LRStr += " (2a emitted)";
				break;
			case 30:
				LRStr += " (n2a emitted)";
				break;
			case 31:
				LRStr += " (gamma decay)";
				break;
			case 32:
				LRStr += " (d emitted)";
				break;
			case 33:
				LRStr += " (t emitted)";
				break;
			case 34:
				LRStr += " (3He emitted)";
				break;
			case 35:
				LRStr += " (d2a emitted)";
				break;
			case 36:
				LRStr += " (t2a emitted)";
				break;
			case 39:
				LRStr += " (internal conversion)";
				break;
			case 40:
				LRStr += " (electron-positron pair formation)";
				break;
			default:
				LRStr += " (??)";
				break;
		}
		ctx.statistic("MF3 LR breakup flag", LRStr);
		
		// SEND is read before endMT so that the returned location spans the whole section.
		ctx.in.parseSEND();
		Location location = ctx.endMT();
		// Data cross section creation
		ENDF_CrossSection section;
		// Handling specific cases of heating and damage sections
		if (MT == 301 || MT == 443)
			section = new ENDF_CrossSection(ENDF_CrossSection.HEATING_ID, data, NuclearUnit.ELECTRONVOLT.multiply(NuclearUnit.BARN));
		else if (MT == 444)
			section = new ENDF_CrossSection(ENDF_CrossSection.DAMAGE_ID, data, NuclearUnit.ELECTRONVOLT.multiply(NuclearUnit.BARN));
		else
			section = new ENDF_CrossSection(ENDF_CrossSection.ID, data, NuclearUnit.BARN);
		// These are the same category and ReactionId(MT) that the MF33 filter uses, so a cross
		// section and its covariances for one MT share these refs.
		AbsoluteRefs refs = new AbsoluteRefs(ctx.currentRefs);
		refs.setCategoryId(CategoryId.CROSS);
		refs.setDatablockId(new ReactionId(MT));
		ctx.output.put(refs, section, ctx.currentENDFRefs, location);
	}
}
