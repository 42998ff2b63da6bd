/*
 * Holds one account detail row as parsed from the info array by MingXiActivity's JSON.parseArray
 * call. The parser matches username, time, jine and status by name, and each is kept as a string.
 */
package top.inquiry.bean;

/** 账户明细的一行 */
public class MingXiInfo {

    private String username;
    private String time;
    /**
     * Kept as a string, so any sum or comparison of amounts needs parsing first.
     */
    private String jine;
    private String status;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getJine() {
        return jine;
    }

    public void setJine(String jine) {
        this.jine = jine;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
