/*
 * Holds one chat message whose fields are set once by the constructor and never changed, since
 * only getters follow.
 */
package com.brarolia.ttcj.bean;

/**
 * One chat message, kept on the device by ChatDatabase (ChatHistoryTable), keyed by the other
 * user's id.
 */
public class ChatBean {

    private String head;
    private String content;
    private String userId;
    /**
     * Send time in epoch milliseconds, as text.
     */
    private String time;
    /**
     * 1: received (shown on the left); 2: sent by this user (on the right).
     */
    private int type;

    /**
     * There is no no-argument constructor and no Jackson annotation, so messages are built in code
     * rather than parsed from JSON.
     */
    public ChatBean(String head, String content, String userId, String time, int type) {
        this.head = head;
        this.content = content;
        this.userId = userId;
        this.time = time;
        this.type = type;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Parse with Long.parseLong before comparing or formatting; non-numeric text throws
     * NumberFormatException.
     */
    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }
}
