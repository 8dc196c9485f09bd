/*
 * Loads and measures bitmap-font metrics for four fonts and offers text helpers for layout and
 * substitution. The static block creates one empty instance per font, and prepareFonts must run
 * before use: it reads each .def file (glyph tables) and .map file (character order) from the
 * assets under GlRenderer.fontFolder. find turns a character into a glyph number through the map,
 * symbolWidth and textWidth add up glyph widths from that number, and parseText uses textWidth to
 * split text into rows that fit a width. The remaining static methods do string replacement,
 * splitting and text lookup and touch no font state.
 */
package com.jalrorel.game.m3g;

import MibeVan.PackFont;

import android.content.res.AssetManager;

import com.jalrorel.game.GlRenderer;
import com.jalrorel.game.MainActivity;
import com.jalrorel.game.util.PaymentService;
import com.jalrorel.sdk.Strings;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

public class FontManager
{
    public static final int FONT_APPEARANCE_BLACK = 7;
    
    public static final int FONT_APPEARANCE_BLUE = 10;
    
    public static final int FONT_APPEARANCE_GREEN = 9;
    
    public static final int FONT_APPEARANCE_ORANGE = 6;
    
    public static final int FONT_APPEARANCE_RED = 8;
    
    public static final int FONT_APPEARANCE_YELLOW = 11;

    private static final int NUM_OF_FONTS = 4;

    private static final String[] FONT_DEF_FILE_NAMES;

    private static final String[] FONT_MAP_FILE_NAMES;

    /**
     * Shift amounts for anchorOffset, indexed by anchor: 31 gives zero for any non-negative size,
     * 1 gives half the size and 0 gives the whole size.
     */
    private static final int[] ANCHOR_SHIFT;

    public static final float[] FONT_SHIFTS_X;

    public static final float[] FONT_SHIFTS_Y;

    public static int curFreeX = 0;

    public static int curFreeY = 0;

    public static int lastRowBottom = 0;

    /**
     * One instance per font, created in the static block so getFont never returns null, even
     * before prepareFonts has loaded any data.
     */
    private static FontManager[] fonts;

    /**
     * fontX, fontY and fontW are parallel arrays indexed by glyph number, all with the length read
     * at the head of the .def file; symbolWidth reads fontW.
     */
    public short[] fontX;

    public short[] fontY;

    public short[] fontW;

    public byte fontH;

    /**
     * Width used for any character that has no glyph, including one that is missing from the map.
     */
    private byte fontSpace;

    /**
     * Gap that textWidth adds between adjacent glyphs.
     */
    public byte fontDx;

    public byte fontRowH;

    public float fontShiftX;

    public float fontShiftY;

    /**
     * Map text: a character's glyph number is the count of newlines before its first occurrence,
     * so every character on the nth line maps to glyph n.
     */
    private String mapFile;

    public PackFont packFont;

    static
    {
        fonts                    = new FontManager[NUM_OF_FONTS];
        FONT_DEF_FILE_NAMES      = new String[] 
        {
            "1.def",
            "2.def",
            "3.def",
            "4.def"
        };
        FONT_MAP_FILE_NAMES      = new String[] 
        {
            "1.map",
            "2.map",
            "3.map",
            "4.map"
        };
        ANCHOR_SHIFT             = new int[] { 31, 1, 0 };
        FONT_SHIFTS_X            = new float[] { 0.0f, 0.0f };
        FONT_SHIFTS_Y            = new float[] { 770.0f, 900.0f };
        
        for (int i = 0; i < NUM_OF_FONTS; ++i)
            FontManager.fonts[i] = new FontManager();
    }

    /**
     * _fontIndex must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
     */
    public static FontManager getFont(final int _fontIndex)
    {
        return FontManager.fonts[_fontIndex];
    }

    /**
     * Must run once the asset manager and GlRenderer.fontFolder are ready, since loadFont reads
     * both; font i gets the i-th .def and .map names.
     */
    public static void prepareFonts()
    {
        for (int i = 0; i < NUM_OF_FONTS; ++i)
        {
            final FontManager fontManager = getFont(i);
            fontManager.loadFont(FONT_DEF_FILE_NAMES[i],
                    FONT_MAP_FILE_NAMES[i], i);
        }
    }

    public FontManager()
    {
    }

    /**
     * Any I/O or format error is printed and swallowed, which leaves the fields not yet reached
     * with their earlier values, so a font can be left with null glyph arrays.
     */
    public void loadFont(final String defFileName, final String mapFileName,
            final int index)
    {
        try
        {
            final AssetManager assetManager = MainActivity.getAssetManager();
            final DataInputStream dis = new DataInputStream(
                    new BufferedInputStream(assetManager
                            .open(GlRenderer.fontFolder + defFileName)));

            // The .def layout is a big-endian short count n, then n shorts each for X, Y and
            // width, then one byte for height and one for the space width.
            final int num = dis.readShort();
            this.fontX     = readShortArray(dis, num);
            this.fontY     = readShortArray(dis, num);
            this.fontW     = readShortArray(dis, num);
            this.fontH     = dis.readByte();
            this.fontSpace = dis.readByte();

            // Fonts 0 and 3 get glyph spacing 1 only when loaded from the font/240/ folder and 0
            // otherwise; fonts 1 and 2 always get 1.
            if (index == 0
                    || index == 3)
            {
                if ("font/240/".equals(GlRenderer.fontFolder))
                    this.fontDx = 1;
                else
                    this.fontDx = 0;
            }
            else
                this.fontDx = 1;

            dis.close();

            // The map is loaded only after the .def file has been parsed without error.
            loadMap(GlRenderer.fontFolder + mapFileName);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    public static short[] readShortArray(final DataInputStream a_dis,
            final int a_iSize) throws Exception
    {
        final short[] result = new short[a_iSize];

        for (int i = 0; i < a_iSize; ++i)
            result[i] = a_dis.readShort();

        return result;
    }

    private void loadMap(final String path)
    {
        final AssetManager assetManager = MainActivity.getAssetManager();

        // Reset to empty first so that if opening or reading fails, find sees no characters and
        // returns -1 instead of working on a null map.
        this.mapFile = "";

        try
        {
            final InputStream is = assetManager.open(path);
            // Takes available() as the file size and reads until it is filled, since one read
            // may return fewer bytes.
            final byte b[] = new byte[is.available()];
            new DataInputStream(is).readFully(b);
            is.close();

            this.mapFile = new String(b, "UTF-8");
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the glyph number of the character at pos, or -1 when pos is past the end, the
     * character is a newline, or it is not in the map. Example: with map text "A\nB\nC" and a B at
     * pos, indexOf gives 2, one newline comes before it, so the result is 1.
     */
    public int find(final String text, final int pos)
    {
        int counter = -1;

        if (pos < text.length()
                && text.charAt(pos) != '\n')
        {
            final int mapPos = this.mapFile.indexOf(text.codePointAt(pos));

            if (mapPos != -1)
            {
                counter = 0;

                for (int i = 0; i < mapPos; ++i)
                    if (this.mapFile.charAt(i) == '\n')
                        ++counter;
            }
        }

        return counter;
    }

    /**
     * Example with size 40: anchor 0 gives -(40 >>> 31) = 0, anchor 1 gives -20 and anchor 2 gives
     * -40; any other anchor throws ArrayIndexOutOfBoundsException.
     */
    public static int anchorOffset(final int a_iAnchor, final int a_iSize)
    {
        return -(a_iSize >>> ANCHOR_SHIFT[a_iAnchor]);
    }

    /**
     * Width from a_iIndexFrom inclusive to a_iIndexTo exclusive, with fontDx between glyphs but
     * not after the last one. Example: widths 5 and 6 with fontDx 1 give 5+1+6+1-1 = 12. An empty
     * or reversed range gives 0.
     */
    public int textWidth(final String a_iText, final int a_iIndexFrom,
            final int a_iIndexTo)
    {
        int result = 0;

        if (a_iIndexFrom < a_iIndexTo)
        {
            int i;

            for (i = a_iIndexFrom; i < a_iIndexTo; ++i)
                result += this.symbolWidth(this.find(a_iText, i))
                        + this.fontDx;

            result -= this.fontDx;
        }

        return result;
    }

    /**
     * A -1 from find and an index past the glyph table both fall back to fontSpace.
     */
    public int symbolWidth(final int a_iSymbolId)
    {
        return (a_iSymbolId < this.fontW.length && a_iSymbolId != -1) ? this.fontW[a_iSymbolId]
                : this.fontSpace;
    }

    /**
     * Breaks are only chosen at spaces and newlines, and widths are measured with textWidth from
     * the current row start. Returns null for null text or a width of 0.
     */
    public short[] parseText(final String text, final int indFrom,
            final int indTo, final int width)
    {
        short[] lastRes;

        if (text == null
                || width == 0)
            lastRes = null;
        else
        {
            final int[] result = new int[100];
            int row = 0;
            int rowStart = indFrom;
            int lastSpace = indFrom;
            int i;

            for (i = indFrom; i < indTo; ++i)
                if (text.charAt(i) == '\n')
                {
                    // A row that ends at a newline and is too wide is split after the last space
                    // seen. lastSpace tracks that space.
                    if (this.textWidth(text, rowStart, i) >= width)
                    {
                        result[row++] = rowStart;
                        result[row++] = lastSpace + 1;
                    }
                    else
                        result[row++] = rowStart;

                    rowStart = i + 1;
                    lastSpace = i + 1;
                }
                else if (text.charAt(i) == ' ')
                {
                    // Measured up to the current space but not including it. Once that width
                    // reaches the limit, the row closes and the next row starts just after the
                    // previous space, the last break that still fit.
                    if (this.textWidth(text, rowStart, i) >= width)
                    {
                        result[row++] = rowStart;
                        rowStart = lastSpace + 1;
                    }

                    lastSpace = i;
                }

            // The trailing row gets the same single split that is used at newlines.
            if (this.textWidth(text, rowStart, i) >= width)
            {
                result[row++] = rowStart;
                result[row++] = lastSpace + 1;
            }
            else
                result[row++] = rowStart;

            // row start offsets, terminated by indTo
            lastRes = new short[row + 1];

            for (byte j = 0; j < row; ++j)
                lastRes[j] = (short) result[j];

            lastRes[row] = (short) indTo;
        }

        return lastRes;
    }

    /**
     * Only the first occurrence of sub is replaced; text comes back unchanged when sub does not
     * occur.
     */
    public static String replace(final String text, final String sub,
            final String replacement)
    {
        final int subPos = text.indexOf(sub);

        return (subPos != -1) ? text.substring(0, subPos) + replacement
                + text.substring(sub.length() + subPos) : text;
    }

    public static String replaceProcS(final String text,
            final String replacement)
    {
        return replace(text, "%S", replacement);
    }

    /**
     * Fills %S with the third entry of PaymentService.sms when that array is set, and otherwise
     * returns text unchanged.
     */
    public static String replaceProcSPayment(final String text)
    {
        return (PaymentService.sms != null) ? replaceProcS(text,
                PaymentService.sms[2]) : text;
    }

    /**
     * Splits s at every c and trims each piece, keeping empty pieces. Example: "a, b,,c" split on
     * ',' gives a, b, an empty string and c; an empty s gives one empty string.
     */
    public static String[] SplitValue(final String s, final char c)
    {
        int i;
        int cnt = 1;

        for (i = 0; i < s.length(); ++i)
            if (s.charAt(i) == c)
                ++cnt;

        final String[] res = new String[cnt];
        int pos = -1;

        for (i = 0; i < cnt; ++i)
        {
            final int nextPos = s.indexOf(c, pos + 1);

            if (nextPos != -1
                    && nextPos > pos)
                res[i] = s.substring(pos + 1, nextPos).trim();
            else
                res[i] = s.substring(pos + 1, s.length()).trim();

            pos = nextPos;
        }

        return res;
    }

    public static String getText(final String id)
    {
        return Strings.getProperty(id, id);
    }
}
