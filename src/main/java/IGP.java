/*
 * Runs a paged promotion screen, with every piece of state held in static fields. initialize reads
 * application properties into link tables for up to seven pages, three of which are item lists,
 * and keeps only the pages whose links pass validation. enterIGP resets the page state; after
 * that, each updateIGP call loads one step of images, a bitmap font and a string pack from a
 * chunked archive, then handles keys for page and item navigation. paintIGP draws whichever stage
 * is current. The parsers share one read cursor (dataOffset), and bDetermineSizeOnly turns the
 * next drawString into a measurement only. A selected link is only stored in URLPlatformRequest.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IGP {
    /**
     * Archive resource path, kept so Lib_GetData can reopen the stream when chunk data was not
     * preloaded.
     */
    static String _lib_sFileName;
    static int _lib_nChunks;
    /**
     * Chunk start offsets, counted from the first byte after the header; chunk i spans offset[i]
     * to offset[i+1], so the last entry only marks the end and only _lib_nChunks - 1 chunks are
     * readable.
     */
    static int[] _lib_pOffset;
    /**
     * Preloaded chunk bytes, filled only when Lib_Open is called with loadData; Lib_GetData hands
     * out these arrays themselves unless asked to copy.
     */
    static byte[][] _lib_pData;
    /**
     * Single read cursor shared by readInt, readByte and readImage; loadResources resets it to 0
     * before parsing each chunk.
     */
    static int dataOffset = 0;
    /**
     * Indexed by byte value; each entry holds the glyph's x, y, width and height inside the font
     * image.
     */
    static byte[][] fontDescriptor;
    static int fontHeight;
    /**
     * Index 0 is the font image as stored, index 1 the copy with one palette entry recolored;
     * drawColor picks between them.
     */
    static Image[] fontImage;
    static int drawColor = 0;
    /**
     * Per-line pixel widths from the last drawString measurement, allocated with 10 entries by
     * enterIGP.
     */
    static int[] s_line_w;
    static int s_text_h;
    static int s_text_w;
    /**
     * Added after every glyph and between lines, so the -1 defaults overlap glyphs and lines by
     * one pixel.
     */
    static int char_spacing = -1;
    static int line_spacing = -1;
    /**
     * One-shot flag: when set, the next drawString only fills s_line_w, s_text_w and s_text_h and
     * then clears it, so that call may pass a null Graphics.
     */
    static boolean bDetermineSizeOnly;
    static final String[] PAGE_LIST_PREFIXES;
    static String s_URL_TEMPLATE_GAME;
    static boolean b_useIGPRedir;
    static byte[] _StrMgr_Pack;
    /**
     * Cumulative end offsets into _StrMgr_Pack; string n runs from entry n-1 (from 0 for n 0) to
     * entry n, minus one terminating byte.
     */
    static short[] _StrMgr_Offsets;
    /**
     * Increments once for each red arrow drawn per paint; once it passes 4, both red flags are
     * cleared.
     */
    static int _arrowPressedCounter;
    static boolean _redArrowLeft;
    static boolean _redArrowRight;
    static int s_box_color;
    /**
     * Link chosen with the select key; it is only stored here and nothing in this class opens it.
     */
    static String URLPlatformRequest;
    static boolean IsAvailable;
    /**
     * 0 while loading, 1 while showing pages, 3 when resources are released and the screen is
     * left.
     */
    static int CurrentState;
    static int CurrentPage;
    static int CurrentPageIdx;
    /**
     * Starts at -1 in enterIGP and is advanced by updateIGP before each loadResources call.
     */
    static int CurrentLoadingStep;
    static int TotalLoadingSteps;
    static int ValidPages;
    /**
     * Page numbers that passed validation, in the order found; CurrentPageIdx indexes this array
     * and CurrentPage holds the page number it yields.
     */
    static int[] ValidPagesIdx;
    static Image[] GlobalImages;
    static Image[] PageImages;
    static Image[][] LIST_Images;
    static String[][] LIST_URLs;
    /**
     * Per list, maps a compacted slot to the key index of a valid item, so LIST_URLs[list][slot]
     * pairs with LIST_Images and LIST_Texts at index ValidLISTIdx[list][slot].
     */
    static int[][] ValidLISTIdx;
    static int[][] LIST_Texts;
    static int[] LIST_nbItems;
    static int currentList;
    static int currentList_nbItems;
    static int LIST_visibleItemCount;
    /**
     * First list slot shown on screen; it moves so that the selection s_ItemListIndex stays inside
     * the visible window.
     */
    static int s_igpListDisplayItemStart;
    static int s_ItemListIndex;
    static String[] PageURLs;
    static int pageTextId;
    static boolean bDisplayButton;
    /**
     * Bit 1 shows the right soft-key image and bit 2 the left one.
     */
    static byte s_displaySoftKeys;
    static boolean bIsListPage;
    static boolean bIsSplashPage;
    static int iButtonStringId;
    static int box_w;
    static int box_h;
    static int box_x;
    static int box_y;
    static Image PagePromotionImage;
    static String s_textPt;
    static String StringLoading;
    static String s_urlOperator;
    static String s_nameOperator;

    // Vertical gradient that blends toward the end color down to the middle line and back below it.
    private static void drawGradient(final Graphics graphics, final int x, final int y, final int width, final int height, final int startColor, final int endColor) {
        // The channels are split out, then drawing is limited to the 128 by 149 area the rest of
        // the class clips to.
        int startR = startColor >> 16;
        int startG = startColor >> 8 & 0xFF;
        int startB = startColor & 0xFF;
        int endR = endColor >> 16;
        int endG = endColor >> 8 & 0xFF;
        int endB = endColor & 0xFF;
        int clippedHeight = height;
        if (y + clippedHeight > 149) {
            clippedHeight = 149 - y;
        }
        int clippedWidth = width;
        if (x + clippedWidth > 128) {
            clippedWidth = 128 - x;
        }
        final int deltaR = endR - startR;
        final int deltaG = endG - startG;
        final int deltaB = endB - startB;
        int red = startR;
        int green = startG;
        int blue = startB;
        int step = 0;
        int line = y;
        // Each row's shade uses the absolute row number. Above row 74, step is the row itself, so
        // the colour is start + delta*row/74. At row 74 the base switches to the end colour. Below
        // it, step is negative and the colour fades back toward the start. For a red channel going
        // from 0 to 74, rows 37, 74 and 111 get 37, 74 and 37.
        while (line < y + clippedHeight) {
            if (line < 74) {
                step = line;
            }
            else if (line == 74) {
                step = 0;
                red = endR;
                green = endG;
                blue = endB;
            }
            else {
                step = 74 - line;
            }
            graphics.setColor(red + deltaR * step / 74, green + deltaG * step / 74, blue + deltaB * step / 74);
            graphics.drawLine(x, line, x + clippedWidth, line);
            ++line;
        }
    }

    private static void drawProgressBar(final Graphics graphics, final int y, final int width, final int value, final int max) {
        int progress = value;
        if (value > max) {
            progress = max;
        }
        // Centers the bar horizontally in the 128-pixel width; the outline is 6 pixels tall.
        final int x = (128 - width) / 2;
        graphics.setColor(16777215);
        graphics.drawRect(x, y, width, 6);
        // The fill sits two pixels inside the outline, so its full span is width - 4, and values
        // above max are capped first. With width 96, value 6 and max 12 the fill is 92*6/12 + 1 =
        // 47 pixels.
        final int fillWidth = (width - 2 - 2) * progress / max + 1;
        graphics.setColor(16711680);
        graphics.fillRect(x + 1 + 1, y + 1 + 1, fillWidth, 3);
    }

    // Archive layout: 16-bit chunk count, then one 32-bit little-endian offset per chunk, then the chunk data.
    private static boolean Lib_Open(final String fileName, final boolean loadData) {
        // Drops any previously opened archive before reading the new header.
        Lib_Close();
        IGP._lib_sFileName = fileName;
        try {
            System.gc();
            // "a".getClass() is String, so the path resolves as a class-path resource, and the
            // leading slash makes it absolute.
            final InputStream resourceAsStream = "a".getClass().getResourceAsStream(fileName);
            System.gc();
            // The chunk count is a 16-bit little-endian value, low byte first, and each offset
            // after it is 32-bit little-endian.
            IGP._lib_nChunks = resourceAsStream.read() & 0xFF;
            IGP._lib_nChunks += (resourceAsStream.read() & 0xFF) << 8;
            IGP._lib_pOffset = new int[IGP._lib_nChunks];
            for (int i = 0; i < IGP._lib_nChunks; ++i) {
                IGP._lib_pOffset[i] = (resourceAsStream.read() & 0xFF);
                IGP._lib_pOffset[i] += (resourceAsStream.read() & 0xFF) << 8;
                IGP._lib_pOffset[i] += (resourceAsStream.read() & 0xFF) << 16;
                IGP._lib_pOffset[i] += (resourceAsStream.read() & 0xFF) << 24;
            }
            if (loadData) {
                IGP._lib_pData = new byte[IGP._lib_nChunks][];
                // Stops one short of the count because the last offset only marks the end of the
                // data; chunks of size 0 stay null.
                for (int j = 0; j < IGP._lib_nChunks - 1; ++j) {
                    final int size = IGP._lib_pOffset[j + 1] - IGP._lib_pOffset[j];
                    if (size > 0) {
                        IGP._lib_pData[j] = new byte[size];
                        resourceAsStream.read(IGP._lib_pData[j]);
                    }
                }
            }
            resourceAsStream.close();
            System.gc();
            return true;
        }
        catch (Exception ex) {
            // Any failure, including a missing resource, reports false and leaves the partly
            // filled fields in place.
            return false;
        }
    }

    private static void Lib_Close() {
        IGP._lib_sFileName = null;
        IGP._lib_pOffset = null;
        IGP._lib_pData = null;
        IGP._lib_nChunks = 0;
        System.gc();
    }

    private static byte[] Lib_GetData(final int chunk, final boolean copy) {
        // Valid chunk numbers are 0 to _lib_nChunks - 2; any other number, or an empty chunk,
        // yields null.
        if (chunk < 0 || chunk >= IGP._lib_nChunks - 1) {
            return null;
        }
        final int size = IGP._lib_pOffset[chunk + 1] - IGP._lib_pOffset[chunk];
        if (size == 0) {
            return null;
        }
        if (IGP._lib_pData != null) {
            if (copy) {
                final byte[] array = new byte[size];
                System.arraycopy(IGP._lib_pData[chunk], 0, array, 0, size);
                return array;
            }
            // Without copy the caller gets the cached array itself, so any change it makes is seen
            // by later calls.
            return IGP._lib_pData[chunk];
        }
        else {
            byte[] data = null;
            try {
                final InputStream resourceAsStream = "a".getClass().getResourceAsStream(IGP._lib_sFileName);
                // Skips the 2-byte count, the 4-byte offset table and the chunk's offset; chunk 3
                // of 10 chunks at offset 500 skips 2 + 40 + 500 = 542 bytes.
                resourceAsStream.skip(2 + 4 * IGP._lib_nChunks + IGP._lib_pOffset[chunk]);
                data = new byte[size];
                resourceAsStream.read(data);
                resourceAsStream.close();
            }
            catch (Exception ex) {}
            System.gc();
            return data;
        }
    }

    private static int readInt(final byte[] array) {
        // Reads an unsigned 16-bit little-endian value and moves the cursor by 2; bytes 0x34 then
        // 0x12 give 0x1234.
        return (array[IGP.dataOffset++] & 0xFF) + ((array[IGP.dataOffset++] & 0xFF) << 8);
    }

    private static byte readByte(final byte[] array) {
        // Casting back to byte makes the value signed again, so callers mask with 0xFF where they
        // need 0 to 255.
        return (byte)(array[IGP.dataOffset++] & 0xFF);
    }

    private static Image readImage(final byte[] array) {
        // Images are stored as a 16-bit length followed by that many encoded bytes, which
        // Image.createImage decodes in place.
        final int length = readInt(array);
        final Image image = Image.createImage(array, IGP.dataOffset, length);
        IGP.dataOffset += length;
        return image;
    }

    // Recolors one palette entry of the embedded PNG and rewrites the PLTE chunk CRC.
    private static Image createFont(final byte[] data, final int offset, final int length, final int paletteIndex, final int color) {
        // Scans for the PLTE chunk type; the four bytes before it hold the chunk's big-endian data
        // length.
        int pltePos = 0;
        for (int i = offset; pltePos == 0 && i < offset + length; ++i) {
            if ((data[i] & 0xFF) == 0x50 && (data[i + 1] & 0xFF) == 0x4C && (data[i + 2] & 0xFF) == 0x54 && (data[i + 3] & 0xFF) == 0x45) {
                pltePos = i;
            }
        }
        final int plteLength = (data[pltePos - 4] << 24 & 0xFF000000) + (data[pltePos - 3] << 16 & 0xFF0000) + (data[pltePos - 2] << 8 & 0xFF00) + (data[pltePos - 1] << 0 & 0xFF);
        // Palette entries are 3 bytes (red, green, blue) starting after the 4-byte type, so entry
        // 1 starts at pltePos + 7.
        data[pltePos + 4 + 3 * paletteIndex] = (byte)((color & 0xFF0000) >> 16);
        data[pltePos + 4 + 3 * paletteIndex + 1] = (byte)((color & 0xFF00) >> 8);
        data[pltePos + 4 + 3 * paletteIndex + 2] = (byte)(color & 0xFF);
        // The checksum covers the type and the data, plteLength + 4 bytes, and is written
        // big-endian right after the data.
        final byte[] chunk = new byte[plteLength + 4];
        System.arraycopy(data, pltePos, chunk, 0, plteLength + 4);
        // Builds the reflected CRC-32 table with polynomial 0xEDB88320, the checksum PNG chunks
        // use.
        final long[] crcTable = new long[256];
        for (int i = 0; i < 256; ++i) {
            long value = i;
            for (int j = 0; j < 8; ++j) {
                if ((value & 0x1L) == 0x1L) {
                    value = (0xEDB88320L ^ value >> 1);
                }
                else {
                    value >>= 1;
                }
            }
            crcTable[i] = value;
        }
        // Standard CRC-32 pass: start with all ones, fold in each byte through the table, then
        // invert the result.
        long crc = 4294967295L;
        for (int k = 0; k < chunk.length; ++k) {
            crc = (crcTable[(int)(crc ^ (chunk[k] & 0xFFL)) & 0xFF] ^ crc >> 8);
        }
        final long finalCrc = crc ^ 0xFFFFFFFFL;
        data[pltePos + 4 + plteLength] = (byte)((finalCrc & 0xFF000000L) >> 24);
        data[pltePos + 4 + plteLength + 1] = (byte)((finalCrc & 0xFF0000L) >> 16);
        data[pltePos + 4 + plteLength + 2] = (byte)((finalCrc & 0xFF00L) >> 8);
        data[pltePos + 4 + plteLength + 3] = (byte)((finalCrc & 0xFFL) >> 0);
        System.gc();
        // The source array is changed in place, so any other holder of this chunk sees the
        // recolored palette.
        return Image.createImage(data, offset, length);
    }

    private static String getString(final int stringId) {
        // Needs stringId of at least 1; the -1 drops the terminator byte stored after each string,
        // and the bytes become chars through the platform default encoding.
        return new String(IGP._StrMgr_Pack, IGP._StrMgr_Offsets[stringId - 1] & 0xFFFF, (IGP._StrMgr_Offsets[stringId] & 0xFFFF) - (IGP._StrMgr_Offsets[stringId - 1] & 0xFFFF) - 1);
    }

    private static void drawString(final int stringId, final Graphics graphics, final int x, final int y, final int anchor) {
        // String 0 starts at the beginning of the pack. An empty string returns before measuring,
        // so the size fields keep their previous values.
        final int start = (stringId == 0) ? 0 : (IGP._StrMgr_Offsets[stringId - 1] & 0xFFFF);
        final int length = (IGP._StrMgr_Offsets[stringId] & 0xFFFF) - start - 1;
        if (length == 0) {
            return;
        }
        drawString(IGP._StrMgr_Pack, start, length, graphics, x, y, anchor);
    }

    private static void drawString(final String s, final Graphics graphics, final int x, final int y, final int anchor) {
        // Sends a runtime string through the same glyph path as packed strings.
        drawString(s.getBytes(), 0, s.length(), graphics, x, y, anchor);
    }

    private static void drawString(final byte[] array, final int offset, final int length, final Graphics graphics, final int x, final int y, final int anchor) {
        // The first pass only measures: each glyph adds its width plus char_spacing to the current
        // line, and the trailing spacing is taken off when a line ends.
        IGP.s_line_w[0] = 0;
        IGP.s_text_w = 0;
        int line = 0;
        for (int i = offset; i < offset + length; ++i) {
            final int c = array[i] & 0xFF;
            // A newline byte (10) closes the line while the line counter is below 10; bytes 0 and
            // 1 add no width.
            if (c == 10 && line < 10) {
                IGP.s_line_w[line] -= IGP.char_spacing;
                if (IGP.s_line_w[line] > IGP.s_text_w) {
                    IGP.s_text_w = IGP.s_line_w[line];
                }
                line++;
                IGP.s_line_w[line] = 0;
            }
            else {
                if (c == 0 || c == 1) {
                    continue;
                }
                IGP.s_line_w[line] += IGP.fontDescriptor[c][2] + IGP.char_spacing;
            }
        }
        // Glyph widths 5 and 6 with spacing -1 give 5-1+6-1 = 9, then 9-(-1) = 10: the widths plus
        // one spacing between them.
        IGP.s_line_w[line] -= IGP.char_spacing;
        if (IGP.s_line_w[line] > IGP.s_text_w) {
            IGP.s_text_w = IGP.s_line_w[line];
        }
        // The height covers all lines plus the spacing between them; 2 lines of font height 10
        // with spacing -1 give 20 - 1 = 19.
        IGP.s_text_h = IGP.fontHeight * (line + 1) + IGP.line_spacing * line;
        if (IGP.bDetermineSizeOnly) {
            IGP.bDetermineSizeOnly = false;
            return;
        }
        // Anchor bits follow the MIDP Graphics constants. 0x20 (BOTTOM) lifts the block by its
        // full height and 0x2 (VCENTER) by half; otherwise y is the top.
        int drawY = y + IGP.line_spacing * line / 2;
        int currentLine = 0;
        if ((anchor & 0x20) != 0x0) {
            drawY -= IGP.s_text_h;
        }
        else if ((anchor & 0x2) != 0x0) {
            drawY -= IGP.s_text_h >> 1;
        }
        int drawX = x;
        boolean newLine = true;
        for (int i = offset; i < offset + length; ++i) {
            final int c = array[i] & 0xFF;
            // Each line is placed by its own width: 0x8 (RIGHT) ends it at x and 0x1 (HCENTER)
            // centers it on x.
            if (newLine) {
                drawX = x;
                if ((anchor & 0x8) != 0x0) {
                    drawX -= IGP.s_line_w[currentLine];
                }
                else if ((anchor & 0x1) != 0x0) {
                    drawX -= IGP.s_line_w[currentLine] >> 1;
                }
                newLine = false;
            }
            if (c == 10 && currentLine < 10) {
                drawY += IGP.fontHeight + IGP.line_spacing;
                ++currentLine;
                newLine = true;
            }
            else {
                if (c == 0) {
                    // The byte after a 0 selects the font color.
                    IGP.drawColor = (array[++i] & 0xFF);
                }
                else {
                    // Each glyph is clipped to its own box and copied from the selected font image
                    // with a top-left anchor (20).
                    graphics.setClip(drawX, drawY, IGP.fontDescriptor[c][2], IGP.fontDescriptor[c][3]);
                    graphics.drawRegion(IGP.fontImage[IGP.drawColor], IGP.fontDescriptor[c][0], IGP.fontDescriptor[c][1], IGP.fontDescriptor[c][2], IGP.fontDescriptor[c][3], 0, drawX, drawY, 20);
                    drawX += IGP.fontDescriptor[c][2] + IGP.char_spacing;
                }
            }
        }
        // Restores the full clip and the default font image, so later drawing is not confined to
        // the last glyph.
        graphics.setClip(0, 0, 128, 149);
        IGP.drawColor = 0;
    }

    public static void initialize() {
        // Parses links once; enterIGP must run afterwards to set page state and allocate s_line_w
        // before updateIGP or paintIGP use them.
        readAndParseURLs();
        // Loading runs steps 0 to 12, i.e. TotalLoadingSteps + 1 calls to loadResources.
        IGP.TotalLoadingSteps = 12;
    }

    private static boolean checkURL(final String url, final int flags) {
        // Flag 0x1 rejects null or blank, 0x2 rejects DEL, and 0x4 rejects NO and 0; text is
        // trimmed and compared without case. With flags 7, " no " fails and "abc" passes; with
        // flags 2, null and "" both pass.
        if (url == null) {
            if ((flags & 0x1) == 0x0) {
                return true;
            }
            return false;
        }
        else {
            final String trim = url.trim();
            if (((flags & 0x1) == 0x0 || trim.length() != 0) && ((flags & 0x2) == 0x0 || trim.toUpperCase().compareTo("DEL") != 0) && ((flags & 0x4) == 0x0 || (trim.toUpperCase().compareTo("NO") != 0 && trim.toUpperCase().compareTo("0") != 0))) {
                return true;
            }
            return false;
        }
    }

    private static String getRedirLink(final String properties, final String key, final String template) {
        String link = "";
        try {
            if (template != null && properties != null && key != null) {
                // properties is read as key=value pairs separated by semicolons, and the value
                // runs to the next ';' or the end. A missing key, a null argument or a blank
                // template leaves the link empty.
                final int keyIndex = properties.indexOf(key + "=");
                final String trim = template.trim();
                if (keyIndex >= 0 && trim.length() > 0) {
                    final int valueStart = keyIndex + (key.length() + 1);
                    int valueEnd;
                    if ((valueEnd = properties.indexOf(";", valueStart)) < 0) {
                        valueEnd = properties.length();
                    }
                    link = properties.substring(valueStart, valueEnd);
                    link = link.trim();
                    // Empty, 0 and NO give an empty link, and DEL is returned unchanged. Any other
                    // value replaces XXXX in the trimmed template: value 34 with template
                    // pre-XXXX-post gives pre-34-post.
                    if (link.length() != 0 && link.compareTo("0") != 0 && link.toUpperCase().compareTo("NO") != 0) {
                        if (link.toUpperCase().compareTo("DEL") != 0) {
                            final int placeholder = trim.indexOf("XXXX");
                            link = trim.substring(0, placeholder) + link + trim.substring(placeholder + "XXXX".length());
                        }
                    }
                    else {
                        link = "";
                    }
                }
            }
        }
        catch (Exception ex) {
            // A template without XXXX makes substring throw, and this turns the result into an
            // empty link.
            link = "";
        }
        return link;
    }

    private static void parseSplash(final int pageIndex, final String key, final int flags, final String redirProperty, final String template) {
        try {
            // Redirect mode looks the key up in the named property list and fills the template;
            // otherwise the whole link comes from the property URL-<key>.
            if (IGP.b_useIGPRedir) {
                IGP.PageURLs[pageIndex] = getRedirLink(CanvasBase.GameBase_m_midlet.getAppProperty(redirProperty), key, template);
            }
            else {
                IGP.PageURLs[pageIndex] = CanvasBase.GameBase_m_midlet.getAppProperty("URL-" + key);
            }
            // With flag 2, used for pages 0 to 2, only DEL is rejected, so a page with a missing
            // or empty link still counts as valid and initPage hides its button. NO and 0 are
            // blanked to empty for the same effect.
            if (checkURL(IGP.PageURLs[pageIndex], flags)) {
                IGP.ValidPagesIdx[IGP.ValidPages++] = pageIndex;
                if (IGP.PageURLs[pageIndex].toUpperCase().compareTo("NO") == 0 || IGP.PageURLs[pageIndex].toUpperCase().compareTo("0") == 0) {
                    IGP.PageURLs[pageIndex] = "";
                }
            }
        }
        catch (Exception ex) {}
    }

    /**
     * Exceptions are swallowed; a page is listed only if it was recorded before the failure.
     */
    private static void parseList(final int list, final String[] keys, final int pageIndex, final int itemCount, final int firstTextId, final String redirProperty) {
        // All three arrays are sized by itemCount. LIST_URLs and ValidLISTIdx are filled from slot
        // 0 with valid items only, while LIST_Texts is indexed by key position.
        IGP.LIST_URLs[list] = new String[itemCount];
        IGP.ValidLISTIdx[list] = new int[itemCount];
        IGP.LIST_Texts[list] = new int[itemCount];
        int validCount = 0;
        String template = "";
        String appProperty = null;
        if (IGP.b_useIGPRedir) {
            try {
                appProperty = CanvasBase.GameBase_m_midlet.getAppProperty(redirProperty);
                // Lists 0 and 1 fill the game template. List 2 builds a category template from the
                // operator URL, and the template stays empty when there is none.
                if (list != 2) {
                    template = IGP.s_URL_TEMPLATE_GAME;
                }
                else if (IGP.s_urlOperator.length() > 0) {
                    template = IGP.s_urlOperator + "&ctg=XXXX";
                }
            }
            catch (Exception ex) {}
        }
        for (int i = 0; i < keys.length; ++i) {
            try {
                String url = "";
                // The last key of each game list gets a category link in redirect mode, or the
                // bare list property otherwise (URL-WN for list 0).
                if (list != 2 && i == itemCount - 1) {
                    if (IGP.b_useIGPRedir) {
                        if (IGP.s_urlOperator.length() > 0) {
                            url = getRedirLink(CanvasBase.GameBase_m_midlet.getAppProperty("IGP-CATEGORIES"), keys[i], IGP.s_urlOperator + "&ctg=XXXX");
                        }
                    }
                    else {
                        url = CanvasBase.GameBase_m_midlet.getAppProperty(IGP.PAGE_LIST_PREFIXES[list]);
                    }
                }
                else if (IGP.b_useIGPRedir) {
                    // The OPERATOR key reuses the operator URL directly instead of looking up a
                    // redirect.
                    url = ((keys[i].compareTo("OPERATOR") == 0) ? IGP.s_urlOperator : getRedirLink(appProperty, keys[i], template));
                }
                else {
                    url = CanvasBase.GameBase_m_midlet.getAppProperty(IGP.PAGE_LIST_PREFIXES[list] + "-" + keys[i]);
                }
                // GOTW is dropped when an operator name is known and OPER when it is not, so at
                // most one of them appears.
                if ((keys[i].compareTo("GOTW") == 0 && IGP.s_nameOperator != null) || (keys[i].compareTo("OPER") == 0 && IGP.s_nameOperator == null)) {
                    url = null;
                }
                // Accepted items get text id firstTextId + key index: list 0 starts at 9, so MDPL
                // at index 2 gets text 11.
                if (checkURL(url, 7)) {
                    IGP.LIST_URLs[list][validCount] = url;
                    IGP.ValidLISTIdx[list][validCount++] = i;
                    IGP.LIST_Texts[list][i] = firstTextId + i;
                }
            }
            catch (Exception ex2) {}
        }
        // The list page counts as valid only when at least one of its items passed.
        if (validCount > 0) {
            IGP.ValidPagesIdx[IGP.ValidPages++] = pageIndex;
            IGP.LIST_nbItems[list] = validCount;
        }
    }

    private static void readAndParseURLs() {
        final String[] splashKeys = { "DOND", "DEHO", "BRBO" };
        IGP.ValidPages = 0;
        // Seven page numbers: 0 to 2 are splash pages, 3 is the operator promotion and 4 to 6 are
        // the three lists.
        IGP.ValidPagesIdx = new int[7];
        IGP.PageURLs = new String[7];
        final String[][] listKeys = { { "MHMP", "DOGZ", "MDPL", "BUBA", "WN" }, { "MNCA", "PSOL", "MMN", "CHMS", "BS" }, { "GOTW", "CARDSPUZZLES", "OPERATOR", "OPER" } };
        IGP.LIST_URLs = new String[3][];
        IGP.ValidLISTIdx = new int[3][];
        IGP.LIST_Texts = new int[3][];
        IGP.LIST_nbItems = new int[3];
        try {
            // Redirect mode turns on only when URL-TEMPLATE-GAME exists; a missing property throws
            // on trim and leaves the flag unchanged.
            IGP.s_URL_TEMPLATE_GAME = CanvasBase.GameBase_m_midlet.getAppProperty("URL-TEMPLATE-GAME").trim();
            IGP.b_useIGPRedir = true;
        }
        catch (Exception ex) {}
        for (int i = 0; i < 3; ++i) {
            parseSplash(i, splashKeys[i], 2, "IGP-PROMOS", IGP.s_URL_TEMPLATE_GAME);
        }
        try {
            final String operatorUrl = CanvasBase.GameBase_m_midlet.getAppProperty("URL-OPERATOR");
            // The operator URL is kept only when it passes all three checks.
            if (checkURL(operatorUrl, 7)) {
                IGP.s_urlOperator = operatorUrl;
            }
            final String appProperty = CanvasBase.GameBase_m_midlet.getAppProperty("URL-PT");
            IGP.s_textPt = "";
            final int length = (appProperty == null) ? 0 : appProperty.length();
            // Turn literal "\n" sequences into line breaks.
            for (int j = 0; j < length; ++j) {
                final char char1;
                if ((char1 = appProperty.charAt(j)) == '\\' && j < length - 1 && (appProperty.charAt(j + 1) == 'n' || appProperty.charAt(j + 1) == 'N')) {
                    IGP.s_textPt = IGP.s_textPt + '\n';
                    ++j;
                }
                else {
                    IGP.s_textPt = IGP.s_textPt + char1;
                }
            }
            IGP.s_textPt = IGP.s_textPt.toUpperCase();
            // The extra page text is dropped when, after unescaping and uppercasing, it is blank,
            // NO, 0 or DEL.
            if (!checkURL(IGP.s_textPt, 7)) {
                IGP.s_textPt = null;
            }
            // The operator name is kept only when both the OPER list link and URL-OPTXT pass all
            // checks; parseList then shows OPER instead of GOTW.
            if (IGP.s_urlOperator.length() > 0) {
                final String operatorPageUrl = (IGP.b_useIGPRedir ? getRedirLink(CanvasBase.GameBase_m_midlet.getAppProperty("IGP-CATEGORIES"), listKeys[2][3], IGP.s_urlOperator + "&ctg=XXXX") : CanvasBase.GameBase_m_midlet.getAppProperty(IGP.PAGE_LIST_PREFIXES[2] + "-" + listKeys[2][3]));
                IGP.s_nameOperator = CanvasBase.GameBase_m_midlet.getAppProperty("URL-OPTXT");
                if (!checkURL(operatorPageUrl, 7) || !checkURL(IGP.s_nameOperator, 7)) {
                    IGP.s_nameOperator = null;
                }
            }
        }
        catch (Exception ex2) {}
        // Page 3 is considered only when there is a usable operator URL.
        if (checkURL(IGP.s_urlOperator, 7)) {
            parseSplash(3, "PROMO", 7, "IGP-CATEGORIES", IGP.s_urlOperator + "&ctg=XXXX");
        }
        parseList(0, listKeys[0], 4, 5, 9, "IGP-WN");
        parseList(1, listKeys[1], 5, 5, 14, "IGP-BS");
        parseList(2, listKeys[2], 6, 4, 19, "IGP-CATEGORIES");
        // IsAvailable gates updateIGP and paintIGP; with no valid page, both do nothing.
        IGP.IsAvailable = (IGP.ValidPages > 0);
    }

    public static void enterIGP(final String stringLoading) {
        IGP.StringLoading = stringLoading;
        // Set to -1 so that the first updateIGP call runs step 0.
        IGP.CurrentLoadingStep = -1;
        IGP.CurrentState = 0;
        IGP.CurrentPageIdx = 0;
        // Starts at the first valid page; initPage runs only after loading finishes.
        IGP.CurrentPage = IGP.ValidPagesIdx[0];
        IGP.s_igpListDisplayItemStart = 0;
        IGP.s_ItemListIndex = 0;
        IGP.drawColor = 0;
        IGP.s_line_w = new int[10];
    }

    private static boolean isPageVisible(final int page) {
        boolean visible = false;
        // Linear search over the ValidPages recorded entries.
        for (int i = 0; i < IGP.ValidPages; ++i) {
            if (IGP.ValidPagesIdx[i] == page) {
                visible = true;
                break;
            }
        }
        return visible;
    }

    private static void loadResources(final int step) {
        IGP.dataOffset = 0;
        int imageCount = 0;
        // Steps 6 to 11 map to pages 1 to 6 by step - 5. A page that failed validation skips its
        // step entirely; a visible one first gets GlobalImages[6] as its image, which steps 8 to
        // 11 keep.
        final int page = step - 5;
        byte[] array = null;
        int list = 0;
        int chunk = 0;
        if (page > 0 && step < 12) {
            if (!isPageVisible(page)) {
                return;
            }
            IGP.PageImages[page] = IGP.GlobalImages[6];
        }
        switch (step) {
            case 0: {
                // Allocates the image tables; the list slot counts 5, 5 and 4 match the item
                // counts passed to parseList.
                IGP.GlobalImages = new Image[8];
                IGP.PageImages = new Image[7];
                IGP.LIST_Images = new Image[3][];
                IGP.LIST_Images[0] = new Image[5];
                IGP.LIST_Images[1] = new Image[5];
                IGP.LIST_Images[2] = new Image[4];
                break;
            }
            case 1: {
                // Preloads every chunk, so later steps read from memory and Lib_GetData returns
                // shared arrays.
                Lib_Open("/dataIGP", true);
                break;
            }
            case 2: {
                // Chunk 0 holds an ignored 16-bit value, the pack size, the pack bytes, another
                // ignored 16-bit value, the offset count, then count - 1 offsets. The final offset
                // is set to the pack size so the last string ends there.
                array = Lib_GetData(0, false);
                readInt(array);
                final int packSize = readInt(array);
                IGP._StrMgr_Pack = new byte[packSize];
                System.arraycopy(array, IGP.dataOffset, IGP._StrMgr_Pack, 0, packSize);
                IGP.dataOffset += packSize;
                readInt(array);
                final int offsetCount = array[IGP.dataOffset++] & 0xFF | (array[IGP.dataOffset++] & 0xFF) << 8;
                IGP._StrMgr_Offsets = new short[offsetCount];
                for (int i = 0; i < offsetCount - 1; ++i) {
                    IGP._StrMgr_Offsets[i] = (short)((array[IGP.dataOffset++] & 0xFF) + ((array[IGP.dataOffset++] & 0xFF) << 8));
                }
                IGP._StrMgr_Offsets[offsetCount - 1] = (short)packSize;
                break;
            }
            case 3: {
                IGP.fontImage = new Image[2];
                IGP.fontDescriptor = new byte[256][];
                for (int j = 0; j < 256; ++j) {
                    IGP.fontDescriptor[j] = new byte[4];
                }
                // Chunk 1 starts with the image length; the cursor is then reset, so readImage
                // reads that length again along with the image.
                final int imageLength = readInt(array = Lib_GetData(1, false));
                IGP.dataOffset = 0;
                IGP.fontImage[0] = readImage(array);
                // The recolored copy is decoded from the same bytes after the original image was
                // made, with palette entry 1 changed to 0xFF0000.
                IGP.fontImage[1] = createFont(array, 2, imageLength, 1, 16711680);
                // Glyph records are 5 bytes each (byte value, x, y, width, height), and the space
                // glyph's height becomes the line height.
                final int descriptorBytes = readInt(array);
                for (int k = 0; k < descriptorBytes / 5; ++k) {
                    final int c = (readByte(array) & 0xFF);
                    IGP.fontDescriptor[c][0] = readByte(array);
                    IGP.fontDescriptor[c][1] = readByte(array);
                    IGP.fontDescriptor[c][2] = readByte(array);
                    IGP.fontDescriptor[c][3] = readByte(array);
                    if (c == 32) {
                        IGP.fontHeight = IGP.fontDescriptor[c][3];
                    }
                }
                break;
            }
            case 4: {
                // Chunk 2 holds eight images. paintIGP uses 0 to 3 for the side arrows and 4 and 5
                // for the soft keys; loadResources uses 6 as the default page image and 7 for the
                // last game-list item.
                array = Lib_GetData(2, false);
                for (int l = 0; l < 8; ++l) {
                    IGP.GlobalImages[l] = readImage(array);
                }
                break;
            }
            case 8: {
                // Step 8 serves page 3, which gets this promotion image as well as
                // GlobalImages[6].
                IGP.PagePromotionImage = readImage(Lib_GetData(6, false));
                break;
            }
            case 9:
            case 10:
            case 11: {
                // Steps 9, 10 and 11 load lists 0, 1 and 2 from chunks 7, 8 and 9.
                if (step == 11) {
                    list = 2;
                    imageCount = 4;
                    chunk = 9;
                }
                else if (step == 10) {
                    list = 1;
                    imageCount = 4;
                    chunk = 8;
                }
                else {
                    list = 0;
                    imageCount = 4;
                    chunk = 7;
                }
                array = Lib_GetData(chunk, false);
                int n6;
                for (n6 = 0; n6 < imageCount; ++n6) {
                    IGP.LIST_Images[list][n6] = readImage(array);
                }
                // The last entry of the game lists uses the shared "more" icon.
                if (step != 11) {
                    // n6 is 4 here, so the shared image fills the fifth slot.
                    IGP.LIST_Images[list][n6] = IGP.GlobalImages[7];
                }
                break;
            }
            case 12: {
                // Step 12 frees the archive; decoded images and strings stay in their own fields.
                Lib_Close();
                break;
            }
            default: {
                // Steps 5 to 7 load the images of pages 0 to 2 from chunks 3 to 5.
                IGP.PageImages[page] = readImage(Lib_GetData(3 + page, false));
                break;
            }
        }
    }

    private static void unloadResources(final boolean full) {
        int i = 0;
        // A full unload drops the archive, font, strings and all image tables; otherwise only page
        // and list images are cleared and their arrays are kept.
        if (full) {
            Lib_Close();
            IGP.fontDescriptor = null;
            IGP.fontImage = null;
            for (i = 0; i < 8; ++i) {
                IGP.GlobalImages[i] = null;
            }
            IGP.GlobalImages = null;
        }
        for (i = 0; i < 7; ++i) {
            IGP.PageImages[i] = null;
        }
        if (full) {
            IGP.PageImages = null;
            IGP.PagePromotionImage = null;
        }
        for (i = 0; i < IGP.LIST_Images.length; ++i) {
            if (IGP.LIST_Images[i] != null) {
                for (int j = 0; j < IGP.LIST_Images[i].length; ++j) {
                    IGP.LIST_Images[i][j] = null;
                }
            }
        }
        if (full) {
            IGP.LIST_Images = null;
        }
        if (full) {
            IGP._StrMgr_Offsets = null;
            IGP._StrMgr_Pack = null;
            IGP.s_line_w = null;
            IGP.StringLoading = null;
        }
        System.gc();
    }

    public static boolean updateIGP(final int key) {
        if (!IGP.IsAvailable) {
            return true;
        }
        switch (IGP.CurrentState) {
            case 0: {
                // Post-increment compares the old value. With 12 total steps, calls run
                // loadResources for steps 0 to 12, and the next call sets up the first page and
                // switches to state 1.
                if (IGP.CurrentLoadingStep++ >= IGP.TotalLoadingSteps) {
                    initPage();
                    IGP.CurrentState = 1;
                    break;
                }
                loadResources(IGP.CurrentLoadingStep);
                break;
            }
            case 1: {
                boolean changePage = false;
                switch (key) {
                    case 3:
                    case 21: {
                        // Moves the selection up, and the window start follows when the selection
                        // passes its top.
                        if (IGP.bIsListPage && IGP.s_ItemListIndex > 0) {
                            --IGP.s_ItemListIndex;
                            if (IGP.s_ItemListIndex - IGP.s_igpListDisplayItemStart < 0) {
                                --IGP.s_igpListDisplayItemStart;
                            }
                        }
                        break;
                    }
                    case 5:
                    case 23: {
                        // Previous page, wrapping from position 0 to the last; the left-arrow flag
                        // also stops the code below from stepping forward.
                        if (IGP.ValidPages > 1) {
                            if (IGP.CurrentPageIdx-- == 0) {
                                IGP.CurrentPageIdx = IGP.ValidPages - 1;
                            }
                            IGP._redArrowLeft = true;
                            changePage = true;
                        }
                        break;
                    }
                    case 6:
                    case 25: {
                        // On list pages the selected item's link replaces the page link; null or
                        // empty links are ignored.
                        String url = IGP.PageURLs[IGP.CurrentPage];
                        if (IGP.bIsListPage) {
                            url = IGP.LIST_URLs[IGP.currentList][IGP.s_ItemListIndex];
                        }
                        if (url != null && url.length() > 0) {
                            IGP.URLPlatformRequest = url;
                        }
                        break;
                    }
                    case 7:
                    case 24: {
                        IGP._redArrowLeft = false;
                        changePage = true;
                        break;
                    }
                    case 9:
                    case 32: {
                        // Moves the selection down; the window advances once the selection is
                        // LIST_visibleItemCount rows below its start.
                        if (IGP.bIsListPage && IGP.s_ItemListIndex < IGP.currentList_nbItems - 1) {
                            ++IGP.s_ItemListIndex;
                            if (IGP.s_ItemListIndex - IGP.s_igpListDisplayItemStart >= IGP.LIST_visibleItemCount) {
                                ++IGP.s_igpListDisplayItemStart;
                            }
                        }
                        break;
                    }
                    case 26: {
                        // State 3 unloads everything on the next update call.
                        IGP.CurrentState = 3;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                if (changePage && IGP.ValidPages > 1) {
                    // A left press already moved the index; otherwise move right.
                    if (!IGP._redArrowLeft) {
                        // Forward with wrap: with 3 valid pages, position 2 goes to 0.
                        if (IGP.CurrentPageIdx++ == IGP.ValidPages - 1) {
                            IGP.CurrentPageIdx = 0;
                        }
                        IGP._redArrowRight = true;
                    }
                    // A page change resets the list position, and initPage recomputes the layout.
                    IGP.s_igpListDisplayItemStart = 0;
                    IGP.s_ItemListIndex = 0;
                    initPage();
                }
                break;
            }
            case 3: {
                // Returns true only when leaving or when unavailable; it returns false while
                // loading or showing pages.
                unloadResources(true);
                return true;
            }
        }
        return false;
    }

    private static void initPage() {
        IGP.CurrentPage = IGP.ValidPagesIdx[IGP.CurrentPageIdx];
        IGP.s_displaySoftKeys = 0;
        // Page text ids equal the page numbers 0 to 6.
        IGP.pageTextId = IGP.CurrentPage;
        IGP.s_ItemListIndex = 0;
        IGP.currentList_nbItems = 0;
        IGP.s_igpListDisplayItemStart = 0;
        IGP.bIsListPage = false;
        // The button is shown only for a non-null, non-empty link that is not exactly DEL.
        IGP.bDisplayButton = (IGP.PageURLs[IGP.CurrentPage] != null && IGP.PageURLs[IGP.CurrentPage].length() > 0 && IGP.PageURLs[IGP.CurrentPage].compareTo("DEL") != 0);
        IGP.s_box_color = 16711680;
        if (IGP.CurrentPage == 4) {
            IGP.currentList = 0;
            IGP.bIsListPage = true;
        }
        if (IGP.CurrentPage == 5) {
            IGP.currentList = 1;
            IGP.bIsListPage = true;
        }
        if (IGP.CurrentPage == 6) {
            IGP.currentList = 2;
            IGP.bIsListPage = true;
            // The category list always shows the button.
            IGP.bDisplayButton = true;
        }
        if (IGP.bIsListPage) {
            IGP.currentList_nbItems = IGP.LIST_nbItems[IGP.currentList];
        }
        // The right soft key (bit 1) appears only when there is something to select; the left one
        // (bit 2) always appears.
        if (IGP.bDisplayButton || IGP.bIsListPage) {
            IGP.s_displaySoftKeys |= 0x1;
        }
        IGP.s_displaySoftKeys |= 0x2;
        // String 7 is the button text, and string 8 replaces it on splash pages 0 to 2.
        IGP.iButtonStringId = 7;
        IGP.bIsSplashPage = (IGP.CurrentPage < 3);
        if (IGP.bIsSplashPage) {
            IGP.iButtonStringId = 8;
        }
        getFlashingBoxRect();
    }

    private static void getFlashingBoxRect() {
        IGP.bDetermineSizeOnly = true;
        // A measure-only call, so the null Graphics is never used.
        drawString(IGP.iButtonStringId, null, 0, 0, 3);
        // The box is the text size plus 4 pixels of width. Text 40 by 10 gives 44 by 10 at x 42,
        // at y 69 on splash pages; otherwise the box sits at y 138, ending one pixel above the 149
        // bottom.
        IGP.box_w = IGP.s_text_w + 4;
        IGP.box_h = IGP.s_text_h + 0;
        IGP.box_x = 64 - IGP.box_w / 2;
        IGP.box_y = 74 - IGP.box_h / 2;
        if (!IGP.bIsSplashPage) {
            IGP.box_y = 149 - IGP.box_h - 1;
        }
    }

    public static void paintIGP(final Graphics graphics) {
        graphics.setClip(0, 0, 128, 149);
        if (!IGP.IsAvailable) {
            return;
        }
        switch (IGP.CurrentState) {
            case 0: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, 128, 149);
                // The bar sits at y 74 and is 96 wide; the loading text is drawn bottom-centered
                // (anchor 33) at y 69 in the small plain system font.
                drawProgressBar(graphics, 74, 96, IGP.CurrentLoadingStep, IGP.TotalLoadingSteps);
                if (IGP.StringLoading != null) {
                    // A blank loading string draws no text.
                    if (IGP.StringLoading.trim().equals("")) {
                        return;
                    }
                    graphics.setColor(16777215);
                    graphics.setFont(Font.getFont(0, 0, 8));
                    graphics.drawString(IGP.StringLoading, 64, 69, 33);
                    return;
                }
                break;
            }
            case 1: {
                graphics.setClip(0, 0, 128, 149);
                int topColor = 201756;
                int bottomColor = 35031;
                // Page 3 uses its own gradient colours.
                if (IGP.CurrentPage == 3) {
                    topColor = 16756742;
                    bottomColor = 16052737;
                }
                final int frameColor = 16777215;
                drawGradient(graphics, 0, 0, 128, 149, topColor, bottomColor);
                drawSoftkeys(graphics);
                // List titles are drawn top-centered at y 24. Splash text is centered below the
                // page image's midpoint: image height 40 gives 74 + 21 - 2 = 93. Other pages
                // center the text at 74.
                int textY = 24;
                int textAnchor = 17;
                final boolean hasPageImage = IGP.PageImages[IGP.CurrentPage] != null;
                if (IGP.bIsSplashPage) {
                    textY = 74 + (2 + IGP.PageImages[IGP.CurrentPage].getHeight()) / 2 - 2;
                    textAnchor = 3;
                }
                else if (!IGP.bIsListPage) {
                    textAnchor = 3;
                    textY = 74;
                }
                if (IGP.CurrentPage == 3) {
                    // With extra text present, the promotion image and the page text move up to
                    // 54, and the extra text is centered at 97.
                    if (IGP.s_textPt != null && IGP.s_textPt.length() > 0) {
                        textY = 54;
                        drawString(IGP.s_textPt, graphics, 64, 97, 3);
                    }
                    graphics.drawImage(IGP.PagePromotionImage, 64, textY, 3);
                }
                if (IGP.bIsListPage) {
                    // Row height is the larger of two font lines and the first valid item's icon
                    // height, plus 2.
                    int itemHeight = Math.max(2 * IGP.fontHeight, IGP.LIST_Images[IGP.currentList][IGP.ValidLISTIdx[IGP.currentList][0]].getHeight());
                    IGP.bDetermineSizeOnly = true;
                    // Measures the page title so the list starts below it.
                    drawString(IGP.pageTextId, null, 0, 0, 0);
                    final int listTop = textY + IGP.s_text_h;
                    int listBottom;
                    if (IGP.currentList == 2) {
                        itemHeight += 2;
                        // The category list ends at the button box; the others run to the bottom
                        // edge.
                        listBottom = IGP.box_y;
                    }
                    else {
                        itemHeight += 2;
                        listBottom = 149;
                    }
                    final int listHeight = listBottom - listTop - 2;
                    IGP.LIST_visibleItemCount = IGP.currentList_nbItems;
                    // When not all rows fit, 14 pixels are kept for the arrows, 7 above and 7
                    // below. With list top 44, height 103, rows of 22 and 5 items: 103/22 = 4 < 5,
                    // so (103-14)/22 = 4 rows, and the first row starts at 44 + 1 + (103-88)/2 =
                    // 52.
                    if (listHeight / itemHeight < IGP.currentList_nbItems) {
                        // Leave room for the scroll arrows.
                        IGP.LIST_visibleItemCount = (listHeight - 14) / itemHeight;
                    }
                    final int firstItemY = listTop + 1 + (listHeight - IGP.LIST_visibleItemCount * itemHeight) / 2;
                    if (IGP.LIST_visibleItemCount < IGP.currentList_nbItems) {
                        // The up arrow shows while the selection is not first, and the flipped
                        // (downward) arrow while it is not last.
                        if (IGP.s_ItemListIndex > 0) {
                            drawArrow(graphics, 64, firstItemY - 7, 8, 65535, true, false);
                        }
                        if (IGP.s_ItemListIndex < IGP.currentList_nbItems - 1) {
                            drawArrow(graphics, 64, firstItemY + IGP.LIST_visibleItemCount * itemHeight + 7, 8, 65535, true, true);
                        }
                    }
                    // Rows are vertically centered: icons are left-aligned at x 23 and text starts
                    // one pixel right of each icon.
                    int itemY = firstItemY + itemHeight / 2;
                    for (int i = IGP.s_igpListDisplayItemStart; i < IGP.s_igpListDisplayItemStart + IGP.LIST_visibleItemCount; ++i) {
                        final int item = IGP.ValidLISTIdx[IGP.currentList][i];
                        graphics.drawImage(IGP.LIST_Images[IGP.currentList][item], 23, itemY, 6);
                        if (IGP.currentList == 2 && item == 3) {
                            // Put the operator name in place of the OPER placeholder.
                            final String string = getString(IGP.LIST_Texts[IGP.currentList][item]);
                            final String placeholder = "OPER";
                            final int index;
                            // The text is drawn only when OPER occurs after the first character.
                            if ((index = string.indexOf(placeholder)) > 0) {
                                drawString(string.substring(0, index) + IGP.s_nameOperator + string.substring(index + placeholder.length()), graphics, 23 + IGP.LIST_Images[IGP.currentList][item].getWidth() + 1, itemY - 1, 6);
                            }
                        }
                        else {
                            drawString(IGP.LIST_Texts[IGP.currentList][item], graphics, 23 + IGP.LIST_Images[IGP.currentList][item].getWidth() + 1, itemY - 1, 6);
                        }
                        itemY += itemHeight;
                    }
                    // The white selection frame surrounds the selected row.
                    final int selectedRow = IGP.s_ItemListIndex - IGP.s_igpListDisplayItemStart;
                    final int selectionY = firstItemY + itemHeight * selectedRow;
                    graphics.setColor(frameColor);
                    graphics.drawRect(21, selectionY, 86, itemHeight);
                }
                if (hasPageImage) {
                    graphics.drawImage(IGP.PageImages[IGP.CurrentPage], 64, 2, 17);
                }
                drawString(IGP.pageTextId, graphics, 64, textY, textAnchor);
                // The button box is drawn only during the second half of each second, which makes
                // it blink.
                if (System.currentTimeMillis() % 1000L > 500L) {
                    drawFlashingBox(graphics);
                }
                if (IGP.ValidPages > 1) {
                    // The arrow offset follows a triangle wave: t/50 mod 14 runs 0 to 13, so |x -
                    // 7| - 3 swings between -3 and 4 every 700 ms.
                    final int arrowOffset = Math.abs(Math.abs((int)System.currentTimeMillis()) / 50 % 14 - 7) - 3;
                    int leftArrow = 1;
                    int rightArrow = 3;
                    // Red arrow images (0 on the left, 2 on the right) show after a page change
                    // until the counter passes 4.
                    if (IGP._redArrowLeft) {
                        leftArrow = 0;
                        ++IGP._arrowPressedCounter;
                    }
                    graphics.drawImage(IGP.GlobalImages[leftArrow], 2 + arrowOffset, 74, 6);
                    if (IGP._redArrowRight) {
                        rightArrow = 2;
                        ++IGP._arrowPressedCounter;
                    }
                    graphics.drawImage(IGP.GlobalImages[rightArrow], 126 - arrowOffset, 74, 10);
                    if (IGP._arrowPressedCounter > 4) {
                        IGP._redArrowLeft = false;
                        IGP._redArrowRight = false;
                        IGP._arrowPressedCounter = 0;
                        break;
                    }
                    break;
                }
                else {
                    break;
                }
            }
        }
    }

    private static void drawArrow(final Graphics graphics, final int x, final int y, int size, final int color, final boolean vertical, final boolean flipped) {
        // The size is forced odd so the tip is centered: 8 becomes 7, giving a half-width of 3.
        final int direction = flipped ? -1 : 1;
        if (size % 2 == 0) {
            --size;
        }
        graphics.setColor(16777215);
        // A white triangle is drawn first, then a coloured one with its tip and base pulled in by
        // one pixel and narrowed by 2 pixels on each side, leaving a white outline.
        if (vertical) {
            // Vertical arrows have the tip at (x, y) and the base half the size away: below for
            // direction 1, above when flipped.
            graphics.fillTriangle(x, y, x - (size >> 1), y + direction * (size >> 1), x + (size >> 1), y + direction * (size >> 1));
        }
        else {
            graphics.fillTriangle(x, y, x - direction * (size >> 1), y - (size >> 1), x - direction * (size >> 1), y + (size >> 1));
        }
        graphics.setColor(color);
        if (vertical) {
            graphics.fillTriangle(x, y + direction, x - (size >> 1) + 2, y + direction * (size >> 1) - direction, x + (size >> 1) - 2, y + direction * (size >> 1) - direction);
        }
        else {
            graphics.fillTriangle(x - direction, y, x - direction * (size >> 1) + direction, y - (size >> 1) + 2, x - direction * (size >> 1) + direction, y + (size >> 1) - 2);
        }
    }

    private static void drawFlashingBox(final Graphics graphics) {
        // Only pages with a button draw the box, with its text centered inside it.
        if (IGP.bDisplayButton) {
            graphics.setColor(IGP.s_box_color);
            graphics.fillRect(IGP.box_x, IGP.box_y, IGP.box_w, IGP.box_h);
            drawString(IGP.iButtonStringId, graphics, 64, IGP.box_y + (IGP.box_h >> 1) + 0, 3);
        }
    }

    private static void drawSoftkeys(final Graphics graphics) {
        if ((IGP.s_displaySoftKeys & 0x2) != 0x0) {
            // Soft-key images are anchored bottom-left (36) and bottom-right (40) at y 147.
            graphics.drawImage(IGP.GlobalImages[4], 2, 147, 36);
        }
        if ((IGP.s_displaySoftKeys & 0x1) != 0x0) {
            graphics.drawImage(IGP.GlobalImages[5], 126, 147, 40);
        }
    }

    static {
        // Property prefixes per list for non-redirect mode; keys are appended after a dash, so
        // list 2's OPER key reads URL-OPER.
        PAGE_LIST_PREFIXES = new String[] { "URL-WN", "URL-BS", "URL" };
    }
}
