/*
 * Settings record in memory; by default the id is 0, the service is enabled, and the notification
 * mode and current pixbar are both 0.
 */
package com.quadanex.pixbars.domain;

@SuppressWarnings("ALL")
public class ConfigDomain {
    public Integer id;
    public Boolean enablePixbarsService;
    public Integer modeNotification;
    public Integer currentPixbar;

    public ConfigDomain() {
        id = 0;
        enablePixbarsService = true;
        modeNotification = 0;
        currentPixbar = 0;
    }
}
