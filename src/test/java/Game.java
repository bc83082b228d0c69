import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet GloftBING in the host's headless mode inside the test's JVM, with the device
 * description and app properties of a player's run, and plays it with the device's key codes.
 */
final class Game
{
    /**
     * The device's key codes as the canvas receives them. STAR and POUND are the codes of '*' and
     * '#', and digits are pressed as their chars.
     */
    static final int UP = -1, DOWN = -6, LEFT = -2, RIGHT = -5, FIRE = -20, LSK = -21, RSK = -22;
    static final int STAR = 42, POUND = 35;

    private Game()
    {
    }

    /** Starts the game; each "Key: value" line replaces that key of bingo.jad. */
    static void start(String... properties) throws IOException
    {
        StringBuilder jad = new StringBuilder();
        for (String line : Files.readAllLines(new File("bingo.jad").toPath()))
        {
            // A jad line is dropped when any property has its key, the text before the first
            // colon.
            boolean replaced = false;
            for (String p : properties)
            {
                replaced |= p.substring(0, p.indexOf(':')).equals(line.substring(0, line.indexOf(':')));
            }
            if (!replaced)
            {
                jad.append(line).append('\n');
            }
        }
        // The replacements go at the end, so each key given here appears once.
        for (String p : properties)
        {
            jad.append(p).append('\n');
        }
        // A temporary copy leaves bingo.jad unchanged and is deleted when the JVM exits.
        File file = File.createTempFile("bingo", ".jad");
        file.deleteOnExit();
        try (FileWriter out = new FileWriter(file))
        {
            out.write(jad.toString());
        }
        // The MIDlet runs in this JVM with the system class loader, so the test reads the same
        // CanvasBase statics the game writes.
        Headless.main(new String[] {"--usesystemclassloader", "--device", "device/bingo.xml", "GloftBING",
                "--propertiesjad", file.getPath()});
        // Until state 5 the game is not ready for keys.
        waitFor("the sound prompt", () -> state() == 5);
    }

    /** Starts the game and answers the sound prompt, then leaves the splash for the main menu. */
    static void toMainMenu(String... properties) throws IOException
    {
        start(properties);
        choose(2);
        waitFor("the splash", () -> state() == 6);
        frames(3);
        press(FIRE);
        waitFor("the main menu", () -> state() == 7 && CanvasBase.Menu_m_currentId == 2);
    }

    /**
     * From the main menu, a new story (with TV events or classic) as character 0, the tutorial
     * declined if asked, to the map.
     */
    static void newStory(boolean events)
    {
        choose(38);
        waitFor("the story types", () -> CanvasBase.Menu_m_currentId == 7);
        choose(events ? 27 : 28);
        waitFor("the characters", () -> state() == 22);
        frames(2);
        press(FIRE);
        // The tutorial question, state 25, does not always come, so either state may follow.
        waitFor("the tutorial question or the map", () -> state() == 25 || state() == 23);
        if (state() == 25)
        {
            choose(3);
        }
        waitFor("the map", () -> state() == 23);
    }

    /** From the map, location 1 and its first stage, into play past the intro dialog. */
    static void playLocation1()
    {
        waitFor("location 1", () -> CanvasBase.Map_m_currentLevel == 1 && !CanvasBase.Map_m_newUnlockFlash);
        press(FIRE);
        waitFor("the stages", () -> state() == 24);
        frames(2);
        press(FIRE);
        waitFor("the intro or play", () -> state() == 11 || state() == 12);
        // The intro takes one FIRE per page, with five frames between presses.
        while (state() == 11)
        {
            frames(5);
            press(FIRE);
        }
        waitFor("play", () -> state() == 12);
    }

    /** Presses keys one after another. */
    static void type(int... keys)
    {
        for (int key : keys)
        {
            press(key);
        }
    }

    /** On the map: the code that opens every location and stage. */
    static void unlockAll()
    {
        waitFor("the map", () -> !CanvasBase.Map_m_newUnlockFlash);
        type(POUND, '1', '9', '7', '3');
    }

    /** In play: pause, Main menu, Yes. */
    static void quitToMenu()
    {
        press(RSK);
        waitFor("the pause menu", () -> state() == 21);
        choose(10);
        waitFor("the confirmation", () -> CanvasBase.Menu_m_currentId == 8);
        choose(2);
        waitFor("the main menu", () -> state() == 7 && CanvasBase.Menu_m_currentId == 2);
    }

    /** From the main menu, a random free play game, into play. */
    static void freePlay()
    {
        choose(37);
        waitFor("free play", () -> CanvasBase.Menu_m_currentId == 5);
        choose(29);
        waitFor("random", () -> CanvasBase.Menu_m_currentId == 12);
        choose(39);
        waitFor("play", () -> state() == 12);
    }

    /** Calls one of CanvasBase's own methods between two frames. */
    static Object call(String name, Object... args) throws Exception
    {
        // The first declared method with this name and argument count; overloads with the same
        // count are not told apart.
        for (Method m : CanvasBase.class.getDeclaredMethods())
        {
            if (m.getName().equals(name) && m.getParameterCount() == args.length)
            {
                m.setAccessible(true);
                // The canvas lock keeps the call between frames, as in press and waitFor.
                synchronized (CanvasBase.GameBase_m_canvas)
                {
                    // It is invoked with no instance, so only static methods can be called.
                    return m.invoke(null, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Puts a 124-byte save of the game's layout (Store_SaveData) in its record store. */
    static void store(byte[] record) throws Exception
    {
        RecordStore rs = RecordStore.openRecordStore("FHBingo", true);
        // The first record added gets id 1, so both branches leave the save in record 1.
        if (rs.getNumRecords() == 0)
        {
            rs.addRecord(record, 0, record.length);
        }
        else
        {
            rs.setRecord(1, record, 0, record.length);
        }
        rs.closeRecordStore();
    }

    static int state()
    {
        return CanvasBase.StateMachine_GetCurrentState();
    }

    /** Presses and releases a key; the next frame sees it pressed. */
    static void press(int keyCode)
    {
        // Press and release under one lock, so no frame sees only one of them.
        synchronized (CanvasBase.GameBase_m_canvas)
        {
            ((CanvasBase) CanvasBase.GameBase_m_canvas).keyPressed(keyCode);
            ((CanvasBase) CanvasBase.GameBase_m_canvas).keyReleased(keyCode);
        }
        frames(1);
    }

    static void frames(int n)
    {
        // Counts game ticks, not time. It also ends once the loop stops, so frames after exit
        // don't wait the full timeout.
        long end = CanvasBase.GameBase_m_elapsedTicks + n;
        waitFor(n + " frames", () -> CanvasBase.GameBase_m_elapsedTicks >= end || !CanvasBase.GameBase_m_loop);
    }

    /** Waits, up to 40 s, for the game to reach a condition, looked at between two frames. */
    static void waitFor(String what, BooleanSupplier condition)
    {
        // Wall-clock limit for each wait. The condition is polled every 10 ms under the canvas
        // lock.
        long end = System.currentTimeMillis() + 40000;
        while (true)
        {
            synchronized (CanvasBase.GameBase_m_canvas)
            {
                if (condition.getAsBoolean())
                {
                    return;
                }
            }
            if (System.currentTimeMillis() > end)
            {
                // The state number shows where the game got stuck.
                throw new AssertionError("timed out waiting for " + what + " (state " + state() + ")");
            }
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the menu's highlight to come to rest on an item; keys count only then. */
    static void menuAtRest()
    {
        // Keys count with the menu enabled and no selection animation; equal old and current index
        // means the highlight has arrived.
        waitFor("the menu", () -> CanvasBase.Menu_m_menuEnabled && !CanvasBase.Menu_m_animSelectOn
                && CanvasBase.Menu_m_oldIndex == CanvasBase.Menu_m_currentIndex);
    }

    /** Back (the left soft key) in the current menu. */
    static void back()
    {
        menuAtRest();
        press(LSK);
    }

    /** Moves the current menu's cursor to the item with this string id and selects it. */
    static void choose(int stringId)
    {
        int index = -1;
        // If the id appears twice, the last index is used.
        for (int i = 0; i < CanvasBase.Menu_m_currentStrings.length; i++)
        {
            if (CanvasBase.Menu_m_currentStrings[i] == stringId)
            {
                index = i;
            }
        }
        if (index < 0)
        {
            throw new AssertionError("menu " + CanvasBase.Menu_m_currentId + " has no item " + stringId);
        }
        // Only DOWN is pressed, one step per rest, so the index must be reachable going down.
        while (true)
        {
            menuAtRest();
            if (CanvasBase.Menu_m_currentIndex == index)
            {
                break;
            }
            press(DOWN);
        }
        press(FIRE);
    }

    /** The string ids of the current menu's items. */
    static String items()
    {
        // Comma-separated, e.g. ids 2 and 3 give "2,3".
        StringBuilder s = new StringBuilder();
        for (int id : CanvasBase.Menu_m_currentStrings)
        {
            s.append(s.length() > 0 ? "," : "").append(id);
        }
        return s.toString();
    }
}
