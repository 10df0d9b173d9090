/*
 * Checks the settings screen: the labels and colour samples it opens with, and that tapping an
 * entry in a row's dialog saves it in the default SharedPreferences and updates the row at once.
 * The colour rows save the tapped position under "bg" and "sc", while the thickness row saves the
 * number itself under "thickness".
 */
package com.calvilia.digitalsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetttingsAppTest {

    private SetttingsApp open() {
        // setup() takes the activity through create, start and resume, so its views already hold
        // the saved or default values.
        return Robolectric.buildActivity(SetttingsApp.class).setup().get();
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static String text(SetttingsApp activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int sample(SetttingsApp activity, int id) {
        // The sample's background must be a GradientDrawable, or the cast throws; its colour comes
        // back as a ColorStateList.
        return ((GradientDrawable) activity.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    /** Opens the row's dialog and returns its list. */
    private static ListView openDialog(SetttingsApp activity, int row) {
        activity.findViewById(row).performClick();
        // Only the most recently shown dialog is returned, so the row must be clicked before each
        // read.
        return ShadowAlertDialog.getLatestAlertDialog().getListView();
    }

    @Test
    public void opensWithDefaults() {
        SetttingsApp activity = open();
        assertEquals("Settings", activity.getSupportActionBar().getTitle());
        assertEquals("White", text(activity, R.id.bgColor));
        assertEquals(Color.WHITE, sample(activity, R.id.bgColorDemo));
        assertEquals("Black", text(activity, R.id.scColor));
        assertEquals(Color.BLACK, sample(activity, R.id.scColorDemo));
        assertEquals("4", text(activity, R.id.txtthik));
    }

    @Test
    public void backgroundTapSavesIndexAndCancelKeepsIt() {
        SetttingsApp activity = open();
        ListView list = openDialog(activity, R.id.LayoutbgColor);
        // White, the default background, is the checked entry at position 0.
        assertEquals(0, list.getCheckedItemPosition());
        // Position 2 is Dark Gray, so 2 is the value that gets saved.
        list.performItemClick(null, 2, 2);
        assertEquals(2, prefs().getInt("bg", -1));
        assertEquals("Dark Gray", text(activity, R.id.bgColor));
        assertEquals(Color.DKGRAY, sample(activity, R.id.bgColorDemo));

        openDialog(activity, R.id.LayoutbgColor);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(2, prefs().getInt("bg", -1));
        // A fresh screen reads its label back from preferences, not from the first screen's views.
        assertEquals("Dark Gray", text(open(), R.id.bgColor));
    }

    @Test
    public void signatureColourTapSavesIndex() {
        SetttingsApp activity = open();
        ListView list = openDialog(activity, R.id.LayoutSigColor);
        // The default, Black, is at position 2, one before Blue.
        assertEquals(2, list.getCheckedItemPosition());
        list.performItemClick(null, 3, 3);
        assertEquals(3, prefs().getInt("sc", -1));
        assertEquals("Blue", text(activity, R.id.scColor));
        assertEquals(Color.BLUE, sample(activity, R.id.scColorDemo));
    }

    @Test
    public void thicknessTapSavesTheNumberAndReopensChecked() {
        // commit() writes synchronously, so the screen built next already reads 10.
        prefs().edit().putInt("thickness", 10).commit();
        SetttingsApp activity = open();
        assertEquals("10", text(activity, R.id.txtthik));
        ListView list = openDialog(activity, R.id.thiklayout);
        // 10 is entry 7 in the thickness list, and entry 0 is 2.
        assertEquals(7, list.getCheckedItemPosition());
        list.performItemClick(null, 0, 0);
        // The number 2 is saved, not the tapped position 0, unlike in the colour rows.
        assertEquals(2, prefs().getInt("thickness", -1));
        assertEquals("2", text(activity, R.id.txtthik));
    }

    @Test
    public void upArrowFinishes() {
        SetttingsApp activity = open();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerShowsInItsContainer() {
        ViewGroup banner = open().findViewById(R.id.banner);
        // The FlurryAdBanner in stubs empties the container and adds one TextView reading Ad.
        assertEquals(1, banner.getChildCount());
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());
    }
}
