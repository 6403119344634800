/* The palette, dp and pixel conversion and the service refresh that the app rests on. */
package com.quadanex.pixbars;

import static com.quadanex.pixbars.PhoneHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.quadanex.pixbars.business.General.Utilities;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

/**
 * Checks the helpers in Utilities. Each of nine palette positions maps to its own colour and back.
 * dp and pixel conversions scale by the display density and drop the fraction. Refreshing the
 * service with no stored config row neither stops nor starts it.
 */
public class UtilitiesTest extends AppTest {
    @Test
    public void eachPalettePositionGivesItsOwnColourAndBack() {
        Set<Integer> colours = new HashSet<>();
        for (int position = 0; position < 9; position++) {
            Integer colour = Utilities.getColorFromPosition(app(), position);
            colours.add(colour);
            assertEquals(position, (int) Utilities.getPositionFromColor(app(), colour));
        }
        assertEquals(9, colours.size());
        assertEquals(app().getColor(R.color.material_white), (int) Utilities.getColorFromPosition(app(), 8));
        // A colour that is not in the palette falls back to position 0.
        assertEquals(0, (int) Utilities.getPositionFromColor(app(), 0xFF123456));
    }

    @Test
    public void dpAndPixelsScaleByTheDensityAndTruncate() {
        assertEquals(480, app().getResources().getDisplayMetrics().densityDpi);
        // At 480 dpi the factor is 3, so 10.5 dp is 31.5 px, truncated to 31, and 100 px is 33.3
        // dp, truncated to 33.
        assertEquals(31, Utilities.convertDpToPixel(10.5f, app()));
        assertEquals(33, Utilities.convertPixelsToDp(100, app()));
    }

    @Test
    public void refreshWithoutConfigRowDoesNothing() {
        Utilities.refreshServicePixbar(app());

        assertNull(shadowOf(app()).getNextStoppedService());
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
