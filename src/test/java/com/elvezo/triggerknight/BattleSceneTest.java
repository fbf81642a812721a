/*
 * Drives a BattleScene on a headless canvas frame by frame and checks its run rules: how a run
 * ends, how the item queue is filled, buying and using items, a fight, and when tutorials appear
 * and close. Each test starts from a fresh canvas with the scene on top, sound off and every
 * static tutorial flag cleared. It then stages its case by writing private fields through
 * Emulator.set instead of playing up to it. tickUntilState loops frame until a state is reached,
 * and startFight and offer build on these helpers to set up a fight or a purchase.
 */
package com.elvezo.triggerknight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Emulator;
import unnamed.GameConstants;
import unnamed.MainCanvas;
import unnamed.Scene;

public class BattleSceneTest {
    private MainCanvas canvas;
    private BattleScene run;
    private final Image screen = Image.createImage(400, 240);

    @BeforeClass
    public static void device() {
        Emulator.start();
    }

    @Before
    public void newRun() {
        MenuScreen.soundEnabled = false;
        // The flags are static on BattleScene, so without this a tutorial seen in one test would
        // stay hidden in the next.
        tutorialsShown(false);
        canvas = new MainCanvas(true);
        run = new BattleScene(canvas);
        // Pushing puts the scene on top, which frame and the tutorial test compare against.
        canvas.pushScene(run);
    }

    private static void tutorialsShown(boolean shown) {
        // Passing the Class makes Emulator read the static array, and fill sets every entry to the
        // same value.
        Arrays.fill((boolean[]) Emulator.get(BattleScene.class, "tutorialShown"), shown);
    }

    private int intOf(String name) {
        // Going through Number reads any boxed numeric field as an int.
        return ((Number) Emulator.get(run, name)).intValue();
    }

    private AnimatedSprite hero() {
        return (AnimatedSprite) Emulator.get(run, "hero");
    }

    /** One frame as MainCanvas runs it: a press closes any tutorial on top, then update and render. */
    private void frame() {
        Scene top = Emulator.top(canvas);
        // Anything else on top is a tutorial pushed by the scene; the press (hold, release, idle)
        // closes it so the tick below reaches the run.
        if (top != run) {
            Emulator.press(top, MainCanvas.FIRE_PRESSED);
        }
        // Each tick passes a 40 ms delta.
        run.update(40);
        run.render(screen.getGraphics());
    }

    private void tickUntilState(int state, int most) {
        // The state is tested before each frame, so nothing runs when it already matches; the
        // assertion then fails a run that did not get there within most frames.
        for (int tick = 0; tick < most && intOf("state") != state; tick++) {
            frame();
        }
        assertEquals(state, intOf("state"));
    }

    /**
     * Forces the next queued item to type 7, the entry the queue test treats as the break between
     * shop groups, with enemy type 0. Zeroing spawnTimer makes it spawn without waiting, and once
     * state 2 is reached activeItem holds the enemy sprite.
     */
    private AnimatedSprite startFight() {
        ((byte[]) Emulator.get(run, "queuedTypes"))[0] = 7;
        ((int[]) Emulator.get(run, "queuedEnemyTypes"))[0] = 0;
        Emulator.set(run, "spawnTimer", Integer.valueOf(0));
        tickUntilState(2, 200);
        return (AnimatedSprite) Emulator.get(run, "activeItem");
    }

    private void offer(int type, int price, int money) {
        // Each call stages a fresh, unbought item within reach and resets money, so repeated calls
        // start from the same purse; the tap at the centre of the 400x240 screen attempts the
        // purchase.
        Emulator.set(run, "itemActive", Boolean.TRUE);
        Emulator.set(run, "inInteractRange", Boolean.TRUE);
        Emulator.set(run, "purchased", Boolean.FALSE);
        Emulator.set(run, "currentItemType", Byte.valueOf((byte) type));
        Emulator.set(run, "currentPrice", Integer.valueOf(price));
        Emulator.set(run, "money", Integer.valueOf(money));
        Emulator.tap(run, 200, 120);
    }

    @Test
    public void aRunEndsInSessionOverAndAPressOpensTheResults() {
        // Nothing is staged, so the run must reach state 4 by itself within 4000 frames; the press
        // then replaces it with ResultScreen rather than covering it.
        tickUntilState(4, 4000);
        Emulator.press(run, MainCanvas.FIRE_PRESSED);
        assertTrue(Emulator.top(canvas) instanceof ResultScreen);
        assertFalse(Emulator.scenes(canvas).contains(run));
    }

    @Test
    public void theQueueHoldsOneToThreeShopsBetweenEncountersWithoutRepeatsOrEarlyVouchers() throws Exception {
        // queueItem is private and takes the queue slot to fill; every call here fills slot 2.
        Method queueItem = BattleScene.class.getDeclaredMethod("queueItem", new Class[] {int.class});
        queueItem.setAccessible(true);
        byte[] types = (byte[]) Emulator.get(run, "queuedTypes");
        // -1 means no type 7 has come yet, so the first, possibly partial group is neither counted
        // nor size-checked.
        int shops = -1;
        boolean[] inGroup = new boolean[8];
        boolean voucher = false;
        for (int i = 0; i < 600; i++) {
            // Halfway through, day is raised to 4, after which type 6 may appear.
            if (i == 300) {
                Emulator.set(run, "day", Integer.valueOf(4));
            }
            queueItem.invoke(run, new Object[] {Integer.valueOf(2)});
            int type = types[2];
            // A type 7 closes a group, which must have held one to three shop items; the counter
            // and the seen-set then start again.
            if (type == 7) {
                assertTrue("shops in a group: " + shops, shops == -1 || shops >= 1 && shops <= 3);
                shops = 0;
                inGroup = new boolean[8];
            } else {
                assertTrue(type >= 1 && type <= 6);
                assertFalse("Gold Voucher before day 4", type == 6 && i < 300);
                voucher |= type == 6;
                // Only types 1 to 3 are checked for a repeat within a group.
                assertFalse("second of type " + type, type <= 3 && inGroup[type]);
                inGroup[type] = true;
                shops += shops >= 0 ? 1 : 0;
            }
        }
        // Type 6 must turn up at least once in the 300 calls from day 4 on.
        assertTrue(voucher);

        // With these three fields staged, the next item is forced: type 3 at price 50, the same
        // pair the buying test offers.
        Emulator.set(run, "lifespanTicks", Integer.valueOf(10));
        Emulator.set(run, "stock", Integer.valueOf(2));
        Emulator.set(run, "shrineQueued", Boolean.FALSE);
        queueItem.invoke(run, new Object[] {Integer.valueOf(2)});
        assertEquals(3, types[2]);
        assertEquals(50, ((int[]) Emulator.get(run, "queuedPrices"))[2]);
    }

    @Test
    public void buyingSpendsAndUpgradesButNotPastTenNorWithTooLittleMoneyNorTheSameHeldItem() {
        // Buying the weapon for 236 out of 1000 leaves 764, lifts weaponLevel to 2 and sets attack
        // to 2 * 87 + 129 = 303. The armour buy likewise leaves 796 and hp 2 * 899 + 1009 = 2807.
        offer(1, 236, 1000);
        assertEquals(2, intOf("weaponLevel"));
        assertEquals(764, intOf("money"));
        assertEquals(2 * 87 + 129, hero().attack);
        offer(2, 204, 1000);
        assertEquals(2, intOf("armorLevel"));
        assertEquals(796, intOf("money"));
        assertEquals(2 * 899 + 1009, hero().hp);

        // At level 10 both buys are refused; money reads 1000 because offer set it and nothing was
        // taken.
        Emulator.set(run, "weaponLevel", Integer.valueOf(10));
        Emulator.set(run, "armorLevel", Integer.valueOf(10));
        offer(1, 560, 1000);
        offer(2, 690, 1000);
        assertEquals(10, intOf("weaponLevel"));
        assertEquals(10, intOf("armorLevel"));
        assertEquals(1000, intOf("money"));

        // 49 is one short of the price 50, so nothing is spent and shrineUses stays 0.
        offer(3, 50, 49);
        assertEquals(49, intOf("money"));
        assertEquals(0, intOf("shrineUses"));

        // With held item 1, buying type 5 for 200 swaps it for held item 2 and leaves 800; the
        // same offer again is refused while item 2 is held.
        Emulator.set(run, "heldItem", Integer.valueOf(1));
        offer(5, 200, 1000);
        assertEquals(2, intOf("heldItem"));
        assertEquals(800, intOf("money"));
        offer(5, 200, 1000);
        assertEquals(1000, intOf("money"));
    }

    @Test
    public void heldItemsWorkInAFightAndAreUsedUp() {
        // A bare sprite serves as the enemy, and its state of 100 is the value that item 3 is
        // checked against.
        AnimatedSprite enemy = new AnimatedSprite();
        enemy.state = 100;
        Emulator.set(run, "activeItem", enemy);
        Emulator.set(run, "itemActive", Boolean.TRUE);
        Emulator.set(run, "fighting", Boolean.TRUE);

        // Item 1 heals from 10 back to maxHp and is used up.
        hero().hp = 10;
        Emulator.set(run, "heldItem", Integer.valueOf(1));
        Emulator.tap(run, 200, 120);
        assertEquals(hero().maxHp, hero().hp);
        assertEquals(0, intOf("heldItem"));

        Emulator.set(run, "heldItem", Integer.valueOf(2));
        Emulator.tap(run, 200, 120);
        assertEquals(100, hero().damageMultiplier);

        // Two taps with item 3 leave enemy.state at 1000, ten times the staged 100, and heldItem
        // at 0.
        Emulator.set(run, "heldItem", Integer.valueOf(3));
        Emulator.tap(run, 200, 120);
        Emulator.tap(run, 200, 120);
        assertEquals(1000, enemy.state);
        assertEquals(0, intOf("heldItem"));
    }

    @Test
    public void aHitKnocksBackAKillPaysOnceAndTheHerosDeathEndsTheRun() {
        // Tutorials are marked shown so no tutorial scene interrupts the fight.
        tutorialsShown(true);
        AnimatedSprite enemy = startFight();
        // Hero at x 100 and enemy at x 200 put the enemy to the hero's right.
        hero().setPosition(100, hero().getY());
        enemy.setPosition(200, enemy.getY());
        int hp = enemy.hp;
        int x = enemy.getX();
        for (int tick = 0; tick < 300 && enemy.hp == hp; tick++) {
            // x is taken before each frame, so after the loop it is the enemy's position just
            // before the hit; a larger x afterwards means the hit pushed it further right.
            x = enemy.getX();
            frame();
        }
        assertTrue(enemy.hp < hp);
        assertEquals(GameConstants.ANIM_HIT, enemy.animation);
        assertTrue(enemy.getX() > x);

        // At 1 hp the next hit kills, and state 1 follows the kill.
        enemy.hp = 1;
        int money = intOf("money"), score = intOf("score");
        long gold = ((Long) Emulator.get(run, "gold")).longValue();
        tickUntilState(1, 300);
        // The kill pays enemy.state as money and offsetX as score, and gold rises by at least
        // maxHp * 10.
        assertEquals(money + enemy.state, intOf("money"));
        assertEquals(score + enemy.offsetX, intOf("score"));
        assertTrue(((Long) Emulator.get(run, "gold")).longValue() >= gold + enemy.maxHp * 10);
        // Twenty more frames must not pay the same kill again, and the hero goes back to walking.
        for (int tick = 0; tick < 20; tick++) {
            frame();
        }
        assertEquals(money + enemy.state, intOf("money"));
        assertEquals(score + enemy.offsetX, intOf("score"));
        assertEquals(GameConstants.ANIM_WALK, hero().animation);

        // newRun clears the tutorial flags again, so they are set once more before the second
        // fight.
        newRun();
        tutorialsShown(true);
        enemy = startFight();
        // An enemy with a million hp cannot die first, so the hero at 1 hp loses, the run reaches
        // state 4 and hp stops at 0.
        enemy.maxHp = enemy.hp = 1000000;
        hero().hp = 1;
        tickUntilState(4, 400);
        assertEquals(0, hero().hp);
    }

    @Test
    public void eachTutorialShowsOnceAndClosesOnlyAfterAPressIsReleased() {
        // The first update pushes the first tutorial, an IntroScreen at frame 0.
        run.update(40);
        Scene tutorial = Emulator.top(canvas);
        assertTrue(tutorial instanceof IntroScreen);
        assertEquals(0, ((IntroScreen) tutorial).frameIndex);
        tutorial.handleInput(Emulator.keys(0));
        // Holding fire for two frames leaves the tutorial open; closing needs the key released,
        // and the check after two idle frames finds the run on top again.
        tutorial.handleInput(Emulator.keys(MainCanvas.FIRE_PRESSED));
        tutorial.handleInput(Emulator.keys(MainCanvas.FIRE_PRESSED));
        assertSame(tutorial, Emulator.top(canvas));
        tutorial.handleInput(Emulator.keys(0));
        tutorial.handleInput(Emulator.keys(0));
        assertSame(run, Emulator.top(canvas));

        // A lifespanTicks of 20 brings up frame 4 on the same IntroScreen object.
        Emulator.set(run, "lifespanTicks", Integer.valueOf(20));
        run.update(40);
        assertSame(tutorial, Emulator.top(canvas));
        assertEquals(4, ((IntroScreen) tutorial).frameIndex);
        // Touch follows the same rule: the finger down keeps the tutorial open, and lifting it
        // closes the tutorial.
        tutorial.handleInput(Emulator.touch(200, 120, true));
        assertSame(tutorial, Emulator.top(canvas));
        tutorial.handleInput(Emulator.touch(200, 120, false));
        assertSame(run, Emulator.top(canvas));

        // tutorialShown is static, so a new scene on another canvas shows no tutorial already seen
        // and stays on top after its first update.
        MainCanvas other = new MainCanvas(true);
        BattleScene again = new BattleScene(other);
        other.pushScene(again);
        again.update(40);
        assertSame(again, Emulator.top(other));
    }
}
