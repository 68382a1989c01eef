/*
 * Writes three settings under type 1, overwriting volume once, then prints volume, brightness and
 * contrast, with "none" standing in for contrast, which is never stored.
 */
package com.fc.util.tool.confparams;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/** The library's example: mvn -B -q test -Dtest=ConfParamsExample */
@RunWith(RobolectricTestRunner.class)
public class ConfParamsExample {
    @Test
    public void run() {
        new File("target/conf").mkdirs();
        // Points the config path at target/conf/, created just above, before the first helper call
        // reads it.
        ShadowSystemProperties.override("fc.config.path", "target/conf/");
        Context context = RuntimeEnvironment.getApplication();

        PlatformConfDbHelper.setConf(context, 1, "volume", "7");
        PlatformConfDbHelper.setConf(context, 1, "brightness", "80");
        // This is the second write to volume under type 1, so the printout should show 9 rather
        // than 7.
        PlatformConfDbHelper.setConf(context, 1, "volume", "9");

        for (String name : new String[]{"volume", "brightness", "contrast"}) {
            System.out.println(name + " = " + PlatformConfDbHelper.getConf(context, 1, name, "none"));
        }
    }
}
