/*
 * Holds the float icon's image, the title logo, and where the icon first sits on the screen.
 */
package com.zalneria.qssdk.http.response.bean;

/**
 * Float icon, its place as fractions of the screen, and the title logo.
 */
public class RespConfigIconBean {

    private String icon;
    private String logo;
    /**
     * A fraction of the screen, so the pixel place is width times this value; 0.5 on a
     * 1080-pixel-wide screen gives 540.
     */
    private float icon_place_x;
    private float icon_place_y;

    public String getIcon() {
        return icon;
    }

    public String getLogo() {
        return logo;
    }

    public float getIcon_place_x() {
        return icon_place_x;
    }

    public float getIcon_place_y() {
        return icon_place_y;
    }
}
