/*
 * Shows one reading as a notification on the "bars" channel under this helper's own id: the type's
 * name as title, the value and unit as text and the type's drawable as icon. A type is shown only
 * while its PIXBAR row has notifShow on; otherwise the notification is removed. The shared helper
 * of PixbarService uses the two-argument update, which shows only currentTypePixbar.
 */
package com.quadanex.pixbars.business;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quadanex.pixbars.dataaccess.PixbarDataAccess;
import com.quadanex.pixbars.domain.PixbarDomain;

public class NotificationHelper {
    public PixbarDomain.TypePixbar currentTypePixbar;
    private Context context;
    private String unit;
    private int id;

    public NotificationHelper(Context context, PixbarDomain.TypePixbar typePixbar, String unit, int id, boolean isToggle) {
        this.context = context;
        this.currentTypePixbar = typePixbar;
        this.unit = unit;
        this.id = id;
    }

    public void updateNotification(int value) {
        showNotification(value, currentTypePixbar);
    }

    public void updateNotification(int value, PixbarDomain.TypePixbar typePixbar) {
        if (typePixbar == currentTypePixbar) {
            showNotification(value, typePixbar);
        }
    }

    private void showNotification(int value, PixbarDomain.TypePixbar typePixbar) {
        PixbarDomain pixbarDomain = null;
        for (PixbarDomain item : new PixbarDataAccess(context).getListItems()) {
            if (item.type == typePixbar) {
                pixbarDomain = item;
            }
        }
        if (pixbarDomain == null || !pixbarDomain.notifShow) {
            hideNotification();
            return;
        }
        Notification notification = new Notification.Builder(context, "bars")
                .setContentTitle(typePixbar.toString())
                .setContentText(value + unit)
                .setSmallIcon(typePixbar.toDrawable())
                .build();
        context.getSystemService(NotificationManager.class).notify(id, notification);
    }

    public void hideNotification() {
        context.getSystemService(NotificationManager.class).cancel(id);
    }
}
