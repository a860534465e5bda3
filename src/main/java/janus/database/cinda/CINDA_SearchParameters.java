/*
 * Holds the nine criteria of a CINDA search, one object per field, and gives them a shared
 * lifecycle. reset builds fresh criteria, fromCommandLine fills them from arguments, and
 * initializeWith derives them from a set of absolute references. The getters expose each criterion
 * for reading or editing. equals, hashCode, isEmpty and toString all walk the same nine fields, so
 * a new field must be added to each of them to keep equality and hashing consistent.
 */
package janus.database.cinda;

import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.endf.ReactionId;
import janus.database.search.DoubleCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.ReferenceCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.StringCriteria;
import janus.db.AbsoluteRefsSet;
import janus.format.cinda.CINDA_DatabaseIdConverter;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

public class CINDA_SearchParameters implements SearchParameters
{

  public static final long serialVersionUID = 5350643909130537284L;

  private MaterialIdCriteria materialCriteria;
  private DoubleCriteria energyRangeCriteria;
  private StringCriteria quantityCriteria;
  private StringCriteria reactionIncidentCriteria;
  private StringCriteria reactionOutgoingCriteria;
  private ReferenceCriteria referenceCriteria;
  private LabCriteria labCriteria;
  private StringCriteria workTypeCriteria;
  private StringCriteria commentsCriteria;

  public CINDA_SearchParameters()
  {
    // Calling reset here guarantees that no criterion field is null. equals, hashCode, isEmpty and
    // toString depend on this because they dereference every field.
    reset();
  }

  public SearchType getSearchType()
  {
    return SearchType.CINDA;
  }

  public void reset()
  {
    this.materialCriteria = new MaterialIdCriteria();
    this.energyRangeCriteria = new DoubleCriteria();
    // The five string criteria are built with identical arguments, so they treat their input
    // alike. reset replaces each object rather than clearing it, so criteria obtained earlier from
    // the getters no longer belong to this instance.
    this.quantityCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
    this.reactionIncidentCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
    this.reactionOutgoingCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
    this.referenceCriteria = new ReferenceCriteria();
    this.labCriteria = new LabCriteria();
    this.workTypeCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
    this.commentsCriteria = new StringCriteria(",;", StringCriteria.CASE_UPPERCASE, true);
  }

  public void fromCommandLine(List argsToConsume)
  {
    // Each criterion reads from the same argument list under its own option name. The material,
    // reference and lab criteria get null instead of a name.
    this.materialCriteria.fromCommandLine(null, argsToConsume);
    this.energyRangeCriteria.fromCommandLine("e", argsToConsume);
    this.quantityCriteria.fromCommandLine("q", argsToConsume);
    this.reactionIncidentCriteria.fromCommandLine("inc", argsToConsume);
    this.reactionOutgoingCriteria.fromCommandLine("out", argsToConsume);
    this.referenceCriteria.fromCommandLine(null, argsToConsume);
    this.labCriteria.fromCommandLine(null, argsToConsume);
    this.workTypeCriteria.fromCommandLine("work_type", argsToConsume);
    this.commentsCriteria.fromCommandLine("comments", argsToConsume);
  }

  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    else if (!(o instanceof CINDA_SearchParameters))
    {
      return false;
    }
    else
    {
      CINDA_SearchParameters other = (CINDA_SearchParameters)o;

      // Two instances are equal only when all nine criteria are pairwise equal. A subclass
      // instance passes the instanceof check and is compared on these fields alone.
      return
          this.materialCriteria.equals(other.materialCriteria) &&
          this.energyRangeCriteria.equals(other.energyRangeCriteria) &&
          this.quantityCriteria.equals(other.quantityCriteria) &&
          this.reactionIncidentCriteria.equals(other.reactionIncidentCriteria) &&
          this.reactionOutgoingCriteria.equals(other.reactionOutgoingCriteria) &&
          this.referenceCriteria.equals(other.referenceCriteria) &&
          this.labCriteria.equals(other.labCriteria) &&
          this.workTypeCriteria.equals(other.workTypeCriteria) &&
          this.commentsCriteria.equals(other.commentsCriteria);
    }
  }

  public int hashCode()
  {
    // Folds the nine criterion hashes with multiplier 37, starting from 0, over the same fields as
    // equals, so equal objects hash alike. For example, if every criterion hashed to 0 except
    // comments at 5, the result is 5. The material hash alone is multiplied by 37 eight times, and
    // int overflow wraps silently.
    int result = 0;
    result = 37 * result + this.materialCriteria.hashCode();
    result = 37 * result + this.energyRangeCriteria.hashCode();
    result = 37 * result + this.quantityCriteria.hashCode();
    result = 37 * result + this.reactionIncidentCriteria.hashCode();
    result = 37 * result + this.reactionOutgoingCriteria.hashCode();
    result = 37 * result + this.referenceCriteria.hashCode();
    result = 37 * result + this.labCriteria.hashCode();
    result = 37 * result + this.workTypeCriteria.hashCode();
    result = 37 * result + this.commentsCriteria.hashCode();
    return result;
  }

  /**
   * Indicates whether no search parameters are set.
   */
  public boolean isEmpty()
  {
    return this.materialCriteria.isEmpty() &&
        this.energyRangeCriteria.isEmpty() &&
        this.quantityCriteria.isEmpty() &&
        this.reactionIncidentCriteria.isEmpty() &&
        this.reactionOutgoingCriteria.isEmpty() &&
        this.referenceCriteria.isEmpty() &&
        this.labCriteria.isEmpty() &&
        this.workTypeCriteria.isEmpty() &&
        this.commentsCriteria.isEmpty();
  }

  public boolean initializeWith(AbsoluteRefsSet absRefsSet)
  {
    // An empty reference set clears all criteria and returns false, so the caller never keeps
    // criteria left from an earlier call.
    if (absRefsSet.isEmpty())
    {
      this.reset();
      return false;
    }

    // Only a common material id marks the result as precise enough. The datatype, datablock and
    // category ids below add patterns but never change this flag.
    boolean sufficientlyPrecise = false;

    // Reset first, so patterns from a previous initialization are not mixed with the ones added
    // below.
    this.reset();

    if (absRefsSet.getCommonMaterialId() != null)
    {
      this.materialCriteria.initWith(absRefsSet.getCommonMaterialId(), false);
      sufficientlyPrecise = true;
    }

    if (absRefsSet.getCommonDatatypeId() != null)
    {
      DataTypeId datatypeId = absRefsSet.getCommonDatatypeId();
      // The converter may return null for a datatype it does not map. In that case the incident
      // criterion stays empty rather than receiving a null pattern.
      String incidentParticle =
          CINDA_DatabaseIdConverter.DataTypeIdToIncidentParticle(datatypeId);
      if (incidentParticle != null)
      {
        this.reactionIncidentCriteria.addPattern(incidentParticle);
      }
    }

    if (absRefsSet.getCommonDatablockId() != null)
    {
      DataBlockId datablockId = absRefsSet.getCommonDatablockId();
      // Only a ReactionId supplies an outgoing pattern; any other kind of common datablock id is
      // ignored.
      if (datablockId instanceof ReactionId)
      {
        ReactionId reactionId = (ReactionId)datablockId;
        String outgoing = CINDA_DatabaseIdConverter.ReactionIdToQuantity(reactionId);
        if (outgoing != null)
        {
          this.reactionOutgoingCriteria.addPattern(outgoing);
        }
      }
    }

    if (absRefsSet.getCommonCategoryId() != null)
    {
      CategoryId categoryId = absRefsSet.getCommonCategoryId();
      String quantity = CINDA_DatabaseIdConverter.CategoryIdToQuantity(categoryId);
      if (quantity != null)
      {
        this.quantityCriteria.addPattern(quantity);
      }
    }

    // Example: a set sharing only a category id returns false, with at most a quantity pattern
    // added. If it also shares a material id, the material criterion is set and the result is
    // true.
    return sufficientlyPrecise;
  }

  public StringCriteria getCommentsCriteria()
  {
    return this.commentsCriteria;
  }

  public ReferenceCriteria getReferenceCriteria()
  {
    return this.referenceCriteria;
  }

  public DoubleCriteria getEnergyRangeCriteria()
  {
    return this.energyRangeCriteria;
  }

  /**
   * Returns the lab criteria; there is no separate institute field.
   */
  public LabCriteria getInstituteCriteria()
  {
    return this.labCriteria;
  }

  public MaterialIdCriteria getMaterialCriteria()
  {
    return this.materialCriteria;
  }

  public StringCriteria getQuantityCriteria()
  {
    return this.quantityCriteria;
  }

  public StringCriteria getReactionIncidentCriteria()
  {
    return this.reactionIncidentCriteria;
  }

  public StringCriteria getReactionOutgoingCriteria()
  {
    return this.reactionOutgoingCriteria;
  }

  public StringCriteria getWorkTypeCriteria()
  {
    return this.workTypeCriteria;
  }

  public String toString()
  {
    // Only non-empty criteria contribute a part, and the parts are joined with a comma and a space
    // in field order.
    List parts = new ArrayList();

    if (!this.materialCriteria.isEmpty())
    {
      parts.add(this.materialCriteria.toString());
    }

    if (!this.energyRangeCriteria.isEmpty())
    {
      // Energy, quantity, work type and comments print with the label passed to toString. The
      // material, reference and lab criteria format themselves with no label.
      parts.add(this.energyRangeCriteria.toString("E"));
    }

    if (!this.quantityCriteria.isEmpty())
    {
      parts.add(this.quantityCriteria.toString("Q"));
    }

    // Incident and outgoing criteria share one Reaction=(…) part, and * stands for whichever side
    // is empty. For example, with only the incident side set, the part reads Reaction=(<incident>,
    // *).
    if (!this.reactionIncidentCriteria.isEmpty() ||
        !this.reactionOutgoingCriteria.isEmpty())
    {
      StringBuffer sb = new StringBuffer();
      sb.append("Reaction=(");
      sb.append(this.reactionIncidentCriteria.isEmpty() ? "*" :
                this.reactionIncidentCriteria.toString());
      sb.append(", ");
      sb.append(this.reactionOutgoingCriteria.isEmpty() ? "*" :
                this.reactionOutgoingCriteria.toString());
      sb.append(')');
      parts.add(sb.toString());
    }

    if (!this.referenceCriteria.isEmpty())
    {
      parts.add(this.referenceCriteria.toString());
    }

    if (!this.labCriteria.isEmpty())
    {
      parts.add(this.labCriteria.toString());
    }

    if (!this.workTypeCriteria.isEmpty())
    {
      parts.add(this.workTypeCriteria.toString("WorkType"));
    }

    if (!this.commentsCriteria.isEmpty())
    {
      parts.add(this.commentsCriteria.toString("Comments"));
    }

    return StringToolbox.join(", ", parts);
  }

}
