/*
 * Dialog for the source hue: two seek bars set the hue and its range, and a switch toggles both an
 * image's selected state and a flag kept in colorSwitch. The controls open at the hosting
 * MainActivity's values; on confirm the flag is sent first, then both progress values, and the
 * dialog closes.
 */
package com.CC.color_converter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Switch;

//色相範囲 
public class beforeColorDialog extends DialogFragment implements Switch.OnCheckedChangeListener{

    SeekBar beforeColorSeekBar;
    SeekBar beforeColorRange;

    ImageView view;

    /**
     * Copy of the switch state, changed only in onCheckedChanged; it stays false until that
     * callback runs.
     */
    private boolean colorSwitch;

    public Dialog onCreateDialog(Bundle savedInstanceState){

        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.before_dialog_layout);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.before_dialog_layout, null);
        builder.setView(v);

        view = dialog.findViewById(R.id.color_image);
        beforeColorSeekBar = dialog.findViewById(R.id.beforeColor);
        beforeColorRange = dialog.findViewById(R.id.beforeColorRange);
        Switch colorSwitchView = dialog.findViewById(R.id.color_switch);
        // The listener is set before setChecked below, so restoring true from the activity fires
        // onCheckedChanged and syncs the flag and image; restoring false on the still unchecked
        // switch fires nothing, and the false default stands.
        colorSwitchView.setOnCheckedChangeListener(this);

        MainActivity main = ((MainActivity) getActivity());
        beforeColorSeekBar.setProgress(main.getBeforeColorNum());
        beforeColorRange.setProgress(main.getBeforeColorRangeNum());
        colorSwitchView.setChecked(main.getColorSwitch());

        dialog.findViewById(R.id.beforeButton).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){

                // Values are read only here at confirm, so moving the bars and leaving the dialog
                // any other way sends nothing to the activity.
                int beforeColorNum = beforeColorSeekBar.getProgress();
                int beforeColorRangeNum = beforeColorRange.getProgress();

                MainActivity main = ((MainActivity) getActivity());
                // The listener's copy of the state is sent, not a fresh read of the switch. It goes
                // first, because setBeforeColorValue labels the values by it.
                main.setColorSwitch(colorSwitch);
                main.setBeforeColorValue(beforeColorNum, beforeColorRangeNum);

                dismiss();

            }
        });

        return  dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked){

        // Checked and unchecked each set the image's selected state and the flag to the same
        // value; the printed 1 or 0 goes only to standard output.
        if(isChecked) {

            System.out.println("1");
            view.setSelected(true);
            colorSwitch = true;

        } else{

            System.out.println("0");
            view.setSelected(false);
            colorSwitch=false;

        }

    }
}
