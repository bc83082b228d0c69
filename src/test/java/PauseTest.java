import static org.junit.Assert.*;

import org.junit.Test;

/** Job: pause and resume, by the right soft key and by a phone interruption. */
public class PauseTest
{
    /**
     * Every way of pausing must land on the pause menu, state 21, menu 3; item 5 resumes play.
     */
    private static void resume()
    {
        Game.waitFor("the pause menu", () -> Game.state() == 21 && CanvasBase.Menu_m_currentId == 3);
        Game.choose(5);
        Game.waitFor("play", () -> Game.state() == 12);
    }

    @Test
    public void softKeyAndInterruptions() throws Exception
    {
        Game.toMainMenu();
        Game.freePlay();
        Game.press(Game.RSK);
        resume();

        CanvasBase canvas = (CanvasBase) CanvasBase.GameBase_m_canvas;
        // A canvas hidden and shown again must leave the game paused.
        canvas.hideNotify();
        Game.frames(2);
        canvas.showNotify();
        resume();

        org.microemu.MIDletAccess host = org.microemu.MIDletBridge.getMIDletAccess(CanvasBase.GameBase_m_midlet);
        // The same holds when the host pauses and restarts the MIDlet.
        host.pauseApp();
        Game.frames(2);
        host.startApp();
        resume();

        // a phone that has no player for the tune: play goes on without it
        CanvasBase.Sound_m_soundFileNameIndex[CanvasBase.Level_m_currentMusic] = "/m_bgmusic.amr";
        Game.press(Game.RSK);
        resume();
        Game.frames(2);
        // Music stays assigned to the current tune even though no player could be made for it.
        assertEquals(CanvasBase.Level_m_currentMusic, CanvasBase.Sound_m_musicCurrentId);
    }
}
