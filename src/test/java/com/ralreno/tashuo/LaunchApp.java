package com.ralreno.tashuo;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: `mvn -q test -Dtest=LaunchApp` launches the app and saves target/launch.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        AppDriver driver = new AppDriver();
        Activity screen = driver.launch();
        System.out.println("Screen: " + screen.getClass().getSimpleName()
                + ", screenshot: " + driver.screenshot("launch"));
        driver.stop();
    }
}
