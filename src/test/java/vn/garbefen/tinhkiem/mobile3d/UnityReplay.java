package vn.garbefen.tinhkiem.mobile3d;

import android.content.Context;
import android.os.Looper;

import com.mitanix.best.VideoLibrary.VideoSystem;
import com.mitanix.best.oversea.api.unity.GameBridge;
import com.mitanix.bestgameload.LoadingClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Unity's part, for trying the game by hand (not a test: surefire runs it only when named).
 * Starts the stand-in server, launches MainActivity as the host does, then replays Unity's calls
 * from a text file, one per line: "target method [argument]", target one of strategy, utility,
 * loading, video; "form account password" fills the login form and taps log in. Prints each
 * return value and every message Unity receives.
 * mvn -q test -Dtest=UnityReplay -Dcalls=example/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityReplay {

    @Test
    public void replay() throws Exception {
        StandInServer.start();
        ShadowEnvironment.addExternalDir("sdcard");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("launched " + activity.getLocalClassName());
        GameBridge bridge = new GameBridge("GameManager");
        bridge._setStrategy("CaldaZaStrategy");
        LoadingClass loading = new LoadingClass();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] part = line.split(" ", 3);
            Object target = part[0].equals("strategy") ? bridge.currentStrategy
                    : part[0].equals("utility") ? bridge.gameUtility
                    : part[0].equals("loading") ? loading : null;
            Class<?> type = target != null ? target.getClass() : VideoSystem.class;
            System.out.println("> " + line);
            if (part[0].equals("form")) { // the player fills the login form: form <account> <password>
                android.view.View form = activity.getFragmentManager().findFragmentByTag("AccountFragment").getView();
                ((android.widget.EditText) form.findViewById(R.id.edt_account)).setText(part[1]);
                ((android.widget.EditText) form.findViewById(R.id.edt_password)).setText(part.length > 2 ? part[2] : "");
                form.findViewById(R.id.btn_login).performClick();
                settle();
                continue;
            }
            try {
                System.out.println("= " + call(type, target, part[1], part.length > 2 ? part[2] : "", activity));
            } catch (java.lang.reflect.InvocationTargetException e) {
                System.out.println("! " + e.getCause());
            }
            settle();
        }
    }

    private static Object call(Class<?> type, Object target, String name, String arg, Context context) throws Exception {
        for (Method m : type.getMethods()) {
            if (!m.getName().equals(name)) continue;
            Class<?>[] params = m.getParameterTypes();
            int n = 0;
            for (Class<?> p : params) if (p != Context.class) n++;
            String[] words = n > 1 ? arg.split(" ", n) : new String[]{arg};
            Object[] args = new Object[params.length];
            for (int i = 0, w = 0; i < params.length; i++) {
                if (params[i] == Context.class) args[i] = context;
                else if (params[i] == int.class) args[i] = Integer.parseInt(words[w++].trim());
                else if (params[i] == boolean.class) args[i] = Boolean.parseBoolean(words[w++].trim());
                else args[i] = words[w++];
            }
            return m.invoke(target, args);
        }
        throw new NoSuchMethodException(type.getSimpleName() + "." + name);
    }

    /** Runs the main looper for a while so background answers arrive (UnityPlayer prints them). */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + Long.getLong("settleMs", 1500);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }
}
