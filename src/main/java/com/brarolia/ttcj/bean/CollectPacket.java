/*
 * Holds five properties of one entry, bound by Jackson from snake_case JSON keys. Unknown keys are
 * ignored, and absent ones leave null or 0.
 */
package com.brarolia.ttcj.bean;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectPacket {

    private String id;
    private String name;
    /**
     * An int, so a missing is_private key reads as 0.
     */
    private int is_private;
    /**
     * favorites_count is text, not a number: as strings "10" sorts before "9", so parse it before
     * counting or comparing.
     */
    private String favorites_count;
    private String user_id;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIs_private() {
        return is_private;
    }

    public String getFavorites_count() {
        return favorites_count;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public void setFavorites_count(String favorites_count) {
        this.favorites_count = favorites_count;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
