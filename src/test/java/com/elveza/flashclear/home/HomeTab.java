package com.elveza.flashclear.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.flashclear.Launcher;
import com.elveza.flashclear.Screen;
import com.elveza.flashclear.UserInput;
import com.elveza.flashclear.activitys.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home tab as a user meets it, and its lists as shown. */
final class HomeTab {

    private HomeTab() {
    }

    static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static MainActivity start() {
        return launch().get();
    }

    /** Taps a home-tab row and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int rowId) {
        UserInput.tap(from.findViewById(rowId));
        return Launcher.follow(from);
    }

    /** The resource a view's background was made from. */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    /** The rows of a list, all laid out: each row's visible texts joined by spaces. */
    static List<String> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            texts(rv.getChildAt(i), sb);
            rows.add(sb.toString().trim());
        }
        return rows;
    }

    /** The row showing this text, the list all laid out. */
    static View row(RecyclerView rv, String text) {
        List<String> rows = rows(rv);
        View row = Screen.row(rv, text);
        assertNotNull("no row " + text + " in " + rows, row);
        return row;
    }

    private static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof CompoundButton) {
            sb.append(((CompoundButton) v).isChecked() ? "☑ " : "☐ ");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
