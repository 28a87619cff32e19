/*
 * Runs a top-down air combat game on a MIDP GameCanvas, with all state kept in static fields. R()
 * zeroes the state and fills the sprite arrays with 1×1 placeholder images. gameloader() then cuts
 * the sprite sheets, builds the sky layers and the random ground grid, creates the Lib_yalj object
 * tables and starts the music. game() sets up a level with clevel() and repeats one frame: camera,
 * ground, bullets, HUD, explosions, enemy and friend AI, player motion, clouds, input, mission
 * checks and pacing. The player, clouds and explosions are placed in world pixels, ships in world
 * pixels times 100, and bullets in screen pixels. Deaths, level changes and the win screen all
 * call game(), which throws restart back to the running loop so that it sets the level up again.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Full-screen canvas whose paint() only shows the image I. Each routine draws through G and then
 * calls T.repaint() and T.serviceRepaints(), so the finished frame is painted before the next step
 * runs.
 */
public class M extends GameCanvas implements Runnable
{
    /**
     * Every random draw masks nextInt() with Integer.MAX_VALUE to clear the sign bit, so r % n
     * always falls in 0..n-1 and is never negative.
     */
    public static Random RNG;
    public static Image I;
    /**
     * The canvas itself, used by the static code for repaint, serviceRepaints and getGameAction.
     */
    public static M T;
    public static Graphics G;
    /**
     * Last pressed key code. It stays set until a reader copies it and stores 0, so each press is
     * handled once; a second press before that read replaces the first.
     */
    public static int KC;
    /**
     * Code of the key being held; keyReleased sets it back to 0.
     */
    public static int KP;
    /**
     * Scratch counters; R() loops on IC[0] while it fills the image arrays.
     */
    public static int[] IC;
    public static Image[] cloud;
    public static Image[] boom;
    /**
     * Degrees per sprite frame: 360 / anims = 18 once gameloader has run.
     */
    public static int aang;
    public static int allmapx;
    public static int allmapy;
    public static int anims;
    /**
     * Heading step from 0 to 19, which is also the index of the player sprite frame.
     */
    public static int an;
    /**
     * Turn toggle: a frame with left held sets it to 1, one with right held sets it to 2, and a
     * turn step sets it to 0. A held key therefore turns one step every second frame.
     */
    public static int an2;
    /**
     * Heading in degrees, derived from an each frame by drawplayer and used by shoot().
     */
    public static int ang;
    /**
     * Number of live explosions, in slots 1..bom of Lib_yalj type 3.
     */
    public static int bom;
    /**
     * Number of live bullets, in slots 1..bts of Lib_yalj type 0.
     */
    public static int bts;
    /**
     * Bullet speed in pixels per frame; gameloader sets 9.
     */
    public static int bsd;
    /**
     * Frames between player shots while fire is held; gameloader sets 4.
     */
    public static int btm;
    /**
     * Frames left before the player may fire again, counted down in keys() and never below 0.
     */
    public static int btm2;
    /**
     * Player sprites, 20 frames; frame n matches heading step n.
     */
    public static Image[] player;
    /**
     * Enemy sprites, 20 frames cut in the same order as player.
     */
    public static Image[] gosk;
    public static Image[] friend;
    /**
     * Three slots per axis, like dmy. [0] is the tile column the ground grid was last shifted to,
     * [1] is the camera's left edge in world pixels, and [2] is the tile column under the current
     * ground scroll.
     */
    public static int[] dmx;
    /**
     * Target frame time in milliseconds (42) that fps() steers the frames toward.
     */
    public static int deffps;
    /**
     * Milliseconds game() sleeps after each frame; fps() keeps it within 0..40.
     */
    public static int delayfps;
    public static int[] dmy;
    /**
     * Live enemy count. Removal always moves later entries down, so the enemies always fill slots
     * 1..enemys of Lib_yalj type 1 without gaps.
     */
    public static int enemys;
    /**
     * Ground scroll offset in pixels. drawfon advances it by the player's velocity scaled down
     * with altitude.
     */
    public static Real fx;
    /**
     * Live friend count; friends fill slots 1..friends of Lib_yalj type 4 the same way enemies
     * fill type 1.
     */
    public static int friends;
    public static Real fy;
    /**
     * Five sky overlays of rising opacity; drawfon picks one by altitude.
     */
    public static Image[] nebo;
    public static int h;
    public static int h2;
    public static int ha;
    public static int ha2;
    public static int hd;
    public static int ht;
    /**
     * Player horizontal velocity in pixels per frame; usk is the vertical one.
     */
    public static Real iner;
    /**
     * i to i6 are static scratch counters shared by most methods. A loop over one of them must not
     * call a method that also uses it as a counter.
     */
    public static int i;
    public static int i2;
    public static int i3;
    public static int i4;
    public static int i5;
    public static int i6;
    public static Real iner2;
    /**
     * Player health from 100 down. Below 1 it leads to death().
     */
    public static int life;
    /**
     * Mission index 0..4, read by clevel() and missions().
     */
    public static int level;
    public static int key;
    public static int k;
    public static int key2;
    public static int lastsavedtime;
    /**
     * Frames counted during the last full second, printed by fps().
     */
    public static int kolvofps;
    public static int lsoft;
    public static int n;
    public static int n2;
    public static int page;
    /**
     * Ground tiles. Only 0..2 are loaded, matching the values stored in the ground grid.
     */
    public static Image[] tile;
    public static Image ptemp;
    /**
     * Scratch value: the climb rate in drawplayer and a ship's direction in degrees in enemyai and
     * friai.
     */
    public static Real ti;
    /**
     * Throttle from 0 to 8 set with the up and down keys; it is the target speed in pixels per
     * frame.
     */
    public static Real spd;
    public static int rsoft;
    public static int savtime;
    public static String s;
    public static Real t1;
    public static Real t2;
    public static int w;
    public static int tsize;
    /**
     * Player vertical velocity in pixels per frame; negative values move up the screen.
     */
    public static Real usk;
    public static Real usk2;
    public static int w2;
    /**
     * Highest tile column index, so the ground grid has wt+1 columns; ht plays the same part for
     * rows.
     */
    public static int wt;
    /**
     * Player sprite top-left corner in world pixels; y is the matching coordinate.
     */
    public static Real x;
    public static Real y;
    /**
     * Altitude. drawplayer caps it at 30, and 0 or below ends the attempt through death().
     */
    public static Real z;
    /**
     * Progress counter for a level. In levels 0 and 3 it counts frames since the last enemy died;
     * in level 2 it is the checkpoint index.
     */
    public static int zlvl;
    /**
     * The thread whose game() runs the frames, and what a later game() call on it throws to get
     * back there.
     */
    public static Thread gamethread;
    public static final Exception restart = new Exception();

    /**
     * Passing false keeps the normal keyPressed and keyReleased calls, which fill KC and KP.
     * Full-screen mode hands the whole display to the canvas.
     */
    public M () {
        super(false);
        setFullScreenMode(true);
    }

    public void paint(Graphics g) {
        g.drawImage(I,0,0,Graphics.TOP | Graphics.LEFT);
    }
        
    /**
     * Thread entry point. R() runs the whole game, and any exception it throws ends the thread
     * with nothing shown.
     */
    public void run() {
        try {
            R();
        } catch (Exception Z) { }
    }

    /**
     * Sets both the latched code read by keys() and the briefing screens, and the held code
     * cleared by keyReleased.
     */
    public void keyPressed(int i) {
        KC = i; // потом зануллить // 
        KP = i;
    }
    
    public void keyReleased(int i) {
        KP = 0;
    }

    /**
     * Fills enemy slots 1..enemys of Lib_yalj type 1 with new ships, adding one object per slot.
     * Each ship gets health 100, acceleration 20 and top speed 800, which is 8 pixels per frame in
     * the ×100 units. Each coordinate is the screen size times a whole step from -5 to 4, times
     * 100: with w = 240, x falls between -1200 and 960 pixels. The static i is used as the
     * counter.
     */
    public static void genenem() throws Exception {
        i = 1;
        while (enemys >= i) {
            Lib_yalj.addobject(1);
            Lib_yalj.objectsetint(1,i,0,1);
            Lib_yalj.objectsetint(1,i,1,100);
            Lib_yalj.objectsetint(1,i,2,w * ((RNG.nextInt() & Integer.MAX_VALUE)%10 - 5) * 100);
            Lib_yalj.objectsetint(1,i,3,h * ((RNG.nextInt() & Integer.MAX_VALUE)%10 - 5) * 100);
            Lib_yalj.objectsetint(1,i,4,15);
            Lib_yalj.objectsetint(1,i,5,0);
            Lib_yalj.objectsetint(1,i,6,0);
            Lib_yalj.objectsetint(1,i,7,0);
            Lib_yalj.objectsetint(1,i,8,0);
            Lib_yalj.objectsetint(1,i,9,20);
            Lib_yalj.objectsetint(1,i,10,800);
            //0                   id
            //1                   health
            //2 3                 x y (*100)
            //6 7                 скорX,скорY
            //8                   текущий кадр
            //9                   ускорение
            //10                  максимальная скорость
            ++i;
        } 
    }

    /**
     * Does the same as genenem for friends in Lib_yalj type 4, with the same 11-field layout and
     * starting values and friends as the count.
     */
    public static void genfri() throws Exception {
        i = 1;
        while (friends >= i) {
            Lib_yalj.addobject(4);
            Lib_yalj.objectsetint(4,i,0,1);
            Lib_yalj.objectsetint(4,i,1,100);
            Lib_yalj.objectsetint(4,i,2,w * ((RNG.nextInt() & Integer.MAX_VALUE)%10 - 5) * 100);
            Lib_yalj.objectsetint(4,i,3,h * ((RNG.nextInt() & Integer.MAX_VALUE)%10 - 5) * 100);
            Lib_yalj.objectsetint(4,i,4,15);
            Lib_yalj.objectsetint(4,i,5,0);
            Lib_yalj.objectsetint(4,i,6,0);
            Lib_yalj.objectsetint(4,i,7,0);
            Lib_yalj.objectsetint(4,i,8,0);
            Lib_yalj.objectsetint(4,i,9,20);
            Lib_yalj.objectsetint(4,i,10,800);
            //0                   id
            //1                   health
            //2 3                 x y (*100)
            //6 7                 скорX,скорY
            //8                   текущий кадр
            //9                   ускорение
            //10                  максимальная скорость
            ++i;
        } 
    }
    
    /**
     * Setup done once, after R(). It shows a loading message and derives the layout numbers from
     * the size of I. It then cuts the sprite sheets, builds the sky layers and the random ground
     * grid, creates the five Lib_yalj object types with their first clouds and enemies, and starts
     * the first tune. It reads I, G and T, and writes into the arrays R() has already created.
     */
    public static void gameloader() throws Exception  {
        h = I.getHeight();
        w = I.getWidth();
        s = "Загрузка...";

        //Шрифт и LOADING THE GAME//    
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The message is flushed right away, so it is on screen while the images below load.
        G.drawString(s, w / 10, h - G.getFont().getHeight() * 2, Graphics.TOP | Graphics.LEFT);
        T.repaint();
        T.serviceRepaints();

        //загрузка переменных//////////////
        //рисование/////////////////////////////
        anims = 20;
        // 360 / 20 = 18 degrees per sprite frame.
        aang = 360 / anims;
        h2 = h / 2;
        w2 = w / 2;
        tsize = 100;
        // Tiles needed across the screen: w = 240 gives 240/100 + 1 = 3. The grid loops run from 0
        // to 3, four columns, so one spare column covers a partly scrolled tile.
        wt = w / tsize + 1;
        ht = h / tsize + 1;
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        ha = G.getFont().getHeight();
        // A quarter of the screen width rounded down to whole text lines: w = 240 and ha = 16 give
        // 60/16 = 3 lines, so 48.
        hd = (w / 4 / ha) * ha;
        //fps//////////////////////////////
        delayfps = 15;
        deffps = 42;
    
        //Мягкие кнопки
        lsoft = -6;
        // Key codes compared with KC in keys(). The left one adds an enemy and the right one
        // removes one.
        rsoft = -7;

        //Графика///////////////////////////////
        //игрок                           24*24
        ptemp = Image.createImage("/player.png");
        i = 0;
        // 20 frames, 5 per quarter turn: 0..4 unrotated, 5..9 turned 90 degrees, 10..14 180 and
        // 15..19 270, so frame n faces n * 18 degrees.
        while (4 >= i) {
            player[i] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,0);
            player[i + 5] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT90);
            player[i + 10] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT180);
            player[i + 15] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT270);
            ++i;
        }

        //враг                            24*24
        ptemp = Image.createImage("/gosk.png");
        i = 0;
        while (4 >= i) {
            gosk[i] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,0);
            gosk[i + 5] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT90);
            gosk[i + 10] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT180);
            gosk[i + 15] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT270);
            ++i;
        }

        //друг                            24*24
        ptemp = Image.createImage("/friend.png");
        i = 0;
        while (4 >= i) {
            friend[i] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,0);
            friend[i + 5] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT90);
            friend[i + 10] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT180);
            friend[i + 15] = Lib_canvas.rotate_image_from_image(ptemp,i * 24,0,24,24,Sprite.TRANS_ROT270);
            ++i;
        }

        //облака                          200*200
        ptemp = Image.createImage("/clouds.png");
        i = 0;
        while (4 >= i) {
            // Five 200×200 clouds laid side by side in one sheet, cut without rotation.
            cloud[i] = Lib_canvas.rotate_image_from_image(ptemp,i * 200,0,200,200,0);
            ++i;
        }

        //поверхность                     100*100
        ptemp = Image.createImage("/jungles.png");
        i = 0;
        while (2 >= i) {
            // Only tiles 0..2 are cut. The grid values made below are 0..2, so tile[3] keeps its
            // 1×1 placeholder.
            tile[i] = Lib_canvas.rotate_image_from_image(ptemp,i * tsize,0,tsize,tsize,0);
            ++i;
        }

        //взрыв                           24*24
        ptemp = Image.createImage("/boom.png");
        i = 0;
        while (4 >= i) {
            boom[i] = Lib_canvas.rotate_image_from_image(ptemp, i * 24, 0, 24, 24, 0);
            ++i;
        }

        //небо: слои с нарастающей непрозрачностью
        ptemp = Image.createImage("/icon.png");
        Lib_beta.createimage(w,h);
        Lib_beta.replace();
        G.setColor(140,190,240);
        G.fillRect(0,0,w,h);
        Lib_beta.replace();
        i = 0;
        while (4 >= i) {
            // The light blue fill is made between the two Lib_beta.replace() calls. setopaque is
            // then applied to Lib_beta.getimage() at levels (175/5)*(i+1) = 35, 70, 105, 140 and
            // 175 for nebo[0..4].
            nebo[i] = Lib_alpha.setopaque(Lib_beta.getimage(),(175/5)*(i + 1));
            ++i;
        }
        //Графика//

        //Начальные расчеты////////////////
        //Массив для карты//
        Lib_array2d.setarr(1);
        // Sized one row and one column beyond the 0..wt and 0..ht range the loops use.
        Lib_array2d.dim(wt + 1,ht + 1);

        //случайные тайлы поверхности//
        i = 0;
        while (wt >= i) {
            i2 = 0;
            while (ht >= i2) {
                // Each cell is a 0..2 value times two coin flips. It is nonzero only when both
                // flips are 1, so tile 0 comes 5/6 of the time and tiles 1 and 2 come 1/12 each.
                Lib_array2d.putint(i,i2,((RNG.nextInt()& Integer.MAX_VALUE)%3)*((RNG.nextInt()& Integer.MAX_VALUE)%2)*((RNG.nextInt()& Integer.MAX_VALUE)%2));
                ++i2;
            } 
            ++i;
        }

        //текущая высота//
        z = new Real(15);

        life = 100;

        //стрельба//
        bsd = 9;
        bts = 0;
        btm = 4;

        //objects array//
        //Отдельное для каждого объекта//
        //5//
        Lib_yalj.maketypes(5);
        //0 пули//
        Lib_yalj.addtype(6,0,1);
        //1 враги//
        Lib_yalj.addtype(11,0,1);
        // Each addtype call's first argument matches the number of fields that type uses: 6 for
        // bullets, 11 for enemies and friends, and 3 for clouds and explosions. Enemies fill slots
        // 1..5 here.
        enemys = 5;
        genenem();
        //2 облака//
        Lib_yalj.addtype(3,0,1);
        i = 1;
        while(3 >= i) {
            Lib_yalj.addobject(2);
            // Cloud fields: 0 and 1 are the top-left corner in world pixels, here within three
            // screens of the origin either way; 2 is the sprite index.
            Lib_yalj.objectsetint(2,i,0,(RNG.nextInt()& Integer.MAX_VALUE)%(w * 6) - w * 3);
            Lib_yalj.objectsetint(2,i,1,(RNG.nextInt()& Integer.MAX_VALUE)%(h * 6) - h * 3);
            Lib_yalj.objectsetint(2,i,2,0);
            ++i;
        }
        //3 взрывы//
        Lib_yalj.addtype(3,0,1);
        //4 друзья//
        Lib_yalj.addtype(11,0,1);

        //Музыка//
        if (P.open("/0.mid","audio/midi") != -1) {
            Thread.sleep(1);
        }
        // Each result of open, setLoopCount and start is only compared with -1. A -1 skips the
        // short sleep, and loading goes on either way.
        if (P.setLoopCount(1) != -1) {
            Thread.sleep(1);
        }
        if (P.start() != -1) {
            Thread.sleep(1);
        }
    }
    
    /**
     * Shows the failure screen until the fire game action is pressed, then calls game(). death()
     * is only reached from inside the frame loop on the game thread, so that call throws restart:
     * clevel() sets up the same level again, and nothing after death() in that frame runs.
     */
    public static void death() throws Exception {
        // Clears the level's progress, so the retried mission starts its frame count or its
        // checkpoints from the beginning.
        zlvl = 0;
        do {
            G.setColor(0,0,0);
            G.fillRect(0,0,w,h);
        
            G.setColor(255,255,255);
            s = "Миссия провалена";
            G.drawString(s,w2-G.getFont().stringWidth(s)/2,h2,Graphics.TOP | Graphics.LEFT);
            s = "Нажмите огонь";
            G.drawString(s,w2-G.getFont().stringWidth(s)/2,h2+ha,Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
            // A zero key maps to action 0, which is not FIRE, so the screen keeps redrawing until
            // a press arrives.
            key = KC;
            KC = 0;
        }
        while (((key != 0) ? T.getGameAction(key) : 0) != FIRE);
        game();
    }

    /**
     * Switches to the win tune and shows the end screen until fire is pressed. It then sets level
     * 0 and calls game(), so play carries on from the first mission.
     */
    public static void win() throws Exception {
        P.stop();
        if (P.open("/win.mid","audio/midi") != -1) {
            Thread.sleep(1);
        }
        if (P.setLoopCount(1) != -1) {
            Thread.sleep(1);
        }
        if (P.start() != -1) {
            Thread.sleep(1);
        }
        do {
            G.setColor(255,255,255);
            G.fillRect(0,0,w,h);
        
            G.setColor(0,0,50);
            s = "Игра пройдена!";
            G.drawString(s,w2-G.getFont().stringWidth(s)/2,h2-ha,Graphics.TOP | Graphics.LEFT);
            s = "Автор: Sample";
            G.drawString(s,w2-G.getFont().stringWidth(s)/2,h2+ha,Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
            key = KC;
            KC = 0;
        }
        while (((key != 0) ? T.getGameAction(key) : 0) != FIRE);
        level = 0;
        game();
    }

    /**
     * Sets up the mission for the current level: objective text, life, how many enemies and
     * friends and where, and the player's position, heading and velocity. It then shows the
     * briefing until fire is pressed. Fields a level leaves alone keep their last values: levels 0
     * and 1 keep usk, and levels 3 and 4 keep spd and z.
     */
    public static void clevel() throws Exception {
        //0 training
        if (level == 0) {
            s = "Очистить небо";
            life = 100;
            
            enemys = 5;
            genenem();

            friends = 0;
            
            // Starts 3000 pixels left of the origin at heading step 5 (90°) with iner 8, so the
            // ship starts out moving right at full throttle.
            x = new Real(-3000);
            y = new Real(h2);
            i = 1;
            while (enemys >= i) {
                Lib_yalj.objectsetint(1,i,2,w * ((RNG.nextInt()  & Integer.MAX_VALUE)%10 - 5) * 100);
                Lib_yalj.objectsetint(1,i,3,h * ((RNG.nextInt()  & Integer.MAX_VALUE)%10 - 5) * 100);
                ++i;
            }
            
            an = 5;
            
            spd = new Real(8);
            iner = new Real(8);
            
            z = new Real(15);
        }
        //1 pilot
        if (level == 1) {
            s = "Сопровождать десантный самолет";
            life = 100;
            
            enemys = 4;
            friends = 1;
            genenem();
            genfri();
            // The transport starts at world x 4040 pixels and y h2·4.95 pixels, moving 4 pixels
            // per frame to the left. friai then accelerates it toward the player like any friend.
            Lib_yalj.objectsetint(4,1,2,404000);
            Lib_yalj.objectsetint(4,1,3,h2*495);
            Lib_yalj.objectsetint(4,1,6,-400);
            i = 1;
            while (enemys >= i) {
                // Enemies in this level get top speed 900, which is 9 pixels per frame.
                Lib_yalj.objectsetint(1,i,10,900);
                ++i;
            }
            
            // Starts at (4000, 4·h2) facing step 15 (270°) with iner -5, so the ship is already
            // moving left.
            x = new Real(1000*4);
            y = new Real(h2*4);
            
            an = 15;
            spd = new Real(8);
            iner = new Real(-5);
            
            z = new Real(15);
        }
        //2 x
        if (level == 2) {
            s = "Добраться до контрольной точки";
            life = 100;
            
            // There are no enemies at first; missions() adds one per frame until there are five.
            enemys = 0;
            friends = 0;
            genenem();
            i = 1;
            while (enemys >= i) {
                Lib_yalj.objectsetint(1,i,2,w * ((RNG.nextInt()  & Integer.MAX_VALUE)%10 - 5) * 800);
                Lib_yalj.objectsetint(1,i,3,h * ((RNG.nextInt()  & Integer.MAX_VALUE)%10 - 5) * 800);
                ++i;
            }
            
            x = new Real(0);
            y = new Real(0);
            
            // Heading step 0 faces up the screen, and usk -4 matches throttle 4 in that direction,
            // so there is no drift at the start.
            an = 0;
            spd = new Real(4);
            iner = new Real(0);
            usk = new Real(-4);
            
            z = new Real(15);
        }
        //3 y
        if (level == 3) {
            s = "Уничтожить врагов";
            life = 100;
            
            // Starts at the origin facing right (step 5) with iner 4 and usk 0.
            x = new Real(0);
            y = new Real(0);
            
            an = 5;
            usk = new Real(0);
            iner = new Real(4);

            enemys = 5;
            friends = 2;
            genenem();
            genfri();
        }
        //4 z
        if (level == 4) {
            s = "Последний бой";
            life = 100;
            
            x = new Real(0);
            y = new Real(0);
            
            an = 5;
            usk = new Real(0);
            iner = new Real(4);

            enemys = 10;
            friends = 3;
            genenem();
            genfri();
        }
        
        // Briefing screen: level number, objective text and prompt, redrawn until the fire action
        // arrives.
        do {
            G.setColor(0,0,0);
            G.fillRect(0, 0, w, h);
            G.setColor(255,255,255);
            if (level != 4) {
                // "" + 0 + (level + 1) is string concatenation from left to right, so level 2
                // shows "03"; level 4 shows FINAL instead.
                G.drawString(("" + 0 + (level + 1)),w2-G.getFont().stringWidth("" + 0 + (level + 1))/2,ha,Graphics.TOP | Graphics.LEFT);
            } else {
                G.drawString("FINAL",w2-G.getFont().stringWidth("FINAL")/2,ha,Graphics.TOP | Graphics.LEFT);
            }
            G.drawString("Миссия:",w2-G.getFont().stringWidth("Миссия:")/2,h2 - ha*2,Graphics.TOP | Graphics.LEFT);
            G.drawString(s,w2-G.getFont().stringWidth(s)/2,h2-ha,Graphics.TOP | Graphics.LEFT);
            G.drawString("Нажмите огонь",w2-G.getFont().stringWidth("Нажмите огонь")/2,h2+ha,Graphics.TOP | Graphics.LEFT);
            T.repaint();
            T.serviceRepaints();
            // KC is cleared every pass, so only a press made during the briefing counts.
            key = KC;
            KC = 0;
        }
        while (((key != 0) ? T.getGameAction(key) : 0) != FIRE);
    }

    /**
     * Counts frames into kolvofps once per second, prints that count, and tunes the sleep game()
     * takes after each frame. The one-second window closes when more than 1000 ms have passed
     * since lastsavedtime, or when the clock cast to int has dropped below it, as happens when the
     * millisecond count wraps past the int range.
     */
    public static void fps() throws Exception {
        ++n2;
        if ((lastsavedtime-(int) System.currentTimeMillis() < -1000) | ((int) System.currentTimeMillis ()<lastsavedtime)) {
            kolvofps = n2;
            lastsavedtime =  (int) System.currentTimeMillis();
            n2 = 0;
        }
        G.setColor(0,0,0);
        //Вывод FPS (обновляется)
        G.drawString(""+(kolvofps),ha*3,h-ha,Graphics.TOP | Graphics.LEFT);

        //Динамично FPS//
        n = ((int) System.currentTimeMillis ()) - savtime;
        // n is the time since the previous fps() call, a whole frame including its sleep. Below 42
        // ms the sleep grows by 1 ms and above it shrinks by 1 ms. With 30 ms frames the delay
        // climbs one step per frame until frames take about 42 ms, roughly 24 per second.
        if (n<deffps) {
            ++delayfps;
        }
        if (n>deffps) {
            --delayfps;
        }
        if (delayfps<0) {
            delayfps = 0;
        }
        if (delayfps>40) {
            delayfps = 40;
        }
        savtime = (int) System.currentTimeMillis();

        //отладка
        if (0==1) {
            G.setColor(255,0,0);
            if (delayfps!=0) {
                G.drawString(""+(delayfps),ha*3,h - ha*2,Graphics.TOP | Graphics.LEFT);
            }
            G.drawString(""+(t2),ha*5,h-ha,Graphics.TOP | Graphics.LEFT);
            G.drawString(""+(t1),ha*5,h - ha*2,Graphics.TOP | Graphics.LEFT);
        } 
    }
    
    /**
     * Places the view so the centre of the player's 24-pixel sprite sits at the screen centre:
     * dmx[1] = trunc(x + iner) - w2 + 12. With w2 = 120, x = 100 and iner = 3 that gives -5.
     * camera runs before drawplayer moves the ship, so adding the velocity aims the view close to
     * where the ship is drawn in this frame.
     */
    public static void camera() throws Exception {
        Real targetX = new Real(x);
        targetX.add(iner);
        targetX.sub(new Real(w2));
        targetX.add(new Real(12));
        if (new Real(dmx[1]).notEqualTo(targetX)) {
            Real posX = new Real(x);
            posX.add(iner);
            posX.trunc();
            dmx[1] = posX.toInteger()-w2+12;
        }
        Real targetY = new Real(y);
        targetY.add(usk);
        targetY.sub(new Real(h2));
        targetY.add(new Real(12));
        if (new Real(dmy[1]).notEqualTo(targetY)) {
            Real posY = new Real(y);
            posY.add(usk);
            posY.trunc();
            dmy[1] = posY.toInteger()-h2+12;
        }
        
    }
    
    /**
     * Scrolls and draws the ground, then lays a sky layer chosen by altitude over it. Only a
     * (wt+1)×(ht+1) grid of tile numbers is kept, in Lib_array2d array 1. The grid shifts one cell
     * when the scroll crosses a tile boundary and fills the new edge at random. Drawing the full
     * grid each frame also paints over the whole previous frame.
     */
    public static void drawfon() throws Exception {
        //смещение фона медленнее на большой высоте
        Real depth = new Real(z);
        // depth = z/11 + 1. At z = 22 it is 3, so an iner of 6 moves the ground 2 pixels; at z = 0
        // the ground moves the full 6.
        depth.div(new Real(11));
        depth.add(new Real(1));
        Real stepY = new Real(usk);
        stepY.div(depth);
        fy.add(stepY);
        Real stepX = new Real(iner);
        stepX.div(depth);
        fx.add(stepX);
        
        Real tileY = new Real(fy);
        tileY.div(new Real(tsize));
        tileY.trunc();
        // Turns fx/100 into a column index: fx = 150 gives column 1, and fx = -50 gives
        // trunc(-0.5) = 0, minus 1, so -1.
        if (fy.greaterThan(new Real(0))) {
            dmy[2] = tileY.toInteger();
        } else {
            dmy[2] = tileY.toInteger()-1;
        }
        
        Real tileX = new Real(fx);
        tileX.div(new Real(tsize));
        tileX.trunc();
        if (fx.greaterThan(new Real(0))) {
            dmx[2] = tileX.toInteger();
        } else {
            dmx[2] = tileX.toInteger()-1;
        }
        
        Lib_array2d.setarr(1);
        // When the column index grows, each cell takes its right neighbour and column wt gets a
        // new random tile. The loop runs upward so each cell reads its neighbour before that
        // neighbour is overwritten. Only one column shifts per call even if the index jumped by
        // more, but dmx[0] still takes the new value.
        if (dmx[0]<dmx[2]) {
            dmx[0] = dmx[2];
            i = 0;
            while (wt>=i) {
                i2 = 0;
                while (ht>=i2) {
                    if (i==wt) {
                        Lib_array2d.putint(i,i2,((RNG.nextInt()& Integer.MAX_VALUE)%3)*((RNG.nextInt()& Integer.MAX_VALUE)%2)*((RNG.nextInt()& Integer.MAX_VALUE)%2));
                    } else {
                        Lib_array2d.putint(i,i2,Lib_array2d.getint(i+1,i2));
                    }
                    ++i2;
                }
                ++i;
            }
        }
        // Mirror case: scanning down from wt, each cell takes its left neighbour and column 0 gets
        // the new tile, again reading before overwriting.
        if (dmx[0]>dmx[2]) {
            dmx[0] = dmx[2];
            i = wt;
            while (0<=i) {
                i2 = ht;
                while (0<=i2) {
                    if (i==0) {
                        Lib_array2d.putint(i,i2,((RNG.nextInt()& Integer.MAX_VALUE)%3)*((RNG.nextInt()& Integer.MAX_VALUE)%2)*((RNG.nextInt()& Integer.MAX_VALUE)%2));
                    } else {
                        Lib_array2d.putint(i,i2,Lib_array2d.getint(i-1,i2));
                    }
                    --i2;
                }
                --i;
            }
        }
        // The same shifts for rows, driven by dmy[0] and dmy[2], with the new row entering at ht
        // or at 0.
        if (dmy[0]<dmy[2]) {
            dmy[0] = dmy[2];
            i = 0;
            while (wt>=i) {
                i2 = 0;
                while (ht>=i2) {
                    if (i2==ht) {
                        Lib_array2d.putint(i,i2,((RNG.nextInt()& Integer.MAX_VALUE)%3)*((RNG.nextInt()& Integer.MAX_VALUE)%2)*((RNG.nextInt()& Integer.MAX_VALUE)%2));
                    } else {
                        Lib_array2d.putint(i,i2,Lib_array2d.getint(i,i2+1));
                    }
                    ++i2;
                }
                ++i;
            }
        }
        if (dmy[0]>dmy[2]) {
            dmy[0] = dmy[2];
            i = wt;
            while (0<=i) {
                i2 = ht;
                while (0<=i2) {
                    if (i2==0) {
                        Lib_array2d.putint(i,i2,((RNG.nextInt()& Integer.MAX_VALUE)%3)*((RNG.nextInt()& Integer.MAX_VALUE)%2)*((RNG.nextInt()& Integer.MAX_VALUE)%2));
                    } else {
                        Lib_array2d.putint(i,i2,Lib_array2d.getint(i,i2-1));
                    }
                    --i2;
                }
                --i;
            }
        }
        
        // Cell (i, i2) is drawn at ((i + dmx[2])·100 - fx, (i2 + dmy[2])·100 - fy), with fx and fy
        // truncated. With fx = 150, column 0 lands at 100 - 150 = -50, half off the left edge.
        i = 0;
        while (wt>=i) {
            i2 = 0;
            while (ht>=i2) {
                i4 = i+dmx[2];
                i5 = i2+dmy[2];
                i3 = Lib_array2d.getint(i,i2);
                Real offX = new Real(fx);
                offX.trunc();
                Real offY = new Real(fy);
                offY.trunc();
                G.drawImage(tile[i3],i4*tsize-offX.toInteger(),i5*tsize-offY.toInteger(),Graphics.TOP | Graphics.LEFT);
                ++i2;
            }
            ++i;
        }
        //слой неба по высоте
        Real skyIdx = new Real(z);
        // trunc(z / 7.5) maps z from 0 to 30 onto nebo[0..4]; z = 15 gives layer 2. drawplayer
        // caps z at 30, which keeps the index at 4 or below.
        skyIdx.div(new Real("7.500000"));
        skyIdx.trunc();
        i = skyIdx.toInteger();
        G.drawImage(nebo[i],0,0,Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Keeps three clouds around the player. A cloud fully outside the view box is drawn no more;
     * each frame it has a 4 in 50 chance of being moved to a new spot next to the view with a new
     * sprite. A cloud inside the box is drawn relative to the camera. The box is measured from the
     * player's x and y and reaches 200 pixels further left and up, because positions are the
     * top-left corners of 200-pixel clouds.
     */
    public static void clouds() throws Exception {
        i = 1;
        while (3>=i) {
            Real left = new Real(x);
            left.sub(new Real(w2));
            left.sub(new Real(200));
            Real right = new Real(x);
            right.add(new Real(w2));
            Real top = new Real(y);
            top.sub(new Real(h2));
            top.sub(new Real(200));
            Real bottom = new Real(y);
            bottom.add(new Real(h2));

            //облако вне экрана
            if (new Real(Lib_yalj.objectgetint(2,i,0)).lessThan(left)
                    | new Real(Lib_yalj.objectgetint(2,i,0)).greaterThan(right)
                    | new Real(Lib_yalj.objectgetint(2,i,1)).lessThan(top)
                    | new Real(Lib_yalj.objectgetint(2,i,1)).greaterThan(bottom)) {
                // i2 picks where the cloud reappears: 1 just past the right edge, 2 just past the
                // left, 3 just below, 4 just above. Values 0 and 5..49 leave it hidden for this
                // frame. The other coordinate is random within one screen either side of the
                // player.
                i2 = ((RNG.nextInt()& Integer.MAX_VALUE)%50);
                if ((i2>0)&(i2<5)) {
                    Real px = new Real(x);
                    px.trunc();
                    Real py = new Real(y);
                    py.trunc();
                    if (i2==1) {
                        Lib_yalj.objectsetint(2,i,0,px.toInteger()+w2);
                    }
                    if (i2==2) {
                        Lib_yalj.objectsetint(2,i,0,px.toInteger()-w2-200);
                    }
                    if (i2>2) {
                        Lib_yalj.objectsetint(2,i,0,px.toInteger()+((RNG.nextInt()& Integer.MAX_VALUE)%(w*2))-w);
                    }
                    if (i2==3) {
                        Lib_yalj.objectsetint(2,i,1,py.toInteger()+h2);
                    }
                    if (i2==4) {
                        Lib_yalj.objectsetint(2,i,1,py.toInteger()-h2-200);
                    }
                    if (i2<3) {
                        Lib_yalj.objectsetint(2,i,1,py.toInteger()+((RNG.nextInt()& Integer.MAX_VALUE)%(h*2))-h);
                    }
                    // Sprite index: 1 and 2 keep their own value, 3 becomes (r%13)/4 (0..3) and 4
                    // becomes (r%81)/20 (0..4), all within cloud[0..4].
                    if (i2==3) {
                        i2 = ((RNG.nextInt()& Integer.MAX_VALUE)%13)/4;
                    }
                    if (i2==4) {
                        i2 = ((RNG.nextInt()& Integer.MAX_VALUE)%81)/20;
                    }
                    //Установка спрайта облаку
                    Lib_yalj.objectsetint(2,i,2,i2);
                }
            } else {
                G.drawImage(cloud[Lib_yalj.objectgetint(2,i,2)],Lib_yalj.objectgetint(2,i,0)-dmx[1],Lib_yalj.objectgetint(2,i,1)-dmy[1],Graphics.TOP | Graphics.LEFT);
            }
            ++i;
        }
    }
    
    /**
     * Advances each explosion one frame per call. Frames 0..4 are drawn at the world position
     * minus the camera. On the call after frame 4, the entry is removed by copying later entries
     * down one slot and dropping the last, which keeps slots 1..bom filled. The entry moved into
     * the freed slot is first handled on the next call, because i still advances.
     */
    public static void explosions() throws Exception {
        if (bom>0) {
            i = 1;
            while (bom>=i) {
                i2 = Lib_yalj.objectgetint(3,i,0);
                i3 = Lib_yalj.objectgetint(3,i,1);
                i4 = Lib_yalj.objectgetint(3,i,2);
                if (i4>4) {
                    --bom;
                    i5 = i;
                    while (bom>=i5) {
                        i6 = 0;
                        while (2>=i6) {
                            Lib_yalj.objectsetint(3,i5,i6,Lib_yalj.objectgetint(3,i5+1,i6));
                            ++i6;
                        }
                        ++i5;
                    }
                    Lib_yalj.removeobject(3,bom+1);
                } else {
                    G.drawImage(boom[i4],i2-dmx[1],i3-dmy[1],Graphics.TOP | Graphics.LEFT);
                    Lib_yalj.objectsetint(3,i,2,i4+1);
                }
                ++i;
            }
        }
    }
    
    /**
     * Adds a player-owned bullet (owner 1) at the centre of the player sprite in screen pixels;
     * drawbullets adds the camera back for hit tests. Its velocity is (trunc(9·sin a),
     * trunc(-9·cos a)) for heading a: a = 0 gives (0, -9), straight up, and a = 18 gives (2, -8).
     * Its life is 20.
     */
    public static void shoot() throws Exception {
        Lib_yalj.addobject(0);
        ++bts;
        Lib_yalj.objectsetint(0,bts,0,1);
        Real bulletX = new Real(x);
        bulletX.add(new Real(12));
        bulletX.sub(new Real(dmx[1]));
        bulletX.trunc();
        Lib_yalj.objectsetint(0,bts,1,bulletX.toInteger());
        Real bulletY = new Real(y);
        bulletY.add(new Real(12));
        bulletY.sub(new Real(dmy[1]));
        bulletY.trunc();
        Lib_yalj.objectsetint(0,bts,2,bulletY.toInteger());

        //vector
        Real vecX = new Real(ang);
        vecX.div(180);
        vecX.mul(Real.PI);
        vecX.sin();
        vecX.mul(new Real(bsd));
        vecX.trunc();
        Lib_yalj.objectsetint(0,bts,3,vecX.toInteger());
        Real vecY = new Real(ang);
        vecY.div(180);
        vecY.mul(Real.PI);
        vecY.cos();
        vecY.mul(new Real(-bsd));
        vecY.trunc();
        Lib_yalj.objectsetint(0,bts,4,vecY.toInteger());

        //Время жизни//
        Lib_yalj.objectsetint(0,bts,5,20);
    }

    /**
     * Reads input once per frame. The latched KC drives the soft keys; the held-key bit mask from
     * Lib_keys drives firing, turning and throttle. keys() runs after drawplayer, so a turn or
     * throttle change first moves the ship on the next frame.
     */
    public static void keys() throws Exception {
        //-----------------------------------------------
        key = KC;
        KC = 0;
        key2 = KP;
        
        //Мягкие кнопки: убрать/добавить врага//
        if ((key==rsoft) && (enemys>1)) {
            // The right soft key drops the last enemy. With one enemy or none it does nothing.
            Lib_yalj.removeobject(1,enemys);
            --enemys;
        }
        // Appends an enemy near the player. The x offset is w·(0..409) - 200w in ×100 units, from
        // -2w to about +2.09w pixels, which is -480..+501 pixels when w = 240. The y offset is
        // h·(0..309) - 150h, from -1.5h to about +1.59h pixels.
        if (key==lsoft) {
            Lib_yalj.addobject(1);
            ++enemys;
            i = enemys;
            Lib_yalj.objectsetint(1,i,0,1);
            Lib_yalj.objectsetint(1,i,1,100);
            Real px = new Real(x);
            px.trunc();
            Lib_yalj.objectsetint(1,i,2,px.toInteger()*100+(w*((RNG.nextInt()& Integer.MAX_VALUE)%410)-w*200));
            Real py = new Real(y);
            py.trunc();
            Lib_yalj.objectsetint(1,i,3,py.toInteger()*100+(h*((RNG.nextInt()& Integer.MAX_VALUE)%310)-h*150));
            Lib_yalj.objectsetint(1,i,4,15);
            Lib_yalj.objectsetint(1,i,5,0);
            Lib_yalj.objectsetint(1,i,6,0);
            Lib_yalj.objectsetint(1,i,7,0);
            Lib_yalj.objectsetint(1,i,8,0);
            Lib_yalj.objectsetint(1,i,9,20);
            Lib_yalj.objectsetint(1,i,10,800);
        }
        if (key==48) {
        
        }

        // The mask is tested against the GameCanvas *_PRESSED bits.
        k = Lib_keys.get_key_states();
        if ((k&FIRE_PRESSED)>0) {
            // A shot sets btm2 to 4 and the decrement below runs in the same frame. Holding fire
            // therefore shoots on frames 0, 4, 8 and so on.
            if (btm2==0) {
                shoot();
                btm2 = btm;
            }
        }
        --btm2;
        if (btm2<0) {
            btm2 = 0;
        }

        // Holding left and right together never turns the ship: each frame, left sets an2 to 1 and
        // right then sets it to 2, so neither finds its own value and steps.
        if ((k&LEFT_PRESSED)>0) {
            if (an2==1) {
                --an;
                an2 = 0;
            } else {
                an2 = 1;
            }
            if (an<0) {
                an = 19;
            }
        }
        if ((k&RIGHT_PRESSED)>0) {
            if (an2==2) {
                ++an;
                an2 = 0;
            } else {
                an2 = 2;
            }
            if (an>19) {
                an = 0;
            }
        }
        // Each held frame changes the throttle by 1, clamped to 0..8.
        if ((k&UP_PRESSED)>0) {
            spd.add(new Real(1));
            if (spd.greaterThan(new Real(8))) {
                spd = new Real(8);
            }
        }
        if ((k&DOWN_PRESSED)>0) {
            spd.sub(new Real(1));
            if (spd.lessThan(new Real(0))) {
                spd = new Real(0);
            }
        }
        
    }
    
    /**
     * Moves, draws and fires every enemy. On each axis, the velocity gains or loses the ship's
     * acceleration (field 9) per frame toward the player's top-left times 100, is clamped to plus
     * or minus the top speed (field 10), and is added to the position. Ships therefore overshoot
     * and swing back rather than stop. A ship in view gets a sprite frame from its direction of
     * travel and may fire; one out of view appears as a 3×3 red mark at the screen edge.
     */
    public static void enemyai() throws Exception {
        i = 1;
        while (enemys>=i) {

            //влево/вправо
            Real targetX = new Real(x);
            targetX.mul(new Real(100));
            if (new Real(Lib_yalj.objectgetint(1,i,2)).lessThan(targetX)) {
                Lib_yalj.objectsetint(1,i,6,Lib_yalj.objectgetint(1,i,6)+Lib_yalj.objectgetint(1,i,9));
            }
            if (new Real(Lib_yalj.objectgetint(1,i,2)).greaterThan(targetX)) {
                Lib_yalj.objectsetint(1,i,6,Lib_yalj.objectgetint(1,i,6)-Lib_yalj.objectgetint(1,i,9));
            }

            //вверх/вниз
            Real targetY = new Real(y);
            targetY.mul(new Real(100));
            if (new Real(Lib_yalj.objectgetint(1,i,3)).lessThan(targetY)) {
                Lib_yalj.objectsetint(1,i,7,Lib_yalj.objectgetint(1,i,7)+Lib_yalj.objectgetint(1,i,9));
            }
            if (new Real(Lib_yalj.objectgetint(1,i,3)).greaterThan(targetY)) {
                Lib_yalj.objectsetint(1,i,7,Lib_yalj.objectgetint(1,i,7)-Lib_yalj.objectgetint(1,i,9));
            }

            //макс скорость
            if (Lib_yalj.objectgetint(1,i,6)>Lib_yalj.objectgetint(1,i,10)) {
                Lib_yalj.objectsetint(1,i,6,Lib_yalj.objectgetint(1,i,10));
            }
            if (Lib_yalj.objectgetint(1,i,6)<-Lib_yalj.objectgetint(1,i,10)) {
                Lib_yalj.objectsetint(1,i,6,-Lib_yalj.objectgetint(1,i,10));
            }
            if (Lib_yalj.objectgetint(1,i,7)>Lib_yalj.objectgetint(1,i,10)) {
                Lib_yalj.objectsetint(1,i,7,Lib_yalj.objectgetint(1,i,10));
            }
            if (Lib_yalj.objectgetint(1,i,7)<-Lib_yalj.objectgetint(1,i,10)) {
                Lib_yalj.objectsetint(1,i,7,-Lib_yalj.objectgetint(1,i,10));
            }

            //позиция
            Lib_yalj.objectsetint(1,i,2,Lib_yalj.objectgetint(1,i,2)+Lib_yalj.objectgetint(1,i,6));
            Lib_yalj.objectsetint(1,i,3,Lib_yalj.objectgetint(1,i,3)+Lib_yalj.objectgetint(1,i,7));

            //на экране
            if ((Lib_yalj.objectgetint(1,i,2)/100>dmx[1]-24)&(Lib_yalj.objectgetint(1,i,2)/100<w+dmx[1])&(Lib_yalj.objectgetint(1,i,3)/100>dmy[1]-24)&(Lib_yalj.objectgetint(1,i,3)/100<h+dmy[1])) {
                // This branch runs when the sprite's top-left is on screen or up to 24 pixels left
                // of or above it, so partly visible ships are drawn too.
                Real dirY = new Real(Lib_yalj.objectgetint(1,i,7));
                dirY.div(new Real("100.000000"));
                Real dirX = new Real(Lib_yalj.objectgetint(1,i,6));
                dirX.div(new Real("100.000000"));
                // The frame comes from the angle of the velocity, with dirY as y and dirX as x. In
                // degrees plus 100, wrapped into 0..360 and divided by 18: a ship moving right at
                // (800, 0) gets 100 and frame 5, the 90° sprite. A result of 20 or more falls back
                // to frame 0.
                dirY.atan2(dirX);
                dirY.mul(180);
                dirY.div(Real.PI);
                dirY.add(new Real(100));
                ti = dirY;
                if (ti.lessThan(new Real(0))) {
                    ti.add(new Real(360));
                }
                Real frame = new Real(ti);
                frame.div(new Real(aang));
                frame.trunc();
                Lib_yalj.objectsetint(1,i,8,frame.toInteger());
                if (Lib_yalj.objectgetint(1,i,8)>19) {
                    Lib_yalj.objectsetint(1,i,8,0);
                }

                //Отрисовка
                G.drawImage(gosk[Lib_yalj.objectgetint(1,i,8)],Lib_yalj.objectgetint(1,i,2)/100-dmx[1],Lib_yalj.objectgetint(1,i,3)/100-dmy[1],Graphics.TOP | Graphics.LEFT);

                // One chance in 20 per frame in view to fire an enemy bullet (owner 2) from the
                // sprite centre in screen pixels. Dividing and then multiplying by aang, with no
                // truncation between, leaves ti as it was, so the shot follows the same +100 angle
                // as the frame. Moving right, ti = 100 gives (trunc(9·sin 100°), trunc(-9·cos
                // 100°)) = (8, 1).
                if ((RNG.nextInt()& Integer.MAX_VALUE)%20==0) {
                    Lib_yalj.addobject(0);
                    ++bts;
                    Lib_yalj.objectsetint(0,bts,0,2);
                    Real bulletX = new Real(Lib_yalj.objectgetint(1,i,2)/100+12-dmx[1]);
                    bulletX.trunc();
                    Lib_yalj.objectsetint(0,bts,1,bulletX.toInteger());
                    Real bulletY = new Real(Lib_yalj.objectgetint(1,i,3)/100+12-dmy[1]);
                    bulletY.trunc();
                    Lib_yalj.objectsetint(0,bts,2,bulletY.toInteger());
                    Real rad = new Real(ti);
                    rad.div(new Real(aang));
                    rad.mul(new Real(aang));
                    rad.div(180);
                    rad.mul(Real.PI);
                    Real vecX = new Real(rad);
                    vecX.sin();
                    vecX.mul(new Real(bsd));
                    vecX.trunc();
                    Lib_yalj.objectsetint(0,bts,3,vecX.toInteger());
                    Real vecY = new Real(rad);
                    vecY.cos();
                    vecY.mul(new Real(-bsd));
                    vecY.trunc();
                    Lib_yalj.objectsetint(0,bts,4,vecY.toInteger());
                    //Время жизни//
                    Lib_yalj.objectsetint(0,bts,5,20);
                }
            } else {
                //метка у края экрана
                i2 = Lib_yalj.objectgetint(1,i,2)/100-dmx[1];
                i3 = Lib_yalj.objectgetint(1,i,3)/100-dmy[1];
                // The mark is kept on screen: past the right or bottom edge it sits 3 pixels
                // inside, and before the left or top edge it sits at 0.
                if (i2>w) {
                    i2 = w-3;
                }
                if (i3>h) {
                    i3 = h-3;
                }
                if (i2<0) {
                    i2 = 0;
                }
                if (i3<0) {
                    i3 = 0;
                }
                G.setColor(255,0,0);
                G.fillRect(i2,i3,3,3);
            }
            
            ++i;
        }
    }

    /**
     * The same steering, sprite framing and edge mark as enemyai, applied to friends in type 4
     * with a green mark. Friends also steer toward the player. With one chance in 15 per frame in
     * view, they fire player-side bullets (owner 1), which drawbullets tests against enemies.
     */
    public static void friai() throws Exception {
        i = 1;
        while (friends>=i) {

            //влево/вправо
            Real targetX = new Real(x);
            targetX.mul(new Real(100));
            if (new Real(Lib_yalj.objectgetint(4,i,2)).lessThan(targetX)) {
                Lib_yalj.objectsetint(4,i,6,Lib_yalj.objectgetint(4,i,6)+Lib_yalj.objectgetint(4,i,9));
            }
            if (new Real(Lib_yalj.objectgetint(4,i,2)).greaterThan(targetX)) {
                Lib_yalj.objectsetint(4,i,6,Lib_yalj.objectgetint(4,i,6)-Lib_yalj.objectgetint(4,i,9));
            }

            //вверх/вниз
            Real targetY = new Real(y);
            targetY.mul(new Real(100));
            if (new Real(Lib_yalj.objectgetint(4,i,3)).lessThan(targetY)) {
                Lib_yalj.objectsetint(4,i,7,Lib_yalj.objectgetint(4,i,7)+Lib_yalj.objectgetint(4,i,9));
            }
            if (new Real(Lib_yalj.objectgetint(4,i,3)).greaterThan(targetY)) {
                Lib_yalj.objectsetint(4,i,7,Lib_yalj.objectgetint(4,i,7)-Lib_yalj.objectgetint(4,i,9));
            }

            //макс скорость
            if (Lib_yalj.objectgetint(4,i,6)>Lib_yalj.objectgetint(4,i,10)) {
                Lib_yalj.objectsetint(4,i,6,Lib_yalj.objectgetint(4,i,10));
            }
            if (Lib_yalj.objectgetint(4,i,6)<-Lib_yalj.objectgetint(4,i,10)) {
                Lib_yalj.objectsetint(4,i,6,-Lib_yalj.objectgetint(4,i,10));
            }
            if (Lib_yalj.objectgetint(4,i,7)>Lib_yalj.objectgetint(4,i,10)) {
                Lib_yalj.objectsetint(4,i,7,Lib_yalj.objectgetint(4,i,10));
            }
            if (Lib_yalj.objectgetint(4,i,7)<-Lib_yalj.objectgetint(4,i,10)) {
                Lib_yalj.objectsetint(4,i,7,-Lib_yalj.objectgetint(4,i,10));
            }

            //позиция
            Lib_yalj.objectsetint(4,i,2,Lib_yalj.objectgetint(4,i,2)+Lib_yalj.objectgetint(4,i,6));
            Lib_yalj.objectsetint(4,i,3,Lib_yalj.objectgetint(4,i,3)+Lib_yalj.objectgetint(4,i,7));

            //на экране
            if ((Lib_yalj.objectgetint(4,i,2)/100>dmx[1]-24)&(Lib_yalj.objectgetint(4,i,2)/100<w+dmx[1])&(Lib_yalj.objectgetint(4,i,3)/100>dmy[1]-24)&(Lib_yalj.objectgetint(4,i,3)/100<h+dmy[1])) {
                Real dirY = new Real(Lib_yalj.objectgetint(4,i,7));
                dirY.div(new Real("100.000000"));
                Real dirX = new Real(Lib_yalj.objectgetint(4,i,6));
                dirX.div(new Real("100.000000"));
                dirY.atan2(dirX);
                dirY.mul(180);
                dirY.div(Real.PI);
                dirY.add(new Real(100));
                ti = dirY;
                if (ti.lessThan(new Real(0))) {
                    ti.add(new Real(360));
                }
                Real frame = new Real(ti);
                frame.div(new Real(aang));
                frame.trunc();
                Lib_yalj.objectsetint(4,i,8,frame.toInteger());
                if (Lib_yalj.objectgetint(4,i,8)>19) {
                    Lib_yalj.objectsetint(4,i,8,0);
                }

                //Отрисовка
                G.drawImage(friend[Lib_yalj.objectgetint(4,i,8)],Lib_yalj.objectgetint(4,i,2)/100-dmx[1],Lib_yalj.objectgetint(4,i,3)/100-dmy[1],Graphics.TOP | Graphics.LEFT);

                if ((RNG.nextInt()& Integer.MAX_VALUE)%15==0) {
                    Lib_yalj.addobject(0);
                    ++bts;
                    Lib_yalj.objectsetint(0,bts,0,1);
                    Real bulletX = new Real(Lib_yalj.objectgetint(4,i,2)/100+12-dmx[1]);
                    bulletX.trunc();
                    Lib_yalj.objectsetint(0,bts,1,bulletX.toInteger());
                    Real bulletY = new Real(Lib_yalj.objectgetint(4,i,3)/100+12-dmy[1]);
                    bulletY.trunc();
                    Lib_yalj.objectsetint(0,bts,2,bulletY.toInteger());
                    Real rad = new Real(ti);
                    rad.div(new Real(aang));
                    rad.mul(new Real(aang));
                    rad.div(180);
                    rad.mul(Real.PI);
                    Real vecX = new Real(rad);
                    vecX.sin();
                    vecX.mul(new Real(bsd));
                    vecX.trunc();
                    Lib_yalj.objectsetint(0,bts,3,vecX.toInteger());
                    Real vecY = new Real(rad);
                    vecY.cos();
                    vecY.mul(new Real(-bsd));
                    vecY.trunc();
                    Lib_yalj.objectsetint(0,bts,4,vecY.toInteger());
                    //Время жизни//
                    Lib_yalj.objectsetint(0,bts,5,20);
                }
            } else {
                //метка у края экрана
                i2 = Lib_yalj.objectgetint(4,i,2)/100-dmx[1];
                i3 = Lib_yalj.objectgetint(4,i,3)/100-dmy[1];
                if (i2>w) {
                    i2 = w-3;
                }
                if (i3>h) {
                    i3 = h-3;
                }
                if (i2<0) {
                    i2 = 0;
                }
                if (i3<0) {
                    i3 = 0;
                }
                G.setColor(0,255,0);
                G.fillRect(i2,i3,3,3);
            }
            ++i;
        }
    }
    
    /**
     * Updates the altitude from the speed, turns heading and throttle into a target velocity,
     * eases the real velocity toward it, moves the ship and draws it. It uses dmx[1] and dmy[1] as
     * set by camera() earlier in the same frame.
     */
    public static void drawplayer() throws Exception {
        //снижение/набор высоты от скорости
        Real speedX = new Real(iner);
        speedX.trunc();
        Real speedY = new Real(usk);
        speedY.trunc();
        // Climb rate from speed: s = min(|trunc(iner)| + |trunc(usk)|, 8), then (s - 4)/42,
        // doubled when negative. At s = 8 the ship climbs about 0.095 per frame and at s = 4 it
        // holds. At s = 0 it sinks about 0.19 per frame, so from z = 15 it reaches 0 in about 79
        // frames.
        ti = new Real(Math.abs(speedX.toInteger())+Math.abs(speedY.toInteger()));
        if (ti.greaterThan(new Real(8))) {
            ti = new Real(8);
        }
        ti.sub(new Real(4));
        ti.div(new Real(42));
        if (ti.lessThan(new Real(0))) {
            ti.mul(new Real(2));
        }
        
        z.add(ti);
        
        // z goes back to 15 first, because death() does not return here.
        if (z.lessEqual(new Real(0))) {
            z = new Real(15);
            death();
        }
        if (z.greaterThan(new Real(30))) {
            z = new Real(30);
        }
        
        // Heading in degrees: aang (18) per step of an (0..19), one step per sprite frame.
        ang = an * aang;

        // Target velocity for heading a and throttle s: iner2 = s·sin a and usk2 = -s·cos a. So a
        // = 0 points up the screen (negative y) and a = 90 points right.
        Real rad = new Real(ang);
        rad.div(180);
        rad.mul(Real.PI);
        Real negSpd = new Real(spd);
        negSpd.neg();
        usk2 = new Real(rad);
        usk2.cos();
        usk2.mul(negSpd);
        iner2 = new Real(rad);
        iner2.sin();
        iner2.mul(spd);

        // Each axis moves toward its target by 0.2 per frame and snaps to it once within 0.2.
        // Going from usk 0 to usk2 -8 takes 40 frames, which is why a turning ship keeps drifting.
        if (usk.greaterThan(usk2)) {
            Real limit = new Real(usk2);
            limit.add(new Real("0.200000"));
            if (usk.greaterThan(limit)) {
                usk.sub(new Real("0.200000"));
            } else {
                usk = new Real(usk2);
            }
        }
        if (usk.lessThan(usk2)) {
            Real limit = new Real(usk2);
            limit.sub(new Real("0.200000"));
            if (usk.lessThan(limit)) {
                usk.add(new Real("0.200000"));
            } else {
                usk = new Real(usk2);
            }
        }
        if (iner.greaterThan(iner2)) {
            Real limit = new Real(iner2);
            limit.add(new Real("0.200000"));
            if (iner.greaterThan(limit)) {
                iner.sub(new Real("0.200000"));
            } else {
                iner = new Real(iner2);
            }
        }
        if (iner.lessThan(iner2)) {
            Real limit = new Real(iner2);
            limit.sub(new Real("0.200000"));
            if (iner.lessThan(limit)) {
                iner.add(new Real("0.200000"));
            } else {
                iner = new Real(iner2);
            }
        }
        x.add(iner);
        y.add(usk);
        G.setColor(255,255,255);
        Real px = new Real(x);
        px.trunc();
        Real py = new Real(y);
        py.trunc();
        // Drawn at the world position minus the camera, using the sprite for the current heading
        // step.
        G.drawImage(player[an],px.toInteger()-dmx[1],py.toInteger()-dmy[1],Graphics.TOP | Graphics.LEFT);
    }
    
    /**
     * Moves, draws and settles every bullet. Owner 1 shots are tested against enemies; owner 2
     * shots are tested against friends and then against the player. A hit, or a life that has run
     * out, removes the bullet by moving later slots down, keeping slots 1..bts filled.
     */
    public static void drawbullets() throws Exception {
        if (bts>0) {
            i = 1;
            while (bts>=i) {
                //0                 - 1-пулька игрока/друга 2-пулька врага
                //1 2               - x y 
                //3 4               - scorX scorY
                //5                 - время жизни
            
                i2 = Lib_yalj.objectgetint(0,i,1);
                i3 = Lib_yalj.objectgetint(0,i,2);
                i4 = Lib_yalj.objectgetint(0,i,3);
                i5 = Lib_yalj.objectgetint(0,i,4);
                i6 = Lib_yalj.objectgetint(0,i,5);

                Lib_yalj.objectsetint(0,i,1,i2+i4);
                Lib_yalj.objectsetint(0,i,2,i3+i5);

                G.setColor(255,255,0);
                if (Lib_yalj.objectgetint(0,i,0)==2) {
                    G.setColor(0,255,0);
                }
                // A streak one velocity step long, ending at the position the bullet had before
                // this move.
                G.drawLine(i2,i3,i2-i4,i3-i5);

                // The bullet is turned back into world pixels times 100 to match the ship fields:
                // screen (50, 40) with camera (-5, 10) becomes (4500, 5000). Each ship's box is
                // 2400 by 2400, the size of its 24-pixel sprite.
                if (Lib_yalj.objectgetint(0,i,0)==1) {
                    //Сравнение с кораблями//
                    i2 = (i2+dmx[1])*100;
                    i3 = (i3+dmy[1])*100;
                    i4 = 1;
                    while (enemys>=i4) {
                        // Each hit takes 20 off the enemy's 100 health, so it falls on the fifth
                        // hit (80, 60, 40, 20, 0).
                        if ((i2>Lib_yalj.objectgetint(1,i4,2)) && (i2<Lib_yalj.objectgetint(1,i4,2)+2400) && (i3>Lib_yalj.objectgetint(1,i4,3)) && (i3<Lib_yalj.objectgetint(1,i4,3)+2400)) {

                            //Урон//
                            Lib_yalj.objectsetint(1,i4,1,Lib_yalj.objectgetint(1,i4,1)-20);
                            //Уничтожение//
                            if (Lib_yalj.objectgetint(1,i4,1)<1) {
                                ++bom;
                                Lib_yalj.addobject(3);
                                // The explosion is centred on the shot: world pixels minus half of
                                // the 24-pixel frame.
                                Lib_yalj.objectsetint(3,bom,0,i2/100-12);
                                Lib_yalj.objectsetint(3,bom,1,i3/100-12);
                                Lib_yalj.objectsetint(3,bom,2,0);
                                --enemys;
                                // The dead enemy's slot is filled by moving all 11 fields of each
                                // later enemy down one slot. This reuses i2 and i3 as counters; an
                                // owner 1 bullet reads nothing after this point, and i6 = -1 marks
                                // it for removal.
                                i2 = i4;
                                while (enemys>=i2) {
                                    i3 = 0;
                                    while (10>=i3) {
                                        Lib_yalj.objectsetint(1,i2,i3,Lib_yalj.objectgetint(1,i2+1,i3));
                                        ++i3;
                                    }
                                    ++i2;
                                }
                                Lib_yalj.removeobject(1,enemys+1);
                            }
                            i6 = -1;
                            break;
                        } else {
                            ++i4;
                        }
                    }
                }

                if (Lib_yalj.objectgetint(0,i,0)==2) {
                    //Сравнение с кораблями друзеи//
                    i2 = (i2+dmx[1])*100;
                    i3 = (i3+dmy[1])*100;
                    i4 = 1;
                    while (friends>=i4) {
                        // Friends lose 25 per hit and fall on the fourth.
                        if ((i2>Lib_yalj.objectgetint(4,i4,2)) && (i2<Lib_yalj.objectgetint(4,i4,2)+2400) && (i3>Lib_yalj.objectgetint(4,i4,3)) && (i3<Lib_yalj.objectgetint(4,i4,3)+2400)) {

                            //Урон//
                            Lib_yalj.objectsetint(4,i4,1,Lib_yalj.objectgetint(4,i4,1)-25);
                            //Уничтожение//
                            if (Lib_yalj.objectgetint(4,i4,1)<1) {
                                ++bom;
                                Lib_yalj.addobject(3);
                                Lib_yalj.objectsetint(3,bom,0,i2/100-12);
                                Lib_yalj.objectsetint(3,bom,1,i3/100-12);
                                Lib_yalj.objectsetint(3,bom,2,0);
                                --friends;
                                // i4 and i5 count here: the player test below still reads the
                                // shot's position in i2 and i3.
                                while (friends>=i4) {
                                    i5 = 0;
                                    while (10>=i5) {
                                        Lib_yalj.objectsetint(4,i4,i5,Lib_yalj.objectgetint(4,i4+1,i5));
                                        ++i5;
                                    }
                                    ++i4;
                                }
                                Lib_yalj.removeobject(4,friends+1);
                            }
                            i6 = -1;
                            break;
                        } else {
                            ++i4;
                        }
                    }
                }
                
                // i2 and i3 still hold the shot in world pixels times 100 from the friend test, so
                // dividing by 100 puts them in the same pixel units as x and y.
                if (Lib_yalj.objectgetint(0,i,0)==2) {
                    //Пулька врага и игрок//
                    i2 = i2/100;
                    i3 = i3/100;
                    Real right = new Real(x);
                    right.add(new Real(24));
                    Real bottom = new Real(y);
                    bottom.add(new Real(24));
                    // Player hit box is the 24x24 sprite at (x, y). A hit costs 10 life and 3..5
                    // altitude, and life under 1 or z at 0 leads to death(). As in drawplayer, z is
                    // reset first: clevel keeps it for levels 3 and 4.
                    if (new Real(i2).greaterThan(x) && new Real(i2).lessThan(right) && new Real(i3).greaterThan(y) && new Real(i3).lessThan(bottom)) {
                        life = life-10;
                        z.sub(new Real(3));
                        z.sub(new Real((RNG.nextInt()&Integer.MAX_VALUE)%3));
                        
                        if ((life<1) | z.lessEqual(new Real(0))) {
                            z = new Real(15);
                            death();
                            life = 10;
                            ++bom;
                            Lib_yalj.addobject(3);
                            Lib_yalj.objectsetint(3,bom,0,i2-12);
                            Lib_yalj.objectsetint(3,bom,1,i3-12);
                            Lib_yalj.objectsetint(3,bom,2,0);
                        }
                        i6 = -1;
                    }
                }
                
                // Life counts down from 20: the stored value goes 20, 19, … 0, -1, and the pass
                // that reads -1 removes the bullet. A shot that hits nothing is therefore drawn 22
                // times and travels at most 22 × 9 = 198 pixels.
                if (i6>-1) {
                    Lib_yalj.objectsetint(0,i,5,i6-1);
                } else {
                    --bts;
                    i2 = i;
                    while (bts>=i2) {
                        i3 = 0;
                        while (5>=i3) {
                            Lib_yalj.objectsetint(0,i2,i3,Lib_yalj.objectgetint(0,i2+1,i3));
                            ++i3;
                        }
                        ++i2;
                    }
                    Lib_yalj.removeobject(0,bts+1);
                    // The next bullet has moved into slot i, so slot i is taken again.
                    --i;
                }
                ++i;
            }
        }
    }

    /**
     * Draws the altitude gauge in the bottom-left corner and the health bar in the top-left
     * corner.
     */
    public static void gui() throws Exception {
        //Левый край для вывода высоты//
        G.setColor(0,0,0);
        G.fillRect(0,h-30,5,30);
        
        G.setColor(55,55,55);
        G.drawLine(5,h-30,5,h);
        G.drawLine(0,h-31,4,h-31);
        //Отметка высоты//
        G.setColor(255,0,0);
        Real height = new Real(z);
        height.trunc();
        // The marker sits at h - trunc(z): z = 30 puts it at the top of the 30-pixel gauge, and z
        // = 15 halfway up.
        G.fillRect(0,h-height.toInteger(),5,3);
    
        //Полоса здоровья//
        G.setColor(0,0,0);
        G.drawRect(0,0,w2/2,ha/2);
        // Colour (200 - 2·life, 2·life, 0) runs from green (0, 200, 0) at life 100 toward red as
        // life falls. The fill width, w2/2 - 1 + (life - 100)·2/3, loses 2/3 pixel per lost point
        // whatever the screen width: with w2 = 120 and life 70 it is 59 - 20 = 39.
        G.setColor(-(life-100)*2,life*2,0);
        G.fillRect(1,1,w2/2-1+(life-100)*2/3,ha/2-1);
    }
    
    /**
     * Checks the current level's objective once per frame and moves on by setting level and
     * calling game() (or win() or death()), which throws restart. Only the block of the level in
     * force when the call began can act, and code after such a call does not run.
     */
    public static void missions() throws Exception {

        //0 training
        if (level==0) {
        
            // Levels 0 and 3 wait 100 frames with no enemy left before moving on, about 4 seconds
            // at the 42 ms target.
            if (enemys==0) {
                ++zlvl;
            }
            if (zlvl==100) {
                zlvl = 0;
                level = 1;
                game();
            }
        }

        //1 pilot
        if (level==1) {
            //десантный самолет [1]
            if (friends==0) {
                death();
            }
            
            // Landing zone with its top-left corner at world (0, -500), converted to screen
            // pixels. Within one screen of the view it is drawn as a w2×w2 square; otherwise a 4×4
            // blue mark sits at the screen edge. The level is won when friend 1's top-left lies
            // inside a span w2 wide and h2 tall from that corner.
            i2 = -dmx[1];
            i3 = -500-dmy[1];
            G.setColor(0,0,255);
            if ((i2>-w)&(i2<w)&(i3>-h)&(i3<h)) {
                G.drawRect(i2,i3,w2,w2);
                if ((Lib_yalj.objectgetint(4,1,2)/100-dmx[1]>i2) && (Lib_yalj.objectgetint(4,1,2)/100-dmx[1]<i2+w2) && (Lib_yalj.objectgetint(4,1,3)/100-dmy[1]>i3) && (Lib_yalj.objectgetint(4,1,3)/100-dmy[1]<i3+h2)) {
                    zlvl = 0;
                    level = 2;
                    // Level 2 starts with its own tune.
                    P.stop();
                    if (P.open("/1.mid","audio/midi") != -1) {
                        Thread.sleep(1);
                    }
                    if (P.setLoopCount(1) != -1) {
                        Thread.sleep(1);
                    }
                    if (P.start() != -1) {
                        Thread.sleep(1);
                    }
                    game();
                }
            } else {
                if (i2>w) {
                    i2 = w-4;
                }
                if (i3>h) {
                    i3 = h-4;
                }
                if (i2<0) {
                    i2 = 0;
                }
                if (i3<0) {
                    i3 = 0;
                }
                G.fillRect(i2,i3,4,4);
            }
        }

        //2 x
        if (level==2) {
            // Tops the enemies up to five, one per frame, placed like the soft-key enemy in keys()
            // but with top speed 900.
            if (enemys<5) {
                Lib_yalj.addobject(1);
                enemys = enemys+1;
                i = enemys;
                Lib_yalj.objectsetint(1,i,0,1);
                Lib_yalj.objectsetint(1,i,1,100);
                Real px = new Real(x);
                px.trunc();
                Lib_yalj.objectsetint(1,i,2,px.toInteger()*100+(w*((RNG.nextInt()& Integer.MAX_VALUE)%410)-w*200));
                Real py = new Real(y);
                py.trunc();
                Lib_yalj.objectsetint(1,i,3,py.toInteger()*100+(h*((RNG.nextInt()& Integer.MAX_VALUE)%310)-h*150));
                Lib_yalj.objectsetint(1,i,4,15);
                Lib_yalj.objectsetint(1,i,5,0);
                Lib_yalj.objectsetint(1,i,6,0);
                Lib_yalj.objectsetint(1,i,7,0);
                Lib_yalj.objectsetint(1,i,8,0);
                Lib_yalj.objectsetint(1,i,9,20);
                Lib_yalj.objectsetint(1,i,10,900);
            }
            
            //контрольные точки
            if (zlvl==0) {
                // Checkpoint top-left corners in world pixels for zlvl 0 to 3. The player's
                // top-left inside the current box advances zlvl, and reaching 4 ends the level
                // with the next tune.
                i2 = 1000-dmx[1];
                i3 = -500-dmy[1];
            }
            if (zlvl==1) {
                i2 = -200-dmx[1];
                i3 = -700-dmy[1];
            }
            if (zlvl==2) {
                i2 = -1300-dmx[1];
                i3 = -800-dmy[1];
            }
            if (zlvl==3) {
                i2 = -3300-dmx[1];
                i3 = 800-dmy[1];
            }
            if (zlvl==4) {
                level = 3;
                zlvl = 0;
                P.stop();
                if (P.open("/2.mid","audio/midi") != -1) {
                    Thread.sleep(1);
                }
                if (P.setLoopCount(1) != -1) {
                    Thread.sleep(1);
                }
                if (P.start() != -1) {
                    Thread.sleep(1);
                }
                game();
            }

            G.setColor(0,0,255);
            if ((i2>-w)&(i2<w)&(i3>-h)&(i3<h)) {
                G.drawRect(i2,i3,w2,w2);
                Real relX = new Real(x);
                relX.sub(new Real(dmx[1]));
                Real relY = new Real(y);
                relY.sub(new Real(dmy[1]));
                if (relX.greaterThan(new Real(i2)) && relX.lessThan(new Real(i2+w2)) && relY.greaterThan(new Real(i3)) && relY.lessThan(new Real(i3+h2))) {
                    ++zlvl;
                }
            } else {
                if (i2>w) {
                    i2 = w-4;
                }
                if (i3>h) {
                    i3 = h-4;
                }
                if (i2<0) {
                    i2 = 0;
                }
                if (i3<0) {
                    i3 = 0;
                }
                G.fillRect(i2,i3,4,4);
            }
        }
        
        //3 y
        if (level==3) {
            if (enemys==0) {
                ++zlvl;
            }
            if (zlvl==100) {
                level = 4;
                game();
            }
        }
        
        //4 z
        if (level==4) {
        
            // Level 4 calls win() as soon as no enemy remains, with no wait.
            if (enemys==0) {
                zlvl = 0;
                level = 0;
                win();
            }
        }
    }
    
    /**
     * The frame order matters. camera runs first, so every draw uses this frame's view; the ground
     * comes next, because it repaints the whole screen. Input and mission checks come after the
     * drawing, then fps() and the sleep it tunes. Any exception other than restart leaves the loop
     * and ends the game thread.
     */
    public static void game() throws Exception {
        // death(), win() and missions() call game() from inside a frame. That call unwinds to the
        // game() already running on this thread, which sets up the level again, so the stack does
        // not grow with each level.
        if (Thread.currentThread() == gamethread) {
            throw restart;
        }
        gamethread = Thread.currentThread();
        clevel();
        
        while (true) {
            try {
                camera();
                drawfon();
                drawbullets();
                gui();
                explosions();
                enemyai();
                friai();
                drawplayer();
                clouds();
                keys();
                missions();
                fps();        
                T.repaint();
                T.serviceRepaints();
                Thread.sleep(delayfps);
            } catch (Exception e) {
                if (e != restart) {
                    throw e;
                }
                // The same setup as the first call. Bullets, explosions and the ground grid carry
                // over into the new attempt.
                clevel();
            }
        }
    }
    
    /**
     * Creates the random source, placeholder images for each sprite array and zeroed state, then
     * runs gameloader() and game(). I, G and T are read here but never set, so they must be
     * assigned before run() starts.
     */
    public static void R() throws Exception {
        //Global variables initialization
        RNG = new Random();
        IC = new int[25];
        KC  = 0;
        KP  = 0;

        //Graphics variables initialization
        player = new Image[20];
        IC[0] = 0;
        do {
            player[IC[0]] = Image.createImage(1, 1);
            ++IC[0];
        } while ( IC[0] <= 19 );
        gosk = new Image[20];
        IC[0] = 0;
        do {
            gosk[IC[0]] = Image.createImage(1, 1);
            ++IC[0];
        } while ( IC[0] <= 19 );
        friend = new Image[20];
        IC[0] = 0;
        do {
            friend[IC[0]] = Image.createImage(1, 1);
            ++IC[0];
        } while( IC[0] <= 19 );
        nebo = new Image[5];
        IC[0] = 0;
        do {
            nebo[IC[0]] = Image.createImage(1, 1);
            ++IC[0];
        } while (IC[0] <= 4);
        cloud = new Image[5];
        IC[0] = 0;
        do {
            cloud[IC[0]] = Image.createImage(1, 1);
            ++IC[0];
        } while (IC[0] <= 4);
        boom = new Image[5];
        IC[0] = 0;
        do {
            boom[IC[0]] = Image.createImage(1, 1);
            ++IC[0];
        } while (IC[0] <= 4);
        tile = new Image[4];
        IC[0] = 0;
        do {
            tile[IC[0]] = Image.createImage(1, 1);
            ++IC[0];
        } while (IC[0] <= 3);
        ptemp = Image.createImage(1, 1);
        h = 0;
        w = 0;
        h2 = 0;
        w2 = 0;
        ha = 0;
        ha2 = 0;
        hd = 0;
        wt = 0;
        ht = 0;
        dmx = new int[3];
        dmy = new int[3];
        fx = new Real();
        fy = new Real();
        tsize = 0;
        aang = 0;
        allmapx = 0;
        allmapy = 0;
        x = new Real();
        y = new Real();
        z = new Real();
        ti = new Real();
        spd = new Real();
        usk = new Real();
        iner = new Real();
        usk2 = new Real();
        iner2 = new Real();
        anims = 0;
        an = 0;
        an2 = 0;
        ang = 0;
        life = 0;
        bom = 0;
        bts = 0;
        bsd = 0;
        btm = 0;
        btm2 = 0;
        enemys = 0;
        friends = 0;
        level = 0;
        zlvl = 0;
        i = 0;
        i2 = 0;
        i3 = 0;
        i4 = 0;
        i5 = 0;
        i6 = 0;
        rsoft = 0;
        lsoft = 0;
        key = 0;
        key2 = 0;
        k = 0;
        savtime = 0;
        n = 0;
        page = 0;
        deffps = 0;
        delayfps = 0;
        lastsavedtime = 0;
        n2 = 0;
        kolvofps = 0;
        s = "";
        t1 = new Real();
        t2 = new Real();
        Lib_array2d.arrays();

        gameloader();
        G.setClip(0,0,w,h);
        G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        game();
        FW.fw.destroyApp(true);
    }
}
