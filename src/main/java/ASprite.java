import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Sprites, animations and bitmap-font text, read from one resource entry.
 *
 * The art is a blank placeholder: a module is a box of its size filled with the current palette's
 * flat colour (alpha 0 draws nothing), and a font glyph is drawn as its character in the device's
 * small font inside the glyph's box. Widths, wrapping and anchors come from the glyph boxes.
 *
 * Entry layout, big-endian (written by data/make_data.py):
 *   u16 nModules, nModules x {u8 w, u8 h}            a glyph's w is its advance, h 0 draws nothing
 *   u16 nFrames,  nFrames  x {u8 n, n x {u8 module, s16 x, s16 y}}
 *   u16 nAnims,   nAnims   x {u8 n, n x {u8 frame, u8 time}}
 *   u8  nPalettes, nPalettes x s32 argb
 */
public class ASprite
{
    /** Character code to glyph module, set by the game after each font load. */
    static byte[] _map_char;
    /** Width of the last string measured by UpdateStringSize. */
    static int _text_w;
    static boolean _bRestoreCol = true;
    /** Scratch pixels for one 64 by 64 tile. */
    static int[] temp = new int[64 * 64];
    /** Graphics of the last paint, used by DrawPageB, which has none of its own. */
    static Graphics _lastGraphics;

    int _line_spacing;

    private int[] _modW, _modH;
    private int[][] _frameModule, _frameX, _frameY;
    private int[][] _frameRect;          // minX, minY, maxX, maxY of each frame
    private int[][] _animFrame, _animTime;
    private int[] _palettes;
    private int _palette;
    private int _fontHeight;

    private byte[] _data;
    private int _pos;

    public ASprite()
    {
    }

    /** Reads one entry from a shared buffer that is longer than it; keeps copies of what it reads. */
    public void Load(byte[] data, int offset)
    {
        _data = data;
        _pos = offset;
        int n = ReadU16();
        _modW = new int[n];
        _modH = new int[n];
        for (int i = 0; i < n; i++)
        {
            _modW[i] = ReadU8();
            _modH[i] = ReadU8();
            _fontHeight = Math.max(_fontHeight, _modH[i]);
        }
        n = ReadU16();
        _frameModule = new int[n][];
        _frameX = new int[n][];
        _frameY = new int[n][];
        _frameRect = new int[n][4];
        for (int f = 0; f < n; f++)
        {
            int count = ReadU8();
            _frameModule[f] = new int[count];
            _frameX[f] = new int[count];
            _frameY[f] = new int[count];
            int[] r = _frameRect[f];
            for (int i = 0; i < count; i++)
            {
                int m = ReadU8();
                _frameModule[f][i] = m;
                _frameX[f][i] = (short) ReadU16();
                _frameY[f][i] = (short) ReadU16();
                int w = m < _modW.length ? _modW[m] : 0;
                int h = m < _modH.length ? _modH[m] : 0;
                if (i == 0)
                {
                    r[0] = _frameX[f][i];
                    r[1] = _frameY[f][i];
                    r[2] = r[0] + w;
                    r[3] = r[1] + h;
                }
                r[0] = Math.min(r[0], _frameX[f][i]);
                r[1] = Math.min(r[1], _frameY[f][i]);
                r[2] = Math.max(r[2], _frameX[f][i] + w);
                r[3] = Math.max(r[3], _frameY[f][i] + h);
            }
        }
        n = ReadU16();
        _animFrame = new int[n][];
        _animTime = new int[n][];
        for (int a = 0; a < n; a++)
        {
            int count = ReadU8();
            _animFrame[a] = new int[count];
            _animTime[a] = new int[count];
            for (int i = 0; i < count; i++)
            {
                _animFrame[a][i] = ReadU8();
                _animTime[a][i] = ReadU8();
            }
        }
        n = ReadU8();
        _palettes = new int[Math.max(n, 1)];
        for (int i = 0; i < n; i++)
        {
            _palettes[i] = (ReadU16() << 16) | ReadU16();
        }
        _palette = 0;
        _line_spacing = 1;
        _data = null;
    }

    // Past the end of the buffer every read gives 0, so a bad count never throws.
    private int ReadU8()
    {
        return _pos < _data.length ? _data[_pos++] & 0xFF : 0;
    }

    private int ReadU16()
    {
        return (ReadU8() << 8) | ReadU8();
    }

    // The pool caches decoded images; placeholder modules are drawn as boxes, so it holds nothing.
    static void EnablePool()
    {
    }

    static void DisablePool()
    {
    }

    static void ResetPoolData()
    {
    }

    static void DelPoolData(ASprite sprite)
    {
    }

    public void SetCurrentPalette(int palette)
    {
        if (palette >= 0 && palette < _palettes.length)
        {
            _palette = palette;
        }
    }

    public void PaintFrame(Graphics g, int frame, int x, int y, int flags)
    {
        _lastGraphics = g;
        int colour = _palettes[_palette];
        if (frame < 0 || frame >= _frameModule.length || (colour >>> 24) == 0)
        {
            return;
        }
        int old = g.getColor();
        g.setColor(colour & 0xFFFFFF);
        for (int i = 0; i < _frameModule[frame].length; i++)
        {
            int m = _frameModule[frame][i];
            int w = m < _modW.length ? _modW[m] : 0;
            int h = m < _modH.length ? _modH[m] : 0;
            int dx = (flags & 1) != 0 ? -_frameX[frame][i] - w : _frameX[frame][i];
            int dy = (flags & 2) != 0 ? -_frameY[frame][i] - h : _frameY[frame][i];
            g.fillRect(x + dx, y + dy, w, h);
        }
        g.setColor(old);
    }

    public void PaintAFrame(Graphics g, int anim, int step, int x, int y, int flags)
    {
        if (step >= 0 && step < GetAFrames(anim))
        {
            PaintFrame(g, _animFrame[anim][step], x, y, flags);
        }
    }

    public int GetAFrames(int anim)
    {
        return anim >= 0 && anim < _animFrame.length ? _animFrame[anim].length : 0;
    }

    public int GetAFrameTime(int anim, int step)
    {
        return step >= 0 && step < GetAFrames(anim) ? _animTime[anim][step] : 0;
    }

    public int GetFrameWidth(int frame)
    {
        return frame >= 0 && frame < _frameRect.length ? _frameRect[frame][2] - _frameRect[frame][0] : 0;
    }

    public int GetFrameHeight(int frame)
    {
        return frame >= 0 && frame < _frameRect.length ? _frameRect[frame][3] - _frameRect[frame][1] : 0;
    }

    public int GetFrameModuleX(int frame, int module)
    {
        return frame >= 0 && frame < _frameX.length && module >= 0 && module < _frameX[frame].length ? _frameX[frame][module] : 0;
    }

    public int GetFrameModuleY(int frame, int module)
    {
        return frame >= 0 && frame < _frameY.length && module >= 0 && module < _frameY[frame].length ? _frameY[frame][module] : 0;
    }

    /** Fills rect with left, top, right, bottom of the frame drawn at x, y with the flip flags. */
    public void GetFrameRect(int[] rect, int frame, int x, int y, int flags)
    {
        int[] r = frame >= 0 && frame < _frameRect.length ? _frameRect[frame] : new int[4];
        rect[0] = x + ((flags & 1) != 0 ? -r[2] : r[0]);
        rect[1] = y + ((flags & 2) != 0 ? -r[3] : r[1]);
        rect[2] = x + ((flags & 1) != 0 ? -r[0] : r[2]);
        rect[3] = y + ((flags & 2) != 0 ? -r[1] : r[3]);
    }

    public int GetFontHeight()
    {
        return _fontHeight;
    }

    private int Glyph(char c)
    {
        if (c >= 256)
        {
            c = '?';
        }
        return _map_char != null ? _map_char[c] & 0xFF : c;
    }

    private int CharWidth(char c)
    {
        int m = Glyph(c);
        return m < _modW.length ? _modW[m] : 0;
    }

    private int LineWidth(String s, int start, int end)
    {
        int w = 0;
        for (int i = start; i < end; i++)
        {
            w += CharWidth(s.charAt(i));
        }
        return w;
    }

    public void UpdateStringSize(String s)
    {
        int w = 0;
        int start = 0;
        for (int i = 0; i <= s.length(); i++)
        {
            if (i == s.length() || s.charAt(i) == '\n')
            {
                w = Math.max(w, LineWidth(s, start, i));
                start = i + 1;
            }
        }
        _text_w = w;
    }

    public void DrawString(Graphics g, String s, int x, int y, int anchor)
    {
        _lastGraphics = g;
        int lines = 1;
        for (int i = 0; i < s.length(); i++)
        {
            if (s.charAt(i) == '\n')
            {
                lines++;
            }
        }
        int height = lines * _fontHeight + (lines - 1) * _line_spacing;
        if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= height / 2;
        }
        else if ((anchor & Graphics.BOTTOM) != 0)
        {
            y -= height;
        }
        int start = 0;
        for (int i = 0; i <= s.length(); i++)
        {
            if (i == s.length() || s.charAt(i) == '\n')
            {
                DrawLine(g, s, start, i, x, y, anchor);
                start = i + 1;
                y += _fontHeight + _line_spacing;
            }
        }
    }

    /** Draws characters start..end-1 as one line whose top is y. */
    private void DrawLine(Graphics g, String s, int start, int end, int x, int y, int anchor)
    {
        int colour = _palettes[_palette];
        if ((colour >>> 24) == 0)
        {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0)
        {
            x -= LineWidth(s, start, end) / 2;
        }
        else if ((anchor & Graphics.RIGHT) != 0)
        {
            x -= LineWidth(s, start, end);
        }
        int oldColour = g.getColor();
        Font oldFont = g.getFont();
        g.setColor(colour & 0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = start; i < end; i++)
        {
            char c = s.charAt(i);
            int m = Glyph(c);
            if (m < _modH.length && _modH[m] > 0)
            {
                g.drawChar(c, x, y, Graphics.TOP | Graphics.LEFT);
            }
            x += CharWidth(c);
        }
        g.setColor(oldColour);
        g.setFont(oldFont);
    }

    /**
     * Word-wraps s to width pixels at spaces and line breaks. Returns the line count at [0], then
     * the start and end (exclusive) of each line.
     */
    public short[] WraptextB(String s, int width)
    {
        short[] lines = new short[1 + 2 * (s.length() + 1)];
        int count = 0;
        int start = 0;
        int lineW = 0;
        int lastSpace = -1;
        for (int i = 0; i <= s.length(); i++)
        {
            char c = i < s.length() ? s.charAt(i) : '\n';
            // a line break, or a space that does not fit, ends the line and is dropped
            if (c == '\n' || c == ' ' && lineW + CharWidth(c) > width)
            {
                lines[1 + 2 * count] = (short) start;
                lines[2 + 2 * count++] = (short) i;
                start = i + 1;
                lineW = 0;
                lastSpace = -1;
                continue;
            }
            lineW += CharWidth(c);
            if (c == ' ')
            {
                lastSpace = i;
            }
            else if (lineW > width && i > start)
            {
                // break after the last space, or inside a word too long for a line
                int end = lastSpace >= start ? lastSpace : i;
                lines[1 + 2 * count] = (short) start;
                lines[2 + 2 * count++] = (short) end;
                start = lastSpace >= start ? lastSpace + 1 : i;
                lineW = LineWidth(s, start, i + 1);
                lastSpace = -1;
            }
        }
        lines[0] = (short) count;
        short[] result = new short[1 + 2 * count];
        System.arraycopy(lines, 0, result, 0, result.length);
        return result;
    }

    /** Draws lines first .. first+count-1 of a WraptextB result, one under another from y. */
    public void DrawPageB(String s, short[] lines, int x, int y, int first, int count, int anchor)
    {
        int last = Math.min(first + count, lines[0]);
        int lineAnchor = anchor & ~(Graphics.VCENTER | Graphics.BOTTOM);
        if ((anchor & Graphics.VCENTER) != 0)
        {
            y -= _fontHeight / 2;
        }
        else if ((anchor & Graphics.BOTTOM) != 0)
        {
            y -= _fontHeight;
        }
        for (int k = first; k < last; k++)
        {
            DrawLine(_lastGraphics, s, lines[1 + 2 * k], lines[2 + 2 * k], x, y + (k - first) * (_fontHeight + _line_spacing), lineAnchor);
        }
    }
}
