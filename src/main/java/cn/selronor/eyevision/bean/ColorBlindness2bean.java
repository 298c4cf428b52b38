/*
 * Holds one question: words is its text, and allWords lists its choices, each pairing the text
 * shown (selWords) with an int grade.
 */
package cn.selronor.eyevision.bean;

import java.util.List;

/** A test question, its text and its graded answers (local data). */
public class ColorBlindness2bean {
    private String words;
    private List<DataBean> allWords;

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public List<DataBean> getAllWords() {
        return allWords;
    }

    public void setAllWords(List<DataBean> allWords) {
        this.allWords = allWords;
    }

    public static class DataBean {
        /**
         * This is the only constructor, so the class has no no-argument constructor; choices are
         * built in code with both values given at once.
         */
        public DataBean(int grade, String selWords) {
            this.grade = grade;
            this.selWords = selWords;
        }

        private int grade;
        private String selWords;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public String getSelWords() {
            return selWords;
        }

        public void setSelWords(String selWords) {
            this.selWords = selWords;
        }
    }
}
