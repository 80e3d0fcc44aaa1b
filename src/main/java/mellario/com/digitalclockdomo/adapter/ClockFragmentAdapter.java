/*
 * Pages clock fragments kept in two separate lists, one per theme; every call reads or writes the
 * list chosen by GlobalConfigure's isDigitalTheme at that moment, so changing the theme changes
 * which pages are shown. add stores a fresh fragment of the given fragment's class built with the
 * given Bundle. notifyDataSetChanged records the page count, and getItemPosition then reports
 * POSITION_NONE for that many queries so the pager drops and recreates its pages after each
 * change.
 */
package mellario.com.digitalclockdomo.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.fragment.AddCityFragment;
import mellario.com.digitalclockdomo.fragment.DigitalClockFragment;
import mellario.com.digitalclockdomo.fragment.SimulationClockFragment;

/**
 * description 主页闹钟适配器
 */

public class ClockFragmentAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = ClockFragmentAdapter.class.getSimpleName();


    /**
     * Pages used while the digital theme is on.
     */
    private List<Fragment> digitalClockFragments = new ArrayList<Fragment>();
    /**
     * Pages used while the digital theme is off.
     */
    private List<Fragment> simulationClockFragments = new ArrayList<Fragment>();

    private Context context;

    /**
     * Number of remaining getItemPosition calls that must answer POSITION_NONE; set by
     * notifyDataSetChanged.
     */
    private int mChildCount = 0;

    public ClockFragmentAdapter(FragmentManager fm, Context context){
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return GlobalConfigure.getInstance().isDigitalTheme()? digitalClockFragments.get(position) : simulationClockFragments.get(position);
    }

    @Override
    public int getCount() {
        return GlobalConfigure.getInstance().isDigitalTheme()? digitalClockFragments.size():simulationClockFragments.size();
    }

    /**
     * The stored page is a new instance made from c's class name and b, so c itself is not what
     * the list holds.
     */
    public void add(Fragment c, Bundle b){
        if(GlobalConfigure.getInstance().isDigitalTheme()){
            digitalClockFragments.add(Fragment.instantiate(context, c.getClass().getName(), b));
        }else{
            simulationClockFragments.add(Fragment.instantiate(context, c.getClass().getName(), b));
        }
        notifyDataSetChanged();
    }


    public void insert(Fragment fragment, Bundle bundle, int index) {
    }

    /**
     * Removes only from the list for the current theme; a fragment held in the other list stays.
     */
    public void remove(Fragment fragment){

        if(GlobalConfigure.getInstance().isDigitalTheme()){
            if(digitalClockFragments.contains(fragment)){
                digitalClockFragments.remove(fragment);
            }
        }else{
            if(simulationClockFragments.contains(fragment)){
                simulationClockFragments.remove(fragment);
            }
        }
        notifyDataSetChanged();
    }

    /** 主题变换 */

    public void changeTimeStyle(){

        // Only AddCityFragment pages of the current theme's list are told to update their skin
        // color.
        if(GlobalConfigure.getInstance().isDigitalTheme()){
            for(Fragment f : digitalClockFragments){
                if(f instanceof AddCityFragment){
                    ((AddCityFragment)f).updateSkinColor();
                }
            }
        }else{
            for(Fragment f : simulationClockFragments){
                if(f instanceof AddCityFragment){
                    ((AddCityFragment)f).updateSkinColor();
                }
            }
        }
    }

    /** 温度 改变 */
    public void changeTemperatureStyle(int position){

        // position must be valid in the current theme's list, or get throws
        // IndexOutOfBoundsException.
        if(GlobalConfigure.getInstance().isDigitalTheme()){
            Fragment digitalClockFragment = digitalClockFragments.get(position);
            if(digitalClockFragment instanceof  DigitalClockFragment){
                ((DigitalClockFragment)digitalClockFragment).updateTemperature();
            }
        }else{
            Fragment simulationClockFragment = simulationClockFragments.get(position);
            if(simulationClockFragment instanceof  SimulationClockFragment){
                ((SimulationClockFragment)simulationClockFragment).updateTemperature();
            }
        }
    }


    /**
     * Clears both theme lists, notifying after each list that was not empty.
     */
    public void removeAll(){
        if(digitalClockFragments != null && digitalClockFragments.size() >0){
            digitalClockFragments.clear();
            notifyDataSetChanged();
        }

        if(simulationClockFragments != null && simulationClockFragments.size() >0){
            simulationClockFragments.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The count is stored before the superclass call so it is in place when the pager calls
        // getItemPosition during that update.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    // Forces pages to be recreated after each data change
    @Override
    public int getItemPosition(Object object) {
        // With three pages, the first three calls after a change return POSITION_NONE and later
        // calls fall back to the default answer.
        if (mChildCount > 0) {
            mChildCount --;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

}
