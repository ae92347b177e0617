/*
 * Linear layout holding the filter switches. Once inflation finishes, it looks up each switch and
 * the ELP divider by id and stores them in public fields that FilterHelper reads and writes. It
 * also keeps a reference to the dialog it is shown in, set through setDialog, so switch listeners
 * can close that dialog before opening a line or type picker.
 */
package cz.solvilia.iris.filtering;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import cz.solvilia.iris.R;

public class FilterView extends LinearLayout {
    private AlertDialog dialog;

    public FilterView(Context context) {
        super(context);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * These fields stay null until onFinishInflate runs, so they are usable only for a view
     * inflated from XML, not one built with the constructors alone.
     */
    public SwitchCompat chkTram, chkTrol, chkBus, chkBoat, chkRegional, chkTrain, chkMoravia, chkExternal, chkLines, chkTypes, chkLF, chkActive, chkCourse, chkELP, chkValidator;
    public View divELP;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        chkTram = findViewById(R.id.chkTram);
        chkTrol = findViewById(R.id.chkTrol);
        chkBus = findViewById(R.id.chkBus);
        chkBoat = findViewById(R.id.chkBoat);
        chkRegional = findViewById(R.id.chkRegional);
        chkTrain = findViewById(R.id.chkTrain);
        chkMoravia = findViewById(R.id.chkMoravia);
        chkExternal = findViewById(R.id.chkExternal);
        chkLines = findViewById(R.id.chkLines);
        chkTypes = findViewById(R.id.chkTypes);
        chkLF = findViewById(R.id.chkLF);
        chkActive = findViewById(R.id.chkActive);
        chkCourse = findViewById(R.id.chkCourse);
        divELP = findViewById(R.id.divELP);
        chkELP = findViewById(R.id.chkELP);
        chkValidator = findViewById(R.id.chkValidator);
    }

    /**
     * The dialog should be set before the line or type switches can be toggled, or dismissDialog
     * will leave the filter dialog open.
     */
    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Does nothing when setDialog was never called or was given null.
     */
    public void dismissDialog() {
        if(this.dialog != null)
            this.dialog.dismiss();
    }
}
