import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class CanvasBase extends Canvas implements Runnable, CommandListener {

	//===============================================================
    // Members 
    //===============================================================
    public static int      Cursor_m_PosX;
    public static int      Cursor_m_PosY;
    public static int      Cursor_m_startPosX;
    public static int      Cursor_m_startPosY;
    public static int      Cursor_m_limitX;
    public static int      Cursor_m_limitY;
    public static int      Cursor_m_spaceNumX;
    public static int      Cursor_m_spaceNumY;
    public static boolean  Cursor_m_movingCursor;
    static byte[] Drawing_m_animDataMenuSoftkey;
    
    /**
     * This is set only when the final scene ends without IGP.
     */
    public static boolean  FinalScene_m_isfinal;
    public static boolean  FinalScene_m_activeScene;
    public static int      FinalScene_m_stateScene;
    public static int      FinalScene_m_posYBack;
    public static int      FinalScene_m_wideHeight;
    public static int      FinalScene_m_ballonX;
    public static int      FinalScene_m_ballonBigX;
    public static int      FinalScene_m_firework1PosX;
    public static int      FinalScene_m_firework1PosY;
    public static int      FinalScene_m_firework2PosX;
    public static int      FinalScene_m_firework2PosY;
    public static int      FinalScene_m_firework3PosX;
    public static int      FinalScene_m_firework3PosY;
    public static boolean  FinalScene_m_showBallons;
    static byte[] FinalScene_m_animFireworks1;
    static byte[] FinalScene_m_animFireworks2;
    static byte[] FinalScene_m_animFireworks3;
    
    static ASprite Imgs_m_spriteMisc;
    static ASprite Imgs_m_spriteBackMap;
    static ASprite Imgs_m_spriteCongra;
 
    public static int      Level_m_currentCardNumber;
    public static boolean  Sound_m_backNoMusic;
    
    //===============================================================
    // Methods
    //===============================================================
    
    private static void Cursor_updateCursorPos()
    {
    	// The card number is saved before any key is checked, so Card keeps the pre-move card even
    	// when a wrap below calls Card.changeCards.
    	Card.s_oldcard = Level_m_currentCardNumber;
        
        // Each key mask is tested with its own if rather than else-if, so several masks held in
        // one frame apply their moves one after another. This mask steps one column left and then
        // one row up.
        if(Keys_IsKeyDown(64))
        {
            Cursor_m_movingCursor = true;
            
            //go left
            do
            {
                // Cursor_voidFreeSpaces always returns false, so each do-while makes exactly one
                // step and the while loops after a wrap never run.
                Cursor_m_PosX -= Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX < Cursor_m_startPosX)
            {
                // Wrapping left of the first column lands on the last column, limitX - spaceNumX,
                // and not on limitX itself.
                Cursor_m_PosX = Cursor_m_limitX - Cursor_m_spaceNumX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX -= Cursor_m_spaceNumX;
                }
            }
            
            //go up
            do
            {
                Cursor_m_PosY -= Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY < Cursor_m_startPosY)
            {
                // Wrapping above the first row lands on the last row and moves to the previous
                // cards. Cursor_isAllColumnFree returns false, so changeCards runs exactly once.
                Cursor_m_PosY = Cursor_m_limitY - Cursor_m_spaceNumY;
                do
                {
                    Card.changeCards(true);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY -= Cursor_m_spaceNumY;
                }
            }
        }//end if(Keys_IsKeyDown(64))
        
        if(Keys_IsKeyDown(256))
        {
            Cursor_m_movingCursor = true;
            
            //go right
            do
            {
                Cursor_m_PosX += Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX >= Cursor_m_limitX)
            {
                Cursor_m_PosX = Cursor_m_startPosX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX += Cursor_m_spaceNumX;
                }
            }
            
            //go up
            do
            {
                Cursor_m_PosY -= Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY < Cursor_m_startPosY)
            {
                Cursor_m_PosY = Cursor_m_limitY - Cursor_m_spaceNumY;
                do
                {
                    Card.changeCards(true);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY -= Cursor_m_spaceNumY;
                }
            }
        }//end if(Keys_IsKeyDown(256))

        if(Keys_IsKeyDown(4096))
        {
            Cursor_m_movingCursor = true;
            
            //go left
            do
            {
                Cursor_m_PosX -= Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX < Cursor_m_startPosX)
            {
                Cursor_m_PosX = Cursor_m_limitX - Cursor_m_spaceNumX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX -= Cursor_m_spaceNumX;
                }
            }
            
            //go down
            do
            {
                Cursor_m_PosY += Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            // Wrapping below the last row returns to startPosY and moves to the next cards, the
            // opposite of the upward wrap.
            if(Cursor_m_PosY >= Cursor_m_limitY)
            {
                Cursor_m_PosY = Cursor_m_startPosY;
                do
                {
                    Card.changeCards(false);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY += Cursor_m_spaceNumY;
                }
            }
        }//end if(Keys_IsKeyDown(4096))

        if(Keys_IsKeyDown(16384))
        {
            Cursor_m_movingCursor = true;

            //go right
            do
            {
                Cursor_m_PosX += Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosX >= Cursor_m_limitX)
            {
                Cursor_m_PosX = Cursor_m_startPosX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX += Cursor_m_spaceNumX;
                }
            }
            
            //go down
            do
            {
                Cursor_m_PosY += Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY >= Cursor_m_limitY)
            {
                Cursor_m_PosY = Cursor_m_startPosY;
                do
                {
                    Card.changeCards(false);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY += Cursor_m_spaceNumY;
                }
            }
        }
        if(Keys_IsKeyDown(520))
        {
            Cursor_m_movingCursor = true;

            //go left
            do
            {
                Cursor_m_PosX -= Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
                
            if(Cursor_m_PosX < Cursor_m_startPosX)
            {
                Cursor_m_PosX = Cursor_m_limitX - Cursor_m_spaceNumX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX -= Cursor_m_spaceNumX;
                }
            }
        }
        
       if(Keys_IsKeyDown(2064))
        {
            Cursor_m_movingCursor = true;

            //go right
            do
            {
                Cursor_m_PosX += Cursor_m_spaceNumX;
            }while(Cursor_voidFreeSpaces());
                
            if(Cursor_m_PosX >= Cursor_m_limitX)
            {
                Cursor_m_PosX = Cursor_m_startPosX;
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosX += Cursor_m_spaceNumX;
                }
            }
        }
        
       if(Keys_IsKeyDown(130))
        {
            Cursor_m_movingCursor = true;

            //go up
            do
            {
                Cursor_m_PosY -= Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY < Cursor_m_startPosY)
            {
                Cursor_m_PosY = Cursor_m_limitY - Cursor_m_spaceNumY;
                do
                {
                    Card.changeCards(true);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY -= Cursor_m_spaceNumY;
                }
            }
        }

        if(Keys_IsKeyDown(8196))
        {
            Cursor_m_movingCursor = true;
            //go down
            do
            {
                Cursor_m_PosY += Cursor_m_spaceNumY;
            }while(Cursor_voidFreeSpaces());
            
            if(Cursor_m_PosY >= Cursor_m_limitY)
            {
                Cursor_m_PosY = Cursor_m_startPosY;
                do
                {
                    Card.changeCards(false);
                }while(Cursor_isAllColumnFree());
                while(Cursor_voidFreeSpaces())
                {
                    Cursor_m_PosY += Cursor_m_spaceNumY;
                }
            }
        }
    }									

	public static int Cursor_getColumnPos()
	{
		// Integer division maps a pixel position back to a grid index; this is the inverse of
		// Cursor_setColumnPos. For example, startPosX=10, spaceNumX=20 and PosX=50 gives column 2.
		// spaceNumX must not be 0.
		return (Cursor_m_PosX-Cursor_m_startPosX)/Cursor_m_spaceNumX;
	}
	
	public static int Cursor_getRowPos()
	{
		// Same mapping for rows; spaceNumY must not be 0.
		return (Cursor_m_PosY-Cursor_m_startPosY)/Cursor_m_spaceNumY;
	}

	public static void Cursor_setColumnPos(int value)
	{
		Cursor_m_PosX = (value*Cursor_m_spaceNumX)+Cursor_m_startPosX;
	}
	
	public static void Cursor_setRowPos(int value)
	{
		Cursor_m_PosY = (value*Cursor_m_spaceNumY)+Cursor_m_startPosY;
	}

    private static boolean Cursor_voidFreeSpaces()
    {
        return false;
    }
    
    private static boolean Cursor_isAllColumnFree()
    {
        return false;
    }

    private static void Drawing_PaintSoftkeys(Graphics g, int itemFrameRight, int itemFrameLeft, int textCodeRight, int textCodeLeft)
    {
        if (itemFrameLeft != -1)
        {
            // Returning here also skips the right softkey, because the method ends.
            if (Imgs_m_spriteMisc == null)
                return;
            
            // Subtracting module 0's offsets puts the frame's first module at x=0, with the
            // frame's bottom on 149, the bottom edge used throughout.
            Imgs_m_spriteMisc.PaintFrame(g, itemFrameLeft, -Imgs_m_spriteMisc.GetFrameModuleX(itemFrameLeft, 0), 149 - Imgs_m_spriteMisc.GetFrameHeight(itemFrameLeft) - Imgs_m_spriteMisc.GetFrameModuleY(itemFrameLeft, 0), 0);
        }
        else if (textCodeLeft != -1)
        {
            Text_SetFont(0);
            Text_SetPalette(0);
            Text_DrawString(g, textCodeLeft, 1, 149 - Text_GetHeight() - 1, 20);
        }
        
        if (itemFrameRight != -1)
        {
            if (Imgs_m_spriteMisc == null)
                return;
            
            final int softKeysBarY = 140;
                    
            // The right frame is right-aligned to x=128 at the fixed y=140, unlike the left frame,
            // which is placed from its height.
            Imgs_m_spriteMisc.PaintFrame(g, itemFrameRight, 128 - Imgs_m_spriteMisc.GetFrameWidth(itemFrameRight), softKeysBarY, 0);
        }
        else if (textCodeRight != -1)
        {
            Text_SetFont(0);
            Text_SetPalette(0);
            Text_DrawString(g, textCodeRight, 128 - Text_StringWidth(Text_GetString(textCodeRight)) - 1, 149 - Text_GetHeight() - 1, 20);
        }
    }
    
    private static void Drawing_FillRectUsingDrawRGB(Graphics g, int color, int x, int y, int w, int h) 
    {
    	// The default path fills with fillRect; only callers that pass true use the drawRGB
    	// tiling.
    	Drawing_FillRectUsingDrawRGB(g, color, x, y, w, h,false);
    }


    private static void Drawing_FillRectUsingDrawRGB(Graphics g, int color, int x, int y, int w, int h, boolean bUseDrawRGB) 
    {

        if (bUseDrawRGB )
        {
            final int DRAWRGBDIM = 64;
            final int fillRGBSize = DRAWRGBDIM * DRAWRGBDIM;
            
            // pixels, columnsNum, rowsNum, scanlength, tile width, tile height
            int fillPixelsNum = w * h;
            int fillColumnsNum = 1;
            int fillRowsNum = 1;
            int fillPixelsLength = w;
            int rgbW = w;
            int rgbH = h;
            
            // ASprite.temp must hold at least one 64 by 64 tile, because the fill loop below
            // writes up to fillRGBSize entries.
            Console_AssertExpresion(fillRGBSize <= ASprite.temp.length, "Drawing_FillRectUsingDrawRGB err");
            
            // large areas are drawn as a grid of DRAWRGBDIM x DRAWRGBDIM tiles
            int[] temp = ASprite.temp;
            
            if (fillPixelsNum > fillRGBSize)
            {
            	fillColumnsNum = w / DRAWRGBDIM;
            	
                if (w % DRAWRGBDIM > 0)
                    fillColumnsNum++;
                
                fillRowsNum = h / DRAWRGBDIM;
                
                if (h % DRAWRGBDIM > 0)
                    fillRowsNum++;
                    
                // This test always holds here, because an area above 64*64 pixels cannot fit in
                // one 64 by 64 tile. For example, w=100 and h=80 gives 8000 pixels, which becomes
                // 2 columns by 2 rows of full 64 by 64 tiles.
                if (fillColumnsNum*fillRowsNum > 1)
                {
                	fillPixelsLength = DRAWRGBDIM;
                	rgbW = DRAWRGBDIM;
                    rgbH = DRAWRGBDIM;   
                	fillPixelsNum = fillRGBSize;
                }    
            }
            
            // Only one tile's worth of pixels is filled; every drawRGB call reuses it with
            // scanlength fillPixelsLength.
            for (int i = 0; i < fillPixelsNum; i++)
                temp[i] = color;
            
            // The clip push and pop must stay paired even when Utils_isClip rejects the area.
            Utils_PushClip(g);
            
            if (Utils_isClip(g, x, y, w, h))
            {
            	
                for (int my = 0; my < fillRowsNum; my++)
                {
                    for (int mx = 0; mx < fillColumnsNum; mx++)
                    {
                    	//draw startpos x,y lenght with,height
                         g.drawRGB(temp, 0, fillPixelsLength, x + mx * rgbW, y + my * rgbH, rgbW, rgbH, true);
                    }
                }
            }
            
            Utils_PopClip(g);
        }
        else
        {
            // The previous color is restored so callers keep their own drawing color.
            int oldColor = g.getColor();
            g.setColor(color);
            g.fillRect(x, y, w, h);
            g.setColor(oldColor);
        }
    }


	private static void Drawing_setAnimMenuSoft() 
	{
		SpriteAnim_SetAnim(Drawing_m_animDataMenuSoftkey, 1);
	}
	
	
	private static void FinalScene_initScene()
    {
        // This resets every value that paintScene changes, so the scene can be played again from
        // state 0.
        FinalScene_m_stateScene = 0;
        FinalScene_m_showBallons = false;
        FinalScene_m_ballonX = 0;
        FinalScene_m_ballonBigX = 0;
        FinalScene_m_posYBack = 50;
        FinalScene_m_wideHeight = 110;
        
        SpriteAnim_SetAnim(FinalScene_m_animFireworks1, 0);
        SpriteAnim_SetAnim(FinalScene_m_animFireworks2, 1);
        SpriteAnim_SetAnim(FinalScene_m_animFireworks3, 2);
        
        // Fireworks start anywhere across the 128-pixel width and inside the 45 to 75 vertical
        // band.
        FinalScene_m_firework1PosX = Utils_NextRandom(0, 128);
        FinalScene_m_firework1PosY = Utils_NextRandom(45, 75);
        
        FinalScene_m_firework2PosX = Utils_NextRandom(0, 128);
        FinalScene_m_firework2PosY = Utils_NextRandom(45, 75);
        
        FinalScene_m_firework3PosX = Utils_NextRandom(0, 128);
        FinalScene_m_firework3PosY = Utils_NextRandom(45, 75);
        
    }
    
    private static void FinalScene_paintScene(Graphics g)
    {
        final ASprite s = Imgs_m_spriteBackMap;
        
        switch(FinalScene_m_stateScene)
        {
            case 0:
                s.PaintFrame(g, 0, 0, FinalScene_m_posYBack, 0);
                FinalScene_m_posYBack-=3;
                g.setColor(0);
                g.fillRect(0, 0, 128, FinalScene_m_wideHeight);
                g.fillRect(0, 149 - FinalScene_m_wideHeight, 128, FinalScene_m_wideHeight);
                
                // The background starts at y=50 and rises 3 per frame, so this state lasts 17
                // frames (50-51 = -1).
                if(FinalScene_m_posYBack<=0)
                    FinalScene_m_stateScene++;
            break;
            
            case 1:
                // The bars shrink from 110 by 3 per frame and stop after 28 frames at 26, which is
                // below the 28 tested here.
                FinalScene_m_wideHeight-=3;
                
                s.PaintFrame(g, 0, 0, 0, 0);
                
                g.setColor(0);
                g.fillRect(0, 0, 128, FinalScene_m_wideHeight);
                g.fillRect(0, 149 - FinalScene_m_wideHeight, 128, FinalScene_m_wideHeight);
                if(FinalScene_m_wideHeight <= 28)
                    FinalScene_m_stateScene++;
                
            break;
            
            case 2:
                
                final ASprite sC = Imgs_m_spriteCongra;
                final int SHIFT_SMOKE = 20;
                
                // The top 28 pixels are clipped off, where the black band from state 1 was.
                g.setClip(0, 28, 128, 145);
              
                s.PaintFrame(g, 0, 0, 0, 0);
                
                if(FinalScene_m_showBallons)
                {
                    sC.PaintFrame(g, 18, -25+FinalScene_m_ballonX , 40 , 1);
                    sC.PaintFrame(g, 18, -25+FinalScene_m_ballonX +SHIFT_SMOKE, 60 , 1);
                }
                
                // The spotlight is drawn after the small balloons and before the big one, so it
                // covers only the small ones.
                Map_drawSpotLight(g,2, 128, 145, false);
               
                if(FinalScene_m_showBallons)
                    sC.PaintFrame(g, 19, (128+35-FinalScene_m_ballonBigX), 80, 0);
                
                SpriteAnim_PaintAnim(g, sC, FinalScene_m_animFireworks1, FinalScene_m_firework1PosX, FinalScene_m_firework1PosY, 0);
                SpriteAnim_PaintAnim(g, sC, FinalScene_m_animFireworks2, FinalScene_m_firework2PosX, FinalScene_m_firework2PosY, 0);
                SpriteAnim_PaintAnim(g, sC, FinalScene_m_animFireworks3, FinalScene_m_firework3PosX, FinalScene_m_firework3PosY, 0);
                
                
                // Animations are painted before they are updated, so each frame shows the current
                // step before it advances.
                SpriteAnim_UpdateAnim(sC, FinalScene_m_animFireworks1);
                SpriteAnim_UpdateAnim(sC, FinalScene_m_animFireworks2);
                SpriteAnim_UpdateAnim(sC, FinalScene_m_animFireworks3);
                
                if(FinalScene_m_showBallons)
               
                {
                    FinalScene_m_ballonX+=7;
                    FinalScene_m_ballonBigX+=5;
                }
                
                // Only the first firework's end restarts all three, and it also turns the balloons
                // on. Before that, no balloon is drawn or moved.
                if(SpriteAnim_HasFinishedAnim(FinalScene_m_animFireworks1))
                {
                    FinalScene_m_showBallons = true;
                    FinalScene_m_firework1PosX = Utils_NextRandom(0, 128);
                    FinalScene_m_firework2PosX = Utils_NextRandom(0, 128);
                    FinalScene_m_firework3PosX = Utils_NextRandom(0, 128);
                    
                    SpriteAnim_SetAnim(FinalScene_m_animFireworks1, 0);
                    SpriteAnim_SetAnim(FinalScene_m_animFireworks2, 1);
                    SpriteAnim_SetAnim(FinalScene_m_animFireworks3, 2);
                }

                // once the big balloon has left the screen, wait for a key
                if(FinalScene_m_ballonBigX > 198)
                {
                    g.setClip(0, 0, 128, 149);
                    
                     Text_SetFont(0);
                     Text_SetPalette(0);
                     
                    g.setColor(0);
                   
                    if (IGP.IsAvailable)
                    {
                    	// When IGP is available, the top band is cleared to black and a second
                    	// message is drawn there, inside the clip.
                    	g.setClip(0, 0, 128, FinalScene_m_wideHeight);
                        g.fillRect(0, 0, 128, FinalScene_m_wideHeight);
                        Text_DrawMultiLineString(g, 74, 128/2, 11, 128, 3);
                        g.setClip(0, 0, 128, 149);
                    }
		 
                    Text_DrawString(g, 82, 128/2, 149-1-16, 1);
                    

                    // The scene waits here until a key is pressed, and this step is redone every
                    // frame until then.
                    if (Keys_IsKeyPressed(132096))
                    {
                        FinalScene_m_stateScene++;
                    }
                }
                else
                {
                    g.setClip(0, 0, 128, 149);
                    Text_SetFont(0);
                    Text_SetPalette(0);
                    Text_DrawMultiLineString(g, 72, 128/2, 11, 128, 3);
                }
            break;
            
            case 3: 
               // This state runs a single time: it unloads the congratulation sprite, clears
               // activeScene, then hands off to another state.
               Imgs_UnloadCongra();
		 
               FinalScene_m_activeScene = false;
               
               if (IGP.IsAvailable)
                {
                   StateMachine_SwitchState(42);
                }
                else
                {
                	// Loading is started before the state switch. FinalScene_m_isfinal and
                	// Sound_m_backNoMusic are set only on this path.
                	Loading_initLoading(7, 5, true);
                	StateMachine_SwitchState(41);
		            FinalScene_m_isfinal = true;
		            Sound_m_backNoMusic = true;
                }
                
            break;
            
        }
    }

}
