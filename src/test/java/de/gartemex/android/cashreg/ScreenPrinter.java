/*
 * Test helpers that drive activities under Robolectric. open builds an activity from an intent,
 * shows it and prints its screen. waitForNextActivity idles the main looper until that activity
 * starts another, and returns only intents that name a component, which is what open needs. texts
 * gathers the visible, non-blank texts of the view tree in reading order for both.
 */
package de.gartemex.android.cashreg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Test helper: runs activities as the program starts them and prints what each screen shows. */
public final class ScreenPrinter {

    private ScreenPrinter() {}

    /** The texts of the visible views of an activity, top to bottom, then left to right. */
    public static List<String> texts(Activity activity) {
        List<int[]> pos = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), pos, texts);
        Integer[] order = new Integer[texts.size()];
        for (int i = 0; i < order.length; i++) order[i] = i;
        // Sorts indices rather than texts so each text stays paired with its position: by y, then
        // by x, and the stable object sort keeps tree order for equal positions. Example: C at
        // (0,20), A at (10,20) and B at (0,40) come out as C, A, B.
        java.util.Arrays.sort(order, (a, b) -> pos.get(a)[1] != pos.get(b)[1]
                ? Integer.compare(pos.get(a)[1], pos.get(b)[1]) : Integer.compare(pos.get(a)[0], pos.get(b)[0]));
        List<String> sorted = new ArrayList<>();
        for (Integer i : order) sorted.add(texts.get(i));
        return sorted;
    }

    private static void collect(View view, List<int[]> pos, List<String> texts) {
        // Returning here skips the whole subtree, so children of a hidden group are never
        // collected even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                pos.add(xy);
                // Line breaks become spaces so every view gives one printed line.
                texts.add(text.toString().replace('\n', ' ').trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), pos, texts);
        }
    }

    /** Prints the screen of an activity under a headline. */
    public static List<String> print(Activity activity) {
        List<String> texts = texts(activity);
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        for (String t : texts) System.out.println("  " + t);
        return texts;
    }

    /**
     * Idles the main looper until the activity starts another one. Returns the started intent,
     * or null after the time-out.
     */
    public static Intent waitForNextActivity(Activity activity, long timeoutMillis) throws InterruptedException {
        // With a time-out of zero or less the loop never runs, and null comes back without idling.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            // Drains every intent started so far. Implicit ones without a component are only
            // logged, and the first one with a component ends the wait.
            while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) return next;
                System.out.println("  [asks the system] " + next.getAction());
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Builds, shows and prints the activity that an intent starts. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        // Loads the target class by the component's class name, so an intent without a component
        // cannot be opened.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // setup takes the activity to resumed; idling then runs what it posted to the main looper
        // before the screen is printed.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        return activity;
    }
}
