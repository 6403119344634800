/*
 * The list screen. On create it makes sure the CONFIG row with id 1 and one PIXBAR row per type
 * exist, shows the service and shared notification switches from that CONFIG row and lists the
 * PIXBAR rows through PixbarAdapter. It asks for the overlay permission while it is missing, and
 * each resume restarts the service from the stored settings.
 */
package com.quadanex.pixbars.business;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.quadanex.pixbars.R;
import com.quadanex.pixbars.business.General.Utilities;
import com.quadanex.pixbars.dataaccess.ConfigDataAccess;
import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.ConfigDomain;
import com.quadanex.pixbars.domain.PixbarDomain;

import java.util.ArrayList;

public class MainActivity extends Activity {
    /**
     * Assigned in onCreate before anything reads it; getConfig and both switch listeners use it,
     * so it must be set before a switch can fire.
     */
    private ConfigDataAccess configDataAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        configDataAccess = new ConfigDataAccess(this);
        ConfigDomain configDomain = new ConfigDomain();
        configDomain.id = 1;
        // Inserts only when the row is missing, so a later launch keeps the stored settings
        // instead of resetting them.
        if (!configDataAccess.existItem(configDomain)) {
            configDataAccess.insertItem(configDomain);
        }
        // Reads the row back so the switches below show the stored values, not those of the object
        // built just above.
        configDomain = getConfig();

        PixbarDataAccess pixbarDataAccess = new PixbarDataAccess(this);
        ArrayList<PixbarDomain> stored = pixbarDataAccess.getListItems();
        // Inserts a PIXBAR row for each type that has none, so a second launch adds nothing; with
        // only a BATTERY row stored, every other type gets a new row.
        for (PixbarDomain.TypePixbar type : PixbarDomain.TypePixbar.values()) {
            boolean found = false;
            for (PixbarDomain item : stored) {
                // There is no break: once found is true, the OR keeps it true for the rest of the
                // scan.
                found = found || item.type == type;
            }
            if (!found) {
                PixbarDomain pixbarDomain = new PixbarDomain();
                pixbarDomain.type = type;
                pixbarDataAccess.insertItem(pixbarDomain);
            }
        }

        Switch serviceSwitch = findViewById(R.id.serviceSwitch);
        serviceSwitch.setChecked(configDomain.enablePixbarsService);
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the row fresh and changes only this field, so values written meanwhile
                // survive, then refreshes the service from them.
                ConfigDomain c = getConfig();
                c.enablePixbarsService = isChecked;
                configDataAccess.setItem(c);
                Utilities.refreshServicePixbar(MainActivity.this);
            }
        });

        Switch modeNotificationSwitch = findViewById(R.id.modeNotificationSwitch);
        // Any non-zero mode shows as on, while the listener below writes back only 1 or 0.
        modeNotificationSwitch.setChecked(configDomain.modeNotification != 0);
        modeNotificationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigDomain c = getConfig();
                c.modeNotification = isChecked ? 1 : 0;
                configDataAccess.setItem(c);
                Utilities.refreshServicePixbar(MainActivity.this);
            }
        });

        ListView listView = findViewById(R.id.pixbarListView);
        // The rows are read again after the inserts above, so the list holds every type's row.
        listView.setAdapter(new PixbarAdapter(this, pixbarDataAccess.getListItems(), listView));

        if (!Settings.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on return from the overlay permission screen, so the service is refreshed from
        // the stored settings after that screen.
        Utilities.refreshServicePixbar(this);
    }

    /**
     * Read again on each change, since the service writes enablePixbarsService when it starts and
     * stops.
     */
    private ConfigDomain getConfig() {
        // Id 1 is the single CONFIG row this screen reads and writes.
        ConfigDomain configDomain = new ConfigDomain();
        configDomain.id = 1;
        return configDataAccess.getItem(configDomain);
    }
}
