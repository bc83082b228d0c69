/*
 * Connects the platform's MIDlet lifecycle to the game's static CanvasBase state. The constructor
 * stores this MIDlet and creates the canvas, startApp starts the game, and pauseApp freezes
 * timing, sound and drawing. pauseApp acts only while m_pauseApp is false and sets it at the end,
 * so repeated calls do nothing. destroyApp just reports destruction to the platform.
 */
import javax.microedition.midlet.MIDlet;

public class GloftBING extends MIDlet
{
    public GloftBING()
    {
        CanvasBase.GameBase_m_midlet = this;
        CanvasBase.GameBase_m_canvas = new CanvasBase();
        
    }

    public void startApp()
    {
        CanvasBase.GameBase_Start();
        // A resume after pauseApp opens the pause menu, as showNotify does; before any pause it
        // does nothing.
        ((CanvasBase) CanvasBase.GameBase_m_canvas).showNotify();
    }

    public void pauseApp()
    {
        if(!CanvasBase.GameBase_m_pauseApp)
        {
            CanvasBase.GameBase_m_paused = true;
            CanvasBase.Cursor_m_movingCursor = true;
            CanvasBase.Map_m_rePaintMap = true;
            // ORing with 255 sets all eight low repaint bits, so the whole screen redraws on
            // resume.
            CanvasBase.RepaintFlags_m_repaintFlags = CanvasBase.RepaintFlags_m_repaintFlags | 255;
            CanvasBase.ChooseChar_m_rePaintCharSelect = true;
            CanvasBase.StoryStages_m_rePaintStages = true;
            CanvasBase.Game_m_rePaintAll = true;

            // The event stop time is recorded in every state except 21, 26 and 41.
            if(CanvasBase.StateMachine_GetCurrentState() != 21 && CanvasBase.StateMachine_GetCurrentState() != 26 && CanvasBase.StateMachine_GetCurrentState() != 41)
                CanvasBase.SuddenEvents_m_timeEventStop = CanvasBase.GameBase_m_frame_over_time;

            CanvasBase.Timer_stopTimer();

            if(CanvasBase.GameBase_m_firstPass && !CanvasBase.GameBase_m_noPlayMusic)
            {
                // && binds tighter than ||, so the IGP.CurrentState test applies only to state 42,
                // while states 7, 6 and 27 qualify on their own; the music-end status is sampled
                // only on the first pause.
                if(CanvasBase.StateMachine_GetCurrentState() == 7 || CanvasBase.StateMachine_GetCurrentState() == 6 || CanvasBase.StateMachine_GetCurrentState() == 27 || CanvasBase.StateMachine_GetCurrentState() == 42 && IGP.CurrentState != 0)
                    CanvasBase.GameBase_m_noPlayMusic = CanvasBase.Sound_hasMusicEnds();

                CanvasBase.GameBase_m_firstPass = false;
            }

            CanvasBase.Sound_StopAllSounds();

            // By precedence the condition reads: state 21 or 7 with menu id 8, or state 5, or
            // state 29. Each of these resets the menu selection to index 1.
            if(CanvasBase.StateMachine_GetCurrentState() == 21 && CanvasBase.Menu_m_currentId == 8 || CanvasBase.StateMachine_GetCurrentState() == 7 && CanvasBase.Menu_m_currentId == 8 || CanvasBase.StateMachine_GetCurrentState() == 5 || CanvasBase.StateMachine_GetCurrentState() == 29)
                CanvasBase.Menu_m_currentIndex = 1;

            CanvasBase.GameBase_m_pauseApp = true;
        }
    }

    public void destroyApp(boolean unconditional)
    {
        notifyDestroyed();
    }
}
