/*
 * Shows a dialog for choosing a resolution index from a spinner: the spinner opens at the hosting
 * MainActivity's current index, and the confirm button writes the picked position back to that
 * activity and closes the dialog.
 */
package com.CC.color_converter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

public class SettingActivity extends DialogFragment {

    Dialog dialog;

    int settingIndex;

    Spinner settingSpinner;

    private boolean colorSwitch;

    public Dialog onCreateDialog(Bundle savedInstanceState){

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.activity_setting);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.activity_setting, null);
        builder.setView(v);

        settingSpinner = dialog.findViewById(R.id.afterColorSpinner);
        // The cast assumes MainActivity hosts this dialog; any other host throws
        // ClassCastException here.
        MainActivity main = ((MainActivity) getActivity());
        settingSpinner.setSelection(main.getResolutionIndex());

        dialog.findViewById(R.id.afterButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // The position, not the item text, is what gets stored, so reordering the
                // spinner's entries changes what each stored index means.
                settingIndex = settingSpinner.getSelectedItemPosition();
                ((MainActivity) getActivity()).setResolutionIndex(settingIndex);

                dismiss();

            }
        });

        return  dialog;
    }



}
