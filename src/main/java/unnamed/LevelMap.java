/*
 * Runs a side-scrolling stage. advance moves scrollTick forward by 8 and shifts the background
 * offsets, then calls triggerEvents. triggerEvents asks findEventIndex for the row due at that
 * position and spawns soldiers, obstacles, mines, tanks or planes into shared lists such as
 * RoadblockManager.roadblocks and EntityLists. paint draws the background from the same offsets,
 * and player.vehicleType chooses both the layout and how findEventIndex searches. Column 2 of a
 * row is set to 1 when it fires, so player and controller must be set before advance or paint run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelMap extends Sprite2 
{
   /**
    * Loaded in the constructor. Besides being drawn, its width sets the wrap point of layer3X for
    * vehicleType -1 and of layer1X for vehicleType 4, and its height places the bottom-aligned
    * strips.
    */
   public Image groundImage;
   public Image hillImage;
    
    public Image skyImage; 
    /**
     * This layer and the next three are not loaded in the constructor. paint and advance read them
     * only when vehicleType is 0.
     */
    public Image farLayerImage;      
    public Image midLayerImage;       
    public Image nearLayerImage;      
    public Image frontLayerImage;
    public static boolean enabled = true;
    // rows: {scroll position, parameter, fired flag, event type, variant}
    public short events[][] = null;
    /**
     * Filled in the constructor and installed as events. Its positions are ascending and unique,
     * which the binary search in findEventIndex needs.
     */
    public short[][] stageEvents1;
    /**
     * Same layout and ordering as stageEvents1. Every position is a multiple of 8 because
     * scrollTick moves in steps of 8 and the binary search matches positions exactly, so a row at
     * 1530 would never fire.
     */
    public short[][] stageEvents2=new short[][]{ 
     {1528,10,0,3,1},
       {1600,5,0,0,0} ,
       {1608,180,0,6,0} ,
       {1624,7,0,4,0} ,
       {1752,180,0,0,0},
        {1776,180,0,0,0}, 
        {1808,180,0,0,0},
        {1848,180,0,0,0}, 
        {1944,0,0,4,0}, 
        {2008,2,0,3,1}, 
        {2168,180,0,6,0}, 
        {2248,180,0,7,1}, 
        {2464,180,0,5,0}, 
        {2512,180,0,6,0}, 
        {2664,180,0,5,0},
        {2752,180,0,6,0},
        {2864,180,0,5,0},
        {2896,180,0,5,0},
        {3064,180,0,5,0},
        {3096,180,0,5,0},
        {3128,180,0,5,0},
        {3160,180,0,5,0},
        {3192,180,0,5,0},
        {3224,180,0,5,0},
        {3344,180,0,6,0},
        {3424,180,0,8,0},
        {3432,180,0,7,1},
        {3528,5,0,0,0},
        {3544,5,0,0,0}, 
        {3552,7,0,4,0}, 
        {3672,180,0,8,10}
    };
    /**
     * Rows have a sixth column, which event type 8 reads when vehicleType is 2: value 2 adds one
     * extra rocket plane at x 30, and 3 adds two, at x 30 and 160. Positions need not be multiples
     * of 8 because the linear search matches any position already passed.
     */
    public short[][] enemyTriggers=new short[][]{
        {30,30,0,8,0,0},
        {150,260,0,8,0,0},
        {270,180,0,8,0,0},
        {390,260,0,8,0,2},
        {510,260,0,8,0,2},
        {750,260,0,8,0,3},
        {870,260,0,8,0,3},
    };
    /**
     * Five-column rows in the same layout as the stage tables, sorted by position.
     */
    public short[][] bonusTriggers=new short[][]{
      {184,30,0,9,0},
      {800,30,0,8,0},
      {1600,30,0,8,0},
      {2000,30,0,8,0},
      {2400,30,0,8,0},
      {2800,30,0,8,0},
      {3136,0,0,8,2},
    };
    /**
     * Written by findEventIndex and read right after by triggerEvents. It only means something
     * when findEventIndex returned true on the same tick.
     */
    public int eventIndex=0;
    /**
     * Distance scrolled. It grows by 8 on each advance, whatever scrollSpeed is, and is compared
     * with column 0 of event rows.
     */
    public int scrollTick = 0; 
    /**
     * Horizontal offsets of the background layers. Which image each moves depends on vehicleType:
     * layer1X carries the hills for vehicleType -1 but the ground tiles for vehicleType 0.
     */
    public int layer1X = 0;   
    public int layer2X = 0;   
    public int layer3X = 0;   
    public int layer4X = 0;    
    public int layer5X = 0; 
    /**
     * Only read here. It is the top y of the sky and hill strips for vehicleType -1 and of the sky
     * for vehicleType 4, and the base of the far and mid layers (+80, +120) for vehicleType 0.
     */
    public int groundY = 0;       
    /**
     * Pixels per advance for the fastest layers. Slower layers use integer fractions of it, so at
     * 8 they move 2 (8/3 and 8/4) or 4 (8/2).
     */
    public int scrollSpeed = 8; 
    public PlayerCharacter player= null;
    public GameScreen controller;
    /**
     * Called at the end of advance. When findEventIndex reports a row whose column 2 is still 0,
     * it sets that flag and builds the entity chosen by column 3, with column 1 as a parameter and
     * column 4 as a variant. Event types that have no case are still marked fired but spawn
     * nothing. Most spawns start with posY equal to GameCanvas.screenWidth and a fixed posX.
     */
    public final void triggerEvents()
    {
                   
                                if (findEventIndex(scrollTick))
                                {
                                    if (events[eventIndex][2]==0) {
                                       
                                      
                                       // Purchase prompts are tied to positions per vehicleType:
                                       // 1248 matches a stageEvents1 row, 3672 the last
                                       // stageEvents2 row and 870 the last enemyTriggers row.
                                       // After the prompt, the row's own spawn below still runs.
                                       if (events[eventIndex][0]==1248&&player.vehicleType == -1)
                                            controller.handlePurchase(controller.smsPanel1, "first",1);
                                        else
                                          if (events[eventIndex][0]==3672&&player.vehicleType == 0)
                                             controller.handlePurchase(controller.smsPanel2, "second",2);
                                          else
                                           if (events[eventIndex][0]==870&&player.vehicleType == 2)
                                               controller.handlePurchase(controller.smsPanel3, "third",3);
                                       // Set before spawning so the row cannot fire again if a
                                       // later lookup finds it.
                                       events[eventIndex][2]=1;
               
                                       Soldier soldier;
                                       Soldier2 soldier2;
                                       switch (events[eventIndex][3]) {
                                        
                                           // Type 0 spawns a Soldier3 aimed at the player; column
                                           // 1 is not read.
                                           case 0: 
                                               Soldier3 soldier3 = new Soldier3();
                                               soldier3.target = player; 
                                               Soldier3.addToStateList(soldier3);
                                               break;
                                           case 1: 
                                               soldier2 = new Soldier2();
                                               // Places the soldier 40 pixels left of column 1, so
                                               // row {792,150,0,1,0} gives posX 110.
                                               soldier2.posX=events[eventIndex][1]-40;
                                               soldier2.enemy=player;
                                               Soldier2.enqueue(soldier2);
                                           break;
                                           // Type 2 reads no column of the row.
                                           case 2:
                                               soldier = new Soldier();
                                               Soldier.addToLayer(soldier); 
                                               break;
                                           case 3://路障
                                               Enemy log=null;
                                               
                                               // Variant 0 uses roadblock.png with state 0. Any
                                               // other variant uses roadblock1.png with state 1.
                                               Image logSprite =ImageLoader.load(events[eventIndex][4]==0?"/res/roadblock/roadblock.png":"/res/roadblock/roadblock1.png");
                                                FrameSet frames = new FrameSet(logSprite,1,1);
                                                log=new Enemy(frames);
                                                // The hitbox is inset 2 pixels at the left and top
                                                // and is 4 narrower and 2 shorter than the frame.
                                                log.setBox(2,2,log.width-4, log.height-2); 
                                                log.state=events[eventIndex][4]==0?0:1;
                                                // A column 1 value of 10 means no drop; any other
                                                // value becomes the dropped weaponType. So
                                                // {920,1,0,3,0} drops weapon 1 and {256,10,0,3,0}
                                                // drops nothing.
                                                if (events[eventIndex][1] != 10) {
                                                    log.hasDrop = true;
                                                    log.weaponType = events[eventIndex][1];
                                                }
                                 
                                                log.posY=GameCanvas.screenWidth;
                                                log.posX=255;
                                                RoadblockManager.roadblocks.addElement(log); 
                                               break;
                                           case 4://弹
                                              Enemy ammoBox =null;
                                               Image ammoBoxImage=ImageLoader.load("/res/roadblock/ammobox.png");
                                                FrameSet ammoBoxFrames = new FrameSet(ammoBoxImage,1,1);
                                                ammoBox=new Enemy(ammoBoxFrames);
                                                // Fixed 25x26 box and 20 life. State 2 sets it apart
                                                // from the other roadblock kinds here: 0/1 for
                                                // barriers, 3 for the boat, 4 for the plank.
                                                ammoBox.setBox(2,2,25,26); 
                                                ammoBox.state=2;
                                                ammoBox.life=20;
                                                // Same drop rule as roadblocks: {72,0,0,4,0} drops
                                                // weaponType 0 and {104,7,0,4,0} drops weaponType 7.
                                                if (events[eventIndex][1] != 10) {
                                                    ammoBox.hasDrop = true;
                                                    ammoBox.weaponType = events[eventIndex][1];
                                                }
                                                ammoBox.posY=GameCanvas.screenWidth;
                                                ammoBox.posX=267;
                                                RoadblockManager.roadblocks.addElement(ammoBox);
                                               break;
                                           case 5:
                                                         
                                               // Type 5 places a static mine at posX 281 with a
                                               // 22x10 hitbox at offset 6,4. Column 1 and the
                                               // variant are not read.
                                               Image mineSprite =ImageLoader.load("/res/weapon/mine.png");
                                                frames = new FrameSet(mineSprite,1,2);
                                                MineEffect mine = new MineEffect(frames);
                                                
                                                    mine.setBox(6,4, 22, 10);
                                                mine.posX=281;
                                                mine.posY=GameCanvas.screenWidth;
                                                EntityLists.mines.addElement(mine);
                                               break;
                                           case 6: 
                                               // Type 6 goes into the same mines list as type 5,
                                               // but it is armed and given speedX 4.
                                               Image movingMineImage = ImageLoader.load("/res/weapon/movemine.png");
                                               FrameSet mineFrames = new FrameSet(movingMineImage,4,1);
                                               MineEffect movingMine = new MineEffect(mineFrames);
                                               movingMine.setBox(2,2, 26, 26);
                                                movingMine.armed =true;
                                                movingMine.speedX = 4;
                                                movingMine.posX=266;
                                                movingMine.posY=GameCanvas.screenWidth;
                                                 EntityLists.mines.addElement(movingMine);
                                               break;
                                           case 7: 
                                               TankEnemy tank =null;
                                               
                                               // Type 7 builds two sprites: the TankEnemy from
                                               // tankbottom.png and its turret from tanktop.png,
                                               // kept in tank.turret.
                                               Image tank1Sprite =ImageLoader.load("/res/weapon/tankbottom.png");
                                                   frames = new FrameSet(tank1Sprite,1,1);
                                                tank=new TankEnemy(frames); 
                                                tank.setBox(2, 2, tank.width-4, tank.height-4);
                                      
                                                // Any non-zero variant upgrades the tank and sets
                                                // its health to 200. stageEvents2 uses variant 1 at
                                                // positions 2248 and 3432.
                                                if (events[eventIndex][4]!=0){
                                                    tank.upgraded=true;
                                                    tank.health=200;
                                                }
                                                Image tank2Sprite =ImageLoader.load("/res/weapon/tanktop.png");
                                                frames = new FrameSet(tank2Sprite,1,1);
                                                tank.turret =new Sprite(frames);
                                                tank.posX = 270;
                                                // The turret is placed after tank.posX is set, so
                                                // its posX is 270 - 17 = 253. Its posY is the tank's
                                                // current posY plus 25.
                                                tank.turret.posY = tank.posY + 25; 
                                                tank.turret.posX = tank.posX - 17;
                                                tank.turret.setBox(8,2, tank.turret.width -9,  tank.turret.height - 2);
                                                EntityLists.tanks.addElement(tank);
                                               break;
                                           case 8:          
                                               BossTank bossTank =null;
                                               // The variant picks the image: 0 uses planeleft.png,
                                               // 2 uses superplane.png, and anything else (such as
                                               // 10) uses playerplane.png.
                                               Image planeImage =ImageLoader.load(events[eventIndex][4]==0?"/res/weapon/planeleft.png":events[eventIndex][4]==2?"/res/weapon/superplane.png":"/res/weapon/playerplane.png");
                                               frames = new FrameSet(planeImage,1,1);
                                               bossTank =new BossTank(frames);
                                                // Variant 0 is an enemy plane that starts at posX
                                                // 30.
                                                if (events[eventIndex][4]==0){
                                                    bossTank.posY=GameCanvas.screenWidth;
                                                    bossTank.posX=30;
                                                    // Only the {1504,180,0,8,0} row of stageEvents1 has
                                                    // this position, so only that plane gets endsStage.
                                                    if (events[eventIndex][0]==1504)
                                                    bossTank.endsStage=true;
                                                    // Column 5 is read in this branch, so the current
                                                    // row must have six columns, as enemyTriggers rows
                                                    // do. Any extra planes share bossTank's frames and
                                                    // patrol 30 pixels either side of their posX.
                                                    if (player.vehicleType == 2) {
                                                        if (events[eventIndex][5]==2) {
                                                            BossTank mono = new BossTank(frames);
                                                            mono.firesRockets = true;
                                                            mono.posY = GameCanvas.screenWidth;
                                                            mono.posX = 30;
                                                            // With posX 30 this gives bottomBound 60 and
                                                            // topBound 0.
                                                            mono.bottomBound = mono.posX +30;
                                                            mono.topBound = mono.posX -30;
                                                            mono.direction = 1;
                                                            mono.playerTarget = player;
                                                            mono.phase = events[eventIndex][4];
                                                            mono.shadow =Sprite.loadSprite("/res/weapon/planeright.png", 1, 1);
                                                            // The hitbox takes its size from bossTank's width
                                                            // and height, and skips 2 pixels at each side, 14 at
                                                            // the top and 2 at the bottom.
                                                            mono.setBox(2, 14, bossTank.width -4,  bossTank.height - 16);
                                                             EntityLists.planes.addElement(mono);
                                                        }else if (events[eventIndex][5]==3) {
                                                            BossTank mono = new BossTank(frames);
                                                            mono.firesRockets = true;
                                                            mono.posY = GameCanvas.screenWidth;
                                                            mono.posX = 30;
                                                            mono.bottomBound = mono.posX +30;
                                                            mono.topBound = mono.posX -30;
                                                        
                                                            mono.direction = 1;
                                                            mono.playerTarget = player;
                                                            mono.phase = events[eventIndex][4];
                                                            mono.shadow =Sprite.loadSprite("/res/weapon/planeright.png", 1, 1);
                                                            mono.setBox(2, 14, bossTank.width -4,  bossTank.height - 16);
                                                             EntityLists.planes.addElement(mono);
                                                             // A column 5 value of 3 adds a second extra plane at
                                                             // posX 160, with bounds 130 to 190.
                                                             BossTank mas = new BossTank(frames);
                                                            mas.firesRockets = true;
                                                            mas.posY = GameCanvas.screenWidth;
                                                            mas.posX = 160;
                                                            mas.bottomBound = mas.posX +30;
                                                            mas.topBound = mas.posX -30;
                                                            mas.direction = 1;
                                                            mas.playerTarget = player;
                                                            mas.phase = events[eventIndex][4];
                                                            mas.shadow =Sprite.loadSprite("/res/weapon/planeright.png", 1, 1);
                                                            mas.setBox(2, 14, bossTank.width -4,  bossTank.height - 16);
                                                             EntityLists.planes.addElement(mas);
                                                        }
                                                      // The main plane also fires rockets and takes its
                                                      // posX from column 1, so a value of 260 gives bounds
                                                      // 230 to 290.
                                                      bossTank.firesRockets=true;
                                                    bossTank.posX = events[eventIndex][1];
                                                    bossTank.bottomBound = bossTank.posX +30;
                                                    bossTank.topBound = bossTank.posX -30;
                                                    }
                                                    // Every variant-0 plane gets the planeright.png
                                                    // shadow and the trimmed hitbox, whatever the
                                                    // vehicleType.
                                                    bossTank.shadow =Sprite.loadSprite("/res/weapon/planeright.png", 1, 1);
                                                    bossTank.setBox(2, 14, bossTank.width -4,  bossTank.height - 16);
                                                }else {
                                                  
                                                    // Variant 2 has 180 health, is centred by posY and
                                                    // starts at posX -42, with a box 10 pixels shorter
                                                    // than the frame.
                                                    if (events[eventIndex][4]==2) {
                                                        bossTank.phase=2;
                                                        bossTank.health = 180;
                                                        bossTank.posY = (GameCanvas.screenWidth-bossTank.width)/2;
                                                        bossTank.posX = -42;
                                                        bossTank.setBox(0, 0, bossTank.width,  bossTank.height-10);
                                                    }else{
                                                        // Any other non-zero variant, such as 10 at 3672 in
                                                        // stageEvents2, makes a player-owned plane that also
                                                        // carries playerswing.png.
                                                        bossTank.bossImage =ImageLoader.load("/res/weapon/playerswing.png");
                                                        bossTank.playerOwned = true;
                                                        bossTank.posY = GameCanvas.screenWidth;
                                                        bossTank.posX = 262;
                                                        bossTank.setBox(55,5, 20,  bossTank.height-10);
                                                    }
                                                }
                                                 
                                                // These apply to every variant. phase always ends up
                                                // equal to the variant, so the phase = 2 set above
                                                // is rewritten with the same value.
                                                bossTank.direction = 1;
                                                bossTank.playerTarget = player;
                                                bossTank.phase = events[eventIndex][4];
                                                EntityLists.planes.addElement(bossTank);
                                               break;
                                            
                                           case 9:
                                               
                                                   // Type 9 is a boat roadblock with state 3 and a
                                                   // 16-pixel-tall hitbox at y offset 8.
                                                   Enemy boat =null;
                                               Image boatSprite =ImageLoader.load("/res/roadblock/boat.png");
                                                frames = new FrameSet(boatSprite,1,1);
                                                boat=new Enemy(frames);
                                                boat.state=3;
                                                boat.setBox(1, 8, boat.width-2, 16);
                                                boat.posX=262;
                                                boat.posY=GameCanvas.screenWidth;
                                                RoadblockManager.roadblocks.addElement(boat); 
                                               break; 
                                           case 17:
                                             Enemy plank =null;
                                               
                                               // Type 17 is built from muban.png, then its image
                                               // field is replaced by line.png. It has state 4 and
                                               // is placed at posX 130.
                                               Image plankImage =ImageLoader.load("/res/roadblock/muban.png");
                                                frames = new FrameSet(plankImage,1,1);
                                                plank=new Enemy(frames);
                                                plank.setBox(2, 2, 25, 26); 
                                           
                                                Image line =ImageLoader.load("/res/roadblock/line.png");
                                                plank.image =line;
                                           
                                                plank.state=4;
                                                plank.posY=GameCanvas.screenWidth;
                                                plank.posX=130;
                                                
                                    
                                                RoadblockManager.roadblocks.addElement(plank); 
                                               break;
                                         
                                       }
                                }
                               
                                    
                             
                   
                }
                                 
                                
    
    }
    /** Creates a new instance of Map */
    public LevelMap(GameScreen controller,PlayerCharacter player) {   
        // Built per instance, so every fired flag in column 2 starts at 0 for each new LevelMap.
        this.stageEvents1= new short[][]{ 
     {8,5,0,0,0},
       {40,5,0,0,0} ,
       {56,5,0,0,0} ,
       {72,0,0,4,0} ,
       {104,7,0,4,0} ,
       {160,5,0,0,0},
        {192,5,0,0,0}, 
        {232,5,0,0,0},
        {248,180,0,6,0}, 
        {256,10,0,3,0}, 
        {288,5,0,0,0}, 
        {296,5,0,0,0}, 
        {352,5,0,0,0}, 
        {360,5,0,0,0}, 
        {368,180,0,6,0},
        {488,180,0,6,0},
        {496,10,0,3,0},
        {728,180,0,6,0},
        {752,180,0,17,0},
        {792,150,0,1,0},//19
        {856,180,0,7,0},
        {920,1,0,3,0},
        {968,180,0,6,0},//22
        {1080,5,0,0,0},
        {1104,5,0,0,0}, 
        {1136,5,0,0,0}, 
        {1168,5,0,0,0}, 
        {1200,0,0,4,0}, 
        {1208,180,0,6,0}, 
        {1248,1,0,3,0},
        {1448,180,0,0,0},
        {1504,180,0,8,0}, 
    };
    
       this.controller=controller;
       this.player=player;
       // Only the ground, hill and sky images are loaded here. The four parallax layers used when
       // vehicleType is 0 must be assigned before paint or advance run in that mode.
       this.groundImage=ImageLoader.load("/res/map/bj2.png");
       
       this.hillImage=ImageLoader.load("/res/map/bj1.png");
       this.skyImage=ImageLoader.load("/res/map/bj0.png");
       // The stage 1 table is active from the start. findEventIndex searches events unless
       // vehicleType is 2.
       this.events =this.stageEvents1; 
    }
 
    /**
     * Draws only the background, from the offsets advance keeps; frame is not read. Anchor 20 is
     * Graphics.TOP|LEFT, and MIDP treats anchor 0 the same way. A vehicleType not listed draws
     * nothing.
     */
    public final void paint(Graphics point, int frame)
    { 
          
                if (player.vehicleType == -1)
                {
                    // Three sky copies keep the strip covering the screen while layer2X runs from
                    // 0 down to minus one image width, where advance wraps it.
                    for (int i = 0; i < 3; i++)
                    {
                        point.drawImage(skyImage, layer2X + (skyImage
                            .getWidth() * i), groundY, 20);
                    }
                    for (int i = 0; i < 2; i++)
                    {
                        point.drawImage(hillImage, layer1X + (hillImage
                            .getWidth() * i), groundY, 20);
                    }
                    for (int i = 0; i < 5; i++)
                    {
                        // Ground tiles are bottom-aligned to GameCanvas.screenHeight.
                        point.drawImage(groundImage, layer3X + (groundImage
                            .getWidth() * i), GameCanvas.screenHeight - groundImage
                            .getHeight(), 20);
                    }
                }
                else if (player.vehicleType == 0)
                {
                    // Sky and hill stay still in this mode; only the layers drawn at the layer
                    // offsets move.
                    for (int i = 0; i < 8; i++)
                    {
                        point.drawImage(skyImage, skyImage.getWidth() * i, 0, 20);
                    }
                    point.drawImage(hillImage, 0, 145, 20);
                    point.drawImage(nearLayerImage, layer2X, GameCanvas.screenHeight - groundImage.getHeight() - 40, 0);
                    point.drawImage(frontLayerImage, layer5X, GameCanvas.screenHeight - groundImage.getHeight() - 30, 0);
                    for (int i = 0; i < 3; i++)
                    {
                        // Tiles are 120 pixels apart, matching advance, which wraps layer1X at
                        // -120.
                        point.drawImage(groundImage, layer1X + (120 * i), GameCanvas.screenHeight - groundImage.getHeight(), 20);
                    }
                    point.drawImage(farLayerImage, layer3X, groundY + 80, 0);
                    point.drawImage(midLayerImage, layer4X, groundY + 120, 0); 
                }
                else if (player.vehicleType == 2)
                {
                
                    //绘制背景图像
                    point.drawImage(skyImage, layer1X, 0, 20);
                    // 第一张背景图的右侧绘制第二张背景图
                    point.drawImage(groundImage, layer1X + 240, 0, 20);

                    //如果第一张背景图图完全脱离屏幕左侧（没画出区域），将它绘制在第二张背景图的右边
                    if (layer1X <= -240)
                    {
                        // With layer1X at -248, the first pair sits at -248 and -8 and this pair
                        // at 232 and 472. That keeps the view filled until advance resets layer1X
                        // at -480.
                        point.drawImage(skyImage, layer1X + 480, 0, 20);
                        point.drawImage(groundImage, layer1X + 720, 0, 20);
                    }
                }
                else if (player.vehicleType == 4)
                {
                    for (int i = 0; i < 2; i++)
                    {
                        // Sky and ground share layer1X and are drawn at two 240-pixel steps.
                        point.drawImage(skyImage, layer1X + (240 * i), groundY, 20);
                        point.drawImage(groundImage, layer1X + (240 * i), GameCanvas.screenHeight - groundImage.getHeight(), 20);
                    }
                
                }
                
      }
    
 
 
    /**
     * Adds a fixed 8 to scrollTick and scrollSpeed to layer1X, wraps the offsets for the current
     * vehicleType, then fires any event at the new position. The first call makes scrollTick 8,
     * which matches the first stageEvents1 row.
     */
    public final void advance()
    {
        scrollTick += 8;
        layer1X -= scrollSpeed;

        if (player.vehicleType == -1)
        {
            // Wrapping by exactly one image width is seamless because paint draws extra copies at
            // multiples of that width.
            if (layer1X + hillImage.getWidth() <= 0) 
            {
                layer1X = 0;
            } 
            // Integer division, so the sky moves 2 pixels per step at speed 8.
            layer2X -= (scrollSpeed / 3); 
            if (layer2X + skyImage.getWidth() <= 0)
            {
                layer2X = 0;
            }
            layer3X -= scrollSpeed;
            if (layer3X + groundImage.getWidth() <= 0)
            {
                layer3X = 0;
            }
        }
        else if (player.vehicleType == 0)
        {
            // Resets at 120, the ground tile spacing used in paint.
            if ((layer1X + 120) <= 0)
            {
                layer1X = 0;
            } 
            layer2X -= (scrollSpeed / 4);
            layer3X -= (scrollSpeed / 3);
            layer4X -= (scrollSpeed / 2);
            layer5X -= scrollSpeed;
            // These layers are drawn once, not tiled, so after leaving on the left they restart at
            // the screen's right edge instead of at 0.
            if (layer2X + nearLayerImage.getWidth() < 0)
            {
                layer2X = GameCanvas.screenWidth;
            }
            if (layer3X + farLayerImage.getWidth() < 0)
            {
                layer3X = GameCanvas.screenWidth;
            }
            if (layer4X + midLayerImage.getWidth() < 0)
            {
                layer4X = GameCanvas.screenWidth;
            }
            if (layer5X + frontLayerImage.getWidth() < 0)
            {
                layer5X = GameCanvas.screenWidth;
            }
        }
        else if (player.vehicleType == 2)
        {
            // 480 is the combined width of the two 240-pixel images drawn side by side in paint.
            if ((layer1X + 480) <= 0)
            {
                layer1X = 0;
            } 
        }
        else if (player.vehicleType == 4)
        {
            // Wraps once a full ground image width has scrolled off.
            if (layer1X + groundImage.getWidth() <= 0)
            {
                layer1X = 0;
            }
        }
     
     // Runs after scrolling so events use the updated scrollTick.
     triggerEvents();
    }
    /**
     * Returns whether a row is due and leaves its index in eventIndex. When nothing is due,
     * eventIndex keeps its previous value.
     */
    private boolean findEventIndex(int key) {
        boolean found = false;
        if (player.vehicleType==2) {
           // first trigger reached by the scroll position that has not fired yet
           for (int i=0;i<enemyTriggers.length;i++ ) {
             // Because the test is >=, a trigger passed earlier keeps matching until its flag is
             // set, and the lowest-indexed unfired row wins. At key 400 with no flags set, row 0
             // (position 30) is chosen.
             if (key>= enemyTriggers[i][0]&& enemyTriggers[i][2]==0) {
                  found=true;eventIndex=i;break;
                  
             }
           }
        }else
        {
                   // binary search for an event at exactly this scroll position
                   int low = 0;
                    // Column 0 must be sorted ascending. An empty table gives high -1, so the loop
                    // is skipped and the result is false.
                    int high = events.length - 1;
                    while (low <= high) {
                        // For stageEvents1 with key 104, the middles are 15 (488), 7 (232), 3 (72)
                        // and 5 (160), then 4 (104) is found.
                        int middle = (low + high) / 2;
                        if (events[middle][0] == key) {
                            eventIndex = middle;
                            found = true;
                            break;
                        }
                        if (events[middle][0] < key) {
                            low = middle + 1;
                        } else {
                            high = middle - 1;
                        }
                    }
        }
                  

        return found;
    }
}
