/*
 * A code whose value is a string and which says whether letter case matters.
 */
package janus.data;

public interface StringCode
extends Code
{
  public boolean isCaseSensitive();

  public String getStringValue();
}
