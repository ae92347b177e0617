package cz.solvilia.iris;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the app as a device does, on the stand-in server, opens the drawer item named by
 * -Dscreen (map, list, departures, stoptimetable, diversions, tweets, contactcenters, about),
 * runs the main looper until the screen's texts stay the same, then prints them and saves
 * target/screen-NAME.png. Run: mvn test -Dtest=StartApp -Dscreen=list
 */
@RunWith(IrisTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "cs-w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "map");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        int navId = activity.getResources().getIdentifier("nav_" + screen, "id", activity.getPackageName());
        navigationView.getMenu().performIdentifierAction(navId, 0);

        View root = activity.getWindow().getDecorView();
        String texts = "";
        // The network answers on other threads; the clock goes on with the waits, so that polls
        // run. Stop once the texts have stayed the same for longer than one vehicle poll (5 s).
        for (int waited = 0, stable = 0; waited < 40000 && stable < 6000; waited += 250) {
            Thread.sleep(250);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            String now = AppDriver.all(root, TextView.class, new ArrayList<>()).stream()
                    .filter(t -> t.isShown() && t.length() > 0).map(t -> t.getText() + "\n").collect(Collectors.joining());
            stable = now.equals(texts) ? stable + 250 : 0;
            texts = now;
        }
        System.out.println("Screen " + screen + ":\n" + texts);

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen-" + screen + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
