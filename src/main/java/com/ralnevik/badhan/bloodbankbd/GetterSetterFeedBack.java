/*
 * Carries one message record written by FeedBackActivity: sender name, phone, message text, reply
 * text, the push key and a device-or-email identifier, with a getter and setter for each. @Keep
 * preserves it under code shrinking.
 */
package com.ralnevik.badhan.bloodbankbd;

import androidx.annotation.Keep;

@Keep
public class GetterSetterFeedBack {

    public String name, id;
    private String meg;
    private String reply;
    private String phn, dID;

    /**
     * The argument order is dID, id, name, phn, meg, reply; FeedBackActivity passes "..." as the
     * reply.
     */
    public GetterSetterFeedBack(String dID, String id, String name, String phn, String meg, String reply) {
        this.reply = reply;
        this.name = name;
        this.phn = phn;
        this.meg = meg;
        this.id = id;
        this.dID = dID;
    }

    /**
     * Leaves every field null so a mapper can build the object and then set each field.
     */
    public GetterSetterFeedBack()
    {

    }

    public String getId() {
        return id;
    }

    public String getMeg() {
        return meg;
    }

    public String getName() {
        return name;
    }

    public String getPhn() {
        return phn;
    }

    public String getReply() {
        return reply;
    }

    public String getdID() {
        return dID;
    }


    public void setId(String id) {
        this.id = id;
    }

    public void setMeg(String meg) {
        this.meg = meg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhn(String phn) {
        this.phn = phn;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setdID(String dID) {
        this.dID = dID;
    }
}
