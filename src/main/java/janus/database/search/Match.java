/*
 * Describes one triple of material id, method string and value, with equality and hashing over all
 * three fields and a short printable form.
 */
package janus.database.search;

import janus.database.MaterialId;

class Match
{
	private MaterialId matId;

	private String methodStr;

	private Object value;

	/**
	 * @param matId
	 * @param methodStr
	 * @param value
	 */
	public Match(MaterialId matId, String methodStr, Object value)
	{
		this.matId = matId;
		this.methodStr = methodStr;
		this.value = value;
	}

	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (!(o instanceof Match))
		{
			return false;
		}
		Match other = (Match) o;
		// All three fields must be non-null here, or this comparison throws NullPointerException.
		return matId.equals(other.matId) && methodStr.equals(other.methodStr)
				&& value.equals(other.value);
	}

	/**
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// Weighted sum of the three field hashes, using the same fields as equals so equal matches
		// hash alike.
		return 27 * matId.hashCode() + methodStr.hashCode() + 7
				* value.hashCode();
	}

	/**
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(matId.toShortString());
		sb.append(" ");
		sb.append(methodStr);
		sb.append("(");
		// String.valueOf prints a null value as "null" instead of throwing.
		sb.append(String.valueOf(value));
		sb.append(")");
		return sb.toString();
	}
}
