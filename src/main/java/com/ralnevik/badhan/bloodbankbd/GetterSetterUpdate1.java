/*
 * Holds a small record of id, name and phN, with a getter and setter for each. @Keep keeps it
 * intact under code shrinking, and the empty constructor leaves all three fields null for a mapper
 * to fill.
 */
package com.ralnevik.badhan.bloodbankbd;

import androidx.annotation.Keep;

@Keep
public class GetterSetterUpdate1 {

    public String name, id;
    private String phN;

    /**
     * Sets all three fields at once.
     */
    public GetterSetterUpdate1(String id, String name, String phN) {
        this.id = id;
        this.name = name;
        this.phN = phN;
    }

    public GetterSetterUpdate1() {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhN() {
        return phN;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhN(String phN) {
        this.phN = phN;
    }
}
