/*
 * Carries the basic data in two parts: a SelectionBean with ten option lists for profile fields,
 * and one InterestBean of sensitive words. Every list, the sensitive words included, has the same
 * InterestBean shape of a long timestamp paired with a list of strings, so each one can be
 * versioned and replaced on its own. All three classes are Serializable, so the whole object can
 * be written out and read back.
 */
package com.bravevel.patie.model;

import java.io.Serializable;
import java.util.List;

/**
 * The option lists and the sensitive words from A/common. Each list comes with the timestamp (version)
 * the client sends back next time; a list that has not changed is left out.
 */
public class BasicDataModel implements Serializable {

    /**
     * This can be null when the response leaves the selection part out.
     */
    private SelectionBean selection;
    /**
     * This reuses InterestBean instead of a type of its own, so the sensitive words carry a
     * timestamp and a data list just like the options do.
     */
    private SelectionBean.InterestBean sensitive;

    /**
     * The getter returns the held bean itself, so changes made through it change this model.
     */
    public SelectionBean getSelection() {
        return selection;
    }

    public void setSelection(SelectionBean selection) {
        this.selection = selection;
    }

    public SelectionBean.InterestBean getSensitive() {
        return sensitive;
    }

    public void setSensitive(SelectionBean.InterestBean sensitive) {
        this.sensitive = sensitive;
    }

    /**
     * Holds the ten option lists, one per profile field. Each field is independent, and any of
     * them is null when its list was left out.
     */
    public static class SelectionBean implements Serializable {

        private InterestBean age;
        private InterestBean constellation;
        private InterestBean education;
        private InterestBean favoritbook;
        private InterestBean favoritfilm;
        private InterestBean favoritmusic;
        private InterestBean favoritsport;
        private InterestBean favoritfood;
        private InterestBean favorittravel;
        private InterestBean industry;

        public InterestBean getAge() {
            return age;
        }

        public void setAge(InterestBean age) {
            this.age = age;
        }

        public InterestBean getConstellation() {
            return constellation;
        }

        public void setConstellation(InterestBean constellation) {
            this.constellation = constellation;
        }

        public InterestBean getEducation() {
            return education;
        }

        public void setEducation(InterestBean education) {
            this.education = education;
        }

        public InterestBean getFavoritbook() {
            return favoritbook;
        }

        public void setFavoritbook(InterestBean favoritbook) {
            this.favoritbook = favoritbook;
        }

        public InterestBean getFavoritfilm() {
            return favoritfilm;
        }

        public void setFavoritfilm(InterestBean favoritfilm) {
            this.favoritfilm = favoritfilm;
        }

        public InterestBean getFavoritmusic() {
            return favoritmusic;
        }

        public void setFavoritmusic(InterestBean favoritmusic) {
            this.favoritmusic = favoritmusic;
        }

        public InterestBean getFavoritsport() {
            return favoritsport;
        }

        public void setFavoritsport(InterestBean favoritsport) {
            this.favoritsport = favoritsport;
        }

        public InterestBean getFavoritfood() {
            return favoritfood;
        }

        public void setFavoritfood(InterestBean favoritfood) {
            this.favoritfood = favoritfood;
        }

        public InterestBean getFavorittravel() {
            return favorittravel;
        }

        public void setFavorittravel(InterestBean favorittravel) {
            this.favorittravel = favorittravel;
        }

        public InterestBean getIndustry() {
            return industry;
        }

        public void setIndustry(InterestBean industry) {
            this.industry = industry;
        }

        /**
         * Despite its name, this is the shape shared by every list here: age, constellation,
         * industry and the sensitive words alike.
         */
        public static class InterestBean implements Serializable {

            /**
             * This is the version of data. Store and compare it as a whole long, without narrowing
             * it to an int.
             */
            private long timestamp;
            /**
             * These are the entries in the order they were received. The list is null until set.
             */
            private List<String> data;

            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            public List<String> getData() {
                return data;
            }

            public void setData(List<String> data) {
                this.data = data;
            }
        }
    }
}
