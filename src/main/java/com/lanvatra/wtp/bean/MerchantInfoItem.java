/*
 * Builds a named group of merchant fields directly from an org.json JSONObject. The outer
 * constructor reads groupname and the groupArray array, then builds one GroupArrayBean per
 * element, each reading its own four keys. Each constructor catches and prints JSONException
 * rather than throwing it, so a partly filled object can come back.
 */
package com.lanvatra.wtp.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantInfoItem {

    private String groupname;
    private List<GroupArrayBean> groupArray;

    public MerchantInfoItem(JSONObject jsonObject) {
        try {
            // getString throws when the key is missing, which jumps to the catch and skips the
            // array, leaving groupArray null as well.
            groupname = jsonObject.getString("groupname");
            JSONArray groupArray = jsonObject.getJSONArray("groupArray");
            // An empty array leaves groupArray null rather than an empty list, so getGroupArray
            // can return null in that case too.
            if (groupArray != null && groupArray.length() !=0) {
                this.groupArray = new ArrayList<>();
                // If element i is not an object, the exception ends the loop; entries built before
                // it stay in the list.
                for (int i = 0; i < groupArray.length(); i++) {
                    GroupArrayBean groupArrayBean = new GroupArrayBean(groupArray.getJSONObject(i));
                    this.groupArray.add(groupArrayBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<GroupArrayBean> getGroupArray() {
        return groupArray;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupArray(List<GroupArrayBean> groupArray) {
        this.groupArray = groupArray;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }


    public static class GroupArrayBean {

        private String name;
        private String value;
        private String sendkey;
        private boolean isEditable;

        public GroupArrayBean(JSONObject jsonObject) {
            try {
                // Keys are read in this order, so the first missing or mistyped key leaves it and
                // every later field at null or false.
                sendkey = jsonObject.getString("sendkey");
                name = jsonObject.getString("name");
                value = jsonObject.getString("value");
                isEditable = jsonObject.getBoolean("isEditable");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public String getName() {
            return name;
        }

        public String getSendkey() {
            return sendkey;
        }

        public String getValue() {
            return value;
        }

        public boolean isIsEditable() {
            return isEditable;
        }

        public void setIsEditable(boolean isEditable) {
            this.isEditable = isEditable;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSendkey(String sendkey) {
            this.sendkey = sendkey;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
