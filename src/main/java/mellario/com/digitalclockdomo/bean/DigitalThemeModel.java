/*
 * Holds four strings for a theme entry: name, data, file size and upload date. The constructor
 * sets them once and getters read them back; there are no setters, and the fields have package
 * access.
 */
package mellario.com.digitalclockdomo.bean;

/**
 * Description:数字主题信息类
 */
public class DigitalThemeModel {
    String name;
    String data;
    String fileSize;
    String uploadDate;

    public DigitalThemeModel(String name, String data, String fileSize, String uploadDate) {
        this.name = name;
        this.data = data;
        this.fileSize = fileSize;
        this.uploadDate = uploadDate;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getUploadDate() {
        return uploadDate;
    }
}
