package com.bravevel.patie.model;

import com.baidu.mapapi.model.LatLng;

/**
 * A place near the picked point on the map: name, address and position (read as fields), with the
 * province and city of the point.
 */
public class PoiModel {

    private String province;
    private String city;
    private boolean selected;

    public String name;
    public String address;
    public LatLng location;
    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
