package com.caldabex.apparena;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.caldabex.apparena.h5.view.TbsBridgeWebView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The start command: runs the backend stand-in and the app under Robolectric from its launcher,
 * then takes commands on standard input and prints the page and its texts after each:
 *   click ID | tap TEXT | long TEXT | press TEXT | say WORDS | release | link ID [N] | type ID TEXT |
 *   swipe ID [back] | pull | end | back | wait | show [FILE.png] | js MODULE METHOD [JSON-ARG ...] |
 *   h5 API [JSON] | allow | deny | pick FILE | cancel | gps LAT LNG | wifi NAME | wifi off | contact NAME PHONE |
 *   call PHONE [in|out|missed] [SECONDS] | file FILE | notice ID | push JSON | restart | quit
 * where ID is a view id name as the layouts give it (ID:N the N-th of a repeated id).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w390dp-h844dp")
public class AppShell {

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(AppShell.class).wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() {
        System.out.println("server: " + AppDriver.startServer().getBaseUrl());
    }

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver().launch();
        print(driver);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        int shots = 0;
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "click":
                        driver.click(words[1]);
                        break;
                    case "tap":
                        driver.tap(line.trim().substring(4).trim());
                        break;
                    case "link":
                        driver.link(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        break;
                    case "type":
                        driver.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "swipe":
                        driver.swipe(words[1], words.length < 3 || !"back".equals(words[2]));
                        break;
                    case "long":
                        driver.longPress(line.trim().substring(5).trim());
                        break;
                    case "press":
                        driver.press(line.trim().substring(6).trim());
                        break;
                    case "say":
                        driver.say(line.trim().substring(4).trim());
                        break;
                    case "release":
                        driver.release();
                        break;
                    case "allow":
                    case "deny":
                        driver.permit("allow".equals(words[0]));
                        break;
                    case "pick":
                        driver.answer(new java.io.File(line.trim().substring(5).trim()).getAbsoluteFile());
                        break;
                    case "cancel":
                        driver.answer(null);
                        break;
                    case "gps":
                        driver.gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                        break;
                    case "wifi":
                        driver.wifi("off".equals(words[1]) ? null : line.trim().substring(5).trim());
                        break;
                    case "contact":
                        driver.contact(words[1], words[2]);
                        break;
                    case "call":
                        String[] call = line.trim().split("\\s+");
                        driver.call(call[1], call.length > 2 ? java.util.List.of("in", "out", "missed").indexOf(call[2]) + 1 : 1,
                                call.length > 3 ? Integer.parseInt(call[3]) : 60);
                        break;
                    case "file":
                        driver.file(new java.io.File(line.trim().substring(5).trim()).getAbsoluteFile());
                        break;
                    case "notice":
                        driver.tapNotification(Integer.parseInt(words[1]));
                        break;
                    case "push":
                        driver.push(line.trim().substring(5).trim());
                        break;
                    case "restart":
                        driver.restart();
                        break;
                    case "pull":
                        driver.pull();
                        break;
                    case "end":
                        driver.scrollToEnd();
                        break;
                    case "back":
                        driver.back();
                        break;
                    case "wait":
                        driver.settle();
                        break;
                    case "show":
                        String file = words.length > 1 ? words[1] : "screen-" + (++shots) + ".png";
                        driver.screenshot(file);
                        System.out.println("screenshot: " + file);
                        break;
                    case "js":
                        System.out.print(RnJs.shell(driver, line.trim().substring(2)));
                        break;
                    case "h5":
                        h5(driver, words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "quit":
                        return;
                    case "":
                        continue;
                    default:
                        System.out.println("commands: click ID | tap TEXT | long TEXT | press TEXT | say WORDS | release | link ID [N] | type ID TEXT | swipe ID [back] | pull | end | back | wait | show [FILE] | js MODULE METHOD [JSON-ARG ...] | h5 API [JSON] | allow | deny | pick FILE | cancel | gps LAT LNG | wifi NAME | wifi off | contact NAME PHONE | call PHONE [in|out|missed] [SECONDS] | file FILE | notice ID | push JSON | restart | quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            print(driver);
        }
    }

    /**
     * The web page on top sends a bridge message, as its bridge script would (an "arenabridge://"
     * URL its web view client intercepts); the app's answer is printed with the page.
     */
    private static void h5(AppDriver driver, String api, String data) {
        android.webkit.WebView page = (android.webkit.WebView) ((TbsBridgeWebView) driver.view("webView")).getView();
        // nothing loads pages here: the page is taken as loaded (the bridge script goes in then)
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        JSONObject message = new JSONObject(true);
        message.put("handlerName", api);
        message.put("data", data);
        message.put("callbackId", "cb_" + System.nanoTime());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, TbsBridgeWebView.BRIDGE_MESSAGE + Uri.encode("[" + message + "]"));
        driver.settle();
    }

    private static String sLastAnswer;

    /**
     * The newest answer the app handed to the web page on top, once: it may come after the
     * message's own step (the result of a page the message opened).
     */
    private static String answer(AppDriver driver) {
        String script;
        try {
            script = shadowOf((android.webkit.WebView) ((TbsBridgeWebView) driver.view("webView")).getView()).getLastEvaluatedJavascript();
        } catch (IllegalArgumentException | ClassCastException e) {
            return null;
        }
        // only the app's answers (not the bridge script the start puts into the page)
        if (script == null || !script.startsWith(com.caldabex.apparena.h5.bridge.BridgeConfig.customJs + "._handleMessageFromNative(")
                || script.equals(sLastAnswer)) {
            return null;
        }
        sLastAnswer = script;
        return script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
    }

    private static void print(AppDriver driver) {
        for (String said : driver.device()) {
            System.out.println(said);
        }
        System.out.println("== " + driver.describe());
        for (String text : driver.texts()) {
            System.out.println("   " + text);
        }
        System.out.print(RnJs.late());
        String answer = answer(driver);
        if (answer != null) {
            System.out.println("   answer " + answer);
        }
        String toast = driver.toast();
        if (toast != null) {
            System.out.println("   (toast) " + toast);
        }
    }
}
