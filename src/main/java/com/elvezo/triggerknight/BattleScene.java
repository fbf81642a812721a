/*
 * Runs the main gameplay scene: the hero walks right while parallax layers scroll, and a
 * three-slot queue of upcoming events feeds shops and enemy encounters that scroll in from the
 * right. When an enemy gets close, the scene switches to a fight between units[0] (the hero) and
 * units[1] (the enemy), which ends when one of them dies. update drives a state machine (1
 * walking, 2 fighting, 4 session over), render draws the world and HUD from the same fields, and
 * handleInput turns a released tap or fire key into a purchase or an item use. Money, gold, score,
 * lifespan, equipment levels and the held item are fields shared by all three, and init must run
 * first because it creates the random source, sprites, HUD and initial queue. Tutorials and
 * dialogs are pushed as separate scenes, and dialogOpen pauses the game logic until resume clears
 * it.
 */
package com.elvezo.triggerknight;

import com.nokia.mid.ui.DeviceControl;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BattleHud;
import unnamed.GameConstants;
import unnamed.ImageCache;
import unnamed.InputState;
import unnamed.ItemNames;
import unnamed.MainCanvas;
import unnamed.MessageDialog;
import unnamed.ParallaxLayer;
import unnamed.SaveData;
import unnamed.Scene;
import unnamed.SoundManager;

public final class BattleScene extends Scene {
   /**
    * Grows by scrollSpeed on each walking tick, and update derives the day from it as elapsedTime
    * / 7000 + 1. At the top speed of 12 that is about 584 walking ticks per day.
    */
   private long elapsedTime = 0L;
   /**
    * Climbs by 1 per walking tick up to 12 and falls by 1 per fighting tick down to 0. It drives
    * the parallax, distance, walking gold, the spawn countdown and how far the shop or enemy
    * scrolls each tick.
    */
   private int scrollSpeed = 0;
   /**
    * Counts down by scrollSpeed. At 0 or below, the front queue slot spawns and the timer resets
    * to 900–1199 (the first delay, set in init, is 1000–1999).
    */
   private int spawnTimer;
   /**
    * 1 = walking, 2 = fighting, 4 = session over. update, render and handleInput each branch on
    * it.
    */
   private byte state;
   /**
    * Slots 0 to 2 hold upcoming events, with slot 0 spawning next. Types 1–6 are shops and 7 is an
    * enemy encounter. The three arrays are shifted together so their indexes stay aligned.
    */
   private byte[] queuedTypes = new byte[4];
   /**
    * Shop prices fixed when the slot is filled. Encounters store 0, which also keeps render from
    * drawing a price for them.
    */
   private int[] queuedPrices = new int[4];
   /**
    * Enemy kind (0–3) rolled when an encounter is queued. It is copied into nextEnemyType only
    * when that encounter spawns.
    */
   private int[] queuedEnemyTypes = new int[4];
   /**
    * True from the moment a queued event spawns until the shop scrolls off or the enemy dies.
    * handleInput ignores taps while it is false.
    */
   private boolean itemActive;
   /**
    * Set by a successful purchase. It blocks a second buy at the same shop and stops update from
    * showing the prompt again.
    */
   private boolean purchased = false;
   /**
    * True while the shop's centre x lies in (-100, heroStopX]. Purchases are accepted only then.
    */
   private boolean inInteractRange = false;
   /**
    * Type of the event in play. It stays 0 until the first spawn, and render skips the shop sprite
    * for 0 and for 7.
    */
   private byte currentItemType;
   private int currentPrice;
   /**
    * Set to the screen width. A shop comes into range once its centre reaches it, and a fight
    * starts once the enemy's x drops below it.
    */
   private int heroStopX;
   /**
    * x of the shop's centre or the enemy's left edge. It starts at 600 on each spawn and decreases
    * by scrollSpeed per walking tick.
    */
   private int itemX;
   /**
    * Shops still to queue before the next encounter. Only successful shop fills decrement it, and
    * when it reaches 0 an encounter is queued and it is refilled with 1–3.
    */
   private int stock = 0;
   /**
    * Together with armorQueued and shrineQueued, this prevents the same shop kind from being
    * queued twice in one run of shops. All three are cleared when an encounter is queued.
    */
   private boolean weaponQueued;
   private boolean armorQueued;
   private boolean shrineQueued;
   /**
    * Set when a low-lifespan shrine is forced into the queue. Only buying a shrine clears it,
    * which lets another forced shrine be queued later.
    */
   private boolean lifeQueued = false;
   /**
    * True from fight start until either unit dies. While it is true, handleInput treats taps as
    * held-item use instead of purchases.
    */
   private boolean fighting;
   /**
    * Pauses the game logic in update while a tutorial or dialog scene is on top. showTutorial and
    * showResultDialog set it, and resume clears it.
    */
   private boolean dialogOpen = false;
   /**
    * Grows with walking distance and with each enemy kill. It is passed to the HUD and to
    * ResultScreen.
    */
   private long gold = 0L;
   private int day;
   /**
    * Sum of the offsetX rewards of the enemies killed. It is passed to ResultScreen.
    */
   private int score = 0;
   /**
    * 0 = nothing, 1 = elixir, 2 = Divine Edge, 3 = Gold Ticket, matching shop types 4–6 minus 3.
    * It starts at 1, so the first fight can heal once.
    */
   private int heldItem = 1;
   /**
    * Whole lifespan units, from 99 down. The session ends when this drops below 0.
    */
   private int lifespanTicks = 99;
   /**
    * Sub-unit counter that falls by 4 per logic tick from 99. It needs 25 ticks to reach 0 or
    * below (99 − 4·25 = −1), so one lifespan unit lasts 25 ticks.
    */
   private int lifespan = 99;
   /**
    * Re-rolled to 40–49 whenever it forces a shrine. Once lifespanTicks drops below it, queueItem
    * queues a shrine ahead of random shops.
    */
   private int shrineThreshold;
   /**
    * Each shrine bought raises later shrine prices by 70: 50, 120, 190. Prices already in the
    * queue keep their old value.
    */
   private int shrineUses = 0;
   private int lastDay = 1;
   /**
    * 1 to 10. update and handleInput refuse upgrades at 10. The level sets the hero's attack to
    * level × 87 + 129 (216 at level 1, 999 at level 10).
    */
   private int weaponLevel = 1;
   /**
    * 1 to 10. The hero's maxHp is level × 899 + 1009 (1908 at level 1).
    */
   private int armorLevel = 1;
   /**
    * Enemy kind 0–3. Kind 3 is the one tracked by dragonActive and has priority 3.
    */
   private int nextEnemyType = 0;
   /**
    * Set when kind 3 is queued, which blocks another kind 3 roll. It is cleared when an enemy of
    * another kind spawns.
    */
   private boolean dragonActive;
   /**
    * Index 0 is the hero. Index 1 is the current enemy, replaced on each encounter spawn.
    */
   private AnimatedSprite[] units;
   private Random random;
   private int money;
   private ParallaxLayer backgroundLayers;
   private ParallaxLayer groundLayer;
   private AnimatedSprite hero;
   private AnimatedSprite activeItem;
   private BattleHud hud;
   private Sprite buildingSprite;
   private Sprite shopSprite;
   private Sprite blacksmithSprite;
   private Sprite shrineSprite;
   private Image heroImage;
   private Image enemyImage;
   private Image shadowImage;
   private Image shadowSmallImage;
   private IntroScreen tutorialScene;
   private boolean firstFrame = true;
   /**
    * Each VFX cell is held for two ticks. Collision uses cells 0–6, item use 7–14 and purchases
    * 15–22 of the 101×100 grid cut from VFX.png.
    */
   private int[] collisionFrames = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6};
   private int[] useFrames = new int[]{7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13, 14, 14};
   private int[] buyFrames = new int[]{15, 15, 16, 16, 17, 17, 18, 18, 19, 19, 20, 20, 21, 21, 22, 22};
   private Sprite collisionEffect;
   private Sprite useEffect;
   /**
    * Static, so each tutorial index is marked once per run of the application, not once per scene.
    */
   private static boolean[] tutorialShown = new boolean[6];
   private String shopTitle;
   private String shopAction;
   private String shopDetail;
   private boolean actionEnabled;
   private boolean showPrice;
   /**
    * 22 lines, one of which is shown on the session-over screen at protipIndex.
    */
   private final String[] protips = new String[]{"People die if they are killed.", "Replenish lifespan at the Soulshrine!", "Your HP recovers when upgrading armor.", "If only you can Insta-kill those Dragons...", "Touch your screen to action", "You can press 5 to trigger action", "Enemies level up each day.", "Purchase Gold Voucher for quick wealth.", "Turn off sound to increase performance", "Use elixir to replenish your HP!", "Dragon appears starting from Day 8.", "Higher level, higher score.", "Need more damage? Purchase Divine Edge!", "Believe in protips!", "Support the developers!", "This game doesn't suck!", "Keep losing? Try again.", "Perhaps you CAN win the game. Perhaps not.", "Keep running!", "Play PEBBLE's games. They're good.", "Upgrade weapon to increase damage.", "There are 22 Protips in total."};
   /**
    * Picked at random in init and shown zero-based, so the label reads 0–21.
    */
   private static int protipIndex;
   /**
    * Counts 12 down to 0 and wraps while lifespan is below 25 units. Otherwise it is held at 12.
    */
   private int blinkTimer;
   private Image sessionOverTitle;

   /**
    * Requires MainCanvas.width to be set before construction, since heroStopX copies it once here.
    */
   public BattleScene(MainCanvas canvas) {
      super(canvas);
      this.heroStopX = MainCanvas.width;
   }

   public final void init() {
      this.sessionOverTitle = ImageCache.loadImage("/session/tittle_sessionover.png");
      if(MenuScreen.soundEnabled) {
         SoundManager.rewindBgm();
      }

      // Seeded from the clock, so queue rolls, hero drift and damage differ every session.
      this.random = new Random(System.currentTimeMillis());
      protipIndex = this.random.nextInt(this.protips.length);
      this.spawnTimer = 1000 + this.random.nextInt(1000);
      // 1–3 shops are queued before the first encounter.
      this.stock = this.random.nextInt(3) + 1;
      // A shrine is forced once lifespan falls below 40–49 units.
      this.shrineThreshold = 40 + this.random.nextInt(10);
      this.units = new AnimatedSprite[2];
      this.backgroundLayers = new ParallaxLayer();
      this.enemyImage = ImageCache.loadImage("/enemy1.png");
      this.heroImage = ImageCache.loadImage("/enemyhero.png");
      this.shadowImage = ImageCache.loadImage("/shadow.png");
      this.shadowSmallImage = ImageCache.loadImage("/shadowsmall.png");
      // AnimatedSprite takes the body image, shadow image, region table and frame map. The hero
      // uses the small shadow.
      this.hero = new AnimatedSprite(this.heroImage, this.shadowSmallImage, GameConstants.buttonRegions, GameConstants.frameMap0);
      this.hero.spriteOffsetY = 22;
      this.hero.offsetY = 58;
      // Starts at x −25, partly off the left edge. The drift in update then pulls it toward a
      // random target.
      this.hero.setPosition(-25, 75);
      this.hero.side = 0;
      this.hero.boundsY = 10;
      // Uses the same formulas as the upgrades in handleInput, so level 1 gives maxHp 1908 and
      // attack 216.
      this.hero.maxHp = this.armorLevel * 899 + 1009;
      this.hero.hp = this.hero.maxHp;
      this.hero.attack = this.weaponLevel * 87 + 129;
      this.hero.damageMultiplier = 1;
      this.hero.hitLeft = 0;
      // On the hero, hitTop and hitWidth hold the drift target x (−25..124) and y (40..119).
      // hitHeight and velocityX are 60–89 tick countdowns after which those targets are re-rolled.
      this.hero.hitTop = this.random.nextInt(150) - 25;
      this.hero.hitWidth = this.random.nextInt(80) + 40;
      this.hero.hitHeight = 60 + this.random.nextInt(30);
      this.hero.velocityX = 60 + this.random.nextInt(30);
      this.hero.setAnimation(GameConstants.ANIM_IDLE, true);
      this.hero.velocityY = 0;
      this.hero.finished = false;
      this.hero.parent = null;
      this.hero.layer = 0;
      // units[1] is filled only when the first encounter spawns. updateUnits reads both entries,
      // so it runs only in state 2, which begins after that spawn.
      this.units[0] = this.hero;
      // Starting money, enough for one weapon (236) or armor (204) upgrade at level 1.
      this.money = 300;
      this.state = 1;
      // Fills slots 0, 1, 2 in order. With stock at 1–3, at least the first slot is a shop.
      this.queueItem(0);
      this.queueItem(1);
      this.queueItem(2);
      this.buildingSprite = new Sprite(ImageCache.loadImage("/bg/building2.png"));
      this.blacksmithSprite = new Sprite(ImageCache.loadImage("/bg/blacksmith.png"));
      this.backgroundLayers.addLayer(ImageCache.loadImage("/bg/bg4.png"));
      // Gives each layer its vertical offset: bg4 raised 25, bg3 lowered 60, and bg2 placed so its
      // bottom meets the logical height. update later moves them only horizontally.
      this.backgroundLayers.scroll(0, 0, -25);
      this.backgroundLayers.addLayer(ImageCache.loadImage("/bg/bg3.png"));
      this.backgroundLayers.scroll(1, 0, 60);
      this.backgroundLayers.addLayer(ImageCache.loadImage("/bg/bg2.png"));
      this.backgroundLayers.scroll(2, 0, this.getCanvas().getLogicalHeight() - ImageCache.loadImage("/bg/bg2.png").getHeight());
      // Low-memory mode skips the grass layer. update and render both test groundLayer for null.
      if(!TriggerKnightMIDlet.LOW_MEMORY_MODE) {
         this.groundLayer = new ParallaxLayer();
         this.groundLayer.addLayer(ImageCache.loadImage("/bg/layer_rumput.png"));
         this.groundLayer.scroll(0, 0, this.getCanvas().getLogicalHeight() - ImageCache.loadImage("/bg/layer_rumput.png").getHeight());
         this.shrineSprite = new Sprite(ImageCache.loadImage("/bg/shrine.png"));
      } else {
         this.shrineSprite = new Sprite(ImageCache.loadImage("/bg/shrine.png"));
      }

      // A single tutorial scene is reused, and showTutorial picks the page through frameIndex
      // before each push.
      this.tutorialScene = new IntroScreen(this.getCanvas(), this, ImageCache.loadImage("/tutorial.png"));
      this.hud = new BattleHud(MainCanvas.width, MainCanvas.height);
      Image vfxImage = ImageCache.loadImage("/VFX.png");
      // Both effects share one sheet of 101×100 frames and start hidden. Their frame sequences are
      // chosen when they are triggered.
      this.collisionEffect = new Sprite(vfxImage, 101, 100);
      this.useEffect = new Sprite(vfxImage, 101, 100);
      this.collisionEffect.setVisible(false);
      this.useEffect.setVisible(false);
      if(MenuScreen.soundEnabled) {
         SoundManager.playBgm();
      }

   }

   public final void release() {
      // Same image paths that init loads, so a later init reloads them from disk.
      String[] paths = new String[]{"/session/tittle_sessionover.png", "/enemy1.png", "/enemyhero.png", "/shadow.png", "/shadowsmall.png", "/bg/building2.png", "/bg/blacksmith.png", "/bg/bg4.png", "/bg/bg3.png", "/bg/bg2.png", "/bg/layer_rumput.png", "/bg/shrine.png", "/tutorial.png", "/VFX.png"};

      for(int i = 0; i < paths.length; ++i) {
         ImageCache.unloadImage(paths[i]);
      }

      System.gc();
   }

   /**
    * The dialog is given this scene. dialogOpen stops the game logic until resume runs.
    */
   public final void showResultDialog() {
      MessageDialog dialog = new MessageDialog(this.getCanvas(), this);
      this.getCanvas().pushScene(dialog);
      this.dialogOpen = true;
   }

   public final void resume() {
      this.dialogOpen = false;
      // With lastKeys at 0 the fire-bit test in handleInput fails, so a key held while the dialog
      // was up cannot arm an action on return.
      this.lastKeys = 0;
   }

   // Fills one queue slot: type 7 is an enemy encounter, 1-6 are shops
   private void queueItem(int slot) {
      // An empty stock queues an encounter and refills stock, so each encounter is followed by 1–3
      // shops.
      if(this.stock <= 0) {
         this.stock = this.random.nextInt(3) + 1;
         this.queuedTypes[slot] = 7;
         this.queuedPrices[slot] = 0;
         this.weaponQueued = false;
         this.armorQueued = false;
         this.shrineQueued = false;
         // Before day 7 the three common kinds are equally likely. Later, kind 3 has a 5 × (day −
         // 7)% chance (day 8: 5%, day 10: 15%). Otherwise two coin flips are summed, giving kind 0
         // 25%, kind 1 50% and kind 2 25%.
         if(this.day < 7) {
            this.nextEnemyType = this.random.nextInt(3);
         } else if(this.dragonActive) {
            this.nextEnemyType = this.random.nextInt(2) + this.random.nextInt(2);
         } else {
            if(this.random.nextInt(100) < 5 * (this.day - 7) && !this.dragonActive) {
               this.nextEnemyType = 3;
               this.dragonActive = true;
            } else {
               this.nextEnemyType = this.random.nextInt(2) + this.random.nextInt(2);
            }
         }
         // Each queued encounter keeps its own roll until it spawns.
         this.queuedEnemyTypes[slot] = this.nextEnemyType;

      } else if(this.lifespanTicks < this.shrineThreshold && !this.lifeQueued && !this.shrineQueued) {
         this.queuedTypes[slot] = 3;
         this.queuedPrices[slot] = 50 + this.shrineUses * 70;
         this.shrineThreshold = 40 + this.random.nextInt(10);
         this.lifeQueued = true;
         --this.stock;
      } else {
         // The roll maps as 66–99 weapon (34%), 31–65 armor (35%), 26–30 shrine (5%), 11–25 elixir
         // (15%), 6–10 Divine Edge (5%) and 0–5 voucher (6%). Duplicate kinds, and vouchers before
         // day 4, recurse to roll again for the same slot.
         int roll = this.random.nextInt(100);
         if(roll > 65) {
            if(this.weaponQueued) {
               this.queueItem(slot);
               return;
            }

            this.queuedTypes[slot] = 1;
            // Level 1 costs 236, level 9 costs 524.
            this.queuedPrices[slot] = 200 + this.weaponLevel * 36;
            this.weaponQueued = true;
            --this.stock;
         } else if(roll > 30) {
            if(this.armorQueued) {
               this.queueItem(slot);
               return;
            }

            this.queuedTypes[slot] = 2;
            // Level 1 costs 204, level 9 costs 636.
            this.queuedPrices[slot] = 150 + this.armorLevel * 54;
            this.armorQueued = true;
            --this.stock;
         } else if(roll > 25) {
            if(this.shrineQueued) {
               this.queueItem(slot);
               return;
            }

            this.queuedTypes[slot] = 3;
            this.queuedPrices[slot] = 50 + this.shrineUses * 70;
            this.shrineQueued = true;
            --this.stock;
         } else if(roll > 10) {
            this.queuedTypes[slot] = 4;
            this.queuedPrices[slot] = 150;
            --this.stock;
         } else if(roll > 5) {
            this.queuedTypes[slot] = 5;
            this.queuedPrices[slot] = 200;
            --this.stock;
         } else {
            if(this.day < 4) {
               this.queueItem(slot);
               return;
            }

            this.queuedTypes[slot] = 6;
            this.queuedPrices[slot] = 500;
            --this.stock;
         }
      }
   }

   public final void stopMusic() {
      SoundManager.rewindBgm();
      SoundManager.releaseBgm();
   }

   public final void update(long delta) {
      // The first update shows tutorial 0, which ignores the tutorials setting. showTutorial opens
      // a dialog, so logic resumes only after the tutorial is closed.
      if(!this.dialogOpen && this.firstFrame) {
         this.firstFrame = false;
         this.showTutorial(0);
      } else if(this.state == 4) {
         this.fighting = false;
         this.dialogOpen = false;
         if(this.fadeOut < 60) {
            this.fadeOut += 5;
         }

      } else {
         // Only the game logic is gated by dialogOpen. Sprite animation, HUD, shake, parallax and
         // backlight below keep running.
         if(!this.dialogOpen) {
            if(this.state == 1) {
               if(this.hero.animation != GameConstants.ANIM_WALK) {
                  this.hero.setAnimation(GameConstants.ANIM_WALK, true);
               }

               // Reaches full speed 12 ticks after walking starts or resumes after a fight.
               if(this.scrollSpeed < 12) {
                  ++this.scrollSpeed;
               }

               this.elapsedTime += this.scrollSpeed;
               // Integer division runs per tick. At speed 12, stat 100 adds 12 gold and stat 50
               // adds 6, while speeds whose product with the stat is under 100 add nothing.
               this.gold += this.scrollSpeed * SaveData.getStat(2) / 100;
               this.spawnTimer -= this.scrollSpeed;
               if(this.spawnTimer <= 0) {
                  this.spawnTimer = 900 + this.random.nextInt(300);
                  // An encounter has currentPrice 0, so no price is drawn and purchased is left
                  // alone.
                  if(this.queuedTypes[0] == 7) {
                     this.itemActive = true;
                     this.currentItemType = this.queuedTypes[0];
                     this.currentPrice = 0;
                     // For each enemy, state is the money reward and offsetX is score. They, maxHp,
                     // hp and attack all grow with day. Example for case 0 on day 1: HP 660, attack
                     // 122, reward 82, score 13.
                     this.nextEnemyType = this.queuedEnemyTypes[0];
                     switch(this.nextEnemyType) {
                     case 0:
                        this.activeItem = new AnimatedSprite(this.enemyImage, this.shadowSmallImage, GameConstants.labelRegions, GameConstants.frameMap3);
                        this.activeItem.spriteOffsetY = 8;
                        this.activeItem.offsetY = 35;
                        this.activeItem.priority = 0;
                        this.activeItem.side = 1;
                        this.activeItem.boundsY = 10;
                        this.activeItem.maxHp = this.day * 60 + 600;
                        this.activeItem.hp = this.activeItem.maxHp;
                        this.activeItem.attack = this.day * 40 + 82;
                        this.activeItem.damageMultiplier = 1;
                        this.activeItem.hitLeft = 0;
                        this.activeItem.state = this.day * 12 + 70;
                        this.activeItem.offsetX = 10 + this.day * 3;
                        this.activeItem.velocityY = 0;
                        this.activeItem.finished = false;
                        this.activeItem.parent = this.hero;
                        this.activeItem.layer = 0;
                        this.activeItem.setPosition(200, this.hero.getY() + 20);
                        break;
                     case 1:
                        this.activeItem = new AnimatedSprite(this.heroImage, this.shadowImage, GameConstants.panelRegions, GameConstants.frameMap2);
                        this.activeItem.spriteOffsetY = 50;
                        this.activeItem.offsetY = 105;
                        this.activeItem.priority = 1;
                        this.activeItem.side = 1;
                        this.activeItem.boundsY = 10;
                        this.activeItem.maxHp = this.day * 120 + 860;
                        this.activeItem.hp = this.activeItem.maxHp;
                        this.activeItem.attack = this.day * 28 + 40;
                        this.activeItem.damageMultiplier = 1;
                        this.activeItem.hitLeft = 0;
                        this.activeItem.state = this.day * 14 + 78;
                        this.activeItem.offsetX = 9 + (this.day << 2);
                        this.activeItem.velocityY = 0;
                        this.activeItem.finished = false;
                        this.activeItem.parent = this.hero;
                        this.activeItem.layer = 0;
                        this.activeItem.setPosition(200, this.hero.getY() - 35 + this.random.nextInt(15));
                        break;
                     case 2:
                        this.activeItem = new AnimatedSprite(this.enemyImage, this.shadowSmallImage, GameConstants.iconRegions, GameConstants.frameMap1);
                        this.activeItem.spriteOffsetY = 13;
                        this.activeItem.offsetY = 65;
                        this.activeItem.priority = 2;
                        this.activeItem.side = 1;
                        this.activeItem.boundsY = 10;
                        this.activeItem.maxHp = this.day * 44 + 450;
                        this.activeItem.hp = this.activeItem.maxHp;
                        this.activeItem.attack = this.day * 56 + 94;
                        this.activeItem.damageMultiplier = 1;
                        this.activeItem.hitLeft = 0;
                        this.activeItem.state = this.day * 14 + 78;
                        this.activeItem.offsetX = 8 + this.day * 5;
                        this.activeItem.velocityY = 0;
                        this.activeItem.finished = false;
                        this.activeItem.parent = this.hero;
                        this.activeItem.layer = 0;
                        this.activeItem.setPosition(200, this.hero.getY());
                        break;
                     case 3:
                        this.activeItem = new AnimatedSprite(this.enemyImage, this.shadowImage, GameConstants.boxRegions, GameConstants.frameMap4);
                        this.activeItem.spriteOffsetY = 48;
                        this.activeItem.offsetY = 70;
                        this.activeItem.priority = 3;
                        this.activeItem.side = 1;
                        this.activeItem.boundsY = 10;
                        this.activeItem.maxHp = this.day * 300 + 2400;
                        this.activeItem.hp = this.activeItem.maxHp;
                        this.activeItem.attack = this.day * 80 + 160;
                        this.activeItem.damageMultiplier = 1;
                        this.activeItem.hitLeft = 0;
                        this.activeItem.state = this.day * 60 + 350;
                        this.activeItem.offsetX = 40 + this.day * 25;
                        this.activeItem.velocityY = 0;
                        this.activeItem.finished = false;
                        this.activeItem.parent = this.hero;
                        this.activeItem.layer = 0;
                        this.activeItem.setPosition(200, this.hero.getY() - 17);
                        break;
                     default:
                        break;
                     }

                     // velocityY is 0 from the setup above, so in the first fight tick the enemy's
                     // idle countdown ends and it starts walking.
                     this.activeItem.setAnimation(GameConstants.ANIM_IDLE, true);
                     this.units[1] = this.activeItem;
                     if(this.nextEnemyType != 3) {
                        this.dragonActive = false;
                     }

                     // Starts at x 600, overriding the x set by setPosition above. It then scrolls
                     // in with the world until it passes heroStopX.
                     this.itemX = 600;
                     this.shopTitle = "Battle";
                     // A held item (heldItem 1 to 3) is offered as the battle action and is used
                     // up when used.
                     if(this.heldItem != 0) {
                        this.shopAction = "Use Item";
                        this.actionEnabled = true;
                     } else {
                        this.shopAction = "No Action";
                        this.actionEnabled = false;
                     }

                     this.shopDetail = "";
                     this.hud.showDialogue(this.shopTitle, this.shopAction, this.shopDetail, this.actionEnabled);
                  } else {
                     SoundManager.playSfx(SoundManager.SFX_EVENT);
                     this.itemActive = true;
                     this.purchased = false;
                     this.currentItemType = this.queuedTypes[0];
                     // Shops of types 1–2 use the blacksmith sprite and 4–6 the building sprite,
                     // and type 3 uses the shrine. Each is set at a fixed y with x starting at
                     // 360.
                     if(this.currentItemType != 7 && this.currentItemType != 3) {
                        this.showTutorial(1);
                        if(this.currentItemType <= 2) {
                           this.shopSprite = this.blacksmithSprite;
                           this.shopSprite.setPosition(360, 45);
                        } else {
                           this.shopSprite = this.buildingSprite;
                           this.shopSprite.setPosition(360, 25);
                        }
                     } else if(this.currentItemType == 3) {
                        this.shopSprite = this.shrineSprite;
                        this.shopSprite.setPosition(360, 0);
                        this.showTutorial(2);
                     }

                     // The price is copied before the queue shift below overwrites slot 0.
                     this.currentPrice = this.queuedPrices[0];
                     this.itemX = 600;
                     this.showPrice = false;
                     this.actionEnabled = true;
                     switch(this.currentItemType) {
                     case 1:
                        this.shopTitle = "Bladesmith";
                        this.shopAction = "Upgrade Weapon";
                        this.shopDetail = this.currentPrice + "G";
                        break;
                     case 2:
                        this.shopTitle = "Armorsmith";
                        this.shopAction = "Upgrade Armor";
                        this.shopDetail = this.currentPrice + "G";
                        break;
                     case 3:
                        this.shopTitle = "Soulshrine";
                        this.shopAction = "Restores Lifespan";
                        this.shopDetail = this.currentPrice + "G";
                        break;
                     case 4:
                        this.shopTitle = "Pharmacy";
                        this.shopAction = "Buy Elixir";
                        this.shopDetail = this.currentPrice + "G";
                        break;
                     case 5:
                        this.shopTitle = "Grim's Shop";
                        this.shopAction = "Buy Divine Edge";
                        this.shopDetail = this.currentPrice + "G";
                        break;
                     case 6:
                        this.shopTitle = "Voucher Store";
                        this.shopAction = "Buy Gold Ticket";
                        this.shopDetail = this.currentPrice + "G";
                        break;
                     default:
                        break;
                     }

                     // These HUD lines are built once at spawn. handleInput rechecks the money and
                     // the level caps itself on each tap.
                     if(this.money < this.currentPrice) {
                        this.shopDetail = "Insufficient";
                        this.actionEnabled = false;
                     } else if(this.currentItemType == 1) {
                        if(this.weaponLevel >= 10) {
                           this.shopDetail = "MAXIMUM REACHED";
                           this.actionEnabled = false;
                        }
                     } else if(this.currentItemType == 2 && this.armorLevel >= 10) {
                        this.actionEnabled = false;
                        this.shopDetail = " MAXIMUM REACHED";
                     }

                     this.hud.setLines(this.shopTitle, this.shopAction, this.shopDetail, this.actionEnabled, false);
                  }

                  // Slot 0 has just been consumed. Slots 1–2 move forward in all three arrays, and
                  // slot 2 is refilled, which may roll a new enemy or a forced shrine.
                  this.queuedTypes[0] = this.queuedTypes[1];
                  this.queuedTypes[1] = this.queuedTypes[2];
                  this.queuedPrices[0] = this.queuedPrices[1];
                  this.queuedPrices[1] = this.queuedPrices[2];
                  this.queuedEnemyTypes[0] = this.queuedEnemyTypes[1];
                  this.queuedEnemyTypes[1] = this.queuedEnemyTypes[2];
                  this.queueItem(2);
               }

               // Hero drifts towards a randomly chosen point
               this.hero.translate((this.hero.hitTop - this.hero.getX()) / 20, (this.hero.hitWidth - this.hero.getY()) / 20);
               // When the x countdown ends, it restarts at 60–89 and a new target x is rolled. The
               // y target below does the same on its own timer.
               --this.hero.hitHeight;
               if(this.hero.hitHeight <= 0) {
                  this.hero.hitHeight = 60 + this.random.nextInt(30);
                  this.hero.hitTop = this.random.nextInt(150) - 25;
               }

               --this.hero.velocityX;
               if(this.hero.velocityX <= 0) {
                  this.hero.velocityX = 60 + this.random.nextInt(30);
                  this.hero.hitWidth = this.random.nextInt(80) + 40;
               }

               // Day 1 lasts until elapsedTime reaches 7000. Enemy stats, queue rolls and the
               // day-10 achievement all read this value.
               this.day = (int)(this.elapsedTime / 7000L) + 1;
               this.hud.day = this.day;
               if(this.lastDay != this.day) {
                  this.lastDay = this.day;
               }

               // The message appears only on ticks where claimAchievement(2) returns true.
               if(this.day >= 10 && SaveData.claimAchievement(2)) {
                  this.showMessage(ItemNames.achievementText(2));
               }

               if(this.itemActive) {
                  if(this.currentItemType != 7) {
                     // The shop is centred on itemX, with its width halved. Its y stays at the
                     // value set at spawn.
                     this.itemX -= this.scrollSpeed;
                     this.shopSprite.setPosition(this.itemX - this.shopSprite.getWidth() / 2, this.shopSprite.getY());
                     if(this.itemX <= this.heroStopX && this.itemX > -100) {
                        this.inInteractRange = true;
                     } else {
                        this.inInteractRange = false;
                     }

                     if(this.inInteractRange && !this.purchased) {
                        this.hud.showText();
                     }

                     // At −160 the shop is dropped and walking continues with no event in play
                     // until the next spawn.
                     if(this.itemX < -160) {
                        this.itemActive = false;
                        this.hud.hideText();
                     }
                  } else {
                     // The enemy is placed with its left edge at itemX. Crossing heroStopX
                     // switches to the fight state in the same tick.
                     this.itemX -= this.scrollSpeed;
                     this.activeItem.setPosition(this.itemX, this.activeItem.getY());
                     if(this.itemX < this.heroStopX) {
                        this.showTutorial(3);
                        SoundManager.playSfx(SoundManager.SFX_BATTLESTART);
                        // The hero idles 0 to 4 ticks before walking in. damageMultiplier is reset
                        // to 1, ending any Divine Edge multiplier from the previous fight.
                        this.hero.velocityY = this.random.nextInt(5);
                        this.hero.damageMultiplier = 1;
                        this.fighting = true;
                        this.state = 2;
                        this.hero.setAnimation(GameConstants.ANIM_IDLE, true);
                        // Shows the HUD indicator for whichever item is held. Nothing is shown
                        // when heldItem is 0.
                        switch(this.heldItem) {
                        case 1:
                           this.hud.showUpgrade(5, 3);
                           break;
                        case 2:
                           this.hud.showUpgrade(6, 4);
                           break;
                        case 3:
                           this.hud.showUpgrade(7, 5);
                           break;
                        default:
                           break;
                        }

                        this.hud.showText();
                     }
                  }
               }

               // While walking with 25 or more units, the timer is pinned at 12 so the hero never
               // blinks.
               if(this.lifespanTicks >= 25) {
                  this.blinkTimer = 12;
               } else {
                  --this.blinkTimer;
                  if(this.blinkTimer < 0) {
                     this.blinkTimer = 12;
                  }
               }
            } else if(this.state == 2) {
               // Scrolling slows to a stop over up to 12 ticks. From here the enemy moves only
               // through updateUnits, not itemX.
               if(this.scrollSpeed > 0) {
                  --this.scrollSpeed;
               }

               this.updateUnits();
               if(this.lifespanTicks < 25) {
                  --this.blinkTimer;
                  if(this.blinkTimer < 0) {
                     this.blinkTimer = 12;
                  }
               } else {
                  this.blinkTimer = 12;
               }
            }

            // Lifespan drains while walking and while fighting. From 99 units, 100 decrements of
            // 25 ticks each, 2500 ticks in all, end the session.
            this.lifespan -= 4;
            if(this.lifespan <= 0) {
               this.lifespan = 99;
               --this.lifespanTicks;
               if(this.lifespanTicks < 0) {
                  // A session ended by lifespan keeps the hero's hp above 0, which render uses to
                  // pick the timespan message.
                  this.state = 4;
                  this.fighting = false;
                  this.itemActive = false;
               }
            }

            // Tutorial 4 is offered only while walking and before the death animation.
            if(this.lifespanTicks < 25 && this.hero.animation != GameConstants.ANIM_DEATH && this.state == 1) {
               this.showTutorial(4);
            }

            // The Sprite frame index wraps to 0 after the last entry of the sequence, so each
            // effect plays once and then hides itself.
            if(this.useEffect.isVisible()) {
               this.useEffect.nextFrame();
               if(this.useEffect.getFrame() == 0) {
                  this.useEffect.setVisible(false);
               }
            }

            if(this.collisionEffect.isVisible()) {
               this.collisionEffect.nextFrame();
               if(this.collisionEffect.getFrame() == 0) {
                  this.collisionEffect.setVisible(false);
               }
            }
         }

         // Runs even while a dialog is open, which keeps animations moving behind the tutorial.
         this.hero.advance();
         if(this.activeItem != null) {
            this.activeItem.advance();
            // The death branch in updateUnits sets visible. From then on speed is halved each
            // tick, and when it reaches 0 the reference is dropped, which removes the health bar
            // from render.
            if(this.activeItem.visible) {
               this.activeItem.speed >>= 1;
            }

            if(this.activeItem.speed == 0) {
               this.activeItem = null;
            }
         }

         this.hud.update();
         // Screen shake alternates the offset each tick and shrinks it
         if(this.shaking) {
            // shakeTick is reset to 0 each time, so this steps on every tick. An amount of 14
            // gives offsets 14, 0, 13, 0, … 1, 0 over 28 ticks, then a reset tick.
            ++this.shakeTick;
            if(this.shakeTick > 0) {
               this.shakeTick = 0;
               if(this.shakeAmount > 0) {
                  if(this.shakePhase == 0) {
                     this.shakeX += this.shakeAmount;
                     this.shakeY += this.shakeAmount;
                     this.shakePhase = 1;
                  } else if(this.shakePhase == 1) {
                     this.shakeX -= this.shakeAmount;
                     this.shakeY -= this.shakeAmount;
                     --this.shakeAmount;
                     this.shakePhase = 0;
                  }
               } else {
                  this.shakeX = 0;
                  this.shakeY = 0;
                  this.shaking = false;
               }
            }
         }

         // The shift floors, so at speed 12 bg4 moves 2 px and bg3 3 px per tick, while bg2 moves
         // 12 and grass 24. Any speed above 0 moves every layer by at least 1 px.
         this.backgroundLayers.scroll(0, -this.scrollSpeed >> 3, 0);
         this.backgroundLayers.scroll(1, -this.scrollSpeed >> 2, 0);
         this.backgroundLayers.scroll(2, -this.scrollSpeed, 0);
         if(this.groundLayer != null) {
            this.groundLayer.scroll(0, -(this.scrollSpeed << 1), 0);
         }

         // delta accumulates in ms. Every 2500 ms DeviceControl.setLights(0, 100) sets the
         // backlight to full again.
         this.lightTimer += delta;
         if(this.lightTimer > 2500L) {
            this.lightTimer -= 2500L;
            DeviceControl.setLights(0, 100);
         }

      }
   }

   public final void render(Graphics g) {
      // Drawn back to front: backdrop, shop, hero, enemy and health bar, grass, queued prices,
      // HUD, effects, then the session-over overlay. All world drawing takes the shake offsets.
      this.backgroundLayers.drawLayers(this.shakeX, this.shakeY, g);
      // The shake offset is added only for this paint and then removed, so the position that
      // update reads is unchanged.
      if(this.currentItemType != 7 && this.currentItemType != 0 && this.itemX > -this.shopSprite.getWidth()) {
         int spriteX = this.shopSprite.getX();
         int spriteY = this.shopSprite.getY();
         this.shopSprite.setPosition(spriteX + this.shakeX, spriteY + this.shakeY);
         this.shopSprite.paint(g);
         this.shopSprite.setPosition(spriteX, spriteY);
      }

      if(this.lifespanTicks > 0 || this.lifespan > 0) {
         // Below 25 units the hero is drawn with drawShadow for 6 of every 13 ticks, while
         // blinkTimer counts from 5 down to 0.
         if(this.lifespanTicks < 25 && this.blinkTimer < 6) {
            this.hero.drawShadow(g, this.shakeX, this.shakeY);
         } else {
            this.hero.draw(g, this.shakeX, this.shakeY);
         }
      }

      if(this.activeItem != null) {
         // The bar is 50 px wide below the enemy's feet. Green covers hp × 50 / maxHp, so 330 of
         // 660 hp fills 25 px.
         this.activeItemX = this.activeItem.getCenterX();
         this.activeItemY = this.activeItem.getFootY();
         this.activeItem.draw(g, this.shakeX, this.shakeY);
         g.setColor(200, 0, 0);
         g.fillRect(this.activeItemX - 25, this.activeItemY + 15, 50, 5);
         g.setColor(0, 255, 0);
         g.fillRect(this.activeItemX - 25, this.activeItemY + 15, 50 * this.activeItem.hp / this.activeItem.maxHp, 5);
      }

      if(this.groundLayer != null) {
         this.groundLayer.drawLayers(this.shakeX, this.shakeY, g);
      }

      // Prices run right to left: slot 2 at width − 33, slot 1 at width − 63, slot 0 at width −
      // 93, and the current shop at width − 125. Encounters store 0, so they leave a gap.
      int priceX = MainCanvas.width - 35;

      for(int slot = 2; slot >= 0; --slot) {
         if(this.queuedPrices[slot] > 0) {
            this.hud.drawText(Integer.toString(this.queuedPrices[slot]) + "G", g, priceX + 2, 60);
         }

         priceX -= 30;
      }

      if(this.currentPrice > 0) {
         this.hud.drawText(Integer.toString(this.currentPrice) + "G", g, priceX, 60);
      }

      this.hud.render(this.gold, this.lifespanTicks, this.hero.hp, this.hero.maxHp, this.currentItemType, this.queuedTypes, this.weaponLevel, this.armorLevel, this.heldItem, this.money, g, this.lifespan);
      this.collisionEffect.paint(g);
      this.useEffect.paint(g);
      // Black bars grow from the top and bottom by fadeOut (at most 60 px). The text appears once
      // fadeOut passes 30, which is 7 ticks after the session ends.
      if(this.state == 4) {
         int screenWidth = MainCanvas.width;
         int screenHeight = MainCanvas.height;
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, this.fadeOut);
         g.fillRect(0, screenHeight - this.fadeOut, screenWidth, 100);
         g.setColor(255, 255, 255);
         if(this.fadeOut > 30) {
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, which centres the title on the
            // screen's midline.
            g.drawImage(this.sessionOverTitle, MainCanvas.width >> 1, 10, 17);
            // Zero hp means the hero lost a fight. Any other ending came from lifespan.
            if(this.hero.hp <= 0) {
               this.hud.textRenderer.drawTextCentered(g, "You are killed by the enemy.", MainCanvas.width >> 1, 30);
            } else {
               this.hud.textRenderer.drawTextCentered(g, "Your timespan reach 0.", MainCanvas.width >> 1, 30);
            }

            this.hud.textRenderer.drawTextRight(g, "Protip #" + protipIndex, MainCanvas.width - 20, 200);
            this.hud.textRenderer.drawTextRight(g, this.protips[protipIndex], MainCanvas.width - 20, 215);
         }
      }

      g.setColor(0);
   }

   public final void handleInput(InputState input) {
      // The action fires on release. A press, or a key change while the previous key state had fire
      // set, only arms touchPending; the next call without either performs the action.
      if(input.pointerDown || input.keys != this.lastKeys && (this.lastKeys & MainCanvas.FIRE_PRESSED) != 0) {
         this.touchPending = true;
      } else {
         if(this.touchPending) {
            // Once the session is over, any released tap replaces this scene with ResultScreen,
            // carrying gold and score.
            if(this.state == 4) {
               this.getCanvas().pushScene(new ResultScreen(this.getCanvas(), this.gold, this.score, this));
               this.getCanvas().popScene(this);
               return;
            }

            // Taps count only while an event is in play. Any other tap falls through to clearing
            // touchPending with no sound.
            if(!this.dialogOpen && this.itemActive) {
               if(this.fighting) {
                  if(this.heldItem != 0) {
                     switch(this.heldItem) {
                     case 1:
                        // Elixir: hp returns to maxHp (1908 at armor level 1).
                        this.hero.hp = this.hero.maxHp;
                        if(!this.useEffect.isVisible()) {
                           this.useEffect.setFrameSequence(this.useFrames);
                           this.useEffect.setPosition(this.hero.getCenterX() - this.useEffect.getWidth() / 2, this.hero.y);
                           this.useEffect.setVisible(true);
                        }

                        this.hud.hideText();
                        break;
                     case 2:
                        // Divine Edge: the hero's base damage is ×100 until the next fight resets
                        // it. At weapon level 10, 999 × 100 = 99900 per hit, above the 70000
                        // damage achievement threshold.
                        this.hero.damageMultiplier = 100;
                        if(!this.useEffect.isVisible()) {
                           this.useEffect.setFrameSequence(this.useFrames);
                           this.useEffect.setPosition(this.hero.getCenterX() - this.useEffect.getWidth() / 2, this.hero.y);
                           this.useEffect.setVisible(true);
                        }

                        this.hud.hideText();
                        break;
                     case 3:
                        // Gold Ticket: the enemy's kill reward is multiplied by 10, so a day 1
                        // kind 0 enemy pays 820 instead of 82.
                        this.activeItem.state *= 10;
                        if(!this.useEffect.isVisible()) {
                           this.useEffect.setFrameSequence(this.useFrames);
                           this.useEffect.setPosition(this.hero.getCenterX() - this.useEffect.getWidth() / 2, this.hero.y);
                           this.useEffect.setVisible(true);
                        }

                        this.hud.hideText();
                        break;
                     default:
                        break;
                     }

                     SoundManager.playSfx(SoundManager.SFX_HIT1);
                     // heldItem 0 means nothing is held, so the next fight shows No Action.
                     this.heldItem = 0;
                     this.hud.hideText();
                  } else {
                     // Nothing is held, so the tap only plays the error sound.
                     SoundManager.playSfx(SoundManager.SFX_ERROR);
                  }
               } else if(this.inInteractRange && !this.purchased) {
                  byte itemType = this.currentItemType;
                  this.purchasedThisTap = false;
                  // Types 1 to 3 can always be bought with enough money. Types 4 to 6 are refused
                  // only while the same item is held (heldItem equals type minus 3), so buying a
                  // different one replaces the held item.
                  if((itemType < 4 || this.heldItem != itemType - 3) && this.money >= this.currentPrice) {
                     this.hud.hideText();
                     switch(itemType) {
                     case 1:
                        // At level 10 nothing is bought, and the prompt is hidden without a sound
                        // or an effect.
                        if(this.weaponLevel < 10) {
                           this.purchasedThisTap = true;
                           ++this.weaponLevel;
                           // Level 2 gives attack 303.
                           this.hero.attack = this.weaponLevel * 87 + 129;
                           this.hud.showUpgrade(0, 1);
                           this.money -= this.currentPrice;
                           this.purchased = true;
                           this.hud.showSpent(this.currentPrice);
                           SoundManager.playSfx(SoundManager.SFX_EVENTTRIGGERED);
                           if(SaveData.completeLevel(this.weaponLevel - 1)) {
                              this.showMessage("Weapon Discovery : " + ItemNames.weaponName(this.weaponLevel));
                           }

                           if(SaveData.isGameFinished() && SaveData.claimAchievement(3)) {
                              this.showMessage(ItemNames.achievementText(3));
                           }
                        }
                        break;
                     case 2:
                        if(this.armorLevel < 10) {
                           this.purchasedThisTap = true;
                           ++this.armorLevel;
                           // The upgrade also heals fully. Level 2 gives 2807 hp.
                           this.hero.maxHp = this.armorLevel * 899 + 1009;
                           this.hero.hp = this.hero.maxHp;
                           this.hud.showUpgrade(1, 2);
                           this.money -= this.currentPrice;
                           this.purchased = true;
                           this.hud.showSpent(this.currentPrice);
                           SoundManager.playSfx(SoundManager.SFX_EVENTTRIGGERED);
                           if(SaveData.unlockLevel(this.armorLevel - 1)) {
                              this.showMessage("Armor Discovery : " + ItemNames.armorName(this.armorLevel));
                           }

                           if(SaveData.isGameFinished() && SaveData.claimAchievement(3)) {
                              this.showMessage(ItemNames.achievementText(3));
                           }
                        }
                        break;
                     case 3:
                        this.purchasedThisTap = true;
                        ++this.shrineUses;
                        // Both counters return to full, so a later forced shrine waits until
                        // lifespan drops below the threshold again.
                        this.lifespanTicks = 99;
                        this.lifespan = 99;
                        this.lifeQueued = false;
                        this.hud.flash();
                        this.money -= this.currentPrice;
                        this.purchased = true;
                        this.hud.showSpent(this.currentPrice);
                        SoundManager.playSfx(SoundManager.SFX_EVENTTRIGGERED);
                        break;
                     case 4:
                        this.purchasedThisTap = true;
                        // Replaces whatever was held. The purchase check above refuses only a
                        // repeat of the same item.
                        this.heldItem = 1;
                        this.hud.showUpgrade(2, 3);
                        this.money -= this.currentPrice;
                        this.purchased = true;
                        this.hud.showSpent(this.currentPrice);
                        SoundManager.playSfx(SoundManager.SFX_EVENTTRIGGERED);
                        break;
                     case 5:
                        this.purchasedThisTap = true;
                        this.heldItem = 2;
                        this.hud.showUpgrade(3, 4);
                        this.money -= this.currentPrice;
                        this.purchased = true;
                        this.hud.showSpent(this.currentPrice);
                        SoundManager.playSfx(SoundManager.SFX_EVENTTRIGGERED);
                        break;
                     case 6:
                        this.purchasedThisTap = true;
                        this.heldItem = 3;
                        this.hud.showUpgrade(4, 5);
                        this.money -= this.currentPrice;
                        this.purchased = true;
                        this.hud.showSpent(this.currentPrice);
                        SoundManager.playSfx(SoundManager.SFX_EVENTTRIGGERED);
                        break;
                     default:
                        break;
                     }

                     // The buy effect restarts even if another effect is still playing, because
                     // its sequence and position are overwritten.
                     if(this.purchasedThisTap) {
                        this.useEffect.setFrameSequence(this.buyFrames);
                        this.useEffect.setPosition(this.hero.getCenterX() - this.useEffect.getWidth() / 2, this.hero.y);
                        this.useEffect.setVisible(true);
                     }
                  } else {
                     SoundManager.playSfx(SoundManager.SFX_ERROR);
                  }
               } else {
                  // The tap was out of range, or this shop was already bought.
                  SoundManager.playSfx(SoundManager.SFX_ERROR);
               }
            }

            // Cleared after any handled release. The state-4 path returns early because this scene
            // has just been popped.
            this.touchPending = false;
         }
      }

      // Stored on every call, so the next call can detect a key change while fire was held.
      this.lastKeys = input.keys;
   }

   private void updateUnits() {
      for(int index = 0; index < this.units.length; ++index) {
         // On idle units, velocityY is a countdown of ticks left before walking. Enemies spawn
         // with 0 and walk at once, while the hero gets 0–4 at fight start.
         if(this.units[index].animation == GameConstants.ANIM_IDLE) {
            this.units[index].finished = false;
            --this.units[index].velocityY;
            if(this.units[index].velocityY <= 0) {
               this.units[index].setAnimation(GameConstants.ANIM_WALK, true);
            }
         } else if(this.units[index].animation == GameConstants.ANIM_WALK) {
            // Reset for each walking unit and set when any opposing unit is in range.
            this.collided = false;

            for(int other = 0; other < this.units.length; ++other) {
               // The inner loop also visits the unit itself; comparing side (0 for the hero, 1
               // for enemies) skips it. Units within 35 pixels of each other start an attack, and
               // paused marks a hit still to be applied.
               if(this.units[other].side != this.units[index].side && Math.abs(this.units[index].getX() - this.units[other].getX()) < 35) {
                  if(!this.collisionEffect.isVisible()) {
                     this.collisionEffect.setPosition(this.units[other].getCenterX() - (this.collisionEffect.getWidth() >> 1), this.units[other].y + 15);
                     this.collisionEffect.setFrameSequence(this.collisionFrames);
                     this.collisionEffect.setVisible(true);
                  }

                  this.collided = true;
                  // The attack target is stored in parent, and the hit lands on the next tick in
                  // the attack branch below.
                  this.units[index].parent = this.units[other];
                  this.units[index].setAnimation(GameConstants.ANIM_ATTACK, false);
                  this.units[index].paused = true;
               }
            }

            // With no one in range, the hero steps right and the enemy left by boundsY (10 px) per
            // tick.
            if(!this.collided) {
               if(this.units[index].side == 0) {
                  this.units[index].translate(this.units[index].boundsY, 0);
               } else if(this.units[index].side == 1) {
                  this.units[index].translate(-this.units[index].boundsY, 0);
               }
            }
         } else if(this.units[index].animation == GameConstants.ANIM_ATTACK) {
            if(this.units[index].paused) {
               AnimatedSprite attacker = this.units[index];
               AnimatedSprite target = this.units[index].parent;
               // On the target, layer is the knockback speed: 15–24 px for an enemy, 25–39 px for
               // the hero.
               target.setAnimation(GameConstants.ANIM_HIT, false);
               if(target.side == 1) {
                  target.layer = 15 + this.random.nextInt(10);
               } else {
                  target.layer = 25 + this.random.nextInt(15);
               }

               // Counts the attacker's hits in a row, and the target's count resets when it is
               // hit. It lengthens the attacker's rest after each swing.
               ++attacker.hitLeft;
               target.hitLeft = 0;
               int baseDamage = attacker.attack * attacker.damageMultiplier;
               // Adds 0–19% of the base damage. Attack 216 gives 216 up to 257 (216 + 19 × 216 /
               // 100).
               int damage = baseDamage + this.random.nextInt(20) * baseDamage / 100;
               // The hero lands a double-damage critical hit 10% of the time
               if(attacker.side == 0 && this.random.nextInt(100) + 1 > 90) {
                  damage <<= 1;
                  this.hud.startTaunt(this.random);
               }

               // The check runs after any critical doubling, so doubled hits count toward 70000.
               if(damage >= 70000 && SaveData.claimAchievement(4)) {
                  this.showMessage(ItemNames.achievementText(4));
               }

               // Picks one of sound effects 10, 11 and 12 at random for each hit.
               SoundManager.playSfx(this.random.nextInt(3) + 10);
               target.hp -= damage;
               // Tutorial 5 fires once the hero is below 25% of maxHp, for example under 477 of
               // 1908.
               if(target.hp * 100 / target.maxHp < 25 && target.side == 0) {
                  this.showTutorial(5);
               }

               // A kill clamps hp at 0 and shakes by 14, where a plain hit shakes by 6. The
               // attacker's velocityY of 600 keeps the rest check below from sending it back to
               // idle.
               if(target.hp <= 0) {
                  target.hp = 0;
                  this.shakeAmount = 14;
                  this.shakeTick = 0;
                  this.shaking = true;
                  target.setAnimation(GameConstants.ANIM_DEATH, false);
                  attacker.velocityY = 600;
               } else {
                  this.shakeAmount = 6;
                  this.shakeTick = 0;
                  this.shaking = true;
               }

               // Enemy damage numbers are placed with the current frame's offset. The hero's use
               // its plain position.
               if(target == this.activeItem) {
                  this.hud.setTip(Integer.toString(damage), target.x + target.currentFrame.dx, target.y + target.currentFrame.dy);
               } else {
                  this.hud.setTip(Integer.toString(damage), target.x, target.y);
               }

               // Cleared so that each attack animation deals exactly one hit.
               this.units[index].paused = false;
            }

            // After a finished swing, the unit rests for a while. The hero rests 0–20 + 6 × hits
            // ticks, and an enemy 0–15 + 12 × hits, so an enemy with 3 hits rests 36–51 ticks.
            if(this.units[index].finished && this.units[index].velocityY <= 0) {
               if(this.units[index].side == 0) {
                  this.units[index].velocityY = this.random.nextInt(21) + this.units[index].hitLeft * 6;
               } else {
                  this.units[index].velocityY = this.random.nextInt(16) + this.units[index].hitLeft * 12;
               }

               this.units[index].setAnimation(GameConstants.ANIM_IDLE, true);
            }
         } else if(this.units[index].animation == GameConstants.ANIM_HIT) {
            this.units[index].paused = false;
            if(this.units[index].side == 0) {
               // Knockback stops at the screen edges: the hero at x ≤ 20 and the enemy at x ≥
               // width − 100.
               if(this.units[index].getX() <= 20) {
                  this.units[index].layer = 0;
               }

               this.units[index].translate(-this.units[index].layer, 0);
            } else if(this.units[index].side == 1) {
               if(this.units[index].getX() >= MainCanvas.width - 100) {
                  this.units[index].layer = 0;
               }

               this.units[index].translate(this.units[index].layer, 0);
            }

            // Knockback decays to 8/10 each tick with truncation, so 20 goes 16, 12, 9, 7, 5, 4,
            // 3, 2, 1, 0. At 0 the unit returns to idle.
            this.units[index].layer = (this.units[index].layer << 3) / 10;
            if(this.units[index].layer <= 0) {
               this.units[index].setAnimation(GameConstants.ANIM_IDLE, true);
            }
         } else if(this.units[index].animation == GameConstants.ANIM_DEATH) {
            this.hud.hideText();
            if(this.units[index].side == 0) {
               // The dead unit slides out at its knockback speed, which drops by 1 per tick until
               // it stops.
               this.units[index].translate(-this.units[index].layer, 0);
            } else if(this.units[index].side == 1) {
               this.units[index].translate(this.units[index].layer, 0);
            }

            if(this.units[index].layer > 0) {
               --this.units[index].layer;
            }

            // Rewards are granted here only once. Setting state to 1 stops update from
            // calling updateUnits, so this death branch is never reached again, even though the
            // unit keeps its death animation.
            if(this.units[index].side == 1) {
               // The enemy's death returns the scene to walking. Its reference is kept until
               // render stops drawing it through the speed decay in update.
               this.activeItem.visible = true;
               this.fighting = false;
               this.itemActive = false;
               this.state = 1;
               if(this.units[index].priority == 3 && SaveData.claimAchievement(0)) {
                  this.showMessage(ItemNames.achievementText(0));
               }

               // On the enemy, state is the money reward. A day 1 kind 0 enemy pays 82, or 820
               // after a Gold Ticket.
               this.money += this.units[index].state;
               if(this.money >= 3000 && SaveData.claimAchievement(1)) {
                  this.showMessage(ItemNames.achievementText(1));
               }

               this.score += this.units[index].offsetX;
               // Only the attack term is scaled by getStat(2) / 100; the maxHp term is not.
               // Example: a day 1 case 0 enemy (maxHp 660, attack 122) with a stat of 100
               // gives 6600 + 7320 = 13920.
               this.gold += this.units[index].maxHp * 10 + this.units[index].attack * 60 * SaveData.getStat(2) / 100;
               SoundManager.playSfx(SoundManager.SFX_EVENTTRIGGERED);
            } else {
               // The hero's death ends the session. Its hp is 0 here, so render shows the killed
               // message.
               this.state = 4;
               this.fighting = false;
               this.itemActive = false;
            }
         }
      }

   }

   /**
    * Achievement and discovery texts all go through the HUD's achievement banner.
    */
   private void showMessage(String message) {
      this.hud.setAchievement(message);
   }

   /**
    * Each tutorial is shown at most once across BattleScene instances, because tutorialShown is
    * static. Indexes above 0 are skipped while MenuScreen.tutorialsEnabled is false.
    */
   private void showTutorial(int index) {
      if(tutorialShown[index]) {
         return;
      }

      if(index > 0 && !MenuScreen.tutorialsEnabled) {
         return;
      }

      this.dialogOpen = true;
      tutorialShown[index] = true;
      // dialogOpen is set first, so this nested update call skips the game logic and cannot
      // reach showTutorial again. It still advances sprites, HUD, shake and scrolling by one step
      // before the tutorial scene covers this one.
      this.update(2L);
      // The page and armed flag are set before the push, so the shared scene opens on the right
      // frame.
      this.tutorialScene.armed = false;
      this.tutorialScene.frameIndex = index;
      this.getCanvas().pushScene(this.tutorialScene);
      // Plays sound effect 14 each time a tutorial opens.
      SoundManager.playSfx(14);
   }

   /**
    * True while a shake is running. update clears it once shakeAmount reaches 0.
    */
   private boolean shaking = false;
   /**
    * Added to every world and shop draw in render. Both return to 0 when the shake ends.
    */
   private int shakeX = 0;
   private int shakeY = 0;
   /**
    * Height in px of each closing bar on the session-over screen, from 0 to 60.
    */
   private int fadeOut = 0;
   /**
    * Armed by a press or by fire held in the previous key state, and consumed on the next release.
    */
   private boolean touchPending = false;
   /**
    * Milliseconds since the last backlight refresh.
    */
   private long lightTimer = 0L;
   /**
    * 6 for a hit, 14 for a kill. It drops by 1 after each out-and-back pair of ticks.
    */
   private int shakeAmount = 0;
   private int shakeTick = 0;
   /**
    * 0 pushes the offset out and 1 pulls it back and shrinks the amount.
    */
   private int shakePhase = 0;
   /**
    * Key state from the previous handleInput call. resume clears it.
    */
   private int lastKeys;
   /**
    * Working flag for a single walking unit within one updateUnits tick.
    */
   private boolean collided;
   /**
    * True only when this tap actually bought something, which decides whether the buy effect
    * plays.
    */
   private boolean purchasedThisTap;
   /**
    * The enemy's centre x and foot y from the last render, used to anchor its health bar.
    */
   private int activeItemX;
   private int activeItemY;
}
