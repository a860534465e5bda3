/*
 * Builds the tool entries shared by both renderer menu builders: weighting, computations, searches
 * and compare-with-evaluated. It inserts them into a menu or a popup menu. Each entry is wired to
 * one listener that forwards every action to the subclass's handleActionEvent, which launches
 * tools using the context held here.
 */
package janus.gui.tools;

import janus.gui.compare.CompareWithEvaluatedMenuItem;
import janus.gui.compare.CompareWithExperimentalMenuItem;
import janus.gui.computation.ComputationsMenu;
import janus.gui.computation.ComputationsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.search.SearchesMenu;
import janus.gui.weighting.WeightingMenuItem;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 *	Build a menu with tools.
 */
public abstract class RendererToolsMenuCommon {

	protected RendererToolsContext context;
	/**
	 * This one listener instance serves all created items and submenus, so the subclass's dispatch
	 * applies to each of them.
	 */
	private ActionListener menuItemListener = 
			new ActionListener() {
				public void actionPerformed( ActionEvent e ) {
					handleActionEvent( e );
				}
			};

	public abstract void handleActionEvent( ActionEvent actionEvent );

	public RendererToolsMenuCommon( RendererToolsContext context ) {
		this.context = context;
	}

	////////////////////////////////////////////////////
	//
	// menu item construction
	// 
	private JMenu getMenuComputations() {
		// The expanded form is a submenu, and its own items get the listener through
		// setMenuItemListener rather than addActionListener.
		ComputationsMenu result;

		result = new ComputationsMenu();
		result.setName( "ComputationsMenu" );
		result.setMnemonic( 'O' );
		result.setText( "Computations" );
		result.setMenuItemListener( menuItemListener );
		return result;
	}

	/**
	 * The collapsed form is a single item with the same mnemonic as the submenu, and only one of
	 * the two is inserted per call.
	 */
	private JMenuItem getMenuItemComputations() {
		ComputationsMenuItem result;

		result = new ComputationsMenuItem();
		result.setName( "JMenuItemComputations" );
		result.setMnemonic( 'O' );
		result.setText( "Computations..." );
		result.addActionListener( menuItemListener );
		return result;
	}

	private JMenuItem getMenuItemWeighting() {
		WeightingMenuItem result;

		result = new WeightingMenuItem();
		result.setName( "JMenuItemWeighting" );
		result.setMnemonic( 'W' );
		result.setText( "Weighting..." );
		result.addActionListener( menuItemListener );
		return result;
	}

	
	private JMenu getMenuSearches() {
		SearchesMenu result;

		result = new SearchesMenu();
		result.setName( "SearchesMenu" );
		result.setMnemonic( 'S' );
		result.setText( "Searches" );
		result.setMenuItemListener( menuItemListener );
		return result;
	}


	private JMenuItem getMenuItemCompareWithEvaluated() {
		CompareWithEvaluatedMenuItem result;

		result = new CompareWithEvaluatedMenuItem();
		result.setName( "JMenuItemCompareWithEvaluated" );
		result.setMnemonic( 'V' );
		result.setText( "Compare with Evaluated data" );
		result.addActionListener( menuItemListener );
		return result;
	}

	private JMenuItem getMenuItemCompareWithExperimental() {
		CompareWithExperimentalMenuItem result;

		result = new CompareWithExperimentalMenuItem();
		result.setName( "JMenuItemCompareWithExperimental" );
		result.setMnemonic( 'X' );
		result.setText( "Compare with Experimental data" );
		result.addActionListener( menuItemListener );
		return result;
	}


	/**
	 * Every insert uses the same pos, so each one pushes earlier ones down. The final order from
	 * pos is compare-with-evaluated (if requested), searches, computations, weighting. New
	 * components are created on every call.
	 */
	public void insertMenuItems( JMenu menu, int pos, boolean expanded, boolean insertSelectionDependentItems ) {
		menu.insert( getMenuItemWeighting(), pos );
		if ( expanded )
			menu.insert( getMenuComputations(), pos );
		else
			menu.insert( getMenuItemComputations(), pos );
		menu.insert( getMenuSearches(), pos );
		if ( insertSelectionDependentItems )
			menu.insert( getMenuItemCompareWithEvaluated(), pos );
	}


	/**
	 * Same reverse ordering as the JMenu version, but compare-with-evaluated is always inserted
	 * here.
	 */
	public void insertMenuItems( JPopupMenu menu, int pos, boolean expanded ) {
		menu.insert( getMenuItemWeighting(), pos );
		if ( expanded )
			menu.insert( getMenuComputations(), pos );
		else
			menu.insert( getMenuItemComputations(), pos );
		menu.insert( getMenuSearches(), pos );
		menu.insert( getMenuItemCompareWithEvaluated(), pos );
	}
}
