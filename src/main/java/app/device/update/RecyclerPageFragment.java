/*
 * Shows one pager page as a list. onCreateView inflates recycler_layout and keeps its recycler
 * view, then onViewCreated reads a string and a serialized child list from the arguments and binds
 * a DeviceListAdapter built from them and the main activity instance.
 */
package app.device.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.garmevex.libs.omegarecyclerview.OmegaRecyclerView;
import com.lanrovan.pa.utility.MainActivity;
import com.lanrovan.pa.utility.R;

import java.util.ArrayList;
import java.util.List;

import app.device.DeviceListAdapter;

public class RecyclerPageFragment extends Fragment {

    public OmegaRecyclerView recyclerView;
    public String param;
    /**
     * Starts empty, so the adapter gets a non-null list when the fragment has no arguments at all.
     */
    public List childItems = new ArrayList();

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflatedView =
                inflater.inflate(R.layout.recycler_layout, container, false);
        this.recyclerView = inflatedView.findViewById(R.id.recyclerView);
        return inflatedView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so recyclerView is already set here.
        this.recyclerView.setVerticalScrollbarPosition(View.SCROLLBAR_POSITION_DEFAULT);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            this.param = getArguments().getString("key_param");
            this.childItems = (List) getArguments().getSerializable("key_param_childItems");
        }
        // A new adapter is built each time the view is created; with no arguments, param is still
        // null when it is passed in.
        RecyclerView.Adapter adapter = new DeviceListAdapter(MainActivity.getInstance(), this.param, this.childItems);
        this.recyclerView.setAdapter(adapter);
    }


}
