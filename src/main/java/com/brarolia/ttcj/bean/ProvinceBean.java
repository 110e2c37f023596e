/*
 * Holds a province name fixed by the constructor; getName and getPickerViewText both return that
 * same value.
 */
package com.brarolia.ttcj.bean;

/**
 * A province read from assets/city.json; the picker shows getPickerViewText().
 */
public class ProvinceBean {

    private String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPickerViewText() {
        return name;
    }
}
