/*
 * Starts the game once and checks the shipped data through the game's own loader calls. Every
 * resource index entry loads with the length the index gives, every location and stage round
 * parses within the ranges the game relies on, and every text pack has its expected size. The text
 * ids written literally in CanvasBase must also resolve. The last test paints boxes into an image
 * and reads back pixels to check that numbers redrawn in play fall on them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The shipped data, read through the game's own loaders. */
public class DataTest
{
    // strings each pack must hold: the highest index the code reads, plus one
    private static final int[] PACK_SIZES = {83, 28, 13, 17, 13, 15, 0, 2, 1, 1, 1, 1, 1, 1, 14, 0, 0, 0, 0, 0, 0, 1, 36, 36, 21};

    @BeforeClass
    public static void startGame() throws Exception
    {
        Game.start();
    }

    @Test
    public void everyIndexEntryLoads() throws Exception
    {
        int[][] index = CanvasBase.ResourceManager_m_resourceIndex;
        assertEquals(16, index.length);
        for (int p = 0; p < index.length; p++)
        {
            // Each pack's index row holds pairs, the second of each being the entry's data length,
            // so there are length / 2 entries.
            for (int e = 0; e < index[p].length / 2; e++)
            {
                // Packs 1 to 12 are loaded as sprites and the rest as raw resources; the id
                // carries the pack in the high 16 bits and the entry in the low.
                if (p >= 1 && p <= 12)
                {
                    ASprite sprite = (ASprite) Game.call("ASpriteLoader_LoadSprite", (p << 16) | e, -1);
                    assertNotNull(sprite);
                }
                else
                {
                    Game.call("ResourceManager_LoadResource", (p << 16) | e);
                }
                assertEquals("entry " + p + "/" + e, index[p][2 * e + 1], CanvasBase.ResourceManager_m_resourceDataLength);
            }
        }
    }

    @Test
    public void everyRoundParses() throws Exception
    {
        int lastReward = 0;
        for (int location = 0; location < 7; location++)
        {
            for (int stage = 0; stage < 4; stage++)
            {
                // Both fields are cleared first, so a round that fails to set them fails with a
                // null instead of passing on the previous round's values.
                CanvasBase.SuddenEvents_m_eventBallTrigger = null;
                CanvasBase.Level_m_playerItems = null;
                Game.call("RoundLoader_LoadRound", location, stage);
                String at = location + "/" + stage;
                assertEquals(at, CanvasBase.Level_m_amountItemsPlayer, CanvasBase.Level_m_playerItems.length);
                assertTrue(at, CanvasBase.Level_m_amountCardsPlayer >= 1 && CanvasBase.Level_m_amountCardsPlayer <= 2);
                assertTrue(at, CanvasBase.Level_m_amountOpponents >= 1 && CanvasBase.Level_m_amountOpponents <= 3);
                assertTrue(at, CanvasBase.Opponents_m_delayDab >= 0 && CanvasBase.Opponents_m_delayDab <= 3);
                assertTrue(at, CanvasBase.Level_m_millSecPerBalls >= 1000);
                int[] triggers = CanvasBase.SuddenEvents_m_eventBallTrigger;
                assertTrue(at, triggers.length >= 1 && triggers[0] >= 1 && triggers[triggers.length - 1] <= 89);
                int prize = CanvasBase.Score_m_lineReward + CanvasBase.Score_m_line2Reward + CanvasBase.Score_m_bingoReward;
                // The sum of the three rewards must rise strictly across all 28 rounds, taken
                // location by location and then stage by stage.
                assertTrue(at + " rewards grow", prize > lastReward);
                lastReward = prize;
                // stage < 3 keeps stage + 1 inside the four stages; location 0 is not checked.
                if (location > 0 && stage < 3)
                {
                    assertTrue(at + " a win reaches the next stage", prize >= CanvasBase.Score_k_blockScoreStgs[location][stage + 1]);
                }
            }
        }
    }

    @Test
    public void everyTextTheCodeDrawsResolves() throws Exception
    {
        for (int pack = 0; pack < 25; pack++)
        {
            Game.call("Text_LoadPack", 0x100F0000 + pack, pack);
            assertEquals("pack " + pack, PACK_SIZES[pack], CanvasBase.Text_m_strings[pack].length);
            // Every string in packs 7 to 14 must hold '|' followed by a digit; (?s) lets '.' match
            // across newlines.
            if (pack >= 7 && pack <= 14)
            {
                for (String s : CanvasBase.Text_m_strings[pack])
                {
                    assertTrue("a speaker mark in " + s, s.matches("(?s).*\\|[0-9].*"));
                }
            }
        }
        String code = new String(Files.readAllBytes(new File("src/main/java/CanvasBase.java").toPath()), "UTF-8");
        // Catches literal ids in Text_GetString(N) and Text_DrawString(x, N, ...); ids passed in
        // variables are not seen. The count > 40 check fails if the pattern stops matching.
        Matcher ids = Pattern.compile("Text_(?:GetString\\(|DrawString\\(\\w+, )(\\d+)[,)]").matcher(code);
        int count = 0;
        while (ids.find())
        {
            assertNotNull(ids.group(1), Game.call("Text_GetString", Integer.parseInt(ids.group(1))));
            count++;
        }
        assertTrue(count > 40);
    }

    /**
     * In play the balls-left count and the opponents' percentages are redrawn in place, each on a
     * box painted just before it: HUD frame 2 (Interface_paintBallsLeft) and the character sprite's
     * frame 6 (Opponents_paintFaces, then Opponents_paintBar) must lie under the whole text.
     */
    @Test
    public void numbersRedrawnInPlayLieOnTheirBoxes() throws Exception
    {
        assertOnBox(4 << 16, 2, 0, 0, 0, "88", 48, 29, Graphics.LEFT);
        assertOnBox((10 << 16) | 6, 6, 7, 117, 3, "100%", 22, 139, Graphics.HCENTER);
    }

    private static void assertOnBox(int sprite, int frame, int x, int y, int font, String text, int textX, int textY, int anchor) throws Exception
    {
        // A mutable MIDP image starts all white, so any white pixel left under the text lies
        // outside the painted box.
        Image image = Image.createImage(128, 149);
        ((ASprite) Game.call("ASpriteLoader_LoadSprite", sprite, -1)).PaintFrame(image.getGraphics(), frame, x, y, 0);
        ASprite glyphs = (ASprite) Game.call("ASpriteLoader_LoadSprite", (1 << 16) | font, -1);
        glyphs.UpdateStringSize(text);
        int w = ASprite._text_w, h = glyphs.GetFontHeight();
        int[] rgb = new int[w * h];
        // For HCENTER the block's left edge is textX - w / 2, as in DrawLine; the block checked is
        // the text's width by the font height.
        image.getRGB(rgb, 0, w, anchor == Graphics.HCENTER ? textX - w / 2 : textX, textY, w, h);
        for (int pixel : rgb)
        {
            assertTrue(text + " at " + textX + "," + textY + " off its box", (pixel & 0xFFFFFF) != 0xFFFFFF);
        }
    }
}
