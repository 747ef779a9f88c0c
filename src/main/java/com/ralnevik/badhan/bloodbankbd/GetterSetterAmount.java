/*
 * Holds one contribution: an id, the giver's name, rank, address and phone, a whole-number amount
 * and a remark. The constructor sets them all at once and the getters read them back.
 */
package com.ralnevik.badhan.bloodbankbd;

import androidx.annotation.Keep;

/**
 * One contribution under Contribution/Contributor. The fields are public so that Firebase can
 * fill them when reading.
 */
@Keep
public class GetterSetterAmount {

    /**
     * commnet is spelled this way in the field, the getter and the constructor; Firebase maps by
     * that name, so renaming one of them changes the stored key.
     */
    public String id, name, rank, address, phone, commnet;
    public int amount;

    public GetterSetterAmount(String id, String name, String rank, String address, String phone, int amount, String commnet) {
        this.id = id;
        this.name = name;
        this.rank = rank;
        this.address = address;
        this.phone = phone;
        this.amount = amount;
        this.commnet = commnet;
    }

    /**
     * Needed by Firebase to rebuild contributions when reading.
     */
    public GetterSetterAmount() {

    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getCommnet() {
        return commnet;
    }
}
