import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: Continue, after a restart, brings back the saved story at its location and stage. */
public class ContinueTest
{
    @Test
    public void continueTheSavedStory() throws Exception
    {
        Game.toMainMenu();
        assertFalse("no save, no Continue", Game.items().startsWith("8,"));
        byte[] record = new byte[124];
        record[0] = 2;      // location
        record[1] = 1;      // stage
        record[2] = 3;      // locations 0-2 open
        record[3] = 2;      // stages 0-1 open
        record[4] = 4;      // face
        record[6] = 1;      // TV events
        Game.store(record);
        // a restart: the boot loads the save (state 1), the menu is built anew
        CanvasBase.Level_m_currentLocation = 0;
        CanvasBase.Level_m_blockedLocation = 1;
        CanvasBase.Menu_m_hasContinue = (Boolean) Game.call("Game_LoadStoryMode");
        Game.choose(36);
        Game.waitFor("the credits", () -> Game.state() == 27);
        Game.press(Game.LSK);
        Game.waitFor("the main menu", () -> Game.state() == 7 && CanvasBase.Menu_m_currentId == 2);
        CanvasBase.Level_m_currentLocation = 0;
        CanvasBase.Level_m_currentStage = 0;
        CanvasBase.Level_m_blockedLocation = 1;

        assertTrue(Game.items().startsWith("8,"));
        Game.choose(8);
        Game.waitFor("the map", () -> Game.state() == 23);
        assertEquals(2, CanvasBase.Level_m_currentLocation);
        assertEquals(1, CanvasBase.Level_m_currentStage);
        assertEquals(3, CanvasBase.Level_m_blockedLocation);
        assertEquals(2, CanvasBase.Level_m_blockedStage);
        assertEquals(4, CanvasBase.Level_m_playersFace);
        assertTrue(CanvasBase.Level_m_suddenEvents);
        assertEquals("the map opens at the saved location", 2, CanvasBase.Map_m_currentLevel);
    }
}
