import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener
{


    static Graphics GameBase_m_g;
    static int Game_m_currentStateActiveTicks;
    static ASprite Imgs_m_spriteMisc;
    static ASprite Imgs_m_spriteBackMap;
    static ASprite Imgs_m_spriteTitles;
    static ASprite Imgs_m_spriteSelectMap;
    static int Keys_m_keysPressed;
    public static int Level_m_playersFace;
    public static boolean Level_m_cheatActivate;
    public static int Level_m_currentLocation;
    public static int Level_m_blockedStage;
    public static int Level_m_blockedLocation;
    static XPlayer Lobby__interactiv;
    static int Lobby__errorLevel;
    static int Lobby__gameSubState;
    public static int Lobby__gamePrevState;
    static String Lobby__LBuser;
    static int Lobby__numNames;
    static int Lobby__LDPageIndex;
    static int Lobby__LDpageNr;
    static byte[] Lobby__LDpages;
    static int Lobby__myRank;
    static int Lobby__myScore;
    static int Lobby__LDMaxItems;
    static boolean Lobby__onlineRefresh;
    static boolean Lobby_firstRetry;
    static long Lobby_requestStartTime;
    public static boolean Map_m_rePaintMap;
    public static int Map_m_currentLevel;
    public static int Map_m_newUnlock;
    public static boolean Map_m_newUnlockFlash;
    static boolean Map_m_blinkNewDraw;
    static int Map_m_tickSpot;
    static byte[] Map_m_animSelectMap;
    static final int[] Map_k_cheatUnblockAll;
    static final int[] Map_k_cheatUnblock1Mode;
    static int Map_m_countCheat;
    static int Map_k_cheatCodeMode;
    public static boolean Menu_m_menuEnabled;
    static boolean Menu_m_menuEnabeInNextUpdate;
    static int Menu_m_currentId;
    static int Menu_m_currentIndex;
    static int Menu_m_currentStrings[];
    static int Menu_m_stackPosition;
    static int Menu_m_stackIds[];
    static int Menu_m_stackIndexes[];
    static int Menu_m_stackIndexStrings[];
    public static byte Menu_m_animSelectBall[];

    public static byte Score_m_highScoreModified;
    public static boolean Score_m_gifts[][];
    public static int StoryStages_m_firstBlockStage;
    public static boolean Tutorial_m_activeTut;
    public static byte Gallery_m_animDataArrowLGal[];
    public static byte Gallery_m_animDataArrowRGal[];

    private static void Lobby_paintLeaderboard(Graphics g)
    {
        // The list body is painted once per refresh; the page arrows below are redrawn on every
        // call.
        if (Lobby__onlineRefresh)
        {
            Text_SetFont(0);
            Lobby_drawBackground(g, 37, Lobby__LDMaxItems * (Text_GetHeight() + 2) + 30 - 10);
            if (Lobby__numNames > 0)
            {
                // A page spans LDpages[index] up to but not including LDpages[index + 1]. The
                // array needs an entry past the last page index.
                int startItem = Lobby__LDpages[Lobby__LDPageIndex];
                int endItem = Lobby__LDpages[Lobby__LDPageIndex + 1];
                int yPos = 47;
                for (int i = startItem; i < endItem; i++)
                {
                    String nameStr;
                    String scoreStr;
                    if (i < Lobby__numNames)
                    {
                        nameStr = "" + Lobby__interactiv.getLeaderboardEntryPlayerPosition(i) + ". " + Lobby__interactiv.getLeaderboardEntryPlayerName(i).toUpperCase();
                        scoreStr = "" + Lobby__interactiv.getLeaderboardEntryPlayerScore(i) + Text_GetString(59);
                    }
                    else
                    {
                        // Placeholder rows continue numbering from the last real entry. For
                        // example, with 3 names and last position 12, rows 3 and 4 show 13 and 14.
                        nameStr = "" + ((i - Lobby__numNames) + Lobby__interactiv.getLeaderboardEntryPlayerPosition(Lobby__numNames - 1) + 1) + ". -";
                        scoreStr = "-";
                    }
                    // Palette 1 highlights the row whose name matches the signed-in user.
                    Text_SetPalette(i >= Lobby__numNames || Lobby__interactiv.getLeaderboardEntryPlayerName(i).compareTo(Lobby__LBuser) != 0 ? 0 : 1);
                    Text_DrawString(g, nameStr, 5, yPos, 4);
                    // score goes to the next line when it does not fit beside the name
                    if (Lobby_getLeaderWidth(nameStr, scoreStr) >= 128)
                    {
                        yPos += Text_GetHeight() + 2;
                    }
                    Text_SetPalette(i >= Lobby__numNames || Lobby__interactiv.getLeaderboardEntryPlayerName(i).compareTo(Lobby__LBuser) != 0 ? 0 : 1);
                    Text_DrawString(g, scoreStr, 128 - 5, yPos, 8);
                    yPos += Text_GetHeight() + 2;
                }
            }
            else
            {
                Text_SetPalette(0);
                Text_DrawString(g, 65552, 64, 74, 3);
            }
            Text_SetPalette(0);
            Text_DrawString(g, 65557, 5, 14, 4);
            String curTxt = Lobby__myRank > 0 ? "" + Lobby__myRank : Text_GetString(65560);
            Text_SetPalette(1);
            Text_DrawString(g, curTxt, 85, 14, 4);
            Text_SetPalette(0);
            Text_DrawString(g, 65558, 5, (14 - Text_GetHeight()) - 2, 4);
            curTxt = Lobby__myRank > 0 ? "" + Lobby__myScore + Text_GetString(59) : Text_GetString(65560);
            Text_SetPalette(1);
            Text_DrawString(g, curTxt, 85, (14 - Text_GetHeight()) - 2, 4);
            Text_SetPalette(0);
            Text_DrawString(g, 65559, 64, 14 + 2 * Text_GetHeight() + 2 - 5, 1);
            Game_setSoftKey(-1, 12);
            // Cleared so the next call skips the body until a refresh is requested again.
            Lobby__onlineRefresh = false;
        }
        if (Lobby__numNames > 0)
        {
            if (Lobby__LDPageIndex > 0)
            {
                Lobby_drawArrow(g, true, 41);
            }
            if (Lobby__LDPageIndex < Lobby__LDpageNr - 1)
            {
                int yPos = 47;
                Lobby_drawArrow(g, false, yPos + Lobby__LDMaxItems * (Text_GetHeight() + 2) + 7 + 0);
            }
        }
    }

    private static int Lobby_getLeaderWidth(String nameStr, String scoreStr)
    {
        Text_SetFont(0);
        // Sets font 0 first because widths depend on the current font. 10 is the gap between the
        // fields and 5 the margin.
        return Text_StringWidth(nameStr) + Text_StringWidth(scoreStr) + 10 + 5;
    }

    private static void Lobby_updateSendScore()
    {
        int nextGS = -1;
        switch (Lobby__gameSubState)
        {
            case 0:
                Lobby_firstRetry = true;
                Lobby_SetOnlineSubState(1);
                return;

            case 1:
                Lobby_requestStartTime = System.currentTimeMillis();
                int score = Score_totalHighScore();
                Lobby__interactiv.sendHighscore(score, 0, 1);
                Lobby_SetOnlineSubState(2);
                return;

            case 2:
                Lobby__interactiv.handleHighscore();
                // -1 means the request is still pending. Any other value moves to result handling,
                // but the cancel key is still honoured this tick.
                if (Lobby__interactiv.getLastError() != -1)
                {
                    Lobby_SetOnlineSubState(3);
                }
                if (Keys_IsKeyPressed(0x80000))
                {
                    nextGS = 7;
                    Lobby__interactiv.cancel();
                } else
                {
                    // Returns skip Lobby_SetGameState; only a break reaches it with nextGS set.
                    return;
                }
                break;

            case 3:
                Lobby__errorLevel = Lobby__interactiv.getLastError();
                switch (Lobby__errorLevel)
                {
                    // 0 is success. The hiscore is saved and the done page is requested. Any other
                    // error goes to state 36 with 40 recorded as the previous state.
                    case 0:
                        Score_m_highScoreModified = 0;
                        Game_SaveHiscore();
                        Lobby_SetOnlineSubState(4);
                        Lobby__onlineRefresh = true;
                        return;
                }
                nextGS = 36;
                Lobby__gamePrevState = 40;
                break;

            case 4:
                if (Keys_IsKeyPressed(0x60400))
                {
                    nextGS = 37;
                    Lobby__interactiv.cancel();
                } else
                {
                    return;
                }
                break;

            default:
                return;
        }
        Lobby_SetGameState(nextGS);
    }

    private static void Lobby_paintSendScore(Graphics g)
    {
        switch (Lobby__gameSubState)
        {
            // Substate 4 is the finished page; every other substate shows the waiting page.
            case 4:
                Lobby_drawSimplePage(g, 65556);
                Game_setSoftKey(-1, -1);
                Drawing_PaintSoftkeys(GameBase_m_g, -1, -1, 65540, -1);
                return;

            default:
                Lobby_drawSimplePage(g, 65553);
                Game_setSoftKey(-1, 12);
                return;
        }
    }

    private static void Lobby_drawArrow(Graphics g, boolean isUp, int yPos)
    {
        // Outlined triangle centred on x=64 with a white inner line one pixel in. The apex sits at
        // yPos, pointing up or down.
        if (isUp)
        {
            g.setColor(0xf28585);
            g.drawLine(64, yPos, 64 - 3, yPos + 3);
            g.drawLine(64 - 3, yPos + 3, 64 + 3, yPos + 3);
            g.drawLine(64 + 3, yPos + 3, 64, yPos);
            yPos++;
            g.setColor(0xffffff);
            g.drawLine(64, yPos, 64 - 1, yPos + 1);
            g.drawLine(64 - 1, yPos + 1, 64 + 1, yPos + 1);
            g.drawLine(64 + 1, yPos + 1, 64, yPos + 1);
        } else
        {
            g.setColor(0xf28585);
            g.drawLine(64, yPos, 64 + 3, yPos - 3);
            g.drawLine(64 + 3, yPos - 3, 64 - 3, yPos - 3);
            g.drawLine(64 - 3, yPos - 3, 64, yPos);
            yPos--;
            g.setColor(0xffffff);
            g.drawLine(64, yPos, 64 + 1, yPos - 1);
            g.drawLine(64 + 1, yPos - 1, 64 - 1, yPos - 1);
            g.drawLine(64 - 1, yPos - 1, 64, yPos - 1);
        }
    }

    private static void Lobby_drawBackground(Graphics g, int start, int nextStart)
    {
        Utils_FillScreen(g, 0);
        Background_paintBackground(g);
        g.setColor(0);
        // Black 2-pixel bars above and below the list area; nextStart is the list height.
        g.fillRect(0, start - Text_GetHeight() - 4, 128, 2);
        g.fillRect(0, start + nextStart + 2, 128, 2);
    }

    private static void Lobby_updateAskRegister()
    {
        // The 0x80000 keys are checked first, so they win if both masks are pressed.
        if (Keys_IsKeyPressed(0x80000))
        {
            Lobby__interactiv.cancel();
            Lobby_SetGameState(7);
            return;
        }
        if (Keys_IsKeyPressed(0x60400))
        {
            Lobby_SetGameState(33);
            return;
        } else
        {
            return;
        }
    }

    private static void Lobby_updateAskSendScore()
    {
        int nextGS = -1;
        if (Keys_IsKeyPressed(0x80000))
        {
            nextGS = 37;
        } else
        if (Keys_IsKeyPressed(0x60400))
        {
            nextGS = 40;
        }
        if (nextGS != -1)
        {
            Lobby_SetGameState(nextGS);
        }
    }

    private static void Map_paintMap(Graphics g)
    {
        ASprite spriteMap = Imgs_m_spriteSelectMap;
        ASprite spriteImg = Imgs_m_spriteBackMap;
        ASprite spriteTitles = Imgs_m_spriteTitles;
        int imgH = 28;
        Utils_FillScreen(g, 0);
        spriteTitles.PaintFrame(g, Map_m_currentLevel, 128 / 2, 0, 0);
        g.setClip(0, imgH, 128, 145);
        spriteImg.PaintFrame(g, 0, 0, 0, 0);
        Map_paintBlock(g, spriteMap);
        if (Map_m_newUnlockFlash)
        {
            // The blink toggles once per paint, so its rate follows the paint rate. The flash ends
            // after 10 active ticks.
            Map_m_blinkNewDraw = !Map_m_blinkNewDraw;
            if (Map_m_blinkNewDraw)
            {
                spriteMap.PaintFrame(g, 14 + Map_m_newUnlock, 0, 0, 0);
            }
            if (Game_m_currentStateActiveTicks > 10)
            {
                Map_m_newUnlockFlash = false;
            }
        }
        // Spotlights appear only on locations 4 and 6, and only once they are unlocked.
        if (Map_m_currentLevel == 4 && Level_m_blockedLocation > 4)
        {
            Map_drawSpotLight(g, 2, 128, 145, true);
        } else
        if (Map_m_currentLevel == 6 && Level_m_blockedLocation > 6)
        {
            Map_drawSpotLight(g, 2, 128, 145, false);
        }
        SpriteAnim_PaintAnim(g, spriteMap, Map_m_animSelectMap, 0, 0, 0);
        SpriteAnim_UpdateAnim(spriteMap, Map_m_animSelectMap, true);
        g.setClip(0, 0, 128, 149);
        Map_m_rePaintMap = false;
        // Painted after the clip is widened, so this frame may cover the title area.
        if (Map_m_currentLevel == Map_m_newUnlock && (!Map_m_blinkNewDraw || !Map_m_newUnlockFlash))
        {
            spriteMap.PaintFrame(g, 21 + Map_m_newUnlock, 0, 0, 0);
        }
        int arrowsy;
        int arrowLeftX;
        int arrowRightX;
        ASprite spr;
        arrowsy = 13;
        arrowLeftX = 11;
        arrowRightX = 117;
        spr = Imgs_m_spriteMisc;
        if (Map_m_currentLevel != 0)
        {
            SpriteAnim_PaintAnim(g, spr, Gallery_m_animDataArrowLGal, arrowLeftX, arrowsy, 0);
        }
        // No right arrow on the last location, nor on 3 while 4 is still locked. This matches the
        // navigation rules in Map_updateMap.
        if (Map_m_currentLevel < 6 && (Map_m_currentLevel != 3 || Level_m_blockedLocation > 4))
        {
            SpriteAnim_PaintAnim(g, spr, Gallery_m_animDataArrowRGal, arrowRightX, arrowsy, 0);
        }
        SpriteAnim_UpdateAnim(spr, Gallery_m_animDataArrowLGal, true);
        SpriteAnim_UpdateAnim(spr, Gallery_m_animDataArrowRGal, true);
        g.setColor(0);
        g.fillRect(0, 4 + 128 + 0, 128, 17);
        Text_SetPalette(0);
        // Location 0, a locked location and an unlocked one each get their own text id.
        Text_DrawString(g, Map_m_currentLevel != 0 ? (Map_m_currentLevel >= Level_m_blockedLocation ? 64 : 39) : 66, 64, 4 + 128 + 0, 1);
    }

    private static void Map_paintBlock(Graphics g, ASprite spriteMap)
    {
        for (int i = 0; i < 7; i++)
        {
            // Before location 4 only the first map, with locations 0..3, is on screen, so later
            // locks are not drawn.
            if (Map_m_currentLevel < 4 && i >= 4)
            {
                return;
            }
            if (i >= Level_m_blockedLocation)
            {
                spriteMap.PaintFrame(g, 14 + i, 0, 0, 0);
                spriteMap.PaintFrame(g, 7 + i, 0, 0, 0);
            }
        }

    }

    private static int Map_GetVaiven(int ticks, int ticksMax)
    {
        // Triangle wave: rises from 0 to ticksMax/2 and falls back. With ticksMax=50, ticks 30
        // gives 20 and ticks 60 gives 10. ticksMax must not be zero.
        int ticksHalf = ticksMax >> 1;
        ticks %= ticksMax;
        if (ticks > ticksHalf)
        {
            ticks = ticksMax - ticks;
        }
        return ticks;
    }

    private static void Map_drawSpotLight(Graphics g, int lights, int w, int h, boolean wasGreen)
    {
        // Spotlights belong to the second map only.
        if (Map_m_currentLevel < 4)
        {
            return;
        }
        Map_m_tickSpot++;
        int PERCENT = 100;
        int LIGHT_WITDH = 10;
        int vaiver = 0;
        int xup = 0;
        int yup = 0;
        int img_data[] = new int[w * h];
        for (int i = 0; i < img_data.length; i++)
        {
            img_data[i] = 0;
        }

        for (int i = 0; i < lights; i++)
        {
            if (wasGreen)
            {
                if (i == 0)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 4, 50) - 30;
                    xup = 36;
                    yup = 51;
                }
                if (i == 1)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 4, 100);
                    xup = 7;
                    yup = 55;
                }
            } else
            {
                if (i == 0)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 2, 50) - 30;
                    xup = 80;
                    yup = 50;
                }
                if (i == 1)
                {
                    vaiver = Map_GetVaiven(Map_m_tickSpot * 8, 140) - 100;
                    xup = 120;
                    yup = 54;
                    // LIGHT_WITDH is local and this is the last light, so the doubling only widens
                    // this beam.
                    LIGHT_WITDH *= 2;
                }
            }

            // a cone widening from (xup, yup); overlapping beams get brighter
            for (int y = 0; y < h; y++)
            {
                for (int x = 0; x < w; x++)
                {
                    // Beam centre for row y: it drifts by vaiver per 100 rows above (xup, yup),
                    // with half-width growing by LIGHT_WITDH per 100 rows. For example, yup=51,
                    // vaiver=-10, xup=36 at y=0 gives a centre of 31 and a half-width of 5, so x
                    // runs 27..35. Below yup the half-width is negative, so no pixel matches.
                    int ranggeIni = ((yup - y) * vaiver) / PERCENT + xup;
                    int ranggeFim = ((yup - y) * LIGHT_WITDH) / PERCENT;

                    if (x > ranggeIni - ranggeFim && x < ranggeIni + ranggeFim)
                    {
                        // One beam gives alpha 0x33; a pixel hit by both beams is raised to 0x66.
                        if (img_data[x + (y * w)] == 0x33FFFFFF)
                        {
                            img_data[x + (y * w)] = 0x66FFFFFF;
                        } else
                        {
                            img_data[x + (y * w)] = 0x33FFFFFF;
                        }
                    }
                }

            }
        }

        // Drawn at y=28, the top of the map clip, with alpha processing on so the map shows
        // through.
        g.drawRGB(img_data, 0, w, 0, 28, w, h, true);
    }

    private static void Map_updateMap()
    {
        // Input is ignored while a new unlock is flashing.
        if (Map_m_newUnlockFlash)
        {
            return;
        }
        // Only unlocked locations, those below Level_m_blockedLocation, can be entered.
        if (Keys_IsKeyPressed(0x60400) && Map_m_currentLevel < Level_m_blockedLocation)
        {
            if (Map_m_currentLevel == 0)
            {
                Tutorial_m_activeTut = true;
                Tutorial_initTutorial();
            } else
            {
                Tutorial_m_activeTut = false;
            }
            // Locations behind the frontier open with firstBlockStage 4. The frontier location
            // keeps the stage reached so far and ends its unlock highlight.
            if (Map_m_currentLevel < Level_m_blockedLocation - 1)
            {
                StoryStages_m_firstBlockStage = 4;
            } else
            {
                Map_m_newUnlock = -1;
                StoryStages_m_firstBlockStage = Level_m_blockedStage;
            }
            Level_m_currentLocation = Map_m_currentLevel;
            Loading_initLoading(24, 5, true);
            StateMachine_SwitchState(41);
            Sound_PlaySound(-1);
        }
        if (Keys_IsKeyPressed(0x80000))
        {
            StateMachine_SwitchState(29);
        }
        if (Keys_IsKeyPressed(520))
        {
            Map_m_currentLevel--;
            if (Map_m_currentLevel < 0)
            {
                Map_m_currentLevel = 0;
            }
            // Stepping back from 4 to 3 swaps the background to map 4. Locations 0..3 and 4..6 use
            // different map images. The old sprite is freed before the new one loads.
            if (Map_m_currentLevel == 3)
            {
                ASprite.DelPoolData(Imgs_m_spriteBackMap);
                Imgs_m_spriteBackMap = null;
                Imgs_LoadStoryMap(Map_m_currentLevel + 1);
            }
            Map_setAnimSelecMap();
        }
        if (Keys_IsKeyPressed(2064))
        {
            Map_m_currentLevel++;
            if (Map_m_currentLevel >= 7)
            {
                Map_m_currentLevel = 6;
            }
            if (Map_m_currentLevel == 4)
            {
                // Location 4 stays unreachable until it is unlocked. The view snaps back to 3
                // without reloading the image.
                if (Level_m_blockedLocation <= 4)
                {
                    Map_m_currentLevel--;
                } else
                {
                    ASprite.DelPoolData(Imgs_m_spriteBackMap);
                    Imgs_m_spriteBackMap = null;
                    Imgs_LoadStoryMap(Map_m_currentLevel + 1);
                }
            }
            Map_setAnimSelecMap();
        }
        if (Map_m_countCheat == 0)
        {
            // The first key of a sequence picks the cheat: 1 unlocks everything, 2 unlocks one
            // more location, 0 matches neither. The same press is counted as step one in the
            // switch below.
            Map_k_cheatCodeMode = (Keys_m_keysPressed & Map_k_cheatUnblockAll[Map_m_countCheat]) != 0 ? 1 : (Keys_m_keysPressed & Map_k_cheatUnblock1Mode[Map_m_countCheat]) != 0 ? 2 : 0;
        }
        switch (Map_k_cheatCodeMode)
        {
            default:
                break;

            case 1:
                if ((Keys_m_keysPressed & Map_k_cheatUnblockAll[Map_m_countCheat]) != 0)
                {
                    Map_m_countCheat++;
                    if (Map_k_cheatUnblockAll.length == Map_m_countCheat)
                    {
                        Level_m_blockedLocation = 7;
                        Level_m_blockedStage = 4;
                        for (int iMap = 0; iMap < 7; iMap++)
                        {
                            // Gifts are indexed by Level_m_playersFace - 1, so the face must be at
                            // least 1.
                            Score_m_gifts[Level_m_playersFace - 1][iMap] = true;
                        }

                        Level_m_cheatActivate = true;
                        Map_m_countCheat = 0;
                    }
                } else
                if (Keys_IsAnyKeyPressed())
                {
                    Map_m_countCheat = 0;
                }
                break;

            case 2:
                // Mode 2 stops at 7 locations, so it cannot push past the last one.
                if (Level_m_blockedLocation >= 7)
                {
                    break;
                }
                if ((Keys_m_keysPressed & Map_k_cheatUnblock1Mode[Map_m_countCheat]) != 0)
                {
                    Map_m_countCheat++;
                    if (Map_k_cheatUnblock1Mode.length == Map_m_countCheat)
                    {
                        Level_m_blockedLocation++;
                        for (int iMap = 0; iMap < Level_m_blockedLocation; iMap++)
                        {
                            Score_m_gifts[Level_m_playersFace - 1][iMap] = true;
                        }

                        Level_m_cheatActivate = true;
                        Map_m_countCheat = 0;
                    }
                } else
                if (Keys_IsAnyKeyPressed())
                {
                    Map_m_countCheat = 0;
                }
                break;
        }
        Map_m_rePaintMap = true;
    }

    private static void Map_setAnimSelecMap()
    {
        SpriteAnim_SetAnim(Map_m_animSelectMap, Map_m_currentLevel);
    }

    private static void Menu_MenuInitialize()
    {
        SpriteAnim_SetAnim(Menu_m_animSelectBall, 0);
        // Menu nesting depth is 8.
        Menu_m_stackIds = new int[8];
        Menu_m_stackIndexes = new int[8];
        Menu_m_stackIndexStrings = new int[8];
    }

    private static boolean Menu_IsEnabled()
    {
        if (CanvasBase.Menu_m_menuEnabled)
        {
            return true;
        }
        // Also reports enabled while enabling is pending for the next update.
        return CanvasBase.Menu_m_menuEnabeInNextUpdate;
    }

    private static void Menu_MenuPush(int Menu_Id)
    {
        // Clears keys so the press that opened the menu is not handled again in it.
        Keys_ClearAll();
        // At most 7 entries are kept. When full, the new menu still opens but the current one is
        // not saved, so popping returns to an older menu.
        if (Menu_m_stackPosition < Menu_m_stackIndexes.length - 1)
        {
            Menu_m_stackIds[Menu_m_stackPosition] = Menu_m_currentId;
            Menu_m_stackIndexes[Menu_m_stackPosition] = Menu_m_currentIndex;
            Menu_m_stackIndexStrings[Menu_m_stackPosition] = Menu_m_currentStrings[Menu_m_currentIndex];
            Menu_m_stackPosition++;
        }
        Menu_ConfigMenu(Menu_Id);
    }

    private static void Menu_MenuPop()
    {
        Keys_ClearAll();
        if (Menu_m_stackPosition > 0)
        {
            Menu_m_stackPosition--;
            Menu_m_currentId = Menu_m_stackIds[Menu_m_stackPosition];
            Menu_ConfigMenu(Menu_m_stackIds[Menu_m_stackPosition]);
            // Set after Menu_ConfigMenu, so the saved selection is the final value.
            Menu_m_currentIndex = Menu_m_stackIndexes[Menu_m_stackPosition];
        } else
        {
            // Popping with an empty stack closes the menu.
            Menu_m_menuEnabled = false;
        }
    }

}
