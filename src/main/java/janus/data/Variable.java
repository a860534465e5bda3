/*
 * Keeps one shared Variable per key through a static registry. getVariable returns the instance
 * already stored for a key, or else creates and stores a new one, and the private constructor
 * makes it the only way to get an instance. Equality, hashing and ordering use the key alone.
 * Symbol and name are display text and may repeat, as several constants share E or μ.
 */
package janus.data;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Instanced of this class represent a function variable.
 * A <B>variable</B> mainly consists on a <B>symbol</B> and a <B>name</B>.
 * For example (f, function, g, gamma). The symbol is used for a short
 * notation of the variable. The name should be used in order to describe
 * the variable when a longer description is needed.
 * The main purpose of this class is to provide a standard environment to
 * define variables with <I>unique labels</I>.
 */
public class Variable
implements Comparable, Serializable
{
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * The constants go through getVariable, which creates the map when it is null. That check is
   * required: static initializers run in textual order, and the map field is declared below, so it
   * is still null when the first constant is built. The field has no initializer, so the entries
   * are not wiped afterwards.
   */
  public static final Variable ESIMPLE = getVariable("ES", "E", "Energy");

  public static final Variable E = getVariable("E", "E", "Incident energy");

  public static final Variable E_CM = getVariable("E_CM", "E", "Incident energy (C.M. sys)");

  public static final Variable E_PRIME = getVariable("E_PRIME", "E'", "Outgoing energy");

  public static final Variable E_PRIME_CM = getVariable("E_PRIME_CM", "E'", "Outgoing energy (C.M. sys)");

  public static final Variable ANG = getVariable("ANG", "Ang", "Angle");

  public static final Variable ANG_CM = getVariable("ANG_CM", "Ang", "Angle (C.M. sys)");

  public static final Variable MU = getVariable("MU", "\u03BC", "Cosine of angle");

  public static final Variable MU_CM = getVariable("MU_CM", "\u03BC", "Cosine of angle (C.M. sys)");

  public static final Variable MASS_OF_PARENT = getVariable("MASS_OF_PARENT", "Mass of parent", "Mass of parent");

  public static final Variable PRODUCT_A = getVariable("PRODUCT_A", "A", "Mass of product");

  public static final Variable PRODUCT_Z = getVariable("PRODUCT_Z", "Z", "Charge of product");

  public static final Variable PRODUCT_N = getVariable("PRODUCT_N", "N", "Neutron number of product");

  public static final Variable CHAIN_MASS = getVariable("CHAIN_MASS", "Chain mass", "Chain mass");

  public static final Variable T = getVariable("T", "T", "Temperature");

  public static final Variable D = getVariable("D", "D", "Average level of spacing");

  public static final Variable LINE_E = getVariable("Eb", "E\u03B2", "Line energy");

  public static final Variable E_LEVEL = getVariable("E_LEVEL", "Level Energy", "Level Energy");

  public static final Variable Q_VALUE = getVariable("Q_VALUE", "Q-Value", "Q-Value");

  public static final Variable EXCITATION_E = getVariable("EXCITATION_E", "Excit. Energy", "Excitation Energy");

  public static final Variable NORMALISATION_COEFF = getVariable("NORMALISATION_COEFF", "Coeff.", "Normalization coeff");

  public static final Variable LINE = getVariable("#", "#", "Line#");

  public static final Variable X = getVariable("X", "X", "X");

  private String key;

  private String symbol;

  private String name;

  /**
   * Maps each key to the Variable first registered with it; nothing here removes entries.
   */
  private static Map variables;

  private Variable(String key, String symbol, String name)
  {
    super();
    this.key = key;
    this.symbol = symbol;
    this.name = name;
  }

  public static Variable getVariable(String key, String symbol, String name)
  {
    if(variables == null)
      variables = new HashMap();

    // A repeated key returns the first instance and discards the new symbol and name. For example,
    // getVariable("E", "X", "Other") gives back the incident energy variable.
    if(variables.containsKey(key))
      return (Variable)variables.get(key);
    else
    {
      Variable newVariable = new Variable(key, symbol, name);
      variables.put(key, newVariable);
      return newVariable;
    }
  }

  public int compareTo(Object o)
  {
    // Sorting follows the key, not the symbol, so "ANG" comes before "E"; a non-Variable argument
    // fails the cast.
    Variable other = (Variable)o;
    return key.compareTo(other.key);
  }

  public boolean equals(Object obj)
  {
    if(!(obj instanceof Variable)) return false;
    Variable other = (Variable)obj;
    return key.equals(other.key);
  }

  public int hashCode()
  {
    return key.hashCode();
  }

  public String getName() { return name; }

  public String getSymbol() { return symbol; }

  /**
   * Shows the long name, not the symbol.
   */
  public String toString() { return getName(); }
}
