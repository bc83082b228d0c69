import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.midlet.MIDlet;

/**
 * Represents the applicaction Canvas, where all the information of the game is
 * loaded to the screen.
 * 
 */

public final class CanvasBase extends Canvas   implements Runnable, CommandListener {

	static GloftBING GameBase_m_midlet;
	
	/* menu variables */
	public static boolean Menu_m_menuEnabled;
	static boolean Menu_m_menuEnabeInNextUpdate;
	public static boolean Menu_m_rePaintMenu;
	public static boolean Menu_m_rePaintMenuOpt;

	/*Menu Variables*/
	static int Menu_m_confirmIdString;
	static int Menu_m_currentId;
	static int Menu_m_currentIndex;
	static int Menu_m_oldIndex;
	static int[] Menu_m_currentStrings;
	static int Menu_m_currentSubTitle;

	static int Menu_m_stackPosition;
	static int[] Menu_m_stackIds;
	static int Menu_m_currentItemTicksElapsed;
	static int Menu_m_startIndex;
	static int Menu_m_hintTicksElapsed;
	static boolean Menu_m_animSelectOn;
	public static byte[] Menu_m_animSelectBall;

	static int Menu_m_menuOkSoftkey;
	static int Menu_m_menuCancelSoftkey;
	static boolean Menu_m_hasContinue;
	
    
    /**
     * Menu 8 leaves the subtitle at -1 when configured, so the subtitle and the confirm string are
     * set after the push.
     */
    private static void Menu_PushConfirmMenu(int confirmStringId, int subTitleId) {
        Menu_MenuPush(8);
        Menu_m_currentSubTitle = subTitleId;
        Menu_m_confirmIdString = confirmStringId;
    }

    /**
     * If forceConfig is false and the menu is already in the stack, its stored state is kept and
     * it is only re-enabled on the next update. Otherwise it is rebuilt and the stack is emptied.
     */
    private static void Menu_SetMenu(int menuId, boolean forceConfig) 
    {
        Keys_ClearAll();
        Menu_m_rePaintMenu = true;
        SpriteAnim_SetAnim(Menu_m_animSelectBall, 0);
        if (forceConfig || !Menu_InStack(menuId)) {
            Menu_ConfigMenu(menuId);
            // This runs after Menu_ConfigMenu, which reads a non-zero stack position to decide
            // whether to offer the cancel softkey.
            Menu_m_stackPosition = 0;
        } else {
            Menu_m_menuEnabeInNextUpdate = true;
        }
    }

    /**
     * Only the first Menu_m_stackPosition entries count, so an empty stack always gives false.
     */
    private static boolean Menu_InStack(int menuId) {
        boolean found = false;
        for (int index = 0; index < Menu_m_stackPosition && !found; index++)
            found = Menu_m_stackIds[index] == menuId;
        return found;
    }

    private static void Menu_SetMenu(int menuId) {
        Menu_SetMenu(menuId, true);
    }

    /**
     * An id with no case leaves the string list null, and Menu_MenuUpdate then ignores all input
     * for that menu.
     */
    private static void Menu_ConfigMenu(int menuId) {
        Menu_m_currentSubTitle = -1;
        int[] strings = null;
        Menu_m_menuOkSoftkey = -1;
        Menu_m_menuCancelSoftkey = -1;
        Menu_m_currentIndex = 0;
        Menu_m_startIndex = 0;
        Menu_m_hintTicksElapsed = 0;
        boolean hasXPlayer = false;
        Menu_m_rePaintMenu = true;
        Menu_m_menuOkSoftkey = 11;
        // By default, cancel is offered only when there is something to go back to. Individual
        // cases below override this.
        if (Menu_m_stackPosition > 0)
            Menu_m_menuCancelSoftkey = 12;
        switch (menuId) {
        case 1:
            Menu_m_currentSubTitle = 31;
            strings = (new int[] {
                2, 3
            });
            // Starts on the second of the two entries rather than the first.
            Menu_m_currentIndex = 1;
            break;
        case 3:
            strings = (new int[] {
                    5, 26,
                    35, 24, 10,
                7
                });
            Menu_m_menuCancelSoftkey = -1;
            break;
        case 2:
            Menu_m_currentSubTitle = -1;
            // the XPlayer entry is shown unless the XPlayerURL property is "DEL" (or missing)
            try {
                hasXPlayer = ((MIDlet) GameBase_m_midlet).getAppProperty("XPlayerURL").toUpperCase().compareTo("DEL") != 0;
            } catch (Exception e) {}
            // Each variant keeps the same order. Entry 8 is added only when Menu_m_hasContinue is
            // set, 12 only with hasXPlayer, and 11 only when IGP.IsAvailable.
            if (IGP.IsAvailable) {
                if (Menu_m_hasContinue) {
                    if (hasXPlayer) {
                        strings = new int[] {
                        8, 38, 37, 13,
                        12, 25, 11, 26,
                        35, 36, 7
                      };
                    } else {
                        strings = new int[] {
                                8, 38, 37, 13,
                                25, 11, 26,
                                35, 36, 7
                                
                            };
        
                        
                    }
                } else {
                    if (hasXPlayer) {
                        strings = new int[] {
                            38, 37, 13,
                            12, 25, 11, 26,
                            35, 36, 7
                          };
                    } else {
                        strings = new int[] {
                            38, 37, 13,
                            25, 11, 26,
                                35, 36, 7
                            
                        };

                     
                    }
                }
            } else if (Menu_m_hasContinue) {
                if (hasXPlayer) {
                    strings = new int[] {
                        8, 38, 37, 13,
                    12, 25, 26,
                    35, 36, 7
                  };
                } else {
                    strings = new int[] {
                        8, 38, 37, 13,
                        25, 26, 35, 36, 7
                    };

                }
            } else {
                if (hasXPlayer) {
                    strings = new int[] {
                        38, 37, 13,
                        12, 25, 26,
                        35, 36, 7
                      };
                } else {
                    strings = new int[] {
                        38, 37, 13,
                        25, 26, 35, 36,
                        7
                    };

                }
            }
            // This menu is a root: it clears the stack and never offers cancel.
            Menu_m_stackPosition = 0;
            Menu_m_menuCancelSoftkey = -1;
            break;
        case 4:
            Menu_m_currentSubTitle = 26;
            strings = (new int[] {
                21, 15, 16
            });
            break;
        case 5:
            Menu_m_currentSubTitle = 37;
            strings = (new int[] {
                29, 30
            });
            break;
        case 6:
            Menu_m_currentSubTitle = 33;
            strings = (new int[] {
                2, 3
            });
            Menu_m_currentIndex = 1;
            Menu_m_menuCancelSoftkey = 12;
            break;
        case 7:
            Menu_m_currentSubTitle = 38;
            strings = (new int[] {27, 28});
            break;

        case 12:
            Menu_m_currentSubTitle = 29;
            strings = new int[] {40, 39};
            break;
           
        case 11:
            Menu_m_currentSubTitle = 35;
            strings = new int[] {327680, 327681, 327682};
            break;
        
        case 8:
            strings = (new int[] {
                2, 3
            });
            Menu_m_currentIndex = 1;
            break;
        case 9:
        {
            Menu_m_currentSubTitle = 61;
            
            strings = (new int[] {
                2, 3
            });
            
            Menu_m_menuCancelSoftkey = 12;
        }
        break;
        case 13:
            Menu_m_currentSubTitle = 30;
            strings = (new int[] {
                52, 49, 50, 51, 40, 39
            });
            break;
        }
        Menu_m_currentId = menuId;
        Menu_m_currentStrings = strings;
        Menu_m_menuEnabeInNextUpdate = true;
        Menu_m_currentItemTicksElapsed = 0;
    }

    private static void Menu_MenuUpdate() {
        
        // First, check if we need to enable the menu.
        if (!Menu_m_menuEnabled) {
            if (Menu_m_menuEnabeInNextUpdate)
                Menu_m_menuEnabled = true;
        } else {
            Menu_m_menuEnabeInNextUpdate = false;
            Menu_m_currentItemTicksElapsed++;
            Menu_m_hintTicksElapsed++;
            // While the select animation runs, navigation, select and back are all ignored.
            if (Menu_m_currentStrings != null && !Menu_m_animSelectOn) {
                if (Keys_IsKeyPressed(8196)) {
                    // next item, wrapping to the first
                    Menu_m_currentItemTicksElapsed = 0;
                    Menu_m_oldIndex = Menu_m_currentIndex;
                    Menu_m_currentIndex++;
                    Menu_m_hintTicksElapsed = 0;
                    // On wrap, the old index is set equal to the new one, so the check below does
                    // not hold back select or back.
                    if (Menu_m_currentIndex >= Menu_m_currentStrings.length) {
                        Menu_m_currentIndex = 0;
                        Menu_m_oldIndex = Menu_m_currentIndex;
                    }
                    Text_ScrollTextHorReset();
                } else if (Keys_IsKeyPressed(130)) {
                    // previous item, wrapping to the last
                    Menu_m_currentItemTicksElapsed = 0;
                    Menu_m_oldIndex = Menu_m_currentIndex;
                    Menu_m_currentIndex--;
                    Menu_m_hintTicksElapsed = 0;
                    if (Menu_m_currentIndex < 0) {
                        Menu_m_currentIndex = Menu_m_currentStrings.length - 1;
                        Menu_m_oldIndex = Menu_m_currentIndex;
                    }
                    Text_ScrollTextHorReset();
                } else {
                    // Select and back are ignored while the old and current index differ after a
                    // plain step.
                    if (Menu_m_oldIndex != Menu_m_currentIndex)
                        return;
                    if (Keys_IsKeyPressed(394240)) {
                        // Only menu 2 plays the select animation before the entry runs. That
                        // animation then blocks further input.
                        if (Menu_m_currentId == 2) {
                            Text_ScrollTextHorReset();
                            Menu_m_animSelectOn = true;
                            SpriteAnim_SetAnim(Menu_m_animSelectBall, 1);
                        }
                        Menu_ExcecuteMenuString(
                                Menu_m_currentStrings[Menu_m_currentIndex], 0);
                    } else if (Keys_IsKeyPressed(524288)) {
                        // Menus 9, 6 and 7 leave by switching state instead of popping. Menus 3
                        // and 2, and states 5 and 3, never pop.
                        if (Menu_m_currentId == 9) {
                            Loading_initLoading(22, 6, true);
                            StateMachine_SwitchState(41);
                        } else if (Menu_m_currentId == 6) {
                            Loading_initLoading(23, 4, true);
                            StateMachine_SwitchState(41);
                        } else if (Menu_m_currentId == 7) {
                            StateMachine_SwitchState(7);
                        } else if (Menu_m_currentId != 3 && Menu_m_currentId != 2 && StateMachine_GetCurrentState() != 5 && StateMachine_GetCurrentState() != 3) {
                            Menu_MenuPop();
                        }
                    } else {
                        return;
                    }
                }
                // This is reached only after a handled key, because unhandled input returns
                // earlier.
                Menu_m_rePaintMenuOpt = true;
            }
        }
    }
}
