/*
 * Holds an ENDF covariance-data node and renders its covariance matrices as an HTML report. The
 * getInfoHTML method collects the CovarianceMatrix children sorted by id and writes one header row
 * per matrix. It then writes a block for each component through addInfoComponentChapter, with NC
 * components before NI ones. Each block shows the component's representation, its group counts and
 * its energy bounds, and any DataException raised while reading components is rethrown as an
 * InfoException.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.Data;
import janus.data.DataException;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;
import janus.view.text.Info;
import janus.view.text.InfoException;
import janus.view.text.InfoHTML;
import janus.view.text.InfoProducer;

import java.util.Arrays;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.brametro.tools.StringToolbox;

public class ENDF_CovariancesData extends DataNode implements InfoProducer
    {
    public static final long serialVersionUID = 5350643909130537284l;

    // -----------------------
    // -- STATIC CONSTANTS --
    // -----------------------

    public static final Id ID = new Id();
    private static final String RESOURCE_CSS = "covariances.css";

    public static class Id extends DataNodeId
        {
        public static final long serialVersionUID = 5350643909130537284l;

        private Id()
          {
          }

        @Override
        public boolean isProducer(Class producerInterface)
          {
          // True when the requested interface is a supertype of ENDF_CovariancesData, so that this
          // id only claims interfaces the class really implements.
          return producerInterface.isAssignableFrom(ENDF_CovariancesData.class);
          }

        @Override
        public boolean equals(Object o)
          {
          if (o == this) return true;
          // Any Id instance compares equal to any other, so all covariance nodes share one
          // identity; the private constructor leaves ID as the only instance created here.
          if (!(o instanceof Id)) return false;
          final Id oId = (Id) o;
          // --
          return true;
          }

        @Override
        public String toString()
          {
          return "Covariances data";
          }
        }

    public ENDF_CovariancesData()
      {
        super(ID);
      }

    public Info getInfoHTML() throws InfoException
      {
      try
        {
        String css = InfoHTML.loadCSSResource(this.getClass(), RESOURCE_CSS);

        Data[] children = this.getDatas();
        // The TreeMap orders matrices by their ids, which must therefore be mutually comparable. A
        // duplicate id replaces the earlier matrix, so only the last one with that id is shown.
        SortedMap matricesMap = new TreeMap();
        CovarianceMatrix.Id id;
        CovarianceMatrix matrix;

        for (int i = 0; i < children.length; i++)
            if ((children[i] instanceof CovarianceMatrix)) matricesMap.put(children[i].getId(),children[i]);

        InfoHTML result = new InfoHTML("Covariances",css);

        // TITLE
        result.addHeader("File MF33 content", 1);
        // Pluralises only above one: a single matrix prints "1 matrice", and two print "2
        // matrices".
        result.add(matricesMap.size() + " matrice" + (matricesMap.size()>1?"s":""));
        result.addSpace();

        // PRINT NAMED MATRIX
        result.beginTable();
        Iterator it=matricesMap.keySet().iterator();
        while(it.hasNext())
            {
            // PRINT THE MATRIX
            id = (CovarianceMatrix.Id)it.next();
            matrix = (CovarianceMatrix)matricesMap.get(id);

            result.beginTableRow();
            result.addTableCell(id.toString(),5);
            result.endTableRow();

            CovarianceMatrixComponentNC[] NCs = matrix.getNCComponents();
            // NC components are listed before NI components, and the flag passed along only
            // chooses the label prefix of each block.
            for (int i=0; i<NCs.length; i++)
                this.addInfoComponentChapter(result, NCs[i],false);
            CovarianceMatrixComponentNI[] NIs = matrix.getNIComponents();
            for (int i=0; i<NIs.length; i++)
                this.addInfoComponentChapter(result, NIs[i],true);
            }
        result.endTable();
        result.close();
        return result;
        }
      catch (DataException e)
        { throw new InfoException(e); }
      }

    private void addInfoComponentChapter(InfoHTML result, CovarianceMatrixComponent component, boolean isNI)
            throws DataException
      {
            result.beginTableRow();
            result.addTableCell("");
            result.addTableCell((isNI?"NI comp. ":"NC comp. ")+component.getRepresentation());
            double[] xBounds = component.getXBounds();
            double[] yBounds = component.getYBounds();
            // Bounds are interval edges, so n bounds give n-1 groups; for example, 4 bounds give 3
            // groups. The cell shows the Y count first, then the X count.
            int nbXGroups = xBounds.length-1;
            int nbYGroups = yBounds.length-1;
            result.addTableCell(nbYGroups+" groups / "+nbXGroups+" groups");
            result.addTableCell(component.getRepresentationLong());
            result.endTableRow();
            // Arrays.equals compares contents element by element. When both axes share the same
            // values, one unlabelled bounds line is printed instead of separate X and Y lines.
            boolean sameXY=Arrays.equals(xBounds,yBounds);
            String[] xBoundsStr = new String[xBounds.length];
            for (int j=0; j<xBoundsStr.length; j++)
                xBoundsStr[j] = ValueFormat.formatBestUnit(new DoubleValue(xBounds[j],NuclearUnit.ELECTRONVOLT));
            result.beginTableRow();
                result.addTableCell("",1);
                result.addTableCell((sameXY?	"":"X: ")+ StringToolbox.join(", ",xBoundsStr),3,"bounds");
            result.endTableRow();
            if (!sameXY)
                {
                String[] yBoundsStr = new String[yBounds.length];
                for (int j=0; j<yBoundsStr.length; j++)
                    yBoundsStr[j] = ValueFormat.formatBestUnit(new DoubleValue(yBounds[j],NuclearUnit.ELECTRONVOLT));
                result.beginTableRow();
                    result.addTableCell("",1);
                    result.addTableCell("Y: "+ StringToolbox.join(", ",yBoundsStr),3,"bounds");
                result.endTableRow();
                }
      }

    }
