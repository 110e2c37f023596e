/*
 * Holds one saved address that Jackson reads and writes field by field through the getters and
 * setters, skipping unknown JSON keys.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressBean implements Serializable {

    /**
     * An int id, unlike most other beans here; a JSON object without id leaves it at 0.
     */
    private int id;
    private String name;
    private String phone;
    /**
     * Province, city and district joined by spaces, as EditAddressActivity builds it.
     */
    private String area;
    private String address;
    /**
     * "0" is not the default address; any other value is.
     */
    private String is_default;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    /**
     * The flag is text, so compare it with "0".equals(...), not with ==.
     */
    public String getIs_default() {
        return is_default;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Takes the area already joined; nothing here splits or checks its parts.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }
}
