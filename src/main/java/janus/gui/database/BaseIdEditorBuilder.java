/*
 * Builds the Swing editor that matches a database base type, by acting as a BaseTypeVisitor with
 * one visit method per type. Each visit method overwrites the single result field with a new
 * editor, and getResult hands back whatever the last visit stored. The visited object is never
 * read; which method is called is all that selects the editor. The six local types share
 * AbstractLocalBaseIdEditor and differ only in the BaseId subclass that their anonymous Impl
 * constructs.
 */
package janus.gui.database;

import janus.database.BaseId;
import janus.database.BaseTypeVisitor;
import janus.database.dummy.DummyBaseType;
import janus.database.local.LocalBaseId;
import janus.database.local.LocalBaseType;
import janus.database.local.cinda.CINDABaseId;
import janus.database.local.cinda.CINDABaseType;
import janus.database.local.endf.ENDFBaseId;
import janus.database.local.endf.ENDFBaseType;
import janus.database.local.exfor.EXFORBaseId;
import janus.database.local.exfor.EXFORBaseType;
import janus.database.local.gendf.GENDFBaseId;
import janus.database.local.gendf.GENDFBaseType;
import janus.database.local.nubase.NUBASEBaseId;
import janus.database.local.nubase.NUBASEBaseType;
import janus.database.serialized.SerializedBaseType;
import janus.database.union.UnionBaseType;
import janus.format.c4.C4BaseType;
import janus.format.easy.EASYBaseType;

import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * Factory pattern for BaseIdEditor implementations depending of the DataBase
 * type.
 */
public class BaseIdEditorBuilder implements BaseTypeVisitor {
	/**
	 * Stays null until a visit method runs, then holds only the editor from the most recent visit.
	 */
	private BaseIdEditor result = null;

	/**
	 * Provide the construction result.
	 */
	public BaseIdEditor getResult() {
		// Returns null if no visit method has been called on this builder.
		return result;
	}

	public void visitDummyBaseType(DummyBaseType baseType) {
		result = new DummyBaseIdEditor();
	}

	public void visitLocalBaseType(LocalBaseType baseType) {
		// The anonymous Impl supplies only the BaseId construction step, called with the JDBC
		// properties and files root passed to buildBaseId. The second argument is false for all
		// six local types.
		result = new AbstractLocalBaseIdEditor(new AbstractLocalBaseIdEditor.Impl() {
			public BaseId buildBaseId(JDBCConnectionProperties jdbcProps, String filesRoot) {
				return new LocalBaseId(jdbcProps, filesRoot);
			}
		}, false);
	}

	public void visitENDFBaseType(ENDFBaseType baseType) {
		// Same shape as visitLocalBaseType, so an ENDF editor produces an ENDFBaseId from the same
		// two inputs.
		result = new AbstractLocalBaseIdEditor(new AbstractLocalBaseIdEditor.Impl() {
			public BaseId buildBaseId(JDBCConnectionProperties jdbcProps, String filesRoot) {
				return new ENDFBaseId(jdbcProps, filesRoot);
			}
		}, false);
	}

	public void visitGENDFBaseType(GENDFBaseType baseType) {
		result = new AbstractLocalBaseIdEditor(new AbstractLocalBaseIdEditor.Impl() {
			public BaseId buildBaseId(JDBCConnectionProperties jdbcProps, String filesRoot) {
				return new GENDFBaseId(jdbcProps, filesRoot);
			}
		}, false);
	}

	public void visitEXFORBaseType(EXFORBaseType baseType) {
		result = new AbstractLocalBaseIdEditor(new AbstractLocalBaseIdEditor.Impl() {
			public BaseId buildBaseId(JDBCConnectionProperties jdbcProps, String filesRoot) {
				return new EXFORBaseId(jdbcProps, filesRoot);
			}
		}, false);
	}

	public void visitNUBASEBaseType(NUBASEBaseType baseType) {
		// The NUBASE and CINDA variants repeat the pattern; adding a local type means adding
		// another visit method with its own BaseId subclass here.
		result = new AbstractLocalBaseIdEditor(new AbstractLocalBaseIdEditor.Impl() {
			public BaseId buildBaseId(JDBCConnectionProperties jdbcProps, String filesRoot) {
				return new NUBASEBaseId(jdbcProps, filesRoot);
			}
		}, false);
	}

	public void visitCINDABaseType(CINDABaseType baseType) {
		result = new AbstractLocalBaseIdEditor(new AbstractLocalBaseIdEditor.Impl() {
			public BaseId buildBaseId(JDBCConnectionProperties jdbcProps, String filesRoot) {
				return new CINDABaseId(jdbcProps, filesRoot);
			}
		}, false);
	}

	public void visitSerializedBaseType(SerializedBaseType baseType) {
		// The remaining types each get a dedicated editor class with no Impl callback.
		result = new SerializedBaseIdEditor();
	}

	public void visitUnionBaseType(UnionBaseType baseType) {
		result = new UnionBaseIdEditor();
	}

	public void visitC4BaseType(C4BaseType baseType) {
		result = new C4BaseIdEditor();
	}

	public void visitEASYBaseType(EASYBaseType baseType) {
		result = new EASYBaseIdEditor();
	}

}
