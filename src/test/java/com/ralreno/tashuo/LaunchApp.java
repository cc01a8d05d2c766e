/*
 * Launches the app under Robolectric with native graphics. It prints the class name of the first
 * screen and the path the driver returns for the saved screenshot, which makes it a quick check
 * that the app starts.
 */
package com.ralreno.tashuo;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: `mvn -q test -Dtest=LaunchApp` launches the app and saves target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Rule
    public final AppDriver driver = new AppDriver();

    @Test
    public void launch() throws Exception {
        Activity screen = driver.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + ", screenshot: " + driver.screenshot("launch"));
    }
}
