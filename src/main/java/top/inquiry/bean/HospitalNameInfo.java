/*
 * Models the hospital list response: data holds a status code, a message and the info entries,
 * each an id with a hospital name.
 */
package top.inquiry.bean;

import java.util.List;

/** 医院列表 */
public class HospitalNameInfo {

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
        /**
         * Null when the key is absent; HospitalNameAdapter reads the hospital field of each entry.
         */
        private List<InfoBean> info;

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

        public List<InfoBean> getInfo() {
            return info;
        }

        public void setInfo(List<InfoBean> info) {
            this.info = info;
        }

        public static class InfoBean {

            /**
             * The id and the name are kept together on one entry, so a chosen row still gives
             * access to its id.
             */
            private String id;
            private String hospital;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getHospital() {
                return hospital;
            }

            public void setHospital(String hospital) {
                this.hospital = hospital;
            }
        }
    }
}
