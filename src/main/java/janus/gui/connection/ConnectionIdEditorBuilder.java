/*
 * Picks, by double dispatch, the editor panel in which a user enters the identifier for one kind
 * of connection or base. A connection or base type calls the matching visit method on this
 * builder, which stores a new editor in result, and the caller then reads it back with getResult.
 * The six local-file base kinds all share the generic AbstractLocalBaseIdEditor and differ only in
 * the anonymous factory that turns JDBC properties and a files root into their own id class. Only
 * the last editor is kept, so a visit must come before getResult, and a second visit replaces the
 * first result.
 */
package janus.gui.connection;

import janus.connection.JanisConnectionTypeVisitor;
import janus.connection.http.client.HttpConnectionType;
import janus.database.BaseId;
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
import janus.gui.database.AbstractLocalBaseIdEditor;
import janus.gui.database.C4BaseIdEditor;
import janus.gui.database.DummyBaseIdEditor;
import janus.gui.database.EASYBaseIdEditor;
import janus.gui.database.SerializedBaseIdEditor;
import janus.gui.database.UnionBaseIdEditor;

import org.brametro.jdbc.JDBCConnectionProperties;

/**
 * Construit l'éditeur d'identifiant adapté à chaque type de connexion.
 */
public class ConnectionIdEditorBuilder implements JanisConnectionTypeVisitor{

	/**
	 * Constructeur de ConnectionIdEditorBuilder.
	 * 
	 */
	public ConnectionIdEditorBuilder() {}
	
	/**
	 * Stays null until a visit method runs, so getResult returns null if it is called before any
	 * visit.
	 */
	private ConnectionIdEditor result = null;
	
	public ConnectionIdEditor getResult() {
		return result;
	}
	
	public void visitHttpConnectionType(HttpConnectionType connectionType) {
		result = new HttpConnectionIdEditor();
	}

	public void visitDummyBaseType(DummyBaseType baseType) {
		result = new DummyBaseIdEditor();
	}
	
	/**
	 * The anonymous Impl is the only part that varies between the local kinds; the same true flag
	 * is passed to AbstractLocalBaseIdEditor for all six of them.
	 */
	public void visitLocalBaseType(LocalBaseType baseType) {
		result = new AbstractLocalBaseIdEditor(
			new AbstractLocalBaseIdEditor.Impl() {
				// Called back by the editor with the values the user entered, and turns them into
				// a LocalBaseId.
				public BaseId buildBaseId(
						JDBCConnectionProperties jdbcProps, 
						String filesRoot) {
							return new LocalBaseId(jdbcProps, filesRoot);
				}
			},
			true);
	}

	/**
	 * Same wiring as the local base; only the id class built from the JDBC properties and files
	 * root differs, here ENDFBaseId.
	 */
	public void visitENDFBaseType(ENDFBaseType baseType) {
		result = new AbstractLocalBaseIdEditor(
			new AbstractLocalBaseIdEditor.Impl() {
				public BaseId buildBaseId(
						JDBCConnectionProperties jdbcProps, 
						String filesRoot) {
							return new ENDFBaseId(jdbcProps, filesRoot);
				}
			},
			true);
	}
	
	public void visitGENDFBaseType(GENDFBaseType baseType) {
		result = new AbstractLocalBaseIdEditor(
			new AbstractLocalBaseIdEditor.Impl() {
				public BaseId buildBaseId(
						JDBCConnectionProperties jdbcProps, 
						String filesRoot) {
							return new GENDFBaseId(jdbcProps, filesRoot);
				}
			},
			true);
	}
	
	public void visitEXFORBaseType(EXFORBaseType baseType) {
		result = new AbstractLocalBaseIdEditor(
			new AbstractLocalBaseIdEditor.Impl() {
				public BaseId buildBaseId(
						JDBCConnectionProperties jdbcProps, 
						String filesRoot) {
							return new EXFORBaseId(jdbcProps, filesRoot);
				}
			},
			true);
	}
	
	public void visitNUBASEBaseType(NUBASEBaseType baseType) {
		result = new AbstractLocalBaseIdEditor(
			new AbstractLocalBaseIdEditor.Impl() {
				public BaseId buildBaseId(
						JDBCConnectionProperties jdbcProps, 
						String filesRoot) {
							return new NUBASEBaseId(jdbcProps, filesRoot);
				}
			},
			true);
	}
	
	public void visitCINDABaseType(CINDABaseType baseType) {
		result = new AbstractLocalBaseIdEditor(
			new AbstractLocalBaseIdEditor.Impl() {
				public BaseId buildBaseId(
						JDBCConnectionProperties jdbcProps, 
						String filesRoot) {
							return new CINDABaseId(jdbcProps, filesRoot);
				}
			},
			true);
	}


	/**
	 * The kinds from here on get dedicated editor classes that need no factory.
	 */
	public void visitSerializedBaseType(SerializedBaseType baseType) {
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
