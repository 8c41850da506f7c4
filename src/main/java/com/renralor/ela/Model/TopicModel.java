package com.renralor.ela.Model;

import java.io.Serializable;

/**
 * One key point of a topic: id holds its title and name its description. Lists of these travel
 * as Intent extras, hence Serializable.
 */
public class TopicModel implements Serializable {
    private String id, name;

    public TopicModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
