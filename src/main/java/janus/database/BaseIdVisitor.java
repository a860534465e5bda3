/*
 * Declares one visit method per BaseId kind; the abstract accept in BaseId takes this visitor, so
 * callers can act on each kind without instanceof tests. The eleven kinds listed are the same
 * eleven that BaseIdFactory can build from a prefix.
 */
package janus.database;

import janus.database.dummy.DummyBaseId;
import janus.database.local.LocalBaseId;
import janus.database.local.cinda.CINDABaseId;
import janus.database.local.endf.ENDFBaseId;
import janus.database.local.exfor.EXFORBaseId;
import janus.database.local.gendf.GENDFBaseId;
import janus.database.local.nubase.NUBASEBaseId;
import janus.database.serialized.SerializedBaseId;
import janus.database.union.UnionBaseId;
import janus.format.c4.C4BaseId;
import janus.format.easy.EASYBaseId;

/**
 * A visitor that is able to deal with all known BaseId polymorphic forms.
 */
public interface BaseIdVisitor
{
    /**
     * A new BaseId kind needs a method here, and every concrete visitor must then implement it.
     */
    void visitDummyBaseId(DummyBaseId id);
    void visitLocalBaseId(LocalBaseId id);
    void visitENDFBaseId(ENDFBaseId id);
    void visitGENDFBaseId(GENDFBaseId id);
    void visitEXFORBaseId(EXFORBaseId id);
    void visitNUBASEBaseId(NUBASEBaseId id);
    void visitCINDABaseId(CINDABaseId id);
    void visitSerializedBaseId(SerializedBaseId id);
    void visitUnionBaseId(UnionBaseId id);
    void visitC4BaseId(C4BaseId id);
    void visitEASYBaseId(EASYBaseId id);
}
