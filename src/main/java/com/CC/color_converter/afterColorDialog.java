/*
 * Dialog for the target color: a color spinner and seek bars for luminance and saturation open at
 * the hosting MainActivity's current values, and the confirm button hands all four chosen values
 * back to the activity before dismissing.
 */
package com.CC.color_converter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

public class afterColorDialog extends DialogFragment {

    Spinner afterColorSpinner;

    SeekBar afterLuminance;
    SeekBar afterSaturation;

    public Dialog onCreateDialog(Bundle savedInstanceState){

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.after_dialog_layout);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.after_dialog_layout, null);
        builder.setView(v);

        // Views come from the dialog's own content view, the one that is shown; an id missing from
        // that layout yields null and fails at the calls below.
        afterColorSpinner = dialog.findViewById(R.id.afterColorSpinner);
        afterLuminance = dialog.findViewById(R.id.afterLuminance);
        afterSaturation = dialog.findViewById(R.id.afterSaturation);

        MainActivity main = ((MainActivity) getActivity());
        afterColorSpinner.setSelection(main.getAfterColorIndex());
        afterLuminance.setProgress(main.getAfterLuminance());
        afterSaturation.setProgress(main.getAfterSaturation());

        dialog.findViewById(R.id.afterButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // The cast needs the spinner's items to be strings; both the label and its
                // position are passed on.
                String afterColorItem = (String) afterColorSpinner.getSelectedItem();
                int afterColorNum = afterColorSpinner.getSelectedItemPosition();
                int afterLuminanceNum = afterLuminance.getProgress();
                // The call below passes saturation ahead of luminance, the reverse of the order
                // they are read here.
                int afterSaturationNum = afterSaturation.getProgress();

                ((MainActivity) getActivity()).setAfterColorValue(afterColorItem, afterColorNum, afterSaturationNum, afterLuminanceNum);

                dismiss();

            }
        });

        return  dialog;
    }



}
