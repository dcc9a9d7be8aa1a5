/*
 * Holds a parsed listing result: a list of SearchItem records, each a flat set of text values plus
 * an integer id. Each value can be reached either as a public field or through a matching getter
 * and setter. Nothing here validates, converts or copies data. A caller fills the object with
 * setList or by assigning fields, then reads items back in the order the list holds them. Almost
 * every field is a String, so numbers and flags stay as text, and any arithmetic or comparison is
 * left to whoever reads the item.
 */
package com.calrarel.cnshengxian.model;

import java.util.List;

/**
 * The only state declared in this class is the item list below, and getList and setList are its
 * only accessors.
 */
public class Search extends Base2{
    /**
     * Returns the stored reference itself, so a caller that modifies the returned list changes
     * this object's contents; it is null until setList has been called.
     */
    public List<SearchItem> getList() {
        return list;
    }

    /**
     * Stores the given list by reference without copying; passing null is accepted and makes
     * getList return null.
     */
    public void setList(List<SearchItem> list) {
        this.list = list;
    }

    /**
     * There is no initializer, so a fresh Search has no list rather than an empty one, and callers
     * iterating getList must check for null first.
     */
    private List<SearchItem> list;
    /**
     * A static nested class, so an item can be created without an enclosing Search instance. Each
     * field is public and also has a getter and setter that only read or write that same field, so
     * both access styles always see the same value.
     */
    public static class SearchItem{
        /**
         * Unset text fields stay null rather than empty, so code that displays an item should
         * guard each value it shows.
         */
        public String address;
        public String bathroom;
        public String bedrooms;
        public String chuschool;
        public String city;
        public String classification;
        public String description;
        public String estimatedcost;
        public String future;
        public String gaoschool;
        public String heat;
        public String housedesc;
        /**
         * This is the only int field; it defaults to 0 when never assigned, so 0 cannot be told
         * apart from a missing id.
         */
        public int id;
        /**
         * Flag-like fields are Strings too, so any check against them must compare text with
         * equals rather than test a boolean or int.
         */
        public String ifdel;
        public String ifrecommend;
        public String image;
        public String indoorarea;
        public String jishou;
        public String larea;
        public String matching;
        public String monthly;
        public String obility;
        public String outdoorarea;
        public String recommendsort;
        public String remark;
        public String rooms;
        public String stateb;
        /**
         * Kept as plain text; no date parsing happens in this class.
         */
        public String sysdate;
        public String tejia;
        /**
         * Values such as total, rooms, monthly and the area fields are held as String, so sorting
         * them compares text: "9" sorts after "10" unless a caller parses them first.
         */
        public String total;
        public String type;
        public String userid;
        public String xiaoschool;
        public String xuequfang;

        /**
         * The accessors below mirror the public fields one to one, so changing a field's type
         * means changing its getter and setter to match.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getClassification() {
            return classification;
        }

        public void setClassification(String classification) {
            this.classification = classification;
        }

        public String getIfrecommend() {
            return ifrecommend;
        }

        public void setIfrecommend(String ifrecommend) {
            this.ifrecommend = ifrecommend;
        }

        public String getRecommendsort() {
            return recommendsort;
        }

        public void setRecommendsort(String recommendsort) {
            this.recommendsort = recommendsort;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getStateb() {
            return stateb;
        }

        public void setStateb(String stateb) {
            this.stateb = stateb;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getIndoorarea() {
            return indoorarea;
        }

        public void setIndoorarea(String indoorarea) {
            this.indoorarea = indoorarea;
        }

        public String getOutdoorarea() {
            return outdoorarea;
        }

        public void setOutdoorarea(String outdoorarea) {
            this.outdoorarea = outdoorarea;
        }

        public String getMatching() {
            return matching;
        }

        public void setMatching(String matching) {
            this.matching = matching;
        }

        public String getSysdate() {
            return sysdate;
        }

        public void setSysdate(String sysdate) {
            this.sysdate = sysdate;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getIfdel() {
            return ifdel;
        }

        public void setIfdel(String ifdel) {
            this.ifdel = ifdel;
        }

        public String getObility() {
            return obility;
        }

        public void setObility(String obility) {
            this.obility = obility;
        }

        public String getHeat() {
            return heat;
        }

        public void setHeat(String heat) {
            this.heat = heat;
        }

        public String getFuture() {
            return future;
        }

        public void setFuture(String future) {
            this.future = future;
        }

        public String getLarea() {
            return larea;
        }

        public void setLarea(String larea) {
            this.larea = larea;
        }

        public String getXiaoschool() {
            return xiaoschool;
        }

        public void setXiaoschool(String xiaoschool) {
            this.xiaoschool = xiaoschool;
        }

        public String getChuschool() {
            return chuschool;
        }

        public void setChuschool(String chuschool) {
            this.chuschool = chuschool;
        }

        public String getGaoschool() {
            return gaoschool;
        }

        public void setGaoschool(String gaoschool) {
            this.gaoschool = gaoschool;
        }

        public String getTejia() {
            return tejia;
        }

        public void setTejia(String tejia) {
            this.tejia = tejia;
        }

        public String getJishou() {
            return jishou;
        }

        public void setJishou(String jishou) {
            this.jishou = jishou;
        }

        public String getXuequfang() {
            return xuequfang;
        }

        public void setXuequfang(String xuequfang) {
            this.xuequfang = xuequfang;
        }

        public String getBathroom() {
            return bathroom;
        }

        public void setBathroom(String bathroom) {
            this.bathroom = bathroom;
        }

        public String getBedrooms() {
            return bedrooms;
        }

        public void setBedrooms(String bedrooms) {
            this.bedrooms = bedrooms;
        }

        public String getRooms() {
            return rooms;
        }

        public void setRooms(String rooms) {
            this.rooms = rooms;
        }

        public String getMonthly() {
            return monthly;
        }

        public void setMonthly(String monthly) {
            this.monthly = monthly;
        }

        public String getEstimatedcost() {
            return estimatedcost;
        }

        public void setEstimatedcost(String estimatedcost) {
            this.estimatedcost = estimatedcost;
        }

        public String getHousedesc() {
            return housedesc;
        }

        public void setHousedesc(String housedesc) {
            this.housedesc = housedesc;
        }

        /**
         * Returns the raw string as stored; nothing here turns it into a path or URL.
         */
        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

}
