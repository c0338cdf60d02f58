/*
 * Shows a list of setting labels, one text row each. The row at position 1 also shows a progress
 * bar set to the bardisplay value.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import nsc.myapp.R;

public class SettingAdapter extends ArrayAdapter<String> {

    /**
     * This is the progress value for the bar on the second row. It is 0 until set, and a new value
     * shows only when that row is drawn again.
     */
    private int bardisplay;

    public SettingAdapter(Context context, ArrayList<String> settings) {
        super(context, 0, settings);
    }

    public int getBardisplay() {
        return bardisplay;
    }

    public void setBardisplay(int bardisplay) {
        this.bardisplay = bardisplay;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final String setting = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.setting_row_layout, parent, false);
        TextView settingText = (TextView) view.findViewById(R.id.setting_text_id);
        settingText.setText(setting);
        // Only position 1 makes the bar visible, and every other row keeps the layout's default
        // visibility.
        if(position==1){
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.setting_progress_bar);
            progressBar.setProgress(getBardisplay());
            progressBar.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
