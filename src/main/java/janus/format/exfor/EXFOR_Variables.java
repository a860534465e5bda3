/*
 * Turns EXFOR data-heading codes into Variable objects. A lazily built static table covers fixed
 * energy, angle, excitation, level and Q-value headings, and any other heading becomes a Variable
 * made from its code and expansion.
 */
package janus.format.exfor;

import janus.data.Variable;
import janus.data.dictionaries.codes.DataHeadingCode;

import java.util.HashMap;
import java.util.Map;

/** This class is responsible for interpreting variable codes in EXFOR data.
 */

public class EXFOR_Variables {

  /**
   * Map from heading code to Variable. It stays null until the first getVariable call.
   */
  private static Map transformationMap = null;

  private EXFOR_Variables() {
  }

  /**
   * "EN" maps to E and "E" maps to E_PRIME. A "-CM" suffix selects the centre-of-mass constant.
   */
  private static void init() {
    transformationMap = new HashMap();
    // Energies
    transformationMap.put("EN", Variable.E);
    transformationMap.put("EN-CM", Variable.E_CM);
    transformationMap.put("E", Variable.E_PRIME);
    transformationMap.put("E-CM", Variable.E_PRIME_CM);
    // Angles
    transformationMap.put("ANG", Variable.ANG);
    transformationMap.put("ANG-CM", Variable.ANG_CM);
    transformationMap.put("COS", Variable.MU);
    transformationMap.put("COS-CM", Variable.MU_CM);
    // Other
    transformationMap.put("E-EXC", Variable.EXCITATION_E);
    transformationMap.put("E-LVL", Variable.E_LEVEL);
    transformationMap.put("Q-VAL", Variable.Q_VALUE);
  }

  /**
   * Unlisted headings are not cached here. The code is passed as both of the first two arguments
   * to Variable.getVariable, together with the heading's expansion.
   */
  public static Variable getVariable(DataHeadingCode mainHeading) {
    if (transformationMap == null) { init(); }
    String mainHeadingCode = mainHeading.getDataHeadingCode();
    if (transformationMap.containsKey(mainHeadingCode)) {
      return (Variable) transformationMap.get(mainHeadingCode);
    }
    return Variable.getVariable(mainHeadingCode, mainHeadingCode,
                                mainHeading.getExpansion());
  }

}
