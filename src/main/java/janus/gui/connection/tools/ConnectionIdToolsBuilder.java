/*
 * Visitor that opens the maintenance tools for a read connection. ENDF and EXFOR bases get a file
 * manager window built around their own file manager; every other kind visited only shows a "No
 * tools available" message. Each visit acts at once, and nothing is stored or returned.
 */
package janus.gui.connection.tools;

import janus.connection.DummyReadConnection;
import janus.connection.JanisReadConnectionVisitor;
import janus.connection.http.client.HttpConnection;
import janus.database.dummy.DummyBase;
import janus.database.local.LocalBase;
import janus.database.local.cinda.CINDABase;
import janus.database.local.endf.ENDFBase;
import janus.database.local.endf.ENDFFileManager;
import janus.database.local.exfor.EXFORBase;
import janus.database.local.exfor.EXFORFileManager;
import janus.database.local.gendf.GENDFBase;
import janus.database.local.nubase.NUBASEBase;
import janus.database.serialized.SerializedBase;
import janus.database.union.UnionBase;

import javax.swing.JOptionPane;

/**
 * Ouvre les outils disponibles pour la connexion visitée.
 */
public class ConnectionIdToolsBuilder 
	implements JanisReadConnectionVisitor{

	/**
	 * Constructeur de ConnectionIdToolsBuilder.
	 * 
	 */
	public ConnectionIdToolsBuilder() {
	}

	/**
	 * With a null parent, the message dialog is not tied to any open window.
	 */
	private void defaultImpl(){
		JOptionPane.showMessageDialog(
				null, 
				"No tools available for this base");
	}
	
	public void visitDummyReadConnection(DummyReadConnection conn) {
		defaultImpl();
	}

	public void visitHttpConnection(HttpConnection conn) {
		defaultImpl();
	}

	public void visitCINDABase(CINDABase base) {
		defaultImpl();
	}

	public void visitDummyBase(DummyBase base) {
		defaultImpl();
	}

	public void visitLocalBase(LocalBase base) {
		defaultImpl();
	}

	/**
	 * The window is shown and then left alone; its DISPOSE_ON_CLOSE setting releases it when the
	 * user closes it.
	 */
	public void visitENDFBase(ENDFBase base) {
		ENDFFileManager fm = new ENDFFileManager(base);
		LocalBaseFileManagerFrame lbfm = new LocalBaseFileManagerFrame(fm);
		lbfm.setVisible(true);
	}

	public void visitGENDFBase(GENDFBase base) {
		defaultImpl();
	}

	public void visitEXFORBase(EXFORBase base) {
		EXFORFileManager fm = new EXFORFileManager(base);
		LocalBaseFileManagerFrame lbfm = new LocalBaseFileManagerFrame(fm);
		lbfm.setVisible(true);
	}

	public void visitNUBASEBase(NUBASEBase base) {
		defaultImpl();
	}

	public void visitSerializedBase(SerializedBase base) {
		defaultImpl();
	}

	public void visitUnionBase(UnionBase base) {
		defaultImpl();
	}

}
