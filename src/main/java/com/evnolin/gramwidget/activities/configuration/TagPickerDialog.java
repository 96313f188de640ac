/*
 * Tag picker dialog with a search box, a list of search results and a list of chosen tags. Typing
 * starts a TagSearchTask through TagSearchWatcher, and the task refills availableTags through
 * updateAvailableTags. Tapping a result moves it to selectedTags, tapping a chosen tag removes it,
 * and Done hands a TagSelection to the registered listener. The helper classes share state through
 * this fragment's package-visible fields.
 */
package com.evnolin.gramwidget.activities.configuration;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evnolin.gramwidget.R;
import com.evnolin.gramwidget.logic.GramWidgetApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TagPickerDialog extends DialogFragment {

    /**
     * The adapters read these fields on every call, so a changed or replaced list shows once
     * notifyDataSetChanged runs.
     */
    ArrayList selectedTags = null;
    ArrayList availableTags = null;
    /**
     * Held weakly, so this dialog does not keep its listener alive. Done delivers nothing once the
     * listener has been collected.
     */
    WeakReference listener = null;
    private ListView availableList = null;
    private ListView selectedList = null;
    AvailableTagAdapter availableAdapter = null;
    SelectedTagAdapter selectedAdapter = null;
    private EditText searchBox = null;
    TagSearchTask searchTask = null;
    ProgressBar progressBar = null;
    /**
     * Used by both adapters to turn dp padding into pixels. It is read once in the constructor
     * from the application context.
     */
    float density = 1;

    public TagPickerDialog() {

        selectedTags = new ArrayList<String>();
        listener = new WeakReference(null);
        availableTags = new ArrayList<String>();

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) GramWidgetApplication.getContext().getSystemService(Activity.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

    }

    public void setListener(TagPickerListener listener) {
        this.listener = new WeakReference(listener);
    }

    public void applySelection(TagSelection selection) {
        // Takes the selection's availableTags field. TagPickerDoneListener puts selectedTags in
        // both slots, so for its selections this restores the chosen tags.
        this.selectedTags = selection.availableTags;
    }

    public void setSelectedTags(ArrayList selection) {
        this.selectedTags = selection;
    }

    /**
     * Must run after onCreateDialog, because it uses availableAdapter. Earlier results are
     * discarded, so a tag already chosen can be listed here again.
     */
    void updateAvailableTags(String[] tags) {

        availableTags.clear();
        for (String tag : tags) { availableTags.add(tag); }
        availableAdapter.notifyDataSetChanged();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.choose_tags_fragment, null);
        availableList = (ListView) view.findViewById(R.id.chooseTagsListView);
        selectedList = (ListView) view.findViewById(R.id.chooseTagsListViewSelected);
        searchBox = (EditText) view.findViewById(R.id.editText1);
        searchBox.addTextChangedListener(new TagSearchWatcher(this));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        builder.setView(view)
                .setPositiveButton(R.string.btnDone, new TagPickerDoneListener(this))
                .setNegativeButton(R.string.btnCancel, new TagPickerCancelListener(this));

        availableAdapter = new AvailableTagAdapter(this);
        availableList.setAdapter(availableAdapter);
        availableList.setOnItemClickListener(new AvailableTagClickListener(this));

        selectedAdapter = new SelectedTagAdapter(this);
        selectedList.setAdapter(selectedAdapter);
        selectedList.setOnItemClickListener(new SelectedTagClickListener(this));

        return builder.create();

    }

}
