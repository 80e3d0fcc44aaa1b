/*
 * Plain holder for one music track: an id, a title, a URI string and a flag that marks whether it
 * is chosen. It has only getters and setters.
 */
package mellario.com.digitalclockdomo.bean;

/**
 * 音乐信息 实体类
 */
public class MusicInfo {
    private int mId;
    private String mTitle;
    private String mUri;
    /**
     * Starts false; nothing here limits how many items are chosen at once.
     */
    private boolean hasChoosen;

    public int getmId() {
        return mId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUri(String mUri) {
        this.mUri = mUri;
    }

    public String getmUri() {
        return mUri;
    }

    public boolean isHasChoosen() {
        return hasChoosen;
    }

    public void setHasChoosen(boolean hasChoosen) {
        this.hasChoosen = hasChoosen;
    }
}
