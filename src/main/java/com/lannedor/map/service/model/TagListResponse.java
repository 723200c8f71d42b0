package com.lannedor.map.service.model;

import java.util.List;

/**
 * Reply of GET /map/tags: {"tagList":[...]}. The list may be null.
 */
public class TagListResponse {

    private List<String> tagList;

    public List<String> getTagList() {
        return tagList;
    }
}
