package game;

import static game.Phone.*;
import static game.PurchaseTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// Issue 4: the later stages, saving, Continue and the end, stepped by hand (the canvas's timer loop is paused).
// All three purchases are bought by the test's own call (records "first", "second", "third")
public class StagesTest {
    @BeforeClass
    public static void startGame() throws Exception {
        // All three purchases are marked paid once, so no prompt stops play in these tests.
        PurchaseTest.startGame();
        for (String record : new String[] {"first", "second", "third"}) {
            call(SMS, "writeRecord", record, 1);
        }
    }

    @Before
    public void backToMenu() throws Exception {
        // Only PurchaseTest's toMenu runs here, not its record reset, so the paid records stay for
        // every test.
        toMenu();
    }

    static Object continueAt(int position, int lives) throws Exception {
        call(SMS, "writeRecord", "position", position);
        call(SMS, "writeRecord", "life", lives);
        return play(1);
    }

    static Object scene() throws Exception {
        return get(screen, "scene");
    }

    // EntityLists' list by its name, another class's by "unnamed.Class.name"
    static Vector list(String name) throws Exception {
        int dot = name.lastIndexOf('.');
        // With no dot the field is EntityLists'; "unnamed.RoadblockManager.roadblocks" is field
        // roadblocks of class unnamed.RoadblockManager.
        return (Vector) get(dot < 0 ? "unnamed.EntityLists" : name.substring(0, dot), name.substring(dot + 1));
    }

    static int distance(Object a, Object b) throws Exception {
        // The distance is the sum of the two axis distances.
        return Math.abs(num(a, "posY") - num(b, "posY")) + Math.abs(num(a, "posX") - num(b, "posX"));
    }

    // Stage 1 played from near its plane at 1504, the plane then destroyed (its last hit)
    static Object destroyStageOnePlane() throws Exception {
        Object player = play(0);
        set(scene(), "scrollTick", 1488);
        hold(RIGHT, "the plane at 1504", 30, () -> list("planes").size() > 0);
        Object plane = list("planes").get(0);
        assertTrue(flag(plane, "endsStage"));
        call(plane, "takeDamage", 80);
        stepUntil("the tiles", 10, () -> flag(screen, "stageTransition"));
        return player;
    }

    @Test // job 1: stage 1's plane destroyed: the black tiles close, stage 2 starts, saved with the player's arms
    public void stageOnePlaneStartsStageTwo() throws Exception {
        Object player = destroyStageOnePlane();
        set(player, "grenades", 4);
        set(player, "ammo1", 300);
        step();
        frame();
        assertEquals(0, pixel(18 * 5 + 1, 22 * 5 + 1));
        // vehicleType is 0 in stage 2 and -1 in stage 1.
        stepUntil("stage 2", 20, () -> num(player, "vehicleType") == 0);
        assertFalse(flag(screen, "stageTransition"));
        assertSame(get(scene(), "stageEvents2"), get(scene(), "events"));
        frame();
        assertEquals(0xAAD2FF, pixel(120, 60));
        String[] records = {"position", "playerGrenade", "shang", "yushu"};
        for (int i = 0; i < records.length; i++) {
            // ammo1 is saved in two records, shang × 127 + yushu: 300 = 2 × 127 + 46.
            assertEquals(records[i], new int[] {0, 4, 2, 46}[i], call(SMS, "readRecord", records[i]));
        }
    }

    @Test // job 1: left for the main menu while the tiles close, a new game starts at stage 1
    public void newGameAfterLeavingDuringTheTilesIsStageOne() throws Exception {
        destroyStageOnePlane();
        press(LEFT_SOFT); // pause menu: back to the main menu
        press(DOWN);
        press(FIRE);
        Object player = play(0);
        for (int i = 0; i < 20; i++) {
            step();
        }
        // After 20 steps, still stage 1: the tiles begun before leaving don't carry into the new
        // game.
        assertEquals(-1, num(player, "vehicleType"));
    }

    @Test // job 2: the end of stage 2: the parked plane caught, carried off, the tiles, the sky stage, saved
    public void stageTwoEndsFlyingThePlane() throws Exception {
        Object player = continueAt(0, 3);
        set(scene(), "scrollTick", 3656);
        hold(RIGHT, "the parked plane at 3672", 30, () -> list("planes").size() > 0);
        Object plane = list("planes").get(0);
        assertTrue(flag(plane, "playerOwned"));
        // (the paid purchase check at 3672 drops the held key: it is pressed again)
        hold(RIGHT, "the plane caught", 60, () -> get(player, "vehicle") != null);
        assertSame(plane, get(player, "vehicle"));
        assertFalse(list("planes").contains(plane));
        // vehicleType 1 while carried off, 2 in the sky stage.
        stepUntil("carried off, the tiles", 60, () -> num(player, "vehicleType") == 1);
        stepUntil("the sky stage", 20, () -> num(player, "vehicleType") == 2);
        assertSame(get(scene(), "enemyTriggers"), get(scene(), "events"));
        // Continue from position 2 starts the sky stage.
        assertEquals(2, call(SMS, "readRecord", "position"));
        frame();
        assertEquals(0x82B4F0, pixel(120, 60));
        assertEquals(0x3C783C, pixel(num(plane, "posY") + 10, num(plane, "posX") + 20));
    }

    @Test // job 2: the sky stage: destroyed, the plane comes back while lives remain; it flies four ways and fires;
          // an enemy plane comes, its rocket follows; with no lives left, the revive prompt
    public void skyStage() throws Exception {
        Object player = continueAt(2, 2);
        Object plane = get(player, "vehicle");
        // Two lives, less the one this 70 takes, leave 1.
        call(player, "takeDamage", 70);
        assertEquals(1, num(player, "lives"));
        stepUntil("the plane back", 10, () -> num(player, "health") == 70);
        // The plane comes back at posY 0, posX 100.
        assertEquals(0, num(plane, "posY"));
        assertEquals(100, num(plane, "posX"));
        // A key held for one step moves the plane 10.
        for (int[] move : new int[][] {{DOWN, 0, 10}, {UP, 0, -10}, {RIGHT, 10, 0}, {LEFT, -10, 0}}) {
            int x = num(plane, "posY") + move[1], y = num(plane, "posX") + move[2];
            hold(move[0], "a move", 1, () -> num(plane, "posY") == x && num(plane, "posX") == y);
        }
        hold(FIRE, "a shot", 5, () -> list("playerBullets").size() > 0);
        stepUntil("an enemy plane's rocket", 60, () -> list("shells").size() > 0);
        Object rocket = list("shells").get(0);
        int far = distance(rocket, plane);
        // The rocket must get nearer to the plane within 2 steps.
        stepUntil("the rocket nearer", 2, () -> distance(rocket, plane) < far);
        // The last life lost: the revive prompt, promo 4.
        call(player, "takeDamage", 70);
        stepUntil("the revive prompt", 10, () -> num(GAME, "promo") == 4);
    }

    @Test // job 3: the sky stage's end: the tiles, the sea stage saved, the plane lands the player on a boat;
          // walked from boat to boat up to 250, from there the scene moves on its own and the soldiers come
    public void skyStageEndsLandingOnABoat() throws Exception {
        Object player = continueAt(2, 3);
        set(scene(), "scrollTick", 1000);
        // At scroll 1000 the tiles start on the very first step.
        stepUntil("the tiles", 1, () -> num(player, "vehicleType") == 3);
        stepUntil("the sea stage", 20, () -> num(player, "vehicleType") == 4);
        assertEquals(4, call(SMS, "readRecord", "position"));
        assertEquals(2, list("unnamed.RoadblockManager.roadblocks").size());
        stepUntil("the landing", 40, () -> get(player, "vehicle") == null);
        assertTrue(flag(player, "onSupport"));
        assertSame(get(scene(), "bonusTriggers"), get(scene(), "events"));
        hold(RIGHT, "scroll 250, walked on the boats", 80, () -> {
            // Checked on every step: the walk never leaves the boats.
            assertTrue(flag(player, "onSupport"));
            return scrollTick() >= 250;
        });
        stepUntil("a soldier", 1, () -> list("unnamed.EntityManager.walking").size() > 0);
        Object soldier = list("unnamed.EntityManager.walking").get(0);
        int x = num(soldier, "posY");
        stepUntil("the scene and the soldier moving", 1, () -> scrollTick() > 250 && num(soldier, "posY") < x);
        frame();
        assertEquals(0xA0D2FA, pixel(120, 60));
    }

    @Test // job 3: the last plane destroyed, the chain of explosions, the result screen; its left soft key: the menu
    public void lastPlaneEndsTheGame() throws Exception {
        continueAt(4, 3);
        assertEquals(2, list("unnamed.RoadblockManager.roadblocks").size());
        set(scene(), "scrollTick", 3128);
        stepUntil("the superplane at 3136", 3, () -> list("planes").size() > 0);
        Object plane = list("planes").get(0);
        assertEquals(2, num(plane, "phase"));
        call(plane, "takeDamage", 180);
        // EffectManager's spawnTimer reaches 84 as the chain of explosions runs.
        stepUntil("84 explosions", 40, () -> num("unnamed.EffectManager", "spawnTimer") >= 84);
        stepUntil("the result screen", 40, () -> num(screen, "state") == 5);
        assertTrue(flag(GAME, "levelCleared"));
        frame();
        assertEquals(0x383028, pixel(60, 136));
        assertEquals(0xB58B66, pixel(230, 160));
        int red = 0; // "恭喜你过关了！"
        for (int i = 0; i < 120 * 18; i++) {
            int c = pixel(60 + i % 120, 140 + i / 120);
            // Pixels are read as 0xRRGGBB; red above green by more than 100 counts as the
            // message's red text.
            red += (c >> 16) - (c >> 8 & 0xFF) > 100 ? 1 : 0;
        }
        assertTrue(red > 20);
        press(LEFT_SOFT);
        assertEquals(3, num(screen, "state"));
    }

    @Test // job 4: Continue starts at the saved stage with the saved lives, grenades, weapon and ammo
    public void continueRestoresTheSavedGame() throws Exception {
        String[] records = {"life", "playerGrenade", "playerBulletType", "playerMissile0", "playerMissile1", "shang", "yushu"};
        String[] fields = {"lives", "grenades", "weaponType", "ammo2", "ammo3"};
        // Values in record order; the first five match the fields below, the last two make ammo1.
        int[] values = {2, 9, 2, 7, 8, 1, 5};
        for (int i = 0; i < records.length; i++) {
            call(SMS, "writeRecord", records[i], values[i]);
        }
        call(SMS, "writeRecord", "position", 0);
        Object player = play(1);
        for (int i = 0; i < fields.length; i++) {
            assertEquals(fields[i], values[i], num(player, fields[i]));
        }
        // ammo1 = shang × 127 + yushu = 1 × 127 + 5.
        assertEquals(127 + 5, num(player, "ammo1"));
        assertEquals(0, num(player, "vehicleType"));
        assertSame(get(scene(), "stageEvents2"), get(scene(), "events"));
        frame();
        assertEquals(0xAAD2FF, pixel(120, 60));
    }
}
