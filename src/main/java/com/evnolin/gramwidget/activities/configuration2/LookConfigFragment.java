/*
 * Builds the look page of the widget configuration and keeps its preview in step with the choices.
 * onCreateView inflates the layout, looks up every preview view, gives the spinners their adapters
 * and listeners, restores an edited widget's saved styles and checkbox, and paints the wallpaper
 * behind the preview. The apply and updateMinimalLook methods only restyle the preview and store
 * nothing; the host reads the final choices through getSelectedBackground, getSelectedButtons and
 * isMinimalLookChecked.
 */
package com.evnolin.gramwidget.activities.configuration2;

import android.app.WallpaperManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.adapters.BackgroundSpinnerAdapter;
import com.evnolin.gramwidget.adapters.ButtonsSpinnerAdapter;
import com.evnolin.gramwidget.logic.WidgetPreferences;
import com.evnolin.gramwidget.widgetoptions.BackgroundStyle;
import com.evnolin.gramwidget.widgetoptions.ButtonStyle;

/**
 * Lets the user pick the widget background, button style and minimal look, and previews each
 * choice live. The view fields are set only in onCreateView, so the get and apply methods must not
 * run before it.
 */
public class LookConfigFragment extends Fragment {

    Spinner backgroundSpinner = null;
    Spinner buttonsSpinner = null;

    private BackgroundSpinnerAdapter backgroundAdapter = null;
    private ButtonsSpinnerAdapter buttonsAdapter = null;

    /**
     * The only view applyBackground touches; its background resource becomes the chosen style's
     * drawableRes.
     */
    private RelativeLayout widgetBackgroundContainer = null;

    /**
     * The two preview images and the progress bar take a button style's opacityRes; the three nav
     * views and openExternalView take its selectorRes.
     */
    private ImageView previewImage2 = null;
    private ImageView previewImage1 = null;

    /**
     * Header and footer of the preview, hidden together with the nav buttons by applyMinimalLook.
     */
    private RelativeLayout topInclude = null;
    private RelativeLayout bottomContainer = null;

    /**
     * Its checked state decides whether minimalMode is shown at all, and it is the value
     * isMinimalLookChecked hands back.
     */
    CheckBox minimalLookCheckBox = null;

    private TextView openExternalView = null;

    /**
     * Wired to imageClickListener in onCreateView; no method here reads it afterwards.
     */
    ImageView imageToggleView = null;

    /**
     * The preview area; onCreateView replaces its background with the current wallpaper when one
     * can be read.
     */
    private RelativeLayout widgetAreaContainer = null;

    private ProgressBar progressBar = null;
    private ImageView settingsNav = null;
    private ImageView refreshNav = null;
    private ImageView shareNav = null;

    /**
     * Only ever set INVISIBLE in this class.
     */
    private TextView pleaseWaitText = null;

    /**
     * 0 means a new widget. Any other value makes onCreateView load the saved choices, so
     * setWidgetId must be called before the view is created.
     */
    private int widgetId = 0;

    /**
     * Read by updateMinimalLook but never assigned in this class after its initializer.
     */
    boolean minimalMode = false;

    /**
     * These listeners read this fragment's package-visible fields. They are attached in
     * onCreateView, after those fields are set.
     */
    private View.OnClickListener imageClickListener = new ImageToggleClickListener(this);
    private CompoundButton.OnCheckedChangeListener checkedListener = new MinimalLookCheckListener(this);
    private AdapterView.OnItemSelectedListener selectionListener = new SpinnerSelectionListener(this);

    /**
     * The adapters are built once here, so every view recreation reuses the same instances.
     */
    public LookConfigFragment(){
        backgroundAdapter = new BackgroundSpinnerAdapter();
        buttonsAdapter = new ButtonsSpinnerAdapter();
    }

    /**
     * The cast holds only while backgroundSpinner uses BackgroundSpinnerAdapter.
     */
    public BackgroundStyle getSelectedBackground(){
        // getSelectedItem returns null when the spinner has no selection, and the cast passes that
        // null through.
        return (BackgroundStyle) backgroundSpinner.getSelectedItem();
    }

    public void setWidgetId(int id){
        this.widgetId = id;
    }

    /**
     * Changes only the preview; nothing here stores the choice.
     */
    public void applyBackground(BackgroundStyle backgroundStyle){
        widgetBackgroundContainer.setBackgroundResource(backgroundStyle.drawableRes);
    }

    /**
     * opacityRes is set as the image of both preview images but as the background of the progress
     * bar; selectorRes becomes the background of every pressable part.
     */
    public void applyButtonsStyle(ButtonStyle buttonsStyle){
        previewImage2.setImageResource(buttonsStyle.opacityRes);
        previewImage1.setImageResource(buttonsStyle.opacityRes);
        progressBar.setBackgroundResource(buttonsStyle.opacityRes);

        refreshNav.setBackgroundResource(buttonsStyle.selectorRes);
        settingsNav.setBackgroundResource(buttonsStyle.selectorRes);
        shareNav.setBackgroundResource(buttonsStyle.selectorRes);

        openExternalView.setBackgroundResource(buttonsStyle.selectorRes);
    }

    /**
     * Enabled hides the header, footer and nav buttons. The open-external view follows the same
     * visibility only while the checkbox is checked; otherwise it is always GONE.
     */
    public void applyMinimalLook(boolean minimalEnabled){
        // Example: with false and the box unchecked, five views become VISIBLE while
        // openExternalView still ends GONE; with true, all six end GONE whatever the box says.
        int visibility = View.VISIBLE;
        if (minimalEnabled){
            visibility = View.GONE;
        }

        topInclude.setVisibility(visibility);
        bottomContainer.setVisibility(visibility);

        refreshNav.setVisibility(visibility);
        settingsNav.setVisibility(visibility);
        shareNav.setVisibility(visibility);

        if (minimalLookCheckBox.isChecked()) {
            openExternalView.setVisibility(visibility);
        } else {
            openExternalView.setVisibility(View.GONE);

        }
    }

    /**
     * minimalMode takes effect only while the checkbox is checked. Unchecking shows the full look
     * without resetting minimalMode, so checking again brings back the earlier preview.
     */
    protected void updateMinimalLook() {
        if (minimalLookCheckBox.isChecked()) {
            applyMinimalLook(minimalMode);
        } else {
            applyMinimalLook(false);
        }
    }

    /**
     * Same cast rule as getSelectedBackground, here tied to ButtonsSpinnerAdapter.
     */
    public ButtonStyle getSelectedButtons(){
        return (ButtonStyle) buttonsSpinner.getSelectedItem();
    }

    /**
     * Reads the live checkbox, so for an edited widget it returns the restored toggle until the
     * user changes it.
     */
    public boolean isMinimalLookChecked() {
        return minimalLookCheckBox.isChecked();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root, the layout_ attributes on the XML root are ignored.
        View widgetLayout = inflater.inflate(R.layout.fragment_configuration_look, null);

        // Every id must exist in fragment_configuration_look: a missing one leaves its field null,
        // and the first call made on that field throws.
        backgroundSpinner = (Spinner) widgetLayout.findViewById(R.id.widgetBackgroundSpinner);
        buttonsSpinner = (Spinner) widgetLayout.findViewById(R.id.widgetButtonsSpinner);

        widgetBackgroundContainer = (RelativeLayout) widgetLayout
                .findViewById(R.id.widgetBkgContainer);

        previewImage2 = (ImageView) widgetLayout.findViewById(R.id.imageView2);
        previewImage1 = (ImageView) widgetLayout.findViewById(R.id.imageView1);

        progressBar = (ProgressBar) widgetLayout.findViewById(R.id.progressBar1);

        settingsNav = (ImageView) widgetLayout.findViewById(R.id.navSettings);
        refreshNav = (ImageView) widgetLayout.findViewById(R.id.navRefresh);
        shareNav = (ImageView) widgetLayout.findViewById(R.id.navShare);

        topInclude = (RelativeLayout) widgetLayout.findViewById(R.id.widgettopinclude);
        bottomContainer = (RelativeLayout) widgetLayout
                .findViewById(R.id.widgetBottomContainer);

        minimalLookCheckBox = (CheckBox) widgetLayout. findViewById(R.id.configMinimalLook);

        openExternalView = (TextView) widgetLayout.findViewById(R.id.navOpenExternal);

        imageToggleView = (ImageView) widgetLayout.findViewById(R.id.imageImageView);

        widgetAreaContainer = (RelativeLayout) widgetLayout
                .findViewById(R.id.widgetAreaContainer);

        pleaseWaitText = (TextView) widgetLayout.findViewById(R.id.pleasewaitTextView);

        // INVISIBLE rather than GONE, so the text keeps its space in the layout.
        pleaseWaitText.setVisibility(View.INVISIBLE);

        // Adapters go in before the saved selections are applied, so setSelection has rows to move
        // to.
        backgroundSpinner.setAdapter(backgroundAdapter);
        buttonsSpinner.setAdapter(buttonsAdapter);

        // The previews are styled only through this listener. The spinner reports its current
        // selection once laid out, including position 0 for a new widget.
        backgroundSpinner.setOnItemSelectedListener(selectionListener);
        buttonsSpinner.setOnItemSelectedListener(selectionListener);

        // a widget id means an existing widget is being edited
        if (widgetId != 0) {
            // Both styles come from the widget's stored preferences, keyed by widgetId.
            ButtonStyle buttonsStyle = WidgetPreferences.loadButtonsValue(widgetId);
            BackgroundStyle backgroundStyle = WidgetPreferences.loadBackgroundValue(widgetId);

            // positionOf falls back to 0 when the stored style is not in the adapter.
            int backgroundPos = backgroundAdapter.positionOf(backgroundStyle);
            int buttonsPos = buttonsAdapter.positionOf(buttonsStyle);

            // Example: a saved background found at row 3 gives backgroundPos 3, so the spinner
            // opens on row 3 instead of the default row 0.
            backgroundSpinner.setSelection(backgroundPos);
            buttonsSpinner.setSelection(buttonsPos);
        }

        if (widgetId != 0) {
            // This is set before the listener is attached, so restoring the saved state does not
            // call updateMinimalLook. minimalMode itself is not loaded and starts false.
            minimalLookCheckBox.setChecked(WidgetPreferences.loadMinimalModeToggle(widgetId));
        } else {
            // A new widget always starts unchecked, so minimalMode cannot show in the preview
            // until the user ticks the box.
            minimalLookCheckBox.setChecked(false);
        }
        minimalLookCheckBox.setOnCheckedChangeListener(checkedListener);

        imageToggleView.setOnClickListener(imageClickListener);

        try {
            WallpaperManager wallpaperManager = WallpaperManager
                    .getInstance(getActivity());
            // Any exception here is caught, and the preview area keeps its layout background.
            Drawable wallpaperDrawable = wallpaperManager.getDrawable();
            widgetAreaContainer.setBackgroundDrawable(wallpaperDrawable);
        } catch (Exception e) {
            // the wallpaper preview is optional, so a failure is only logged
            Log.e(this.getClass().getSimpleName(),
                    "Failed setting fake background", e);
        }

        // Returned unattached, since inflate got no root; the fragment framework adds it to the
        // container itself.
        return widgetLayout;
    }
}
