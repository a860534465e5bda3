/*
 * Holds the string keys under which the application stores preferences in Settings. Interface
 * fields are implicitly public static final, and as compile-time constants they are copied into
 * every class that reads them, so changing a value requires those classes to be recompiled. Keys
 * are dot-separated paths grouped by feature, and several constants are prefixes that callers
 * complete with a further name. Saved data is looked up by the string value, not the constant
 * name, so editing a value leaves entries stored under the old string unread.
 */
package janus.settings;

public interface SettingsKeys
{
// Root of the X4files directories of the computer
String X4FILES_ROOT = "x4files.root";
// Root of the NEA X4files world, used for DEFAULT value displaying
String X4FILES_ROOT_NEA = "x4files.root.nea";
String INTERNET_BROWSER = "internet.browser";
String LOOKANDFEEL = "lookandfeel";
/**
 * Holds "print" with no trailing dot, while Printing builds its root from its own literal "print."
 * plus a name and a dot; the two agree only while the spellings match.
 */
String PRINT_PREFIX = "print";
/**
 * Used as a key on its own and also as the leading text of the host, port, user and pw keys below,
 * so a lookup by the string prefix "proxy.http" matches all five.
 */
String PROXY_HTTP = "proxy.http";
String PROXY_HTTP_HOST = "proxy.http.host";
String PROXY_HTTP_PORT = "proxy.http.port";
String PROXY_HTTP_USER = "proxy.http.user";
/**
 * The stored key ends in "pw", not in the full word used by the constant name.
 */
String PROXY_HTTP_PASSWORD = "proxy.http.pw";
// E.VARET
String EVARET_DOMAIN = "evaret.domain";
String EVARET_URL = "evaret.url";	
/**
 * The last-used keys share the "evaret.last." start and differ only in the final segment, such as
 * z, a, mf or mt.
 */
String EVARET_LAST_Z = "evaret.last.z";
String EVARET_LAST_A = "evaret.last.a";
String EVARET_LAST_MF = "evaret.last.mf";
String EVARET_LAST_MT = "evaret.last.mt";
String EVARET_LAST_LIBRARY = "evaret.last.library";
String EVARET_LAST_CATEGORY = "evaret.last.category";
// Bug report
String BUG_REPORT_URL        = "bug_report.url";
/**
 * The name, email and noprompt keys share "bug_report.user.", while the URL key sits directly
 * under "bug_report.".
 */
String BUG_REPORT_USER_NAME  = "bug_report.user.name";
String BUG_REPORT_USER_EMAIL = "bug_report.user.email";
String BUG_REPORT_USER_NOPROMPT = "bug_report.user.noprompt"; // value is <null> when False
String LIVE_UPDATE_AUTO = "live_update.auto"; // value is <null> when False
String LIVE_UPDATE_URL = "live_update.url";
// Variable editor
String VARIABLE_EDITOR_LIMIT  = "variable_editor.limit";
String VARIABLE_EDITOR_MAX_DISCRETE_DISPLAYED = "variable_editor.max_discrete_displayed";
// Old basespool stuffs
String BASESPOOL_URL_VECTOR = "basespool.url";
/**
 * As with the URL key above, the value lacks the VECTOR ending of the constant name; only the
 * string "basespool.load" reaches Settings.
 */
String BASESPOOL_LOAD_FLAG_VECTOR = "basespool.load";

// Chart data
String CHART_CURSOR_Z = "chart.cursor.z";
/**
 * The Z and N cursor keys are siblings under "chart.cursor."; cell size, zoom and the two colors
 * sit beside them under "chart.".
 */
String CHART_CURSOR_N = "chart.cursor.n";
String CHART_CELL_SIZE = "chart.cell_size";
String CHART_ZOOM = "chart.zoom";
String CHART_COLOR_BACKGROUND = "chart.color.background";
String CHART_COLOR_CURSOR = "chart.color.cursor";
String SEARCH_HISTORY_SIZE = "search.history_size";
String SEARCH_ASK_USER = "search.ask_user";
String SEARCH_OPEN_THRESHOLD = "search.open_threshold";

String DATABASETREE_RESTORE_SELECTION = "databasetree.restore_selection";
/**
 * These keys end in short words under "databasetree.last.", not in the ID suffixes of their
 * constant names; restore_selection above is a separate key.
 */
String DATABASETREE_LAST_SELECTED_CONNECTIONID = "databasetree.last.connection";
String DATABASETREE_LAST_SELECTED_DATATYPEID = "databasetree.last.datatype";
String DATABASETREE_LAST_SELECTED_DATASETID  = "databasetree.last.dataset";
String DATABASETREE_LAST_SELECTED_CATEGORYID = "databasetree.last.category";

String IMPORT_FILES_IN = "import.files_in";
String IMPORT_BASE_PATH = "import.base_path";
String IMPORT_FORMAT = "import.format";
String IMPORT_EVALUATION_NAME = "import.evaluation_name";
String IMPORT_EVALUATION_LONGNAME = "import.evaluation_longname";

String IMPORT_LAST_SOURCES_REP = "import.last_sources_rep";//Chemin du dernier répertoire ouvert par une QFileChooserSource
String IMPORT_LAST_EVALUATIONS_COMBO = "import.last_evaluations";//Historique des évaluations utilisées pour les données importées
/**
 * Unlike the export prefixes below, this value has no trailing dot, so a caller extending it must
 * supply its own separator.
 */
String IMPORT_LAST_TARGET_PREFIX = "import.last_target";//Cibles des dernières connexions faites. Seul la racine est un peu modifiée: importation.export_base_path, importation.export_x4_path

/**
 * Every image-export key starts with this value. Each format prefix below ends in a dot, so
 * appending "width" to EXPORT_IMAGE_EMF_PREFIX gives "export.image.emf.width", the same string as
 * EXPORT_IMAGE_EMF_WIDTH.
 */
String EXPORT_IMAGE_PREFIX = "export.image.";
String EXPORT_IMAGE_EMF_PREFIX = "export.image.emf.";
String EXPORT_IMAGE_EMF_WIDTH = "export.image.emf.width";
String EXPORT_IMAGE_EMF_HEIGHT = "export.image.emf.height";
String EXPORT_IMAGE_EMF_SIZE_MODE = "export.image.emf.size_mode";
String EXPORT_IMAGE_EMF_COMPRESSED = "export.image.emf.compressed";
String EXPORT_IMAGE_EMF_TRANSPARENT = "export.image.emf.transparent";
String EXPORT_IMAGE_EMF_KEEP_ASPECT_RATIO = "export.image.emf.keep_aspect_ratio";

/**
 * The png keys repeat the emf width, height, size_mode and keep_aspect_ratio segments, but use
 * compression_level where emf has compressed and transparent.
 */
String EXPORT_IMAGE_PNG_PREFIX = "export.image.png.";
String EXPORT_IMAGE_PNG_WIDTH = "export.image.png.width";
String EXPORT_IMAGE_PNG_HEIGHT = "export.image.png.height";
String EXPORT_IMAGE_PNG_SIZE_MODE = "export.image.png.size_mode";
String EXPORT_IMAGE_PNG_COMPRESSION_LEVEL = "export.image.png.compression_level";
String EXPORT_IMAGE_PNG_KEEP_ASPECT_RATIO = "export.image.png.keep_aspect_ratio";

/**
 * The ps keys use paper_size and orientation in place of width and height, and keep the
 * keep_aspect_ratio segment shared by the other image formats.
 */
String EXPORT_IMAGE_PS_PREFIX = "export.image.ps.";
String EXPORT_IMAGE_PS_PAPER_SIZE = "export.image.ps.paper_size";
String EXPORT_IMAGE_PS_ORIENTATION = "export.image.ps.orientation";
String EXPORT_IMAGE_PS_ENCAPSULATED = "export.image.ps.encapsulated";
String EXPORT_IMAGE_PS_FONT_EMBEDDED = "export.image.ps.font_embedded";
String EXPORT_IMAGE_PS_KEEP_ASPECT_RATIO = "export.image.ps.keep_aspect_ratio";

/**
 * Both the csv and xml table prefixes below extend this value, so "export.table." is the common
 * start of every table key here.
 */
String EXPORT_TABLE_PREFIX = "export.table.";
String EXPORT_CSV_PREFIX = "export.table.csv.";
String EXPORT_CSV_SEPARATOR = "export.table.csv.separator";
String EXPORT_CSV_HEADERS = "export.table.csv.headers";
String EXPORT_CSV_KEEP_UNITS = "export.table.csv.keep_units";

/**
 * The constant name says XML_SS, but the stored segment is just "xml".
 */
String EXPORT_XML_SS_PREFIX = "export.table.xml.";
String EXPORT_XML_SS_HEADERS = "export.table.xml.headers";
/**
 * Nested under "export.table.xml.headers", which is itself a stored key, so one path is both a
 * value and a parent.
 */
String EXPORT_XML_SS_MERGE_CELLS = "export.table.xml.headers.merge_cells";
String EXPORT_XML_SS_KEEP_UNITS = "export.table.xml.keep_units";

/**
 * The txt prefix and format key extend this text prefix, just as csv extends the table prefix.
 */
String EXPORT_TEXT_PREFIX = "export.text.";
String EXPORT_TXT_PREFIX = "export.text.txt.";
String EXPORT_TXT_FORMAT = "export.text.txt.format";

/**
 * No concrete keys under the rtf or html prefixes are defined in this interface, so callers append
 * their own final segments.
 */
String EXPORT_RTF_PREFIX = "export.rtf.";
// HTML export
String EXPORT_HTML_PREFIX = "export.html.";
// Opener
String OPEN_LAST_REP = "open.last_rep"; // Repertoire data browser
// Browser
String BROWSER_LAST_BASES = "browser.last_bases";//Liste des derniers resultats ouverts
String BROWSER_STARTUP_BASE_FILECHOOSER = "browser.startup_base.filechooser";//Repertoire d'ouverture des bases de resultats dos
String BROWSER_RECENTS_VECTOR = "browser.recents";//Liste des derniers resultats ouverts
/**
 * Header, grid and magic_lines below share the "browser.chart_" start, joined by an underscore
 * rather than a dot.
 */
String BROWSER_DIVIDER_LOCATION = "browser.divider_location";
String BROWSER_CHART_HEADER = "browser.chart_header";
String BROWSER_CHART_GRID = "browser.chart_grid";
String BROWSER_CHART_MAGIC_LINES = "browser.chart_magic_lines";
String BROWSER_DEFAULT_BASE_LOAD = "browser.default_base.load"; // true/false
String BROWSER_DEFAULT_BASE_PATH = "browser.default_base.path"; // path for the default base
// XURL
String URLEditor_LAST_DIR = "URLEditor.last_dir";

// PLOTTER
String PLOTTER_PREFIX = "plotter.";
/**
 * The plotter settings list and last selection use the same settings.availables and
 * settings.last_selected segments as the map viewer keys further down.
 */
String PLOTTER_AVAILABLE_SETTINGS_VECTOR = "plotter.settings.availables";
String PLOTTER_SETTINGS_LAST_SELECTED = "plotter.settings.last_selected";
String PLOTTER_PLOTS_COLORS_RANDOM = "plotter.plots_colors.random"; // enabled/disabled
String PLOTTER_PLOTS_COLORS_SCHEME = "plotter.plots_colors.scheme";
String PLOTTER_PLOTS_COLORS_SCHEMES_NAMES_VECTOR = "plotter.plots_colors.schemes_names";
/**
 * For a scheme named warm this gives "plotter.plots_colors.scheme_warm"; it also begins with the
 * PLOTTER_PLOTS_COLORS_SCHEME key string, so a prefix match on that key catches every saved scheme
 * color.
 */
String PLOTTER_PLOTS_COLORS_SCHEME_PREFIX = "plotter.plots_colors.scheme_"; // add scheme name as suffix for saved color

// Map viewer
String MAPVIEWER_PREFIX = "mapviewer.";
String MAPVIEWER_AVAILABLE_SETTINGS_VECTOR = "mapviewer.settings.availables";
String MAPVIEWER_SETTINGS_LAST_SELECTED = "mapviewer.settings.last_selected";

// TABLER
String TABLER_PREFIX = "tabler.";
String TABLER_STRINGS_SHOW_TITLE = "tabler.strings.show_title"; // ="titles" or "long" or "short"


//preferences dialog
String WEIGHTING_SPECTRUM_CST_VALUE = "weighting.spectrum.cst.value";

String WEIGHTING_SPECTRUM_XY_LAST_FILE_NAME = "weighting.spectrum.xy.last_file_name";
/**
 * The constant ends in PATH_FILE, but the stored segment is "last_path"; the same holds for the
 * group file key further down.
 */
String WEIGHTING_SPECTRUM_XY_LAST_PATH_FILE = "weighting.spectrum.xy.last_path";
String WEIGHTING_SPECTRUM_XY_LAST_INTERPOLATOR = "weighting.spectrum.xy.last_interpolator";

String WEIGHTING_SPECTRUM_PWR_E_MAX_TH = "weighting.spectrum.pwr.e_max_th";
String WEIGHTING_SPECTRUM_PWR_E_MAX_EPI = "weighting.spectrum.pwr.e_max_epi";
String WEIGHTING_SPECTRUM_PWR_THETA_TH = "weighting.spectrum.pwr.theta_th";
String WEIGHTING_SPECTRUM_PWR_THETA_FIS = "weighting.spectrum.pwr.theta_fis";

/**
 * The gnl set repeats the four pwr segments and adds e_max_fis, e_fus and theta_fus.
 */
String WEIGHTING_SPECTRUM_GNL_E_MAX_TH  = "weighting.spectrum.gnl.e_max_th";
String WEIGHTING_SPECTRUM_GNL_E_MAX_EPI = "weighting.spectrum.gnl.e_max_epi";
String WEIGHTING_SPECTRUM_GNL_E_MAX_FIS = "weighting.spectrum.gnl.e_max_fis";
String WEIGHTING_SPECTRUM_GNL_E_FUS     = "weighting.spectrum.gnl.e_fus";
String WEIGHTING_SPECTRUM_GNL_THETA_TH  = "weighting.spectrum.gnl.theta_th";
String WEIGHTING_SPECTRUM_GNL_THETA_FIS = "weighting.spectrum.gnl.theta_fis";
String WEIGHTING_SPECTRUM_GNL_THETA_FUS = "weighting.spectrum.gnl.theta_fus";

String WEIGHTING_SPECTRUM_FISSION_THETA = "weighting.spectrum.fission.theta";
String WEIGHTING_SPECTRUM_MAXWELL_THETA = "weighting.spectrum.maxwell.theta";

String WEIGHTING_GROUP_UNIFORM_IN_LOG_LOWER_ENERGY  = "weighting.group.uniform_in_log.lower_energy";
String WEIGHTING_GROUP_UNIFORM_IN_LOG_UPPER_ENERGY = "weighting.group.uniform_in_log.upper_energy";
String WEIGHTING_GROUP_UNIFORM_IN_LOG_SUBDIVISION = "weighting.group.uniform_in_log.subdivision";
String WEIGHTING_GROUP_AVERAGE_LOWER_ENERGY  = "weighting.group.average.lower_energy";
String WEIGHTING_GROUP_AVERAGE_UPPER_ENERGY = "weighting.group.average.upper_energy";
String WEIGHTING_GROUP_FILE_LAST_FILE_NAME = "weighting.group.file.last_file_name";
String WEIGHTING_GROUP_FILE_LAST_PATH_FILE = "weighting.group.file.last_path";
/**
 * Precision sits directly under "weighting.", and the two dialog keys under "weighting.dialog.",
 * outside the spectrum and group trees.
 */
String WEIGHTING_PRECISION = "weighting.precision";
String WEIGHTING_DLG_LAST_GROUP = "weighting.dialog.last_group";
String WEIGHTING_DLG_LAST_SPECTRUM = "weighting.dialog.last_spectrum";

// Help Browser Location
String HELP_BROWSER_LOCATION = "help.browser_location";

// Renderer: Auto check infoproducers  trigger (true/false)
String RENDERER_AUTO_CHECK_INFOPRODUCERS = "renderer.autocheck.infoproducers";
/**
 * Sits under "renderer." beside the autocheck key, which goes one dot level deeper under
 * "renderer.autocheck.".
 */
String RENDERER_SELECT_ADDED_TAB = "renderer.select_added_tab";

// X4Tree: Horizontal Lines in trees ?   (true/false)
String SELECTION_TREE_HORIZONTAL_LINES = "selection_tree.horizontal_lines";

// Windows: Prefix for all windows settings (x,y,w,h, etc ...)
String WINDOWS_PREFIX = "windows.";
}
