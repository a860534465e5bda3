package org.brametro.tools;

/**
 * Helpers to write XML text.
 */
public class XMLToolbox {

    private XMLToolbox() {}

    /**
     * The value as an attribute value: escaped and between double quotes, e.g. a<"b" gives
     * "a&lt;&quot;b&quot;" with the quotes.
     */
    public static String doubleQuoted(String value) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            default: sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    public static String doubleQuoted(long value) {
        return doubleQuoted(String.valueOf(value));
    }

    public static String doubleQuoted(double value) {
        return doubleQuoted(String.valueOf(value));
    }

    /**
     * The text in a CDATA section; a "]]>" inside it is split over two sections.
     */
    public static String cdata(String text) {
        return "<![CDATA[" + StringToolbox.replace(text, "]]>", "]]]]><![CDATA[>") + "]]>";
    }
}
