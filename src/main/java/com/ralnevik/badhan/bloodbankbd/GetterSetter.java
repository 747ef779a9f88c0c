/*
 * Holds one donor or account record for Firebase Realtime Database mapping, with a getter and
 * setter for each value. Each constructor fills a different subset of fields and leaves the rest
 * null. @Keep stops code shrinking from removing or renaming the class and its members, which
 * reflection-based mapping depends on.
 */
package com.ralnevik.badhan.bloodbankbd;

import androidx.annotation.Keep;

@Keep
public class GetterSetter {
    /**
     * id, district, upazila, bloodGroup, isDonor, phoneNum and password are public; the rest are
     * private and reached only through their getters and setters.
     */
    public String id;
    private String donorName;
    public String district, upazila;
    public String bloodGroup, isDonor;
    private String donorLocation;
    public String phoneNum;
    public String password;
    private String bag;
    private String valid;
    private String date;
    private String description;

    /**
     * Sets only id, phone number and password; every other field stays null.
     */
    public GetterSetter(String id, String phoneNum, String password) {
        super();
        this.id = id;
        this.phoneNum = phoneNum;
        this.password = password;
    }

    /**
     * Sets name, district, upazila and phone. The assignment order differs from the parameter
     * order, but each parameter lands in its matching field.
     */
    public GetterSetter(String id, String donorName, String district, String upazila, String phoneNum) {
        super();
        this.id = id;
        this.donorName = donorName;
        this.district = district;
        this.phoneNum = phoneNum;
        this.upazila = upazila;
    }

    /**
     * Same as the five-argument form, plus valid.
     */
    public GetterSetter(String id, String donorName, String district, String upazila, String phoneNum, String valid) {
        super();
        this.id = id;
        this.donorName = donorName;
        this.district = district;
        this.phoneNum = phoneNum;
        this.upazila = upazila;
        this.valid = valid;
    }

    /**
     * donorLocation is the fourth argument and bloodGroup the fifth, so callers must follow this
     * order rather than the field order; upazila stays null.
     */
    public GetterSetter(String id, String donorName, String district, String donorLocation, String bloodGroup, String phoneNum,  String isDonor) {
        super();
        this.id = id;
        this.donorName = donorName;
        this.district = district;
        this.bloodGroup = bloodGroup;
        this.phoneNum = phoneNum;
        this.isDonor = isDonor;
        this.donorLocation = donorLocation;
    }

    /**
     * Fills name, district, group and phone, plus bag, date and description; upazila,
     * donorLocation, isDonor, password and valid stay null.
     */
    public GetterSetter(String id, String donorName, String district, String bloodGroup, String phoneNum, String bag, String date, String description) {
        super();
        this.id = id;
        this.donorName = donorName;
        this.district = district;
        this.bloodGroup = bloodGroup;
        this.phoneNum = phoneNum;
        this.bag = bag;
        this.date = date;
        this.description = description;
    }

    /**
     * Package-private no-argument constructor that leaves every field null, giving a blank
     * instance for a mapper to fill.
     */
    GetterSetter()
    {

    }

    public String getBag() {
        return bag;
    }

    public String getBloodGroup() {
        return bloodGroup;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDistrict() {
        return district;
    }

    public String getDonorLocation() {
        return donorLocation;
    }

    public String getDonorName() {
        return donorName;
    }

    public String getId() {
        return id;
    }

    public String getIsDonor() {
        return isDonor;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getUpazila() {
        return upazila;
    }

    public String getValid() {
        return valid;
    }


    public void setBag(String bag) {
        this.bag = bag;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDonorLocation(String donorLocation) {
        this.donorLocation = donorLocation;
    }

    public void setDonorName(String donorName) {
        this.donorName = donorName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDonor(String isDonor) {
        this.isDonor = isDonor;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setUpazila(String upazila) {
        this.upazila = upazila;
    }

    public void setValid(String valid) {
        this.valid = valid;
    }
}
