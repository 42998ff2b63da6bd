/*
 * Holds one doctor's profile as flat string fields. HospitalInfo also uses it as the element type
 * of its doctor list. Because it is Serializable, a whole instance can be passed in an Intent
 * extra or a Bundle. Every field, including flags and amounts, is a String, so callers compare or
 * parse the values themselves.
 */
package top.inquiry.bean;

import java.io.Serializable;

/** 医生信息（登录、个人信息、医生列表） */
public class DoctorInfo implements Serializable {

    /**
     * Status code and message sit beside the profile fields, so one object can hold both a status
     * result and a profile. Each is null when its key is absent.
     */
    private String code;
    private String msg;
    private String id;
    private String username;
    private String title;
    private String hospital;
    /**
     * Display names such as hospital, office, province and city are each paired with an _id field.
     * The pairs are stored independently, and nothing here keeps a name consistent with its id.
     */
    private String hospital_id;
    private String office;
    private String office_id;
    private String description;
    private String content;
    private String thumb;
    /**
     * Held as a raw string like every other field; its meaning is left to the code that reads it.
     */
    private String status2;
    /**
     * is_video and is_doctor are flags held as strings, so every check on them is a string
     * comparison.
     */
    private String is_video;
    private String is_doctor;
    /**
     * money and videomoney are strings, so any arithmetic needs parsing first, and a null or empty
     * value has to be handled by the caller.
     */
    private String money;
    private String videomoney;
    private String province;
    private String province_id;
    private String city;
    private String city_id;
    /**
     * Stored as one string, not a list; any splitting is up to the reader.
     */
    private String biaoqian;
    private String sex;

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getHospital_id() {
        return hospital_id;
    }

    public void setHospital_id(String hospital_id) {
        this.hospital_id = hospital_id;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getOffice_id() {
        return office_id;
    }

    public void setOffice_id(String office_id) {
        this.office_id = office_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getStatus2() {
        return status2;
    }

    public void setStatus2(String status2) {
        this.status2 = status2;
    }

    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getIs_doctor() {
        return is_doctor;
    }

    public void setIs_doctor(String is_doctor) {
        this.is_doctor = is_doctor;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getVideomoney() {
        return videomoney;
    }

    public void setVideomoney(String videomoney) {
        this.videomoney = videomoney;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getBiaoqian() {
        return biaoqian;
    }

    public void setBiaoqian(String biaoqian) {
        this.biaoqian = biaoqian;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
