/*
 * Opens the options from the menu on screen, flips sound, music and vibration, checks that each
 * flipped, and goes back. The test does this from the main menu and then from the pause menu of
 * free play, so every flag ends where it started.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Job: sound, music and vibration toggled from the main menu and from the pause menu. */
public class OptionsTest
{
    private static void toggleAll()
    {
        Game.choose(26);
        Game.waitFor("the options", () -> CanvasBase.Menu_m_currentId == 4);
        // The flags are read before any choice, so each check compares against that menu's own
        // starting values.
        boolean sound = CanvasBase.Sound_m_soundEnabled, music = CanvasBase.Sound_m_musicEnabled;
        boolean vibration = CanvasBase.Sound_m_vibrationEnabled;
        Game.choose(21);
        Game.choose(15);
        Game.choose(16);
        assertEquals(!sound, CanvasBase.Sound_m_soundEnabled);
        assertEquals(!music, CanvasBase.Sound_m_musicEnabled);
        assertEquals(!vibration, CanvasBase.Sound_m_vibrationEnabled);
        Game.back();
    }

    @Test
    public void fromTheMainMenuAndThePauseMenu() throws Exception
    {
        Game.toMainMenu();
        toggleAll();
        Game.waitFor("the main menu", () -> CanvasBase.Menu_m_currentId == 2);
        // One toggle left music off, so it was on at the start.
        assertFalse(CanvasBase.Sound_m_musicEnabled);

        Game.freePlay();
        Game.press(Game.RSK);
        Game.waitFor("the pause menu", () -> Game.state() == 21 && CanvasBase.Menu_m_currentId == 3);
        toggleAll();
        Game.waitFor("the pause menu", () -> CanvasBase.Menu_m_currentId == 3);
        // The second toggle restored it.
        assertTrue(CanvasBase.Sound_m_musicEnabled);
    }
}
