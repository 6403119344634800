/* Settings kept in SQLite through HelperDataBase and the two data access classes. */
package com.quadanex.pixbars;

import static com.quadanex.pixbars.PhoneHost.*;
import static org.junit.Assert.*;

import android.widget.CheckBox;
import android.widget.TextView;

import com.quadanex.pixbars.business.MainActivity;
import com.quadanex.pixbars.dataaccess.ConfigDataAccess;
import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.ConfigDomain;
import com.quadanex.pixbars.domain.PixbarDomain;

import org.junit.Test;

import java.util.Arrays;

public class DataAccessTest extends AppTest {
    @Test
    public void settingsMadeInTheListAreShownOnTheNextLaunch() {
        // Row 4 is the LTE bar; its bar box is ticked and its size set to progress 6.
        MainActivity first = launch();
        tap(first, 4, R.id.barShowCheckBox);
        drag(first, 4, R.id.sizeSeekBar, 6);
        // The next launch builds new views, so what it shows must come from the database.
        first.finish();

        MainActivity next = launch();
        assertTrue(((CheckBox) row(next, 4).findViewById(R.id.barShowCheckBox)).isChecked());
        // The size label shows progress plus one, so 6 gives 7dp.
        assertEquals("7dp", ((TextView) row(next, 4).findViewById(R.id.sizeValueTextView)).getText().toString());
    }

    @Test
    public void configRowIsSavedReadAndUpdated() {
        ConfigDataAccess access = new ConfigDataAccess(app());
        ConfigDomain c = new ConfigDomain();
        c.id = 1;
        // Sets every field the test checks, so the read below proves each column is stored and
        // read back.
        c.enablePixbarsService = false;
        c.modeNotification = 1;
        c.currentPixbar = 4;
        access.insertItem(c);
        ConfigDomain read = config();
        assertEquals(Arrays.asList(false, 1, 4), Arrays.asList(read.enablePixbarsService, read.modeNotification, read.currentPixbar));

        read.enablePixbarsService = true;
        read.currentPixbar = 2;
        // setItem updates the id 1 row in place; the size check shows no second row was added.
        access.setItem(read);
        assertTrue(config().enablePixbarsService);
        assertEquals(2, (int) config().currentPixbar);
        assertEquals(1, access.getListItems().size());
    }

    @Test
    public void pixbarRowIsSavedReadAndUpdatedAndEveryTypeComesBack() {
        PixbarDataAccess access = new PixbarDataAccess(app());
        // Inserts one row per type with the same values, then reads each back by its type.
        for (PixbarDomain.TypePixbar type : PixbarDomain.TypePixbar.values()) {
            PixbarDomain p = new PixbarDomain();
            p.type = type;
            p.barColor = 0xFF2196F3;
            p.barSize = 4;
            p.barMargin = 7;
            p.notifShow = true;
            p.rateMonitoring = 250;
            access.insertItem(p);
        }
        for (PixbarDomain.TypePixbar type : PixbarDomain.TypePixbar.values()) {
            PixbarDomain read = stored(type);
            assertEquals(Arrays.asList(0xFF2196F3, 4, 7, 250), Arrays.asList(read.barColor, read.barSize, read.barMargin, read.rateMonitoring));
            // Fields left unset come back with enabledIndicator on and barShow off.
            assertTrue(read.notifShow && read.enabledIndicator && !read.barShow);
        }

        PixbarDomain lte = stored(PixbarDomain.TypePixbar.CONNECTION_LTE);
        lte.barShow = true;
        lte.enabledIndicator = false;
        access.setItem(lte);
        // getItem looks the row up from lte, the object read back from storage.
        PixbarDomain read = access.getItem(lte);
        assertEquals(PixbarDomain.TypePixbar.CONNECTION_LTE, read.type);
        assertTrue(read.barShow);
        assertFalse(read.enabledIndicator);
        // The update added no row, so there is still one per type inserted above.
        assertEquals(6, access.getListItems().size());
    }
}
