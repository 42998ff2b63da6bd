/*
 * Holds a two-level region tree response. The wrapper's data carries code, msg and a list of
 * AddressBean entries. Each entry has a region_id, a region_name and its own list of ChildBean
 * entries with the same two fields. Nothing links a child back to its parent, so a picker that
 * needs the parent must keep the AddressBean the child came from.
 */
package top.inquiry.bean;

import java.util.List;

/** 省市列表 */
public class ShengShiInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String code;
        private String msg;
        private List<AddressBean> address;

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

        public List<AddressBean> getAddress() {
            return address;
        }

        public void setAddress(List<AddressBean> address) {
            this.address = address;
        }

        public static class AddressBean {

            /**
             * Both ids are strings, so comparing regions needs equals rather than ==, and "01"
             * would not match "1".
             */
            private String region_id;
            private String region_name;
            /**
             * May be null or empty for an entry without children; a caller indexing into it, such
             * as with get(0), should check first.
             */
            private List<ChildBean> child;

            public String getRegion_id() {
                return region_id;
            }

            public void setRegion_id(String region_id) {
                this.region_id = region_id;
            }

            public String getRegion_name() {
                return region_name;
            }

            public void setRegion_name(String region_name) {
                this.region_name = region_name;
            }

            public List<ChildBean> getChild() {
                return child;
            }

            public void setChild(List<ChildBean> child) {
                this.child = child;
            }

            /**
             * Same two fields as AddressBean but no child list, so the tree stops at two levels.
             */
            public static class ChildBean {

                private String region_id;
                private String region_name;

                public String getRegion_id() {
                    return region_id;
                }

                public void setRegion_id(String region_id) {
                    this.region_id = region_id;
                }

                public String getRegion_name() {
                    return region_name;
                }

                public void setRegion_name(String region_name) {
                    this.region_name = region_name;
                }
            }
        }
    }
}
