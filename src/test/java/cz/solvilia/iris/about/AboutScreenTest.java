/*
 * Opens the about screen and checks its title, its version line built from
 * BuildConfig.VERSION_NAME, and its single clickable link.
 */
package cz.solvilia.iris.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import cz.solvilia.iris.AppDriver;
import cz.solvilia.iris.BuildConfig;
import cz.solvilia.iris.IrisTestRunner;
import cz.solvilia.iris.MainActivity;
import cz.solvilia.iris.R;

@RunWith(IrisTestRunner.class)
public class AboutScreenTest {

    @Test
    public void versionAndText() {
        MainActivity activity = AppDriver.start();
        AppDriver.open(activity, R.id.nav_about);
        assertEquals("O aplikaci", activity.getTitle().toString());
        TextView text = activity.findViewById(R.id.settingsAboutText);
        assertTrue(text.isShown());
        assertTrue(text.getText().toString().startsWith("Iris, verze " + BuildConfig.VERSION_NAME + "\n"));
        // Exactly one URLSpan is expected in the text. The LinkMovementMethod checked next is what
        // makes a tap on that span follow it.
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class).length);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }
}
