/*
 * Tests how resuming the activity and releasing the menu's green button act on a stored sign-in
 * account. store puts a fake account where the h stub reads it, with expiry q in epoch seconds and
 * optional scopes; when expiresIn is 0 it stores no account at all. store also clears
 * d_2.popupView and popupGravity, which these tests take as the sign that resume linked the
 * account. The menu test also watches started activities and toasts through Robolectric shadows.
 */
package it.welretor.jumpqualcosa;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import app.screen.MainMenuScreen;
import c.b.a.b.b.a.d.c.p;
import c.b.a.b.i.g.d_2;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.LeaderboardsClient;
import gfx.Bounds;
import input.GestureEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameHarness.MusicShadow.class)
public class SignInTest {

    static void store(long expiresIn, boolean scoped) {
        Context c = RuntimeEnvironment.getApplication();
        GoogleSignInAccount acct = new GoogleSignInAccount();
        // Expiry is compared in whole seconds against the clock, so −60 makes an account that has
        // already expired.
        acct.q = System.currentTimeMillis() / 1000 + expiresIn;
        if (scoped) acct.s.addAll(GoogleSignInOptions.o.r);
        p.b(c).c_4 = expiresIn == 0 ? null : acct;
        // These are cleared each time so that a later check sees only what the next resume writes.
        d_2.popupView = null;
        d_2.popupGravity = 0;
    }

    @Test
    public void resumeLinksOnlyAnUsableAccount() {
        store(0, true);
        GameHarness h = new GameHarness(1080, 1920);
        // Starting the harness with no account links nothing.
        assertNull(d_2.popupView);
        store(3600, true);
        h.controller.pause().resume();
        assertSame(h.activity.gameView, d_2.popupView);
        assertEquals(49, d_2.popupGravity);
        // missing scope: silent sign-in, which fails when expired and links when not
        store(-60, false);
        h.controller.pause().resume();
        assertNull(d_2.popupView);
        store(3600, false);
        h.controller.pause().resume();
        assertSame(h.activity.gameView, d_2.popupView);
        assertEquals(49, d_2.popupGravity);
    }

    GestureEvent touch(int action, float x, float y) {
        GestureEvent e = new GestureEvent(action);
        e.x = x;
        e.y = y;
        return e;
    }

    @Test
    public void menuGreenButtonOpensLeaderboardElseStartsGame() {
        GameHarness h = new GameHarness(1080, 1920);
        MainMenuScreen menu = (MainMenuScreen) h.scene.getEntity(0);
        ShadowActivity act = shadowOf(h.activity);
        Bounds b = menu.greenButton.primary;
        float x = b.getX() + b.getWidth() / 2, y = b.getY() + b.getHeight() / 2;
        store(3600, true);
        // Action 5 inside the button only flips it, and nothing is started until release.
        menu.onTouch(touch(5, x, y));
        assertTrue(menu.greenButton.flipped);
        assertNull(act.getNextStartedActivityForResult());
        // A release (action 1) inside with a usable account starts the leaderboard for a result,
        // with request code 9004 and the max-height leaderboard id. The scene then shows the
        // prison screen.
        menu.onTouch(touch(1, x, y));
        assertFalse(menu.greenButton.flipped);
        ShadowActivity.IntentForResult started = act.getNextStartedActivityForResult();
        assertEquals(9004, started.requestCode);
        assertEquals(h.activity.getString(R.string.leaderboard_max_height),
                started.intent.getStringExtra(LeaderboardsClient.EXTRA_ID));
        assertSame(h.prison(), h.scene.currentScreen);
        store(0, true);
        menu.onTouch(touch(1, x, y));
        // The toast is posted to the main looper, so the looper must idle before the toast text
        // can be read.
        shadowOf(getMainLooper()).idle();
        assertEquals(h.activity.getString(R.string.errore_account_google_non_trovato),
                ShadowToast.getTextOfLatestToast());
        assertNull(act.getNextStartedActivityForResult());
        // A release just left of the button, with no account, switches the scene to entity 2
        // instead.
        menu.onTouch(touch(1, b.getX() - 1, y));
        assertSame(h.scene.getEntity(2), h.scene.currentScreen);
    }
}
