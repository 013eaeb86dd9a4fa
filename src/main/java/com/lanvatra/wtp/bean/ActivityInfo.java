/*
 * Plain data holder for an article-like record, with title, summary, body, page metadata, publish
 * and add times, and publisher fields, all kept as strings with one getter and setter each.
 * Nothing here parses, validates or links the fields.
 */
package com.lanvatra.wtp.bean;

public class ActivityInfo {

    private String title;
    /**
     * The field and its accessors are spelled summery, so any mapping that works from field or
     * property names sees that spelling.
     */
    private String summery;
    private String article_id;
    private String page_desc;
    private String page_keywords;
    private String page_title;
    /**
     * The raw publish time and its formatted form are stored separately, and nothing here derives
     * one from the other, so they can disagree if only one is set.
     */
    private String publish_time;
    private String content;
    private String publish_time_format;
    /**
     * Kept as plain text like every other time in this record, with no format enforced.
     */
    private String add_time;
    private String publisher_name;
    private String publisher_id;

    /**
     * Accessor names keep the underscored field names, such as getAdd_time, so bean-style property
     * names carry the underscores too.
     */
    public String getAdd_time() {
        return add_time;
    }

    public String getArticle_id() {
        return article_id;
    }

    public String getContent() {
        return content;
    }

    public String getPage_desc() {
        return page_desc;
    }

    public String getPage_keywords() {
        return page_keywords;
    }

    public String getPage_title() {
        return page_title;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getPublish_time_format() {
        return publish_time_format;
    }

    public String getPublisher_id() {
        return publisher_id;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public String getSummery() {
        return summery;
    }

    public String getTitle() {
        return title;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setArticle_id(String article_id) {
        this.article_id = article_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPage_desc(String page_desc) {
        this.page_desc = page_desc;
    }

    public void setPage_keywords(String page_keywords) {
        this.page_keywords = page_keywords;
    }

    public void setPage_title(String page_title) {
        this.page_title = page_title;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public void setPublish_time_format(String publish_time_format) {
        this.publish_time_format = publish_time_format;
    }

    public void setPublisher_id(String publisher_id) {
        this.publisher_id = publisher_id;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public void setSummery(String summery) {
        this.summery = summery;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
