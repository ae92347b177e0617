package cz.solvilia.iris;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

@RunWith(IrisTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflatesUnderTheAppTheme() {
        MainActivity activity = AppDriver.start();
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue(files.length > 0);

        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            int id = activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
            // Layouts made of <merge> need a parent to attach to.
            assertNotNull(name, activity.getLayoutInflater().inflate(id, new FrameLayout(activity), name.startsWith("component_")));
        }
    }
}
