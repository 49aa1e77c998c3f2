/*
 * Drives a fresh install from the package manager's launch intent through the guide, the splash
 * and the login screen. Each started activity is followed with the base class's next() and its
 * class name is printed. The test ends by checking that the login screen's user and password
 * fields are EditTexts.
 */
package com.qualarex.brucezh.lawyerenterprise;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qualarex.brucezh.lawyerenterprise.activities.GuideActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.LoginActivity;
import com.qualarex.brucezh.lawyerenterprise.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app's start from the manifest's launcher, on a fresh install; it prints each screen reached. */
public class AppStartTest extends AppTestCase {

    @Test
    public void launcherShowsGuideThenSplashThenLogin() {
        // The launch intent comes from the manifest's launcher entry. A null here would mean there
        // is no launcher activity, so it is asserted before use.
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull(launch);
        GuideActivity guide = open(GuideActivity.class, launch);
        print(guide);

        // the sign-in image on the guide's last page
        ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guide_viewpager)).setCurrentItem(3);
        click(guide, R.id.im_sign_in);
        SplashActivity splash = next(guide, SplashActivity.class);
        print(splash);

        // it asks for its permissions; the user allows them
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(splash).getLastRequestedPermission();
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported back as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Advances the main looper's clock one second so that delayed posts from the splash can
        // run before next() looks for the login screen.
        idleFor(1000);
        LoginActivity login = next(splash, LoginActivity.class);
        print(login);
        assertTrue(login.findViewById(R.id.et_login_user2) instanceof EditText);
        assertTrue(login.findViewById(R.id.et_login_pwd2) instanceof EditText);
    }

    private static void print(Activity screen) {
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
    }
}
