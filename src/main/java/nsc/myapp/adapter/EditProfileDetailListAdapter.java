/*
 * Presents setup options as a single-choice list of radio buttons and records the tapped option's
 * name as lang. Each getView call registers its row's radio button in radioList under the row
 * position. The click handler unchecks every registered button and checks the tapped one.
 * getSelectionLang scans the same map to report which position is checked.
 */
package nsc.myapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nsc.commonbean.myapp.SetupMapping;
import nsc.myapp.R;
import nsc.myapp.sys.SystemInstance;

public class EditProfileDetailListAdapter extends ArrayAdapter<SetupMapping> {

    /**
     * Maps each list position to the radio button last built for it; when a row is rebuilt, its
     * new button replaces the earlier entry.
     */
    private Map<Integer, RadioButton> radioList = new LinkedHashMap<Integer, RadioButton>();
    /**
     * Name of the option last tapped; it is null until the first tap.
     */
    private String lang;

    public EditProfileDetailListAdapter(Context context, List<SetupMapping> data) {
        super(context, 0, data);
    }

    /**
     * Returns the checked position plus one, so a checked third row (position 2) gives 3. With
     * nothing checked it returns 1, the same value as the first row. Each get(i) is dereferenced,
     * so every key from 0 to size minus 1 must be registered.
     */
    public int getSelectionLang()
    {
        for(int i=0; i<radioList.size(); i++ )
        {
            if(radioList.get(i).isChecked())
            {
                return i+1;
            }
        }

        return 1;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SetupMapping data = getItem(position);

        View vi = LayoutInflater.from(getContext()).inflate(R.layout.edit_profile_detail_list_row_layout,null);
        RadioButton radio = (RadioButton) vi.findViewById(R.id.edit_profile_list_radio);
        // position, mapping
        radio.setTag(new Object[] { position, data }  );
        radio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object[] tag = (Object[])v.getTag();
                Integer tappedPosition = (Integer)tag[0];
                // The buttons sit in separate rows and share no RadioGroup, so single selection
                // comes from clearing every registered button before checking the tapped one.
                for(int i=0;i<radioList.size();i++ )
                {
                    RadioButton button = radioList.get(i);
                    button.setChecked(false);
                }

                RadioButton button =  radioList.get(tappedPosition);
                button.setChecked(true);

                SetupMapping tappedOption = (SetupMapping)tag[1];
                // Only the name is stored: callers read it through getLang, while getSelectionLang
                // reports a position.
                setLang(tappedOption.getName());
            }
        });

        // Registering the button after its listener is set means a rebuilt row's button is the one
        // later clicks act on.
        radioList.put(position, radio);

        // check for lang...!!
        if(SystemInstance.getInstance().getSystemConfig(getContext()).getMobileMemberMapping() != null
            && SystemInstance.getInstance().getSystemConfig(getContext()).getMobileMemberMapping().getLang() != null )
        {
            // Checks the tapped option, else the one whose name matches the member's saved
            // language, so a rebuilt row keeps the tap; this does not set lang, so getLang stays
            // null until a tap.
            String lang = getLang() != null ? getLang() : SystemInstance.getInstance().getSystemConfig(getContext()).getMobileMemberMapping().getLang();
            // The guard above ensures the saved language is non-null, and a tapped name is never
            // null here because it took the getLang branch, so equals is called on a non-null
            // string.
            if(lang.equals(data.getName()))
            {
                radio.setChecked(true);
            }
        }

        TextView detail = (TextView)vi.findViewById(R.id.edit_profile_list_text);
        // The option's detail text is the visible label; the radio button carries no text of its
        // own.
        detail.setText(data.getDetail());

        return vi;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
