package unnamed;

import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): launches the game and plays the steps of -Dsteps, a list of
 * "tap:X,Y" (game coordinates, 480x320), "drag:X1,Y1,X2,Y2", "key:CODE" (an Android key code) and
 * "wait:MS", writing what the display shows to target/play/NN.png after the launch and each step.
 * The stand-in score server runs meanwhile on this machine's port 80, where the hosts setting of
 * the build points highscores.example.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    @Test
    public void play() throws Exception {
        File dir = new File("target/play");
        dir.mkdirs();
        ScoreServer server = ScoreServer.start(80);
        GameHost host = GameHost.launch();
        GameHost.sleep(5000);
        int step = 0;
        host.display.savePng(String.format("%s/%02d.png", dir, step));
        for (String item : System.getProperty("steps", "").trim().split("\\s+")) {
            if (item.isEmpty()) {
                continue;
            }
            String[] parts = item.split(":");
            String[] args = parts.length > 1 ? parts[1].split(",") : new String[0];
            if (parts[0].equals("tap")) {
                host.tap(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
            } else if (parts[0].equals("drag")) {
                host.press(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
                host.drag(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
                host.release(Integer.parseInt(args[2]), Integer.parseInt(args[3]));
            } else if (parts[0].equals("key")) {
                int code = Integer.parseInt(args[0]);
                host.controller.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
                host.controller.get().onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
            } else if (parts[0].equals("wait")) {
                GameHost.sleep(Long.parseLong(args[0]));
            } else {
                throw new IllegalArgumentException("unknown step " + item);
            }
            GameHost.sleep(1000);
            step++;
            host.display.savePng(String.format("%s/%02d.png", dir, step));
            System.out.println("step " + step + ": " + item + " -> " + host.screen().getClass().getSimpleName());
        }
        host.finish();
        server.stop();
    }
}
