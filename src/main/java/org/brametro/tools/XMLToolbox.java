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
        return "\"" + HtmlToolbox.escape(value) + "\"";
    }

    public static String doubleQuoted(long value) {
        return doubleQuoted(String.valueOf(value));
    }

    /**
     * String.valueOf can give forms such as 1.0E10, NaN or Infinity, and these are quoted as they
     * come.
     */
    public static String doubleQuoted(double value) {
        return doubleQuoted(String.valueOf(value));
    }

    /**
     * The text in a CDATA section; a "]]>" inside it is split over two sections.
     */
    public static String cdata(String text) {
        // E.g. a]]>b gives <![CDATA[a]]]]><![CDATA[>b]]>, which a parser reads back as a]]>b.
        return "<![CDATA[" + StringToolbox.replace(text, "]]>", "]]]]><![CDATA[>") + "]]>";
    }
}
