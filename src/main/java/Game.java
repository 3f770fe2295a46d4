/*
 * Runs a match-three game on an 8x8 grid of gem kinds 0..7 held in aiBoard. init picks a layout by
 * screen size, loads the gem and caption sprite sheets and builds a board with no ready run but at
 * least one possible move. After that, advance is called once per frame: it measures elapsed time
 * with GetFrameTime and steps a set of boolean flags (switch, wrong switch, delete, fall, combo,
 * level up, no moves, mode end), while GameActions starts those steps from key presses. The
 * drawing methods read the same flags, aiBoardDel, aiBoardRem and aiMove to paint each stage. Game
 * type 1 drains a progress bar over time and keeps a ten-entry high-score table, while type 2 ends
 * when no move remains.
 */
import com.nokia.mid.ui.DirectUtils;

import gameEngine.DialPad;
import gameEngine.HighScore;
import gameEngine.MyGameCanvas;
import gameEngine.Phone;
import gameEngine.Player;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

// класс НАСЛЕДОВАН ОТ MyGameCanvas

public abstract class Game extends MyGameCanvas{

    private Display dDisplay; 
    /**
     * Read for iGameType and iSoundType by init, advance, AddScore, GameActions and DrawScore, and
     * used to quit when images fail to load; the constructor does not set it, so it must be
     * assigned before init runs.
     */
    protected DiamondsMIDlet midlet;
    protected GameMenu menu = null;

    /**
     * Filled in the constructor by createPlayer, so it exists before any game is started;
     * startPlaying and stopPlaying forward to it.
     */
    protected Player player;
    protected DialPad dialPad;
    /**
     * Both the timer and timeOut are created only by init in arcade mode (type 1); writeName
     * schedules on them and therefore relies on that mode.
     */
    protected Timer timer;
    protected TimerTask timeOut;

    protected Image boardImage;            // изображение задника
    /**
     * Row n of this sheet holds gem kind n, so drawing it at a y offset of -n*iCurHeight brings
     * that gem to the top-left corner; the left column is the normal picture and the right one the
     * highlighted picture.
     */
    protected Image source;                // матрица алмазов
    /**
     * Scratch image one cell in size: graph paints the whole sheet into it at a negative offset,
     * which leaves exactly one gem, and that image is then copied onto the screen cell.
     */
    protected Image imgDiamond;            // здесь будет один алмаз
    
    /**
     * Four captions stacked vertically; drawModeEnd, drawCombo, drawLevelUp and drawNoMoves pick
     * rows 0, 1, 2 and 3 in that order.
     */
    protected Image sourceLetters;         // матрица надписей
    protected Image imgLetters;            // здесь будет одна надпись
    
    protected Graphics graph = null;       // графика для imgDiamond
    protected Graphics grLetters = null;   // графика для imgLetters
    
    protected Random rRandom;  // объект "Рандом"
    
    
    /**
     * iRepeat collects milliseconds toward the next one-second drain of the arcade bar; iRepeatDel
     * is the half side of the growing black square in the delete animation, with -1 marking its
     * final full-cell frame.
     */
    protected int iRepeat;                 // переменные счетчики
    protected int iRepeatDel;              // переменные счетчики
    
    /**
     * The plate origin and size, together with the score and bar positions, are chosen by init
     * from one of two fixed layouts.
     */
    protected int iPlateX;                 // координата x начала "поля"
    protected int iPlateY;                 // координата y начала "поля"
    protected int iPlateWidth;             // ширина "поля"
    protected int iPlateHeight;            // высота "поля" 
    
    protected int iScorePositionX;         // координата x очков
    protected int iScorePositionY;         // координата y очков 
    protected int iPBPositionX;            // координата x прогресс бара
    protected int iPBPositionY;            // координата y прогресс бара 
    
    /**
     * Derived in init from the sprite sheet size, so cell size follows the loaded image rather
     * than the plate size.
     */
    protected int iCurWidth;               // ширина клетки (курсора)
    protected int iCurHeight;              // высота клетки (курсора)
    protected int iLetWidth;               // ширина надписи
    protected int iLetHeight;              // высота надписи
    
    protected int iWidth;                  // ширина экрана
    protected int iHeight;                 // высота экрана
    
    // сетка: три и более совпадения в ряд запускают анимацию 
    protected int[][] aiBoard = new int[8][8];
    /**
     * A cell holds 1 when MarkGemsForDel found it inside a run of three or more;
     * AddNewGemsToBoard, AddScore and both delete/fall drawing methods read these marks.
     */
    protected int[][] aiBoardDel = new int[8][8];
    /**
     * Per column: [0] is the lowest marked row or -1 when nothing falls there, and [1] is how many
     * cells in that column were marked, which is also how many rows the gems above drop;
     * generateBoard sets every column to 7,7 for the opening drop.
     */
    protected int[][] aiBoardRem = new int[8][2];
    
    
    /**
     * -1 in both means no gem is selected; GameActions sets them on the first fire and clears them
     * after a swap attempt.
     */
    protected int iChange1X;               // х выбранной клетки
    protected int iChange1Y;               // y выбранной клетки
    /**
     * Copy of the last selected cell, kept after the selection is cleared so animateDiamondsChange
     * and DeleteCursor still know the second cell of the swap.
     */
    protected int iRemChangeX;             // х выбранной клетки в пред ходу
    protected int iRemChangeY;             // y выбранной клетки в пред ходу
    protected int iCurPosX;                // х текущей клетки 
    protected int iCurPosY;                // y текущей клетки
    /**
     * Saved at the start of GameActions so DeleteCursor can erase the outline from the cell the
     * cursor just left.
     */
    protected int iCurPrewPosX;            // х предыдущей текущей клетки при обработке курсора
    protected int iCurPrewPosY;            // y предыдущей текущей клетки при обработке курсора 
    
    /**
     * Counted from 0; it scales the score and, in arcade, the bar drain and the bar gain per
     * clear.
     */
    protected int iLevel;                  // уровень
    protected int iScore;                  // очки 
    
    /**
     * GameActions sets it to 1 on a valid swap and advance adds one when the swap animation ends,
     * so the first clear is scored with 2, and each cascade adds one more.
     */
    protected int iCombo;                  // счетчик комбо
    // хайскор
    protected int iRecordsNum;
    /**
     * Record id returned by addRecord in writeHighScore; writeName resets it to -1 after storing
     * the name, so the name is written only once.
     */
    protected int iNewRecordID; 
    /**
     * Zero-based row of the new score within the top ten, used by drawName to place the typed name
     * on the same line drawHighScore uses for that entry.
     */
    protected int iPosition;
    protected int iPosY;
    protected int iFontHeight;
    /**
     * Eleven slots, though getHighScore fills at most ten.
     */
    protected String[] asName = new String[11];
    protected int[] aiScore = new int[11];
    protected String sName;
    protected String sInput;
    
    /**
     * In arcade it starts at 100*(iPlateWidth/2+5); with the large plate of 115 that is 100*(57+5)
     * = 6200, drawn as 62 pixels, and the bar is full at 100*iPlateWidth = 11500.
     */
    protected int iPBWidth;               // ширина прогресс бара (в сотых долях пикселя)
    
    /**
     * Slot 0 carries the swap offset and the opening drop distance; during a cascade fall each
     * slot is the pixel offset of its own column.
     */
    protected int[] aiMove = new int[8];  // смещения для анимации
    protected int iFrameTime;             // время кадра
    /**
     * Milliseconds a timed phase (caption, blink, pause) has been shown; each phase resets it to 0
     * when it ends.
     */
    protected int iDisplayTime;           // время показа текущего эффекта
    
    /**
     * Static, so the timing baseline outlives a single game and init does not reset it; 0 means
     * GetFrameTime has not yet been called.
     */
    public static long lOldTime = 0;      // время предыдущего кадра
    public static long lCurrentTime = 0;  // текущее время 
    
    protected Font fontSmall;             // маленький шрифт! 
    protected Font font;                  // шрифт!
    
    /**
     * Last cell reported by CheckForSets or CheckForPossibleMove; generateBoard rerolls the cell
     * CheckForSets left here.
     */
    private int iSetX = -1;
    private int iSetY = -1;
    
    /**
     * DrawScore repaints the bar only when this is set, except in type 2 where it forces it on
     * every call.
     */
    protected boolean bRedrawPB;          // перерисовать прогресс бар
    
    protected boolean bScoreWriten;       // счет записан в таблицу рекордов
    protected boolean bDrawAll;
    protected boolean bDrawSelected;
    protected boolean bDrawAllDiamonds;   // перерисовать все алмазы
    protected boolean bDiamondsSwitch;
    protected boolean bDiamondsWrongSwitch; // неверный обмен
    protected boolean bDiamondsFall;  // падение алмазов
    protected boolean bDiamondsDelete; // удаление 
    protected boolean bLevelUp;
    protected boolean bModeEnd;
    protected boolean bCombo;
    protected boolean bNoMoves;
    protected boolean bOptions;
    protected boolean bGameStart;      // начало игры.
    
    // хайскор    
    protected RecordEnumeration re;
    protected HighScore highScore;
    protected RecordStore recordStore;
    
    // режим ввода имени
    protected int iWriteName;    
    
    /**
     * Set by advance after the mode-end caption has been shown for two seconds; while it is set,
     * advance stops stepping the board.
     */
    protected boolean bModeOver; 
    protected boolean bLevelOver;
    
    /**
     * Static, so the state is shared by every Game instance and readable through getGameOver and
     * isPaused without an instance.
     */
    static boolean bGameOver;          // завершенность конкретной игры 
    static boolean bGamePaused;        // игра на паузе?
    
    /**
     * Subclasses route keys to GameActions, writeName or their own menus.
     */
    protected abstract void keyPressed (int keyCode); // нажатие кнопки 
        
    
    /**
     * Fonts, the sound player and the screen size are fixed here, once per instance; board state
     * waits for init, which also needs midlet to be set.
     */
    public Game() {
        fontSmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        iFontHeight = font.getHeight();
        player = createPlayer();
        iPosY = 5;
        iWidth = this.getWidth();
        iHeight = this.getHeight();
    }
    
    /**
     * Dropping the fonts means DrawScore, drawHighScore and drawName must not run after this call,
     * since they read font or fontSmall.
     */
    void setGameOver() {
        bGameOver = true;
        fontSmall = null;
        font = null;
        GameThread.requestStop();        
     }
    
    static boolean getGameOver() {
        return bGameOver;
    }
    
    /**
     * advance skips all game logic while bGamePaused is set but still waits 1 ms per call, so the
     * loop keeps turning without changing the board.
     */
    void pauseGame() {
        bOptions = true;
        bGamePaused = true;

    }
    /**
     * Clears only the pause flag; bOptions set by pauseGame is reset only by the next init.
     */
    void continueGame(DiamondsMIDlet midlet) {
        bGamePaused = false;
    }
    
    static boolean isPaused() {
        return bGamePaused;
    }
            
    /**
     * Resets every flag and counter, then loads images and builds the first board; midlet must
     * already be set because the game type and the destroy call on image failure both go through
     * it.
     */
    protected void init() {
        bGameStart = true;
        bOptions = false;
        bRedrawPB = false;
        bDrawAll = true;
        bDrawSelected = false;
        bDrawAllDiamonds = false;
        bScoreWriten = false;
        bDiamondsSwitch = false;
        bDiamondsWrongSwitch = false;
        bDiamondsFall = false;
        bDiamondsDelete = false;
        bLevelUp = false;
        bModeEnd = false;
        bCombo = false;
        bNoMoves = false;

        // Screens at least 128x160 get the 115-pixel plate; anything smaller gets the 95-pixel
        // one, and the same test selects the sprite sheet below.
        if((iWidth >= 128)&&(iHeight >= 160)) {
            
            iPlateX = 2;           // координата x начала "поля"
            iPlateY = 21;          // координата y начала "поля"
            iPlateWidth = 115;     // ширина "поля"
            iPlateHeight = 115;    // высота "поля" 

            iScorePositionX = 12;  // координата x очков
            iScorePositionY = 6;   // координата y очков 
            iPBPositionX = 6;        // координата x прогресс бара
            iPBPositionY = 151;      // координата y прогресс бара 
            
        } else {
 
            iPlateX = 2;          // координата x начала "поля"
            iPlateY = 16;         // координата y начала "поля"
            iPlateWidth = 95;     // ширина "поля"
            iPlateHeight = 95;    // высота "поля" 

            iScorePositionX = 8;  // координата x очков
            iScorePositionY = 4;   // координата y очков 
            iPBPositionX = 6;     // координата x прогресс бара
            iPBPositionY = 120;   // координата y прогресс бара 
 
        }
        
        // Only arcade gets the starting bar, the name-entry state, the keypad and the timer; type
        // 2 starts the bar at 1 hundredth, which draws as 0 pixels.
        if(midlet.iGameType == 1) { // аркада
            iPBWidth = 100*(iPlateWidth / 2 + 5);
            iRecordsNum = 0;
            iNewRecordID = -1;
            sName = "";
            sInput = "";
            iWriteName = 0;
            dialPad = new Phone();
            timer = new Timer();
            timeOut = null;
        }
        else{
            iPBWidth = 1;                 
        }

        // -1 marks no current and no previous selection, which GameActions and DeleteCursor test.
        iChange1X = -1;
        iChange1Y = -1;
        iRemChangeX = -1;
        iRemChangeY = -1;

        iCurPrewPosX = 0;
        iCurPrewPosY = 0;

        bModeOver = false;
        bGameOver = false;
        bGamePaused = false;
        bLevelOver = false;
        
        iLevel = 0;
        iScore = 0;
    
        iCombo = 0;
        iRepeat = 0;
        iRepeatDel = 0;
        iDisplayTime = 0;
        
        rRandom = new Random();
        
        try {
            if((iWidth >= 128)&&(iHeight >= 160)) {
                boardImage = Image.createImage("/img/field_128x160o.png");  // фон
                source = Image.createImage("/img/gems_matrix15x15_black.png");   // матрица алмазов для большего экрана
            }else {
                boardImage = Image.createImage("/img/field_128x128o.png");  // фон
                source = Image.createImage("/img/gems_matrix12x12_black.png");    // матрица алмазов для меньшего экрана
            }
       
            sourceLetters = Image.createImage("/img/Letters.png"); // матрица надписей

            iCurPosX = 0;
            iCurPosY = 0;
            
            // в матрице 2 столбца (обычный и выделенный алмаз) и 8 строк
            iCurWidth = source.getWidth()/2;
            iCurHeight = source.getHeight()/8;
            
            // в матрице надписей 4 строки
            iLetWidth = sourceLetters.getWidth();     // ширина надписи 
            iLetHeight = sourceLetters.getHeight()/4; // высота надписи

        } catch (IOException e) {
            System.out.println("Game: Could not load images");    // в случае чего даем отчет
            midlet.notifyDestroyed();
        }
       
        // An opaque black ARGB image one cell in size; graph and grLetters stay bound to these
        // scratch images for the whole game.
        imgDiamond = DirectUtils.createImage(iCurWidth, iCurHeight, 0xFF000000);
        graph = imgDiamond.getGraphics();
        
        imgLetters = DirectUtils.createImage(iLetWidth, iLetHeight, 0xFF000000);                         
        grLetters = imgLetters.getGraphics();

        // Must come last because it needs rRandom and fills aiBoardRem with the values the opening
        // drop animates.
        generateBoard();
        
    }    
    
    // шаг игрового цикла
    public void advance() {
        // Every branch below is skipped while paused, but the 1 ms wait at the end still runs.
        if(!bGamePaused){
            iFrameTime = GetFrameTime();     // считаем, сколько прошло 
            
            // Mode end shows its caption for 2000 ms of accumulated frame time, then hands over to
            // bModeOver so the caller can leave the board.
            if(bModeEnd) {
                bDrawAllDiamonds = false;
                if (iDisplayTime < 2000) {
                    iDisplayTime = iDisplayTime + iFrameTime;
                } else {
                    bModeOver = true;
                    bModeEnd = false;
                    iDisplayTime = 0;
                }
                
                repaint();
            }
        
            // работа с прогресс баром в аркаде
            if(midlet.iGameType == 1) {
                // The bar drains only while the board is idle: no opening drop, swap, delete,
                // fall, end or no-moves pause in progress.
                if(!bGameStart) {
                    if(!bDiamondsSwitch && !bDiamondsFall && !bDiamondsDelete && !bModeEnd && !bModeOver && !bNoMoves) {
                        if(iPBWidth > 0) {
                            // Once about one second has accumulated, the bar loses 100+30*level
                            // hundredths: level 0 loses 100 (1 pixel), level 6 loses 280, and from
                            // level 7 on a flat 340; from 6200 at level 0 that is about 62 seconds
                            // of idling.
                            if(iRepeat >= 1000) {
                                if(iLevel < 7) {
                                    iPBWidth = iPBWidth - (100 + iLevel * 30);
                                } else {
                                    iPBWidth = iPBWidth - 340;
                                }
                                
                                // A negative width is pinned to -1, so the next frame fails the
                                // positive test and ends the game.
                                if(iPBWidth < 0) {
                                    iPBWidth = -1;
                                }
                                
                                bRedrawPB = true;
                                iRepeat = 0;
                            } else if (!bDiamondsSwitch) {
                                iRepeat = iRepeat + iFrameTime;
                            }
                        } else {
                            // An empty bar ends the arcade game: every animation flag is cleared
                            // so no half-finished step is drawn over the end caption.
                            bModeEnd = true;

                            bDrawAll = true;
                            bRedrawPB = false;
                            bDrawSelected = false;
                            bDrawAllDiamonds = false;
                            bDiamondsSwitch = false;
                            bDiamondsWrongSwitch = false;
                            bDiamondsFall = false;
                            bDiamondsDelete = false;
                            bLevelUp = false;
                            bCombo = false;
                            bNoMoves = false;
                            if(midlet.iSoundType != 0) {
                                startPlaying(3);
                            }
                            
                        }
                    }
                }
            }
            
            if(midlet.iGameType == 1  ||  
               midlet.iGameType == 2) {
                if(!bModeEnd && !bModeOver) {
                    // Opening drop: aiMove[0] grows by 3 pixels a frame until it equals the full
                    // board height of 8*iCurHeight; with cells of 15 pixels that is 120 pixels,
                    // reached in 40 frames.
                    if(bGameStart) {
                        if(bDiamondsFall && aiMove[0] < 8*iCurHeight) {
                            aiMove[0] = aiMove[0] + 3;
                            // Clamping to exactly 8*iCurHeight is what lets the equality test in
                            // the next branch finish the drop.
                            if(aiMove[0] > 8*iCurHeight) {
                                aiMove[0] = 8*iCurHeight;
                            }
                        } else if (bDiamondsFall && aiMove[0] == 8*iCurHeight) {
                            bDiamondsFall = false;
                            aiMove[0] = 0;
                            
                            // After the drop the marks and fall columns are wiped so the ordinary
                            // fall logic does not replay the 7,7 entries generateBoard left.
                            for(int x = 0; x < 8; x++) {
                                for(int y = 0; y < 8; y++) {
                                    aiBoardDel[x][y] = 0;
                                }
                                
                                for(int y = 0; y < 2; y++) {
                                    aiBoardRem[x][y] = -1;
                                }
                            }
                               
                            bGameStart = false;
                            bDrawAllDiamonds = true;
                            bDrawSelected = true;
                        }
                    } else if (!bModeOver) {
                        
                        // мигание выбранного алмаза
                        if(iChange1X != -1 && iChange1Y != -1 && !bLevelUp && !bCombo && !bNoMoves &&  !bDiamondsDelete && !bDiamondsFall) {

                            if (iDisplayTime < 200) {
                                iDisplayTime = iDisplayTime + iFrameTime;
                            } else {
                                bDrawSelected = !bDrawSelected;
                                iDisplayTime = 0;
                            }
                        }
                        // Level up shows its caption for 1500 ms, then builds a fresh board and
                        // replays the opening drop.
                        if (bLevelUp) {
                            bDrawAllDiamonds = false;
                            if (iDisplayTime < 1500) {
                                iDisplayTime = iDisplayTime + iFrameTime;
                            } else {
                                iDisplayTime = 0;
                                bDrawAll = true;
                                bGameStart = true;
                                bLevelUp = false;
                                bDrawSelected = true;
                                generateBoard();
                                bCombo = false;
                            }
                        }

                        // The combo caption is shown for 1000 ms before the already-marked cascade
                        // is compacted by AddNewGemsToBoard and the delete animation starts.
                        if (bCombo && !bLevelUp) {
                                bDrawAllDiamonds = false;
                                if (iDisplayTime < 1000) {
                                    iDisplayTime = iDisplayTime + iFrameTime;
                                } else {
                                    AddNewGemsToBoard();
                                    iDisplayTime = 0;
                                    bCombo = false;
                                    bDiamondsDelete = true;
                                }
                        }
                        // In arcade, a board without moves is shown for 1000 ms and then replaced;
                        // type 2 ends the game in GameActions instead and never sets this flag.
                        if (bNoMoves && !bDiamondsDelete && !bDiamondsFall && !bDiamondsSwitch && !bCombo) {
                            bDrawAllDiamonds = false;
                            if (iDisplayTime < 1000) {
                                iDisplayTime = iDisplayTime + iFrameTime;
                            } else {
                                iDisplayTime = 0;
                                bNoMoves = false;
                                generateBoard();
                                bDrawAll = true;
                                bGameStart = true;
                            }
                        }

                        // A valid swap starts at -iCurWidth and moves one pixel a frame to 0, so
                        // it lasts iCurWidth frames; the board was swapped and marked already in
                        // GameActions, so only the compaction and delete are left here.
                        if(bDiamondsSwitch && aiMove[0] < 0) {
                            aiMove[0]++;
                        } else if(bDiamondsSwitch && aiMove[0] >= 0) {
                            bDiamondsSwitch = false;
                            aiMove[0] = 0;
                            iCombo++;
                            AddNewGemsToBoard();
                            iRepeatDel = 0;
                            bDiamondsDelete = true;
                        }
                        // A refused swap starts at +iCurWidth and runs down to -iCurWidth,
                        // 2*iCurWidth frames; the drawing uses the absolute value, so the gems
                        // slide into each other's place and back.
                        if(bDiamondsWrongSwitch && aiMove[0] > -iCurWidth) {
                            aiMove[0]--;
                        } else if(bDiamondsWrongSwitch && aiMove[0] <= -iCurWidth) {
                            bDiamondsWrongSwitch = false;
                            aiMove[0] = -iCurWidth;
                            bDrawAllDiamonds = true;
                        }
 
                        // анимация удаления: квадрат растет до размера клетки
                        if(bDiamondsDelete)
                        {
                            
                            // With cells 15 pixels wide the half side grows 0..8 (2*8 = 16 exceeds
                            // 15), is then set to -1 for one full-cell frame, and the next frame
                            // starts the fall.
                            if((2*iRepeatDel) <= iCurWidth && iRepeatDel != -1) {
                                iRepeatDel++;
                            } else if((2*iRepeatDel) > iCurWidth) {
                                iRepeatDel = -1;
                            } else {
                                iRepeatDel = 0;
                                bDiamondsDelete = false;
                                bDrawAllDiamonds = true;
                                bDiamondsFall = true;
                            }
                        }

                        // Each column with a deletion moves 2 pixels a frame until it has dropped
                        // aiBoardRem[x][1] cells; columns without deletion count as finished at
                        // once.
                        if(bDiamondsFall) {
                            int fallen = 0;
                            for(int x = 0; x < 8; x++) {
                                if(aiBoardRem[x][0] == -1) {
                                    aiMove[x] = 0;
                                    fallen++;
                                } else if (aiMove[x] < (aiBoardRem[x][1] * iCurHeight)) {
                                    aiMove[x] = aiMove[x] + 2;
                                } else {
                                    fallen++;
                                }
                            }

                            if(fallen == 8) {
                                bDiamondsFall = false;
                                // AddScore counts aiBoardDel, so it must run before the loop below
                                // clears the marks.
                                AddScore();
                                for(int x = 0; x < 8; x++) {
                                    aiMove[x] = 0;
                                    for(int y = 0; y < 8; y++) {
                                        aiBoardDel[x][y] = 0;
                                    }
                                    for(int y = 0; y < 2; y++) {
                                        aiBoardRem[x][y] = -1;
                                    }
                                }
                                bDrawAllDiamonds = true;
                                // New gems may form runs; MarkGemsForDel marks them for the next
                                // cascade, and the combo branch takes over on the next frame.
                                if(MarkGemsForDel()) {
                                    iCombo++;
                                    bCombo = true;
                                    
                                    if(midlet.iSoundType != 0) {
                                        startPlaying(1);
                                    } 
                                }
                                               
                                if (!CheckForPossibleMove()) {
                                    bNoMoves = true;
                                } 
                               
                            }
                        }
                    }                       

                    repaint();
                }
            }    
        }
        
        // Object.wait requires holding the monitor, hence the synchronized block; the 1 ms wait
        // lets other threads run each frame, and any interrupt is ignored.
        synchronized (this) {
            try {
                wait (1);
            }
            catch ( Exception e ){}
        }
    }
    
    
    
    
    // генерация поля 8*8
    public void generateBoard() {
        // поле заполняется заново, пока на нем нет ни одного возможного хода
        do {
            // Math.abs of nextInt() % 8 gives 0..7, since the remainder lies in -7..7.
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    aiBoard[x][y] = Math.abs(rRandom.nextInt() % 8);
                }
            }
            // Each pass rerolls the third cell of the first run CheckForSets finds, repeating
            // until no run of three remains.
            while(CheckForSets()) {                                     // если есть готовый ряд из 3
                aiBoard[iSetX][iSetY] = Math.abs(rRandom.nextInt() % 8); // в эту клетку присваиваем случайное число 
            }
        } while(!CheckForPossibleMove());                             
        
        // Every column is marked as a full seven-row fall, which animateDiamFallingDown draws
        // during bGameStart as the whole board dropping in from above.
        for(int x = 0;x < 8; x++) {
            for(int y = 0;y < 8; y++) {
                aiBoardDel[x][y] = 0;
            }
        
            aiBoardRem[x][0] = 7;
            aiBoardRem[x][1] = 7;
        }
  
    }
    
    
    
    // пробный обмен текущего и выбранного алмазов: появятся ли совпадения
    boolean CheckMove() {
        // The swap is made on aiBoard itself, tested and undone, so the board is unchanged
        // afterwards but aiBoardDel keeps the marks of the trial; GameActions marks again after
        // the real swap. Adjacency is not checked here, since GameActions keeps the cursor next to
        // the selection.
        int curGem = aiBoard[iCurPosX][iCurPosY];
        int changeGem = aiBoard[iChange1X][iChange1Y];
        aiBoard[iCurPosX][iCurPosY] = changeGem;
        aiBoard[iChange1X][iChange1Y] = curGem;
        boolean marked = MarkGemsForDel();    
        
        // возвращаем алмазы на место
        aiBoard[iCurPosX][iCurPosY] = curGem;
        aiBoard[iChange1X][iChange1Y] = changeGem;
        return marked;
    }
    
    /**
     * Scans rows top to bottom and cells left to right, stops at the first cell whose gem can
     * complete a run horizontally or vertically, and leaves that cell in iSetX and iSetY.
     */
    public boolean CheckForPossibleMove() {
        boolean found = false;
        
        for(int y = 0; y < 8; y++) {
            for(int x = 0; x < 8; x++) {
                if(CheckCellForPossibleMove (x, y)) {
                    iSetX = x;
                    iSetY = y;
                    found = true;
                    break;
                } else if(CheckCellForPossibleMoveMirror(x, y)) {
                    iSetX = x;
                    iSetY = y;
                    found = true;
                    break;
                }
            }
            if(found) {
                break;
            }
        }
        return found;
    }
    
    /**
     * Returns at the first run of three, with iSetX and iSetY on its third cell: a row starting
     * 2,2,2 reports x = 2. Rows are checked before columns.
     */
    public boolean CheckForSets() {
    int gem;
    int runLength;
    
        for(int y = 0; y < 8; y++) { // по строкам
            // A new run starts whenever the gem changes, so runLength counts only consecutive
            // equal cells.
            gem = aiBoard[0][y]; // считываем первое значение в строке 
            runLength = 1;
            
            for(int x = 1; x < 8; x++) { // проверяем остальные 7 ячеек
                if(gem == aiBoard[x][y]) {
                    runLength++;
                    if(runLength > 2) { // три одинаковых подряд
                        iSetX = x;
                        iSetY = y;
                        return true;
                    }
                } else {
                    gem = aiBoard[x][y];
                    runLength = 1;
                }
            }
        }
        
        for(int x = 0; x < 8; x++) {// то же самое по столбцам
            gem = aiBoard[x][0];
            runLength = 1;
            
            for(int y = 1; y < 8; y++) {
                if(gem == aiBoard[x][y]) {
                    runLength++;
                    if(runLength > 2) {
                        iSetX = x;
                        iSetY = y;
                        return true;
                    }
                } else {
                    gem = aiBoard[x][y];
                    runLength = 1;
                }
               
            }
        }
        return false;
    }
    
    // можно ли сдвигом алмаза из клетки (x, y) собрать горизонтальный ряд
    public boolean CheckCellForPossibleMove(int x, int y) {
        boolean found = false;
        int gem = aiBoard[x][y];
        
        // The first four: a pair sits diagonally beside the gem on the row above or below, so one
        // vertical step puts the gem at the end of that pair.
        if(x < 6 && y < 7 && (aiBoard[x+1][y+1] == gem && aiBoard[x+2][y+1] == gem)) {
            found = true;
        } else if(x < 6 && y > 0 && (aiBoard[x+1][y-1] == gem && aiBoard[x+2][y-1] == gem)) {
            found = true;
        } else if(x > 1 && y < 7 && (aiBoard[x-1][y+1] == gem && aiBoard[x-2][y+1] == gem)) {
            found = true;
        } else if(x > 1 && y > 0 && (aiBoard[x-1][y-1] == gem && aiBoard[x-2][y-1] == gem)) {
            found = true;
        } else if(x < 5 && (aiBoard[x+2][y] == gem && aiBoard[x+3][y] == gem)) {
            found = true;
        } else if(x > 2 && (aiBoard[x-2][y] == gem && aiBoard[x-3][y] == gem)) {
            found = true;
        } else if(x > 0 && x < 7 && y > 0 && (aiBoard[x+1][y-1] == gem && aiBoard[x-1][y-1] == gem)) {
            found = true;
        } else if(x > 0 && x < 7 && y < 7 && (aiBoard[x+1][y+1] == gem && aiBoard[x-1][y+1] == gem)) {
            found = true;
        } 
        return found;
    }
    
    
    // то же для вертикального ряда
    public boolean CheckCellForPossibleMoveMirror(int x, int y) {
        boolean found = false;
        int gem = aiBoard[x][y];
        
        if(y < 6 && x < 7 && (aiBoard[x+1][y+1] == gem && aiBoard[x+1][y+2] == gem)) {
            found = true;
        } else if(y < 6 && x > 0 && (aiBoard[x-1][y+1] == gem && aiBoard[x-1][y+2] == gem)) {
            found = true;
        } else if(y > 1 && x < 7 && (aiBoard[x+1][y-1] == gem && aiBoard[x+1][y-2] == gem)) {
            found = true;
        } else if(y > 1 && x > 0 && (aiBoard[x-1][y-1] == gem && aiBoard[x-1][y-2] == gem)) {
            found = true;
        } else if(y < 5 && (aiBoard[x][y+2] == gem && aiBoard[x][y+3] == gem)) {
            found = true;
        } else if(y > 2 && (aiBoard[x][y-2] == gem && aiBoard[x][y-3] == gem)) {
            found = true;
        } else if(y > 0 && y < 7 && x > 0 && (aiBoard[x-1][y+1] == gem && aiBoard[x-1][y-1] == gem)) {
            found = true;
        } else if(y > 0 && y < 7 && x < 7 && (aiBoard[x+1][y+1] == gem && aiBoard[x+1][y-1] == gem)) {
            found = true;
        } 
        return found;
    }
    
    // помечает в aiBoardDel все алмазы, стоящие в рядах из 3 и более
    public boolean MarkGemsForDel() {
        boolean marked = false;
        int gem;
        int repeats;
        
        for(int x = 0;x < 8; x++) { //по всему полю
            for(int y = 0;y < 8; y++) {
                aiBoardDel[x][y] = 0;
            }
        }
        
        for(int y = 0; y < 8; y++) { // по строкам
            gem = aiBoard[0][y]; // читаем первую ячейку  
            repeats = 0;
            
            // repeats counts matches after the run's first cell: in a row 4,4,4,4 the third cell
            // marks cells 0..2 and the fourth marks cell 3.
            for(int x = 1; x < 8; x++) { // сравнение со следующими 7 ячейками
                if(gem == aiBoard[x][y]) {
                    repeats++;
                    if(repeats == 2) { // есть ряд из трех
                        aiBoardDel[x-2][y] = 1;
                        aiBoardDel[x-1][y] = 1;
                        aiBoardDel[x][y] = 1;
                        marked = true;

                    } else if(repeats > 2) {
                        aiBoardDel[x][y] = 1;
                    }
                } else {
                    gem = aiBoard[x][y];
                    repeats = 0;
                }
            }
        }
        
        // Column pass; here y is the column index and x the row, so cells shared by a row run and
        // a column run are simply marked twice.
        for(int y = 0; y < 8; y++) { // по столбцам
            gem = aiBoard[y][0];
            repeats = 0;
            
            for(int x = 1; x < 8; x++) {
                if(gem == aiBoard[y][x]) {
                    repeats++;
                    if(repeats == 2) {
                        aiBoardDel[y][x-2] = 1;
                        aiBoardDel[y][x-1] = 1;
                        aiBoardDel[y][x] = 1;
                        marked = true;
                    } else if(repeats > 2) {
                        aiBoardDel[y][x] = 1;
                    }
                } else {
                    gem = aiBoard[y][x];
                    repeats = 0;
                }
                
            }
        }
        return marked;
    }
    
    
    // сдвигает алмазы вниз на место удаленных и добавляет новые сверху
    public void AddNewGemsToBoard() {
        int[] gemCount = new int[8]; 
        
        for(int x = 0;x < 8; x++) {
            gemCount[x] = 0;  
        }

        // Scanning each column from row 7 up means the first mark found is the lowest, which
        // becomes aiBoardRem[x][0], and every further mark adds to the count in [1].
        for(int x = 0; x < 8; x++) {
            aiBoardRem[x][0] = -1;
            for(int y = 7; y >= 0; y--) { // в столбце перебираем все y от 7 до 0 
                if(aiBoardDel[x][y] != 0) {
                    if(aiBoardRem[x][0] == -1) {    // самая нижняя удаляемая клетка
                        aiBoardRem[x][0] = y;
                        aiBoardRem[x][1] = 1;
                    } else {
                        aiBoardRem[x][1]++;         // число удаляемых клеток в столбце
                    }
                }
            }
        }
        
        // Gems above the hole move down by the count: with rows 5, 6 and 7 marked, aiBoardRem is
        // 7,3, rows 7..3 take the gems from rows 4..0, and rows 0..2 are refilled below.
        for(int x = 0; x < 8; x++) {
            if(aiBoardRem[x][0] != -1) {                                
                for(int y = aiBoardRem[x][0]; y >= aiBoardRem[x][1]; y--) {
                    aiBoard[x][y] = aiBoard[x][y-aiBoardRem[x][1]];
                }
            }
        }
        
        for(int x = 0; x < 8; x++) {
            for(int y = 0; y < 8; y++) {
                gemCount[aiBoard[x][y]]++;
            }   
        }
        
        // The top aiBoardRem[x][1] cells of each affected column get random gems; any runs they
        // form are caught by MarkGemsForDel after the fall.
        for(int x = 0; x < 8; x++) { // новые алмазы в освободившиеся верхние клетки
            if(aiBoardRem[x][0] != -1) {
                for(int y = 0; y < aiBoardRem[x][1]; y++) {
                    aiBoard[x][y] = Math.abs(rRandom.nextInt() % 8);
                }
            }
        }
    }
    
    // начисление очков за удаленные алмазы и переход на следующий уровень
    public void AddScore() {
        int deleted = 0;
        int points = 0;
        
        for(int x = 0; x < 8; x++) {
            for(int y = 0; y < 8; y++) {
                if(aiBoardDel[x][y] != 0) {
                     deleted++;
                }
             }
        }

        // Base points by cleared cells: 3 give 20, 4 give 35, 5 give 50, 6 give 80, 7 give 100.
        if(deleted<4) {
            points = 20;
        } else if(deleted<6) {
            points = 20+(deleted-3)*15;
        } else {
            points = 20+(deleted-3)*20;
        }

        if(midlet.iGameType == 1) {
            // Arcade gain is 230*points/(level+4) hundredths: 20 points at level 0 add 1150, about
            // 11 pixels; a full bar resets to the 6200 starting width.
            iPBWidth = iPBWidth+ (230*points)/(iLevel+4);
            
            if (iPBWidth >= 100*iPlateWidth) {
                iPBWidth = 100*(iPlateWidth/2+5);
                iLevel++;
                
                if(midlet.iSoundType != 0) {
                    startPlaying(3);
                }
                
                bLevelUp = true;
                iCurPosX = 0;
                iCurPosY = 0;
                }
        } else {
            // Type 2 gain is (100*points/2)/(level+1): 20 points at level 0 add 1000 hundredths,
            // and a full bar restarts from empty.
            iPBWidth = iPBWidth + (100*points/2) / (iLevel+1);
            
            if (iPBWidth >= 100*iPlateWidth) {
                iPBWidth = 0;
                iLevel++;
                
                if(midlet.iSoundType != 0) {
                    startPlaying(3);
                }
                
                bLevelUp = true;
                iCurPosX = 0;
                iCurPosY = 0;
            }            
        }

        // The level bonus uses the level after any level up above; then the combo bonus: 20 points
        // at level 0 with iCombo 2 give 20+20*1/2 = 30, and the next cascade with iCombo 3 gives
        // 40.
        points = points + (points*iLevel)/5;
        points = points + (points*(iCombo-1))/2;
        
        iScore += points;
  }

    /**
     * Each cell is copied through imgDiamond from the normal column of the sheet, clipped to the
     * cell and inset by 2 pixels from the plate origin, matching every other drawing method.
     */
    public void DrawDiamonds (Graphics g) {
        for(int x = 0; x < 8; x++) {
            for(int y = 0; y < 8; y++) {
                
                graph.drawImage(source, 0, - (aiBoard[x][y] * iCurHeight),
                        Graphics.TOP | Graphics.LEFT);
                
                g.setClip(this.iPlateX + (iCurWidth * x) + 2, this.iPlateY + (iCurHeight * y) + 2, iCurWidth, iCurHeight);
                g.drawImage(imgDiamond, this.iPlateX + (iCurWidth * x) + 2, 
                        this.iPlateY + (iCurHeight * y) + 2,Graphics.TOP | Graphics.LEFT);
            }
        }
        
        bDrawAllDiamonds = false;
    }
    
    /**
     * Needs a current selection, because it indexes aiBoard by iChange1X and iChange1Y; shifting
     * the sheet by -iCurWidth picks the highlighted column, so the blink alternates between the
     * two columns.
     */
    public void DrawSelectedDiamond(Graphics g) { 
        
        if(bDrawSelected) {
            graph.drawImage(source, -iCurWidth, -(aiBoard[iChange1X][iChange1Y] * iCurHeight),
                    Graphics.TOP | Graphics.LEFT);   
            
            g.setClip(iPlateX + iCurWidth * iChange1X + 2, iPlateY+iCurHeight*iChange1Y + 2, iCurWidth, iCurHeight);
            g.drawImage(imgDiamond, iPlateX + iCurWidth*iChange1X + 2,
                    iPlateY + iCurHeight*iChange1Y + 2, Graphics.TOP | Graphics.LEFT);
        } else {
            graph.drawImage(source, 0, -(aiBoard[iChange1X][iChange1Y] * iCurHeight),
                    Graphics.TOP | Graphics.LEFT);
            
            g.setClip(iPlateX + iCurWidth*iChange1X + 2, iPlateY + iCurHeight*iChange1Y + 2, iCurWidth, iCurHeight);
            g.drawImage(imgDiamond, iPlateX + iCurWidth*iChange1X + 2, 
                    iPlateY + iCurHeight*iChange1Y + 2, Graphics.TOP | Graphics.LEFT);
        }
    }
    
    /**
     * Paints black outlines over the cursor's previous cell, the last selected cell and the
     * current cell, erasing old outlines before DrawCursor draws the new one.
     */
    public void DeleteCursor(Graphics g) {
        g.setColor(0, 0, 0);  
        
        g.setClip(this.iPlateX + (iCurWidth * this.iCurPrewPosX) + 2, this.iPlateY + (iCurHeight * this.iCurPrewPosY) + 2, iCurWidth + 1, iCurHeight + 1);
        g.drawRect(this.iPlateX + (this.iCurPrewPosX * iCurWidth) + 2,  this.iPlateY + (this.iCurPrewPosY * iCurHeight) + 2, iCurWidth - 1, iCurHeight- 1);
        
        g.setClip(this.iPlateX + (iCurWidth * this.iRemChangeX) + 2, this.iPlateY + (iCurHeight * this.iRemChangeY) + 2, iCurWidth + 1, iCurHeight + 1);
        g.drawRect(this.iPlateX + (this.iRemChangeX * iCurWidth) + 2, this.iPlateY + (this.iRemChangeY * iCurHeight) + 2, iCurWidth - 1, iCurHeight - 1);
        
        g.setClip(this.iPlateX + (iCurWidth * this.iCurPosX) + 2, this.iPlateY + (iCurHeight * this.iCurPosY) + 2, iCurWidth + 1, iCurHeight + 1);
        g.drawRect(this.iPlateX + (this.iCurPosX * iCurWidth) + 2, this.iPlateY + (this.iCurPosY * iCurHeight) + 2, iCurWidth - 1, iCurHeight - 1);
    }
    
    /**
     * drawRect with iCurWidth-1 and iCurHeight-1 covers exactly one cell; the clip is one pixel
     * larger so the right and bottom edges are not cut off.
     */
    public void DrawCursor(Graphics g) {
        g.setColor(255, 255, 255);
        
        g.setClip(iPlateX + iCurWidth * this.iCurPosX + 2, iPlateY + iCurHeight * this.iCurPosY + 2, iCurWidth + 1, iCurHeight + 1);
        g.drawRect(iPlateX +  this.iCurPosX * iCurWidth + 2, iPlateY + this.iCurPosY * iCurHeight + 2, iCurWidth - 1, iCurHeight - 1);
    }
    
    
    /**
     * Moves the cursor or handles fire; the previous position is saved first so DeleteCursor can
     * erase the old outline on the next paint.
     */
    public void GameActions(int keyCode) {
        this.iCurPrewPosY = this.iCurPosY;
        this.iCurPrewPosX = this.iCurPosX;
        
        if(this.getGameAction(keyCode) == Canvas.UP) {
            // With a selection the cursor may move only along the selected gem's column or row and
            // no further than one cell from it, which is what makes every swap adjacent; without
            // one it wraps from 0 to 7 and back.
            if(iChange1X != -1 && iChange1Y != -1) {
                if(this.iCurPosY >= iChange1Y && this.iCurPosX == iChange1X && this.iCurPosY > 0) {
                    this.iCurPosY--;
                }
            } else {
                if (this.iCurPosY > 0) {
                    this.iCurPosY--;
                } else {
                    this.iCurPosY = 7;
                }
            }
        } else if(this.getGameAction(keyCode) == Canvas.DOWN) {
            if(iChange1X != -1 && iChange1Y != -1) {
                if(this.iCurPosY <= iChange1Y && this.iCurPosX == iChange1X && this.iCurPosY < 7) {
                    this.iCurPosY++;
                }
            } else {
                if(this.iCurPosY < 7) {
                    this.iCurPosY++;
                } else {
                    this.iCurPosY = 0;
                }
            }
        } else if(this.getGameAction(keyCode) == Canvas.LEFT) {
            if(iChange1X != -1 && iChange1Y != -1) {
                if(this.iCurPosX >= iChange1X && this.iCurPosY == iChange1Y && this.iCurPosX > 0) {
                    this.iCurPosX--;
                }
            } else {
                if(this.iCurPosX > 0) {
                    this.iCurPosX--;
                } else {
                    this.iCurPosX = 7;
                }
            }
        } else if(this.getGameAction(keyCode) == Canvas.RIGHT) {
            if(iChange1X != -1 && iChange1Y != -1) {
                if(this.iCurPosX <= iChange1X && this.iCurPosY == iChange1Y && this.iCurPosX < 7) {
                    this.iCurPosX++;
                }
            } else {
                if(this.iCurPosX < 7) {
                    this.iCurPosX++;
                } else {
                    this.iCurPosX = 0;
                }
            }
        } else if((this.getGameAction(keyCode) == Canvas.FIRE || keyCode == -10) && !bDiamondsFall) {
            bDrawSelected = true;
            // The first press selects, pressing the same cell again deselects, and a press on a
            // neighbour tries the swap.
            if(iChange1X == -1 && iChange1Y == -1) {
                iChange1X = iCurPosX;
                iChange1Y = iCurPosY;
            } else if(this.iCurPosX == iChange1X && this.iCurPosY == iChange1Y) {
                iChange1X = -1;
                iChange1Y = -1;
                bDrawAllDiamonds = true;                
            } else {
                // проверяем, даст ли обмен совпадения
                if(CheckMove()) {
                    // The real swap happens before the animation; animateDiamondsChange draws the
                    // gems from their old cells toward the new ones while aiMove[0] runs up to 0.
                    int tmp = aiBoard[iChange1X][iChange1Y];
                    aiBoard[iChange1X][iChange1Y] = aiBoard[iCurPosX][iCurPosY];
                    aiBoard[iCurPosX][iCurPosY] = tmp;
                    
                    aiMove[0] = -iCurWidth;                    
                    bDiamondsSwitch = true;
                    iCombo = 1;
                    MarkGemsForDel();
                    if(midlet.iSoundType != 0) {
                        startPlaying(1);
                    } 
                } else {
                    // A refused swap leaves the board as it was; only the wrong-switch animation
                    // runs.
                    aiMove[0] = iCurWidth;
                    bDiamondsWrongSwitch = true;
        
                    if(midlet.iSoundType != 0) {
                        startPlaying(2);
                    }
                }
                
                // в классике нет ходов - конец игры
                if(!CheckForPossibleMove() && midlet.iGameType == 2){
                        
                        bModeEnd = true;
                        bDrawAll = true;
                        bRedrawPB = false;
                        bDrawSelected = false;
                        bDrawAllDiamonds = false;
                        bDiamondsSwitch = false;
                        bDiamondsWrongSwitch = false;
                        bDiamondsFall = false;
                        bDiamondsDelete = false;
                        bLevelUp = false;
                        bCombo = false;
                        bNoMoves = false;
                        
                        if(midlet.iSoundType != 0) {
                             startPlaying(3);
                        } 
                } else if (!CheckForPossibleMove()) {
                     bNoMoves = true; 
                }
                // The selection is moved into iRemChangeX and iRemChangeY so the swap animation
                // and DeleteCursor still have it after it is cleared.
                iRemChangeX = iChange1X;
                iRemChangeY = iChange1Y;
                iChange1X = -1;
                iChange1Y = -1;               
            }
        }
        
        bRedrawPB = true;
        repaint();
    }
    
    // прогресс бар, очки и уровень
    public void DrawScore(Graphics g) {
        if(midlet.iGameType == 2) {
            bRedrawPB = true;
        }
        
        // The bar is a 3-pixel strip: grey across the full plate width, then orange for
        // iPBWidth/100 pixels, so 6200 draws 62 pixels.
        if (bRedrawPB) {
            g.setClip(this.iPBPositionX, this.iPBPositionY, iPlateWidth, 3);
            g.setColor(60, 60, 60);
            g.fillRect(this.iPBPositionX, this.iPBPositionY, iPlateWidth, 3);
            g.setColor(255, 158, 0);
            g.fillRect(this.iPBPositionX, this.iPBPositionY, iPBWidth/100, 3);  
            bRedrawPB = false;
        }
        
        
        // очистка участка счета
        g.setClip(this.iScorePositionX, this.iScorePositionY, iPlateWidth, this.font.getHeight());
        
        g.setColor (60, 60, 60);
        g.fillRect(this.iScorePositionX - 1, this.iScorePositionY, iPlateWidth, this.font.getHeight() - 4);
        g.setFont(this.fontSmall);
        g.setColor(255, 158, 0);        
        // The score is right-aligned to the plate's right edge by subtracting its string width
        // from that edge.
        g.drawString("" + iScore, iPlateX + iPlateWidth - this.font.stringWidth("" + iScore),
                this.iScorePositionY, 0);
        // The level is shown counting from 1.
        g.drawString("Level: " + (iLevel+1), iScorePositionX, this.iScorePositionY, Graphics.TOP | Graphics.LEFT);
    }
    
    public int GetFrameTime() {
        // The first call only records the time and returns whatever iFrameTime already holds (0 in
        // a fresh instance); each later call returns the milliseconds since the previous call.
        if(lOldTime == 0) {
            lCurrentTime = System.currentTimeMillis();
            lOldTime = lCurrentTime;
        } else {
            lCurrentTime = System.currentTimeMillis();
            iFrameTime = (int) (lCurrentTime - lOldTime);    
            lOldTime = lCurrentTime;
        }
       
        return iFrameTime;
    }
    
    // плеер Nokia, если доступен, иначе обычный
    protected static gameEngine.Player createPlayer() {
        gameEngine.Player player;
        
        try {
            Class.forName("com.nokia.mid.sound.Sound");
            player = (gameEngine.Player) Class.forName("gameEngine.NokiaPlayer").newInstance();
        }catch(Exception e) {
            player = new gameEngine.Player();
        }
        
        return player;
    }
    
    /**
     * Sound type 1 plays with a second argument of 50, type 2 with 85, and any other value,
     * including 0, plays nothing.
     */
    protected void startPlaying(int sound) {
        if(midlet.iSoundType == 1) {
            player.play(sound, 50); 
        } else if (midlet.iSoundType == 2) {
            player.play(sound,  85);
        }
    }
    protected void stopPlaying() {
        player.stop();
    }
       
    // хайскор
    public void writeHighScore() {
        try {
            
            // The score is stored first with an empty name, and writeName fills the name in later
            // under this record id.
            iNewRecordID = highScore.addRecord(iScore, "");
            re = highScore.getSortedScore();
            
            // With more than ten records the enumeration is walked to its end and the record found
            // there is deleted, keeping the table at ten.
            if(re.numRecords() > 10) {
                int lastId = -1;
                while(re.hasNextElement()) {
                    lastId = re.nextRecordId();
                }
                recordStore.deleteRecord(lastId);
            }         
            // The previous walk used up the enumeration, so it is rewound before the rank search.
            re.reset();
            iPosition = -1;
            
            // iPosition becomes the zero-based rank of the new record among at most ten entries;
            // if the new record is not found, iWriteName stays 0 and no name is asked for.
            while(re.hasNextElement() && iPosition < 9) {
                iPosition++;
                if(iNewRecordID == re.nextRecordId()) {
                    iWriteName = 1;
                    break;
                }
            }
         
            bScoreWriten = true;
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
    
    public void writeName(int keyCode) {
        
        // At most eight characters: a digit is accepted only while the message has seven or fewer,
        // and reaching eight sends -3 to the keypad at once.
        if(iWriteName == 1 && dialPad.getMessageLength() <= 7 && isNumeric(keyCode)) {

            // Each key press cancels the pending timeout and schedules a new one, so
            // dialPad.timeout runs one second after the last press, on the Timer's own thread.
            if(timeOut != null) {
                timeOut.cancel();
            }

            timeOut = new TimerTask() {
                @Override
                public void run() {
                    dialPad.timeout();
                }
            };
            timer.schedule(timeOut, 1000);

            // Subtracting KEY_NUM0 from a number key's code gives its digit 0..9.
            dialPad.pressed(keyCode - Canvas.KEY_NUM0);
            if(dialPad.getMessageLength() == 8) {
                dialPad.pressed(-3);
            }

        } else if(iWriteName == 1 && (keyCode == -3 || keyCode == -6 || keyCode == -8)) {

            timeOut = new TimerTask() {
                @Override
                public void run() {
                    dialPad.timeout();
                }
            };
            timer.schedule(timeOut, 1000);
            dialPad.pressed(-3);
        }

        // Once iWriteName reaches 2 the typed message replaces the empty name of the new record;
        // clearing iNewRecordID keeps later calls from writing it again.
        if(iWriteName == 2 && iNewRecordID != -1) {
            try {
                highScore.changeRecord(iNewRecordID, iScore, dialPad.getMessage());
                iNewRecordID = -1;
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }

        repaint();
    }

    /**
     * Accepts only the number keys KEY_NUM0..KEY_NUM9.
     */
    public boolean isNumeric(int keyCode) {
        if(keyCode == Canvas.KEY_NUM0 || keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.KEY_NUM3 || 
                keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.KEY_NUM7 || keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.KEY_NUM9) {
            return true;
        }

        return false;
    }

    /**
     * The trailing underscore marks the entry point; the y position equals the row drawHighScore
     * uses for entry iPosition.
     */
    public void drawName(Graphics g) {
        if(iWriteName == 1) {
            g.drawString(dialPad.getMessage() + "_", 7, iPosY + iPosition * iFontHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Each record is read as an int score followed by a modified-UTF-8 name, at most ten of them;
     * the return in finally gives the count read so far even when reading throws.
     */
    public int getHighScore() {
        iRecordsNum = 0;
        try {
            re = highScore.getSortedScore();
            if(re.numRecords() > 0) {
                DataInputStream dis = null;
                ByteArrayInputStream bis = null;

                while(re.hasNextElement() && iRecordsNum < 10) {                    
                    byte[] buf = re.nextRecord();
                    bis = new ByteArrayInputStream(buf);
                    dis = new DataInputStream(bis);

                    aiScore[iRecordsNum] = dis.readInt();
                    asName[iRecordsNum] = dis.readUTF();
                    iRecordsNum++;
                }
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            return iRecordsNum;
        }
    }

    /**
     * Clears the whole screen to black, then draws each name at x 7 and its score right-aligned to
     * 32 pixels from the right edge, one font height per row.
     */
    public void drawHighScore(Graphics g) {
        g.setClip(0, 0, iWidth, iHeight);
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, iWidth, iHeight);
        g.setColor(255, 158, 0);
        g.setFont(this.font);
        for(int i = 0; i < iRecordsNum; i++) {
            g.drawString(asName[i], 7, iPosY + i * iFontHeight, Graphics.TOP | Graphics.LEFT);
            g.drawString("" + aiScore[i], iWidth - 32 - this.font.stringWidth("" + aiScore[i]), iPosY + i * iFontHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
    // хайскор конец 
    
    
    public void drawModeEnd(Graphics g) {
        // All four caption methods copy one row of the caption sheet into imgLetters and centre it
        // on the plate; only the row offset differs.
        grLetters.drawImage(sourceLetters, 0, 0 ,Graphics.TOP | Graphics.LEFT);
        g.setClip(iPlateX + iPlateWidth / 2 - iLetWidth / 2, iPlateY + iPlateHeight /2 - iLetHeight / 2, iLetWidth, iLetHeight);
        g.drawImage(imgLetters, iPlateX + iPlateWidth / 2 - iLetWidth / 2, iPlateY + iPlateHeight /2 - iLetHeight / 2, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawCombo(Graphics g) {
        grLetters.drawImage(sourceLetters, 0, -1*iLetHeight, Graphics.TOP | Graphics.LEFT);
        g.setClip(iPlateX + iPlateWidth / 2 - iLetWidth / 2, iPlateY + iPlateHeight /2 - iLetHeight / 2, iLetWidth, iLetHeight);
        g.drawImage(imgLetters, iPlateX + iPlateWidth / 2 - iLetWidth / 2, iPlateY + iPlateHeight /2 - iLetHeight / 2, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawLevelUp(Graphics g) {
        grLetters.drawImage(sourceLetters, 0, -2*iLetHeight, Graphics.TOP | Graphics.LEFT);
        g.setClip(iPlateX + iPlateWidth / 2- iLetWidth / 2, iPlateY + iPlateHeight / 2 - iLetHeight / 2, iLetWidth, iLetHeight);
        g.drawImage(imgLetters, iPlateX + iPlateWidth / 2 - iLetWidth / 2, iPlateY + iPlateHeight / 2 - iLetHeight / 2, Graphics.TOP | Graphics.LEFT);
    }
    
    public void drawNoMoves(Graphics g) {
        grLetters.drawImage(sourceLetters, 0, -3*iLetHeight, Graphics.TOP | Graphics.LEFT);
        g.setClip(iPlateX + iPlateWidth / 2 - iLetWidth / 2, iPlateY + iPlateHeight / 2 - iLetHeight / 2, iLetWidth, iLetHeight);
        g.drawImage(imgLetters, iPlateX + iPlateWidth / 2 - iLetWidth / 2, iPlateY + iPlateHeight / 2 - iLetHeight / 2, Graphics.TOP | Graphics.LEFT);
    }

    // анимация обмена двух соседних алмазов
    public void animateDiamondsChange(Graphics g) {
        int[] gems = {-1, -1};
        Image[] dImage = new Image[2];
        Graphics[] dG = new Graphics[2];

        // On a refused swap the board is unchanged, so the gems are read in the opposite order
        // from a valid swap, where the board was already swapped; either way each image starts in
        // the cell its gem occupied before the move.
        if(bDiamondsWrongSwitch) {
            gems[1] = aiBoard[iCurPosX][iCurPosY];
            gems[0] = aiBoard[iRemChangeX][iRemChangeY];
        } else {
            gems[0] = aiBoard[iCurPosX][iCurPosY];
            gems[1] = aiBoard[iRemChangeX][iRemChangeY];
        }

        for(int i = 0; i < 2; i++) {            
            dImage[i] = DirectUtils.createImage(iCurWidth, iCurHeight, 0xFF000000);
            dG[i] = dImage[i].getGraphics();
            dG[i].drawImage(source, 0, -(gems[i] * iCurHeight), Graphics.TOP | Graphics.LEFT);
        }
      
        g.setColor(0, 0, 0);

        // Horizontal swap: the two-cell strip is blacked out, then dImage[1] moves from the cursor
        // cell toward the other cell and dImage[0] the other way; at |aiMove[0]| = iCurWidth both
        // sit in their start cells, at 0 they have traded places.
        if(iCurPosX < iRemChangeX) {
            g.setClip(iPlateX + (iCurWidth * iCurPosX) + 2, iPlateY + (iCurHeight * iCurPosY) + 2, iCurWidth * 2, iCurHeight);
            g.fillRect(iPlateX + (iCurWidth * iCurPosX) + 2, iPlateY + (iCurHeight * iCurPosY) + 2, iCurWidth * 2, iCurHeight);
            
            g.drawImage(dImage[1], iPlateX + (iCurWidth * (iCurPosX + 1)) + 2 - Math.abs(aiMove[0]), 
                    iPlateY + (iCurHeight * iCurPosY) + 2, Graphics.TOP | Graphics.LEFT);
            
            g.drawImage(dImage[0], iPlateX + (iCurWidth * (iRemChangeX - 1)) + 2 + Math.abs(aiMove[0]), 
                    iPlateY + (iCurHeight * iRemChangeY) + 2, Graphics.TOP | Graphics.LEFT);
        } else if (iCurPosX > iRemChangeX) {
            g.setClip(iPlateX + (iCurWidth * iRemChangeX) + 2, iPlateY + (iCurHeight * iCurPosY) + 2, iCurWidth * 2, iCurHeight);
            g.fillRect(iPlateX + (iCurWidth * iRemChangeX) + 2, iPlateY + (iCurHeight * iCurPosY) + 2, iCurWidth * 2, iCurHeight);
            
            g.drawImage(dImage[1], iPlateX + (iCurWidth * (iCurPosX - 1)) + 2 + Math.abs(aiMove[0]),
                    iPlateY + (iCurHeight * iCurPosY) + 2, Graphics.TOP | Graphics.LEFT);
            
            g.drawImage(dImage[0], iPlateX + (iCurWidth * (iRemChangeX + 1)) + 2 - Math.abs(aiMove[0]),
                    iPlateY + (iCurHeight * iRemChangeY) + 2, Graphics.TOP | Graphics.LEFT);
        }

        // The same for a vertical swap; only one of the two blocks draws, since the cells share
        // either a row or a column.
        if(iCurPosY < iRemChangeY) {
            g.setClip(iPlateX + (iCurWidth * iCurPosX) + 2, iPlateY + (iCurHeight * iCurPosY) + 2, iCurWidth, iCurHeight * 2);
            g.fillRect(iPlateX + (iCurWidth * iCurPosX) + 2, iPlateY + (iCurHeight * iCurPosY) + 2, iCurWidth,  iCurHeight * 2);
            
            g.drawImage(dImage[1], iPlateX + (iCurWidth * iCurPosX) + 2, 
                    iPlateY + (iCurHeight * (iCurPosY + 1)) + 2 - Math.abs(aiMove[0]), Graphics.TOP | Graphics.LEFT);
            
            g.drawImage(dImage[0], iPlateX + (iCurWidth * iRemChangeX) + 2, 
                    iPlateY + (iCurHeight * (iRemChangeY - 1)) + 2 + Math.abs(aiMove[0]), Graphics.TOP | Graphics.LEFT);
        } else if (iCurPosY > iRemChangeY) {
            g.setClip(iPlateX + (iCurWidth * iCurPosX) + 2, iPlateY + (iCurHeight * iRemChangeY) + 2, iCurWidth, iCurHeight * 2);
            g.fillRect(iPlateX + (iCurWidth * iCurPosX) + 2, iPlateY + (iCurHeight * iRemChangeY) + 2, iCurWidth, iCurHeight * 2);
            
            g.drawImage(dImage[1], iPlateX + (iCurWidth * iCurPosX) + 2, 
                    iPlateY + (iCurHeight * (iCurPosY - 1)) + 2 + Math.abs(aiMove[0]), Graphics.TOP | Graphics.LEFT);
            
            g.drawImage(dImage[0], iPlateX + (iCurWidth * iRemChangeX) + 2, 
                    iPlateY + (iCurHeight * (iRemChangeY + 1)) + 2 - Math.abs(aiMove[0]), Graphics.TOP | Graphics.LEFT);
        }
        
        for(int i = 0; i < 2; i++) {
            dImage[i] = null;
            dG[i] = null;
        }

    }



    public void animateDiamFallingDown(Graphics g) {
        g.setColor(0, 0, 0);
        
        for(int x = 0; x < 8; x++) {
            for(int y = 0; y < 8; y++) {
                // Marked cells are blacked out first, so only the falling gems are visible in
                // them.
                if(aiBoardDel[x][y] != 0) {
                    g.setClip(iPlateX + (iCurWidth * x) + 1, iPlateY + (iCurHeight * y) + 1, iCurWidth + 2, iCurHeight + 2);
                    g.fillRect(iPlateX + (iCurWidth * x) + 2, iPlateY + (iCurHeight * y) + 2,  iCurWidth, iCurHeight);
                }
            }
            
            if(aiBoardRem[x][0] != -1) {
                // Gems are drawn from the lowest hole up to row 0, each from its already shifted
                // aiBoard value.
                for(int y = aiBoardRem[x][0]; y >= 0; y--) {
                    
                    graph.drawImage(source, 0, - (aiBoard[x][y] * iCurHeight), Graphics.TOP | Graphics.LEFT);
                    
                    // Opening drop: every gem is drawn one board height above its cell plus
                    // aiMove[0], and the clip from the plate top is aiMove[0] tall, so the board
                    // appears as it slides in.
                    if(bGameStart) {
                        g.setClip(iPlateX + (iCurWidth * x) + 1, iPlateY + 1 + 1, iCurWidth + 2, aiMove[0]);
                        g.fillRect(iPlateX + (iCurWidth * x) + 1, iPlateY + (iCurHeight * (y - 8)) + 1+ aiMove[0], iCurWidth + 2, iCurHeight + 2);
                        
                        g.drawImage(imgDiamond, iPlateX + (iCurWidth * x) + 2, iPlateY + (iCurHeight * (y - 8)) + 2 + aiMove[0]
                                , Graphics.TOP | Graphics.LEFT);
                    } else {
                        
                        // Cascade: each gem is drawn aiBoardRem[x][1] rows above its final row
                        // plus aiMove[x], so it lands when aiMove[x] reaches that many cell
                        // heights; the black rectangle behind it erases the trail from the
                        // previous frame.
                        g.setClip(iPlateX + (iCurWidth * x) + 1, iPlateY + 1 + 1, iCurWidth + 2, iCurHeight * (aiBoardRem[x][0] + 1));
                        g.fillRect(iPlateX + (iCurWidth * x) + 1, iPlateY + (iCurHeight * (y - aiBoardRem[x][1])) + 1 + aiMove[x], iCurWidth + 2, iCurHeight + 2);
                        
                        g.drawImage(imgDiamond, iPlateX + (iCurWidth * x) + 2,
                                iPlateY + (iCurHeight * (y - aiBoardRem[x][1])) + 2 + aiMove[x], Graphics.TOP | Graphics.LEFT);
                        
                    }
                }
            }
        }
    
    }
    
    public void animDeleteDiamonds(Graphics g) {
        g.setColor(0, 0, 0);
       
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {

                if (aiBoardDel[x][y] != 0) {
                    g.setClip(iPlateX + (iCurWidth * x) + 1, iPlateY + (iCurHeight * y) + 1, iCurWidth + 2, iCurHeight + 2);

                    // The -1 frame blacks the whole cell; otherwise a black square of side
                    // 2*iRepeatDel grows from the cell's centre.
                    if (iRepeatDel == -1) {
                        g.fillRect(iPlateX + (iCurWidth * x) + 2, iPlateY + (iCurHeight * y) + 2, iCurWidth, iCurHeight);
                    } else {
                        g.fillRect(iPlateX + (iCurWidth * x) + iCurWidth / 2 + 2 - iRepeatDel, iPlateY + (iCurHeight * y) + iCurHeight / 2 + 2 - iRepeatDel, 2 * iRepeatDel, 2 * iRepeatDel);
                    }

                }
            }
        }
    }


}
