/*
 * Holds one order's detail response as nested plain beans. The wrapper's data carries code, msg
 * and an info record. That record holds scalar strings, five string lists and a list of DuihuaBean
 * entries, and each entry may list FileBean attachments. No member does more than store and return
 * a reference, so a caller that changes a list returned by a getter changes the bean itself. None
 * of these classes is Serializable, unlike OrderBackInfo and QRcodeInfo, so an instance cannot be
 * passed as a Serializable Intent extra.
 */
package top.inquiry.bean;

import java.util.ArrayList;
import java.util.List;

/** 订单详情（病历和对话） */
public class OrderDetailInfo {

    /**
     * Null until set, since nothing here creates it; a caller should check it before chaining into
     * getData().getInfo().
     */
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
         * Can be null even when code and msg are present; nothing here ties its presence to a
         * particular code value.
         */
        private InfoBean info;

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

        public InfoBean getInfo() {
            return info;
        }

        public void setInfo(InfoBean info) {
            this.info = info;
        }

        /**
         * Every scalar field is a String, including age, order_time and video_time, so any numeric
         * or time use needs the caller to parse the text first.
         */
        public static class InfoBean {

            private String username;
            private String office;
            private String hospital;
            private String sex;
            /**
             * Separate from username above: both exist, and with getters spelled the same way a
             * property-based mapper treats them as two properties, username and user_name.
             */
            private String user_name;
            private String age;
            private String order_time;
            private String zixun_mudi;
            private String xiaojie;
            private String video_time;
            private String thumb;
            /**
             * Stored as text and not derived from the consultation list below; no code here keeps
             * the two in agreement.
             */
            private String consultation_shu;
            /**
             * Declared as List, while the five lists after it are declared as ArrayList, so their
             * setters accept only ArrayList instances.
             */
            private List<DuihuaBean> duihua;
            private ArrayList<String> summary;
            private ArrayList<String> consultation;
            private ArrayList<String> bingcheng;
            private ArrayList<String> inspect;
            private ArrayList<String> film;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getOffice() {
                return office;
            }

            public void setOffice(String office) {
                this.office = office;
            }

            public String getHospital() {
                return hospital;
            }

            public void setHospital(String hospital) {
                this.hospital = hospital;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            /**
             * The getter keeps the underscore, so the bean property name stays user_name and does
             * not collide with username.
             */
            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getAge() {
                return age;
            }

            public void setAge(String age) {
                this.age = age;
            }

            public String getOrder_time() {
                return order_time;
            }

            public void setOrder_time(String order_time) {
                this.order_time = order_time;
            }

            public String getZixun_mudi() {
                return zixun_mudi;
            }

            public void setZixun_mudi(String zixun_mudi) {
                this.zixun_mudi = zixun_mudi;
            }

            public String getXiaojie() {
                return xiaojie;
            }

            public void setXiaojie(String xiaojie) {
                this.xiaojie = xiaojie;
            }

            public String getVideo_time() {
                return video_time;
            }

            public void setVideo_time(String video_time) {
                this.video_time = video_time;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getConsultation_shu() {
                return consultation_shu;
            }

            public void setConsultation_shu(String consultation_shu) {
                this.consultation_shu = consultation_shu;
            }

            /**
             * Returns the stored list itself, or null if it was never set; callers iterating it
             * should check for null first.
             */
            public List<DuihuaBean> getDuihua() {
                return duihua;
            }

            public void setDuihua(List<DuihuaBean> duihua) {
                this.duihua = duihua;
            }

            public ArrayList<String> getSummary() {
                return summary;
            }

            public void setSummary(ArrayList<String> summary) {
                this.summary = summary;
            }

            public ArrayList<String> getConsultation() {
                return consultation;
            }

            public void setConsultation(ArrayList<String> consultation) {
                this.consultation = consultation;
            }

            public ArrayList<String> getBingcheng() {
                return bingcheng;
            }

            public void setBingcheng(ArrayList<String> bingcheng) {
                this.bingcheng = bingcheng;
            }

            public ArrayList<String> getInspect() {
                return inspect;
            }

            public void setInspect(ArrayList<String> inspect) {
                this.inspect = inspect;
            }

            public ArrayList<String> getFilm() {
                return film;
            }

            public void setFilm(ArrayList<String> film) {
                this.film = film;
            }

            /**
             * One entry of the duihua list: a sender_id, an information text, a time string and an
             * optional list of FileBean attachments, all stored exactly as given.
             */
            public static class DuihuaBean {

                private String sender_id;
                private String information;
                private String time;
                /**
                 * May be null or empty for an entry without attachments; nothing here substitutes
                 * an empty list.
                 */
                private ArrayList<FileBean> file;

                public String getSender_id() {
                    return sender_id;
                }

                public void setSender_id(String sender_id) {
                    this.sender_id = sender_id;
                }

                public String getInformation() {
                    return information;
                }

                public void setInformation(String information) {
                    this.information = information;
                }

                public String getTime() {
                    return time;
                }

                public void setTime(String time) {
                    this.time = time;
                }

                public ArrayList<FileBean> getFile() {
                    return file;
                }

                public void setFile(ArrayList<FileBean> file) {
                    this.file = file;
                }

                /**
                 * An attachment record of two strings; con_status and info_pic are kept as given,
                 * with no check on their values.
                 */
                public static class FileBean {

                    private String con_status;
                    private String info_pic;

                    public String getCon_status() {
                        return con_status;
                    }

                    public void setCon_status(String con_status) {
                        this.con_status = con_status;
                    }

                    public String getInfo_pic() {
                        return info_pic;
                    }

                    public void setInfo_pic(String info_pic) {
                        this.info_pic = info_pic;
                    }
                }
            }
        }
    }
}
