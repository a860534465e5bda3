/*
 * Runs a Swing wizard that sets up a connection to the ENDF/NUBASE, EXFOR and CINDA bases, read
 * from a DVD, from a copy of it on hard disk, or a mix of both. Each page is built lazily by its
 * getter and cached in a field. Each page's nextButton picks the following page from the answer
 * and records choices in shared fields: the want flags, the per-base location fields holding NO,
 * HD or DVD, and the hd and dvdrom directories. When something must go to disk, the install page
 * copies the chosen directories with a CopyTask, and the done page turns the location fields into
 * connection ids, combining several in a union. Callers read the outcome through
 * getResultConnectionId, which stays null until the done page is displayed.
 */
package janus.gui.connection.wizard;

import janus.JanisErrorHandler;
import janus.connection.JanisConnectionId;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.local.LocalBaseId;
import janus.database.local.cinda.CINDABaseId;
import janus.database.local.exfor.EXFORBaseId;
import janus.database.union.UnionBaseId;
import janus.gui.wizard.WizardDialog;
import janus.gui.wizard.WizardPage;
import janus.gui.wizard.WizardPageCheckBoxes;
import janus.gui.wizard.WizardPageDirectory;
import janus.gui.wizard.WizardPageException;
import janus.gui.wizard.WizardPageRadioButtons;
import janus.gui.wizard.WizardPageTask;
import janus.gui.wizard.WizardPageText;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.brametro.jdbc.DBConnectionProperties;
import org.brametro.jdbc.JDBCConnectionProperties;

@SuppressWarnings("serial")
public class ConnectionWizardDVD extends WizardDialog {

	/**
	 * Every page field starts null and is filled on the first call of its getter, so each page
	 * object is built once per wizard and is reused when the flow returns to it.
	 */
	private WizardPage pageWelcome = null;

	private WizardPage pageAlreadyCopiedQuestion = null;

	private WizardPage pageAlreadyCopiedHDLocation = null;

	private WizardPage pageWhichPart = null;

	private WizardPage pageCopyChoiceDVD_ENDFNUBASE = null;

	private WizardPage pageCopyChoiceDVD_CINDA = null;

	private WizardPage pageCopyChoiceDVD_EXFOR = null;

	private WizardPage pageDVDRomDrive = null;

	private WizardPage pageHDLocation = null;

	private WizardPage pageSummary = null;

	private WizardPage pageInsertDVD = null;

	private WizardPage pageInstallDVD = null;

	private WizardPage pageDone = null;

	private WizardPage pageFailed = null;

	/**
	 * Written only by the done page's display override, through the enclosing instance; it stays
	 * null until that page is shown.
	 */
	JanisConnectionId resultConnectionId = null;

	/**
	 * The size constants only feed the copy-choice labels. Example: the ENDF/NUBASE base-and-data
	 * choice shows 174 + 1086 = 1260 MB.
	 */
	private static final int sizeENDFNUBASEBase = 174; // in MB

	private static final int sizeENDFNUBASEData = 1086; // in MB

	private static final int sizeCINDABase = 251; // in MB

	private static final int sizeEXFORBase = 320; // in MB

	private static final int sizeEXFORData = 97; // in MB

	// possible choices
	boolean wantENDFNUBASE = false;

	boolean wantCINDA = false;

	boolean wantEXFOR = false;

	// possible locations of a base or of its data
	private static final int NO = 0;

	/**
	 * HD and DVD are the two real locations. A field left at NO means that base or data was not
	 * chosen, and the summary, the copy list and the connection builder all skip it.
	 */
	private static final int HD = 1;

	private static final int DVD = 2;

	// user choices during the wizard
	int DVDbase = NO;

	/**
	 * DVDbase and this field describe ENDF/NUBASE, DVDexfor and DVDexfordata describe EXFOR, and
	 * CINDA has a base field only. The copy-choice pages only produce the pairs DVD/DVD, HD/DVD
	 * and HD/HD, and the already-copied path sets HD everywhere.
	 */
	int DVDENDFNUBASEdata = NO;

	int DVDcinda = NO;

	int DVDexfor = NO;

	int DVDexfordata = NO;

	// information used to perform copy
	File hd = null;

	/**
	 * The builder methods read hd only for HD locations and dvdrom only for DVD ones. On the
	 * already-copied path dvdrom stays null, but every location is HD there, so only hd is used.
	 */
	File dvdrom = null;

	/**
	 * Both constructors only choose the owner type passed to the dialog superclass, and both start
	 * the flow at the welcome page.
	 */
	public ConnectionWizardDVD(Dialog owner, String title, boolean modal) {
		super(owner, title, modal);
		setStartPage(getPageWelcome());
	}

	public ConnectionWizardDVD(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		setStartPage(getPageWelcome());
	}

	protected String getDialogName() {
		return "ConnectionWizardDVD";
	}

	private WizardPage getPageWelcome() {
		if (pageWelcome == null) {

			pageWelcome = new WizardPageText(false) {

				public String getText() {
					return "This wizard will guide you for loading Janis bases";
				}

				public WizardPage nextButton() {
					return getPageAlreadyCopiedQuestion();
				}
			};
		}
		return pageWelcome;
	}

	final WizardPage getPageAlreadyCopiedQuestion() {
		if (pageAlreadyCopiedQuestion == null) {
			pageAlreadyCopiedQuestion = new WizardPageRadioButtons(false) {

				public String getQuestion() {
					return "Have you already copied the DVD on your hard drive ?";
				}

				public Object[] getChoices() {
					return new Object[] { "No", "Yes" };
				}

				public String getExplanation() {
					return null;
				}

				// Choice indexes follow the order of getChoices. 0 ("No") starts the full
				// selection path, and 1 ("Yes") only asks where the existing copy lives.
				public WizardPage nextButton(int choice) {
					switch (choice) {
					case 0:
						return getPageWhichPart();
					case 1:
						return getPageAlreadyCopiedHDLocation();
					default:
						throw new IllegalStateException("Unexpected choice");
					}
				}
			};
		}
		return pageAlreadyCopiedQuestion;
	}

	final WizardPage getPageAlreadyCopiedHDLocation() {
		if (pageAlreadyCopiedHDLocation == null) {
			pageAlreadyCopiedHDLocation = new WizardPageDirectory(false,
					JFileChooser.DIRECTORIES_ONLY) {

				public String getQuestion() {
					return "Please select the directory where you have copied the DVD content";
				}

				public String getExplanation() {
					return "This directory should contains a 'databases' and 'data' sub-directories";
				}

				// Starts the chooser at the installation root that ConnectionWizardTools computes,
				// so a copy placed next to the program is found quickly.
				public File getInitialPath() {
					return ConnectionWizardTools
							.determineJanisInstallationRootPath();
				}

				public WizardPage nextButton(File selection)
						throws WizardPageException {
					// perform validity checking
					if (!selection.exists()) {
						throw new WizardPageException(
								"Directory does not exist", this);
					}
					// evaluate it
					hd = selection;
					DVDbase = HD;
					DVDENDFNUBASEdata = HD;
					DVDexfor = HD;
					DVDexfordata = HD;
					DVDcinda = HD;
					return getPageDone();
				}
			};
		}
		return pageAlreadyCopiedHDLocation;
	}

	final WizardPage getPageWhichPart() {
		if (pageWhichPart == null) {
			// The box order fixes the indexes read in nextButton: 0 is ENDF/NUBASE, 1 is EXFOR, 2
			// is CINDA.
			pageWhichPart = new WizardPageCheckBoxes(false, new String[] {
					"ENDF / NUBASE", "EXFOR", "CINDA" }, new boolean[] {
					true,// by default all are selected
					true, true }) {

				public String getQuestion() {
					return "Which part do you want to access :";
				}

				public String getExplanation() {
					return "Depending on your choice you will have later choice to access your selection from DVD or from HD";
				}

				public WizardPage nextButton(boolean[] selected)
						throws WizardPageException {
					wantENDFNUBASE = selected[0];
					wantEXFOR = selected[1];
					wantCINDA = selected[2];
					// Every location is reset to NO before routing, so answers from an earlier
					// pass through the copy pages do not leak. A base unchecked now therefore
					// stays out of the summary, the copy list and the connection.
					DVDbase = NO;
					DVDENDFNUBASEdata = NO;
					DVDcinda = NO;
					DVDexfor = NO;
					DVDexfordata = NO;
					// The copy-choice pages chain in the fixed order ENDF/NUBASE, EXFOR, CINDA,
					// and each page skips to the next wanted base. Example: with only CINDA
					// checked, the flow goes directly to the CINDA page.
					if (wantENDFNUBASE) {
						return getPageCopyChoiceDVD_ENDFNUBASE();
					} else if (wantEXFOR) {
						return getPageCopyChoiceDVD_EXFOR();
					} else if (wantCINDA) {
						return getPageCopyChoiceDVD_CINDA();
					} else {
						// With no box checked there is no base to configure, so the page refuses
						// to advance.
						throw new WizardPageException(
								"Choose at least one item or dismiss dialog",
								this);
					}
				}
			};
		}
		return pageWhichPart;
	}

	final WizardPage getPageCopyChoiceDVD_ENDFNUBASE() {
		if (pageCopyChoiceDVD_ENDFNUBASE == null) {
			pageCopyChoiceDVD_ENDFNUBASE = new WizardPageRadioButtons(false) {

				public String getQuestion() {
					return "Do you want to copy ENDF/NUBASE to your HD ?";
				}

				public Object[] getChoices() {
					return new Object[] {
							"No, use DVDRom",
							"Yes, copy just base ("
									+ Integer.toString(sizeENDFNUBASEBase)
									+ " MB required)",
							"Yes, copy base and data ("
									+ Integer
											.toString(sizeENDFNUBASEBase
													+ sizeENDFNUBASEData)
									+ " MB required)" };
				}

				public String getExplanation() {
					return "You will gain better perfomance by accessing database and/or data from your HD";
				}

				// Index 0 keeps base and data on DVD, 1 copies the base only and leaves data on
				// DVD, and 2 copies both. The same mapping is used on the EXFOR page.
				public WizardPage nextButton(int choice) {
					switch (choice) {
					case 0:
						DVDbase = DVD;
						DVDENDFNUBASEdata = DVD;
						break;
					case 1:
						DVDbase = HD;
						DVDENDFNUBASEdata = DVD;
						break;
					case 2:
						DVDbase = HD;
						DVDENDFNUBASEdata = HD;
						break;
					default:
						throw new IllegalStateException("Unexpected choice");
					}
					// The next page is the next wanted base still to configure, or the drive page
					// once none is left.
					if (wantEXFOR) {
						return getPageCopyChoiceDVD_EXFOR();
					} else if (wantCINDA) {
						return getPageCopyChoiceDVD_CINDA();
					} else {
						return getPageDVDRomDrive();
					}
				}
			};
		}
		return pageCopyChoiceDVD_ENDFNUBASE;
	}

	final WizardPage getPageCopyChoiceDVD_EXFOR() {
		if (pageCopyChoiceDVD_EXFOR == null) {
			pageCopyChoiceDVD_EXFOR = new WizardPageRadioButtons(false) {

				public String getQuestion() {
					return "Do you want to copy EXFOR to your HD ?";
				}

				public Object[] getChoices() {
					return new Object[] {
							"No, use DVDRom",
							"Yes, copy just base ("
									+ Integer.toString(sizeEXFORBase)
									+ " MB required)",
							"Yes, copy base and data ("
									+ Integer
											.toString(sizeEXFORBase
													+ sizeEXFORData)
									+ " MB required)" };
				}

				public String getExplanation() {
					return "You will gain better perfomance by accessing database and/or data from your HD";
				}

				public WizardPage nextButton(int choice) {
					switch (choice) {
					case 0:
						DVDexfor = DVD;
						DVDexfordata = DVD;
						break;
					case 1:
						DVDexfor = HD;
						DVDexfordata = DVD;
						break;
					case 2:
						DVDexfor = HD;
						DVDexfordata = HD;
						break;
					default:
						throw new IllegalStateException("Unexpected choice");
					}
					if (wantCINDA) {
						return getPageCopyChoiceDVD_CINDA();
					} else {
						return getPageDVDRomDrive();
					}
				}
			};
		}
		return pageCopyChoiceDVD_EXFOR;
	}

	final WizardPage getPageCopyChoiceDVD_CINDA() {
		if (pageCopyChoiceDVD_CINDA == null) {
			pageCopyChoiceDVD_CINDA = new WizardPageRadioButtons(false) {

				public String getQuestion() {
					return "Do you want to copy CINDA to your HD ?";
				}

				public Object[] getChoices() {
					// CINDA has no separate data directory, so only two choices exist, and choice
					// 1 sets a single location field.
					return new Object[] {
							"No, use DVDRom",
							"Yes ("
									+ Integer.toString(sizeCINDABase)
									+ " MB required)",

					};
				}

				public String getExplanation() {
					return "You will gain better perfomance by accessing database from your HD";
				}

				public WizardPage nextButton(int choice) {
					switch (choice) {
					case 0:
						DVDcinda = DVD;
						break;
					case 1:
						DVDcinda = HD;
						break;
					default:
						throw new IllegalStateException("Unexpected choice");
					}
					return getPageDVDRomDrive();
				}
			};
		}
		return pageCopyChoiceDVD_CINDA;
	}

	final WizardPage getPageDVDRomDrive() {
		if (pageDVDRomDrive == null) {
			pageDVDRomDrive = new WizardPageDirectory(false,
					JFileChooser.DIRECTORIES_ONLY) {

				public String getQuestion() {
					return "Enter path of your DVDRom drive";
				}

				public String getExplanation() {
					return ConnectionWizardTools.getCDRomPathHelpString();
				}

				// The drive path is stored unchecked here. Whether a DVD is really present is
				// tested later, on the insert page.
				public WizardPage nextButton(File selection) {
					dvdrom = selection;
					// The target directory is asked for only when at least one location is HD. An
					// all-DVD setup goes straight to the summary.
					if ((DVDbase == HD) || (DVDENDFNUBASEdata == HD)
							|| (DVDcinda == HD) || (DVDexfor == HD)
							|| (DVDexfordata == HD)) {
						// some have to be copied to HD
						return getPageHDLocation();
					} else {
						// everything is read from DVD
						return getPageSummary();
					}
				}
			};
		}
		return pageDVDRomDrive;
	}

	final WizardPage getPageHDLocation() {
		if (pageHDLocation == null) {
			pageHDLocation = new WizardPageDirectory(false,
					JFileChooser.DIRECTORIES_ONLY) {

				public String getQuestion() {
					return "Please select directory where you want to copy DVD content";
				}

				public String getExplanation() {
					StringBuffer sb = new StringBuffer();
					// Tells the user which sub-directories will appear, from the HD fields.
					// Example: copying just the ENDF/NUBASE base sets only DVDbase to HD, which
					// gives "A sub-directory named 'databases' will be created in this directory."
					boolean subDirDatabase = (DVDbase == HD)
							|| (DVDcinda == HD) || (DVDexfor == HD)
							|| (DVDexfordata == HD);
					boolean subDirData = (DVDENDFNUBASEdata == HD)
							|| (DVDexfordata == HD);
					if (subDirDatabase && subDirData) {
						sb.append("Two sub-directories named 'databases' and 'data'");
					} else if (subDirDatabase) {
						sb.append("A sub-directory named 'databases'");
					} else if (subDirData) {
						sb.append("A sub-directory named 'data'");
					}
					sb.append(" will be created in this directory.");
					return sb.toString();
				}

				public File getInitialPath() {
					return ConnectionWizardTools
							.determineJanisInstallationRootPath();
				}

				public WizardPage nextButton(File selection)
						throws WizardPageException {
					// check if directory exist
					if (!selection.exists()) {
						int choice = JOptionPane
								.showConfirmDialog(
										this,
										selection
												+ " doesn't exist, do you want to create it ?",
										"Folder", JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE);
						if (choice == JOptionPane.YES_OPTION) {
							boolean ok = selection.mkdirs();
							if (!ok) {
								choice = JOptionPane
										.showConfirmDialog(
												this,
												"Directory creation has failed,\ndo you want to continue anyway ?",
												"Folder",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.QUESTION_MESSAGE);
								// Answering yes here keeps the selection even though the directory
								// could not be created. Any failure then shows up later, during
								// the copy.
								if (choice == JOptionPane.YES_OPTION) {
									// do nothing
								} else {
									throw new WizardPageException(
											"Try another location", this);
								}
							}
						} else {
							throw new WizardPageException(
									"Select an existing directory", this);
						}
					}
					// hd is stored only after the checks, so a refused or abandoned location
					// leaves the previous value in place.
					hd = selection;
					return getPageSummary();
				}
			};
		}
		return pageHDLocation;
	}

	final WizardPage getPageSummary() {
		if (pageSummary == null) {
			pageSummary = new WizardPageText(false) {

				public String getText() {
					// The text is rebuilt from the current fields on each call, so it reflects the
					// latest answers. A base whose fields are all NO gets no line.
					StringBuffer sb = new StringBuffer();
					sb.append("You have provided all information\n");
					sb.append("\n");
					sb.append("Please check if your entries are ok :\n");
					// Example: base on HD and data on DVD gives "ENDF/NUBASE : base from <hd>,
					// data from <dvdrom>".
					if ((DVDbase != NO) || (DVDENDFNUBASEdata != NO)) { // something
																		// specified
																		// for
																		// ENDF/NUBASE
						sb.append("  ENDF/NUBASE : ");
						switch (DVDbase) {
						case HD:
							switch (DVDENDFNUBASEdata) {
							case HD:
								sb.append("base and data from " + hd);
								break;
							case DVD:
								sb.append("base from " + hd + ", data from "
										+ dvdrom);
								break;
							default:
								sb.append("BUG");
							}
							break;
						case DVD:
							switch (DVDENDFNUBASEdata) {
							case HD:
								sb.append("base " + dvdrom + " and data from "
										+ hd);
								break;
							case DVD:
								sb.append("base and data from " + dvdrom);
								break;
							default:
								sb.append("BUG");
							}
							break;
						default:
							sb.append("BUG");
						}
						sb.append("\n");
					}
					if ((DVDexfor != NO) || (DVDexfordata != NO)) { // something
																	// specified
																	// for
																	// EXFOR
						sb.append("  EXFOR : ");
						switch (DVDexfor) {
						case HD:
							switch (DVDexfordata) {
							case HD:
								sb.append("base and data from " + hd);
								break;
							case DVD:
								sb.append("base from " + hd + ", data from "
										+ dvdrom);
								break;
							default:
								sb.append("BUG");
							}
							break;
						case DVD:
							switch (DVDexfordata) {
							case HD:
								sb.append("base " + dvdrom + " and data from "
										+ hd);
								break;
							case DVD:
								sb.append("base and data from " + dvdrom);
								break;
							default:
								sb.append("BUG");
							}
							break;
						default:
							sb.append("BUG");
						}
						sb.append("\n");
					}
					if (DVDcinda != NO) { // something specified for CINDA
						sb.append("  CINDA : ");
						// CINDA has only a base, so a single switch on its location is enough.
						switch (DVDcinda) { // only base
						case HD:
							sb.append("from " + hd);
							break;
						case DVD:
							sb.append("base from " + dvdrom);
							break;
						default:
							sb.append("BUG");
						}
						sb.append("\n");
					}
					sb.append("\n");
					sb.append("If everything is ok click Next\n");
					return sb.toString();
				}

				public WizardPage nextButton() {
					return getPageInsertDVD();
				}
			};
		}
		return pageSummary;
	}

	final WizardPage getPageInsertDVD() {
		if (pageInsertDVD == null) {
			pageInsertDVD = new WizardPageText(false) {

				public String getText() {
					return "Please insert DVD and click Next";
				}

				public WizardPage nextButton() throws WizardPageException {
					// check if DVD is valid
					boolean ok = ConnectionWizardTools.checkDVD(dvdrom);
					if (!ok) {
						StringBuffer errorMessage = new StringBuffer();
						errorMessage
								.append("Please check if DVD is in drive "
										+ dvdrom + "\n");
						throw new WizardPageException(errorMessage.toString(),
								null);
					}
					// This is the same HD test as on the drive page. A setup read fully from DVD
					// needs no copy and goes straight to the done page.
					if ((DVDbase == HD) || (DVDENDFNUBASEdata == HD)
							|| (DVDcinda == HD) || (DVDexfor == HD)
							|| (DVDexfordata == HD)) { // some are in HD
						return getPageInstallDVD();
					} else {
						return getPageDone();
					}
				}
			};
		}
		return pageInsertDVD;
	}

	final WizardPage getPageInstallDVD() {
		if (pageInstallDVD == null) {
			// some are in HD
			List pairs = new ArrayList();
			if (DVDbase == HD) {
				// Each pair names the same relative path under the DVD root and under the hd root,
				// so the disk copy mirrors the DVD layout.
				pairs.add(new CopyTask.Pair(("database" + File.separator
						+ "janis"), ("database" + File.separator + "janis")));
			}
			// Copying ENDF/NUBASE data means copying each of these data directories listed one by
			// one; the EXFOR data directory is added separately below.
			if (DVDENDFNUBASEdata == HD) {
				pairs.add(new CopyTask.Pair(("data" + File.separator + "FENDL_21"), ("data"
						+ File.separator + "FENDL_21")));
				pairs.add(new CopyTask.Pair(("data" + File.separator + "JEF_22"), ("data"
						+ File.separator + "JEF_22")));
				pairs.add(new CopyTask.Pair(("data" + File.separator + "BROND_22"), ("data"
						+ File.separator + "BROND_22")));
				pairs.add(new CopyTask.Pair(("data" + File.separator + "ENDFB_VI.8"), ("data"
						+ File.separator + "ENDFB_VI.8")));

				pairs.add(new CopyTask.Pair(("data" + File.separator + "NUBASE"), ("data"
						+ File.separator + "NUBASE")));
				pairs.add(new CopyTask.Pair(("data" + File.separator + "JEFF_31"), ("data"
						+ File.separator + "JEFF_31")));
				pairs.add(new CopyTask.Pair(("data" + File.separator + "JEFF_30"), ("data"
						+ File.separator + "JEFF_30")));
				pairs.add(new CopyTask.Pair(("data" + File.separator + "JEFF-3.0A"), ("data"
						+ File.separator + "JEFF-3.0A")));

				pairs.add(new CopyTask.Pair(("data" + File.separator + "JENDL_33"), ("data"
						+ File.separator + "JENDL_33")));
				pairs.add(new CopyTask.Pair(("data" + File.separator
						+ "ENDFB_VII.0"), ("data" + File.separator + "ENDFB_VII.0")));
				pairs.add(new CopyTask.Pair(("data" + File.separator + "CENDL_21"), ("data"
						+ File.separator + "CENDL_21")));
			}
			if (DVDcinda == HD) {
				pairs.add(new CopyTask.Pair(("database" + File.separator
						+ "cinda"), "database" + File.separator + "cinda"));
			}
			if (DVDexfor == HD) {
				pairs.add(new CopyTask.Pair(("database" + File.separator
						+ "exfor"), ("database" + File.separator + "exfor")));
			}
			if (DVDexfordata == HD) {
				pairs.add(new CopyTask.Pair(("data" + File.separator + "EXFOR"), ("data"
						+ File.separator + "EXFOR")));
			}

			// The CopyTask receives both roots and the pair list; the WizardPageTask runs it and
			// then calls nextButton with the outcome.
			pageInstallDVD = new WizardPageTask(false, new CopyTask(dvdrom, hd,
					pairs)) {

				public String getText() {
					return "Please wait while copying DVD...";
				}

				public WizardPage nextButton(boolean successfull,
						Throwable exception) throws WizardPageException {
					// On failure the exception's message is shown when one exists, otherwise a
					// generic text, and the flow ends on the failed page instead of the done page.
					if (!successfull) {
						String message = null;
						if (exception != null) {
							message = exception.getMessage();
						} else {
							message = "Copy failed!";
						}
						JOptionPane.showMessageDialog(this, message,
								getTitle(), JOptionPane.ERROR_MESSAGE);
						return getPageFailed();
					}
					return getPageDone();
				}
			};
		}
		return pageInstallDVD;
	}

	final WizardPage getPageDone() {
		if (pageDone == null) {
			pageDone = new WizardPageText(true) {

				// The connection id is built before super.display, so that getText, which runs
				// during display, can already read its label. A failure while building it surfaces
				// from here.
				public void display() {
					resultConnectionId = buildConnectionId();
					super.display();
				}

				public String getText() {
					if (resultConnectionId != null) {
						return "A connection named '"
								+ resultConnectionId.getLabel()
								+ "' will be added to your databases tree";
					} else {
						return "Failed";
					}
				}

				// This is a final page, so Next is not expected to reach this method; reaching it
				// throws IllegalStateException.
				public WizardPage nextButton() {
					throw new IllegalStateException();
				}
			};
		}
		return pageDone;
	}

	final WizardPage getPageFailed() {
		if (pageFailed == null) {
			pageFailed = new WizardPageText(true) {

				// This is a final page like the done page, with a fixed help message and no next
				// page.
				public String getText() {
					return "Sorry but something failed. Look for help and contacts at http://www.datatool.example/help";
				}

				public WizardPage nextButton() {
					throw new IllegalStateException();
				}
			};
		}
		return pageFailed;
	}

	// ///////////////
	// miscellaneous
	// ///////////////
	final JanisConnectionId buildConnectionId() {
		// Each chosen base gives one id. ENDF/NUBASE and EXFOR go through buildLocalBaseId with
		// their own base and data locations, and CINDA goes through buildCindaBaseId. Data
		// location fields are read only alongside their base field.
		JanisConnectionId result = null;
		// build connIds
		Set connIds = new HashSet();
		// for base ENDF NUBASE
		if (DVDbase != NO) { // definitely something
			// The ENDF/NUBASE base is stored under the base name "janis", matching the
			// database/janis directory in the copy list.
			connIds.add(buildLocalBaseId(DVDbase, DVDENDFNUBASEdata, "janis"));
		}
		if (DVDcinda != NO) {
			connIds.add(buildCindaBaseId(DVDcinda, "cinda"));
		}
		if (DVDexfor != NO) {
			// EXFOR is built as a local base with its data root, in the same way as ENDF/NUBASE.
			connIds.add(buildLocalBaseId(DVDexfor, DVDexfordata, "exfor"));
		}
		// a single connection is used as is, several are combined in a union
		switch (connIds.size()) {
		// An empty set would mean every base location is NO. The selection page prevents that by
		// refusing to advance with no box checked.
		case 0:
			throw new IllegalStateException("connIds.isEmpty()");
		case 1:
			result = (JanisConnectionId) connIds.iterator().next();
			break;
		default:
			// The union gets its own label from buildConnectionName. The member ids were each
			// labelled the same way before the union was made.
			result = new UnionBaseId(connIds);
			result.setLabel(buildConnectionName());
			break;
		}
		return result;
	}

	/**
	 * Builds an H2 JDBC URL under the chosen root's database directory. Example: with hd at /opt/j
	 * and base name janis on HD, the URL is jdbc:h2:/opt/j/database/janis on a Unix path. The data
	 * root becomes /opt/j/data or the DVD equivalent, picked independently from dataLocation. A
	 * location of NO throws IllegalStateException.
	 */
	private JanisConnectionId buildLocalBaseId(int baseLocation,
			int dataLocation, String baseName) {
		// build jdbcUrl
		StringBuffer jdbcUrl = new StringBuffer();
		jdbcUrl.append("jdbc:h2:");
		switch (baseLocation) {
		case HD:
			jdbcUrl.append(hd.getPath() + File.separator + "database"
					+ File.separator + baseName);
			break;
		case DVD:
			jdbcUrl.append(dvdrom.getPath() + File.separator + "database"
					+ File.separator + baseName);
			break;
		default:
			throw new IllegalStateException("baseLocation=" + baseLocation);
		}
		// build dbConnectionProperties
		DBConnectionProperties dbConnProps = new JDBCConnectionProperties();
		dbConnProps.setSubkey("user", "janis");
		dbConnProps.setSubkey("password", "janis");
		dbConnProps.setSubkey("url", jdbcUrl
				.toString());
		dbConnProps.setSubkey("keep_connection",
				"true");
		// build dataRootPath
		String dataRoot = null;
		switch (dataLocation) {
		case HD:
			dataRoot = hd.getPath() + File.separator + "data";
			break;
		case DVD:
			dataRoot = dvdrom.getPath() + File.separator + "data";
			break;
		default:
			throw new IllegalStateException("dataLocation=" + dataLocation);
		}
		// create LocalBaseId
		JanisConnectionId result = new LocalBaseId(dbConnProps, dataRoot);
		result.setLabel(buildConnectionName());
		return result;
	}

	/**
	 * Uses the same URL and property rules as buildLocalBaseId, but builds an EXFORBaseId with a
	 * data root supplied by the caller and sets no label.
	 */
	private JanisConnectionId buildExforBaseId(int baseLocation,
			String baseName, String rootPath) {
		// build jdbcUrl
		StringBuffer jdbcUrl = new StringBuffer();
		jdbcUrl.append("jdbc:h2:");
		switch (baseLocation) {
		case HD:
			jdbcUrl.append(hd.getPath() + File.separator + "database"
					+ File.separator + baseName);
			break;
		case DVD:
			jdbcUrl.append(dvdrom.getPath() + File.separator + "database"
					+ File.separator + baseName);
			break;
		default:
			throw new IllegalStateException("baseLocation=" + baseLocation);
		}
		// build dbConnectionProperties
		DBConnectionProperties dbConnProps = new JDBCConnectionProperties();
		dbConnProps.setSubkey("user", "janis");
		dbConnProps.setSubkey("password", "janis");
		dbConnProps.setSubkey("url", jdbcUrl
				.toString());
		dbConnProps.setSubkey("keep_connection",
				"true");
		// build dataRootPath
		String dataRoot = rootPath;
		// create EXFORBaseId
		JanisConnectionId result = new EXFORBaseId(dbConnProps, dataRoot);
		return result;
	}

	/**
	 * Uses the same URL and property rules as buildLocalBaseId, but builds a CINDABaseId and takes
	 * no data location.
	 */
	private JanisConnectionId buildCindaBaseId(int baseLocation, String baseName) {
		StringBuffer jdbcUrl = new StringBuffer();
		jdbcUrl.append("jdbc:h2:");
		switch (baseLocation) {
		case HD:
			jdbcUrl.append(hd.getPath() + File.separator + "database"
					+ File.separator + baseName);
			break;
		case DVD:
			jdbcUrl.append(dvdrom.getPath() + File.separator + "database"
					+ File.separator + baseName);
			break;
		default:
			throw new IllegalStateException("baseLocation=" + baseLocation);
		}
		// build DBConnectionProperties
		DBConnectionProperties dbConnProps = new JDBCConnectionProperties();
		dbConnProps.setSubkey("user", "janis");
		dbConnProps.setSubkey("password", "janis");
		dbConnProps.setSubkey("url", jdbcUrl
				.toString());
		dbConnProps.setSubkey("keep_connection",
				"true");
		// create CINDABaseId
		JanisConnectionId result = new CINDABaseId(dbConnProps, "");
		result.setLabel(buildConnectionName());
		return result;
	}

	/**
	 * Tries up to ten labels in order, "DVD", then "DVD (1)" to "DVD (9)", and returns the first
	 * one the connections pool does not already hold. Example: with "DVD" and "DVD (1)" taken it
	 * returns "DVD (2)". With all ten taken it throws RuntimeException.
	 */
	private String buildConnectionName() {
		String labelRoot = "DVD";
		for (int i = 0; i < 10; i++) {
			String name = labelRoot;
			if (i > 0) {
				name += " (" + Integer.toString(i) + ")";
			}
			// The lookup only reads the pool and reserves nothing, so calls made before the new
			// connection is added all return the same label.
			if (!JanisConnectionsPool.getInstance()
					.isConnectionLabelAlreadyPresent(name)) {
				return name;
			}
		}
		throw new RuntimeException("Can't find a name !");
	}

	/**
	 * Returns null if the done page was never displayed, for instance after a failed copy or a
	 * cancel.
	 */
	public JanisConnectionId getResultConnectionId() {
		return resultConnectionId;
	}

	// ////////////////////////////////////////////////
	// exceptions handling
	// ////////////////////////////////////////////////
	private void handleException(Throwable exception) {
		// Routes the throwable to the shared JanisErrorHandler.
		JanisErrorHandler.catchError(exception);
	}

	/**
	 * Shows the wizard on its own.
	 */
	public static void main(String[] args) {
		try {
			// The null owner is cast to JFrame to select the Frame constructor, since a bare null
			// would match both the Dialog and Frame overloads.
			ConnectionWizardDVD aWizard = new ConnectionWizardDVD(
					(JFrame) null, "Load base", false);
			// The wizard is built non-modal and only then made modal, so setVisible blocks until
			// the dialog closes. Closing the window ends the process.
			aWizard.setModal(true);
			aWizard.addWindowListener(new java.awt.event.WindowAdapter() {
				public void windowClosing(java.awt.event.WindowEvent e) {
					System.exit(0);
				}
			});
			// The dialog is grown by its insets so the border does not eat into the page area.
			java.awt.Insets insets = aWizard.getInsets();
			aWizard.setSize(aWizard.getWidth() + insets.left + insets.right,
					aWizard.getHeight() + insets.top + insets.bottom);
			aWizard.setVisible(true);
		} catch (Throwable exception) {
			System.err
					.println("Exception occurred in main() of javax.swing.JDialog");
			exception.printStackTrace(System.out);
		}
	}
}
