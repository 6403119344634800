/* The list screen, its rows and controls, and the two switches. */
package com.quadanex.pixbars;

import static com.quadanex.pixbars.PhoneHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.pixbars.business.MainActivity;
import com.quadanex.pixbars.business.PixbarService;
import com.quadanex.pixbars.dataaccess.ConfigDataAccess;
import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.PixbarDomain;

import org.junit.Test;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTest {
    /**
     * Returns the drawable resource id Robolectric recorded when the drawable was made, so icons
     * compare by resource rather than by bitmap.
     */
    private static int resourceOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Expects a plain colour background; any other drawable makes the cast fail.
     */
    private static int colorOf(View row, int id) {
        return ((ColorDrawable) row.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void openingShowsTheSixBarsOnceAndStartsTheService() {
        // Two launches: the second onCreate finds every row present, so the counts below stay at
        // six PIXBAR rows and one CONFIG row.
        MainActivity activity = launch();
        launch();

        ListView list = activity.findViewById(R.id.pixbarListView);
        List<String> names = new ArrayList<>();
        // Only rows the ListView has laid out count as children; the test expects all six.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.nameTextView)).getText().toString());
        }
        assertEquals(Arrays.asList("Battery", "Processor", "Memory", "WiFi", "4G - LTE", "GSM / CDMA / EVDO"), names);
        // Row 2 is Memory, shown with its memory icon.
        assertEquals(R.drawable.memory96, resourceOf(row(activity, 2).findViewById(R.id.iconImageView)));
        assertEquals(6, new PixbarDataAccess(app()).getListItems().size());
        assertEquals(1, new ConfigDataAccess(app()).getListItems().size());
        assertNotNull(service);
        // freshPhone grants the overlay permission, so no settings screen is opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutOverlayPermissionItAsksForItAndStartsNoService() {
        // Set before launch so onCreate finds the permission missing.
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity activity = launch();

        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The package URI is built from getPackageName.
        assertEquals("package:com.quadanex.pixbars", asked.getDataString());
        assertNull(service);
    }

    @Test
    public void headerClickOpensAndClosesTheSettingsPanel() {
        View row = row(launch(), 1);
        ImageView arrow = row.findViewById(R.id.settingsImageView);
        // The settings panel starts hidden; each header click flips it and the arrow icon.
        assertEquals(View.GONE, row.findViewById(R.id.settingsLinearLayout).getVisibility());

        row.findViewById(R.id.expandLinearLayout).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.settingsLinearLayout).getVisibility());
        // When open, the row shows the expand-less arrow; closing it brings back expand-more.
        assertEquals(R.drawable.ic_expand_less_white_24dp, resourceOf(arrow));

        row.findViewById(R.id.expandLinearLayout).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.settingsLinearLayout).getVisibility());
        assertEquals(R.drawable.ic_expand_more_white_24dp, resourceOf(arrow));
    }

    @Test
    public void colourSeekBarRepaintsTheSwatchesAndSavesTheColour() {
        MainActivity activity = launch();
        int red = activity.getColor(R.color.material_red);

        // Row 3 is WiFi; colour progress 2 picks material_red, which the three swatches and the
        // stored barColor must all show.
        drag(activity, 3, R.id.colorSeekBar, 2);

        View row = row(activity, 3);
        assertEquals(red, colorOf(row, R.id.colorImageView));
        assertEquals(red, colorOf(row, R.id.notifIndicatorImageView));
        assertEquals(red, colorOf(row, R.id.barIndicatorImageView));
        assertEquals(red, (int) stored(PixbarDomain.TypePixbar.WIFI).barColor);
    }

    @Test
    public void sizeMarginAndRateSeekBarsShowAndSaveTheirValues() {
        MainActivity activity = launch();
        // Labels map progress this way: size plus one (4 gives 5dp), margin as is (3 gives 3dp),
        // rate plus 100 (400 gives 500ms); the stored values match the labels.
        drag(activity, 0, R.id.sizeSeekBar, 4);
        drag(activity, 0, R.id.marginSeekBar, 3);
        drag(activity, 0, R.id.refreshRateSeekBar, 400);

        View row = row(activity, 0);
        assertEquals("5dp", ((TextView) row.findViewById(R.id.sizeValueTextView)).getText().toString());
        assertEquals("3dp", ((TextView) row.findViewById(R.id.marginValueTextView)).getText().toString());
        assertEquals("500ms", ((TextView) row.findViewById(R.id.refreshRateValueTextView)).getText().toString());
        PixbarDomain battery = stored(PixbarDomain.TypePixbar.BATTERY);
        assertEquals(Arrays.asList(5, 3, 500), Arrays.asList(battery.barSize, battery.barMargin, battery.rateMonitoring));
    }

    @Test
    public void indicatorNotificationAndBarTogglesShowSwatchesSaveAndRefresh() {
        MainActivity activity = launch();
        View row = row(activity, 2);
        // serve builds a new controller only after a stop, so a different object afterwards proves
        // the service was restarted.
        ServiceController<PixbarService> before = service;

        // Row 2 is Memory; ticking both boxes shows both swatches.
        tap(activity, 2, R.id.notifShowCheckBox, R.id.barShowCheckBox);
        assertEquals(View.VISIBLE, row.findViewById(R.id.notifIndicatorImageView).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.barIndicatorImageView).getVisibility());
        PixbarDomain memory = stored(PixbarDomain.TypePixbar.MEMORY);
        assertTrue(memory.notifShow && memory.barShow);
        assertNotSame(before, service);

        // The indicator switch starts on, so one click stores enabledIndicator off.
        tap(activity, 2, R.id.indicatorSwitch);
        assertFalse(stored(PixbarDomain.TypePixbar.MEMORY).enabledIndicator);

        // A disabled bar's check boxes save without restarting the service.
        before = service;
        // The bar box was ticked above, so this tap unticks it and hides its swatch.
        tap(activity, 2, R.id.barShowCheckBox);
        assertEquals(View.GONE, row.findViewById(R.id.barIndicatorImageView).getVisibility());
        assertFalse(stored(PixbarDomain.TypePixbar.MEMORY).barShow);
        // The controller is the same, so no stop reached serve.
        assertSame(before, service);
    }

    @Test
    public void serviceSwitchStopsAndStartsTheService() {
        MainActivity activity = launch();

        // The switch is on after launch, so this click turns it off, and serve destroys the
        // service once the stop is requested.
        activity.findViewById(R.id.serviceSwitch).performClick();
        serve();
        assertFalse(config().enablePixbarsService);
        assertNull(service);

        // A second click turns it back on, and serve creates the service again.
        activity.findViewById(R.id.serviceSwitch).performClick();
        serve();
        assertTrue(config().enablePixbarsService);
        assertNotNull(service);
    }

    @Test
    public void modeSwitchStoresSharedOrPerBarNotification() {
        MainActivity activity = launch();

        // Mode starts at 0, so the first click stores 1 and the second stores 0 again.
        activity.findViewById(R.id.modeNotificationSwitch).performClick();
        serve();
        assertEquals(1, (int) config().modeNotification);

        activity.findViewById(R.id.modeNotificationSwitch).performClick();
        serve();
        assertEquals(0, (int) config().modeNotification);
    }
}
