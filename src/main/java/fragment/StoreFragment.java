/*
 * Shows the store list in a RecyclerView through StoreRecyclerAdapter. The list arrives through
 * the fragment arguments, and the host's store-selection listener, picked up in onAttach, is
 * handed to the adapter when the view is built. updateList passes search text on to the adapter
 * for filtering.
 */
package fragment;

import adapter.StoreRecyclerAdapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import datacontract.StoreItem;

import java.util.ArrayList;

import net.gs.app.svsguardian.R;

public class StoreFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private StoreRecyclerAdapter adapter;
    private ArrayList<StoreItem> storeList;
    private String mParam1;
    private String mParam2;
    private StoreRecyclerAdapter.OnStoreSelectListener listener;
    private OnFragmentInteractionListener mListener;

    public StoreFragment() {
        // Required empty public constructor
    }

    /**
     * The list is stored as a parcelable list so it survives recreation; onCreate reads it back.
     */
    public static StoreFragment newInstance(ArrayList<StoreItem> storeList) {
        StoreFragment fragment = new StoreFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList(ARG_PARAM1, storeList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            storeList = getArguments().getParcelableArrayList(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_store, container, false);

        // For a null or empty list the RecyclerView gets no adapter and stays empty, and adapter
        // stays null.
        if(storeList!=null && storeList.size()>0) {
            RecyclerView recyclerView = view.findViewById(R.id.rvStore);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);

            // onAttach runs before onCreateView, so the listener is already set here when the host
            // implements the interface; otherwise the adapter is given null.
            adapter = new StoreRecyclerAdapter(storeList, listener);
            recyclerView.setAdapter(adapter);
        }
        return view;
    }

    /**
     * Calls before the view exists, or when the list was empty, do nothing.
     */
    public void updateList(String criteria){
        // the adapter only exists when the list had items
        if(adapter != null){
            adapter.filterList(criteria);
        }
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing the adapter's selection interface is kept as listener.
        if (context instanceof StoreRecyclerAdapter.OnStoreSelectListener) {
            listener = (StoreRecyclerAdapter.OnStoreSelectListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
