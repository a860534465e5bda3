package org.brametro.settings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.brametro.tools.ColorToolbox;
import org.brametro.tools.directorychooser.PathEditor;

/**
 * This class centralizes application parameters. <br>
 * Uses specialized SettingsHandler as backend. <br>
 * What kind of SettingsHandler and how they are chained is decided at program
 * initialization (see initialize).
 * 
 * @see org.brametro.settings.SettingsHandler
 * @see org.brametro.settings.SettingsEventSender
 */
public class Settings {
    
    private static final Logger logger = Logger.getLogger(Settings.class);
    
    /**
     * Object handling backend access.
     */
    private static SettingsHandler settingsHandler;
    
    /**
     * Event sender object for settings changed events.
     */
    private static SettingsEventSender eventSender = new SettingsEventSender();

    private Settings() {}

    /**
     * Initialize Settings with a SettingsHandler.
     * 
     * @param aSettingsHandler
     */
    public static void initialize(SettingsHandler aSettingsHandler) {
        settingsHandler = aSettingsHandler;
    }

    /**
     * Ask to save settings.
     */
    public static void save() {
        settingsHandler.save();
        }

    /**
     * Test if entry exists in backend.
     * 
     * @param key
     * @return
     */
    public static boolean hasValue(String key) {
        return settingsHandler.hasValue(key);
    }

    /**
     * Test if entry exists in backend as a Vector.
     * 
     * @param key
     * @return
     */
    public static boolean hasValueVector(String key) {
        // A vector is detected only by its count entry; the numbered element entries are not
        // checked.
        return hasValue(key + ".number");
    }

    /**
     * Register parameters modification listener.
     * 
     * @param aListener
     */
    public static void addSettingsListener(SettingsListener aListener) {
        eventSender.addListener(aListener);
    }
    
    /**
     * Unregister parameters modification listener.
     * 
     * @param aListener
     */
    public static void removeSettingsListener(SettingsListener aListener) {
        eventSender.removeListener(aListener);
    }

    /**
     * Method used to hide inner workings of String storage/retrieval.
     * 
     * @param key
     * @return
     */
    private static String internalGetString(String key) {
        // test if settingsHandler is correctly initialized
        if (settingsHandler == null ) {
            // Every accessor funnels through here, so any read before initialize fails with this
            // exception instead of a NullPointerException.
            throw new RuntimeException("Settings not initialized !");
        }
        
        // try to get value from backend
        String s = settingsHandler.getString(key);
        // A missing key is an error, not a default; callers that can tolerate absence must test
        // hasValue first, as the restore methods do.
        if (s == null) {
            throw new RuntimeException("No value for "+key+" in settings");
        }
        
        return s;
    }
    
    /**
     * Method used to hide inner workings of String storage/retrieval.
     * 
     * @param key
     * @param value
     */
    private static void internalSetString(String key, String value) {
        // test if settingsHandler is correctly initialized
        if (settingsHandler == null ) {
            throw new RuntimeException("Settings not initialized !");
        }

        // test if modification will occurs in sones we will propagate event
        boolean notify = false;
        // A key that is being created for the first time never fires an event; only a change to an
        // existing value with a different content does.
        if (settingsHandler.hasValue(key)) {
            String oldValue = settingsHandler.getString(key);
            // The comparison runs on the new value, so a null value throws here when the key
            // already exists.
            if (!value.equals(oldValue)) {
                notify = true;
            }
        }
        
        // store new value in backend
        settingsHandler.setString(key, value);
        
        // propagate event
        if (notify) {
            eventSender.fireSettingsChanged(key);
        }      
    }
    
    /**
     * Retrieve a parameter as String.
     * 
     * @param key
     * @return
     */
    public static String getString(String key) {
        return internalGetString(key);
    }

    /**
     * Change a parameter value as String.
     * 
     * @param key
     * @param value
     */
    public static void setString(String key, String value) {
        internalSetString(key, value);
    }

    /**
     * Retrieve a parameter as Boolean.
     * 
     * @param key
     * @return
     */
    public static boolean getBoolean(String key) {
        String s = internalGetString(key);
        return Boolean.valueOf(s).booleanValue();
    }

    /**
     * Change a parameter value as Boolean.
     * 
     * @param key
     * @param aBool
     */
    public static void setBoolean(String key, boolean aBool) {
        internalSetString(key, Boolean.toString(aBool));
    }

    /**
     * Retrieve a parameter as integer.
     * 
     * @param key
     * @return
     */
    public static int getInt(String key) {
        String s = internalGetString(key);
        return Integer.valueOf(s).intValue();
    }
    
    /**
     * Change a parameter value as integer.
     * 
     * @param key
     * @param aInt
     */
    public static void setInt(String key, int aInt) {
        internalSetString(key, Integer.toString(aInt));
    }
    
    /**
     * Retrieve a parameter as double.
     * 
     * @param key
     * @return
     */
    public static double getDouble(String key) {
        String s = internalGetString(key);
        return Double.valueOf(s).doubleValue();
    }
    
    /**
     * Change a parameter value as double
     * 
     * @param key
     * @param aDouble
     */
    public static void setDouble(String key, double aDouble) {
        internalSetString(key, Double.toString(aDouble));
    }

    /**
     * Retrieve a parameter as Color.
     * 
     * @param key
     * @return
     */
    public static Color getColor(String key) {
        String s = internalGetString(key);
        return Color.decode(s);
    }

    /**
     * Change a parameter value as Color.
     * 
     * @param key
     * @param aColor
     */
    public static void setColor(String key, Color aColor) {
        internalSetString(key, ColorToolbox.code(aColor));
    }

    /**
     * Retrieve a parameter as Font. backend storage is
     * name|style_value|size_value
     * 
     * @param key
     * @return
     */
    public static Font getFont(String key) {
        String str = internalGetString(key);

        StringTokenizer st = new StringTokenizer(str, "|");
        if (st.countTokens() != 3) {
            logger.warn("Can't decode Font string [" + str + "]");
            return new Font("Dialog", Font.PLAIN, 12);
        }
        
        String fontName = st.nextToken();

        String fontStyle = st.nextToken();
        // An unparsable style keeps Font.PLAIN; an unparsable size keeps 12. For example
        // "Serif|x|14" gives a plain 14 point Serif.
        int style = Font.PLAIN;
        try {
            style = Integer.parseInt(fontStyle);
        } catch (NumberFormatException e) {
            logger.warn("Can't decode Font string style part [" + str + "]");
        }
        
        String fontSize = st.nextToken();
        int size = 12;
        try {
            size = Integer.parseInt(fontSize);
        } catch (NumberFormatException e) {
            logger.warn("Can't decode Font string size part [" + str + "]");
        }
        
        return new Font(fontName, style, size);
    }

    /**
     * Change a parameter value as Font.
     * 
     * @param key
     * @param aFont
     */
    public static void setFont(String key, Font aFont) {
        StringBuffer sb = new StringBuffer();
        sb.append(aFont.getName()).append("|").append(aFont.getStyle()).append("|").append(aFont.getSize());
        internalSetString(key, sb.toString());
    }

    /**
     * Retrieve a parameter as BasicStroke.
     * 
     * @param key
     * @return
     */
    public static BasicStroke getBasicStroke(String key) {
        String str = internalGetString(key);
        
        // An empty string is how setBasicStroke stores a null stroke, so it maps back to null
        // here.
        if ("".equals(str)) {
            return null;
        }

        StringTokenizer st = new StringTokenizer(str, "|");

        // StringTokenizer skips empty tokens, so a value with an empty field, for example
        // "1.0||0", counts fewer than 6 and yields a default stroke.
        if (st.countTokens() != 6) {
            logger.warn("Can't decode BasicStroke string [" + str + "]");
            return new BasicStroke();
        }
        
        String bsWidthStr = st.nextToken();
        String bsEndCapStr = st.nextToken();
        String bsLineJoinStr = st.nextToken();
        String bsMiterLimitStr = st.nextToken();
        String bsDashArrayStr = st.nextToken();
        String bsDashPhaseStr = st.nextToken();
        
        float bsWidth = 1.0f;
        try {
            bsWidth = Float.parseFloat(bsWidthStr);
        } catch (NumberFormatException e) {
            logger.warn("Can't decode BasicStroke string Width part [" + str + "]");
        }
        
        int bsEndCap = BasicStroke.CAP_BUTT;
        try {
            bsEndCap = Integer.parseInt(bsEndCapStr);
        } catch (NumberFormatException e) {
            logger.warn("Can't decode BasicStroke string EndCap part [" + str + "]");
        }
        
        int bsLineJoin = BasicStroke.JOIN_MITER;
        try {
            bsLineJoin = Integer.parseInt(bsLineJoinStr);
        } catch (NumberFormatException e) {
            logger.warn("Can't decode BasicStroke string LineJoin part [" + str + "]");
        }
        
        float bsMiterLimit = 1.0f;
        try {
            bsMiterLimit = Float.parseFloat(bsMiterLimitStr);
        } catch (NumberFormatException e) {
            logger.warn("Can't decode BasicStroke string MiterLimit part [" + str + "]");
        }
        
        // The dash array is stored as ";" separated floats, or the literal "null" for a solid
        // line. For example "1.0|0|0|10.0|4.0;2.0|0.0" is a width 1 stroke dashed 4 on, 2 off.
        float bsDashArray[] = null;
        if (bsDashArrayStr.equalsIgnoreCase("null")) {
            bsDashArray = null;
        } else {
            try {
                List list = new ArrayList();
                
                StringTokenizer st2 = new StringTokenizer(bsDashArrayStr, ";");
                while(st2.hasMoreTokens()) {
                    String token = st2.nextToken();
                    list.add(new Float(token.trim()));
                }

                bsDashArray = new float[list.size()];
                
                int i = 0;
                Iterator it = list.iterator();
                while(it.hasNext()) {
                    Float f = (Float)it.next();
                    bsDashArray[i++] = f.floatValue();
                }
            } catch (NumberFormatException e) {
                logger.warn("Can't decode BasicStroke string DashArray part [" + str + "]");
            }
        }
        
        // An unparsable phase falls back to 1.0, while a stroke built with no dash phase argument
        // uses 0.
        float bsDashPhase = 1.0f;
        try {
            bsDashPhase = Float.parseFloat(bsDashPhaseStr);
        } catch (NumberFormatException e) {
            logger.warn("Can't decode BasicStroke string DashPhase part [" + str + "]");
        }
        
        // Out of range values such as a negative width or an unknown cap code are not checked
        // here, so they reach the BasicStroke constructor as they are.
        return new BasicStroke(bsWidth, bsEndCap, bsLineJoin, bsMiterLimit, bsDashArray, bsDashPhase);
    }

    /**
     * Change a parameter value as BasicStroke
     * 
     * @param key
     * @param bs
     */
    public static void setBasicStroke(String key, BasicStroke bs) {
        // A null stroke is stored as an empty string, which getBasicStroke turns back into null.
        if (bs == null) {
            internalSetString(key, "");
            return;
        }
        
        StringBuffer sb = new StringBuffer();

        sb.append(bs.getLineWidth());
        sb.append("|");
        
        sb.append(bs.getEndCap());
        sb.append("|");
        
        sb.append(bs.getLineJoin());
        sb.append("|");
        
        sb.append(bs.getMiterLimit());
        sb.append("|");
       
        // Each dash entry is written with Float's default string form, which Float parsing reads
        // back, so the array round-trips.
        float da[] = bs.getDashArray();
        if (da == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < da.length; i++) {
                if (i > 0) {
                    sb.append(";");
                }
                sb.append(da[i]);
            }
        }
        sb.append("|");
        
        sb.append(bs.getDashPhase());
        
        internalSetString(key, sb.toString());
    }
    
    /**
     * Helper method for getXXXVector methods. Retrieve vector parameter.
     * 
     * @param key
     * @param cl
     * @return
     */
    private static Vector getVector(String key, Class cl) {
        // Vector layout is key.number holding the count and key.1 to key.N holding the elements,
        // with 1-based indexes. A missing element entry throws.
        int number = getInt(key + ".number");
        
        Vector result = new Vector();

        for (int i = 1; i <= number; i++) {
            String keySuffix = "." + Integer.toString(i);
            
            String s = internalGetString(key + keySuffix);
            
            Object o;
            if (cl == Boolean.class) {
                o = Boolean.valueOf(s);
            } else if (cl == String.class) {
                o = s;
            } else if (cl == Color.class) {
                o = Color.decode(s);
            } else {
                // Only Boolean, String and Color element types are supported; any other class is
                // rejected for each element read.
                throw new RuntimeException("Unexpected class [" + cl.getName() + "]");
            }
            result.add(o);
        }
        
        return result;
    }
    
    /**
     * Helper method for setXXXVector methods. Save vector parameter.
     * 
     * @param key
     * @param v
     * @param cl
     */
    private static void setVector(String key, Vector v, Class cl) {
        // The count is written first. Entries beyond a new, smaller size are left in the backend,
        // but getVector never reads past the count.
        setInt(key + ".number", v.size());
        
        int i = 1;
        Iterator it = v.iterator();
        while(it.hasNext()) {
            if (cl == Boolean.class) {
                setBoolean(key + "."+ i, ((Boolean)it.next()).booleanValue());
            } else if (cl == String.class) {
                setString(key + "."+ i, (String)it.next());
            } else if (cl == Color.class) {
                setColor(key + "."+ i, (Color)it.next());
            } else {
                // This check runs inside the loop, so an empty vector of an unsupported type is
                // stored without error.
                throw new RuntimeException("Unexpected class [" + cl.getName() + "]");
            }
            i++;
        }
    }
    
    /**
     * Retrieve a parameter as a Boolean Vector.
     * 
     * @param key
     * @return
     */
    public static Vector getBooleanVector(String key) {
        return getVector(key, Boolean.class);
    }
    
    /**
     * Retrieve a parameter as a Color Vector.
     * 
     * @param key
     * @return
     */
    public static Vector getColorVector(String key) {
        return getVector(key, Color.class);
    }
    
    /**
     * Retrieve a parameter as a String Vector.
     * 
     * @param key
     * @return
     */
    public static Vector getStringVector(String key) {
        return getVector(key, String.class);
    }
    
    /**
     * Change a parameter value as Boolean Vector.
     * 
     * @param key
     * @param v
     */
    public static void setBooleanVector(String key, Vector v) {
        setVector(key, v, Boolean.class);
    }
    
    /**
     * Change a parameter value as Color Vector.
     * 
     * @param key
     * @param v
     */
    public static void setColorVector(String key, Vector v) {
        setVector(key, v, Color.class);
    }
    
    /**
     * Change a parameter value as String Vector.
     * 
     * @param key
     * @param v
     */
    public static void setStringVector(String key, Vector v) {
        setVector(key, v, String.class);
    }
    
    /**
     * Handy method to save user choice for a JCheckBox between two invocation
     * of the same application. 
     * 
     * @param key
     * @param cb
     */
    public static void storeJCheckBox(String key, JCheckBox cb) {
        if (cb == null) {
            logger.error("storeJCheckBox : cb is null !");
            return;
        }
        
        setBoolean(key, cb.isSelected());
    }
    
    /**
     * Handy method to restore a JCheckBox state between two invocation of the
     * same application. 
     * 
     * @param key
     * @param cb
     */
    public static void restoreJCheckBox(String key, JCheckBox cb) {
        if (cb == null) {
            logger.error("restoreJCheckBox : cb is null !");
            return;
        }
        
        // Restore methods leave the component untouched when the key is absent, so a first run
        // keeps the component's own defaults.
        if (hasValue(key)) {
            boolean b = getBoolean(key);
            cb.setSelected(b);
        } else {
            logger.info("JCheckBox state not restored : " + key);
        }
    }
    
    /**
     * Handy method to save user selection in a JTextField between two
     * invocation of the same application.
     * 
     * @param key
     * @param tf
     */
    public static void storeJTextField(String key, JTextField tf) {
        if (tf == null) {
            logger.error("storeJTextField : tf is null !");
            return;
        }
        
        setString(key, tf.getText());
    }
    
    /**
     * Handy method to restore a JTextField text between two invocation of the
     * same application.
     * 
     * @param key
     * @param tf
     */
    public static void restoreJTextField(String key, JTextField tf) {
        if (tf == null) {
            logger.error("restoreJTextField : tf is null !");
            return;
        }
        
        if (hasValue(key)) {
            String s = getString(key);
            tf.setText(s);
        } else {
            logger.info("JTextField text not restored : " + key);
        }
    }
    
    /**
     * Handy method to save JFileChooser last used directory between two
     * invocation of the same application.
     * 
     * @param key
     * @param fc
     */
    public static void storeJFileChooserState(String key, JFileChooser fc) {
        if (fc == null) {
            logger.error("storeJFileChooserState : fc is null !");
            return;
        }
        
        File currentDir = fc.getCurrentDirectory();
        if (currentDir == null) {
            logger.error("storeJFileChooserState : current directory is null !");
            return;
        }

        setString(key, currentDir.getAbsolutePath());
    }
    
    /**
     * Handy method to restore JFileChooser last used directory between two
     * invocation of the same application.
     * 
     * @param key
     * @param fc
     */
    public static void restoreJFileChooserState(String key, JFileChooser fc) {
        if (fc == null) {
            logger.error("restoreJFileChooserState : fc is null !");
            return;
        }
        
        if (hasValue(key)) {
            String currentDirPath = getString(key);
            // An empty or blank stored path is ignored rather than passed to the chooser.
            if (currentDirPath == null || currentDirPath.trim().length() == 0) {
                return;
            }
            
            File currentDir = new File(currentDirPath);
            // A directory removed since it was stored is skipped, so the chooser keeps its current
            // directory.
            if (!currentDir.exists()) {
                logger.warn("restoreJFileChooserState : previous directory don't exist");
                return;
            }
            
            fc.setCurrentDirectory(currentDir);
        } else {
            logger.info("JFileChooser state not restored : " + key);
        }
    }
    
    /**
     * Handy method to save JComboBox items between two invocation of the same
     * application.
     * 
     * @param key
     * @param cb
     */
    public static void storeJComboBoxStrings(String key, JComboBox cb) {
        if (cb == null) {
            logger.error("storeJComboBoxStrings : cb is null !");
            return;
        }
        
        // This uses the same ".number" plus 1-based ".i" layout as the vector methods, with an
        // extra ".selected" entry.
        int number = cb.getItemCount();
        setInt(key + ".number", number);
        if (number > 0) {
            for (int i = 1; i <= cb.getItemCount(); i++) {
                String keySuffix = "." + Integer.toString(i);
                // keys are 1-based, combo box indexes are 0-based
                setString(key + keySuffix, cb.getItemAt(i - 1).toString());
            }
            // The selection is stored only when there is at least one item.
            setString(key +".selected", cb.getSelectedItem().toString());
        }
    }
    
    /**
     * Handy method to restore JComboBox items between two invocation of the
     * same application.
     * 
     * @param key
     * @param cb
     */
    public static void restoreJComboBoxStrings(String key, JComboBox cb) {
        if (cb == null) {
            logger.error("restoreJComboBoxStrings : cb is null !");
            return;
        }
        
        String keySuffix = ".number";
        if (hasValue(key + keySuffix)) {
            int number = getInt(key + keySuffix);
            if (number > 0) {
                // Items are appended to whatever the combo box already holds, and numbered entries
                // that are missing are skipped.
                for (int i = 1; i <= number; i++) {
                    keySuffix = "." + Integer.toString(i);
                    if (hasValue(key + keySuffix)) {
                        String entry = getString(key + keySuffix);
                        cb.addItem(entry);
                        }
                }
                
                // The selection is restored after the items are added, so that it can match one of
                // them.
                if (hasValue(key + ".selected")) {
                    String selected = getString(key + ".selected");
                    cb.setSelectedItem(selected);
                }
            }
        } else {
            logger.info("JComboBox strings not restored : " + key);
        }
    }
    
    /**
     * Handy method to save user Path selection in a PathEditor between two
     * invocation of the same application.
     * 
     * @param key
     * @param pe
     */
    public static void storePathEditor(String key, PathEditor pe) {
        if (pe == null) {
            logger.error("storePathEditor : pe is null !");
            return;
        }
        
        storeJTextField(key, pe.getJTextFieldPath());
    }
    
    /**
     * Handy method to restore a PathEditor path between two invocation of the
     * same application.
     * 
     * @param key
     * @param pe
     */
    public static void restorePathEditor(String key, PathEditor pe) {
        if (pe == null) {
            logger.error("restorePathEditor : pe is null !");
            return;
        }

        restoreJTextField(key, pe.getJTextFieldPath());
    }
    
}
