/*
 * Writes the C4 text layout: '#' marker lines bracket the request, each entry, each dataset and
 * its data block; keyword lines carry metadata; and each data point becomes one fixed-width line.
 * The begin and end methods only print their markers, so callers must pair and nest them
 * themselves, because nothing here tracks the nesting. Point values go through formatBigDecimal,
 * which keeps every value column exactly nine characters wide.
 */
package janus.format.c4;

import janus.format.exfor.helpers.EXFOR_ColumnsFormat_Point;
import janus.math.JMath;
import janus.math.bd.BigDecimal;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.brametro.tools.StringToolbox;

/**
 * Writes output in C4 format.
 */
public class C4Writer extends PrintWriter
{
    /** Per-instance formats for point values, since DecimalFormat is not thread safe. */
    private DecimalFormat dfC4PointSmallScale = new DecimalFormat("0.000000");
    private DecimalFormat dfC4PointBigScale = new DecimalFormat("0.0000E0");

    public C4Writer(PrintWriter pw)
    {
        super(pw);
        // The fields are rebuilt and given US symbols so the decimal separator is '.' and the
        // exponent marker is 'E', whatever the default locale is.
        dfC4PointSmallScale = new DecimalFormat("0.000000");
        dfC4PointBigScale = new DecimalFormat("0.0000E0");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        dfC4PointSmallScale.setDecimalFormatSymbols(dfs);
        dfC4PointBigScale.setDecimalFormatSymbols(dfs);
    }

    public void printC4Header()
    {
        println("#C4REQUEST  ");
    }

    public void printC4Trailer()
    {
        println("#/C4REQUEST ");
    }

    public void printEntryHeader(String accessionNumber)
    {
        println("#ENTRY      " + accessionNumber);
    }

    public void printEntryTrailer(int nbConvertedDatasets)
    {
        println("#/ENTRY     " + Integer.toString(nbConvertedDatasets));
        // The entry trailer adds two bare '#' lines after the converted-dataset count.
        println("#");
        println("#");
    }

    public void printDatasetHeader(String accessionNumber, int subaccessionNumber, Character ptr)
    {
        StringBuffer sb = new StringBuffer();
        sb.append(accessionNumber);
        // The subaccession is zero-padded to three digits and the optional pointer appended, e.g.
        // "12345", 2 and pointer 'A' give "12345002A".
        sb.append(StringToolbox.rightJustisfy(subaccessionNumber, 3, '0'));
        sb.append(ptr == null ? "" : ptr.toString());
        println("#DATASET    " + sb.toString());
    }

    public void printDatasetTrailer()
    {
        println("#/DATASET");
    }

    public void printDataHeader(int nbPoints)
    {
        println("#DATA       " + nbPoints);
        // The two label lines mark the widths of the leading reaction columns and of the eight
        // 9-character value columns that printPoint writes.
        println("# Prj Targ M MF MT PXC  Energy  dEnergy  Data      dData   Cos/LO   dCos/LO   ELV/HL  dELV/HL I78");
        println("#---><---->o<-><-->ooo<-------><-------><-------><-------><-------><-------><-------><-------><->");
    }

    public void printDataTrailer(int nbPoints)
    {
        println("#/DATA      " + nbPoints);
    }    
    
    public void printKeyword(String keyword, String valueStr)
    {
        // The keyword is left-justified in 11 columns after '#', so values start in column 13, the
        // same column that continuation lines reach after "#+" and ten spaces.
        println("#" + StringToolbox.leftJustisfy(keyword, 11, ' ') + valueStr.trim());
    }

    public void printKeywordFollowing(String strValue)
    {
        println("#+          " + strValue.trim());
    }

    public void printKeyword(String keyword, int intValue)
    {
        printKeyword(keyword, Integer.toString(intValue));
    }

    /**
     * Prints the first line after the keyword and the others as continuation lines.
     */
    public void printKeyword(String keyword, List stringList)
    {
        // An empty list still prints the keyword, with an empty value.
        if (stringList.isEmpty())
        {
            printKeyword(keyword, "");
        }
        else
        {
            boolean first = true;
            for (Iterator it = stringList.iterator(); it.hasNext();)
            {
                String line = (String)it.next();
                if (first)
                {
                    printKeyword(keyword, line);
                }
                else
                {
                    printKeywordFollowing(line);
                }
                first = false;
            }
        }
    }

    private String formatBigDecimal(BigDecimal bd)
    {
        if (bd == null)
        {
            // Nine blanks keep the column width when a value is absent.
            return "         ";
        }
        String s;
        
        double d = bd.doubleValue();
        // Magnitudes whose log10 lies in [-3, 6] use fixed notation with six decimals, so 12.5
        // gives "12.500000". Values outside that range use scientific notation, so 1.5E7 gives
        // "1.5000E7", which is then padded to " 1.5000E7".
        double scale = JMath.log10(Math.abs(d));
        if (scale < -3 || scale > 6)
        {
            s = dfC4PointBigScale.format(d);
            // A two-digit exponent leaves room for three decimals: 5.0E-10 gives "5.000E-10", and
            // two with a sign: -5.0E-10 gives "-5.00E-10".
            if (s.length() > 9)
            {
                s = new DecimalFormat(s.length() > 10 ? "0.00E0" : "0.000E0", new DecimalFormatSymbols(Locale.US)).format(d);
            }
        }
        else
        {
            s = dfC4PointSmallScale.format(d);
        }
        s = StringToolbox.rightJustisfy(s, 9);
        // A fixed-notation value can exceed nine characters and is then cut on the right: 123456.7
        // formats as "123456.700000" and is written as "123456.70".
        if (s.length() > 9)
        {
            s = s.substring(0, 9);
        }
        return s;
    }

    /**
     * @param c4Begin
     * @param p
     * @param c4Trailer
     */
    public void printPoint(String c4Begin, EXFOR_ColumnsFormat_Point p, String c4Trailer)
    {
        StringBuffer sb = new StringBuffer();

        // Eight values, one for each header column from Energy to dELV/HL, followed by three
        // blanks before the trailer text; a null value yields blanks.
        for (int i = 0; i< 8; i++)
        {
            sb.append(formatBigDecimal(p.getValue(i)));
        }
        sb.append("   ");

        println(c4Begin + sb.toString() + c4Trailer);
    }

}
