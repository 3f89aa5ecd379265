/*
 * Holds on/off switches for five kinds of alert. All of them start enabled, and each has a plain
 * getter and setter.
 */
package net.obverel.plugin.player.data;

public class Alerts {

    /**
     * Every default is true, so a new instance has all five alerts on until a setter turns one
     * off.
     */
    private boolean miningAlerts = true;
    private boolean pvpAlerts = true;
    private boolean iPVPAlerts = true;
    private boolean helpOPAlerts = true;
    private boolean reportAlerts = true;

    public boolean isMiningAlerts() {
        return miningAlerts;
    }

    public boolean isPvpAlerts() {
        return pvpAlerts;
    }

    public boolean isIPVPAlerts() {
        return iPVPAlerts;
    }

    public boolean isHelpOPAlerts() {
        return helpOPAlerts;
    }

    public boolean isReportAlerts() {
        return reportAlerts;
    }

    public void setMiningAlerts(boolean miningAlerts) {
        this.miningAlerts = miningAlerts;
    }

    public void setPvpAlerts(boolean pvpAlerts) {
        this.pvpAlerts = pvpAlerts;
    }

    public void setIPVPAlerts(boolean iPVPAlerts) {
        this.iPVPAlerts = iPVPAlerts;
    }

    public void setHelpOPAlerts(boolean helpOPAlerts) {
        this.helpOPAlerts = helpOPAlerts;
    }

    public void setReportAlerts(boolean reportAlerts) {
        this.reportAlerts = reportAlerts;
    }
}
