/*
 * Maps ENDF INT interpolation codes to interpolator singletons and sorts them into types. Codes 1
 * to 5 are the plain laws and 6 the special one; adding 10 gives the corresponding-points variant
 * and adding 20 the unit-based variant of the same law, e.g. 12 and 22 for lin/lin. choose
 * resolves only codes 1 to 6, while getType, isConstant and isValidINTCode also cover 11 to 15 and
 * 21 to 25.
 */
package janus.format.endf.data;

import java.io.Serializable;

public class ENDF_InterpolatorChooser implements Serializable
{
  ///// CONSTANTS /////

  public static final int CONSTANT = 1;
  public static final int LINLIN = 2;
  public static final int LINLOG = 3;
  public static final int LOGLIN = 4;
  public static final int LOGLOG = 5;
  public static final int SPECIAL_CHARGED_PARTICLES = 6;
  public static final int CP_CONSTANT = 11;
  public static final int CP_LINLIN = 12;
  public static final int CP_LINLOG = 13;
  public static final int CP_LOGLIN = 14;
  public static final int CP_LOGLOG = 15;
  public static final int UB_CONSTANT = 21;
  public static final int UB_LINLIN = 22;
  public static final int UB_LINLOG = 23;
  public static final int UB_LOGLIN = 24;
  public static final int UB_LOGLOG = 25;

  /**
   * Type values returned by getType; they reuse 1 to 4, so a type must not be compared with an INT
   * code, e.g. CARTESIAN equals CONSTANT.
   */
  public static final int CARTESIAN = 1;
  public static final int CORRESPONDING_POINTS = 2;
  public static final int UNIT_BASED = 3;
  public static final int SPECIAL = 4;

  ///// CLASS ATTRIBUTES /////

  public static final long serialVersionUID = 5350643909130537284l;

  ///// CONSTRUCTORS /////

  public ENDF_InterpolatorChooser()
  {
    super();
  }

  ///// PUBLIC METHODS /////

  public static ENDF_Interpolator choose(int INTCode)
  {
    // Any other code, including 11 to 15 and 21 to 25, throws RuntimeException.
    switch (INTCode)
    {
      case CONSTANT:
        return ENDF_ConstantInterpolator.INSTANCE;
      case LINLIN:
        return ENDF_LinLinInterpolator.INSTANCE;
      case LINLOG:
        return ENDF_LinLogInterpolator.INSTANCE;
      case LOGLIN:
        return ENDF_LogLinInterpolator.INSTANCE;
      case LOGLOG:
        return ENDF_LogLogInterpolator.INSTANCE;
      case SPECIAL_CHARGED_PARTICLES:
        return ENDF_INT6Interpolator.INSTANCE;
      default:
        throw new RuntimeException("ENDF_InterpolatorChooser.choose: invalid INT code : " + INTCode);
    }
  }

  public static int getType(int INTCode)
  {
    // For example 14 (CP_LOGLIN) yields CORRESPONDING_POINTS and 23 yields UNIT_BASED; codes
    // outside the known ranges, such as 7 or 16, throw.
    switch (INTCode)
    {
      case CONSTANT:
      case LINLIN:
      case LINLOG:
      case LOGLIN:
      case LOGLOG:
        return CARTESIAN;
      case SPECIAL_CHARGED_PARTICLES:
        return SPECIAL;
      case CP_CONSTANT:
      case CP_LINLIN:
      case CP_LINLOG:
      case CP_LOGLIN:
      case CP_LOGLOG:
        return CORRESPONDING_POINTS;
      case UB_CONSTANT:
      case UB_LINLIN:
      case UB_LINLOG:
      case UB_LOGLIN:
      case UB_LOGLOG:
        return UNIT_BASED;
      default:
        throw new RuntimeException("ENDF_InterpolatorChooser.getType: invalid INT code : " + INTCode);
    }
  }

  public static boolean isConstant(int INTcode)
  {
    // True for 1, 11 and 21, the constant law in each of the three families.
    return (INTcode == ENDF_InterpolatorChooser.CONSTANT ||
            INTcode == ENDF_InterpolatorChooser.CP_CONSTANT ||
            INTcode == ENDF_InterpolatorChooser.UB_CONSTANT);
  }

  /**
   * Unlike the other methods this one is not static, so it needs an instance; it accepts 1 to 6,
   * 11 to 15 and 21 to 25 and rejects values such as 16 or 26.
   */
  public boolean isValidINTCode(int INTCode)
  {
    return ((CONSTANT <= INTCode && INTCode <= SPECIAL_CHARGED_PARTICLES) ||
            (CP_CONSTANT <= INTCode && INTCode <= CP_LOGLOG) ||
            (UB_CONSTANT <= INTCode && INTCode <= UB_LOGLOG));
  }
}
