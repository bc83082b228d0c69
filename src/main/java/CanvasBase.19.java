import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener {

    /**
     * BingoAI
     */
    static int BingoAI_m_rows;
    static int BingoAI_m_columns;

    /**
     * Game
     */
    static int Game_m_currentStateActiveTicks;

    /**
     * Imgs
     */
    static ASprite Imgs_m_spritePopupBack;
    static ASprite Imgs_m_spriteItems;
    static ASprite Imgs_m_spriteCharPopup;
    static ASprite Imgs_m_spriteGifts;

    /**
     * Level / Opponents
     */
    public static int Level_m_playersFace;
    public static int Level_m_currentLocation;
    public static boolean Level_m_isGirl;
    public static Item[] Level_m_activeItems;
    public static Item[] Level_m_activeItemsKiss;
    public static int Level_m_amountOpponents;
    public static int[] Opponents_m_progressBar;
    public static int[] Opponents_m_face;
    public static int[] Opponents_m_ticksAnimFace;
    public static boolean[] Opponents_m_isDabbing;
    public static int Opponents_m_missChancePer;

    /**
     * Example: 5 rows give a maximum bar of 25.
     */
    private static int Opponents_getMaxBar() {
        return 5 * BingoAI_m_rows;
    }

    private static void Opponents_paintBar(Graphics graphics) {
        int oldClipX = graphics.getClipX();
        int oldClipY = graphics.getClipY();
        int oldClipW = graphics.getClipWidth();
        int oldClipH = graphics.getClipHeight();
        int maxBar = Opponents_getMaxBar();
        int x = 0;
        graphics.setClip(x, 0, 128, 149);
        Text_SetFont(3);
        int y = 139;
        for (int i = 0; i < Level_m_amountOpponents; i++) {
            // BingoAI_m_rows must be non-zero here. Example: progress 10 of a maximum 25 shows
            // 40%.
            int percent = Opponents_m_progressBar[i] * 100 / maxBar;
            // Labels sit 31 px apart starting at x = 22: 22, 53, 84.
            int textX = x + (-2 + i * 31 + 23 + 1);
            Text_DrawString(graphics, (new StringBuffer()).append(percent).append("%").toString(), textX, y, 1);
        }

        // The caller's clip is restored after it was narrowed to 128 x 149 for the labels.
        graphics.setClip(oldClipX, oldClipY, oldClipW, oldClipH);
    }

    /**
     * Only the first cell holding num is considered. The method returns after it whether or not it
     * was crossed, so a card with the number twice gets at most one cross per call.
     */
    private static void Opponents_hasNumberAndCross(Card card, int num, int opp) {
        for (int i = 0; i < BingoAI_m_columns; i++) {
            for (int j = 0; j < BingoAI_m_rows; j++) {
                if (card.m_number[i][j] != num) {
                    continue;
                }
                // Each match rolls once for a miss. After that, the slot-0 item and then the
                // slot-0 kiss item can each block the cross.
                if (Opponents_missBall()) {
                    return;
                }
                if (Level_m_activeItems[0] != null) {
                    Item p1Item = Level_m_activeItems[0];
                    if (p1Item.checkKiss(opp))
                        return;
                }
                if (Level_m_activeItemsKiss[0] != null) {
                    Item aItem = Level_m_activeItemsKiss[0];
                    if (aItem.checkKiss(opp))
                        return;
                }
                Opponents_m_isDabbing[opp] = true;
                Opponents_m_ticksAnimFace[opp] = Game_m_currentStateActiveTicks;
                CanvasBase.RepaintFlags_m_repaintFlags |= 4;
                card.m_crossed[i][j] = 1;
                return;
            }
        }

    }

    private static boolean Opponents_missBall() {
        return Utils_bet0And100() < Opponents_m_missChancePer;
    }


    public static int RepaintFlags_m_repaintFlags;

    /**
     * Popup
     */
    public static byte[] Popup_m_animDataCharacterPopup;
    public static int Popup_m_animCurrent;
    public static int Popup_m_animOld;
    public static boolean Popup_m_typeWithTitle;
    public static boolean Popup_m_typeWithRewardEvent;
    public static boolean Popup_m_typeWithReturn2State;
    public static boolean Popup_m_typeWithGift;
    public static boolean Popup_m_bingoVoice;
    public static int Popup_m_oldState;
    public static int Popup_m_currentMsg;
    public static String Popup_m_currentMsg2;
    public static int Popup_m_currentTitle;
    public static int Popup_m_currentPage;
    public static String[] Popup_m_pagesStrings;
    public static boolean Popup_m_moveArrowPop;
    public static int Popup_m_animPopupStart;
    public static ASprite[] Popup_s_popAspArr;


    /**
     * Restarts the opening animation from phase 0 and discards the pages of the previous message.
     */
    private static void Popup_initPopup() {
        Popup_m_currentPage = 0;
        Popup_m_animPopupStart = 0;
        Popup_m_pagesStrings = null;
        Imgs_LoadPopupBack();
    }

    /**
     * Does nothing unless the array exists. Frame set 0 is always loaded, while faces 1 to 6 are
     * loaded only when the player or an opponent uses them.
     */
    private static void Popup_loadPopAspArr() {
        if (Popup_s_popAspArr == null) {
            return;
        }
        Imgs_LoadPopup(0);
        for (int i = 1; i < 7; i++) {
            if (Level_m_playersFace == i || Popup_isOppFace(i)) {
                Imgs_LoadPopup(i);
            }
        }
    }

    private static boolean Popup_isOppFace(int i) {
        if (Opponents_m_face == null) {
            return false;
        }
        for (int j = 0; j < Opponents_m_face.length; j++) {
            if (Opponents_m_face[j] == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the loaded sprites but keeps the array, so Popup_loadPopAspArr still runs afterwards.
     */
    private static void Popup_clearPopAspArr() {
        if (Popup_s_popAspArr == null) {
            return;
        }
        for (int i = 0; i < Popup_s_popAspArr.length; i++) {
            Popup_s_popAspArr[i] = null;
        }

    }

    /**
     * Phase 0 draws a line that grows 50 px per tick until it spans the 128 px width. Phase 1
     * opens a clip window 25 px per tick from tick 2. Phase -1 draws the finished back.
     */
    private static void Popup_paintAnimPopUpStart(Graphics graphics) {
        if (Popup_m_animPopupStart == -1) {
            Imgs_m_spritePopupBack.PaintFrame$3ecf9269(graphics, 0, 0, 50, 0);
        }
        if (Popup_m_animPopupStart == 0) {
            graphics.setColor(0xaaaaaa);
            graphics.fillRect(0, 73, 50 * Game_m_currentStateActiveTicks, 2);
            graphics.fillRect(0, 77, 50 * Game_m_currentStateActiveTicks, 2);
            graphics.setColor(0);
            graphics.fillRect(0, 75, 50 * Game_m_currentStateActiveTicks, 2);
            if (50 * Game_m_currentStateActiveTicks >= 128) {
                Popup_m_animPopupStart = 1;
            }
        }
        if (Popup_m_animPopupStart == 1) {
            // The phase checks fall through, so one call can advance several phases. At tick 3
            // phase 0 reaches 150 px, and phase 1 then has a = 25, giving (3 + 25) * 2 = 56 ≥ 53,
            // so the opening completes in that same call.
            int a = (Game_m_currentStateActiveTicks - 2) * 25;
            graphics.setColor(0xaaaaaa);
            graphics.setClip(0, 76 - (3 + a), 128, (3 + a) * 2);
            Imgs_m_spritePopupBack.PaintFrame$3ecf9269(graphics, 0, 0, 50, 0);
            if ((3 + a) * 2 >= 53) {
                Popup_m_animPopupStart = -1;
                // The voice plays once, on the call where the opening completes.
                if (Popup_m_bingoVoice) {
                    Sound_PlaySound(Level_m_isGirl ? 0 : 1);
                }
                return;
            }
            graphics.fillRect(0, 76 - (3 + a), 128, 2);
            graphics.fillRect(0, 76 + (1 + a), 128, 2);
        }
        graphics.setClip(0, 0, 128, 149);
    }

    private static void Popup_paintPopUp(Graphics graphics, String str, boolean paintUnderlay) {
        int x = 0, y = 0;
        if (!paintUnderlay && !ItemsAI_hasAnimGlassEnd()) {
            ItemsAI_paintBallsCover(graphics);
        }
        Popup_paintAnimPopUpStart(graphics);
        // Content is drawn only after the opening animation has reached phase -1.
        if (Popup_m_animPopupStart != -1) {
            return;
        }
        Text_SetFont(0);
        // This condition must match the ones in Popup_animChating and Popup_animIdle so the chosen
        // animation set and the side the character is drawn on agree.
        if (Popup_m_animCurrent != Level_m_playersFace &&
                StateMachine_GetCurrentState() == 11 &&
                Popup_m_animCurrent != 0) {
            Popup_paintAnimChar(graphics, 1);
            x = 38;
        } else {
            Popup_paintAnimChar(graphics, 0);
            x = 89;
        }
        y = 76;
        if (Popup_m_typeWithTitle) {
            y = 79;
            Text_DrawString(graphics, Popup_m_currentTitle, x, 52, 1);
        } else {
            // A second message line moves the main text up 5 px.
            if (Popup_m_currentMsg2 != "") {
                y -= 5;
                Text_DrawString(graphics, Popup_m_currentMsg2, x, 90, 1);
            }
        }
        if (Popup_m_typeWithGift) {
            Text_DrawString(graphics, 65, x, 90, 1);
            Imgs_m_spriteGifts.PaintFrame$3ecf9269(graphics, Level_m_currentLocation - 1, x, 72, 0);
        }
        if (Popup_m_typeWithRewardEvent) {
            // SuddenEvents_m_currentEvent is 1-based here. A reward type of 0 shows a number and
            // any other type shows an item frame. Event id 5 shows twice the line reward.
            if (Score_m_typeEventReward[SuddenEvents_m_currentEvent - 1] == 0) {
                if (SuddenEvents_m_Id == 5) {
                    Text_DrawString(graphics, (new StringBuffer()).append(Text_GetString(59)).append(2 * Score_m_lineReward).toString(), x, 90, 1);
                } else {
                    Text_DrawString(graphics, (new StringBuffer()).append(Text_GetString(59)).append(Score_m_eventReward[SuddenEvents_m_currentEvent - 1]).toString(), x, 90, 1);
                }
            } else {
                y -= 5;
                x -= 16;
                Imgs_m_spriteItems.PaintFrame$3ecf9269(graphics, Score_m_eventReward[SuddenEvents_m_currentEvent - 1], 108, 80, 0);
                Text_DrawString(graphics, 63, x - 5, 90, 1);
            }
        }
        String as[] = new String[4];
        // In states 19, 11 and 20 the text comes from the str argument, elsewhere from the string
        // table via Popup_m_currentMsg. Lines are wrapped at width 76.
        if (StateMachine_GetCurrentState() != 19 &&
                StateMachine_GetCurrentState() != 11 &&
                StateMachine_GetCurrentState() != 20) {
            Popup_m_pagesStrings =
                    Text_BreakStringIntoLines(Text_GetString(Popup_m_currentMsg),
                            76);
        } else {
            Popup_m_pagesStrings =
                    Text_BreakStringIntoLines(str, 76);
        }
        if (SpriteAnim_HasFinishedAnim(Popup_m_animDataCharacterPopup)) {
            Popup_animIdle();
        }
        // Pages are 4 lines long. On the last page fewer lines may remain, which leaves the rest
        // of as null.
        if (Popup_m_pagesStrings.length <= 4) {
            as = Popup_m_pagesStrings;
        } else {
            for (int j = 0; j < 4 && j + Popup_m_currentPage != Popup_m_pagesStrings.length; j++) {
                as[j] = Popup_m_pagesStrings[j + Popup_m_currentPage];
            }

        }
        if (!Popup_m_typeWithGift) {
            Text_DrawMultiLineString$16133d0c(graphics, as, x, y, 3, false);
        }
        Popup_paintArrowsPopup(graphics, x, 0, 0, false, true, true);
    }

    private static void Popup_paintArrowsPopup(Graphics graphics, int x, int y, int y2, boolean up, boolean y1, boolean y2up) {
        // When called with up false, nothing is drawn if the text fits one page.
        if (!up && Popup_m_pagesStrings.length <= 4) {
            return;
        }
        // The upper arrow appears once past the first page, and the lower one while lines remain
        // beyond the current page.
        if ((up && y1) || Popup_m_currentPage >= 4) {
            int ah[] = up ? new int[]{y - 9, 0} : Popup_m_typeWithTitle ? new int[]{60 + (Popup_m_moveArrowPop ? 1 : 0), 0} : new int[]{52 + 0 + (Popup_m_moveArrowPop ? 1 : 0), 0};
            graphics.setColor(0xf28585);
            graphics.drawLine(x, ah[0], x - 3, ah[0] + 3);
            graphics.drawLine(x - 3, ah[0] + 3, x + 3, ah[0] + 3);
            graphics.drawLine(x + 3, ah[0] + 3, x, ah[0]);
            ah[0]++;
            graphics.setColor(0xffffff);
            graphics.drawLine(x, ah[0], x - 1, ah[0] + 1);
            graphics.drawLine(x - 1, ah[0] + 1, x + 1, ah[0] + 1);
            graphics.drawLine(x + 1, ah[0] + 1, x, ah[0] + 1);
        }
        // Toggling on every call shifts the arrows by 1 px on alternate frames.
        Popup_m_moveArrowPop = !Popup_m_moveArrowPop;
        if (up && !y2up) {
            return;
        }
        if (up || Popup_m_pagesStrings.length > Popup_m_currentPage + 4) {
            int ai[] = up ? new int[]{y2 - 1, 0} : Popup_m_typeWithTitle ? new int[]{97 + (Popup_m_moveArrowPop ? 1 : 0), 0} : new int[]{94 + 0 + (Popup_m_moveArrowPop ? 1 : 0), 0};
            graphics.setColor(0xf28585);
            graphics.drawLine(x, ai[0], x + 3, ai[0] - 3);
            graphics.drawLine(x + 3, ai[0] - 3, x - 3, ai[0] - 3);
            graphics.drawLine(x - 3, ai[0] - 3, x, ai[0]);
            ai[0]--;
            graphics.setColor(0xffffff);
            graphics.drawLine(x, ai[0], x + 1, ai[0] - 1);
            graphics.drawLine(x + 1, ai[0] - 1, x - 1, ai[0] - 1);
            graphics.drawLine(x - 1, ai[0] - 1, x, ai[0] - 1);
            return;
        }
    }

    private static void Popup_keyUpdatePopup() {
        // Keys are ignored until the opening animation has finished.
        if (Popup_m_animPopupStart != -1) {
            return;
        }
        if (Keys_IsKeyPressed(394240)) {
            Popup_m_currentPage += 4;
            // Advancing past the last page closes the popup. It returns to Popup_m_oldState, or to
            // state 12 with the timer resumed.
            if (Popup_m_currentPage >= Popup_m_pagesStrings.length) {
                if (Popup_m_typeWithReturn2State) {
                    StateMachine_SwitchState(Popup_m_oldState);
                } else {
                    StateMachine_SwitchState(12);
                    Timer_resumeTimer();
                    if (!SuddenEvents_m_isActive || SuddenEvents_m_Id != 1 &&
                            SuddenEvents_m_Id != 0 &&
                            (SuddenEvents_m_Id != 3 ||
                                    SuddenEvents_m_inputNum != ""))
                        ItemsAI_setAnimOpen();
                }
                if (Popup_m_typeWithGift) {
                    Imgs_UnloadGifts();
                }
                TvScreen_m_showEventLogo = false;
                // All type flags and the second message are cleared so the next popup starts with
                // none of them set.
                Popup_m_typeWithTitle = Popup_m_typeWithGift = Popup_m_typeWithRewardEvent = Popup_m_typeWithReturn2State = Popup_m_bingoVoice = false;
                Popup_m_currentPage = 0;
                Popup_m_currentMsg2 = "";
                return;
            }
            Popup_animChating(Popup_m_animCurrent);
        }
        if (Keys_IsKeyPressed(130)) {
            // Paging back clamps at the first page without restarting the talking animation.
            Popup_m_currentPage -= 4;
            if (Popup_m_currentPage < 0) {
                Popup_m_currentPage = 0;
                return;
            }
            Popup_animChating(Popup_m_animCurrent);
        }
        // This key pages forward but never closes the popup. Past the end it stays on the last
        // page.
        if (Keys_IsKeyPressed(8196)) {
            Popup_m_currentPage += 4;
            if (Popup_m_currentPage >= Popup_m_pagesStrings.length) {
                Popup_m_currentPage -= 4;
                return;
            }
            Popup_animChating(Popup_m_animCurrent);
        }
    }

    private static void Popup_paintAnimChar(Graphics graphics, int i) {
        // The character sprite is reloaded when the speaker changed or the sprite was unloaded.
        if (Popup_m_animCurrent != Popup_m_animOld || Imgs_m_spriteCharPopup == null) {
            Imgs_LoadPopup(Popup_m_animCurrent);
            Popup_m_animOld = Popup_m_animCurrent;
        }
        if (i == 1) {
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteCharPopup, Popup_m_animDataCharacterPopup, 76, 50 + 0, 0);
        } else {
            SpriteAnim_PaintAnim(graphics, Imgs_m_spriteCharPopup, Popup_m_animDataCharacterPopup, 0, 50 + 0, 0);
        }
        SpriteAnim_UpdateAnim(Imgs_m_spriteCharPopup, Popup_m_animDataCharacterPopup);
    }

    /**
     * An opponent speaking in state 11 gets talking animation 2, anyone else gets 0.
     * Popup_animIdle uses 3 and 1 in the same way.
     */
    public static void Popup_animChating(int i) {
        Popup_m_animCurrent = i;
        if (Popup_m_animCurrent != Level_m_playersFace &&
                StateMachine_GetCurrentState() == 11 &&
                Popup_m_animCurrent != 0)
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 2);
        else
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 0);
    }

    private static void Popup_animIdle() {
        if (Popup_m_animCurrent != Level_m_playersFace &&
                StateMachine_GetCurrentState() == 11 &&
                Popup_m_animCurrent != 0)
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 3);
        else
            SpriteAnim_SetAnim(Popup_m_animDataCharacterPopup, 1);
    }


    /**
     * ResourceManager
     */
    public static int[][] ResourceManager_m_resourceIndex;
    public static byte[] ResourceManager_m_resourceData;
    public static int ResourceManager_m_resourceDataLength;
    static InputStream ResourceManager_m_resourceStream;
    static int ResourceManager_m_resourceCurrentPackage;
    static int ResourceManager_m_resourceCurrentOffset;


    /**
     * The index file "/i" holds a package count. For each package it then holds an entry count
     * followed by that many offset/length pairs, all read with ReadInt. Failures are logged and
     * the console is shown; nothing is thrown.
     */
    private static void ResourceManager_ResourceManagerInitialize() {
        try {
            InputStream inputstream = "".getClass().getResourceAsStream("/i");
            int i = ResourceManager_ReadInt(inputstream);
            ResourceManager_m_resourceIndex = new int[i][];
            for (int j = 0; j < i; j++) {
                int k = ResourceManager_ReadInt(inputstream);
                // pairs of (offset, length) per resource in the package
                ResourceManager_m_resourceIndex[j] = new int[k * 2];
                for (int l = 0; l < k; l++) {
                    ResourceManager_m_resourceIndex[j][l * 2] = ResourceManager_ReadInt(inputstream);
                    ResourceManager_m_resourceIndex[j][l * 2 + 1] = ResourceManager_ReadInt(inputstream);
                }

            }

            inputstream.close();
        } catch (IOException ioexception) {
            Console_Out(ioexception);
            Console_ConsoleShow();
        }
    }

    /**
     * Resource ids pack the package number in the high 16 bits and the entry index in the low 16,
     * after bit 0x10000000 is cleared. For example 0x00020005 reads entry 5 of package "/2".
     * Returns the entry length, or 0 if the lookup throws before the length is read.
     */
    private static int ResourceManager_PrepareStream(int i) {
        int j = 0;
        try {
            if ((i & 0x10000000) != 0) {
                i &= 0xfffffff;
            }
            int k = i >> 16;
            int l = i & 0xffff;
            if (k != ResourceManager_m_resourceCurrentPackage) {
                ResourceManager_ResourceManagerClose();
                ResourceManager_ResourceManagerOpen(k);
            }
            int i1 = ResourceManager_m_resourceIndex[k][l << 1];
            j = ResourceManager_m_resourceIndex[k][(l << 1) + 1];
            // The package stream only moves forward, so an entry behind the current position
            // forces a reopen from offset 0 before skipping.
            if (i1 < ResourceManager_m_resourceCurrentOffset) {
                ResourceManager_ResourceManagerClose();
                ResourceManager_ResourceManagerOpen(k);
            }
            Utils_skipstream(ResourceManager_m_resourceStream, i1 -
                    ResourceManager_m_resourceCurrentOffset);
            ResourceManager_m_resourceCurrentOffset = i1;
        } catch (Exception exception) {
            Console_Out(exception);
        }
        // One data buffer is shared by all loads and is only replaced when it is shorter than the
        // entry.
        if (ResourceManager_m_resourceData == null || ResourceManager_m_resourceData.length < j) {
            ResourceManager_m_resourceData = new byte[26122];
        }
        return j;
    }

    /**
     * Leaves the entry's bytes at the start of ResourceManager_m_resourceData. The offset advances
     * by the length so the next PrepareStream can skip relative to it.
     */
    private static void ResourceManager_LoadResource(int i) {
        try {
            int j = ResourceManager_PrepareStream(i);
            ResourceManager_m_resourceStream.read(ResourceManager_m_resourceData, 0, j);
            ResourceManager_m_resourceDataLength = j;
            ResourceManager_m_resourceCurrentOffset += j;
        } catch (IOException ioexception) {
            Console_Out(ioexception);
        }
    }

    /**
     * Resetting the package to -1 makes the next PrepareStream reopen whatever package it needs.
     * Nothing is reset when no stream is open.
     */
    private static void ResourceManager_ResourceManagerClose() {
        try {
            if (ResourceManager_m_resourceStream != null) {
                ResourceManager_m_resourceStream.close();
                ResourceManager_m_resourceStream = null;
                Console_GC();
                ResourceManager_m_resourceCurrentOffset = 0;
                ResourceManager_m_resourceCurrentPackage = -1;
            }

        } catch (IOException ioexception) {
        }
    }

    private static void ResourceManager_ResourceManagerOpen(int i) {
        ResourceManager_m_resourceStream = ResourceManager_GetResStream((new StringBuffer()).append("/").append(String.valueOf(i)).toString());
        ResourceManager_m_resourceCurrentPackage = i;
    }

    // big-endian 32-bit integer
    private static int ResourceManager_ReadInt(InputStream inputstream) throws IOException {
        return inputstream.read() << 24 | inputstream.read() << 16 | inputstream.read() << 8 | inputstream.read();
    }

    private static void ResourceManager_FreeResourceData() {
        ResourceManager_ResourceManagerClose();
        Console_GC();
    }

    // retries opening the stream, freeing sprite pool memory after each failure
    private static InputStream ResourceManager_GetResStream(String s) {
        InputStream inputstream = null;
        boolean flag1;
        // The loop ends only when neither exception was raised. A null from getResourceAsStream
        // still ends it and is returned as is.
        do {
            flag1 = false;
            PrintStream printstream = null;
            StringBuffer stringbuffer = null;
            String s1 = null;
            try {
                // A stream left from an earlier attempt is closed before retrying.
                if (inputstream != null) {
                    inputstream.close();
                    inputstream = null;
                }
                Console_GC();
                inputstream = s.getClass().getResourceAsStream(s);
                flag1 = true;
            } catch (IOException ioexception) {
                printstream = System.out;
                stringbuffer = (new StringBuffer()).append("Stream ").append(s);
                s1 = " is exception";
            } catch (OutOfMemoryError outofmemoryerror) {
                printstream = System.out;
                stringbuffer = (new StringBuffer()).append("Stream ").append(s);
                s1 = " is error";
            }
            if (!flag1) {
                printstream.println(stringbuffer.append(s1).toString());
                ASprite.ResetPoolData();
                Console_GC();
            }

        } while (!flag1);
        return inputstream;
    }


    /**
     * Score
     */
    public static int Score_m_lineReward;
    public static int[] Score_m_typeEventReward;
    public static int[] Score_m_eventReward;


    /**
     * SuddenEvents
     */
    public static int SuddenEvents_m_Id;
    public static int SuddenEvents_m_currentEvent;
    public static boolean SuddenEvents_m_isActive;
    public static String SuddenEvents_m_inputNum;


    /**
     * TvScreen
     */
    public static boolean TvScreen_m_showEventLogo;
}
