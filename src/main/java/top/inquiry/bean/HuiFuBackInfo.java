/*
 * Holds a two-level reply: an outer int status with a message, and a nested DataBean with its own
 * code and message plus five pairs of a count string and a list of strings. It has only plain
 * getters and setters with no checks, so whatever fills it sets each field directly, and readers
 * must handle any field that was never set, which stays null.
 */
package top.inquiry.bean;

import java.util.ArrayList;

public class HuiFuBackInfo{

    /**
     * This is a primitive int, so when it is never set it reads 0, not null, and a caller cannot
     * tell a missing value from a real 0.
     */
    private int ret;
    private DataBean data;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Each category appears twice: a count stored as a String that callers must parse, and a list
     * of strings. Nothing here links a count to the size of its list, so the two can disagree.
     */
    public static class DataBean {
        private String code;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        private String msg;
        private String mudi_num;
        private String bingli_num;
        private String jiancha_num;
        private String xiaojie_num;
        private String film_num;
        private ArrayList<String> mudi_pic;
        private ArrayList<String> bingli_pic;
        private ArrayList<String> jiancha_pic;
        private ArrayList<String> xiaojie_pic;
        private ArrayList<String> film_pic;

        public String getMudi_num() {
            return mudi_num;
        }

        public void setMudi_num(String mudi_num) {
            this.mudi_num = mudi_num;
        }

        public String getBingli_num() {
            return bingli_num;
        }

        public void setBingli_num(String bingli_num) {
            this.bingli_num = bingli_num;
        }

        public String getJiancha_num() {
            return jiancha_num;
        }

        public void setJiancha_num(String jiancha_num) {
            this.jiancha_num = jiancha_num;
        }

        public String getXiaojie_num() {
            return xiaojie_num;
        }

        public void setXiaojie_num(String xiaojie_num) {
            this.xiaojie_num = xiaojie_num;
        }

        public String getFilm_num() {
            return film_num;
        }

        public void setFilm_num(String film_num) {
            this.film_num = film_num;
        }

        /**
         * Returns the stored list itself, so a caller that adds to or clears it changes this bean.
         * It is null until a setter runs.
         */
        public ArrayList<String> getMudi_pic() {
            return mudi_pic;
        }

        /**
         * Stores the caller's list reference as given, so later changes to that list show up
         * through the getter.
         */
        public void setMudi_pic(ArrayList<String> mudi_pic) {
            this.mudi_pic = mudi_pic;
        }

        public ArrayList<String> getBingli_pic() {
            return bingli_pic;
        }

        public void setBingli_pic(ArrayList<String> bingli_pic) {
            this.bingli_pic = bingli_pic;
        }

        public ArrayList<String> getJiancha_pic() {
            return jiancha_pic;
        }

        public void setJiancha_pic(ArrayList<String> jiancha_pic) {
            this.jiancha_pic = jiancha_pic;
        }

        public ArrayList<String> getXiaojie_pic() {
            return xiaojie_pic;
        }

        public void setXiaojie_pic(ArrayList<String> xiaojie_pic) {
            this.xiaojie_pic = xiaojie_pic;
        }

        public ArrayList<String> getFilm_pic() {
            return film_pic;
        }

        public void setFilm_pic(ArrayList<String> film_pic) {
            this.film_pic = film_pic;
        }
    }
}
