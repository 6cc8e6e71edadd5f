package game;

import static game.PlayTest.*;
import static org.junit.Assert.assertEquals;

import java.util.Vector;
import org.junit.Test;

// Issue 3: the rules stage 1's play rests on (helpers in PlayTest)
public class RulesTest {
    static final String PM = "unnamed.PickupManager";

    interface Act {
        void run() throws Exception;
    }

    // A player's bullet (9) or grenade (30) at the left of the target's box, the hit found by timer 10
    static Object shoot(Object target, boolean grenade) throws Exception {
        int[] box = ((int[][]) Phone.get(target, "boxes"))[0];
        // box[0] and box[1] are offsets from the target, box[3] its height: a box {2, 4, 10, 20}
        // aims 2 left of the target and 12 below it.
        int x = x(target) + box[0] - 4, y = y(target) + box[1] + box[3] / 2 - 2;
        Phone.call(p, grenade ? "throwGrenade" : "fireBullet", x, y, true, 0);
        // Five runs of timer 10 give the shot time to reach the box and hit.
        for (int i = 0; i < 5; i++) Phone.call(s, "update", 10, 0);
        return target;
    }

    static Object first(String type, String name) throws Exception {
        return list(type, name).get(0);
    }

    // Sizes of the lists (class, name pairs)
    static String sizes(String... lists) throws Exception {
        String sizes = "";
        // The names come in pairs, a class then its list; each size is followed by a space, as the
        // checks expect.
        for (int i = 0; i < lists.length; i += 2) sizes += list(lists[i], lists[i + 1]).size() + " ";
        return sizes;
    }

    // Job 4: each kind of target loses a shot's damage from its hit points and goes at 0
    @Test
    public void shotsWearEachTargetDownUntilItGoes() throws Exception {
        newGame(3);
        spawn(8);
        Object soldier = first(EM, "standing");
        shoot(Phone.get(soldier, "standSprite"), false);
        assertEquals(1, n(soldier, "health"));
        shoot(Phone.get(soldier, "standSprite"), false);
        assertEquals("8 1 ", n(soldier, "state") + " " + sizes(EM, "dying"));
        spawn(256);
        Object block = first(RM, "roadblocks");
        // A bullet takes 9 (60 to 51), a grenade 30 (51 to 21), so the next grenade finishes it.
        assertEquals(51, n(shoot(block, false), "life"));
        assertEquals(21, n(shoot(block, true), "life"));
        shoot(block, true);
        spawn(72); // an ammo box (20), with a pickup
        shoot(first(RM, "roadblocks"), true);
        assertEquals("0 1 ", sizes(RM, "roadblocks", PM, "pickups"));
        spawn(856);
        Object tank = first(EL, "tanks");
        tick(15);
        shoot(tank, false);
        shoot(Phone.get(tank, "turret"), false);
        // Bullets on the hull and the turret take 9 each: 80 to 62.
        assertEquals(62, n(tank, "health"));
        Phone.call(tank, "fireShell", System.currentTimeMillis());
        Object shell = first(EL, "shells");
        // A bullet takes 9 (20 to 11); the grenade after it finishes the shell.
        assertEquals(11, n(shoot(shell, false), "hitPoints"));
        shoot(shell, true);
        shoot(tank, true);
        // Two grenades take 62 to 2; the bullet after them finishes the tank.
        assertEquals(2, n(shoot(tank, true), "health"));
        shoot(tank, false);
        assertEquals("0 1 0 ", sizes(EL, "tanks", EL, "wrecks", EL, "shells"));
        spawn(1504);
        Object plane = first(EL, "planes");
        // 80 to 71 with a bullet; the three grenades below take 90, more than is left.
        assertEquals(71, n(shoot(plane, false), "health"));
        Phone.set(plane, "direction", 0);
        Phone.set(plane, "targetY1", x(plane));
        Phone.call(plane, "dropBomb");
        Object bomb = first(EL, "bombs");
        Phone.set(bomb, "posY", 150);
        // One bullet leaves the bomb 1 hit point; the next destroys it.
        assertEquals(1, n(shoot(bomb, false), "hp"));
        shoot(bomb, false);
        for (int i = 0; i < 3; i++) shoot(plane, true);
        spawn(248);
        shoot(first(EL, "mines"), false);
        assertEquals("0 0 0 ", sizes(EL, "bombs", EL, "planes", EL, "mines"));
    }

    // Full health, the harm, timer 10 (then ticks, for soldiers): the health lost
    static int harm(Act harm, int ticks) throws Exception {
        // Health starts from 70 each time, so the result is the loss from this one harm alone.
        Phone.set(p, "health", 70);
        harm.run();
        Phone.call(s, "update", 10, 0);
        until(() -> n(p, "health") < 70, ticks);
        return 70 - n(p, "health");
    }

    static void move(Object sprite, int x, int y) throws Exception {
        // x goes into posY and y into posX, as these sprites keep them.
        Phone.set(sprite, "posY", x);
        Phone.set(sprite, "posX", y);
    }

    // Job 5: enemy bullets take 3, grenades, bombs, mines 20, a soldier's knife 10, shells 30; none if invulnerable
    @Test
    public void eachHarmTakesItsDamage() throws Exception {
        newGame(3);
        int at = x(p) + 8;
        spawn(8);
        Object soldier = first(EM, "standing");
        assertEquals(3, harm(() -> Phone.call(soldier, "fireBullet", at, 265, false, 1), 0));
        assertEquals(20, harm(() -> Phone.call(soldier, "throwGrenade", at, 265, false, 1), 0));
        spawn(1504);
        Object plane = first(EL, "planes");
        Phone.set(plane, "direction", 0);
        Phone.set(plane, "targetY1", x(plane));
        assertEquals(20, harm(() -> {
            Phone.call(plane, "dropBomb");
            move(first(EL, "bombs"), at, 255);
        }, 0));
        spawn(248);
        assertEquals(20, harm(() -> move(first(EL, "mines"), at, 266), 0));
        // The soldier put on the player stabs within 6 ticks, and is in state 9 afterwards.
        assertEquals(10, harm(() -> move(soldier, at, 247), 6));
        assertEquals(9, n(soldier, "state"));
        spawn(856);
        assertEquals(30, harm(() -> {
            Phone.call(first(EL, "tanks"), "fireShell", System.currentTimeMillis());
            move(first(EL, "shells"), at, 258);
        }, 0));
        Phone.set(p, "invulnerable", true);
        // The same bullet that took 3 takes nothing once invulnerable.
        assertEquals(0, harm(() -> Phone.call(soldier, "fireBullet", at, 265, false, 1), 0));
    }

    // Job 4: a touched pickup gives what its type says (0-2 weapon and ammo, 3-6 health to 70, 7 grenades)
    @Test
    public void pickupsGiveWhatTheirTypeSays() throws Exception {
        newGame(3);
        spawn(72);
        shoot(first(RM, "roadblocks"), true);
        Vector pickups = list(PM, "pickups");
        Object pickup = pickups.get(0);
        String[] gives = {"ammo1", "ammo2", "ammo3", "health", "health", "health", "health", "grenades", "health"};
        // From 30 health, types 3 to 6 give 30, 15, 25 and 10; the last case, type 3 again from
        // 65, stops at 70, so 5.
        int[] by = {200, 30, 30, 30, 15, 25, 10, 6, 5};
        for (int type = 0; type < 9; type++) {
            Phone.set(p, "health", type < 8 ? 30 : 65);
            int before = n(p, gives[type]);
            Phone.set(pickup, "type", type < 8 ? type : 3);
            move(pickup, x(p) + 5, 272);
            // A touched pickup leaves the list; it is put back for the next type.
            if (pickups.isEmpty()) pickups.add(pickup);
            tick(1);
            // Types 0 to 2 switch to weapon type + 1; the others keep weapon 3, the last one
            // switched to.
            assertEquals("type " + type, (before + by[type]) + " " + (type < 3 ? type + 1 : 3) + " 0",
                    n(p, gives[type]) + " " + n(p, "weaponType") + " " + pickups.size());
        }
    }

    // Job 2: a shot spends the weapon's ammo; an empty weapon falls back to one with ammo (no shot), else to 0
    @Test
    public void emptyWeaponsFallBack() throws Exception {
        newGame(3);
        hold(Phone.FIRE);
        // weapon, ammo 1-3 -> weapon after a shot, the bullet's mode (-1: none)
        int[][] cases = {{1, 2, 0, 0, 1, 1}, {2, 0, 2, 0, 2, 2}, {3, 0, 0, 2, 3, 3}, {1, 0, 5, 5, 2, -1},
                {1, 0, 0, 5, 3, -1}, {2, 5, 0, 5, 3, -1}, {2, 5, 0, 0, 1, -1}, {3, 5, 5, 0, 2, -1}, {3, 5, 0, 0, 1, -1},
                {1, 0, 0, 0, 0, 0}};
        for (int[] c : cases) {
            for (int w = 0; w < 4; w++) Phone.set(p, w == 0 ? "weaponType" : "ammo" + w, c[w]);
            Vector shots = gained(list(EL, "playerBullets"), 4);
            // The ammo spent over the three weapons: 1 when a shot with a mode above 0 was fired,
            // else 0.
            int spent = c[1] + c[2] + c[3] - n(p, "ammo1") - n(p, "ammo2") - n(p, "ammo3");
            assertEquals(c[4] + " " + c[5] + " " + (c[5] > 0 ? 1 : 0), n(p, "weaponType") + " "
                    + (shots.isEmpty() ? -1 : n(shots.get(0), "mode")) + " " + spent);
        }
    }

    // Job 3: what leaves the screen's left goes, each kind past its own bound, not before; walkers turn at the right
    @Test
    public void spritesOffTheScreenGo() throws Exception {
        newGame(3);
        spawn(72);
        shoot(first(RM, "roadblocks"), true);
        for (int at : new int[] {256, 8, 248}) spawn(at);
        String[] lists = {RM, "roadblocks", PM, "pickups", EM, "standing", EL, "mines"};
        // Each list's own bound, in list order: roadblocks -150, pickups -30, standing soldiers
        // -80, mines -35.
        int[] bound = {-150, -30, -80, -35};
        Phone.set(m, "scrollTick", 1600);
        Phone.set(p, "posY", 64);
        hold(Phone.RIGHT);
        for (int shift : new int[] {13, 8}) { // a scroll moves them 8 back, the mine may roll 4 more
            // Placed 13 past the bound, a sprite ends a scroll 5 inside it and stays; placed 8
            // past, it ends on the bound or beyond and goes.
            for (int i = 0; i < 4; i++) Phone.set(first(lists[2 * i], lists[2 * i + 1]), "posY", bound[i] + shift);
            tick(1);
            assertEquals(shift == 13 ? "1 1 1 1 " : "0 0 0 0 ", sizes(lists));
        }
        free(Phone.RIGHT);
        spawn(856);
        Phone.call(first(EL, "tanks"), "fireShell", System.currentTimeMillis());
        for (int shift : new int[] {6, 5}) { // a shell flies 5 a tick
            // At -64 a tick leaves the shell at -69 and it stays; at -65 it reaches -70 and goes.
            Phone.set(first(EL, "shells"), "posY", -70 + shift);
            tick(1);
            assertEquals(shift == 6 ? 1 : 0, list(EL, "shells").size());
        }
        // a soldier walking out on the right turns back past 270, before 314 would take it
        Object walker = Phone.type("unnamed.Soldier").newInstance();
        // Put at 262 facing right, the walker has 9 ticks to pass 270 and turn back.
        move(walker, 262, 227);
        Phone.set(walker, "state", 2);
        Phone.set(walker, "facingLeft", false);
        list(EM, "walking").add(walker);
        tick(9);
        assertEquals("true true", list(EM, "walking").contains(walker) + " " + Phone.flag(walker, "facingLeft"));
    }

    // Job 1: a jump with right held lands on a roadblock, walks along and steps down; and lands on a tank
    @Test
    public void jumpsLandOnARoadblockAndATank() throws Exception {
        newGame(3);
        spawn(256);
        Phone.set(first(RM, "roadblocks"), "posY", 100);
        Phone.set(m, "scrollTick", 1600);
        hold(Phone.RIGHT);
        tick(12);
        Phone.press('3');
        until(() -> n(p, "state") != 1, 25);
        // The jump lands on the roadblock at 245; after walking off its end the player is on the
        // ground at 277.
        assertEquals("245 true", y(p) + " " + Phone.flag(p, "onSupport"));
        until(() -> !Phone.flag(p, "onSupport"), 30);
        assertEquals(277, y(p));
        spawn(856);
        Object tank = first(EL, "tanks");
        until(() -> Phone.flag(tank, "stopped"), 40);
        Phone.press('3');
        until(() -> n(p, "state") != 1, 25);
        // On the tank the player stands 25 above the tank's y.
        assertEquals((y(tank) - 25) + " true", y(p) + " " + Phone.flag(p, "onSupport"));
    }

    // Job 5: losing the last life ends play with the offer to buy a revival (purchase prompt 4)
    @Test
    public void losingTheLastLifeOffersRevival() throws Exception {
        newGame(1);
        // One life and health 20, so the mine's 20 ends it: no lives, record "life" 0, promo 4.
        Phone.set(p, "health", 20);
        spawn(248);
        until(() -> n("unnamed.GameScreen", "state2") == 4, 120);
        assertEquals("0 0 4", n(p, "lives") + " " + Phone.call("unnamed.SmsThread", "readRecord", "life") + " "
                + n("unnamed.GameScreen", "promo"));
    }
}
