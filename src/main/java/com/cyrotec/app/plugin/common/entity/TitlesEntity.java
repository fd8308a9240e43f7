/*
 * Holds a search word with its stag, an id and the SearchType step it belongs to. The two-argument
 * constructor keeps the defaults, which are id -1 and step NONE.
 */
package com.cyrotec.app.plugin.common.entity;

public class TitlesEntity {
    private String word = "";
    private String stag = "";
    /**
     * Stays -1 when the two-argument constructor is used and setId is never called.
     */
    private long id = -1;
    public SearchType step = SearchType.NONE;

    public TitlesEntity(String word, long id, String stag, SearchType step) {
        this.word = word;
        this.stag = stag;
        this.id = id;
        this.step = step;
    }

    public TitlesEntity(String word, String stag) {
        this.word = word;
        this.stag = stag;
    }

    //region getter, setter

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStag() {
        return stag;
    }

    public void setStag(String stag) {
        this.stag = stag;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
    //endregion
}
