/*
 * Holds a record of id, name, dis, bG, phN, is, upz, Loc, Lat and Lon. It also has password, bag,
 * date and description, which only setters fill. Each value has a getter and setter, and @Keep
 * keeps the class intact under code shrinking. The three-argument constructor fills only the Loc,
 * Lat and Lon trio, for records that carry a position alone.
 */
package com.ralnevik.badhan.bloodbankbd;

import androidx.annotation.Keep;

@Keep
public class GetterSetterUpdate {

    public String name, id;
    private String dis;
    private String bG;
    private String phN;
    public String is;
    private String upz;
    /**
     * Loc, Lat and Lon are capitalised fields reached through getLoc/setLoc, getLat/setLat and
     * getLon/setLon; all three are plain strings and are never parsed as numbers.
     */
    private String Loc;
    private String Lat;
    private String Lon;
    public String password;
    private String bag;
    private String date;
    private String description;

    /**
     * Fills ten fields, leaving password, bag, date and description null. The lowercase parameters
     * loc, lat and lon go into the capitalised fields without "this.", which works because the
     * names differ in case.
     */
    public GetterSetterUpdate(String id, String name, String dis, String bG, String phN, String is, String upz, String loc, String lat, String lon) {
        this.id = id;
        this.name = name;
        this.dis = dis;
        this.bG = bG;
        this.phN = phN;
        this.is = is;
        this.upz = upz;
        Loc = loc;
        Lat = lat;
        Lon = lon;
    }

    /**
     * Carries only Loc, Lat and Lon; every other field stays null.
     */
    public GetterSetterUpdate(String Loc, String Lat, String Lon)
    {
        this.Loc = Loc;
        this.Lat = Lat;
        this.Lon = Lon;
    }

    /**
     * Empty constructor; every field stays null until set.
     */
    public GetterSetterUpdate()
    {

    }

    public String getBag() {
        return bag;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getDis() {
        return dis;
    }


    public String getId() {
        return id;
    }

    public String getIs() {
        return is;
    }

    public String getLat() {
        return Lat;
    }

    public String getLoc() {
        return Loc;
    }

    public String getLon() {
        return Lon;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhN() {
        return phN;
    }

    public String getUpz() {
        return upz;
    }

    public String getbG() {
        return bG;
    }


    public void setBag(String bag) {
        this.bag = bag;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs(String is) {
        this.is = is;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public void setLoc(String loc) {
        Loc = loc;
    }

    public void setLon(String lon) {
        Lon = lon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhN(String phN) {
        this.phN = phN;
    }

    public void setUpz(String upz) {
        this.upz = upz;
    }

    public void setbG(String bG) {
        this.bG = bG;
    }
}
