/*
 * Models a paper as a list of questions, each with an id, a title and its choice strings.
 * ScoreBean is a separate shape that no field here refers to, so a submit reply must be parsed
 * into ScoreBean directly rather than read through getData.
 */
package com.example.administrator.yiluxue.ui.entity;

import java.util.List;

/**
 * 试卷：Data 为试题列表；交卷返回的 Data 为 ScoreBean
 */
public class ExamInfo {
    private List<DataBean> Data;

    public List<DataBean> getData() {
        return Data;
    }

    public static class DataBean {
        private int i_id;
        private String s_title;
        private List<String> choices;

        public int getI_id() {
            return i_id;
        }

        public String getS_title() {
            return s_title;
        }

        public List<String> getChoices() {
            return choices;
        }
    }

    /**
     * All three scores are int, so a fractional score cannot be represented.
     */
    public static class ScoreBean {
        private int score;
        private int markScore;
        private int sumScore;

        public int getScore() {
            return score;
        }

        public int getMarkScore() {
            return markScore;
        }

        public int getSumScore() {
            return sumScore;
        }
    }
}
