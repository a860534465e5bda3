/*
 * Exports CINDA rows from a JDBC database as fixed-width text lines, written either to a file or
 * to standard output. main checks the two or three arguments, loads the JDBC driver that the
 * connection URL calls for, and validates the format name. It then runs goCinda, which reads the
 * cinda_lines table, or goCinda2002, which reads the cinda2002 table. Both methods read columns by
 * position, pad them into fixed columns with StringToolbox, append optional ";#LAB=", ";#PROD="
 * and ";#REAC=" tags, and echo rows with blank energies to stderr. formatEnergy lays out both
 * energy fields for both methods.
 */
package janus.format.cinda.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.brametro.jdbc.DatabasePolicyFactory;
import org.brametro.tools.StringToolbox;

public class CindaExport
{
	private String jdbcConnectStr;
	/**
	 * Set by main to either a FileOutputStream-backed stream or System.out; neither export method
	 * closes it.
	 */
	private PrintStream out;

	public static void main(String[] args)
	{
		// Fewer than two or more than three arguments end the process with status -1 before
		// anything is opened.
		if ((args.length < 2) || (args.length > 3))
		{
			System.err.println("Usage: <JDBC connection string> [CINDA_LINES|CINDA2002] [output file]");
			System.exit(-1);
		}

		String jdbcConnectStr = args[0];

		try
		{
			// Load the driver of the database the connection string names
			Class.forName(DatabasePolicyFactory.getPolicyFromJdbcUrl(jdbcConnectStr).getDriverClassName());
		}
		catch (Exception e)
		{
			// An unrecognised URL or a missing driver class both end the process here with status
			// -1.
			System.err.println(e.getMessage());

			System.exit(-1);
		}

		try
		{

			String format = args[1];

			// The comparison is exact and case-sensitive, so for example "cinda_lines" is
			// rejected.
			if (!"CINDA_LINES".equals(format) && !"CINDA2002".equals(format))
			{
				System.err.println("Format should be [CINDA_LINES|CINDA2002], was [" + format + "]");

				System.exit(-1);
			}

			PrintStream out;

			if (args.length > 2)
			{
				File outputFile = new File(args[2]);

				// FileOutputStream truncates an existing file; if it cannot be opened, the
				// FileNotFoundException is caught below and only printed.
				out = new PrintStream(new FileOutputStream(outputFile));
			}
			else
			{
				out = System.out;
			}

			CindaExport ce = new CindaExport(jdbcConnectStr, out);

			if ("CINDA_LINES".equals(format))
			{
				ce.goCinda();
			}
			else if ("CINDA2002".equals(format))
			{
				ce.goCinda2002();
			}
			else
			{
				throw new RuntimeException("Unknown format [" + format + "]");
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	CindaExport(String jdbcConnectStr, PrintStream out)
	{
		this.jdbcConnectStr = jdbcConnectStr;
		this.out = out;
	}

	public void goCinda()
	{
		try
		{

			DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			Connection conn = DriverManager.getConnection(jdbcConnectStr);

			// The column order here must match the positional reads below; inserting a column
			// means shifting every later read.
			String sql = "SELECT id, z_no, a, state, reaction_in, reaction_out, q," + " area, country, lab, block, sequence,  "
					+ " hierarchy, worktype, readercode, e_min, e_max, reftype, reference, refdateyear, refdatemonth," + " comments, moddate, oldq,  "
					+ " morelabs, nucprod, x4reac" + " FROM cinda_lines";

			// Create a statement
			Statement st = conn.createStatement();

			// Get the recordset
			ResultSet rs = st.executeQuery(sql);

			while (rs.next())
			{

				// i walks the 1-based JDBC column indexes in SELECT order, advancing once per
				// read, so the reads must stay in this order.
				int i = 1;

				int id = rs.getInt(i++);
				int z_no = rs.getInt(i++);
				String massNumber = rs.getString(i++);
				int state = rs.getInt(i++);

				String reactionIn = rs.getString(i++);
				String reactionOut = rs.getString(i++);
				String q = rs.getString(i++);
				int area = rs.getInt(i++);
				String country = rs.getString(i++);
				String lab = rs.getString(i++);
				String block = rs.getString(i++);
				int sequence = rs.getInt(i++);
				int hierarchy = rs.getInt(i++);
				String workType = rs.getString(i++);
				String readerCode = rs.getString(i++);
				String eMinStr = rs.getString(i++);
				String eMaxStr = rs.getString(i++);
				String refType = rs.getString(i++);
				String reference = rs.getString(i++);
				int refDateYear = rs.getInt(i++);
				Integer refDateMonth = new Integer(rs.getInt(i++));

				// getInt returns 0 for SQL NULL, so wasNull, which reports on the most recent
				// read, has to come directly after the refdatemonth read to tell a null month from
				// 0.
				if (rs.wasNull())
				{
					refDateMonth = null;
				}

				String comments = rs.getString(i++);
				Date modDate = new Date(rs.getDate(i++).getTime());
				String oldQ = rs.getString(i++);
				String moreLabs = rs.getString(i++);
				String nucProd = rs.getString(i++);
				String x4Reac = rs.getString(i++);

				boolean dumpErr = false;

				// Whitespace-only energies become null so that formatEnergy writes blanks, and the
				// row is flagged for stderr; a null from the database is not flagged.
				if ((eMinStr != null) && eMinStr.trim().length() <= 0)
				{
					eMinStr = null;

					dumpErr = true;
				}

				if ((eMaxStr != null) && eMaxStr.trim().length() <= 0)
				{
					eMaxStr = null;

					dumpErr = true;
				}

				StringBuffer sb = new StringBuffer();

				// The line starts with a blank, then Z and A right-justified in 3 columns each,
				// then one state column that stays blank for state 0.
				sb.append(' ');
				sb.append(StringToolbox.rightJustisfy(z_no, 3));
				sb.append(StringToolbox.rightJustisfy(massNumber, 3));
				sb.append(state == 0 ? " " : String.valueOf(state));

				String reaction = reactionIn + "," + reactionOut;
				sb.append(StringToolbox.leftJustisfy(reaction, 15));
				sb.append(StringToolbox.leftJustisfy(q == null ? "" : q, 4));
				// area, hierarchy and workType are appended without padding, so their width is
				// whatever their values print as.
				sb.append(area);
				sb.append(StringToolbox.leftJustisfy(country, 3));
				sb.append(StringToolbox.leftJustisfy(lab, 3));
				sb.append(StringToolbox.rightJustisfy(block, 5));
				sb.append(StringToolbox.rightJustisfy(sequence, 4));
				sb.append(hierarchy);
				sb.append(workType);
				sb.append(StringToolbox.leftJustisfy(readerCode != null ? readerCode : "", 2));
				sb.append(formatEnergy(eMinStr));
				sb.append(formatEnergy(eMaxStr));
				sb.append(refType.charAt(0));
				sb.append(',');
				sb.append(StringToolbox.leftJustisfy(reference, 21));

				// The year is unpadded. The month is zero-filled to two digits, so 3 becomes "03",
				// and a null month becomes two blanks, which keeps the line width.
				sb.append(Integer.toString(refDateYear));

				if (refDateMonth != null)
				{
					sb.append(StringToolbox.rightJustisfy(refDateMonth.intValue(), 2, '0'));
				}
				else
				{
					sb.append("  ");
				}

				sb.append(StringToolbox.leftJustisfy(comments == null ? "" : comments, 38));

				sb.append(formatter.format(modDate));
				sb.append(StringToolbox.leftJustisfy(oldQ == null ? "" : oldQ, 3));

				// Optional tags follow the fixed columns in the order LAB, PROD, REAC, and each is
				// appended only when its column is not null.
				if ((moreLabs != null) || (nucProd != null) || (x4Reac != null))
				{
					if (moreLabs != null)
					{
						sb.append(";#LAB=");
						sb.append(moreLabs);
					}

					if (nucProd != null)
					{
						sb.append(";#PROD=");
						sb.append(nucProd);
					}

					if (x4Reac != null)
					{
						sb.append(";#REAC=");
						sb.append(x4Reac);
					}

				}

				out.println(sb.toString());

				// Flagged lines go to the chosen output and are also repeated on stderr.
				if (dumpErr)
				{
					System.err.println(sb.toString());
				}
			}

			rs.close();
			st.close();
			conn.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same line layout from cinda2002. The differences are that state is a string, a q
	 * of "x" is blanked, the reference date is a single integer, and moddate is printed as stored.
	 */
	public void goCinda2002()
	{
		try
		{
			Connection conn = DriverManager.getConnection(jdbcConnectStr);

			String sql = "SELECT id, z_no, a, state, reaction_in, reaction_out, q," + " area, country, lab, block, sequence,  "
					+ " hierarchy, worktype, readercode, e_min, e_max, reftype, reference, refdate," + " comments, moddate, oldq,  "
					+ " morelabs, nucprod, x4reac" + " FROM cinda2002";

			// Create a statement
			Statement st = conn.createStatement();

			// Get the recordset
			ResultSet rs = st.executeQuery(sql);

			while (rs.next())
			{

				int i = 1;

				int id = rs.getInt(i++);
				int z_no = rs.getInt(i++);
				String massNumber = rs.getString(i++);
				String state = rs.getString(i++);

				String reactionIn = rs.getString(i++);
				String reactionOut = rs.getString(i++);
				String q = rs.getString(i++);
				int area = rs.getInt(i++);
				String country = rs.getString(i++);
				String lab = rs.getString(i++);
				String block = rs.getString(i++);
				int sequence = rs.getInt(i++);
				int hierarchy = rs.getInt(i++);
				String workType = rs.getString(i++);
				String readerCode = rs.getString(i++);
				String eMinStr = rs.getString(i++);
				String eMaxStr = rs.getString(i++);
				String refType = rs.getString(i++);
				String reference = rs.getString(i++);
				int refDate = rs.getInt(i++);
				String comments = rs.getString(i++);
				int modDate = rs.getInt(i++);
				String oldQ = rs.getString(i++);
				String moreLabs = rs.getString(i++);
				String nucProd = rs.getString(i++);
				String x4Reac = rs.getString(i++);

				boolean dumpErr = false;

				if ((eMinStr != null) && eMinStr.trim().length() <= 0)
				{
					eMinStr = null;

					dumpErr = true;
				}

				if ((eMaxStr != null) && eMaxStr.trim().length() <= 0)
				{
					eMaxStr = null;

					dumpErr = true;
				}

				StringBuffer sb = new StringBuffer();

				sb.append(' ');
				sb.append(StringToolbox.rightJustisfy(z_no, 3));
				sb.append(StringToolbox.rightJustisfy(massNumber, 3));
				// Only the first character of the state string is used.
				sb.append(state.charAt(0));

				String reaction = reactionIn + "," + reactionOut;
				sb.append(StringToolbox.leftJustisfy(reaction, 15));

				// A null q, or one that trims to "x", fills the 4-column field with blanks.
				if ((q == null) || q.trim().equals("x"))
				{
					q = "";
				}

				sb.append(StringToolbox.leftJustisfy(q, 4));
				sb.append(area);
				sb.append(StringToolbox.leftJustisfy(country, 3));
				sb.append(StringToolbox.leftJustisfy(lab, 3));
				sb.append(StringToolbox.rightJustisfy(block, 5));
				sb.append(StringToolbox.rightJustisfy(sequence, 4));
				sb.append(hierarchy);
				sb.append(workType);
				sb.append(StringToolbox.leftJustisfy(readerCode, 2));
				sb.append(formatEnergy(eMinStr));
				sb.append(formatEnergy(eMaxStr));
				sb.append(refType.charAt(0));
				sb.append(',');
				sb.append(StringToolbox.leftJustisfy(reference, 21));

				// A plain year, or a yyyymm date with an unknown month (99), gets a blank month
				if ((refDate >= 1000) && (refDate <= 9999))
				{
					sb.append(Integer.toString(refDate) + "  ");
				}
				else if ((refDate % 100) == 99)
				{
					// For example, refDate 123499 has a remainder of 99 and prints as "1234"
					// followed by two blanks, while 123405 falls through and prints unchanged.
					int year = refDate / 100;

					sb.append(Integer.toString(year) + "  ");
				}
				else
				{
					sb.append(Integer.toString(refDate));
				}

				sb.append(StringToolbox.leftJustisfy(comments, 38));

				// moddate is read as an int and printed without the date formatting that goCinda
				// applies.
				sb.append(Integer.toString(modDate));
				sb.append(StringToolbox.leftJustisfy(oldQ == null ? "" : oldQ, 3));

				if ((moreLabs != null) || (nucProd != null) || (x4Reac != null))
				{
					if (moreLabs != null)
					{
						sb.append(";#LAB=");
						sb.append(moreLabs);
					}

					if (nucProd != null)
					{
						sb.append(";#PROD=");
						sb.append(nucProd);
					}

					if (x4Reac != null)
					{
						sb.append(";#REAC=");
						sb.append(x4Reac);
					}

				}

				out.println(sb.toString());

				if (dumpErr)
				{
					System.err.println(sb.toString());
				}
			}

			rs.close();
			st.close();
			conn.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns a 7-column energy field: blanks for null, left-justified when the first non-blank
	 * character is a letter or '/', and right-justified otherwise. Callers turn whitespace-only
	 * values into null first, so the trimmed string has a first character to test. For example,
	 * "/" is left-justified and "1.5" is right-justified.
	 */
	private String formatEnergy(String eStr)
	{
		if (eStr == null)
		{
			return StringToolbox.leftJustisfy(" ", 7);
		}
		else
		{
			char ch = eStr.trim().charAt(0);

			if (Character.isLetter(ch) || ch == '/')
			{
				return StringToolbox.leftJustisfy(eStr, 7);
			}
			else
			{
				return StringToolbox.rightJustisfy(eStr, 7);
			}
		}
	}
}
