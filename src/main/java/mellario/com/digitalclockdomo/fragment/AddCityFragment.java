/*
 * Shows a tappable add-city icon and a text prompt, both tinted with the current skin colour,
 * inside a support-library fragment. onCreateView finds both views and then calls updateSkinColor,
 * which can also be called again later to re-tint them. Tapping the icon posts
 * "NOTIFICATION_ADD_CITY" through the shared NotificationCenter.
 */
package mellario.com.digitalclockdomo.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cysano.common.NotificationCenter;

import mellario.com.digitalclockdomo.GlobalConfigure;
import mellario.com.digitalclockdomo.R;

public class AddCityFragment extends Fragment {
    private OnAddCityFragmentListener addCityFragmentListener;
    private ImageView addCityIv;
    private TextView promptTv;
    public interface OnAddCityFragmentListener{
        void onAddCityClick();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.fragment_add_city, container, false);
        addCityIv= (ImageView) view.findViewById(R.id.iv_add_city_acf);
        addCityIv.setOnClickListener(viewClickListener);
        promptTv= (TextView) view.findViewById(R.id.tv_add_city_prompt_acf);
        updateSkinColor();
        return view;
    }
    /**
     * Does nothing until onCreateView has set addCityIv, so an early call is harmless. promptTv is
     * set in the same pass, so it is non-null whenever addCityIv is.
     */
    public void updateSkinColor(){
        if (addCityIv!=null){
            // The digital theme uses the plain skin colour. Otherwise the colour is looked up for
            // the selected simulation background position and replaces it.
            boolean isDigital=GlobalConfigure.getInstance().isDigitalTheme();
            int skinColor=GlobalConfigure.getInstance().getSkinColor();
            if (!isDigital){
                int simulation=GlobalConfigure.getInstance().getSelectedSimulationBgPosition();
                skinColor=GlobalConfigure.getInstance().getSimulationSkinColor(simulation);
            }

            addCityIv.setColorFilter(skinColor);
            promptTv.setTextColor(skinColor);

            // The prompt is shown only in portrait. Any other orientation hides it, and the check
            // is skipped while the fragment has no activity.
            if (getActivity()!=null){
                if(getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){
                    promptTv.setVisibility(View.GONE);
                }else{
                    promptTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Compares by reference, so only the icon found in onCreateView triggers the
            // notification.
            if (v==addCityIv){
                NotificationCenter.defaultCenter().postNotification("NOTIFICATION_ADD_CITY");
            }
        }
    };
    public void setAddCityFragmentListener(OnAddCityFragmentListener listener){
        this.addCityFragmentListener=listener;
    }
}
