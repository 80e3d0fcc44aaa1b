package mellario.com.digitalclockdomo.view.loopview;

/**
 * Told the index of the item a LoopView settles on after the user lets go.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
