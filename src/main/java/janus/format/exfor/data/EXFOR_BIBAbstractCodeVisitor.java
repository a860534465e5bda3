/*
 * Double-dispatch interface over BIB code kinds: a code's accept calls the one method matching its
 * class, so callers can handle each kind without instanceof checks.
 */
package janus.format.exfor.data;

import janus.format.exfor.data.codes.EXFOR_Author;
import janus.format.exfor.data.institutes.EXFOR_Facility;
import janus.format.exfor.data.institutes.EXFOR_Institute;

public interface EXFOR_BIBAbstractCodeVisitor {

  void visitCodeInstitute( EXFOR_Institute code);
  void visitCodeFacility( EXFOR_Facility code);
  void visitCodeAuthor( EXFOR_Author code);

  void visitCodeGenericDict( EXFOR_BIBCodeDict code);
  void visitCodeGenericUnknown( EXFOR_BIBCodeUnknown code);
  void visitCodeGeneric( EXFOR_BIBCode code);

}
