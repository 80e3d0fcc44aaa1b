/*
 * Shows the preset simulation themes as a grid and records which one the user picks. onCreateView
 * builds the RecyclerView and adapter and registers an observer for
 * "NOTIFICATION_LED_CLOCK_SELECTED". onDestroy removes that observer again. Picking an item saves
 * its position, stores "false" under the digital-or-clock preference key, and posts
 * "NOTIFICATION_SIMULATION_SELECTED". When the digital theme becomes active, the observer clears
 * the highlighted item.
 */
package mellario.com.digitalclockdomo.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cysano.common.NotificationCenter;
import com.cysano.gradientcolorview.animator.GradientAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import mellario.com.digitalclockdomo.Constants;
import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;
import mellario.com.digitalclockdomo.adapter.MyAdapter;
import mellario.com.digitalclockdomo.bean.SimpleItem;
import mellario.com.digitalclockdomo.theme.DigitalThemeManager;
import mellario.com.digitalclockdomo.theme.PresetSimulationTheme;
import mellario.com.digitalclockdomo.utils.SharePreferenceUtil;
import mellario.com.digitalclockdomo.utils.StatusBarUtils;

/**
 * 预设模拟主题fragment
 */
public class SimulationFragment extends Fragment {


    private static final String ARG_SECTION_NUMBER = "section_number";
    private RecyclerView mRecyclerView;
    private MyAdapter myAdapter;

    private Handler mHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle !=null){
                switch (msg.what){
                    case 1:
                        ArrayList<SimpleItem> lists =bundle.getParcelableArrayList("data");
                        if (myAdapter !=null && lists!=null){
                        }
                        break;
                }
            }
            return  false;
        }
    });
    /**
     * Puts the section number in the fragment arguments rather than a field, so the framework
     * keeps it when it recreates the fragment.
     */
    public static SimulationFragment newInstance(int sectionNumber) {
        SimulationFragment fragment = new SimulationFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_skin , container, false);
        initView(rootView);
        NotificationCenter.defaultCenter().addObserver("NOTIFICATION_LED_CLOCK_SELECTED", onLedClockSelectedObserve);
        Log.v("=====SiFragment====","onCreateView");
        return rootView;
    }
    private void initView(View rootView){
        //竖屏下显示两列，横屏下显示三列
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(), StatusBarUtils.isShuPing()?2:3);
        mRecyclerView= (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter starts with null data and is filled afterwards by getListData, at the end of
        // initView.
        myAdapter=new MyAdapter(getActivity(),null, MyAdapter.ITEM_TYPE_SIMULATION);
        mRecyclerView.setAdapter(myAdapter);
        myAdapter.setOnItemSelectedListener(new MyAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The selected index is saved in two places: as an int under
                // SELECTED_SIMULATION_POSITION, and as the string "false" under the
                // digital-or-clock key of the other preference helper. Observers of the
                // notification posted next can then read the new simulation choice.
                SharePreferenceUtil.putInt(Constants.SELECTED_SIMULATION_POSITION,position);
                com.mellario.linkworldclock.util.SharePreferenceUtil.putString(com.mellario.linkworldclock.util.SharePreferenceUtil.IS_DIGITAL_OR_CLOCK_KEY,"false");
                NotificationCenter.defaultCenter().postNotification("NOTIFICATION_SIMULATION_SELECTED");
            }

            @Override
            public void onHeaderSelected(int position) {
            }

            @Override
            public void onFooterSelected(int position) {
            }


            @Override
            public void onAddImageClick() {

            }

            @Override
            public void onAlipayDialogShow(GradientAnimator.GradientMode mode, boolean useOffset, int gradientAngle, int gradientSpeed, int[] gradientColors, int clockStyle) {

            }
        });
        // An item is highlighted only while the simulation theme is active. With the digital
        // theme, no preset appears selected.
        boolean isDigital=GlobalConfigure.getInstance().isDigitalTheme();
        if (!isDigital){
            int position=GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
            myAdapter.setSelectedItem(position);
        }

        getListData();
    }

    /**
     * Loads the preset list from DigitalThemeManager and replaces the adapter's contents in one
     * call. If the list or the adapter is null, the grid is left as it is.
     */
    private void getListData() {


        List<PresetSimulationTheme> presetDigitalThemes = DigitalThemeManager.getInstance().getPresetSimulationThemes();
        if (myAdapter !=null && presetDigitalThemes!=null){
            myAdapter.updateAll(presetDigitalThemes);
        }

    }
    private Observer onLedClockSelectedObserve=new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            boolean isDigital=  GlobalConfigure.getInstance().isDigitalTheme();

            // Passing -1 clears the highlight. If the simulation theme is still active, the
            // notification leaves the current selection as it is.
            if (isDigital){
                myAdapter.setSelectedItem(-1);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters the observer that onCreateView registered, so NotificationCenter stops
        // calling into this fragment after it is destroyed.
        NotificationCenter.defaultCenter().removeObserver("NOTIFICATION_LED_CLOCK_SELECTED",onLedClockSelectedObserve);
        super.onDestroy();
    }
}
