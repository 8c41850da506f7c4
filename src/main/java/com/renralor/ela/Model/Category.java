/*
 * Holds one category's values and, as a ParentListItem, supplies its topics as the child rows that
 * an ExpandableRecyclerAdapter shows beneath it, starting collapsed.
 */
package com.renralor.ela.Model;

import com.renralor.ela.Utility.ParentListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic category and its topics. status "0" marks a premium category that is not bought.
 */
public class Category implements ParentListItem {
    private String id, name, video_link, image, bulk_points, bulk_charge, status;
    private ArrayList<Topic> topicList;
    private ArrayList<TopicModel> listOfdata;

    public Category(String id, String name, String video_link, String image, ArrayList<Topic> topicList,
                    ArrayList<TopicModel> listOfdata, String bulk_points, String bulk_charge, String status) {
        this.id = id;
        this.name = name;
        this.video_link = video_link;
        this.image = image;
        this.topicList = topicList;
        this.listOfdata = listOfdata;
        this.bulk_points = bulk_points;
        this.bulk_charge = bulk_charge;
        this.status = status;
    }

    @Override
    public List<?> getChildItemList() {
        // Returns the list itself: the adapter inserts and later removes exactly this many rows,
        // so the list must not change size while the category is expanded.
        return topicList;
    }

    @Override
    public boolean isInitiallyExpanded() {
        // False, so the adapter's constructor adds no topic rows for any category until a tap
        // expands it.
        return false;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVideo_link() {
        return video_link;
    }

    public String getBulk_points() {
        return bulk_points;
    }

    public String getBulk_charge() {
        return bulk_charge;
    }

    public String getStatus() {
        return status;
    }
}
