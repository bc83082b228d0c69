/*
 * Writes a save record where only gifts 1 and 2 of character 0 are set, loads the gifts from it,
 * then walks the gallery. A character with no gifts stays on the character view, while character 0
 * pages through its gifts. After each press the test waits for the selector or the gift slide to
 * stop before checking the next value.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: the gallery of characters and their gifts; locked ones stay locked. */
public class GalleryTest
{
    @Test
    public void charactersGiftsAndLocks() throws Exception
    {
        Game.toMainMenu();
        byte[] record = new byte[124];
        // The index is 80 + character * 7 + gift, so these set bytes 81 and 82. Every other byte
        // stays 0.
        record[80 + 0 * 7 + 1] = 1;     // character 0 has won gifts 1 and 2
        record[80 + 0 * 7 + 2] = 1;
        Game.store(record);
        // Game.store only writes the record store; Game_LoadGifts must run before CanvasBase holds
        // the flags.
        Game.call("Game_LoadGifts");
        Game.choose(13);
        Game.waitFor("the characters", () -> Game.state() == 28 && !CanvasBase.Gallery_m_movingSelectorGal);

        Game.press(Game.RIGHT);
        Game.waitFor("character 1", () -> CanvasBase.Gallery_m_currentCharGal == 1 && !CanvasBase.Gallery_m_movingSelectorGal);
        Game.press(Game.FIRE);
        Game.frames(3);
        // State 0 is the character view, so FIRE on a character without gifts does not open its
        // gifts.
        assertEquals("character 1 has no gift: locked", 0, CanvasBase.Gallery_m_stateGallery);

        Game.press(Game.LEFT);
        Game.waitFor("character 0", () -> CanvasBase.Gallery_m_currentCharGal == 0 && !CanvasBase.Gallery_m_movingSelectorGal);
        Game.press(Game.FIRE);
        Game.waitFor("the gifts", () -> Game.state() == 28 && CanvasBase.Gallery_m_stateGallery == 1);
        // The gift view opens on gift 1, the first one set.
        assertEquals(1, CanvasBase.Gallery_m_currentGift);
        Game.press(Game.RIGHT);
        Game.waitFor("gift 2", () -> CanvasBase.Gallery_m_currentGift == 2 && CanvasBase.Gallery_m_moveGift == 0);
        Game.press(Game.LEFT);
        Game.waitFor("gift 1", () -> CanvasBase.Gallery_m_currentGift == 1 && CanvasBase.Gallery_m_moveGift == 0);
        // LEFT from gift 1 goes round to gift 6, whose byte is 0, so it stays locked.
        Game.press(Game.LEFT);
        Game.waitFor("gift 6, locked", () -> CanvasBase.Gallery_m_currentGift == 6 && CanvasBase.Gallery_m_moveGift == 0);

        // LSK backs out one level at a time: from gifts to characters, then from characters to the
        // main menu.
        Game.press(Game.LSK);
        Game.waitFor("the characters", () -> Game.state() == 28 && CanvasBase.Gallery_m_stateGallery == 0);
        Game.press(Game.LSK);
        Game.waitFor("the main menu", () -> Game.state() == 7);
    }
}
