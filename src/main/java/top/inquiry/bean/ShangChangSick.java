/*
 * Holds one disease category: its sickname plus a child list of ChildBean entries, each an id and
 * a sickname. Unlike the sibling beans, it has no code or msg wrapper.
 */
package top.inquiry.bean;

import java.util.ArrayList;

/** 擅长疾病分类及其疾病 */
public class ShangChangSick {

    private String sickname;
    private ArrayList<ChildBean> child;

    public String getSickname() {
        return sickname;
    }

    public void setSickname(String sickname) {
        this.sickname = sickname;
    }

    public ArrayList<ChildBean> getChild() {
        return child;
    }

    public void setChild(ArrayList<ChildBean> child) {
        this.child = child;
    }

    /**
     * The same sickname property appears at both levels, so a parent name and a child name are
     * told apart only by which class holds them.
     */
    public static class ChildBean {

        private String id;
        private String sickname;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSickname() {
            return sickname;
        }

        public void setSickname(String sickname) {
            this.sickname = sickname;
        }
    }
}
