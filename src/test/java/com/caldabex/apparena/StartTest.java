/*
 * Robolectric tests that walk the app's first start through AppDriver: the splash screen with its
 * privacy consent panel, the guide pages, and the login page. Each test begins with a new
 * AppDriver launch, and all of them share the stub server started once for the class. Together
 * they check that consent and the guide lead to login, that the consent links open the agreements,
 * that a later start skips straight to login, and that cancelling ends the app.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caldabex.apparena.android.config.ConfigConstant;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/**
 * The program's start as a person meets it: splash, privacy consent, guide, login.
 */
@RunWith(AppTestRunner.class)
public class StartTest {

    /**
     * Runs once before any test, so every driver in this class talks to the same stub server.
     */
    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void firstRunAgreesThenGuideLeadsToLogin() {
        AppDriver driver = new AppDriver().launch();
        assertEquals("SplashActivity", driver.describe());
        // the splash keeps the back key for itself
        assertEquals("SplashActivity", driver.back().describe());
        assertEquals(View.VISIBLE, driver.view("rl_privacy_container").getVisibility());
        // Joins all visible texts, so both agreement titles are found even when the consent text
        // is split across several views.
        String consent = String.join("", driver.texts());
        assertTrue(consent, consent.contains("《服务协议》") && consent.contains("《隐私政策》"));

        driver.click("tv_ok");
        assertEquals("GuideActivity", driver.describe());
        assertEquals(View.VISIBLE, driver.view("tv_guide_skip").getVisibility());
        // After two swipes the guide is on a page where the enter button shows and the next hint
        // is hidden.
        driver.swipe("banner_guide_foreground", true).swipe("banner_guide_foreground", true);
        assertEquals(View.VISIBLE, driver.view("btn_guide_enter").getVisibility());
        assertEquals(View.INVISIBLE, driver.view("tv_next_hint").getVisibility());

        driver.click("btn_guide_enter");
        assertEquals("LoginActivity", driver.describe());
        assertEquals(View.VISIBLE, driver.view("login_phone_et").getVisibility());
        // Umeng common, started after the consent, finds the push and share SDKs it supports
        assertFalse(ShadowToast.showedToast("基础组件库9.3.x版本仅支持6.2.0及更高版本推送SDK、7.1.0及更高版本分享SDK。"));
    }

    @Test
    public void consentLinksOpenTheAgreements() {
        // Link index 1 is the second link in the consent text; the title check below shows it is
        // the privacy policy.
        AppDriver driver = new AppDriver().launch().link("tv_content", 1);
        assertEquals("NormalWebViewActivity", driver.describe());
        assertEquals("隐私政策", ((TextView) driver.view("tv_page_title")).getText().toString());
        assertEquals(ConfigConstant.getInstance().mPrivacyPolicy,
                shadowOf((WebView) driver.view("web_view")).getLastLoadedUrl());

        // Going back from the agreement returns to the splash with the consent panel still
        // showing, so reading an agreement does not count as consent.
        driver.back();
        assertEquals(View.VISIBLE, driver.view("rl_privacy_container").getVisibility());
    }

    @Test
    public void guideSkipLeadsToLogin() {
        AppDriver driver = new AppDriver().launch().click("tv_ok");
        driver.click("tv_guide_skip");
        assertEquals("LoginActivity", driver.describe());
    }

    @Test
    public void secondStartGoesStraightToLogin() {
        AppDriver driver = new AppDriver().launch().click("tv_ok").click("tv_guide_skip");
        // After consenting and skipping the guide, a restart lands on login, so both choices are
        // kept across starts.
        assertEquals("LoginActivity", driver.restart().describe());
    }

    @Test
    public void cancelEndsTheApp() {
        AppDriver driver = new AppDriver().launch().click("tv_cancel");
        assertNull(driver.current());

        // A fresh launch after cancelling shows the consent panel again.
        assertEquals(View.VISIBLE, new AppDriver().launch().view("rl_privacy_container").getVisibility());
    }
}
