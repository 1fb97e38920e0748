/*
 * Carries the balance as an unparsed String in Data; callers convert it themselves.
 */
package com.example.administrator.yiluxue.ui.entity;

/**
 * 账户余额，Data 为金额
 */
public class MyBalanceInfo {
    private String Data;

    public String getData() {
        return Data;
    }
}
