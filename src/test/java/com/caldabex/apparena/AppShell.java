package com.caldabex.apparena;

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
 *   click ID | tap TEXT | link ID [N] | type ID TEXT | swipe ID [back] | pull | end | back | wait |
 *   show [FILE.png] | js MODULE METHOD [JSON-ARG ...] | quit
 * where ID is a view id name as the layouts give it.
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
                    case "quit":
                        return;
                    case "":
                        continue;
                    default:
                        System.out.println("commands: click ID | tap TEXT | link ID [N] | type ID TEXT | swipe ID [back] | pull | end | back | wait | show [FILE] | js MODULE METHOD [JSON-ARG ...] | quit");
                        continue;
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            print(driver);
        }
    }

    private static void print(AppDriver driver) {
        System.out.println("== " + driver.describe());
        for (String text : driver.texts()) {
            System.out.println("   " + text);
        }
        String toast = driver.toast();
        if (toast != null) {
            System.out.println("   (toast) " + toast);
        }
    }
}
