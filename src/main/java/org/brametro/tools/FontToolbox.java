package org.brametro.tools;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

/**
 Chaines de caractères et polices
 */

public class FontToolbox {
  /**
   La classe de chaines de longueur
   */

  public static class FontWidthLengthFactory implements TextWrapper.StringLengthFactory {
    private Graphics g;
    private FontMetrics fontMetrics;

    /**
     Le constructeur.
     @param g le Graphics (obtenu dans paint)
     @param font La font pour laquelle on va calculer la largeur
     */

    public FontWidthLengthFactory(Graphics g, Font font) {
      this.g = g;
      this.fontMetrics = g.getFontMetrics(font);
    }

    public int getLength(String str) {
      // The width is truncated toward zero to an int.
      return (int) (fontMetrics.getStringBounds(str, g).getWidth());
    }
  }

  private FontToolbox() {
  }

  /**
   Obtient la taille d'une chaine.
   Utilise le GlyphVector si le Graphics est un Graphics2D,
   sinon les FontMetrics.
   */

  public static Dimension getStringBounds(Graphics g, String s, Font f) {
    // Visual bounds come from glyph outlines, so they can differ from the FontMetrics bounds used
    // otherwise, and by TextWrapper through FontWidthLengthFactory.
    if(g instanceof Graphics2D) {
      final GlyphVector gv = f.createGlyphVector(((Graphics2D) g).getFontRenderContext(), s);
      final Rectangle2D rect2D = gv.getVisualBounds(); // Avec les métriques internes
      return new Dimension((int) rect2D.getWidth(), (int) rect2D.getHeight());
    }

    final Rectangle2D rect2D = g.getFontMetrics(f).getStringBounds(s, g);
    return new Dimension((int) (rect2D.getWidth()), (int) (rect2D.getHeight()));
  }


  /**
   Obtient la height d'une string
   */

  public static int getStringHeight(Graphics g, String string, Font font) {
    final Dimension d = getStringBounds(g, string, font);
    return d.height;
  }


  /**
   Obtient la hauteur totale de plusieurs chaines
   @param g le graphics après paint
   @param strings les chaines dont on cherche la hauteur
   */

  public static int getStringsHeight(Graphics g, String[] strings, Font font) {
    int result = 0;

    for(int i = 0; i < strings.length; i++) {
      result += getStringHeight(g, strings[i], font);
    }

    return result;
  }


  /**
   Obtient la taille d'un ensemble de chaines
   Il s'agit simplement des maximums (donc doit tenir)
   */

  public static Dimension getStringsMaxBounds(Graphics g, String[] strings, Font font) {
    int w = 0, h = 0;

    for(int i = 0; i < strings.length; i++) {
      final Dimension d = getStringBounds(g, strings[i], font);
      if(d.width > w)
        w = d.width;
      if(d.height > h)
        h = d.height;
    }

    return new Dimension(w, h);
  }


  /**
   Obtient la taille d'un ensemble de chaines
   Il s'agit simplement de faire le cumul vertical
   (on ne cumule pas les width au cas où le linebreak n'est pas marqué....)
   */

  public static Dimension getStringsBounds(Graphics g, String[] strings, Font font) {
    int w = 0, h = 0;

    for(int i = 0; i < strings.length; i++) {
      final Dimension d = getStringBounds(g, strings[i], font);
      if(d.width > w)
        w = d.width;
      // Heights are summed and widths take the maximum, as for lines stacked vertically.
      h += d.height;
    }

    return new Dimension(w, h);
  }


  /**
   Obtient la largeur maximale de plusieurs chaines
   @param g le graphics après paint
   @param strings les chaines dont on cherche la largeur
   */

  public static int getStringsMaxWidth(Graphics g, String[] strings, Font font) {
    int result = 0;

    for(int i = 0; i < strings.length; i++) {
      final int w = getStringWidth(g, strings[i], font);

      if(w > result)
        result = w;
    }

    return result;
  }


  /**
   Obtient la width d'une chaine
   */

  public static int getStringWidth(Graphics g, String string, Font font) {
    final Dimension d = getStringBounds(g, string, font);
    return d.width;
  }


  /**
   Effectue un word-wrap.
   @param g graphics
   @param str la chaine à etre découpée
   @param font font utilisée pour mesurer
   @param maxWidth largeur max
   @return les lignes découpées
   */

  public static String[] wrapString(Graphics g, String str, Font font, int maxWidth) {
    return TextWrapper.wrapString(str, new FontWidthLengthFactory(g, font), maxWidth);
  }
}
