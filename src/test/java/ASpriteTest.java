/*
 * Builds sprite entries in ASprite's big-endian layout with DataOutputStream, loads them from an
 * oversized pre-filled buffer, and checks frame boxes, animation lookups, string widths, wrapping
 * and anchored drawing against numbers worked out by hand. Drawing goes to a Graphics subclass
 * that records each drawChar call instead of painting.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

/** The sprite rules the game rests on: loading, frame boxes, animations, text measure and layout. */
public class ASpriteTest
{
    @BeforeClass
    public static void startHost() throws IOException
    {
        Game.start();   // the device's font and graphics come from the host
    }

    /** Modules (w, h); one frame of {module, x, y} triples each; anims of {frame, time} pairs. */
    private static byte[] entry(int[][] modules, int[][] frames, int[][] anims) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(modules.length);
        for (int[] m : modules)
        {
            out.writeByte(m[0]);
            out.writeByte(m[1]);
        }
        out.writeShort(frames.length);
        for (int[] f : frames)
        {
            // The count byte is the number of {module, x, y} triples; for animations it is the
            // number of {frame, time} pairs.
            out.writeByte(f.length / 3);
            for (int i = 0; i < f.length; i += 3)
            {
                out.writeByte(f[i]);
                out.writeShort(f[i + 1]);
                out.writeShort(f[i + 2]);
            }
        }
        out.writeShort(anims.length);
        for (int[] a : anims)
        {
            out.writeByte(a.length / 2);
            for (int v : a)
            {
                out.writeByte(v);
            }
        }
        // One palette with alpha FF, so neither PaintFrame nor DrawLine skips the drawing as
        // transparent.
        out.writeByte(1);
        out.writeInt(0xFFFFFFFF);
        return bytes.toByteArray();
    }

    private static ASprite load(byte[] entry)
    {
        byte[] shared = new byte[26122];
        // Bytes past the entry are 0x7F, so a read beyond the entry would give wrong counts.
        Arrays.fill(shared, (byte) 0x7F);
        System.arraycopy(entry, 0, shared, 0, entry.length);
        ASprite sprite = new ASprite();
        sprite.Load(shared, 0);
        Arrays.fill(shared, (byte) 0);    // the next load reuses the buffer
        return sprite;
    }

    private static ASprite font() throws IOException
    {
        int[][] glyphs = new int[256][];
        for (int c = 0; c < 256; c++)
        {
            // Every glyph is 5 wide and 8 high, except 'B', which is 6 wide, and space, which is 3
            // wide with height 0, so it advances without being drawn.
            glyphs[c] = new int[] {c == ' ' ? 3 : c == 'B' ? 6 : 5, c == ' ' ? 0 : 8};
        }
        // Identity map: character c uses module c.
        ASprite._map_char = new byte[256];
        for (int c = 0; c < 256; c++)
        {
            ASprite._map_char[c] = (byte) c;
        }
        return load(entry(glyphs, new int[0][], new int[0][]));
    }

    @Test
    public void framesAndAnimationsFromASharedBuffer() throws IOException
    {
        // Module 0 (10x6) sits at 2,3 and module 1 (4x4) at -5,8, so the box runs x -5..12 (width
        // 17) and y 3..12 (height 9). A horizontal flip maps x to -12..5, which is 88..105 at x
        // 100.
        ASprite s = load(entry(new int[][] {{10, 6}, {4, 4}}, new int[][] {{0, 2, 3, 1, -5, 8}},
                new int[][] {{0, 3, 0, 5}, {}}));
        assertEquals(17, s.GetFrameWidth(0));
        assertEquals(9, s.GetFrameHeight(0));
        assertEquals(-5, s.GetFrameModuleX(0, 1));
        assertEquals(8, s.GetFrameModuleY(0, 1));
        int[] rect = new int[4];
        s.GetFrameRect(rect, 0, 100, 50, 0);
        assertArrayEquals(new int[] {95, 53, 112, 62}, rect);
        s.GetFrameRect(rect, 0, 100, 50, 1);
        assertArrayEquals("flipped", new int[] {88, 53, 105, 62}, rect);
        assertEquals(2, s.GetAFrames(0));
        assertEquals(5, s.GetAFrameTime(0, 1));
        // out of range: nothing, 0
        assertEquals(0, s.GetAFrameTime(1, 0));
        assertEquals(0, s.GetAFrameTime(0, 2));
        assertEquals(0, s.GetAFrames(9));
        assertEquals(0, s.GetFrameWidth(4));
    }

    @Test
    public void stringWidthWrappingAndAnchors() throws IOException
    {
        ASprite f = font();
        assertEquals(8, f.GetFontHeight());
        // 5 + 6 + 3 + 5 = 19. "A\nBBB" takes the larger of 5 and 18.
        f.UpdateStringSize("AB A");
        assertEquals(19, ASprite._text_w);
        f.UpdateStringSize("A\nBBB");
        assertEquals("the widest line", 18, ASprite._text_w);

        short[] lines = f.WraptextB("AB AB AB", 12);
        assertArrayEquals(new short[] {3, 0, 2, 3, 5, 6, 8}, lines);
        assertEquals("a line break starts a line", 2, f.WraptextB("A\nB", 100)[0]);

        final List<int[]> drawn = new ArrayList<int[]>();
        Graphics g = new Graphics()
        {
            public void drawChar(char c, int x, int y, int anchor)
            {
                drawn.add(new int[] {c, x, y});
            }

            public int getColor()
            {
                return 0;
            }

            public void setColor(int rgb)
            {
            }

            public javax.microedition.lcdui.Font getFont()
            {
                return null;
            }

            public void setFont(javax.microedition.lcdui.Font font)
            {
            }
        };
        // "AB" is 11 wide, so HCENTER starts at 50 - 5 = 45 and 'B' at 45 + 5 = 50; BOTTOM lifts
        // one 8-high line from 20 to 12.
        f.DrawString(g, "AB", 50, 20, Graphics.HCENTER | Graphics.BOTTOM);
        assertArrayEquals(new int[] {'A', 45, 12}, drawn.get(0));
        assertArrayEquals(new int[] {'B', 50, 12}, drawn.get(1));
        drawn.clear();
        // VCENTER lifts the single 8-high line by 4, to 6; the space's zero height keeps it from
        // being drawn.
        f.DrawString(g, "A B", 30, 10, Graphics.RIGHT | Graphics.VCENTER);
        assertEquals("a space is not drawn", 2, drawn.size());
        assertArrayEquals(new int[] {'B', 24, 6}, drawn.get(1));
        drawn.clear();
        f.DrawPageB("AB AB AB", lines, 0, 0, 1, 5, 0);
        assertEquals("lines 1 and 2", 4, drawn.size());
        assertArrayEquals(new int[] {'A', 0, 9}, drawn.get(2));
    }
}
