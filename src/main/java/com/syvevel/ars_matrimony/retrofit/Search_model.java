/*
 * Gson target for search and viewProfile replies. Gson fills its private fields by reflection,
 * since there are no setters. It carries a status, a message and rows of member details that are
 * read through getters. View_profile reads the first row of a viewProfile reply.
 */
package com.syvevel.ars_matrimony.retrofit;

import java.util.List;

public class Search_model {
    private String status;
    /**
     * This is null when the reply has no "response" array.
     */
    private List<Row> response;
    private String message;

    public String getStatus() {
        return status;
    }

    public List<Row> getResponse() {
        return response;
    }

    /**
     * The server's explanation, which View_profile shows when the status is not "Success".
     */
    public String getMessage() {
        return message;
    }

    public static class Row {
        private String id;
        private String profile_id;
        private String name;
        private String birthday;
        private String age;
        private String caste;
        private String education;
        private String place;
        private String image;
        private String gender;

        public String getId() {
            return id;
        }

        public String getProfile_id() {
            return profile_id;
        }

        public String getName() {
            return name;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getAge() {
            return age;
        }

        public String getCaste() {
            return caste;
        }

        public String getEducation() {
            return education;
        }

        public String getPlace() {
            return place;
        }

        public String getImage() {
            return image;
        }

        public String getGender() {
            return gender;
        }
    }
}
