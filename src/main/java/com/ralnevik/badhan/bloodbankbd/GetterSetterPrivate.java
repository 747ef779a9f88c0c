/*
 * Holds a record of name, id, dis, loc, phN, an int limit and total, pass and e, exposed through
 * public fields or getters and setters. @Keep keeps the class intact under code shrinking, and the
 * two full constructors differ only in whether id is set.
 */
package com.ralnevik.badhan.bloodbankbd;

import androidx.annotation.Keep;

@Keep
public class GetterSetterPrivate {

    public String name, id;
    private String dis;
    private String loc;
    private String phN;
    /**
     * total and limit are ints, so a blank instance holds 0 for both rather than null.
     */
    public int total;
    private int limit;
    public String pass, e;

    /**
     * Fills every field except id, which stays null; limit comes before total in the arguments.
     */
    public GetterSetterPrivate(String name, String dis, String loc, String phN, int limit, int total, String pass, String e) {
        this.name = name;
        this.dis = dis;
        this.loc = loc;
        this.phN = phN;
        this.limit = limit;
        this.total = total;
        this.pass = pass;
        this.e = e;
    }

    /**
     * Same as the eight-argument form, with id first.
     */
    public GetterSetterPrivate(String id, String name, String dis, String loc, String phN, int limit, int total, String pass, String e) {
        this.id = id;
        this.name = name;
        this.dis = dis;
        this.loc = loc;
        this.phN = phN;
        this.limit = limit;
        this.total = total;
        this.pass = pass;
        this.e = e;
    }

    /**
     * Leaves the strings null and both counters at 0.
     */
    public GetterSetterPrivate()
    {

    }

    public String getDis() {
        return dis;
    }

    public String getE() {
        return e;
    }

    public String getId() {
        return id;
    }

    public int getLimit() {
        return limit;
    }

    public String getLoc() {
        return loc;
    }

    public String getName() {
        return name;
    }

    public String getPass() {
        return pass;
    }

    public String getPhN() {
        return phN;
    }

    public int getTotal() {
        return total;
    }


    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }

    public void setPhN(String phN) {
        this.phN = phN;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
