/*
 * Renders each pixbar setting item as a list row with controls for color, size, margin, refresh
 * rate and the show and enable toggles, and writes each change back to storage. getView inflates
 * the row layout only for a new view, wires listeners that capture a ViewHolder, and then binds
 * the current item into that holder. Each listener edits the holder's current PixbarDomain, saves
 * it through PixbarDataAccess and mostly asks Utilities to refresh the monitor service. Seek bars
 * update their labels while dragging but save only when the drag ends.
 */
package com.quadanex.pixbars.business;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.quadanex.pixbars.R;
import com.quadanex.pixbars.business.General.Utilities;
import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.PixbarDomain;

import java.util.ArrayList;

public class PixbarAdapter extends ArrayAdapter<PixbarDomain> {
    private Context context;
    private Activity activity;
    private ListView listView;

    public PixbarAdapter (Activity activity, ArrayList<PixbarDomain> array, ListView listViewRef) {

        // The layout resource passed here is 0 because getView is overridden and inflates
        // R.layout.pixbar_item itself.
        super(activity.getBaseContext(), 0, array);
        this.context = activity.getBaseContext();
        this.listView = listViewRef;
        this.activity = activity;
    }

    public View getView (int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        PixbarDomain pixbarDomain = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.pixbar_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.colorSeekBar = convertView.findViewById(R.id.colorSeekBar);
            viewHolder.colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
                    // The color comes from the seek bar position through Utilities, and all three
                    // swatches are repainted on every step of a drag, while nothing is stored
                    // until the drag ends.
                    viewHolder.colorImageView.setBackgroundColor(Utilities.getColorFromPosition(context, progress));
                    viewHolder.notifIndicatorImageView.setBackgroundColor(Utilities.getColorFromPosition(context, progress));
                    viewHolder.barIndicatorImageView.setBackgroundColor(Utilities.getColorFromPosition(context, progress));
                }

                @Override
                public void onStartTrackingTouch (SeekBar seekBar) { /** Not used */ }

                @Override
                public void onStopTrackingTouch (SeekBar seekBar) {
                    // Saving and refreshing the service happen once per drag here, not once per
                    // progress step.
                    PixbarDataAccess poolData = new PixbarDataAccess(context);
                    viewHolder.pixbarDomain.barColor = Utilities.getColorFromPosition(context, seekBar.getProgress());
                    poolData.setItem(viewHolder.pixbarDomain);   //Save to pool
                    Utilities.refreshServicePixbar(context); //Refresh Monitor service
                }
            });
            viewHolder.colorImageView = convertView.findViewById(R.id.colorImageView);

            viewHolder.sizeValueTextView = convertView.findViewById(R.id.sizeValueTextView);
            viewHolder.sizeSeekBar = convertView.findViewById(R.id.sizeSeekBar);
            viewHolder.sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
                    viewHolder.sizeValueTextView.setText((progress + 1) + "dp");
                }

                @Override
                public void onStartTrackingTouch (SeekBar seekBar) { /** Not used */ }

                @Override
                public void onStopTrackingTouch (SeekBar seekBar) {
                    PixbarDataAccess poolData = new PixbarDataAccess(context);
                    viewHolder.pixbarDomain.barSize = (seekBar.getProgress() + 1);
                    poolData.setItem(viewHolder.pixbarDomain);   //Save to pool
                    Utilities.refreshServicePixbar(context); //Refresh Monitor service
                }
            });

            viewHolder.marginValueTextView = convertView.findViewById(R.id.marginValueTextView);
            viewHolder.marginSeekBar = convertView.findViewById(R.id.marginSeekBar);
            viewHolder.marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
                    // Margin has no offset, so progress maps straight to dp and 0dp is allowed.
                    viewHolder.marginValueTextView.setText((progress) + "dp");
                }

                @Override
                public void onStartTrackingTouch (SeekBar seekBar) { /** Not used */ }

                @Override
                public void onStopTrackingTouch (SeekBar seekBar) {
                    // Stores the raw progress as the margin, the same value the label shows.
                    PixbarDataAccess poolData = new PixbarDataAccess(context);
                    viewHolder.pixbarDomain.barMargin = seekBar.getProgress();
                    poolData.setItem(viewHolder.pixbarDomain);   //Save to pool
                    Utilities.refreshServicePixbar(context); //Refresh Monitor service
                }
            });

            viewHolder.barIndicatorImageView = convertView.findViewById(R.id.barIndicatorImageView);
            viewHolder.notifIndicatorImageView = convertView.findViewById(R.id.notifIndicatorImageView);
            viewHolder.iconImageView = convertView.findViewById(R.id.iconImageView);
            viewHolder.nameTextView = convertView.findViewById(R.id.nameTextView);

            viewHolder.settingsImageView = convertView.findViewById(R.id.settingsImageView);
            viewHolder.expandLinearLayout = convertView.findViewById(R.id.expandLinearLayout);
            viewHolder.expandLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the settings panel and swaps the arrow icon; settingsLinearLayout is
                    // assigned a few lines later, which is fine because it is only read on click.
                    if (viewHolder.settingsLinearLayout.getVisibility() == View.VISIBLE) {
                        viewHolder.settingsLinearLayout.setVisibility(View.GONE);
                        viewHolder.settingsImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);
                    } else {
                        viewHolder.settingsLinearLayout.setVisibility(View.VISIBLE);
                        viewHolder.settingsImageView.setImageResource(R.drawable.ic_expand_less_white_24dp);
                    }
                }
            });

            viewHolder.settingsLinearLayout = convertView.findViewById(R.id.settingsLinearLayout);

            viewHolder.indicatorSwitch = convertView.findViewById(R.id.indicatorSwitch);
            viewHolder.indicatorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                    PixbarDataAccess poolData = new PixbarDataAccess(getContext());
                    // The binding calls setChecked on this switch, which fires this listener when
                    // the checked state changes, so binding can itself save the item and refresh
                    // the service.
                    viewHolder.pixbarDomain.enabledIndicator = isChecked;
                    poolData.setItem(viewHolder.pixbarDomain);   //Save to pool
                    Utilities.refreshServicePixbar(context); //Refresh Monitor service
                }
            });

            viewHolder.notifShowCheckBox = convertView.findViewById(R.id.notifShowCheckBox);
            viewHolder.notifShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                    PixbarDataAccess poolData = new PixbarDataAccess(context);
                    viewHolder.pixbarDomain.notifShow = isChecked;
                    poolData.setItem(viewHolder.pixbarDomain);   //Save to pool
                    // Saves first, then mirrors the choice onto the notification swatch.
                    if (isChecked)
                        viewHolder.notifIndicatorImageView.setVisibility(View.VISIBLE);
                    else
                        viewHolder.notifIndicatorImageView.setVisibility(View.GONE);
                    // The service refresh is skipped while the item's indicator switch is off.
                    if (viewHolder.pixbarDomain.enabledIndicator)
                        Utilities.refreshServicePixbar(context); //Refresh Monitor service
                }
            });

            viewHolder.barShowCheckBox = convertView.findViewById(R.id.barShowCheckBox);
            viewHolder.barShowCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                    PixbarDataAccess poolData = new PixbarDataAccess(context);
                    viewHolder.pixbarDomain.barShow = isChecked;
                    // Same pattern as the notification checkbox, with the swatch updated before
                    // saving.
                    if (isChecked)
                        viewHolder.barIndicatorImageView.setVisibility(View.VISIBLE);
                    else
                        viewHolder.barIndicatorImageView.setVisibility(View.GONE);
                    poolData.setItem(viewHolder.pixbarDomain);   //Save to pool
                    if (viewHolder.pixbarDomain.enabledIndicator)
                        Utilities.refreshServicePixbar(context); //Refresh Monitor service
                }
            });

            viewHolder.refreshRateValueTextView = convertView.findViewById(R.id.refreshRateValueTextView);
            viewHolder.refreshRateSeekBar = convertView.findViewById(R.id.refreshRateSeekBar);
            viewHolder.refreshRateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
                    viewHolder.refreshRateValueTextView.setText((progress + 100) + "ms");
                }

                @Override
                public void onStartTrackingTouch (SeekBar seekBar) { /** Not used */ }

                @Override
                public void onStopTrackingTouch (SeekBar seekBar) {
                    PixbarDataAccess poolData = new PixbarDataAccess(context);
                    viewHolder.pixbarDomain.rateMonitoring = seekBar.getProgress() + 100;
                    poolData.setItem(viewHolder.pixbarDomain);   //Save to pool
                    Utilities.refreshServicePixbar(context); //Refresh Monitor service
                }
            });

            // The holder is kept on the view so a recycled row skips the lookups and listener
            // setup above.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // This must come before the setters below, because setChecked and setProgress can fire the
        // listeners, which read and write this field.
        viewHolder.pixbarDomain = pixbarDomain;
        // Every bind, of a new or a recycled row, starts with the settings panel collapsed.
        viewHolder.settingsLinearLayout.setVisibility(View.GONE);
        viewHolder.settingsImageView.setImageResource(R.drawable.ic_expand_more_white_24dp);

        viewHolder.colorImageView.setBackgroundColor(pixbarDomain.barColor);
        // When the position changes, setProgress fires onProgressChanged, which repaints the three
        // swatches with the color derived back from the position rather than barColor itself.
        viewHolder.colorSeekBar.setProgress(Utilities.getPositionFromColor(context, pixbarDomain.barColor));
        viewHolder.barIndicatorImageView.setBackgroundColor(pixbarDomain.barColor);
        viewHolder.notifIndicatorImageView.setBackgroundColor(pixbarDomain.barColor);
        // The item's type supplies both the icon drawable and the displayed name.
        viewHolder.iconImageView.setImageResource(pixbarDomain.type.toDrawable());
        viewHolder.nameTextView.setText(pixbarDomain.type.toString());
        viewHolder.indicatorSwitch.setChecked(pixbarDomain.enabledIndicator);
        viewHolder.notifShowCheckBox.setChecked(pixbarDomain.notifShow);
        // Visibility is set directly because setChecked only calls the listener when the checked
        // state actually changes.
        if (pixbarDomain.notifShow) viewHolder.notifIndicatorImageView.setVisibility(View.VISIBLE);
        else  viewHolder.notifIndicatorImageView.setVisibility(View.GONE);

        if (pixbarDomain.barShow) viewHolder.barIndicatorImageView.setVisibility(View.VISIBLE);
        else  viewHolder.barIndicatorImageView.setVisibility(View.GONE);
        // The swatch visibility is set before the checkbox, and a state change here saves the item
        // through the listener.
        viewHolder.barShowCheckBox.setChecked(pixbarDomain.barShow);

        // Reverses the one-based size stored by the size listener.
        viewHolder.sizeSeekBar.setProgress(pixbarDomain.barSize - 1);
        viewHolder.sizeValueTextView.setText(pixbarDomain.barSize + "dp");

        viewHolder.marginSeekBar.setProgress(pixbarDomain.barMargin);
        viewHolder.marginValueTextView.setText(pixbarDomain.barMargin + "dp");

        // Reverses the 100ms offset stored by the refresh rate listener.
        viewHolder.refreshRateSeekBar.setProgress(pixbarDomain.rateMonitoring - 100);
        viewHolder.refreshRateValueTextView.setText(pixbarDomain.rateMonitoring + "ms");

        return convertView;
    }

    /**
     * Holds the row's child views, looked up once at inflation, plus the item currently bound to
     * the row.
     */
    private class ViewHolder {
        public ImageView iconImageView;
        public TextView nameTextView;
        public ImageView colorImageView;
        public SeekBar colorSeekBar;
        public TextView sizeValueTextView;
        public SeekBar sizeSeekBar;
        public LinearLayout expandLinearLayout;
        public LinearLayout settingsLinearLayout;
        public ImageView settingsImageView;
        public Switch indicatorSwitch;
        public CheckBox notifShowCheckBox;
        public CheckBox barShowCheckBox;
        public TextView marginValueTextView;
        public SeekBar marginSeekBar;
        /**
         * Reassigned on every bind; listeners always edit and save this object, not the one
         * present when they were created.
         */
        public PixbarDomain pixbarDomain;
        private ImageView barIndicatorImageView;
        private ImageView notifIndicatorImageView;
        private TextView refreshRateValueTextView;
        private SeekBar refreshRateSeekBar;
    }
}
