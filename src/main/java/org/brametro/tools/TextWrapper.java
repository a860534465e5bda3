/*
 * Breaks text into lines no wider than a given width, measuring words with a pluggable length
 * function. wrapString splits on spaces into Word objects carrying their measured length,
 * basicWrapString packs them greedily, and computeQuality scores a layout as shortest line over
 * longest. When the first pass needs more than one line, wrapString re-wraps at narrower widths
 * and keeps the best-scoring layout.
 */
package org.brametro.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class TextWrapper
{
    private TextWrapper()
    {
    }

    /**
     * Measures a string in the same unit as maxWidth; DEFAULT_LENGTH_FACTORY counts chars.
     */
    public static interface StringLengthFactory
    {
        public int getLength(String str);
    }

    private static class CharacterNumberLengthFactory implements StringLengthFactory
    {
        public int getLength(String str)
        {
            return str.length();
        }
    }

    public static final StringLengthFactory DEFAULT_LENGTH_FACTORY = new CharacterNumberLengthFactory();

    public static class Word
    {
        private String str;
        private int length;

        public Word(String str, int length)
        {
            this.str = str;
            this.length = length;
        }

        public String getString()
        {
            return str;
        }

        public int getLength()
        {
            return length;
        }
    }

    /**
     * Greedy packing: currentLineLength counts each word plus one space after it, and a word
     * starts a new line when the running length plus its own length exceeds maxWidth. With
     * maxWidth 10, "aaaa bbbb cc" gives "aaaa bbbb" (5 + 4 = 9) and "cc" (10 + 2 = 12). A word
     * wider than maxWidth still gets a line of its own, and an empty word list yields one empty
     * line.
     */
    private static String[] basicWrapString(List wordsList, StringLengthFactory lengthFactory, int maxWidth)
    {
        int spaceLength = lengthFactory.getLength(" ");
        ArrayList lines = new ArrayList();
        int currentLineLength = 0;
        ArrayList currentLine = new ArrayList();
        for (Iterator it = wordsList.iterator(); it.hasNext();)
        {
            Word w = (Word) it.next();
            String currentWord = w.getString();
            int currentLength = w.getLength();
            if (currentLineLength > 0)
            {
                // The running length already holds the space after the previous word, measured
                // with spaceLength.
                int futureLineLength = currentLineLength + currentLength;
                if (futureLineLength > maxWidth)
                {
                    lines.add(currentLine);
                    currentLine = new ArrayList();
                    currentLine.add(currentWord);
                    // The space after this word is counted here, as in the first-word branch
                    // below.
                    currentLineLength = currentLength + spaceLength;
                }
                else
                {
                    currentLine.add(currentWord);
                    currentLineLength += currentLength + spaceLength;
                }
            }
            else
            {
                currentLine.add(currentWord);
                currentLineLength += currentLength + spaceLength;
            }
        }
        lines.add(currentLine);
        String[] result = new String[lines.size()];
        int i = 0;
        for (Iterator it = lines.iterator(); it.hasNext();)
        {
            ArrayList line = (ArrayList) it.next();
            StringBuffer sbLine = new StringBuffer();
            for (Iterator jt = line.iterator(); jt.hasNext();)
            {
                String word = (String) jt.next();
                sbLine.append(word);
                // Words are rejoined with a literal space, whatever unit lengthFactory measures
                // in.
                sbLine.append(jt.hasNext() ? " " : "");
            }
            result[i] = sbLine.toString();
            i++;
        }
        return result;
    }

    private static double computeQuality(String[] wrapped)
    {
        // The score is shortest over longest line in chars, not in lengthFactory units, and 1.0
        // means equal lines; lines of 9 and 2 chars score about 0.22. wrapped must be non-empty,
        // and if every line is empty the ratio is 0/0, which is NaN.
        int minLineLength = wrapped[0].length();
        int maxLineLength = wrapped[0].length();
        for (int i = 1; i < wrapped.length; i++)
        {
            int l = wrapped[i].length();
            minLineLength = Math.min(minLineLength, l);
            maxLineLength = Math.max(maxLineLength, l);
        }
        return (double) minLineLength / maxLineLength;

    }

    public static String[] wrapString(String str, int maxWidth)
    {
        return wrapString(str, DEFAULT_LENGTH_FACTORY, maxWidth);
    }

    public static String[] wrapString(String str, StringLengthFactory lengthFactory, int maxWidth)
    {
        // An empty string comes back as a one-element array holding it.
        if (str.length() <= 0)
        {
            return new String[] { str };
        }
        List wordsList = new ArrayList();
        int totalWordsLength = 0;
        StringTokenizer st = new StringTokenizer(str, " ");
        // Tokenizing on spaces drops runs of spaces, so the original spacing between words is not
        // kept.
        while (st.hasMoreTokens())
        {
            String word = st.nextToken();
            int length = lengthFactory.getLength(word);
            totalWordsLength += length;
            Word w = new Word(word, length);
            wordsList.add(w);
        }
        String[] wrapped = basicWrapString(wordsList, lengthFactory, maxWidth);
        double quality = computeQuality(wrapped);
        String[] betterWrapped = wrapped;
        int betterWidth = maxWidth;
        int nbLinesNeeded = wrapped.length;
        // A single line cannot be balanced, so it is returned as is.
        if (wrapped.length <= 1)
        {
            return wrapped;
        }
        // try narrower widths keeping the same number of lines, to balance line lengths
        int minWidthTry = totalWordsLength / nbLinesNeeded;
        boolean retry = true;
        // Narrowing stops after the first width that needs more lines than the first pass, or once
        // width is no longer above the total word length per line. Tracing "aaaa bbbb cc" from 10:
        // width 9 repeats the 0.22 layout, width 8 gives "aaaa" and "bbbb cc" scoring 4/7 (about
        // 0.57), and width 6 needs three lines and ends the loop, so the width-8 layout is
        // returned.
        for (int width = maxWidth - 1; retry && width > minWidthTry; width--)
        {
            wrapped = basicWrapString(wordsList, lengthFactory, width);
            int nbLines = wrapped.length;
            retry = nbLines <= nbLinesNeeded;
            double q = computeQuality(wrapped);
            // Only a strictly higher score replaces the kept layout, so on a tie the wider width's
            // layout stays.
            if (q > quality)
            {
                betterWrapped = wrapped;
                betterWidth = width;
                quality = q;
            }
        }
        return betterWrapped;
    }
}
