/*
 * Holds one topic's fields as strings together with its key points, and exposes only some of them
 * through getters. Category keeps these as its child rows, so each Topic becomes one row under an
 * expanded category.
 */
package com.renralor.ela.Model;

import java.util.ArrayList;

/**
 * A topic with its content, video and key points; the premium fields are empty for free topics.
 */
public class Topic {
    /**
     * Every value is text; an empty premium field of a free topic is an empty string, so parsing
     * it as a number would throw.
     */
    private String id, cat_id, name, video, image, description, status, dt, content, charge, charge_rupees,
            points_threshold, premium_status, cat_purchase_flag, quiz_purchase_flag, cat_purchase, quiz_purchase;
    private ArrayList<TopicModel> listOfdata;

    public Topic(String id, String cat_id, String name, String video, String image, String description, String status,
                 String dt, ArrayList<TopicModel> listOfdata, String content, String charge, String charge_rupees,
                 String points_threshold, String premium_status, String cat_purchase_flag, String quiz_purchase_flag,
                 String cat_purchase, String quiz_purchase) {
        this.id = id;
        this.cat_id = cat_id;
        this.name = name;
        this.video = video;
        this.image = image;
        this.description = description;
        this.status = status;
        this.dt = dt;
        this.listOfdata = listOfdata;
        this.content = content;
        this.charge = charge;
        this.charge_rupees = charge_rupees;
        this.points_threshold = points_threshold;
        this.premium_status = premium_status;
        this.cat_purchase_flag = cat_purchase_flag;
        this.quiz_purchase_flag = quiz_purchase_flag;
        this.cat_purchase = cat_purchase;
        this.quiz_purchase = quiz_purchase;
    }

    public String getId() {
        return id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getName() {
        return name;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Returns the list itself; changes made through it are seen by every holder of this Topic.
     */
    public ArrayList<TopicModel> getListOfdata() {
        return listOfdata;
    }

    public String getContent() {
        return content;
    }

    public String getCharge() {
        return charge;
    }

    /**
     * Charge and charge_rupees are separate strings; neither is derived from the other here.
     */
    public String getCharge_rupees() {
        return charge_rupees;
    }

    public String getQuiz_purchase() {
        return quiz_purchase;
    }
}
