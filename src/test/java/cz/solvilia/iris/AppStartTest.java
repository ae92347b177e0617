package cz.solvilia.iris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import cz.solvilia.iris.map.LiveMapFragment;

@RunWith(IrisTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsOnTheMap() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(shown instanceof LiveMapFragment);
        assertTrue(shown.isVisible());
        assertEquals(activity.getString(R.string.appbar_map), activity.getTitle().toString());
    }
}
