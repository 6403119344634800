/*
 * Base of the tests: each starts on a phone with the overlay permission granted and empty tables
 * (the app's database outlives a test), and stops the service that the app started.
 */
package com.quadanex.pixbars;

import static com.quadanex.pixbars.PhoneHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.SeekBar;

import com.quadanex.pixbars.business.MainActivity;
import com.quadanex.pixbars.dataaccess.ConfigDataAccess;
import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.ConfigDomain;
import com.quadanex.pixbars.domain.PixbarDomain;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @Before
    public void freshPhone() {
        new PixbarDataAccess(app()).deleteItem((String) null);
        new ConfigDataAccess(app()).deleteItem((String) null);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        serve();
        return activity;
    }

    static PixbarDomain stored(PixbarDomain.TypePixbar type) {
        for (PixbarDomain item : new PixbarDataAccess(app()).getListItems()) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    static ConfigDomain config() {
        ConfigDomain c = new ConfigDomain();
        c.id = 1;
        return new ConfigDataAccess(app()).getItem(c);
    }

    /** Drags a seek bar of a row to the given progress and lets go. */
    static void drag(MainActivity activity, int position, int seekBar, int progress) {
        SeekBar bar = row(activity, position).findViewById(seekBar);
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        serve();
    }
}
