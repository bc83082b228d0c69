import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener {

    static int BingoAI_m_countBallsOut;
	
	static Graphics GameBase_m_BBg;
	
	static byte
	BingoAI_m_ballsTotal;

    static ASprite
	Imgs_m_spriteHud,
    Imgs_m_spriteMisc,
    Imgs_m_spriteGlass,
    Imgs_m_spriteAnimMisc,
    Imgs_m_spritePopupBack,
    Imgs_m_spriteItems,
    Imgs_m_spriteCharacters;

	public static byte
	Interface_m_animDataSelecCard[],
	Interface_m_animCurrentLabel[];
	
	public static int 
	Interface_FrameRect[],
	ItemsAI_m_posCursorX,
	ItemsAI_m_posCursorY;
	
	static int
	CardGraphics_m_palette;
	
	static byte[] 
	ItemsAI_m_animDataGlass,
	ItemsAI_m_animDataItemsSel;
	
	public static int[]
	ItemsAI_m_timerItem;
	
	public static int
	ItemsAI_m_itemState,
	ItemsAI_m_currentItem;
	
	static int
	ItemsAI_m_frame;
	
	static boolean
	ItemsAI_m_selectDuplicate,
	ItemsAI_m_isMovingLeft,
	ItemsAI_m_isMovingRight;
	
	public static int[]
	Level_m_playerItems;
	
	public static Item
	Level_m_activeItems[],
	Level_m_activeItemsKiss[];
	
	public static int
	Level_m_currentItemKiss[],
	Level_m_amountItemsPlayer;
	
	public static int[]
	Opponents_m_face; 
	
	public static int
	RepaintFlags_m_repaintFlags;
	
	public static byte
	Tutorial_m_animDataTips[], 
	Tutorial_m_animDataTipsArrow[];

    private static void Interface_paintBallsHud( Graphics g) {
        ASprite sprite= Imgs_m_spriteHud;
        sprite.PaintFrame$3ecf9269(g, 1, 0, 0,
               0);
    }

    private static void Interface_paintBallsLeft( Graphics g) {
        Text_SetFont(0);
        // On the back buffer the static frame and label are drawn; elsewhere only the background
        // under the counter is restored and the count redrawn.
        if(g == GameBase_m_BBg) {
            Imgs_m_spriteHud.PaintFrame$3ecf9269(g, 2, 0, 0,
                    0);
            Text_DrawString(g, 62, 2, 29, 0);
        } else {
            Imgs_m_spriteHud.GetFrameRect$690fc3dd(Interface_FrameRect, 2, 0, 0,
                    0);
            Utils_PushClip(g);
            // The frame rect holds corners, so width and height are right minus left and bottom
            // minus top.
            Level_paintBufferBG(g, Interface_FrameRect[0], Interface_FrameRect[1], Interface_FrameRect[2] - Interface_FrameRect[0], Interface_FrameRect[3] - Interface_FrameRect[1], false, false);
            Utils_PopClip(g);
            // Balls left, padded to two digits
            String s= "";
            // Counts below 10 get a leading zero, e.g. 30 balls with 25 out shows "05".
            if(BingoAI_m_ballsTotal - BingoAI_m_countBallsOut < 10)
                s = (new StringBuffer()).append(s).append("0").toString();
            s = (new StringBuffer()).append(s).append(BingoAI_m_ballsTotal - BingoAI_m_countBallsOut).toString();
            // A negative count would have produced "0-2"; "00" is shown instead.
            if(BingoAI_m_ballsTotal - BingoAI_m_countBallsOut < 0)
            {
                s = "00";
            }
            Text_DrawString(g, s, 48, 29, 0);
        }
    }

    private static void Interface_paintGlass(Graphics g) {
        ASprite sprite= Imgs_m_spriteGlass;
        sprite.PaintFrame$3ecf9269(g, 0, 0, 0, 0);
    }

    private static void Interface_paintSelectCard(Graphics g, int x, int y) {
        // && binds tighter than ||, so states 17 and 15 always skip the card selector, while state
        // 14 skips it only when ItemsAI_m_itemState is not 2.
        if(StateMachine_GetCurrentState() == 17 || StateMachine_GetCurrentState() == 15 || StateMachine_GetCurrentState() == 14 && ItemsAI_m_itemState != 2)
            return;
        if((RepaintFlags_m_repaintFlags & 128) == 0);
        ASprite sprite = Imgs_m_spriteAnimMisc;
        sprite.SetCurrentPalette(CardGraphics_m_palette != -301965366 ? 0 : 1);
        SpriteAnim_PaintAnim(g, sprite, Interface_m_animDataSelecCard, x, y, 0);
        SpriteAnim_UpdateAnim(sprite, Interface_m_animDataSelecCard, true);
    }

    private static void Interface_setAnimSelectCard() {
        SpriteAnim_SetAnim(Interface_m_animDataSelecCard, 4);
    }

    private static void Interface_paintCurrentLabel(Graphics g) {
        // The current-ball label is shown only while no more balls are out than exist.
        if(BingoAI_m_countBallsOut <= BingoAI_m_ballsTotal)
        {
            SpriteAnim_PaintAnim(g, Imgs_m_spriteMisc, Interface_m_animCurrentLabel, 51, 23, 0);
            SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, Interface_m_animCurrentLabel);
        }
    }

    private static void Interface_animCurrent() {
        SpriteAnim_SetAnim(Interface_m_animCurrentLabel, 0);
    }

    private static void ItemsAI_paintAllItems( Graphics g) {
        switch(ItemsAI_m_itemState)
        {
            case 0:
                if(!ItemsAI_hasAnimGlassEnd()) {
                    ItemsAI_paintBallsCover(g);
                }
                if(Level_m_amountItemsPlayer != 0) {
                    ItemsAI_paintHelpText(g);
                }
                // The clip is limited to this box before the HUD is painted.
                g.setClip(62, 128, 62, 20);
                Interface_paintHud(g);
                ItemsAI_paintArrows(g);
                ItemsAI_paintItems(g);
                ItemsAI_paintItemsCursor(g);
                // The cursor state is advanced only after it has been painted for this frame.
                ItemsAI_updateItemsCursor();
                break;

            case 2:
                Level_paintLevel(g);
                ItemsAI_paintArrows(g);
                ItemsAI_updateItemsCursor();
                // State 2 forces a full repaint on each frame.
                RepaintFlags_m_repaintFlags |= 0xff;
                break;

            case 1:
                Level_paintLevel(g);
                ItemsAI_paintArrows(g);
                ItemsAI_paintItemsCursor(g);
                ItemsAI_updateItemsCursor();
                break;
        }
    }

    private static void ItemsAI_setAnimClose() {
        // Already closing, so the animation is not restarted.
        if(SpriteAnim_GetAnim(ItemsAI_m_animDataGlass) == 0)
            return;
        SpriteAnim_SetAnim(ItemsAI_m_animDataGlass, 0);
    }

    private static void ItemsAI_setAnimOpen() {
        // The glass opens only in state 12, and an opening already under way is not restarted.
        if(SpriteAnim_GetAnim(ItemsAI_m_animDataGlass) != 1 && StateMachine_GetCurrentState() == 12)
            SpriteAnim_SetAnim(ItemsAI_m_animDataGlass, 1);
    }

    private static boolean ItemsAI_hasAnimGlassEnd() {
        return SpriteAnim_HasFinishedAnim(ItemsAI_m_animDataGlass);
    }

    private static void ItemsAI_paintBallsCover( Graphics g) {
        // Nothing to cover once the glass has finished opening
        if(SpriteAnim_GetAnim(ItemsAI_m_animDataGlass) == 1 && SpriteAnim_HasFinishedAnim(ItemsAI_m_animDataGlass))
            return;
        ASprite sprite= Imgs_m_spriteGlass;
        SpriteAnim_PaintAnim(g, sprite, ItemsAI_m_animDataGlass, 0, 0,
               0);
        SpriteAnim_UpdateAnim(sprite, ItemsAI_m_animDataGlass);
    }

    private static void ItemsAI_paintHelpText( Graphics g) {
        int helpTextIds[]= {
                196608, 196610, 196609, 196611, 196612, 196613, 196614, 196615
        };
        if(ItemsAI_m_itemState == 2 || ItemsAI_m_itemState == 1)
            return;
        // Player item ids index helpTextIds, so they must be in the range 0 to 7.
        int textId= ItemsAI_m_selectDuplicate ? 196616 : helpTextIds[Level_m_playerItems[ItemsAI_m_currentItem]];
        Imgs_m_spritePopupBack.PaintFrame$3ecf9269(g, 0, 0, 50, 0);
        int textX= !ItemsAI_m_selectDuplicate ? 51 : 64;
        Text_SetFont(0);
        Text_DrawMultiLineString(g, textId, textX, 76, 96, 3);
        // The duplicate message has no item icon.
        if(ItemsAI_m_selectDuplicate)
            return;
        Imgs_m_spriteItems.PaintFrame$3ecf9269(g, Level_m_playerItems[ItemsAI_m_currentItem], 102, 68, 0);
    }

    private static void ItemsAI_paintArrows( Graphics g) {
        ASprite sprite= Imgs_m_spriteMisc;
        // With no items, or no slide under way, both arrows use frames 0 and 2. While sliding,
        // frame 3 replaces 2 for a positive offset and frame 1 replaces 0 for a negative one.
        if(Level_m_amountItemsPlayer == 0)
        {
            sprite.PaintFrame$3ecf9269(g, 0, 69, 130, 0);
            sprite.PaintFrame$3ecf9269(g, 2, 69, 130, 0);
            return;
        }
        if(ItemsAI_m_frame > 0)
        {
            sprite.PaintFrame$3ecf9269(g, 0, 69, 130, 0);
            sprite.PaintFrame$3ecf9269(g, 3, 69, 130, 0);
        }
        if(ItemsAI_m_frame < 0)
        {
            sprite.PaintFrame$3ecf9269(g, 2, 69, 130, 0);
            sprite.PaintFrame$3ecf9269(g, 1, 69, 130, 0);
        }
        if(ItemsAI_m_frame == 0)
        {
            sprite.PaintFrame$3ecf9269(g, 0, 69, 130, 0);
            sprite.PaintFrame$3ecf9269(g, 2, 69, 130, 0);
        }
    }

    private static void ItemsAI_paintItems( Graphics g) {
        boolean isLast = false;
        boolean isFirst = false;
        // The caller's clip is saved so each return path can restore it after the strip is
        // clipped.
        int clipX= g.getClipX();
        int clipY= g.getClipY();
        int clipWidth= g.getClipWidth();
        int clipHeight= g.getClipHeight();
        ItemsAI_updateItemAnim$272d79b7();
        g.setColor(0);
        // A strip of three 16-px slots, 69 to 117, is cleared to black before the items are drawn.
        g.setClip(69, 130, 48, 16);
        g.fillRect(69, 130, 48, 16);
        ASprite sprite= Imgs_m_spriteItems;
        // No items: three empty slots
        if(Level_m_amountItemsPlayer == 0)
        {
            for(int slot= 0; slot < 3; slot++)
                sprite.PaintFrame$3ecf9269(g, 9, 69 + slot * 16, 130, 0);

            g.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        }
        // A negative index is clamped so the item lookups below stay in range.
        if(ItemsAI_m_currentItem < 0)
        {
            ItemsAI_m_currentItem = 0;
        }
        if(ItemsAI_m_currentItem == 0)
        {
            isFirst = true;
        }
        if(ItemsAI_m_currentItem == Level_m_amountItemsPlayer - 1)
        {
            isLast = true;
        }
        // Single item: shown in the middle between two empty slots
        if(isLast && isFirst)
        {
            for(int slot= 0; slot < 3; slot++)
            {
                // Only the middle slot (slot 1) shows the single item; slots 0 and 2 are empty
                // frame 9.
                int frameId= slot != 0 && slot != 2 ? Level_m_playerItems[0] : 9;
                // Each step of ItemsAI_m_frame shifts the strip by 10 px while sliding.
                int x= 69 + slot * 16 + ItemsAI_m_frame * 10;
                sprite.PaintFrame$3ecf9269(g, frameId, x, 130, 0);
                if(ItemsAI_m_timerItem[0] == frameId)
                {
                    ItemsAI_paintTimer$26c5358c(g, x, 0);
                }
            }

            g.setClip(clipX, clipY, clipWidth, clipHeight);
            return;
        }
        if(ItemsAI_m_isMovingRight)
        {
            int frameId;
            int prevIndex;
            int x;
            // Item current-2 is the one sliding in from x 53, one slot left of the strip; index -1
            // means there is none, so an empty slot is drawn.
            if((prevIndex= ItemsAI_m_currentItem - 2) == -1)
            {
                frameId= 9;
            }
            else
            {
                frameId= Level_m_playerItems[prevIndex];
            }
            x= 53 + ItemsAI_m_frame * 10;
            sprite.PaintFrame$3ecf9269(g, frameId, x, 130, 0);
            if(prevIndex != -1 && ItemsAI_m_timerItem[prevIndex] == Level_m_playerItems[prevIndex])
            {
                ItemsAI_paintTimer$26c5358c(g, x, prevIndex);
            }
        }
        if(ItemsAI_m_isMovingLeft)
        {
            int frameId;
            int nextIndex;
            // x 117 is just right of the 48-px strip; an empty slot is drawn there only when no
            // item follows.
            if((nextIndex= ItemsAI_m_currentItem + 2) == Level_m_amountItemsPlayer)
            {
                frameId= 9;
                int x= 117 + ItemsAI_m_frame * 10;
                sprite.PaintFrame$3ecf9269(g, frameId, x, 130, 0);
            }
        }
        // The slot at offset k shows item current+k-1, so the current item sits in the middle
        // slot. index runs up to the item count so that index-1 reaches the last item; e.g.
        // current 0 of 3 puts an empty slot and then items 0, 1 and 2 at x 69, 85, 101 and 117.
        for(int index= ItemsAI_m_currentItem; index <= Level_m_amountItemsPlayer; index++)
        {
            int offset= index - ItemsAI_m_currentItem;
            int x= 69 + offset * 16 + ItemsAI_m_frame * 10;
            if(offset == 0 && isFirst)
            {
                sprite.PaintFrame$3ecf9269(g, 9, x, 130, 0);
            } else
            {
                sprite.PaintFrame$3ecf9269(g, Level_m_playerItems[index - 1], x, 130, 0);
                if(ItemsAI_m_timerItem[index - 1] == Level_m_playerItems[index - 1])
                {
                    ItemsAI_paintTimer$26c5358c(g, x, index - 1);
                }
            }
        }

        // After the last item, the slot at x 101 is drawn empty.
        if(isLast)
            sprite.PaintFrame$3ecf9269(g, 9, 101 + ItemsAI_m_frame * 10, 130, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private static void ItemsAI_paintTimer$26c5358c( Graphics g, int x, int slot) {
        // -1 marks a slot with no running timer.
        if(ItemsAI_m_timerItem[slot] == -1)
            return;

        if(ItemsAI_m_timerItem[slot] == 0)
        {
            if(Level_m_activeItems[ItemsAI_m_timerItem[slot]] == null && Level_m_activeItemsKiss[0] == null && Level_m_activeItemsKiss[0] == null)
            {
                return;
            }
        }
        else
        if(Level_m_activeItems[ItemsAI_m_timerItem[slot]] == null)
        {
            return;
        }
        // Elapsed time in steps of 20% of the item's total time
        int step;
        // The kiss item's timer is used when its slot is the one being painted.
        if(Level_m_activeItemsKiss[0] != null && Level_m_currentItemKiss[0] == slot)
        {
            step = Level_m_activeItemsKiss[0].getTime() / 1000;
            Item item= Level_m_activeItemsKiss[0];
            // Divides by 20% of the total time, so step counts elapsed fifths; e.g. getTime() 6000
            // gives 6, total time 30 gives 20*30/100 = 6, step 1.
            step /= 20 * item.getTotalTime() / 100;
        }
        else
        if(Level_m_activeItemsKiss[0] != null && Level_m_currentItemKiss[0] == slot)
        {
            step = Level_m_activeItemsKiss[0].getTime() / 1000;
            Item item1= Level_m_activeItemsKiss[0];
            step /= 20 * item1.getTotalTime() / 100;
        }
        else
        {
            if(Level_m_activeItems[ItemsAI_m_timerItem[slot]] == null)
            {
                return;
            }
            step = Level_m_activeItems[ItemsAI_m_timerItem[slot]].getTime() / 1000;
            Item item2= Level_m_activeItems[ItemsAI_m_timerItem[slot]];
            step /= 20 * item2.getTotalTime() / 100;
        }
        // Each item owns a block of six timer frames from frame 10; e.g. timer item 2 at step 3
        // starts at frame 10 + 12 + 3 = 25.
        int frameId = 10 + ItemsAI_m_timerItem[slot] * 6 + step;
        Imgs_m_spriteItems.SetCurrentPalette(1);
        // Paints step+1 frames downward, so step 3 from frame 25 layers 25, 24, 23 and 22.
        for(int n= 0; n < step + 1; n++)
            Imgs_m_spriteItems.PaintFrame$3ecf9269(g, frameId - n, x, 130, 0);

        // Palette 1 is only for the timer overlay; it goes back to 0 so later item frames use the
        // default palette.
        Imgs_m_spriteItems.SetCurrentPalette(0);
        // Flag 2 is set on every timer paint so the countdown keeps being redrawn.
        RepaintFlags_m_repaintFlags |= 2;
    }

    /**
     * ItemsAI_m_frame moves toward zero by one per paint; when it reaches 0 both move flags clear,
     * so a slide has to start from a nonzero offset of the matching sign.
     */
    private static void ItemsAI_updateItemAnim$272d79b7() {
        if(ItemsAI_m_isMovingLeft)
            ItemsAI_m_frame++;
        if(ItemsAI_m_isMovingRight)
            ItemsAI_m_frame--;
        if(ItemsAI_m_frame == 0)
        {
            ItemsAI_m_isMovingLeft = false;
            ItemsAI_m_isMovingRight = false;
        }
    }

    private static void ItemsAI_initItemsCursor() {
        // x 85 is the middle slot of the strip, 69 + 16.
        ItemsAI_m_posCursorX = 85;
        ItemsAI_m_posCursorY = 130;
        ItemsAI_m_itemState = 0;
    }

    private static void ItemsAI_initOppCursor() {
        ItemsAI_m_posCursorX = 7;
        ItemsAI_m_posCursorY = 117;
    }

    private static void ItemsAI_paintItemsCursor( Graphics g) {
        switch(ItemsAI_m_itemState)
        {
            case 0:
                int clipX= g.getClipX();
                int clipY= g.getClipY();
                int clipWidth= g.getClipWidth();
                int clipHeight= g.getClipHeight();
                // The clip is widened so the cursor animation can draw outside the item strip,
                // then the caller's clip is restored.
                g.setClip(0, 0, 128, 149);
                SpriteAnim_PaintAnim(g, Imgs_m_spriteMisc, ItemsAI_m_animDataItemsSel, ItemsAI_m_posCursorX, ItemsAI_m_posCursorY, 0);
                if(SpriteAnim_GetAnim(ItemsAI_m_animDataItemsSel) == 2)
                    SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, ItemsAI_m_animDataItemsSel, true);
                else
                    SpriteAnim_UpdateAnim(Imgs_m_spriteMisc, ItemsAI_m_animDataItemsSel);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
            break;

            case 1:
                // All eight low repaint flags are set so the whole screen is redrawn while this
                // state is active.
                RepaintFlags_m_repaintFlags |= 0xff;
            ASprite sprite= Imgs_m_spriteCharacters;
            ASprite tipsSprite= Imgs_m_spriteMisc;
            sprite.PaintFrame$3ecf9269(g, 6, ItemsAI_m_posCursorX, ItemsAI_m_posCursorY, 0);
            Opponents_paintRectAnim(g, ItemsAI_m_posCursorX + 0, ItemsAI_m_posCursorY - 1);
            // Values in Opponents_m_face start at 1, so 1 is subtracted to get a frame index.
            sprite.PaintFrame$3ecf9269(g, 0 + (Opponents_m_face[ItemsAI_getIndexOpp()] - 1), ItemsAI_m_posCursorX, ItemsAI_m_posCursorY, 0);
            // Subtracting -5 places the tip 5 px to the right of the cursor.
            SpriteAnim_PaintAnim(g, tipsSprite, Tutorial_m_animDataTips, ItemsAI_m_posCursorX - -5, ItemsAI_m_posCursorY - 17, 0);
            SpriteAnim_PaintAnim(g, tipsSprite, Tutorial_m_animDataTipsArrow, ItemsAI_m_posCursorX - -5, ItemsAI_m_posCursorY - 17, 0);
            SpriteAnim_UpdateAnim(tipsSprite, Tutorial_m_animDataTips, true);
            SpriteAnim_UpdateAnim(tipsSprite, Tutorial_m_animDataTipsArrow, true);
            Opponents_paintOverFace(g, ItemsAI_getIndexOpp(), ItemsAI_m_posCursorX, ItemsAI_m_posCursorY);
            Opponents_paintBar(g);
            break;
        }
    }

    private static void ItemsAI_setAnimSelIdle() {
        SpriteAnim_SetAnim(ItemsAI_m_animDataItemsSel, 2);
    }

    private static void ItemsAI_setAnimSelPush() {
        SpriteAnim_SetAnim(ItemsAI_m_animDataItemsSel, 3);
    }


}
