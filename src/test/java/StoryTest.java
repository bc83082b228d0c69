/*
 * Starts a new story with sudden events through Game.newStory(true), enters location 1, and checks
 * the story flags, the chosen character, the two open locations and the round's single card.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: a new story: its type, the character, the tutorial question, the map, a stage, play. */
public class StoryTest
{
    @Test
    public void newStoryIntoPlay() throws Exception
    {
        Game.toMainMenu();
        Game.newStory(true);
        assertTrue(CanvasBase.Level_m_suddenEvents);
        assertFalse(CanvasBase.Level_m_freePlay);
        assertEquals(1, CanvasBase.Level_m_playersFace);
        assertEquals("locations 0 and 1 are open", 2, CanvasBase.Level_m_blockedLocation);
        Game.playLocation1();
        assertEquals(1, CanvasBase.Level_m_currentLocation);
        assertEquals(0, CanvasBase.Level_m_currentStage);
        assertEquals("the round's cards", 1, CanvasBase.Level_m_amountCardsPlayer);
    }
}
