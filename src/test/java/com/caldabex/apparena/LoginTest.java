/*
 * Drives the app against one shared stub server to check password login end to end: the login
 * form's refusals, in order; the session a successful login leaves in the user service, the cache
 * and the server; logout emptying it; a second account replacing the first on home; and a revoked
 * token sending the user back to login. Each test builds its own driver. Several tests read the
 * token from the USER service after the UI steps and check it against the server's store.
 */
package com.caldabex.apparena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.caldabex.apparena.cache.CacheApplication;
import com.caldabex.apparena.service.layer.ServiceLayerManager;
import com.caldabex.apparena.service.layer.ServiceTypeEnum;
import com.caldabex.apparena.service.layer.user.UserInfoService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

import stubserver.StubServer;

/**
 * Logging in, the stored session, logging out and the expired session.
 */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Kept from the class set-up so tests can read and change the server's store, such as its
     * token-to-account map and device tokens.
     */
    private static StubServer sServer;

    @BeforeClass
    public static void server() {
        // Runs once before any test, so every test in the class shares this server and its store.
        sServer = AppDriver.startServer();
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsMissingAgreementAndWrongPassword() {
        // Launching, then dismissing the first-run dialog and the guide, is what reaches the login
        // form.
        AppDriver driver = new AppDriver().launch().click("tv_ok").click("tv_guide_skip");
        // The checks follow the form's validation order: phone, then password, then the agreement
        // tick, then the server's answer. Each step fills in just the next field, so only one rule
        // fails at a time.
        driver.click("login_bind_btn");
        assertEquals("请输入手机号", driver.toast());
        driver.type("login_phone_et", "13800000001").click("login_bind_btn");
        assertEquals("请输入密码", driver.toast());
        driver.type("login_password", "wrong-password").click("login_bind_btn");
        assertEquals("请阅读并同意用户协议和隐私政策", driver.toast());
        driver.click("ll_agree_btn").click("login_bind_btn");
        assertEquals("账号或密码错误", driver.toast());
        // A wrong password leaves the login page in front.
        assertEquals("LoginActivity", driver.describe());

        // Retyping only the password is enough, because the phone and the agreement tick are still
        // set from the steps above.
        driver.type("login_password", "Passw0rd!").click("login_bind_btn");
        assertEquals("MainActivity", driver.describe());
    }

    @Test
    public void loginStoresTheSessionAndTheNextStartOpensHome() {
        new AppDriver().login("13800000001", "Passw0rd!");
        UserInfoService user = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // The server maps the token the app now holds back to the first account, which shows the
        // app stored the token the server issued.
        assertEquals("U00001", sServer.store().accountForToken(user.getToken()).getString("id"));
        assertEquals("张经理", user.getUserInfo().getUserName());
        assertTrue(CacheApplication.getInstance().readSpCache("mainShop", String.class, "").contains("示例家政总店"));
        // Login also registered this account's push device token on the server.
        assertNotNull(sServer.store().deviceToken("U00001"));

        // A fresh launch with the stored session skips the login page and opens home.
        assertEquals("MainActivity", new AppDriver().launch().describe());
    }

    @Test
    public void logoutClearsTheSessionAndShowsLogin() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        // Goes to the settings tab, taps the logout button, then confirms in the dialog.
        driver.tap("设置").click("tv_logout").tap("退出");
        assertEquals("LoginActivity", driver.describe());
        UserInfoService user = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // After logout the token is an empty string, not null.
        assertEquals("", user.getToken());
    }

    @Test
    public void aLoginAfterLogoutShowsTheNewAccountsHome() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        assertTrue(driver.texts().contains("13800000001"));
        // Logs out and signs in as the second account in one chain. The chain ticks the agreement
        // again before tapping login.
        driver.tap("设置").click("tv_logout").tap("退出")
                .type("login_phone_et", "13800000002").type("login_password", "Staff#2024")
                .click("ll_agree_btn").click("login_bind_btn").tap("首页");
        List<String> texts = driver.texts();
        // The whole text list is the failure message, so a failure shows what home held.
        assertTrue(texts.toString(), texts.contains("13800000002"));
        // None of the first account's texts may remain on home.
        assertFalse(texts.contains("13800000001"));
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        AppDriver driver = new AppDriver().login("13800000001", "Passw0rd!");
        UserInfoService user = ServiceLayerManager.getInstance().queryService(ServiceTypeEnum.USER);
        // The token is revoked only on the server; the app still holds it, so the expiry can only
        // show up on the app's next request.
        sServer.store().revokeToken(user.getToken());
        // Opening the customer tab makes a request with the revoked token.
        driver.tap("客户");
        assertEquals("LoginActivity", driver.describe());
        assertEquals("登录信息已过期，请重新登录", driver.toast());
    }
}
