/*
 * Declares one callback per concrete BaseType, for BaseType.accept to dispatch on, so callers get
 * type-specific handling without instanceof tests.
 */
package janus.database;

import janus.database.dummy.DummyBaseType;
import janus.database.local.LocalBaseType;
import janus.database.local.cinda.CINDABaseType;
import janus.database.local.endf.ENDFBaseType;
import janus.database.local.exfor.EXFORBaseType;
import janus.database.local.gendf.GENDFBaseType;
import janus.database.local.nubase.NUBASEBaseType;
import janus.database.serialized.SerializedBaseType;
import janus.database.union.UnionBaseType;
import janus.format.c4.C4BaseType;
import janus.format.easy.EASYBaseType;

/**
 * A visitor that is able to deal with all known BaseType polymorphic forms.
 */
public interface BaseTypeVisitor
{
    /**
     * The eleven methods match the eleven instances listed by BaseType.getAvailables. A new
     * abstract method added here must be implemented by every visitor.
     */
    void visitDummyBaseType(DummyBaseType t);
    void visitLocalBaseType(LocalBaseType t);
    void visitENDFBaseType(ENDFBaseType t);
    void visitGENDFBaseType(GENDFBaseType t);
    void visitEXFORBaseType(EXFORBaseType t);
    void visitNUBASEBaseType(NUBASEBaseType t);
    void visitCINDABaseType(CINDABaseType t);
    void visitSerializedBaseType(SerializedBaseType t);
    void visitUnionBaseType(UnionBaseType t);
    void visitC4BaseType(C4BaseType t);
    void visitEASYBaseType(EASYBaseType t);
}
