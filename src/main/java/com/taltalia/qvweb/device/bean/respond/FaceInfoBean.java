/*
 * Holds one face entry as XML child elements under <face>, the entry name FaceInfoListResp reads,
 * while the full constructor builds an entry from values in code.
 */
package com.taltalia.qvweb.device.bean.respond;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One face entry (birthday "yyyy-MM-dd"); picture is the base64 photo, sent only when adding.
 */
@Root(name = "face", strict = false)
public class FaceInfoBean {
    /**
     * Ints left out of the reply stay 0, so a missing picid cannot be told apart from 0.
     */
    @Element(name = "picid", required = false)
    private int picId;
    @Element(name = "name", required = false)
    private String name;
    @Element(name = "gender", required = false)
    private int gender;
    /**
     * Kept as text; nothing here checks the date format.
     */
    @Element(name = "birthday", required = false)
    private String birthday;
    @Element(name = "province", required = false)
    private String province;
    @Element(name = "city", required = false)
    private String city;
    /**
     * The element is certtype while the field is certificateType; the annotation name, not the
     * field name, is what the XML uses.
     */
    @Element(name = "certtype", required = false)
    private int certificateType;
    @Element(name = "licenseno", required = false)
    private String licenseNo;
    @Element(name = "contact", required = false)
    private String contact;
    @Element(name = "picture", required = false)
    private String picture;

    /**
     * No-argument constructor the XML reader can use when building entries from a reply.
     */
    public FaceInfoBean() {
    }

    /**
     * Arguments go in element order, picId first and picture last; strings passed as null are left
     * out when written, since every element is optional.
     */
    public FaceInfoBean(int picId, String name, int gender, String birthday, String province, String city, int certificateType, String licenseNo, String contact, String picture) {
        this.picId = picId;
        this.name = name;
        this.gender = gender;
        this.birthday = birthday;
        this.province = province;
        this.city = city;
        this.certificateType = certificateType;
        this.licenseNo = licenseNo;
        this.contact = contact;
        this.picture = picture;
    }

    public int getPicId() {
        return picId;
    }

    public String getName() {
        return name;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public int getCertificateType() {
        return certificateType;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public String getContact() {
        return contact;
    }

    public String getPicture() {
        return picture;
    }
}
