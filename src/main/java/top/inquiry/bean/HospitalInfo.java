/*
 * Holds one hospital's name, an icon string and the DoctorInfo entries under it. Unlike the other
 * response beans, it has no data wrapper or status code at this level.
 */
package top.inquiry.bean;

import java.util.List;

/** 医院及其医生列表 */
public class HospitalInfo {

    private String hospital;
    private String icon;
    /**
     * Null rather than empty when the key is absent.
     */
    private List<DoctorInfo> doctorlist;

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public List<DoctorInfo> getDoctorlist() {
        return doctorlist;
    }

    public void setDoctorlist(List<DoctorInfo> doctorlist) {
        this.doctorlist = doctorlist;
    }
}
