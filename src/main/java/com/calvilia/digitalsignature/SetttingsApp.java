/*
 * Lets the user pick the signature background colour, stroke colour and stroke thickness, and
 * saves each choice to the default shared preferences under "bg", "sc" and "thickness". onCreate
 * reads the stored values (defaults 0, 2 and 4), shows their names and colour samples, and
 * registers the activity as click listener on three rows. onClick opens a single-choice dialog for
 * the tapped row, and its item listener updates the field, the label and the preference at once.
 * Colours are stored as indices into the name and colour arrays, while thickness is stored as its
 * numeric value and mapped back to a list index by getThickCheck.
 */
package com.calvilia.digitalsignature;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdBanner;
import com.flurry.android.ads.FlurryAdBannerListener;
import com.flurry.android.ads.FlurryAdErrorType;
import com.calvilia.utils.AddUtils;

import java.lang.reflect.Field;

public class SetttingsApp extends BaseActivity implements View.OnClickListener,
        FlurryAdBannerListener {

    private LinearLayout llBGcolor, llSigColor, llThickness;
    /**
     * Display names for the signature colours; entry i names mSC[i], so both arrays must keep the
     * same length and order because the stored "sc" index reads from both.
     */
    private String[] mSCName = new String[]{"Red", "Green", "Black", "Blue"};
    /**
     * Background colour names, paired by index with mBG and read together with the stored "bg"
     * index.
     */
    private String[] mBGName = new String[]{"White", "Transparent", "Dark Gray"};
    /**
     * Index into thik of the current thickness, used as the checked item when the thickness dialog
     * opens.
     */
    int thickcheck = 0;
    /**
     * Signature colours indexed by the "sc" preference; being public static, they can be read
     * without an instance of this activity.
     */
    public static int[] mSC = new int[]{
            Color.RED,
            Color.GREEN,
            Color.BLACK,
            Color.BLUE
    };

    public static int[] mBG = new int[]{
            Color.WHITE,
            Color.TRANSPARENT,
            Color.DKGRAY
    };
    int posBG;
    int posSC;
    int thickness;
    /**
     * Thickness choices as dialog labels; the chosen string is parsed with Integer.parseInt before
     * saving, so each entry must be a valid integer.
     */
    private String[] thik = new String[]{"2", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14"};
    private SharedPreferences mShare;
    private TextView txtSCcolor, txtBGColor, txtThikness;
    private RoundedLinearLayout txtSCsample, txtBGSample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getSupportActionBar();

        // Context.getColor(int) exists only from API 23, so older versions go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //noinspection deprecation,deprecation
            bar.setBackgroundDrawable(new ColorDrawable(getColor(R.color.darkGreen)));
        } else {
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.darkGreen)));
        }
        bar.setElevation(0);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setTitle(getString(R.string.settings));
        bar.show();
        // Show the overflow menu even on devices with a hardware menu key
        try {
            // If the hidden field is absent or cannot be set, the exception is swallowed and the
            // hardware-key behaviour stays as it was.
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
        }
        // The layout must be set before the findViewById calls below, which would otherwise find
        // no views.
        setContentView(R.layout.settings);

        llBGcolor = findViewById(R.id.LayoutbgColor);
        llSigColor = findViewById(R.id.LayoutSigColor);
        llThickness = findViewById(R.id.thiklayout);
        llSigColor.setOnClickListener(this);

        llBGcolor.setOnClickListener(this);
        llThickness.setOnClickListener(this);
        mShare = PreferenceManager.getDefaultSharedPreferences(this);
        txtBGColor = findViewById(R.id.bgColor);
        txtBGSample = findViewById(R.id.bgColorDemo);
        txtSCcolor = findViewById(R.id.scColor);
        txtSCsample = findViewById(R.id.scColorDemo);
        txtThikness = findViewById(R.id.txtthik);
        // Stored indices default to 0 (White) and 2 (Black) and must stay within 0..2 and 0..3,
        // because they index the name and colour arrays directly.
        posBG = mShare.getInt("bg", 0);
        posSC = mShare.getInt("sc", 2);
        // The default thickness 4 maps through getThickCheck to index 1, the second entry of thik.
        thickness = mShare.getInt("thickness", 4);
        thickcheck = getThickCheck(thickness);
        txtThikness.setText(String.valueOf(thickness));

        txtBGColor.setText(mBGName[posBG]);
        txtBGSample.setBackgroundColor(mBG[posBG]);

        txtSCcolor.setText(mSCName[posSC]);
        txtSCsample.setBackgroundColor(mSC[posSC]);
    }

    /**
     * Linear search for the thik entry equal to th as a decimal string, returning its index; th =
     * 6 returns 3. When no entry matches, the loop runs out and thik.length (12) is returned.
     */
    private int getThickCheck(int th) {
        int pos = 0;
        for (String t : thik) {
            if (t.equalsIgnoreCase(String.valueOf(th))) {
                return pos;
            }
            pos++;
        }
        return pos;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Hands this activity to AddUtils both as the context and as the banner listener argument.
        AddUtils.loadAdd(this, this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up button just closes the screen; super's result is still returned for every item.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // A new builder is made on each click, so each dialog is configured only by the matching
        // case; any other view id shows nothing.
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        switch (v.getId()) {
            case R.id.LayoutbgColor:
                adb.setTitle(getString(R.string.select_color));
                // The current posBG is preselected; picking an entry applies and saves it at once,
                // with no confirm button.
                adb.setSingleChoiceItems(mBGName, posBG, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        posBG = which;
                        txtBGColor.setText(mBGName[posBG]);
                        txtBGSample.setBackgroundColor(mBG[posBG]);
                        // commit writes synchronously, so the value is stored before the dialog is
                        // dismissed.
                        mShare.edit().putInt("bg", posBG).commit();
                        dialog.dismiss();
                    }
                });
                // Cancel has no listener and only closes the dialog, leaving the previous choice
                // in place.
                adb.setNeutralButton(getString(R.string.cancel), null);
                adb.show();

                break;
            case R.id.LayoutSigColor:
                adb.setTitle(getString(R.string.select_color));
                adb.setSingleChoiceItems(mSCName, posSC, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        posSC = which;
                        txtSCcolor.setText(mSCName[posSC]);
                        txtSCsample.setBackgroundColor(mSC[posSC]);
                        mShare.edit().putInt("sc", posSC).commit();
                        dialog.dismiss();
                    }
                });

                adb.setNeutralButton(getString(R.string.cancel), null);
                adb.show();
                break;
            case R.id.thiklayout:
                adb.setTitle(getString(R.string.select_thickness));
                // thickcheck preselects the current value; if getThickCheck found no match, it is
                // 12, one past the last entry.
                adb.setSingleChoiceItems(thik, thickcheck, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        thickcheck = which;
                        txtThikness.setText(thik[which]);
                        // The number itself is saved rather than the index, unlike the colour
                        // choices; which = 0 saves 2.
                        thickness = Integer.parseInt(thik[which]);
                        mShare.edit().putInt("thickness", thickness).commit();
                        dialog.dismiss();
                    }
                });
                adb.setNeutralButton(getString(R.string.cancel), null);
                adb.show();
                break;

        }
    }

    /**
     * Callbacks required by FlurryAdBannerListener; none of them reacts to the banner events.
     */
    @Override
    public void onFetched(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onRendered(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onShowFullscreen(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onCloseFullscreen(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onAppExit(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onClicked(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onVideoCompleted(FlurryAdBanner flurryAdBanner) {

    }

    @Override
    public void onError(FlurryAdBanner flurryAdBanner, FlurryAdErrorType flurryAdErrorType, int i) {

    }
}
