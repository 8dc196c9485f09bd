/*
 * Builds a bitmap font from numbered asset files and uses it to measure, wrap and format text.
 * initFont reads glyph tables and their image packs into a character array sorted in ascending
 * order, with a parallel bounds array, and records where runs such as 'A'..'Z' sit in that order.
 * findCharIndex uses those runs to jump straight to a glyph or to narrow a binary search.
 * stringWidth sums the widths it finds, and stringFragmentation calls stringWidth to break text
 * into lines. format substitutes {n} placeholders and shares no state with the rest.
 */
package MibeVan;

import android.util.Log;

import com.jalrorel.game.MainActivity;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class PackFont {

    /**
     * High bits OR'ed into characters read from .dti files, which keeps icon glyphs apart from
     * text glyphs. In text an icon is written as '_' followed by its low character, so "_A"
     * measures the glyph 0xff41.
     */
    public static final int chSym = 0xff00;

    public int iFontHeight;
    public int iFontSpace;
    /**
     * Glyph characters in ascending order after initFont, with the space excluded; entry k belongs
     * with baXYW[k].
     */
    private char[] caFont;
    public Vector<ImagePack> imagePack;
    /**
     * Three bytes per glyph, moved in step with caFont during sorting; stringWidth uses byte 2 as
     * the glyph's width.
     */
    public byte[][] baXYW;

    /**
     * For each sorted position i that took part in a swap, the index whose glyph was swapped into
     * it during the selection sort.
     */
    public Hashtable<Integer,Integer> swap;

    public boolean fDefaultFont = false;
    public boolean fWithIco = false;
    private static final boolean DEBUG = false;
    /**
     * Sorted positions of the range endpoints found by initFont, or -1 when that character is
     * absent; findCharIndex narrows its search with them.
     */
    private int miscStart = -1;
    private int miscEnd = -1;
    private int engStartBig = -1;
    private int engEndBig = -1;
    private int engStartSmall = -1;
    private int engEndSmall = -1;
    private int rusStartBig = -1;
    private int rusEndBig = -1;
    private int rusStartSmall = -1;
    private int rusEndSmall = -1;
    private int defHeight;
    private int defColor;
    private int defSpace;
    private static char endLineChar = '\n';
    private static String endLine = "" + endLineChar;

    public PackFont() {
        this.imagePack = new Vector<ImagePack>();
        this.swap = new Hashtable<Integer,Integer>(); // reordered char
    }

    /**
     * Reads fileNames+n+".dat" for n = 0, 1, ... until one fails to open. Unless noadd is set, it
     * then keeps counting n with ".dti" files whose characters get chSym set. Each table's glyph
     * images come from the matching ".pak". Returns null when a table or image pack cannot be
     * read. Example: with font0.dat and font1.dat present and font2.dat missing, the next file
     * tried is font2.dti, not font0.dti.
     */
    public static PackFont initFont (String fileNames, int h, int s, int l, boolean colorize, boolean noadd) {
        PackFont fontRet = new PackFont();
        Vector nodes = new Vector();

        Vector<byte[]> boundsList = new Vector<byte[]>();
        String sFont = "";
        int n = 0;
        boolean fExit = false;
        boolean fTryAdded = false;
        boolean is_I_Present = false;
        boolean is_i_Present = false;

        fontRet.imagePack.clear();
        fontRet.swap.clear();

        while (!fExit) {
            InputStream stream = null;
            if (!fTryAdded) {
                try {
                    stream = MainActivity.getAssetManager().open(fileNames+n+".dat");
                } catch (Exception e) {
                    Log.v("font", e.getStackTrace().toString());
                    e.printStackTrace();
                }
            } else {
                try {
                    stream = MainActivity.getAssetManager().open(fileNames+n+".dti");
                } catch (Exception e) {
                    Log.v("font", e.getStackTrace().toString());
                    e.printStackTrace();
                }
            }
            // The first missing file switches to .dti at the same n unless noadd is set; any later
            // miss, or a miss with noadd, ends loading.
            if (stream == null) {
                if (!fTryAdded && !noadd) {
                    fTryAdded = true;
                    continue;
                }
                break;
            }

            int iDataCount;
            byte[][] baData;
            char[] chLetter;
            DataInputStream dis = new DataInputStream(stream);
            try {
                // Table layout is an unsigned glyph count, then per glyph a char and three bytes,
                // then the font height; a later table's height replaces an earlier one.
                iDataCount = dis.readByte() & 0xff;
                chLetter = new char[iDataCount];
                baData = new byte[iDataCount][3];
                for(int i = 0; i < iDataCount; i++) {
                    if (fTryAdded) {
                        chLetter[i] = (char)(dis.readChar() | chSym);
                    } else {
                        chLetter[i] = dis.readChar();
                    }
                    // Only the first 'I' and the first 'i' across all tables keep their character.
                    // Later ones become 0xffff, which sorts to the end, so each letter maps to one
                    // glyph.
                    if (is_I_Present) {
                        if (chLetter[i] == 'I') chLetter[i] = (char)-1;
                    } else {
                        if (chLetter[i] == 'I') is_I_Present = true;
                    }
                    if (is_i_Present) {
                        if (chLetter[i] == 'i') chLetter[i] = (char)-1;
                    } else {
                        if(chLetter[i] == 'i') is_i_Present = true;
                    }
                    baData[i][0] = dis.readByte();
                    baData[i][1] = dis.readByte();
                    baData[i][2] = dis.readByte();
                }

                fontRet.iFontHeight = dis.readByte();
                dis.close();
                stream.close(); stream = null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            try {
                stream = MainActivity.getAssetManager().open(fileNames+n+".pak");
            } catch (Exception e) {
                Log.v("font", e.getStackTrace().toString());
                e.printStackTrace();
            }
            ImagePack imgPack;
            try {
                imgPack = new ImagePack(stream);
            } catch (Exception e) {
                // A .pak that is missing or cannot be read fails the font as a bad .dat does.
                try{stream.close(); } catch(Exception fu){}
                return null;
            }

            // The palette is recolored unless the arguments ask for no change, meaning h, s and l
            // are all zero with colorize true.
            if (h != 0 || s != 0 || l != 0 || !colorize) {
                imgPack.setNewHSLPalette(h, s, l, colorize);
            }
            for (int i = 0; i < iDataCount; i++ ) {
                // The space glyph is not stored; only its width is kept as iFontSpace, and the
                // last space read across tables wins.
                if (chLetter[i] != ' ') {
                    sFont += chLetter[i];
                    boundsList.addElement(baData[i]);
                } else {
                    fontRet.iFontSpace = baData[i][2];
                }
            }
            n++;
            try{stream.close(); }
            catch(Exception fu){}
            fontRet.imagePack.add( imgPack );
        }

        int fontSize = sFont.length();
        fontRet.caFont = new char[fontSize];
        sFont.getChars(0, fontSize, fontRet.caFont, 0);
        fontRet.baXYW = new byte[boundsList.size()][];
        boundsList.copyInto(fontRet.baXYW);

        // Selection sort of caFont with baXYW swapped alongside, so that findCharIndex can binary
        // search; its cost grows with the square of the glyph count.
        for (int i = 0; i < fontSize; i++) {
            char minValue = fontRet.caFont[i];
            int minIndex = i;
            for (int j = i + 1; j < fontSize; j++) {
                if (minValue > fontRet.caFont[j]) {
                    minValue = fontRet.caFont[j];
                    minIndex = j;
                }
            }
            if (i != minIndex) {
                fontRet.swap.put(i, minIndex);
                char chTmp = fontRet.caFont[i];
                byte[] baTmp = fontRet.baXYW[i];
                fontRet.caFont[i] = fontRet.caFont[minIndex];
                fontRet.baXYW[i] = fontRet.baXYW[minIndex];
                fontRet.caFont[minIndex] = chTmp;
                fontRet.baXYW[minIndex] = baTmp;
            }
            // caFont[i] is final at this point, so each endpoint records its sorted position; with
            // no gaps, 'A' at position 30 puts 'Z' at 55.
            switch (fontRet.caFont[i]) {
                case '!':
                    fontRet.miscStart = i;
                    break;
                case '@':
                    fontRet.miscEnd = i;
                    break;
                case 'A':
                    fontRet.engStartBig = i;
                    break;
                case 'Z':
                    fontRet.engEndBig = i;
                    break;
                case 'a':
                    fontRet.engStartSmall = i;
                    break;
                case 'z':
                    fontRet.engEndSmall = i;
                    break;
                case 'А':
                    fontRet.rusStartBig = i;
                    break;
                case 'Я':
                    fontRet.rusEndBig = i;
                    break;
                case 'а':
                    fontRet.rusStartSmall = i;
                    break;
                case 'я':
                    fontRet.rusEndSmall = i;
                    break;
            }
        }
        return fontRet;
    }

    static int[] buffer = new int[100];

    static int buffInter;
    static int buffEnd;

    public static void initDefFont(PackFont font, int defColor, int defFace, int defStyle, int defSize) {
    }

    public int getHeight() {
        return this.fDefaultFont ? this.defHeight : this.iFontHeight;
    }

    /**
     * Returns the sorted position of ch, or -1. Each known run either answers directly by offset,
     * which assumes every character of the run is present, or moves left or right to exclude the
     * run before a binary search over what remains. Example: with engStartBig = 30, 'C' returns 32
     * without searching.
     */
    public int findCharIndex(char ch) {
        // A default font has no glyph table for text, so only chSym characters are looked up, and
        // only when fWithIco is set.
        if(fDefaultFont && (!fWithIco || (ch & chSym) != chSym)) {
            return -1;
        }
        int left = 0;
        int right = caFont.length - 1;
        if (miscStart != -1) {
            if (ch >= '!' && ch <= '@') {
                left = miscStart + (ch - '!');
                return left;
            }
            else if (ch < '!') {
                right = miscStart - 1;
            }
            else {
                left = miscEnd + 1;
            }
        }
        if (engStartBig != -1) {
            if (ch >= 'A' && ch <= 'Z') {
                left = engStartBig + (ch - 'A');
                return left;
            }
            else if (ch < 'A') {
                right = engStartBig - 1;
            }
            else {
                left = engEndBig + 1;
            }
        }
        if (engStartSmall != -1) {
            if (ch >= 'a' && ch <= 'z') {
                left = engStartSmall + (ch - 'a');
                return left;
            }
            else if (ch < 'a') {
                right = engStartSmall - 1;
            }
            else {
                left = engEndSmall + 1;
            }
        }
        if (rusStartBig != -1) {
            if (ch >= 'А' && ch <= 'Я') {
                left = rusStartBig + (ch - 'А');
                return left;
            }
            else if (ch < 'А') {
                right = rusStartBig - 1;
            }
            else {
                left = rusEndBig + 1;
            }
        }
        if (rusStartSmall != -1) {
            if (ch >= 'а' && ch <= 'я') {
                left = rusStartSmall + (ch - 'а');
                return left;
            }
            else if (ch < 'а') {
                right = rusStartSmall - 1;
            }
            else {
                left = rusEndSmall + 1;
            }
        }
        if (left > right) {
            return -1;
        }
        // The loop below only tests caFont[left] when it ends, so a match at the right edge is
        // taken here first.
        if (caFont[right] == ch) {
            left = right;
        }
        // Keeps ch between left and right, and stops when they are adjacent; on an exact hit both
        // are set to med.
        while (right - left > 1) {
            int med = (right + left) >> 1;
            int curr = caFont[med];
            if (curr > ch) {
                right = med; continue;
            }
            if (curr < ch) {
                left = med; continue;
            }
            left = right = med;
        }
        if (ch != caFont[left]) left = -1;
        return left;
    }

    /**
     * Sums glyph widths from baXYW, plus the font's space width for each space; characters without
     * a glyph add nothing.
     */
    public int stringWidth(String s) {
        int width = 0;
        int space;
        if(fDefaultFont) space = defSpace; else space = iFontSpace;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == ' ') width += space;
            // '_' escapes the next character as an icon glyph and consumes both; a '_' at the end
            // of s makes charAt throw StringIndexOutOfBoundsException.
            if (ch == '_') {
                ch = (char)(chSym | s.charAt(++i));
            }
            int num = findCharIndex(ch);
            if (num != -1) {
                width += baXYW[num][2];
            }
        }
        return width;
    }

    /**
     * Replaces each {n} in label with parameters[n]. An n at or past parameters.length is dropped,
     * and text that is not a number is kept with its '{'. A '{' followed by another '{' before the
     * next '}' is copied literally. Example: format("a{0}b{5}", {"X"}) gives "aXb".
     */
    public static String format(String label, Object[] parameters) {
        StringBuffer result = new StringBuffer();
        boolean wasOpenBracket = false;
        for (int i = 0, labelLen = label.length(); i < labelLen; ++i) {
            if (wasOpenBracket) {
                wasOpenBracket = false;
                int closeBreakerIndex = label.indexOf('}', i);
                if (closeBreakerIndex > -1)
                    try {
                        int objIndex = Integer.parseInt(label.substring(i, closeBreakerIndex));
                        if (objIndex < parameters.length)
                            result.append(parameters[objIndex]);
                        // Jumps to the '}', which the loop's ++i then steps past.
                        i = closeBreakerIndex;
                    } catch (Exception e) { result.append('{').append(label.charAt(i)); }
                else result.append('{').append(label.charAt(i));
            } else {
                // A '{' that ends label sets wasOpenBracket with no character after it, so it is
                // dropped.
                if (label.charAt(i) == '{') {
                    int openBreakerIndex = label.indexOf('{', i+1);
                    if((openBreakerIndex > -1) && (openBreakerIndex < label.indexOf('}', i))) result.append(label.charAt(i));
                    else wasOpenBracket = true;
                } else result.append(label.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * Greedy word wrap. Each line takes words, split at spaces or newlines, while the measured
     * text fits textWidth. The next line starts just past the space or newline that ended it.
     * Example: "ab cd" where only "ab" fits gives "ab" and "cd"; an empty string gives one empty
     * line, and a trailing newline adds an empty last line.
     */
    Vector stringFragmentation(String textToSplit, int textWidth) {
        int  lineStart, lineEnd=-1, endlPos;
        Vector lines = new Vector();

        do {
            lineStart = lineEnd + 1;
            while(true) {
                int condLineEnd = textToSplit.indexOf(" ", lineEnd + 1);
                if(condLineEnd == -1) condLineEnd = textToSplit.length();
                if((endlPos = textToSplit.indexOf(endLine, lineEnd + 1)) == -1) endlPos = textToSplit.length();
                if(endlPos < condLineEnd ) condLineEnd = endlPos;
                int lineWidth = stringWidth(textToSplit.substring(lineStart, condLineEnd));
                if(lineWidth > textWidth) {
                    // No word has fit on this line yet, so the overlong word is taken whole and
                    // the loop still advances.
                    if(lineEnd < lineStart ) lineEnd = condLineEnd;
                    break;
                }
                // A newline or the end of the text closes the line even when more would fit.
                if((lineEnd = condLineEnd) == endlPos || lineEnd == textToSplit.length()) break;
            }
            if(lines != null) lines.addElement(textToSplit.substring(lineStart, lineEnd));
        } while(lineEnd < textToSplit.length());

        return lines;
    }
}
