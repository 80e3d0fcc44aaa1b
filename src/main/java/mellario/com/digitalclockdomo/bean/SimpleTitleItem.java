package mellario.com.digitalclockdomo.bean;

/**
 * A row of the alarm editor and settings lists; the lists tell rows apart by their titles.
 */
public interface SimpleTitleItem {
    String getTitle();
}
