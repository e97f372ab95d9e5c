/*
 * Serializable record for an artist, carried between screens in intent extras and fragment
 * arguments. Identity rests on artistNo alone, which lets favorite-list lookups match copies that
 * came back from serialization.
 */
package com.welnetro.kpop.mo;

import java.io.Serializable;

/**
 * An artist of the start-up data. Artists are equal by artistNo.
 */
public class Artist implements Serializable {
    private String artistNo;
    private String title;
    private String engTitle;
    private String image;
    private String description;
    private boolean quizTab;
    /**
     * Decides whether ArtistActivity's tabs start with the HOT tab.
     */
    private boolean hotTab;

    public String getArtistNo() { return artistNo; }
    public void setArtistNo(String artistNo) { this.artistNo = artistNo; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getEngTitle() { return engTitle; }
    public void setEngTitle(String engTitle) { this.engTitle = engTitle; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public boolean isQuizTab() { return quizTab; }
    public void setQuizTab(boolean quizTab) { this.quizTab = quizTab; }
    public boolean isHotTab() { return hotTab; }
    public void setHotTab(boolean hotTab) { this.hotTab = hotTab; }

    @Override
    public boolean equals(Object o) {
        // An artist with a null artistNo equals nothing, not even itself. Other fields are
        // ignored, so a renamed copy still equals the original.
        return o instanceof Artist && artistNo != null && artistNo.equals(((Artist) o).artistNo);
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since equal artists share artistNo; a null number hashes to 0.
        return artistNo == null ? 0 : artistNo.hashCode();
    }
}
