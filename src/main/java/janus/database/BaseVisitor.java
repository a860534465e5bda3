/*
 * Declares one callback per concrete Base kind, so a Base can dispatch to type-specific handling
 * without instanceof tests.
 */
package janus.database;

import janus.database.dummy.DummyBase;
import janus.database.local.LocalBase;
import janus.database.local.cinda.CINDABase;
import janus.database.local.endf.ENDFBase;
import janus.database.local.exfor.EXFORBase;
import janus.database.local.gendf.GENDFBase;
import janus.database.local.nubase.NUBASEBase;
import janus.database.serialized.SerializedBase;
import janus.database.union.UnionBase;

/**
 * A visitor that is able to deal with all known Base polymorphic forms.
 */
public interface BaseVisitor
{
    /**
     * There are nine methods here; the C4 and EASY kinds, which have BaseTypeVisitor methods, have
     * none.
     */
    void visitDummyBase(DummyBase b);
    void visitLocalBase(LocalBase b);
    void visitENDFBase(ENDFBase b);
    void visitGENDFBase(GENDFBase b);
    void visitEXFORBase(EXFORBase b);
    void visitNUBASEBase(NUBASEBase b);
    void visitCINDABase(CINDABase b);
    void visitSerializedBase(SerializedBase b);
    void visitUnionBase(UnionBase b);
}
