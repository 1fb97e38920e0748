/*
 * Holds the saved shipping addresses as a list in Data. Each entry gives id, name, phoneNum and
 * address through getters only, and returns phoneNum and address exactly as stored, with no
 * decoding here.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址列表；address、phoneNum 是加密的文字
 */
public class AddressInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    /**
     * Serializable, so a single address can be put into an Intent extra in the same way
     * BooksFragment passes a book.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String phoneNum;
        private String address;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getAddress() {
            return address;
        }
    }
}
