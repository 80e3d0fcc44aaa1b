package mellario.com.digitalclockdomo.theme.photoablumlib;

import java.util.ArrayList;
import java.util.List;

/**
 * The media files offered for picking, of one type, and the ones the user has checked.
 */
public class ImageDir {
    public enum Type {
        IMAGE, VEDIO
    }

    private final Type type;
    private final List<String> files = new ArrayList<>();
    final List<String> selectedFiles = new ArrayList<>();

    public ImageDir(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public List<String> getFiles() {
        return files;
    }
}
